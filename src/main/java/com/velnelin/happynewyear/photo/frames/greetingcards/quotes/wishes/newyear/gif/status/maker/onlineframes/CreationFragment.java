/*
 * Shows the user's saved creations in two tabs, frames first and GIFs second. onCreateView
 * inflates the layout and calls setupTabs. setupTabs links the TabLayout to the ViewPager,
 * installs a TabPagerAdapter that setupPages fills with a FramesFragment and a GifsFragment, and
 * gives each tab a styled TextView. Tab labels come from AppUtils.creationTabTitles, and a
 * selection listener swaps the selected and unselected backgrounds as the user moves between tabs.
 * Exceptions during setup are printed and swallowed.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.onlineframes;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.AppUtils;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.R;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.creations.FramesFragment;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.creations.GifsFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class CreationFragment extends Fragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Scratch label views, reinflated for each tab during setup and on every selection change.
     */
    private TextView fst_tab, sel_tab, unsel_tab;

    /**
     * Parallel lists of pages and titles whose indices must match. Pages are added before the
     * adapter is set on the pager.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments = new ArrayList<>();

        // page title
        @Override
        public CharSequence getPageTitle(int i) {
            return title.get(i);
        }

        private List<String> title = new ArrayList<>();

        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        void addPage(Fragment fragment, String pageTitle) {
            fragments.add(fragment);
            title.add(pageTitle);
        }

        // page fragment
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        // page count
        @Override
        public int getCount() {
            return this.fragments.size();
        }
    }

    /**
     * Creates the fragment with no arguments.
     */
    public static CreationFragment newInstance() {
        return new CreationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_creation, container, false);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_creation);
        viewPager = (ViewPager) view.findViewById(R.id.creation_pager);
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/f8.ttf");
        try {
            setupTabs();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private void setupTabs() {
        try {
            // Tabs appear once setupPages sets the adapter, because TabLayout rebuilds them from
            // its page titles; only after that does getTabAt(i) find them.
            tabLayout.setupWithViewPager(viewPager);
            setupPages(viewPager);
            viewPager.setCurrentItem(0);
            // A limit of 2 keeps pages up to two positions away alive, so with two pages neither
            // is destroyed while swiping between them.
            viewPager.setOffscreenPageLimit(2);
            for (int i = 0; i < AppUtils.creationTabTitles.length; i++) {
                if (i == 0) {
                    tabLayout.setContentDescription(AppUtils.creationTabTitles[0]);
                    fst_tab = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.tabtext, null);
                    fst_tab.setText(AppUtils.creationTabTitles[0]);
                    fst_tab.setTextColor(Color.parseColor("#FFFFFF"));
                    fst_tab.setTextSize(16.0f);
                    // Only the first tab gets toolfont.ttf here. The others keep the tabtext
                    // layout's font until a selection change restyles them.
                    Typeface typeface = Typeface.create(Typeface.createFromAsset(getContext().getAssets(), "fonts/toolfont.ttf"), Typeface.NORMAL);
                    fst_tab.setTypeface(typeface);
                    fst_tab.setBackgroundResource(R.drawable.tab_grade1);
                    tabLayout.getTabAt(i).setCustomView(null);
                    tabLayout.getTabAt(i).setCustomView(fst_tab);
                } else {
                    tabLayout.setContentDescription(AppUtils.creationTabTitles[i]);
                    fst_tab = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.tabtext, null);
                    fst_tab.setText(AppUtils.creationTabTitles[i]);
                    fst_tab.setTextColor(Color.parseColor("#FFFFFF"));
                    fst_tab.setTextSize(16.0f);
                    fst_tab.setBackgroundResource(R.drawable.tab_unsel_grade1);
                    tabLayout.getTabAt(i).setCustomView(null);
                    tabLayout.getTabAt(i).setCustomView(fst_tab);
                }
            }
            // Extends ViewPagerOnTabSelectedListener, so each super call still moves the pager.
            // The overrides only replace the label and its background.
            tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
                // restyles the tab that lost selection
                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    super.onTabUnselected(tab);
                    int position = tab.getPosition();
                    unsel_tab = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.tabtext, null);
                    // Returns on the first index equal to the tab position, so the label is
                    // creationTabTitles[position].
                    for (int i = 0; i <= AppUtils.creationTabTitles.length; i++) {
                        if (position == i) {
                            unsel_tab.setText(AppUtils.creationTabTitles[i]);
                            Typeface typeface = Typeface.create(Typeface.createFromAsset(getContext().getAssets(), "fonts/toolfont.ttf"), Typeface.NORMAL);
                            unsel_tab.setTypeface(typeface);
                            unsel_tab.setTextSize(16.0f);
                            unsel_tab.setTextColor(Color.parseColor("#FFFFFF"));
                            unsel_tab.setBackgroundResource(R.drawable.tab_unsel_grade1);
                            tabLayout.getTabAt(i).setCustomView(null);
                            tabLayout.getTabAt(i).setCustomView(unsel_tab);
                            return;
                        }
                    }
                }

                // restyles the newly selected tab
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    super.onTabSelected(tab);
                    int position = tab.getPosition();
                    sel_tab = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.tabtext, null);
                    for (int i = 0; i <= AppUtils.creationTabTitles.length; i++) {
                        if (position == i) {
                            sel_tab.setText(AppUtils.creationTabTitles[i]);
                            Typeface typeface = Typeface.create(Typeface.createFromAsset(getContext().getAssets(), "fonts/toolfont.ttf"), Typeface.NORMAL);
                            sel_tab.setTypeface(typeface);
                            sel_tab.setTextSize(16.0f);
                            sel_tab.setTextColor(Color.parseColor("#FFFFFF"));
                            sel_tab.setBackgroundResource(R.drawable.tab_grade1);
                            tabLayout.getTabAt(i).setCustomView(null);
                            tabLayout.getTabAt(i).setCustomView(sel_tab);
                            return;
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Position 0 maps to FramesFragment and position 1 to GifsFragment, titled from
     * creationTabTitles entries 0 and 1, so that array needs at least two entries.
     */
    private void setupPages(ViewPager viewPager) {
        try {
            TabPagerAdapter mPagerAdapter = new TabPagerAdapter(getChildFragmentManager());
            FramesFragment framesFragment = new FramesFragment();
            GifsFragment gifsFragment = new GifsFragment();
            mPagerAdapter.addPage(framesFragment, AppUtils.creationTabTitles[0]);
            mPagerAdapter.addPage(gifsFragment, AppUtils.creationTabTitles[1]);
            viewPager.setAdapter(mPagerAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
