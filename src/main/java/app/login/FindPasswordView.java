/*
 * Lets the user enter an id, check it with the server, and only then start partner identity
 * verification. Editing the id hides the result row and disables the auth button. The check button
 * appears only for ids of 4 to 12 characters. Pressing it calls HttpConnection.idCheck, and the
 * checking flag blocks repeat requests until resultHandler receives any message. A 3330 reply with
 * arg1 of 1 passes a boolean to showIdCheckResult, where true enables the auth button. setType
 * switches between the find-password panel and the sign-up-back panel.
 */
package app.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.api.HttpConnection;
import app.core.AppController;

import net.selrivo.live.R;

public class FindPasswordView extends LinearLayout {
    public static final int TYPE_FIND_PASSWORD = 0;
    public static final int TYPE_SIGNUP = 1;

    Context context;
    Handler callbackHandler;
    EditText idEdit;
    ImageButton idCheckButton;
    LinearLayout idCheckLayout, signupBackLayout, findPasswordLayout, signupLayout;
    TextView authText;
    /**
     * True while an id check is outstanding. resultHandler clears it on any message it receives.
     */
    boolean checking = false;
    /**
     * Gates the auth click. Only a successful check sets it, and every text change clears it.
     */
    boolean authEnabled = false;

    InputMethodManager inputMethodManager;

    private int type = TYPE_FIND_PASSWORD;

    public FindPasswordView(Context context, Handler callbackHandler) {
        super(context);

        AppController.Debug("Find_Password_View - Find_Password_View()");
        this.context = context;
        this.callbackHandler = callbackHandler;
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        initViews();
        reset();
    }

    /**
     * The check button is hidden in both outcomes. On success the keyboard is closed. On failure
     * the check row is shown and auth stays off.
     */
    private void showIdCheckResult(boolean idEnabled){
        idCheckButton.setVisibility(GONE);
        if(idEnabled){
            authEnabled = true;
            authText.setBackgroundColor(context.getResources().getColor(R.color.login_btn_on));
            inputMethodManager.hideSoftInputFromWindow(idEdit.getWindowToken(), 0);
        }else{
            idCheckLayout.setVisibility(VISIBLE);
            authEnabled = false;
            authText.setBackgroundColor(context.getResources().getColor(R.color.login_btn_off));
        }
    }

    private void initViews() {
        AppController.Debug("Find_Password_View - init()");
        LayoutInflater assetManager = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        assetManager.inflate(R.layout.view_login_find_password, this);
        idEdit=(EditText) findViewById(R.id.id_ET);
        idCheckButton =(ImageButton)findViewById(R.id.id_check_IB);
        idCheckLayout =(LinearLayout) findViewById(R.id.signup_id_check_LL);
        authText=(TextView) findViewById(R.id.auth_TV);
        findPasswordLayout=(LinearLayout) findViewById(R.id.findPassword_LL);
        signupBackLayout=(LinearLayout) findViewById(R.id.signupBack_LL);
        signupLayout=(LinearLayout) findViewById(R.id.sigup_LL);
        // idInputCheck drops a lone typed space.
        idEdit.setFilters(new InputFilter[]{idInputCheck});
        idEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The bounds are inclusive: 4 and 12 characters show the check button, while 3 or
                // 13 hide it.
                if(s.length()>=4 && s.length()<=12)
                    idCheckButton.setVisibility(VISIBLE);
                else
                    idCheckButton.setVisibility(GONE);

                // Any edit voids an earlier check result, so the id must be checked again before
                // auth.
                idCheckLayout.setVisibility(GONE);
                authText.setBackgroundColor(context.getResources().getColor(R.color.login_btn_off));
                authEnabled = false;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        idCheckButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checking)
                    return;
                checking = true;
                HttpConnection.idCheck(resultHandler, idEdit.getText().toString());
            }
        });
        authText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!authEnabled)
                    return;
                // Clears the shared result and starts partner authentication with the same
                // arguments as the find-id screen.
                AppController.getInstance().partnerAuthResult = "";
                AppController.getInstance().userAuthPartner(context, "U", "FINDID", AppController.TAG);
            }
        });
        signupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns this view to find-password mode before asking the caller, through 7051,
                // to open sign-up.
                setType(TYPE_FIND_PASSWORD);
                callbackHandler.sendEmptyMessage(7051);
            }
        });
    }

    /**
     * An empty source, as in deletions, is kept unchanged. Only a source equal to the one-space
     * String is replaced by nothing. Other input passes as typed, including multi-character text
     * such as "a b".
     */
    public InputFilter idInputCheck = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source.length()<=0)
                return null;
            if (source.equals(" "))
                return "";
            return null;
        }
    };

    /**
     * Returns the current field text as is, whether or not it was checked.
     */
    public String getUserID(){
        AppController.Debug("Find_Password_View - getUserID() : " + idEdit.getText().toString());
        return idEdit.getText().toString();
    }

    /**
     * Clearing the text goes through the watcher, so the check button hides and auth is disabled
     * before the mode resets.
     */
    public void reset(){
        idEdit.setText("");
        idEdit.requestFocus();
        setType(TYPE_FIND_PASSWORD);
    }

    private Handler resultHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            // arg1 of 1 carries a Boolean result in obj. Any other arg1 carries an optional error
            // string, and auth state is left unchanged.
            if(msg.what==3330){
                if(msg.arg1==1){
                    boolean idEnabled=(Boolean) msg.obj;
                    showIdCheckResult(idEnabled);
                } else{
                    String errorMSG=(String) msg.obj;
                    if(errorMSG!=null && errorMSG.length()>0){
                        AppController.Debug("SignupView - handler(LOGIN_SIGNUP_ID_CHECK)_errorMSG : "+errorMSG);
                        Toast.makeText(context, errorMSG, Toast.LENGTH_SHORT).show();
                    }
                }
            }
            // Cleared for every message, not only 3330, so a new check can start after any reply.
            checking = false;
        }
    };

    /**
     * Only the two TYPE_ constants change visibility. Other values are stored without effect.
     */
    public void setType(int type){
        this.type = type;
        switch(type){
            case TYPE_FIND_PASSWORD:
                signupBackLayout.setVisibility(GONE);
                findPasswordLayout.setVisibility(VISIBLE);
                break;
            case TYPE_SIGNUP:
                findPasswordLayout.setVisibility(GONE);
                signupBackLayout.setVisibility(VISIBLE);
                break;
        }
    }
}
