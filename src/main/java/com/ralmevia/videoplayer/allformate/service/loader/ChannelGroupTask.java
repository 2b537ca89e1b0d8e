/*
 * Runs App.audioSearcher.getAll off the main thread. When the result arrives, it sorts the items
 * into local, online and TV lists, stores them in App's static favorites fields and reports them
 * to the PlaylistCallback.
 */
package com.ralmevia.videoplayer.allformate.service.loader;

import com.ralmevia.videoplayer.allformate.app.App;
import com.ralmevia.videoplayer.allformate.model.BackgroundTask;
import com.ralmevia.videoplayer.allformate.model.MediaItem;
import com.ralmevia.videoplayer.allformate.model.ResultHolder;
import com.ralmevia.videoplayer.allformate.model.VideoSource;
import com.ralmevia.videoplayer.allformate.service.callback.PlaylistCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the stored favorites and splits them by source into App.localFavorites (local),
 * App.onlineFavorites (online) and App.tvFavorites (TV), which the favorites screens then reuse.
 */
public class ChannelGroupTask extends BackgroundTask<List<MediaItem>> {
    private PlaylistCallback callback;

    public ChannelGroupTask(PlaylistCallback callback) {
        this.callback = callback;
    }

    /**
     * Only the fetch happens here; the sorting and the static writes happen in onResult.
     */
    @Override
    protected ResultHolder<List<MediaItem>> produceResult(ResultHolder<List<MediaItem>> result) {
        result.setData(App.audioSearcher.getAll());
        return result;
    }

    @Override
    protected void onResult(ResultHolder<List<MediaItem>> result) {
        List<MediaItem> local = new ArrayList<>();
        List<MediaItem> online = new ArrayList<>();
        List<MediaItem> tv = new ArrayList<>();
        // An item whose source is none of the three, such as null, joins no list.
        for (MediaItem item : result.getData()) {
            if (item.getSource() == VideoSource.LOCAL) {
                local.add(item);
            } else if (item.getSource() == VideoSource.ONLINE) {
                online.add(item);
            } else if (item.getSource() == VideoSource.BY_TV) {
                tv.add(item);
            }
        }
        // The App lists are replaced even when they are empty, so favorites from an earlier load
        // do not linger.
        App.localFavorites = local;
        App.onlineFavorites = online;
        App.tvFavorites = tv;
        // Emptiness is judged on the whole result, not on the three lists; when any item exists,
        // all three categories are reported, empty or not.
        if (result.getData().isEmpty()) {
            callback.onNoChannels();
        } else {
            callback.onLocalChannels(local);
            callback.onOnlineChannels(online);
            callback.onTvChannels(tv);
        }
    }
}
