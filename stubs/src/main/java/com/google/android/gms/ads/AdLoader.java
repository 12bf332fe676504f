/* Plain stand-in for Google's AdMob SDK (not served here): no ad ever loads. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/** Loads native ads: a load never delivers an ad and never reports a failure. */
public class AdLoader {

    public void loadAd(AdRequest request) {
    }

    public void loadAds(AdRequest request, int count) {
    }

    /** Whether a load is running. */
    public boolean isLoading() {
        return false;
    }

    public static class Builder {
        /**
         * The builder ignores the ad unit id, listeners and options, whereas the SDK's builder
         * keeps them for its loads.
         */
        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader();
        }
    }
}
