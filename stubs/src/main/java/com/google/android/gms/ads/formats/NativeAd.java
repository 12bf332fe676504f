/* Plain stand-in for Google's AdMob SDK (not served here): no ad ever loads. */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    /**
     * Has no getUri or getScale, unlike the SDK's image.
     */
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
