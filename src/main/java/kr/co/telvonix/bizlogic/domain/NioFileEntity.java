package kr.co.telvonix.bizlogic.domain;

import kr.co.telvonix.bizlogic.Http.FileEntity;

/**
 * Chat upload bean: the transfer fields of FileEntity plus the video's duration and path.
 */
public class NioFileEntity extends FileEntity {

    private String duration;

    private String videoPath;

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
