package app.live.view;

import static app.core.AppController.Debug;
import static app.core.AppController.JAVASCRIPT_INTERFACE_NAME;
import static app.core.AppController.fromHtml;
import static app.core.AppController.getInstance;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import app.api.HttpConnection;
import app.live.view.AdapterItem;
import app.core.StickerAdapter;
import app.core.UserInfo;
import net.selrivo.live.R;
import org.json.JSONException;
import org.json.JSONObject;

public class PortraitLiveView extends FrameLayout implements StickerAdapter.KeyClickListener {

    public static int SEND_TYPE_GOLDCON = 1;
    public static int SEND_TYPE_STICON = 2;
    public static int SEND_TYPE_ADULT = 3;
    public static int SEND_TYPE_ITEM = 4;

    Handler uiHandler;

    Context context;

    FrameLayout bannerContainer;
    LiveLayout inputHandler;
    PlayerMenuView playerMenu;
    FrameLayout badgeContainer;
    FrameLayout videoFrame;

    DragonDialog chatAdapter2;
    FrameLayout emptyStateFrame;

    UserInfo chatMessage;

    private FrameLayout overlayFrame;
    private RtcView rtcView;
    private boolean isRtcRunning = false;

    public ValueCallback<Uri[]> filePathCallbackLollipop;


    private int screenHeight = getInstance().getScreenSize(0);

    private PopupWindow popupWindow;

    boolean isKeyboardShown = false;
    float dragOffset = 0;
    float dragStartY = 0;
    float touchDeltaY = 0;


    CustomDialog alertDialog;
    LinearLayout bottomMenuLayout;
    LinearLayout bottomBar;
    LinearLayout noticeLayout;
    EditText chatEditText;
    FrameLayout chatBackFrame;

    InputMethodManager inputMethodManager;
    Animation slideAnimation;

    FrameLayout contentFrame;
    boolean sendViewOpen = false;
    boolean chatFrozen = false;
    public UserListWebView userListWebView;
    ImageButton ticketButton;
    RecyclerView itemList;
    LiveItemAdapter bigAdapter;
    AdapterItem itemPanel;

    public WebView chat_WV;

    LinearLayout webViewLayout;
    TextView noticeText;
    WebView webView;

    TextView countText;
    LinearLayout infoLayout;

    int sendType = SEND_TYPE_GOLDCON;

    SharedPreferences prefs;

    int portKeyboardHeight;
    boolean isEnabled = false;
    boolean isChatVisible = true;

    int dragonEffectNum = 6;
    boolean dragonIsMine = false;

    FrameLayout badgeLayout;
    FrameLayout bigViewBackLayout = null;
    TextView dragonBadgeText = null;
    ScrollView scrollView = null;
    FrameLayout loveBadge = null;
    TextView hintLabel = null;
    ScrollView infoScroll = null;
    boolean disconnected = false;

    CallingDragonDialog dragonAlertDialog;

    String pendingMessage = null;
    String pendingUrl = null;
    int pendingValue = 0;

    int lastItemPosition = 0;
    int lastBigItemPosition = 0;

    /**
     * Maps a flat position across the goldcon, sticon, adult and item lists to a send type.
     * Returns early whenever the type would not change, so setItemType runs only on a real switch.
     * Negative positions are ignored.
     */
    private void setItemCheck2(int position, boolean itemNo) {
        if (position < 0) return;
        // isEnabled swallows exactly one call and clears itself; that position is not recorded as
        // the last one.
        if (this.isEnabled) {
            this.isEnabled = false;
            return;
        }
        // The big and normal lists keep separate last positions, so the same index on one list
        // does not suppress the other.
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

    /**
     * The badge views are built once and then reused; only the sender text is rebuilt on each
     * call, so later calls keep the first call's scroll height.
     */
    @SuppressLint("StringFormatInvalid")
    private void setLoveBadge3() {
        Debug("LiveVideoActivity - setLoveBadge()");
        if (this.badgeLayout == null) {
            this.badgeLayout = new FrameLayout(this.context);
            this.badgeContainer.addView(this.badgeLayout);
        }
        if (this.loveBadge == null) {
            this.loveBadge = new FrameLayout(this.context);
            this.badgeLayout.addView(this.loveBadge);
            // -2 is WRAP_CONTENT and unit 1 is dp. The extra getScreenSize(1) / 8 pushes this
            // badge below the dragon badge, which uses only a 9dp top margin.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
            params.leftMargin = (int) TypedValue.applyDimension(1, 9.0f, this.context.getResources().getDisplayMetrics());
            params.topMargin = ((int) TypedValue.applyDimension(1, 15.0f, this.context.getResources().getDisplayMetrics())) + ((getInstance().getScreenSize(1) / 2) / 4);
            this.loveBadge.setLayoutParams(params);
            this.infoScroll = new ScrollView(this.context);
            this.infoScroll.setBackgroundResource(R.drawable.badge_open_area);
            this.infoScroll.setVisibility(View.GONE);
            this.hintLabel = new TextView(this.context);
            FrameLayout.LayoutParams hintLabelParams = new FrameLayout.LayoutParams(-2, -1);
            // With more than two senders the panel is capped at 2/5 of screenHeight and scrolls,
            // with the text centered horizontally (gravity 1). Otherwise it wraps its content and
            // is fully centered (gravity 17).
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
            // The panel starts size_10 short of the icon's right edge (icon width is
            // getScreenSize(0) / 6), so it overlaps the icon slightly.
            FrameLayout.LayoutParams scrollLayout = (FrameLayout.LayoutParams) this.infoScroll.getLayoutParams();
            scrollLayout.leftMargin = (getInstance().getScreenSize(0) / 6) - this.context.getResources().getDimensionPixelSize(R.dimen.size_10);
            this.infoScroll.setLayoutParams(scrollLayout);
            ImageView imageView = new ImageView(this.context);
            imageView.setLayoutParams(new FrameLayout.LayoutParams(getInstance().getScreenSize(0) / 6, -2));
            imageView.setImageResource(R.drawable.badge_love);
            this.loveBadge.addView(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the icon toggles the sender panel, which starts hidden.
                    PortraitLiveView.this.infoScroll.setVisibility(PortraitLiveView.this.infoScroll.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            });
        }
        StringBuilder loveNames = new StringBuilder();
        for (int i = 0; i < getInstance().getCurrentLiveData().loveSendUsers.size(); i++) {
            loveNames.append(this.context.getString(R.string.dragon_badge_user, new Object[]{getInstance().getCurrentLiveData().loveSendUsers.get(i)}));
        }
        // One formatted line per sender, then a fixed thanks line, parsed as HTML.
        this.hintLabel.setText(fromHtml(loveNames.append(this.context.getString(R.string.dragon_badge_thanks, new Object[]{"감사합니다!"})).toString()));
    }

    /**
     * Same structure as setLoveBadge3, but placed at the top of the shared badge layout.
     */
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
     * Exposed to page script under JAVASCRIPT_INTERFACE_NAME; it only logs the received values.
     */
    private class AdParamsBridge {
        @JavascriptInterface
        public void setAndADParams(String orderID, String productID, String productName, String price) {
            Debug("LiveVideoActivity - setAndADParams(orderID) : " + orderID);
            Debug("LiveVideoActivity - setAndADParams(productID) : " + productID);
            Debug("LiveVideoActivity - setAndADParams(productName) : " + productName);
            Debug("LiveVideoActivity - setAndADParams(price) : " + price);
        }
    }

    private void initMissionView() {
        this.webViewLayout = (LinearLayout) findViewById(R.id.webView_back_LL);
        this.noticeText = (TextView) findViewById(R.id.webView_title_TV);
        this.webView = (WebView) findViewById(R.id.webView);
        this.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        getInstance().setWebViewWebSetting(this.webView);
        getInstance().setUserAgent(this.context, this.webView.getSettings());
        this.webView.addJavascriptInterface(new AdParamsBridge(), JAVASCRIPT_INTERFACE_NAME);
        // Returning true takes ownership of filePathCallback: it is kept in
        // filePathCallbackLollipop and must be answered later, or the page gets no further chooser
        // results. Message 7200 hands the chooser request to the handler.
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                Debug("PortraitLiveView - onShowFileChooser(5.0+)");
                PortraitLiveView.this.filePathCallbackLollipop = filePathCallback;
                PortraitLiveView.this.uiHandler.sendEmptyMessage(7200);
                return true;
            }
        });
        this.webView.setWebViewClient(new LiveWebViewClient());
    }

    private void loadData() {
        this.playerMenu.dataSetting();
    }

    private void handleMessage2(String message) {
        loadWebPage(message);
    }

    /**
     * The views must be looked up before the calls below, which lay them out and fill them.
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
        layoutParams.height = this.screenHeight / 2 - this.portKeyboardHeight;
        this.contentFrame.setLayoutParams(layoutParams);
        if (this.chat_WV != null) {
            Debug("PortraitLiveView - bottomTop_keyboard(pageDown)");
            this.chat_WV.pageDown(true);
        }
    }

    private void usersSetting2() {
        Debug("LiveVideoActivity - usersSetting()");
        this.noticeLayout = (LinearLayout) findViewById(R.id.users_LL);
        this.userListWebView = new UserListWebView(this.context, this.handler, 1);
        this.noticeLayout.addView(this.userListWebView);
        // The params are read back after addView, because the LinearLayout gives the child
        // LinearLayout params there; -1 makes it fill the users area.
        LinearLayout.LayoutParams usersParams = (LinearLayout.LayoutParams) this.userListWebView.getLayoutParams();
        usersParams.height = -1;
        usersParams.width = -1;
        this.userListWebView.setLayoutParams(usersParams);
    }

    private void clearChatView() {
        Debug("LiveVideoActivity - ticketSetting()");
        // Only for logged-in users (key > 0). The ticket button is hidden if no ticket purchase is
        // offered or the room is already a fan room; otherwise a fan-room ticket request is sent.
        if (getInstance().getUserData().key > 0) {
            if (!getInstance().getCurrentLiveData().isPurchaseTicket || getInstance().getCurrentLiveData().isFanRoom) {
                this.ticketButton.setVisibility(View.GONE);
            } else {
                HttpConnection.joinFanRoomPurchaseTicket(this.context, this.handler, getInstance().getCurrentLiveData().key);
            }
        }
    }

    private void pauseLive() {
        // Freezes chat first, then closes the mission web view, the menu popup and the send view,
        // and drops the keyboard.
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

    private void handleBack() {
        // Once disconnected, back finishes immediately with no confirm dialog.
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
            setChatEditVisible(true);
            setChatLayerVisible(false);
            applyNormalLayout();
            this.contentFrame.setVisibility(View.VISIBLE);
            showPlayerMenu();
        }
        this.inputMethodManager.hideSoftInputFromWindow(this.chatEditText.getWindowToken(), 0);
        this.chatEditText.clearFocus();
        // The exit confirmation is skipped if the activity is already finishing.
        if (!((Activity) this.context).isFinishing()) {
            Debug("PortraitLiveView - isFinishing(false)");
            new FinishMessageDialog(this.context, this.handler).show();
        }
    }

    private void showGoldShortage() {
        // Only for logged-in users when the store is enabled; 2078 identifies this dialog's result
        // to the handler.
        if (getInstance().getUserData().key <= 0) {
            return;
        }
        if (!getInstance().getAppData().isStore) {
            return;
        }
        String message = "\n" + this.context.getResources().getString(R.string.haveGold_error) + "\n";
        new CustomDialog(this.context, this.handler, "", message, this.context.getResources().getString(R.string.close), this.context.getResources().getString(R.string.move_store), 2078).show();
    }

    private void addManager2(int type) {
        // Each value is wrapped in single quotes as a string argument to userManager; the user key
        // is passed twice.
        String managerMSG = "'" + getInstance().getCurrentLiveData().key + "','" + getInstance().getUserData().key + "','"
                + type + "','" + getInstance().getUserData().key + "'";
        Debug("BroadcastActivity - addManager(managerMSG) : " + managerMSG);
        chat_WV.loadUrl("javascript:userManager(" + managerMSG + ")");
    }

    private void showEffect3(String message) {
        Debug("LiveVideoActivity - showEffect(msg) : " + message);
        // A substring pre-check avoids parsing unrelated messages. json_str holds a second JSON
        // document that is parsed on its own. user_key is not pre-checked, so a message without it
        // throws, is caught and shows no effect.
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
                // "Lady" maps to effect 0 and "Man" to 1; CoinEffect shows the send_gold amount
                // instead. Other names show nothing.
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

    private void stopRTC2() {
        Debug("NewLiveView - stopRTC()");
        // stopRTC is called only while running, but the flag is cleared, the overlay hidden and
        // rtcView detached in every case. Message 8027 is always sent.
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

    private void resetStateView() {
        Debug("PortraitLiveView - vlcSetting()");
        // Old children are removed first so the reused inputHandler can be added again; adding a
        // view that still has a parent throws.
        if (this.videoFrame.getChildCount() > 0) {
            this.videoFrame.removeAllViews();
        }
        // The LiveLayout is created once and reused, but its click listener is set again on every
        // call.
        if (this.inputHandler == null) {
            this.inputHandler = new LiveLayout(this.context, this.handler);
        }
        this.inputHandler.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PortraitLiveView.this.showVideoViewMenu();
            }
        });
        this.videoFrame.addView(this.inputHandler);
    }
}
