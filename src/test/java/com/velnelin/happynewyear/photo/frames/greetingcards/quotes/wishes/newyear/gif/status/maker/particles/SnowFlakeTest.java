/*
 * Checks the flake types against a real native canvas, so drawn pixels can be read back.
 * PlainFlake is updated until it wraps and then drawn; AlphaFlake, still above its area, must draw
 * nothing visible; FadingFlake must always keep a bitmap with some height.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.particles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A flake moves, wraps at the edge and draws its bitmap on a canvas. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SnowFlakeTest {

    @Test
    public void flakeFallsWrapsAndDraws() {
        Bitmap source = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.WHITE);
        // A white 40 by 40 source falls in a 100 by 100 area, so any pixel the flake draws reads
        // back as white.
        PlainFlake flake = new PlainFlake(source, 100, 100);
        float startX = flake.getX();
        float startY = flake.getY();
        flake.update(true);
        assertTrue(flake.getY() > startY);

        float previousY = flake.getY();
        // Updates until y stops growing, which marks the wrap. The loop is capped at 1000 steps so
        // a flake that never wraps fails the test instead of hanging.
        for (int i = 0; i < 1000 && flake.getY() >= previousY; i++) {
            previousY = flake.getY();
            flake.update(true);
        }
        // The last y before the wrap was near the bottom, and the wrap brings both x and y back to
        // their starting values.
        assertTrue(previousY > 90);
        assertEquals(startY, flake.getY(), 0.001f);
        assertEquals(startX, flake.getX(), 0.001f);

        Bitmap target = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        // The 50, 50 translation moves the drawing, so the expected pixel, just inside the drawn
        // bitmap, is offset by it.
        canvas.translate(50, 50);
        flake.draw(canvas, new Paint());
        int half = flake.getBitmap().getWidth() / 2;
        assertEquals(Color.WHITE, target.getPixel((int) startX + half + 51, 50 - flake.getBitmap().getHeight() / 2 + 1));
    }

    @Test
    public void alphaFlakeDrawsWithItsFadeAndFadingFlakeTakesATinyBitmap() {
        Bitmap source = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.WHITE);
        AlphaFlake flake = new AlphaFlake(source, 100, 100);
        flake.updateAlpha(); // still above the area, so faded out
        Bitmap target = Bitmap.createBitmap(110, 110, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        // Every one of the 110 by 110 pixels must have zero alpha, so the faded flake drew nothing
        // visible.
        canvas.translate(0, 100);
        flake.draw(canvas, new Paint());
        int[] pixels = new int[110 * 110];
        target.getPixels(pixels, 0, 110, 0, 0, 110, 110);
        for (int pixel : pixels) {
            assertEquals(0, Color.alpha(pixel));
        }

        // Built twenty times over. Even from a source only 4 pixels high, every flake's bitmap
        // must keep a positive height.
        for (int i = 0; i < 20; i++) {
            assertTrue(new FadingFlake(Bitmap.createBitmap(40, 4, Bitmap.Config.ARGB_8888), 100, 100).getBitmap().getHeight() > 0);
        }
    }
}
