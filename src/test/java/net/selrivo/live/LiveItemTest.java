/*
 * Tests of sending catalogue items and stickers from a portrait room. They check each charge
 * through the member's gold on the server, and check the refusals and the store shortcut when gold
 * runs short. `sticker` opens the emoticon popup only when needed and taps a grid cell.
 * `pageClosed` opens a page over the room and closes it, which must reload the member's owned gift
 * stickers and items.
 */
package net.selrivo.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.core.AppController;
import app.core.GiftBundle;
import app.live.view.LiveItemDialog;

public class LiveItemTest extends AppRun {

    static PopupWindow popup() {
        // The popup is read from the application shadow, which records the latest popup window any
        // view showed.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps the sticker at a position of the sticker grid the emoticon button opens. */
    static void sticker(Activity live, int position) {
        PopupWindow popup = popup();
        // An open grid is reused, so consecutive stickers are tapped without reopening the popup.
        if (popup == null || !popup.isShowing()) {
            live.findViewById(R.id.emo_IB).performClick();
            waitFor("the sticker grid", () -> popup() != null && popup().isShowing());
            popup = popup();
        }
        GridView grid = popup.getContentView().findViewById(R.id.emoticons_grid);
        // The grid fills after it opens, so the wait holds until a child exists at `position`.
        waitFor("the stickers", () -> grid.getChildCount() > position);
        grid.getChildAt(position).findViewById(R.id.item).performClick();
    }

    @Test
    public void sendsAnItemThroughItsDialogAndACatalogueGiftByATap() {
        int me = newMember();
        Activity live = LiveGiftTest.giver(me, 250);
        RecyclerView list = live.findViewById(R.id.send_value_gold_top_RV);
        // Row 5 of the top list opens an item's dialog, not a direct send.
        tapRow(list, 5);
        Dialog dialog = LiveGiftTest.shown();
        assertTrue(dialog instanceof LiveItemDialog);
        dialog.findViewById(R.id.liveItem_gift_TV).performClick();
        // 250 − 50: this item cost 200.
        waitFor("the item to be sent", () -> server.gold(me) == 50);
        LiveGiftTest.goldShown(live, "50");
        tapRow(list, 3);
        // Row 3 sends straight away; 50 − 30 = 20.
        waitFor("the tapped sticon to be sent", () -> server.gold(me) == 30);
    }

    @Test
    public void sendsAStickerOnlyOnceInItsWaitTime() {
        int me = newMember();
        Activity live = LiveGiftTest.giver(me, 20);
        sticker(live, 0);
        // The first sticker costs 5: 20 − 15.
        waitFor("the sticker to be sent", () -> server.gold(me) == 15);
        sticker(live, 1);
        // A second sticker inside the wait time is refused with a toast, and no gold is taken.
        assertEquals(live.getString(R.string.error_input_delay), ShadowToast.getTextOfLatestToast());
        // Moving the main looper's clock on 60 seconds lets the wait time pass without real
        // sleeping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        sticker(live, 1);
        // 15 − 10: the retried sticker is charged 5.
        waitFor("the next sticker to be sent", () -> server.gold(me) == 10);
    }

    @Test
    public void giftsAboveTheUsersGoldLeadToTheStore() {
        int me = newMember();
        Activity live = LiveGiftTest.giver(me, 2);
        tapRow(live.findViewById(R.id.send_value_gold_top_RV), 5);
        Dialog dialog = LiveGiftTest.shown();
        assertTrue(dialog instanceof LiveItemDialog);
        // With 2 gold the item dialog hides its use section and leaves only the store link.
        assertEquals(View.GONE, dialog.findViewById(R.id.liveItem_gift_use_LL).getVisibility());
        dialog.findViewById(R.id.liveItem_store_TV).performClick();
        LiveGiftTest.storeOpens(live);
        sticker(live, 0);
        // A 5-gold sticker with 2 gold shows the shortage notice.
        LiveGiftTest.shortageToStore(live);
        assertEquals(2, server.gold(me));
    }

    /** A page opened over the room (the broadcaster's page) closes itself with its exit link. */
    static void pageClosed(Activity live) {
        WebView page = live.findViewById(R.id.webView);
        live.findViewById(R.id.player_profile_IV).performClick();
        waitFor("the page", () -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains("/web/P"));
        // The exit link is fed to the page as a navigation.
        pageLink(page, "ppappcall://app?type=wv_exit");
    }

    @Test
    public void reloadsTheOwnedGiftStickersAndItemsWhenAPageCloses() {
        Activity live = LiveGiftTest.giver(newMember(), 10);
        // The test keeps this one bundle and polls its lists, so it passes only if the reload
        // refills the same object.
        GiftBundle owned = AppController.getInstance().getItemDatas();
        live.findViewById(R.id.goldOpen_IB).performClick();
        pageClosed(live);
        // After the first close the owned gift stickers hold exactly one, named "Cheer".
        waitFor("the gift stickers", () -> owned.giftSticonData.size() == 1 && owned.giftSticonData.get(0).name.equals("Cheer"));
        live.findViewById(R.id.goldOpen_IB).performClick();
        pageClosed(live);
        // After the second close the owned items hold two, the first named "Viewer boost".
        waitFor("the items", () -> owned.giftItemData.size() == 2);
        assertEquals("Viewer boost", owned.giftItemData.get(0).name);
    }
}
