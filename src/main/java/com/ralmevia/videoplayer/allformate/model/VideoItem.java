/*
 * Holds one video's MediaStore metadata, plus a playback position and a thumbnail that is built
 * only when first asked for. LocalVideoScanTask creates these items from cursor rows, fills in the
 * position from the DAO and groups them into Playlists; list and player code then read the
 * getters. getThumbnail is the only method with logic: it keeps the bitmap in memory, reuses a
 * saved file when one can be decoded, and otherwise renders a frame, saves it and points
 * videoThumbnail at the saved path.
 */
package com.ralmevia.videoplayer.allformate.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralmevia.videoplayer.allformate.app.App;
import com.ralmevia.videoplayer.allformate.util.AppPaths;
import com.ralmevia.videoplayer.allformate.util.FileUtils;
import com.ralmevia.videoplayer.allformate.util.ThumbnailLoader;

import java.io.File;
import java.io.Serializable;

/**
 * One local video as read from MediaStore and kept in the xd_video table. Serializable, so it
 * travels to the player as the "xdvideo" extra.
 */
public class VideoItem implements Serializable {
    /**
     * MediaStore _ID; the saved thumbnail file under OTHER_DIR is also named from it.
     */
    private long id;
    /**
     * Only the parent directory's name, not its path, as LocalVideoScanTask sets it;
     * VideoGroupingTask groups videos by this value.
     */
    private String folder;
    /**
     * Path of a saved thumbnail image; the scan passes null, and getThumbnail fills it once it
     * saves a rendered frame.
     */
    private String videoThumbnail;
    private String title;
    private long size;
    private long duration;
    /**
     * Full file path from the MediaStore DATA column; ThumbnailLoader renders the thumbnail frame
     * from this path.
     */
    private String data;
    private String displayName;
    private String mimeType;
    private long dateAdded;
    private long dateModified;
    private String artist;
    private String album;
    private String resolution;
    private String description;
    /**
     * The scan passes 0 here and then overwrites it with the DAO's stored value; this is the only
     * field with a setter.
     */
    private long position;
    /** The thumbnail once loaded, so list rows don't decode it again on every bind. */
    private transient Bitmap thumbnail;

    public VideoItem(long id, String folder, String videoThumbnail, String title, long size, long duration, String data, String displayName, String mimeType, long dateAdded, long dateModified, String artist, String album, String resolution, String description, long position) {
        this.id = id;
        this.folder = folder;
        this.videoThumbnail = videoThumbnail;
        this.title = title;
        this.size = size;
        this.duration = duration;
        this.data = data;
        this.displayName = displayName;
        this.mimeType = mimeType;
        this.dateAdded = dateAdded;
        this.dateModified = dateModified;
        this.artist = artist;
        this.album = album;
        this.resolution = resolution;
        this.description = description;
        this.position = position;
    }

    public long getId() {
        return id;
    }

    public String getFolder() {
        return folder;
    }

    public String getVideoThumbnail() {
        return videoThumbnail;
    }

    public String getTitle() {
        return title;
    }

    public long getSize() {
        return size;
    }

    public long getDuration() {
        return duration;
    }

    public String getData() {
        return data;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public long getDateModified() {
        return dateModified;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public String getResolution() {
        return resolution;
    }

    public String getDescription() {
        return description;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    /**
     * The thumbnail saved under AppPaths.OTHER_DIR; made by ThumbnailLoader and saved with
     * FileUtils.saveBitmap the first time it is asked for.
     */
    public Bitmap getThumbnail() {
        // Checks run in order: the memory copy, then the saved file, and only then a new render,
        // so a frame is rendered only when neither copy is usable.
        if (thumbnail != null) {
            return thumbnail;
        }
        // A missing file, or one BitmapFactory cannot decode (it returns null), falls through to a
        // fresh render.
        if (videoThumbnail != null && new File(videoThumbnail).exists()) {
            thumbnail = BitmapFactory.decodeFile(videoThumbnail);
            if (thumbnail != null) {
                return thumbnail;
            }
        }
        thumbnail = ThumbnailLoader.loadThumbnail(App.getInstance(), data, 160, 120);
        new File(AppPaths.OTHER_DIR).mkdirs();
        // The target is OTHER_DIR plus the id (for id 42, OTHER_DIR/42, as passed to saveBitmap).
        // The returned path replaces videoThumbnail, so a later call without a memory copy reads
        // the file instead of rendering again.
        videoThumbnail = FileUtils.saveBitmap(AppPaths.OTHER_DIR + File.separator + id, thumbnail).getPath();
        return thumbnail;
    }
}
