/*
 * Checks replay playback. watch records a broadcast with two chat lines said at known times, opens
 * its replay in the given screen, starts the shadow VideoView by hand and seeks, so the chat
 * WebView gets each line as a javascript:chatData call, the earlier first. The YouTube test
 * instead answers the screen's network callbacks, finds the player WebView with webIn and drives
 * the player bridge until a loadVideo call arrives.
 */
package net.selrivo.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.VideoView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

public class ReplayTest extends ReplayRun {

    /**
     * A broadcast in the given screen type whose chat had two lines, then a viewer opens its
     * replay: the video plays from the VOD's address and the lines reach the chat page once the
     * playback passes the time each was said, the earlier first.
     */
    void watch(int screenType, Class<? extends Activity> screen) throws InterruptedException {
        int bj = member("bj", false), viewer = member("fan", false);
        long opened = System.currentTimeMillis();
        String room = server.openRoom(bj, "Night talk", screenType);
        server.say(room, viewer, "first line");
        // Milliseconds from the room's opening to the first line; if it was said 40 ms in, the
        // later seek goes to 41 and just passes it.
        long firstSaid = System.currentTimeMillis() - opened;
        // The 300 ms pause puts the second line well after the first, so the first seek can reveal
        // only the first line.
        Thread.sleep(300);
        server.say(room, viewer, "second line");
        server.closeRoom(room);

        Activity replay = open(start(), room, screen);
        VideoView video = replay.findViewById(R.id.Watching_VV);
        ShadowVideoView player = shadowOf(video);
        assertTrue(player.getVideoURIString().endsWith("/vod/" + room + ".mp4"));
        // The shadow VideoView never prepares on its own; calling the listener with a null player
        // is what lets the screen start playback, checked next.
        player.getOnPreparedListener().onPrepared(null);
        assertTrue(video.isPlaying());

        WebView chat = replay.findViewById(R.id.vodChatView_WV);
        ShadowWebView page = shadowOf(chat);
        assertTrue(page.getLastLoadedUrl().contains("/webview/chat/" + room + "/"));
        // The shadow WebView loads nothing, so the page-finished callback is fired by hand before
        // any line is expected.
        page.getWebViewClient().onPageFinished(chat, page.getLastLoadedUrl());
        video.seekTo((int) firstSaid + 1);
        waitFor("the first line", () -> String.valueOf(page.getLastLoadedUrl()).contains("first line"));
        assertTrue(page.getLastLoadedUrl().startsWith("javascript:chatData('"));
        // 1000 ms is taken to lie past the second line, said at least 300 ms after the first.
        video.seekTo(1000);
        waitFor("the second line", () -> String.valueOf(page.getLastLoadedUrl()).contains("second line"));
    }

    @Test
    public void watchesAPortraitReplayWithItsChat() throws InterruptedException {
        watch(2, PortraitReplayVideoActivity.class);
    }

    @Test
    public void watchesALandscapeReplayWithItsChat() throws InterruptedException {
        watch(1, NewReplayVideoActivity.class);
    }

    /**
     * Depth-first search that returns the first WebView under the view, or null when there is
     * none; the player's WebView sits somewhere below youtubeView.
     */
    static WebView webIn(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A VOD kept on YouTube plays in the YouTube player: once its page is ready, the player loads the video's id. */
    @Test
    public void playsAYouTubeVodInTheYouTubePlayer() {
        NewReplayVideoActivity replay = open(start(), server.vodKey("Puzzle run highlights"), NewReplayVideoActivity.class);
        // The surface frame used for file playback stays hidden for a YouTube VOD.
        assertEquals(View.GONE, replay.findViewById(R.id.player_surface_frame).getVisibility());
        // The player starts once the system reports a network.
        ConnectivityManager net = (ConnectivityManager) replay.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(net).getNetworkCallbacks()) {
            // Each registered callback gets a Network with id 1.
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        // Running the main looper's queued tasks lets work posted by the callbacks happen before
        // the WebView is looked for.
        shadowOf(Looper.getMainLooper()).idle();
        WebView player = webIn(replay.findViewById(R.id.youtubeView));
        YouTubePlayerBridge bridge = (YouTubePlayerBridge) shadowOf(player).getJavascriptInterface("YouTubePlayerBridge");
        // The signals go in the iframe page's order: API ready, then player ready.
        bridge.sendYouTubeIFrameAPIReady();
        bridge.sendReady();
        waitFor("the video to load", () -> String.valueOf(shadowOf(player).getLastLoadedUrl()).startsWith("javascript:loadVideo("));
        // The id the server holds for this VOD appears quoted in the loadVideo call.
        assertTrue(shadowOf(player).getLastLoadedUrl().contains("'selrivoYT01'"));
        assertEquals(View.VISIBLE, replay.findViewById(R.id.youtube_menu_LL).getVisibility());
    }
}
