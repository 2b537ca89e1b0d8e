package com.ralmevia.videoplayer.allformate.database;

import android.content.Context;

/**
 * Base of the data access classes: each one works through the shared databaseHelper.
 */
public class BaseDao {
    protected static DatabaseHelper databaseHelper;

    public BaseDao(Context context) {
        databaseHelper = new DatabaseHelper(context.getApplicationContext());
    }
}
