/*
 * Maps EntCompanyInfo objects to an eight-column SQLite table whose primary key is the text column
 * COMPANY_CODE, on greenDAO's AbstractDao. Every other column is nullable: bindValues leaves a
 * null field unbound, and the read methods turn a SQL NULL back into null. A field therefore
 * survives a round trip as null rather than as an empty string or false. The one Boolean column is
 * stored as INTEGER 1 or 0. The Properties ordinals, createTable's column order, the bind
 * positions and the cursor offsets must stay aligned, with column i bound at position i + 1 and
 * read at offset + i.
 */
package kr.co.telvonix.database.DataAccessObject;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import kr.co.telvonix.database.entity.EntCompanyInfo;

/** DAO for table "ENT_COMPANY_INFO". */
public class DaoCompanyInfo extends AbstractDao<EntCompanyInfo, String> {

    public static final String TABLENAME = "ENT_COMPANY_INFO";

    /**
     * Properties of entity EntCompanyInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 7 give each column's place in the cursor and its bind position minus one;
         * only CompanyCode is the primary key. Property and column names keep their spelling as
         * written, and the ACTIVE__YN column has two underscores, so raw SQL must use exactly
         * these names.
         */
        public final static Property CompanyCode = new Property(0, String.class, "CompanyCode", true, "COMPANY_CODE");
        public final static Property CompnayGroupCode = new Property(1, String.class, "CompnayGroupCode", false, "COMPNAY_GROUP_CODE");
        public final static Property CompanyName = new Property(2, String.class, "CompanyName", false, "COMPANY_NAME");
        public final static Property ConpanyImage = new Property(3, String.class, "ConpanyImage", false, "CONPANY_IMAGE");
        public final static Property CompanyStatus = new Property(4, String.class, "CompanyStatus", false, "COMPANY_STATUS");
        public final static Property Active_YN = new Property(5, Boolean.class, "Active_YN", false, "ACTIVE__YN");
        public final static Property Option = new Property(6, String.class, "Option", false, "OPTION");
        public final static Property SvcType = new Property(7, String.class, "SvcType", false, "SVC_TYPE");
    };

    /**
     * Handed to each tracked entity by attachEntity; it stays null when the one-argument
     * constructor is used.
     */
    private DaoSession daoSession;

    public DaoCompanyInfo(DaoConfig config) {
        super(config);
    }

    public DaoCompanyInfo(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, running this on an existing table does nothing instead of raising
        // an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ENT_COMPANY_INFO\" (" + //
                "\"COMPANY_CODE\" TEXT PRIMARY KEY NOT NULL ," + // 0: CompanyCode
                "\"COMPNAY_GROUP_CODE\" TEXT," + // 1: CompnayGroupCode
                "\"COMPANY_NAME\" TEXT," + // 2: CompanyName
                "\"CONPANY_IMAGE\" TEXT," + // 3: ConpanyImage
                "\"COMPANY_STATUS\" TEXT," + // 4: CompanyStatus
                "\"ACTIVE__YN\" INTEGER," + // 5: Active_YN
                "\"OPTION\" TEXT," + // 6: Option
                "\"SVC_TYPE\" TEXT);"); // 7: SvcType
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent raises an SQL error instead of
        // doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ENT_COMPANY_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, EntCompanyInfo entity) {
        // The statement is reused, so old bindings are cleared first; each null field below then
        // stays unbound and is written as NULL, not as the previous entity's value.
        stmt.clearBindings();
 
        String CompanyCode = entity.getCompanyCode();
        if (CompanyCode != null) {
            stmt.bindString(1, CompanyCode);
        }
 
        String CompnayGroupCode = entity.getCompnayGroupCode();
        if (CompnayGroupCode != null) {
            stmt.bindString(2, CompnayGroupCode);
        }
 
        String CompanyName = entity.getCompanyName();
        if (CompanyName != null) {
            stmt.bindString(3, CompanyName);
        }
 
        String ConpanyImage = entity.getConpanyImage();
        if (ConpanyImage != null) {
            stmt.bindString(4, ConpanyImage);
        }
 
        String CompanyStatus = entity.getCompanyStatus();
        if (CompanyStatus != null) {
            stmt.bindString(5, CompanyStatus);
        }
 
        // Stored as 1L or 0L, so TRUE binds 1 and FALSE binds 0, while a null Boolean leaves
        // position 6 unbound. The column thus holds three states: 1, 0 or NULL.
        Boolean Active_YN = entity.getActive_YN();
        if (Active_YN != null) {
            stmt.bindLong(6, Active_YN ? 1L: 0L);
        }
 
        String Option = entity.getOption();
        if (Option != null) {
            stmt.bindString(7, Option);
        }
 
        String SvcType = entity.getSvcType();
        if (SvcType != null) {
            stmt.bindString(8, SvcType);
        }
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(EntCompanyInfo entity) {
        super.attachEntity(entity);
        // Gives the entity access to the session once it is loaded or inserted.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, starting at offset in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public EntCompanyInfo readEntity(Cursor cursor, int offset) {
        // Active_YN is read back as getShort != 0, so any nonzero stored value, not only 1, reads
        // as true, and a NULL stays null.
        EntCompanyInfo entity = new EntCompanyInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // CompanyCode
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // CompnayGroupCode
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // CompanyName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // ConpanyImage
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // CompanyStatus
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // Active_YN
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // Option
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // SvcType
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EntCompanyInfo entity, int offset) {
        // Overwrites every field of an existing instance, key included, using the same null and
        // Boolean rules as the constructor path above.
        entity.setCompanyCode(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCompnayGroupCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCompanyName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setConpanyImage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCompanyStatus(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setActive_YN(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setOption(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSvcType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(EntCompanyInfo entity, long rowId) {
        // A TEXT key is not the row id, so rowId is ignored and CompanyCode must already be set,
        // since its column is NOT NULL.
        return entity.getCompanyCode();
    }

    /** @inheritdoc */
    @Override
    public String getKey(EntCompanyInfo entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getCompanyCode();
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
