/*
 * Holds one group row keyed by GroupSeq, with a lazily loaded link to its company through
 * CompanyCode and a lazily queried list of its group-user rows. Both relations go through the
 * DaoSession stored by __setDaoSession and throw DaoException when it is missing, as do delete,
 * update and refresh. The member list is queried once and kept until resetEntGroupUserList clears
 * it. The company is cached with the code it was loaded for and replaced through
 * setEntCompanyInfo, which also rewrites CompanyCode.
 */
package kr.co.telvonix.database.entity;

import de.greenrobot.dao.DaoException;

import java.util.List;

import kr.co.telvonix.database.DataAccessObject.DaoGroupInfo;
import kr.co.telvonix.database.DataAccessObject.DaoSession;

public class EntGroupInfo extends EntityBase{
    private Long GroupSeq;
    private String CompanyCode;
    private String GroupId;
    private String GroupName;
    private String GroupType;

    private EntCompanyInfo entCompanyInfo;
    /**
     * Code the cached company was loaded for; null means nothing has been loaded yet.
     */
    private String entCompanyInfo__resolvedKey;

    /**
     * Null until the first getEntGroupUserList call, and again after resetEntGroupUserList.
     */
    private List<EntGroupUser> entGroupUserList;

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<EntGroupUser> getEntGroupUserList() {
        // The query runs outside the lock; the second null check under the lock keeps a list
        // already stored by a concurrent caller instead of replacing it.
        if (entGroupUserList == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Asks the group-user DAO for the rows of this GroupSeq; the returned list is stored
            // as-is.
            List<EntGroupUser> entGroupUserListNew = daoSession.getDaoGroupUser()._queryEntGroupInfo_EntGroupUserList(GroupSeq);
            synchronized (this) {
                if (entGroupUserList == null) {
                    entGroupUserList = entGroupUserListNew;
                }
            }
        }
        return entGroupUserList;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetEntGroupUserList() {
        // Synchronized on the same monitor as the store in getEntGroupUserList, so a reset cannot
        // interleave with it.
        entGroupUserList = null;
    }

    private String GroupInitial;

    public Long getGroupSeq() {
        return GroupSeq;
    }

    public void setGroupSeq(Long groupSeq) {
        GroupSeq = groupSeq;
    }

    public String getCompanyCode() {
        return CompanyCode;
    }

    public void setCompanyCode(String companyCode) {
        CompanyCode = companyCode;
    }

    public String getGroupId() {
        return GroupId;
    }

    public void setGroupId(String groupId) {
        GroupId = groupId;
    }

    public Boolean getActiveYN() {
        return ActiveYN;
    }

    public void setActiveYN(Boolean activeYN) {
        ActiveYN = activeYN;
    }

    private Boolean ActiveYN;

    public EntGroupInfo() {
    }

    public EntGroupInfo(Long GroupSeq) {
        this.GroupSeq = GroupSeq;
    }


    /**
     * Sets the data fields only; relations and the session stay unset, so the entity is detached
     * until __setDaoSession is called.
     */
    public EntGroupInfo(Long GroupSeq, String CompanyCode, String GroupId, String GroupName, String GroupType, Boolean ActiveYN, String GroupInitial) {
        this.GroupSeq = GroupSeq;
        this.CompanyCode = CompanyCode;
        this.GroupId = GroupId;
        this.GroupName = GroupName;
        this.GroupType = GroupType;
        this.ActiveYN = ActiveYN;
        this.GroupInitial = GroupInitial;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session clears myDao too, so delete, update and refresh then throw.
        myDao = daoSession != null ? daoSession.getDaoGroupInfo() : null;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public EntCompanyInfo getEntCompanyInfo() {
        // Loads the company for CompanyCode through the company DAO and stores it with its key
        // under the lock, so the object and key are replaced together.
        String __key = this.CompanyCode;
        if (entCompanyInfo__resolvedKey == null
                || entCompanyInfo__resolvedKey != __key) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            EntCompanyInfo entCompanyInfoNew = daoSession.getDaoCompanyInfo().load(__key);
            synchronized (this) {
                entCompanyInfo = entCompanyInfoNew;
                entCompanyInfo__resolvedKey = __key;
            }
        }
        return entCompanyInfo;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setEntCompanyInfo(EntCompanyInfo entCompanyInfo) {
        synchronized (this) {
            this.entCompanyInfo = entCompanyInfo;
            // Null clears CompanyCode too, keeping the field and the relation in step.
            CompanyCode = entCompanyInfo == null ? null : entCompanyInfo.getCompanyCode();
            entCompanyInfo__resolvedKey = CompanyCode;
        }
    }

    /**
     * Used for active entity operations.
     */
    private transient DaoGroupInfo myDao;

    private transient DaoSession daoSession;


    /**
     * Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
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

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    public String getGroupType() {
        return GroupType;
    }


    public void setGroupType(String groupType) {
        GroupType = groupType;
    }


    public String getGroupInitial() {
        return this.GroupInitial;
    }


    public void setGroupInitial(String GroupInitial) {
        this.GroupInitial = GroupInitial;
    }


    @Override
    public String toString() {
        // Reads the fields directly, so no company load or list query is triggered, and a list
        // that was never queried prints as null.
        return "EntGroupInfo{" +
                "ActiveYN=" + ActiveYN +
                ", GroupSeq=" + GroupSeq +
                ", CompanyCode='" + CompanyCode + '\'' +
                ", GroupId='" + GroupId + '\'' +
                ", GroupName='" + GroupName + '\'' +
                ", GroupType='" + GroupType + '\'' +
                ", GroupInitial='" + GroupInitial + '\'' +
                ", daoSession=" + daoSession +
                ", myDao=" + myDao +
                ", entCompanyInfo=" + entCompanyInfo +
                ", entCompanyInfo__resolvedKey='" + entCompanyInfo__resolvedKey + '\'' +
                ", entGroupUserList=" + entGroupUserList +
                '}';
    }
}
