// Stand-in for the flyco dialog animation library, written for this app.
package com.flyco.a.a;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

/** Enter animation: the view fades in while growing from 80% to full size. */
public class a_2 extends com.flyco.a.a_2 {

    public a_2() {
    }

    @Override
    public void a(View view) {
        view.animate().cancel();
        view.setAlpha(0f);
        view.setScaleX(0.8f);
        view.setScaleY(0.8f);
        view.animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(duration)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }
}
