/*
 * Animates one rising flake whose size the caller can fix: flakeSize 1, 2 or 3 gives scale 0.1,
 * 0.2 or 0.3, and 0 picks a random scale. update lifts it by its speed and shifts it by its drift,
 * whatever the backwards flag says. It wraps the flake back below the bottom edge at its start
 * column. draw uses the Paint passed in, so transparency is up to the caller. chase moves the
 * flake by a decaying step and clears held when that step drops under 1.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.particles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.AppUtils;

import java.util.Random;

public class ScaledFlake {

    private Bitmap bitmap;
    private boolean held;
    private float speed;
    private float driftX;
    private float x, y;
    private float resetX;
    private int resetY;
    private float step;
    private int scaledWidth;
    private int scaledHeight;
    float scale;

    public ScaledFlake(Bitmap bitmap, int screenHeight, int screenWidth,
                       int flakeSize) {
        Random rnd = new Random();
        // Speed lies in [1, 11) pixels per update.
        speed = (1 + rnd.nextFloat() * 10);

        // Any other flakeSize leaves scale at its default 0, so both scaled sizes become 0 and the
        // quarter-size fallback below applies.
        if (flakeSize == 1) {
            scale = 0.1f;
        } else if (flakeSize == 2) {
            scale = 0.2f;
        } else if (flakeSize == 3) {
            scale = 0.3f;
        } else if (flakeSize == 0) {
            scale = rnd.nextFloat() * 0.4f;
            // The random scale lies in [0, 0.4); values at or below 0.01 become 0.2.
            if (scale <= 0.01) {
                scale = 0.2f;
            }
        }

        this.scaledWidth = (int) (bitmap.getWidth() * scale);
        this.scaledHeight = (int) (bitmap.getHeight() * scale);

        if (scaledWidth == 0 || scaledHeight == 0) {
            scaledWidth = bitmap.getWidth() / 4;
            scaledHeight = bitmap.getHeight() / 4;
        }

        this.bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight,
                true);

        // 1/3 + 1/3 means we only use center of screen
        resetX = (screenWidth / 3) + rnd.nextFloat() * screenWidth / 3.0f;
        x = resetX;
        y = -this.bitmap.getHeight();
        resetY = screenHeight + this.bitmap.getHeight();
        step = 8;
        held = false;
        driftX = rnd.nextFloat() * 3;

        // Shifts [1.5, 3) down to [-1.5, 0), so driftX spans [-1.5, 1.5); 2.1 becomes -0.9.
        if (driftX >= 1.5) {
            driftX = driftX - 3;
        }
    }

    public void draw(Canvas canvas, Paint paint) {
        canvas.drawBitmap(bitmap, x, y, paint);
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

        // resetY is the screen height plus the sprite height, so the flake restarts just below the
        // bottom edge.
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
}
