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

/** The rules the eraser rests on: fitting the image, replaying the history, placing the magnifier. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraserRulesTest {
    private EraserView view;
    private final int[] counts = new int[2];

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new EraserView(activity);
        Bitmap blue = Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        view.setImageBitmap(blue);
        view.setOffset(0);
        view.setRadius(40);
        view.setUndoRedoListener(new EraserView.UndoRedoListener() {
            @Override
            public void onUndoChanged(boolean canUndo, int count) {
                counts[0] = count;
            }

            @Override
            public void onRedoChanged(boolean canRedo, int count) {
                counts[1] = count;
            }
        });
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
    public void undoAndRedoReplayTheStrokesInOrder() {
        stroke(100);
        stroke(300);
        assertEquals(0, alphaAt(100));
        assertEquals(0, alphaAt(300));
        assertEquals(2, counts[0]);

        view.undo();
        assertEquals(0, alphaAt(100));
        assertEquals(255, alphaAt(300));
        view.undo();
        assertEquals(255, alphaAt(100));
        assertEquals(255, alphaAt(300));
        assertEquals(0, counts[0]);
        assertEquals(2, counts[1]);

        view.redo();
        assertEquals(0, alphaAt(100));
        assertEquals(255, alphaAt(300));
        assertEquals(1, counts[1]);

        // A new stroke drops the step that redo could still bring back.
        stroke(200);
        assertEquals(0, counts[1]);
        view.redo();
        assertEquals(255, alphaAt(300));
        assertEquals(0, alphaAt(200));
        assertEquals(2, counts[0]);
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

    private static MotionEvent twoFingers(int action, float x0, float x1) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            properties[i].id = i;
            coords[i].x = i == 0 ? x0 : x1;
            coords[i].y = 100;
        }
        return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void transformListenerPinchesAboutTheFingersAndKeepsScaleInBounds() {
        TransformTouchListener listener = new TransformTouchListener();
        listener.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        listener.onTouch(view, twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 140));
        // The span doubles around a fixed midpoint: twice the size, no shift.
        listener.onTouch(view, twoFingers(MotionEvent.ACTION_MOVE, 80, 160));
        assertEquals(2f, view.getScaleX(), 0.001f);
        assertEquals(2f, view.getScaleY(), 0.001f);
        assertEquals(0f, view.getTranslationX(), 0.001f);
        // Spread far apart: held at the largest scale.
        listener.onTouch(view, twoFingers(MotionEvent.ACTION_MOVE, 0, 4000));
        assertEquals(8f, view.getScaleX(), 0.001f);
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
