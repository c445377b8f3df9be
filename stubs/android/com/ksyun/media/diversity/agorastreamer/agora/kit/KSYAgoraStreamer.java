// Stand-in for the KSY streamer's Agora RTC kit, which can't be had here: the streamer plus a call
// (RTC) channel that it records: joined channel, screen layout, voice mute. Test entries: getRTCChannel(), isRTCRunning().
package com.ksyun.media.diversity.agorastreamer.agora.kit;

import android.content.Context;

import com.ksyun.media.streamer.kit.KSYStreamer;

public class KSYAgoraStreamer extends KSYStreamer {
    private final RtcClient rtcClient = new RtcClient();
    private String rtcChannel;
    private boolean rtcRunning;

    public KSYAgoraStreamer(Context context) { super(context); }

    public void setRTCMainScreen(int screen) { set("RTCMainScreen", screen); }

    public void setRTCSubScreenRect(float left, float top, float width, float height, int mode) {
        set("RTCSubScreenRect", left, top, width, height, mode);
    }

    public void startRTC(String channel) {
        rtcChannel = channel;
        rtcRunning = true;
    }

    public void stopRTC() { rtcRunning = false; }

    public boolean isRTCRunning() { return rtcRunning; }

    public String getRTCChannel() { return rtcChannel; }

    public RtcClient getRTCClient() { return rtcClient; }

    public static class RtcClient {
        private boolean voiceMuted;

        public void setRtcSendVoiceMute(boolean mute) { voiceMuted = mute; }
        public boolean isRtcSendVoiceMuted() { return voiceMuted; }
    }
}
