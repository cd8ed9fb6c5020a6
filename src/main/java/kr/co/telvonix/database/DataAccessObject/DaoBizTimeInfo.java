/*
 * Maps EntBizTimeInfo objects to rows of one SQLite table keyed by the text column COMP_USER_SEQ,
 * on greenDAO's AbstractDao. createTable and dropTable manage the schema; bindValues turns an
 * entity into four statement parameters, and readKey and readEntity turn a cursor row back into a
 * key or an entity. The Properties ordinals, the column order in createTable, the bind positions
 * and the cursor offsets must stay aligned: column i is bound at position i + 1 and read at offset
 * + i. The key always comes from the entity itself, never from the SQLite row id.
 */
package kr.co.telvonix.database.DataAccessObject;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import kr.co.telvonix.database.entity.EntBizTimeInfo;

/** DAO for table "ENT_BIZ_TIME_INFO". */
public class DaoBizTimeInfo extends AbstractDao<EntBizTimeInfo, String> {

    public static final String TABLENAME = "ENT_BIZ_TIME_INFO";

    /**
     * Properties of entity EntBizTimeInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column's ordinal and the boolean marks the primary key.
         * UserSeq uses long.class, matching its NOT NULL INTEGER column, so it has no null case.
         */
        public final static Property CompUserSeq = new Property(0, String.class, "CompUserSeq", true, "COMP_USER_SEQ");
        public final static Property CompanyCode = new Property(1, String.class, "CompanyCode", false, "COMPANY_CODE");
        public final static Property UserSeq = new Property(2, long.class, "UserSeq", false, "USER_SEQ");
        public final static Property BizTime = new Property(3, String.class, "BizTime", false, "BIZ_TIME");
    };

    /**
     * Kept so attachEntity can hand the session to each entity it tracks; it stays null when the
     * one-argument constructor is used.
     */
    private DaoSession daoSession;

    public DaoBizTimeInfo(DaoConfig config) {
        super(config);
    }

    public DaoBizTimeInfo(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ENT_BIZ_TIME_INFO\" (" + //
                "\"COMP_USER_SEQ\" TEXT PRIMARY KEY NOT NULL ," + // 0: CompUserSeq
                "\"COMPANY_CODE\" TEXT," + // 1: CompanyCode
                "\"USER_SEQ\" INTEGER NOT NULL ," + // 2: UserSeq
                "\"BIZ_TIME\" TEXT);"); // 3: BizTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ENT_BIZ_TIME_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, EntBizTimeInfo entity) {
        // The statement is reused across inserts, so old bindings are cleared first. A null field
        // then stays unbound, which SQLite treats as NULL, instead of keeping the previous
        // entity's value.
        stmt.clearBindings();
 
        String CompUserSeq = entity.getCompUserSeq();
        if (CompUserSeq != null) {
            stmt.bindString(1, CompUserSeq);
        }
 
        String CompanyCode = entity.getCompanyCode();
        if (CompanyCode != null) {
            stmt.bindString(2, CompanyCode);
        }
 
        // Bound with no null check, matching the NOT NULL USER_SEQ column.
        stmt.bindLong(3, entity.getUserSeq());
 
        String BizTime = entity.getBizTime();
        if (BizTime != null) {
            stmt.bindString(4, BizTime);
        }
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(EntBizTimeInfo entity) {
        super.attachEntity(entity);
        // Lets the entity reach the session once it is loaded or inserted; with the one-argument
        // constructor this passes null.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, which is non-zero when a
        // query also selects other columns before them; the key is the first of the entity's
        // columns.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public EntBizTimeInfo readEntity(Cursor cursor, int offset) {
        // Column 2 is read with getLong and no isNull check because the schema declares it NOT
        // NULL.
        EntBizTimeInfo entity = new EntBizTimeInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // CompUserSeq
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // CompanyCode
            cursor.getLong(offset + 2), // UserSeq
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // BizTime
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EntBizTimeInfo entity, int offset) {
        // Overwrites every field of an existing instance, key included, instead of building a new
        // one.
        entity.setCompUserSeq(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCompanyCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserSeq(cursor.getLong(offset + 2));
        entity.setBizTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(EntBizTimeInfo entity, long rowId) {
        // A TEXT primary key is not the row id, so the insert's rowId is ignored and the entity's
        // own key is returned. CompUserSeq must therefore be set before insert, since the column
        // is NOT NULL.
        return entity.getCompUserSeq();
    }

    /** @inheritdoc */
    @Override
    public String getKey(EntBizTimeInfo entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getCompUserSeq();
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
