package com.ralmevia.videoplayer.allformate.model;

/**
 * A TV program: its name and its stream address.
 */
public class NeuProgram {
    private String name;
    private String url;

    public NeuProgram(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
