// Stand-in for the KSY player SDK's player interface, which can't be had here: the size getters
// and the listener interfaces the app registers.
package com.ksyun.media.player;

public interface IMediaPlayer {
    int getVideoWidth();
    int getVideoHeight();

    interface OnBufferingUpdateListener { void onBufferingUpdate(IMediaPlayer mp, int percent); }
    interface OnPreparedListener { void onPrepared(IMediaPlayer mp); }
    interface OnInfoListener { boolean onInfo(IMediaPlayer mp, int what, int extra); }
    interface OnCompletionListener { void onCompletion(IMediaPlayer mp); }
    interface OnVideoSizeChangedListener { void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen); }
    interface OnErrorListener { boolean onError(IMediaPlayer mp, int what, int extra); }
    interface OnSeekCompleteListener { void onSeekComplete(IMediaPlayer mp); }
}
