/*
 * Wraps a list reply whose RESULT is held as a raw JsonElement, and defines HttpAnalyListContent,
 * a Serializable holder for one list entry whose fields are all strings. Unlike the banner and
 * detail wrappers, it extends HttpBaseDomain rather than HttpUwayBase. The entry class carries its
 * own getType, giving a Type for decoding entries with Gson.
 */
package kr.co.telvonix.network.http.uway;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

import kr.co.telvonix.network.http.domain.HttpBaseDomain;

public class HttpAnalyList extends HttpBaseDomain
{
	/**
	 * RESULT is not typed as a list, so the JSON may hold an array of entries or any other
	 * element. Nothing in this class converts it into HttpAnalyListContent objects.
	 */
	private JsonElement RESULT = null;

	public HttpAnalyList()
	{
	}

	public static Type getType() {

		return new TypeToken<HttpAnalyList>(){}.getType();
	}



	public JsonElement getRESULT() {
		return RESULT;
	}

	public void setRESULT(JsonElement RESULT) {
		this.RESULT = RESULT;
	}

	@Override
	public String toString() {
		return "HttpAnalyList{" +
				"RESULT=" + RESULT +
				'}';
	}


	public static class HttpAnalyListContent implements Serializable
	{
		private String SEQ = null;
		private String TYPE = null;
		private String SUBJECT = null;
		private String FILE_CNT = null;
		private String FILE_LINK = null;
		private String OPEN_YN = null;
		private String REG_DTTM = null;
		private String YEAR = null;
		private String TERM = null;
		/**
		 * Compared with the detail entry, READ_CNT takes the place of CONTENT. Like the other
		 * counts it is a string, so a JSON 12 arrives as "12".
		 */
		private String READ_CNT = null;

		public HttpAnalyListContent(){}

		/**
		 * This getType is an instance method, unlike the static one on the outer class, so an
		 * entry object must exist before its Type can be read.
		 */
		public Type getType()
		{
			return new TypeToken<HttpAnalyListContent>(){}.getType();
		}

		public String getSEQ() {
			return SEQ;
		}

		public void setSEQ(String SEQ) {
			this.SEQ = SEQ;
		}

		public String getTYPE() {
			return TYPE;
		}

		public void setTYPE(String TYPE) {
			this.TYPE = TYPE;
		}

		public String getSUBJECT() {
			return SUBJECT;
		}

		public void setSUBJECT(String SUBJECT) {
			this.SUBJECT = SUBJECT;
		}

		public String getFILE_CNT() {
			return FILE_CNT;
		}

		public void setFILE_CNT(String FILE_CNT) {
			this.FILE_CNT = FILE_CNT;
		}

		public String getFILE_LINK() {
			return FILE_LINK;
		}

		public void setFILE_LINK(String FILE_LINK) {
			this.FILE_LINK = FILE_LINK;
		}

		public String getOPEN_YN() {
			return OPEN_YN;
		}

		public void setOPEN_YN(String OPEN_YN) {
			this.OPEN_YN = OPEN_YN;
		}

		public String getREG_DTTM() {
			return REG_DTTM;
		}

		public void setREG_DTTM(String REG_DTTM) {
			this.REG_DTTM = REG_DTTM;
		}

		public String getYEAR() {
			return YEAR;
		}

		public void setYEAR(String YEAR) {
			this.YEAR = YEAR;
		}

		public String getTERM() {
			return TERM;
		}

		public void setTERM(String TERM) {
			this.TERM = TERM;
		}

		public String getREAD_CNT() {
			return READ_CNT;
		}

		public void setREAD_CNT(String READ_CNT) {
			this.READ_CNT = READ_CNT;
		}

		@Override
		public String toString() {
			return "HttpAnalyListContent{" +
					"SEQ='" + SEQ + '\'' +
					", TYPE='" + TYPE + '\'' +
					", SUBJECT='" + SUBJECT + '\'' +
					", FILE_CNT='" + FILE_CNT + '\'' +
					", FILE_LINK='" + FILE_LINK + '\'' +
					", OPEN_YN='" + OPEN_YN + '\'' +
					", REG_DTTM='" + REG_DTTM + '\'' +
					", YEAR='" + YEAR + '\'' +
					", TERM='" + TERM + '\'' +
					", READ_CNT='" + READ_CNT + '\'' +
					'}';
		}
	}

}
