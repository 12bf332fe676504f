/*
 * Shows a full-screen app-open ad when the whole app comes to the foreground, and keeps at most
 * one loaded ad ready. The constructor hooks the object into two sources: the activity callbacks,
 * which track the activity to show the ad over, and the process lifecycle, whose ON_START calls
 * showAdIfReady. showAdIfReady either shows the held ad or calls loadAd, and loadAd stores the
 * result in appOpenAd. Dismissing a shown ad clears it, updates the static Splash counters and
 * loads the next one.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.openads;

import android.app.Activity;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.R;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.Splash;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

public class Openads implements LifecycleObserver, android.app.Application.ActivityLifecycleCallbacks {
    private android.app.Application application;
    private AppOpenAd appOpenAd = null;
    /**
     * Static so other classes can read it. It is set true only when the SDK reports the ad on
     * screen, and false again on dismissal.
     */
    public static boolean isAdShowing = false;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    /**
     * The last activity started or resumed, and the ad is shown over it. Any activity being
     * destroyed clears it, even if another activity is still in front.
     */
    private Activity currentActivity;

    public Openads(Application myApplication) {
        try {
            this.application = myApplication;
            application.registerActivityLifecycleCallbacks(this);
            // Registering with the process lifecycle makes onStart fire once when the app as a
            // whole enters the foreground, not once for each activity.
            ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    public void onActivityDestroyed(Activity activity) {
        currentActivity = null;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfReady();
    }

    private AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Request an ad.
     */
    public void loadAd(){
        // Do not load an ad if an unused one is already available.
        if (isAdLoaded()) {
            return;
        }
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAppOpenAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                    }

                    // Nothing is kept on failure, so appOpenAd stays null and the next foreground
                    // event requests again.
                    @Override
                    public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                    }
                };
        AdRequest request = buildAdRequest();
        try {
            AppOpenAd.load(
                    application,
                    application.getString(R.string.app_open_id),
                    request,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                    loadCallback);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public boolean isAdLoaded() {
        return appOpenAd != null;
    }

    /** Shows the ad if one is loaded and none is showing; otherwise requests a new one. */
    public void showAdIfReady(){
        try {
            // With no ad loaded, control falls through to loadAd, so the first foreground event
            // only starts a request.
            if (!isAdShowing && isAdLoaded()) {
                FullScreenContentCallback contentCallback = new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        try {
                            // The used ad must be cleared first, or loadAd would return at once
                            // because isAdLoaded would still be true.
                            appOpenAd = null;
                            isAdShowing = false;
                            Splash.adShownCount++;
                            Splash.splashTimer.start();
                            loadAd();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // A failed ad is dropped, so the next foreground event requests a new one.
                        appOpenAd = null;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        isAdShowing = true;
                    }
                };
                // An ad shows only while timeExpired is false and no ad has been shown yet, or
                // once timeExpired is true after at least one show. For example, timeExpired false
                // with adShownCount 1 skips the show and reaches loadAd, which returns at once
                // because an ad is still held.
                if(!Splash.timeExpired&&Splash.adShownCount==0 || Splash.timeExpired&&Splash.adShownCount>0){
                    appOpenAd.show(currentActivity, contentCallback);
                    return;
                }
            }
            loadAd();
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
