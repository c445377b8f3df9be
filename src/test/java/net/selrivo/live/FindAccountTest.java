/*
 * Drives the login screen's find-id and find-password flows end to end against the test server.
 * Each test ties users to an identity-check token with server.identify, starts the app, and walks
 * from the main screen through the login screen into the find screen. openFind opens the find
 * screen and hands the login screen back through a one-slot array. findIds adds the identity
 * check, row waits for a found id's list row, and logsInAgain delivers the find screen's result to
 * the login screen, logs in and checks the drawer's nickname. The helpers must run in that order,
 * because each one reads the screen the one before it opened.
 */
package net.selrivo.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.core.AppController;

public class FindAccountTest extends AppRun {

    /**
     * PASSWORD is the one LoginTest uses; NEW_PASSWORD is what the reset tests set and then log in
     * with.
     */
    static final String PASSWORD = LoginTest.PASSWORD, NEW_PASSWORD = "Vn5$kT9w!";

    /** From the start: the login screen's find-id or find-password link. */
    static New_LoginFindInfoActivity openFind(MainActivity main, New_LoginSignupActivity[] login, int link) {
        AppController.getInstance().goLogin(main, 1002);
        // The login screen goes back to the caller through login[0] because the method's result is
        // the find screen, and logsInAgain needs both later.
        login[0] = next(main, New_LoginSignupActivity.class);
        login[0].findViewById(link).performClick();
        return next(login[0], New_LoginFindInfoActivity.class);
    }

    /** The find-id tab after the identity check of the phone whose check answers with token. */
    static New_LoginFindInfoActivity findIds(MainActivity main, New_LoginSignupActivity[] login, String token) {
        New_LoginFindInfoActivity find = openFind(main, login, R.id.findID_TV);
        find.findViewById(R.id.auth_LL).performClick();
        // The token must be the one server.identify linked to the wanted users, since the found-id
        // list holds every user sharing it.
        identityCheck(find, token);
        return find;
    }

    /** The row of the found-id list that shows this id. */
    static View row(Activity find, String id) {
        RecyclerView list = find.findViewById(R.id.id_RV);
        View[] found = new View[1];
        // Only rows the RecyclerView has laid out as children are searched, and a row counts only
        // when its text equals the id exactly; the scan repeats until one matches.
        waitFor("the row of " + id, () -> {
            for (int i = 0; i < list.getChildCount(); i++)
                if (id.equals(((TextView) list.getChildAt(i).findViewById(R.id.row_find_id_TV)).getText().toString()))
                    found[0] = list.getChildAt(i);
            return found[0] != null;
        });
        return found[0];
    }

    /** Back on the login screen with the id filled in, the password logs in. */
    static void logsInAgain(MainActivity main, New_LoginSignupActivity login, Activity find, String id, String password, String nick) {
        waitFor("the find screen to close", find::isFinishing);
        // The find screen has to finish first; its result is passed to the login screen before the
        // id field is read, so the assertion sees what that result filled in.
        returnResult(login, find);
        assertEquals(id, ((EditText) login.findViewById(R.id.login_id_ET)).getText().toString());
        ((EditText) login.findViewById(R.id.login_pw_ET)).setText(password);
        login.findViewById(R.id.login_TV).performClick();
        waitFor("the login screen to close", login::isFinishing);
        returnResult(main, login);
        TextView nickText = main.findViewById(R.id.sideMenu_header_nick_TV);
        // The nickname in the drawer is the test's proof that the login went through.
        waitFor("the drawer to show the user", () -> nick.equals(nickText.getText().toString()));
    }

    @Test
    public void findsTheIdsOfThePhoneAndLogsInWithOne() {
        String token = unique("ci-f"), id = unique("fi"), other = unique("fo"), nick = unique("Fi");
        server.identify(server.addUser(id, PASSWORD, nick), token);
        // Both users share one token, so a single identity check should list both ids.
        server.identify(server.addUser(other, PASSWORD, unique("Fo")), token);
        MainActivity main = start();
        New_LoginSignupActivity[] login = new New_LoginSignupActivity[1];
        New_LoginFindInfoActivity find = findIds(main, login, token);
        // Waiting for the other id's row too asserts that every id of the phone is listed, not
        // just the one used.
        row(find, other);
        row(find, id).findViewById(R.id.row_find_id_login_TV).performClick();
        logsInAgain(main, login[0], find, id, PASSWORD, nick);
    }

    @Test
    public void resetsThePasswordAfterTheIdentityCheck() {
        String token = unique("ci-r"), id = unique("rp"), nick = unique("Rp");
        server.identify(server.addUser(id, PASSWORD, nick), token);
        MainActivity main = start();
        New_LoginSignupActivity[] login = new New_LoginSignupActivity[1];
        New_LoginFindInfoActivity find = openFind(main, login, R.id.findPW_TV);
        ((EditText) find.findViewById(R.id.id_ET)).setText(id);
        find.findViewById(R.id.id_check_IB).performClick();
        // A passed id check hides the check button, and that is what the test waits on before
        // starting the identity check.
        waitFor("the id check", () -> find.findViewById(R.id.id_check_IB).getVisibility() == View.GONE);
        find.findViewById(R.id.auth_TV).performClick();
        identityCheck(find, token);
        // The change form's pw_ET is not in the screen before the check passes, so the test waits
        // for the view to exist rather than for a visibility.
        waitFor("the password change", () -> find.findViewById(R.id.pw_ET) != null);
        // The form names the id whose password is being reset.
        assertEquals(id, ((TextView) find.findViewById(R.id.id_TV)).getText().toString());
        ((EditText) find.findViewById(R.id.pw_ET)).setText(NEW_PASSWORD);
        ((EditText) find.findViewById(R.id.re_pw_ET)).setText(NEW_PASSWORD);
        find.findViewById(R.id.ok_TV).performClick();
        logsInAgain(main, login[0], find, id, NEW_PASSWORD, nick);
    }

    @Test
    public void anIdNotOnThePhoneGetsNoPasswordChangeAfterAnEarlierOne() {
        String token = unique("ci-w"), id = unique("wa"), other = unique("wb");
        server.identify(server.addUser(id, PASSWORD, unique("Wa")), token);
        // other is never identified with the token, so the later check cannot link it to this
        // phone.
        server.addUser(other, PASSWORD, unique("Wb"));
        MainActivity main = start();
        New_LoginSignupActivity[] login = new New_LoginSignupActivity[1];
        New_LoginFindInfoActivity find = findIds(main, login, token);
        row(find, id).findViewById(R.id.row_find_id_password_TV).performClick();
        waitFor("the password change", () -> find.findViewById(R.id.pw_ET) != null);
        // Having reached the change form for id, the test goes back to the find-password entry and
        // tries a second id.
        find.findViewById(R.id.find_pw_TV).performClick();
        ((EditText) find.findViewById(R.id.id_ET)).setText(other);
        find.findViewById(R.id.id_check_IB).performClick();
        waitFor("the id check", () -> find.findViewById(R.id.id_check_IB).getVisibility() == View.GONE);
        find.findViewById(R.id.auth_TV).performClick();
        identityCheck(find, token);
        // Instead of a change form, the screen offers sign-up, and no password field appears for
        // the unlinked id.
        waitFor("the offer to sign up", () -> find.findViewById(R.id.signupBack_LL).getVisibility() == View.VISIBLE);
        assertNull(find.findViewById(R.id.pw_ET));
    }

    @Test
    public void anUnknownIdShowsTheErrorRowAndKeepsTheIdentityCheckOff() {
        MainActivity main = start();
        New_LoginSignupActivity[] login = new New_LoginSignupActivity[1];
        New_LoginFindInfoActivity find = openFind(main, login, R.id.findPW_TV);
        ((EditText) find.findViewById(R.id.id_ET)).setText(unique("no"));
        find.findViewById(R.id.id_check_IB).performClick();
        // An unknown id shows the error row rather than hiding the check button.
        waitFor("the error row", () -> find.findViewById(R.id.signup_id_check_LL).getVisibility() == View.VISIBLE);
        find.findViewById(R.id.auth_TV).performClick();
        // Tapping the identity check after a failed id check starts no activity.
        assertNull(shadowOf(find).getNextStartedActivity());
    }

    @Test
    public void aFoundIdsNewPasswordMustKeepTheRulesAndBeRepeated() {
        String token = unique("ci-n"), id = unique("np");
        server.identify(server.addUser(id, PASSWORD, unique("Np")), token);
        MainActivity main = start();
        New_LoginSignupActivity[] login = new New_LoginSignupActivity[1];
        New_LoginFindInfoActivity find = findIds(main, login, token);
        row(find, id).findViewById(R.id.row_find_id_password_TV).performClick();
        waitFor("the password change", () -> find.findViewById(R.id.pw_ET) != null);
        EditText pw = find.findViewById(R.id.pw_ET), again = find.findViewById(R.id.re_pw_ET);
        pw.setText("Tr8#abc9!");
        again.setText("Tr8#abc9!");
        // Both fields hold the same value here, so the toast that follows comes from the check on
        // the password itself, not from the repeat.
        assertEquals(find.getString(R.string.signup_pw_not_match), ShadowToast.getTextOfLatestToast());
        pw.setText(NEW_PASSWORD);
        again.setText(NEW_PASSWORD + "x");
        // A valid password with a repeat that differs by one trailing character shows the mismatch
        // text under the repeat field.
        assertEquals(find.getString(R.string.signup_pwCheck_error), ((TextView) find.findViewById(R.id.signup_pw_check_TV)).getText().toString());
        find.findViewById(R.id.ok_TV).performClick();
        long end = System.currentTimeMillis() + 1000;
        // The screen gives no signal when it refuses, so the test waits one second to give the
        // click time to act.
        waitFor("a moment", () -> System.currentTimeMillis() > end);
        // The find screen stays open after the refused change.
        assertFalse(find.isFinishing());
    }
}
