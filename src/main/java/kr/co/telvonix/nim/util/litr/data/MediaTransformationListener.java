/*
 * Receives LiTr transformation callbacks for one request and mirrors them into a
 * TransformationState and the VOD management activity, ignoring callbacks for other request ids.
 * Progress goes to the activity's transCodingHandler. Success hands the transformed file to
 * vodKtUpload with the upload details captured at construction, while cancel and error post an
 * empty message to completedHandler.
 */
package kr.co.telvonix.nim.util.litr.data;

import android.os.Bundle;
import android.os.Message;

import com.linkedin.android.litr.TransformationListener;
import com.linkedin.android.litr.analytics.TrackTransformationInfo;

import java.util.List;

import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.http.vod.HttpVodCategory;
import kr.co.telvonix.network.http.vod.HttpVodFileName;
import kr.co.telvonix.network.http.vod.HttpVodJWAuthToken;
import kr.co.telvonix.network.http.vod.HttpVodJWToken;
import kr.co.telvonix.nim.view.activity.AcaActivityVodManage;

/**
 * VOD 업로드 전 영상 변환(LiTr) 진행을 받아 상태와 변환 진행바를 갱신하고, 끝나면 결과 파일을 업로드한다.
 */
public class MediaTransformationListener implements TransformationListener {
    private static final String LOG_TAG = MediaTransformationListener.class.getSimpleName();

    /**
     * The upload parameters below are held only to be passed on to vodKtUpload when conversion
     * completes.
     */
    private final AcaActivityVodManage activity;
    private final String requestId;
    private final TransformationState transformationState;
    private final TargetMedia targetMedia;
    private final String title;
    private final HttpVodCategory.VodCategory vodCategory;
    private final HttpVodJWAuthToken httpVodJWAuthToken;
    private final HttpVodJWToken httpVodJWToken;
    private final HttpVodFileName fileName;
    private final boolean isResolution480P;
    private final boolean isResolution720P;

    public MediaTransformationListener(AcaActivityVodManage activity, String requestId, TransformationState transformationState, TargetMedia targetMedia,
                                       String title, HttpVodCategory.VodCategory vodCategory, HttpVodJWAuthToken httpVodJWAuthToken, HttpVodJWToken httpVodJWToken,
                                       HttpVodFileName fileName, boolean isResolution480P, boolean isResolution720P) {
        this.activity = activity;
        this.requestId = requestId;
        this.transformationState = transformationState;
        this.targetMedia = targetMedia;
        this.title = title;
        this.vodCategory = vodCategory;
        this.httpVodJWAuthToken = httpVodJWAuthToken;
        this.httpVodJWToken = httpVodJWToken;
        this.fileName = fileName;
        this.isResolution480P = isResolution480P;
        this.isResolution720P = isResolution720P;
    }

    @Override
    public void onStarted(String id) {
        // The id filter keeps events from any other request from touching this state.
        if (requestId.equals(id)) {
            transformationState.setState(TransformationState.STATE_RUNNING);
        }
    }

    @Override
    public void onProgress(String id, float progress) {
        if (requestId.equals(id)) {
            // LiTr progress runs from 0 to 1. E.g. 0.427 becomes 42 in the state after truncation,
            // while the bundle keeps 42.7.
            transformationState.setProgress((int) (progress * TransformationState.MAX_PROGRESS));
            Message message = activity.transCodingHandler.obtainMessage();
            Bundle bundle = new Bundle();
            // Sent under the key "progress" as a float percentage.
            bundle.putFloat("progress", progress * TransformationState.MAX_PROGRESS);
            message.setData(bundle);
            // Messages go through the activity's handler, so they are handled on that handler's
            // looper rather than on this callback's thread.
            activity.transCodingHandler.sendMessage(message);
        }
    }

    @Override
    public void onCompleted(String id, List<TrackTransformationInfo> trackTransformationInfos) {
        if (requestId.equals(id)) {
            transformationState.setState(TransformationState.STATE_COMPLETED);
            // Progress is forced to 100 because the last onProgress value may be below it.
            transformationState.setProgress(TransformationState.MAX_PROGRESS);
            // Stats hold the list's string form, or "null" if LiTr passes no list.
            transformationState.setStats(String.valueOf(trackTransformationInfos));
            LogUtil.e(LOG_TAG, "변환 완료 = {}", targetMedia.targetFile.getPath());
            // Upload begins only here, and it uses the transformed target file rather than the
            // source.
            activity.vodKtUpload(title, vodCategory, httpVodJWAuthToken, httpVodJWToken, fileName, targetMedia.targetFile, isResolution480P, isResolution720P);
        }
    }

    @Override
    public void onCancelled(String id, List<TrackTransformationInfo> trackTransformationInfos) {
        if (requestId.equals(id)) {
            transformationState.setState(TransformationState.STATE_CANCELLED);
            transformationState.setStats(String.valueOf(trackTransformationInfos));
            // The empty message only signals the end; it carries no result.
            activity.completedHandler.sendMessage(activity.completedHandler.obtainMessage());
        }
    }

    @Override
    public void onError(String id, Throwable cause, List<TrackTransformationInfo> trackTransformationInfos) {
        if (requestId.equals(id)) {
            LogUtil.e(LOG_TAG, "변환 실패 = {}", cause);
            transformationState.setState(TransformationState.STATE_ERROR);
            // Stats become the cause's message, or null when there is no cause.
            transformationState.setStats(cause != null ? cause.getMessage() : null);
            activity.completedHandler.sendMessage(activity.completedHandler.obtainMessage());
            // The user sees a generic error toast; the details are only in the log and the stats.
            ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
        }
    }
}
