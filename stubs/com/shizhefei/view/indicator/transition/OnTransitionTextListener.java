// Stand-in for the shizhefei indicator library, written for this app.
package com.shizhefei.view.indicator.transition;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shizhefei.view.indicator.Indicator;

/**
 * Colours and sizes tab text by how selected the tab is. A tab that is a TextView is styled
 * directly; for a tab that is a ViewGroup the first TextView inside it is styled.
 */
public class OnTransitionTextListener implements Indicator.OnTransitionListener {
    private boolean hasColor;
    private int selectColor;
    private int unSelectColor;
    private boolean hasSize;
    private float selectSize;
    private float unSelectSize;

    public OnTransitionTextListener setColor(int selectColor, int unSelectColor) {
        this.selectColor = selectColor;
        this.unSelectColor = unSelectColor;
        hasColor = true;
        return this;
    }

    /** Sizes are in sp. */
    public OnTransitionTextListener setSize(float selectSize, float unSelectSize) {
        this.selectSize = selectSize;
        this.unSelectSize = unSelectSize;
        hasSize = true;
        return this;
    }

    @Override
    public void onTransition(View view, int position, float selectPercent) {
        TextView text = findText(view);
        if (text == null) {
            return;
        }
        float p = Math.max(0f, Math.min(1f, selectPercent));
        if (hasColor) {
            text.setTextColor(blend(unSelectColor, selectColor, p));
        }
        if (hasSize) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, unSelectSize + (selectSize - unSelectSize) * p);
        }
    }

    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int blend(int from, int to, float p) {
        if (p <= 0f) {
            return from;
        }
        if (p >= 1f) {
            return to;
        }
        int a = Math.round(Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * p);
        int r = Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * p);
        int g = Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * p);
        int b = Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * p);
        return Color.argb(a, r, g, b);
    }
}
