/*
 * Wraps a live streamer in a frame layout. Construction inflates the layout, configures the
 * streamer from the room's bqData held by AppController, and starts the camera preview. Public
 * methods then drive streaming, RTC, mute, camera switching, torch and filter. The lifecycle
 * methods share the flags inBackground, inCall, autoMuted and released: beforePause and call swap
 * the camera for a scaled wait bitmap and mute audio, and comebackApp brings the camera back only
 * once both inBackground and inCall are false. Streamer listeners log events, toggle the restart
 * icon and post some EVENT_* codes to the caller's Handler.
 */
package app.live.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ksyun.media.diversity.agorastreamer.agora.kit.KSYAgoraStreamer;
import com.ksyun.media.streamer.capture.AudioCapture;
import com.ksyun.media.streamer.filter.imgtex.ImgFilterBase;
import com.ksyun.media.streamer.kit.KSYStreamer;
import com.ksyun.media.streamer.logstats.StatsLogReport;

import net.selrivo.live.R;
import app.core.AppController;
import app.core.StreamConfig;

@SuppressWarnings("ALL")
public class BroadcastView extends FrameLayout {
    /**
     * Facing values kept in isCameraType and passed unchanged to streamer.setCameraFacing;
     * onSwitchCamera flips between them.
     */
    public static final int BACK_CAMERA = 0;
    public static final int FRONT_CAMERA = 1;
    /**
     * Message codes posted through handler.sendEmptyMessage. In this class only
     * EVENT_START_PREVIEW (on camera init) and EVENT_STOP_STREAMING (in stopStreaming) are sent.
     */
    public static final int EVENT_START_PREVIEW = 1;
    public static final int EVENT_STOP_PREVIEW = 2;
    public static final int EVENT_ERROR_PREVIEW = 3;
    public static final int EVENT_START_STREAMING = 4;
    public static final int EVENT_STOP_STREAMING = 5;
    public static final int EVENT_ERROR_STREAMING = 6;

    /**
     * context and handler are set only by the constructors that take a Handler. The XML
     * constructors leave them null and never call initViews, so streamer also stays null there.
     */
    private Context context;
    private KSYAgoraStreamer streamer;
    private GLSurfaceView cameraPreview;
    private Handler handler;

    AudioManager audioManager;
    ImageView restartView;
    Bitmap waitBitmap;
    FrameLayout waitLayout;
    /**
     * muted mirrors the mute state and is what isMute reports in RTC mode. autoMuted records that
     * leaveApp or call did the muting, so comebackApp unmutes only in that case.
     */
    boolean muted = false;
    boolean autoMuted = false;
    public int isCameraType = FRONT_CAMERA;
    boolean flashOn = false;
    boolean frontCameraMirror = false;
    boolean audioPreview = false;

    // Logs streamer info events and reacts to stream open and camera init
    private KSYStreamer.OnInfoListener infoListener = new KSYStreamer.OnInfoListener() {
        @Override
        public void onInfo(int what, int msg1, int msg2) {
            Log.d("BroadcastView", "onInfo : " + what);
            String log;
            switch (what) {
                // Stream opened: hide the restart icon that the -1007 error handler makes visible.
                case 0:
                    log = "KSY_STREAMER_OPEN_STREAM_SUCCESS";
                    Log.d("BroadcastView", log);
                    restartView.setVisibility(GONE);
                    break;
                case 1:
                    log = "KSY_STREAMER_OPEN_FILE_SUCCESS";
                    Log.d("BroadcastView", log);
                    break;
                // The Handler is told first, then antibanding is set here because camera
                // parameters are read from the initialised camera; configureCameraParameters skips
                // the change when they are null.
                case 1000:
                    log = "KSY_STREAMER_CAMERA_INIT_DONE";
                    Log.d("BroadcastView", log);
                    handler.sendEmptyMessage(EVENT_START_PREVIEW);
                    configureCameraParameters();
                    break;
                case 3001:
                    log = "KSY_STREAMER_FRAME_SEND_SLOW " + msg1 + "ms";
                    Log.d("BroadcastView", log);
                    break;
                case 3002:
                    // Integer division turns msg1 into the kbps shown, e.g. 1500000 logs
                    // "1500kbps"; remainders are dropped.
                    log = "BW raise to " + msg1 / 1000 + "kbps";
                    Log.d("BroadcastView", log);
                    break;
                case 3003:
                    log = "BW drop to " + msg1 / 1000 + "kpbs";
                    Log.d("BroadcastView", log);
                    break;
                case 2:
                    log = "KSY_STREAMER_FILE_RECORD_STOPPED";
                    Log.d("BroadcastView", log);
                    break;
                default:
                    log = "OnInfo: " + what + " msg1: " + msg1 + " msg2: " + msg2;
                    Log.d("BroadcastView", log);
                    break;
            }
        }
    };

    /**
     * Guard against re-entering onSwitchCamera while a switch is running.
     */
    boolean switching = false;
    /**
     * Set once by release so that release, afterPause and beforePause stop touching the streamer
     * afterwards.
     */
    private boolean released = false;
    /**
     * inCall is set by call and cleared by endCall; inBackground is set by beforePause and cleared
     * by resume. comebackApp restores the camera only when both are false.
     */
    private boolean inCall = false;
    private boolean inBackground = false;
    /**
     * Starts true to match the filter that initStreamer2 applies at construction.
     */
    boolean filterOn = true;
    /**
     * Set by startRTC and cleared by stopRTC; it selects the RTC branch in muteButton and isMute.
     */
    public boolean isRTC = false;

    /**
     * Layout-inflation constructors: no Handler or context field is set and initViews is not run.
     */
    public BroadcastView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BroadcastView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Defaults to the front camera; the other Handler constructor takes the facing explicitly.
     */
    public BroadcastView(Context context, Handler handler) {
        super(context);
        this.context = context;
        this.handler = handler;
        isCameraType = FRONT_CAMERA;
        initViews();
    }

    public BroadcastView(Context context, Handler handler, int cameraType) {
        super(context);
        this.context = context;
        this.handler = handler;
        isCameraType = cameraType;
        initViews();
    }

    /**
     * Order matters: the layout must be inflated before cameraPreview is looked up, and
     * initStreamer2 needs cameraPreview for setDisplayPreview. loadWaitBitmap depends on
     * isCameraType, which is already set by the constructor.
     */
    private void initViews() {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_broadcast, this);
        cameraPreview = (GLSurfaceView) this.findViewById(R.id.camera_preview);
        initStreamer2();
        restartView = (ImageView) findViewById(R.id.reStart_IV);
        loadWaitBitmap();
        waitLayout = (FrameLayout) findViewById(R.id.wait_FL);
    }

    /**
     * Frame rate, bitrates, key-frame interval, capture resolution, codec and audio settings all
     * come from the room's bqData, while preview and target resolution are fixed at 720x1280.
     */
    private void initStreamer2() {
        streamer = new KSYAgoraStreamer(context);
        streamer.enableDebugLog(false);

        streamer.setPreviewFps(AppController.getInstance().getMAKE_ROOM().bqData.fps);
        streamer.setTargetFps(AppController.getInstance().getMAKE_ROOM().bqData.fps);

        streamer.setVideoKBitrate(
                AppController.getInstance().getMAKE_ROOM().bqData.baseBitRate,
                AppController.getInstance().getMAKE_ROOM().bqData.maxBitRate,
                AppController.getInstance().getMAKE_ROOM().bqData.minBitRate);

        streamer.setAudioKBitrate(AppController.getInstance().getMAKE_ROOM().bqData.audioBitRate);
        streamer.setIFrameInterval(AppController.getInstance().getMAKE_ROOM().bqData.keyFrameInterval);
        streamer.setCameraCaptureResolution(AppController.getInstance().getMAKE_ROOM().bqData.captureResolution);
        streamer.setPreviewResolution(720, 1280);
        streamer.setTargetResolution(720, 1280);

        //랜드스케이프일 때 시계방향으로 회전
        if(AppController.getInstance().getMAKE_ROOM().screenType == 2){
            // screenType 2 sends frames unrotated; any other value rotates by 90.
            streamer.setRotateDegrees(0);
        } else {
            streamer.setRotateDegrees(90);
        }

        // These StreamConfig sizes are what loadWaitBitmap scales to, not the 720x1280 set on the
        // streamer above.
        Log.d("BroadcastView", "initStreamer(bqData.videoHeight) : " + StreamConfig.videoHeight);
        Log.d("BroadcastView", "initStreamer(bqData.videoWidth) : " + StreamConfig.videoWidth);

        streamer.setVideoCodecId(AppController.getInstance().getMAKE_ROOM().bqData.encodeType);
        streamer.setEncodeMethod(AppController.getInstance().getMAKE_ROOM().bqData.encodeMethod);
        streamer.setVideoEncodeScene(AppController.getInstance().getMAKE_ROOM().bqData.encodeScene);
        streamer.setVideoEncodeProfile(AppController.getInstance().getMAKE_ROOM().bqData.encodeProfile);
        streamer.setAudioChannels(AppController.getInstance().getMAKE_ROOM().bqData.audioChannel);

        // Statistics log events are received and discarded.
        streamer.setOnLogEventListener(new StatsLogReport.OnLogEventListener() {
            @Override
            public void onLogEvent(StringBuilder singleLogContent) {

            }
        });
        streamer.setDisplayPreview(cameraPreview);
        streamer.setEnableRepeatLastFrame(false);
        // Repeating the last frame is off and automatic restart is on, with the given argument
        // passed straight through.
        streamer.setEnableAutoRestart(true, 500);
        streamer.setCameraFacing(isCameraType);
        streamer.setFrontCameraMirror(frontCameraMirror);
        streamer.setMuteAudio(false);
        streamer.setEnableAudioPreview(audioPreview);
        streamer.setAudioEncodeProfile(1);

        streamer.setOnInfoListener(infoListener);
        // Only -1007 changes the UI, by showing the restart icon; the info listener hides it again
        // on a successful stream open. Other codes are only logged.
        streamer.setOnErrorListener(new KSYStreamer.OnErrorListener() {
            @Override
            public void onError(int what, int msg1, int msg2) {
                String log = "onError : " + what + " msg1: " + msg1 + " msg2: " + msg2;
                switch (what) {
                    case -1011:
                        log = "onError (KSY_STREAMER_AUDIO_ENCODER_ERROR_UNKNOWN)";
                        Log.d("BroadcastView", log);
                        break;
                    case -1009:
                        log = "onError (KSY_STREAMER_ERROR_DNS_PARSE_FAILED)";
                        Log.d("BroadcastView", log);
                        break;
                    case -1007:
                        log = "onError (KSY_STREAMER_ERROR_CONNECT_BREAKED)";
                        Log.d("BroadcastView", log);
                        restartView.setVisibility(VISIBLE);
                        break;
                    default:
                        Log.d("BroadcastView", log);
                }
            }
        });

        streamer.getAudioCapture().setAudioCaptureListener(new AudioCapture.OnAudioCaptureListener() {

            @Override
            public void onStatusChanged(int status) {
                Log.d("BroadcastView", "OnAudioCaptureListener(onStatusChanged) : " + status);
            }

            @Override
            public void onError(int errorCode) {
                Log.d("BroadcastView", "OnAudioCaptureListener (onError) : " + errorCode);
            }
        });

        // The same filter id that setFilter re-applies when filtering is toggled back on.
        streamer.getImgTexFilterMgt().setFilter(streamer.getGLRender(), 18);

        // Preview starts as soon as the streamer is built; camera-init info later triggers
        // EVENT_START_PREVIEW and the antibanding setup.
        streamer.startCameraPreview();
    }

    /**
     * Reads the current camera parameters, sets antibanding to "50hz" and writes them back;
     * nothing changes if the read returns null.
     */
    private void configureCameraParameters() {
        Camera.Parameters parameters = streamer.getCameraCapture().getCameraParameters();
        if (parameters != null) {
            parameters.setAntibanding("50hz");
            streamer.getCameraCapture().setCameraParameters(parameters);
        }
    }

    /**
     * Picks the wait image by screenType and facing, with front camera choosing the _rev variant.
     * For screenType 1 a width of at most 640 picks 4:3, otherwise 16:9, scaled to videoWidth by
     * videoHeight. For any other screenType the 9:16 image is scaled with the sides swapped, e.g.
     * width 1280 and height 720 give a 720x1280 bitmap.
     */
    private void loadWaitBitmap(){
        if(AppController.getInstance().getMAKE_ROOM().screenType == 1){
            if(StreamConfig.videoWidth <= 640){
                if(isCameraType == BroadcastView.FRONT_CAMERA){
                    waitBitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.wait_4_3_rev)).getBitmap();
                } else {
                    waitBitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.wait_4_3)).getBitmap();
                }
            } else {
                if(isCameraType == BroadcastView.FRONT_CAMERA){
                    waitBitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.wait_16_9_rev)).getBitmap();
                } else {
                    waitBitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.wait_16_9)).getBitmap();
                }
            }
            waitBitmap = Bitmap.createScaledBitmap(waitBitmap, StreamConfig.videoWidth, StreamConfig.videoHeight, false);
        } else {
            if(isCameraType == BroadcastView.FRONT_CAMERA){
                waitBitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.wait_9_16_rev)).getBitmap();
            } else {
                waitBitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.wait_9_16)).getBitmap();
            }
            waitBitmap = Bitmap.createScaledBitmap(waitBitmap, StreamConfig.videoHeight, StreamConfig.videoWidth, false);
        }
    }

    /**
     * Pauses the streamer unless it was already released.
     */
    public void afterPause() {
        Log.d("BroadcastView", "afterPause()");
        if (!released) {
            streamer.onPause();
        }
    }

    /**
     * inBackground stays true until resume, so comebackApp calls made in between do nothing.
     */
    public void beforePause() {
        Log.d("BroadcastView", "beforePause()");
        inBackground = true;
        if (!released) {
            leaveApp();
        }
    }

    /**
     * Does what leaveApp does and also shows the wait overlay. The bitmap is reloaded so it
     * matches the current facing and room type; the camera stays off until endCall and a later
     * comebackApp.
     */
    public void call() {
        inCall = true;
        if (!streamer.isAudioMuted()) {
            muteButton();
            autoMuted = true;
        }
        loadWaitBitmap();
        streamer.startImageCapture(waitBitmap);
        streamer.stopCameraPreview();
        waitLayout.bringToFront();
        waitLayout.setVisibility(VISIBLE);
    }

    /**
     * Reverses leaveApp and call, but only when neither the background nor the call flag is set;
     * otherwise it just logs.
     */
    public void comebackApp() {
        Log.d("BroadcastView", "comebackApp() start");
        if (!inBackground && !inCall) {
            Log.d("BroadcastView", "comebackApp() isBackground doing");
            streamer.onResume();
            // muteButton() toggles, so this unmutes only what leaveApp() or call() muted.
            if (autoMuted && streamer.isAudioMuted()) {
                muteButton();
            }
            autoMuted = false;
            // The still-image source is stopped before the camera preview restarts, the reverse of
            // the order used in leaveApp.
            streamer.stopImageCapture();
            streamer.startCameraPreview();
            // The audio route is reset to normal mode with the speakerphone on before the overlay
            // is hidden.
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
            waitLayout.setVisibility(GONE);
        }
        Log.d("BroadcastView", "comebackApp() end");
    }

    /**
     * Only clears the flag; the camera comes back on the next comebackApp or resume.
     */
    public void endCall() {
        inCall = false;
    }

    /**
     * Ignored on the front camera; otherwise flashOn and the torch are flipped together.
     */
    public void flashButton() {
        if(isCameraType == BroadcastView.FRONT_CAMERA){
            return;
        }
        if (flashOn) {
            flashOn = false;
            streamer.toggleTorch(false);
        } else {
            flashOn = true;
            streamer.toggleTorch(true);
        }
    }

    public int getCameraType(){
        return isCameraType;
    }

    public boolean getFilter(){
        Log.d("BroadcastView", "getFilter(isFilter) : " + filterOn);
        return filterOn;
    }

    public boolean isFlash() {
        return flashOn;
    }

    /**
     * In RTC mode the muted field is the answer; otherwise the streamer's own mute state is
     * queried.
     */
    public boolean isMute() {
        if(isRTC){
            return muted;
        } else {
            return streamer.isAudioMuted();
        }
    }

    /**
     * The wait bitmap becomes the video source before the camera preview stops, so the stream
     * switches to the still image rather than losing its video input. Audio is muted and autoMuted
     * is set when the streamer was not muted.
     */
    public void leaveApp() {
        Log.d("BroadcastView", "leaveApp() start");
        if (!streamer.isAudioMuted()) {
            muteButton();
            autoMuted = true;
        }
        loadWaitBitmap();
        streamer.startImageCapture(waitBitmap);
        streamer.stopCameraPreview();
        Log.d("BroadcastView", "leaveApp() end");
    }

    /**
     * A toggle that does nothing unless the streamer is recording. In RTC mode the RTC voice send
     * and the stream audio are muted or unmuted together, and muted is flipped to match.
     */
    public void muteButton() {
        if(!isRTC){
            if (!streamer.isRecording()) return;
            streamer.setMuteAudio(!streamer.isAudioMuted());
            muted = streamer.isAudioMuted();
        } else {
            if (!streamer.isRecording()) return;
            if (muted) {
                streamer.getRTCClient().setRtcSendVoiceMute(false);
                streamer.setMuteAudio(false);
                muted = false;
            } else {
                streamer.getRTCClient().setRtcSendVoiceMute(true);
                streamer.setMuteAudio(true);
                muted = true;
            }
        }
    }

    /**
     * Leaving the back camera turns the torch off first. The facing field is updated before
     * switchCamera is called.
     */
    public void onSwitchCamera() {
        if (switching) {
            return;
        }
        switching = true;
        if (isCameraType == BroadcastView.FRONT_CAMERA) {
            isCameraType = BACK_CAMERA;
        } else if (isCameraType == BACK_CAMERA) {
            streamer.toggleTorch(false);
            isCameraType = FRONT_CAMERA;
        }
        streamer.switchCamera();
        switching = false;
    }

    /**
     * Runs once. RTC is stopped first, then the preview, then the stream if it is recording. The
     * log listener is detached before the streamer is released.
     */
    public void release() {
        if (!released) {
            released = true;
            if(isRTC){
                stopRTC();
            }
            streamer.stopCameraPreview();
            if (streamer != null && streamer.isRecording()) {
                streamer.stopStream();
            }
            streamer.setOnLogEventListener(null);

            streamer.release();
            Log.d("BroadcastView", "release()");
        }
    }

    /**
     * Clears only inBackground; comebackApp still does nothing while inCall is set.
     */
    public void resume() {
        Log.d("BroadcastView", "resume()");
        inBackground = false;
        comebackApp();
    }

    /**
     * Flips filterOn, then either re-applies the construction-time filter or clears it with null.
     */
    public void setFilter(){
        filterOn = !filterOn;
        Log.d("BroadcastView", "setFilter(isFilter) : " + filterOn);
        if (filterOn) {
            streamer.getImgTexFilterMgt().setFilter(streamer.getGLRender(), 18);
        } else {
            streamer.getImgTexFilterMgt().setFilter((ImgFilterBase) null);
        }
    }

    /**
     * Hands the push URL to the streamer for the following startStream call.
     */
    public void setURL(String url){
        Log.d("BroadcastView", "setURL : " + url);
        streamer.setUrl(url);
    }

    /**
     * The sub-screen rectangle is a quarter of each dimension: at 0.74, 0.74 when screenType is 1,
     * otherwise at 0.05, 0.05. isRTC is set after startRTC, so muteButton switches to the RTC path
     * from then on.
     */
    public void startRTC(String url){
        if(AppController.getInstance().getMAKE_ROOM().screenType == 1){
            streamer.setRTCSubScreenRect(0.74f, 0.74f, 0.25f, 0.25f, 2);
        } else {
            streamer.setRTCSubScreenRect(0.05f, 0.05f, 0.25f, 0.25f, 2);
        }
        streamer.setRTCMainScreen(1);
        streamer.startRTC(url);
        isRTC = true;
    }

    /**
     * Same call as startStreaming, without the log line.
     */
    public void startStream(){
        streamer.startStream();
    }

    public void startStreaming() {
        Log.d("BroadcastView", "startStreaming()");
        streamer.startStream();
    }

    /**
     * Clearing isRTC returns muteButton and isMute to the plain streamer path.
     */
    public void stopRTC(){
        streamer.stopRTC();
        isRTC = false;
    }

    /**
     * EVENT_STOP_STREAMING is posted right after stopStream returns, without waiting for any
     * streamer callback.
     */
    public void stopStreaming() {
        Log.d("BroadcastView", "stopStreaming()");
        streamer.stopStream();
        handler.sendEmptyMessage(EVENT_STOP_STREAMING);
    }
}
