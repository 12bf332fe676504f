/*
 * Exercises EraserView and its helpers on a 320 by 400 blue bitmap. Touches are dispatched as
 * single-pointer MotionEvents, the view is drawn into an off-screen canvas after each one as the
 * screen would, and the result is checked by reading the alpha of the drawable's bitmap.
 * Background work such as the wand fill is waited out by idling the main looper against a
 * ten-second deadline.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.erasing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.R;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.activities.BgChanger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.function.BooleanSupplier;

/**
 * The rules the eraser rests on: fitting the image, the stroke's offset, width and reset, placing the magnifier,
 * the magic wand, and the editor opening on the cut-out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraserRulesTest {
    /**
     * Rebuilt before every test by setUp; the zoom test replaces it with a fresh view.
     */
    private EraserView view;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new EraserView(activity);
        Bitmap blue = Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        view.setImageBitmap(blue);
        // Offset 0 puts the stroke under the finger and radius 40 fixes the brush width, unless a
        // test changes them.
        view.setOffset(0);
        view.setRadius(40);
        draw();
    }

    private void draw() {
        // Draws into a throwaway canvas the size of the bitmap; the canvas itself is never read.
        view.draw(new Canvas(Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888)));
    }

    private void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time match; only the action and position vary between calls.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** One brush stroke across the bitmap along y, drawn as the screen would. */
    private void stroke(float y) {
        // x runs 40, 160, 280, so the column alphaAt samples, x = 160, lies in the middle of the
        // stroke.
        touch(MotionEvent.ACTION_DOWN, 40, y);
        draw();
        touch(MotionEvent.ACTION_MOVE, 160, y);
        draw();
        touch(MotionEvent.ACTION_UP, 280, y);
        draw();
    }

    private static void waitFor(BooleanSupplier condition) {
        // Ten seconds; the assertion fails the test with "timed out" instead of letting it hang.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs posted main-thread work, then sleeps so background threads can make progress.
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(10);
        }
    }

    private int alphaAt(int y) {
        // Erased pixels read alpha 0 and untouched ones read 255.
        return Color.alpha(((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(160, y));
    }

    @Test
    public void scaleToFitKeepsTheAspectRatioUpAndDown() {
        Bitmap wide = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        // 100 by 50 into 400 by 400 scales by min(4, 8) = 4, giving 400 by 200.
        Bitmap up = ImageUtils.scaleToFit(wide, 400, 400);
        assertEquals(400, up.getWidth());
        assertEquals(200, up.getHeight());
        // 300 by 600 into 320 by 200 scales by min(320/300, 1/3) = 1/3, giving 100 by 200; the
        // smaller ratio always decides.
        Bitmap down = ImageUtils.scaleToFit(Bitmap.createBitmap(300, 600, Bitmap.Config.ARGB_8888), 320, 200);
        assertEquals(100, down.getWidth());
        assertEquals(200, down.getHeight());
        // A zero target width gives null instead of a bitmap.
        assertNull(ImageUtils.scaleToFit(wide, 0, 400));
    }

    @Test
    public void offsetPutsTheStrokeAboveTheFingerAndResetBringsBackTheOriginal() {
        // With offset 100, a finger at y = 300 erases at y = 200, 100 pixels above it.
        view.setOffset(100);
        stroke(300);
        assertEquals(0, alphaAt(200));
        assertEquals(255, alphaAt(300));
        // The reset restores the alpha that the stroke cleared.
        view.resetToOriginal();
        assertEquals(255, alphaAt(200));
    }

    @Test
    public void magnifierSitsOppositeTheFingerNearTheTopWhileItIsDown() {
        // Laid out at 320 by 200 so the preview has a size to draw into.
        ShaderPreviewView preview = new ShaderPreviewView(view.getContext());
        preview.layout(0, 0, 320, 200);
        view.setShaderView(preview);
        Bitmap shown = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);

        // Finger near the top left: the window goes to the right (centre 75 dp from the right edge).
        touch(MotionEvent.ACTION_DOWN, 20, 250);
        preview.draw(new Canvas(shown));
        // At Robolectric's default mdpi density 75 dp is 75 pixels, so the centre sits at x = 320
        // - 75 = 245, y = 75.
        assertEquals(Color.BLUE, shown.getPixel(245, 75));
        assertEquals(Color.TRANSPARENT, shown.getPixel(75, 75));

        // Near the top right: back to the left.
        touch(MotionEvent.ACTION_MOVE, 300, 250);
        shown.eraseColor(Color.TRANSPARENT);
        preview.draw(new Canvas(shown));
        assertEquals(Color.BLUE, shown.getPixel(75, 75));
        assertEquals(Color.TRANSPARENT, shown.getPixel(245, 75));

        // Lifted: hidden.
        touch(MotionEvent.ACTION_UP, 300, 250);
        shown.eraseColor(Color.TRANSPARENT);
        preview.draw(new Canvas(shown));
        assertEquals(Color.TRANSPARENT, shown.getPixel(75, 75));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void zoomingBeforeARadiusIsChosenKeepsTheDefaultBrushWidth() {
        Bitmap blue = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // A fresh view with no setRadius call, so updateScale runs before any radius is chosen and
        // the brush keeps its starting width.
        view = new EraserView(view.getContext());
        view.setImageBitmap(blue);
        view.setOffset(0);
        view.updateScale(1);
        draw();
        stroke(200);
        assertEquals(0, alphaAt(200));
        // y = 240 lies 40 pixels below the stroke and stays opaque, so even after updateScale(1)
        // the erased band is under 80 pixels across.
        assertEquals(255, alphaAt(240));
    }

    @Test
    public void wandTapOnABandsTopRowClearsTheBandOnly() {
        Paint red = new Paint();
        red.setColor(Color.RED);
        // Fills rows 100 to 199 with red; the bottom edge at 200 is exclusive.
        new Canvas(((BitmapDrawable) view.getDrawable()).getBitmap()).drawRect(0, 100, 320, 200, red);
        view.setMODE(2);
        // Tapping at y = 100 hits the band's top row.
        touch(MotionEvent.ACTION_DOWN, 160, 100);
        touch(MotionEvent.ACTION_UP, 160, 100);
        // The wand's work is done once progressDialog has turned null.
        waitFor(() -> view.progressDialog == null);
        // Rows 99 and 200 are the blue just outside the band and keep alpha 255; rows 100 and 199,
        // the band's first and last, are cleared.
        assertEquals(255, alphaAt(99));
        assertEquals(0, alphaAt(100));
        assertEquals(0, alphaAt(199));
        assertEquals(255, alphaAt(200));
    }

    @Test
    public void editorOpensWhenTheBackgroundChangerHoldsNoPicture() {
        // Both fields are static, so they are cleared here to keep pictures from other tests out
        // of this one.
        BgChanger.originalBitmap = null;
        EraserActivity.scaledBitmap = null;
        Bitmap cutOut = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        cutOut.eraseColor(Color.RED);
        new TouchDrawView(view.getContext()).setImageBitmap(cutOut);
        EraserActivity eraser = Robolectric.buildActivity(EraserActivity.class).setup().get();
        RelativeLayout editArea = eraser.findViewById(R.id.main_rel);
        // The edit area counts as open when it holds two children; waitFor fails after ten seconds
        // otherwise.
        waitFor(() -> editArea.getChildCount() == 2);
    }
}
