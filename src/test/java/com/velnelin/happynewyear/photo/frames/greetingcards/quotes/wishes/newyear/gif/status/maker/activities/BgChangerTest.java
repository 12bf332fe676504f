/*
 * Drives BgChanger the way a template tap does. Before each test, the catalogue is fetched from
 * FramesServer into the files dir and AllFramesViewpaer.jsonFilePath is pointed at it. open then
 * downloads and unpacks a template zip with ZipDownloader, loads its _b and _f PNGs into the
 * static AppUtils bitmaps, and writes a 200 by 200 photo of a red rectangle on white. Finally it
 * launches BgChanger and waits until TouchDrawView.currentView is attached. The tests check what
 * BgChanger shows, how it switches templates, moves the cut-out and hands edits to and from
 * EraserActivity, and the picture it saves, found through the PhotoShare intent. Several statics
 * are shared between the app and the test: AppUtils bitmaps, TouchDrawView.currentView, and
 * Splash.interstitialAd and timeExpired. Tests that change any of them reset or restore them.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.InterstitialAd;
import com.huawei.hms.mlsdk.MLAnalyzerFactory;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.AppUtils;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.Gifs.ZipDownloader;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.R;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.Splash;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.creations.CreationFixtures;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.erasing.EraserActivity;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.erasing.EraserView;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.erasing.TouchDrawView;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.onlineframes.AllFramesViewpaer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import framesserver.FramesServer;
import mediastore.MediaStoreProvider;

/**
 * The background changer opened as the template tap opens it (catalogue on disk,
 * the template unpacked under Downloads/&lt;row&gt;/, its images in AppUtils, a picked photo), and the
 * eraser it opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BgChangerTest {
    /** The person in the photo: red on a white background, which the segmentation drops. */
    private static final int LEFT = 60, TOP = 40, RIGHT = 140, BOTTOM = 160;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open; a test that calls open again replaces it with the new activity.
     */
    private BgChanger changer;

    /**
     * Polls the condition, and between checks advances the main looper by 20 ms and sleeps 10 ms
     * of real time so download and analyser threads can progress. It fails with "timed out" once
     * 20 seconds of wall-clock time have passed; the condition is checked before each timeout
     * test, so one that is already true returns at once.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            SystemClock.sleep(10);
        }
    }

    /**
     * Location where templates of the SquareTemplates row are unpacked, e.g. downloads("sq2") is
     * files/Newyear_AD/Downloads/SquareTemplates/sq2.
     */
    private File downloads(String name) {
        return new File(app.getFilesDir(), "Newyear_AD/Downloads/SquareTemplates/" + name);
    }

    @Before
    public void openChanger() throws Exception {
        CreationFixtures.deviceStorage();
        FramesServer.start();
        // Registers MediaStoreProvider under the "media" authority so the URIs built by
        // MediaStoreProvider.uriFor, passed as the "uri" extra, can be resolved.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        File catalogue = new File(app.getFilesDir(), "catalogue.json");
        // The catalogue is read from the URL in R.string.catalogue_url; REPLACE_EXISTING lets each
        // test overwrite the copy left by the previous one.
        try (InputStream in = new URL(app.getString(R.string.catalogue_url)).openStream()) {
            Files.copy(in, catalogue.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Pointing the static catalogue path at the fresh copy makes the app read the catalogue
        // that was just downloaded.
        AllFramesViewpaer.jsonFilePath = catalogue.getAbsolutePath();
        // Every test starts from template sq1 of the SquareTemplates row in the square shape.
        open("SquareTemplates", "sq1", "square");
    }

    /** As the template tap leaves things: the template unpacked, its images in AppUtils, the photo picked. */
    private void open(String row, String id, String shape) throws Exception {
        File folder = new File(app.getFilesDir(), "Newyear_AD/Downloads/" + row);
        // A one-element array lets the download callback store its file, since a lambda may only
        // capture effectively final locals.
        File[] zip = new File[1];
        new ZipDownloader(folder.getPath() + "/", id + ".zip", app, file -> zip[0] = file)
                .execute(new URL(new URL(app.getString(R.string.catalogue_url)), "templates/" + id + ".zip").toString());
        // The callback only sets zip[0] when the download has finished, so the unpacked files are
        // read only after this wait.
        waitFor(() -> zip[0] != null);
        // The archive itself is removed once it has been handled; only the unpacked id/ folder is
        // used from here on.
        zip[0].delete();
        // The _b image becomes the background and the _f image the frame; later assertions compare
        // the back_frame and front_frame views against these same static bitmaps.
        AppUtils.backgroundBitmap = BitmapFactory.decodeFile(new File(folder, id + "/" + id + "_b.png").getPath());
        AppUtils.frameBitmap = BitmapFactory.decodeFile(new File(folder, id + "/" + id + "_f.png").getPath());

        // The photo is white with a red rectangle from (60,40) to (140,160), the part the body
        // segmentation keeps as the person.
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(photo).drawRect(LEFT, TOP, RIGHT, BOTTOM, red);
        // The photo is saved as a PNG in the cache dir and passed both as a content URI and as a
        // plain path.
        File photoFile = new File(app.getCacheDir(), "person.png");
        try (FileOutputStream out = new FileOutputStream(photoFile)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Extras as the template tap sets them: clickpos 0 selects the first template of the row,
        // and path carries the template id.
        Intent intent = new Intent(app, BgChanger.class)
                .putExtra("clickpos", 0)
                .putExtra("uri", MediaStoreProvider.uriFor(photoFile).toString())
                .putExtra("gal_path", photoFile.getPath())
                .putExtra("type", row)
                .putExtra("shape", shape)
                .putExtra("frametype", "template")
                .putExtra("category_gal", "birthayframes")
                .putExtra("path", id);
        // Clearing the static first makes the wait below see the cut-out view of this activity,
        // not one left by an earlier open.
        TouchDrawView.currentView = null;
        changer = Robolectric.buildActivity(BgChanger.class, intent).setup().get();
        // The cut-out exists only once the segmentation has finished and the view has been added
        // to a parent.
        waitFor(() -> TouchDrawView.currentView != null && TouchDrawView.currentView.getParent() != null);
    }

    /**
     * Expects an ImageView holding a BitmapDrawable; any other view or drawable throws
     * ClassCastException.
     */
    private static Bitmap bitmapOf(View view) {
        return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
    }

    /** Taps Save, lets its bounce end and returns the saved picture that PhotoShare is opened with. */
    private Bitmap save() {
        changer.findViewById(R.id.bgs_save).performClick();
        // Save starts PhotoShare only after its bounce animation, so the test waits for a started
        // activity; peek leaves it queued and the next line takes it off the queue.
        waitFor(() -> shadowOf(changer).peekNextStartedActivity() != null);
        Intent share = shadowOf(changer).getNextStartedActivity();
        assertEquals(PhotoShare.class.getName(), share.getComponent().getClassName());
        // The saved file lies in the "New Year Frames Frames_AD" folder; the bitmap returned is
        // decoded from that file.
        assertTrue(share.getStringExtra("pathSave").contains("New Year Frames Frames_AD"));
        return BitmapFactory.decodeFile(share.getStringExtra("pathSave"));
    }

    /** A vertical template opened after a square one is sized by its own screen: the picture stays tall. */
    @Test
    public void verticalTemplateAfterASquareOneKeepsItsShape() throws Exception {
        // The square changer is finished before the vertical template is opened, so only one
        // BgChanger is live.
        changer.finish();
        open("TallTemplates", "tt1", "vertical");
        Bitmap picture = save();
        // Height over width must be within 0.05 of 320/180, about 1.78; a square picture, with a
        // ratio of 1, fails.
        assertEquals(320f / 180, (float) picture.getHeight() / picture.getWidth(), 0.05f);
    }

    /** Saved with no interstitial and outside the ad timing, the picture opens one share screen. */
    @Test
    public void saveOutsideTheAdTimingOpensOneShareScreen() {
        // The interstitial is kept so the finally block can restore it. With no ad and the timer
        // marked expired, save takes the branch that shows no ad.
        InterstitialAd interstitial = Splash.interstitialAd;
        Splash.interstitialAd = null;
        Splash.timeExpired = true;
        try {
            save();
            // save already took the one PhotoShare start, so an empty queue proves no second
            // screen was opened.
            assertNull(shadowOf(changer).getNextStartedActivity());
        } finally {
            // Restoring the statics keeps this test's settings from reaching later tests.
            Splash.interstitialAd = interstitial;
            Splash.timeExpired = false;
        }
    }

    /** A picked file that is no picture: the toast says so and the loading dialog goes away. */
    @Test
    public void aPickThatIsNoPictureLeavesNoLoadingDialog() throws Exception {
        // The file has a .png name but holds plain text, so decoding it as a picture fails.
        File notes = new File(app.getCacheDir(), "notes.png");
        Files.write(notes.toPath(), "not a picture".getBytes());
        Intent intent = new Intent(app, BgChanger.class).putExtra("type", "SquareTemplates").putExtra("path", "sq1")
                .putExtra("uri", MediaStoreProvider.uriFor(notes).toString()).putExtra("gal_path", notes.getPath());
        Robolectric.buildActivity(BgChanger.class, intent).setup();
        // Running the main looper delivers the posted work that shows the toast and handles the
        // loading dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.please_select_picture), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Where a pixel of the cut-out's bitmap lands in the saved picture. */
    private static int[] onPicture(float x, float y) {
        // Maps a point of the cut-out's bitmap through the image matrix (bitmap to view), then the
        // view's own matrix (its translation), then adds the view's left and top. The result is
        // used as a pixel of the saved picture, e.g. identity image matrix, left and top 0 and a
        // translation of (30,20) map (100,100) to (130,120).
        float[] point = {x, y};
        Matrix matrix = new Matrix(TouchDrawView.currentView.getImageMatrix());
        matrix.postConcat(TouchDrawView.currentView.getMatrix());
        matrix.mapPoints(point);
        return new int[]{Math.round(point[0] + TouchDrawView.currentView.getLeft()), Math.round(point[1] + TouchDrawView.currentView.getTop())};
    }

    /**
     * Compares only red, green and blue, each of which may differ by at most 23, and ignores
     * alpha; e.g. 0xFFFF0000 and 0xFFF00505 differ by 15, 5 and 5 and pass.
     */
    private static void assertNear(int expected, int actual) {
        assertTrue(Integer.toHexString(actual) + " is not near " + Integer.toHexString(expected),
                Math.abs(Color.red(expected) - Color.red(actual)) < 24 && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24);
    }

    @Test
    public void cutOutStandsBetweenTheTemplateImagesAndAnotherTemplateCanBeChosen() {
        assertTrue(bitmapOf(changer.findViewById(R.id.back_frame)).sameAs(AppUtils.backgroundBitmap));
        assertTrue(bitmapOf(changer.findViewById(R.id.front_frame)).sameAs(AppUtils.frameBitmap));
        RelativeLayout container = changer.findViewById(R.id.image_add);
        // The cut-out is the first child of image_add, so the container holds it below any later
        // children.
        assertEquals(TouchDrawView.currentView, container.getChildAt(0));
        // The cut-out shown is the foreground that the segmentation analyser returns for the picked photo.
        MLFrame photo = new MLFrame.Creator().setBitmap(BitmapFactory.decodeFile(new File(app.getCacheDir(), "person.png").getPath())).create();
        MLImageSegmentationSetting setting = new MLImageSegmentationSetting.Factory()
                .setAnalyzerType(MLImageSegmentationSetting.BODY_SEG).setExact(true).create();
        Bitmap[] foreground = new Bitmap[1];
        MLAnalyzerFactory.getInstance().getImageSegmentationAnalyzer(setting).asyncAnalyseFrame(photo)
                .addOnSuccessListener(segmentation -> foreground[0] = segmentation.getForeground());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bitmapOf(TouchDrawView.currentView).sameAs(foreground[0]));

        // The strip lists the row's templates; sq2 is not on disk, so its tap downloads it.
        RecyclerView strip = changer.findViewById(R.id.bgs_recycler);
        // The SquareTemplates row holds two templates; position 1 is sq2, which open never
        // unpacked.
        assertEquals(2, strip.getAdapter().getItemCount());
        // The row must be bound before its view can be tapped.
        waitFor(() -> strip.findViewHolderForAdapterPosition(1) != null);
        strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageview).performClick();
        // Waits for both the unpacked sq2 background on disk and the back view no longer showing
        // the old background.
        waitFor(() -> new File(downloads("sq2"), "sq2_b.png").isFile() && !bitmapOf(changer.findViewById(R.id.back_frame)).sameAs(AppUtils.backgroundBitmap));
        Bitmap back2 = BitmapFactory.decodeFile(downloads("sq2/sq2_b.png").getPath());
        Bitmap front2 = BitmapFactory.decodeFile(downloads("sq2/sq2_f.png").getPath());
        assertTrue(bitmapOf(changer.findViewById(R.id.back_frame)).sameAs(back2));
        assertTrue(bitmapOf(changer.findViewById(R.id.front_frame)).sameAs(front2));
        // The tapped row shows its selection marker.
        assertEquals(View.VISIBLE, strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageview_sel).getVisibility());

        // One finger moves the cut-out; the picture takes it where it was moved.
        long t = SystemClock.uptimeMillis();
        // Down at (50,50) and move to (80,70) must translate the view by 30 across and 20 down.
        TouchDrawView.currentView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        TouchDrawView.currentView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 80, 70, 0));
        TouchDrawView.currentView.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 80, 70, 0));
        assertEquals(30f, TouchDrawView.currentView.getTranslationX(), 0.01f);
        assertEquals(20f, TouchDrawView.currentView.getTranslationY(), 0.01f);

        Bitmap picture = save();
        // Bitmap point (100,100) lies inside the red rectangle (60 to 140 across, 40 to 160 down),
        // so it must be red in the picture.
        int[] person = onPicture(100, 100);
        assertNear(Color.RED, picture.getPixel(person[0], person[1]));
        // Bitmap point (40,100) lies left of the rectangle, where the segmentation dropped the
        // white, so the new background must show there.
        int[] beside = onPicture(40, 100);
        assertNear(back2.getPixel(120, 120), picture.getPixel(beside[0], beside[1]));
        // The frame is drawn on top, so the picture's corner matches the frame's corner.
        assertNear(front2.getPixel(2, 2), picture.getPixel(1, 1));
    }

    /** Drags one finger along y from x0 to x1 on the eraser and lets the view draw. */
    private static void stroke(EraserView view, float x0, float x1, float y) {
        long t = SystemClock.uptimeMillis();
        Bitmap frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] xs = {x0, (x0 + x1) / 2, x1};
        for (int i = 0; i < 3; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], xs[i], y, 0));
            view.draw(new Canvas(frame));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int alphaAt(EraserView view, int x, int y) {
        return Color.alpha(bitmapOf(view).getPixel(x, y));
    }

    @Test
    public void eraserEditsTheCutOutAndDoneBringsItBack() {
        // The edit button starts EraserActivity; the test builds it from that intent because
        // Robolectric does not start it by itself.
        changer.findViewById(R.id.edit_image_clk).performClick();
        Intent edit = shadowOf(changer).getNextStartedActivity();
        assertEquals(EraserActivity.class.getName(), edit.getComponent().getClassName());
        EraserActivity eraser = Robolectric.buildActivity(EraserActivity.class, edit).setup().get();
        RelativeLayout editArea = eraser.findViewById(R.id.main_rel);
        // The EraserView is the second child of main_rel and is usable only once it has a width.
        waitFor(() -> editArea.getChildCount() == 2 && editArea.getChildAt(1).getWidth() > 0);
        EraserView view = (EraserView) editArea.getChildAt(1);
        // One draw renders the view before its bitmap is read.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));

        // The cut-out is fitted to the screen and centred on the editing area; find the person.
        Bitmap start = bitmapOf(view);
        View area = eraser.findViewById(R.id.main_rel_parent);
        // The cut-out bitmap is sized to the editing area.
        assertEquals(area.getWidth(), start.getWidth());
        assertEquals(area.getHeight(), start.getHeight());
        // Scans down the centre column to the first non-transparent pixel, the person's top edge;
        // 40 px below that, in the centre, must be red.
        int top = 0;
        while (Color.alpha(start.getPixel(start.getWidth() / 2, top)) == 0) {
            top++;
        }
        int y = top + 40;
        int x = start.getWidth() / 2;
        assertEquals(Color.RED, start.getPixel(x, y));

        // A 100 px wide erase stroke clears the pixel on its line, while the pixel 60 px below
        // keeps full alpha.
        stroke(view, x - 50, x + 50, y);
        assertEquals(0, alphaAt(view, x, y));
        assertEquals(255, alphaAt(view, x, y + 60));

        // In restore mode the same stroke brings the red back.
        eraser.findViewById(R.id.restore_btn).performClick();
        stroke(view, x - 50, x + 50, y);
        assertEquals(Color.RED, bitmapOf(view).getPixel(x, y));

        // Undo drops the restore, redo brings it back, and a second undo drops it again, leaving
        // the erase as the final state.
        eraser.findViewById(R.id.btn_undo).performClick();
        assertEquals(0, alphaAt(view, x, y));
        eraser.findViewById(R.id.btn_redo).performClick();
        assertEquals(Color.RED, bitmapOf(view).getPixel(x, y));
        eraser.findViewById(R.id.btn_undo).performClick();
        assertEquals(0, alphaAt(view, x, y));

        // Done finishes with RESULT_OK; the result is handed to the changer by hand because
        // Robolectric does not deliver it between built activities.
        eraser.findViewById(R.id.btn_done_shadow).performClick();
        waitFor(eraser::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(eraser).getResultCode());
        shadowOf(changer).receiveResult(edit, Activity.RESULT_OK, shadowOf(eraser).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        // The cut-out shown in the changer now carries the erased pixel and is still the
        // container's first child.
        Bitmap edited = bitmapOf(TouchDrawView.currentView);
        assertEquals(0, Color.alpha(edited.getPixel(x, y)));
        assertEquals(TouchDrawView.currentView, ((RelativeLayout) changer.findViewById(R.id.image_add)).getChildAt(0));

        // In the saved picture the back shows through the erased stroke, the rest of the person stays.
        Bitmap picture = save();
        // Through the erased hole the background shows, the unerased part of the person stays red,
        // and the frame stays on top at the corner.
        int[] hole = onPicture(x, y);
        assertNear(AppUtils.backgroundBitmap.getPixel(120, 120), picture.getPixel(hole[0], hole[1]));
        int[] kept = onPicture(x, y + 60);
        assertNear(Color.RED, picture.getPixel(kept[0], kept[1]));
        assertNear(AppUtils.frameBitmap.getPixel(2, 2), picture.getPixel(1, 1));
    }
}
