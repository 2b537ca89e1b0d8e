/*
 * Sets up a two-page download screen: a back button that closes it with a slide animation, a
 * refresh button that updates the downloading and downloaded lists through their static instances,
 * and a tab indicator bound to a ViewPager. TabPagerAdapter supplies one fragment and one text tab
 * for each entry in tabTitles, so that array sets the page count. The inflater field is filled in
 * onCreate before the adapter is attached, because the adapter uses it to build each tab view.
 */
package com.ralmevia.videoplayer.allformate.activity;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmevia.videoplayer.allformate.R;
import com.ralmevia.videoplayer.allformate.adapter.DownloadedAdapter;
import com.ralmevia.videoplayer.allformate.fragment.DownloadedFragment;
import com.ralmevia.videoplayer.allformate.fragment.DownloadingFragment;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

public class DownloadManagerActivity extends BaseActivity {

    /**
     * Tab labels in page order. Index 0 is the in-progress page and index 1 the finished page,
     * matching getFragmentForPage.
     */
    private String[] tabTitles = new String[]{"downloading", "Download completed"};
    private LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_manager);

        LinearLayout llBack = (LinearLayout) findViewById(R.id.llBack);
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_in_ac, R.anim.push_right_out_ac);
            }
        });
        ImageView ivRefresh = (ImageView) findViewById(R.id.ivRefresh);
        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getInstance may return null when that page has not been created, so each update
                // is guarded and the refresh acts only on the lists that exist.
                DownloadingFragment fragmentDownloading = DownloadingFragment.getInstance();
                if (fragmentDownloading != null) {
                    fragmentDownloading.refreshAdapters();
                    fragmentDownloading.updateEmptyViews();
                }
                DownloadedAdapter adapter = DownloadedAdapter.getInstance();
                if (adapter != null) {
                    adapter.refresh();
                }
            }
        });

        Resources res = getResources();

        ViewPager viewPager = (ViewPager) findViewById(R.id.fragment_download_viewPager);
        Indicator indicator = (Indicator) findViewById(R.id.fragment_download_indicator);

        // Thickness passed to ColorBar for the sliding bar under the selected tab.
        int bottomLineHeight = 5;
        indicator.setScrollBar(new ColorBar(getApplicationContext(), Color.parseColor("#f3148370"), bottomLineHeight));

        int selectedColor = res.getColor(R.color.tab_top_text_2);
        int unSelectedColor = res.getColor(R.color.tab_top_text_1);
        // Tab text moves between the two resource colors as the pager scrolls. Both sizes are 12,
        // so only the color changes.
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(selectedColor, unSelectedColor).setSize(12, 12));

        // A limit of 4 is more than the two pages, so neither page fragment is torn down while the
        // other is shown.
        viewPager.setOffscreenPageLimit(4);

        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        inflater = LayoutInflater.from(getApplicationContext());
        indicatorViewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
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
            Fragment fragment = null;
            // Positions other than 0 and 1 return null. getCount keeps the pager within
            // tabTitles.length, which is 2.
            if (position == 0) {
                fragment = new DownloadingFragment();
            } else if (position == 1) {
                fragment = new DownloadedFragment();
            }
            return fragment;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // Reuses a recycled tab view when one is given and otherwise inflates tab_top. The
            // root of tab_top must be a TextView for the cast below.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.tab_top, container, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(tabTitles[position]);

            return convertView;
        }
    }

}
