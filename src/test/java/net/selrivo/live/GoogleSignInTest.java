/*
 * Tests logging in and signing up with a Google account on both the domestic and the global login
 * screens. signInWithGoogle queues the account GoogleSignIn hands out next, taps the screen's
 * Google button and answers the started sign-in request with RESULT_OK. loggedIn then waits for
 * the login screen to finish with RESULT_OK, passes its result to the main screen and waits for
 * the drawer to show the nickname. Known accounts log in directly; unverified ones go through the
 * identity check, and new ones go through the nickname step or the global form first.
 */
package net.selrivo.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import app.core.AppController;

public class GoogleSignInTest extends AppRun {

    /** Taps the screen's Google button; Google's sign-in screen answers request 1038 with the account. */
    static void signInWithGoogle(Activity screen, String googleId, String name) {
        GoogleSignIn.setNextAccount(new GoogleSignInAccount(googleId, name, googleId + "@mail.example", null));
        while (shadowOf(screen).getNextStartedActivityForResult() != null) {
            // drops the starts this test already handled: Robolectric keeps them all
        }
        screen.findViewById(R.id.outLoginSignup_google_IV).performClick();
        // After the drain above, the next recorded start is the one this click made.
        ShadowActivity.IntentForResult signIn = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(1038, signIn.requestCode);
        // The result carries an empty Intent; the account itself is the one queued through
        // setNextAccount.
        shadowOf(screen).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
    }

    static void loggedIn(MainActivity main, Activity screen, String nick) {
        waitFor("the login screen to close", screen::isFinishing);
        // The login screen must end with RESULT_OK before its result goes to the main screen.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        returnResult(main, screen);
        TextView nickText = main.findViewById(R.id.sideMenu_header_nick_TV);
        waitFor("the drawer to show the user", () -> nick.equals(nickText.getText().toString()));
    }

    @Test
    public void aKnownGoogleAccountLogsIn() {
        String googleId = unique("g"), nick = unique("Go");
        // addSocialUser registers the Google id with the server under join type "G".
        server.addSocialUser(googleId, "G", nick);
        MainActivity main = start();
        AppController.getInstance().goLogin(main, 1002);
        New_LoginSignupActivity login = next(main, New_LoginSignupActivity.class);
        signInWithGoogle(login, googleId, "Known");
        loggedIn(main, login, nick);
    }

    @Test
    public void aGoogleAccountThatNeedsTheIdentityCheckLogsInAfterIt() {
        String googleId = unique("g"), nick = unique("Gv");
        int user = server.addSocialUser(googleId, "G", nick);
        server.setUnverified(user);
        MainActivity main = start();
        AppController.getInstance().goLogin(main, 1002);
        New_LoginSignupActivity login = next(main, New_LoginSignupActivity.class);
        signInWithGoogle(login, googleId, "Unchecked");
        // An unverified account does not log in straight away; the test waits for the screen's
        // pendingOutLogin flag instead.
        waitFor("the identity check", () -> login.pendingOutLogin);
        // The identity data the check will report is set on the server before identityCheck runs.
        server.identity(user, true, "19900101", true);
        identityCheck(login, unique("ci-v"));
        loggedIn(main, login, nick);
    }

    @Test
    public void aNewGoogleAccountSignsUpAtTheNicknameStep() {
        String googleId = unique("g"), nick = unique("Gn");
        MainActivity main = start();
        AppController.getInstance().goLogin(main, 1002);
        New_LoginSignupActivity login = next(main, New_LoginSignupActivity.class);
        signInWithGoogle(login, googleId, "New");
        // An id the server does not know leads to the nickname step.
        waitFor("the nickname step", () -> login.findViewById(R.id.nick_LL).getVisibility() == View.VISIBLE);
        ((EditText) login.findViewById(R.id.nickName_ET)).setText(nick);
        login.findViewById(R.id.signup_auth_LL).performClick();
        identityCheck(login, unique("ci-g"));
        ((CheckBox) login.findViewById(R.id.all_agree_CB)).setChecked(true);
        login.findViewById(R.id.signup_TV).performClick();
        loggedIn(main, login, nick);
        // The stored join type is the same "G" the other tests pass to addSocialUser.
        assertEquals("G", AppController.getInstance().getUserData().joinType);
    }

    @Test
    public void aNewGoogleAccountSignsUpOnTheGlobalScreenAndThenLogsIn() {
        String googleId = unique("g"), nick = unique("Gg");
        // This class has no Before or After methods, so the global setting is set here and reset
        // in finally.
        server.setting("is_membership_global", "Y");
        try {
            MainActivity main = start();
            New_GlobalLoginSignupActivity login = GlobalSignupTest.openLogin(main);
            signInWithGoogle(login, googleId, "New");
            waitFor("the form", () -> login.findViewById(R.id.userData_LL).getVisibility() == View.VISIBLE);
            // The form arrives with the Google id already in the id field.
            assertEquals(googleId, ((EditText) login.findViewById(R.id.global_signup_id_ET)).getText().toString());
            ((EditText) login.findViewById(R.id.global_signup_nick_ET)).setText(nick);
            ((CheckBox) login.findViewById(R.id.global_signup_use_agree_CB)).setChecked(true);
            login.findViewById(R.id.global_signup_TV).performClick();
            loggedIn(main, login, nick);
            assertEquals("G", AppController.getInstance().getUserData().joinType);
            New_GlobalLoginSignupActivity again = GlobalSignupTest.openLogin(main);
            signInWithGoogle(again, googleId, "New");
            // The second sign-in with the same account now logs in without the form.
            loggedIn(main, again, nick);
        } finally {
            server.setting("is_membership_global", "N");
        }
    }
}
