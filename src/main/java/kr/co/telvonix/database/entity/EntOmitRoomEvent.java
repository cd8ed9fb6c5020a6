/*
 * Represents one omit-event range for a room in a company: a room number, small and large
 * omit-event sequence numbers, and an active flag. Two string keys, RoomOmitEventSeq and
 * CompRoomSeq, are derived lazily from those numbers and the company code and cached on first
 * read. Through an attached DaoSession the entity lazily loads the related company and room
 * records, caching each with the key it was loaded for. It also forwards delete, update and
 * refresh to its own DAO; without a session those calls throw DaoException.
 */
package kr.co.telvonix.database.entity;

import de.greenrobot.dao.DaoException;

import kr.co.telvonix.database.DataAccessObject.DaoOmitRoomEvent;
import kr.co.telvonix.database.DataAccessObject.DaoSession;

public class EntOmitRoomEvent extends EntityBase{

    /**
     * Room-and-range key. If it is null, getRoomOmitEventSeq builds it from RoomSeq and the two
     * omit sequence numbers.
     */
    private String RoomOmitEventSeq;
    /**
     * Company-and-room key. If it is null, getCompRoomSeq builds it from CompanyCode and RoomSeq.
     */
    private String CompRoomSeq;
    private String CompanyCode;
    private long RoomSeq;
    private long SmallOmitEventSeq;
    private long LargeOmitEventSeq;
    private Boolean ActiveYN;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DaoOmitRoomEvent myDao;

    private EntCompanyInfo entCompanyInfo;
    /**
     * CompanyCode value the cached company was loaded for; null means not yet loaded.
     */
    private String entCompanyInfo__resolvedKey;

    private EntRoomInfo entRoomInfo;
    /**
     * RoomSeq value the cached room was loaded for; a mismatch with RoomSeq forces a reload.
     */
    private Long entRoomInfo__resolvedKey;

    public EntOmitRoomEvent() {
    }

    public EntOmitRoomEvent(String RoomOmitEventSeq) {
        this.RoomOmitEventSeq = RoomOmitEventSeq;
    }

    public EntOmitRoomEvent(String RoomOmitEventSeq, String CompRoomSeq, String CompanyCode, long RoomSeq, long SmallOmitEventSeq, long LargeOmitEventSeq, Boolean ActiveYN) {
        this.RoomOmitEventSeq = RoomOmitEventSeq;
        this.CompRoomSeq = CompRoomSeq;
        this.CompanyCode = CompanyCode;
        this.RoomSeq = RoomSeq;
        this.SmallOmitEventSeq = SmallOmitEventSeq;
        this.LargeOmitEventSeq = LargeOmitEventSeq;
        this.ActiveYN = ActiveYN;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: myDao becomes null, and delete, update and refresh
        // throw.
        myDao = daoSession != null ? daoSession.getDaoOmitRoomEvent() : null;
    }

    public void setRoomOmitEventSeq(String RoomOmitEventSeq) {
        this.RoomOmitEventSeq = RoomOmitEventSeq;
    }

    public void setCompRoomSeq(String CompRoomSeq) {
        this.CompRoomSeq = CompRoomSeq;
    }

    public String getCompanyCode() {
        return CompanyCode;
    }

    public void setCompanyCode(String CompanyCode) {
        this.CompanyCode = CompanyCode;
    }

    public long getRoomSeq() {
        return RoomSeq;
    }

    public void setRoomSeq(long RoomSeq) {
        this.RoomSeq = RoomSeq;
    }

    public long getSmallOmitEventSeq() {
        return SmallOmitEventSeq;
    }

    public void setSmallOmitEventSeq(long SmallOmitEventSeq) {
        this.SmallOmitEventSeq = SmallOmitEventSeq;
    }

    public long getLargeOmitEventSeq() {
        return LargeOmitEventSeq;
    }

    public void setLargeOmitEventSeq(long LargeOmitEventSeq) {
        this.LargeOmitEventSeq = LargeOmitEventSeq;
    }

    public Boolean getActiveYN() {
        return ActiveYN;
    }

    public void setActiveYN(Boolean ActiveYN) {
        this.ActiveYN = ActiveYN;
    }

    /** To-one relationship, resolved on first access. */
    public EntCompanyInfo getEntCompanyInfo() {
        String __key = this.CompanyCode;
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
        if (entCompanyInfo == null) {
            // This link may not be cleared, so a null argument is rejected before any field
            // changes.
            throw new DaoException("To-one property 'CompanyCode' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.entCompanyInfo = entCompanyInfo;
            // Keeps the foreign key equal to the related company's code and marks it resolved, so
            // getEntCompanyInfo skips the query.
            CompanyCode = entCompanyInfo.getCompanyCode();
            entCompanyInfo__resolvedKey = CompanyCode;
        }
    }

    /** To-one relationship, resolved on first access. */
    public EntRoomInfo getEntRoomInfo() {
        long __key = this.RoomSeq;
        // Reloads when no room is cached or RoomSeq changed since the load. The primitive RoomSeq
        // is boxed for this comparison.
        if (entRoomInfo__resolvedKey == null || !entRoomInfo__resolvedKey.equals(__key)) {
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

    public void setEntRoomInfo(EntRoomInfo entRoomInfo) {
        if (entRoomInfo == null) {
            throw new DaoException("To-one property 'RoomSeq' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.entRoomInfo = entRoomInfo;
            // EntRoomInfo.getRoomSeq returns a Long that is unboxed here, so a room whose RoomSeq
            // is null throws NullPointerException inside the lock.
            RoomSeq = entRoomInfo.getRoomSeq();
            entRoomInfo__resolvedKey = RoomSeq;
        }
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


    public String getRoomOmitEventSeq(){

        // Cached after the first build, so later changes to RoomSeq or the omit numbers leave it
        // unchanged. Room 12 with small 3 and large 8 gives 12, 3 and 8 joined by
        // EntityUtil.DELIMITER.
        if (RoomOmitEventSeq == null){
            RoomOmitEventSeq = getRoomSeq() + EntityUtil.DELIMITER
                    + getSmallOmitEventSeq() + EntityUtil.DELIMITER
                    + getLargeOmitEventSeq();
        }

        return RoomOmitEventSeq;

    }


    public String getCompRoomSeq(){

        // Uses the same lazy caching. Company C1 and room 12 give C1 and 12 joined by the
        // delimiter, and a null company code becomes the text null.
        if (CompRoomSeq==null) {

            CompRoomSeq = getCompanyCode() + EntityUtil.DELIMITER
                    + getRoomSeq();

        }

        return CompRoomSeq;

    }

}
