/*
 * Tests ReadActivity on group "1": opening at a position and toggling the current page's
 * favourite, sharing through the provider's URI, and saving the JPEG behind the write permission.
 * It also checks that a reader opened on top leaves the one below with its own pages. Tests read
 * the pages through ReadActivity.array_ax, a static, which a second reader could replace.
 */
package com.jalnotia.jomlekhaslaati;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** The reader, share and save. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest
{
    @Before
    public void reset()
    {
        Screens.reset();
    }

    private static ReadActivity reader(String name, int position)
    {
        // position picks the first page shown; in group "1", position 1 is "2.jpg".
        Intent intent = new Intent().putExtra("group", "1").putExtra("name", name).putExtra("position", position);
        return Robolectric.buildActivity(ReadActivity.class, intent).setup().get();
    }

    @Test
    public void theReaderOpensAtThePositionAndTogglesItsFavourite()
    {
        ReadActivity reader = reader("جملات لاتی", 1);
        assertEquals("2.jpg", ReadActivity.array_ax.get(reader.mViewPager.getCurrentItem()));
        // Opening the reader stores the category name under "title".
        assertEquals("جملات لاتی", AppContext.prefs.getString("title", null));

        reader.findViewById(R.id.faved).performClick();
        assertEquals("yellow", reader.fav.getTag());
        assertEquals("[\"2.jpg\"]", AppContext.prefs.getString("fav", null));
        // The star follows the current page: page 0 isn't a favourite, so it shows gray; back on
        // page 1, a click removes "2.jpg" and leaves "[]".
        reader.mViewPager.setCurrentItem(0);
        assertEquals("gray", reader.fav.getTag());
        reader.mViewPager.setCurrentItem(1);
        reader.findViewById(R.id.faved).performClick();
        assertEquals("[]", AppContext.prefs.getString("fav", null));
    }

    @Test
    public void aReaderOpenedOnTopLeavesThePagesOfTheOneBelow()
    {
        Intent intent = new Intent().putExtra("group", "1").putExtra("name", "جملات لاتی").putExtra("position", 2);
        ActivityController<ReadActivity> below = Robolectric.buildActivity(ReadActivity.class, intent).setup();
        // Seeded after the reader below is built, so only the favourites screen starts from
        // "5.jpg".
        AppContext.prefs.edit().putString("fav", "[\"5.jpg\"]").commit();
        below.get().findViewById(R.id.btn_fave).performClick();
        Activity_Fave faves = Screens.next(below.get(), Activity_Fave.class);
        // Pauses and stops the reader below, as Android does when another screen covers it.
        below.pause().stop();
        RecyclerView list = faves.findViewById(R.id.list);
        list.getChildAt(0).findViewById(R.id.card_view).performClick();
        // The reader on top opens over the favourites list and is closed at once.
        Screens.next(faves, ReadActivity.class).finish();
        faves.finish();
        below.restart().resume();
        // Back on top, the first reader is expected to still have its three pages, and its star on
        // position 2 adds "3.jpg" after "5.jpg".
        assertEquals(3, below.get().mViewPager.getAdapter().getCount());
        below.get().findViewById(R.id.faved).performClick();
        assertEquals("[\"5.jpg\",\"3.jpg\"]", AppContext.prefs.getString("fav", null));
    }

    @Test
    public void shareSendsTheProvidersUriOfThePicture() throws Exception
    {
        ReadActivity reader = reader("جملات لاتی", 2);
        reader.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND whose stream path for position 2 is /img/3.jpg.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("/img/3.jpg", stream.getPath());

        // Opening the URI through the content resolver goes through ImageProvider.openAssetFile,
        // so the shared bytes must equal the asset's.
        try (InputStream shared = reader.getContentResolver().openInputStream(stream);
             InputStream asset = reader.getAssets().open("img/3.jpg"))
        {
            assertArrayEquals(asset.readAllBytes(), shared.readAllBytes());
        }
    }

    @Test
    public void saveWritesTheJpegOnlyWithThePermission() throws Exception
    {
        ReadActivity reader = reader("جملات لاتی", 0);
        // The expected target is a folder named after app_name in external storage.
        File saved = new File(Environment.getExternalStorageDirectory(), reader.getString(R.string.app_name) + "/1.jpg");
        String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        reader.findViewById(R.id.save).performClick();
        assertArrayEquals(permission, shadowOf(reader).getLastRequestedPermission().requestedPermissions);
        // The test answers request code 102 itself; a denial must leave no file and no toast.
        reader.onRequestPermissionsResult(102, permission, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(saved.exists());
        assertNull(ShadowToast.getTextOfLatestToast());

        shadowOf(reader.getApplication()).grantPermissions(permission);
        reader.onRequestPermissionsResult(102, permission, new int[]{PackageManager.PERMISSION_GRANTED});
        byte[] jpeg = Files.readAllBytes(saved.toPath());
        // A JPEG starts with the bytes FF D8.
        assertTrue(jpeg.length > 2 && jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);
        assertEquals(reader.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveShowsNoSuccessWhenThePictureCannotBeWritten() throws Exception
    {
        ReadActivity reader = reader("جملات لاتی", 0);
        File folder = new File(Environment.getExternalStorageDirectory(), reader.getString(R.string.app_name));
        folder.getParentFile().mkdirs();
        // A plain file takes the folder's path, so the save can't make its folder and no success
        // toast may appear.
        assertTrue(folder.createNewFile());
        shadowOf(reader.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        reader.findViewById(R.id.save).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
