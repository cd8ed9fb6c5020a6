package kr.co.telvonix.network.http;

import com.google.gson.GsonBuilder;

/**
 * HTTP 응답(JSON) 파싱과 저장에 쓰는 공통 Gson 설정
 */
public class GsonUtil {

	public static GsonBuilder getGSonBuilder() {
		return new GsonBuilder();
	}
}
