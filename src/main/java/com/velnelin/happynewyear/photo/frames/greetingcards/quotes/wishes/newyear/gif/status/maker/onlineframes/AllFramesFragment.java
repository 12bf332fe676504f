/*
 * Shows the online frame categories as swipeable tabs, or a no-network screen when no catalogue is
 * available. newInstance stores whether data is loaded, and onCreateView reads that flag. If there
 * is no data, it shows an animated GIF and a toast. If there is data, it calls loadFrames, which
 * reads a JSON catalogue file, fills the static frameGroups list with category names and then
 * calls setupTabs. setupTabs uses setupPages to install a TabPagerAdapter with one
 * OnlineFramesFragment per category, gives every tab a styled TextView and restyles tabs as the
 * selection changes. Errors at each stage are printed and swallowed, so a bad catalogue leaves the
 * pager without pages instead of crashing.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.onlineframes;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.R;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.onlineframes.model.CategoryItem;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllFramesFragment  extends Fragment {
    /**
     * Static, so every instance and any class reading it see the last list built. loadFrames
     * replaces it with a new list before parsing, and its order fixes both the tab order and the
     * page positions.
     */
    public static ArrayList<CategoryItem> frameGroups;
    /**
     * Parsed catalogue root, set only by loadFrames.
     */
    private JSONObject frameJson;
    private boolean isDataLoaded;
    TabLayout tabLayout;
    ViewPager viewPager;
    private DisplayMetrics displayMetrics;
    private LinearLayout no_net_lyt;
    private ImageView no_net_img;
    /**
     * Scratch label views: fst_tab is reinflated for each tab during setup, and sel_tab and
     * unsel_tab are reinflated on every selection change.
     */
    private TextView fst_tab, sel_tab, unsel_tab;

    /**
     * Pager adapter backed by two parallel lists, so index i of fragments and title always
     * describe the same page. All pages are added with addPage before the adapter is set, because
     * nothing here notifies it of later additions.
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
     * Records in the argument bundle whether the catalogue is available. onCreateView reads it
     * back under the same "isDataLoaded" key, so this fragment depends on being created with these
     * arguments.
     */
    public static AllFramesFragment newInstance(boolean isLoaded) {
        AllFramesFragment fragment = new AllFramesFragment();
        Bundle args = new Bundle();
        args.putBoolean("isDataLoaded", isLoaded);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all, container, false);
        isDataLoaded = getArguments().getBoolean("isDataLoaded");
        displayMetrics = getResources().getDisplayMetrics();
        tabLayout = (TabLayout) view.findViewById(R.id.tablyt);
        no_net_lyt = (LinearLayout) view.findViewById(R.id.no_net_lyt);
        no_net_img = (ImageView) view.findViewById(R.id.nonet_img);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        LinearLayout rootLyt = (LinearLayout) view.findViewById(R.id.root_lyt);
        TextView text1 = (TextView) view.findViewById(R.id.text1);
        TextView text2 = (TextView) view.findViewById(R.id.text2);
        // Links the tabs to the pager before any adapter exists. TabLayout rebuilds its tabs from
        // the adapter's page titles once setupPages installs one.
        this.tabLayout.setupWithViewPager(this.viewPager);
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/f8.ttf");

        try {
            // With data, hide the no-network panel and build tabs from the "AllPhotoFrames" array;
            // without it, show the panel instead.
            if (this.isDataLoaded) {
                try {
                    this.no_net_lyt.setVisibility(View.GONE);
                    loadFrames("AllPhotoFrames");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Square image sized to the screen width divided by 1.25, which is 80% of it; for
                // a 1080 px wide screen that gives 864 x 864 px.
                this.no_net_img.getLayoutParams().width = (int) (((float) displayMetrics.widthPixels) / 1.25f);
                this.no_net_img.getLayoutParams().height = (int) (((float) displayMetrics.widthPixels) / 1.25f);
                this.no_net_lyt.setVisibility(View.VISIBLE);
                // Glide decodes the raw resource as an animated GIF into the image view.
                Glide.with(getContext()).asGif().load(R.raw.no_net).into(this.no_net_img);
                Toast.makeText(getContext(), "Please Connect to Network", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Must run after frameGroups is filled, because the tab count and labels come from it. Inside,
     * setupPages runs first so that getTabAt(i) returns the tabs created from the adapter.
     */
    private void setupTabs() {
        try {
            this.tabLayout.setupWithViewPager(this.viewPager);
            setupPages(this.viewPager);
            this.viewPager.setCurrentItem(0);
            for (int i = 0; i < frameGroups.size(); i++) {
                // The first tab starts with the selected background tab_grade1, matching current
                // item 0; every other tab gets tab_unsel_grade1.
                if (i == 0) {
                    this.tabLayout.setContentDescription(frameGroups.get(0).getName());
                    this.fst_tab = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.tabtext, null);
                    this.fst_tab.setText(frameGroups.get(0).getName());
                    this.fst_tab.setTextColor(Color.parseColor("#FFFFFF"));
                    this.fst_tab.setTextSize(15.0f);
                    this.fst_tab.setTypeface(Typeface.create(Typeface.createFromAsset(getContext().getAssets(), "fonts/f8.ttf"), Typeface.NORMAL));
                    this.fst_tab.setBackgroundResource(R.drawable.tab_grade1);
                    // Clears the tab's old custom view, then attaches the freshly inflated label.
                    this.tabLayout.getTabAt(i).setCustomView(null);
                    this.tabLayout.getTabAt(i).setCustomView(this.fst_tab);
                } else {
                    this.tabLayout.setContentDescription(frameGroups.get(i).getName());
                    this.fst_tab = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.tabtext, null);
                    this.fst_tab.setText(frameGroups.get(i).getName());
                    this.fst_tab.setTextColor(Color.parseColor("#FFFFFF"));
                    this.fst_tab.setTypeface(Typeface.create(Typeface.createFromAsset(getContext().getAssets(), "fonts/f8.ttf"), Typeface.NORMAL));
                    this.fst_tab.setTextSize(15.0f);
                    this.fst_tab.setBackgroundResource(R.drawable.tab_unsel_grade1);
                    this.tabLayout.getTabAt(i).setCustomView(null);
                    this.tabLayout.getTabAt(i).setCustomView(this.fst_tab);
                }
            }
            // The listener extends ViewPagerOnTabSelectedListener, so each super call still moves
            // the pager to the chosen tab. The overrides only swap in a new label with the
            // matching background.
            this.tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(this.viewPager) {
                // restyles the tab that lost selection
                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    super.onTabUnselected(tab);
                    int position = tab.getPosition();
                    unsel_tab = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.tabtext, null);
                    // Scans indices until one equals the tab position and returns on that match,
                    // so the label shown is frameGroups.get(position).
                    for (int i = 0; i <= frameGroups.size(); i++) {
                        if (position == i) {
                            unsel_tab.setText(frameGroups.get(i).getName());
                            unsel_tab.setTypeface(Typeface.create(Typeface.createFromAsset(getContext().getAssets(), "fonts/f8.ttf"), Typeface.NORMAL));
                            unsel_tab.setTextSize(15.0f);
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
                    // Same lookup as for the unselected tab, but the new label gets the selected
                    // background.
                    for (int i = 0; i <= frameGroups.size(); i++) {
                        if (position == i) {
                            sel_tab.setText(frameGroups.get(i).getName());
                            sel_tab.setTypeface(Typeface.create(Typeface.createFromAsset(getContext().getAssets(), "fonts/f8.ttf"), Typeface.NORMAL));
                            sel_tab.setTextSize(15.0f);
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
     * Creates one OnlineFramesFragment per category, passing its index as "position" and its name
     * as "category", and titles the page with the same name. For example, categories [A, B] give
     * pages 0 and 1 titled A and B. The child fragment manager ties the pages' lifecycle to this
     * fragment.
     */
    private void setupPages(ViewPager viewPager) {
        try {
            TabPagerAdapter mPagerAdapter = new TabPagerAdapter(getChildFragmentManager());
            for (int i = 0; i < frameGroups.size(); i++) {
                Fragment page = new OnlineFramesFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("position", i);
                bundle.putString("category", frameGroups.get(i).getName());
                page.setArguments(bundle);
                mPagerAdapter.addPage(page, frameGroups.get(i).getName());
            }
            viewPager.setAdapter(mPagerAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole catalogue file into memory, parses it as a JSON object and takes the array
     * under the given key, with each element contributing its "name". For
     * {"AllPhotoFrames":[{"name":"A"},{"name":"B"}]}, this yields categories A and B and two tabs.
     */
    public void loadFrames(String category) {
        try {
            this.frameGroups = new ArrayList<>();
            File file = new File(AllFramesViewpaer.jsonFilePath);
            StringBuilder text = new StringBuilder();
            try {
                BufferedReader br = new BufferedReader(new FileReader(file));
                while (true) {
                    String line = br.readLine();
                    // readLine returns null at end of file, which ends the loop.
                    if (line == null) {
                        break;
                    }
                    text.append(line);
                    // Puts back the newline that readLine strips; JSON treats it as whitespace
                    // between tokens.
                    text.append('\n');
                }
                br.close();
            } catch (IOException e) {
                // A read failure keeps only the text read so far, and the parse below then fails
                // and is only printed.
                e.printStackTrace();
            }
            String myJsonRes = text.toString();
            try {
                this.frameJson = new JSONObject(myJsonRes);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                JSONArray categories_arr = this.frameJson.getJSONArray(category);
                for (int i = 0; i < categories_arr.length(); i++) {
                    String frameGroupName = categories_arr.getJSONObject(i).getString("name");
                    CategoryItem frameGroup = new CategoryItem();
                    frameGroup.setName(frameGroupName);
                    frameGroups.add(frameGroup);
                }
                // Tabs are built only after every element has parsed; a JSONException on any
                // element skips setupTabs and leaves a partly filled list.
                setupTabs();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
