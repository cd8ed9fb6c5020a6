/*
 * Sends one or more request bodies to a single URL on a background AsyncTask using OkHttp, and
 * reports each response to an optional listener. upLoadFiles starts a new task and stores it in
 * requestAsynTask, replacing any earlier reference, so cancle only reaches the most recent task.
 * The worker sends the bodies in array order. onPostExcute or onPostError is called on the worker
 * thread once for each body that gets a response or an IOException. onPostFinished is called once
 * on the main thread after the loop, and only if the task was not cancelled.
 */
package kr.co.telvonix.bizlogic.Http;

import android.os.AsyncTask;
import android.os.Build;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.concurrent.TimeUnit;

import kr.co.telvonix.network.common.LogUtil;

public class FileUploadManager {

    private final String LOG_TAG = FileUploadManager.class.getSimpleName();
    /**
     * Both timeouts are in seconds and are applied to the task's client, so connecting and each
     * read may each wait up to 15 seconds.
     */
    private final int CONN_TIMEOUT = 15;
    private final int READ_TIMEOUT = 15;
    private final String UPLOAD_SEND_TYPE = "F";

	/**
	 * Holds only the last task started by upLoadFiles; starting another upload overwrites it
	 * without cancelling the previous one.
	 */
	RequestAsynTask requestAsynTask;

    public FileUploadManager() {
	}

    public void upLoadFiles(String url, OnFileUploadListener onfileUploadListener, RequestBody... body) {
        // From Honeycomb on, plain execute() runs tasks one at a time on a shared serial executor;
        // the thread pool lets several uploads run at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            requestAsynTask = new RequestAsynTask(url, onfileUploadListener);
            requestAsynTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, body);
        } else {
            requestAsynTask = new RequestAsynTask(url, onfileUploadListener);
            requestAsynTask.execute(body);
        }
    }

	public void cancle() {
		if (requestAsynTask != null && !requestAsynTask.isCancelled()) {
			// cancel(true) may interrupt the worker thread, and AsyncTask then calls onCancelled
			// instead of onPostExecute, so the listener never gets onPostFinished.
			requestAsynTask.cancel(true);
		}
	}

	private class RequestAsynTask extends AsyncTask<RequestBody, Void, Void> {
		String url;
		OnFileUploadListener onFileUploadListener;
		public RequestAsynTask(String url) {
			this.url = url;
		}
		public RequestAsynTask(String url, OnFileUploadListener onFileUploadListener) {
			this.url = url;
			this.onFileUploadListener = onFileUploadListener; 
		}
		@Override
		protected Void doInBackground(RequestBody... body) {
            // Each task builds its own client, so the timeouts set here apply only to this task's
            // requests.
            OkHttpClient client = new OkHttpClient();
            client.setConnectTimeout(CONN_TIMEOUT, TimeUnit.SECONDS);
            client.setReadTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
            // One builder is reused for every body; each iteration sets the method and url again,
            // overwriting the previous request's values.
            Request.Builder builder = new Request.Builder();

            // Bodies are sent one after another on this worker thread. A null body skips post().
            // An exception on one body is printed and the loop moves on to the next body; a
            // network failure or timeout also goes to onPostError, with its message as the reader.
            for(int i = 0; i  < body.length  ; i++) {
                Request request;
                if (null != body[i]) {
                    request = builder.post(body[i]).url(url).build();
                } else {
                    request = builder.get().url(url).build();
                }

                try {
                    // execute() blocks this worker thread until the response headers arrive or the
                    // timeouts expire.
                    Response response = client.newCall(request).execute();

                    if (null != onFileUploadListener) {
                        if (response.isSuccessful()) {
                            onFileUploadListener.onPostExcute(response.body().charStream());
                        } else {
                            onFileUploadListener.onPostError(response.body().charStream());
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (null != onFileUploadListener) {
                        // String.valueOf turns a null exception message into the text "null", so
                        // the listener always receives a non-null reader.
                        onFileUploadListener.onPostError(new StringReader(String.valueOf(e.getMessage())));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (null != onFileUploadListener) {
				// Runs on the main thread once, after every body has been handled.
				onFileUploadListener.onPostFinished();
			}
		}

		@Override
        protected void onCancelled() {
            super.onCancelled();
            LogUtil.e(LOG_TAG, "onCancelled");
        }
	}
    /**
     * 파일 업로드 결과
     */
	public interface OnFileUploadListener {
		/**
		 * Called on the worker thread for each body whose response is successful (2xx), with that
		 * response's body as a character stream.
		 */
		void onPostExcute(Reader reader);
		/**
		 * Called on the worker thread for a non-2xx response or for an IOException, with the body
		 * or the exception message as the reader.
		 */
		void onPostError(Reader reader);
		void onPostFinished();
	}

	/**
	 * Joins all lines with no separator, so "a\nb" becomes "ab"; returns null for empty input or
	 * when reading fails.
	 */
	private String readerToString(Reader in) {
        BufferedReader reader = new BufferedReader(in);
        String data = null;
        String tmp = null;
        try {
            while ((tmp = reader.readLine()) != null) {
                data = (data == null) ? tmp : data + tmp;
            }
        } catch (Exception e) {
            return null;
        }
        return data;
    }
}
