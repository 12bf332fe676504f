/*
 * Stand-in for SimpleCropView's load callback (SimpleCropView is not served): told whether
 * CropImageView could load an image.
 */
package com.isseiaoki.simplecropview.callback;

public interface LoadCallback {
    void onSuccess();

    void onError(Throwable e);
}
