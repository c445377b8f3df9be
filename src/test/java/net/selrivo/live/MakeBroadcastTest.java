/*
 * Tests the make-broadcast screen: the checks before it opens, the room options a broadcaster
 * sets, the title rules, and pause or back before its categories load. Each room test opens the
 * screen and sets options through its dialogs. Then submit and goLive start the portrait
 * broadcast, and room() reads back what the server stored so each option can be compared.
 * KSYStreamer.latest.settings exposes what the streamer was configured with.
 */
package net.selrivo.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ksyun.media.streamer.kit.KSYStreamer;

import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.core.AppController;
import app.live.view.MakeBroadcastDialog;

public class MakeBroadcastTest extends BroadcastRun {

    @Test
    public void makesAPasswordedAdultRoomWithMissions() throws Exception {
        MainActivity main = startAsBroadcaster(true);
        NewMakeBroadcastActivity make = openMakeScreen(main);
        // The title starts prefilled, and submit later replaces it with the test's own title.
        assertEquals("Bj's broadcast", make.titleEditText.getText().toString());
        make.findViewById(R.id.setting_password_LL).performClick();
        MakeBroadcastDialog password = (MakeBroadcastDialog) ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.makeBroadcast_password_ET)).setText("4321");
        password.findViewById(R.id.makeBroadcast_ok_TV).performClick();
        make.findViewById(R.id.setting_adult_LL).performClick();
        make.findViewById(R.id.setting_mission_LL).performClick();
        WebView missions = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_web_webView);
        assertTrue(shadowOf(missions).getLastLoadedUrl().endsWith("/webview/mission_setting/"));
        // The mission page reports its choice through an app link rather than a native control;
        // here two missions are applied.
        pageLink(missions, "ppappcall://app?type=apply_mission&mission_info_list_count=2");
        TextView missionButton = make.findViewById(R.id.setting_mission_TV);
        // Waits for the accent colour, which is the sign this test uses that the missions were
        // applied.
        waitFor("the mission button to light", () -> missionButton.getCurrentTextColor() == make.getColor(R.color.colorAccent));

        goLive(submit(main, make, "Quiz night", PortraitBroadcastActivity.class));
        // The frame rate and the three-value bitrate list are pinned exactly as the streamer
        // received them.
        assertEquals(24f, KSYStreamer.latest.settings.get("PreviewFps"));
        assertEquals(Arrays.asList(800, 1200, 400), KSYStreamer.latest.settings.get("VideoKBitrate"));
        JSONObject room = room();
        assertEquals("Quiz night", room.getString("title"));
        // The typed password is stored as entered, adult is 1 because the option was tapped once,
        // and fan is 0 because the type was never changed.
        assertEquals("4321", room.getString("password"));
        assertEquals(1, room.getInt("adult"));
        assertEquals(0, room.getInt("fan"));
    }

    @Test
    public void makesAFanRoomWithTicketSettings() throws Exception {
        MainActivity main = startAsBroadcaster(true);
        NewMakeBroadcastActivity make = openMakeScreen(main);
        make.findViewById(R.id.makeBroadcast_type_LL).performClick();
        make.findViewById(R.id.makeBroadcast_type_pan_TV).performClick();
        // The ticket dialog opens only after the fan type is chosen, so this waits until the
        // newest dialog holds the ticket fields before casting it.
        waitFor("the ticket settings", () -> ShadowDialog.getLatestDialog().findViewById(R.id.ticket_setting_count_ET) != null);
        MakeBroadcastDialog tickets = (MakeBroadcastDialog) ShadowDialog.getLatestDialog();
        ((EditText) tickets.findViewById(R.id.ticket_setting_count_ET)).setText("2");
        ((EditText) tickets.findViewById(R.id.ticket_setting_set_ET)).setText("5");
        ((Spinner) tickets.findViewById(R.id.limit_grade_SP)).setSelection(1);
        // Spinner position 1 is stored as grade 2 in the room, checked below together with the
        // count and set typed here.
        tickets.findViewById(R.id.makeBroadcast_ok_TV).performClick();
        TextView ticketButton = make.findViewById(R.id.setting_ticket_TV);
        waitFor("the ticket button", () -> ticketButton.getText().toString().endsWith("/Friend"));
        assertEquals(make.getString(R.string.fan_broadcast), ((TextView) make.findViewById(R.id.makeBroadcast_type_TV)).getText().toString());

        goLive(submit(main, make, "Fans only", PortraitBroadcastActivity.class));
        JSONObject room = room();
        assertEquals(1, room.getInt("fan"));
        assertEquals(2, room.getInt("grade"));
        assertEquals("2/5/2", room.getString("tickets"));
        // A viewer named Passerby joining this fan room is expected to get -2.
        assertEquals(-2, viewer("Passerby").join(room.getString("key")));
    }

    @Test
    public void theEntryChecksLoginIdentityAndAge() {
        MainActivity main = start();
        main.findViewById(R.id.sideMenu_MakeBroadCast_LL).performClick();
        // With nobody logged in, the menu entry shows the login-state error and starts the login
        // screen instead of the make screen.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_login_state), ShadowToast.getTextOfLatestToast());
        assertEquals(New_LoginSignupActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Each case restarts the controller, so the next start reads the identity record just set
        // for the saved user.
        AppController.destroy();
        server.identity(savedUser("Unchecked"), false, "", false);
        main = start();
        main.findViewById(R.id.sideMenu_MakeBroadCast_LL).performClick();
        Intent identity = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), identity.getComponent().getClassName());
        // An unchecked identity opens the web screen with sub key BROADCAST instead of the make
        // screen.
        assertEquals("BROADCAST", identity.getStringExtra("WEB_SUB_KEY"));

        AppController.destroy();
        // The birth date is ten years before the current year plus 0101, so the member is about
        // ten whenever the test runs, and the alert must start with the under-14 broadcast error.
        server.identity(savedUser("Child"), true, (Calendar.getInstance().get(Calendar.YEAR) - 10) + "0101", false);
        main = start();
        main.findViewById(R.id.sideMenu_MakeBroadCast_LL).performClick();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith(main.getString(R.string.error_age_14_broadcast)));
        // No web dialog may follow, so the age refusal ends the flow.
        assertFalse(ShadowDialog.getLatestDialog() instanceof app.live.view.WebDialog);
    }

    @Test
    public void theTitleTakes5To40CharactersAndOnlyAdultsMakeAdultRooms() throws Exception {
        MainActivity main = startAsBroadcaster(false);
        NewMakeBroadcastActivity make = openMakeScreen(main);
        // Exactly 40 characters; appending a 41st is refused and the text stays unchanged.
        String forty = "0123456789012345678901234567890123456789";
        make.titleEditText.setText(forty);
        make.titleEditText.append("!");
        assertEquals(forty, make.titleEditText.getText().toString());
        // Four characters is below the minimum of five, so starting shows the title error and the
        // screen stays open.
        make.titleEditText.setText("Hey!");
        make.findViewById(R.id.makeBroadcast_start_TV).performClick();
        assertEquals(make.getString(R.string.error_makeBroadcast_title), ShadowToast.getTextOfLatestToast());
        assertFalse(make.isFinishing());
        // This broadcaster was started with false, so tapping adult still leaves adult at 0 in the
        // stored room.
        make.findViewById(R.id.setting_adult_LL).performClick();

        // Five characters is the minimum and is accepted.
        goLive(submit(main, make, "Hey!!", PortraitBroadcastActivity.class));
        assertEquals("Hey!!", room().getString("title"));
        assertEquals(0, room().getInt("adult"));
    }

    @Test
    public void aPauseBeforeTheCategoriesArriveStillOpensTheCamera() {
        NewMakeBroadcastActivity make = makeScreenStarted(startAsBroadcaster(true));
        // Pause and resume both happen before the categories load, yet the camera must exist once
        // the settings view appears.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(make);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(make);
        waitFor("the make screen's settings", () -> make.broadcastMenuView != null);
        assertNotNull(make.camera);
    }

    @Test
    public void backBeforeTheCategoriesArriveClosesTheScreenAndOpensNoCamera() {
        NewMakeBroadcastActivity make = makeScreenStarted(startAsBroadcaster(true));
        make.onBackPressed();
        assertTrue(make.isFinishing());
        // Waits for the categories to land after the screen is already finishing, then drains the
        // main looper so any late callback has run before checking that no camera was made.
        waitFor("the category list", () -> !AppController.getInstance().getMAKE_ROOM().newCategoryDatas.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(make.camera);
    }
}
