/* Plain stand-in for Google's AdMob SDK (not served here): no ad ever loads. */
package com.google.android.gms.ads;

import android.content.Context;

/** MobileAds under its short name. */
public class o {
    public static void b(Context context, String appId) {
    }
}
