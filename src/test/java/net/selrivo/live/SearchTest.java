/*
 * Tests search end to end: it seeds 21 live rooms and one replay matching a unique word, searches
 * from the home screen and checks the combined view, then the per-type list with its paging,
 * opening a row, and changing the type with the spinner.
 */
package net.selrivo.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import app.core.SearchLiveItem;

public class SearchTest extends AppRun {

    @Test
    public void searchesAllThenByTypeAndPagesByScrolling() {
        // nanoTime makes the word unique, so data from other tests cannot match it.
        String word = "srch" + System.nanoTime();
        for (int i = 0; i < 21; i++) {
            int bj = server.addUser(word + "id" + i, "pw123456", word + "bj" + i);
            server.openRoom(bj, word + " live " + i);
        }
        // substring(4) drops the "srch" prefix, so this nickname lacks the word; only its id and
        // the replay title carry it.
        int vodBj = server.addUser(word + "vod", "pw123456", "Vod maker " + word.substring(4));
        replay(vodBj, word + " replay");

        MainActivity main = start();
        main.findViewById(R.id.mainActivity_top_search_FL).performClick();
        ViewGroup search = (ViewGroup) ((ViewGroup) main.findViewById(R.id.searchBack_FL)).getChildAt(0);
        assertEquals(View.VISIBLE, search.getVisibility());

        EditText edit = search.findViewById(R.id.search_ET);
        edit.setText(word);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the combined results", () -> search.findViewById(R.id.searchView_onAir_result_LL) != null);
        // The combined view shows at most five per section: 5 of the 21 rooms, the one replay and
        // 5 broadcasters.
        assertEquals(5, ((ViewGroup) search.findViewById(R.id.searchView_onAir_result_LL)).getChildCount());
        assertEquals(1, ((ViewGroup) search.findViewById(R.id.searchView_vod_result_LL)).getChildCount());
        assertEquals(5, ((ViewGroup) search.findViewById(R.id.searchView_BJ_result_LL)).getChildCount());
        assertTrue(texts(search).contains(word + " replay"));

        search.findViewById(R.id.searchView_onAir_more_TV).performClick();
        waitFor("the live list", () -> search.findViewById(R.id.searchView_RV) != null
                && ((RecyclerView) search.findViewById(R.id.searchView_RV)).getAdapter().getItemCount() == 20);
        // The more link sets the spinner to position 1 and lists the first page of 20.
        assertEquals(1, ((Spinner) search.findViewById(R.id.searchActivity_type_SP)).getSelectedItemPosition());
        RecyclerView list = search.findViewById(R.id.searchView_RV);
        // Scrolling to index 19, the last row of page one, loads the next page with the 21st room.
        list.scrollToPosition(19);
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 21);
        // Row 20 is the one from the second page; it starts PortraitLiveActivity with the chosen
        // room in VIDEO_DATA.
        tapRow(list, 20);
        waitFor("the player to start", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(PortraitLiveActivity.class.getName(), player.getComponent().getClassName());
        assertTrue(((SearchLiveItem) player.getSerializableExtra("VIDEO_DATA")).title.startsWith(word + " live "));

        ((Spinner) search.findViewById(R.id.searchActivity_type_SP)).setSelection(3);
        // Position 3 lists broadcasters, a first page of 20; position 2 below lists replays, just
        // the one.
        waitFor("the broadcaster list", () -> ((RecyclerView) search.findViewById(R.id.searchView_RV)).getAdapter().getItemCount() == 20);
        ((Spinner) search.findViewById(R.id.searchActivity_type_SP)).setSelection(2);
        waitFor("the replay list", () -> ((RecyclerView) search.findViewById(R.id.searchView_RV)).getAdapter().getItemCount() == 1);
        assertTrue(texts(search).contains(word + " replay"));
    }
}
