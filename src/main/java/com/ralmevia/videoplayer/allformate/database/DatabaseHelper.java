package com.ralmevia.videoplayer.allformate.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the app's tables: xd_video (scanned local videos, in VideoDao's column order),
 * xd_favorite (bookmarked local, online and TV items) and xd_download (finished downloads).
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "xdvideo.db";
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A rescan inserts the same _id again; the old row is replaced, and VideoDao.insertVideo
        // carries its position over.
        db.execSQL("CREATE TABLE xd_video (_id INTEGER PRIMARY KEY ON CONFLICT REPLACE, folder TEXT,"
                + " videoThumbnail TEXT, title TEXT, size INTEGER, duration INTEGER, data TEXT,"
                + " displayName TEXT, mimeType TEXT, dateAdded INTEGER, dateModified INTEGER,"
                + " artist TEXT, album TEXT, resolution TEXT, description TEXT, position INTEGER)");
        db.execSQL("CREATE TABLE xd_favorite (_id INTEGER PRIMARY KEY, title TEXT, path TEXT,"
                + " source TEXT, album TEXT, artist TEXT, size INTEGER)");
        db.execSQL("CREATE TABLE xd_download (name TEXT, source TEXT, path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
