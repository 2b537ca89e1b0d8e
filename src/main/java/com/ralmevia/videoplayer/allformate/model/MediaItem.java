/*
 * Value object for one playable entry: an id, title, thumbnail, source, address, origin and a
 * stored position. There are no setters, so the fields are set only by the full constructor and an
 * item does not change after creation.
 */
package com.ralmevia.videoplayer.allformate.model;

public class MediaItem {
    private long id;
    private String title;
    private String thumbnail;
    private VideoSource source;
    private String address;
    private String from;
    private long position;

    /**
     * Leaves every field at its default: 0 for id and position, null for the rest.
     */
    public MediaItem() {

    }

    /**
     * The address is what plays: a file path or a URL. from is the video's folder or the site's
     * host.
     */
    public MediaItem(long id, String title, String thumbnail, VideoSource source, String address, String from, long position) {
        this.id = id;
        this.title = title;
        this.thumbnail = thumbnail;
        this.source = source;
        this.address = address;
        this.from = from;
        this.position = position;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public VideoSource getSource() {
        return source;
    }

    public String getAddress() {
        return address;
    }

    public long getPosition() {
        return position;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getFrom() {
        return from;
    }
}
