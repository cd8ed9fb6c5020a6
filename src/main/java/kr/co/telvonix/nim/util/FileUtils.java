/*
 * Turns content, document and file Uris into file-system paths, guesses MIME types from
 * extensions, and creates capture targets. getPath branches on the Uri kind; for media and
 * download entries it queries the provider's DATA column through getDataColumn, and getFile and
 * getFilePath wrap it. getUri(Context, String) makes the capture Uri, and for Uris under the app's
 * own authority getPath maps them back to the aca_images file they name.
 */
package kr.co.telvonix.nim.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;

import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.NetworkConstants;

/**
 * Uri 와 파일 경로 사이의 변환, 파일 타입, 바이트 변환 유틸
 */
public class FileUtils {
    private static final String LOG_TAG = FileUtils.class.getSimpleName();

    /**
     * content / file Uri 의 실제 파일 경로. 경로를 알 수 없으면 null
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // Document ids take the form "type:rest", e.g. "image:42" splits into "image" and
            // "42".
            String[] split = docId.split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // Only the primary volume is resolved, to the external storage root plus the
                // relative part; other volumes give null.
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return null;
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                if (docId.startsWith("raw:")) {
                    // A "raw:" id already carries the absolute path after the 4-character prefix.
                    return docId.substring(4);
                }
                try {
                    // Otherwise the id must be a numeric row id; a non-numeric id gives null
                    // instead of throwing.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length > 1) {
                Uri contentUri = null;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                if (contentUri == null) {
                    return null;
                }
                // Looks up the single row whose _id is the part after the colon, e.g. 42 for
                // "image:42".
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // getUri 가 FileProvider 로 공유한 aca_images 파일은 그 경로로 되돌린다
            if (NetworkConstants.getAppPackageName().equals(uri.getAuthority()) && uri.getLastPathSegment() != null) {
                // Only the last path segment is used, which matches the flat aca_images folder
                // that getUri writes to.
                File file = new File(new File(Environment.getExternalStorageDirectory(), "aca_images"), uri.getLastPathSegment());
                if (file.exists()) {
                    return file.getAbsolutePath();
                }
            }
            // Falls back to asking the provider itself; a provider without a DATA column gives
            // null.
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * getPath 와 같으며 호출부에서 URISyntaxException 을 처리한다.
     */
    public static String getFilePath(Context context, Uri uri) throws URISyntaxException {
        return getPath(context, uri);
    }

    /**
     * Uri 가 가리키는 파일. 파일 경로가 없으면 null
     */
    public static File getFile(Context context, Uri uri) {
        String path = getPath(context, uri);
        if (path == null) {
            return null;
        }
        return new File(path);
    }

    /**
     * Returns the DATA value of the first matching row, or null. Any query failure is logged and
     * swallowed, and the cursor is closed on every path.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "getDataColumn uri = {}, e = {}", uri, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 파일 이름의 확장자로 MIME 타입을 구한다. 알 수 없으면 application/octet-stream
     */
    public static String getMimeTypes(String fileName) {
        String mimeType = null;
        if (fileName != null && fileName.lastIndexOf(".") >= 0) {
            // Takes the text after the last dot, lower-cased, so "Photo.JPG" looks up "jpg".
            String ext = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        }
        return mimeType != null ? mimeType : "application/octet-stream";
    }

    /**
     * Reads the whole stream into memory 8 KB at a time until end of stream. The stream is left
     * open for the caller to close.
     */
    public static byte[] getBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }

    /**
     * 비트맵을 JPEG 로 압축한 입력 스트림
     */
    public static InputStream getImageInputStream(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Quality 100 encodes at full JPEG quality, and the whole encoded image is held in memory.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        return new ByteArrayInputStream(bos.toByteArray());
    }

    /**
     * 카메라 촬영 결과를 받을 Uri. 29 이상은 MediaStore Downloads 항목, 미만은 외장 aca_images 의 파일을 FileProvider 로 공유
     */
    public static Uri getUri(Context context, String fileName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Downloads.DISPLAY_NAME, fileName);
            values.put(MediaStore.Downloads.MIME_TYPE, getMimeTypes(fileName));
            // insert can return null when the row can't be created, which callers must allow for.
            return context.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
        } else {
            File path = new File(Environment.getExternalStorageDirectory(), "aca_images");
            if (!path.exists()) {
                // The folder is created on first use; the file itself is not created here.
                path.mkdirs();
            }
            // The authority is the app package name, which must match the FileProvider declared
            // for the app.
            return FileProvider.getUriForFile(context, NetworkConstants.getAppPackageName(), new File(path, fileName));
        }
    }

    /**
     * 파일의 file:// Uri
     */
    public static Uri getUri(File file) {
        return Uri.fromFile(file);
    }
}
