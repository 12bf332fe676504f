/* Stand-in for SimpleCropView's Utils (SimpleCropView is not served). */
package com.isseiaoki.simplecropview.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Utils {

    /** The image Uri that a picker's result carries. */
    public static Uri ensureUriPermission(Context context, Intent data) {
        // Takes no persistable permission, unlike the library.
        return data.getData();
    }
}
