/*
 * Runs a portrait live broadcast from the phone camera. A BroadcastView shows the preview, the
 * chat client creates the room, a countdown from three starts the stream, and a chat WebView both
 * displays chat and carries host commands as JavaScript calls. Most asynchronous results (network
 * replies, chat events, dialog answers and view events) arrive as messages on one main-looper
 * handler, whose switch updates the room state kept in AppController's MAKE_ROOM and the on-screen
 * controls. Room settings change by filling one field of MAKE_ROOM.changeData plus a changeType
 * and calling updateRoom(); case 8005 then resets or rolls back. The flags isReady,
 * isBroadcasting, isEnded and isExiting order the life cycle: isReady blocks input during
 * start-up, isEnded lets a deliberate stream restart pass, and isExiting makes a chat disconnect
 * finish the activity instead of reconnecting.
 */
package net.selrivo.live;

import app.api.ChatClient;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.MotionEvent;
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

import app.api.ConnectDialog;
import app.api.HttpConnection;
import base.BaseActivity;
import app.core.AppController;
import app.core.BroadcastRelay;
import app.core.MissionProgress;
import app.core.RoomData;
import app.core.UserInfo;
import app.live.view.AdapterItem;
import app.live.view.BroadcastSettingButtonView;
import app.live.view.BroadcastView;
import app.live.view.CallingDragonDialog;
import app.live.view.CustomDialog;
import app.live.view.EffectLayout;
import app.live.view.MakeBroadcastDialog;
import app.live.view.MissionView;
import app.live.view.MissionWebView;
import app.live.view.UserListWebView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The handler is bound to the main looper, so its cases run on the UI thread alongside the view
 * listeners and can change views directly without posting.
 */
public class PortraitBroadcastActivity extends BaseActivity {
	/**
	 * Rewritten by every setBroadcastViewSize call, so it always holds the BroadcastView's current
	 * size.
	 */
	FrameLayout.LayoutParams broadcastViewParams;
	LinearLayout missionBackLayout;
	FrameLayout surfaceBackLayout;
	LinearLayout missionContentLayout;
	FrameLayout missionRollingLayout;
	MissionView missionRollingView;
	FrameLayout playerMenuLayout;
	LinearLayout notiContentLayout;
	FrameLayout foreverEffectLayout;
	LinearLayout notiBackLayout;
	SharedPreferences prefs;
	TextView notiText;
	SharedPreferences.Editor prefsEditor;
	/**
	 * Keyboard height in pixels used to shrink the chat area. It starts at 0 and is saved under
	 * PORT_KEY_HEIGHT whenever a keyboard report replaces it.
	 */
	int portKeyboardHeight;
	ImageView playButton;
	/**
	 * Built anew for each incoming call request in case 8023 and dismissed by the answer in case
	 * 2036.
	 */
	CustomDialog rtcRequestDialog;
	LinearLayout startMenuLayout;
	TextView rtcCloseText;
	InputMethodManager inputMethodManager;
	EditText chatEditText;
	BroadcastView broadcastView;
	ImageView filterButton;
	ImageButton chatMoreButton;
	LinearLayout chatMoreLayout;
	ImageButton chatOpenButton;
	LinearLayout chatEditLayout;
	LinearLayout usersCountLayout;
	ImageView viewerCountIcon;
	/**
	 * Created on first use in showDragonDialog and reused after that. checkDragonMessage dismisses
	 * it when a new gift for this room arrives.
	 */
	CallingDragonDialog ticketDialog;
	TextView viewerCountText;
	TextView likeCountText;
	TextView goldText;
	TextView messageCountText;
	FrameLayout badgeLayout;
	FrameLayout bottomMenuTopLayout;
	AlertDialog rtcCloseDialog;
	/**
	 * Full-screen overlay added by setupKeyboardLayout whose listeners report when the soft
	 * keyboard is shown or hidden.
	 */
	AdapterItem keyboardLayout;
	EffectLayout effectView;
	FrameLayout bottomMenuLayout;
	TextView titleText;
	ImageView flashButton;
	ImageButton titleEditButton;
	ImageView rtcButton;
	FrameLayout topMenuDetailLayout;
	TextView stateText;
	LinearLayout typeDetailLayout;
	Chronometer broadcastChronometer;
	LinearLayout noticeLayout;
	TextView countDownText;
	TextView typeText;
	EditText noticeEditText;
	TextView noticeLengthText;
	CountDownTimer countDownTimer;
	View settingLayout;
	LinearLayout usersLayout;
	BroadcastSettingButtonView buttonsView;
	UserListWebView usersListView;
	/**
	 * Set by every user-list action in the handler, not only by the whisper action.
	 * sendChatMessage reads it to decide on a whisper and clears it after each send, including an
	 * empty one.
	 */
	UserInfo selectedUser;
	WebView chatWebView;
	LinearLayout missionOpenLayout;
	FrameLayout missionLayout;
	MissionWebView missionView;
	LinearLayout notiMissionBackLayout;
	/**
	 * Filled in onCreate from AppController's screen size before initViews runs, because
	 * setBroadcastViewSize inside initViews reads both values.
	 */
	private int deviceWidth = 0;
	private int deviceHeight = 0;
	/**
	 * Becomes true when the countdown reaches zero. It becomes false only when the stream stops
	 * without isEnded being set. Most menus, the finish button and the player menu do nothing
	 * while it is false.
	 */
	boolean isBroadcasting = false;
	boolean isAllowed = true;
	/**
	 * True from the play tap until the countdown reaches zero. While true, back, play, camera,
	 * flash, filter, mute and the panel buttons return early, so a second tap cannot start a
	 * second room creation or countdown.
	 */
	boolean isReady = false;
	int lastState = -1;
	boolean isKeyboardShown = false;
	/**
	 * With 3150 ms and 1000 ms ticks, the ticks report about 3150, 2150 and 1150 ms left, which
	 * divide down to 3, 2 and 1. onFinish then sends 0. The extra 150 ms keeps the first shown
	 * value at 3 rather than 2.
	 */
	private final long countDownMillis = 3150L;
	private final long tickMillis = 1000L;
	/**
	 * Set at the end of setupBroadcastView. Camera, flash, filter, mute and play ignore taps until
	 * the view exists.
	 */
	boolean isInit = false;
	/**
	 * Down position of the current touch on the chat WebView. chatWebTouch compares it with the up
	 * position to tell a tap from a scroll.
	 */
	float touchDownX = 0.0F;
	float touchDownY = 0.0F;
	/**
	 * Set just before a deliberate stopStreaming (the fan-room switch in case 8009). The next
	 * EVENT_STOP_STREAMING then only clears it instead of ending the broadcast.
	 */
	boolean isEnded = false;
	/**
	 * One switch on msg.what routes every asynchronous result. The same numbers are passed to
	 * dialogs, HttpConnection, ChatClient and views, so a code used here must match the one passed
	 * when the request or dialog was made.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Hides the mission panel when another component asks for it.
				case 7078:
					setMissionVisible(false);
					break;
				// A dropped chat connection goes through case 8019: a reconnect, or the finish when
				// leaving (case 5's unConnet has then cleared the chat that 7100 would use).
				case 8000:
					handler.sendEmptyMessage(8019);
					break;
				case 7100:
					AppController.Debug("PortraitBroadcastActivity - handler(HANDLER_MSG_CHAT_RECONNECT)");
					// Several reconnect requests can be queued 500 ms apart by case 8019. Removing
					// the rest here means one reconnect attempt per burst: two drops inside half a
					// second schedule two 7100 messages, and the first one removes the second.
					handler.removeMessages(7100);
					AppController.getInstance().getChat().reConnect();
					break;
				case 8003:
					AppController.Debug("PortraitBroadcastActivity - handler(USER_MAX_VIEWER_UP) maxUserCount : " + AppController.getInstance().getMAKE_ROOM().maxUserCount);
					break;
				case 3314:
					// When isPCAST_MAKE is false, the server text, if any, is shown and nothing
					// else happens. Otherwise a confirmation dialog opens whose answer comes back
					// as case 2049.
					if (!AppController.getInstance().getUserData().isPCAST_MAKE) {
						String text = (String) msg.obj;
						if (text != null && text.length() > 0) {
							Toast.makeText(PortraitBroadcastActivity.this, text, Toast.LENGTH_SHORT).show();
						}
						break;
					}
					new MakeBroadcastDialog(PortraitBroadcastActivity.this, handler, 2049,
							getResources().getString(R.string.change_fan_broadcast), getResources().getString(R.string.broadcastActivity_change_Pcast),
							getResources().getString(R.string.cancel), getResources().getString(R.string.change), false).show();
					break;

				// room creation result
				case 8004:
					// Success sets the room's liveURL before the countdown, so startStreaming at
					// zero pushes to the new room. The chat page is loaded with the room's chatKey
					// and the user's key.
					if (msg.arg1 == 1) {
						broadcastView.setURL(AppController.getInstance().getMAKE_ROOM().liveURL);
						AppController.getInstance().removeConnectDialog();
						playButton.setImageResource(R.drawable.broadcaster_btn_prepare);
						startCountDown();

						// The chat URL is built from the same chatKey and user key that
						// setupChatWebView used for the cookie.
						String chatURL = AppController.getInstance().getChatURL(AppController.getInstance().getMAKE_ROOM().chatKey,
								AppController.getInstance().getUserData().key, true);
						chatWebView.loadUrl(chatURL);
						AppController.Debug("chat url : " + chatURL);
						break;
					}
					// Error codes -1 and -2 map to fixed messages. Code -3 prefers the server's
					// text and falls back to a fixed one. Any other value is treated as a network
					// error.
					if (msg.arg1 == -1) {
						Toast.makeText(PortraitBroadcastActivity.this, getResources().getString(R.string.error_cant_makeRoom_1), Toast.LENGTH_LONG).show();
					} else if (msg.arg1 == -2) {
						Toast.makeText(PortraitBroadcastActivity.this, getResources().getString(R.string.error_cant_makeRoom_2), Toast.LENGTH_LONG).show();
					} else if (msg.arg1 == -3) {
						String errorMsg = (String) msg.obj;
						if (errorMsg != null && errorMsg.length() > 0) {
							Toast.makeText(PortraitBroadcastActivity.this, errorMsg, Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(PortraitBroadcastActivity.this, getResources().getString(R.string.error_cant_makeRoom_3), Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(PortraitBroadcastActivity.this, getResources().getString(R.string.error_connect_network), Toast.LENGTH_LONG).show();
					}

					// Every failed creation tears down the same way: connect dialog removed, chat
					// and close URL cleared, camera view released, and the activity finished with
					// RESULT_CANCELED.
					AppController.getInstance().removeConnectDialog();
					AppController.getInstance().setChat(null);
					AppController.getInstance().setCloseUrl("");
					if (broadcastView != null) {
						broadcastView.release();
					}
					setResult(RESULT_CANCELED);
					finish();
					break;

				case 7011:
					AppController.Debug("PortraitBroadcastActivity - handleMessage.HANDLER_MSG_BROADCAST_COUNTDOWN(msg.arg1) : " + msg.arg1);
					// arg1 0 comes from onFinish and starts the broadcast. Any other value is a
					// remaining-seconds tick that is only displayed.
					if (msg.arg1 == 0) {
						isReady = false;
						countDownText.setText("");
						countDownText.setVisibility(View.GONE);
						startMenuLayout.setVisibility(View.GONE);
						stateText.setText(AppController.getInstance().getMAKE_ROOM().title);

						// The chronometer base is reset here and in case 8009. showFinishDialog
						// measures the broadcast length from this base.
						broadcastChronometer.setBase(SystemClock.elapsedRealtime());
						broadcastChronometer.start();

						// isBroadcasting becomes true only after startStreaming, so the menus
						// unlock only once the stream has been asked to start.
						broadcastView.startStreaming();
						isBroadcasting = true;
						// Mode 0 turns on the relay to other platforms once the stream is running.
						otherPlatformSetting(0);
					} else {
						// The value shown is the whole seconds left, for example 3, 2 and then 1.
						countDownText.setText("" + msg.arg1);
					}
					break;
				case 8028:
					// 8028 and 8029 are sent by the RTC button depending on the current rtcYesNo.
					// Only changeData is set here; the real rtcYesNo and the button icon are
					// refreshed when case 8005 handles the update result.
					AppController.getInstance().getMAKE_ROOM().changeData.rtcYesNo = 1;
					AppController.getInstance().getMAKE_ROOM().changeData.changeType = 9;
					AppController.getInstance().getChat().updateRoom();
					break;
				case 8029:
					AppController.getInstance().getMAKE_ROOM().changeData.rtcYesNo = 0;
					AppController.getInstance().getMAKE_ROOM().changeData.changeType = 9;
					AppController.getInstance().getChat().updateRoom();
					break;

				// answer of the finish dialog
				case 2019:
					// A pending reconnect is dropped, and isExiting is set before bye(). A
					// disconnect that follows then reaches the finish branch of case 8019 instead
					// of reconnecting.
					handler.removeMessages(7100);
					isExiting = true;
					if (AppController.getInstance().getChat() != null) {
						AppController.getInstance().getChat().bye();
						break;
					}
					// Without a chat connection there is nothing to close, so the activity
					// finishes at once with RESULT_CANCELED.
					AppController.getInstance().removeConnectDialog();
					AppController.getInstance().setChat(null);
					AppController.getInstance().setCloseUrl("");
					if (broadcastView != null) {
						broadcastView.release();
					}
					setResult(RESULT_CANCELED);
					finish();
					break;

				case 2021: {
					String title = (String) msg.obj;
					AppController.Debug("PortraitBroadcastActivity - handler(DOUBLE_DIALOG_TYPE_BROADCAST_UPDATE_TITLE)__ title : " + title);
					// A null or empty title leaves both the room and the screen unchanged.
					if (title == null || title.length() <= 0) {
						break;
					}
					// Before going live, only the local title changes; case 7011 shows it when the
					// countdown ends. While live, it is sent through updateRoom with changeType 2.
					if (!isBroadcasting) {
						AppController.getInstance().getMAKE_ROOM().title = title;
						break;
					}
					AppController.getInstance().getMAKE_ROOM().changeData.title = title;
					AppController.getInstance().getMAKE_ROOM().changeData.changeType = 2;
					AppController.getInstance().getChat().updateRoom();
					break;
				}
				case 2029: {
					// 2004 is the answer that case 2036 treats as accept and 2003 the one it
					// treats as cancel. Each setting case below acts only on 2004.
					if (msg.arg1 != 2004) {
						break;
					}
					String password = (String) msg.obj;
					// The password must be exactly four characters. "1234" is sent, while "123" or
					// null only shows the hint toast.
					if (password == null || password.length() != 4) {
						Toast.makeText(PortraitBroadcastActivity.this, R.string.password_hint, Toast.LENGTH_SHORT).show();
						break;
					}
					AppController.getInstance().getMAKE_ROOM().changeData.password = password;
					AppController.getInstance().getMAKE_ROOM().changeData.changeType = 1;
					AppController.getInstance().getChat().updateRoom();
					break;
				}
				case 2030:
					if (msg.arg1 != 2004) {
						break;
					}
					// An empty password is sent to clear the room password, using the same
					// changeType 1.
					AppController.getInstance().getMAKE_ROOM().changeData.password = "";
					AppController.getInstance().getMAKE_ROOM().changeData.changeType = 1;
					AppController.getInstance().getChat().updateRoom();
					break;
				case 2034:
					if (msg.arg1 != 2004) {
						break;
					}
					// Hiding and showing the room both use changeType 7 and differ only in isHide.
					AppController.getInstance().getMAKE_ROOM().changeData.isHide = true;
					AppController.getInstance().getMAKE_ROOM().changeData.changeType = 7;
					AppController.getInstance().getChat().updateRoom();
					break;
				case 2035:
					if (msg.arg1 != 2004) {
						break;
					}
					AppController.getInstance().getMAKE_ROOM().changeData.isHide = false;
					AppController.getInstance().getMAKE_ROOM().changeData.changeType = 7;
					AppController.getInstance().getChat().updateRoom();
					break;
				case 2031:
					if (msg.arg1 != 2004) {
						break;
					}
					// Cases 2031 and 2032 set isAdult to 1 or 0 with changeType 0. Case 8005
					// zeroes isAdult again if the server rejects the change with a message.
					AppController.getInstance().getMAKE_ROOM().changeData.isAdult = 1;
					AppController.getInstance().getMAKE_ROOM().changeData.changeType = 0;
					AppController.getInstance().getChat().updateRoom();
					break;
				case 2032:
					if (msg.arg1 != 2004) {
						break;
					}
					AppController.getInstance().getMAKE_ROOM().changeData.isAdult = 0;
					AppController.getInstance().getMAKE_ROOM().changeData.changeType = 0;
					AppController.getInstance().getChat().updateRoom();
					break;
				case 2022: {
					// Only an answer of 2004 continues.
					if (msg.arg1 == 2003 || msg.arg1 != 2004) {
						break;
					}
					String maxCount = (String) msg.obj;
					AppController.Debug("PortraitBroadcastActivity - handler(DOUBLE_DIALOG_TYPE_BROADCAST_UPDATE_USER_COUNT)__maxCount : " + maxCount);
					// The dialog passes the new maximum as a string in msg.obj, which is parsed to
					// an int here.
					AppController.getInstance().getMAKE_ROOM().changeData.maxUserCount = Integer.parseInt(maxCount);
					AppController.getInstance().getMAKE_ROOM().changeData.changeType = 6;
					AppController.getInstance().getChat().updateRoom();
					break;
				}
				case 2023:
					// arg1 2028 marks a confirmed choice. arg2 is an index into
					// MAKE_ROOM.fanLevels, and that level's id becomes the new fanLimit.
					if (msg.arg1 != 2028) {
						break;
					}
					AppController.Debug("PortraitBroadcastActivity - handler(CUSTOM_DIALOG_TYPE_CHANGE_JOIN_GRADE)__msg.arg2 : " + msg.arg2);
					// For example, arg2 1 takes fanLevels.get(1).id and sends it with changeType
					// 5.
					AppController.getInstance().getMAKE_ROOM().changeData.fanLimit = AppController.getInstance().getMAKE_ROOM().fanLevels.get(msg.arg2).id;
					AppController.getInstance().getMAKE_ROOM().changeData.changeType = 5;
					AppController.getInstance().getChat().updateRoom();
					break;
				case 2033:
					AppController.Debug("PortraitBroadcastActivity - handler(CUSTOM_DIALOG_TYPE_CHANGE_TICKET)_changePCast : " + isTicketChanging);
					// Case 2049 sets isTicketChanging, and this case or 3303 clears it.
					// changeFanRoom therefore runs once for one ticket change, even if both
					// messages arrive.
					if (!isTicketChanging) {
						break;
					}
					AppController.getInstance().getChat().changeFanRoom();
					isTicketChanging = false;
					break;
				case 3303:
					AppController.getInstance().removeConnectDialog();
					// A non-positive arg1 means the ticket update failed. The connect dialog is
					// removed in both outcomes.
					if (msg.arg1 <= 0) {
						Toast.makeText(PortraitBroadcastActivity.this, getResources().getString(R.string.error_update_ticket), Toast.LENGTH_SHORT).show();
						break;
					}
					AppController.Debug("PortraitBroadcastActivity - handler(MAKE_ROOM_UPDATE_TICKET)__msg.arg1 : " + msg.arg1);
					AppController.Debug("PortraitBroadcastActivity - handler(MAKE_ROOM_UPDATE_TICKET)__msg.arg2 : " + msg.arg2);
					// Outside a ticket change started by case 2049, a successful ticket update
					// does not switch the room.
					if (!isTicketChanging) {
						break;
					}
					AppController.getInstance().getChat().changeFanRoom();
					isTicketChanging = false;
					break;
				case 2049:
					AppController.Debug("PortraitBroadcastActivity - handler(CUSTOM_DIALOG_TYPE_CHANGE_PCAST)_isTicketChange : " + AppController.getInstance().getMAKE_ROOM().ticket.isChangeTicket);
					// When the room's ticket must change first, a ticket dialog (code 7082) opens
					// and the fan-room switch waits for case 2033 or 3303. Otherwise the switch
					// starts at once.
					if (AppController.getInstance().getMAKE_ROOM().ticket.isChangeTicket) {
						isTicketChanging = true;
						new MakeBroadcastDialog(PortraitBroadcastActivity.this, handler, 7082, false).show();
						break;
					}
					AppController.getInstance().getChat().changeFanRoom();
					break;

				// result of the change to a fan room
				case 8009:
					// On success the stream moves to the fan room's liveURL. While live, the
					// running stream is stopped and started again; before going live, only the URL
					// changes.
					if (msg.arg1 == 1) {
						if (isBroadcasting) {
							AppController.Debug("PortraitBroadcastActivity - endBroadcast(isStart)");
							broadcastChronometer.stop();
							// isEnded is set before stopStreaming, so the EVENT_STOP_STREAMING
							// this stop causes is swallowed instead of ending the broadcast.
							isEnded = true;
							broadcastView.stopStreaming();
							broadcastView.setURL(AppController.getInstance().getMAKE_ROOM().liveURL);
							isReady = false;
							countDownText.setText("");
							countDownText.setVisibility(View.GONE);
							// The chronometer restarts, so the finish dialog's twenty-minute test
							// counts from the switch, not from the first start.
							broadcastChronometer.setBase(SystemClock.elapsedRealtime());
							broadcastChronometer.start();
							broadcastView.startStreaming();
							isBroadcasting = true;
						} else {
							// Before going live, only the URL changes; the countdown later streams
							// to it.
							broadcastView.setURL(AppController.getInstance().getMAKE_ROOM().liveURL);
						}
						// isFirstLoad makes the user list load fresh for the new room.
						usersListView.isFirstLoad = true;
						// changeType(TYPE_FAN) also calls otherPlatformSetting(1), which turns off
						// the relay to other platforms.
						changeType(RoomData.TYPE_FAN);
						Toast.makeText(PortraitBroadcastActivity.this, getResources().getString(R.string.success_change_fanRoom), Toast.LENGTH_SHORT).show();
					} else {
						String text = (String) msg.obj;
						if (text != null && text.length() > 0) {
							Toast.makeText(PortraitBroadcastActivity.this, text, Toast.LENGTH_SHORT).show();
							break;
						}
						Toast.makeText(PortraitBroadcastActivity.this, getResources().getString(R.string.error_change_fanRoom), Toast.LENGTH_SHORT).show();
					}
					break;
				case 8006:
					AppController.Debug("PortraitBroadcastActivity - handler(AppController.ROOM_BYE)");
					// endBroadcast3 either stops a live stream or disconnects the chat; either
					// path ends in case 8019 finishing the activity.
					endBroadcast3();
					break;
				case 8014:
					// With missions the mission list is requested, and its result (3090/3300) then
					// requests the notice. Without missions the notice is requested directly.
					if (AppController.getInstance().getMAKE_ROOM().missionCount > 0) {
						HttpConnection.getLiveMissionList(handler, AppController.getInstance().getMAKE_ROOM().chatKey);
					} else {
						HttpConnection.getLiveNoti(handler, AppController.getInstance().getMAKE_ROOM().chatKey);
					}
					isNotiRequested = true;
					// The javascript call appendNotiMsg runs only while BchatVisible contains "1".
					// Setting it to "/0" keeps it from running again until something sets it back.
					if (AppController.getInstance().BchatVisible.contains("1")) {
						AppController.getInstance().BchatVisible = "/0";
						chatWebView.loadUrl("javascript:appendNotiMsg()");
					}
					break;
				case 8015:
					onChatMessage((String) msg.obj);
					break;

				// result of a room update
				case 8005:
					// On success changeData is cleared for the next change and the title is
					// refreshed. On failure the server text is shown, isAdult is zeroed, and
					// maxUserCount returns to currentMaxUserCount.
					if (msg.arg1 == 1) {
						AppController.getInstance().getMAKE_ROOM().changeData.reset();
						titleText.setText(AppController.getInstance().getMAKE_ROOM().title);
						Toast.makeText(PortraitBroadcastActivity.this, getResources().getString(R.string.success_update_room), Toast.LENGTH_SHORT).show();
					} else {
						String text = (String) msg.obj;
						if (text != null && text.length() > 0) {
							Toast.makeText(PortraitBroadcastActivity.this, text, Toast.LENGTH_SHORT).show();
							AppController.getInstance().getMAKE_ROOM().isAdult = 0;
						}
						// For example, if a new maximum was refused, maxUserCount returns to the
						// last value the server accepted.
						AppController.getInstance().getMAKE_ROOM().maxUserCount = AppController.getInstance().getMAKE_ROOM().currentMaxUserCount;
					}
					// Both outcomes refresh the adult setting and the RTC icon from MAKE_ROOM, so
					// the controls match whatever the room now holds.
					buttonsView.adultSetting();
					if (AppController.getInstance().getMAKE_ROOM().rtcYesNo == 0) {
						rtcButton.setImageResource(R.drawable.ic_rtc_off);
					} else {
						rtcButton.setImageResource(R.drawable.ic_rtc_on);
					}
					break;
				case 3090:
				case 3300:
					// 3090 and 3300 are handled the same way. Failure clears missionData, so
					// updateNoticeLayout later treats the room as having no missions.
					if (msg.arg1 != 1) {
						AppController.getInstance().getMAKE_ROOM().missionData = null;
						if (msg.obj != null) {
							Toast.makeText(PortraitBroadcastActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
						}
					} else {
						AppController.getInstance().getMAKE_ROOM().missionData = (MissionProgress) msg.obj;
					}
					// The notice request is sent after missionData is stored, so the layout update
					// in case 7070 sees the current missions.
					HttpConnection.getLiveNoti(handler, AppController.getInstance().getMAKE_ROOM().chatKey);

					if (AppController.getInstance().getMAKE_ROOM().missionData == null) {
						break;
					}

					// The rolling view is updated only when there is at least one mission. With an
					// empty list it keeps what it showed before.
					if (AppController.getInstance().getMAKE_ROOM().missionData.missions != null && AppController.getInstance().getMAKE_ROOM().missionData.missions.size() > 0) {
						missionRollingView.setDatas(AppController.getInstance().getMAKE_ROOM().missionData);
					}
					break;

				// notice loaded
				case 7070:
					// A success with text stores the notice. A success with null keeps the old
					// notice. A failure shows the server text, if any. The layout is updated in
					// all three cases.
					if (msg.arg1 == 1 && msg.obj != null) {
						AppController.getInstance().getMAKE_ROOM().notice = (String) msg.obj;
					} else if (msg.arg1 != 1) {
						if (msg.obj != null) {
							Toast.makeText(PortraitBroadcastActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
						}
					}
					// Recomputes the notice row, the mission row and the effect padding from
					// MAKE_ROOM.
					updateNoticeLayout();
					break;
				case 3091:
					if (msg.arg1 == 1) {
						// A mission reset runs in two steps: the "reset" result triggers
						// missionReset with "act", and the "act" result reloads the mission list.
						// A failure at either step only removes the connect dialog.
						if (((String) msg.obj).equals("reset")) {
							HttpConnection.missionReset(handler, "act", AppController.getInstance().getMAKE_ROOM().chatKey);
						} else if (((String) msg.obj).equals("act")) {
							HttpConnection.getMissionList(handler, AppController.getInstance().getMAKE_ROOM().chatKey,
									AppController.getInstance().getUserData().key);
						}
					} else {
						AppController.getInstance().removeConnectDialog();
					}
					break;
				case 3075: {
					// arg1 1 is the only success value. The dialog opened by sendMultiMessage is
					// removed before the list shows the outcome.
					int result = 0;
					if (msg.arg1 == 1)
						result = 1;
					String data = (String) msg.obj;
					AppController.getInstance().removeConnectDialog();
					usersListView.mutiSendMessageResult(result != 0, data);
					break;
				}
				case BroadcastView.EVENT_STOP_STREAMING:
					AppController.Debug("PortraitBroadcastActivity - handler(EVENT_STOP_STREAMING)_isFinish : " + isExiting);
					// Unless the stop was deliberate (isEnded, which this stop then clears), a
					// stopped stream ends the broadcast and disconnects the chat with isExiting set.
					// Case 8019 then finishes.
					if (!isEnded) {
						isBroadcasting = false;
						isExiting = true;
						if (AppController.getInstance().getChat() != null) {
							AppController.getInstance().getChat().unConnet();
						}
					} else {
						isEnded = false;
					}
					break;
				case BroadcastView.EVENT_START_PREVIEW:
					AppController.Debug("PortraitBroadcastActivity - handler(EVENT_START_PREVIEW)");
					// A running preview enables the flash and filter buttons, and any camera
					// switch is taken as done.
					isPreviewStarted = true;
					isSwitchingCamera = false;
					break;
				case 7058: {
					String fileName = (String) msg.obj;
					AppController.Debug("PortraitBroadcastActivity - handler(HANDLER_LIVE_ANI_END)_fileName : " + fileName);
					// After each dragon gift for this room, checkDragonMessage resets
					// dragonAniStep to 0. The first "man6sfx" end then opens the dialog, the
					// second shows the badge, and later ones only count up.
					if ("man6sfx".equals(fileName)) {
						if (dragonAniStep == 0) {
							showDragonDialog();
						} else if (dragonAniStep == 1) {
							showDragonBadge();
						}
						dragonAniStep++;
					}
					break;
				}
				case 2075:
					// arg1 2004 confirms leaving. isExiting is set before bye() so that the chat
					// disconnect finishes the activity.
					if (msg.arg1 == 2004) {
						isExiting = true;
						AppController.getInstance().getChat().bye();
					}
					break;
				case 7063:
					AppController.Debug("PortraitBroadcastActivity - handler(HANDLER_MSG_USER_LIST_CLOSE)");
					setUserListVisible(false);
					break;
				case 7064:
					AppController.Debug("PortraitBroadcastActivity - handler(HANDLER_MSG_USER_LIST_ADD_MANAGER)");
					selectedUser = (UserInfo) msg.obj;
					// Each user-list action sends its JavaScript command through the chat page and
					// then closes the list.
					addManager4(selectedUser.key);
					closeLandUserLayout();
					break;
				case 7065:
					AppController.Debug("PortraitBroadcastActivity - handler(HANDLER_MSG_USER_LIST_REMOVE_MANAGER)");
					selectedUser = (UserInfo) msg.obj;
					removeManager4(selectedUser.key);
					closeLandUserLayout();
					break;
				case 7067:
					AppController.Debug("PortraitBroadcastActivity - handler(HANDLER_MSG_USER_LIST_MUTE)");
					selectedUser = (UserInfo) msg.obj;
					muteUser(selectedUser.key);
					closeLandUserLayout();
					break;
				case 7068:
					AppController.Debug("PortraitBroadcastActivity - handler(HANDLER_MSG_USER_LIST_OUT)");
					selectedUser = (UserInfo) msg.obj;
					// The current call partner cannot be sent out of the room from the list.
					if (selectedUser.key == rtcPartnerKey) {
						break;
					}

					sendUserRoomOut(selectedUser.key);
					closeLandUserLayout();
					break;
				case 7069:
					AppController.Debug("PortraitBroadcastActivity - handler(HANDLER_MSG_USER_LIST_MESSAGE)");
					selectedUser = (UserInfo) msg.obj;
					sendMultiMessage(selectedUser.messageUsersKeys, selectedUser.messageContent);
					break;
				case 7079:
					AppController.Debug("BroadcastActivity - handler(HANDLER_MSG_USER_LIST_1_1)");
					closeLandUserLayout();
					// While a call is active, a new call request from the list is ignored, but the
					// list is still closed.
					if (broadcastView.isRTC) {
						break;
					}

					selectedUser = (UserInfo) msg.obj;
					// rtcPartnerKey is stored before the call so that case 8025 can later remove
					// this user from the call list.
					rtcPartnerKey = selectedUser.key;
					AppController.getInstance().getChat().RTC_call(2, selectedUser.key);
					break;
				case 7066:
					AppController.Debug("PortraitBroadcastActivity - handler(HANDLER_MSG_USER_LIST_WHISPER)");
					selectedUser = (UserInfo) msg.obj;
					// Prefilling "@nick " with the cursor at the end is the form sendChatMessage
					// recognizes as a whisper to selectedUser.
					chatEditText.setText("@" + selectedUser.nickName + " ");
					chatEditText.setSelection(chatEditText.length());
					closeLandUserLayout();
					setChatVisible(true);
					break;
				case 8020:
					if (msg.arg1 == 1) {
						Toast.makeText(PortraitBroadcastActivity.this, getResources().getString(R.string.rtc_request_room), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(PortraitBroadcastActivity.this, getResources().getString(R.string.rtc_not_room), Toast.LENGTH_SHORT).show();
					}
					break;
				case 8021:
					AppController.Debug("PortraitBroadcastActivity - handler(RTC_CALL_RES) : " + msg.arg1);
					if (msg.arg1 == 1) {
						Toast.makeText(PortraitBroadcastActivity.this, getResources().getString(R.string.rtc_connect_room), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(PortraitBroadcastActivity.this, getResources().getString(R.string.rtc_not_room), Toast.LENGTH_SHORT).show();
					}
					break;
				case 8022:
					rtcCloseText.setVisibility(View.GONE);
					broadcastView.stopRTC();
					rtcPartnerKey = 0;
					break;
				case 8023: {
					// A second call request is ignored while a call is active, without any reply.
					if (broadcastView.isRTC) {
						break;
					}
					AppController.Debug("BroadcastActivity - handler(RTC_RECEIVE_CALL_REQ)");
					BroadcastRelay rtcData = (BroadcastRelay) msg.obj;
					// The request is kept in bqData.rtc_data because case 2036 needs its mode,
					// user key and room key to answer.
					AppController.getInstance().getMAKE_ROOM().bqData.rtc_data = rtcData;

					rtcRequestDialog = new CustomDialog(PortraitBroadcastActivity.this, handler,
							getResources().getString(R.string.rtc_request_room_title),
							AppController.getInstance().getMAKE_ROOM().bqData.rtc_data.userNick + getResources().getString(R.string.rtc_request_room_content_info),
							getResources().getString(R.string.rtc_request_room_cancel), getResources().getString(R.string.rtc_request_room_connect),
							2036);
					rtcRequestDialog.show();
					break;
				}

				// answer of the RTC request dialog
				case 2036: {
					// Drops any duplicate answer already queued, so a double tap on the dialog
					// replies only once.
					handler.removeMessages(2036);
					if (rtcRequestDialog.isShowing()) {
						rtcRequestDialog.dismiss();
					}

					AppController.Debug("BroadcastActivity - handler(CUSTOM_DIALOG_TYPE_RTC_INFO)");

					// Only an answer of 2004 starts the call and replies 1. An answer of 2003
					// shows the cancel toast and replies 0, and any other arg1 replies 0 without a
					// toast.
					int resCode = 0;
					if (msg.arg1 == 2003) {
						Toast.makeText(PortraitBroadcastActivity.this, getResources().getString(R.string.rtc_cancel_connect), Toast.LENGTH_SHORT).show();
						rtcPartnerKey = 0;
					} else if (msg.arg1 == 2004) {
						rtcPartnerKey = AppController.getInstance().getMAKE_ROOM().bqData.rtc_data.userKey;
						broadcastView.startRTC(AppController.getInstance().getMAKE_ROOM().bqData.rtc_data.roomKey);
						rtcCloseText.setVisibility(View.VISIBLE);
						resCode = 1;
					}
					// The reply echoes the request's mode and the caller's user key, so the server
					// can match it to the request.
					AppController.getInstance().getChat().RTC_request(AppController.getInstance().getMAKE_ROOM().bqData.rtc_data.mode, resCode,
							AppController.getInstance().getMAKE_ROOM().bqData.rtc_data.userKey);
					break;
				}
				case 8024: {
					AppController.Debug("BroadcastActivity - handler(RTC_RECEIVE_CALL_RES)");
					// Removes queued duplicates of this response, so one response is handled once.
					handler.removeMessages(8024);
					BroadcastRelay rtcData = (BroadcastRelay) msg.obj;

					// resultCode 1 means the partner accepted: the call joins the returned room,
					// and the close text becomes visible as the hang-up control.
					if (rtcData.resultCode == 1) {
						AppController.getInstance().getMAKE_ROOM().bqData.rtc_data = rtcData;
						broadcastView.startRTC(rtcData.roomKey);
						rtcCloseText.setVisibility(View.VISIBLE);
						break;
					}
					// Codes 0 and -1 show their toast and then close through case 8025. Any other
					// code returns without closing.
					if (rtcData.resultCode == 0) {
						Toast.makeText(PortraitBroadcastActivity.this, getResources().getString(R.string.rtc_cancel_connect), Toast.LENGTH_SHORT).show();
					} else if (rtcData.resultCode == -1) {
						Toast.makeText(PortraitBroadcastActivity.this, getResources().getString(R.string.rtc_not_join_room), Toast.LENGTH_SHORT).show();
					} else {
						break;
					}
					handler.sendEmptyMessage(8025);
					break;
				}
				case 8025: {
					AppController.Debug("BroadcastActivity - handler(RTC_RECEIVE_CALL_CLOSE)");
					Toast toast;
					// The toast is chosen before the close text is hidden. A visible close text
					// means a call was connected, so the "finished" message applies; otherwise the
					// attempt is reported as cancelled.
					if (rtcCloseText.getVisibility() == View.VISIBLE) {
						toast = Toast.makeText(PortraitBroadcastActivity.this, R.string.rtc_finish_connect, Toast.LENGTH_SHORT);
					} else {
						toast = Toast.makeText(PortraitBroadcastActivity.this, getResources().getString(R.string.rtc_cancel_connect), Toast.LENGTH_SHORT);
					}
					toast.show();

					rtcCloseText.setVisibility(View.GONE);
					broadcastView.stopRTC();
					// rtcPartnerKey is still needed for the list removal above, so it is reset to
					// 0 only at the end.
					HttpConnection.removeUserAtRtcList(AppController.getInstance().getMAKE_ROOM().chatKey, String.valueOf(rtcPartnerKey));

					if (AppController.getInstance().getChat() != null) {
						AppController.getInstance().getChat().RTC_close();
					}
					rtcPartnerKey = 0;
					break;
				}
				case 3097: {
					AppController.Debug("PortraitBroadcastActivity - handler(CONNECT_NETWORK_NOTICE_MSG)_arg1 : " + msg.arg1);
					String text = (String) msg.obj;
					if (text != null && text.length() > 0) {
						Toast.makeText(PortraitBroadcastActivity.this, text, Toast.LENGTH_SHORT).show();
					}
					break;
				}
				case 8019:
					AppController.Debug("PortraitBroadcastActivity - handler(ROOM_RECONNECT) msg.arg1 : " + msg.arg1);
					// An arg1 of 1 needs no action.
					if (msg.arg1 == 1) {
						break;
					}
					// While not leaving, a reconnect is tried after 500 ms through case 7100.
					if (!isExiting) {
						handler.sendEmptyMessageDelayed(7100, 500L);
						break;
					}
					AppController.Debug("PortraitBroadcastActivity - handler(ROOM_RECONNECT)_finish");
					// While leaving, the close URL is built from the room's chatKey before
					// MAKE_ROOM is cleared, because makeCloseUrl needs that key. The activity then
					// finishes with RESULT_OK.
					AppController.getInstance().makeCloseUrl(AppController.getInstance().getMAKE_ROOM().chatKey);
					AppController.Debug("PortraitBroadcastActivity - handler(ROOM_RECONNECT)_closeURL : " + AppController.getInstance().getCloseUrl());
					AppController.getInstance().removeConnectDialog();
					AppController.getInstance().setMAKE_ROOM(null);
					AppController.getInstance().setChat(null);
					if (broadcastView != null) {
						broadcastView.release();
					}
					setResult(RESULT_OK);
					finish();
					break;
			}
		}
	};
	/**
	 * 0 means no partner. It is set by case 7079 and by an accepted request in 2036, and cleared
	 * by cases 8022 and 8025 and by a cancelled request.
	 */
	int rtcPartnerKey = 0;
	/**
	 * Becomes true when the view reports EVENT_START_PREVIEW. Flash and filter taps wait for it.
	 */
	boolean isPreviewStarted = false;
	/**
	 * Blocks a second camera switch or a flash tap while a switch runs. It is cleared at the end
	 * of the click and by EVENT_START_PREVIEW.
	 */
	boolean isSwitchingCamera = false;
	/**
	 * Set by case 2049 when the ticket must change before the fan-room switch, and cleared by
	 * whichever of 2033 or 3303 performs the switch.
	 */
	boolean isTicketChanging = false;
	/**
	 * Read by case 8019: when set, a lost chat connection finishes the activity; when clear, it
	 * schedules a reconnect.
	 */
	boolean isExiting = false;
	int reserved = 0;
	boolean isNotiRequested = false;
	/**
	 * Counts "man6sfx" animation ends since the last dragon gift: 0 opens the dialog, 1 shows the
	 * badge.
	 */
	int dragonAniStep = 0;
	/**
	 * Effect number passed to effectView after the dragon dialog. It is replaced by sg_effect_num
	 * for each dragon gift in this room.
	 */
	int dragonEffectNum = 6;
	boolean isDragonMine = false;
	String dragonSenderNick = null;
	int dragonSendGold = 0;
	FrameLayout dragonBadgeLayout = null;
	TextView dragonBadgeText = null;
	ScrollView dragonBadgeScroll = null;
	FrameLayout loveBadgeLayout = null;
	TextView loveBadgeText = null;
	ScrollView loveBadgeScroll = null;
	/**
	 * Text before the latest edit of the notice field, used to undo an edit that would pass 255
	 * characters.
	 */
	String previousNoticeText = "";
	/**
	 * Top padding of foreverEffectLayout as laid out, captured in initViews so updateNoticeLayout
	 * always adds to the same base.
	 */
	private int foreverEffectBaseTop = 0;

	/**
	 * Opening the list switches the window to pan mode and shrinks the chat area to H/2 - H/3. For
	 * a screen 1800 px tall that gives 900 - 600 = 300 px. Closing restores resize mode and H/2 =
	 * 900 px.
	 */
	private void setUserListVisible(boolean isVisible) {
		AppController.Debug("PortraitBroadcastActivity - userOpen(value) : " + isVisible);
		if (isVisible) {
			// Pan mode keeps the keyboard from resizing the layout while the list is open.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bottomMenuTopLayout.getLayoutParams();
			layoutParams.width = AppController.getInstance().getScreenSize(0);
			// Integer division is applied to each term before subtracting.
			layoutParams.height = AppController.getInstance().getScreenSize(1) / 2 - AppController.getInstance().getScreenSize(1) / 3;
			bottomMenuTopLayout.setLayoutParams(layoutParams);
			usersLayout.setVisibility(View.VISIBLE);
			usersListView.show("bj");
			viewerCountIcon.setImageResource(R.drawable.broadcaster_bbtn_memb_on);
			viewerCountText.setTextColor(getResources().getColor(R.color.colorAccent));
		} else {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bottomMenuTopLayout.getLayoutParams();
			layoutParams.width = AppController.getInstance().getScreenSize(0);
			layoutParams.height = AppController.getInstance().getScreenSize(1) / 2;
			bottomMenuTopLayout.setLayoutParams(layoutParams);
			viewerCountIcon.setImageResource(R.drawable.broadcaster_bbtn_memb_off);
			viewerCountText.setTextColor(Color.WHITE);
			usersLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The JavaScript arguments are, in order: the room chatKey, the host key, the target user key
	 * and the host key again, each in single quotes. addManager4, removeManager4 and muteUser use
	 * the same layout.
	 */
	private void sendUserRoomOut(int userKey) {
		String roomOutMsg = "'" + AppController.getInstance().getMAKE_ROOM().chatKey + "','" +
				AppController.getInstance().getUserData().key + "','" + userKey + "','" +
				AppController.getInstance().getUserData().key + "'";
		AppController.Debug("PortraitBroadcastActivity - userRoomOut(roomOutMSG) : " + roomOutMsg);
		chatWebView.loadUrl("javascript:userRoomOut(" + roomOutMsg + ")");
	}

	/**
	 * The list view is added before its layout params are read, because the LinearLayout parent
	 * supplies the LinearLayout.LayoutParams that the cast expects.
	 */
	private void setupUsersList() {
		AppController.Debug("LiveVideoActivity - usersSetting()");
		usersLayout = (LinearLayout) findViewById(R.id.users_LL);
		usersListView = new UserListWebView(this, handler, 1);
		usersLayout.addView(usersListView);

		// Makes the list fill the users layout in both directions.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) usersListView.getLayoutParams();
		layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
		layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
		usersListView.setLayoutParams(layoutParams);
	}

	/**
	 * Sends the chat page's userManager command to make the user a manager.
	 */
	private void addManager4(int userKey) {
		String managerMSG = "'" + AppController.getInstance().getMAKE_ROOM().chatKey + "','" +
				AppController.getInstance().getUserData().key + "','" + userKey + "','" +
				AppController.getInstance().getUserData().key + "'";
		AppController.Debug("PortraitBroadcastActivity - addManager(managerMSG) : " + managerMSG);
		chatWebView.loadUrl("javascript:userManager(" + managerMSG + ")");
	}

	/**
	 * Reuses the room-setup panel for settings while live: the start controls are hidden, and the
	 * title, type, notice and settings buttons are wired to handler codes. Its last step applies
	 * the room's current type.
	 */
	private void setupSettingLayout() {
		settingLayout = findViewById(R.id.makeBroadcast_settingLayout);
		// consumes touches so they do not reach the views below
		settingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		((LinearLayout) findViewById(R.id.broadcastSettingBack_LL)).setBackgroundColor(Color.parseColor("#bb000000"));
		((TextView) findViewById(R.id.makeBroadcast_start_TV)).setVisibility(View.GONE);
		((CheckBox) findViewById(R.id.makeBroadcast_portrait_CB)).setVisibility(View.GONE);
		((CheckBox) findViewById(R.id.show_vod_CB)).setVisibility(View.GONE);
		View vodInfoButton = (AppCompatImageButton) findViewById(R.id.show_vod_info_IB);
		View vodInfoText = (AppCompatTextView) findViewById(R.id.show_vod_info_TV);
		vodInfoButton.setVisibility(View.GONE);
		vodInfoText.setVisibility(View.GONE);
		((ImageButton) findViewById(R.id.makeBroadcast_changeCamera_IB)).setVisibility(View.GONE);

		View noticeButton = (ImageButton) findViewById(R.id.makeBroadcast_notice_IB);
		noticeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// topMenuDetailLayout is the dim backdrop for the notice and type panels; tapping
				// it closes them through hideTopMenuDetail.
				topMenuDetailLayout.setVisibility(View.VISIBLE);
				noticeLayout.setVisibility(View.VISIBLE);
			}
		});
		noticeLayout = (LinearLayout) findViewById(R.id.makeBroadcast_notice_LL);

		((LinearLayout) findViewById(R.id.makeBroadcast_titleEditTextBack_LL)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.makeBroadcast_titleBack_LL)).setVisibility(View.VISIBLE);
		titleText = (TextView) findViewById(R.id.makeBroadcast_title_TV);
		titleText.setText(AppController.getInstance().getMAKE_ROOM().title);
		titleEditButton = (ImageButton) findViewById(R.id.broadcast_title_edit_IB);
		titleEditButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dialog returns the title as case 2021.
				new MakeBroadcastDialog(PortraitBroadcastActivity.this, handler, 2021,
						getResources().getString(R.string.player_menu_broadcastTitle_title),
						getResources().getString(R.string.title_hint),
						getResources().getString(R.string.cancel),
						getResources().getString(R.string.ok), false).show();
			}
		});

		topMenuDetailLayout = (FrameLayout) findViewById(R.id.makeBroadcast_topMenuDetail_FL);
		topMenuDetailLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hideTopMenuDetail();
			}
		});
		// The type panel offers normal and fan rooms; each choice is checked before anything
		// changes.
		typeDetailLayout = (LinearLayout) findViewById(R.id.makeBroadcast_typeDetail_LL);
		View typeLayout = (LinearLayout) findViewById(R.id.makeBroadcast_type_LL);
		typeText = (TextView) findViewById(R.id.makeBroadcast_type_TV);
		typeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				topMenuDetailLayout.setVisibility(View.VISIBLE);
				typeDetailLayout.setVisibility(View.VISIBLE);
			}
		});
		View normalTypeText = (TextView) findViewById(R.id.makeBroadcast_type_nomal_TV);
		View fanTypeText = (TextView) findViewById(R.id.makeBroadcast_type_pan_TV);
		// Choosing the current type only closes the panel. A fan room cannot return to normal; the
		// attempt shows an error and closes the panel.
		normalTypeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (AppController.getInstance().getMAKE_ROOM().type == RoomData.TYPE_NOMAL) {
					hideTopMenuDetail();
					return;
				}
				if (AppController.getInstance().getMAKE_ROOM().type == RoomData.TYPE_FAN) {
					Toast.makeText(PortraitBroadcastActivity.this, getResources().getString(R.string.changeBroadcastType_error_1), Toast.LENGTH_SHORT).show();
					hideTopMenuDetail();
					return;
				}
				changeType(RoomData.TYPE_NOMAL);
			}
		});
		// Switching to a fan room first asks the server whether this user may create one. The rest
		// of the switch runs through the handler cases.
		fanTypeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (AppController.getInstance().getMAKE_ROOM().type == RoomData.TYPE_FAN) {
					hideTopMenuDetail();
					return;
				}
				HttpConnection.isMakePCASTRoom(handler);
			}
		});

		noticeEditText = (EditText) findViewById(R.id.makeBroadcast_notice_ET);
		noticeLengthText = (TextView) findViewById(R.id.makeBroadcast_notice_length_TV);
		noticeEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
			}

			@Override
			public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
				// Runs before each edit, so previousNoticeText holds the text the edit is about to
				// replace.
				previousNoticeText = sequence.toString();
			}

			@Override
			public void onTextChanged(CharSequence sequence, int start, int before, int count) {
				// the notice is limited to 255 characters; longer input is reverted
				if (sequence.length() > 255) {
					// Restoring the old text re-enters the watcher with a shorter sequence, which
					// then updates the length counter. Pasting 10 characters into 250 gives 260
					// and is undone to the 250.
					noticeEditText.setText(previousNoticeText);
				} else {
					noticeLengthText.setText(String.valueOf(sequence.length()));
				}
			}
		});
		View noticeChangeText = (TextView) findViewById(R.id.makeBroadcast_notice_change_TV);
		((TextView) findViewById(R.id.makeBroadcast_notice_close_TV)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hideTopMenuDetail();
			}
		});
		noticeChangeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// An empty notice is refused. Otherwise the keyboard and panel are closed before
				// the request goes out.
				if (noticeEditText.getText().toString().length() > 0) {
					inputMethodManager.hideSoftInputFromWindow(noticeEditText.getWindowToken(), 0);
					hideTopMenuDetail();
					HttpConnection.setNotice(handler, AppController.getInstance().getMAKE_ROOM().chatKey,
							noticeEditText.getText().toString());
				} else {
					Toast.makeText(PortraitBroadcastActivity.this, getResources().getString(R.string.noti_error_input), Toast.LENGTH_SHORT).show();
				}
			}
		});
		noticeButton.setVisibility(View.VISIBLE);

		((ImageButton) findViewById(R.id.makeBroadcast_close_IB)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				settingLayout.setVisibility(View.GONE);
			}
		});

		// buttonsView must exist before the changeType call below, which calls setNormalBroadcast
		// or setPanRoomBroadcast on it.
		buttonsView = new BroadcastSettingButtonView(this, handler, 2, false);
		((LinearLayout) findViewById(R.id.makeBroadcast_buttonsBack_LL)).addView(buttonsView);

		// Applies the room's current type to the label and buttons. For a fan room this also calls
		// otherPlatformSetting(1).
		if (AppController.getInstance().getMAKE_ROOM().type == RoomData.TYPE_NOMAL) {
			changeType(RoomData.TYPE_NOMAL);
		} else if (AppController.getInstance().getMAKE_ROOM().type == RoomData.TYPE_FAN) {
			changeType(RoomData.TYPE_FAN);
		}
	}

	/**
	 * Gives the chat area half the screen minus the keyboard. On a 2000 px screen with an 800 px
	 * keyboard: 1000 - 800 = 200 px. A height of 0 restores half the screen. The call does nothing
	 * while the user list is open, since that list sets its own height.
	 */
	private void changeKeyboardHeight3(int height) {
		AppController.Debug("PortraitBroadcastActivity - changeKeyboardHeight(height) : " + height);
		if (usersLayout.getVisibility() == View.VISIBLE) {
			return;
		}

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bottomMenuTopLayout.getLayoutParams();
		layoutParams.width = AppController.getInstance().getScreenSize(0);
		layoutParams.height = AppController.getInstance().getScreenSize(1) / 2 - height;
		bottomMenuTopLayout.setLayoutParams(layoutParams);
	}

	/**
	 * The panel is closed first, so this needs topMenuDetailLayout, noticeLayout and
	 * typeDetailLayout to be set. setupSettingLayout finds them before its own changeType call.
	 */
	private void changeType(int type) {
		AppController.Debug("PortraitBroadcastActivity - changeType(type) : " + type);
		hideTopMenuDetail();
		if (type == RoomData.TYPE_NOMAL) {
			typeText.setText(getResources().getString(R.string.nomal_broadcast));
			AppController.getInstance().getMAKE_ROOM().type = RoomData.TYPE_NOMAL;
			buttonsView.setNormalBroadcast();
		} else if (type == RoomData.TYPE_FAN) {
			typeText.setText(getResources().getString(R.string.fan_broadcast));
			otherPlatformSetting(1);
			AppController.getInstance().getMAKE_ROOM().type = RoomData.TYPE_FAN;
			buttonsView.setPanRoomBroadcast();
		}
	}

	/**
	 * Opening focuses the field and asks for the keyboard. Closing hides the keyboard and clears
	 * the focus so the keyboard does not come back.
	 */
	private void setChatVisible(boolean isVisible) {
		AppController.Debug("PortraitBroadcastActivity - chatOpen(value) : " + isVisible);
		if (isVisible) {
			chatOpenButton.setImageResource(R.drawable.broadcaster_bbtn_chat_on);
			chatEditLayout.setVisibility(View.VISIBLE);
			// The field must be visible and focused before showSoftInput, or the request is
			// ignored.
			chatEditText.requestFocus();
			inputMethodManager.showSoftInput(chatEditText, InputMethodManager.SHOW_IMPLICIT);
		} else {
			chatOpenButton.setImageResource(R.drawable.broadcaster_bbtn_chat_off);
			chatEditLayout.setVisibility(View.GONE);
			inputMethodManager.hideSoftInputFromWindow(chatEditText.getWindowToken(), 0);
			AppController.Debug("PortraitBroadcastActivity - chatOpen(chat_ET.isFocused()) : " + chatEditText.isFocused());
			if (chatEditText.isFocused()) {
				chatEditText.clearFocus();
			}
		}
	}

	/**
	 * Sets up the chat page: tap detection, JavaScript settings, the login cookie, JS dialog
	 * handling, and the page setup commands run after each load.
	 */
	private void setupChatWebView() {
		chatWebView = (WebView) findViewById(R.id.chat_WV);
		chatWebView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AppController.Debug("PortraitBroadcastActivity - onClick(chat_WV)");
				if (playerMenuLayout.getVisibility() == View.GONE) {
					setPlayerMenuVisible(true);
				}
			}
		});
		// Down and up positions go to chatWebTouch, which treats a short move as a tap.
		chatWebView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					AppController.Debug("PortraitLiveView - onTouch(chat_WV)_ACTION_DOWN");
					touchDownX = event.getX();
					touchDownY = event.getY();
				} else if (action == MotionEvent.ACTION_UP) {
					chatWebTouch(touchDownX, touchDownY, event.getX(), event.getY());
					AppController.Debug("PortraitLiveView - onTouch(chat_WV)_ACTION_UP");
				}
				// Returning false lets the WebView still scroll and handle its own touches.
				return false;
			}
		});
		// JavaScript must be on, because every chat command and incoming message is passed to the
		// page as a javascript: URL.
		chatWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		chatWebView.getSettings().setJavaScriptEnabled(true);
		chatWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		chatWebView.setHorizontalScrollBarEnabled(false);
		chatWebView.setVerticalScrollBarEnabled(false);
		chatWebView.setBackgroundColor(Color.TRANSPARENT);
		chatWebView.getSettings().setTextZoom(100);
		// Compatibility mode lets the page load some insecure content even when the page itself is
		// secure.
		chatWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		// The cookie for the chat URL is set before any page load, so the first request already
		// carries it.
		AppController.getInstance().setCookie(this,
				AppController.getInstance().getChatURL(AppController.getInstance().getMAKE_ROOM().chatKey, AppController.getInstance().getUserData().key, true));
		AppController.getInstance().setUserAgent(this, chatWebView.getSettings());
		chatWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				AppController.Debug("PortraitBroadcastActivity - onJsAlert(url) : " + url);
				AppController.Debug("PortraitBroadcastActivity - onJsAlert(message) : " + message);
				new AlertDialog.Builder(PortraitBroadcastActivity.this).setMessage(message)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								result.confirm();
							}
						}).setCancelable(false).create().show();
				return true;
			}

			@Override
			public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
				return super.onJsBeforeUnload(view, url, message, result);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
				AppController.Debug("PortraitBroadcastActivity - onJsConfirm");
				// YES confirms and NO cancels. Because the dialog cannot be cancelled, one of the
				// two always answers the page.
				new AlertDialog.Builder(PortraitBroadcastActivity.this).setMessage(message)
						.setPositiveButton("YES", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								result.confirm();
							}
						}).setNegativeButton("NO", new DialogInterface.OnClickListener() {
							@Override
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
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});
		chatWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				chatWebView.loadUrl("javascript:set_chat_line_mode(1)");
				chatWebView.loadUrl("javascript:set_background(0)");
			}
		});
	}

	/**
	 * When the player menu is hidden, a tap only shows it. Otherwise the tap closes whichever of
	 * the user list, chat input, chat options and mission panel are open.
	 */
	private void closeMenusOnTap() {
		if (playerMenuLayout.getVisibility() == View.GONE) {
			setPlayerMenuVisible(true);
			return;
		}
		if (usersLayout.getVisibility() == View.VISIBLE) {
			setUserListVisible(false);
		}
		if (chatEditLayout.getVisibility() == View.VISIBLE) {
			setChatVisible(false);
		}
		if (chatMoreLayout.getVisibility() == View.VISIBLE) {
			setMoreVisible(false);
		}
		if (missionLayout.getVisibility() == View.VISIBLE) {
			setMissionVisible(false);
		}
	}

	/**
	 * Every user-list action ends here, so the list closes and the chat area returns to half the
	 * screen.
	 */
	private void closeLandUserLayout() {
		AppController.Debug("PortraitBroadcastActivity - closeLandUserLL()");
		setUserListVisible(false);
	}

	/**
	 * Cancelling first restarts the timer cleanly if a countdown is already running, and clearing
	 * the text avoids a stale digit before the first tick.
	 */
	private void startCountDown() {
		countDownTimer.cancel();
		countDownText.setText("");
		countDownText.setVisibility(View.VISIBLE);
		countDownTimer.start();
	}

	private void setupCountDown() {
		countDownText = (TextView) findViewById(R.id.countDown_Value_TV);
		// Both callbacks only post to the handler, so the countdown steps are handled in case 7011
		// together with the other events.
		countDownTimer = new CountDownTimer(countDownMillis, tickMillis) {
			@Override
			public void onFinish() {
				handler.sendMessage(handler.obtainMessage(7011, 0, 0));
			}

			@Override
			public void onTick(long millisUntilFinished) {
				// The cast applies to millisUntilFinished before the division. For 2150 ms left,
				// 2150 / 1000 gives 2.
				handler.sendMessage(handler.obtainMessage(7011, (int) millisUntilFinished / 1000, 0));
			}
		};
	}

	// returns true when the gift message should not be shown in the chat
	private boolean checkDragonMessage(String msg) {
		AppController.Debug("PortraitBroadcastActivity - dragonCheck(msg) : " + msg);
		AppController.Debug("PortraitBroadcastActivity - dragonCheck(chatKey) : " + AppController.getInstance().getMAKE_ROOM().chatKey);
		try {
			// The gift details are nested as a JSON string under json_str and parsed a second
			// time.
			String jsonStr = new JSONObject(msg).getString("json_str");
			JSONObject object = new JSONObject(jsonStr);
			int sgKey = object.getInt("sg_key");
			String vodKey = object.getString("vod_key");
			object.getString("bj_nick");
			String nick = object.getString("nick");
			int sendGold = object.getInt("send_gold");
			int effectNum = object.getInt("sg_effect_num");
			int userKey = object.getInt("user_key");
			boolean isMine = AppController.getInstance().getUserData().key == userKey;
			// Only sg_key 48 can be hidden or start the dragon sequence; any other gift is shown.
			if (sgKey != 48) {
				return false;
			}
			// A dragon gift for another room is hidden. One for this room is hidden only when the
			// message contains site_key; otherwise it resets the animation state, hides the badges
			// and closes an open gift dialog, and is shown.
			if (AppController.getInstance().getMAKE_ROOM().chatKey.equals(vodKey)) {
				if (msg.contains("site_key")) {
					return true;
				}
				// dragonAniStep 0 makes the next "man6sfx" end open the dialog for this sender and
				// amount.
				dragonAniStep = 0;
				dragonEffectNum = effectNum;
				isDragonMine = isMine;
				dragonSenderNick = nick;
				dragonSendGold = sendGold;
				setDragonBadgeVisibility(View.GONE);
				if (ticketDialog != null) {
					ticketDialog.dismiss();
				}
				return false;
			}
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Ends the broadcast in one of two ways. While live, the stream stops and the view's stop
	 * event disconnects the chat. Before going live, the chat is disconnected here with isExiting
	 * set. Either way case 8019 finishes the activity.
	 */
	private void endBroadcast3() {
		AppController.Debug("PortraitBroadcastActivity - endBroadcast()");
		isNotiRequested = false;
		// isExiting is not set on the live path, because the stop-streaming case sets it itself.
		if (isBroadcasting) {
			AppController.Debug("PortraitBroadcastActivity - endBroadcast(isStart)");
			broadcastChronometer.stop();
			broadcastView.stopStreaming();
		} else {
			AppController.Debug("PortraitBroadcastActivity - endBroadcast(!isStart)");
			isExiting = true;
			if (AppController.getInstance().getChat() != null) {
				AppController.getInstance().getChat().unConnet();
			}
		}
	}

	/**
	 * Builds the finish question from the broadcast's length; the answer returns as case 2019.
	 */
	private void showFinishDialog() {
		// Measured from the chronometer base. Example: a base 25 minutes ago gives 1,500,000 ms,
		// which selects the save text.
		long elapsedMillis = SystemClock.elapsedRealtime() - broadcastChronometer.getBase();
		AppController.Debug("PortraitBroadcastActivity - finishMSG(elapsedMillis) : " + elapsedMillis);
		String content;
		// broadcasts of 20 minutes or longer are saved
		if (elapsedMillis >= 1200000L) {
			content = getResources().getString(R.string.broadcastActivity_alert_finish_content_save);
		} else {
			content = getResources().getString(R.string.broadcastActivity_alert_finish_content_nonSave);
		}
		new MakeBroadcastDialog(this, handler, 2019,
				getResources().getString(R.string.broadcastActivity_alert_finish_title), content,
				getResources().getString(R.string.cancel),
				getResources().getString(R.string.ok), false).show();
	}

	/**
	 * Applies the side effects of a chat message by its n_msg_type: gift lists and badges,
	 * counters, notice and mission refreshes. A JSON error stops the handling where it happened,
	 * so updates already made stay.
	 */
	private void handleMessageType(String msg) {
		AppController.Debug("PortraitBroadcastActivity - getMessageType(msg) : " + msg);
		try {
			String jsonStr = new JSONObject(msg).getString("json_str");
			JSONObject object = new JSONObject(jsonStr);
			// A message without n_msg_type has no side effects.
			if (object.isNull("n_msg_type")) {
				return;
			}
			int type = object.getInt("n_msg_type");
			AppController.Debug("PortraitBroadcastActivity - getMessageType(type) : " + type);
			if (type == 1 || type == 2) {
				if (type == 1) {
					if (!object.isNull("sge_key") && object.getInt("sge_key") == 65) {
						// Holds at most two nicks once full. A new nick goes in front of the old
						// first one and the rest is dropped: ["A","B"] plus "C" gives ["C","A"].
						// Below two entries the nick is appended: [] gives ["A"], then ["A","B"].
						if (AppController.getInstance().getMAKE_ROOM().loveSendUsers.size() >= 2) {
							ArrayList<String> list = new ArrayList<>();
							list.add(AppController.getInstance().getMAKE_ROOM().loveSendUsers.get(0));
							list.add(0, object.getString("nick"));
							AppController.getInstance().getMAKE_ROOM().loveSendUsers = list;
						} else {
							AppController.getInstance().getMAKE_ROOM().loveSendUsers.add(object.getString("nick"));
						}
						// The love badge is removed and built again so that its size and text
						// match the new list.
						if (loveBadgeLayout != null) {
							badgeLayout.removeView(loveBadgeLayout);
							loveBadgeLayout = null;
						}
						showLoveBadge();
						setDragonBadgeVisibility(View.VISIBLE);
						playerMenuLayout.setVisibility(View.GONE);
					} else if (!object.isNull("sge_key") && object.getInt("sge_key") == 0) {
						// The dragon list follows the same two-nick rule as the love list above.
						if (AppController.getInstance().getMAKE_ROOM().dragonSendUsers.size() >= 2) {
							ArrayList<String> list = new ArrayList<>();
							list.add(AppController.getInstance().getMAKE_ROOM().dragonSendUsers.get(0));
							list.add(0, object.getString("nick"));
							AppController.getInstance().getMAKE_ROOM().dragonSendUsers = list;
						} else {
							AppController.getInstance().getMAKE_ROOM().dragonSendUsers.add(object.getString("nick"));
						}
						// Only the old dragon badge is removed here. It is rebuilt by
						// showDragonBadge when the animation reaches step 1.
						if (dragonBadgeLayout != null) {
							badgeLayout.removeView(dragonBadgeLayout);
							dragonBadgeLayout = null;
						}
					}
				}
				// For types 1 and 2 the cumulative total, when present, replaces the gold display
				// with comma grouping.
				if (!object.isNull("cumulative_cash")) {
					goldText.setText(AppController.makeStringComma(String.valueOf(object.getInt("cumulative_cash"))));
				}
			} else if (type == 3 || type == 4 || type == 5) {
				// nothing to do
			} else if (type == 6) {
				AppController.Debug("NewLiveView - getMessageType(CHAT_MESSAGE_TYPE_LIKE_MESSAGE)");
				// Type 6 replaces the like count and, when given, reloads the listed missions.
				AppController.getInstance().getMAKE_ROOM().reCommendCount = object.getInt("vod_recommend_cnt");
				likeCountText.setText("" + AppController.getInstance().getMAKE_ROOM().reCommendCount);
				if (!object.isNull("updated_mission_list")) {
					JSONArray jsonArray = object.getJSONArray("updated_mission_list");
					missionView.reLoad(jsonArray);
				}
			} else if (type == 7) {
				// nothing to do
			} else if (type == 8) {
				AppController.Debug("PortraitBroadcastActivity - getMessageType(CHAT_MESSAGE_TYPE_FREEZE_CHAT)");
			} else if (type == 9) {
				AppController.Debug("PortraitBroadcastActivity - getMessageType(CHAT_MESSAGE_TYPE_FREEZE_USER)");
			} else if (type == 10) {
				AppController.Debug("PortraitBroadcastActivity - getMessageType(CHAT_MESSAGE_TYPE_POLICE)");
			} else if (type == 11) {
				AppController.Debug("PortraitBroadcastActivity - getMessageType(CHAT_MESSAGE_TYPE_SET_MANAGER)");
			} else if (type == 12) {
				AppController.Debug("PortraitBroadcastActivity - getMessageType(CHAT_MESSAGE_TYPE_OUT_MANAGER)");
			} else if (type == 13) {
				AppController.Debug("PortraitBroadcastActivity - getMessageType(CHAT_MESSAGE_TYPE_UNFREEZE_USER)");
			} else if (type == 14) {
				AppController.Debug("PortraitBroadcastActivity - getMessageType(CHAT_MESSAGE_TYPE_UNFREEZE_CHAT)");
			} else if (type == 99) {
				AppController.Debug("PortraitBroadcastActivity - getMessageType(CHAT_MESSAGE_TYPE_ROOM_OUT)");
			} else if (type == 16) {
				AppController.Debug("PortraitBroadcastActivity - getMessageType(CHAT_MESSAGE_TYPE_PURCHASE_TICKET)");
				object.getInt("total_cnt");
			} else if (type == 50) {
				// A count above 99 shows "99+", so 150 shows "99+" and 12 shows "12". A count of 0
				// or less hides the marker.
				int memoCount = object.getInt("received_memo_cnt");
				if (memoCount > 0) {
					AppController.getInstance().getUserData().newMessageCount = memoCount;
					if (memoCount > 99) {
						messageCountText.setText("99+");
					} else {
						messageCountText.setText("" + memoCount);
					}
					messageCountText.setVisibility(View.VISIBLE);
				} else {
					messageCountText.setVisibility(View.GONE);
				}
			} else if (type == 92) {
				AppController.Debug("NewLiveView - getMessageType(CHAT_MESSAGE_TYPE_NOTI)");
				HttpConnection.getLiveNoti(handler, AppController.getInstance().getMAKE_ROOM().chatKey);
			} else if (type == 70) {
				AppController.Debug("NewLiveView - getMessageType(CHAT_MESSAGE_TYPE_MISSION_REFRESH)");
				if (!object.isNull("updated_mission_list")) {
					JSONArray jsonArray = object.getJSONArray("updated_mission_list");
					missionView.reLoad(jsonArray);
				}
				if (usersLayout.getVisibility() == View.VISIBLE) {
					usersListView.reLoad();
				}
			} else if (type == 80) {
				if (missionLayout.getVisibility() == View.VISIBLE) {
					missionView.getWebView().reload();
				}
				if (usersLayout.getVisibility() == View.VISIBLE) {
					usersListView.reLoad();
				}
			}

			// Types 1, 2 and 6 reload the mission page if it is open; only 1 and 2 also reload an
			// open user list.
			if (type == 1 || type == 2 || type == 6) {
				if (missionLayout.getVisibility() == View.VISIBLE) {
					missionView.getWebView().reload();
				}
				if ((type == 1 || type == 2) && usersLayout.getVisibility() == View.VISIBLE) {
					usersListView.reLoad();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The overlay is added over the whole content so it can measure the keyboard. Showing the
	 * keyboard hides the bottom menu and shrinks the chat area, and hiding it reverses both.
	 */
	private void setupKeyboardLayout() {
		AppController.Debug("LiveVideoActivity - keyboardSetting()");
		keyboardLayout = new AdapterItem(this);
		bottomMenuLayout = (FrameLayout) findViewById(R.id.bottom_menu_FL);
		addContentView(keyboardLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		keyboardLayout.setOnShownKeyboard(new AdapterItem.OnShownKeyboardListener() {
			@Override
			public void onShowSoftKeyboard(int height) {
				AppController.Debug("PortraitBroadcastActivity - onShowSoftKeyboard(orientation)");
				AppController.Debug("PortraitBroadcastActivity - onShowSoftKeyboard(keyHeight) : " + height);
				isKeyboardShown = true;
				// Until PORT_FIRST_KEYBOARD is saved, the first positive report applies the height
				// known so far, then saves the reported height and the flag. Later reports take
				// the else branch.
				if (!prefs.getBoolean("PORT_FIRST_KEYBOARD", false)) {
					AppController.Debug("PortraitBroadcastActivity - onShowSoftKeyboard(port_keyboardHeight) : " + portKeyboardHeight);
					AppController.Debug("PortraitBroadcastActivity - onShowSoftKeyboard(keyHeight) : " + height);
					// A report of 0 or less changes nothing on this path.
					if (height > 0) {
						changeKeyboardHeight3(portKeyboardHeight);
						if (portKeyboardHeight != height) {
							portKeyboardHeight = height;
							prefsEditor.putBoolean("PORT_FIRST_KEYBOARD", true);
							prefsEditor.putInt("PORT_KEY_HEIGHT", portKeyboardHeight);
							prefsEditor.commit();
						}
					}
				} else {
					AppController.Debug("PortraitBroadcastActivity - onShowSoftKeyboard(PORT_KEY_HEIGHT) : " + prefs.getInt("PORT_KEY_HEIGHT", 0));
					// After the first time, only heights above the port_keyboard_height dimension
					// are saved and applied. A smaller report leaves the last layout as it was.
					if (height > (int) getResources().getDimension(R.dimen.port_keyboard_height)) {
						prefsEditor.putInt("PORT_KEY_HEIGHT", height);
						prefsEditor.commit();
						portKeyboardHeight = height;
						changeKeyboardHeight3(height);
					}
				}

				// The bottom menu is hidden on every keyboard report, whichever branch ran.
				bottomMenuLayout.setVisibility(View.GONE);
			}
		});
		keyboardLayout.setOnHiddenKeyboard(new AdapterItem.OnHiddenKeyboardListener() {
			@Override
			public void onHiddenSoftKeyboard() {
				AppController.Debug("PortraitBroadcastActivity - onHiddenSoftKeyboard()");
				// Height 0 gives the chat area back its full half of the screen.
				changeKeyboardHeight3(0);
				isKeyboardShown = false;
				bottomMenuLayout.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * An empty field sends nothing but still clears selectedUser.
	 */
	private void sendChatMessage() {
		if (chatEditText.getText().toString().length() > 0) {
			// Quotes become HTML entities, so they cannot end the quoted JavaScript arguments
			// built below.
			String message = chatEditText.getText().toString().replace("'", "&#39;").replace("\"", "&quot;");
			if (selectedUser == null) {
				AppController.getInstance().getChat().sendMSG(message);
			} else {
				// "@nick text" whispers to the selected user
				if (message.substring(0, 1).equals("@") && message.indexOf(" ") > 0) {
					// The whisper text is everything after the first space: "@kim hello there"
					// sends "hello there" to selectedUser. Without a leading "@" or a space after
					// it, the text is sent to the whole room.
					String secretText = message.substring(message.indexOf(" ") + 1, message.length());
					AppController.Debug("LiveVideoActivity - sendMessage(getMSG_2) : " + secretText);
					String secretMsg = "'" + AppController.getInstance().getMAKE_ROOM().chatKey + "','"
							+ AppController.getInstance().getUserData().key + "','" + selectedUser.key + "','" + secretText + "'";
					AppController.Debug("LiveVideoActivity - sendMessage(SecretMSG) : " + secretMsg);
					chatWebView.loadUrl("javascript:secretChat(" + secretMsg + ")");
				} else {
					AppController.getInstance().getChat().sendMSG(message);
				}
				// Cleared after every send, so the next message goes to the room unless a user is
				// picked again.
				selectedUser = null;
			}
		} else {
			selectedUser = null;
		}
		// The field is emptied on every path, including the empty and whisper cases.
		chatEditText.setText("");
	}

	/**
	 * Creates the camera view with the room's camera type, sizes it to cover the screen, and then
	 * marks the activity as initialized.
	 */
	private void setupBroadcastView() {
		broadcastView = new BroadcastView(this, handler, AppController.getInstance().getMAKE_ROOM().isCameraType);
		surfaceBackLayout.addView(broadcastView);

		setBroadcastViewSize();

		// flashButton is found in setupBroadcastButtons, which initViews runs earlier.
		if (AppController.getInstance().getMAKE_ROOM().isCameraType == BroadcastView.BACK_CAMERA) {
			flashButton.setVisibility(View.GONE);
		} else {
			flashButton.setVisibility(View.VISIBLE);
		}

		// Set last, so the buttons that check isInit stay inactive until the view exists and is
		// sized.
		isInit = true;
	}

	/**
	 * Wires the finish, camera, flash, filter, mute and RTC buttons. Each checks the start-up
	 * flags before acting on broadcastView.
	 */
	private void setupBroadcastButtons() {
		((ImageView) findViewById(R.id.broadcastActivity_finish_IV)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Before going live the finish button does nothing; leaving then goes through the
				// back key.
				if (!isBroadcasting) {
					return;
				}
				showFinishDialog();
			}
		});
		View cameraButton = (ImageView) findViewById(R.id.broadcastActivity_camera_IV);
		flashButton = (ImageView) findViewById(R.id.broadcastActivity_flash_IV);
		final ImageView muteButton = (ImageView) findViewById(R.id.broadcastActivity_mute_IV);
		filterButton = (ImageView) findViewById(R.id.broadcastActivity_filter_IV);
		rtcButton = (ImageView) findViewById(R.id.broadcastActivity_setRTC_IV);
		rtcButton.setVisibility(View.GONE);
		rtcButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The tap picks case 8028 or 8029 from the current rtcYesNo. Before going live it
				// only shows the start hint.
				if (isBroadcasting) {
					if (AppController.getInstance().getMAKE_ROOM().rtcYesNo == 0) {
						handler.sendEmptyMessage(8028);
					} else {
						handler.sendEmptyMessage(8029);
					}
				} else {
					showStartToast();
				}
			}
		});
		cameraButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!isInit) {
					return;
				}
				if (isReady) {
					return;
				}
				if (isSwitchingCamera) {
					return;
				}
				// The flag is raised and cleared within the same click, so it only matters if
				// onSwitchCamera re-enters the click path.
				isSwitchingCamera = true;
				if (broadcastView.getCameraType() == BroadcastView.BACK_CAMERA) {
					flashButton.setVisibility(View.GONE);
				} else {
					flashButton.setVisibility(View.VISIBLE);
				}
				// A new camera can have a different size, so the view is sized again after the
				// switch.
				broadcastView.onSwitchCamera();
				setBroadcastViewSize();
				isSwitchingCamera = false;
			}
		});
		flashButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AppController.Debug("PortraitBroadcastActivity - flash_IV.onClick(isInit) : " + isInit);
				AppController.Debug("PortraitBroadcastActivity - flash_IV.onClick(isReady) : " + isReady);
				AppController.Debug("PortraitBroadcastActivity - flash_IV.onClick(isPreViewStart) : " + isPreviewStarted);
				AppController.Debug("PortraitBroadcastActivity - flash_IV.onClick(isChangeCamera) : " + isSwitchingCamera);
				if (!isInit) {
					return;
				}
				if (isReady) {
					return;
				}
				if (!isPreviewStarted) {
					return;
				}
				if (isSwitchingCamera) {
					return;
				}
				AppController.Debug("PortraitBroadcastActivity - flash_IV.onClick(isFlash) : " + broadcastView.isFlash());
				// The flash is toggled first, and the icon is then taken from the new state.
				broadcastView.flashButton();
				if (broadcastView.isFlash()) {
					flashButton.setImageResource(R.drawable.ic_broadcast_flash_on);
				} else {
					flashButton.setImageResource(R.drawable.ic_broadcast_flash_off);
				}
				AppController.Debug("PortraitBroadcastActivity - flash_IV.onClick(setFlash)_end");
			}
		});
		filterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!isInit) {
					return;
				}
				if (isReady) {
					return;
				}
				if (!isPreviewStarted) {
					return;
				}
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
			public void onClick(View view) {
				if (!isInit) {
					return;
				}
				if (isReady) {
					return;
				}
				if (!isBroadcasting) {
					showStartToast();
					return;
				}
				// The icon is chosen from the state before toggling: a muted stream shows the
				// sound-on icon, since the toggle that follows unmutes it.
				if (broadcastView.isMute()) {
					muteButton.setImageResource(R.drawable.ic_broadcast_sound_on);
				} else {
					muteButton.setImageResource(R.drawable.ic_broadcast_sound_off);
				}
				broadcastView.muteButton();
				AppController.Debug("PortraitBroadcastActivity - mute_IV.onClick(isAudioMute) : " + broadcastView.isMute());
			}
		});
	}

	/**
	 * Works only while live. Showing the menu hides the badges and closes every panel; hiding it
	 * shows the badges again.
	 */
	private void setPlayerMenuVisible(boolean isVisible) {
		if (!isBroadcasting) {
			return;
		}

		// Closing the panels first stops the menu and a panel from being open at the same time.
		if (isVisible) {
			playerMenuLayout.setVisibility(View.VISIBLE);
			setDragonBadgeVisibility(View.GONE);
			setMissionVisible(false);
			setChatVisible(false);
			setUserListVisible(false);
			setMoreVisible(false);
		} else {
			playerMenuLayout.setVisibility(View.GONE);
			setDragonBadgeVisibility(View.VISIBLE);
		}
	}

	/**
	 * Opening reloads the mission page for the current room.
	 */
	private void setMissionVisible(boolean isVisible) {
		AppController.Debug("PortraitBroadcastActivity - missionOpen(value) : " + isVisible);

		if (isVisible) {
			missionLayout.setVisibility(View.VISIBLE);
			missionView.show(AppController.getInstance().getMAKE_ROOM().chatKey);
		} else {
			missionLayout.setVisibility(View.GONE);
		}
	}

	private void setupMission() {
		missionOpenLayout = (LinearLayout) findViewById(R.id.missionOpen_LL);
		notiMissionBackLayout = (LinearLayout) findViewById(R.id.noti_mission_back_LL);
		missionBackLayout = (LinearLayout) findViewById(R.id.missionBack_LL);
		missionContentLayout = (LinearLayout) findViewById(R.id.missionContent_LL);
		setupMissionWidget();
		missionRollingLayout = (FrameLayout) findViewById(R.id.mission_rollingBack_FL);
		missionRollingView = new MissionView(this, 2);
		missionRollingLayout.addView(missionRollingView);
		// Before going live, the tap only shows the start hint. Afterwards it closes the other
		// panels and toggles the mission panel.
		missionContentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isReady) {
					return;
				}
				if (!isBroadcasting) {
					showStartToast();
					return;
				}
				setUserListVisible(false);
				setChatVisible(false);
				setMoreVisible(false);
				setMissionVisible(missionLayout.getVisibility() != View.VISIBLE);
			}
		});
	}

	/**
	 * The setup order matters: the user list, the buttons and bottomMenuTopLayout must exist
	 * before setupSettingLayout and setupKeyboardLayout use them, and setupBroadcastView runs last
	 * so that flashButton is already found.
	 */
	private void initViews() {
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The activity is registered first so that AppController's phone listener can call
		// phoneStateRing and phoneStateClose on it.
		AppController.getInstance().setPhoneStateActivity(this);
		telephonyManager.listen(AppController.getInstance().phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		surfaceBackLayout = (FrameLayout) findViewById(R.id.surfaceBack_FL);
		playerMenuLayout = (FrameLayout) findViewById(R.id.player_menu_FL);
		foreverEffectLayout = (FrameLayout) findViewById(R.id.foreverEffect_FL);
		// Captured before any updateNoticeLayout call changes the padding.
		foreverEffectBaseTop = foreverEffectLayout.getPaddingTop();
		surfaceBackLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setPlayerMenuVisible(true);
			}
		});
		playerMenuLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setPlayerMenuVisible(false);
			}
		});
		startMenuLayout = (LinearLayout) findViewById(R.id.broadcastActivity_startMenu_LL);
		playButton = (ImageView) findViewById(R.id.broadcastActivity_play_IV);
		stateText = (TextView) findViewById(R.id.broadcastActivity_state_TV);
		stateText.setText(String.format(getResources().getString(R.string.broadcastActivity_broadcastState_prepare),
				AppController.getInstance().getUserData().nickName));
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!isInit) {
					return;
				}
				AppController.Debug("PortraitBroadcastActivity - play_IV.onClick(isStart) : " + isBroadcasting);
				AppController.Debug("PortraitBroadcastActivity - play_IV.onClick(isReady) : " + isReady);
				// Ignores taps during the countdown or while live.
				if (isReady) {
					return;
				}
				if (isBroadcasting) {
					return;
				}
				// isReady is set before the chat call, so a second tap is ignored while the room
				// is being created.
				isReady = true;
				// With no chat, a room is created and its result comes back in case 8004, which
				// starts the countdown on success.
				if (AppController.getInstance().getChat() == null) {
					AppController.Debug("PortraitBroadcastActivity - play_IV.onClick(22222)");
					AppController.getInstance().setConnectDialog(new ConnectDialog(PortraitBroadcastActivity.this));
					new ChatClient().make(handler);
				} else {
					AppController.Debug("PortraitBroadcastActivity - play_IV.onClick(33333)");
					playButton.setImageResource(R.drawable.broadcaster_btn_prepare);
					startCountDown();
				}
			}
		});
		setupCountDown();
		chatMoreButton = (ImageButton) findViewById(R.id.chat_more_IB);
		chatMoreLayout = (LinearLayout) findViewById(R.id.chat_more_LL);
		chatMoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!isBroadcasting) {
					return;
				}
				setMissionVisible(false);
				setUserListVisible(false);
				setChatVisible(false);
				setMoreVisible(chatMoreLayout.getVisibility() != View.VISIBLE);
			}
		});
		View myTextBoldLayout = (LinearLayout) findViewById(R.id.chat_myTextBold_LL);
		final TextView boldStateText = (TextView) findViewById(R.id.chat_myTextBold_TV);
		View chatRemoveText = (TextView) findViewById(R.id.chat_remove_TV);
		myTextBoldLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The toggle is read from the label itself: "OFF" switches the page to bold own
				// messages, anything else switches back.
				if (boldStateText.getText().toString().equals("OFF")) {
					boldStateText.setText("ON");
					boldStateText.setTextColor(Color.parseColor("#ec6467"));
					chatWebView.loadUrl("javascript:changeMyMessageStyle('true')");
				} else {
					boldStateText.setText("OFF");
					boldStateText.setTextColor(Color.parseColor("#acabac"));
					chatWebView.loadUrl("javascript:changeMyMessageStyle('false')");
				}
				setMoreVisible(false);
			}
		});
		chatRemoveText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setMoreVisible(false);
				chatWebView.loadUrl("javascript:eraseChatMessages()");
			}
		});
		chatOpenButton = (ImageButton) findViewById(R.id.chatOpen_IB);
		chatOpenButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isReady) {
					return;
				}
				if (!isBroadcasting) {
					showStartToast();
					return;
				}
				setPlayerMenuVisible(false);
				setMissionVisible(false);
				setUserListVisible(false);
				setMoreVisible(false);
				// Closes the player menu and the other panels, then toggles the chat input.
				setChatVisible(chatEditLayout.getVisibility() == View.GONE);
			}
		});
		chatEditLayout = (LinearLayout) findViewById(R.id.chatEdit_LL);
		chatEditText = (EditText) findViewById(R.id.chat_ET);
		chatEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				// Only the Send action is consumed; other editor actions keep their default
				// handling.
				if (actionId != EditorInfo.IME_ACTION_SEND) {
					return false;
				}
				sendChatMessage();
				return true;
			}
		});
		((TextView) findViewById(R.id.send_MSG_BTN)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sendChatMessage();
			}
		});
		usersCountLayout = (LinearLayout) findViewById(R.id.usersCount_LL);
		viewerCountIcon = (ImageView) findViewById(R.id.player_viewerCount_IV);
		viewerCountText = (TextView) findViewById(R.id.player_viewerCount_TV);
		setupUsersList();
		usersCountLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isReady) {
					return;
				}
				if (!isBroadcasting) {
					showStartToast();
					return;
				}
				setMissionVisible(false);
				setChatVisible(false);
				setMoreVisible(false);
				setUserListVisible(usersLayout.getVisibility() != View.VISIBLE);
			}
		});
		likeCountText = (TextView) findViewById(R.id.player_likeCount_TV);
		goldText = (TextView) findViewById(R.id.player_gold_TV);
		View messageLayout = (FrameLayout) findViewById(R.id.player_message_FL);
		messageCountText = (TextView) findViewById(R.id.player_message_TV);
		messageLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(PortraitBroadcastActivity.this, MessageActivity.class));
			}
		});
		((ImageButton) findViewById(R.id.player_setting_IB)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!isBroadcasting) {
					return;
				}
				if (settingLayout.getVisibility() == View.GONE) {
					settingLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		setupMission();
		setupChatWebView();
		// Starts the chat area at half the screen height, the same height setUserListVisible and
		// changeKeyboardHeight3 go back to.
		bottomMenuTopLayout = (FrameLayout) findViewById(R.id.bottomMenu_top_FL);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bottomMenuTopLayout.getLayoutParams();
		layoutParams.width = AppController.getInstance().getScreenSize(0);
		layoutParams.height = AppController.getInstance().getScreenSize(1) / 2;
		bottomMenuTopLayout.setLayoutParams(layoutParams);
		// The buttons are wired before setupBroadcastView, which reads flashButton.
		setupBroadcastButtons();
		broadcastChronometer = (Chronometer) findViewById(R.id.broadcastActivity_broadcast_CM);
		// The effect area is full width at 16:9. On a 1080 px wide screen that is 1080 × 607,
		// since 1080 * 9 / 16 = 607 with integer division.
		effectView = new EffectLayout(this, AppController.getInstance().getScreenSize(0),
				AppController.getInstance().getScreenSize(0) * 9 / 16, handler);
		((FrameLayout) findViewById(R.id.effectBack_FL)).addView(effectView);
		FrameLayout.LayoutParams effectParams = (FrameLayout.LayoutParams) effectView.getLayoutParams();
		effectParams.width = AppController.getInstance().getScreenSize(0);
		effectParams.height = AppController.getInstance().getScreenSize(0) * 9 / 16;
		effectView.setLayoutParams(effectParams);
		// Shows the mobile-network notice when a mobile or WiMAX connection is up.
		checkNetwork();
		setupKeyboardLayout();
		// The unread count uses the same 99+ cap as type 50 in handleMessageType.
		if (AppController.getInstance().getUserData().newMessageCount > 0) {
			if (AppController.getInstance().getUserData().newMessageCount > 99) {
				messageCountText.setText("99+");
			} else {
				messageCountText.setText("" + AppController.getInstance().getUserData().newMessageCount);
			}
			messageCountText.setVisibility(View.VISIBLE);
		} else {
			messageCountText.setVisibility(View.GONE);
		}
		// Runs after the buttons and user list exist, because its closing changeType call uses
		// buttonsView.
		setupSettingLayout();
		rtcCloseText = (TextView) findViewById(R.id.broadcastActivity_rtcClose_TV);
		rtcCloseText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showRTCCloseDialog();
			}
		});
		// Created last so that the views it depends on are in place before isInit is set.
		setupBroadcastView();
	}

	private void setupMissionWidget() {
		missionLayout = (FrameLayout) findViewById(R.id.mission_back_FL);
		missionView = new MissionWebView(this, handler, AppController.getInstance().getMAKE_ROOM().chatKey, false, true);
		missionLayout.addView(missionView);

		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) missionView.getLayoutParams();
		layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
		layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
		missionView.setLayoutParams(layoutParams);
	}

	/**
	 * Toggles the chat options panel together with its button icon.
	 */
	private void setMoreVisible(boolean isVisible) {
		AppController.Debug("PortraitBroadcastActivity - moreOpen(value) : " + isVisible);
		if (isVisible) {
			chatMoreLayout.setVisibility(View.VISIBLE);
			chatMoreButton.setImageResource(R.drawable.broadcaster_bbtn_chatset_on);
		} else {
			chatMoreLayout.setVisibility(View.GONE);
			chatMoreButton.setImageResource(R.drawable.broadcaster_bbtn_chatset_off);
		}
	}

	/**
	 * Shows the gift dialog for the current sender and amount, then after five seconds closes it
	 * and plays the dragon effect. An activity that is finishing skips both steps.
	 */
	private void showDragonDialog() {
		if (isFinishing()) {
			return;
		}
		// Reused across gifts, so setting is called again to show the newest sender and amount.
		if (ticketDialog == null) {
			ticketDialog = new CallingDragonDialog(this);
		}
		ticketDialog.setting(dragonSenderNick, dragonSendGold);
		if (!ticketDialog.isShowing()) {
			ticketDialog.show();
		}
		// new Handler() binds to the current looper, which is the main one here, so the delayed
		// step runs on the UI thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isFinishing()) {
					return;
				}
				ticketDialog.dismiss();
				effectView.showEffect(1, dragonEffectNum, isDragonMine);
			}
		}, 5000L);
	}

	/**
	 * The top padding starts again from the layout's own top padding on each call. Missions add
	 * size_35, and a notice adds size_25.
	 */
	private void updateNoticeLayout() {
		// setupNotice only shows the notice row when a notice exists; this method then decides on
		// the mission row and the padding.
		setupNotice();
		// Resetting to the base first keeps the padding from growing on repeated calls.
		foreverEffectLayout.setPadding(0, foreverEffectBaseTop, 0, 0);
		if (AppController.getInstance().getMAKE_ROOM().missionData != null
				&& AppController.getInstance().getMAKE_ROOM().missionData.missions != null
				&& AppController.getInstance().getMAKE_ROOM().missionData.missions.size() > 0) {
			missionBackLayout.setVisibility(View.VISIBLE);
			notiMissionBackLayout.setVisibility(View.VISIBLE);
			foreverEffectLayout.setPadding(0,
					foreverEffectLayout.getPaddingTop() + getResources().getDimensionPixelSize(R.dimen.size_35), 0, 0);
			if (AppController.getInstance().getMAKE_ROOM().notice == null || AppController.getInstance().getMAKE_ROOM().notice.length() <= 0) {
				return;
			}
		} else {
			missionBackLayout.setVisibility(View.GONE);
			if (AppController.getInstance().getMAKE_ROOM().notice == null || AppController.getInstance().getMAKE_ROOM().notice.length() <= 0) {
				notiMissionBackLayout.setVisibility(View.GONE);
				return;
			}
		}
		foreverEffectLayout.setPadding(0,
				foreverEffectLayout.getPaddingTop() + getResources().getDimensionPixelSize(R.dimen.size_25), 0, 0);
	}

	/**
	 * Looks up the notice views and, when the notice is not empty, shows it. setSelected(true)
	 * turns on the marquee scrolling of a single-line TextView.
	 */
	private void setupNotice() {
		notiBackLayout = (LinearLayout) findViewById(R.id.noti_back_LL);
		notiText = (TextView) findViewById(R.id.noti_TV);
		notiContentLayout = (LinearLayout) findViewById(R.id.noti_content_LL);
		// An empty notice leaves the row as it was; updateNoticeLayout decides whether the whole
		// block is hidden.
		if (AppController.getInstance().getMAKE_ROOM().notice != null && AppController.getInstance().getMAKE_ROOM().notice.length() > 0) {
			notiText.setText(AppController.getInstance().getMAKE_ROOM().notice);
			notiBackLayout.setVisibility(View.VISIBLE);
			notiText.setSelected(true);
		}
	}

	/**
	 * Logs only whether a key is set, never its contents.
	 */
	private static String keyState(String key) {
		return key != null && key.length() > 0 ? "set" : "empty";
	}

	// mode 0 turns the relay to the other platforms on, any other mode turns it off
	private void otherPlatformSetting(int mode) {
		AppController.Debug("PortraitBroadcastActivity - otherPratformSetting(isYoutube) : "
				+ AppController.getInstance().getMAKE_ROOM().isYoutube);
		AppController.Debug("PortraitBroadcastActivity - otherPratformSetting(isTwitch) : "
				+ AppController.getInstance().getMAKE_ROOM().isTwitch);
		AppController.Debug("PortraitBroadcastActivity - otherPratformSetting(isPandora) : "
				+ AppController.getInstance().getMAKE_ROOM().isPandora);
		AppController.Debug("PortraitBroadcastActivity - otherPratformSetting(youTubeKey) : "
				+ keyState(AppController.getInstance().getUserData().youTubeKey));
		AppController.Debug("PortraitBroadcastActivity - otherPratformSetting(twitchKey) : "
				+ keyState(AppController.getInstance().getUserData().twitchKey));
		AppController.Debug("PortraitBroadcastActivity - otherPratformSetting(pandoraKey) : "
				+ keyState(AppController.getInstance().getUserData().pandoraKey));
		// Turning the relay on needs both a non-empty key and the room's flag for that platform;
		// the platforms are sent as 1, 3 and 5.
		if (mode == 0) {
			if (AppController.getInstance().getUserData().youTubeKey.length() > 0 && AppController.getInstance().getMAKE_ROOM().isYoutube) {
				HttpConnection.otherPratformSetting(handler, 0, 1, AppController.getInstance().getUserData().youTubeKey);
			}
			if (AppController.getInstance().getUserData().twitchKey.length() > 0 && AppController.getInstance().getMAKE_ROOM().isTwitch) {
				HttpConnection.otherPratformSetting(handler, 0, 3, AppController.getInstance().getUserData().twitchKey);
			}
			if (AppController.getInstance().getUserData().pandoraKey.length() > 0 && AppController.getInstance().getMAKE_ROOM().isPandora) {
				HttpConnection.otherPratformSetting(handler, 0, 5, AppController.getInstance().getUserData().pandoraKey);
			}
		} else {
			if (AppController.getInstance().getMAKE_ROOM().isYoutube) {
				HttpConnection.otherPratformSetting(handler, 1, 1, "");
			}
			if (AppController.getInstance().getMAKE_ROOM().isTwitch) {
				HttpConnection.otherPratformSetting(handler, 1, 3, "");
			}
			if (AppController.getInstance().getMAKE_ROOM().isPandora) {
				HttpConnection.otherPratformSetting(handler, 1, 5, "");
			}
		}
	}

	/**
	 * Sends the chat page's userManagerOut command to remove the user's manager role.
	 */
	private void removeManager4(int userKey) {
		String managerMSG = "'" + AppController.getInstance().getMAKE_ROOM().chatKey + "','" +
				AppController.getInstance().getUserData().key + "','" + userKey + "','" +
				AppController.getInstance().getUserData().key + "'";
		AppController.Debug("PortraitBroadcastActivity - removeManager(managerMSG) : " + managerMSG);
		chatWebView.loadUrl("javascript:userManagerOut(" + managerMSG + ")");
	}

	/**
	 * The connect dialog opened here is removed by case 3075 when the result arrives.
	 */
	private void sendMultiMessage(String userKeys, String content) {
		AppController.getInstance().setConnectDialog(new ConnectDialog(this));
		HttpConnection.sendMultiMSG(handler, userKeys, content);
	}

	/**
	 * Sizes the preview to cover the screen at 9:16 and centers it, so the overflow is cropped
	 * evenly on both sides.
	 */
	private void setBroadcastViewSize() {
		AppController.Debug("PortraitBroadcastActivity - setBroadcastViewSetting(deviceWidth) : " + deviceWidth);
		AppController.Debug("PortraitBroadcastActivity - setBroadcastViewSetting(deviceHeight) : " + deviceHeight);
		broadcastViewParams = (FrameLayout.LayoutParams) broadcastView.getLayoutParams();

		// keep a 9:16 preview that covers the screen
		if ((double) deviceWidth / deviceHeight < 0.5625) {
			// A screen narrower than 9:16 fills its height. 1080 × 2400 gives 0.45, so the preview
			// is 1350 × 2400. A 1080 × 1800 screen gives 0.6 and takes the else branch, with 1080
			// × 1920.
			broadcastViewParams.width = deviceHeight * 9 / 16;
			broadcastViewParams.height = deviceHeight;
		} else {
			broadcastViewParams.width = deviceWidth;
			broadcastViewParams.height = deviceWidth * 16 / 9;
		}

		broadcastViewParams.gravity = Gravity.CENTER;

		AppController.Debug("PortraitBroadcastActivity - setBroadcastViewSetting(sView_param.width) : " + broadcastViewParams.width);
		AppController.Debug("PortraitBroadcastActivity - setBroadcastViewSetting(sView_param.height) : " + broadcastViewParams.height);
		broadcastView.setLayoutParams(broadcastViewParams);
	}

	/**
	 * The dragon badge is built once per layout and then only has its text replaced. badgeLayout
	 * is shared with the love badge and created by whichever badge comes first.
	 */
	@SuppressLint("StringFormatInvalid")
	private void showDragonBadge() {
		AppController.Debug("LiveVideoActivity - setDragonBadge()");
		if (badgeLayout == null) {
			badgeLayout = new FrameLayout(this);
			foreverEffectLayout.addView(badgeLayout);
		}
		if (dragonBadgeLayout == null) {
			dragonBadgeLayout = new FrameLayout(this);
			badgeLayout.addView(dragonBadgeLayout);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9.0F, getResources().getDisplayMetrics());
			params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9.0F, getResources().getDisplayMetrics());
			dragonBadgeLayout.setLayoutParams(params);
			dragonBadgeScroll = new ScrollView(this);
			dragonBadgeScroll.setBackgroundResource(R.drawable.badge_open_area);
			dragonBadgeScroll.setVisibility(View.GONE);
			dragonBadgeText = new TextView(this);
			FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
			// With more than two names, the name box gets a fixed height of a fifth of the screen
			// and scrolls; otherwise it wraps its text.
			if (AppController.getInstance().getMAKE_ROOM().dragonSendUsers.size() > 2) {
				dragonBadgeScroll.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, AppController.getInstance().getScreenSize(1) / 5));
				textParams.gravity = Gravity.CENTER_HORIZONTAL;
			} else {
				dragonBadgeScroll.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
				textParams.gravity = Gravity.CENTER;
			}
			textParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0F, getResources().getDisplayMetrics());
			textParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0F, getResources().getDisplayMetrics());
			dragonBadgeText.setLayoutParams(textParams);
			dragonBadgeScroll.addView(dragonBadgeText);
			dragonBadgeText.setTextColor(ContextCompat.getColor(this, android.R.color.white));
			dragonBadgeLayout.addView(dragonBadgeScroll);
			FrameLayout.LayoutParams scrollParams = (FrameLayout.LayoutParams) dragonBadgeScroll.getLayoutParams();
			// The name box starts the badge image's width (a sixth of the screen) minus size_10
			// from the left, so it overlaps the image slightly.
			scrollParams.leftMargin = AppController.getInstance().getScreenSize(0) / 6
					- getResources().getDimensionPixelSize(R.dimen.size_10);
			dragonBadgeScroll.setLayoutParams(scrollParams);
			ImageView badgeImage = new ImageView(this);
			badgeImage.setLayoutParams(new FrameLayout.LayoutParams(AppController.getInstance().getScreenSize(0) / 6, FrameLayout.LayoutParams.WRAP_CONTENT));
			badgeImage.setImageResource(R.drawable.badge_dragon);
			dragonBadgeLayout.addView(badgeImage);
			badgeImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (dragonBadgeScroll.getVisibility() == View.VISIBLE) {
						dragonBadgeScroll.setVisibility(View.GONE);
					} else {
						dragonBadgeScroll.setVisibility(View.VISIBLE);
					}
				}
			});
		}
		// The text is rebuilt from the whole list on every call, so a reused badge always shows
		// the current names.
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < AppController.getInstance().getMAKE_ROOM().dragonSendUsers.size(); i++) {
			builder.append(getString(R.string.dragon_badge_user,
					AppController.getInstance().getMAKE_ROOM().dragonSendUsers.get(i)));
		}
		builder.append(getString(R.string.dragon_badge_thanks, "\uac10\uc0ac\ud569\ub2c8\ub2e4!"));
		dragonBadgeText.setText(AppController.fromHtml(builder.toString()));
	}

	/**
	 * Also hides or shows the whole foreverEffectLayout. It does nothing until a badge has created
	 * badgeLayout.
	 */
	private void setDragonBadgeVisibility(int visibility) {
		if (badgeLayout != null) {
			badgeLayout.setVisibility(visibility);
			foreverEffectLayout.setVisibility(visibility);
			AppController.Debug("PortraitBroadcastActivity - setDragonBadgeVisibility(visibility) : " + visibility);
		}
	}

	/**
	 * Built like the dragon badge but placed lower. Its text is rebuilt from loveSendUsers on
	 * every call.
	 */
	@SuppressLint("StringFormatInvalid")
	private void showLoveBadge() {
		AppController.Debug("LiveVideoActivity - setLoveBadge()");
		if (badgeLayout == null) {
			badgeLayout = new FrameLayout(this);
			foreverEffectLayout.addView(badgeLayout);
		}
		if (loveBadgeLayout == null) {
			loveBadgeLayout = new FrameLayout(this);
			badgeLayout.addView(loveBadgeLayout);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9.0F, getResources().getDisplayMetrics());
			// The top margin is 15 dp plus an eighth of the screen height: on a 2000 px screen, 15
			// dp + 250 px, which keeps it below the dragon badge.
			params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15.0F, getResources().getDisplayMetrics())
					+ AppController.getInstance().getScreenSize(1) / 2 / 4;
			loveBadgeLayout.setLayoutParams(params);
			loveBadgeScroll = new ScrollView(this);
			loveBadgeScroll.setBackgroundResource(R.drawable.badge_open_area);
			loveBadgeScroll.setVisibility(View.GONE);
			loveBadgeText = new TextView(this);
			FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
			if (AppController.getInstance().getMAKE_ROOM().loveSendUsers.size() > 2) {
				loveBadgeScroll.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, AppController.getInstance().getScreenSize(1) / 5));
				textParams.gravity = Gravity.CENTER_HORIZONTAL;
			} else {
				loveBadgeScroll.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
				textParams.gravity = Gravity.CENTER;
			}
			textParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0F, getResources().getDisplayMetrics());
			textParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0F, getResources().getDisplayMetrics());
			loveBadgeText.setLayoutParams(textParams);
			loveBadgeScroll.addView(loveBadgeText);
			loveBadgeText.setTextColor(ContextCompat.getColor(this, android.R.color.white));
			loveBadgeLayout.addView(loveBadgeScroll);
			FrameLayout.LayoutParams scrollParams = (FrameLayout.LayoutParams) loveBadgeScroll.getLayoutParams();
			scrollParams.leftMargin = AppController.getInstance().getScreenSize(0) / 6
					- getResources().getDimensionPixelSize(R.dimen.size_10);
			loveBadgeScroll.setLayoutParams(scrollParams);
			ImageView badgeImage = new ImageView(this);
			badgeImage.setLayoutParams(new FrameLayout.LayoutParams(AppController.getInstance().getScreenSize(0) / 6, FrameLayout.LayoutParams.WRAP_CONTENT));
			badgeImage.setImageResource(R.drawable.badge_love);
			loveBadgeLayout.addView(badgeImage);
			badgeImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (loveBadgeScroll.getVisibility() == View.VISIBLE) {
						loveBadgeScroll.setVisibility(View.GONE);
					} else {
						loveBadgeScroll.setVisibility(View.VISIBLE);
					}
				}
			});
		}
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < AppController.getInstance().getMAKE_ROOM().loveSendUsers.size(); i++) {
			builder.append(getString(R.string.dragon_badge_user,
					AppController.getInstance().getMAKE_ROOM().loveSendUsers.get(i)));
		}
		builder.append(getString(R.string.dragon_badge_thanks, "\uac10\uc0ac\ud569\ub2c8\ub2e4!"));
		loveBadgeText.setText(AppController.fromHtml(builder.toString()));
	}

	/**
	 * Handles each chat message in three independent stages: the viewer count, display in the chat
	 * page, and the call list update. A JSON error in one stage does not stop the others.
	 */
	private void onChatMessage(String msg) {
		// A cheap substring test avoids parsing every message.
		if (msg.contains("user_total_count")) {
			try {
				int userCount = new JSONObject(msg).getInt("user_total_count");
				viewerCountText.setText("" + userCount);
				AppController.Debug("PortraitBroadcastActivity - setMessage(userCount) : " + userCount);
				if (usersLayout.getVisibility() == View.VISIBLE) {
					usersListView.reLoad();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// checkDragonMessage runs only for messages containing sg_key. Messages it flags are
		// neither shown, nor animated, nor passed to handleMessageType.
		if (chatWebView != null && (!msg.contains("sg_key") || !checkDragonMessage(msg))) {
			AppController.Debug("PortraitBroadcastActivity - setMessage(msg) : " + msg);
			showEffect(msg);
			handleMessageType(msg);
			// The message is placed inside a single-quoted JavaScript string. Backslashes are
			// doubled first, so the backslashes added for quotes and line breaks are not doubled
			// again. The line and paragraph separators are escaped because they also end a
			// JavaScript line. % becomes %25 because loadUrl URL-decodes a javascript: URL: a'b%20
			// becomes a\'b%2520 and reaches the page as a\'b%20.
			String escaped = msg.replace("\\", "\\\\").replace("'", "\\'")
					.replace("\n", "\\n").replace("\r", "\\r")
					.replace("\u2028", "\\u2028").replace("\u2029", "\\u2029")
					.replace("%", "%25");
			chatWebView.loadUrl("javascript:chatData('" + escaped + "')");
			AppController.Debug("PortraitBroadcastActivity - javascript(setMessage)javascript:chatData('" + escaped + "')");
		}
		if (usersListView != null) {
			try {
				// Runs for every message, shown or not.
				JSONObject object = new JSONObject(msg);
				if (!object.isNull("json_str")) {
					String jsonStr = object.getString("json_str");
					JSONObject jsonObject = new JSONObject(jsonStr);
					if (!jsonObject.isNull("n_msg_type") && (jsonObject.getInt("n_msg_type") == 800
							|| jsonObject.getInt("n_msg_type") == 801 || jsonObject.getInt("n_msg_type") == 802
							|| jsonObject.getInt("n_msg_type") == 810)) {
						// Types 800, 801, 802 and 810 update the call list. 800 records the given
						// user_key as the call user, 801 resets it to 0, and the other two only
						// forward the message.
						if (jsonObject.getInt("n_msg_type") == 800) {
							if (!jsonObject.isNull("user_key")) {
								AppController.getInstance().setRtcUserKeyFromChatMsg(jsonObject.getInt("user_key"));
							}
						} else if (jsonObject.getInt("n_msg_type") == 801) {
							AppController.getInstance().setRtcUserKeyFromChatMsg(0);
						}
						// Backslashes are doubled here; rtcListUpdate escapes the rest.
						String escaped = msg.replace("\\", "\\\\");
						usersListView.rtcListUpdate(escaped);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// shows the network notice when a mobile connection is used
	private void checkNetwork() {
		// The notice is only ever shown here, never hidden, and only at setup.
		View networkInfoText = (TextView) findViewById(R.id.networkInfo_TV);
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wimaxInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
		if (wimaxInfo != null && wimaxInfo.isConnected()) {
			AppController.Debug("PortraitBroadcastActivity - networkCheck(lte_4g)");
			networkInfoText.setVisibility(View.VISIBLE);
		}
		if (mobileInfo != null && mobileInfo.isConnected()) {
			AppController.Debug("PortraitBroadcastActivity - networkCheck(mobile)");
			networkInfoText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * All three keys are checked as substrings before parsing. The effect name then picks the
	 * animation: Lady plays set 0, Man plays set 1, and CoinEffect shows the gold amount.
	 */
	private void showEffect(String msg) {
		AppController.Debug("PortraitBroadcastActivity - showEffect(msg) : " + msg);
		if (msg.contains("sg_effect_name") && msg.contains("sg_effect_num") && msg.contains("json_str")) {
			try {
				String jsonStr = new JSONObject(msg).getString("json_str");
				AppController.Debug("PortraitBroadcastActivity - showEffect(jsonStr) : " + jsonStr);
				JSONObject object = new JSONObject(jsonStr);
				String itemType = object.getString("sg_effect_name");
				AppController.Debug("PortraitBroadcastActivity - showEffect(itemType) : " + itemType);
				int itemNum = object.getInt("sg_effect_num");
				AppController.Debug(" - showEffect(itemNum) : " + itemNum);
				// The tests are substring matches in this order, so a name containing both Lady
				// and Man plays the Lady set.
				if (itemType.contains("Lady")) {
					effectView.showEffect(0, itemNum, false);
				} else if (itemType.contains("Man")) {
					effectView.showEffect(1, itemNum, false);
				} else if (itemType.contains("CoinEffect")) {
					effectView.showGoldEffect(object.getInt("send_gold"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void showStartToast() {
		Toast.makeText(this, getResources().getString(R.string.broadcast_start_msg), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Closes the backdrop together with both panels it can hold.
	 */
	private void hideTopMenuDetail() {
		topMenuDetailLayout.setVisibility(View.GONE);
		noticeLayout.setVisibility(View.GONE);
		typeDetailLayout.setVisibility(View.GONE);
	}

	/**
	 * Sends the chat page's userMute command, with the host key in both the second and fourth
	 * places.
	 */
	private void muteUser(int userKey) {
		int managerKey = AppController.getInstance().getUserData().key;

		String managerMSG = "'" + AppController.getInstance().getMAKE_ROOM().chatKey + "','" +
				managerKey + "','" + userKey + "','" +
				managerKey + "'";
		AppController.Debug("PortraitBroadcastActivity - userMute(muteMSG) : " + managerMSG);
		chatWebView.loadUrl("javascript:userMute(" + managerMSG + ")");
	}

	// a touch that moved no more than 10px counts as a tap
	public void chatWebTouch(float downX, float downY, float upX, float upY) {
		// For example, down at (100, 100) and up at (108, 95) moves 8 and 5 px and counts as a
		// tap; an up at (100, 130) is a scroll.
		if (Math.abs(downX - upX) <= 10.0F && Math.abs(downY - upY) <= 10.0F) {
			closeMenusOnTap();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Back closes the topmost layer first: during the countdown it does nothing, then it closes
	 * the panels in this order, then ends a call, and only then leaves.
	 */
	@Override
	public void onBackPressed() {
		if (isReady) {
			return;
		}
		if (topMenuDetailLayout.getVisibility() == View.VISIBLE) {
			hideTopMenuDetail();
			return;
		}
		if (settingLayout.getVisibility() == View.VISIBLE) {
			settingLayout.setVisibility(View.GONE);
			return;
		}
		if (chatEditLayout.getVisibility() == View.VISIBLE) {
			setChatVisible(false);
			return;
		}
		if (chatMoreLayout.getVisibility() == View.VISIBLE) {
			setMoreVisible(false);
			return;
		}
		if (usersLayout.getVisibility() == View.VISIBLE) {
			setUserListVisible(false);
			return;
		}
		if (missionLayout.getVisibility() == View.VISIBLE) {
			setMissionVisible(false);
			return;
		}
		if (playerMenuLayout.getVisibility() == View.VISIBLE) {
			setPlayerMenuVisible(false);
			return;
		}
		// An active call must be ended before leaving, so back asks to close it first.
		if (broadcastView.isRTC) {
			showRTCCloseDialog();
			return;
		}
		// While live, back asks for confirmation. With a chat but no stream, it sets isExiting and
		// says bye. With neither, it finishes at once with RESULT_CANCELED.
		if (isBroadcasting) {
			showFinishDialog();
		} else if (AppController.getInstance().getChat() != null) {
			isExiting = true;
			AppController.getInstance().getChat().bye();
		} else {
			// MAKE_ROOM is cleared here because this path never reaches case 8019, which otherwise
			// clears it.
			AppController.getInstance().setMAKE_ROOM(null);
			if (broadcastView != null) {
				broadcastView.release();
			}
			AppController.getInstance().setCloseUrl("");
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		AppController.Debug("PortraitBroadcastActivity - onConfigurationChanged()");
	}

	/**
	 * Without a room prepared in MAKE_ROOM the activity finishes before setContentView, leaving
	 * broadcastView null; onPause, onResume and onDestroy check for that.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setStatusBarColor(getResources().getColor(R.color.black));
		prefs = getSharedPreferences(AppController.TAG, Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// The close URL is cleared so that the caller does not act on an old one.
		if (AppController.getInstance().getMAKE_ROOM() == null) {
			AppController.Debug("PortraitBroadcastActivity - onCreate(AppController.getInstance().getMAKE_ROOM(null))");
			AppController.getInstance().setCloseUrl("");
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// Keeps the screen on for the whole broadcast.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_broadcast_portrait);
		// The screen size must be known before initViews, because setBroadcastViewSize reads it.
		deviceWidth = AppController.getInstance().getScreenSize(0);
		deviceHeight = AppController.getInstance().getScreenSize(1);
		AppController.Debug("PortraitBroadcastActivity - onCreate()");
		initViews();
	}

	/**
	 * Releases the camera view and resets AppController's ROOM_MAKE_HOST and ROOM_MAKE_PORT.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppController.Debug("PortraitBroadcastActivity - onDestroy()----------------------------------------------------------------------------------------------------");
		if (broadcastView != null) {
			broadcastView.release();
		}
		// Cleared on every destroy, whether or not the broadcast was created.
		AppController.getInstance().ROOM_MAKE_HOST = "";
		AppController.getInstance().ROOM_MAKE_PORT = 0;
	}

	/**
	 * The view gets one call before super.onPause and another after it, splitting its pause work
	 * around the activity's own.
	 */
	@Override
	protected void onPause() {
		AppController.Debug("PortraitBroadcastActivity - onPause()");
		// The null check covers an activity that finished in onCreate before the view was built.
		if (broadcastView != null) {
			broadcastView.beforePause();
		}
		super.onPause();
		if (broadcastView != null) {
			broadcastView.afterPause();
		}
	}

	/**
	 * Resumes the camera view after super.onResume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		AppController.Debug("PortraitBroadcastActivity - onResume()");
		if (broadcastView != null) {
			broadcastView.resume();
		}
	}

	/**
	 * Called when a phone call ends: the view leaves call mode and resumes the app state.
	 */
	public void phoneStateClose() {
		AppController.Debug("PortraitBroadcastActivity - phoneStateClose()");
		broadcastView.endCall();
		broadcastView.comebackApp();
	}

	/**
	 * Called when the phone rings, so the view can enter call mode.
	 */
	public void phoneStateRing() {
		AppController.Debug("PortraitBroadcastActivity - phoneStateRing()");
		broadcastView.call();
	}

	/**
	 * Asks before ending a call. OK closes it through case 8025 and Cancel leaves it running; the
	 * dialog cannot be dismissed any other way.
	 */
	public void showRTCCloseDialog() {
		rtcCloseDialog = new AlertDialog.Builder(this)
				.setMessage(getResources().getString(R.string.rtc_ask_connection_finish))
				.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.sendEmptyMessage(8025);
					}
				}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setCancelable(false).create();
		rtcCloseDialog.show();
	}
}
