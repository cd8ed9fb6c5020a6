package kr.co.telvonix.network.http;

/**
 * GsonResponseListener 와 같고, resultApi 에 응답 본문(JSON) 문자열을 함께 넘긴다.
 */
public interface VodGsonResponseListener<T> {

	void resultApi(T result, String token);

	void errorApi(String message);

	void progress(long currentTransferredSize, long totalTransferredSize);
}
