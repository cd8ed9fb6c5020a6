/*
 * Maps EntFileInfo objects to the ENT_FILE_INFO table through greenDAO's AbstractDao, keyed by the
 * nullable INTEGER column ATT_SEQ. On insert, bindValues binds each non-null field at its
 * Properties ordinal plus one, SQLite fills a missing ATT_SEQ, and updateKeyAfterInsert writes the
 * generated value back into the entity. Reading goes the other way: readKey and both readEntity
 * overloads take columns from a cursor starting at a given offset, so a file can also be read from
 * the middle of a wider joined row. Every column except the key is TEXT.
 */
package kr.co.telvonix.database.DataAccessObject;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import kr.co.telvonix.database.entity.EntFileInfo;

/** 
 * DAO for table "ENT_FILE_INFO".
*/
public class DaoFileInfo extends AbstractDao<EntFileInfo, Long> {

    public static final String TABLENAME = "ENT_FILE_INFO";

    /**
     * Properties of entity EntFileInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * EventRoomSeq is ordinal 0 but not the key; the key is AttSEQ at ordinal 1, so key reads
         * use offset + 1.
         */
        public final static Property EventRoomSeq = new Property(0, String.class, "EventRoomSeq", false, "EVENT_ROOM_SEQ");
        /**
         * A boxed Long lets an entity be inserted before it has a key.
         */
        public final static Property AttSEQ = new Property(1, Long.class, "AttSEQ", true, "ATT_SEQ");
        /**
         * The remaining fields are all Strings, including AttSize, ImageWidth, ImageHeight and
         * Duration; they are stored as TEXT and read back unchanged.
         */
        public final static Property AttSize = new Property(2, String.class, "AttSize", false, "ATT_SIZE");
        public final static Property FileName = new Property(3, String.class, "FileName", false, "FILE_NAME");
        public final static Property RoomID = new Property(4, String.class, "RoomID", false, "ROOM_ID");
        public final static Property FileExt = new Property(5, String.class, "FileExt", false, "FILE_EXT");
        public final static Property ThumbURL = new Property(6, String.class, "ThumbURL", false, "THUMB_URL");
        public final static Property VideoURL = new Property(7, String.class, "VideoURL", false, "VIDEO_URL");
        public final static Property ImageWidth = new Property(8, String.class, "ImageWidth", false, "IMAGE_WIDTH");
        public final static Property ImageHeight = new Property(9, String.class, "ImageHeight", false, "IMAGE_HEIGHT");
        public final static Property Chat = new Property(10, String.class, "chat", false, "CHAT");
        public final static Property Duration = new Property(11, String.class, "Duration", false, "DURATION");
        public final static Property StatusCode = new Property(12, String.class, "StatusCode", false, "STATUS_CODE");
        public final static Property ErrorMesage = new Property(13, String.class, "ErrorMesage", false, "ERROR_MESAGE");
    };

    /**
     * Set only by the two-argument constructor; attachEntity passes it to each entity.
     */
    private DaoSession daoSession;


    public DaoFileInfo(DaoConfig config) {
        super(config);
    }
    
    public DaoFileInfo(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix is used for the table and for its index, so with ifNotExists true a
        // repeated call throws on neither.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ENT_FILE_INFO\" (" +
                "\"EVENT_ROOM_SEQ\" TEXT UNIQUE ," + // 0: EventRoomSeq
                "\"ATT_SEQ\" INTEGER PRIMARY KEY ," + // 1: AttSEQ
                "\"ATT_SIZE\" TEXT," + // 2: AttSize
                "\"FILE_NAME\" TEXT," + // 3: FileName
                "\"ROOM_ID\" TEXT," + // 4: RoomID
                "\"FILE_EXT\" TEXT," + // 5: FileExt
                "\"THUMB_URL\" TEXT," + // 6: ThumbURL
                "\"VIDEO_URL\" TEXT," + // 7: VideoURL
                "\"IMAGE_WIDTH\" TEXT," + // 8: ImageWidth
                "\"IMAGE_HEIGHT\" TEXT," + // 9: ImageHeight
                "\"CHAT\" TEXT," + // 10: chat
                "\"DURATION\" TEXT," + // 11: Duration
                "\"STATUS_CODE\" TEXT," + // 12: StatusCode
                "\"ERROR_MESAGE\" TEXT);"); // 13: ErrorMesage
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_ENT_FILE_INFO_ATT_SEQ" +
                " ON ENT_FILE_INFO" +
                " (\"ATT_SEQ\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist throws; in SQLite, dropping
        // the table also removes its index.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ENT_FILE_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, EntFileInfo entity) {
        // Cleared so that parameters for null fields below become NULL instead of keeping values
        // from the previous entity.
        stmt.clearBindings();
 
        String EventRoomSeq = entity.getEventRoomSeq();
        if (EventRoomSeq != null) {
            // EventRoomSeq binds at index 1 because its ordinal is 0.
            stmt.bindString(1, EventRoomSeq);
        }
 
        Long AttSEQ = entity.getAttSEQ();
        if (AttSEQ != null) {
            // If AttSEQ is null, parameter 2 stays NULL and SQLite generates the key; an explicit
            // value is stored as the key itself.
            stmt.bindLong(2, AttSEQ);
        }
 
        String AttSize = entity.getAttSize();
        if (AttSize != null) {
            stmt.bindString(3, AttSize);
        }
 
        String FileName = entity.getFileName();
        if (FileName != null) {
            stmt.bindString(4, FileName);
        }
 
        String RoomID = entity.getRoomID();
        if (RoomID != null) {
            stmt.bindString(5, RoomID);
        }
 
        String FileExt = entity.getFileExt();
        if (FileExt != null) {
            stmt.bindString(6, FileExt);
        }
 
        String ThumbURL = entity.getThumbURL();
        if (ThumbURL != null) {
            stmt.bindString(7, ThumbURL);
        }
 
        String VideoURL = entity.getVideoURL();
        if (VideoURL != null) {
            stmt.bindString(8, VideoURL);
        }
 
        String ImageWidth = entity.getImageWidth();
        if (ImageWidth != null) {
            stmt.bindString(9, ImageWidth);
        }
 
        String ImageHeight = entity.getImageHeight();
        if (ImageHeight != null) {
            stmt.bindString(10, ImageHeight);
        }
 
        String chat = entity.getChat();
        if (chat != null) {
            stmt.bindString(11, chat);
        }
 
        String Duration = entity.getDuration();
        if (Duration != null) {
            stmt.bindString(12, Duration);
        }
 
        String StatusCode = entity.getStatusCode();
        if (StatusCode != null) {
            stmt.bindString(13, StatusCode);
        }
 
        String ErrorMesage = entity.getErrorMesage();
        if (ErrorMesage != null) {
            stmt.bindString(14, ErrorMesage);
        }
    }

    @Override
    protected void attachEntity(EntFileInfo entity) {
        super.attachEntity(entity);
        // The base class registers the entity first; then the entity receives this DAO's session.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override    
    public Long readKey(Cursor cursor, int offset) {
        // The key lives in column 1, not 0: at offset 0 this reads cursor index 1, and in a joined
        // row at offset 30 it reads index 31.
        return cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public EntFileInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow column order 0 to 13; every column is nullable, so each one is
        // null-checked.
        EntFileInfo entity = new EntFileInfo(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // EventRoomSeq
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // AttSEQ
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // AttSize
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // FileName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // RoomID
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // FileExt
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // ThumbURL
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // VideoURL
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // ImageWidth
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // ImageHeight
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // chat
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // Duration
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // StatusCode
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // ErrorMesage
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EntFileInfo entity, int offset) {
        // Refills an existing entity in place with the same mapping, so it must change in step
        // with the constructor call above.
        entity.setEventRoomSeq(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAttSEQ(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setAttSize(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFileName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRoomID(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFileExt(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setThumbURL(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setVideoURL(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setImageWidth(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setImageHeight(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setChat(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDuration(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setStatusCode(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setErrorMesage(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(EntFileInfo entity, long rowId) {
        // Example: a file inserted with AttSEQ null gets rowid 7 from SQLite, this sets AttSEQ to
        // 7, and 7 is returned as the key. With an explicit AttSEQ the rowId equals it, because
        // ATT_SEQ is the rowid.
        entity.setAttSEQ(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(EntFileInfo entity) {
        // A null entity yields null, and so does an unsaved entity whose AttSEQ is still null.
        if(entity != null) {
            return entity.getAttSEQ();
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
