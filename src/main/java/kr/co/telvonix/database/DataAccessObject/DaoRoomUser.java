/*
 * Maps EntRoomUser objects to rows of the ENT_ROOM_USER table through greenDAO's AbstractDao,
 * keyed by the text column ROOM_USER_SEQ. bindValues writes entity fields into statement slots 1
 * to 6, and readKey and both readEntity methods read the same columns back from a cursor offset,
 * so column order in createTable, Properties, binding and reading must stay aligned. The session
 * given to the two-argument constructor is attached to entities and supplies the user-info DAO for
 * deep loads. Deep loads left-join ENT_USER_INFO on USER_SEQ and fill the entity's EntUserInfo
 * from the columns after this table's own. A cached query lists the rows of one ROOM_SEQ.
 */
package kr.co.telvonix.database.DataAccessObject;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import kr.co.telvonix.database.entity.EntRoomUser;
import kr.co.telvonix.database.entity.EntUserInfo;

/** DAO for table "ENT_ROOM_USER". */
public class DaoRoomUser extends AbstractDao<EntRoomUser, String> {

    public static final String TABLENAME = "ENT_ROOM_USER";

    /**
     * Properties of entity EntRoomUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 5 are the column positions used by createTable and by the cursor offsets
         * in readEntity, and only RoomUserSeq is flagged as primary key.
         */
        public final static Property RoomUserSeq = new Property(0, String.class, "RoomUserSeq", true, "ROOM_USER_SEQ");
        public final static Property RoomSeq = new Property(1, long.class, "RoomSeq", false, "ROOM_SEQ");
        public final static Property UserSeq = new Property(2, Long.class, "UserSeq", false, "USER_SEQ");
        public final static Property CompanyCode = new Property(3, String.class, "CompanyCode", false, "COMPANY_CODE");
        public final static Property EventSeq = new Property(4, Long.class, "EventSeq", false, "EVENT_SEQ");
        public final static Property JoinYN = new Property(5, Boolean.class, "JoinYN", false, "JOIN_YN");
    };

    /**
     * Set only by the two-argument constructor and null otherwise, yet attachEntity, getSelectDeep
     * and loadCurrentDeep all use it.
     */
    private DaoSession daoSession;

    /**
     * Lazily built SELECT ... LEFT JOIN prefix shared by loadDeep and queryDeep.
     */
    private String selectDeep;

    public DaoRoomUser(DaoConfig config) {
        super(config);
    }
    
    public DaoRoomUser(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, running this against an existing table is a no-op instead of an
        // SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ENT_ROOM_USER\" (" + //
                "\"ROOM_USER_SEQ\" TEXT PRIMARY KEY NOT NULL ," + // 0: RoomUserSeq
                "\"ROOM_SEQ\" INTEGER NOT NULL ," + // 1: RoomSeq
                "\"USER_SEQ\" INTEGER," + // 2: UserSeq
                "\"COMPANY_CODE\" TEXT," + // 3: CompanyCode
                "\"EVENT_SEQ\" INTEGER," + // 4: EventSeq
                "\"JOIN_YN\" INTEGER);"); // 5: JoinYN
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ENT_ROOM_USER\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, EntRoomUser entity) {
        // The statement is reused across entities and a null field skips its bind, so clearing
        // first makes that slot bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        String RoomUserSeq = entity.getRoomUserSeq();
        if (RoomUserSeq != null) {
            stmt.bindString(1, RoomUserSeq);
        }
        // RoomSeq is a primitive long, so it is always bound, matching the NOT NULL column.
        stmt.bindLong(2, entity.getRoomSeq());
 
        Long UserSeq = entity.getUserSeq();
        if (UserSeq != null) {
            stmt.bindLong(3, UserSeq);
        }
 
        String CompanyCode = entity.getCompanyCode();
        if (CompanyCode != null) {
            stmt.bindString(4, CompanyCode);
        }
 
        Long EventSeq = entity.getEventSeq();
        if (EventSeq != null) {
            stmt.bindLong(5, EventSeq);
        }
 
        Boolean JoinYN = entity.getJoinYN();
        if (JoinYN != null) {
            // Stored as INTEGER 1 or 0; the read side turns any nonzero value back into true.
            stmt.bindLong(6, JoinYN ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(EntRoomUser entity) {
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
    public EntRoomUser readEntity(Cursor cursor, int offset) {
        // The offset lets this read a row whose columns do not start at index 0; for a plain load
        // it is 0, and each nullable column becomes null rather than 0 or false.
        EntRoomUser entity = new EntRoomUser( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // RoomUserSeq
            cursor.getLong(offset + 1), // RoomSeq
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // UserSeq
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // CompanyCode
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // EventSeq
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0 // JoinYN
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EntRoomUser entity, int offset) {
        entity.setRoomUserSeq(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        // No null check here because ROOM_SEQ is NOT NULL.
        entity.setRoomSeq(cursor.getLong(offset + 1));
        entity.setUserSeq(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setCompanyCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEventSeq(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setJoinYN(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(EntRoomUser entity, long rowId) {
        // The key is the entity's own string, so the SQLite rowId from the insert is not used.
        return entity.getRoomUserSeq();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(EntRoomUser entity) {
        if(entity != null) {
            return entity.getRoomUserSeq();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    private Query<EntRoomUser> entRoomInfo_EntRoomUserListQuery;
    
    /** Internal query to resolve the "entRoomUserList" to-many relationship of EntRoomInfo. */
    public List<EntRoomUser> _queryEntRoomInfo_EntRoomUserList(long RoomSeq) {
        // The lock makes sure only one shared Query is built; forCurrentThread then gives each
        // thread its own copy, so setParameter does not race between threads.
        synchronized (this) {
            if (entRoomInfo_EntRoomUserListQuery == null) {
                QueryBuilder<EntRoomUser> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0, which is filled with the real RoomSeq on
                // each call.
                queryBuilder.where(Properties.RoomSeq.eq(null));
                entRoomInfo_EntRoomUserListQuery = queryBuilder.build();
            }
        }
        Query<EntRoomUser> query = entRoomInfo_EntRoomUserListQuery.forCurrentThread();
        query.setParameter(0, RoomSeq);
        return query.list();
    }

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Own columns come first under alias T and user-info columns follow under T0;
            // loadCurrentDeep depends on that order. The trailing space added below lets callers
            // append "WHERE ..." directly.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getDaoUserInfo().getAllColumns());
            builder.append(" FROM ENT_ROOM_USER T");
            builder.append(" LEFT JOIN ENT_USER_INFO T0 ON T.\"USER_SEQ\"=T0.\"USER_SEQ\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected EntRoomUser loadCurrentDeep(Cursor cursor, boolean lock) {
        EntRoomUser entity = loadCurrent(cursor, 0, lock);
        // The user-info columns start right after this table's six, so offset is 6.
        int offset = getAllColumns().length;

        EntUserInfo entUserInfo = loadCurrentOther(daoSession.getDaoUserInfo(), cursor, offset);
        entity.setEntUserInfo(entUserInfo);

        return entity;    
    }

    public EntRoomUser loadDeep(Long key) {
        // The WHERE clause below is built from the primary-key columns, which requires exactly
        // one.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The Long key is passed as its decimal text, e.g. 42 becomes "42", and compared against
        // the TEXT ROOM_USER_SEQ column.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null; more than one row throws; the cursor is closed on every path.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new EntRoomUser objects. */
    public List<EntRoomUser> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<EntRoomUser> list = new ArrayList<EntRoomUser>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole loop and sized for count entries,
            // which is why loadCurrentDeep is called with lock false.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<EntRoomUser> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<EntRoomUser> queryDeep(String where, String... selectionArgs) {
        // where is appended right after the prefix's trailing space, so it must begin with WHERE
        // or another clause; selectionArgs fill its ? placeholders, and the cursor is always
        // closed.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArgs);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
