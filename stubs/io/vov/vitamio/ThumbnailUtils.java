// Stand-in for the Vitamio library: playback is handed on to android.widget.VideoView / android.media.MediaPlayer.
package io.vov.vitamio;

import android.content.Context;
import android.graphics.Bitmap;

/** Thumbnail helpers; hand on to android.media.ThumbnailUtils. */
public final class ThumbnailUtils {

    private ThumbnailUtils() {
    }

    /** A frame of the video at filePath, or null when it gives none; kind as in MediaStore.Video.Thumbnails. */
    public static Bitmap createVideoThumbnail(Context context, String filePath, int kind) {
        return android.media.ThumbnailUtils.createVideoThumbnail(filePath, kind);
    }

    /**
     * Scales and center-crops source to width x height. options is passed on unchanged
     * (2 = recycle the source bitmap, as in android.media.ThumbnailUtils.OPTIONS_RECYCLE_INPUT).
     */
    public static Bitmap extractThumbnail(Bitmap source, int width, int height, int options) {
        return android.media.ThumbnailUtils.extractThumbnail(source, width, height, options);
    }
}
