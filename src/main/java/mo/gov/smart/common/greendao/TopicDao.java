/*
 * Maps Topic objects to rows of TOPIC for greenDAO, with the topic's own id as key. Columns follow
 * the Properties ordinals in createTable, bindValues and both readEntity forms. The first
 * readEntity form passes them to Topic's constructor in that order, so adding or moving a column
 * means changing all four together. Strings are nullable and stored as NULL when absent, while
 * index and the two flags are NOT NULL integers.
 */
package mo.gov.smart.common.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.alibaba.yihutong.common.softtoken.greendao.DaoSession;
import mo.gov.smart.common.message.domain.Topic;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO data access object for the notification topics (Topic) in TOPIC, in the generated form
 * of the other DAOs here: one column per Topic constructor argument, in that order.
 */
public class TopicDao extends AbstractDao<Topic, Long> {

    public static final String TABLENAME = "TOPIC";

    /**
     * Properties of entity Topic.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key column _id is declared without AUTOINCREMENT.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Index = new Property(1, int.class, "index", false, "INDEX");
        public final static Property NameTc = new Property(2, String.class, "nameTc", false, "NAME_TC");
        public final static Property NameSc = new Property(3, String.class, "nameSc", false, "NAME_SC");
        public final static Property NamePt = new Property(4, String.class, "namePt", false, "NAME_PT");
        public final static Property NameEn = new Property(5, String.class, "nameEn", false, "NAME_EN");
        public final static Property Status = new Property(6, String.class, "status", false, "STATUS");
        public final static Property Language = new Property(7, String.class, "language", false, "LANGUAGE");
        public final static Property Code = new Property(8, String.class, "code", false, "CODE");
        /**
         * Visible and Subscribed are stored as INTEGER 1 or 0.
         */
        public final static Property Visible = new Property(9, boolean.class, "visible", false, "VISIBLE");
        public final static Property Subscribed = new Property(10, boolean.class, "subscribed", false, "SUBSCRIBED");
        public final static Property LocalizedName = new Property(11, String.class, "localizedName", false, "LOCALIZED_NAME");
    }

    public TopicDao(DaoConfig config) {
        super(config);
    }

    public TopicDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists turns a repeated create into a no-op; without it, creating over an existing
        // table fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id as INTEGER PRIMARY KEY aliases SQLite's rowid. A null id on insert gets a new row
        // id, which can reuse a value freed by deleting the highest row.
        db.execSQL("CREATE TABLE " + constraint + "\"TOPIC\" (" +
                "\"_id\" INTEGER PRIMARY KEY,"  +
                "\"INDEX\" INTEGER NOT NULL,"  +
                "\"NAME_TC\" TEXT,"  +
                "\"NAME_SC\" TEXT,"  +
                "\"NAME_PT\" TEXT,"  +
                "\"NAME_EN\" TEXT,"  +
                "\"STATUS\" TEXT,"  +
                "\"LANGUAGE\" TEXT,"  +
                "\"CODE\" TEXT,"  +
                "\"VISIBLE\" INTEGER NOT NULL,"  +
                "\"SUBSCRIBED\" INTEGER NOT NULL,"  +
                "\"LOCALIZED_NAME\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Drops the table with its rows; with ifExists a missing table is not an error.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TOPIC\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Topic entity) {
        // Parameters left unbound are NULL after clearing, which is how each null string below is
        // stored.
        stmt.clearBindings();
        Long id = entity.getId();
        // A topic with an id keeps it. Without one, the database assigns an id and
        // updateKeyAfterInsert copies it back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // index is a primitive, so it is always bound.
        stmt.bindLong(2, entity.getIndex());
        // Each text column binds at its ordinal plus one, for example nameTc (ordinal 2) at 3, and
        // is skipped when null.
        String nameTc = entity.getNameTc();
        if (nameTc != null) {
            stmt.bindString(3, nameTc);
        }
        String nameSc = entity.getNameSc();
        if (nameSc != null) {
            stmt.bindString(4, nameSc);
        }
        String namePt = entity.getNamePt();
        if (namePt != null) {
            stmt.bindString(5, namePt);
        }
        String nameEn = entity.getNameEn();
        if (nameEn != null) {
            stmt.bindString(6, nameEn);
        }
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(7, status);
        }
        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(8, language);
        }
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(9, code);
        }
        // Booleans become 1 or 0; for example, visible true and subscribed false bind 1 at 10 and
        // 0 at 11.
        stmt.bindLong(10, entity.isVisible() ? 1L : 0L);
        stmt.bindLong(11, entity.isSubscribed() ? 1L : 0L);
        String localizedName = entity.getLocalizedName();
        if (localizedName != null) {
            stmt.bindString(12, localizedName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Topic entity) {
        // Wraps the platform statement so both overloads use the one binding above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset, and NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Topic readEntity(Cursor cursor, int offset) {
        // Builds a new Topic from all twelve columns in constructor argument order. Any change to
        // that constructor's parameter order must be matched here.
        return new Topic(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.getInt(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
                cursor.getShort(offset + 9) != 0,
                cursor.getShort(offset + 10) != 0,
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
    }

    @Override
    public void readEntity(Cursor cursor, Topic entity, int offset) {
        // Refills an existing Topic in place, with the same column-to-field mapping as the
        // constructor form. Each read is at offset plus the ordinal.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIndex(cursor.getInt(offset + 1));
        entity.setNameTc(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNameSc(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNamePt(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNameEn(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStatus(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLanguage(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCode(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // Any non-zero stored flag reads as true.
        entity.setVisible(cursor.getShort(offset + 9) != 0);
        entity.setSubscribed(cursor.getShort(offset + 10) != 0);
        entity.setLocalizedName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
    }

    @Override
    protected final Long updateKeyAfterInsert(Topic entity, long rowId) {
        // Writes the row id into the entity, which gives a new topic its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Topic entity) {
        // A null entity has no key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Topic entity) {
        // True once the topic has an id, whether set by the caller or copied back after insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
