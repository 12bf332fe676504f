/*
 * Stand-in for Huawei ML Kit (HMS Core tasks), which is not served: a plain stand-in.
 */
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
