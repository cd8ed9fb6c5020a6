package kr.co.telvonix.nim.util.litr.data;

/**
 * 비디오 트랙 형식 (크기, 비트레이트, 키프레임 간격, 프레임레이트, 회전 각도)
 */
public class VideoTrackFormat extends MediaTrackFormat {
    public int width;
    public int height;
    public int bitrate;
    public int keyFrameInterval;
    public int frameRate;
    public int rotation;
}
