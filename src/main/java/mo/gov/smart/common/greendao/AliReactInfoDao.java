/*
 * Maps AliReactInfo entities to rows of the ALI_REACT_INFO SQLite table for greenDAO. Properties
 * fixes the column order, and every other method depends on it: property n is bound to statement
 * parameter n+1 in both bindValues methods and read from cursor column offset+n in both readEntity
 * methods, so adding or moving a column means changing all of them together. The key is the
 * autoincrement _id column, copied back into the entity after insert. createTable and dropTable
 * manage the schema.
 */
package mo.gov.smart.common.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import mo.gov.smart.common.react.ali.AliReactInfo;

import com.alibaba.yihutong.common.softtoken.greendao.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ALI_REACT_INFO".
*/
public class AliReactInfoDao extends AbstractDao<AliReactInfo, Long> {

    public static final String TABLENAME = "ALI_REACT_INFO";

    /**
     * Properties of entity AliReactInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name;
         * the ordinal is the column's position in createTable and in the cursor.
         */
        public final static Property LocalId = new Property(0, Long.class, "localId", true, "_id");
        public final static Property AppName = new Property(1, String.class, "appName", false, "APP_NAME");
        public final static Property BundleName = new Property(2, String.class, "bundleName", false, "BUNDLE_NAME");
        public final static Property ComponentName = new Property(3, String.class, "componentName", false, "COMPONENT_NAME");
        public final static Property BundleUrl = new Property(4, String.class, "bundleUrl", false, "BUNDLE_URL");
        public final static Property DisplayName = new Property(5, String.class, "displayName", false, "DISPLAY_NAME");
        /**
         * Primitive int and boolean properties map to NOT NULL columns, so they are always bound
         * and read without null checks; booleans are stored as 1 or 0.
         */
        public final static Property VersionCode = new Property(6, int.class, "versionCode", false, "VERSION_CODE");
        public final static Property VersionName = new Property(7, String.class, "versionName", false, "VERSION_NAME");

        public final static Property NeedAuth = new Property(8, boolean.class, "needAuth", false, "NEED_AUTH");
        public final static Property NeedMobile = new Property(9, boolean.class, "needMobile", false, "NEED_MOBILE");
        public final static Property AuthTypes = new Property(10, String.class, "authTypes", false, "AUTH_TYPES");

        public final static Property Downloaded = new Property(11, boolean.class, "downloaded", false, "DOWNLOADED");
        /**
         * Stored as milliseconds since the epoch in an INTEGER column, or NULL when unset.
         */
        public final static Property DownloadTime = new Property(12, java.util.Date.class, "downloadTime", false, "DOWNLOAD_TIME");
        public final static Property LocalBundleDir = new Property(13, String.class, "localBundleDir", false, "LOCAL_BUNDLE_DIR");
        public final static Property InitialProperties = new Property(14, String.class, "initialProperties", false, "INITIAL_PROPERTIES");
    }


    public AliReactInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the config-only constructor, but also hands the DaoSession to the base class.
     */
    public AliReactInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement becomes CREATE TABLE IF NOT EXISTS, so calling it when
        // the table already exists does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // APP_NAME is UNIQUE, so SQLite rejects a plain insert of a second row with the same
        // non-null app name, while several NULL app names do not collide.
        db.execSQL("CREATE TABLE " + constraint + "\"ALI_REACT_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: localId
                "\"APP_NAME\" TEXT UNIQUE ," + // 1: appName
                "\"BUNDLE_NAME\" TEXT," + // 2: bundleName
                "\"COMPONENT_NAME\" TEXT," + // 3: componentName
                "\"BUNDLE_URL\" TEXT," + // 4: bundleUrl
                "\"DISPLAY_NAME\" TEXT," + // 5: displayName
                "\"VERSION_CODE\" INTEGER NOT NULL ," + // 6: versionCode
                "\"VERSION_NAME\" TEXT," + // 7: versionName
                "\"NEED_AUTH\" INTEGER NOT NULL ," + // 8: needAuth
                "\"NEED_MOBILE\" INTEGER NOT NULL ," + // 9: needMobile
                "\"AUTH_TYPES\" TEXT," + // 10: authTypes
                "\"DOWNLOADED\" INTEGER NOT NULL ," + // 11: downloaded
                "\"DOWNLOAD_TIME\" INTEGER," + // 12: downloadTime
                "\"LOCAL_BUNDLE_DIR\" TEXT," + // 13: localBundleDir
                "\"INITIAL_PROPERTIES\" TEXT);"); // 14: initialProperties
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS, so dropping a table that is not there does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ALI_REACT_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AliReactInfo entity) {
        // Bindings are cleared first because the statement is reused; any null field is then left
        // unbound and is written as NULL.
        stmt.clearBindings();
 
        // A null localId leaves parameter 1 unbound, so on insert SQLite assigns the next
        // autoincrement id itself.
        Long localId = entity.getLocalId();
        if (localId != null) {
            stmt.bindLong(1, localId);
        }
 
        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(2, appName);
        }
 
        String bundleName = entity.getBundleName();
        if (bundleName != null) {
            stmt.bindString(3, bundleName);
        }
 
        String componentName = entity.getComponentName();
        if (componentName != null) {
            stmt.bindString(4, componentName);
        }
 
        String bundleUrl = entity.getBundleUrl();
        if (bundleUrl != null) {
            stmt.bindString(5, bundleUrl);
        }
 
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(6, displayName);
        }
        // Always bound, because versionCode is a primitive and its column is NOT NULL.
        stmt.bindLong(7, entity.getVersionCode());
 
        String versionName = entity.getVersionName();
        if (versionName != null) {
            stmt.bindString(8, versionName);
        }
        // Example: needAuth true binds 1 at parameter 9; readEntity later reads that 1 from column
        // offset+8 and turns it back into true through getShort != 0.
        stmt.bindLong(9, entity.isNeedAuth() ? 1L: 0L);
        stmt.bindLong(10, entity.isNeedMobile() ? 1L: 0L);
 
        String authTypes = entity.getAuthTypes();
        if (authTypes != null) {
            stmt.bindString(11, authTypes);
        }
        stmt.bindLong(12, entity.isDownloaded() ? 1L: 0L);
 
        java.util.Date downloadTime = entity.getDownloadTime();
        if (downloadTime != null) {
            // Example: a Date 1500 ms after the epoch is stored as 1500 and read back as new
            // Date(1500).
            stmt.bindLong(13, downloadTime.getTime());
        }
 
        String localBundleDir = entity.getLocalBundleDir();
        if (localBundleDir != null) {
            stmt.bindString(14, localBundleDir);
        }
 
        String initialProperties = entity.getInitialProperties();
        if (initialProperties != null) {
            stmt.bindString(15, initialProperties);
        }
    }

    /**
     * Same bindings as the DatabaseStatement version, for a raw Android SQLiteStatement; the two
     * must stay identical or rows written through one path will differ from the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AliReactInfo entity) {
        stmt.clearBindings();
 
        Long localId = entity.getLocalId();
        if (localId != null) {
            stmt.bindLong(1, localId);
        }
 
        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(2, appName);
        }
 
        String bundleName = entity.getBundleName();
        if (bundleName != null) {
            stmt.bindString(3, bundleName);
        }
 
        String componentName = entity.getComponentName();
        if (componentName != null) {
            stmt.bindString(4, componentName);
        }
 
        String bundleUrl = entity.getBundleUrl();
        if (bundleUrl != null) {
            stmt.bindString(5, bundleUrl);
        }
 
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(6, displayName);
        }
        stmt.bindLong(7, entity.getVersionCode());
 
        String versionName = entity.getVersionName();
        if (versionName != null) {
            stmt.bindString(8, versionName);
        }
        stmt.bindLong(9, entity.isNeedAuth() ? 1L: 0L);
        stmt.bindLong(10, entity.isNeedMobile() ? 1L: 0L);
 
        String authTypes = entity.getAuthTypes();
        if (authTypes != null) {
            stmt.bindString(11, authTypes);
        }
        stmt.bindLong(12, entity.isDownloaded() ? 1L: 0L);
 
        java.util.Date downloadTime = entity.getDownloadTime();
        if (downloadTime != null) {
            stmt.bindLong(13, downloadTime.getTime());
        }
 
        String localBundleDir = entity.getLocalBundleDir();
        if (localBundleDir != null) {
            stmt.bindString(14, localBundleDir);
        }
 
        String initialProperties = entity.getInitialProperties();
        if (initialProperties != null) {
            stmt.bindString(15, initialProperties);
        }
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Entities of this type have setters, which updateKeyAfterInsert and the in-place
        // readEntity depend on.
        return true;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row at offset; a NULL there gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AliReactInfo readEntity(Cursor cursor, int offset) {
        // Builds a new entity from columns offset through offset+14 in Properties order; nullable
        // columns become null, and the NOT NULL int and boolean columns are read directly, each
        // boolean as true for any nonzero value.
        AliReactInfo entity = new AliReactInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // localId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // appName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bundleName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // componentName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // bundleUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // displayName
            cursor.getInt(offset + 6), // versionCode
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // versionName
            cursor.getShort(offset + 8) != 0, // needAuth
            cursor.getShort(offset + 9) != 0, // needMobile
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // authTypes
            cursor.getShort(offset + 11) != 0, // downloaded
            cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)), // downloadTime
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // localBundleDir
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // initialProperties
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AliReactInfo entity, int offset) {
        // Fills an existing entity from the same columns instead of allocating one, overwriting
        // every field including the key.
        entity.setLocalId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAppName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBundleName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setComponentName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBundleUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDisplayName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setVersionCode(cursor.getInt(offset + 6));
        entity.setVersionName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setNeedAuth(cursor.getShort(offset + 8) != 0);
        entity.setNeedMobile(cursor.getShort(offset + 9) != 0);
        entity.setAuthTypes(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDownloaded(cursor.getShort(offset + 11) != 0);
        entity.setDownloadTime(cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)));
        entity.setLocalBundleDir(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setInitialProperties(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(AliReactInfo entity, long rowId) {
        // The _id column is INTEGER PRIMARY KEY, so SQLite's row id is the key; storing it makes
        // hasKey true and lets later updates and deletes find the row.
        entity.setLocalId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AliReactInfo entity) {
        // A null entity has no key, so null is returned instead of throwing.
        if(entity != null) {
            return entity.getLocalId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(AliReactInfo entity) {
        // Unlike getKey this expects a non-null entity; an entity not yet inserted has a null
        // localId and reports false.
        return entity.getLocalId() != null;
    }

}
