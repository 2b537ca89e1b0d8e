/*
 * Stores and reads favorites in xd_favorite. insert writes a MediaItem's fields into fixed
 * columns, and read turns a row back into a MediaItem. find, getAll, removeFavorite and
 * renameFavorite query or change rows by address or _id. Each public method opens the shared
 * helper's database and closes it before returning.
 */
package com.ralmevia.videoplayer.allformate.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralmevia.videoplayer.allformate.model.MediaItem;
import com.ralmevia.videoplayer.allformate.model.VideoSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The favorites store (xd_favorite): local videos, online URLs and TV programs, told apart by
 * their source. A favorite is known by its address: the file path or the URL it plays.
 */
public class AudioSearcher extends BaseDao {

    /**
     * Initialized after the BaseDao constructor has run, so it holds the helper that constructor
     * just created.
     */
    private DatabaseHelper dbHelper = BaseDao.databaseHelper;

    public AudioSearcher(Context context) {
        super(context);
    }

    /**
     * Expects a row with every xd_favorite column. VideoSource.valueOf throws
     * IllegalArgumentException if the stored source is not one of its names.
     */
    private static MediaItem read(Cursor cursor) {
        return new MediaItem(cursor.getLong(cursor.getColumnIndex("_id")),
                cursor.getString(cursor.getColumnIndex("title")),
                cursor.getString(cursor.getColumnIndex("path")),
                VideoSource.valueOf(cursor.getString(cursor.getColumnIndex("source"))),
                cursor.getString(cursor.getColumnIndex("album")),
                cursor.getString(cursor.getColumnIndex("artist")),
                cursor.getLong(cursor.getColumnIndex("size")));
    }

    public void insert(MediaItem item) {
        ContentValues values = new ContentValues();
        // The item's own _id is the primary key, so inserting an _id already stored fails;
        // SQLiteDatabase.insert then returns -1, which this method ignores.
        values.put("_id", item.getId());
        values.put("title", item.getTitle());
        values.put("path", item.getThumbnail());
        values.put("source", item.getSource().name());
        // The address goes in the album column, which find matches on.
        values.put("album", item.getAddress());
        values.put("artist", item.getFrom());
        values.put("size", item.getPosition());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.insert("xd_favorite", null, values);
        db.close();
    }

    /**
     * The favorite whose address (path or URL) is the given one, or null.
     */
    public MediaItem find(String address) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("xd_favorite", null, "album = ?", new String[]{address}, null, null, null);
        // When several rows share the address, only the first one the cursor returns is read.
        MediaItem item = cursor.moveToFirst() ? read(cursor) : null;
        cursor.close();
        db.close();
        return item;
    }

    /**
     * Every favorite in the order they were added; an empty list when there are none.
     */
    public List<MediaItem> getAll() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("xd_favorite", null, null, null, null, null, "_id");
        List<MediaItem> items = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            items.add(read(cursor));
        }
        cursor.close();
        db.close();
        return items;
    }

    public void removeFavorite(long id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // An id with no row deletes nothing.
        db.delete("xd_favorite", "_id = ?", new String[]{String.valueOf(id)});
        db.close();
    }

    public void renameFavorite(long id, String title) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // An id with no row updates nothing.
        db.update("xd_favorite", values, "_id = ?", new String[]{String.valueOf(id)});
        db.close();
    }
}
