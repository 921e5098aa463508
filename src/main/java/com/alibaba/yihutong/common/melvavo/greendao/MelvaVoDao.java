/*
 * Maps MelvaVo entities to rows of the SOFT_TOKEN SQLite table through greenDAO's AbstractDao,
 * keyed by the auto-increment _id column. createTable and dropTable manage the schema. The two
 * bindValues overloads write an entity's seven fields into statement slots 1 to 7, and the
 * readEntity methods read them back from a cursor in the same column order. The index field is an
 * AccountDb.AccountIndex object stored as text, so writing and reading both go through one shared
 * converter. After an insert, the generated row id is copied back into the entity so later updates
 * and deletes can find the row.
 */
package com.alibaba.yihutong.common.melvavo.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.alibaba.yihutong.common.softtoken.MelvaVo;
import com.alibaba.yihutong.common.softtoken.greendao.DaoSession;
import com.alibaba.yihutong.common.softtoken.opt.AccountDb;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SOFT_TOKEN".
*/
public class MelvaVoDao extends AbstractDao<MelvaVo, Long> {

    /**
     * Must match the table name hardcoded in createTable and dropTable.
     */
    public static final String TABLENAME = "SOFT_TOKEN";

    /**
     * Properties of entity MelvaVo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 6 give each column's position relative to a cursor offset, so they must
         * match both the CREATE TABLE column order and the offsets used in readEntity; true marks
         * localId as the primary key.
         */
        public final static Property LocalId = new Property(0, Long.class, "localId", true, "_id");
        public final static Property Username = new Property(1, String.class, "username", false, "USERNAME");
        public final static Property AccountType = new Property(2, String.class, "accountType", false, "ACCOUNT_TYPE");
        public final static Property Status = new Property(3, String.class, "status", false, "STATUS");
        public final static Property DisplayName = new Property(4, String.class, "displayName", false, "DISPLAY_NAME");
        public final static Property TokenId  = new Property(5, String.class, "tokenId", false, "TOKEN_ID");
        /**
         * createTable quotes every column name, which is what lets the SQL keyword INDEX serve as
         * a column name.
         */
        public final static Property Index = new Property(6, String.class, "index", false, "INDEX");
    }

    /**
     * Shared by the bind and read methods; its two conversions must undo each other, or an index
     * that is saved and reloaded will come back different.
     */
    private final MelvaVo.AccountIndexConverter indexConverter = new MelvaVo.AccountIndexConverter();

    public MelvaVoDao(DaoConfig config, DaoSession slider) {
        super(config, slider);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this when the table already exists does nothing instead
        // of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // USERNAME is UNIQUE, so inserting a second row with the same non-null username fails with
        // a constraint error, while SQLite still allows several NULL usernames.
        db.execSQL("CREATE TABLE " + constraint + "\"SOFT_TOKEN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: localId
                "\"USERNAME\" TEXT UNIQUE ," + // 1: username
                "\"ACCOUNT_TYPE\" TEXT," + // 2: accountType
                "\"STATUS\" TEXT," + // 3: status
                "\"DISPLAY_NAME\" TEXT," + // 4: displayName
                "\"TOKEN_ID\" TEXT," + // 5: tokenId
                "\"INDEX\" TEXT);"); // 6: index
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SOFT_TOKEN\"");
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MelvaVo entity) {
        // The statement is reused across entities, so clearing it first makes any slot skipped
        // below for a null field bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        // A null localId leaves slot 1 NULL, so SQLite assigns a new id; for example, an entity
        // with only username set binds slot 2 and leaves slots 1 and 3 to 7 NULL.
        Long localId = entity.getLocalId();
        if (localId != null) {
            stmt.bindLong(1, localId);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(2, username);
        }
 
        String accountType = entity.getAccountType();
        if (accountType != null) {
            stmt.bindString(3, accountType);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(4, status);
        }
 
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(5, displayName);
        }
 
        String tokenId = entity.getTokenId();
        if (tokenId != null) {
            stmt.bindString(6, tokenId);
        }
 
        // The index is turned into text by the converter and written to slot 7, the INDEX column.
        AccountDb.AccountIndex index = entity.getIndex();
        if (index != null) {
            stmt.bindString(7, indexConverter.convertToDatabaseValue(index));
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MelvaVo entity) {
        // Binds exactly as the DatabaseStatement overload does, but for the raw Android statement
        // type; the two must be changed together.
        stmt.clearBindings();
 
        Long localId = entity.getLocalId();
        if (localId != null) {
            stmt.bindLong(1, localId);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(2, username);
        }
 
        String accountType = entity.getAccountType();
        if (accountType != null) {
            stmt.bindString(3, accountType);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(4, status);
        }
 
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(5, displayName);
        }
 
        String tokenId = entity.getTokenId();
        if (tokenId != null) {
            stmt.bindString(6, tokenId);
        }
 
        AccountDb.AccountIndex index = entity.getIndex();
        if (index != null) {
            stmt.bindString(7, indexConverter.convertToDatabaseValue(index));
        }
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run update() on these entities.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of the entity's columns, so offset + 0 is _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MelvaVo readEntity(Cursor cursor, int offset) {
        // Column offsets follow the Properties ordinals; the INDEX text goes through the converter
        // only when it is not NULL, so a NULL column gives a null index.
        MelvaVo entity = new MelvaVo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // localId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // username
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // accountType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // status
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // displayName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // tokenId
            cursor.isNull(offset + 6) ? null : indexConverter.convertToEntityProperty(cursor.getString(offset + 6)) // index
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MelvaVo entity, int offset) {
        // Refreshes an existing instance in place, using the same column mapping as the
        // constructing version above.
        entity.setLocalId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUsername(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAccountType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStatus(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDisplayName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTokenId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIndex(cursor.isNull(offset + 6) ? null : indexConverter.convertToEntityProperty(cursor.getString(offset + 6)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MelvaVo entity, long rowId) {
        // rowId is the new _id SQLite assigned; storing it makes hasKey return true and points
        // later updates at this row.
        entity.setLocalId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MelvaVo entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getLocalId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(MelvaVo entity) {
        return entity.getLocalId() != null;
    }

}
