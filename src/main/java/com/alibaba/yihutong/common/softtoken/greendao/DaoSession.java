package com.alibaba.yihutong.common.softtoken.greendao;

import com.alibaba.yihutong.common.melvavo.greendao.MelvaVoDao;
import com.alibaba.yihutong.common.softtoken.MelvaVo;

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

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        // The config is cloned so this session's identity scope is not shared with other sessions
        // built from the same map.
        melvaVoDaoConfig = daoConfigMap.get(MelvaVoDao.class).clone();
        melvaVoDaoConfig.initIdentityScope(type);

        melvaVoDao = new MelvaVoDao(melvaVoDaoConfig, this);

        registerDao(MelvaVo.class, melvaVoDao);

        topicDaoConfig = daoConfigMap.get(TopicDao.class).clone();
        topicDaoConfig.initIdentityScope(type);
        topicDao = new TopicDao(topicDaoConfig, this);
        registerDao(Topic.class, topicDao);
    }

    /**
     * Drops cached entities so later loads re-read from the database.
     */
    public void clearIdentityScope() {
        melvaVoDaoConfig.clearIdentityScope();
        topicDaoConfig.clearIdentityScope();
    }

    public MelvaVoDao getMelvaVoDao() {
        return melvaVoDao;
    }

    public TopicDao getTopicDao() {
        return topicDao;
    }

}
