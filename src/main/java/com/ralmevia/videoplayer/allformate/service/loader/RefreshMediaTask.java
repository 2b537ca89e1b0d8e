/*
 * Walks external storage recursively on the background thread, collecting each file whose
 * extension maps to a video MIME type, and passes the paths to MediaScannerConnection. onResult
 * then asks the folder fragment, held through a weak reference, to reload.
 */
package com.ralmevia.videoplayer.allformate.service.loader;

import android.media.MediaScannerConnection;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.ralmevia.videoplayer.allformate.app.App;
import com.ralmevia.videoplayer.allformate.fragment.VideoFolderFragment;
import com.ralmevia.videoplayer.allformate.model.BackgroundTask;
import com.ralmevia.videoplayer.allformate.model.ResultHolder;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the media store to rescan the video files on external storage, then has the folder list
 * reload itself, if it still exists.
 */
public class RefreshMediaTask extends BackgroundTask<Void> {
    private WeakReference<VideoFolderFragment> fragment;

    public RefreshMediaTask(WeakReference<VideoFolderFragment> fragment) {
        this.fragment = fragment;
    }

    private static void findVideos(File dir, List<String> paths) {
        // listFiles gives null for a directory it cannot read, which ends that branch of the walk.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                findVideos(file, paths);
            } else {
                String name = file.getName();
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                        name.substring(name.lastIndexOf('.') + 1).toLowerCase());
                if (type != null && type.startsWith("video/")) {
                    paths.add(file.getPath());
                }
            }
        }
    }

    @Override
    protected ResultHolder<Void> produceResult(ResultHolder<Void> result) {
        List<String> paths = new ArrayList<>();
        findVideos(Environment.getExternalStorageDirectory(), paths);
        if (!paths.isEmpty()) {
            // scanFile starts the scan and returns at once; with no callback, onResult does not
            // wait for the scan to finish.
            MediaScannerConnection.scanFile(App.getInstance(), paths.toArray(new String[0]), null, null);
        }
        return result;
    }

    @Override
    protected void onResult(ResultHolder<Void> result) {
        // The weak reference lets a destroyed fragment be garbage collected; a null referent skips
        // the reload.
        VideoFolderFragment folderFragment = fragment.get();
        if (folderFragment != null) {
            folderFragment.reloadFolders();
        }
    }
}
