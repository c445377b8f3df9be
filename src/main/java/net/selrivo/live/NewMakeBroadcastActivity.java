/*
 * Prepares a new live broadcast room before it goes on air. onCreate resets the shared RoomData
 * held by AppController, shows a connect dialog and starts the server exchange through
 * RoomMakeListener. Replies arrive as messages on the main-looper handler. The reply logged as the
 * category list builds the views with initViews, which ends by opening the camera through
 * setupCamera. The start button runs submitBroadcast, which validates the title, category and fan
 * settings, saves the category keys and sends a request; reply 3315 releases the camera and
 * finishes with RESULT_OK. The camera is released in onPause and reopened in onResume, and the
 * static cameraId carries the chosen facing between instances.
 */
package net.selrivo.live;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import app.api.ConnectDialog;
import app.api.HttpConnection;
import app.api.RoomMakeListener;
import app.api.UserInitListener;
import base.BaseActivity;
import app.core.AppController;
import app.core.PurchaseOption;
import app.core.RoomData;
import app.live.view.BroadcastSettingButtonView;
import app.live.view.CameraPreview;
import app.live.view.CustomDialog;

public class NewMakeBroadcastActivity extends BaseActivity {

    /**
     * Used both as the Camera.open index and as a facing constant. The switch button flips it
     * between CAMERA_FACING_FRONT (1) and CAMERA_FACING_BACK (0). Because it is static it would
     * survive into the next instance, which is why onCreate sets it back to 1.
     */
    private static int cameraId = 1;
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    EditText titleEditText;
    TextView titleLengthView;
    TextView typeText;
    CheckBox portraitCheckBox;
    BroadcastSettingButtonView broadcastMenuView;
    CameraPreview cameraPreview;
    SurfaceView preview;
    Camera camera;
    /**
     * Set by the switch-camera button and cleared at the end of setupCamera, so a second tap while
     * a switch is in progress is ignored.
     */
    boolean cameraSwitching = false;
    FrameLayout previewBack, topMenuDetail;
    LinearLayout typeDetail;
    /**
     * Holds the text from just before each edit, so onTextChanged can put it back when an edit
     * goes past 40 characters.
     */
    String lastTitle = "";
    /**
     * Set once submitBroadcast has sent its request and cleared when reply 3315 arrives.
     */
    boolean connecting = false;
    InputMethodManager inputMethodManager;
    int defaultCount = 21;
    int defaultMode = 1;
    private boolean resumeCamera = false;
    private ConnectivityManager connectivityManager;

    /**
     * Bound to the main looper so every case can touch views directly. It receives server replies
     * from HttpConnection and the listeners, and results from dialogs and the button row, all
     * keyed by msg.what.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            AppController.Debug("NewMakeBroadcastActivity - handler(msg.what) :  " + msg.what);
            switch (msg.what) {
                case 3307:
                    AppController.Debug("NewMakeBroadcastActivity - handler(AppController.MAKE_ROOM_USER_DATA)___fanCount  :  " + AppController.getInstance().getUserData().fanCount);
                    // After the user data reply, fetches ticket data; the ticket lands in case
                    // 3313.
                    HttpConnection.ticketData(handler, false);
                    break;
                case 8001:

                    // An arg1 of 1 reconnects through UserInitListener. Any other value removes
                    // the dialog, shows a network error and closes the screen.
                    if (msg.arg1 == 1) {
                        UserInitListener userInitListener = new UserInitListener();
                        userInitListener.ConnectServer(NewMakeBroadcastActivity.this, handler);
                    } else {
                        AppController.getInstance().removeConnectDialog();
                        Toast.makeText(NewMakeBroadcastActivity.this, getResources().getString(R.string.error_connect_network), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    break;
                case 2046:
                    AppController.Debug("NewMakeBroadcastActivity - handler(CUSTOM_DIALOG_TYPE_SET_DATE) : " + (String) msg.obj);
                    break;
                case 2022:
                    // Only arg1 2004 applies the value. The string in obj is parsed as an int, so
                    // a non-numeric string throws NumberFormatException here.
                    if (msg.arg1 == 2004) {
                        final String maxCount = (String) msg.obj;
                        AppController.Debug("NewMakeBroadcastActivity - handler(DOUBLE_DIALOG_TYPE_BROADCAST_UPDATE_USER_COUNT)__maxCount : " + maxCount);
                        AppController.getInstance().getMAKE_ROOM().currentMaxUserCount = Integer.parseInt(maxCount);
                    }
                    break;
                case 3312:
                    AppController.Debug("NewMakeBroadcastActivity - handler(AppController.MAKE_ROOM_CATEGORY_LIST)___msg.arg1  :  " + msg.arg1);
                    // Besides fetching tickets and mission counts, this reply builds the whole
                    // screen, as the comment below explains.
                    HttpConnection.ticketData(handler, false);
                    HttpConnection.getMissionCount(handler);
                    // This is the only place the screen's views and the camera are built. Until
                    // this reply arrives, titleEditText, broadcastMenuView, topMenuDetail and the
                    // camera are all still null. A screen already closed opens no camera.
                    if (!isFinishing()) initViews();
                    break;
                case 3313:
                    PurchaseOption ticket = (PurchaseOption) msg.obj;
                    // A null ticket keeps whatever ticket MAKE_ROOM already has.
                    if (ticket != null) {
                        AppController.getInstance().getMAKE_ROOM().ticket = ticket;
                    }
                    break;
                case 8002:
                    // Requests the category list, whose reply (3312) is what builds the views.
                    HttpConnection.getCategoryList(handler);
                    break;
                case 2048:
                    AppController.Debug("NewMakeBroadcastActivity - handler(CUSTOM_DIALOG_CATEGORY_CLICK)_msg.arg1 : " + msg.arg1);
                    // arg1 is an index into categoryDatas. submitBroadcast refuses to send until
                    // categoryData has been set here.
                    AppController.getInstance().getMAKE_ROOM().categoryData = AppController.getInstance().getMAKE_ROOM().categoryDatas.get(msg.arg1);
                    break;
                case 3314:
                    AppController.Debug("NewMakeBroadcastActivity - handler(AppController.MAKE_PCAST_ROOM_STATE)___msg.arg1  :  " + msg.arg1);
                    // Reply to the isMakePCASTRoom request sent by the fan-type button. The type
                    // switches only when the user's isPCAST_MAKE flag is set; otherwise a
                    // non-empty server message is shown and the type stays as it was.
                    if (AppController.getInstance().getUserData().isPCAST_MAKE) {
                        setBroadcastType(RoomData.TYPE_FAN);
                    } else {
                        String str = (String) msg.obj;
                        if (str != null && str.length() > 0) {
                            Toast.makeText(NewMakeBroadcastActivity.this, str, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 1032:
                    AppController.Debug("NewMakeBroadcastActivity - handler(INTENT_RESULT_MISSION_SETTING)");
                    // Replies can arrive before initViews has created the button row; in that case
                    // they are dropped.
                    if (broadcastMenuView == null)
                        return;
                    broadcastMenuView.missionSetting();
                    break;
                case 3318:
                    AppController.Debug("NewMakeBroadcastActivity - handler(MAKE_ROOM_GET_MISSION_COUNT)");
                    if (broadcastMenuView == null)
                        return;
                    broadcastMenuView.missionSetting();
                    break;
                case 3315:
                    AppController.Debug("NewMakeBroadcastActivity - handler(MAKE_ROOM_MISSION_LIST_HIDE_USE)");
                    // Reply to the request sent at the end of submitBroadcast. It closes the
                    // dialog, clears connecting, frees the camera and hands RESULT_OK back to the
                    // caller.
                    AppController.getInstance().removeConnectDialog();
                    connecting = false;
                    releaseCamera();
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 2080:
                    // Sent by the background-data dialog built by the start button. Only arg1 2004
                    // opens the system page for this package's background data restriction.
                    if (msg.arg1 == 2004) {
                        startActivityForResult(new Intent("android.settings.IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS", Uri.parse("package:net.selrivo.live")), 0);
                    }
                    break;
            }
        }
    };

    /**
     * Only the checked state is used: checked stores 1 and unchecked stores 0.
     */
    static void setVodShowState(CompoundButton b, boolean b1) {
        AppController.getInstance().getMAKE_ROOM().vodShowState = b1 ? 1 : 0;
    }


    static void toggleVisibility(AppCompatTextView settings, View v) {
        // Uses GONE rather than INVISIBLE, so the hidden text also gives up its layout space.
        int visibility = settings.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        settings.setVisibility(visibility);
    }

    static void hideView(View v) {
        v.setVisibility(View.GONE);
    }

    /**
     * Updates the label, closes the type menu, records the type in MAKE_ROOM and switches the
     * button row's mode. A type other than TYPE_NOMAL or TYPE_FAN changes nothing. It needs the
     * views from setupTypeMenu and initViews.
     */
    private void setBroadcastType(int type) {
        if (type == RoomData.TYPE_NOMAL) {
            typeText.setText(getResources().getString(R.string.nomal_broadcast));
            hideMenus();
            AppController.getInstance().getMAKE_ROOM().type = RoomData.TYPE_NOMAL;
            broadcastMenuView.setNormalBroadcast();

        } else if (type == RoomData.TYPE_FAN) {
            typeText.setText(getResources().getString(R.string.fan_broadcast));
            hideMenus();
            AppController.getInstance().getMAKE_ROOM().type = RoomData.TYPE_FAN;
            broadcastMenuView.setPanRoomBroadcast();
        }
    }

    /**
     * Sizes the preview to a 9:16 portrait box, builds a CameraPreview when none exists, then
     * opens and starts the camera at cameraId. Example: screen 1080 by 2340 with an 80-pixel
     * status bar gives height 2260 and width 2260*9/16 = 1271, which is kept because it is at
     * least 1080. On a 1440 by 2160 screen with a 60-pixel bar, width 1181 is less than 1440, so
     * width becomes 1440 and height 2560.
     */
    private void setupCamera() {
        preview = findViewById(R.id.makeBroadcast_preView_SV);
        FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) preview.getLayoutParams();

        frameLayoutParams.height = AppController.getInstance().getScreenSize(1) - AppController.getInstance().getStatusHeight();
        // Integer arithmetic truncates, so for example 20340/16 gives 1271 rather than 1271.25.
        frameLayoutParams.width = frameLayoutParams.height * 9 / 16;

        if (frameLayoutParams.width < AppController.getInstance().getScreenSize(0)) {
            frameLayoutParams.width = AppController.getInstance().getScreenSize(0);
            frameLayoutParams.height = frameLayoutParams.width * 16 / 9;
        }

        preview.setLayoutParams(frameLayoutParams);

        // releaseCamera sets cameraPreview to null, so a new preview view is created after each
        // release.
        if (cameraPreview == null) {
            cameraPreview = new CameraPreview(this, preview);
            cameraPreview.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            previewBack.addView(cameraPreview);
            cameraPreview.setKeepScreenOn(true);
        }
        // Detaches the preview before the old camera is released.
        cameraPreview.setCamera(null);
        if (camera != null) {
            camera.release();
            camera = null;
        }
        // With no cameras present, camera stays null and the preview receives null.
        if (Camera.getNumberOfCameras() > 0) {

            try {
                camera = Camera.open(cameraId);
                // The helper reads the camera's mounting angle and the display rotation to get the
                // degrees passed here.
                camera.setDisplayOrientation(setCameraDisplayOrientation(this, cameraId, camera));
                camera.getParameters().setRotation(setCameraDisplayOrientation(this, cameraId, camera));
                camera.startPreview();
            } catch (RuntimeException exception) {
                Toast.makeText(this, "camera_not_found " + exception.getMessage().toString(), Toast.LENGTH_LONG).show();
                AppController.Debug("camera_not_found " + exception.getMessage().toString());
            }
        }

        cameraPreview.setCamera(camera);
        // Removes the dialog opened by onCreate or by the switch-camera button.
        AppController.getInstance().removeConnectDialog();
        cameraSwitching = false;
    }

    /**
     * Hides both the dimmed overlay and the type list. It depends on setupTypeMenu having found
     * them.
     */
    private void hideMenus() {
        topMenuDetail.setVisibility(View.GONE);
        typeDetail.setVisibility(View.GONE);
    }

    /**
     * Wires the type picker. Tapping the label opens the overlay and the list, and tapping the
     * overlay closes them. Choosing normal applies at once, while choosing fan first asks the
     * server.
     */
    private void setupTypeMenu() {
        topMenuDetail = findViewById(R.id.makeBroadcast_topMenuDetail_FL);
        topMenuDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenus();
            }
        });
        typeDetail = findViewById(R.id.makeBroadcast_typeDetail_LL);

        LinearLayout typeMenu = findViewById(R.id.makeBroadcast_type_LL);
        typeText = findViewById(R.id.makeBroadcast_type_TV);
        typeMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                topMenuDetail.setVisibility(View.VISIBLE);
                typeDetail.setVisibility(View.VISIBLE);
            }
        });

        TextView nomalBroadcast = findViewById(R.id.makeBroadcast_type_nomal_TV);
        TextView fanBroadcast = findViewById(R.id.makeBroadcast_type_pan_TV);

        nomalBroadcast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the type that is already selected does nothing.
                if (AppController.getInstance().getMAKE_ROOM().type == RoomData.TYPE_NOMAL) {
                    return;
                }
                setBroadcastType(RoomData.TYPE_NOMAL);
            }
        });

        fanBroadcast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppController.getInstance().getMAKE_ROOM().type == RoomData.TYPE_FAN) {
                    return;
                }

                // A fan room needs server approval; the answer comes back as message 3314.
                HttpConnection.isMakePCASTRoom(handler);
            }
        });
    }

    @SuppressLint("StringFormatInvalid")
    private void initViews() {

        previewBack = findViewById(R.id.cameraPreViewBack_FL);
        previewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputMethodManager.hideSoftInputFromWindow(titleEditText.getWindowToken(), 0);
            }
        });

        ImageButton close = findViewById(R.id.makeBroadcast_close_IB);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        setupTypeMenu();

        titleEditText = findViewById(R.id.makeBroadcast_title_ET);
        titleLengthView = findViewById(R.id.makeBroadcast_titleLength_TV);
        titleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Captures the text before the edit so an edit that is too long can be rolled
                // back.
                lastTitle = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Past 40 characters the previous text is put back. That setText runs this watcher
                // again, and the nested call updates the counter. Example: 38 characters plus a
                // 5-character paste gives 43, so the 38-character text returns and the counter
                // shows 38.
                if (s.length() > 40) {
                    titleEditText.setText(lastTitle);
                } else {
                    titleLengthView.setText(String.valueOf(s.length()));
                }
            }
        });

        // Prefills the title from a format string with the nickname. This also runs the watcher,
        // so the counter starts at the prefill's length.
        titleEditText.setText(String.format(getResources().getString(R.string.makeBroadcast_title_hint), AppController.getInstance().getUserData().nickName));

        portraitCheckBox = findViewById(R.id.makeBroadcast_portrait_CB);
        portraitCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked stores screenType 2 and unchecked stores 1.
                AppController.getInstance().getMAKE_ROOM().screenType = isChecked ? 2 : 1;
            }
        });

        CheckBox checkBox = findViewById(R.id.show_vod_CB);
        // The initial state comes from the freshly created RoomData in MAKE_ROOM.
        checkBox.setChecked(AppController.getInstance().getMAKE_ROOM().vodShowState == 1);
        checkBox.setOnCheckedChangeListener((b, b1) -> setVodShowState(b, b1));

        View infoHelp = findViewById(R.id.show_vod_info_IB);
        AppCompatTextView info = findViewById(R.id.show_vod_info_TV);

        infoHelp.setOnClickListener(v -> toggleVisibility(info, v));
        info.setOnClickListener(v -> hideView(v));

        LinearLayout btns = findViewById(R.id.makeBroadcast_buttonsBack_LL);
        // The button row receives the handler, so it can post its results back to this screen.
        broadcastMenuView = new BroadcastSettingButtonView(this, handler, 2);
        btns.addView(broadcastMenuView);

        ImageButton changeCameraButton = findViewById(R.id.makeBroadcast_changeCamera_IB);
        changeCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored until setupCamera clears the flag.
                if (cameraSwitching) {
                    return;
                }
                cameraSwitching = true;
                AppController.getInstance().setConnectDialog(new ConnectDialog(NewMakeBroadcastActivity.this));
                releaseCamera();

                // isCameraType is 0 for the back camera and 1 for the front, matching the 1 that
                // onCreate sets alongside cameraId 1.
                if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
                    AppController.getInstance().getMAKE_ROOM().isCameraType = 0;
                } else {
                    cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
                    AppController.getInstance().getMAKE_ROOM().isCameraType = 1;
                }
                setupCamera();
            }
        });

        TextView startButton = findViewById(R.id.makeBroadcast_start_TV);
        startButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("InlinedApi")
            @Override
            public void onClick(View view) {

                // getRestrictBackgroundStatus needs API 24, hence the InlinedApi suppression.
                // Disabled or whitelisted statuses submit at once. An enabled restriction shows a
                // dialog whose result comes back as 2080. Any other value does nothing.
                final int status = connectivityManager.getRestrictBackgroundStatus();

                switch (status) {
                    case ConnectivityManager.RESTRICT_BACKGROUND_STATUS_DISABLED:
                    case ConnectivityManager.RESTRICT_BACKGROUND_STATUS_WHITELISTED:
                        submitBroadcast();
                        break;
                    case ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED:
                        new CustomDialog(NewMakeBroadcastActivity.this, handler, getString(R.string.background_data_use_title), getString(R.string.background_data_use_message), getString(R.string.cancel), getString(R.string.ok), 2080).show();
                        break;
                }
            }
        });

        setupCamera();
    }

    /**
     * Returns the clockwise degrees that make the preview upright. For a front camera the sum is
     * mirrored. Example: front camera mounted at 270 with the display at 90 gives (270+90)%360 =
     * 0, then (360-0)%360 = 0. A back camera mounted at 90 with the display at 0 gives
     * (90-0+360)%360 = 90.
     */
    public static int setCameraDisplayOrientation(Activity activity, int CameraIndex, Camera camera) {
        int rotation;
        int degrees = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(CameraIndex, info);
        rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;

        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        return result;
    }

    /**
     * Checks run in this order: title length 5 to 40, then a chosen category, then the fan-room
     * ticket and grade. The first failed check shows its message and stops. When all pass, it
     * saves the category keys, opens the connect dialog and sends the request answered by 3315.
     */
    private void submitBroadcast() {
        // Shows a notice when a request is already pending.
        if (connecting) {
            Toast.makeText(NewMakeBroadcastActivity.this, getResources().getString(R.string.send_item), Toast.LENGTH_SHORT).show();
        }

        if (titleEditText.getText().length() < 5) {
            Toast.makeText(this, getResources().getString(R.string.error_makeBroadcast_title), Toast.LENGTH_SHORT).show();
            return;
        } else if (titleEditText.getText().length() > 40) {
            Toast.makeText(this, getResources().getString(R.string.error_makeBroadcast_title_low), Toast.LENGTH_SHORT).show();
            return;
        } else {
            AppController.getInstance().getMAKE_ROOM().title = titleEditText.getText().toString();
            AppController.Debug("MakeBroadcastActivity - make(password) : " + AppController.getInstance().getMAKE_ROOM().passWord);
        }

        if (AppController.getInstance().getMAKE_ROOM().categoryData == null) {
            Toast.makeText(this, getResources().getString(R.string.select_category), Toast.LENGTH_SHORT).show();
            return;
        }

        if (AppController.getInstance().getMAKE_ROOM().type == RoomData.TYPE_FAN) {

            // A fan room needs both a positive ticket count and a positive set value.
            if (AppController.getInstance().getMAKE_ROOM().ticket.count <= 0 || AppController.getInstance().getMAKE_ROOM().ticket.set <= 0) {
                Toast.makeText(this, getResources().getString(R.string.error_ticketSetting), Toast.LENGTH_SHORT).show();
                return;
            }

            if (AppController.getInstance().getMAKE_ROOM().ticket.fanLevel <= 0) {
                Toast.makeText(this, getResources().getString(R.string.error_gradeSetting), Toast.LENGTH_SHORT).show();
                return;
            } else {
                boolean isPass = false;
                // The ticket's fan level must equal the id of an entry in fanLevels. With no match
                // the method returns without a message.
                for (int i = 0; i < AppController.getInstance().getMAKE_ROOM().fanLevels.size(); i++) {
                    if (AppController.getInstance().getMAKE_ROOM().ticket.fanLevel == AppController.getInstance().getMAKE_ROOM().fanLevels.get(i).id) {
                        AppController.Debug("MakeBroadcastActivity - make(fanLimit) :  " + AppController.getInstance().getMAKE_ROOM().ticket.fanLevel);
                        isPass = true;
                    }
                }
                if (!isPass) {
                    return;
                }
            }
        }

        inputMethodManager.hideSoftInputFromWindow(titleEditText.getWindowToken(), 0);
        preferencesEditor.putInt("CATE_PARENT_KEY", AppController.getInstance().getMAKE_ROOM().categoryData.key);
        preferencesEditor.putInt("CATE_CHILD_KEY", AppController.getInstance().getMAKE_ROOM().categoryData.childKey);
        // commit writes synchronously, so both keys are stored before the request goes out.
        preferencesEditor.commit();
        connecting = true;
        AppController.getInstance().setConnectDialog(new ConnectDialog(this));
        HttpConnection.setMission_listHide_use(handler);
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onBackPressed() {
        // Back first closes an open type menu. Before initViews runs, topMenuDetail is null and
        // back closes the screen.
        if (topMenuDetail != null && topMenuDetail.getVisibility() == View.VISIBLE) {
            hideMenus();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        setContentView(R.layout.activity_make_broadcast_new);
        preferences = getSharedPreferences(AppController.TAG, MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Copies the saved stream keys into the user data. A key that was never saved becomes an
        // empty string.
        AppController.getInstance().getUserData().youTubeKey = preferences.getString("YOUTUBE_KEY", "");
        AppController.getInstance().getUserData().twitchKey = preferences.getString("TWITCH_KEY", "");
        AppController.getInstance().getUserData().pandoraKey = preferences.getString("PANDORA_KEY", "");

        cameraId = 1;
        AppController.getInstance().setMAKE_ROOM(new RoomData());
        AppController.getInstance().getMAKE_ROOM().isCameraType = 1;
        AppController.getInstance().setConnectDialog(new ConnectDialog(this));
        RoomMakeListener roomMakeListener = new RoomMakeListener();
        roomMakeListener.ConnectServer(handler);

        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppController.Debug("NewMakeBroadcastActivity - onPause()");
        // The camera is freed on every pause so other apps can open it.
        releaseCamera();
        // The first camera setup comes from initViews after the server reply, not from onResume.
        // This flag makes onResume reopen the camera only after a real pause, and onResume waits
        // for the views as well.
        resumeCamera = true;

    }

    @Override
    protected void onResume() {
        super.onResume();
        AppController.Debug("NewMakeBroadcastActivity - onResume()");

        // A null previewBack means initViews has not run yet; initViews opens the camera itself
        // once it does.
        if (resumeCamera && previewBack != null) {
            setupCamera();
            resumeCamera = false;
        }
    }

    /**
     * Stops the preview, unhooks the surface callback and releases the camera. It then removes the
     * preview view and drops it, so the next setupCamera builds a fresh one. It is called from
     * onPause, the switch-camera button and reply 3315.
     */
    public void releaseCamera() {
        // stop and release camera
        if (camera != null) {
            camera.stopPreview();
            camera.setPreviewCallback(null);
            cameraPreview.getHolder().removeCallback(cameraPreview);
            cameraPreview.setCamera(null);
            camera.release();
            camera = null;
        }
        if (previewBack != null) {
            previewBack.removeView(cameraPreview);
            cameraPreview = null;
        }
    }
}
