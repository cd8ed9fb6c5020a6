/*
 * Holds one transformation's state code, percentage progress and stats text, notifying data
 * binding on every change.
 */
package kr.co.telvonix.nim.util.litr.data;

import androidx.databinding.BaseObservable;

/**
 * 영상 변환 한 건의 상태. 값이 바뀌면 바인딩에 알린다.
 */
public class TransformationState extends BaseObservable {
    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_COMPLETED = 2;
    public static final int STATE_CANCELLED = 3;
    public static final int STATE_ERROR = 4;

    /** 진행률 최대값 (%) */
    public static final int MAX_PROGRESS = 100;

    public String requestId;
    /**
     * One of the STATE_ constants; a new instance starts idle.
     */
    private int state = STATE_IDLE;
    private int progress;
    private String stats;

    public void setState(int state) {
        this.state = state;
        // notifyChange refreshes all bound properties, not just this one, so each setter
        // re-evaluates every binding on this object.
        notifyChange();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        notifyChange();
    }

    public void setStats(String stats) {
        this.stats = stats;
        notifyChange();
    }
}
