/*
 * Wraps a KSYAgoraStreamer in a FrameLayout that shows the camera preview and joins a real-time
 * channel. The five-argument constructor inflates the layout, configures the streamer from
 * StreamConfig and starts the camera preview. startRTC then places the sub-screen according to the
 * current live data's screenType and the state string, and joins rtcChannel. pause and resume
 * forward to the streamer. stopRTC stops the preview and RTC, then calls release, which frees the
 * streamer and returns audio routing to normal.
 */
package app.live.view;

import android.content.Context;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.ksyun.media.diversity.agorastreamer.agora.kit.KSYAgoraStreamer;
import com.ksyun.media.streamer.kit.KSYStreamer;
import com.ksyun.media.streamer.logstats.StatsLogReport;

import app.core.AppController;
import app.core.StreamConfig;

import net.selrivo.live.R;

public class RtcView extends FrameLayout {
    /**
     * These values name the broadcast orientation and the call orientation. The constructor's
     * state is compared against them with equals, so it must be non-null.
     */
    public static final String RTC_LANDSCAPE_BROADCAST_LANDSCAPE_RTC = "RTC_LANDSCAPE_BROADCAST_LANDSCAPE_RTC";
    public static final String RTC_LANDSCAPE_BROADCAST_PORTRAIT_RTC = "RTC_LANDSCAPE_BROADCAST_PORTRAIT_RTC";
    public static final String RTC_PORTRAIT_BROADCAST_PORTRAIT_RTC = "RTC_PORTRAIT_BROADCAST_PORTRAIT_RTC";

    private Context context;
    StreamConfig config;
    private KSYAgoraStreamer streamer;
    private TextureView previewView;
    boolean frontCameraMirror = false;
    boolean audioPreviewEnabled = false;
    String rtcChannel = "";

    private Handler handler;
    /**
     * True from the five-argument constructor until release runs.
     */
    private boolean alive = false;

    String state;

    /**
     * The layout constructors leave context, config, handler and streamer unset and never call
     * initView, so the methods that touch the streamer need the five-argument constructor.
     */
    public RtcView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RtcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RtcView(Context context, Handler h, StreamConfig config, String RTC_CHANNEL, String state) {
        super(context);
        this.context = context;
        this.handler = h;
        this.config = config;
        this.rtcChannel = RTC_CHANNEL;
        this.state = state;
        alive = true;

        AppController.Debug("RTCView - state : " + state);
        AppController.Debug("RTCView - RTC_CHANNEL : " + RTC_CHANNEL);

        // initView reads context, config, state and handler, so it runs only after all of them are
        // assigned.
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_rtc, this);

        previewView = (TextureView) findViewById(R.id.camera_preview);

        initStreamer3();
    }

    private void initStreamer3() {
        AppController.Debug("RTCView - initStreamer()");

        streamer = new KSYAgoraStreamer(context);
        streamer.setPreviewFps(config.fps);
        streamer.setTargetFps(config.fps);
        streamer.setVideoKBitrate(config.baseBitRate, config.maxBitRate, config.minBitRate);
        streamer.setAudioKBitrate(config.audioBitRate);
        streamer.setAudioSampleRate(config.audioSampleRate);
        streamer.setIFrameInterval(config.keyFrameInterval);

        AppController.Debug("RTCView - screenType : " + AppController.getInstance().getCurrentLiveData().screenType);
        // screenType 1 with the landscape-landscape state rotates 90 degrees at 1280x720.
        // screenType 1 with any other state except landscape-portrait (the portrait-portrait one,
        // for example) sets neither rotation nor resolution. Any other screenType, or the
        // landscape-portrait state, uses 0 degrees at 720x1280.
        if (AppController.getInstance().getCurrentLiveData().screenType == 1 && !state.equals(RTC_LANDSCAPE_BROADCAST_PORTRAIT_RTC)) {
            if (state.equals(RTC_LANDSCAPE_BROADCAST_LANDSCAPE_RTC)) {
                streamer.setRotateDegrees(90);
                streamer.setPreviewResolution(1280, 720);
                streamer.setTargetResolution(1280, 720);
            }
        } else {
            streamer.setRotateDegrees(0);
            streamer.setPreviewResolution(720, 1280);
            streamer.setTargetResolution(720, 1280);
        }

        streamer.setVideoCodecId(config.encodeType);
        streamer.setEncodeMethod(config.encodeMethod);
        streamer.setVideoEncodeScene(config.encodeScene);
        streamer.setVideoEncodeProfile(config.encodeProfile);
        streamer.setAudioChannels(config.audioChannel);
        streamer.setOnLogEventListener(new StatsLogReport.OnLogEventListener() {
            @Override
            public void onLogEvent(StringBuilder singleLog) {
                Log.d("RTCView", "onLogEvent(what) : " + singleLog.toString());
            }
        });
        streamer.setDisplayPreview(previewView);
        streamer.setEnableRepeatLastFrame(false);
        streamer.setEnableAutoRestart(true, 500);
        streamer.setCameraFacing(1);
        streamer.setFrontCameraMirror(frontCameraMirror);
        streamer.setMuteAudio(false);
        streamer.setEnableAudioPreview(audioPreviewEnabled);
        streamer.setAudioEncodeProfile(1);
        // infoListener is a field initializer, which runs before the constructor body, so it is
        // already non-null when it is passed here.
        streamer.setOnInfoListener(infoListener);
        streamer.setOnErrorListener(new KSYStreamer.OnErrorListener() {
            @Override
            public void onError(int what, int msg1, int msg2) {
                Log.d("RTCView", "onError(what) : " + what);
                // Errors are only logged. The two known codes get named lines, and any other code
                // logs all three arguments.
                switch (what) {
                    case -1007:
                        Log.d("RTCView" ,"onError (KSY_STREAMER_ERROR_CONNECT_BREAKED)");
                        break;
                    case -1011:
                        Log.d("RTCView", "onError (KSY_STREAMER_AUDIO_ENCODER_ERROR_UNKNOWN)");
                        break;
                    default:
                        Log.d("RTCView", "onError : " + what + " msg1: " + msg1 +  " msg2: " + msg2);
                        break;
                }
            }
        });

        streamer.setRTCMainScreen(2);

        // The preview starts once every setting above is applied; camera init completion later
        // arrives through infoListener as code 1000.
        streamer.startCameraPreview();
        previewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppController.Debug("rtcView mCameraPreviewView onClick");
                // Taps on the preview are forwarded to the owner's handler as message 8030.
                handler.sendEmptyMessage(8030);
            }
        });
    }

    /**
     * Called from infoListener on code 1000. A null parameter set leaves the camera unchanged.
     */
    private void setAntibanding() {
        Camera.Parameters parameters = streamer.getCameraCapture().getCameraParameters();
        if (parameters != null) {
            parameters.setAntibanding("50hz");
            streamer.getCameraCapture().setCameraParameters(parameters);
        }
    }

    public boolean isAlive() {
        return alive;
    }

    public void pause() {
        streamer.onPause();
    }

    /**
     * Stops a recording stream, detaches the log listener and frees the streamer, then clears the
     * alive flag. The AudioManager steps that follow set audio back to normal mode with Bluetooth
     * SCO and the speakerphone off.
     */
    public void release() {
        if (streamer != null) {
            if (streamer.isRecording())
                streamer.stopStream();
        }
        streamer.setOnLogEventListener(null);
        streamer.release();
        alive = false;

        //audio detault mode
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.stopBluetoothSco();
        audioManager.setBluetoothScoOn(false);
        audioManager.setSpeakerphoneOn(false);
    }

    public void resume() {
        // previewView is set on the streamer again before onResume, in the same order used in
        // initStreamer3.
        streamer.setDisplayPreview(previewView);
        streamer.onResume();
    }

    public void startRTC() {
        AppController.Debug("RTCView - startRTC()");

        // The sub-screen rectangle is chosen from the same screenType and state as in
        // initStreamer3 and is set before startRTC joins the channel. screenType 1 with a state
        // other than the two landscape ones sets no rectangle.
        if (AppController.getInstance().getCurrentLiveData().screenType == 1) {
            if (state.equals(RTC_LANDSCAPE_BROADCAST_PORTRAIT_RTC)) {
                streamer.setRTCSubScreenRect(0.735f, 0.43f, 0.2f, 0.2f, 0);
            } else if (state.equals(RTC_LANDSCAPE_BROADCAST_LANDSCAPE_RTC)) {
                streamer.setRTCSubScreenRect(0.74f, 0.7f, 0.24f, 0.24f, 2);
            }
        } else {
            // The computed ratio of 70dp to getScreenSize(1) is only logged; the rectangle below
            // uses fixed values.
            AppController.Debug("RTCView : RTC_PORTRAIT_BROADCAST_PORTRAIT_RTC : startSubSurfaceRatio : " + (float)AppController.getInstance().dp2px(70) / AppController.getInstance().getScreenSize(1));
            streamer.setRTCSubScreenRect(0.075f, 0.13f, 0.25f, 0.25f, 2);
        }

        streamer.startRTC(rtcChannel);
    }

    /**
     * Stops the preview and the RTC session first, then release frees the streamer, after which
     * isAlive returns false.
     */
    public void stopRTC() {
        AppController.Debug("RTCView - stopRTC()");
        streamer.stopCameraPreview();
        streamer.stopRTC();
        release();
    }

    public void switchCamera() {
        streamer.switchCamera();
    }

    /**
     * Only code 1000 triggers an action: it applies 50 Hz antibanding and returns early. Every
     * other code is turned into a log line.
     */
    private KSYStreamer.OnInfoListener infoListener = new KSYStreamer.OnInfoListener() {
        @Override
        public void onInfo(int what, int msg1, int msg2) {
            String text;
            Log.d("RTCView", "onInfo(what) : " + what);
            switch (what) {
                case 1000:
                    Log.d("RTCView", "KSY_STREAMER_CAMERA_INIT_DONE");
                    setAntibanding();
                    return;
                case 3001:
                    text = "KSY_STREAMER_FRAME_SEND_SLOW " + msg1 + "ms";
                    break;
                case 3002:
                    // msg1 is divided by 1000 with integer division, so an msg1 of 800500 logs as
                    // 800kbps.
                    text = "BW raise to " + msg1 / 1000 + "kbps";
                    break;
                case 3003:
                    text = "BW drop to " + msg1 / 1000 + "kpbs";
                    break;
                case 0:
                    text = "KSY_STREAMER_OPEN_STREAM_SUCCESS";
                    break;
                case 1:
                    text = "KSY_STREAMER_OPEN_FILE_SUCCESS";
                    break;
                case 2:
                    text = "KSY_STREAMER_FILE_RECORD_STOPPED";
                    break;
                default:
                    text = "OnInfo: " + what + " msg1: " + msg1 + " msg2: " + msg2;
                    break;
            }
            Log.d("RTCView", text);
        }
    };
}
