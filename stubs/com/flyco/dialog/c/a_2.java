// Stand-in for the flyco dialog library, written for this app.
package com.flyco.dialog.c;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/** Drawable helpers for dialogs. */
public class a_2 {

    /** A rectangle filled with color whose corners are rounded by radius (px). */
    public static Drawable a(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
