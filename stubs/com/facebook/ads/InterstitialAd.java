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

    /** Does nothing, no ad is ever loaded. */
    public void loadAd() {
    }

    /** Drops the listener. */
    public void destroy() {
        listener = null;
    }

    /** Always false. */
    public boolean isAdLoaded() {
        return false;
    }

    /** Shows nothing and returns false. */
    public boolean show() {
        return false;
    }
}
