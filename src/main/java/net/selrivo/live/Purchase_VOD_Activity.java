/*
 * Shows the details and price of a paid video, lets the user buy it with gold, and handles every
 * server reply on one main-thread handler. onCreate reads the video key and the optional extras,
 * starts a detail request and builds the views, and the 3009 reply then fills videoData and the
 * screen. When the user's gold covers the price, the purchase button sends an item request. Its
 * 3081 reply either closes the screen with RESULT_OK or, when isOnlyPurchase is set, sends a join
 * request. The 3077 reply to that request checks access flags or copies room data into
 * intentVideoData and moves to the video. videoData is shared by the handler, the click listeners
 * and onResume, and it stays null until the first successful detail reply.
 */
package net.selrivo.live;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import app.api.ConnectDialog;
import app.api.HttpConnection;
import base.BaseActivity;
import app.core.AppController;
import app.core.SearchLiveItem;
import app.core.UserSession;

public class Purchase_VOD_Activity extends BaseActivity {

    /**
     * Comes from the AUTH_DATA extra and is required when isOnlyPurchase is true; the purchase
     * button reads its blackList flag.
     */
    UserSession authData;
    /**
     * Set only by a successful 3009 reply; the purchase button, the dialog branch and onResume
     * read it and expect it to be loaded.
     */
    SearchLiveItem videoData;
    /**
     * Comes from the VIDEO_DATA extra; the 3077 branch with arg1 == 2 fills in room fields on it
     * before passing it to moveVideo.
     */
    SearchLiveItem intentVideoData;

    /**
     * Decides what happens after a successful purchase: true sends a join request for the video,
     * false returns RESULT_OK to the caller.
     */
    boolean isOnlyPurchase = false;

    TextView topTitleView;
    ImageView videoThumbView;
    TextView titleView;
    TextView bjNickView;
    TextView goldView;
    TextView purchaseGoldButton;
    TextView priceView;
    TextView periodView;
    TextView levelBenefitView;
    TextView infoView;

    /**
     * Bound to the main looper so network replies can touch views; msg.what selects the request
     * and arg1 carries its outcome.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            // On success the reply carries a SearchLiveItem; on failure it carries an optional
            // error string and the screen closes, because it has no data to show.
            if(msg.what == 3009) {

                if(msg.arg1 == 1) {

                    videoData = (SearchLiveItem) msg.obj;

                    bindVideoData();
                }
                else {
                    String error = (String) msg.obj;

                    if(error != null && error.length() > 0) {
                        Toast.makeText(Purchase_VOD_Activity.this, error, Toast.LENGTH_SHORT).show();
                    }

                    finish();
                }

                // Runs in both branches and removes the dialog that was set just before
                // getPurchaseVideoDetailData in onCreate or onResume.
                AppController.getInstance().removeConnectDialog();

                // Set only after the first reply, so onResume re-fetches the details on later
                // resumes but not on the first one.
                needsRefresh = true;
            }
            else if(msg.what == 3044) {

                if(msg.arg1 == 1) {
                    // On success the URL is opened in WebActivity through the "URL" extra; on
                    // failure a generic network error is shown.
                    String URL = (String) msg.obj;
                    AppController.Debug("Purchase_VOD_Activity - handleMessage(CONNECT_NETWORK_GET_WEB_URL) : " + URL);

                    Intent web = new Intent(Purchase_VOD_Activity.this, WebActivity.class);
                    web.putExtra("URL", URL);
                    startActivity(web);
                }
                else {
                    Toast.makeText(Purchase_VOD_Activity.this, getResources().getString(R.string.error_connect_network), Toast.LENGTH_SHORT).show();
                }

            }
            else if(msg.what == 3081) {

                // Reply to itemProcess, which is sent either by the purchase button or by the
                // right button of the two-button dialog.
                if(msg.arg1 == 1) {

                    AppController.Debug("isOnlyPurchase : " + isOnlyPurchase);

                    if(isOnlyPurchase) {
                        // The reply to this join request comes back as 3077 on this same handler,
                        // so the connect dialog is removed below while the flow goes on.
                        HttpConnection.join_purchaseVOD(handler, videoData.key);
                    }
                    else {
                        setResult(RESULT_OK);
                        finish();
                    }
                }
                else {
                    // The toast appears only when the server supplied a message; the screen stays
                    // open so the user can try again.
                    if(msg.obj != null) {
                        Toast.makeText(Purchase_VOD_Activity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    }
                }

                AppController.getInstance().removeConnectDialog();
            }
            else if(msg.what == 3077) {

                // Removed first because most branches below end with finish().
                AppController.getInstance().removeConnectDialog();

                // With arg1 == 1 the flags are checked in order; the first failing check shows its
                // message and closes the screen, and if all of them pass nothing further happens
                // here.
                if(msg.arg1 == 1) {

                    UserSession data = (UserSession) msg.obj;

                    if (!data.joinCount.equals("true")) {
                        Toast.makeText(Purchase_VOD_Activity.this, getResources().getString(R.string.error_userCount_not_join), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    else if (AppController.getInstance().getUserData().key > 0 && !data.blackList.equals("true")) {
                        Toast.makeText(Purchase_VOD_Activity.this, AppController.getInstance().getUserData().nickName + getResources().getString(R.string.authCheckActivity_error_blackList), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    else if (!data.server.equals("true")) {
                        Toast.makeText(Purchase_VOD_Activity.this, getResources().getString(R.string.authCheckActivity_error_chatServer), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    else if (!data.adult_age.equals("true")) {
                        Toast.makeText(Purchase_VOD_Activity.this, getResources().getString(R.string.authCheckActivity_error_adult), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
                else if(msg.arg1 == 2) {
                    if (msg.arg2 == 1) {
                        intentVideoData.isManager = true;
                    }

                    UserSession data = (UserSession) msg.obj;

                    intentVideoData.chatHost = data.chatHost;
                    intentVideoData.isPurchaseTicket = data.isPurchaseTicket;
                    intentVideoData.isFanRoom        = data.isFanRoom;
                    intentVideoData.isFreeze         = data.isFreeze;
                    intentVideoData.dragonSendUsers  = data.dragonSendUsers;
                    intentVideoData.loveSendUsers    = data.loveSendUsers;
                    intentVideoData.hotTime          = data.hotTime;
                    intentVideoData.screenType       = data.screenType;
                    intentVideoData.jsonUserLevelupInfo = data.jsonUserLevelupInfo;
                    intentVideoData.reCommendCount   = data.reCommendCount;
                    intentVideoData.isQuiz           = data.isQuiz;
                    // The viewer count is taken from the reply's userCount field.
                    intentVideoData.viewCount        = data.userCount;
                    intentVideoData.isAdultSticon    = data.isAdultSticon;

                    // Finishing after the move removes this screen from the back stack, so Back
                    // does not return to the purchase page.
                    AppController.mvController.moveVideo(Purchase_VOD_Activity.this, intentVideoData);

                    finish();
                }
                else {
                    // Any other arg1 is only logged and leaves the screen open.
                    String error = (String) msg.obj;

                    if (error != null) {
                        AppController.Debug("AuthCheckActivity - handleMessage(msg) : " + error);
                    }
                }
            }
            else if(msg.what == 2002) {
                AppController.Debug("Purchase_VOD_Activity - handler(CUSTOM_DIALOG_TYPE_BASE_TWO_BTN)");

                // arg1 2004 is the dialog's right button, which sends the same purchase request as
                // the purchase button does.
                if(msg.arg1 == 2004) {
                    AppController.Debug("Purchase_VOD_Activity - handler(CUSTOM_DIALOG_TYPE_BASE_RIGHT_BTN)");

                    AppController.getInstance().setConnectDialog(new ConnectDialog(Purchase_VOD_Activity.this));
                    // The video key is parsed as an int here, so a non-numeric key throws
                    // NumberFormatException.
                    HttpConnection.itemProcess(handler, "V", "save", Integer.parseInt(videoData.key), 1, "B", "VOD", videoData.key, 0);
                }
            }
        }
    };

    boolean needsRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_vod);

        String videoKey = getIntent().getStringExtra("VIDEO_KEY");
        isOnlyPurchase = getIntent().getBooleanExtra("isOnlyPurchase", false);
        intentVideoData = (SearchLiveItem) getIntent().getSerializableExtra("VIDEO_DATA");
        authData = (UserSession) getIntent().getSerializableExtra("AUTH_DATA");

        // The join flow needs both extras: intentVideoData is filled in by the 3077 branch and
        // authData is checked by the purchase button.
        if(isOnlyPurchase && (intentVideoData == null || authData == null)) {
            finish();
            return;
        }

        // Without a video key there is nothing to load, so the screen closes before any request is
        // sent.
        if (videoKey == null || videoKey.equals(0)) {
            finish();
            return;
        }

        // The dialog shown here is removed by the 3009 branch whether the request succeeds or
        // fails.
        AppController.getInstance().setConnectDialog(new ConnectDialog(this));
        HttpConnection.getPurchaseVideoDetailData(handler, videoKey);

        initViews();
        // This registration is undone in onDestroy.
        AppController.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        AppController.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The refresh uses the key from the loaded details rather than the intent extra.
        if(needsRefresh && videoData.key.length() > 0) {
            AppController.Debug("Purchase_VOD_Activity - onResume()");
            AppController.getInstance().setConnectDialog(new ConnectDialog(this));
            HttpConnection.getPurchaseVideoDetailData(handler, videoData.key);
        }
    }

    private void initViews() {

        ImageButton closeButton = findViewById(R.id.close_IB);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        topTitleView = findViewById(R.id.purchaseActivity_topTitle_TV);
        videoThumbView = findViewById(R.id.row_main_list_video_IV);
        titleView = findViewById(R.id.purchaseActivity_title_TV);
        bjNickView = findViewById(R.id.purchaseActivity_bj_TV);
        goldView = findViewById(R.id.purchaseActivity_infoGold_TV);
        purchaseGoldButton = findViewById(R.id.purchaseActivity_purchaseGold_TV);
        priceView = findViewById(R.id.purchaseActivity_infoPrice_TV);
        periodView = findViewById(R.id.purchaseActivity_infoPeriod_TV);
        levelBenefitView = findViewById(R.id.purchaseActivity_infoPeriod_levelBenefit_TV);
        infoView = findViewById(R.id.purchaseActivity_info_TV);

        TextView purchaseButton = findViewById(R.id.purchaseActivity_purchase_TV);

        purchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The purchase goes ahead only if gold is positive and covers the price. For
                // example, 500 gold against price "300" sends the request, while against "600" it
                // shows the not-enough-gold toast. The price must parse as an int.
                if(videoData.userGold > 0 && videoData.userGold >= Integer.parseInt(videoData.price)) {

                    // With authData present, the request is sent only when authData.blackList
                    // equals "true". Any other value shows the blacklist message instead.
                    if(authData != null && !authData.blackList.equals("true")) {
                        Toast.makeText(Purchase_VOD_Activity.this, videoData.bjNick + getResources().getString(R.string.purchaseVODActivity_error_blackList), Toast.LENGTH_SHORT).show();
                    }
                    else {

                        AppController.Debug("Purchase_VOD_Activity - handler(CUSTOM_DIALOG_TYPE_BASE_RIGHT_BTN)");

                        // The connect dialog is removed by the 3081 branch.
                        AppController.getInstance().setConnectDialog(new ConnectDialog(Purchase_VOD_Activity.this));
                        HttpConnection.itemProcess(handler, "V", "save", Integer.parseInt(videoData.key), 1, "B", "VOD", videoData.key, 0);
                    }
                }
                else {
                    Toast.makeText(Purchase_VOD_Activity.this, getResources().getString(R.string.error_not_have_gold), Toast.LENGTH_SHORT).show();
                }
            }
        });

        purchaseGoldButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen closes after opening the store, so it is not resumed or refreshed
                // afterwards.
                AppController.moveStore(Purchase_VOD_Activity.this, "AA");

                finish();
            }
        });
    }

    @SuppressLint("StringFormatInvalid")
    private void bindVideoData() {
        titleView.setText(videoData.title);
        bjNickView.setText(videoData.bjNick);
        goldView.setText(AppController.makeStringComma(String.valueOf(videoData.userGold)) + "G");
        topTitleView.setText(getResources().getString(R.string.purchase_vod_title_vod));
        priceView.setText(AppController.makeStringComma(String.valueOf(videoData.price)));

        // The same affordability rule as the purchase button: when gold is short, the amount is
        // dimmed and the buy-gold button is shown.
        if(videoData.userGold > 0 && videoData.userGold >= Integer.parseInt(videoData.price)){
            goldView.setTextColor(getResources().getColor(R.color.textColor));
            purchaseGoldButton.setVisibility(View.GONE);
        }
        else{
            goldView.setTextColor(Color.parseColor("#7f6170"));
            purchaseGoldButton.setVisibility(View.VISIBLE);
        }

        // A null or empty thumbnail path falls back to the placeholder image without calling
        // Picasso.
        if(videoData.thumPath != null && videoData.thumPath.length() > 0) {
            Picasso.get().load(videoData.thumPath).placeholder(R.drawable.images_non).into(videoThumbView);
        }
        else {
            videoThumbView.setImageResource(R.drawable.images_non);
        }

        // newViewPeriod is preferred; otherwise viewPeriod is shown with the day suffix, e.g. 7
        // gives "7" followed by that string.
        if (videoData.newViewPeriod.length() > 0){
            periodView.setText(videoData.newViewPeriod);
        }else {
            periodView.setText(videoData.viewPeriod + getResources().getString(R.string.day));
        }

        infoView.setText(videoData.vodInfo);
    }

}
