/*
 * Wraps a banner reply whose RESULT is kept as a raw Gson JsonElement tree, and defines
 * UwayBanner, a holder for a link and an image string. The enclosing class never converts RESULT
 * into UwayBanner itself.
 */
package kr.co.telvonix.network.http.uway;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import kr.co.telvonix.network.http.domain.HttpUwayBase;

public class HttpAnalyBanner extends HttpUwayBase
{
	private JsonElement RESULT = null;

	public HttpAnalyBanner()
	{
	}

	public static Type getType() {

		return new TypeToken<HttpAnalyBanner>(){}.getType();
	}



	public JsonElement getRESULT() {
		return RESULT;
	}

	public void setRESULT(JsonElement RESULT) {
		this.RESULT = RESULT;
	}

	@Override
	public String toString() {
		return "HttpAnalyBanner{" +
				"RESULT=" + RESULT +
				'}';
	}


	/**
	 * Being static with a no-argument constructor, it can be built without an HttpAnalyBanner
	 * instance, for example by Gson from an element of RESULT.
	 */
	public static class UwayBanner
	{
		private String LINK = null;
		private String IMG = null;

		public UwayBanner() {
		}

		public String getLINK() {
			return LINK;
		}

		public void setLINK(String LINK) {
			this.LINK = LINK;
		}

		public String getIMG() {
			return IMG;
		}

		public void setIMG(String IMG) {
			this.IMG = IMG;
		}

		@Override
		public String toString() {
			return "UwayBanner{" +
					"LINK='" + LINK + '\'' +
					", IMG='" + IMG + '\'' +
					'}';
		}
	}

}
