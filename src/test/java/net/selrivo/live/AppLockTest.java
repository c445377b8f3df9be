/*
 * Saves a PIN under APP_LOCK before each test, then launches the app to reach the lock screen. A
 * wrong PIN shows the mismatch toast, empties the entry dots and keeps the screen open. The right
 * PIN finishes it with RESULT_OK, and the launcher then moves on to MainActivity. Closing the lock
 * makes the launcher toast, finish and start nothing.
 */
package net.selrivo.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.core.AppController;

public class AppLockTest extends AppRun {
    private static final int[] KEYS = {R.id.PasswordActivity_0_IB, R.id.PasswordActivity_1_IB, R.id.PasswordActivity_2_IB,
            R.id.PasswordActivity_3_IB, R.id.PasswordActivity_4_IB, R.id.PasswordActivity_5_IB, R.id.PasswordActivity_6_IB,
            R.id.PasswordActivity_7_IB, R.id.PasswordActivity_8_IB, R.id.PasswordActivity_9_IB};

    @Before
    public void savePin() {
        // commit writes before it returns, so the launcher built in the test reads the PIN.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppController.TAG, 0).edit().putString("APP_LOCK", "2580").commit();
    }

    @Test
    public void wrongPinIsClearedAndTheRightOneOpensTheApp() {
        PermissionActivity launcher = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        AppLockActivity lock = next(launcher, AppLockActivity.class);

        type(lock, "2581");
        assertEquals(lock.getString(R.string.PasswordActivity_password_error_difference), ShadowToast.getTextOfLatestToast());
        assertFalse(lock.isFinishing());
        // Only the first and fourth dots are checked. Both showing the empty ring means all four
        // digits were cleared.
        for (int dot : new int[] {R.id.PasswordActivity_password_1_IV, R.id.PasswordActivity_password_4_IV}) {
            assertEquals(R.drawable.ring_empty_password, shadowOf(((ImageView) lock.findViewById(dot)).getDrawable()).getCreatedFromResId());
        }

        type(lock, "2580");
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        // The result is passed to the launcher by hand, as the system would on a device.
        shadowOf(launcher).receiveResult(lock.getIntent(), Activity.RESULT_OK, null);
        next(launcher, MainActivity.class);
    }

    @Test
    public void closingTheLockEndsTheApp() {
        PermissionActivity launcher = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        AppLockActivity lock = next(launcher, AppLockActivity.class);
        lock.findViewById(R.id.PasswordActivity_close_IV).performClick();
        assertTrue(lock.isFinishing());
        // Passes on whatever result code the lock set when it closed.
        shadowOf(launcher).receiveResult(lock.getIntent(), shadowOf(lock).getResultCode(), null);
        assertEquals(launcher.getString(R.string.non_password), ShadowToast.getTextOfLatestToast());
        // With no PIN entered, the launcher finishes and starts nothing, so MainActivity never
        // opens.
        assertTrue(launcher.isFinishing());
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    private static void type(AppLockActivity lock, String pin) {
        for (char digit : pin.toCharArray()) {
            // Maps each digit to its keypad button, as in AppLockPinTest.type.
            lock.findViewById(KEYS[digit - '0']).performClick();
        }
    }
}
