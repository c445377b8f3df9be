// Stand-in for the KSY streamer SDK's image filter base type, which can't be had here (used as a type only).
package com.ksyun.media.streamer.filter.imgtex;

public abstract class ImgFilterBase {
}
