/*
 * Wraps a RecyclerView row whose layout holds a UnifiedNativeAdView with id ad. It registers the
 * headline, body, call to action, icon, price, store and star views found inside it, so code that
 * binds an ad can read them back from getAdView.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.nativeads;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.R;

/**
 * Holds a native ad row (layouts ad_unified and ad_unified_view). The asset views are registered
 * on the ad view here, since the binders only read them back.
 */
public class NativeAdViewHolder extends RecyclerView.ViewHolder {
    private final UnifiedNativeAdView adView;

    public NativeAdViewHolder(View view) {
        super(view);
        // The row must contain this view; a layout without it makes the calls below fail.
        adView = view.findViewById(R.id.ad);
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
    }

    public UnifiedNativeAdView getAdView() {
        return adView;
    }
}
