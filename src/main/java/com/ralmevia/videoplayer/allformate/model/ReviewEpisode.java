package com.ralmevia.videoplayer.allformate.model;

/**
 * One past episode of a program: when it aired (time of day; the date is its group's label), its
 * title and its stream address.
 */
public class ReviewEpisode {
    private final String time;
    private final String title;
    private final String url;

    public ReviewEpisode(String time, String title, String url) {
        this.time = time;
        this.title = title;
        this.url = url;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
