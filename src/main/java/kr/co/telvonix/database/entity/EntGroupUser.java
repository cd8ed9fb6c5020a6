/*
 * Holds one group-membership row that ties a group number and a user number within a company to a
 * join flag. A DaoSession handed in through __setDaoSession supplies two things: the DAO behind
 * delete, update and refresh, and the user DAO that getEntUserInfo loads from. Until a session is
 * attached, those calls throw DaoException. The related user is cached together with the UserSeq
 * it was loaded for, and the string key is built lazily from the company code, group number and
 * user number.
 */
package kr.co.telvonix.database.entity;

import de.greenrobot.dao.DaoException;

import kr.co.telvonix.database.DataAccessObject.DaoGroupUser;
import kr.co.telvonix.database.DataAccessObject.DaoSession;

public class EntGroupUser extends EntityBase {

    /**
     * Composite string key. When it is null, getGroupUserSeq builds it from the other fields and
     * stores it.
     */
    private String GroupUserSeq;
    private long GroupSeq;
    private long UserSeq;
    private String CompanyCode;
    private Boolean JoinYN;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DaoGroupUser myDao;

    private EntUserInfo entUserInfo;
    /**
     * UserSeq value the cached entUserInfo was loaded for. Null means nothing has been loaded yet,
     * and a mismatch with UserSeq forces a reload.
     */
    private Long entUserInfo__resolvedKey;

    public EntGroupUser() {
    }

    public EntGroupUser(String GroupUserSeq) {
        this.GroupUserSeq = GroupUserSeq;
    }

    public EntGroupUser(String GroupUserSeq, long GroupSeq, long UserSeq, String CompanyCode, Boolean JoinYN) {
        this.GroupUserSeq = GroupUserSeq;
        this.GroupSeq = GroupSeq;
        this.UserSeq = UserSeq;
        this.CompanyCode = CompanyCode;
        this.JoinYN = JoinYN;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, so the entity counts as detached and delete, update
        // and refresh throw.
        myDao = daoSession != null ? daoSession.getDaoGroupUser() : null;
    }

    public void setGroupUserSeq(String GroupUserSeq) {
        this.GroupUserSeq = GroupUserSeq;
    }

    public long getGroupSeq() {
        return GroupSeq;
    }

    public void setGroupSeq(long GroupSeq) {
        this.GroupSeq = GroupSeq;
    }

    public long getUserSeq() {
        return UserSeq;
    }

    public void setUserSeq(long UserSeq) {
        this.UserSeq = UserSeq;
    }

    public String getCompanyCode() {
        return CompanyCode;
    }

    public void setCompanyCode(String CompanyCode) {
        this.CompanyCode = CompanyCode;
    }

    public Boolean getJoinYN() {
        return JoinYN;
    }

    public void setJoinYN(Boolean JoinYN) {
        this.JoinYN = JoinYN;
    }

    /** To-one relationship, resolved on first access. */
    public EntUserInfo getEntUserInfo() {
        long __key = this.UserSeq;
        // Reloads when nothing is cached or UserSeq changed since the last load. For example, if
        // the cache holds user 7 and UserSeq is now 9, user 9 is loaded.
        if (entUserInfo__resolvedKey == null || !entUserInfo__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The load runs outside the lock, so two threads may both query; the later assignment
            // wins.
            EntUserInfo entUserInfoNew = daoSession.getDaoUserInfo().load(__key);
            synchronized (this) {
                entUserInfo = entUserInfoNew;
            	entUserInfo__resolvedKey = __key;
            }
        }
        return entUserInfo;
    }

    public void setEntUserInfo(EntUserInfo entUserInfo) {
        if (entUserInfo == null) {
            // UserSeq is a primitive long and has no null value to store, so a null user is
            // rejected instead of clearing the link.
            throw new DaoException("To-one property 'UserSeq' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.entUserInfo = entUserInfo;
            // Copies the user's key and marks it resolved, so the next getEntUserInfo returns this
            // object without a query.
            UserSeq = entUserInfo.getUserSeq();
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

    public String getGroupUserSeq(){

        // Built once and then cached, so later changes to CompanyCode, GroupSeq or UserSeq do not
        // change it. For company C1, group 5 and user 9 it is C1, 5 and 9 joined by
        // EntityUtil.DELIMITER. A null company code appears as the text null.
        if (GroupUserSeq == null){
            GroupUserSeq = getCompanyCode() + EntityUtil.DELIMITER
                    + getGroupSeq() + EntityUtil.DELIMITER
                    + getUserSeq();
        }

        return GroupUserSeq;

    }

    @Override
    public String toString() {
        return "EntGroupUser{" +
                ", GroupSeq=" + GroupSeq +
                ", UserSeq=" + UserSeq +
                ", CompanyCode='" + CompanyCode + '\'' +
                ", JoinYN=" + JoinYN +
                ", daoSession=" + daoSession +
                ", myDao=" + myDao +
                '}';
    }
}
