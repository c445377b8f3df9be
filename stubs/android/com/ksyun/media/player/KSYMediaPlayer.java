// Stand-in for the KSY player SDK's player class, which can't be had here: only its decode-mode
// choice is used by the app (KSYTextureView records it).
package com.ksyun.media.player;

public class KSYMediaPlayer {
    public enum KSYDecodeMode { KSY_DECODE_MODE_SOFTWARE, KSY_DECODE_MODE_HARDWARE }
}
