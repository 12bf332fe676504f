/*
 * Drives the home screen's category pages through Robolectric, using the BrowseTestBase helpers to
 * open home, pick a page and row, tap a thumbnail, answer the gallery pick and read the intent
 * that was started. Each test follows one route from a tap: a row's "More" list, a frame
 * downloaded into its type's folder and then reused, a card page, a template zip unpacked for the
 * background changer, a failed or offline tap, and the storage permission request. Within a test
 * the order matters: tap, then answerPick where a pick is asked for, then started. Files under
 * downloads(...) and the static bitmaps in AppUtils carry the state that later assertions read.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.onlineframes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.AppUtils;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.R;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.activities.BgChanger;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.activities.Birthday_Photo_Frames;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.activities.Greetings_Page;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.activities.More_Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import framesserver.FramesServer;
import mediastore.MediaStoreProvider;

/** The category page of the home screen, and a frame's download and cache. */
public class CategoryPageTest extends BrowseTestBase {

    /** The thumbnail strip of a row of a category page. */
    private static RecyclerView strip(OnlineFramesFragment page, int row) {
        // The row view is found by its position in the page's list, and its own horizontal
        // RecyclerView holds the thumbnails.
        RecyclerView strip = item(list(page), row).findViewById(R.id.adapter_recyclerview);
        // Waits until the strip has its adapter, because counting or tapping the strip before then
        // would find no adapter to read.
        waitFor(() -> strip.getAdapter() != null);
        return strip;
    }

    @Test
    public void categoryPageShowsItsRowsAndMoreOpensTheRow() {
        openHome();
        OnlineFramesFragment page = page(AllFramesFragment.class, OnlineFramesFragment.class, 0);
        RecyclerView rows = list(page);
        // Category 0 is expected to hold two rows, Snow with three thumbnails and Gold with two,
        // as the counts below check.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("GoldFrames", ((TextView) item(rows, 1).findViewById(R.id.text_adapter_name)).getText().toString());
        assertEquals(3, strip(page, 0).getAdapter().getItemCount());
        assertEquals(2, strip(page, 1).getAdapter().getItemCount());

        // "More" forwards the row's data: "type" carries the row's full name and "toolname"
        // carries the short name.
        item(rows, 1).findViewById(R.id.more_adapter_item).performClick();
        Intent more = started(home, More_Activity.class);
        assertEquals("Photo Frames", more.getStringExtra("from"));
        assertEquals("GoldFrames", more.getStringExtra("type"));
        assertEquals("Gold", more.getStringExtra("toolname"));
    }

    @Test
    public void frameIsDownloadedOnceThenReadFromItsCache() throws Exception {
        openHome();
        OnlineFramesFragment page = page(AllFramesFragment.class, OnlineFramesFragment.class, 0);
        // Position 1 of the Snow row is its second frame, so the file saved is sf2.png and
        // "clickpos" is 1.
        tap(strip(page, 0), 1);
        answerPick(home);
        Intent editor = started(home, Birthday_Photo_Frames.class);
        File frame = new File(downloads("SnowFrames"), "sf2.png");
        assertTrue(frame.isFile());
        assertEquals(frame.getAbsolutePath(), editor.getStringExtra("path2"));
        assertEquals(photo.getAbsolutePath(), editor.getStringExtra("gal_path"));
        assertEquals("SnowFrames", editor.getStringExtra("stype2"));
        assertEquals("Snow", editor.getStringExtra("type"));
        assertEquals("photoframes", editor.getStringExtra("category_gal"));
        // The editor receives both the saved frame's path and the picked photo's path, so the pick
        // must be answered before the editor's intent exists.
        assertEquals(1, editor.getIntExtra("clickpos", -1));

        // The next tap takes the file in the cache (now another picture) and downloads nothing.
        try (FileOutputStream out = new FileOutputStream(frame)) {
            // A 7 by 7 width on AppUtils.frameBitmap afterwards can only come from this file,
            // which shows the second tap used the cached file and did not download it again.
            Bitmap.createBitmap(7, 7, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        tap(strip(page, 0), 1);
        answerPick(home);
        started(home, Birthday_Photo_Frames.class);
        assertEquals(7, AppUtils.frameBitmap.getWidth());
    }

    @Test
    public void greetingCardOpensTheCardPage() {
        openHome();
        OnlineFramesFragment page = page(AllFramesFragment.class, OnlineFramesFragment.class, 1);
        tap(strip(page, 1), 0);
        // Cards open Greetings_Page straight after the download, with no gallery pick in between.
        Intent card = started(home, Greetings_Page.class);
        assertTrue(new File(downloads("PartyCards"), "pc1.png").isFile());
        assertEquals("Party", card.getStringExtra("toolname"));
        assertEquals("PartyCards", card.getStringExtra("stype"));
        assertNotNull(AppUtils.frameBitmap);
    }

    @Test
    public void templateZipIsUnpackedUnderItsRowAndOpensTheBackgroundChanger() {
        // Cleared first so that the assertNotNull below proves this tap set the background bitmap
        // and not an earlier test.
        AppUtils.backgroundBitmap = null;
        openHome();
        OnlineFramesFragment page = page(AllFramesFragment.class, OnlineFramesFragment.class, 2);
        tap(strip(page, 1), 0);
        answerPick(home);
        Intent changer = started(home, BgChanger.class);
        File folder = new File(downloads("TallTemplates"), "tt1");
        assertTrue(new File(folder, "tt1_b.png").isFile());
        assertTrue(new File(folder, "tt1_f.png").isFile());
        // The zip is gone after unpacking, and only the folder named after the item stays.
        assertFalse(new File(downloads("TallTemplates"), "tt1.zip").exists());
        assertNotNull(AppUtils.backgroundBitmap);
        assertEquals("TallTemplates", changer.getStringExtra("type"));
        assertEquals("tt1", changer.getStringExtra("path"));
        assertEquals("vertical", changer.getStringExtra("shape"));
        // The picked photo is passed on as its media store URI, not as a file path.
        assertEquals(MediaStoreProvider.uriFor(photo).toString(), changer.getStringExtra("uri"));

        // Unpacked once: the next tap goes straight to the gallery, with the server down.
        FramesServer.stop();
        // With the server stopped, reaching BgChanger again proves that the existing folder is
        // enough.
        tap(strip(page, 1), 0);
        answerPick(home);
        assertEquals("tt1", started(home, BgChanger.class).getStringExtra("path"));
    }

    @Test
    public void failedDownloadSavesNothingAndOfflineTapToasts() {
        openHome();
        OnlineFramesFragment page = page(AllFramesFragment.class, OnlineFramesFragment.class, 0);
        RecyclerView strip = strip(page, 1);
        // The server is stopped while the device still counts as online, so the tap tries a
        // download, the download fails, and the toast below follows.
        FramesServer.stop();
        tap(strip, 0);
        // The toast appears only after the failed request, so the check waits for it.
        waitFor(() -> "Please Check internet connection".equals(ShadowToast.getTextOfLatestToast()));
        // A failed download leaves no partial gf1.png behind.
        assertFalse(new File(downloads("GoldFrames"), "gf1.png").exists());

        // Once offline, the tap is turned down before any download or pick, with a different
        // toast.
        goOffline();
        tap(strip, 1);
        assertEquals("Please connect to Internet Connection", ShadowToast.getTextOfLatestToast());
        // No gallery pick was started for a result.
        assertNull(shadowOf(home).peekNextStartedActivityForResult());
    }

    /** Without storage permission a tap asks for it (the dialog first, the settings once refused
     * for good) and starts no download. */
    @Test
    public void missingPermissionAsksForItAndDownloadsNothing() {
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(app).denyPermissions(storage);
        openHome();
        RecyclerView strip = strip(page(AllFramesFragment.class, OnlineFramesFragment.class, 0), 0);
        tap(strip, 0);
        // Without the permission no screen starts, and the in-app dialog shows first.
        assertNull(shadowOf(home).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Allow " + app.getString(R.string.app_name) + " to Access Permissions",
                ((TextView) dialog.findViewById(R.id.dialogtext)).getText().toString());
        // "Continue" requests both storage permissions together and closes the dialog.
        dialog.findViewById(R.id.continue1).performClick();
        assertArrayEquals(storage, shadowOf(home).getLastRequestedPermission().requestedPermissions);
        assertFalse(dialog.isShowing());

        tap(strip, 0);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
        assertEquals("Click on Permissions and Allow Permissions", ShadowToast.getTextOfLatestToast());
        // The same dialog is still the latest one, so the second tap showed no new dialog.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertFalse(new File(downloads("SnowFrames"), "sf1.png").exists());
    }
}
