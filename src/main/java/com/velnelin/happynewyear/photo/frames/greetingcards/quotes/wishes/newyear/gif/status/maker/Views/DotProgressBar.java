/*
 * Draws DOTS evenly spaced circles and moves the white one along with a runnable that reposts
 * itself. It starts when the view attaches to a window and is removed when the view detaches, so
 * the cycle runs only while attached. The runnable advances lit and invalidates; onDraw reads lit
 * to choose which dot is white.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots in which one dot at a time is lit, moving along while the view is shown.
 */
public class DotProgressBar extends View {

    private static final int DOTS = 3;
    private static final long STEP_MILLIS = 300;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int lit;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            // With three dots, lit runs 0, 1, 2, 0, … and the modulo wraps it back to the first
            // dot.
            lit = (lit + 1) % DOTS;
            invalidate();
            // Reposting itself keeps the cycle going every STEP_MILLIS until removeCallbacks drops
            // the pending post.
            postDelayed(this, STEP_MILLIS);
        }
    };

    public DotProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(step, STEP_MILLIS);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this, the runnable would keep reposting and invalidating after the view has left
        // the window.
        removeCallbacks(step);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each dot gets a cell one third of the width. For a 300 x 60 px view: cell 100, radius
        // min(100, 60) / 4 = 15, centres at x = 50, 150, 250 and y = 30.
        float cell = getWidth() / (float) DOTS;
        float radius = Math.min(cell, getHeight()) / 4f;
        for (int i = 0; i < DOTS; i++) {
            paint.setColor(i == lit ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(cell * i + cell / 2f, getHeight() / 2f, radius, paint);
        }
    }
}
