/*
 * Shows a popup image taken from the popup data held by AppController and sends taps on it to a
 * destination chosen from its link. initViews wires three controls: the image, a checkbox that
 * hides the popup for a number of days, and a close area. Tapping the image passes the link to
 * handlePopupClick, which picks one branch by looking for substrings in the link. The checkbox
 * writes a hide-until time to private SharedPreferences and then closes. The web URL lookup
 * answers later on the main-thread handler, which opens WebActivity on success or shows a network
 * error.
 */
package net.selrivo.live;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import app.api.ConnectDialog;
import app.api.HttpConnection;
import app.core.AppController;
import base.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class PopUpActivity extends BaseActivity {
    Context popupContext;
    FrameLayout popupFrame;
    CheckBox closeCheckBox;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Bound to the main looper so the reply to HttpConnection.getWebURL can start an activity and
     * show a toast. Message 3044 carries the resolved URL in obj when arg1 is 1.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message message)
        {
            switch (message.what)
            {
                case 3044:
                    if (message.arg1 == 1) {
                        String url = (String)message.obj;
                        AppController.Debug("MainLiveView - handleMessage(CONNECT_NETWORK_GET_WEB_URL) : " + url);

                        Intent intent = new Intent(PopUpActivity.this, WebActivity.class);
                        intent.putExtra("URL", url);
                        startActivity(intent);
                    } else {
                        Toast.makeText(PopUpActivity.this, getResources().getString(R.string.error_connect_network), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup);

        popupContext = this;

        // The editor is kept in a field so hidePopupForDays can write without fetching a new one.
        prefs = getSharedPreferences(AppController.TAG, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        initViews();
    }

    private void initViews() {
        popupFrame = findViewById(R.id.main_popup_FL);
        // The empty listener makes the frame consume taps on itself, so they do nothing.
        popupFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        ImageView imageView = findViewById(R.id.main_popup_IV);
        LinearLayout closeLayout = findViewById(R.id.popup_close_LL);

        closeCheckBox = findViewById(R.id.popup_close_CB);
        // The popup's day count is formatted into the notPopupStr text, so the label shows the
        // same number that hidePopupForDays uses.
        String tmpStr = String.format(getResources().getString(R.string.notPopupStr), AppController.getInstance().getPopupData().day);
        closeCheckBox.setText(tmpStr);

        // The image is loaded only when the popup is marked isUse; otherwise the ImageView keeps
        // its layout content.
        if (AppController.getInstance().getPopupData().isUse) {
            AppController.Debug("imgPath : " + AppController.getInstance().getPopupData().imgPath);
            Picasso.get().load(AppController.getInstance().getPopupData().imgPath).into(imageView);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handlePopupClick(AppController.getInstance().getPopupData().link);
            }
        });

        // The checkbox acts as a button: any click, whether it checks or unchecks the box, stores
        // the hide time and closes the popup.
        closeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePopupForDays();
                finish();
            }
        });

        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // Stores the time until which this popup stays hidden
    private void hidePopupForDays() {
        // Each day is 86400000 ms, so day = 3 adds 259200000 ms to now. The L suffix keeps the
        // product in long arithmetic. The key is "POPUP_" plus the popup key, so each popup has
        // its own hide time. commit writes synchronously before finish runs.
        long popupTime = System.currentTimeMillis() + (AppController.getInstance().getPopupData().day * 86400000L);
        prefsEditor.putLong("POPUP_" + AppController.getInstance().getPopupData().key, popupTime);
        prefsEditor.commit();
    }

    private void handlePopupClick(String url) {
        AppController.Debug("PopUpActivity - popupClick(url) : " + url);

        Intent intent = null;
        String[] values;
        // Branches are tested in order and the first substring found wins, so a link containing
        // both "login" and "webview" takes the login branch.
        if (url.contains("login")) { // 로그인 창으로 이동(로그인 되지 않은 회원일 경우)
            // A user key of 0 or less means no one is logged in. The login screen is opened with
            // request code 1002.
            if (AppController.getInstance().getUserData().key <= 0) {
                AppController.getInstance().goLogin(popupContext, 1002);
            } else {
                Toast.makeText(this, getResources().getString(R.string.error_logined), Toast.LENGTH_SHORT).show();
            }
        } else if (url.contains("webview")) { // 웹으로 연결
            // For example, "...view_type=abc&no=5" gives "abc&no=5"; that holds "&no=", so it splits
            // into "abc" and "5".
            values = url.split("view_type=");
            if (values[1].contains("&no=")) {
                values = values[1].split("&no=", -1);

                try {
                    HttpConnection.getWebURL(this, handler, URLDecoder.decode(values[0], "UTF-8"), 0, URLDecoder.decode(values[1], "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    HttpConnection.getWebURL(this, handler, URLDecoder.decode(values[1], "UTF-8"), 0, "");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } else if (url.contains("url")) { // 외부 사이트로 연결
            // Everything after "target=" is URL-decoded as UTF-8 and opened with ACTION_VIEW; for
            // example, "target=a%20b" becomes "a b".
            values = url.split("target=");

            try {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URLDecoder.decode(values[1], "UTF-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            startActivity(intent);
        } else if (url.contains("memo")) {
            // TYPE 4 tells MessageSendActivity which message screen to open.
            intent = new Intent(this, MessageSendActivity.class);
            intent.putExtra("TYPE", 4);
            startActivity(intent);
        } else if (url.contains("live")) {
            // The text after "target=" is used as the video key, and a connect dialog is
            // registered before the detail request is sent.
            values = url.split("target=");
            AppController.getInstance().setConnectDialog(new ConnectDialog(this));
            HttpConnection.getVideoDetailData(handler, values[1]);
        }
    }
}
