/*
 * Runs app startup. It loads stored settings and screen metrics into AppController, opens
 * AppLockActivity first when a lock code is stored, and then starts a chain of server calls.
 * initUser sets up the user key and asks Firebase for a push token, and that request leads to
 * HttpConnection.timeSync. Replies come back as messages on messageHandler, whose cases call
 * appData, may show maintenance or update dialogs, call userDetailInfo or checkPermissions, log in
 * with the device's ANDROID_ID and finally open MainActivity. Failure branches show a toast and
 * finish this activity.
 */
package net.selrivo.live;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import app.api.HttpConnection;
import base.BaseActivity;
import app.core.AppController;
import app.core.UserInfo;
import app.live.view.CustomDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.Locale;

public class PermissionActivity extends BaseActivity {
	/**
	 * Opened in onCreate on the same AppController.TAG file that PasswordActivity writes
	 * "APP_LOCK" to.
	 */
	SharedPreferences prefs;
	SharedPreferences.Editor	editor;

	/**
	 * Stores the ANDROID_ID in AppController.IMEI before autoLogin runs; the login reply comes
	 * back on messageHandler.
	 */
	@SuppressLint({"MissingPermission", "HardwareIds"})
	private void loginWithDeviceId() {
		AppController.IMEI = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		HttpConnection.autoLogin(messageHandler);

	}
	
	/**
	 * Reached from onCreate when no lock code is stored, or from onActivityResult after the lock
	 * screen returns RESULT_OK. The user key is -1 when "USER_KEY" is absent, and later key > 0
	 * checks use it to choose between userDetailInfo and checkPermissions.
	 */
	private void initUser() {
		AppController.Debug("PermissionActivity - init()");
		
		AppController.getInstance().getInfo(this);
		
		UserInfo userData = new UserInfo();
		userData.key = prefs.getInt("USER_KEY", -1);
		AppController.getInstance().setUserData(userData);
		
		getInstanceIdToken();
	}
	
	private void updateScreenSize() {
        // Index 0 holds the width and index 1 the height in AppController's screen size slots.
        Display display  = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        
        AppController.getInstance().setScreenSize(0, (int)size.x);
        AppController.getInstance().setScreenSize(1, (int)size.y);
        
        AppController.Debug("PermissionActivity - getScreen(width) : " +AppController.getInstance().getScreenSize(0));
        AppController.Debug("PermissionActivity - getScreen(height) : " +AppController.getInstance().getScreenSize(1));
	}
	
	private void onInstanceIdToken(Task<String> task) {
		// getResult() throws on a failed task, so it is only read after this check. When the task
		// fails or the token is empty, startup continues with the stored token.
		if (task.isSuccessful() == false) {
			AppController.Debug("PermissionActivity - getInstanceIdToken(failed)");
			HttpConnection.timeSync(messageHandler, this);
			return;
		}
		
		String token = task.getResult();
		AppController.Debug("PermissionActivity - getInstanceIdToken(token) : " + token);
		
		// A null or empty token leaves the PUSH_TOKEN that onCreate loaded from preferences in
		// place.
		if (token != null && token.length() > 0) {
			AppController.PUSH_TOKEN = token;
			editor.putString("PUSH_TOKEN", AppController.PUSH_TOKEN);
			editor.commit();
			
		}
		HttpConnection.timeSync(messageHandler, this);
	}
	
	/**
	 * checkSelfPermission returns 0 (PERMISSION_GRANTED) or -1 (PERMISSION_DENIED), so the sum is
	 * non-zero when any permission is missing. For example, camera denied and the rest granted
	 * gives -1, which triggers a request. POST_NOTIFICATIONS is checked and requested only from
	 * API 33. When everything is granted, login starts at once; otherwise the answer arrives in
	 * onRequestPermissionsResult with code 200.
	 */
	private void checkPermissions() {
		int sdk = Build.VERSION.SDK_INT;
		int checkPermission = 0;
		int resultCheck = 0;
		
		if (sdk >= 33) {
			checkPermission = checkSelfPermission(Manifest.permission.CAMERA);
			checkPermission += checkSelfPermission(Manifest.permission.RECORD_AUDIO);
			checkPermission += checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
			checkPermission += checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS);
			if (checkPermission != 0) {
				resultCheck = 1;
			}
			
		} else {
			checkPermission = checkSelfPermission(Manifest.permission.CAMERA);
			checkPermission += checkSelfPermission(Manifest.permission.RECORD_AUDIO);
			checkPermission += checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
			if (checkPermission != 0) {
				resultCheck = 1;
			}
		}
		
		if (resultCheck != 0) {
			if (sdk >= 33) {
				requestPermissions(
					new String[]{
						Manifest.permission.CAMERA,
						Manifest.permission.RECORD_AUDIO,
						Manifest.permission.READ_PHONE_STATE,
						Manifest.permission.POST_NOTIFICATIONS
					}, 200);
				
			} else {
				requestPermissions(
					new String[]{
						Manifest.permission.CAMERA,
						Manifest.permission.RECORD_AUDIO,
						Manifest.permission.READ_PHONE_STATE
					}, 200);
			}
		} else {
			loginWithDeviceId();
		}
	}
	
	public void getInstanceIdToken() {
		AppController.Debug("PermissionActivity - getInstanceIdToken()");
		// Completes asynchronously; onInstanceIdToken then calls timeSync on both its success and
		// failure paths.
		FirebaseMessaging.getInstance().getToken().addOnCompleteListener(
			task -> onInstanceIdToken(task));
	}
	
	/**
	 * Looks up the platform's navigation bar dimension by name and returns 0 when that resource is
	 * not found.
	 */
	public int getSoftMenuHeight() {
		int softMenuHeight = 0;
		Resources resources = getResources();
		int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
		if (resourceId > 0) {
			softMenuHeight = resources.getDimensionPixelSize(resourceId);
		}
		AppController.Debug("PermissionActivity - getSoftMenuHeight(height) : " + softMenuHeight);
		
		return softMenuHeight;
	}
	
	
	public int getStatusBarHeight() {
		// Masking keeps only the size bits of screenLayout, so the switch below compares size
		// classes alone.
		int screenLayout = getResources().getConfiguration().screenLayout;
		screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;

		switch (screenLayout) {
		// xlarge screens get no status bar height
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			break;
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
		default:
			int resource = getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (resource > 0) {
				return getResources().getDimensionPixelSize(resource);
			}
			break;
		}
		return 0;
	}
	
	/**
	 * Uses the default Calendar, so the device's time zone decides whether today counts as
	 * Saturday or Sunday.
	 */
	private void updateWeekendFlag() {
		Calendar calendar = Calendar.getInstance();
		int week = calendar.get(Calendar.DAY_OF_WEEK);
		if (week == Calendar.SATURDAY || week == Calendar.SUNDAY) {
			AppController.isGoldItem_club = true;
		} else {
			AppController.isGoldItem_club = false;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 801 matches the request code used when onCreate starts AppLockActivity.
		if (requestCode == 801) {
			if (resultCode == RESULT_OK) {	
				initUser();
			} else {
				Toast.makeText(PermissionActivity.this, getResources().getText(R.string.non_password), Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		prefs = getSharedPreferences(AppController.TAG, 0);		
		editor = prefs.edit();
		
		// Debug output is forced off, and WebView remote debugging follows the same flag.
		AppController.isDebug = false;
		AppController.apiTypePosition = 0;
		WebView.setWebContentsDebuggingEnabled(AppController.isDebug);
		
        setContentView(R.layout.activity_permission);
        
       updateScreenSize();
       
       AppController.getInstance().setStatusHeight(getStatusBarHeight());
       AppController.getInstance().setNavigationHeight(getSoftMenuHeight());
       
       boolean isTable = getResources().getBoolean(R.bool.isTablet);
       AppController.Debug("PermissionActivity - onCreate(tabletSize) : " + isTable);
       AppController.getInstance().isTablet = isTable;

		Locale language = getResources().getConfiguration().locale;
		// A language saved under "language_key" takes precedence; otherwise the system locale's
		// language is used.
		AppController.getInstance().setLanguage(prefs.getString("language_key", language.getLanguage()));
		AppController.Debug("PermissionActivity - onCreate(getLanguage()) : " + AppController.getInstance().getLanguage());
		
		AppController.isNetWorkAlarm = prefs.getBoolean("NETWORK_ALARM", false);
		String password = "";
		password = prefs.getString("APP_LOCK", "");
		AppController.PUSH_TOKEN = prefs.getString("PUSH_TOKEN", "");
		AppController.getInstance().setScaleType(prefs.getInt("SCALE_TYPE", 0));
		AppController.getInstance().user_PID = prefs.getString(AppController.PID_TAG, "");
		AppController.Debug("PermissionActivity - onCreate(SERVER_POSITION) : " + AppController.apiTypePosition);
		AppController.Debug("PermissionActivity - onCreate(PUSH_TOKEN) : " + AppController.PUSH_TOKEN);
		AppController.Debug("PermissionActivity - onCreate(user_PID) : " + AppController.getInstance().user_PID);
		
		// setPID is called only when a PID was stored earlier.
		if (AppController.getInstance().user_PID.length() > 0) {
			HttpConnection.setPID();
		}
		
		updateWeekendFlag();
        
		// With a stored code, the lock screen receives it and initUser waits for onActivityResult;
		// without one, startup continues at once.
		if (password.length() > 0) {
			Intent intent = new Intent(PermissionActivity.this, AppLockActivity.class);
			intent.putExtra("APP_LOCK", password);
			startActivityForResult(intent, 801);
		} else {
			initUser();
		}
		
	} /* protected void onCreate */
	
	@Override
	protected void onDestroy() {
		AppController.Debug("PermissionActivity - onDestroy()");
		// Clears pending messages so that queued server replies are not handled after the activity
		// is destroyed.
		messageHandler.removeCallbacksAndMessages(null);
		
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		AppController.Debug("PermissionActivity - onPause()");
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		// A denied POST_NOTIFICATIONS is skipped, while any other denial shows a toast and
		// finishes. An empty result array also finishes. Otherwise login proceeds.
		if (requestCode == 200) {
			if (grantResults.length > 0) {
				for (int index = 0; index < grantResults.length; index++) {					
					AppController.Debug("PermissionActivity - onRequestPermissionsResult: " + grantResults[index] + " / " + permissions[index]);
					
					if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
						if (permissions[index].equals(Manifest.permission.POST_NOTIFICATIONS)) {
							continue;
						}
						
						Toast.makeText(PermissionActivity.this, getResources().getString(R.string.not_permission_info), Toast.LENGTH_SHORT).show();
						finish();
						return;
					}
				} 
				loginWithDeviceId();
			} else {
				Toast.makeText(PermissionActivity.this, getResources().getString(R.string.not_permission_info), Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AppController.Debug("PermissionActivity - onResume()");
	} 
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * Bound to the main looper, so every case below runs on the UI thread. It is a field
	 * initializer, so it exists before onCreate passes it to HttpConnection.
	 */
	private Handler messageHandler = new Handler(Looper.getMainLooper()) {
	@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 810:
				// arg1 of 1 continues to the app-data request; any other value shows a network
				// error and ends startup.
				if (msg.arg1 == 1) {
					HttpConnection.appData(messageHandler, PermissionActivity.this);
				} else{
					Toast.makeText(PermissionActivity.this, getResources().getString(R.string.start_network_error), Toast.LENGTH_SHORT).show();
					finish();
				}
				break;
			case 3420:
				// Launching is routed through message 900 rather than done inline here.
				messageHandler.sendEmptyMessage(900);
				AppController.Debug("PermissionActivity - appStart()");
				break;
			case 900:
				AppController.Debug("PermissionActivity - handler(APP_START)___AppController.getInstance().getPopupData() : " + AppController.getInstance().getPopupData());
				Intent intent = new Intent(PermissionActivity.this, MainActivity.class);
				// Opens the main screen with a fade transition and finishes this activity, so it
				// leaves the back stack.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_half_out);
				finish();
				break;
			case 800:
				// The maintenance flag takes precedence over a forced update. A forced update
				// applies only when the local version differs from the server's. In all other
				// cases the stored user key decides between userDetailInfo and checkPermissions.
				if (msg.arg1 == 1) {
					AppController.Debug("PermissionActivity - handler(APP_DATA) : " + AppController.getInstance().getAppData());
					
					if (AppController.getInstance().getAppData().inspectyn.equals("Y") == true) {
						String inspectmsg = "";
						if (AppController.getInstance().getAppData().inspectmsg.length() > 0) {
							inspectmsg = AppController.getInstance().getAppData().inspectmsg;
						}
						
						// The dialog reports back through messageHandler with what 809.
						new CustomDialog(PermissionActivity.this, messageHandler, 
						AppController.getInstance().getAppData().inspectTitle, 
						inspectmsg, 
						809,
						AppController.getInstance().getAppData().inspectBtnName).show();
						
					} else if (AppController.getInstance().getAppData().essential.equals("Y") == true) {
						if (AppController.getInstance().isTheSameVersionAsServer() == false) {
							// The dialog reports back through messageHandler with what 802; its
							// arg1 tells which button was pressed.
							new CustomDialog(PermissionActivity.this, messageHandler, 
								getResources().getString(R.string.update_title), 
								getResources().getString(R.string.update_content), 
								getResources().getString(R.string.cancel), 
								getResources().getString(R.string.update_title), 802).show();
						} else {
							if (AppController.getInstance().getUserData().key > 0) {
								HttpConnection.userDetailInfo(messageHandler);
							} else {
								checkPermissions();
							}
						}

					} else {
						if (AppController.getInstance().getUserData().key > 0) {
							HttpConnection.userDetailInfo(messageHandler);
						} else {
							checkPermissions();							
						}						
					}					
					
				} else {
					finish();
				}
				break;			
			case 7020:
				AppController.Debug("PermissionActivity - handler(HANDLER_MSG_USER_DETAIL_INFO)___arg1 : " + msg.arg1);
				// Continues to the permission check whatever arg1 holds, so a failed detail
				// request does not stop startup.
				checkPermissions();
				break;
			case 809:
				// Opens the maintenance URL only when one is set; it is URL-decoded before
				// parsing.
				if (AppController.getInstance().getAppData().inspectURL != null && AppController.getInstance().getAppData().inspectURL.length() > 0) {
					Intent intentUrl = new Intent(Intent.ACTION_VIEW);
					try {
						intentUrl.setData(Uri.parse(URLDecoder.decode(AppController.getInstance().getAppData().inspectURL, "UTF-8")));
						startActivity(intentUrl);
						
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				
				// A forced finish ends startup here; otherwise the same key-based branch as
				// message 800 resumes.
				if (AppController.getInstance().getAppData().inspectForceFinish == true) {
					finish();
				} else {
					if (AppController.getInstance().getUserData().key > 0) {
						HttpConnection.userDetailInfo(messageHandler);
					} else {
						checkPermissions();
					}
				}
				break;
				
			case 802:
				// arg1 2004 opens this package's store listing in the store app; with any other
				// value the activity finishes without opening it.
				if (msg.arg1 == 2004) {
					Intent intentMarket = new Intent(Intent.ACTION_VIEW);
					
					intentMarket.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
					intentMarket.setPackage("com.android.vending");
					startActivity(intentMarket);
				}
				finish();
				break;
			default:
				break;
			}
		} /* public void handleMessage */
	}; // messageHandler
        
} /* class */
