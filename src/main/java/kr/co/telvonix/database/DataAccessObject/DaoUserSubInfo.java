/*
 * Maps EntUserSubInfo objects to rows of the ENT_USER_SUB_INFO table for greenDAO's AbstractDao,
 * following the same positional layout that Properties, createTable, bindValues and readEntity
 * must share. Unlike a rowid table, the key here is the text column COMP_USER_SEQ, declared NOT
 * NULL, so the caller must set it before inserting, and the row id SQLite returns is never copied
 * into the entity. USER_SEQ is a primitive long in a NOT NULL column, so it is bound and read
 * without null checks. Four Boolean flags are stored as INTEGER 1/0 and read back as null when the
 * column is NULL.
 */
package kr.co.telvonix.database.DataAccessObject;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import kr.co.telvonix.database.entity.EntUserSubInfo;

/** DAO for table "ENT_USER_SUB_INFO". */
public class DaoUserSubInfo extends AbstractDao<EntUserSubInfo, String> {

    public static final String TABLENAME = "ENT_USER_SUB_INFO";

    /**
     * Properties of entity EntUserSubInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * This is the primary key. It is a string, so it is never filled from the row id and must
         * already be on the entity when it is inserted.
         */
        public final static Property CompUserSeq = new Property(0, String.class, "CompUserSeq", true, "COMP_USER_SEQ");
        public final static Property CompanyCode = new Property(1, String.class, "CompanyCode", false, "COMPANY_CODE");
        /**
         * long.class marks a primitive property; the matching column is NOT NULL and the code
         * never treats it as null.
         */
        public final static Property UserSeq = new Property(2, long.class, "UserSeq", false, "USER_SEQ");
        public final static Property UserName = new Property(3, String.class, "UserName", false, "USER_NAME");
        public final static Property Rank = new Property(4, String.class, "Rank", false, "RANK");
        /**
         * The column name has two underscores; raw SQL must use it exactly as written here.
         */
        public final static Property Hp_Number = new Property(5, String.class, "Hp_Number", false, "HP__NUMBER");
        public final static Property Email = new Property(6, String.class, "Email", false, "EMAIL");
        public final static Property Role = new Property(7, String.class, "Role", false, "ROLE");
        /**
         * The first of four Boolean flags (Active_YN, Employee_YN, Front_YN, Admin_YN), each
         * stored as an INTEGER 1/0.
         */
        public final static Property Active_YN = new Property(8, Boolean.class, "Active_YN", false, "ACTIVE__YN");
        public final static Property UserInitial = new Property(9, String.class, "UserInitial", false, "USER_INITIAL");
        public final static Property Employee_YN = new Property(10, Boolean.class, "Employee_YN", false, "EMPLOYEE__YN");
        public final static Property Front_YN = new Property(11, Boolean.class, "Front_YN", false, "FRONT__YN");
        public final static Property Admin_YN = new Property(12, Boolean.class, "Admin_YN", false, "ADMIN__YN");
        public final static Property Status_Code = new Property(13, String.class, "Status_Code", false, "STATUS__CODE");
    };

    /**
     * Null when the one-argument constructor is used; attachEntity then passes null to the entity.
     */
    private DaoSession daoSession;

    public DaoUserSubInfo(DaoConfig config) {
        super(config);
    }

    public DaoUserSubInfo(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, execSQL throws if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The TEXT key is not a rowid alias, so a row whose key is left NULL breaks the NOT NULL
        // constraint instead of receiving a generated key. USER_SEQ is NOT NULL as well.
        db.execSQL("CREATE TABLE " + constraint + "\"ENT_USER_SUB_INFO\" (" + //
                "\"COMP_USER_SEQ\" TEXT PRIMARY KEY NOT NULL ," + // 0: CompUserSeq
                "\"COMPANY_CODE\" TEXT," + // 1: CompanyCode
                "\"USER_SEQ\" INTEGER NOT NULL ," + // 2: UserSeq
                "\"USER_NAME\" TEXT," + // 3: UserName
                "\"RANK\" TEXT," + // 4: Rank
                "\"HP__NUMBER\" TEXT," + // 5: Hp_Number
                "\"EMAIL\" TEXT," + // 6: Email
                "\"ROLE\" TEXT," + // 7: Role
                "\"ACTIVE__YN\" INTEGER," + // 8: Active_YN
                "\"USER_INITIAL\" TEXT," + // 9: UserInitial
                "\"EMPLOYEE__YN\" INTEGER," + // 10: Employee_YN
                "\"FRONT__YN\" INTEGER," + // 11: Front_YN
                "\"ADMIN__YN\" INTEGER," + // 12: Admin_YN
                "\"STATUS__CODE\" TEXT);"); // 13: Status_Code
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ENT_USER_SUB_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, EntUserSubInfo entity) {
        // The statement is reused, so this clear makes each skipped null field bind as NULL rather
        // than the previous entity's value.
        stmt.clearBindings();
 
        // A null CompUserSeq leaves parameter 1 NULL, which the NOT NULL primary key rejects on
        // insert.
        String CompUserSeq = entity.getCompUserSeq();
        if (CompUserSeq != null) {
            stmt.bindString(1, CompUserSeq);
        }
 
        String CompanyCode = entity.getCompanyCode();
        if (CompanyCode != null) {
            stmt.bindString(2, CompanyCode);
        }
 
        // Bound unconditionally, matching the primitive long property and the NOT NULL column.
        stmt.bindLong(3, entity.getUserSeq());
 
        String UserName = entity.getUserName();
        if (UserName != null) {
            stmt.bindString(4, UserName);
        }
 
        String Rank = entity.getRank();
        if (Rank != null) {
            stmt.bindString(5, Rank);
        }
 
        String Hp_Number = entity.getHp_Number();
        if (Hp_Number != null) {
            stmt.bindString(6, Hp_Number);
        }
 
        String Email = entity.getEmail();
        if (Email != null) {
            stmt.bindString(7, Email);
        }
 
        String Role = entity.getRole();
        if (Role != null) {
            stmt.bindString(8, Role);
        }
 
        Boolean Active_YN = entity.getActive_YN();
        if (Active_YN != null) {
            // true is stored as 1 and false as 0; a null flag leaves the column NULL.
            stmt.bindLong(9, Active_YN ? 1L: 0L);
        }
 
        String UserInitial = entity.getUserInitial();
        if (UserInitial != null) {
            stmt.bindString(10, UserInitial);
        }
 
        Boolean Employee_YN = entity.getEmployee_YN();
        if (Employee_YN != null) {
            stmt.bindLong(11, Employee_YN ? 1L: 0L);
        }
 
        Boolean Front_YN = entity.getFront_YN();
        if (Front_YN != null) {
            stmt.bindLong(12, Front_YN ? 1L: 0L);
        }
 
        Boolean Admin_YN = entity.getAdmin_YN();
        if (Admin_YN != null) {
            stmt.bindLong(13, Admin_YN ? 1L: 0L);
        }
 
        String Status_Code = entity.getStatus_Code();
        if (Status_Code != null) {
            // The last parameter index is 14, one more than the Status_Code property position 13.
            stmt.bindString(14, Status_Code);
        }
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(EntUserSubInfo entity) {
        super.attachEntity(entity);
        // Gives each attached entity the session held by this DAO.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the text key from the first column of the entity's block, returning null for NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public EntUserSubInfo readEntity(Cursor cursor, int offset) {
        // Fourteen arguments in column order; each index is offset plus the property position, so
        // the entity can be read from a wider joined row.
        EntUserSubInfo entity = new EntUserSubInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // CompUserSeq
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // CompanyCode
            cursor.getLong(offset + 2), // UserSeq
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // UserName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // Rank
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // Hp_Number
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // Email
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // Role
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // Active_YN
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // UserInitial
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // Employee_YN
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // Front_YN
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // Admin_YN
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // Status_Code
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EntUserSubInfo entity, int offset) {
        entity.setCompUserSeq(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCompanyCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // No NULL check here, because the column is NOT NULL.
        entity.setUserSeq(cursor.getLong(offset + 2));
        entity.setUserName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRank(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHp_Number(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEmail(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRole(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // Any non-zero stored value reads as true, 0 as false and NULL as null; the same rule
        // applies to the other three flags.
        entity.setActive_YN(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setUserInitial(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setEmployee_YN(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setFront_YN(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setAdmin_YN(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setStatus_Code(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(EntUserSubInfo entity, long rowId) {
        // rowId is ignored. The key is the text already set on the entity, so inserting never
        // changes it.
        return entity.getCompUserSeq();
    }

    /** @inheritdoc */
    @Override
    public String getKey(EntUserSubInfo entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getCompUserSeq();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run updates for this type.
        return true;
    }

}
