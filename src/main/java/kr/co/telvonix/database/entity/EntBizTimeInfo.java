/*
 * Stores one business-hours row for a company user in greenDAO, keyed by CompUserSeq, with a
 * to-one link to EntUserSubInfo that loads lazily through the attached DaoSession. delete, update,
 * refresh and the related-entity getter need __setDaoSession to have attached a session first.
 * getTodayBizTime parses BizTime as semicolon-separated "day|HH:mm|HH:mm" entries. It returns
 * false when the current time falls inside any window for today and true otherwise.
 */
package kr.co.telvonix.database.entity;

import de.greenrobot.dao.DaoException;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import kr.co.telvonix.database.DataAccessObject.DaoBizTimeInfo;
import kr.co.telvonix.database.DataAccessObject.DaoSession;

/**
 *<pre>
 *  영업시간
 *</pre>
 * @see EntityBase
 */
public class EntBizTimeInfo extends EntityBase
{
    private String CompUserSeq;
    private String CompanyCode;
    private long UserSeq;
    private String BizTime;

    private transient DaoSession daoSession;
    private transient DaoBizTimeInfo myDao;

    /**
     * Key used for the last load of entUserSubInfo; when it no longer matches CompUserSeq, the
     * getter reloads.
     */
    private String entUserSubInfo__resolvedKey;
    private EntUserSubInfo entUserSubInfo;

    public EntBizTimeInfo() {
    }

    public EntBizTimeInfo(String CompUserSeq) {
        this.CompUserSeq = CompUserSeq;
    }

    public EntBizTimeInfo(String CompUserSeq, String CompanyCode, long UserSeq, String BizTime) {
        this.CompUserSeq = CompUserSeq;
        this.CompanyCode = CompanyCode;
        this.UserSeq = UserSeq;
        this.BizTime = BizTime;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // With a null session myDao becomes null, so delete, update and refresh throw
        // DaoException.
        myDao = daoSession != null ? daoSession.getDaoBizTimeInfo() : null;
    }

    public void setCompUserSeq(String CompUserSeq)
    {
        this.CompUserSeq = CompUserSeq;
    }

    public String getCompanyCode()
    {
        return CompanyCode;
    }

    public void setCompanyCode(String CompanyCode)
    {
        this.CompanyCode = CompanyCode;
    }

    public long getUserSeq()
    {
        return UserSeq;
    }

    public void setUserSeq(long UserSeq)
    {
        this.UserSeq = UserSeq;
    }

    public String getBizTime()
    {
        return BizTime;
    }

    public void setBizTime(String BizTime)
    {
        this.BizTime = BizTime;
    }

    /** To-one relationship, resolved on first access. */
    public EntUserSubInfo getEntUserSubInfo() {
        String __key = this.CompUserSeq;
        // The key check uses reference comparison, so an equal key held in a different String
        // object still triggers a reload.
        if (entUserSubInfo__resolvedKey == null || entUserSubInfo__resolvedKey != __key) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Loads with the raw CompUserSeq field rather than getCompUserSeq, so a key not yet
            // derived is passed to load as null.
            EntUserSubInfo entUserSubInfoNew = daoSession.getDaoUserSubInfo().load(__key);
            // The entity and its key are assigned under one lock so that other callers never see
            // one updated without the other.
            synchronized (this) {
                entUserSubInfo = entUserSubInfoNew;
            	entUserSubInfo__resolvedKey = __key;
            }
        }
        return entUserSubInfo;
    }

    public void setEntUserSubInfo(EntUserSubInfo entUserSubInfo) {
        synchronized (this) {
            this.entUserSubInfo = entUserSubInfo;
            // Copies the related entity's key into CompUserSeq and the resolved key, so the next
            // getEntUserSubInfo returns this object without a database load.
            CompUserSeq = entUserSubInfo == null ? null : entUserSubInfo.getCompUserSeq();
            entUserSubInfo__resolvedKey = CompUserSeq;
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

    // 고객사코드와 사용자 고유번호 구분자
    public String getCompUserSeq(){
        // The key is derived once and cached. With CompanyCode "C01" and UserSeq 7 it becomes
        // "C01" + DELIMITER + "7". Later changes to CompanyCode or UserSeq do not change it, and a
        // null CompanyCode appears as the text "null".
        if (CompUserSeq == null){
            CompUserSeq = getCompanyCode() + EntityUtil.DELIMITER + getUserSeq();
        }
        return CompUserSeq;
    }

    /*
     * 오늘 비즈니스 타임 가져오기
     * 입력된 기간동안만 임시차단이므로.. true 값이 들어오면 차단을 하지 않겠끔 한다
     */
    public boolean getTodayBizTime(){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy MM dd HH:mm" );

        Calendar currentTime = Calendar.getInstance();

        // 비즈니스 타임 설정
        String [] ret = null;
        // BizTime must be non-null. A value like "2|09:00|18:00;3|09:00|18:00" gives one entry per
        // weekday.
        ret = getBizTime().split(";");

        for (String s : ret) {
            String[] ret1 = null;
            ret1 = s.split("\\|");
            // Calendar.DAY_OF_WEEK counts Sunday as 1 through Saturday as 7, so each entry's first
            // field must use that numbering.
            if (Integer.valueOf(currentTime.get(Calendar.DAY_OF_WEEK)) == Integer.parseInt(ret1[0])){

                // Both calendars start as the current instant, and only hour and minute are
                // replaced, so the date and seconds stay those of today.
                Calendar cal1 = Calendar.getInstance();
                Calendar cal2 = Calendar.getInstance();

                cal1.set(Calendar.HOUR_OF_DAY, Integer.parseInt(ret1[1].split(":")[0]));
                cal1.set(Calendar.MINUTE, Integer.parseInt(ret1[1].split(":")[1]));

                cal2.set(Calendar.HOUR_OF_DAY, Integer.parseInt(ret1[2].split(":")[0]));
                cal2.set(Calendar.MINUTE, Integer.parseInt(ret1[2].split(":")[1]));

                // With the current time Monday 10:30 and the entry "2|09:00|18:00", 09:00 is
                // before and 18:00 is after, so the method returns false. A window whose end is
                // earlier than its start never matches.
                if (cal1.before(currentTime) && cal2.after(currentTime)){
                    return false;
                }
            }

        }

        // Reached when no entry names today or the current time is outside every matching window.
        return true;
    }

    @Override
    public String toString() {
        // Prints the cached related entity only and does not trigger a database load.
        return "EntBizTimeInfo{" +
                "BizTime='" + BizTime + '\'' +
                ", CompUserSeq='" + CompUserSeq + '\'' +
                ", CompanyCode='" + CompanyCode + '\'' +
                ", UserSeq=" + UserSeq +
                ", entUserSubInfo=" + entUserSubInfo +
                '}';
    }
}
