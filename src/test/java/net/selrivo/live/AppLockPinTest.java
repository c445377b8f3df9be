/*
 * Walks the app lock through its whole life in one test. The lock is turned on from Settings with
 * a four-digit PIN typed twice, and a mismatched confirmation resets to the first prompt. The next
 * cold start asks for the saved PIN through AppLockActivity, and a tap on the Settings row turns
 * the lock off again. Screens are driven by clicks, and finished activities' results are handed
 * back by hand through AppRun.
 */
package net.selrivo.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import app.core.AppController;

public class AppLockPinTest extends AppRun {

    /**
     * Keypad buttons indexed by digit, so KEYS[3] is the 3 key.
     */
    static final int[] KEYS = {R.id.PasswordActivity_0_IB, R.id.PasswordActivity_1_IB, R.id.PasswordActivity_2_IB,
            R.id.PasswordActivity_3_IB, R.id.PasswordActivity_4_IB, R.id.PasswordActivity_5_IB, R.id.PasswordActivity_6_IB,
            R.id.PasswordActivity_7_IB, R.id.PasswordActivity_8_IB, R.id.PasswordActivity_9_IB};

    static void type(Activity keypad, String digits) {
        for (char digit : digits.toCharArray()) {
            // digit - '0' turns '7' into index 7. A non-digit character would fall outside the
            // array.
            keypad.findViewById(KEYS[digit - '0']).performClick();
        }
    }

    static int lockSwitch(SettingActivity settings) {
        // The switch state is read from the drawable resource the ImageView was created from,
        // setting_btn_on or setting_btn_off.
        return shadowOf(((ImageView) settings.findViewById(R.id.SettingActivity_password_IV)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void setsThePinWhichTheNextStartAsksForAndClearsIt() {
        SettingActivity settings = settings(start());
        assertEquals(R.drawable.setting_btn_off, lockSwitch(settings));
        settings.findViewById(R.id.SettingActivity_password_LL).performClick();
        PasswordActivity password = next(settings, PasswordActivity.class);
        TextView title = password.findViewById(R.id.PasswordActivity_title_TV);

        type(password, "2580");
        assertEquals(password.getString(R.string.PasswordActivity_repassword_input), title.getText().toString());
        // A confirmation that differs from the first entry shows a toast and returns to the first
        // prompt, so the next two entries start a new round.
        type(password, "2581");
        assertEquals(password.getString(R.string.PasswordActivity_password_error_difference), ShadowToast.getTextOfLatestToast());
        assertEquals(password.getString(R.string.PasswordActivity_password_input), title.getText().toString());
        type(password, "2580");
        // After only the first entry of the new round, the screen stays open. It finishes once the
        // confirmation matches.
        assertFalse(password.isFinishing());
        type(password, "2580");
        assertTrue(password.isFinishing());
        returnResult(settings, password);
        assertEquals(R.drawable.setting_btn_on, lockSwitch(settings));

        // Clears the app's in-memory state so the launcher runs as a cold start. The saved PIN
        // reaches AppLockActivity as the APP_LOCK extra.
        AppController.destroy();
        PermissionActivity launcher = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        AppLockActivity lock = next(launcher, AppLockActivity.class);
        assertEquals("2580", lock.getIntent().getStringExtra("APP_LOCK"));
        type(lock, "2580");
        returnResult(launcher, lock);
        settings = settings(next(launcher, MainActivity.class));
        assertEquals(R.drawable.setting_btn_on, lockSwitch(settings));
        // The switch shows off right after the tap.
        settings.findViewById(R.id.SettingActivity_password_LL).performClick();
        assertEquals(R.drawable.setting_btn_off, lockSwitch(settings));

        // One more cold start. start() waits for MainActivity straight from the launcher, so it
        // would time out if the lock still showed.
        AppController.destroy();
        start();
    }
}
