/*
 * Hosts a portrait live video room. onCreate takes a SearchLiveItem from the intent or from saved
 * state and publishes it as AppController's current live data. It then adds a PortraitLiveView and
 * starts a room connection through RoomInfoListener. From there, messages on messageHandler drive
 * the rest: 8017 starts a ChatClient join, 8008 reports the join result, 3007 handles a room move,
 * 7020 a login refresh, 7062 the overlay window and 7200 image picking. All of these run on the
 * main thread. finishLive clears pending messages and the shared live state before closing.
 */
package net.selrivo.live;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;

import contract.FileChooserContract;

import app.api.ChatClient;
import app.api.HttpConnection;
import app.api.ConnectDialog;
import app.api.RoomInfoListener;
import app.core.AppController;
import app.core.SearchLiveItem;
import app.live.view.PortraitLiveView;
import base.BaseActivity;

import java.util.Arrays;

public class PortraitLiveActivity extends BaseActivity {
    FrameLayout liveViewContainer;
    PortraitLiveView liveView;
    SearchLiveItem videoData;
    SearchLiveItem detailData;
    /**
     * Set after a successful login in onActivityResult. While it is true, the next successful 8008
     * only refreshes the web chat instead of resetting and replaying the video. Every successful
     * join clears it.
     */
    boolean needsRejoin = false;

    /**
     * Registered in the constructor because registerForActivityResult has to be called before the
     * activity reaches the started state.
     */
    private final ActivityResultLauncher<PickVisualMediaRequest> mediaPickerLauncher;

    /**
     * True from onPause until onResume. 8027 checks it so that closing RTC does not resume
     * playback in the background.
     */
    public boolean isPause = false;

    public PortraitLiveActivity() {
        mediaPickerLauncher = registerForActivityResult(
                new FileChooserContract(),
                uri -> onMediaPicked(uri)
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen on while the room is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setStatusBarColor (getResources().getColor(R.color.black));

        // A fresh start reads videoData from the intent. On recreation, videoData is read back
        // from the saved state, and the layout is built and the room joined again.
        if(savedInstanceState == null) {
            setContentView(R.layout.activity_portrait_live);

            videoData = (SearchLiveItem) getIntent().getSerializableExtra("VIDEO_DATA");

            // Without video data there is no room to join, so the activity closes and returns
            // before initialize can dereference null.
            if (videoData == null) {
                finish();
                return;
            }

            AppController.getInstance().setCurrentLiveData(videoData);
            // loginVideoData is cleared only on a fresh start, not on recreation.
            AppController.getInstance().loginVideoData = null;

            initialize();
        } else {
            videoData = (SearchLiveItem) savedInstanceState.getSerializable("VIDEO_DATA");
            setContentView(R.layout.activity_portrait_live);
            AppController.getInstance().setCurrentLiveData(videoData);
            initialize();
        }

        // Every path that does not finish early is registered with AppController; onDestroy
        // removes it.
        AppController.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        AppController.Debug("LiveActivity - onDestroy()");
        AppController.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        AppController.Debug("LiveActivity - onConfigurationChanged()");
    }

    /**
     * Passes the picked Uri to the view's file chooser callback, then nulls the callback so each
     * callback is answered once. On cancel (uri is null), null is passed so the waiting WebView
     * file chooser finishes with no file.
     */
    private void onMediaPicked(Uri uri) {
        if (uri != null) {
            if (liveView.filePathCallbackLollipop == null) {
                return;
            }
            Uri[] result = {uri};

            liveView.filePathCallbackLollipop.onReceiveValue(result);
            liveView.filePathCallbackLollipop = null;
            AppController.Debug("FILECHOOSER_LOLLIPOP_REQ_CODE : " + Arrays.toString(result));
        } else {
            liveView.filePathCallbackLollipop.onReceiveValue(null);
            liveView.filePathCallbackLollipop = null;
        }
    }

    private void initialize() {
        AppController.Debug("PortraitLiveActivity - init()");
        // Registers messageHandler as the app-wide live handler before the view and the join are
        // set up; finishLive sets it back to null.
        AppController.getInstance().setLiveHandler(messageHandler);

        liveViewContainer = (FrameLayout)findViewById(R.id.liveViewBack_FL);

        liveViewSetting();

        AppController.getInstance().setConnectDialog(new ConnectDialog(this));
        joinChat3();
    }

    private void liveViewSetting() {
        AppController.Debug("LiveActivity - liveViewSetting()");

        // Video chat is enabled only when allow_video_chat is exactly "Y".
        liveView = new PortraitLiveView(this, messageHandler, videoData.allow_video_chat.equals("Y"));
        liveViewContainer.addView(liveView);
    }

    private void showErrorAndFinish(String msg) {
        AppController.Debug("LiveActivity - showErrorMessage(msg) : " + msg);

        Toast.makeText(PortraitLiveActivity.this, msg, Toast.LENGTH_SHORT).show();
        finishLive();
    }

    private void finishLive() {
        AppController.Debug("LiveActivity - finishActivity()");

        // Pending messages on the activity, view and layout handlers are dropped first, so nothing
        // queued touches the view after liveView is set to null. An active RTC session is told to
        // stop before the shared live handler and live data are cleared.
        messageHandler.removeCallbacksAndMessages(null);

        if(liveView != null) {
            liveView.getViewHandler().removeCallbacksAndMessages(null);

            if(liveView.getLiveLayout() != null) {
                liveView.getLiveLayout().getViewHandler().removeCallbacksAndMessages(null);
            }

            if(liveView.isRTC()) {
                liveView.sendStopRTCMsgToChatServer();
            }
        }

        liveView = null;

        AppController.getInstance().setLiveHandler(null);
        AppController.getInstance().setCurrentLiveData(null);

        setResult(RESULT_OK);
        finish();

        AppController.Debug("LiveActivity - finishActivity()_end");
    }

    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg)
        {
            switch (msg.what) {
                // If 3007 kept the details of another room (types "2" or "3"), moveCheck receives
                // them before this room closes.
                case 7060:
                    AppController.Debug("LiveActivity - handler(HANDLER_MSG_LIVE_FINISH)");

                    if (detailData != null) {
                        AppController.mvController.moveCheck(PortraitLiveActivity.this, detailData);
                        detailData = null;
                    }
                    finishLive();
                    break;

                // The user count is refreshed on every join result. arg1 = 1 is success. The codes
                // 0, -1, -2, -3 and -4 map to entries 0 to 4 of error_liveVideoJoin (for example,
                // -2 shows entry 2) and close the room. Any other value changes nothing else.
                case 8008:
                    AppController.Debug("LiveActivity - handler(ROOM_JOIN)_msg.arg1 : " + msg.arg1);

                    if (liveView != null) {
                        liveView.setUserCount();
                    }

                    if (msg.arg1 == 1) {
                        if(liveView == null)
                            return;

                        if (!needsRejoin) {
                            HttpConnection.getUserInfo(messageHandler);
                            liveView.reset();
                            liveView.play();
                            liveView.showLevelupDialog(AppController.getInstance().getCurrentLiveData().jsonUserLevelupInfo);
                        } else {
                            liveView.webChatSetting();
                        }

                        needsRejoin = false;
                    } else {
                        CharSequence[] msgArray = getResources().getTextArray(R.array.error_liveVideoJoin);

                        if (msg.arg1 == 0) {
                            showErrorAndFinish(msgArray[0].toString());
                        } else if (msg.arg1 == -1) {
                            showErrorAndFinish(msgArray[1].toString());
                        } else if (msg.arg1 == -2) {
                            showErrorAndFinish(msgArray[2].toString());
                        } else if (msg.arg1 == -3) {
                            showErrorAndFinish(msgArray[3].toString());
                        } else if (msg.arg1 == -4) {
                            showErrorAndFinish(msgArray[4].toString());
                        }
                    }
                    break;

                // Type "1" replaces videoData and joins the new room in place; the old room's
                // socket closing is not a finish. Types "2" and "3" end the view with setBye and
                // keep detailData for 7060. A failed fetch closes the activity.
                case 3007:
                    if(msg.arg1 == 1) {
                        detailData = (SearchLiveItem) msg.obj;
                        AppController.Debug("LiveActivity - handler(CONNECT_NETWORK_GET_VIDEO_DETAIL_DATA) detailData.type : " + detailData.type);
                        AppController.Debug("LiveActivity - handler(CONNECT_NETWORK_GET_VIDEO_DETAIL_DATA) detailData.key : " + detailData.key);

                        if(detailData.type.equals("1")) {
                            if(detailData != null) {
                                videoData = detailData;
                                AppController.getInstance().setCurrentLiveData(videoData);
                                liveView.isDragging = true;
                                joinChat3();
                                detailData = null;
                            }
                        } else if(detailData.type.equals("3") || detailData.type.equals("2")) {
                            liveView.setBye();
                        }
                    } else {
                        Toast.makeText(PortraitLiveActivity.this, getResources().getString(R.string.error_videoDataInfo), Toast.LENGTH_SHORT).show();
                        finishLive();
                    }

                    break;

                // User detail reply: arg1 = 1 joins the room again under the new login.
                // Afterwards, if a user is logged in and the main activity exists, its login state
                // and profile are updated.
                case 7020:
                    AppController.Debug("LiveActivity handler(HANDLER_MSG_USER_DETAIL_INFO)");

                    if (msg.arg1 == 1)
                    {
                        joinChat3();
                    }

                    AppController.Debug("LiveActivity handler(HANDLER_MSG_USER_DETAIL_INFO)_userKey : " + AppController.getInstance().getUserData().key);
                    if (AppController.getInstance().getUserData().key > 0 && AppController.getInstance().getMainActivity() != null) {
                        AppController.getInstance().getMainActivity().setLogin(true, false);
                        AppController.getInstance().getMainActivity().setProfileData(false);
                    }
                    break;

                case 7062:
                    AppController.Debug("LiveActivity - handler(HANDLER_MSG_WINDOW_PERMISSION)");
                    useWindowCheck();
                    break;

                // Room move: obj holds the VOD key. The detail fetch replies with 3007, which
                // decides whether to switch rooms in place.
                case 7059:
                    String VodKey = (String)msg.obj;
                    AppController.Debug("LiveActivity handler(HANDLER_MSG_MOVE_ROOM) vodkey : " + VodKey);
                    HttpConnection.getVideoDetailData(messageHandler, VodKey);
                    break;

                // Result of the room server connection. On success, ChatClient joins the room for
                // the current videoData, and that join reports back with 8008. On failure, the
                // connect dialog is removed and a network error is shown.
                case 8017:
                    if (msg.arg1 == 1) {
                        new ChatClient().join(messageHandler, videoData);
                    } else {
                        AppController.getInstance().removeConnectDialog();
                        Toast.makeText(PortraitLiveActivity.this, getResources().getString(R.string.error_connect_network), Toast.LENGTH_SHORT).show();
                    }
                    break;

                // After RTC closes, and only while the activity is not paused, the view leaves
                // window mode if it is in it. Playback then resumes, and sound comes back on
                // unless the layout is muted.
                case 8027:
                    AppController.Debug("LiveActivity - handler(RTC_AFTER_CLOSE_RTC) : isPause : " + isPause);

                    if (!isPause) {
                        if(liveView != null && liveView.getLiveLayout() != null) {
                            if (liveView.getLiveLayout().isWindow()) {
                                liveView.returnWindow();
                            }

                            liveView.getLiveLayout().resume();

                            if(!liveView.getLiveLayout().isMute()) {
                                liveView.getLiveLayout().getEffectView().SoundOn();
                            }
                        }
                    }
                    break;

                case 7200:
                    // Opens the image picker; the result goes to onMediaPicked
                    mediaPickerLauncher.launch(new PickVisualMediaRequest.Builder()
                            .setMediaType(FileChooserContract.ImageOnlyType.INSTANCE)
                            .build());
                    break;
            }
        }
    };

    /**
     * Uses the current videoData.key, so after a 3007 type "1" switch it connects to the new room.
     */
    private void joinChat3() {
        AppController.Debug("LiveActivity - joinChat()");
        RoomInfoListener roomInfoListener = new RoomInfoListener();
        roomInfoListener.ConnectServer(messageHandler, videoData.key);
    }

    public void onObtainingPermissionOverlayWindow() {
        AppController.Debug("LiveActivity - onObtainingPermissionOverlayWindow()");

        // Opens the overlay permission screen for this package; its result returns with request
        // code 1029.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, 1029);
    }

    public void useWindowCheck() {
        AppController.Debug("LiveActivity - useWindowCheck(SDK_INT) : " + Build.VERSION.SDK_INT);

        // With overlay permission, the live layout switches to window mode. Without it, the
        // settings screen opens and onActivityResult calls this method again.
        if (!Settings.canDrawOverlays(this)) {
            onObtainingPermissionOverlayWindow();
        } else {
            liveView.getLiveLayout().goWindow();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For 1029, the permission check is accepted whatever resultCode the settings screen
        // returns. The login codes 1002 and 1001 need RESULT_OK and a user key above 0. In that
        // case needsRejoin is set, the view switches to its logged-in state, and the 7020 reply to
        // userDetailInfo joins the room again.
        if (resultCode == RESULT_OK || (requestCode == 1029 && Settings.canDrawOverlays(this))) {
            if (requestCode == 1029) {
                useWindowCheck();
            } else if ((requestCode == 1002) || (requestCode == 1001)) {
                AppController.Debug("LiveActivity - onActivityResult(INTENT_RESULT_TYPE_LOGIN) : " + resultCode);

                if (AppController.getInstance().getUserData().key > 0) {
                    needsRejoin = true;

                    liveView.login();
                    HttpConnection.userDetailInfo(messageHandler);
                }
            }
        }

        // For 1037, user info is refreshed on the view's own handler whatever the result code.
        if (requestCode == 1037) {
            HttpConnection.getUserInfo(liveView.handler);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handled by the view first; finishLive runs directly only when there is no view.
        if (liveView != null) {
            liveView.onBackPressed();
        } else {
            finishLive();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        isPause = true;

        AppController.Debug("LiveActivity - onPause()");
        // Keeps the soft keyboard hidden when the activity comes back.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        if (liveView != null) {
            if(liveView.getLiveLayout() != null) {
                liveView.getLiveLayout().pause();

                if(!liveView.getLiveLayout().isMute()) {
                    liveView.getLiveLayout().getEffectView().SoundOff();
                }
            }

            // Pausing also stops an active RTC session through the chat server.
            if(liveView.isRTC()) {
                liveView.sendStopRTCMsgToChatServer();
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        AppController.Debug("PortraitLiveActivity - onRestoreInstanceState()");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppController.Debug("LiveActivity - onResume()");

        isPause = false;
        if(liveView != null && liveView.getLiveLayout() != null) {
            liveView.getLiveLayout().resume();

            if(!liveView.getLiveLayout().isMute()) {
                liveView.getLiveLayout().getEffectView().SoundOn();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        AppController.Debug("PortraitLiveActivity - onSaveInstanceState()");

        // Saving videoData lets onCreate rebuild the view and join the same room after recreation.
        savedInstanceState.putSerializable("VIDEO_DATA", videoData);
        super.onSaveInstanceState(savedInstanceState);
    }
}
