/*
 * Holds one chat event row for the greenDAO-backed store and reaches its sender, room, attached
 * file and URL details through lazily loaded to-one links. __setDaoSession must run before any
 * relation getter or delete, update or refresh, because those use the stored session or DAO and
 * throw DaoException when it is missing. Each key-based to-one getter caches the loaded object
 * together with the key it was loaded for, and the matching setter stores the object and copies
 * its key back into the foreign-key field. getTypeEvent, getEventRoomSeq and getEventDateString
 * derive values on first use and keep them in fields that the setters of their sources do not
 * clear.
 */
package kr.co.telvonix.database.entity;

import de.greenrobot.dao.DaoException;

import java.text.SimpleDateFormat;
import java.util.Date;

import kr.co.telvonix.database.DataAccessObject.DaoEventInfo;
import kr.co.telvonix.database.DataAccessObject.DaoSession;
import kr.co.telvonix.database.util.DatabaseConfigUtil;

public class EntEventInfo extends EntityBase{
    /**
     * Composite key string; when null, getEventRoomSeq builds it from RoomSeq and EventSeq, and
     * getEntUrlEventInfo reads this field directly as its lookup key.
     */
    private String EventRoomSeq;
    private long EventSeq;
    private long RoomSeq;
    /**
     * Boxed so it can be null; setEntUserInfo(null) sets it to null, and getTypeEvent compares it
     * with the logged-in user's sequence.
     */
    private Long UserSeq;
    private String CompanyCode;
    private String EventType;
    private String EventMessage;

    private Date EventDate;

    private Long RoomUserCount;
    private Boolean EventNotiYN;
    private Boolean ActiveYN;
    private String AddMessage;
    /**
     * Primitive, so it is false until set, unlike EventNotiYN and ActiveYN, which stay null.
     */
    private boolean HideYN;

    private EntUserInfo entUserInfo;
    /**
     * Key the cached entUserInfo was loaded for; null means nothing has been loaded yet, and a
     * mismatch with UserSeq triggers a reload.
     */
    private Long entUserInfo__resolvedKey;

    private EntRoomInfo entRoomInfo;
    private Long entRoomInfo__resolvedKey;

    private EntFileInfo entFileInfo;
    /**
     * Set once the file object has been refreshed by getEntFileInfo or assigned through
     * setEntFileInfo.
     */
    private boolean entFileInfo__refreshed;

    private EntUrlEventInfo entUrlEventInfo;
    private String entUrlEventInfo__resolvedKey;

    /**
     * This field and the ones below are not taken by any constructor; they are filled only by
     * their setters or derived lazily.
     */
    private short MSG_ID;


    /**
     * Cached result of getTypeEvent; null or NONE means not yet resolved.
     */
    private TYPE_EVENT typeEvent;

    private String EventDateString;

    private Date eventSendTime;

    /**
     * Resolves the display type on the first call from EventType and from whether UserSeq equals
     * DatabaseConfigUtil.LOGIN_USER_SEQ, then caches it. For example, EventType "F" from the
     * logged-in user gives FILE_ME, and from anyone else FILE_OTHER. A NONE result is recomputed
     * on the next call, but any other cached type is kept even after setEventType or setUserSeq.
     */
    public TYPE_EVENT getTypeEvent() {
        if(typeEvent == null || typeEvent == TYPE_EVENT.NONE) {
            // A null EventType or a null LOGIN_USER_SEQ throws below, so this preset is what those
            // cases return; it is the only way getTypeEvent yields SEND, since getTypeFromConvert
            // never returns it.
            typeEvent = TYPE_EVENT.SEND;
            try {
                boolean isMe = DatabaseConfigUtil.LOGIN_USER_SEQ.equals(getUserSeq());
                typeEvent = TYPE_EVENT.getTypeFromConvert(isMe, getEventType());
            } catch (Exception e) {
                // on failure the type stays SEND
            }
        }
        return typeEvent;
    }


    public EntEventInfo() {
    }


    /**
     * Key-only constructor; getEventRoomSeq returns this value as given and rebuilds the key only
     * when it is null.
     */
    public EntEventInfo(String EventRoomSeq) {
        this.EventRoomSeq = EventRoomSeq;
    }


    /**
     * Sets the thirteen data fields; relations, cached derived values and the session stay unset,
     * so the entity is detached until __setDaoSession is called.
     */
    public EntEventInfo(String EventRoomSeq, long EventSeq, long RoomSeq,
                        Long UserSeq, String CompanyCode, String EventType, String EventMessage,
                        Date EventDate, Long RoomUserCount, Boolean EventNotiYN,
                        Boolean ActiveYN, String AddMessage, boolean HideYN) {
        this.EventRoomSeq = EventRoomSeq;
        this.EventSeq = EventSeq;
        this.RoomSeq = RoomSeq;
        this.UserSeq = UserSeq;
        this.CompanyCode = CompanyCode;
        this.EventType = EventType;
        this.EventMessage = EventMessage;
        this.EventDate = EventDate;
        this.RoomUserCount = RoomUserCount;
        this.EventNotiYN = EventNotiYN;
        this.ActiveYN = ActiveYN;
        this.AddMessage = AddMessage;
        this.HideYN = HideYN;
    }

    /** Used for active entity operations. */
    private transient DaoEventInfo myDao;

    /**
     * Being transient, the session and DAO are left out of Java serialization, so a deserialized
     * entity is detached until __setDaoSession runs again.
     */
    private transient DaoSession daoSession;

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, so delete, update and refresh then throw.
        myDao = daoSession != null ? daoSession.getDaoEventInfo() : null;
    }

    /**
     * Setting null makes the next getEventRoomSeq rebuild the key from RoomSeq and EventSeq.
     */
    public void setEventRoomSeq(String eventRoomSeq) {
        EventRoomSeq = eventRoomSeq;
    }

    public long getEventSeq() {
        return this.EventSeq;
    }

    public void setEventSeq(long newEventSeq) {
        EventSeq = newEventSeq;
    }

    public long getRoomSeq() {
        return this.RoomSeq;
    }

    public void setRoomSeq(long newRoomSeq) {
        RoomSeq = newRoomSeq;
    }

    public Long getUserSeq() {
        return this.UserSeq;
    }

    public void setUserSeq(Long newUserSeq) {
        UserSeq = newUserSeq;
    }

    public String getCompanyCode() {
        return this.CompanyCode;
    }

    public void setCompanyCode(String newCompanyCode) {
        CompanyCode = newCompanyCode;
    }

    public String getEventType() {
        return this.EventType;
    }

    public void setEventType(String newEventType) {
        EventType = newEventType;
    }

    public String getEventMessage() {
        return this.EventMessage;
    }

    public void setEventMessage(String newEventMessage) {
        EventMessage = newEventMessage;
    }

    public Date getEventDate() {
        return this.EventDate;
    }

    public void setEventDate(Date newEventDate) {
        EventDate = newEventDate;
    }

    public Long getRoomUserCount() {
        return this.RoomUserCount;
    }

    public void setRoomUserCount(Long newRoomUserCount) {
        RoomUserCount = newRoomUserCount;
    }

    public Boolean getEventNotiYN() {
        return this.EventNotiYN;
    }

    public void setEventNotiYN(Boolean newEventNotiYN) {
        EventNotiYN = newEventNotiYN;
    }

    public Boolean getActiveYN() {
        return this.ActiveYN;
    }

    public void setActiveYN(Boolean newActiveYN) {
        ActiveYN = newActiveYN;
    }

    public String getAddMessage() {
        return this.AddMessage;
    }

    public void setAddMessage(String newAddMessage) {
        AddMessage = newAddMessage;
    }

    public boolean getHideYN() {
        return this.HideYN;
    }

    public void setHideYN(boolean newHideYN) {
        HideYN = newHideYN;
    }

    /** To-one relationship, resolved on first access. */
    public EntUserInfo getEntUserInfo() {
        Long __key = this.UserSeq;
        // Loads only when nothing is cached or when UserSeq no longer equals the cached key; for
        // example, after setUserSeq(7L) with a cached key of 5, the next call loads user 7.
        if (entUserInfo__resolvedKey == null || !entUserInfo__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The load runs outside the lock; only the object and its key are written under it, so
            // they are replaced together.
            EntUserInfo entUserInfoNew = daoSession.getDaoUserInfo().load(__key);
            synchronized (this) {
                entUserInfo = entUserInfoNew;
                entUserInfo__resolvedKey = __key;
            }
        }
        return entUserInfo;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setEntUserInfo(EntUserInfo entUserInfo) {
        synchronized (this) {
            this.entUserInfo = entUserInfo;
            // Passing null clears the foreign key as well, so the relation and UserSeq stay in
            // step.
            UserSeq = entUserInfo == null ? null : entUserInfo.getUserSeq();
            entUserInfo__resolvedKey = UserSeq;
        }
    }

    /** To-one relationship, resolved on first access. */
    public EntRoomInfo getEntRoomInfo() {
        // The primitive key is boxed for the equals comparison with the cached Long key.
        long __key = this.RoomSeq;
        if (entRoomInfo__resolvedKey == null || !entRoomInfo__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            EntRoomInfo entRoomInfoNew = daoSession.getDaoRoomInfo().load(__key);
            synchronized (this) {
                entRoomInfo = entRoomInfoNew;
                entRoomInfo__resolvedKey = __key;
            }
        }
        return entRoomInfo;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setEntRoomInfo(EntRoomInfo entRoomInfo) {
        // RoomSeq is a primitive long and cannot hold null, so a null room is rejected before any
        // field changes.
        if (entRoomInfo == null) {
            throw new DaoException("To-one property 'RoomSeq' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.entRoomInfo = entRoomInfo;
            RoomSeq = entRoomInfo.getRoomSeq();
            entRoomInfo__resolvedKey = RoomSeq;
        }
    }

    /** To-one relationship, resolved on first access. */
    public EntFileInfo getEntFileInfo() {
        // Unlike the other relation getters, this one does not load by key; it refreshes the
        // object it already holds through the file DAO, doing so on every call while an object is
        // held, and then marks it refreshed.
        if (entFileInfo != null || !entFileInfo__refreshed) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            daoSession.getDaoFileInfo().refresh(entFileInfo);
            entFileInfo__refreshed = true;
        }
        return entFileInfo;
    }

    /**
     * Returns the held file object without touching the DAO, so it works on a detached entity and
     * never triggers a refresh.
     */
    public EntFileInfo peakEntFileInfo() {
        return entFileInfo;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setEntFileInfo(EntFileInfo entFileInfo) {
        synchronized (this) {
            this.entFileInfo = entFileInfo;
            entFileInfo__refreshed = true;
        }
    }

    /** To-one relationship, resolved on first access. */
    public EntUrlEventInfo getEntUrlEventInfo() {
        // Reads the raw EventRoomSeq field rather than getEventRoomSeq, so a key that has not been
        // built yet is passed to the DAO as null.
        String __key = this.EventRoomSeq;
        if (entUrlEventInfo__resolvedKey == null
                || entUrlEventInfo__resolvedKey != __key) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            EntUrlEventInfo entUrlEventInfoNew = daoSession.getDaoUrlEventInfo().load(__key);
            synchronized (this) {
                entUrlEventInfo = entUrlEventInfoNew;
                entUrlEventInfo__resolvedKey = __key;
            }
        }
        return entUrlEventInfo;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setEntUrlEventInfo(EntUrlEventInfo entUrlEventInfo) {
        synchronized (this) {
            this.entUrlEventInfo = entUrlEventInfo;
            // A null argument clears EventRoomSeq, which makes the next getEventRoomSeq rebuild it
            // from RoomSeq and EventSeq.
            EventRoomSeq = entUrlEventInfo == null ? null : entUrlEventInfo.getEventRoomSeq();
            entUrlEventInfo__resolvedKey = EventRoomSeq;
        }
    }

    /**
     * Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // myDao is set only by __setDaoSession, so this guard fires for any entity that was never
        // attached or was detached with a null session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link de.greenrobot.dao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Convenient call for {@link de.greenrobot.dao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }


    /**
     * Builds the key once by joining RoomSeq, EntityUtil.DELIMITER and EventSeq in that order; for
     * example, room 12 and event 345 give "12", then the delimiter, then "345". The result is
     * kept, so later setRoomSeq or setEventSeq calls do not change it.
     */
    public String getEventRoomSeq() {
        if(EventRoomSeq == null) {
            EventRoomSeq = getRoomSeq() + EntityUtil.DELIMITER + getEventSeq();
        }
        return this.EventRoomSeq;
    }

    /**
     * Each constant carries the short code stored in EventType; only the plain codes are matched
     * as input by getTypeFromConvert, while the _ME and _OTHER variants occur only as its results.
     */
    public enum TYPE_EVENT {
        ME("M"),
        OTHER("O"),
        JOIN("J"),
        OUT("E"),
        SEND("C"),
        SEND_FILE("CF"),
        FILE("F"),
        FILE_ME("FM"),
        FILE_OTHER("FO"),
        DATA("D"),
        IMOTICON("S"),
        IMOTICON_ME("SM"),
        IMOTICON_OTHER("SO"),
        MASS_TEXT("T"),
        MASS_TEXT_ME("TM"),
        MASS_TEXT_OTHER("TO"),
        VIDEO("V"),
        VIDEO_ME("VM"),
        VIDEO_OTHER("VO"),
        READLINE("RL"),
        OMIT("OMIT"),
        NONE("N");

        private String mValue;

        public String getValue() {
            return mValue;
        }

        private TYPE_EVENT(String value) {
            mValue = value;
        }

        /**
         * Maps a stored code to a display type: the SEND, FILE, IMOTICON, MASS_TEXT and VIDEO
         * codes split by sender; JOIN, OUT, DATA, READLINE and OMIT map to themselves; anything
         * else, including "CF" or "FM", gives NONE. For example, ("C", true) gives ME and ("V",
         * false) gives VIDEO_OTHER. A null typeEvent throws NullPointerException at the first
         * equals call.
         */
        public static TYPE_EVENT getTypeFromConvert(boolean isMe, String typeEvent) {
            if(typeEvent.equals(SEND.getValue())) {
                return isMe ? ME : OTHER;
            } else if(typeEvent.equals(FILE.getValue())) {
                return isMe ? FILE_ME : FILE_OTHER;
            } else if(typeEvent.equals(IMOTICON.getValue())) {
                return isMe ? IMOTICON_ME : IMOTICON_OTHER;
            } else if(typeEvent.equals(JOIN.getValue())) {
                return JOIN;
            } else if(typeEvent.equals(OUT.getValue())) {
                return OUT;
            } else if(typeEvent.equals(MASS_TEXT.getValue())) {
                return isMe ? MASS_TEXT_ME : MASS_TEXT_OTHER;
            } else if(typeEvent.equals(VIDEO.getValue())) {
                return isMe ? VIDEO_ME : VIDEO_OTHER;
            } else if(typeEvent.equals(DATA.getValue())) {
                return DATA;
            } else if(typeEvent.equals(READLINE.getValue())) {
                return READLINE;
            }else if(typeEvent.equals(OMIT.getValue())) {
                return OMIT;
            }
            return NONE;
        }
    }

    public short getMSG_ID() {
        return MSG_ID;
    }

    public void setMSG_ID(short MSG_ID) {
        this.MSG_ID = MSG_ID;
    }

    /**
     * Formats EventDate on the first call and caches the text; with no EventDate it returns null
     * and tries again on the next call. setEventDate does not clear the cache, so the text only
     * changes after setEventDateString(null).
     */
    public String getEventDateString() {
        if(EventDateString == null) {
            if(getEventDate() != null) {
                EventDateString = dateToString(getEventDate());
            }
        }
        return EventDateString;
    }

    public void setEventDateString(String eventDateString) {
        this.EventDateString = eventDateString;
    }

    public Date getEventSendTime() {
        return eventSendTime;
    }

    public void setEventSendTime(Date eventSendTime) {
        this.eventSendTime = eventSendTime;
    }

    @Override
    public String toString() {
        // Reads the fields directly, so it triggers no DAO load and shows null for relations and
        // for an EventRoomSeq key that were never resolved; related objects print through their
        // own toString.
        return "EntEventInfo{" +
                "EventRoomSeq='" + EventRoomSeq + '\'' +
                ", EventSeq=" + EventSeq +
                ", RoomSeq=" + RoomSeq +
                ", UserSeq=" + UserSeq +
                ", CompanyCode='" + CompanyCode + '\'' +
                ", EventType='" + EventType + '\'' +
                ", EventMessage='" + EventMessage + '\'' +
                ", EventDate=" + EventDate +
                ", RoomUserCount=" + RoomUserCount +
                ", EventNotiYN=" + EventNotiYN +
                ", ActiveYN=" + ActiveYN +
                ", AddMessage='" + AddMessage + '\'' +
                ", HideYN=" + HideYN +
                ", daoSession=" + daoSession +
                ", myDao=" + myDao +
                ", entUserInfo=" + entUserInfo +
                ", entUserInfo__resolvedKey=" + entUserInfo__resolvedKey +
                ", entRoomInfo=" + entRoomInfo +
                ", entRoomInfo__resolvedKey=" + entRoomInfo__resolvedKey +
                ", entFileInfo=" + entFileInfo +
                ", entFileInfo__refreshed=" + entFileInfo__refreshed +
                ", entUrlEventInfo=" + entUrlEventInfo +
                ", entUrlEventInfo__resolvedKey='" + entUrlEventInfo__resolvedKey + '\'' +
                ", MSG_ID=" + MSG_ID +
                ", typeEvent=" + typeEvent +
                ", EventDateString='" + EventDateString + '\'' +
                ", eventSendTime=" + eventSendTime +
                '}';
    }

    public String dateToString(Date eventDate) {
        // A new formatter per call means the SimpleDateFormat, which is not thread-safe, is never
        // shared between callers; it uses the default locale and time zone with a 24-hour clock,
        // and a null date throws from format.
        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatDate.format(eventDate);
    }
}
