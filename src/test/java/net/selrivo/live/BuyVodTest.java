/*
 * Checks buying a priced saved broadcast with gold. pricedVod gives a broadcaster's saved video a
 * 300-gold price, and a member opens it from home through the AuthCheckActivity gate into the
 * purchase screen. With enough gold, the price moves from member to broadcaster and the replay
 * opens. With too little, no gold moves and the screen offers the store.
 */
package net.selrivo.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BuyVodTest extends ReplayRun {

    /**
     * Set by pricedVod, and fan by buyScreen or the password test, so each test can check both
     * balances after a purchase.
     */
    int bj, fan;

    /** A saved broadcast priced at 300 gold, opened from the home page by a member with the given gold. */
    Purchase_VOD_Activity buyScreen(String vod, int gold) {
        fan = member("fan", true);
        server.creditGold(fan, gold);
        AuthCheckActivity gate = open(start(), vod, AuthCheckActivity.class);
        Purchase_VOD_Activity buy = next(gate, Purchase_VOD_Activity.class);
        // The price fills in after the screen starts, so the test waits for "300"; the title check
        // confirms the screen holds pricedVod's video.
        waitFor("the video's price", () -> texts(buy.findViewById(R.id.purchaseActivity_infoPrice_TV)).contains("300"));
        assertEquals("Paid talk", ((TextView) buy.findViewById(R.id.purchaseActivity_title_TV)).getText().toString());
        return buy;
    }

    String pricedVod() {
        bj = member("bj", false);
        String vod = savedBroadcast(bj, "Paid talk", 2);
        // Every test buys against this 300: 500 gold leaves 200, and 100 is short.
        server.setVodPrice(vod, 300);
        return vod;
    }

    /** A member with 500 gold buys the video for 300 and it plays (ReplayAuth gives no screen type: the landscape player). */
    @Test
    public void buysAPaidVodWithGoldAndPlaysIt() {
        String vod = pricedVod();
        Purchase_VOD_Activity buy = buyScreen(vod, 500);
        assertEquals("500G", ((TextView) buy.findViewById(R.id.purchaseActivity_infoGold_TV)).getText().toString());
        assertEquals(View.GONE, buy.findViewById(R.id.purchaseActivity_purchaseGold_TV).getVisibility());
        buy.findViewById(R.id.purchaseActivity_purchase_TV).performClick();
        NewReplayVideoActivity replay = next(buy, NewReplayVideoActivity.class);
        assertTrue(shadowOf((VideoView) replay.findViewById(R.id.Watching_VV)).getVideoURIString().endsWith("/vod/" + vod + ".mp4"));
        assertTrue(buy.isFinishing());
        // 500 - 300 = 200 is left to the fan, and the whole 300 reaches the broadcaster.
        assertEquals(200, server.gold(fan));
        assertEquals(300, server.gold(bj));
    }

    /** Behind a password, the gate's own purchase button opens the purchase, and the video is bought. */
    @Test
    public void buysFromTheGateOfAVideoWithAPassword() {
        String vod = pricedVod();
        // Puts the video behind the password "4321"; the gate then shows its own purchase row,
        // which the test waits for.
        server.entryRules(vod, "4321", false, 0, 300, 300);
        // buyScreen is not used here, so the fan and its gold are set up directly.
        fan = member("fan", true);
        server.creditGold(fan, 500);
        AuthCheckActivity gate = open(start(), vod, AuthCheckActivity.class);
        waitFor("the purchase offer", () -> gate.findViewById(R.id.authCheckActivity_purchase_LL).getVisibility() == View.VISIBLE);
        gate.findViewById(R.id.authCheckActivity_purchase_TV).performClick();
        Purchase_VOD_Activity buy = next(gate, Purchase_VOD_Activity.class);
        waitFor("the video's price", () -> texts(buy.findViewById(R.id.purchaseActivity_infoPrice_TV)).contains("300"));
        buy.findViewById(R.id.purchaseActivity_purchase_TV).performClick();
        // Only the fan's balance is checked: 500 - 300 leaves 200 once the purchase goes through.
        waitFor("the gold to move", () -> server.gold(fan) == 200);
    }

    /** With 100 gold the video is not bought: the screen says so and offers the store. */
    @Test
    public void notEnoughGoldShowsTheMessageAndOffersTheStore() {
        Purchase_VOD_Activity buy = buyScreen(pricedVod(), 100);
        // 100 is under the 300 price, so the store link shows before any tap.
        assertEquals(View.VISIBLE, buy.findViewById(R.id.purchaseActivity_purchaseGold_TV).getVisibility());
        buy.findViewById(R.id.purchaseActivity_purchase_TV).performClick();
        assertEquals(buy.getString(R.string.error_not_have_gold), ShadowToast.getTextOfLatestToast());
        buy.findViewById(R.id.purchaseActivity_purchaseGold_TV).performClick();
        // The store link opens the web screen with key "AA" and closes the purchase screen, and
        // the fan's gold stays at 100.
        assertEquals("AA", next(buy, WebActivity.class).getIntent().getStringExtra("WEB_KEY"));
        assertTrue(buy.isFinishing());
        assertEquals(100, server.gold(fan));
    }
}
