/*
 * Describes the output of a transformation: the file to write and the per-track choices.
 */
package kr.co.telvonix.nim.util.litr.data;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 변환 결과 파일과 결과 트랙들
 */
public class TargetMedia {
    public File targetFile;
    public List<TargetTrack> tracks = new ArrayList<>();

    /**
     * 결과에 포함할 트랙 수
     */
    public int getIncludedTrackCount() {
        // Counts tracks flagged shouldInclude; an empty list gives 0.
        int count = 0;
        for (TargetTrack track : tracks) {
            if (track.shouldInclude) {
                count++;
            }
        }
        return count;
    }
}
