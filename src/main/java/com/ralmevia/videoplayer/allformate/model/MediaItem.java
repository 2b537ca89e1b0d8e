package com.ralmevia.videoplayer.allformate.model;

/**
 * Has no setters, so values are fixed once constructed. The no-arg constructor leaves strings null
 * and numbers 0.
 */
public class MediaItem {
    private long id;
    private String title;
    private String path;
    private VideoSource folder;
    private String album;
    private String artist;
    private long size;

    public MediaItem() {

    }

    /**
     * The genre argument is the value that getAlbum returns.
     */
    public MediaItem(long id, String title, String path, VideoSource folder, String genre, String artist, long size) {
        this.id = id;
        this.title = title;
        this.path = path;
        this.folder = folder;
        this.album = genre;
        this.artist = artist;
        this.size = size;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public VideoSource getFolder() {
        return folder;
    }

    public String getAlbum() {
        return album;
    }

    public long getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }

    public String getArtist() {
        return artist;
    }
}
