/*
 * Turns touches on the preview into a translate, scale and rotate matrix and, after every event,
 * hands that matrix to Edit_Image_Stickers.updatePreview to redraw. One finger drags; a second
 * finger starts a pinch that scales about the fingers' midpoint and rotates about the view's
 * centre. Each gesture starts by copying currentMatrix into savedMatrix, and every move rebuilds
 * currentMatrix from that copy plus the change so far. Events also reach a GestureDetector for
 * double taps while the TransformDetector is idle, and reach the TransformDetector when the
 * double-tap detector did not take them.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.greeting;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class StickerTouchListener implements View.OnTouchListener {
    private final TransformDetector gestureHandler;
    private final ImageView imageView;
    private final Matrix currentMatrix;
    private final Matrix savedMatrix;
    private final Edit_Image_Stickers activity;
    private final GestureDetector gestureDetector;
    /**
     * Sticker number; above 1 it turns on the transparent-pixel hit test, and it is passed to
     * updatePreview.
     */
    private int index = -1;
    /**
     * 0 means no gesture, 1 a one-finger drag, 2 a two-finger pinch.
     */
    private int touchMode;
    private float startAngle = 0;
    /**
     * Non-null only from a second finger going down until a finger lifts; rotation is applied only
     * while it is set.
     */
    private float[] pointerCoords;
    private PointF startPoint = new PointF();
    private PointF midPoint = new PointF();
    /**
     * Finger spacing when the pinch began, used as the divisor for the scale.
     */
    private float startDistance = 1.0f;

    public StickerTouchListener(int index, Edit_Image_Stickers activity, Edit_Image_Stickers.StickerGestureListener gestureListener, ImageView imageView, StickerTapListener tapListener) {
        this.touchMode = 0;
        this.pointerCoords = null;
        this.gestureHandler = new TransformDetector(gestureListener);
        this.imageView = imageView;
        this.currentMatrix = new Matrix();
        this.index = index;
        this.savedMatrix = new Matrix();
        this.activity = activity;
        this.gestureDetector = new GestureDetector(activity);
        // A double tap reports the constructor's index to tapListener; a confirmed single tap is
        // claimed but does nothing.
        this.gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            public boolean onDoubleTap(MotionEvent e) {
                tapListener.onStickerDoubleTap(index);
                return false;
            }

            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }

            public boolean onSingleTapConfirmed(MotionEvent e) {
                return true;
            }
        });
    }

    public void computeMidpoint(PointF midpoint, MotionEvent ev) {
        // The point halfway between the two fingers: x values of 100 and 300 yield 200.
        midpoint.set((ev.getX(0) + ev.getX(1)) / 2.0f, (ev.getY(0) + ev.getY(1)) / 2.0f);
    }

    /**
     * Angle in degrees, from -180 to 180, of the line from the second pointer to the first: first
     * at (0,100) and second at (0,0) give atan2(100, 0) = 90.
     */
    public float computeAngle(MotionEvent ev) {
        return (float) Math.toDegrees(Math.atan2(ev.getY(0) - ev.getY(1), ev.getX(0) - ev.getX(1)));
    }

    /**
     * Straight-line spacing of the first two pointers: offsets of 30 and 40 give 50. Callers use
     * it only once a second pointer is down.
     */
    public float computeDistance(MotionEvent ev) {
        float x = ev.getX(0) - ev.getX(1);
        float y = ev.getY(0) - ev.getY(1);
        return (float) Math.sqrt((x * x) + (y * y));
    }

    public boolean onTouch(View v, MotionEvent event) {
        boolean handled;
        ImageView view = (ImageView) v;

        boolean consumed = false;
        // While the transform detector is mid-gesture, the double-tap detector is skipped.
        handled = this.gestureHandler.isTransforming();
        if (!handled) {
            handled = this.gestureDetector.onTouchEvent(event);
        }
        // Masking strips the pointer index.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                System.out.println("touchhhhhh    downnnnn ");
                // Stickers after the first ignore touches on their transparent pixels
                if (this.index > 1) {
                    try {
                        this.imageView.buildDrawingCache();
                        // A pixel value of 0 is fully transparent; returning false on a down drops
                        // the whole gesture, so the view gets no more events until the next first
                        // touch.
                        if (this.imageView.getDrawingCache().getPixel((int) event.getX(), (int) event.getY()) == 0) {
                            return false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The drag starts from the matrix as it stands, so earlier moves are kept.
                this.savedMatrix.set(this.currentMatrix);
                this.startPoint.set(event.getX(), event.getY());
                this.touchMode = 1;
                this.pointerCoords = null;
                break;
            case MotionEvent.ACTION_UP:
                System.out.println("touchhhhhh    upppppp ");
                break;
            case MotionEvent.ACTION_MOVE:
                System.out.println("touchhhhhh    moveevvve");
                // Drag: a start at (100,100) and a finger now at (130,90) give a move of (30,-10)
                // from the saved matrix; rebuilding from savedMatrix each time keeps moves from
                // adding up twice.
                if (this.touchMode != 1) {
                    // With three or more fingers down the matrix is left as it is.
                    if (this.touchMode == 2 && event.getPointerCount() == 2) {
                        float newDistance = computeDistance(event);
                        this.currentMatrix.set(this.savedMatrix);
                        // Below 10 px the fingers are nearly together and scaling is skipped;
                        // otherwise a spacing of 200 at the start and 300 now gives 1.5 about the
                        // starting midpoint.
                        if (newDistance > 10.0f) {
                            float scale = newDistance / this.startDistance;
                            this.currentMatrix.postScale(scale, scale, this.midPoint.x, this.midPoint.y);
                        }
                        if (this.pointerCoords != null) {
                            // Rotation is the angle change since the second finger went down,
                            // about the view's centre.
                            this.currentMatrix.postRotate(computeAngle(event) - this.startAngle, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
                            break;
                        }
                    }
                } else {
                    this.currentMatrix.set(this.savedMatrix);
                    this.currentMatrix.postTranslate(event.getX() - this.startPoint.x, event.getY() - this.startPoint.y);
                    break;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                System.out.println("touchhhhhh    downnnnn 11111111");
                // The pinch starts from the matrix as dragged so far.
                this.savedMatrix.set(this.currentMatrix);
                this.startDistance = computeDistance(event);
                computeMidpoint(this.midPoint, event);
                this.touchMode = 2;
                this.pointerCoords = new float[4];
                this.pointerCoords[0] = event.getX(0);
                this.pointerCoords[1] = event.getX(1);
                this.pointerCoords[2] = event.getY(0);
                this.pointerCoords[3] = event.getY(1);
                // The start angle is what rotation is measured against.
                this.startAngle = computeAngle(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                System.out.println("touchhhhhh    upppppp 11111");
                // Lifting either finger ends the pinch without starting a drag, so the remaining
                // finger moves nothing until a new first touch.
                this.touchMode = 0;
                this.pointerCoords = null;
                break;
        }
        view.invalidate();
        // Every event, down and up included, triggers a redraw with the current matrix.
        this.activity.updatePreview(this.index, this.currentMatrix);
        // Short-circuit: when the double-tap detector or an active transform already handled the
        // event, the transform detector does not see it.
        if (handled || this.gestureHandler.handleTouch(view, event)) {
            consumed = true;
        }
        return consumed;
    }
}
