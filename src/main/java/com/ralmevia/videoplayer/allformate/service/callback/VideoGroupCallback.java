package com.ralmevia.videoplayer.allformate.service.callback;

import com.ralmevia.videoplayer.allformate.model.Playlist;

import java.util.List;

/**
 * Receives local videos grouped by folder, on the main thread.
 */
public interface VideoGroupCallback {
    void onVideoGroup(Playlist folder);

    void onVideoGroups(List<Playlist> playlists);
}
