package kr.co.telvonix.database.entity;

import de.greenrobot.dao.DaoException;

import java.util.List;

import kr.co.telvonix.database.DataAccessObject.DaoSession;
import kr.co.telvonix.database.DataAccessObject.DaoTreeGroup;

/**
 * 조직도 그룹정보 <br>
 * 
 * @see kr.co.telvonix.database.entity.EntityBase
 *
 */
public class EntTreeGroup extends EntityBase {	
	/** 
	 * 내부 그룹번호(회사코드 + DELIMITER + 그룹번호)
	 *  */
	private String CompGroupSeq;
	
	/** 
	 * 회사코드 
	 * */
	private String CompanyCode;
	
	/** 
	 * 그룹번호 
	 * */
	private Long GroupSeq;
	
	/** 
	 * 그룹명 
	 * */
	private String GroupName;

	/**
	 * The session and DAO are transient, so they are not serialized; a deserialized group is
	 * detached until a session is attached again.
	 */
	private transient DaoSession daoSession;

	/** Used for active entity operations. */
	private transient DaoTreeGroup myDao;

	/**
	 * Cached company entity, and the CompanyCode it was loaded for, so repeated calls can skip the
	 * load.
	 */
	private EntCompanyInfo entCompanyInfo;
	private String entCompanyInfo__resolvedKey;

	/**
	 * Null means not loaded yet; the first getEntTreeUserList call fills it, and
	 * resetEntTreeUserList clears it again.
	 */
	private List<EntTreeUser> entTreeUserList;

	/** 생성자 **/
	public EntTreeGroup() {
	}

	public EntTreeGroup(String CompGroupSeq) {
		this.CompGroupSeq = CompGroupSeq;
	}

	public EntTreeGroup(String CompGroupSeq, String CompanyCode, Long GroupSeq, String GroupName) {
		this.CompGroupSeq = CompGroupSeq;
		this.CompanyCode = CompanyCode;
		this.GroupSeq = GroupSeq;
		this.GroupName = GroupName;
	}

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		// Passing null detaches the entity, after which delete, update, refresh and the relation
		// getters throw DaoException.
		myDao = daoSession != null ? daoSession.getDaoTreeGroup() : null;
	}

	/** 내부 그룹번호 setter **/
	public void setCompGroupSeq(String CompGroupSeq) {
		this.CompGroupSeq = CompGroupSeq;
	}

	/** 회사코드 getter **/
	public String getCompanyCode() {
		return CompanyCode;
	}

	/** 회사코드 setter **/
	public void setCompanyCode(String CompanyCode) {
		this.CompanyCode = CompanyCode;
	}

	/** 그룹번호 getter **/
	public Long getGroupSeq() {
		return GroupSeq;
	}

	/** 그룹번호 setter **/
	public void setGroupSeq(Long GroupSeq) {
		this.GroupSeq = GroupSeq;
	}

	/** 그룹명 getter **/
	public String getGroupName() {
		return GroupName;
	}

	/** 그룹명 setter **/
	public void setGroupName(String GroupName) {
		this.GroupName = GroupName;
	}

	/** To-one relationship, resolved on first access. */
	public EntCompanyInfo getEntCompanyInfo() {
		String __key = this.CompanyCode;
		if (entCompanyInfo__resolvedKey == null || entCompanyInfo__resolvedKey != __key) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			// The load runs outside the lock; only storing the result together with its key is
			// synchronized, so the two always change as a pair.
			EntCompanyInfo entCompanyInfoNew = daoSession.getDaoCompanyInfo().load(__key);
			synchronized (this) {
				entCompanyInfo = entCompanyInfoNew;
				entCompanyInfo__resolvedKey = __key;
			}
		}
		return entCompanyInfo;
	}

	/** To-one property setter, the target is set as regular property. */
	public void setEntCompanyInfo(EntCompanyInfo entCompanyInfo) {
		synchronized (this) {
			this.entCompanyInfo = entCompanyInfo;
			// Assigning the company also rewrites CompanyCode and marks it resolved, so the next
			// getter returns this object without a load; null clears both.
			CompanyCode = entCompanyInfo == null ? null : entCompanyInfo.getCompanyCode();
			entCompanyInfo__resolvedKey = CompanyCode;
		}
	}

	/** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
	public List<EntTreeUser> getEntTreeUserList() {
		if (entTreeUserList == null) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			List<EntTreeUser> entTreeUserListNew = daoSession.getDaoTreeUser()._queryEntTreeGroup_EntTreeUserList(CompGroupSeq);
			synchronized (this) {
				// Checked again under the lock so a list already stored by another thread is kept
				// rather than replaced.
				if (entTreeUserList == null) {
					entTreeUserList = entTreeUserListNew;
				}
			}
		}
		return entTreeUserList;
	}

	/** Resets a to-many relationship, making the next get call to query for a fresh result. */
	public synchronized void resetEntTreeUserList() {
		entTreeUserList = null;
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

	public String getCompGroupSeq() {
		// Built once and cached, e.g. company "A" and group 7 give "A", DELIMITER, "7"; later
		// changes to either part do not rebuild it, and a null part appears as "null".
		if (CompGroupSeq == null)
			CompGroupSeq = new StringBuilder().append(getCompanyCode()).append(EntityUtil.DELIMITER).append(getGroupSeq()).toString();

		return CompGroupSeq;
	}

	@Override
	public String toString() {
		return "EntTreeGroup{" + "CompGroupSeq='" + CompGroupSeq + '\'' + ", CompanyCode='" + CompanyCode + '\'' + ", GroupSeq='" + GroupSeq + '\'' + ", GroupName='" + GroupName + '\'' + ", daoSession=" + daoSession + ", myDao=" + myDao + ", entCompanyInfo=" + entCompanyInfo
				+ ", entCompanyInfo__resolvedKey='" + entCompanyInfo__resolvedKey + '\'' + ", entTreeUserList=" + entTreeUserList + '}';
	}
}
