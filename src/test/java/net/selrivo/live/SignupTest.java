/*
 * Walks the sign-up screen from the home drawer: a first step takes the id and the password twice,
 * a second takes the nickname, an optional recommender, an identity check and agreements. Each
 * refusal is checked by its toast, and the success case checks the result code, the new user on
 * the server and the drawer once returnResult has run.
 */
package net.selrivo.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SignupTest extends AppRun {

    /**
     * The login tests' password, which the sign-up rules accept, unlike the ones tried below.
     */
    static final String PASSWORD = LoginTest.PASSWORD;

    /** From the start, the drawer's sign-up opens the sign-up tab of the login screen. */
    static New_LoginSignupActivity openSignup(MainActivity main) {
        main.findViewById(R.id.sideMenu_header_logOut_signUp_TV).performClick();
        New_LoginSignupActivity signup = next(main, New_LoginSignupActivity.class);
        assertEquals(View.VISIBLE, signup.findViewById(R.id.signup_LL).getVisibility());
        return signup;
    }

    static void form(Activity signup, String id, String password, String again) {
        ((EditText) signup.findViewById(R.id.signup_id_ET)).setText(id);
        ((EditText) signup.findViewById(R.id.signup_pw_ET)).setText(password);
        ((EditText) signup.findViewById(R.id.signup_re_pw_ET)).setText(again);
        // The next button submits the first step with the three fields as filled.
        signup.findViewById(R.id.signup_next_TV).performClick();
    }

    static void toast(Activity screen, int message) {
        // The message text doubles as the wait's description.
        waitFor(screen.getString(message), () -> screen.getString(message).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void signsUpWithIdAndPassword() {
        String id = unique("su"), nick = unique("Su"), token = unique("ci-su");
        // The recommender is an existing member, registered here by id and typed into
        // recomNick_ET.
        String recommender = unique("rc");
        server.addUser(recommender, PASSWORD, unique("Rc"));
        MainActivity main = start();
        New_LoginSignupActivity signup = openSignup(main);
        form(signup, id, PASSWORD, PASSWORD);
        waitFor("the nickname step", () -> signup.findViewById(R.id.nick_LL).getVisibility() == View.VISIBLE);
        ((EditText) signup.findViewById(R.id.nickName_ET)).setText(nick);
        ((EditText) signup.findViewById(R.id.recomNick_ET)).setText(recommender);
        signup.findViewById(R.id.signup_auth_LL).performClick();
        // After the identity check the auth label shows new_login_signup_auth_end.
        identityCheck(signup, token);
        assertEquals(signup.getString(R.string.new_login_signup_auth_end), ((TextView) signup.findViewById(R.id.signup_auth_TV)).getText().toString());
        ((CheckBox) signup.findViewById(R.id.all_agree_CB)).setChecked(true);
        signup.findViewById(R.id.signup_TV).performClick();
        waitFor("the sign-up screen to close", signup::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signup).getResultCode());
        assertTrue(server.userKey(id) > 0);
        // Passing the sign-up result back to the home screen is what brings the new nickname into
        // the drawer.
        returnResult(main, signup);
        TextView nickText = main.findViewById(R.id.sideMenu_header_nick_TV);
        waitFor("the drawer to show the new user", () -> nick.equals(nickText.getText().toString()));
    }

    @Test
    public void aPasswordThatBreaksARuleOrIsNotRepeatedOrATakenIdShowsItsMessage() {
        String taken = unique("tk");
        server.addUser(taken, PASSWORD, unique("Tk"));
        MainActivity main = start();
        New_LoginSignupActivity signup = openSignup(main);
        String id = unique("pr");
        // Seven characters are refused with signup_pw_length.
        form(signup, id, "Tr8#mQ2", "Tr8#mQ2");
        toast(signup, R.string.signup_pw_length);
        // Ten characters ending in repeated z's, the same in both fields, are refused with
        // signup_pw_not_match.
        form(signup, id, "Tr8#mQ2zzz", "Tr8#mQ2zzz");
        toast(signup, R.string.signup_pw_not_match);
        // An empty second field gives signup_pw_empty.
        form(signup, id, PASSWORD, "");
        toast(signup, R.string.signup_pw_empty);
        form(signup, id, PASSWORD, PASSWORD + "x");
        // endsWith allows text before the message in this toast.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(signup.getString(R.string.signup_pwCheck_error)));
        form(signup, taken, PASSWORD, PASSWORD);
        toast(signup, R.string.signup_idCheck_error);
        // After every refusal the screen is still on the first step.
        assertEquals(View.VISIBLE, signup.findViewById(R.id.signup_LL).getVisibility());
    }

    @Test
    public void theNicknameStepRefusesAShortOrTakenNicknameNoIdentityCheckAndMissingAgreements() {
        String taken = unique("Tk");
        server.addUser(unique("tk"), PASSWORD, taken);
        MainActivity main = start();
        New_LoginSignupActivity signup = openSignup(main);
        form(signup, unique("ns"), PASSWORD, PASSWORD);
        waitFor("the nickname step", () -> signup.findViewById(R.id.nick_LL).getVisibility() == View.VISIBLE);
        EditText nickInput = signup.findViewById(R.id.nickName_ET);
        nickInput.setText("abc");
        // A three-letter nickname is refused with signup_nick_length.
        signup.findViewById(R.id.signup_TV).performClick();
        toast(signup, R.string.signup_nick_length);
        nickInput.setText(taken);
        signup.findViewById(R.id.signup_TV).performClick();
        // The taken nickname is refused first for the missing identity check, so that check comes
        // before the nickname's availability.
        toast(signup, R.string.new_login_signup_error_no_auth);
        signup.findViewById(R.id.signup_auth_LL).performClick();
        identityCheck(signup, unique("ci-ns"));
        ((CheckBox) signup.findViewById(R.id.use_agree_CB)).setChecked(true);
        ((CheckBox) signup.findViewById(R.id.private_agree_CB)).setChecked(true);
        signup.findViewById(R.id.signup_TV).performClick();
        // With only the use and private boxes ticked, the ugc agreement is still asked for.
        toast(signup, R.string.agree_error_ugc);
        ((CheckBox) signup.findViewById(R.id.ugc_agree_CB)).setChecked(true);
        signup.findViewById(R.id.signup_TV).performClick();
        // Only once every other check passes does the taken nickname give signup_nickCheck_error,
        // and the screen stays open.
        toast(signup, R.string.signup_nickCheck_error);
        assertFalse(signup.isFinishing());
    }
}
