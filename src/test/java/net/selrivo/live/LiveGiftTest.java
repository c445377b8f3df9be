/*
 * Tests of sending gold to the broadcaster from the portrait room's send panel, plus helpers the
 * item and level-up tests reuse. `giver` credits a fresh member and opens the panel. `amount`
 * types an amount on the panel's keypad. `goldShown`, `shown` and `storeOpens` wait for the panel
 * balance, the next dialog and the store screen.
 */
package net.selrivo.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.core.AppController;

public class LiveGiftTest extends AppRun {

    /** A member the test gave gold, watching a portrait room another member made, the send panel open. */
    static Activity giver(int me, int gold) {
        // Gold is credited before the room opens, so the panel reads the credited balance.
        server.creditGold(me, gold);
        Activity live = watch(memberAtHome(me), liveRoom(2), PortraitLiveActivity.class);
        View panel = live.findViewById(R.id.sendView_LL);
        // The button answers once the room's item catalogue has come.
        waitFor("the send panel", () -> {
            // Clicking only while the panel is hidden means each poll retries the open and never
            // taps a panel that is already shown.
            if (!panel.isShown()) live.findViewById(R.id.goldOpen_IB).performClick();
            return panel.isShown();
        });
        return live;
    }

    static void amount(Activity live, String digits) {
        live.findViewById(R.id.send_inputGold_value_back_LL).performClick();
        TextView shown = live.findViewById(R.id.send_inputGold_value_TV);
        while (!shown.getText().toString().equals("0")) live.findViewById(R.id.inputGold_keyboard_IV_delete).performClick();
        for (char digit : digits.toCharArray())
            live.findViewById(live.getResources().getIdentifier("inputGold_keyboard_TV_" + digit, "id", live.getPackageName())).performClick();
    }

    static Dialog shown() {
        // The check is on the latest dialog being shown, not merely existing, because earlier
        // dialogs stay recorded after they close.
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The user's gold the send panel shows, once re-read. */
    static void goldShown(Activity live, String gold) {
        TextView shown = live.findViewById(R.id.send_gold_TV);
        waitFor("the gold shown to be re-read", () -> gold.equals(shown.getText().toString()));
    }

    /** The store opens at its gold page. */
    static void storeOpens(Activity live) {
        waitFor("the store", () -> shadowOf(live).peekNextStartedActivityForResult() != null);
        // The store is opened for a result, with the web key extra set to "AA".
        assertEquals("AA", shadowOf(live).getNextStartedActivityForResult().intent.getStringExtra("WEB_KEY"));
    }

    /** The gold shortage notice shows, and its store button opens the store. */
    static void shortageToStore(Activity live) {
        clickText(shown().getWindow().getDecorView(), live.getString(R.string.move_store));
        storeOpens(live);
    }

    @Test
    public void sendsGoldToTheBroadcaster() {
        int me = newMember();
        Activity live = giver(me, 50);
        int bj = AppController.getInstance().getCurrentLiveData().bjKey;
        amount(live, "12");
        live.findViewById(R.id.send_gift_LL).performClick();
        // 50 − 12 = 38 for the giver.
        waitFor("the gold to move", () -> server.gold(me) == 38);
        // The broadcaster's balance is checked as exactly 12, so it must start at zero.
        assertEquals(12, server.gold(bj));
        goldShown(live, "38");
    }

    @Test
    public void noGoldOrMoreThanTheUserHasIsNotSent() {
        int me = newMember();
        Activity live = giver(me, 5);
        amount(live, "0");
        live.findViewById(R.id.send_gift_LL).performClick();
        // An amount of 0 is stopped before any send, with the input error toast.
        assertEquals(live.getString(R.string.inputGold_error), ShadowToast.getTextOfLatestToast());
        amount(live, "6");
        // 6 is one more than the 5 held, so the shortage notice shows instead of a send.
        live.findViewById(R.id.send_gift_LL).performClick();
        shortageToStore(live);
        // The refused send left the member's gold untouched.
        assertEquals(5, server.gold(me));
    }
}
