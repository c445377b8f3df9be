/*
 * Tests the promotions sold from the live room's gift send panel, reading gold balances from the
 * test server. promotions gives a new member gold through LiveGiftTest.giver and opens the
 * promotion panel. buy taps the tile with a given title and confirms the PurchaseDialog, and
 * dialog waits until the latest dialog is of a given type and showing. The send button's text
 * shows the promotion state: HOLD while one runs, and the normal send label once it stops.
 */
package net.selrivo.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.core.AppController;
import app.live.view.GiftDialog;
import app.live.view.PortraitLiveView;
import app.live.view.PurchaseDialog;

public class GoldPromotionTest extends AppRun {

    /** A member the test gave gold, in a room with the send panel's promotion panel open. */
    static Activity promotions(int me, int gold) {
        Activity live = LiveGiftTest.giver(me, gold);
        live.findViewById(R.id.send_dusan_IB).performClick();
        // isShown is true only if the panel and all its parents are visible.
        assertTrue(live.findViewById(R.id.send_dusan_back_LL).isShown());
        return live;
    }

    static <T extends Dialog> T dialog(Class<T> type) {
        // Both the type and isShowing are checked, because the latest dialog can still be an
        // earlier one that was dismissed.
        waitFor("a " + type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /** Buys the catalogue's promotion of that title from the panel's tiles. */
    static void buy(Activity live, String title) {
        ViewGroup tiles = live.findViewById(R.id.send_dusan_btnBack_LL);
        waitFor("the promotions", () -> tiles.getChildCount() > 0);
        View tile = null;
        for (int i = 0; i < tiles.getChildCount(); i++)
            if (texts(tiles.getChildAt(i)).contains(title)) tile = tiles.getChildAt(i);
        tile.performClick();
        dialog(PurchaseDialog.class).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void startsHoldsResumesAndStopsAPromotion() {
        int me = newMember();
        Activity live = promotions(me, 600);
        buy(live, "Mountain climb");
        // The member began with 600, so a balance of 100 means "Mountain climb" cost 500.
        waitFor("the promotion to start", () -> server.gold(me) == 100);
        TextView send = live.findViewById(R.id.send_gift_TV);
        waitFor("the hold button", () -> "HOLD".equals(send.getText().toString()));
        String room = AppController.getInstance().getCurrentLiveData().key;
        // While the promotion runs, the server's hold flag is "N".
        assertEquals("N", server.promotionHold(room, me));
        View button = live.findViewById(R.id.send_gift_LL);
        button.performClick();
        GiftDialog held = dialog(GiftDialog.class);
        // Tapping the button puts the promotion on hold on the server before the dialog is even
        // answered.
        assertEquals("Y", server.promotionHold(room, me));
        // The positive button resumes the held promotion.
        held.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The connect dialog the request showed goes once the app has the answer.
        waitFor("the promotion to go on", () -> "N".equals(server.promotionHold(room, me)) && !ShadowDialog.getLatestDialog().isShowing());
        button.performClick();
        dialog(GiftDialog.class).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The negative button stops it, after which the server keeps no hold value for this member
        // at all.
        waitFor("the promotion to stop", () -> server.promotionHold(room, me) == null);
        waitFor("the send button", () -> live.getString(R.string.btn_send_gift_live).equals(send.getText().toString()));
        // Stopping gives back nothing: the balance stays at the 100 left after the purchase.
        assertEquals(100, server.gold(me));
    }

    @Test
    public void aTypedPromotionStaysBetweenItsMinimumAndMaximumAndWithinTheGold() {
        int me = newMember();
        Activity live = promotions(me, 299);
        TextView amount = live.findViewById(R.id.send_inputGold_value_TV);
        // With 299 gold, the typed amount starts at the minimum of 10.
        assertEquals("10", amount.getText().toString());
        live.findViewById(R.id.send_inputGold_minus_TV).performClick();
        assertEquals("10", amount.getText().toString());
        LiveGiftTest.amount(live, "5");
        live.findViewById(R.id.inputGold_keyboard_IV_drop).performClick();
        // Typing 5, below the minimum, and closing the keyboard puts the amount back to 10.
        assertEquals("10", amount.getText().toString());
        LiveGiftTest.amount(live, "2999");
        assertEquals(live.getString(R.string.error_max_dusan), ShadowToast.getTextOfLatestToast());
        // Typing 2999 is cut to 300 with the error_max_dusan toast.
        assertEquals("300", amount.getText().toString());
        live.findViewById(R.id.send_inputGold_plus_TV).performClick();
        assertEquals(live.getString(R.string.error_max_dusan_1), ShadowToast.getTextOfLatestToast());
        // Plus at 300 shows error_max_dusan_1 and the amount does not move.
        assertEquals("300", amount.getText().toString());
        live.findViewById(R.id.send_gift_LL).performClick();
        LiveGiftTest.shortageToStore(live);
        // Sending 300 with only 299 gold leads to the store, and the server balance is untouched.
        assertEquals(299, server.gold(me));
    }

    @Test
    public void aTypedAmountStartsAOneOffPromotion() {
        int me = newMember();
        Activity live = promotions(me, 50);
        int bj = AppController.getInstance().getCurrentLiveData().bjKey;
        live.findViewById(R.id.send_gift_LL).performClick();
        // With no tile picked, the send button buys a promotion of the default typed amount of 10.
        dialog(PurchaseDialog.class).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the promotion to start", () -> server.gold(me) == 40);
        // 50 - 10 leaves 40, and the room's bjKey account reads the 10 that was taken.
        assertEquals(10, server.gold(bj));
        TextView send = live.findViewById(R.id.send_gift_TV);
        waitFor("the hold button", () -> "HOLD".equals(send.getText().toString()));
    }

    @Test
    public void aGiftGoesThroughOnceAnAutomaticPromotionRunsOut() {
        int me = newMember();
        Activity live = promotions(me, 100);
        int bj = AppController.getInstance().getCurrentLiveData().bjKey;
        buy(live, "Hill climb");
        // From 100 gold, a balance of 70 means "Hill climb" cost 30.
        waitFor("the promotion to start", () -> server.gold(me) == 70);
        LiveGiftTest.goldShown(live, "70");
        // Gold the app learns of only when the end of the promotion makes it re-read the user.
        server.creditGold(me, 5);
        // The display reaching 75 shows that the promotion has ended and the user was read again.
        LiveGiftTest.goldShown(live, "75");
        live.findViewById(R.id.send_dusan_IB).performClick();
        LiveGiftTest.amount(live, "5");
        live.findViewById(R.id.send_gift_LL).performClick();
        waitFor("the gift to go through", () -> server.gold(me) == 70);
        // The 5 gift takes 75 to 70, and the room's bjKey account holds 30 + 5 = 35.
        assertEquals(35, server.gold(bj));
    }

    @Test
    public void aRoomMoveShowsThePromotionsOnce() {
        Activity live = promotions(newMember(), 0);
        ViewGroup tiles = live.findViewById(R.id.send_dusan_btnBack_LL);
        waitFor("the promotions", () -> tiles.getChildCount() > 0);
        // The count before the move is kept so the new room's tiles can be compared with it.
        int shown = tiles.getChildCount();
        View first = tiles.getChildAt(0);
        String other = liveRoom(2);
        pageLink(find(live.getWindow().getDecorView(), PortraitLiveView.class).chat_WV, "ppappcall://app?type=live&target=" + other);
        // The first tile being a different view shows that the panel was rebuilt for the new room.
        waitFor("the other room's promotions", () -> tiles.getChildCount() > 0 && tiles.getChildAt(0) != first);
        assertEquals(other, AppController.getInstance().getCurrentLiveData().key);
        // The same count as before shows the tiles were not added a second time.
        assertEquals(shown, tiles.getChildCount());
    }
}
