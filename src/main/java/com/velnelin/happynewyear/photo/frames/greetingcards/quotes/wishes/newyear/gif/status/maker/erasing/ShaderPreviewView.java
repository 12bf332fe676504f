/*
 * updatePreview stores the paints and brush shape and requests a redraw. onDraw paints a 70 dp
 * circle with shaderPaint, a 2 dp white ring, and the brush outline in linePaint, brushRadius px
 * from the centre. Nothing draws before updatePreview supplies a shaderPaint, or while
 * EraserView.touchActive is false. The window therefore disappears only when something invalidates
 * this view after the touch ends.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.erasing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The eraser's magnifier: a round window at the top left or top right of the editing area showing
 * the enlarged area under the brush, with the brush outline in its centre. It shows while a finger
 * is down (EraserView.touchActive).
 */
public class ShaderPreviewView extends View {
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint shaderPaint;
    private Paint linePaint;
    private int brushRadius;
    private boolean onLeft;
    private boolean squareBrush;

    public ShaderPreviewView(Context context) {
        super(context);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        // The white ring is 2 dp wide at any screen density.
        framePaint.setStrokeWidth(ImageUtils.dpToPx(context, 2));
    }

    /**
     * shaderPaint already maps the area under the brush to the window's centre: 75 dp from the
     * top, and 75 dp from the left edge when onLeft, else from the right edge of the screen.
     * erasing tells whether the call comes with a brush event; the window itself follows
     * EraserView.touchActive.
     */
    public void updatePreview(Paint shaderPaint, Paint linePaint, int brushRadius, boolean erasing, boolean onLeft, boolean squareBrush) {
        this.shaderPaint = shaderPaint;
        // The paints are kept by reference, so later changes the caller makes to them show at the
        // next redraw.
        this.linePaint = linePaint;
        this.brushRadius = brushRadius;
        this.onLeft = onLeft;
        this.squareBrush = squareBrush;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // touchActive is read at draw time, not stored, so it must already be up to date whenever
        // this view redraws.
        if (shaderPaint == null || !EraserView.touchActive) {
            return;
        }
        float centreOffset = ImageUtils.dpToPx(getContext(), 75);
        // The right-hand position is measured from the screen width, not this view's width. On a
        // 1080 px screen at density 3, the offset is 225 px and cx is 855.
        float cx = onLeft ? centreOffset : getResources().getDisplayMetrics().widthPixels - centreOffset;
        float cy = centreOffset;
        // A 70 dp radius inside a 75 dp centre offset leaves a 5 dp gap to the top and side edges.
        float radius = ImageUtils.dpToPx(getContext(), 70);
        canvas.drawCircle(cx, cy, radius, shaderPaint);
        canvas.drawCircle(cx, cy, radius, framePaint);
        // The square brush is outlined as a 2 × brushRadius square around the centre, the same
        // extent as the circle.
        if (squareBrush) {
            canvas.drawRect(cx - brushRadius, cy - brushRadius, cx + brushRadius, cy + brushRadius, linePaint);
        } else {
            canvas.drawCircle(cx, cy, brushRadius, linePaint);
        }
    }
}
