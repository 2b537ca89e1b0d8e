/*
 * Builds the app's folder paths once, when the class is initialized, from the external storage
 * root; every folder below is a child of ROOT_DIR.
 */
package com.ralmevia.videoplayer.allformate.util;

import android.os.Environment;

import java.io.File;

/**
 * The app's folders on external storage; App.onCreate creates them.
 */
public class AppPaths {
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "HDVideoPlayer";
    public static final String VIDEO_DIR = ROOT_DIR + File.separator + "video";
    public static final String AUDIO_DIR = ROOT_DIR + File.separator + "audio";
    public static final String SUBTITLE_DIR = ROOT_DIR + File.separator + "subtitle";
    /**
     * Where VideoItem.getThumbnail saves rendered thumbnails, named by video id.
     */
    public static final String OTHER_DIR = ROOT_DIR + File.separator + "other";
}
