/*
 * Downloads one attachment to the local path chosen by FileManager.getResultPath, on a daemon
 * background thread, and reports through an OnProgressListener. There are two variants.
 * RequestRunnable sends an authenticated multipart POST built from the FileEntity.
 * VRequestRunnable sends a plain GET over HTTP/1.1. Each run builds its own OkHttpClient, copies
 * the response body to the file in 512-byte chunks, and calls onProgress, then result or
 * errorMessage. All listener callbacks run on the worker thread, not on the caller's thread.
 * getBytes is a separate static helper that reads a stream fully into memory.
 */
package kr.co.telvonix.bizlogic.Http;

import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.network.common.LogUtil;

public class FileDownLoadManager {

    /**
     * Both timeouts are in seconds. They are applied to the new client of each download, and the
     * read timeout limits the wait between received bytes, not the whole transfer.
     */
    private final int CONN_TIMEOUT = 30;
    private final int READ_TIMEOUT = 30;

    private final String LOG_TAG = FileDownLoadManager.class.getSimpleName();

    /**
     * The download code calls these from its worker thread. onProgress gets an integer percent and
     * the bytes received so far. result gets the completed file. errorMessage gets either the HTTP
     * reason phrase or a fixed Korean error text.
     */
    public interface OnProgressListener {
        public void onProgress(int progress, double byteLength);
        public void errorMessage(String message);
        public void result(File file);
    }

    /**
     * Returns at once after starting the thread, so the outcome reaches the caller only through
     * the listener.
     */
    public void download(String sUrl, FileEntity entity, OnProgressListener listener, boolean bWarning) {
        start(sUrl, entity, listener, bWarning);
    }

    public void vDownload(String sUrl, FileEntity entity, OnProgressListener listener, boolean bWarning) {
        vStart(sUrl, entity, listener, bWarning);
    }

    /**
     * With no listener, progress and the finished file are not reported, and a failure shows up
     * only in the printed stack trace.
     */
    public void download(String sUrl, FileEntity entity) {
        start(sUrl, entity, null, false);
    }

    /**
     * Each download gets its own daemon thread, so a transfer in progress does not keep the
     * process alive. Any Throwable that escapes run() is only logged under LOG_TAG.
     */
    public void start(String sUrl, FileEntity entity, OnProgressListener listener, boolean bWarning) {
        Thread thread = new Thread(new RequestRunnable(sUrl, entity, listener, bWarning));
        thread.setDaemon(true);
        thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                LogUtil.e(LOG_TAG, e);
            }
        });
        thread.start();
    }

    public void vStart(String sUrl, FileEntity entity, OnProgressListener listener, boolean bWarning) {
        Thread thread = new Thread(new VRequestRunnable(sUrl, entity, listener, bWarning));
        thread.setDaemon(true);
        thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                LogUtil.e(LOG_TAG, e);
            }
        });
        thread.start();
    }

    public void errorApi(String sMsg) {
       ToastUtil.showToast(sMsg);
    }

    /**
     * Holds the URL, entity and listener for a single POST download, and runs once on the thread
     * created by start.
     */
    private class RequestRunnable implements Runnable {
        private String downloadUrl;
        private OnProgressListener onProgressListener;
        private FileEntity entity;

        private RequestRunnable(String url, FileEntity entity, OnProgressListener listener, boolean bWarning) {
            this.onProgressListener = listener;
            init(url, entity);
        }

        private RequestRunnable(FileEntity entity) {
            init(downloadUrl, entity);
        }

        private void init(String url, FileEntity entity) {
            this.entity = entity;
            this.downloadUrl = url;
        }

        @Override
        public void run() {

            // The form sends the user sequence, token, attachment sequence and JWT from the
            // entity, plus the ttokick value from AppConfigStorage. The device type "A" and app
            // type "UC" are fixed.
            RequestBody formBody = new MultipartBuilder()
                    .type(MultipartBuilder.FORM)
                    .addFormDataPart("p_user_seq", entity.getUserSeq())
                    .addFormDataPart("p_token", entity.getUserToken())
                    .addFormDataPart("p_device_type", "A")
                    .addFormDataPart("p_app_type", "UC")
                    .addFormDataPart("p_att_seq", entity.getAttSeq())
                    .addFormDataPart("p_ttokick", AppConfigStorage.getInstance().getTtokick())
                    .addFormDataPart("p_jwt", entity.getJwt())
                    .build();

            // A new client is built per download, so no connection pool or settings are shared
            // between downloads.
            OkHttpClient client = new OkHttpClient();
            client.setConnectTimeout(CONN_TIMEOUT, TimeUnit.SECONDS);
            client.setReadTimeout(READ_TIMEOUT, TimeUnit.SECONDS);

            Request request = new Request.Builder()
                    .post(formBody)
                    .url(downloadUrl)
                    .build();
            request.urlString();

            try {

                // execute() blocks this worker thread until the response headers arrive. A
                // connection failure throws IOException, which is handled by the catch below.
                Response response = client.newCall(request).execute();

                // OkHttp counts only status codes 200 to 299 as successful.
                if (response.isSuccessful()) {

                    InputStream input = response.body().byteStream();
                    FileOutputStream output = null;
                    try {

                    // getResultPath throws IllegalArgumentException for a name that resolves
                    // outside the download directory. The generic catch below turns that into an
                    // error message, and no request body is read.
                    File file = new File(FileManager.getInstance().getResultPath(entity.getFileName()));

                    // Opening the stream truncates any existing file with the same name.
                    output = new FileOutputStream(file);

                    BufferedInputStream bufferedInputStream = new BufferedInputStream(input);

                    byte data[] = new byte[512];

                    double total = 0;
                    double progress = 0;
                    int count = 0;
                    long startTime = System.currentTimeMillis();
                    long currentTime = startTime;

                    while ((count = bufferedInputStream.read(data)) != -1) {

                        // onProgress runs before this chunk is counted, so each call reports the
                        // totals as of the previous chunk. The first call gets 0 and 0.0, and the
                        // last chunk's count never reaches onProgress. Only result signals
                        // completion.
                        if (onProgressListener != null) {
                            onProgressListener.onProgress((int) progress, total);
                        }

                        if (System.currentTimeMillis() - currentTime > 1000) {
                            currentTime = System.currentTimeMillis();
                        }
                        total = total + count;

                        // Example: with an attSize of 1000000 and a total of 250000, progress
                        // becomes 25.0 and is reported as 25 on the next pass. An attSize of zero
                        // makes the quotient infinite, and the int cast turns that into
                        // Integer.MAX_VALUE.
                        progress = (total / entity.getAttSize()) * 100;

                        output.write(data, 0, count);
                        // Estimate example: 750000 bytes left after 250000 bytes in 2000 ms gives
                        // 750000 × 2000 / 250000 / 1000 = 6 seconds.
                        long elapsedMillis = System.currentTimeMillis() - startTime;

                        // estimated seconds remaining
                        int timeLeft = (int) ((entity.getAttSize() - total) * elapsedMillis / total / 1000.0);
                    }
                    // Closing before result() makes sure the bytes are written before the listener
                    // uses the file. The second close in finally has no effect on an already
                    // closed FileOutputStream.
                    output.close();
                    if (onProgressListener != null) {
                        onProgressListener.result(file);
                    }
                    } finally {
                        if (output != null) {
                            output.close();
                        }
                        // The body is released in finally, so the connection is freed even when
                        // writing the file throws.
                        response.body().close();
                    }
                } else {
                    // A non-2xx response gives the listener the HTTP reason phrase, and no file is
                    // created.
                    onProgressListener.errorMessage(response.message());
                    response.body().close();
                }

            } catch (IOException e) {
                // An I/O failure during the transfer leaves any bytes already written in the
                // target file.
                if (onProgressListener != null) {
                    onProgressListener.errorMessage("에러가 발생했습니다. 관리자에 문의하세요.");
                }
                e.printStackTrace();
            } catch (Exception e) {
                if (onProgressListener != null) {
                    onProgressListener.errorMessage("에러가 발생했습니다. 관리자에 문의하세요.");
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * Streams the same way as RequestRunnable, but fetches the URL with no form or credentials.
     */
    private class VRequestRunnable implements Runnable {
        private String downloadUrl;
        private OnProgressListener onProgressListener;
        private FileEntity entity;

        private VRequestRunnable(String url, FileEntity entity, OnProgressListener listener, boolean bWarning) {
            this.onProgressListener = listener;
            init(url, entity);
        }

        private VRequestRunnable(FileEntity entity) {

            init(downloadUrl, entity);
        }

        private void init(String url, FileEntity entity) {
            this.entity = entity;
            this.downloadUrl = url;
        }

        @Override
        public void run() {

            // Like RequestRunnable, this builds a fresh client per download with the same
            // 30-second timeouts.
            OkHttpClient client = new OkHttpClient();

            // Limiting the protocol list to HTTP/1.1 means the client never negotiates HTTP/2.
            client.setProtocols(Arrays.asList(Protocol.HTTP_1_1));
            client.setConnectTimeout(CONN_TIMEOUT, TimeUnit.SECONDS);
            client.setReadTimeout(READ_TIMEOUT, TimeUnit.SECONDS);

            Request request = new Request.Builder()
                    .get()
                    .url(downloadUrl)
                    .build();
            request.urlString();

            try {

                Response response = client.newCall(request).execute();

                // From here on, the streaming, progress and close steps match RequestRunnable. The
                // same previous-chunk lag in onProgress and the same partial-file behaviour apply.
                if (response.isSuccessful()) {

                    InputStream input = response.body().byteStream();
                    FileOutputStream output = null;
                    try {

                    File file = new File(FileManager.getInstance().getResultPath(entity.getFileName()));

                    output = new FileOutputStream(file);

                    BufferedInputStream bufferedInputStream = new BufferedInputStream(input);

                    byte data[] = new byte[512];
                    double total = 0;
                    double progress = 0;
                    int count = 0;
                    long startTime = System.currentTimeMillis();
                    long currentTime = startTime;

                    while ((count = bufferedInputStream.read(data)) != -1) {

                        if (onProgressListener != null) {
                            onProgressListener.onProgress((int) progress, total);
                        }

                        if (System.currentTimeMillis() - currentTime > 1000) {
                            currentTime = System.currentTimeMillis();

                        }
                        total = total + count;
                        progress = (total / entity.getAttSize()) * 100;
                        output.write(data, 0, count);

                        long elapsedMillis = System.currentTimeMillis() - startTime;

                        // estimated seconds remaining
                        int timeLeft = (int) ((entity.getAttSize() - total) * elapsedMillis / total / 1000.0);

                    }

                    output.close();
                    //파일 다운로드 완료
                    if (onProgressListener != null) {
                        onProgressListener.result(file);
                    }
                    } finally {
                        if (output != null) {
                            output.close();
                        }
                        response.body().close();
                    }

                } else {
                    onProgressListener.errorMessage(response.message());
                    response.body().close();
                }

            } catch (IOException e) {
                onProgressListener.errorMessage("에러가 발생했습니다. 관리자에 문의하세요.");
                e.printStackTrace();


            } catch (Exception e) {
                onProgressListener.errorMessage("에러가 발생했습니다. 관리자에 문의하세요.");
                e.printStackTrace();
            }

        }
    }

    /**
     * Reads the stream in 1024-byte steps until read returns -1, then returns everything as one
     * array. An empty stream gives a zero-length array. The stream is left open, so the caller
     * must close it.
     */
    public static byte[] getBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

        int buffSize = 1024;
        byte[] buff = new byte[buffSize];

        int len = 0;
        while ((len = inputStream.read(buff)) != -1) {
            byteBuffer.write(buff, 0, len);
        }

        return byteBuffer.toByteArray();
    }

}
