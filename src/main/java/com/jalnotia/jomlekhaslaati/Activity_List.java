/*
 * Shows a two-column grid of images for one group; tapping a cell opens ReadActivity at that
 * cell's position, and a star on each cell adds or removes it from favorites. onCreate must call
 * refresh before it builds the Adapter, because refresh fills the Name array that the adapter
 * keeps. Those names serve two roles: file names under the img/ asset folder and the entries
 * stored in favorites. Favorites are a JSON string array under the "fav" key of AppContext.prefs,
 * mirrored in the static Fav_array.favorites list, which fave and the adapter re-parse from that
 * JSON before reading it.
 */
package com.jalnotia.jomlekhaslaati;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pandora.Pandora;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class Activity_List extends Activity
{
    private String group;
    /**
     * Static, so every instance shares it; whichever instance ran onCreate last decides the title
     * that grid taps pass on to ReadActivity.
     */
    static String GROUP_TITLE = "";
    private DataBase db;
    /**
     * Filled by refresh; index i holds the i-th row for the group and is also the adapter position
     * of the cell that shows it.
     */
    private String[] Name;
    RelativeLayout  banner;
    public SharedPreferences sp;
    int width;
    int height;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        banner = findViewById(R.id.Banner);

        Ad.ShowBanner(Activity_List.this,
            banner
        );

        sp = getApplicationContext().getSharedPreferences("setting", MODE_PRIVATE);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Cells are square, each side half the screen width: a 1080-pixel-wide display gives 540
        // by 540, which fills the two grid columns.
        width = displaymetrics.widthPixels / 2;
        height = width;
        Window w = getWindow();

        WindowManager.LayoutParams winParams = w.getAttributes();
        // Clearing the translucent-status flag and setting fullscreen-stable layout draws the
        // content behind the status bar without the layout shifting when system bar visibility
        // changes.
        winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        w.setAttributes(winParams);
        w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        db = new DataBase(this);
        db.useable();
        Bundle b = getIntent().getExtras();
        // The extras are required here; "group" selects which tbl_quote rows refresh loads.
        group = b.getString("group");
        GROUP_TITLE = b.getString("name");

        TextView title = findViewById(R.id.name);
        title.setTypeface(AppContext.typeface1);
        title.setText(GROUP_TITLE);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Must come before the adapter is created, since the adapter keeps whatever array Name
        // refers to at that moment.
        refresh();
        RecyclerView Recycler = findViewById(R.id.list);
        Adapter recyclerViewAdapter = new Adapter(getApplicationContext(), Name);
        Recycler.setAdapter(recyclerViewAdapter);
        Recycler.setHasFixedSize(true);
        // Two vertical spans, consistent with the half-width cell size set in onCreate.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        Recycler.setLayoutManager(mLayoutManager);
    }


    private void refresh()
    {
        // The database stays open only for the count and the per-row reads, and is closed before
        // returning.
        db.open();
        int count = db.Image_count("tbl_quote", group);
        Name = new String[count];

        for (int i = 0; i < count; i++)
        {
            // Each returned string is later used as an asset file name under img/ and as the key
            // stored in favorites.
            Name[i] = db.Image_display("tbl_quote", i, group, 2);
        }
        db.close();
    }

    public void fave(View view)
    {
        // A missing or empty JSON string leaves the in-memory list as it was; otherwise the stored
        // list replaces it, so the size check below sees what was last saved.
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
            Intent intent = new Intent(Activity_List.this, Activity_Fave.class);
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

    public void back(View v)
    {
        // Sends the on-screen back button through the same path as the hardware back key.
        onBackPressed();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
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
                    Intent intent = new Intent(Activity_List.this, ReadActivity.class);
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
            // favorited, and the click handler reads it to choose between adding and removing.
            // Every bind re-parses the stored JSON and overwrites the shared Fav_array.favorites.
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
                    // from a fresh lookup in the list.
                    if (holder.fave.getTag().equals("gray"))
                    {
                        int l = 0;
                        if (Fav_array.favorites != null)
                            l = Fav_array.favorites.size();
                        // When the in-memory list is non-empty it is replaced by the stored copy
                        // before adding, so the save below writes the stored entries plus this
                        // name.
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
                        // The JSON holds the whole list after the change, so later binds and fave
                        // read it back; apply writes it asynchronously.
                        editor.apply();

                        holder.fave.setImageResource(R.drawable.btn_favorite_2);
                        holder.fave.setTag("yellow");
                    }
                    else
                    {
                        // remove drops the first matching name; the full remaining list is then
                        // saved back as JSON.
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
