package com.ralmevia.videoplayer.allformate.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralmevia.videoplayer.allformate.app.App;
import com.ralmevia.videoplayer.allformate.model.VideoItem;

import common.ui.toast.ToastUtil;

import java.io.Serializable;

/**
 * Plays a local video: the "xdvideo" extra (a VideoItem, played from its data path and resumed at
 * the position saved in xd_video), or else the intent's data (a file path or a uri).
 */
public class LocalVideoPlayer extends VideoPlayerActivity {

    /** The video from the "xdvideo" extra; null when playing the intent's data. */
    private VideoItem videoItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Serializable extra = intent.getSerializableExtra("xdvideo");
        Uri data = intent.getData();
        if (extra instanceof VideoItem) {
            videoItem = (VideoItem) extra;
            String title = videoItem.getTitle();
            mediaController.setTitle(TextUtils.isEmpty(title) ? videoItem.getDisplayName() : title);
            videoView.setVideoPath(videoItem.getData());
            if (App.videoDao != null) {
                long position = App.videoDao.getPosition(videoItem.getId());
                if (position > 0) {
                    videoView.seekTo(position);
                }
            }
            videoView.start();
        } else if (data != null) {
            mediaController.setTitle(data.getLastPathSegment());
            String scheme = data.getScheme();
            if (scheme == null) {
                // a plain file path
                videoView.setVideoPath(data.toString());
            } else if ("file".equals(scheme)) {
                videoView.setVideoPath(data.getPath());
            } else {
                videoView.setVideoURI(data);
            }
            videoView.start();
        } else {
            ToastUtil.show("No video to play");
            finish();
        }
    }

    @Override
    protected void onPause() {
        // Sets lastPosition to where playback was paused.
        super.onPause();
        if (videoItem != null && App.videoDao != null) {
            App.videoDao.updatePosition(videoItem.getId(), playbackCompleted ? 0 : lastPosition);
        }
    }
}
