/* Plain stand-in for Google's AdMob SDK (not served here): no ad ever loads. */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/** The native ad under its short name. */
public abstract class b_2 {

    public abstract static class b_3 {
        public abstract Drawable a();
    }
}
