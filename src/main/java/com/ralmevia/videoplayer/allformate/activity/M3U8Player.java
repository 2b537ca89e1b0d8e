/*
 * Starts a stream in the inherited video view. The "program" extra path is used first, and the
 * intent's data is the fallback; with neither, it shows a toast and closes.
 */
package com.ralmevia.videoplayer.allformate.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import common.ui.toast.ToastUtil;

/** Plays a stream: the "program" extra (its URL), or else the intent's data. */
public class M3U8Player extends VideoPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String program = getIntent().getStringExtra("program");
        Uri data = getIntent().getData();
        if (!TextUtils.isEmpty(program)) {
            videoView.setVideoPath(program);
        } else if (data != null) {
            videoView.setVideoURI(data);
        } else {
            ToastUtil.show("No video to play");
            finish();
            // Returns here so start is never called on a view that was given no source.
            return;
        }
        videoView.start();
    }
}
