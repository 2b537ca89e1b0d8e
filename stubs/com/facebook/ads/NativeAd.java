// Stand-in for the Facebook Audience Network ads library, written for this app; it never loads an ad.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/** Native ad that never loads; all its texts are null. */
public class NativeAd implements Ad {
    private final Context context;
    private final String placementId;
    private NativeAdListener listener;

    public NativeAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /** Does nothing. */
    public void loadAd() {
    }

    /** Always false. */
    public boolean isAdLoaded() {
        return false;
    }

    /** Nothing is registered. */
    public void unregisterView() {
    }

    /** Always false. */
    public boolean hasCallToAction() {
        return false;
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getSponsoredTranslation() {
        return null;
    }

    /** Does nothing. */
    public void registerViewForInteraction(View view, AdIconView icon, List<View> clickables) {
    }
}
