/*
 * Drives the login screens end to end: each test registers a member on the server, opens a login
 * tab from the main screen and fills it through logIn. loggedIn holds the checks for a successful
 * login, so it runs only after logIn has tapped the button. It reads back the preferences stored
 * under AppController.TAG, then hands the login screen's result to the main screen before checking
 * the drawer.
 */
package net.selrivo.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.core.AppController;

public class LoginTest extends AppRun {

    /**
     * One password serves every member these tests register, so the value given to server.addUser
     * and to logIn must match.
     */
    static final String PASSWORD = "Tr8#mQ2z!";

    /** Types the id and password on a login tab, ticks auto-login and save-id, and taps log in. */
    static void logIn(Activity login, String id, String password) {
        ((EditText) login.findViewById(R.id.login_id_ET)).setText(id);
        ((EditText) login.findViewById(R.id.login_pw_ET)).setText(password);
        ((CheckBox) login.findViewById(R.id.autoLogin_CB)).setChecked(true);
        ((CheckBox) login.findViewById(R.id.saveID_CB)).setChecked(true);
        login.findViewById(R.id.login_TV).performClick();
    }

    /** The login screen closes with OK, the choices are kept, and the drawer shows the user. */
    static void loggedIn(MainActivity main, Activity login, String id, String nick) {
        // Waits instead of asserting at once, because the result code only means something once
        // the screen is finishing.
        waitFor("the login screen to close", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        SharedPreferences prefs = login.getSharedPreferences(AppController.TAG, Activity.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("AUTO_LOGIN", false));
        assertEquals(id, prefs.getString("SAVE_ID", ""));
        // The stored key must equal the one the server gave this id, and the default 0 makes a
        // missing entry fail.
        assertEquals(server.userKey(id), prefs.getInt("USER_KEY", 0));
        // Delivers the finished login screen's result to the main screen before the drawer checks
        // below.
        returnResult(main, login);
        TextView nickText = main.findViewById(R.id.sideMenu_header_nick_TV);
        waitFor("the drawer to show the user", () -> nick.equals(nickText.getText().toString()));
        assertEquals(id, ((TextView) main.findViewById(R.id.sideMenu_header_id_TV)).getText().toString());
    }

    @Test
    public void logsInWithIdAndPassword() {
        String id = unique("lg"), nick = unique("Nk");
        server.addUser(id, PASSWORD, nick);
        MainActivity main = start();
        main.findViewById(R.id.sideMenu_header_logOut_login_TV).performClick();
        New_LoginSignupActivity login = next(main, New_LoginSignupActivity.class);
        logIn(login, id, PASSWORD);
        loggedIn(main, login, id, nick);
        // Tearing the controller down and starting again acts as a fresh launch, so only the saved
        // auto-login choice can bring the nickname back.
        AppController.destroy();
        MainActivity again = start();
        TextView nickText = again.findViewById(R.id.sideMenu_header_nick_TV);
        waitFor("the next start to log the user in", () -> nick.equals(nickText.getText().toString()));
        // Opening login again shows that the save-id choice prefilled the id field.
        AppController.getInstance().goLogin(again, 1002);
        assertEquals(id, ((EditText) next(again, New_LoginSignupActivity.class).findViewById(R.id.login_id_ET)).getText().toString());
    }

    @Test
    public void logsInOnTheGlobalScreen() {
        String id = unique("gl"), nick = unique("Nk");
        server.addUser(id, PASSWORD, nick);
        // The flag sends login to the global screen, and the finally block resets it so later
        // tests on the same server see the default.
        server.setting("is_membership_global", "Y");
        try {
            MainActivity main = start();
            New_GlobalLoginSignupActivity login = GlobalSignupTest.openLogin(main);
            logIn(login, id, PASSWORD);
            loggedIn(main, login, id, nick);
        } finally {
            server.setting("is_membership_global", "N");
        }
    }

    @Test
    public void anIdOrPasswordShorterThanFourGivesTheScreensMessage() {
        MainActivity main = start();
        AppController.getInstance().goLogin(main, 1002);
        New_LoginSignupActivity login = next(main, New_LoginSignupActivity.class);
        // Three characters is one short of four, so the id check's toast appears; the next call
        // keeps a four-character id and shortens the password instead.
        logIn(login, "abc", PASSWORD);
        assertEquals(login.getString(R.string.customDialog_findPassWord_idCheck_login), ShadowToast.getTextOfLatestToast());
        logIn(login, "abcd", "abc");
        assertEquals(login.getString(R.string.loginActivity_input_passwordCount_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }
}
