/*
 * Feeds StickerTouchListener hand-built drags and pinches and checks the matrix it hands to
 * updatePreview, which RecordingEditor keeps. The activity is built but never created, so it
 * serves only as a context and a recorder.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.greeting;

import static com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.sticker.StickerGestureTest.fingers;
import static org.junit.Assert.assertArrayEquals;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The matrix that the shape editor's touch listener makes of drags and pinches. */
@RunWith(RobolectricTestRunner.class)
public class StickerTouchListenerTest {

    /** Keeps the matrix the listener hands over. */
    public static class RecordingEditor extends Edit_Image_Stickers {
        Matrix matrix;

        @Override
        public void updatePreview(int index, Matrix matrix) {
            // Copied, so later changes the listener makes to the matrix it passed cannot alter the
            // recorded one.
            this.matrix = new Matrix(matrix);
        }
    }

    /** Where the last matrix takes the points. */
    static float[] map(RecordingEditor editor, float... points) {
        // mapPoints changes the array in place, and that same array is returned.
        editor.matrix.mapPoints(points);
        return points;
    }

    @Test
    public void aPinchAfterADragScalesAboutThePointBetweenTheFingersAndADragMovesFromThere() {
        RecordingEditor editor = Robolectric.buildActivity(RecordingEditor.class).get();
        ImageView view = new ImageView(editor);
        StickerTouchListener listener = new StickerTouchListener(1, editor, editor.new StickerGestureListener(), view, index -> { });
        listener.onTouch(view, fingers(MotionEvent.ACTION_DOWN, 0, 100));
        listener.onTouch(view, fingers(MotionEvent.ACTION_MOVE, 100, 100));
        // Pointer index 1, shifted into the action, makes this the second finger's down.
        listener.onTouch(view, fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 300, 100));
        listener.onTouch(view, fingers(MotionEvent.ACTION_MOVE, 50, 100, 350, 100));
        // Trace: the drag moves x by 100; the pinch spreads fingers at 100 and 300 (200 apart,
        // centred on 200) to 50 and 350 (300 apart, still centred on 200), so it scales by 1.5
        // about (200, 100); the point (0, 100) goes to 100, then to 200 + (100 - 200) × 1.5 = 50.
        assertArrayEquals(new float[]{200, 100, 50, 100}, map(editor, 100, 100, 0, 100), 0.01f);

        listener.onTouch(view, fingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 100, 350, 100));
        listener.onTouch(view, fingers(MotionEvent.ACTION_UP, 50, 100));
        listener.onTouch(view, fingers(MotionEvent.ACTION_DOWN, 0, 0));
        listener.onTouch(view, fingers(MotionEvent.ACTION_MOVE, 10, 20));
        // The new drag from (0, 0) to (10, 20) adds (10, 20) to the earlier result, so the pinch's
        // scale is kept.
        assertArrayEquals(new float[]{210, 120, 60, 120}, map(editor, 100, 100, 0, 100), 0.01f);
    }
}
