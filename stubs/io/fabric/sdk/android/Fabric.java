// Stand-in for the Fabric SDK, written for this app; it does nothing.
package io.fabric.sdk.android;

import android.content.Context;

/** Holds the kits it was started with and does nothing else. */
public class Fabric {
    private static Fabric instance;
    private final Kit[] kits;

    private Fabric(Kit[] kits) {
        this.kits = kits == null ? new Kit[0] : kits.clone();
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (instance == null) {
            instance = new Fabric(kits);
        }
        return instance;
    }
}
