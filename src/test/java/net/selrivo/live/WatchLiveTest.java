/*
 * Tests watching as a viewer. Rooms of each screen type are opened from the home page, and their
 * player source, chat page and viewer count are checked. Back must then bring the server's viewer
 * count down to zero. A third test has the server close a landscape room and expects a
 * FinishMessageDialog whose OK closes the screen.
 */
package net.selrivo.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.ksyun.media.player.KSYTextureView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.live.view.FinishMessageDialog;
import app.live.view.PortraitLiveView;

public class WatchLiveTest extends AppRun {

    /** Plays the room's stream, loads its chat page, shows the viewer count; back says bye and leaves. */
    static void watchesAndLeaves(int screenType, Class<? extends Activity> screen) {
        String room = liveRoom(screenType);
        MainActivity main = start();
        homeLoaded(main);
        Activity live = watch(main, room, screen);
        KSYTextureView player = find(live.getWindow().getDecorView(), KSYTextureView.class);
        assertEquals("rtmp://127.0.0.1/live/" + room, player.getDataSource());
        PortraitLiveView view = find(live.getWindow().getDecorView(), PortraitLiveView.class);
        // String.valueOf turns a not-yet-loaded null URL into "null", so the check fails without
        // throwing until the chat page loads.
        waitFor("the chat page to load", () -> String.valueOf(shadowOf(view.chat_WV).getLastLoadedUrl()).contains("/webview/chat/" + room + "/"));
        TextView viewers = live.findViewById(R.id.player_viewerCount_TV);
        waitFor("the viewer count", () -> "1".equals(viewers.getText().toString()));
        // The server must count this viewer as the room's only one.
        assertEquals(1, server.viewers(room));
        live.onBackPressed();
        waitFor("the screen to close", live::isFinishing);
        // The server sees the viewer leave only after the screen finishes, so its count is polled.
        waitFor("the server to see the viewer leave", () -> server.viewers(room) == 0);
    }

    @Test
    public void watchesAPortraitRoom() {
        watchesAndLeaves(2, PortraitLiveActivity.class);
    }

    @Test
    public void watchesALandscapeRoom() {
        watchesAndLeaves(1, NewLiveActivity.class);
    }

    @Test
    public void aMemberIsToldWhenTheBroadcasterEndsTheRoom() {
        long n = System.nanoTime();
        int me = server.addUser("me" + n, "pw", "Me" + n);
        String room = liveRoom(1);
        MainActivity main = startAs(me);
        homeLoaded(main);
        NewLiveActivity live = watch(main, room, NewLiveActivity.class);
        // Closing the room from the server while the member watches must bring up the end message.
        server.closeRoom(room);
        waitFor("the end message", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog end = ShadowDialog.getLatestDialog();
        assertTrue(end instanceof FinishMessageDialog);
        end.findViewById(R.id.finishMessage_OK_TV).performClick();
        waitFor("the screen to close", live::isFinishing);
    }
}
