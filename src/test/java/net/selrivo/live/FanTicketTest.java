/*
 * Checks the fan-ticket offer in a live room. ticketOffer gives a member gold, has the broadcaster
 * sell tickets, opens the room and taps the ticket button. ok then waits for the offer's button
 * label, which shows whether the gold covers the tickets.
 */
package net.selrivo.live;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FanTicketTest extends AppRun {

    /** A member the test gave gold, in a room of a broadcaster who sells fan tickets, the ticket offer open. */
    static Activity ticketOffer(int me, int gold, int bj) {
        server.creditGold(me, gold);
        server.sellTickets(bj, 1, 2, 2);
        Activity live = watch(memberAtHome(me), server.openRoom(bj, "Ticket room", 2), PortraitLiveActivity.class);
        View ticket = live.findViewById(R.id.ticketOpen_IB);
        waitFor("the ticket button", ticket::isShown);
        ticket.performClick();
        return live;
    }

    static TextView ok(String text) {
        // The label fills in after the dialog shows, so the test waits for it before tapping.
        Dialog offer = LiveGiftTest.shown();
        TextView ok = offer.findViewById(R.id.ok_TV);
        waitFor("the ticket terms", () -> text.equals(ok.getText().toString()));
        return ok;
    }

    @Test
    public void buysFanTicketsInTheRoom() {
        int me = newMember(), bj = newMember();
        Activity live = ticketOffer(me, 250, bj);
        ok(live.getString(R.string.dialog_pcast_ticket_info_ticketPurchase)).performClick();
        // 250 - 50 = 200 spent, and the same 200 reaches the broadcaster.
        waitFor("the tickets to be bought", () -> server.gold(me) == 50);
        assertEquals(200, server.gold(bj));
        waitFor("the ticket button to go", () -> !live.findViewById(R.id.ticketOpen_IB).isShown());
        // Once the tickets are bought, the button hides and the toast joins the ticket-count
        // string with the purchase message.
        assertEquals(live.getString(R.string.have_ticket_count) + "The tickets were bought.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutTheGoldTheOfferLeadsToTheStore() {
        int me = newMember(), bj = newMember();
        Activity live = ticketOffer(me, 150, bj);
        // 150 is under the 200 the tickets cost, so the button leads to the store and no gold
        // moves.
        ok(live.getString(R.string.dialog_pcast_ticket_info_goldPurchase)).performClick();
        LiveGiftTest.storeOpens(live);
        assertEquals(150, server.gold(me));
    }
}
