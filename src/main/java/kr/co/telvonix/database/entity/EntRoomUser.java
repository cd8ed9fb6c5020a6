/*
 * Holds one room-membership row: a room number, a nullable user number, a company code, an event
 * sequence and a join flag. With a DaoSession attached, getEntUserInfo loads the member's user
 * record by UserSeq and caches it with the key it came from. Delete, update and refresh go to the
 * room-user DAO, and when the entity is detached they throw DaoException. The string key
 * RoomUserSeq is built lazily from the company, room and user and then cached.
 */
package kr.co.telvonix.database.entity;

import de.greenrobot.dao.DaoException;

import kr.co.telvonix.database.DataAccessObject.DaoRoomUser;
import kr.co.telvonix.database.DataAccessObject.DaoSession;

public class EntRoomUser extends EntityBase {

    /**
     * Composite string key. When it is null, getRoomUserSeq builds it and stores it.
     */
    private String RoomUserSeq;
    private long RoomSeq;
    /**
     * Boxed so it can be null; setEntUserInfo(null) clears it.
     */
    private Long UserSeq;
    private String CompanyCode;
    private Long EventSeq;
    private Boolean JoinYN;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DaoRoomUser myDao;

    private EntUserInfo entUserInfo;
    /**
     * UserSeq value the cached user was loaded for; a mismatch with UserSeq forces a reload.
     */
    private Long entUserInfo__resolvedKey;

    public EntRoomUser() {
    }

    public EntRoomUser(String RoomUserSeq) {
        this.RoomUserSeq = RoomUserSeq;
    }

    public EntRoomUser(String RoomUserSeq, long RoomSeq, Long UserSeq, String CompanyCode, Long EventSeq, Boolean JoinYN) {
        this.RoomUserSeq = RoomUserSeq;
        this.RoomSeq = RoomSeq;
        this.UserSeq = UserSeq;
        this.CompanyCode = CompanyCode;
        this.EventSeq = EventSeq;
        this.JoinYN = JoinYN;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, so delete, update and refresh throw afterwards.
        myDao = daoSession != null ? daoSession.getDaoRoomUser() : null;
    }

    public void setRoomUserSeq(String RoomUserSeq) {
        this.RoomUserSeq = RoomUserSeq;
    }

    public long getRoomSeq() {
        return RoomSeq;
    }

    public void setRoomSeq(long RoomSeq) {
        this.RoomSeq = RoomSeq;
    }

    public Long getUserSeq() {
        return UserSeq;
    }

    public void setUserSeq(Long UserSeq) {
        this.UserSeq = UserSeq;
    }

    public String getCompanyCode() {
        return CompanyCode;
    }

    public void setCompanyCode(String CompanyCode) {
        this.CompanyCode = CompanyCode;
    }

    public Long getEventSeq() {
        return EventSeq;
    }

    public void setEventSeq(Long EventSeq) {
        this.EventSeq = EventSeq;
    }

    public Boolean getJoinYN() {
        return JoinYN;
    }

    public void setJoinYN(Boolean JoinYN) {
        this.JoinYN = JoinYN;
    }

    /** To-one relationship, resolved on first access. */
    public EntUserInfo getEntUserInfo() {
        Long __key = this.UserSeq;
        // Reloads when nothing is cached or UserSeq changed. With UserSeq null the resolved key
        // stays null, so each call queries again.
        if (entUserInfo__resolvedKey == null || !entUserInfo__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The load runs outside the lock; only storing the result and its key is synchronized.
            EntUserInfo entUserInfoNew = daoSession.getDaoUserInfo().load(__key);
            synchronized (this) {
                entUserInfo = entUserInfoNew;
            	entUserInfo__resolvedKey = __key;
            }
        }
        return entUserInfo;
    }

    public void setEntUserInfo(EntUserInfo entUserInfo) {
        // Null is allowed and clears UserSeq along with the cached user.
        synchronized (this) {
            this.entUserInfo = entUserInfo;
            UserSeq = entUserInfo == null ? null : entUserInfo.getUserSeq();
            entUserInfo__resolvedKey = UserSeq;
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

    public String getRoomUserSeq(){

        // Cached after the first build. Company C1, room 12 and user 9 give C1, 12 and 9 joined by
        // EntityUtil.DELIMITER, and a null UserSeq or company code appears as the text null.
        if (RoomUserSeq == null){
            RoomUserSeq = getCompanyCode() + EntityUtil.DELIMITER
                    + getRoomSeq() + EntityUtil.DELIMITER
                    + getUserSeq();
        }

        return RoomUserSeq;

    }

    @Override
    public String toString() {
        return "EntRoomUser{" +
                "CompanyCode='" + CompanyCode + '\'' +
                ", EventSeq=" + EventSeq +
                ", JoinYN=" + JoinYN +
                ", RoomSeq=" + RoomSeq +
                ", RoomUserSeq='" + RoomUserSeq + '\'' +
                ", UserSeq=" + UserSeq +
                ", entUserInfo=" + entUserInfo +
                '}';
    }
}
