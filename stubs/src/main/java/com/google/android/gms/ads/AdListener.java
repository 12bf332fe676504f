/* Plain stand-in for Google's AdMob SDK (not served here): no ad ever loads. */
package com.google.android.gms.ads;

/** Load and show events; the stand-in never fires any. */
public abstract class AdListener {
    /**
     * Unlike the SDK's AdListener, this one has no onAdOpened or onAdClicked.
     */
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }
}
