/*
 * Decides whether the user may enter a broadcast, and when not, shows one row per unmet
 * requirement with an action for each. onCreate reads the video item and permission result from
 * the intent and hands the result to applyAuthData. applyAuthData then closes the screen, opens
 * purchase, or shows the rows for login, password, adult check, fan level, ticket and purchase.
 * Replies from row actions return to the main-thread handler, keyed by msg.what, or to
 * onActivityResult, and most paths retry entry with join_vod. A granted reply copies room details
 * into videoData and opens the video.
 */
package net.selrivo.live;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.api.ConnectDialog;
import app.api.HttpConnection;
import app.core.AppController;
import app.core.BroadcastInfo;
import app.core.SearchLiveItem;
import app.core.UserInfo;
import app.core.UserSession;
import app.live.view.CustomDialog;
import base.BaseActivity;

/**
 * 방송시청권한검사
 */
public class AuthCheckActivity extends BaseActivity
{
	Context context;
	int mode = 1;

	LinearLayout adultLayout;
	LinearLayout loginLayout;
	LinearLayout passwordLayout;
	LinearLayout fanLayout;
	LinearLayout purchaseLayout;

	LinearLayout useTicketLayout;
	LinearLayout purchaseTicketLayout;

	SearchLiveItem videoData;
	UserSession authData;

	/**
	 * Every reply to this screen arrives here on the main thread, with msg.what naming the request
	 * or dialog. Whatever the case, the connect dialog is removed after the switch.
	 */
	private Handler handler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			String errMsg = "";

			switch (msg.what)
			{
				// 방송입장 권한검사 결과
				case 3076:
				case 3077:
					AppController.getInstance().removeConnectDialog();
					if (msg.arg1 == 1)
					{
						UserSession auth = (UserSession) msg.obj;
						// joinCount must be the string "true" to go on; any other value ends the
						// screen with a toast.
						if (!auth.joinCount.equals("true"))
						{
							Toast.makeText(AuthCheckActivity.this, getResources().getString(R.string.error_userCount_not_join), Toast.LENGTH_SHORT).show();
							finish();
							return;
						}

						UserInfo userData = AppController.getInstance().getUserData();
						// For a logged-in user (key above zero), the check passes only when
						// blackList equals "true". Otherwise the nickname is shown in a toast and
						// the screen closes.
						if (userData.key > 0 && !auth.blackList.equals("true"))
						{
							Toast.makeText(AuthCheckActivity.this, userData.nickName + getResources().getString(R.string.authCheckActivity_error_blackList), Toast.LENGTH_SHORT).show();
							finish();
							return;
						}
						applyAuthData(auth);
					}
					else if (msg.arg1 == 2)
					{
						// With arg1 == 2, an arg2 of 1 marks the viewer as manager. The session
						// fields below are copied onto videoData so the video screen receives
						// them, and this screen closes after handing over.
						if (msg.arg2 == 1)
							videoData.isManager = true;

						UserSession auth = (UserSession) msg.obj;
						videoData.chatHost = auth.chatHost;
						videoData.isPurchaseTicket = auth.isPurchaseTicket;
						videoData.isFanRoom = auth.isFanRoom;
						videoData.isFreeze = auth.isFreeze;
						videoData.dragonSendUsers = auth.dragonSendUsers;
						videoData.loveSendUsers = auth.loveSendUsers;
						videoData.hotTime = auth.hotTime;
						videoData.screenType = auth.screenType;
						videoData.jsonUserLevelupInfo = auth.jsonUserLevelupInfo;
						videoData.reCommendCount = auth.reCommendCount;
						videoData.isQuiz = auth.isQuiz;
						videoData.viewCount = auth.userCount;
						videoData.isAdultSticon = auth.isAdultSticon;

						AppController.mvController.moveVideo(AuthCheckActivity.this, videoData);
						finish();
					}
					else
					{
						// Any other arg1 value only logs the error text; the screen stays as it
						// was.
						errMsg = (String) msg.obj;
						if (errMsg != null)
							AppController.Debug("AuthCheckActivity - handleMessage(msg) : " + errMsg);
					}
					break;
				// 암호입력창 결과
				case 3063:
					// The password dialog is built with code 3063, so its reply lands here. When
					// arg1 is 2004, the typed text is kept in password and sent with a new
					// join_vod request.
					if (msg.arg1 == 2004)
					{
						password = (String) msg.obj;
						HttpConnection.join_vod(AuthCheckActivity.this, handler, videoData.key, password);
					}
					break;
				// 팬가입창 결과
				case 2040:
					if (msg.arg1 == 2004)
					{
						// Adding a fan needs gold above zero. With zero or less, the user is sent
						// to a web page instead of calling addFan.
						if (AppController.getInstance().getUserData().gold <= 0)
						{
							Toast.makeText(AuthCheckActivity.this, getResources().getString(R.string.add_fan_error), Toast.LENGTH_SHORT).show();
							AppController.getInstance().moveWebPage(AuthCheckActivity.this, "AA");
						}
						else
							HttpConnection.addFan(handler, "add", videoData.bjKey);
					}
					break;
				case 3320:
					// On arg1 == 1, entry is retried with the stored password. The reply text is
					// toasted in every case, success included.
					errMsg = (String) msg.obj;
					if (msg.arg1 == 1)
						HttpConnection.join_vod(AuthCheckActivity.this, handler, videoData.key, password);

					Toast toast = Toast.makeText(AuthCheckActivity.this, errMsg, Toast.LENGTH_SHORT);
					toast.show();
					break;
				case 7020:
					if (msg.arg1 == 1)
					{
						// After a successful 7020 reply, the main screen (if present) reloads its
						// profile, and entry is retried with an empty password.
						if (AppController.getInstance().getMainActivity() != null)
							AppController.getInstance().getMainActivity().setProfileData(false);
						HttpConnection.join_vod(AuthCheckActivity.this, handler, videoData.key, "");
					}
					break;
				case 3321:
					if (msg.arg1 == 1)
					{
						// A successful ticket reply carrying BroadcastInfo opens the use or buy
						// dialog; a null object does nothing. Failure toasts its message when
						// there is one.
						BroadcastInfo info = (BroadcastInfo) msg.obj;
						if (info != null)
							showTicketDialog(info);
					}
					else
					{
						errMsg = (String) msg.obj;
						if (errMsg != null)
						{
							Toast ticketToast = Toast.makeText(AuthCheckActivity.this, errMsg, Toast.LENGTH_SHORT);
							ticketToast.show();
						}
					}
					break;
				// 푯사용창 결과
				case 2072:
					// The ticket-use dialog is built with code 2072. When arg1 is 2004, a ticket
					// is spent for this room.
					if (msg.arg1 == 2004)
					{
						HttpConnection.joinFanRoomTicketProcess(handler, "use", videoData.key);
					}
					break;
				case 3322:
					errMsg = (String) msg.obj;
					// Only arg1 == 1 counts as success and retries entry. Any other value toasts
					// the message when there is one.
					if (msg.arg1 != 1)
					{
						if (errMsg != null)
						{
							Toast purchaseToast = Toast.makeText(AuthCheckActivity.this, errMsg, Toast.LENGTH_SHORT);
							purchaseToast.show();
						}
					}
					else
						HttpConnection.join_vod(AuthCheckActivity.this, handler, videoData.key, "");
					break;
				case 7035:
					// Opens the web page with request code 1022. onActivityResult answers that
					// code with a userDetailInfo request, whether the page returns OK or
					// cancelled.
					AppController.moveWebPage(AuthCheckActivity.this, "AA", 1022);
					break;
			}
			// Runs after every case, so a connect dialog shown before a request is gone once any
			// reply arrives.
			AppController.getInstance().removeConnectDialog();
		}
	};

	/**
	 * Looks up the requirement rows and binds one action to each. Most actions first call
	 * checkLoggedIn, which opens login instead when no user key is set.
	 */
	private void initViews()
	{
		adultLayout = (LinearLayout) findViewById(R.id.authCheckActivity_adult_LL);
		loginLayout = (LinearLayout) findViewById(R.id.authCheckActivity_login_LL);
		passwordLayout = (LinearLayout) findViewById(R.id.authCheckActivity_password_LL);
		fanLayout = (LinearLayout) findViewById(R.id.authCheckActivity_fan_LL);
		purchaseLayout = (LinearLayout) findViewById(R.id.authCheckActivity_purchase_LL);

		useTicketLayout = (LinearLayout) findViewById(R.id.authCheckActivity_useTicket_LL);
		purchaseTicketLayout = (LinearLayout) findViewById(R.id.authCheckActivity_purchaseTicket_LL);

		TextView adultView = (TextView) findViewById(R.id.authCheckActivity_adult_TV);
		TextView loginView = (TextView) findViewById(R.id.authCheckActivity_login_TV);
		TextView passwordView = (TextView) findViewById(R.id.authCheckActivity_password_TV);
		TextView fanView = (TextView) findViewById(R.id.authCheckActivity_fan_TV);
		TextView purchaseView = (TextView) findViewById(R.id.authCheckActivity_purchase_TV);

		TextView useTicketView = (TextView) findViewById(R.id.authCheckActivity_useTicket_TV);
		TextView purchaseTicketView = (TextView) findViewById(R.id.authCheckActivity_purchaseTicket_TV);

		adultView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (!checkLoggedIn())
					return;

				AppController.userAuth(AuthCheckActivity.this, "U", "PLAY");
			}
		});

		loginView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				AppController.getInstance().goLogin(context, 1002);
			}
		});

		passwordView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (!checkLoggedIn())
					return;

				showPasswordDialog();
			}
		});

		fanView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (!checkLoggedIn())
					return;

				showAddFanDialog();
			}
		});

		purchaseTicketView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!checkLoggedIn())
					return;

				// Both ticket rows send the same request. The connect dialog is shown first so the
				// handler can remove it when a reply arrives.
				AppController.getInstance().setConnectDialog(new ConnectDialog(AuthCheckActivity.this));
				HttpConnection.joinFanRoomPurchaseTicket(AuthCheckActivity.this, handler, videoData.key);
			}
		});

		useTicketView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!checkLoggedIn())
					return;
				AppController.getInstance().setConnectDialog(new ConnectDialog(AuthCheckActivity.this));
				HttpConnection.joinFanRoomPurchaseTicket(AuthCheckActivity.this, handler, videoData.key);
			}
		});

		purchaseView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (!checkLoggedIn())
					return;

				// Request code 1021 lets onActivityResult send join_purchaseVOD when the purchase
				// screen returns RESULT_OK.
				Intent intent = new Intent(AuthCheckActivity.this, Purchase_VOD_Activity.class);
				intent.putExtra("VIDEO_KEY", videoData.key);
				startActivityForResult(intent, 1021);
			}
		});
	}

	private void showAddFanDialog()
	{
		UserInfo userData = AppController.getInstance().getUserData();

		// With no user, or a key of zero or less, login opens instead of the fan dialog.
		if (userData == null || userData.key <= 0)
		{
			AppController.getInstance().goLogin(context, 1002);
			return;
		}
		// The dialog is built with code 2040, which the handler's fan case reads.
		CustomDialog cdialog = new CustomDialog(this, handler, getResources().getString(R.string.add_fan_title), getResources().getString(R.string.add_fan_content),
				getResources().getString(R.string.cancel), getResources().getString(R.string.ok), 2040);
		cdialog.show();
	}

	/**
	 * 회원권한검사 결과에 따라 화면을 초기화한다.
	 */
	private void applyAuthData(UserSession auth)
	{
		// A null result ends the screen with a toast. This also covers onCreate when no AUTH_DATA
		// extra was passed.
		if (auth == null)
		{
			Toast.makeText(this, getResources().getString(R.string.authCheckActivity_error_vodData), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		authData = auth;

		// Chat-server and adult-age failures close the screen rather than show a row.
		if (!auth.server.equals("true"))
		{
			Toast.makeText(this, getResources().getString(R.string.authCheckActivity_error_chatServer), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		if (!auth.adult_age.equals("true"))
		{
			Toast.makeText(this, getResources().getString(R.string.authCheckActivity_error_adult), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		// Each flag starts true and is cleared when its row is shown. A requirement counts as met
		// only when its field is exactly "true".
		boolean loginResult = true;
		boolean passwordResult = true;
		boolean adultResult = true;
		boolean fanResult = true;
		boolean purchaseResult = true;
		boolean purchaseTicketResult = true;

		if (!auth.login.equals("true"))
		{
			loginLayout.setVisibility(View.VISIBLE);
			loginResult = false;
		}
		else
			loginLayout.setVisibility(View.GONE);

		if (!auth.password.equals("true"))
		{
			passwordLayout.setVisibility(View.VISIBLE);
			passwordResult = false;
		}
		else
			passwordLayout.setVisibility(View.GONE);

		if (!auth.adult.equals("true"))
		{
			adultLayout.setVisibility(View.VISIBLE);
			adultResult = false;
		}
		else
			adultLayout.setVisibility(View.GONE);

		// Fan level and ticket rows apply only to videos of type "1". For other types, both ticket
		// rows are hidden and the fan and ticket flags stay true.
		if (videoData.type.equals("1"))
		{
			if (!auth.fanLevel.equals("true"))
			{
				fanLayout.setVisibility(View.VISIBLE);
				useTicketLayout.setVisibility(View.VISIBLE);
				fanResult = false;
			}
			else
				useTicketLayout.setVisibility(View.GONE);

			if (!auth.haveTicket.equals("true"))
			{
				purchaseTicketLayout.setVisibility(View.VISIBLE);
				purchaseTicketResult = false;
			}
			else
				purchaseTicketLayout.setVisibility(View.GONE);
		}
		else
		{
			useTicketLayout.setVisibility(View.GONE);
			purchaseTicketLayout.setVisibility(View.GONE);
		}

		// purchaseResult is left out of the check below. So a video that only lacks purchase skips
		// the rows and goes straight to the purchase screen.
		if (!auth.purchase.equals("true"))
		{
			purchaseLayout.setVisibility(View.VISIBLE);
			purchaseResult = false;
		}
		else
			purchaseLayout.setVisibility(View.GONE);

		// For example, take a type "1" video where login, password, adult and fan level are met
		// but no ticket is held. purchaseTicketResult is false, so nothing below runs and the
		// ticket row stays on screen.
		if (loginResult && passwordResult && adultResult && fanResult && purchaseTicketResult)
		{
			if (purchaseResult)
			{
				// With every requirement met, blackList "true" returns and leaves this screen
				// open. Any other value toasts the nickname and closes it.
				if (auth.blackList.equals("true"))
					return;

				Toast.makeText(this, AppController.getInstance().getUserData().nickName + getResources().getString(R.string.authCheckActivity_error_blackList), Toast.LENGTH_SHORT).show();
			}
			else
			{
				// When not logged in, login opens and this screen stays. Otherwise the purchase
				// screen gets the key, item and result with isOnlyPurchase set, and this screen
				// closes.
				if (!checkLoggedIn())
					return;

				Intent intent = new Intent(this, Purchase_VOD_Activity.class);
				intent.putExtra("VIDEO_KEY", videoData.key);
				intent.putExtra("VIDEO_DATA", videoData);
				intent.putExtra("isOnlyPurchase", true);
				intent.putExtra("AUTH_DATA", auth);
				startActivity(intent);
			}
			finish();
		}
	}

	/**
	 * Last password typed in the dialog, reused when the 3320 reply asks to retry entry.
	 */
	private String password = "";

	/**
	 * 암호확인창을 띄운다.
	 */
	private void showPasswordDialog()
	{
		CustomDialog cdialog = new CustomDialog(this, handler, getResources().getString(R.string.input_password_1), getResources().getString(R.string.loginActivity_input_password_hint),
				getResources().getString(R.string.cancel), getResources().getString(R.string.ok), 3063, false, true);
		cdialog.show();
	}

	/**
	 * 로그인여부를 검사하고 안된 경우 로그인창으로 이동한다.
	 */
	private boolean checkLoggedIn()
	{
		UserInfo userData = AppController.getInstance().getUserData();

		if (userData == null || userData.key <= 0)
		{
			AppController.getInstance().goLogin(context, 1002);
			return false;
		}

		return true;
	}

	/**
	 * 푯값구매 및 푯값사용 창을 띄운다.
	 */
	@SuppressLint("StringFormatInvalid")
	private void showTicketDialog(BroadcastInfo info)
	{
		CustomDialog cdialog;

		// For example, a room needing 3 tickets with 5 owned gets the use dialog, whose reply
		// comes as 2072. With 1 owned, the buy dialog opens instead, built from info.
		if (info.joinTicketCount <= info.myTicketCount)
		{
			String bjNick = String.format(getResources().getString(R.string.join_fanRoom_info), info.bjNick);
			String txtTicketCount = String.format(getResources().getString(R.string.ticket_unit), info.joinTicketCount);
			String txtMyTicket = getResources().getString(R.string.dialog_pcast_ticket_info_haveTicket_title)
					+ ": " + String.format(getResources().getString(R.string.ticket_unit), info.myTicketCount);
			String content = bjNick + txtTicketCount + "\n" + txtMyTicket;

			cdialog = new CustomDialog(this, handler, getResources().getString(R.string.dialog_pcast_ticket_use_title), content, getResources().getString(R.string.cancel), getResources().getString(R.string.ok), 2072);
			cdialog.show();
		}
		else
		{
			cdialog = new CustomDialog(this, handler, getResources().getString(R.string.dialog_pcast_ticket_title), 2041, info);
			cdialog.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// On RESULT_OK a connect dialog is shown first. Login (1002) and sign-up (1001) refresh
		// the main screen's login state, then leave the switch for the join_vod retry at the end.
		if (resultCode == RESULT_OK)
		{
			AppController.getInstance().setConnectDialog(new ConnectDialog(AuthCheckActivity.this));
			AppController.Debug("MainActivity - onActivityResult(RESULT_OK)");
			switch (requestCode)
			{
				case 1002:
					AppController.Debug("MainActivity - onActivityResult(INTENT_RESULT_TYPE_LOGIN)");
					if (AppController.getInstance().getMainActivity() != null)
						AppController.getInstance().getMainActivity().setLogin(true, true);
					break;
				case 1001:
					AppController.Debug("MainActivity - onActivityResult(INTENT_RESULT_TYPE_SIGNUP)");
					if (AppController.getInstance().getMainActivity() != null)
						AppController.getInstance().getMainActivity().setLogin(true, true);
					break;
				// 1022 and 1021 send their own request and return, skipping the final retry.
				case 1022:
					HttpConnection.userDetailInfo(handler);
					return;
				case 1021:
					HttpConnection.join_purchaseVOD(handler, videoData.key);
					return;
			}
		}
		else if (resultCode == RESULT_CANCELED)
		{
			AppController.Debug("MainActivity - onActivityResult(RESULT_CANCELED)");
			switch (requestCode)
			{
				// Cancelling login or sign-up resets the stored user to an empty UserInfo and
				// returns without a request.
				case 1002:
				case 1001:
					AppController.getInstance().setUserData(new UserInfo());
					return;
				case 1022:
				{
					AppController.getInstance().setConnectDialog(new ConnectDialog(AuthCheckActivity.this));
					HttpConnection.userDetailInfo(handler);
					return;
				}
				case 1021:
					return;
			}
			// Any other cancelled request still shows the dialog and retries entry below. Result
			// codes other than OK or cancelled return without a request.
			AppController.getInstance().setConnectDialog(new ConnectDialog(AuthCheckActivity.this));
		}
		else
			return;

		HttpConnection.join_vod(AuthCheckActivity.this, handler, videoData.key, "");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_auth);
		AppController.Debug("AuthCheckActivity - onCreate()");

		context = this;

		Intent intent = getIntent();
		videoData = (SearchLiveItem) intent.getSerializableExtra("VIDEO_DATA");
		UserSession auth = (UserSession) intent.getSerializableExtra("AUTH_DATA");

		// The item key must be non-empty. Without it, the screen closes before any view is set up.
		if (videoData == null || videoData.key.length() <= 0)
		{
			finish();
			return;
		}

		ImageButton closeView = (ImageButton) findViewById(R.id.close_IB);
		closeView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		initViews();
		// Runs the first check with the result passed in. The handler re-runs it with fresh data
		// on later permission replies.
		applyAuthData(auth);

		// Registered with the controller here and removed in onDestroy, so the two calls must stay
		// paired.
		AppController.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy()
	{
		AppController.getInstance().removeActivity(this);
		super.onDestroy();
	}

}
