package com.ralmevia.videoplayer.allformate.service.callback;

import com.ralmevia.videoplayer.allformate.model.GroupedLabels;

/**
 * Receives a program's past episodes from TaskBinder.loadUrlResult, on the main thread. The
 * argument and both of its lists are never null; they are empty when nothing could be loaded.
 */
public interface ResultCallback {
    void onResult(GroupedLabels groupedLabels);
}
