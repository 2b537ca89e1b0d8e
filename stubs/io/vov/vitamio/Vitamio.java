// Stand-in for the Vitamio library: playback is handed on to android.widget.VideoView / android.media.MediaPlayer.
package io.vov.vitamio;

import android.content.Context;

/**
 * Library entry point. The platform player needs no native libraries, so there is nothing to
 * load and the library always counts as initialized.
 */
public final class Vitamio {

    private Vitamio() {
    }

    public static boolean isInitialized(Context context) {
        return true;
    }
}
