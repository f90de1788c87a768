/*
 * Maps DBDownload entities to the local SQLite table DBDOWNLOAD for greenDAO. createTable builds
 * the four-column table, the two bindValues overloads copy an entity into an insert or update
 * statement, and readKey and the readEntity methods turn cursor rows back into entities. Each
 * column keeps one position across all of them: property ordinal 0 to 3, cursor offset+0 to
 * offset+3, and bind index 1 to 4. A column that is added or moved must therefore change in every
 * one of these methods. After an insert, greenDAO passes the new rowid to updateKeyAfterInsert,
 * which writes it into the entity.
 */
package com.fendato.cwallpaper.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fendato.cwallpaper.model.bean.DBDownload;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DBDOWNLOAD" (下载记录表), written by hand in the form the greenDAO generator gives.
 */
public class DBDownloadDao extends AbstractDao<DBDownload, Long> {

    /**
     * Must match the quoted table name used in createTable.
     */
    public static final String TABLENAME = "DBDOWNLOAD";

    /**
     * Properties of entity DBDownload.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the _id column and is the only property with the primary-key flag set.
         */
        public final static Property DownloadId = new Property(0, Long.class, "downloadId", true, "_id");
        /** The url column: the download records keep the picture's objectId there. */
        public final static Property objectId = new Property(1, String.class, "url", false, "URL");
        public final static Property SavePath = new Property(2, String.class, "savePath", false, "SAVE_PATH");
        public final static Property FileName = new Property(3, String.class, "fileName", false, "FILE_NAME");
    }

    public DBDownloadDao(DaoConfig config) {
        super(config);
    }

    public DBDownloadDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this on a database that already has the table does
        // nothing. With false, the SQL fails if the table exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DBDOWNLOAD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"URL\" TEXT ," +
                "\"SAVE_PATH\" TEXT ," +
                "\"FILE_NAME\" TEXT );");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DBDownload entity) {
        // Clears what the previous entity bound. A null field below is skipped rather than bound,
        // so without this it would keep the old value; a parameter left unbound is NULL in SQLite.
        stmt.clearBindings();
        Long downloadId = entity.getDownloadId();
        // A null id leaves _id NULL, so on insert SQLite's INTEGER PRIMARY KEY picks the next
        // rowid.
        if (downloadId != null) {
            stmt.bindLong(1, downloadId);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
        String savePath = entity.getSavePath();
        if (savePath != null) {
            stmt.bindString(3, savePath);
        }
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(4, fileName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DBDownload entity) {
        // Binds exactly as the DatabaseStatement overload does, but on the raw Android statement;
        // a change to one overload must go into both.
        stmt.clearBindings();
        Long downloadId = entity.getDownloadId();
        if (downloadId != null) {
            stmt.bindLong(1, downloadId);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
        String savePath = entity.getSavePath();
        if (savePath != null) {
            stmt.bindString(3, savePath);
        }
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(4, fileName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row. It is 0 unless other
        // columns come first, as in a joined query.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DBDownload readEntity(Cursor cursor, int offset) {
        // Builds the entity through its four-argument constructor, passing the columns in their
        // table order.
        DBDownload entity = new DBDownload( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // downloadId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // savePath
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // fileName
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DBDownload entity, int offset) {
        // Overwrites every field of an existing entity from the row; a NULL column sets the field
        // to null rather than keeping its old value.
        entity.setDownloadId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSavePath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFileName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(DBDownload entity, long rowId) {
        // Example: an entity inserted with a null downloadId that SQLite stores as rowid 7 gets
        // downloadId 7, and 7 is returned as its key.
        entity.setDownloadId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DBDownload entity) {
        // Returns null for a null entity instead of throwing.
        return entity != null ? entity.getDownloadId() : null;
    }

    @Override
    public boolean hasKey(DBDownload entity) {
        // The entity must not be null. Returns true only once the entity carries a row id, either
        // set by the caller or filled in after insert.
        return entity.getDownloadId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Marks these entities as mutable for greenDAO.
        return true;
    }
}
