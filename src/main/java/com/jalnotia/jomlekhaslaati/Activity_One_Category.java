/*
 * Opened by the splash when exactly one category exists, this screen shows the same two-column
 * image grid with favorite stars as the list screen, plus a popup menu and an exit flow. Back
 * presses are counted under the "show" key of the "setting" preferences. When that count reaches a
 * positive multiple of three and no exit window is open, a rating dialog appears; otherwise the
 * press opens a three-second window in which a second press exits, tracked by
 * doubleBackToExitPressedOnce. popupDisplay keeps the menu popup in popupWindow so that rate,
 * privacy and apps can dismiss it after acting.
 */
package com.jalnotia.jomlekhaslaati;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pandora.Pandora;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class Activity_One_Category  extends Activity
{
    /**
     * Static and shared by every instance; the value from the latest onCreate is what grid taps
     * pass to ReadActivity.
     */
    static String GROUP_TITLE = "";
    RelativeLayout  mainLayout;
    RelativeLayout banner;
    int width;
    int height;
    public SharedPreferences sp;
    private String[] Name;
    /**
     * Loaded only inside the rating dialog, and only when the Pandora banner code is not ready.
     */
    private AdView rateBanner;
    private String group;
    private DataBase db;
    /**
     * Stays true for three seconds after a back press that showed the exit snackbar; a further
     * back press in that window finishes the activity.
     */
    private boolean doubleBackToExitPressedOnce = false;
    /**
     * Replaced on each menu tap by popupDisplay; rate, privacy and apps dismiss it, so they expect
     * menu to have run first.
     */
    PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_category);
        banner = findViewById(R.id.Banner);
        mainLayout = findViewById(R.id.main);

        Ad.ShowBanner(Activity_One_Category.this,banner);

        sp = getApplicationContext().getSharedPreferences("setting", MODE_PRIVATE);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Half the screen width gives square cells that fill two columns, for example 360 by 360
        // on a 720-pixel-wide display.
        width = displaymetrics.widthPixels / 2;
        height = width;
        Window w = getWindow();

        WindowManager.LayoutParams winParams = w.getAttributes();
        winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        w.setAttributes(winParams);
        w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        db = new DataBase(this);
        db.useable();
        Bundle b = getIntent().getExtras();
        group = b.getString("group");
        // Kept for ReadActivity; the title view here only receives its typeface.
        GROUP_TITLE = b.getString("name");

        TextView title = findViewById(R.id.name);
        title.setTypeface(AppContext.typeface1);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Fills Name before the adapter captures it.
        refresh();
        RecyclerView Recycler = findViewById(R.id.list);
        Adapter recyclerViewAdapter = new Adapter(getApplicationContext(), Name);
        Recycler.setAdapter(recyclerViewAdapter);
        Recycler.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        Recycler.setLayoutManager(mLayoutManager);
    }


    private void refresh()
    {
        db.open();
        // Number of tbl_quote rows for this group; Name gets that many entries, each later used as
        // an img/ asset name and as a favorites key.
        int count = db.Image_count("tbl_quote", group);
        Name = new String[count];

        for (int i = 0; i < count; i++)
        {
            Name[i] = db.Image_display("tbl_quote", i, group, 2);
        }
        db.close();
    }

    public void menu(View v)
    {
        final PopupWindow popupwindow_obj = popupDisplay();
        int OFFSET_X = 0;
        // The vertical offset comes from the bt1 dimension resource and places the popup that far
        // below the tapped view.
        int OFFSET_Y = (int) getResources().getDimension(R.dimen.bt1);
        popupwindow_obj.showAsDropDown(v, OFFSET_X, OFFSET_Y);
    }

    private PopupWindow popupDisplay()
    {

        // A new popup and content view are built on every menu tap.
        popupWindow = new PopupWindow(this);

        LayoutInflater layoutInflater
            = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.popup_layout, null);

        final ImageView apps = view.findViewById(R.id.apps);

        // A positive app-list code lets the apps entry become visible; any other value hides it
        // outright.
        if( Pandora.get().get_Applist_Code() > 0)
        {
            // If the status is already known it is applied now; if not, it is checked once more
            // after 4 seconds and not again.
            if(Pandora.get().is_ApplistStatus_Ready())
            {
                if(Pandora.get().get_ApplistStatus())
                {
                    apps.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                new Handler().postDelayed(new Runnable()
                {
                    public void run()
                    {
                        if(Pandora.get().is_ApplistStatus_Ready())
                        {
                            if(Pandora.get().get_ApplistStatus())
                            {
                                apps.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }, 4 * 1000);
            }
            // Separately from the first check, the special app list is consulted once after 20
            // seconds; it can only reveal the apps entry, never hide it.
            new Handler().postDelayed(new Runnable()
            {
                public void run()
                {
                    if(Pandora.get().is_SpacialApplist_Ready())
                    {
                        if(Pandora.get().get_spacialApplist())
                        {
                            apps.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }, 20 * 1000);

        }else{
            apps.setVisibility(View.GONE);

        }
        // Focusable and outside-touchable, with a background drawable, so a tap outside the popup
        // or the back key closes it.
        popupWindow.setFocusable(true);
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(view);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());

        return popupWindow;
    }

    public void fave(View view)
    {

        // A stored non-empty JSON string replaces Fav_array.favorites; otherwise the list already
        // in memory decides whether the favorites screen opens.
        final String jsonInfo = AppContext.prefs.getString("fav",null);
        int l = 0;
        if (jsonInfo!= null)
            l = jsonInfo.length();

        if (l != 0)
        {
            Gson gson1 = new Gson();
            Type type1 = new TypeToken<ArrayList<String>>() {
            }.getType();
            Fav_array.favorites = gson1.fromJson(jsonInfo, type1);
        }
        // An empty list shows the no_fave toast instead of opening Activity_Fave.
        if (Fav_array.favorites.size() == 0)
        {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_fave), Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(Activity_One_Category.this, Activity_Fave.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }


    public void ads(View v)
    {
        // Shows the end-splash ad when its code is ready, otherwise an interstitial.
        if (Pandora.get().is_Splash_Code_Ready())
        {
            Ad.ShowEndSplash();
        }
        else
        {
            Ad.ShowInterstitial(this);
        }
    }

    public void rate(View view)
    {
        // Opens the store listing built from this app's own package name.
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
        Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(goMarket);
        popupWindow.dismiss();
    }

    public void privacy(View view)
    {
        String url = getString(R.string.privacy_link);
        Intent i1 = new Intent(Intent.ACTION_VIEW);
        i1.setData(Uri.parse(url));
        startActivity(i1);
        popupWindow.dismiss();
    }

    public void apps(View view)
    {
        // Each menu action ends by closing the popup that popupDisplay stored.
        Ad.ShowAppList();
        popupWindow.dismiss();
    }

    @Override
    public void onBackPressed()
    {

        int a;
        // The counter defaults to 1 when absent and is incremented before the check. The first
        // press stores 2; the second stores 3, which shows the dialog. After that, every third
        // press shows it (6, 9, ...) unless the exit window is open.
        a = sp.getInt("show", 1);
        a++;
        sp.edit().putInt("show", a).apply();
        // Reads the stored value back; the positive check keeps a negative counter from ever
        // triggering the dialog.
        if ((sp.getInt("show", 0) % 3) == 0 && sp.getInt("show", 0) > 0 && !doubleBackToExitPressedOnce)
        {
            final Dialog dialog = showSingleOptionTextDialogOption(Activity_One_Category.this);
            RatingBar rate = dialog.findViewById(R.id.ratee);
            TextView desc = dialog.findViewById(R.id.desc);
            TextView t = dialog.findViewById(R.id.titr);
            t.setTypeface(AppContext.typeface1);
            rate.setNumStars(5);
            desc.setTypeface(AppContext.typeface1);

            // The in-dialog ad banner is made visible and loaded only when the Pandora banner code
            // is not ready.
            if (!Pandora.get().is_Banner_Code_Ready())
            {
                rateBanner = dialog.findViewById(R.id.rateBanner);

                AdRequest adRequest = new AdRequest.Builder().build();
                rateBanner.setVisibility(View.VISIBLE);
                rateBanner.loadAd(adRequest);

            }
            rate.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
            {
            @Override
            public void onRatingChanged(RatingBar ratingBar,float rating, boolean fromUser)
            {
                // A five-star rating opens the store page; any other rating only shows a toast.
                // Either way the counter is set to -10000. From there it takes 10003 more presses
                // to reach 3, the next value that shows the dialog.
                if (rating == 5)
                {
                    dialog.dismiss();
                    sp.edit().putInt("show",-10000).apply();

                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                    Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goMarket);
                } else {
                    sp.edit().putInt("show",-10000).apply();
                    Toast.makeText(getApplicationContext(), "نظر شما با موفقیت ثبت شد", Toast.LENGTH_LONG).show();
                    dialog.dismiss();

                }
            }
            });
            dialog.show();

        }
        else
        {
            // A second press inside the three-second window finishes the activity, first showing
            // the end-splash ad when its code is ready.
            if (doubleBackToExitPressedOnce)
            {
                if (Pandora.get().is_Splash_Code_Ready()) {

                    Ad.ShowEndSplash();
                    super.onBackPressed();

                }else {
                    super.onBackPressed();
                }
            }

            // Opens the exit window; the Runnable posted below closes it 3000 ms later.
            this.doubleBackToExitPressedOnce = true;

            Snackbar snackbar = Snackbar
                .make(mainLayout, "", Snackbar.LENGTH_LONG);

            Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();

            // The built-in snackbar text is hidden, and a custom_toast view is inserted at index 0
            // with the padding removed, so only the custom exit message appears.
            TextView txtNoticToExit = layout.findViewById(R.id.snackbar_text);
            txtNoticToExit.setVisibility(View.INVISIBLE);

            View snackView = LayoutInflater.from(this).inflate(R.layout.custom_toast, null, false);
            txtNoticToExit = snackView.findViewById(R.id.txtCustomToast);
            txtNoticToExit.setText(getResources().getString(R.string.txtTwoStepForExitApp));
            layout.setPadding(0, 0, 0, 0);

            layout.addView(snackView, 0);
            snackbar.show();

            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    // Once the window closes, the next press goes back through the counter check
                    // and may show the rating dialog.
                    doubleBackToExitPressedOnce = false;
                }
            }, 3000);
        }
    }

    /**
     * Builds the rating dialog without showing it: transparent window background, wrap-content
     * size, dialog_final content, and the back key can cancel it. The caller wires the rating
     * listener and then calls show.
     */
    private Dialog showSingleOptionTextDialogOption(Activity_One_Category activityCategory)
    {
        final Dialog textDialog;
        textDialog = new Dialog(activityCategory, R.style.DialogAnimation);
        textDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        textDialog.setContentView(R.layout.dialog_final);
        textDialog.setCancelable(true);
        return textDialog;
    }

    @SuppressLint("ViewHolder")
    public class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder>
    {
        private final Context context;
        private final String[] titles;
        public Adapter(Context context, String[] titles)
        {
            this.context = context;
            this.titles = titles;
        }

        @Override
        public Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
            return new ViewHolder(item);
        }

        @Override
        public void onBindViewHolder(@NonNull final Adapter.ViewHolder holder, final int position)
        {
            Bitmap bit;
            InputStream in;

            // The image is decoded synchronously from assets on every bind; an IOException is only
            // logged.
            try
            {
                in = getAssets().open("img/" + titles[position]);
                bit = BitmapFactory.decodeStream(in);
                in.close();
                holder.image.setImageBitmap(bit);
            } catch (IOException e1)
            {
                e1.printStackTrace();
            }

            // Applies the square size computed in onCreate to the cell on every bind.
            holder.cardView.setLayoutParams(new FrameLayout.LayoutParams(width, height));

            holder.cardView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Intent intent = new Intent(Activity_One_Category.this, ReadActivity.class);
                    intent.putExtra("group", group);
                    intent.putExtra("name", GROUP_TITLE);
                    // position is the adapter index, which equals the index refresh used when it
                    // loaded this name.
                    intent.putExtra("position", position);

                    startActivity(intent);
                }
            });

            /////favourit//////////
            final String jsonInfo = AppContext.prefs.getString("fav",null);
            // The tag mirrors the star drawable, "gray" for not favorited and "yellow" for
            // favorited, and the click handler reads it. Every bind re-parses the stored JSON into
            // the shared Fav_array.favorites.
            int l = 0;
            if (jsonInfo!= null)
                l = jsonInfo.length();
            if (l == 0)
            {
                holder.fave.setTag("gray");
                holder.fave.setImageResource(R.drawable.btn_favorite_1);
            }
            else
            {
                Gson gson1 = new Gson();
                Type type1 = new TypeToken<ArrayList<String>>() {
                }.getType();
                Fav_array.favorites = gson1.fromJson(jsonInfo, type1);
                if (Fav_array.favorites.contains(titles[position]))
                {
                    holder.fave.setImageResource(R.drawable.btn_favorite_2);
                    holder.fave.setTag("yellow");
                }
                else
                {
                    holder.fave.setImageResource(R.drawable.btn_favorite_1);
                    holder.fave.setTag("gray");
                }
            }
            holder.fave.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The choice comes from the tag set at bind time or by the last click, not
                    // from a fresh lookup.
                    if (holder.fave.getTag().equals("gray"))
                    {
                        int l = 0;
                        if (Fav_array.favorites != null)
                            l = Fav_array.favorites.size();
                        // When the in-memory list is non-empty it is reloaded from storage first,
                        // so the save writes the stored entries plus this name.
                        if (l != 0)
                        {
                            Gson gson1 = new Gson();
                            String json1 = AppContext.prefs.getString("fav",null);
                            Type type1 = new TypeToken<ArrayList<String>>() {
                            }.getType();
                            Fav_array.favorites = gson1.fromJson(json1, type1);
                        }

                        Fav_array.favorites.add(titles[position]);
                        SharedPreferences.Editor editor = AppContext.prefs.edit();
                        Gson gson = new Gson();
                        String json = gson.toJson(Fav_array.favorites);
                        editor.putString("fav", json);
                        // The saved JSON holds the whole list after the change; apply writes it
                        // asynchronously.
                        editor.apply();

                        holder.fave.setImageResource(R.drawable.btn_favorite_2);
                        holder.fave.setTag("yellow");
                    }
                    else
                    {
                        // remove drops the first matching name before the remaining list is saved
                        // back.
                        Fav_array.favorites.remove(titles[position]);
                        SharedPreferences.Editor editor = AppContext.prefs.edit();
                        Gson gson = new Gson();
                        String json = gson.toJson(Fav_array.favorites);
                        editor.putString("fav", json);
                        editor.apply();

                        holder.fave.setImageResource(R.drawable.btn_favorite_1);
                        holder.fave.setTag("gray");
                    }
                }
            });
        }

        @Override
        public int getItemCount()
        {
            return titles.length;
        }

        public class ViewHolder extends RecyclerView.ViewHolder
        {
            public RelativeLayout cardView;
            RoundImageView image;
            public ImageView fave;
            public ViewHolder(View itemView)
            {
                super(itemView);
                cardView = itemView.findViewById(R.id.card_view);
                image = itemView.findViewById(R.id.image);
                fave = itemView.findViewById(R.id.fave);
            }
        }
    }
}
