// Stand-in for the Facebook Audience Network ads library, written for this app; it never loads an ad.
package com.facebook.ads;

import android.content.Context;

/** Full-screen ad that never loads and never shows. */
public class InterstitialAd implements Ad {
    private final Context context;
    private final String placementId;
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener l) {
        listener = l;
    }

    /** Load: does nothing, no ad is ever loaded. */
    public void a() {
    }

    /** Destroy: drops the listener. */
    public void b() {
        listener = null;
    }

    /** Is loaded: always false. */
    public boolean c() {
        return false;
    }

    /** Show: shows nothing and returns false. */
    public boolean d() {
        return false;
    }
}
