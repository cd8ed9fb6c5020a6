/*
 * Holds one attachment's metadata, keyed by AttSEQ: size, name, extension, preview and video URLs,
 * image dimensions, duration, and a status code with its message. It also carries an EventRoomSeq
 * string. All values apart from the key are kept as strings, so any numeric use needs parsing by
 * the caller. __setDaoSession attaches the entity to a greenDAO session; only after that do
 * delete, update and refresh work, and otherwise they throw DaoException.
 */
package kr.co.telvonix.database.entity;

import de.greenrobot.dao.DaoException;

import kr.co.telvonix.database.DataAccessObject.DaoFileInfo;
import kr.co.telvonix.database.DataAccessObject.DaoSession;

public class EntFileInfo extends EntityBase{

    /**
     * Boxed primary key; it stays null after the no-argument constructor until assigned.
     */
    private Long AttSEQ;

    private String EventRoomSeq;
    private String AttSize;
    private String FileName;
    private String RoomID;
    private String FileExt;
    private String ThumbURL;
    private String VideoURL;
    /**
     * Dimensions are strings, including the original-size pair below, so comparisons or arithmetic
     * need parsing first.
     */
    private String ImageWidth;
    private String OrgImageWidth;
    private String OrgImageHeight;
    private String ImageHeight;
    private String chat;
    private String Duration;
    private String StatusCode;
    private String ErrorMesage;

    /**
     * Used for active entity operations.
     */
    private transient DaoFileInfo myDao;

    /**
     * Being transient, the session and DAO are left out of Java serialization, so a deserialized
     * entity must be reattached through __setDaoSession.
     */
    private transient DaoSession daoSession;


    public EntFileInfo() {
    }


    /**
     * Key-only constructor; once a session is attached, refresh can fill the remaining fields for
     * this key.
     */
    public EntFileInfo(Long AttSEQ) {
        this.AttSEQ = AttSEQ;
    }

    /**
     * Takes EventRoomSeq before AttSEQ, and leaves OrgImageWidth, OrgImageHeight and the session
     * unset.
     */
    public EntFileInfo(String EventRoomSeq, Long AttSEQ, String AttSize,
                       String FileName, String RoomID, String FileExt, String ThumbURL, String VideoURL,
                       String ImageWidth, String ImageHeight, String chat, String Duration,
                       String StatusCode, String ErrorMesage) {
        this.EventRoomSeq = EventRoomSeq;
        this.AttSEQ = AttSEQ;
        this.AttSize = AttSize;
        this.FileName = FileName;
        this.RoomID = RoomID;
        this.FileExt = FileExt;
        this.ThumbURL = ThumbURL;
        this.VideoURL = VideoURL;
        this.ImageWidth = ImageWidth;
        this.ImageHeight = ImageHeight;
        this.chat = chat;
        this.Duration = Duration;
        this.StatusCode = StatusCode;
        this.ErrorMesage = ErrorMesage;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session clears myDao too, which detaches the entity for delete, update and
        // refresh.
        myDao = daoSession != null ? daoSession.getDaoFileInfo() : null;
    }


    public String getEventRoomSeq() {
        return this.EventRoomSeq;
    }

    public void setEventRoomSeq(String newEventRoomSeq) {
        EventRoomSeq = newEventRoomSeq;
    }

    public Long getAttSEQ() {
        return this.AttSEQ;
    }

    public void setAttSEQ(Long newAttSEQ) {
        AttSEQ = newAttSEQ;
    }

    public String getAttSize() {
        return this.AttSize;
    }

    public void setAttSize(String newAttSize) {
        AttSize = newAttSize;
    }

    public String getFileName() {
        return this.FileName;
    }

    public void setFileName(String newFileName) {
        FileName = newFileName;
    }

    public String getRoomID() {
        return this.RoomID;
    }

    public void setRoomID(String newRoomID) {
        RoomID = newRoomID;
    }

    public String getFileExt() {
        return this.FileExt;
    }

    public void setFileExt(String newFileExt) {
        FileExt = newFileExt;
    }

    public String getThumbURL() {
        return this.ThumbURL;
    }

    public void setThumbURL(String newThumbURL) {
        ThumbURL = newThumbURL;
    }

    public String getVideoURL() {
        return this.VideoURL;
    }

    public void setVideoURL(String newVideoURL) {
        VideoURL = newVideoURL;
    }

    public String getImageWidth() {
        return this.ImageWidth;
    }

    public void setImageWidth(String newImageWidth) {
        ImageWidth = newImageWidth;
    }

    public String getImageHeight() {
        return this.ImageHeight;
    }

    public void setImageHeight(String newImageHeight) {
        ImageHeight = newImageHeight;
    }

    public String getChat() {
        return this.chat;
    }

    public void setChat(String newChat) {
        chat = newChat;
    }

    public String getDuration() {
        return this.Duration;
    }

    public void setDuration(String newDuration) {
        Duration = newDuration;
    }

    public String getStatusCode() {
        return this.StatusCode;
    }

    public void setStatusCode(String newStatusCode) {
        StatusCode = newStatusCode;
    }

    public String getErrorMesage() {
        return this.ErrorMesage;
    }

    public void setErrorMesage(String newErrorMesage) {
        ErrorMesage = newErrorMesage;
    }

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


    /**
     * OrgImageHeight and OrgImageWidth are filled only through their setters, since neither
     * constructor that takes data accepts them.
     */
    public String getOrgImageHeight() {
        return this.OrgImageHeight;
    }


    public void setOrgImageHeight(String newOrgImageHeight) {
        OrgImageHeight = newOrgImageHeight;
    }


    public String getOrgImageWidth() {
        return this.OrgImageWidth;
    }


    public void setOrgImageWidth(String newOrgImageWidth) {
        OrgImageWidth = newOrgImageWidth;
    }


    @Override
    public String toString() {
        // Builds the text from the fields directly; VideoURL and Duration are not included, and
        // the session and DAO print through their own toString.
        return "EntFileInfo{" +
                "AttSEQ=" + AttSEQ +
                ", EventRoomSeq='" + EventRoomSeq + '\'' +
                ", AttSize='" + AttSize + '\'' +
                ", FileName='" + FileName + '\'' +
                ", RoomID='" + RoomID + '\'' +
                ", FileExt='" + FileExt + '\'' +
                ", ThumbURL='" + ThumbURL + '\'' +
                ", ImageWidth='" + ImageWidth + '\'' +
                ", ImageHeight='" + ImageHeight + '\'' +
                ", chat='" + chat + '\'' +
                ", StatusCode='" + StatusCode + '\'' +
                ", ErrorMesage='" + ErrorMesage + '\'' +
                ", daoSession=" + daoSession +
                ", myDao=" + myDao +
                ", OrgImageWidth='" + OrgImageWidth + '\'' +
                ", OrgImageHeight='" + OrgImageHeight + '\'' +
                '}';
    }
}
