/*
 * Keeps the app's local user state in SQLite. Downloads, likes, collections and follows go through
 * greenDAO DAOs taken from one shared DaoSession, while a separate DBHelper holds a cache table of
 * wallpapers named newest. Callers get the single instance from getInstance, then use the has*
 * methods to test a state and the update* methods to set or clear it. Each update first looks up
 * the row by one id column, then inserts or deletes only when the state actually changes. Most
 * lookups catch and log their exceptions, so a failed query reads as "absent" rather than
 * throwing.
 */
package com.fendato.cwallpaper.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fendato.cwallpaper.app.APP;
import com.fendato.cwallpaper.db.greendao.DBCollectDao;
import com.fendato.cwallpaper.db.greendao.DBDownloadDao;
import com.fendato.cwallpaper.db.greendao.DBFollowDao;
import com.fendato.cwallpaper.db.greendao.DBLikesDao;
import com.fendato.cwallpaper.db.greendao.DaoSession;
import com.fendato.cwallpaper.model.bean.DBCollect;
import com.fendato.cwallpaper.model.bean.DBDownload;
import com.fendato.cwallpaper.model.bean.DBFollow;
import com.fendato.cwallpaper.model.bean.DBLikes;
import com.fendato.cwallpaper.model.bean.Pic;
import com.fendato.cwallpaper.utils.CUtils;

import java.util.List;

/**
 * The DAO and helper fields are assigned once in the constructor and never reassigned, so every
 * method works against the same session and helper.
 */
public class DBManager {
    private DBDownloadDao downloadDao;
    private DBLikesDao likesDao;
    private DBCollectDao collectDao;
    private DBFollowDao followDao;
    private DBHelper picHelper;//旧版壁纸缓存表 newest

    /**
     * Held statically once created, so the DAOs and DBHelper are always built from the Context of
     * the first getInstance call.
     */
    private static DBManager instance;

    /**
     * All four DAOs come from the same DaoSession, so every greenDAO read and write here goes
     * through one session.
     */
    private DBManager(Context context) {
        DaoSession daoSession = APP.getDaoSession(context);

        likesDao = daoSession.getLikesDao();
        collectDao = daoSession.getCollectDao();
        followDao = daoSession.getFollowDao();
        downloadDao = daoSession.getDownloadDao();
        picHelper = new DBHelper(context);
    }

    /**
     * synchronized so that two threads calling at once cannot each build a manager; once one
     * exists, the context argument is ignored.
     */
    public static synchronized DBManager getInstance(Context context) {
        return instance == null ? instance = new DBManager(context) : instance;
    }

    //插入下载模型
    public void insertDownload(DBDownload download) {
        // unique() returns null when no row matches; greenDAO throws when more than one row
        // matches, and that exception is only logged, which leaves data null.
        DBDownload data = null;
        try {
            // The lookup compares the objectId column with the download's url, so a row counts as
            // present only when its objectId equals that url.
            data = downloadDao.queryBuilder().where(DBDownloadDao.Properties.objectId.eq(download.getUrl())).build().unique();
        } catch (Exception e) {
            CUtils.logInfo("insertDownload " + e);
        }

        // A failed lookup also leaves data null, so a lookup error still leads to an insert; this
        // insert sits outside any try, so an insert failure reaches the caller.
        if (data == null) {
            downloadDao.insert(download);
        }
    }

    //根据url删除下载模型
    public void deleteDownload(String url) {
        DBDownload download = null;
        try {
            // Matches objectId against the url argument, the same column and value that
            // insertDownload checks.
            download = downloadDao.queryBuilder().where(DBDownloadDao.Properties.objectId.eq(url)).build().unique();
        } catch (Exception e) {
            CUtils.logInfo("deleteDownload " + e);
        }

        if (download != null) {
            try {
                // deleteInTx runs the single-row delete inside a transaction; errors are logged
                // and the method returns normally either way.
                downloadDao.deleteInTx(download);
            } catch (Exception e) {
                CUtils.logInfo("deleteDownload " + e);
            }
        }
    }

    //获取所有下载内容
    public List<DBDownload> getDownloadList() {
        // A query that throws returns null rather than an empty list, while an empty table gives
        // an empty list, so callers must handle both.
        List<DBDownload> list = null;
        try {
            list = downloadDao.queryBuilder().list();
        } catch (Exception e) {
            CUtils.logInfo("readDownloadList " + e);
        }
        return list;
    }

    //是否已经喜欢图集
    public boolean hasAlbumLiked(String albumId) {
        DBLikes likes = null;
        try {
            // Each like row is inserted with exactly one id set (see the update*Like methods), so
            // checking the albumId column finds only album likes; a query error returns false, the
            // same as "not liked".
            likes = likesDao.queryBuilder().where(DBLikesDao.Properties.albumId.eq(albumId)).build().unique();
        } catch (Exception e) {
            CUtils.logInfo("hasAlbumLiked " + e);
        }
        return likes != null;
    }

    //是否已经喜欢壁纸
    public boolean hasPicLiked(String picId) {
        DBLikes likes = null;
        try {
            // Same lookup as hasAlbumLiked, against the picId column.
            likes = likesDao.queryBuilder().where(DBLikesDao.Properties.picId.eq(picId)).build().unique();
        } catch (Exception e) {
            CUtils.logInfo("hasPicLiked " + e);
        }
        return likes != null;
    }

    public boolean hasStoryLiked(String storyId) {
        DBLikes likes = null;
        try {
            // Same lookup against storyId.
            likes = likesDao.queryBuilder().where(DBLikesDao.Properties.storyId.eq(storyId)).build().unique();
        } catch (Exception e) {
            CUtils.logInfo("hasStoryLiked " + e);
        }
        return likes != null;
    }

    public boolean hasCommentLiked(String commentId) {
        DBLikes likes = null;
        try {
            // Same lookup against commentId.
            likes = likesDao.queryBuilder().where(DBLikesDao.Properties.commentId.eq(commentId)).build().unique();
        } catch (Exception e) {
            CUtils.logInfo("hasCommentLiked " + e);
        }
        return likes != null;
    }

    //是否已经喜欢直刊
    public boolean hasBookLiked(String bookId) {
        DBLikes likes = null;
        try {
            // Same lookup against bookId.
            likes = likesDao.queryBuilder().where(DBLikesDao.Properties.bookId.eq(bookId)).build().unique();
        } catch (Exception e) {
            CUtils.logInfo("updateAlbumLike " + e);
        }
        return likes != null;
    }

    //喜欢相册操作方法
    public void updateAlbumLike(String albumId, boolean isLike) {
        // The lookup runs whatever isLike is, which makes the method idempotent: liking twice
        // leaves one row, and unliking an absent album only logs.
        DBLikes likes = null;
        try {
            likes = likesDao.queryBuilder().where(DBLikesDao.Properties.albumId.eq(albumId)).build().unique();
        } catch (Exception e) {
            CUtils.logInfo("updateAlbumLike " + e);
        }

        // Four cases: like with no row inserts, like with a row logs, unlike with a row deletes,
        // unlike with no row logs. Example: on an empty table, updateAlbumLike("a1", true) inserts
        // one row, a second identical call logs, and updateAlbumLike("a1", false) deletes it.
        if (isLike) {
            if (likes == null) {
                try {
                    // The new row sets only albumId and leaves its other id columns unset, which
                    // is what lets hasAlbumLiked match it by albumId alone.
                    likes = new DBLikes();
                    likes.setAlbumId(albumId);
                    likesDao.insert(likes);
                } catch (Exception e) {
                    CUtils.logInfo("updateAlbumLike " + e);
                }
            } else {
                CUtils.logInfo("数据已存在");
            }
        } else {
            if (likes != null) {
                try {
                    likesDao.deleteInTx(likes);
                } catch (Exception e) {
                    CUtils.logInfo("updateAlbumLike " + e);
                }
            } else {
                CUtils.logInfo("数据不存在");
            }
        }
    }

    //喜欢直刊操作方法
    public void updateBookLike(String bookId, boolean isLike) {
        // Same lookup-then-insert-or-delete flow as updateAlbumLike, keyed on bookId.
        DBLikes likes = null;
        try {
            likes = likesDao.queryBuilder().where(DBLikesDao.Properties.bookId.eq(bookId)).build().unique();
        } catch (Exception e) {
            CUtils.logInfo("updateBookLike " + e);
        }

        if (isLike) {
            if (likes == null) {
                try {
                    likes = new DBLikes();
                    likes.setBookId(bookId);
                    likesDao.insert(likes);
                } catch (Exception e) {
                    CUtils.logInfo("updateBookLike " + e);
                }
            } else {
                CUtils.logInfo("数据已存在");
            }
        } else {
            if (likes != null) {
                try {
                    likesDao.deleteInTx(likes);
                } catch (Exception e) {
                    CUtils.logInfo("updateBookLike " + e);
                }
            } else {
                CUtils.logInfo("数据不存在");
            }
        }
    }

    //喜欢壁纸操作方法
    public void updatePicLike(String picId, boolean isLike) {
        // Same flow as updateAlbumLike, keyed on picId; hasPicLiked reads what this writes.
        DBLikes likes = null;
        try {
            likes = likesDao.queryBuilder().where(DBLikesDao.Properties.picId.eq(picId)).build().unique();
        } catch (Exception e) {
            CUtils.logInfo("updatePicLike " + e);
        }

        if (isLike) {
            if (likes == null) {
                try {
                    likes = new DBLikes();
                    likes.setPicId(picId);
                    likesDao.insert(likes);
                } catch (Exception e) {
                    CUtils.logInfo("updatePicLike " + e);
                }
            } else {
                CUtils.logInfo("数据已存在");
            }
        } else {
            if (likes != null) {
                try {
                    likesDao.deleteInTx(likes);
                } catch (Exception e) {
                    CUtils.logInfo("updatePicLike " + e);
                }
            } else {
                CUtils.logInfo("数据不存在");
            }
        }
    }

    public void updateStoryLike(String storyId, boolean isLike) {
        // Same flow, keyed on storyId.
        DBLikes likes = null;
        try {
            likes = likesDao.queryBuilder().where(DBLikesDao.Properties.storyId.eq(storyId)).build().unique();
        } catch (Exception e) {
            CUtils.logInfo("updateStoryLike " + e);
        }

        if (isLike) {
            if (likes == null) {
                try {
                    likes = new DBLikes();
                    likes.setStoryId(storyId);
                    likesDao.insert(likes);
                } catch (Exception e) {
                    CUtils.logInfo("updateStoryLike " + e);
                }
            } else {
                CUtils.logInfo("数据已存在");
            }
        } else {
            if (likes != null) {
                try {
                    likesDao.deleteInTx(likes);
                } catch (Exception e) {
                    CUtils.logInfo("updateStoryLike " + e);
                }
            } else {
                CUtils.logInfo("数据不存在");
            }
        }
    }

    public void updateCommentLike(String commentId, boolean isLike) {
        // Same flow, keyed on commentId.
        DBLikes likes = null;
        try {
            likes = likesDao.queryBuilder().where(DBLikesDao.Properties.commentId.eq(commentId)).build().unique();
        } catch (Exception e) {
            CUtils.logInfo("updateCommentLike " + e);
        }

        if (isLike) {
            if (likes == null) {
                try {
                    likes = new DBLikes();
                    likes.setCommentId(commentId);
                    likesDao.insert(likes);
                } catch (Exception e) {
                    CUtils.logInfo("updateCommentLike " + e);
                }
            } else {
                CUtils.logInfo("数据已存在");
            }
        } else {
            if (likes != null) {
                try {
                    likesDao.deleteInTx(likes);
                } catch (Exception e) {
                    CUtils.logInfo("updateCommentLike " + e);
                }
            } else {
                CUtils.logInfo("数据不存在");
            }
        }
    }

    //是否已经收集壁纸
    public boolean hasPicCollected(String picId) {
        DBCollect collect = null;
        try {
            // Collections live in their own table, apart from likes, so a picture can be liked and
            // collected independently.
            collect = collectDao.queryBuilder().where(DBCollectDao.Properties.picId.eq(picId)).build().unique();
        } catch (Exception e) {
            CUtils.logInfo("hasPicCollect " + e);
        }
        return collect != null;
    }

    //是否已经收集拍拍
    public boolean hasStoryCollected(String storyId) {
        DBCollect collect = null;
        try {
            // Same lookup against the storyId column of the collection table.
            collect = collectDao.queryBuilder().where(DBCollectDao.Properties.storyId.eq(storyId)).build().unique();
        } catch (Exception e) {
            CUtils.logInfo("hasStoryCollect " + e);
        }
        return collect != null;
    }

    /**
     * Unlike the like and follow updates, the insert and delete here are not wrapped in try
     * blocks, so a write error reaches the caller; only a lookup error is swallowed.
     */
    public void updatePicCollect(String picId, boolean isCollect) {
        DBCollect collect = null;
        try {
            collect = collectDao.queryBuilder().where(DBCollectDao.Properties.picId.eq(picId)).build().unique();
        } catch (Exception e) {
            CUtils.logInfo("updatePicCollect " + e);
        }

        // If the lookup threw, collect is still null, so isCollect true attempts an insert and
        // isCollect false only logs.
        if (isCollect) {
            if (collect == null) {
                collect = new DBCollect();
                collect.setPicId(picId);
                collectDao.insert(collect);
            } else {
                CUtils.logInfo("数据已存在");
            }
        } else {
            if (collect != null) {
                collectDao.deleteInTx(collect);
            } else {
                CUtils.logInfo("数据不存在");
            }
        }
    }

    /**
     * Same as updatePicCollect, keyed on storyId, and write errors likewise reach the caller.
     */
    public void updateStoryCollect(String storyId, boolean isCollect) {
        DBCollect collect = null;
        try {
            collect = collectDao.queryBuilder().where(DBCollectDao.Properties.storyId.eq(storyId)).build().unique();
        } catch (Exception e) {
            CUtils.logInfo("updateStoryCollect " + e);
        }

        if (isCollect) {
            if (collect == null) {
                collect = new DBCollect();
                collect.setStoryId(storyId);
                collectDao.insert(collect);
            } else {
                CUtils.logInfo("数据已存在");
            }
        } else {
            if (collect != null) {
                collectDao.deleteInTx(collect);
            } else {
                CUtils.logInfo("数据不存在");
            }
        }
    }


    /**
     * Follows of users, albums and books share one table, and each check matches only its own id
     * column; a query error returns false.
     */
    public boolean hasFollowUser(String userId) {
        DBFollow follow = null;
        try {
            follow = followDao.queryBuilder().where(DBFollowDao.Properties.userId.eq(userId)).build().unique();
        } catch (Exception e) {
            CUtils.logInfo("hasFollowUser " + e);
        }
        return follow != null;
    }

    public boolean hasFollowAlbum(String albumId) {
        DBFollow follow = null;
        try {
            follow = followDao.queryBuilder().where(DBFollowDao.Properties.albumId.eq(albumId)).build().unique();
        } catch (Exception e) {
            CUtils.logInfo("hasFollowAlbum " + e);
        }
        return follow != null;
    }

    public boolean hasFollowBook(String bookId) {
        DBFollow follow = null;
        try {
            follow = followDao.queryBuilder().where(DBFollowDao.Properties.bookId.eq(bookId)).build().unique();
        } catch (Exception e) {
            CUtils.logInfo("hasFollowBook " + e);
        }
        return follow != null;
    }

    //图集追更操作方法
    public void updateAlbumFollow(String albumId, boolean isFollow) {
        // Same idempotent lookup-then-insert-or-delete as the like updates, on the follow table
        // keyed by albumId.
        DBFollow follow = null;
        try {
            follow = followDao.queryBuilder().where(DBFollowDao.Properties.albumId.eq(albumId)).build().unique();
        } catch (Exception e) {
            CUtils.logInfo("updateAlbumFollow " + e);
        }

        if (isFollow) {
            if (follow == null) {
                try {
                    follow = new DBFollow();
                    follow.setAlbumId(albumId);
                    followDao.insert(follow);
                } catch (Exception e) {
                    CUtils.logInfo("updateAlbumFollow " + e);
                }
            } else {
                CUtils.logInfo("数据已存在");
            }
        } else {
            if (follow != null) {
                try {
                    followDao.deleteInTx(follow);
                } catch (Exception e) {
                    CUtils.logInfo("updateAlbumFollow " + e);
                }
            } else {
                CUtils.logInfo("数据不存在");
            }
        }
    }

    //直刊追更操作方法
    public void updateBookFollow(String bookId, boolean isFollow) {
        // Same flow, keyed on bookId.
        DBFollow follow = null;
        try {
            follow = followDao.queryBuilder().where(DBFollowDao.Properties.bookId.eq(bookId)).build().unique();
        } catch (Exception e) {
            CUtils.logInfo("updateBookFollow " + e);
        }

        if (isFollow) {
            if (follow == null) {
                try {
                    follow = new DBFollow();
                    follow.setBookId(bookId);
                    followDao.insert(follow);
                } catch (Exception e) {
                    CUtils.logInfo("updateBookFollow " + e);
                }
            } else {
                CUtils.logInfo("数据已存在");
            }
        } else {
            if (follow != null) {
                try {
                    followDao.deleteInTx(follow);
                } catch (Exception e) {
                    CUtils.logInfo("updateBookFollow " + e);
                }
            } else {
                CUtils.logInfo("数据不存在");
            }
        }
    }

    //追踪用户操作方法
    public void updateUserFollow(String userId, boolean isFollow) {
        // Same flow, keyed on userId; the new row sets only userId, so hasFollowUser finds it.
        DBFollow follow = null;
        try {
            follow = followDao.queryBuilder().where(DBFollowDao.Properties.userId.eq(userId)).build().unique();
        } catch (Exception e) {
            CUtils.logInfo("updateUserFollow " + e);
        }

        if (isFollow) {
            if (follow == null) {
                try {
                    follow = new DBFollow();
                    follow.setUserId(userId);
                    followDao.insert(follow);
                } catch (Exception e) {
                    CUtils.logInfo("updateUserFollow " + e);
                }
            } else {
                CUtils.logInfo("数据已存在");
            }
        } else {
            if (follow != null) {
                try {
                    followDao.deleteInTx(follow);
                } catch (Exception e) {
                    CUtils.logInfo("updateUserFollow " + e);
                }
            } else {
                CUtils.logInfo("数据不存在");
            }
        }
    }

    /**
     * Clears likes, collections and follows, but leaves downloads and the wallpaper cache
     * untouched. The three deletes share one try with no transaction around them, so if one
     * throws, the later tables stay full and the earlier deletes stay done.
     */
    public void clearAll() {
        try {
            likesDao.deleteAll();
            collectDao.deleteAll();
            followDao.deleteAll();

            // Reached only after all three deletes have returned.
            CUtils.logInfo("deleteAll 成功");
        } catch (Exception e) {
            CUtils.logInfo("deleteAll " + e);
        }
    }

    //清空本地壁纸缓存
    public void clearPics() {
        // A null where clause makes SQLite delete every row; the table itself remains.
        picHelper.getWritableDatabase().delete("newest", null, null);
    }

    //把壁纸存入本地缓存
    public void savePics(List<Pic> pics) {
        SQLiteDatabase db = picHelper.getWritableDatabase();
        // One transaction covers the whole batch. setTransactionSuccessful is reached only if the
        // loop finishes, and endTransaction in finally then commits, or rolls back every row of
        // this call if anything threw.
        db.beginTransaction();
        try {
            for (Pic pic : pics) {
                ContentValues values = new ContentValues();
                values.put("picId", pic.getPicId());
                values.put("url", pic.getUrl());
                values.put("downloadCount", pic.getDownloadCount());
                values.put("classId", pic.getClassId());
                values.put("objectId", pic.getObjectId());
                // SQLiteDatabase.insert returns -1 instead of throwing on a constraint error, so a
                // rejected row is skipped without aborting the batch. Rows are added to whatever
                // the table already holds, and clearPics is the separate step that empties it.
                db.insert("newest", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    //从本地缓存随机取一张壁纸，没有缓存时返回 null
    public Pic getPic() {
        // order by random() limit 1 makes each cached row equally likely to be picked, at the cost
        // of scanning the whole table. The column order in the select fixes the indexes 0 to 4
        // read below.
        Cursor cursor = picHelper.getReadableDatabase().rawQuery(
                "select picId,url,downloadCount,classId,objectId from newest order by random() limit 1", null);
        try {
            // moveToFirst is false only when the table is empty.
            if (!cursor.moveToFirst()) return null;
            Pic pic = new Pic();
            // getInt gives 0 for a NULL column, so isNull is checked first to keep NULL as null
            // instead of turning it into 0.
            pic.setPicId(cursor.isNull(0) ? null : cursor.getInt(0));
            pic.setUrl(cursor.getString(1));
            pic.setDownloadCount(cursor.isNull(2) ? null : cursor.getInt(2));
            pic.setClassId(cursor.isNull(3) ? null : cursor.getInt(3));
            pic.setObjectId(cursor.getString(4));
            return pic;
        } finally {
            // finally closes the cursor on every path, including the early null return.
            cursor.close();
        }
    }
}
