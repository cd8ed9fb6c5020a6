package kr.co.telvonix.nim.util.litr.data;

import android.net.Uri;

/**
 * 비디오 결과 트랙. overlay 가 있으면 그 이미지를 영상 위에 그린다.
 */
public class TargetVideoTrack extends TargetTrack {
    public Uri overlay;
}
