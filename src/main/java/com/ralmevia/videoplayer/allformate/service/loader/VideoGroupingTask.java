/*
 * Reads every row through App.videoDao.getAllVideos on the background thread and turns them into
 * per-folder Playlists. The static group method is also used by LocalVideoScanTask after a scan.
 */
package com.ralmevia.videoplayer.allformate.service.loader;

import com.ralmevia.videoplayer.allformate.app.App;
import com.ralmevia.videoplayer.allformate.model.BackgroundTask;
import com.ralmevia.videoplayer.allformate.model.Playlist;
import com.ralmevia.videoplayer.allformate.model.ResultHolder;
import com.ralmevia.videoplayer.allformate.model.VideoItem;
import com.ralmevia.videoplayer.allformate.service.callback.VideoGroupCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups the videos stored in xd_video by folder, without scanning the media store. The callback
 * may be null, in which case the result is dropped.
 */
public class VideoGroupingTask extends BackgroundTask<List<Playlist>> {
    private VideoGroupCallback callback;

    public VideoGroupingTask(VideoGroupCallback callback) {
        this.callback = callback;
    }

    /**
     * One Playlist per folder, in the order the folders first appear. Null stays null.
     */
    static List<Playlist> group(List<VideoItem> videos) {
        // Passing null through lets onResult hand null to the callback when the DAO returns none.
        if (videos == null) {
            return null;
        }
        // LinkedHashMap keeps first-appearance order: folders A, B, A give [A with 2 videos, B
        // with 1]. A null folder is also a valid key.
        Map<String, List<VideoItem>> folders = new LinkedHashMap<>();
        for (VideoItem video : videos) {
            List<VideoItem> items = folders.get(video.getFolder());
            if (items == null) {
                items = new ArrayList<>();
                folders.put(video.getFolder(), items);
            }
            items.add(video);
        }
        List<Playlist> playlists = new ArrayList<>(folders.size());
        for (Map.Entry<String, List<VideoItem>> entry : folders.entrySet()) {
            // Each Playlist is built from the folder value, the count of its videos and the list
            // itself.
            playlists.add(new Playlist(entry.getKey(), entry.getValue().size(), entry.getValue()));
        }
        return playlists;
    }

    @Override
    protected ResultHolder<List<Playlist>> produceResult(ResultHolder<List<Playlist>> result) {
        // Nothing is read from MediaStore here; the result reflects only what the last scan
        // stored.
        result.setData(group(App.videoDao.getAllVideos()));
        return result;
    }

    @Override
    protected void onResult(ResultHolder<List<Playlist>> result) {
        if (callback != null) {
            callback.onVideoGroups(result.getData());
        }
    }
}
