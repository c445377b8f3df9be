/*
 * Shows a live stream inside a ConstraintLayout by wrapping a KSYTextureView and placing a
 * buffering image on top of it. init must run first: it creates the player, registers every
 * listener and builds the buffering image, and play then sets the data source and prepares it
 * asynchronously. When preparation finishes, the video size goes to the caller's eventHandler and
 * playback starts. Rendering-start and reload events feed back through that handler, and errors
 * schedule a reconnect one second later on a main-looper handler. The url from the last play call
 * is reused by every automatic reload.
 */
package app.live.view;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.ksyun.media.player.KSYTextureView;

import app.core.AppController;
import net.selrivo.live.R;

// 방송 시청
public class LivePlayerView extends ConstraintLayout {
    /**
     * Used twice: as the info code matched in onInfo, and as the message what posted to the
     * caller's eventHandler when the first frame renders.
     */
    public static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;

    /**
     * Message what for the size report from onPrepared; obj carries int[]{width, height}.
     */
    public static final int SET_VIDEO_SIZE = 800;

    private Context context;

    /**
     * Null until init and again after finish or release. play, reLoad and setMute dereference it
     * without a null check, so they need init first.
     */
    KSYTextureView player = null;
    int videoWidth, videoHeight, deviceWidth, deviceHeight;

    ImageView bufferingImage;

    /**
     * Runs on the main looper so reconnects touch the player on the UI thread. Only what 7100 is
     * handled, and it reloads the stored url.
     */
    private Handler liveHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 7100: // 재연결
                    Log.d("LiveView", "LiveView - liveHandler(HANDLER_MSG_CHAT_RECONNECT)");
                    reloadPlayer();
                    break;
            }
        }
    };

    /**
     * Holds the user's mute choice apart from pause's own muting, so resume knows whether to
     * unmute.
     */
    boolean muted = false;
    /**
     * Guard for the reload-suggestion case in onInfo. Set after one suggested reload and cleared
     * by the reloaded info code or by a new play.
     */
    boolean reloadSuggested = false;
    String url = "";
    boolean paused = false;

    public LivePlayerView(Context context) {
        super(context);
        this.context = context;
    }

    public LivePlayerView(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
    }

    public LivePlayerView(Context context, AttributeSet attr, int defTheme) {
        super(context, attr, defTheme);
        this.context = context;
    }

    /**
     * A no-op after finish or release, so a reconnect still queued when the player is released
     * does nothing.
     */
    private void reloadPlayer() {
        Log.d("LiveView", "LiveView - reLoad()");
        if (player != null) {
            player.reload(url, false);
        }
    }

    /**
     * Releases without stop, so a pending reconnect stays queued. It finds player null and
     * returns.
     */
    public void finish() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    // 초기화
    public void init(Handler eventHandler, int width, int height) {
        deviceWidth = width;
        deviceHeight = height;

        Log.d("LiveView", "LiveView - init(deviceWidth) : " + width);
        Log.d("LiveView", "LiveView - init(deviceHeight) : " + height);

        // The player is added before the buffering image, so the image draws above the video. init
        // also casts context to Activity, so this view must be built with an Activity context.
        player = new KSYTextureView(context);
        addView(player);

        // addView gave the child ConstraintLayout default params. Constraining all four edges to
        // the parent centres the video.
        LayoutParams layoutParams = (LayoutParams) player.getLayoutParams();
        layoutParams.topToTop = LayoutParams.PARENT_ID;
        layoutParams.startToStart = LayoutParams.PARENT_ID;
        layoutParams.endToEnd = LayoutParams.PARENT_ID;
        layoutParams.bottomToBottom = LayoutParams.PARENT_ID;
        player.setLayoutParams(layoutParams);

        player.setKeepScreenOn(true);

        ((Activity) context).setVolumeControlStream(AudioManager.STREAM_MUSIC); // 볼륨 버튼 조절이 미디어 볼륨으로 설정하는 메서드이다.

        player.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() { // 스트리밍 재생 중 버퍼링 상태의 경우 그 상태를 알려주는 이벤트 핸들러 등록
            @Override
            public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int i) {
            }
        });


        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() { // 재생 준비 상태 이벤트 핸들러 등록
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                Log.d("LiveView", "LiveView - onPrepared()");

                // Width and height can be 0 if the stream has not reported a size yet.
                videoWidth = iMediaPlayer.getVideoWidth();
                videoHeight = iMediaPlayer.getVideoHeight();

                Log.d("LiveView", "LiveView - onPrepared(mVideoWidth) : " + videoWidth);
                Log.d("LiveView", "LiveView - onPrepared(mVideoHeight) : " + videoHeight);

                // Falls back to the current live data's quality string, read as "WIDTHxHEIGHT".
                // For example, "1280x720" splits into 1280 and 720.
                if (videoWidth == 0 || videoHeight == 0) {
                    String[] quality = AppController.getInstance().getCurrentLiveData().quality.split("x");

                    videoWidth = Integer.parseInt(quality[0]);
                    videoHeight = Integer.parseInt(quality[1]);
                }

                // Sent before start, so the receiver learns the size before the first frame
                // renders.
                eventHandler.sendMessage(eventHandler.obtainMessage(SET_VIDEO_SIZE, new int[]{videoWidth, videoHeight}));

                player.setVideoScalingMode(0); // VideoScalingMode를 기본 설정(0)으로 결정한 후에 player.start()로 재생
                player.start();
            }
        });
        player.setOnInfoListener(new IMediaPlayer.OnInfoListener() { // 스트리밍 재생의 다양한 이벤트에 접근할 수 있는 이벤트를 등록
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
                Log.d("LiveView", "LiveView - onInfo(i) : " + i);

                // Each case returns false, and only three cases act: reloaded, rendering start and
                // reload suggestion.
                switch (i) {
                    case 701: // 버퍼링 시작
                        Log.d("LiveView", "LiveView - onInfo(MEDIA_INFO_BUFFERING_START)");

                        break;
                    case 702: // 버퍼링 끝
                        Log.d("LiveView", "LiveView - onInfo(MEDIA_INFO_BUFFERING_END)");

                        break;
                    // Clearing the flag lets the next reload suggestion trigger another reload.
                    case 50001: // 다시 로드 완료
                        reloadSuggested = false;
                        Log.d("LiveView", "LiveView - onInfo(MEDIA_INFO_RELOADED)");

                        break;
                    case MEDIA_INFO_VIDEO_RENDERING_START: // 비디오 영역에서 첫번째 스트림이 렌더링되었음을 의미
                        Log.d("LiveView", "LiveView - onInfo(MEDIA_INFO_VIDEO_RENDERING_START)");

                        eventHandler.sendEmptyMessage(LivePlayerView.MEDIA_INFO_VIDEO_RENDERING_START);

                        // Hides the image that onError shows, so it stays up from an error until
                        // frames render again.
                        setBufferIMG(1); // 방송 화면이 로드된 이후 버퍼링 이미지는 보이지 않게 함
                        break;
                    case 10002: // 오디오 렌더링 시작
                        Log.d("LiveView", "LiveView - onInfo(MEDIA_INFO_AUDIO_RENDERING_START)");
                        break;
                    // Trace: the first 40020 reloads and sets the flag. Any further 40020 is
                    // ignored until 50001 arrives, so the stream reloads at most once per
                    // suggestion cycle.
                    case 40020: // 다시 로드 권고 - 다시 로드 완료 전까지 한 번만 다시 로드
                        if (reloadSuggested) {
                            break;
                        }

                        player.reload(url, false);
                        reloadSuggested = true;
                        Log.d("LiveView", "LiveView - onInfo(MEDIA_INFO_SUGGEST_RELOAD)");
                        break;
                }
                return false;
            }
        });
        // Treats end of stream as a drop and reloads the same url.
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() { // 스트리밍의 재생 완료 상태를 알려주는 이벤트 핸들러 등록
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) { // 스트리밍 재생 완료 시 다시 로드
                Log.d("LiveView", "LiveView - onCompletion()");

                player.reload(url, false);
            }
        });
        player.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() { // 스트리밍 재생의 비디오 크기가 변경되면 해당 크기를 알려주는 이벤트 핸들러 등록
            @Override
            public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int i, int i1, int i2, int i3) {
                Log.d("LiveView", "LiveView - onVideoSizeChanged(width) : " + i);
                Log.d("LiveView", "LiveView - onVideoSizeChanged(height) : " + i1);
            }
        });

        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() { // 스트리밍 재생의 에러 메시지를 전달 받게 되는 이벤트 핸들러 등록
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                Log.d("LiveView", "LiveView - onError(what) : " + i);
                Log.d("LiveView", "LiveView - onError(extra) : " + i1);

                // Shows the buffering image for the whole reconnect. It is hidden only when
                // rendering starts again.
                setBufferIMG(0);

                // 에러 발생 시 1초 후 재연결
                liveHandler.removeMessages(7100);
                // Removing first collapses a burst of errors into a single reconnect, 1000 ms
                // after the last one. stop and release cancel it.
                liveHandler.sendEmptyMessageDelayed(7100, 1000);

                return false;
            }
        });
        player.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() { // seek 완료 상태를 알려주는 이벤트 핸들러 등록
            @Override
            public void onSeekComplete(IMediaPlayer iMediaPlayer) {
                Log.d("LiveView", "LiveView - onSeekComplete()");
            }
        });

        player.setScreenOnWhilePlaying(true); // 스트리밍 재생 중 스크린이 꺼지지 않게끔 설정한다.
        player.setTimeout(5, 30); // 타임아웃을 설정한다.
        player.setBufferTimeMax(2.0f); // 최대 버퍼 시간을 설정한다.
        player.setBufferSize(15); // 버퍼 크기를 설정한다.

        player.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_HARDWARE); // 하드웨어 디코딩을 사용한다.

        // Starts hidden and is added last so it overlays the video.
        bufferingImage = new ImageView(context);
        bufferingImage.setVisibility(GONE);
        bufferingImage.setImageResource(R.drawable.live_buffering);
        addView(bufferingImage);

        LayoutParams paramsBuffering = (LayoutParams) bufferingImage.getLayoutParams();
        paramsBuffering.startToStart = LayoutParams.PARENT_ID;
        paramsBuffering.endToEnd = LayoutParams.PARENT_ID;
        paramsBuffering.topToTop = LayoutParams.PARENT_ID;
        paramsBuffering.bottomToBottom = LayoutParams.PARENT_ID;
        // A bias of 0.75 puts the image below the centre. Its width is two thirds of
        // getScreenSize(0), so 1080 gives 720 through integer division.
        paramsBuffering.verticalBias = 0.75f;
        paramsBuffering.width = AppController.getInstance().getScreenSize(0) * 2 / 3;
        paramsBuffering.height = LayoutParams.WRAP_CONTENT;
        paramsBuffering.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.size_10);
        paramsBuffering.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.size_10);
        paramsBuffering.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.size_10);

        bufferingImage.setLayoutParams(paramsBuffering);
    }

    public boolean isMute() {
        return muted;
    }

    public boolean isPause() {
        return paused;
    }

    public boolean isPlaying() {
        if (player != null) {
            return player.isPlaying();
        }
        return false;
    }

    /**
     * Mutes the player without touching muted, so resume can tell a pause mute from a user mute.
     */
    public void pause() {
        if (player != null) {
            paused = true;

            player.runInBackground(true);
            player.setPlayerMute(1);

            Log.d("LiveView", "LiveView - pause()");
        }
    }

    /**
     * Resets the reload guard and stores the url for later reloads. If setDataSource throws, it
     * logs the error and returns without preparing.
     */
    public void play(String url) {
        reloadSuggested = false;
        this.url = url;

        try {
            player.setDataSource(url);
        } catch (Exception e) {
            Log.d("LiveView", "LiveView - play(e) : " + e.getMessage());
            return;
        }

        player.prepareAsync();
    }

    /**
     * Reloads the given url but does not store it, so later automatic reloads still use the url
     * from play.
     */
    public void reLoad(String url) {
        player.reload(url, true);
    }

    /**
     * Stops first, which also drops any queued reconnect, then frees the player.
     */
    public void release() {
        stop();

        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Acts only after pause. It unmutes only if the user has not muted, and it clears paused in
     * either case.
     */
    public void resume() {
        if (player != null) {
            if (paused) {
                player.runInForeground();

                if (!muted) {
                    player.setPlayerMute(0);
                }

                Log.d("LiveView", "LiveView - resume()");
            }
            paused = false;
        }
    }

    // 0: 버퍼링 이미지 보이기, 1: 숨기기
    public void setBufferIMG(int show) {
        // Any value other than 0 or 1 is ignored. It needs init, because bufferingImage is created
        // there.
        switch (show) {
            case 0:
                bufferingImage.setVisibility(VISIBLE);
                break;
            case 1:
                bufferingImage.setVisibility(GONE);
                break;
        }
    }

    /**
     * Sets an explicit pixel size and keeps the video centred. It logs the size stored in
     * onPrepared next to the requested one, and it does nothing before init or after release.
     */
    public void setLayoutSize(int videoWidth, int videoHeight) {
        Log.d("LiveView", "LiveView - setLayoutSize(mVideoWidth) : " + this.videoWidth);
        Log.d("LiveView", "LiveView - setLayoutSize(mVideoHeight) : " + this.videoHeight);
        Log.d("LiveView", "LiveView - setLayoutSize(width) : " + videoWidth);
        Log.d("LiveView", "LiveView - setLayoutSize(height) : " + videoHeight);

        if (player == null) return;

        LayoutParams paramsVideo = (LayoutParams) player.getLayoutParams();
        paramsVideo.width = videoWidth;
        paramsVideo.height = videoHeight;
        paramsVideo.topToTop = LayoutParams.PARENT_ID;
        paramsVideo.bottomToBottom = LayoutParams.PARENT_ID;
        paramsVideo.startToStart = LayoutParams.PARENT_ID;
        paramsVideo.endToEnd = LayoutParams.PARENT_ID;
        player.setLayoutParams(paramsVideo);
    }

    /**
     * Also records the choice, so a later resume keeps the player muted.
     */
    public void setMute(boolean mute) {
        player.setPlayerMute(mute ? 1 : 0);

        muted = mute;
    }

    /**
     * Cancels the queued reconnect first, so a reload scheduled by onError cannot restart playback
     * after stopping. stop is called only if the player is playing.
     */
    public void stop() {
        liveHandler.removeMessages(7100);

        if (player != null && player.isPlaying()) {
            player.stop();
        }
    }
}
