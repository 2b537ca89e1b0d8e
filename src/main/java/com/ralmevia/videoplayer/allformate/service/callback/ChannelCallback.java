package com.ralmevia.videoplayer.allformate.service.callback;

import com.ralmevia.videoplayer.allformate.model.NeuProgram;

import java.util.List;

/**
 * Receives the BYR program list from TaskBinder.loadByrChannels, on the main thread. The list is
 * never null; it is empty when the server could not be reached or sent nothing usable.
 */
public interface ChannelCallback {
    void onChannels(List<NeuProgram> programs);
}
