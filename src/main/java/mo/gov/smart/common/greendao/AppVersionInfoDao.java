/*
 * Maps AppVersionInfo objects to rows of the SQLite table APP_VERSION_INFO for greenDAO's
 * AbstractDao, which calls these methods during its insert, update, load and query operations. On
 * writes, bindValues fills a prepared statement's 45 parameters from the entity's getters. On
 * reads, readEntity either builds a new entity or refills an existing one from 45 cursor columns,
 * starting at a given offset. Properties, createTable, both bindValues overloads and both
 * readEntity methods share a single column order, so adding, removing or moving a field means
 * changing all of them together. The auto-incremented _id row id is the key: updateKeyAfterInsert
 * writes it back after an insert, and getKey and hasKey read it.
 */
package mo.gov.smart.common.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;
import java.util.List;

import mo.gov.smart.common.appdata.domain.AppVersionInfo;
import mo.gov.smart.common.appdata.domain.StringListConverter;

import com.alibaba.yihutong.common.softtoken.greendao.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO keyed by the Long localId. Everything else the entity carries is an ordinary column,
 * including the String field named id, which is not the table key.
 */
public class AppVersionInfoDao extends AbstractDao<AppVersionInfo, Long> {

    /**
     * Must stay equal to the quoted table name used in createTable and dropTable, because those
     * statements spell the name out instead of reading this constant.
     */
    public static final String TABLENAME = "APP_VERSION_INFO";

    /**
     * Properties of entity AppVersionInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its ordinal. It equals the column's position in
         * createTable and its cursor index relative to offset, and adding one gives its bind
         * parameter number. LocalId is the only Property marked as primary key (fourth argument
         * true).
         */
        public final static Property LocalId = new Property(0, Long.class, "localId", true, "_id");
        /**
         * This is a plain TEXT column with no uniqueness constraint. Two rows may carry the same
         * id value, and lookups by primary key go through LocalId instead.
         */
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property AppName = new Property(2, String.class, "appName", false, "APP_NAME");
        public final static Property BundleName = new Property(3, String.class, "bundleName", false, "BUNDLE_NAME");
        public final static Property ComponentName = new Property(4, String.class, "componentName", false, "COMPONENT_NAME");
        public final static Property BundleUrl = new Property(5, String.class, "bundleUrl", false, "BUNDLE_URL");
        public final static Property BundleSignature = new Property(6, String.class, "bundleSignature", false, "BUNDLE_SIGNATURE");
        public final static Property DisplayNameTc = new Property(7, String.class, "displayNameTc", false, "DISPLAY_NAME_TC");
        public final static Property DisplayNameSc = new Property(8, String.class, "displayNameSc", false, "DISPLAY_NAME_SC");
        public final static Property DisplayNamePt = new Property(9, String.class, "displayNamePt", false, "DISPLAY_NAME_PT");
        public final static Property DisplayNameEn = new Property(10, String.class, "displayNameEn", false, "DISPLAY_NAME_EN");
        public final static Property IconUrl = new Property(11, String.class, "iconUrl", false, "ICON_URL");
        public final static Property WebUrlTc = new Property(12, String.class, "webUrlTc", false, "WEB_URL_TC");
        public final static Property WebUrlSc = new Property(13, String.class, "webUrlSc", false, "WEB_URL_SC");
        public final static Property WebUrlPt = new Property(14, String.class, "webUrlPt", false, "WEB_URL_PT");
        public final static Property WebUrlEn = new Property(15, String.class, "webUrlEn", false, "WEB_URL_EN");
        /**
         * Primitive int properties such as this one map to INTEGER NOT NULL columns. bindValues
         * binds them unconditionally, and readEntity reads them without an isNull check.
         */
        public final static Property VersionCode = new Property(16, int.class, "versionCode", false, "VERSION_CODE");
        public final static Property VersionName = new Property(17, String.class, "versionName", false, "VERSION_NAME");
        public final static Property Type = new Property(18, String.class, "type", false, "TYPE");
        /**
         * ORDER is an SQL keyword. createTable double-quotes every column name, which is what
         * allows it to be used as a column name here.
         */
        public final static Property Order = new Property(19, int.class, "order", false, "ORDER");
        public final static Property GroupServerId = new Property(20, String.class, "groupServerId", false, "GROUP_SERVER_ID");
        /**
         * Boolean properties are stored in INTEGER NOT NULL columns as 1 for true and 0 for false.
         */
        public final static Property NewApp = new Property(21, boolean.class, "newApp", false, "NEW_APP");
        public final static Property Position = new Property(22, int.class, "position", false, "POSITION");
        public final static Property UseDeveloperSupport = new Property(23, boolean.class, "useDeveloperSupport", false, "USE_DEVELOPER_SUPPORT");
        /**
         * Date properties are stored as INTEGER milliseconds from Date.getTime() and left NULL
         * when the entity's Date is null.
         */
        public final static Property MaintenanceStartTime = new Property(24, Date.class, "maintenanceStartTime", false, "MAINTENANCE_START_TIME");
        public final static Property MaintenanceEndTime = new Property(25, Date.class, "maintenanceEndTime", false, "MAINTENANCE_END_TIME");
        public final static Property MessageTc = new Property(26, String.class, "messageTc", false, "MESSAGE_TC");
        public final static Property MessageSc = new Property(27, String.class, "messageSc", false, "MESSAGE_SC");
        public final static Property MessagePt = new Property(28, String.class, "messagePt", false, "MESSAGE_PT");
        public final static Property MessageEn = new Property(29, String.class, "messageEn", false, "MESSAGE_EN");
        public final static Property MinimumRequiredAppVersion = new Property(30, int.class, "minimumRequiredAppVersion", false, "MINIMUM_REQUIRED_APP_VERSION");
        public final static Property EntityId = new Property(31, String.class, "entityId", false, "ENTITY_ID");
        public final static Property FontColor = new Property(32, String.class, "fontColor", false, "FONT_COLOR");
        public final static Property ForcedUpgrade = new Property(33, boolean.class, "forcedUpgrade", false, "FORCED_UPGRADE");
        /**
         * Declared as String because the column holds the text produced by targetsConverter, while
         * the entity field itself is a List<String>.
         */
        public final static Property Targets = new Property(34, String.class, "targets", false, "TARGETS");
        public final static Property TopStartTime = new Property(35, Date.class, "topStartTime", false, "TOP_START_TIME");
        public final static Property TopEndTime = new Property(36, Date.class, "topEndTime", false, "TOP_END_TIME");
        public final static Property Edition = new Property(37, String.class, "edition", false, "EDITION");
        public final static Property Theme = new Property(38, String.class, "theme", false, "THEME");
        public final static Property System = new Property(39, boolean.class, "system", false, "SYSTEM");
        public final static Property LastModified = new Property(40, String.class, "lastModified", false, "LAST_MODIFIED");
        public final static Property Downloaded = new Property(41, boolean.class, "downloaded", false, "DOWNLOADED");
        public final static Property DownloadTime = new Property(42, Date.class, "downloadTime", false, "DOWNLOAD_TIME");
        public final static Property LocalBundleDir = new Property(43, String.class, "localBundleDir", false, "LOCAL_BUNDLE_DIR");
        public final static Property InitialProperties = new Property(44, String.class, "initialProperties", false, "INITIAL_PROPERTIES");
    }

    /**
     * One converter instance serves every bind and read of the targets column. Whatever text
     * convertToDatabaseValue produces must be accepted again by convertToEntityProperty when the
     * row is read back.
     */
    private final StringListConverter targetsConverter = new StringListConverter();

    /**
     * Builds the DAO from a DaoConfig alone, without a session. AbstractDao receives only the
     * config.
     */
    public AppVersionInfoDao(DaoConfig config) {
        super(config);
    }

    /**
     * Variant that also hands the owning DaoSession to AbstractDao.
     */
    public AppVersionInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts "CREATE TABLE IF NOT EXISTS
        // "APP_VERSION_INFO" (", so running it on a database that already has the table does
        // nothing. With false, that case fails inside execSQL.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here must match the Property ordinals and the bind and cursor positions.
        // Nullable object fields become plain TEXT or INTEGER columns, and primitive fields become
        // NOT NULL. _id uses AUTOINCREMENT, so SQLite assigns it when the insert leaves it NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"APP_VERSION_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: localId
                "\"ID\" TEXT," + // 1: id
                "\"APP_NAME\" TEXT," + // 2: appName
                "\"BUNDLE_NAME\" TEXT," + // 3: bundleName
                "\"COMPONENT_NAME\" TEXT," + // 4: componentName
                "\"BUNDLE_URL\" TEXT," + // 5: bundleUrl
                "\"BUNDLE_SIGNATURE\" TEXT," + // 6: bundleSignature
                "\"DISPLAY_NAME_TC\" TEXT," + // 7: displayNameTc
                "\"DISPLAY_NAME_SC\" TEXT," + // 8: displayNameSc
                "\"DISPLAY_NAME_PT\" TEXT," + // 9: displayNamePt
                "\"DISPLAY_NAME_EN\" TEXT," + // 10: displayNameEn
                "\"ICON_URL\" TEXT," + // 11: iconUrl
                "\"WEB_URL_TC\" TEXT," + // 12: webUrlTc
                "\"WEB_URL_SC\" TEXT," + // 13: webUrlSc
                "\"WEB_URL_PT\" TEXT," + // 14: webUrlPt
                "\"WEB_URL_EN\" TEXT," + // 15: webUrlEn
                "\"VERSION_CODE\" INTEGER NOT NULL ," + // 16: versionCode
                "\"VERSION_NAME\" TEXT," + // 17: versionName
                "\"TYPE\" TEXT," + // 18: type
                "\"ORDER\" INTEGER NOT NULL ," + // 19: order
                "\"GROUP_SERVER_ID\" TEXT," + // 20: groupServerId
                "\"NEW_APP\" INTEGER NOT NULL ," + // 21: newApp
                "\"POSITION\" INTEGER NOT NULL ," + // 22: position
                "\"USE_DEVELOPER_SUPPORT\" INTEGER NOT NULL ," + // 23: useDeveloperSupport
                "\"MAINTENANCE_START_TIME\" INTEGER," + // 24: maintenanceStartTime
                "\"MAINTENANCE_END_TIME\" INTEGER," + // 25: maintenanceEndTime
                "\"MESSAGE_TC\" TEXT," + // 26: messageTc
                "\"MESSAGE_SC\" TEXT," + // 27: messageSc
                "\"MESSAGE_PT\" TEXT," + // 28: messagePt
                "\"MESSAGE_EN\" TEXT," + // 29: messageEn
                "\"MINIMUM_REQUIRED_APP_VERSION\" INTEGER NOT NULL ," + // 30: minimumRequiredAppVersion
                "\"ENTITY_ID\" TEXT," + // 31: entityId
                "\"FONT_COLOR\" TEXT," + // 32: fontColor
                "\"FORCED_UPGRADE\" INTEGER NOT NULL ," + // 33: forcedUpgrade
                "\"TARGETS\" TEXT," + // 34: targets
                "\"TOP_START_TIME\" INTEGER," + // 35: topStartTime
                "\"TOP_END_TIME\" INTEGER," + // 36: topEndTime
                "\"EDITION\" TEXT," + // 37: edition
                "\"THEME\" TEXT," + // 38: theme
                "\"SYSTEM\" INTEGER NOT NULL ," + // 39: system
                "\"LAST_MODIFIED\" TEXT," + // 40: lastModified
                "\"DOWNLOADED\" INTEGER NOT NULL ," + // 41: downloaded
                "\"DOWNLOAD_TIME\" INTEGER," + // 42: downloadTime
                "\"LOCAL_BUNDLE_DIR\" TEXT," + // 43: localBundleDir
                "\"INITIAL_PROPERTIES\" TEXT);"); // 44: initialProperties
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true the statement is DROP TABLE IF EXISTS "APP_VERSION_INFO", which does
        // nothing when the table is absent. Otherwise dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APP_VERSION_INFO\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from the entity. Parameter n holds column n-1 of
     * createTable; for example, versionCode (ordinal 16) goes to parameter 17.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, AppVersionInfo entity) {
        // Null fields are skipped rather than bound, so clearing first is what leaves their
        // parameters NULL. Without it, a statement reused for another entity would keep that
        // entity's earlier values in those slots.
        stmt.clearBindings();

        // A null localId leaves parameter 1 NULL, so on insert SQLite assigns the next
        // AUTOINCREMENT row id. A non-null value is written as the row's _id.
        Long localId = entity.getLocalId();
        if (localId != null) {
            stmt.bindLong(1, localId);
        }

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }

        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(3, appName);
        }

        String bundleName = entity.getBundleName();
        if (bundleName != null) {
            stmt.bindString(4, bundleName);
        }

        String componentName = entity.getComponentName();
        if (componentName != null) {
            stmt.bindString(5, componentName);
        }

        String bundleUrl = entity.getBundleUrl();
        if (bundleUrl != null) {
            stmt.bindString(6, bundleUrl);
        }

        String bundleSignature = entity.getBundleSignature();
        if (bundleSignature != null) {
            stmt.bindString(7, bundleSignature);
        }

        String displayNameTc = entity.getDisplayNameTc();
        if (displayNameTc != null) {
            stmt.bindString(8, displayNameTc);
        }

        String displayNameSc = entity.getDisplayNameSc();
        if (displayNameSc != null) {
            stmt.bindString(9, displayNameSc);
        }

        String displayNamePt = entity.getDisplayNamePt();
        if (displayNamePt != null) {
            stmt.bindString(10, displayNamePt);
        }

        String displayNameEn = entity.getDisplayNameEn();
        if (displayNameEn != null) {
            stmt.bindString(11, displayNameEn);
        }

        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(12, iconUrl);
        }

        String webUrlTc = entity.getWebUrlTc();
        if (webUrlTc != null) {
            stmt.bindString(13, webUrlTc);
        }

        String webUrlSc = entity.getWebUrlSc();
        if (webUrlSc != null) {
            stmt.bindString(14, webUrlSc);
        }

        String webUrlPt = entity.getWebUrlPt();
        if (webUrlPt != null) {
            stmt.bindString(15, webUrlPt);
        }

        String webUrlEn = entity.getWebUrlEn();
        if (webUrlEn != null) {
            stmt.bindString(16, webUrlEn);
        }
        // versionCode is a primitive int and has no null case. It is always bound, matching the
        // NOT NULL column.
        stmt.bindLong(17, entity.getVersionCode());

        String versionName = entity.getVersionName();
        if (versionName != null) {
            stmt.bindString(18, versionName);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(19, type);
        }
        stmt.bindLong(20, entity.getOrder());

        String groupServerId = entity.getGroupServerId();
        if (groupServerId != null) {
            stmt.bindString(21, groupServerId);
        }
        // Booleans become 1L or 0L, which readEntity turns back into true or false by testing the
        // stored value against 0.
        stmt.bindLong(22, entity.isNewApp() ? 1L: 0L);
        stmt.bindLong(23, entity.getPosition());
        stmt.bindLong(24, entity.isUseDeveloperSupport() ? 1L: 0L);

        // Dates are stored as getTime() milliseconds. For example, a Date whose getTime() is 1500
        // is bound as 1500 and read back as new Date(1500), so millisecond precision survives the
        // round trip.
        java.util.Date maintenanceStartTime = entity.getMaintenanceStartTime();
        if (maintenanceStartTime != null) {
            stmt.bindLong(25, maintenanceStartTime.getTime());
        }

        java.util.Date maintenanceEndTime = entity.getMaintenanceEndTime();
        if (maintenanceEndTime != null) {
            stmt.bindLong(26, maintenanceEndTime.getTime());
        }

        String messageTc = entity.getMessageTc();
        if (messageTc != null) {
            stmt.bindString(27, messageTc);
        }

        String messageSc = entity.getMessageSc();
        if (messageSc != null) {
            stmt.bindString(28, messageSc);
        }

        String messagePt = entity.getMessagePt();
        if (messagePt != null) {
            stmt.bindString(29, messagePt);
        }

        String messageEn = entity.getMessageEn();
        if (messageEn != null) {
            stmt.bindString(30, messageEn);
        }
        stmt.bindLong(31, entity.getMinimumRequiredAppVersion());

        String entityId = entity.getEntityId();
        if (entityId != null) {
            stmt.bindString(32, entityId);
        }

        String fontColor = entity.getFontColor();
        if (fontColor != null) {
            stmt.bindString(33, fontColor);
        }
        // Parameter 34 is the FORCED_UPGRADE column. It is filled from isForcedUpgrade(), while
        // both readEntity methods fill the entity through the forcedUpgrade slot.
        stmt.bindLong(34, entity.isForcedUpgrade() ? 1L: 0L);

        // A null list leaves TARGETS NULL, which readEntity turns back into a null list. A
        // non-null list, empty or not, is stored as whatever text the converter returns.
        List<String> targets = entity.getTargets();
        if (targets != null) {
            stmt.bindString(35, targetsConverter.convertToDatabaseValue(targets));
        }

        java.util.Date topStartTime = entity.getTopStartTime();
        if (topStartTime != null) {
            stmt.bindLong(36, topStartTime.getTime());
        }

        java.util.Date topEndTime = entity.getTopEndTime();
        if (topEndTime != null) {
            stmt.bindLong(37, topEndTime.getTime());
        }

        String edition = entity.getEdition();
        if (edition != null) {
            stmt.bindString(38, edition);
        }

        String theme = entity.getTheme();
        if (theme != null) {
            stmt.bindString(39, theme);
        }
        stmt.bindLong(40, entity.isSystem() ? 1L: 0L);

        String lastModified = entity.getLastModified();
        if (lastModified != null) {
            stmt.bindString(41, lastModified);
        }
        stmt.bindLong(42, entity.isDownloaded() ? 1L: 0L);

        java.util.Date downloadTime = entity.getDownloadTime();
        if (downloadTime != null) {
            stmt.bindLong(43, downloadTime.getTime());
        }

        String localBundleDir = entity.getLocalBundleDir();
        if (localBundleDir != null) {
            stmt.bindString(44, localBundleDir);
        }

        String initialProperties = entity.getInitialProperties();
        if (initialProperties != null) {
            stmt.bindString(45, initialProperties);
        }
    }

    /**
     * Same mapping as the DatabaseStatement overload but for a raw Android SQLiteStatement. The
     * two must bind identical parameters in identical order, or rows written through the two paths
     * would differ.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AppVersionInfo entity) {
        // Clears previous bindings for the same reason as the other overload: skipped null fields
        // must end up as NULL, not as leftover values.
        stmt.clearBindings();

        Long localId = entity.getLocalId();
        if (localId != null) {
            stmt.bindLong(1, localId);
        }

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }

        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(3, appName);
        }

        String bundleName = entity.getBundleName();
        if (bundleName != null) {
            stmt.bindString(4, bundleName);
        }

        String componentName = entity.getComponentName();
        if (componentName != null) {
            stmt.bindString(5, componentName);
        }

        String bundleUrl = entity.getBundleUrl();
        if (bundleUrl != null) {
            stmt.bindString(6, bundleUrl);
        }

        String bundleSignature = entity.getBundleSignature();
        if (bundleSignature != null) {
            stmt.bindString(7, bundleSignature);
        }

        String displayNameTc = entity.getDisplayNameTc();
        if (displayNameTc != null) {
            stmt.bindString(8, displayNameTc);
        }

        String displayNameSc = entity.getDisplayNameSc();
        if (displayNameSc != null) {
            stmt.bindString(9, displayNameSc);
        }

        String displayNamePt = entity.getDisplayNamePt();
        if (displayNamePt != null) {
            stmt.bindString(10, displayNamePt);
        }

        String displayNameEn = entity.getDisplayNameEn();
        if (displayNameEn != null) {
            stmt.bindString(11, displayNameEn);
        }

        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(12, iconUrl);
        }

        String webUrlTc = entity.getWebUrlTc();
        if (webUrlTc != null) {
            stmt.bindString(13, webUrlTc);
        }

        String webUrlSc = entity.getWebUrlSc();
        if (webUrlSc != null) {
            stmt.bindString(14, webUrlSc);
        }

        String webUrlPt = entity.getWebUrlPt();
        if (webUrlPt != null) {
            stmt.bindString(15, webUrlPt);
        }

        String webUrlEn = entity.getWebUrlEn();
        if (webUrlEn != null) {
            stmt.bindString(16, webUrlEn);
        }
        stmt.bindLong(17, entity.getVersionCode());

        String versionName = entity.getVersionName();
        if (versionName != null) {
            stmt.bindString(18, versionName);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(19, type);
        }
        stmt.bindLong(20, entity.getOrder());

        String groupServerId = entity.getGroupServerId();
        if (groupServerId != null) {
            stmt.bindString(21, groupServerId);
        }
        stmt.bindLong(22, entity.isNewApp() ? 1L: 0L);
        stmt.bindLong(23, entity.getPosition());
        stmt.bindLong(24, entity.isUseDeveloperSupport() ? 1L: 0L);

        // Stored as epoch milliseconds, as in the DatabaseStatement overload. Parameter 25 is
        // column MAINTENANCE_START_TIME at ordinal 24.
        java.util.Date maintenanceStartTime = entity.getMaintenanceStartTime();
        if (maintenanceStartTime != null) {
            stmt.bindLong(25, maintenanceStartTime.getTime());
        }

        java.util.Date maintenanceEndTime = entity.getMaintenanceEndTime();
        if (maintenanceEndTime != null) {
            stmt.bindLong(26, maintenanceEndTime.getTime());
        }

        String messageTc = entity.getMessageTc();
        if (messageTc != null) {
            stmt.bindString(27, messageTc);
        }

        String messageSc = entity.getMessageSc();
        if (messageSc != null) {
            stmt.bindString(28, messageSc);
        }

        String messagePt = entity.getMessagePt();
        if (messagePt != null) {
            stmt.bindString(29, messagePt);
        }

        String messageEn = entity.getMessageEn();
        if (messageEn != null) {
            stmt.bindString(30, messageEn);
        }
        stmt.bindLong(31, entity.getMinimumRequiredAppVersion());

        String entityId = entity.getEntityId();
        if (entityId != null) {
            stmt.bindString(32, entityId);
        }

        String fontColor = entity.getFontColor();
        if (fontColor != null) {
            stmt.bindString(33, fontColor);
        }
        // This also binds FORCED_UPGRADE from isForcedUpgrade(), matching the other overload.
        stmt.bindLong(34, entity.isForcedUpgrade() ? 1L: 0L);

        // The targets list is converted to text through the shared targetsConverter before
        // binding, so both overloads store the same format.
        List<String> targets = entity.getTargets();
        if (targets != null) {
            stmt.bindString(35, targetsConverter.convertToDatabaseValue(targets));
        }

        java.util.Date topStartTime = entity.getTopStartTime();
        if (topStartTime != null) {
            stmt.bindLong(36, topStartTime.getTime());
        }

        java.util.Date topEndTime = entity.getTopEndTime();
        if (topEndTime != null) {
            stmt.bindLong(37, topEndTime.getTime());
        }

        String edition = entity.getEdition();
        if (edition != null) {
            stmt.bindString(38, edition);
        }

        String theme = entity.getTheme();
        if (theme != null) {
            stmt.bindString(39, theme);
        }
        stmt.bindLong(40, entity.isSystem() ? 1L: 0L);

        String lastModified = entity.getLastModified();
        if (lastModified != null) {
            stmt.bindString(41, lastModified);
        }
        stmt.bindLong(42, entity.isDownloaded() ? 1L: 0L);

        java.util.Date downloadTime = entity.getDownloadTime();
        if (downloadTime != null) {
            stmt.bindLong(43, downloadTime.getTime());
        }

        String localBundleDir = entity.getLocalBundleDir();
        if (localBundleDir != null) {
            stmt.bindString(44, localBundleDir);
        }

        // Last parameter, 45, matching INITIAL_PROPERTIES at ordinal 44. A new column would need
        // parameter 46 in both overloads.
        String initialProperties = entity.getInitialProperties();
        if (initialProperties != null) {
            stmt.bindString(45, initialProperties);
        }
    }

    /**
     * Reads only the key column, at offset + 0, returning null when _id is NULL in the cursor.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new entity from one cursor row. offset is the index of this entity's first column.
     * With offset 0, versionCode is read from column 16; with offset 10, from column 26. Argument
     * order must match the AppVersionInfo constructor's parameter order.
     */
    @Override
    public AppVersionInfo readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull and become null. NOT NULL columns are read
        // directly with getInt or getShort, and a boolean is true for any nonzero stored value.
        AppVersionInfo entity = new AppVersionInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // localId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // appName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // bundleName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // componentName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // bundleUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // bundleSignature
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // displayNameTc
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // displayNameSc
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // displayNamePt
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // displayNameEn
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // iconUrl
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // webUrlTc
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // webUrlSc
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // webUrlPt
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // webUrlEn
            cursor.getInt(offset + 16), // versionCode
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // versionName
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // type
            cursor.getInt(offset + 19), // order
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // groupServerId
            cursor.getShort(offset + 21) != 0, // newApp
            cursor.getInt(offset + 22), // position
            cursor.getShort(offset + 23) != 0, // useDeveloperSupport
            cursor.isNull(offset + 24) ? null : new java.util.Date(cursor.getLong(offset + 24)), // maintenanceStartTime
            cursor.isNull(offset + 25) ? null : new java.util.Date(cursor.getLong(offset + 25)), // maintenanceEndTime
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // messageTc
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // messageSc
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // messagePt
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // messageEn
            cursor.getInt(offset + 30), // minimumRequiredAppVersion
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // entityId
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // fontColor
            cursor.getShort(offset + 33) != 0, // forcedUpgrade
            cursor.isNull(offset + 34) ? null : targetsConverter.convertToEntityProperty(cursor.getString(offset + 34)), // targets
            cursor.isNull(offset + 35) ? null : new java.util.Date(cursor.getLong(offset + 35)), // topStartTime
            cursor.isNull(offset + 36) ? null : new java.util.Date(cursor.getLong(offset + 36)), // topEndTime
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // edition
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // theme
            cursor.getShort(offset + 39) != 0, // system
            cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40), // lastModified
            cursor.getShort(offset + 41) != 0, // downloaded
            cursor.isNull(offset + 42) ? null : new java.util.Date(cursor.getLong(offset + 42)), // downloadTime
            cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43), // localBundleDir
            cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44) // initialProperties
        );
        // The returned entity carries the _id read from the row in localId, so hasKey reports true
        // for it when that column is non-null.
        return entity;
    }
     
    /**
     * Refills an existing entity in place from the same column layout as the constructing
     * readEntity. Every field is overwritten, including with null where the column is NULL.
     */
    @Override
    public void readEntity(Cursor cursor, AppVersionInfo entity, int offset) {
        // Sets the key first, using the same offset + 0 column that readKey reads.
        entity.setLocalId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAppName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBundleName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setComponentName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBundleUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBundleSignature(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDisplayNameTc(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDisplayNameSc(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDisplayNamePt(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDisplayNameEn(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIconUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setWebUrlTc(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setWebUrlSc(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setWebUrlPt(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setWebUrlEn(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        // No isNull check here because VERSION_CODE is declared NOT NULL and bindValues always
        // fills it.
        entity.setVersionCode(cursor.getInt(offset + 16));
        entity.setVersionName(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setType(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setOrder(cursor.getInt(offset + 19));
        entity.setGroupServerId(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setNewApp(cursor.getShort(offset + 21) != 0);
        entity.setPosition(cursor.getInt(offset + 22));
        entity.setUseDeveloperSupport(cursor.getShort(offset + 23) != 0);
        // Rebuilds the Date from stored milliseconds. A NULL column gives a null Date rather than
        // the epoch.
        entity.setMaintenanceStartTime(cursor.isNull(offset + 24) ? null : new java.util.Date(cursor.getLong(offset + 24)));
        entity.setMaintenanceEndTime(cursor.isNull(offset + 25) ? null : new java.util.Date(cursor.getLong(offset + 25)));
        entity.setMessageTc(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setMessageSc(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setMessagePt(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setMessageEn(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setMinimumRequiredAppVersion(cursor.getInt(offset + 30));
        entity.setEntityId(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setFontColor(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setForcedUpgrade(cursor.getShort(offset + 33) != 0);
        // Converts the stored text back into a List through the same converter that wrote it. A
        // NULL column gives a null list instead of calling the converter.
        entity.setTargets(cursor.isNull(offset + 34) ? null : targetsConverter.convertToEntityProperty(cursor.getString(offset + 34)));
        entity.setTopStartTime(cursor.isNull(offset + 35) ? null : new java.util.Date(cursor.getLong(offset + 35)));
        entity.setTopEndTime(cursor.isNull(offset + 36) ? null : new java.util.Date(cursor.getLong(offset + 36)));
        entity.setEdition(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setTheme(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setSystem(cursor.getShort(offset + 39) != 0);
        entity.setLastModified(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        entity.setDownloaded(cursor.getShort(offset + 41) != 0);
        entity.setDownloadTime(cursor.isNull(offset + 42) ? null : new java.util.Date(cursor.getLong(offset + 42)));
        entity.setLocalBundleDir(cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43));
        // Last column at offset + 44. It must stay in step with the final parameter of the
        // constructor call in the other readEntity.
        entity.setInitialProperties(cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44));
     }
    
    /**
     * Called after an insert with the row id SQLite produced. For example, inserting an entity
     * whose localId is null may yield rowId 7, and the entity's localId then becomes 7.
     */
    @Override
    protected final Long updateKeyAfterInsert(AppVersionInfo entity, long rowId) {
        // Writing the id back lets later updates or deletes of the same object find its row
        // through getKey.
        entity.setLocalId(rowId);
        return rowId;
    }
    
    /**
     * Returns localId as the key, or null when the entity itself is null. A new, not-yet-inserted
     * entity with a null localId also yields null.
     */
    @Override
    public Long getKey(AppVersionInfo entity) {
        if(entity != null) {
            return entity.getLocalId();
        } else {
            return null;
        }
    }

     /**
      * True exactly when localId is set, meaning the entity either came from the table or was
      * given an explicit _id.
      */
     @Override
    public boolean hasKey(AppVersionInfo entity) {
        return entity.getLocalId() != null;
    }

    /**
     * Reports to AbstractDao that entities of this type can be changed through this DAO. The
     * constant true takes no state into account.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
