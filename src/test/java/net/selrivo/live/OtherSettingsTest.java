/*
 * Exercises settings that must survive a restart or that act on the whole app: the network alarm,
 * the player scale, the sleep timer, the language and the update row. A restart is simulated by
 * AppController.destroy() and then a fresh start, so checks made after it read state the app
 * restored, not state left in memory. The timer tests advance the main looper's clock with idle,
 * so minutes pass without real waiting.
 */
package net.selrivo.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import app.core.AppController;

public class OtherSettingsTest extends AppRun {

    /**
     * Opens the timer dialog and clicks the radio button with the given id. The dialog stays open
     * so the caller can read its label or press start.
     */
    static Dialog timerDialog(SettingActivity settings, int choice) {
        settings.findViewById(R.id.Setting_timer_LL).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(choice).performClick();
        return dialog;
    }

    static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Searches the whole window's view tree, so the caller needs only the settings screen and a
     * view id.
     */
    static String text(SettingActivity settings, int id) {
        return text(settings.getWindow().getDecorView(), id);
    }

    /**
     * Runs every main-looper task due within the given minutes of simulated time; this is what
     * moves the countdown forward.
     */
    static void idle(int minutes) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
    }

    @Test
    public void networkAlarmAndScaleTypeHoldOnTheNextStart() {
        SettingActivity settings = settings(start());
        settings.findViewById(R.id.SettingActivity_netWorkAlarm_LL).performClick();
        settings.findViewById(R.id.Setting_scale_4_3_RB).performClick();
        assertTrue(AppController.isNetWorkAlarm);
        assertEquals(1, AppController.getInstance().getScaleType());

        AppController.destroy();
        // Clearing the static flag after destroy means the true value read on the next start must
        // come from stored settings, not from memory.
        AppController.isNetWorkAlarm = false;
        settings = settings(start());
        assertTrue(AppController.isNetWorkAlarm);
        assertEquals(1, AppController.getInstance().getScaleType());
        ImageView alarmSwitch = settings.findViewById(R.id.SettingActivity_netWorkAlarm_IV);
        // The switch image shows it is on by the drawable it was created from, not by any state
        // flag.
        assertEquals(R.drawable.setting_btn_on, shadowOf(alarmSwitch.getDrawable()).getCreatedFromResId());
        assertTrue(((RadioButton) settings.findViewById(R.id.Setting_scale_4_3_RB)).isChecked());
    }

    @Test
    public void sleepTimerRestartsOnANewTimeAndClosesTheAppWhenItRunsOut() {
        MainActivity main = start();
        SettingActivity settings = settings(main);
        Dialog dialog = timerDialog(settings, R.id.timer_time_1_RB);
        assertEquals(AppController.TIMER_TITLES[1], text(dialog.getWindow().getDecorView(), R.id.customDialog_time_TV));
        dialog.findViewById(R.id.timer_start_TV).performClick();
        assertFalse(dialog.isShowing());
        // Right after start the label reads 9:5x, so option 1 counts down from under ten minutes.
        waitFor("the countdown", () -> text(settings, R.id.Setting_timer_TV).startsWith("9:5"));

        // Picking option 2 restarts the countdown rather than adding to the old one. After 15
        // simulated minutes the label reads 4:xx or 5:xx and the app is still open; 5 more minutes
        // close it, so option 2 runs about 20 minutes.
        dialog = timerDialog(settings, R.id.timer_time_2_RB);
        dialog.findViewById(R.id.timer_start_TV).performClick();
        idle(15);
        assertFalse(main.isFinishing());
        assertTrue(text(settings, R.id.Setting_timer_TV).matches("[45]:\\d\\d"));
        idle(5);
        waitFor("the timer to run out", main::isFinishing);
        // When the timer runs out, both the settings screen and the home screen finish, and the
        // label falls back to the off title, TIMER_TITLES[0].
        assertTrue(settings.isFinishing());
        assertEquals(AppController.TIMER_TITLES[0], text(settings, R.id.Setting_timer_TV));
    }

    @Test
    public void sleepTimerOffStopsIt() {
        MainActivity main = start();
        SettingActivity settings = settings(main);
        timerDialog(settings, R.id.timer_time_1_RB).findViewById(R.id.timer_start_TV).performClick();
        waitFor("the countdown", () -> text(settings, R.id.Setting_timer_TV).startsWith("9:5"));
        // Option 0 turns the timer off. The test then idles 11 minutes, longer than the ten-minute
        // countdown started before, to show the app no longer closes.
        timerDialog(settings, R.id.timer_time_0_RB).findViewById(R.id.timer_start_TV).performClick();
        waitFor("the timer to stop", () -> text(settings, R.id.Setting_timer_TV).equals(AppController.TIMER_TITLES[0]));
        idle(11);
        assertFalse(main.isFinishing());
    }

    @Test
    public void languageChoiceClearsTheCookiesAndRestartsInTheNewLanguage() {
        MainActivity main = start();
        String site = AppController.getInstance().getMainURL();
        waitFor("the home page's cookie", () -> CookieManager.getInstance().getCookie(site) != null);
        // The home page's cookie value ends with "|" and the language code, en before the change.
        assertTrue(CookieManager.getInstance().getCookie(site).endsWith("|en"));
        // The row shows only in the development build (apiTypePosition 1); the launcher sets 0.
        AppController.apiTypePosition = 1;
        SettingActivity settings = settings(main);
        assertEquals("ENGLISH", text(settings, R.id.Setting_setLocal_TV));
        settings.findViewById(R.id.Setting_local_LL).performClick();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Picks the entry at index 2 of the language list; the checks after the restart show it
        // selects ja.
        choices.performItemClick(choices.getAdapter().getView(2, null, choices), 2, 2);

        // The choice clears the site's cookies, schedules an alarm that starts PermissionActivity,
        // kills the process and finishes both open screens. Each effect is read from a Robolectric
        // shadow.
        assertNull(CookieManager.getInstance().getCookie(site));
        AlarmManager alarms = (AlarmManager) settings.getSystemService(Context.ALARM_SERVICE);
        Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(PermissionActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(settings.isFinishing() && main.isFinishing());

        // After the simulated restart, the stored language is ja and the new cookie ends with |ja.
        AppController.destroy();
        start();
        assertEquals("ja", AppController.getInstance().getLanguage());
        waitFor("the home page's cookie", () -> CookieManager.getInstance().getCookie(site) != null);
        assertTrue(CookieManager.getInstance().getCookie(site).endsWith("|ja"));
    }

    @Test
    public void versionRowOffersTheUpdateTheServerNames() {
        SettingActivity settings = settings(start());
        // The current version label is R.string.current, one space, then AppController.VERSION.
        // The server's version comes from the app data loaded at start.
        assertEquals(settings.getString(R.string.current) + " " + AppController.VERSION, text(settings, R.id.Setting_versionInfo_TV));
        assertEquals(AppController.getInstance().getAppData().version, text(settings, R.id.Setting_serverVersionInfo_TV));
        assertEquals(settings.getString(R.string.versionUpdate), text(settings, R.id.Setting_update_TV));
        // The update button opens this package's store page in the store app, then finishes the
        // settings screen.
        settings.findViewById(R.id.Setting_update_TV).performClick();
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=net.selrivo.live", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
        assertTrue(settings.isFinishing());
    }
}
