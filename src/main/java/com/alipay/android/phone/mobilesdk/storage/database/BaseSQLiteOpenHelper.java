/*
 * Extends an ORMLite SQLite open helper so that DAOs handed out by getDaoProxy are
 * java.lang.reflect proxies over the Dao interface. Each call on a proxy is routed through a
 * DaoInvocationHandler that carries the entity class name, the database name and a business tag.
 * Every constructor forwards to the matching superclass constructor and then calls initParam, so
 * the proxy cache exists before any lookup. getDaoProxy builds a cache key and returns a cached
 * proxy when one is present; otherwise newDaoProxy fetches the plain DAO through getDao and wraps
 * it. close shuts the helper and drops the cache.
 */
package com.alipay.android.phone.mobilesdk.storage.database;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.alibaba.j256.ormlite.dao.Dao;
import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import sqlite.LogManager;
import sqlite.PredefinedResults.CursorFactory;

public abstract class BaseSQLiteOpenHelper extends OrmLiteSqliteOpenHelper {
    private Context context;
    private Map<String, Dao<?, ?>> daoMap;
    
    public BaseSQLiteOpenHelper(Context context, String databaseName, CursorFactory factory,
                                int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
        initParam(context);
    }
    
    public BaseSQLiteOpenHelper(Context context, String databaseName, CursorFactory factory,
                                int databaseVersion, int configFileId) {
        super(context, databaseName, factory, databaseVersion, configFileId);
        initParam(context);
    }
    
    public BaseSQLiteOpenHelper(Context context, String databaseName,
                                CursorFactory factory, int databaseVersion, File configFile) {
        super(context, databaseName, factory, databaseVersion, configFile);
        initParam(context);
    }
    
    public BaseSQLiteOpenHelper(Context context, String databaseName,
                                CursorFactory factory, int databaseVersion, InputStream stream) {
        super(context, databaseName, factory, databaseVersion, stream);
        initParam(context);
    }
    
    public BaseSQLiteOpenHelper(Context context, String databaseName,
                                CursorFactory factory, int databaseVersion, LogManager logManager) {
        super(context, databaseName, factory, databaseVersion, logManager);
        initParam(context);
    }
    
    /**
     * Fills the handler's parameters; newDaoProxy passes the full cache key as bizType, so that
     * field holds class_database_tag rather than the tag alone.
     */
    private DaoInvocationHandler.BehavorParam initBehavorParam(String daoClassName, String bizType) {
        DaoInvocationHandler.BehavorParam param = new DaoInvocationHandler.BehavorParam();
        param.bizType = bizType;
        param.databaseName = getDatabaseName();
        param.daoClassName = daoClassName;
        return param;
    }
    
    /**
     * Runs from every constructor after super; it keeps the context and creates a fresh, empty
     * cache for each helper instance.
     */
    private void initParam(Context context) {
        this.context = context;
        daoMap = new HashMap<String, Dao<?, ?>>();
    }
    
    /**
     * 此方法已废弃，请使用{@link #getDaoProxy(Class, String)}
     * ，获得的DAO对象已进行动态代理，用于记录业务信息
     * @param <D> 扩展自com.alibaba.j256.ormlite.dao.Dao接口的类型
     * @param <T> 扩展自com.alibaba.j256.ormlite.dao.Dao接口的类对应的数据库表的对象对应的类型
     * @param daoClassName 数据库表的对象对应的类
     * @return 扩展自com.alibaba.j256.ormlite.dao.Dao的类
     */
    @Deprecated
    @Override
    public <D extends Dao<T, ?>, T> D getDao(Class<T> daoClassName) {
        // Returns the unwrapped DAO; newDaoProxy calls this to get the object it wraps.
        return super.getDao(daoClassName);
    }
    
    private <D extends Dao<T, ?>, T> D newDaoProxy(Class<T> daoClass, String key) {
        // Any failure in getting or wrapping the DAO is logged and turned into a null return
        // rather than thrown.
        try {
            Dao<T, ?> daoEntry = getDao(daoClass);
            DaoInvocationHandler daoInvocationHandler = new DaoInvocationHandler<T>(daoEntry,
                    initBehavorParam(daoClass.getName(), key));
            // The proxy implements only Dao and uses Dao's class loader; each method call on it
            // goes to the handler, which holds the real DAO.
            return (D) Proxy.newProxyInstance(Dao.class.getClassLoader(), new Class<?>[] { Dao.class },
                    daoInvocationHandler);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("getDaoProxy", "error=" + e);
        }
        
        return null;
    }
    
    /**
     * 获取扩展自com.alibaba.j256.ormlite.dao.Dao接口的类
     * @param <D> 扩展自com.alibaba.j256.ormlite.dao.Dao接口的类型
     * @param <T> 扩展自com.alibaba.j256.ormlite.dao.Dao接口的类对应的数据库表的对象对应的类型
     * @param cls 数据库表的对象对应的类，请使用xxx.class来获取
     * @param bizType 业务标签方便记录到运维管控，为空的话，默认使用cls的简单类名
     * @return 扩展自com.alibaba.j256.ormlite.dao.Dao的类
     */
    public synchronized <D extends Dao<T, ?>, T> D getDaoProxy(Class<T> cls, String bizType) {
        if (cls == null) {
            LoggerFactory.getTraceLogger().info("getDaoProxy", "cls is null");
            return null;
        }
        
        if (TextUtils.isEmpty(bizType)) {
            bizType = cls.getSimpleName();
        }
        // Example: cls com.a.User on database app.db with an empty bizType gives the key
        // com.a.User_app.db_User.
        String key = cls.getName() + "_" + getDatabaseName() + "_" + bizType;
        LoggerFactory.getTraceLogger().info("getDaoProxy", "key=" + key);
        // containsKey is used rather than a null check; a null from a failed newDaoProxy is stored
        // too, so later calls with that key return null without trying again.
        if (daoMap.containsKey(key)) {
            D result = (D) daoMap.get(key);
            LoggerFactory.getTraceLogger().info("getDaoProxy",
                    "in daoMap cache, equals null=" + (result == null));
            return result;
        } else {
            D result = newDaoProxy(cls, key);
            daoMap.put(key, result);
            return result;
        }
    }
    
    @Override
    public void close() {
        // The superclass closes first; the cache is then cleared and set to null, but only when it
        // held entries.
        super.close();
        if (daoMap != null) {
            if (!daoMap.isEmpty()) {
                daoMap.clear();
                daoMap = null;
            }
        }
    }
}
