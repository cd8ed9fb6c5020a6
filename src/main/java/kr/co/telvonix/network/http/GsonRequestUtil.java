/*
 * Posts a request body to a URL with one shared OkHttp client and parses the JSON reply into the
 * given type with Gson. Results, errors and upload progress go to a listener. setUrl and
 * setRequestBody must be called before requestApi or call, because the request is built from those
 * fields. The request runs asynchronously: result and error callbacks are posted to the main
 * thread, while progress fires on the thread writing the body. requestApi adapts a
 * GsonResponseListener to the internal listener and drops the raw body string.
 */
package kr.co.telvonix.network.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonParseException;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.Type;

import kr.co.telvonix.network.common.LogUtil;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * multipart 등 RequestBody 를 POST 하고, 응답 JSON 을 Gson 으로 type 에 맞게 파싱한다.
 */
public class GsonRequestUtil<T> {

	private static final String LOG_TAG = GsonRequestUtil.class.getSimpleName();

	/**
	 * Static, so every instance shares one client and its connection pool and dispatcher.
	 */
	private static final OkHttpClient client = new OkHttpClient();

	/**
	 * Bound to the main looper, so the posted result and error callbacks always run on the main
	 * thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Type type;
	private String url;
	private RequestBody requestBody;

	public GsonRequestUtil(Type type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setRequestBody(RequestBody requestBody) {
		this.requestBody = requestBody;
	}

	public void requestApi(final GsonResponseListener<T> listener) {
		call(new VodGsonResponseListener<T>() {
			@Override
			public void resultApi(T result, String token) {
				// The raw response body, passed in as token, is discarded here.
				listener.resultApi(result);
			}

			@Override
			public void errorApi(String message) {
				listener.errorApi(message);
			}

			@Override
			public void progress(long currentTransferredSize, long totalTransferredSize) {
				// Not posted through the handler, so this runs on the OkHttp thread that writes
				// the body.
				listener.progress(currentTransferredSize, totalTransferredSize);
			}
		});
	}

	/**
	 * Package-private. It returns the Call so that the caller can cancel it.
	 */
	Call call(final VodGsonResponseListener<T> listener) {
		Request request = new Request.Builder().url(url).post(progressBody(requestBody, listener)).build();
		Call call = client.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				LogUtil.e(LOG_TAG, e);
				error(listener, e.toString());
			}

			@Override
			public void onResponse(Response response) throws IOException {
				final String body;
				try {
					// Reads the whole body into memory; a read failure is reported as an error
					// rather than thrown.
					body = response.body().string();
				} catch (IOException e) {
					LogUtil.e(LOG_TAG, e);
					error(listener, e.toString());
					return;
				}
				// Logged at error level for every response, successful or not.
				LogUtil.e(LOG_TAG, "url = {}, code = {}, body = {}", url, response.code(), body);
				// Non-2xx replies are not parsed, e.g. a 404 is reported as "HTTP 404".
				if (!response.isSuccessful()) {
					error(listener, "HTTP " + response.code());
					return;
				}
				final T result;
				try {
					// Only a JsonParseException becomes an error. Gson returns null for an empty
					// body, so listeners may receive a null result.
					result = GsonUtil.getGSonBuilder().create().fromJson(body, type);
				} catch (JsonParseException e) {
					error(listener, e.toString());
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Passes the parsed object together with the raw JSON text.
						listener.resultApi(result, body);
					}
				});
			}
		});
		return call;
	}

	/**
	 * Posts the error to the main thread, so every failure path reaches the listener on the same
	 * thread as success.
	 */
	private void error(final VodGsonResponseListener<T> listener, final String message) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.errorApi(message);
			}
		});
	}

	// 보낸 byte 수를 progress 로 알린다
	private static RequestBody progressBody(final RequestBody body, final VodGsonResponseListener<?> listener) {
		return new RequestBody() {
			@Override
			public MediaType contentType() {
				return body.contentType();
			}

			@Override
			public long contentLength() throws IOException {
				return body.contentLength();
			}

			@Override
			public void writeTo(BufferedSink sink) throws IOException {
				// This is the wrapped body's length and may be -1 when that body does not know its
				// size.
				final long total = contentLength();
				// Counting happens as the buffer flushes into the forwarding sink, so progress
				// arrives in chunks, not per byte.
				BufferedSink countingSink = Okio.buffer(new ForwardingSink(sink) {
					long written = 0;

					@Override
					public void write(Buffer source, long byteCount) throws IOException {
						super.write(source, byteCount);
						written += byteCount;
						// The running total climbs to the total, e.g. a 10000-byte body ends with
						// progress(10000, 10000).
						listener.progress(written, total);
					}
				});
				body.writeTo(countingSink);
				// Without this flush, bytes still held in countingSink's buffer would never reach
				// the network sink or be counted.
				countingSink.flush();
			}
		};
	}
}
