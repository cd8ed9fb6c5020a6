package kr.co.telvonix.network.http;

import com.squareup.okhttp.Call;

/**
 * 진행 중인 VOD 업로드 요청
 */
public class VodGson {

	public static Call requestTask;
}
