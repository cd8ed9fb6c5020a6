package kr.co.telvonix.nim.util.litr.data;

/**
 * 오디오 트랙 형식 (채널 수, 샘플링 레이트, 비트레이트)
 */
public class AudioTrackFormat extends MediaTrackFormat {
    public int channelCount;
    public int samplingRate;
    public int bitrate;
}
