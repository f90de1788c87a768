/*
 * Maps DBFollow entities to the local SQLite table DBFOLLOW for greenDAO. createTable builds the
 * table, bindValues copies an entity into a statement, and readEntity fills an entity from a
 * cursor row. Column positions stay aligned everywhere: ordinal 0 to 3, cursor offset+0 to
 * offset+3, bind index 1 to 4. The id that SQLite assigns on insert comes back into the entity
 * through updateKeyAfterInsert.
 */
package com.fendato.cwallpaper.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fendato.cwallpaper.model.bean.DBFollow;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DBFOLLOW" (关注记录表), written by hand in the form the greenDAO generator gives.
 */
public class DBFollowDao extends AbstractDao<DBFollow, Long> {

    /**
     * Must match the quoted table name used in createTable.
     */
    public static final String TABLENAME = "DBFOLLOW";

    /**
     * Properties of entity DBFollow.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property albumId = new Property(1, String.class, "albumId", false, "ALBUM_ID");
        public final static Property bookId = new Property(2, String.class, "bookId", false, "BOOK_ID");
        public final static Property userId = new Property(3, String.class, "userId", false, "USER_ID");
    }

    public DBFollowDao(DaoConfig config) {
        super(config);
    }

    public DBFollowDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this on an existing table does nothing. With false, the
        // CREATE fails if the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DBFOLLOW\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"ALBUM_ID\" TEXT ," +
                "\"BOOK_ID\" TEXT ," +
                "\"USER_ID\" TEXT );");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DBFollow entity) {
        // Clears earlier bindings, because a null field is skipped rather than bound; an unbound
        // parameter then reads as NULL instead of the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves _id NULL, so SQLite assigns a fresh rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String albumId = entity.getAlbumId();
        if (albumId != null) {
            stmt.bindString(2, albumId);
        }
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(3, bookId);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DBFollow entity) {
        // Same binding as the DatabaseStatement overload, on the raw Android statement; the two
        // must change together.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String albumId = entity.getAlbumId();
        if (albumId != null) {
            stmt.bindString(2, albumId);
        }
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(3, bookId);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the position of this entity's first column in the row, 0 unless other columns
        // precede it.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DBFollow readEntity(Cursor cursor, int offset) {
        DBFollow entity = new DBFollow();
        // Delegates to the filling overload, so the column-to-field mapping is written only once
        // and a column change there covers both reads.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DBFollow entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAlbumId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBookId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(DBFollow entity, long rowId) {
        // Example: an insert that SQLite stores as rowid 3 sets id to 3 and returns 3 as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DBFollow entity) {
        // Returns null for a null entity rather than throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(DBFollow entity) {
        // The entity must not be null. Returns true only when it already holds a row id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
