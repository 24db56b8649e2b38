/*
 * Tests the home grid of a single-category app opened on group "2": the grid and the menu's rate
 * entry, the two-press exit, and the rating prompt driven by the stored "show" count that back
 * presses raise. Every test builds a fresh activity after Screens.reset().
 */
package com.jalnotia.jomlekhaslaati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The home grid of a single-category app, its menu (rate) and its back presses. */
@RunWith(RobolectricTestRunner.class)
public class OneCategoryTest
{
    private Activity_One_Category home;

    @Before
    public void open()
    {
        Screens.reset();
        Intent intent = new Intent().putExtra("group", "2").putExtra("name", "جملات خاص");
        home = Robolectric.buildActivity(Activity_One_Category.class, intent).setup().get();
    }

    /** A back press after the exit window of the previous one has closed. */
    private void pressBackLater()
    {
        // Waiting 3 s lets the earlier press's exit window close, so this press counts as a first
        // press rather than an exit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        home.onBackPressed();
    }

    @Test
    public void theGridAndTheMenusRateEntry()
    {
        assertEquals(3, ((RecyclerView) home.findViewById(R.id.list)).getChildCount());
        home.findViewById(R.id.btn_menu).performClick();
        PopupWindow menu = home.popupWindow;
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.rate).performClick();

        // The rate entry is expected to open the app's store page with ACTION_VIEW and close the
        // menu.
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.jalnotia.jomlekhaslaati", store.getDataString());
        assertFalse(menu.isShowing());
    }

    @Test
    public void twoQuickPressesExitAfterTheSnackbar()
    {
        home.onBackPressed();
        // Idling lets the posted notice reach the decor view.
        shadowOf(Looper.getMainLooper()).idle();
        TextView notice = home.getWindow().getDecorView().findViewById(R.id.txtCustomToast);
        assertEquals(home.getString(R.string.txtTwoStepForExitApp), notice.getText().toString());
        assertFalse(home.isFinishing());

        // A second press inside the window finishes the activity, and no rating dialog is made.
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertNull("no rating prompt inside the exit window", ShadowDialog.getLatestDialog());
    }

    @Test
    public void theRatingPromptComesOnEveryThirdCountUntilRated()
    {
        // The first press shows no prompt. The second, after 3 s, shows one at a stored count of
        // 3.
        home.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        pressBackLater();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue("stored count 3", first.isShowing());
        first.cancel();
        // Three more presses bring a new dialog at count 6, so the prompt comes on every third
        // count.
        for (int press = 4; press <= 6; press++)
        {
            pressBackLater();
        }
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue("stored count 6", prompt != first && prompt.isShowing());
        RatingBar stars = prompt.findViewById(R.id.ratee);
        // A 3-star rating is expected to close the prompt and show the thanks toast.
        stars.setRating(3);
        assertFalse(prompt.isShowing());
        assertEquals("نظر شما با موفقیت ثبت شد", ShadowToast.getTextOfLatestToast());

        for (int press = 0; press < 6; press++)
        {
            pressBackLater();
        }
        // A rating stores -10000, as the five-star test shows; six presses raise it to -9994 and
        // no new dialog appears.
        assertEquals(-9994, home.sp.getInt("show", 0));
        assertEquals("never after a rating", prompt, ShadowDialog.getLatestDialog());
    }

    @Test
    public void fiveStarsOpenTheStorePage()
    {
        // A count of 5 means a single press reaches 6, a prompt count.
        home.sp.edit().putInt("show", 5).apply();
        home.onBackPressed();
        RatingBar stars = ShadowDialog.getLatestDialog().findViewById(R.id.ratee);
        // Five stars are expected to open the store page and also store -10000.
        stars.setRating(5);
        assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());
        assertEquals(-10000, home.sp.getInt("show", 0));
    }
}
