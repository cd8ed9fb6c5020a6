package kr.co.telvonix.network.http.domain;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class HttpVersionInfo extends HttpBaseDomain {

	private String StatusCode = null;
	private String ErrorMessage = null;
	private String ProtocolCD = null;
	private String SyncMode = null;
	private String UploadURL = null;
	private String DownloadURL = null;
	private String ProfileRoot = null;
	private String ProfileUploadURL = null;
	private String AppVer = null;
	private String InstallURL = null;
	private String CmpProfileUploadURL = null;
	private String NoticeURL = null;
	private String AlertInfo = null;
	private String TermsVer = null;
	private String ExpireDay = null;
	private String LastNoticeSEQ = null;
	private String DBVer = null;
	private String DownloadVURL = null;
	private String UploadVURL = null;
	private String ExpireVDay = null;

	// 배너
	private ArrayList<Banner> BannerInfo = null;
	// QR 가입핸드폰 업체 리스트
	private ArrayList<String> QRCompanyList = null;

	public static Type getType() {
		return new TypeToken<HttpVersionInfo>() {}.getType();
	}

	public String getUrlHeader() {
		if(isSSL) {
			return "https://";
		} else {
			return "http://";
		}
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

	public String getProtocolCD() {
		return ProtocolCD;
	}

	public void setProtocolCD(String protocolCD) {
		ProtocolCD = protocolCD;
	}

	public String getSyncMode() {
		return SyncMode;
	}

	public void setSyncMode(String syncMode) {
		SyncMode = syncMode;
	}

	public String getAppVer() {
		return AppVer;
	}

	public void setAppVer(String appVer) {
		AppVer = appVer;
	}

	public String getInstallURL() {
		return InstallURL;
	}

	public void setInstallURL(String installURL) {
		InstallURL = installURL;
	}

	public String getUploadURL() {
		return getUrlHeader()+UploadURL;
	}

	/**
	 * Stores the value as given; passing a getUploadURL() result back in would put the scheme in
	 * twice on the next read.
	 */
	public void setUploadURL(String uploadURL) {
		UploadURL = uploadURL;
	}

	public String getDownloadURL() {
		return "https://"+DownloadURL;
	}

	public void setDownloadURL(String downloadURL) {
		DownloadURL = downloadURL;
	}

	public String getProfileRoot() {
		return "http://"+ProfileRoot;
	}

	public void setProfileRoot(String profileRoot) {
		ProfileRoot = profileRoot;
	}

	/**
	 * Scheme follows isSSL through getUrlHeader, as in getUploadURL.
	 */
	public String getProfileUploadURL() {
		return getUrlHeader()+ProfileUploadURL;
	}

	public void setProfileUploadURL(String profileUploadURL) {
		ProfileUploadURL = profileUploadURL;
	}

	/**
	 * Same isSSL-dependent prefixing as getProfileUploadURL.
	 */
	public String getCmpProfileUploadURL() {
		return getUrlHeader()+CmpProfileUploadURL;
	}

	public void setCmpProfileUploadURL(String cmpProfileUploadURL) {
		CmpProfileUploadURL = cmpProfileUploadURL;
	}

	public String getAlertInfo() {
		return AlertInfo;
	}

	public void setAlertInfo(String alertInfo) {
		AlertInfo = alertInfo;
	}

	public String getDBVer() {
		return DBVer;
	}

	public void setDBVer(String DBVer) {
		// HttpVersionInfo.this qualifies the field because the parameter shares its name; it is
		// equivalent to this.DBVer.
		HttpVersionInfo.this.DBVer = DBVer;
	}

	public String getNoticeURL() {
		return NoticeURL;
	}

	public void setNoticeURL(String noticeURL) {
		NoticeURL = noticeURL;
	}

	public String getLastNoticeSEQ() {
		return LastNoticeSEQ;
	}

	public void setLastNoticeSEQ(String lastNoticeSEQ) {
		LastNoticeSEQ = lastNoticeSEQ;
	}

	public String getExpireDay() {
		return ExpireDay;
	}

	public void setExpireDay(String expireDay) {
		ExpireDay = expireDay;
	}

	public String getExpireVDay() {
		return ExpireVDay;
	}

	public void setExpireVDay(String expireVDay) {
		ExpireVDay = expireVDay;
	}

	public String getDownloadVURL() {
		return "https://"+DownloadVURL;
	}

	public void setDownloadVURL(String downloadVURL) {
		DownloadVURL = downloadVURL;
	}

	public String getUploadVURL() {
		return "https://"+UploadVURL;
	}

	public void setUploadVURL(String uploadVURL) {
		UploadVURL = uploadVURL;
	}

	/**
	 * Returns the stored list without copying, or null if never set, so changes made through it
	 * affect this object.
	 */
	public ArrayList<String> getQRCompanyList() {
		return QRCompanyList;
	}

	public void setQRCompanyList(ArrayList<String> QRCompanyList) {
		this.QRCompanyList = QRCompanyList;
	}

	/**
	 * As with the company list, returns the stored list directly, or null.
	 */
	public ArrayList<Banner> getBannerInfo() {
		return BannerInfo;
	}

	public void setBannerInfo(ArrayList<Banner> bannerInfo) {
	    this.BannerInfo = bannerInfo;
    }

	public void setTermsVer(String termsVer) {
		this.TermsVer = termsVer;
	}

	public String getTermsVer() {
		return this.TermsVer;
	}

	/**
	 * Prints the address fields as stored, without the schemes their getters add, and prints the
	 * lists via ArrayList.toString, which calls each Banner's toString.
	 */
	@Override
	public String toString() {
		return "HttpVersionInfo{" +
				"StatusCode='" + StatusCode + '\'' +
				", ErrorMessage='" + ErrorMessage + '\'' +
				", ProtocolCD='" + ProtocolCD + '\'' +
				", SyncMode='" + SyncMode + '\'' +
				", UploadURL='" + UploadURL + '\'' +
				", DownloadURL='" + DownloadURL + '\'' +
				", ProfileRoot='" + ProfileRoot + '\'' +
				", ProfileUploadURL='" + ProfileUploadURL + '\'' +
				", AppVer='" + AppVer + '\'' +
				", InstallURL='" + InstallURL + '\'' +
				", CmpProfileUploadURL='" + CmpProfileUploadURL + '\'' +
				", NoticeURL='" + NoticeURL + '\'' +
				", AlertInfo='" + AlertInfo + '\'' +
				", TermsVer='" + TermsVer + '\'' +
				", ExpireDay='" + ExpireDay + '\'' +
				", LastNoticeSEQ='" + LastNoticeSEQ + '\'' +
				", DBVer='" + DBVer + '\'' +
				", DownloadVURL='" + DownloadVURL + '\'' +
				", UploadVURL='" + UploadVURL + '\'' +
				", ExpireVDay='" + ExpireVDay + '\'' +
				", BannerInfo=" + BannerInfo +
				", QRCompanyList=" + QRCompanyList +
				'}';
	}

	// 내부 클래스 선언
	public class Banner{
		/**
		 * Banner is a non-static inner class, so each instance is tied to an enclosing
		 * HttpVersionInfo; Type, URL, SDay and EDay are kept as unparsed strings.
		 */
		private String Type = null;
		private String URL = null;
		private String SDay = null;
		private String EDay = null;
		/**
		 * Returns the Type string field; it is unrelated to the outer class's static getType,
		 * which returns a reflection Type.
		 */
		public String getType() {
			return Type;
		}

		public void setType(String type) {
			Type = type;
		}

		public String getURL() {
			return URL;
		}

		public void setURL(String url) {
			URL = url;
		}

		public String getSDay() {
			return SDay;
		}

		public void setSDay(String day) {
			SDay = day;
		}

		public String getEDay() {
			return EDay;
		}

		public void setEDay(String day) {
			EDay = day;
		}

		/**
		 * Used when HttpVersionInfo.toString prints BannerInfo.
		 */
		@Override
		public String toString() {
			return "Banner{" +
					"Type='" + Type + '\'' +
					", URL='" + URL + '\'' +
					", SDay='" + SDay + '\'' +
					", EDay='" + EDay + '\'' +
					'}';
		}
	}
}
