// Stand-in for the KSY player SDK's video view, which can't be had here: a TextureView that decodes
// nothing; it records the data source and settings and reports prepared/started/reloaded through
// the registered listeners on the main looper. Test entries: getDataSource(), settings, reportInfo/reportError.
package com.ksyun.media.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.TextureView;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class KSYTextureView extends TextureView implements IMediaPlayer {
    /** Every setting handed in, by setter name without "set" (several values as a List). */
    public final Map<String, Object> settings = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnBufferingUpdateListener bufferingListener;
    private OnPreparedListener preparedListener;
    private OnInfoListener infoListener;
    private OnCompletionListener completionListener;
    private OnVideoSizeChangedListener sizeListener;
    private OnErrorListener errorListener;
    private OnSeekCompleteListener seekListener;
    private String dataSource;
    private boolean prepared, playing, released, muted, background;

    public KSYTextureView(Context context) { super(context); }

    public KSYTextureView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) { bufferingListener = l; }
    public void setOnPreparedListener(OnPreparedListener l) { preparedListener = l; }
    public void setOnInfoListener(OnInfoListener l) { infoListener = l; }
    public void setOnCompletionListener(OnCompletionListener l) { completionListener = l; }
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) { sizeListener = l; }
    public void setOnErrorListener(OnErrorListener l) { errorListener = l; }
    public void setOnSeekCompleteListener(OnSeekCompleteListener l) { seekListener = l; }

    private void set(String key, Object... values) { settings.put(key, values.length == 1 ? values[0] : Arrays.asList(values)); }

    public void setVideoScalingMode(int mode) { set("VideoScalingMode", mode); }
    public void setScreenOnWhilePlaying(boolean on) { set("ScreenOnWhilePlaying", on); }
    public void setTimeout(int prepareTimeout, int readTimeout) { set("Timeout", prepareTimeout, readTimeout); }
    public void setBufferTimeMax(float seconds) { set("BufferTimeMax", seconds); }
    public void setBufferSize(int size) { set("BufferSize", size); }
    public void setDecodeMode(KSYMediaPlayer.KSYDecodeMode mode) { set("DecodeMode", mode); }

    public void setDataSource(String url) throws IOException {
        if (url == null || url.isEmpty()) throw new IOException("no data source");
        dataSource = url;
        prepared = false;
    }

    public String getDataSource() { return dataSource; }

    /** Reports onPrepared on the main looper once the data source is open. */
    public void prepareAsync() {
        main.post(() -> {
            if (released || dataSource == null) return;
            prepared = true;
            if (preparedListener != null) preparedListener.onPrepared(this);
        });
    }

    /** Starts a prepared player and reports the first rendered frame (info 3). */
    public void start() {
        if (!prepared || released) return;
        playing = true;
        main.post(() -> reportInfo(3, 0));
    }

    public void stop() { playing = false; prepared = false; }

    public void release() {
        released = true;
        playing = false;
        main.removeCallbacksAndMessages(null);
    }

    /** Switches to url and reports the reload done (info 50001). */
    public void reload(String url, boolean flushBuffer) {
        dataSource = url;
        set("ReloadFlushBuffer", flushBuffer);
        main.post(() -> reportInfo(50001, 0));
    }

    public boolean isPlaying() { return playing && !released; }

    public void runInBackground(boolean keepAudio) { background = true; }

    public void runInForeground() { background = false; }

    public boolean isInBackground() { return background; }

    public void setPlayerMute(int mute) { muted = mute != 0; }

    public boolean isPlayerMuted() { return muted; }

    /** No frames are decoded here, so the stream's size is unknown (0). */
    @Override public int getVideoWidth() { return 0; }
    @Override public int getVideoHeight() { return 0; }

    /** Test entry: the stream reports an info event (e.g. 701 buffering, 40020 reload suggested). */
    public void reportInfo(int what, int extra) {
        if (!released && infoListener != null) infoListener.onInfo(this, what, extra);
    }

    /** Test entry: the stream fails; the player stops as the SDK would. */
    public void reportError(int what, int extra) {
        playing = false;
        if (!released && errorListener != null) errorListener.onError(this, what, extra);
    }
}
