/*
 * Runs the host side of a live broadcast: a camera preview in BroadcastView, a countdown that
 * starts streaming, a chat page in a WebView, and overlay panels for users, missions, settings and
 * gift badges. Asynchronous results such as room creation, chat events, room updates, call
 * requests, dialog answers and countdown ticks arrive as Messages on the main-looper handler. Its
 * switch on msg.what updates the views and the shared room object returned by
 * AppController.getInstance().getMAKE_ROOM(). Room settings follow one pattern: a dialog answer
 * writes a field into changeData with a changeType code and calls updateRoom() on the chat client.
 * The flags isReady, isStarted and isClosing gate the buttons and decide whether a dropped chat
 * connection is retried or ends the activity; onCreate requires a non-null room, and initViews
 * must wire views before listeners and changeType read them.
 */
package net.selrivo.live;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import app.api.ChatClient;
import app.api.ConnectDialog;
import app.api.HttpConnection;
import base.BaseActivity;
import app.core.AppController;
import app.core.BroadcastRelay;
import app.core.MissionProgress;
import app.core.RoomData;
import app.core.UserInfo;
import app.live.view.BroadcastSettingButtonView;
import app.live.view.BroadcastView;
import app.live.view.CallingDragonDialog;
import app.live.view.CustomDialog;
import app.live.view.EffectLayout;
import app.live.view.MakeBroadcastDialog;
import app.live.view.MissionWebView;
import app.live.view.UserListWebView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BroadcastActivity extends BaseActivity {

    /**
     * Layout params of broadcastView, fetched and rewritten by updateBroadcastLayout each time it
     * runs: once from initBroadcastView and again after every camera switch.
     */
    FrameLayout.LayoutParams broadcastViewParams;
    FrameLayout surfaceContainer;
    CallingDragonDialog giftDialog;
    FrameLayout menuLayout;
    FrameLayout foreverEffectLayout;
    LinearLayout sideMenuLayout, chatLayout;
    ImageView playButton;
    FrameLayout badgeLayout;
    ImageView settingButton;
    ImageView userListButton;
    ImageView chatButton;
    EffectLayout effectView;
    ImageView missionButton;
    ImageView filterButton;
    ImageView rtcButton;
    TextView rtcWaitText;
    TextView landTitleText;
    ImageButton landTitleEditButton;
    FrameLayout topMenuDetailLayout;
    LinearLayout typeDetailLayout;
    InputMethodManager inputMethodManager;
    LinearLayout landChatEditLayout;
    EditText landChatEdit;
    /**
     * Created in initBroadcastView near the end of initViews. onPause, onResume and onDestroy
     * null-check it, but the handler cases that start streaming or calls use it directly.
     */
    BroadcastView broadcastView;
    AlertDialog rtcCloseDialog;
    LinearLayout stateLayout;
    BroadcastSettingButtonView buttonsView;
    TextView stateText;
    Chronometer broadcastTimer;
    TextView countDownText;
    /**
     * Built once in setupCountDown. startCountDown cancels before it starts, so a second start
     * resets the count to 3 instead of running two timers side by side.
     */
    CountDownTimer countDownTimer;
    LinearLayout userListLayout;
    UserListWebView userListView;
    /**
     * User last picked from the user list. A whisper keeps it set so that sendChatMessage can
     * route the next line as a secret chat; sendChatMessage clears it after any send and on empty
     * input.
     */
    UserInfo selectedUser;
    WebView webView;
    LinearLayout missionLayout;
    MissionWebView missionView;
    FrameLayout missionBackLayout;
    /**
     * Incoming-call prompt, created by case 8023 and dismissed by case 2036; it stays null until
     * the first call request arrives.
     */
    CustomDialog rtcRequestDialog;
    /**
     * Filled in onCreate from getScreenSize(0) and getScreenSize(1) before initViews runs;
     * updateBroadcastLayout reads both to size the camera view. They stay 0 until onCreate sets
     * them.
     */
    private int deviceWidth = 0;
    private int deviceHeight = 0;
    /**
     * True from the countdown's final tick until a real EVENT_STOP_STREAMING. It gates the
     * settings, chat, user-list, mission, mute and RTC buttons, and onBackPressed uses it to
     * choose between the finish dialog and leaving the room.
     */
    boolean isStarted = false;
    boolean isEnabled = true;
    /**
     * True from the first play press until the countdown posts 0. While it is set, play, camera,
     * flash, filter, mute, user-list and chat taps and the back key are ignored.
     */
    boolean isReady = false;
    String colorGray = "#555555";
    String colorRed = "#af4647";
    String colorLightGray = "#d1d1d1";
    /**
     * Countdown length. With the 1000 ms interval, ticks arrive with roughly 3150, 2150 and 1150
     * ms left; setupCountDown turns these into 3, 2 and 1 by integer division, and onFinish then
     * posts 0.
     */
    private final long countDownTotalMillis = 3150;
    private final long countDownIntervalMillis = 1000;
    /**
     * Set only at the end of initBroadcastView. Until then camera, play, flash, filter and mute
     * taps return without effect.
     */
    boolean isInitialized = false;
    boolean isEndingBroadcast = false;
    /**
     * Bound to the main looper, so every message runs on the UI thread and may touch views even
     * when it was posted from a network or dialog callback. Codes are matched as raw numbers,
     * except for two constants taken from BroadcastView.
     */
    private Handler handler = new Handler(
            Looper.getMainLooper()) {
        @Override
        public void handleMessage(
                Message msg) {
            switch (msg.what) {
                case 7078:
                    // close the mission panel
                    if (missionLayout.getVisibility() != View.VISIBLE)
                        break;
                    missionLayout.setVisibility(View.GONE);
                    missionButton.setImageResource(R.drawable.ic_broadcast_mission_n);
                    break;
                case 8000:
                    // a dropped chat connection: reconnect, or finish when closing (case 8019)
                    handler.sendEmptyMessage(8019);
                    break;
                // Answer to HttpConnection.isMakePCASTRoom from the fan-type option. When the
                // user's isPCAST_MAKE is true, a confirmation dialog opens and reports back with
                // code 2049; otherwise obj, if it is a non-empty string, is shown as a toast.
                case 3314:
                    if (AppController.getInstance().getUserData().isPCAST_MAKE) {
                        MakeBroadcastDialog makeBroadcastDialog = new MakeBroadcastDialog(
                                BroadcastActivity.this, handler,
                                2049,
                                getResources().getString(
                                        R.string.change_fan_broadcast),
                                getResources()
                                        .getString(
                                                R.string.broadcastActivity_change_Pcast),
                                getResources().getString(R.string.cancel),
                                getResources().getString(R.string.change), false);
                        makeBroadcastDialog.show();
                    } else {
                        String str = (String) msg.obj;
                        if (str != null) {
                            if (str.length() > 0)
                                Toast.makeText(BroadcastActivity.this, str,
                                        Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                // Only logs the room's maxUserCount; no view or room field changes for this code.
                case 8003:
                    AppController.Debug("BroadcastActivity - handler(USER_MAX_VIEWER_UP) maxUserCount : "
                            + AppController.getInstance().getMAKE_ROOM().maxUserCount);
                    break;
                // Room-creation outcome. Every branch removes the connect dialog that the play
                // button opened before ChatClient().make(handler). arg1 1 is success; -1, -2, -3
                // and any other value end the activity.
                case 8004:
                    if (msg.arg1 == 1) {
                        // The stream target must be set before startCountDown, because the
                        // countdown's final 7011 message calls startStreaming on whatever URL
                        // broadcastView holds.
                        broadcastView.setURL(AppController.getInstance()
                                .getMAKE_ROOM().liveURL);
                        AppController.getInstance().removeConnectDialog();
                        playButton
                                .setImageResource(R.drawable.broadcaster_btn_prepare);

                        startCountDown();
                        // The chat URL uses the room's chatKey and the host's own user key with
                        // the same arguments that initWebView passed to setCookie.
                        String chatUrl = AppController
                                .getInstance()
                                .getChatURL(
                                        AppController.getInstance()
                                                .getMAKE_ROOM().chatKey,
                                        AppController.getInstance()
                                                .getUserData().key, true);
                        webView.loadUrl(chatUrl);
                        AppController.Debug("chat url : " + chatUrl);
                    } else if (msg.arg1 == -1) {
                        Toast.makeText(
                                BroadcastActivity.this,
                                getResources().getString(
                                        R.string.error_cant_makeRoom_1),
                                Toast.LENGTH_LONG).show();
                        AppController.getInstance().removeConnectDialog();
                        AppController.getInstance().setChat(null);
                        AppController.getInstance().setCloseUrl("");
                        if (broadcastView != null)
                            broadcastView.release();
                        setResult(RESULT_CANCELED);
                        finish();
                    } else if (msg.arg1 == -2) {
                        Toast.makeText(
                                BroadcastActivity.this,
                                getResources().getString(
                                        R.string.error_cant_makeRoom_2),
                                Toast.LENGTH_LONG).show();
                        AppController.getInstance().removeConnectDialog();
                        AppController.getInstance().setChat(null);
                        AppController.getInstance().setCloseUrl("");
                        if (broadcastView != null)
                            broadcastView.release();
                        setResult(RESULT_CANCELED);
                        finish();
                    } else if (msg.arg1 == -3) {
                        String result = (String) msg.obj;

                        if (null != result && result.length() > 0)
                            Toast.makeText(BroadcastActivity.this, result,
                                    Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(
                                    BroadcastActivity.this,
                                    getResources().getString(
                                            R.string.error_cant_makeRoom_3),
                                    Toast.LENGTH_LONG).show();

                        AppController.getInstance().removeConnectDialog();
                        AppController.getInstance().setChat(null);
                        AppController.getInstance().setCloseUrl("");
                        if (broadcastView != null)
                            broadcastView.release();
                        setResult(RESULT_CANCELED);
                        finish();
                    } else {
                        Toast.makeText(
                                BroadcastActivity.this,
                                getResources().getString(
                                        R.string.error_connect_network),
                                Toast.LENGTH_LONG).show();
                        AppController.getInstance().removeConnectDialog();
                        AppController.getInstance().setChat(null);
                        AppController.getInstance().setCloseUrl("");
                        if (broadcastView != null)
                            broadcastView.release();
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                    break;
                // Reconnect-or-finish decision for the chat connection. arg1 1 means no action;
                // any other value lets isClosing choose between a delayed reconnect and full
                // shutdown.
                case 8019:
                    AppController.Debug("BroadcastActivity - handler(ROOM_RECONNECT) msg.arg1 : "
                            + msg.arg1);
                    if (msg.arg1 == 1) {
                        break;
                    }
                    if (isClosing == false) {
                        // The 500 ms retry goes through 7100, which first removes any other queued
                        // 7100. Several drops inside the same half second therefore collapse into
                        // a single reConnect call.
                        handler.sendEmptyMessageDelayed(7100, 500);
                    } else {
                        AppController
                                .Debug("BroadcastActivity - handler(ROOM_RECONNECT)_finish");

                        // makeCloseUrl reads MAKE_ROOM.chatKey, so it must run before
                        // setMAKE_ROOM(null) a few steps later; swapping the order would
                        // dereference a null room.
                        AppController
                                .getInstance()
                                .makeCloseUrl(
                                        AppController.getInstance()
                                                .getMAKE_ROOM().chatKey);
                        AppController
                                .Debug("BroadcastActivity - handler(ROOM_RECONNECT)_closeURL : "
                                        + AppController.getInstance()
                                        .getCloseUrl());
                        AppController.getInstance().removeConnectDialog();
                        AppController.getInstance().setMAKE_ROOM(null);
                        AppController.getInstance().setChat(null);
                        if (broadcastView != null)
                            broadcastView.release();
                        // Among the finish paths in this activity, this closing path is the one
                        // that returns RESULT_OK; the abort and early-exit paths return
                        // RESULT_CANCELED.
                        setResult(RESULT_OK);
                        finish();
                    }
                    break;
                // Room-bye message. endBroadcast2 either stops a running stream, so that the
                // EVENT_STOP_STREAMING case marks closing and disconnects, or marks closing and
                // disconnects the chat directly.
                case 8006:
                    AppController.Debug("BroadcastActivity - handler(AppController.ROOM_BYE)");
                    endBroadcast2();
                    break;
                // Countdown tick from setupCountDown. arg1 holds the whole seconds left and is
                // shown as text; 0 switches the screen from preparing to live.
                case 7011:
                    AppController
                            .Debug("BroadcastActivity - handleMessage.HANDLER_MSG_BROADCAST_COUNTDOWN(msg.arg1) : "
                                    + msg.arg1);
                    // At 0 the ready lock is released, the state banner gives way to the
                    // chronometer, streaming starts, isStarted becomes true, the side menu appears
                    // and otherPlatformSetting(0) notifies the external platforms flagged on the
                    // room.
                    if (msg.arg1 == 0) {
                        isReady = false;
                        countDownText.setText("");
                        countDownText.setVisibility(View.GONE);
                        playButton.setImageResource(R.drawable.ic_broadcast_end);
                        stateLayout.setVisibility(View.GONE);
                        broadcastTimer.setVisibility(View.VISIBLE);
                        // Resetting the base to now makes the chronometer count from zero, and
                        // showFinishDialog measures the broadcast length from this same base.
                        broadcastTimer
                                .setBase(SystemClock.elapsedRealtime());
                        broadcastTimer.start();
                        broadcastView.startStreaming();
                        isStarted = true;
                        sideMenuLayout.setVisibility(View.VISIBLE);
                        otherPlatformSetting(0);
                    } else {
                        countDownText.setText("" + msg.arg1);
                    }
                    break;
                // RTC toggle sent by rtcButton: 8028 sets rtcYesNo to 1 and 8029 sets it to 0,
                // both as changeType 9. Case 8005 later redraws the button icon from the room's
                // own rtcYesNo.
                case 8028:
                    AppController.getInstance().getMAKE_ROOM().changeData.rtcYesNo = 1;
                    AppController.getInstance().getMAKE_ROOM().changeData.changeType = 9;
                    AppController.getInstance().getChat().updateRoom();
                    break;
                case 8029:
                    AppController.getInstance().getMAKE_ROOM().changeData.rtcYesNo = 0;
                    AppController.getInstance().getMAKE_ROOM().changeData.changeType = 9;
                    AppController.getInstance().getChat().updateRoom();
                    break;
                case 7100:
                    AppController
                            .Debug("BroadcastActivity - handler(HANDLER_MSG_CHAT_RECONNECT)");
                    // Every reconnect request funnels through this case: the delayed retry from
                    // 8019, which 8000 also goes through.
                    handler.removeMessages(7100);
                    AppController.getInstance().getChat().reConnect();
                    break;
                // Preview ready: unlocks the flash and filter buttons, which check
                // isPreviewStarted, and clears any camera switch that is still marked as running.
                case BroadcastView.EVENT_START_PREVIEW:
                    AppController
                            .Debug("BroadcastActivity - handler(EVENT_START_PREVIEW)");
                    isPreviewStarted = true;
                    isCameraChanging = false;
                    break;
                case BroadcastView.EVENT_STOP_STREAMING:
                    AppController
                            .Debug("BroadcastActivity - handler(EVENT_STOP_STREAMING)_isFinish : "
                                    + isClosing);

                    // isEndingBroadcast is set before stopStreaming in the fan-room switch (8009).
                    // A stop event from that restart therefore does not mark the room as closing
                    // or drop the chat connection; it only clears the flag.
                    if (isEndingBroadcast == false) {
                        isStarted = false;
                        isClosing = true;
                        if (AppController.getInstance().getChat() != null) {
                            AppController.getInstance().getChat().unConnet();
                        }
                    } else {
                        isEndingBroadcast = false;
                    }
                    break;
                // Room-ending notice. isRoomEnding is set, and when BchatVisible contains "1" it
                // is rewritten to "/0" before the page's appendNotiMsg runs; a repeat of this
                // message then finds no "1" and does not append a second time.
                case 8014:
                    isRoomEnding = true;
                    if (AppController.getInstance().BchatVisible.contains("1")) {
                        AppController.getInstance().BchatVisible = "/0";
                        webView.loadUrl("javascript:appendNotiMsg()");
                    }
                    break;
                // Raw chat payload as a String in obj, passed to handleChatMessage for gift
                // filtering, effects and display.
                case 8015:
                    String msg2 = (String) msg.obj;

                    handleChatMessage(msg2);
                    break;
                // Room-update result. arg1 1 commits the edit: changeData is reset, the title
                // label is refreshed and a success toast shown. Any other value rolls maxUserCount
                // back to currentMaxUserCount.
                case 8005:
                    if (msg.arg1 == 1) {
                        AppController.getInstance().getMAKE_ROOM().changeData
                                .reset();
                        landTitleText.setText(AppController.getInstance()
                                .getMAKE_ROOM().title);
                        Toast.makeText(
                                BroadcastActivity.this,
                                getResources().getString(
                                        R.string.success_update_room),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        String errorMSG = (String) msg.obj;

                        if (errorMSG != null && errorMSG.length() > 0) {
                            Toast.makeText(BroadcastActivity.this, errorMSG,
                                    Toast.LENGTH_SHORT).show();
                            // Only a failure that carries a server message also forces the room's
                            // isAdult back to 0; a failure without text leaves isAdult as it was.
                            AppController.getInstance().getMAKE_ROOM().isAdult = 0;
                        }

                        AppController.getInstance().getMAKE_ROOM().maxUserCount = AppController
                                .getInstance().getMAKE_ROOM().currentMaxUserCount;
                    }
                    // Both outcomes re-sync the adult control in the settings buttons and the RTC
                    // icon with the room's current values.
                    buttonsView.adultSetting();
                    if (AppController.getInstance().getMAKE_ROOM().rtcYesNo == 0) {
                        rtcButton.setImageResource(R.drawable.ic_rtc_off);
                    } else {
                        rtcButton.setImageResource(R.drawable.ic_rtc_on);
                    }
                    break;
                // User-list close request: hides the list and the chat overlay, resets the list
                // icon and brings the main menu back.
                case 7063:
                    AppController
                            .Debug("BroadcastActivity - handler(HANDLER_MSG_USER_LIST_CLOSE)");
                    userListLayout.setVisibility(View.GONE);
                    chatLayout.setVisibility(View.GONE);
                    userListButton
                            .setImageResource(R.drawable.ic_broadcast_member_n);
                    menuLayout.setVisibility(View.VISIBLE);
                    break;
                // One-to-one call request from the user list. Both overlay icons are reset; unless
                // a call is already running, the chosen user's key becomes rtcPartnerKey before
                // RTC_call(2, key) asks that user.
                case 7079:
                    AppController
                            .Debug("BroadcastActivity - handler(HANDLER_MSG_USER_LIST_1_1)");
                    userListLayout.setVisibility(View.GONE);
                    userListButton
                            .setImageResource(R.drawable.ic_broadcast_member_n);
                    chatButton
                            .setImageResource(R.drawable.ic_broadcast_chatting_n);

                    if (!broadcastView.isRTC) {
                        selectedUser = (UserInfo) msg.obj;
                        rtcPartnerKey = selectedUser.key;
                        AppController.getInstance().getChat()
                                .RTC_call(2, selectedUser.key);
                    }

                    break;
                // Whisper: fills the chat field with "@", the nickname and a space, keeps
                // selectedUser, and opens the chat input with the keyboard. sendChatMessage then
                // routes the text after the first space to secretChat, e.g. "@nick hi there" sends
                // "hi there".
                case 7066:
                    AppController
                            .Debug("BroadcastActivity - handler(HANDLER_MSG_USER_LIST_WHISPER)");
                    selectedUser = (UserInfo) msg.obj;
                    landChatEdit.setText("@"
                            + selectedUser.nickName + " ");
                    landChatEdit.setSelection(landChatEdit.length());
                    closeLandUserLayout();
                    menuLayout.setVisibility(View.GONE);
                    setDragonBadgeVisibility2(View.GONE);
                    chatButton.setImageResource(R.drawable.ic_broadcast_chatting_p);
                    userListLayout.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    chatLayout.setVisibility(View.VISIBLE);
                    landChatEditLayout.setVisibility(View.VISIBLE);
                    landChatEdit.requestFocus();
                    inputMethodManager.showSoftInput(landChatEdit, InputMethodManager.SHOW_IMPLICIT);
                    break;
                // Bulk message from the user list; the target keys and text travel inside the
                // UserInfo object. sendMultiMessage opens a connect dialog that case 3075 removes.
                case 7069:
                    AppController
                            .Debug("BroadcastActivity - handler(HANDLER_MSG_USER_LIST_MESSAGE)");
                    selectedUser = (UserInfo) msg.obj;
                    sendMultiMessage(selectedUser.messageUsersKeys,
                            selectedUser.messageContent);
                    break;
                case 7068:
                    AppController
                            .Debug("BroadcastActivity - handler(HANDLER_MSG_USER_LIST_OUT)");
                    selectedUser = (UserInfo) msg.obj;

                    // A kick is skipped for the user whose key equals rtcPartnerKey, and in that
                    // case the list panel also stays open.
                    if (selectedUser.key != rtcPartnerKey) {
                        userRoomOut2(selectedUser.key);
                        closeLandUserLayout();
                    }

                    break;
                // Mute (7067), manager removal (7065) and manager grant (7064) each call the
                // matching chat-page JavaScript function with the target key, then return to the
                // chat view through closeLandUserLayout.
                case 7067:
                    AppController
                            .Debug("BroadcastActivity - handler(HANDLER_MSG_USER_LIST_MUTE)");
                    selectedUser = (UserInfo) msg.obj;
                    userMute2(selectedUser.key);
                    closeLandUserLayout();
                    break;
                case 7065:
                    AppController
                            .Debug("BroadcastActivity - handler(HANDLER_MSG_USER_LIST_REMOVE_MANAGER)");
                    selectedUser = (UserInfo) msg.obj;
                    removeManager3(selectedUser.key);
                    closeLandUserLayout();
                    break;
                case 7064:
                    AppController
                            .Debug("BroadcastActivity - handler(HANDLER_MSG_USER_LIST_ADD_MANAGER)");
                    selectedUser = (UserInfo) msg.obj;
                    addManager3(selectedUser.key);
                    closeLandUserLayout();
                    break;
                // Bulk-message outcome: arg1 1 counts as success, and the user list shows the text
                // from obj together with that flag.
                case 3075:
                    int result = msg.arg1;
                    String resultMSG = (String) msg.obj;
                    AppController.getInstance().removeConnectDialog();
                    userListView.mutiSendMessageResult(result == 1,
                            resultMSG);
                    break;
                // Call-request acknowledgement: arg1 1 toasts rtc_request_room, any other value
                // rtc_not_room; no state changes.
                case 8020:
                    if (msg.arg1 == 1)
                        Toast.makeText(
                                BroadcastActivity.this,
                                getResources().getString(
                                        R.string.rtc_request_room),
                                Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(
                                BroadcastActivity.this,
                                getResources().getString(
                                        R.string.rtc_not_room),
                                Toast.LENGTH_SHORT).show();


                    break;
                // Call response: arg1 1 toasts rtc_connect_room, any other value rtc_not_room; no
                // state changes.
                case 8021:
                    AppController
                            .Debug("BroadcastActivity - handler(RTC_CALL_RES) : "
                                    + msg.arg1);
                    if (msg.arg1 == 1) {
                        Toast.makeText(
                                BroadcastActivity.this,
                                getResources()
                                        .getString(R.string.rtc_connect_room),
                                Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(
                                BroadcastActivity.this,
                                getResources().getString(
                                        R.string.rtc_not_room),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Local call stop: hides the call banner, stops RTC and forgets the partner.
                // Unlike 8025 it shows no toast and does not call removeUserAtRtcList or
                // RTC_close.
                case 8022:
                    rtcWaitText.setVisibility(View.GONE);
                    broadcastView.stopRTC();
                    rtcPartnerKey = 0;
                    break;
                // Answer from the incoming-call dialog built in 8023: arg1 2003 declines and 2004
                // accepts. result2 only feeds the log line.
                case 2036:
                    int result2 = 0;
                    AppController
                            .Debug("BroadcastActivity - handler(CUSTOM_DIALOG_TYPE_RTC_INFO)");
                    // Dropping queued 2036 messages discards duplicate answers that were posted
                    // before this one was handled.
                    handler
                            .removeMessages(2036);
                    if (rtcRequestDialog.isShowing())
                        rtcRequestDialog.dismiss();
                    // Declining clears the partner and posts 8025, the full close path, which also
                    // sends RTC_close to the chat server.
                    if (msg.arg1 == 2003) {
                        Toast.makeText(
                                BroadcastActivity.this,
                                getResources().getString(
                                        R.string.rtc_cancel_connect),
                                Toast.LENGTH_SHORT).show();

                        rtcPartnerKey = 0;
                        handler.sendEmptyMessage(8025);
                    } else if (msg.arg1 == 2004) {
                        result2 = 1;
                        rtcPartnerKey = AppController.getInstance().getMAKE_ROOM().bqData.rtc_data.userKey;
                        broadcastView.startRTC(AppController.getInstance().getMAKE_ROOM().bqData.rtc_data.roomKey);
                        rtcWaitText.setVisibility(View.VISIBLE);
                        AppController.getInstance()
                                .getChat()
                                .RTC_request(
                                        AppController.getInstance()
                                                .getMAKE_ROOM().bqData
                                                .rtc_data.mode, 1,
                                        AppController.getInstance().getMAKE_ROOM().bqData.rtc_data.userKey);
                    }

                    AppController
                            .Debug("BroadcastActivity - handler(CUSTOM_DIALOG_TYPE_RTC_INFO)_result : "
                                    + result2);
                    break;
                // Incoming call request. While a call runs it is ignored; the return ends
                // handleMessage just as break would. Otherwise the relay is stored on the room and
                // a cancel-or-connect dialog opens, answered through 2036.
                case 8023:
                    AppController
                            .Debug("BroadcastActivity - handler(RTC_RECEIVE_CALL_REQ)");
                    if (broadcastView.isRTC) {
                        return;
                    }
                    AppController
                            .Debug("BroadcastActivity - handler(RTC_RECEIVE_CALL_REQ)");
                    BroadcastRelay bData = (BroadcastRelay) msg.obj;


                    // Stored on the room because case 2036 reads userKey, roomKey and mode from
                    // bqData.rtc_data once the host answers.
                    AppController.getInstance().getMAKE_ROOM().bqData.rtc_data = bData;

                    rtcRequestDialog = new CustomDialog(BroadcastActivity.this,
                            handler, getResources().getString(
                            R.string.rtc_request_room_title),
                            AppController.getInstance().getMAKE_ROOM().bqData.rtc_data.userNick
                                    + getResources().getString(
                                    R.string.rtc_request_room_content_info),
                            getResources().getString(
                                    R.string.rtc_request_room_cancel),
                            getResources().getString(
                                    R.string.rtc_request_room_connect),
                            2036);
                    rtcRequestDialog.show();

                    break;
                // Reply to a call this host placed. resultCode 1 starts the call in the given
                // room; 0 and -1 toast different texts and post 8025; any other code is ignored.
                case 8024:
                    AppController
                            .Debug("BroadcastActivity - handler(RTC_RECEIVE_CALL_RES)");
                    handler
                            .removeMessages(8024);
                    BroadcastRelay bData2 = (BroadcastRelay) msg.obj;

                    if (bData2.resultCode == 1) {
                        AppController.getInstance().getMAKE_ROOM().bqData.rtc_data = bData2;
                        broadcastView.startRTC(bData2.roomKey);
                        rtcWaitText.setVisibility(View.VISIBLE);
                    } else if (bData2.resultCode == 0) {
                        Toast.makeText(
                                BroadcastActivity.this,
                                getResources().getString(
                                        R.string.rtc_cancel_connect),
                                Toast.LENGTH_SHORT).show();
                        handler.sendEmptyMessage(8025);
                    } else if (bData2.resultCode == -1) {
                        Toast.makeText(
                                BroadcastActivity.this,
                                getResources().getString(
                                        R.string.rtc_not_join_room),
                                Toast.LENGTH_SHORT).show();
                        handler.sendEmptyMessage(8025);
                    }
                    break;
                // Full call shutdown, reached from the close dialog, a declined request or a
                // refused reply.
                case 8025:
                    AppController
                            .Debug("BroadcastActivity - handler(RTC_RECEIVE_CALL_CLOSE)");
                    // A visible call banner means a call had started, so the toast reads
                    // rtc_finish_connect; otherwise the attempt is reported with
                    // rtc_cancel_connect.
                    if (rtcWaitText.getVisibility() == View.VISIBLE) {
                        Toast.makeText(
                                BroadcastActivity.this,
                                R.string.rtc_finish_connect,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(
                                BroadcastActivity.this,
                                getResources().getString(
                                        R.string.rtc_cancel_connect),
                                Toast.LENGTH_SHORT).show();
                    }

                    rtcWaitText.setVisibility(View.GONE);
                    broadcastView.stopRTC();


                    // removeUserAtRtcList uses rtcPartnerKey, so it must run before the reset to 0
                    // below; when no partner was ever set it sends "0".
                    HttpConnection
                            .removeUserAtRtcList(
                                    AppController.getInstance().getMAKE_ROOM().chatKey,
                                    String.valueOf(rtcPartnerKey));

                    if (AppController.getInstance().getChat() != null)
                        AppController.getInstance().getChat()
                                .RTC_close();
                    rtcPartnerKey = 0;
                    break;
                // Network notice: obj is toasted when it is a non-empty string; nothing else
                // happens.
                case 3097:
                    AppController
                            .Debug("BroadcastActivity - handler(CONNECT_NETWORK_NOTICE_MSG)_arg1 : "
                                    + msg.arg1);
                    String get_MSG = (String) msg.obj;

                    if (get_MSG != null && get_MSG.length() > 0)
                        Toast.makeText(BroadcastActivity.this, get_MSG,
                                Toast.LENGTH_SHORT).show();
                    break;
                // Animation-finished event; only "man6sfx" counts. With dragonAnimIndex 0 the gift
                // dialog opens, with 1 the dragon badge is built, and later ends only raise the
                // index until checkGiftMessage resets it to 0.
                case 7058:
                    String animName = (String) msg.obj;
                    AppController.Debug("BroadcastActivity - handler(HANDLER_LIVE_ANI_END)_fileName : " + animName);
                    if ("man6sfx".equals(animName)) {
                        if (dragonAnimIndex == 0) {
                            showCallingDragonDialog();
                        } else if (dragonAnimIndex == 1) {
                            setDragonBadge4();
                        }
                        dragonAnimIndex++;
                    }
                    break;
                case 2019:
                    // finish dialog answered: leave the room
                    handler.removeMessages(7100);
                    isClosing = true;
                    if (AppController.getInstance().getChat() != null) {
                        // With a chat client, only bye() is sent and the activity stays open;
                        // because isClosing is now true, a later 8019 finishes it instead of
                        // reconnecting.
                        AppController.getInstance().getChat().bye();
                        break;
                    }
                    // Without a chat client there is no farewell to wait for, so the room is torn
                    // down here and RESULT_CANCELED is returned.
                    AppController.getInstance().removeConnectDialog();
                    AppController.getInstance().setChat(null);
                    AppController.getInstance().setCloseUrl("");
                    if (broadcastView != null)
                        broadcastView.release();
                    setResult(RESULT_CANCELED);
                    finish();
                    break;
                // Settings-dialog answers share one gate: only arg1 2004, the value that 2036
                // treats as the accept button, applies a change. The password is applied only when
                // it is exactly 4 characters long.
                case 2029:
                    if (msg.arg1 != 2004)
                        break;
                    String passWord = (String) msg.obj;

                    // e.g. "1234" is sent as changeType 1, while "123", "12345" or null only toast
                    // password_hint.
                    if (passWord != null && passWord.length() == 4) {
                        AppController.getInstance().getMAKE_ROOM().changeData.password = passWord;
                        AppController.getInstance().getMAKE_ROOM().changeData.changeType = 1;
                        AppController.getInstance().getChat().updateRoom();
                    } else {
                        Toast.makeText(BroadcastActivity.this,
                                R.string.password_hint, Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
                // Clearing the password reuses changeType 1 with an empty string.
                case 2030:
                    if (msg.arg1 != 2004)
                        break;

                    AppController.getInstance().getMAKE_ROOM().changeData.password = "";
                    AppController.getInstance().getMAKE_ROOM().changeData.changeType = 1;
                    AppController.getInstance().getChat().updateRoom();
                    break;
                // Adult on (2031) and adult off (2032) are both changeType 0, with isAdult set to
                // 1 or 0.
                case 2031:
                    if (msg.arg1 != 2004)
                        break;

                    AppController.getInstance().getMAKE_ROOM().changeData.isAdult = 1;
                    AppController.getInstance().getMAKE_ROOM().changeData.changeType = 0;
                    AppController.getInstance().getChat().updateRoom();
                    break;
                case 2032:
                    if (msg.arg1 != 2004)
                        break;

                    AppController.getInstance().getMAKE_ROOM().changeData.isAdult = 0;
                    AppController.getInstance().getMAKE_ROOM().changeData.changeType = 0;
                    AppController.getInstance().getChat().updateRoom();
                    break;
                // Hide on (2034) and hide off (2035) are both changeType 7, with isHide set to
                // true or false.
                case 2034:
                    if (msg.arg1 != 2004)
                        break;

                    AppController.getInstance().getMAKE_ROOM().changeData.isHide = true;
                    AppController.getInstance().getMAKE_ROOM().changeData.changeType = 7;
                    AppController.getInstance().getChat().updateRoom();
                    break;
                case 2035:
                    if (msg.arg1 != 2004)
                        break;

                    AppController.getInstance().getMAKE_ROOM().changeData.isHide = false;
                    AppController.getInstance().getMAKE_ROOM().changeData.changeType = 7;
                    AppController.getInstance().getChat().updateRoom();
                    break;
                // Max-viewer answer. Any arg1 other than 2004 is ignored; the count arrives as a
                // decimal string in obj, e.g. "50", and is sent as changeType 6.
                case 2022:
                    if (msg.arg1 == 2003)
                        break;
                    if (msg.arg1 != 2004)
                        break;
                    String userCount = (String) msg.obj;
                    AppController
                            .Debug("BroadcastActivity - handler(DOUBLE_DIALOG_TYPE_BROADCAST_UPDATE_USER_COUNT)__maxCount : "
                                    + userCount);

                    AppController.getInstance().getMAKE_ROOM().changeData.maxUserCount = Integer
                            .parseInt(userCount);
                    AppController.getInstance().getMAKE_ROOM().changeData.changeType = 6;
                    AppController.getInstance().getChat().updateRoom();

                    break;
                // Title answer. Null or empty titles are dropped. Before the broadcast starts, the
                // title is only stored on the room; afterwards it is sent as changeType 2, and
                // case 8005 refreshes the label on success.
                case 2021:

                    String title = (String) msg.obj;
                    AppController
                            .Debug("BroadcastActivity - handler(DOUBLE_DIALOG_TYPE_BROADCAST_UPDATE_TITLE)__ title : "
                                    + title);
                    if (title != null) {
                        if (title.length() > 0) {
                            if (isStarted == false) {
                                AppController.getInstance().getMAKE_ROOM().title = title;
                                break;
                            }
                            AppController.getInstance().getMAKE_ROOM().changeData.title = title;
                            AppController.getInstance().getMAKE_ROOM().changeData.changeType = 2;
                            AppController.getInstance().getChat().updateRoom();
                        }

                    }

                    break;
                // Join-grade answer: arg1 must be 2028 and arg2 is an index into the room's
                // fanLevels. e.g. arg2 1 sends fanLevels.get(1).id as fanLimit with changeType 5.
                case 2023:
                    if (msg.arg1 != 2028)
                        break;
                    AppController
                            .Debug("BroadcastActivity - handler(CUSTOM_DIALOG_TYPE_CHANGE_JOIN_GRADE)__msg.arg2 : "
                                    + msg.arg2);

                    AppController
                            .getInstance()
                            .getMAKE_ROOM().changeData.fanLimit = AppController
                            .getInstance().getMAKE_ROOM().fanLevels
                            .get(msg.arg2).id;

                    AppController.getInstance().getMAKE_ROOM().changeData.changeType = 5;
                    AppController.getInstance().getChat().updateRoom();
                    break;
                // Ticket dialog closed. changeFanRoom runs only when 2049 set
                // isChangeTicketPending, and the flag is cleared right after so that 3303 cannot
                // switch a second time.
                case 2033:
                    AppController
                            .Debug("BroadcastActivity - handler(CUSTOM_DIALOG_TYPE_CHANGE_TICKET)_changePCast : "
                                    + isChangeTicketPending);
                    if (!isChangeTicketPending)
                        break;
                    AppController.getInstance().getChat().changeFanRoom();
                    isChangeTicketPending = false;
                    break;
                // Ticket-update result. arg1 0 or below toasts error_update_ticket and leaves the
                // pending flag set; a positive value runs changeFanRoom once, in the same way as
                // 2033.
                case 3303:
                    AppController.getInstance().removeConnectDialog();
                    if (msg.arg1 <= 0) {
                        Toast.makeText(
                                BroadcastActivity.this,
                                getResources().getString(
                                        R.string.error_update_ticket),
                                Toast.LENGTH_SHORT).show();
                        break;
                    }
                    AppController
                            .Debug("BroadcastActivity - handler(MAKE_ROOM_UPDATE_TICKET)__msg.arg1 : "
                                    + msg.arg1);
                    AppController
                            .Debug("BroadcastActivity - handler(MAKE_ROOM_UPDATE_TICKET)__msg.arg2 : "
                                    + msg.arg2);
                    if (!isChangeTicketPending)
                        break;
                    AppController.getInstance().getChat().changeFanRoom();
                    isChangeTicketPending = false;
                    break;
                // Fan-room switch result. With arg1 1 the new liveURL is applied: a live stream is
                // stopped and restarted on it, while a room that has not started only changes URL,
                // hides the side menu and shows the record icon.
                case 8009:
                    if (msg.arg1 == 1) {
                        if (isStarted) {
                            AppController.Debug("BroadcastActivity - endBroadcast(isStart)");
                            broadcastTimer.stop();
                            isEndingBroadcast = true;
                            broadcastView.stopStreaming();
                            broadcastView.setURL(AppController.getInstance()
                                    .getMAKE_ROOM().liveURL);
                            isReady = false;
                            countDownText.setText("");
                            countDownText.setVisibility(View.GONE);
                            playButton.setImageResource(R.drawable.ic_broadcast_end);
                            // The chronometer restarts at zero, so showFinishDialog afterwards
                            // measures time since the switch, not since the first start.
                            broadcastTimer.setBase(SystemClock.elapsedRealtime());
                            broadcastTimer.start();
                            broadcastView.startStreaming();
                            isStarted = true;
                        } else {
                            broadcastView.setURL(AppController.getInstance()
                                    .getMAKE_ROOM().liveURL);
                            sideMenuLayout.setVisibility(View.GONE);
                            playButton.setImageResource(R.drawable.ic_broadcast_record);
                        }
                        // isFirstLoad is set before the type changes; changeType(TYPE_FAN) then
                        // updates the label and buttons and sends otherPlatformSetting(1) for each
                        // flagged external platform.
                        userListView.isFirstLoad = true;
                        changeType(RoomData.TYPE_FAN);
                        Toast.makeText(
                                BroadcastActivity.this,
                                getResources().getString(
                                        R.string.success_change_fanRoom),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // On failure a non-empty obj message is toasted; without one the generic
                        // error_change_fanRoom text is shown.
                        String changeError = (String) msg.obj;
                        if (changeError != null && changeError.length() > 0) {
                            Toast.makeText(BroadcastActivity.this, changeError,
                                    Toast.LENGTH_SHORT).show();
                            break;
                        }
                        Toast.makeText(
                                BroadcastActivity.this,
                                getResources().getString(
                                        R.string.error_change_fanRoom),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Mission data loaded (3090 or 3300): it is stored as the room's missionData and
                // the mission panel opens for the room's chatKey.
                case 3090:
                case 3300:
                    AppController.getInstance().removeConnectDialog();
                    MissionProgress progress = (MissionProgress) msg.obj;
                    AppController.getInstance().getMAKE_ROOM().missionData = progress;
                    missionLayout.setVisibility(View.VISIBLE);
                    missionView.show(AppController.getInstance().getMAKE_ROOM().chatKey);
                    break;
                // Mission action result. Failure only removes the connect dialog. On success,
                // "reset" requests missionReset tagged "act", and a successful "act" reply reloads
                // the mission list, so a reset is followed by a refresh.
                case 3091:
                    if (msg.arg1 == 1) {
                        if (((String) msg.obj).equals("reset")) {
                            HttpConnection.missionReset(handler, "act",
                                    AppController.getInstance().getMAKE_ROOM().chatKey);
                        } else if (((String) msg.obj).equals("act")) {
                            HttpConnection.getMissionList(handler,
                                    AppController.getInstance().getMAKE_ROOM().chatKey,
                                    AppController.getInstance().getUserData().key);
                        }
                    } else {
                        AppController.getInstance().removeConnectDialog();
                    }
                    break;
                // Confirmation of the fan-broadcast switch, posted by the 3314 dialog. When the
                // ticket must change, a ticket dialog with code 7082 opens first and
                // isChangeTicketPending defers changeFanRoom to 2033 or 3303; otherwise the switch
                // is requested at once.
                case 2049:
                    if (AppController.getInstance().getMAKE_ROOM().ticket.isChangeTicket) {
                        isChangeTicketPending = true;
                        MakeBroadcastDialog changeTicketDialog = new MakeBroadcastDialog(BroadcastActivity.this,
                                BroadcastActivity.this.handler, 7082, true);
                        changeTicketDialog.show();
                    } else
                        AppController.getInstance().getChat().changeFanRoom();
                    break;
            }
        }
    };
    /**
     * Key of the current or pending call partner; 0 means none. Set by 7079 and 2036, compared in
     * 7068, used and reset in 8025.
     */
    int rtcPartnerKey = 0;
    /**
     * Set when BroadcastView reports EVENT_START_PREVIEW; flash and filter taps are ignored until
     * then.
     */
    boolean isPreviewStarted = false;
    /**
     * Set and cleared around onSwitchCamera and cleared again on EVENT_START_PREVIEW; camera and
     * flash taps are ignored while it is true.
     */
    boolean isCameraChanging = false;
    /**
     * Set in 2049 when a ticket change must come before the fan-room switch; 2033 or 3303 consumes
     * it by calling changeFanRoom once.
     */
    boolean isChangeTicketPending = false;
    /**
     * Once true, case 8019 finishes the activity instead of reconnecting. It is set by a real
     * EVENT_STOP_STREAMING, by case 2019, by endBroadcast2 and by onBackPressed before bye().
     */
    boolean isClosing = false;
    int pendingState = 0;
    /**
     * Set by the room-ending notice 8014 and cleared by endBroadcast2.
     */
    boolean isRoomEnding = false;
    /**
     * Counts "man6sfx" animation ends since the last dragon gift for this room: 0 opens the gift
     * dialog and 1 builds the badge.
     */
    int dragonAnimIndex = 0;
    /**
     * Effect number, own-gift flag, sender nickname and gold of the latest dragon gift.
     * checkGiftMessage fills them and showCallingDragonDialog reads them; 6 is the effect number
     * used before any gift arrives.
     */
    int effectNumber = 6;
    boolean isEffectOwnGift = false;
    String giftSenderNick = null;
    int giftGold = 0;
    /**
     * Badge views are built lazily by setDragonBadge4 and setLoveBadge4. A null layout means the
     * badge has to be rebuilt, and getMessageType forces this by removing and nulling it when a
     * new sender arrives.
     */
    FrameLayout dragonBadgeLayout = null;
    TextView dragonBadgeText = null;
    ScrollView dragonBadgeScroll = null;
    FrameLayout loveBadgeLayout = null;
    TextView loveBadgeText = null;
    ScrollView loveBadgeScroll = null;
    /**
     * Notice text as it was before the latest edit; it is restored when an edit pushes the notice
     * past 255 characters.
     */
    String previousNoticeText = "";
    EditText noticeEdit;
    TextView noticeLengthText;
    View settingLayout;
    LinearLayout noticeLayout;
    TextView typeText;

    private void initLandscapeViews() {
        settingLayout = findViewById(R.id.makeBroadcast_settingLayout);
        // An empty click listener makes the settings panel clickable, so taps on its blank areas
        // stop there instead of reaching the views underneath.
        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        LinearLayout settingBack = (LinearLayout) findViewById(R.id.broadcastSettingBack_LL);
        // #bb000000 is black with alpha 0xbb, 187 of 255 or about 73% opaque, behind the settings.
        settingBack.setBackgroundColor(Color.parseColor("#bb000000"));
        TextView startText = (TextView) findViewById(R.id.makeBroadcast_start_TV);
        startText.setVisibility(View.GONE);

        CheckBox portraitCheckBox = (CheckBox) findViewById(R.id.makeBroadcast_portrait_CB);
        portraitCheckBox.setVisibility(View.GONE);

        CheckBox showVODCheckBox = (CheckBox) findViewById(R.id.show_vod_CB);
        showVODCheckBox.setVisibility(View.GONE);
        AppCompatImageButton showVODInfoButton = (AppCompatImageButton) findViewById(R.id.show_vod_info_IB);
        AppCompatTextView showVODInfoTextView = (AppCompatTextView) findViewById(R.id.show_vod_info_TV);
        showVODInfoButton.setVisibility(View.GONE);
        showVODInfoTextView.setVisibility(View.GONE);

        ImageButton changeCameraButton = (ImageButton) findViewById(R.id.makeBroadcast_changeCamera_IB);
        changeCameraButton.setVisibility(View.GONE);

        ImageButton noticeButton = (ImageButton) findViewById(R.id.makeBroadcast_notice_IB);
        // The listener reads noticeLayout, which is assigned just below; this works because the
        // listener only runs on a later tap.
        noticeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                topMenuDetailLayout.setVisibility(View.VISIBLE);
                noticeLayout.setVisibility(View.VISIBLE);
            }
        });

        noticeLayout = (LinearLayout) findViewById(R.id.makeBroadcast_notice_LL);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) noticeLayout.getLayoutParams();
        // The notice panel takes half of getScreenSize(1); e.g. 2340 gives 1170 px.
        layoutParams.width = AppController.getInstance().getScreenSize(1) / 2;
        noticeLayout.setLayoutParams(layoutParams);

        LinearLayout landTitleLayout = (LinearLayout) findViewById(R.id.makeBroadcast_titleEditTextBack_LL);
        landTitleLayout.setVisibility(View.GONE);
        LinearLayout topLayout = (LinearLayout) findViewById(R.id.makeBroadcast_topBack_LL);
        topLayout.setWeightSum(2.0f);
        LinearLayout landTitleBackLayout = (LinearLayout) findViewById(R.id.makeBroadcast_titleBack_land_LL);
        landTitleBackLayout.setVisibility(View.VISIBLE);

        landTitleText = (TextView) findViewById(R.id.makeBroadcast_title_land_TV);
        landTitleText.setText(AppController.getInstance().getMAKE_ROOM().title);

        landTitleEditButton = (ImageButton) findViewById(R.id.broadcast_title_edit_land_IB);
        // The title dialog answers through case 2021, where the text is either stored on the room
        // or sent as an update, depending on isStarted.
        landTitleEditButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                MakeBroadcastDialog makeBroadcastDialog = new MakeBroadcastDialog(
                        BroadcastActivity.this, handler,
                        2021,
                        getResources().getString(
                                R.string.player_menu_broadcastTitle_title),
                        getResources().getString(R.string.title_hint),
                        getResources().getString(R.string.cancel),
                        getResources().getString(R.string.ok), false);
                makeBroadcastDialog.show();
            }
        });

        topMenuDetailLayout = (FrameLayout) findViewById(R.id.makeBroadcast_topMenuDetail_FL);
        // Tapping the dimmed backdrop closes whichever detail panel is open, type or notice.
        topMenuDetailLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                hideLandPanels();
            }
        });

        typeDetailLayout = (LinearLayout) findViewById(R.id.makeBroadcast_typeDetail_LL);
        typeDetailLayout.setWeightSum(2.0f);

        topMenuDetailLayout.setPadding(0, getResources().getDimensionPixelSize(R.dimen.size_50), 0, 0);
        TextView typePadding = (TextView) findViewById(R.id.makeBroadcast_typePadding_TV);
        typePadding.setVisibility(View.VISIBLE);
        LinearLayout typeLayout = (LinearLayout) findViewById(R.id.makeBroadcast_type_LL);
        typeText = (TextView) findViewById(R.id.makeBroadcast_type_TV);
        typeLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                topMenuDetailLayout.setVisibility(View.VISIBLE);
                typeDetailLayout.setVisibility(View.VISIBLE);
            }
        });

        TextView nomalText = (TextView) findViewById(R.id.makeBroadcast_type_nomal_TV);
        TextView panText = (TextView) findViewById(R.id.makeBroadcast_type_pan_TV);

        // Normal type: does nothing but close the panels when the room is already normal, and
        // refuses with changeBroadcastType_error_1 when it is TYPE_FAN; otherwise the type is
        // applied locally through changeType.
        nomalText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (AppController.getInstance().getMAKE_ROOM().type == RoomData.TYPE_NOMAL) {
                    hideLandPanels();
                    return;
                }
                if (AppController.getInstance().getMAKE_ROOM().type == RoomData.TYPE_FAN) {
                    Toast.makeText(
                            BroadcastActivity.this,
                            getResources().getString(
                                    R.string.changeBroadcastType_error_1),
                            Toast.LENGTH_SHORT).show();
                    hideLandPanels();
                    return;
                }

                changeType(RoomData.TYPE_NOMAL);
            }
        });
        // Fan type: closes the panels when the room is already TYPE_FAN; otherwise it asks the
        // server through isMakePCASTRoom, whose answer arrives as 3314 and may lead through 2049
        // to changeFanRoom, with 8009 applying TYPE_FAN on success.
        panText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (AppController.getInstance().getMAKE_ROOM().type == RoomData.TYPE_FAN) {
                    hideLandPanels();
                    return;
                }
                HttpConnection.isMakePCASTRoom(handler);
            }
        });
        noticeEdit = (EditText) findViewById(R.id.makeBroadcast_notice_ET);
        noticeLengthText = (TextView) findViewById(R.id.makeBroadcast_notice_length_TV);
        // Keeps the notice at no more than 255 characters: beforeTextChanged remembers the old
        // text and an overflowing edit is replaced by it. e.g. pasting into a 250-character notice
        // to reach 260 restores the 250 characters.
        noticeEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                previousNoticeText = s.toString();
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                if (s.length() > 255) {
                    // setText re-enters this watcher with the restored text, and that nested
                    // onTextChanged sets the length label to the restored length.
                    noticeEdit.setText(previousNoticeText);
                } else {
                    noticeLengthText.setText(String.valueOf(s.length()));
                }
            }
        });
        TextView noticeChangeText = (TextView) findViewById(R.id.makeBroadcast_notice_change_TV);
        TextView noticeCloseText = (TextView) findViewById(R.id.makeBroadcast_notice_close_TV);
        noticeCloseText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hideLandPanels();
            }
        });
        noticeChangeText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An empty notice is refused with a toast. Otherwise the keyboard and panels close
                // first, then HttpConnection.setNotice posts the text for the room's chatKey.
                if (noticeEdit.getText().toString().length() > 0) {

                    inputMethodManager.hideSoftInputFromWindow(
                            noticeEdit.getWindowToken(), 0);
                    hideLandPanels();
                    HttpConnection.setNotice(handler,
                            AppController.getInstance().getMAKE_ROOM().chatKey,
                            noticeEdit.getText().toString());
                } else {
                    Toast.makeText(BroadcastActivity.this, getResources().getString(R.string.noti_error_input),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        noticeButton.setVisibility(View.VISIBLE);
        ImageButton closeButton = (ImageButton) findViewById(R.id.makeBroadcast_close_IB);
        closeButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                settingLayout.setVisibility(View.GONE);
            }
        });

        LinearLayout buttonsLayout = (LinearLayout) findViewById(R.id.makeBroadcast_buttonsBack_LL);
        // The settings button view shares this handler; changeType and case 8005 later call
        // setNormalBroadcast, setPanRoomBroadcast and adultSetting on it.
        buttonsView = new BroadcastSettingButtonView(BroadcastActivity.this,
                handler, 1, false);
        buttonsLayout.addView(buttonsView);
        // The room's type is applied only for TYPE_NOMAL or TYPE_FAN, and only here at the end,
        // because changeType calls hideLandPanels and writes typeText and buttonsView, all
        // assigned above.
        if (AppController.getInstance().getMAKE_ROOM().type == RoomData.TYPE_NOMAL
                || AppController.getInstance().getMAKE_ROOM().type == RoomData.TYPE_FAN)
            changeType(AppController
                    .getInstance().getMAKE_ROOM().type);
    }

    /**
     * Applies a room type to the label, the room and the settings buttons. TYPE_FAN also sends
     * otherPlatformSetting(1), the counterpart of the mode 0 sent when streaming starts. Any other
     * value only closes the panels.
     */
    private void changeType(int type) {
        AppController
                .Debug("BroadcastActivity - changeType(type) : " + type);

        hideLandPanels();
        if (type == RoomData.TYPE_NOMAL) {
            typeText.setText(getResources().getString(
                    R.string.nomal_broadcast));

            AppController.getInstance().getMAKE_ROOM().type = RoomData.TYPE_NOMAL;
            buttonsView.setNormalBroadcast();
        } else if (type == RoomData.TYPE_FAN) {
            typeText.setText(getResources().getString(R.string.fan_broadcast));
            otherPlatformSetting(1);
            AppController.getInstance().getMAKE_ROOM().type = RoomData.TYPE_FAN;
            buttonsView.setPanRoomBroadcast();
        }
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.chat_WV);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setTextZoom(100);
        // Compatibility mode lets the chat page load some insecure subresources even when the page
        // itself is served over HTTPS.
        webView.getSettings().setMixedContentMode(
                WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // The cookie is set for the same chat URL that case 8004 later loads, before any page is
        // requested.
        AppController.getInstance().setCookie(
                BroadcastActivity.this,
                AppController.getInstance().getChatURL(
                        AppController.getInstance().getMAKE_ROOM().chatKey,
                        AppController.getInstance().getUserData().key, true));

        AppController.getInstance().setUserAgent(this,
                webView.getSettings());

        webView.setWebChromeClient(new WebChromeClient() {
            // JavaScript alerts become native dialogs that cannot be cancelled. Returning true
            // tells WebView that the app handles the alert, and result.confirm() on OK lets the
            // paused script continue.
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                AppController.Debug("BroadcastActivity - onJsAlert(url) : " + url);
                AppController.Debug("BroadcastActivity - onJsAlert(message) : " + message);

                new AlertDialog.Builder(BroadcastActivity.this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new AlertDialog.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        result.confirm();
                                    }
                                }).setCancelable(false).create().show();
                return true;
            };

            public boolean onJsBeforeUnload(WebView view, String url,
                                            String message, JsResult result) {
                return super.onJsBeforeUnload(view, url, message, result);
            }

            // Confirm dialogs map YES to confirm() and NO to cancel(); with setCancelable(false)
            // the script gets its answer from one of the two buttons.
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                AppController.Debug("BroadcastActivity - onJsConfirm");
                new AlertDialog.Builder(BroadcastActivity.this)
                        .setMessage(message)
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
            public boolean onJsPrompt(WebView view, String url,
                                      String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Every finished page load re-applies chat line mode 1 and background 0 through
                // the page's own JavaScript functions.
                webView.loadUrl("javascript:set_chat_line_mode(1)");
                webView.loadUrl("javascript:set_background(0)");
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back is handled in priority order: ignored during the countdown, then closes the topmost
     * overlay (settings, mission, chat), then offers to end a running call, and finally asks to
     * finish a live broadcast or leaves a room that has not started.
     */
    @Override
    public void onBackPressed() {
        if (isReady)
            return;

        if (settingLayout.getVisibility() == View.VISIBLE) {
            settingLayout.setVisibility(View.GONE);
            return;
        }

        if (missionLayout.getVisibility() == View.VISIBLE) {
            missionLayout.setVisibility(View.GONE);
            missionButton.setImageResource(R.drawable.ic_broadcast_mission_n);
            return;
        }
        if (chatLayout.getVisibility() == View.VISIBLE) {
            chatLayout.setVisibility(View.GONE);
            userListButton.setImageResource(R.drawable.ic_broadcast_member_n);
            chatButton.setImageResource(R.drawable.ic_broadcast_chatting_n);
            menuLayout.setVisibility(View.VISIBLE);
            return;
        }

        if (broadcastView.isRTC) {
            showRTCCloseDialog();
            return;
        }

        if (isStarted) {
            showFinishDialog();
        } else {
            // Before start with a chat client, isClosing is set before bye() so that a later 8019
            // finishes the activity instead of reconnecting. Without a chat client, the room is
            // dropped and the activity finishes at once.
            if (AppController.getInstance().getChat() != null) {
                isClosing = true;
                AppController.getInstance().getChat().bye();
            } else {
                AppController.getInstance().setMAKE_ROOM(null);
                if (broadcastView != null)
                    broadcastView.release();
                AppController.getInstance().setCloseUrl("");
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only logs; deviceWidth and deviceHeight keep their onCreate values, and the camera view
        // is not resized here.
        AppController.Debug("BroadcastActivity - onConfigurationChanged()");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Later steps dereference getMAKE_ROOM() without checks, so without a room the activity
        // finishes before any view is inflated.
        if (AppController.getInstance().getMAKE_ROOM() == null) {
            AppController
                    .Debug("BroadcastActivity - onCreate(AppController.getInstance().getMAKE_ROOM(null))");
            AppController.getInstance().setCloseUrl("");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // Keeps the display on for the whole time this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_broadcast);

        // Sizes are captured once before initViews, because updateBroadcastLayout, called from
        // initBroadcastView inside initViews, reads them.
        deviceWidth = AppController.getInstance().getScreenSize(0);
        deviceHeight = AppController.getInstance().getScreenSize(1);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AppController.Debug("BroadcastActivity - onCreate()");
        AppController
                .Debug("BroadcastActivity - onCreate(isYoutube) : "
                        + AppController.getInstance().getMAKE_ROOM().isYoutube);
        AppController
                .Debug("BroadcastActivity - onCreate(isTwitch) : "
                        + AppController.getInstance().getMAKE_ROOM().isTwitch);
        AppController
                .Debug("BroadcastActivity - onCreate(isPandora) : "
                        + AppController.getInstance().getMAKE_ROOM().isPandora);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppController.Debug("BroadcastActivity - onDestroy()------------------------");
        // A finish path may already have released the camera view; onDestroy calls release again
        // whenever broadcastView exists, then clears ROOM_MAKE_HOST and ROOM_MAKE_PORT on
        // AppController.
        if (broadcastView != null)
            broadcastView.release();

        AppController.getInstance().ROOM_MAKE_HOST = "";
        AppController.getInstance().ROOM_MAKE_PORT = 0;


    }

    @Override
    protected void onPause() {
        AppController.Debug("BroadcastActivity - onPause()");

        // broadcastView gets one callback before and one after the framework's own pause handling.
        if (broadcastView != null)
            broadcastView.beforePause();

        super.onPause();
        if (broadcastView != null)
            broadcastView.afterPause();


    }

    @Override
    protected void onResume() {
        super.onResume();

        AppController.Debug("BroadcastActivity - onResume()");
        if (broadcastView != null)
            broadcastView.resume();


    }

    /**
     * Call-state hook. initViews registers this activity through setPhoneStateActivity and
     * subscribes AppController's phoneStateListener to call-state changes; this method forwards
     * endCall and comebackApp to broadcastView.
     */
    public void phoneStateClose() {
        AppController.Debug("BroadcastActivity - phoneStateClose()");
        broadcastView.endCall();
        broadcastView.comebackApp();
    }

    public void phoneStateRing() {
        AppController.Debug("BroadcastActivity - phoneStateRing()");
        broadcastView.call();
    }

    private void addManager3(int key) {
        // Builds four quoted arguments: chatKey, own key, target key and own key again. e.g.
        // chatKey "r1", own key 7 and target 42 give 'r1','7','42','7', passed to the page's
        // userManager function.
        String messageStr = "'" + AppController.getInstance().getMAKE_ROOM().chatKey + "','"
                + AppController.getInstance().getUserData().key + "','" + key + "','"
                + AppController.getInstance().getUserData().key + "'";
        AppController.Debug("BroadcastActivity - addManager(managerMSG) : " + messageStr);
        webView.loadUrl("javascript:userManager(" + messageStr + ")");
    }

    /**
     * Returns from the user list to the chat view: shows the chat page and input, hides the list
     * and resets both icons; chatLayout itself keeps its visibility.
     */
    private void closeLandUserLayout() {
        AppController.Debug("BroadcastActivity - closeLandUserLL()");
        webView.setVisibility(View.VISIBLE);
        landChatEditLayout.setVisibility(View.VISIBLE);
        userListLayout.setVisibility(View.GONE);
        userListButton.setImageResource(R.drawable.ic_broadcast_member_n);
        chatButton.setImageResource(R.drawable.ic_broadcast_chatting_n);
    }

    private void removeManager3(int key) {
        // Same four-argument form as addManager3, passed to the page's userManagerOut function.
        String messageStr = "'" + AppController.getInstance().getMAKE_ROOM().chatKey + "','"
                + AppController.getInstance().getUserData().key + "','" + key + "','"
                + AppController.getInstance().getUserData().key + "'";
        AppController.Debug("BroadcastActivity - removeManager(managerMSG) : " + messageStr);
        webView.loadUrl("javascript:userManagerOut(" + messageStr + ")");
    }

    private void userMute2(int key) {
        int userkey = AppController.getInstance().getUserData().key;
        // Same four-argument form, with the own key read once, passed to the page's userMute
        // function.
        String messageStr = "'" + AppController.getInstance().getMAKE_ROOM().chatKey + "','"
                + userkey + "','" + key + "','" + userkey + "'";
        AppController.Debug("BroadcastActivity - userMute(muteMSG) : " + messageStr);
        webView.loadUrl("javascript:userMute(" + messageStr + ")");
    }

    private void sendMultiMessage(String secretCharacter, String requestBQ) {
        // The connect dialog set here stays on screen until case 3075 removes it when the result
        // arrives.
        AppController.getInstance().setConnectDialog(new ConnectDialog(this));
        HttpConnection.sendMultiMSG(handler, secretCharacter, requestBQ);
    }

    private void sendChatMessage() {
        if (landChatEdit.getText().toString().length() > 0) {
            String text = landChatEdit.getText().toString();
            // quotes would break the JS string literal
            text = text.replace("'", "&#39;");
            text = text.replace("\"", "&quot;");
            if (selectedUser == null) {
                AppController.getInstance().getChat().sendMSG(text);
            } else {
                // An "@" line with no space after the first character, e.g. "@nick" alone, is sent
                // as ordinary chat; any line not starting with "@" also goes out as ordinary chat.
                if (text.substring(0, 1).equals("@")) {
                    if ((text.indexOf(" ") > 0)) {
                        String strMsg = text.substring(
                                text.indexOf(" ") + 1, text.length());
                        AppController
                                .Debug("LiveVideoActivity - sendMessage(getMSG_2) : "
                                        + strMsg);
                        // e.g. chatKey "r1", own key 7, selected key 42 and "@nick hi" give
                        // secretChat('r1','7','42','hi').
                        String messageStr = "'"
                                + AppController.getInstance().getMAKE_ROOM().chatKey + "','"
                                + AppController.getInstance().getUserData().key
                                + "','" + selectedUser.key + "','" + strMsg
                                + "'";
                        AppController
                                .Debug("LiveVideoActivity - sendMessage(SecretMSG) : "
                                        + messageStr);
                        webView.loadUrl("javascript:secretChat(" + messageStr
                                + ")");
                    } else {
                        AppController.getInstance().getChat().sendMSG(text);
                    }
                } else {
                    AppController.getInstance().getChat().sendMSG(text);
                }
                selectedUser = null;
            }
        } else {
            selectedUser = null;
        }
        landChatEdit.setText("");
    }

    /**
     * Closes the backdrop and both detail panels; changeType and the panel close actions call it.
     */
    private void hideLandPanels() {
        topMenuDetailLayout.setVisibility(View.GONE);
        noticeLayout.setVisibility(View.GONE);
        typeDetailLayout.setVisibility(View.GONE);
    }

    private void initViews() {
        // The wiring order matters: initLandscapeViews needs the buttons found above,
        // setupCountDown must precede any play press, and initBroadcastView comes near the end so
        // that isInitialized turns true only after the other views exist.
        AppController.Debug("BroadcastActivity - init()");

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Registers this activity with AppController and subscribes AppController's shared
        // phoneStateListener to call-state changes through the telephony service.
        AppController.getInstance().setPhoneStateActivity(this);

        telManager.listen(AppController.getInstance().phoneStateListener,
                PhoneStateListener.LISTEN_CALL_STATE);

        sideMenuLayout = (LinearLayout) findViewById(R.id.broadcastActivity_sideMenu_LL);

        surfaceContainer = (FrameLayout) findViewById(R.id.surfaceBack_FL);
        // Tapping the video brings the menu back, hides the badges and closes an open mission
        // panel.
        surfaceContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                menuLayout.setVisibility(View.VISIBLE);
                setDragonBadgeVisibility2(View.GONE);
                if (missionLayout.getVisibility() == View.VISIBLE) {
                    missionLayout.setVisibility(View.GONE);
                    missionButton.setImageResource(R.drawable.ic_broadcast_mission_n);
                }
            }
        });

        menuLayout = (FrameLayout) findViewById(R.id.menu_FL);
        foreverEffectLayout = (FrameLayout) findViewById(R.id.foreverEffect_FL);

        // Tapping the menu layer hides it and shows the badges, the inverse of the video tap.
        menuLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                menuLayout.setVisibility(View.GONE);
                setDragonBadgeVisibility2(View.VISIBLE);
                if (missionLayout.getVisibility() == View.VISIBLE) {
                    missionLayout.setVisibility(View.GONE);
                    missionButton.setImageResource(R.drawable.ic_broadcast_mission_n);
                }
            }
        });

        ImageView cameraButton = (ImageView) findViewById(R.id.broadcastActivity_camera_IV);
        playButton = (ImageView) findViewById(R.id.broadcastActivity_play_IV);
        ImageView flashButton = (ImageView) findViewById(R.id.broadcastActivity_flash_IV);
        ImageView muteButton = (ImageView) findViewById(R.id.broadcastActivity_mute_IV);
        filterButton = (ImageView) findViewById(R.id.broadcastActivity_filter_IV);
        settingButton = (ImageView) findViewById(R.id.broadcastActivity_setting_IV);
        userListButton = (ImageView) findViewById(R.id.broadcastActivity_userList_IV);
        chatButton = (ImageView) findViewById(R.id.broadcastActivity_chat_IV);
        missionButton = (ImageView) findViewById(R.id.broadcastActivity_mission_IV);

        rtcButton = (ImageView) findViewById(R.id.broadcastActivity_setRTC_IV);
        // The RTC button starts hidden. While streaming, a tap toggles rtcYesNo through 8028 or
        // 8029; before that it only shows the start hint.
        rtcButton.setVisibility(View.GONE);
        rtcButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isStarted) {
                    if (AppController.getInstance().getMAKE_ROOM().rtcYesNo == 0) {
                        handler.sendEmptyMessage(8028);
                    } else {
                        handler.sendEmptyMessage(8029);
                    }
                } else {
                    showBroadcastStartMessage();
                }
            }
        });

        // Camera switch, ignored before initialization, during the countdown or while a switch is
        // running. Flash visibility is chosen from the camera type read before onSwitchCamera, and
        // the camera view is resized afterwards.
        cameraButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isInitialized == false)
                    return;
                if (isReady)
                    return;
                if (isCameraChanging)
                    return;

                isCameraChanging = true;

                if (broadcastView.getCameraType() == BroadcastView.BACK_CAMERA) {
                    flashButton.setVisibility(View.GONE);
                } else {
                    flashButton.setVisibility(View.VISIBLE);
                }

                broadcastView.onSwitchCamera();
                updateBroadcastLayout();
                isCameraChanging = false;
            }
        });

        // The initial flash visibility follows the camera type stored on the room, which is the
        // same type initBroadcastView passes to BroadcastView.
        if (AppController.getInstance().getMAKE_ROOM().isCameraType == BroadcastView.BACK_CAMERA) {
            flashButton.setVisibility(View.GONE);
        }else{
            flashButton.setVisibility(View.VISIBLE);
        }

        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isInitialized == false)
                    return;

                AppController
                        .Debug("BroadcastActivity - play_IV.onClick(isStart) : "
                                + isStarted);
                AppController
                        .Debug("BroadcastActivity - play_IV.onClick(isReady) : "
                                + isReady);
                if (isReady)
                    return;

                if (isStarted) {
                    showFinishDialog();
                } else {
                    // isReady locks play and most buttons until the countdown's 0 tick. Without a
                    // chat client the room is created first, and case 8004 starts the countdown on
                    // success; with one, the countdown starts here.
                    isReady = true;
                    if (AppController.getInstance().getChat() == null) {
                        AppController
                                .Debug("BroadcastActivity - play_IV.onClick(22222)");

                        AppController.getInstance().setConnectDialog(
                                new ConnectDialog(BroadcastActivity.this));

                        new ChatClient().make(handler);
                    } else {
                        AppController
                                .Debug("BroadcastActivity - play_IV.onClick(33333)");
                        playButton.setImageResource(R.drawable.ic_broadcast_pause);

                        startCountDown();
                    }
                }
            }
        });

        // Flash needs initialization, no countdown, a started preview and no camera switch in
        // progress; after toggling, the icon follows broadcastView.isFlash().
        flashButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppController
                        .Debug("BroadcastActivity - flash_IV.onClick(isInit) : "
                                + isInitialized);
                AppController
                        .Debug("BroadcastActivity - flash_IV.onClick(isReady) : "
                                + isReady);
                AppController
                        .Debug("BroadcastActivity - flash_IV.onClick(isPreViewStart) : "
                                + isPreviewStarted);
                AppController
                        .Debug("BroadcastActivity - flash_IV.onClick(isChangeCamera) : "
                                + isCameraChanging);

                if (isInitialized == false)
                    return;
                if (isReady)
                    return;
                if (isPreviewStarted == false)
                    return;
                if (isCameraChanging)
                    return;

                AppController
                        .Debug("BroadcastActivity - flash_IV.onClick(isFlash) : "
                                + broadcastView.isFlash());

                broadcastView.flashButton();
                if (broadcastView.isFlash()) {
                    flashButton
                            .setImageResource(R.drawable.ic_broadcast_flash_on);
                } else {
                    flashButton
                            .setImageResource(R.drawable.ic_broadcast_flash_off);
                }
                AppController
                        .Debug("BroadcastActivity - flash_IV.onClick(setFlash)_end");
            }
        });
        // Filter toggle, with the same guards as flash except the camera-switch check; the icon
        // follows getFilter() after the toggle.
        filterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isInitialized == false)
                    return;
                if (isReady)
                    return;
                if (isPreviewStarted == false)
                    return;

                broadcastView.setFilter();
                if (broadcastView.getFilter()) {
                    filterButton.setImageResource(R.drawable.ic_filter_on);
                } else {
                    filterButton.setImageResource(R.drawable.ic_filter_off);
                }
            }
        });
        muteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isInitialized == false)
                    return;
                if (isReady)
                    return;

                // The icon is chosen from the state before muteButton() toggles it, so a muted
                // stream shows sound_on as it is being unmuted.
                if (isStarted) {
                    if (broadcastView.isMute()) {
                        muteButton
                                .setImageResource(R.drawable.ic_broadcast_sound_on);
                    } else {
                        muteButton
                                .setImageResource(R.drawable.ic_broadcast_sound_off);
                    }
                    broadcastView.muteButton();
                    AppController
                            .Debug("BroadcastActivity - mute_IV.onClick(isAudioMute) : "
                                    + broadcastView.isMute());
                } else {
                    showBroadcastStartMessage();
                }
            }
        });

        initLandscapeViews();

        // Settings open only while streaming; the menu hides and the panel appears if it was GONE.
        settingButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (isStarted == false) {
                    showBroadcastStartMessage();
                    return;
                }

                menuLayout.setVisibility(View.GONE);

                if (settingLayout.getVisibility() == View.GONE) {
                    settingLayout.setVisibility(View.VISIBLE);
                }

            }
        });

        // Switches the chat overlay to the user list in "bj" mode, closing an open mission panel
        // first and hiding the chat page and input.
        userListButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (isReady)
                    return;
                if (isStarted == false) {
                    showBroadcastStartMessage();
                    return;
                }
                if (missionLayout.getVisibility() == View.VISIBLE) {
                    missionLayout.setVisibility(View.GONE);
                    missionButton.setImageResource(R.drawable.ic_broadcast_mission_n);
                }
                userListButton
                        .setImageResource(R.drawable.ic_broadcast_member_p);

                webView.setVisibility(View.GONE);
                landChatEditLayout.setVisibility(View.GONE);
                userListLayout.setVisibility(View.VISIBLE);
                userListView.show("bj");
                chatLayout.setVisibility(View.VISIBLE);
                menuLayout.setVisibility(View.GONE);
            }
        });

        landChatEditLayout = (LinearLayout) findViewById(R.id.landChatEdit_LL);

        ImageView landHideKeyboard = (ImageView) findViewById(R.id.landKeyboardHide_IV);
        landHideKeyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputMethodManager.hideSoftInputFromWindow(
                        landChatEdit.getWindowToken(), 0);
            }
        });
        landChatEdit = (EditText) findViewById(R.id.landChat_ET);
        // Only the IME send action sends; other editor actions return false so that their default
        // handling continues.
        landChatEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEND:
                        sendChatMessage();
                        return true;
                }
                return false;
            }
        });

        TextView landSend = (TextView) findViewById(R.id.landSend_MSG_BTN);
        landSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendChatMessage();
            }
        });

        chatButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (isReady)
                    return;
                if (isStarted == false) {
                    showBroadcastStartMessage();
                    return;
                }

                menuLayout.setVisibility(View.GONE);
                setDragonBadgeVisibility2(View.GONE);
                chatButton.setImageResource(R.drawable.ic_broadcast_chatting_p);

                userListLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                chatLayout.setVisibility(View.VISIBLE);
                landChatEditLayout.setVisibility(View.VISIBLE);

            }
        });

        // The mission button is hidden when the room's missionCount is 0 or negative.
        if (AppController.getInstance().getMAKE_ROOM().missionCount <= 0) {
            missionButton.setVisibility(View.GONE);
        }

        stateLayout = (LinearLayout) findViewById(R.id.broadcastActivity_stateBack_LL);
        stateText = (TextView) findViewById(R.id.broadcastActivity_state_TV);
        // The preparing banner shows the host's nickname through the broadcastState_prepare format
        // string.
        stateText.setText(String.format(
                getResources().getString(
                        R.string.broadcastActivity_broadcastState_prepare),
                AppController.getInstance().getUserData().nickName));

        broadcastTimer = (Chronometer) findViewById(R.id.broadcastActivity_broadcast_CM);

        initUserList();
        initWebView();

        missionBackLayout = (FrameLayout) findViewById(R.id.mission_back_FL);
        missionLayout = (LinearLayout) findViewById(R.id.player_mission_LL);
        // The mission view is created once, attached to its container and stretched to fill it.
        if (missionView == null) {
            missionView = new MissionWebView(this, handler, AppController
                    .getInstance().getMAKE_ROOM().chatKey, false, false);

            missionBackLayout.addView(missionView);
            FrameLayout.LayoutParams m_params_floor = (FrameLayout.LayoutParams) missionView
                    .getLayoutParams();
            m_params_floor.height = FrameLayout.LayoutParams.MATCH_PARENT;
            m_params_floor.width = FrameLayout.LayoutParams.MATCH_PARENT;
            missionView.setLayoutParams(m_params_floor);
        }

        missionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isStarted == false) {
                    showBroadcastStartMessage();
                    return;
                }

                AppController
                        .Debug("BroadcastActivity - onClick(mission_IV)_isStart : "
                                + isStarted);

                if (missionLayout.getVisibility() == View.VISIBLE) {
                    missionLayout.setVisibility(View.GONE);
                    missionButton.setImageResource(R.drawable.ic_broadcast_mission_n);
                } else {
                    missionButton.setImageResource(R.drawable.ic_broadcast_mission_p);
                    missionLayout.setVisibility(View.VISIBLE);
                    missionView.show(AppController.getInstance().getMAKE_ROOM().chatKey);
                }
            }
        });

        setupCountDown();
        FrameLayout effectLayout = (FrameLayout) findViewById(R.id.effectBack_FL);
        // EffectLayout gets getScreenSize(1) as its width and getScreenSize(0) as its height,
        // matching the layout params set right after it is added.
        effectView = new EffectLayout(BroadcastActivity.this, AppController
                .getInstance().getScreenSize(1), AppController.getInstance()
                .getScreenSize(0), handler);
        effectLayout.addView(effectView);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) effectView
                .getLayoutParams();
        params.width = AppController.getInstance().getScreenSize(1);
        params.height = AppController.getInstance().getScreenSize(0);
        effectView.setLayoutParams(params);

        // From here on the camera view exists and isInitialized is true; checkNetwork and the call
        // banner are wired afterwards.
        initBroadcastView();

        checkNetwork();

        rtcWaitText = (TextView) findViewById(R.id.broadcastActivity_rtcClose_TV);
        rtcWaitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRTCCloseDialog();
            }
        });
    }

    private void initUserList() {

        chatLayout = (LinearLayout) findViewById(R.id.player_users_chat_LL);
        userListLayout = (LinearLayout) findViewById(R.id.player_users_LL);
        // Tapping the chat overlay's background closes it, restores the menu and icons, and hides
        // the keyboard.
        chatLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                chatLayout.setVisibility(View.GONE);
                menuLayout.setVisibility(View.VISIBLE);
                userListButton.setImageResource(R.drawable.ic_broadcast_member_n);
                chatButton.setImageResource(R.drawable.ic_broadcast_chatting_n);

                inputMethodManager.hideSoftInputFromWindow(
                        landChatEdit.getWindowToken(), 0);
            }
        });

        FrameLayout land_userListBack = (FrameLayout) findViewById(R.id.land_userListView_back_FL);
        // The user-list web view shares this handler; its actions come back as the cases whose
        // logs name HANDLER_MSG_USER_LIST.
        userListView = new UserListWebView(this, handler, 0);

        land_userListBack.addView(userListView);
    }

    private void userRoomOut2(int key) {
        // Same four-argument form as addManager3, passed to the page's userRoomOut function.
        String messageStr = "'" + AppController.getInstance().getMAKE_ROOM().chatKey + "','"
                + AppController.getInstance().getUserData().key + "','" + key + "','"
                + AppController.getInstance().getUserData().key + "'";
        AppController.Debug("BroadcastActivity - userRoomOut(roomOutMSG) : " + messageStr);
        webView.loadUrl("javascript:userRoomOut(" + messageStr + ")");
    }

    private void startCountDown() {
        // cancel() before start() makes repeated calls restart the count instead of stacking
        // timers; the text stays blank until the first tick arrives.
        countDownTimer.cancel();
        countDownText.setText("");
        countDownText.setVisibility(View.VISIBLE);
        countDownTimer.start();
    }

    private void setupCountDown() {
        AppController.Debug("BroadcastActivity - countDownSetting()");
        countDownText = (TextView) findViewById(R.id.countDown_Value_TV);
        countDownTimer = new CountDownTimer(countDownTotalMillis,
                countDownIntervalMillis) {
            public void onTick(long millisUntilFinished) {
                // Ticks post 7011 with the whole seconds left, e.g. 2150 ms gives 2. onFinish
                // posts 0, which case 7011 treats as the start signal.
                int cnt = (int) millisUntilFinished / 1000;
                handler.sendMessage(handler.obtainMessage(
                        7011, cnt, 0));
            }

            public void onFinish() {
                int cnt = 0;
                handler.sendMessage(handler.obtainMessage(
                        7011, cnt, 0));
            }
        };
    }

    /**
     * Decides whether a gift message is kept out of the chat. It returns true for an sg_key 48
     * gift whose vod_key names another room, or for this room when the raw text contains
     * "site_key"; otherwise it returns false.
     */
    private boolean checkGiftMessage(String msg) {

        AppController.Debug("BroadcastActivity - dragonCheck(msg) : "
                + msg);
        boolean result = false;
        String catKey = AppController.getInstance().getMAKE_ROOM().chatKey;
        AppController.Debug("BroadcastActivity - dragonCheck(chatKey) : " + catKey);
        try {
            JSONObject jo = new JSONObject(msg);
            String jsonStr = jo.getString("json_str");
            JSONObject msgObj = new JSONObject(jsonStr);

            int sgKey = msgObj.getInt("sg_key");
            String sgRoom = msgObj.getString("vod_key");
            String sgNick = msgObj.getString("nick");
            int sendGold = msgObj.getInt("send_gold");
            int sgEffectNum = msgObj.getInt("sg_effect_num");
            int sgUserKey = msgObj.getInt("user_key");
            boolean isMyEffect = false;

            if (AppController.getInstance().getUserData().key == sgUserKey) {
                isMyEffect = true;
            }

            // A 48 gift for this room without "site_key" resets dragonAnimIndex, stores the effect
            // number, own-gift flag, sender and gold, hides the badges and dismisses an open gift
            // dialog.
            if (sgKey == 48) {
                if (AppController.getInstance().getMAKE_ROOM().chatKey
                        .equals(sgRoom)) {
                    if (msg.contains("site_key")) {
                        return true;
                    }
                    dragonAnimIndex = 0;
                    effectNumber = sgEffectNum;
                    isEffectOwnGift = isMyEffect;
                    giftSenderNick = sgNick;
                    giftGold = sendGold;
                    setDragonBadgeVisibility2(View.GONE);

                    if (giftDialog != null)
                        giftDialog.dismiss();
                } else {
                    result = true;
                }
            }

        } catch (JSONException e) {
            // A missing field or malformed JSON leaves result false, so the message is shown
            // normally.
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Before start, it marks closing and disconnects the chat directly. When streaming, it stops
     * the timer and stream and leaves the rest to the EVENT_STOP_STREAMING case. isRoomEnding is
     * cleared on both paths.
     */
    private void endBroadcast2() {
        AppController.Debug("BroadcastActivity - endBroadcast()");
        isRoomEnding = false;
        if (isStarted == true) {
            AppController.Debug("BroadcastActivity - endBroadcast(isStart)");

            broadcastTimer.stop();
            broadcastView.stopStreaming();
        } else {
            AppController.Debug("BroadcastActivity - endBroadcast(!isStart)");
            isClosing = true;
            if (AppController.getInstance().getChat() != null)
                AppController.getInstance().getChat().unConnet();
        }
    }

    private void showFinishDialog() {
        long elapsedMillis = SystemClock.elapsedRealtime()
                - broadcastTimer.getBase();
        AppController.Debug("BroadcastActivity - finishMSG(elapsedMillis) : "
                + elapsedMillis);
        String contents = "";
        // The threshold is 2000 * 60 * 10 = 1,200,000 ms, i.e. 20 minutes of chronometer time; at
        // or above it the save wording is shown. The dialog answers through 2019.
        if (elapsedMillis >= (2000 * 60 * 10)) {
            contents = getResources().getString(
                    R.string.broadcastActivity_alert_finish_content_save);
        } else {
            contents = getResources().getString(
                    R.string.broadcastActivity_alert_finish_content_nonSave);
        }

        MakeBroadcastDialog makeBroadcastDialog = new MakeBroadcastDialog(
                BroadcastActivity.this,
                handler,
                2019,
                getResources().getString(
                        R.string.broadcastActivity_alert_finish_title),
                contents, getResources().getString(R.string.cancel),
                getResources().getString(R.string.ok), false);
        makeBroadcastDialog.show();
    }

    private void getMessageType(String msg) {
        AppController.Debug("BroadcastActivity - getMessageType(msg) : " + msg);
        // Parses json_str out of the chat envelope and reacts to n_msg_type; parse errors are
        // printed and otherwise ignored.
        try {
            JSONObject jo = new JSONObject(msg);
            msg = jo.getString("json_str");
            JSONObject msgObj = new JSONObject(msg);
            if (!msgObj.isNull("n_msg_type")) {
                int msgType = msgObj.getInt("n_msg_type");
                AppController
                        .Debug("BroadcastActivity - getMessageType(type) : "
                                + msgType);

                switch (msgType) {
                    case 1:

                        // Type 1 with sge_key 65 records a love-gift sender, and with 0 a
                        // dragon-gift sender. With two or more names a list becomes [new, old
                        // first], e.g. [A, B] plus C gives [C, A]; shorter lists just append, so
                        // [A] plus B gives [A, B].
                        if (!msgObj.isNull("sge_key")) {
                            if (msgObj.getInt("sge_key") == 65) {
                                if (AppController.getInstance()
                                        .getMAKE_ROOM().loveSendUsers.size() >= 2) {
                                    ArrayList<String> values = new ArrayList<String>();
                                    values.add(AppController
                                            .getInstance()
                                            .getMAKE_ROOM().loveSendUsers.get(0));
                                    values.add(0, msgObj.getString("nick"));

                                    AppController.getInstance()
                                            .getMAKE_ROOM().loveSendUsers = values;
                                } else {
                                    AppController.getInstance()
                                            .getMAKE_ROOM().loveSendUsers.add(msgObj.getString("nick"));
                                }

                                // The old love badge is discarded so that setLoveBadge4 rebuilds
                                // it with the new list; the badges are then shown and the menu
                                // hidden.
                                if (loveBadgeLayout != null) {
                                    badgeLayout.removeView(loveBadgeLayout);
                                    loveBadgeLayout = null;
                                }
                                setLoveBadge4();
                                setDragonBadgeVisibility2(View.VISIBLE);

                                menuLayout.setVisibility(View.GONE);
                            } else if (msgObj.getInt("sge_key") == 0) {
                                if (AppController.getInstance()
                                        .getMAKE_ROOM().dragonSendUsers.size() >= 2) {
                                    ArrayList<String> values = new ArrayList<String>();
                                    values.add(AppController
                                            .getInstance()
                                            .getMAKE_ROOM().dragonSendUsers
                                            .get(0));
                                    values.add(0, msgObj.getString("nick"));
                                    AppController
                                            .getInstance()
                                            .getMAKE_ROOM().dragonSendUsers = values;
                                } else {
                                    AppController
                                            .getInstance()
                                            .getMAKE_ROOM().dragonSendUsers.add(msgObj
                                            .getString("nick"));
                                }

                                // The dragon badge is only removed here; setDragonBadge4 rebuilds
                                // it when the second "man6sfx" animation end arrives in 7058.
                                if (dragonBadgeLayout != null) {
                                    badgeLayout.removeView(dragonBadgeLayout);
                                    dragonBadgeLayout = null;
                                }
                                setDragonBadgeVisibility2(View.VISIBLE);
                            }

                        }
                        break;
                    // Types 99 and 8 to 14 are only logged.
                    case 99:
                        AppController
                                .Debug("BroadcastActivity - getMessageType(CHAT_MESSAGE_TYPE_ROOM_OUT)");

                        break;
                    case 8:
                        AppController
                                .Debug("BroadcastActivity - getMessageType(CHAT_MESSAGE_TYPE_FREEZE_CHAT)");
                        break;
                    case 9:
                        AppController
                                .Debug("BroadcastActivity - getMessageType(CHAT_MESSAGE_TYPE_FREEZE_USER)");
                        break;
                    case 10:
                        AppController
                                .Debug("BroadcastActivity - getMessageType(CHAT_MESSAGE_TYPE_POLICE)");
                        break;
                    case 11:
                        AppController
                                .Debug("BroadcastActivity - getMessageType(CHAT_MESSAGE_TYPE_SET_MANAGER)");
                        break;
                    case 12:
                        AppController
                                .Debug("BroadcastActivity - getMessageType(CHAT_MESSAGE_TYPE_OUT_MANAGER)");
                        break;
                    case 13:
                        AppController
                                .Debug("BroadcastActivity - getMessageType(CHAT_MESSAGE_TYPE_UNFREEZE_USER)");
                        break;
                    case 14:
                        AppController
                                .Debug("BroadcastActivity - getMessageType(CHAT_MESSAGE_TYPE_UNFREEZE_CHAT)");
                        break;
                    case 16:
                        AppController
                                .Debug("BroadcastActivity - getMessageType(CHAT_MESSAGE_TYPE_PURCHASE_TICKET)");
                        // Reading total_cnt throws JSONException when the key is missing, and the
                        // catch below absorbs it.
                        msgObj.getInt("total_cnt");

                        break;
                    case 70:
                        AppController
                                .Debug("NewLiveView - getMessageType(CHAT_MESSAGE_TYPE_MISSION_REFRESH)");

                        // Type 70 pushes the updated mission list into the mission view and
                        // refreshes the user list when it is visible.
                        if (msgObj.isNull("updated_mission_list") == false) {
                            JSONArray missionList = msgObj
                                    .getJSONArray("updated_mission_list");
                            missionView.reLoad(missionList);
                        }

                        if (userListLayout.getVisibility() == View.VISIBLE) {
                            userListView.reLoad();
                        }
                        break;
                    // Type 80 reloads the mission page when its container is visible and refreshes
                    // a visible user list.
                    case 80:
                        if (missionBackLayout.getVisibility() == View.VISIBLE) {
                            missionView.getWebView().reload();
                        }
                        if (userListLayout.getVisibility() == View.VISIBLE) {
                            userListView.reLoad();
                        }
                        break;
                }
                // After the switch, types 1, 2 and 6 reload the mission page when its container is
                // visible, and types 1 and 2 also refresh a visible user list.
                if ((msgType == 1)
                        || (msgType == 2)
                        || (msgType == 6)) {
                    if (missionBackLayout.getVisibility() == View.VISIBLE) {
                        missionView.getWebView().reload();
                    }
                    if ((msgType == 1)
                            || (msgType == 2)) {
                        if (userListLayout.getVisibility() == View.VISIBLE) {
                            userListView.reLoad();
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initBroadcastView() {
        broadcastView = new BroadcastView(BroadcastActivity.this, handler,
                AppController.getInstance().getMAKE_ROOM().isCameraType);
        surfaceContainer.addView(broadcastView);
        updateBroadcastLayout();
        // isInitialized is set only after the view is attached and sized, which unlocks the
        // camera, play, flash, filter and mute buttons.
        isInitialized = true;
    }

    /**
     * Reuses a single dialog, refreshed with the latest sender and gold. After 5000 ms the dialog
     * is dismissed and the dragon effect plays with the stored effect number and own-gift flag,
     * unless the activity is finishing by then.
     */
    private void showCallingDragonDialog() {
        if (isFinishing())
            return;

        if (giftDialog == null) {
            giftDialog = new CallingDragonDialog(BroadcastActivity.this);
        }

        giftDialog.setting(giftSenderNick, giftGold);

        if (!giftDialog.isShowing()) {
            giftDialog.show();
        }


        // The local Handler shadows the field and binds to the calling thread's looper; the method
        // is reached from case 7058, which runs on the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (isFinishing())
                    return;
                giftDialog.dismiss();

                effectView.showEffect(1, effectNumber,
                        isEffectOwnGift);
            }
        }, 5000);
    }

    private void otherPlatformSetting(int type) {
        AppController.Debug("BroadcastActivity - otherPratformSetting(isYoutube) : "
                + AppController.getInstance().getMAKE_ROOM().isYoutube);
        AppController.Debug("BroadcastActivity - otherPratformSetting(isTwitch) : "
                + AppController.getInstance().getMAKE_ROOM().isTwitch);
        AppController.Debug("BroadcastActivity - otherPratformSetting(isPandora) : "
                + AppController.getInstance().getMAKE_ROOM().isPandora);
        AppController.Debug("BroadcastActivity - otherPratformSetting(youTubeKey) : "
                + AppController.getInstance().getUserData().youTubeKey);
        AppController.Debug("BroadcastActivity - otherPratformSetting(twitchKey) : "
                + AppController.getInstance().getUserData().twitchKey);
        AppController.Debug("BroadcastActivity - otherPratformSetting(pandoraKey) : "
                + AppController.getInstance().getUserData().pandoraKey);

        // Mode 0, sent when streaming starts, notifies each platform whose room flag is set and
        // whose user key is non-empty, using codes 1, 3 and 5 for the three flag/key pairs in
        // order. Mode 1, sent on the switch to a fan room, notifies each flagged code with an
        // empty key.
        if (type == 0) {
            if (AppController.getInstance().getUserData().youTubeKey.length() > 0) {
                if (AppController.getInstance().getMAKE_ROOM().isYoutube)
                    HttpConnection.otherPratformSetting(handler, 0, 1,
                            AppController.getInstance().getUserData().youTubeKey);
            }

            if (AppController.getInstance().getUserData().twitchKey.length() > 0) {
                if (AppController.getInstance().getMAKE_ROOM().isTwitch)
                    HttpConnection.otherPratformSetting(handler, 0, 3,
                            AppController.getInstance().getUserData().twitchKey);
            }

            if (AppController.getInstance().getUserData().pandoraKey.length() > 0) {
                if (AppController.getInstance().getMAKE_ROOM().isPandora)
                    HttpConnection.otherPratformSetting(handler, 0, 5,
                            AppController.getInstance().getUserData().pandoraKey);
            }
        } else {
            // Mode 1 does not check the user keys, only the room flags; replies to both modes go
            // to this handler.
            if (AppController.getInstance().getMAKE_ROOM().isYoutube)
                HttpConnection.otherPratformSetting(handler, 1, 1, "");
            if (AppController.getInstance().getMAKE_ROOM().isTwitch)
                HttpConnection.otherPratformSetting(handler, 1, 3, "");
            if (AppController.getInstance().getMAKE_ROOM().isPandora)
                HttpConnection.otherPratformSetting(handler, 1, 5, "");
        }


    }

    private void updateBroadcastLayout() {
        AppController.Debug("BroadcastActivity - setBroadcastViewSetting(deviceWidth) : "
                + deviceWidth);
        AppController.Debug("BroadcastActivity - setBroadcastViewSetting(deviceHeight) : "
                + deviceHeight);

        broadcastViewParams = (FrameLayout.LayoutParams) broadcastView
                .getLayoutParams();
        // Sizes the camera view to 16:9, centred. When deviceHeight/deviceWidth is below 16/9,
        // width = deviceWidth*16/9 and height = deviceWidth, e.g. 1200x1920 gives 2133x1200;
        // otherwise width = deviceHeight and height = deviceHeight*9/16, e.g. 1080x2340 gives
        // 2340x1316.
        if ((((double) deviceHeight / (double) deviceWidth)) < (16.0 / 9.0)) {
            broadcastViewParams.width = deviceWidth * 16 / 9;
            broadcastViewParams.height = deviceWidth;
        } else {
            broadcastViewParams.width = deviceHeight;
            broadcastViewParams.height = deviceHeight * 9 / 16;
        }
        broadcastViewParams.gravity = Gravity.CENTER;
        AppController
                .Debug("BroadcastActivity - setBroadcastViewSetting(sView_param.width) : "
                        + broadcastViewParams.width);
        AppController
                .Debug("BroadcastActivity - setBroadcastViewSetting(sView_param.height) : "
                        + broadcastViewParams.height);
        broadcastView.setLayoutParams(broadcastViewParams);
    }

    @SuppressLint("StringFormatInvalid")
    private void setDragonBadge4() {
        AppController.Debug("LiveVideoActivity - setDragonBadge()");
        // One shared badge container is created on first use inside foreverEffectLayout; the
        // dragon and love badges both hang from it.
        if (badgeLayout == null) {
            badgeLayout = new FrameLayout(BroadcastActivity.this);
            foreverEffectLayout.addView(badgeLayout);
        }
        if (dragonBadgeLayout == null) {
            dragonBadgeLayout = new FrameLayout(BroadcastActivity.this);
            badgeLayout.addView(dragonBadgeLayout);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            // The dragon badge sits 9dp from the left and top of the container.
            params.leftMargin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 9, getResources()
                            .getDisplayMetrics());

            params.topMargin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 9, getResources()
                            .getDisplayMetrics());

            dragonBadgeLayout.setLayoutParams(params);

            dragonBadgeScroll = new ScrollView(BroadcastActivity.this);
            dragonBadgeScroll
                    .setBackgroundResource(R.drawable.badge_open_area);
            dragonBadgeScroll.setVisibility(View.GONE);
            dragonBadgeText = new TextView(BroadcastActivity.this);

            FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);

            // With more than two senders, the name box is capped at 2/5 of getScreenSize(0), e.g.
            // 1080 gives 432 px, and the text scrolls; otherwise the box wraps its text and
            // centres it.
            if (AppController.getInstance().getMAKE_ROOM().dragonSendUsers
                    .size() > 2) {
                FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, AppController
                        .getInstance().getScreenSize(0) * 2 / 5);
                dragonBadgeScroll.setLayoutParams(params3);

                params2.gravity = Gravity.CENTER_HORIZONTAL;
            } else {
                FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                dragonBadgeScroll.setLayoutParams(params3);

                params2.gravity = Gravity.CENTER;
            }

            params2.leftMargin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 3, getResources()
                            .getDisplayMetrics());
            params2.rightMargin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 3, getResources()
                            .getDisplayMetrics());
            dragonBadgeText.setLayoutParams(params2);
            dragonBadgeScroll.addView(dragonBadgeText);
            dragonBadgeText.setTextColor(ContextCompat.getColor(this,
                    android.R.color.white));

            dragonBadgeLayout.addView(dragonBadgeScroll);

            FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams) dragonBadgeScroll
                    .getLayoutParams();
            // The name box starts at the badge width, 1/6 of getScreenSize(0), minus size_10, so
            // it sits just beside the badge image; e.g. 1080 gives 180 px minus size_10.
            params3.leftMargin = AppController.getInstance().getScreenSize(0) / 6
                    - getResources().getDimensionPixelSize(R.dimen.size_10);
            dragonBadgeScroll.setLayoutParams(params3);

            ImageView dragonBadge = new ImageView(BroadcastActivity.this);
            dragonBadge
                    .setLayoutParams(new FrameLayout.LayoutParams(
                            AppController.getInstance().getScreenSize(0) / 6,
                            FrameLayout.LayoutParams.WRAP_CONTENT));
            dragonBadge.setImageResource(R.drawable.badge_dragon);

            dragonBadgeLayout.addView(dragonBadge);
            // Tapping the badge image shows or hides the list of sender names.
            dragonBadge.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (dragonBadgeScroll.getVisibility() == View.VISIBLE) {
                        dragonBadgeScroll.setVisibility(View.GONE);
                    } else {
                        dragonBadgeScroll.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        // The text is rebuilt on every call: one dragon_badge_user line per sender plus
        // dragon_badge_thanks formatted with a fixed literal, rendered as HTML through
        // AppController.fromHtml.
        StringBuilder msg = new StringBuilder();

        for (int i = 0; i < AppController.getInstance().getMAKE_ROOM().dragonSendUsers
                .size(); i++) {
            msg.append(getString(R.string.dragon_badge_user, AppController
                    .getInstance().getMAKE_ROOM().dragonSendUsers.get(i)));
        }
        msg.append(getString(R.string.dragon_badge_thanks, "감사합니다!"));
        dragonBadgeText.setText(AppController.fromHtml(msg.toString()));
    }

    private void setDragonBadgeVisibility2(int isVisibility) {
        // Does nothing until a badge container exists; after that, the container and the effect
        // layer that holds it get the same visibility.
        if (badgeLayout != null) {
            badgeLayout.setVisibility(isVisibility);
            foreverEffectLayout.setVisibility(isVisibility);
            AppController
                    .Debug("BroadcastActivity - setDragonBadgeVisibility(visibility) : "
                            + isVisibility);
        }
    }

    @SuppressLint("StringFormatInvalid")
    private void setLoveBadge4() {
        AppController.Debug("LiveVideoActivity - setLoveBadge()");
        if (badgeLayout == null) {
            badgeLayout = new FrameLayout(BroadcastActivity.this);
            foreverEffectLayout.addView(badgeLayout);
        }
        if (loveBadgeLayout == null) {
            loveBadgeLayout = new FrameLayout(BroadcastActivity.this);
            badgeLayout.addView(loveBadgeLayout);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 9, getResources()
                            .getDisplayMetrics());

            // Same construction as the dragon badge but lower down: the top margin is 15dp plus a
            // quarter of getScreenSize(0), e.g. 1080 gives 270 px plus 15dp, against the dragon
            // badge's 9dp.
            params.topMargin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 15, getResources()
                            .getDisplayMetrics())
                    + (AppController.getInstance().getScreenSize(0) / 4);

            loveBadgeLayout.setLayoutParams(params);

            loveBadgeScroll = new ScrollView(BroadcastActivity.this);
            loveBadgeScroll
                    .setBackgroundResource(R.drawable.badge_open_area);

            loveBadgeScroll.setVisibility(View.GONE);

            loveBadgeText = new TextView(BroadcastActivity.this);

            FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);

            if (AppController.getInstance().getMAKE_ROOM().loveSendUsers
                    .size() > 2) {
                FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, AppController
                        .getInstance().getScreenSize(0) * 2 / 5);
                loveBadgeScroll.setLayoutParams(params3);

                params2.gravity = Gravity.CENTER_HORIZONTAL;
            } else {
                FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);

                loveBadgeScroll.setLayoutParams(params3);

                params2.gravity = Gravity.CENTER;
            }

            params2.leftMargin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 3, getResources()
                            .getDisplayMetrics());
            params2.rightMargin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 3, getResources()
                            .getDisplayMetrics());
            loveBadgeText.setLayoutParams(params2);

            loveBadgeScroll.addView(loveBadgeText);
            loveBadgeText.setTextColor(ContextCompat.getColor(this,
                    android.R.color.white));

            loveBadgeLayout.addView(loveBadgeScroll);

            FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams) loveBadgeScroll
                    .getLayoutParams();
            params3.leftMargin = AppController.getInstance().getScreenSize(0) / 6
                    - getResources().getDimensionPixelSize(R.dimen.size_10);
            loveBadgeScroll.setLayoutParams(params3);

            ImageView loveBadge = new ImageView(BroadcastActivity.this);
            loveBadge
                    .setLayoutParams(new FrameLayout.LayoutParams(
                            AppController.getInstance().getScreenSize(0) / 6,
                            FrameLayout.LayoutParams.WRAP_CONTENT));
            loveBadge.setImageResource(R.drawable.badge_love);

            loveBadgeLayout.addView(loveBadge);
            loveBadge.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (loveBadgeScroll.getVisibility() == View.VISIBLE) {
                        loveBadgeScroll.setVisibility(View.GONE);
                    } else {
                        loveBadgeScroll.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        StringBuilder msg = new StringBuilder();
        for (int i = 0; i < AppController.getInstance().getMAKE_ROOM().loveSendUsers
                .size(); i++) {
            msg.append(getString(R.string.dragon_badge_user, AppController
                    .getInstance().getMAKE_ROOM().loveSendUsers.get(i)));
        }
        msg.append(getString(R.string.dragon_badge_thanks, "감사합니다!"));
        loveBadgeText.setText(AppController.fromHtml(msg.toString()));

    }

    private void handleChatMessage(String msg) {
        // A user_total_count update refreshes the user list only when it is on screen.
        if (msg.contains("user_total_count")) {
            if (userListLayout.getVisibility() == View.VISIBLE) {
                userListView.reLoad();
            }
        }

        // With the web view present, messages without "sg_key" are always displayed; those with it
        // are displayed unless checkGiftMessage returns true, and that check runs first, so its
        // gift-state changes happen either way.
        if (webView != null && (!msg.contains("sg_key") || !checkGiftMessage(msg))) {
            AppController.Debug("BroadcastActivity - setMessage(msg) : " + msg);
            showEffect4(msg);
            getMessageType(msg);
            // quote as a JS string literal
            String scriptMsg = toJsStringLiteral(msg);
            // evaluateJavascript runs chatData with the whole message as one quoted string
            // argument; the null callback discards the return value.
            webView.evaluateJavascript("chatData(" + scriptMsg + ")", null);

            AppController.Debug("BroadcastActivity - javascript(setMessage)"
                    + "chatData(" + scriptMsg + ")");
        }

        if (userListView != null) {
            try {
                JSONObject json = new JSONObject(msg);

                if (!json.isNull("json_str")) {
                    String jsonStr = json.getString("json_str");
                    JSONObject msgObj = new JSONObject(jsonStr);

                    if (!msgObj.isNull("n_msg_type")) {
                        // RTC list events 800, 801, 802 and 810 go to the user list; 800 also
                        // records user_key as the RTC user, and 801 resets it to 0.
                        if ((msgObj.getInt("n_msg_type") == 800)
                                || (msgObj.getInt("n_msg_type") == 801)
                                || (msgObj.getInt("n_msg_type") == 802)
                                || (msgObj.getInt("n_msg_type") == 810)) {

                            if (msgObj.getInt("n_msg_type") == 800) {
                                if (!msgObj.isNull("user_key")) {
                                    AppController.getInstance()
                                            .setRtcUserKeyFromChatMsg(
                                                    msgObj.getInt("user_key"));
                                }
                            } else if (msgObj.getInt("n_msg_type") == 801) {
                                AppController.getInstance().setRtcUserKeyFromChatMsg(
                                        0);
                            }

                            // Each backslash is doubled before forwarding, so a two-character \n
                            // sequence in the raw message arrives as \\n.
                            String rtcMsg = msg.replace("\\", "\\\\");
                            userListView.rtcListUpdate(rtcMsg);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private static String toJsStringLiteral(String value) {
        return JSONObject.quote(value)
                .replace(String.valueOf((char) 0x2028), "\\" + "u2028")
                .replace(String.valueOf((char) 0x2029), "\\" + "u2029");
    }

    private void checkNetwork() {
        TextView networkTV = (TextView) findViewById(R.id.networkInfo_TV);
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // nw_wifi holds the TYPE_MOBILE info and nw_hspa the TYPE_WIMAX info; either one being
        // connected shows the network label. With neither connected, the label keeps its layout
        // visibility.
        NetworkInfo nw_wifi = connManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo nw_hspa = connManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
        if (nw_hspa != null && nw_hspa.isConnected()) {
            AppController.Debug("BroadcastActivity - networkCheck(lte_4g)");
            networkTV.setVisibility(View.VISIBLE);
        }

        if (nw_wifi != null && nw_wifi.isConnected()) {
            AppController.Debug("BroadcastActivity - networkCheck(mobile)");
            networkTV.setVisibility(View.VISIBLE);
        }
    }

    private void showEffect4(String msg) {
        AppController.Debug("BroadcastActivity - showEffect(msg) : " + msg);
        // Plays a gift effect when the raw text contains sg_effect_name, sg_effect_num and
        // json_str. Names containing "Lady" use group 0, "Man" group 1 and "CoinEffect" the gold
        // effect with send_gold; isMyEffect stays false here.
        if (msg.contains("sg_effect_name") && msg.contains("sg_effect_num")
                && msg.contains("json_str")) {
            String json_str;
            try {
                json_str = new JSONObject(msg).getString("json_str");

                AppController.Debug("BroadcastActivity - showEffect(jsonStr) : "
                        + json_str);
                JSONObject jo = new JSONObject(json_str);

                String itemType = jo.getString("sg_effect_name");
                AppController.Debug("BroadcastActivity - showEffect(itemType) : " + itemType);
                int itemNum = jo.getInt("sg_effect_num");
                AppController.Debug(" - showEffect(itemNum) : " + itemNum);

                boolean isMyEffect = false;

                // "Lady" is tested first, so a name containing both "Lady" and "Man" plays group
                // 0; a name matching none of the three plays nothing.
                if (itemType.contains("Lady")) {
                    effectView.showEffect(0,
                            itemNum, isMyEffect);
                } else if (itemType.contains("Man")) {
                    effectView.showEffect(1, itemNum,
                            isMyEffect);
                } else if (itemType.contains("CoinEffect")) {
                    effectView.showGoldEffect(jo.getInt("send_gold"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void showBroadcastStartMessage() {
        Toast.makeText(BroadcastActivity.this,
                getResources().getString(R.string.broadcast_start_msg),
                Toast.LENGTH_SHORT).show();
    }

    public void showRTCCloseDialog() {
        // Confirming posts 8025 for the full call shutdown; Cancel only closes the dialog, which
        // cannot be dismissed any other way.
        rtcCloseDialog = new AlertDialog.Builder(BroadcastActivity.this)
                .setMessage(
                        getResources().getString(
                                R.string.rtc_ask_connection_finish))
                .setPositiveButton(
                        getResources().getString(R.string.ok),
                        new AlertDialog.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                handler.sendEmptyMessage(8025);
                            }
                        })
                .setNegativeButton(
                        getResources().getString(R.string.cancel),
                        new AlertDialog.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        }).setCancelable(false).create();
        rtcCloseDialog.show();
    }
}
