/*
 * Makes a mini-kind video thumbnail with Vitamio's ThumbnailUtils, scales it to width by height
 * only when it is wider than width, and falls back to the no_tv_thumbnail drawable when no frame
 * is produced.
 */
package com.ralmevia.videoplayer.allformate.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.ralmevia.videoplayer.allformate.R;

import io.vov.vitamio.ThumbnailUtils;

public class ThumbnailLoader {
    public static Bitmap loadThumbnail(Context context, String videoPath,
                                       int width, int height) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(context, videoPath,
                MediaStore.Video.Thumbnails.MINI_KIND);
        // A narrower bitmap is returned at its own size, even if it is taller than height.
        if (bitmap != null && bitmap.getWidth() > width) {
            bitmap = ThumbnailUtils.extractThumbnail(
                    bitmap,
                    width,
                    height,
                    2);
        }
        return bitmap == null ? BitmapFactory.decodeResource(context.getResources(),
                R.drawable.no_tv_thumbnail) : bitmap;
    }
}
