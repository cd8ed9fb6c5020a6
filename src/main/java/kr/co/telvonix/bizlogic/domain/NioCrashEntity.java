/*
 * Plain bean for a crash report: file path, room and user sequence, user token and file text, all
 * kept as strings behind getters and setters. None of the setters check or convert their input.
 */
package kr.co.telvonix.bizlogic.domain;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class NioCrashEntity {
    private String filePath;
    private String roomSeq;
    private String userSeq;
    private String userToken;
    private String fileText;

    /**
     * Builds the reflective Type through an anonymous Gson TypeToken subclass; with the type
     * argument shown, the result is the Type of String, not of this class.
     */
    public static Type getType() {
        return new TypeToken<String>() {}.getType();
    }

    public String getFilePath() {
        return this.filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getRoomSeq() {
        return this.roomSeq;
    }

    public void setRoomSeq(String roomSeq) {
        this.roomSeq = roomSeq;
    }

    public String getUserSeq() {
        return this.userSeq;
    }

    public void setUserSeq(String userSeq) {
        this.userSeq = userSeq;
    }

    public String getUserToken() {
        return this.userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getFileText() {
        return this.fileText;
    }

    public void setFileText(String fileText) {
        this.fileText = fileText;
    }
}
