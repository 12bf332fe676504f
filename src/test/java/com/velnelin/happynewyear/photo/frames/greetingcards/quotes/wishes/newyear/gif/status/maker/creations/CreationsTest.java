/*
 * Checks the My creations screen against files saved per test: CreationFragment is added to a bare
 * AppCompatActivity, and its Frames and Gifs pages are found through that fragment's child
 * manager. Their grids, share buttons and picture taps are then driven directly. Each intent a tap
 * starts is taken off the activity shadow's queue, and its stream is opened through the content
 * resolver backed by MediaStoreProvider. Listed paths are also checked through the static lists
 * AppUtils.framePaths and gifPaths once the pages have loaded. The last test instead saves a real
 * card through the base class's home screen, New Year page, card editor and share screen.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.creations;

import static com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.creations.CreationFixtures.FRAMES;
import static com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.creations.CreationFixtures.GIFS;
import static com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.creations.CreationFixtures.awaitImage;
import static com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.creations.CreationFixtures.saveGif;
import static com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.creations.CreationFixtures.savePicture;
import static com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.creations.CreationFixtures.settle;
import static com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.creations.CreationFixtures.deviceStorage;
import static com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.creations.CreationFixtures.removeCreations;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.AppUtils;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.R;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.Splash;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.activities.Greetings_Page;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.activities.PhotoShare;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.onlineframes.AllFramesViewpaer;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.onlineframes.BrowseTestBase;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.onlineframes.CreationFragment;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.onlineframes.OnlineFramesFragment2;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.onlineframes.RandomFramesFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import mediastore.MediaStoreProvider;

/** My creations list the saved pictures and GIFs newest first, and each cell shares and opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreationsTest extends BrowseTestBase {

    /**
     * Built by openCreations and used by page, grid, share and read, so those helpers only work
     * after openCreations has run.
     */
    private AppCompatActivity host;

    /**
     * JUnit runs the base class's startHost first, so the frames server and media provider are
     * already up; the provider is registered again here after deviceStorage runs.
     */
    @Before
    public void host() throws Exception {
        deviceStorage();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /**
     * Runs before the base class's stopHost, so saved creations are removed while the server and
     * Glide are still up.
     */
    @After
    public void tearDown() {
        removeCreations();
    }

    /** The home screen's third page: CreationFragment with its Frames and Gifs tabs. */
    private void openCreations() {
        // A plain AppCompatActivity hosts the fragment, so only CreationFragment's own pages are
        // on screen, and the shadow records only what they start.
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow runs the transaction at once instead of queuing it, so the fragment and its
        // view exist before settle is called.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, CreationFragment.newInstance()).commitNow();
        settle(100);
    }

    /**
     * Looks among CreationFragment's children, not the activity's fragments, because the tabs are
     * nested; fails the test if that kind of page is not attached.
     */
    private View page(Class<? extends Fragment> kind) {
        Fragment creations = host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        for (Fragment page : creations.getChildFragmentManager().getFragments()) {
            if (kind.isInstance(page)) {
                return page.getView();
            }
        }
        throw new AssertionError(kind.getSimpleName() + " is not shown");
    }

    /**
     * The id here is recyclerView with a capital V, unlike the recyclerview that the base class's
     * list helper looks up.
     */
    private RecyclerView grid(Class<? extends Fragment> kind) {
        return page(kind).findViewById(R.id.recyclerView);
    }

    /** Taps a cell's share button; returns the stream of the intent the chooser offers. */
    private Intent share(RecyclerView grid, int cell) {
        grid.getChildAt(cell).findViewById(R.id.ic_share).performClick();
        // getNextStartedActivity removes the intent from the queue, so each call reads the intent
        // its own click started; if nothing started, null comes back and the next line throws.
        Intent chooser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent, whose type and stream the callers check.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private byte[] read(Intent send) throws Exception {
        // The stream is a content URI read through the resolver, as a receiving app would;
        // try-with-resources closes it before the bytes are checked.
        try (InputStream in = host.getContentResolver().openInputStream((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            return in.readAllBytes();
        }
    }

    @Test
    public void savedCreationsAreListedNewestFirstAndShare() throws Exception {
        long now = System.currentTimeMillis();
        // Named against their dates, so only the date order puts the newer first.
        File older = savePicture(FRAMES, "image_NewYear_2.png", Color.RED, now - 60_000);
        File newer = savePicture(FRAMES, "image_NewYear_1.png", Color.BLUE, now);
        File gif = saveGif(GIFS, "gif_1.gif", now);
        openCreations();

        RecyclerView frames = grid(FramesFragment.class);
        RecyclerView gifs = grid(GifsFragment.class);
        assertEquals(2, frames.getAdapter().getItemCount());
        // The static list must follow the grid's order, newest first, so index 0 is the file dated
        // now.
        assertEquals(List.of(newer.getPath(), older.getPath()), AppUtils.framePaths);
        assertEquals(1, gifs.getAdapter().getItemCount());
        assertEquals(List.of(gif.getPath()), AppUtils.gifPaths);
        // getChildAt(0) is the first laid-out cell, which is adapter position 0 while the grid is
        // unscrolled.
        ImageView top = frames.getChildAt(0).findViewById(R.id.imageView1);
        // The cell's picture loads asynchronously, so its pixel is read only after awaitImage
        // returns.
        awaitImage(top);
        // Blue at (3, 3) shows the top cell holds newer, the picture saved in blue, not older,
        // saved in red.
        assertEquals(Color.BLUE, ((BitmapDrawable) top.getDrawable()).getBitmap().getPixel(3, 3));

        Intent picture = share(frames, 0);
        assertEquals("image/png", picture.getType());
        byte[] png = read(picture);
        // Decoding the shared bytes proves the stream carries the newer picture itself, not just
        // the right MIME type.
        assertEquals(Color.BLUE, BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(3, 3));
        Intent animation = share(gifs, 0);
        assertEquals("image/gif", animation.getType());
        // Every GIF file begins with the ASCII signature GIF87a or GIF89a, so these four bytes
        // show the stream is the saved GIF.
        assertEquals("GIF8", new String(read(animation), 0, 4));

        frames.getChildAt(0).findViewById(R.id.imageView1).performClick();
        Intent viewer = shadowOf(host).getNextStartedActivity();
        assertEquals(ImageViewer.class.getName(), viewer.getComponent().getClassName());
        assertEquals("gallery", viewer.getStringExtra("from"));
        MediaItem item = viewer.getParcelableExtra("media_object");
        // The viewer receives the file's media store URI, not its path.
        assertEquals(MediaStoreProvider.uriFor(newer).toString(), item.getUri());
        // Opening the viewer also finishes the hosting activity.
        assertTrue(host.isFinishing());
    }

    /** With ads preloaded: the rebuilt page lists each creation once, and a tap after a shown ad opens one viewer. */
    @Test
    public void withAdsTheRebuiltPageListsEachCreationOnceAndATapOpensOneViewer() throws Exception {
        savePicture(FRAMES, "image_NewYear_1.png", Color.RED, System.currentTimeMillis());
        saveGif(GIFS, "gif_1.gif", System.currentTimeMillis());
        // A null entry makes the static ad list non-empty without a real ad object; the base
        // class's stopHost clears it.
        Splash.nativeAds.add(null);
        Splash.interstitialAd = null;
        // adShownCount is static, so the finally block sets it back to 0 for later tests.
        Splash.adShownCount = 1;
        try {
            openCreations();
            // As the home screen does when PhotoShare's Home brings it back.
            Fragment creations = host.getSupportFragmentManager().findFragmentById(android.R.id.content);
            // Detaching and reattaching destroys and recreates the fragment's view, so its pages
            // build their lists again; the counts of 1 below show the rebuild does not add the
            // same files a second time.
            host.getSupportFragmentManager().beginTransaction().detach(creations).attach(creations).commitNow();
            settle(100);
            assertEquals(1, grid(FramesFragment.class).getAdapter().getItemCount());
            assertEquals(1, grid(GifsFragment.class).getAdapter().getItemCount());

            grid(FramesFragment.class).getChildAt(0).findViewById(R.id.imageView1).performClick();
            assertEquals(ImageViewer.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
            // A null next intent shows the tap started only one viewer, even after the ad.
            assertNull(shadowOf(host).getNextStartedActivity());
        } finally {
            Splash.adShownCount = 0;
        }
    }

    @Test
    public void nothingSavedShowsTheEmptyText() {
        openCreations();
        for (Class<? extends Fragment> kind : List.of(FramesFragment.class, GifsFragment.class)) {
            assertEquals(View.VISIBLE, page(kind).findViewById(R.id.textempty).getVisibility());
            // With nothing saved, the grid gets no adapter at all, so getAdapter returns null
            // rather than an empty adapter.
            assertNull(grid(kind).getAdapter());
        }
    }

    /** The home screen keeps this page built while New Year shows; PhotoShare's Home must bring the new card in. */
    @Test
    public void aCardSavedFromTheNewYearPageIsFirstAfterHome() {
        // Uses the base class's home screen and its downloaded catalogue instead of openCreations,
        // so host stays null and only the base helpers are used.
        openHome();
        ViewPager pages = home.findViewById(R.id.home_pager);
        // Page 1 of the home pager is the New Year page; false skips the scroll animation.
        pages.setCurrentItem(1, false);
        // Taps the first frame on page index 1 of the New Year page's inner pager, which starts
        // the card editor.
        tap(list(page(RandomFramesFragment.class, OnlineFramesFragment2.class, 1)), 0);
        // The editor is built from the intent the home screen started, since Robolectric does not
        // launch started activities itself.
        Greetings_Page card = Robolectric.buildActivity(Greetings_Page.class, started(home, Greetings_Page.class)).setup().get();
        card.findViewById(R.id.greeting_save).performClick();
        // The saved card's path, read from the default preferences under the key the editor
        // writes.
        String saved = PreferenceManager.getDefaultSharedPreferences(card).getString("gtgt", null);
        PhotoShare share = Robolectric.buildActivity(PhotoShare.class, started(card, PhotoShare.class)).setup().get();
        View homeIcon = share.findViewById(R.id.home);
        long now = SystemClock.uptimeMillis();
        // A real down and up pair reaches the icon's touch handling as well as its click, the way
        // a finger would.
        homeIcon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        homeIcon.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        // Delivers the home intent that PhotoShare started to the existing home activity as a new
        // intent, as a launch into a running task would.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home, started(share, AllFramesViewpaer.class));

        // Page 2 is My creations; it was built earlier and must now list the new card.
        pages.setCurrentItem(2, false);
        // fragments searches the home screen's whole fragment tree, so the nested Frames page is
        // found at any depth.
        View creations = fragments(FramesFragment.class).get(0).getView();
        assertEquals(View.GONE, creations.findViewById(R.id.textempty).getVisibility());
        assertEquals(1, ((RecyclerView) creations.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // Index 0 is the newest entry, so the new card must head the list.
        assertEquals(saved, AppUtils.framePaths.get(0));
    }
}
