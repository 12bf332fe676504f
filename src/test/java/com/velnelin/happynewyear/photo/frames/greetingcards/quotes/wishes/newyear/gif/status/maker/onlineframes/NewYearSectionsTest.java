/*
 * Covers the New Year page, where RandomFramesFragment holds one OnlineFramesFragment2 page for
 * each section and grid(section) returns that page's list. Sections 0 to 4 lead to the frame
 * editor, the card page, the background changer, the GIF effect screen and the crop screen. Every
 * section except cards goes through a gallery pick first, which tapAndPick answers on home.
 * Further tests cover a grid with ads mixed in, the permission flow, and closing the cursor of a
 * picked image, the last one through PickCursorProvider registered as the "media" provider.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.onlineframes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;

import androidx.recyclerview.widget.RecyclerView;

import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.AppUtils;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.R;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.Gifs.GifsEffectActivity;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.Splash;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.activities.BgChanger;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.activities.Birthday_Photo_Frames;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.activities.Crop_Activity;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.activities.Greetings_Page;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import mediastore.MediaStoreProvider;

/** The New Year page, one grid per section of the catalogue's TabNames. */
public class NewYearSectionsTest extends BrowseTestBase {

    private RecyclerView grid(int section) {
        // Returns the list of the OnlineFramesFragment2 page at this section's index.
        return list(page(RandomFramesFragment.class, OnlineFramesFragment2.class, section));
    }

    private Intent tapAndPick(int section, Class<? extends Activity> screen) {
        // Always taps the section's first item, then answers the pick and returns the intent for
        // the expected screen.
        tap(grid(section), 0);
        answerPick(home);
        return started(home, screen);
    }

    @Test
    public void everySectionShowsItsGrid() {
        openHome();
        // All five sections are expected to have two items each.
        for (int section = 0; section < 5; section++) {
            assertEquals(2, grid(section).getAdapter().getItemCount());
        }
    }

    @Test
    public void everyKindGoesOnToItsScreen() {
        openHome();
        Intent editor = tapAndPick(0, Birthday_Photo_Frames.class);
        assertTrue(new File(downloads("NewYearFrames"), "nf1.png").isFile());
        assertEquals("NewYearFrames", editor.getStringExtra("stype2"));
        // The "category_gal" value for this page differs from the "photoframes" value that the
        // category page sends.
        assertEquals("birthayframes", editor.getStringExtra("category_gal"));
        assertEquals(photo.getAbsolutePath(), editor.getStringExtra("gal_path"));

        // Cards take no pick, so tapAndPick is not used for them.
        tap(grid(1), 1);
        Intent card = started(home, Greetings_Page.class);
        assertTrue(new File(downloads("NewYearCards"), "nc2.png").isFile());
        assertEquals("NewYearCards", card.getStringExtra("stype"));

        Intent changer = tapAndPick(2, BgChanger.class);
        assertTrue(new File(downloads("NewYearTemplates"), "nt1/nt1_f.png").isFile());
        assertEquals("NewYearTemplates", changer.getStringExtra("type"));
        assertEquals("nt1", changer.getStringExtra("path"));

        Intent gifs = tapAndPick(3, GifsEffectActivity.class);
        // A GIF is unpacked into a folder named after its id, and that folder holds the frame
        // images.
        assertTrue(new File(downloads("NewYearGifs"), "ng1/frame_3.png").isFile());
        assertEquals("NewYearGifs", gifs.getStringExtra("stype2"));
        assertEquals("ng1", gifs.getStringExtra("path"));

        Intent crop = tapAndPick(4, Crop_Activity.class);
        // Stickers are checked only as an unpacked folder, and the crop screen gets that folder's
        // name in "path".
        assertTrue(new File(downloads("NewYearStickers"), "ns1").isDirectory());
        assertEquals("gif_stickers", crop.getStringExtra("from"));
        assertEquals("NewYearStickers", crop.getStringExtra("type"));
        assertEquals("ns1", crop.getStringExtra("path"));
        assertEquals(photo.getAbsolutePath(), crop.getStringExtra("img_path1"));
    }

    /** With preloaded ads the grid mixes them in; a cached frame there still goes to the pick. */
    @Test
    public void cachedFrameInTheMixedGridGoesOnToThePick() throws Exception {
        // A single entry, even a null one, makes the list non-empty, and that is what this test
        // relies on to get AdMixedAdapter.
        Splash.nativeAds.add(null);
        File frame = new File(downloads("NewYearFrames"), "nf2.png");
        frame.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(frame)) {
            Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        openHome();
        RecyclerView grid = grid(0);
        assertTrue(grid.getAdapter() instanceof OnlineFramesFragment2.AdMixedAdapter);
        // Adapter position 1 must map to the second frame, nf2, so "clickpos" 1 and the 9 by 9
        // width both show that the cached file reached the editor.
        tap(grid, 1);
        answerPick(home);
        assertEquals(1, started(home, Birthday_Photo_Frames.class).getIntExtra("clickpos", -1));
        assertEquals(9, AppUtils.frameBitmap.getWidth());
    }

    /** The first tap without storage permission shows the in-app request; once it is refused for
     * good, a tap opens the settings. */
    @Test
    public void firstTapWithoutPermissionShowsTheInAppRequest() {
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(app).denyPermissions(storage);
        openHome();
        tap(grid(0), 0);
        assertNull(shadowOf(home).getNextStartedActivity());
        // The dialog's "Continue" starts the system request for both storage permissions.
        ShadowDialog.getLatestDialog().findViewById(R.id.continue1).performClick();
        assertArrayEquals(storage, shadowOf(home).getLastRequestedPermission().requestedPermissions);

        // After that request, tapping the same item opens the app's settings screen instead of the
        // dialog.
        tap(grid(0), 0);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
    }

    /** The media store, keeping the cursor it gave for a single picked image. */
    public static class PickCursorProvider extends MediaStoreProvider {
        /**
         * Static, because Robolectric creates the provider instance and the test can only reach
         * the cursor through the class.
         */
        static Cursor picked;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            // Only item URIs, which end in a numeric id, are kept. Collection queries such as a
            // listing of images are ignored.
            if (uri.getLastPathSegment().matches("\\d+")) {
                picked = cursor;
            }
            return cursor;
        }
    }

    /** A picked image the media store has no row for leaves no cursor open. */
    @Test
    public void pickWithNoRowClosesItsCursor() {
        // Registers this subclass for the "media" authority, so it answers the pick's queries in
        // place of the plain provider.
        Robolectric.setupContentProvider(PickCursorProvider.class, "media");
        // Cleared so that a cursor from an earlier test cannot satisfy the check.
        PickCursorProvider.picked = null;
        // The file is never written here, so the picked image has no row behind it.
        photo = new File(app.getCacheDir(), "gone.png");
        openHome();
        tap(grid(0), 0);
        answerPick(home);
        // The cursor must be closed even though it held no row.
        assertTrue(PickCursorProvider.picked.isClosed());
    }
}
