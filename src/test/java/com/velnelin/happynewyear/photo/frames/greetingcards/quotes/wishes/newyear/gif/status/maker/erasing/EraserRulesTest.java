package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.erasing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The rules the eraser rests on: fitting the image, the stroke's offset and reset, placing the magnifier. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraserRulesTest {
    private EraserView view;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new EraserView(activity);
        Bitmap blue = Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        view.setImageBitmap(blue);
        view.setOffset(0);
        view.setRadius(40);
        draw();
    }

    private void draw() {
        view.draw(new Canvas(Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888)));
    }

    private void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** One brush stroke across the bitmap along y, drawn as the screen would. */
    private void stroke(float y) {
        touch(MotionEvent.ACTION_DOWN, 40, y);
        draw();
        touch(MotionEvent.ACTION_MOVE, 160, y);
        draw();
        touch(MotionEvent.ACTION_UP, 280, y);
        draw();
    }

    private int alphaAt(int y) {
        return Color.alpha(((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(160, y));
    }

    @Test
    public void scaleToFitKeepsTheAspectRatioUpAndDown() {
        Bitmap wide = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        Bitmap up = ImageUtils.scaleToFit(wide, 400, 400);
        assertEquals(400, up.getWidth());
        assertEquals(200, up.getHeight());
        Bitmap down = ImageUtils.scaleToFit(Bitmap.createBitmap(300, 600, Bitmap.Config.ARGB_8888), 320, 200);
        assertEquals(100, down.getWidth());
        assertEquals(200, down.getHeight());
        assertNull(ImageUtils.scaleToFit(wide, 0, 400));
    }

    @Test
    public void offsetPutsTheStrokeAboveTheFingerAndResetBringsBackTheOriginal() {
        view.setOffset(100);
        stroke(300);
        assertEquals(0, alphaAt(200));
        assertEquals(255, alphaAt(300));
        view.resetToOriginal();
        assertEquals(255, alphaAt(200));
    }

    @Test
    public void magnifierSitsOppositeTheFingerNearTheTopWhileItIsDown() {
        ShaderPreviewView preview = new ShaderPreviewView(view.getContext());
        preview.layout(0, 0, 320, 200);
        view.setShaderView(preview);
        Bitmap shown = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);

        // Finger near the top left: the window goes to the right (centre 75 dp from the right edge).
        touch(MotionEvent.ACTION_DOWN, 20, 250);
        preview.draw(new Canvas(shown));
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
}
