// Stand-in for the KSY streamer SDK's audio capture, which can't be had here: holds the listener the app sets.
package com.ksyun.media.streamer.capture;

public class AudioCapture {
    public interface OnAudioCaptureListener {
        void onStatusChanged(int status);
        void onError(int errorCode);
    }

    private OnAudioCaptureListener listener;

    public void setAudioCaptureListener(OnAudioCaptureListener listener) { this.listener = listener; }

    public OnAudioCaptureListener getAudioCaptureListener() { return listener; }
}
