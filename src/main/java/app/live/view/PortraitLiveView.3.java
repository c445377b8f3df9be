package app.live.view;

import app.core.BroadcastInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spanned;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import app.api.ConnectDialog;
import app.api.HttpConnection;
import app.core.ActionResult;
import app.core.AppController;
import app.core.BroadcastRelay;
import app.core.ChatUserData;
import app.core.GoldPromotion;
import app.core.LiveItemAdapter;
import app.core.MissionProgress;
import app.core.StickerAdapter;
import app.core.UserInfo;
import net.selrivo.live.PortraitLiveActivity;
import net.selrivo.live.R;

/**
 * 세로 모드 라이브 방송 화면 뷰입니다.
 */
public class PortraitLiveView extends FrameLayout implements StickerAdapter.KeyClickListener {

    // MARK: 상수
    public static int SEND_TYPE_GOLDCON = 1;
    /**
     * sendType holds one of these values. Case 2043 maps it to a store code.
     */
    public static int SEND_TYPE_ITEM = 4;

    LiveItemAdapter chatListData, bigAdapter;
    RecyclerView chatRecycler;
    StickerAdapter chatAdapter;
    PlayerMenuView playerMenu;
    GoldPromotion dusanData;
    LiveLayout liveLayout;
    LivePanel livePanel;
    private RtcView rtcView;
    CustomDialog alertDialog;

    UserInfo chatMessage;
    Context context;

    LinearLayout bottomBar, menuBar, bottomLayout, chatEditLayout, bottomLayout2;
    FrameLayout mainFrame, bottomFrame, missionLayout;
    TextView goldText, bigViewGoldText, dusanLabel, hintLabel, inputGoldPlusText;
    LinearLayout baekdusanLayout;
    private View anchorView;

    EditText chatEditText;
    Animation slideAnimation;
    ImageButton ticketButton;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    InputMethodManager inputMethodManager;

    public WebView chat_WV;
    WebView webView;
    public UserListWebView userListWebView;

    boolean autoScroll = true;
    boolean isKeyboardShown2 = false;
    boolean busy = false;
    boolean uiLocked = false;
    boolean backBlocked = false;
    boolean byeRequested = false;
    boolean isDragging = false;
    boolean isClose = false;
    /**
     * This is evaluated when the view is constructed, so AppController must already be initialized
     * by then.
     */
    private int screenSize = AppController.getInstance().getScreenSize(0);
    boolean likeInProgress = false;
    float lastTouchX = 0.0F;
    float lastTouchY = 0.0F;
    float touchOffset = 0.0F;
    int sendType = SEND_TYPE_GOLDCON;
    boolean itemClickable = true;
    boolean effectOn = true;
    int aniStep = 0;
    int itemColumnCount = 6;
    String pendingMessage = null;
    FrameLayout bigViewBackLayout = null;
    TextView dragonBadgeText = null;
    TextView amountText = null;
    boolean forceOut = false;
    boolean disconnected = false;
    int missionGold = 0;
    String missionId = "";
    boolean chatEnabled = true;
    boolean fanRoomLoaded = false;
    boolean giftMode = false;

    // MARK: Handler init
    Handler uiHandler;

    /**
     * This handler runs on the main looper, so network callbacks posting here may touch views. A
     * return inside a case simply ends handling of that message.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            AppController.Debug("LiveVideoActivity - handler(msg.what)" + msg.what);

            switch (msg.what) {

                case 5: // HANDLER_BUFFER_VIDEO_OUT
                    AppController.Debug("LiveVideoActivity - handler(HANDLER_BUFFER_VIDEO_OUT) ");
                    AppController.getInstance().removeConnectDialog();
                    liveLayout.hidePreImageView();
                    break;

                case 8: // HANDLER_PLAYER_STOP
                    AppController.Debug("PortraitLiveView - handler(HANDLER_PLAYER_STOP) ");
                    setBye();
                    break;

                case 9: // HANDLER_PLAYER_RETURN_WINDOW
                    AppController.Debug("PortraitLiveView - handler(HANDLER_PLAYER_RETURN_WINDOW) ");
                    returnWindow();
                    break;

                case 2036: { // CUSTOM_DIALOG_TYPE_RTC_INFO
                    if (alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                    AppController.Debug("PortraitLiveView - handler(CUSTOM_DIALOG_TYPE_RTC_INFO)");
                    // Any other queued answer to this dialog is dropped, so a repeated answer
                    // cannot start or cancel the call twice. arg1 2003 is the cancel button and
                    // 2004 the connect button, matching the button order the dialog is built with
                    // in case 8023.
                    handler.removeMessages(2036);
                    if (msg.arg1 == 2003) {
                        Toast.makeText(context, getResources().getString(R.string.rtc_cancel_connect), Toast.LENGTH_SHORT).show();
                        handler.sendEmptyMessage(8025);
                    } else if (msg.arg1 == 2004) {
                        // The local RTC view is started before the chat server is told the request
                        // was accepted. The mode and userKey come from the rtc_data stored when
                        // the request arrived in 8023.
                        startRTC();
                        AppController.getInstance().getChat().RTC_request(
                                AppController.getInstance().getCurrentLiveData().bqData.rtc_data.mode, 1,
                                AppController.getInstance().getCurrentLiveData().bqData.rtc_data.userKey);
                    }
                }
                break;

                case 2043: // 결제 이동 다이얼로그 응답
                    if (msg.arg1 == 2004) {
                        // The store code follows the last send type. Any other sendType value
                        // opens nothing.
                        if (sendType == SEND_TYPE_GOLDCON)
                            goStore("AA");
                        else if (sendType == SEND_TYPE_ITEM)
                            goStore("AB");
                    }
                    break;

                case 2073:
                    if (msg.arg1 == 2004) {
                        AppController.getInstance().goLogin(context, 1002);
                    }
                    break;

                case 2077: { // 미션 완료 다이얼로그 응답
                    if (msg.arg1 == 2004) {
                        HttpConnection.giftMission(handler, AppController.getInstance().getCurrentLiveData().key,
                                missionId, missionGold);
                    }
                    // Both fields are cleared whichever button was pressed, so a later answer
                    // cannot resend an old mission.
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
                    finishActivity();
                    break;

                case 2101: { // PLAYER_MENU_VISIBLE
                    AppController.Debug("PortraitLiveView - handler(PLAYER_MENU_VISIBLE)");
                    if (playerMenu.getVisibility() == View.VISIBLE) {
                        hideMenu();
                    }
                }
                break;

                case 3020:
                    loadLive();
                    break;

                case 3021: // CONNECT_NETWORK_LIVE_USER
                    AppController.Debug("PortraitLiveView - handler(CONNECT_NETWORK_LIVE_USER)");
                    break;

                case 3023: {
                    ActionResult actionResult = (ActionResult) msg.obj;
                    if (actionResult == null)
                        return;

                    // arg1 1 is success: the level-up dialog is shown and the gold label
                    // refreshed. busy is cleared here only on failure, so on success it stays set.
                    if (msg.arg1 == 1) {
                        showLevelupDialog(actionResult.jsonUserLevelupInfo);

                        goldText.setText(AppController.makeStringComma(String.valueOf(AppController.getInstance().getUserData().gold)));
                    } else {
                        busy = false;
                    }

                    if (actionResult.result_MSG != null && actionResult.result_MSG.length() > 0) {
                        Toast.makeText(context, actionResult.result_MSG, Toast.LENGTH_SHORT).show();
                    }

                    // A finished action turns hidden chat back on. Cases 3400 and 7231 do the
                    // same, while 7210 is the only case that can turn it off.
                    if (!chatEnabled) {
                        chatEnabled = true;
                        updateChatVisibility();
                    }
                }
                break;

                case 3024: {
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
                        // On success the user info is reloaded through this same handler, and the
                        // method returns early, so no toast is shown.
                        HttpConnection.getUserInfo(handler);
                        return;
                    } else {
                        if (msg.obj != null)
                            Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    }
                }
                break;

                case 3029: {
                    // The recycler views and the emoticon popup are created on the first load
                    // only, so repeated 3029 messages do not rebuild them.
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
                        // On success the URL is handed to handleMessage2. On failure the web view
                        // is removed.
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
                        if (mode.equals("add")) {
                            if (AppController.getInstance().getCurrentLiveData() != null)
                                HttpConnection.favorite_PB_Data(handler, AppController.getInstance().getCurrentLiveData().bjKey);
                        } else if (mode.equals("del")) {
                            if (AppController.getInstance().getCurrentLiveData() != null
                                    && AppController.getInstance().getCurrentLiveData().bjData != null) {
                                // Removing a favorite clears uf_key locally and redraws the menu
                                // without asking the server again. Adding one refetches the
                                // broadcaster data instead.
                                AppController.getInstance().getCurrentLiveData().bjData.uf_key = "";
                            }
                            playerMenu.setLikeFavoriteSetting();
                        }
                    }
                }
                break;

                case 3046:
                    if (AppController.getInstance().getCurrentLiveData() == null) return;
                    AppController.getInstance().getCurrentLiveData().bjData = (ChatUserData) msg.obj;
                    playerMenu.setLikeFavoriteSetting();
                    break;

                case 3047: { // CONNECT_NETWORK_LIKE_STATE
                    if (AppController.getInstance().getCurrentLiveData() == null)
                        return;
                    if (msg.arg1 == 1) {
                        String like_ON = (String) msg.obj;
                        // Only the exact string "1" counts as liked. null or any other value marks
                        // the room as not liked.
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
                        HttpConnection.getLikeState(handler, AppController.getInstance().getCurrentLiveData().key);
                    }
                    String message = (String) msg.obj;
                    if (message != null && message.length() > 0) {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                    // The like lock is released whatever the result, so the next tap in 7208 is
                    // accepted again.
                    likeInProgress = false;
                }
                break;

                case 3090: {
                    if (AppController.getInstance().getCurrentLiveData() == null)
                        return;
                    if (msg.arg1 == 1) {
                        // A failed mission query clears missionData. The notice is requested on
                        // success and failure alike.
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
                    missionId = (String) msg.obj;
                    missionGold = msg.arg1;

                    AppController.Debug("LiveVideoActivity - handleMessage(CONNECT_NETWORK_CLICK_MISSION_GOLD)_missionID : " + missionId);
                    AppController.Debug("LiveVideoActivity - handleMessage(CONNECT_NETWORK_CLICK_MISSION_GOLD)_missionGold : " + missionGold);
                    // Having exactly the mission price is enough. The id and price stay stored
                    // after the check, even in the shortage branch, until the next 2077 answer
                    // clears them.
                    if (missionGold <= AppController.getInstance().getUserData().gold) {
                        String[] temp = missionId.split("\\|");
                        if (temp != null && temp.length > 0) {
                            String title = temp[0];
                            AppController.Debug("LiveVideoActivity - handleMessage(CONNECT_NETWORK_CLICK_MISSION_GOLD)_title : " + title);
                            Spanned body = AppController.getInstance().fromHtml(context.getString(R.string.live_mission_dialog, title, String.valueOf(missionGold)));
                            // The incoming id has the form "title|id". For "Dance|m12" the dialog
                            // shows "Dance" and missionId becomes "m12", which case 2077 sends if
                            // the user confirms.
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
                    // This path sets the lock without the login check that case 7208 performs.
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
                        // The ticket button appears only when the room's join level is above the
                        // user's and more tickets are on sale than the user holds. With joinLevel
                        // 3, myLevel 1, saleTicketCount 5 and myTicketCount 2, it is shown. When
                        // the user's level is already high enough, only the purchase flag is
                        // cleared and the button's visibility is left as it was.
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
                        // On success the server message is appended to the "have ticket" text. A
                        // purchase clears the purchase flag and hides the button.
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
                    dusanData = (GoldPromotion) msg.obj;
                    // The gold promotion requests report to messageHandler, not to this handler. A
                    // connect dialog is set up before each request. Hold uses its own request code
                    // together with "N" (3401) or "Y" (3403).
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
                    HttpConnection.dusan_hold(messageHandler,
                            3401,
                            AppController.getInstance().getCurrentLiveData().key,
                            "N");
                    break;

                case 3402:
                    AppController.getInstance().setConnectDialog(new ConnectDialog(context));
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
                    // arg2 is passed before arg1. The two cases differ only in the final flag.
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
                    goldText.setText(AppController.makeStringComma(String.valueOf(AppController.getInstance().getUserData().gold)));
                    // The adapters are null-checked because they may not exist before the recycler
                    // views are set up in case 3029.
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
                    // The store opens only for a logged-in user while the store is enabled. arg1 0
                    // and 1 pick the same store codes that case 2043 picks for SEND_TYPE_GOLDCON
                    // and SEND_TYPE_ITEM.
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
                    itemClickable = true;
                    break;

                case 7058: { // HANDLER_LIVE_ANI_END
                    String fileName = (String) msg.obj;
                    AppController.Debug("PortraitLiveView - handler(HANDLER_LIVE_ANI_END)" + "_fileName : " + fileName);
                    // Only end events of this animation file advance the step. The first end shows
                    // the loading popup, the second shows the badge, and any later end only
                    // increments the counter.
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
                    // The message is kept before leaving. Without a chat connection the activity
                    // ends directly; otherwise setBye runs first, and the exit follows through the
                    // bye and CHAT messages.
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
                    sendUserManagerOut(chatMessage.key);
                    closeUserWeb();
                }
                break;

                case 7065: {
                    AppController.Debug("PortraitLiveView - handler(HANDLER_MSG_USER_LIST_CLOSE)");
                    chatMessage = (UserInfo) msg.obj;
                    sendUserManagerIn(chatMessage.key);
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

                    // A notice is stored only on success with a value, and a failure only shows a
                    // toast. The mission view is refreshed in both cases.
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
                    // The user list is closed before this guard, so it closes even when the call
                    // is refused. giftMode blocks a second outgoing call until the answer arrives
                    // in 8024, which resets it.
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
                    // Menu actions are ignored while the UI is locked, back is blocked, or
                    // autoScroll is set. This one also needs the player to be playing and no call
                    // to be active before it hands off to uiHandler.
                    if (uiLocked || backBlocked)
                        return;
                    if (autoScroll)
                        return;
                    if (!liveLayout.isPlaying())
                        return;
                    if (isRTC()) {
                        Toast.makeText(context, R.string.rtc_dont_use_during_rtc, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    uiHandler.sendEmptyMessage(7062);
                    break;

                case 7201: // HANDLER_MSG_MENU_SHARE
                    AppController.Debug("LiveVideoActivity - handler(HANDLER_MSG_MENU_SHARE)");
                    if (uiLocked || backBlocked)
                        return;
                    if (autoScroll)
                        return;
                    if (isRTC()) {
                        Toast.makeText(context, R.string.rtc_dont_use_during_rtc, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (bottomBar.getVisibility() == VISIBLE) {
                        bottomBar.startAnimation(slideAnimation);
                    }
                    AppController.getInstance().share(context, AppController.getInstance().getCurrentLiveData());
                    break;

                case 7202: // HANDLER_MSG_MENU_REPORT
                    AppController.Debug("LiveVideoActivity - handler(HANDLER_MSG_MENU_REPORT)");
                    if (uiLocked || backBlocked)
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
                    if (uiLocked || backBlocked)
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

                    // The keyboard is hidden and focus cleared before the chat layer is hidden.
                    // Otherwise the soft input could stay open over the user list. Case 7219
                    // repeats this sequence with the "rtc" list mode.
                    if (chatEditLayout.getVisibility() == View.VISIBLE) {
                        setChatEditVisible(false);
                        inputMethodManager.hideSoftInputFromWindow(chatEditText.getWindowToken(), 0);
                        chatEditText.clearFocus();
                        isKeyboardShown2 = false;
                    }

                    setChatLayerVisible(false);
                    baekdusanLayout.setVisibility(View.VISIBLE);
                    baekdusanLayout.bringToFront();
                    userListWebView.show("viewer");
                }
                break;

                case 7207: // HANDLER_MSG_MENU_CLOSE
                    AppController.Debug("LiveVideoActivity - handler(HANDLER_MSG_MENU_CLOSE)");
                    // Closing is blocked only by autoScroll, so back still works while the UI is
                    // locked.
                    if (autoScroll)
                        return;
                    onBackPressed();
                    break;

                case 7208: // HANDLER_MSG_MENU_LIKE
                    AppController.Debug("LiveVideoActivity - handler(HANDLER_MSG_MENU_LIKE)");
                    if (uiLocked || backBlocked)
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
                    if (uiLocked || backBlocked)
                        return;
                    if (autoScroll)
                        return;
                    if (bottomBar.getVisibility() == VISIBLE) {
                        bottomBar.startAnimation(slideAnimation);
                    }
                    HttpConnection.getWebURL(context, handler, "P", 0, String.valueOf(AppController.getInstance().getCurrentLiveData().bjKey));

                    break;

                case 7210:
                    // Each 7210 toggles chat visibility. Other cases only force it back on.
                    chatEnabled = !chatEnabled;
                    updateChatVisibility();
                    break;

                case 7211: {
                    if (uiLocked || backBlocked)
                        return;
                    // Each 7211 flips the effect setting, and the menu label follows it.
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
                    if (uiLocked || backBlocked)
                        return;
                    if (autoScroll)
                        return;
                    if (AppController.getInstance().getUserData().key <= 0) {
                        showLoginDialog();
                        return;
                    }
                    // Users cannot favorite their own broadcast. This check compares the user key
                    // with the broadcaster key in bjData.
                    if (AppController.getInstance().getUserData().key == AppController.getInstance().getCurrentLiveData().bjData.bjKey) {
                        Toast.makeText(context, getResources().getString(R.string.error_favorite_me), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    HttpConnection.liveFavoriteUpdate(handler, AppController.getInstance().getCurrentLiveData().bjKey);
                }
                break;

                case 7217:
                    chat_WV.loadUrl("javascript:dec_font_size()");
                    break;

                case 7218:
                    chat_WV.loadUrl("javascript:inc_font_size()");
                    break;

                case 7219: // HANDLER_MSG_MENU_RTC_USER
                    AppController.Debug("LiveVideoActivity - handler(HANDLER_MSG_MENU_RTC_USER)");
                    if (uiLocked || backBlocked)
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
                    baekdusanLayout.setVisibility(View.VISIBLE);
                    baekdusanLayout.bringToFront();

                    userListWebView.show("rtc");
                    break;

                case 7231:
                    if (!chatEnabled) {
                        chatEnabled = true;
                        updateChatVisibility();
                    }
                    break;

                case 7232: // HANDLER_MSG_NOT_INTERESTED
                    AppController.Debug("LiveVideoActivity - handler(HANDLER_MSG_NOT_INTERESTED)");
                    if (uiLocked || backBlocked)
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
                    // then a forced exit, then a drag. Only the drag case keeps the screen open,
                    // and it consumes the flag, so a second CHAT message while nothing else is set
                    // finishes the activity.
                    if (byeRequested) {
                        finishActivity();
                    } else if (isClose) {
                        if (AppController.getInstance().getUserData().key <= 0) {
                            // 로그인 하지 않은 경우
                            finishActivity();
                        } else {
                            handleBack();
                            AppController.Debug("PortraitLiveView - handler(PortraitLiveActivity).isPause : " + ((PortraitLiveActivity) context).isPause);
                            // The context is cast to PortraitLiveActivity, so this view must be
                            // hosted by that activity. If the activity is paused, handleBack alone
                            // does not end it, so it is finished as well.
                            if (((PortraitLiveActivity) context).isPause) {
                                finishActivity();
                            }
                        }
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
                        // a drag is in progress the bye is not recorded at all.
                        byeRequested = true;
                    }
                    break;

                case 8007: // ROOM_MSG_SEND
                    AppController.Debug("PortraitLiveView - handler(ROOM_MSG_SEND)" + "_msg.arg1 : " + msg.arg1);
                    if (msg.arg1 == -2) {
                        // The resource text is placed inside a single-quoted JavaScript literal,
                        // so it has to stay free of apostrophes and backslashes.
                        chat_WV.loadUrl("javascript:appendSystemMsg('" + context.getResources().getString(R.string.chat_no_input_msg) + "')");
                        AppController.Debug("LiveVideoActivity - javascript(\ud604\uc7ac \ubc99\uc5b4\ub9ac)");
                    } else if (msg.arg1 == -3) {
                        chat_WV.loadUrl("javascript:appendSystemMsg('" + context.getResources().getString(R.string.chat_no_fast_input) + "')");
                        AppController.Debug("LiveVideoActivity - javascript(\ube60\ub978 \uc785\ub825)");
                    }
                    break;

                case 8015:
                    setMessage((String) msg.obj);
                    break;

                case 8016: // ROOM_CLOSE
                    AppController.Debug("PortraitLiveView - handler(ROOM_CLOSE)");
                    // Only a flag is set here. Leaving the room happens when the next CHAT message
                    // reaches case 8000, which clears the flag again.
                    isClose = true;
                    break;

                case 8018: // ROOM_TYPE_CHANGE, 팬룸 전환
                    AppController.Debug("LiveView - handler(ROOM_TYPE_CHANGE)");
                    Toast.makeText(context, context.getResources().getString(R.string.changeFanRoom), Toast.LENGTH_SHORT).show();
                    // The room change is recorded only as a flag plus a toast. Nothing is closed
                    // here.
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
                    if (rtcView != null && rtcView.isAlive()) {
                        stopRTC2();
                    }
                    break;

                case 8023: // RTC_RECEIVE_CALL_REQ
                    // A new incoming call request is ignored while a session is alive, so at most
                    // one call runs. Each accepted request replaces rtc_data on the current live
                    // data.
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
                    // Duplicate queued answers are dropped so only the first one can start a
                    // session.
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
                    // The stop message always goes to the chat server. The toast appears only if a
                    // session was still running.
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
                    uiHandler.sendEmptyMessage(8027);
                    break;

                case 8030: // RTC_SHOW_MENU
                    AppController.Debug("LiveView - handler(RTC_SHOW_MENU)");
                    showVideoViewMenu();
                    break;

                case 8031: // RTC_CHANGE_CAMERA
                    AppController.Debug("LiveView - handler(RTC_CHANGE_CAMERA)");
                    // The camera switches only during an active call with an existing RTC view.
                    if (!isRTC() || rtcView == null) return;
                    rtcView.switchCamera();
                    break;

                default:
                    break;
            }

        }
    };
}
