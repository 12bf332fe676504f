/*
 * Shows a tabbed pager of frame categories when the isDataLoaded argument is true, or a no-network
 * GIF and a toast when it is false. With data, onCreateView calls loadCategories. That method
 * reads the JSON file at AllFramesViewpaer.jsonFilePath, fills the static categories list with one
 * FrameItem per entry of the named array, and then calls setupTabs. setupTabs builds a
 * TabPagerAdapter with one OnlineFramesFragment2 per category, then gives each tab an inflated
 * TextView whose background depends on whether it is selected. A tab listener keeps the chosen tab
 * on tab_grade1 and the others on tab_unsel_grade1 while the pager follows the selection.
 * Exceptions along this path are printed and swallowed, so a failure stops building the screen
 * instead of crashing.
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
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.onlineframes.model.FrameItem;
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

public class RandomFramesFragment extends Fragment {


    /**
     * Stores isDataLoaded in the arguments Bundle. onCreateView reads it through getArguments()
     * with no null check, so an instance built without these arguments fails there.
     */
    public static RandomFramesFragment newInstance(boolean isDataLoaded) {
        RandomFramesFragment myFragment = new RandomFramesFragment();
        Bundle args = new Bundle();
        args.putBoolean("isDataLoaded", isDataLoaded);
        myFragment.setArguments(args);
        return myFragment;

    }

    /**
     * The fragment framework calls this no-argument constructor when it recreates the fragment,
     * and it restores the arguments that newInstance set.
     */
    public RandomFramesFragment() {
    }

    TabLayout tabLayout;
    ViewPager viewPager;

    private JSONObject categoriesJson;
    /**
     * Static, so it outlives this instance. loadCategories replaces it with a new list on every
     * call, and tab index, page index and the "position" argument all index into it.
     */
    public static ArrayList<FrameItem> categories;
    private LinearLayout noNetLayout;
    private ImageView noNetImage;


    /**
     * Each field holds only the view inflated last. A new TextView is inflated for every tab and
     * for every selection change, so no view is shared between tabs.
     */
    private TextView initialTabView;
    private TextView selectedTabView;
    private TextView unselectedTabView;
    private DisplayMetrics displayMetrics;
    private boolean isDataLoaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_newyear, container, false);

        isDataLoaded = getArguments().getBoolean("isDataLoaded");
        displayMetrics = getResources().getDisplayMetrics();

        tabLayout = (TabLayout) view.findViewById(R.id.tablyt);
        noNetLayout = (LinearLayout) view.findViewById(R.id.no_net_lyt);
        noNetImage = (ImageView) view.findViewById(R.id.nonet_img);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);

        LinearLayout rootLyt = (LinearLayout) view.findViewById(R.id.root_lyt);

        TextView text1 = (TextView) view.findViewById(R.id.text1);
        TextView text2 = (TextView) view.findViewById(R.id.text2);

        // Linking before an adapter exists lets the TabLayout rebuild its tabs from the page
        // titles once setupViewPager sets the adapter.
        tabLayout.setupWithViewPager(viewPager);
        Typeface.createFromAsset(getContext().getAssets(), "fonts/f8.ttf");


        try {
            if (isDataLoaded) {
                try {
                    noNetLayout.setVisibility(View.GONE);
                    loadCategories("TabNames");

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {


                // Makes the image a square 80% of the screen width; on a 1080 px wide screen, 1080
                // / 1.25 = 864 px per side.
                noNetImage.getLayoutParams().width = (int) (displayMetrics.widthPixels / 1.25f);
                noNetImage.getLayoutParams().height = (int) (displayMetrics.widthPixels / 1.25f);
                noNetLayout.setVisibility(View.VISIBLE);
                Glide.with(getContext()).asGif().load(R.raw.no_net).into(noNetImage);
                Toast.makeText(getContext(), "Please Connect to Network", Toast.LENGTH_SHORT).show();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return view;

    }

    /**
     * Runs only after categories is filled. The adapter must be set before the loop, because
     * getTabAt(i) relies on the tabs that setupWithViewPager creates from the adapter's titles. If
     * there are fewer tabs than categories, the resulting exception is swallowed by the catch
     * below.
     */
    private void setupTabs() {
        try {


            tabLayout.setupWithViewPager(viewPager);
            setupViewPager(viewPager);
            viewPager.setCurrentItem(0);

            for (int i = 0; i < categories.size(); i++) {

                // Tab 0 starts on the selected background tab_grade1 because the pager opens on
                // page 0, and every other tab starts on tab_unsel_grade1. Apart from the
                // background, the two branches build identical views.
                if (i == 0) {
                    // The content description of the whole TabLayout is overwritten on each pass,
                    // so after the loop it holds the last category's name.
                    tabLayout.setContentDescription(categories.get(0).getName());
                    Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/f8.ttf");
                    initialTabView = (TextView) (LayoutInflater.from(getContext()).inflate(R.layout.tabtext, null));
                    initialTabView.setText(categories.get(0).getName());
                    initialTabView.setTextColor(Color.parseColor("#FFFFFF"));
                    initialTabView.setTextSize(15);
                    initialTabView.setTypeface(Typeface.create(typeface, Typeface.NORMAL));
                    initialTabView.setBackgroundResource(R.drawable.tab_grade1);
                    tabLayout.getTabAt(i).setCustomView(null);
                    tabLayout.getTabAt(i).setCustomView(initialTabView);
                } else {
                    tabLayout.setContentDescription(categories.get(i).getName());
                    Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/f8.ttf");
                    initialTabView = (TextView) (LayoutInflater.from(getContext()).inflate(R.layout.tabtext, null));
                    initialTabView.setText(categories.get(i).getName());
                    initialTabView.setTextColor(Color.parseColor("#FFFFFF"));
                    initialTabView.setTypeface(Typeface.create(typeface, Typeface.NORMAL));
                    initialTabView.setTextSize(15);
                    initialTabView.setBackgroundResource(R.drawable.tab_unsel_grade1);
                    tabLayout.getTabAt(i).setCustomView(null);
                    tabLayout.getTabAt(i).setCustomView(initialTabView);
                }
            }
            // The superclass methods move the pager to the tapped tab; these overrides only swap
            // that tab's custom view.
            tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    super.onTabUnselected(tab);

                    int position = tab.getPosition();
                    unselectedTabView = (TextView) (LayoutInflater.from(getContext()).inflate(R.layout.tabtext, null));
                    // The loop only locates the tab's position: for position 2 it breaks at i = 2
                    // and rebuilds tab 2 with the unselected background.
                    for (int i = 0; i <= categories.size(); ++i) {
                        if (position == i) {
                            unselectedTabView.setText(categories.get(i).getName());
                            unselectedTabView.setTypeface(Typeface.create(Typeface.createFromAsset(getContext().getAssets(), "fonts/f8.ttf"), Typeface.NORMAL));
                            unselectedTabView.setTextSize(15);
                            unselectedTabView.setTextColor(Color.parseColor("#FFFFFF"));
                            unselectedTabView.setBackgroundResource(R.drawable.tab_unsel_grade1);
                            tabLayout.getTabAt(i).setCustomView(null);
                            tabLayout.getTabAt(i).setCustomView(unselectedTabView);
                            break;
                        }
                    }


                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    super.onTabSelected(tab);

                    int position = tab.getPosition();

                    selectedTabView = (TextView) (LayoutInflater.from(getContext()).inflate(R.layout.tabtext, null));

                    // Uses the same lookup as onTabUnselected, but gives the tab the selected
                    // background tab_grade1.
                    for (int i = 0; i <= categories.size(); ++i) {

                        if (position == i) {
                            selectedTabView.setText(categories.get(i).getName());
                            selectedTabView.setTypeface(Typeface.create(Typeface.createFromAsset(getContext().getAssets(), "fonts/f8.ttf"), Typeface.NORMAL));
                            selectedTabView.setTextSize(15);
                            selectedTabView.setTextColor(Color.parseColor("#FFFFFF"));
                            selectedTabView.setBackgroundResource(R.drawable.tab_grade1);
                            tabLayout.getTabAt(i).setCustomView(null);
                            tabLayout.getTabAt(i).setCustomView(selectedTabView);
                            break;
                        }
                    }


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Creates one OnlineFramesFragment2 per category, passing its index as the "position" argument
     * and using the category name as its title, so page i and tab i both refer to
     * categories.get(i). All pages are created up front, and getItem hands back these same
     * instances.
     */
    private void setupViewPager(ViewPager viewPager) {
        try {
            TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());

            for (int i = 0; i < categories.size(); i++) {

                Fragment fragment = new OnlineFramesFragment2();
                Bundle args = new Bundle();
                args.putInt("position", i);
                fragment.setArguments(args);
                adapter.addFragment(fragment, categories.get(i).getName());
            }
            viewPager.setAdapter(adapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * jsonObjName selects the top-level array; onCreateView passes "TabNames". Every entry needs
     * string fields "name" and "type". A missing field throws JSONException, which ends the loop,
     * keeps the entries read so far and skips setupTabs.
     */
    public void loadCategories(String jsonObjName) {
        try {
            // Resetting before the read means a failed load leaves an empty list rather than the
            // previous categories.
            categories = new ArrayList<>();

            File file = new File(AllFramesViewpaer.jsonFilePath);
            StringBuilder text = new StringBuilder();

            try {
                BufferedReader br = new BufferedReader(new FileReader(file));
                String line;

                // readLine strips line endings, so '\n' is added back; the JSON parser treats it
                // as whitespace.
                while ((line = br.readLine()) != null) {
                    text.append(line);
                    text.append('\n');
                }
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            String jsonString = text.toString();
            // If the file could not be read, the text is empty and parsing fails. categoriesJson
            // then keeps its earlier value, and if that is null the getJSONArray call below throws
            // NullPointerException, which only the outer catch handles.
            try {
                categoriesJson = new JSONObject(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                JSONArray jsonArray = categoriesJson.getJSONArray(jsonObjName);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject categoryEntry = jsonArray.getJSONObject(i);

                    String name = categoryEntry.getString("name");
                    String type = categoryEntry.getString("type");

                    FrameItem frameItem = new FrameItem();

                    frameItem.setName(name);
                    frameItem.setType(type);

                    categories.add(frameItem);
                }

                // Tabs are built only after the whole array has been parsed, because setupTabs
                // walks the full categories list.
                setupTabs();


            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps pages and titles in two parallel lists that only addFragment fills, so index i in both
     * belongs to the same page.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;
        private List<String> titles;

        TabPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragments = new ArrayList<>();
            this.titles = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Supplies the labels for the tabs that setupWithViewPager creates, before setupTabs
            // swaps in its custom views.
            return titles.get(position);
        }

        void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {

            return fragments.get(position);
        }
    }
}
