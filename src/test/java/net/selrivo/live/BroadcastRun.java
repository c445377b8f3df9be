package net.selrivo.live;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.content.Intent;
import android.hardware.Camera;
import android.os.SystemClock;
import android.webkit.WebView;
import android.widget.Spinner;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import app.api.HttpConnection;
import app.core.AppController;
import app.live.view.WebDialog;
import app.net.io.PacketReader;
import app.net.io.PacketWriter;
import app.net.io.SocketConnection;
import crypto.util.AesCipherUtil;

/** What the broadcast tests share: a broadcaster's device, the way to the broadcast screen, and viewers on other devices. */
public abstract class BroadcastRun extends AppRun {
    int bj;
    final List<Viewer> viewers = new ArrayList<>();

    /** A logged-in, identity-checked member (adult or 15) on a device with a back and a front camera, at the home screen. */
    MainActivity startAsBroadcaster(boolean adult) {
        return startAsBroadcaster(adult, 0);
    }

    MainActivity startAsBroadcaster(boolean adult, int gold) {
        bj = savedUser("Bj");
        server.identity(bj, true, adult ? "19900101" : "20100101", adult);
        if (gold > 0) {
            server.creditGold(bj, gold);
        }
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
        MainActivity main = start();
        homeLoaded(main);
        return main;
    }

    /** The side menu's broadcast entry, its welcome page's start link and the agreement, up to the make screen. */
    static NewMakeBroadcastActivity openMakeScreen(MainActivity main) {
        NewMakeBroadcastActivity make = makeScreenStarted(main);
        waitFor("the make screen's settings", () -> make.broadcastMenuView != null);
        return make;
    }

    /** The make screen as it starts, before the server's category list has built its views. */
    static NewMakeBroadcastActivity makeScreenStarted(MainActivity main) {
        main.findViewById(R.id.sideMenu_MakeBroadCast_LL).performClick();
        waitFor("the welcome page", () -> ShadowDialog.getLatestDialog() instanceof WebDialog);
        pageLink(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_web_webView), "ppappcall://app?type=wv_exit_start_broadcast");
        waitFor("the agreement", () -> ShadowDialog.getLatestDialog().findViewById(R.id.agree_TV) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.agree_TV).performClick();
        return next(main, NewMakeBroadcastActivity.class);
    }

    /** Taps start on the make screen and opens the broadcast screen the home screen starts. */
    static <T extends Activity> T submit(MainActivity main, NewMakeBroadcastActivity make, String title, Class<T> screen) {
        make.titleEditText.setText(title);
        make.findViewById(R.id.makeBroadcast_start_TV).performClick();
        waitFor("the make screen to close", make::isFinishing);
        shadowOf(main).receiveResult(new Intent(main, NewMakeBroadcastActivity.class), shadowOf(make).getResultCode(), null);
        return next(main, screen);
    }

    /** Taps play and waits out the countdown until the stream runs. */
    static void goLive(Activity screen) {
        screen.findViewById(R.id.broadcastActivity_play_IV).performClick();
        // The play button and the room's creation may each start the 3 s countdown; streaming is
        // settled once no countdown runs any more.
        View countDown = screen.findViewById(R.id.countDown_Value_TV);
        long settled = SystemClock.uptimeMillis() + 4000;
        waitFor("the stream to start", () -> countDown.getVisibility() != View.VISIBLE && SystemClock.uptimeMillis() > settled
                && com.ksyun.media.streamer.kit.KSYStreamer.latest.isRecording());
    }

    /** An adult member's portrait broadcast, live, with its settings panel open. */
    PortraitBroadcastActivity liveScreen(String title) {
        return liveScreen(title, 0);
    }

    PortraitBroadcastActivity liveScreen(String title, int gold) {
        MainActivity main = startAsBroadcaster(true, gold);
        PortraitBroadcastActivity screen = submit(main, openMakeScreen(main), title, PortraitBroadcastActivity.class);
        goLive(screen);
        screen.findViewById(R.id.player_setting_IB).performClick();
        return screen;
    }

    JSONObject room() {
        return server.liveRoom(bj);
    }

    static String lastScript(Activity screen) {
        return shadowOf((WebView) screen.findViewById(R.id.chat_WV)).getLastLoadedUrl();
    }

    /** A room still live is ended by the server, and the screen let finish, before the next test's app starts. */
    @After
    public void endRooms() throws InterruptedException {
        settle();
        if (bj > 0 && room() != null) {
            server.closeRoom(room().optString("key"));
            waitFor("the broadcast screen to finish", () -> AppController.getInstance().getMAKE_ROOM() == null);
        }
        for (Viewer viewer : viewers) {
            if (viewer.connection != null) {
                viewer.connection.close();
            }
        }
    }

    /** The device's spinner: a selection of -1 selects nothing; Robolectric's would report item -1 selected. */
    @Implements(Spinner.class)
    public static class DeviceSpinner extends ShadowAbsSpinner {
        @Implementation
        @Override
        protected void setSelection(int position) {
            if (position >= 0) {
                super.setSelection(position);
            }
        }
    }

    Viewer viewer(String nick) {
        Viewer viewer = new Viewer(server.addUser(nick.toLowerCase() + System.nanoTime(), "pw1234", nick));
        viewers.add(viewer);
        return viewer;
    }

    /** Another member on another device: reads the live list over the API, joins and chats over the chat socket. */
    static class Viewer {
        final int key;
        SocketConnection connection;
        final List<String> heard = new CopyOnWriteArrayList<>();

        Viewer(int key) {
            this.key = key;
        }

        List<String> liveList() throws Exception {
            Field field = HttpConnection.class.getDeclaredField("encryptKey");
            field.setAccessible(true);
            String params = AesCipherUtil.encrypt4Api((String) field.get(null), new JSONObject().put("user_key", key).toString());
            HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/Plist/LiveList").openConnection();
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream()) {
                out.write(("params=" + URLEncoder.encode(params, "UTF-8")).getBytes(StandardCharsets.UTF_8));
            }
            JSONArray list = new JSONObject(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONObject("ret").getJSONArray("List");
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                titles.add(list.getJSONObject(i).getString("v_subject"));
            }
            return titles;
        }

        /** Joins the room and keeps the texts of the events it is sent; returns the join result. */
        int join(String roomKey) throws IOException {
            connection = new SocketConnection(new Socket("127.0.0.1", 7001));
            PacketWriter packet = new PacketWriter();
            packet.writeProtocol("pang.chat.ROOM_JOIN:3");
            packet.writeString(roomKey);
            packet.writeInt(key);
            send(packet);
            PacketReader reply = connection.readRPacket();
            reply.readProtocol();
            int result = reply.readInt();
            Thread reader = new Thread(() -> {
                try {
                    while (true) {
                        PacketReader event = connection.readRPacket();
                        String protocol = event.readProtocol();
                        heard.add(protocol.contains("event") ? event.readString() : protocol);
                    }
                } catch (IOException e) {
                    heard.add("closed");
                }
            });
            reader.setDaemon(true);
            reader.start();
            return result;
        }

        void say(String text) throws IOException {
            PacketWriter packet = new PacketWriter();
            packet.writeProtocol("pang.chat.ROOM_MSG_SEND");
            packet.writeString(text);
            send(packet);
        }

        boolean heard(String text) {
            for (String line : heard) {
                if (line.contains(text)) {
                    return true;
                }
            }
            return false;
        }

        private void send(PacketWriter packet) throws IOException {
            connection.writeWPacket(packet);
            connection.flush();
        }
    }
}
