/*
 * Animates one flake that only rises. Each update lifts it by its speed, shifts it by its drift
 * and steps its fade, and wraps it to the bottom once it has left the top. The fade writes a
 * per-instance alpha counter into a static Paint shared by all FadingFlake objects. At draw time
 * that paint holds whichever value any flake wrote last. chase moves the flake by a decaying step
 * and also steps the fade; it clears held after the step decays.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.particles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.AppUtils;

import java.util.Random;

public class FadingFlake {

    private Bitmap bitmap;
    private boolean held;
    int alpha = 255;
    private float speed;
    private float driftX;
    private float x, y;
    private float resetX;
    private int resetY;
    private float step;
    private int scaledWidth;
    private int scaledHeight;
    static Paint sharedPaint = new Paint();

    public FadingFlake(Bitmap bitmap, int screenHeight, int screenWidth) {
        Random rnd = new Random();
        // Speed lies in [1, 7) pixels per update.
        speed = (1 + rnd.nextFloat() * 6);

        float scale = rnd.nextFloat() * 0.4f;

        // Only scales at or under 0.01 are lifted to 0.1; the rest of [0, 0.4) stays as drawn.
        if (scale <= 0.01) {
            scale = 0.1f;
        }
        this.scaledWidth = (int) (bitmap.getWidth() * scale);
        this.scaledHeight = (int) (bitmap.getHeight() * scale);
        // Truncation can give 0 pixels for small bitmaps, so fall back to a quarter of the source
        // size, as the other flakes do.
        if (scaledWidth == 0 || scaledHeight == 0) {
            scaledWidth = bitmap.getWidth() / 4;
            scaledHeight = bitmap.getHeight() / 4;
        }
        this.bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight,
                true);

        resetX = rnd.nextFloat() * screenWidth;
        x = resetX;
        y = -this.bitmap.getHeight();
        resetY = screenHeight + this.bitmap.getHeight();
        step = 8;
        held = false;
        driftX = rnd.nextFloat() * 4;

        // nextFloat() * 4 is in [0, 4); values from 1 up drop by 3, so driftX ends in [-2, 1), and
        // 2.5 becomes -0.5.
        if (driftX >= 1.0) {
            driftX = driftX - 3;
        }

        sharedPaint.setAlpha(255);
    }

    public void draw(Canvas canvas, Paint paint) {
        canvas.drawBitmap(bitmap, x, y, sharedPaint);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void sync() {
        int value = AppUtils.syncValue;
    }

    public void setHeld(boolean held) {
        this.held = held;
    }

    /**
     * Moves the flake up and sideways, wrapping it back to the bottom once it leaves the top.
     *
     * @param backwards unused
     */
    public void update(boolean backwards) {
        y -= speed;
        x += driftX;

        updateAlpha();

        // resetY is the screen height plus the sprite height, so a wrapped flake restarts just
        // below the bottom edge and at its original column.
        if (y <= -bitmap.getHeight()) {
            y = resetY;
            x = resetX;
        }
    }

    public void chase(float toX, float toY) {


        float centreX = x + bitmap.getWidth() / 2.0f;
        float centreY = y + bitmap.getHeight() / 2.0f;

        if (centreX <= toX) {
            x -= step;
            if (centreY <= toY) {
                y -= step;
            } else {
                y += step;
            }
        } else {
            x += step;

            if (centreY <= toY) {
                y -= step;
            } else {
                y += step;
            }
        }

        updateAlpha();

        // Starting at 8, twenty calls of 0.9 bring step to about 0.97, so held is cleared on the
        // twentieth chase call.
        step *= 0.9;

        //lose the hold
        if (step < 1) {
            step = 8;
            held = false;
        }
    }

    public boolean isHeld() {
        return held;
    }

    /**
     * Applies the current alpha to the shared paint and lowers it by 15, restarting at 255.
     */
    public void updateAlpha() {
        if (x <= resetY) {

            sharedPaint.setAlpha(alpha);
            alpha = alpha - 15;
            // Starting from 255 in steps of 15, the paint gets 255, 240 and so on down to 15. The
            // next decrement reaches 0 and restarts at 255, which gives a 17-value cycle.
            if (alpha <= 0) {
                alpha = 255;
            }
        }

       else {

            sharedPaint.setAlpha(alpha);
            alpha = alpha - 15;
            if (alpha <= 0) {
                alpha = 255;
            }
        }

    }
}
