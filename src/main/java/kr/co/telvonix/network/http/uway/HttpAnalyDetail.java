/*
 * Wraps a detail reply whose RESULT stays an untyped JsonElement, so the caller chooses how to
 * read it. It also defines HttpAnalyDetailContent, a Serializable holder of one entry's fields as
 * plain strings. getType gives the Type for decoding the wrapper with Gson; the nested class is
 * not used by the wrapper and is decoded separately when needed.
 */
package kr.co.telvonix.network.http.uway;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

import kr.co.telvonix.network.http.domain.HttpUwayBase;

public class HttpAnalyDetail extends HttpUwayBase
{
	/**
	 * Keeping RESULT as a JsonElement lets an object, an array or a primitive arrive without a
	 * matching class. toString prints it as compact JSON.
	 */
	private JsonElement RESULT = null;

	public HttpAnalyDetail()
	{
	}

	public static Type getType() {

		return new TypeToken<HttpAnalyDetail>(){}.getType();
	}



	public JsonElement getRESULT() {
		return RESULT;
	}

	public void setRESULT(JsonElement RESULT) {
		this.RESULT = RESULT;
	}

	@Override
	public String toString() {
		return "HttpAnalyDetail{" +
				"RESULT=" + RESULT +
				'}';
	}


	/**
	 * Relies on default Java serialization with no declared serialVersionUID. Adding, removing or
	 * retyping a field changes the computed identifier, and older serialized copies can then no
	 * longer be read back.
	 */
	public static class HttpAnalyDetailContent implements Serializable
	{
		private String SEQ = null;
		private String TYPE = null;
		private String SUBJECT = null;
		/**
		 * Counts, flags and dates are all kept as strings. Gson turns a JSON number such as 3 into
		 * "3", and any parsing is left to the caller.
		 */
		private String FILE_CNT = null;
		private String FILE_LINK = null;
		private String OPEN_YN = null;
		private String REG_DTTM = null;
		private String YEAR = null;
		private String TERM = null;
		private String CONTENT = null;

		public HttpAnalyDetailContent() {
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

		public String getCONTENT() {
			return CONTENT;
		}

		public void setCONTENT(String CONTENT) {
			this.CONTENT = CONTENT;
		}

		@Override
		public String toString() {
			return "HttpAnalyDetailContent{" +
					"SEQ='" + SEQ + '\'' +
					", TYPE='" + TYPE + '\'' +
					", SUBJECT='" + SUBJECT + '\'' +
					", FILE_CNT='" + FILE_CNT + '\'' +
					", FILE_LINK='" + FILE_LINK + '\'' +
					", OPEN_YN='" + OPEN_YN + '\'' +
					", REG_DTTM='" + REG_DTTM + '\'' +
					", YEAR='" + YEAR + '\'' +
					", TERM='" + TERM + '\'' +
					", CONTENT='" + CONTENT + '\'' +
					'}';
		}
	}

}
