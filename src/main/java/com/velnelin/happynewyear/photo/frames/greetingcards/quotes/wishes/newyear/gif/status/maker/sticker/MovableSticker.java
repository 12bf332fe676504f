/*
 * Base view for stickers that turns raw touches into drag, pinch-scale and rotate gestures and
 * taps on two corner controls. onTouchEvent records start values on the first or second finger
 * down. On each move it sets translation, scale and rotation from those values, so changes do not
 * build up step by step. Points are taken in the parent's coordinates, which stay fixed while the
 * view itself moves, scales and turns. Subclasses supply drawContent, and may override moveTo to
 * limit drags and report to send events further.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A view on the picture that one finger moves and two fingers scale and rotate. While selected it
 * shows a border with a delete control (top left) and an edit control (top right). Every gesture
 * is reported to the listener; a deleted sticker removes itself from its parent.
 */
public abstract class MovableSticker extends View {

    /** What the sticker views report. */
    public interface Listener {
        void onTouchDown(View view);
        void onTouchMove(View view);
        void onTouchUp(View view);
        void onScaleDown(View view);
        void onScaleMove(View view);
        void onScaleUp(View view);
        void onRotateDown(View view);
        void onRotateMove(View view);
        void onRotateUp(View view);
        void onDelete(View view);
        void onEdit(View view);
        /** Called when a gesture has ended. */
        void onActionComplete();
    }

    /**
     * Event codes that report switches on; DELETE and EDIT double as the values controlAt returns.
     */
    static final int TOUCH_DOWN = 0, TOUCH_MOVE = 1, TOUCH_UP = 2, SCALE_DOWN = 3, SCALE_MOVE = 4, SCALE_UP = 5,
            ROTATE_DOWN = 6, ROTATE_MOVE = 7, ROTATE_UP = 8, DELETE = 9, EDIT = 10;

    protected Listener listener;
    private boolean borderVisible;
    /**
     * Package fields so EditableSticker can lock the view and hide the controls.
     */
    boolean controlsVisible = true;
    boolean touchEnabled = true;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint editPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Side of the square hit area of each control, 24 dp; the circles drawn have this diameter.
     */
    private final int controlSize;
    /** The control a gesture started on (DELETE or EDIT), or -1. */
    private int pressedControl = -1;
    /** False after a two-finger gesture, until the next first finger comes down. */
    private boolean dragging;
    /**
     * Captured at the first finger down; drags are measured from them.
     */
    private float startX, startY, startTranslationX, startTranslationY;
    /**
     * Captured when the second finger lands; startDistance also flags a running two-finger gesture
     * and is set back to 0 when one of the two fingers lifts.
     */
    private float startDistance, startAngle, startScale, startRotation;

    public MovableSticker(Context context) {
        super(context);
        controlSize = DimensionUtils.dpToPx(context, 24);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(DimensionUtils.dpToPx(context, 2));
        borderPaint.setColor(Color.WHITE);
        deletePaint.setColor(Color.RED);
        editPaint.setColor(Color.BLUE);
    }

    public void setBorderVisibility(boolean visible) {
        borderVisible = visible;
        invalidate();
    }

    public boolean getBorderVisibility() {
        return borderVisible;
    }

    /** Places the view in its parent as the bounds say. */
    void place(StickerBounds bounds) {
        // Reuses the existing params when the view already has them, keeping the type its parent
        // gave.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(bounds.getWidth(), bounds.getHeight());
        }
        params.width = bounds.getWidth();
        params.height = bounds.getHeight();
        setLayoutParams(params);
        setX(bounds.getPosX());
        setY(bounds.getPosY());
        // Rotation is in degrees around the view's pivot, its centre by default.
        setRotation(bounds.getRotation());
    }

    /** Draws the sticker's own content into its bounds. */
    protected abstract void drawContent(Canvas canvas);

    @Override
    protected void onDraw(Canvas canvas) {
        drawContent(canvas);
        if (borderVisible) {
            // Drawn after the content so the border and controls stay on top.
            canvas.drawRect(0, 0, getWidth(), getHeight(), borderPaint);
            if (controlsVisible) {
                float r = controlSize / 2f;
                canvas.drawCircle(r, r, r, deletePaint);
                canvas.drawCircle(getWidth() - r, r, r, editPaint);
            }
        }
    }

    /** The control under the point (in view coordinates), or -1. */
    private int controlAt(float x, float y) {
        // The controls only take touches while they are drawn; both sit in a band controlSize tall
        // at the top.
        if (!borderVisible || !controlsVisible || y > controlSize) {
            return -1;
        }
        if (x < controlSize) {
            return DELETE;
        }
        // Example: width 200 and controlSize 66 give delete for x below 66 and edit for x above
        // 134, with no control between them.
        return x > getWidth() - controlSize ? EDIT : -1;
    }

    /** Reports one event to the listener. */
    protected void report(int event) {
        if (listener == null) {
            return;
        }
        switch (event) {
            case TOUCH_DOWN: listener.onTouchDown(this); break;
            case TOUCH_MOVE: listener.onTouchMove(this); break;
            case TOUCH_UP: listener.onTouchUp(this); break;
            case SCALE_DOWN: listener.onScaleDown(this); break;
            case SCALE_MOVE: listener.onScaleMove(this); break;
            case SCALE_UP: listener.onScaleUp(this); break;
            case ROTATE_DOWN: listener.onRotateDown(this); break;
            case ROTATE_MOVE: listener.onRotateMove(this); break;
            case ROTATE_UP: listener.onRotateUp(this); break;
            case DELETE: listener.onDelete(this); break;
            case EDIT: listener.onEdit(this); break;
        }
    }

    /** Moves the view by translation; EditableSticker keeps it inside its parent. */
    void moveTo(float translationX, float translationY) {
        setTranslationX(translationX);
        setTranslationY(translationY);
    }

    /** The point of pointer index in the parent's coordinates. */
    private float[] parentPoint(MotionEvent event, int index) {
        float[] point = {event.getX(index), event.getY(index)};
        // getMatrix holds the view's translation, scale and rotation, so this maps a local point
        // to where it appears; adding left and top moves it into the parent.
        getMatrix().mapPoints(point);
        point[0] += getLeft();
        point[1] += getTop();
        return point;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            // Returning false lets the touch reach the views beneath the locked sticker.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedControl = controlAt(event.getX(), event.getY());
                if (pressedControl != -1) {
                    // A press on a control starts no drag and reports no touch events.
                    return true;
                }
                float[] down = parentPoint(event, 0);
                startX = down[0];
                startY = down[1];
                startTranslationX = getTranslationX();
                startTranslationY = getTranslationY();
                dragging = true;
                report(TOUCH_DOWN);
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Skipped while a control is pressed, and for a third finger.
                if (event.getPointerCount() == 2 && pressedControl == -1) {
                    float[] a = parentPoint(event, 0);
                    float[] b = parentPoint(event, 1);
                    startDistance = (float) Math.hypot(b[0] - a[0], b[1] - a[1]);
                    startAngle = (float) Math.toDegrees(Math.atan2(b[1] - a[1], b[0] - a[0]));
                    startScale = getScaleX();
                    startRotation = getRotation();
                    // Stops the drag, so lifting one finger later does not make the sticker jump
                    // to the remaining finger measured from the old start.
                    dragging = false;
                    report(SCALE_DOWN);
                    report(ROTATE_DOWN);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedControl != -1) {
                    return true;
                }
                // A startDistance of 0, after a lift or when both fingers landed on one point,
                // keeps the division below from running.
                if (event.getPointerCount() >= 2 && startDistance > 0) {
                    float[] a = parentPoint(event, 0);
                    float[] b = parentPoint(event, 1);
                    // Example: fingers 200 px apart at the start and now 300 px, with startScale
                    // 1, give scale 1.5; the change in angle adds to startRotation the same way.
                    float scale = startScale * (float) Math.hypot(b[0] - a[0], b[1] - a[1]) / startDistance;
                    setScaleX(scale);
                    setScaleY(scale);
                    setRotation(startRotation + (float) Math.toDegrees(Math.atan2(b[1] - a[1], b[0] - a[0])) - startAngle);
                    report(SCALE_MOVE);
                    report(ROTATE_MOVE);
                } else if (dragging) {
                    float[] now = parentPoint(event, 0);
                    moveTo(startTranslationX + now[0] - startX, startTranslationY + now[1] - startY);
                    report(TOUCH_MOVE);
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerCount() == 2 && startDistance > 0) {
                    startDistance = 0;
                    report(SCALE_UP);
                    report(ROTATE_UP);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (pressedControl != -1) {
                    int control = pressedControl;
                    pressedControl = -1;
                    // The control fires only if the finger is still over it when lifted, so
                    // sliding off cancels the press.
                    if (controlAt(event.getX(), event.getY()) == control) {
                        report(control);
                        // The delete is reported before the view leaves its parent, so the
                        // listener still sees it attached.
                        if (control == DELETE && getParent() != null) {
                            ((ViewGroup) getParent()).removeView(this);
                        }
                    }
                } else {
                    report(TOUCH_UP);
                    // A finished drag or pinch selects the sticker by showing its border.
                    setBorderVisibility(true);
                }
                if (listener != null) {
                    // Sent after every last-finger lift, whether a control, a drag or a pinch
                    // ended.
                    listener.onActionComplete();
                }
                return true;
            default:
                return true;
        }
    }
}
