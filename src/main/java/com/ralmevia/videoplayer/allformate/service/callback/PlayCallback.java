package com.ralmevia.videoplayer.allformate.service.callback;

import android.net.Uri;

import com.ralmevia.videoplayer.allformate.model.VideoItem;

/**
 * Told which video to play next. VideoPlayerActivity implements it and hands itself to its
 * PlayerController.
 */
public interface PlayCallback {
    void onUriSelected(Uri uri);

    void onItemSelected(VideoItem videoItem);
}
