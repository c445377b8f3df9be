/*
 * Runs the live quiz screen as a FrameLayout that inflates a video surface, a chat WebView with an
 * input row, a quiz overlay and an exit panel, and ties them together through one main-thread
 * Handler. Chat server text arrives on that handler as code 8015; setMessage updates the viewer
 * count, handleChatMessage turns it into flags and QuizInfo objects, and the raw text is then
 * passed to the page's chatData function. The flags isBye, isClosed and isForceOut are set by
 * earlier messages and only read when code 8000 arrives, which decides how the screen closes. The
 * constructor runs preInit, and reset must run before play because reset is what creates
 * liveLayout.
 */
package app.live.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import app.core.AppController;
import app.core.QuizInfo;
import app.core.UserInfo;
import app.core.VoteOption;
import net.selrivo.live.QuizLiveActivity;
import net.selrivo.live.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuizLiveView extends FrameLayout{

    /**
     * Must be the hosting Activity: it is cast to Activity when adding the keyboard helper and
     * starting intents, and to QuizLiveActivity when code 8000 checks isPause.
     */
    Context context;
    /**
     * Receives code 7060 as the last step of finishActivity, after chat, video, page and quiz have
     * been released.
     */
    Handler parentHandler;
    /**
     * Holds PORT_FIRST_KEYBOARD and PORT_KEY_HEIGHT. The keyboard callback writes them and preInit
     * reads the height back on the next start.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    InputMethodManager inputMethodManager;

    /**
     * Soft keyboard height in pixels. preInit raises it to at least the port_keyboard_height
     * dimension. It sizes sendEditLayout and is subtracted from the chat area in
     * bottomTopKeyboard.
     */
    int portKeyboardHeight;
    /**
     * Starts true but preInit sets it false straight away. While it is true, the back button and
     * sendChatMessage return without acting.
     */
    boolean isReady = true;
    /**
     * Set by the keyboard shown and hidden callbacks and cleared wherever the keyboard is hidden
     * by hand. Quiz messages 802 and 803 read it to decide whether to hide the keyboard.
     */
    boolean isKeyboardShown = false;
    /**
     * Set true in preInit only when the stored keyboard height already met the
     * port_keyboard_height minimum.
     */
    boolean hasSavedKeyHeight = false;

    LiveLayout liveLayout;
    LinearLayout chatEditLayout;

    /**
     * Filled once, from the measured height of chatBack_FL after the first layout pass.
     */
    int chatBackHeight = 0;

    public WebView chat_WV;

    FrameLayout surfaceFrame;
    FrameLayout chatViewLayout;
    FrameLayout bottomMenuLayout;
    FrameLayout sendEditLayout;
    FrameLayout chatBackLayout;
    FrameLayout chatWebBackLayout;
    FrameLayout finishDialogLayout;
    FrameLayout quizLayout;

    EditText chatEditText;
    TextView viewerCountText;
    /**
     * Replaced with a new object on every 800 or 801 chat message and read by handler code 7074,
     * so it stays null until the first of those arrives.
     */
    QuizInfo currentQuiz;

    AdapterItem keyboardHelper;
    ImageButton chatOpenButton;
    ImageButton backButton;

    // ui 핸들러
    public static final int HANDLER_BUFFER_START = 1;
    public static final int HANDLER_BUFFER_END = 2;
    public static final int HANDLER_SURFACE_SIZE = 3;
    public static final int HANDLER_WINDOW_SIZE = 4;
    public static final int HANDLER_BUFFER_VIDEO_OUT = 5;
    public static final int HANDLER_PLAYER_STOP = 8;
    public static final int HANDLER_PLAYER_RETURN_WINDOW = 9;

    TextView sendButton;

    /**
     * Initial 16:9 height taken from getScreenSize(0), which this class also uses as the layout
     * width; for example 1080 * 9 / 16 = 607. setScaleType replaces it with the real video height.
     */
    private int videoViewHeight = AppController.getInstance().getScreenSize(0) * 9 / 16;

    /**** 채팅변수 ****/
    UserInfo whisperUser;

    /*************퀴즈*****************/
    QuizView quizView;
    QuizDialog quizDialog;

    /**
     * Set by setBye, or by code 8006 when isLocked is false. When code 8000 arrives, this flag is
     * checked first and closes the screen at once.
     */
    boolean isBye = false;
    /**
     * Code 8006 marks isBye only while this is false.
     */
    boolean isLocked = false;
    boolean isClosed = false;

    /**
     * Touch-down position in the chat WebView, compared on touch-up to tell a tap from a scroll.
     */
    float touchDownX = 0, touchDownY = 0;
    boolean isForceOut = false;

    /**
     * Set by reset and cleared by the first onPageFinished after it, so the join alarm is appended
     * at most once per reset.
     */
    boolean isReloading = false;

    /**
     * Bound to the main looper, so messages posted from any thread are handled on the UI thread,
     * where the views below may be touched.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            AppController.Debug("QuizLive - handler(msg.what)" + msg.what);
            switch (msg.what) {
                // The first video frame is out, so the connect dialog and the placeholder image
                // over the surface are removed.
                case HANDLER_BUFFER_VIDEO_OUT:
                    AppController.Debug("QuizLive - handler(HANDLER_BUFFER_VIDEO_OUT) ");
                    AppController.getInstance().removeConnectDialog();
                    liveLayout.hidePreImageView();
                    break;

                case HANDLER_PLAYER_STOP:
                    AppController.Debug("QuizLive - handler(HANDLER_PLAYER_STOP) ");
                    setBye();
                    break;
                // Either code opens the store with key "AA" only when arg1 is 2004. goStore itself
                // returns early unless the app data allows the store.
                case 2043:
                case 2078:
                    if (msg.arg1 == 2004) {
                        goStore("AA");
                    }
                    break;
                case 2101:
                    AppController.Debug("QuizLive - handler(PLAYER_MENU_VISIBLE)");
                    break;
                case 3021:
                    AppController.Debug("QuizLive - handler(CONNECT_NETWORK_LIVE_USER)");
                    break;
                case 7063:
                    AppController.Debug("QuizLive - handler(HANDLER_MSG_USER_LIST_CLOSE)");
                    break;
                case 8007: {
                    AppController.Debug("QuizLive - handler(ROOM_MSG_SEND)_msg.arg1 : " + msg.arg1);
                    // arg1 -3 and -2 each append a resource string as a system line in the page;
                    // any other arg1 is ignored. The string is placed inside single quotes in the
                    // javascript: URL.
                    switch (msg.arg1) {
                        case -3: {
                            chat_WV.loadUrl("javascript:appendSystemMsg('" + context.getResources().getString(R.string.chat_no_fast_input) + "')");
                            AppController.Debug("LiveVideoActivity - javascript(빠른 입력)");
                            break;
                        }
                        case -2: {
                            chat_WV.loadUrl("javascript:appendSystemMsg('" + context.getResources().getString(R.string.chat_no_input_msg) + "')");
                            AppController.Debug("LiveVideoActivity - javascript(현재 벙어리)");
                            break;
                        }
                    }
                    break;
                }
                case 7066: {
                    // msg.obj must be a UserInfo. The input is prefilled with "@nickname ", which
                    // sendChatMessage later recognises as a whisper.
                    whisperUser = (UserInfo) msg.obj;
                    AppController.Debug("QuizLive - handler(HANDLER_MSG_USER_LIST_WHISPER)");
                    AppController.Debug("QuizLive - handler(HANDLER_MSG_USER_LIST_WHISPER)_nickName : " + whisperUser.nickName);
                    userWhisper(whisperUser.nickName);
                    break;
                }
                case 7067: {
                    // Mute (7067) and room-out (7068) both keep the picked user in whisperUser and
                    // pass its key to the page script.
                    whisperUser = (UserInfo) msg.obj;
                    userMute(whisperUser.key);

                    AppController.Debug("QuizLive - handler(HANDLER_MSG_USER_LIST_MUTE)");
                    break;
                }
                case 7068: {
                    whisperUser = (UserInfo) msg.obj;
                    userRoomOut(whisperUser.key);

                    AppController.Debug("QuizLive - handler(HANDLER_MSG_USER_LIST_OUT)");
                    break;
                }
                case 8000: {
                    AppController.Debug("QuizLive - handler(CHAT)");
                    AppController.Debug("QuizLive - handler(CHAT)_isBye : " + isBye);
                    AppController.Debug("QuizLive - handler(CHAT)_isClose : " + isClosed);
                    AppController.Debug("QuizLive - handler(CHAT)_isForceOut : " + isForceOut);
                    // Priority order is isBye, then isClosed, then isForceOut. Every branch ends
                    // in finishActivity except a closed room for a user with a key above zero
                    // whose activity is not paused; that case only shows the exit dialog and
                    // resets isClosed so a later 8000 does not repeat it.
                    if(isBye)
                        finishActivity();
                    else if (isClosed) {
                        // A user key of zero or less skips the dialog and closes at once.
                        if(AppController.getInstance().getUserData().key <= 0) {
                            finishActivity();
                        }else {
                            showExitDialog();
                            AppController.Debug("QuizLive - handler(QuizLiveActivity).isPause : " + ((QuizLiveActivity)context).isPause);
                            if (((QuizLiveActivity)context).isPause) {
                                finishActivity();
                            }
                        }
                        isClosed = false;
                    }
                    else if (isForceOut) {
                        Toast.makeText(context, context.getResources().getString(R.string.forceOut), Toast.LENGTH_SHORT).show();
                        isForceOut = false;
                        finishActivity();
                    }else
                        finishActivity();
                    break;
                }
                case 2079: {
                    finishActivity();
                    break;
                }

                case 8015:
                    // Raw chat server text; msg.obj must be a String.
                    setMessage((String) msg.obj);
                    break;

                case 8006: {
                    AppController.Debug("QuizLive - handler(ROOM_BYE)");
                    // arg1 -1 closes now. Any other arg1 only marks isBye, and the actual close
                    // waits for code 8000.
                    if (msg.arg1 == -1){
                        finishActivity();
                    }
                    else {
                        if(!isLocked)
                            isBye = true;
                    }
                    break;
                }
                case 8016: {
                    AppController.Debug("QuizLive - handler(ROOM_CLOSE)");
                    // Only recorded here; the exit dialog or close happens when code 8000 arrives.
                    isClosed = true;
                    break;
                }
                case 8035: {
                    // arg1 1 stores arg2 as the user's heart count, arg1 0, 2 and 3 show a toast
                    // each, and any other value is ignored.
                    if (msg.arg1 == 1) {
                        AppController.getInstance().getUserData().quizHeart = msg.arg2;
                    } else if (msg.arg1 == 0) {
                        Toast.makeText(context, context.getResources().getString(R.string.quiz_msg_ready), Toast.LENGTH_SHORT).show();
                    }else if (msg.arg1 == 2) {
                        Toast.makeText(context, context.getResources().getString(R.string.quiz_msg_not_joinUser), Toast.LENGTH_SHORT).show();
                    }else if (msg.arg1 == 3) {
                        Toast.makeText(context, context.getResources().getString(R.string.quiz_msg_time_end), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case 8036: {
                    // Same layout as 8035: arg1 1 stores arg2 as the heart count and confirms with
                    // a toast, arg1 0, 2, 3, 4 and 5 map to their own toasts, and other values are
                    // ignored.
                    if (msg.arg1 == 1) {
                        AppController.getInstance().getUserData().quizHeart = msg.arg2;
                        AppController.Debug("CHAT - fireDataAcceptedEvent(QUIZ_USE_HEART)_msg.arg2 : " + msg.arg2);
                        Toast.makeText(context, context.getResources().getString(R.string.quiz_msg_use_heart), Toast.LENGTH_SHORT).show();
                    } else if (msg.arg1 == 0) {
                        Toast.makeText(context, context.getResources().getString(R.string.quiz_msg_not_use_heart), Toast.LENGTH_SHORT).show();
                    } else if (msg.arg1 == 2) {
                        Toast.makeText(context, context.getResources().getString(R.string.quiz_msg_not_heart), Toast.LENGTH_SHORT).show();
                    }else if (msg.arg1 == 3) {
                        Toast.makeText(context, context.getResources().getString(R.string.quiz_msg_pre_Join), Toast.LENGTH_SHORT).show();
                    }else if (msg.arg1 == 4) {
                        Toast.makeText(context, context.getResources().getString(R.string.quiz_msg_pre_Question), Toast.LENGTH_SHORT).show();
                    }else if (msg.arg1 == 5) {
                        Toast.makeText(context, context.getResources().getString(R.string.quiz_msg_not_have_heart), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case 7073:
                    // Passes the QuizInfo in msg.obj to the chat connection's sendQuizAnswer.
                    AppController.getInstance().getChat().sendQuizAnswer((QuizInfo) msg.obj);
                    break;
                case 7072: {
                    QuizInfo quizInfo = (QuizInfo) msg.obj;
                    // Question number 10 never opens a dialog. Otherwise a positive heart count
                    // opens mode 1 with the quiz, and zero or fewer hearts opens mode 3 without
                    // it; for example quizHeart 0 gives mode 3.
                    if (quizInfo.num != 10){
                        if (AppController.getInstance().getUserData().quizHeart > 0) {
                            quizDialog = new QuizDialog(context, uiHandler, 1, quizInfo);
                        }else {
                            quizDialog = new QuizDialog(context, uiHandler, 3);
                        }
                        quizDialog.show();
                    }
                    break;
                }
                case 7074: {
                    QuizInfo tempQuiz = (QuizInfo) msg.obj;
                    // Nothing happens after the last question. A selected answer above 0 opens
                    // mode 2 when hearts remain and mode 3 when none do. With no selection, the
                    // quiz is re-posted as 7072 so the mode 1 and mode 3 rules there apply.
                    if (currentQuiz.isEndQuestion) {
                        break;
                    }
                    if (tempQuiz.selectAnswerNum > 0) {
                        if (AppController.getInstance().getUserData().quizHeart > 0) {
                            quizDialog = new QuizDialog(context, uiHandler, 2, tempQuiz);
                            quizDialog.show();
                        } else {
                            quizDialog = new QuizDialog(context, uiHandler, 3);
                            quizDialog.show();
                        }
                    }else {
                        uiHandler.sendMessage(uiHandler.obtainMessage(7072, tempQuiz));
                    }
                    break;
                }
                case 7071:
                    // 7071 hides the quiz overlay; 7075 takes the same exit path as the finish
                    // button.
                    quizLayout.setVisibility(GONE);
                    break;
                case 7075:
                    finishView();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The context must be an Activity, because preInit adds the keyboard helper to it. Every view
     * is inflated and wired before the constructor returns.
     */
    public QuizLiveView(Context context, Handler parentHandler) {
        super(context);
        this.parentHandler = parentHandler;
        this.context = context;
        preInit();
    }

    /**
     * Reads the framework bool config_showNavigationBar when it exists. Otherwise it assumes a
     * navigation bar whenever the device lacks a hardware back or home key, and returns the
     * framework navigation_bar_height dimension, or 0 when there is no bar or no such dimension.
     */
    private int getNavigationBarHeight() {
        int showId = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavigationBar;
        if (showId > 0) {
            hasNavigationBar = context.getResources().getBoolean(showId);
        } else {
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
            hasNavigationBar = !hasBackKey || !hasHomeKey;
        }

        if (hasNavigationBar) {
            int heightId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (heightId > 0) {
                return context.getResources().getDimensionPixelSize(heightId);
            }
        }
        return 0;
    }

    /**
     * Order matters: the layout listener is registered before the chat WebView is set up, and
     * bottomTopNormal needs bottomMenuLayout, which is looked up first.
     */
    private void initBottomLayout() {
        AppController.Debug("LiveView - bottomSetting()");

        bottomMenuLayout = (FrameLayout) findViewById(R.id.bottomMenu_top_FL);

        chatBackLayout = (FrameLayout) findViewById(R.id.chatBack_FL);
        ViewTreeObserver observer = chatBackLayout.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener before reading keeps it to one run; otherwise it would
                // fire on every later layout pass.
                chatBackLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                chatBackHeight = chatBackLayout.getMeasuredHeight();
                AppController.Debug("LiveVideoActivity - onGlobalLayout(app.height) : " + AppController.getInstance().getScreenSize(1));
                AppController.Debug("LiveVideoActivity - onGlobalLayout(chatBack_FL)_height : " + chatBackHeight);
            }
        });

        chatViewLayout = (FrameLayout) findViewById(R.id.chat_view_FL);
        setupChatView();
        bottomTopNormal();
    }

    /**
     * Shrinks the chat area to half the video height minus the keyboard. For example, a
     * videoViewHeight of 1860 and a keyboard of 600 give 930 - 600 = 330 pixels.
     */
    private void bottomTopKeyboard() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomMenuLayout.getLayoutParams();

        params.width = AppController.getInstance().getScreenSize(0);
        params.height = (int) (videoViewHeight / 2 - portKeyboardHeight);
        bottomMenuLayout.setLayoutParams(params);

        // 채팅창 글쓰기 중 사이즈 조절 후 스크롤 정렬
        if (chat_WV != null) {
            AppController.Debug("LiveView - bottomTop_keyboard(pageDown)");
            // Scrolls the page to its end so the newest lines stay in view after the resize.
            chat_WV.pageDown(true);
        }
    }

    /**
     * Restores the chat area to half the video height, for example 1860 / 2 = 930. It is called
     * after scaling, after the keyboard hides, and on back and finish.
     */
    private void bottomTopNormal() {
        AppController.Debug("LiveView - bottomTop_nomal(videoViewHeight) : " + videoViewHeight);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomMenuLayout.getLayoutParams();

        params.width = AppController.getInstance().getScreenSize(0);
        params.height = (int) (videoViewHeight / 2);
        bottomMenuLayout.setLayoutParams(params);

        // 채팅창 사이즈 조절 후 스크롤 정렬
        if (chat_WV != null) {
            AppController.Debug("LiveView - bottomTop_nomal(pageDown)");
            chat_WV.pageDown(true);
        }
    }

    private void setChatEditVisible(boolean value) {
        AppController.Debug("PortraitLiveView - chatEditVisible(value) : " + value);

        // While the input row is open, the WebView container gets a bottom padding of
        // row_write_gallery_height, and the padding returns to 0 when the row closes. Focus
        // follows the same state.
        if(value) {
            chatEditLayout.setVisibility(LinearLayout.VISIBLE);
            chatOpenButton.setImageResource(R.drawable.bottom_btn_chat_on);
            chatWebBackLayout.setPadding(0, 0, 0, context.getResources().getDimensionPixelSize(R.dimen.row_write_gallery_height));
            chatEditText.requestFocus();
        }
        else {
            chatEditLayout.setVisibility(LinearLayout.GONE);
            chatOpenButton.setImageResource(R.drawable.bottom_btn_chat_off);
            chatWebBackLayout.setPadding(0, 0, 0, 0);
            chatEditText.clearFocus();
        }
    }

    /**
     * Must run before any loadUrl on chat_WV, since it sets JavaScript on, the client that handles
     * intent: links, the tap detector and the native JS dialogs.
     */
    private void setupChatView() {
        chatWebBackLayout = (FrameLayout) findViewById(R.id.chatWV_Back_FL);
        chat_WV = (WebView) findViewById(R.id.chat_WV);

        chat_WV.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        chat_WV.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        chat_WV.getSettings().setJavaScriptEnabled(true);
        chat_WV.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        chat_WV.setHorizontalScrollBarEnabled(false);
        chat_WV.setVerticalScrollBarEnabled(false);
        // Colour 0 makes the WebView background fully transparent.
        chat_WV.setBackgroundColor(0);
        // Pins text zoom at 100 percent so the system font scale does not resize the chat page.
        chat_WV.getSettings().setTextZoom(100);
        chat_WV.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        AppController.getInstance().setUserAgent(context, chat_WV.getSettings());
        AppController.Debug("QuizLive - chatViewSetting(chatViewSetting)");
        chat_WV.setWebViewClient(new ChatWebViewClient());

        /**
         *  채팅창 터치 이벤트
         */
        chat_WV.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the WebView still gets every event and can scroll. Only a down
                // and up close together counts as a tap, as decided in chatWebTouch.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        AppController.Debug("LiveView - onTouch(chat_WV)_ACTION_DOWN");
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                        break;

                    case MotionEvent.ACTION_UP:
                        chatWebTouch(touchDownX,touchDownY,event.getX(),event.getY());
                        AppController.Debug("LiveView - onTouch(chat_WV)_ACTION_UP");
                        break;

                }
                return false;
            }
        });

        chat_WV.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
                AppController.Debug("QuizLive - onJsAlert(url) : " + url);
                AppController.Debug("QuizLive - onJsAlert(message) : " + message);
                // Shows the page alert as a native dialog and returns true so the WebView does not
                // show its own. It cannot be cancelled, so result.confirm always runs and the
                // page's alert call returns.
                new AlertDialog.Builder(context).setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .setCancelable(false)
                        .create()
                        .show();

                return true;
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
                return super.onJsBeforeUnload(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url,
                                       String message, final JsResult result) {
                AppController.Debug("QuizLive - onJsConfirm");

                // YES maps to confirm and NO to cancel. The dialog cannot be dismissed any other
                // way, so the page always gets an answer.
                new AlertDialog.Builder(context).setMessage(message)
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                }).setCancelable(false).create().show();

                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress){
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * Tapping the chat page hides the keyboard only while the input row is open; the row itself
     * stays visible. The chat area always returns to its normal height.
     */
    private void resetChatLayout() {
        AppController.Debug("QuizLive - chatWebTouch()");

        if (chatEditLayout.getVisibility() == VISIBLE) {
            inputMethodManager.hideSoftInputFromWindow(chatEditText.getWindowToken(), 0);
            chatEditText.clearFocus();
            isKeyboardShown = false;
        }

        bottomTopNormal();
    }

    /** 재접근 및 종료 다이얼로그 **/
    private void setupFinishDialog() {
        // The empty click listener makes the panel consume taps, so touches do not reach the views
        // beneath while it is shown.
        finishDialogLayout = (FrameLayout) findViewById(R.id.finishDialog_FL);
        finishDialogLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        TextView continueButton = (TextView) findViewById(R.id.continue_TV);
        TextView finishButton = (TextView) findViewById(R.id.finish_TV);

        // 계속시청 클릭 이벤트.
        continueButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishDialogLayout.setVisibility(GONE);
            }
        });

        // 종료 클릭 이벤트.
        finishButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishDialogLayout.setVisibility(GONE);
                finishView();
            }
        });
    }

    /**
     * 채팅 메세지를 타입별로 나눠주는 역할.
     */

    private void handleChatMessage(String msg) {
        AppController.Debug("QuizLive - getMessageType(msg) : " + msg);

        // A plain text check skips parsing for messages that cannot carry a type.
        if(!msg.contains("n_msg_type"))
            return;

        try {
            JSONObject data = new JSONObject(msg);
            String json_str = data.getString("json_str");

            JSONObject jsonData = new JSONObject(json_str);
            int type = jsonData.getInt("n_msg_type");
            AppController.Debug("QuizLive - getMessageType(type) : " + type);

            switch(type) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    break;

                case 6:
                    AppController.Debug("QuizLive - getMessageType(CHAT_MESSAGE_TYPE_LIKE_MESSAGE)");
                    break;
                case 7:
                    // 강제 퇴장
                    if(jsonData.getInt("user_key") == AppController.getInstance().getUserData().key) {
                        isForceOut = true;
                    }
                    return;

                case 8:
                    AppController.Debug("QuizLive - getMessageType(CHAT_MESSAGE_TYPE_FREEZE_CHAT)");
                    break;

                case 9:
                    AppController.Debug("QuizLive - getMessageType(CHAT_MESSAGE_TYPE_FREEZE_USER)");
                    break;

                case 10:
                    break;

                case 11:
                    // Types 11 and 12 grant and remove the manager flag on the current live data,
                    // and only when user_key equals this user's key.
                    if(jsonData.getInt("user_key") == AppController.getInstance().getUserData().key) {
                        AppController.Debug("QuizLive - getMessageType(CHAT_MESSAGE_TYPE_SET_MANAGER)");
                        AppController.getInstance().getCurrentLiveData().isManager = true;
                    }
                    return;

                case 12:
                    if(jsonData.getInt("user_key") == AppController.getInstance().getUserData().key) {
                        AppController.Debug("QuizLive - getMessageType(CHAT_MESSAGE_TYPE_OUT_MANAGER)");
                        AppController.getInstance().getCurrentLiveData().isManager = false;
                    }
                    return;

                case 13:
                    if (jsonData.getInt("user_key") == AppController.getInstance().getUserData().key) {
                        AppController.Debug("QuizLive - getMessageType(CHAT_MESSAGE_TYPE_UNFREEZE_USER)");
                    } else {
                        return;
                    }
                    break;

                case 14:
                    AppController.Debug("QuizLive - getMessageType(CHAT_MESSAGE_TYPE_UNFREEZE_CHAT)");
                    break;

                case 999:
                    AppController.Debug("QuizLive - getMessageType(CHAT_MESSAGE_TYPE_NETWORK_STATE)");

                    // The integer in "type" is passed straight to the video surface's
                    // setBufferIMG.
                    int state = jsonData.getInt("type");

                    liveLayout.getVideoSurface().setBufferIMG(state);
                    break;

                case 80:
                    AppController.Debug("QuizLive - getMessageType(CHAT_MESSAGE_TYPE_DUSAN)");
                    break;

                case 70:
                    AppController.Debug("QuizLive - getMessageType(CHAT_MESSAGE_TYPE_MISSION_REFRESH)");
                    break;

                case 15:
                    AppController.Debug("QuizLive - getMessageType(CHAT_MESSAGE_TYPE_SETTING_TICKET)");
                    break;

                case 99:
                    AppController.Debug("QuizLive - getMessageType(CHAT_MESSAGE_TYPE_ROOM_OUT)");
                    break;
                case 82: {
                    if (jsonData.getInt("user_key") == AppController.getInstance().getUserData().key) {

                        break;
                    } else {
                        return;
                    }
                }
                case 83: {
                    if (jsonData.getInt("user_key") == AppController.getInstance().getUserData().key) {

                        break;
                    } else {
                        return;
                    }
                }
                // 800 - 퀴즈 정보, 801 - 퀴즈 정답
                case 800:
                case 801:{
                    // Any open quiz dialog is dismissed, because a new question or answer replaces
                    // currentQuiz, on which that dialog was based.
                    if (quizDialog != null && quizDialog.isShowing()) {
                        quizDialog.dismiss();
                    }
                    currentQuiz = new QuizInfo();
                    currentQuiz.num = jsonData.getInt("qi_num");
                    currentQuiz.key = jsonData.getInt("qz_num");
                    currentQuiz.question = jsonData.getString("q_str");
                    VoteOption options1 = new VoteOption();
                    VoteOption options2 = new VoteOption();
                    VoteOption options3 = new VoteOption();
                    VoteOption options4 = new VoteOption();
                    options1.title = jsonData.getString("a1_str");
                    options2.title = jsonData.getString("a2_str");
                    options3.title = jsonData.getString("a3_str");
                    options4.title = jsonData.getString("a4_str");
                    // Answers are added in a1 to a4 order, so list index 0 is answer 1. The same
                    // VoteOption objects are updated with counts further down for type 801.
                    currentQuiz.answers.add(options1);
                    currentQuiz.answers.add(options2);
                    currentQuiz.answers.add(options3);
                    currentQuiz.answers.add(options4);

                    // Only the exact, case-sensitive string "Y" sets a flag; any other value, such
                    // as "y" or "N", leaves it false.
                    if(jsonData.getString("heart_yn").equals("Y")){
                        currentQuiz.isHeartUse = true;
                    } else {
                        currentQuiz.isHeartUse = false;
                    }

                    if(jsonData.getString("event_yn").equals("Y")){
                        currentQuiz.isEvent = true;
                    } else {
                        currentQuiz.isEvent = false;
                    }

                    if(jsonData.getString("join_yn").equals("Y")){
                        currentQuiz.isJoin = true;
                    } else {
                        currentQuiz.isJoin = false;
                    }

                    AppController.Debug("QuizLive - getMessageType(heartInfo)_qi_num : " + currentQuiz.num);
                    AppController.Debug("QuizLive - getMessageType(heartInfo)_heart_yn : " + jsonData.getString("heart_yn"));
                    // Both types must carry "heart": this log line reads it with getInt, and a
                    // missing key ends the case through the catch before the quiz view is updated.
                    AppController.Debug("QuizLive - getMessageType(heartInfo)_heart : " + jsonData.getInt("heart"));

                    if (type == 800) {
                        AppController.Debug("QuizLive - getMessageType(CHAT_MESSAGE_TYPE_QUIZ_INFO)");
                        // A question loads the quiz view, makes the overlay visible and starts it.
                        quizView.QuizDataSetting(currentQuiz);
                        if(quizLayout.getVisibility() != VISIBLE) {
                            quizLayout.setVisibility(VISIBLE);
                        }
                        quizView.start();
                    } else if (type == 801) {
                        AppController.Debug("QuizLive - getMessageType(CHAT_MESSAGE_TYPE_QUIZ_ANSWER)");
                        // An answer fills in the right answer, the end flag, the prize, this
                        // user's choice and the per-option counts before quizCheck shows the
                        // result. For example, my_a 0 later leads code 7074 to re-post as 7072.
                        currentQuiz.successAnswerNum = jsonData.getInt("right_a");

                        if (jsonData.getString("end_yn").equals("Y")){
                            currentQuiz.isEndQuestion = true;
                        } else {
                            currentQuiz.isEndQuestion = false;
                        }
                        currentQuiz.totalRewardGold = jsonData.getInt("prize_money");
                        currentQuiz.selectAnswerNum = jsonData.getInt("my_a");
                        currentQuiz.joinUserCount = jsonData.getInt("join_cnt");
                        options1.selectCount = jsonData.getInt("a1_cnt");
                        options2.selectCount = jsonData.getInt("a2_cnt");
                        options3.selectCount = jsonData.getInt("a3_cnt");
                        options4.selectCount = jsonData.getInt("a4_cnt");

                        quizView.quizCheck(currentQuiz);
                        if(quizLayout.getVisibility() != VISIBLE) {
                            quizLayout.setVisibility(VISIBLE);
                        }
                    }

                    // Closes the exit panel so it does not stay open over the quiz.
                    if(finishDialogLayout.getVisibility() == View.VISIBLE){
                        finishDialogLayout.setVisibility(View.GONE);
                    }

                    break;
                }
                case 802:{
                    AppController.Debug("QuizLive - getMessageType(CHAT_MESSAGE_TYPE_QUIZ_HEART)");
                    // Hides the keyboard only if the callback reported it shown, then closes the
                    // exit panel.
                    if(isKeyboardShown)
                        inputMethodManager.hideSoftInputFromWindow(chatEditText.getWindowToken(), 0);
                    if(finishDialogLayout.getVisibility() == View.VISIBLE){
                        finishDialogLayout.setVisibility(View.GONE);
                    }
                    break;
                }
                case 803: {
                    AppController.Debug("QuizLive - getMessageType(CHAT_MESSAGE_TYPE_RESULT)");
                    QuizInfo resultInfo = new QuizInfo();
                    resultInfo.successUserCount = jsonData.getInt("winner_cnt");
                    resultInfo.successGold = jsonData.getInt("winner_money");
                    ArrayList<String> items = new ArrayList<String>();
                    // An absent or JSON-null winner_user counts as no winners, which gives an
                    // empty list rather than an exception.
                    if(!jsonData.isNull("winner_user")) {
                        JSONArray singleList = jsonData.getJSONArray("winner_user");
                        for (int j = 0; j < singleList.length(); j++) {
                            String val = singleList.getString(j);
                            items.add(val);
                        }
                    }
                    resultInfo.userListDatas = items;
                    quizView.setResultLayout(resultInfo);
                    quizLayout.setVisibility(View.VISIBLE);
                    if(isKeyboardShown)
                        inputMethodManager.hideSoftInputFromWindow(chatEditText.getWindowToken(), 0);
                    if(finishDialogLayout.getVisibility() == View.VISIBLE){
                        finishDialogLayout.setVisibility(View.GONE);
                    }
                    break;
                }
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Adds a full-size AdapterItem to the activity's content and relies on its shown and hidden
     * callbacks for the keyboard height. It is called from preInit before the input row views are
     * looked up.
     */
    private void setupKeyboard() {
        AppController.Debug("QuizLive - keyboardSetting()");

        keyboardHelper = new AdapterItem(context);
        ((Activity)context).addContentView(keyboardHelper, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        keyboardHelper.setOnShownKeyboard(new AdapterItem.OnShownKeyboardListener() {
            @Override
            public void onShowSoftKeyboard(int keyboardHeight) {
                AppController.Debug("QuizLive - onShowSoftKeyboard(orientation)");
                AppController.Debug("QuizLive - onShowSoftKeyboard(keyHeight) : " + keyboardHeight);

                isKeyboardShown = true;

                int currentKeyboardHeight = 0;

                // Before the first save, any positive height that differs from the current one is
                // stored and the flag is set, without resizing sendEditLayout. After that, a
                // height is stored and applied to sendEditLayout only when it exceeds the
                // port_keyboard_height dimension; for example, with a minimum of 600, a report of
                // 750 is kept and 500 is ignored.
                if (!preferences.getBoolean("PORT_FIRST_KEYBOARD", false)) {
                    AppController.Debug("QuizLive - onShowSoftKeyboard(port_keyboardHeight) : " + portKeyboardHeight);
                    AppController.Debug("QuizLive - onShowSoftKeyboard(keyHeight) : " + keyboardHeight);
                    currentKeyboardHeight = keyboardHeight;
                    if (currentKeyboardHeight > 0 && portKeyboardHeight != currentKeyboardHeight) {
                        portKeyboardHeight = currentKeyboardHeight;
                        preferencesEditor.putBoolean("PORT_FIRST_KEYBOARD", true);
                        preferencesEditor.putInt("PORT_KEY_HEIGHT", portKeyboardHeight);
                        // commit writes synchronously, so the height is on disk before the next
                        // preInit reads it.
                        preferencesEditor.commit();
                    }
                } else {
                    currentKeyboardHeight = keyboardHeight;
                    AppController.Debug("QuizLive - onShowSoftKeyboard(PORT_KEY_HEIGHT) : " + preferences.getInt("PORT_KEY_HEIGHT", 0));
                    if (currentKeyboardHeight > (int) getResources().getDimension(R.dimen.port_keyboard_height)) {
                        preferencesEditor.putInt("PORT_KEY_HEIGHT", currentKeyboardHeight).commit();

                        portKeyboardHeight = currentKeyboardHeight;

                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sendEditLayout.getLayoutParams();
                        params.height =  portKeyboardHeight;
                        sendEditLayout.setLayoutParams(params);
                    }
                }
                // Runs on every report, so the chat area shrinks even when the new height was not
                // stored.
                bottomTopKeyboard();
            }
        });

        keyboardHelper.setOnHiddenKeyboard(new AdapterItem.OnHiddenKeyboardListener() {
            @Override
            public void onHiddenSoftKeyboard() {
                AppController.Debug("QuizLive - onHiddenSoftKeyboard()");

                // The normal height is restored before the flag clears.
                bottomTopNormal();

                isKeyboardShown = false;
            }
        });
    }

    private void setupPlayerButtons() {
        chatEditLayout = (LinearLayout) findViewById(R.id.chatEdit_LL);
        chatOpenButton = (ImageButton) findViewById(R.id.chatOpen_IB);

        chatOpenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening only shows the row and focuses the field. Closing hides the keyboard
                // first, then the row.
                if(chatEditLayout.getVisibility() == GONE)
                    setChatEditVisible(true);
                else {
                    inputMethodManager.hideSoftInputFromWindow(chatEditText.getWindowToken(), 0);
                    setChatEditVisible(false);
                }
            }
        });

        backButton = (ImageButton) findViewById(R.id.player_back_IB);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is ignored while isReady is true or while the exit panel is already
                // showing, so the panel is not toggled off by this button.
                if (isReady) {
                    return;
                }

                if (finishDialogLayout.getVisibility() == View.VISIBLE) {
                    return;
                }

                onBackPressed();
            }
        });
    }

    /**
     * Nothing happens without a chat connection or while isReady is true, and in those cases the
     * typed text stays in the field. Otherwise the field is cleared after every attempt, even an
     * empty one.
     */
    private void sendChatMessage() {
        if(AppController.getInstance().getChat() == null) {
            return;
        }

        if (isReady) {
            return;
        }

        if(chatEditText.getText().toString().length() > 0) {
            // Single and double quotes become HTML entities before sending, because the whisper
            // path places the text inside single quotes in a javascript: URL.
            String msg = chatEditText.getText().toString().replace("\'", "&#39;");
            msg = msg.replace("\"", "&quot;");

            if(whisperUser == null) {
                AppController.Debug("QuizLive - sendMessage(clickUser == null)");
                AppController.getInstance().getChat().sendMSG(msg);
            }
            else {
                AppController.Debug("QuizLive - sendMessage(getMSG) : " + msg);
                // A whisper needs a target plus text that starts with "@" and has a space after
                // the first character. For example, "@kim hi there" becomes "hi there" and goes
                // through the page's secretChat with the live key, own key, target key and text.
                // Any other text is sent as normal chat.
                if(msg.substring(0, 1).equals("@") && msg.indexOf(" ") > 0) {
                    int startIndex = msg.indexOf(" ") + 1;

                    msg = msg.substring(startIndex, msg.length());
                    AppController.Debug("QuizLive - sendMessage(getMSG_2) : " + msg);

                    String data = "'" + AppController.getInstance().getCurrentLiveData().key + "'," +
                            "'" + AppController.getInstance().getUserData().key + "'," +
                            "'" + whisperUser.key + "'," +
                            "'" + msg + "'";
                    AppController.Debug("QuizLive - sendMessage(SecretMSG) : " + data);
                    chat_WV.loadUrl("javascript:secretChat(" + data + ")");
                }
                else {
                    AppController.getInstance().getChat().sendMSG(msg);
                }

                // The target is dropped after one send, whichever path was taken.
                whisperUser = null;
            }
        }

        chatEditText.setText("");
    }

    /**
     * Hides the keyboard first so it does not cover the dialog. The dialog is given uiHandler.
     */
    private void showExitDialog() {
        inputMethodManager.hideSoftInputFromWindow(chatEditText.getWindowToken(), 0);
        FinishMessageDialog liveExitDialog = new FinishMessageDialog(context, uiHandler);
        liveExitDialog.show();
    }

    private void setMessage(String msg) {
        AppController.Debug("QuizLive - setMessage(msg) : " + msg);
        // Only messages containing user_total_count are parsed for the viewer count. A parse
        // failure there is printed and does not stop the forwarding below.
        if(msg.contains("user_total_count")) {
            try {
                JSONObject chatData = new JSONObject(msg);
                viewerCountText.setText("" + chatData.getInt("user_total_count"));
                AppController.Debug("QuizLive - setMessage(user_total_count) : " + chatData.getInt("user_total_count"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (chat_WV != null) {
            // The message is handled locally before it is forwarded. JSONObject.quote escapes
            // quotes, backslashes and control characters, so the whole text reaches chatData as
            // one JS string literal.
            handleChatMessage(msg);

            String sendMsg = JSONObject.quote(msg);
			chat_WV.evaluateJavascript("chatData(" + sendMsg + ")", null);
            AppController.Debug("QuizLive - javascript(setMessage)");
        }
    }

    /**
     * quality must be "WIDTHxHEIGHT". The surface fills the screen height below the status bar,
     * widening to the screen width if it would be narrower. For example, 1280x720 on a 1080x1920
     * screen with a 60-pixel status bar gives a height of 1860 and a width of 1860 * 1280 / 720 =
     * 3306. With 720x1280, the width 1046 is below 1080, so the width becomes 1080 and the height
     * 1080 * 1280 / 720 = 1920.
     */
    private void setScaleType(boolean initValue) {
        String qualityArr[] = AppController.getInstance().getCurrentLiveData().quality.split("x");
        int calHeight = AppController.getInstance().getScreenSize(1) - AppController.getInstance().getStatusHeight();
        int calWidth = (calHeight * Integer.parseInt(qualityArr[0])) / Integer.parseInt(qualityArr[1]);

        AppController.Debug("QuizLive - setScaleType(height) : " + calHeight);
        AppController.Debug("QuizLive - setScaleType(width) : " + calWidth);

        if(calWidth < AppController.getInstance().getScreenSize(0)) {
            calWidth = AppController.getInstance().getScreenSize(0);
            calHeight = (calWidth * Integer.parseInt(qualityArr[1])) / Integer.parseInt(qualityArr[0]);
        }

        AppController.Debug("QuizLive - setScaleType(width)_setting : " + calWidth);
        AppController.Debug("QuizLive - setScaleType(height)_setting : " + calHeight);

        // Stored before bottomTopNormal runs at the end, so the chat area is sized from the new
        // height; 1860 gives 930.
        videoViewHeight = calHeight;

        AppController.Debug("QuizLive - setScaleType(width) : " + calWidth);
        AppController.Debug("QuizLive - setScaleType(height) : " + calHeight);

        FrameLayout.LayoutParams surfaceFrameParams = (FrameLayout.LayoutParams) surfaceFrame.getLayoutParams();
        surfaceFrameParams.width = calWidth;
        surfaceFrameParams.height = calHeight;
        surfaceFrame.setLayoutParams(surfaceFrameParams);

        FrameLayout.LayoutParams liveLayoutParams = (FrameLayout.LayoutParams) liveLayout.getLayoutParams();
        liveLayoutParams.width = calWidth;
        liveLayoutParams.height = calHeight;
        liveLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

        FrameLayout.LayoutParams surfaceParams = (FrameLayout.LayoutParams) liveLayout.getVideoSurface().getLayoutParams();
        surfaceParams.width = calWidth;
        surfaceParams.height = calHeight;
        surfaceParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

        FrameLayout.LayoutParams balloonParams = (FrameLayout.LayoutParams) liveLayout.getEffectView().getLayoutParams();
        balloonParams.width = calWidth;
        // The effect view is shorter than the video by the size_209 dimension.
        balloonParams.height = calHeight - context.getResources().getDimensionPixelSize(R.dimen.size_209);
        balloonParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

        // liveLayout gets its new size before its surface and effect children do.
        liveLayout.setLayoutParams(liveLayoutParams);

        liveLayout.getVideoSurface().setLayoutParams(surfaceParams);
        liveLayout.getVideoSurface().setLayoutSize(calWidth, calHeight);
        liveLayout.getVideoSurface().invalidate();

        liveLayout.getEffectView().setLayoutParams(balloonParams);
        liveLayout.getEffectView().changeDisPlay(calWidth, calHeight);

        bottomTopNormal();
    }

    /**
     * removeAllViews detaches a liveLayout kept from an earlier reset, since addView throws when
     * the child already has a parent. Reusing the same LiveLayout keeps its handler link to
     * uiHandler.
     */
    private void setupVideo() {
        AppController.Debug("LiveView - vlcSetting()");

        if(surfaceFrame.getChildCount() > 0){
            surfaceFrame.removeAllViews();
        }

        if(liveLayout == null) {
            liveLayout = new LiveLayout(context, uiHandler);
        }

        surfaceFrame.addView(liveLayout);
    }

    /**
     * Always returns true after resetting the chat height and hiding the keyboard, so
     * onBackPressed always opens the exit panel in that branch.
     */
    public boolean backCheck() {
        bottomTopNormal();
        inputMethodManager.hideSoftInputFromWindow(chatEditText.getWindowToken(), 0);
        return true;
    }

    /**
     * Counts as a tap only when both axes moved 10 pixels or less. For example, (100,200) to
     * (105,195) resets the chat layout, while (100,200) to (100,240) is treated as a scroll and
     * ignored.
     */
    public void chatWebTouch(float downX, float downY, float upX, float upY) {
        if (Math.abs(downX - upX) <= 10 && Math.abs(downY - upY) <= 10) {
            resetChatLayout();
        }
    }

    /**
     * Steps run in order: restore layout, disconnect chat and clear the global chat, release
     * video, blank the page, release the quiz view, then tell the parent with 7060. Clearing the
     * chat makes later setBye and finishView calls take their direct close paths.
     */
    public void finishActivity() {
        finishCheck();

        AppController.Debug("LiveView - finishActivity()");

        if(AppController.getInstance().getChat() != null)
            AppController.getInstance().getChat().unConnet();

        AppController.getInstance().setChat(null);

        if (liveLayout != null) {
            liveLayout.release();
        }

        chat_WV.loadUrl("");
        if(chatEditText.isFocused())
            chatEditText.clearFocus();

        quizView.release();

        parentHandler.sendEmptyMessage(7060);
    }

    /**
     * Leaves the bottom menu visible at normal height with the keyboard hidden before teardown.
     */
    public void finishCheck() {
        bottomTopNormal();

        bottomMenuLayout.setVisibility(View.VISIBLE);

        inputMethodManager.hideSoftInputFromWindow(chatEditText.getWindowToken(), 0);
    }

    /**
     * With a chat connection, this only says bye, and the close happens when the handler later
     * gets 8000 with isBye set. Without one, it closes immediately.
     */
    public void finishView() {
        if(AppController.getInstance().getChat() != null){
            setBye();
        }
        else{
            finishActivity();
        }
    }

    public LiveLayout getLiveLayout() {
        return liveLayout;
    }

    public Handler getQuizeViewHandler() {
        return quizView.getViewHandler();
    }

    public Handler getViewHandler() {
        return uiHandler;
    }

    /**
     * Does nothing unless the app data enables the store. Otherwise it keeps the current live data
     * in loginVideoData before moving to the store.
     */
    public void goStore(String appKey) {
        if(!AppController.getInstance().getAppData().isStore)
            return;

        AppController.getInstance().loginVideoData = AppController.getInstance().getCurrentLiveData();
        AppController.moveStore(context, appKey);
    }

    /**
     * Hides the keyboard if the input row is open and closes the quiz overlay. Then the exit panel
     * is toggled: closed if open, opened otherwise.
     */
    public void onBackPressed() {
        AppController.Debug("LiveView - onBackPressed()");

        if (chatEditLayout.getVisibility() == VISIBLE) {
            inputMethodManager.hideSoftInputFromWindow(chatEditText.getWindowToken(), 0);
            chatEditText.clearFocus();
            isKeyboardShown = false;
        }

        if(quizLayout.getVisibility() == VISIBLE){
            quizLayout.setVisibility(GONE);
        }

        if (finishDialogLayout.getVisibility() == View.VISIBLE) {
            finishDialogLayout.setVisibility(View.GONE);
        } else {
            if (backCheck()) {
                finishDialogLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    // 비디오 재생
    public void play() {
        // Requires reset to have run first, since liveLayout is created in setupVideo, and needs a
        // current live data with vod_url.
        liveLayout.play(AppController.getInstance().getCurrentLiveData().vod_url);
    }

    /**
     * The layout is inflated before any findViewById. The helper methods run in a set order, and
     * chatEditText is looked up only after setupKeyboard and setupPlayerButtons, whose listeners
     * use it later at event time.
     */
    public void preInit() {
        AppController.Debug("LiveView - preInit()");

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_live_quiz, this);

        isReady = false;

        preferences = context.getSharedPreferences(AppController.TAG, Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        viewerCountText = (TextView) findViewById(R.id.player_viewerCount_TV);

        // The saved view count is shown only when live data exists and its viewCount is non-empty.
        if(AppController.getInstance().getCurrentLiveData() != null &&
                AppController.getInstance().getCurrentLiveData().viewCount.length() > 0) {
            viewerCountText.setText(AppController.getInstance().getCurrentLiveData().viewCount);
        }

        portKeyboardHeight = preferences.getInt("PORT_KEY_HEIGHT", 0);

        AppController.Debug("LiveView - preInit(port_keyboardHeight)_save : " + portKeyboardHeight);

        // A stored height below the dimension, including the default 0 on first run, is replaced
        // by the dimension.
        if (portKeyboardHeight < (int) getResources().getDimension(R.dimen.port_keyboard_height)) {
            portKeyboardHeight = (int) getResources().getDimension(R.dimen.port_keyboard_height);
        } else {
            hasSavedKeyHeight = true;
        }

        AppController.Debug("LiveView - preInit(port_keyboardHeight) : " + portKeyboardHeight);
        AppController.Debug("LiveView - preInit(isPortKeyHeight) : " + hasSavedKeyHeight);
        AppController.Debug("LiveView - preInit(port_keyboardHeight) : " + portKeyboardHeight);

        surfaceFrame = (FrameLayout) findViewById(R.id.player_surface_frame);

        setupKeyboard();
        setupPlayerButtons();
        initBottomLayout();

        chatEditText = (EditText) findViewById(R.id.chat_ET);
        chatEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch(actionId) {
                    case EditorInfo.IME_ACTION_SEND:
                        sendChatMessage();
                        break;

                    default:
                        return false;
                }
                return true;
            }
        });

        sendButton = (TextView) findViewById(R.id.send_MSG_BTN);
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendChatMessage();
            }
        });

        // The area under the input row is made as tall as the keyboard height.
        sendEditLayout = (FrameLayout) findViewById(R.id.send_ET_back_FL);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sendEditLayout.getLayoutParams();
        params.height =  portKeyboardHeight;
        sendEditLayout.setLayoutParams(params);

        setupFinishDialog();
        quizViewSetting();
    }

    public void quizViewSetting(){
        quizLayout = (FrameLayout) findViewById(R.id.quizBack_FL);
        // The empty listener makes the overlay consume taps meant for the views beneath.
        quizLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // QuizView receives uiHandler, and getQuizeViewHandler exposes its own handler.
        quizView = new QuizView(context,uiHandler);
        quizLayout.addView(quizView);
    }

    /**
     * Sets isReloading before the page load so onPageFinished can add the join alarm. It builds or
     * reuses the video layout, shows the placeholder image, reloads the chat page, and sizes
     * everything from the stream quality.
     */
    public void reset() {
        AppController.Debug("QuizLive - reset()");

        isReloading = true;

        if(chatEditText.isFocused())
            chatEditText.clearFocus();

        setupVideo();

        AppController.Debug("QuizLive - reset(getScaleType) : " + AppController.getInstance().getScaleType());

        AppController.networkCheck(context);

        liveLayout.showPreImageView();

        chatEditText.setHint(R.string.empty_message);

        webChatSetting();

        AppController.Debug("QuizLive - reset(vData.vod_url) : " + AppController.getInstance().getCurrentLiveData().vod_url);
        AppController.Debug("QuizLive - reset(vData.key) : " + AppController.getInstance().getCurrentLiveData().key);

        setScaleType(false);
    }

    /**
     * With a connection, it marks isBye and sends bye, leaving the close to code 8000. Without
     * one, it closes immediately.
     */
    public void setBye() {
        AppController.Debug("QuizLive - setBye()");

        if(AppController.getInstance().getChat() != null) {
            isBye = true;
            AppController.getInstance().getChat().bye();
        }
        else
            finishActivity();
    }

    /**
     * Unlike preInit, this checks viewCount for null, but it assumes current live data exists.
     */
    public void setUserCount() {
        if(AppController.getInstance().getCurrentLiveData().viewCount != null &&
                AppController.getInstance().getCurrentLiveData().viewCount.length() > 0) {
            viewerCountText.setText(AppController.getInstance().getCurrentLiveData().viewCount);
        }
    }

    /**
     * Both moderation calls pass four quoted arguments to the page script: live key, own key,
     * target key and bjKey.
     */
    public void userMute(int userKey) {
        String data = "'" + AppController.getInstance().getCurrentLiveData().key + "'," +
                "'" + AppController.getInstance().getUserData().key + "'," +
                "'" + userKey + "'," +
                "'" + AppController.getInstance().getCurrentLiveData().bjKey + "'";
        AppController.Debug("QuizLive - onclick(landUserClickMenu_mute_IV) : " + data);
        chat_WV.loadUrl("javascript:userMute(" + data + ")");
    }

    public void userRoomOut(int userKey) {
        String data = "'" + AppController.getInstance().getCurrentLiveData().key + "'," +
                "'" + AppController.getInstance().getUserData().key + "'," +
                "'" + userKey + "'," +
                "'" + AppController.getInstance().getCurrentLiveData().bjKey + "'";
        AppController.Debug("QuizLive - onclick(landUserClickMenu_bye_IV) : " + data);
        chat_WV.loadUrl("javascript:userRoomOut(" + data + ")");
    }

    public void userWhisper(String nickName) {
        chatEditText.setText("@" + nickName + " ");
        chatEditText.setSelection(chatEditText.length());
    }

    /**
     * Chat events are routed to uiHandler first, and the cookie is set for the chat URL before the
     * load so the first request carries it.
     */
    public void webChatSetting() {
        if (AppController.getInstance().getChat() != null)
            AppController.getInstance().getChat().setHandler(uiHandler);

        String chatURL = AppController.getInstance().getChatURL(AppController.getInstance().getCurrentLiveData().key,
                AppController.getInstance().getUserData().key, false);
        AppController.getInstance().setCookie(context, chatURL);
        chat_WV.loadUrl(chatURL);
        AppController.Debug("QuizLive - onCreate(chatURL) : " + chatURL);
    }

    class ChatWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Runs once per reset: when LchatVisible contains "1", it is set to "/0" and the
            // page's appendJoinAlarmMsg is called.
            if (isReloading) {
                isReloading = false;

                if (AppController.LchatVisible.contains("1")) {
                    AppController.LchatVisible = "/0";
                    AppController.Debug("QuizLive - chat_WV_onPageFinished(appendJoinAlarmMsg)");
                    chat_WV.loadUrl("javascript:appendJoinAlarmMsg()");
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            AppController.Debug("QuizLive - onPageStarted(url) : " + url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            AppController.Debug("QuizLive - onReceivedSslError(error.url) : " + error.getUrl());
            // 인증서 오류 시 로딩을 취소함
            super.onReceivedSslError(view, handler, error);
        }

        /**
         * intent: links are turned into intents and started from the activity. A missing target
         * app with a known package opens that package's market page. A ppappcall link is consumed
         * without action. Any other URL, or a failed intent, returns false so the WebView loads it
         * itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            AppController.Debug("QuizLive - shouldOverrideUrlLoading(url) : " + url);

            if (url.startsWith("intent:")) {
                String scheme = null;
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Clearing component and selector leaves the intent to be resolved by its
                    // action, data and categories instead of a named class.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    scheme = intent.getPackage();

                    ((Activity) context).startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException ex) {
                    if (scheme != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=" + scheme));
                        ((Activity) context).startActivity(intent);
                        return true;
                    } else {
                        ex.printStackTrace();
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
            else if (url.startsWith("ppappcall")) {
                AppController.Debug("LiveView_WebView - shouldOverrideUrlLoading(ppappcall)");
                return true;
            }

            return false;
        }
    }
}
