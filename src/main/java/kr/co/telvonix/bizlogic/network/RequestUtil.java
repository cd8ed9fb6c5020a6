package kr.co.telvonix.bizlogic.network;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpContent;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.MultipartContent;
import com.google.api.client.http.UrlEncodedContent;
import com.google.api.client.http.apache.ApacheHttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonObjectParser;
import com.google.api.client.json.gson.GsonFactory;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.http.GsonUtil;
import kr.co.telvonix.network.http.domain.HttpBaseDomain;
import kr.co.telvonix.network.http.domain.HttpErrorDomain;

/**
 * Same request flow as AcaRequestUtil, but results are HttpBaseDomain. Failures reach the listener
 * only as onResult(null).
 */
public class RequestUtil {

    private final String LOG_TAG = RequestUtil.class.getSimpleName();

    /**
     * The Constant GINGERBREAD.
     */
    private static final int GINGERBREAD = 9;

    /**
     * <pre>
     * get Request
     * </pre>
     *
     * @param url the url
     * @param type the type
     * @param onCallbackListener the on callback listener
     */
    public void get(GenericUrl url, final Type type, final onCallbackListener onCallbackListener) {

        try {

            // Each request gets its own Gson-backed parser. The body is still parsed from a string
            // by GsonUtil inside the task.
            HttpRequestInitializer initializer = new HttpRequestInitializer() {
                public void initialize(HttpRequest request) throws IOException {
                    JsonObjectParser parser = new JsonObjectParser(new GsonFactory());
                    request.setParser(parser);
                }
            };

            // The request runs asynchronously and the task only waits on the future. An
            // IOException while building it is printed and no callback is made.
            Future<HttpResponse> httpResponseFuture = newCompatibleTransport().createRequestFactory(initializer).buildGetRequest(url).executeAsync();
            execute(new RequestAyncTask(onCallbackListener, type), httpResponseFuture);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * <pre>
     *
     * Post Reqeust.
     * </pre>
     *
     * @param url the url
     * @param type the type
     * @param httpContent the http content
     * @param onCallbackListener the on callback listener
     */
    public void post(GenericUrl url, final Type type, HttpContent httpContent, final onCallbackListener onCallbackListener) {

        try {

            HttpRequestInitializer initializer = new HttpRequestInitializer() {
                public void initialize(HttpRequest request) throws IOException {
                    JsonObjectParser parser = new JsonObjectParser(new GsonFactory());
                    request.setParser(parser);
                }
            };

            // Built only for logging; the request itself uses url and httpContent unchanged. For
            // example, {a=1, b=2} logs "...?a=1&b=2&" in HashMap order.
            String url_string = url.toString();
            if(httpContent instanceof UrlEncodedContent){
                if(((UrlEncodedContent) httpContent).getData() != null) {
                    // getData() must be a HashMap, or the cast throws ClassCastException outside
                    // the IOException catch.
                    HashMap<String, String> param  = (HashMap<String, String>) ((UrlEncodedContent) httpContent).getData();
                    url_string+="?";
                    for(Map.Entry<String, String> s: param.entrySet()){
                        url_string+=s.getKey()+"="+s.getValue()+"&";
                    }
                }
            }
            LogUtil.e(LOG_TAG, "url = {}", url_string);
            Future<HttpResponse> httpResponseFuture = newCompatibleTransport().createRequestFactory(initializer).buildPostRequest(url, httpContent).executeAsync();
            execute(new RequestAyncTask(onCallbackListener, type), httpResponseFuture);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * <pre>
     *
     * MultiParrt Request
     * </pre>
     *
     * @param url the url
     * @param type the type
     * @param multipartContent the multipart content
     * @param onCallbackListener the on callback listener
     */
    public void multiPart(GenericUrl url, final Type type, MultipartContent multipartContent, final onCallbackListener onCallbackListener) {

        try {
            HttpRequestInitializer initializer = new HttpRequestInitializer() {
                public void initialize(HttpRequest request) throws IOException {
                    JsonObjectParser parser = new JsonObjectParser(new GsonFactory());
                    request.setParser(parser);
                }
            };
            Future<HttpResponse> httpResponseFuture = newCompatibleTransport().createRequestFactory(initializer).buildPostRequest(url, multipartContent).executeAsync();
            execute(new RequestAyncTask(onCallbackListener, type), httpResponseFuture);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * <pre>
     *
     * Sdk 버전별 지원 API 설정
     * </pre>
     *
     * @return the http transport
     */
    public static HttpTransport newCompatibleTransport() {
        // SDK level 9 is Gingerbread; below it the Apache transport is used. A fresh transport is
        // made per request.
        if (isGingerbreadOrHigher()) {
            return new NetHttpTransport();
        } else {
            return new ApacheHttpTransport();
        }
    }

    /**
     * <pre>
     *
     * 현재 안드로이드 버전이 진저브 이상인지 체크한다.
     * </pre>
     *
     * @return true, if checks if is gingerbread or higher
     */
    private static boolean isGingerbreadOrHigher() {
        return Build.VERSION.SDK_INT >= GINGERBREAD;
    }

    /**
     * <pre>
     *
     * Runs the task on the thread pool where available.
     * </pre>
     *
     * @param requestAyncTask the request ayscn task
     * @param httpResponseFuture the http response future
     */
    @SuppressLint("NewApi")
    private void execute(RequestAyncTask requestAyncTask, Future<HttpResponse> httpResponseFuture) {
        // From API 11 the thread pool lets several pending requests wait in parallel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            requestAyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, httpResponseFuture);
        } else {
            requestAyncTask.execute(httpResponseFuture);
        }
    }

    /**
     * Waits for the response and parses its body into the given type.
     */
    private class RequestAyncTask extends AsyncTask<Future<HttpResponse>, Void, HttpBaseDomain> {

        private onCallbackListener onCallbackListener;
        private Type type;

        /**
         * Instantiates a new request ayncn task.
         *
         * @param onCallbackListener the on callback listener
         * @param type the type
         */
        public RequestAyncTask(onCallbackListener onCallbackListener, Type type) {
            this.onCallbackListener = onCallbackListener;
            this.type = type;
        }

        /**
         * Waits for the response off the UI thread. It yields null on a non-2xx status, an empty
         * body or any caught exception. Once a response has been received, it is always
         * disconnected.
         */
        @Override
        protected HttpBaseDomain doInBackground(Future<HttpResponse>... params) {
            try {
                HttpResponse response = params[0].get();
                try {
                    if (response.isSuccessStatusCode()) {
                        String result = response.parseAsString();
                        LogUtil.e(LOG_TAG, result);
                        // With no type, the raw body is kept in result so the caller can parse it
                        // itself.
                        if(type == null){
                            HttpBaseDomain base = new HttpBaseDomain(){};
                            base.result = result;
                            return base;
                        }else {
                            // type must describe an HttpBaseDomain subclass. An empty body gives
                            // null from Gson.
                            return GsonUtil.getGSonBuilder().create().fromJson(result, type);
                        }
                    }
                } finally {
                    response.disconnect();
                }
            } catch (InterruptedException e) {
                LogUtil.e(LOG_TAG, e.toString());
                e.printStackTrace();
            } catch (ExecutionException e) {
                LogUtil.e(LOG_TAG, e.toString());
                e.printStackTrace();
            } catch (IOException e) {
                LogUtil.e(LOG_TAG, e.toString());
                e.printStackTrace();
            } catch (JsonSyntaxException e) {
                LogUtil.e(LOG_TAG, e.toString());
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread. The listener must be non-null, and the value is null on any
         * failure.
         */
        @Override
        protected void onPostExecute(HttpBaseDomain httpBase) {
            onCallbackListener.onResult(httpBase);
        }
    }

    /**
     * Receives the result of a request.
     */
    public interface onCallbackListener<T extends HttpBaseDomain> {

        /**
         * On result.
         *
         * @param httpBaseDomain the http base domain
         */
        public void onResult(T httpBaseDomain);

        /**
         * On error.
         *
         * @param errorDomain the error Doamin
         */
        public void onError(HttpErrorDomain errorDomain);


    }


}
