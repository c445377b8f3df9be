/*
 * Tests the AuthCheckActivity gate that a home-page room link leads to when the room has entry
 * rules. It covers password, adult check, fan club, ticket and paid video, plus refusals for a
 * full room, a blocked member and a fan without gold. Each test creates its own broadcaster, room
 * and member on the test server and sets the rules with entryRules. It then drives the gate and
 * checks which player or web screen is started. Helpers open the gate, find the ticket dialog and
 * the password input, and read the VIDEO_DATA item handed to the player.
 */
package net.selrivo.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.core.SearchLiveItem;

public class WatchGateTest extends AppRun {
    /**
     * The modulo keeps the number at most eight digits. JUnit builds a new instance for every
     * test, so each test gets its own id and therefore its own users.
     */
    final String id = "gate" + System.nanoTime() % 100000000;

    @Test
    public void aPasswordRoomOpensWithItsPasswordOnly() {
        String room = server.openRoom(server.addUser(id + "b", "pw123456", id + " BJ"), "Locked " + id);
        server.entryRules(room, "4321", false, 0, 300, 0);
        MainActivity main = startAs(server.addUser(id + "u", "pw123456", "Viewer"));

        AuthCheckActivity gate = openGate(main, room);
        // A password rule shows the password row and hides the adult row.
        assertEquals(View.VISIBLE, gate.findViewById(R.id.authCheckActivity_password_LL).getVisibility());
        assertEquals(View.GONE, gate.findViewById(R.id.authCheckActivity_adult_LL).getVisibility());
        enterPassword(gate, "1111");
        // A wrong password raises error_check_password, and peekNextStartedActivity stays null, so
        // no player starts.
        waitFor("the refusal", () -> gate.getString(R.string.error_check_password).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(gate).peekNextStartedActivity());

        enterPassword(gate, "4321");
        // The right password must start PortraitLiveActivity for this room, and the gate then
        // finishes.
        assertEquals(room, player(gate, PortraitLiveActivity.class).key);
        waitFor("the gate to close", gate::isFinishing);
    }

    @Test
    public void anAdultRoomOpensAfterTheIdentityCheck() {
        String room = server.openRoom(server.addUser(id + "b", "pw123456", id + " BJ"), "Adults " + id);
        server.entryRules(room, "", true, 0, 300, 0);
        int me = server.addUser(id + "u", "pw123456", "Viewer");
        AuthCheckActivity gate = openGate(startAs(me), room);
        assertEquals(View.VISIBLE, gate.findViewById(R.id.authCheckActivity_adult_LL).getVisibility());

        gate.findViewById(R.id.authCheckActivity_adult_TV).performClick();
        // The adult row starts WebActivity with WEB_KEY "U" and WEB_SUB_KEY "PLAY".
        Intent check = shadowOf(gate).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), check.getComponent().getClassName());
        assertEquals("U", check.getStringExtra("WEB_KEY"));
        assertEquals("PLAY", check.getStringExtra("WEB_SUB_KEY"));
        // The server marks the member verified before the result comes back, so the gate's next
        // look at the room finds the check done.
        server.verifyAdult(me);
        shadowOf(gate).receiveResult(check, Activity.RESULT_OK, null);
        assertEquals(room, player(gate, PortraitLiveActivity.class).key);
    }

    @Test
    public void aFanRoomOpensOnceTheMemberJoinsTheFanClub() {
        String room = server.openRoom(server.addUser(id + "b", "pw123456", id + " BJ"), "Fans " + id);
        server.entryRules(room, "", false, 1, 300, 0);
        int me = server.addUser(id + "u", "pw123456", "Viewer");
        // The member holds 50 gold before joining, and the balance must still be 50 after the
        // player starts.
        server.creditGold(me, 50);
        AuthCheckActivity gate = openGate(startAs(me), room);
        assertEquals(View.VISIBLE, gate.findViewById(R.id.authCheckActivity_fan_LL).getVisibility());

        gate.findViewById(R.id.authCheckActivity_fan_TV).performClick();
        // The fan row asks for confirmation in a dialog, and OK joins the club and starts the
        // player.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), gate.getString(R.string.ok));
        assertEquals(room, player(gate, PortraitLiveActivity.class).key);
        assertEquals(50, server.gold(me));
    }

    @Test
    public void aTicketRoomSellsATicketForGoldTheMemberHas() {
        int bj = server.addUser(id + "b", "pw123456", id + " BJ");
        String room = server.openRoom(bj, "Tickets " + id);
        server.entryRules(room, "", false, 127, 300, 0);
        int me = server.addUser(id + "u", "pw123456", "Viewer");
        AuthCheckActivity gate = openGate(startAs(me), room);
        assertEquals(View.VISIBLE, gate.findViewById(R.id.authCheckActivity_purchaseTicket_LL).getVisibility());

        gate.findViewById(R.id.authCheckActivity_purchaseTicket_TV).performClick();
        // With no gold, the offer shows pcastTicket_noGold_TV, and its gold purchase button opens
        // the store with WEB_KEY "AA".
        View offer = ticketOffer(gate);
        assertEquals(View.VISIBLE, offer.findViewById(R.id.pcastTicket_noGold_TV).getVisibility());
        clickText(offer, gate.getString(R.string.dialog_pcast_ticket_info_goldPurchase));
        waitFor("the gold store", () -> shadowOf(gate).peekNextStartedActivity() != null);
        Intent store = shadowOf(gate).getNextStartedActivity();
        assertEquals("AA", store.getStringExtra("WEB_KEY"));
        server.creditGold(me, 100);
        // Gold is credited while the store is open. Even a cancelled result lets the gate sell the
        // ticket when the row is tapped again.
        shadowOf(gate).receiveResult(store, Activity.RESULT_CANCELED, null);

        gate.findViewById(R.id.authCheckActivity_purchaseTicket_TV).performClick();
        clickText(ticketOffer(gate), gate.getString(R.string.dialog_pcast_ticket_info_ticketPurchase));
        // The member held 100 gold and bought the ticket, ending with 0 while the broadcaster ends
        // with 100.
        assertEquals(room, player(gate, PortraitLiveActivity.class).key);
        assertEquals(0, server.gold(me));
        assertEquals(100, server.gold(bj));
    }

    @Test
    public void aPaidVideoGoesToItsPurchase() {
        String vod = replay(server.addUser(id + "b", "pw123456", id + " BJ"), "Paid " + id);
        server.entryRules(vod, "", false, 0, 300, 300);
        MainActivity main = startAs(server.addUser(id + "u", "pw123456", "Viewer"));
        AuthCheckActivity gate = openGate(main, vod);

        // The paid video needs no gate row tap. The gate goes straight to Purchase_VOD_Activity,
        // with isOnlyPurchase true and the same key in VIDEO_KEY and in VIDEO_DATA.
        Intent purchase = shadowOf(gate).getNextStartedActivity();
        assertEquals(Purchase_VOD_Activity.class.getName(), purchase.getComponent().getClassName());
        assertEquals(vod, purchase.getStringExtra("VIDEO_KEY"));
        assertTrue(purchase.getBooleanExtra("isOnlyPurchase", false));
        assertEquals(vod, ((SearchLiveItem) purchase.getSerializableExtra("VIDEO_DATA")).key);
        waitFor("the gate to close", gate::isFinishing);
    }

    @Test
    public void aFullRoomABlockedMemberAndAFanWithoutGoldAreRefusedWithTheirMessage() {
        int bj = server.addUser(id + "b", "pw123456", id + " BJ");
        int me = server.addUser(id + "u", "pw123456", "Viewer");
        String full = server.openRoom(bj, "Full " + id);
        // With 0 in the fifth argument the link only toasts error_userCount_not_join. Setting 300
        // again below lets the next refusal come from the block instead.
        server.entryRules(full, "", false, 0, 0, 0);
        MainActivity main = startAs(me);
        homeLoaded(main);

        pageLink(main.findViewById(R.id.mainWV), "ppappcall://app?type=live&target=" + full);
        waitFor("the full-room refusal", () -> main.getString(R.string.error_userCount_not_join).equals(ShadowToast.getTextOfLatestToast()));

        server.entryRules(full, "", false, 0, 300, 0);
        server.block(bj, me);
        pageLink(main.findViewById(R.id.mainWV), "ppappcall://app?type=live&target=" + full);
        // The blacklist toast is the member's nickname, Viewer, followed by the message text.
        waitFor("the blacklist refusal", () -> ("Viewer" + main.getString(R.string.authCheckActivity_error_blackList)).equals(ShadowToast.getTextOfLatestToast()));
        // Neither refusal started a screen.
        assertNull(shadowOf(main).peekNextStartedActivity());

        String fans = server.openRoom(server.addUser(id + "f", "pw123456", id + " Fan BJ"), "Fans " + id);
        server.entryRules(fans, "", false, 1, 300, 0);
        AuthCheckActivity gate = openGate(main, fans);
        gate.findViewById(R.id.authCheckActivity_fan_TV).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), gate.getString(R.string.ok));
        // Without gold, joining the fan club fails with add_fan_error, and the gate opens the gold
        // store with WEB_KEY "AA".
        waitFor("the no-gold refusal", () -> gate.getString(R.string.add_fan_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("AA", shadowOf(gate).getNextStartedActivity().getStringExtra("WEB_KEY"));
    }

    /** Opens a video from a home page link and returns the gate screen it leads to. */
    static AuthCheckActivity openGate(MainActivity main, String key) {
        homeLoaded(main);
        // A ppappcall link of type live, with the room key as target, loaded from the home WebView
        // leads to the gate.
        pageLink(main.findViewById(R.id.mainWV), "ppappcall://app?type=live&target=" + key);
        return next(main, AuthCheckActivity.class);
    }

    /** The ticket offer the gate shows once the server has sent the room's ticket terms. */
    static View ticketOffer(AuthCheckActivity gate) {
        // The ticket dialog is recognised by its pcastTicket_noGold_TV view, because another
        // dialog can be the latest while the server answers.
        waitFor("the ticket offer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.pcastTicket_noGold_TV) != null);
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static void enterPassword(AuthCheckActivity gate, String password) {
        // The password row opens a dialog; the first EditText found in it takes the password, and
        // OK submits it.
        gate.findViewById(R.id.authCheckActivity_password_TV).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        input(dialog).setText(password);
        clickText(dialog, gate.getString(R.string.ok));
    }

    static EditText input(View view) {
        // Searches depth-first and returns the first EditText found, or null if there is none.
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = input(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The player the screen starts, and the video it is given. */
    static SearchLiveItem player(Activity from, Class<? extends Activity> screen) {
        // Peeks so the intent stays queued, then takes it with getNextStartedActivity and checks
        // that it targets the expected screen class.
        waitFor(screen.getSimpleName() + " to start", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return (SearchLiveItem) intent.getSerializableExtra("VIDEO_DATA");
    }
}
