/*
 * Shows a dialog holding a web page plus Cancel and Agree buttons, unless an agreement time saved
 * in shared preferences is recent enough. The constructor decides this. It reads the stored time
 * through isShow, then either builds and shows the dialog with initView or sends 7057 straight to
 * the caller's handler. Agree sends the same 7057 and then calls saveAgreement. That stores the
 * current time when the week box is checked and 0 otherwise, so the box decides whether the next
 * construction shows the dialog again.
 */
package app.live.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.config.ApiConfig;
import app.core.AppController;
import net.selrivo.live.R;

public class CustomBroadcastDialog extends Dialog {

    Context context;
    /**
     * Built once per instance from ApiConfig's host lookup; initView loads it into the WebView.
     */
    String agreementUrl = "http://" + ApiConfig.host("load.example") + "/info/obey.htm";
    Handler parentHandler;
    CheckBox weekCheckBox;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    public CustomBroadcastDialog(Context context, Handler handler) {
        super(context);
        this.context = context;
        this.parentHandler = handler;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The editor is kept in a field so saveAgreement can write without reopening the
        // preferences.
        prefs = context.getSharedPreferences(AppController.TAG, 0);
        prefsEditor = prefs.edit();
        // Must come after prefs is set, because isShow reads it. The caller's handler gets 7057
        // here or from Agree; Cancel sends nothing.
        if (isShow()) {
            initView();
        } else {
            handler.sendEmptyMessage(7057);
        }
    }

    private void initView() {

        setContentView(R.layout.dialog_custom_broadcast);
        WindowManager.LayoutParams params =  new WindowManager.LayoutParams();
        params.copyFrom(getWindow().getAttributes());
        // The window takes 2/3 of one screen value and 9/10 of the other; for example 1920 and
        // 1080 give a height of 1280 and a width of 972.
        params.height = AppController.getInstance().getScreenSize(1) * 2 / 3;
        params.width = AppController.getInstance().getScreenSize(0) * 9 / 10;

        // copyFrom keeps the current window attributes, so only width and height change.
        getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
        setCanceledOnTouchOutside(false);

        WebView webView = findViewById(R.id.webView);

        AppController.getInstance().setUserAgent(context, webView.getSettings());
        webView.setWebViewClient(new WebViewClient());
        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        //히드웨어 가속 - 적용
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // With no cache, each dialog fetches the page fresh from the server.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.loadUrl(agreementUrl);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) webView.getLayoutParams();
        // The WebView gets half of the same screen value used for the window height, for example
        // 960 of 1920.
        layoutParams.height = AppController.getInstance().getScreenSize(1) / 2;
        webView.setLayoutParams(layoutParams);

        weekCheckBox = findViewById(R.id.week_CB);

        TextView cancelButton = (TextView) findViewById(R.id.cancel_TV);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Nothing is saved, so the next construction shows the dialog again.
                dismiss();
            }
        });

        TextView agreeButton = (TextView) findViewById(R.id.agree_TV);
        agreeButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                parentHandler.sendEmptyMessage(7057);
                // Runs after the message is sent but before dismiss; commit writes synchronously.
                saveAgreement();
                dismiss();
            }
        });
        show();
    }
    private void saveAgreement () {
        // isShow treats 0 as never agreed, so an unchecked box shows the dialog again next time.
        long savetime = 0;
        if (weekCheckBox != null && weekCheckBox.isChecked()) {
            savetime = System.currentTimeMillis();
        }
        prefsEditor.putLong("MAKE_BROADCAST_AGREE", savetime);
        prefsEditor.commit();
    }

    public boolean isShow() {

       //false - 가이드 보여주지 않음, true 가이드 보여주기
        boolean isShow = true;

        long saveTime = prefs.getLong("MAKE_BROADCAST_AGREE", 0);

        AppController.Debug("Custom_Dialog_Broadcast - isShow(saveTime) : " + saveTime);

        // A missing or zero stored time means the dialog is shown.
        if (saveTime == 0) {
            return isShow;
        }

        long cTime = System.currentTimeMillis() - saveTime;

        AppController.Debug("Custom_Dialog_Broadcast - isShow(cTime) : " + cTime);

        // Integer division truncates to whole days. 691,200,000 ms gives 8, which shows the
        // dialog; 7 days and 23 hours gives 7, which hides it.
        int day = (int) ( cTime / 1000 / 60 / 60 / 24 );

        AppController.Debug("Custom_Dialog_Broadcast - isShow(day) : " + day);

        if (day > 7) {
            isShow = true;
            // When called from the constructor, weekCheckBox is still null, so this stores 0.
            saveAgreement();
        } else {
            isShow = false;
        }

        return isShow;
    }
}
