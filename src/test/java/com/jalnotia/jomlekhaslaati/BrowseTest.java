/*
 * Drives the browsing screens against the bundled database: a category tap opening its grid, a
 * cell opening the reader at its position, a group with no rows, the star adding and removing
 * favourites kept as JSON under "fav", and the favourites button. Screens.next builds whatever
 * activity a click started, so each step follows the intent the app really sent.
 */
package com.jalnotia.jomlekhaslaati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The categories, a category's grid, the star of a cell and the favourites button. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest
{
    @Before
    public void reset()
    {
        Screens.reset();
    }

    private Activity_List grid(String group)
    {
        // The name stays the same; only the group changes between tests.
        Intent intent = new Intent().putExtra("group", group).putExtra("name", "جملات لاتی");
        return Robolectric.buildActivity(Activity_List.class, intent).setup().get();
    }

    private static View cell(Activity_List grid, int i)
    {
        // getChildAt indexes the views as laid out, so i is the cell's place on screen.
        return ((RecyclerView) grid.findViewById(R.id.list)).getChildAt(i);
    }

    @Test
    public void aCategoryTapOpensItsGrid()
    {
        Activity_Category categories = Robolectric.buildActivity(Activity_Category.class).setup().get();
        ((RecyclerView) categories.findViewById(R.id.list)).getChildAt(1).performClick();
        Activity_List grid = Screens.next(categories, Activity_List.class);
        // The second category row is expected to carry id "2" and its title, and its grid to show
        // three cells.
        assertEquals("2", grid.getIntent().getStringExtra("group"));
        assertEquals("جملات خاص", grid.getIntent().getStringExtra("name"));
        assertEquals(3, ((RecyclerView) grid.findViewById(R.id.list)).getChildCount());
    }

    @Test
    public void aCellOpensTheReaderAtItsPositionAndBackLeaves()
    {
        Activity_List grid = grid("1");
        cell(grid, 2).findViewById(R.id.card_view).performClick();
        ReadActivity reader = Screens.next(grid, ReadActivity.class);
        // Cell 2 opens the reader at item 2, whose picture is "3.jpg".
        assertEquals(2, reader.mViewPager.getCurrentItem());
        assertEquals("3.jpg", ReadActivity.array_ax.get(reader.mViewPager.getCurrentItem()));

        grid.findViewById(R.id.btn_back).performClick();
        assertTrue(grid.isFinishing());
    }

    @Test
    public void aGroupWithNoRowsGivesAnEmptyGrid()
    {
        // Group "9" matches no tbl_quote row, so the grid has zero items rather than failing.
        assertEquals(0, ((RecyclerView) grid("9").findViewById(R.id.list)).getAdapter().getItemCount());
    }

    @Test
    public void theStarAddsAndRemovesTheCellsPicture()
    {
        Activity_List grid = grid("1");
        View star = cell(grid, 1).findViewById(R.id.fave);
        star.performClick();
        assertEquals("yellow", star.getTag());
        cell(grid, 0).findViewById(R.id.fave).performClick();
        // Favourites keep the order of adding: cell 1 then cell 0 gives "2.jpg" before "1.jpg".
        assertEquals("[\"2.jpg\",\"1.jpg\"]", AppContext.prefs.getString("fav", null));

        // A second click on the same star sets it gray again and removes only that picture.
        star.performClick();
        assertEquals("gray", star.getTag());
        assertEquals("[\"1.jpg\"]", AppContext.prefs.getString("fav", null));
    }

    @Test
    public void theFavouritesButtonNeedsAFavourite()
    {
        Activity_List grid = grid("1");
        grid.findViewById(R.id.btn_fave).performClick();
        // With no favourite the button is expected to show the no_fave toast and start nothing;
        // after one star it opens Activity_Fave.
        assertEquals(grid.getString(R.string.no_fave), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(grid).getNextStartedActivity());

        cell(grid, 0).findViewById(R.id.fave).performClick();
        grid.findViewById(R.id.btn_fave).performClick();
        Screens.next(grid, Activity_Fave.class);
    }
}
