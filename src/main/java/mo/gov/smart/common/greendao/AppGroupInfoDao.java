/*
 * Maps AppGroupInfo objects to rows of APP_GROUP_INFO for greenDAO. Properties gives each column
 * an ordinal, and createTable, bindValues and readEntity must follow that same order. Bind
 * positions are one above the ordinal because statement parameters start at 1, and cursor columns
 * sit at offset plus the ordinal. The key is the local autoincrement id, written back after
 * insert; the server id is an ordinary text column.
 */
package mo.gov.smart.common.greendao;

import android.database.Cursor;

import com.alibaba.yihutong.common.softtoken.greendao.DaoSession;

import mo.gov.smart.common.appdata.domain.AppGroupInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO data access object for AppGroupInfo rows in APP_GROUP_INFO, in the form of its sibling
 * AppVersionInfoDao: one ordinal per column across Properties, createTable, bindValues and
 * readEntity.
 */
public class AppGroupInfoDao extends AbstractDao<AppGroupInfo, Long> {

    public static final String TABLENAME = "APP_GROUP_INFO";

    public static class Properties {
        /**
         * Only localId is the primary key. Id holds the server id and is neither unique nor a key,
         * so lookups by it are plain queries.
         */
        public final static Property LocalId = new Property(0, Long.class, "localId", true, "_id");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property Order = new Property(2, int.class, "order", false, "ORDER");
        public final static Property DisplayNameTc = new Property(3, String.class, "displayNameTc", false, "DISPLAY_NAME_TC");
        public final static Property DisplayNameSc = new Property(4, String.class, "displayNameSc", false, "DISPLAY_NAME_SC");
        public final static Property DisplayNamePt = new Property(5, String.class, "displayNamePt", false, "DISPLAY_NAME_PT");
        public final static Property DisplayNameEn = new Property(6, String.class, "displayNameEn", false, "DISPLAY_NAME_EN");
        public final static Property Position = new Property(7, int.class, "position", false, "POSITION");
        public final static Property Alias = new Property(8, String.class, "alias", false, "ALIAS");
        /**
         * Stored as INTEGER 0 or 1.
         */
        public final static Property System = new Property(9, boolean.class, "system", false, "SYSTEM");
    }

    public AppGroupInfoDao(DaoConfig config) {
        super(config);
    }

    public AppGroupInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, creating over an existing table does nothing; without it, the
        // statement fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"APP_GROUP_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: localId
                "\"ID\" TEXT," + // 1: id
                "\"ORDER\" INTEGER NOT NULL ," + // 2: order
                "\"DISPLAY_NAME_TC\" TEXT," + // 3: displayNameTc
                "\"DISPLAY_NAME_SC\" TEXT," + // 4: displayNameSc
                "\"DISPLAY_NAME_PT\" TEXT," + // 5: displayNamePt
                "\"DISPLAY_NAME_EN\" TEXT," + // 6: displayNameEn
                "\"POSITION\" INTEGER NOT NULL ," + // 7: position
                "\"ALIAS\" TEXT," + // 8: alias
                "\"SYSTEM\" INTEGER NOT NULL );"); // 9: system
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists a missing table is not an error, and the table's rows are lost either way.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APP_GROUP_INFO\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AppGroupInfo entity) {
        // Clearing first leaves every unbound parameter NULL. Null strings and a null key are
        // therefore stored as NULL rather than as values from an earlier use of the statement.
        stmt.clearBindings();
        Long localId = entity.getLocalId();
        // A new entity has no local id. Leaving it unbound lets AUTOINCREMENT pick one, which
        // updateKeyAfterInsert then copies back.
        if (localId != null) {
            stmt.bindLong(1, localId);
        }
        bindText(stmt, 2, entity.getId());
        stmt.bindLong(3, entity.getOrder());
        bindText(stmt, 4, entity.getDisplayNameTc());
        bindText(stmt, 5, entity.getDisplayNameSc());
        bindText(stmt, 6, entity.getDisplayNamePt());
        bindText(stmt, 7, entity.getDisplayNameEn());
        stmt.bindLong(8, entity.getPosition());
        bindText(stmt, 9, entity.getAlias());
        // Booleans become 1 or 0; for example, system true binds 1 at position 10.
        stmt.bindLong(10, entity.isSystem() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(android.database.sqlite.SQLiteStatement stmt, AppGroupInfo entity) {
        // The platform statement is wrapped so both overloads share one binding order.
        bindValues(new org.greenrobot.greendao.database.StandardDatabaseStatement(stmt), entity);
    }

    /**
     * Null values are skipped and so stay NULL after clearBindings.
     */
    private static void bindText(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column 0 is the key, and a NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AppGroupInfo readEntity(Cursor cursor, int offset) {
        // A fresh entity filled by the three-argument form, so both readers share one column
        // mapping.
        AppGroupInfo entity = new AppGroupInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AppGroupInfo entity, int offset) {
        // offset lets the columns start later in a wider cursor. Each read is offset plus the
        // Properties ordinal; for example, ALIAS is read at offset + 8.
        entity.setLocalId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Read without a null check because the table declares these integer columns NOT NULL.
        entity.setOrder(cursor.getInt(offset + 2));
        entity.setDisplayNameTc(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDisplayNameSc(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDisplayNamePt(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDisplayNameEn(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPosition(cursor.getInt(offset + 7));
        entity.setAlias(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // Any non-zero stored value reads as true.
        entity.setSystem(cursor.getShort(offset + 9) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(AppGroupInfo entity, long rowId) {
        // Copies the new row id into the entity so it can later be updated or deleted by key.
        entity.setLocalId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AppGroupInfo entity) {
        // A null entity has no key.
        return entity != null ? entity.getLocalId() : null;
    }

    @Override
    public boolean hasKey(AppGroupInfo entity) {
        // False for an entity that was never inserted or loaded.
        return entity.getLocalId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
