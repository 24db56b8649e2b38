/*
 * Tests the favourites screen seeded with three file names under "fav": removing one with its
 * star, opening the reader over the favourites, and the menu's privacy entry.
 */
package com.jalnotia.jomlekhaslaati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The favourites screen, its reader on the favourites and its menu (privacy). */
@RunWith(RobolectricTestRunner.class)
public class FaveTest
{
    private Activity_Fave faves;
    private RecyclerView list;

    @Before
    public void open()
    {
        Screens.reset();
        // commit writes synchronously, so the list is stored before the screen reads it.
        AppContext.prefs.edit().putString("fav", "[\"5.jpg\",\"2.jpg\",\"1.jpg\"]").commit();
        faves = Robolectric.buildActivity(Activity_Fave.class).setup().get();
        list = faves.findViewById(R.id.list);
    }

    @Test
    public void aStarRemovesThatFavourite()
    {
        assertEquals(3, list.getChildCount());
        list.getChildAt(1).findViewById(R.id.fave).performClick();
        // Removing the middle entry keeps the others in order, and the adapter shrinks from 3 to
        // 2.
        assertEquals("[\"5.jpg\",\"1.jpg\"]", AppContext.prefs.getString("fav", null));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void aTapOpensTheReaderOnTheFavourites()
    {
        list.getChildAt(1).findViewById(R.id.card_view).performClick();
        ReadActivity reader = Screens.next(faves, ReadActivity.class);
        // The reader's pages are expected to be the favourites in stored order, opened at the
        // tapped index 1, with the star yellow because that picture is a favourite.
        assertEquals(Arrays.asList("5.jpg", "2.jpg", "1.jpg"), ReadActivity.array_ax);
        assertEquals(1, reader.mViewPager.getCurrentItem());
        assertEquals("yellow", reader.fav.getTag());
    }

    @Test
    public void theMenusPrivacyEntryOpensThePrivacyPage()
    {
        faves.findViewById(R.id.btn_menu).performClick();
        faves.popupWindow.getContentView().findViewById(R.id.privacy).performClick();
        Intent page = shadowOf(faves).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(faves.getString(R.string.privacy_link), page.getDataString());
        // Choosing a menu entry is expected to close the popup.
        assertFalse(faves.popupWindow.isShowing());
    }
}
