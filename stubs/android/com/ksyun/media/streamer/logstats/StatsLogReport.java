// Stand-in for the KSY streamer SDK's stats log, which can't be had here: the listener type only.
package com.ksyun.media.streamer.logstats;

public class StatsLogReport {
    public interface OnLogEventListener { void onLogEvent(StringBuilder singleLogContent); }
}
