/*
 * Drives a login and signup screen that swaps between three panels in one layout: ID/password
 * login, phone-number authentication, and the user-data form that completes a signup. onCreate
 * only requests the country list, and initViews wires the widgets once that reply arrives. From
 * then on the action buttons start HttpConnection calls whose replies come back as Messages to one
 * main-thread handler, which clears the busy flag and picks the next step. Signup chains the ID
 * check, the nickname check and then the signup or social-signup request, and a successful login
 * or signup registers the device key before the activity finishes with RESULT_OK. The fields
 * userData, networkBusy, idAvailable, nickAvailable and the phone/auth strings carry state between
 * these steps.
 */
package net.selrivo.live;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import app.core.AppConfig;
import app.core.AppController;
import app.core.BannerPagerAdapter;
import app.core.CountrySpinnerAdapter;
import app.core.UserInfo;

import app.api.ConnectDialog;
import app.api.HttpConnection;

import app.login.PasswordChecker;

import app.live.view.CustomDialog;

import base.BaseActivity;

import social.GoogleLoginHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Holds all three panels in one layout and only toggles their visibility, so widget contents
 * survive panel switches unless changeView3 clears them.
 */
public class New_GlobalLoginSignupActivity extends BaseActivity {
    /**
     * View selectors for changeView3: LOGIN shows loginLayout, AUTH shows authLayout with phone
     * verification, and USER_DATA shows userDataLayout with the signup form. viewType is compared
     * against them to decide what close and back do.
     */
    public static final int LOGIN_SIGNUP_TYPE_LOGIN = 0;
    public static final int LOGIN_SIGNUP_TYPE_AUTH = 1;
    public static final int LOGIN_SIGNUP_TYPE_USER_DATA = 2;

    /**
     * Read from the SIGNUP intent extra in onCreate; when true, initViews opens the AUTH panel
     * instead of LOGIN.
     */
    boolean startAsSignup = false;
    /**
     * Starts at -1 so the first changeView3 call never matches it and always lays out the panels.
     */
    private int viewType = -1;

    /**
     * Preferences file named by AppController.TAG. This class reads and writes SAVE_ID, USER_KEY
     * and AUTO_LOGIN and reads the PID entry. prefsEditor is created once in onCreate and reused
     * for every commit.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Set before each network request started here and cleared at the top of handleMessage and at
     * the end of loginResult. The login and signup buttons ignore taps while it is set, so a
     * second request is not sent.
     */
    boolean networkBusy = false;
    /**
     * Accumulates the data sent with login, the ID and nick checks, and signup. changeView3(LOGIN)
     * and the signup link replace it with a fresh instance whose joinType is "P", while a social
     * login check copies id and joinType into it.
     */
    UserInfo userData = new UserInfo();
    /**
     * Cached results of the server ID and nickname checks. Signup skips a check only while its
     * flag is true, and both flags are reset whenever the LOGIN or AUTH panel is shown.
     */
    boolean idAvailable = false;
    boolean nickAvailable = false;

    EditText loginIdEdit;
    EditText loginPwEdit;

    EditText signupIdEdit;
    EditText signupPwEdit;
    EditText signupRePwEdit;
    TextView birthText;

    CheckBox saveIdCheck;
    CheckBox autoLoginCheck;

    DatePickerDialog birthPickerDialog;
    EditText nickEdit;
    CheckBox useAgreeCheck;
    RadioButton maleRadio;
    RadioButton femaleRadio;

    TextView loginSignupText;
    ImageView googleButton;
    ImageView facebookButton;

    TextView menuText;
    TextView menuLineText;
    TextView outLoginText;
    TextView signupButton;
    TextView nextText;
    TextView authButton;
    LinearLayout loginLayout;
    LinearLayout authLayout;
    LinearLayout userDataLayout;

    LinearLayout menuLayout;
    LinearLayout outLoginLayout;

    LinearLayout idBackLayout;
    LinearLayout pwBackLayout;
    LinearLayout rePwBackLayout;

    FrameLayout bannerLayout;

    ArrayList<ImageView> indicatorViews;

    /**
     * Formats the chosen birth date twice: with dashes for display, and as eight digits in
     * userData.birth for the server. monthOfYear is zero-based and GregorianCalendar expects the
     * same, so index 0 prints as month 01 in both strings.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener =  new DatePickerDialog.OnDateSetListener(){
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            AppController.Debug("SignupView - onDateSet(year) : " + year);
            AppController.Debug("SignupView - onDateSet(monthOfYear) : " + monthOfYear);
            AppController.Debug("SignupView - onDateSet(dayOfMonth) : " + dayOfMonth);
            Calendar cal = new GregorianCalendar(year, monthOfYear, dayOfMonth);
            DateFormat dataTimeFormat = new SimpleDateFormat("yyyy-MM-dd");
            DateFormat serverDataFormat = new SimpleDateFormat("yyyyMMdd");
            String strDate = dataTimeFormat.format(cal.getTime());
            String strServerDate = serverDataFormat.format(cal.getTime());
            birthText.setText(strDate);
            userData.birth = strServerDate;
            AppController.Debug("SignupView - onDateSet(strDate) : " + strDate);
            AppController.Debug("SignupView - onDateSet(userData.birth) : " + userData.birth);
        }
    };

    /**
     * Receives the replies posted by HttpConnection and the banner adapter on the main thread. The
     * shared prologue always removes the connect dialog and clears networkBusy, so any case that
     * starts another request must set networkBusy again. Cases normally return; the ones that
     * break fall through to loginResult at the end.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            AppController.getInstance().removeConnectDialog();
            networkBusy = false;
            AppController.Debug("New_LoginSignupActivity - handleMessage(isNetWork) : " + networkBusy);

            AppController.Debug("LoginSignupActivity - handleMessage(msg.what) : " + msg.what);

            switch (msg.what) {
                // The banner adapter is given this handler and posts this code on a click without
                // an index. The link is therefore read at bannerPosition, which onPageSelected
                // keeps at the shown page. Null or empty links are ignored.
                case 2060: { // login banner clicked
                    if (AppController.getInstance().getLoginBannerData().get(bannerPosition).linkURL != null
                            && AppController.getInstance().getLoginBannerData().get(bannerPosition).linkURL.length() > 0) {
                        handleLinkUrl(AppController.getInstance().getLoginBannerData().get(bannerPosition).linkURL);
                    }
                    return;
                }
                // Reached after loginResult or a successful signup has registered the device key.
                // The result of that call is only logged and the activity always finishes with
                // RESULT_OK. When the user-data panel was showing, meaning a fresh signup, the web
                // page for code "AK" is opened first.
                case 807: { // SET_DEVICEKEY
                    AppController.Debug("New_LoginSignupActivity - handleMessage(SET_DEVICEKEY) : " + msg.arg1);
                    if (viewType == LOGIN_SIGNUP_TYPE_USER_DATA) {
                        AppController.getInstance().moveWebPage(New_GlobalLoginSignupActivity.this, "AK");
                    }
                    setResult(RESULT_OK);
                    finish();
                    return;
                }
                // Reply to getWebURL from handleLinkUrl. On arg1 1 the URL string in msg.obj is
                // opened in WebActivity; otherwise nothing happens.
                case 3044: { // CONNECT_NETWORK_GET_WEB_URL
                    if (msg.arg1 == 1) {
                        String strURL = (String)msg.obj;
                        AppController.Debug("LoginSignupActivity - handleMessage(CONNECT_NETWORK_GET_WEB_URL) : " + strURL);
                        Intent intent = new Intent(New_GlobalLoginSignupActivity.this, WebActivity.class);
                        intent.putExtra("URL", strURL);
                        startActivity(intent);
                    }
                    return;
                }
                // ID availability reply. An arg1 other than 1 is a failed request with an optional
                // message. On success msg.obj is a Boolean that is true when the ID is already
                // taken. A free ID sets idAvailable and immediately chains the nickname check, so
                // one signup tap can run the ID check, the nick check and signup in sequence.
                case 3330: { // LOGIN_SIGNUP_ID_CHECK
                    if (msg.arg1 != 1) {
                        idAvailable = false;
                        String errorMSG = (String)msg.obj;
                        if (errorMSG != null && errorMSG.length() > 0) {
                            AppController.Debug("New_LoginSignupActivity - handler(LOGIN_SIGNUP_ID_CHECK)_errorMSG : " + errorMSG);
                            Toast.makeText(New_GlobalLoginSignupActivity.this, errorMSG, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        boolean isIdCheck = (boolean)msg.obj;
                        AppController.Debug("New_LoginSignupActivity - handleMessage(LOGIN_SIGNUP_ID_CHECK)_result : " + isIdCheck);
                        if (isIdCheck) {
                            idAvailable = false;
                            Toast.makeText(New_GlobalLoginSignupActivity.this, getResources().getString(R.string.signup_idCheck_error), Toast.LENGTH_SHORT).show();
                        }
                        else {
                            idAvailable = true;
                            // Set again because the handler prologue cleared it and a new request
                            // is now in flight.
                            networkBusy = true;
                            HttpConnection.nickCheck(handler, nickEdit.getText().toString());
                        }
                    }
                    return;
                }
                // Same contract as the ID check: obj true means the nickname is taken. A free
                // nickname goes straight to submitSignup, the last step of the chain.
                case 3331: { // LOGIN_SIGNUP_NICK_CHECK
                    if (msg.arg1 != 1) {
                        nickAvailable = false;
                        String errorMSG = (String)msg.obj;
                        if (errorMSG != null && errorMSG.length() > 0) {
                            AppController.Debug("New_LoginSignupActivity - handler(LOGIN_SIGNUP_NICK_CHECK)_errorMSG : " + errorMSG);
                            Toast.makeText(New_GlobalLoginSignupActivity.this, errorMSG, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        boolean isNickCheck = (boolean)msg.obj;
                        if (isNickCheck) {
                            nickAvailable = false;
                            Toast.makeText(New_GlobalLoginSignupActivity.this, getResources().getString(R.string.signup_nickCheck_error), Toast.LENGTH_SHORT).show();
                        }
                        else {
                            nickAvailable = true;
                            submitSignup();
                        }
                    }
                    return;
                }
                // Recommender reply. Here obj true means the user exists and signup proceeds, the
                // opposite sense of the ID and nick checks.
                case 3334: { // recommender check
                    int result = msg.arg1;
                    if (result != 1) {
                        String errorMSG = (String)msg.obj;
                        if (errorMSG != null && errorMSG.length() > 0) {
                            AppController.Debug("New_LoginSignupActivity - handler(LOGIN_SIGNUP_ID_CHECK)_errorMSG : " + errorMSG);
                            Toast.makeText(New_GlobalLoginSignupActivity.this, errorMSG, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        boolean isUserInfo = (boolean)msg.obj;
                        if (isUserInfo) {
                            submitSignup();
                        }
                        else {
                            Toast.makeText(New_GlobalLoginSignupActivity.this, getResources().getString(R.string.signup_recommender_idCheck_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                    return;
                }
                // Signup reply. On arg1 1 the current user's key is stored, auto login is turned
                // on, a success toast shows (server text preferred) and the sign_up event is
                // logged. setDeviceKey then leads to case 807, which closes the activity. arg1 0
                // shows the server message or a default failure text; any other value does
                // nothing.
                case 7017: { // HANDLER_MSG_SIGNUP
                    AppController.Debug("LoginSignupActivity - signup(handleMessage) : " + msg.arg1);
                    switch (msg.arg1) {
                        case 1: {
                            prefsEditor.putInt("USER_KEY", AppController.getInstance().getUserData().key).commit();
                            prefsEditor.putBoolean("AUTO_LOGIN", true);
                            prefsEditor.commit();

                            String errorMSG = (String)msg.obj;
                            if (errorMSG != null && errorMSG.length() > 0) {
                                Toast.makeText(New_GlobalLoginSignupActivity.this, errorMSG, Toast.LENGTH_SHORT).show();
                            }
                            else {
                                Toast.makeText(New_GlobalLoginSignupActivity.this, R.string.error_signup_success, Toast.LENGTH_SHORT).show();
                            }

                            AppController.Debug("LoginSignupActivity - signup(HANDLER_MSG_SIGNUP)_joinType : " + AppController.getInstance().getUserData().joinType);

                            if (AppController.apiTypePosition == 0) {
                                AppController.Debug("AdBrixRm.event : signup - jointype, " + AppController.getInstance().getUserData().joinType);
                            }
                            AppController.getInstance().setFireBaseLog(New_GlobalLoginSignupActivity.this, "sign_up", AppController.getInstance().getUserData().joinType);

                            HttpConnection.setDeviceKey(handler);
                            return;
                        }
                        case 0: {
                            String errorMSG = (String)msg.obj;
                            if (errorMSG != null && errorMSG.length() > 0) {
                                Toast.makeText(New_GlobalLoginSignupActivity.this, errorMSG, Toast.LENGTH_SHORT).show();
                            }
                            else {
                                Toast.makeText(New_GlobalLoginSignupActivity.this, R.string.error_signup_fail, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    return;
                }
                // Login reply from HttpConnection.login; loginResult stores the session on
                // success.
                case 7018: { // login result
                    AppController.getInstance().removeConnectDialog();
                    loginResult(msg.arg1, (String)msg.obj);
                    return;
                }
                // Social login check reply. arg1 2 means the social account is not yet a member:
                // its id and joinType are copied into userData and the user-data panel opens to
                // finish signup. arg1 1 with userCI equal to the string "false" sends the user to
                // the phone-auth panel. Any other arg1 1 breaks out and reaches loginResult like a
                // normal login.
                case 7031: { // HANDLER_MSG_SOCIAL_LOGIN_CHECK
                    AppController.Debug("LoginSignupActivity - handleMessage(HANDLER_MSG_SOCIAL_LOGIN_CHECK)_msg.arg1 : " + msg.arg1);
                    switch (msg.arg1) {
                        case 1: {
                            if(AppController.getInstance().getUserData().userCI != null && AppController.getInstance().getUserData().userCI.equals("false")) {
                                changeView3(LOGIN_SIGNUP_TYPE_AUTH);
                                return;
                            }
                            // Breaking here, instead of returning, lets the call after the outer
                            // switch treat this reply as a successful login.
                            break;
                        }
                        case 2: {
                            UserInfo socialLogin = (UserInfo) msg.obj;
                            if (socialLogin != null) {
                                userData.id = socialLogin.id;
                                userData.joinType = socialLogin.joinType;
                            }
                            changeView3(LOGIN_SIGNUP_TYPE_USER_DATA);
                            return;
                        }
                        // Any other code, such as 0 for failure, goes to loginResult, which shows
                        // the message when the code is 0.
                        default: {
                            loginResult(msg.arg1, (String)msg.obj);
                            return;
                        }
                    }
                    break;
                }
                // Social signup reply sent from submitSignup. After logging and an optional toast
                // it breaks, so loginResult stores the session and registers the device key on
                // arg1 1, or shows the failure text on 0.
                case 7032: { // HANDLER_MSG_SOCIAL_LOGIN
                    if (msg.arg1 == 1) {
                        AppController.getInstance().setFireBaseLog(New_GlobalLoginSignupActivity.this, "sign_up", AppController.getInstance().getUserData().joinType);
                        AppController.Debug("LoginSignupActivity - handleMessage(HANDLER_MSG_SOCIAL_LOGIN)_joinType : " + AppController.getInstance().getUserData().joinType);

                        String errorMSG = (String)msg.obj;
                        if (errorMSG != null && errorMSG.length() > 0) {
                            Toast.makeText(New_GlobalLoginSignupActivity.this, errorMSG, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                // Reply to the country list request made in onCreate. The views are wired only
                // once the list is loaded, because the spinner adapter and the auth buttons read
                // AppController's country data. On failure the activity closes with
                // RESULT_CANCELED.
                case 7300: { // country list
                    AppController.getInstance().removeConnectDialog();
                    if (msg.arg1 == 1) {
                        initViews();
                    }
                    else {
                        String errorMSG = (String)msg.obj;
                        if (errorMSG != null && errorMSG.length() > 0) {
                            Toast.makeText(New_GlobalLoginSignupActivity.this, errorMSG, Toast.LENGTH_SHORT).show();
                        }

                        setResult(RESULT_CANCELED);
                        finish();
                    }
                    return;
                }
                // Reply to the auth number request, where arg1 0 means success. The country code
                // and phone number are captured from the widgets at reply time; the next button
                // reuses them and signup copies them into userData. A failure clears both.
                case 7301: { // HANDLER_MSG_REQUEST_AUTH_NUMBER
                    if (msg.arg1 == 0) {
                        countryCode = AppController.getInstance().getCountryData().get(countrySpinner.getSelectedItemPosition()).code;
                        phoneNumber = phoneEdit.getText().toString();

                        AppController.Debug("LoginSignupActivity - handleMessage(HANDLER_MSG_REQUEST_AUTH_NUMBER)_countryCode : " + countryCode);
                        AppController.Debug("LoginSignupActivity - handleMessage(HANDLER_MSG_REQUEST_AUTH_NUMBER)_phoneNumber : " + phoneNumber);
                    }
                    else {
                        countryCode = "";
                        phoneNumber = "";
                    }

                    String errorMSG = (String)msg.obj;
                    if (errorMSG != null && errorMSG.length() > 0) {
                        Toast.makeText(New_GlobalLoginSignupActivity.this, errorMSG, Toast.LENGTH_SHORT).show();
                    }

                    return;
                }
                // Verification reply, again with 0 as success. The typed code is kept for the
                // signup request and the user-data panel opens. On failure the stored code is
                // cleared and the user stays on the auth panel.
                case 7302: { // auth number check
                    if (msg.arg1 == 0) {
                        authNumber = authNumberEdit.getText().toString();
                        changeView3(LOGIN_SIGNUP_TYPE_USER_DATA);
                    }
                    else {
                        authNumber = "";
                    }

                    String errorMSG = (String)msg.obj;
                    if (errorMSG != null && errorMSG.length() > 0) {
                        Toast.makeText(New_GlobalLoginSignupActivity.this, errorMSG, Toast.LENGTH_SHORT).show();
                    }

                    return;
                }
                default:
                    return;
            }

            // Reached only from the break paths of 7031 and 7032, so only social login replies end
            // here.
            loginResult(msg.arg1, (String)msg.obj);
        }
    };

    /**
     * Fills the ID box from SAVE_ID, which loginResult writes only when the save-ID box is checked
     * and blanks otherwise. Also binds the two checkboxes that loginResult reads, so it must run
     * before any login reply arrives.
     */
    private void setupLoginViews() {
        loginIdEdit = (EditText)findViewById(R.id.login_id_ET);
        loginPwEdit = (EditText)findViewById(R.id.login_pw_ET);

        String saveID = prefs.getString("SAVE_ID", "");
        if (saveID.length() > 0) {
            loginIdEdit.setText(saveID);
        }

        TextView loginBtn = (TextView) findViewById(R.id.login_TV);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (networkBusy) {
                    return;
                }

                // Both the ID and the password need at least 4 characters. For example, a 3-letter
                // ID stops here with a toast and no request is sent.
                if (loginIdEdit.getText().toString().length() < 4) {
                    Toast.makeText(New_GlobalLoginSignupActivity.this, R.string.customDialog_findPassWord_idCheck_login, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (loginPwEdit.getText().toString().length() < 4) {
                    Toast.makeText(New_GlobalLoginSignupActivity.this, R.string.loginActivity_input_passwordCount_hint, Toast.LENGTH_SHORT).show();
                    return;
                }

                userData.id = loginIdEdit.getText().toString();
                userData.passWord = loginPwEdit.getText().toString();
                // Password logins are marked with joinType "P". submitSignup and the signup form
                // use the same value to tell them from social accounts.
                userData.joinType = "P";

                networkBusy = true;
                // The connect dialog set here is removed by the handler prologue when the reply
                // arrives.
                AppController.getInstance().setConnectDialog(new ConnectDialog(New_GlobalLoginSignupActivity.this));
                HttpConnection.login(New_GlobalLoginSignupActivity.this, handler, userData);
            }
        });

        autoLoginCheck = (CheckBox) findViewById(R.id.autoLogin_CB);
        saveIdCheck = (CheckBox) findViewById(R.id.saveID_CB);
    }

    /**
     * Builds one 30-pixel dot per banner with a 30-pixel right margin and keeps them in
     * indicatorViews for updateBannerIndicator. Five banners give five dots, and only index 0
     * starts as banner_on.
     */
    private void createIndicators(int size, LinearLayout indicatorLayout) {
        indicatorViews = new ArrayList<ImageView>();
        indicatorLayout.removeAllViews();
        for (int loop = 0; loop < size; loop++) {
            ImageView imageView = new ImageView(this);
            indicatorViews.add(imageView);
            imageView.setTag(loop);
            // The view is added before its layout params are read, because addView gives it the
            // LinearLayout.LayoutParams that the cast below needs.
            indicatorLayout.addView(imageView);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)imageView.getLayoutParams();
            params.rightMargin = 30;
            params.width = 30;
            params.height = 30;
            imageView.setLayoutParams(params);
            if (loop == 0) {
                imageView.setImageResource(R.drawable.banner_on);
            }
            else {
                imageView.setImageResource(R.drawable.banner_off);
            }
        }
    }

    /**
     * The weighted length must be 4 to 12, where characters up to code point 255 count 1 and
     * others count 2. Six Hangul syllables weigh 12 and pass, seven weigh 14 and fail, and "abc"
     * weighs 3 and fails. Because the loop steps by char, a character outside the Basic
     * Multilingual Plane is measured at both surrogates and weighs 4. Shows the length toast
     * itself on failure.
     */
    private boolean checkNickLength(String nick){
        int nickLength = nick.length();
        int charLength = 0;
        // characters above code point 255 count as two
        for(int loop = 0; loop < nickLength; loop++){
            charLength += nick.codePointAt(loop) > 255 ? 2 : 1;
        }
        AppController.Debug("SignupView - nickLengthCheck(charLength) : " + charLength);
        if(charLength < 4 || charLength > 12) {
            Toast.makeText(New_GlobalLoginSignupActivity.this, getResources().getString(R.string.signup_nick_length), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Binds the social login row. The Google button constructs GoogleLoginHelper with this
     * activity, and its result arrives in onActivityResult under request code 1038.
     */
    private void setupOutLoginViews() {
        outLoginLayout = (LinearLayout) findViewById(R.id.outLoginSignup_LL);
        outLoginText = (TextView) findViewById(R.id.outLoginSignup_TV);

        googleButton = (ImageView) findViewById(R.id.outLoginSignup_google_IV);
        facebookButton = (ImageView) findViewById(R.id.outLoginSignup_facebook_IV);

        // Needs both buttons and outLoginLayout assigned above, since it reads their visibility.
        updateSocialLoginVisibility();

        googleButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppController.Debug("New_LoginSignupActivity - onClick(google_Login_IB)");
                new GoogleLoginHelper(New_GlobalLoginSignupActivity.this);
            }
        });
        facebookButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
    }

    /**
     * Only ever makes the Facebook button visible, and only when the app data lists FACEBOOK; the
     * Google button keeps the visibility the layout gives it. The whole row shows when at least
     * one of the two is visible and collapses to GONE when neither is.
     */
    private void updateSocialLoginVisibility() {
        for (int loop = 0; loop < AppController.getInstance().getAppData().arrayList_SocialLogin.size(); loop++) {
            AppConfig.SocialLoginType loginType = AppController.getInstance().getAppData().arrayList_SocialLogin.get(loop);
            if (loginType == AppConfig.SocialLoginType.FACEBOOK) {
                facebookButton.setVisibility(View.VISIBLE);
            }
        }

        if (facebookButton.getVisibility() == View.VISIBLE || googleButton.getVisibility() == View.VISIBLE) {
            outLoginLayout.setVisibility(View.VISIBLE);
        }
        else {
            outLoginLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Last step of the signup chain, called after both checks pass. joinType picks the endpoint:
     * "P" posts a password signup whose reply is 7017, and anything else posts a social signup
     * whose reply is 7032. The saved PID is copied into AppController first, as an empty string
     * when none is stored.
     */
    private void submitSignup() {
        userData.nickName = nickEdit.getText().toString();
        AppController.getInstance().setConnectDialog(new ConnectDialog(New_GlobalLoginSignupActivity.this));
        AppController.getInstance().user_PID = prefs.getString(AppController.PID_TAG, "");
        networkBusy = true;
        if (userData.joinType.equals("P")) {
            HttpConnection.globalSignup(handler, userData);
        }
        else {
            HttpConnection.globalSocialLogin(handler, userData);
        }
    }

    /**
     * Binds the user-data form, its signup button, the terms link and the birth date picker.
     * changeView3 restyles the three back layouts when a social account fills and locks the ID and
     * password fields.
     */
    private void setupSignupViews() {
        signupIdEdit = (EditText)findViewById(R.id.global_signup_id_ET);
        signupPwEdit = (EditText)findViewById(R.id.global_signup_pw_ET);
        signupRePwEdit = (EditText)findViewById(R.id.global_signup_re_pw_ET);

        nickEdit = (EditText)findViewById(R.id.global_signup_nick_ET);

        signupButton = (TextView) findViewById(R.id.global_signup_TV);
        useAgreeCheck = (CheckBox) findViewById(R.id.global_signup_use_agree_CB);

        maleRadio = (RadioButton) findViewById(R.id.global_signup_male_RB);
        femaleRadio = (RadioButton) findViewById(R.id.global_signup_female_RB);

        idBackLayout = (LinearLayout) findViewById(R.id.global_signup_id_back_LL);
        pwBackLayout = (LinearLayout) findViewById(R.id.global_signup_pw_back_LL);
        rePwBackLayout = (LinearLayout) findViewById(R.id.global_signup_re_pw_back_LL);

        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppController.Debug("SignupView - onClick(signup_TV)_isNetWork : " + networkBusy);

                if (networkBusy) {
                    return;
                }

                // Only password signups validate the ID and password here; for social accounts
                // changeView3 has prefilled and locked those fields.
                if (userData.joinType.equals("P")) {
                    if (signupIdEdit.getText().toString().length() < 4) {
                        Toast.makeText(New_GlobalLoginSignupActivity.this, getResources().getString(R.string.signup_id_length), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // PasswordChecker also compares the password against the ID. Length failures
                    // get their own message, the other listed results share one, and any result
                    // not listed passes on to the re-entry check.
                    switch (PasswordChecker.checkPassword(signupPwEdit.getText().toString(), signupIdEdit.getText().toString())) {
                        case SHORT_OR_OVERFLOW:
                            Toast.makeText(New_GlobalLoginSignupActivity.this, getResources().getString(R.string.signup_pw_length), Toast.LENGTH_SHORT).show();
                            return;
                        case SPACES:
                        case CONTINUOUS_3_KEYBOARD:
                        case CONTINUOUS_3_LETTER:
                        case NOT_TYPE_3:
                        case ETC:
                        case EMPTY:
                        case EQUAL_ID:
                        case EQUAL_3_LETTER:
                            Toast.makeText(New_GlobalLoginSignupActivity.this, getString(R.string.signup_pw_not_match), Toast.LENGTH_SHORT).show();
                            return;
                    }

                    if (signupRePwEdit.getText().toString().length() <= 0) {
                        Toast.makeText(New_GlobalLoginSignupActivity.this, getResources().getString(R.string.signup_pw_empty), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    else if (!signupPwEdit.getText().toString().equals(signupRePwEdit.getText().toString())) {
                        Toast.makeText(New_GlobalLoginSignupActivity.this, getResources().getString(R.string.pw) + " " + getResources().getString(R.string.signup_pwCheck_error), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                if (!checkNickLength(nickEdit.getText().toString())) {
                    return;
                }

                if (!useAgreeCheck.isChecked()) {
                    Toast.makeText(New_GlobalLoginSignupActivity.this, getResources().getString(R.string.agree_error_use), Toast.LENGTH_SHORT).show();
                    return;
                }

                userData.id = signupIdEdit.getText().toString();
                userData.passWord = signupPwEdit.getText().toString();
                userData.nickName = nickEdit.getText().toString();
                // When neither radio button is checked, the gender already in userData stays
                // unchanged.
                if (maleRadio.isChecked()) {
                    userData.gender = "M";
                } else if (femaleRadio.isChecked()) {
                    userData.gender = "F";
                }
                // These values were saved by the auth replies 7301 and 7302. They are empty
                // strings if the auth step failed or was skipped.
                userData.countryCode = countryCode;
                userData.phoneNumber = phoneNumber;
                userData.authNumber = authNumber;

                // Runs the ID check first if it has not yet succeeded. Its reply chains to the
                // nick check and then to submitSignup, so this tap returns here and the rest
                // continues from the handler. Each check is skipped once its flag is true.
                if (!idAvailable) {
                    networkBusy = true;
                    HttpConnection.idCheck(handler, signupIdEdit.getText().toString());
                    return;
                }

                if (!nickAvailable) {
                    networkBusy = true;
                    HttpConnection.nickCheck(handler, nickEdit.getText().toString());
                    return;
                }

                submitSignup();
            }
        });

        TextView useAgreeBtn = (TextView) findViewById(R.id.global_signup_use_agree_TV);
        useAgreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppController.moveWebPage(New_GlobalLoginSignupActivity.this, "AM");
            }
        });

        // The picker opens on today's date, and nothing is stored until the user confirms a date
        // in dateSetListener.
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        birthPickerDialog = new DatePickerDialog(this, dateSetListener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH));

        birthText = (TextView) findViewById(R.id.global_signup_birth_TV);
        birthText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                birthPickerDialog.show();
            }
        });
    }

    /**
     * Called once, from the country list reply. Every setup call must finish before changeView3 at
     * the end, because it touches layouts and edit fields from each group. setupCountryViews must
     * also come first so that clearing phoneEdit finds authButton already assigned for its text
     * watcher.
     */
    private void initViews() {
        ImageButton closeBtn = (ImageButton) findViewById(R.id.close_IB);
        // Close acts like back: from the auth or user-data panel it returns to login, and only
        // from login does it close with RESULT_CANCELED.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (viewType != LOGIN_SIGNUP_TYPE_LOGIN) {
                    changeView3(LOGIN_SIGNUP_TYPE_LOGIN);
                    return;
                }

                setResult(RESULT_CANCELED);
                finish();
            }
        });

        setupBannerViews();

        setupLoginViews();

        setupCountryViews();

        setupSignupViews();

        setupOutLoginViews();

        menuLayout = (LinearLayout) findViewById(R.id.login_menu_LL);
        menuText = (TextView)findViewById(R.id.login_menu_TV);
        menuLineText = (TextView)findViewById(R.id.login_menu_line_TV);
        loginSignupText = (TextView)findViewById(R.id.login_signup_TV);

        menuLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                changeView3(LOGIN_SIGNUP_TYPE_LOGIN);
            }
        });

        loginSignupText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Starting a signup discards data left from a prior login or social attempt, so
                // the form begins as a password signup.
                userData = new UserInfo();
                userData.joinType = "P";
                changeView3(LOGIN_SIGNUP_TYPE_AUTH);
            }
        });

        loginLayout = (LinearLayout)findViewById(R.id.login_LL);
        authLayout = (LinearLayout)findViewById(R.id.auth_LL);
        userDataLayout = (LinearLayout)findViewById(R.id.userData_LL);

        changeView3((startAsSignup) ? LOGIN_SIGNUP_TYPE_AUTH : LOGIN_SIGNUP_TYPE_LOGIN);
    }

    Spinner countrySpinner;
    EditText phoneEdit;
    EditText authNumberEdit;

    /**
     * Wires the phone auth panel: country spinner, phone field, request button and next button.
     * The request sends the selected country's code with the typed number. The next button sends
     * the number and country saved by the 7301 reply, not the current widget values, together with
     * the typed code.
     */
    private void setupCountryViews() {
        countrySpinner = findViewById(R.id.global_signup_country_SP);
        // The dropdown width is 80% of the screen measure minus size_60, truncated: with 1080 and
        // 60 px it is (1080 - 60) * 0.8 = 816 px. The dropdown opens 50 dp below the spinner,
        // converted to pixels for the current density.
        countrySpinner.setDropDownWidth((int) ((AppController.getInstance().getScreenSize(0) - getResources().getDimensionPixelSize(R.dimen.size_60)) * 0.8F));
        int offset_px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        countrySpinner.setDropDownVerticalOffset(offset_px);

        CountrySpinnerAdapter adapter = new CountrySpinnerAdapter(this);
        countrySpinner.setAdapter(adapter);

        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> view, View v, final int position, long id) {
                AppController.Debug("SearchActivity - onItemSelected(position) : " + position);
            }
            public void onNothingSelected(AdapterView<?> view) {
            }
        });

        phoneEdit = (EditText)findViewById(R.id.global_signup_phone_ET);
        authNumberEdit = (EditText)findViewById(R.id.global_signup_auth_ET);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The request button takes the pink color while the field has text and grey when
                // it is empty; changeView3(LOGIN) clearing the field also resets it to grey.
                if (s.length() > 0) {
                    authButton.setBackgroundColor(Color.parseColor("#fb2f86"));
                }
                else {
                    authButton.setBackgroundColor(Color.parseColor("#999999"));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        authButton = findViewById(R.id.global_signup_auth_TV);
        authButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (phoneEdit.getText().toString().length() < 0) {
                    return;
                }
                // The spinner's selected index is used directly as an index into AppController's
                // country list.
                HttpConnection.setRequestAuthNumber(handler, AppController.getInstance().getCountryData().get(countrySpinner.getSelectedItemPosition()).code, phoneEdit.getText().toString());
            }
        });

        nextText = findViewById(R.id.next_TV);
        nextText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (phoneNumber.length() < 0) {
                    return;
                }
                if (authNumberEdit.getText().toString().length() < 0) {
                    return;
                }

                HttpConnection.setCheckAuthNumber(handler, countryCode, phoneNumber, authNumberEdit.getText().toString());
            }
        });
    }

    /**
     * Shows the banner pager only when AppController has login banners; otherwise the frame is
     * GONE and no indicators or page listener exist. The height keeps a 505:1080 ratio of the
     * width left after size_40: a measure of 1080 px with 40 px gives 1040 * 505 / 1080 = 486 px
     * in integer math.
     */
    private void setupBannerViews() {
        bannerLayout = (FrameLayout)findViewById(R.id.banner_back_FL);
        if (AppController.getInstance().getLoginBannerData() != null && AppController.getInstance().getLoginBannerData().size() > 0) {
            bannerLayout.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)bannerLayout.getLayoutParams();
            params.height = ((AppController.getInstance().getScreenSize(0) - getResources().getDimensionPixelSize(R.dimen.size_40)) * 505) / 1080;
            bannerLayout.setLayoutParams(params);

            LinearLayout bannerIndicatorLayout = (LinearLayout)findViewById(R.id.banner_Indicator_LL);
            ViewPager viewPager = (ViewPager)findViewById(R.id.banner_VP);
            // The adapter is given the handler, so a tap on a banner arrives as message 2060.
            BannerPagerAdapter bannerPagerAdapter = new BannerPagerAdapter(New_GlobalLoginSignupActivity.this, handler);
            viewPager.setAdapter(bannerPagerAdapter);
            createIndicators(AppController.getInstance().getLoginBannerData().size(), bannerIndicatorLayout);
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // bannerPosition is what the 2060 case and handleLinkUrl read to find the
                    // tapped banner's link.
                    updateBannerIndicator(position);
                    bannerPosition = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
        else {
            bannerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Lights the dot whose index equals position and dims the rest. It is only called from the
     * page listener, which exists only when indicatorViews has been built.
     */
    private void updateBannerIndicator(int position) {
        for (int loop = 0; loop < indicatorViews.size(); loop++) {
            if (loop == position) {
                indicatorViews.get(loop).setImageResource(R.drawable.banner_on);
            }
            else {
                indicatorViews.get(loop).setImageResource(R.drawable.banner_off);
            }
        }
    }

    /**
     * Phone auth results carried from the auth request, through verification, to the signup form;
     * each stays empty until its matching reply succeeds.
     */
    String countryCode = "";
    String phoneNumber = "";
    String authNumber = "";

    boolean unusedFlag = false;

    /**
     * Switches the visible panel and resets the state that belongs to it. LOGIN also discards
     * userData, the check flags and the phone fields. AUTH resets the flags, then unlocks and
     * restyles the ID and password fields. USER_DATA hides the social row and, for social
     * accounts, fills the ID from userData and locks the ID and password fields.
     */
    private void changeView3(int type) {
        AppController.Debug("New_LoginSignupActivity - changeView(type) : " + type);

        // ignore a request for the view that is already shown
        if (viewType == type) {
            return;
        }
        viewType = type;

        if (type == LOGIN_SIGNUP_TYPE_LOGIN) {
            outLoginText.setText(getResources().getString(R.string.new_login_outLogin));
            updateSocialLoginVisibility();

            loginLayout.setVisibility(View.VISIBLE);
            authLayout.setVisibility(View.GONE);
            userDataLayout.setVisibility(View.GONE);

            idAvailable = false;
            nickAvailable = false;

            phoneEdit.setText("");
            authNumberEdit.setText("");
            userData = new UserInfo();
            userData.joinType = "P";
        }
        else if (type == LOGIN_SIGNUP_TYPE_AUTH) {
            outLoginText.setText(getResources().getString(R.string.new_login_outSignup));
            updateSocialLoginVisibility();

            loginLayout.setVisibility(View.GONE);
            authLayout.setVisibility(View.VISIBLE);
            userDataLayout.setVisibility(View.GONE);

            idAvailable = false;
            nickAvailable = false;

            signupIdEdit.setEnabled(true);
            signupPwEdit.setEnabled(true);
            signupRePwEdit.setEnabled(true);

            idBackLayout.setBackgroundResource(R.drawable.new_login_edit_background);
            pwBackLayout.setBackgroundResource(R.drawable.new_login_edit_background);
            rePwBackLayout.setBackgroundResource(R.drawable.new_login_edit_background);
        }
        else if (type == LOGIN_SIGNUP_TYPE_USER_DATA) {
            // The social login row is hidden while the form is filled in; LOGIN and AUTH recompute
            // it through updateSocialLoginVisibility.
            outLoginLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.GONE);
            authLayout.setVisibility(View.GONE);
            userDataLayout.setVisibility(View.VISIBLE);

            // Password signups keep the editable fields as the AUTH switch left them.
            if (userData.joinType.equals("P")) {
            } else {
                signupIdEdit.setText(userData.id);

                signupIdEdit.setEnabled(false);
                signupPwEdit.setEnabled(false);
                signupRePwEdit.setEnabled(false);

                signupPwEdit.setHint("");
                signupRePwEdit.setHint("");

                idBackLayout.setBackgroundResource(R.drawable.new_login_edit_enable_background);
                pwBackLayout.setBackgroundResource(R.drawable.new_login_edit_enable_background);
                rePwBackLayout.setBackgroundResource(R.drawable.new_login_edit_enable_background);
            }
        }
    }

    /**
     * Index of the banner page shown, updated by onPageSelected. It starts at 0, so a tap before
     * any swipe uses the first banner.
     */
    int bannerPosition = 0;

    /**
     * Interprets a banner link. Links containing PPappCall are app commands, chosen by the first
     * type= marker matched in the order below. Because webview is tested before url, a link whose
     * view_type value is url is caught by the webview branch. Other links open in WebActivity with
     * the link of the banner at bannerPosition, which is where this method's argument came from.
     */
    private void handleLinkUrl(String clickLinkURL) {
        AppController.Debug("New_LoginSignupActivity - clickLink(url) : " + clickLinkURL);

        if(clickLinkURL.contains("PPappCall")) {
            AppController.Debug("New_LoginSignupActivity - clickLink(ppappcall)");

            if (clickLinkURL.contains("type=wv_exit")) {
                setResult(RESULT_CANCELED);
                finish();
            }
            else if (clickLinkURL.contains("type=sign_up")) {
                changeView3(LOGIN_SIGNUP_TYPE_AUTH);
            }
            else if (clickLinkURL.contains("type=login")) {
                changeView3(LOGIN_SIGNUP_TYPE_LOGIN);
            }
            else if (clickLinkURL.contains("type=webview")) {
                // The view type, plus an optional value after &no=, goes to getWebURL, whose reply
                // 3044 opens the resulting URL. For a remainder "notice&no=12" the view type is
                // notice and the extra value is 12. postNo is always passed as 0.
                String[] urls = clickLinkURL.split("view_type=");
                if(urls != null && urls.length > 1) {
                    if(urls[1].contains("&no=")) {
                        String[] urls2 = urls[1].split("&no=", -1);
                        try {
                            int postNo = 0;
                            HttpConnection.getWebURL(this, handler,URLDecoder.decode(urls2[0],"UTF-8"), postNo, URLDecoder.decode(urls2[1],"UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        try {
                            // Without a &no= value, the "AK" page opens first and the URL request
                            // is then sent with an empty extra value.
                            AppController.getInstance().moveWebPage(this, "AK");
                            int postNo = 0;
                            HttpConnection.getWebURL(this, handler, URLDecoder.decode(urls[1], "UTF-8"), postNo, "");
                        } catch (UnsupportedEncodingException e2) {
                            e2.printStackTrace();
                        }
                    }
                }
                else {
                    // With no view_type, the decoded text after target= opens directly in
                    // WebActivity; a link without target= does nothing.
                    String[] urls2 = clickLinkURL.split("target=");
                    if(urls2 != null && urls2.length > 1) {
                        try {
                            Intent intent = new Intent(this, WebActivity.class);
                            intent.putExtra("URL", URLDecoder.decode(urls2[1], "UTF-8"));
                            startActivity(intent);
                        } catch (UnsupportedEncodingException e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            }
            else if (clickLinkURL.contains("type=url")) {
                // Opens the decoded target in any app that handles ACTION_VIEW. The result is set
                // to RESULT_OK, but the activity stays open.
                String[] urls = clickLinkURL.split("target=");
                AppController.Debug("New_LoginSignupActivity - shouldOverrideUrlLoading(urls[0]) : " + urls[0]);
                AppController.Debug("New_LoginSignupActivity - shouldOverrideUrlLoading(urls[1]) : " + urls[1]);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                try {
                    intent.setData(Uri.parse(URLDecoder.decode(urls[1], "UTF-8")));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                setResult(RESULT_OK);
                startActivity(intent);
            }
            else if (clickLinkURL.contains("type=multi_memo")) {
                AppController.Debug("New_LoginSignupActivity - shouldOverrideUrlLoading(multi_memo)");
                // Parameters are read by position after splitting on &: the second piece must
                // carry to_user_keys and the third to_user_nick. Each value is the text between
                // its first and second =. The message screen opens only when both values are
                // non-empty.
                String[] urls1 = clickLinkURL.split("&");
                String keys = "";
                String nicks = "";
                try {
                    if (urls1[1].contains("to_user_keys")) {
                        String[] keyStrings = urls1[1].split("=");
                        keys = URLDecoder.decode(keyStrings[1], "UTF-8");
                    }
                    if (urls1[2].contains("to_user_nick")) {
                        String[] nickStrings = urls1[2].split("=");
                        nicks = URLDecoder.decode(nickStrings[1], "UTF-8");
                    }

                    if (nicks != null && nicks.length() > 0 && keys != null && keys.length() > 0) {
                        Intent intent = new Intent(this, MessageSendActivity.class);
                        intent.putExtra("TYPE", 5);
                        intent.putExtra("USER_NICK", nicks);
                        intent.putExtra("USER_KEYS", keys);
                        startActivityForResult(intent, 1031);
                    }
                } catch (UnsupportedEncodingException e2) {
                    e2.printStackTrace();
                }
            }
            else if (clickLinkURL.contains("type=memo")) {
                // Everything after nick= is decoded as the recipient nickname, including any later
                // parameters.
                String[] urls1 = clickLinkURL.split("nick=");
                Intent intent = new Intent(this, MessageSendActivity.class);
                intent.putExtra("TYPE", 4);
                try {
                    intent.putExtra("USER_NICK", URLDecoder.decode(urls1[1], "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                startActivity(intent);
            }
            else if (clickLinkURL.contains("type=show_bj_layer")) {
                // Same positional reading as multi_memo: bj_user_key must be the second piece and
                // parse as an integer, and vod_key must be the third. The dialog appears only when
                // the key is non-zero and the VOD number is non-empty.
                String[] urls1 = clickLinkURL.split("&");
                int bjKey = 0;
                String vodNo = "";
                try {
                    if (urls1[1].contains("bj_user_key")) {
                        String[] bjKeys = urls1[1].split("=");
                        bjKey = Integer.parseInt(URLDecoder.decode(bjKeys[1], "UTF-8"));
                    }
                    if (urls1[2].contains("vod_key")) {
                        String[] vodNos = urls1[2].split("=");
                        vodNo = URLDecoder.decode(vodNos[1], "UTF-8");
                    }
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }

                if (bjKey != 0 && vodNo.length() > 0) {
                    CustomDialog customDialog = new CustomDialog(this, bjKey, vodNo, handler);
                    customDialog.show();
                }
            }
            else if (clickLinkURL.contains("type=share")) {
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                try {
                    // The whole link is decoded before splitting, so an encoded & or = inside a
                    // value becomes a separator.
                    clickLinkURL = URLDecoder.decode(clickLinkURL, "UTF-8");
                    AppController.Debug("New_LoginSignupActivity - shouldOverrideUrlLoading(share)_url : " + clickLinkURL);
                    String shareURL = "";
                    String[] urls1 = clickLinkURL.split("&");
                    // A url= piece appends its value, while a title= piece replaces everything
                    // gathered so far with the title plus two newlines. With title=Hi before
                    // url=x, the shared text is "Hi", two newlines, then "x"; in the reverse order
                    // only the title remains. A value containing = keeps only the text before that
                    // =.
                    for (int loop = 0; loop < urls1.length; loop++) {
                        if (urls1[loop].contains("url=")) {
                            String[] urls2 = urls1[loop].split("=");
                            shareURL += urls2[1];
                        }
                        else if (urls1[loop].contains("title=")) {
                            String[] urls2 = urls1[loop].split("=");
                            shareURL = urls2[1] + "\n\n";
                        }
                    }
                    AppController.Debug("New_LoginSignupActivity - shouldOverrideUrlLoading(share)_shareURL : " + shareURL);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareURL);
                    startActivity(Intent.createChooser(sharingIntent, "공유하기"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            else if (clickLinkURL.contains("type=my_dropbox")) {
                Intent intent = new Intent(this, MessageActivity.class);
                startActivity(intent);
            }
            return;
        }

        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("URL", AppController.getInstance().getLoginBannerData().get(bannerPosition).linkURL);
        startActivity(intent);
    }

    /**
     * Handles plain login replies and the social replies routed through the handler. On 1 it
     * stores the user's key, the auto-login choice and the saved ID (blank when the box is
     * unchecked) in one commit, then registers the device key, whose reply 807 finishes the
     * activity. On 0 it toasts the server text or a default. Every call clears networkBusy,
     * whatever the result.
     */
    public void loginResult(int reuslt, String message) {
        if (reuslt == 1) {
            prefsEditor.putInt("USER_KEY", AppController.getInstance().getUserData().key);
            prefsEditor.putBoolean("AUTO_LOGIN", autoLoginCheck.isChecked());
            if (saveIdCheck.isChecked()) {
                prefsEditor.putString("SAVE_ID", AppController.getInstance().getUserData().id);
            }
            else {
                prefsEditor.putString("SAVE_ID", "");
            }
            prefsEditor.commit();

            HttpConnection.setDeviceKey(handler);
        }
        else if (reuslt == 0) {
            if (message != null && message.length() > 0) {
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, R.string.login_fail, Toast.LENGTH_SHORT).show();
            }
        }

        networkBusy = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1035) {
            if (resultCode == RESULT_OK && data != null) {
                if (data.getBooleanExtra("SIGNUP", false)){
                    changeView3(LOGIN_SIGNUP_TYPE_AUTH);
                }
                else {
                    if (data.getStringExtra("LOGIN_ID") != null && data.getStringExtra("LOGIN_ID").length() > 0) {
                        changeView3(LOGIN_SIGNUP_TYPE_LOGIN);
                        loginIdEdit.setText(data.getStringExtra("LOGIN_ID"));
                        loginPwEdit.setText("");
                    }
                }
            }
        }
        else if (requestCode == 1038) {
            // getResult throws ApiException when sign-in did not produce an account; the exception
            // is printed and nothing else happens.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);

                String userID = account.getId();
                String nick = account.getDisplayName();
                String email = account.getEmail();
                if (nick == null) {
                    nick = "";
                }
                AppController.Debug("MainActivity - onActivityResult(userID) : " + userID);
                AppController.Debug("MainActivity - onActivityResult(nick) : " + nick);

                // The check is sent with joinType "G" to the login handler held by AppController,
                // which onCreate sets to this activity's handler, so the reply arrives as case
                // 7031.
                if (userID != null && userID.length() > 0) {
                    HttpConnection.socialLoginCheck(this, AppController.getInstance().getLoginHandler(), userID, "G", email);
                }
            } catch (ApiException e) {
                e.printStackTrace();
            }
        }

        AppController.Debug("LoginSignupActivity - onActivityResult(requestCode) : " + requestCode);
        AppController.Debug("LoginSignupActivity - onActivityResult(resultCode) : " + resultCode);

    }

    @Override
    public void onBackPressed() {
        if (viewType != LOGIN_SIGNUP_TYPE_LOGIN) {
            changeView3(LOGIN_SIGNUP_TYPE_LOGIN);
            return;
        }

        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_signup_global_new);

        prefs = getSharedPreferences(AppController.TAG, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        AppController.getInstance().addActivity(this);
        AppController.getInstance().setLoginHandler(handler);

        startAsSignup = getIntent().getBooleanExtra("SIGNUP", false);

        AppController.getInstance().setConnectDialog(new ConnectDialog(New_GlobalLoginSignupActivity.this));
        HttpConnection.getCountryList(handler);
    }

    @Override
    protected void onDestroy() {
        AppController.Debug("New_LoginSignupActivity - onDestroy()");

        AppController.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Public entry for a social sign-in result delivered as a UserInfo. It sends the same check as
     * the Google path, but directly to this handler, so the reply follows case 7031.
     */
    public void outLogin(UserInfo userInfo) {
        AppController.Debug("LoginActivity - outLogin(userData.id) : " + userInfo.id);
        AppController.Debug("LoginActivity - outLogin(userData.joinType) : " + userInfo.joinType);
        AppController.Debug("LoginActivity - outLogin(userData.email) : " + userInfo.email);
        HttpConnection.socialLoginCheck(this, handler, userInfo.id, userInfo.joinType, userInfo.email);
    }
}
