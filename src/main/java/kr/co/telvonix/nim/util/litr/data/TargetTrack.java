package kr.co.telvonix.nim.util.litr.data;

/**
 * 결과 파일에 넣을 트랙: 원본 트랙 번호, 포함 여부, 결과 형식
 */
public class TargetTrack {
    public int sourceTrackIndex;
    public boolean shouldInclude;
    public MediaTrackFormat format;
}
