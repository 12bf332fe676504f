package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker;

import com.google.android.gms.ads.formats.j_2;

/**
 * Holds one ad. loaded starts false, turns true only through markLoaded and never resets.
 */
public class AdSlot {

    private boolean loaded;
    private j_2 ad;

    public j_2 getAd() {
        return ad;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setAd(j_2 ad) {
        this.ad = ad;
    }

    public void markLoaded() {
        loaded = true;
    }
}
