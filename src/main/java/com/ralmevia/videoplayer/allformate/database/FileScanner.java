package com.ralmevia.videoplayer.allformate.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralmevia.videoplayer.allformate.model.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the xd_download table, the list of finished downloads. Each row holds a
 * Category: name, source (the site it came from) and path. Every public method opens its own
 * database handle and closes it before returning.
 */
public class FileScanner extends BaseDao {

    private DatabaseHelper dbHelper = BaseDao.databaseHelper;

    public FileScanner(Context context) {
        super(context);
    }

    /**
     * Appends one row. The table has no key, so the same path can be stored more than once.
     * Values are bound as arguments, so a null field is stored as SQL NULL.
     */
    public void insert(Category category) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("INSERT INTO xd_download (name, source, path) VALUES (?, ?, ?)", new Object[]{
                category.getName(),
                category.getFrom(),
                category.getPath()});
        db.close();
    }

    /**
     * Returns every row in insertion order. Returns null, not an empty list, when the table is
     * empty, so callers must check for null.
     */
    public List<Category> getAll() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("xd_download", new String[]{"name", "source", "path"},
                null, null, null, null, "rowid");
        List<Category> categories = null;
        if (cursor.getCount() > 0) {
            categories = new ArrayList<Category>(cursor.getCount());
            int nameIndex = cursor.getColumnIndex("name");
            int sourceIndex = cursor.getColumnIndex("source");
            int pathIndex = cursor.getColumnIndex("path");
            while (cursor.moveToNext()) {
                categories.add(new Category(cursor.getString(nameIndex),
                        cursor.getString(sourceIndex), cursor.getString(pathIndex)));
            }
        }
        cursor.close();
        db.close();

        return categories;
    }

    /**
     * Deletes every row stored with this path. A path with no row changes nothing.
     */
    public void remove(String path) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("DELETE FROM xd_download WHERE path = ?", new Object[]{path});
        db.close();
    }
}
