/*
 * Holds one DAO per entity for a single database session. For each entity the constructor takes
 * the DaoConfig that DaoMaster registered, clones it, gives the clone its own identity scope of
 * the requested type, builds the DAO on it and registers that DAO for its entity class. Because
 * every session works on clones, sessions do not share cached entities, and the master's config
 * map stays ready for the next session. clearIdentityScope empties all five caches; the getters
 * hand out the DAOs built here.
 */
package com.alibaba.yihutong.common.softtoken.greendao;

import com.alibaba.yihutong.common.melvavo.greendao.MelvaVoDao;
import com.alibaba.yihutong.common.softtoken.MelvaVo;
import mo.gov.smart.common.appdata.domain.AppGroupInfo;
import mo.gov.smart.common.appdata.domain.AppVersionInfo;
import mo.gov.smart.common.greendao.AliReactInfoDao;
import mo.gov.smart.common.greendao.AppGroupInfoDao;
import mo.gov.smart.common.greendao.AppVersionInfoDao;
import mo.gov.smart.common.react.ali.AliReactInfo;

import java.util.Map;

import mo.gov.smart.common.greendao.TopicDao;
import mo.gov.smart.common.message.domain.Topic;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 管理所有可用 Dao 对象的会话，用于 CRUD 操作
 *
 * DaoSession 可以轻易的帮助定义的实体 Dao 对象，像 {@code getMelvaVoDao()}*/
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig melvaVoDaoConfig;

    private final MelvaVoDao melvaVoDao;

    private final DaoConfig topicDaoConfig;

    private final TopicDao topicDao;
    private final DaoConfig appVersionInfoDaoConfig;
    private final DaoConfig appGroupInfoDaoConfig;
    private final DaoConfig aliReactInfoDaoConfig;

    private final AppVersionInfoDao appVersionInfoDao;
    private final AppGroupInfoDao appGroupInfoDao;
    private final AliReactInfoDao aliReactInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        // The DAO class must have been registered in DaoMaster, or the map lookup yields null and
        // cloning fails.
        melvaVoDaoConfig = daoConfigMap.get(MelvaVoDao.class).clone();
        melvaVoDaoConfig.initIdentityScope(type);

        melvaVoDao = new MelvaVoDao(melvaVoDaoConfig, this);

        // Maps the entity class to its DAO so the session's generic insert, update and load calls
        // route to it.
        registerDao(MelvaVo.class, melvaVoDao);

        topicDaoConfig = daoConfigMap.get(TopicDao.class).clone();
        topicDaoConfig.initIdentityScope(type);
        topicDao = new TopicDao(topicDaoConfig, this);
        registerDao(Topic.class, topicDao);
        // The remaining three configs are cloned and scoped first, and their DAOs built
        // afterwards, with the same effect as the per-entity order above.
        appVersionInfoDaoConfig = daoConfigMap.get(AppVersionInfoDao.class).clone();
        appVersionInfoDaoConfig.initIdentityScope(type);
        appGroupInfoDaoConfig = daoConfigMap.get(AppGroupInfoDao.class).clone();
        appGroupInfoDaoConfig.initIdentityScope(type);
        aliReactInfoDaoConfig = daoConfigMap.get(AliReactInfoDao.class).clone();
        aliReactInfoDaoConfig.initIdentityScope(type);

        appVersionInfoDao = new AppVersionInfoDao(appVersionInfoDaoConfig, this);
        appGroupInfoDao = new AppGroupInfoDao(appGroupInfoDaoConfig, this);
        aliReactInfoDao = new AliReactInfoDao(aliReactInfoDaoConfig, this);

        registerDao(AppVersionInfo.class, appVersionInfoDao);
        registerDao(AppGroupInfo.class, appGroupInfoDao);
        registerDao(AliReactInfo.class, aliReactInfoDao);
    }

    /**
     * Drops every cached entity, so later loads build fresh objects from the database instead of
     * returning held instances.
     */
    public void clearIdentityScope() {
        melvaVoDaoConfig.clearIdentityScope();
        topicDaoConfig.clearIdentityScope();
        appVersionInfoDaoConfig.clearIdentityScope();
        appGroupInfoDaoConfig.clearIdentityScope();
        aliReactInfoDaoConfig.clearIdentityScope();
    }

    public MelvaVoDao getMelvaVoDao() {
        return melvaVoDao;
    }

    public TopicDao getTopicDao() {
        return topicDao;
    }

    public AppVersionInfoDao getAppVersionInfoDao() {
        return appVersionInfoDao;
    }

    public AppGroupInfoDao getAppGroupInfoDao() {
        return appGroupInfoDao;
    }

    public AliReactInfoDao getAliReactInfoDao() {
        return aliReactInfoDao;
    }

}
