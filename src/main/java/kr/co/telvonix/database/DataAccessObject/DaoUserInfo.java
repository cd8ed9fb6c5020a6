/*
 * Maps EntUserInfo objects to rows of the ENT_USER_INFO SQLite table and back for greenDAO's
 * AbstractDao, which calls these hooks during inserts, updates and queries. createTable and
 * dropTable manage the schema. bindValues writes an entity's fields into a prepared statement by
 * 1-based parameter position, and readKey and readEntity read them back from a cursor by 0-based
 * position plus an offset. The column order in Properties, in the CREATE TABLE statement, in
 * bindValues and in both readEntity methods must stay identical, because every method addresses
 * columns by position rather than by name.
 */
package kr.co.telvonix.database.DataAccessObject;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import kr.co.telvonix.database.entity.EntUserInfo;

/** DAO for table "ENT_USER_INFO". */
public class DaoUserInfo extends AbstractDao<EntUserInfo, Long> {

    public static final String TABLENAME = "ENT_USER_INFO";

    /**
     * Properties of entity EntUserInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column position: it must equal the cursor index used in
         * readEntity and be one less than the bind index used in bindValues. Only UserSeq carries
         * the primary-key flag.
         */
        public final static Property UserSeq = new Property(0, Long.class, "UserSeq", true, "USER_SEQ");
        public final static Property ProfileImage = new Property(1, String.class, "ProfileImage", false, "PROFILE_IMAGE");
        public final static Property Intro = new Property(2, String.class, "Intro", false, "INTRO");
        /**
         * The column name has two underscores, so raw SQL must use it exactly as written here
         * rather than the property name.
         */
        public final static Property Line_Number = new Property(3, String.class, "Line_Number", false, "LINE__NUMBER");
        /**
         * Boolean property stored in an INTEGER column as 1 or 0.
         */
        public final static Property MobileYN = new Property(4, Boolean.class, "MobileYN", false, "MOBILE_YN");
        public final static Property Account_ID = new Property(5, String.class, "Account_ID", false, "ACCOUNT__ID");
        public final static Property ListOrder = new Property(6, String.class, "ListOrder", false, "LIST_ORDER");
    };

    /**
     * Stays null when the one-argument constructor is used, and attachEntity then hands null to
     * the entity.
     */
    private DaoSession daoSession;

    public DaoUserInfo(DaoConfig config) {
        super(config);
    }

    public DaoUserInfo(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, execSQL throws if the table already exists; with true, a
        // repeated call does nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite an INTEGER PRIMARY KEY column is the rowid, so a row inserted with USER_SEQ
        // left NULL is given the next rowid automatically.
        db.execSQL("CREATE TABLE " + constraint + "\"ENT_USER_INFO\" (" + //
                "\"USER_SEQ\" INTEGER PRIMARY KEY ," + // 0: UserSeq
                "\"PROFILE_IMAGE\" TEXT," + // 1: ProfileImage
                "\"INTRO\" TEXT," + // 2: Intro
                "\"LINE__NUMBER\" TEXT," + // 3: Line_Number
                "\"MOBILE_YN\" INTEGER," + // 4: MobileYN
                "\"ACCOUNT__ID\" TEXT," + // 5: Account_ID
                "\"LIST_ORDER\" TEXT);"); // 6: ListOrder
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ENT_USER_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, EntUserInfo entity) {
        // The statement is reused across entities, so clearing matters: a null field skips its
        // bind call and must end up NULL, not keep the previous entity's value.
        stmt.clearBindings();
 
        // A null UserSeq leaves parameter 1 unbound (NULL), which lets SQLite assign the key on
        // insert.
        Long UserSeq = entity.getUserSeq();
        if (UserSeq != null) {
            stmt.bindLong(1, UserSeq);
        }
 
        String ProfileImage = entity.getProfileImage();
        if (ProfileImage != null) {
            stmt.bindString(2, ProfileImage);
        }
 
        String Intro = entity.getIntro();
        if (Intro != null) {
            stmt.bindString(3, Intro);
        }
 
        String Line_Number = entity.getLine_Number();
        if (Line_Number != null) {
            stmt.bindString(4, Line_Number);
        }
 
        Boolean MobileYN = entity.getMobileYN();
        if (MobileYN != null) {
            // true is stored as 1 and false as 0; null stays NULL.
            stmt.bindLong(5, MobileYN ? 1L: 0L);
        }
 
        String Account_ID = entity.getAccount_ID();
        if (Account_ID != null) {
            stmt.bindString(6, Account_ID);
        }
 
        String ListOrder = entity.getListOrder();
        if (ListOrder != null) {
            stmt.bindString(7, ListOrder);
        }
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(EntUserInfo entity) {
        super.attachEntity(entity);
        // Hands the session kept by the two-argument constructor to each entity the DAO attaches.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, and a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public EntUserInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order. The offset lets the entity be read from a row whose
        // columns start later, e.g. offset 7 reads UserSeq from index 7.
        EntUserInfo entity = new EntUserInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // UserSeq
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ProfileImage
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Intro
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Line_Number
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // MobileYN
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // Account_ID
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // ListOrder
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EntUserInfo entity, int offset) {
        // Overwrites every field of an existing entity in place, including setting fields to null
        // where the column is NULL.
        entity.setUserSeq(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProfileImage(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIntro(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLine_Number(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // Any non-zero value reads as true, e.g. 1 gives true and 0 gives false, while NULL gives
        // null.
        entity.setMobileYN(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setAccount_ID(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setListOrder(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(EntUserInfo entity, long rowId) {
        // Because USER_SEQ is the rowid, the row id SQLite assigned is the key. For example, an
        // insert with a null UserSeq that gets rowid 5 sets UserSeq to 5 and returns 5.
        entity.setUserSeq(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(EntUserInfo entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getUserSeq();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run update calls for this entity type.
        return true;
    }

}
