// Stand-in for the shizhefei indicator library, written for this app.
package com.shizhefei.view.indicator.slidebar;

import android.graphics.Canvas;

/** Marker drawn at the bottom of the selected tab. */
public interface ScrollBar {

    /** Height of the bar in px for a tab of the given height. */
    int getHeight(int tabHeight);

    /** Width of the bar in px for a tab of the given width. */
    int getWidth(int tabWidth);

    /** Draws the bar into the given rectangle (px, indicator coordinates). */
    void draw(Canvas canvas, int left, int top, int right, int bottom);
}
