/*
 * Maps DBLikes entities to the local SQLite table DBLIKES, which has six columns, for greenDAO.
 * createTable builds the table, bindValues writes an entity into a statement, and readEntity fills
 * an entity from a cursor row. Positions line up everywhere: property ordinal 0 to 5, cursor
 * offset+0 to offset+5, bind index 1 to 6. The rowid from an insert is copied into the entity by
 * updateKeyAfterInsert.
 */
package com.fendato.cwallpaper.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fendato.cwallpaper.model.bean.DBLikes;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DBLIKES" (点赞记录表), written by hand in the form the greenDAO generator gives.
 */
public class DBLikesDao extends AbstractDao<DBLikes, Long> {

    /**
     * Must match the quoted table name used in createTable.
     */
    public static final String TABLENAME = "DBLIKES";

    /**
     * Properties of entity DBLikes.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is _id, the only primary-key property.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property albumId = new Property(1, String.class, "albumId", false, "ALBUM_ID");
        public final static Property bookId = new Property(2, String.class, "bookId", false, "BOOK_ID");
        public final static Property picId = new Property(3, String.class, "picId", false, "PIC_ID");
        public final static Property storyId = new Property(4, String.class, "storyId", false, "STORY_ID");
        public final static Property commentId = new Property(5, String.class, "commentId", false, "COMMENT_ID");
    }

    public DBLikesDao(DaoConfig config) {
        super(config);
    }

    public DBLikesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as it is. With false, the CREATE fails
        // if the table exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DBLIKES\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"ALBUM_ID\" TEXT ," +
                "\"BOOK_ID\" TEXT ," +
                "\"PIC_ID\" TEXT ," +
                "\"STORY_ID\" TEXT ," +
                "\"COMMENT_ID\" TEXT );");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DBLikes entity) {
        // Clears old bindings first, since every null field below is skipped rather than bound.
        // Example: a like with only picId set binds index 4 alone, and _id and the other four id
        // columns stay NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves _id NULL, so SQLite picks the next rowid on insert.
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
        String picId = entity.getPicId();
        if (picId != null) {
            stmt.bindString(4, picId);
        }
        String storyId = entity.getStoryId();
        if (storyId != null) {
            stmt.bindString(5, storyId);
        }
        String commentId = entity.getCommentId();
        if (commentId != null) {
            stmt.bindString(6, commentId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DBLikes entity) {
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
        String picId = entity.getPicId();
        if (picId != null) {
            stmt.bindString(4, picId);
        }
        String storyId = entity.getStoryId();
        if (storyId != null) {
            stmt.bindString(5, storyId);
        }
        String commentId = entity.getCommentId();
        if (commentId != null) {
            stmt.bindString(6, commentId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor row, 0 unless other
        // columns come first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DBLikes readEntity(Cursor cursor, int offset) {
        // Delegates to the filling overload, so the mapping of six columns to six fields is
        // written once.
        DBLikes entity = new DBLikes();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DBLikes entity, int offset) {
        // Every field is overwritten, and a NULL column sets its field to null, so an entity
        // reused across rows keeps nothing from the earlier row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAlbumId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBookId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPicId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStoryId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCommentId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(DBLikes entity, long rowId) {
        // Example: an insert stored as rowid 12 sets id to 12 and returns 12 as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DBLikes entity) {
        // Returns null for a null entity instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(DBLikes entity) {
        // The entity must not be null. Returns true only once a row id is present.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
