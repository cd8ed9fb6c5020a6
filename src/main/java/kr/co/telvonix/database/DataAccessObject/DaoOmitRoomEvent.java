/*
 * Maps EntOmitRoomEvent objects to rows of ENT_OMIT_ROOM_EVENT and back for greenDAO, keyed by the
 * text column ROOM_OMIT_EVENT_SEQ. createTable and dropTable manage the table, and bindValues
 * fills insert and update statements from an entity. The two readEntity methods build or refill an
 * entity from a cursor row, starting at a given column offset. All of them rely on the column
 * order in Properties, whose ordinals 0 to 6 are the cursor offsets and, plus one, the statement
 * bind indexes. Entities passing through attachEntity receive the DaoSession this DAO was built
 * with.
 */
package kr.co.telvonix.database.DataAccessObject;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import kr.co.telvonix.database.entity.EntOmitRoomEvent;

/** DAO for table "ENT_OMIT_ROOM_EVENT". */
public class DaoOmitRoomEvent extends AbstractDao<EntOmitRoomEvent, String> {

    public static final String TABLENAME = "ENT_OMIT_ROOM_EVENT";

    /**
     * Properties of entity EntOmitRoomEvent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal is the column position: readEntity reads this column at offset plus ordinal
         * and bindValues binds it at ordinal plus one, while the true flag marks the primary key.
         */
        public final static Property RoomOmitEventSeq = new Property(0, String.class, "RoomOmitEventSeq", true, "ROOM_OMIT_EVENT_SEQ");
        public final static Property CompRoomSeq = new Property(1, String.class, "CompRoomSeq", false, "COMP_ROOM_SEQ");
        public final static Property CompanyCode = new Property(2, String.class, "CompanyCode", false, "COMPANY_CODE");
        /**
         * The long.class properties map to NOT NULL INTEGER columns, whereas the wrapper Boolean
         * of ActiveYN allows NULL.
         */
        public final static Property RoomSeq = new Property(3, long.class, "RoomSeq", false, "ROOM_SEQ");
        public final static Property SmallOmitEventSeq = new Property(4, long.class, "SmallOmitEventSeq", false, "SMALL_OMIT_EVENT_SEQ");
        public final static Property LargeOmitEventSeq = new Property(5, long.class, "LargeOmitEventSeq", false, "LARGE_OMIT_EVENT_SEQ");
        public final static Property ActiveYN = new Property(6, Boolean.class, "ActiveYN", false, "ACTIVE_YN");
    };

    /**
     * Stays null when the one-argument constructor is used, so entities attached through such a
     * DAO receive a null session.
     */
    private DaoSession daoSession;

    public DaoOmitRoomEvent(DaoConfig config) {
        super(config);
    }

    public DaoOmitRoomEvent(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The column list must match the Properties ordinals; ROOM_SEQ and the two omit event
        // sequence columns are NOT NULL, in step with their primitive long fields.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ENT_OMIT_ROOM_EVENT\" (" + //
                "\"ROOM_OMIT_EVENT_SEQ\" TEXT PRIMARY KEY NOT NULL ," + // 0: RoomOmitEventSeq
                "\"COMP_ROOM_SEQ\" TEXT," + // 1: CompRoomSeq
                "\"COMPANY_CODE\" TEXT," + // 2: CompanyCode
                "\"ROOM_SEQ\" INTEGER NOT NULL ," + // 3: RoomSeq
                "\"SMALL_OMIT_EVENT_SEQ\" INTEGER NOT NULL ," + // 4: SmallOmitEventSeq
                "\"LARGE_OMIT_EVENT_SEQ\" INTEGER NOT NULL ," + // 5: LargeOmitEventSeq
                "\"ACTIVE_YN\" INTEGER);"); // 6: ActiveYN
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ENT_OMIT_ROOM_EVENT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, EntOmitRoomEvent entity) {
        // greenDAO reuses its insert and update statements, and a null field skips its bind.
        // Without clearing first, that slot would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();
 
        String RoomOmitEventSeq = entity.getRoomOmitEventSeq();
        if (RoomOmitEventSeq != null) {
            // A null key leaves parameter 1 NULL, which the PRIMARY KEY NOT NULL column rejects,
            // so the key has to be set before insert.
            stmt.bindString(1, RoomOmitEventSeq);
        }
 
        String CompRoomSeq = entity.getCompRoomSeq();
        if (CompRoomSeq != null) {
            stmt.bindString(2, CompRoomSeq);
        }
 
        String CompanyCode = entity.getCompanyCode();
        if (CompanyCode != null) {
            stmt.bindString(3, CompanyCode);
        }
 
        // Primitive getters cannot return null, so these three values are bound unconditionally,
        // and 0 is stored as 0 rather than NULL.
        stmt.bindLong(4, entity.getRoomSeq());
 
        stmt.bindLong(5, entity.getSmallOmitEventSeq());
 
        stmt.bindLong(6, entity.getLargeOmitEventSeq());
 
        Boolean ActiveYN = entity.getActiveYN();
        if (ActiveYN != null) {
            // Booleans are stored as INTEGER: true binds 1, false binds 0, and null leaves the
            // column NULL.
            stmt.bindLong(7, ActiveYN ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(EntOmitRoomEvent entity) {
        super.attachEntity(entity);
        // Runs after the base class has attached the entity to the identity scope, then hands the
        // entity this DAO's session.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is column 0 of the section that starts at offset; a join that puts this table
        // after 5 other columns passes offset 5, so the key is read from column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public EntOmitRoomEvent readEntity(Cursor cursor, int offset) {
        // A NULL ACTIVE_YN becomes a null Boolean, and any nonzero stored value reads as true, so
        // 1 gives true and 0 gives false.
        EntOmitRoomEvent entity = new EntOmitRoomEvent( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // RoomOmitEventSeq
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // CompRoomSeq
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // CompanyCode
            cursor.getLong(offset + 3), // RoomSeq
            cursor.getLong(offset + 4), // SmallOmitEventSeq
            cursor.getLong(offset + 5), // LargeOmitEventSeq
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0 // ActiveYN
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EntOmitRoomEvent entity, int offset) {
        // Refills an existing instance in place, as greenDAO does on refresh, so every field, the
        // key included, is overwritten from the row.
        entity.setRoomOmitEventSeq(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCompRoomSeq(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCompanyCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRoomSeq(cursor.getLong(offset + 3));
        entity.setSmallOmitEventSeq(cursor.getLong(offset + 4));
        entity.setLargeOmitEventSeq(cursor.getLong(offset + 5));
        entity.setActiveYN(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(EntOmitRoomEvent entity, long rowId) {
        // With a text key, SQLite's rowId is not the key, so it is ignored and the entity's own
        // key is returned unchanged.
        return entity.getRoomOmitEventSeq();
    }

    /** @inheritdoc */
    @Override
    public String getKey(EntOmitRoomEvent entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getRoomOmitEventSeq();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true declares the entity changeable in place, which lets refresh go through
        // the in-place readEntity above.
        return true;
    }

}
