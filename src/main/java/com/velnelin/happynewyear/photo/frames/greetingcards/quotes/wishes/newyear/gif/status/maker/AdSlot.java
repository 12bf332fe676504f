/*
 * Holds one native ad and a loaded flag; the flag starts false, only markLoaded sets it and
 * nothing clears it, so setAd alone never marks a slot loaded.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdSlot {

    private boolean loaded;
    private UnifiedNativeAd ad;

    public UnifiedNativeAd getAd() {
        return ad;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setAd(UnifiedNativeAd ad) {
        this.ad = ad;
    }

    public void markLoaded() {
        loaded = true;
    }
}
