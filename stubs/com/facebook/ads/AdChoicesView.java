// Stand-in for the Facebook Audience Network ads library, written for this app; it never loads an ad.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

/** Ad choices view; empty. */
public class AdChoicesView extends RelativeLayout {

    public AdChoicesView(Context context, NativeAd ad, boolean expandable) {
        super(context);
    }
}
