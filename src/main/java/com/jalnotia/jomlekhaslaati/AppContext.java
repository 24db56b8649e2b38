package com.jalnotia.jomlekhaslaati;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

/**
 * The application: the context, the preferences ("fav", "title") and the title font for every
 * screen.
 */
public class AppContext extends Application
{
    static Context context;
    static SharedPreferences prefs;
    static Typeface typeface1;

    @Override
    public void onCreate()
    {
        super.onCreate();
        context = getApplicationContext();
        prefs = getSharedPreferences("setting", MODE_PRIVATE);
        typeface1 = Typeface.createFromAsset(getAssets(), "fonts/DejaVuSans.ttf");
    }
}
