/*
 * Turns touches on an ImageView into changes of its image matrix. The first finger fixes a start
 * point. A second finger fixes a start distance, angle and midpoint. Each move rebuilds the matrix
 * from the one saved when the gesture began. The callback sees every event before this handling.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.touch;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Set on an ImageView: one finger drags its picture, two fingers zoom and rotate it, through the
 * view's image matrix. Every touch is also reported to the callback.
 */
public class ImageTouchListener implements View.OnTouchListener {

    public interface ImageTouchCallback {
        void onImageTouch(View view, MotionEvent event);
    }

    private final ImageTouchCallback callback;
    /**
     * Matrix at the start of the current gesture. Each move applies to a new copy of it, so
     * offsets are measured from the start and never added up: a move of 10 px and then 30 px
     * shifts the picture 30 px, not 40.
     */
    private final Matrix startMatrix = new Matrix();
    private float startX, startY, startDistance, startAngle, midX, midY;
    /**
     * Set only when the second finger lands at a distance above zero, which keeps the division by
     * startDistance from being by zero.
     */
    private boolean twoFingers;

    public ImageTouchListener(ImageTouchCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        callback.onImageTouch(view, event);
        ImageView imageView = (ImageView) view;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The fitted picture is taken over as it shows, then moved through the matrix.
                Matrix shown = new Matrix(imageView.getImageMatrix());
                // The shown matrix is copied before the switch, and ImageView applies the image
                // matrix only in MATRIX mode.
                imageView.setScaleType(ImageView.ScaleType.MATRIX);
                imageView.setImageMatrix(shown);
                startMatrix.set(shown);
                startX = event.getX();
                startY = event.getY();
                twoFingers = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a zoom; a third finger leaves the start values
                // alone.
                if (event.getPointerCount() == 2) {
                    startMatrix.set(imageView.getImageMatrix());
                    startDistance = distance(event);
                    startAngle = angle(event);
                    midX = (event.getX(0) + event.getX(1)) / 2;
                    midY = (event.getY(0) + event.getY(1)) / 2;
                    twoFingers = startDistance > 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                Matrix matrix = new Matrix(startMatrix);
                if (twoFingers && event.getPointerCount() >= 2) {
                    // Fingers 100 px apart at the start and 150 px apart now give a scale of 1.5
                    // about the saved midpoint.
                    float scale = distance(event) / startDistance;
                    matrix.postScale(scale, scale, midX, midY);
                    // A finger line at 10 degrees that turns to 40 degrees rotates the picture by
                    // 30.
                    matrix.postRotate(angle(event) - startAngle, midX, midY);
                } else if (!twoFingers) {
                    matrix.postTranslate(event.getX() - startX, event.getY() - startY);
                } else {
                    // After a two-finger gesture the picture waits for the next first finger.
                    break;
                }
                imageView.setImageMatrix(matrix);
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
