/*
 * Runs one screen that switches between ID/password login, account signup and a final
 * nickname-and-consent step, along with a social sign-in row and a paged banner. Each network
 * request goes through HttpConnection with the one main-thread handler. Replies come back as
 * message codes that move the flow forward: a successful login or signup stores preferences and
 * registers the device key, and the device-key reply closes the screen with RESULT_OK. The shared
 * userInfo object collects the id, password, join type and nickname across the steps. The
 * isNetWork flag blocks repeated submits until the handler's next message arrives.
 */
package net.selrivo.live;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import app.api.ConnectDialog;
import app.api.HttpConnection;
import base.BaseActivity;
import app.core.AppConfig;
import app.core.AppController;
import app.core.BannerData;
import app.core.BannerPagerAdapter;
import app.core.UserInfo;
import app.live.view.CustomDialog;
import app.login.PasswordChecker;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import social.GoogleLoginHelper;

/**
 * Returns RESULT_OK after the device key is registered and RESULT_CANCELED when closed by the
 * close button, by back outside the nickname step, or by a "type=wv_exit" link.
 */
public class New_LoginSignupActivity extends BaseActivity {

    /**
     * Modes for changeType. NICK is the last step, reached after a free ID or a social account
     * that still needs registering, and it is the only mode where back returns to the signup tab
     * instead of closing.
     */
    public static final int LOGIN_SIGNUP_TYPE_LOGIN = 0x00;
    public static final int LOGIN_SIGNUP_TYPE_SIGNUP = 0x01;
    public static final int LOGIN_SIGNUP_TYPE_NICK = 0x02;

    LinearLayout loginMenuLayout;
    LinearLayout signupMenuLayout;
    TextView loginMenuText;
    TextView signupMenuText;
    TextView loginMenuLine;
    TextView signupMenuLine;

    LinearLayout outLoginSignupLayout;
    TextView outLoginSignupText;

    LinearLayout loginLayout;
    LinearLayout signupLayout;
    LinearLayout nickLayout;

    ImageView naverIcon;
    ImageView googleIcon;
    ImageView facebookIcon;
    ImageView kakaoIcon;

    EditText loginIdInput;
    EditText loginPwInput;
    CheckBox autoLoginCheck;
    CheckBox saveIdCheck;

    EditText signupIdInput;
    EditText signupPwInput;
    EditText signupRePwInput;
    TextView signupNextText;

    EditText nickInput;
    EditText recommenderInput;
    LinearLayout authLayout;
    ImageView authIcon;
    TextView authText;
    TextView signupText;

    CheckBox allAgreeCheck;
    CheckBox useAgreeCheck;
    CheckBox privateAgreeCheck;
    CheckBox ugcAgreeCheck;
    CheckBox infoAgreeCheck;

    FrameLayout bannerBackLayout;
    /**
     * One dot per banner page, rebuilt by makeBannerIndicators and indexed by page position in
     * updateBannerIndicator.
     */
    ArrayList<ImageView> bannerIndicators;

    /**
     * Set in onCreate before initViews, because initLoginViews reads the saved ID from it; the
     * single editor is reused by loginResult and message 7017.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    /**
     * Read from the SIGNUP intent extra in onCreate; decides whether initViews opens on the signup
     * tab or the login tab.
     */
    boolean isSignup = false;
    /**
     * Starts at -1, which matches no mode, so the first changeType call from initViews is never
     * skipped by its same-mode early return.
     */
    private int currentType = -1;

    /**
     * Set before each request and cleared at the top of every handler message; the login,
     * signup-next and signup click handlers return early while it is set.
     */
    boolean isNetWork = false;
    /**
     * Single record built up over the flow: signup-next fills id, password and "P", the social
     * paths fill id and join type, and doSignup adds nickname, recommender and the consent flag
     * before sending it.
     */
    UserInfo userInfo = new UserInfo();

    /**
     * True only while a nickname check started by focus loss is pending, so its 3331 reply only
     * warns about a duplicate and does not go on to signup.
     */
    boolean isNickChecking = false;

    /**
     * Bound to the main looper, so replies can update views directly. Each message first dismisses
     * the connect dialog and clears isNetWork; branches that start another request set the flag
     * again.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            AppController.getInstance().removeConnectDialog();
            isNetWork = false;
            AppController.Debug("New_LoginSignupActivity - handleMessage(isNetWork) : " + isNetWork);

            switch (msg.what) {

                // device key registered
                case 807: {
                    AppController.Debug("New_LoginSignupActivity - handleMessage(SET_DEVICEKEY) : " + msg.arg1);
                    // Only the nickname step, a finished registration, opens the "AK" page before
                    // closing; plain logins close at once.
                    if(currentType == LOGIN_SIGNUP_TYPE_NICK){
                        AppController.moveWebPage(New_LoginSignupActivity.this, "AK");
                    }

                    setResult(RESULT_OK);
                    finish();

                    break;
                }

                // social login check
                case 7031: {
                    AppController.Debug("LoginSignupActivity - handleMessage(HANDLER_MSG_SOCIAL_LOGIN_CHECK)_msg.arg1 : " + msg.arg1);

                    // arg1 picks the path: 1 means a known account, 2 means an account that still
                    // needs a nickname, and any other value goes to loginResult, which shows a
                    // toast only for 0.
                    switch (msg.arg1) {

                        default: {

                            loginResult(msg.arg1, (String) msg.obj);
                            break;
                        }

                        case 1: {

                            // A userCI equal to the string "false" means partner auth must come
                            // first. The id and join type are kept, and pendingOutLogin makes a
                            // successful 1025 activity result repeat this check.
                            if (AppController.getInstance().getUserData().userCI != null && AppController.getInstance().getUserData().userCI.equals("false")) {

                                userInfo.id = AppController.getInstance().getUserData().id;
                                userInfo.joinType = AppController.getInstance().getUserData().joinType;
                                pendingOutLogin = true;
                                requestPartnerAuth();

                            } else {
                                AppController.getInstance().setFireBaseLog(New_LoginSignupActivity.this, "login", AppController.getInstance().getUserData().joinType);
                                loginResult(msg.arg1, (String) msg.obj);
                            }

                            break;
                        }

                        case 2:

                            // In this branch obj carries a UserInfo, not a message string. Its id
                            // and join type are kept so that doSignup later sends socialLogin,
                            // since the join type is not "P".
                            UserInfo socialLogin = (UserInfo) msg.obj;

                            if (socialLogin != null) {
                                userInfo.id = socialLogin.id;
                                userInfo.joinType = socialLogin.joinType;
                            }

                            changeType(LOGIN_SIGNUP_TYPE_NICK);
                            break;
                    }

                    break;
                }

                // social login / signup
                case 7032: {
                    // Social registration reply. On 1 the server text is also shown as a toast;
                    // loginResult then runs for every arg1, so failures on 0 toast through it too.
                    if (msg.arg1 == 1) {

                        AppController.getInstance().setFireBaseLog(New_LoginSignupActivity.this, "sign_up", AppController.getInstance().getUserData().joinType);
                        AppController.Debug("LoginSignupActivity - handleMessage(HANDLER_MSG_SOCIAL_LOGIN)_joinType : " + AppController.getInstance().getUserData().joinType);

                        String success = (String) msg.obj;
                        if (success != null && success.length() > 0)
                            Toast.makeText(New_LoginSignupActivity.this, success, Toast.LENGTH_SHORT).show();
                    }

                    loginResult(msg.arg1, (String) msg.obj);
                    break;
                }

                // id duplicate check
                case 3330: {

                    if (msg.arg1 == 1) {
                        boolean result = (boolean) msg.obj;
                        AppController.Debug("New_LoginSignupActivity - handleMessage(LOGIN_SIGNUP_ID_CHECK)_result : " + result);

                        // true means the ID is taken. false moves to the nickname step; userInfo
                        // already holds the id and password set by the next button.
                        if (result) {
                            Toast.makeText(New_LoginSignupActivity.this, getResources().getString(R.string.signup_idCheck_error), Toast.LENGTH_SHORT).show();
                        } else {
                            changeType(LOGIN_SIGNUP_TYPE_NICK);
                        }
                    } else {

                        String errorMSG = (String) msg.obj;

                        if (errorMSG != null && errorMSG.length() > 0) {
                            AppController.Debug("New_LoginSignupActivity - handler(LOGIN_SIGNUP_ID_CHECK)_errorMSG : " + errorMSG);
                            Toast.makeText(New_LoginSignupActivity.this, errorMSG, Toast.LENGTH_SHORT).show();
                        }
                    }

                    break;
                }

                // nickname duplicate check
                case 3331: {
                    if (msg.arg1 == 1) {

                        boolean result = (boolean) msg.obj;
                        // When the check came from the signup button (isNickChecking false), a
                        // free nickname continues: a typed recommender is verified first (reply
                        // 3334), otherwise doSignup runs at once.
                        if (result) {
                            Toast.makeText(New_LoginSignupActivity.this, getResources().getString(R.string.signup_nickCheck_error), Toast.LENGTH_SHORT).show();
                        } else if (!isNickChecking) {

                            if (recommenderInput.getText().toString().length() > 0) {
                                isNetWork = true;
                                HttpConnection.reCommenderCheck(handler, recommenderInput.getText().toString());
                            } else {
                                doSignup();
                            }
                        }

                    } else {

                        String errorMSG = (String) msg.obj;

                        if (errorMSG != null && errorMSG.length() > 0) {
                            AppController.Debug("New_LoginSignupActivity - handler(LOGIN_SIGNUP_NICK_CHECK)_errorMSG : " + errorMSG);
                            Toast.makeText(New_LoginSignupActivity.this, errorMSG, Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Cleared for every outcome, so the next 3331 reply, triggered by the signup
                    // button, is treated as a real submit.
                    isNickChecking = false;
                    break;
                }

                // web url received
                case 3044: {

                    if (msg.arg1 == 1) {

                        // Reply to getWebURL from clickLink; obj is the resolved page address,
                        // which is opened in WebActivity.
                        String url = (String) msg.obj;
                        AppController.Debug("LoginSignupActivity - handleMessage(CONNECT_NETWORK_GET_WEB_URL) : " + url);

                        Intent intent = new Intent(New_LoginSignupActivity.this, WebActivity.class);
                        intent.putExtra("URL", url);
                        startActivity(intent);
                    }

                    break;
                }

                // recommender check
                case 3334: {

                    if (msg.arg1 == 1) {

                        boolean result = (boolean) msg.obj;
                        // true means the recommender exists and signup goes ahead; false keeps the
                        // user on the nickname step with an error toast.
                        if (result) {
                            doSignup();
                        } else {
                            Toast.makeText(New_LoginSignupActivity.this, getResources().getString(R.string.signup_recommender_idCheck_error), Toast.LENGTH_SHORT).show();
                        }
                    } else {

                        String errorMSG = (String) msg.obj;

                        if (errorMSG != null && errorMSG.length() > 0) {
                            AppController.Debug("New_LoginSignupActivity - handler(LOGIN_SIGNUP_ID_CHECK)_errorMSG : " + errorMSG);
                            Toast.makeText(New_LoginSignupActivity.this, errorMSG, Toast.LENGTH_SHORT).show();
                        }
                    }

                    break;
                }

                // signup result
                case 7017: {

                    AppController.Debug("LoginSignupActivity - signup(handleMessage) : " + msg.arg1);

                    if (msg.arg1 == 1) {

                        // On success auto-login is forced on, whatever the login-tab checkbox
                        // says. setDeviceKey then leads to message 807, which finishes the
                        // activity.
                        editor.putInt("USER_KEY", AppController.getInstance().getUserData().key).commit();

                        editor.putBoolean("AUTO_LOGIN", true);
                        editor.commit();

                        String success = (String) msg.obj;

                        if (success != null && success.length() > 0)
                            Toast.makeText(New_LoginSignupActivity.this, success, Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(New_LoginSignupActivity.this, R.string.error_signup_success, Toast.LENGTH_SHORT).show();

                        AppController.Debug("LoginSignupActivity - signup(HANDLER_MSG_SIGNUP)_joinType : " + AppController.getInstance().getUserData().joinType);
                        AppController.getInstance().setFireBaseLog(New_LoginSignupActivity.this, "sign_up", AppController.getInstance().getUserData().joinType);
                        HttpConnection.setDeviceKey(handler);

                    } else if (msg.arg1 == 0) {

                        String errorMsg = (String) msg.obj;

                        if (errorMsg != null && errorMsg.length() > 0)
                            Toast.makeText(New_LoginSignupActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(New_LoginSignupActivity.this, R.string.error_signup_fail, Toast.LENGTH_SHORT).show();
                    }

                    break;
                }

                // id/password login result
                case 7018: {

                    AppController.getInstance().removeConnectDialog();
                    // ID/password logins are always logged with join type "P".
                    AppController.getInstance().setFireBaseLog(New_LoginSignupActivity.this, "login", "P");
                    loginResult(msg.arg1, (String) msg.obj);

                    break;
                }

                // banner clicked
                case 2060: {
                    // bannerIndex is kept current by the ViewPager page listener, so a tap
                    // resolves to the page on screen; null or empty links are ignored.
                    if (((BannerData) AppController.getInstance().getLoginBannerData().get(bannerIndex)).linkURL != null && ((BannerData) AppController.getInstance().getLoginBannerData().get(bannerIndex)).linkURL.length() > 0) {
                        clickLink(((BannerData) AppController.getInstance().getLoginBannerData().get(bannerIndex)).linkURL);
                    }

                    break;
                }

            }
        }
    };

    /**
     * Set when a social login succeeds but the account still needs partner auth. If that auth then
     * succeeds, the 1025 result re-runs outLogin.
     */
    boolean pendingOutLogin = false;
    /**
     * Position of the visible banner page, set in onPageSelected; message 2060 and clickLink's
     * fallback branch read it.
     */
    int bannerIndex = 0;


    /**
     * Switches the visible panel and tab colours. Calling it with the current mode does nothing,
     * so the nickname step's auth reset happens only on entry. LOGIN and SIGNUP show the social
     * row and refresh its icons; NICK hides the row.
     */
    private void changeType(int type) {

        if (currentType == type) return;

        currentType = type;

        switch (currentType) {
            case LOGIN_SIGNUP_TYPE_LOGIN:
                outLoginSignupText.setText(getResources().getString(R.string.new_login_outLogin));

                outLoginSignupLayout.setVisibility(View.VISIBLE);
                updateSocialButtons();

                loginLayout.setVisibility(View.VISIBLE);
                signupLayout.setVisibility(View.GONE);
                nickLayout.setVisibility(View.GONE);

                break;

            case LOGIN_SIGNUP_TYPE_SIGNUP:
                outLoginSignupText.setText(getResources().getString(R.string.new_login_outSignup));

                outLoginSignupLayout.setVisibility(View.VISIBLE);
                updateSocialButtons();

                loginLayout.setVisibility(View.GONE);
                signupLayout.setVisibility(View.VISIBLE);
                nickLayout.setVisibility(View.GONE);
                break;

            case LOGIN_SIGNUP_TYPE_NICK:

                outLoginSignupLayout.setVisibility(View.GONE);

                loginLayout.setVisibility(View.GONE);
                signupLayout.setVisibility(View.GONE);
                nickLayout.setVisibility(View.VISIBLE);

                // Clearing the stored auth result forces a fresh partner auth on each entry to the
                // nickname step, because the signup button rejects an empty result. The auth
                // button also returns to its not-done look.
                AppController.getInstance().partnerAuthResult = "";
                authLayout.setBackgroundResource(R.drawable.new_login_other_btn);
                authIcon.setImageResource(R.drawable.bg_phone_check_on);
                authText.setText(getResources().getString(R.string.new_login_signup_auth_on));

                break;
        }

        // updateMenuColors treats every non-login mode, NICK included, as the signup tab.
        updateMenuColors(currentType);
    }

    /**
     * Addresses containing "PPappCall" are in-app commands, chosen by the first matching "type="
     * substring in the chain below. Any other address opens the current banner's linkURL in
     * WebActivity, not the url argument.
     */
    private void clickLink(String url) {
        AppController.Debug("New_LoginSignupActivity - clickLink(url) : " + url);

        if (url.contains("PPappCall")) {

            AppController.Debug("New_LoginSignupActivity - clickLink(ppappcall)");

            String[] urls;

            if (url.contains("type=wv_exit")) {

                setResult(RESULT_CANCELED);
                finish();

            } else if (url.contains("type=sign_up")) {

                changeType(LOGIN_SIGNUP_TYPE_SIGNUP);

            } else if (url.contains("type=login")) {

                changeType(LOGIN_SIGNUP_TYPE_LOGIN);

            } else if (url.contains("type=webview")) {

                // Example: "...type=webview&view_type=X&no=" splits into a prefix and "X&no=".
                // Splitting that on "&no=" with limit -1 gives ["X", ""], which keeps the empty
                // number instead of dropping it.
                urls = url.split("view_type=");

                // Without a view_type, the decoded text after "target=" opens directly in
                // WebActivity; if neither marker is present, nothing happens.
                if (urls == null || urls.length <= 1) {
                    urls = url.split("target=");

                    if (urls == null || urls.length <= 1) return;

                    Intent intent = null;

                    try {

                        intent = new Intent(this, WebActivity.class);
                        intent.putExtra("URL", URLDecoder.decode(urls[1], "UTF-8"));
                        startActivity(intent);

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                } else {

                    if (urls[1].contains("&no=")) {

                        String[] typeCode = urls[1].split("&no=", -1);

                        try {

                            // The decoded type code and number go to the server; the reply arrives
                            // as message 3044, which opens the returned address.
                            HttpConnection.getWebURL(this, handler, URLDecoder.decode(typeCode[0], "UTF-8"), 0, URLDecoder.decode(typeCode[1], "UTF-8"));

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                    } else {

                        try {

                            // Without a number, the "AK" page opens first and the lookup is still
                            // sent with an empty number.
                            AppController.moveWebPage(this, "AK");
                            HttpConnection.getWebURL(this, handler, URLDecoder.decode(urls[1], "UTF-8"), 0, "");

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }

            } else if (url.contains("type=url")) {

                // Opens the decoded target outside the app through ACTION_VIEW; RESULT_OK is set,
                // but this activity stays open.
                urls = url.split("target=");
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


            } else if (url.contains("type=multi_memo")) {

                AppController.Debug("New_LoginSignupActivity - shouldOverrideUrlLoading(multi_memo)");

                String to_user_keys = null;
                String to_user_nick = null;

                // Positional parse: the part after the first "&" must name to_user_keys and the
                // next part to_user_nick, and anything else becomes empty. The message screen
                // (TYPE 5) opens only when both values are non-empty.
                urls = url.split("&");

                try {

                    if (urls[1].contains("to_user_keys"))
                        to_user_keys = URLDecoder.decode(urls[1].split("=")[1], "UTF-8");
                    else to_user_keys = "";

                    if (urls[2].contains("to_user_nick"))
                        to_user_nick = URLDecoder.decode(urls[2].split("=")[1], "UTF-8");
                    else to_user_nick = "";

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                if (to_user_nick != null && to_user_nick.length() > 0) {

                    if (to_user_keys != null && to_user_keys.length() > 0) {

                        Intent intent = new Intent(this, MessageSendActivity.class);
                        intent.putExtra("TYPE", 5);
                        intent.putExtra("USER_NICK", to_user_nick);
                        intent.putExtra("USER_KEYS", to_user_keys);
                        startActivityForResult(intent, 1031);
                    }
                }

            } else if (url.contains("type=memo")) {

                // Everything after "nick=" is decoded and passed as the one recipient's nickname
                // to the message screen with TYPE 4.
                urls = url.split("nick=");

                Intent intent = new Intent(this, MessageSendActivity.class);
                intent.putExtra("TYPE", 4);

                try {
                    intent.putExtra("USER_NICK", URLDecoder.decode(urls[1], "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                startActivity(intent);

            } else if (url.contains("type=show_bj_layer")) {

                String vod_key = "";
                int bj_user_key = 0;

                // Same positional layout as multi_memo: the first part after "&" is bj_user_key
                // and the second is vod_key. The dialog opens only with a nonzero key and a
                // non-empty vod_key, and it gets the handler for its own replies.
                urls = url.split("&");

                try {

                    if (urls[1].contains("bj_user_key"))
                        bj_user_key = Integer.parseInt(URLDecoder.decode(urls[1].split("=")[1], "UTF-8"));
                    else bj_user_key = 0;

                    if (urls[2].contains("vod_key"))
                        vod_key = URLDecoder.decode(urls[2].split("=")[1], "UTF-8");
                    else vod_key = "";

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                if (bj_user_key != 0 && vod_key.length() > 0) {
                    new CustomDialog(this, bj_user_key, vod_key, handler).show();
                }

            } else if (url.contains("type=share")) {

                String shareURL = "";
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");

                try {

                    // The whole address is decoded first, then split on "&". Example:
                    // "...&title=T&url=U" gives shareURL "T\n\nU", because the title part sets the
                    // text and url= parts are appended to it.
                    url = URLDecoder.decode(url, "UTF-8");

                    AppController.Debug("New_LoginSignupActivity - shouldOverrideUrlLoading(share)_url : " + url);
                    urls = url.split("&");

                    for (int i = 0; i < urls.length; i++) {

                        if (urls[i].contains("url=")) {
                            shareURL = shareURL + urls[i].split("=")[1];

                        } else if (urls[i].contains("title=")) {
                            shareURL = urls[i].split("=")[1] + "\n\n";
                        }
                    }

                    AppController.Debug("New_LoginSignupActivity - shouldOverrideUrlLoading(share)_shareURL : " + shareURL);
                    intent.putExtra(Intent.EXTRA_TEXT, shareURL);

                    // Wraps the plain-text send in a system chooser so the user picks the app that
                    // receives it.
                    Intent chooser = Intent.createChooser(intent, "공유하기");
                    startActivity(chooser);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            } else if (url.contains("type=my_dropbox")) {

                Intent intent = new Intent(this, MessageActivity.class);
                startActivity(intent);
            }


        } else {

            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("URL", ((BannerData) AppController.getInstance().getLoginBannerData().get(bannerIndex)).linkURL);
            startActivity(intent);

        }

    }

    /**
     * Checking "all" ticks the four boxes. Unchecking it does nothing, so the other choices
     * survive when onAgreeChanged clears it.
     */
    private void onAllAgreeChanged(CompoundButton buttonView, boolean isChecked) {

        if (isChecked) {
            useAgreeCheck.setChecked(true);
            privateAgreeCheck.setChecked(true);
            ugcAgreeCheck.setChecked(true);
            infoAgreeCheck.setChecked(true);
        }
    }

    /**
     * Shared by all four boxes, the optional info one included. Unchecking any of them clears
     * "all"; ticking all four by hand does not set it again.
     */
    private void onAgreeChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) allAgreeCheck.setChecked(false);
    }

    /**
     * Needs prefs, set in onCreate before initViews, to pre-fill the saved ID.
     */
    private void initLoginViews() {
        loginIdInput = (EditText) findViewById(R.id.login_id_ET);
        loginPwInput = (EditText) findViewById(R.id.login_pw_ET);

        String savedId = prefs.getString("SAVE_ID", "");

        if (savedId.length() > 0) {
            loginIdInput.setText(savedId);
        }

        TextView loginText = (TextView) findViewById(R.id.login_TV);
        loginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isNetWork)
                    return;

                // ID and password each need at least 4 characters before the request is sent; the
                // reply comes back as message 7018.
                if (loginIdInput.getText().toString().length() < 4) {
                    Toast.makeText(New_LoginSignupActivity.this, R.string.customDialog_findPassWord_idCheck_login, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (loginPwInput.getText().toString().length() < 4) {
                    Toast.makeText(New_LoginSignupActivity.this, R.string.loginActivity_input_passwordCount_hint, Toast.LENGTH_SHORT).show();
                    return;
                }

                userInfo.id = loginIdInput.getText().toString();
                userInfo.passWord = loginPwInput.getText().toString();
                userInfo.joinType = "P";
                isNetWork = true;

                AppController.getInstance().setConnectDialog(new ConnectDialog(New_LoginSignupActivity.this));
                HttpConnection.login(New_LoginSignupActivity.this, handler, userInfo);
            }
        });

        autoLoginCheck = (CheckBox) findViewById(R.id.autoLogin_CB);
        saveIdCheck = (CheckBox) findViewById(R.id.saveID_CB);

        TextView findIdText = (TextView) findViewById(R.id.findID_TV);
        TextView findPwText = (TextView) findViewById(R.id.findPW_TV);

        findIdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(New_LoginSignupActivity.this, New_LoginFindInfoActivity.class);
                // Both links open the same finder for request 1035, with FIND_PW choosing password
                // mode. onActivityResult uses the returned extras to switch tab or pre-fill the
                // ID.
                startActivityForResult(intent, 1035);
            }
        });

        findPwText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(New_LoginSignupActivity.this, New_LoginFindInfoActivity.class);
                intent.putExtra("FIND_PW", true);
                startActivityForResult(intent, 1035);
            }
        });
    }

    /**
     * Rebuilds one dot per banner. addView must run before getLayoutParams, because adding the
     * view to the LinearLayout supplies the LinearLayout.LayoutParams the cast relies on. Dots are
     * 30 px square with a 30 px right gap, and only the first starts "on".
     */
    private void makeBannerIndicators(int count, LinearLayout layout) {

        bannerIndicators = new ArrayList<>();
        layout.removeAllViews();

        for (int i = 0; i < count; i++) {

            ImageView bannerIV = new ImageView(this);
            bannerIndicators.add(bannerIV);

            bannerIV.setTag(i);
            layout.addView(bannerIV);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bannerIV.getLayoutParams();
            params.rightMargin = 30;
            params.width = 30;
            params.height = 30;
            bannerIV.setLayoutParams(params);

            bannerIV.setImageResource(i == 0 ? R.drawable.banner_on : R.drawable.banner_off);
        }
    }

    /**
     * Weighted length check: code points up to 0xff count 1, higher ones count 2, and the total
     * must be 4 to 12. Example: "ab" totals 2 and fails; two characters above 0xff total 4 and
     * pass; a 13-letter ASCII nick totals 13 and fails. Failure shows the length toast.
     */
    private boolean checkNickLength(String nick){
        int charLength = 0;

        // characters above 0xff count as two
        for (int i = 0; i < nick.length(); i++) {
            charLength += nick.codePointAt(i) > 0xff ? 2 : 1;
        }

        AppController.Debug("SignupView - nickLengthCheck(charLength) : "+charLength);

        if (charLength < 4 || charLength > 12) {
            Toast.makeText(this, getResources().getString(R.string.signup_nick_length), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    private void initSignupViews() {

        nickInput = (EditText) findViewById(R.id.nickName_ET);
        // Checking on focus loss gives early duplicate feedback; isNickChecking marks the reply so
        // a free nickname does not start signup.
        nickInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus && nickInput.getText().toString().length()>0){
                    isNetWork = true;
                    isNickChecking = true;
                    HttpConnection.nickCheck(handler, nickInput.getText().toString());
                }
            }
        });
        recommenderInput = (EditText) findViewById(R.id.recomNick_ET);

        authLayout = (LinearLayout) findViewById(R.id.signup_auth_LL);
        authIcon = (ImageView) findViewById(R.id.signup_auth_IV);
        authText = (TextView) findViewById(R.id.signup_auth_TV);
        // Auth can be redone from this button at any time; the 1025 activity result updates its
        // look.
        authLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPartnerAuth();
            }
        });

        signupText = (TextView) findViewById(R.id.signup_TV);
        signupText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order: nickname length, partner auth, then the three required
                // agreements. The info agreement is optional and only sets third_party_info.
                // Passing sends the nickname check again, and its 3331 reply continues to signup.
                AppController.Debug("SignupView - onClick(signup_TV)_isNetWork : "+isNetWork);
                if (isNetWork)
                    return;

                if(!checkNickLength(nickInput.getText().toString())){
                    return;
                }

                if (AppController.getInstance().partnerAuthResult.length() <= 0) {
                    Toast.makeText(New_LoginSignupActivity.this, getResources().getString(R.string.new_login_signup_error_no_auth), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!useAgreeCheck.isChecked()) {
                    Toast.makeText(New_LoginSignupActivity.this, getResources().getString(R.string.agree_error_use), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!privateAgreeCheck.isChecked()) {
                    Toast.makeText(New_LoginSignupActivity.this, getResources().getString(R.string.agree_error_private), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!ugcAgreeCheck.isChecked()) {
                    Toast.makeText(New_LoginSignupActivity.this, getResources().getString(R.string.agree_error_ugc), Toast.LENGTH_SHORT).show();
                    return;
                }

                isNetWork = true;
                HttpConnection.nickCheck(handler, nickInput.getText().toString());
            }
        });

        allAgreeCheck = (CheckBox) findViewById(R.id.all_agree_CB);
        useAgreeCheck = (CheckBox) findViewById(R.id.use_agree_CB);
        privateAgreeCheck = (CheckBox) findViewById(R.id.private_agree_CB);
        ugcAgreeCheck = (CheckBox) findViewById(R.id.ugc_agree_CB);
        infoAgreeCheck = (CheckBox) findViewById(R.id.info_agree_CB);

        allAgreeCheck.setOnCheckedChangeListener((buttonView, isChecked) -> onAllAgreeChanged(buttonView, isChecked));

        CompoundButton.OnCheckedChangeListener agreeToChange = (buttonView, isChecked) -> onAgreeChanged(buttonView, isChecked);

        useAgreeCheck.setOnCheckedChangeListener(agreeToChange);
        privateAgreeCheck.setOnCheckedChangeListener(agreeToChange);
        ugcAgreeCheck.setOnCheckedChangeListener(agreeToChange);
        infoAgreeCheck.setOnCheckedChangeListener(agreeToChange);

        TextView useAgreeTV = (TextView) findViewById(R.id.use_agree_TV);
        TextView privateAgreeTV = (TextView) findViewById(R.id.private_agree_TV);
        TextView ugcAgreeTV = (TextView) findViewById(R.id.ugc_agree_TV);
        TextView infoAgreeTV = (TextView) findViewById(R.id.info_agree_TV);

        useAgreeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppController.moveWebPage(New_LoginSignupActivity.this, "Q");
            }
        });

        privateAgreeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppController.moveWebPage(New_LoginSignupActivity.this, "ZD");
            }
        });

        ugcAgreeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppController.moveWebPage(New_LoginSignupActivity.this, "ZU");
            }
        });

        infoAgreeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppController.moveWebPage(New_LoginSignupActivity.this, "AJ");
            }
        });

    }

    /**
     * Binds the social row; updateSocialButtons settles the row and icon visibility before the
     * listeners are attached.
     */
    private void initSocialViews() {
        outLoginSignupLayout = (LinearLayout) findViewById(R.id.outLoginSignup_LL);
        outLoginSignupText = (TextView) findViewById(R.id.outLoginSignup_TV);

        naverIcon = (ImageView) findViewById(R.id.outLoginSignup_naver_IV);
        googleIcon = (ImageView) findViewById(R.id.outLoginSignup_google_IV);
        facebookIcon = (ImageView) findViewById(R.id.outLoginSignup_facebook_IV);
        kakaoIcon = (ImageView) findViewById(R.id.outLoginSignup_kakao_IV);

        updateSocialButtons();

        naverIcon.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("HandlerLeak")
            @Override
            public void onClick(View v) {
            }
        });

        googleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppController.Debug("New_LoginSignupActivity - onClick(google_Login_IB)");
                GoogleLoginHelper loginHelper = new GoogleLoginHelper(New_LoginSignupActivity.this);
            }
        });
        facebookIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppController.Debug("New_LoginSignupActivity - onClick(facebook_IV)");
            }
        });
        kakaoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppController.Debug("New_LoginSignupActivity - onClick(kakao_IV)");
            }
        });
    }

    /**
     * Only ever makes icons visible and never hides them, so repeated calls from changeType add
     * up. The Google icon is not touched here and keeps whatever visibility it already has.
     * changeType shows the row first and relies on this method to hide it again when none of the
     * four icons is visible.
     */
    private void updateSocialButtons() {

        for (int i = 0; i < AppController.getInstance().getAppData().arrayList_SocialLogin.size(); i++) {

            AppConfig.SocialLoginType socialType = AppController.getInstance().getAppData().arrayList_SocialLogin.get(i);

            if (socialType == AppConfig.SocialLoginType.KAKAO)
                kakaoIcon.setVisibility(View.VISIBLE);

            if (socialType == AppConfig.SocialLoginType.FACEBOOK)
                facebookIcon.setVisibility(View.VISIBLE);

            if (socialType == AppConfig.SocialLoginType.NAVER)
                naverIcon.setVisibility(View.VISIBLE);
        }

        if (kakaoIcon.getVisibility() != View.VISIBLE &&
                facebookIcon.getVisibility() != View.VISIBLE &&
                naverIcon.getVisibility() != View.VISIBLE &&
                googleIcon.getVisibility() != View.VISIBLE) {

            outLoginSignupLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Final submit for both signup paths. Join type "P" sends a full signup (reply 7017); any
     * other join type registers the social account (reply 7032). user_PID is reloaded from prefs
     * right before the request, and joinType must already be set by an earlier step.
     */
    private void doSignup(){
        userInfo.nickName = nickInput.getText().toString();
        userInfo.recommender = recommenderInput.getText().toString();
        userInfo.third_party_info = infoAgreeCheck.isChecked() ? "Y" : "N";

        AppController.getInstance().setConnectDialog(new ConnectDialog(New_LoginSignupActivity.this));
        AppController.getInstance().user_PID = prefs.getString(AppController.PID_TAG, "");
        isNetWork = true;

        if (userInfo.joinType.equals("P")) {
            HttpConnection.signup(handler, userInfo);

        } else {
            HttpConnection.socialLogin(handler, userInfo);
        }

    }

    private void initSignupInputs() {

        signupIdInput = (EditText) findViewById(R.id.signup_id_ET);
        signupPwInput = (EditText) findViewById(R.id.signup_pw_ET);
        signupRePwInput = (EditText) findViewById(R.id.signup_re_pw_ET);
        signupNextText = (TextView) findViewById(R.id.signup_next_TV);

        signupNextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isNetWork)
                    return;

                if (signupIdInput.getText().toString().length() < 4) {
                    Toast.makeText(New_LoginSignupActivity.this, getResources().getString(R.string.signup_id_length), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Each listed result blocks with the generic password toast, and SHORT_OR_OVERFLOW
                // blocks with the length toast. Any result not listed falls through as acceptable.
                switch (PasswordChecker.checkPassword(signupPwInput.getText().toString(), signupIdInput.getText().toString())) {
                    case ETC:
                    case EMPTY:
                    case EQUAL_ID:
                    case SPACES:
                    case NOT_TYPE_3:
                    case EQUAL_3_LETTER:
                    case CONTINUOUS_3_LETTER:
                    case CONTINUOUS_3_KEYBOARD:
                        Toast.makeText(New_LoginSignupActivity.this, getString(R.string.signup_pw_not_match), Toast.LENGTH_SHORT).show();
                        return;
                    case SHORT_OR_OVERFLOW: {
                        Toast.makeText(New_LoginSignupActivity.this, getResources().getString(R.string.signup_pw_length), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                if (signupRePwInput.getText().toString().length() <= 0) {
                    Toast.makeText(New_LoginSignupActivity.this, getResources().getString(R.string.signup_pw_empty), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!signupPwInput.getText().toString().equals(signupRePwInput.getText().toString())) {
                    Toast.makeText(New_LoginSignupActivity.this, getResources().getString(R.string.pw) +" "+getResources().getString(R.string.signup_pwCheck_error), Toast.LENGTH_SHORT).show();
                    return;
                }

                // userInfo is filled now so that the nickname step and doSignup have the id and
                // password once the 3330 reply confirms the ID is free.
                isNetWork = true;
                userInfo.id = signupIdInput.getText().toString();
                userInfo.passWord = signupPwInput.getText().toString();
                userInfo.joinType = "P";
                HttpConnection.idCheck(handler, signupIdInput.getText().toString());
            }
        });
    }

    /**
     * Clears any earlier auth result so an old value cannot pass the signup check, then starts
     * partner auth. The stored user_PID is the identifier, or AppController.TAG when user_PID is
     * null or empty.
     */
    private void requestPartnerAuth() {

        AppController.getInstance().partnerAuthResult = "";

        if (AppController.getInstance().user_PID != null && AppController.getInstance().user_PID.length() > 0) {

            AppController.getInstance().userAuthPartner(this, "U", "MEMBER", AppController.getInstance().user_PID);

        } else {

            AppController.getInstance().userAuthPartner(this, "U", "MEMBER", AppController.TAG);
        }

    }

    /**
     * Order matters: the init helpers bind their own views, then the tab and panel views are
     * bound, and changeType runs last because it touches all of them.
     */
    private void initViews() {

        findViewById(R.id.close_IB).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        initLoginViews();
        initSignupInputs();
        initSignupViews();
        initSocialViews();
        initBanner();

        loginMenuLayout = (LinearLayout) findViewById(R.id.login_menu_LL);
        signupMenuLayout = (LinearLayout) findViewById(R.id.signup_menu_LL);
        loginMenuText = (TextView) findViewById(R.id.login_menu_TV);
        signupMenuText = (TextView) findViewById(R.id.signup_menu_TV);
        loginMenuLine = (TextView) findViewById(R.id.login_menu_line_TV);
        signupMenuLine = (TextView) findViewById(R.id.signup_menu_line_TV);

        loginMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeType(LOGIN_SIGNUP_TYPE_LOGIN);
            }
        });

        signupMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeType(LOGIN_SIGNUP_TYPE_SIGNUP);
            }
        });

        loginLayout = (LinearLayout) findViewById(R.id.login_LL);
        signupLayout = (LinearLayout) findViewById(R.id.signup_LL);
        nickLayout = (LinearLayout) findViewById(R.id.nick_LL);

        // currentType is still -1 here, so this first switch always takes effect.
        changeType(!isSignup ? LOGIN_SIGNUP_TYPE_LOGIN : LOGIN_SIGNUP_TYPE_SIGNUP);
    }

    /**
     * The banner frame shows only when login banner data exists; otherwise it is hidden and no
     * indicators or page listener are set up.
     */
    private void initBanner() {

        bannerBackLayout = findViewById(R.id.banner_back_FL);

        if (AppController.getInstance().getLoginBannerData() != null && AppController.getInstance().getLoginBannerData().size() > 0) {

            bannerBackLayout.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams backParams = (LinearLayout.LayoutParams) bannerBackLayout.getLayoutParams();
            // Height keeps a 505:1080 ratio of the span left after subtracting size_40. Example:
            // if getScreenSize(0) returns 1080 and size_40 is 40 px, (1080 - 40) * 505 / 1080 =
            // 525200 / 1080 = 486 after integer division.
            backParams.height = (((AppController.getInstance().getScreenSize(0)) - getResources().getDimensionPixelSize(R.dimen.size_40)) * 505) / 1080;
            bannerBackLayout.setLayoutParams(backParams);

            LinearLayout indicator = findViewById(R.id.banner_Indicator_LL);
            ViewPager bannerViewPager = findViewById(R.id.banner_VP);
            // The adapter gets the handler; banner taps reach it as message 2060.
            bannerViewPager.setAdapter(new BannerPagerAdapter(this, handler));

            makeBannerIndicators(AppController.getInstance().getLoginBannerData().size(), indicator);

            bannerViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int arg0) {

                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageSelected(int arg0) {
                    // Moves the lit dot and records the page so banner taps act on the page being
                    // shown.
                    updateBannerIndicator(arg0);
                    bannerIndex = arg0;
                }
            });


        } else {

            bannerBackLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Lights only the dot at position; needs bannerIndicators built by makeBannerIndicators first.
     */
    private void updateBannerIndicator(int position) {
        for (int i = 0; i < bannerIndicators.size(); i++) {
            bannerIndicators.get(i).setImageResource(i == position ? R.drawable.banner_on : R.drawable.banner_off);
        }
    }

    /**
     * The selected tab gets black text and the accent underline; the other gets grey text and a
     * grey line.
     */
    private void updateMenuColors(int type) {

        if(type == LOGIN_SIGNUP_TYPE_LOGIN){

            loginMenuText.setTextColor(0xFF000000);
            signupMenuText.setTextColor(Color.parseColor("#999999"));

            loginMenuLine.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            signupMenuLine.setBackgroundColor(Color.parseColor("#c1c1c1"));
        } else {

            signupMenuText.setTextColor(0xFF000000);
            loginMenuText.setTextColor(Color.parseColor("#999999"));

            signupMenuLine.setBackgroundColor(this.getResources().getColor(R.color.colorAccent));
            loginMenuLine.setBackgroundColor(Color.parseColor("#c1c1c1"));
        }

    }

    /**
     * On success, fills userInfo with the account id, name, email and join type "G" and sends the
     * social check, whose reply arrives as message 7031. Failure is only logged.
     */
    public void googleHandleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            final GoogleSignInAccount acct = result.getSignInAccount();

            final String personId = acct.getId();
            final String personName = acct.getDisplayName();
            final String personEmail = acct.getEmail();
            final Uri personPhoto = acct.getPhotoUrl();

            AppController.Debug("LoginSignupActivity - googleHandleSignInResult(personId) : " + personId);
            AppController.Debug("LoginSignupActivity - googleHandleSignInResult(personName) : " + personName);
            AppController.Debug("LoginSignupActivity - googleHandleSignInResult(personEmail) : " + personEmail);
            AppController.Debug("LoginSignupActivity - googleHandleSignInResult(personPhoto) : " + personPhoto);

            userInfo.id = personId;
            userInfo.name = personName;
            userInfo.email = personEmail;
            userInfo.joinType = "G";

            outLogin(userInfo);

        } else {
            AppController.Debug("LoginSignupActivity - googleHandleSignInResult(fail) : " + result.getStatus());
            AppController.Debug("LoginSignupActivity - googleHandleSignInResult(fail) : " + result.getSignInAccount());
        }
    }

    /**
     * Shared end point for every login path. On 1 it stores the user key, the auto-login checkbox
     * and the saved ID (empty when saving is off), commits, then registers the device key, whose
     * reply 807 closes the screen. On 0 it shows the server text or a default toast. Other values
     * only clear isNetWork.
     */
    public void loginResult(int success, String message) {

        if (success == 1) {

            editor.putInt("USER_KEY", AppController.getInstance().getUserData().key);

            // Unlike the signup result (message 7017), auto-login here follows the checkbox.
            editor.putBoolean("AUTO_LOGIN", autoLoginCheck.isChecked());

            if (saveIdCheck.isChecked()) {

                editor.putString("SAVE_ID", AppController.getInstance().getUserData().id);

            } else {

                editor.putString("SAVE_ID", "");
            }

            editor.commit();
            HttpConnection.setDeviceKey(handler);

        } else if (success == 0) {
            if (message != null && message.length() > 0) {
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, R.string.login_fail, Toast.LENGTH_SHORT).show();
            }
        }

        isNetWork = false;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1035) {

            // Account-finder result: SIGNUP switches to the signup tab; otherwise a returned
            // non-empty LOGIN_ID goes into the login field and the password is cleared.
            if (resultCode == RESULT_OK && data != null) {

                if (data.getBooleanExtra("SIGNUP", false)) {

                    changeType(LOGIN_SIGNUP_TYPE_SIGNUP);

                } else if (data.getStringExtra("LOGIN_ID") != null && data.getStringExtra("LOGIN_ID").length() > 0) {

                    changeType(LOGIN_SIGNUP_TYPE_LOGIN);

                    loginIdInput.setText(data.getStringExtra("LOGIN_ID"));
                    loginPwInput.setText("");
                }
            }

        } else if (requestCode == 1025) {

            AppController.Debug("LoginSignupActivity - onActivityResult(INTENT_RESULT_TYPE_USER_AUTH)_partnerAuthResult : " + AppController.getInstance().partnerAuthResult);

            // 결과값 처리
            if (resultCode == RESULT_OK && AppController.getInstance().partnerAuthResult != null && AppController.getInstance().partnerAuthResult.length() > 0) {

                // Reached only with RESULT_OK and a non-empty partnerAuthResult; that same
                // non-empty value is what lets the signup button pass its auth check.
                authLayout.setBackgroundResource(R.drawable.new_login_auth_end_btn);
                authIcon.setImageResource(R.drawable.bg_phone_check_off);
                authText.setText(getResources().getString(R.string.new_login_signup_auth_end));

                // A social login held back for auth is retried once with the kept id and join
                // type; a failed or cancelled auth drops it.
                if (pendingOutLogin) {
                    pendingOutLogin = false;
                    outLogin(userInfo);
                }

            } else {

                pendingOutLogin = false;
            }

        } else if (requestCode == 1038) {
            // Google Sign-In result. getResult throws ApiException on failure, which is caught and
            // printed. The check goes to the handler stored through setLoginHandler, which
            // onCreate sets to this activity's handler.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);

                String userID = account.getId();
                String nick = account.getDisplayName();
                String email = account.getEmail();

                if (nick == null) nick = "";

                AppController.Debug("MainActivity - onActivityResult(userID) : " + userID);
                AppController.Debug("MainActivity - onActivityResult(nick) : " + nick);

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

        // From the nickname step, back returns to the signup tab, even when a social flow led
        // there; in the other modes it closes with RESULT_CANCELED.
        if (currentType == LOGIN_SIGNUP_TYPE_NICK) {
            changeType(LOGIN_SIGNUP_TYPE_SIGNUP);

        } else {

            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_signup_new);


        // The preferences file is named after AppController.TAG and holds USER_KEY, AUTO_LOGIN and
        // SAVE_ID.
        prefs = getSharedPreferences(AppController.TAG, MODE_PRIVATE);
        editor = prefs.edit();

        AppController.getInstance().addActivity(this);
        // Registering the handler lets code that works through AppController, such as request 1038
        // here, send social replies to this screen.
        AppController.getInstance().setLoginHandler(handler);

        isSignup = getIntent().getBooleanExtra("SIGNUP", false);

        initViews();
    }

    @Override
    protected void onDestroy() {
        AppController.Debug("New_LoginSignupActivity - onDestroy()");
        // Removes the entry added in onCreate from AppController's activity list.
        AppController.getInstance().removeActivity(this);

        super.onDestroy();
    }

    /**
     * Sends the social account check with the id, join type and email from userInfo. The reply is
     * message 7031, which logs in, asks for partner auth, or opens the nickname step.
     */
    public void outLogin(UserInfo userInfo) {

        AppController.Debug("LoginActivity - outLogin(userData.id) : " + userInfo.id);
        HttpConnection.socialLoginCheck(this, handler, userInfo.id, userInfo.joinType, userInfo.email);
    }
}
