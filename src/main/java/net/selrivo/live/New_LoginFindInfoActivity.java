/*
 * Lets the user recover a login ID or reset a password. The ID tab, the password tab and a third
 * change-password panel share one FrameLayout, and each child view reports back through the single
 * main-looper handler below. A verification result arriving as request 1025 triggers
 * HttpConnection.getIDs, and its reply (message 3332) is handled according to the visible tab: it
 * either fills the ID list or looks up the typed ID to open the change-password panel. The
 * userInfo field carries the typed ID from onActivityResult into that reply, so the request must
 * follow the placeholder set-up there.
 */
package net.selrivo.live;

import base.BaseActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import app.core.AppController;
import app.core.UserInfo;

import app.api.ConnectDialog;
import app.api.HttpConnection;

import java.util.ArrayList;

public class New_LoginFindInfoActivity extends BaseActivity {

    TextView findIdTextView, findIdLineTextView;
    TextView findPwTextView, findPwLineTextView;
    FrameLayout changeLayout;

    // ID 찾기 뷰
    app.login.FindIdView idFindView;
    // 비밀번호 찾기 뷰
    app.login.FindPasswordView pwFindView;
    // 비밀번호 바꾸기 뷰
    app.login.ChangePasswordView resultView;

    /**
     * Read from the FIND_PW extra in onCreate before initViews runs, so it decides which tab opens
     * first.
     */
    boolean findPw = false;

    /**
     * Stays -1 until initViews calls showTab; afterwards 0 is the ID tab, 1 the password tab and 2
     * the change-password panel, and the 3332 reply branches on it.
     */
    private int currentTab = -1;

    /**
     * Shared by onActivityResult and the handler: it holds either a placeholder with only the
     * typed ID or the account returned by a reply.
     */
    UserInfo userInfo = new UserInfo();

    private void initViews() {

        ((ImageButton)findViewById(R.id.close_IB)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing explicitly reports RESULT_CANCELED so the caller can tell it apart from
                // the RESULT_OK outcomes set in the handler.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findIdTextView = (TextView)findViewById(R.id.find_id_TV);
        findIdLineTextView = (TextView)findViewById(R.id.find_id_line_TV);
        findPwTextView = (TextView)findViewById(R.id.find_pw_TV);
        findPwLineTextView = (TextView)findViewById(R.id.find_pw_line_TV);
        findIdTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(0);
            }
        });

        findPwTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(1);
            }
        });
        changeLayout = (FrameLayout)findViewById(R.id.change_FL);
        showTab((!findPw) ? 0 : 1);
    }

    /**
     * Each panel is built once on first use and reset on later visits, so switching tabs clears
     * earlier input but keeps the same instance; an index other than 0, 1 or 2 leaves the
     * container empty.
     */
    private void showTab(int index) {
        currentTab = index;
        // Detaches whichever cached panel is shown, which lets the same instance be added again
        // without it already having a parent.
        changeLayout.removeAllViews();
        if(currentTab == 0) {
            findIdTextView.setTextColor(getResources().getColor(R.color.colorAccent));
            findPwTextView.setTextColor(Color.parseColor("#999999"));
            findIdLineTextView.setVisibility(View.VISIBLE);
            findIdLineTextView.setVisibility(View.VISIBLE);
            findPwLineTextView.setVisibility(View.INVISIBLE);
            if(idFindView == null) {
                idFindView = new app.login.FindIdView(this, handler);
            } else {
                idFindView.reset();
            }
            changeLayout.addView(idFindView);
        } else if(currentTab == 1){
            findPwTextView.setTextColor(getResources().getColor(R.color.colorAccent));
            findIdTextView.setTextColor(Color.parseColor("#999999"));
            findPwLineTextView.setVisibility(View.VISIBLE);
            findIdLineTextView.setVisibility(View.INVISIBLE);
            if(pwFindView == null) {
                pwFindView = new app.login.FindPasswordView(this, handler);
            } else {
                pwFindView.reset();
            }
            changeLayout.addView(pwFindView);
        } else if(currentTab == 2){
            // Index 2 leaves the header colours and underline as they were, normally still showing
            // the password tab.
            if(resultView == null) {
                resultView = new app.login.ChangePasswordView(this, handler);
            } else {
                resultView.reset();
            }
            changeLayout.addView(resultView);
        }
    }

    /**
     * Runs on the main looper, so messages from the child views and HttpConnection always touch
     * views on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                // Finishes with SIGNUP=true so the caller can go on to sign-up.
                case 7051 : {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("SIGNUP", true);
                    setResult(RESULT_OK,resultIntent);
                    finish();
                    break;
                }
                case 7053:
                {
                    // A null account shows the no-account toast and finishes without setting a
                    // result, which leaves the caller with the default RESULT_CANCELED.
                    userInfo = (UserInfo) msg.obj;
                    if(userInfo != null)
                    {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("LOGIN_ID", userInfo.id);
                        setResult(RESULT_OK,resultIntent);
                        finish();
                    }else{
                        Toast.makeText(New_LoginFindInfoActivity.this, getResources().getString(R.string.find_id_no_account), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    break;
                }
                case 7054:
                {
                    userInfo = (UserInfo) msg.obj;
                    if(userInfo != null)
                    {
                        // showTab(2) must run first because it creates resultView on first use;
                        // calling setData before it would hit a null field.
                        showTab(2);
                        resultView.setData(userInfo);
                    }else{
                        Toast.makeText(New_LoginFindInfoActivity.this, getResources().getString(R.string.find_id_no_account), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    break;
                }
                // Reply to getIDs: arg1 1 carries a list of UserInfo, arg1 0 carries an error
                // string.
                case 3332        	    :
                {
                    if(msg.arg1 == 1){
                        ArrayList<UserInfo> ids = (ArrayList<UserInfo>)msg.obj;
                        if(ids != null && ids.size() > 0){

                            // ID 찾기 이때
                            if(currentTab == 0) {
                                idFindView.setIDs(ids);
                            } else if(currentTab == 1) {
                                // 비밀번호 변경, 인증 성공
                                if(ids.size() > 0) {
                                    // Matches by the ID stored in onActivityResult; if nothing
                                    // matches, userInfo stays that placeholder and the key test
                                    // below reads it.
                                    for(int i =0; i < ids.size() ; i ++) {
                                        if(ids.get(i).id.equals(userInfo.id)) {
                                            userInfo = ids.get(i);
                                            break;
                                        }
                                    }
                                    // A positive key opens the change-password panel for that
                                    // account; otherwise the password view is switched to type 1.
                                    if(userInfo.key > 0){
                                        showTab(2);
                                        resultView.setData(userInfo);
                                    } else {
                                        pwFindView.setType(1);
                                    }
                                }
                            }
                        } else {
                            // An empty or null list closes the screen; the dialog is removed here
                            // and return skips the shared removal below.
                            Toast.makeText(New_LoginFindInfoActivity.this, getResources().getString(R.string.find_id_no_account), Toast.LENGTH_SHORT).show();
                            AppController.getInstance().removeConnectDialog();
                            finish();
                            return;
                        }
                    }else if(msg.arg1 == 0){
                        String errorMessage = (String) msg.obj;
                        if(errorMessage != null && errorMessage.length() > 0) {
                            AppController.Debug("LoginSignupActivity - handleMessage(LOGIN_GET_IDS) : " + errorMessage);
                            Toast.makeText(New_LoginFindInfoActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Runs for both arg1 outcomes, removing the connect dialog opened in
                    // onActivityResult.
                    AppController.getInstance().removeConnectDialog();
                    break;
                }
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1025:
                // Only a RESULT_OK return with a non-empty partnerAuthResult in AppController
                // starts the ID lookup.
                if(resultCode == RESULT_OK) {
                    if(AppController.getInstance().partnerAuthResult != null
                            && AppController.getInstance().partnerAuthResult.length() > 0) {
                        // The dialog is removed again when the 3332 reply is handled.
                        AppController.getInstance().setConnectDialog(new ConnectDialog(New_LoginFindInfoActivity.this));

                        if(currentTab == 1) {
                            // A fresh placeholder holding only the typed ID lets the 3332 reply
                            // pick out the matching account from the returned list.
                            userInfo = new UserInfo();
                            userInfo.id = pwFindView.getUserID();
                        }
                        HttpConnection.getIDs(handler);
                    }
                }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_find_info_new);
        // Must be read before initViews, which uses it to choose the first tab.
        findPw = getIntent().getBooleanExtra("FIND_PW", false);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
