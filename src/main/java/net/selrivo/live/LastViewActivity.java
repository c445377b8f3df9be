/*
 * Shows the recently viewed list: LastViewLayout sits inside a frame, with a close button and a
 * title line. onCreate registers this activity and messageHandler with AppController, and it also
 * hands the handler to the layout, so network and layout results come back through that handler.
 * The handler refreshes login state, opens a looked-up video or shows an error toast, and updates
 * the title. onActivityResult handles returns from the login screens, and onDestroy unregisters
 * the activity.
 */
package net.selrivo.live;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import app.core.UserInfo;
import app.core.SearchLiveItem;
import app.core.AppController;

import app.api.HttpConnection;

import app.live.view.LastViewLayout;

import base.BaseActivity;

public class LastViewActivity extends BaseActivity {

	TextView titleView;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK) {
			// After an OK result from request 1025 or 1002 with a logged-in user (key > 0), it
			// fetches user details through the handler and resumes any pending loginVideoData.
			if(requestCode == 1025 || requestCode == 1002) {
				if(AppController.getInstance().getUserData().key > 0) {
					HttpConnection.userDetailInfo(messageHandler);
					if(AppController.getInstance().loginVideoData != null)
						AppController.mvController.moveCheck(this, AppController.getInstance().loginVideoData);
				}
			}
		} else if(resultCode == RESULT_CANCELED) {
			// A cancel from 1002 or 1001 replaces the user with a fresh UserInfo.
			if(requestCode == 1002 || requestCode == 1001)
				AppController.getInstance().setUserData(new UserInfo());
		}
	}

	/**
	 * Bound to the main looper, so view updates here run on the UI thread whichever thread posts
	 * the message.
	 */
	Handler messageHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case 7020: {
					// The main activity's login and profile are updated only when arg1 is 1 and a
					// main activity is registered.
					if(msg.arg1 == 1 && AppController.getInstance().getMainActivity() != null) {
						AppController.getInstance().getMainActivity().setLogin(true, true);
						AppController.getInstance().getMainActivity().setProfileData(false);
					}
					break;
				}
				case 3007: {
					// The connect dialog is dismissed for every 3007 result. Only arg1 == 1 with a
					// non-null item navigates and breaks; every other case falls through to the
					// error toast.
					AppController.getInstance().removeConnectDialog();
					if(msg.arg1 == 1) {
						SearchLiveItem searchLiveItem = (SearchLiveItem)msg.obj;
						if(searchLiveItem != null) {
							AppController.mvController.moveCheck(LastViewActivity.this, searchLiveItem);
							break;
						}
					}
					Toast.makeText(LastViewActivity.this, getResources().getString(R.string.error_videoDataInfo), Toast.LENGTH_SHORT).show();
					break;
				}
				case 7048: {
					String title = (String)msg.obj;
					if(title != null) {
						// A null or empty title leaves the current text unchanged.
						if(title.length() > 0) {
							titleView.setText(title);
						}
					}
					break;
				}
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lastview);

		AppController.getInstance().setContext(this);
		// Same handler instance that LastViewLayout receives below.
		AppController.getInstance().setHandler(messageHandler);

		ImageButton closeBtn = (ImageButton) findViewById(R.id.close_IB);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleView = (TextView) findViewById(R.id.title_TV);

		FrameLayout listFrame = (FrameLayout) findViewById(R.id.lastViewActivity_back_FL);
		LastViewLayout lastViewLayout = new LastViewLayout(this, messageHandler);
		listFrame.addView(lastViewLayout);

		// Paired with removeActivity in onDestroy.
		AppController.getInstance().addActivity(LastViewActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		AppController.getInstance().removeActivity(LastViewActivity.this);
		super.onDestroy();
	}
}
