/*
 * Tests one-to-one calls between a viewer and the broadcaster of a portrait room. The app under
 * test watches the room, while the broadcaster side is a raw SocketConnection to the local chat
 * server, written with send and read with expect. inCallRoom must run first to set room, bjApp and
 * live, and leave ends each test so the screen and the socket close. askForCall, callStarted and
 * callEnded wrap the viewer's side, and the packets read on bjApp show what the app sent.
 */
package net.selrivo.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.ksyun.media.diversity.agorastreamer.agora.kit.KSYAgoraStreamer;
import com.ksyun.media.streamer.kit.KSYStreamer;

import java.io.IOException;
import java.net.Socket;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.config.LookupConfig;
import app.live.view.PortraitLiveView;
import app.live.view.RtcView;
import app.live.view.UserListWebView;
import app.net.io.PacketReader;
import app.net.io.PacketWriter;
import app.net.io.SocketConnection;

public class RtcCallTest extends AppRun {

    /** The room's broadcaster on its own chat socket, as its broadcasting app would be. */
    static SocketConnection broadcaster(String room, int bjKey) throws IOException {
        // The 20 s timeout bounds each blocking read, so a packet that never comes fails the test
        // instead of hanging it.
        Socket socket = new Socket("127.0.0.1", LookupConfig.LOOKUP_BASE_SERVER_PORT);
        socket.setSoTimeout(20000);
        SocketConnection bj = new SocketConnection(socket);
        // This registers the socket as the room's broadcaster, and the test requires a reply whose
        // first int is 1.
        send(bj, "pang.chat.ROOM_MAKE_RE", room, bjKey);
        assertEquals(1, expect(bj, "pang.chat.ROOM_MAKE_RE").readInt());
        return bj;
    }

    static void send(SocketConnection socket, String protocol, Object... fields) throws IOException {
        PacketWriter packet = new PacketWriter();
        packet.writeProtocol(protocol);
        for (Object field : fields) {
            // Integers are written as int fields and anything else is cast to String, so only
            // these two types may be passed; send(s, p, room, 7) writes a string, then an int.
            if (field instanceof Integer) packet.writeInt((Integer) field);
            else packet.writeString((String) field);
        }
        socket.writeWPacket(packet);
        socket.flush();
    }

    /** The next packet of a protocol the socket receives, read past its name. */
    static PacketReader expect(SocketConnection socket, String protocol) throws IOException {
        // Packets of other protocols are read and dropped, so a later expect cannot see anything
        // skipped here.
        while (true) {
            PacketReader packet = socket.readRPacket();
            if (packet.readProtocol().equals(protocol)) return packet;
        }
    }

    /**
     * JUnit builds a new instance for each test, so every test gets two fresh members.
     */
    int me = newMember(), bj = newMember();
    String room;
    SocketConnection bjApp;
    Activity live;

    /** The member watches a portrait room of bj that allows calls, bj on its chat socket. */
    void inCallRoom() throws IOException {
        room = server.openRoom(bj, "Call room", 2);
        server.allowCalls(room);
        bjApp = broadcaster(room, bj);
        live = watch(memberAtHome(me), room, PortraitLiveActivity.class);
    }

    /** Asks the broadcaster for a call: the call button opens the viewer list, whose 1:1 link the page sends. */
    void askForCall() {
        live.findViewById(R.id.rtcOpen_IB).performClick();
        // The viewer-list page would send this link when its 1:1 entry is picked; idling the
        // looper runs what it posts.
        pageLink(find(live.getWindow().getDecorView(), UserListWebView.class).getWebView(), "ppappcall://1to1_chat?key=" + bj);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Leaves the room, so its chat socket closes with the screen. */
    void leave() {
        live.onBackPressed();
        waitFor("the screen to close", live::isFinishing);
        bjApp.close();
    }

    void toast(int text) {
        waitFor("the notice " + live.getString(text), () -> live.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The call's streamer once the call has started in the room's channel. */
    KSYAgoraStreamer callStarted() {
        PortraitLiveView view = find(live.getWindow().getDecorView(), PortraitLiveView.class);
        // The call starts asynchronously, so isRTC is waited for before the view and streamer are
        // checked.
        waitFor("the call to start", view::isRTC);
        assertTrue(find(live.getWindow().getDecorView(), RtcView.class).isShown());
        // The latest streamer must be running the call in a channel named after the room.
        KSYAgoraStreamer streamer = (KSYAgoraStreamer) KSYStreamer.latest;
        assertTrue(streamer.isRTCRunning());
        assertEquals(room, streamer.getRTCChannel());
        return streamer;
    }

    void callEnded(KSYAgoraStreamer streamer) {
        // A call counts as ended only when the streamer stops and the RtcView is gone.
        waitFor("the call to end", () -> !streamer.isRTCRunning() && find(live.getWindow().getDecorView(), RtcView.class) == null);
    }

    @Test
    public void callsTheBroadcasterWhoAnswersAndHangsUp() throws IOException {
        inCallRoom();
        askForCall();
        toast(R.string.rtc_request_room);
        PacketReader call = expect(bjApp, "pang.rtc.event.RTC_CALL_REQ");
        // A viewer's request carries 1, then the viewer's key; the answer 1, 1, me accepts it.
        assertEquals(1, call.readInt());
        assertEquals(me, call.readInt());
        send(bjApp, "pang.rtc.RTC_CALL_RES", 1, 1, me);
        KSYAgoraStreamer streamer = callStarted();
        send(bjApp, "pang.rtc.RTC_CALL_CLOSE");
        callEnded(streamer);
        leave();
    }

    @Test
    public void answersTheBroadcastersCallAndHangsUp() throws IOException {
        inCallRoom();
        // The broadcaster's own request carries 2; the viewer's answer below repeats the 2, then 1
        // and the viewer's key.
        send(bjApp, "pang.rtc.RTC_CALL_REQ", 2, me);
        waitFor("the call question", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), live.getString(R.string.rtc_request_room_connect));
        KSYAgoraStreamer streamer = callStarted();
        PacketReader answer = expect(bjApp, "pang.rtc.event.RTC_CALL_RES");
        assertEquals(2, answer.readInt());
        assertEquals(1, answer.readInt());
        assertEquals(me, answer.readInt());
        // Back during a call asks first; confirming ends the call and sends RTC_CALL_CLOSE to the
        // broadcaster.
        live.onBackPressed();
        waitFor("the hang-up question", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        callEnded(streamer);
        expect(bjApp, "pang.rtc.event.RTC_CALL_CLOSE");
        leave();
    }

    @Test
    public void noCallStartsWhileTheBroadcasterIsAskedByAnotherOrDeclines() throws IOException {
        int other = newMember();
        inCallRoom();
        SocketConnection otherApp = LiveChatTest.otherViewer(room, other);
        // Another viewer's pending request keeps the broadcaster busy, so the test's own request
        // gets rtc_not_room.
        send(otherApp, "pang.rtc.RTC_CALL_REQ", 1);
        expect(bjApp, "pang.rtc.event.RTC_CALL_REQ");
        askForCall();
        toast(R.string.rtc_not_room);
        otherApp.close();
        // Only this viewer may remain counted before the request is tried again.
        waitFor("the other viewer to leave", () -> server.viewers(room) == 1);
        askForCall();
        PacketReader call = expect(bjApp, "pang.rtc.event.RTC_CALL_REQ");
        // The request's first int is skipped; only the caller's key is checked.
        call.readInt();
        assertEquals(me, call.readInt());
        // A 0 in the second field declines, which brings rtc_cancel_connect and no RtcView.
        send(bjApp, "pang.rtc.RTC_CALL_RES", 1, 0, me);
        toast(R.string.rtc_cancel_connect);
        assertNull(find(live.getWindow().getDecorView(), RtcView.class));
        leave();
    }

    @Test
    public void aListUpdateWithAQuoteReachesTheListPageAsOneString() throws IOException {
        inCallRoom();
        UserListWebView list = find(live.getWindow().getDecorView(), UserListWebView.class);
        // The quote is escaped and the percent sign encoded, so O'Neil 100% arrives as O\'Neil
        // 100%25 inside a single-quoted string of the javascript: address.
        list.rtcListUpdate("{\"nick\":\"O'Neil 100%\"}");
        assertEquals("javascript:onChatMessage('{\"nick\":\"O\\'Neil 100%25\"}')", shadowOf(list.getWebView()).getLastLoadedUrl());
        leave();
    }
}
