/*
 * Every event with two or more fingers recomputes focus and span from pointers 0 and 1. The first
 * such event calls onScaleBegin, and its result sets inProgress; later ACTION_MOVE events call
 * onScale. Fewer than two pointers, a lift or a cancel clears inProgress, so the next two-finger
 * event begins a new gesture. The same span vector object is reused, so a reference from
 * getCurrentSpanVector changes with each event.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.erasing;

import android.view.MotionEvent;
import android.view.View;

/**
 * Follows a two-finger gesture: its focus (the point between the fingers), the span vector from
 * the first finger to the second, and how the span's length changed. As with ScaleGestureDetector,
 * the scale factor is measured from the last onScale that returned true, or from onScaleBegin, so a
 * listener returning false gets the factor for the whole gesture so far.
 */
public class MultiTouchDetector {
    private final MultiTouchListener listener;
    private final AngleTracker spanVector = new AngleTracker();
    private float focusX, focusY;
    private float previousSpan, currentSpan;
    private boolean inProgress;

    public MultiTouchDetector(MultiTouchListener listener) {
        this.listener = listener;
    }

    /**
     * The gesture begins once two fingers are down and ends when any finger lifts.
     */
    public boolean onTouchEvent(View view, MotionEvent event) {
        int action = event.getActionMasked();
        // Any ACTION_POINTER_UP ends the gesture, even when two fingers are still down afterwards.
        if (event.getPointerCount() < 2 || action == MotionEvent.ACTION_POINTER_UP
                || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            inProgress = false;
            return false;
        }
        focusX = (event.getX(0) + event.getX(1)) / 2;
        focusY = (event.getY(0) + event.getY(1)) / 2;
        // The vector runs from pointer 0 to pointer 1. A (30, 40) span has length 50.
        spanVector.set(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
        currentSpan = spanVector.length();
        if (!inProgress) {
            // Setting previousSpan to the current span makes the first scale factor exactly 1.
            previousSpan = currentSpan;
            // If onScaleBegin returns false, inProgress stays false. The next two-finger event
            // then calls onScaleBegin again, not onScale.
            inProgress = listener.onScaleBegin(view, this);
        } else if (action == MotionEvent.ACTION_MOVE && listener.onScale(view, this)) {
            // For spans 100, 150 and 200: a listener returning true sees 1.5 and then about 1.33;
            // one returning false sees 1.5 and then 2.0.
            previousSpan = currentSpan;
        }
        return true;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    public AngleTracker getCurrentSpanVector() {
        return spanVector;
    }

    public float getScaleFactor() {
        // A zero previous span, with both fingers on one point, would divide by zero, so the
        // factor is 1 then.
        return previousSpan > 0 ? currentSpan / previousSpan : 1;
    }

    /**
     * Receives the gesture. onScaleBegin returns whether to follow it; onScale returns whether
     * the change so far is used up (true) or should keep adding up (false).
     */
    public abstract static class MultiTouchListener {
        public abstract boolean onScaleBegin(View view, MultiTouchDetector detector);

        public abstract boolean onScale(View view, MultiTouchDetector detector);
    }
}
