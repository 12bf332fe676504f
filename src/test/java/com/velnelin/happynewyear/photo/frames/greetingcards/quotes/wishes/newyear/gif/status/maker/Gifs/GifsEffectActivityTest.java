/*
 * Opens the GIF maker from the first Gifs tile with a flat one-colour photo. The first test drags
 * the photo, adds text and a sticker, and saves. It then decodes the GIF to check the size, delay
 * and layers of each frame, and that a damaged frame file blocks sharing. The second test checks
 * the set strip: a missing set needs the network and is downloaded and unpacked, while a kept set
 * plays offline.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.Gifs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.AppUtils;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.R;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.Splash;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.activities.PhotoShare;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.onlineframes.BrowseTestBase;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.onlineframes.OnlineFramesFragment2;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.onlineframes.RandomFramesFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import javax.imageio.ImageReader;

/** The GIF maker opened from a Gifs tile of the New Year page. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifsEffectActivityTest extends BrowseTestBase {

    /**
     * The colours are far apart, so assertNear can tell the photo, the set's red square and the
     * green sticker apart.
     */
    private static final int PHOTO = 0xFF3949AB, RED = 0xFFE53935, GREEN = 0xFF43A047;

    /** Taps the first Gifs tile, answers the pick with a one-colour photo, opens the screen. */
    private GifsEffectActivity openEditor() throws Exception {
        Bitmap square = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        square.eraseColor(PHOTO);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            square.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        openHome();
        tap(list(page(RandomFramesFragment.class, OnlineFramesFragment2.class, 3)), 0);
        answerPick(home);
        Intent intent = started(home, GifsEffectActivity.class);
        GifsEffectActivity editor = Robolectric.buildActivity(GifsEffectActivity.class, intent).setup().get();
        // Drag distances below depend on the layer's width, so the test waits until the layout is
        // measured.
        waitFor(() -> editor.findViewById(R.id.image_layout).getWidth() > 0);
        return editor;
    }

    private static AnimationDrawable animation(Activity editor) {
        return (AnimationDrawable) ((ImageView) editor.findViewById(R.id.gifImageView)).getDrawable();
    }

    /** The GIF's palette may shift a colour slightly. */
    private static void assertNear(int expected, int actual) {
        for (int shift = 0; shift <= 16; shift += 8) {
            // Red, green and blue may each be off by up to 8, and alpha is not compared.
            assertTrue(Integer.toHexString(actual), Math.abs((expected >> shift & 0xFF) - (actual >> shift & 0xFF)) <= 8);
        }
    }

    /** Taps a bottom button and lets its bounce animation end. */
    private static void press(Activity editor, int id) {
        editor.findViewById(id).performClick();
        // Waits 400 ms of real time for the button animation.
        long end = System.currentTimeMillis() + 400;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @After
    public void resetAdTimer() {
        // Splash.timeExpired is static, so it is reset for later tests.
        Splash.timeExpired = false;
    }

    @Test
    public void framesPlayOverThePhotoAndSaveWritesTheirGifWithTextAndSticker() throws Exception {
        GifsEffectActivity editor = openEditor();
        assertEquals(3, animation(editor).getNumberOfFrames());
        assertTrue(animation(editor).isRunning());
        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.gifImagegal)).getDrawable()).getBitmap();
        assertEquals(PHOTO, shown.getPixel(20, 20));
        // a drag on the picture moves the photo an eighth to the right
        View layers = editor.findViewById(R.id.image_layout);
        // The touch goes in near the bottom left and moves right by one eighth of the width; a
        // width of 480 moves it from x 10 to x 70.
        float low = layers.getHeight() - 10, to = 10 + layers.getWidth() / 8f;
        layers.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, low, 0));
        layers.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, to, low, 0));
        layers.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, to, low, 0));

        press(editor, R.id.add_txt);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.auto_fit_edit_text)).setText("HAPPY NEW YEAR");
        dialog.findViewById(R.id.btnAddTextSDialog).performClick();
        press(editor, R.id.add_sticker);
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("sticker_position", 2));
        editor.onBackPressed(); // closes the text panel, so Save shows again
        Splash.timeExpired = true; // no ad is due, so the share screen comes straight away
        // Drops earlier starts such as the sticker picker, so the next check finds only what Save
        // starts.
        shadowOf(editor).clearNextStartedActivities();
        press(editor, R.id.gif_image_save);

        String path = started(editor, PhotoShare.class).getStringExtra("path");
        assertNull(shadowOf(editor).peekNextStartedActivity()); // once
        assertEquals("New Year Frames Gifs_AD", new File(path).getParentFile().getName());
        ImageReader gif = GifEncoderTest.reader(Files.readAllBytes(new File(path).toPath()));
        assertEquals(3, gif.getNumImages(true));
        for (int i = 0; i < 3; i++) {
            // Every frame carries AppUtils.frameDuration, read back in milliseconds.
            assertEquals(AppUtils.frameDuration, GifEncoderTest.delayMs(gif, i));
            BufferedImage frame = gif.read(i);
            assertEquals(AppUtils.frameSize, frame.getWidth());
            assertEquals(AppUtils.frameSize, frame.getHeight());
            assertNear(PHOTO, frame.getRGB(460, 460));
            assertNear(0xFFFFFFFF, frame.getRGB(20, 460)); // the background, left of the moved photo
            // the set's red square moves from top left (frame 1) to the right (frame 3)
            assertNear(i == 0 ? RED : PHOTO, frame.getRGB(80, 80));
            assertNear(i == 2 ? RED : PHOTO, frame.getRGB(380, 260));
            // the sticker in the middle covers frame 2's square too
            assertNear(GREEN, frame.getRGB(240, 230));
            // Counts near-white pixels, with every channel above 180, in the box where the text is
            // drawn.
            int white = 0;
            for (int x = 123; x < 158; x++) {
                for (int y = 123; y < 240; y++) {
                    int rgb = frame.getRGB(x, y);
                    if ((rgb >> 16 & 0xFF) > 180 && (rgb >> 8 & 0xFF) > 180 && (rgb & 0xFF) > 180) white++;
                }
            }
            assertTrue("white text in frame " + i, white > 10);
        }

        // a damaged frame file: Save shares nothing
        Files.write(new File(downloads("NewYearGifs/ng1"), "frame_2.png").toPath(), new byte[]{1, 2, 3});
        // The last dialog is remembered, so the wait can tell when a newer one has come and
        // closed.
        Dialog saving = ShadowDialog.getLatestDialog();
        press(editor, R.id.gif_image_save);
        waitFor(() -> ShadowDialog.getLatestDialog() != saving && !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(editor).peekNextStartedActivity());
    }

    @Test
    public void theStripDownloadsAMissingSetOnlineAndPlaysAKeptOneAtOnce() throws Exception {
        GifsEffectActivity editor = openEditor();
        RecyclerView strip = editor.findViewById(R.id.gif_rec);
        press(editor, R.id.gifs);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online state is kept, so it can be restored after going offline.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        goOffline();
        item(strip, 1).findViewById(R.id.imageview).performClick();
        // Offline, tapping a missing set shows a toast, downloads nothing and keeps the old three
        // frames playing.
        assertEquals("Please Connect to internet...", ShadowToast.getTextOfLatestToast());
        assertFalse(downloads("NewYearGifs/ng2").exists());
        assertEquals(3, animation(editor).getNumberOfFrames());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        item(strip, 1).findViewById(R.id.imageview).performClick();
        // The second set has four frames, so this waits for its download and unpacking.
        waitFor(() -> animation(editor).getNumberOfFrames() == 4);
        assertTrue(new File(downloads("NewYearGifs/ng2"), "frame_4.png").isFile());
        // Only the unpacked frames stay; no ng2.zip is left.
        assertFalse(new File(downloads("NewYearGifs"), "ng2.zip").exists());

        goOffline();
        item(strip, 0).findViewById(R.id.imageview).performClick();
        // Set 0 is kept on disk, so it plays at once with no network.
        assertEquals(3, animation(editor).getNumberOfFrames());
        assertTrue(animation(editor).isRunning());
    }
}
