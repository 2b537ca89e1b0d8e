/*
 * Stores and reads video metadata in the xd_video SQLite table through the DatabaseHelper shared
 * from BaseDao. Every method opens the database, runs one statement or query, and closes it before
 * returning, so no connection is held between calls. Rows become VideoItem objects built field by
 * field in constructor order, and the list queries sort by folder. insertVideo reads any stored
 * playback position for the id before writing, and updatePosition changes it afterwards.
 */
package com.ralmevia.videoplayer.allformate.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralmevia.videoplayer.allformate.model.VideoItem;

import java.util.ArrayList;
import java.util.List;

public class VideoDao extends BaseDao {

    /**
     * Field initializers run after super(context), so this reads BaseDao.databaseHelper as the
     * BaseDao constructor left it.
     */
    private DatabaseHelper dbHelper = BaseDao.databaseHelper;

    public VideoDao(Context context) {
        super(context);
    }

    public void insertVideo(VideoItem videoItem) {
        // Keep the playback position already stored for this id
        long position = getPosition(videoItem.getId());
        // getPosition returns 0 when no row has this id, so a new video gets position 0. It closes
        // its own database before this one is opened.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // With no column list, the sixteen values must follow the table's column order, with
        // position last. String.valueOf turns a null field into the text "null", not SQL NULL.
        db.execSQL("INSERT INTO xd_video VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);", new Object[]{
                videoItem.getId(),
                String.valueOf(videoItem.getFolder()),
                String.valueOf(videoItem.getVideoThumbnail()),
                String.valueOf(videoItem.getTitle()),
                videoItem.getSize(),
                videoItem.getDuration(),
                String.valueOf(videoItem.getData()),
                String.valueOf(videoItem.getDisplayName()),
                String.valueOf(videoItem.getMimeType()),
                videoItem.getDateAdded(),
                videoItem.getDateModified(),
                String.valueOf(videoItem.getArtist()),
                String.valueOf(videoItem.getAlbum()),
                String.valueOf(videoItem.getResolution()),
                String.valueOf(videoItem.getDescription()),
                position});
        db.close();
    }

    public List<VideoItem> getAllVideos() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("xd_video", null, null, null, null, null, "folder");
        // Stays null when the table is empty, so callers get null rather than an empty list.
        List<VideoItem> videoList = null;
        if (cursor.getCount() > 0) {
            videoList = new ArrayList<VideoItem>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Columns are looked up by name, so their order in the table does not matter when
                // reading.
                long videoID = cursor.getLong(cursor.getColumnIndex("_id"));
                String folder = cursor.getString(cursor.getColumnIndex("folder"));
                String videoThumbnail = cursor.getString(cursor.getColumnIndex("videoThumbnail"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                long size = cursor.getLong(cursor.getColumnIndex("size"));
                long duration = cursor.getLong(cursor.getColumnIndex("duration"));
                String data = cursor.getString(cursor.getColumnIndex("data"));
                String displayName = cursor.getString(cursor.getColumnIndex("displayName"));
                String mimeType = cursor.getString(cursor.getColumnIndex("mimeType"));
                long dateAdded = cursor.getLong(cursor.getColumnIndex("dateAdded"));
                long dateModified = cursor.getLong(cursor.getColumnIndex("dateModified"));
                String artist = cursor.getString(cursor.getColumnIndex("artist"));
                String album = cursor.getString(cursor.getColumnIndex("album"));
                String resolution = cursor.getString(cursor.getColumnIndex("resolution"));
                String description = cursor.getString(cursor.getColumnIndex("description"));
                long position = cursor.getLong(cursor.getColumnIndex("position"));
                VideoItem videoItem = new VideoItem(videoID, folder, videoThumbnail, title, size, duration,
                        data, displayName, mimeType, dateAdded, dateModified, artist, album, resolution, description, position);
                videoList.add(videoItem);
            }
        }
        cursor.close();
        db.close();

        return videoList;

    }

    public List<VideoItem> searchVideos(String keyword) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The keyword is bound as a parameter inside % wildcards, so any title containing it
        // matches. SQLite's LIKE ignores case for ASCII letters. As in getAllVideos, no match
        // returns null.
        Cursor cursor = db.query("xd_video", null, "title like ?", new String[]{"%" + keyword + "%"}, null, null, "folder");
        List<VideoItem> videoList = null;
        if (cursor.getCount() > 0) {
            videoList = new ArrayList<VideoItem>(cursor.getCount());
            while (cursor.moveToNext()) {
                long videoID = cursor.getLong(cursor.getColumnIndex("_id"));
                String folder = cursor.getString(cursor.getColumnIndex("folder"));
                String videoThumbnail = cursor.getString(cursor.getColumnIndex("videoThumbnail"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                long size = cursor.getLong(cursor.getColumnIndex("size"));
                long duration = cursor.getLong(cursor.getColumnIndex("duration"));
                String data = cursor.getString(cursor.getColumnIndex("data"));
                String displayName = cursor.getString(cursor.getColumnIndex("displayName"));
                String mimeType = cursor.getString(cursor.getColumnIndex("mimeType"));
                long dateAdded = cursor.getLong(cursor.getColumnIndex("dateAdded"));
                long dateModified = cursor.getLong(cursor.getColumnIndex("dateModified"));
                String artist = cursor.getString(cursor.getColumnIndex("artist"));
                String album = cursor.getString(cursor.getColumnIndex("album"));
                String resolution = cursor.getString(cursor.getColumnIndex("resolution"));
                String description = cursor.getString(cursor.getColumnIndex("description"));
                long position = cursor.getLong(cursor.getColumnIndex("position"));

                VideoItem videoItem = new VideoItem(videoID, folder, videoThumbnail, title, size, duration,
                        data, displayName, mimeType, dateAdded, dateModified, artist, album, resolution, description, position);
                videoList.add(videoItem);
            }
        }
        cursor.close();
        db.close();

        return videoList;
    }

    public void deleteVideo(long id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Removes the row with this id. When no row has it, the delete affects nothing and raises
        // no error.
        db.execSQL("DELETE FROM xd_video WHERE _id = " + id);
        db.close();
    }

    public void deleteAll() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("DELETE FROM xd_video");
        db.close();
    }

    public void deleteByFolder(String folder) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Matches the folder text exactly. A null folder becomes the string "null", which matches
        // rows that insertVideo stored from a null folder.
        db.execSQL("DELETE FROM xd_video WHERE folder = ?", new Object[]{String.valueOf(folder)});
        db.close();
    }

    public void updatePosition(long id, long position) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Sets the stored playback position for one id. When no such row exists nothing changes,
        // so positions are kept only for videos already inserted.
        db.execSQL("UPDATE xd_video SET position=" + position + " WHERE _id=" + id);
        db.close();
    }

    public VideoItem getVideo(long id) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Returns null when no row has this id. The VideoItem takes its id from the argument, not
        // from the column.
        Cursor cursor = db.query("xd_video", null, "_id=" + id, null, null, null, "folder");
        VideoItem video = null;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            String folder = cursor.getString(cursor.getColumnIndex("folder"));
            String videoThumbnail = cursor.getString(cursor.getColumnIndex("videoThumbnail"));
            String title = cursor.getString(cursor.getColumnIndex("title"));
            long size = cursor.getLong(cursor.getColumnIndex("size"));
            long duration = cursor.getLong(cursor.getColumnIndex("duration"));
            String data = cursor.getString(cursor.getColumnIndex("data"));
            String displayName = cursor.getString(cursor.getColumnIndex("displayName"));
            String mimeType = cursor.getString(cursor.getColumnIndex("mimeType"));
            long dateAdded = cursor.getLong(cursor.getColumnIndex("dateAdded"));
            long dateModified = cursor.getLong(cursor.getColumnIndex("dateModified"));
            String artist = cursor.getString(cursor.getColumnIndex("artist"));
            String album = cursor.getString(cursor.getColumnIndex("album"));
            String resolution = cursor.getString(cursor.getColumnIndex("resolution"));
            String description = cursor.getString(cursor.getColumnIndex("description"));
            long position = cursor.getLong(cursor.getColumnIndex("position"));

            video = new VideoItem(id, folder, videoThumbnail, title, size, duration, data, displayName, mimeType, dateAdded, dateModified, artist, album, resolution, description, position);
        }
        cursor.close();
        db.close();

        return video;
    }

    public long getPosition(long id) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("xd_video", new String[]{"position"}, "_id=" + id, null, null, null, null);
        // Defaults to 0 when the id is unknown, which insertVideo relies on for new videos.
        long position = 0;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            position = cursor.getLong(cursor.getColumnIndex("position"));
        }
        cursor.close();
        db.close();

        return position;
    }


}
