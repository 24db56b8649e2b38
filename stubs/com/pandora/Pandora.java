// Stand-in for the Pandora ad service (not rebuilt here): nothing is ready until a caller sets the
// state below, and each call that would show an ad only writes a log line naming it.
package com.pandora;

import android.app.Activity;
import android.util.Log;

public class Pandora
{
    private static final Pandora instance = new Pandora();

    public int splashCode;
    public int bannerCode;
    public int applistCode;
    /** null while the status is not ready. */
    public Boolean applistStatus;
    public Boolean spacialApplist;

    public static Pandora get()
    {
        return instance;
    }

    public boolean is_Splash_Code_Ready()
    {
        return splashCode > 0;
    }

    public boolean is_Banner_Code_Ready()
    {
        return bannerCode > 0;
    }

    public int get_Applist_Code()
    {
        return applistCode;
    }

    public boolean is_ApplistStatus_Ready()
    {
        return applistStatus != null;
    }

    public boolean get_ApplistStatus()
    {
        return Boolean.TRUE.equals(applistStatus);
    }

    public boolean is_SpacialApplist_Ready()
    {
        return spacialApplist != null;
    }

    public boolean get_spacialApplist()
    {
        return Boolean.TRUE.equals(spacialApplist);
    }

    public void showInterstitial(Activity activity)
    {
        Log.i("Pandora", "interstitial in " + activity.getClass().getSimpleName());
    }

    public void showEndSplash()
    {
        Log.i("Pandora", "end splash");
    }

    public void showAppList()
    {
        Log.i("Pandora", "app list");
    }
}
