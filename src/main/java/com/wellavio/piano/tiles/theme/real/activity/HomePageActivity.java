/*
 * Builds a tabbed home screen with a "Home" tab followed by one tab per entry in
 * AppConfig.homeItems, each backed by a page in a ViewPager. onCreate inflates the layout, finds
 * the views, wires click listeners, refreshes AppConfig's screen size when width exceeds height,
 * and then builds tabs and pages; setupTabs depends on initViews having already set tabLayout. Tab
 * titles are stored in the static tabTitles list, which the nested adapter reads by position to
 * create each page, so tab order and page order must match. The back button opens
 * Splash_MenuActivity, while system back shows an exit dialog.
 */
package com.wellavio.piano.tiles.theme.real.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageButton;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.wellavio.piano.tiles.theme.real.R;
import com.wellavio.piano.tiles.theme.real.common.AppConfig;
import com.wellavio.piano.tiles.theme.real.common.MoreAppLauncher;
import com.wellavio.piano.tiles.theme.real.custom.ExitDialog;
import com.wellavio.piano.tiles.theme.real.fragment.CategoryFragment;
import com.wellavio.piano.tiles.theme.real.fragment.HomeFragment;

import java.util.ArrayList;
import java.util.List;

public class HomePageActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Filled by setupTabs in tab order: index 0 is "Home" and index i+1 is the title of homeItems
     * i. TabPagerAdapter.getItem reads it, so it must be filled before the pager requests pages.
     */
    public static ArrayList<String> tabTitles;
    private FirebaseAnalytics firebaseAnalytics;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ImageButton backButton, moreAppsButton;
    private TabPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_home);

        // Obtain the Firebase Analytics instance.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        initViews();
        setListeners();

        // Only when the stored width is larger than the height are both values overwritten with
        // the current display size.
        if (AppConfig.screenWidth > AppConfig.screenHeight) updateScreenSize();

        setupTabs();
    }

    private void initViews() {
        tabLayout = findViewById(R.id.tabs);
        backButton = findViewById(R.id.ibtn_back);
        moreAppsButton = findViewById(R.id.ibtn_moreapps);
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        moreAppsButton.setOnClickListener(this);

    }

    private void setupTabs() {

        tabTitles = new ArrayList<>();

        tabLayout.addTab(tabLayout.newTab().setText("Home").setTag(0));
        tabTitles.add("Home");
        // one tab per home item
        for (int i = 0; i < AppConfig.homeItems.size(); i++) {
            // The tag is offset by one because position 0 is the Home tab; with 3 home items the
            // tags run 0 to 3 across 4 tabs.
            tabLayout.addTab(tabLayout.newTab().setText(AppConfig.homeItems.get(i).getTitle()).setTag(i + 1));
            tabTitles.add(AppConfig.homeItems.get(i).getTitle());
        }

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setSmoothScrollingEnabled(true);

        viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        // Together with the tab listener below, this keeps both in sync: swiping selects the
        // matching tab, and tapping a tab moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    private void updateScreenSize() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        AppConfig.screenWidth = size.x;
        AppConfig.screenHeight = size.y;
    }

    private void setupViewPager(ViewPager viewPager) {
        // Pages are added in the same order as tabTitles, so the adapter count is homeItems.size()
        // plus 1.
        adapter = new TabPagerAdapter(getSupportFragmentManager());
        HomeFragment homeFragment = new HomeFragment();
        homeFragment.setTitle("Home");
        adapter.addFragment(homeFragment, "Home");

        // one page per home item
        for (int i = 0; i < AppConfig.homeItems.size(); i++) {
            CategoryFragment categoryFragment = new CategoryFragment();
            categoryFragment.setTitle(AppConfig.homeItems.get(i).getTitle());
            adapter.addFragment(categoryFragment, AppConfig.homeItems.get(i).getTitle());
        }

        viewPager.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Compared by identity against the buttons found in initViews.
        if (v == backButton) {
            Intent intent = new Intent(this, Splash_MenuActivity.class);
            startActivity(intent);
            // Ends this screen after starting the menu activity so that it is not left behind it.
            finish();
        } else if (v == moreAppsButton) {
            MoreAppLauncher.openMoreApp(this);
        }

    }

    @Override
    public void onBackPressed() {
        ExitDialog exitDialog = new ExitDialog(this);
        // Replaces the default window background so only the dialog's own layout is drawn.
        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        exitDialog.show();
    }

    /**
     * Adapter Used to create custom Fragment.
     */
    static class TabPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Only the sizes and titles of these lists are used: getCount reads fragments and
         * getPageTitle reads titles, while getItem builds new fragments instead of returning
         * these.
         */
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            Log.e("position", "position" + position);
            Fragment fragment;
            // Position 0 gets a HomeFragment, and every other position gets a CategoryFragment
            // whose "id" argument is its tab title; position 2, for example, gets the title of
            // homeItems 1.
            if (position == 0) {
                fragment = new HomeFragment();
                ((HomeFragment) fragment).setTitle(tabTitles.get(position));
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("id", tabTitles.get(position));
                fragment = new CategoryFragment();
                ((CategoryFragment) fragment).setTitle(tabTitles.get(position));
                fragment.setArguments(bundle);
            }
            return fragment;
        }

        // Pages are always recreated.
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // getItem indexes tabTitles up to this count, so both lists must have the same length
            // or getItem throws IndexOutOfBoundsException.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
