package com.jalnotia.jomlekhaslaati;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.pandora.Pandora;

/**
 * The app's ads: a banner in each screen's Banner layout, and the interstitial, end splash and app
 * list of the Pandora service.
 */
public class Ad
{
    public static void ShowBanner(Activity activity, RelativeLayout banner)
    {
        AdView adView = new AdView(activity);
        banner.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public static void ShowInterstitial(Activity activity)
    {
        Pandora.get().showInterstitial(activity);
    }

    public static void ShowEndSplash()
    {
        Pandora.get().showEndSplash();
    }

    public static void ShowAppList()
    {
        Pandora.get().showAppList();
    }
}
