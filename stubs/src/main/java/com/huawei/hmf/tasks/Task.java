/*
 * Stand-in for Huawei ML Kit (HMS Core tasks), which is not served: a plain stand-in for the
 * segmentation result's task. The work is already done when the task is made; each listener gets
 * the outcome on the main thread, after the caller's code has run.
 */
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * Has no getResult, isSuccessful or getException, unlike the library's Task.
 */
public class Task<T> {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final T result;
    private final Exception error;

    public Task(T result, Exception error) {
        this.result = result;
        this.error = error;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        if (error == null) {
            mainHandler.post(() -> listener.onSuccess(result));
        }
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (error != null) {
            mainHandler.post(() -> listener.onFailure(error));
        }
        return this;
    }
}
