/*
 * Shows the user's saved favorites as a two-column grid of square image cards, with a menu popup
 * for rating, a privacy link and an app list. onResume reads the JSON stored under "fav" in
 * AppContext.prefs into Fav_array.favorites and builds a fresh Adapter over that list. Tapping a
 * card's heart removes that entry, writes the whole list back under the same key and refreshes the
 * grid. Tapping the card itself opens ReadActivity at that entry. The popup built by popupDisplay
 * is kept in popupWindow, and rate, privacy and apps dismiss it, so they expect menu to have
 * opened it first.
 */
package com.jalnotia.jomlekhaslaati;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pandora.Pandora;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class Activity_Fave extends AppCompatActivity {

    RelativeLayout banner;
    Adapter adapter;
    /**
     * Cell size in pixels, set once in onCreate to half the screen width for both sides so each
     * card is square; for example, a 1080-pixel-wide screen gives 540 by 540.
     */
    int width, height;
    /**
     * Holds the popup most recently created by popupDisplay and stays null until menu has been
     * called once.
     */
    PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fave);
        banner = findViewById(R.id.Banner);
        Ad.ShowBanner(this,banner);

        //        START SCREEN
        setStatusBarTranslucent(true);
        // setStatusBarTranslucent(true) has just added FLAG_TRANSLUCENT_STATUS, and these lines
        // clear it again, leaving the flag unset; the layout flags set next let the content draw
        // under the status bar with stable insets.
        Window window = getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        window.setAttributes(winParams);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
//        END  SCREEN

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        width = (displayMetrics.widthPixels / 2);
        height = width;

        TextView name = findViewById(R.id.name);
        name.setTypeface(AppContext.typeface1);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void rate(View view) {
        // Opens this app's store listing, built from its package name, and then closes the menu
        // popup.
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
        Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(goMarket);
        popupWindow.dismiss();
    }

    public void privacy(View view) {
        // The privacy page address comes from the privacy_link string resource, not from code.
        String url = getString(R.string.privacy_link);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
        popupWindow.dismiss();
    }

    public void apps(View view) {
        Ad.ShowAppList();
        popupWindow.dismiss();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressLint("ViewHolder")
    public class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {
        /**
         * When the adapter is built in onResume, this is the same list object as
         * Fav_array.favorites, so removals made by the heart button also shrink getItemCount.
         */
        private final ArrayList<String> titles;
        private final Context context;

        public Adapter(Context context, ArrayList<String> titles) {
            this.context = context;
            this.titles = titles;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView image, fave;
            public RelativeLayout cardView;

            public ViewHolder(View itemView) {
                super(itemView);
                cardView = itemView.findViewById(R.id.card_view);
                fave = itemView.findViewById(R.id.fave);
                image = itemView.findViewById(R.id.image);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
            return new ViewHolder(item);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
            try {
                // Each favorite entry is an asset file name under img/, and its bitmap is decoded
                // again on every bind; on an IOException the stack trace is printed and the image
                // view is left unchanged.
                InputStream in = getAssets().open("img/" + Fav_array.favorites.get(position));
                Bitmap bit = BitmapFactory.decodeStream(in);
                in.close();
                holder.image.setImageBitmap(bit);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Every cell in this list is a favorite, so the heart is always drawn filled and
            // tagged "yellow".
            holder.fave.setImageResource(R.drawable.btn_favorite_2);
            holder.fave.setTag("yellow");
            holder.fave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the entry at the bound position, then saves the whole remaining list
                    // as JSON under "fav", the key onResume reads back; apply writes in the
                    // background, and notifyDataSetChanged rebinds every cell so positions line up
                    // with the shortened list.
                    Fav_array.favorites.remove(Fav_array.favorites.get(position));

                    SharedPreferences.Editor editor = AppContext.prefs.edit();
                    Gson gson = new Gson();
                    String json = gson.toJson(Fav_array.favorites);
                    editor.putString("fav", json);
                    editor.apply();
                    notifyDataSetChanged();
                }
            });

            // Gives the card the square width and height worked out in onCreate.
            holder.cardView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Activity_Fave.this, ReadActivity.class);
                    // group carries the asset name, count the list size and position the index in
                    // Fav_array.favorites.
                    intent.putExtra("group", Fav_array.favorites.get(position));
                    // The list name passed to ReadActivity is a fixed title string rather than a
                    // value taken from the data.
                    intent.putExtra("name", "علاقه مندی ها");
                    intent.putExtra("count", Fav_array.favorites.size());
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return titles.size();
        }
    }

    public void back(View view) {
        onBackPressed();
    }

    @Override
    protected void onResume() {
        String json = AppContext.prefs.getString("fav", null);
        // The list is replaced only when "fav" holds a non-empty string. When it is missing or
        // empty, Fav_array.favorites keeps whatever it already held.
        if ((json != null ? json.length() : 0) != 0) {
            Gson gson1 = new Gson();
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            Fav_array.favorites = gson1.fromJson(json, type);
        }
        RecyclerView recyclerView = findViewById(R.id.list);
        // A new adapter is built on every resume, so changes made to the stored list while this
        // screen was paused appear here.
        adapter = new Adapter(getApplicationContext(), Fav_array.favorites);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        // Two vertical spans, matching cells sized to half the screen width.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter.notifyDataSetChanged();
        super.onResume();
    }

    protected void setStatusBarTranslucent(boolean makeTranslucent) {
        if (makeTranslucent) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public void menu(View v) {
        PopupWindow popupwindow_obj = popupDisplay();
        // The popup drops below the tapped view, shifted down by the bt1 dimension; the value is
        // converted to pixels and truncated to an int.
        popupwindow_obj.showAsDropDown(v, 0, (int) getResources().getDimension(R.dimen.bt1));
    }

    private PopupWindow popupDisplay() {
        // Each call builds a new popup and replaces the field, so the dismiss calls in rate,
        // privacy and apps act on the latest one.
        popupWindow = new PopupWindow(this);
        View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_layout, null);

        final ImageView apps = view.findViewById(R.id.apps);

        // Only a positive app-list code lets the button appear; otherwise it is hidden outright.
        if (Pandora.get().get_Applist_Code() > 0) {
            // If the status is already known it is applied now; if not, it is checked once more
            // after 4 seconds and left as the layout set it if it is still not ready.
            if (Pandora.get().is_ApplistStatus_Ready()) {
                if (Pandora.get().get_ApplistStatus()) {
                    apps.setVisibility(View.VISIBLE);
                }
            } else {

                (new Handler()).postDelayed(new Runnable() {
                    public void run() {
                        if (Pandora.get().is_ApplistStatus_Ready()) {
                            if (Pandora.get().get_ApplistStatus()) {
                                apps.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }, 4000L);
            }

            (new Handler()).postDelayed(new Runnable() {
                public void run() {
                    // Apart from the check above, after 20 seconds the special app list can also
                    // make the button visible.
                    if (Pandora.get().is_SpacialApplist_Ready()) {
                        if (Pandora.get().get_spacialApplist()) {
                            apps.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }, 20000L);
        } else {
            apps.setVisibility(View.GONE);
        }

        popupWindow.setFocusable(true);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(view);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // The popup is given a background so that touches outside it dismiss it; without one,
        // older platform versions ignore setOutsideTouchable.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        return popupWindow;
    }
}
