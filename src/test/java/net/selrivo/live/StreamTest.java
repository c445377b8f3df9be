/*
 * Tests the broadcaster side of the app. The make screen takes a title, and the broadcast screen
 * counts down and then starts KSYStreamer on the room's key at the local RTMP address. The main
 * test adds a Viewer who chats with the broadcaster, then finishes the room. It checks that the
 * streamer, the server room and the viewer all see the end, and that MainActivity opens the close
 * page. The other tests end the room from the server, in landscape and before going live, and
 * check that mute survives a pause and resume.
 */
package net.selrivo.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ksyun.media.streamer.kit.KSYStreamer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.live.view.MakeBroadcastDialog;
import app.live.view.WebDialog;

public class StreamTest extends BroadcastRun {

    @Test
    public void streamsToViewersWhoChatAndFinishes() throws Exception {
        MainActivity main = startAsBroadcaster(true);
        PortraitBroadcastActivity screen = submit(main, openMakeScreen(main), "Evening stream", PortraitBroadcastActivity.class);
        screen.findViewById(R.id.broadcastActivity_play_IV).performClick();
        TextView countDown = screen.findViewById(R.id.countDown_Value_TV);
        // Waits for the countdown's first value, then separately for recording to begin.
        waitFor("the countdown", () -> countDown.getText().toString().equals("3"));
        // The server's room key serves as the stream path here and as the vod_key of the close
        // page at the end.
        String key = room().getString("key");
        waitFor("the stream to start", () -> KSYStreamer.latest.isRecording());
        assertEquals("rtmp://127.0.0.1/live/" + key, KSYStreamer.latest.getUrl());

        Viewer viewer = viewer("Fan");
        assertTrue(viewer.liveList().contains("Evening stream"));
        // join returns 1, and the screen's viewer count must then read 1 as well.
        assertEquals(1, viewer.join(key));
        waitFor("the viewer count", () -> ((TextView) screen.findViewById(R.id.player_viewerCount_TV)).getText().toString().equals("1"));
        viewer.say("hello from a fan");
        // Viewer chat reaches the screen as a javascript:chatData(...) call loaded into its
        // WebView, so the test inspects the last loaded script.
        waitFor("the chat line", () -> lastScript(screen).startsWith("javascript:chatData(") && lastScript(screen).contains("hello from a fan"));
        screen.findViewById(R.id.chatOpen_IB).performClick();
        ((EditText) screen.findViewById(R.id.chat_ET)).setText("thanks for coming");
        screen.findViewById(R.id.send_MSG_BTN).performClick();
        waitFor("the viewer to read the reply", () -> viewer.heard("thanks for coming"));

        screen.findViewById(R.id.broadcastActivity_finish_IV).performClick();
        MakeBroadcastDialog finish = (MakeBroadcastDialog) ShadowDialog.getLatestDialog();
        // The finish dialog must show the nonSave wording.
        assertEquals(screen.getString(R.string.broadcastActivity_alert_finish_content_nonSave),
                ((TextView) finish.findViewById(R.id.makeBroadcast_contentNomal_TV)).getText().toString());
        finish.findViewById(R.id.makeBroadcast_ok_TV).performClick();
        waitFor("the screen to close", screen::isFinishing);
        // When the screen finishes, it reports RESULT_OK and the streamer is no longer recording.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertFalse(KSYStreamer.latest.isRecording());
        waitFor("the room to end", () -> room() == null);
        waitFor("the viewer to be told", () -> viewer.heard("ROOM_CLOSE"));
        // Robolectric does not route the result to MainActivity by itself, so it is delivered by
        // hand. MainActivity then shows a WebDialog on broadcast_close with the room key as
        // vod_key.
        shadowOf(main).receiveResult(new Intent(main, PortraitBroadcastActivity.class), Activity.RESULT_OK, null);
        WebView closePage = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_web_webView);
        assertTrue(shadowOf(closePage).getLastLoadedUrl().endsWith("/web/broadcast_close?vod_key=" + key));
    }

    @Test
    public void aServerByeWhileLiveEndsTheLandscapeBroadcast() {
        MainActivity main = startAsBroadcaster(true);
        NewMakeBroadcastActivity make = openMakeScreen(main);
        CheckBox portrait = make.findViewById(R.id.makeBroadcast_portrait_CB);
        // Checking and then unchecking makes the checkbox change at least once and end unchecked,
        // whatever its starting state, so submit opens the landscape BroadcastActivity.
        portrait.setChecked(true);
        portrait.setChecked(false);
        BroadcastActivity screen = submit(main, make, "Landscape stream", BroadcastActivity.class);
        goLive(screen);
        // closeRoom sends the server's bye while the stream runs; the screen must then finish and
        // stop recording.
        server.closeRoom(room().optString("key"));
        waitFor("the screen to close", screen::isFinishing);
        assertFalse(KSYStreamer.latest.isRecording());
    }

    @Test
    public void aServerByeBeforeGoingLiveClosesTheScreen() {
        MainActivity main = startAsBroadcaster(true);
        PortraitBroadcastActivity screen = submit(main, openMakeScreen(main), "Never started", PortraitBroadcastActivity.class);
        // Play creates the room on the server, and the room is closed right after, before the
        // screen goes live.
        screen.findViewById(R.id.broadcastActivity_play_IV).performClick();
        waitFor("the room", () -> room() != null);
        server.closeRoom(room().optString("key"));
        waitFor("the screen to close", screen::isFinishing);
    }

    @Test
    public void aMutedStreamStaysMutedWhenTheAppComesBack() {
        PortraitBroadcastActivity screen = liveScreen("Quiet please");
        screen.findViewById(R.id.broadcastActivity_mute_IV).performClick();
        // Mute reaches the streamer at once, and the pause and resume below must leave it muted.
        assertTrue(KSYStreamer.latest.isAudioMuted());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        assertTrue(KSYStreamer.latest.isAudioMuted());
    }
}
