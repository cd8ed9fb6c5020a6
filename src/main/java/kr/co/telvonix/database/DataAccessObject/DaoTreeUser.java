/*
 * Maps EntTreeUser objects to rows of ENT_TREE_USER, keyed by the text column COMP_GROUP_USER_SEQ,
 * with group, user and company columns that may all be NULL. Besides the row binding and reading
 * shared with the other table DAOs, it holds one lazily built query. That query lists the rows
 * whose COMP_GROUP_SEQ equals a given value, and the EntTreeUserList relationship of EntTreeGroup
 * resolves through it. The query object is built once under this DAO's lock and then copied per
 * thread, so each calling thread sets its parameter on its own copy.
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

import kr.co.telvonix.database.entity.EntTreeUser;

/** DAO for table "ENT_TREE_USER". */
public class DaoTreeUser extends AbstractDao<EntTreeUser, String> {

    public static final String TABLENAME = "ENT_TREE_USER";

    /**
     * Properties of entity EntTreeUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal is the column position: readEntity reads at offset plus ordinal and
         * bindValues binds at ordinal plus one; true marks the primary key.
         */
        public final static Property CompGroupUserSeq = new Property(0, String.class, "CompGroupUserSeq", true, "COMP_GROUP_USER_SEQ");
        /**
         * COMP_GROUP_SEQ is the column the relationship query filters on; no foreign key is
         * declared, so SQLite does not check that a matching ENT_TREE_GROUP row exists.
         */
        public final static Property CompGroupSeq = new Property(1, String.class, "CompGroupSeq", false, "COMP_GROUP_SEQ");
        public final static Property CompUserSeq = new Property(2, String.class, "CompUserSeq", false, "COMP_USER_SEQ");
        public final static Property CompanyCode = new Property(3, String.class, "CompanyCode", false, "COMPANY_CODE");
        /**
         * GroupSeq and UserSeq are Long wrappers, so their INTEGER columns may be NULL and read
         * back as null.
         */
        public final static Property GroupSeq = new Property(4, Long.class, "GroupSeq", false, "GROUP_SEQ");
        public final static Property UserSeq = new Property(5, Long.class, "UserSeq", false, "USER_SEQ");
    };

    /**
     * Stays null when the one-argument constructor is used, so attached entities then receive a
     * null session.
     */
    private DaoSession daoSession;

    public DaoTreeUser(DaoConfig config) {
        super(config);
    }

    public DaoTreeUser(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only the key column is NOT NULL, and the five others accept NULL, in step with the null
        // checks in bindValues.
        db.execSQL("CREATE TABLE " + constraint + "\"ENT_TREE_USER\" (" + //
                "\"COMP_GROUP_USER_SEQ\" TEXT PRIMARY KEY NOT NULL ," + // 0: CompGroupUserSeq
                "\"COMP_GROUP_SEQ\" TEXT," + // 1: CompGroupSeq
                "\"COMP_USER_SEQ\" TEXT," + // 2: CompUserSeq
                "\"COMPANY_CODE\" TEXT," + // 3: CompanyCode
                "\"GROUP_SEQ\" INTEGER," + // 4: GroupSeq
                "\"USER_SEQ\" INTEGER);"); // 5: UserSeq
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ENT_TREE_USER\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, EntTreeUser entity) {
        // Statements are reused, so clearing makes each skipped null field bind NULL instead of
        // the value left by the previous entity.
        stmt.clearBindings();
 
        String CompGroupUserSeq = entity.getCompGroupUserSeq();
        if (CompGroupUserSeq != null) {
            // A null key leaves parameter 1 NULL, which the PRIMARY KEY NOT NULL column rejects,
            // so the key must be set before insert.
            stmt.bindString(1, CompGroupUserSeq);
        }
 
        String CompGroupSeq = entity.getCompGroupSeq();
        if (CompGroupSeq != null) {
            stmt.bindString(2, CompGroupSeq);
        }
 
        String CompUserSeq = entity.getCompUserSeq();
        if (CompUserSeq != null) {
            stmt.bindString(3, CompUserSeq);
        }
 
        String CompanyCode = entity.getCompanyCode();
        if (CompanyCode != null) {
            stmt.bindString(4, CompanyCode);
        }
 
        Long GroupSeq = entity.getGroupSeq();
        if (GroupSeq != null) {
            // Both Long values are unboxed for binding, and null leaves parameters 5 and 6 NULL.
            stmt.bindLong(5, GroupSeq);
        }
 
        Long UserSeq = entity.getUserSeq();
        if (UserSeq != null) {
            stmt.bindLong(6, UserSeq);
        }
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(EntTreeUser entity) {
        super.attachEntity(entity);
        // After the base class registers the entity, it receives this DAO's session.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is column 0 of the section starting at offset, so a caller reading this table
        // after 3 other columns passes offset 3.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public EntTreeUser readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow ordinals 0 to 5, and each is checked with isNull so stored
        // NULLs become null fields.
        EntTreeUser entity = new EntTreeUser( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // CompGroupUserSeq
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // CompGroupSeq
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // CompUserSeq
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // CompanyCode
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // GroupSeq
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // UserSeq
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EntTreeUser entity, int offset) {
        // Overwrites every field of an existing instance, the key included, as used on refresh.
        entity.setCompGroupUserSeq(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCompGroupSeq(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCompUserSeq(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCompanyCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGroupSeq(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setUserSeq(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(EntTreeUser entity, long rowId) {
        // The text key is not the SQLite rowId, so rowId is ignored and the entity's key returned.
        return entity.getCompGroupUserSeq();
    }

    /** @inheritdoc */
    @Override
    public String getKey(EntTreeUser entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getCompGroupUserSeq();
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

    /**
     * Built on the first call to _queryEntTreeGroup_EntTreeUserList and reused afterwards, so it
     * is null until then.
     */
    private Query<EntTreeUser> entTreeGroup_EntTreeUserListQuery;

    /** Internal query to resolve the "EntTreeUserList" to-many relationship of EntTreeGroup. */
    public List<EntTreeUser> _queryEntTreeGroup_EntTreeUserList(String CompGroupSeq) {
        // The lock on this DAO keeps two threads from both building the query on first use; only
        // the build is guarded, and the execution below runs outside it.
        synchronized (this) {
            if (entTreeGroup_EntTreeUserListQuery == null) {
                QueryBuilder<EntTreeUser> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0, whose real value is set on every call
                // through setParameter.
                queryBuilder.where(Properties.CompGroupSeq.eq(null));
                entTreeGroup_EntTreeUserListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy owned by the calling thread, so setting its parameter
        // does not disturb another thread running the same query.
        Query<EntTreeUser> query = entTreeGroup_EntTreeUserListQuery.forCurrentThread();
        query.setParameter(0, CompGroupSeq);
        // Runs the SELECT with COMP_GROUP_SEQ equal to the argument, so a group value with no rows
        // gives an empty list.
        return query.list();
    }

}
