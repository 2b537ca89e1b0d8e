// Stand-in for the shizhefei indicator library, written for this app.
package com.shizhefei.view.indicator;

import android.view.View;
import android.view.ViewGroup;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

/** A row of tabs with one selected item, optionally a scroll bar and a transition listener. */
public interface Indicator {

    void setScrollBar(ScrollBar bar);

    void setOnTransitionListener(OnTransitionListener l);

    /** Replaces all tabs with the views the adapter gives. */
    void setAdapter(IndicatorAdapter adapter);

    /** Selects a tab without notifying the item select listener. */
    void setCurrentItem(int item);

    /** Called when the user taps a tab. */
    void setOnItemSelectListener(OnItemSelectedListener l);

    /** Follows a page scroll: position is the left page, offset in [0, 1) towards the next one. */
    void onPageScrolled(int position, float positionOffset);

    /** Tells a tab view how selected it is, from 0 (not selected) to 1 (selected). */
    interface OnTransitionListener {
        void onTransition(View view, int position, float selectPercent);
    }

    interface OnItemSelectedListener {
        void onItemSelected(View selectItemView, int select, int preSelect);
    }

    /** Source of the tab views. */
    interface IndicatorAdapter {
        int getCount();

        View getView(int position, View convertView, ViewGroup parent);
    }
}
