/*
 * Shared setup for tests that browse from the home screen. Before each test it starts
 * FramesServer, registers MediaStoreProvider, grants storage permissions and writes a small PNG to
 * answer gallery picks; after each test it clears the static ad list, stops the server and tears
 * Glide down. The helpers wait on the main looper with a 20-second deadline, search the whole
 * fragment tree for pages, step the nested pagers, and take intents off the activity shadow's
 * queue. Subclasses call openHome first, then drive each later screen from the intent it was
 * started with.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.onlineframes;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.R;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.Splash;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import framesserver.FramesServer;
import mediastore.MediaStoreProvider;

/**
 * The host's part for the browsing tests: the frames server, the media store, granted storage
 * permissions, the home screen with its downloaded catalogue, and a gallery that answers a pick.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(qualifiers = "w411dp-h891dp")
public abstract class BrowseTestBase {
    protected Application app;
    /**
     * Null until openHome runs; fragments and page depend on it.
     */
    protected AllFramesViewpaer home;
    /**
     * A 30 by 20 PNG in the cache dir, handed back by answerPick.
     */
    protected File photo;

    @Before
    public void startHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        FramesServer.start();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Granted up front so screens that ask for storage carry straight on.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @After
    public void stopHost() throws Exception {
        // The list is static, so entries a test adds would otherwise carry into the next test.
        Splash.nativeAds.clear();
        FramesServer.stop();
        // Resets Glide's shared instance so no loads or caches carry over between tests.
        Glide.tearDown();
    }

    /** Runs the main looper until the condition holds (background downloads run meanwhile). */
    protected static void waitFor(BooleanSupplier condition) {
        // Twenty seconds before the test fails with "timed out".
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // idleFor advances the looper clock by 20 ms, so delayed posts come due as well as the
            // ones already queued.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                // The sleep lets background threads, such as downloads, make progress between
                // checks.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Opens the home screen and waits for its pages to come up from the downloaded catalogue. */
    protected void openHome() {
        home = Robolectric.buildActivity(AllFramesViewpaer.class).setup().get();
        // Both the All Frames and the New Year page must have fragments before a test goes on.
        waitFor(() -> !fragments(AllFramesFragment.class).isEmpty() && !fragments(RandomFramesFragment.class).isEmpty());
    }

    protected <T extends Fragment> List<T> fragments(Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(home.getSupportFragmentManager().getFragments(), type, found);
        return found;
    }

    /**
     * Depth-first, with each parent added before its children.
     */
    private static <T extends Fragment> void collect(List<Fragment> list, Class<T> type, List<T> found) {
        for (Fragment f : list) {
            if (type.isInstance(f)) {
                found.add(type.cast(f));
            }
            // Only added fragments are searched further, because getChildFragmentManager throws
            // for a fragment that is not attached to a host.
            if (f.isAdded()) {
                collect(f.getChildFragmentManager().getFragments(), type, found);
            }
        }
    }

    /** Shows page index of the pager in the given home page, and returns that page's fragment. */
    protected <T extends Fragment> T page(Class<? extends Fragment> holder, Class<T> type, int index) {
        // Uses the first holder found.
        waitFor(() -> fragments(holder).get(0).getView() != null);
        ViewPager pager = fragments(holder).get(0).getView().findViewById(R.id.viewpager);
        pager.setCurrentItem(index, false);
        // Every fragment of that type must carry a position argument; the wait ends when the one
        // for index has a view.
        waitFor(() -> fragments(type).stream().anyMatch(f -> f.getArguments().getInt("position") == index && f.getView() != null));
        return fragments(type).stream().filter(f -> f.getArguments().getInt("position") == index).findFirst().get();
    }

    /** The view at an adapter position of a list, once laid out. */
    protected static View item(RecyclerView list, int position) {
        // Returns null until the list has laid that position out.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The page's main list: the rows of a category page or the grid of a section. */
    protected static RecyclerView list(Fragment page) {
        return list(page.getView());
    }

    protected static RecyclerView list(View root) {
        // The id is recyclerview in lower case, unlike the creation pages' recyclerView.
        RecyclerView list = root.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    protected static void tap(RecyclerView list, int position) {
        item(list, position).findViewById(R.id.imageview).performClick();
    }

    /** Answers the gallery pick that the screen started with the photo, as the gallery would. */
    protected void answerPick(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        // Peeking leaves the request queued so the wait can check again; only a pick started for a
        // result ends the wait.
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null
                && Intent.ACTION_PICK.equals(shadow.peekNextStartedActivityForResult().intent.getAction()));
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        // RESULT_OK with the photo's media store URI, as a gallery returns a chosen image.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(MediaStoreProvider.uriFor(photo)));
    }

    /** Waits for the screen to start the given one and returns its intent. */
    protected static Intent started(Activity activity, Class<? extends Activity> screen) {
        ShadowActivity shadow = shadowOf(activity);
        // Only the head of the queue is checked, so an earlier start of another screen must be
        // taken off first or this times out.
        waitFor(() -> {
            Intent next = shadow.peekNextStartedActivity();
            return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName());
        });
        return shadow.getNextStartedActivity();
    }

    protected File downloads(String folder) {
        return new File(app.getFilesDir(), "Newyear_AD/Downloads/" + folder);
    }

    protected void goOffline() {
        // A null active network makes connectivity checks report offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }
}
