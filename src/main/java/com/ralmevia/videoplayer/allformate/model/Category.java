package com.ralmevia.videoplayer.allformate.model;

/**
 * A finished download: its file name, the site it came from and its path on disk.
 */
public class Category {
    private String name;
    private String from;
    private String path;

    public Category(String name, String from, String path) {
        this.name = name;
        this.from = from;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getFrom() {
        return from;
    }

    public String getPath() {
        return path;
    }
}
