package kr.co.telvonix.nim.util.litr.data;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * 변환할 원본 영상과 그 트랙들
 */
public class SourceMedia {
    public Uri uri;
    public List<MediaTrackFormat> tracks = new ArrayList<>();
}
