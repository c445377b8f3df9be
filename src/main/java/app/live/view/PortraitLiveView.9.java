package app.live.view;

import androidx.recyclerview.widget.DividerItemDecoration;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.api.HttpConnection;
import app.core.AppController;
import app.core.LiveItemAdapter;
import app.core.ShopItem;
import app.core.StickerAdapter;
import net.selrivo.live.R;
import org.json.JSONException;
import org.json.JSONObject;

public class PortraitLiveView extends FrameLayout implements StickerAdapter.KeyClickListener {
    Animation slideAnimation;
    FrameLayout bottomFrame;
    LinearLayout bottomLayout;
    LinearLayout bottomBar;
    WebView webView;
    LinearLayout webViewLayout;
    private PopupWindow popupWindow;
    private LinearLayout emoticonLayout;
    FrameLayout emoticonContainer;
    Context context;
    AdapterItem itemPanel;

    /**
     * These values are sent as the item type in sendLiveItem. They are not final, so they can be
     * reassigned at runtime.
     */
    public static int SEND_TYPE_GOLDCON = 1;
    public static int SEND_TYPE_STICON = 2;
    public static int SEND_TYPE_ADULT = 3;
    public static int SEND_TYPE_ITEM = 4;

    public WebView chat_WV;

    EditText chatEditText;

    LiveLayout inputHandler;

    RecyclerView chatRecycler;

    RecyclerView itemList;

    /**
     * Persisted under PORT_KEY_HEIGHT and used as the emoticon panel height.
     */
    int portKeyboardHeight;

    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    boolean isChatOpen = false;
    boolean autoScroll = true;

    boolean emoticonShown = false;

    boolean isKeyboardShown2 = false;

    InputMethodManager imm;

    PlayerMenuView playerMenu;

    LinearLayoutManager chatLayoutManager;
    GridLayoutManager gridManager;

    LiveItemAdapter chatListData;
    LiveItemAdapter bigAdapter;

    FrameLayout menuBack;

    boolean sendViewOpen = false;

    TextView bigViewGoldText;
    TextView inputGoldPlusText;
    TextView inputGoldMinusText;

    LinearLayout chatEditLayout;

    ImageButton goldOpenButton;

    ImageView badgeImage;

    boolean chatFrozen = false;
    boolean isChatVisible = true;
    int sendType = PortraitLiveView.SEND_TYPE_GOLDCON;
    boolean isEnabled = false;
    FrameLayout missionLayout;
    public MissionWebView missionWV;
    LinearLayout noticeLayout;
    LinearLayout noticeBack;
    NotiMissionRollingView messageHandler2;
    LinearLayout inputRowLayout;

    float dragStartX = 0.0F;
    float dragStartY = 0.0F;
    float touchDeltaX = 0.0F;
    float touchDeltaY = 0.0F;
    FrameLayout badgeContainer;
    FrameLayout badgeLayout;

    boolean backBlocked = false;
    int dragonEffectNum = 6;
    boolean dragonIsMine = false;
    CallingDragonDialog dragonAlertDialog;
    String pendingMessage = null;
    String pendingUrl = null;
    int currentItemPosition = 0;

    CookieManager cookieManager;
    FrameLayout bigViewBackLayout = null;

    public UserListWebView userListWebView;

    String currentUrl = "";

    // 키보드 표시/숨김 감지 설정.
    private void initPlayerViews() {
        AppController.Debug("LiveVideoActivity - keyboardSetting()");

        itemPanel = new AdapterItem(this.context);
        ((Activity) this.context).addContentView(itemPanel, new LayoutParams(-1, -1));
        itemPanel.setOnShownKeyboard(new AdapterItem.OnShownKeyboardListener() {
            public void onShowSoftKeyboard(final int keyHeight) {
                AppController.Debug("LiveVideoActivity - onShowSoftKeyboard(orientation)");
                AppController.Debug("LiveVideoActivity - onShowSoftKeyboard(keyHeight) : " + keyHeight);

                isKeyboardShown2 = true;

                // An open popup menu is closed as soon as the keyboard appears.
                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        clearMenuState();
                    }
                }

                // The first-keyboard flag is set only when the reported height differs from the
                // stored one. An equal height keeps this branch running on later shows.
                if (!prefs.getBoolean("PORT_FIRST_KEYBOARD", false)) {
                    AppController.Debug("LiveVideoActivity - onShowSoftKeyboard(port_keyboardHeight) : " + portKeyboardHeight);
                    AppController.Debug("LiveVideoActivity - onShowSoftKeyboard(keyHeight) : " + keyHeight);

                    // A height of 0 or less is ignored and nothing is stored.
                    if (keyHeight > 0) {
                        changeKeyboardHeight2(portKeyboardHeight);

                        if (portKeyboardHeight != keyHeight) {
                            portKeyboardHeight = keyHeight;

                            prefsEditor.putBoolean("PORT_FIRST_KEYBOARD", true);
                            prefsEditor.putInt("PORT_KEY_HEIGHT", portKeyboardHeight);
                            // commit writes synchronously, so the height is on disk before the
                            // layout changes below.
                            prefsEditor.commit();
                        }
                    }

                } else {
                    AppController.Debug("LiveVideoActivity - onShowSoftKeyboard(PORT_KEY_HEIGHT) : " + prefs.getInt("PORT_KEY_HEIGHT", 0));

                    // After the first keyboard, only heights larger than port_keyboard_height
                    // replace the stored one and resize the emoticon panel and its container.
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

                // The emoticon panel is always hidden while the keyboard shows, so the two never
                // take the same space.
                emoticonLayout.setVisibility(View.GONE);

                hideMenu();
                applyInputLayout();
            }
        });

        itemPanel.setOnHiddenKeyboard(new AdapterItem.OnHiddenKeyboardListener() {
            public void onHiddenSoftKeyboard() {
                AppController.Debug("LiveVideoActivity - onHiddenSoftKeyboard()");
                AppController.Debug("LiveVideoActivity - onHiddenSoftKeyboard(isEmo) : " + emoticonShown);
                // When the emoticon panel replaced the keyboard it stays visible and the input
                // layout is kept. Otherwise the normal layout returns, unless the send view is
                // open.
                if(emoticonShown == false) {
                    emoticonLayout.setVisibility(View.GONE);
                }

                if(sendViewOpen == false) {
                    if(emoticonShown == false) {
                        applyNormalLayout();
                    } else {
                        applyInputLayout();
                    }
                } else {
                    hideMenu();
                    applyInputLayout();
                }
                // Cleared last, after the layout has been chosen.
                isKeyboardShown2 = false;
            }
        });
    }

    // 아이템 RecyclerView 설정.
    private void setupRecyclerViews() {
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
                        // Any click with 0 gold shows the shortage notice. Items with key 0 or
                        // less are ignored.
                        if(AppController.getInstance().getUserData().gold > 0) {
                            // The position indexes getSendItemDatas() directly, so the adapter
                            // must list items in that same order.
                            ShopItem sendItem = AppController.getInstance().getSendItemDatas().get(position);
                            if(sendItem.key > 0) {
                                // Type 4 opens a dialog without comparing gold to the price.
                                if(sendItem.type == 4) {
                                    new LiveItemDialog(context, handler, sendItem).show();
                                } else {
                                    // Gold must cover the item price, e.g. 50 gold against a price
                                    // of 100 shows the shortage notice.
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

        // The grid has 3 columns on phones and 5 on tablets.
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
                // findFirstCompletelyVisibleItemPosition returns -1 when no item is fully visible,
                // and that value is passed on as is.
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
        // The cookie is written before loadUrl so the first request already carries userInfo.
        // currentUrl is updated only afterwards, so setCookie still sees the previous page.
        setCookie(settings);

        AppController.Debug("LiveVideoActivity - cookie : " + cookieManager.getCookie(settings));

        webViewLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(settings);
        currentUrl = settings;

    }

    private void initKeyboard() {
        menuBack = findViewById(R.id.menuBack_FL);
        playerMenu = new PlayerMenuView(this.context, this.handler);
        menuBack.addView(playerMenu);

        // setMessage calls playerMenu, so this must run before any chat message arrives.
        usersSetting2();
    }

    // 미션 화면 열기/닫기.
    private void setMissionOpen(boolean status) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bigViewGoldText.getLayoutParams();

        if(status == true) {
            // The top padding grows to half of getScreenSize(1) while missions show. Closing
            // shrinks it to size_1, and both branches apply the params at the end.
            params.height = AppController.getInstance().getScreenSize(1) / 2;

            // An open send view is reset first so it does not share the screen with missions.
            if(sendViewOpen) resetView();

            missionLayout.setVisibility(View.VISIBLE);
            missionWV.show();

            if(inputRowLayout.getVisibility() == View.VISIBLE) {
                inputRowLayout.setVisibility(View.GONE);
            }
        } else {
            AppController.Debug("PortraitLiveView - missionOpen(false)");

            params.height = context.getResources().getDimensionPixelSize(R.dimen.size_1);
            missionLayout.setVisibility(View.GONE);

            if(inputRowLayout.getVisibility() == View.GONE) {
                inputRowLayout.setVisibility(View.VISIBLE);
            }
        }

        bigViewGoldText.setLayoutParams(params);
    }

    // 미션 설정.
    private void setupMission() {
        bigViewGoldText = findViewById(R.id.missionTopPadding_TV);
        noticeLayout = findViewById(R.id.noti_mission_back_LL);

        noticeBack = findViewById(R.id.missionBack_LL);
        setupMissionWebView();
        messageHandler2 = new NotiMissionRollingView(this.context, 1);

        noticeBack.addView(messageHandler2);
        // Layout params exist only after addView, so the cast must follow it. The same holds in
        // setupMissionWebView.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) messageHandler2.getLayoutParams();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;

        messageHandler2.setLayoutParams(params);

        noticeBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clicks are ignored while chat is frozen, back is blocked or auto scroll is on,
                // and when the mission list is missing or empty.
                if((chatFrozen != true) && (backBlocked != true)) {
                    if(autoScroll == true) return;

                    if((AppController.getInstance().getCurrentLiveData().missionData != null) && (AppController.getInstance().getCurrentLiveData().missionData.missions != null))  {
                        if((AppController.getInstance().getCurrentLiveData().missionData.missions.size() > 0)) {
                            AppController.Debug("LiveVideoActivity - onClick(missionOpen_IV)");
                            // 0 is View.VISIBLE.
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

                            // The keyboard is hidden and focus cleared before the toggle, so the
                            // keyboard listener does not switch back to the input layout.
                            imm.hideSoftInputFromWindow(chatEditText.getWindowToken(), 0);
                            chatEditText.clearFocus();
                            isKeyboardShown2 = false;

                            if(missionLayout.getVisibility() == View.VISIBLE) {
                                setMissionOpen(false);
                            } else {
                                // viewType 0 blocks opening the mission view but not closing it.
                                if(messageHandler2.viewType == 0) return;

                                setMissionOpen(true);
                            }
                        }
                    }
                }
            }
        });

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
        // A dialog must not be shown on an activity that is going away.
        if (((Activity)context).isFinishing())
        {
            return;
        }

        if(dragonAlertDialog == null) {
            dragonAlertDialog = new CallingDragonDialog(this.context);
        }

        // The same dialog instance is reused and refreshed with the pending url and position on
        // every call.
        dragonAlertDialog.setting(pendingUrl, currentItemPosition);
        if(!dragonAlertDialog.isShowing())
            dragonAlertDialog.show();

        Handler handler = new Handler();
        // Each call posts its own 5000 ms task, so two calls within that time dismiss the dialog
        // and play the effect twice. dragonEffectNum and dragonIsMine are read when the task runs,
        // not when it is posted.
        handler.postDelayed(new Runnable() {
            public void run() {
                // The activity may finish during the 5 second delay, so this is checked again.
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

        // createInstance must run before CookieSyncManager.getInstance() at the sync below, or
        // that call throws IllegalStateException.
        CookieSyncManager.createInstance(this.context);
        cookieManager = CookieManager.getInstance();

        String preCookie = cookieManager.getCookie(url);

        cookieManager.setAcceptCookie(true);

        AppController.Debug("LiveView_WebView - preCookie : " + preCookie);

        String cookieString = "";
        if(AppController.getInstance().getUserData().key <= 0) {
            // Format is userInfo=key|A|VERSION|1|language; a user key of 0 or less is sent as "0".
            // For key 1234 it reads userInfo=1234|A|<VERSION>|1|<language>;.
            cookieString = "userInfo=" + "0" + "|" + "A" + "|" + AppController.VERSION + "|" + "1" + "|" + AppController.getInstance().getLanguage() + ";";
        } else {
            cookieString = "userInfo=" + AppController.getInstance().getUserData().key + "|" + "A" + "|" + AppController.VERSION + "|" + "1" + "|" + AppController.getInstance().getLanguage() + ";";
        }

        AppController.Debug("LiveView_WebView - cookieString : " + cookieString);

        // If the stored cookie already holds the same key, version and language, nothing is
        // written or synced.
        if((preCookie != null) && (preCookie.contains(AppController.getInstance().getUserData().key + "|" + "A" + "|" + AppController.VERSION + "|" + "1" + "|" + AppController.getInstance().getLanguage()) == true)) {

        } else {
            // This clears every cookie in the WebView store, not only userInfo, before writing the
            // new one.
            cookieManager.removeAllCookies(null);

            // An empty url falls back to the last page loaded through loadWebPage.
            if(url.length() <= 0) cookieManager.setCookie(this.currentUrl, cookieString);
            else cookieManager.setCookie(url, cookieString);

            CookieSyncManager.getInstance().sync();

        }

    }

    // 드래곤 뱃지 표시.
    private void setDragonBadgeVisibility(int value) {
        // Only badgeLayout is null-checked, so badgeContainer must be set whenever badgeLayout is.
        if(this.badgeLayout != null) {
            this.badgeLayout.setVisibility(value);
            this.badgeContainer.setVisibility(value);

            AppController.Debug("PortraitLiveView - setDragonBadgeVisibility(visibility) : " + value);
        }
    }

    // 아이템 전송 타입 설정.
    private void setItemType(int type) {
        // A type outside 1 to 4 is still stored and sent, but the button icon is left unchanged.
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

    private void setMessage(String msg) {
        AppController.Debug("PorttaitLiveView - setMessage(msg) : " + msg);

        try {
            // This is a substring test, so the key can also match inside a value. A missing or
            // non-integer count then throws, and the catch skips only the count update.
            if(msg.contains("user_total_count") == true) {
                JSONObject obj = new JSONObject(msg);
                int userCount = obj.getInt("user_total_count");

                playerMenu.setUserCount(userCount);

                AppController.Debug("PorttaitLiveView - setMessage(userCount) : " + userCount);

                // The user list reloads only while the bottom panel is showing.
                if(bottomLayout.getVisibility() == View.VISIBLE) {
                    userListWebView.reLoad();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 드래곤 특수 메시지 처리.
        if(chat_WV != null && (!msg.contains("sg_key") || !handleDragonMessage(msg))) {
            // Reached only when the message has no "sg_key", or handleDragonMessage returned false
            // for it; a dragon message it handles never reaches the chat page or the effect layer.
            if(isChatVisible) showEffect3(msg);
            handleChatMessage(msg);
            // 자바스크립트 문자열에 넣기 위한 이스케이프 처리.
            String UTF = JSONObject.quote(msg);
            // JSONObject.quote already wraps the text in double quotes, so the call becomes
            // chatData("...") with no extra quoting.
            this.chat_WV.evaluateJavascript("chatData(" + UTF + ")", null);
            AppController.Debug("LiveVideoActivity - javascript(setMessage) : javascript:chatData(" + UTF + ")");
        }

        if(this.userListWebView != null) {
            try {
                // A message that is not JSON throws here; the catch only logs it, and chat
                // delivery above has already run.
                JSONObject rtcKey = new JSONObject(msg);

                if (!rtcKey.isNull("json_str")) {
                    String json_str = rtcKey.getString("json_str");

                    JSONObject json = new JSONObject(json_str);

                    if(!json.isNull("n_msg_type")) {
                        // Only types 800, 801, 802 and 810 reach the user list. 800 with user_key
                        // stores that key, 801 resets it to 0, and 802 and 810 pass through
                        // without changing it.
                        if(json.getInt("n_msg_type") == 800 || json.getInt("n_msg_type") == 801 || json.getInt("n_msg_type") == 802 || json.getInt("n_msg_type") == 810) {
                            if(json.getInt("n_msg_type") == 800) {
                                if(!json.isNull("user_key")) {
                                    AppController.getInstance().setRtcUserKeyFromChatMsg(json.getInt("user_key"));
                                }
                            } else if(json.getInt("n_msg_type") == 801) {
                                AppController.getInstance().setRtcUserKeyFromChatMsg(0);
                            }
                            // Only backslashes are doubled here and no quotes are added, unlike
                            // the chat path above.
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
}
