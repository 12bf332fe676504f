/*
 * Opens the home screen with FramesServer either running or stopped, and checks what the catalogue
 * download yields: the page count and titles, the files written to storage, the category tabs, and
 * the static lists the pages fill. The server is stopped after every test.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.onlineframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.R;

import java.io.File;

import framesserver.FramesServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The home screen downloads the catalogue and shows its pages, or the no-network image. */
@RunWith(RobolectricTestRunner.class)
public class AllFramesViewpaerTest {

    @After
    public void stopServer() {
        FramesServer.stop();
    }

    /**
     * Polls up to 200 times, 50 ms apart (about ten seconds), idling the main looper each time; it
     * returns even if the adapter never appears and leaves the failure to the caller's assertions.
     */
    private static AllFramesViewpaer openHome() throws InterruptedException {
        AllFramesViewpaer home = Robolectric.buildActivity(AllFramesViewpaer.class).setup().get();
        ViewPager pager = home.findViewById(R.id.home_pager);
        for (int i = 0; i < 200 && pager.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return home;
    }

    @Test
    public void showsPagesAndTabsFromServedCatalogue() throws Exception {
        FramesServer.start();
        AllFramesViewpaer home = openHome();
        ViewPager pager = home.findViewById(R.id.home_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("All Frames", pager.getAdapter().getPageTitle(0));
        // The downloaded catalogue is also written to the path that jsonFilePath holds.
        assertTrue(new File(AllFramesViewpaer.jsonFilePath).length() > 0);
        assertTrue(new File(home.getFilesDir(), ".VelneLin/pramotionaladds.txt").length() > 0);

        TabLayout categories = pager.getChildAt(0).findViewById(R.id.tablyt);
        assertEquals(3, categories.getTabCount());
        assertEquals("Photo Frames", AllFramesFragment.frameGroups.get(0).getName());
        // Selecting tab 1 swaps the backgrounds: the selected tab gets tab_grade1 and the others
        // get tab_unsel_grade1.
        categories.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.tab_grade1, shadowOf(categories.getTabAt(1).getCustomView().getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.tab_unsel_grade1, shadowOf(categories.getTabAt(0).getCustomView().getBackground()).getCreatedFromResId());
        // RandomFramesFragment.categories is a static list that page 1 fills once it is shown.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, RandomFramesFragment.categories.size());
        assertEquals("Frames", RandomFramesFragment.categories.get(0).getName());
    }

    @Test
    public void showsNoNetworkImageWhenServerIsDown() throws Exception {
        // With no server to answer, the catalogue download cannot succeed.
        FramesServer.stop();
        AllFramesViewpaer home = openHome();
        ViewPager pager = home.findViewById(R.id.home_pager);
        // The failure shows both the no-network layout on the first page and a toast.
        assertEquals(View.VISIBLE, pager.getChildAt(0).findViewById(R.id.no_net_lyt).getVisibility());
        assertEquals("Please Connect to Network", ShadowToast.getTextOfLatestToast());
    }
}
