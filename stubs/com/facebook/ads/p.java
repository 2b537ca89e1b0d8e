// Stand-in for the Facebook Audience Network ads library, written for this app; it never loads an ad.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/** Native ad that never loads; all its texts are null. */
public class p implements Ad {
    private final Context context;
    private final String placementId;
    private o listener;

    public p(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void a(o listener) {
        this.listener = listener;
    }

    /** Load: does nothing. */
    public void h() {
    }

    /** Is loaded: always false. */
    public boolean i() {
        return false;
    }

    /** Unregister the views: nothing is registered. */
    public void s() {
    }

    /** Has a call to action: always false. */
    public boolean j() {
        return false;
    }

    /** Title. */
    public String l() {
        return null;
    }

    /** Call to action. */
    public String m() {
        return null;
    }

    /** Social context. */
    public String n() {
        return null;
    }

    /** Sponsored label. */
    public String o() {
        return null;
    }

    /** Register views for interaction: does nothing. */
    public void a(View view, AdIconView icon, List<View> clickables) {
    }
}
