/*
 * Feeds messages straight into MyFirebaseMessagingService and checks the notifications it posts
 * and where tapping them leads. A tap is simulated in three steps: send the notification's content
 * intent, cancel the notification, and hand the resulting MainActivity intent to the running home
 * screen. The home screen then routes by the mode field in the extra JSON. Other tests cover
 * duplicate messages, a message with no body and a new token.
 */
package net.selrivo.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.core.ChatUserData;

public class PushTest extends AppRun {

    /**
     * Builds a data message with the body under "msg" and, when given, a JSON string under
     * "extra". Each message is handled by a freshly set-up service instance.
     */
    static void push(String text, String extra) {
        Map<String, String> data = new HashMap<>();
        data.put("msg", text);
        if (extra != null) {
            data.put("extra", extra);
        }
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
    }

    static NotificationManager notifications() {
        return RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    }

    /** Taps the one notification showing (it cancels itself) and hands its intent to the home screen. */
    static void tap(MainActivity main) throws Exception {
        // Index 0 is the only active notification, because each tap cancels its notification
        // before the next push.
        StatusBarNotification shown = notifications().getActiveNotifications()[0];
        shown.getNotification().contentIntent.send();
        notifications().cancel(shown.getId());
        // The pending intent is started through the application, so its intent is read from the
        // application's shadow, not the activity's.
        Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        newIntent(main, tap);
    }

    /**
     * Waits for and removes the next intent main started, so each routing check reads only the
     * screen its own tap opened.
     */
    static Intent started(MainActivity main) {
        waitFor("a screen to start", () -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void aPushShowsWithItsPictureAndItsTapOpensTheNotices() throws Exception {
        MainActivity main = start();
        String text = "Notice " + System.nanoTime();
        push(text, "{\"mode\":\"NOTICE\",\"title\":\"Selrivo news\",\"image_url\":\"" + site("/img/news.png") + "\"}");
        waitFor("the notification", () -> shadowOf(notifications()).size() == 1);
        Notification note = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("fcm_default_channel", note.getChannelId());
        assertEquals("Selrivo news", note.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(text, note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A message with image_url in its extra is posted in the big-picture template.
        assertEquals(Notification.BigPictureStyle.class.getName(), note.extras.getString(Notification.EXTRA_TEMPLATE));

        tap(main);
        WebActivity page = next(main, WebActivity.class);
        // NOTICE mode opens WebActivity with WEB_KEY "G".
        assertEquals("G", page.getIntent().getStringExtra("WEB_KEY"));
    }

    @Test
    public void aMessageShowsOnceUntilItIsSwipedAway() throws Exception {
        start();
        String text = "Hello " + System.nanoTime();
        push(text, null);
        push(text, null);
        // The second identical push adds nothing while the first is still showing.
        assertEquals(1, shadowOf(notifications()).size());

        StatusBarNotification shown = notifications().getActiveNotifications()[0];
        notifications().cancel(shown.getId());
        // Sending the delete intent, as a swipe does, and idling the looper lets the same text
        // show again. One notification is expected because the old one was cancelled.
        shown.getNotification().deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        push(text, null);
        assertEquals(1, shadowOf(notifications()).size());
    }

    @Test
    public void aNotificationWithoutABodyShowsNothing() {
        start();
        // A notification with a title but a null body and no data posts nothing.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(new HashMap<>(), new RemoteMessage.Notification("Selrivo news", null)));
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void aTapRoutesByThePushType() throws Exception {
        int user = newMember();
        MainActivity main = startAs(user);
        homeLoaded(main);

        // Each mode leads somewhere different: ASK_ANSWER to WEB_KEY L, PANBOOK to P with the
        // seq_key member as bjKey, and GOLD_CHARGE to D. GOLD_FAIL starts no screen, and
        // LIVE_START opens the live player for the seq_key room.
        push("Answer " + System.nanoTime(), "{\"mode\":\"ASK_ANSWER\"}");
        tap(main);
        assertEquals("L", started(main).getStringExtra("WEB_KEY"));

        push("Fan " + System.nanoTime(), "{\"mode\":\"PANBOOK\",\"seq_key\":\"" + user + "\"}");
        tap(main);
        Intent bjPage = started(main);
        assertEquals("P", bjPage.getStringExtra("WEB_KEY"));
        assertEquals(user, ((ChatUserData) bjPage.getSerializableExtra("USER_DATA")).bjKey);

        push("Gold " + System.nanoTime(), "{\"mode\":\"GOLD_CHARGE\"}");
        tap(main);
        assertEquals("D", started(main).getStringExtra("WEB_KEY"));

        push("Gold failed " + System.nanoTime(), "{\"mode\":\"GOLD_FAIL\"}");
        tap(main);
        // Idling runs any posted work first, so a delayed start for GOLD_FAIL would be caught by
        // the null check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());

        String room = server.openRoom(user, "Live now");
        push("Live " + System.nanoTime(), "{\"mode\":\"LIVE_START\",\"seq_key\":\"" + room + "\"}");
        tap(main);
        assertEquals(PortraitLiveActivity.class.getName(), started(main).getComponent().getClassName());
        // Closes the room opened here so it does not stay open on the server.
        server.closeRoom(room);
    }

    @Test
    public void aNewTokenIsSentToTheBackend() {
        int user = newMember();
        startAs(user);
        String token = "token-" + System.nanoTime();
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken(token);
        // onNewToken sends the token for the logged-in member, and the test waits until the server
        // stores it.
        waitFor("the backend to have the token", () -> token.equals(server.pushToken(user)));
    }
}
