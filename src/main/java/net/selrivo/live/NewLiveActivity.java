/*
 * Hosts a live room screen: it builds a PortraitLiveView in a container, connects to the room's
 * chat server, and drives everything through one main-thread Handler that receives result codes
 * from the network helpers and the view. A join runs joinChat2, then ConnectServer, then the
 * connect result (8017), then ChatClient.join, then the join result (8008), after which the view
 * plays. A move-room request (7059) fetches details (3007) and, for type "1", rejoins in place.
 * The handler and current live data are registered on AppController while the screen is open, and
 * finishActivity2 unregisters them, cancels pending messages and stops video chat before
 * finishing.
 */
package net.selrivo.live;

import app.live.view.PortraitLiveView;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;

import base.BaseActivity;

import app.api.ChatClient;
import app.api.ConnectDialog;
import app.api.HttpConnection;
import app.api.RoomInfoListener;
import app.core.AppController;
import app.core.SearchLiveItem;
import app.core.UserInfo;
import java.util.Arrays;

public class NewLiveActivity extends BaseActivity {
    /**
     * Set by onPause and onResume; the video-chat-closed branch checks it so playback does not
     * restart while the screen is in the background.
     */
    public boolean isPause = false;

    /**
     * videoData is the room in use, and every join uses its key. detailData holds the last fetched
     * details from the detail result until the finish message consumes them.
     */
    SearchLiveItem videoData, detailData;

    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    PortraitLiveView liveView;
    FrameLayout liveViewContainer;
    /**
     * Set after a login in onActivityResult; the next successful join then only refreshes web chat
     * instead of resetting and replaying, and clears it.
     */
    boolean joinPending = false;

    /**
     * registerForActivityResult must be called before the activity starts, hence a field
     * initializer; the picked image goes to onFilePicked.
     */
    private final ActivityResultLauncher<PickVisualMediaRequest> mediaLauncher = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(),
            uri -> onFilePicked(uri));

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.getMainLooper()){

        @Override
        public void handleMessage(Message msg) {

            // room join result
            if(msg.what == 8008){

                AppController.Debug("LiveActivity - handler(ROOM_JOIN)_msg.arg1 : " + msg.arg1);

                // The user count is refreshed whatever the join result.
                if(liveView != null) liveView.setUserCount();

                if(msg.arg1 == 1) {

                    if (liveView == null) return;

                    if(!joinPending) {
                        // A fresh join fetches user info, restarts playback, and shows the
                        // level-up dialog with the current live data's info.
                        HttpConnection.getUserInfo(handler);

                        liveView.reset();
                        liveView.play();
                        liveView.showLevelupDialog(AppController.getInstance().getCurrentLiveData().jsonUserLevelupInfo);
                    }else{
                        liveView.webChatSetting();
                    }

                    joinPending = false;
                }else{

                    // Codes 0, -1, -2, -3 and -4 map to items 0 to 4 of error_liveVideoJoin; for
                    // example, arg1 -2 shows item 2 and closes the screen. Any other failure code
                    // shows nothing and leaves the screen open.
                    CharSequence[] mErrorMsg = getResources().getTextArray(R.array.error_liveVideoJoin);

                    if(msg.arg1 == 0) {

                        showErrorMessage2(mErrorMsg[0].toString());

                    }else if(msg.arg1 == -1){

                        showErrorMessage2(mErrorMsg[1].toString());

                    }else if(msg.arg1 == -2){

                        showErrorMessage2(mErrorMsg[2].toString());

                    }else if(msg.arg1 == -3){

                        showErrorMessage2(mErrorMsg[3].toString());

                    }else if(msg.arg1 == -4){

                        showErrorMessage2(mErrorMsg[4].toString());

                    }

                }
            // video detail data result
            }else if(msg.what == 3007) {
                if (msg.arg1 == 1) {
                    detailData = (SearchLiveItem) msg.obj;

                    AppController.Debug("LiveActivity - handler(CONNECT_NETWORK_GET_VIDEO_DETAIL_DATA) detailData.type : " + detailData.type);
                    AppController.Debug("LiveActivity - handler(CONNECT_NETWORK_GET_VIDEO_DETAIL_DATA) detailData.key : " + detailData.key);

                    // Type "1" joins the room in place, and the old room's socket closing is not
                    // a finish; "2" and "3" show the end screen, and detailData is kept for the
                    // finish message; other types are ignored.
                    if(detailData.type.equals("1")) {
                        videoData = detailData;
                        AppController.getInstance().setCurrentLiveData(videoData);
                        liveView.isDragging = true;
                        joinChat2();
                        detailData = null;
                    }else if(detailData.type.equals("3") || detailData.type.equals("2")){
                        liveView.setBye();
                    }
                }else{
                    // If the details cannot be fetched, the screen is closed.
                    Toast.makeText(NewLiveActivity.this, getResources().getString(R.string.error_videoDataInfo), Toast.LENGTH_SHORT).show();
                    finishActivity2();
                }
            // chat server connect result
            }else if(msg.what == 8017){
                if(msg.arg1 == 1) {
                    // On connect success, the join result arrives later as 8008; on failure the
                    // connect dialog is removed and the screen stays open.
                    new ChatClient().join(handler, videoData);
                }else{

                    AppController.getInstance().removeConnectDialog();
                    Toast.makeText(NewLiveActivity.this, getResources().getString(R.string.error_connect_network), Toast.LENGTH_SHORT).show();

                }
            // live finished
            }else if(msg.what == 7060){
                AppController.Debug("LiveActivity - handler(HANDLER_MSG_LIVE_FINISH)");

                // detailData is still set when the last detail result was not type "1"; moveCheck
                // receives those details before the screen closes.
                if(detailData != null) {
                    AppController.mvController.moveCheck(NewLiveActivity.this, detailData);
                    detailData = null;
                }

                finishActivity2();
            // move to another room
            }else if(msg.what == 7059){

                String vodKey = (String) msg.obj;

                AppController.Debug("LiveActivity handler(HANDLER_MSG_MOVE_ROOM) vodkey : " + vodKey);

                HttpConnection.getVideoDetailData(handler, vodKey);

            // user detail info result
            }else if(msg.what == 7020){
                AppController.Debug("LiveActivity handler(HANDLER_MSG_USER_DETAIL_INFO)");

                // Retries the join after the post-login user details arrive, while joinPending
                // keeps the view from replaying.
                if(msg.arg1 == 1) joinChat2();

                AppController.Debug("LiveActivity handler(HANDLER_MSG_USER_DETAIL_INFO)_userKey : " + AppController.getInstance().getUserData().key);

                // A positive user key updates the main activity's login state and profile, if that
                // activity exists.
                if(AppController.getInstance().getUserData().key > 0 && AppController.getInstance().getMainActivity() != null) {
                    AppController.getInstance().getMainActivity().setLogin(true, false);
                    AppController.getInstance().getMainActivity().setProfileData(false);
                }
            // overlay window permission
            }else if(msg.what == 7062){
                AppController.Debug("LiveActivity - handler(HANDLER_MSG_WINDOW_PERMISSION)");

                useWindowCheck();
            }
            // video chat closed
            else if(msg.what == 8027){
                AppController.Debug("LiveActivity - handler(RTC_AFTER_CLOSE_RTC) : isPause : " + isPause);
                // Nothing resumes while paused or before the view and its layout exist; onResume
                // performs the same steps later.
                if(isPause || liveView == null || liveView.getLiveLayout() == null) return;

                if(liveView.getLiveLayout().isWindow()) liveView.returnWindow();
                liveView.getLiveLayout().resume();

                AppController.Debug("LiveActivity - handler(RTC_AFTER_CLOSE_RTC) : isMute : " + liveView.getLiveLayout().isMute());

                if(!liveView.getLiveLayout().isMute()) liveView.getLiveLayout().getEffectView().SoundOn();
            // image upload picker
            }else if(msg.what == 7200) {
                // Opens the system picker for images only; the result goes to onFilePicked.
                mediaLauncher.launch(new PickVisualMediaRequest.Builder()
                        .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                        .build());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppController.Debug("LiveActivity - onCreate(savedInstanceState) : " + savedInstanceState);

        getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // A fresh launch takes videoData from the intent and recreation restores it from the saved
        // state; both set the layout, build the live view and start the join.
        if(savedInstanceState == null) {

            setContentView(R.layout.activity_live);

            prefs = getSharedPreferences(AppController.TAG, Activity.MODE_PRIVATE);
            prefsEditor = prefs.edit();

            videoData = ((SearchLiveItem) getIntent().getSerializableExtra("VIDEO_DATA"));

            // A launch without VIDEO_DATA closes at once, before the activity is added to
            // AppController.
            if(videoData == null) {
                finish();
                return;
            }
            // 테스트 가로 전체 스크린 모드시
            if(videoData.screenType == 2){
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | getWindow().getDecorView().getSystemUiVisibility());

            }

            AppController.getInstance().setCurrentLiveData(videoData);
            AppController.getInstance().loginVideoData = null;

            init2();
        }else{

            setContentView(R.layout.activity_live);

            prefs = getSharedPreferences(AppController.TAG, Activity.MODE_PRIVATE);
            prefsEditor = prefs.edit();

            // Only videoData comes back from the saved state; detailData and joinPending are not
            // saved.
            videoData = (SearchLiveItem) savedInstanceState.getSerializable("VIDEO_DATA");

            AppController.getInstance().setCurrentLiveData(videoData);

            init2();
        }

        AppController.getInstance().addActivity(this);
    }

    /**
     * The handler is registered and the connect dialog set before joining, so the 8017 failure
     * path has a dialog to remove.
     */
    private void init2() {
        AppController.Debug("LiveActivity - init()");

        AppController.getInstance().setLiveHandler(handler);

        liveViewContainer = (FrameLayout) findViewById(R.id.liveViewBack_FL);

        setupLiveView();

        AppController.getInstance().setConnectDialog(new ConnectDialog(this));

        joinChat2();
    }

    private void setupLiveView() {
        AppController.Debug("LiveActivity - liveViewSetting()");

        // Reads the current live data set just before in onCreate; allow_video_chat "Y" turns
        // video chat on in the view.
        liveView = new PortraitLiveView(this, handler, AppController.getInstance().getCurrentLiveData().allow_video_chat.equals("Y"));
        liveViewContainer.addView(liveView);
    }

    private void joinChat2() {
        AppController.Debug("LiveActivity - joinChat()");

        RoomInfoListener roomInfoListener = new RoomInfoListener();
        // The outcome arrives on handler as the 8017 connect result.
        roomInfoListener.ConnectServer(handler, videoData.key);
    }

    private void showErrorMessage2(String msg) {
        AppController.Debug("LiveActivity - showErrorMessage(msg) : " + msg);

        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

        // Every join error closes the screen after the toast.
        finishActivity2();
    }

    private void finishActivity2(){
        AppController.Debug("LiveActivity - finishActivity()");

        // Passing null drops every pending callback and message, so no late network result acts on
        // a finishing screen; the view's handlers are cleared too.
        handler.removeCallbacksAndMessages(null);

        if(liveView != null){
            liveView.getViewHandler().removeCallbacksAndMessages(null);
            if(liveView.getLiveLayout() != null) liveView.getLiveLayout().getViewHandler().removeCallbacksAndMessages(null);

            if (liveView.isRTC()) liveView.sendStopRTCMsgToChatServer();
        }

        // Cleared so other parts no longer post to this handler or read this room as current.
        AppController.getInstance().setLiveHandler(null);
        AppController.getInstance().setCurrentLiveData(null);

        setResult(Activity.RESULT_OK);
        finish();

        AppController.Debug("LiveActivity - finishActivity()_end");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        AppController.Debug("LiveActivity - onSaveInstanceState()");

        // Only videoData is saved, so a pending room move or login join is lost if the activity is
        // recreated.
        outState.putSerializable("VIDEO_DATA", videoData);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        AppController.Debug("LiveActivity - onRestoreInstanceState()");

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        AppController.Debug("LiveActivity - onConfigurationChanged()");
    }

    @Override
    protected void onPause() {
        super.onPause();

        isPause = true;

        AppController.Debug("LiveActivity - onPause()");

        // Keeps the soft keyboard hidden while away; pausing also mutes sound unless the user had
        // muted, and ends any video chat.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        if(liveView != null && liveView.getLiveLayout() != null) {
            liveView.getLiveLayout().pause();

            if(!liveView.getLiveLayout().isMute()) liveView.getLiveLayout().getEffectView().SoundOff();

            if (liveView.isRTC()) liveView.sendStopRTCMsgToChatServer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        AppController.Debug("LiveActivity - onResume()");

        isPause = false;

        if(liveView != null && liveView.getLiveLayout() != null) {
            // A player left in the overlay window is brought back into the screen before playback
            // resumes.
            if(liveView.getLiveLayout().isWindow()) liveView.returnWindow();

            liveView.getLiveLayout().resume();
            if(!liveView.getLiveLayout().isMute()) liveView.getLiveLayout().getEffectView().SoundOn();
        }
    }

    @Override
    public void onBackPressed() {
        if(liveView != null) {

            // In landscape, back returns to portrait only when backCheck allows; in portrait the
            // view decides. The activity closes here only when there is no view.
            if(liveView.orientation == Configuration.ORIENTATION_LANDSCAPE){

                if(liveView.backCheck()) liveView.setPortrait();

            }else{

                liveView.onBackPressed();
            }

        }else{

            finishActivity2();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        AppController.Debug("LiveActivity - onActivityResult(resultCode) : " + resultCode);

        // The overlay permission request (1029) is accepted whenever the permission is now held,
        // since the result code alone does not show whether it was granted. A denied 1029 falls
        // into the cancelled branch and does nothing.
        if (resultCode == Activity.RESULT_OK || (requestCode == 1029 && Settings.canDrawOverlays(this))) {
            switch (requestCode) {
                case 1002:
                case 1001:

                    AppController.Debug("LiveActivity - onActivityResult(INTENT_RESULT_TYPE_LOGIN) : " + resultCode);

                    if(AppController.getInstance().getUserData().key > 0) {
                        // The user key is positive after a successful login; the view is refreshed
                        // and user details are fetched, and the handler's 7020 branch then
                        // rejoins.
                        joinPending = true;

                        liveView.login();

                        HttpConnection.userDetailInfo(handler);
                    }
                    break;

                case 1029:
                    useWindowCheck();
                    break;
            }

        }else if (resultCode == Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case 1002:
                case 1001:
                    // A cancelled login resets the user data to a fresh UserInfo.
                    AppController.getInstance().setUserData(new UserInfo());
                    break;
            }
        }

        // Handled whatever the result code, and the refreshed user info is sent to the view's
        // handler rather than this activity's.
        if(requestCode == 1037){
            HttpConnection.getUserInfo(liveView.handler);
        }
    }

    @Override
    protected void onDestroy() {
        AppController.Debug("LiveActivity - onDestroy()");

        AppController.getInstance().removeActivity(this);

        super.onDestroy();
    }

    /**
     * Without the permission, this opens the settings screen with request code 1029. Returning
     * without it lands in the cancelled branch, so the settings screen does not reopen in a loop.
     */
    public void useWindowCheck(){
        AppController.Debug("LiveActivity - useWindowCheck(SDK_INT) : " + android.os.Build.VERSION.SDK_INT);

        if (!Settings.canDrawOverlays(this)) {
            onObtainingPermissionOverlayWindow();
        } else {
            liveView.getLiveLayout().goWindow();
        }
    }

    public void onObtainingPermissionOverlayWindow() {
        AppController.Debug("LiveActivity - onObtainingPermissionOverlayWindow()");
        // Ask permission and go to app settings.
        startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), 1029);
    }

    /**
     * A cancelled pick (null uri) still completes the view's pending file callback with null. The
     * callback is cleared in both cases so it is never answered twice.
     */
    private void onFilePicked(Uri uri){
        if (uri != null && liveView.filePathCallbackLollipop != null) {
            Uri[] results = new Uri[] {uri};
            liveView.filePathCallbackLollipop.onReceiveValue(results);

            liveView.filePathCallbackLollipop = null;

            AppController.Debug("FILECHOOSER_LOLLIPOP_REQ_CODE : " + Arrays.toString(results));

        }else if (liveView.filePathCallbackLollipop != null) {
            liveView.filePathCallbackLollipop.onReceiveValue(null);
            liveView.filePathCallbackLollipop = null;
        }
    }
}
