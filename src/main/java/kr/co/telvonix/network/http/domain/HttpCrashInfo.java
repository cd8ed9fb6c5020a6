/*
 * Carries a response made of a status code, an error message and room, file, attachment and image
 * values, each stored as a String. getType supplies the Type token for parsing it with Gson, the
 * values are read back through plain getters, and getUrlHeader supplies a scheme prefix chosen
 * from the isSSL flag inherited from HttpBaseDomain.
 */
package kr.co.telvonix.network.http.domain;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class HttpCrashInfo extends HttpBaseDomain {

	/**
	 * Under Gson's default naming policy these field names, capitals included, are the JSON keys,
	 * so renaming a field changes which key it reads.
	 */
	private String StatusCode = null;
	private String ErrorMessage = null;
	private String RoomID = null;
	private String FileName = null;
	private String FileExt = null;
	private String ThumbURL = null;
	private String AttSEQ = null;
	/**
	 * Size and image dimension values are kept as text; callers must parse them and handle null or
	 * non-numeric values themselves.
	 */
	private String AttSize = null;
	private String ImageWidth = null;
	private String ImageHeight = null;
	private String OrgImageWidth = null;
	private String OrgImageHeight = null;
	private String chat = null;

	public static Type getType() {
		return new TypeToken<HttpCrashInfo>() {}.getType();
	}

	public String getUrlHeader() {
		if(isSSL) {
			return "https://";
		} else {
			return "http://";
		}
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

	public String getChat() {
		return chat;
	}

	public void setChat(String chat) {
		this.chat = chat;
	}

	/**
	 * Returns the stored message; this instance method is a separate overload from the static
	 * HttpBaseDomain.getErrorMessage(ERROR_TYPE), which maps an enum constant instead.
	 */
	public String getErrorMessage() {
		return ErrorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		ErrorMessage = errorMessage;
	}

	public String getFileExt() {
		return FileExt;
	}

	public void setFileExt(String fileExt) {
		FileExt = fileExt;
	}

	public String getFileName() {
		return FileName;
	}

	public void setFileName(String fileName) {
		FileName = fileName;
	}

	public String getImageHeight() {
		return ImageHeight;
	}

	public void setImageHeight(String imageHeight) {
		ImageHeight = imageHeight;
	}

	public String getImageWidth() {
		return ImageWidth;
	}

	public void setImageWidth(String imageWidth) {
		ImageWidth = imageWidth;
	}

	public String getOrgImageHeight() {
		return OrgImageHeight;
	}

	public void setOrgImageHeight(String orgImageHeight) {
		OrgImageHeight = orgImageHeight;
	}

	public String getOrgImageWidth() {
		return OrgImageWidth;
	}

	public void setOrgImageWidth(String orgImageWidth) {
		OrgImageWidth = orgImageWidth;
	}

	public String getRoomID() {
		return RoomID;
	}

	public void setRoomID(String roomID) {
		RoomID = roomID;
	}

	public String getStatusCode() {
		return StatusCode;
	}

	public void setStatusCode(String statusCode) {
		StatusCode = statusCode;
	}

	/**
	 * Prints every declared field, with null shown as null, but leaves out the inherited isSSL and
	 * result.
	 */
	@Override
	public String toString() {
		return "HttpCrashInfo{" +
				"AttSEQ='" + AttSEQ + '\'' +
				", StatusCode='" + StatusCode + '\'' +
				", ErrorMessage='" + ErrorMessage + '\'' +
				", RoomID='" + RoomID + '\'' +
				", FileName='" + FileName + '\'' +
				", FileExt='" + FileExt + '\'' +
				", ThumbURL='" + ThumbURL + '\'' +
				", AttSize='" + AttSize + '\'' +
				", ImageWidth='" + ImageWidth + '\'' +
				", ImageHeight='" + ImageHeight + '\'' +
				", OrgImageWidth='" + OrgImageWidth + '\'' +
				", OrgImageHeight='" + OrgImageHeight + '\'' +
				", chat='" + chat + '\'' +
				'}';
	}
}
