/*
 * Serializable encoder and stream settings: resolution index, frame rate, video and audio
 * bitrates, target address and key, codec, encode method, scene and profile. Each coded setting
 * takes one of the int constants declared beside it, and rtc_data holds an optional relay that
 * starts null.
 */
package app.core;

import java.io.Serializable;

public class StreamConfig implements Serializable {

    public final static int VIDEO_RESOLUTION_360P = 0;
    public final static int VIDEO_RESOLUTION_480P = 1;
    public final static int VIDEO_RESOLUTION_540P = 2;
    public final static int VIDEO_RESOLUTION_720P = 3;
    public final static int VIDEO_RESOLUTION_1080P = 4;

    /**
     * Defaults to the 720P index, which matches the static 1280 by 720 size below.
     */
    public int captureResolution = VIDEO_RESOLUTION_720P;

    public int fps = 15;

    /**
     * The minimum is half the base and the maximum one and a half times it: 384, 768 and 1152.
     */
    public int baseBitRate = 768;
    public int maxBitRate = 1152;
    public int minBitRate = 384;

    public int audioBitRate = 96;
    public int audioSampleRate = 44100;
    public int audioChannel = 2;

    public int keyFrameInterval = 1;

    public String url = "rtmp://st1.media.example/live/";
    public String urlKey = "";

    // 1:avc 2:hevc
    public final static int CODEC_ID_AVC = 1;
    public final static int CODEC_ID_HEVC = 2;
    public int encodeType = CODEC_ID_AVC;

    // 1:software compat 2:hardware 3:software
    public final static int ENCODE_METHOD_SOFTWARE_COMPAT = 1;
    public final static int ENCODE_METHOD_HARDWARE = 2;
    public final static int ENCODE_METHOD_SOFTWARE = 3;
    public int encodeMethod = ENCODE_METHOD_HARDWARE;

    // 0:default 1:showself 2:game
    public final static int ENCODE_SCENE_DEFAULT = 0;
    public final static int ENCODE_SCENE_SHOWSELF = 1;
    public final static int ENCODE_SCENE_GAME = 2;
    public int encodeScene = ENCODE_SCENE_SHOWSELF;

    // 1:High performance 2:Balance 3:Low power
    public final static int ENCODE_PROFILE_HIGH_PERFORMANCE = 1;
    public final static int ENCODE_PROFILE_BALANCE = 2;
    public final static int ENCODE_PROFILE_LOW_POWER = 3;
    public int encodeProfile = ENCODE_PROFILE_LOW_POWER;

    /**
     * Static, so these dimensions are shared by every instance rather than stored per config.
     */
    public static int videoWidth = 1280;
    public static int videoHeight = 720;
    public int orientation = 0;

    public BroadcastRelay rtc_data;
}
