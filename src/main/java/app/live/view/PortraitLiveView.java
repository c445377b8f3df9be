/*
 * Implements the portrait live-broadcast screen as a FrameLayout. preInit() inflates the layout
 * and then, in order, sets up keyboard detection, the bottom menu with the chat web view and send
 * panels, the player menu and user list, and the general web panel. reset() then prepares each
 * room's player, chat page, badges and video scale, and play() starts the video and the item
 * lists. Almost all asynchronous results arrive as codes on the main-looper handler:
 * HttpConnection replies, chat-server events, dialog answers and player-menu taps are all
 * dispatched in one switch, while dusan requests reply on messageHandler. Chat JSON goes through
 * setMessage(). Leaving a room runs through setBye() and the flags byeRequested, isClose, forceOut
 * and isDragging, which the CHAT code 8000 evaluates before finishActivity() tears everything
 * down.
 */
package app.live.view;

import static app.core.AppController.Debug;
import static app.core.AppController.JAVASCRIPT_INTERFACE_NAME;
import static app.core.AppController.fromHtml;
import static app.core.AppController.getInstance;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.api.ConnectDialog;
import app.api.HttpConnection;
import app.core.ActionResult;
import app.core.AppController;
import app.core.BroadcastInfo;
import app.core.BroadcastRelay;
import app.core.ChatUserData;
import app.core.GoldPromotion;
import app.core.LiveItemAdapter;
import app.core.MissionProgress;
import app.core.ShopItem;
import app.core.StickerAdapter;
import app.core.UserInfo;
import app.live.view.AdapterItem;
import com.squareup.picasso.Picasso;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Locale;
import net.selrivo.live.MessageSendActivity;
import net.selrivo.live.R;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Portrait layout of the live screen. It holds the view references and the state flags, and
 * receives sticker key clicks from StickerAdapter.
 * <p>
 * 세로 모드 라이브 방송 화면 뷰입니다.
 * <p>
 * Portrait live screen: chat input, sticker picker and the gold/dusan gift panel. Most taps are
 * ignored while chatFrozen, backBlocked or autoScroll is set, and actions that need an account
 * show the login dialog when the user key is 0 or less.
 * <p>
 * Portrait live screen. It implements StickerAdapter.KeyClickListener because it passes itself to
 * StickerAdapter as the sticker click listener.
 * <p>
 * Portrait live-view screen: video area, chat input, and the send panel with four tabs (gold,
 * sticker, adult sticker, item). It also serves as the click listener for the sticker adapter.
 * <p>
 * Portrait layout of the live screen: player, chat web view, send and emoticon panels. Sticker
 * taps arrive through keyClickedIndex.
 */
public class PortraitLiveView extends FrameLayout implements StickerAdapter.KeyClickListener {

    /**
     * reset() sets this, and ChatWebViewClient clears it on the first page finish, so the join
     * alarm script runs at most once per room.
     */
    boolean loading;

    /**
     * The chat page is driven from this class through JavaScript calls such as chatData,
     * appendSystemMsg, userManager, secretChat and userMute.
     */
    public WebView chat_WV;

    /**
     * Extending LiveWebViewClient means the chat page also gets its URL handling and its title
     * update on page finish. The constructor argument is ignored because the inner class reaches
     * the outer view directly.
     */
    class ChatWebViewClient extends PortraitLiveView.LiveWebViewClient {
        ChatWebViewClient(PortraitLiveView liveView) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            AppController.Debug("LiveVideoActivity - chat_WV_onPageFinished(url) : " + url);
            AppController.Debug("LiveVideoActivity - chat_WV_onPageFinished(LchatVisible) : " + AppController.getInstance().LchatVisible);
            // Only the first finish after reset() looks at LchatVisible. A value containing "1"
            // runs appendJoinAlarmMsg once, and the value is overwritten with "/0" so later loads
            // skip it.
            if (loading) {
                loading = false;
                if (AppController.getInstance().LchatVisible.contains("1")) {
                    AppController.getInstance().LchatVisible = "/0";

                    AppController.Debug("LiveVideoActivity - chat_WV_onPageFinished(appendJoinAlarmMsg)");
                    chat_WV.loadUrl("javascript:appendJoinAlarmMsg()");
                }
            }
            // Line mode and background are set again after every page load, since each load starts
            // the page's script state afresh.
            chat_WV.loadUrl("javascript:set_chat_line_mode(1)");
            chat_WV.loadUrl("javascript:set_background(0)");
        }
    }

    // MARK: 상수
    // Player handler message codes
    public static final int HANDLER_BUFFER_END = 2;
    /**
     * These are player handler codes. The switch matches 5, 8 and 9 by literal value with the
     * names in comments.
     */
    public static final int HANDLER_BUFFER_START = 1;
    public static final int HANDLER_BUFFER_VIDEO_OUT = 5;
    public static final int HANDLER_PLAYER_RETURN_WINDOW = 9;
    public static final int HANDLER_PLAYER_STOP = 8;
    public static final int HANDLER_SURFACE_SIZE = 3;
    public static final int HANDLER_WINDOW_SIZE = 4;
    /**
     * These are the send-panel tabs. setChatLayerVisible() cycles GOLDCON, STICON, ADULT (only
     * when adult stickers are enabled), ITEM, and back to GOLDCON.
     */
    public static int SEND_TYPE_ADULT = 3;
    public static int SEND_TYPE_GOLDCON = 1;
    /**
     * sendType holds one of these values. Case 2043 maps it to a store code.
     * <p>
     * Values compared against sendType when a web page closes, to choose which list to reload.
     */
    public static int SEND_TYPE_ITEM = 4;
    /**
     * NONE never becomes the stored sendType. It only marks the send panel as closed, so reopening
     * returns to the last real tab.
     * <p>
     * Its value 0 keeps it apart from the other send types, which are 1 to 4.
     */
    public static int SEND_TYPE_NONE = 0;
    public static int SEND_TYPE_STICON = 2;
    /**
     * Besides being the layout root, this is the anchor the emoticon popup is shown against.
     */
    FrameLayout parentFrame;                // 뷰가 시작되는 부모 프레임
    /**
     * This is the sticker grid adapter for the emoticon popup. showEmoticonGrid() creates it
     * lazily, with this view as the click listener.
     */
    StickerAdapter chatAdapter;
    /**
     * Case 3400 sets this from the chosen promotion. messageHandler and the gift button later read
     * isAuto from it, so it must be set before climbPending becomes true.
     */
    GoldPromotion dusanData;
    FrameLayout contentFrame;
    /**
     * initKeyboard() creates the player menu, and many handler cases call it, so it must exist
     * before any menu code arrives.
     */
    PlayerMenuView playerMenu;
    LinearLayout profileLayout;
    LinearLayout menuBar2;
    GridLayoutManager gridManager;
    ImageButton closeButton;
    TextView noticeText;
    /**
     * This is the confirmation shown by showRTCCloseDialog() before an RTC call is ended.
     */
    AlertDialog confirmDialog;
    /**
     * setScaleType() sizes this overlay to the video, and it holds rtcView while a call runs.
     */
    private FrameLayout overlayFrame;    // RTC 프레임
    LinearLayout noticeLayout;
    private RtcView rtcView;        // RTC 레이어
    Animation showAnimation;
    Animation hideAnimation;
    /**
     * Case 8023 creates this RTC request dialog. Case 2036 dismisses it, which relies on 8023
     * having run first.
     */
    CustomDialog alertDialog;
    FrameLayout bottomFrame;
    /**
     * setDragonBadge3() reuses this as the dragon badge holder. handleChatMessage() drops it so
     * the badge is rebuilt with the new sender list.
     */
    FrameLayout bigViewBackLayout;
    /**
     * This is the general web panel for pages from getWebURL, such as profile and report pages.
     * backCheck() steps through its history.
     */
    WebView webView;
    LinearLayout webViewPanel;
    TextView hintText;
    UserInfo userInfo;
    /**
     * setCookie() assigns this, and loadWebPage() reads it right after calling setCookie().
     */
    CookieManager cookieManager;
    ImageButton baekdusanButton;
    ImageButton ticketButton;
    ImageButton cameraButton;
    TextView inputGoldMinusText;
    ImageButton goldOpenButton;
    ImageButton emoticonButton;
    LinearLayout dusanBtnLayout;
    ImageView giftImage;
    TextView inputGoldPlusText;
    FrameLayout badgeLayout;
    ImageView avatarImage;
    TextView badgeView;
    LinearLayout chatEditLayout;
    ImageButton attachButton;
    TextView amountText;
    ImageView badgeImage;
    // 하단에 레이어 (채팅)
    FrameLayout emoticonContainer;
    RecyclerView chatRecycler;
    LinearLayout giftButtonLayout;
    /**
     * The web panel's file chooser stores this callback, and the host is told to pick a file
     * through parentHandler code 7200.
     */
    public ValueCallback<Uri[]> filePathCallbackLollipop;
    RecyclerView itemList;
    LinearLayout bottomMenuLayout;
    LinearLayoutManager chatLayoutManager;
    LinearLayout sendLayout;
    FrameLayout chatBackFrame;
    LinearLayout webViewLayout;
    FrameLayout menuBack;
    //라이브 레이아웃
    LiveLayout inputHandler;                // 전체 레이아웃
    /**
     * This footer under the chat input is sized to portKeyboardHeight. It is hidden while the real
     * keyboard is up and reserves the same space otherwise.
     */
    private LinearLayout emoticonLayout;
    // Player Frame 레이어
    FrameLayout emptyStateFrame;
    FrameLayout bigViewOpenLandBackLayout;
    FrameLayout anchorFrame;
    FrameLayout bigViewLayout;
    LinearLayout bigViewOpenPortBackLayout;
    public MissionWebView missionWV;
    FrameLayout sideFrame;
    LinearLayout baekdusanLayout;
    FrameLayout bigViewLayout2;
    LinearLayout headerLayout;
    NotiMissionRollingView orientationView;
    /**
     * This is the root view of the emoticon popup. It stays null until createEmoticonPopup() runs,
     * and several paths test it to create the popup lazily.
     */
    private View anchorView;
    /**
     * This padding view sits above the mission web view. setMissionOpen() switches its height
     * between half of getScreenSize(1) and size_1.
     */
    TextView bigViewGoldText;
    //팝업 관련 변수 - 메뉴
    private PopupWindow popupWindow;
    /**
     * This full-screen view is added to the activity content only to detect the keyboard. It
     * reports when the keyboard shows, with its height, and when it hides.
     */
    AdapterItem itemPanel;
    EditText chatEditText;
    TextView minusText;
    ImageButton backButton;
    TextView goldText;
    TextView plusText;
    LinearLayout sendGoldStoreLayout;
    TextView countText;
    TextView bigViewBottomLineText;
    LiveItemAdapter bigAdapter;
    LinearLayout reactionLayout;
    public UserListWebView userListWebView;
    FrameLayout gridFrame;
    LiveItemAdapter chatListData;
    FrameLayout missionLayout;
    /**
     * These app-wide preferences keep PORT_FIRST_KEYBOARD and PORT_KEY_HEIGHT between sessions.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    FrameLayout bannerContainer;
    /**
     * Persisted under PORT_KEY_HEIGHT and used as the emoticon panel height.
     * <p>
     * Height shared by the emoticon footer and the chat input back layer. It is read from the
     * PORT_KEY_HEIGHT preference and never set below the port_keyboard_height dimension.
     */
    int portKeyboardHeight;
    /**
     * This calling-dragon dialog is shown by showLoadingPopup(). A new dragon in this room or a
     * reset() dismisses it.
     */
    CallingDragonDialog dragonAlertDialog;
    FrameLayout rootFrame;
    //imm 매니저
    InputMethodManager inputMethodManager;
    ChatUserData bjData;
    /**
     * This is true when preInit() found a saved keyboard height at or above the default dimension.
     */
    boolean isChatOpen = false;
    /**
     * This starts true and is set false at the end of preInit(). While it is true, most taps and
     * menu messages return early, which blocks input during setup.
     */
    boolean autoScroll = true;
    boolean isLoading = false;
    boolean emoticonShown = false;//이모티콘이  보이는 상태인지 저장
    boolean isKeyboardShown = false;
    /**
     * This tracks the soft keyboard as reported by itemPanel's listeners and by taps on the chat
     * field. The layout code uses it to choose between the keyboard and normal layouts.
     */
    boolean isKeyboardShown2 = false;
    /**
     * This is set while a plain gold send is in flight. It is cleared by 7016 or by a failed 3023
     * reply.
     */
    boolean busy = false;
    /**
     * pauseLive() sets this when chat is frozen for everyone, either by message type 8 or by
     * isFreeze on reset. Type 14 and finishActivity() clear it. While it is set, most taps do
     * nothing.
     */
    boolean chatFrozen = false;
    /**
     * This blocks taps the same way chatFrozen does, and it also makes backCheck() refuse to close
     * anything.
     */
    boolean backBlocked = false;
    private int scrollDelayMs = 500;
    /**
     * This is set when a bye is sent or received, so the next CHAT message (8000) finishes the
     * activity. reset() clears it for the next room.
     */
    boolean byeRequested = false;
    /** Set by the host when it joins another room in place; the old room's socket then closes with one CHAT (8000). */
    public boolean isDragging = false;
    /**
     * ROOM_CLOSE (8016) sets this, and the next CHAT message chooses between finishing and
     * handleBack().
     */
    boolean isClose = false;
    /**
     * This starts as getScreenSize(0) and is replaced by the scaled video height in
     * setScaleType(). The layout code uses half of it for the top area.
     */
    private int screenHeight = AppController.getInstance().getScreenSize(0);
    boolean isDirty = false;
    float dragStartX = 0.0F;
    float dragStartY = 0.0F;
    float touchDeltaX = 0.0F;
    float touchDeltaY = 0.0F;
    /**
     * Item clicks send this value as the item type, so it must match the tab the user is looking
     * at.
     */
    int sendType = PortraitLiveView.SEND_TYPE_GOLDCON;                        //현재 보내기 상태
    boolean sendViewOpen = false; // 전송화면 오픈상태
    /**
     * This is the sticker send gate. Each sticker send clears it, and 7046 restores it after
     * STICON_RESET_TIME.
     */
    boolean canSendSticon = true;                        //딜레이 설정 초기값
    /**
     * This counts finished "man6sfx" animations for the current dragon. At 0 the calling dialog
     * opens and at 1 the badge is shown. Each dragon message for this room resets it to 0.
     */
    int aniStep = 0;
    int dragonEffectNum = 6;                        //용폭죽 번호 초기값
    boolean dragonIsMine = false;
    /**
     * This holds the target room from a move request (7059). finishActivity() forwards it to the
     * main handler and then clears it.
     */
    String pendingMessage = null;
    /**
     * This holds the dragon sender's nickname, which showLoadingPopup() passes to
     * CallingDragonDialog.
     */
    String pendingUrl = null;
    /**
     * This holds the dragon's send_gold value, passed to the dialog along with the nickname.
     */
    int currentItemPosition = 0;
    FrameLayout loveBadge = null;
    TextView dragonBadgeText = null;
    ScrollView scrollView = null;
    FrameLayout badgeContainer = null;
    TextView badgeText = null;
    ScrollView badgeScrollView = null;
    /**
     * Message type 7 aimed at this user sets this. The next CHAT message shows a toast and
     * finishes the activity.
     */
    boolean forceOut = false;
    /**
     * A room type change (8018) or message type 700 sets this. handleBack() then finishes at once
     * instead of asking.
     */
    boolean disconnected = false;
    /**
     * missionGold and missionId hold a mission gift between the click (3093) and the confirm
     * answer (2077), which clears both.
     */
    int missionGold = 0;
    String missionId = "";
    /**
     * While this is open, the amount field holds a dusan count. The minus stepper stops at 10, and
     * the plus stepper and keypad stop at 300.
     */
    boolean baekdusanOpen = false; // 백두산전송 열림 여부
    /**
     * addItemView() adds one tile per dusan entry, in dusanData order.
     */
    ArrayList<LinearLayout> itemViews = new ArrayList<>();
    /**
     * This is set just before setSendType() scrolls a list. setItemCheck2() consumes it, so the
     * scroll caused by a tab change does not switch the tab a second time.
     */
    boolean isEnabled = false;

    UserInfo chatMessage;
    Context context;

    LinearLayout bottomBar, bottomLayout, bottomLayout2;
    FrameLayout mainFrame;
    TextView dusanLabel, hintLabel;

    //애니메이션
    Animation slideAnimation;

    /**
     * This blocks repeated like taps until the like result (3080) arrives.
     */
    boolean likeInProgress = false;
    float lastTouchX = 0.0F;
    float lastTouchY = 0.0F;
    float touchOffset = 0.0F;
    /**
     * 7211 toggles this. When it is false, setMessage() skips showEffect3().
     */
    boolean effectOn = true;
    int itemColumnCount = 6;
    /**
     * This controls whether the chat web view is visible. 7210 toggles it, and sending chat,
     * sending gold, 3023, 3400 and 7231 turn it back on.
     */
    boolean chatEnabled = true;
    /**
     * 3029 sets this once the item lists are built. Until then the gold button does nothing.
     */
    boolean fanRoomLoaded = false;
    /**
     * This is set when this user places an RTC call (7079) and cleared by the call response
     * (8024), so a second call cannot be placed meanwhile.
     */
    boolean giftMode = false;

    // MARK: Handler init

    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            AppController.Debug("LiveVideoActivity - handler(msg.what)" + msg.what);

            switch (msg.what) {

                case 5: // HANDLER_BUFFER_VIDEO_OUT
                    AppController.Debug("LiveVideoActivity - handler(HANDLER_BUFFER_VIDEO_OUT) ");
                    // The video output has started, so the connect dialog and the pre-image cover
                    // over the surface are removed.
                    AppController.getInstance().removeConnectDialog();
                    inputHandler.hidePreImageView();
                    break;

                case 8: // HANDLER_PLAYER_STOP
                    AppController.Debug("PortraitLiveView - handler(HANDLER_PLAYER_STOP) ");
                    // A player stop goes through setBye() so the chat connection closes before the
                    // screen finishes.
                    setBye();
                    break;

                case 9: // HANDLER_PLAYER_RETURN_WINDOW
                    AppController.Debug("PortraitLiveView - handler(HANDLER_PLAYER_RETURN_WINDOW) ");
                    returnWindow();
                    break;

                case 2036: { // CUSTOM_DIALOG_TYPE_RTC_INFO
                    // alertDialog is the RTC request dialog opened by 8023.
                    if (alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                    AppController.Debug("PortraitLiveView - handler(CUSTOM_DIALOG_TYPE_RTC_INFO)");
                    // Removing queued copies keeps a double tap from answering the request twice.
                    handler.removeMessages(2036);
                    // On this dialog, 2003 declines the call and ends it through 8025, and 2004
                    // accepts it.
                    if (msg.arg1 == 2003) {
                        Toast.makeText(context, getResources().getString(R.string.rtc_cancel_connect), Toast.LENGTH_SHORT).show();
                        handler.sendEmptyMessage(8025);
                    } else if (msg.arg1 == 2004) {
                        startRTC();
                        // The reply reuses the mode and user key from the relay that 8023 stored,
                        // with 1 as the answer.
                        AppController.getInstance().getChat().RTC_request(
                                AppController.getInstance().getCurrentLiveData().bqData.rtc_data.mode, 1,
                                AppController.getInstance().getCurrentLiveData().bqData.rtc_data.userKey);
                    }
                }
                break;

                case 2043: // 결제 이동 다이얼로그 응답
                    // The store page depends on the open tab: "AA" for the gold tab and "AB" for
                    // the item tab. Other tabs do nothing.
                    if (msg.arg1 == 2004) {
                        if (sendType == SEND_TYPE_GOLDCON)
                            goStore("AA");
                        else if (sendType == SEND_TYPE_ITEM)
                            goStore("AB");
                    }
                    break;

                case 2073:
                    if (msg.arg1 == 2004) {
                        // After the login dialog is confirmed, login opens with request code 1002.
                        AppController.getInstance().goLogin(context, 1002);
                    }
                    break;

                case 2077: { // 미션 완료 다이얼로그 응답
                    if (msg.arg1 == 2004) {
                        // The gift is sent only on confirm. The id and gold stored by 3093 are
                        // cleared whatever the answer.
                        HttpConnection.giftMission(handler, AppController.getInstance().getCurrentLiveData().key,
                                missionId, missionGold);
                    }
                    missionId = "";
                    missionGold = 0;
                }
                break;

                case 2078:
                    if (msg.arg1 == 2004) {
                        goStore("AA");
                    }
                    break;

                case 2079:
                    // This code closes the screen outright, with no bye to the chat server.
                    finishActivity();
                    break;

                case 2101: { // PLAYER_MENU_VISIBLE
                    AppController.Debug("PortraitLiveView - handler(PLAYER_MENU_VISIBLE)");
                    // This code is used to hide the player menu automatically. hideMenu() also
                    // removes any further queued copies.
                    if (playerMenu.getVisibility() == View.VISIBLE) {
                        hideMenu();
                    }
                }
                break;

                case 3020:
                    loadData();
                    break;

                case 3021: // CONNECT_NETWORK_LIVE_USER
                    AppController.Debug("PortraitLiveView - handler(CONNECT_NETWORK_LIVE_USER)");
                    break;

                case 3023: {
                    ActionResult actionResult = (ActionResult) msg.obj;
                    // A missing result leaves everything as it is.
                    if (actionResult == null)
                        return;

                    // Success shows a level-up notice if one is due and redraws the gold balance.
                    // Failure releases busy so the user can send again.
                    if (msg.arg1 == 1) {
                        showLevelupDialog(actionResult.jsonUserLevelupInfo);

                        goldText.setText(AppController.makeStringComma(String.valueOf(AppController.getInstance().getUserData().gold)));
                    } else {
                        busy = false;
                    }

                    if (actionResult.result_MSG != null && actionResult.result_MSG.length() > 0) {
                        Toast.makeText(context, actionResult.result_MSG, Toast.LENGTH_SHORT).show();
                    }

                    // A send brings the chat back if the user had hidden it.
                    if (!chatEnabled) {
                        chatEnabled = true;
                        updateChatVisibility();
                    }
                }
                break;

                case 3024: {
                    // arg1 1 means the sticker list loaded, so the grid is built or refreshed and
                    // then the panel toggles. -1 carries a server message and 0 means a network
                    // error.
                    if (msg.arg1 == 1) {
                        showEmoticonGrid();
                        onEmoticonClick();
                    } else if (msg.arg1 == -1) {
                        String message = (String) msg.obj;
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    } else if (msg.arg1 == 0) {
                        Toast.makeText(context, context.getResources().getString(R.string.error_connect_network), Toast.LENGTH_SHORT).show();
                    }
                }
                break;

                case 3025: { // CONNECT_NETWORK_LIVE_SEND_STICON
                    if (msg.arg1 == 1) {
                        AppController.Debug("NewLiveView - handler(CONNECT_NETWORK_LIVE_SEND_STICON) : " + msg.arg2);
                        // A sticker was sent, so user info is fetched to refresh the gold. The
                        // return skips the break.
                        HttpConnection.getUserInfo(handler);
                        return;
                    } else {
                        if (msg.obj != null)
                            Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    }
                }
                break;

                case 3029: {
                    // The item lists are built on the first 3029 only. The emoticon popup is also
                    // created lazily here, so later taps on the emoticon button find it.
                    if (chatRecycler == null) {
                        setupRecyclerViews();
                    }
                    fanRoomLoaded = true;
                    if (anchorView == null) {
                        createEmoticonPopup();
                    }
                    //favor 데이터 업데이트
                    if (AppController.getInstance().getUserData().key > 0 && AppController.getInstance().getCurrentLiveData() != null) {
                        HttpConnection.favorite_PB_Data(handler,
                                AppController.getInstance().getCurrentLiveData().bjKey);

                        HttpConnection.getLikeState(handler, AppController.getInstance().getCurrentLiveData().key);
                    }
                }
                break;

                case 3044: // CONNECT_NETWORK_GET_WEB_URL
                    if (msg.arg1 == 1) {
                        // On success obj is the URL from getWebURL, which is loaded into the web
                        // panel. Failure closes the panel.
                        handleMessage2((String) msg.obj);
                        AppController.Debug("LiveVideoActivity - handleMessage(CONNECT_NETWORK_GET_WEB_URL)_msg.arg1 : 1");
                    } else {
                        removeWebView();
                    }
                    break;

                case 3045: {
                    if (msg.arg1 == 1) {
                        String mode = (String) msg.obj;
                        AppController.Debug("LiveVideoActivity - dialogHandler(mode) : " + mode);
                        // "add" fetches the favourite data again. "del" clears uf_key locally and
                        // redraws the like and favourite buttons without a request.
                        if (mode.equals("add")) {
                            if (AppController.getInstance().getCurrentLiveData() != null)
                                HttpConnection.favorite_PB_Data(handler, AppController.getInstance().getCurrentLiveData().bjKey);
                        } else if (mode.equals("del")) {
                            if (AppController.getInstance().getCurrentLiveData() != null
                                    && AppController.getInstance().getCurrentLiveData().bjData != null) {
                                AppController.getInstance().getCurrentLiveData().bjData.uf_key = "";
                            }
                            playerMenu.setLikeFavoriteSetting();
                        }
                    }
                }
                break;

                case 3046:
                    if (AppController.getInstance().getCurrentLiveData() == null) return;
                    // This is the broadcaster data that 7212 and the favourite buttons read later.
                    AppController.getInstance().getCurrentLiveData().bjData = (ChatUserData) msg.obj;
                    playerMenu.setLikeFavoriteSetting();
                    break;

                case 3047: { // CONNECT_NETWORK_LIKE_STATE
                    if (AppController.getInstance().getCurrentLiveData() == null)
                        return;
                    if (msg.arg1 == 1) {
                        // The string "1" means liked. Any other value, including null, means not
                        // liked.
                        String like_ON = (String) msg.obj;
                        if (like_ON != null && like_ON.equals("1")) {
                            AppController.Debug("PortraitLiveView - handler(CONNECT_NETWORK_LIKE_STATE)_like_ON");
                            AppController.getInstance().getCurrentLiveData().isLike = true;
                        } else {
                            AppController.Debug("PortraitLiveView - handler(CONNECT_NETWORK_LIKE_STATE)_like_OFF");
                            AppController.getInstance().getCurrentLiveData().isLike = false;
                        }
                        playerMenu.setLikeFavoriteSetting();
                    } else {
                        String message = (String) msg.obj;
                        if (message != null && message.length() > 0) {
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        }
                    }

                }
                break;

                case 3080: {
                    if (msg.arg1 == 1) {
                        // After a like toggle the like state is fetched again. likeInProgress is
                        // released whatever the result.
                        HttpConnection.getLikeState(handler, AppController.getInstance().getCurrentLiveData().key);
                    }
                    String message = (String) msg.obj;
                    if (message != null && message.length() > 0) {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                    likeInProgress = false;
                }
                break;

                case 3090: {
                    if (AppController.getInstance().getCurrentLiveData() == null)
                        return;
                    if (msg.arg1 == 1) {
                        // On failure the missions are cleared. Either way the notice is requested
                        // next.
                        AppController.getInstance().getCurrentLiveData().missionData = (MissionProgress) msg.obj;
                    } else {
                        AppController.getInstance().getCurrentLiveData().missionData = null;
                        if (msg.obj != null)
                            Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    }
                    //공지사항 업데이트
                    HttpConnection.getLiveNoti(handler,
                            AppController.getInstance().getCurrentLiveData().key);
                    MissionProgress mission = AppController.getInstance().getCurrentLiveData().missionData;
                }
                break;

                case 3092:
                    if (msg.arg1 == 1) {
                        HttpConnection.getUserInfo(handler);
                    }
                    if (msg.obj != null) {
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    }
                    break;

                case 3093: { // CONNECT_NETWORK_CLICK_MISSION_GOLD
                    // obj has the form "title|id". The title goes into the dialog text and the
                    // part after the bar becomes missionId. For example, "Dance|m12" with arg1 300
                    // asks to gift 300 gold for Dance and sends id m12 on confirm.
                    missionId = (String) msg.obj;
                    missionGold = msg.arg1;

                    AppController.Debug("LiveVideoActivity - handleMessage(CONNECT_NETWORK_CLICK_MISSION_GOLD)_missionID : " + missionId);
                    AppController.Debug("LiveVideoActivity - handleMessage(CONNECT_NETWORK_CLICK_MISSION_GOLD)_missionGold : " + missionGold);
                    // Having exactly the needed gold is enough. Otherwise the shortage dialog
                    // offers the store.
                    if (missionGold <= AppController.getInstance().getUserData().gold) {
                        String[] temp = missionId.split("\\|");
                        if (temp != null && temp.length > 0) {
                            String title = temp[0];
                            AppController.Debug("LiveVideoActivity - handleMessage(CONNECT_NETWORK_CLICK_MISSION_GOLD)_title : " + title);
                            Spanned body = AppController.getInstance().fromHtml(context.getString(R.string.live_mission_dialog, title, String.valueOf(missionGold)));
                            missionId = temp[1];
                            CustomDialog dialog = new CustomDialog(context, handler, "",
                                    body,
                                    context.getResources().getString(R.string.close),
                                    context.getResources().getString(R.string.ok),
                                    2077);
                            dialog.show();
                        }
                    } else {
                        // 골드 부족
                        showGoldShortage();
                    }
                }
                break;

                case 3094:
                    if (AppController.getInstance().getCurrentLiveData() == null)
                        return;
                    // This path starts a like request directly, without the guards used by the
                    // menu code 7208.
                    likeInProgress = true;
                    HttpConnection.liveLike(handler, AppController.getInstance().getCurrentLiveData().key, AppController.getInstance().getCurrentLiveData().bjKey);
                    break;

                case 3108: {
                    String message = (String) msg.obj;
                    if (message != null && message.length() > 0) {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                    if (AppController.getInstance().getCurrentLiveData() != null)
                        HttpConnection.favorite_PB_Data(handler, AppController.getInstance().getCurrentLiveData().bjKey);
                }
                break;

                case 3321: // JOIN_FAN_ROOM_PUCHASE_TICKET
                    AppController.Debug("PortraitLiveView - handler(JOIN_FAN_ROOM_PUCHASE_TICKET)_msg.arg1 : " + msg.arg1);
                    if (msg.arg1 == 1) {
                        BroadcastInfo fanRoomData = (BroadcastInfo) msg.obj;
                        if (fanRoomData == null) return;
                        if (AppController.getInstance().getCurrentLiveData() == null) return;

                        AppController.getInstance().getCurrentLiveData().fanRoomData = fanRoomData;
                        // The ticket button appears only when the room needs a higher level than
                        // the user's and the tickets required exceed those owned. When the level
                        // is already enough, the button is left as it was.
                        if (fanRoomData.joinLevel > fanRoomData.myLevel) {
                            if (fanRoomData.saleTicketCount > fanRoomData.myTicketCount) {
                                // 구매처리
                                ticketButton.setVisibility(View.VISIBLE);
                                AppController.getInstance().getCurrentLiveData().isPurchaseTicket = true;
                            } else {
                                AppController.getInstance().getCurrentLiveData().isPurchaseTicket = false;
                                ticketButton.setVisibility(View.GONE);
                            }
                        } else {
                            AppController.getInstance().getCurrentLiveData().isPurchaseTicket = false;
                        }
                    } else {
                        String message = (String) msg.obj;
                        if (message != null && message.length() > 0)
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }

                    break;

                case 3322: {
                    String message = (String) msg.obj;
                    if (msg.arg1 == 1) {
                        // On success the message is appended to the owned-ticket label, and the
                        // ticket button goes away.
                        Toast.makeText(context, context.getResources().getString(R.string.have_ticket_count) + message, Toast.LENGTH_SHORT).show();
                        AppController.getInstance().getCurrentLiveData().isPurchaseTicket = false;
                        ticketButton.setVisibility(View.GONE);
                    } else {
                        if (message != null && message.length() > 0)
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                }
                break;

                case 3400:
                    // The chosen promotion is stored, a wait dialog is shown and the start request
                    // is sent. messageHandler removes the dialog when the reply arrives.
                    dusanData = (GoldPromotion) msg.obj;
                    AppController.getInstance().setConnectDialog(new ConnectDialog(context));
                    HttpConnection.dusan_start(messageHandler,
                            AppController.getInstance().getCurrentLiveData().key,
                            dusanData.endGold, dusanData.isAuto);
                    if (!chatEnabled) {
                        chatEnabled = true;
                        updateChatVisibility();
                    }
                    break;

                case 3401:
                    AppController.getInstance().setConnectDialog(new ConnectDialog(context));
                    // 3401 and 3403 send the same hold request with "N" and "Y". The reply comes
                    // back to messageHandler under the same code.
                    HttpConnection.dusan_hold(messageHandler,
                            3401,
                            AppController.getInstance().getCurrentLiveData().key,
                            "N");
                    break;

                case 3402:
                    AppController.getInstance().setConnectDialog(new ConnectDialog(context));
                    // The stop reply (3402) resets the gift button label and colour.
                    HttpConnection.dusan_stop(messageHandler, AppController.getInstance().getCurrentLiveData().key);

                    break;

                case 3403:
                    AppController.getInstance().setConnectDialog(new ConnectDialog(context));
                    HttpConnection.dusan_hold(messageHandler,
                            3403,
                            AppController.getInstance().getCurrentLiveData().key,
                            "Y");
                    break;

                case 3405:
                    setupDusanButtons();
                    break;

                case 3410:
                    // 3410 and 3411 pass arg2 as the send type and arg1 as the item key. They
                    // differ only in the final flag.
                    HttpConnection.sendLiveItem(context, handler, msg.arg2, msg.arg1,
                            AppController.getInstance().getCurrentLiveData().key, false);
                    break;

                case 3411:
                    HttpConnection.sendLiveItem(context, handler, msg.arg2, msg.arg1,
                            AppController.getInstance().getCurrentLiveData().key, true);
                    break;

                case 7008: // HANDLER_MSG_LIVE_ITEM_CLICK
                    AppController.Debug("PortraitLiveView - HANDLER_MSG_LIVE_ITEM_CLICK(msg.arg1) : " + msg.arg1);
                    break;

                case 7016: {
                    // A send finished, so the gold is redrawn, all three lists are refreshed and
                    // busy is released.
                    goldText.setText(AppController.makeStringComma(String.valueOf(AppController.getInstance().getUserData().gold)));
                    if (chatListData != null)
                        chatListData.notifyDataSetChanged();
                    if (bigAdapter != null)
                        bigAdapter.notifyDataSetChanged();
                    if (chatAdapter != null)
                        chatAdapter.notifyDataSetChanged();
                    busy = false;
                }
                break;

                case 7020:
                    goldText.setText(AppController.makeStringComma(String.valueOf(AppController.getInstance().getUserData().gold)));
                    // The gold is redrawn and the web panel is hidden, so a purchase page closes
                    // once the balance has changed.
                    webView.setVisibility(View.GONE);
                    break;

                case 7021: { // VIDEO_ACTIVITY_MOVE_START

                    AppController.Debug("PortraitLiveView - handler(VIDEO_ACTIVITY_MOVE_START)");
                    if (playerMenu.getVisibility() == View.VISIBLE)
                        hideMenu();
                }
                break;

                case 7022: // VIDEO_ACTIVITY_MOVE_END
                    AppController.Debug("LiveVideoActivity - handler(VIDEO_ACTIVITY_MOVE_END)_msg.arg1 : " + msg.arg1);
                    break;

                case 7035: {
                    // Store jumps need a logged-in user and a store-enabled app. arg1 0 opens "AA"
                    // and 1 opens "AB".
                    if (AppController.getInstance().getUserData().key <= 0)
                        return;
                    if (!AppController.getInstance().getAppData().isStore)
                        return;

                    if (msg.arg1 == 0) {
                        goStore("AA");
                    } else if (msg.arg1 == 1) {
                        goStore("AB");
                    }
                }
                break;

                case 7046:
                    // This reopens the sticker send gate after the delay posted by
                    // keyClickedIndex().
                    canSendSticon = true;
                    break;

                case 7058: { // HANDLER_LIVE_ANI_END
                    String fileName = (String) msg.obj;
                    AppController.Debug("PortraitLiveView - handler(HANDLER_LIVE_ANI_END)" + "_fileName : " + fileName);
                    // Only the "man6sfx" effect drives the dragon sequence. Its first end opens
                    // the calling dialog and its second shows the dragon badge. aniStep keeps
                    // counting after that, so later ends do nothing until the next dragon resets
                    // it.
                    if ("man6sfx".equals(fileName)) {
                        if (aniStep == 0) {
                            showLoadingPopup();
                        } else if (aniStep == 1) {
                            setDragonBadge3();
                            setDragonBadgeVisibility(View.VISIBLE);
                        }
                        aniStep++;
                    }
                }
                break;

                case 7059: // HANDLER_MSG_MOVE_ROOM
                    // The target room is kept for finishActivity(). This room's chat is closed
                    // first if it is connected.
                    pendingMessage = (String) msg.obj;
                    AppController.Debug("PortraitLiveView - handler(HANDLER_MSG_MOVE_ROOM) : " + pendingMessage);
                    if (AppController.getInstance().getChat() == null) {
                        finishActivity();
                    } else {
                        setBye();
                    }
                    break;

                case 7063: // HANDLER_MSG_USER_LIST_CLOSE
                    AppController.Debug("PortraitLiveView - handler(HANDLER_MSG_USER_LIST_CLOSE)");
                    closeUserWeb();
                    break;

                case 7064: {
                    AppController.Debug("PortraitLiveView - handler(HANDLER_MSG_USER_LIST_CLOSE)");
                    chatMessage = (UserInfo) msg.obj;
                    // The selected user's key goes into the third script argument of
                    // addManager2().
                    addManager2(chatMessage.key);
                    closeUserWeb();
                }
                break;

                case 7065: {
                    AppController.Debug("PortraitLiveView - handler(HANDLER_MSG_USER_LIST_CLOSE)");
                    chatMessage = (UserInfo) msg.obj;
                    sendUserManagerOut(chatMessage.key);
                    closeUserWeb();
                }
                break;

                case 7066: {// 귓속말
                    chatMessage = (UserInfo) msg.obj;
                    AppController.Debug("PortraitLiveView - handler(HANDLER_MSG_USER_LIST_WHISPER)");
                    AppController.Debug("PortraitLiveView - handler(HANDLER_MSG_USER_LIST_WHISPER)_nickName : " + chatMessage.nickName);
                    closeUserWeb();

                    // 귓속말 메세지
                    userWhisper(chatMessage.nickName);
                }
                break;

                case 7067: { // 음소거
                    chatMessage = (UserInfo) msg.obj;
                    userMute(chatMessage.key);
                    AppController.Debug("PortraitLiveView - handler(HANDLER_MSG_USER_LIST_MUTE)");
                    closeUserWeb();
                }
                break;

                case 7068: { // 내보내기
                    chatMessage = (UserInfo) msg.obj;
                    userRoomOut(chatMessage.key);
                    AppController.Debug("PortraitLiveView - handler(HANDLER_MSG_USER_LIST_OUT)");
                    closeUserWeb();
                }
                break;

                case 7070:
                    if (AppController.getInstance().getCurrentLiveData() == null)
                        return;

                    // On success, only a non-null notice replaces the stored one. The strip is
                    // redrawn in every case.
                    if (msg.arg1 == 1 && msg.obj != null) {
                        String noti = (String) msg.obj;
                        AppController.getInstance().getCurrentLiveData().notice = noti;
                    } else if (msg.arg1 != 1) {
                        if (msg.obj != null)
                            Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    }
                    updateMissionView();
                    break;

                case 7078: // HANDLER_MSG_MISSION_WEBVIEW_CLOSE
                    AppController.Debug("LiveVideoActivity - handler(HANDLER_MSG_MISSION_WEBVIEW_CLOSE) ");
                    setMissionOpen(false);
                    break;

                case 7079: { // HANDLER_MSG_USER_LIST_1_1
                    AppController.Debug("PortraitLiveView - handler(HANDLER_MSG_USER_LIST_1_1)");
                    closeUserWeb();
                    // The call is ignored while one is already running or already being placed.
                    if (rtcView != null && (rtcView.isAlive() || giftMode)) return;
                    giftMode = true;
                    chatMessage = (UserInfo) msg.obj;
                    AppController.getInstance().getChat().RTC_call(1, chatMessage.key);
                    BroadcastRelay rtcRelay = new BroadcastRelay();
                    rtcRelay.resultCode = 0;
                }
                break;

                case 7200: // HANDLER_MSG_MENU_WINDOW
                    AppController.Debug("LiveVideoActivity - handler(HANDLER_MSG_MENU_WINDOW)");
                    // The menu codes share one guard order: frozen or blocked, then autoScroll,
                    // then checks specific to each action.
                    if (chatFrozen || backBlocked)
                        return;
                    if (autoScroll)
                        return;
                    // The window mode needs the video to be playing, and it is refused during an
                    // RTC call.
                    if (!inputHandler.isPlaying())
                        return;
                    if (isRTC()) {
                        Toast.makeText(context, R.string.rtc_dont_use_during_rtc, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The switch to window mode is carried out by the host activity.
                    parentHandler.sendEmptyMessage(7062);
                    break;

                case 7201: // HANDLER_MSG_MENU_SHARE
                    AppController.Debug("LiveVideoActivity - handler(HANDLER_MSG_MENU_SHARE)");
                    if (chatFrozen || backBlocked)
                        return;
                    if (autoScroll)
                        return;
                    if (isRTC()) {
                        Toast.makeText(context, R.string.rtc_dont_use_during_rtc, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The gold keypad is slid away before the share sheet opens.
                    if (bottomBar.getVisibility() == VISIBLE) {
                        bottomBar.startAnimation(slideAnimation);
                    }
                    AppController.getInstance().share(context, AppController.getInstance().getCurrentLiveData());
                    break;

                case 7202: // HANDLER_MSG_MENU_REPORT
                    AppController.Debug("LiveVideoActivity - handler(HANDLER_MSG_MENU_REPORT)");
                    if (chatFrozen || backBlocked)
                        return;
                    if (autoScroll)
                        return;
                    if (isRTC()) {
                        Toast.makeText(context, R.string.rtc_dont_use_during_rtc, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (AppController.getInstance().getUserData().key <= 0) {
                        showLoginDialog();
                        return;
                    }
                    if (AppController.getInstance().getCurrentLiveData() == null)
                        return;
                    HttpConnection.getWebURL(context, handler, "N", 9, AppController.getInstance().getCurrentLiveData().key);
                    break;

                case 7205: { // HANDLER_MSG_MENU_USER
                    AppController.Debug("LiveVideoActivity - handler(HANDLER_MSG_MENU_USER)");
                    if (chatFrozen || backBlocked)
                        return;
                    if (autoScroll)
                        return;
                    AppController.Debug("LiveVideoActivity - onClick(usersOpen_IV)");
                    if (bottomBar.getVisibility() == View.VISIBLE) {
                        bottomBar.startAnimation(slideAnimation);
                    }
                    // Opening the user list closes the mission panel, the send panel and the chat
                    // input, so the list has the bottom area to itself.
                    if (missionLayout.getVisibility() == View.VISIBLE) {
                        setMissionOpen(false);
                    }
                    applyNormalLayout();

                    if (chatEditLayout.getVisibility() == View.VISIBLE) {
                        setChatEditVisible(false);
                        inputMethodManager.hideSoftInputFromWindow(chatEditText.getWindowToken(), 0);
                        chatEditText.clearFocus();
                        isKeyboardShown2 = false;
                    }

                    setChatLayerVisible(false);
                    bottomLayout.setVisibility(View.VISIBLE);
                    bottomLayout.bringToFront();
                    // This code opens the viewer list, and 7219 opens the same list in "rtc" mode.
                    userListWebView.show("viewer");
                }
                break;

                case 7207: // HANDLER_MSG_MENU_CLOSE
                    AppController.Debug("LiveVideoActivity - handler(HANDLER_MSG_MENU_CLOSE)");
                    if (autoScroll)
                        return;
                    // The close menu item acts as a back press, so open layers close first and
                    // leaving asks or says bye.
                    onBackPressed();
                    break;

                case 7208: // HANDLER_MSG_MENU_LIKE
                    AppController.Debug("LiveVideoActivity - handler(HANDLER_MSG_MENU_LIKE)");
                    if (chatFrozen || backBlocked)
                        return;
                    if (autoScroll)
                        return;
                    if (likeInProgress)
                        return;
                    if (AppController.getInstance().getUserData().key <= 0) {
                        showLoginDialog();
                        return;
                    }
                    AppController.Debug("LiveVideoActivity - onClick(like_IV)");
                    if (AppController.getInstance().getCurrentLiveData() != null) {
                        likeInProgress = true;
                        HttpConnection.liveLike(handler, AppController.getInstance().getCurrentLiveData().key, AppController.getInstance().getCurrentLiveData().bjKey);
                    }
                    break;

                case 7209: // HANDLER_MSG_MENU_PROFILE
                    AppController.Debug("LiveVideoActivity - handler(HANDLER_MSG_MENU_PROFILE)");
                    if (chatFrozen || backBlocked)
                        return;
                    if (autoScroll)
                        return;
                    if (bottomBar.getVisibility() == VISIBLE) {
                        bottomBar.startAnimation(slideAnimation);
                    }
                    HttpConnection.getWebURL(context, handler, "P", 0, String.valueOf(AppController.getInstance().getCurrentLiveData().bjKey));

                    break;

                case 7210:
                    // This toggles between hiding and showing the chat.
                    chatEnabled = !chatEnabled;
                    updateChatVisibility();
                    break;

                case 7211: {
                    if (chatFrozen || backBlocked)
                        return;
                    // This toggles effects and updates the menu label. setMessage() checks
                    // effectOn before playing an effect.
                    if (!effectOn) {
                        effectOn = true;
                        playerMenu.setEffect("ON");
                    } else {
                        effectOn = false;
                        playerMenu.setEffect("OFF");
                    }
                }
                break;

                case 7212: {
                    if (chatFrozen || backBlocked)
                        return;
                    if (autoScroll)
                        return;
                    if (AppController.getInstance().getUserData().key <= 0) {
                        showLoginDialog();
                        return;
                    }
                    // Users cannot favourite their own broadcast. bjData must already be set by
                    // 3046 when this runs.
                    if (AppController.getInstance().getUserData().key == AppController.getInstance().getCurrentLiveData().bjData.bjKey) {
                        Toast.makeText(context, getResources().getString(R.string.error_favorite_me), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    HttpConnection.liveFavoriteUpdate(handler, AppController.getInstance().getCurrentLiveData().bjKey);
                }
                break;

                case 7217:
                    // These two codes shrink or enlarge the chat text inside the page.
                    chat_WV.loadUrl("javascript:dec_font_size()");
                    break;

                case 7218:
                    chat_WV.loadUrl("javascript:inc_font_size()");
                    break;

                case 7219: // HANDLER_MSG_MENU_RTC_USER
                    AppController.Debug("LiveVideoActivity - handler(HANDLER_MSG_MENU_RTC_USER)");
                    if (chatFrozen || backBlocked)
                        return;
                    if (autoScroll)
                        return;

                    AppController.Debug("LiveVideoActivity - onClick(usersOpen_IV)");
                    if (bottomBar.getVisibility() == View.VISIBLE) {
                        bottomBar.startAnimation(slideAnimation);
                    }
                    if (missionLayout.getVisibility() == View.VISIBLE) {
                        setMissionOpen(false);
                    }
                    applyNormalLayout();

                    if (chatEditLayout.getVisibility() == View.VISIBLE) {
                        setChatEditVisible(false);
                        inputMethodManager.hideSoftInputFromWindow(chatEditText.getWindowToken(), 0);
                        chatEditText.clearFocus();
                        isKeyboardShown2 = false;
                    }

                    setChatLayerVisible(false);
                    bottomLayout.setVisibility(View.VISIBLE);
                    bottomLayout.bringToFront();

                    userListWebView.show("rtc");
                    break;

                case 7231:
                    // This only ever turns the chat on; it never hides it.
                    if (!chatEnabled) {
                        chatEnabled = true;
                        updateChatVisibility();
                    }
                    break;

                case 7232: // HANDLER_MSG_NOT_INTERESTED
                    AppController.Debug("LiveVideoActivity - handler(HANDLER_MSG_NOT_INTERESTED)");
                    if (chatFrozen || backBlocked)
                        return;
                    if (autoScroll)
                        return;
                    if (isRTC()) {
                        Toast.makeText(context, R.string.rtc_dont_use_during_rtc, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (AppController.getInstance().getUserData().key <= 0) {
                        showLoginDialog();
                        return;
                    }
                    if (AppController.getInstance().getCurrentLiveData() == null) {
                        return;
                    }
                    // The broadcaster and room are marked as not interesting.
                    HttpConnection.addNotInterested(handler, AppController.getInstance().getCurrentLiveData().bjKey, AppController.getInstance().getCurrentLiveData().key);
                    break;

                case 7233:
                    AppController.getInstance().goMainActivityWithReload(context);
                    break;

                case 8000: // CHAT
                    AppController.Debug("PortraitLiveView - handler(CHAT)");
                    AppController.Debug("PortraitLiveView - handler(CHAT)_isBye : " + byeRequested);
                    AppController.Debug("PortraitLiveView - handler(CHAT)_isClose : " + isClose);
                    AppController.Debug("PortraitLiveView - handler(CHAT)_isForceOut : " + forceOut);

                    // The flags are checked in a fixed priority: a pending bye, then a room close,
                    // then a forced exit, then a room move. Only the room move keeps the screen
                    // open, and it consumes the flag, so a second CHAT message while nothing else
                    // is set finishes the activity.
                    if (byeRequested) {
                        finishActivity();
                    } else if (isClose) {
                        // For a logged-in user, a room close goes through handleBack(), which
                        // normally asks with FinishMessageDialog.
                        if (AppController.getInstance().getUserData().key <= 0) {
                            // 로그인 하지 않은 경우
                            finishActivity();
                        } else {
                            handleBack();
                            // Either host (PortraitLiveActivity or NewLiveActivity) is paused once its
                            // lifecycle is below RESUMED. If it is paused, handleBack alone does not
                            // end it, so it is finished as well.
                            boolean paused = !((LifecycleOwner) context).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
                            AppController.Debug("PortraitLiveView - handler(CHAT).isPause : " + paused);
                            if (paused) {
                                finishActivity();
                            }
                        }
                        // isClose is cleared whichever branch ran, so a later CHAT message moves
                        // on to the other checks.
                        isClose = false;
                    } else if (forceOut) {
                        // 강제 퇴장
                        Toast.makeText(context, context.getResources().getString(R.string.forceOut), Toast.LENGTH_SHORT).show();
                        forceOut = false;
                        finishActivity();
                    } else if (isDragging) {
                        isDragging = false;
                    } else {
                        finishActivity();
                    }
                    break;

                case 8006: // ROOM_BYE
                    AppController.Debug("PortraitLiveView - handler(ROOM_BYE)");
                    if (msg.arg1 == -1) {
                        finishActivity();
                    } else if (!isDragging) {
                        // A bye with arg1 -1 finishes at once. Otherwise the bye is only recorded,
                        // and the activity closes when the next CHAT message (8000) arrives. While
                        // a room move is in progress the bye is not recorded at all.
                        byeRequested = true;
                    }
                    break;

                case 8007: // ROOM_MSG_SEND
                    AppController.Debug("PortraitLiveView - handler(ROOM_MSG_SEND)" + "_msg.arg1 : " + msg.arg1);
                    // -2 and -3 pick the no-input and too-fast messages, shown inside the chat
                    // page as system lines. Other values show nothing.
                    if (msg.arg1 == -2) {
                        chat_WV.loadUrl("javascript:appendSystemMsg('" + context.getResources().getString(R.string.chat_no_input_msg) + "')");
                        AppController.Debug("LiveVideoActivity - javascript(\ud604\uc7ac \ubc99\uc5b4\ub9ac)");
                    } else if (msg.arg1 == -3) {
                        chat_WV.loadUrl("javascript:appendSystemMsg('" + context.getResources().getString(R.string.chat_no_fast_input) + "')");
                        AppController.Debug("LiveVideoActivity - javascript(\ube60\ub978 \uc785\ub825)");
                    }
                    break;

                case 8015:
                    // This is raw chat-server JSON, which setMessage() handles.
                    setMessage((String) msg.obj);
                    break;

                case 8016: // ROOM_CLOSE
                    AppController.Debug("PortraitLiveView - handler(ROOM_CLOSE)");
                    // This only marks the close. The following CHAT message acts on it.
                    isClose = true;
                    break;

                case 8018: // ROOM_TYPE_CHANGE, 팬룸 전환
                    AppController.Debug("LiveView - handler(ROOM_TYPE_CHANGE)");
                    Toast.makeText(context, context.getResources().getString(R.string.changeFanRoom), Toast.LENGTH_SHORT).show();
                    // The room is marked so the next back action finishes without the exit dialog.
                    disconnected = true;
                    break;

                case 8020: // RTC_CALL_REQ
                    AppController.Debug("PortraitLiveView - handler(RTC_CALL_REQ) : " + msg.arg1);
                    if (msg.arg1 == 1) {
                        Toast.makeText(context, context.getResources().getString(R.string.rtc_request_room), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.rtc_not_room), Toast.LENGTH_SHORT).show();
                    }
                    break;

                case 8021: // RTC_CALL_RES
                    AppController.Debug("PortraitLiveView - handler(RTC_CALL_RES) : " + msg.arg1);
                    if (msg.arg1 == 1) {
                        Toast.makeText(context, context.getResources().getString(R.string.rtc_connect_room), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.rtc_not_room), Toast.LENGTH_SHORT).show();
                    }
                    break;

                case 8022: // RTC_CALL_CLOSE
                    AppController.Debug("PortraitLiveView - handler(RTC_CALL_CLOSE)");
                    // The local call view is removed only when a call is running.
                    if (rtcView != null && rtcView.isAlive()) {
                        stopRTC2();
                    }
                    break;

                case 8023: // RTC_RECEIVE_CALL_REQ
                    // An incoming call is ignored during a call. Otherwise the relay is stored for
                    // the 2036 answer and the request dialog is shown.
                    if (rtcView != null && rtcView.isAlive())
                        return;
                    AppController.Debug("PortraitLiveView - handler(RTC_RECEIVE_CALL_REQ)");
                    AppController.getInstance().getCurrentLiveData().bqData.rtc_data = (BroadcastRelay) msg.obj;
                    alertDialog = new CustomDialog(context, handler,
                            getResources().getString(R.string.rtc_request_room_title),
                            AppController.getInstance().getCurrentLiveData().bqData.rtc_data.userNick + getResources().getString(R.string.rtc_request_room_content_info),
                            getResources().getString(R.string.rtc_request_room_cancel), getResources().getString(R.string.rtc_request_room_connect),
                            2036);
                    alertDialog.show();
                    break;

                case 8024: { // RTC_RECEIVE_CALL_RES
                    AppController.Debug("PortraitLiveView - handler(RTC_RECEIVE_CALL_RES)");
                    // Queued duplicates are dropped so one response is handled once.
                    handler.removeMessages(8024);
                    giftMode = false;
                    BroadcastRelay rtcRelay = (BroadcastRelay) msg.obj;
                    /*
                    1 : 승낙
                    -1 : 참가하고 있지 않는 회원에게 보냈거나 해당 회원이 없는 경우
                    0 : 취소
                     */
                    if (rtcRelay.resultCode == 0) {
                        Toast.makeText(context, context.getResources().getString(R.string.rtc_cancel_connect), Toast.LENGTH_SHORT).show();
                    } else if (rtcRelay.resultCode == 1) {
                        AppController.getInstance().getCurrentLiveData().bqData.rtc_data = rtcRelay;
                        startRTC();
                    } else if (rtcRelay.resultCode == -1) {
                        Toast.makeText(context, context.getResources().getString(R.string.rtc_not_join_room), Toast.LENGTH_SHORT).show();
                    }
                }
                break;

                case 8025: // RTC_RECEIVE_CALL_CLOSE
                    AppController.Debug("PortraitLiveView - handler(RTC_RECEIVE_CALL_CLOSE)");
                    // The chat server is told the call ended. The toast appears only if a call was
                    // actually running.
                    sendStopRTCMsgToChatServer();
                    if (isRTC()) {
                        Toast.makeText(context, context.getResources().getString(R.string.rtc_finish_connect), Toast.LENGTH_SHORT).show();
                    }
                    break;

                case 8026:
                    showRTCCloseDialog();
                    break;

                case 8027: // RTC_AFTER_CLOSE_RTC
                    AppController.Debug("LiveView - handler(RTC_AFTER_CLOSE_RTC)");
                    // The host activity is told the call has closed.
                    parentHandler.sendEmptyMessage(8027);
                    break;

                case 8030: // RTC_SHOW_MENU
                    AppController.Debug("LiveView - handler(RTC_SHOW_MENU)");
                    showVideoViewMenu();
                    break;

                case 8031: // RTC_CHANGE_CAMERA
                    AppController.Debug("LiveView - handler(RTC_CHANGE_CAMERA)");
                    // Switching camera needs a live call view.
                    if (!isRTC() || rtcView == null) return;
                    rtcView.switchCamera();
                    break;

                default:
                    break;
            }

        }
    };

    boolean fullScreen;
    Handler parentHandler;

    /**
     * This handler receives dusan replies. Each reply first removes the wait dialog opened by the
     * request case. arg1 1 means success; otherwise obj may carry a message, which is shown as a
     * toast.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            AppController.getInstance().removeConnectDialog();
            switch (msg.what) {
                case 3403:
                    if (msg.arg1 == 1) {
                        // The resume succeeded, so no climb is pending and GiftDialog shows the
                        // returned text and number.
                        climbPending = false;
                        new GiftDialog(context, handler, (String) msg.obj, msg.arg2).show();
                        return;
                    }
                    if (msg.obj != null) {
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    }
                    return;
                case 3400:
                    if (msg.arg1 == 1) {
                        // The start succeeded, so a climb is now pending until a stop, a resume or
                        // a type 80 message with umc_state "1".
                        climbPending = true;
                        // only show the hold state when auto sending is off
                        if (!dusanData.isAuto.equals("N")) {
                            return;
                        }
                        // The button now reads HOLD, and the next tap on it sends 3403 instead of
                        // gold.
                        countText.setText("HOLD");
                        giftButtonLayout.setBackgroundColor(Color.parseColor("#3b2a5f"));
                        return;
                    }
                    if (msg.obj != null) {
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    }
                    return;
                case 3402:
                    if (msg.arg1 == 1) {
                        // The stop succeeded, so the gift button gets its send label and colour
                        // back.
                        climbPending = false;
                        countText.setText(context.getResources().getString(R.string.btn_send_gift_live));
                        giftButtonLayout.setBackgroundColor(Color.parseColor("#a43939"));
                        return;
                    }
                    if (msg.obj != null) {
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    }
                    return;
                case 3401:
                    if (msg.arg1 == 1) {
                        // The hold succeeded, and the button shows HOLD, as after a manual start.
                        climbPending = true;
                        countText.setText("HOLD");
                        giftButtonLayout.setBackgroundColor(Color.parseColor("#3b2a5f"));
                        return;
                    }
                    if (msg.obj != null) {
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    }
                    return;
            }
        }
    };
    LiveItemAdapter liveItemAdapter;
    /**
     * While this is true, the gift button resumes the climb (3403) instead of sending gold, or
     * does nothing in auto mode.
     */
    boolean climbPending = false;
    int sendInterval = 1000;
    int lastItemPosition = 0;
    int lastBigItemPosition = 0;
    private boolean pendingLayout = false;
    String pendingText = "";
    boolean sendLocked = false;

    /**
     * preInit() does all the setup. The current live data must already be set, because
     * setupMission() and setupMissionWebView() read its key during setup, and reset() must still
     * be called per room.
     */
    public PortraitLiveView(Context context, Handler parentHandler, boolean fullScreen) {
        super(context);
        this.parentHandler = parentHandler;
        this.context = context;
        this.fullScreen = fullScreen;
        preInit();
    }

    /**
     * This lifts the chat web view above the send panel. SEND_TYPE_NONE removes the margin. -1
     * adds the big-grid extra height and any other value the normal extra height, each plus the
     * strip height, and the chat then scrolls to the bottom.
     */
    private void applyBottomMargin(int padding) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) chat_WV.getLayoutParams();
        int ws = 0;
        if(padding == SEND_TYPE_NONE) ws = 0;
        else {
            int addHeight = 0;
            if (padding == -1) addHeight = context.getResources().getDimensionPixelSize(R.dimen.row_write_sendBigView_addHeight);
            else addHeight = context.getResources().getDimensionPixelSize(R.dimen.row_write_sendView_addHeight);
            ws = addHeight + context.getResources().getDimensionPixelSize(R.dimen.row_sendGoldRvHeight);
        }
        layoutParams.bottomMargin = ws;
        chat_WV.setLayoutParams(layoutParams);
        chat_WV.pageDown(true);
    }

    /**
     * This closes the send panel and chat input, restores the normal layout and shows the player
     * menu. The mission panel and pauseLive() use it.
     */
    private void resetView() {
        sendViewOpen = false;
        if(bottomBar.getVisibility() == VISIBLE) bottomBar.startAnimation(slideAnimation);
        setChatEditVisible(false);
        setChatLayerVisible(false);
        applyNormalLayout();

        contentFrame.setVisibility(VISIBLE);
        showPlayerMenu();
    }

	StickerAdapter stickerAdapter;

	float lastX = 0.0F;
	float lastY = 0.0F;
	FrameLayout currentFrame = null;

	LinearLayout sendGoldPortLayout;

	TextView sendMessageButton;
	FrameLayout bigViewCloseLayout;
	FrameLayout bigViewOpenPortFrame;

	ImageView keyboardHideImage;

	FrameLayout sendGoldLandBackLayout, storeLandBackLayout, menuFrame;
	TextView chatCoverText;

	Animation slideInAnimation;

	/**
	 * This wires the bottom bar. It runs in bottomSetting2() after setupChatWebView(), because the
	 * chat input toggles pad chatWebContainer.
	 */
	private void initViews() {
		sendLayout = findViewById(R.id.sendView_LL);
		// An empty click listener consumes taps on the panel background so they do not reach the
		// chat behind it.
		sendLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		chatEditLayout = findViewById(R.id.chatEdit_LL);

		bigViewOpenPortBackLayout = findViewById(R.id.open_Back_LL);

		attachButton = findViewById(R.id.commerceOpen_IB);
		ticketButton = findViewById(R.id.ticketOpen_IB);
		cameraButton = findViewById(R.id.chatOpen_IB);
		goldOpenButton = findViewById(R.id.goldOpen_IB);
		closeButton = findViewById(R.id.rtcOpen_IB);

		// closeButton opens the RTC user list. It starts visible only in full-screen mode, and
		// type 802 messages can change that later.
		if (fullScreen) {
			closeButton.setVisibility(VISIBLE);
		} else {
			closeButton.setVisibility(GONE);
		}
		closeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AppController.getInstance().getUserData().key <= 0) {
					showLoginDialog();
					return;
				}

				if(autoScroll) {
					return;
				}

				if (chatFrozen || backBlocked) {
					return;
				} else {
					// The RTC user list is opened through the handler so the same guards and panel
					// closing as the menu path apply.
					handler.sendEmptyMessage(7219);
				}
			}
		});
		ticketButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (chatFrozen || backBlocked) {
					return;
				} else {
					if(autoScroll) {
						return;
					}
					AppController.Debug("LiveVideoActivity - onClick(ticket_TV)");

					if(AppController.getInstance().getUserData().key <= 0) {
						showLoginDialog();
						return;
					}

					// The confirmation dialog answers on this handler with code 2071.
					CustomDialog confirmDialog = new CustomDialog(context, handler, getResources().getString(R.string.dialog_pcast_ticket_title), 2071);
					confirmDialog.show();

				}
			}
		});
		cameraButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (chatFrozen || backBlocked) {
					return;
				} else {
					if (autoScroll) {
						return;
					}
					AppController.Debug("LiveVideoActivity - onClick(chatOpen_IB)");
					openChat();
				}
			}
		});
		goldOpenButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing happens until the item lists have loaded through 3029.
				if (!fanRoomLoaded) {
					return;
				}
				if (chatFrozen || backBlocked) {
					return;
				} else {
					AppController.Debug("NewLiveView - onClick(goldOpen_IB)_1");
					if(autoScroll) {
						return;
					}
					if(AppController.getInstance().getUserData().key <= 0) {
						showLoginDialog();
						return;
					}
					AppController.Debug("NewLiveView - onClick(goldOpen_IB)_2");
					// When the dusan panel is open, the first tap only closes it and resets the
					// amount to 1 gold.
					if(baekdusanOpen) {
						baekdusanOpen = false;
						avatarImage.setVisibility(VISIBLE);
						baekdusanButton.setImageResource(R.drawable.btn_baekdusan_off);
						baekdusanLayout.setVisibility(GONE);
						amountText.setText("1");
						dusanLabel.setText(" G");
					} else {
						goldText.setText(AppController.makeStringComma(String.valueOf(AppController.getInstance().getUserData().gold)));
						if (popupWindow != null && popupWindow.isShowing()) {
							clearMenuState();
						}
						// Otherwise the top area shrinks to the keyboard layout, the keyboard and
						// missions close, and setChatLayerVisible(true) opens the send panel or,
						// if it is already open, moves to the next tab.
						bottomTopKeyboard();
						AppController.Debug("NewLiveView - onClick(goldOpen_IB)_isKeyboard : " + isKeyboardShown2);
						if (isKeyboardShown2) {
							inputMethodManager.hideSoftInputFromWindow(chatEditText.getWindowToken(), 0);
							chatEditText.clearFocus();
							isKeyboardShown2 = false;
						}


						boolean missionOpen = missionLayout.getVisibility() == VISIBLE;
						if (missionOpen) {
							setMissionOpen(false);
						}

						setChatEditVisible(false);
						setChatLayerVisible(true);


						if (!fanRoomLoaded) {
							return;
						}
						updateMissionView();
						return;
					}
				}
			}
		});
		keyboardHideImage = (ImageView) findViewById(R.id.keyboardHide_IV);
		keyboardHideImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				inputMethodManager.hideSoftInputFromWindow(chatEditText.getWindowToken(), 0);
				chatEditText.clearFocus();
			}
		});
		chatEditText = findViewById(R.id.chat_ET);
		chatCoverText = (TextView) findViewById(R.id.chatCover_TV);
		chatEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 4 is the IME "send" action
				if (actionId == 4) {
					if (AppController.getInstance().getUserData().key <= 0) {
						showLoginDialog();
						// Guests get the login dialog, and returning false leaves the action to
						// the IME.
						return false;
					}
					sendChatMessage();
					return true;
				}
				return false;
			}
		});
		chatCoverText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppController.getInstance().getUserData().key <= 0) {
					showLoginDialog();
				}
			}
		});
		chatEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				AppController.Debug("LiveVideoActivity - OnFocusChangeListener(chat_ET)__hasFocus : " + hasFocus);
			}
		});
		chatEditText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AppController.Debug("LiveVideoActivity - onClick(chat_ET)");

				if(autoScroll) {
					return;
				}
				// Tapping the field closes the emoticon popup first so it does not sit over the
				// keyboard.
				if (emoticonShown || (popupWindow != null && popupWindow.isShowing())) {
					clearMenuState();
				}

				if (!isKeyboardShown2) {
					((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				}

				// The keyboard is marked open before the listener reports it, so
				// bottomTopKeyboard() sizes the top area right away.
				isKeyboardShown2 = true;
				bottomTopKeyboard();
				AppController.Debug("LiveVideoActivity - onClick(chat_ET)__1");
			}
		});

		emoticonButton = (ImageButton) findViewById(R.id.emo_IB);
		emoticonButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (chatFrozen || backBlocked)return;

				if (autoScroll)
					return;

				if (AppController.getInstance().getUserData().key <= 0) {
					showLoginDialog();
					return;
				}

				AppController.Debug("LiveVideoActivity - onClick(emo_IB)__isKeyboard : " + isKeyboardShown2);

				if(isKeyboardShown2){
					inputMethodManager.hideSoftInputFromWindow(chatEditText.getWindowToken(), 0);
				}


				// A showing popup is closed through onEmoticonClick(). A hidden one triggers a
				// sticker list request, and the 3024 reply builds the grid and opens it. Before
				// 3029 creates the popup, a tap only resets the layout.
				boolean isEmoticonOpen = popupWindow==null || popupWindow.isShowing();
				if(isEmoticonOpen) {
					onEmoticonClick();
				} else {
					if (AppController.getInstance().getCurrentLiveData() == null) {
						return;
					}
					HttpConnection.liveSticonList(handler, AppController.getInstance().getCurrentLiveData().key);
				}

			}
		});
		sendMessageButton = (TextView) findViewById(R.id.send_MSG_BTN);

		sendMessageButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// autoScroll is checked inside sendChatMessage() instead of here.
				if (chatFrozen || backBlocked) {
					return;
				}

				if(AppController.getInstance().getUserData().key <= 0 ) {
					showLoginDialog();
					return ;
				}

				sendChatMessage();
			}
		});

		countText = (TextView) findViewById(R.id.send_gift_TV);
		giftButtonLayout = (LinearLayout) findViewById(R.id.send_gift_LL);
		giftButtonLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (chatFrozen || backBlocked) {
					return;
				} else {
					if(autoScroll) {
						return;
					}

					AppController.Debug("LiveVideoActivity - onClick(sendGift_LL)");

					if (AppController.getInstance().getCurrentLiveData() == null) {
						return ;
					}
					// While a climb is pending the button resumes it (3403), except in auto mode,
					// where the tap does nothing.
					if (climbPending) {
						if (dusanData.isAuto.equals("Y")) {
							return ;
						}
						handler.sendMessage(handler.obtainMessage(3403));
						return ;
					}

					int cost = 0;
					boolean isDusan = baekdusanOpen;
					// amountText only ever receives digits from the keypad, the steppers and fixed
					// values set in this class.
					int costValue = Integer.parseInt(amountText.getText().toString());

					// Dusan mode builds a one-off promotion: endGold is the typed count, auto is
					// off, and tick and cycle are 1. It then goes through buyItem()'s gold check
					// and PurchaseDialog.
					if (isDusan) {
						if (costValue <= 0) {
							Toast.makeText(context, context.getResources().getString(R.string.inputDusan_error), 0).show();
							return ;
						} else {
							GoldPromotion promo = new GoldPromotion();
							promo.title = amountText.getText().toString() + "두산";
							promo.isAuto = "N";
							promo.endGold = Integer.parseInt(amountText.getText().toString());
							promo.goldTic = 1;
							promo.goldCycle = 1;
							buyItem(promo);
						}
						return;
					}
					if (costValue <= 0) {
						Toast.makeText(context, context.getResources().getString(R.string.inputGold_error), 0).show();
						return ;
					}

					// Plain gold cannot exceed the balance. With 50 gold, typing 60 opens the
					// shortage dialog.
					if(Integer.parseInt(amountText.getText().toString()) > AppController.getInstance().getUserData().gold) {
						showGoldShortage();
						return ;
					}

					cost = Integer.parseInt(amountText.getText().toString());

					busy = true;
					// Plain gold is sent with SEND_TYPE_NONE as the type and the amount in the key
					// argument. The 7016 or 3023 reply releases busy.
					HttpConnection.sendLiveItem(context, handler, SEND_TYPE_NONE, cost, AppController.getInstance().getCurrentLiveData().key, false);

				}
			}
		});
		goldText = (TextView) findViewById(R.id.send_gold_TV);
		goldText.setText(AppController.makeStringComma(String.valueOf(AppController.getInstance().getUserData().gold)));

		badgeImage = (ImageView) findViewById(R.id.send_gold_IV);
		dusanLabel = (TextView) findViewById(R.id.send_inputValue_unit_TV);

		inputGoldMinusText = (TextView) findViewById(R.id.send_inputGold_minus_TV);
		inputGoldPlusText = (TextView) findViewById(R.id.send_inputGold_plus_TV);
		amountText = (TextView) findViewById(R.id.send_inputGold_value_TV);

		bottomLayout2 = (LinearLayout) findViewById(R.id.send_inputGold_value_back_LL);


		inputGoldMinusText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (chatFrozen || backBlocked) {
					return;
				} else {
					if(autoScroll) {
						return;
					}

					int originalValue = 0;
					originalValue = Integer.parseInt(amountText.getText().toString());

					// The floor is 10 in dusan mode and 1 for gold. For example, at 10 dusan the
					// minus tap is ignored.
					if(baekdusanOpen){
						if(originalValue - 1 < 10)
							return;
					}else{
						if(originalValue - 1 < 1)
							return;
					}

					originalValue -= 1;
					amountText.setText(originalValue + "");
				}
			}
		});
		inputGoldPlusText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (chatFrozen || backBlocked) {
					return;
				} else {
					if (autoScroll)
						return;

					// Eight digits is the same length cap the keypad uses.
					if(amountText.getText().toString().length() >= 8)
						return;

					int originalValue = 0;
					originalValue = Integer.parseInt(amountText.getText().toString());

					// Gold may not exceed the balance, and dusan may not exceed 300. With 120 gold
					// and the field at 120, the plus tap shows haveGold_error.
					if(baekdusanOpen){

					}else{
						if(originalValue + 1 > AppController.getInstance().getUserData().gold){
							Toast.makeText(context, context.getResources().getString(R.string.haveGold_error), 0).show();
							return ;
						}
					}
					if (baekdusanOpen && originalValue + 1 > 300) {
						Toast.makeText(context, getResources().getString(R.string.error_max_dusan_1), Toast.LENGTH_SHORT).show();
						return;
					}

					originalValue += 1;
					amountText.setText(originalValue + "");
				}
			}
		});
		bottomLayout2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (chatFrozen || backBlocked) {
					return;
				} else {
					if(autoScroll) {
						return;
					}
					// Tapping the amount highlights it and slides the keypad in if it is hidden.
					// The keypad's drop key reverses both.
					amountText.setTextColor(Color.parseColor("#c04a4a"));
					bottomLayout2.setBackgroundResource(R.drawable.edittext_gray_line_white_2);
					if(bottomBar.getVisibility() == View.GONE){
						bottomBar.startAnimation(slideInAnimation);
					}
				}
			}
		});




		avatarImage = (ImageView) findViewById(R.id.send_gold_bigView_open_IV);
		bigViewCloseLayout = (FrameLayout) findViewById(R.id.send_gold_bigView_close_FL);
		bigViewBottomLineText = (TextView) findViewById(R.id.send_gold_bigView_bottomLine_TV);
		backButton = (ImageButton) findViewById(R.id.send_gold_bigView_close_IB);

		avatarImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The big grid cannot open while frozen, blocked or in dusan mode.
				if (chatFrozen || backBlocked || baekdusanOpen) return;
				bigViewCloseLayout.setVisibility(VISIBLE);
				bigViewBottomLineText.setVisibility(GONE);
				bigViewLayout.setVisibility(VISIBLE);
				LinearLayoutManager layoutManager = ((LinearLayoutManager) itemList.getLayoutManager());
				// The grid scrolls to the first item of the current tab, which the adapter finds
				// from sendType and the adult flag.
				layoutManager.scrollToPositionWithOffset(bigAdapter.getType(sendType, AppController.getInstance().getCurrentLiveData().isAdultSticon), 0);
				itemList.invalidate();
				// -1 selects the taller margin that suits the big grid.
				applyBottomMargin(-1);
			}
		});

		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				bigViewCloseLayout.setVisibility(GONE);
				bigViewBottomLineText.setVisibility(VISIBLE);
				bigViewLayout.setVisibility(GONE);
				// Closing the grid restores the margin for the current tab.
				applyBottomMargin(sendType);
			}
		});

		bigViewLayout = (FrameLayout) findViewById(R.id.send_gold_bigView_FL);

		//goldKeyboard 초기화
		initGoldKeyboard();


		sendGoldStoreLayout = (LinearLayout) findViewById(R.id.send_gold_store_LL);
		// The store shortcut only appears when the app has the store enabled.
		if (AppController.getInstance().getAppData().isStore) {
			sendGoldStoreLayout.setVisibility(VISIBLE);
		}

		sendGoldStoreLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (chatFrozen || backBlocked) return;

				// This reuses 7035 with arg1 0, which opens the gold store page "AA".
				handler.sendMessage(handler.obtainMessage(7035, 0, 0));
			}
		});
		sendGoldPortLayout = (LinearLayout) findViewById(R.id.send_gold_port_LL);

		bottomFrame = (FrameLayout) findViewById(R.id.send_gold_portBack_FL);
		anchorFrame = (FrameLayout) findViewById(R.id.store_portBack_FL);
		bigViewOpenPortFrame = (FrameLayout) findViewById(R.id.bigViewOpen_portBack_FL);

		sendGoldLandBackLayout = (FrameLayout) findViewById(R.id.send_gold_landBack_FL);
		storeLandBackLayout = (FrameLayout) findViewById(R.id.store_landBack_FL);
		bigViewOpenLandBackLayout = (FrameLayout) findViewById(R.id.bigViewOpen_landBack_FL);

		// profileLayout and the port/land frames are only looked up here.
		profileLayout = (LinearLayout) findViewById(R.id.send_gold_LL);
	}

	/**
	 * This keeps the menu toggle and the chat web view in step with chatEnabled.
	 */
	private void updateChatVisibility() {
		playerMenu.setChat(chatEnabled);

		chat_WV.setVisibility(chatEnabled ? View.VISIBLE : View.GONE);
	}


    /**
     * This is the dragon alert for other rooms, created on first use by handleDragonMessage(). Its
     * move buttons post 7059 to this view's handler.
     */
    DragonDialog chatAdapter2;

    /**
     * This is true from startRTC() until stopRTC2(), and isRTC() reports it.
     */
    private boolean isRtcRunning = false;

    float dragOffset = 0;

    LinearLayout infoLayout;

    ScrollView infoScroll = null;

    int pendingValue = 0;

    /**
     * This keeps the tab icon in step with scrolling. The list holds goldcons, then stickers, then
     * adult stickers (only when some exist and the room allows them), then items, and the first
     * fully visible position picks the tab. With 10 goldcons, 8 stickers and no adult stickers,
     * position 12 selects STICON and 20 selects ITEM.
     */
    private void setItemCheck2(int position, boolean itemNo) {
        // No fully visible item gives -1, which is ignored.
        if (position < 0) return;
        // A scroll triggered by setSendType() only consumes the flag and leaves the tab as it is.
        if (this.isEnabled) {
            this.isEnabled = false;
            return;
        }
        // The big grid and the strip keep separate last positions, so each list reacts only to its
        // own changes.
        if (itemNo) {
            if (position == this.lastBigItemPosition) {
                return;
            }
            this.lastBigItemPosition = position;
            Debug("NewLiveView - setItemCheck(position)_big : " + position);
        } else {
            if (position == this.lastItemPosition) {
                return;
            }
            this.lastItemPosition = position;
            Debug("NewLiveView - setItemCheck(position)_noBig : " + position);
        }
        if (position >= 0 && position < getInstance().getLiveGoldconDatas().size()) {
            if (this.sendType == SEND_TYPE_GOLDCON) {
                return;
            }
            setItemType(SEND_TYPE_GOLDCON);
        } else if (getInstance().getLiveSticonAdultDatas().size() <= 0 || !getInstance().getCurrentLiveData().isAdultSticon) {
            if (position < getInstance().getLiveGoldconDatas().size() + getInstance().getLiveSticonDatas().size()) {
                if (this.sendType == SEND_TYPE_STICON) {
                    return;
                }
                setItemType(SEND_TYPE_STICON);
            } else {
                if (this.sendType == SEND_TYPE_ITEM) {
                    return;
                }
                setItemType(SEND_TYPE_ITEM);
            }
        } else if (position < getInstance().getLiveGoldconDatas().size() + getInstance().getLiveSticonDatas().size()) {
            if (this.sendType == SEND_TYPE_STICON) {
                return;
            }
            setItemType(SEND_TYPE_STICON);
        } else if (position < getInstance().getLiveGoldconDatas().size() + getInstance().getLiveSticonDatas().size() + getInstance().getLiveSticonAdultDatas().size()) {
            if (this.sendType == SEND_TYPE_ADULT) {
                return;
            }
            setItemType(SEND_TYPE_ADULT);
        } else {
            if (this.sendType == SEND_TYPE_ITEM) {
                return;
            }
            setItemType(SEND_TYPE_ITEM);
        }
    }

    @SuppressLint("StringFormatInvalid")
    private void setLoveBadge3() {
        Debug("LiveVideoActivity - setLoveBadge()");
        if (this.badgeLayout == null) {
            this.badgeLayout = new FrameLayout(this.context);
            // Both badges share badgeLayout, which is created on demand inside badgeContainer.
            this.badgeContainer.addView(this.badgeLayout);
        }
        if (this.loveBadge == null) {
            this.loveBadge = new FrameLayout(this.context);
            this.badgeLayout.addView(this.loveBadge);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
            params.leftMargin = (int) TypedValue.applyDimension(1, 9.0f, this.context.getResources().getDisplayMetrics());
            // The top margin is 15dp plus an eighth of getScreenSize(1). With 1920 that is 15dp
            // plus 240 px.
            params.topMargin = ((int) TypedValue.applyDimension(1, 15.0f, this.context.getResources().getDisplayMetrics())) + ((getInstance().getScreenSize(1) / 2) / 4);
            this.loveBadge.setLayoutParams(params);
            this.infoScroll = new ScrollView(this.context);
            this.infoScroll.setBackgroundResource(R.drawable.badge_open_area);
            this.infoScroll.setVisibility(View.GONE);
            this.hintLabel = new TextView(this.context);
            FrameLayout.LayoutParams hintLabelParams = new FrameLayout.LayoutParams(-2, -1);
            if (getInstance().getCurrentLiveData().loveSendUsers.size() > 2) {
                this.infoScroll.setLayoutParams(new FrameLayout.LayoutParams(-2, (this.screenHeight * 2) / 5));
                hintLabelParams.gravity = 1;
            } else {
                this.infoScroll.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
                hintLabelParams.gravity = 17;
            }
            hintLabelParams.leftMargin = (int) TypedValue.applyDimension(1, 3.0f, this.context.getResources().getDisplayMetrics());
            hintLabelParams.rightMargin = (int) TypedValue.applyDimension(1, 3.0f, this.context.getResources().getDisplayMetrics());
            this.hintLabel.setLayoutParams(hintLabelParams);
            this.infoScroll.addView(this.hintLabel);
            this.hintLabel.setTextColor(ContextCompat.getColor(this.context, android.R.color.white));
            this.loveBadge.addView(this.infoScroll);
            FrameLayout.LayoutParams scrollLayout = (FrameLayout.LayoutParams) this.infoScroll.getLayoutParams();
            // The box starts at the icon's right edge less size_10, since the icon is
            // getScreenSize(0)/6 wide.
            scrollLayout.leftMargin = (getInstance().getScreenSize(0) / 6) - this.context.getResources().getDimensionPixelSize(R.dimen.size_10);
            this.infoScroll.setLayoutParams(scrollLayout);
            ImageView imageView = new ImageView(this.context);
            imageView.setLayoutParams(new FrameLayout.LayoutParams(getInstance().getScreenSize(0) / 6, -2));
            imageView.setImageResource(R.drawable.badge_love);
            this.loveBadge.addView(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PortraitLiveView.this.infoScroll.setVisibility(PortraitLiveView.this.infoScroll.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            });
        }
        StringBuilder loveNames = new StringBuilder();
        for (int i = 0; i < getInstance().getCurrentLiveData().loveSendUsers.size(); i++) {
            // Each sender becomes one formatted line, in list order.
            loveNames.append(this.context.getString(R.string.dragon_badge_user, new Object[]{getInstance().getCurrentLiveData().loveSendUsers.get(i)}));
        }
        // The closing line is appended after the names and the whole text is parsed as HTML.
        this.hintLabel.setText(fromHtml(loveNames.append(this.context.getString(R.string.dragon_badge_thanks, new Object[]{"감사합니다!"})).toString()));
    }

    @SuppressLint("StringFormatInvalid")
    private void setDragonBadge3() {
        Debug("LiveVideoActivity - setDragonBadge()");
        if (this.badgeLayout == null) {
            this.badgeLayout = new FrameLayout(this.context);
            this.badgeContainer.addView(this.badgeLayout);
        }
        if (this.bigViewBackLayout == null) {
            this.bigViewBackLayout = new FrameLayout(this.context);
            this.badgeLayout.addView(this.bigViewBackLayout);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
            params.leftMargin = (int) TypedValue.applyDimension(1, 9.0f, this.context.getResources().getDisplayMetrics());
            params.topMargin = (int) TypedValue.applyDimension(1, 9.0f, this.context.getResources().getDisplayMetrics());
            this.bigViewBackLayout.setLayoutParams(params);
            this.scrollView = new ScrollView(this.context);
            this.scrollView.setBackgroundResource(R.drawable.badge_open_area);
            this.scrollView.setVisibility(View.GONE);
            this.dragonBadgeText = new TextView(this.context);
            FrameLayout.LayoutParams textLayout = new FrameLayout.LayoutParams(-2, -1);
            if (getInstance().getCurrentLiveData().dragonSendUsers.size() > 2) {
                this.scrollView.setLayoutParams(new FrameLayout.LayoutParams(-2, (this.screenHeight * 2) / 5));
                textLayout.gravity = 1;
            } else {
                this.scrollView.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
                textLayout.gravity = 17;
            }
            textLayout.leftMargin = (int) TypedValue.applyDimension(1, 3.0f, this.context.getResources().getDisplayMetrics());
            textLayout.rightMargin = (int) TypedValue.applyDimension(1, 3.0f, this.context.getResources().getDisplayMetrics());
            this.dragonBadgeText.setLayoutParams(textLayout);
            this.scrollView.addView(this.dragonBadgeText);
            this.dragonBadgeText.setTextColor(ContextCompat.getColor(this.context, android.R.color.white));
            this.bigViewBackLayout.addView(this.scrollView);
            FrameLayout.LayoutParams scrollLayout = (FrameLayout.LayoutParams) this.scrollView.getLayoutParams();
            scrollLayout.leftMargin = (getInstance().getScreenSize(0) / 6) - this.context.getResources().getDimensionPixelSize(R.dimen.size_10);
            this.scrollView.setLayoutParams(scrollLayout);
            ImageView dragonIcon = new ImageView(this.context);
            dragonIcon.setLayoutParams(new FrameLayout.LayoutParams(getInstance().getScreenSize(0) / 6, -2));
            dragonIcon.setImageResource(R.drawable.badge_dragon);
            this.bigViewBackLayout.addView(dragonIcon);
            dragonIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PortraitLiveView.this.scrollView.setVisibility(PortraitLiveView.this.scrollView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            });
        }
        // The text is rebuilt from dragonSendUsers on every call, so it matches the list even when
        // the holder is reused.
        StringBuilder stringBuilder = new StringBuilder();
        int i = 0;
        while (i < getInstance().getCurrentLiveData().dragonSendUsers.size()) {
            stringBuilder.append(this.context.getString(R.string.dragon_badge_user, new Object[]{getInstance().getCurrentLiveData().dragonSendUsers.get(i)}));
            i++;
        }
        stringBuilder.append(this.context.getString(R.string.dragon_badge_thanks, new Object[]{"감사합니다!"}));
        this.dragonBadgeText.setText(fromHtml(stringBuilder.toString()));
    }

    /**
     * This bridge is exposed to the web panel's pages under JAVASCRIPT_INTERFACE_NAME, and it only
     * logs the four values it receives.
     */
    private class AdParamsBridge { // 웹뷰로부터 주문 ID를 전달받기 위함
        @JavascriptInterface
        public void setAndADParams(String orderID, String productID, String productName, String price) {
            Debug("LiveVideoActivity - setAndADParams(orderID) : " + orderID);
            Debug("LiveVideoActivity - setAndADParams(productID) : " + productID);
            Debug("LiveVideoActivity - setAndADParams(productName) : " + productName);
            Debug("LiveVideoActivity - setAndADParams(price) : " + price);
        }
    }

    /**
     * This configures the general web panel used for getWebURL pages: a hardware layer, the shared
     * settings and user agent, the JavaScript bridge, a file chooser that hands its callback to
     * the host through 7200, and LiveWebViewClient for URL handling.
     */
    private void initMissionView() {
        this.webViewLayout = (LinearLayout) findViewById(R.id.webView_back_LL);
        this.noticeText = (TextView) findViewById(R.id.webView_title_TV);
        this.webView = (WebView) findViewById(R.id.webView);
        this.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        getInstance().setWebViewWebSetting(this.webView);
        getInstance().setUserAgent(this.context, this.webView.getSettings());
        this.webView.addJavascriptInterface(new AdParamsBridge(), JAVASCRIPT_INTERFACE_NAME);
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                Debug("PortraitLiveView - onShowFileChooser(5.0+)");
                PortraitLiveView.this.filePathCallbackLollipop = filePathCallback;
                // Returning true means the callback must later be answered, which is left to
                // whoever handles 7200.
                PortraitLiveView.this.parentHandler.sendEmptyMessage(7200);
                return true;
            }
        });
        this.webView.setWebViewClient(new LiveWebViewClient());
    }

    /**
     * The player menu fills its labels from the current live data.
     */
    private void loadData() {
        this.playerMenu.dataSetting();
    }

    private void handleMessage2(String message) {
        loadWebPage(message);
    }

    /**
     * Order matters here: contentFrame and chatBackFrame must exist before applyNormalLayout(),
     * chat_WV and chatWebContainer before initViews(), and setupMission() runs last.
     */
    private void bottomSetting2() {
        Debug("PortraitLiveView - bottomSetting()");
        this.bottomMenuLayout = (LinearLayout) findViewById(R.id.bottomMenu_LL);
        this.contentFrame = (FrameLayout) findViewById(R.id.bottomMenu_top_FL);
        this.chatBackFrame = (FrameLayout) findViewById(R.id.chatBack_FL);
        this.bannerContainer = (FrameLayout) findViewById(R.id.chat_view_FL);
        applyNormalLayout();
        setupChatWebView();
        initViews();
        setupMission();
    }

    // Resizes the area above the bottom menu to leave room for the keyboard
    private void bottomTopKeyboard() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.contentFrame.getLayoutParams();
        layoutParams.width = getInstance().getScreenSize(0);
        // The top area gets half of screenHeight minus the keyboard height. With screenHeight 1920
        // and a 700 px keyboard it becomes 260 px.
        layoutParams.height = this.screenHeight / 2 - this.portKeyboardHeight;
        this.contentFrame.setLayoutParams(layoutParams);
        if (this.chat_WV != null) {
            Debug("PortraitLiveView - bottomTop_keyboard(pageDown)");
            this.chat_WV.pageDown(true);
        }
    }

    /**
     * The user list web view is added to users_LL and stretched to fill it in both directions.
     */
    private void usersSetting2() {
        Debug("LiveVideoActivity - usersSetting()");
        this.bottomLayout = (LinearLayout) findViewById(R.id.users_LL);
        this.userListWebView = new UserListWebView(this.context, this.handler, 1);
        this.bottomLayout.addView(this.userListWebView);
        LinearLayout.LayoutParams usersParams = (LinearLayout.LayoutParams) this.userListWebView.getLayoutParams();
        usersParams.height = -1;
        usersParams.width = -1;
        this.userListWebView.setLayoutParams(usersParams);
    }

    /**
     * This decides the ticket button for logged-in users: it is hidden when no purchase is needed
     * or the room is already a fan room; otherwise the ticket state is requested and 3321 sets the
     * button.
     */
    private void clearChatView() {
        Debug("LiveVideoActivity - ticketSetting()");
        if (getInstance().getUserData().key > 0) {
            if (!getInstance().getCurrentLiveData().isPurchaseTicket || getInstance().getCurrentLiveData().isFanRoom) {
                this.ticketButton.setVisibility(View.GONE);
            } else {
                HttpConnection.joinFanRoomPurchaseTicket(this.context, this.handler, getInstance().getCurrentLiveData().key);
            }
        }
    }

    /**
     * This freezes input: it sets chatFrozen and closes the web panel, the emoticon popup, the
     * send panel and the keyboard. Only message type 14 and finishActivity() clear the flag again.
     */
    private void pauseLive() {
        this.chatFrozen = true;
        if (this.webViewLayout.getVisibility() == View.VISIBLE) {
            removeWebView();
        }
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            applyNormalLayout();
            clearMenuState();
        }
        if (this.sendViewOpen) {
            resetView();
        }
        this.inputMethodManager.hideSoftInputFromWindow(this.chatEditText.getWindowToken(), 0);
        this.chatEditText.clearFocus();
    }

    /**
     * This cleans up the panels and asks with FinishMessageDialog unless the activity is already
     * finishing. A disconnected room skips the question and finishes.
     */
    private void handleBack() {
        if (this.disconnected) {
            finishActivity();
            return;
        }
        if (this.webViewLayout.getVisibility() == View.VISIBLE) {
            removeWebView();
        }
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            applyNormalLayout();
            clearMenuState();
        }
        if (this.sendViewOpen) {
            this.sendViewOpen = false;
            if (this.bottomBar.getVisibility() == View.VISIBLE) {
                this.bottomBar.startAnimation(this.slideAnimation);
            }
            // Unlike backCheck(), this path leaves the chat input shown after closing the send
            // panel.
            setChatEditVisible(true);
            setChatLayerVisible(false);
            applyNormalLayout();
            this.contentFrame.setVisibility(View.VISIBLE);
            showPlayerMenu();
        }
        this.inputMethodManager.hideSoftInputFromWindow(this.chatEditText.getWindowToken(), 0);
        this.chatEditText.clearFocus();
        if (!((Activity) this.context).isFinishing()) {
            Debug("PortraitLiveView - isFinishing(false)");
            new FinishMessageDialog(this.context, this.handler).show();
        }
    }

    /**
     * The store is only offered to a logged-in user in a store-enabled app; otherwise nothing
     * happens. The answer arrives as 2078.
     */
    private void showGoldShortage() {
        if (getInstance().getUserData().key <= 0) {
            return;
        }
        if (!getInstance().getAppData().isStore) {
            return;
        }
        String message = "\n" + this.context.getResources().getString(R.string.haveGold_error) + "\n";
        new CustomDialog(this.context, this.handler, "", message, this.context.getResources().getString(R.string.close), this.context.getResources().getString(R.string.move_store), 2078).show();
    }

    /**
     * This builds four quoted script arguments: the room key, the user's own key, the target key
     * and the user's own key again.
     */
    private void addManager2(int type) {
        String managerMSG = "'" + getInstance().getCurrentLiveData().key + "','" + getInstance().getUserData().key + "','"
                + type + "','" + getInstance().getUserData().key + "'";
        Debug("BroadcastActivity - addManager(managerMSG) : " + managerMSG);
        chat_WV.loadUrl("javascript:userManager(" + managerMSG + ")");
    }

    /**
     * This parses the nested json_str and plays an effect. Names containing "Lady" use effect
     * group 0, names containing "Man" group 1, and "CoinEffect" plays the gold effect with
     * send_gold. myItem marks effects sent by this user.
     */
    private void showEffect3(String message) {
        Debug("LiveVideoActivity - showEffect(msg) : " + message);
        // A cheap text check skips parsing for messages without effect fields.
        if (message.contains("sg_effect_name") && message.contains("sg_effect_num") && message.contains("json_str")) {
            try {
                String jsonStr = new JSONObject(message).getString("json_str");
                Debug("LiveVideoActivity - showEffect(jsonStr) : " + jsonStr);
                JSONObject json = new JSONObject(jsonStr);
                String itemType = json.getString("sg_effect_name");
                Debug("LiveVideoActivity - showEffect(itemType) : " + itemType);
                int itemNum = json.getInt("sg_effect_num");
                Debug("LiveVideoActivity - showEffect(itemNum) : " + itemNum);
                int userKey = json.getInt("user_key");
                boolean myItem = getInstance().getUserData().key == userKey;
                if (itemType.contains("Lady")) {
                    this.inputHandler.effectView.showEffect(0, itemNum, myItem);
                } else if (itemType.contains("Man")) {
                    this.inputHandler.effectView.showEffect(1, itemNum, myItem);
                } else if (itemType.contains("CoinEffect")) {
                    this.inputHandler.effectView.showGoldEffect(json.getInt("send_gold"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This ends the local call view: it stops the RtcView if one is running, hides and empties the
     * overlay, hides the RTC buttons and posts 8027 so the host is told.
     */
    private void stopRTC2() {
        Debug("NewLiveView - stopRTC()");
        if (this.isRtcRunning) {
            this.rtcView.stopRTC();
        }
        this.isRtcRunning = false;
        if (this.overlayFrame != null) {
            this.overlayFrame.setVisibility(View.GONE);
        }
        if (this.overlayFrame != null) {
            this.overlayFrame.removeView(this.rtcView);
        }
        this.playerMenu.setVisibilityRTCButtons(false);
        this.handler.sendEmptyMessage(8027);
    }

    /**
     * This empties the player frame and adds inputHandler back, so the one player view moves
     * between rooms. A click listener is added again on each call.
     */
    private void resetStateView() {
        Debug("PortraitLiveView - vlcSetting()");
        if (this.emptyStateFrame.getChildCount() > 0) {
            this.emptyStateFrame.removeAllViews();
        }
        if (this.inputHandler == null) {
            this.inputHandler = new LiveLayout(this.context, this.handler);
        }
        this.inputHandler.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PortraitLiveView.this.showVideoViewMenu();
            }
        });
        this.emptyStateFrame.addView(this.inputHandler);
    }

    FrameLayout chatWebContainer;

    float touchStartX = 0.0F;

    /**
     * This is the normal layout: the top area takes full width and half of screenHeight. After the
     * next layout pass, the chat container's top padding is set from chatBackFrame's height.
     */
    private void applyNormalLayout() {
        AppController.Debug("PortraitLiveView - bottomTop_nomal(videoViewHeight) : " + screenHeight);

        // 로우 높이 조절
        ViewGroup.LayoutParams layoutParams = contentFrame.getLayoutParams();
        LinearLayout.LayoutParams paramsLL = (LinearLayout.LayoutParams) layoutParams;
        paramsLL.width = AppController.getInstance().getScreenSize(0);
        paramsLL.height = screenHeight / 2;
        contentFrame.setLayoutParams(paramsLL);

        if (chat_WV != null) {
            AppController.Debug("PortraitLiveView - bottomTop_nomal(pageDown)");
            chat_WV.pageDown(true);
        }

        chatBackFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so each call pads once.
                chatBackFrame.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                AppController.Debug("LiveVideoActivity - onGlobalLayout(app.height): " + AppController.getInstance().getScreenSize(1));
                AppController.Debug("LiveVideoActivity - onGlobalLayout(chatBack_FL)_height: " + chatBackFrame.getHeight());

                // The padding is a sixth of screenHeight. With 1920 that is 320, but a
                // chatBackFrame shorter than 320 gets no padding.
                int topPadding = screenHeight / 6;
                AppController.Debug("LiveVideoActivity - normal topPadding: " + topPadding);

                if (chatBackFrame.getHeight() < topPadding) {
                    topPadding = 0;
                }

                chatWebContainer.setPadding(0, topPadding, 0, 0);

            }
        });
    }

    /**
     * This applies one keyboard height to the popup and to both spacer views so they line up.
     */
    private void changeKeyboardHeight2(int _height) {
        AppController.Debug("LiveVideoActivity - changeKeyboardHeight(height) : " + _height);

        // 팝업창 크기 조정
        if (popupWindow != null) {
            popupWindow.setHeight(_height);
            popupWindow.setWidth(AppController.getInstance().getScreenSize(0));
        }

        // 이모티콘레이어 크기 조정
        LinearLayout.LayoutParams paramsLL = (LinearLayout.LayoutParams) emoticonLayout.getLayoutParams();
        paramsLL.height = _height;
        emoticonLayout.setLayoutParams(paramsLL);

        LinearLayout.LayoutParams paramsLL2 = (LinearLayout.LayoutParams) emoticonContainer.getLayoutParams();
        paramsLL2.height = _height;
        emoticonContainer.setLayoutParams(paramsLL2);
    }

    /**
     * Showing the input pads the bottom menu and the chat container by row_write_gallery_height so
     * the last chat lines stay above it. Hiding removes that padding. The top padding from
     * applyNormalLayout() is kept either way.
     */
    private void setChatEditVisible(boolean chatEditVisible) {
        AppController.Debug("PortraitLiveView - chatEditVisible(value) : " + chatEditVisible);
        if (chatEditVisible) {
            // chatEditLayout 나타나게 하기
            chatEditLayout.setVisibility(VISIBLE);
            cameraButton.setImageResource(R.drawable.bottom_btn_chat_on);

            // -------채팅내용 Padding 조절-------
            // inputRowLayout 의 패딩 조절
            bottomMenuLayout.setPadding(0, 0, bottomMenuLayout.getPaddingRight(), context.getResources().getDimensionPixelSize(R.dimen.row_write_gallery_height));

            // wv_Back_FL 의 패딩 조절
            chatWebContainer.setPadding(0, chatWebContainer.getPaddingTop(), 0, context.getResources().getDimensionPixelSize(R.dimen.row_write_gallery_height));

            chatEditText.requestFocus();
        } else {
            // chatEditLayout 안나타나게 하기
            chatEditLayout.setVisibility(GONE);
            cameraButton.setImageResource(R.drawable.bottom_btn_chat_off);

            // -------채팅내용 Padding 조절-------
            // inputRowLayout 의 패딩 조절
            bottomMenuLayout.setPadding(0, 0, bottomMenuLayout.getPaddingRight(), 0);

            // wv_Back_FL 의 패딩 조절
            chatWebContainer.setPadding(0, chatWebContainer.getPaddingTop(), 0, 0);

            chatEditText.clearFocus();
        }
    }

    /**
     * The chat button closes things in priority order: the dusan panel first, then the emoticon
     * popup. If neither is open, it closes the send panel and toggles the chat input together with
     * the keyboard.
     */
    private void openChat() {
        AppController.Debug("PortraitLiveView - chatOpen()");

        // 회원판단
        if (AppController.getInstance().getUserData().key <= 0) {
            showLoginDialog();
        } else {
            AppController.Debug("PortraitLiveView - chatOpen(isDusanOpen) : " + baekdusanOpen);
            if (baekdusanOpen) {
                baekdusanOpen = false;

                avatarImage.setVisibility(VISIBLE);
                baekdusanButton.setImageResource(R.drawable.btn_baekdusan_off);
                baekdusanLayout.setVisibility(GONE);

                amountText.setText("1");
                dusanLabel.setText(" G");
            } else {
                if (popupWindow != null && popupWindow.isShowing()) {
                    applyNormalLayout();
                    clearMenuState();
                } else {
                    // 전송화면 닫기
                    sendViewOpen = false;
                    if (bottomBar.getVisibility() == VISIBLE) {
                        bottomBar.startAnimation(slideAnimation);
                    }

                    // chatEditLayout 이 안보인다면..
                    if (chatEditLayout.getVisibility() == GONE) {
                        setChatEditVisible(true);

                        // --------키보드 열기-------
                        chatEditText.requestFocus();
                        // The player menu is hidden while typing so the input is not covered.
                        inputMethodManager.showSoftInput(chatEditText, InputMethodManager.SHOW_IMPLICIT);

                        hideMenu();
                    } else {
                        // --------키보드 닫기-------
                        setChatEditVisible(false);
                        inputMethodManager.hideSoftInputFromWindow(chatEditText.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                        chatEditText.clearFocus();

                        isKeyboardShown2 = false;
                    }

                    setChatLayerVisible(false);
                }
            }
        }
    }

    /**
     * This sets up the chat page: transparent, no scroll bars, JavaScript on, no cache, and text
     * zoom fixed at 100 so system font scaling does not change it.
     */
    private void setupChatWebView() {
        chat_WV = (WebView) findViewById(R.id.chat_WV);
        chatWebContainer = (FrameLayout) findViewById(R.id.chatWV_Back_FL);

        chat_WV.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        chat_WV.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        chat_WV.getSettings().setJavaScriptEnabled(true); // 자바스크립트 사용
        chat_WV.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        chat_WV.setHorizontalScrollBarEnabled(false);     // 상하좌우 스크롤 모두 없앤다
        chat_WV.setVerticalScrollBarEnabled(false);
        chat_WV.setBackgroundColor(0);    // 배경색 투명으로 세팅
        chat_WV.getSettings().setTextZoom(100);
        chat_WV.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        AppController.getInstance().setUserAgent(context, chat_WV.getSettings());

        AppController.Debug("LiveVideoActivity - javascript(chatViewSetting)");

        // WebView 시작
        chat_WV.setWebViewClient(new ChatWebViewClient(this));


        // Touches are only observed. Returning false lets the page scroll as usual.
        chat_WV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        AppController.Debug("PortraitLiveView - onTouch(chat_WV)_ACTION_DOWN");
                        touchStartX = event.getX();
                        // The start Y is kept in touchDeltaX and passed back as the second
                        // argument on release.
                        touchDeltaX = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        chatWebTouch(touchStartX, touchDeltaX, event.getX(), event.getY());
                        AppController.Debug("PortraitLiveView - onTouch(chat_WV)_ACTION_UP");
                        break;
                }
                return false;
            }
        });

        // JavaScript alert and confirm are shown as native dialogs that cannot be cancelled, so
        // every JsResult gets an answer.
        chat_WV.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AppController.Debug("LiveVideoActivity - onJsAlert(url) : " + url);
                AppController.Debug("LiveVideoActivity - onJsAlert(message) : " + message);
                new AlertDialog.Builder(context)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                            int which) {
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
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                AppController.Debug("LiveVideoActivity - onJsConfirm");
                new AlertDialog.Builder(context)
                        .setMessage(message)
                        .setPositiveButton("YES",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * A tap on the chat closes the top-most open thing, in order: dusan panel, emoticon popup,
     * send panel, keyboard. With nothing open, it toggles the player menu.
     */
    private void handleBackAction() {
        AppController.Debug("LiveVideoActivity - chatWebTouch()");

        // 백두산 전송창 열림 판단
        if (baekdusanOpen) {
            baekdusanOpen = false;

            avatarImage.setVisibility(VISIBLE);
            baekdusanButton.setImageResource(R.drawable.btn_baekdusan_off);
            baekdusanLayout.setVisibility(GONE);

            amountText.setText("1");
            dusanLabel.setText(" G");
            return;
        }

        // 이모티콘 레이어 보임판단
        if (popupWindow != null && popupWindow.isShowing()) {
            applyNormalLayout();
            clearMenuState();
        } else if (sendViewOpen) { // 전송화면 닫기
            sendViewOpen = false;

            if (bottomBar.getVisibility() == VISIBLE) {
                bottomBar.startAnimation(slideAnimation);
            }


            setChatLayerVisible(false);
            applyNormalLayout();

            contentFrame.setVisibility(View.VISIBLE);

        } else if (isKeyboardShown2) { // 키보드 닫기
            inputMethodManager.hideSoftInputFromWindow(chatEditText.getWindowToken(), 0);
            chatEditText.clearFocus();

            setChatEditVisible(false);

        } else {
            if (chatEditLayout.getVisibility() == VISIBLE) {
                inputMethodManager.hideSoftInputFromWindow(chatEditText.getWindowToken(), 0);
                chatEditText.clearFocus();
                isKeyboardShown2 = false;
            }

            if (playerMenu.getVisibility() == VISIBLE) {
                hideMenu();
            } else {
                showPlayerMenu();
            }
        }
    }

    /**
     * This toggles the emoticon panel. A hidden popup opens over a keyboard-sized gap. A showing
     * popup closes when the keyboard is down; when the keyboard is up, the panel is kept and shown
     * again in place of the keyboard.
     */
    private void onEmoticonClick() {
        AppController.Debug("LiveVideoActivity - clickEmoticon(getSticonDatas).size : " + AppController.getInstance().getSticonDatas().size());

        if (popupWindow != null && !popupWindow.isShowing()) {
            hideMenu();

            emoticonShown = true;
            AppController.Debug("LiveVideoActivity - onClick(emo_IB)_11111_isKeyboard : " + isKeyboardShown2);
            bottomTopKeyboard();
            emoticonLayout.setVisibility(VISIBLE);
        } else {
            AppController.Debug("LiveVideoActivity - onClick(emo_IB)_isKeyboard : " + isKeyboardShown2);

            // 키보드가 닫혀있을때
            if (!isKeyboardShown2) {
                applyNormalLayout();
                clearMenuState();
                emoticonShown = false;
                return;
            }

            hideMenu();
            emoticonShown = true;
            emoticonLayout.setVisibility(VISIBLE);

            bottomTopKeyboard();
        }
        // Both opening paths end here; only the closing path returns early above.
        showEmoticonPopup();
    }

    /**
     * This appends a keypad digit. Eight digits are refused, and parseInt drops leading zeros, so
     * "0" followed by 5 gives "5". In dusan mode any value over 300 becomes 300, with a toast.
     */
    private void appendDusanDigit(int number) {
        if (chatFrozen || (backBlocked)) {
            return;
        }
        String dusanStr;

        // 8자리수 이상 차단
        String tempStr = amountText.getText().toString();
        if (tempStr.length() >= 8) {
            return;
        }

        dusanStr = amountText.getText().toString() + "" + number;


        // 백두산전송 판단
        if (baekdusanOpen) {
            // 최대 개수 판단
            if (Integer.parseInt(dusanStr) > 300) {
                Toast.makeText(context, context.getResources().getString(R.string.error_max_dusan), Toast.LENGTH_SHORT).show();
                amountText.setText("300");
                return;
            }
        }

        amountText.setText(Integer.parseInt(dusanStr) + "");
    }

    /**
     * This hides the send panel and the user list together.
     */
    private void hideSendBar() {
        setChatLayerVisible(false);
        bottomLayout.setVisibility(GONE);
    }

    /**
     * This returns true when the message is consumed and must not reach the chat page; only sg_key
     * 48 is handled. For this room, a copy containing "site_key" is consumed. Otherwise the dragon
     * sequence is primed and false is returned, so the message still shows. For another room,
     * DragonDialog offers a move and the message is consumed.
     */
    private boolean handleDragonMessage(String msg) {
        AppController.Debug("PortraitLiveView - dragonCheck(msg) : "+msg );
        try {
            JSONObject obj_read = new JSONObject(msg);
            String json_str = obj_read.getString("json_str");

            JSONObject obj_send = new JSONObject(json_str);

            int sg_key = obj_send.getInt("sg_key");
            String vod_key = obj_send.getString("vod_key");
            String bj_nick = obj_send.getString("bj_nick");
            String nick = obj_send.getString("nick");
            int send_gold = obj_send.getInt("send_gold");
            int effectNum = obj_send.getInt("sg_effect_num");   // 드래곤_숫자
            int userKey = obj_send.getInt("user_key");  // 같은 아이디인지 여부 판단용

            // This is true when the dragon was sent by this user, and it is passed on to the
            // effect.
            boolean mick_drop = AppController.getInstance().getUserData().key == userKey ? true : false;

            if (sg_key == 48) {
                if (AppController.getInstance().getCurrentLiveData().key.equals(vod_key)) {
                    if (msg.contains("site_key")) {
                        return true;
                    }

                    // aniStep 0 makes the next "man6sfx" end open the calling dialog.
                    aniStep = 0;
                    dragonEffectNum = effectNum;
                    dragonIsMine = mick_drop;
                    pendingUrl = nick;
                    currentItemPosition = send_gold;

                    // 드래곤뱃지 제거
                    setDragonBadgeVisibility(GONE);

                    // 드래곤 알림창이 열려있다면 닫기
                    if (dragonAlertDialog != null) {
                        dragonAlertDialog.dismiss();
                    }



                } else {
                    // 드라곤 알림창 표시


                    // 다이얼로그 객체 안만들어졌다면 만들기
                    if (chatAdapter2 == null) {
                        chatAdapter2 = new DragonDialog(context);
                    }

                    // The dialog is reused, and setting() replaces its nicknames, room and handler
                    // each time.
                    chatAdapter2.setting(bj_nick, nick, vod_key, handler);

                    if (!chatAdapter2.isShowing()) {
                        chatAdapter2.show();
                    }

                    return true;
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * This wires the dusan toggle and rebuilds one tile per dusanData entry, with a size_1-wide
     * divider before every tile except the first.
     */
    private void setupDusanButtons() {
        AppController.Debug("PortraitLiveView - dusanSetting(1)");

        baekdusanButton = (ImageButton) findViewById(R.id.send_dusan_IB);
        baekdusanLayout = (LinearLayout) findViewById((R.id.send_dusan_back_LL));
        baekdusanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatFrozen) {
                    return;
                }
                if (backBlocked) {
                    return;
                }

                // Opening starts the amount at 10 dusan; closing returns it to 1 gold.
                baekdusanOpen ^= true;

                if (baekdusanOpen) {
                    avatarImage.setVisibility(View.GONE);
                    baekdusanButton.setImageResource(R.drawable.btn_baekdusan_on);
                    baekdusanLayout.setVisibility(View.VISIBLE);

                    amountText.setText("10");
                    dusanLabel.setText(" \ub450\uc0b0");
                } else {
                    avatarImage.setVisibility(View.VISIBLE);
                    baekdusanButton.setImageResource(R.drawable.btn_baekdusan_off);
                    baekdusanLayout.setVisibility(View.GONE);

                    amountText.setText("1");
                    dusanLabel.setText(" G");
                }
            }
        });

        // 두산세팅
        dusanBtnLayout = (LinearLayout) findViewById(R.id.send_dusan_btnBack_LL);
        // Old tiles are removed so repeated 3405 messages do not stack them.
        dusanBtnLayout.removeAllViews();

        AppController.Debug("PortraitLiveView - dusanSetting(2)");
        if (AppController.getInstance().getCurrentLiveData() == null) {
            return;
        }

        for (int i = 0; i < AppController.getInstance().getCurrentLiveData().dusanData.size(); i++) {
            if (i > 0 && i < AppController.getInstance().getCurrentLiveData().dusanData.size()) {
                TextView tv = new TextView(context);
                dusanBtnLayout.addView(tv);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv.getLayoutParams();
                params.width = context.getResources().getDimensionPixelSize(R.dimen.size_1);
                params.height = LinearLayout.LayoutParams.MATCH_PARENT;
                tv.setLayoutParams(params);

                tv.setBackgroundColor(Color.parseColor("#323232"));
            }

            addItemView(i);
        }

        AppController.Debug("PortraitLiveView - dusanSetting(3)");
    }

    /**
     * This works in three stages: create the popup if it is missing (which calls back here), set
     * the grid height and adapter once, then on later calls just refresh the grid.
     */
    private void showEmoticonGrid() {
        if (anchorView == null) {
            createEmoticonPopup();
        } else if (chatAdapter == null) {
            GridView gridView = anchorView.findViewById(R.id.emoticons_grid);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) gridView.getLayoutParams();
            params.height = portKeyboardHeight;
            gridView.setLayoutParams(params);

            chatAdapter = new StickerAdapter(context, this);
            gridView.setAdapter(chatAdapter);
        } else {
            chatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The popup is full screen width and portKeyboardHeight tall, matching the keyboard it stands
     * in for.
     */
    private void createEmoticonPopup() {
        AppController.Debug("LiveVideoActivity - emoticonSetting()");
        LayoutInflater layoutInflater = (LayoutInflater) ((Activity) context).getLayoutInflater();

        anchorView = layoutInflater.inflate(R.layout.emoticons_popup, null);
        popupWindow = new PopupWindow(anchorView, AppController.getInstance().getScreenSize(0), portKeyboardHeight, false);
        AppController.Debug("LiveVideoActivity - emoticonSetting(port_keyboardHeight) : " + portKeyboardHeight);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Dismissing the popup also hides the footer that reserved its space.
                emoticonLayout.setVisibility(GONE);
            }
        });

        showEmoticonGrid();
    }

    /**
     * The popup is anchored at the bottom left of parentFrame, and the spacer is shown so the
     * content sits above it.
     */
    private void showEmoticonPopup() {
        AppController.Debug("LiveVideoActivity - emoticonViewShow()");
        if (popupWindow == null) {
            return;
        }
        AppController.Debug("LiveVideoActivity - emoticonViewShow(popupWindow.getHeight()) : " + popupWindow.getHeight());

        AppController.Debug("LiveVideoActivity - emoticonViewShow(navigationBarHeight) : " + getNavigationBarHeight());
        popupWindow.showAtLocation(parentFrame, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        emoticonButton.setImageResource(R.drawable.btn_chat_emo3g_on);
        emoticonShown = true;
        emoticonContainer.setVisibility(VISIBLE);
    }

    /**
     * This closes the emoticon popup and its spacer. The top area is shown again only if the
     * keyboard is down.
     */
    private void clearMenuState() {
        AppController.Debug("LiveVideoActivity - emoticonViewdismiss()");


        // 이모티콘 FL 안보이게 하기
        emoticonContainer.setVisibility(View.GONE);

        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        emoticonShown = false;
        emoticonButton.setImageResource(R.drawable.btn_chat_emo3g_off);

        // 키보드 열려있지 않을때만
        if (!isKeyboardShown2) {
            contentFrame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This uses the system config_showNavigationBar flag when it exists; otherwise it assumes a
     * bar when the device lacks a hardware back or home key. It returns 0 without a bar or without
     * a height resource.
     */
    private int getNavigationBarHeight() {
        boolean haveNavigationBar = false;

        int id = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            haveNavigationBar = context.getResources().getBoolean(id);
        } else {
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);

            if (!hasHomeKey || !hasBackKey) {
                haveNavigationBar = true;
            } else {
                haveNavigationBar = false;
            }
        }

        int navigationBarHeight = 0;
        if (haveNavigationBar) {

            int rid = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (rid > 0) {
                navigationBarHeight = context.getResources().getDimensionPixelSize(rid);
            }
        }

        return navigationBarHeight;
    }

    RecyclerView chatRecyclerView;

    /**
     * Each tile is a quarter of the screen wide, with the image filling the space above the title.
     * The tag holds the dusanData index that the click listener reads back, and Picasso loads the
     * image asynchronously.
     */
    private void addItemView(int pos) {

        final LinearLayout itemLayout = new LinearLayout(context);
        itemLayout.setTag(pos);
        itemLayout.setGravity(Gravity.CENTER);
        itemLayout.setPadding(context.getResources().getDimensionPixelSize(R.dimen.size_5),
                context.getResources().getDimensionPixelSize(R.dimen.size_5),
                context.getResources().getDimensionPixelSize(R.dimen.size_5),
                context.getResources().getDimensionPixelSize(R.dimen.size_5));
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        dusanBtnLayout.addView(itemLayout);
        LinearLayout.LayoutParams itemLP = (LinearLayout.LayoutParams) itemLayout.getLayoutParams();
        itemLP.width = AppController.getInstance().getScreenSize(0)/4;
        itemLP.height = LinearLayout.LayoutParams.MATCH_PARENT;
        itemLayout.setLayoutParams(itemLP);
        itemViews.add(itemLayout);

        ImageView itemImageIV = new ImageView(context);
        itemLayout.addView(itemImageIV);
        LinearLayout.LayoutParams itemImageLP = (LinearLayout.LayoutParams) itemImageIV.getLayoutParams();
        itemImageLP.width = LinearLayout.LayoutParams.MATCH_PARENT;
        itemImageLP.height = 0;
        itemImageLP.weight = 1f;
        itemImageIV.setLayoutParams(itemImageLP);

        Picasso.get().load(AppController.getInstance().getCurrentLiveData().dusanData.get(pos).imgPath).into(itemImageIV);

        TextView itemNameText = new TextView(context);
        itemLayout.addView(itemNameText);
        LinearLayout.LayoutParams nameLP = (LinearLayout.LayoutParams) itemNameText.getLayoutParams();
        nameLP.width = LinearLayout.LayoutParams.MATCH_PARENT;
        nameLP.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        nameLP.topMargin = context.getResources().getDimensionPixelSize(R.dimen.size_2);
        nameLP.gravity = Gravity.CENTER;
        itemNameText.setLayoutParams(nameLP);
        itemNameText.setGravity(Gravity.CENTER);
        itemNameText.setText(AppController.getInstance().getCurrentLiveData().dusanData.get(pos).title);
        itemNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
        itemNameText.setTextColor(Color.WHITE);

        itemLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!chatFrozen && !backBlocked) {
                    // The index comes from the tag, because the listener's local pos shadows the
                    // method parameter.
                    int pos = (Integer) view.getTag();
                    buyItem(AppController.getInstance().getCurrentLiveData().dusanData.get(pos));
                }
            }
        });

    }


    /**
     * This applies control messages from the nested json_str, switching on n_msg_type, and returns
     * early for messages without that field. After the switch, types 1, 2 and 6 reload any open
     * mission panel, types 1 and 2 also reload the user list, and 802 shows or hides the RTC
     * button.
     */
    private void handleChatMessage(String json) {

        int type;
        AppController.Debug("LiveVideoActivity - getMessageType(msg) : " + json);

        if(!json.contains("n_msg_type")) {
            return;
        }

        try {
            String chatMsgString = new JSONObject(json).getString("json_str");

            JSONObject msgObject = new JSONObject(chatMsgString);
            type = msgObject.getInt("n_msg_type");
            AppController.Debug("NewLiveView - getMessageType(type) : " + type);

            if (type == 1) {
                // 좋아요
                if(!msgObject.isNull("sge_key") && msgObject.getInt("sge_key") == 65) {
                    // At most two names are kept. From two names ["A","B"], a new "C" gives
                    // ["C","A"], newest first; below two, the new name is appended at the end.
                    if(AppController.getInstance().getCurrentLiveData().loveSendUsers.size() >= 2) {
                        ArrayList<String> tempUsers = new ArrayList<>();
                        tempUsers.add(AppController.getInstance().getCurrentLiveData().loveSendUsers.get(0));
                        tempUsers.add(0, msgObject.getString("nick"));
                        AppController.getInstance().getCurrentLiveData().loveSendUsers = tempUsers;
                    }else {
                        AppController.getInstance().getCurrentLiveData().loveSendUsers.add(msgObject.getString("nick"));
                    }
                    // The heart badge is rebuilt so the box size matches the new sender count.
                    if(loveBadge != null) {
                        badgeLayout.removeView(loveBadge);
                        loveBadge = null;
                    }
                    setLoveBadge3();
                    setDragonBadgeVisibility(View.VISIBLE);
                    hideMenu();
                }
                // 골드 드래곤
                else if(!msgObject.isNull("sge_key") && msgObject.getInt("sge_key") == 0) {
                    if(AppController.getInstance().getCurrentLiveData().dragonSendUsers.size() >= 2) {
                        ArrayList<String> tempUsers = new ArrayList<>();
                        tempUsers.add(AppController.getInstance().getCurrentLiveData().dragonSendUsers.get(0));
                        tempUsers.add(0, msgObject.getString("nick"));
                        AppController.getInstance().getCurrentLiveData().dragonSendUsers = tempUsers;
                    }else {
                        AppController.getInstance().getCurrentLiveData().dragonSendUsers.add(msgObject.getString("nick"));
                    }
                    // The dragon holder is dropped here and rebuilt by the next setDragonBadge3(),
                    // at the end of a dragon animation or on reset.
                    if(bigViewBackLayout != null) {
                        badgeLayout.removeView(bigViewBackLayout);
                        bigViewBackLayout = null;
                    }
                }
            } else if (type == 2) {
            } else if (type == 3) {
            } else if (type == 4) {
            } else if (type == 5) {
            } else if (type == 6) {
                // 추천
                AppController.Debug("NewLiveView - getMessageType(CHAT_MESSAGE_TYPE_LIKE_MESSAGE)");
                if (AppController.getInstance().getCurrentLiveData() != null)
                    AppController.getInstance().getCurrentLiveData().reCommendCount = msgObject.getInt("vod_recommend_cnt");

                playerMenu.setLikeCount();

                if(!msgObject.isNull("updated_mission_list")) {
                    JSONArray missionArray = msgObject.getJSONArray("updated_mission_list");
                    missionWV.reLoad(missionArray);
                }

            } else if (type == 7) {
                int userkey = msgObject.getInt("user_key");
                if(userkey == AppController.getInstance().getUserData().key) {
                    // Only the target user is flagged. The next CHAT message carries out the exit.
                    forceOut = true;
                }
            } else if (type == 8) {
                // 채팅 금지 (전체)
                AppController.Debug("NewLiveView - getMessageType(CHAT_MESSAGE_TYPE_FREEZE_CHAT)");

                inputHandler.getFreezeView().setVisibility(View.VISIBLE);
                // The freeze view covers the video, and pauseLive() blocks input until type 14
                // arrives.
                pauseLive();

            } else if (type == 9) {
                // 채팅 금지 (유저)
                AppController.Debug("NewLiveView - getMessageType(CHAT_MESSAGE_TYPE_FREEZE_USER)");
            } else if (type == 10) {
            } else if (type == 11) {
                // 매니저 추가
                int userkey = msgObject.getInt("user_key");
                if(userkey == AppController.getInstance().getUserData().key) {
                    AppController.Debug("NewLiveView - getMessageType(CHAT_MESSAGE_TYPE_SET_MANAGER)");
                    AppController.getInstance().getCurrentLiveData().isManager = true;
                }
            } else if (type == 12) {
                // 매니저 삭제
                int userkey = msgObject.getInt("user_key");
                if(userkey == AppController.getInstance().getUserData().key) {
                    AppController.Debug("NewLiveView - getMessageType(CHAT_MESSAGE_TYPE_OUT_MANAGER)");
                    AppController.getInstance().getCurrentLiveData().isManager = false;
                }
            } else if (type == 13) {
                // 차단해제
                int userkey = msgObject.getInt("user_key");
                if(userkey == AppController.getInstance().getUserData().key) {
                    AppController.Debug("NewLiveView - getMessageType(CHAT_MESSAGE_TYPE_UNFREEZE_USER)");
                }
            } else if (type == 14) {
                // 금지해제
                AppController.Debug("NewLiveView - getMessageType(CHAT_MESSAGE_TYPE_UNFREEZE_CHAT)");

                inputHandler.getFreezeView().setVisibility(View.GONE);
                chatFrozen = false;
            } else if (type == 99) {
                AppController.Debug("NewLiveView - getMessageType(CHAT_MESSAGE_TYPE_ROOM_OUT)");
            } else if (type == 15) {
                // 티켓 설정
                clearChatView();
                AppController.Debug("NewLiveView - getMessageType(CHAT_MESSAGE_TYPE_SETTING_TICKET)");
            } else if (type == 80) {
                AppController.Debug("NewLiveView - getMessageType(CHAT_MESSAGE_TYPE_DUSAN)");
                int userKey = msgObject.getInt("user_key");
                if(userKey == AppController.getInstance().getUserData().key) {
                    HttpConnection.getUserInfo(handler);

                    if(!msgObject.isNull("climbing_info")) {
                        JSONObject climbObj = msgObject.getJSONObject("climbing_info");
                        // umc_state "1" ends a pending climb, and manual mode restores the send
                        // label and colour.
                        if(climbObj.getString("umc_state").equals("1")) {
                            if(climbPending) {
                                climbPending = false;
                                if (dusanData.isAuto.equals("N")) {
                                    countText.setText(context.getResources().getString(R.string.btn_send_gift_live));
                                    giftButtonLayout.setBackgroundColor(Color.parseColor("#a43939"));
                                }
                            }
                        }
                    }
                }
                if(missionLayout.getVisibility() == VISIBLE)
                    missionWV.getWebView().reload();
                // Dusan sends change the ranking, so an open user list reloads.
                if(bottomLayout.getVisibility() == VISIBLE) {
                    userListWebView.reLoad();
                }

            } else if (type == 82) {
                int userKey = msgObject.getInt("user_key");
                if(userKey == AppController.getInstance().getUserData().key) {

                }
            } else if (type == 83) {
                int userKey = msgObject.getInt("user_key");
                if(userKey == AppController.getInstance().getUserData().key) {

                }
            } else if (type == 70) {
                AppController.Debug("NewLiveView - getMessageType(CHAT_MESSAGE_TYPE_MISSION_REFRESH)");
                if(!msgObject.isNull("updated_mission_list")) {
                    JSONArray missionArray = msgObject.getJSONArray("updated_mission_list");
                    missionWV.reLoad(missionArray);
                }
                if(bottomLayout.getVisibility() == VISIBLE) {
                    userListWebView.reLoad();
                }
            }else if (type == 92) {
    			AppController.Debug("NewLiveView - getMessageType(CHAT_MESSAGE_TYPE_NOTI)");
                HttpConnection.getLiveNoti(handler, AppController.getInstance().getCurrentLiveData().key);
            }else if (type == 71) {
                // 미션 리스트 업데이트
                HttpConnection.getLiveMissionList(handler, AppController.getInstance().getCurrentLiveData().key);
            } else if (type == 999) {
                // 자체 - 네트워크 상태
                AppController.Debug("NewLiveView - getMessageType(CHAT_MESSAGE_TYPE_NETWORK_STATE)");
                // The network-state type selects the buffering image on the video surface.
                int imgType = msgObject.getInt("type");
                inputHandler.getVideoSurface().setBufferIMG(imgType);
            } else if (type == 700) {
                AppController.Debug("NewLiveView - getMessageType(CHAT_MESSAGE_TYPE_19_DISCONNECT)");
                String msg = msgObject.getString("msg");
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                // Only the toast and flag change here; the next back action then finishes without
                // asking.
                disconnected = true;
            }

            if(type == 1 || type == 2 || type == 6) {
                if(missionLayout.getVisibility() == VISIBLE)
                    missionWV.getWebView().reload();
                if(type == 1 || type == 2) {
                    if (bottomLayout.getVisibility() == VISIBLE) {
                        userListWebView.reLoad();
                    }
                }
            }
            if(type == 802) {
                if (!msgObject.isNull("allow_video_chat")) {
                    int enable = msgObject.getInt("allow_video_chat");
                    if(enable == 0) {
                        closeButton.setVisibility(GONE);
                    }else {
                        closeButton.setVisibility(VISIBLE);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This returns whether the package manager knows the package. A missing package is logged and
     * gives false.
     */
    public static boolean isPackageInstalled(Context context, String package_name) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(package_name, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Everything is closed first so nothing covers the dialog. The answer arrives as 2073.
     */
    private void showLoginDialog(){

        if(webViewLayout.getVisibility() == VISIBLE)
            removeWebView();
        if(popupWindow != null && popupWindow.isShowing()) {
            applyNormalLayout();
            clearMenuState();
        }

        if (sendViewOpen) {
            sendViewOpen = false;
            if (bottomBar.getVisibility() == VISIBLE)
                bottomBar.startAnimation(slideAnimation);
            setChatEditVisible(false);
            setChatLayerVisible(false);
            applyNormalLayout();
            contentFrame.setVisibility(VISIBLE);
            showPlayerMenu();
        }

        inputMethodManager.hideSoftInputFromWindow(chatEditText.getWindowToken(), 0);
        chatEditText.clearFocus();

        CustomDialog customDialog = new CustomDialog(context, handler, context.getResources().getString(R.string.loginActivity_btn_login), context.getResources().getString(R.string.error_login_state) + "\n" + context.getResources().getString(R.string.error_login_state_1), context.getResources().getString(R.string.cancel), context.getResources().getString(R.string.loginActivity_btn_login), 2073);
        customDialog.show();
    }

    /**
     * The slide-in and slide-out animations show and hide bottomBar and the spacer sideFrame.
     * Elsewhere, bottomBar's visibility decides whether it needs sliding out.
     */
    private void initGoldKeyboard() {
        sideFrame = (FrameLayout) findViewById(R.id.bottomKeyBoardSpace_FL);
        bottomBar = (LinearLayout) findViewById(R.id.inputGold_keyboard_LL);
        bottomBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.input_keyboard_in);
        slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The keypad becomes visible at the start so its slide is seen, while the spacer
                // appears only at the end.
                bottomBar.setVisibility(VISIBLE);
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                sideFrame.setVisibility(VISIBLE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        slideAnimation = AnimationUtils.loadAnimation(context, R.anim.input_keyboard_out);
        slideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The spacer goes first and the keypad is hidden only when its slide finishes.
                sideFrame.setVisibility(GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bottomBar.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        final TextView goldKeyboard_TV0 = (TextView) findViewById(R.id.inputGold_keyboard_TV_0);
        final TextView goldKeyboard_TV1 = (TextView) findViewById(R.id.inputGold_keyboard_TV_1);
        final TextView goldKeyboard_TV2 = (TextView) findViewById(R.id.inputGold_keyboard_TV_2);
        final TextView goldKeyboard_TV3 = (TextView) findViewById(R.id.inputGold_keyboard_TV_3);
        final TextView goldKeyboard_TV4 = (TextView) findViewById(R.id.inputGold_keyboard_TV_4);
        final TextView goldKeyboard_TV5 = (TextView) findViewById(R.id.inputGold_keyboard_TV_5);
        final TextView goldKeyboard_TV6 = (TextView) findViewById(R.id.inputGold_keyboard_TV_6);
        final TextView goldKeyboard_TV7 = (TextView) findViewById(R.id.inputGold_keyboard_TV_7);
        final TextView goldKeyboard_TV8 = (TextView) findViewById(R.id.inputGold_keyboard_TV_8);
        final TextView goldKeyboard_TV9 = (TextView) findViewById(R.id.inputGold_keyboard_TV_9);
        final ImageView goldKeyboard_IV_delete = (ImageView) findViewById(R.id.inputGold_keyboard_IV_delete);
        final ImageView goldKeyboard_IV_drop = (ImageView) findViewById(R.id.inputGold_keyboard_IV_drop);

        goldKeyboard_TV0.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                appendDusanDigit(0);
            }
        });
        goldKeyboard_TV1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                appendDusanDigit(1);
            }
        });
        goldKeyboard_TV2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                appendDusanDigit(2);
            }
        });
        goldKeyboard_TV3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                appendDusanDigit(3);
            }
        });
        goldKeyboard_TV4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                appendDusanDigit(4);
            }
        });
        goldKeyboard_TV5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                appendDusanDigit(5);
            }
        });
        goldKeyboard_TV6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                appendDusanDigit(6);
            }
        });
        goldKeyboard_TV7.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                appendDusanDigit(7);
            }
        });
        goldKeyboard_TV8.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                appendDusanDigit(8);
            }
        });
        goldKeyboard_TV9.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                appendDusanDigit(9);
            }
        });
        goldKeyboard_IV_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delete drops the last digit, and a single digit becomes "0". A field already at
                // "0" is left as it is.
                if (!amountText.getText().toString().equals("0") && amountText.getText().toString().length() > 0) {
                    amountText.setText(amountText.getText().toString().length() == 1 ? "0" :
                            "" + Integer.parseInt(deleteValue(amountText.getText().toString())));
                }
            }
        });

        goldKeyboard_IV_drop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drop restores the dusan floor of 10 before the keypad closes.
                if(baekdusanOpen && Integer.parseInt(amountText.getText().toString()) < 10)
                    amountText.setText("10");
                if (bottomBar.getVisibility() == VISIBLE) {
                    amountText.setTextColor(Color.parseColor("#545557"));
                    bottomLayout2.setBackgroundResource(R.drawable.rectangle_backcolor_line);
                    bottomBar.startAnimation(slideAnimation);
                }
            }
        });
    }

    LinearLayout noticeBack;
    NotiMissionRollingView messageHandler2;

    String currentUrl = "";

    // 키보드 표시/숨김 감지 설정.
    private void initPlayerViews() {
        AppController.Debug("LiveVideoActivity - keyboardSetting()");

        itemPanel = new AdapterItem(this.context);
        ((Activity) this.context).addContentView(itemPanel, new LayoutParams(-1, -1));
        // itemPanel is added over the whole activity content so it can measure the keyboard.
        itemPanel.setOnShownKeyboard(new AdapterItem.OnShownKeyboardListener() {
            public void onShowSoftKeyboard(final int keyHeight) {
                AppController.Debug("LiveVideoActivity - onShowSoftKeyboard(orientation)");
                AppController.Debug("LiveVideoActivity - onShowSoftKeyboard(keyHeight) : " + keyHeight);

                isKeyboardShown2 = true;

                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        clearMenuState();
                    }
                }

                // On the first keyboard the views are sized with the current value and the
                // measured height is saved. With a default of 700 and 800 measured, 700 is used
                // now and 800 from the next show. If both match, the flag is not saved and this
                // branch runs again next time.
                if (!prefs.getBoolean("PORT_FIRST_KEYBOARD", false)) {
                    AppController.Debug("LiveVideoActivity - onShowSoftKeyboard(port_keyboardHeight) : " + portKeyboardHeight);
                    AppController.Debug("LiveVideoActivity - onShowSoftKeyboard(keyHeight) : " + keyHeight);

                    if (keyHeight > 0) {
                        changeKeyboardHeight2(portKeyboardHeight);

                        if (portKeyboardHeight != keyHeight) {
                            portKeyboardHeight = keyHeight;

                            prefsEditor.putBoolean("PORT_FIRST_KEYBOARD", true);
                            prefsEditor.putInt("PORT_KEY_HEIGHT", portKeyboardHeight);
                            prefsEditor.commit();
                        }
                    }

                } else {
                    AppController.Debug("LiveVideoActivity - onShowSoftKeyboard(PORT_KEY_HEIGHT) : " + prefs.getInt("PORT_KEY_HEIGHT", 0));

                    // Later, any reading above the default dimension replaces the stored height,
                    // and smaller readings are ignored.
                    if (keyHeight > (int) getResources().getDimension(R.dimen.port_keyboard_height)) {
                        prefsEditor.putInt("PORT_KEY_HEIGHT", keyHeight);
                        prefsEditor.commit();

                        portKeyboardHeight = keyHeight;

                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) emoticonLayout.getLayoutParams();
                        params.height = portKeyboardHeight;
                        emoticonLayout.setLayoutParams(params);

                        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) emoticonContainer.getLayoutParams();
                        params2.height = portKeyboardHeight;

                        emoticonContainer.setLayoutParams(params2);
                    }
                }

                // The emoticon footer hides while the real keyboard takes its place.
                emoticonLayout.setVisibility(View.GONE);

                hideMenu();
                bottomTopKeyboard();
            }
        });

        itemPanel.setOnHiddenKeyboard(new AdapterItem.OnHiddenKeyboardListener() {
            // When the keyboard hides, the layout follows the open panel: normal layout with
            // nothing open, keyboard layout when emoticons or the send panel are showing.
            public void onHiddenSoftKeyboard() {
                AppController.Debug("LiveVideoActivity - onHiddenSoftKeyboard()");
                AppController.Debug("LiveVideoActivity - onHiddenSoftKeyboard(isEmo) : " + emoticonShown);
                if(emoticonShown == false) {
                    emoticonLayout.setVisibility(View.GONE);
                }

                if(sendViewOpen == false) {
                    if(emoticonShown == false) {
                        applyNormalLayout();
                    } else {
                        bottomTopKeyboard();
                    }
                } else {
                    hideMenu();
                    bottomTopKeyboard();
                }
                isKeyboardShown2 = false;
            }
        });
    }

    // 아이템 RecyclerView 설정.
    private void setupRecyclerViews() {
        // These are two views over the same item data: a horizontal strip and a grid with 3
        // columns on phones or 5 on tablets. Both follow one click rule: nothing happens without
        // gold, type 4 items open LiveItemDialog, and other items are sent at once if affordable.
        chatRecycler = findViewById(R.id.send_value_gold_top_RV);
        chatLayoutManager = new LinearLayoutManager(this.context);
        chatLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        chatLayoutManager.scrollToPosition(0);
        chatRecycler.setLayoutManager(chatLayoutManager);


        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(this.context, 0);
        chatListData = new LiveItemAdapter(this.context, this.handler, false);
        chatRecycler.setAdapter(chatListData);
        chatRecycler.addItemDecoration(itemDecoration);
        chatRecycler.setItemAnimator(new DefaultItemAnimator());
        chatRecycler.addOnItemTouchListener(new RecyclerItemTouchListener(this.context, this.chatRecycler,
                new RecyclerItemTouchListener.OnItemClickListener() {
                    public void onItemClick(View v, int position) {
                        if(AppController.getInstance().getUserData().gold > 0) {
                            ShopItem sendItem = AppController.getInstance().getSendItemDatas().get(position);
                            // Items with a key of 0 or less are not sent.
                            if(sendItem.key > 0) {
                                if(sendItem.type == 4) {
                                    new LiveItemDialog(context, handler, sendItem).show();
                                } else {
                                    if(AppController.getInstance().getUserData().gold >= sendItem.gold) {
                                        HttpConnection.sendLiveItem(context, handler, sendType, sendItem.key, AppController.getInstance().getCurrentLiveData().key, false);
                                    } else showGoldShortage();
                                }
                            }
                        } else {
                            showGoldShortage();
                        }
                    }

                    public void onItemLongClick(View v, int position) {}
                }
        ));

        itemList = findViewById(R.id.send_gold_bigView_RV);

        if(!AppController.getInstance().isTablet) gridManager = new GridLayoutManager(this.context, 3);
        else gridManager = new GridLayoutManager(this.context, 5);

        gridManager.setOrientation(GridLayoutManager.VERTICAL);
        gridManager.scrollToPosition(0);
        itemList.setLayoutManager(gridManager);
        RecyclerView.ItemDecoration itemDecoration2 = new DividerItemDecoration(this.context, 0);
        bigAdapter = new LiveItemAdapter(this.context, this.handler, true);
        itemList.setAdapter(bigAdapter);
        itemList.addItemDecoration(itemDecoration2);
        itemList.setItemAnimator(new DefaultItemAnimator());
        itemList.addOnItemTouchListener(new RecyclerItemTouchListener(this.context, this.itemList,
                new RecyclerItemTouchListener.OnItemClickListener() {
                    public void onItemClick(View v, int position) {
                        if(AppController.getInstance().getUserData().gold > 0) {
                            ShopItem sendItem = AppController.getInstance().getSendItemDatas().get(position);
                            if(sendItem.key > 0) {
                                if(sendItem.type == 4) {
                                    new LiveItemDialog(context, handler, sendItem).show();
                                } else {
                                    if(AppController.getInstance().getUserData().gold >= sendItem.gold) {
                                        HttpConnection.sendLiveItem(context, handler, sendType, sendItem.key, AppController.getInstance().getCurrentLiveData().key, false);
                                    } else showGoldShortage();
                                }
                            }
                        } else {
                            showGoldShortage();
                        }
                    }

                    public void onItemLongClick(View v, int position) {}
                }
        ));

        chatRecycler.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Scrolling either list updates the tab icon through setItemCheck2(), using the
                // first fully visible position.
                setItemCheck2(PortraitLiveView.this.chatLayoutManager.findFirstCompletelyVisibleItemPosition(), false);
            }
        });

        itemList.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                setItemCheck2(PortraitLiveView.this.gridManager.findFirstCompletelyVisibleItemPosition(), true);
            }
        });
    }

    // 웹 페이지 로딩.
    private void loadWebPage(String settings) {
        // The cookie is set before loading so the first request carries it. currentUrl is kept for
        // setCookie() calls made with an empty URL.
        setCookie(settings);

        AppController.Debug("LiveVideoActivity - cookie : " + cookieManager.getCookie(settings));

        webViewLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(settings);
        currentUrl = settings;

    }

    private void initKeyboard() {
        // The player menu goes into menuBack, and then the user list is set up.
        menuBack = findViewById(R.id.menuBack_FL);
        playerMenu = new PlayerMenuView(this.context, this.handler);
        menuBack.addView(playerMenu);

        usersSetting2();
    }

    // 미션 화면 열기/닫기.
    private void setMissionOpen(boolean status) {
        // Opening gives the padding half of getScreenSize(1), closes the send panel and hides the
        // bottom menu. Closing shrinks it to size_1 and restores the menu.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bigViewGoldText.getLayoutParams();

        if(status == true) {
            params.height = AppController.getInstance().getScreenSize(1) / 2;

            if(sendViewOpen) resetView();

            missionLayout.setVisibility(View.VISIBLE);
            missionWV.show();

            if(bottomMenuLayout.getVisibility() == View.VISIBLE) {
                bottomMenuLayout.setVisibility(View.GONE);
            }
        } else {
            AppController.Debug("PortraitLiveView - missionOpen(false)");

            params.height = context.getResources().getDimensionPixelSize(R.dimen.size_1);
            missionLayout.setVisibility(View.GONE);

            if(bottomMenuLayout.getVisibility() == View.GONE) {
                bottomMenuLayout.setVisibility(View.VISIBLE);
            }
        }

        bigViewGoldText.setLayoutParams(params);
    }

    // 미션 설정.
    private void setupMission() {
        // This creates the mission web view and the rolling strip with viewType 1, so screenType
        // comes from the current live data. The strip's tap toggles the mission panel, and the
        // mission list is requested.
        bigViewGoldText = findViewById(R.id.missionTopPadding_TV);
        noticeLayout = findViewById(R.id.noti_mission_back_LL);

        noticeBack = findViewById(R.id.missionBack_LL);
        setupMissionWebView();
        messageHandler2 = new NotiMissionRollingView(this.context, 1);

        noticeBack.addView(messageHandler2);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) messageHandler2.getLayoutParams();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;

        messageHandler2.setLayoutParams(params);

        noticeBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if((chatFrozen != true) && (backBlocked != true)) {
                    if(autoScroll == true) return;

                    // The strip opens missions only when there are some; a strip showing only a
                    // notice ignores taps.
                    if((AppController.getInstance().getCurrentLiveData().missionData != null) && (AppController.getInstance().getCurrentLiveData().missionData.missions != null))  {
                        if((AppController.getInstance().getCurrentLiveData().missionData.missions.size() > 0)) {
                            AppController.Debug("LiveVideoActivity - onClick(missionOpen_IV)");
                            if(bottomBar.getVisibility() == 0) {
                                bottomBar.startAnimation(slideAnimation);
                            }

                            AppController.Debug("LiveVideoActivity - onClick(bottomViewType != BOTTOM_TYPE_MISSION)");
                            if((bottomLayout != null) && (bottomLayout.getVisibility() == View.VISIBLE)) {
                                bottomLayout.setVisibility(View.GONE);
                            }

                            if(sendViewOpen == true) {
                                sendViewOpen = false;
                                if(bottomBar.getVisibility() == 0) {
                                    bottomBar.startAnimation(slideAnimation);
                                }

                                setChatLayerVisible(false);
                            }

                            if(chatEditLayout.getVisibility() == View.VISIBLE) {
                                setChatEditVisible(false);
                            }

                            inputMethodManager.hideSoftInputFromWindow(chatEditText.getWindowToken(), 0);
                            chatEditText.clearFocus();
                            isKeyboardShown2 = false;

                            // A second tap closes the panel again.
                            if(missionLayout.getVisibility() == View.VISIBLE) {
                                setMissionOpen(false);
                            } else {
                                if(messageHandler2.viewType == 0) return;

                                setMissionOpen(true);
                            }
                        }
                    }
                }
            }
        });

        // The mission list request goes out as soon as the strip exists.
        HttpConnection.getLiveMissionList(this.handler, AppController.getInstance().getCurrentLiveData().key);
    }

    // 미션 웹뷰 설정.
    private void setupMissionWebView() {
        missionLayout = findViewById(R.id.mission_back_FL);
        missionWV = new MissionWebView(this.context, this.handler, AppController.getInstance().getCurrentLiveData().key, false, true);
        missionLayout.addView(missionWV);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) missionWV.getLayoutParams();
        params.height = LayoutParams.MATCH_PARENT;
        params.width = LayoutParams.MATCH_PARENT;

        missionWV.setLayoutParams(params);
    }

    // 드래곤 로딩 팝업.
    private void showLoadingPopup() {
        if (((Activity)context).isFinishing())
        {
            return;
        }

        if(dragonAlertDialog == null) {
            dragonAlertDialog = new CallingDragonDialog(this.context);
        }

        dragonAlertDialog.setting(pendingUrl, currentItemPosition);
        if(!dragonAlertDialog.isShowing())
            dragonAlertDialog.show();

        // The delayed step is posted on the current thread's looper, which is the main looper when
        // this runs from handler code 7058.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (((Activity)context).isFinishing())
                {
                    return;
                }

                dragonAlertDialog.dismiss();
                inputHandler.effectView.showEffect(1, dragonEffectNum, dragonIsMine);
            }
        }, 5000);
    }

    // 쿠키 설정.
    private void setCookie(String url) {
        AppController.Debug("LiveView_WebView - setCookie : " + url);

        CookieSyncManager.createInstance(this.context);
        cookieManager = CookieManager.getInstance();

        String preCookie = cookieManager.getCookie(url);

        cookieManager.setAcceptCookie(true);

        AppController.Debug("LiveView_WebView - preCookie : " + preCookie);

        String cookieString = "";
        if(AppController.getInstance().getUserData().key <= 0) {
            cookieString = "userInfo=" + "0" + "|" + "A" + "|" + AppController.VERSION + "|" + "1" + "|" + AppController.getInstance().getLanguage() + ";";
        } else {
            cookieString = "userInfo=" + AppController.getInstance().getUserData().key + "|" + "A" + "|" + AppController.VERSION + "|" + "1" + "|" + AppController.getInstance().getLanguage() + ";";
        }

        AppController.Debug("LiveView_WebView - cookieString : " + cookieString);

        // Wrapping both sides in "; " and ";" matches the entry only as a whole item in the cookie
        // list.
        if((preCookie != null) && (("; " + preCookie + ";").contains("; " + cookieString) == true)) {

        } else {
            cookieManager.removeAllCookies(null);

            // An empty URL falls back to the page currently loaded in the web panel.
            if(url.length() <= 0) cookieManager.setCookie(this.currentUrl, cookieString);
            else cookieManager.setCookie(url, cookieString);

            CookieSyncManager.getInstance().sync();

        }

    }

    // 드래곤 뱃지 표시.
    private void setDragonBadgeVisibility(int value) {
        // Both the holder and its container change. Nothing happens before a badge has been built.
        if(this.badgeLayout != null) {
            this.badgeLayout.setVisibility(value);
            this.badgeContainer.setVisibility(value);

            AppController.Debug("PortraitLiveView - setDragonBadgeVisibility(visibility) : " + value);
        }
    }

    // 아이템 전송 타입 설정.
    private void setItemType(int type) {
        // This sets the tab and its "on" icon without scrolling or changing the margin;
        // setItemCheck2() uses it.
        sendType = type;

        if(sendType == SEND_TYPE_GOLDCON) {
            goldOpenButton.setImageResource(R.drawable.bottom_btn_gold_on);
        } else if(sendType == SEND_TYPE_STICON) {
            goldOpenButton.setImageResource(R.drawable.bottom_btn_sticon_on);
        } else if(sendType == SEND_TYPE_ADULT) {
            goldOpenButton.setImageResource(R.drawable.bottom_btn_adult_on);
        } else if(sendType == SEND_TYPE_ITEM) {
            goldOpenButton.setImageResource(R.drawable.bottom_btn_listup_on);
        }
    }

    /**
     * Every chat-server message (8015) enters here. The order is: user count, then dragon
     * interception, then effect, control handling and the chat page, then RTC list updates.
     */
    private void setMessage(String msg) {
        AppController.Debug("PorttaitLiveView - setMessage(msg) : " + msg);

        try {
            if(msg.contains("user_total_count") == true) {
                JSONObject obj = new JSONObject(msg);
                int userCount = obj.getInt("user_total_count");

                playerMenu.setUserCount(userCount);

                AppController.Debug("PorttaitLiveView - setMessage(userCount) : " + userCount);

                if(bottomLayout.getVisibility() == View.VISIBLE) {
                    userListWebView.reLoad();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 드래곤 특수 메시지 처리.
        if(chat_WV != null && (!msg.contains("sg_key") || !handleDragonMessage(msg))) {
            if(effectOn) showEffect3(msg);
            handleChatMessage(msg);
            // 자바스크립트 문자열에 넣기 위한 이스케이프 처리.
            String UTF = JSONObject.quote(msg);
            this.chat_WV.evaluateJavascript("chatData(" + UTF + ")", null);
            AppController.Debug("LiveVideoActivity - javascript(setMessage) : javascript:chatData(" + UTF + ")");
        }

        if(this.userListWebView != null) {
            try {
                JSONObject rtcKey = new JSONObject(msg);

                if (!rtcKey.isNull("json_str")) {
                    String json_str = rtcKey.getString("json_str");

                    JSONObject json = new JSONObject(json_str);

                    if(!json.isNull("n_msg_type")) {
                        // RTC types 800, 801, 802 and 810 go to the user list. 800 records the
                        // sender's key and 801 clears it.
                        if(json.getInt("n_msg_type") == 800 || json.getInt("n_msg_type") == 801 || json.getInt("n_msg_type") == 802 || json.getInt("n_msg_type") == 810) {
                            if(json.getInt("n_msg_type") == 800) {
                                if(!json.isNull("user_key")) {
                                    AppController.getInstance().setRtcUserKeyFromChatMsg(json.getInt("user_key"));
                                }
                            } else if(json.getInt("n_msg_type") == 801) {
                                AppController.getInstance().setRtcUserKeyFromChatMsg(0);
                            }
                            // Backslashes are doubled here; rtcListUpdate escapes the rest.
                            String UTF = msg.replace("\\", "\\\\");
                            this.userListWebView.rtcListUpdate(UTF);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    LevelUpDialog levelUpDialog = null;

    float touchX = 0.0F;
    float touchY = 0.0F;

    /**
     * This fits the video by height: width is height times w/h from the quality string. For a
     * 1080x1920 screen with a 60 px status bar and quality 720x1280: height 1860 gives width 1046,
     * which is narrower than 1080, so width becomes 1080 and height 1920.
     */
    private void setScaleType(boolean isPlayer) {
        if (isPlayer) {
            // Only the player path hides the running effect first.
            inputHandler.getEffectView().gunHideEffect();
        }
        String[] resolution = AppController.getInstance().getCurrentLiveData().quality.split("x");
        AppController.Debug("LiveVideoActivity - setScaleType(quality) : " + AppController.getInstance().getCurrentLiveData().quality);
        AppController.Debug("LiveVideoActivity - setScaleType(getScreenSize)_0 : " + AppController.getInstance().getScreenSize(0));
        AppController.Debug("LiveVideoActivity - setScaleType(getScreenSize)_1 : " + AppController.getInstance().getScreenSize(1));
        // statusbar 높이를 뺀다
        int _height = AppController.getInstance().getScreenSize(1) - AppController.getInstance().getStatusHeight();
        int _width = _height * Integer.parseInt(resolution[0]) / Integer.parseInt(resolution[1]);
        AppController.Debug("LiveVideoActivity - setScaleType(width) : " + _width);
        AppController.Debug("LiveVideoActivity - setScaleType(height) : " + _height);
        if (_width < AppController.getInstance().getScreenSize(0)) {
            _width = AppController.getInstance().getScreenSize(0);
            _height = _width * Integer.parseInt(resolution[1]) / Integer.parseInt(resolution[0]);
        }
        AppController.Debug("LiveVideoActivity - setScaleType(width)_setting : " + _width);
        AppController.Debug("LiveVideoActivity - setScaleType(height)_setting : " + _height);
        // screenHeight now follows the video height, so the later applyNormalLayout() and reset()
        // padding use it.
        screenHeight = _height;
        LayoutParams layoutParam = (LayoutParams) emptyStateFrame.getLayoutParams();
        layoutParam.width = _width;
        layoutParam.height = _height;
        layoutParam.gravity = Gravity.CENTER;
        emptyStateFrame.setLayoutParams(layoutParam);
        LayoutParams layoutParam2 = (LayoutParams) overlayFrame.getLayoutParams();
        layoutParam2.width = _width;
        layoutParam2.height = _height;
        layoutParam2.gravity = Gravity.CENTER;
        overlayFrame.setLayoutParams(layoutParam2);
        LayoutParams layoutParam3 = (LayoutParams) inputHandler.getLayoutParams();
        layoutParam3.width = _width;
        layoutParam3.height = _height;
        layoutParam3.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        LayoutParams layoutParam4 = (LayoutParams) inputHandler.getVideoSurface().getLayoutParams();
        layoutParam4.width = _width;
        layoutParam4.height = _height;
        layoutParam4.gravity = Gravity.CENTER;
        LayoutParams layoutParam5 = (LayoutParams) inputHandler.getEffectView().getLayoutParams();
        layoutParam5.width = AppController.getInstance().getScreenSize(0);
        // The effect view is 16:9 over the screen width; for example, a width of 1080 gives 607.
        layoutParam5.height = AppController.getInstance().getScreenSize(0) * 9 / 16;
        layoutParam5.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        inputHandler.getEffectView().setLayoutParams(layoutParam5);
        inputHandler.getEffectView().changeDisPlay(layoutParam5.width, layoutParam5.height);
        LayoutParams layoutParam6 = (LayoutParams) inputHandler.getFreezeView().getLayoutParams();
        layoutParam6.width = _width;
        layoutParam6.height = _height;
        LayoutParams layoutParam7 = (LayoutParams) inputHandler.getFreezeImageView().getLayoutParams();
        // The freeze image is a square a third of the video width.
        layoutParam7.width = _width / 3;
        layoutParam7.height = _width / 3;
        inputHandler.setLayoutParams(layoutParam3);
        inputHandler.getVideoSurface().setLayoutParams(layoutParam4);
        inputHandler.getVideoSurface().setLayoutSize(_width, _height);
        inputHandler.getVideoSurface().invalidate();
        inputHandler.getFreezeView().setLayoutParams(layoutParam6);
        inputHandler.getFreezeImageView().setLayoutParams(layoutParam7);
        applyNormalLayout();

    }

    /**
     * SEND_TYPE_NONE turns the current tab icon off and clears the margin without changing
     * sendType. Any real tab is stored, gets its margin and "on" icon, scrolls the visible list to
     * its first item, resets the amount to 1 and closes the keypad.
     */
    private void setSendType(int type) {
        AppController.Debug("NewLiveView - setSendType(setType) : " + type);
        if (type == SEND_TYPE_NONE) {
            if (sendType == SEND_TYPE_GOLDCON) {
                goldOpenButton.setImageResource(R.drawable.bottom_btn_gold_off);
            } else if (sendType == SEND_TYPE_STICON) {
                goldOpenButton.setImageResource(R.drawable.bottom_btn_sticon_off);
            } else if (sendType == SEND_TYPE_ADULT) {
                goldOpenButton.setImageResource(R.drawable.bottom_btn_adult_off);
            } else if (sendType == SEND_TYPE_ITEM) {
                goldOpenButton.setImageResource(R.drawable.bottom_btn_listup_off);
            }
        } else {
            sendType = type;
        }
        applyBottomMargin(type);
        if (inputHandler != null && inputHandler.getEffectView() != null) {
            inputHandler.getEffectView().gunHideEffect();
        }
        if (type == SEND_TYPE_GOLDCON) {
            goldOpenButton.setImageResource(R.drawable.bottom_btn_gold_on);
        } else if (type == SEND_TYPE_ITEM) {
            goldOpenButton.setImageResource(R.drawable.bottom_btn_listup_on);
        } else if (type == SEND_TYPE_STICON) {
            goldOpenButton.setImageResource(R.drawable.bottom_btn_sticon_on);
        } else if (type == SEND_TYPE_ADULT) {
            goldOpenButton.setImageResource(R.drawable.bottom_btn_adult_on);
        }
        if (AppController.getInstance().getCurrentLiveData() != null) {
            if (bigViewLayout.getVisibility() == View.GONE) {
                if (chatListData != null) {
                    // Setting isEnabled makes the scroll that follows skip setItemCheck2()'s tab
                    // switch.
                    isEnabled = true;
                    LinearLayoutManager layoutManager = (LinearLayoutManager) chatRecycler.getLayoutManager();
                    layoutManager.scrollToPositionWithOffset(
                            chatListData.getType(type, AppController.getInstance().getCurrentLiveData().isAdultSticon), 0);
                    chatRecycler.invalidate();
                }
            }
            if (bigViewLayout.getVisibility() == View.VISIBLE) {
                if (bigAdapter != null) {
                    isEnabled = true;
                    LinearLayoutManager itemlayoutManager = (LinearLayoutManager) itemList.getLayoutManager();
                    itemlayoutManager.scrollToPositionWithOffset(
                            bigAdapter.getType(type, AppController.getInstance().getCurrentLiveData().isAdultSticon), 0);
                    itemList.invalidate();
                }
            }
        }
        amountText.setText("1");
        if (bottomBar.getVisibility() == View.VISIBLE) {
            bottomBar.startAnimation(slideAnimation);
        }
    }

    /**
     * The strip is shown when there are missions or a notice, and both are handed to it; otherwise
     * it is hidden. The current live data must be set.
     */
    private void updateMissionView() {
        MissionProgress mProgress = AppController.getInstance().getCurrentLiveData().missionData;
        if (mProgress != null && AppController.getInstance().getCurrentLiveData().missionData.missions != null && AppController.getInstance().getCurrentLiveData().missionData.missions.size() > 0) {
            messageHandler2.setDatas(AppController.getInstance().getCurrentLiveData().missionData,
                    AppController.getInstance().getCurrentLiveData().notice);
            noticeBack.setVisibility(View.VISIBLE);
            noticeLayout.setVisibility(View.VISIBLE);
        } else {
            if (AppController.getInstance().getCurrentLiveData().notice != null && AppController.getInstance().getCurrentLiveData().notice.length() > 0) {
                messageHandler2.setDatas(AppController.getInstance().getCurrentLiveData().missionData,
                        AppController.getInstance().getCurrentLiveData().notice);
                noticeLayout.setVisibility(View.VISIBLE);
                noticeBack.setVisibility(View.VISIBLE);
            } else {
                noticeLayout.setVisibility(View.GONE);
                noticeBack.setVisibility(View.GONE);
            }
        }
        applyNormalLayout();
    }

    /**
     * This hides the player menu and shows the badges, the strip when there is content, and the
     * bottom menu unless the mission panel is open.
     */
    private void hideMenu() {
        AppController.Debug("PortraitLiveView - playerMenuGone()");
        handler.removeMessages(2101);
        playerMenu.setVisibility(View.GONE);
        setDragonBadgeVisibility(View.VISIBLE);

        if ((AppController.getInstance().getCurrentLiveData().missionData != null && AppController.getInstance().getCurrentLiveData().missionData.missions != null && AppController.getInstance().getCurrentLiveData().missionData.missions.size() > 0)
                || (AppController.getInstance().getCurrentLiveData().notice != null && AppController.getInstance().getCurrentLiveData().notice.length() > 0)) {
            noticeBack.setVisibility(View.VISIBLE);
        } else {
            noticeBack.setVisibility(View.GONE);
        }
        if (missionLayout.getVisibility() == VISIBLE) {
            return;
        }
        if (bottomMenuLayout.getVisibility() == View.GONE) {
            bottomMenuLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This is the reverse of hideMenu(): it hides the badges, the strip and the bottom menu, and
     * closes the mission panel.
     */
    private void showPlayerMenu() {
        AppController.Debug("PortraitLiveView - playerMenuVisible()");
        handler.removeMessages(2101);
        playerMenu.setVisibility(View.VISIBLE);
        setDragonBadgeVisibility(View.GONE);
        noticeBack.setVisibility(View.GONE);
        if (bottomMenuLayout.getVisibility() == View.VISIBLE) {
            bottomMenuLayout.setVisibility(View.GONE);
        }
        if (missionLayout.getVisibility() == VISIBLE) {
            setMissionOpen(false);
            missionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * true opens the send panel on the last tab, or advances one tab if it is already open. false
     * closes the panel, resets dusan mode and hides the big grid. The first open calls
     * setSendType() before showing; every other path ends in setSendType() after the switch.
     */
    private void setChatLayerVisible(boolean b) {
        AppController.Debug("PortraitLiveView - port_sendViewVisible(value) : " + b);
        int nextType;
        if (b) {
            AppController.Debug("PortraitLiveView - port_sendViewVisible(isSendViewOpen) : " + sendViewOpen);
            if (!sendViewOpen) {
                setSendType(sendType);
                sendViewOpen = true;
                sendLayout.setVisibility(View.VISIBLE);
                return;
            }
            AppController.Debug("PortraitLiveView - port_sendViewVisible(sendType) : " + sendType);
            // 열려 있으면 다음 탭으로 순환
            if (sendType == SEND_TYPE_GOLDCON) {
                nextType = SEND_TYPE_STICON;
            } else if (sendType == SEND_TYPE_STICON) {
                if (AppController.getInstance().getCurrentLiveData().isAdultSticon) {
                    nextType = SEND_TYPE_ADULT;
                } else {
                    nextType = SEND_TYPE_ITEM;
                }
            } else if (sendType == SEND_TYPE_ADULT) {
                nextType = SEND_TYPE_ITEM;
            } else {
                if (sendType == SEND_TYPE_ITEM) {
                    nextType = SEND_TYPE_GOLDCON;
                } else {
                    // Any other stored type leaves an open panel unchanged.
                    return;
                }
            }
        } else {
            if (baekdusanOpen) {
                baekdusanOpen = false;
                avatarImage.setVisibility(View.VISIBLE);
                baekdusanButton.setImageResource(R.drawable.btn_baekdusan_off);
                baekdusanLayout.setVisibility(View.GONE);
                amountText.setText("1");
                dusanLabel.setText(" G");
            }
            sendViewOpen = false;
            sendLayout.setVisibility(View.GONE);
            bigViewLayout.setVisibility(View.GONE);
            bigViewCloseLayout.setVisibility(View.GONE);
            bigViewBottomLineText.setVisibility(View.VISIBLE);
            nextType = SEND_TYPE_NONE;
        }
        setSendType(nextType);
    }

    /**
     * This builds the same four arguments as addManager2(), for the matching removal script.
     */
    private void sendUserManagerOut(int type) {
        String param = "'" + AppController.getInstance().getCurrentLiveData().key + "','" + AppController.getInstance().getUserData().key
                + "','" + type + "','"
                + AppController.getInstance().getUserData().key + "'";
        AppController.Debug("BroadcastActivity - removeManager(managerMSG) : " + param);
        chat_WV.loadUrl("javascript:userManagerOut(" + param + ")");
    }

    private void buyItem(GoldPromotion item) {
        // PurchaseDialog.getTotalGold() gives the full cost of the promotion, and only affordable
        // ones open the dialog.
        if (AppController.getInstance().getUserData().gold < PurchaseDialog.getTotalGold(item)) {
            showGoldShortage();
            return;
        }
        new PurchaseDialog(context, handler, item).show();
    }

    private void sendChatMessage() {
        if (AppController.getInstance().getChat() == null) {
            return;
        }
        if (autoScroll)
            return;
        if (chatEditText.getText().toString().length() > 0) {
            String msg = chatEditText.getText().toString().replace("'", "&#39;").replace("\"", "&quot;");
            if (chatMessage == null) {
                AppController.Debug("LiveVideoActivity - sendMessage(clickUser == null)");
                AppController.getInstance().getChat().sendMSG(msg);
            } else {
                AppController.Debug("LiveVideoActivity - sendMessage(getMSG) : " + msg);
                // A message that does not start with "@", or has no space after the name, is sent
                // as ordinary chat even with a target set.
                if (!msg.substring(0, 1).equals("@") || msg.indexOf(" ") <= 0) {
                    AppController.getInstance().getChat().sendMSG(msg);
                } else {
                    msg = msg.substring(msg.indexOf(" ") + 1, msg.length());
                    AppController.Debug("LiveVideoActivity - sendMessage(getMSG_2) : " + msg);
                    String param = "'" + AppController.getInstance().getCurrentLiveData().key + "','" + AppController.getInstance().getUserData().key + "','"
                            + chatMessage.key + "','" + escapeJsString(msg) + "'";
                    AppController.Debug("LiveVideoActivity - sendMessage(SecretMSG) : " + param);
                    chat_WV.loadUrl("javascript:secretChat(" + param + ")");
                }
                chatMessage = null;
            }
        } else {
            chatMessage = null;
        }
        // The field is cleared even when nothing was sent.
        chatEditText.setText("");
        if (!chatEnabled) {
            chatEnabled = true;
            updateChatVisibility();
        }
    }

    /**
     * This escapes every character that could end or break a single-quoted script string as a
     * backslash followed by u and four lowercase hex digits; for example, an apostrophe becomes
     * backslash then u0027.
     */
    private static String escapeJsString(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<' || c == '>' || c < 0x20
                    || c == 0x7f || (int) c == 0x2028 || (int) c == 0x2029) {
                sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Portrait shows the status bar. Any other value hides both the status and navigation bars in
     * sticky immersive mode.
     */
    public void SystemBar(int flag) {
        if (flag == Configuration.ORIENTATION_PORTRAIT) {
            AppController.Debug("WindowView - SystemBar(Configuration.ORIENTATION_PORTRAIT)");
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); //Show the status bar
            ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
            AppController.Debug("WindowView - SystemBar(Configuration.ORIENTATION_LANDSCAPE)");
            ((Activity) context).getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // Hide the status bar
            ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(((Activity) context).getWindow().getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * This returns true only when nothing is left to close. Each call closes one layer in order:
     * dusan panel, user list, emoticon popup, mission panel, web panel, send panel, chat input.
     * Last, an RTC call asks before ending.
     */
    public boolean backCheck() {
        if (backBlocked) {
            return false;
        } else if (baekdusanOpen) {
            baekdusanOpen = false;
            avatarImage.setVisibility(View.VISIBLE);
            baekdusanButton.setImageResource(R.drawable.btn_baekdusan_off);
            baekdusanLayout.setVisibility(View.GONE);
            amountText.setText("1");
            dusanLabel.setText(" G");
            return false;
        } else if (bottomLayout.getVisibility() == View.VISIBLE) {
            bottomLayout.setVisibility(View.GONE);
            return false;
        } else if (popupWindow != null && popupWindow.isShowing()) {
            AppController.Debug("PortraitLiveView - onBackPressed(popupWindow.isShowing()) : " + popupWindow.isShowing());
            applyNormalLayout();
            clearMenuState();
            return false;
        } else if (missionLayout.getVisibility() == VISIBLE) {
            setMissionOpen(false);
            return false;
        } else if (webViewLayout.getVisibility() == View.VISIBLE) {
            if (webView.canGoBack()) {
                AppController.Debug("PortraitLiveView - wv.canGoBack(true)");
                WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
                // The web panel goes back in its history unless the previous page is about:blank,
                // in which case the panel closes.
                String backUrl = mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex() - 1).getUrl();
                if (!backUrl.equals("about:blank")) {
                    webView.goBack();
                    return false;
                } else {
                    AppController.Debug("PortraitLiveView - wv.canGoBack(backUrl) : " + backUrl);
                }
            } else {
                AppController.Debug("PortraitLiveView - wv.canGoBack(false)");
            }
            removeWebView();
            // After a web page closes with the item tab open, the item list reloads.
            if (sendViewOpen && sendType == SEND_TYPE_ITEM) {
                HttpConnection.livePlayerItemList(handler, "A");
            }
            return false;
        } else {
            AppController.Debug("PortraitLiveView - onBackPressed(isSendViewOpen) : " + sendViewOpen);
            if (sendViewOpen) {
                sendViewOpen = false;
                if (bottomBar.getVisibility() == View.VISIBLE) {
                    bottomBar.startAnimation(slideAnimation);
                }
                setChatEditVisible(false);
                setChatLayerVisible(false);
                applyNormalLayout();
                contentFrame.setVisibility(View.VISIBLE);
                return false;
            } else if (chatEditLayout.getVisibility() == View.VISIBLE) {
                setChatEditVisible(false);
                return false;
            }
            inputMethodManager.hideSoftInputFromWindow(chatEditText.getWindowToken(),
                    0);
            chatEditText.clearFocus();
            if (isRTC()) {
                showRTCCloseDialog();
                return false;
            }
        }
        return true;
    }

    // 이동 거리가 10 이하인 터치만 탭으로 처리
    public void chatWebTouch(float chatWebStart_x, float chatWebStart_y, float chatWebEnd_x,
                             float chatWebEnd_y) {
        if (Math.abs(chatWebStart_x - chatWebEnd_x) <= 10
                && Math.abs(chatWebStart_y - chatWebEnd_y) <= 10) {
            handleBackAction();
        }
    }

    /**
     * This hides the user list and the send panel behind it.
     */
    public void closeUserWeb() {
        AppController.Debug("PortraitLiveView - closeUserWeb(ORIENTATION_PORTRAIT)");
        bottomLayout.setVisibility(View.GONE);
        hideSendBar();
    }

    // 마지막 글자를 뺀 값
    public String deleteValue(String dusan) {
        String sendValue = dusan.substring(0, dusan.length() - 1);
        return sendValue;
    }

    /**
     * This tears the screen down in order: end any call, reset the panels, dismiss the dialogs,
     * stop the strip, disconnect chat, release the player and lists, forward a pending room move,
     * leave the RTC list if its button was shown, then post 7060 to the host.
     */
    public void finishActivity() {
        if (rtcView != null && rtcView.isAlive()) {
            sendStopRTCMsgToChatServer();
        }
        finishCheck();
        if (chatAdapter2 != null && chatAdapter2.isShowing()) {
            chatAdapter2.dismiss();
        }
        if (levelUpDialog != null && levelUpDialog.isShowing()) {
            levelUpDialog.dismiss();
        }
        if (messageHandler2 != null) {
            messageHandler2.release();
        }
        AppController.Debug("PortraitLiveView - finishActivity()");
        if (AppController.getInstance().getChat() != null) {
            AppController.getInstance().getChat().unConnet();
        }
        // The chat reference is cleared even when it was already null, so later getChat() checks
        // see no connection.
        AppController.getInstance().setChat(null);
        if (inputHandler != null) {
            inputHandler.release();
            if (inputHandler.getFreezeView().getVisibility() == View.VISIBLE || chatFrozen) {
                inputHandler.getFreezeView().setVisibility(View.GONE);
                chatFrozen = false;
            }
            if (inputHandler.getEffectView() != null) {
                inputHandler.getEffectView().gunHideEffect();
            }
        }
        userListWebView.release();
        chat_WV.loadUrl("");
        missionLayout.setVisibility(View.GONE);
        setMissionOpen(false);
        hideSendBar();

        if (chatEditText.isFocused()) {
            chatEditText.clearFocus();
        }
        // The room move is forwarded before pendingMessage is cleared below.
        if (pendingMessage != null && pendingMessage.length() > 0) {
            AppController.getInstance().getMainHandler().sendMessage(
                    AppController.getInstance().getMainHandler().obtainMessage(7059, pendingMessage));
        }
        if (closeButton.getVisibility() == View.VISIBLE) {
            HttpConnection.removeUserAtRtcList(AppController.getInstance().getCurrentLiveData().key, String.valueOf(AppController.getInstance().getUserData().key));
        }
        parentHandler.sendEmptyMessage(7060);
        pendingMessage = null;
    }

    /**
     * This resets every panel and the keyboard to the normal layout without disconnecting
     * anything.
     */
    public void finishCheck() {
        removeWebView();
        applyNormalLayout();
        sendViewOpen = false;
        if (bottomBar.getVisibility() == View.VISIBLE) {
            bottomBar.startAnimation(slideAnimation);
        }
        setChatEditVisible(false);
        setChatLayerVisible(false);
        contentFrame.setVisibility(View.VISIBLE);
        inputMethodManager.hideSoftInputFromWindow(chatEditText.getWindowToken(),
                0);
        chatEditText.clearFocus();

    }

    public LiveLayout getLiveLayout() {
        return inputHandler;
    }

    public Handler getViewHandler() {
        return handler;
    }

    /**
     * The current room is remembered in loginVideoData before the store opens.
     */
    public void goStore(String url) {
        if (!AppController.getInstance().getAppData().isStore) {
            return;
        }
        AppController.getInstance().loginVideoData = AppController.getInstance().getCurrentLiveData();
        AppController.moveStore(context, url);
    }

    public boolean isRTC() {
        return isRtcRunning;
    }

    boolean isLogin = false;

    String savedText = null;

    LiveItemAdapter stickyIconAdapter;
    LiveItemAdapter dustanIconAdapter;

    float touchPositionX = 0;
    float touchPositionY = 0;

    TextView blackBackView;

    FrameLayout overLayer = null;

    /**
     * Set with loading in reset(); a chat page client that reads it clears it on the first page
     * finish and appends the join alarm once.
     */
    boolean isChatLocked = false;
    /**
     * Configuration.ORIENTATION_* of the screen; in landscape, the host's back key returns to
     * portrait through setPortrait().
     */
    public int orientation = getResources().getConfiguration().orientation;

    /**
     * A sticker send needs at least 3 gold and is rate-limited by canSendSticon. The reply arrives
     * as 3025.
     */
    @Override
    public void keyClickedIndex(int position) {
        AppController.Debug("LiveVideoActivity - keyClickedIndex(isSticonReset) : " + canSendSticon);

        if( AppController.getInstance().getUserData().gold< 3 ) {

            showGoldShortage();

        } else {

            if( canSendSticon ) {
                canSendSticon = false;

                // The gate reopens through 7046 after STICON_RESET_TIME.
                handler.sendEmptyMessageDelayed(7046, AppController.STICON_RESET_TIME);


                AppController.Debug("LiveVideoActivity - keyClickedIndex(position) : "+position);

                HttpConnection.sendSticon(handler, AppController.getInstance().getSticonDatas().get(position), AppController.getInstance().getCurrentLiveData().key);

            } else {
                Toast.makeText(context, context.getResources().getString(R.string.error_input_delay), Toast.LENGTH_SHORT).show();
            }

        }


    }

    /**
     * After login, this says bye on the guest chat connection, removes the guest cover, reloads
     * missions and the chat page under the new identity, and refreshes gold, favourite and like
     * state.
     */
    public void login(){

        isLogin = true;

        AppController.getInstance().getChat().bye();

        chatCoverText.setVisibility(GONE);

        chatEditText.setHint(R.string.empty_message);




        if(missionWV != null){
            missionWV.login();
        }

        webChatSetting();

        goldText.setText(AppController.makeStringComma(String.valueOf(AppController.getInstance().getUserData().gold)));


        HttpConnection.favorite_PB_Data(handler, AppController.getInstance().getCurrentLiveData().bjKey);

        HttpConnection.getLikeState(handler, AppController.getInstance().getCurrentLiveData().key);


    }


    /**
     * This returns false when a layer was closed. Otherwise it ends the room, through bye when
     * connected, with the finish following on the CHAT message, or at once when not.
     */
    public boolean onBackPressed(){

        AppController.Debug("PortraitLiveView - onBackPressed()");

        if(!backCheck()) {
            return false;
        }

        if(AppController.getInstance().getChat() != null){
            setBye();
            return true;
        }else{
            finishActivity();
        }


        return true;
    }

    /**
     * The item list and dusan list requests go out with playback; their replies build the lists
     * and the dusan tiles.
     */
    public void play(){
        HttpConnection.liveItemList(handler, AppController.getInstance().getCurrentLiveData().key, AppController.getInstance().getCurrentLiveData().isAdultSticon, true);

        HttpConnection.getDusanList(handler);
        inputHandler.play(AppController.getInstance().getCurrentLiveData().vod_url);

    }
    /**
     * This inflates the layout and runs setup in the required order. autoScroll is cleared only at
     * the very end, so input stays blocked during setup.
     */
    public void preInit(){

        AppController.Debug("PortraitLiveView - preInit()");

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_live_portrait, this);


        //초기화 변수 설정
        isKeyboardShown = false;

        // 쉐어드 초기화
        prefs = context.getSharedPreferences(AppController.TAG, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);

        // 세로 키보드 높이 기본 값 가져오기
        portKeyboardHeight = prefs.getInt("PORT_KEY_HEIGHT", 0);
        AppController.Debug("PortraitLiveView - preInit(port_keyboardHeight)_save : " + portKeyboardHeight);

        // 세로 키보드 저장값이 현재값보다 작을 경우 현재 값으로 재지정
        if(portKeyboardHeight < (int) getResources().getDimension(R.dimen.port_keyboard_height)){
            portKeyboardHeight = (int) getResources().getDimension(R.dimen.port_keyboard_height);
        }else{
            isChatOpen = true;
        }

        AppController.Debug("PortraitLiveView - preInit(port_keyboardHeight) : " + portKeyboardHeight);
        AppController.Debug("PortraitLiveView - preInit(isPortKeyHeight) : " + isChatOpen);

        // 하단 이모티콘 레이어
        emoticonLayout = (LinearLayout) findViewById(R.id.footer_for_emoticons);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) emoticonLayout.getLayoutParams();
        layoutParams.height = portKeyboardHeight;
        emoticonLayout.setLayoutParams(layoutParams);


        // 하단 채팅 레이어
        emoticonContainer = (FrameLayout) findViewById(R.id.send_ET_back_FL);
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) emoticonContainer.getLayoutParams();
        layoutParams1.height = portKeyboardHeight;
        emoticonContainer.setLayoutParams(layoutParams1);


        AppController.Debug("PortraitLiveView - preInit(port_keyboardHeight) : " + portKeyboardHeight);




        parentFrame = (FrameLayout) findViewById(R.id.parent_FL);


        // 블랙백 이미지
        blackBackView = (TextView) findViewById(R.id.blackBack_TV);
        blackBackView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        //스테이트뷰 초기화
        emptyStateFrame = (FrameLayout) findViewById(R.id.player_surface_frame);
        overlayFrame = (FrameLayout) findViewById(R.id.rtc_surface_frame);
        badgeContainer = (FrameLayout) findViewById(R.id.foreverEffect_FL);

        initPlayerViews();

        bottomSetting2();

        initKeyboard();

        initMissionView();

        autoScroll = false;
    }

    /**
     * This returns true when the quality string is exactly 16:9 in integer maths: "1280x720" gives
     * 1280*9/16 = 720, so true; "1280x721" is false; a null or empty quality is false.
     */
    public boolean qualityCheck(){

        boolean isQHD = false;

        if( AppController.getInstance().getCurrentLiveData().quality != null && AppController.getInstance().getCurrentLiveData().quality.length() > 0 ) {

            String[] qualityData = AppController.getInstance().getCurrentLiveData().quality.split("x");

            int width = Integer.valueOf(qualityData[0]);
            int heigth = Integer.valueOf(qualityData[1]);

            AppController.Debug("LiveVideoActivity - qualityCheck(width) : " + width);
            int d = (width * 9) / 16;

            AppController.Debug("LiveVideoActivity - qualityCheck(width * 9 / 16) : " + d);
            AppController.Debug("LiveVideoActivity - qualityCheck(height) : " + heigth);

            if(heigth == d){
                isQHD = true;
            }else {
                isQHD = false;
            }

        }


        return isQHD;
    }



    /**
     * The page is blanked and currentUrl cleared, so setCookie() cannot fall back to a closed
     * page.
     */
    public void removeWebView(){

        AppController.Debug("LiveView_WebView - removeWebView()");
        webView.loadUrl("");

        currentUrl = "";

        webViewLayout.setVisibility(GONE);

    }


    /**
     * This prepares the view for the current room: flags, player, chat cover, ticket, menu data,
     * chat page, freeze state, dialogs, badges and video scale. Call it whenever the current live
     * data changes.
     */
    public void reset(){

        AppController.Debug("LiveVideoActivity - reset()");

        loading = true;
        // These flags make the next chat page finish run the join-alarm check once.
        isChatLocked = true;
        byeRequested = false;
        isLogin = false;

        if(chatEditText.isFocused()){
            chatEditText.clearFocus();
        }

        resetStateView();

        AppController.networkCheck(context);

        inputHandler.showPreImageView();

        ticketButton.setVisibility(View.GONE);


        if(AppController.getInstance().getUserData()!= null && AppController.getInstance().getUserData().key > 0){
            chatCoverText.setVisibility(GONE);
            chatEditText.setHint(R.string.empty_message);
        }else{
            chatCoverText.setVisibility(View.VISIBLE);
            chatEditText.setHint(R.string.empty_message_login);
        }

        // 채팅 뷰 초기화
        clearChatView();

        loadData();

        webChatSetting();

        goldText.setText(AppController.makeStringComma(String.valueOf(AppController.getInstance().getUserData().gold)));


        AppController.Debug("PortraitLiveView - reset(vData.vod_url) : " + AppController.getInstance().getCurrentLiveData().vod_url);
        AppController.Debug("PortraitLiveView - reset(vData.key) : " + AppController.getInstance().getCurrentLiveData().key);



        // 프리즈 상태일 경우 영상 일시정지
        if(AppController.getInstance().getCurrentLiveData().isFreeze){
            inputHandler.getFreezeView().setVisibility(View.VISIBLE);
            pauseLive();
        }


        // 알림 다이얼로그 제거
        if(chatAdapter2 != null){
            chatAdapter2.dismiss();
        }
        if(dragonAlertDialog != null){
            dragonAlertDialog.dismiss();
        }

        setDragonBadgeVisibility(GONE);

        AppController.Debug("PortraitLiveView - reset(dragonCount) : " + AppController.getInstance().getCurrentLiveData().dragonCount);

        // 용 배지 표시
        if(AppController.getInstance().getCurrentLiveData().dragonCount > 0 || AppController.getInstance().getCurrentLiveData().dragonSendUsers.size() > 0){
            // A badge is rebuilt when the room has a count or stored senders, so its text reflects
            // the new room.
            setDragonBadge3();
        }

        // 하트 배지 표시
        if(AppController.getInstance().getCurrentLiveData().loveCount > 0 || AppController.getInstance().getCurrentLiveData().loveSendUsers.size() > 0){
            setLoveBadge3();
        }

        setScaleType(false);

        // The chat container's top padding becomes screenHeight/2 minus screenHeight/3; with 1920
        // that is 960 - 640 = 320.
        chatWebContainer.setPadding(0, (screenHeight / 2) - (screenHeight / 3), 0, 0);

    }

    public void returnWindow(){
        setScaleType(false);
    }

    /**
     * This locks the activity to portrait and shows the system bars again.
     */
    public void setPortrait() {
        orientation = Configuration.ORIENTATION_PORTRAIT;
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        SystemBar(orientation);
    }

    public void sendStopRTCMsgToChatServer() {

        if (AppController.getInstance().getChat() != null) {
            AppController.getInstance().getChat().RTC_close();
        }
    }

    /**
     * With a chat connection, this sets byeRequested and sends bye, and the finish happens on the
     * following CHAT message. Without one, it finishes now.
     */
    public void setBye() {

        AppController.Debug("LiveVideoActivity - setBye()");

        if (AppController.getInstance().getChat() != null) {
            byeRequested = true;
            AppController.getInstance().getChat().bye();
        } else {
            finishActivity();
        }
    }

    /**
     * viewCount must be numeric when present, because it is parsed as an int.
     */
    public void setUserCount(){

        if( AppController.getInstance().getCurrentLiveData().viewCount != null && AppController.getInstance().getCurrentLiveData().viewCount.length() > 0 ) {
            playerMenu.setUserCount(Integer.parseInt(AppController.getInstance().getCurrentLiveData().viewCount));
        }

    }

    public void showAlert(String message, String setPositive, DialogInterface.OnClickListener positiveAction, String setNegative, DialogInterface.OnClickListener negativeAction){

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(setPositive, positiveAction);
        alertDialog.setNegativeButton(setNegative, negativeAction);
        alertDialog.show();

    }


    /**
     * Any open level-up dialog is replaced by a new one for the given count.
     */
    public void showLevelupDialog(String lvupcount){

        if( LevelUpDialog.wantShowDialog(lvupcount)) {                // Level up Notice

            // 혹시 열려 있으면 제거하고
            if( levelUpDialog != null && levelUpDialog.isShowing() ) {
                levelUpDialog.dismiss();;
            }

            // 새로 생긴다
            levelUpDialog = new LevelUpDialog(context, handler);
            levelUpDialog.setting(AppController.getInstance().getCurrentLiveData().key, lvupcount);
            levelUpDialog.show();

        }
    }


    public void showRTCCloseDialog() {

        // Confirming tells the chat server to close the call; cancelling does nothing.
        confirmDialog = new AlertDialog.Builder(context)
                .setMessage(getResources().getString(R.string.rtc_ask_connection_finish))
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendStopRTCMsgToChatServer();
                    }
                }).setNegativeButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                    }
                })
                .setCancelable(false).create();
        confirmDialog.show();
    }


    /**
     * This handles a tap on the video. With the menu hidden, it closes the popup, send panel and
     * keyboard, and shows the menu only if neither the send panel nor the keyboard was open. With
     * the menu visible, it hides it.
     */
    public void showVideoViewMenu() {
        AppController.Debug("PortraitLiveView - showVideoViewMenu()");

        //      플레이어 메뉴 안보임
        if (playerMenu.getVisibility() == GONE) {
            AppController.Debug("PortraitLiveView - showVideoViewMenu(playerMenu_FL_GONE)");

//           팝업 창 열려있음
            if (popupWindow != null && popupWindow.isShowing()) {
                applyNormalLayout();
                clearMenuState();
            }

            AppController.Debug("PortraitLiveView - showVideoViewMenu(isSendViewOpen) : " + sendViewOpen);
            AppController.Debug("PortraitLiveView - showVideoViewMenu(isKeyboard) : " + isKeyboardShown2);

//             채팅창이 열림 상태 아님
            if (!sendViewOpen && !isKeyboardShown2) {
                // 표시
                showPlayerMenu();
            }


            // 보내기 창이 열려 있으면 닫기
            if (sendViewOpen) {
                if( bottomBar.getVisibility() == View.VISIBLE ) {
                    bottomBar.startAnimation(slideAnimation);
                }
                setChatEditVisible(false);
                setChatLayerVisible(false);
                applyNormalLayout();
                contentFrame.setVisibility(VISIBLE);
                sendViewOpen = false;
            }

            if (isKeyboardShown2) {
                inputMethodManager.hideSoftInputFromWindow(chatEditText.getWindowToken(), 0);
                chatEditText.clearFocus();
                setChatEditVisible(false);
            }
        } else if (playerMenu.getVisibility() == VISIBLE) {

            AppController.Debug("PortraitLiveView - showVideoViewMenu(playerMenu_FL_VISIBLE)");

            hideMenu();
        }

    }


    /**
     * This adds an RtcView over the video, pauses the player and mutes effects that were not
     * already muted.
     */
    public void startRTC() {
        AppController.Debug("PortraitLiveView - startRTC()");

        isRtcRunning = true;

        hideMenu();

        rtcView = new RtcView(context, handler, AppController.getInstance().getCurrentLiveData().bqData, AppController.getInstance().getCurrentLiveData().bqData.rtc_data.roomKey, "RTC_PORTRAIT_BROADCAST_PORTRAIT_RTC");
        rtcView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                showVideoViewMenu();

            }
        });

        overlayFrame.setBackgroundColor(getResources().getColor(R.color.black));
        overlayFrame.addView(rtcView);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rtcView.getLayoutParams();
        params.width = AppController.getInstance().getScreenSize(0);
        // The height uses integer division before multiplying: a width of 1080 gives 1920, and
        // 1000 gives 111*16 = 1776.
        params.height = params.width / 9 * 16;

        params.gravity = Gravity.CENTER;

        rtcView.setLayoutParams(params);

        rtcView.startRTC();
        overlayFrame.setVisibility(VISIBLE);


        playerMenu.setVisibilityRTCButtons(true);

        if (getLiveLayout() != null) {
            getLiveLayout().pause();
            if( !getLiveLayout().isMute() ) {
                getLiveLayout().getEffectView().SoundOff();
            }
        }

    }

    /**
     * This passes the room key, own key, target key and broadcaster key to the page's mute script.
     */
    public void userMute(int index) {

        String str = "'" + AppController.getInstance().getCurrentLiveData().key + "','" + AppController.getInstance().getUserData().key + "','" + index + "','" + AppController.getInstance().getCurrentLiveData().bjKey + "'";

        AppController.Debug("LiveVideoActivity - onclick(landUserClickMenu_mute_IV) : " + str);
        chat_WV.loadUrl("javascript:userMute(" + str + ")");

    }

    /**
     * This takes the same four arguments as userMute() and calls the page's removal script.
     */
    public void userRoomOut(int index) {

        String str = "'" + AppController.getInstance().getCurrentLiveData().key + "','" + AppController.getInstance().getUserData().key + "','" + index + "','" + AppController.getInstance().getCurrentLiveData().bjKey + "'";

        AppController.Debug("LiveVideoActivity - onclick(landUserClickMenu_bye_IV) : " + str);
        chat_WV.loadUrl("javascript:userRoomOut(" + str + ")");

    }

    public void userWhisper(String nick){


        // 귓속말 유도
        chatEditText.setText("@" + nick + " ");
        chatEditText.setSelection(chatEditText.length());
        openChat();

    }

    /**
     * This points the chat connection at this view's handler, sets the chat cookie and loads the
     * chat page for the current room and user.
     */
    public void webChatSetting() {
        // 웹 초기화
        if (AppController.getInstance().getChat() != null) {
            AppController.getInstance().getChat().setHandler(handler);
        }

        // 채팅함 설정
        String chatURL = AppController.getInstance().getChatURL(AppController.getInstance().getCurrentLiveData().key, AppController.getInstance().getUserData().key, false);

        // 채팅함 쿠키
        AppController.getInstance().setCookie(context, chatURL);

        chat_WV.loadUrl(chatURL);
        AppController.Debug("LiveVideoActivity - onCreate(chatURL) : " + chatURL);

    }



    /**
     * The web panel uses this client directly and the chat page uses it through ChatWebViewClient.
     * It sets the title text, leaves SSL errors to the default, and intercepts intent: and
     * ppappcall URLs.
     */
    class LiveWebViewClient extends WebViewClient{


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            AppController.Debug("LiveVideoActivity - onPageFinished(url) : " + url);

            noticeText.setText(view.getTitle());

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            AppController.Debug("LiveVideoActivity - onPageStarted(url) : " + url);

        }

        @Override
        public void onReceivedSslError( WebView view, SslErrorHandler handler, SslError error) {

            AppController.Debug("LiveVideoActivity - onReceivedSslError(error.url) : " + error.getUrl());
            // 기본 처리: 인증서 오류가 있는 페이지는 로드하지 않음
            super.onReceivedSslError(view, handler, error);

        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {


            AppController.Debug("LiveVideoActivity - shouldOverrideUrlLoading(url) : " + url);

            if (url.startsWith("intent:")) {
                Intent intent = null;
                try {
                    // intent: URLs are parsed and limited to BROWSABLE, with component and
                    // selector cleared, then launched. If no app handles one, the market page for
                    // its package opens instead.
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    String packageNamed = intent.getPackage();
                    ((Activity) context).startActivity(intent);

                    return true;
                } catch (ActivityNotFoundException e) {
                    String packageNamed = intent.getPackage();

                    if (packageNamed != null) {
                        String marketUrl = "market://details?id=" + packageNamed;
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                        marketIntent.setData(Uri.parse(marketUrl));
                        ((Activity) context).startActivity(marketIntent);
                        return true;
                    } else {
                        e.printStackTrace();
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }

            // ppappcall URLs are app commands and are always consumed. wv_exit closes the panel
            // and reloads the open tab's list, wv_refresh reloads with a fresh cookie, live moves
            // to another room, and memo opens the message composer.
            if (url.startsWith("ppappcall")) {

                AppController.Debug("LiveView_WebView - shouldOverrideUrlLoading(ppappcall)");

                if (url.contains("type=wv_exit")) {
                    removeWebView();



                    if(sendViewOpen){


                        if(sendType == SEND_TYPE_ITEM){
                            HttpConnection.livePlayerItemList(handler, "A");
                        } else if(sendType == SEND_TYPE_STICON) {
                            HttpConnection.liveGiftSticonList(handler);
                        }


                    }

                }else if(url.contains("type=wv_refresh")){
                    setCookie(webView.getUrl());
                    webView.reload();
                } else if (url.contains("type=live")) {

                    // The target= value is URL-decoded. The current room gets a toast instead of a
                    // move.
                    String[] params = url.split("target=");
                    try {
                        String target = URLDecoder.decode(params[1], "UTF-8");
                        if(target.equals(AppController.getInstance().getCurrentLiveData().key)){
                            Toast.makeText(context, context.getResources().getString(R.string.error_current_Broadcast), Toast.LENGTH_SHORT).show();
                        }else{
                            // The host receives the room details and carries out the move.
                            HttpConnection.getVideoDetailData(parentHandler, target);

                            removeWebView();
                        }

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }else if (url.contains("type=memo")){

                    // The nick= value is decoded and passed to the message screen.
                    String[] params = url.split("nick=");
                    Intent i = new Intent(context, MessageSendActivity.class);
                    i.putExtra("TYPE", 4);
                    try {
                        i.putExtra("USER_NICK",URLDecoder.decode(params[1], "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    context.startActivity(i);

                    removeWebView();

                }
                return true;
            }

            // All other URLs load normally in the WebView.
            return false;
    }
    }
}
