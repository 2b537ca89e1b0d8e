// Stand-in for the shizhefei indicator library, written for this app.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

/**
 * Horizontal tab row whose tabs share the width equally. Tapping a tab selects it and notifies
 * the item select listener; the scroll bar is drawn at the bottom of the selected tab and follows
 * page scrolls.
 */
public class FixedIndicatorView extends LinearLayout implements Indicator {
    private IndicatorAdapter adapter;
    private ScrollBar scrollBar;
    private OnTransitionListener transitionListener;
    private OnItemSelectedListener itemSelectListener;
    private int currentItem;
    private int scrollPosition;
    private float scrollOffset;

    public FixedIndicatorView(Context context) {
        this(context, null);
    }

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    @Override
    public void setScrollBar(ScrollBar bar) {
        scrollBar = bar;
        invalidate();
    }

    @Override
    public void setOnTransitionListener(OnTransitionListener l) {
        transitionListener = l;
        refreshTabs();
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener l) {
        itemSelectListener = l;
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View tab = adapter.getView(i, null, this);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClicked(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        scrollPosition = currentItem;
        scrollOffset = 0f;
        refreshTabs();
    }

    @Override
    public void setCurrentItem(int item) {
        int count = getChildCount();
        if (count > 0) {
            item = Math.max(0, Math.min(item, count - 1));
        }
        currentItem = item;
        scrollPosition = item;
        scrollOffset = 0f;
        refreshTabs();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        scrollPosition = position;
        scrollOffset = positionOffset;
        refreshTabs();
    }

    private void onTabClicked(int position) {
        int pre = currentItem;
        setCurrentItem(position);
        if (itemSelectListener != null) {
            itemSelectListener.onItemSelected(getChildAt(position), position, pre);
        }
    }

    /** Marks the selected tab and tells the transition listener how selected every tab is. */
    private void refreshTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(i == currentItem);
            if (transitionListener != null) {
                transitionListener.onTransition(tab, i, selectPercent(i));
            }
        }
        invalidate();
    }

    private float selectPercent(int position) {
        if (position == scrollPosition) {
            return 1f - scrollOffset;
        }
        if (position == scrollPosition + 1) {
            return scrollOffset;
        }
        return 0f;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (scrollBar == null || getChildCount() == 0) {
            return;
        }
        int pos = Math.max(0, Math.min(scrollPosition, getChildCount() - 1));
        View tab = getChildAt(pos);
        float center = tab.getLeft() + tab.getWidth() / 2f;
        float width = tab.getWidth();
        if (scrollOffset > 0f && pos + 1 < getChildCount()) {
            View next = getChildAt(pos + 1);
            center += (next.getLeft() + next.getWidth() / 2f - center) * scrollOffset;
            width += (next.getWidth() - width) * scrollOffset;
        }
        int barWidth = scrollBar.getWidth(Math.round(width));
        int barHeight = scrollBar.getHeight(getHeight());
        int left = Math.round(center - barWidth / 2f);
        int bottom = getHeight() - getPaddingBottom();
        scrollBar.draw(canvas, left, bottom - barHeight, left + barWidth, bottom);
    }
}
