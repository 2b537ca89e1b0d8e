package com.ralmevia.videoplayer.allformate.service.callback;

import com.ralmevia.videoplayer.allformate.model.MediaItem;

import java.util.List;

/**
 * Receives the stored favorites split by source, on the main thread.
 */
public interface PlaylistCallback {
    void onLocalChannels(List<MediaItem> items);

    void onOnlineChannels(List<MediaItem> items);

    void onTvChannels(List<MediaItem> items);

    void onBiliChannels(List<MediaItem> items);

    void onNoChannels();
}
