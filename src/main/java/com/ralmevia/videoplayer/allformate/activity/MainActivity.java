/*
 * Sets up the app's main screen: three bottom tabs (Local Video, Collection, More) in a pager that
 * cannot be swiped, plus a native Facebook banner ad. onCreate starts the ad load, then picks one
 * of two indicator views and adapters depending on whether the ad already reports itself loaded;
 * both adapters give the same three fragments and tab views. When the ad's anonymous listener
 * later gets onAdLoaded, bindNativeAd inflates the ad layout into its container and registers it,
 * and onDestroy unregisters and clears the ad. Back presses go first to the current program list
 * held in App, then to a press-twice-to-exit check.
 */
package com.ralmevia.videoplayer.allformate.activity;

import com.facebook.ads.Ad;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.indicator.IndicatorViewPager;
import android.support.v4.app.FragmentManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.ralmevia.videoplayer.allformate.R;
import com.ralmevia.videoplayer.allformate.app.App;
import com.ralmevia.videoplayer.allformate.fragment.FolderFragment;
import com.ralmevia.videoplayer.allformate.fragment.MoreFragment;
import com.ralmevia.videoplayer.allformate.fragment.ProgramListFragment;
import com.ralmevia.videoplayer.allformate.fragment.ProgramListFragment2;
import com.ralmevia.videoplayer.allformate.fragment.VideoFolderFragment;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.viewpager.SViewPager;
import common.ui.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements NativeAdListener {

    private final String TAG = MainActivity.class.getSimpleName();
    /**
     * Time of the last back press that showed the exit toast, in milliseconds since the epoch; it
     * starts at 0, so a first press shows the toast.
     */
    private long lastBackPressTime;


    @Override
    public void onBackPressed() {
        // If the current program list is one of the two program-list fragments, it gets the back
        // press first. The exit logic below runs only when it reports the press as not handled,
        // for example when no search is active.
        boolean handled = false;
        if (App.getInstance().currentProgramList instanceof ProgramListFragment2) {
            handled = ((ProgramListFragment2) App.getInstance().currentProgramList).resetSearch();
        } else if (App.getInstance().currentProgramList instanceof ProgramListFragment) {
            handled = ((ProgramListFragment) App.getInstance().currentProgramList).exitSearchMode();
        }
        if (!handled) {
            // Two presses within 3000 ms exit: a press at 10000 after one at 8000 gives 2000, so
            // finish() runs; a press at 12000 after one at 8000 gives 4000, so the toast shows
            // again and the window restarts from 12000.
            if (Math.abs(System.currentTimeMillis() - lastBackPressTime) > 3000) {
                ToastUtil.show(R.string.toast_key_back);
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status and navigation bar flags exist from API 19, so older devices keep
        // their normal bars.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        this.setContentView(R.layout.activity_main);
        // The field is set before the listener is attached so the check in onAdLoaded can compare
        // the callback's ad against it.
        nativeAd = new NativeAd(this, "YOUR_PLACEMENT_ID");
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {

                // Ignores a callback for any ad other than the current field, including one
                // arriving after onDestroy has set the field to null.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }

                //  Iklan iklan dimuat
                bindNativeAd(nativeAd);
                // adContainer is assigned inside bindNativeAd, so this line must stay after that
                // call or it would dereference null.
                adContainer.setVisibility(View.VISIBLE);
            }

            // Load errors are ignored and the container is left as it is.
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void b(Ad ad) {
            }

            @Override
            public void c(Ad ad) {
            }

            @Override
            public void d(Ad ad) {
            }
        });
        // loadAd returns before the ad arrives; the result comes back through onAdLoaded or
        // onError above.
        nativeAd.loadAd();

        // Chooses the tab layout from the ad state at this moment: a loaded ad uses
        // tabmain_indicator with IndicatorTabAdapter, otherwise tabmain_indicator1 with
        // TabPagerAdapter; both adapters produce the same three tabs.
        if (nativeAd.isAdLoaded()) {
            SViewPager vp_main_tab_pager = (SViewPager) findViewById(R.id.tabmain_viewPager);
            FixedIndicatorView fiv_main_tab_indicator = (FixedIndicatorView) findViewById(R.id.tabmain_indicator);
            // Tab text takes the colour 0xFFEA8010 when selected and gray otherwise.
            fiv_main_tab_indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(0xFFEA8010, Color.GRAY));
            IndicatorViewPager indicatorViewPager = new IndicatorViewPager(fiv_main_tab_indicator, vp_main_tab_pager);
            indicatorViewPager.setAdapter(new IndicatorTabAdapter(getSupportFragmentManager()));
            // Swiping is turned off, so pages change only through the indicator.
            vp_main_tab_pager.setCanScroll(false);
            // A limit of 4 is more than the three pages, so each page's fragment stays alive once
            // created instead of being destroyed when off screen.
            vp_main_tab_pager.setOffscreenPageLimit(4);
            fiv_main_tab_indicator.setVisibility(View.VISIBLE);

        } else {
            SViewPager vp_main_tab_pager = (SViewPager) findViewById(R.id.tabmain_viewPager);
            FixedIndicatorView fiv_main_tab_indicator = (FixedIndicatorView) findViewById(R.id.tabmain_indicator1);
            fiv_main_tab_indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(0xFFEA8010, Color.GRAY));
            IndicatorViewPager indicatorViewPager = new IndicatorViewPager(fiv_main_tab_indicator, vp_main_tab_pager);
            indicatorViewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
            vp_main_tab_pager.setCanScroll(false);
            vp_main_tab_pager.setOffscreenPageLimit(4);
            fiv_main_tab_indicator.setVisibility(View.VISIBLE);

        }


    }

    /**
     * Set by bindNativeAd and null until the first ad binds.
     */
    private RelativeLayout adContainer;
    private LinearLayout adView;
    private NativeAd nativeAd;

    /**
     * Called each time onAdLoaded accepts the ad. It unregisters earlier views first so the ad is
     * tied only to the new layout, and each call adds one more inflated ad unit to the container.
     */
    private void bindNativeAd(final NativeAd ad) {
        ad.unregisterView();
        adContainer = (RelativeLayout) findViewById(R.id.native_banner_ad_container);

        //  Facebook iklan Inflate ke dalam wadah iklan
        adView = (LinearLayout) LayoutInflater.from(MainActivity.this).inflate(R.layout.native_ad_unit, adContainer, false);
        // Inflating with attachToRoot false and then calling addView gives the unit the
        // container's layout params without attaching it twice.
        adContainer.addView(adView);

        //  Memasukkan komponen iklan kami ke AdChoicesView dan menambahkannya ke dalam ad_choices_container
        RelativeLayout adChoicesContainer = (RelativeLayout) adView.findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(MainActivity.this, ad, true);
        // Index 0 places the AdChoices view first among the container's children.
        adChoicesContainer.addView(adChoicesView, 0);

        //  Buat objek TextView untuk judul, deskripsi, dan iklan iklan sponsor, tombol panggilan aksi, dan variabel baru ICON
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIcon = (AdIconView) adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

        // Tetapkan teks ke string TextView judul, deskripsi, dan iklan sponsor, dan tombol panggilan aksi dari NativeAd objek
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // an ad has no call to action.
        nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        sponsoredLabel.setText(ad.getSponsoredTranslation());

        //  Buat daftar ClickableViews
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the call-to-action button are made clickable; the icon is passed to
        // registerViewForInteraction separately.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        //  Daftarkan nativeAd objek tampilan dan bidang yang dapat diklik
        ad.registerViewForInteraction(adView, nativeAdIcon, clickableViews);
    }

    @Override
    public void onDestroy() {
        // Unregistering and nulling the field makes any later onAdLoaded fail the check in the
        // listener and return before it touches views.
        if (null != nativeAd) {
            nativeAd.unregisterView();
            nativeAd = null;
        }

        super.onDestroy();
    }

    /**
     * The activity's own listener methods are empty; the ad created in onCreate reports to its
     * anonymous listener instead.
     */
    @Override
    public void onAdLoaded(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {
    }

    @Override
    public void b(Ad ad) {

    }

    @Override
    public void c(Ad ad) {
    }

    @Override
    public void d(Ad ad) {

    }


    /**
     * Adapter used when the ad is already loaded in onCreate. tabTitles and tabIcons are parallel,
     * so index i gives the title and top icon of tab i; getCount follows tabTitles, so both arrays
     * must keep the same length.
     */
    private class IndicatorTabAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        private String[] tabTitles = {"Local Video", "Collection", "More"};
        private int[] tabIcons = {
                R.drawable.tab_computer, R.drawable.tab_mark, R.drawable.tab_more
        };

        private LayoutInflater inflater;

        private IndicatorTabAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            inflater = LayoutInflater.from(getApplicationContext());
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // Each call creates a new fragment. Positions outside 0 to 2 give null, and getCount
            // keeps the pager from requesting them.
            Fragment fragment = null;
            if (position == 0) {
                fragment = new VideoFolderFragment();
            } else if (position == 1) {
                fragment = new FolderFragment();
            } else if (position == 2) {
                fragment = new MoreFragment();
            }
            return fragment;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // Reuses convertView when one is given and inflates tab_main only otherwise; that
            // layout's root must be a TextView for these casts to work.
            TextView tabItem = (TextView) convertView;
            if (tabItem == null) {
                tabItem = (TextView) inflater.inflate(R.layout.tab_main, container, false);
            }
            tabItem.setText(tabTitles[position]);
            // The icon goes in the top slot, so it sits above the title.
            tabItem.setCompoundDrawablesWithIntrinsicBounds(0, tabIcons[position], 0, 0);
            return tabItem;
        }
    }

    /**
     * Same three tabs, fragments and tab views as IndicatorTabAdapter; used when the ad is not yet
     * loaded in onCreate.
     */
    private class TabPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        private String[] tabTitles = {"Local Video", "Collection", "More"};
        private int[] tabIcons = {
                R.drawable.tab_computer, R.drawable.tab_mark, R.drawable.tab_more
        };

        private LayoutInflater inflater;

        private TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            inflater = LayoutInflater.from(getApplicationContext());
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            Fragment fragment = null;
            if (position == 0) {
                fragment = new VideoFolderFragment();
            } else if (position == 1) {
                fragment = new FolderFragment();
            } else if (position == 2) {
                fragment = new MoreFragment();
            }
            return fragment;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            TextView tabItem = (TextView) convertView;
            if (tabItem == null) {
                tabItem = (TextView) inflater.inflate(R.layout.tab_main, container, false);
            }
            tabItem.setText(tabTitles[position]);
            tabItem.setCompoundDrawablesWithIntrinsicBounds(0, tabIcons[position], 0, 0);
            return tabItem;
        }
    }



   }
