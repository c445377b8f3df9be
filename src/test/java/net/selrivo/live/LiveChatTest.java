/*
 * Robolectric tests of room chat in a portrait live room. Each test drives the chat box and send
 * button through `say`, then checks two things: the script the chat web view evaluated or loaded,
 * and what the server sent. `otherViewer` stands in for a second member with a raw socket joined
 * to the same room, so a line can be checked from both ends. `member` gives each test fresh
 * accounts, so tests do not share users on the server.
 */
package net.selrivo.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.net.Socket;

import org.junit.Test;

import app.config.LookupConfig;
import app.core.AppController;
import app.live.view.PortraitLiveView;
import app.live.view.UserListWebView;
import app.net.io.PacketReader;
import app.net.io.PacketWriter;
import app.net.io.SocketConnection;

public class LiveChatTest extends AppRun {

    static Activity watchAsMember(int me, String room) {
        return watch(memberAtHome(me), room, PortraitLiveActivity.class);
    }

    static void say(Activity live, String text) {
        ((EditText) live.findViewById(R.id.chat_ET)).setText(text);
        live.findViewById(R.id.send_MSG_BTN).performClick();
    }

    static int member(String nick) {
        // The nanosecond suffix keeps each login and nickname unique across tests that reuse the
        // same nick.
        long n = System.nanoTime();
        return server.addUser(nick.toLowerCase() + n, "pw", nick + n);
    }

    /** Another member in the room, on its own chat socket as the app's chat client would be. */
    static SocketConnection otherViewer(String room, int userKey) throws IOException {
        // The chat socket goes to the local test server on the port the app's lookup config uses.
        Socket socket = new Socket("127.0.0.1", LookupConfig.LOOKUP_BASE_SERVER_PORT);
        // A 20-second read timeout makes a reply that never comes fail as an `IOException` rather
        // than block the test.
        socket.setSoTimeout(20000);
        SocketConnection connection = new SocketConnection(socket);
        PacketWriter join = new PacketWriter();
        join.writeProtocol("pang.chat.ROOM_JOIN:3");
        join.writeString(room);
        join.writeInt(userKey);
        join.writeInt(1);
        join.writeInt(2);
        join.writeString("test");
        connection.writeWPacket(join);
        connection.flush();
        // One reply packet is read and dropped here, so callers start reading at the room's
        // traffic after the join.
        connection.readRPacket();
        return connection;
    }

    @Test
    public void aSentLineReachesEveryoneInTheRoom() throws IOException {
        String room = liveRoom(2);
        Activity live = watchAsMember(member("Me"), room);
        PortraitLiveView view = find(live.getWindow().getDecorView(), PortraitLiveView.class);
        TextView viewers = live.findViewById(R.id.player_viewerCount_TV);
        SocketConnection other = otherViewer(room, member("Other"));
        // The count reaching 2 shows the raw socket joined the room before anything is said.
        waitFor("the other viewer to be counted", () -> "2".equals(viewers.getText().toString()));
        say(live, "Hello \"room\"");
        // Both quotes come back HTML-escaped as `&quot;` in the script handed to the chat page.
        waitFor("the line to come back", () -> String.valueOf(shadowOf(view.chat_WV).getLastEvaluatedJavascript()).contains("Hello &quot;room&quot;"));
        // The input box is emptied once a line is sent.
        assertEquals("", ((EditText) live.findViewById(R.id.chat_ET)).getText().toString());
        String heard = "";
        // Packets other than `ROOM_MSG` set `heard` to "" and the loop reads on. If the line never
        // arrives, the 20-second socket timeout ends the test with an exception.
        while (!heard.contains("Hello &quot;room&quot;")) {
            PacketReader event = other.readRPacket();
            heard = event.readProtocol().endsWith("ROOM_MSG") ? event.readString() : "";
        }
        other.close();
        // Closing the socket alone must bring the shown count back to 1.
        waitFor("the other viewer to leave", () -> "1".equals(viewers.getText().toString()));
    }

    @Test
    public void whispersToAViewerPickedFromTheList() {
        int me = member("Me");
        int other = member("Other");
        String room = liveRoom(2);
        Activity live = watchAsMember(me, room);
        PortraitLiveView view = find(live.getWindow().getDecorView(), PortraitLiveView.class);
        UserListWebView list = find(live.getWindow().getDecorView(), UserListWebView.class);
        live.findViewById(R.id.player_user_IB).performClick();
        // The list counts as ready once its web view has loaded the page-1 viewer URL for this
        // room.
        waitFor("the viewer list", () -> AppController.getInstance().getUserListURL("viewer", room, 1).equals(shadowOf(list.getWebView()).getLastLoadedUrl()));
        String nick = AppController.getInstance().getUserData().nickName;
        // The list page's `whisperUser` call is made with the other member's key and nick, as the
        // page would.
        bridge(list.getWebView(), "whisperUser", other, "Other");
        EditText input = live.findViewById(R.id.chat_ET);
        // Picking a viewer prefills the input with "@" plus the nick and a space.
        waitFor("the whisper to be started", () -> "@Other ".equals(input.getText().toString()));
        input.append("psst 'hi'");
        live.findViewById(R.id.send_MSG_BTN).performClick();
        // The whisper is loaded into the chat web view as a `secretChat` call with room, sender
        // key, target key and text. The "@Other " prefix is not part of the text, and the single
        // quotes are escaped as `&#39;`.
        assertEquals("javascript:secretChat('" + room + "','" + me + "','" + other + "','psst &#39;hi&#39;')", shadowOf(view.chat_WV).getLastLoadedUrl());
    }

    @Test
    public void tooFastAndMutedLinesShowTheServersReason() {
        int me = member("Me");
        String room = liveRoom(2);
        Activity live = watchAsMember(me, room);
        PortraitLiveView view = find(live.getWindow().getDecorView(), PortraitLiveView.class);
        say(live, "one");
        // A second line sent straight after the first is refused with the too-fast notice.
        say(live, "two");
        waitFor("the too-fast notice", () -> ("javascript:appendSystemMsg('" + live.getString(R.string.chat_no_fast_input) + "')").equals(shadowOf(view.chat_WV).getLastLoadedUrl()));
        // The server mutes this member, so the next line gets the muted notice, not the too-fast
        // one.
        server.mute(room, me);
        say(live, "three");
        waitFor("the muted notice", () -> ("javascript:appendSystemMsg('" + live.getString(R.string.chat_no_input_msg) + "')").equals(shadowOf(view.chat_WV).getLastLoadedUrl()));
    }
}
