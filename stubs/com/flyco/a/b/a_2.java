// Stand-in for the flyco dialog animation library, written for this app.
package com.flyco.a.b;

import android.view.View;

/** Exit animation: the view fades out. */
public class a_2 extends com.flyco.a.a_2 {

    public a_2() {
    }

    @Override
    public void a(View view) {
        view.animate().cancel();
        view.animate().alpha(0f).setDuration(duration).start();
    }
}
