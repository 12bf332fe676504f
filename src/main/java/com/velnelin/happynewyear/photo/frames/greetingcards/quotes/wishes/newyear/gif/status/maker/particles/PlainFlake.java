/*
 * Animates one flake sprite at full opacity, since draw passes a null Paint and no shared alpha
 * state is involved. The constructor picks a random speed, scale, drift and start column across
 * the whole width. update moves it down or up by its speed plus sideways drift. It wraps the flake
 * to the opposite edge with x back at its start column. chase moves it by a step that shrinks on
 * each call and clears held once that step falls under 1.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.particles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.AppUtils;

import java.util.Random;

public class PlainFlake {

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

    public PlainFlake(Bitmap bitmap, int screenHeight, int screenWidth) {
        Random rnd = new Random();
        speed = (1 + rnd.nextFloat() * 5);

        float scale = rnd.nextFloat() * 0.3f;

        // Scale from [0, 0.3) becomes 0.1 at or below 0.2, so sprites are either 0.1 or between
        // 0.2 and 0.3 of the source.
        if (scale <= 0.2) {
            scale = 0.1f;
        }

        this.scaledWidth = (int) (bitmap.getWidth() * scale);
        this.scaledHeight = (int) (bitmap.getHeight() * scale);

        // Truncation gives 0 for small sources: a 5-pixel bitmap at 0.1 is 0.5, which becomes 0,
        // so a quarter of the source size is used instead.
        if (scaledWidth == 0 || scaledHeight == 0){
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
        // Values from 1.5 up are shifted down by 3, so driftX spans [-1.5, 1.5).
        driftX = rnd.nextFloat() * 3;

        if (driftX >= 1.5) {
            driftX = driftX - 3;
        }
    }

    public void draw(Canvas canvas, Paint paint) {
        // Half the sprite size is added using integer division, so a 25-pixel sprite is drawn 12
        // pixels right of x and below y.
        float drawX = x + bitmap.getWidth() / 2;
        float drawY = y + bitmap.getHeight() / 2;
        canvas.drawBitmap(bitmap, drawX, drawY, null);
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

            // The sprite's top has passed the screen height plus its own height; it reappears just
            // above the top edge at y = -height.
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
