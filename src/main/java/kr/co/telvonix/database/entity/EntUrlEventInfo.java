package kr.co.telvonix.database.entity;

import de.greenrobot.dao.DaoException;

import kr.co.telvonix.database.DataAccessObject.DaoSession;
import kr.co.telvonix.database.DataAccessObject.DaoUrlEventInfo;

/**
 * <b>URL Thumbnail Data</b>
 * 
 * <p>
 * 대화방의 URL 이벤트 정보를 담고 있는 클래스
 * </p>
 * 
 * @see kr.co.telvonix.database.entity.EntityBase
 *
 */
public class EntUrlEventInfo extends EntityBase {

	/**
	 * 이벤트 대화방번호
	 */
	private String EventRoomSeq;
	
	/**
	 * 제목
	 */
	private String Title;
	
	/**
	 * Open Graph 타입
	 */
	private String Type;
	
	/**
	 * 이미지 주소
	 */
	private String Image;
	
	/**
	 * URL 주소
	 */
	private String Url;
	
	/**
	 * 도메인
	 */
	private String Domain;
	
	/**
	 * 음원 주소
	 */
	private String Audio;
	
	/**
	 * 설명
	 */
	private String Description;

	/**
	 * 한정사
	 */
	private String Determiner;
	
	/**
	 * 언어
	 */
	private String Locale;
	
	/**
	 * 사이트명
	 */
	private String SiteName;
	
	/**
	 * 동영상 주소
	 */
	private String Video;

	/**
	 * The session and DAO are transient, so a deserialized instance is detached until a session is
	 * attached again.
	 */
	private transient DaoSession daoSession;

	/** Used for active entity operations. */
	private transient DaoUrlEventInfo myDao;

	/** 생성자 */
	public EntUrlEventInfo() {
	}

	/**
	 * Every field but the key stays null.
	 */
	public EntUrlEventInfo(String EventRoomSeq) {
		this.EventRoomSeq = EventRoomSeq;
	}

	/**
	 * All twelve arguments are Strings, so swapping two positions still compiles; the order must
	 * match the field order used here.
	 */
	public EntUrlEventInfo(String EventRoomSeq, String Title, String Type, String Image, String Url, String Domain, String Audio, String Description, String Determiner, String Locale, String SiteName, String Video) {
		this.EventRoomSeq = EventRoomSeq;
		this.Title = Title;
		this.Type = Type;
		this.Image = Image;
		this.Url = Url;
		this.Domain = Domain;
		this.Audio = Audio;
		this.Description = Description;
		this.Determiner = Determiner;
		this.Locale = Locale;
		this.SiteName = SiteName;
		this.Video = Video;
	}

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		// Passing null detaches the entity, after which delete, update and refresh throw
		// DaoException.
		myDao = daoSession != null ? daoSession.getDaoUrlEventInfo() : null;
	}

	/** 이벤트 대화방번호 getter **/
	public String getEventRoomSeq() {
		// Unlike the composite keys of the other entities, this key is never derived; it stays
		// null unless given in a constructor or setter.
		return EventRoomSeq;
	}

	/** 이벤트 대화방번호 setter **/
	public void setEventRoomSeq(String EventRoomSeq) {
		this.EventRoomSeq = EventRoomSeq;
	}

	/** 제목 getter **/
	public String getTitle() {
		return Title;
	}

	/** 제목 setter **/
	public void setTitle(String Title) {
		this.Title = Title;
	}

	/** 타입 getter **/
	public String getType() {
		return Type;
	}

	/** 타입 setter **/
	public void setType(String Type) {
		this.Type = Type;
	}

	/** 이미지 주소 getter **/
	public String getImage() {
		return Image;
	}

	/** 이미지 주소 setter **/
	public void setImage(String Image) {
		this.Image = Image;
	}

	/** URL 주소 getter **/
	public String getUrl() {
		return Url;
	}

	/** URL 주소 setter **/
	public void setUrl(String Url) {
		this.Url = Url;
	}

	/** 도메인 getter **/
	public String getDomain() {
		return Domain;
	}

	/** 도메인 setter **/
	public void setDomain(String Domain) {
		this.Domain = Domain;
	}

	/** 음원 주소 getter **/
	public String getAudio() {
		return Audio;
	}

	/** 음원 주소 setter **/
	public void setAudio(String Audio) {
		this.Audio = Audio;
	}

	/** 설명 getter **/
	public String getDescription() {
		return Description;
	}

	/** 설명 setter **/
	public void setDescription(String Description) {
		this.Description = Description;
	}

	/** 한정사 getter **/
    public String getDeterminer() {
        return Determiner;
    }

    /** 한정사 setter **/
    public void setDeterminer(String Determiner) {
        this.Determiner = Determiner;
    }

    /** 언어 getter **/
	public String getLocale() {
		return Locale;
	}

	/** 언어 setter **/
	public void setLocale(String Locale) {
		this.Locale = Locale;
	}

	/** 사이트명 getter **/
	public String getSiteName() {
		return SiteName;
	}

	/** 사이트명 setter **/
	public void setSiteName(String SiteName) {
		this.SiteName = SiteName;
	}

	/** 동영상 주소 getter **/
	public String getVideo() {
		return Video;
	}

	/** 동영상 주소 setter **/
	public void setVideo(String Video) {
		this.Video = Video;
	}

	/** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
	public void delete() {
		// Requires an attached session; a detached instance throws DaoException instead of
		// deleting.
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

	/**
	 * Lists only the stored fields, not the session or DAO.
	 */
	@Override
	public String toString() {
		return "EntUrlEventInfo{" +
				"EventRoomSeq='" + EventRoomSeq + '\'' +
				", Title='" + Title + '\'' +
				", Type='" + Type + '\'' +
				", Image='" + Image + '\'' +
				", Url='" + Url + '\'' +
				", Domain='" + Domain + '\'' +
				", Audio='" + Audio + '\'' +
				", Description='" + Description + '\'' +
				", Determiner='" + Determiner + '\'' +
				", Locale='" + Locale + '\'' +
				", SiteName='" + SiteName + '\'' +
				", Video='" + Video + '\'' +
				'}';
	}
}
