/*
 * Opens the greenDAO database and upgrades its schema without dropping existing tables.
 */
package com.fendato.cwallpaper.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fendato.cwallpaper.db.greendao.DaoMaster;

import org.greenrobot.greendao.database.Database;

public class DBOpenHelper extends DaoMaster.OpenHelper {
    public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Only an oldVersion of 1 acts: createAllTables with true skips tables that already exist
        // and adds missing ones; any other version changes nothing.
        switch (oldVersion) {
            case 1:
                DaoMaster.createAllTables(db, true);
            default:
        }
    }
}
