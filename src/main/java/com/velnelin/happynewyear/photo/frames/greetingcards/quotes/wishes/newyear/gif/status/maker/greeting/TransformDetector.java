/*
 * Tracks a two-finger gesture from the touch stream a view passes to handleTouch and reports it to
 * a TransformListener. The second finger down fixes the base focus and asks onBegin whether to
 * follow. Each move then recomputes the mean of all fingers and sets getFocusPoint to its offset
 * from the base. A listener that calls resetTransform from onMove turns those offsets into
 * per-move steps. Any finger lifting, or a cancel, ends the transform.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.greeting;

import android.view.MotionEvent;
import android.view.View;

import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.gesture.FocusPoint;

/**
 * Follows a two-finger transform: it begins when the second finger lands and ends when a finger
 * lifts. The focus is the mean of the fingers; getFocusPoint is how far it has moved since the
 * transform began, or since the listener last called resetTransform.
 */
public class TransformDetector {

    /** Told when a transform begins (returning whether to follow it) and on each of its moves. */
    public abstract static class TransformListener {
        public abstract boolean onBegin(View view, TransformDetector detector);

        public abstract boolean onMove(View view, TransformDetector detector);
    }

    private final TransformListener listener;
    /**
     * One instance, updated in place on every move; a caller that needs an earlier value must copy
     * it.
     */
    private final FocusPoint focusMove = new FocusPoint();
    private float focusX, focusY, baseX, baseY;
    private boolean transforming;

    public TransformDetector(TransformListener listener) {
        this.listener = listener;
    }

    public boolean isTransforming() {
        return transforming;
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    public FocusPoint getFocusPoint() {
        return focusMove;
    }

    /** The next moves are measured from the current focus. */
    public void resetTransform() {
        baseX = focusX;
        baseY = focusY;
    }

    /**
     * Returns true on the first finger down, so that the view is sent the moves that follow, and
     * while a transform runs.
     */
    public boolean handleTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                transforming = false;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a transform; a third one landing does nothing
                // here.
                if (event.getPointerCount() == 2) {
                    updateFocus(event);
                    resetTransform();
                    focusMove.set(0, 0);
                    transforming = listener.onBegin(view, this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (transforming) {
                    updateFocus(event);
                    // Example: fingers at (100,100) and (200,200) give base (150,150); moving both
                    // 10 px right gives focus (160,150) and focusMove (10,0).
                    focusMove.set(focusX - baseX, focusY - baseY);
                    listener.onMove(view, this);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean ended = transforming;
                transforming = false;
                // Returns whether this event ended a running transform, so the caller knows it was
                // consumed.
                return ended;
        }
        return transforming;
    }

    private void updateFocus(MotionEvent event) {
        float sumX = 0, sumY = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            sumX += event.getX(i);
            sumY += event.getY(i);
        }
        focusX = sumX / count;
        focusY = sumY / count;
    }
}
