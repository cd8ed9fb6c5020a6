package kr.co.telvonix.nim.util.litr.data;

/**
 * 미디어 트랙 하나의 형식
 */
public class MediaTrackFormat {
    public String mimeType;
}
