/*
 * Maps EntGroupUser rows, each tying one user seq to one group seq, to an SQLite table keyed by
 * the text column GROUP_USER_SEQ, on greenDAO's AbstractDao. GROUP_SEQ and USER_SEQ are NOT NULL
 * integers and are always bound and read without null checks, while COMPANY_CODE and the Boolean
 * JOIN_YN are nullable. It also answers EntGroupInfo's to-many list: one cached query selects
 * every row with a given GROUP_SEQ. The Properties ordinals, column order, bind positions and
 * cursor offsets must stay aligned, with column i bound at position i + 1 and read at offset + i.
 */
package kr.co.telvonix.database.DataAccessObject;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

import kr.co.telvonix.database.entity.EntGroupUser;

/** DAO for table "ENT_GROUP_USER". */
public class DaoGroupUser extends AbstractDao<EntGroupUser, String> {

    public static final String TABLENAME = "ENT_GROUP_USER";

    /**
     * Properties of entity EntGroupUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Only GroupUserSeq is the primary key. GroupSeq and UserSeq use long.class to match their
         * NOT NULL columns, and JoinYN is a Boolean stored as INTEGER.
         */
        public final static Property GroupUserSeq = new Property(0, String.class, "GroupUserSeq", true, "GROUP_USER_SEQ");
        public final static Property GroupSeq = new Property(1, long.class, "GroupSeq", false, "GROUP_SEQ");
        public final static Property UserSeq = new Property(2, long.class, "UserSeq", false, "USER_SEQ");
        public final static Property CompanyCode = new Property(3, String.class, "CompanyCode", false, "COMPANY_CODE");
        public final static Property JoinYN = new Property(4, Boolean.class, "JoinYN", false, "JOIN_YN");
    };

    /**
     * Handed to each tracked entity by attachEntity; it stays null when the one-argument
     * constructor is used.
     */
    private DaoSession daoSession;

    public DaoGroupUser(DaoConfig config) {
        super(config);
    }

    public DaoGroupUser(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, running this on an existing table does nothing instead of raising
        // an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ENT_GROUP_USER\" (" + //
                "\"GROUP_USER_SEQ\" TEXT PRIMARY KEY NOT NULL ," + // 0: GroupUserSeq
                "\"GROUP_SEQ\" INTEGER NOT NULL ," + // 1: GroupSeq
                "\"USER_SEQ\" INTEGER NOT NULL ," + // 2: UserSeq
                "\"COMPANY_CODE\" TEXT," + // 3: CompanyCode
                "\"JOIN_YN\" INTEGER);"); // 4: JoinYN
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ENT_GROUP_USER\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, EntGroupUser entity) {
        // The statement is reused, so old bindings are cleared; a null field below then stays
        // unbound and is written as NULL.
        stmt.clearBindings();
 
        String GroupUserSeq = entity.getGroupUserSeq();
        if (GroupUserSeq != null) {
            stmt.bindString(1, GroupUserSeq);
        }
 
        // GroupSeq and UserSeq are bound unconditionally because both columns are NOT NULL.
        stmt.bindLong(2, entity.getGroupSeq());
 
        stmt.bindLong(3, entity.getUserSeq());
 
        String CompanyCode = entity.getCompanyCode();
        if (CompanyCode != null) {
            stmt.bindString(4, CompanyCode);
        }
 
        // TRUE binds 1, FALSE binds 0 and null leaves position 5 unbound, giving the three states
        // 1, 0 and NULL.
        Boolean JoinYN = entity.getJoinYN();
        if (JoinYN != null) {
            stmt.bindLong(5, JoinYN ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(EntGroupUser entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public EntGroupUser readEntity(Cursor cursor, int offset) {
        // Columns 1 and 2 are read with getLong and no isNull check because the schema makes them
        // NOT NULL; JoinYN reads true for any nonzero value.
        EntGroupUser entity = new EntGroupUser( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // GroupUserSeq
            cursor.getLong(offset + 1), // GroupSeq
            cursor.getLong(offset + 2), // UserSeq
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // CompanyCode
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0 // JoinYN
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EntGroupUser entity, int offset) {
        entity.setGroupUserSeq(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setGroupSeq(cursor.getLong(offset + 1));
        entity.setUserSeq(cursor.getLong(offset + 2));
        entity.setCompanyCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setJoinYN(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(EntGroupUser entity, long rowId) {
        // A TEXT key is not the row id, so rowId is ignored and GroupUserSeq must already be set,
        // since its column is NOT NULL.
        return entity.getGroupUserSeq();
    }

    /** @inheritdoc */
    @Override
    public String getKey(EntGroupUser entity) {
        if(entity != null) {
            return entity.getGroupUserSeq();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Built once on first use and shared after that; it is null until
     * _queryEntGroupInfo_EntGroupUserList first runs.
     */
    private Query<EntGroupUser> entGroupInfo_EntGroupUserListQuery;

    /** Internal query to resolve the "EntGroupUserList" to-many relationship of EntGroupInfo. */
    public List<EntGroupUser> _queryEntGroupInfo_EntGroupUserList(long GroupSeq) {
        // Locking the DAO makes the null check and the build one step, so two threads on a first
        // call build only one query.
        synchronized (this) {
            if (entGroupInfo_EntGroupUserListQuery == null) {
                QueryBuilder<EntGroupUser> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0 in the WHERE clause; the real group seq is
                // set on each call below.
                queryBuilder.where(Properties.GroupSeq.eq(null));
                entGroupInfo_EntGroupUserListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns this thread's own copy, so setting the parameter here does not
        // disturb the same query running on another thread.
        Query<EntGroupUser> query = entGroupInfo_EntGroupUserListQuery.forCurrentThread();
        // Parameter 0 is the GROUP_SEQ value. For example, 5 lists every row with GROUP_SEQ = 5,
        // or an empty list if there is none.
        query.setParameter(0, GroupSeq);
        return query.list();
    }

}
