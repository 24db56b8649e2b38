package com.jalnotia.jomlekhaslaati;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pandora.Pandora;

import org.robolectric.Robolectric;

import java.util.ArrayList;

/** Follows the app from one screen to the next, as Android would start it. */
final class Screens
{
    /** The screen that `from` started last, which must be an `expected`, created and shown. */
    static <T extends Activity> T next(Activity from, Class<T> expected)
    {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The app's statics outlive a test: each test starts with no favourites and no ad ready. */
    static void reset()
    {
        Fav_array.favorites = new ArrayList<>();
        Pandora pandora = Pandora.get();
        pandora.splashCode = 0;
        pandora.bannerCode = 0;
        pandora.applistCode = 0;
        pandora.applistStatus = null;
        pandora.spacialApplist = null;
    }
}
