/*
 * Holds one user's per-company profile as a greenDAO entity, with plain fields and getters and
 * setters, plus a to-one link to EntUserInfo keyed by UserSeq. The framework attaches the entity
 * through __setDaoSession. Until then, getEntUserInfo, delete, update and refresh all throw
 * DaoException. getCompUserSeq builds a composite key from the company code and UserSeq on first
 * read and keeps it in the CompUserSeq field.
 */
package kr.co.telvonix.database.entity;

import de.greenrobot.dao.DaoException;

import kr.co.telvonix.database.DataAccessObject.DaoSession;
import kr.co.telvonix.database.DataAccessObject.DaoUserSubInfo;

public class EntUserSubInfo extends EntityBase {

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Cached related user; it is valid only while entUserInfo__resolvedKey equals UserSeq.
     */
    private EntUserInfo entUserInfo;

    /** Used for active entity operations. */
    private transient DaoUserSubInfo myDao;

    private Boolean Active_YN;

    /**
     * Composite key. While it is null, getCompUserSeq derives it. A value given here or through a
     * constructor wins over that derivation and is not rebuilt when CompanyCode or UserSeq change
     * later.
     */
    private String CompUserSeq;

    private String CompanyCode;

    /**
     * A primitive long, so it starts at 0 and can never be null; it is also the key getEntUserInfo
     * loads by.
     */
    private long UserSeq;

    private String UserName;

    private String Rank;

    private String Hp_Number;

    private String Email;

    private String Role;

    private String UserInitial;

    private Boolean Employee_YN;

    private Boolean Front_YN;

    private Boolean Admin_YN;
    private String Status_Code;

    /**
     * Leaves every object field null and UserSeq at 0, so CompUserSeq is derived later on demand.
     */
    public EntUserSubInfo() {
    }

    /**
     * Sets only the composite key; UserSeq stays 0 and every other field stays null.
     */
    public EntUserSubInfo(String strCompUserSeq) {
        CompUserSeq = strCompUserSeq;
    }

    /**
     * Arguments are positional and differ from field declaration order: Active_YN comes ninth,
     * after Role.
     */
    public EntUserSubInfo(String CompUserSeq, String CompanyCode, long UserSeq,
            String UserName, String Rank, String Hp_Number, String Email,
            String Role, Boolean Active_YN, String UserInitial, Boolean Employee_YN,
            Boolean Front_YN, Boolean Admin_YN, String Status_Code) {
        this.CompUserSeq = CompUserSeq;
        this.CompanyCode = CompanyCode;
        this.UserSeq = UserSeq;
        this.UserName = UserName;
        this.Rank = Rank;
        this.Hp_Number = Hp_Number;
        this.Email = Email;
        this.Role = Role;
        this.Active_YN = Active_YN;
        this.UserInitial = UserInitial;
        this.Employee_YN = Employee_YN;
        this.Front_YN = Front_YN;
        this.Admin_YN = Admin_YN;
        this.Status_Code = Status_Code;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Caches the session's DaoUserSubInfo for delete, update and refresh. Passing null
        // detaches the entity by clearing both fields.
        myDao = daoSession != null ? daoSession.getDaoUserSubInfo() : null;
    }

    public void setCompUserSeq(String strCompUserSeq) {
        this.CompUserSeq = strCompUserSeq;
    }

    public String getCompanyCode() {
        return CompanyCode;
    }

    public void setCompanyCode(String strCompanyCode) {
        this.CompanyCode = strCompanyCode;
    }

    public long getUserSeq() {
        return UserSeq;
    }

    /**
     * Changing UserSeq makes the next getEntUserInfo reload, because the cached key no longer
     * matches. An already built CompUserSeq keeps its old value.
     */
    public void setUserSeq(long strUserSeq) {
        this.UserSeq = strUserSeq;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String strUserName) {
        this.UserName = strUserName;
    }

    public String getRank() {
        return Rank;
    }

    public void setRank(String strRank) {
        this.Rank = strRank;
    }

    public String getHp_Number() {
        return Hp_Number;
    }

    public void setHp_Number(String strHp_Number) {
        this.Hp_Number = strHp_Number;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String strEmail) {
        this.Email = strEmail;
    }

    public String getRole() {
        return Role;
    }

    public void setRole(String strRole) {
        this.Role = strRole;
    }

    public Boolean getActive_YN() {
        return this.Active_YN;
    }

    public void setActive_YN(Boolean Active_YN) {
        this.Active_YN = Active_YN;
    }

    public String getUserInitial() {
        return UserInitial;
    }

    public void setUserInitial(String strUserInitial) {
        this.UserInitial = strUserInitial;
    }

    public Boolean getEmployee_YN() {
        return Employee_YN;
    }

    public void setEmployee_YN(Boolean strEmployee_YN) {
        this.Employee_YN = strEmployee_YN;
    }

    public Boolean getFront_YN() {
        return Front_YN;
    }

    public void setFront_YN(Boolean strFront_YN) {
        this.Front_YN = strFront_YN;
    }

    public Boolean getAdmin_YN() {
        return Admin_YN;
    }

    public void setAdmin_YN(Boolean bAdmin_YN) {
        this.Admin_YN = bAdmin_YN;
    }

    public String getStatus_Code() {
        return Status_Code;
    }

    public void setStatus_Code(String Status_Code) {
        this.Status_Code = Status_Code;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public EntUserInfo getEntUserInfo() {
        // Any change of UserSeq since the last load makes the key comparison fail, so the relation
        // is fetched again for the new key.
        long __key = this.UserSeq;
        if (entUserInfo__resolvedKey == null
                || !entUserInfo__resolvedKey.equals(__key)) {
            // Read into a local so that the null check and the load use the same session
            // reference.
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The load runs outside the lock. A null result (no row for the key) is still cached
            // against the key, so later calls return null without querying until UserSeq changes.
            EntUserInfo entUserInfoNew = daoSession.getDaoUserInfo().load(__key);
            // Entity and key are written together under this lock, so a thread that holds the lock
            // never sees one without the other.
            synchronized (this) {
                entUserInfo = entUserInfoNew;
                entUserInfo__resolvedKey = __key;
            }
        }
        return entUserInfo;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void setEntUserInfo(EntUserInfo entUserInfo) {
        // UserSeq is a primitive long, so a null relation has no key value to copy into it.
        if (entUserInfo == null) {
            throw new DaoException(
                    "To-one property 'UserSeq' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.entUserInfo = entUserInfo;
            // Takes the key from the given entity and marks it resolved, so the next
            // getEntUserInfo returns this object without touching the database.
            UserSeq = entUserInfo.getUserSeq();
            entUserInfo__resolvedKey = UserSeq;
        }
    }

    /**
     * Key the cached entUserInfo belongs to; it is boxed so that null can mean never resolved.
     */
    private Long entUserInfo__resolvedKey;

    /**
     * Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // myDao stays null until __setDaoSession receives a non-null session, which is the same
        // condition update and refresh check.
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
        // Reloads this object's fields from its stored row through the attached DAO.
        myDao.refresh(this);
    }

    public String getCompUserSeq() {
        if (CompUserSeq == null) {
            // Example: CompanyCode "C01" and UserSeq 42 give "C01$$$42". The result is stored, so
            // later calls return it without rebuilding.
            CompUserSeq = getCompanyCode() + EntityUtil.DELIMITER + getUserSeq();
        }

        return CompUserSeq;
    }

    public String getFormatingPhoneNumber() {
        // Each run of 10 or 11 digits is split 3-3-4 or 3-4-4: "01012345678" becomes
        // "010-1234-5678" and "0212345678" becomes "021-234-5678". Text with no such run is
        // returned unchanged.
        return getHp_Number().replaceAll("(\\d{3})(\\d{3,4})(\\d{4})", "$1-$2-$3");
    }

    public boolean isStatusLogin() {
        // Only the exact string "Y" counts as logged in. MigrationHelper5 gives rows that existed
        // before its column was added the default 'Y'.
        if (getStatus_Code().equals("Y"))
            return true;
        else
            return false;
    }

    @Override
    public String toString() {
        // Concatenation also calls toString on the cached EntUserInfo and on the session and DAO
        // objects.
        return "EntUserSubInfo{" +
                "Active_YN=" + Active_YN +
                ", CompUserSeq='" + CompUserSeq + '\'' +
                ", CompanyCode='" + CompanyCode + '\'' +
                ", UserSeq=" + UserSeq +
                ", UserName='" + UserName + '\'' +
                ", Rank='" + Rank + '\'' +
                ", Hp_Number='" + Hp_Number + '\'' +
                ", Email='" + Email + '\'' +
                ", Role='" + Role + '\'' +
                ", UserInitial='" + UserInitial + '\'' +
                ", Employee_YN=" + Employee_YN +
                ", Front_YN=" + Front_YN +
                ", Admin_YN=" + Admin_YN +
                ", daoSession=" + daoSession +
                ", myDao=" + myDao +
                ", entUserInfo=" + entUserInfo +
                ", entUserInfo__resolvedKey=" + entUserInfo__resolvedKey +
                '}';
    }
}
