/* Plain stand-in for Google's AdMob SDK (not served here): no ad ever loads. */
package com.google.android.gms.ads.v;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

/** The app-open ad under its short name: a load never calls back, so there is never one to show. */
public abstract class a_2 {

    public static void a(Context context, String adUnitId, AdRequest request, int orientation, a_3 callback) {
    }

    /** Shows the ad over the activity. */
    public abstract void b(Activity activity, FullScreenContentCallback callback);

    public abstract static class a_3 {
        public void c(a_2 ad) {
        }

        public void b(LoadAdError error) {
        }
    }
}
