/*
 * Maps EntRoomInfo objects to and from rows of the ENT_ROOM_INFO table through greenDAO's
 * AbstractDao, which calls bindValues to write and readEntity to read. Every column keeps one
 * position that createTable, bindValues (as position plus one) and the readers (as cursor offset
 * plus position) must all agree on. Deep loading builds one SELECT that LEFT JOINs
 * ENT_COMPANY_INFO on COMPANY_CODE and reads the room columns and then the company columns from
 * the same cursor row. The deep methods and attachEntity depend on the session kept by the
 * two-argument constructor.
 */
package kr.co.telvonix.database.DataAccessObject;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kr.co.telvonix.database.entity.EntRoomInfo;

/**
 * DAO for table "ENT_ROOM_INFO".
 */
public class DaoRoomInfo extends AbstractDao<EntRoomInfo, Long> {

    /**
     * The SQL strings below spell the table name out literally rather than using this constant, so
     * a rename must change them as well.
     */
    public static final String TABLENAME = "ENT_ROOM_INFO";

    /**
     * Properties of entity EntRoomInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position and must match the order in createTable,
         * bindValues and readEntity; the true flag marks RoomSeq as the primary key.
         */
        public final static Property RoomSeq = new Property(0, Long.class, "RoomSeq", true, "ROOM_SEQ");
        public final static Property CompanyCode = new Property(1, String.class, "CompanyCode", false, "COMPANY_CODE");
        public final static Property RoomName = new Property(2, String.class, "RoomName", false, "ROOM_NAME");
        public final static Property RoomType = new Property(3, String.class, "RoomType", false, "ROOM_TYPE");
        public final static Property RoomUserCount = new Property(4, Integer.class, "RoomUserCount", false, "ROOM_USER_COUNT");
        public final static Property RoomUnReadCount = new Property(5, Integer.class, "RoomUnReadCount", false, "ROOM_UN_READ_COUNT");
        public final static Property EventSeq = new Property(6, Long.class, "EventSeq", false, "EVENT_SEQ");
        public final static Property LastEventType = new Property(7, String.class, "LastEventType", false, "LAST_EVENT_TYPE");
        public final static Property LastEventMessage = new Property(8, String.class, "LastEventMessage", false, "LAST_EVENT_MESSAGE");
        /**
         * Date properties are stored as INTEGER milliseconds since the epoch.
         */
        public final static Property LastEventDate = new Property(9, java.util.Date.class, "LastEventDate", false, "LAST_EVENT_DATE");
        /**
         * Boolean properties are stored as INTEGER 1 or 0, with NULL kept for an unset value.
         */
        public final static Property NoticeYN = new Property(10, Boolean.class, "NoticeYN", false, "NOTICE_YN");
        public final static Property ActiveYN = new Property(11, Boolean.class, "ActiveYN", false, "ACTIVE_YN");
        public final static Property FavoriteYN = new Property(12, Boolean.class, "FavoriteYN", false, "FAVORITE_YN");
        public final static Property SyncTime = new Property(13, java.util.Date.class, "SyncTime", false, "SYNC_TIME");
        public final static Property RoomCreator = new Property(14, Long.class, "RoomCreator", false, "ROOM_CREATOR");
        public final static Property LocalSyncTime = new Property(15, java.util.Date.class, "LocalSyncTime", false, "LOCAL_SYNC_TIME");
        public final static Property FirstEventSeq = new Property(16, Long.class, "FirstEventSeq", false, "FIRST_EVENT_SEQ");
    };

    /**
     * The deep SELECT text, built on first use by getSelectDeep and reused afterwards.
     */
    private String selectDeep;
    /**
     * Stays null when the one-argument constructor is used, so deep loading and attachEntity need
     * the two-argument constructor.
     */
    private DaoSession daoSession;


    public DaoRoomInfo(DaoConfig config) {
        super(config);
    }
    
    public DaoRoomInfo(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same IF NOT EXISTS choice is applied to both the table and its index.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite an INTEGER PRIMARY KEY column is the rowid, so inserting with a null ROOM_SEQ
        // gets a generated value that updateKeyAfterInsert copies back into the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"ENT_ROOM_INFO\" (" + //
                "\"ROOM_SEQ\" INTEGER PRIMARY KEY ," + // 0: RoomSeq
                "\"COMPANY_CODE\" TEXT," + // 1: CompanyCode
                "\"ROOM_NAME\" TEXT," + // 2: RoomName
                "\"ROOM_TYPE\" TEXT," + // 3: RoomType
                "\"ROOM_USER_COUNT\" INTEGER," + // 4: RoomUserCount
                "\"ROOM_UN_READ_COUNT\" INTEGER," + // 5: RoomUnReadCount
                "\"EVENT_SEQ\" INTEGER," + // 6: EventSeq
                "\"LAST_EVENT_TYPE\" TEXT," + // 7: LastEventType
                "\"LAST_EVENT_MESSAGE\" TEXT," + // 8: LastEventMessage
                "\"LAST_EVENT_DATE\" INTEGER," + // 9: LastEventDate
                "\"NOTICE_YN\" INTEGER," + // 10: NoticeYN
                "\"ACTIVE_YN\" INTEGER," + // 11: ActiveYN
                "\"FAVORITE_YN\" INTEGER," + // 12: FavoriteYN
                "\"SYNC_TIME\" INTEGER," + // 13: SyncTime
                "\"ROOM_CREATOR\" INTEGER," + // 14: RoomCreator
                "\"LOCAL_SYNC_TIME\" INTEGER," + // 15: LocalSyncTime
                "\"FIRST_EVENT_SEQ\" INTEGER);"); // 16: FirstEventSeq
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_ENT_ROOM_INFO_ROOM_SEQ ON ENT_ROOM_INFO" +
                " (\"ROOM_SEQ\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ENT_ROOM_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, EntRoomInfo entity) {
        // The statement is reused between entities and null fields are skipped below, so without
        // clearing, a skipped parameter would keep the previous entity's value; after clearing, it
        // binds as NULL.
        stmt.clearBindings();
 
        // SQLite parameters are 1-based, so each index is the property position plus one: RoomSeq
        // at position 0 binds to 1, FirstEventSeq at 16 binds to 17.
        Long RoomSeq = entity.getRoomSeq();
        if (RoomSeq != null) {
            stmt.bindLong(1, RoomSeq);
        }
 
        String CompanyCode = entity.getCompanyCode();
        if (CompanyCode != null) {
            stmt.bindString(2, CompanyCode);
        }
 
        String RoomName = entity.getRoomName();
        if (RoomName != null) {
            stmt.bindString(3, RoomName);
        }
 
        String RoomType = entity.getRoomType();
        if (RoomType != null) {
            stmt.bindString(4, RoomType);
        }
 
        Integer RoomUserCount = entity.getRoomUserCount();
        if (RoomUserCount != null) {
            // The Integer is widened to long; readEntity narrows it back with getInt.
            stmt.bindLong(5, RoomUserCount);
        }
 
        Integer RoomUnReadCount = entity.getRoomUnReadCount();
        if (RoomUnReadCount != null) {
            stmt.bindLong(6, RoomUnReadCount);
        }
 
        Long EventSeq = entity.getEventSeq();
        if (EventSeq != null) {
            stmt.bindLong(7, EventSeq);
        }
 
        String LastEventType = entity.getLastEventType();
        if (LastEventType != null) {
            stmt.bindString(8, LastEventType);
        }
 
        String LastEventMessage = entity.getLastEventMessage();
        if (LastEventMessage != null) {
            stmt.bindString(9, LastEventMessage);
        }
 
        java.util.Date LastEventDate = entity.getLastEventDate();
        if (LastEventDate != null) {
            // Stored as getTime(), so a Date 1000 ms after the epoch is written as 1000 and
            // readEntity rebuilds it with new Date(1000).
            stmt.bindLong(10, LastEventDate.getTime());
        }
 
        Boolean NoticeYN = entity.getNoticeYN();
        if (NoticeYN != null) {
            // true binds 1 and false binds 0, while null leaves the parameter unbound, so all
            // three states survive a round trip.
            stmt.bindLong(11, NoticeYN ? 1L: 0L);
        }
 
        Boolean ActiveYN = entity.getActiveYN();
        if (ActiveYN != null) {
            stmt.bindLong(12, ActiveYN ? 1L: 0L);
        }
 
        Boolean FavoriteYN = entity.getFavoriteYN();
        if (FavoriteYN != null) {
            stmt.bindLong(13, FavoriteYN ? 1L: 0L);
        }
 
        java.util.Date SyncTime = entity.getSyncTime();
        if (SyncTime != null) {
            stmt.bindLong(14, SyncTime.getTime());
        }
 
        Long RoomCreator = entity.getRoomCreator();
        if (RoomCreator != null) {
            stmt.bindLong(15, RoomCreator);
        }
 
        java.util.Date LocalSyncTime = entity.getLocalSyncTime();
        if (LocalSyncTime != null) {
            stmt.bindLong(16, LocalSyncTime.getTime());
        }
 
        Long FirstEventSeq = entity.getFirstEventSeq();
        if (FirstEventSeq != null) {
            stmt.bindLong(17, FirstEventSeq);
        }
    }

    @Override
    protected void attachEntity(EntRoomInfo entity) {
        // After the base class attaches the entity, this hands it the session kept by this DAO.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first room column, read relative to offset so it also works when room
        // columns do not start at 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public EntRoomInfo readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the property positions; each NULL column becomes null, and
        // a boolean column counts as true for any nonzero value.
        EntRoomInfo entity = new EntRoomInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // RoomSeq
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // CompanyCode
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // RoomName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // RoomType
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // RoomUserCount
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // RoomUnReadCount
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // EventSeq
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // LastEventType
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // LastEventMessage
            cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)), // LastEventDate
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // NoticeYN
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // ActiveYN
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // FavoriteYN
            cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)), // SyncTime
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // RoomCreator
            cursor.isNull(offset + 15) ? null : new java.util.Date(cursor.getLong(offset + 15)), // LocalSyncTime
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16) // FirstEventSeq
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EntRoomInfo entity, int offset) {
        // Refreshes an existing instance in place with the same column mapping as the
        // constructor-based reader above.
        entity.setRoomSeq(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCompanyCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRoomName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRoomType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRoomUserCount(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setRoomUnReadCount(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setEventSeq(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setLastEventType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLastEventMessage(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLastEventDate(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        entity.setNoticeYN(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setActiveYN(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setFavoriteYN(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setSyncTime(cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)));
        entity.setRoomCreator(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setLocalSyncTime(cursor.isNull(offset + 15) ? null : new java.util.Date(cursor.getLong(offset + 15)));
        entity.setFirstEventSeq(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(EntRoomInfo entity, long rowId) {
        // Because ROOM_SEQ is the rowid, the row id returned by the insert is the key actually
        // stored.
        entity.setRoomSeq(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(EntRoomInfo entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getRoomSeq();
        } else {
            return null;
        }
    }

    protected String getSelectDeep() {
        if (selectDeep == null) {
            // Produces "SELECT <T columns>,<T0 columns> FROM ENT_ROOM_INFO T LEFT JOIN
            // ENT_COMPANY_INFO T0 ON ..." so the room columns always come first in the cursor, as
            // loadCurrentDeep expects.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getDaoCompanyInfo().getAllColumns());
            builder.append(" FROM ENT_ROOM_INFO T");
            // A LEFT JOIN keeps rooms that have no matching company row; their company columns
            // come back as NULL.
            builder.append(" LEFT JOIN ENT_COMPANY_INFO T0 ON T.\"COMPANY_CODE\"=T0.\"COMPANY_CODE\"");
            // The trailing space lets loadDeep and queryDeep append a WHERE clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected EntRoomInfo loadCurrentDeep(Cursor cursor, boolean lock) {
        // Room columns are read from cursor index 0; with the 17 room columns, the company columns
        // start at index 17, which is the offset computed next.
        EntRoomInfo entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        entity.setEntCompanyInfo(loadCurrentOther(daoSession.getDaoCompanyInfo(), cursor, offset));

        return entity;    
    }

    public EntRoomInfo loadDeep(Long key) {
        // Deep loading by key supports only a single primary-key column.
        assertSinglePk();
        // A null key returns null without running a query.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends T."ROOM_SEQ"=? so that the key is passed as a bound string argument rather than
        // written into the SQL.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row yields null; more than one row, which the join gives if several company rows
            // match the same code, throws with the row count.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because a single load does not hold the identity scope lock itself.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the exception above.
            cursor.close();
        }
    }

    /**
     * Does not close the cursor; the caller owns it, while loadDeepAllAndCloseCursor closes it.
     */
    public List<EntRoomInfo> loadAllDeepFromCursor(Cursor cursor) {
        // The count presizes the list and reserves room in the identity scope.
        int count = cursor.getCount();
        List<EntRoomInfo> list = new ArrayList<EntRoomInfo>(count);
        
        // An empty cursor returns an empty list without taking the identity scope lock.
        if (cursor.moveToFirst()) {
            // The lock is held across the whole loop, which is why each row loads with lock set to
            // false.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally keeps a failing row from leaving the identity scope locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<EntRoomInfo> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<EntRoomInfo> queryDeep(String where, String... selectionArg) {
        // The where text is appended right after the join, so it must begin with WHERE or another
        // clause and should qualify columns with T or T0, because COMPANY_CODE occurs in both
        // tables; for example "WHERE T.\"ROOM_TYPE\"=?" with one argument.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class run updates for this entity type.
        return true;
    }


}
