/*
 * MainActivity hosts the main screen. That screen holds a main web page in a frame, an optional
 * second web page stacked over it, hidden search, favorite and recent-view overlays, and a side
 * drawer whose lower menu rows are built from server menu data. Network results and view events
 * come back through mainHandler: HttpConnection, the views and the dialogs all receive it, and
 * msg.what picks the branch that updates the login header, opens an activity or shows a dialog.
 * Login state is read from AppController's shared user data, where a key greater than zero means
 * logged in, and it is persisted in SharedPreferences under USER_KEY and AUTO_LOGIN. onCreate
 * builds the screen only when AppController already holds both user and app data; otherwise it
 * restarts through PermissionActivity. Push clicks are written to preferences first and acted on
 * in onResume, while external links are handled through storeResult once the views exist.
 */
package net.selrivo.live;

import app.live.view.LastViewLayout;
import app.core.SearchLiveItem;
import app.core.UserInfo;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.api.ConnectDialog;
import app.api.HttpConnection;
import base.BaseActivity;
import contract.FileChooserContract;
import app.core.AppConfig;
import app.core.AppController;
import app.core.ChatUserData;
import app.live.view.CustomBroadcastDialog;
import app.live.view.MainFavoriteView;
import app.live.view.MainWebView;
import app.live.view.SearchView;
import app.live.view.WebDialog;
import app.live.view.WebPopupView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Locale;

public class MainActivity extends BaseActivity {
    /**
     * Preferences and their single shared editor are assigned only in onCreate's success branch,
     * and every write through prefsEditor in this class is followed by commit() so the change is
     * on disk before the next step runs.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * Set to this activity in onCreate and passed to AppController.goLogin from the handler and
     * the logged-out header.
     */
    Context context;

    LinearLayout introLayout;
    FrameLayout loadingLayout;
    DrawerLayout drawerLayout;

    LinearLayout sideMenuLayout;
    LinearLayout headerLogOutLayout, headerLogInLayout;
    ImageView profileImage, logoImage;
    TextView goldText, nickText, idText;
    LinearLayout downMenuLayout;
    ImageView makeBroadcastIcon;
    TextView makeBroadcastText;

    LinearLayout makeBroadcastLayout;
    /**
     * The number of children of this frame tells which page is in front: 1 means only mainPage, 2
     * means subPage has been stacked on top. Several branches test getChildCount() to decide which
     * page to reload, search or send back presses to.
     */
    FrameLayout changeViewLayout;
    /**
     * Created in init with index 0, initialised there, and the only page added at start; it is
     * never removed from changeViewLayout.
     */
    MainWebView mainPage;
    /**
     * Created in init with index 1 but not added. It is added only when a top menu link selects
     * WA, WB or WC, and it is removed by the home and logo buttons, logout, moveHome and the 1028
     * result.
     */
    MainWebView subPage;

    /**
     * The three overlays below are created hidden in init, shown by the search button and the side
     * menu, and hidden again one at a time by onBackPressed.
     */
    SearchView searchPage;
    MainFavoriteView favoritePage;
    LastViewLayout lastViewPage;

    InputMethodManager inputMethodManager;
    TelephonyManager telephonyManager;
    //Firebase
    private FirebaseAnalytics analytics;


    /**
     * Key under which onSaveInstanceState nests its own Bundle and under which onCreate looks for
     * it when restoring.
     */
    String bundleKey = "MAIN";

    /**
     * Set when onCreate opens PopUpActivity, so that onResume hides the intro layout that would
     * otherwise stay over the screen.
     */
    boolean popupShown = false;
    boolean secondaryFlag = false;

    /**
     * Starts at -1 and becomes 0 when the first-loading message hides the intro layout.
     */
    private int firstLoadingState = -1;

    /**
     * Registered as a field initializer because androidx requires registerForActivityResult to be
     * called before the activity reaches STARTED. Message 7200 launches it for images only, and
     * the picked URI, or null on cancel, goes to onMediaPicked.
     */
    private final ActivityResultLauncher<PickVisualMediaRequest> mediaPickerLauncher = registerForActivityResult(
            new FileChooserContract(),
            uri -> onMediaPicked(uri)
    );

    /**
     * Bound to the main looper, so every branch runs on the UI thread whatever thread posts the
     * message. The same handler is given to HttpConnection, the web views, the dialogs and
     * AppController. msg.what selects the branch, arg1 is 1 for a successful request in the result
     * branches, and obj carries the payload.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // In the user detail result, arg1 == 1 means the request succeeded; a user key above
            // zero then means the server still considers the user logged in.
            if (msg.what == 7020) {
                // HANDLER_MSG_USER_DETAIL_INFO
                if (msg.arg1 == 1) {
                    if (AppController.getInstance().getUserData().key > 0) {

                        // needLoginRefresh is set by a login or sign-up result. The page in front
                        // is reloaded so web content picks up the new session, and the header is
                        // switched to the logged-in layout once before the flag is cleared.
                        if (needLoginRefresh) {
                            if (mainPage != null) {
                                MainWebView temp;
                                // With two children the stacked subPage is in front, so it is the
                                // one reloaded; otherwise mainPage is.
                                if (changeViewLayout.getChildCount() == 2) {
                                    temp = subPage;
                                } else {
                                    temp = mainPage;
                                }
                                temp.reLoad();
                            }

                            setLogin(true, true);
                            needLoginRefresh = false;
                        }
                        // Passing false refreshes only the gold, nickname and id texts and leaves
                        // the photo untouched.
                        setProfileData(false);

                        // 방송국 설정팝업을 실행한다.
                        if (needUserDetailRefresh) {
                            // Cleared before the checks, so the broadcast setup dialog is offered
                            // at most once for each 1024 result that set the flag.
                            needUserDetailRefresh = false;
                            // The dialog needs userCI to be exactly "true" and userType to be
                            // neither "1" nor "0"; a null userCI skips the dialog.
                            if (AppController.getInstance().getUserData().userCI != null) {
                                if (AppController.getInstance().getUserData().userCI.equals("true")) {
                                    // CI 인증 완료 한 사용자가
                                    if (!AppController.getInstance().getUserData().userType.equals("1") && !AppController.getInstance().getUserData().userType.equals("0")) {
                                        // 아직 방송국이 생성되지 않은 사용자.

                                        AppController.Debug("MainActivity - handler(HANDLER_MSG_USER_DETAIL_INFO)_Custom_Dialog_Broadcast_1111");

                                        new CustomBroadcastDialog(MainActivity.this, mainHandler);
                                    }
                                }
                            }
                        }

                    } else {
                        // 로그인 상태가 아니다.
                        AppController.getInstance().setUserData(new UserInfo());
                        // Clearing the stored key and auto-login means a later cold start will not
                        // restore this session.
                        prefsEditor.putInt("USER_KEY", -1);
                        prefsEditor.putBoolean("AUTO_LOGIN", false);
                        prefsEditor.commit();

                        AppController.Debug("MainMyPageView - logOut_pref(AUTO_LOGIN)) : " + prefs.getBoolean("AUTO_LOGIN", false));
                        setLogin(false, false);
                    }
                } else {
                    // A failed user detail request is treated the same way as a logged-out answer:
                    // user data, stored key and auto-login are all reset.
                    AppController.getInstance().setUserData(new UserInfo());
                    prefsEditor.putInt("USER_KEY", -1);
                    prefsEditor.putBoolean("AUTO_LOGIN", false);
                    prefsEditor.commit();

                    AppController.Debug("MainActivity - logOut_pref(AUTO_LOGIN)) : " + prefs.getBoolean("AUTO_LOGIN", false));
                    setLogin(false, false);
                }

            } else if (msg.what == 3003) {
                // Logout message, sent by the drawer's logout row after the user data has already
                // been replaced. Cookies are removed so web pages lose the session, the stacked
                // subPage is dropped and mainPage is reloaded.
                AppController.Debug("MainActivity - handler(HANDLER_LOG_OUT)");

                removeCookie();
                prefsEditor.putInt("USER_KEY", -1);
                prefsEditor.putBoolean("AUTO_LOGIN", false);
                prefsEditor.commit();

                if (changeViewLayout.getChildCount() == 2) {
                    changeViewLayout.removeView(subPage);
                }
                mainPage.reLoad();


                // The logged-out header is shown only if the key is still not positive at this
                // point.
                if (AppController.getInstance().getUserData().key <= 0) {
                    // 로그아웃 시 UI 초기화
                    setLogin(false, false);
                }
                // true also reloads the photo, which falls back to the placeholder when
                // profilePath is empty. profileImage is assigned only by setLogin(true, ...), so
                // this branch expects that to have run earlier.
                setProfileData(true);

                // App data is requested again after logout; its answer also comes back to this
                // handler.
                HttpConnection.appData(mainHandler, MainActivity.this);

            } else if (msg.what == 3007) {
                // 영상 상세 정보 조회 결과
                AppController.getInstance().removeConnectDialog();
                if (msg.arg1 == 1) {
                    SearchLiveItem data = (SearchLiveItem) msg.obj;
                    if (data != null) {
                        AppController.mvController.moveCheck(MainActivity.this, data);
                        return;
                    }
                }
                Toast.makeText(MainActivity.this, getResources().getString(R.string.error_videoDataInfo), Toast.LENGTH_SHORT).show();

            } else if (msg.what == 7028) {
                // arg1 is used as an index into the home banner list, so it must be within
                // bannerDatas' range.
                int type = msg.arg1;

                String url = AppController.getInstance().getHomeDatas().bannerDatas.get(type).linkURL;

                url.contains("G");

            } else if (msg.what == 7029) {
                // Refresh-end message: its only effect is dismissing the connect dialog.
                AppController.Debug("MainActivity - handler(HANDLER_MSG_REFRESH_END)_1111");
                AppController.getInstance().removeConnectDialog();
                AppController.Debug("MainActivity - handler(HANDLER_MSG_REFRESH_END)_2222");

            } else if (msg.what == 3044) {
                // Web URL result: when arg1 is 1, obj is the URL string opened in WebActivity; any
                // other value shows a network error toast.
                int type = msg.arg1;
                String result = (String) msg.obj;

                if (type == 1) {
                    AppController.Debug("MainLiveView - handleMessage(CONNECT_NETWORK_GET_WEB_URL) : " + result);
                    Intent goIntent = new Intent(MainActivity.this, WebActivity.class);
                    goIntent.putExtra("URL", result);
                    startActivity(goIntent);
                } else {
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.error_connect_network), Toast.LENGTH_SHORT).show();
                }

            } else if (msg.what == 4010) {
                AppController.Debug("MainLiveView - handleMessage(MAIN_LIST_CHANGE_PAGE)");

            } else if (msg.what == 7044) {
                // Message 7044 only runs getSort, which logs according to the current main type.
                getSort();

            } else if (msg.what == 7047) {
                // needLogin already shows the toast and opens login, so the handler only has to
                // return.
                if (needLogin()) {
                    return;
                }
                AppController.moveStore(MainActivity.this, "AA");

            } else if (msg.what == 7057) {
                // Opens the broadcast setup screen with request code 1033; an OK result there
                // chains into the broadcast activity in onActivityResult.
                startActivityForResult(new Intent(MainActivity.this, NewMakeBroadcastActivity.class), 1033);

            } else if (msg.what == 7059) {
                // obj is a room key string. The detail lookup answers with message 3007, which
                // moves to the video.
                String roomKey = (String) msg.obj;
                AppController.Debug("MainActivity handler(HANDLER_MSG_MOVE_ROOM) vodkey : " + roomKey);
                HttpConnection.getVideoDetailData(mainHandler, roomKey);

            } else if (msg.what == 3049) {
                AppController.Debug("MainActivity handler(CONNECT_NETWORK_GET_BROADCAST_URL)");
                // Broadcast URL result: on success a non-empty obj URL is shown in a WebDialog. On
                // failure obj is taken as message text for a toast, and a null obj shows nothing.
                int type = msg.arg1;
                String result = (String) msg.obj;

                if (type == 1) {
                    if (result != null && result.length() > 0) {
                        new WebDialog(MainActivity.this, mainHandler, result).show();
                    }
                } else {
                    if (result == null) {
                        return;
                    }
                    Toast.makeText(MainActivity.this, result, Toast.LENGTH_SHORT).show();
                }

            } else if (msg.what == 3054) {
                AppController.Debug("MainActivity handler(CONNECT_NETWORK_BROADCAST_AGREE)");
                AppController.Debug("MainActivity - handler(HANDLER_MSG_USER_DETAIL_INFO)_Custom_Dialog_Broadcast_2222");
                // Broadcast agreement result: the broadcast setup dialog is opened again, whatever
                // the user's CI or type.
                new CustomBroadcastDialog(MainActivity.this, mainHandler);

            } else if (msg.what == 7076) {
                // Back handling here is delegated to AppController with this activity and the
                // value 10000.
                AppController.getInstance().backPress(MainActivity.this, 10000);

            } else if (msg.what == 7077) {
                AppController.Debug("MainActivity - handler(HANDLER_MSG_FIRST_LOADING)");
                // First-loading message: the intro cover is hidden and the status bar takes the
                // accent colour.
                introLayout.setVisibility(View.GONE);
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorAccent));
                firstLoadingState = 0;

            } else if (msg.what == 807) {
                // Message 807 is only logged.
                AppController.Debug("MyPageView - handleMessage(SET_DEVICEKEY) : " + msg.arg1);

            } else if (msg.what == 7230) {

                // obj is a menu name. Null or empty names are ignored, and only "mc" acts, by
                // returning to the home page.
                String name = (String) msg.obj;
                AppController.Debug("MainActivity - handleMessage(HANDLER_MSG_HOME_MENU)_name : " + name);
                if (name == null || name.length() <= 0) {
                    return;
                }
                if (name.equals("mc")) {
                    moveHome();
                }

            } else if (msg.what == 800) {
                // 사이드 메뉴의 상단 메뉴를 다시 그린다.
                refreshTopMenus();

            } else if (msg.what == 3422) {
                // 계정 전환 페이지
                if (AppController.getInstance().getUserData().key > 0) {
                    Intent transferIntent = new Intent(MainActivity.this, WebActivity.class);
                    AppController.Debug("CUSTOM_DIALOG_TRANSFER : transferGetData : " + AppController.getInstance().getUserData().transferGetData);
                    String url;
                    // apiTypePosition 0 picks the first of two conversion hosts and any other
                    // value picks the second. Both append transferGetData as the pt query value.
                    if (AppController.apiTypePosition == 0) {
                        url = "https://live.app.example/user/conversion?pt=" + AppController.getInstance().getUserData().transferGetData;
                    } else {
                        url = "https://www23.dev.example/user/conversion?pt=" + AppController.getInstance().getUserData().transferGetData;
                    }
                    transferIntent.putExtra("URL", url);
                    AppController.Debug("CUSTOM_DIALOG_TRANSFER : url : " + url);
                    startActivityForResult(transferIntent, 3421);
                } else {
                    AppController.getInstance().goLogin(context, 1002);
                }

            } else if (msg.what == 7102) {
                // Records which popup WebView of mainPage opened a file input, so onMediaPicked
                // delivers the next picked image to that popup rather than to the main page.
                popupIndex = msg.arg1;

            } else if (msg.what == 7200) {
                // 이미지 선택 화면을 연다.
                mediaPickerLauncher.launch(new PickVisualMediaRequest.Builder()
                        .setMediaType(FileChooserContract.ImageType.INSTANCE).build());
            }
        }
    };

    /**
     * -1 means the pending file input belongs to mainPage; onMediaPicked resets it to -1 after
     * delivering a result.
     */
    private int popupIndex = -1;

    /**
     * Set when a login or sign-up returns OK and consumed by the user detail branch of
     * mainHandler.
     */
    boolean needLoginRefresh = false;
    boolean isLoaded = true;
    /**
     * Set by the 1024 result, so the next successful user detail answer may open the broadcast
     * setup dialog.
     */
    boolean needUserDetailRefresh = false;

    /**
     * onActivityResult runs before onResume when a started activity returns, so this flag lets
     * onResume skip reloading app data for that return. onResume clears it afterwards.
     */
    boolean hasActivityResult = false;

    /**
     * Shared by the crop request (1004) and the upload step (1019), so both use the same file
     * under the external data folder.
     */
    String profileImageFileName = "profile.jpg";

    /**
     * Set in onPause and read in onResume, so the WebView is resumed and refreshed only after a
     * real pause and not on the first resume after creation.
     */
    boolean wasPaused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = MainActivity.this;

        //Firebase
        analytics = FirebaseAnalytics.getInstance(this);
        AppController.getInstance().setFireBaseAnalytics(analytics);

        // Resetting the main type to -1 means getSort matches neither list type until something
        // else sets it.
        AppController.getInstance().setCurrentMainType(-1);

        // When the activity is recreated, the nested bundle restores user data, app data and
        // screen size. Without it, AppController reloads its info and gets a UserInfo holding only
        // the stored key, with every other field left at its defaults.
        if (savedInstanceState != null) {

            AppController.Debug("MainActivity - onCreate(savedInstanceState != null)");

            Bundle bundle = savedInstanceState.getBundle(bundleKey);
            if (bundle != null) {
                AppController.Debug("MainActivity - onCreate(bundle != null)");
                AppController.getInstance().setUserData((UserInfo) bundle.getSerializable("USER_DATA"));
                AppController.getInstance().setAppData((AppConfig) bundle.getSerializable("APP_DATA"));
                AppController.getInstance().setScreenSize(0, bundle.getInt("SCREEN_WIDTH"));
                AppController.getInstance().setScreenSize(1, bundle.getInt("SCREEN_HEIGHT"));
                AppController.Debug("MainActivity -  onCreate(savedInstanceState)_SCREEN_WIDTH :" + AppController.getInstance().getScreenSize(0));
                AppController.Debug("MainActivity -  onCreate(savedInstanceState)_SCREEN_HEIGHT :" + AppController.getInstance().getScreenSize(1));

            } else {
                AppController.Debug("MainActivity - onCreate(bundle == null)");

                AppController.getInstance().getInfo(MainActivity.this);
                UserInfo data = new UserInfo();
                data.key = getSharedPreferences(AppController.TAG, MODE_PRIVATE).getInt("USER_KEY", -1);
                AppController.getInstance().setUserData(data);

            }

        }

        // 외부링크 처리 구현 부분.
        if(getIntent() != null) {
            // An external VIEW link is stored in AppController.outURL only when its text starts
            // with "ppappcall". It is acted on after init, or kept across the restart in the else
            // branch below.
            if (getIntent().getAction() != null && Intent.ACTION_VIEW.equals(getIntent().getAction())) {
                AppController.Debug("MainActivity - onCreate(ACTION_VIEW)");
                Uri intentURI = getIntent().getData();
                AppController.Debug("MainActivity - onCreate(intentURI) : " + intentURI.toString());
                if (String.valueOf(intentURI).startsWith("ppappcall")) {
                    AppController.getInstance().outURL = String.valueOf(intentURI);
                }
            }
        }

        // The screen is built only when both user data and app data are present; otherwise the
        // else branch sends the app back through PermissionActivity.
        if (AppController.getInstance().getUserData() != null && AppController.getInstance().getAppData() != null) {

            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            // The display is measured only when either stored dimension is zero or negative, for
            // example when a restored bundle held no size.
            if (AppController.getInstance().getScreenSize(0) <= 0 || AppController.getInstance().getScreenSize(1) <= 0) {
                getScreen();
            }

            // Keeps the screen on while this activity is in the foreground.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            AppController.getInstance().setMainActivity(MainActivity.this);

            // The same preference file, named by AppController.TAG, is read in the restore path
            // above and written in onNewIntent.
            prefs = getSharedPreferences(AppController.TAG, MODE_PRIVATE);
            prefsEditor = prefs.edit();

            AppController.getInstance().setMainHandler(mainHandler);


            // 팝업창을 출력한다.
            if (AppController.getInstance().getPopupData() != null) {
                // The start popup opens only when popup data exists, its isUse flag is set and
                // getPopupVisible finds the hide time expired. overridePendingTransition(0, 0)
                // removes the transition animation.
                if (AppController.getInstance().getPopupData().isUse) {
                    if (getPopupVisible()) {
                        AppController.Debug("MainActivity - handler(APP_START)___AppController.getInstance().getPopupData().isUse : " + AppController.getInstance().getPopupData().isUse);

                        Intent intent = new Intent(MainActivity.this, PopUpActivity.class);
                        startActivity(intent);
                        overridePendingTransition(0, 0);

                        popupShown = true;
                    }
                }
            }

            // A logged-in user whose userCI is "false" is sent to phone identity verification. The
            // value passed is user_PID when it is non-empty and AppController.TAG otherwise.
            if (AppController.getInstance().getUserData().key > 0) {
                if (AppController.getInstance().getUserData().userCI != null) {
                    if (AppController.getInstance().getUserData().userCI.equals("false")) {
                        // CI 값이 false 이다.
                        // 본인 명의 휴대전화 인증 수행 하도록 설정
                        if(AppController.getInstance().user_PID != null && AppController.getInstance().user_PID.length() > 0) {
                            AppController.getInstance().userAuthPartner(MainActivity.this, "U", "MEMBER", AppController.getInstance().user_PID);
                        } else {
                            AppController.getInstance().userAuthPartner(MainActivity.this, "U", "MEMBER", AppController.TAG);
                        }
                    }
                }
            }

            // The layout must be set before any findViewById call here and in init, initMenu and
            // setLogin.
            setContentView(R.layout.activity_main);

            introLayout = (LinearLayout) findViewById(R.id.intro_LL);
            // The empty click listener makes the intro cover consume taps, so views underneath do
            // not react while it is visible.
            introLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            LinearLayout mainBack = (LinearLayout) findViewById(R.id.mainActivity_back_LL);
            // Returning true consumes every touch that reaches this layout. The layout is also
            // stored in AppController so other code can reach it.
            mainBack.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    AppController.Debug("MainActivity - onTouch(mainBack_LL)");
                    return true;
                }
            });
            AppController.getInstance().setMainBack_LL(mainBack);

            // init has to run before the pending link is handled, because storeResult uses
            // drawerLayout and launches screens whose results depend on the views built there.
            init();


            // 문자 열기 외부 앱에서 앱을 열어주는 부분
            if (AppController.getInstance().outURL.length() > 0) {
                storeResult(AppController.getInstance().outURL);
                AppController.getInstance().outURL = "";
            }

        } else {
            // AppController.destroy() runs before restarting, so a pending external link is copied
            // out first and written back afterwards, letting the restarted flow still open it.
            // Without a link, preFinish performs the same banner stop and teardown.
            if (AppController.getInstance().outURL.length() > 0) {
                String link = AppController.getInstance().outURL;
                AppController.getInstance().bannerRollingHandler.removeMessages(2100);
                AppController.destroy();
                AppController.getInstance().outURL = String.valueOf(link);

            } else {
                preFinish();
            }

            startActivity(new Intent(MainActivity.this, PermissionActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Only logs; the WebViews and phone listener are not released here.
        AppController.Debug("MainActivity - onDestroy()");

        super.onDestroy();

    }

    private void init() {

        // AppController records this activity as the one phone state changes are reported to, and
        // its listener is registered for call state changes.
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        AppController.getInstance().setPhoneStateActivity(MainActivity.this);
        telephonyManager.listen(AppController.getInstance().phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        // AppController is also given mainHandler as its general handler; onResume sets it again
        // after other screens.
        AppController.getInstance().setHandler(mainHandler);

        AppController.Debug("MainActivity - init()__________start");

        loadingLayout = (FrameLayout) findViewById(R.id.loading_FL);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        // Alpha 0x33 is 51 of 255, so the scrim over the content is about 20 percent black.
        drawerLayout.setScrimColor(Color.parseColor("#33000000"));
        // Locked closed means a swipe cannot open the drawer; it opens only through openDrawer
        // from the menu button, since programmatic opening still works in this lock mode.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.setFocusableInTouchMode(false);
        // Returning false lets touches continue to the drawer's normal handling; the listener only
        // logs.
        drawerLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppController.Debug("MainActivity - onTouch(drawerLayout)");
                return false;
            }
        });
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                AppController.Debug("MainActivity - drawerLayout(onDrawerOpened)");
                // Bringing the opened drawer to the front and requesting layout makes it draw
                // above the content frames added in init.
                drawerView.bringToFront();
                drawerView.requestLayout();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                AppController.Debug("MainActivity - drawerLayout(onDrawerClosed)");

            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });


        FrameLayout menuLayout = (FrameLayout) findViewById(R.id.mainActivity_top_menu_FL);
        // The menu button does nothing while the drawer is open. Before opening, it requests fresh
        // user details for a logged-in user, so the header's gold and profile are refreshed when
        // message 7020 arrives.
        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppController.Debug("MainActivity - onClick(menu_FL)_drawerLayout");
                if (drawerLayout.isDrawerOpen(GravityCompat.END)) {


                } else {
                    if (AppController.getInstance().getUserData().key > 0) {
                        HttpConnection.userDetailInfo(mainHandler);
                    }

                    drawerLayout.openDrawer(sideMenuLayout);
                }
            }
        });

        changeViewLayout = (FrameLayout) findViewById(R.id.mainActivity_changeView_FL);

        // Only mainPage gets init() here; subPage is created but receives its content later
        // through setURL.
        mainPage = new MainWebView(MainActivity.this, mainHandler, 0);
        mainPage.init();
        subPage = new MainWebView(MainActivity.this, mainHandler, 1);
        changeViewLayout.addView(mainPage);


        ImageView homeIcon = (ImageView) findViewById(R.id.main_home_IV);
        logoImage = (ImageView) findViewById(R.id.main_logo_IV);
        // The home icon and the logo behave the same: drop the stacked subPage if present and
        // reload mainPage, the same steps as moveHome.
        homeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (changeViewLayout.getChildCount() == 2) {
                    changeViewLayout.removeView(subPage);
                }

                mainPage.reLoad();
            }
        });
        logoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (changeViewLayout.getChildCount() == 2) {
                    changeViewLayout.removeView(subPage);
                }

                mainPage.reLoad();
            }
        });

        FrameLayout searchBtn = (FrameLayout) findViewById(R.id.mainActivity_top_search_FL);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With only mainPage showing, search opens the SearchView overlay; with subPage in
                // front, search is handed to subPage's own search setting.
                if (changeViewLayout.getChildCount() == 1) {
                    searchPage.setVisibility(View.VISIBLE);
                } else if (changeViewLayout.getChildCount() == 2) {
                    subPage.webtoonSearchSetting();
                }
            }
        });

        FrameLayout msgBtn = (FrameLayout) findViewById(R.id.mainActivity_top_msg_FL);
        msgBtn.setOnClickListener(this::openMessages);

        // The header layouts must be found before setLogin runs below, because setLogin toggles
        // their visibility.
        headerLogOutLayout = (LinearLayout) findViewById(R.id.sideMenu_header_logOut_LL);
        headerLogInLayout = (LinearLayout) findViewById(R.id.sideMenu_header_logIn_LL);
        initMenu();

        // A key of zero or less shows the logged-out header; false for needRefresh means no page
        // reload happens at start.
        if (AppController.getInstance().getUserData().key <= 0) {
            setLogin(false, false);
        } else {
            setLogin(true, false);
        }

        FrameLayout searchLayout = (FrameLayout) findViewById(R.id.searchBack_FL);
        searchPage = new SearchView(MainActivity.this, mainHandler);
        searchPage.setVisibility(View.GONE);
        searchLayout.addView(searchPage);
        // Like the other two overlays, the empty click listener keeps taps from passing through to
        // the page underneath while the overlay is visible.
        searchPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        FrameLayout favoriteLayout = (FrameLayout) findViewById(R.id.favoriteBack_FL);
        favoritePage = new MainFavoriteView(MainActivity.this, mainHandler);
        favoritePage.setVisibility(View.GONE);
        favoriteLayout.addView(favoritePage);
        favoritePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        FrameLayout lastViewLayout = (FrameLayout) findViewById(R.id.lastBack_FL);
        lastViewPage = new LastViewLayout(MainActivity.this, mainHandler);
        lastViewPage.setVisibility(View.GONE);
        lastViewLayout.addView(lastViewPage);
        lastViewPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        AppController.Debug("MainActivity - init()__________END");
    }

    /**
     * Stores the size reported by Display.getSize in AppController slot 0 for width and slot 1 for
     * height. The menu and back key checks only choose which line to log.
     */
    private void getScreen() {

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        AppController.getInstance().setScreenSize(0, size.x);
        AppController.getInstance().setScreenSize(1, size.y);
        AppController.Debug("MainActivity - getScreen(width) : " + AppController.getInstance().getScreenSize(0));
        AppController.Debug("MainActivity - getScreen(height) : " + AppController.getInstance().getScreenSize(1));

        boolean hasMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        AppController.Debug("MainActivity - getScreen(hasMenuKey) : " + hasMenuKey);
        AppController.Debug("MainActivity - getScreen(hasBackKey) : " + hasBackKey);

        if(!hasMenuKey && !hasBackKey) {
            AppController.Debug("MainActivity - getScreen(no softKey)");
        } else {
            AppController.Debug("MainActivity - getScreen(softKey)");
        }

    }

    /**
     * Only logs which list type is current, 4001 or 4003; any other type, including the -1 set in
     * onCreate, does nothing.
     */
    private void getSort() {
        if (AppController.getInstance().getCurrentMainType() == 4001) {
            AppController.Debug("MainActivity - getSort(MAIN_LIST_TYPE_LIVE)");

        } else if (AppController.getInstance().getCurrentMainType() == 4003) {
            AppController.Debug("MainActivity - getSort(MAIN_LIST_TYPE_VOD)");

        }

    }


    /**
     * Chooses a destination from PUSH_TYPE by substring tests in a fixed order, and the first
     * match wins; for example "LIVE_START" matches LIVE and then START and loads the video detail.
     * Whatever matched, the push type and key are cleared in memory and in preferences afterwards,
     * so the same push is not replayed on the next resume.
     */
    private void goPushData() {
        AppController.Debug("MainActivity - goPushData()");

        if (AppController.getInstance().PUSH_TYPE.contains("ASK")) {
            AppController.moveWebPage(MainActivity.this, "L");

        } else if (AppController.getInstance().PUSH_TYPE.contains("PANBOOK")) {

            // PUSH_KEY must be a decimal integer here, because Integer.parseInt throws for any
            // other non-empty text.
            if (AppController.getInstance().PUSH_KEY.length() > 0) {
                ChatUserData data = new ChatUserData();
                data.bjKey = Integer.parseInt(AppController.getInstance().PUSH_KEY);
                AppController.moveWebPage(MainActivity.this, "P", data);
            }

        } else if (AppController.getInstance().PUSH_TYPE.contains("VOD")) {
            if (AppController.getInstance().PUSH_KEY.length() > 0) {
                // The detail result arrives as message 3007, which moves to the video or shows an
                // error toast.
                HttpConnection.getVideoDetailData(mainHandler, AppController.getInstance().PUSH_KEY);

            }

        } else if (AppController.getInstance().PUSH_TYPE.contains("LIVE")) {
            // END and RESERVE are matched but take no action.
            if (AppController.getInstance().PUSH_TYPE.contains("START")) {
                if (AppController.getInstance().PUSH_KEY.length() > 0) {
                    HttpConnection.getVideoDetailData(mainHandler, AppController.getInstance().PUSH_KEY);

                }
            } else if (AppController.getInstance().PUSH_TYPE.contains("END")) {

            } else if (AppController.getInstance().PUSH_TYPE.contains("RESERVE")) {

            }
        } else if (AppController.getInstance().PUSH_TYPE.contains("NOTICE")) {
            AppController.moveWebPage(MainActivity.this, "G");

        } else if (AppController.getInstance().PUSH_TYPE.contains("EVENT")) {
            AppController.moveWebPage(MainActivity.this, "H");

        }  else if (AppController.getInstance().PUSH_TYPE.contains("GOLD")) {
            // A GOLD push opens page "D" only for a logged-in user and only when the type does not
            // also contain FAIL; for example "GOLD_FAIL" opens nothing.
            if(AppController.getInstance().getUserData().key > 0) {
                if(!AppController.getInstance().PUSH_TYPE.contains("FAIL")) {
                    AppController.moveWebPage(MainActivity.this, "D");
                }
            }
        }


        AppController.getInstance().PUSH_TYPE = "";
        AppController.getInstance().PUSH_KEY = "";

        prefsEditor.putString("PUSH_TYPE", "");
        prefsEditor.putString("PUSH_KEY", "");
        prefsEditor.commit();
    }

    /**
     * Wires the side drawer's fixed rows; most of them close the drawer first and then check login
     * before navigating.
     */
    private void initMenu() {
        AppController.Debug("MainActivity - initMenu()__________START");

        sideMenuLayout = (LinearLayout) findViewById(R.id.sideMenu_LL);
        // The empty listener makes the drawer panel consume taps, so they do not reach the content
        // behind it.
        sideMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 사이드 메뉴 레이아웃위 화면 클릭 이벤트 처리
            }
        });

        makeBroadcastLayout = (LinearLayout) findViewById(R.id.sideMenu_MakeBroadCast_LL);
        LinearLayout eventLayout = (LinearLayout) findViewById(R.id.sideMenu_Event_LL);
        LinearLayout myPageLayout = (LinearLayout) findViewById(R.id.sideMenu_myPage_LL);
        LinearLayout favoriteLayout = (LinearLayout) findViewById(R.id.sideMenu_favorite_LL);
        LinearLayout lastViewLayout = (LinearLayout) findViewById(R.id.sideMenu_lastView_LL);
        TextView settingTV = (TextView) findViewById(R.id.sideMenu_Setting_TV);
        TextView notiTV = (TextView) findViewById(R.id.sideMenu_Noti_TV);
        TextView questionTV = (TextView) findViewById(R.id.sideMenu_Question_TV);
        TextView question11 = (TextView) findViewById(R.id.sideMenu_1_1_Question_TV);
        TextView propose11 = (TextView) findViewById(R.id.sideMenu_1_1_Propose_TV);
        TextView reportTV = (TextView) findViewById(R.id.sideMenu_Report_TV);

        makeBroadcastIcon = (ImageView) findViewById(R.id.sideMenu_MakeBroadCast_IV);
        makeBroadcastText = (TextView) findViewById(R.id.sideMenu_MakeBroadCast_TV);

        // The server-defined menu rows must be built here so that downMenuLayout is assigned
        // before message 800 rebuilds it.
        initTopMenus();

        TextView logOutTV = (TextView) findViewById(R.id.sideMenu_logOut_TV);
        // Logout closes the drawer, does nothing for a user who is not logged in, and otherwise
        // clears user data and preferences before message 3003 clears cookies and reloads the
        // page.
        logOutTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawers();

                if (AppController.getInstance().getUserData().key <= 0) {
                    return;
                }

                AppController.Debug("MainActivity - logOut()");
                AppController.getInstance().setUserData(new UserInfo());
                prefsEditor.putInt("USER_KEY", -1);
                prefsEditor.putBoolean("AUTO_LOGIN", false);
                prefsEditor.commit();

                mainHandler.sendEmptyMessage(3003);
            }
        });

        // The recent-view overlay is shown and reset only for a logged-in user.
        lastViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppController.Debug("MainActivity - onClick(lastView_LL)_ drawerLayout.closeDrawers()");
                drawerLayout.closeDrawers();

                if (needLogin()) {
                    return;
                }

                lastViewPage.setVisibility(View.VISIBLE);
                lastViewPage.reSetting();

            }
        });

        // Starting a broadcast passes three gates in turn: login, identity verification when
        // userCI is "false", and the age check. The popup URL request then answers through message
        // 3049.
        makeBroadcastLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppController.Debug("MainActivity - onClick(makeBroadCast_LL)_drawerLayout");
                drawerLayout.closeDrawers();
                if (needLogin()) {
                    return;
                }

                if (AppController.getInstance().getUserData().userCI != null) {
                    if (AppController.getInstance().getUserData().userCI.equals("false")) {
                        AppController.userAuth(MainActivity.this, "U", "BROADCAST");
                        return;
                    }
                }


                // check_14 also returns false with no dialog when the birth value is empty, so the
                // request is silently skipped in that case.
                if (!check_14()) {
                    return;
                }

                HttpConnection.getBroadcastPopupURL(mainHandler);

            }
        });
        // The event page is opened without a login check, as are the notice and FAQ rows below.
        eventLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppController.Debug("MainActivity - onClick(event_LL)_drawerLayout");
                drawerLayout.closeDrawers();
                AppController.moveWebPage(MainActivity.this, "H");
            }
        });
        myPageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawers();
                if (needLogin()) {
                    return;
                }

                moveMyPage();
            }
        });
        // Favorites are login-gated; showFavorite makes the overlay visible and resets its
        // content.
        favoriteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawers();

                if (needLogin()) {
                    return;
                }

                showFavorite();


            }
        });
        settingTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppController.Debug("MainActivity - onClick(setting_TV)_drawerLayout");
                drawerLayout.closeDrawers();
                // Settings opens with request code 1017, and an OK result from it ends the
                // activity and the process in onActivityResult.
                startActivityForResult(new Intent(MainActivity.this, SettingActivity.class), 1017);

            }
        });
        notiTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppController.Debug("MainActivity - onClick(noti_TV)_drawerLayout");
                drawerLayout.closeDrawers();
                AppController.moveWebPage(MainActivity.this, "G");
            }
        });
        questionTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppController.Debug("MainActivity - onClick(question_TV)_drawerLayout");
                drawerLayout.closeDrawers();
                AppController.moveWebPage(MainActivity.this, "J");
            }
        });
        // The one-to-one question and proposal rows require login before opening their web pages.
        question11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppController.Debug("MainActivity - onClick(question_1_1)_drawerLayout");
                drawerLayout.closeDrawers();

                if (needLogin()) {
                    return;
                }

                AppController.moveWebPage(MainActivity.this, "L");
            }
        });
        propose11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppController.Debug("MainActivity - onClick(propose)_drawerLayout");
                drawerLayout.closeDrawers();
                if (needLogin()) {
                    return;
                }
                AppController.moveWebPage(MainActivity.this, "M");
            }
        });
        reportTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppController.Debug("MainActivity - onClick(report_TV)_drawerLayout");
                drawerLayout.closeDrawers();
                if (needLogin()) {
                    return;
                }
                // The report page uses the moveWebPage overload that also takes 1 and an empty
                // string.
                AppController.moveWebPage(MainActivity.this, "N", 1, "");
            }
        });

        LinearLayout logoutLayout = (LinearLayout) findViewById(R.id.logout_LL);
        // The logout row is shown only for a logged-in user; setLogin toggles it again on each
        // login state change.
        logoutLayout.setVisibility(AppController.getInstance().getUserData().key <= 0 ? View.GONE : View.VISIBLE);


        AppController.Debug("MainActivity - initMenu()__________END");
    }

    /**
     * Opened with request code 1036; an OK result whose intent carries INVITE_MAIN true makes
     * mainPage run its invite.
     */
    private void moveMyPage() {
        AppController.getInstance().moveWebPageResult(MainActivity.this, "AL", 1036);
    }

    private void showFavorite() {
        favoritePage.setVisibility(View.VISIBLE);
        favoritePage.reSetting();

    }

    // 로그인 상태가 아니면 로그인 화면으로 이동하고 true 를 반환한다.
    private boolean needLogin() {
        // Null user data counts as logged out. The login screen returns with request code 1002,
        // which onActivityResult handles as a login result.
        if (AppController.getInstance().getUserData() != null && AppController.getInstance().getUserData().key > 0) {
            return false;
        }

        Toast.makeText(MainActivity.this, getResources().getString(R.string.error_login_state), Toast.LENGTH_SHORT).show();
        AppController.getInstance().goLogin(MainActivity.this, 1002);
        return true;
    }

    /**
     * Adds one horizontal row per top menu, each holding an icon and a label, with a divider after
     * every row except the last. The row's tag stores its index, so the click listener looks the
     * menu up at click time instead of capturing it.
     */
    private void initTopMenus() {

        downMenuLayout = (LinearLayout) findViewById(R.id.sideMenu_downMenu_LL);

        for (int i = 0; i < AppController.getInstance().getTopMenus().size(); i++) {
            LinearLayout ll = new LinearLayout(MainActivity.this);
            ll.setTag(i);
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawerLayout.closeDrawers();
                    // Rows marked isLogin need a logged-in user; a logged-out tap only shows the
                    // login prompt through needLogin.
                    if (AppController.getInstance().getTopMenus().get((int) v.getTag()).isLogin) {
                        if (AppController.getInstance().getUserData().key <= 0) {
                            needLogin();
                        } else {
                            String result = AppController.getInstance().getTopMenus().get((int) v.getTag()).link;
                            // The link is split on "view_type=", and the text after the first
                            // occurrence is URL-decoded. For example, a link ending in
                            // "view_type=WB" gives "WB", which stacks subPage and loads it there;
                            // any other value, such as "H", goes to moveWebPage as a page code. A
                            // link without view_type= does nothing.
                            String[] split = result.split("view_type=");
                            if (split != null && split.length > 1) {
                                AppController.Debug("MainActivity - TopMenus(urls[0]) : " + split[0]);
                                AppController.Debug("MainActivity - TopMenus(urls[1]) : " + split[1]);

                                try {

                                    if (URLDecoder.decode(split[1], "UTF-8").equals("WA")
                                            || URLDecoder.decode(split[1], "UTF-8").equals("WC")
                                            || URLDecoder.decode(split[1], "UTF-8").equals("WB")) {
                                        // subPage is added only when it is not already stacked, so
                                        // a second such tap just changes its URL.
                                        if (changeViewLayout.getChildCount() == 1) {
                                            changeViewLayout.addView(subPage);
                                        }
                                        subPage.setURL(URLDecoder.decode(split[1], "UTF-8"));
                                    } else {

                                        AppController.moveWebPage(MainActivity.this, URLDecoder.decode(split[1], "UTF-8"));

                                    }
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        // Rows without the login flag follow the same parsing and routing as
                        // above, with no login check.
                        String result = AppController.getInstance().getTopMenus().get((int) v.getTag()).link;
                        String[] split = result.split("view_type=");
                        if (split != null && split.length > 1) {
                            AppController.Debug("MainActivity - TopMenus(urls[0]) : " + split[0]);
                            AppController.Debug("MainActivity - TopMenus(urls[1]) : " + split[1]);

                            try {

                                if (URLDecoder.decode(split[1], "UTF-8").equals("WA")
                                        || URLDecoder.decode(split[1], "UTF-8").equals("WC")
                                        || URLDecoder.decode(split[1], "UTF-8").equals("WB")) {
                                    if (changeViewLayout.getChildCount() == 1) {
                                        changeViewLayout.addView(subPage);
                                    }
                                    subPage.setURL(URLDecoder.decode(split[1], "UTF-8"));
                                } else {

                                    AppController.moveWebPage(MainActivity.this, URLDecoder.decode(split[1], "UTF-8"));

                                }
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
            final ImageView image = new ImageView(MainActivity.this);
            ll.addView(image);
            // getLayoutParams is read only after addView, because the LinearLayout parent supplies
            // LinearLayout.LayoutParams on add; before that the cast would fail or the params
            // would be null.
            LinearLayout.LayoutParams pa0 = (LinearLayout.LayoutParams) image.getLayoutParams();
            pa0.width = getResources().getDimensionPixelSize(R.dimen.size_13);
            pa0.height = getResources().getDimensionPixelSize(R.dimen.size_13);
            pa0.gravity = Gravity.CENTER_VERTICAL;

            if (AppController.getInstance().getTopMenus().get(i).iconPath != null && AppController.getInstance().getTopMenus().get(i).iconPath.length() > 0) {
                // Icons load only when iconPath is non-empty. Network and memory caching are
                // disabled, so a changed icon at the same path is fetched again on each rebuild.
                Picasso.get().load(AppController.getInstance().getTopMenus().get(i).iconPath)
                        .resize(getResources().getDimensionPixelSize(R.dimen.size_13), getResources().getDimensionPixelSize(R.dimen.size_13)).centerCrop()
                        .networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(image);
            }
            image.setLayoutParams(pa0);
            TextView textView = new TextView(MainActivity.this);
            ll.addView(textView);
            LinearLayout.LayoutParams pa1 = (LinearLayout.LayoutParams) textView.getLayoutParams();
            pa1.width = LinearLayout.LayoutParams.MATCH_PARENT;
            pa1.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            pa1.gravity = Gravity.CENTER_VERTICAL;
            textView.setLayoutParams(pa1);
            textView.setPadding(getResources().getDimensionPixelSize(R.dimen.size_10), getResources().getDimensionPixelSize(R.dimen.size_10),
                    getResources().getDimensionPixelSize(R.dimen.size_10), getResources().getDimensionPixelSize(R.dimen.size_10));
            textView.setTextColor(getResources().getColor(R.color.sideMenuTextColor));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
            if (AppController.getInstance().getTopMenus().get(i).name != null && AppController.getInstance().getTopMenus().get(i).name.length() > 0) {
                textView.setText(AppController.getInstance().getTopMenus().get(i).name);
            }

            // The row is added to downMenuLayout before its params are read, for the same reason
            // as the icon's params.
            downMenuLayout.addView(ll);

            LinearLayout.LayoutParams pa2 = (LinearLayout.LayoutParams) ll.getLayoutParams();
            pa2.width = LinearLayout.LayoutParams.MATCH_PARENT;
            pa2.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            pa2.gravity = Gravity.CENTER_VERTICAL;
            ll.setLayoutParams(pa2);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setPadding(getResources().getDimensionPixelSize(R.dimen.size_16), 0, 0, 0);
            ll.setGravity(Gravity.CENTER);

            // The index check skips the divider after the last row, so n menus give n-1 dividers.
            if ((AppController.getInstance().getTopMenus().size() - 1) == i) {

            } else {
                addDivider(downMenuLayout);
            }
        }
    }

    /**
     * Removing all rows first keeps a rebuild from duplicating the existing rows and dividers.
     */
    private void refreshTopMenus() {
        downMenuLayout.removeAllViews();
        initTopMenus();
    }

    /**
     * The divider is an empty TextView one size_1 tall, spanning the width minus size_10 margins
     * on each side, in light grey.
     */
    private void addDivider(LinearLayout layout) {

        TextView textView = new TextView(MainActivity.this);
        layout.addView(textView);
        LinearLayout.LayoutParams pa1 = (LinearLayout.LayoutParams) textView.getLayoutParams();
        pa1.width = LinearLayout.LayoutParams.MATCH_PARENT;
        pa1.height = getResources().getDimensionPixelSize(R.dimen.size_1);
        pa1.leftMargin = getResources().getDimensionPixelSize(R.dimen.size_10);
        pa1.rightMargin = getResources().getDimensionPixelSize(R.dimen.size_10);
        textView.setLayoutParams(pa1);
        textView.setBackgroundColor(Color.parseColor("#e1e1e1"));
    }

    /**
     * When this activity receives a new intent, a VIEW link starting with "ppappcall" is handled
     * at once through storeResult, since the views already exist. A notification tap is only
     * written to preferences here; onResume, which runs after onNewIntent, reads the flag and
     * dispatches it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        AppController.Debug("MainActivity = onNewIntent(intent) : " + intent.getAction());

        if(Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri intentUri = intent.getData();
            AppController.Debug("uri : " + intentUri.toString());
            if(String.valueOf(intentUri).startsWith("ppappcall")) {
                storeResult(String.valueOf(intentUri));
            }
        }

        // 노티를 클릭했을때 처리하는 부분
        if (intent.getBooleanExtra("PUSH_CLICK", false)) {
            // This local prefs hides the field but opens the same preference file.
            SharedPreferences prefs = getSharedPreferences(AppController.TAG, MODE_PRIVATE);
            SharedPreferences.Editor ed = prefs.edit();
            // Replacing NOTI_MSG with an empty set discards the stored notification messages.
            ed.putStringSet("NOTI_MSG", new HashSet<String>());

            String pushType = intent.getStringExtra("PUSH_TYPE");
            AppController.Debug("MainActivity: onNewIntent: PUSH_TYPE: " + pushType);
            String pushKey = intent.getStringExtra("PUSH_KEY");
            AppController.Debug("MainActivity: onNewIntent: PUSH_KEY: " + pushKey);

            // With a non-empty push type, the type is saved, and the key too when it is non-empty;
            // with no type, both are saved as empty strings so goPushData is not called.
            if (pushType != null && pushType.length() > 0) {
                ed.putString("PUSH_TYPE", pushType);
                if (pushKey != null && pushKey.length() > 0) {
                    ed.putString("PUSH_KEY", pushKey);
                }
            } else {
                ed.putString("PUSH_TYPE", "");
                ed.putString("PUSH_KEY", "");
            }

            ed.putBoolean("PUSH_CLICK", true);
            ed.putInt("NOTI_KEY", 1);
            ed.commit();

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppController.Debug("MainActivity - onStart()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppController.Debug("MainActivity - onResume()");

        if (popupShown) {
            if (popupShown) {
                introLayout.setVisibility(View.GONE);
            }
        }

        // Keeps the soft keyboard hidden when the screen returns.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Removing before re-posting leaves only one pending banner message, which fires after
        // 2000 ms; onPause removes it again.
        AppController.getInstance().bannerRollingHandler.removeMessages(2100);
        AppController.getInstance().bannerRollingHandler.sendEmptyMessageDelayed(2100, 2000L);


        // loadingLayout is non-null only after init has run. AppController's handler and context
        // are pointed back at this activity each time it returns.
        if (loadingLayout != null) {
            AppController.getInstance().setHandler(mainHandler);
            AppController.getInstance().setContext(MainActivity.this);

        }


        // PUSH_CLICK is cleared and committed before dispatch, so a later resume does not handle
        // the same tap twice.
        if (prefs.getBoolean("PUSH_CLICK", false)) {
            // PUSH 클릭한 상태 이다.
            prefsEditor.putBoolean("PUSH_CLICK", false);
            prefsEditor.commit();

            AppController.Debug("MainActivity - onResume(PUSH_CLICK)");

            AppController.getInstance().PUSH_TYPE = prefs.getString("PUSH_TYPE", "");
            AppController.getInstance().PUSH_KEY = prefs.getString("PUSH_KEY", "");

            AppController.Debug("MainActivity - onResume(PUSH_TYPE) : " + AppController.getInstance().PUSH_TYPE);
            AppController.Debug("MainActivity - onResume(PUSH_KEY) : " + AppController.getInstance().PUSH_KEY);

            if (AppController.getInstance().PUSH_TYPE.length() > 0) {
                goPushData();
            }

        } else {
            AppController.Debug("MainActivity - onResume(!PUSH_CLICK)");

        }

        // 전화 Listener 등록한다.
        if (AppController.getInstance().getPhoneStateActivity() instanceof MainActivity) {

        } else  {
            AppController.getInstance().setPhoneStateActivity(MainActivity.this);
            telephonyManager.listen(AppController.getInstance().phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        }

        // After a pause the main WebView is resumed and its live list refreshed. App data is
        // reloaded only when the return did not come through onActivityResult.
        if (wasPaused) {
            mainPage.getWebView().onResume(); // WebView의 일시 중지된 상태를 복원하고 다시 활성화하여 계속 실행합니다.
            mainPage.liveReFresh();

            // 화면 복귀가 다른 화면의 결과로 인한 것이 아닐 때만 앱 정보를 다시 조회한다.
            if (!hasActivityResult) {
                HttpConnection.appData(mainHandler, MainActivity.this);
            }

        }


        // Both flags are reset so the next resume starts from a clean state.
        wasPaused = false;
        hasActivityResult = false;

    }

    @Override
    protected void onPause() {
        super.onPause();
        AppController.Debug("MainActivity - onPause()");

        // The keyboard is kept hidden and the banner message removed, so no banner work runs while
        // the activity is in the background.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        AppController.getInstance().bannerRollingHandler.removeMessages(2100);

        if (mainPage != null) {
            // Pausing the main WebView suspends its work until onResume resumes it; wasPaused
            // records that this happened.
            mainPage.getWebView().onPause(); // 현재 웹뷰에서 발생한 모든 작업을 일시 중지합니다.
        }

        wasPaused = true;

    }

    @Override
    protected void onStop() {
        super.onStop();
        AppController.Debug("MainActivity - onStop()");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        AppController.Debug("MainActivity - onSaveInstanceState()");

        // User data, app data and screen size are nested under bundleKey, matching what onCreate
        // reads when the activity is recreated.
        Bundle bundle = new Bundle();
        bundle.putSerializable("USER_DATA", AppController.getInstance().getUserData());
        bundle.putSerializable("APP_DATA", AppController.getInstance().getAppData());
        bundle.putInt("SCREEN_WIDTH", AppController.getInstance().getScreenSize(0));
        bundle.putInt("SCREEN_HEIGHT", AppController.getInstance().getScreenSize(1));
        AppController.Debug("MainActivity - onSaveInstanceState(SCREEN_WIDTH) :" + AppController.getInstance().getScreenSize(0));
        AppController.Debug("MainActivity - onSaveInstanceState(SCREEN_HEIGHT) :" + AppController.getInstance().getScreenSize(1));
        outState.putBundle(bundleKey, bundle);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Marks this return so the onResume that follows skips its app data reload.
        hasActivityResult = true;

        // 결과 코드가 OK로 받았을때
        if (resultCode == RESULT_OK) {
            AppController.Debug("MainActivity - onActivityResult(RESULT_OK)");
            AppController.Debug("MainActivity - onActivityResult(requestCode) : " + requestCode);

            // Login (1002) and sign-up (1001) results: needLoginRefresh makes the next user detail
            // answer reload the page and header. App data is fetched and the user cookie is
            // written. If the account needs a transfer, message 3422 opens the conversion page.
            if (requestCode == 1002 || requestCode == 1001) {
                AppController.Debug("MainActivity - onActivityResult(INTENT_RESULT_TYPE_LOGIN)");
                // 최초 정보 조회를 한번더 한다.
                needLoginRefresh = true;
                if (AppController.getInstance().getUserData().key > 0) {
                    HttpConnection.userDetailInfo(mainHandler);
                }
                HttpConnection.appData(mainHandler, MainActivity.this);

                setUserCookie();

                if (AppController.getInstance().getUserData().needToShowTransferDialog) {
                    mainHandler.sendEmptyMessage(3422);
                }

            } else if (requestCode == 1025) {
                // Result 1025: for a logged-in user, details are refreshed and a video saved
                // before login is resumed through mvController.
                if (AppController.getInstance().getUserData().key > 0) {
                    HttpConnection.userDetailInfo(mainHandler);
                    if (AppController.getInstance().loginVideoData != null) {
                        AppController.mvController.moveCheck(MainActivity.this, AppController.getInstance().loginVideoData);
                    }
                }

            } else if (requestCode == 1003) {
                AppController.Debug("MainActivity - onActivityResult(INTENT_RESULT_TYPE_MYPAGE)");
                // My-page result: the header falls back to logged-out if the key is gone, and the
                // profile photo and texts are refreshed.
                if (AppController.getInstance().getUserData().key <= 0) {
                    setLogin(false, false);
                }
                setProfileData(true);

            } else if (requestCode == 1017) {
                // An OK result from settings tears down AppController, finishes, and asks
                // AppController to end the process.
                preFinish();
                finish();
                AppController.requestKillProcess(MainActivity.this);

            } else if (requestCode == 3062) {
                // Result 3062 clears the user, commits USER_KEY -1, reports RESULT_OK to any
                // caller, and then ends the process the same way.
                AppController.getInstance().setUserData(new UserInfo());
                prefsEditor.putInt("USER_KEY", -1).commit();
                setResult(RESULT_OK);
                preFinish();
                finish();
                AppController.requestKillProcess(this);

            } else if (requestCode == 1004) {
                // Picked image result: the folder under AppController.SDCARD is created if needed,
                // and the image is sent to the system crop action for a 200 by 200, 1:1, scaled
                // JPEG written to profileImageFileName. The crop returns as 1019. The returned
                // intent must hold the picked URI.
                String externalRoot = AppController.SDCARD;

                String filePath = externalRoot + "/android/data/net.selrivo.live/";

                File dir = new File(filePath);

                if (!dir.exists()) {
                    dir.mkdir();
                }

                Uri urione = data.getData();
                Intent intent = new Intent("com.android.camera.action.CROP");

                intent.setDataAndType(urione, "image/*");
                String outpath = externalRoot + "/android/data/net.selrivo.live/" + profileImageFileName;

                File temp = new File(outpath);

                Uri uritwo = Uri.fromFile(temp);
                intent.putExtra("outputX", 200);

                intent.putExtra("outputY", 200);

                intent.putExtra("aspectX", 1);

                intent.putExtra("aspectY", 1);

                intent.putExtra("scale", true);

                intent.putExtra(MediaStore.EXTRA_OUTPUT, uritwo);

                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

                startActivityForResult(intent, 1019);

            } else if (requestCode == 1019) {
                // The cropped file is uploaded only if the crop wrote it; a ConnectDialog is
                // registered with AppController while the upload runs.
                File temp = new File(AppController.SDCARD + "/android/data/net.selrivo.live/" + profileImageFileName);

                if (temp.exists()) {
                    AppController.getInstance().setConnectDialog(new ConnectDialog(MainActivity.this));
                    HttpConnection.profileImageUpdate(mainHandler, temp.getPath());
                }

            } else if (requestCode == 1024) {
                // Result 1024 sets needUserDetailRefresh, so the user detail answer can open the
                // broadcast setup dialog.
                needUserDetailRefresh = true;
                if (AppController.getInstance().getUserData().key > 0) {
                    HttpConnection.userDetailInfo(mainHandler);
                }

            } else if (requestCode == 1028) {
                // Result 1028 drops subPage and refreshes the live list of mainPage.
                if (changeViewLayout.getChildCount() == 2) {
                    changeViewLayout.removeView(subPage);
                }
                mainPage.liveReFresh();

            } else if (requestCode == 1033) {
                AppController.Debug("MainActivity - onActivityResult(INTENT_RESULT_MAKE_BROADCAST)");

                // screenType 2 opens the portrait broadcast screen and any other value the default
                // one; both return as 1034.
                if (AppController.getInstance().getMAKE_ROOM().screenType == 2) {
                    startActivityForResult(new Intent(MainActivity.this, PortraitBroadcastActivity.class), 1034);
                } else {
                    startActivityForResult(new Intent(MainActivity.this, BroadcastActivity.class), 1034);
                }

            } else if (requestCode == 1034) {
                AppController.Debug("MainActivity - onActivityResult(INTENT_RESULT_BROADCAST)");

                // When the broadcast returns, a non-empty close URL from AppController is shown in
                // a WebDialog.
                if (AppController.getInstance().getCloseUrl().length() > 0) {
                    new WebDialog(MainActivity.this, mainHandler, AppController.getInstance().getCloseUrl()).show();
                }

            } else if (requestCode == 1036 && data.getBooleanExtra("INVITE_MAIN", false)) {
                mainPage.invite();
            }

        } else if (resultCode == RESULT_CANCELED) {
            AppController.Debug("MainActivity - onActivityResult(RESULT_CANCELED)");
            AppController.Debug("MainActivity - onActivityResult(requestCode) : " + requestCode);

            // A cancelled login or sign-up replaces user data with an empty UserInfo.
            if (requestCode == 1002 || requestCode == 1001) {
                AppController.getInstance().setUserData(new UserInfo());
            }
        }

        // Checked outside the result-code branches, so the web screen started by storeResult
        // (1027) resumes any pending video move whether it returned OK or not.
        if(requestCode == 1027) {
            if (AppController.getInstance().loginVideoData != null) {
                AppController.mvController.moveCheck(MainActivity.this, AppController.getInstance().loginVideoData);
            }
        }

    }

    @Override
    public void onBackPressed() {
        AppController.Debug("MainActivity - onClick(backPress)");

        // With subPage in front, back is handed to the page's own JavaScript back function, and
        // nothing else runs.
        if (changeViewLayout.getChildCount() == 2) {
            subPage.getWebView().loadUrl("javascript:webview_back_function()");
            return;
        }

        // Only when mainPage.onBackPress() returns true does back fall through. It then closes the
        // first visible overlay in the order search, favorite, recent view, then an open drawer,
        // and finally moves the task to the background instead of finishing.
        if (mainPage.onBackPress()) {
            if (searchPage.getVisibility() == View.VISIBLE) {
                searchPage.destroyData();
                searchPage.layoutReset();
                searchPage.setVisibility(View.GONE);
            } else if (favoritePage.getVisibility() == View.VISIBLE) {
                favoritePage.setVisibility(View.GONE);
            } else if (lastViewPage.getVisibility() == View.VISIBLE) {
                lastViewPage.setVisibility(View.GONE);
            } else {
                if (drawerLayout.isDrawerOpen(sideMenuLayout)) {
                    drawerLayout.closeDrawer(sideMenuLayout);

                } else {

                    // The default of true means a missing AUTO_LOGIN entry does not clear
                    // anything. When auto-login is off, the stored key is cleared before the task
                    // is backgrounded, so the next cold start is logged out.
                    if (!prefs.getBoolean("AUTO_LOGIN", true)) {

                        prefsEditor.putInt("USER_KEY", -1);
                        prefsEditor.putBoolean("AUTO_LOGIN", false);
                        prefsEditor.commit();
                        AppController.Debug("MainActivity - onDestroy(AUTO_LOGIN) : userKey : " + prefs.getInt("USER_KEY", -1));

                    }
                    moveTaskToBack(true);
                }

            }
        }
    }

    /**
     * Returns true only when user data exists, birth is non-empty and the current calendar year
     * minus the first four characters of birth, read as a year, is at least 14. With current year
     * Y and birth year Y-13 the difference is 13, so an alert is shown and false returned. Only
     * years are compared, so months and days do not count.
     */
    public boolean check_14() {
        if (AppController.getInstance().getUserData() == null) {
            return false;
        }

        // birth must start with four digits when non-empty, since substring(0, 4) and parseInt are
        // applied to it.
        if (AppController.getInstance().getUserData().birth.length() > 0) {
            String birth = AppController.getInstance().getUserData().birth;

            GregorianCalendar cal = new GregorianCalendar(Locale.KOREA);
            int year = cal.get(Calendar.YEAR);

            int birth_year = Integer.parseInt(birth.substring(0, 4));

            AppController.Debug("MainActivity - check_14(year) : " + year);
            AppController.Debug("MainActivity - check_14(birth_year) : " + birth_year);
            AppController.Debug("MainActivity - check_14(year - birth_year) : " + (year - birth_year));

            if ((year - birth_year) < 14) {
                String msg0;
                // userType "1" chooses one age message and any other type the broadcast one;
                // either is formatted into the common age-info string.
                if (AppController.getInstance().getUserData().userType.equals("1")) {
                    msg0 = getResources().getString(R.string.error_age_14_bj);
                } else {
                    msg0 = getResources().getString(R.string.error_age_14_broadcast);
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setMessage(String.format(getResources().getString(R.string.error_age_14_info), msg0));
                builder.setPositiveButton(getResources().getString(R.string.ok), null);
                builder.create().show();

                return false;
            }

            return true;
        }

        return false;
    }

    /**
     * Stops the banner message and tears down AppController's shared state; used before finishing
     * or restarting.
     */
    public void preFinish() {
        AppController.getInstance().bannerRollingHandler.removeMessages(2100);
        AppController.destroy();
    }

    /**
     * Calls this activity's onResume directly when AppController reports the call ended; any
     * exception is printed and swallowed.
     */
    public void phoneStateClose() {
        try {
            onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls onPause directly when a call rings, which also sets wasPaused, so the later resume
     * restores and refreshes the WebView.
     */
    public void phoneStateRing() {
        try {
            onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the drawer header between logged-in and logged-out layouts and sets the message
     * button and logout row to match. Listeners are set again on every call, replacing earlier
     * ones. It needs app data present, because the store row depends on isStore.
     */
    public void setLogin(boolean isLogin, boolean needRefresh) {
        AppController.Debug("MainActivity - setLogin(isLogin) : " + isLogin);
        AppController.Debug("MainActivity - setLogin(refresh) : " + needRefresh);
        if (isLogin) {
            headerLogInLayout.setVisibility(View.VISIBLE);
            headerLogOutLayout.setVisibility(View.GONE);

            ImageView alarmImg = (ImageView) findViewById(R.id.sideMenu_header_alarm_IV);

            // The store row is made visible only when app data enables the store; nothing here
            // hides it again.
            if(AppController.getInstance().getAppData().isStore) {
                LinearLayout storeLayout = (LinearLayout) findViewById(R.id.sideMenu_header_store_LL);
                storeLayout.setVisibility(View.VISIBLE);
                storeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (needLogin()) {
                            return;
                        }

                        drawerLayout.closeDrawers();
                        AppController.moveStore(MainActivity.this, "AA");
                    }
                });
            }

            alarmImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppController.Debug("MainActivity - onClick(alarm_IV)_ drawerLayout.closeDrawers()");
                    drawerLayout.closeDrawers();
                    startActivity(new Intent(getApplicationContext(), NoticeActivity.class));
                }
            });


            // profileImage, goldText, nickText and idText are first assigned here, which is why
            // setProfileData checks the texts for null.
            profileImage = (ImageView) findViewById(R.id.sideMenu_header_photo_IV);
            profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppController.Debug("MainActivity - onClick(photo_IV)_ drawerLayout.closeDrawers()");
                    drawerLayout.closeDrawers();
                    if (needLogin()) {
                        return;
                    }
                    moveMyPage();
                }
            });


            goldText = (TextView) findViewById(R.id.sideMenu_header_gold_TV);


            // The photo loads only for a non-empty profilePath, with caches disabled so a changed
            // photo at the same path is fetched again; the placeholder shows while loading.
            if (AppController.getInstance().getUserData().profilePath != null && AppController.getInstance().getUserData().profilePath.length() > 0) {
                Picasso.get().load(AppController.getInstance().getUserData().profilePath)
                        .resize(getResources().getDimensionPixelSize(R.dimen.sideMenuProfileSize), getResources().getDimensionPixelSize(R.dimen.sideMenuProfileSize)).centerCrop()
                        .networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).placeholder(R.drawable.pop_profile_img).into(profileImage);

                AppController.Debug("MainActivity - Picasso profile image path : " + AppController.getInstance().getUserData().profilePath);

            }


            // makeStringComma is applied to the gold value before it is shown.
            goldText.setText(AppController.makeStringComma(String.valueOf(AppController.getInstance().getUserData().gold)));


            nickText = (TextView) findViewById(R.id.sideMenu_header_nick_TV);
            nickText.setText(AppController.getInstance().getUserData().nickName);

            idText = (TextView) findViewById(R.id.sideMenu_header_id_TV);
            idText.setText(AppController.getInstance().getUserData().id);

            LinearLayout logoutLayout = (LinearLayout) findViewById(R.id.logout_LL);
            logoutLayout.setVisibility(View.VISIBLE);

            FrameLayout msgBtn = (FrameLayout) findViewById(R.id.mainActivity_top_msg_FL);
            msgBtn.setVisibility(View.VISIBLE);

        } else {
            headerLogOutLayout.setVisibility(View.VISIBLE);
            headerLogInLayout.setVisibility(View.GONE);

            TextView loginText = (TextView) findViewById(R.id.sideMenu_header_logOut_login_TV);
            TextView signUpText = (TextView) findViewById(R.id.sideMenu_header_logOut_signUp_TV);

            loginText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppController.Debug("MainActivity - onClick(login_TV)_ drawerLayout.closeDrawers()");
                    drawerLayout.closeDrawers();
                    // Login returns as 1002 and sign-up as 1001; onActivityResult treats both as a
                    // login result.
                    AppController.getInstance().goLogin(context, 1002);
                }
            });
            signUpText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppController.Debug("MainActivity - onClick(signup_TV)_ drawerLayout.closeDrawers()");
                    drawerLayout.closeDrawers();
                    Intent intent = new Intent(MainActivity.this, New_LoginSignupActivity.class);
                    intent.putExtra("SIGNUP", true);
                    startActivityForResult(intent, 1001);
                }
            });

            LinearLayout logoutLayout = (LinearLayout) findViewById(R.id.logout_LL);
            logoutLayout.setVisibility(View.GONE);

            FrameLayout msgBtn = (FrameLayout) findViewById(R.id.mainActivity_top_msg_FL);
            msgBtn.setVisibility(View.GONE);


        }

    }

    /**
     * true also reloads the photo, or sets the placeholder when profilePath is empty; false
     * updates only the texts. Each text is updated only if setLogin(true, ...) has already found
     * it.
     */
    public void setProfileData(boolean isSideMenu) {
        AppController.Debug("MainActivity - setProfileData(isPhoto) : " + isSideMenu);

        if (isSideMenu) {
            if (AppController.getInstance().getUserData().profilePath != null && AppController.getInstance().getUserData().profilePath.length() > 0) {
                AppController.Debug("MainActivity - handler(HANDLER_MSG_USER_DETAIL_INFO) : " + AppController.getInstance().getUserData().profilePath);
                Picasso.get().load(AppController.getInstance().getUserData().profilePath)
                        .resize(getResources().getDimensionPixelSize(R.dimen.sideMenuProfileSize), getResources().getDimensionPixelSize(R.dimen.sideMenuProfileSize)).centerCrop()
                        .networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).placeholder(R.drawable.pop_profile_img).into(profileImage);
            } else {
                profileImage.setImageResource(R.drawable.pop_profile_img);
            }

        }

        if (goldText != null) {
            goldText.setText(AppController.makeStringComma(String.valueOf(AppController.getInstance().getUserData().gold)));
        }
        if (nickText != null) {
            nickText.setText(AppController.getInstance().getUserData().nickName);
        }
        if (idText != null) {
            idText.setText(AppController.getInstance().getUserData().id);
        }

    }

    public void removeCookie() {

        // 저장된 쿠키를 모두 삭제한다.

        try {
            // Cookies are enabled, then all session and persistent cookies are removed and flushed
            // to storage. Any exception is printed and ignored.
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookies(null);
            cookieManager.flush();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Routes a scheme link by substring tests in a fixed order, and the first match wins; for
     * example a link containing both "live" and "login" takes the live branch. Only the webview
     * branch sets isStoreResult true and returns early. Every other path ends by resuming a
     * pending login video, if any.
     */
    private void storeResult(String link) {
        AppController.Debug("MainActivity - storeResult(url) : " + link);

        if (link.contains("webview")) {
            AppController.isStoreResult = true;
            // The text after the first "target=" is URL-decoded and opened in WebActivity with
            // request code 1027; a link without target= opens nothing but still returns.
            String[] split = link.split("target=");
            if (split != null && split.length > 1) {
                try {
                    Intent resultIntent = new Intent(MainActivity.this, WebActivity.class);
                    resultIntent.putExtra("URL", URLDecoder.decode(split[1], "UTF-8"));
                    startActivityForResult(resultIntent, 1027);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            return;

        } else if (link.contains("wv_exit")) {
            AppController.isStoreResult = false;
        } else if (link.contains("live")) {
            // 루트 이동
            AppController.isStoreResult = false;
            // The decoded text after "target=" is used as the video key; the detail result arrives
            // as message 3007. split[1] requires the link to contain target=.
            String[] split = link.split("target=");
            try {
                HttpConnection.getVideoDetailData(mainHandler, URLDecoder.decode(split[1], "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (link.contains("sign_up")) {
            // 회원가입
            AppController.isStoreResult = false;
            Intent intent = new Intent(MainActivity.this, New_LoginSignupActivity.class);
            intent.putExtra("SIGNUP", true);
            startActivityForResult(intent, 1001);
        } else if (link.contains("login")) {
            // 로그인
            AppController.isStoreResult = false;
            AppController.getInstance().goLogin(MainActivity.this, 1002);
        } else if (link.contains("url")) {
            // 외부 브라우저
            AppController.isStoreResult = false;

            // The decoded target is opened with ACTION_VIEW, which lets the system choose an
            // outside app such as a browser.
            String[] split = link.split("target=");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            try {
                intent.setData(Uri.parse(URLDecoder.decode(split[1], "UTF-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            startActivity(intent);
        } else if (link.contains("memo")) {
            // 쪽지보내기
            AppController.isStoreResult = false;

            // The decoded text after "nick=" becomes USER_NICK for MessageSendActivity, opened
            // with TYPE 4.
            String[] split = link.split("nick=");
            Intent msgIntent = new Intent(MainActivity.this, MessageSendActivity.class);
            msgIntent.putExtra("TYPE", 4);

            try {
                msgIntent.putExtra("USER_NICK", URLDecoder.decode(split[1], "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            startActivity(msgIntent);

        } else if (link.contains("fanbook")) {
            // 구독
        } else if (link.contains("recom")) {
            // The drawer is closed if open, and a logged-in user is logged out first, so the
            // referral sign-up below starts from a logged-out state.
            if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                drawerLayout.closeDrawer(sideMenuLayout);
            }

            if (AppController.getInstance().getUserData() != null) {
                if (AppController.getInstance().getUserData().key > 0) {
                    AppController.getInstance().setUserData(new UserInfo());
                    prefsEditor.putInt("USER_KEY", -1);
                    prefsEditor.putBoolean("AUTO_LOGIN", false);
                    prefsEditor.commit();
                    AppController.Debug("MainActivity - logOut_pref(AUTO_LOGIN)) : " + prefs.getBoolean("AUTO_LOGIN", false));
                    setLogin(false, false);

                }
            }

            AppController.Debug("MainActivity - storeResult(recom)");
            // The decoded text after "recom_id=" becomes recommenderID only when non-empty, and
            // then the sign-up screen opens as request 1001.
            String[] split = link.split("recom_id=");
            String id = "";
            try {
                id = URLDecoder.decode(split[1], "UTF-8");
                AppController.Debug("MainActivity - storeResult(recom)_id : " + id);
                if (id != null && id.length() > 0) {
                    AppController.getInstance().recommenderID = id;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }


            Intent intent = new Intent(MainActivity.this, New_LoginSignupActivity.class);
            intent.putExtra("SIGNUP", true);
            startActivityForResult(intent, 1001);

        }

        // A video stored before login is resumed after the link has been handled.
        if (AppController.getInstance().loginVideoData != null) {
            AppController.mvController.moveCheck(MainActivity.this, AppController.getInstance().loginVideoData);
        }

    }


    /**
     * The message list opens only for a logged-in user; needLogin handles the prompt otherwise.
     */
    private void openMessages(View v) {
        if (needLogin()) {
            return;
        }

        startActivity(new Intent(MainActivity.this, MessageActivity.class));
    }

    // 선택한 이미지를 웹뷰 파일 입력에 전달한다.
    private void onMediaPicked(Uri uri) {

        // A picked URI is delivered as a one-element array to the file input of mainPage when
        // popupIndex is negative, or else to the popup at that index in mainPage's popup list. The
        // callback is then nulled so it is not answered twice.
        if (uri != null) {
            if (popupIndex < 0) {
                if(mainPage.getFilePathCallbackLollipop() == null) return;
                Uri[] results = new Uri[]{uri};

                // Respond to the file input on the main WebView
                mainPage.getFilePathCallbackLollipop().onReceiveValue(results);
                mainPage.nullFilePathCallbackLollipop();

                AppController.Debug("FILECHOOSER_LOLLIPOP_REQ_CODE / MAIN: " + Arrays.toString(results));

            } else {
                // Respond to the file input within a popup of mainPage
                WebPopupView popupPage = mainPage.getPopUps().get(popupIndex);
                if(popupPage.getFilePathCallbackLollipop() == null) return;
                Uri[] results = new Uri[]{uri};

                popupPage.getFilePathCallbackLollipop().onReceiveValue(results);
                popupPage.nullFilePathCallbackLollipop();

                AppController.Debug("FILECHOOSER_LOLLIPOP_REQ_CODE / POPUP: " + Arrays.toString(results));

            }

        } else {
            // A cancel still answers the pending callback with null. A WebView file input that is
            // never answered does not open the chooser again.
            if (popupIndex < 0) {
                if (mainPage.getFilePathCallbackLollipop() != null) {
                    // Respond to the file input on the main WebView
                    mainPage.getFilePathCallbackLollipop().onReceiveValue(null);
                    mainPage.nullFilePathCallbackLollipop();
                }
            } else {
                // Respond to the file input within a popup of mainPage
                WebPopupView popupPage = mainPage.getPopUps().get(popupIndex);
                if (popupPage.getFilePathCallbackLollipop() != null) {
                    popupPage.getFilePathCallbackLollipop().onReceiveValue(null);
                    popupPage.nullFilePathCallbackLollipop();
                }
            }
        }
        // Resetting to -1 makes the next pick go to mainPage unless message 7102 names a popup
        // again.
        popupIndex = -1;

    }

    /**
     * Same steps as the home and logo buttons: drop the stacked subPage and reload mainPage; used
     * by the "mc" home menu message.
     */
    public void moveHome() {
        if (changeViewLayout.getChildCount() == 2) {
            changeViewLayout.removeView(subPage);
        }

        mainPage.reLoad();

    }

    /**
     * The preference "POPUP_" plus the popup key holds a time in epoch milliseconds until which
     * the popup stays hidden. A stored 0 (unset) shows the popup, and so does any time already
     * passed; only a future time hides it.
     */
    private boolean getPopupVisible() {
        long currentTime = System.currentTimeMillis();
        long inVisibleTime = prefs.getLong("POPUP_" + AppController.getInstance().getPopupData().key, 0);

        if (inVisibleTime == 0) {
            AppController.Debug("MainActivity - getPopupVisible(inVisibleTime == 0)");
            return true;
        }

        if (currentTime > inVisibleTime) {
            AppController.Debug("MainActivity - getPopupVisible(currentTime > inVisibleTime)");
            return true;
        } else {
            AppController.Debug("MainActivity - getPopupVisible(false)");
            return false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Nothing beyond the default handling is done on configuration changes.
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Writes a userInfo cookie for the main URL in the form key|A|version|language;, with 0 in the
     * key slot for a logged-out user; for example key 42 gives "userInfo=42|A|" followed by
     * VERSION, "|", the language and ";". The cookie is written only when the cookies already
     * stored for that URL do not contain the user's key, "|A|" and VERSION together, and it is
     * then synced with CookieSyncManager.
     */
    private void setUserCookie() {
        CookieManager cookieManager = CookieManager.getInstance();

        String cookies = cookieManager.getCookie(AppController.getInstance().getMainURL());
        // userInfo=userKey|A|version|language;  비회원은 userKey 자리에 0
        String cookieParam;
        if(AppController.getInstance().getUserData().key <= 0) {
            cookieParam = "userInfo=0" + "|" + "A" + "|";
        } else {
            cookieParam = "userInfo=" +
                    AppController.getInstance().getUserData().key + "|" +
                    "A" + "|";
        }
        cookieParam = cookieParam + AppController.VERSION + "|" + AppController.getInstance().getLanguage() + ";";


        cookieManager.setAcceptCookie(true);
        if (null == cookies || cookies.indexOf(AppController.getInstance().getUserData().key + "|"
                + "A" + "|" + AppController.VERSION) < 0) {
            cookieManager.setCookie(AppController.getInstance().getMainURL(), cookieParam);
            CookieSyncManager.createInstance(MainActivity.this);
            CookieSyncManager.getInstance().sync();
        }

    }
}
