/*
 * Builds a password-change panel that shows a user's level, id, date, nickname and gold, reads a
 * new password twice and sends it to the server once both entries pass the checks. Typing in the
 * second field runs validatePassword. That method checks the first field against the displayed id
 * through PasswordChecker, and on a match sets passwordValid and switches the confirm button's
 * colour to on. Any edit to the first field clears that flag again. The confirm click opens a
 * connect dialog and calls HttpConnection.changePassword, whose reply arrives in resultHandler.
 * setData must run before confirm, because the click reads userInfo.key.
 */
package app.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.api.ConnectDialog;
import app.api.HttpConnection;
import app.core.AppController;
import app.core.UserInfo;

import net.selrivo.live.R;

public class ChangePasswordView extends LinearLayout {
    Context context;
    Handler callbackHandler;
    ImageView levelImage;
    TextView idText, dateText, nickText, goldText;
    EditText pwEdit, rePwEdit;
    LinearLayout pwCheckLayout;
    ImageView pwCheckImage;
    TextView pwCheckText;
    TextView okText;
    UserInfo userInfo;
    /**
     * Text of the first field from just before each edit, kept so an over-long entry can be rolled
     * back.
     */
    String previousPassword = "";
    public ChangePasswordView(Context context, Handler callbackHandler) {
        super(context);

        this.context = context;
        this.callbackHandler = callbackHandler;
        initViews();
        reset();
    }

    private void initViews() {
        LayoutInflater assetManager = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        assetManager.inflate(R.layout.view_login_change_password, this);
        levelImage=(ImageView) findViewById(R.id.level_IV);
        idText=(TextView) findViewById(R.id.id_TV);
        dateText=(TextView) findViewById(R.id.date_TV);
        nickText=(TextView) findViewById(R.id.nick_TV);
        goldText=(TextView) findViewById(R.id.gold_TV);
        pwEdit=(EditText) findViewById(R.id.pw_ET);
        rePwEdit=(EditText) findViewById(R.id.re_pw_ET);
        pwCheckLayout=(LinearLayout) findViewById(R.id.signup_pw_check_LL);
        pwCheckImage=(ImageView) findViewById(R.id.signup_pw_check_IV);
        pwCheckText=(TextView) findViewById(R.id.signup_pw_check_TV);
        okText=(TextView) findViewById(R.id.ok_TV);

        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!passwordValid)
                    return;

                AppController.getInstance().setConnectDialog(new ConnectDialog(context));
                HttpConnection.changePassword(resultHandler, userInfo.key, pwEdit.getText().toString());
            }
        });
        pwEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousPassword = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Past 20 characters the toast is shown and the snapshot restored. For example,
                // typing a 21st character puts back the 20-character text. That setText passes
                // through this watcher again, now with the shorter text.
                if(s.length() > 20){
                    Toast.makeText(context, context.getResources().getString(R.string.signup_pw_length), Toast.LENGTH_SHORT).show();
                    pwEdit.setText(previousPassword);
                }
                // Any change to the first field voids an earlier match, so the second field must
                // be edited again to re-enable confirm.
                passwordValid = false;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        rePwEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A non-empty second field runs the full check and shows the check row. Emptying
                // it hides the row and clears the flag.
                if(s.length() >= 1){
                    validatePassword();
                    pwCheckLayout.setVisibility(View.VISIBLE);
                }else{
                    passwordValid = false;
                    pwCheckLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Gates the confirm click. Only the matching branch of validatePassword sets it true.
     */
    boolean passwordValid = false;
    private void validatePassword() {
        String uid = idText.getText().toString();
        String pass1 = pwEdit.getText().toString();
        // The first field is judged against the id currently shown, which setData fills in.
        switch (PasswordChecker.checkPassword(pass1, uid)) {
            case SHORT_OR_OVERFLOW:
                Toast.makeText(context, context.getResources().getString(R.string.signup_pw_length), Toast.LENGTH_SHORT).show();
                break;
            case SPACES:
            // These results only show the generic toast. The check row and passwordValid are left
            // as they were.
            case NOT_TYPE_3:
            case ETC:
            case EMPTY:
            case EQUAL_ID:
            case EQUAL_3_LETTER:
            case CONTINUOUS_3_KEYBOARD:
            case CONTINUOUS_3_LETTER:
                Toast.makeText(context, context.getResources().getString(R.string.signup_pw_not_match), Toast.LENGTH_SHORT).show();
                break;
            // Any other result counts as acceptable, so the two fields are then compared.
            default:
                if(rePwEdit.getText().toString().length() == 0){
                    Toast.makeText(context, context.getResources().getString(R.string.signup_pw_empty), Toast.LENGTH_SHORT).show();
                    showPasswordError();
                }else {
                    // Exact, case-sensitive string comparison. Only here does passwordValid become
                    // true.
                    if (pwEdit.getText().toString().equals(rePwEdit.getText().toString())) {
                        pwCheckImage.setImageResource(R.drawable.log_check_ok);
                        pwCheckText.setText(getResources().getString(R.string.signup_pwCheck_ok));
                        pwCheckText.setTextColor(getResources().getColor(R.color.gradeColor_5));
                        passwordValid = true;
                        okText.setBackgroundColor(context.getResources().getColor(R.color.login_btn_on));
                    } else
                        showPasswordError();
                }
                break;
        }
    }

    /**
     * Marks the check row with the error icon and text, clears the flag and sets the confirm
     * button to its off colour.
     */
    private void showPasswordError() {
        pwCheckImage.setImageResource(R.drawable.log_check_error);
        pwCheckText.setText(getResources().getString(R.string.signup_pwCheck_error));
        pwCheckText.setTextColor(getResources().getColor(R.color.colorAccent));
        passwordValid = false;
        okText.setBackgroundColor(context.getResources().getColor(R.color.login_btn_off));
    }

    /**
     * Runs on the main looper and reacts only to code 3333. The connect dialog is removed for
     * every such reply.
     */
    private Handler resultHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what== 3333){
                String errorMSG=(String)msg.obj;
                if(errorMSG!=null && errorMSG.length()>0)
                    Toast.makeText(context, errorMSG, Toast.LENGTH_SHORT).show();
                // arg1 of 1 forwards the current userInfo to the caller as message 7053. The error
                // text, if present, is shown either way.
                if(msg.arg1==1)
                    callbackHandler.sendMessage(callbackHandler.obtainMessage(7053, userInfo));
                AppController.getInstance().removeConnectDialog();
            }
        }
    };


    public void reset(){
        pwEdit.requestFocus();
    }

    /**
     * A null user is ignored, so the previous user and texts stay in place.
     */
    public void setData(UserInfo lastUser) {
        if(lastUser==null)
            return;
        this.userInfo = lastUser;
        if(lastUser.userLevel.length()>0){
            // The level string is parsed as an int and used as an index into LOGIN_ID_LEVEL. A
            // non-numeric level throws NumberFormatException. Level 0 still sets the image but
            // then hides it.
            levelImage.setImageResource(AppController.LOGIN_ID_LEVEL[Integer.parseInt(lastUser.userLevel)]);
            levelImage.setVisibility(Integer.parseInt(lastUser.userLevel)==0?View.INVISIBLE:View.VISIBLE);
        }else{
            levelImage.setVisibility(View.INVISIBLE);
        }
        idText.setText(lastUser.id);
        dateText.setText(lastUser.date);
        nickText.setText(lastUser.nickName);
        // Concatenation with "" turns gold into text whatever its numeric type.
        goldText.setText(lastUser.gold+"");
    }
}
