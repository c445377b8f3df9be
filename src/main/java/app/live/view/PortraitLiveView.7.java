package app.live.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.core.AppController;
import app.core.LiveItemAdapter;
import app.core.StickerAdapter;
import net.selrivo.live.R;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Portrait live screen. It implements StickerAdapter.KeyClickListener because it passes itself to
 * StickerAdapter as the sticker click listener.
 */
public class PortraitLiveView extends FrameLayout implements StickerAdapter.KeyClickListener {
    private View anchorView;
    private PopupWindow popupWindow;
    boolean emoticonShown = false;
    boolean isKeyboardShown2 = false;
    boolean sendViewOpen = false; // 전송화면 오픈상태
    CustomDialog alertDialog;
    ImageView avatarImage, badgeImage;
    ImageButton cameraButton, emoticonButton, baekdusanButton;
    TextView goldText, countText;
    LinearLayout bottomBar, bottomLayout, bottomLayout2, inputRowLayout, chatEditLayout, dusanBtnLayout, baekdusanLayout, giftButtonLayout;
    FrameLayout bottomFrame, contentFrame, sideFrame, parentFrame, chatWebContainer, chatBackFrame, emoticonContainer;
    private LinearLayout emoticonLayout;
    EditText chatEditText;
    RecyclerView chatRecycler, itemList;
    StickerAdapter chatAdapter;
    LinearLayoutManager chatLayoutManager;
    TextView dusanLabel, amountText;
    LiveItemAdapter bigAdapter;
    LiveItemAdapter chatListData;
    PlayerMenuView playerMenu;
    CallingDragonDialog dragonAlertDialog;
    DragonDialog chatAdapter2;
    boolean chatFrozen = false;
    boolean backBlocked = false;
    private int screenHeight = AppController.getInstance().getScreenSize(0);

    float touchStartX = 0.0F;
    float dragStartY = 0.0F;
    float touchDeltaX = 0.0F;
    float touchDeltaY = 0.0F;

    int sendType = SEND_TYPE_GOLDCON;

    int aniStep = 0;
    int dragonEffectNum = 6;
    boolean dragonIsMine = false;
    String pendingUrl = null;

    int currentItemPosition = 0;
    boolean baekdusanOpen = false; // 백두산전송 열림 여부


    InputMethodManager inputMethodManager;
    int portKeyboardHeight;

    Handler uiHandler;
    SharedPreferences prefs;

    Context context;

    public WebView chat_WV;
    Animation slideAnimation;

    private void applyNormalLayout() {
        AppController.Debug("PortraitLiveView - bottomTop_nomal(videoViewHeight) : " + screenHeight);

        // 로우 높이 조절
        ViewGroup.LayoutParams layoutParams = contentFrame.getLayoutParams();
        // The cast requires contentFrame's parent to be a LinearLayout. The frame takes half of
        // screenHeight, for example 1920 gives 960.
        LinearLayout.LayoutParams paramsLL = (LinearLayout.LayoutParams) layoutParams;
        paramsLL.width = AppController.getInstance().getScreenSize(0);
        paramsLL.height = screenHeight / 2;
        contentFrame.setLayoutParams(paramsLL);

        if (chat_WV != null) {
            AppController.Debug("PortraitLiveView - bottomTop_nomal(pageDown)");
            chat_WV.pageDown(true);
        }

        // The height of chatBackFrame is read in a layout pass because the new layout params only
        // take effect after layout.
        chatBackFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself so the padding is applied once per applyNormalLayout call. Each
                // call registers a new listener.
                chatBackFrame.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                AppController.Debug("LiveVideoActivity - onGlobalLayout(app.height): " + AppController.getInstance().getScreenSize(1));
                AppController.Debug("LiveVideoActivity - onGlobalLayout(chatBack_FL)_height: " + chatBackFrame.getHeight());

                // Top padding is a sixth of screenHeight, for example 1920 / 6 = 320. It drops to
                // 0 when chatBackFrame is shorter than that.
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
     * The popup, emoticonLayout and emoticonContainer all get the same height, so the popup fills
     * exactly the space reserved under it. Both layouts need LinearLayout parents for the casts.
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
     * The bottom padding of row_write_gallery_height keeps the input row from covering the chat.
     * chatWebContainer keeps its top padding, which applyNormalLayout set.
     */
    private void setChatEditVisible(boolean chatEditVisible) {
        AppController.Debug("PortraitLiveView - chatEditVisible(value) : " + chatEditVisible);
        if (chatEditVisible) {
            // chatEditLayout 나타나게 하기
            chatEditLayout.setVisibility(VISIBLE);
            cameraButton.setImageResource(R.drawable.bottom_btn_chat_on);

            // -------채팅내용 Padding 조절-------
            // inputRowLayout 의 패딩 조절
            inputRowLayout.setPadding(0, 0, inputRowLayout.getPaddingRight(), context.getResources().getDimensionPixelSize(R.dimen.row_write_gallery_height));

            // wv_Back_FL 의 패딩 조절
            chatWebContainer.setPadding(0, chatWebContainer.getPaddingTop(), 0, context.getResources().getDimensionPixelSize(R.dimen.row_write_gallery_height));

            chatEditText.requestFocus();
        } else {
            // chatEditLayout 안나타나게 하기
            chatEditLayout.setVisibility(GONE);
            cameraButton.setImageResource(R.drawable.bottom_btn_chat_off);

            // -------채팅내용 Padding 조절-------
            // inputRowLayout 의 패딩 조절
            inputRowLayout.setPadding(0, 0, inputRowLayout.getPaddingRight(), 0);

            // wv_Back_FL 의 패딩 조절
            chatWebContainer.setPadding(0, chatWebContainer.getPaddingTop(), 0, 0);

            chatEditText.clearFocus();
        }
    }

    /**
     * A user key of 0 or less is treated as not logged in. Otherwise, in priority order: close the
     * baekdusan panel, close the emoticon popup, or toggle the chat editor and keyboard.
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
                        inputMethodManager.showSoftInput(chatEditText, InputMethodManager.SHOW_IMPLICIT);

                        hideMenu();
                    } else {
                        // --------키보드 닫기-------
                        setChatEditVisible(false);
                        inputMethodManager.hideSoftInputFromWindow(chatEditText.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                        chatEditText.clearFocus();

                        // The keyboard flag is cleared here directly, since this branch hides the
                        // keyboard itself.
                        isKeyboardShown2 = false;
                    }

                    setChatLayerVisible(false);
                }
            }
        }
    }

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
        // Fixed at 100 so the system font scale does not resize the chat page.
        chat_WV.getSettings().setTextZoom(100);
        chat_WV.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        AppController.getInstance().setUserAgent(context, chat_WV.getSettings());

        AppController.Debug("LiveVideoActivity - javascript(chatViewSetting)");

        // WebView 시작
        chat_WV.setWebViewClient(new ChatWebViewClient(this));


        chat_WV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        AppController.Debug("PortraitLiveView - onTouch(chat_WV)_ACTION_DOWN");
                        touchStartX = event.getX();
                        // The down point's Y is kept in touchDeltaX and passed as chatWebTouch's
                        // second argument on ACTION_UP.
                        touchDeltaX = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        chatWebTouch(touchStartX, touchDeltaX, event.getX(), event.getY());
                        AppController.Debug("PortraitLiveView - onTouch(chat_WV)_ACTION_UP");
                        break;
                }
                // Returning false lets the WebView still receive the touch for scrolling and
                // links.
                return false;
            }
        });

        chat_WV.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AppController.Debug("LiveVideoActivity - onJsAlert(url) : " + url);
                AppController.Debug("LiveVideoActivity - onJsAlert(message) : " + message);
                // Returning true means the app shows the dialog, and the page's script waits until
                // confirm or cancel is called. Since the dialog is not cancelable, one of the
                // buttons always resolves it.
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
                // YES confirms and NO cancels. It is not cancelable, so the result is always
                // settled by a button.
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
     * Closes one layer per call, in this order: baekdusan panel, emoticon popup, send view,
     * keyboard. Only when none is open does it toggle the player menu.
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
            // The editor can be visible while the keyboard flag is false, so the keyboard is
            // hidden here as well.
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
     * With the popup created but hidden, a click opens the emoticon layer. When it is showing and
     * the keyboard is closed, a click closes it instead. When the keyboard is open, the layer
     * takes the keyboard's place.
     */
    private void onEmoticonClick() {
        AppController.Debug("LiveVideoActivity - clickEmoticon(getSticonDatas).size : " + AppController.getInstance().getSticonDatas().size());

        if (popupWindow != null && !popupWindow.isShowing()) {
            hideMenu();

            emoticonShown = true;
            AppController.Debug("LiveVideoActivity - onClick(emo_IB)_11111_isKeyboard : " + isKeyboardShown2);
            prepareEmoticonLayer();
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

            prepareEmoticonLayer();
        }
        showEmoticonPopup();
    }

    /**
     * Appends one digit to the amount shown in amountText. For example "12" with 3 becomes "123",
     * and "0" with 5 becomes "5" because parseInt drops the leading zero.
     */
    private void appendDusanDigit(int number) {
        // Input is ignored while chatFrozen or backBlocked, the same guard the baekdusan toggle
        // uses.
        if (chatFrozen || (backBlocked)) {
            return;
        }
        String dusanStr;

        // 8자리수 이상 차단
        String tempStr = amountText.getText().toString();
        // Eight digits at most keeps the value below 100,000,000, so parseInt cannot overflow an
        // int.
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

    private void hideSendBar() {
        setChatLayerVisible(false);
        bottomLayout.setVisibility(GONE);
    }

    /**
     * Returns true when the message is consumed here and false when the caller should keep
     * handling it. Missing or mistyped fields throw JSONException, which is caught and gives
     * false.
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

            // True when the sender's user_key equals the logged-in user's key.
            boolean mick_drop = AppController.getInstance().getUserData().key == userKey ? true : false;

            // Only sg_key 48 is handled; every other value falls through to false.
            if (sg_key == 48) {
                if (AppController.getInstance().getCurrentLiveData().key.equals(vod_key)) {
                    // A message for the current live that contains "site_key" anywhere in its raw
                    // text is consumed without touching any state.
                    if (msg.contains("site_key")) {
                        return true;
                    }

                    // Resets the animation step and stores the event for this live. The sender
                    // nick goes into pendingUrl and send_gold into currentItemPosition, as those
                    // fields are used.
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

                // Toggles baekdusan mode. It starts at an amount of 10, and normal mode at 1 with
                // " G"; the close paths elsewhere reset to the same normal values.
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

        AppController.Debug("PortraitLiveView - dusanSetting(2)");
        // Without current live data no amount buttons are built, though the toggle listener above
        // is already set.
        if (AppController.getInstance().getCurrentLiveData() == null) {
            return;
        }

        for (int i = 0; i < AppController.getInstance().getCurrentLiveData().dusanData.size(); i++) {
            // A separator is added before every item except the first, for example three items
            // give item, separator, item, separator, item. The second check is always true inside
            // the loop.
            if (i > 0 && i < AppController.getInstance().getCurrentLiveData().dusanData.size()) {
                TextView tv = new TextView(context);
                // The view is added before its params are read, because getLayoutParams is only
                // filled in by addView.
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
     * Works in three stages: create the popup, then attach the adapter, then refresh it.
     * createEmoticonPopup calls back here once anchorView is set, so the first call also attaches
     * the adapter.
     */
    private void showEmoticonGrid() {
        if (anchorView == null) {
            createEmoticonPopup();
        } else if (chatAdapter == null) {
            GridView gridView = anchorView.findViewById(R.id.emoticons_grid);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) gridView.getLayoutParams();
            // The grid gets the same height as the popup, portKeyboardHeight.
            params.height = portKeyboardHeight;
            gridView.setLayoutParams(params);

            chatAdapter = new StickerAdapter(context, this);
            gridView.setAdapter(chatAdapter);
        } else {
            chatAdapter.notifyDataSetChanged();
        }
    }

    private void createEmoticonPopup() {
        AppController.Debug("LiveVideoActivity - emoticonSetting()");
        // context must be an Activity for this cast.
        LayoutInflater layoutInflater = (LayoutInflater) ((Activity) context).getLayoutInflater();

        anchorView = layoutInflater.inflate(R.layout.emoticons_popup, null);
        // Not focusable, so chatEditText keeps focus and the keyboard while the popup shows.
        popupWindow = new PopupWindow(anchorView, AppController.getInstance().getScreenSize(0), portKeyboardHeight, false);
        AppController.Debug("LiveVideoActivity - emoticonSetting(port_keyboardHeight) : " + portKeyboardHeight);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // However the popup is dismissed, emoticonLayout is hidden with it.
                emoticonLayout.setVisibility(GONE);
            }
        });

        showEmoticonGrid();
    }

    private void showEmoticonPopup() {
        AppController.Debug("LiveVideoActivity - emoticonViewShow()");
        AppController.Debug("LiveVideoActivity - emoticonViewShow(popupWindow.getHeight()) : " + popupWindow.getHeight());

        if (popupWindow == null) {
            return;
        }

        AppController.Debug("LiveVideoActivity - emoticonViewShow(navigationBarHeight) : " + getNavigationBarHeight());
        popupWindow.showAtLocation(parentFrame, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        emoticonButton.setImageResource(R.drawable.btn_chat_emo3g_on);
        emoticonShown = true;
        emoticonContainer.setVisibility(VISIBLE);
    }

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
     * Uses the system bool config_showNavigationBar when it exists. Otherwise a bar is assumed if
     * the hardware back or home key is missing. Returns 0 when there is no bar or its dimen is not
     * found.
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
}
