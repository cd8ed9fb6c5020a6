/*
 * Downloads a notice attachment on a background thread and opens it in a viewer app. download
 * starts a daemon thread running RequestRunnable, which POSTs the attachment sequence number as a
 * multipart form to the download URL. Below Android Q the response body is written to a plain file
 * path; from Q on it goes into a pending MediaStore Downloads entry. Once written, showIntent
 * wraps the file in a view intent behind a chooser. User-visible failures are reported as toasts
 * through errorApi, and getBytes, uri2path and getMimeType are static helpers for the MediaStore
 * path.
 */
package kr.co.telvonix.bizlogic.Http.channel;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import kr.co.telvonix.bizlogic.BizApplication;
import kr.co.telvonix.bizlogic.Http.FileManager;
import kr.co.telvonix.bizlogic.Http.NioUrl;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.NetworkConstants;
import kr.co.telvonix.network.http.aca.channel.HttpAcaNotiAttInfo;

public class ChannelFileDownloadManager {
    private final String LOG_TAG = ChannelFileDownloadManager.class.getSimpleName();
    /**
     * Each download builds its own OkHttpClient and applies both limits to it.
     */
    private final int CONN_TIMEOUT = 30; //초
    private final int READ_TIMEOUT = 30; //초

    /**
     * Callback contract for a download's outcome: the finished file, a progress value and an error
     * text.
     */
    public interface OnProgressListener{
        void result(File result);
        void onProgress(int progress);
        void errorMessage(String msg);
    }

    /**
     * Returns at once, and each call spawns its own thread, so several downloads run side by side
     * with no queue. The daemon flag means the thread does not keep the process alive.
     */
    public void download(HttpAcaNotiAttInfo httpAcaNotiAttInfo){
        Thread thread = new Thread(new RequestRunnable(httpAcaNotiAttInfo));
        thread.setDaemon(true);
        // run catches Exception itself, so only other Throwables reach this handler, and they are
        // logged with no toast.
        thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                LogUtil.e(LOG_TAG,e);
            }
        });
        thread.start();
    }

    /**
     * Carries one attachment's info into the worker thread for a single download.
     */
    private class RequestRunnable implements Runnable {
        private HttpAcaNotiAttInfo httpAcaNotiAttInfo;
        private RequestRunnable(HttpAcaNotiAttInfo httpAcaNotiAttInfo) {
            init(httpAcaNotiAttInfo);
        }

        private void init(HttpAcaNotiAttInfo httpAcaNotiAttInfo) {
            this.httpAcaNotiAttInfo = httpAcaNotiAttInfo;
        }

        @Override
        public void run() {
            // Only the sequence number is sent as form field p_att_seq; the file name is used
            // locally, for naming the saved file and looking up its MIME type.
            MultipartBuilder multipartBuilder = new MultipartBuilder();
            multipartBuilder.type(MultipartBuilder.FORM);
            multipartBuilder.addFormDataPart("p_att_seq", String.valueOf(httpAcaNotiAttInfo.getAttSEQ()));

            RequestBody requestBody = multipartBuilder.build();
            OkHttpClient client = new OkHttpClient();
            client.setConnectTimeout(CONN_TIMEOUT, TimeUnit.SECONDS);
            client.setReadTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
            final Request request = new Request.Builder()
                    .post(requestBody)
                    .url(NioUrl.getAcaNotiAttDownloadUrl())
                    .build();
            request.urlString();
            FileOutputStream fileOutputStream;



            // Declared outside the try so the finally block can close the body on every path that
            // obtained a response.
            Response response = null;
            try {
                response = client.newCall(request).execute();
                // A non-2xx status shows the HTTP status message as a toast, and nothing is
                // written.
                if(response.isSuccessful()){

                    // From Q on, scoped storage requires writing to shared Downloads through
                    // MediaStore rather than by file path.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
                        // getName keeps only the last path segment of the name, e.g.
                        // "a/b/report.pdf" becomes "report.pdf", so the file lands directly in the
                        // result directory.
                        String localFileName = new File(httpAcaNotiAttInfo.getFileName()).getName();
                        File file = new File(FileManager.getInstance().getResultPath(localFileName));
                        fileOutputStream = new FileOutputStream(file);
                        try {
                        InputStream inputStream = response.body().byteStream();
                        BufferedInputStream ins=new BufferedInputStream(inputStream);
                        // Copies in 512-byte chunks and writes only len bytes each time, because a
                        // read can return fewer bytes than the buffer holds.
                        byte data[]=new byte[512];
                        int len=0;
                        while ((len=ins.read(data))!=-1){

                            fileOutputStream.write(data,0,len
                            );
                        }
                        } finally {
                            // Closes the file even if a read throws; that IOException then reaches
                            // the outer catch and shows the download-failed toast.
                            fileOutputStream.close();
                        }
                        // Runs only after the stream is closed, so the viewer gets a complete
                        // file.
                        showIntent(file, httpAcaNotiAttInfo.getAttSEQ());
                    }else{

                        String addFileName = httpAcaNotiAttInfo.getFileName();
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Files.FileColumns.DISPLAY_NAME, addFileName);
                        values.put(MediaStore.Files.FileColumns.MIME_TYPE, getMimeType(addFileName));
                        // IS_PENDING 1 keeps the new entry hidden from other apps while it is
                        // being written; it is reset to 0 after the write succeeds.
                        values.put(MediaStore.Files.FileColumns.IS_PENDING, 1);
                        ContentResolver resolver = BizApplication.getApplication().getContentResolver();
                        Uri collection = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
                        Uri uri = resolver.insert(collection, values);
                        try {
                            ParcelFileDescriptor pdf = resolver.openFileDescriptor(uri, "w", null);
                            if (pdf == null) {
                                ToastUtil.showToast("저장이 실패하였습니다!!");
                            } else {
                                try {
                                InputStream inputStream = response.body().byteStream();
                                // The whole body is buffered in memory before writing, so memory
                                // use grows with the attachment size.
                                byte strToByte[] = getBytes(inputStream);
                                FileOutputStream fos = new FileOutputStream(pdf.getFileDescriptor());
                                try {
                                    fos.write(strToByte);
                                } finally {
                                    fos.close();
                                }
                                inputStream.close();
                                } finally {
                                    pdf.close();
                                }
                                // Cleared so the update changes only IS_PENDING and leaves the
                                // name and MIME type as inserted.
                                values.clear();
                                values.put(MediaStore.Files.FileColumns.IS_PENDING, 0);
                                resolver.update(uri, values, null, null);
                                // The content Uri is turned into a filesystem path so showIntent
                                // can build a FileProvider Uri from a File.
                                showIntent(new File(uri2path(BizApplication.getApplication(), uri)), httpAcaNotiAttInfo.getAttSEQ());
                            }
                        } catch (FileNotFoundException e) {
                            // On failure the pending row is deleted, so no half-written entry
                            // stays in Downloads.
                            e.printStackTrace();
                            resolver.delete(uri, null, null);
                            ToastUtil.showToast("저장이 실패하였습니다!!");
                        } catch (IOException e) {
                            e.printStackTrace();
                            resolver.delete(uri, null, null);
                            ToastUtil.showToast("저장이 실패하였습니다!!");
                        }

                    }

                }else{
                    errorApi(response.message());
                }
            } catch (IOException e) {
                // Covers the call itself and the pre-Q file write. The return still runs the
                // finally block.
                e.printStackTrace();
                errorApi("다운로드에 실패하였습니다.");
                return;
            }catch (Exception e){
                // Any other exception is only printed; the user sees no toast.
                e.printStackTrace();
            } finally {
                if (response != null) {
                    // Releases the connection whether the body was consumed, partly read or never
                    // read.
                    try {
                        response.body().close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }


        /**
         * Gets the MIME type from the file path. On N and later the file is exposed as a content
         * Uri from FileProvider, with the package name as authority and read and write grants;
         * earlier versions pass a file Uri. The chooser is titled with the file name, and
         * FLAG_ACTIVITY_NEW_TASK is set because it starts from the application context. Any
         * failure to start shows a "no app can do this" toast.
         */
        private void showIntent(File file, long attSeq) {
            String type = FileManager.getInstance().getMimeType(file.getPath());
            Intent intentShow = new Intent();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri apkUri = FileProvider.getUriForFile(BizApplication.getApplication(), NetworkConstants.getAppPackageName(), file);
                intentShow.setDataAndType(apkUri, type);
                intentShow.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intentShow.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                intentShow.setDataAndType(Uri.fromFile(file), type);
            }
            intentShow.setAction(android.content.Intent.ACTION_VIEW);
            try {
                Intent intentViewer =Intent.createChooser(intentShow, file.getName());
                intentViewer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BizApplication.getApplication().startActivity(intentViewer);
            } catch (ActivityNotFoundException e) {
                errorApi("작업을 수행할 수 있는 앱이 없습니다.");
            }catch (Exception e){
                errorApi("작업을 수행할 수 있는 앱이 없습니다.");
            }
        }

    }
    /**
     * The single route for user-visible errors in this class; the message is shown as a toast.
     */
    public void errorApi(String message){
        ToastUtil.showToast(message);
    }

    /**
     * Reads until end of stream in 1024-byte blocks and returns everything gathered; a 2500-byte
     * stream typically arrives as 1024, 1024 and 452 bytes. The stream is not closed here.
     */
    public static byte[] getBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }

    /**
     * Looks up the DATA column of the row behind the content Uri and returns that absolute path
     * from the first row of the result.
     */
    public static String uri2path(Context context, Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(contentUri, proj, null, null, null);
        cursor.moveToNext();
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
        Uri uri = Uri.fromFile(new File(path));
        cursor.close();
        return path;
    }

    /**
     * Maps the file extension to a MIME type, e.g. "notice.pdf" gives "pdf" and then
     * "application/pdf". Returns null when no mapping exists.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }
}
