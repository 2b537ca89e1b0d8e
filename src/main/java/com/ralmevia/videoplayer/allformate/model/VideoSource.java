package com.ralmevia.videoplayer.allformate.model;

/**
 * Where a favorite comes from: a local file, an online URL or a TV program.
 */
public enum VideoSource {
    LOCAL, ONLINE, BY_TV
}
