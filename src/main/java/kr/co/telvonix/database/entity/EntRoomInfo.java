/*
 * Holds one room's record: its company, name and type code, member and unread counts, the latest
 * event's type, text and date, Y/N flags, sync times and creator. A room can be built by the full
 * constructor or by getNewInstance, which reads a positional string array, parses its numbers,
 * flags and dates, and returns null on any failure. With a DaoSession attached, getEntCompanyInfo
 * loads the company by CompanyCode, and getEntRoomUserList queries the room's members by RoomSeq
 * and keeps that list until resetEntRoomUserList. Delete, update and refresh go to the room DAO.
 * ROOM_TYPE maps the stored one-letter type code to an enum, and getMappingRoomDate formats the
 * last event date for display.
 */
package kr.co.telvonix.database.entity;

import de.greenrobot.dao.DaoException;

import java.util.Date;
import java.util.List;

import kr.co.telvonix.database.DataAccessObject.DaoRoomInfo;
import kr.co.telvonix.database.DataAccessObject.DaoSession;
import kr.co.telvonix.database.util.DateUtil;

//REVIEW: 방에 대한 정보를 다루는 Entity 객체

//방 정보에 대한 객체 - 수동으로 새로 만드는 것은 이곳에서
public class EntRoomInfo extends EntityBase {

    /**
     * Room number that DaoRoomInfo.load looks rooms up by, as EntOmitRoomEvent does. It is also
     * the filter for the member query in getEntRoomUserList.
     */
    private Long RoomSeq;
    private String CompanyCode;
    private String RoomName;
    /**
     * One-letter type code read by ROOM_TYPE.getTypeOfValue; any value outside its list maps to
     * UNKNOWN.
     */
    private String RoomType;
    private Integer RoomUserCount;
    private Integer RoomUnReadCount;
    private Long EventSeq;
    private String LastEventType;
    private String LastEventMessage;
    private Date LastEventDate;
    private Boolean NoticeYN;
    private Boolean ActiveYN;
    private Boolean FavoriteYN;
    private Date SyncTime;
    private Long RoomCreator;
    private Date LocalSyncTime;
    private Long FirstEventSeq;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DaoRoomInfo myDao;

    //XXX: 해당 방에 유저정보임
    private List<EntRoomUser> entRoomUserList;

    /**
     * Display text stored by getMappingRoomDate and shown in toString. No constructor sets it, so
     * it stays null until that method runs.
     */
    private String LastEventRoomTime = null;

    private EntCompanyInfo entCompanyInfo;
    /**
     * CompanyCode value the cached company was loaded for; null means not loaded.
     */
    private String entCompanyInfo__resolvedKey;

    public EntRoomInfo() {
    }

    public EntRoomInfo(Long RoomSeq) {
        this.RoomSeq = RoomSeq;
    }

    public EntRoomInfo(Long RoomSeq, String CompanyCode, String RoomName, String RoomType, Integer RoomUserCount, Integer RoomUnReadCount, Long EventSeq, String LastEventType, String LastEventMessage, Date LastEventDate, Boolean NoticeYN, Boolean ActiveYN, Boolean FavoriteYN, Date SyncTime, Long RoomCreator, Date LocalSyncTime, Long FirstEventSeq) {
        this.RoomSeq = RoomSeq;
        this.CompanyCode = CompanyCode;
        this.RoomName = RoomName;
        this.RoomType = RoomType;
        this.RoomUserCount = RoomUserCount;
        this.RoomUnReadCount = RoomUnReadCount;
        this.EventSeq = EventSeq;
        this.LastEventType = LastEventType;
        this.LastEventMessage = LastEventMessage;
        this.LastEventDate = LastEventDate;
        this.NoticeYN = NoticeYN;
        this.ActiveYN = ActiveYN;
        this.FavoriteYN = FavoriteYN;
        this.SyncTime = SyncTime;
        this.RoomCreator = RoomCreator;
        this.LocalSyncTime = LocalSyncTime;
        this.FirstEventSeq = FirstEventSeq;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, leaving the entity detached so delete, update and
        // refresh throw.
        myDao = daoSession != null ? daoSession.getDaoRoomInfo() : null;
    }

    public Long getRoomSeq() {
        return RoomSeq;
    }

    public void setRoomSeq(Long RoomSeq) {
        this.RoomSeq = RoomSeq;
    }

    public String getCompanyCode() {
        return CompanyCode;
    }

    public void setCompanyCode(String CompanyCode) {
        this.CompanyCode = CompanyCode;
    }

    public String getRoomName() {
        return RoomName;
    }

    public void setRoomName(String RoomName) {
        this.RoomName = RoomName;
    }

    public String getRoomType() {
        return RoomType;
    }

    public void setRoomType(String RoomType) {
        this.RoomType = RoomType;
    }

    public Integer getRoomUserCount() {
        return RoomUserCount;
    }

    public void setRoomUserCount(Integer RoomUserCount) {
        this.RoomUserCount = RoomUserCount;
    }

    public Integer getRoomUnReadCount() {
        return RoomUnReadCount;
    }

    public void setRoomUnReadCount(Integer RoomUnReadCount) {
        this.RoomUnReadCount = RoomUnReadCount;
    }

    public Long getEventSeq() {
        return EventSeq;
    }

    public void setEventSeq(Long EventSeq) {
        this.EventSeq = EventSeq;
    }

    public String getLastEventType() {
        return LastEventType;
    }

    public void setLastEventType(String LastEventType) {
        this.LastEventType = LastEventType;
    }

    public String getLastEventMessage() {
        return LastEventMessage;
    }

    public void setLastEventMessage(String LastEventMessage) {
        this.LastEventMessage = LastEventMessage;
    }

    public Date getLastEventDate() {
        return LastEventDate;
    }

    public void setLastEventDate(Date LastEventDate) {
        this.LastEventDate = LastEventDate;
    }

    public Boolean getNoticeYN() {
        return NoticeYN;
    }

    public void setNoticeYN(Boolean NoticeYN) {
        this.NoticeYN = NoticeYN;
    }

    public Boolean getActiveYN() {
        return ActiveYN;
    }

    public void setActiveYN(Boolean ActiveYN) {
        this.ActiveYN = ActiveYN;
    }

    public Boolean getFavoriteYN() {
        return FavoriteYN;
    }

    public void setFavoriteYN(Boolean FavoriteYN) {
        this.FavoriteYN = FavoriteYN;
    }

    public Date getSyncTime() {
        return SyncTime;
    }

    public void setSyncTime(Date SyncTime) {
        this.SyncTime = SyncTime;
    }

    public Long getRoomCreator() {
        return RoomCreator;
    }

    public void setRoomCreator(Long RoomCreator) {
        this.RoomCreator = RoomCreator;
    }

    public Date getLocalSyncTime() {
        return LocalSyncTime;
    }

    public void setLocalSyncTime(Date LocalSyncTime) {
        this.LocalSyncTime = LocalSyncTime;
    }

    public Long getFirstEventSeq() {
        return FirstEventSeq;
    }

    public void setFirstEventSeq(Long FirstEventSeq) {
        this.FirstEventSeq = FirstEventSeq;
    }

    /** To-one relationship, resolved on first access. */
    public EntCompanyInfo getEntCompanyInfo() {
        String __key = this.CompanyCode;
        // Reloads when nothing is cached or the resolved key differs from CompanyCode. A null
        // CompanyCode leaves the resolved key null, so every call queries again.
        if (entCompanyInfo__resolvedKey == null || entCompanyInfo__resolvedKey != __key) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock; only storing the result and its key is
            // synchronized.
            EntCompanyInfo entCompanyInfoNew = daoSession.getDaoCompanyInfo().load(__key);
            synchronized (this) {
                entCompanyInfo = entCompanyInfoNew;
            	entCompanyInfo__resolvedKey = __key;
            }
        }
        return entCompanyInfo;
    }

    public void setEntCompanyInfo(EntCompanyInfo entCompanyInfo) {
        // Null is accepted here and clears CompanyCode as well, so the foreign key always matches
        // the cached company.
        synchronized (this) {
            this.entCompanyInfo = entCompanyInfo;
            CompanyCode = entCompanyInfo == null ? null : entCompanyInfo.getCompanyCode();
            entCompanyInfo__resolvedKey = CompanyCode;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<EntRoomUser> getEntRoomUserList() {
        // Loads at most once per reset: a non-null list is returned as it is, so member rows added
        // later are not seen until resetEntRoomUserList is called.
        if (entRoomUserList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs unlocked, and the second null check inside the lock keeps whichever
            // list another thread stored first.
            List<EntRoomUser> entRoomUserListNew = daoSession.getDaoRoomUser()._queryEntRoomInfo_EntRoomUserList(RoomSeq);
            synchronized (this) {
                if(entRoomUserList == null) {
                    entRoomUserList = entRoomUserListNew;
                }
            }
        }
        return entRoomUserList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetEntRoomUserList() {
        // Only clears the cache; the next getEntRoomUserList queries again and needs an attached
        // session.
        entRoomUserList = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    //IMPORTANT: 문자열 배열로부터 roomSeq와 roomName, roomType등의 정보를 생성해 준다 - 실패 시 null
    public static EntRoomInfo getNewInstance(String[] sArray){

        // Fields are read by position: 0 room number, 1 company code, 2 type code, 3 name, 4 and 5
        // last event type and message, 6 last event date, 7 member count, 8 unread count, 9 to 11
        // notice, active and favorite flags, 12 sync time, 13 creator. Index 13 is read even when
        // its entry is null, so the array needs at least 14 entries; a shorter one throws and the
        // method returns null.
        EntRoomInfo entRoomInfo = new EntRoomInfo();

        try{

            entRoomInfo.setRoomSeq(Long.parseLong(sArray[0]));
            entRoomInfo.setCompanyCode(sArray[1]);
            entRoomInfo.setRoomType(sArray[2]);
            entRoomInfo.setRoomName(sArray[3]);
            entRoomInfo.setLastEventType(sArray[4]);

            entRoomInfo.setLastEventMessage(sArray[5]);

            // When the date parser returns null, the current time is used instead, so this method
            // never leaves LastEventDate null.
            Date lastEventDate = DateUtil.convertDateParse(sArray[6]);
            if (lastEventDate == null){
                lastEventDate = new Date(System.currentTimeMillis());
            }
            entRoomInfo.setLastEventDate(lastEventDate);

            // Counts must be plain integers; text such as 3a throws NumberFormatException and the
            // method returns null.
            entRoomInfo.setRoomUserCount(Integer.parseInt(sArray[7]));
            entRoomInfo.setRoomUnReadCount(Integer.parseInt(sArray[8]));

            // Only the exact string Y gives true, while N, y or an empty string give false. A null
            // entry throws, which makes the method return null.
            entRoomInfo.setNoticeYN(sArray[9].equals("Y"));
            entRoomInfo.setActiveYN(sArray[10].equals("Y"));
            entRoomInfo.setFavoriteYN(sArray[11].equals("Y"));

            Date syncTime = DateUtil.convertDateParse(sArray[12]);
            if (syncTime == null){
                syncTime = new Date(System.currentTimeMillis());
            }
            entRoomInfo.setSyncTime(syncTime);

            // A null creator entry is skipped and leaves RoomCreator null, but a non-numeric entry
            // fails the whole parse.
            if (sArray[13] != null){
               entRoomInfo.setRoomCreator(Long.parseLong(sArray[13]));
            }

        }catch (Exception e){
            // Any exception from indexing, parsing or a null entry discards the partly filled
            // object.
            return null;
        }

        return entRoomInfo;
    }

    //REVIEW: 방 타입 값 처리하기위한 enumerable
    public ROOM_TYPE getMappingRoomType() {
        // Delegates to ROOM_TYPE, so a null RoomType yields UNKNOWN.
        return ROOM_TYPE.getTypeOfValue(this.getRoomType());
    }

    public String getMappingRoomDate() {
        // Recomputed from LastEventDate on every call and stored in LastEventRoomTime, replacing
        // the previous text.
        LastEventRoomTime = DateUtil.getRoomDateParse(getLastEventDate());

        return LastEventRoomTime;
    }

    @Override
    public String toString() {
        return "EntRoomInfo{" +
                "RoomSeq=" + RoomSeq +
                ", CompanyCode='" + CompanyCode + '\'' +
                ", RoomName='" + RoomName + '\'' +
                ", RoomType='" + RoomType + '\'' +
                ", RoomUserCount=" + RoomUserCount +
                ", RoomUnReadCount=" + RoomUnReadCount +
                ", EventSeq=" + EventSeq +
                ", LastEventType='" + LastEventType + '\'' +
                ", LastEventMessage='" + LastEventMessage + '\'' +
                ", LastEventDate=" + LastEventDate +
                ", NoticeYN=" + NoticeYN +
                ", ActiveYN=" + ActiveYN +
                ", FavoriteYN=" + FavoriteYN +
                ", SyncTime=" + SyncTime +
                ", RoomCreator=" + RoomCreator +
                ", LocalSyncTime=" + LocalSyncTime +
                ", daoSession=" + daoSession +
                ", entRoomUserList=" + entRoomUserList +
                ", LastEventRoomTime='" + LastEventRoomTime + '\'' +
                ", entCompanyInfo=" + entCompanyInfo +
                '}';
    }

    //XXX: 방 타입 값 처리하기위한 enumerable
    public static enum ROOM_TYPE {

        SINGLE("S"),
        MULTI("M"),
        BOT("B"),
        MAX("M"),
        NOTI("N"),
        UNKNOWN("U"),
        ERROR("E");

        /**
         * One-letter code compared against the stored RoomType string.
         */
        String value;

        ROOM_TYPE(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public static ROOM_TYPE getTypeOfValue(String value) {

            // Checks run in the order written, and the first constant whose code equals the value
            // wins. Null and any unmatched code, such as U or X, return UNKNOWN.
            if(value == null){

                return UNKNOWN;

            }else if(value.equals(SINGLE.getValue())){

                return SINGLE;

            }else if(value.equals(MULTI.getValue())){

                return MULTI;

            }else if(value.equals(BOT.getValue())){

                return BOT;

            }else if(value.equals(MAX.getValue())){

                return MAX;

            }else if(value.equals(NOTI.getValue())){

                return NOTI;

            }else if(value.equals(ERROR.getValue())){

                return ERROR;

            }

            return UNKNOWN;

        }
    }
}
