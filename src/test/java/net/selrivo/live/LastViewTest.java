/*
 * Tests the recently viewed page opened from the side menu. It opens a live room and a replay from
 * home-page links, checks that both broadcasters and the replay are listed, and deletes one
 * broadcaster and the video in edit mode. It then checks that the lists stay that way after the
 * page is reopened. names keeps only the list texts that start with the test's word, so data from
 * other tests is ignored, and open taps a home-page link and checks which player activity it
 * started.
 */
package net.selrivo.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class LastViewTest extends AppRun {

    @Test
    public void listsWhatTheUserOpenedAndDeletesSome() {
        // The word prefixes every name and title this test creates, and names filters on it.
        String word = "seen" + System.nanoTime() % 100000000;
        String room = server.openRoom(server.addUser(word + "l", "pw123456", word + " Live"), word + " room");
        String vod = replay(server.addUser(word + "v", "pw123456", word + " Vod"), word + " replay");
        int me = server.addUser(word + "u", "pw123456", "Viewer");

        MainActivity main = startAs(me);
        homeLoaded(main);
        open(main, room, PortraitLiveActivity.class);
        open(main, vod, PortraitReplayVideoActivity.class);

        main.findViewById(R.id.sideMenu_lastView_LL).performClick();
        ViewGroup page = (ViewGroup) ((ViewGroup) main.findViewById(R.id.lastBack_FL)).getChildAt(0);
        RecyclerView bjList = page.findViewById(R.id.mainFavorite_BJ_RV);
        // The replay, opened last, is listed first.
        waitFor("the broadcasters seen", () -> names(bjList, word).equals(List.of(word + " Vod", word + " Live")));

        page.findViewById(R.id.mainFavoriteView_edit_BTN).performClick();
        // Row 1 is the live broadcaster, the only one left to delete.
        tapRow(bjList, 1);
        page.findViewById(R.id.mainFavoriteView_deleteSelect_TV).performClick();
        waitFor("the broadcaster deleted", () -> names(bjList, word).equals(List.of(word + " Vod")));

        page.findViewById(R.id.mainFavoriteView_VOD_TV).performClick();
        waitFor("the videos seen", () -> page.findViewById(R.id.mainFavorite_VOD_RV) != null
                && texts(page.findViewById(R.id.mainFavorite_VOD_RV)).contains(word + " replay"));
        RecyclerView vodList = page.findViewById(R.id.mainFavorite_VOD_RV);
        assertEquals(1, vodList.getAdapter().getItemCount());
        page.findViewById(R.id.mainFavoriteView_edit_BTN).performClick();
        vodList.getLayoutManager().findViewByPosition(0).findViewById(R.id.row_main_list_video_FL).performClick();
        // The checked state is visible only through the check icon's drawable resource.
        waitFor("the video checked", () -> shadowOf(((ImageView) vodList.getLayoutManager().findViewByPosition(0)
                .findViewById(R.id.row_main_list_video_check_IV)).getDrawable()).getCreatedFromResId() == R.drawable.btn_edit_thumbnail_checked);
        page.findViewById(R.id.mainFavoriteView_deleteSelect_TV).performClick();
        waitFor("the video deleted", () -> vodList.getAdapter().getItemCount() == 0);

        main.onBackPressed();
        main.findViewById(R.id.sideMenu_lastView_LL).performClick();
        waitFor("the list reloaded", () -> names(bjList, word).equals(List.of(word + " Vod")));
        page.findViewById(R.id.mainFavoriteView_VOD_TV).performClick();
        waitFor("the videos reloaded", () -> vodList.getAdapter().getItemCount() == 0);
        // After reopening, the deleted video stays gone and the list shows no text at all.
        assertTrue(texts(vodList).isEmpty());
    }

    static List<String> names(RecyclerView list, String word) {
        return texts(list).stream().filter(text -> text.startsWith(word)).collect(Collectors.toList());
    }

    /** Opens a video from a link on the home page and waits for its player to be started. */
    static void open(MainActivity main, String key, Class<?> player) {
        pageLink(main.findViewById(R.id.mainWV), "ppappcall://app?type=live&target=" + key);
        // peek leaves the intent in place, so getNextStartedActivity below still reads and
        // consumes it.
        waitFor(player.getSimpleName(), () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(player.getName(), intent.getComponent().getClassName());
    }
}
