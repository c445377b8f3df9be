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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import app.api.HttpConnection;
import app.core.AppController;
import app.core.LiveItemAdapter;
import app.core.LiveManager;
import app.core.StickerAdapter;
import net.selrivo.live.MessageSendActivity;
import net.selrivo.live.R;

/**
 * Portrait layout of the live screen: player, chat web view, send and emoticon panels. Sticker
 * taps arrive through keyClickedIndex.
 */
public class PortraitLiveView extends FrameLayout implements StickerAdapter.KeyClickListener{
    Context context;

    LiveLayout inputHandler;                // 전체 레이아웃

    /**
     * Values compared against sendType when a web page closes, to choose which list to reload.
     */
    static public int SEND_TYPE_ITEM = 4;
    static public int SEND_TYPE_STICON = 2;


    boolean isChatOpen = false;
    boolean isKeyboardShown2 = false;

    boolean sendViewOpen = false;

    boolean byeRequested = false;
    boolean isLogin = false;
    boolean isDragging = false;
    private int screenHeight = AppController.getInstance().getScreenSize(0);

    int sendType = SEND_TYPE_GOLDCON;                        //현재 보내기 상태
    boolean canSendSticon =true;                        //딜레이 설정 초기값
    int dragonEffectNum = 6;                        //용폭죽 번호 초기값

    boolean dragonIsMine = false;

    String savedText = null;

    FrameLayout parentFrame;                // 뷰가 시작되는 부모 프레임
    InputMethodManager inputMethodManager;


    WebView webView;


    /**
     * Height shared by the emoticon footer and the chat input back layer. It is read from the
     * PORT_KEY_HEIGHT preference and never set below the port_keyboard_height dimension.
     */
    int portKeyboardHeight;

    FrameLayout contentFrame;

    EditText chatEditText;

    LinearLayout bottomBar;

    RecyclerView itemList;

    FrameLayout chatWebContainer;

    SharedPreferences prefs;

    SharedPreferences.Editor prefsEditor;

    private PopupWindow popupWindow;

    // 하단에 레이어 (채팅)
    FrameLayout emoticonContainer;

    boolean isKeyboardShown = true;

    TextView noticeText;
    TextView loadingText;

    // Player Frame 레이어
    FrameLayout emptyStateFrame;
    private RtcView rtcView;        // RTC 레이어
    private FrameLayout overlayFrame;    // RTC 프레임

    ImageButton ticketButton;
    LinearLayout giftButtonLayout;
    TextView goldText;

    DragonDialog dragonDialog;

    LiveItemAdapter stickyIconAdapter;
    LiveItemAdapter dustanIconAdapter;

    float touchPositionX = 0;
    float touchPositionY = 0;
    float touchDeltaY = 0;

    NotiMissionRollingView messageHandler2;
    FrameLayout bottomFrame;

    TextView blackBackView;
    FrameLayout badgeContainer;;
    CallingDragonDialog dragonAlertDialog;
    Animation slideAnimation;



    LinearLayout baekdusanLayout;

    LevelUpDialog levelUpDialog = null;

    private LinearLayout emoticonLayout;

    LiveManager liveManager;

    FrameLayout missionLayout;
    public MissionWebView missionWV;
    FrameLayout bigViewBackLayout = null;

    ScrollView scrollView = null;
    public WebView chat_WV;

    ScrollView infoScroll = null;
    boolean baekdusanOpen = false;
    private boolean isRtcRunning = false;
    String currentUrl = "";
    LinearLayout webViewLayout;
    boolean loading = false;
    PlayerMenuView playerMenu;
    FrameLayout overLayer = null;

    Handler uiHandler;
    AlertDialog confirmDialog;

    /**
     * Rejects the tap when gold is under 3, and also while canSendSticon is false. A send clears
     * the flag and queues message 7046 after STICON_RESET_TIME. This method never sets the flag
     * back to true itself.
     */
    @Override
    public void keyClickedIndex(int position) {
        AppController.Debug("LiveVideoActivity - keyClickedIndex(isSticonReset) : " + canSendSticon);

        if( AppController.getInstance().getUserData().gold< 3 ) {

            showGoldShortage();

        } else {

            if( canSendSticon ) {
                canSendSticon = false;

                handler.sendEmptyMessageDelayed(7046, AppController.STICON_RESET_TIME);


                AppController.Debug("LiveVideoActivity - keyClickedIndex(position) : "+position);

                HttpConnection.sendSticon(handler, AppController.getInstance().getSticonDatas().get(position), AppController.getInstance().getCurrentLiveData().key);

            } else {
                Toast.makeText(context, context.getResources().getString(R.string.error_input_delay), Toast.LENGTH_SHORT).show();
            }

        }


    }

    /**
     * Unlike setBye, this sends bye without setting byeRequested, so byeRequested stays false
     * here.
     */
    public void login(){

        isLogin = true;

        AppController.getInstance().getChat().bye();

        loadingText.setVisibility(GONE);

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
     * Returns false only when backCheck refuses. When a chat exists, the activity is not finished
     * here; only bye is sent.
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

    public void play(){
        HttpConnection.liveItemList(handler, AppController.getInstance().getCurrentLiveData().key, AppController.getInstance().getCurrentLiveData().isAdultSticon, true);

        HttpConnection.getDusanList(handler);
        inputHandler.play(AppController.getInstance().getCurrentLiveData().vod_url);

    }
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
        // Both bottom layers take the same height so the panel and the chat layer line up.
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

    }

    /**
     * True when height equals width * 9 / 16 with integer division, e.g. "1920x1080" gives 1080
     * and true, while "1080x1920" gives 607 against 1920 and false. An empty or null quality
     * returns false.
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



    public void removeWebView(){

        AppController.Debug("LiveView_WebView - removeWebView()");
        webView.loadUrl("");

        currentUrl = "";

        webViewLayout.setVisibility(GONE);

    }


    /**
     * Puts the view back into a loading, logged-out state before loading data for the current live
     * item. The chat hint depends on whether the user key is above 0.
     */
    public void reset(){

        AppController.Debug("LiveVideoActivity - reset()");

        loading = true;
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
            loadingText.setVisibility(GONE);
            chatEditText.setHint(R.string.empty_message);
        }else{
            loadingText.setVisibility(View.VISIBLE);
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
        if(dragonDialog != null){
            dragonDialog.dismiss();
        }
        if(dragonAlertDialog != null){
            dragonAlertDialog.dismiss();
        }

        setDragonBadgeVisibility(GONE);

        AppController.Debug("PortraitLiveView - reset(dragonCount) : " + AppController.getInstance().getCurrentLiveData().dragonCount);

        // 용 배지 표시
        if(AppController.getInstance().getCurrentLiveData().dragonCount > 0 || AppController.getInstance().getCurrentLiveData().dragonSendUsers.size() > 0){
            setDragonBadge3();
        }

        // 하트 배지 표시
        if(AppController.getInstance().getCurrentLiveData().loveCount > 0 || AppController.getInstance().getCurrentLiveData().loveSendUsers.size() > 0){
            setLoveBadge3();
        }

        setScaleType(false);

        // The top padding is half minus a third of the screen height, e.g. 1920 gives 960 - 640 =
        // 320, about a sixth.
        chatWebContainer.setPadding(0, (screenHeight / 2) - (screenHeight / 3), 0, 0);

    }

    public void returnWindow(){
        setScaleType(false);
    }

    public void sendStopRTCMsgToChatServer() {

        if (AppController.getInstance().getChat() != null) {
            AppController.getInstance().getChat().RTC_close();
        }
    }

    public void setBye() {

        AppController.Debug("LiveVideoActivity - setBye()");

        if (AppController.getInstance().getChat() != null) {
            byeRequested = true;
            AppController.getInstance().getChat().bye();
        } else {
            finishActivity();
        }
    }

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
     * Any dialog still showing is dismissed before it is replaced, so only one level-up dialog is
     * visible at a time.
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

        // Not cancelable, so it closes only through a button. Only OK sends RTC_close to the chat
        // server.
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
     * The send view and keyboard states are read before they are closed. A tap that closes either
     * of them therefore does not also open the player menu.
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
     * Pauses the live layout under the RTC view and turns effect sound off unless it is already
     * muted.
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

        // Read after addView, which gives the view FrameLayout layout params if it has none, so
        // the cast and the edits apply.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rtcView.getLayoutParams();
        params.width = AppController.getInstance().getScreenSize(0);
        // Integer division runs first: width 1080 gives 120 * 16 = 1920, and 1081 also gives 1920.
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

    public void userMute(int index) {

        // Argument order is room key, user key, index, bj key, each wrapped in single quotes as a
        // script string.
        String str = "'" + AppController.getInstance().getCurrentLiveData().key + "','" + AppController.getInstance().getUserData().key + "','" + index + "','" + AppController.getInstance().getCurrentLiveData().bjKey + "'";

        AppController.Debug("LiveVideoActivity - onclick(landUserClickMenu_mute_IV) : " + str);
        chat_WV.loadUrl("javascript:userMute(" + str + ")");

    }

    public void userRoomOut(int index) {

        String str = "'" + AppController.getInstance().getCurrentLiveData().key + "','" + AppController.getInstance().getUserData().key + "','" + index + "','" + AppController.getInstance().getCurrentLiveData().bjKey + "'";

        AppController.Debug("LiveVideoActivity - onclick(landUserClickMenu_bye_IV) : " + str);
        chat_WV.loadUrl("javascript:userRoomOut(" + str + ")");

    }

    /**
     * Prefixes the nick with "@" and a space, and puts the cursor at the end so typing continues
     * after it.
     */
    public void userWhisper(String nick){


        // 귓속말 유도
        chatEditText.setText("@" + nick + " ");
        chatEditText.setSelection(chatEditText.length());
        openChat();

    }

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


    private class AdParamsBridge { // 웹뷰로부터 주문 ID를 전달받기 위함

        @JavascriptInterface
        public void setAndADParams(String orderID, String productID, String productName, String price) {

            AppController.Debug("LiveVideoActivity - setAndADParams(orderID) : " + orderID);
            AppController.Debug("LiveVideoActivity - setAndADParams(productID) : " + productID);
            AppController.Debug("LiveVideoActivity - setAndADParams(productName) : " + productName);
            AppController.Debug("LiveVideoActivity - setAndADParams(price) : " + price);

        }

    }



    class LiveWebViewClient extends WebViewClient{


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            AppController.Debug("LiveVideoActivity - onPageFinished(url) : " + url);

            // The notice line shows the title of each page that finishes loading.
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

            // intent: URLs are parsed into an Intent and started as an activity instead of being
            // loaded in the WebView.
            if (url.startsWith("intent:")) {
                Intent intent = null;
                try {
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    // BROWSABLE plus a cleared component and selector make resolution go by
                    // action, data and category rather than a named target.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    String packageNamed = intent.getPackage();
                    ((Activity) context).startActivity(intent);

                    return true;
                } catch (ActivityNotFoundException e) {
                    // With no matching activity, the store page for the intent's package is
                    // opened. Without a package, false hands the URL back to the WebView.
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

            // Every ppappcall URL returns true so the WebView never tries to load the custom
            // scheme, even for a type it does not recognise.
            if (url.startsWith("ppappcall")) {

                AppController.Debug("LiveView_WebView - shouldOverrideUrlLoading(ppappcall)");

                if (url.contains("type=wv_exit")) {
                    removeWebView();



                    // After the web page closes, the list for the open send panel is reloaded:
                    // items for SEND_TYPE_ITEM, gift stickers for SEND_TYPE_STICON.
                    if(sendViewOpen){


                        if(sendType == SEND_TYPE_ITEM){
                            HttpConnection.livePlayerItemList(handler, "A");
                        } else if(sendType == SEND_TYPE_STICON) {
                            HttpConnection.liveGiftSticonList(handler);
                        }


                    }

                }else if(url.contains("type=wv_refresh")){
                    // The cookie is set again for the current URL before the reload so the
                    // reloaded request carries it.
                    setCookie(webView.getUrl());
                    webView.reload();
                } else if (url.contains("type=live")) {

                    // params[1] is the text after the first "target=", decoded as UTF-8. Moving to
                    // the broadcast already on screen only shows a toast and keeps the web view
                    // open.
                    String[] params = url.split("target=");
                    try {
                        String target = URLDecoder.decode(params[1], "UTF-8");
                        if(target.equals(AppController.getInstance().getCurrentLiveData().key)){
                            Toast.makeText(context, context.getResources().getString(R.string.error_current_Broadcast), Toast.LENGTH_SHORT).show();
                        }else{
                            HttpConnection.getVideoDetailData(uiHandler, target);

                            removeWebView();
                        }

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }else if (url.contains("type=memo")){

                    // Opens the message screen with TYPE 4 and the decoded text after "nick=". The
                    // web view closes after the activity starts.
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

            // Other URLs are left for the WebView to load itself.
            return false;
    }
    }
}
