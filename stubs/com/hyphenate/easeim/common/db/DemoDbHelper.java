// Stand-in for the EaseIM demo app (IM sign-in service): plain; one SQLite database per signed-in user.
package com.hyphenate.easeim.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DemoDbHelper {
    private static DemoDbHelper instance;
    private final Context context;
    private SQLiteDatabase database;
    private String user;

    private DemoDbHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DemoDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DemoDbHelper(context);
        }
        return instance;
    }

    public void initDb(String user) {
        closeDb();
        this.user = user;
        database = context.openOrCreateDatabase(user + ".db", Context.MODE_PRIVATE, null);
    }

    public void closeDb() {
        if (database != null) {
            database.close();
            database = null;
            user = null;
        }
    }

    /** The user whose database is open, or null. */
    public String getOpenUser() {
        return user;
    }
}
