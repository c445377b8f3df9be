package app.live.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.api.HttpConnection;
import app.core.AppController;
import app.core.GoldPromotion;
import app.core.LiveItemAdapter;
import app.core.MissionProgress;
import app.core.StickerAdapter;
import app.core.UserInfo;
import net.selrivo.live.R;

import java.util.Locale;

/**
 * Portrait live-view screen: video area, chat input, and the send panel with four tabs (gold,
 * sticker, adult sticker, item). It also serves as the click listener for the sticker adapter.
 */
public class PortraitLiveView extends FrameLayout implements StickerAdapter.KeyClickListener {
    public static int SEND_TYPE_ADULT = 3;
    public static int SEND_TYPE_GOLDCON = 1;
    public static int SEND_TYPE_ITEM = 4;
    /**
     * NONE never becomes the stored sendType. It only marks the send panel as closed, so reopening
     * returns to the last real tab.
     */
    public static int SEND_TYPE_NONE = 0;
    public static int SEND_TYPE_STICON = 2;
    LinearLayout bottomBar;
    private boolean isRtcRunning = false;
    LiveItemAdapter bigAdapter;
    TextView bigViewBottomLineText;
    FrameLayout bigViewBackLayout = null;
    FrameLayout bigViewCloseLayout;
    TextView bigViewGoldText;
    FrameLayout bigViewLayout;
    FrameLayout bottomFrame;
    LinearLayout bottomLayout;
    boolean chatEnabled = true;
    EditText chatEditText;
    LinearLayout chatEditLayout;
    DragonDialog dragonDialog;
    UserInfo chatMessage;
    RecyclerView chatRecycler;
    public WebView chat_WV;
    int portKeyboardHeight;
    Context context;
    Handler uiHandler;
    ImageView coverImage;
    ImageButton baekdusanButton;
    LinearLayout baekdusanLayout;
    boolean backBlocked = false;
    boolean baekdusanOpen = false;
    boolean autoScroll = true;
    ImageButton goldOpenButton;
    TextView goldText;
    TextView amountText;
    ImageButton closeButton;
    FrameLayout emptyStateFrame;

    TextView dusanLabel;

    //imm 매니저
    InputMethodManager imm;

    LinearLayout inputLayout;
    boolean isEnabled = false;
    LevelUpDialog levelUpDialog = null;

    //라이브 레이아웃
    LiveLayout liveLayout;

    RecyclerView itemList;

    LiveItemAdapter chatListData;

    int aniStep = 0;
    boolean sendViewOpen = false;
    private FrameLayout overlayFrame;
    PlayerMenuView playerMenu;
    private RtcView rtcView;
    LinearLayout noticeLayout;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    StickerAdapter chatAdapter;
    LinearLayout sendLayout;
    LinearLayout menuBar;

    //애니메이션
    Animation slideAnimation;

    FrameLayout contentFrame;

    NotiMissionRollingView messageHandler2;

    String pendingMessage = null;
    FrameLayout missionLayout;
    LinearLayout webViewLayout;
    WebView webView;
    public UserListWebView userListWebView;
    private int screenHeight = AppController.getInstance().getScreenSize(0);
    float touchX = 0.0F;
    float touchY = 0.0F;
    int sendType = SEND_TYPE_GOLDCON;

    boolean chatFrozen = false;

    //팝업 관련 변수 - 메뉴
    private PopupWindow popupWindow;

    private void setScaleType(boolean isPlayer) {
        if (isPlayer) {
            liveLayout.getEffectView().gunHideEffect();
        }
        // quality must have the form "WIDTHxHEIGHT". A value with no "x" or with non-numeric parts
        // throws before any layout is changed.
        String[] resolution = AppController.getInstance().getCurrentLiveData().quality.split("x");
        AppController.Debug("LiveVideoActivity - setScaleType(quality) : " + AppController.getInstance().getCurrentLiveData().quality);
        AppController.Debug("LiveVideoActivity - setScaleType(getScreenSize)_0 : " + AppController.getInstance().getScreenSize(0));
        AppController.Debug("LiveVideoActivity - setScaleType(getScreenSize)_1 : " + AppController.getInstance().getScreenSize(1));
        // statusbar 높이를 뺀다
        int _height = AppController.getInstance().getScreenSize(1) - AppController.getInstance().getStatusHeight();
        int _width = _height * Integer.parseInt(resolution[0]) / Integer.parseInt(resolution[1]);
        AppController.Debug("LiveVideoActivity - setScaleType(width) : " + _width);
        AppController.Debug("LiveVideoActivity - setScaleType(height) : " + _height);
        // If the fitted width is narrower than the screen, refit to the screen width. In the
        // example, 1046 < 1080, so width becomes 1080 and height 1080*1280/720 = 1920. The video
        // then overflows vertically instead of leaving side bars.
        if (_width < AppController.getInstance().getScreenSize(0)) {
            _width = AppController.getInstance().getScreenSize(0);
            _height = _width * Integer.parseInt(resolution[1]) / Integer.parseInt(resolution[0]);
        }
        AppController.Debug("LiveVideoActivity - setScaleType(width)_setting : " + _width);
        AppController.Debug("LiveVideoActivity - setScaleType(height)_setting : " + _height);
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
        LayoutParams layoutParam3 = (LayoutParams) liveLayout.getLayoutParams();
        layoutParam3.width = _width;
        layoutParam3.height = _height;
        layoutParam3.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        LayoutParams layoutParam4 = (LayoutParams) liveLayout.getVideoSurface().getLayoutParams();
        layoutParam4.width = _width;
        layoutParam4.height = _height;
        layoutParam4.gravity = Gravity.CENTER;
        // The effect layer ignores the video size and always takes the full screen width at 16:9,
        // for example 1080 x 607.
        LayoutParams layoutParam5 = (LayoutParams) liveLayout.getEffectView().getLayoutParams();
        layoutParam5.width = AppController.getInstance().getScreenSize(0);
        layoutParam5.height = AppController.getInstance().getScreenSize(0) * 9 / 16;
        layoutParam5.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        liveLayout.getEffectView().setLayoutParams(layoutParam5);
        liveLayout.getEffectView().changeDisPlay(layoutParam5.width, layoutParam5.height);
        LayoutParams layoutParam6 = (LayoutParams) liveLayout.getFreezeView().getLayoutParams();
        layoutParam6.width = _width;
        layoutParam6.height = _height;
        // The freeze image is a square one third of the video width, for example 1080/3 = 360.
        LayoutParams layoutParam7 = (LayoutParams) liveLayout.getFreezeImageView().getLayoutParams();
        layoutParam7.width = _width / 3;
        layoutParam7.height = _width / 3;
        liveLayout.setLayoutParams(layoutParam3);
        liveLayout.getVideoSurface().setLayoutParams(layoutParam4);
        // The surface also gets its size directly, not only through layout params. It is
        // invalidated so it redraws at the new size.
        liveLayout.getVideoSurface().setLayoutSize(_width, _height);
        liveLayout.getVideoSurface().invalidate();
        liveLayout.getFreezeView().setLayoutParams(layoutParam6);
        liveLayout.getFreezeImageView().setLayoutParams(layoutParam7);
        applyNormalLayout();

    }

    private void setSendType(int type) {
        AppController.Debug("NewLiveView - setSendType(setType) : " + type);
        // With NONE, only the current tab's button is switched to its "off" image. sendType keeps
        // its value, and none of the "on" branches below match.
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
        if (liveLayout != null && liveLayout.getEffectView() != null) {
            liveLayout.getEffectView().gunHideEffect();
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
        // Scroll whichever list is showing (compact chat list or big item view) to the section for
        // this type. The adult flag is passed because it decides whether the adult section exists.
        if (AppController.getInstance().getCurrentLiveData() != null) {
            if (bigViewLayout.getVisibility() == View.GONE) {
                if (chatListData != null) {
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
        // Each tab change resets the amount to 1.
        amountText.setText("1");
        if (bottomBar.getVisibility() == View.VISIBLE) {
            bottomBar.startAnimation(slideAnimation);
        }
    }

    private void updateMissionView() {
        MissionProgress mProgress = AppController.getInstance().getCurrentLiveData().missionData;
        // missionData can be non-null while holding an empty list, so both the null and size
        // checks are needed. A non-empty notice alone still keeps the bar visible.
        if (mProgress != null && AppController.getInstance().getCurrentLiveData().missionData.missions != null && AppController.getInstance().getCurrentLiveData().missionData.missions.size() > 0) {
            messageHandler2.setDatas(AppController.getInstance().getCurrentLiveData().missionData,
                    AppController.getInstance().getCurrentLiveData().notice);
            menuBar.setVisibility(View.VISIBLE);
            noticeLayout.setVisibility(View.VISIBLE);
        } else {
            if (AppController.getInstance().getCurrentLiveData().notice != null && AppController.getInstance().getCurrentLiveData().notice.length() > 0) {
                messageHandler2.setDatas(AppController.getInstance().getCurrentLiveData().missionData,
                        AppController.getInstance().getCurrentLiveData().notice);
                noticeLayout.setVisibility(View.VISIBLE);
                menuBar.setVisibility(View.VISIBLE);
            } else {
                noticeLayout.setVisibility(View.GONE);
                menuBar.setVisibility(View.GONE);
            }
        }
        applyNormalLayout();
    }

    private void hideMenu() {
        AppController.Debug("PortraitLiveView - playerMenuGone()");
        // Drop any queued 2101 message so it cannot act after this explicit menu change.
        handler.removeMessages(2101);
        playerMenu.setVisibility(View.GONE);
        setDragonBadgeVisibility(View.VISIBLE);

        // Same rule as updateMissionView: the bar shows only when there are missions or a
        // non-empty notice.
        if ((AppController.getInstance().getCurrentLiveData().missionData != null && AppController.getInstance().getCurrentLiveData().missionData.missions != null && AppController.getInstance().getCurrentLiveData().missionData.missions.size() > 0)
                || (AppController.getInstance().getCurrentLiveData().notice != null && AppController.getInstance().getCurrentLiveData().notice.length() > 0)) {
            menuBar.setVisibility(View.VISIBLE);
        } else {
            menuBar.setVisibility(View.GONE);
        }
        // While the mission panel is open, the input row stays hidden.
        if (missionLayout.getVisibility() == VISIBLE) {
            return;
        }
        if (inputLayout.getVisibility() == View.GONE) {
            inputLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showPlayerMenu() {
        AppController.Debug("PortraitLiveView - playerMenuVisible()");
        handler.removeMessages(2101);
        playerMenu.setVisibility(View.VISIBLE);
        setDragonBadgeVisibility(View.GONE);
        menuBar.setVisibility(View.GONE);
        if (inputLayout.getVisibility() == View.VISIBLE) {
            inputLayout.setVisibility(View.GONE);
        }
        if (missionLayout.getVisibility() == VISIBLE) {
            setMissionOpen(false);
            missionLayout.setVisibility(View.GONE);
        }
    }

    private void setChatLayerVisible(boolean b) {
        AppController.Debug("PortraitLiveView - port_sendViewVisible(value) : " + b);
        int nextType;
        if (b) {
            AppController.Debug("PortraitLiveView - port_sendViewVisible(isSendViewOpen) : " + sendViewOpen);
            // The first open shows the current tab without advancing. Each later call while open
            // moves to the next tab.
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
                    return;
                }
            }
        } else {
            // Closing also collapses the baekdusan panel and restores its cover, amount "1" and "
            // G" label, so it starts fresh next time.
            if (baekdusanOpen) {
                baekdusanOpen = false;
                coverImage.setVisibility(View.VISIBLE);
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

    private void sendUserManagerOut(int type) {
        String param = "'" + AppController.getInstance().getCurrentLiveData().key + "','" + AppController.getInstance().getUserData().key
                + "','" + type + "','"
                + AppController.getInstance().getUserData().key + "'";
        AppController.Debug("BroadcastActivity - removeManager(managerMSG) : " + param);
        chat_WV.loadUrl("javascript:userManagerOut(" + param + ")");
    }

    private void buyItem(GoldPromotion item) {
        // Check the balance before opening the purchase dialog. A shortfall shows the shortage
        // notice instead.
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
        // Even with a non-empty input, nothing is sent while autoScroll is true, and the text is
        // kept.
        if (autoScroll)
            return;
        if (chatEditText.getText().toString().length() > 0) {
            // Quotes are replaced with HTML entities before sending.
            String msg = chatEditText.getText().toString().replace("'", "&#39;").replace("\"", "&quot;");
            if (chatMessage == null) {
                AppController.Debug("LiveVideoActivity - sendMessage(clickUser == null)");
                AppController.getInstance().getChat().sendMSG(msg);
            } else {
                AppController.Debug("LiveVideoActivity - sendMessage(getMSG) : " + msg);
                // It is a whisper only when a user is selected and the text starts with "@" with a
                // space after the first character. Otherwise it goes to public chat even with a
                // selected user.
                if (!msg.substring(0, 1).equals("@") || msg.indexOf(" ") <= 0) {
                    AppController.getInstance().getChat().sendMSG(msg);
                } else {
                    // Remove the "@name " prefix. For example, "@abc hi" becomes "hi".
                    msg = msg.substring(msg.indexOf(" ") + 1, msg.length());
                    AppController.Debug("LiveVideoActivity - sendMessage(getMSG_2) : " + msg);
                    String param = "'" + AppController.getInstance().getCurrentLiveData().key + "','" + AppController.getInstance().getUserData().key + "','"
                            + chatMessage.key + "','" + escapeJsString(msg) + "'";
                    AppController.Debug("LiveVideoActivity - sendMessage(SecretMSG) : " + param);
                    chat_WV.loadUrl("javascript:secretChat(" + param + ")");
                }
                // The selected whisper target is cleared after every send and after empty input,
                // so each whisper needs a new selection.
                chatMessage = null;
            }
        } else {
            chatMessage = null;
        }
        chatEditText.setText("");
        if (!chatEnabled) {
            chatEnabled = true;
            updateChatVisibility();
        }
    }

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

    public void SystemBar(int flag) {
        // Only portrait shows the system bars. Any other value is treated as landscape.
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
     * Returns false when this view handled back, and true only when the caller should do its
     * default back action. Branches are checked in priority order, and only the first match runs.
     */
    public boolean backCheck() {
        if (backBlocked) {
            return false;
        } else if (baekdusanOpen) {
            baekdusanOpen = false;
            coverImage.setVisibility(View.VISIBLE);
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
                // canGoBack() guarantees index - 1 exists. If the previous page is about:blank,
                // the web layer is closed instead of going back to a blank page.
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
            // Reload the item list when returning to an open item tab.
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
            imm.hideSoftInputFromWindow(chatEditText.getWindowToken(),
                    0);
            chatEditText.clearFocus();
            // An active RTC session asks for confirmation instead of leaving.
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
        // Movement of exactly 10 still counts as a tap.
        if (Math.abs(chatWebStart_x - chatWebEnd_x) <= 10
                && Math.abs(chatWebStart_y - chatWebEnd_y) <= 10) {
            handleBackAction();
        }
    }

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

    public void finishActivity() {
        // The stop message is sent while the chat connection still exists, because it is closed a
        // few steps below.
        if (rtcView != null && rtcView.isAlive()) {
            sendStopRTCMsgToChatServer();
        }
        finishCheck();
        if (dragonDialog != null && dragonDialog.isShowing()) {
            dragonDialog.dismiss();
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
        // Clearing the chat makes sendChatMessage return early from now on.
        AppController.getInstance().setChat(null);
        if (liveLayout != null) {
            liveLayout.release();
            // Hide the freeze layer whether it is visible or only flagged, so no frozen state
            // carries over.
            if (liveLayout.getFreezeView().getVisibility() == View.VISIBLE || chatFrozen) {
                liveLayout.getFreezeView().setVisibility(View.GONE);
                chatFrozen = false;
            }
            if (liveLayout.getEffectView() != null) {
                liveLayout.getEffectView().gunHideEffect();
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
        // A pending message is handed to the main handler before it is cleared at the end.
        if (pendingMessage != null && pendingMessage.length() > 0) {
            AppController.getInstance().getMainHandler().sendMessage(
                    AppController.getInstance().getMainHandler().obtainMessage(7059, pendingMessage));
        }
        // A visible close button means this user is on the RTC list, so the user is removed from
        // it.
        if (closeButton.getVisibility() == View.VISIBLE) {
            HttpConnection.removeUserAtRtcList(AppController.getInstance().getCurrentLiveData().key, String.valueOf(AppController.getInstance().getUserData().key));
        }
        uiHandler.sendEmptyMessage(7060);
        pendingMessage = null;
    }

    /**
     * Resets every overlay to the plain view: web layer, send panel, chat input and keyboard.
     * finishActivity runs this first.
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
        imm.hideSoftInputFromWindow(chatEditText.getWindowToken(),
                0);
        chatEditText.clearFocus();

    }

    public LiveLayout getLiveLayout() {
        return liveLayout;
    }

    public Handler getViewHandler() {
        return handler;
    }

    public void goStore(String url) {
        // Does nothing when the store is disabled. Otherwise it saves the current live so it can
        // be returned to after the store.
        if (!AppController.getInstance().getAppData().isStore) {
            return;
        }
        AppController.getInstance().loginVideoData = AppController.getInstance().getCurrentLiveData();
        AppController.moveStore(context, url);
    }

    public boolean isRTC() {
        return isRtcRunning;
    }

}
