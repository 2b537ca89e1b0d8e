// Stand-in for the flyco dialog animation library, written for this app.
package com.flyco.a;

import android.view.View;

/** An animation played on a dialog's content view. */
public abstract class a_2 {
    protected long duration = 250;

    /** Plays the animation on the given view. */
    public abstract void a(View view);
}
