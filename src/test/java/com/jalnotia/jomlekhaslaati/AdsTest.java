/*
 * Checks, under Robolectric, which ad calls the screens make by reading the log lines tagged
 * "Pandora" or "AdView" in order. The tests cover the banner and the ads button of Activity_List,
 * the reader's interstitial pacing, the rating dialog's own banner, and when the menu's apps entry
 * appears. Each test starts from Screens.reset(), with no ad ready, and from an empty log.
 */
package com.jalnotia.jomlekhaslaati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.pandora.Pandora;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The ad calls that reach the ad service, and the menu's apps entry. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest
{
    /**
     * JUnit makes a new instance for each test, so an extra added in one test, such as "position",
     * doesn't reach another.
     */
    private final Intent group = new Intent().putExtra("group", "1").putExtra("name", "جملات لاتی");

    @Before
    public void reset()
    {
        Screens.reset();
        // Without this, log lines from earlier tests would show up in shown().
        ShadowLog.clear();
    }

    private static List<String> shown()
    {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
        {
            // Only these two tags count; any other log line is dropped.
            if (item.tag.equals("Pandora") || item.tag.equals("AdView"))
            {
                messages.add(item.msg);
            }
        }
        return messages;
    }

    @Test
    public void theBannerAndTheAdsButton()
    {
        Activity_List grid = Robolectric.buildActivity(Activity_List.class, group).setup().get();
        assertTrue(((ViewGroup) grid.findViewById(R.id.Banner)).getChildAt(0) instanceof AdView);
        // With splashCode 0 the first click is expected to log an interstitial; after splashCode
        // is set to 1, the same button is expected to log the end splash instead.
        grid.findViewById(R.id.btn_ads).performClick();
        Pandora.get().splashCode = 1;
        grid.findViewById(R.id.btn_ads).performClick();
        assertEquals(List.of("banner", "interstitial in Activity_List", "end splash"), shown());
    }

    @Test
    public void theReaderShowsOneOnEverySecondOpenAndEveryFifthPage()
    {
        // Each of three opens logs a banner, and the expected list puts an interstitial after the
        // first and the third opens only.
        for (int open = 0; open < 3; open++)
        {
            Robolectric.buildActivity(ReadActivity.class, group.putExtra("position", 0)).setup();
        }
        assertEquals(List.of("banner", "interstitial in ReadActivity", "banner", "banner", "interstitial in ReadActivity"), shown());

        ReadActivity reader = Robolectric.buildActivity(ReadActivity.class, group).setup().get();
        // Clears the opening's log so that only page changes are counted.
        ShadowLog.clear();
        for (int page = 1; page <= 5; page++)
        {
            // page % 2 gives 1, 0, 1, 0, 1, so each call is a real page change; five changes are
            // expected to give exactly one interstitial.
            reader.mViewPager.setCurrentItem(page % 2);
        }
        assertEquals(List.of("interstitial in ReadActivity"), shown());
    }

    @Test
    public void theRatingPromptLoadsItsOwnBannerWhenTheServiceHasNone()
    {
        Activity_One_Category home = Robolectric.buildActivity(Activity_One_Category.class, group).setup().get();
        // A stored count of 2 means the next back press brings the rating prompt.
        home.sp.edit().putInt("show", 2).apply();
        ShadowLog.clear();
        home.onBackPressed();
        View banner = ShadowDialog.getLatestDialog().findViewById(R.id.rateBanner);
        // With bannerCode 0 the dialog is expected to load a banner of its own, which logs
        // "banner".
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(List.of("banner"), shown());
    }

    @Test
    public void theAppsEntryShowsOnlyWhenTheServiceSaysSo()
    {
        Activity_Fave faves = Robolectric.buildActivity(Activity_Fave.class).setup().get();
        faves.menu(faves.findViewById(R.id.btn_menu));
        // With applistCode 0 the apps entry stays hidden.
        assertEquals(View.GONE, faves.popupWindow.getContentView().findViewById(R.id.apps).getVisibility());

        Pandora.get().applistCode = 1;
        faves.menu(faves.findViewById(R.id.btn_menu));
        View apps = faves.popupWindow.getContentView().findViewById(R.id.apps);
        // The entry is expected to react to the service's status later on the main looper: after 4
        // s with applistStatus false it is still gone, and after 16 s more with spacialApplist
        // true it shows.
        Pandora.get().applistStatus = false;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("the status said no", View.GONE, apps.getVisibility());
        Pandora.get().spacialApplist = true;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals(View.VISIBLE, apps.getVisibility());

        apps.performClick();
        List<String> shown = shown();
        // Only the last log line is checked, since building the screens has already logged others.
        assertEquals("app list", shown.get(shown.size() - 1));
    }
}
