/*
 * Builds one DAO for each of the four local tables from the master's config map and registers each
 * one under its entity class. The generic session methods and the getters therefore reach the same
 * DAO instances. Each session works on its own copies of the configs, so its identity scope
 * belongs to it alone.
 */
package com.fendato.cwallpaper.db.greendao;

import com.fendato.cwallpaper.model.bean.DBCollect;
import com.fendato.cwallpaper.model.bean.DBDownload;
import com.fendato.cwallpaper.model.bean.DBFollow;
import com.fendato.cwallpaper.model.bean.DBLikes;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds one DAO per table for a database, written by hand in the form the greenDAO generator
 * gives, with the getter names db.DBManager calls.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig dBCollectDaoConfig;
    private final DaoConfig dBDownloadDaoConfig;
    private final DaoConfig dBFollowDaoConfig;
    private final DaoConfig dBLikesDaoConfig;

    private final DBCollectDao dBCollectDao;
    private final DBDownloadDao dBDownloadDao;
    private final DBFollowDao dBFollowDao;
    private final DBLikesDao dBLikesDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // clone gives this session its own config, so initIdentityScope sets up a cache for this
        // session only and leaves the master's map untouched. The map must hold an entry for the
        // class, as DaoMaster's constructor registers for all four; otherwise get returns null and
        // clone throws.
        dBCollectDaoConfig = daoConfigMap.get(DBCollectDao.class).clone();
        dBCollectDaoConfig.initIdentityScope(type);

        dBDownloadDaoConfig = daoConfigMap.get(DBDownloadDao.class).clone();
        dBDownloadDaoConfig.initIdentityScope(type);

        dBFollowDaoConfig = daoConfigMap.get(DBFollowDao.class).clone();
        dBFollowDaoConfig.initIdentityScope(type);

        dBLikesDaoConfig = daoConfigMap.get(DBLikesDao.class).clone();
        dBLikesDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its identity scope, and each DAO receives
        // this session.
        dBCollectDao = new DBCollectDao(dBCollectDaoConfig, this);
        dBDownloadDao = new DBDownloadDao(dBDownloadDaoConfig, this);
        dBFollowDao = new DBFollowDao(dBFollowDaoConfig, this);
        dBLikesDao = new DBLikesDao(dBLikesDaoConfig, this);

        // Maps each entity class to its DAO; the session's generic entity methods look the DAO up
        // here.
        registerDao(DBCollect.class, dBCollectDao);
        registerDao(DBDownload.class, dBDownloadDao);
        registerDao(DBFollow.class, dBFollowDao);
        registerDao(DBLikes.class, dBLikesDao);
    }

    public DBCollectDao getCollectDao() {
        return dBCollectDao;
    }

    public DBDownloadDao getDownloadDao() {
        return dBDownloadDao;
    }

    public DBFollowDao getFollowDao() {
        return dBFollowDao;
    }

    public DBLikesDao getLikesDao() {
        return dBLikesDao;
    }
}
