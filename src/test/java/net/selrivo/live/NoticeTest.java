/*
 * Drives the notice inbox against the test server from start to finish. A viewer who favourites a
 * BJ gets one notice per room that BJ opens. The inbox loads those notices in pages, a tapped row
 * starts the live player for its room, and delete-all empties the inbox. The steps depend on each
 * other in order: paging needs 21 notices, the tap needs a loaded row, and the second visit checks
 * what the deletion left.
 */
package net.selrivo.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.core.SearchLiveItem;

public class NoticeTest extends AppRun {

    @Test
    public void listsPagesOf20OpensAnEntryAndDeletesAll() {
        // The nanoTime suffix keeps the user names apart from those made by earlier runs against
        // the same server.
        String id = "noti" + System.nanoTime() % 100000000;
        int bj = server.addUser(id + "b", "pw123456", id + " BJ");
        int me = server.addUser(id + "u", "pw123456", "Viewer");
        server.addFavoriteBj(me, bj);
        String room = null;
        // Twenty-one rooms give one notice more than a page of 20, so the second page adds exactly
        // one entry; room ends holding the key of the last room opened.
        for (int i = 0; i < 21; i++) {
            room = server.openRoom(bj, id + " show " + i);
        }

        MainActivity main = startAs(me);
        main.findViewById(R.id.sideMenu_header_alarm_IV).performClick();
        NoticeActivity inbox = next(main, NoticeActivity.class);
        RecyclerView list = inbox.findViewById(R.id.noti_RV);
        waitFor("the first page", () -> list.getAdapter().getItemCount() == 20);
        // Reaching the twentieth row (index 19) is what loads the next page, taking the count from
        // 20 to 21.
        list.scrollToPosition(19);
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 21);
        assertTrue(texts(list).contains(id + " BJ started a broadcast."));

        tapRow(list, 0);
        waitFor("the player to start", () -> shadowOf(inbox).peekNextStartedActivity() != null);
        Intent player = shadowOf(inbox).getNextStartedActivity();
        assertEquals(PortraitLiveActivity.class.getName(), player.getComponent().getClassName());
        // Row 0 must be the last room opened, so the newest notice is listed first.
        assertEquals(room, ((SearchLiveItem) player.getSerializableExtra("VIDEO_DATA")).key);

        inbox.findViewById(R.id.NotiActivity_delete_TV).performClick();
        // Delete only opens a confirmation dialog; the inbox is cleared when its button labelled
        // R.string.delete is clicked.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), inbox.getString(R.string.delete));
        waitFor("the inbox to close", inbox::isFinishing);

        main.findViewById(R.id.sideMenu_header_alarm_IV).performClick();
        NoticeActivity again = next(main, NoticeActivity.class);
        waitFor("the empty inbox", () -> again.findViewById(R.id.noContent_LL).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) again.findViewById(R.id.noti_RV)).getAdapter().getItemCount());
    }
}
