// Stand-in for the KSY streamer SDK, which can't be had here: sends nothing; it records the stream URL and
// settings, opens the device camera (android.hardware.Camera) for the preview and reports camera-ready
// (1000) and stream-open (0) through the registered listeners on the main looper.
// Test entries: KSYStreamer.latest, settings, getUrl(), isPreviewing(), reportInfo/reportError.
package com.ksyun.media.streamer.kit;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;

import com.ksyun.media.streamer.capture.AudioCapture;
import com.ksyun.media.streamer.filter.imgtex.ImgFilterBase;
import com.ksyun.media.streamer.logstats.StatsLogReport;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class KSYStreamer {
    public interface OnInfoListener { void onInfo(int what, int msg1, int msg2); }
    public interface OnErrorListener { void onError(int what, int msg1, int msg2); }

    /** The stand-in's own error code for a camera of the chosen facing that does not open. */
    private static final int CAMERA_OPEN_FAILED = -2001;
    /** The streamer made last, for tests. */
    public static volatile KSYStreamer latest;

    /** Every setting handed in, by setter name without "set" (several values as a List). */
    public final Map<String, Object> settings = new HashMap<>();
    protected final Handler main = new Handler(Looper.getMainLooper());
    private final CameraCapture cameraCapture = new CameraCapture();
    private final AudioCapture audioCapture = new AudioCapture();
    private final ImgTexFilterMgt filterMgt = new ImgTexFilterMgt();
    private final GLRender glRender = new GLRender();
    private OnInfoListener infoListener;
    private OnErrorListener errorListener;
    private StatsLogReport.OnLogEventListener logListener;
    private View displayPreview;
    private String url;
    private Bitmap imageCapture;
    private int cameraFacing;
    private boolean recording, audioMuted, paused, released;

    public KSYStreamer(Context context) { latest = this; }

    protected void set(String key, Object... values) { settings.put(key, values.length == 1 ? values[0] : Arrays.asList(values)); }

    public void enableDebugLog(boolean enable) { set("DebugLog", enable); }
    public void setPreviewFps(float fps) { set("PreviewFps", fps); }
    public void setTargetFps(float fps) { set("TargetFps", fps); }
    public void setVideoKBitrate(int initial, int max, int min) { set("VideoKBitrate", initial, max, min); }
    public void setAudioKBitrate(int kbps) { set("AudioKBitrate", kbps); }
    public void setAudioSampleRate(int rate) { set("AudioSampleRate", rate); }
    public void setAudioChannels(int channels) { set("AudioChannels", channels); }
    public void setIFrameInterval(float seconds) { set("IFrameInterval", seconds); }
    public void setCameraCaptureResolution(int resolution) { set("CameraCaptureResolution", resolution); }
    public void setPreviewResolution(int width, int height) { set("PreviewResolution", width, height); }
    public void setTargetResolution(int width, int height) { set("TargetResolution", width, height); }
    public void setRotateDegrees(int degrees) { set("RotateDegrees", degrees); }
    public void setVideoCodecId(int id) { set("VideoCodecId", id); }
    public void setEncodeMethod(int method) { set("EncodeMethod", method); }
    public void setVideoEncodeScene(int scene) { set("VideoEncodeScene", scene); }
    public void setVideoEncodeProfile(int profile) { set("VideoEncodeProfile", profile); }
    public void setAudioEncodeProfile(int profile) { set("AudioEncodeProfile", profile); }
    public void setEnableRepeatLastFrame(boolean enable) { set("EnableRepeatLastFrame", enable); }
    public void setEnableAutoRestart(boolean enable, int intervalMs) { set("EnableAutoRestart", enable, intervalMs); }
    public void setFrontCameraMirror(boolean mirror) { set("FrontCameraMirror", mirror); }
    public void setEnableAudioPreview(boolean enable) { set("EnableAudioPreview", enable); }
    public void setCameraFacing(int facing) { cameraFacing = facing; }

    public void setOnInfoListener(OnInfoListener l) { infoListener = l; }
    public void setOnErrorListener(OnErrorListener l) { errorListener = l; }
    public void setOnLogEventListener(StatsLogReport.OnLogEventListener l) { logListener = l; }

    public void setDisplayPreview(TextureView view) { displayPreview = view; }
    public void setDisplayPreview(GLSurfaceView view) { displayPreview = view; }
    public View getDisplayPreview() { return displayPreview; }

    public CameraCapture getCameraCapture() { return cameraCapture; }
    public AudioCapture getAudioCapture() { return audioCapture; }
    public ImgTexFilterMgt getImgTexFilterMgt() { return filterMgt; }
    public GLRender getGLRender() { return glRender; }

    /** Opens the camera of the chosen facing and reports 1000 (camera ready), or an error. */
    public void startCameraPreview() {
        if (released || cameraCapture.camera != null) return;
        final boolean opened = cameraCapture.open(cameraFacing);
        main.post(() -> {
            if (opened) reportInfo(1000, 0, 0);
            else reportError(CAMERA_OPEN_FAILED, cameraFacing, 0);
        });
    }

    public void stopCameraPreview() { cameraCapture.close(); }

    public boolean isPreviewing() { return cameraCapture.camera != null; }

    public int getCameraFacing() { return cameraFacing; }

    public void switchCamera() {
        cameraFacing = cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        if (cameraCapture.camera != null) {
            cameraCapture.close();
            startCameraPreview();
        }
    }

    public void toggleTorch(boolean on) {
        Camera.Parameters p = cameraCapture.getCameraParameters();
        if (p == null) return;
        p.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        cameraCapture.setCameraParameters(p);
    }

    public void onPause() { paused = true; }
    public void onResume() { paused = false; }
    public boolean isPaused() { return paused; }

    /** Sends this still image in place of the camera until stopImageCapture(). */
    public void startImageCapture(Bitmap bitmap) { imageCapture = bitmap; }
    public void stopImageCapture() { imageCapture = null; }
    public Bitmap getImageCapture() { return imageCapture; }

    public void setMuteAudio(boolean mute) { audioMuted = mute; }
    public boolean isAudioMuted() { return audioMuted; }

    public void setUrl(String url) { this.url = url; }
    public String getUrl() { return url; }

    /** Opens the stream at the set URL and reports 0 (stream opened); false if already on or no URL. */
    public boolean startStream() {
        if (released || recording || url == null || url.isEmpty()) return false;
        recording = true;
        main.post(() -> reportInfo(0, 0, 0));
        return true;
    }

    public boolean stopStream() {
        if (!recording) return false;
        recording = false;
        return true;
    }

    public boolean isRecording() { return recording; }

    public void release() {
        stopStream();
        cameraCapture.close();
        released = true;
        main.removeCallbacksAndMessages(null);
    }

    /** Test entry: the streamer reports an info event (e.g. 3001 frame send slow). */
    public void reportInfo(int what, int msg1, int msg2) {
        if (!released && infoListener != null) infoListener.onInfo(what, msg1, msg2);
    }

    /** Test entry: the streamer fails (e.g. -1007 connection broken); the stream stops. */
    public void reportError(int what, int msg1, int msg2) {
        recording = false;
        if (!released && errorListener != null) errorListener.onError(what, msg1, msg2);
    }

    /** The camera device the preview runs on. */
    public static class CameraCapture {
        Camera camera;

        boolean open(int facing) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing != facing) continue;
                try {
                    camera = Camera.open(i);
                    camera.startPreview();
                    return true;
                } catch (RuntimeException e) {
                    camera = null;
                    return false;
                }
            }
            return false;
        }

        void close() {
            if (camera == null) return;
            camera.stopPreview();
            camera.release();
            camera = null;
        }

        /** Null while the camera is not open. */
        public Camera.Parameters getCameraParameters() { return camera == null ? null : camera.getParameters(); }

        public void setCameraParameters(Camera.Parameters parameters) { if (camera != null) camera.setParameters(parameters); }
    }

    /** The filter applied to the camera frames: a filter id (Integer), a filter object, or null. */
    public static class ImgTexFilterMgt {
        private Object filter;

        public void setFilter(GLRender render, int type) { filter = type; }
        public void setFilter(ImgFilterBase f) { filter = f; }
        public Object getFilter() { return filter; }
    }

    /** The GL pipeline the filters run on; nothing is drawn here. */
    public static class GLRender {
    }
}
