/*
 * Tests of a broadcaster changing a portrait room while live, from the settings panel and its
 * dialogs. Edits include title, password, adult flag, maximum users, fan-room tickets, hidden
 * listing, notice and join and finish messages. The tests also cover buying a list-up with gold
 * and managing viewers through the user list page. Most edits go through `MakeBroadcastDialog`, so
 * the helpers fetch it or its title as the latest dialog. Each change is checked on screen and in
 * the server's room record from `room()`.
 */
package net.selrivo.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ksyun.media.streamer.kit.KSYStreamer;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.core.AppController;
import app.live.view.MakeBroadcastDialog;

/**
 * Every test in the class runs with `BroadcastRun.DeviceSpinner` as a Robolectric shadow.
 */
@Config(shadows = BroadcastRun.DeviceSpinner.class)
public class LiveRoomEditTest extends BroadcastRun {

    static MakeBroadcastDialog dialog() {
        // The cast fails if the latest dialog is some other type, so call this only after a
        // settings dialog was opened.
        return (MakeBroadcastDialog) ShadowDialog.getLatestDialog();
    }

    /** The title of the latest dialog when it is a settings dialog, else "". */
    static String title() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Returning "" for any other dialog lets waits poll this while other dialogs come and go,
        // without a cast failure.
        return dialog instanceof MakeBroadcastDialog ? ((TextView) dialog.findViewById(R.id.makeBroadcast_title_TV)).getText().toString() : "";
    }

    static void call(Object page, String name, Object... args) throws Exception {
        // Only methods declared on the page's own class are searched. Every overload with the name
        // is invoked with the same arguments, so an overload with other parameters fails the test.
        for (java.lang.reflect.Method method : page.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                // This makes non-public bridge methods callable too.
                method.setAccessible(true);
                method.invoke(page, args);
            }
        }
    }

    @Test
    public void changesTitlePasswordAdultAndMaxUsersWhileLive() throws Exception {
        PortraitBroadcastActivity screen = liveScreen("Before");
        screen.findViewById(R.id.broadcast_title_edit_IB).performClick();
        ((EditText) dialog().findViewById(R.id.title_ET)).setText("After the break");
        dialog().findViewById(R.id.makeBroadcast_ok_TV).performClick();
        // The new title shows on the broadcast screen before the server record is read.
        waitFor("the new title", () -> ((TextView) screen.findViewById(R.id.makeBroadcast_title_TV)).getText().toString().equals("After the break"));
        assertEquals("After the break", room().getString("title"));

        screen.findViewById(R.id.setting_password_LL).performClick();
        ((EditText) dialog().findViewById(R.id.makeBroadcast_password_ET)).setText("123");
        dialog().findViewById(R.id.makeBroadcast_ok_TV).performClick();
        // Saving "123" gets the password hint toast.
        waitFor("the password hint", () -> screen.getString(R.string.password_hint).equals(ShadowToast.getTextOfLatestToast()));
        screen.findViewById(R.id.setting_password_LL).performClick();
        // The wait names this tap as clearing the password, but it checks only the room-updated
        // toast, with no dialog filled in.
        waitFor("the password to clear", () -> screen.getString(R.string.success_update_room).equals(ShadowToast.getTextOfLatestToast()));
        screen.findViewById(R.id.setting_password_LL).performClick();
        ((EditText) dialog().findViewById(R.id.makeBroadcast_password_ET)).setText("1234");
        dialog().findViewById(R.id.makeBroadcast_ok_TV).performClick();
        // A four-digit password is saved on the server.
        waitFor("the password", () -> room().optString("password").equals("1234"));

        // A single tap sets the adult flag; no dialog is involved.
        screen.findViewById(R.id.setting_adult_LL).performClick();
        waitFor("the adult room", () -> room().optInt("adult") == 1);

        screen.findViewById(R.id.setting_userCount_LL).performClick();
        EditText typed = dialog().findViewById(R.id.makeBroadcast_userCount_ET);
        typed.requestFocus();
        // 99999999999 is above the largest Java `int` (2147483647), and OK refuses it with the
        // user-count error toast.
        typed.setText("99999999999");
        dialog().findViewById(R.id.makeBroadcast_ok_TV).performClick();
        assertEquals(screen.getString(R.string.input_error_userCount), ShadowToast.getTextOfLatestToast());
        // The 500 preset is chosen in the same dialog after the refusal, so the dialog stays open
        // on error.
        dialog().findViewById(R.id.makeBroadcast_userCount_500_LL).performClick();
        dialog().findViewById(R.id.makeBroadcast_ok_TV).performClick();
        waitFor("500 users", () -> room().optInt("max_users") == 500);
        // The title set at the start survives all the later edits.
        assertEquals("After the break", room().getString("title"));
    }

    @Test
    public void switchesToAFanRoomWithTicketsHidesItAndEndsOnAServerBye() throws Exception {
        PortraitBroadcastActivity screen = liveScreen("Open to all");
        // The stream URL is kept to check that switching the room type does not restart the
        // stream.
        String url = KSYStreamer.latest.getUrl();
        screen.findViewById(R.id.makeBroadcast_type_LL).performClick();
        screen.findViewById(R.id.makeBroadcast_type_pan_TV).performClick();
        waitFor("the switch question", () -> ShadowDialog.getLatestDialog() instanceof MakeBroadcastDialog);
        dialog().findViewById(R.id.makeBroadcast_ok_TV).performClick();
        // Confirming the switch replaces the question with the ticket settings dialog, found by
        // its count field.
        waitFor("the ticket settings", () -> dialog().findViewById(R.id.ticket_setting_count_ET) != null);
        MakeBroadcastDialog tickets = dialog();
        ((EditText) tickets.findViewById(R.id.ticket_setting_count_ET)).setText("3");
        ((EditText) tickets.findViewById(R.id.ticket_setting_set_ET)).setText("4");
        ((Spinner) tickets.findViewById(R.id.limit_grade_SP)).setSelection(0);
        tickets.findViewById(R.id.makeBroadcast_ok_TV).performClick();
        waitFor("the fan room", () -> room().optInt("fan") == 1);
        waitFor("the fan type", () -> ((TextView) screen.findViewById(R.id.makeBroadcast_type_TV)).getText().toString().equals(screen.getString(R.string.fan_broadcast)));
        // The ticket string stores the typed count 3 and set 4 first, then the value for spinner
        // choice 0.
        assertEquals("3/4/1", room().getString("tickets"));
        assertEquals(url, KSYStreamer.latest.getUrl());
        // The same URL with recording still on shows the switch did not interrupt the broadcast.
        assertTrue(KSYStreamer.latest.isRecording());

        Viewer viewer = viewer("Lurker");
        // The separate viewer checks the public live list before and after the room is hidden.
        assertTrue(viewer.liveList().contains("Open to all"));
        screen.findViewById(R.id.setting_listHide_LL).performClick();
        waitFor("the hidden room", () -> room().optBoolean("hidden"));
        assertFalse(viewer.liveList().contains("Open to all"));
        server.closeRoom(room().getString("key"));
        // A room closed from the server side ends the broadcast screen.
        waitFor("a server bye to end it", screen::isFinishing);
    }

    @Test
    public void setsTheNoticeAndTheJoinAndFinishMessages() throws Exception {
        PortraitBroadcastActivity screen = liveScreen("With a notice");
        screen.findViewById(R.id.makeBroadcast_notice_IB).performClick();
        ((EditText) screen.findViewById(R.id.makeBroadcast_notice_ET)).setText("Giveaway at nine");
        // The notice is saved from the settings screen itself and then shown in the notice bar.
        screen.findViewById(R.id.makeBroadcast_notice_change_TV).performClick();
        waitFor("the notice bar", () -> ((TextView) screen.findViewById(R.id.noti_TV)).getText().toString().equals("Giveaway at nine"));
        assertEquals("Giveaway at nine", room().getString("notice"));

        screen.findViewById(R.id.setting_joinMSG_LL).performClick();
        MakeBroadcastDialog messages = dialog();
        ((EditText) messages.findViewById(R.id.makeBroadcast_joinMSG_ET)).setText("Welcome in!");
        // One text field serves both messages: the finish tab switches it, so the text typed
        // before the tap is the join message.
        messages.findViewById(R.id.makeBroadcast_joinMSG_finish_TV).performClick();
        ((EditText) messages.findViewById(R.id.makeBroadcast_joinMSG_ET)).setText("See you tomorrow");
        messages.findViewById(R.id.makeBroadcast_ok_TV).performClick();
        waitFor("the messages", () -> room().optString("finish_msg").equals("See you tomorrow"));
        assertEquals("Welcome in!", room().getString("join_msg"));
    }

    /** The item button, then the item's buy button. */
    static void openListUp(PortraitBroadcastActivity screen) {
        screen.findViewById(R.id.setting_item_LL).performClick();
        // The dialog title is the item string and the setting string joined by a space.
        waitFor("the list-up item", () -> title().equals(screen.getString(R.string.item) + " " + screen.getString(R.string.sideMenu_setting)));
        dialog().findViewById(R.id.makeBroadcast_ok_TV).performClick();
    }

    /** Opens the list-up item and confirms its price. */
    static void buyListUp(PortraitBroadcastActivity screen) {
        openListUp(screen);
        // A dialog titled "List-up 300G" asks to confirm the price before anything is charged.
        waitFor("the price question", () -> title().equals("List-up 300G"));
        dialog().findViewById(R.id.makeBroadcast_oneButton_TV).performClick();
    }

    @Test
    public void listsTheRoomUpForGoldWhichTheServerTakesOnce() throws Exception {
        // With exactly 300 gold, one list-up brings the balance to 0.
        PortraitBroadcastActivity screen = liveScreen("Listed first", 300);
        buyListUp(screen);
        TextView item = screen.findViewById(R.id.setting_item_TV);
        waitFor("the list-up", () -> room().optBoolean("list_up"));
        waitFor("the item button to light", () -> item.getCurrentTextColor() == screen.getColor(R.color.colorAccent));
        assertEquals(0, server.gold(bj));

        buyListUp(screen);
        // The second purchase reaches the server and is refused there, so the toast carries the
        // server's words.
        waitFor("the refusal", () -> "Not enough gold.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.gold(bj));
    }

    @Test
    public void listUpWithTooLittleGoldShowsTheShortfallAndTheStore() throws Exception {
        PortraitBroadcastActivity screen = liveScreen("Short of gold", 120);
        openListUp(screen);
        // 300 − 120 = 180 gold short, shown in the dialog body.
        waitFor("the shortfall", () -> ((TextView) dialog().findViewById(R.id.makeBroadcast_contentNomal_TV)).getText().toString().contains("180"));
        dialog().findViewById(R.id.makeBroadcast_oneButton_TV).performClick();
        waitFor("the store", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), store.getComponent().getClassName());
        // Following the store link buys nothing and leaves the 120 gold.
        assertFalse(room().optBoolean("list_up"));
        assertEquals(120, server.gold(bj));
    }

    @Test
    public void managesViewersThroughTheUserList() throws Exception {
        PortraitBroadcastActivity screen = liveScreen("Busy room");
        // The settings panel is closed first so the user-count button can be reached.
        screen.findViewById(R.id.makeBroadcast_close_IB).performClick();
        Viewer viewer = viewer("Troll");
        viewer.join(room().getString("key"));
        waitFor("the viewer's join on the chat page", () -> lastScript(screen).contains("Troll"));
        screen.findViewById(R.id.usersCount_LL).performClick();
        WebView list = screen.findViewById(R.id.users_LL).findViewById(R.id.dialog_web_webView);
        // The user list page is loaded for this room's key.
        assertTrue(shadowOf(list).getLastLoadedUrl().contains(room().getString("key")));
        // The bridge object the list page calls is fetched by the interface name the app
        // registers, so `call` invokes it as the page would.
        Object page = shadowOf(list).getJavascriptInterface(AppController.JAVASCRIPT_INTERFACE_NAME);
        // The quoted argument list shared by the kick and mute scripts is room key, broadcaster,
        // viewer, broadcaster.
        String me = room().getString("key") + "','" + bj + "','" + viewer.key + "','" + bj;
        call(page, "kickOutUser", viewer.key);
        waitFor("the kick", () -> lastScript(screen).equals("javascript:userRoomOut('" + me + "')"));
        call(page, "muteUser", viewer.key);
        waitFor("the mute", () -> lastScript(screen).equals("javascript:userMute('" + me + "')"));
        // A message goes to a bracketed list of viewer keys; success comes back to the list page
        // as `completeSendMessage(true, ...)`.
        call(page, "sendMessage", "[" + viewer.key + "]", "Please behave");
        waitFor("the message result", () -> shadowOf(list).getLastLoadedUrl().startsWith("javascript:completeSendMessage(true,"));
    }
}
