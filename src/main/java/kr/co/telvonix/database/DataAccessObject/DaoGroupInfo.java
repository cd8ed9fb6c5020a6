/*
 * Maps EntGroupInfo objects to a seven-column SQLite table on greenDAO's AbstractDao, keyed by the
 * numeric GROUP_SEQ. Unlike text-keyed tables, this key is SQLite's row id: an entity inserted
 * with a null GroupSeq gets an id assigned, and updateKeyAfterInsert writes that id back into the
 * entity. All other columns are nullable, and ActiveYN is stored as INTEGER 1 or 0. The Properties
 * ordinals, createTable's column order, the bind positions and the cursor offsets must stay
 * aligned, with column i bound at position i + 1 and read at offset + i.
 */
package kr.co.telvonix.database.DataAccessObject;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import kr.co.telvonix.database.entity.EntGroupInfo;

/** DAO for table "ENT_GROUP_INFO". */
public class DaoGroupInfo extends AbstractDao<EntGroupInfo, Long> {

    public static final String TABLENAME = "ENT_GROUP_INFO";

    /**
     * Properties of entity EntGroupInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * GroupSeq is a boxed Long primary key, so it can be null before insert; ActiveYN is a
         * Boolean stored as INTEGER.
         */
        public final static Property GroupSeq = new Property(0, Long.class, "GroupSeq", true, "GROUP_SEQ");
        public final static Property CompanyCode = new Property(1, String.class, "CompanyCode", false, "COMPANY_CODE");
        public final static Property GroupId = new Property(2, String.class, "GroupId", false, "GROUP_ID");
        public final static Property GroupName = new Property(3, String.class, "GroupName", false, "GROUP_NAME");
        public final static Property GroupType = new Property(4, String.class, "GroupType", false, "GROUP_TYPE");
        public final static Property ActiveYN = new Property(5, Boolean.class, "ActiveYN", false, "ACTIVE_YN");
        public final static Property GroupInitial = new Property(6, String.class, "GroupInitial", false, "GROUP_INITIAL");
    };

    /**
     * Handed to each tracked entity by attachEntity; it stays null when the one-argument
     * constructor is used.
     */
    private DaoSession daoSession;

    public DaoGroupInfo(DaoConfig config) {
        super(config);
    }

    public DaoGroupInfo(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // GROUP_SEQ is declared INTEGER PRIMARY KEY with no NOT NULL. In SQLite that makes it an
        // alias of the row id, so inserting NULL assigns the next free id.
        db.execSQL("CREATE TABLE " + constraint + "\"ENT_GROUP_INFO\" (" + //
                "\"GROUP_SEQ\" INTEGER PRIMARY KEY ," + // 0: GroupSeq
                "\"COMPANY_CODE\" TEXT," + // 1: CompanyCode
                "\"GROUP_ID\" TEXT," + // 2: GroupId
                "\"GROUP_NAME\" TEXT," + // 3: GroupName
                "\"GROUP_TYPE\" TEXT," + // 4: GroupType
                "\"ACTIVE_YN\" INTEGER," + // 5: ActiveYN
                "\"GROUP_INITIAL\" TEXT);"); // 6: GroupInitial
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ENT_GROUP_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, EntGroupInfo entity) {
        // The statement is reused, so old bindings are cleared; an unbound position below is
        // written as NULL, not as a previous entity's value.
        stmt.clearBindings();
 
        Long GroupSeq = entity.getGroupSeq();
        // A null GroupSeq stays unbound, which lets SQLite choose the id; a set value is inserted
        // as given.
        if (GroupSeq != null) {
            stmt.bindLong(1, GroupSeq);
        }
 
        String CompanyCode = entity.getCompanyCode();
        if (CompanyCode != null) {
            stmt.bindString(2, CompanyCode);
        }
 
        String GroupId = entity.getGroupId();
        if (GroupId != null) {
            stmt.bindString(3, GroupId);
        }
 
        String GroupName = entity.getGroupName();
        if (GroupName != null) {
            stmt.bindString(4, GroupName);
        }
 
        String GroupType = entity.getGroupType();
        if (GroupType != null) {
            stmt.bindString(5, GroupType);
        }
 
        // TRUE binds 1 and FALSE binds 0; a null ActiveYN leaves position 6 unbound, so the column
        // can hold 1, 0 or NULL.
        Boolean ActiveYN = entity.getActiveYN();
        if (ActiveYN != null) {
            stmt.bindLong(6, ActiveYN ? 1L: 0L);
        }
 
        String GroupInitial = entity.getGroupInitial();
        if (GroupInitial != null) {
            stmt.bindString(7, GroupInitial);
        }
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(EntGroupInfo entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read as a long from the entity's first column, and it is null only when that
        // column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public EntGroupInfo readEntity(Cursor cursor, int offset) {
        // ActiveYN comes back as getShort != 0, so any nonzero value reads as true and a NULL
        // stays null.
        EntGroupInfo entity = new EntGroupInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // GroupSeq
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // CompanyCode
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // GroupId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // GroupName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // GroupType
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // ActiveYN
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // GroupInitial
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EntGroupInfo entity, int offset) {
        // Overwrites every field of an existing instance, key included, instead of building a new
        // one.
        entity.setGroupSeq(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCompanyCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroupId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGroupName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGroupType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setActiveYN(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setGroupInitial(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(EntGroupInfo entity, long rowId) {
        // Writes the insert's row id back into the entity and uses it as the key. For example, a
        // group inserted with null GroupSeq that lands as row 5 afterwards returns 5 from
        // getGroupSeq.
        entity.setGroupSeq(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(EntGroupInfo entity) {
        // Returns null for a null entity, and also for an entity that has a null GroupSeq and has
        // not been inserted yet.
        if(entity != null) {
            return entity.getGroupSeq();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
