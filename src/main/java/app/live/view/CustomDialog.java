/*
 * Builds an Android dialog at runtime from an integer dialog type, and in some cases a sub type,
 * chosen through the constructor, and reports what the user did back to the caller as Messages on
 * a result Handler. Every constructor except the profile one stores its arguments in fields,
 * inflates a shared layout and calls initLayout. initLayout sizes the title and content areas,
 * sets the title and close button, then hands off to makeLayout2, which appends inputs, text,
 * buttons or embedded views according to the type. The profile constructor instead inflates its
 * own layout, requests profile data over HTTP and fills it in when dialogHandler receives the
 * reply. Two main-looper handlers tie child views and HTTP replies back to the dialog:
 * dialogHandler for network results and closeHandler for embedded views. Fields must be set before
 * initLayout runs, because the layout code reads them.
 */
package app.live.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.regex.Pattern;

import app.api.ConnectDialog;
import app.api.HttpConnection;
import app.core.AppController;
import app.core.BroadcastInfo;
import app.core.ChatUserData;
import app.core.LiveItem;
import app.core.SelectableString;
import net.selrivo.live.MessageSendActivity;
import net.selrivo.live.R;

/**
 * A Dialog whose whole content is chosen by dialogType and subType codes. Results usually arrive
 * on resultHandler with what set to the subType or the dialogType, and for two-button dialogs arg1
 * set to 2003 or 2004. Any entered text travels in obj.
 */
public class CustomDialog extends Dialog{
    Context context;
    /**
     * Title strip; initLayout resizes it to set the dialog's width and hides it for sub types 2077
     * and 2078.
     */
    FrameLayout titleLayout;
    /**
     * Vertical container that all runtime content is appended to; the order of addView calls is
     * the top-to-bottom order on screen.
     */
    LinearLayout contentLayout;
    /**
     * Line under the title that the close-button info toggle shows and hides for types 2033 and
     * 2071.
     */
    LinearLayout titleBottomLine;
    /**
     * Obtained in addTwoButtons and used by both of its click handlers to hide the keyboard for
     * the input field.
     */
    InputMethodManager inputMethodManager;

    /**
     * Main layout selector for initLayout and makeLayout2, also used as Message.what by several
     * results; the default 0 matches no content branch.
     */
    int dialogType = 0;
    /**
     * Secondary code. For 2002 dialogs it becomes the result's what; 2021, 2022 and 3063 add a
     * text field, 2036 starts a countdown, and 2077 and 2078 hide the title.
     */
    int subType;
    /**
     * Pixel width derived from a fraction of the screen size in initLayout or the profile
     * constructor.
     */
    int dialogWidth = 0;
    /**
     * When false, initLayout hides the close button before the per-type visibility rules run.
     */
    boolean showClose = true;
    /**
     * When true, the sub-type text field masks its characters.
     */
    boolean passwordMode = false;
    /**
     * Text pre-filled into the edit field built by addEditLayout, used for types 2016 and 2036.
     */
    String initialText;
    /**
     * Custom label for the single button, honoured only for types 809 and 3422 and only when
     * non-empty.
     */
    String okButtonText;

    /**
     * Created only by addTwoButtonLayout for sub types 2021, 2022 and 3063, and null otherwise;
     * the button handlers read it only under those sub types.
     */
    EditText passwordInput;
    /**
     * Four-digit password field created only for type 2029.
     */
    EditText broadcastPasswordInput;
    /**
     * Number field created only for type 2045; its content is sent by the right button.
     */
    EditText returnNumberInput;

    TextView titleView;
    String titleText;
    String messageText;
    String leftButtonText;
    String rightButtonText;
    /**
     * Styled body text; addMessageText applies it after messageText, so it wins when both are set.
     */
    Spanned messageSpanned;
    ImageButton closeButton;
    /**
     * Assigned only in initBjProfile; dialogHandler switches its icon after a favorite update.
     */
    ImageButton likeButton;

    /**
     * Running only for sub type 2036; both two-button handlers cancel it and set it to null so no
     * late onFinish fires after dismissal.
     */
    CountDownTimer countDownTimer;

    /**
     * Receives every outcome the dialog reports; also passed to embedded views so they can report
     * directly.
     */
    Handler resultHandler;

    /**
     * Broadcast data handed to FanRoomJoinView for type 2041.
     */
    BroadcastInfo itemInfo;
    /**
     * Kept for type 2033 so the close button can toggle its info panel.
     */
    TicketSettingView2 pollView;
    /**
     * Kept for type 2071 so the close button can toggle its info panel.
     */
    FanTicketDialog infoView;
    FanRoomJoinView contentView;


    /**
     * Choices shown by ItemListView for type 2023.
     */
    ArrayList<SelectableString> itemList;

    ArrayList<LiveItem> itemEntries;

    /**
     * Profile loaded by the 3046 reply; stays null until then, or if the request fails.
     */
    ChatUserData bjProfile;
    /**
     * User key used for the profile and favorite requests.
     */
    int targetKey;

    /**
     * Receives HTTP replies and SubListView events on the main thread. For 3045 a favorite change,
     * for 3046 profile data, for 3035 a send result, and for 2048 a list selection that is
     * forwarded before the dialog closes. Every message, whatever its code, ends by removing the
     * progress dialog and setting profileReady.
     */
    private Handler dialogHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            // Favorite update reply: arg1 1 marks success and obj carries the mode string that was
            // requested.
            if(msg.what == 3045) {
                if(msg.arg1 == 1) {
                    String mode = (String) msg.obj;
                    AppController.Debug("HttpConnection - dialogHandler(mode) : " + mode);
                    // After adding, the icon turns on and the profile is requested again, the same
                    // call the profile constructor makes, so the fresh reply can refresh uf_key
                    // and the view.
                    if(mode.equals("add")) {
                        likeButton.setImageResource(R.drawable.btn_bj_pop_like_on);
                        HttpConnection.favorite_PB_Data(dialogHandler, targetKey);
                    }
                    else if(mode.equals("del")) {
                        // After removing, clearing uf_key makes the like button treat the profile
                        // as not followed.
                        likeButton.setImageResource(R.drawable.btn_bj_pop_like_off);
                        bjProfile.uf_key = "";
                    }
                }
            }
            else if(msg.what == 3046) {
                if(msg.arg1 == 1) {
                    bjProfile = (ChatUserData) msg.obj;
                }
                initBjProfile();
            }
            else if(msg.what == 3035) {
                AppController.getInstance().removeConnectDialog();
                if(msg.arg1 == 1) {
                    String message = (String) msg.obj;
                    if(message != null && message.length() > 0) {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                }
            }
            else if(msg.what == 2048) {
                resultHandler.sendMessage(resultHandler.obtainMessage(msg.what, msg.arg1, 0));
                dismiss();
            }

            // Runs for every message, including unknown codes, so the first reply of any kind
            // unlocks the profile buttons.
            AppController.getInstance().removeConnectDialog();
            profileReady = true;
        }
    };
    /**
     * The home, message and like buttons ignore clicks until dialogHandler has handled at least
     * one message.
     */
    boolean profileReady = false;

    /**
     * Input filter for the nickname field. Returning null keeps the typed chunk unchanged and
     * returning "" drops it. Empty sources, as on deletion, always pass. Each inserted chunk is
     * checked as a whole, so a pasted chunk with one bad character is rejected entirely.
     */
    public InputFilter nickInputCheck = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            if (source.length() <= 0)
                return null;

            // A single space is dropped silently, without the error toast the pattern check would
            // show.
            if (source.equals(" ")) {
                return "";
            }
            // The ^...+$ anchors require every character of the chunk to be in the allowed class;
            // pasting "ab!" drops all three characters, not just "!".
            Pattern ps = Pattern.compile("^[a-zA-Z0-9\u3131-\u314e\u314f-\u3163\uac00-\ud7a3\u318d\u119e\u11a2\u2022\u2025a\u00b7\ufe55]+$");
            if (!ps.matcher(source).matches()) {
                Toast toast = Toast.makeText(context, context.getResources().getString(R.string.input_special_characters_error), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return "";
            }
            return null;
        }
    };

    private int count = 0;

    // Closes the dialog for what == -1; forwards 2023 to the result handler before closing
    private Handler closeHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            // Messages other than -1 and 2023 are ignored and leave the dialog open; this handler
            // is given to TicketSettingView2, FanTicketDialog, FanRoomJoinView and ItemListView.
            if(msg.what != -1) {
                if(msg.what != 2023) return;
                resultHandler.sendMessage(resultHandler.obtainMessage(msg.what, msg.arg1, msg.arg2));
            }
            dismiss();
        }
    };

    /**
     * Profile popup constructor. It does not call initLayout, so contentLayout and titleView stay
     * null and the content comes from the profile layout, filled later by initBjProfile when the
     * 3046 reply arrives.
     */
    public CustomDialog(Context context, int userKey, String userNick, Handler resultHandler) {
        super(context);
        this.context = context;
        this.targetKey = userKey;
        this.resultHandler = resultHandler;
        // Registers a progress dialog with AppController; dialogHandler removes it when a reply
        // comes back.
        AppController.getInstance().setConnectDialog(new ConnectDialog(context));

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        this.setContentView(R.layout.dialog_custom_bj_profile);

        // Replies to this request are handled by dialogHandler, which loads bjProfile and builds
        // the profile view.
        HttpConnection.favorite_PB_Data(dialogHandler, userKey);

        titleLayout = (FrameLayout) findViewById(R.id.customDialog_titleBack_FL);
        LinearLayout.LayoutParams titleLayoutParam = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
        // The dialog width is 80% of screen size index 0; for example, 1080 gives 864 pixels.
        dialogWidth = (int) (AppController.getInstance().getScreenSize(0) * 0.8f);
        titleLayoutParam.width = dialogWidth;
        titleLayout.setLayoutParams(titleLayoutParam);
        closeButton = (ImageButton) findViewById(R.id.customDialog_close_IB);
    }

    /**
     * Type-only constructor; all content comes from the dialogType branches.
     */
    public CustomDialog(Context context, Handler resultHandler, int dialogType) {
        super(context);
        this.context = context;
        this.resultHandler = resultHandler;
        this.dialogType = dialogType;

        // requestWindowFeature must come before setContentView, or Android throws; the transparent
        // background lets the layout's own drawables show as the dialog's shape.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        this.setContentView(R.layout.dialog_custom);

        // Must follow setContentView, because initLayout looks views up by ID.
        initLayout();

        // The 2045 return-number dialog cannot be closed by touching outside it.
        if (dialogType == 2045) {
            setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Constructor for the edit dialogs; the string becomes initialText, which pre-fills the edit
     * field.
     */
    public CustomDialog(Context context, Handler resultHandler, int dialogType, String messageText) {
        super(context);
        this.context = context;
        this.resultHandler = resultHandler;
        this.dialogType = dialogType;
        this.initialText = messageText;

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        this.setContentView(R.layout.dialog_custom);

        initLayout();
    }

    /**
     * Item-picker constructor: the type is fixed to 2023, the close button is hidden, and subType
     * is passed to ItemListView.
     */
    public CustomDialog(Context context, Handler resultHandler, int subType, ArrayList<SelectableString> itemList, String titleName) {
        super(context);
        this.context = context;
        this.resultHandler = resultHandler;
        this.subType = subType;
        this.itemList = itemList;
        this.dialogType = 2023;
        this.titleText = titleName;
        showClose = false;

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        this.setContentView(R.layout.dialog_custom);

        initLayout();
    }

    /**
     * Constructor taking a title and a type, for types that show caller text as the title.
     */
    public CustomDialog(Context context, Handler resultHandler, String titleName, int dialogType) {
        super(context);
        this.context = context;
        this.resultHandler = resultHandler;
        this.titleText = titleName;
        this.dialogType = dialogType;

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        this.setContentView(R.layout.dialog_custom);

        initLayout();
    }

    /**
     * Constructor that carries BroadcastInfo for the 2041 FanRoomJoinView content.
     */
    public CustomDialog(Context context, Handler resultHandler, String titleName, int dialogType, BroadcastInfo info) {
        super(context);
        this.context = context;
        this.resultHandler = resultHandler;
        this.titleText = titleName;
        this.dialogType = dialogType;

        this.itemInfo = info;

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        this.setContentView(R.layout.dialog_custom);

        initLayout();
    }

    /**
     * Constructor that stores a list of LiveItem entries along with the title and type.
     */
    public CustomDialog(Context context, Handler resultHandler, String titleName, int dialogType, ArrayList<LiveItem> itemEntries) {
        super(context);
        this.context = context;
        this.resultHandler = resultHandler;
        this.dialogType = dialogType;
        this.titleText = titleName;
        this.itemEntries = itemEntries;

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        this.setContentView(R.layout.dialog_custom);

        initLayout();
    }

    /**
     * Two-button dialog with a styled body; the type is fixed to 2002 and the int argument becomes
     * subType, which is the result's what.
     */
    public CustomDialog(Context context, Handler resultHandler, String title, Spanned content, String buttonLeft, String buttonRight, int type) {
        super(context);
        this.context = context;
        this.resultHandler = resultHandler;
        this.subType = type;
        dialogType = 2002;
        titleText = title;

        messageSpanned = content;
        leftButtonText = buttonLeft;
        rightButtonText = buttonRight;

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        this.setContentView(R.layout.dialog_custom);

        initLayout();
    }

    /**
     * The first string becomes the title and the second becomes messageText, which is shown as
     * body text or used as an input hint depending on the type.
     */
    public CustomDialog(Context context, Handler resultHandler, String message, String messageType, int dialogType) {
        super(context);
        this.context = context;
        this.resultHandler = resultHandler;
        this.titleText = message;
        this.messageText = messageType;
        this.dialogType = dialogType;

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        this.setContentView(R.layout.dialog_custom);

        initLayout();
    }

    /**
     * Like the title and content constructor, plus a custom label for the single button of types
     * 809 and 3422.
     */
    public CustomDialog(Context context, Handler resultHandler, String titleName, String content, int dialogType, String okButtonText) {
        super(context);
        this.context = context;
        this.resultHandler = resultHandler;
        this.titleText = titleName;
        this.messageText = content;
        this.dialogType = dialogType;
        this.okButtonText = okButtonText;

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        this.setContentView(R.layout.dialog_custom);

        initLayout();
    }

    /**
     * Two-button dialog that the back key and outside touches cannot close, so only a button ends
     * it.
     */
    public CustomDialog(Context context, Handler resultHandler, String title, String content, String buttonLeft, String buttonRight, int type) {
        super(context);
        this.context = context;
        this.resultHandler = resultHandler;
        this.subType = type;
        dialogType = 2002;

        titleText = title;
        messageText = content;
        leftButtonText = buttonLeft;
        rightButtonText = buttonRight;

        AppController.Debug("Custom_Dialog - init(type) : " + type);
        AppController.Debug("Custom_Dialog - init(title) : " + title);
        AppController.Debug("Custom_Dialog - init(msg) : " + content);
        AppController.Debug("Custom_Dialog - init(leftButton) : " + leftButtonText);
        AppController.Debug("Custom_Dialog - init(rightButton) : " + rightButtonText);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        this.setContentView(R.layout.dialog_custom);

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        initLayout();
    }

    /**
     * Two-button dialog whose close button is controlled by the caller.
     */
    public CustomDialog(Context context, Handler resultHandler, String title, String content, String buttonLeft, String buttonRight, int type, boolean showClose) {
        super(context);
        this.context = context;
        this.resultHandler = resultHandler;
        this.subType = type;
        this.dialogType = 2002;

        this.titleText = title;
        this.messageText = content;
        this.leftButtonText = buttonLeft;
        this.rightButtonText = buttonRight;
        this.showClose = showClose;

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        this.setContentView(R.layout.dialog_custom);

        initLayout();
    }

    /**
     * Two-button dialog that can also mask the text field for sub types 2021, 2022 and 3063.
     */
    public CustomDialog(Context context, Handler resultHandler, String title, String content, String buttonLeft, String buttonRight, int type, boolean showClose, boolean passwordMode) {
        super(context);
        this.context = context;
        this.resultHandler = resultHandler;
        this.subType = type;
        this.dialogType = 2002;

        this.titleText = title;
        this.messageText = content;
        this.leftButtonText = buttonLeft;
        this.rightButtonText = buttonRight;
        this.showClose = showClose;
        this.passwordMode = passwordMode;

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        this.setContentView(R.layout.dialog_custom);

        initLayout();
    }

    /**
     * Computes a weighted nickname length and accepts 4 to 12 inclusive, showing a toast for each
     * limit that is broken. Code points up to 255 count 1 and others count 2. For example, "ab"
     * plus two wide characters gives 2 + 4 = 6 and passes, while "abc" gives 3 and fails the
     * minimum.
     */
    private boolean checkNickLength(String nickName) {
        boolean status = true;

        int result = 0;

        // characters above code point 255 count double
        for (int i = 0; i < nickName.length(); i++) {
            if (nickName.codePointAt(i) > 255) {
                result = result + 2;
            }
            else {
                result++;
            }
        }

        AppController.Debug("HttpConnection - nickLengthCheck(charLength) : " + result);
        if(result < 4) {
            status = false;
            Toast.makeText(context, context.getResources().getString(R.string.customDialog_nickNameInfo_min_error), Toast.LENGTH_SHORT).show();
        }

        if(result > 12) {
            status = false;
            Toast.makeText(context, context.getResources().getString(R.string.customDialog_nickNameInfo_max_error), Toast.LENGTH_SHORT).show();
        }

        return status;
    }

    /**
     * Appends a row of equal-width cancel and confirm buttons under the existing content. The left
     * button always reports arg1 2003. The right button validates any input, then reports arg1
     * 2004 with the text in obj where there is one.
     */
    private void addTwoButtons() {
        AppController.Debug("Custom_Dialog - addTwoButton()");
        // Must run before any click, because both handlers use the input method manager to hide
        // the keyboard.
        inputMethodManager = (InputMethodManager)context.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        LinearLayout twoButtonLayout = new LinearLayout(context);
        float layoutHeight = context.getResources().getDimension(R.dimen.row_write_gallery_height);
        // Added before reading its layout params, because a new view has none until
        // LinearLayout.addView generates them; the cast below relies on contentLayout being a
        // LinearLayout.
        contentLayout.addView(twoButtonLayout);

        int padding = (int) context.getResources().getDimension(R.dimen.customDialog_button_margin);
        twoButtonLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams buttonLayoutParam = (LinearLayout.LayoutParams) twoButtonLayout.getLayoutParams();
        buttonLayoutParam.width = LinearLayout.LayoutParams.MATCH_PARENT;
        buttonLayoutParam.height = (int)layoutHeight;
        buttonLayoutParam.topMargin = padding*2;
        buttonLayoutParam.bottomMargin = padding*2;
        twoButtonLayout.setLayoutParams(buttonLayoutParam);
        twoButtonLayout.setPadding(padding, 0, padding, padding*2);

        float topPadding = context.getResources().getDimension(R.dimen.customDialog_button_top_padding);

        TextView leftButton = new TextView(context);
        twoButtonLayout.addView(leftButton);
        LinearLayout.LayoutParams leftButtonParam = (LinearLayout.LayoutParams) leftButton.getLayoutParams();
        // Zero width with weight 0.5 on each button splits the row into two equal halves.
        leftButtonParam.width = 0;
        leftButtonParam.height = LinearLayout.LayoutParams.MATCH_PARENT;
        leftButtonParam.weight = 0.5f;
        leftButtonParam.gravity = Gravity.CENTER;
        leftButtonParam.setMargins(padding, 0, padding/2, 0);
        leftButton.setLayoutParams(leftButtonParam);
        leftButton.setTextColor(Color.WHITE);
        leftButton.setBackgroundResource(R.drawable.box_dialog_left_btn);
        leftButton.setGravity(Gravity.CENTER);
        leftButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // A null or empty label falls back to the cancel string, and the confirm label below falls
        // back to the ok string.
        if(leftButtonText == null || leftButtonText.equals(""))    leftButtonText = context.getResources().getString(R.string.cancel);
        AppController.Debug("Custom_Dialog - addTwoButton(leftButton) : " + leftButtonText);
        leftButton.setText(leftButtonText);
        leftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Hides the keyboard for the input fields these types created before the dialog
                // closes.
                if(subType == 2021 || subType == 2022) {
                    inputMethodManager.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
                }
                else if(dialogType == 2029) {
                    inputMethodManager.hideSoftInputFromWindow(broadcastPasswordInput.getWindowToken(), 0);
                }
                // arg1: 2003 = cancel, 2004 = ok
                Message msg = resultHandler.obtainMessage(subType, 2003, 0);
                resultHandler.sendMessage(msg);
                // Cancelling the timer stops a later onFinish from sending a second cancel after
                // the dialog is gone.
                if(countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                dismiss();
            }
        });

        TextView rightButton = new TextView(context);
        twoButtonLayout.addView(rightButton);
        LinearLayout.LayoutParams rightButtonParam = (LinearLayout.LayoutParams) rightButton.getLayoutParams();
        rightButtonParam.width = 0;
        rightButtonParam.height = LinearLayout.LayoutParams.MATCH_PARENT;
        rightButtonParam.weight = 0.5f;
        rightButtonParam.gravity = Gravity.CENTER;
        rightButtonParam.setMargins(padding/2, 0, padding, 0);
        rightButton.setLayoutParams(rightButtonParam);
        rightButton.setTextColor(Color.WHITE);
        rightButton.setBackgroundResource(R.drawable.box_dialog_right_btn);
        rightButton.setGravity(Gravity.CENTER);
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        if(rightButtonText == null || rightButtonText.equals(""))    rightButtonText = context.getResources().getString(R.string.ok);
        AppController.Debug("Custom_Dialog - addTwoButton(rightButton) : " + rightButtonText);
        rightButton.setText(rightButtonText);
        rightButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Return-number dialog: empty input is ignored and keeps the dialog open;
                // otherwise the number goes out with what 2045 and arg1 0.
                if(dialogType == 2045) {
                    if(returnNumberInput.getText().toString().length() <= 0)    return;
                    Message msg = resultHandler.obtainMessage(dialogType, 0, 0, returnNumberInput.getText().toString());
                    resultHandler.sendMessage(msg);
                }
                else if(subType == 2021 || subType == 2022 || subType == 3063) {
                    if(passwordInput.getText().toString().length() > 0) {
                        if(subType == 2022) {
                            if(!passwordInput.getText().equals("")) {
                                // BigInteger compares the digits against the room's maximum user
                                // count without overflowing on long input; with a maximum of 50,
                                // "51" clears the field, shows the limit in a toast and keeps the
                                // dialog open.
                                if(new BigInteger(passwordInput.getText().toString()).compareTo(BigInteger.valueOf(AppController.getInstance().getMAKE_ROOM().maxUserCount)) > 0) {
                                    passwordInput.setText("");
                                    Toast.makeText(context, String.format(context.getResources().getString(R.string.error_makeBroadcast_maxUserCount), AppController.getInstance().getMAKE_ROOM().maxUserCount), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                            if(!passwordInput.getText().equals("")) {
                                // A value of zero or less is rejected silently and the dialog
                                // stays open.
                                if(Integer.parseInt(passwordInput.getText().toString()) <= 0) {
                                    return;
                                }
                            }
                        }
                        else if(subType == 2021) {
                            // Sub type 2021 requires 5 to 22 characters; outside that range a
                            // toast is shown and the dialog stays open.
                            int nickLength = passwordInput.getText().toString().length();
                            if(nickLength < 5) {
                                Toast.makeText(context, context.getResources().getString(R.string.error_makeBroadcast_title), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if(nickLength > 22) {
                                Toast.makeText(context, context.getResources().getString(R.string.error_makeBroadcast_title_low), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        inputMethodManager.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
                        // Validated text is sent with what subType and arg1 2004.
                        Message msg = resultHandler.obtainMessage(subType, 2004, 0, passwordInput.getText().toString());
                        resultHandler.sendMessage(msg);
                    }
                }
                else if(dialogType == 2029) {
                    // Empty passwords are ignored; otherwise the password is sent with what 2029
                    // and arg1 2004.
                    if(broadcastPasswordInput.getText().toString().length() <= 0) return;
                    inputMethodManager.hideSoftInputFromWindow(broadcastPasswordInput.getWindowToken(), 0);
                    Message msg = resultHandler.obtainMessage(2029, 2004, 0, broadcastPasswordInput.getText().toString());
                    resultHandler.sendMessage(msg);
                    dismiss();
                }
                else if(subType != 0) {
                    Message msg = resultHandler.obtainMessage(subType, 2004, 0);
                    resultHandler.sendMessage(msg);
                    if(countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                }
                else {
                    // With no sub type, the confirm is reported under the dialog type instead.
                    Message msg = resultHandler.obtainMessage(dialogType, 2004, 0);
                    resultHandler.sendMessage(msg);
                }
                dismiss();
            }
        });
    }

    /**
     * Sizes the dialog, sets the title and close button, and finally builds the content. The
     * sizing branch is picked in order: 2047 takes 70% of screen index 0; 2033 takes 60% of index
     * 1 for both title and content; sub types 2077 and 2078 hide the title and give the content
     * 70% of index 0 with its own background; everything else takes 80% of index 0. For example,
     * index 0 = 1080 gives 756 or 864 pixels.
     */
    private void initLayout() {

        AppController.Debug("Custom_Dialog - init(type) : " + dialogType);
        AppController.Debug("Custom_Dialog - init(title) : " + titleText);
        AppController.Debug("Custom_Dialog - init(msg) : " + messageText);
        contentLayout = (LinearLayout) findViewById(R.id.customDialog_back_LL);
        titleLayout = (FrameLayout) findViewById(R.id.customDialog_titleBack_FL);
        LinearLayout.LayoutParams titleLayoutParam;

        if(dialogType == 2047) {
            titleLayoutParam = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
            dialogWidth = (int) (AppController.getInstance().getScreenSize(0) * 0.7f);
            titleLayoutParam.width = dialogWidth;
            titleLayoutParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            titleLayout.setLayoutParams(titleLayoutParam);
        }
        else if(dialogType == 2033) {
            titleLayoutParam = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
            dialogWidth = (int) (AppController.getInstance().getScreenSize(1) * 0.6f);
            titleLayoutParam.width = dialogWidth;
            titleLayoutParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            titleLayout.setLayoutParams(titleLayoutParam);

            titleLayoutParam = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
            titleLayoutParam.width = (int) (AppController.getInstance().getScreenSize(1) * 0.6f);
            titleLayoutParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            contentLayout.setLayoutParams(titleLayoutParam);
        }
        else if(subType == 2077 || subType == 2078) {
            titleLayout.setVisibility(View.GONE);

            titleLayoutParam = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
            dialogWidth = (int) (AppController.getInstance().getScreenSize(0) * 0.7f);
            titleLayoutParam.width = dialogWidth;
            titleLayoutParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            contentLayout.setLayoutParams(titleLayoutParam);
            contentLayout.setBackgroundResource(R.drawable.custom_dialog);
        }
        else {
            titleLayoutParam = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
            dialogWidth = (int) (AppController.getInstance().getScreenSize(0) * 0.8f);
            titleLayoutParam.width = dialogWidth;
            titleLayoutParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            titleLayout.setLayoutParams(titleLayoutParam);
        }
        // Views are looked up after sizing and before the title and close-button rules that use
        // them.
        titleView = (TextView) findViewById(R.id.customDialog_title_TV);
        closeButton = (ImageButton) findViewById(R.id.customDialog_close_IB);
        titleBottomLine = (LinearLayout) findViewById(R.id.customDialog_titleBottom_Line_LL);

        if(!showClose)  closeButton.setVisibility(View.GONE);

        // Some types get a fixed resource title, the listed group shows the caller's title, and
        // any other type keeps the layout's default title text.
        if(dialogType == 2000)  titleView.setText(context.getResources().getString(R.string.customDialog_findPassWord_title));
        else if(dialogType == 2045) titleView.setText(context.getResources().getString(R.string.customDialog_outLoginPassword_title));
        else if(dialogType == 2042) titleView.setText(context.getResources().getString(R.string.nickName_setting));
        else if(dialogType == 2029) {
            titleView.setText(context.getResources().getString(R.string.customDialog_broadcast_password_title));
            // The password dialog always hides its close button.
            closeButton.setVisibility(View.GONE);
        }
        else if(dialogType == 2002 || dialogType == 2010 || dialogType == 2018 || dialogType == 2023 || dialogType == 2033 || dialogType == 2070 || dialogType == 2041 || dialogType == 2072 || dialogType == 2047 || dialogType == 2049 || dialogType == 2071 || dialogType == 809 || dialogType == 2076 || dialogType == 3422) {
            titleView.setText(titleText);
            // Type 809 can only be closed by its button.
            if(dialogType == 809) {
                setCanceledOnTouchOutside(false);
                setCancelable(false);
            }
            // Type 3422 can be closed by the back key or an outside touch.
            if(dialogType == 3422) {
                setCanceledOnTouchOutside(true);
                setCancelable(true);
            }
            // Starts a 31-second countdown that ticks once a second and rewrites the body as the
            // message, the remaining seconds and an extra string resource; for example, 29500 ms
            // left shows 29. It starts before makeLayout2 adds the tagged TextView, and the null
            // check covers any tick with no view tagged content_TV.
            if(subType == 2036) {
                // counts down the seconds in the message and reports a cancel when time runs out
                countDownTimer = new CountDownTimer(31000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        int sec = (int)(millisUntilFinished / 1000);
                        String s;
                        s = messageText + "\n\n" + sec + "\ucd08\n\n" + context.getResources().getString(R.string.rtc_please_earphones);
                        if(contentLayout.findViewWithTag("content_TV") != null) {
                            ((TextView)contentLayout.findViewWithTag("content_TV")).setText(s);
                        }
                    }

                    // On timeout it reports a cancel (what 2036, arg1 2003) but does not close the
                    // dialog.
                    public void onFinish() {
                        AppController.Debug("rtcCountDownTimer : onFinish");
                        resultHandler.sendMessage(resultHandler.obtainMessage(2036, 2003, 0));
                    }
                }.start();
            }
        }
        else if(dialogType == 2016) titleView.setText(context.getResources().getString(R.string.customDialog_write_comment_title));
        else if(dialogType == 2036) titleView.setText(context.getResources().getString(R.string.customDialog_edit_comment_title));

        // These rules set the close button's final state for every type: 2033 and 2071 show a
        // question icon that toggles an info panel, 2070 shows a close icon, and all others hide
        // it.
        if(dialogType == 2033 || dialogType == 2071) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setImageResource(R.drawable.ic_pop_question);
        }
        else if(dialogType == 2070) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setImageResource(R.drawable.ic_pop_close);
        }
        else {
            closeButton.setVisibility(View.GONE);
        }

        // For 2033 and 2071 the click toggles the embedded view's info panel. When infoView()
        // returns true the icon becomes the close icon and the line under the title is hidden;
        // when it returns false the question icon and line come back. Every other type closes the
        // dialog.
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(dialogType == 2033) {
                    if (pollView.infoView()) {
                        closeButton.setImageResource(R.drawable.ic_pop_close);
                        titleBottomLine.setVisibility(View.GONE);
                    }
                    else {
                        closeButton.setImageResource(R.drawable.ic_pop_question);
                        titleBottomLine.setVisibility(View.VISIBLE);
                    }
                }
                else if(dialogType == 2071) {
                    if(infoView.infoView()) {
                        closeButton.setImageResource(R.drawable.ic_pop_close);
                        titleBottomLine.setVisibility(View.GONE);
                    }
                    else {
                        closeButton.setImageResource(R.drawable.ic_pop_question);
                        titleBottomLine.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    dismiss();
                }
            }
        });

        // Content is built last, so it is appended below the title set above.
        makeLayout2(dialogType);
    }

    /**
     * Fills the profile popup; it runs on every 3046 reply, so each refresh sets the listeners
     * again. A null profile shows an error toast and closes the dialog.
     */
    private void initBjProfile() {
        if(bjProfile == null) {
            Toast.makeText(context, context.getResources().getString(R.string.bj_info_error), Toast.LENGTH_SHORT).show();
            dismiss();
            return;
        }

        ImageView btnIv = (ImageView)findViewById(R.id.customDialog_bj_profile_IV);

        // The photo is loaded only for a non-empty URL and is resized to a square of the list
        // photo size; otherwise the layout's default image stays.
        if(bjProfile.photo_url != null && bjProfile.photo_url.length() > 0) {
            Picasso.get().load(bjProfile.photo_url).resize(context.getResources().getDimensionPixelSize(R.dimen.list_bj_profile_photo_size), context.getResources().getDimensionPixelSize(R.dimen.list_bj_profile_photo_size)).centerCrop().placeholder(R.drawable.pop_profile_img).into(btnIv);
        }

        TextView nickTv = (TextView) findViewById(R.id.customDialog_bj_nick_TV);
        TextView likeCountTv = (TextView) findViewById(R.id.customDialog_bj_likeCount_TV);
        TextView msgTv = (TextView) findViewById(R.id.customDialog_bj_msg_TV);
        nickTv.setText(bjProfile.nickName);
        // Concatenating with "" passes text; if rankScore is numeric, setText(int) would instead
        // be taken as a string resource ID.
        likeCountTv.setText(bjProfile.rankScore + "");
        AppController.Debug("Custom_Dialog - init_bj_profile(bjData.rankScore) : " + bjProfile.rankScore);
        msgTv.setText(bjProfile.msg);

        ImageButton homeBtn = (ImageButton) findViewById(R.id.customDialog_bj_home_IB);
        ImageButton msgBtn = (ImageButton) findViewById(R.id.customDialog_bj_msg_IB);
        likeButton = (ImageButton) findViewById(R.id.customDialog_bj_like_IB);
        closeButton = (ImageButton) findViewById(R.id.customDialog_close_IB);
        // The profile popup has no close button.
        closeButton.setVisibility(View.GONE);

        // A non-empty uf_key marks the profile as already followed; uf_key must be non-null here.
        if(!bjProfile.uf_key.equals(""))  likeButton.setImageResource(R.drawable.btn_bj_pop_like_on);
        else  likeButton.setImageResource(R.drawable.btn_bj_pop_like_off);

        homeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(!profileReady)   return;

                // Opens the profile page through AppController, then closes the popup.
                AppController.moveWebPage(context, "P", bjProfile);

                dismiss();
            }
        });

        msgBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(!profileReady)   return;

                // Opens MessageSendActivity with type 4 and the profile's nickname and key, then
                // closes the popup.
                Intent intent = new Intent(context, MessageSendActivity.class);
                intent.putExtra("TYPE", 4);
                intent.putExtra("USER_NICK", bjProfile.nickName);
                intent.putExtra("USER_KEY", bjProfile.bjKey);
                context.startActivity(intent);

                dismiss();
            }
        });

        likeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A user key of zero or less shows a login error toast and stops before any
                // request.
                if(AppController.getInstance().getUserData().key <= 0) {
                    Toast.makeText(context, context.getResources().getString(R.string.error_login_state), Toast.LENGTH_SHORT).show();
                    return;
                }
                if(!profileReady)   return;

                // Not yet followed: an add request is sent and its reply returns as 3045 on
                // dialogHandler. Already followed: only an alert is shown, and no removal request
                // is sent from here.
                if(bjProfile.uf_key.equals("")) {
                    HttpConnection.favoriteUpdate(dialogHandler, "add", "0", 0, targetKey);
                }
                else {
                    new AlertDialog.Builder(context)
                            .setMessage(R.string.alert_already_fan)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setCancelable(false)
                            .create()
                            .show();
                }
            }
        });

        TextView watchBtn = (TextView) findViewById(R.id.customDialog_bj_watch_TV);
        // The watch button is highlighted only when vodKey is non-empty and parses to a positive
        // number; "" and "0" both give the grey background. The empty check comes first, so
        // parseInt never sees "".
        if(!bjProfile.vodKey.equals("") && Integer.parseInt(bjProfile.vodKey) > 0)   watchBtn.setBackgroundColor(context.getResources().getColor(R.color.rightButton));
        else  watchBtn.setBackgroundColor(Color.parseColor("#7e7e7e"));
        watchBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The click repeats the same check, so the grey button does nothing.
                if(bjProfile.vodKey.equals("") || Integer.parseInt(bjProfile.vodKey) <= 0)  return;

                AppController.getInstance().setConnectDialog(new ConnectDialog(context));
                // The video request replies to resultHandler rather than dialogHandler, so the
                // caller handles the result after this dialog has closed.
                HttpConnection.getVideoDetailData(resultHandler, bjProfile.vodKey);

                dismiss();
            }
        });
    }

    /**
     * Fan list for type 2047. SubListView gets dialogHandler, so its 2048 events are forwarded to
     * the caller and close the dialog; the content is sized to 70% of both screen dimensions.
     */
    private void addFanListView() {
        SubListView listView = new SubListView(context, dialogHandler);
        LinearLayout.LayoutParams dialogParam = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        dialogParam.width = (int) (AppController.getInstance().getScreenSize(0) * 0.7f);
        dialogParam.height = (int) (AppController.getInstance().getScreenSize(1) * 0.7f);
        contentLayout.setLayoutParams(dialogParam);
        addContent(listView);
    }

    /**
     * The poll view gets closeHandler to close the dialog and resultHandler to report results
     * directly; keeping it in pollView lets the close button toggle its info panel.
     */
    private void addPollLayout() {
        pollView = new TicketSettingView2(context, closeHandler, resultHandler, dialogType);
        addContent(pollView);
    }

    /**
     * Styles a full-width text field with messageText as its hint; sub type 2022 switches it to
     * digits only.
     */
    private void addEditInput(EditText editInput) {
        int padding = (int)context.getResources().getDimension(R.dimen.customDialog_contentPadding);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(padding, padding, padding, padding);

        editInput.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        editInput.setLayoutParams(params);
        editInput.setBackgroundResource(R.drawable.rectangle_edittext_line);
        editInput.setPadding(padding, padding, padding, padding);
        editInput.setTextColor(Color.BLACK);
        editInput.setHint(messageText);
        editInput.setHintTextColor(Color.parseColor("#acacac"));
        editInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        if(subType == 2022) editInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        contentLayout.addView(editInput);
    }

    /**
     * Centered body text; when both messageText and messageSpanned are set, the styled text is
     * applied last and is the one shown.
     */
    private void addMessageText(TextView messageTextView) {
        LinearLayout.LayoutParams messageParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        messageParam.gravity = Gravity.CENTER;
        messageTextView.setLayoutParams(messageParam);
        int padding = (int)context.getResources().getDimension(R.dimen.customDialog_contentPadding);
        messageTextView.setPadding(padding, padding, padding, padding);
        messageTextView.setTextColor(Color.parseColor("#474747"));
        if(messageText != null)  messageTextView.setText(messageText);
        if(messageSpanned != null)  messageTextView.setText(messageSpanned);
        messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        contentLayout.addView(messageTextView);
    }

    /**
     * Long text for type 2018, wrapped in a ScrollView and also limited to eight lines with its
     * own scrolling movement method.
     */
    private void addScrollableText(TextView messageTextView) {
        ScrollView scroll = new ScrollView(context);
        contentLayout.addView(scroll);
        LinearLayout apage = new LinearLayout(context);
        scroll.addView(apage);
        apage.addView(messageTextView);

        int padding = (int)context.getResources().getDimension(R.dimen.customDialog_contentPadding);
        messageTextView.setPadding(padding, padding, padding, padding);
        messageTextView.setTextColor(Color.parseColor("#474747"));
        messageTextView.setText(messageText);
        messageTextView.setMaxLines(8);
        messageTextView.setMovementMethod(new ScrollingMovementMethod());
        messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
    }

    /**
     * Type 2041 content: FanRoomJoinView receives both handlers and the broadcast data.
     */
    private void addContentView() {
        contentView = new FanRoomJoinView(context, closeHandler, resultHandler, dialogType, itemInfo);
        addContent(contentView);
    }

    /**
     * Dispatches the content by type. Types such as 2049 and 2072 set a title in initLayout but
     * have no branch here, so they show only the title.
     */
    private void makeLayout2(int dialogType) {
        AppController.Debug("Custom_Dialog - makeLayout(type) : " + dialogType);
        if(dialogType == 2000) {
            addFindPasswordLayout();
        }
        else if(dialogType == 2042) {
            addNickNameLayout();
        }
        else if(dialogType == 2029) {
            addBroadcastPasswordLayout();
        }
        else if(dialogType==2002) {
            addTwoButtonLayout();
        }
        else if(dialogType==2010) {
            TextView message = new TextView(context);
            addMessageText(message);
        }
        else if(dialogType == 2016) {
            addEditLayout();
        }
        else if(dialogType == 2036) {
            addEditLayout();
        }
        else if(dialogType==2018 || dialogType == 809 || dialogType == 3422 || dialogType == 2076) {
            addContentAndButton();
        }
        else if(dialogType == 2033) {
            addPollLayout();
        }
        else if(dialogType == 2071) {
            addInfoPanel();
        }
        else if(dialogType == 2070) {
            addProgressPanel();
        }
        else if(dialogType == 2041) {
            addContentView();
        }
        else if(dialogType == 2047) {
            addFanListView();
        }
        else if(dialogType == 2023) {
            // The item list gets closeHandler, whose 2023 message forwards the selection and
            // closes the dialog; the content height is 70% of screen index 0.
            ItemListView itemListView = new ItemListView(context, closeHandler, itemList, subType);
            LinearLayout.LayoutParams dialogParam = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
            dialogParam.height = (int) (AppController.getInstance().getScreenSize(0) * 0.7f);
            contentLayout.setLayoutParams(dialogParam);
            addContent(itemListView);
        }
        else if(dialogType == 2045) {
            addPasswordLayout();
        }
    }

    private void addContent(View view) {
        contentLayout.addView(view);
    }

    /**
     * Single full-width button. Types 809 and 3422 use okButtonText when it is non-empty and
     * report an empty message with their type when clicked; other types that use this button, such
     * as 2018 and 2076, simply close.
     */
    private void addOneButton() {
        int padding = (int)context.getResources().getDimension(R.dimen.customDialog_contentPadding);
        float layoutHeight = context.getResources().getDimension(R.dimen.row_write_gallery_height);

        TextView textView = new TextView(context);
        // Added before reading its layout params, for the same reason as in addTwoButtons.
        contentLayout.addView(textView);

        int topPadding = (int)context.getResources().getDimension(R.dimen.customDialog_button_top_padding);
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
        linearLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        linearLayoutParams.height = (int)layoutHeight;
        linearLayoutParams.setMargins(padding, padding, padding, padding);
        textView.setLayoutParams(linearLayoutParams);
        textView.setPadding(0, topPadding, 0, topPadding);
        textView.setTextColor(Color.WHITE);
        String buttonText;
        if(dialogType == 809 && okButtonText != null && okButtonText.length() > 0){
            buttonText = okButtonText;
        }
        else if(dialogType == 3422 && okButtonText != null && okButtonText.length() > 0){
            buttonText = okButtonText;
        }
        else {
            buttonText = context.getResources().getString(R.string.ok);
        }
        textView.setText(buttonText);
        textView.setBackgroundResource(R.drawable.box_dialog_one_btn);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(dialogType == 809) resultHandler.sendEmptyMessage(809);
                if(dialogType == 3422) resultHandler.sendEmptyMessage(3422);
                dismiss();
            }
        });
    }

    /**
     * Body first, then the button below it.
     */
    private void addContentAndButton() {
        addMessageContent();
        addOneButton();
    }

    /**
     * Return-number panel, then cancel and confirm buttons; the confirm reads returnNumberInput.
     */
    private void addPasswordLayout() {
        addEmailReturnLayout();
        addTwoButtons();
    }


    /**
     * Type 2071 content: FanTicketDialog is embedded as a view and kept in infoView for the info
     * toggle.
     */
    private void addInfoPanel() {
        infoView = new FanTicketDialog(context, closeHandler, resultHandler);
        addContent(infoView);
    }

    /**
     * Type 2070 content: a detail view that gets no handler, so it reports nothing through this
     * dialog.
     */
    private void addProgressPanel() {
        TicketDetailView2 detailView = new TicketDetailView2(context);
        addContent(detailView);
    }

    /**
     * Password prompt for type 2029: an explanation line, a masked numeric field of at most four
     * digits, and the shared cancel and confirm buttons.
     */
    private void addBroadcastPasswordLayout() {
        TextView errMsg = new TextView(context);
        errMsg.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        int padding = (int)context.getResources().getDimension(R.dimen.customDialog_contentPadding);
        errMsg.setPadding(padding, padding, padding, padding/2);
        errMsg.setGravity(Gravity.CENTER_VERTICAL);
        errMsg.setTextColor(Color.parseColor("#474747"));
        errMsg.setText(context.getResources().getString(R.string.customDialog_broadcast_password_content));
        errMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        broadcastPasswordInput = new EditText(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(padding, padding/2, padding, padding);
        params.gravity = Gravity.CENTER_VERTICAL;
        broadcastPasswordInput.setLayoutParams(params);
        broadcastPasswordInput.setGravity(Gravity.CENTER_VERTICAL);
        broadcastPasswordInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        broadcastPasswordInput.setPadding(padding, padding, padding, padding);
        broadcastPasswordInput.setTextColor(Color.parseColor("#474747"));
        broadcastPasswordInput.setSingleLine(true);
        broadcastPasswordInput.setHint(context.getResources().getString(R.string.password_hint));
        broadcastPasswordInput.setBackgroundResource(R.drawable.rectangle_edittext_line_in_gray);
        broadcastPasswordInput.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        broadcastPasswordInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // LengthFilter(4) caps the field at four characters; setFilters replaces any filters the
        // field had before.
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(4);
        broadcastPasswordInput.setFilters(filterArray);

        // The text goes above the field, and addTwoButtons appends the buttons below both.
        contentLayout.addView(errMsg);
        contentLayout.addView(broadcastPasswordInput);

        addTwoButtons();
    }

    /**
     * Type 2000: one email field and one button. The button sends the text with what 2000 and arg1
     * 0 and closes the dialog; empty input is ignored.
     */
    private void addFindPasswordLayout() {
        int padding = (int)context.getResources().getDimension(R.dimen.customDialog_contentPadding);
        EditText editText = new EditText(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(padding, padding, padding, padding/2);
        params.gravity = Gravity.CENTER_VERTICAL;
        editText.setLayoutParams(params);
        editText.setGravity(Gravity.CENTER_VERTICAL);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        editText.setPadding(padding, padding, padding, padding);
        editText.setTextColor(Color.parseColor("#474747"));
        editText.setSingleLine(true);
        editText.setHint(context.getResources().getString(R.string.customDialog_findPassWord_emailHint));
        editText.setBackgroundResource(R.drawable.rectangle_edittext_line_in_gray);

        int topPadding = (int)context.getResources().getDimension(R.dimen.customDialog_button_top_padding);

        TextView textView = new TextView(context);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.setMargins(padding, padding/2, padding, padding);
        textView.setLayoutParams(linearLayoutParams);
        textView.setPadding(0, topPadding, 0, topPadding);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundResource(R.drawable.box_dialog_one_btn);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setText(context.getResources().getString(R.string.customDialog_findPassWord_btn));
        textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(editText.getText().toString().length() <= 0) return;
                Message msg = resultHandler.obtainMessage(2000, 0, 0, editText.getText().toString());
                resultHandler.sendMessage(msg);
                dismiss();
            }
        });
        contentLayout.addView(editText);
        contentLayout.addView(textView);
    }

    /**
     * Type 2018 gets scrollable text, limited in height; the other types using addContentAndButton
     * get plain text.
     */
    private void addMessageContent() {
        if(dialogType==2018) {
            TextView message = new TextView(context);
            addScrollableText(message);
        }
        else {
            TextView message = new TextView(context);
            addMessageText(message);
        }
    }

    /**
     * Comment editor for types 2016 and 2036, pre-filled with initialText. Cancel closes without
     * reporting. OK ignores empty text, otherwise sends it with what dialogType and arg1 0 and
     * closes.
     */
    private void addEditLayout() {
        int padding = (int)context.getResources().getDimension(R.dimen.customDialog_contentPadding);
        EditText editText = new EditText(context);
        if(initialText != null && initialText.length() > 0)    editText.setText(initialText);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(padding, padding, padding, 0);
        params.gravity = Gravity.CENTER_VERTICAL;
        editText.setLayoutParams(params);
        editText.setGravity(Gravity.TOP);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        editText.setPadding(padding, padding, padding, padding);
        editText.setTextColor(Color.parseColor("#474747"));
        // The single-line mode accepts one line of text, while setLines(4) makes the field four
        // lines tall.
        editText.setSingleLine(true);
        editText.setLines(4);
        editText.setHint(context.getResources().getString(R.string.MessageSendActivity_hint));
        editText.setBackgroundResource(R.drawable.edittext_gray_line_white);

        int padding2 = (int)context.getResources().getDimension(R.dimen.customDialog_button_margin);
        LinearLayout twoButtonLayout = new LinearLayout(context);
        twoButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
        twoButtonLayout.setPadding(padding2*2, padding2*2, padding2*2, padding2*2);

        int topPadding = (int)context.getResources().getDimension(R.dimen.customDialog_button_top_padding);
        TextView cancelBtn = new TextView(context);
        LinearLayout.LayoutParams cancleBtnParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        cancleBtnParam.weight = 0.5f;
        cancleBtnParam.setMargins(padding2, 0, padding2, 0);
        cancelBtn.setLayoutParams(cancleBtnParam);
        cancelBtn.setPadding(0, topPadding, 0, topPadding);
        cancelBtn.setTextColor(Color.WHITE);
        cancelBtn.setBackgroundResource(R.drawable.box_dialog_left_btn);
        cancelBtn.setGravity(Gravity.CENTER);
        cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        cancelBtn.setText(context.getResources().getString(R.string.cancel));
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismiss();
            }
        });
        twoButtonLayout.addView(cancelBtn);

        TextView okBtn = new TextView(context);
        LinearLayout.LayoutParams okBtnParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        okBtnParam.weight = 0.5f;
        okBtnParam.gravity = Gravity.CENTER;
        okBtnParam.setMargins(padding2, 0, padding2, 0);
        okBtn.setLayoutParams(okBtnParam);
        okBtn.setPadding(0, topPadding, 0, topPadding);
        okBtn.setTextColor(Color.WHITE);
        okBtn.setBackgroundResource(R.drawable.box_dialog_right_btn);
        okBtn.setGravity(Gravity.CENTER);
        okBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        okBtn.setText(context.getResources().getString(R.string.ok));
        okBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(editText.getText().toString().length() <= 0) return;
                Message msg = resultHandler.obtainMessage(dialogType, 0, 0, editText.getText().toString());
                resultHandler.sendMessage(msg);
                dismiss();
            }
        });
        twoButtonLayout.addView(okBtn);

        contentLayout.addView(editText);
        contentLayout.addView(twoButtonLayout);
    }

    /**
     * Nickname entry for type 2042, filtered by nickInputCheck. On a valid length the name is sent
     * with what 2042 and arg1 0, but the dialog does not close itself, so it stays open until the
     * caller or the user closes it.
     */
    private void addNickNameLayout() {
        int padding = (int) context.getResources().getDimension(R.dimen.customDialog_contentPadding);
        EditText editText = new EditText(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(padding, padding, padding, padding/2);
        params.gravity = Gravity.CENTER_VERTICAL;
        editText.setLayoutParams(params);
        editText.setGravity(Gravity.CENTER_VERTICAL);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        editText.setPadding(padding, padding, padding, padding);
        editText.setTextColor(Color.parseColor("#474747"));
        editText.setSingleLine(true);
        editText.setHint(context.getResources().getString(R.string.customDialog_nickNameInfo));
        editText.setBackgroundResource(R.drawable.rectangle_edittext_line_in_gray);
        editText.setFilters(new InputFilter[] {nickInputCheck});
        int topPadding = (int) context.getResources().getDimension(R.dimen.customDialog_button_top_padding);
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.setMargins(padding, padding/2, padding, padding);
        textView.setLayoutParams(linearLayoutParams);
        textView.setPadding(0, topPadding, 0, topPadding);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundResource(R.drawable.box_dialog_one_btn);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setText(context.getResources().getString(R.string.ok));
        textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (editText.getText().toString().length() <= 0) return;
                if (checkNickLength(editText.getText().toString())) {
                    Message msg = resultHandler.obtainMessage(2042, 0, 0, editText.getText().toString());
                    resultHandler.sendMessage(msg);
                }
            }
        });
        contentLayout.addView(editText);
        contentLayout.addView(textView);
    }

    /**
     * For sub types 2021, 2022 and 3063 it adds a text field whose hint is messageText; otherwise
     * it adds a centered message. The two buttons follow in either case.
     */
    private void addTwoButtonLayout() {
        AppController.Debug("Custom_Dialog - make_twoButton()");
        if(subType == 2021 || subType == 2022 || subType == 3063) {
            passwordInput = new EditText(context);
            passwordInput.setSingleLine();
            // Without password mode the field keeps the default text input with no masking.
            if(passwordMode)  passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            addEditInput(passwordInput);
        }
        else {
            TextView message = new TextView(context);
            message.setGravity(Gravity.CENTER);
            // The tag lets the 2036 countdown find this view and rewrite its text every second.
            message.setTag("content_TV");
            addMessageText(message);
        }

        addTwoButtons();
    }

    /**
     * Bordered box for type 2045: a top row with the user's email and a send button, a thin
     * divider, and a bottom row with the number field.
     */
    private void addEmailReturnLayout() {
        LinearLayout.LayoutParams params4Layout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int padding = (int)context.getResources().getDimension(R.dimen.customDialog_contentPadding);

        LinearLayout emailReturnLayout = new LinearLayout(context);
        emailReturnLayout.setOrientation(LinearLayout.HORIZONTAL);
        emailReturnLayout.setLayoutParams(params4Layout);

        float topPadding = context.getResources().getDimension(R.dimen.customDialog_button_top_padding);
        TextView email = new TextView(context);
        email.setTextColor(Color.BLACK);
        email.setPadding(padding, padding, padding, padding);
        email.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        email.setText(AppController.getInstance().getUserData().email);
        // Zero width with weight 1 makes a view fill what the row leaves; the same params object
        // is reused for the number field.
        LinearLayout.LayoutParams oneParam = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        oneParam.width = 0;
        oneParam.weight = 1;
        email.setLayoutParams(oneParam);
        LinearLayout.LayoutParams param4Btn = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView btnSend = new TextView(context);
        btnSend.setLayoutParams(param4Btn);
        btnSend.setPadding(padding, padding, padding, padding);
        btnSend.setText(context.getString(R.string.sendReturnNumber));
        btnSend.setTextColor(Color.WHITE);
        btnSend.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
        btnSend.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an account with an email sends the request, after showing the progress
                // dialog; the reply arrives on dialogHandler as 3035 and is shown as a toast.
                if(AppController.getInstance().getUserData().email != null && AppController.getInstance().getUserData().email.length() > 0) {
                    AppController.getInstance().setConnectDialog(new ConnectDialog(context));
                    HttpConnection.sendOutLoginUser_returnNumber(dialogHandler);
                }
                else {
                    Toast.makeText(context, context.getString(R.string.error_noEmail),Toast.LENGTH_SHORT).show();
                }
            }
        });

        emailReturnLayout.addView(email);
        emailReturnLayout.addView(btnSend);

        LinearLayout returnLayout = new LinearLayout(context);
        returnLayout.setOrientation(LinearLayout.HORIZONTAL);
        returnLayout.setLayoutParams(params4Layout);

        returnNumberInput = new EditText(context);
        returnNumberInput.setTextColor(Color.BLACK);
        returnNumberInput.setPadding(padding, padding, padding, padding);
        returnNumberInput.setHint(context.getString(R.string.inputReturnNaumber));
        returnNumberInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        returnNumberInput.setBackground(null);
        // Digits only; the right button sends whatever this field holds.
        returnNumberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        returnNumberInput.setLayoutParams(oneParam);

        returnLayout.addView(returnNumberInput);

        LinearLayout parentLayout = new LinearLayout(context);
        parentLayout.setOrientation(LinearLayout.VERTICAL);
        parentLayout.setBackgroundResource(R.drawable.rectangle_edittext_line);
        LinearLayout.LayoutParams param4parant = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        param4parant.setMargins(padding, padding, padding, padding);
        parentLayout.setLayoutParams(param4parant);

        // The divider is a grey TextView; its height comes from the size_1 dimension once it has
        // been added and has layout params.
        TextView parant = new TextView(context);
        parant.setBackgroundColor(Color.parseColor("#c3c2c3"));
        emailReturnLayout.setGravity(Gravity.CENTER_VERTICAL);
        returnLayout.setGravity(Gravity.CENTER_VERTICAL);
        parentLayout.addView(emailReturnLayout);
        parentLayout.addView(parant);
        parentLayout.addView(returnLayout);

        LinearLayout.LayoutParams paramLine = (LinearLayout.LayoutParams) parant.getLayoutParams();
        paramLine.width = LinearLayout.LayoutParams.MATCH_PARENT;
        paramLine.height = context.getResources().getDimensionPixelSize(R.dimen.size_1);
        parant.setLayoutParams(paramLine);

        // The box goes into the content, and addPasswordLayout then adds the buttons below it.
        contentLayout.addView(parentLayout);
    }
}
