package kr.co.telvonix.nim.chatting.process;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 카메라 썸네일 비트맵을 MediaStore 에 저장하고 그 파일 경로를 구한다.
 */
public class ImageUtil {

    private final Activity activity;

    public ImageUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * 비트맵을 JPEG 로 MediaStore 이미지에 넣고 그 Uri 를 돌려준다.
     */
    public Uri getImageUri(Context context, Bitmap bitmap) {
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "IMG_" + System.currentTimeMillis(), null);
        return path == null ? null : Uri.parse(path);
    }

    /**
     * MediaStore Uri 의 실제 파일 경로 (없으면 null)
     */
    public String getRealPathFromURI(Uri uri) {
        if (uri == null) {
            return null;
        }
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            return cursor.moveToFirst() && index >= 0 ? cursor.getString(index) : null;
        } finally {
            cursor.close();
        }
    }
}
