/*
 * Mutable holder for the parameters of one file transfer. FileDownLoadManager reads the user
 * sequence, token, JWT, attachment sequence, file name and size. FileManager.upload reads the file
 * path, room, user sequence, token and message ID.
 */
package kr.co.telvonix.bizlogic.Http;

public class FileEntity {

    private String filePath;

    /**
     * After an upload, this value is passed to NetworkMaster.requestApiEvent as the message ID of
     * the file event.
     */
    private short messageID;

    private String roomSeq;

    private String userSeq;

    private String userToken;

    private String jwt;

    /**
     * Joined to the download directory by FileManager.getResultPath, which rejects names that
     * resolve outside that directory.
     */
    private String fileName;

    private String attSeq;

    /**
     * Used as the divisor for download progress, so it has to match the byte length of the
     * response.
     */
    private long attSize;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public short getMessageID() {
        return messageID;
    }

    public void setMessageID(short messageID) {
        this.messageID = messageID;
    }

    public String getRoomSeq() {
        return roomSeq;
    }

    public void setRoomSeq(String roomSeq) {
        this.roomSeq = roomSeq;
    }

    public String getUserSeq() {
        return userSeq;
    }

    public void setUserSeq(String userSeq) {
        this.userSeq = userSeq;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getJwt() {
        return jwt;
    }

    public void setJwt(String jwt) {
        this.jwt = jwt;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getAttSeq() {
        return attSeq;
    }

    public void setAttSeq(String attSeq) {
        this.attSeq = attSeq;
    }

    public long getAttSize() {
        return attSize;
    }

    public void setAttSize(long attSize) {
        this.attSize = attSize;
    }
    
}
