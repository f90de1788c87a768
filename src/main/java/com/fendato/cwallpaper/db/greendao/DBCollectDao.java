/*
 * Maps DBCollect records to the DBCOLLECT table for greenDAO, with an autoincrement _id key and
 * two nullable text columns. greenDAO calls bindValues to fill insert statements, readEntity and
 * readKey to turn cursor rows back into objects, and updateKeyAfterInsert to copy the new row id
 * into the entity. Column order is fixed in three places that must agree: the Properties ordinals,
 * the CREATE TABLE column list, and the bind and read positions.
 */
package com.fendato.cwallpaper.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fendato.cwallpaper.model.bean.DBCollect;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DBCOLLECT" (收藏记录表), written by hand in the form the greenDAO generator gives.
 */
public class DBCollectDao extends AbstractDao<DBCollect, Long> {

    public static final String TABLENAME = "DBCOLLECT";

    /**
     * Properties of entity DBCollect.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 marks the primary key; the last argument is the SQL column name, so picId maps
         * to PIC_ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property picId = new Property(1, String.class, "picId", false, "PIC_ID");
        public final static Property storyId = new Property(2, String.class, "storyId", false, "STORY_ID");
    }

    public DBCollectDao(DaoConfig config) {
        super(config);
    }

    public DBCollectDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement leaves an existing table alone, so it can run on
        // every open without error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DBCOLLECT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"PIC_ID\" TEXT ," +
                "\"STORY_ID\" TEXT );");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DBCollect entity) {
        // Bind positions are 1-based, one more than the property ordinals. Clearing first means a
        // null field leaves its parameter as SQL NULL instead of a value from the entity
        // previously bound to the same statement.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // A null id is left unbound, so the insert stores NULL and SQLite assigns the next
            // autoincrement key.
            stmt.bindLong(1, id);
        }
        String picId = entity.getPicId();
        if (picId != null) {
            stmt.bindString(2, picId);
        }
        String storyId = entity.getStoryId();
        if (storyId != null) {
            stmt.bindString(3, storyId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DBCollect entity) {
        // Same binding as the overload above, for the platform SQLiteStatement; both must change
        // together.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String picId = entity.getPicId();
        if (picId != null) {
            stmt.bindString(2, picId);
        }
        String storyId = entity.getStoryId();
        if (storyId != null) {
            stmt.bindString(3, storyId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, and the key is that
        // first column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DBCollect readEntity(Cursor cursor, int offset) {
        DBCollect entity = new DBCollect();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DBCollect entity, int offset) {
        // The isNull checks read a NULL column as Java null rather than through getLong or
        // getString.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPicId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStoryId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(DBCollect entity, long rowId) {
        // Example: inserting an entity with a null id into a table whose highest key so far is 7
        // gives rowId 8, which is stored back on the entity and returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DBCollect entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(DBCollect entity) {
        // A null id means the entity has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
