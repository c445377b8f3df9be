/*
 * Checks the favourites page end to end. A member favourites two broadcasters through search and
 * their profile dialogs, and two videos through the server. In delete mode the member then removes
 * one of each. Reopening the page shows that only the kept broadcaster and video come back.
 */
package net.selrivo.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class FavoritesTest extends AppRun {

    @Test
    public void listsFavouriteBroadcastersAndVideosAndRemovesSomeInDeleteMode() {
        // The word is unique per run, so the search matches only the two broadcasters added here.
        String word = "fav" + System.nanoTime() % 100000000;
        int mina = server.addUser(word + "m", "pw123456", word + " Mina");
        int joon = server.addUser(word + "j", "pw123456", word + " Joon");
        String keep = replay(mina, word + " keep"), drop = replay(joon, word + " drop");
        int me = server.addUser(word + "u", "pw123456", "Viewer");
        server.addFavoriteVod(me, keep);
        server.addFavoriteVod(me, drop);

        MainActivity main = startAs(me);
        homeLoaded(main);
        // Watching keep once here is what makes its visit count read 1 at the end.
        LastViewTest.open(main, keep, PortraitReplayVideoActivity.class);
        main.findViewById(R.id.mainActivity_top_search_FL).performClick();
        ViewGroup search = (ViewGroup) ((ViewGroup) main.findViewById(R.id.searchBack_FL)).getChildAt(0);
        EditText edit = search.findViewById(R.id.search_ET);
        edit.setText(word);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The broadcaster result group exists only after the search returns, so the test waits
        // before counting its two rows.
        waitFor("the broadcasters found", () -> search.findViewById(R.id.searchView_BJ_result_LL) != null);
        ViewGroup bjs = search.findViewById(R.id.searchView_BJ_result_LL);
        assertEquals(2, bjs.getChildCount());
        for (int i = 0; i < 2; i++) {
            bjs.getChildAt(i).performClick();
            Dialog profile = ShadowDialog.getLatestDialog();
            waitFor("the profile", () -> ((TextView) profile.findViewById(R.id.customDialog_bj_nick_TV)).getText().length() > 0);
            ImageButton like = profile.findViewById(R.id.customDialog_bj_like_IB);
            like.performClick();
            // The like button's image switching to the on drawable is the sign, awaited here, that
            // the favourite was saved.
            waitFor("the favourite saved", () -> shadowOf(like.getDrawable()).getCreatedFromResId() == R.drawable.btn_bj_pop_like_on);
            profile.dismiss();
        }
        search.findViewById(R.id.close_IB).performClick();

        main.findViewById(R.id.sideMenu_favorite_LL).performClick();
        ViewGroup page = favourites(main);
        assertEquals(View.VISIBLE, page.getVisibility());
        RecyclerView bjList = page.findViewById(R.id.mainFavorite_BJ_RV);
        waitFor("the favourite broadcasters", () -> bjList.getAdapter().getItemCount() == 2);
        // Rows may bind after the count changes, so the names are awaited separately.
        waitFor("the rows", () -> texts(bjList).containsAll(java.util.List.of(word + " Joon", word + " Mina")));

        page.findViewById(R.id.mainFavoriteView_edit_BTN).performClick();
        // The list order is not fixed, so Joon's row is 0 or 1 depending on which name comes first
        // in the list's texts.
        int joonRow = texts(bjList).indexOf(word + " Joon") < texts(bjList).indexOf(word + " Mina") ? 0 : 1;
        tapRow(bjList, joonRow);
        page.findViewById(R.id.mainFavoriteView_deleteSelect_TV).performClick();
        waitFor("the broadcaster removed", () -> bjList.getAdapter().getItemCount() == 1);
        assertTrue(texts(bjList).contains(word + " Mina"));

        page.findViewById(R.id.mainFavoriteView_VOD_TV).performClick();
        waitFor("the favourite videos", () -> page.findViewById(R.id.mainFavorite_VOD_RV) != null
                && ((RecyclerView) page.findViewById(R.id.mainFavorite_VOD_RV)).getAdapter().getItemCount() == 2);
        RecyclerView vodList = page.findViewById(R.id.mainFavorite_VOD_RV);
        waitFor("the video rows", () -> texts(vodList).containsAll(java.util.List.of(word + " drop", word + " keep")));
        page.findViewById(R.id.mainFavoriteView_edit_BTN).performClick();
        int dropRow = texts(vodList).indexOf(word + " drop") < texts(vodList).indexOf(word + " keep") ? 0 : 1;
        // In delete mode, tapping a video row's frame checks it; the test waits for the checked
        // image before deleting.
        vodList.getLayoutManager().findViewByPosition(dropRow).findViewById(R.id.row_main_list_video_FL).performClick();
        waitFor("the video checked", () -> shadowOf(((ImageView) vodList.getLayoutManager().findViewByPosition(dropRow)
                .findViewById(R.id.row_main_list_video_check_IV)).getDrawable()).getCreatedFromResId() == R.drawable.btn_edit_thumbnail_checked);
        page.findViewById(R.id.mainFavoriteView_deleteSelect_TV).performClick();
        waitFor("the video removed", () -> vodList.getAdapter().getItemCount() == 1);

        page.findViewById(R.id.close_IB).performClick();
        main.findViewById(R.id.sideMenu_favorite_LL).performClick();
        // bjList and page are the same views after reopening, so waiting for Mina shows the list
        // has reloaded, and Joon's removal held.
        waitFor("the list reloaded", () -> texts(bjList).contains(word + " Mina"));
        assertFalse(texts(bjList).contains(word + " Joon"));
        page.findViewById(R.id.mainFavoriteView_VOD_TV).performClick();
        waitFor("the videos reloaded", () -> texts(vodList).contains(word + " keep"));
        // Only keep remains, at row 0, and its count shows the single visit from the start of the
        // test.
        TextView visits = vodList.getLayoutManager().findViewByPosition(0).findViewById(R.id.row_main_list_video_joinCount_TV);
        assertEquals("1", visits.getText().toString());
        assertFalse(texts(vodList).contains(word + " drop"));
    }

    static ViewGroup favourites(MainActivity main) {
        // The favourites page is the first child of its container.
        return (ViewGroup) ((ViewGroup) main.findViewById(R.id.favoriteBack_FL)).getChildAt(0);
    }
}
