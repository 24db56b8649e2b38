/*
 * Shows a swipeable pager of image assets for one group, or for the saved favorites, and lets the
 * user mark, share or save the image on screen. onCreate fills the static name list array_ax,
 * either from the database rows of the intent's group or by adopting the favorites list, then
 * builds the adapter, whose fragments each read their file name from that same list by position.
 * The favorite button's icon and tag follow whether the current name is in Fav_array.favorites,
 * which is parsed from and written back to JSON under "fav" in AppContext.prefs. Saving first
 * checks the storage permission and runs again from the permission callback. Ads are shown on a
 * launch counter, a page-change counter, sharing and the ads button.
 */
package com.jalnotia.jomlekhaslaati;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pandora.Pandora;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Static so the static fragment and adapter classes can read the current page list; every instance
 * of this screen shares it, and each one sets it back to its own pages when it resumes.
 */
public class ReadActivity extends AppCompatActivity {
    /**
     * Shown in the header, compared with the favorites title to pick the page source, and stored
     * under "title" in AppContext.prefs.
     */
    static String GROUP_TITLE = "";
    static ArrayList<String> array_ax = new ArrayList<>();
    /**
     * Holds the drawable last decoded by any page fragment; save() declares a local of the same
     * name that shadows it.
     */
    static Drawable myDrawable2;
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult to rerun save().
     */
    final int STORAGE_PERMISION_REQUEST_save = 102;
    public SharedPreferences sp;
    DemoCollectionPagerAdapter mDemoCollectionPagerAdapter;
    ViewPager mViewPager;
    ImageView save;
    ImageView share;
    ImageView fav;
    RelativeLayout banner;
    private DataBase db;
    private String[] Name;
    private String group;
    /**
     * This instance's own reference to its page list, captured after loading so onResume can put
     * it back into the shared static.
     */
    private ArrayList<String> pages;

    static Context context;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The application context rather than the activity, so the static reference does not hold
        // this screen.
        context = this.getApplicationContext();
        super.onCreate(savedInstanceState);
        db = new DataBase(this);
        db.useable();
        sp = getSharedPreferences("setting", MODE_PRIVATE);

        // The extras are expected to carry "name", "group" and "position"; a missing position
        // reads as 0, the first page.
        Bundle b = getIntent().getExtras();
        GROUP_TITLE = b.getString("name");
        group = b.getString("group");
        setContentView(R.layout.activity_read);

        setStatusBarTranslucent(true);

        banner = findViewById(R.id.Banner);
        Ad.ShowBanner(this, banner);

        // The default of 1 is incremented before storing, so the first open stores 2, which is
        // even and shows an ad; after that every second open does, e.g. 3 shows none and 4 shows
        // one.
        int counter = sp.getInt("counter3", 1);
        counter++;
        sp.edit().putInt("counter3", counter).apply();

        // apply() updates the in-memory preferences at once, so this read already sees the value
        // just written.
        if ((sp.getInt("counter3", 0) % 2) == 0) {
            if (Pandora.get().is_Splash_Code_Ready()) {
                Ad.ShowEndSplash();
            } else {
                Ad.ShowInterstitial(this);
            }
        }

        // Clears the translucent-status flag that setStatusBarTranslucent(true) added above, then
        // lets the content draw full screen behind the status bar with stable insets.
        Window w = getWindow();
        WindowManager.LayoutParams wp = w.getAttributes();
        wp.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        w.setAttributes(wp);
        w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        share = findViewById(R.id.share);
        fav = findViewById(R.id.faved);
        save = findViewById(R.id.save);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
                if (Pandora.get().is_Splash_Code_Ready()) {
                    Ad.ShowEndSplash();
                } else {
                    Ad.ShowInterstitial(ReadActivity.this);
                }

            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        TextView name = findViewById(R.id.name);
        name.setText(GROUP_TITLE);
        name.setTypeface(AppContext.typeface1);
        // When the title equals this fixed string, the pages come from the favorites list instead
        // of the database. A new list, so that a screen below keeps its pages.
        array_ax = new ArrayList<>();
        if (GROUP_TITLE.equals("علاقه مندی ها")) {
            main_fave();
        } else {
            refresh();
        }
        // In favorites mode this is the favorites list object itself, so changes to favorites show
        // in this screen's pages.
        pages = array_ax;
        mDemoCollectionPagerAdapter = new DemoCollectionPagerAdapter(getSupportFragmentManager());

        mViewPager = findViewById(R.id.pager);
        // Mirroring the pager around its vertical axis reverses the swipe direction.
        mViewPager.setRotationY(180);
        mViewPager.setAdapter(mDemoCollectionPagerAdapter);


        // An index into array_ax; it is applied after the adapter is set so the page exists.
        int position = b.getInt("position");
        mViewPager.setCurrentItem(position);
        boolean empty;

        // With no stored favorites the button starts gray without checking the current page.
        String json = AppContext.prefs.getString("fav", null);
        empty = (json == null) || (json.length() == 0);
        if (empty) {
            fav.setTag("gray");
            fav.setImageResource(R.drawable.btn_like);
        } else {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            // Replaces Fav_array.favorites with a freshly parsed list.
            Fav_array.favorites = gson.fromJson(json, type);

            // The tag mirrors the icon, "yellow" for a favorite and "gray" otherwise; faved()
            // branches on this tag.
            if (Fav_array.favorites.contains(array_ax.get(mViewPager.getCurrentItem()))) {
                fav.setImageResource(R.drawable.btn_liked);
                fav.setTag("yellow");
            } else {
                fav.setImageResource(R.drawable.btn_like);
                fav.setTag("gray");
            }
        }

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Rechecked on every page change so the icon follows the page now shown.
                if (Fav_array.favorites.contains(array_ax.get(mViewPager.getCurrentItem()))) {
                    fav.setImageResource(R.drawable.btn_liked);
                    fav.setTag("yellow");
                } else {
                    fav.setImageResource(R.drawable.btn_like);
                    fav.setTag("gray");
                }

                // Starts at 0, so an ad shows on every fifth page change: the 5th, 10th, and so
                // on.
                int counter = sp.getInt("counter1", 0);
                counter++;
                sp.edit().putInt("counter1", counter).apply();

                if ((sp.getInt("counter1", 0) % 5) == 0) {

                    if (Pandora.get().is_Splash_Code_Ready()) {
                        Ad.ShowEndSplash();
                    } else {
                        Ad.ShowInterstitial(ReadActivity.this);
                    }

                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        SharedPreferences.Editor editor = AppContext.prefs.edit();
        editor.putString("title", GROUP_TITLE);
        editor.apply();
    }

    /**
     * Asks the database for the row count of this group in tbl_quote, fetches each row's value by
     * index with column argument 2, closes the database, then copies the names into array_ax in
     * order; a group with no rows gives an empty pager.
     */
    private void refresh() {
        array_ax.clear();
        int count;
        db.open();
        count = db.Image_count("tbl_quote", group);
        Name = new String[count];
        for (int i = 0; i < count; i++) {
            Name[i] = db.Image_display("tbl_quote", i, group, 2);
        }
        db.close();
        for (int i = 0; i < count; i++) {
            array_ax.add(Name[i]);
        }
    }

    /**
     * After this, array_ax and Fav_array.favorites are the same list object, so adding or removing
     * favorites changes the pages directly.
     */
    public static void main_fave() {
        array_ax.clear();
        array_ax = Fav_array.favorites;

    }

    /**
     * Click handler for the favorite button: a gray tag adds the current page's name, a yellow tag
     * removes it, and either way the whole list is written back as JSON and the icon and tag are
     * flipped.
     */
    public void faved(View view) {
        if (fav.getTag().equals("gray")) {
            boolean empty;
            empty = (Fav_array.favorites == null) || (Fav_array.favorites.size() == 0);
            // When the in-memory list already holds entries, it is reloaded from the stored JSON
            // before adding, so entries saved on another screen are kept.
            if (!empty) {
                Gson gson = new Gson();
                String json_favorites = AppContext.prefs.getString("fav", null);
                Type type = new TypeToken<ArrayList<String>>() {
                }.getType();
                Fav_array.favorites = gson.fromJson(json_favorites, type);
            }
            Fav_array.favorites.add(array_ax.get(mViewPager.getCurrentItem()));
            SharedPreferences.Editor editor = AppContext.prefs.edit();
            Gson gson = new Gson();
            String json = gson.toJson(Fav_array.favorites);
            editor.putString("fav", json);
            editor.apply();
            fav.setImageResource(R.drawable.btn_liked);
            fav.setTag("yellow");
        } else {
            // List.remove(Object) removes only the first equal string.
            Fav_array.favorites.remove(array_ax.get(mViewPager.getCurrentItem()));
            SharedPreferences.Editor editor = AppContext.prefs.edit();
            Gson gson = new Gson();
            String json = gson.toJson(Fav_array.favorites);
            editor.putString("fav", json);
            editor.apply();
            fav.setImageResource(R.drawable.btn_like);
            fav.setTag("gray");
        }

    }

    /**
     * Shares the current image through a content URI built from the package name as authority and
     * the asset's path under img/, with a text naming the app and linking to its store page.
     */
    public void share() {
        String fname = array_ax.get(mViewPager.getCurrentItem());
        fname = fname.replace("file:///android_asset/", "");

        String authority = "content://" + this.getPackageName();
        Uri PROVIDER = Uri.parse(authority);
        // An empty builder replaces the process VM policy with one that has no checks enabled.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        Uri uriFile = PROVIDER.buildUpon().appendPath("img/" + fname).build();

        Intent fileShareIntent = new Intent(Intent.ACTION_SEND);
        fileShareIntent.setType("*/*");
        fileShareIntent.putExtra(Intent.EXTRA_STREAM, uriFile);
        fileShareIntent.putExtra(Intent.EXTRA_TEXT, "اپلیکیشن " + getString(R.string.app_name) + " " + "\n" + "دریافت از:" + "\n" + "https://play.google.com/store/apps/details?id=" + this.getPackageName());
        // Lets the receiving app read the URI.
        fileShareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(fileShareIntent, "اشتراک گذاری با"));
    }

    /**
     * Copies the current asset into a folder named after the app in external storage, re-encoded
     * as JPEG at quality 90 whatever the source format; an existing file of the same name is
     * deleted first. Without permission it only requests it and returns.
     */
    public void save() {
        if (checkStoragePermission(STORAGE_PERMISION_REQUEST_save)) {
            String fname = array_ax.get(mViewPager.getCurrentItem());
            Drawable myDrawable2 = null;
            String root = Environment.getExternalStorageDirectory().toString();
            File myDir = new File(root + "/" + getResources().getString(R.string.app_name));

            myDir.mkdirs();
            File file = new File(myDir, fname);
            if (file.exists()) file.delete();
            try (InputStream in = getAssets().open("img/" + fname)) {
                myDrawable2 = Drawable.createFromStream(in, null);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Assumes the asset decodes as a bitmap image.
            Bitmap bitmap = ((BitmapDrawable) myDrawable2).getBitmap();
            try {
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
                // Returning here skips the "saved" toast when the write fails.
                return;
            }
            Toast.makeText(this, getResources().getString(R.string.saved), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Click handler that opens the favorites screen, reloading the list from stored JSON first; an
     * empty list shows a toast instead.
     */
    public void fave(View view) {
        boolean empty;
        String json = AppContext.prefs.getString("fav", null);
        empty = (json == null) || (json.length() == 0);
        if (!empty) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            Fav_array.favorites = gson.fromJson(json, type);
        }

        if (Fav_array.favorites.size() == 0) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_fave), Toast.LENGTH_LONG).show();

        } else {
            Intent intent = new Intent(this, Activity_Fave.class);
            startActivity(intent);
        }

    }

    /**
     * Below API 23 the permission is granted at install, so this returns true; on newer versions a
     * missing grant starts a request with code p and returns false.
     */
    private boolean checkStoragePermission(int p) {
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, p);
                return false;
            }
        }
        return true;
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Only the save request is handled.
        if (requestCode == STORAGE_PERMISION_REQUEST_save) {
            // An interrupted request delivers empty results
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                save();
            }
        }
    }

    /**
     * Click handler from the layout that behaves like the system back key.
     */
    public void back(View view) {
        onBackPressed();
    }

    /**
     * Click handler: an end-splash ad when the ad library reports it ready, otherwise an
     * interstitial.
     */
    public void ads(View view) {
        if (Pandora.get().is_Splash_Code_Ready()) {
            Ad.ShowEndSplash();
        } else {
            Ad.ShowInterstitial(this);
        }
    }

    /**
     * Another screen of this class may have replaced the static list, so resuming restores this
     * screen's pages before its fragments read the list again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        array_ax = pages;
    }

    /**
     * Adds or clears the translucent-status window flag.
     */
    protected void setStatusBarTranslucent(boolean makeTranslucent) {
        if (makeTranslucent) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }


    /**
     * One page of the pager, showing the asset image named by the list entry at its position.
     */
    public static class DemoObjectFragment extends Fragment {

        public static final String ARG_OBJECT = "object";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View rootView = inflater.inflate(R.layout.read_item, container, false);
            // Forces the hosting activity into portrait each time a page view is created.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Bundle args = getArguments();
            // The argument is one-based, e.g. the first page gets 1, so i is 0.
            int i = (args.getInt(ARG_OBJECT) - 1);
            String fname = array_ax.get(i);
            // A missing asset is only logged, leaving the page without an image.
            try (InputStream in = AppContext.context.getAssets().open("img/" + fname)) {
                myDrawable2 = Drawable.createFromStream(in, null);
                ImageView imageView = rootView.findViewById(R.id.image1);
                imageView.setImageDrawable(myDrawable2);

            } catch (IOException e) {
                e.printStackTrace();
            }
            return rootView;
        }


    }

    /**
     * Creates a new fragment per position; the page count is read from the shared list at each
     * call, so it follows whatever list array_ax holds.
     */
    public static class DemoCollectionPagerAdapter extends FragmentStatePagerAdapter {
        public DemoCollectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = new DemoObjectFragment();
            Bundle args = new Bundle();
            // Stored one-based; the fragment subtracts 1 before indexing.
            args.putInt(DemoObjectFragment.ARG_OBJECT, i + 1);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return array_ax.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every page gets the same blank title.
            return " ";
        }

    }




}
