/*
 * Maps EntEventInfo objects to rows of the ENT_EVENT_INFO table through greenDAO's AbstractDao,
 * keyed by the text column EVENT_ROOM_SEQ. The Properties ordinals, the CREATE TABLE column order,
 * the bind indexes in bindValues (ordinal plus one) and the cursor offsets in readEntity must all
 * stay aligned. Beyond the plain load path, the deep methods build one SELECT that left-joins the
 * user, room, file and URL-event tables, then cut each result row into the event and its related
 * entities by column counts. The deep path needs the DaoSession passed to the two-argument
 * constructor, because it asks the session for the other DAOs.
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

import kr.co.telvonix.database.entity.EntEventInfo;
import kr.co.telvonix.database.entity.EntFileInfo;
import kr.co.telvonix.database.entity.EntRoomInfo;
import kr.co.telvonix.database.entity.EntUrlEventInfo;
import kr.co.telvonix.database.entity.EntUserInfo;

/** 
 * DAO for table "ENT_EVENT_INFO".
*/
public class DaoEventInfo extends AbstractDao<EntEventInfo, String> {

    public static final String TABLENAME = "ENT_EVENT_INFO";

    /**
     * Properties of entity EntEventInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 carries the primary-key flag; the key is a String, so the database never
         * generates it and an event must arrive with its key already set.
         */
        public final static Property EventRoomSeq = new Property(0, String.class, "EventRoomSeq", true, "EVENT_ROOM_SEQ");
        /**
         * Primitive types mark columns that are NOT NULL in createTable and are read without a
         * null check; the boxed types (Long, Boolean) allow NULL.
         */
        public final static Property EventSeq = new Property(1, long.class, "EventSeq", false, "EVENT_SEQ");
        public final static Property RoomSeq = new Property(2, long.class, "RoomSeq", false, "ROOM_SEQ");
        public final static Property UserSeq = new Property(3, Long.class, "UserSeq", false, "USER_SEQ");
        public final static Property CompanyCode = new Property(4, String.class, "CompanyCode", false, "COMPANY_CODE");
        public final static Property EventType = new Property(5, String.class, "EventType", false, "EVENT_TYPE");
        public final static Property EventMessage = new Property(6, String.class, "EventMessage", false, "EVENT_MESSAGE");
        /**
         * Stored as INTEGER milliseconds through Date.getTime and rebuilt with new Date(long) on
         * read.
         */
        public final static Property EventDate = new Property(7, Date.class, "EventDate", false, "EVENT_DATE");
        public final static Property RoomUserCount = new Property(8, Long.class, "RoomUserCount", false, "ROOM_USER_COUNT");
        /**
         * Boolean flags are stored as 1 or 0; a null Boolean leaves the column NULL.
         */
        public final static Property EventNotiYN = new Property(9, Boolean.class, "EventNotiYN", false, "EVENT_NOTI_YN");
        public final static Property ActiveYN = new Property(10, Boolean.class, "ActiveYN", false, "ACTIVE_YN");
        public final static Property AddMessage = new Property(11, String.class, "AddMessage", false, "ADD_MESSAGE");
        public final static Property HideYN = new Property(12, boolean.class, "HideYN", false, "HIDE_YN");
        /**
         * Holds the linked file's ATT_SEQ rather than a value of the event itself; bindValues
         * fills it from the attached EntFileInfo, and readEntity does not read it back.
         */
        public final static Property EntFileInfo = new Property(13, Long.class, "entFileInfo", false, "ENT_FILE_INFO");
    };

    /**
     * Set only by the two-argument constructor; attachEntity and every deep-loading method read
     * it, so with the one-argument constructor it stays null.
     */
    private DaoSession daoSession;


    public DaoEventInfo(DaoConfig config) {
        super(config);
    }
    
    public DaoEventInfo(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of throwing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ENT_EVENT_INFO\" (" +
                "\"EVENT_ROOM_SEQ\" TEXT PRIMARY KEY NOT NULL ," + // 0: EventRoomSeq
                "\"EVENT_SEQ\" INTEGER NOT NULL ," + // 1: EventSeq
                "\"ROOM_SEQ\" INTEGER NOT NULL ," + // 2: RoomSeq
                "\"USER_SEQ\" INTEGER," + // 3: UserSeq
                "\"COMPANY_CODE\" TEXT," + // 4: CompanyCode
                "\"EVENT_TYPE\" TEXT," + // 5: EventType
                "\"EVENT_MESSAGE\" TEXT," + // 6: EventMessage
                "\"EVENT_DATE\" INTEGER," + // 7: EventDate
                "\"ROOM_USER_COUNT\" INTEGER," + // 8: RoomUserCount
                "\"EVENT_NOTI_YN\" INTEGER," + // 9: EventNotiYN
                "\"ACTIVE_YN\" INTEGER," + // 10: ActiveYN
                "\"ADD_MESSAGE\" TEXT," + // 11: AddMessage
                "\"HIDE_YN\" INTEGER NOT NULL ," + // 12: HideYN
                "\"ENT_FILE_INFO\" INTEGER);"); // 13: entFileInfo
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ENT_EVENT_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, EntEventInfo entity) {
        // The statement is reused, so clearing first makes any parameter not bound below go to
        // SQLite as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        String EventRoomSeq = entity.getEventRoomSeq();
        if (EventRoomSeq != null) {
            // A null key leaves parameter 1 NULL, which the NOT NULL primary key rejects on
            // insert.
            stmt.bindString(1, EventRoomSeq);
        }
        // Parameter index is the Properties ordinal plus one: EventSeq is ordinal 1, so it binds
        // at index 2.
        stmt.bindLong(2, entity.getEventSeq());
        stmt.bindLong(3, entity.getRoomSeq());
 
        Long UserSeq = entity.getUserSeq();
        if (UserSeq != null) {
            stmt.bindLong(4, UserSeq);
        }
 
        String CompanyCode = entity.getCompanyCode();
        if (CompanyCode != null) {
            stmt.bindString(5, CompanyCode);
        }
 
        String EventType = entity.getEventType();
        if (EventType != null) {
            stmt.bindString(6, EventType);
        }
 
        String EventMessage = entity.getEventMessage();
        if (EventMessage != null) {
            stmt.bindString(7, EventMessage);
        }
 
        Date EventDate = entity.getEventDate();
        if (EventDate != null) {
            stmt.bindLong(8, EventDate.getTime());
        }
 
        Long RoomUserCount = entity.getRoomUserCount();
        if (RoomUserCount != null) {
            stmt.bindLong(9, RoomUserCount);
        }
 
        Boolean EventNotiYN = entity.getEventNotiYN();
        if (EventNotiYN != null) {
            // true binds 1 and false binds 0, matching the getShort(...) != 0 read in readEntity.
            stmt.bindLong(10, EventNotiYN ? 1l: 0l);
        }
 
        Boolean ActiveYN = entity.getActiveYN();
        if (ActiveYN != null) {
            stmt.bindLong(11, ActiveYN ? 1l: 0l);
        }
 
        String AddMessage = entity.getAddMessage();
        if (AddMessage != null) {
            stmt.bindString(12, AddMessage);
        }
        // HideYN is primitive, so it is always bound, as its NOT NULL column requires.
        stmt.bindLong(13, entity.getHideYN() ? 1L: 0L);
 
        // The linked file's ATT_SEQ, which getSelectDeep joins on.
        EntFileInfo entFileInfo = entity.peakEntFileInfo();
        // Both checks must pass; a file that is not attached, or one without an ATT_SEQ yet,
        // leaves the column NULL, and the deep load then finds no file for this event.
        if (entFileInfo != null && entFileInfo.getAttSEQ() != null) {
            stmt.bindLong(14, entFileInfo.getAttSEQ());
        }
    }

    @Override
    protected void attachEntity(EntEventInfo entity) {
        // The base class registers the entity first; then the entity receives this DAO's session.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override    
    public String readKey(Cursor cursor, int offset) {
        // The key is column 0 of the row, hence offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public EntEventInfo readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow column order 0 to 12; column 13 is not passed here.
        EntEventInfo entity = new EntEventInfo(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // EventRoomSeq
            cursor.getLong(offset + 1), // EventSeq
            cursor.getLong(offset + 2), // RoomSeq
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // UserSeq
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // CompanyCode
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // EventType
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // EventMessage
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // EventDate
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // RoomUserCount
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // EventNotiYN
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // ActiveYN
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // AddMessage
            cursor.getShort(offset + 12) != 0 // HideYN
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EntEventInfo entity, int offset) {
        // Same mapping as the constructing overload, but it refills an existing entity in place,
        // so the two must change together.
        entity.setEventRoomSeq(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setEventSeq(cursor.getLong(offset + 1));
        entity.setRoomSeq(cursor.getLong(offset + 2));
        entity.setUserSeq(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setCompanyCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEventType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEventMessage(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setEventDate(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
        entity.setRoomUserCount(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setEventNotiYN(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setActiveYN(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setAddMessage(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setHideYN(cursor.getShort(offset + 12) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(EntEventInfo entity, long rowId) {
        // The text key comes from the caller, so the SQLite rowId is ignored and the key stays as
        // it was before the insert.
        return entity.getEventRoomSeq();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(EntEventInfo entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getEventRoomSeq();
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
     * Query text built on first use by getSelectDeep and reused by every later deep query.
     */
    private String selectDeep;
    
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // The SELECT lists columns in the order event (T), user (T0), room (T1), file (T2),
            // URL event (T3); loadCurrentDeep reads the cursor in exactly this order, so both must
            // change together.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getDaoUserInfo().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getDaoRoomInfo().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getDaoFileInfo().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T3", daoSession.getDaoUrlEventInfo().getAllColumns());
            // LEFT JOIN keeps an event row even when no related row exists; the missing side's
            // columns come back NULL.
            builder.append(" FROM ENT_EVENT_INFO T");
            builder.append(" LEFT JOIN ENT_USER_INFO T0 ON T.\"USER_SEQ\"=T0.\"USER_SEQ\"");
            builder.append(" LEFT JOIN ENT_ROOM_INFO T1 ON T.\"ROOM_SEQ\"=T1.\"ROOM_SEQ\"");
            builder.append(" LEFT JOIN ENT_FILE_INFO T2 ON T.\"ENT_FILE_INFO\"=T2.\"ATT_SEQ\"");
            // If several URL-event rows share the event's EVENT_ROOM_SEQ, this join returns one
            // row per match.
            builder.append(" LEFT JOIN ENT_URL_EVENT_INFO T3 ON T.\"EVENT_ROOM_SEQ\"=T3.\"EVENT_ROOM_SEQ\"");
            // The trailing space lets callers append a WHERE clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected EntEventInfo loadCurrentDeep(Cursor cursor, boolean lock) {
        // Event columns start at cursor index 0 and span getAllColumns().length columns; with the
        // 14 columns in Properties, the user block starts at index 14.
        EntEventInfo entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        EntUserInfo entUserInfo = loadCurrentOther(daoSession.getDaoUserInfo(), cursor, offset);
        entity.setEntUserInfo(entUserInfo);
        // Each offset grows by the previous DAO's column count, so the room block starts at 14
        // plus the user column count.
        offset += daoSession.getDaoUserInfo().getAllColumns().length;

        EntRoomInfo entRoomInfo = loadCurrentOther(daoSession.getDaoRoomInfo(), cursor, offset);
        // Unlike the other relations, a null room does not overwrite whatever room the entity
        // already holds.
        if (entRoomInfo != null) {
            entity.setEntRoomInfo(entRoomInfo);
        }
        offset += daoSession.getDaoRoomInfo().getAllColumns().length;

        EntFileInfo entFileInfo = loadCurrentOther(daoSession.getDaoFileInfo(), cursor, offset);
        entity.setEntFileInfo(entFileInfo);
        offset += daoSession.getDaoFileInfo().getAllColumns().length;

        EntUrlEventInfo entUrlEventInfo = loadCurrentOther(daoSession.getDaoUrlEventInfo(), cursor, offset);
        entity.setEntUrlEventInfo(entUrlEventInfo);

        return entity;    
    }

    public EntEventInfo loadDeep(Long key) {
        // Throws unless the entity has exactly one primary-key column.
        assertSinglePk();
        // A null key returns null without running a query.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends T."EVENT_ROOM_SEQ"=? for the single key column; the key's string form fills the
        // placeholder, so key 42 binds "42".
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null; more than one row, for example from several URL-event matches,
            // throws.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because this single load does not run inside an already locked identity
            // scope.
            return loadCurrentDeep(cursor, true);
        } finally {
            // Closing in finally releases the cursor on both the return path and the throw path.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new EntEventInfo objects. */
    public List<EntEventInfo> loadAllDeepFromCursor(Cursor cursor) {
        // The count sizes the list and is used to reserve room in the identity scope up front.
        int count = cursor.getCount();
        List<EntEventInfo> list = new ArrayList<EntEventInfo>(count);
        
        // An empty cursor returns an empty list and never takes the lock.
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The scope stays locked across the whole loop, which is why each row is loaded
                // with lock false.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally keeps an exception partway through the rows from leaving
                // the scope locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<EntEventInfo> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            // Owns the cursor: it is closed after the rows are read, even if reading throws.
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<EntEventInfo> queryDeep(String where, String... selectionArg) {
        // where is appended unchanged after the trailing space, so it must carry its own WHERE
        // keyword and qualify event columns with the alias T; selectionArg fills its ?
        // placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 

}
