/*
 * Stand-in for Huawei ML Kit image segmentation, which is not served: a plain stand-in that finds
 * the foreground by a simple rule instead of a model. The colour of the image's border is taken as
 * the background: every pixel close to it becomes transparent and the rest stay as they are.
 */
package com.huawei.hms.mlsdk.imgseg;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.common.MLFrame;

public class MLImageSegmentationAnalyzer {
    /** Largest difference in any channel that still counts as the border colour. */
    private static final int TOLERANCE = 40;

    public Task<MLImageSegmentation> asyncAnalyseFrame(MLFrame frame) {
        try {
            return new Task<>(new MLImageSegmentation(cutOut(frame.readBitmap())), null);
        } catch (RuntimeException e) {
            return new Task<>(null, e);
        }
    }

    private static Bitmap cutOut(Bitmap image) {
        int w = image.getWidth();
        int h = image.getHeight();
        int[] px = new int[w * h];
        image.getPixels(px, 0, w, 0, 0, w, h);
        // Mean colour of the outermost rows and columns.
        long r = 0, g = 0, b = 0;
        int n = 0;
        for (int i = 0; i < px.length; i++) {
            int x = i % w, y = i / w;
            if (x == 0 || y == 0 || x == w - 1 || y == h - 1) {
                r += Color.red(px[i]);
                g += Color.green(px[i]);
                b += Color.blue(px[i]);
                n++;
            }
        }
        int br = (int) (r / n), bg = (int) (g / n), bb = (int) (b / n);
        for (int i = 0; i < px.length; i++) {
            if (Math.abs(Color.red(px[i]) - br) <= TOLERANCE && Math.abs(Color.green(px[i]) - bg) <= TOLERANCE
                    && Math.abs(Color.blue(px[i]) - bb) <= TOLERANCE) {
                px[i] = Color.TRANSPARENT;
            }
        }
        Bitmap foreground = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        foreground.setPixels(px, 0, w, 0, 0, w, h);
        return foreground;
    }
}
