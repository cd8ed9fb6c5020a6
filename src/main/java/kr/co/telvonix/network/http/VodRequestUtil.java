package kr.co.telvonix.network.http;

import java.lang.reflect.Type;

/**
 * KT VOD 업로드: 응답 본문을 token 으로 함께 넘기고, 진행 중인 요청을 VodGson.requestTask 에 둔다.
 */
public class VodRequestUtil<T> extends GsonRequestUtil<T> {

	public VodRequestUtil(Type type) {
		super(type);
	}

	public void requestApi(VodGsonResponseListener<T> listener) {
		VodGson.requestTask = call(listener);
	}
}
