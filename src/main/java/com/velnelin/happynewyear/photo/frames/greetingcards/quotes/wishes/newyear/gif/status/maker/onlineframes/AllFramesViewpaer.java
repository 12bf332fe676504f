/*
 * Builds the home tabs after fetching two files. onCreate fixes the catalogue path in the static
 * jsonFilePath. A background thread then downloads the catalogue and the promotion file one after
 * the other and posts showPages to the UI thread with whether the catalogue arrived. The pages are
 * made only then, so the tabs stay empty until both requests finish or fail. onNewIntent rebuilds
 * the creation page's view in place.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.onlineframes;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.R;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.Gifs.ZipDownloader;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * The home screen. Downloads the frames catalogue into the file that jsonFilePath names and the
 * promotion JSON into files/.VelneLin/pramotionaladds.txt, then shows the pages: all frames, New
 * Year and my creations. Each page shows the no-network image when the catalogue did not come.
 */
public class AllFramesViewpaer extends AppCompatActivity {

    /** The downloaded catalogue, which the pages and editors read. */
    public static String jsonFilePath;

    private static final String[] PAGE_TITLES = {"All Frames", "New Year", "My Creations"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_frames_viewpager);
        final File catalogue = new File(getFilesDir(), "frames.json");
        // Set before the download starts, so the path is known at once even though the file may
        // not exist yet or may hold an earlier copy.
        jsonFilePath = catalogue.getAbsolutePath();
        final String catalogueUrl = getString(R.string.catalogue_url);
        final String promotionUrl = getString(R.string.promotion_url);
        final File promotion = new File(new File(getFilesDir(), ".VelneLin"), "pramotionaladds.txt");
        // Network access has to run off the main thread on Android; only the catalogue result
        // decides what the pages show.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean loaded = download(catalogueUrl, catalogue);
                download(promotionUrl, promotion);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPages(loaded);
                    }
                });
            }
        }).start();
    }

    /** PhotoShare's Home comes back here; my creations reads the saved files again as its view is rebuilt. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        for (Fragment page : getSupportFragmentManager().getFragments()) {
            if (page instanceof CreationFragment) {
                // Detaching and reattaching destroys and recreates the fragment's view; commitNow
                // applies this before onNewIntent returns.
                getSupportFragmentManager().beginTransaction().detach(page).attach(page).commitNow();
            }
        }
    }

    private void showPages(boolean loaded) {
        // Created once and kept in the array; their order must match PAGE_TITLES.
        final Fragment[] pages = {AllFramesFragment.newInstance(loaded), RandomFramesFragment.newInstance(loaded),
                CreationFragment.newInstance()};
        ViewPager pager = findViewById(R.id.home_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return PAGE_TITLES[position];
            }
        });
        TabLayout tabs = findViewById(R.id.home_tabs);
        // The tabs take their labels from getPageTitle.
        tabs.setupWithViewPager(pager);
    }

    /** Saves the URL's body to the file; false when the server cannot be reached. */
    private static boolean download(String url, File target) {
        target.getParentFile().mkdirs();
        // The URL is opened before the file, so when the server cannot be reached the file is
        // never opened and an earlier copy stays as it was; both streams close on every path.
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(target)) {
            ZipDownloader.copy(in, out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
