/*
 * Maps EntUrlEventInfo objects to rows of ENT_URL_EVENT_INFO, keyed by the text column
 * EVENT_ROOM_SEQ. Each row has eleven further text columns, among them title, type, image, url,
 * domain, description, locale, site name, audio and video. Every column is TEXT, so binding and
 * reading are plain string copies in which a null field and a NULL column stand for each other.
 * The column order set by Properties ordinals 0 to 11 is shared by createTable, bindValues and
 * both readEntity methods. Inserting a column anywhere but at the end shifts every index after it
 * in all four.
 */
package kr.co.telvonix.database.DataAccessObject;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import kr.co.telvonix.database.entity.EntUrlEventInfo;

/** DAO for table "ENT_URL_EVENT_INFO". */
public class DaoUrlEventInfo extends AbstractDao<EntUrlEventInfo, String> {

    public static final String TABLENAME = "ENT_URL_EVENT_INFO";

    /**
     * Properties of entity EntUrlEventInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal is the column position: readEntity reads at offset plus ordinal and
         * bindValues binds at ordinal plus one; true marks the primary key.
         */
        public final static Property EventRoomSeq = new Property(0, String.class, "EventRoomSeq", true, "EVENT_ROOM_SEQ");
        public final static Property Title = new Property(1, String.class, "Title", false, "TITLE");
        public final static Property Type = new Property(2, String.class, "Type", false, "TYPE");
        public final static Property Image = new Property(3, String.class, "Image", false, "IMAGE");
        public final static Property Url = new Property(4, String.class, "Url", false, "URL");
        public final static Property Domain = new Property(5, String.class, "Domain", false, "DOMAIN");
        public final static Property Audio = new Property(6, String.class, "Audio", false, "AUDIO");
        public final static Property Description = new Property(7, String.class, "Description", false, "DESCRIPTION");
        public final static Property Determiner = new Property(8, String.class, "Determiner", false, "DETERMINER");
        public final static Property Locale = new Property(9, String.class, "Locale", false, "LOCALE");
        public final static Property SiteName = new Property(10, String.class, "SiteName", false, "SITE_NAME");
        public final static Property Video = new Property(11, String.class, "Video", false, "VIDEO");
    };

    /**
     * Stays null when the one-argument constructor is used, so attached entities then receive a
     * null session.
     */
    private DaoSession daoSession;

    public DaoUrlEventInfo(DaoConfig config) {
        super(config);
    }

    public DaoUrlEventInfo(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only EVENT_ROOM_SEQ is constrained, and the other eleven columns accept NULL, which is
        // how absent fields are stored.
        db.execSQL("CREATE TABLE " + constraint + "\"ENT_URL_EVENT_INFO\" (" + //
                "\"EVENT_ROOM_SEQ\" TEXT PRIMARY KEY NOT NULL ," + // 0: EventRoomSeq
                "\"TITLE\" TEXT," + // 1: Title
                "\"TYPE\" TEXT," + // 2: Type
                "\"IMAGE\" TEXT," + // 3: Image
                "\"URL\" TEXT," + // 4: Url
                "\"DOMAIN\" TEXT," + // 5: Domain
                "\"AUDIO\" TEXT," + // 6: Audio
                "\"DESCRIPTION\" TEXT," + // 7: Description
                "\"DETERMINER\" TEXT," + // 8: Determiner
                "\"LOCALE\" TEXT," + // 9: Locale
                "\"SITE_NAME\" TEXT," + // 10: SiteName
                "\"VIDEO\" TEXT);"); // 11: Video
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ENT_URL_EVENT_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, EntUrlEventInfo entity) {
        // Statements are reused. If the previous entity had a Title and this one has none,
        // skipping bind 2 without clearing first would store the old title instead of NULL.
        stmt.clearBindings();
 
        String EventRoomSeq = entity.getEventRoomSeq();
        if (EventRoomSeq != null) {
            // A null key leaves parameter 1 NULL, which the PRIMARY KEY NOT NULL column rejects,
            // so the key must be set before insert.
            stmt.bindString(1, EventRoomSeq);
        }
 
        String Title = entity.getTitle();
        if (Title != null) {
            // Each bind index is the property ordinal plus one: Title has ordinal 1 and binds at
            // 2, and Video has ordinal 11 and binds at 12.
            stmt.bindString(2, Title);
        }
 
        String Type = entity.getType();
        if (Type != null) {
            stmt.bindString(3, Type);
        }
 
        String Image = entity.getImage();
        if (Image != null) {
            stmt.bindString(4, Image);
        }
 
        String Url = entity.getUrl();
        if (Url != null) {
            // Only null is skipped, so an empty string is stored as an empty string and reads back
            // as one, not as null.
            stmt.bindString(5, Url);
        }
 
        String Domain = entity.getDomain();
        if (Domain != null) {
            stmt.bindString(6, Domain);
        }
 
        String Audio = entity.getAudio();
        if (Audio != null) {
            stmt.bindString(7, Audio);
        }
 
        String Description = entity.getDescription();
        if (Description != null) {
            stmt.bindString(8, Description);
        }
 
        String Determiner = entity.getDeterminer();
        if (Determiner != null) {
            stmt.bindString(9, Determiner);
        }
 
        String Locale = entity.getLocale();
        if (Locale != null) {
            stmt.bindString(10, Locale);
        }
 
        String SiteName = entity.getSiteName();
        if (SiteName != null) {
            stmt.bindString(11, SiteName);
        }
 
        String Video = entity.getVideo();
        if (Video != null) {
            stmt.bindString(12, Video);
        }
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(EntUrlEventInfo entity) {
        super.attachEntity(entity);
        // After the base class registers the entity, it receives this DAO's session.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // With offset 0 the key is column 0; if a join puts this table's columns after 5 others,
        // offset 5 makes it column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public EntUrlEventInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow ordinal order 0 to 11, so the entity constructor's parameter order has
        // to stay in step with Properties.
        EntUrlEventInfo entity = new EntUrlEventInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // EventRoomSeq
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // Title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Image
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // Url
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // Domain
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // Audio
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // Description
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // Determiner
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // Locale
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // SiteName
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // Video
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EntUrlEventInfo entity, int offset) {
        // Overwrites every field of an existing instance, the key included, as used on refresh.
        entity.setEventRoomSeq(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDomain(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAudio(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDescription(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDeterminer(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLocale(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSiteName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setVideo(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(EntUrlEventInfo entity, long rowId) {
        // The text key is not the SQLite rowId, so rowId is ignored and the entity's key returned.
        return entity.getEventRoomSeq();
    }

    /** @inheritdoc */
    @Override
    public String getKey(EntUrlEventInfo entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getEventRoomSeq();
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
