/*
 * Singleton that connects attachment transfers to local storage. upload sends a multipart form
 * through FileUploadManager, stores the server's reply in the database as an EntFileInfo, and
 * announces it as a FILE event through NetworkMaster. download and vDownload hand off to
 * FileDownLoadManager, which writes to the path from getResultPath. The path helpers use Downloads
 * directories on API 28 and above and an aca_images folder under the external storage root below
 * that, and reject names that resolve outside the chosen directory. The isFile family and isVideo
 * report whether a local copy exists, and most of them also require its length to match the
 * expected size.
 */
package kr.co.telvonix.bizlogic.Http;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.google.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.io.IOException;
import java.io.Reader;

import kr.co.telvonix.bizlogic.BizApplication;
import kr.co.telvonix.bizlogic.master.NetworkMaster;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.entity.EntEventInfo;
import kr.co.telvonix.database.entity.EntFileInfo;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.network.http.GsonUtil;

public class FileManager {

    /**
     * The download methods in this class take FileDownLoadManager.OnProgressListener, whose
     * onProgress also receives a byte count.
     */
    public interface OnProgressListener {
        public void onProgress(int progress);
        public void errorMessage(String message);
        public void result(File file);
    }

    private final String LOG_TAG = FileManager.class.getSimpleName();

    /**
     * Created eagerly when the class loads, so all callers share one FileDownLoadManager and one
     * FileUploadManager.
     */
    private static FileManager ourInstance = new FileManager();

    private FileDownLoadManager fileDownLoadManager;
    private FileUploadManager fileUploadManager;

    public static FileManager getInstance() {
        return ourInstance;
    }

    private FileManager() {
        fileDownLoadManager = new FileDownLoadManager();
        fileUploadManager = new FileUploadManager();
    }

    /**
     * Returns after handing the form to upLoadFiles, and the reply is handled in the listener
     * below.
     */
    public void upload(final FileEntity entity) {

        File file = new File(entity.getFilePath());
        // The value can be null, an extension without a MIME mapping, or "jpg". A null value gives
        // a file part with no media type.
        final String fileExt = getInstance().getMimeType(entity.getFilePath());

        RequestBody formBody = new MultipartBuilder()
                .type(MultipartBuilder.FORM)
                .addFormDataPart("p_room_id", entity.getRoomSeq())
                .addFormDataPart("p_user_seq", entity.getUserSeq())
                .addFormDataPart("p_ttokick", AppConfigStorage.getInstance().getTtokick())
                .addFormDataPart("p_token", entity.getUserToken())
                .addFormDataPart("p_device_type", "A")
                .addFormDataPart("file", file.getName(), RequestBody.create(fileExt != null ? MediaType.parse(fileExt) : null, file))
                .build();

        // The upload URL is read from the stored app version info on every call.
        fileUploadManager.upLoadFiles(
                AppConfigStorage.getInstance().getAppVersionInfo().getUploadURL(),
                new FileUploadManager.OnFileUploadListener() {
                    @Override
                    public void onPostExcute(Reader reader) {

                        // A read error drops the reply: nothing is parsed, stored or sent.
                        int ch ;
                        String returnMessage = "";
                        try {
                            while ((ch = reader.read()) != -1) {
                                returnMessage += (char) ch;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }

                        // Gson parses the complete reply text as one EntFileInfo, which is then
                        // inserted or replaced in the file-info table.
                        Gson gson = GsonUtil.getGSonBuilder().create();
                        EntFileInfo entFile = gson.fromJson(returnMessage, EntFileInfo.class);
                        DatabaseManager.getDao().getDaoFileInfo().insertOrReplace(entFile);

                        // The stored object is serialized again and sent as a FILE event for the
                        // entity's room, with an empty string as the last argument.
                        String json = GsonUtil.getGSonBuilder().create().toJson(entFile);
                        NetworkMaster.getInstance().requestApiEvent(
                                entity.getMessageID(),
                                json,
                                EntEventInfo.TYPE_EVENT.FILE.getValue(),
                                entity.getRoomSeq(),
                                "");
                    }

                    // The error and finish callbacks do nothing, so callers of upload are not told
                    // about a failed upload.
                    @Override
                    public void onPostError(Reader reader) {
                    }

                    @Override
                    public void onPostFinished() {

                    }
                }, formBody);
    }

    public void download(String url, FileEntity entity, FileDownLoadManager.OnProgressListener listener, boolean bWarning) {
        fileDownLoadManager.download(url, entity, listener, bWarning);
    }

    public void vDownload(String url, FileEntity entity, FileDownLoadManager.OnProgressListener listener, boolean bWarning) {
        fileDownLoadManager.vDownload(url, entity, listener, bWarning);
    }


    /**
     * Splits on dots and looks up the MIME type of the last part. For example, "/a/photo.png"
     * gives "png" and then "image/png", and an unknown extension gives null. A path without a dot
     * is looked up whole. The "jpg" fallback applies only when the last part is empty, as for an
     * empty path.
     */
    public String getMimeType(String path) {

        String extension = null;
        String ext = "";
        String[] mimeParts = path.split("\\.");
        String lastPart = mimeParts[mimeParts.length -1];


        if (StringUtil.isNotEmpty(lastPart)) {
            extension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(lastPart);
            ext = extension;
        } else {
            int index = path.lastIndexOf('.');
            if (index > 0) {
                extension = path.substring(index + 1);
                ext = extension;

            } else {
                ext = "jpg";
            }

        }

        return ext;


    }


    /**
     * On API 28 and above, this returns a path in the app-specific Downloads directory, which
     * needs no storage permission. Below that, it returns a path in aca_images under the external
     * storage root. Both branches validate the name before returning.
     */
    public String getResultPath(String fileName) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // If getExternalFilesDir returns null, checkInsideDir checks against the working
            // directory instead, and new File(null, fileName) is the bare name.
            File baseDir = BizApplication.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            checkInsideDir(baseDir, fileName);
            File file = new File(baseDir, fileName);
            LogUtil.e(LOG_TAG, "file.getExternalFilesDir = {}", file.getPath());
            return file.getPath();
        } else {

            File rootFile = new File(Environment.getExternalStorageDirectory() + "/aca_images/");

            // The older layout creates the folder on demand, and the result of mkdirs is ignored.
            if (!rootFile.exists()) {
                rootFile.mkdirs();
            }

            checkInsideDir(rootFile, fileName);

            return Environment.getExternalStorageDirectory() + "/" + "aca_images/" + fileName;
        }



    }

    /**
     * Canonicalizes both the base and base/fileName, and requires the second to lie under the
     * first. Example: with base /data/dl and name "../x", the canonical path is /data/x, which
     * does not start with "/data/dl/", so an IllegalArgumentException is thrown.
     */
    private static void checkInsideDir(File baseDir, String fileName) {
        File base = baseDir != null ? baseDir : new File("").getAbsoluteFile();
        try {
            String basePath = base.getCanonicalPath();
            String filePath = new File(base, fileName).getCanonicalPath();
            // The trailing separator stops a sibling such as /data/dl2/x from passing as inside
            // /data/dl.
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            if (!filePath.startsWith(prefix)) {
                throw new IllegalArgumentException("Invalid file name: " + fileName);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Invalid file name: " + fileName, e);
        }
    }

    /**
     * Unlike getResultPath, on API 28 and above this targets the shared public Downloads directory
     * and does not create it.
     */
    public String getFileSavePath(String fileName) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {


            File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            checkInsideDir(downloadDir, fileName);
            File fileSDcard = new File(downloadDir, fileName);

            return fileSDcard.getPath();

        } else {




            File rootFile = new File(Environment.getExternalStorageDirectory() + "/aca_images/");

            if (!rootFile.exists()) {
                rootFile.mkdirs();
            }

            checkInsideDir(rootFile, fileName);

            return Environment.getExternalStorageDirectory() + "/" + "aca_images/" + fileName;
        }



    }


    /**
     * On API 28 and above, it checks public Downloads first and falls back to the app-specific
     * Downloads only when the public file is missing. A public file with the wrong length gives
     * false without checking the app directory. A non-numeric attSize throws
     * NumberFormatException, which the catch turns into false.
     */
    public boolean isFile(EntFileInfo info) {
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

                File fileSDcard = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), info.getFileName());
                if (fileSDcard.isFile()) {
                    LogUtil.e(LOG_TAG, "해당 파일은 공용 Download 에 저장되어있음.!!");
                    if (Long.parseLong(info.getAttSize()) == fileSDcard.length()) {
                        return true;
                    }
                } else {

                    File file = new File(BizApplication.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), info.getFileName());
                    if (file.isFile()) {
                        LogUtil.e(LOG_TAG, "해당 파일은 내부 Download 에 저장되어있음.!!");

                        if (Long.parseLong(info.getAttSize()) == file.length()) {
                            return true;
                        }

                    } else {

                        return false;
                    }
                }



            } else {

                File file = new File(getResultPath(info.getFileName()));

                if (file.isFile()) {

                    if (Long.parseLong(info.getAttSize()) == file.length()) {
                        return true;
                    }

                } else {

                    return false;
                }

            }

        } catch (Exception e) {

            return false;
        }

        return false;

    }


    /**
     * Same as isFile, but on API 28 and above only the app-specific Downloads directory is
     * checked.
     */
    public boolean isFile2(EntFileInfo info) {
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

                    File file = new File(BizApplication.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), info.getFileName());
                    if (file.isFile()) {
                        LogUtil.e(LOG_TAG, "해당 파일은 내부 Download 에 저장되어있음.!!");

                        if (Long.parseLong(info.getAttSize()) == file.length()) {
                            return true;
                        }

                    } else {

                        return false;
                    }



            } else {

                File file = new File(getResultPath(info.getFileName()));

                if (file.isFile()) {

                    if (Long.parseLong(info.getAttSize()) == file.length()) {
                        return true;
                    }

                } else {

                    return false;
                }

            }

        } catch (Exception e) {

            return false;
        }

        return false;

    }

    /**
     * Looks for the name prefixed with the attachment sequence and "_". A hit in public Downloads
     * returns true without comparing sizes, while the app-specific and older locations still
     * require the length to match.
     */
    public boolean isFile3(EntFileInfo info) {
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

                File fileSDcard = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), info.getAttSEQ() + "_" + info.getFileName());
                if (fileSDcard.isFile()) {
                    LogUtil.e(LOG_TAG, "해당 파일은 SD카드 Download 에 저장되어있음.!!");
                        return true;
                } else {

                    File file = new File(BizApplication.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), info.getAttSEQ() + "_" + info.getFileName());
                    if (file.isFile()) {
                        LogUtil.e(LOG_TAG, "해당 파일은 내부 Download 에 저장되어있음.!!");

                        if (Long.parseLong(info.getAttSize()) == file.length()) {
                            return true;
                        }

                    } else {

                        return false;
                    }
                }



            } else {

                File file = new File(getResultPath(info.getAttSEQ() + "_" + info.getFileName()));

                if (file.isFile()) {

                    if (Long.parseLong(info.getAttSize()) == file.length()) {
                        return true;
                    }

                } else {

                    return false;
                }

            }

        } catch (Exception e) {

            return false;
        }

        return false;

    }

    /**
     * Returns a file extension, not a MIME type. For content URIs it maps the resolver's MIME type
     * back to an extension. For other URIs it takes the extension from the path. A URI with no
     * scheme throws NullPointerException.
     */
    public static String getMimeType(final Context context, final Uri uri) {
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            return MimeTypeMap.getSingleton().getExtensionFromMimeType(
                    context.getContentResolver().getType(uri));

        } else {
            //If scheme is a File
            return MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(uri.getPath())).toString());
        }
    }


    /**
     * Uses the same lookup order and size check as isFile, but with the given fileName. info
     * provides only the expected size.
     */
    public boolean isVideo(EntFileInfo info, String fileName) {
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

                File fileSDcard = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
                if (fileSDcard.isFile()) {
                    LogUtil.e(LOG_TAG, "해당 파일은 공용 Download 에 저장되어있음.!!");
                    if (Long.parseLong(info.getAttSize()) == fileSDcard.length()) {
                        return true;
                    }
                } else {

                    File file = new File(BizApplication.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
                    if (file.isFile()) {
                        LogUtil.e(LOG_TAG, "해당 파일은 내부 Download 에 저장되어있음.!!");

                        if (Long.parseLong(info.getAttSize()) == file.length()) {
                            return true;
                        }

                    } else {

                        return false;
                    }
                }



            } else {

                File file = new File(getResultPath(fileName));

                if (file.isFile()) {

                    if (Long.parseLong(info.getAttSize()) == file.length()) {
                        return true;
                    }

                } else {

                    return false;
                }

            }

        } catch (Exception e) {

            return false;
        }

        return false;

    }


}
