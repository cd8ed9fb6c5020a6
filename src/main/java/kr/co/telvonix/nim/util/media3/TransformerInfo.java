/*
 * Bundle keys and helpers for setting up a Media3 transformation. getTransInfoBundle fills a
 * Bundle with fixed export settings plus a target height, and createMediaItem turns an input Uri
 * and an optional Bundle into a MediaItem, clipping it when trim bounds are present. The String
 * constants are the keys both sides agree on, so a value written under one key must be read under
 * the same one.
 */
package kr.co.telvonix.nim.util.media3;

import android.net.Uri;
import android.os.Bundle;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaItem.ClippingConfiguration;
import androidx.media3.common.MimeTypes;

public class TransformerInfo {
    public static final int FILE_PERMISSION_REQUEST_CODE = 1;

    public static final String SHOULD_REMOVE_AUDIO = "should_remove_audio";
    public static final String SHOULD_REMOVE_VIDEO = "should_remove_video";
    public static final String SHOULD_FLATTEN_FOR_SLOW_MOTION =
            "should_flatten_for_slow_motion";
    public static final String ENABLE_FALLBACK = "enable_fallback";
    public static final String VIDEO_MIME_TYPE = "video_mime_type";
    public static final String AUDIO_MIME_TYPE = "audio_mime_type";
    public static final String RESOLUTION_HEIGHT = "resolution_height";

    public static final String ENABLE_DEBUG_PREVIEW = "enable_debug_preview";
    public static final String TRIM_START_MS = "trim_start_ms";
    public static final String TRIM_END_MS = "trim_end_ms";
    public static final String SCALE_X = "scale_x";
    public static final String SCALE_Y = "scale_y";
    public static final String ROTATE_DEGREES = "rotate_degrees";
    public static final String ENABLE_HDR_EDITING = "enable_hdr_editing";
    public static final String FORCE_INTERPRET_HDR_VIDEO_AS_SDR =
            "force_interpret_hdr_video_as_sdr";
    public static final String ENABLE_REQUEST_SDR_TONE_MAPPING =
            "enable_request_sdr_tone_mapping";
    /**
     * These three ints are selection values, not Bundle keys; they sit beside
     * COLOR_FILTER_SELECTION, which is the key.
     */
    public static final int COLOR_FILTER_GRAYSCALE = 0;
    public static final int COLOR_FILTER_INVERTED = 1;
    public static final int COLOR_FILTER_SEPIA = 2;
    public static final String COLOR_FILTER_SELECTION = "color_filter_selection";
    public static final String CONTRAST_VALUE = "contrast_value";
    public static final String RGB_ADJUSTMENT_RED_SCALE = "rgb_adjustment_red_scale";
    public static final String RGB_ADJUSTMENT_GREEN_SCALE = "rgb_adjustment_green_scale";
    public static final String RGB_ADJUSTMENT_BLUE_SCALE = "rgb_adjustment_blue_scale";
    public static final String HSL_ADJUSTMENTS_HUE = "hsl_adjustments_hue";
    public static final String HSL_ADJUSTMENTS_SATURATION = "hsl_adjustments_saturation";
    public static final String HSL_ADJUSTMENTS_LIGHTNESS = "hsl_adjustments_lightness";
    public static final String PERIODIC_VIGNETTE_CENTER_X = "periodic_vignette_center_x";
    public static final String PERIODIC_VIGNETTE_CENTER_Y = "periodic_vignette_center_y";
    public static final String PERIODIC_VIGNETTE_INNER_RADIUS =
            "periodic_vignette_inner_radius";
    public static final String PERIODIC_VIGNETTE_OUTER_RADIUS =
            "periodic_vignette_outer_radius";
    public static final String DEMO_EFFECTS_SELECTIONS = "demo_effects_selections";

    /**
     * Output is H.264 video and AAC audio with neither track removed and no slow-motion
     * flattening, and height is stored as given with no range check. No trim keys are written, so
     * a bundle from here makes createMediaItem return an unclipped item.
     */
    public static Bundle getTransInfoBundle(int height){
        Bundle bundle = new Bundle();

        bundle.putBoolean(SHOULD_REMOVE_AUDIO, false);
        bundle.putBoolean(SHOULD_REMOVE_VIDEO, false);
        bundle.putBoolean(SHOULD_FLATTEN_FOR_SLOW_MOTION, false);
        bundle.putString(VIDEO_MIME_TYPE, MimeTypes.VIDEO_H264);
        bundle.putString(AUDIO_MIME_TYPE, MimeTypes.AUDIO_AAC);
        bundle.putInt(RESOLUTION_HEIGHT, height);
        bundle.putBoolean(ENABLE_FALLBACK, true);

        return bundle;
    }

    /**
     * A null bundle yields a MediaItem for inputUri alone; inputUri is passed to the builder
     * unchecked.
     */
    public static MediaItem createMediaItem(Bundle bundleExtra, Uri inputUri) {
        MediaItem.Builder mediaItemBuilder = new MediaItem.Builder().setUri(inputUri);

        if (bundleExtra != null) {
            // Reading with C.TIME_UNSET as the default lets an absent key be told apart from a
            // real 0 ms start.
            long startMs = bundleExtra.getLong(TRIM_START_MS, /* defaultValue= */ C.TIME_UNSET);
            long endMs = bundleExtra.getLong(TRIM_END_MS, /* defaultValue= */ C.TIME_UNSET);
            // Clipping needs both bounds: with start 1000 and end 5000 the item plays from 1 s to
            // 5 s, but if only the start is set the whole media is kept. The order of start and
            // end is not checked here.
            if (startMs != C.TIME_UNSET && endMs != C.TIME_UNSET) {
                ClippingConfiguration clippingConfiguration =
                        new ClippingConfiguration.Builder()
                                .setStartPositionMs(startMs)
                                .setEndPositionMs(endMs)
                                .build();
                mediaItemBuilder.setClippingConfiguration(clippingConfiguration);
            }
        }

        return mediaItemBuilder.build();
    }
}
