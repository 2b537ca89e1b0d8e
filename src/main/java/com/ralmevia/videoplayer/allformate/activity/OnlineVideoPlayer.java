/*
 * Plays the "video_url" extra in the inherited video view; an absent or empty URL shows a toast
 * and finishes instead.
 */
package com.ralmevia.videoplayer.allformate.activity;

import android.os.Bundle;
import android.text.TextUtils;

import common.ui.toast.ToastUtil;

/** Plays the online video whose address is the "video_url" extra. */
public class OnlineVideoPlayer extends VideoPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String url = getIntent().getStringExtra("video_url");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.show("No video to play");
            finish();
            // Returning skips start once the activity is finishing.
            return;
        }
        videoView.setVideoPath(url);
        videoView.start();
    }
}
