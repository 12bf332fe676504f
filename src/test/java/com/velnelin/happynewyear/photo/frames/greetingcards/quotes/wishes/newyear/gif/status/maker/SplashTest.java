/*
 * Runs the splash under Robolectric, moving the main looper by fake time. The tests check how far
 * the title has been typed, and when the home screen starts with "from" set to "splash". Offline,
 * home comes sooner. A replaced SecurityManager turns System.exit into an exception, so the test
 * can check that Back, Home and Recents end the app with status 0.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.onlineframes.AllFramesViewpaer;

import java.security.Permission;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The splash types its title, then opens the home screen with no ad; Back, Home and Recents end the app. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void typesTitleThenOpensHomeWithoutAd() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        TextView typing = splash.findViewById(R.id.lblTextWithoutMistakes);
        // After 350 ms the title shows "New".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        assertEquals("New", typing.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // At 2350 ms nothing has started yet.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1700));
        // By 4050 ms the home screen has started, and the whole title has been typed.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AllFramesViewpaer.class.getName(), next.getComponent().getClassName());
        assertEquals("splash", next.getStringExtra("from"));
        assertTrue(splash.isFinishing());
        assertEquals("New Year Photo Frames 2023", typing.getText().toString());
    }

    @Test
    public void offlineOpensHomeAfterTheShorterDelay() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // 2200 ms is enough when offline, though online nothing had started by 2350.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2200));
        assertEquals(AllFramesViewpaer.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backHomeAndRecentsEndTheApp() {
        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class).setup();
        SecurityManager previous = System.getSecurityManager();
        // checkPermission does nothing, so installing this manager and other checks pass.
        // checkExit throws, so System.exit surfaces as an exception carrying its status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            expectExit(() -> controller.get().onBackPressed());
            for (String reason : new String[]{"homekey", "recentapps"}) {
                expectExit(() -> {
                    // The broadcast carries the reason the system gives for that key; the looper
                    // idles so the receiver runs.
                    controller.get().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
                    shadowOf(Looper.getMainLooper()).idle();
                });
            }
        } finally {
            // Restored in finally, so a failed check never leaves exit blocked for later tests.
            System.setSecurityManager(previous);
        }
    }

    private static void expectExit(Runnable action) {
        try {
            action.run();
            fail("the app did not end");
        } catch (SecurityException expected) {
            // Status 0 is the only exit the test accepts.
            assertEquals("exit 0", expected.getMessage());
        }
    }
}
