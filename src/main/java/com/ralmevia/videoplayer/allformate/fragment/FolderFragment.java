/*
 * Builds the Collection tab: a ViewPager of five child fragments joined to a top tab indicator,
 * with each tab's label taken from tabTitles at the same index. The adapter creates a new fragment
 * for each page position and recycles tab views.
 */
package com.ralmevia.videoplayer.allformate.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmevia.videoplayer.allformate.R;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

/**
 * The Collection tab: local, online and TV favorites and the two program lists, under a tab
 * indicator.
 */
public class FolderFragment extends BaseFragment {

    /**
     * Its length sets the page count, and its order must match the cases in getFragmentForPage.
     */
    private String[] tabTitles = new String[]{"Local", "Online", "TV", "BYR", "NEU"};

    @Override
    protected void onCreateLazy(Bundle savedInstanceState) {
        super.onCreateLazy(savedInstanceState);
        setContentView(R.layout.fragment_folder);
        ViewPager viewPager = (ViewPager) findViewById(R.id.fragment_folder_viewPager);
        Indicator indicator = (Indicator) findViewById(R.id.fragment_folder_indicator);
        indicator.setScrollBar(new ColorBar(getBaseActivity(), Color.parseColor("#f3148370"), 5));
        // Colors the tab text by selection. Both sizes are 12, so the text size does not change
        // when a tab is selected.
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(
                getResources().getColor(R.color.tab_top_text_2), getResources().getColor(R.color.tab_top_text_1)).setSize(12, 12));
        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        // Uses the child fragment manager because the pages are fragments nested inside this one.
        indicatorViewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager()));
    }

    private class TabPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        private TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // Positions follow tabTitles: Local, Online, TV, BYR, then NEU.
            switch (position) {
                case 0:
                    return new MarkLocalFragment();
                case 1:
                    return new MarkOnlineFragment();
                case 2:
                    return new FavoritesFragment();
                case 3:
                    return new ProgramListFragment();
                default:
                    // Position 4, the NEU tab, and any higher position land here.
                    return new ProgramListFragment2();
            }
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                // The tab_top layout's root must be a TextView, since the view is cast to one
                // below.
                convertView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.tab_top, container, false);
            }
            ((TextView) convertView).setText(tabTitles[position]);
            return convertView;
        }
    }
}
