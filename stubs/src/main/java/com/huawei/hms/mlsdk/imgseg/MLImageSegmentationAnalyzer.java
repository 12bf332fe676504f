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

/**
 * Has no stop or synchronous analyseFrame, unlike the library's analyzer.
 */
public class MLImageSegmentationAnalyzer {
    /** Largest difference in any channel that still counts as the border colour. */
    private static final int TOLERANCE = 40;

    /**
     * The cut-out runs on the caller's thread before the task exists, whereas the library analyses
     * in the background.
     */
    public Task<MLImageSegmentation> asyncAnalyseFrame(MLFrame frame) {
        try {
            return new Task<>(new MLImageSegmentation(cutOut(frame.readBitmap())), null);
        } catch (RuntimeException e) {
            return new Task<>(null, e);
        }
    }

    private static Bitmap cutOut(Bitmap image) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        // Mean colour of the outermost rows and columns.
        long redSum = 0, greenSum = 0, blueSum = 0;
        int borderCount = 0;
        for (int i = 0; i < pixels.length; i++) {
            int x = i % width, y = i / width;
            if (x == 0 || y == 0 || x == width - 1 || y == height - 1) {
                redSum += Color.red(pixels[i]);
                greenSum += Color.green(pixels[i]);
                blueSum += Color.blue(pixels[i]);
                borderCount++;
            }
        }
        int borderRed = (int) (redSum / borderCount), borderGreen = (int) (greenSum / borderCount), borderBlue = (int) (blueSum / borderCount);
        for (int i = 0; i < pixels.length; i++) {
            if (Math.abs(Color.red(pixels[i]) - borderRed) <= TOLERANCE && Math.abs(Color.green(pixels[i]) - borderGreen) <= TOLERANCE
                    && Math.abs(Color.blue(pixels[i]) - borderBlue) <= TOLERANCE) {
                pixels[i] = Color.TRANSPARENT;
            }
        }
        Bitmap foreground = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        foreground.setPixels(pixels, 0, width, 0, 0, width, height);
        return foreground;
    }
}
