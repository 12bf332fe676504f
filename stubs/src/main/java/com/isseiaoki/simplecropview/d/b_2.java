/*
 * Stand-in for SimpleCropView's picker helper (SimpleCropView is not served), under the name
 * the app calls it.
 */
package com.isseiaoki.simplecropview.d;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class b_2 {

    /** The image Uri that a picker's result carries. */
    public static Uri d(Context context, Intent data) {
        return data.getData();
    }
}
