/*
 * Holds the result of a video-related HTTP exchange as plain string fields that Gson fills from
 * JSON, with getType supplying the Gson target type. Callers read the status and error text, then
 * the file, thumbnail, size and dimension details. getUrlHeader picks the scheme prefix for
 * building request URLs from the isSSL flag inherited from HttpBaseDomain.
 */
package kr.co.telvonix.network.http.video;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import kr.co.telvonix.network.http.domain.HttpBaseDomain;

public class HttpVideoInfo extends HttpBaseDomain {
    /**
     * Under Gson's default naming these capitalized field names are the JSON keys, so renaming a
     * field to lower camel case would stop it being filled.
     */
    private String StatusCode = null;
    private String ErrorMessage = null;
    private String RoomID = null;
    private String FileName = null;
    private String FileExt = null;
    private String ThumbURL = null;
    private String AttSEQ = null;
    /**
     * Sizes and dimensions are strings, not numbers, so callers must parse them and handle null
     * when the response omits a key.
     */
    private String AttSize = null;
    private String ImageWidth = null;
    private String ImageHeight = null;
    /**
     * The Org pair is a separate width and height beside ImageWidth and ImageHeight; each pair is
     * set on its own and neither is computed from the other here.
     */
    private String OrgImageWidth = null;
    private String OrgImageHeight = null;

    /**
     * The anonymous TypeToken subclass captures HttpVideoInfo as a Type, which Gson's fromJson
     * needs to build this class from a response body.
     */
    public static Type getType() {
        return new TypeToken<HttpVideoInfo>(){}.getType();
    }


    public String getUrlHeader() {
        if (isSSL) {
            return "https://";
        }
        return "http://";
    }

    public String getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(String statusCode) {
        StatusCode = statusCode;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        ErrorMessage = errorMessage;
    }

    public String getRoomID() {
        return RoomID;
    }

    public void setRoomID(String roomID) {
        RoomID = roomID;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public String getFileExt() {
        return FileExt;
    }

    public void setFileExt(String fileExt) {
        FileExt = fileExt;
    }

    public String getThumbURL() {
        return ThumbURL;
    }

    public void setThumbURL(String thumbURL) {
        ThumbURL = thumbURL;
    }

    public String getAttSEQ() {
        return AttSEQ;
    }

    public void setAttSEQ(String attSEQ) {
        AttSEQ = attSEQ;
    }

    public String getAttSize() {
        return AttSize;
    }

    public void setAttSize(String attSize) {
        AttSize = attSize;
    }

    public String getImageWidth() {
        return ImageWidth;
    }

    public void setImageWidth(String imageWidth) {
        ImageWidth = imageWidth;
    }

    public String getImageHeight() {
        return ImageHeight;
    }

    public void setImageHeight(String imageHeight) {
        ImageHeight = imageHeight;
    }

    public String getOrgImageWidth() {
        return OrgImageWidth;
    }

    public void setOrgImageWidth(String orgImageWidth) {
        OrgImageWidth = orgImageWidth;
    }

    public String getOrgImageHeight() {
        return OrgImageHeight;
    }

    public void setOrgImageHeight(String orgImageHeight) {
        OrgImageHeight = orgImageHeight;
    }

    @Override
    public String toString() {
        // Unset fields print as null inside quotes, e.g. RoomID='null', which looks the same as a
        // server sending that literal text.
        return "HttpVideoInfo{" +
                "StatusCode='" + StatusCode + '\'' +
                ", ErrorMessage='" + ErrorMessage + '\'' +
                ", RoomID='" + RoomID + '\'' +
                ", FileName='" + FileName + '\'' +
                ", FileExt='" + FileExt + '\'' +
                ", ThumbURL='" + ThumbURL + '\'' +
                ", AttSEQ='" + AttSEQ + '\'' +
                ", AttSize='" + AttSize + '\'' +
                ", ImageWidth='" + ImageWidth + '\'' +
                ", ImageHeight='" + ImageHeight + '\'' +
                ", OrgImageWidth='" + OrgImageWidth + '\'' +
                ", OrgImageHeight='" + OrgImageHeight + '\'' +
                '}';
    }
}
