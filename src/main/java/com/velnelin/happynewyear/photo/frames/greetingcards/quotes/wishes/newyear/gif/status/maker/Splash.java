/*
 * Runs the launch screen: it sets fonts and the typed title, configures the ad SDK with a test
 * device, starts an interstitial load and, when a network is active, fills two static stores of
 * native ads, nativeAds from one batch request and adSlots from five single requests. A delayed
 * task then shows the interstitial if it is ready; otherwise it navigates itself, and when the ad
 * was shown the interstitial's close listener does the same navigation. A HomeKeyWatcher is set up
 * and registered in onCreate and unregistered on navigation or in onDestroy. Static fields keep
 * the interstitial, its request, the font, the timer, the counter and the ad lists beyond this
 * activity.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.Views.AutoTypeTextView;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.Views.DotProgressBar;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.onlineframes.AllFramesViewpaer;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Splash screen: types the title, loads ads only when a network is up, then after a delay either
 * shows the interstitial or opens AllFramesViewpaer with "from" set to "splash". Back, home
 * and recent apps all end the whole process.
 */
public class Splash extends AppCompatActivity {

    TextView loadingText;
    TextView splashText;
    /**
     * Static and kept after finish(); the listener set in onCreate stays attached and starts a new
     * load after every close or failure.
     */
    public static InterstitialAd interstitialAd;
    public static AdRequest testRequest;
    public static Typeface fontTypeface;
    public static CountDownTimer splashTimer;
    AutoTypeTextView typingText;
    public int screenHeight;
    DisplayMetrics metrics;
    private AdLoader adLoader;
    /**
     * Static, so it outlives this activity. loadNativeAds empties it before filling it, so a second
     * launch in the same process replaces the earlier ads.
     */
    public static List<UnifiedNativeAd> nativeAds = new ArrayList();
    /**
     * Null until prepareAdSlots first runs, which happens only with a network; each run replaces
     * the list with five fresh slots in fixed order.
     */
    public static ArrayList<AdSlot> adSlots;
    int delayMillis;

    /**
     * The per-slot load callbacks write through these fields, so prepareAdSlots creates them
     * before starting any load.
     */
    AdSlot firstSlot, secondSlot, thirdSlot, fourthSlot, fifthSlot;

    /**
     * Raised by one on each interstitial close in onAdClosed and never reset here.
     */
    public static int adShownCount = 0;
    /**
     * True only after splashTimer's run has ended; each tick sets it back to false.
     */
    public static boolean timeExpired = false;


    HomeKeyWatcher homeKeyWatcher;

    /**
     * Requests one native ad for firstSlot; on success the slot gets the ad and is marked loaded,
     * on failure the slot keeps a null ad and stays unloaded. Any exception while building or
     * starting the request is printed and swallowed.
     */
    private void loadContentAd() {

        try {
            final AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(),
                    getString(R.string.admob_content_unit_id));

            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    firstSlot.setAd(unifiedNativeAd);
                    firstSlot.markLoaded();

                }
            });

            // A new loader local to this method, so it leaves the adLoader field used by
            // loadNativeAds untouched.
            AdLoader adLoader = builder.build();
            adLoader.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as loadContentAd but fills secondSlot; the third, fourth and fifth loaders below differ
     * only in the slot they fill.
     */
    private void loadSecondAd() {

        try {
            final AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(),
                    getString(R.string.admob_content_unit_id));
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    secondSlot.setAd(unifiedNativeAd);
                    secondSlot.markLoaded();

                }
            });

            AdLoader adLoader = builder.build();
            adLoader.loadAd(new AdRequest.Builder().build());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadThirdAd() {

        try {
            AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(),
                    getString(R.string.admob_content_unit_id));

            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    thirdSlot.setAd(unifiedNativeAd);
                    thirdSlot.markLoaded();
                }
            });

            AdLoader adLoader = builder.build();
            adLoader.loadAd(new AdRequest.Builder().build());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadFourthAd() {

        try {
            final AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(),
                    getString(R.string.admob_content_unit_id));

            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    fourthSlot.setAd(unifiedNativeAd);
                    fourthSlot.markLoaded();

                }
            });

            AdLoader adLoader = builder.build();
            adLoader.loadAd(new AdRequest.Builder().build());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadFifthAd() {

        try {
            final AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(),
                    getString(R.string.admob_content_unit_id));

            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    fifthSlot.setAd(unifiedNativeAd);
                    fifthSlot.markLoaded();
                }
            });

            AdLoader adLoader = builder.build();
            adLoader.loadAd(new AdRequest.Builder().build());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties nativeAds, then asks one loader for several native ads at once; each ad that arrives
     * is appended, so the list order is arrival order.
     */
    private void loadNativeAds() {

        nativeAds.clear();

        AdLoader.Builder builder = new AdLoader.Builder(this,
                getString(R.string.admob_content_unit_id));
        adLoader = builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                nativeAds.add(unifiedNativeAd);
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                adLoader.isLoading();
            }
        }).build();
        // Asks for five ads with one request; the five single loaders use the same unit id, so a
        // connected launch requests up to ten native ads in all.
        adLoader.loadAds(new AdRequest.Builder().build(), 5);

    }

    /**
     * Builds a new adSlots list with five empty slots, then fires one load per slot. The slots are
     * created and listed before any load starts, so a callback always finds its slot non-null and
     * the list order stays first to fifth whatever order the ads arrive in.
     */
    private void prepareAdSlots() {

        adSlots = new ArrayList<>();
        firstSlot = new AdSlot();
        secondSlot = new AdSlot();
        thirdSlot = new AdSlot();
        fourthSlot = new AdSlot();
        fifthSlot = new AdSlot();
        adSlots.add(firstSlot);
        adSlots.add(secondSlot);
        adSlots.add(thirdSlot);
        adSlots.add(fourthSlot);
        adSlots.add(fifthSlot);
        loadContentAd();
        loadSecondAd();
        loadThirdAd();
        loadFourthAd();
        loadFifthAd();
    }

    @Override
    public void onBackPressed() {

        // Ends the process at once, so the pending delayed task, ad loads and onDestroy never run.
        System.exit(0);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any exception in setup is printed and swallowed, and the steps after it, including the
        // delayed navigation, are then never reached.
        try {
            setContentView(R.layout.activity_splash);

            homeKeyWatcher = new HomeKeyWatcher(this);

            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            metrics = displayMetrics;
            screenHeight = displayMetrics.heightPixels;
            int screenWidth = displayMetrics.widthPixels;

            // Stored statically as well as applied below; each view here loads its own Typeface
            // from the same asset file.
            fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/f8.ttf");

            loadingText = (TextView) findViewById(R.id.load_txt);
            ImageView background = (ImageView) findViewById(R.id.splash_image);
            DotProgressBar dotProgressBar = (DotProgressBar) findViewById(R.id.dot_progress_bar);

            splashText = (TextView) findViewById(R.id.splash_txt);
            splashText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/f8.ttf"));

            typingText = (AutoTypeTextView) findViewById(R.id.lblTextWithoutMistakes);
            typingText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/f8.ttf"));

            loadingText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/f8.ttf"));
            typingText.setTypingSpeed(100);
            typingText.animateText("New Year Photo Frames 2023", AutoTypeTextView.TYPING_MODE);

            // The completion callback is empty, so nothing waits for initialization; the
            // interstitial load below starts right away.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            // The same test device id is set both in the global request configuration and on every
            // request built with addTestDevice().
            List<String> testDeviceIds = new ArrayList<String>();
            testDeviceIds.add(getString(R.string.test_device));
            RequestConfiguration configuration =
                    new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
            MobileAds.setRequestConfiguration(configuration);

            AdRequest.Builder testBuilder = new AdRequest.Builder();
            testBuilder.addTestDevice(getString(R.string.test_device));
            testRequest = testBuilder.build();

            // Loading starts now and the delayed task checks isLoaded() after 4000 or 2200 ms; a
            // load that takes longer falls through to direct navigation and the ad stays loaded in
            // the static field.
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.interstitial));
            interstitialAd.loadAd(testRequest);

            // When onAdClosed() fires, this opens the frames screen, finishes the splash and unregisters
            // the watcher. It then raises adShownCount, restarts the 55 s timer and loads a fresh
            // interstitial for later use.
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {

                    Intent intent = new Intent(Splash.this, AllFramesViewpaer.class);
                    intent.putExtra("from", "splash");
                    startActivity(intent);
                    Splash.this.finish();

                    try {
                        homeKeyWatcher.unregister();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Splash.adShownCount = Splash.adShownCount + 1;
                    splashTimer.start();

                    AdRequest.Builder testBuilder = new AdRequest.Builder();
                    testBuilder.addTestDevice(getString(R.string.test_device));
                    Splash.testRequest = testBuilder.build();
                    interstitialAd.loadAd(Splash.testRequest);

                }

                // Each failure builds a new test-device request and starts another load
                // immediately.
                @Override
                public void onAdFailedToLoad(int errorCode) {

                    AdRequest.Builder testBuilder = new AdRequest.Builder();
                    testBuilder.addTestDevice(getString(R.string.test_device));
                    Splash.testRequest = testBuilder.build();
                    interstitialAd.loadAd(Splash.testRequest);
                }

                @Override
                public void onAdLoaded() {
                }

            });


            // Runs 55000 ms with a tick every 50 ms and is not started here, so timeExpired keeps
            // its previous value until a close restarts it; 55 s after a start, onFinish sets it
            // true.
            splashTimer = new CountDownTimer(55000, 50) {
                public void onTick(long millisUntilFinished) {
                    timeExpired = false;
                }

                public void onFinish() {
                    timeExpired = true;
                }
            };

            // getActiveNetworkInfo returns null when there is no default network, which counts as
            // offline here.
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null &&
                    activeNetwork.isConnectedOrConnecting();

            // Connected: start both native-ad sets and wait 4000 ms before leaving; offline: no
            // native loads, adSlots keeps its previous value, and the wait is 2200 ms.
            if (isConnected) {
                loadNativeAds();
                prepareAdSlots();
                delayMillis = 4000;
            } else {
                delayMillis = 2200;
            }

            // The no-argument Handler posts to the thread running onCreate. If isLoaded() is false,
            // navigation happens here directly.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    // When the ad is ready, leaving is left to onAdClosed, and the watcher stays
                    // registered while the ad is on screen.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {

                        Intent intent = new Intent(Splash.this, AllFramesViewpaer.class);
                        intent.putExtra("from", "splash");
                        startActivity(intent);
                        Splash.this.finish();
                        // After finish() onDestroy calls unregister again; that second call throws
                        // IllegalArgumentException and is caught there.
                        homeKeyWatcher.unregister();
                    }
                }
            }, delayMillis);

            // Set after the delayed task is posted but still inside onCreate, so it is in place
            // before the task runs; it must precede register, which does nothing without a
            // receiver.
            homeKeyWatcher.setListener(new HomeKeyWatcher.HomeKeyListener() {

                @Override
                public void onHomePressed() {

                    System.exit(0);
                    // Home key pressed
                }

                @Override
                public void onRecentAppsPressed() {

                    System.exit(0);
                    // Recent apps key pressed
                }
            });
            try {
                homeKeyWatcher.register();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // Usually a second unregister after navigation, which throws IllegalArgumentException
            // and is caught; homeKeyWatcher is also null here if onCreate failed before creating
            // it.
            homeKeyWatcher.unregister();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
