package kr.co.telvonix.database.entity;

import de.greenrobot.dao.DaoException;

import kr.co.telvonix.database.DataAccessObject.DaoSession;
import kr.co.telvonix.database.DataAccessObject.DaoUserInfo;

/**
 * <b>사용자 정보</b>
 *  <p>
 *  사용자의 아이디와 모바일 정보 등이 들어 있는 클래스
 *  </p>
 *  
 *  @see kr.co.telvonix.database.entity.EntityBase
 *  
 */
public class EntUserInfo extends EntityBase {

	/**
	 * 사용자번호
	 */
	private Long UserSeq;
	
	/**
	 * 프로파일 이미지 주소
	 */
	private String ProfileImage;
	
	/**
	 * 소개글
	 */
	private String Intro;
	
	/**
	 * 라인넘버
	 */
	private String Line_Number;
	
	/**
	 * 모바일 유무
	 */
	private Boolean MobileYN;
	
	/**
	 * 계정 아이디
	 */
	private String Account_ID;
	
	/**
	 * 리스트 노출 순서
	 */
	private String ListOrder;

	/**
	 * The session and DAO are transient, so a deserialized user is detached until a session is
	 * attached again.
	 */
	private transient DaoSession daoSession;

	/** Used for active entity operations. */
	private transient DaoUserInfo myDao;

	/** 생성자 **/
	public EntUserInfo() {
	}

	/**
	 * Every field but UserSeq stays null.
	 */
	public EntUserInfo(Long UserSeq) {
		this.UserSeq = UserSeq;
	}

	public EntUserInfo(Long UserSeq, String ProfileImage, String Intro, String Line_Number, Boolean MobileYN,String Account_ID, String ListOrder) {
		this.UserSeq = UserSeq;
		this.ProfileImage = ProfileImage;
		this.Intro = Intro;
		this.Line_Number = Line_Number;
		this.MobileYN = MobileYN;
		this.Account_ID = Account_ID;
		this.ListOrder = ListOrder;
	}

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		// Passing null detaches the entity, after which delete, update and refresh throw
		// DaoException.
		myDao = daoSession != null ? daoSession.getDaoUserInfo() : null;
	}

	/** 사용자번호 getter **/
	public Long getUserSeq() {
		return UserSeq;
	}

	/** 사용자번호 setter **/
	public void setUserSeq(Long UserSeq) {
		this.UserSeq = UserSeq;
	}

	/** 프로파일 이미지 주소 getter **/
	public String getProfileImage() {
		return ProfileImage;
	}

	/** 프로파일 이미지 주소 setter **/
	public void setProfileImage(String ProfileImage) {
		this.ProfileImage = ProfileImage;
	}

	/** 소개글 getter **/
	public String getIntro() {
		return Intro;
	}

	/** 소개글 setter **/
	public void setIntro(String Intro) {
		this.Intro = Intro;
	}

	/** 라인넘버 getter **/
	public String getLine_Number() {
		return Line_Number;
	}

	/** 라인넘버 setter **/
	public void setLine_Number(String Line_Number) {
		this.Line_Number = Line_Number;
	}

	/** 모바일 유무 getter **/
	public Boolean getMobileYN() {
		return MobileYN;
	}

	/** 모바일 유무 setter **/
	public void setMobileYN(Boolean MobileYN) {
		this.MobileYN = MobileYN;
	}

	/** 계정 아이디 getter **/
	public String getAccount_ID() { return Account_ID; }

	/** 계정 아이디 setter **/
	public void setAccount_ID(String Account_ID) {
		this.Account_ID = Account_ID;
	}

	/** 리스트 노출 순서 getter **/
	public String getListOrder() { return ListOrder; }

	/** 리스트 노출 순서 setter **/
	public void setListOrder(String ListOrder) {
		this.ListOrder = ListOrder;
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

	@Override
	public boolean equals(Object o) {

		//instanceof는 자식도 true로 처리함.
		if (!(o instanceof EntUserInfo)) {
			return false;
		}
		Long otherUserSeq = ((EntUserInfo)o).getUserSeq();
		// Equality rests on UserSeq alone: two users with the same number are equal whatever their
		// other fields, and two users with null UserSeq are also equal.
		Long userSeq = this.getUserSeq();
		if (otherUserSeq == null ? userSeq == null : otherUserSeq.equals(userSeq)) {
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		// Includes the session and DAO, so the output differs between attached and detached
		// instances.
		return "EntUserInfo{" + "Account_ID='" + Account_ID + '\'' + ", UserSeq=" + UserSeq + ", ProfileImage='" + ProfileImage + '\'' + ", Intro='" + Intro + '\'' + ", Line_Number='" + Line_Number + '\'' + ", MobileYN=" + MobileYN + ", ListOrder='"+ListOrder+'\'' + ", daoSession="
				+ daoSession + ", myDao=" + myDao + '}';
	}

	/**
	 * Each constant carries a one-letter code, "I" for IMAGE and "R" for MESSAGE, returned by
	 * getValue.
	 */
	public enum ENUM_INFO_TYPE {
		IMAGE("I"),
		MESSAGE("R");

		ENUM_INFO_TYPE(String value){
			this.value = value;
		}

		String value;

		public String getValue() {
			return value;
		}
	}
}
