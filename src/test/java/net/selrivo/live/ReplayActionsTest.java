/*
 * Drives the replay screens as a user would, through the ReplayRun helpers: each test saves a
 * finished broadcast on the test server, starts the app, opens the replay from a home-page link,
 * then taps buttons and checks visibility, toasts and the addresses the web views loaded. Likes
 * and favourites are checked again after the replay is reopened, so they must come back from
 * stored state. Guests get a login notice and no change, while members reach the report, profile,
 * mission and other-replay views.
 */
package net.selrivo.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.core.SearchLiveItem;

public class ReplayActionsTest extends ReplayRun {

    /**
     * String.valueOf turns a WebView that has loaded nothing into the text "null", so the endsWith
     * checks inside waitFor stay false instead of throwing.
     */
    static String loaded(WebView page) {
        return String.valueOf(shadowOf(page).getLastLoadedUrl());
    }

    /** A member likes a replay and keeps it as a favourite; both hold when the replay is opened again. */
    @Test
    public void likesAndKeepsAReplayAsAFavourite() {
        String vod = savedBroadcast(member("bj", false), "Talk", 2);
        // Made with the login flag, so start logs in as this fan; the broadcaster made just before
        // stays logged out.
        member("fan", true);
        MainActivity main = start();
        PortraitReplayVideoActivity replay = open(main, vod, PortraitReplayVideoActivity.class);
        replay.findViewById(R.id.like_IB).performClick();
        // An accepted like hides its button, and waiting for GONE covers the round trip to the
        // server.
        waitFor("the like to show", () -> replay.findViewById(R.id.like_IB).getVisibility() == View.GONE);
        replay.findViewById(R.id.favorite_IB).performClick();
        waitFor("the favourite to show", () -> replay.findViewById(R.id.favorite_IB).getVisibility() == View.GONE);
        assertEquals("The favourite was added.", ShadowToast.getTextOfLatestToast());

        // Back closes this screen, so the second open builds a fresh screen that must read the
        // like and favourite back.
        replay.onBackPressed();
        PortraitReplayVideoActivity again = open(main, vod, PortraitReplayVideoActivity.class);
        waitFor("the stored like and favourite", () -> again.findViewById(R.id.like_IB).getVisibility() == View.GONE
                && again.findViewById(R.id.favorite_IB).getVisibility() == View.GONE);
    }

    /** A guest who taps like or favourite is asked to log in. */
    @Test
    public void asksAGuestToLogInToLikeOrKeep() {
        String vod = savedBroadcast(member("bj", false), "Talk", 1);
        NewReplayVideoActivity replay = open(start(), vod, NewReplayVideoActivity.class);
        for (int button : new int[] {R.id.like_IB, R.id.favorite_IB}) {
            // Reset before each tap so the first button's notice cannot satisfy the second
            // button's wait.
            ShadowToast.reset();
            replay.findViewById(button).performClick();
            waitFor("the login message", () -> replay.getString(R.string.error_login_state).equals(ShadowToast.getTextOfLatestToast()));
            // The refused tap leaves the button shown, unlike the member case where it goes GONE.
            assertEquals(View.VISIBLE, replay.findViewById(button).getVisibility());
        }
    }

    /** The report button opens the report page for this replay, the broadcaster's picture their profile page. */
    @Test
    public void opensTheReportAndBroadcasterPages() {
        int bj = member("bj", false);
        String vod = savedBroadcast(bj, "Talk", 1);
        member("fan", true);
        NewReplayVideoActivity replay = open(start(), vod, NewReplayVideoActivity.class);
        replay.findViewById(R.id.player_report_IB).performClick();
        // The report button opens a menu first, and this entry is what starts the web page.
        replay.findViewById(R.id.report_more_LL).performClick();
        WebActivity report = next(replay, WebActivity.class);
        // The report address carries an empty no= and the replay key as seq_key; for a key K it
        // ends in "/web/N?no=&sr_type=7&seq_key=K".
        waitFor("the report page", () -> loaded(report.findViewById(R.id.webActivity_WV)).endsWith("/web/N?no=&sr_type=7&seq_key=" + vod));

        replay.findViewById(R.id.player_profile_IV).performClick();
        WebActivity profile = next(replay, WebActivity.class);
        waitFor("the profile page", () -> loaded(profile.findViewById(R.id.webActivity_WV)).endsWith("/web/P?no=" + bj));
    }

    /** The replay tab lists the broadcaster's replays; tapping another one opens it. */
    @Test
    public void listsTheBroadcastersOtherReplaysAndOpensOne() {
        int bj = member("bj", false);
        String first = savedBroadcast(bj, "Morning talk", 1), second = savedBroadcast(bj, "Evening talk", 1);
        NewReplayVideoActivity replay = open(start(), first, NewReplayVideoActivity.class);
        replay.findViewById(R.id.ReplayVideoActivity_replay_LL).performClick();
        RecyclerView list = replay.findViewById(R.id.vodReplayView_RV);
        // Both of the broadcaster's replays are listed, the one playing included.
        waitFor("both replays", () -> list.getChildCount() == 2 && texts(list).contains("Evening talk"));
        assertTrue(texts(list).contains("Morning talk"));
        // Rows are found by their text because the list order is not asserted.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("Evening talk")) {
                list.getChildAt(i).findViewById(R.id.row_replay_list_back_LL).performClick();
            }
        }
        NewReplayVideoActivity other = next(replay, NewReplayVideoActivity.class);
        assertEquals(second, ((SearchLiveItem) other.getIntent().getSerializableExtra("VIDEO_DATA")).key);
        // Opening another replay starts a new screen with the second key and finishes this one.
        assertTrue(replay.isFinishing());
    }

    /** Both screens show the replay's mission results page: the landscape one in its tab, the portrait one in its panel. */
    @Test
    public void showsTheMissionPage() {
        int bj = member("bj", false);
        String landscape = savedBroadcast(bj, "Talk", 1), portrait = savedBroadcast(bj, "Talk", 2);
        MainActivity main = start();
        NewReplayVideoActivity wide = open(main, landscape, NewReplayVideoActivity.class);
        wide.findViewById(R.id.ReplayVideoActivity_mission_LL).performClick();
        // The landscape screen loads the mission page as soon as its tab is tapped, at an address
        // ending in the key alone; the portrait one below adds "/0" and shows its missionBack_LL
        // panel.
        assertTrue(loaded(wide.findViewById(R.id.dialog_web_webView)).endsWith("/webview/mission_result/" + landscape));
        wide.onBackPressed();

        PortraitReplayVideoActivity tall = open(main, portrait, PortraitReplayVideoActivity.class);
        tall.findViewById(R.id.missionOpen_IB).performClick();
        assertEquals(View.VISIBLE, tall.findViewById(R.id.missionBack_LL).getVisibility());
        assertTrue(loaded(tall.findViewById(R.id.dialog_web_webView)).endsWith("/webview/mission_result/" + portrait + "/0"));
    }
}
