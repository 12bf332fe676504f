/* Plain stand-in for Google's AdMob SDK (not served here): no ad ever loads. */
package com.google.android.gms.ads.formats;

/** The unified native ad under its short name. */
public abstract class j_2 extends UnifiedNativeAd {

    public interface a_2 {
        void d(j_2 ad);
    }
}
