/*
 * Maps EntUnSendInfo objects to rows of ENT_UN_SEND_INFO, keyed by the text column SEND_ROOM_SEQ.
 * Each row carries a send sequence, a room, an optional user, event type, message and date, and a
 * file upload flag with a local file path. bindValues turns the Date into epoch milliseconds and
 * the Boolean into 1 or 0, and the readEntity methods reverse both. A value written and read back
 * therefore keeps its millisecond time and its true, false or null flag. Column positions are
 * fixed by the Properties ordinals and must agree across createTable, bindValues and both
 * readEntity methods.
 */
package kr.co.telvonix.database.DataAccessObject;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import kr.co.telvonix.database.entity.EntUnSendInfo;

/** DAO for table "ENT_UN_SEND_INFO". */
public class DaoUnSendInfo extends AbstractDao<EntUnSendInfo, String> {

    public static final String TABLENAME = "ENT_UN_SEND_INFO";

    /**
     * Properties of entity EntUnSendInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal is the column position: readEntity reads at offset plus ordinal and
         * bindValues binds at ordinal plus one; true marks the primary key.
         */
        public final static Property SendRoomSeq = new Property(0, String.class, "SendRoomSeq", true, "SEND_ROOM_SEQ");
        /**
         * The property is named SEND_SEQ but its column is SEND__SEQ with two underscores, so raw
         * SQL must use the column name, while QueryBuilder code can use this Property.
         */
        public final static Property SEND_SEQ = new Property(1, long.class, "SEND_SEQ", false, "SEND__SEQ");
        public final static Property RoomSeq = new Property(2, long.class, "RoomSeq", false, "ROOM_SEQ");
        public final static Property UserSeq = new Property(3, Long.class, "UserSeq", false, "USER_SEQ");
        public final static Property EventType = new Property(4, String.class, "EventType", false, "EVENT_TYPE");
        public final static Property EventMessage = new Property(5, String.class, "EventMessage", false, "EVENT_MESSAGE");
        /**
         * Dates live in an INTEGER column as milliseconds since the epoch.
         */
        public final static Property EventDate = new Property(6, java.util.Date.class, "EventDate", false, "EVENT_DATE");
        /**
         * The Boolean wrapper gives the flag three states: true, false and NULL.
         */
        public final static Property fileUploadYN = new Property(7, Boolean.class, "fileUploadYN", false, "FILE_UPLOAD_YN");
        public final static Property fileLocalPath = new Property(8, String.class, "fileLocalPath", false, "FILE_LOCAL_PATH");
    };

    /**
     * Stays null when the one-argument constructor is used, so attached entities then receive a
     * null session.
     */
    private DaoSession daoSession;

    public DaoUnSendInfo(DaoConfig config) {
        super(config);
    }

    public DaoUnSendInfo(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SEND__SEQ and ROOM_SEQ are NOT NULL, in step with their primitive long fields, while
        // USER_SEQ and all other non-key columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"ENT_UN_SEND_INFO\" (" + //
                "\"SEND_ROOM_SEQ\" TEXT PRIMARY KEY NOT NULL ," + // 0: SendRoomSeq
                "\"SEND__SEQ\" INTEGER NOT NULL ," + // 1: SEND_SEQ
                "\"ROOM_SEQ\" INTEGER NOT NULL ," + // 2: RoomSeq
                "\"USER_SEQ\" INTEGER," + // 3: UserSeq
                "\"EVENT_TYPE\" TEXT," + // 4: EventType
                "\"EVENT_MESSAGE\" TEXT," + // 5: EventMessage
                "\"EVENT_DATE\" INTEGER," + // 6: EventDate
                "\"FILE_UPLOAD_YN\" INTEGER," + // 7: fileUploadYN
                "\"FILE_LOCAL_PATH\" TEXT);"); // 8: fileLocalPath
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ENT_UN_SEND_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, EntUnSendInfo entity) {
        // Statements are reused, so clearing makes each skipped null field bind NULL instead of
        // the previous entity's value.
        stmt.clearBindings();
 
        String SendRoomSeq = entity.getSendRoomSeq();
        if (SendRoomSeq != null) {
            // A null key leaves parameter 1 NULL, which the PRIMARY KEY NOT NULL column rejects,
            // so the key must be set before insert.
            stmt.bindString(1, SendRoomSeq);
        }
 
        // Both primitive values are bound without a null check, so a value of 0 is stored as 0,
        // not NULL.
        stmt.bindLong(2, entity.getSEND_SEQ());
 
        stmt.bindLong(3, entity.getRoomSeq());
 
        Long UserSeq = entity.getUserSeq();
        if (UserSeq != null) {
            // A null UserSeq leaves parameter 4 NULL, unlike the two primitive sequences above.
            stmt.bindLong(4, UserSeq);
        }
 
        String EventType = entity.getEventType();
        if (EventType != null) {
            stmt.bindString(5, EventType);
        }
 
        String EventMessage = entity.getEventMessage();
        if (EventMessage != null) {
            stmt.bindString(6, EventMessage);
        }
 
        java.util.Date EventDate = entity.getEventDate();
        if (EventDate != null) {
            // getTime gives milliseconds since the epoch, so a Date one second after the epoch
            // binds 1000.
            stmt.bindLong(7, EventDate.getTime());
        }
 
        Boolean fileUploadYN = entity.getFileUploadYN();
        if (fileUploadYN != null) {
            // true binds 1 and false binds 0, while null leaves the column NULL.
            stmt.bindLong(8, fileUploadYN ? 1L: 0L);
        }
 
        String fileLocalPath = entity.getFileLocalPath();
        if (fileLocalPath != null) {
            stmt.bindString(9, fileLocalPath);
        }
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(EntUnSendInfo entity) {
        super.attachEntity(entity);
        // After the base class registers the entity, it receives this DAO's session.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is column 0 of the section starting at offset, so a caller reading this table
        // after other columns passes their count as offset.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public EntUnSendInfo readEntity(Cursor cursor, int offset) {
        // EVENT_DATE is rebuilt with new Date from the stored milliseconds, so 1000 reads back as
        // one second after the epoch, and FILE_UPLOAD_YN reads true for any nonzero value.
        EntUnSendInfo entity = new EntUnSendInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // SendRoomSeq
            cursor.getLong(offset + 1), // SEND_SEQ
            cursor.getLong(offset + 2), // RoomSeq
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // UserSeq
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // EventType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // EventMessage
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // EventDate
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // fileUploadYN
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // fileLocalPath
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EntUnSendInfo entity, int offset) {
        // Overwrites every field of an existing instance, the key included, with the same
        // conversions as the constructor path.
        entity.setSendRoomSeq(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSEND_SEQ(cursor.getLong(offset + 1));
        entity.setRoomSeq(cursor.getLong(offset + 2));
        entity.setUserSeq(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setEventType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEventMessage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEventDate(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setFileUploadYN(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setFileLocalPath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(EntUnSendInfo entity, long rowId) {
        // The text key is not the SQLite rowId, so rowId is ignored and the entity's key returned.
        return entity.getSendRoomSeq();
    }

    /** @inheritdoc */
    @Override
    public String getKey(EntUnSendInfo entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getSendRoomSeq();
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
