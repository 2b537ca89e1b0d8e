/*
 * Runs a full scan on the background thread. Each MediaStore video row becomes a VideoItem, is
 * written to xd_video through App.videoDao and is collected; stored rows that were not seen are
 * then deleted. The collected videos are grouped with VideoGroupingTask.group, each group is
 * posted to the callback through a main-looper Handler while the task is still running, and
 * onResult then delivers the whole list. App.isScanning is raised at the start of produceResult
 * and cleared only in onResult.
 */
package com.ralmevia.videoplayer.allformate.service.loader;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.ralmevia.videoplayer.allformate.app.App;
import com.ralmevia.videoplayer.allformate.model.BackgroundTask;
import com.ralmevia.videoplayer.allformate.model.Playlist;
import com.ralmevia.videoplayer.allformate.model.ResultHolder;
import com.ralmevia.videoplayer.allformate.model.VideoItem;
import com.ralmevia.videoplayer.allformate.service.callback.VideoGroupCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads the device's videos from MediaStore, stores each in xd_video, groups them by folder and
 * reports each group as it is made, then all of them. Marks the stored list as usable, so the
 * next start groups it instead of scanning.
 */
public class LocalVideoScanTask extends BackgroundTask<List<Playlist>> {
    private Context context;
    private VideoGroupCallback callback;
    /**
     * Bound to the main looper, so onVideoGroup runs on the main thread even though produceResult
     * does not.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public LocalVideoScanTask(Context context, VideoGroupCallback callback) {
        // The application context is kept, so the task never holds on to the caller's activity.
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    /**
     * A column the provider does not return makes getColumnIndex give -1, which becomes null here
     * instead of a failed read.
     */
    private static String text(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index == -1 ? null : cursor.getString(index);
    }

    /**
     * Same rule as text: a missing column gives 0.
     */
    private static long number(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index == -1 ? 0 : cursor.getLong(index);
    }

    @Override
    protected ResultHolder<List<Playlist>> produceResult(ResultHolder<List<Playlist>> result) {
        App.isScanning = true;
        List<VideoItem> videos = new ArrayList<>();
        Set<Long> scannedIds = new HashSet<>();
        // A null projection asks for every column; ordering by DATA sorts by path, so groups come
        // out in the order of their first video's path.
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null, null, null, MediaStore.Video.Media.DATA);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String data = text(cursor, MediaStore.Video.Media.DATA);
                // Rows without a path are skipped entirely; they are neither stored nor marked as
                // scanned, so any stored copy is deleted below.
                if (data == null) {
                    continue;
                }
                // Only the parent's name is kept, so /a/Movies/x.mp4 and /b/Movies/y.mp4 share the
                // folder "Movies"; a file with no parent gets "/".
                File parent = new File(data).getParentFile();
                VideoItem video = new VideoItem(number(cursor, MediaStore.Video.Media._ID),
                        parent == null ? "/" : parent.getName(), null,
                        text(cursor, MediaStore.Video.Media.TITLE), number(cursor, MediaStore.Video.Media.SIZE),
                        number(cursor, MediaStore.Video.Media.DURATION), data,
                        text(cursor, MediaStore.Video.Media.DISPLAY_NAME), text(cursor, MediaStore.Video.Media.MIME_TYPE),
                        number(cursor, MediaStore.Video.Media.DATE_ADDED), number(cursor, MediaStore.Video.Media.DATE_MODIFIED),
                        text(cursor, MediaStore.Video.Media.ARTIST), text(cursor, MediaStore.Video.Media.ALBUM),
                        text(cursor, MediaStore.Video.Media.RESOLUTION), text(cursor, MediaStore.Video.Media.DESCRIPTION), 0);
                App.videoDao.insertVideo(video);
                // insertVideo kept the stored position; the list gets the same value.
                video.setPosition(App.videoDao.getPosition(video.getId()));
                videos.add(video);
                scannedIds.add(video.getId());
            }
            cursor.close();
            // Videos that have left the media store leave xd_video too.
            List<VideoItem> stored = App.videoDao.getAllVideos();
            if (stored != null) {
                for (VideoItem video : stored) {
                    if (!scannedIds.contains(video.getId())) {
                        App.videoDao.deleteVideo(video.getId());
                    }
                }
            }
        }
        final List<Playlist> playlists = VideoGroupingTask.group(videos);
        for (final Playlist playlist : playlists) {
            // One post per group, so the screen can fill in folder by folder before the full list
            // arrives.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onVideoGroup(playlist);
                }
            });
        }
        // Set even when the cursor was null and nothing was scanned.
        App.getInstance().putSavedString("VIDEO_LIST_CACHE", "true");
        result.setData(playlists);
        return result;
    }

    @Override
    protected void onResult(ResultHolder<List<Playlist>> result) {
        // Cleared here rather than in produceResult, so the flag stays up until the result has
        // been delivered.
        App.isScanning = false;
        callback.onVideoGroups(result.getData());
    }
}
