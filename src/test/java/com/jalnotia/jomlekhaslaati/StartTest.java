/*
 * Starts the app from its manifest's launcher intent and follows what the splash opens after 3
 * seconds. With several categories it opens the category list; with one, it opens
 * Activity_One_Category with that row's id and title; after a back press on the splash, it opens
 * nothing. Two tests print what opened.
 */
package com.jalnotia.jomlekhaslaati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The app started from its launcher intent, as Android starts it; prints what opened. */
@RunWith(RobolectricTestRunner.class)
public class StartTest
{
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void reset()
    {
        Screens.reset();
    }

    private Activity startAndWait() throws Exception
    {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the launcher intent, so the test follows whatever activity the
        // manifest names.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        // Nothing may start at 2.9 s; 100 ms more reach the 3 s delay.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertNull("the splash stays for 3 s", shadowOf(splash).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return splash;
    }

    @Test
    public void severalCategoriesOpenTheCategoryList() throws Exception
    {
        Activity_Category categories = Screens.next(startAndWait(), Activity_Category.class);
        RecyclerView list = categories.findViewById(R.id.list);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++)
        {
            // Each child is cast to TextView, so a category row is a single TextView.
            shown.append(" [").append(((TextView) list.getChildAt(i)).getText()).append(']');
        }
        System.out.println("After the splash: Activity_Category, listing" + shown);
        // The bundled data is expected to hold two categories.
        assertEquals(2, list.getChildCount());
    }

    @Test
    public void backOnTheSplashOpensNothingAfterIt()
    {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<Activity_Splash> splash = Robolectric.buildActivity(Activity_Splash.class, launch).setup();
        splash.get().onBackPressed();
        // The splash is destroyed after back; idling 3 s past its delay must start nothing.
        splash.pause().stop().destroy();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(shadowOf(splash.get()).peekNextStartedActivity());
    }

    @Test
    public void oneCategoryOpensItsGrid() throws Exception
    {
        // getWritableDatabase first builds the tables from data.sql, so the delete hits the
        // bundled rows and leaves one category.
        try (SQLiteDatabase db = new DataBase(app).getWritableDatabase())
        {
            db.delete("tbl_category", "id = ?", new String[]{"2"});
        }
        Intent opened = shadowOf(startAndWait()).getNextStartedActivity();
        System.out.println("With one category: " + opened.getComponent().getShortClassName()
            + " group=" + opened.getStringExtra("group") + " name=" + opened.getStringExtra("name"));
        assertEquals(Activity_One_Category.class.getName(), opened.getComponent().getClassName());
        // The remaining row's id "1" and its title must reach the grid as "group" and "name".
        assertEquals("1", opened.getStringExtra("group"));
        assertEquals("جملات لاتی", opened.getStringExtra("name"));
    }
}
