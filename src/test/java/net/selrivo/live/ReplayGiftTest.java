/*
 * Tests sending gold from the replay gift panel. amount waits for the gift list, opens the panel
 * and types on its keypad with ReplayRun.tap; sendsGoldOnAReplay follows a gift through
 * ReplayItemDialog to both balances on the server. offersTheStore asks for more than the balance,
 * follows the store offer into WebActivity and hands a result back to see the balance refresh.
 */
package net.selrivo.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.live.view.ReplayItemDialog;

public class ReplayGiftTest extends ReplayRun {

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens the gift panel once the item list has come, and types an amount on its keypad. */
    static void amount(Activity replay, String digits) {
        RecyclerView items = replay.findViewById(R.id.send_value_gold_top_RV);
        // An adapter on the list means the gift items have arrived before the panel is opened and
        // typed into.
        waitFor("the gift list", () -> items.getAdapter() != null);
        replay.findViewById(R.id.goldOpen_IB).performClick();
        assertEquals(View.VISIBLE, replay.findViewById(R.id.sendView_LL).getVisibility());
        // This opens the keypad the digits are typed on.
        replay.findViewById(R.id.send_inputGold_value_back_LL).performClick();
        replay.findViewById(R.id.inputGold_keyboard_IV_delete).performClick();
        for (char digit : digits.toCharArray()) {
            tap(replay.findViewById(R.id.inputGold_keyboard_LL), String.valueOf(digit));
        }
    }

    /** A member with 100 gold sends 30 with a message on a replay; the broadcaster gets it and the panel shows 70. */
    @Test
    public void sendsGoldOnAReplay() {
        int bj = member("bj", false);
        String vod = savedBroadcast(bj, "Talk", 2);
        int fan = member("fan", true);
        server.creditGold(fan, 100);
        PortraitReplayVideoActivity replay = open(start(), vod, PortraitReplayVideoActivity.class);
        amount(replay, "30");
        // The panel shows the whole balance of 100 before sending, apart from the typed 30.
        assertEquals("100", text(replay, R.id.send_gold_TV));
        assertEquals("30", text(replay, R.id.send_inputGold_value_TV));
        replay.findViewById(R.id.send_gift_LL).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(ReplayItemDialog.class, dialog.getClass());
        ((EditText) dialog.findViewById(R.id.replayItem_msg_ET)).setText("Great show");
        dialog.findViewById(R.id.replayItem_gift_TV).performClick();
        // 100 minus the 30 sent leaves 70, on screen and on the server; the new broadcaster
        // started with nothing and ends with the 30.
        waitFor("the new balance", () -> text(replay, R.id.send_gold_TV).equals("70"));
        assertEquals(70, server.gold(fan));
        assertEquals(30, server.gold(bj));
        assertEquals("The gift was sent.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The gift panel refuses one gold more than the member has: the stepper stops, and sending
     * offers the store instead; gold bought there shows when the member comes back.
     */
    static void offersTheStore(Activity replay, int fan) {
        // Starting from the server's balance lets the helper run more than once for one fan: the
        // test calls it with 20, then with 120 after the first call credited 100.
        String gold = String.valueOf(server.gold(fan));
        amount(replay, gold);
        replay.findViewById(R.id.send_inputGold_plus_TV).performClick();
        // The plus key refuses to pass the balance with haveGold_error and leaves the typed value
        // as it was.
        assertEquals(replay.getString(R.string.haveGold_error), ShadowToast.getTextOfLatestToast());
        assertEquals(gold, text(replay, R.id.send_inputGold_value_TV));
        tap(replay.findViewById(R.id.inputGold_keyboard_LL), "1");
        replay.findViewById(R.id.send_gift_LL).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Sending past the balance brings up a dialog other than the gift one; it holds the
        // move_store button.
        assertFalse(dialog instanceof ReplayItemDialog);
        tap(dialog.getWindow().getDecorView(), replay.getString(R.string.move_store));
        WebActivity store = next(replay, WebActivity.class);
        assertEquals("AA", store.getIntent().getStringExtra("WEB_KEY"));
        // The refused send took no gold from the server.
        assertEquals(gold, String.valueOf(server.gold(fan)));
        server.creditGold(fan, 100);
        // Handing the store screen's RESULT_OK to the replay must bring the new server balance
        // into the panel, e.g. 20 plus 100 shows as 120.
        shadowOf(replay).receiveResult(store.getIntent(), Activity.RESULT_OK, null);
        String more = String.valueOf(server.gold(fan));
        waitFor("the gold bought in the store", () -> text(replay, R.id.send_gold_TV).equals(more));
    }

    @Test
    public void offersTheStoreForMoreGoldThanTheMemberHasOnBothScreens() {
        int bj = member("bj", false);
        String portrait = savedBroadcast(bj, "Talk", 2), landscape = savedBroadcast(bj, "Talk", 1);
        int fan = member("fan", true);
        server.creditGold(fan, 20);
        MainActivity main = start();
        offersTheStore(open(main, portrait, PortraitReplayVideoActivity.class), fan);
        offersTheStore(open(main, landscape, NewReplayVideoActivity.class), fan);
    }
}
