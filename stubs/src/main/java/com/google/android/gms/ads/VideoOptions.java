/* Plain stand-in for Google's AdMob SDK (not served here): no ad ever loads. */
package com.google.android.gms.ads;

public class VideoOptions {

    /**
     * Offers no options, unlike the SDK's builder with setStartMuted.
     */
    public static class Builder {
        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
