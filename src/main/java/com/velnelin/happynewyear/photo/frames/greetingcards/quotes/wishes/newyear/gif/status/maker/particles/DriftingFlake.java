/*
 * Animates one flake sprite that moves in either vertical direction. The constructor picks a
 * random speed, size, drift and start column; update moves it by speed and drift and wraps it to
 * the opposite edge. chase nudges it by a shrinking step and clears held once that step decays.
 * Every instance draws through one static Paint.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.particles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.AppUtils;

import java.util.Random;

public class DriftingFlake {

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
    /**
     * Static, so one Paint serves every DriftingFlake; each constructor resets its alpha to 255,
     * and that alpha applies to all of them.
     */
    static Paint sharedPaint = new Paint();

    public DriftingFlake(Bitmap bitmap, int screenHeight, int screenWidth) {
        Random rnd = new Random();
        speed = (1 + rnd.nextFloat() * 5);

        float scale = rnd.nextFloat() * 0.4f;

        // nextFloat() * 0.4 lies in [0, 0.4), so anything up to 0.3 becomes 0.2 and scale ends up
        // either 0.2 or above 0.3.
        if (scale <= 0.3) {
            scale = 0.2f;
        }
        this.scaledWidth = (int) (bitmap.getWidth() * scale);
        this.scaledHeight = (int) (bitmap.getHeight() * scale);

        if (scaledWidth == 0 || scaledHeight == 0) {
            scaledWidth = bitmap.getWidth() / 4;
            scaledHeight = bitmap.getHeight() / 4;
        }

        // The bitmap is halved once more, so a 200-pixel source at scale 0.2 gives scaledWidth 40
        // and a 20-pixel sprite.
        this.bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth / 2, scaledHeight / 2,
                true);

        // An integer third plus a random third keeps the start column in the middle band; width
        // 1080 gives 360 up to just under 720.
        resetX = (screenWidth / 3) + rnd.nextFloat() * screenWidth / 3.0f;
        x = resetX;
        y = -this.bitmap.getHeight();
        resetY = screenHeight + this.bitmap.getHeight();
        step = 8;
        held = false;
        driftX = rnd.nextFloat() * 3;

        // Shifts [1.5, 3) down to [-1.5, 0), so driftX spans [-1.5, 1.5) and flakes lean either
        // way; 2.1 becomes -0.9.
        if (driftX >= 1.5) {
            driftX = driftX - 3;
        }

        sharedPaint.setAlpha(alpha);

    }

    public void draw(Canvas canvas, Paint paint) {
        canvas.drawBitmap(bitmap, x - 50, y, sharedPaint);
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
     * Moves the flake one step and wraps it around once it leaves the area.
     *
     * @param backwards true to move downwards, false to move upwards
     */
    public void update(boolean backwards) {
        if (backwards) {

            y += speed;
            x += driftX;

            // resetY is the screen height plus the sprite height, so the flake wraps only once it
            // has fully left the bottom edge.
            if (y >= resetY) {
                y = -bitmap.getHeight();
                x = resetX;
            }

        } else {

            y -= speed;
            x += driftX;

            if (y <= -bitmap.getHeight()) {
                y = resetY;
                x = resetX;
            }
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
