package com.vincent.videocompressor;

import android.content.Context;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.linkedin.android.litr.MediaTransformer;
import com.linkedin.android.litr.TransformationListener;
import com.linkedin.android.litr.analytics.TrackTransformationInfo;

import java.io.File;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the unserved VideoCompressor library (com.vincent.videocompressor), with only the
 * members this app calls. compressVideoLow hands the work on to LiTr (served): the video track is
 * re-encoded as H.264 at half its width and height and a low bit rate, the audio track is kept as
 * it is. The listener is called on the main thread; progress is in percent (0-100).
 */
public class VideoCompress {

    private static final int LOW_BIT_RATE = 1000000;

    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }

    public static void compressVideoLow(String srcPath, String destPath, final CompressListener listener) {
        int width;
        int height;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(srcPath);
            width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (RuntimeException e) {
            e.printStackTrace();
            listener.onFail();
            return;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }

        // Encoders want even sizes.
        MediaFormat videoFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width / 4 * 2, height / 4 * 2);
        videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, LOW_BIT_RATE);
        videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 3);

        final MediaTransformer transformer = new MediaTransformer(currentApplication());
        transformer.transform(UUID.randomUUID().toString(), Uri.fromFile(new File(srcPath)), destPath, videoFormat, null,
                new TransformationListener() {
                    @Override
                    public void onStarted(String id) {
                        listener.onStart();
                    }

                    @Override
                    public void onProgress(String id, float progress) {
                        listener.onProgress(progress * 100);
                    }

                    @Override
                    public void onCompleted(String id, List<TrackTransformationInfo> trackTransformationInfos) {
                        transformer.release();
                        listener.onSuccess();
                    }

                    @Override
                    public void onCancelled(String id, List<TrackTransformationInfo> trackTransformationInfos) {
                        transformer.release();
                        listener.onFail();
                    }

                    @Override
                    public void onError(String id, Throwable cause, List<TrackTransformationInfo> trackTransformationInfos) {
                        transformer.release();
                        listener.onFail();
                    }
                }, MediaTransformer.GRANULARITY_DEFAULT, null);
    }

    /**
     * The library's call takes no Context, LiTr needs one: the running application's.
     */
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
