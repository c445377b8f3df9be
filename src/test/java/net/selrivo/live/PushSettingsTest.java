/*
 * Checks the push settings screen against the settings string the server stores. As the assertions
 * show, that string is four Y/N letters (event, favourite BJ, fan, time window), a space, then the
 * window as HHmmss-HHmmss. Each tap waits until the server holds the expected string, so the
 * changes are checked one after another. A restart via destroy then reads them back on screen.
 */
package net.selrivo.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.core.AppController;

public class PushSettingsTest extends AppRun {

    /**
     * Key of the member that loggedIn creates; tap compares against this member's settings on the
     * server.
     */
    int user;

    /** Starts the program as a member who logged in before, and opens the push settings. */
    AlarmActivity alarms() {
        SettingActivity settings = settings(start());
        settings.findViewById(R.id.SettingActivity_alarm_LL).performClick();
        return next(settings, AlarmActivity.class);
    }

    /**
     * Stores USER_KEY and AUTO_LOGIN so the next start logs this member in. commit writes
     * synchronously, so the values are in place before alarms() starts the app.
     */
    void loggedIn() {
        user = server.addUser("push" + System.nanoTime(), "pass1234", "pusher");
        RuntimeEnvironment.getApplication().getSharedPreferences(AppController.TAG, 0).edit()
                .putInt("USER_KEY", user).putBoolean("AUTO_LOGIN", true).commit();
    }

    /** Event, favourite BJ, fan and time switches as shown, Y for on. */
    static String shown(AlarmActivity alarm) {
        StringBuilder out = new StringBuilder();
        for (int id : new int[] {R.id.AlarmActivity_eventNoti_IV, R.id.AlarmActivity_likeBJ_IV, R.id.AlarmActivity_fan_IV, R.id.AlarmActivity_timeAlarm_IV}) {
            // Each switch shows its state by the drawable it was created from: setting_btn_on
            // gives Y, anything else gives N.
            int res = shadowOf(((ImageView) alarm.findViewById(id)).getDrawable()).getCreatedFromResId();
            out.append(res == R.drawable.setting_btn_on ? 'Y' : 'N');
        }
        return out.toString();
    }

    void tap(AlarmActivity alarm, int row, String saved) {
        alarm.findViewById(row).performClick();
        waitFor("the server to store " + saved, () -> server.pushSettings(user).equals(saved));
    }

    static void pickTime(AlarmActivity alarm, int text, int hour, int minute) {
        alarm.findViewById(text).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static String time(AlarmActivity alarm, int text) {
        return ((TextView) alarm.findViewById(text)).getText().toString();
    }

    @Test
    public void savesTheSwitchesAndTimeWindowAndShowsThemOnTheNextStart() {
        loggedIn();
        AlarmActivity alarm = alarms();
        assertEquals("YYYN", shown(alarm));

        tap(alarm, R.id.AlarmActivity_likeBJ_LL, "YNYN 000000-235900");
        tap(alarm, R.id.AlarmActivity_fan_LL, "YNNN 000000-235900");
        // The master switch off stores all four as N and hides the detail rows. Switching it back
        // on stores YYYN, not the YNNN set before it was switched off.
        tap(alarm, R.id.AlarmActivity_totalAlarm_LL, "NNNN 000000-235900");
        assertEquals(View.GONE, alarm.findViewById(R.id.AlarmActivity_detail_LL).getVisibility());
        tap(alarm, R.id.AlarmActivity_totalAlarm_LL, "YYYN 000000-235900");
        tap(alarm, R.id.AlarmActivity_eventNoti_LL, "NYYN 000000-235900");
        tap(alarm, R.id.AlarmActivity_timeAlarm_LL, "NYYY 000000-235900");
        // A picked time is stored as HHmm00: 22:00 gives 220000 and 6:30 gives 063000. The end may
        // be earlier than the start, so a window can cross midnight.
        pickTime(alarm, R.id.AlarmActivity_timeAlarm_detail_startTime_TV, 22, 0);
        waitFor("the start time stored", () -> server.pushSettings(user).equals("NYYY 220000-235900"));
        pickTime(alarm, R.id.AlarmActivity_timeAlarm_detail_finishTime_TV, 6, 30);
        waitFor("the end time stored", () -> server.pushSettings(user).equals("NYYY 220000-063000"));
        alarm.findViewById(R.id.AlarmActivity_close_IB).performClick();

        AppController.destroy();
        alarm = alarms();
        assertEquals("NYYY", shown(alarm));
        assertEquals(View.VISIBLE, alarm.findViewById(R.id.AlarmActivity_timeAlarm_detail_LL).getVisibility());
        // The screen shows times as two-digit hours and minutes joined by " : ".
        assertEquals("22 : 00", time(alarm, R.id.AlarmActivity_timeAlarm_detail_startTime_TV));
        assertEquals("06 : 30", time(alarm, R.id.AlarmActivity_timeAlarm_detail_finishTime_TV));
    }

    @Test
    public void refusesAStartTimeEqualToTheEndTime() {
        loggedIn();
        AlarmActivity alarm = alarms();
        tap(alarm, R.id.AlarmActivity_timeAlarm_LL, "YYYY 000000-235900");
        // A start of 23:59 equals the end 235900, so it is refused with an error toast and the
        // start stays 00 : 00. An end of 00:00, equal to the start, is refused the same way.
        pickTime(alarm, R.id.AlarmActivity_timeAlarm_detail_startTime_TV, 23, 59);
        assertEquals(alarm.getString(R.string.alarm_error), ShadowToast.getTextOfLatestToast());
        assertEquals("00 : 00", time(alarm, R.id.AlarmActivity_timeAlarm_detail_startTime_TV));
        pickTime(alarm, R.id.AlarmActivity_timeAlarm_detail_finishTime_TV, 0, 0);
        assertEquals("23 : 59", time(alarm, R.id.AlarmActivity_timeAlarm_detail_finishTime_TV));
        // The refused picks change neither the member data in memory nor, as the next tap shows,
        // the window stored on the server.
        assertEquals("000000", AppController.getInstance().getUserData().push_time_start);
        assertEquals("235900", AppController.getInstance().getUserData().push_time_finish);
        tap(alarm, R.id.AlarmActivity_fan_LL, "YYNY 000000-235900");
    }

    @Test
    public void asksALoggedOutUserToLogIn() {
        // With no stored member, the alarm row shows only a login toast and opens nothing.
        SettingActivity settings = settings(start());
        settings.findViewById(R.id.SettingActivity_alarm_LL).performClick();
        assertEquals(settings.getString(R.string.error_login_state), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(settings).getNextStartedActivity());
    }
}
