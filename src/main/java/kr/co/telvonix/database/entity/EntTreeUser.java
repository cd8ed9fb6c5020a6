package kr.co.telvonix.database.entity;

import de.greenrobot.dao.DaoException;

import kr.co.telvonix.database.DataAccessObject.DaoSession;
import kr.co.telvonix.database.DataAccessObject.DaoTreeUser;

/**
 * 조직도 그룹-사용자 정보 <br>
 * 
 * @see kr.co.telvonix.database.entity.EntityBase
 *
 */
public class EntTreeUser extends EntityBase {

	/** 
	 * 내부 그룹-사용자 번호
	 * 
	 * <b>Usage</b> <br>
	 * <p> CompanyCode + DELIMITER + GroupSeq + DELIMITER + UserSeq</p>
	 **/
	private String CompGroupUserSeq;
	
	/** 
	 * 내부 그룹번호
	 * 
	 * <b>Usage</b> <br>
	 * <p> CompanyCode + DELIMITER + GroupSeq </p>
	 **/
	private String CompGroupSeq;

	/** 
	 * 내부 사용자번호
	 * 
	 * <b>Usage</b> <br>
	 * <p> CompanyCode + DELIMITER + UserSeq </p>
	 **/
	private String CompUserSeq;

	/** 회사코드 **/
	private String CompanyCode;

	/** 그룹번호 **/
	private Long GroupSeq;

	/** 사용자번호 **/
	private Long UserSeq;

	/**
	 * The session and DAO are transient, so a deserialized instance is detached until a session is
	 * attached again.
	 */
	private transient DaoSession daoSession;

	/** Used for active entity operations. */
	private transient DaoTreeUser myDao;

	/**
	 * Cached user sub-info, and the CompUserSeq it was loaded for.
	 */
	private EntUserSubInfo entUserSubInfo;
	private String entUserSubInfo__resolvedKey;

	/** 생성자 **/
	public EntTreeUser() {
	}

	public EntTreeUser(String CompGroupUserSeq) {
		this.CompGroupUserSeq = CompGroupUserSeq;
	}

	public EntTreeUser(String CompGroupUserSeq, String CompGroupSeq, String CompUserSeq, String CompanyCode, Long GroupSeq, Long UserSeq) {
		this.CompGroupUserSeq = CompGroupUserSeq;
		this.CompGroupSeq = CompGroupSeq;
		this.CompUserSeq = CompUserSeq;
		this.CompanyCode = CompanyCode;
		this.GroupSeq = GroupSeq;
		this.UserSeq = UserSeq;
	}

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		// Passing null detaches the entity, after which delete, update, refresh and
		// getEntUserSubInfo throw DaoException.
		myDao = daoSession != null ? daoSession.getDaoTreeUser() : null;
	}

	/** 내부 그룹-사용자 번호 **/
	public void setCompGroupUserSeq(String CompGroupUserSeq) {
		this.CompGroupUserSeq = CompGroupUserSeq;
	}

	/** 내부 그룹번호 **/
	public void setCompGroupSeq(String CompGroupSeq) {
		this.CompGroupSeq = CompGroupSeq;
	}

	/** 내부 사용자번호 **/
	public void setCompUserSeq(String CompUserSeq) {
		this.CompUserSeq = CompUserSeq;
	}

	/** 회사코드 **/
	public String getCompanyCode() {
		return CompanyCode;
	}

	/** 회사코드 **/
	public void setCompanyCode(String CompanyCode) {
		this.CompanyCode = CompanyCode;
	}

	/** 그룹번호 **/
	public Long getGroupSeq() {
		return GroupSeq;
	}

	/** 그룹번호 **/
	public void setGroupSeq(Long GroupSeq) {
		this.GroupSeq = GroupSeq;
	}

	/** 사용자번호 **/
	public Long getUserSeq() {
		return UserSeq;
	}

	/** 사용자번호 **/
	public void setUserSeq(Long UserSeq) {
		this.UserSeq = UserSeq;
	}

	/** To-one relationship, resolved on first access. */
	public EntUserSubInfo getEntUserSubInfo() {
		String __key = this.CompUserSeq;
		if (entUserSubInfo__resolvedKey == null || entUserSubInfo__resolvedKey != __key) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			// The load uses the CompUserSeq field as stored; it is not derived here when still
			// null.
			EntUserSubInfo entUserSubInfoNew = daoSession.getDaoUserSubInfo().load(__key);
			synchronized (this) {
				entUserSubInfo = entUserSubInfoNew;
				entUserSubInfo__resolvedKey = __key;
			}
		}
		return entUserSubInfo;
	}

	/** To-one property setter, the target is set as regular property. */
	public void setEntUserSubInfo(EntUserSubInfo entUserSubInfo) {
		// Null is rejected because CompUserSeq is not-null; unlike the company relation on
		// EntTreeGroup, this link cannot be cleared.
		if (entUserSubInfo == null) {
			throw new DaoException("To-one property 'CompUserSeq' has not-null constraint; cannot set to-one to null");
		}
		synchronized (this) {
			this.entUserSubInfo = entUserSubInfo;
			CompUserSeq = entUserSubInfo.getCompUserSeq();
			// Marked resolved so the getter returns this instance without loading it again.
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

	public String getCompGroupUserSeq() {
		if (CompGroupUserSeq == null) {
			// Built once and cached, e.g. company "A", group 7, user 12 give "A", DELIMITER, "7",
			// DELIMITER, "12"; later changes to the parts do not rebuild it.
			CompGroupUserSeq = new StringBuilder().append(getCompanyCode()).append(EntityUtil.DELIMITER).append(getGroupSeq()).append(EntityUtil.DELIMITER).append(getUserSeq()).toString();
		}

		return CompGroupUserSeq;
	}

	public String getCompGroupSeq() {
		if (CompGroupSeq == null) {
			// Same form as EntTreeGroup.getCompGroupSeq, so a user row and its group carry equal
			// group keys.
			CompGroupSeq = new StringBuilder().append(getCompanyCode()).append(EntityUtil.DELIMITER).append(getGroupSeq()).toString();
		}

		return CompGroupSeq;
	}

	public String getCompUserSeq() {
		if (CompUserSeq == null)
			CompUserSeq = new StringBuilder().append(getCompanyCode()).append(EntityUtil.DELIMITER).append(getUserSeq()).toString();

		return CompUserSeq;
	}

	@Override
	public String toString() {
		return "EntTreeUser{" + "CompGroupUserSeq='" + CompGroupUserSeq + '\'' + ", CompGroupSeq='" + CompGroupSeq + '\'' + ", CompUserSeq='" + CompUserSeq + '\'' + ", CompanyCode='" + CompanyCode + '\'' + ", GroupSeq=" + GroupSeq + ", UserSeq=" + UserSeq + ", daoSession=" + daoSession
				+ ", myDao=" + myDao + ", entUserSubInfo=" + entUserSubInfo + ", entUserSubInfo__resolvedKey='" + entUserSubInfo__resolvedKey + '\'' + '}';
	}
}
