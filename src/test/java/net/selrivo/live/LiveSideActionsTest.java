/*
 * Tests of the portrait room's side actions: like, favourite, share, report and profile pages,
 * leaving as "not interested", and moving to another room from a chat link. They also cover the
 * floating-window player and the login prompt a guest gets. Member tests enter through
 * `watchAsMember` with a new account; guest and window tests start the main screen and watch from
 * home without a member. `lastWithText` finds a dialog button by its text when a title holds the
 * same words.
 */
package net.selrivo.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ksyun.media.player.KSYTextureView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import app.core.AppController;
import app.live.view.LivePlayerView;
import app.live.view.PortraitLiveView;

public class LiveSideActionsTest extends AppRun {

    static Activity watchAsMember(String room) {
        // The nanosecond suffix keeps each test's account unique on the shared server.
        long n = System.nanoTime();
        return watch(memberAtHome(server.addUser("me" + n, "pw", "Me" + n)), room, PortraitLiveActivity.class);
    }

    @Test
    public void likesAndFavouritesTheBroadcaster() {
        Activity live = watchAsMember(liveRoom(2));
        View like = live.findViewById(R.id.like_IB), favourite = live.findViewById(R.id.favorite_IB);
        like.performClick();
        // A successful like hides its button, and the confirming toast text is checked.
        waitFor("the like to be shown", () -> like.getVisibility() == View.GONE);
        assertEquals("You liked this broadcast.", ShadowToast.getTextOfLatestToast());
        favourite.performClick();
        waitFor("the favourite to be shown", () -> favourite.getVisibility() == View.GONE);
    }

    @Test
    public void sharesTheRoom() {
        String room = liveRoom(2);
        Activity live = watchAsMember(room);
        live.findViewById(R.id.player_share_IB).performClick();
        waitFor("the share sheet", () -> shadowOf(live).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(live).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share sheet wraps a send intent, and the intent's text must end with the room key.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(room));
    }

    @Test
    public void opensTheReportAndBroadcasterPages() {
        String room = liveRoom(2);
        Activity live = watchAsMember(room);
        WebView page = live.findViewById(R.id.webView);
        live.findViewById(R.id.report_more_LL).performClick();
        // The report page URL carries an empty `no`, report type 9 and the room key.
        waitFor("the report page", () -> String.valueOf(shadowOf(page).getLastLoadedUrl()).endsWith("/web/N?no=&sr_type=9&seq_key=" + room));
        live.findViewById(R.id.player_profile_IV).performClick();
        int bj = AppController.getInstance().getCurrentLiveData().bjKey;
        // The profile page is keyed by the broadcaster's number, read from the current live data.
        waitFor("the broadcaster's page", () -> String.valueOf(shadowOf(page).getLastLoadedUrl()).endsWith("/web/P?no=" + bj));
    }

    @Test
    public void notInterestedLeavesTheRoom() {
        String room = liveRoom(2);
        Activity live = watchAsMember(room);
        live.findViewById(R.id.not_interested_LL).performClick();
        waitFor("the room to close", live::isFinishing);
        // Leaving this way returns `RESULT_OK` to the caller, and the server drops the viewer.
        assertEquals(Activity.RESULT_OK, shadowOf(live).getResultCode());
        waitFor("the server to see the viewer leave", () -> server.viewers(room) == 0);
    }

    @Test
    public void movesToAnotherRoomFromAChatLink() {
        String first = liveRoom(2), second = liveRoom(2);
        Activity live = watchAsMember(first);
        PortraitLiveView view = find(live.getWindow().getDecorView(), PortraitLiveView.class);
        // The chat page's link is replayed as a navigation, switching rooms inside the same
        // activity.
        pageLink(view.chat_WV, "ppappcall://app?type=live&target=" + second);
        waitFor("the other room's stream", () -> find(live.getWindow().getDecorView(), KSYTextureView.class).getDataSource().endsWith("/" + second));
        waitFor("the other room's chat page", () -> String.valueOf(shadowOf(view.chat_WV).getLastLoadedUrl()).contains("/webview/chat/" + second + "/"));
        // The viewer counts show the server saw one leave and one join: 0 in the first room, 1 in
        // the second.
        waitFor("the move between the rooms", () -> server.viewers(first) == 0 && server.viewers(second) == 1);
        assertEquals(second, AppController.getInstance().getCurrentLiveData().key);
        assertTrue(!live.isFinishing());
        live.onBackPressed();
        waitFor("the screen to close", live::isFinishing);
        waitFor("the server to see the viewer leave", () -> server.viewers(second) == 0);
        // Two seconds of wall-clock time pass so that any late reopening of the room would have
        // started an activity by now.
        long settled = System.currentTimeMillis() + 2000;
        waitFor("the leave to settle", () -> System.currentTimeMillis() > settled);
        assertEquals("the room opened again", null, shadowOf(live).peekNextStartedActivity());
    }

    @Test
    public void playsInAWindowOnceAllowedAndReturns() {
        MainActivity main = start();
        homeLoaded(main);
        Activity live = watch(main, liveRoom(2), PortraitLiveActivity.class);
        LivePlayerView surface = find(live.getWindow().getDecorView(), LivePlayerView.class);
        View screenParent = (View) surface.getParent();
        live.findViewById(R.id.player_down_IB).performClick();
        // Before moving to the window, the player asks for the overlay permission through an
        // activity for result.
        waitFor("the overlay permission to be asked", () -> shadowOf(live).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult ask = shadowOf(live).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.intent.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        // Permission is granted first and then the result is delivered, so the app sees it allowed
        // when handling the result.
        shadowOf(live).receiveResult(ask.intent, Activity.RESULT_OK, null);
        waitFor("the player to move to the window", () -> surface.getParent() != screenParent && surface.getParent() != null);
        // In the window the player surface sits under `back_FL`, not its old screen parent.
        assertEquals(R.id.back_FL, ((View) surface.getParent()).getId());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(live);
        View window = surface.getRootView();
        // Two touch-up events go to the floating window's root while the activity is paused.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(live);
        // After resume the same surface object is back under its original parent and still
        // playing.
        waitFor("the player to come back", () -> surface.getParent() == screenParent);
        assertTrue(surface.isPlaying());
    }

    @Test
    public void aGuestIsAskedToLogInForMemberActions() {
        MainActivity main = start();
        homeLoaded(main);
        Activity live = watch(main, liveRoom(2), PortraitLiveActivity.class);
        // Each member-only control prompts a guest to log in.
        for (int id : new int[] {R.id.like_IB, R.id.favorite_IB, R.id.report_more_LL, R.id.not_interested_LL, R.id.send_MSG_BTN}) {
            live.findViewById(id).performClick();
            waitFor("the login question", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(live.getString(R.string.error_login_state) + "\n" + live.getString(R.string.error_login_state_1)));
            // Dismissing each prompt means the next wait sees a new dialog showing, not the old
            // one.
            ShadowDialog.getLatestDialog().dismiss();
        }
        live.findViewById(R.id.like_IB).performClick();
        waitFor("the login question", () -> ShadowDialog.getLatestDialog().isShowing());
        // The login button is picked by its text, and must open the login and sign-up screen.
        lastWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), live.getString(R.string.loginActivity_btn_login)).performClick();
        next(live, New_LoginSignupActivity.class);
    }

    /** The last TextView under a view showing the text (a dialog's button comes after its title). */
    static View lastWithText(View view, String text) {
        // The view itself counts as a match when it is a TextView with exactly this text.
        View found = view instanceof TextView && text.equals(((TextView) view).getText().toString()) ? view : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = lastWithText(((ViewGroup) view).getChildAt(i), text);
                // Later matches overwrite earlier ones, so the last in depth-first order wins; the
                // result is null when nothing matches.
                if (child != null) found = child;
            }
        }
        return found;
    }
}
