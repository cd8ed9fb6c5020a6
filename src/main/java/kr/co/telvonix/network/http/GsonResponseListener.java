package kr.co.telvonix.network.http;

/**
 * resultApi / errorApi 는 메인 스레드, progress 는 업로드 스레드에서 불린다.
 */
public interface GsonResponseListener<T> {

	void resultApi(T result);

	void errorApi(String message);

	void progress(long bytesWritten, long totalSize);
}
