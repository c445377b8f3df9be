/*
 * Fills one fan's purchase history with 21 paid replays, using the same HttpConnection call the
 * app itself uses. It then opens the purchased-video list directly and checks paging and where a
 * tapped row leads. The replies handler counts successful replies, and the list is built only
 * after all 21 have arrived.
 */
package net.selrivo.live;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.api.HttpConnection;
import app.core.SearchLiveItem;

public class PurchasedVodTest extends ReplayRun {

    /**
     * A member who bought 21 videos sees them 20 at a time, the rest once the list is scrolled to
     * its end; tapping one opens that video. Nothing in the app starts this screen, so the test
     * opens it after the start.
     */
    @Test
    public void listsPurchasedVodsByPagesOf20AndOpensTheTappedOne() {
        int bj = member("bj", false), fan = member("fan", true);
        // 210 gold buys exactly 21 videos at the price of 10 set below.
        server.creditGold(fan, 210);
        start();
        List<String> vods = new ArrayList<>();
        int[] bought = {0};
        Handler replies = new Handler(Looper.getMainLooper(), msg -> {
            // Counts only replies whose what is 3081 and whose arg1 is 1; the wait after the loop
            // needs 21 of them.
            bought[0] += msg.what == 3081 && msg.arg1 == 1 ? 1 : 0;
            return true;
        });
        for (int i = 0; i < 21; i++) {
            String vod = savedBroadcast(bj, "Bought " + i, 2);
            server.setVodPrice(vod, 10);
            vods.add(vod);
            HttpConnection.itemProcess(replies, "V", "save", Integer.parseInt(vod), 1, "B", "VOD", vod, 0);
        }
        waitFor("the purchases", () -> bought[0] == 21);

        // setup() takes the activity through create, start and resume, which begins the first page
        // load.
        Purchased_VOD_Activity list = Robolectric.buildActivity(Purchased_VOD_Activity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.mainListView_Vod_RV);
        waitFor("the first page", () -> rows.getAdapter().getItemCount() == 20 && rows.getChildCount() > 0);
        rows.scrollToPosition(19);
        // The scrollBy runs on every check of the wait, so the list keeps reaching its end until
        // the second page arrives.
        waitFor("the second page", () -> {
            rows.scrollBy(0, 100);
            return rows.getAdapter().getItemCount() == 21;
        });
        RecyclerView.ViewHolder last = rows.findViewHolderForAdapterPosition(20);
        // The title "Bought n" gives the row's purchase index. substring(7) drops "Bought " (7
        // characters), so "Bought 14" maps to vods.get(14), and the check holds whatever order the
        // list uses.
        String title = texts(last.itemView).stream().filter(text -> text.startsWith("Bought ")).findFirst().get();
        last.itemView.performClick();
        PortraitReplayVideoActivity replay = next(list, PortraitReplayVideoActivity.class);
        assertEquals(vods.get(Integer.parseInt(title.substring(7))), ((SearchLiveItem) replay.getIntent().getSerializableExtra("VIDEO_DATA")).key);
    }
}
