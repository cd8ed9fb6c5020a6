/*
 * Downloads a file described by an entity on a background thread and reports its state through a
 * system notification. start wraps each entity in a RequestRunnable on its own daemon thread. The
 * runnable posts a multipart form to the task-file download URL and writes the response body
 * either to a path from FileManager (below Android 10) or to a new MediaStore Downloads entry
 * (Android 10 and up). It then updates the notification and opens a chooser to view the file. HTTP
 * failures and caught IOExceptions cancel the notification and show a toast through errorApi. The
 * entity's id serves as both the notification id and the PendingIntent request code.
 */
package kr.co.telvonix.bizlogic.Http;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.core.app.NotificationCompat;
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
import kr.co.telvonix.bizlogic.R;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.NetworkConstants;

public class AcaFileDownloadManager {
    /**
     * Connect timeout in seconds for each download client; READ_TIMEOUT below bounds each socket
     * read, not the whole transfer.
     */
    private final int CONN_TIMEOUT = 30;
    private final int READ_TIMEOUT = 30;

    private final String LOG_TAG = AcaFileDownloadManager.class.getSimpleName();

    /**
     * One download job. The notification builder is created once in the constructor and reused for
     * every notify of this job, so title, text and content intent accumulate across updates.
     */
    private class RequestRunnable implements Runnable {
        private AcaFileEntity entity;
        private NotificationManager mNotifyManager = null;
        private NotificationCompat.Builder notiBuilder = null;

        private RequestRunnable(AcaFileEntity item) {
            init(item);
        }

        private void init(AcaFileEntity item) {
            entity = item;
            if (mNotifyManager == null) {
                mNotifyManager = (NotificationManager) BizApplication.getApplication().getSystemService(
                        Context.NOTIFICATION_SERVICE);
            }
            // Builder bound to the channel id formed from the package name plus "_NOSOUND"; each
            // job gets a fresh builder, so parallel downloads never share notification text.
            notiBuilder = new NotificationCompat.Builder(BizApplication.getApplication(), NetworkConstants.getAppPackageName() + "_NOSOUND");
            notiBuilder.setSmallIcon(R.drawable.appicon_android);

        }

        @Override
        public void run() {

            // Form fields: acanum, id and Type are always sent; mid and mfid are added only when
            // non-null, so otherwise the server sees them absent.
            MultipartBuilder queryBuilder = new MultipartBuilder();
            queryBuilder.type(MultipartBuilder.FORM);
            queryBuilder.addFormDataPart("acanum", entity.getAcanum());
            queryBuilder.addFormDataPart("id", entity.getId());
            if (entity.getMid() != null)
                queryBuilder.addFormDataPart("mid", entity.getMid());
            if (entity.getMfid() != null)
                queryBuilder.addFormDataPart("mfid", entity.getMfid());
            queryBuilder.addFormDataPart("Type", entity.getType());

            RequestBody requestBody = queryBuilder.build();

            // A new client per download, so the timeouts set here affect only this request.
            OkHttpClient client = new OkHttpClient();
            client.setConnectTimeout(CONN_TIMEOUT, TimeUnit.SECONDS);
            client.setReadTimeout(READ_TIMEOUT, TimeUnit.SECONDS);

            Request request = new Request.Builder().post(requestBody).url(NioUrl.getTaskFileDownload())
                    .build();
            request.urlString();

            notiBuilder.setContentTitle(entity.getFileName());
            notiBuilder.setColor(Color.WHITE);
            notiBuilder.setShowWhen(true);

            // First notification, posted before the request runs, so the file name is visible
            // while connecting. The id is parsed from the entity id, e.g. "1234" gives
            // notification 1234; a non-numeric id throws NumberFormatException here, outside the
            // try, and it is logged by the uncaught-exception handler set in start.
            mNotifyManager.notify(Integer.parseInt(entity.getId()), notiBuilder.build());

            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {

                    // Below Android 10 the body streams straight to a file; from 10 on it goes
                    // through MediaStore.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        // Target path comes from FileManager for the file name; FileOutputStream
                        // overwrites any existing file there.
                        File file = new File(FileManager.getInstance().getResultPath(entity.getFileName()));

                        FileOutputStream fos = new FileOutputStream(file);

                        InputStream is = response.body().byteStream();
                        BufferedInputStream bis = new BufferedInputStream(is);

                        int read = 0;
                        byte[] bytes = new byte[512];

                        notiBuilder.setContentText("파일을 다운로드중 입니다..");
                        mNotifyManager.notify(Integer.valueOf(entity.getId()), notiBuilder.build());

                        try {
                            // Copies in 512-byte chunks until end of stream; the finally closes
                            // both streams even if a read or write fails, and that IOException
                            // then reaches the outer catch.
                            while ((read = bis.read(bytes)) != -1) {
                                fos.write(bytes, 0, read);
                            }
                        } finally {
                            fos.close();
                            bis.close();
                        }

                        notiBuilder.setContentText("파일이 다운로드 되었습니다.");

                        // Same id as the earlier notify calls, so this replaces the in-progress
                        // notification instead of adding another.
                        int notiId = Integer.valueOf(entity.getId());
                        // showIntent must run before the final notify because it sets the content
                        // intent on the builder; the notify after it carries that intent plus
                        // auto-cancel.
                        showIntent(file,notiId);

                        notiBuilder.setAutoCancel(true);
                        mNotifyManager.notify(notiId, notiBuilder.build());
                    } else {
                        // Android 10 and above: save through MediaStore Downloads
                        String path = entity.getFileName();

                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Downloads.DISPLAY_NAME, path);
                        values.put(MediaStore.Downloads.MIME_TYPE, getMimeType(path));
                        // IS_PENDING 1 keeps the new Downloads entry hidden from other apps until
                        // it is reset to 0 after writing.
                        values.put(MediaStore.Downloads.IS_PENDING, 1);

                        ContentResolver resolver = BizApplication.getApplication().getContentResolver();
                        // insert creates the row whose Uri every later open, update and delete
                        // call in this branch uses.
                        Uri uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
                        try {
                            ParcelFileDescriptor descriptor = resolver.openFileDescriptor(uri, "w", null);
                            if (descriptor == null) {
                                ToastUtil.showToast("저장이 실패하였습니다!!");
                            } else {
                                notiBuilder.setContentText("파일을 다운로드중 입니다..");
                                mNotifyManager.notify(Integer.parseInt(entity.getId()), notiBuilder.build());
                                InputStream inputstream = response.body().byteStream();
                                FileOutputStream fileOutputStream = null;
                                try {
                                    // The whole body is read into memory first and then written in
                                    // one call, so memory use grows with file size.
                                    byte[] bytes = getBytes(inputstream);
                                    fileOutputStream =
                                            new FileOutputStream(descriptor.getFileDescriptor());
                                    fileOutputStream.write(bytes);
                                } finally {
                                    if (fileOutputStream != null) fileOutputStream.close();
                                    inputstream.close();
                                    descriptor.close();
                                }

                                // Cleared first so the update changes only IS_PENDING, publishing
                                // the finished entry.
                                values.clear();
                                values.put(MediaStore.Downloads.IS_PENDING, 0);
                                resolver.update(uri, values, null, null);

                                notiBuilder.setContentText("파일이 다운로드 되었습니다.");
                                int notiId = Integer.parseInt(entity.getId());

                                // Resolves the MediaStore Uri back to a filesystem path via
                                // uri2path so showIntent can build a FileProvider Uri for it.
                                showIntent(new File(uri2path(BizApplication.getApplication(), uri)), notiId);
                                notiBuilder.setAutoCancel(true);
                                mNotifyManager.notify(notiId, notiBuilder.build());
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            // On write failure the pending row is deleted so no half-written entry
                            // remains, then the notification is cancelled and a toast shown.
                            resolver.delete(uri, null, null);
                            mNotifyManager.cancel(Integer.parseInt(entity.getId()));
                            errorApi("저장이 실패하였습니다!!");
                        } catch (IOException e) {
                            e.printStackTrace();
                            resolver.delete(uri, null, null);
                            mNotifyManager.cancel(Integer.parseInt(entity.getId()));
                            errorApi("저장이 실패하였습니다!!");
                        }
                    }

                } else {
                    // Non-success response: the notification is removed, the server's status
                    // message is shown, and the body is closed to release the connection.
                    mNotifyManager.cancel(Integer.valueOf(entity.getId()));
                    errorApi(response.message());
                    response.body().close();
                }
            } catch (IOException e) {
                // Connection and read failures, including the 30-second timeouts, land here.
                e.printStackTrace();
                mNotifyManager.cancel(Integer.parseInt(entity.getId()));
                errorApi("파일 다운로드에 실패하였습니다.");
            } catch (Exception e) {
                // Any other exception is only printed; the notification stays as last posted.
                e.printStackTrace();
            }

        }

        /**
         * Builds a view intent for the file, attaches a chooser for it as the notification's
         * content intent and also starts that chooser right away.
         */
        private void showIntent(File file, int notiId) {
            String filePath = file.getPath();
            String mimeType = FileManager.getInstance().getMimeType(filePath);

            Intent i = new Intent();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri fileUri = FileProvider.getUriForFile(BizApplication.getApplication(),
                        NetworkConstants.getAppPackageName(), file);

                i.setDataAndType(fileUri, mimeType);
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                Uri fileUri = Uri.fromFile(file);
                i.setDataAndType(fileUri, mimeType);
            }

            i.setAction(Intent.ACTION_VIEW);

            try {
                Intent chooser = Intent.createChooser(i, file.getName());
                // Required because the chooser is started from the application context, not an
                // activity.
                chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // notiId as request code keeps PendingIntents of different downloads distinct;
                // FLAG_IMMUTABLE keeps the receiving app from altering the intent.
                PendingIntent contentIntent = PendingIntent.getActivity(BizApplication.getApplication(), notiId,
                        chooser, PendingIntent.FLAG_IMMUTABLE);
                notiBuilder.setContentIntent(contentIntent);
                BizApplication.getApplication().startActivity(chooser);
            } catch (ActivityNotFoundException e) {
                // If no app handles the type, or anything else fails, only a toast is shown; run
                // still posts the final notification afterwards.
                errorApi("작업을 수행할 수 있는 앱이 없습니다.");
            } catch (Exception e) {
                errorApi("작업을 수행할 수 있는 앱이 없습니다.");
            }
        }
    }

    public AcaFileDownloadManager() {
    }

    public void download(AcaFileEntity item) {
        start(item);
    }

    /**
     * Each call spawns its own daemon thread with no queue or limit, so simultaneous downloads run
     * in parallel.
     */
    public void start(AcaFileEntity item) {
        Thread requestThread = new Thread(new RequestRunnable(item));
        requestThread.setDaemon(true);

        // Exceptions escaping run, such as a NumberFormatException from the id, are logged here
        // instead of going to the default handler.
        requestThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                LogUtil.e(LOG_TAG, ex);
            }
        });

        requestThread.start();
    }


    /**
     * Single path for user-visible errors from every job; it is called from the download thread.
     */
    public void errorApi(String msg) {
        ToastUtil.showToast(msg);
    }

    /**
     * Callback shape for reporting progress, the resulting file and error messages.
     */
    public interface OnProgressListener {
        void onProgress(int prog);

        void result(File file);

        void errorMessage(String msg);
    }

    /**
     * Drains the stream in 1024-byte chunks into memory and returns every byte read; an empty
     * stream yields a zero-length array. The stream is left open for the caller to close.
     */
    public static byte[] getBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int read = 0;

        while ((read = inputStream.read(buffer)) != -1)
            byteBuffer.write(buffer, 0, read);

        return byteBuffer.toByteArray();
    }

    /**
     * Reads the DATA column for the Uri and returns that path. It expects the query to return a
     * row: moveToNext on a new cursor moves to the first row, which getString then reads.
     */
    public static String uri2path(Context context, Uri uri) {
        String[] proj= { MediaStore.Files.FileColumns.DATA };
        Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
        cursor.moveToNext();
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
        Uri fileUri = Uri.fromFile(new File(path));
        cursor.close();
        return path;
    }

    /**
     * Derives the MIME type from the name's extension, e.g. "report.pdf" gives "pdf" and then
     * "application/pdf"; an unrecognized extension yields null.
     */
    public static String getMimeType(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String mimeType = null;
        if (extension != null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return mimeType;
    }
}
