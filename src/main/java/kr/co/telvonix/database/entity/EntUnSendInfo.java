/*
 * Holds one message event record: room number, send number, user, event type, text, date,
 * file-upload flag and local file path. An instance becomes attached once __setDaoSession gives it
 * a session; only then can it delete, update or refresh itself through that session's DAO. Its
 * string key SendRoomSeq is either set directly or built on first read from RoomSeq and SEND_SEQ.
 */
package kr.co.telvonix.database.entity;

import de.greenrobot.dao.DaoException;

import kr.co.telvonix.database.DataAccessObject.DaoSession;
import kr.co.telvonix.database.DataAccessObject.DaoUnSendInfo;

/**
 * 전송하지 않은 메시지 정보 <br>
 * 
 * @see kr.co.telvonix.database.entity.EntityBase
 *
 */
public class EntUnSendInfo extends EntityBase {

	/** 
	 * 내부 대화방번호(대화방번호 + DELIMITER + 전송번호)
	 *  */
	private String SendRoomSeq;
	
	/** 
	 * 전송번호
	 *  */
	private long SEND_SEQ;
	
	/** 
	 * 대화방번호
	 *  */
	private long RoomSeq;
	
	/** 
	 * 사용자번호
	 *  */
	private Long UserSeq;
	
	/** 
	 * 대화 메시지 타입
	 *  */
	private String EventType;
	
	/** 
	 * 대화 메시지 내용
	 *  */
	private String EventMessage;
	
	/** 
	 * 대화 메시지 등록일시
	 *  */
	private java.util.Date EventDate;
	
	/** 
	 * 파일 업로드 유무
	 *  */
	private Boolean fileUploadYN;
	
	/** 
	 * 파일 로컬 경로
	 *  */
	private String fileLocalPath;

	/**
	 * Both links are transient, so Java serialization leaves them out. They stay null until
	 * __setDaoSession runs, and while myDao is null every persistence call throws.
	 */
	private transient DaoSession daoSession;

	/** Used for active entity operations. */
	private transient DaoUnSendInfo myDao;

	public EntUnSendInfo() {
	}

	/**
	 * Only the key is set here; RoomSeq and SEND_SEQ stay 0, so a later key rebuild is never
	 * needed while SendRoomSeq is non-null.
	 */
	public EntUnSendInfo(String SendRoomSeq) {
		this.SendRoomSeq = SendRoomSeq;
	}

	public EntUnSendInfo(String SendRoomSeq, long SEND_SEQ, long RoomSeq, Long UserSeq, String EventType, String EventMessage, java.util.Date EventDate, Boolean fileUploadYN, String fileLocalPath) {
		this.SendRoomSeq = SendRoomSeq;
		this.SEND_SEQ = SEND_SEQ;
		this.RoomSeq = RoomSeq;
		this.UserSeq = UserSeq;
		this.EventType = EventType;
		this.EventMessage = EventMessage;
		this.EventDate = EventDate;
		this.fileUploadYN = fileUploadYN;
		this.fileLocalPath = fileLocalPath;
	}

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		// Passing null detaches the entity, clearing the DAO along with the session.
		myDao = daoSession != null ? daoSession.getDaoUnSendInfo() : null;
	}

	public void setSendRoomSeq(String SendRoomSeq) {
		this.SendRoomSeq = SendRoomSeq;
	}

	/**
	 * SEND_SEQ and RoomSeq are primitive long, so an unset value reads as 0 rather than null,
	 * unlike UserSeq.
	 */
	public long getSEND_SEQ() {
		return SEND_SEQ;
	}

	public void setSEND_SEQ(long SEND_SEQ) {
		this.SEND_SEQ = SEND_SEQ;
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

	public String getEventType() {
		return EventType;
	}

	public void setEventType(String EventType) {
		this.EventType = EventType;
	}

	public String getEventMessage() {
		return EventMessage;
	}

	public void setEventMessage(String EventMessage) {
		this.EventMessage = EventMessage;
	}

	public java.util.Date getEventDate() {
		return EventDate;
	}

	public void setEventDate(java.util.Date EventDate) {
		this.EventDate = EventDate;
	}

	public Boolean getFileUploadYN() {
		return fileUploadYN;
	}

	public void setFileUploadYN(Boolean fileUploadYN) {
		this.fileUploadYN = fileUploadYN;
	}

	public String getFileLocalPath() {
		return fileLocalPath;
	}

	public void setFileLocalPath(String fileLocalPath) {
		this.fileLocalPath = fileLocalPath;
	}

	/** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
	public void delete() {
		// Fails fast with a DaoException instead of a NullPointerException when the entity was
		// never attached or was detached.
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
	
	public String getSendRoomSeq() {

		// The key is built only while null and then cached, so changing RoomSeq or SEND_SEQ
		// afterwards leaves it stale. Example: RoomSeq 12 and SEND_SEQ 3 give "12", then
		// DELIMITER, then "3"; unset values give "0", DELIMITER, "0".
		if (SendRoomSeq == null)
			SendRoomSeq = new StringBuilder().append(getRoomSeq()).append(EntityUtil.DELIMITER).append(getSEND_SEQ())
					.toString();

		return SendRoomSeq;
	}
	
	@Override
	public String toString() {
		// Reads the SendRoomSeq field directly, so it prints null when the key was never set and
		// getSendRoomSeq has not yet been called.
		return "EntUnSendInfo{" +
				"SendRoomSeq='" + SendRoomSeq + '\'' +
				", SEND_SEQ=" + SEND_SEQ +
				", RoomSeq=" + RoomSeq +
				", UserSeq=" + UserSeq +
				", EventType='" + EventType + '\'' +
				", EventMessage='" + EventMessage + '\'' +
				", EventDate=" + EventDate +
				", fileUploadYN=" + fileUploadYN +
				", fileLocalPath='" + fileLocalPath + '\'' +
				", daoSession=" + daoSession +
				", myDao=" + myDao +
				'}';
	}
}
