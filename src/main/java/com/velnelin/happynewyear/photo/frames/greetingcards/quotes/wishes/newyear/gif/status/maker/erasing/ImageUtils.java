/*
 * Static bitmap helpers for the eraser: dp-to-px by display density, fitting a bitmap into a box
 * while keeping its aspect ratio, filling a bitmap with a repeating drawable, and cutting a
 * drawable to a centred circle. The drawable helpers decode the resource again on every call, and
 * each returns a freshly drawn ARGB_8888 bitmap.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.erasing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Bitmap and size helpers for the eraser.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    public static int dpToPx(Context context, int dp) {
        // The result is rounded to the nearest pixel, e.g. 75 dp at density 2.625 is 196.875,
        // giving 197 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Scales up or down to the largest size that fits width x height, keeping the aspect ratio.
     * Returns null when that size is empty.
     */
    public static Bitmap scaleToFit(Bitmap bitmap, int width, int height) {
        // The smaller ratio keeps both sides inside the box. For 1000 x 500 into 400 x 400, the
        // ratios are 0.4 and 0.8, so 0.4 is used and the result is 400 x 200.
        float ratio = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        int w = Math.round(bitmap.getWidth() * ratio);
        int h = Math.round(bitmap.getHeight() * ratio);
        // A zero target side gives a ratio of 0 and a 0 px side. Returning null here avoids
        // createScaledBitmap, which throws for a size below 1.
        if (w < 1 || h < 1) {
            return null;
        }
        // filter = true smooths the pixels when the size changes.
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /**
     * A width x height bitmap covered with the drawable's image repeated, e.g. the checkerboard
     * that shows through erased pixels.
     */
    public static Bitmap createTiledBitmap(Context context, int resId, int width, int height) {
        Paint paint = new Paint();
        // REPEAT on both axes tiles the image from the canvas origin, so the pattern starts at the
        // top-left corner.
        paint.setShader(new BitmapShader(BitmapFactory.decodeResource(context.getResources(), resId),
                Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        Bitmap tiled = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(tiled).drawRect(0, 0, width, height, paint);
        return tiled;
    }

    /**
     * The drawable's image cut to its largest centred circle, transparent outside it.
     */
    public static Bitmap makeCircleBitmap(Context context, int resId) {
        Bitmap source = BitmapFactory.decodeResource(context.getResources(), resId);
        int size = Math.min(source.getWidth(), source.getHeight());
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Shifts the source so its centred square lines up with the output. For a 300 x 200
        // source, size is 200, so the shift is -50 in x and 0 in y.
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // Anti-aliasing softens the circle's edge. Pixels outside the circle stay transparent
        // because a new ARGB_8888 bitmap starts fully transparent.
        new Canvas(circle).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return circle;
    }
}
