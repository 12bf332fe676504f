/*
 * Every event goes first to the MultiTouchDetector, whose PinchListener scales the view and moves
 * it with the fingers' midpoint. The switch then handles one-finger dragging, which applies only
 * while no pinch is in progress. activePointerId, startX and startY record the dragging finger and
 * where it touched, in view coordinates. Returning true for every event keeps the rest of the
 * gesture coming to this view.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.erasing;

import android.view.MotionEvent;
import android.view.View;

/**
 * Pinch-zoom and pan of the view it is set on, through the view's scale and translation: one
 * finger drags it, two fingers scale it and drag it by their midpoint. Touch points arrive in the
 * view's own (scaled, moved) coordinates, so each change is measured from where the gesture began
 * in those coordinates and mapped back to the parent's.
 */
public class TransformTouchListener implements View.OnTouchListener {
    private final MultiTouchDetector detector = new MultiTouchDetector(new PinchListener());
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    private float startX, startY;

    /**
     * mapVectors applies the view matrix's scale and rotation but not its translation. A 10 px
     * move in view coordinates at scale 2 becomes 20 px in the parent.
     */
    private static void translate(View view, float dx, float dy) {
        float[] delta = {dx, dy};
        view.getMatrix().mapVectors(delta);
        view.setTranslationX(view.getTranslationX() + delta[0]);
        view.setTranslationY(view.getTranslationY() + delta[1]);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The detector must see the event first, so isInProgress is already current when
        // ACTION_MOVE is handled.
        detector.onTouchEvent(view, event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                follow(event, 0);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The drag goes on with a finger that stays down.
                follow(event, event.getActionIndex() == 0 ? 1 : 0);
                break;
            case MotionEvent.ACTION_MOVE:
                int index = event.findPointerIndex(activePointerId);
                if (index >= 0 && !detector.isInProgress()) {
                    // startX and startY stay fixed. Once the view moves, the finger sits at the
                    // start point again in view coordinates, so each move adds only new motion.
                    translate(view, event.getX(index) - startX, event.getY(index) - startY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With no valid id, findPointerIndex returns -1 and moves are ignored until the
                // next ACTION_DOWN.
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
        }
        return true;
    }

    private void follow(MotionEvent event, int index) {
        activePointerId = event.getPointerId(index);
        startX = event.getX(index);
        startY = event.getY(index);
    }

    private static class PinchListener extends MultiTouchDetector.MultiTouchListener {
        private float focusStartX, focusStartY;

        @Override
        public boolean onScaleBegin(View view, MultiTouchDetector detector) {
            focusStartX = detector.getFocusX();
            focusStartY = detector.getFocusY();
            // Returning true marks the pinch as in progress, which pauses one-finger dragging
            // until a finger lifts.
            return true;
        }

        @Override
        public boolean onScale(View view, MultiTouchDetector detector) {
            // The same value goes to both axes, so the aspect ratio of the view is kept.
            float scale = view.getScaleX() * detector.getScaleFactor();
            view.setScaleX(scale);
            view.setScaleY(scale);
            // Like the one-finger drag, after this move the focus sits at focusStart again in view
            // coordinates, so each call adds only new motion.
            translate(view, detector.getFocusX() - focusStartX, detector.getFocusY() - focusStartY);
            return false;
        }
    }
}
