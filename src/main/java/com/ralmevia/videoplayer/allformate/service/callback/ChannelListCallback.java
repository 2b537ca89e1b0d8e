package com.ralmevia.videoplayer.allformate.service.callback;

import com.ralmevia.videoplayer.allformate.model.NeuProgram;

import java.util.List;

/**
 * Receives the NEU program list from TaskBinder.loadNeuChannels, on the main thread. The list is
 * never null; it is empty when the server could not be reached or sent nothing usable.
 */
public interface ChannelListCallback {
    void onChannelList(List<NeuProgram> programs);
}
