/*
 * Tests the sign-up path the app takes when the server's is_membership_global setting is Y. A
 * phone number gets an SMS code from the test server, the code unlocks the user-data form, and the
 * filled form creates and logs in the member. The Before and After methods set the setting to Y
 * before each test and back to N after it, so later tests see the domestic setting again.
 * openLogin waits for the country spinner to fill, openPhoneStep opens the phone step, requestCode
 * asks for the code and waits for the sent toast, and enterCode submits a code; the tests call
 * them in that order.
 */
package net.selrivo.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.config.ApiConfig;
import app.core.AppController;

public class GlobalSignupTest extends AppRun {

    @Before
    public void globalMembership() {
        server.setting("is_membership_global", "Y");
    }

    @After
    public void domesticMembership() {
        server.setting("is_membership_global", "N");
    }

    /** The login screen the app opens when the server says the membership is global, once its countries are in. */
    static New_GlobalLoginSignupActivity openLogin(MainActivity main) {
        AppController.getInstance().goLogin(main, 1002);
        New_GlobalLoginSignupActivity screen = next(main, New_GlobalLoginSignupActivity.class);
        Spinner countries = screen.findViewById(R.id.global_signup_country_SP);
        // The spinner's adapter can be null or empty until the countries arrive, so both are
        // checked.
        waitFor("the country list", () -> countries.getAdapter() != null && countries.getAdapter().getCount() > 0);
        return screen;
    }

    /** From the start, the global login screen at its phone step. */
    static New_GlobalLoginSignupActivity openPhoneStep(MainActivity main) {
        New_GlobalLoginSignupActivity screen = openLogin(main);
        screen.findViewById(R.id.login_signup_TV).performClick();
        // A visible auth_LL is the phone step.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.auth_LL).getVisibility());
        return screen;
    }

    /**
     * Picks the spinner's second entry, types the phone and taps send, then waits for the app's
     * "The code was sent." toast.
     */
    static void requestCode(Activity screen, String phone) {
        ((Spinner) screen.findViewById(R.id.global_signup_country_SP)).setSelection(1);
        ((EditText) screen.findViewById(R.id.global_signup_phone_ET)).setText(phone);
        screen.findViewById(R.id.global_signup_auth_TV).performClick();
        waitFor("the SMS code to be sent", () -> "The code was sent.".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Submits without waiting, leaving each caller to wait for the outcome it expects.
     */
    static void enterCode(Activity screen, String code) {
        ((EditText) screen.findViewById(R.id.global_signup_auth_ET)).setText(code);
        screen.findViewById(R.id.next_TV).performClick();
    }

    @Test
    public void signsUpWithAPhoneCodeAndTheForm() {
        String phone = unique("010"), id = unique("gs"), nick = unique("Gs");
        MainActivity main = start();
        New_GlobalLoginSignupActivity screen = openPhoneStep(main);
        requestCode(screen, phone);
        // lastSmsCode reads back the code the server sent to this number.
        enterCode(screen, server.lastSmsCode(phone));
        waitFor("the form", () -> screen.findViewById(R.id.userData_LL).getVisibility() == View.VISIBLE);
        ((EditText) screen.findViewById(R.id.global_signup_id_ET)).setText(id);
        ((EditText) screen.findViewById(R.id.global_signup_pw_ET)).setText(LoginTest.PASSWORD);
        ((EditText) screen.findViewById(R.id.global_signup_re_pw_ET)).setText(LoginTest.PASSWORD);
        ((EditText) screen.findViewById(R.id.global_signup_nick_ET)).setText(nick);
        ((RadioButton) screen.findViewById(R.id.global_signup_male_RB)).setChecked(true);
        screen.findViewById(R.id.global_signup_birth_TV).performClick();
        DatePickerDialog birth = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, so 4 is May; the date 2000-05-06 comes back as "20000506" in
        // the user data below.
        birth.updateDate(2000, 4, 6);
        birth.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((CheckBox) screen.findViewById(R.id.global_signup_use_agree_CB)).setChecked(true);
        screen.findViewById(R.id.global_signup_TV).performClick();
        waitFor("the sign-up screen to close", screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        returnResult(main, screen);
        TextView nickText = main.findViewById(R.id.sideMenu_header_nick_TV);
        waitFor("the drawer to show the new user", () -> nick.equals(nickText.getText().toString()));
        assertEquals("20000506", AppController.getInstance().getUserData().birth);
        // The male radio button is stored as "M".
        assertEquals("M", AppController.getInstance().getUserData().gender);
        assertEquals(phone, AppController.getInstance().getUserData().phoneNumber);
    }

    @Test
    public void aWrongCodeOrAFailedCheckDoesNotPassThePhoneStep() {
        String phone = unique("010");
        MainActivity main = start();
        New_GlobalLoginSignupActivity screen = openPhoneStep(main);
        requestCode(screen, phone);
        String code = server.lastSmsCode(phone);
        // The entered code always differs from the sent one: 000000, or 000001 when the sent code
        // happens to be 000000.
        enterCode(screen, code.equals("000000") ? "000001" : "000000");
        waitFor("the server's answer", () -> "The code is wrong.".equals(ShadowToast.getTextOfLatestToast()));
        String api = ApiConfig.API_URLS[0];
        // Port 1 on the local host has nothing listening, so the next check request fails instead
        // of reaching the server.
        ApiConfig.API_URLS[0] = "http://127.0.0.1:1";
        try {
            enterCode(screen, code);
            long end = System.currentTimeMillis() + 2000;
            // A failed request shows nothing the test can wait for, so it simply lets two seconds
            // pass.
            waitFor("the check request to fail", () -> System.currentTimeMillis() > end);
        } finally {
            // API_URLS is a static array, so the real address is put back in finally, even if the
            // wait throws.
            ApiConfig.API_URLS[0] = api;
        }
        // Neither the wrong code nor the failed request moves the screen past the phone step.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.auth_LL).getVisibility());
        assertTrue(screen.findViewById(R.id.userData_LL).getVisibility() != View.VISIBLE);
    }
}
