/*
 * Serializable named list of VideoItems with a separate count. The count is not derived from
 * items, and setItems leaves it unchanged. Code that replaces the items must also call setCount to
 * keep the two in step.
 */
package com.ralmevia.videoplayer.allformate.model;

import java.io.Serializable;
import java.util.List;

public class Playlist implements Serializable {
    private String name;
    private int count;
    private List<VideoItem> items;

    public Playlist() {
    }


    public Playlist(String name, int count, List<VideoItem> items) {
        this.name = name;
        this.count = count;
        this.items = items;
    }

    public String getName() {
        return name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setItems(List<VideoItem> items) {
        this.items = items;
    }

    public int getCount() {
        return count;
    }

    public List<VideoItem> getItems() {
        return items;
    }
}
