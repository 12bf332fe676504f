/*
 * Draws a horizontal gradient bar with a ring thumb and turns a touch position into a colour.
 * colorAt blends neighbouring stops of COLORS linearly in every channel, like the evenly spaced
 * LinearGradient that paints the bar, so the reported colour matches the one drawn under the
 * thumb. A touch clamps the thumb to the view's width, redraws it, and reports the colour with its
 * alpha split out.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A colour bar: from transparent at its left end through black, white and the hues. Touching or
 * dragging along it reports the colour under the finger as onColorChanged(alpha, color, color).
 */
public class NewColorSeekBar extends View {

    public interface OnColorChangeListener {
        void onColorChanged(int alpha, int color, int sameColor);
    }

    /**
     * Nine evenly spaced stops make eight segments. The first stop is fully transparent, so the
     * first segment only ramps alpha: halfway through it the colour is alpha 128 with RGB 0.
     */
    private static final int[] COLORS = {Color.TRANSPARENT, Color.BLACK, Color.WHITE, Color.RED, Color.YELLOW,
            Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA};

    private OnColorChangeListener listener;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float thumbX;

    public NewColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setStrokeWidth(4);
        thumbPaint.setColor(Color.WHITE);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    /** The colour at fraction (0 to 1) of the bar. */
    static int colorAt(float fraction) {
        // Clamps the fraction, then scales it to the range 0 to 8: 0.3 gives position 2.4, which
        // is 40% of the way from WHITE to RED.
        float position = Math.max(0, Math.min(1, fraction)) * (COLORS.length - 1);
        // Caps the segment at 7, so fraction 1 gives blend 1 in the last segment instead of
        // reading past the final stop.
        int index = Math.min((int) position, COLORS.length - 2);
        float blend = position - index;
        int from = COLORS[index], to = COLORS[index + 1];
        return Color.argb(Math.round(Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * blend),
                Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * blend),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * blend),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * blend));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The shader spans the new width; barPaint has no shader until the first size change.
        barPaint.setShader(new LinearGradient(0, 0, w, 0, COLORS, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bar fills the middle half of the height. The ring's radius is half the height minus
        // 2, so its 4 px stroke ends exactly at the view's edge.
        canvas.drawRect(0, getHeight() / 4f, getWidth(), getHeight() * 3 / 4f, barPaint);
        canvas.drawCircle(thumbX, getHeight() / 2f, getHeight() / 2f - 2, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Clamping holds the thumb at 0 or at the full width when a drag goes past either end.
            thumbX = Math.max(0, Math.min(getWidth(), event.getX()));
            invalidate();
            int color = colorAt(thumbX / getWidth());
            if (listener != null) {
                listener.onColorChanged(Color.alpha(color), color, color);
            }
        }
        // Returning true for every event, DOWN included, lets the view keep receiving the MOVE
        // events that follow.
        return true;
    }
}
