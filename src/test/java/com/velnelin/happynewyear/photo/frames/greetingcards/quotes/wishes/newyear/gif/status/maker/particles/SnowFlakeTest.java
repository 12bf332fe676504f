package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.particles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job 20: a flake moves, wraps at the edge and draws its bitmap on a canvas. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SnowFlakeTest {

    private static Bitmap flakeBitmap() {
        Bitmap source = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.WHITE);
        return source;
    }

    @Test
    public void flakeFallsWrapsAndDraws() {
        PlainFlake flake = new PlainFlake(flakeBitmap(), 100, 100);
        float startY = flake.getY();
        flake.update(true);
        assertTrue(flake.getY() > startY);

        float previousY = flake.getY();
        for (int i = 0; i < 1000 && flake.getY() >= previousY; i++) {
            previousY = flake.getY();
            flake.update(true);
        }
        assertTrue(previousY > 100);
        assertEquals(-flake.getBitmap().getHeight(), flake.getY(), 0.001f);

        Bitmap target = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        for (int i = 0; i < 30; i++) {
            flake.update(true);
        }
        flake.draw(canvas, new Paint());
        int x = (int) (flake.getX() + flake.getBitmap().getWidth() / 2) + 1;
        int y = (int) (flake.getY() + flake.getBitmap().getHeight() / 2) + 1;
        assertNotEquals(0, target.getPixel(Math.min(99, Math.max(0, x)), Math.min(99, Math.max(0, y))));
    }
}
