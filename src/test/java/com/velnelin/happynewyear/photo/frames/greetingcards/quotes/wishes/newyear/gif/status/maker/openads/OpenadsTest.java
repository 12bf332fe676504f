/*
 * Checks Openads, which the app's Application registers as an activity lifecycle callback. The
 * setup finds it in the framework's private callback list. The first test follows currentActivity
 * through a Splash's life and through a foreground start. The second puts in an AppOpenAd whose
 * show only records the callback it gets, then walks through the gates formed by
 * Splash.adShownCount, Splash.timeExpired and Openads.isAdShowing. These statics outlive each
 * test, so the setup resets them before every test.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.openads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.Splash;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The manifest's Application registers Openads; with the ad stand-in no ad ever shows. */
@RunWith(RobolectricTestRunner.class)
public class OpenadsTest {

    /**
     * The registered instance taken from the Application, not a new one, so the callbacks it
     * received from Splash can be checked.
     */
    private Openads openads;

    @Before
    public void findOpenads() {
        // These statics decide whether an ad may show, so any value left over from an earlier test
        // would change the outcome.
        Openads.isAdShowing = false;
        Splash.adShownCount = 0;
        Splash.timeExpired = false;
        android.app.Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof Application);
        // Reads the private list that android.app.Application keeps of its registered lifecycle
        // callbacks.
        List<?> callbacks = ReflectionHelpers.getField(app, "mActivityLifecycleCallbacks");
        for (Object callback : callbacks) {
            if (callback instanceof Openads) {
                openads = (Openads) callback;
            }
        }
        assertTrue("Openads is registered for activity callbacks", openads != null);
    }

    @Test
    public void splashStartsAndNoAdEverShows() {
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
        // Starting Splash made Openads record it as the current activity.
        assertSame(splash.get(), ReflectionHelpers.getField(openads, "currentActivity"));

        // The process comes to the foreground: the stand-in never delivers an ad.
        openads.onStart();
        assertFalse(Openads.isAdShowing);
        assertFalse(splash.get().isFinishing());
        // Nothing was started in place of the splash.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        splash.pause().stop().destroy();
        // Destroying the activity clears the reference again.
        assertNull(ReflectionHelpers.getField(openads, "currentActivity"));
    }

    /** A held ad shows first before the splash timer expires, later ones only after it. */
    @Test
    public void heldAdShowsOnlyWhenTheSplashTimerAllows() {
        Robolectric.buildActivity(Splash.class).setup();
        final FullScreenContentCallback[] shown = new FullScreenContentCallback[1];
        // show only stores the callback, so a null in shown[0] means show was never called.
        AppOpenAd ad = new AppOpenAd() {
            @Override
            public void show(Activity activity, FullScreenContentCallback callback) {
                shown[0] = callback;
            }
        };
        // Puts the ad into the private field that showAdIfReady reads.
        ReflectionHelpers.setField(openads, "appOpenAd", ad);

        // One ad already shown and the timer not yet expired: the gate holds this ad back.
        Splash.adShownCount = 1;
        openads.showAdIfReady();
        assertNull("a second ad waits for the timer", shown[0]);

        // With no ad shown yet and the timer still running, the ad shows, and the showed callback
        // sets isAdShowing.
        Splash.adShownCount = 0;
        openads.showAdIfReady();
        shown[0].onAdShowedFullScreenContent();
        assertTrue(Openads.isAdShowing);
        // Reset so the next check sees only a new call to show.
        shown[0] = null;
        openads.showAdIfReady();
        assertNull("none shows over a showing ad", shown[0]);

        // The timer has expired and the count is still 0, so this first ad is refused.
        Openads.isAdShowing = false;
        Splash.timeExpired = true;
        openads.showAdIfReady();
        assertNull("the first ad is too late once the timer expired", shown[0]);

        // After the timer, a later ad, with the count at 1, shows. Dismissing it drops the ad,
        // clears isAdShowing and raises the count from 1 to 2.
        Splash.adShownCount = 1;
        openads.showAdIfReady();
        shown[0].onAdDismissedFullScreenContent();
        assertFalse(openads.isAdLoaded());
        assertFalse(Openads.isAdShowing);
        assertEquals(2, Splash.adShownCount);
    }
}
