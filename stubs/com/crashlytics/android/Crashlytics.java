// Stand-in for the Crashlytics SDK, written for this app; it reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/** Crash reporting kit that reports nothing. */
public class Crashlytics extends Kit {

    public Crashlytics() {
    }
}
