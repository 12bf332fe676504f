/*
 * Prepares the disk and package state that the share tests depend on, and moves the main looper
 * forward. Creations are written as solid PNGs or copies of a bundled GIF into named folders under
 * the public Pictures directory, each with a chosen modification time. deviceStorage must run
 * before any file is saved, so external storage contains Pictures and FileProvider can map those
 * files. installShareApp registers apps with Robolectric's package manager that accept
 * ACTION_SEND. settle and awaitImage run tasks posted to the main looper so that animations and
 * image loads finish.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.creations;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/** The host's part for the share tests: saved creations on disk, the installed apps, time passing. */
public final class CreationFixtures {

    /**
     * Folder names under Pictures; removeCreations clears exactly these two.
     */
    public static final String FRAMES = "New Year Frames Frames_AD";
    public static final String GIFS = "New Year Frames Gifs_AD";

    private CreationFixtures() {
    }

    /**
     * As on a device, the public Pictures folder lies under external storage, where the app's
     * FileProvider (external-path) finds it; Robolectric keeps the two apart unless told. Each
     * test is a new app process, so FileProvider's static cache of its roots starts empty.
     */
    public static void deviceStorage() throws ReflectiveOperationException {
        // Passing null gives the parent of the public folders, so Pictures becomes a child of the
        // external storage directory.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        // Clearing FileProvider's private static cache makes the next URI request rebuild its
        // roots from the new external storage path; NoSuchFieldException propagates if the field
        // is absent.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Writes a solid PNG into Pictures/folder, last modified at the given time. */
    public static File savePicture(String folder, String name, int color, long modified) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        // Every pixel gets the one color, so any sampled point inside the 60 by 40 area reads back
        // that color.
        bitmap.eraseColor(color);
        File file = new File(pictures(folder), name);
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect and the color survives the
            // round trip exactly.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Set after the stream closes, so the write does not overwrite the chosen time; the
        // boolean result is ignored.
        file.setLastModified(modified);
        return file;
    }

    /** Copies the bundled animated GIF into Pictures/folder, last modified at the given time. */
    public static File saveGif(String folder, String name, long modified) throws IOException {
        File file = new File(pictures(folder), name);
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.no_net);
             OutputStream out = new FileOutputStream(file)) {
            // Copies the raw resource byte for byte, keeping the GIF's animation frames.
            in.transferTo(out);
        }
        file.setLastModified(modified);
        return file;
    }

    /** The media store stand-in remembers every file it listed, so a test's creations are removed after it. */
    public static void removeCreations() {
        for (String folder : new String[]{FRAMES, GIFS}) {
            // Deletes only the files directly inside each folder; pictures creates the folder
            // first, so listFiles always lists a directory.
            for (File file : pictures(folder).listFiles()) {
                file.delete();
            }
        }
    }

    private static File pictures(String folder) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
        dir.mkdirs();
        return dir;
    }

    /** Installs an app whose activity takes ACTION_SEND of the given MIME types. */
    public static ComponentName installShareApp(String packageName, String label, String... mimeTypes) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        // The package is installed first, and the activity below is then added under it with the
        // same label.
        pm.installPackage(info);
        ComponentName component = new ComponentName(packageName, packageName + ".Send");
        pm.addActivityIfNotPresent(component).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        // CATEGORY_DEFAULT is needed for the activity to match an implicit intent started with
        // startActivity.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        for (String type : mimeTypes) {
            filter.addDataType(type);
        }
        pm.addIntentFilterForActivity(component, filter);
        return component;
    }

    /** Lets the main looper run for the given time (bounce animations end after 300 ms). */
    public static void settle(long millis) {
        // Moves the looper's clock forward and runs every task that falls due, including delayed
        // animation callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for Glide, which loads on its own threads and delivers on the main looper. */
    public static void awaitImage(ImageView view) throws InterruptedException {
        // At most 600 rounds of 50 ms each, about 30 s in total; it returns quietly if no drawable
        // appears, leaving the caller's assertion to fail.
        for (int i = 0; i < 600 && view.getDrawable() == null; i++) {
            // The real sleep gives Glide's own threads time to decode, and settle then runs the
            // result they posted to the main looper.
            Thread.sleep(50);
            settle(50);
        }
    }
}
