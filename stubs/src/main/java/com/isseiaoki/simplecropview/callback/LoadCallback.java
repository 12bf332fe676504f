package com.isseiaoki.simplecropview.callback;

/**
 * Stand-in for SimpleCropView's load callback (SimpleCropView is not served): told whether
 * CropImageView could load an image.
 */
public interface LoadCallback {
    void onSuccess();

    void onError(Throwable e);
}
