/*
 * Serializable holder pairing a file's info with a selection flag, plus intent extra keys for
 * passing photo sequence, position, list, room and album-visibility values between screens.
 */
package kr.co.telvonix.nim.chatting;

import java.io.Serializable;

import kr.co.telvonix.database.entity.EntFileInfo;

public class FileAlbum implements Serializable {

    public static final String INTENT_PHOTO_ATTSEQ = "intent.photo.attseq";
    public static final String INTENT_PHOTO_POSITION = "intent.photo.position";
    public static final String INTENT_PHOTO_LIST = "intent.photo.list";
    public static final String INTENT_PHOTO_ROOMSEQ = "intent.photo.roomseq";
    public static final String INTENT_PHOTO_ALBUM_SHOW_YN = "intent.photo.album.yn";

    /**
     * Serializing a FileAlbum also serializes this field, so EntFileInfo must itself be
     * serializable or writing fails.
     */
    public EntFileInfo entFileInfo;     //사진 파일 정보
    /**
     * Starts false and changes only through setSeleted or direct access to the public field.
     */
    public boolean isSeleted = false;   //사진 선택 여부

    public EntFileInfo getEntFileInfo() {
        return entFileInfo;
    }

    public void setEntFileInfo(EntFileInfo entFileInfo) {
        this.entFileInfo = entFileInfo;
    }

    public boolean isSeleted() {
        return isSeleted;
    }

    public void setSeleted(boolean seleted) {
        isSeleted = seleted;
    }
}
