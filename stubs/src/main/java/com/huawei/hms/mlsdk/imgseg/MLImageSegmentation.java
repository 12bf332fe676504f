/*
 * Stand-in for Huawei ML Kit image segmentation, which is not served: a plain stand-in. The
 * result holds the foreground only.
 */
package com.huawei.hms.mlsdk.imgseg;

import android.graphics.Bitmap;

/**
 * Has no getMasks or getOriginal, unlike the library's result.
 */
public class MLImageSegmentation {
    private final Bitmap foreground;

    MLImageSegmentation(Bitmap foreground) {
        this.foreground = foreground;
    }

    public Bitmap getForeground() {
        return foreground;
    }
}
