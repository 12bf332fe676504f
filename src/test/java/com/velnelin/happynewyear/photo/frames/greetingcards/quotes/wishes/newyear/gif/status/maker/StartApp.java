/*
 * Runs the app from its launcher entry under Robolectric and saves a PNG of the splash screen and
 * of the home screen. The test starts FramesServer, resolves the launcher activity from the
 * package manager and builds it. It then advances the main looper so the splash can start its
 * successor, and builds AllFramesViewpaer from the intent the splash started. save snapshots each
 * screen into target/screens. FramesServer must be running before the launcher is built, and it is
 * stopped as the last step.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.onlineframes.AllFramesViewpaer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import framesserver.FramesServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the host's part. Starts the frames server stand-in, opens the launcher activity
 * as a user would, follows it to the home screen and saves a PNG of each screen in target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        FramesServer.start();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class named by the launch intent's component is loaded by name; asSubclass throws
        // ClassCastException if it is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        // Advancing the main looper's clock by three seconds runs every task the splash posted for
        // that span before its window is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        save(splash, "1-splash");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The intent the splash started during the two extra seconds is taken from the shadow and
        // used to build the home screen.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity home = Robolectric.buildActivity(AllFramesViewpaer.class, next).setup().get();
        // Waits at most 100 rounds of 100 ms, about ten seconds, for the catalogue file to appear,
        // and stops as soon as it exists; if it never appears the test goes on without failing.
        for (int i = 0; i < 100 && !new File(AllFramesViewpaer.jsonFilePath).exists(); i++) {
            Thread.sleep(100);
        }
        // Twenty rounds of a real 100 ms sleep followed by 100 ms of looper time give background
        // threads time to post results and let the main thread apply them, about two seconds of
        // each.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        save(home, "2-home");
        FramesServer.stop();
    }

    /**
     * Draws the activity's decor view into an ARGB_8888 bitmap of the view's size and writes it as
     * a lossless PNG. The view must already have been laid out, because createBitmap throws on a
     * width or height of zero.
     */
    private static void save(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and a second save under the same name
        // overwrites the earlier file.
        File file = new File("target/screens/" + name + ".png");
        // mkdirs creates target/screens on the first call and does nothing once it exists.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + activity.getClass().getSimpleName() + " saved in " + file);
    }
}
