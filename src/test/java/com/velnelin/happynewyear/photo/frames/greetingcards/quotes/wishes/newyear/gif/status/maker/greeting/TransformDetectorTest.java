package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.greeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.gesture.FocusPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The transform detector's begin, moves and end, as StickerTouchListener feeds it. */
@RunWith(RobolectricTestRunner.class)
public class TransformDetectorTest {

    /** A touch event with one pointer per (x, y) pair. */
    static MotionEvent event(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    static final int SECOND_UP = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

    /** Records what the detector reports; resets after each move when asked to. */
    static class Recorder extends TransformDetector.TransformListener {
        final boolean follow, reset;
        final List<PointF> begins = new ArrayList<>(), moves = new ArrayList<>();
        final PointF total = new PointF();

        Recorder(boolean follow, boolean reset) {
            this.follow = follow;
            this.reset = reset;
        }

        @Override
        public boolean onBegin(View view, TransformDetector detector) {
            begins.add(new PointF(detector.getFocusX(), detector.getFocusY()));
            return follow;
        }

        @Override
        public boolean onMove(View view, TransformDetector detector) {
            moves.add(new PointF(detector.getFocusPoint().x, detector.getFocusPoint().y));
            FocusPoint.accumulate(total, detector.getFocusPoint());
            if (reset) {
                detector.resetTransform();
            }
            return false;
        }
    }

    @Test
    public void oneFingerIsNoTransformButItsMovesAreAskedFor() {
        Recorder recorder = new Recorder(true, false);
        TransformDetector detector = new TransformDetector(recorder);
        assertTrue(detector.handleTouch(null, event(MotionEvent.ACTION_DOWN, 10, 10)));
        assertFalse(detector.handleTouch(null, event(MotionEvent.ACTION_MOVE, 50, 50)));
        assertFalse(detector.isTransforming());
        assertTrue(recorder.begins.isEmpty() && recorder.moves.isEmpty());
    }

    @Test
    public void twoFingersBeginAtTheirMeanAndMovesCountFromTheBeginning() {
        Recorder recorder = new Recorder(true, false);
        TransformDetector detector = new TransformDetector(recorder);
        detector.handleTouch(null, event(MotionEvent.ACTION_DOWN, 100, 100));
        detector.handleTouch(null, event(SECOND_DOWN, 100, 100, 300, 200));
        assertTrue(detector.isTransforming());
        assertEquals(new PointF(200, 150), recorder.begins.get(0));

        assertTrue(detector.handleTouch(null, event(MotionEvent.ACTION_MOVE, 110, 120, 310, 220)));
        detector.handleTouch(null, event(MotionEvent.ACTION_MOVE, 130, 100, 330, 200));
        assertEquals(new PointF(10, 20), recorder.moves.get(0));
        assertEquals(new PointF(30, 0), recorder.moves.get(1));
        assertEquals(230, detector.getFocusX(), 0);

        // Lifting a finger ends the transform; later moves are not reported.
        assertTrue(detector.handleTouch(null, event(SECOND_UP, 130, 100, 330, 200)));
        assertFalse(detector.isTransforming());
        detector.handleTouch(null, event(MotionEvent.ACTION_MOVE, 0, 0));
        assertEquals(2, recorder.moves.size());
    }

    @Test
    public void afterResetTransformEachMoveIsMeasuredFromTheLastOne() {
        Recorder recorder = new Recorder(true, true);
        TransformDetector detector = new TransformDetector(recorder);
        detector.handleTouch(null, event(MotionEvent.ACTION_DOWN, 0, 0));
        detector.handleTouch(null, event(SECOND_DOWN, 0, 0, 100, 0));
        detector.handleTouch(null, event(MotionEvent.ACTION_MOVE, 10, 5, 110, 5));
        detector.handleTouch(null, event(MotionEvent.ACTION_MOVE, 30, 5, 130, 5));
        assertEquals(new PointF(10, 5), recorder.moves.get(0));
        assertEquals(new PointF(20, 0), recorder.moves.get(1));
        assertEquals(new PointF(30, 5), recorder.total);
    }

    @Test
    public void aTransformTheListenerDeclinesIsNotFollowed() {
        Recorder recorder = new Recorder(false, false);
        TransformDetector detector = new TransformDetector(recorder);
        detector.handleTouch(null, event(MotionEvent.ACTION_DOWN, 0, 0));
        detector.handleTouch(null, event(SECOND_DOWN, 0, 0, 100, 0));
        assertEquals(1, recorder.begins.size());
        assertFalse(detector.isTransforming());
        assertFalse(detector.handleTouch(null, event(MotionEvent.ACTION_MOVE, 10, 0, 110, 0)));
        assertTrue(recorder.moves.isEmpty());
    }
}
