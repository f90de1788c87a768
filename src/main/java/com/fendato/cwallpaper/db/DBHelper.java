/*
 * Opens the app's local SQLite database file at schema version 1 and creates, on first use, the
 * one table that caches picture rows; upgrades change nothing.
 */
package com.fendato.cwallpaper.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    public DBHelper(Context context) {
        super(context, "cwallpaper.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        // The if-not-exists guard keeps a repeat run from failing when the table is already there.
        String sql = "create table if not exists " +
                "newest(picId integer,url varchar,downloadCount integer,classId integer,objectId varchar)";

        sqLiteDatabase.execSQL(sql);

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
