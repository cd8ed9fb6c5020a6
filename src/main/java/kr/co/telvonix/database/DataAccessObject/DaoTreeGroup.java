/*
 * Maps EntTreeGroup objects to rows of ENT_TREE_GROUP, keyed by the text column COMP_GROUP_SEQ,
 * with nullable COMPANY_CODE, GROUP_SEQ and GROUP_NAME. bindValues fills statements and readEntity
 * turns rows back into entities, both in the column order fixed by Properties and createTable.
 * COMP_GROUP_SEQ is also the value DaoTreeUser matches against its own COMP_GROUP_SEQ column when
 * listing the rows of a group.
 */
package kr.co.telvonix.database.DataAccessObject;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import kr.co.telvonix.database.entity.EntTreeGroup;

/** DAO for table "ENT_TREE_GROUP". */
public class DaoTreeGroup extends AbstractDao<EntTreeGroup, String> {

    public static final String TABLENAME = "ENT_TREE_GROUP";

    /**
     * Properties of entity EntTreeGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal is the column position used by readEntity at offset plus ordinal and by
         * bindValues at ordinal plus one; true marks the primary key.
         */
        public final static Property CompGroupSeq = new Property(0, String.class, "CompGroupSeq", true, "COMP_GROUP_SEQ");
        public final static Property CompanyCode = new Property(1, String.class, "CompanyCode", false, "COMPANY_CODE");
        /**
         * Long rather than long, so GROUP_SEQ may be NULL and reads back as null instead of a
         * number.
         */
        public final static Property GroupSeq = new Property(2, Long.class, "GroupSeq", false, "GROUP_SEQ");
        public final static Property GroupName = new Property(3, String.class, "GroupName", false, "GROUP_NAME");
    };

    /**
     * Stays null when the one-argument constructor is used, so attached entities then receive a
     * null session.
     */
    private DaoSession daoSession;

    public DaoTreeGroup(DaoConfig config) {
        super(config);
    }

    public DaoTreeGroup(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Only the key column is NOT NULL, and every other column may hold NULL, matching the null
        // checks in bindValues and readEntity.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ENT_TREE_GROUP\" (" + //
                "\"COMP_GROUP_SEQ\" TEXT PRIMARY KEY NOT NULL ," + // 0: CompGroupSeq
                "\"COMPANY_CODE\" TEXT," + // 1: CompanyCode
                "\"GROUP_SEQ\" INTEGER," + // 2: GroupSeq
                "\"GROUP_NAME\" TEXT);"); // 3: GroupName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ENT_TREE_GROUP\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, EntTreeGroup entity) {
        // Statements are reused, so clearing makes a skipped null field bind NULL instead of the
        // previous entity's value.
        stmt.clearBindings();
 
        String CompGroupSeq = entity.getCompGroupSeq();
        if (CompGroupSeq != null) {
            // A null key leaves parameter 1 NULL, which the PRIMARY KEY NOT NULL column rejects,
            // so the key must be set before insert.
            stmt.bindString(1, CompGroupSeq);
        }
 
        String CompanyCode = entity.getCompanyCode();
        if (CompanyCode != null) {
            stmt.bindString(2, CompanyCode);
        }
 
        Long GroupSeq = entity.getGroupSeq();
        if (GroupSeq != null) {
            // The Long is unboxed for binding, and a null GROUP_SEQ leaves parameter 3 NULL.
            stmt.bindLong(3, GroupSeq);
        }
 
        String GroupName = entity.getGroupName();
        if (GroupName != null) {
            stmt.bindString(4, GroupName);
        }
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(EntTreeGroup entity) {
        super.attachEntity(entity);
        // After the base class registers the entity, it receives this DAO's session.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is column 0 of the section starting at offset, so callers reading this table
        // after other columns pass those columns' count as offset.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public EntTreeGroup readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, so stored NULLs come back as null fields
        // rather than as empty strings or 0.
        EntTreeGroup entity = new EntTreeGroup( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // CompGroupSeq
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // CompanyCode
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // GroupSeq
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // GroupName
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EntTreeGroup entity, int offset) {
        // Overwrites every field of an existing instance, the key included, as used when an entity
        // is refreshed.
        entity.setCompGroupSeq(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCompanyCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroupSeq(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setGroupName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(EntTreeGroup entity, long rowId) {
        // The text key is not the SQLite rowId, so rowId is ignored and the entity's key returned.
        return entity.getCompGroupSeq();
    }

    /** @inheritdoc */
    @Override
    public String getKey(EntTreeGroup entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getCompGroupSeq();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO refresh entities through the in-place readEntity.
        return true;
    }

}
