/*
 * Shows one of several broadcast-setting panels in a modal dialog and reports the result to the
 * caller's Handler. The integer dialogType passed to a constructor picks the panel. Each
 * constructor sets up the window and then calls setupLayout, which sizes the frame, wires the
 * shared buttons and calls setupContentByType to build that type's panel. Panels read and write
 * state held on AppController (getMAKE_ROOM and getUserData), so results reach the caller both as
 * Handler messages whose what is dialogType and as changed fields on those objects. Some types
 * call HttpConnection instead; the simulcast panel gets its replies on messageHandler, which calls
 * applyOtherPlatform.
 */
package app.live.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import app.api.ConnectDialog;
import app.api.HttpConnection;
import app.core.AppController;
import net.selrivo.live.R;

/**
 * The constructors make the dialog non-cancelable, so neither the back key nor a touch outside
 * closes it on its own. onBackPress tells the caller whether it may proceed.
 */
public class MakeBroadcastDialog extends Dialog {

    /**
     * Drives three things: which panel setupContentByType builds, which branch each button takes,
     * and the what of every message sent to handler.
     */
    int dialogType = 0;
    /**
     * With type 7088 or 7082 this switches the width source from getScreenSize(0) to
     * getScreenSize(1). It also picks the landscape user-count views and, in two constructors, the
     * fullscreen window flag.
     */
    boolean landscape = false;
    /**
     * Set by the five-argument constructor; the others leave it false. When true, an added key is
     * applied locally through applyOtherPlatform and switching a row off sends no request. When
     * false, both go through HttpConnection.otherPratformSetting.
     */
    boolean connected = false;

    Context context = null;
    /**
     * The caller's Handler, which receives every result message; the ticket and join-message
     * requests are also given it as their reply target.
     */
    Handler handler = null;

    FrameLayout mainLayout;
    TextView titleView;

    TextView cancelButton;
    TextView okButton;
    TextView oneButton;

    /**
     * These four strings and singleButton are filled only by the first constructor and read only
     * by setupContentText; the other constructors leave them empty and false.
     */
    String titleText = "";
    String contentText = "";
    String leftText = "";
    String rightText = "";
    boolean singleButton = false;

    EditText titleEdit;
    EditText passwordEdit;
    TextView titleLengthView;

    ImageView captionIcon;
    TextView captionText;
    FrameLayout captionLayout;

    LinearLayout twoButtonLayout;

    InputMethodManager inputManager;

    /**
     * previousTitle and previousPassword hold the text as it was before each edit, so
     * onTextChanged can put it back when a length limit is passed.
     */
    String previousTitle = "";
    String previousPassword = "";
    TextView password1View;
    TextView password2View;
    TextView password3View;
    TextView password4View;

    LinearLayout youtubeLayout;
    LinearLayout twitchLayout;
    LinearLayout pandoraLayout;
    ImageView youtubeIcon;
    ImageView twitchIcon;
    ImageView pandoraIcon;
    TextView youtubeLabel;
    TextView twitchLabel;
    TextView pandoraLabel;

    LinearLayout guideLayout;
    ImageView guideImage;
    EditText keyEdit;
    TextView addKeyButton;

    /**
     * Receives replies to otherPratformSetting on the main looper, so applyOtherPlatform can touch
     * views. Only what 3317 with arg1 equal to 1 is acted on: arg2 carries the platform type and
     * obj must hold an Integer, which is unboxed as isEdit.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 3317) {
                AppController.Debug("Custom_Dialog_MakeBroadcast - dialogHandler(MAKE_ROOM_OTHER_PRATFORM_SETTING)");
                int code = msg.arg1;
                if (code == 1) {
                    int isEdit = (int) msg.obj;
                    int type = msg.arg2;
                    applyOtherPlatform(type, isEdit);
                }
            }
        }
    };
    /**
     * The platform the key guide is open for, using the 1, 3 and 5 values listed on
     * applyOtherPlatform. showGuide2 sets it; the guide close button, the add-key button and
     * onBackPress read it.
     */
    int guideType = 1;

    //ticket
    TicketSettingView ticketView;
    /**
     * Built only for type 7093, in place of ticketView; ticketView is built for 7082.
     */
    TicketDetailView secondTicketView;

    //user count
    LinearLayout userCountLayout;
    TextView userCount100View;
    TextView userCount200View;
    TextView userCount300View;
    TextView userCount400View;
    TextView userCount500View;
    TextView userCount600View;
    TextView userCount700View;
    TextView userCount1000View;
    EditText userCountEdit;
    /**
     * Filled in setupUserCountView so that position k, the chip's tag k and userCountOptions[k]
     * all describe the same chip. For example, the chip at index 7 stands for 1000.
     */
    ArrayList<TextView> userCountViews = new ArrayList<>();
    int[] userCountOptions = new int[]{100, 200, 300, 400, 500, 600, 700, 1000};
    /**
     * -1 means no chip is chosen and the ok button reads the edit box instead; otherwise it is an
     * index from 0 to 7 into userCountOptions.
     */
    int selectedUserCountIndex = -1;

    //가입/종료 메시지
    TextView joinTab;
    TextView finishTab;
    EditText joinMsgEdit;
    TextView joinMsgLengthView;

    /**
     * joinMsg and finishMsg share the single joinMsgEdit box. When a tab is left, its non-empty
     * text is saved into the matching field, and the field of the tab being opened is loaded into
     * the box.
     */
    String joinMsg = "";
    String finishMsg = "";
    /**
     * Enforced by the joinMsgEdit watcher; typing past 60 characters puts the earlier text back.
     */
    int joinMsgMaxLength = 60;
    String previousJoinText = "";

    /**
     * Starts at 1, so the box first holds joinMsg and the ok button saves the box into joinMsg
     * unless the finish tab was chosen.
     */
    private int joinMsgMode = 1;//1_가입 , 2_종료
    
    /**
     * For text-only dialogs: it stores the title, body and button labels used by setupContentText.
     * landscape stays false and no preferences are created.
     */
    public MakeBroadcastDialog(Context cont, Handler h, int type, String title, String content, String left, String right, boolean onlyLeft) {
        super(cont);
        this.context = cont;
        handler = h;
        dialogType = type;
        titleText = title;
        contentText = content;
        leftText = left;
        rightText = right;
        singleButton = onlyLeft;

        // requestWindowFeature has to run before any content is set, which is why setupLayout,
        // with its setContentView, is called last in every constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // A transparent window background lets the rounded or shaped background of the inflated
        // layout show without a default frame behind it.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        setupLayout();
    }

    /**
     * Builds a panel by type alone, with no texts. This constructor does not create preferences,
     * so applyOtherPlatform with isEdit 0 cannot be reached through it.
     */
    public MakeBroadcastDialog(Context cont, Handler h, int type, boolean land) {
        super(cont);
        this.context = cont;
        handler = h;
        dialogType = type;
        landscape = land;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // In landscape the dialog window also hides the status bar so it matches a fullscreen
        // host.
        if(landscape)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        setupLayout();
    }

    /**
     * Of the constructors, only this one creates preferences and preferenceEditor, which
     * applyOtherPlatform writes platform keys through when isEdit is 0.
     */
    public MakeBroadcastDialog(Context cont, Handler h, int type, boolean land, boolean connect) {
        super(cont);
        this.context = cont;
        handler = h;
        dialogType = type;
        landscape = land;
        connected = connect;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        
        preferences = context.getSharedPreferences(AppController.TAG, context.MODE_PRIVATE);
        preferenceEditor = preferences.edit();
        
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if(landscape)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        setupLayout();
    }

    /**
     * Inflates the shared layout and sizes it: the outer frame gets the screen size minus size_40,
     * and the content block gets the same size minus size_60. For example, with a screen size of
     * 1080 and size_40 resolving to 120px, the outer width is 960 and the height wraps its
     * content. It then wires the one, cancel and ok buttons for all types before building the
     * type-specific panel.
     */
    private void setupLayout() {
        setContentView(R.layout.dialog_custom_make_broadcast);
        mainLayout = (FrameLayout) findViewById(R.id.customDialog_mainBack_FL);

        ViewGroup.LayoutParams mainLP = mainLayout.getLayoutParams();
        // In landscape the 7088 and 7082 panels take getScreenSize(1); every other case takes
        // getScreenSize(0).
        int width = (landscape && (dialogType == 7088 || dialogType == 7082)) ? AppController.getInstance().getScreenSize(1) : AppController.getInstance().getScreenSize(0);
        width -= (context.getResources().getDimensionPixelSize(R.dimen.size_40));

        mainLP.width = width;
        mainLP.height = LinearLayout.LayoutParams.WRAP_CONTENT;

        mainLayout.setLayoutParams(mainLP);

        LinearLayout contentMainLayout = (LinearLayout) findViewById(R.id.customDialog_contentBack_LL);
        FrameLayout.LayoutParams cLp = (FrameLayout.LayoutParams) contentMainLayout.getLayoutParams();

        int contentWidth = (landscape && (dialogType == 7088 || dialogType == 7082)) ? AppController.getInstance().getScreenSize(1) : AppController.getInstance().getScreenSize(0);
        contentWidth -= (context.getResources().getDimensionPixelSize(R.dimen.size_60));

        cLp.width = contentWidth;
        contentMainLayout.setLayoutParams(cLp);

        titleView = (TextView) findViewById(R.id.makeBroadcast_title_TV);

        captionIcon = (ImageView) findViewById(R.id.makeBroadcast_caption_IV);
        captionLayout = (FrameLayout) findViewById(R.id.makeBroadcast_caption_FL);
        captionText = (TextView) findViewById(R.id.makeBroadcast_caption_TV);

        cancelButton = (TextView) findViewById(R.id.makeBroadcast_cancel_TV);
        okButton = (TextView) findViewById(R.id.makeBroadcast_ok_TV);
        twoButtonLayout = (LinearLayout) findViewById(R.id.makeBroadcast_twoButton_LL);
        oneButton = (TextView) findViewById(R.id.makeBroadcast_oneButton_TV);

        // The single button is shown instead of the pair for single-button text dialogs and for
        // type 7093. It reports and then closes.
        oneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                switch (dialogType) {
                    case 7094:
                    case 7095:
                        // Types 7094 and 7095 send arg1 set to 2, so the receiver can tell this
                        // press apart; all others send an empty message.
                        handler.sendMessage(handler.obtainMessage(dialogType,2,0));
                        break;
                    default:
                        handler.sendEmptyMessage(dialogType);
                        break;
                }

                dismiss();
            }
        });

        // Cancel sends no result for most types. It first hides the keyboard from whichever edit
        // box the type has bound; the edit fields are assigned only for their own type, so the
        // checks are done by type.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(dialogType == 2021) {
                    inputManager.hideSoftInputFromWindow(titleEdit.getWindowToken(),0);
                } else if (dialogType == 7081) {
                    inputManager.hideSoftInputFromWindow(passwordEdit.getWindowToken(),0);
                } else if (dialogType == 7088) {
                    inputManager.hideSoftInputFromWindow(userCountEdit.getWindowToken(),0);
                } else if (dialogType == 7091) {
                    inputManager.hideSoftInputFromWindow(joinMsgEdit.getWindowToken(),0);
                }

                if(dialogType == 7082) {
                    // A ConnectDialog is stored on AppController before the request. The request
                    // resets the ticket to AppController's base count and set values, using the id
                    // of the first entry in MAKE_ROOM's fanLevels.
                    AppController.getInstance().setConnectDialog(new ConnectDialog(context));
                    HttpConnection.updateTicket(handler, AppController.BASE_TICKET_COUNT, AppController.BASE_TICKET_SET, AppController.getInstance().getMAKE_ROOM().fanLevels.get(0).id);
                }

                dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                
                // Password: empty text shows a toast and keeps the dialog open. Otherwise the text
                // is stored on MAKE_ROOM and a message whose what is 7081 tells the caller it
                // changed.
                if (dialogType == 7081) {
                    if (passwordEdit.getText().toString().length() <= 0) {
                        Toast.makeText(context, context.getResources().getString(R.string.input_error_password), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        AppController.getInstance().getMAKE_ROOM().passWord = passwordEdit.getText().toString();
                        inputManager.hideSoftInputFromWindow(passwordEdit.getWindowToken(),0);
                        handler.sendEmptyMessage(dialogType);
                        dismiss();
                        return;
                    }
                } else if (dialogType == 7088) {
                    int userCount = 0;
                    if(selectedUserCountIndex == -1) {
                        // Index -1 means no chip is chosen, so the typed count is used. Empty text,
                        // a value too large for an int or one that is not above zero shows a toast
                        // and returns without dismissing. A chip overrides the box: index 2 gives 300.
                        try {
                            userCount = Integer.parseInt(userCountEdit.getText().toString());
                        } catch (NumberFormatException e) {
                            userCount = 0;
                        }
                        if(userCount <= 0) {
                            Toast.makeText(context, context.getResources().getString(R.string.input_error_userCount), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        userCount = userCountOptions[selectedUserCountIndex];
                    }
                    AppController.getInstance().getMAKE_ROOM().maxUserCount = userCount;
                    inputManager.hideSoftInputFromWindow(userCountEdit.getWindowToken(),0);
                    handler.sendEmptyMessage(dialogType);
                    dismiss();
                    return;
                } else if(dialogType == 7091) {
                    if(joinMsgEdit.getText().toString().length() > 0) {
                        if(joinMsgMode == 1)
                            joinMsg = joinMsgEdit.getText().toString();
                        else if(joinMsgMode == 2)
                            finishMsg = joinMsgEdit.getText().toString();
                    }

                    inputManager.hideSoftInputFromWindow(joinMsgEdit.getWindowToken(),0);
                    if(joinMsg.length() > 0 || finishMsg.length() > 0)
                        HttpConnection.setJoinMSG(handler, joinMsg, finishMsg);

                    dismiss();
                } else if (dialogType == 2021) {
                    inputManager.hideSoftInputFromWindow(titleEdit.getWindowToken(),0);
                    handler.sendMessage(handler.obtainMessage(dialogType,titleEdit.getText().toString()));
                    dismiss();
                    return;
                }

                // Types that reported above have returned; 7091 and the rest come here. For 7082, a
                // -1 from either ticketView getter returns here, leaving the dialog open. Every
                // type not listed is reported as an empty message whose what is dialogType.
                switch (dialogType) {
                    case 7082: {
                        if (ticketView.getTicketCount() == -1) {
                            return;
                        }
                        if (ticketView.getBroadcastCount() == -1) {
                            return;
                        }
                        // The two getters are called again after the -1 checks. Their values are
                        // passed with MAKE_ROOM's ticket.fanLevel to updateTicket, after a
                        // ConnectDialog is stored, and the reply goes to handler.
                        int i_count = ticketView.getTicketCount();
                        int f_level = ticketView.getBroadcastCount();

                        AppController.getInstance().setConnectDialog(new ConnectDialog(context));
                        HttpConnection.updateTicket(handler, i_count, f_level, AppController.getInstance().getMAKE_ROOM().ticket.fanLevel);
                        break;
                    }
                    default: {
                        handler.sendEmptyMessage(dialogType);
                        break;
                    }
                }

                dismiss();
            }
        });

        setupContentByType();
    }

    /**
     * Maps dialogType to a panel builder. 7082 and 7093 share setupTicketView, and every unlisted
     * type, 2021 included, gets setupContentText. The builders for 7080, 7083, 7087, 7089 and 7090
     * do nothing, so those types show only what the layout shows by default.
     */
    private void setupContentByType() {

        if (dialogType == 7080) {
            setupNoneDialog();
        } else if (dialogType == 7081) {
            setupPasswordView();
        } else if (dialogType == 7082 || dialogType == 7093) {
            setupTicketView();
        } else if (dialogType == 7083) {
            setupEmptyView();
        } else if(dialogType == 7084) {
            setupTimerView();
        } else if(dialogType == 7085) {
            setupItemView();
        } else if (dialogType == 7086) {
            setupOtherPlatformView();
        } else if(dialogType == 7087) {
            setupHiddenView();
        } else if (dialogType == 7088) {
            setupUserCountView();
        } else if(dialogType == 7089) {
            setupSpacerView();
        } else if(dialogType == 7090) {
            setupReservedView();
        } else if(dialogType == 7091) {
            setupJoinMessageView();
        } else {
            setupContentText();
        }
    }

    private void setupNoneDialog() {
    }

    /**
     * Fills the generic panel from the constructor texts. singleButton swaps the two-button row
     * for the single button, which shows leftText.
     */
    private void setupContentText() {
        titleView.setText(titleText);
        // The local TextView shadows the contentText field, which is why the string is read as
        // this.contentText.
        TextView contentText = (TextView) findViewById(R.id.makeBroadcast_contentNomal_TV);
        contentText.setText(this.contentText);


        if(singleButton) {
            twoButtonLayout.setVisibility(View.GONE);
            oneButton.setVisibility(View.VISIBLE);
            oneButton.setText(leftText);
        } else {
            cancelButton.setText(leftText);
            okButton.setText(rightText);
        }

        // Type 2021 shows a title edit box with a live character count instead of the body text.
        if(dialogType == 2021) {
            LinearLayout titleEditLayout = (LinearLayout) findViewById(R.id.makeBroadcast_titleEditTextBack_LL);
            titleEdit = (EditText) findViewById(R.id.title_ET);
            titleLengthView = (TextView) findViewById(R.id.titleLength_TV);

            titleEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    previousTitle = s.toString();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Limit of 40 characters. Restoring the text runs the watcher again with the
                    // earlier text, which is within the limit, so the count is updated on that
                    // second pass.
                    if (s.length() > 40) {
                        titleEdit.setText(previousTitle);
                    } else {
                        titleLengthView.setText(String.valueOf(s.length()));
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            titleEditLayout.setVisibility(View.VISIBLE);
        } else {
            contentText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the simulcast panel with three rows. A tap flips the row's flag on MAKE_ROOM. Turning
     * a flag on opens the key guide through showGuide2; turning it off greys the row and, when not
     * connected, sends a mode-1 request. The guide overlay's add-key button stores the key in user
     * data and turns the row on, either directly or through the server reply on messageHandler.
     */
    private void setupOtherPlatformView() {
        titleView.setText(context.getResources().getString(R.string.make_broadcast_other_platform) + " " + context.getResources().getString(R.string.sideMenu_setting));
        okButton.setText(context.getResources().getString(R.string.finish));

        LinearLayout layout = (LinearLayout) findViewById(R.id.makeBroadcast_otherPlatformBack_LL);

        youtubeLayout = (LinearLayout) findViewById(R.id.makeBroadcast_otherPlatform_youtube_LL);
        twitchLayout = (LinearLayout) findViewById(R.id.makeBroadcast_otherPlatform_twitch_LL);
        pandoraLayout = (LinearLayout) findViewById(R.id.makeBroadcast_otherPlatform_pandora_LL);
        youtubeIcon = (ImageView) findViewById(R.id.makeBroadcast_otherPlatform_youtube_IV);
        twitchIcon = (ImageView) findViewById(R.id.makeBroadcast_otherPlatform_twitch_IV);
        pandoraIcon= (ImageView) findViewById(R.id.makeBroadcast_otherPlatform_pandora_IV);
        youtubeLabel = (TextView) findViewById(R.id.makeBroadcast_otherPlatform_youtube_TV);
        twitchLabel = (TextView) findViewById(R.id.makeBroadcast_otherPlatform_twitch_TV);
        pandoraLabel = (TextView) findViewById(R.id.makeBroadcast_otherPlatform_pandora_TV);

        youtubeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag becomes true here, before any key is saved; closing the guide or
                // pressing back sets it false again.
                AppController.getInstance().getMAKE_ROOM().isYoutube = !AppController.getInstance().getMAKE_ROOM().isYoutube;
                if(AppController.getInstance().getMAKE_ROOM().isYoutube)
                    showGuide2(1);
                else {
                    if(!connected)
                        HttpConnection.otherPratformSetting(messageHandler, 1, 1, "");
                    youtubeIcon.setImageResource(R.drawable.simulcast_btn_youtube_off);
                    youtubeLabel.setTextColor(Color.parseColor("#5e5e5e"));
                }
            }
        });

        twitchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppController.getInstance().getMAKE_ROOM().isTwitch = !AppController.getInstance().getMAKE_ROOM().isTwitch;
                if(AppController.getInstance().getMAKE_ROOM().isTwitch)
                    showGuide2(3);
                else {
                    if(!connected)
                        HttpConnection.otherPratformSetting(messageHandler, 1, 3, "");
                    twitchIcon.setImageResource(R.drawable.simulcast_btn_twitch_off);
                    twitchLabel.setTextColor(Color.parseColor("#5e5e5e"));
                }
            }
        });

        pandoraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppController.getInstance().getMAKE_ROOM().isPandora = !AppController.getInstance().getMAKE_ROOM().isPandora;
                if(AppController.getInstance().getMAKE_ROOM().isPandora)
                    showGuide2(5);
                else {
                    if(!connected)
                        HttpConnection.otherPratformSetting(messageHandler, 1, 5, "");
                    pandoraIcon.setImageResource(R.drawable.simulcast_btn_pandora_off);
                    pandoraLabel.setTextColor(Color.parseColor("#5e5e5e"));
                }
            }
        });
        
        // Each row starts lit only when both its MAKE_ROOM flag and its stored key in user data
        // are set. Otherwise the flag is cleared, so a flag without a key does not survive opening
        // the panel.
        if(AppController.getInstance().getMAKE_ROOM().isYoutube && AppController.getInstance().getUserData().youTubeKey.length() > 0) {
            youtubeIcon.setImageResource(R.drawable.simulcast_btn_youtube_on);
            youtubeLabel.setTextColor(Color.WHITE);
        } else
            AppController.getInstance().getMAKE_ROOM().isYoutube = false;
        
        if(AppController.getInstance().getMAKE_ROOM().isTwitch && AppController.getInstance().getUserData().twitchKey.length() > 0) {
            twitchIcon.setImageResource(R.drawable.simulcast_btn_twitch_on);
            twitchLabel.setTextColor(Color.WHITE);
        } else
            AppController.getInstance().getMAKE_ROOM().isTwitch = false;

        if(AppController.getInstance().getMAKE_ROOM().isPandora && AppController.getInstance().getUserData().pandoraKey.length() > 0) {
            pandoraIcon.setImageResource(R.drawable.simulcast_btn_pandora_on);
            pandoraLabel.setTextColor(Color.WHITE);
        } else
            AppController.getInstance().getMAKE_ROOM().isPandora = false;
        
        layout.setVisibility(View.VISIBLE);

        guideLayout = (LinearLayout) findViewById(R.id.makeBroadcast_otherPlatform_guideBack_LL);
        // The empty listener makes the overlay consume clicks, so taps on it do not reach the rows
        // underneath.
        guideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                return;
            }
        });
        guideImage = (ImageView) findViewById(R.id.makeBroadcast_otherPlatform_guide_IV);

        ImageButton ib = (ImageButton) findViewById(R.id.makeBroadcast_otherPlatform_guideClose_IB);
        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In landscape for type 7086, the frame height returns to wrap content when the
                // guide closes.
                if(landscape && dialogType == 7086) {
                    ViewGroup.LayoutParams lp = mainLayout.getLayoutParams();
                    lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    mainLayout.setLayoutParams(lp);
                }

                // Closing the guide without adding a key cancels the flag that the row tap had
                // just set to true.
                if(guideType == 1)
                    AppController.getInstance().getMAKE_ROOM().isYoutube = false;
                else if(guideType == 3)
                    AppController.getInstance().getMAKE_ROOM().isTwitch = false;
                else if(guideType == 5)
                    AppController.getInstance().getMAKE_ROOM().isPandora = false;

                guideLayout.setVisibility(View.GONE);
            }
        });

        keyEdit = (EditText) findViewById(R.id.makeBroadcast_otherPlatform_addKey_ET);
        addKeyButton = (TextView) findViewById(R.id.makeBroadcast_otherPlatform_addKey_TV);
        addKeyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty key shows a toast and leaves the guide open. A non-empty key is written
                // to the user-data field that guideType selects before it is applied or sent.
                if(keyEdit.getText().toString().length() > 0) {

                    if(guideType == 1)
                        AppController.getInstance().getUserData().youTubeKey = keyEdit.getText().toString();
                    else if(guideType == 3)
                        AppController.getInstance().getUserData().twitchKey = keyEdit.getText().toString();
                    else if(guideType == 5)
                        AppController.getInstance().getUserData().pandoraKey = keyEdit.getText().toString();

                    // When connected, the row is turned on at once and the key is committed to
                    // preferences. Otherwise a mode-0 request carries the key, and the row changes
                    // when messageHandler gets the reply.
                    if(connected)
                        applyOtherPlatform(guideType,0);
                    else
                        HttpConnection.otherPratformSetting(messageHandler, 0, guideType, keyEdit.getText().toString());
                    keyEdit.setText("");
                    guideLayout.setVisibility(View.GONE);

                    if(landscape && dialogType == 7086) {
                        ViewGroup.LayoutParams lp = mainLayout.getLayoutParams();
                        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                        mainLayout.setLayoutParams(lp);
                    }
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.input_error_key), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Created by the five-argument constructor; applyOtherPlatform puts platform keys through the
     * editor and commits them.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor preferenceEditor;



    /**
     * Password panel: one hidden edit box feeds four digit views. The watcher caps the text at
     * four characters, and opening the panel focuses the box and forces the keyboard up.
     */
    private void setupPasswordView() {
        titleView.setText(context.getResources().getString(R.string.customDialog_broadcast_password_title));

        FrameLayout layout = (FrameLayout) findViewById(R.id.makeBroadcast_passwordBack_FL);

        passwordEdit = (EditText) findViewById(R.id.makeBroadcast_password_ET);
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousPassword = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                AppController.Debug("Custom_Dialog_MakeBroadcast(password_ET)_length : " + s.length());
                // Lengths 0 to 4 redraw the digits; a fifth character puts back the earlier text.
                // For example, typing into "1234" restores "1234".
                if(s.length() >= 0 && s.length() < 5)
                    updatePasswordDigits(s.toString());
                else if(s.length() >= 5){
                    passwordEdit.setText(previousPassword);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        password1View = (TextView) findViewById(R.id.makeBroadcast_password_1_TV);
        password2View = (TextView) findViewById(R.id.makeBroadcast_password_2_TV);
        password3View = (TextView) findViewById(R.id.makeBroadcast_password_3_TV);
        password4View = (TextView) findViewById(R.id.makeBroadcast_password_4_TV);

        // The log shows only whether a password is already set, never its value.
        AppController.Debug("Custom_Dialog_MakeBroadcast(password) : " + (TextUtils.isEmpty(AppController.getInstance().getMAKE_ROOM().passWord) ? "empty" : "set"));

        layout.setVisibility(View.VISIBLE);

        passwordEdit.requestFocus();
        inputManager.showSoftInput(passwordEdit,InputMethodManager.SHOW_FORCED);
    }

    /**
     * Sets only the title; the ok button then falls to the default branch and sends a message
     * whose what is 7084.
     */
    private void setupTimerView() {
        titleView.setText(context.getResources().getString(R.string.make_broadcast_timer) + " " + context.getResources().getString(R.string.sideMenu_setting));
    }

    private void setupSpacerView() {
    }

    /**
     * Item panel: shows listUpItem.groupCount through a format string. The ok label depends on
     * that count: 0 or less shows the purchase text, anything above shows the use text. Either
     * way, ok sends a message whose what is 7085.
     */
    @SuppressLint("StringFormatInvalid")
    private void setupItemView() {
        titleView.setText(context.getResources().getString(R.string.item) + " " + context.getResources().getString(R.string.sideMenu_setting));
        LinearLayout mainlayout = (LinearLayout) findViewById(R.id.makeBroadcast_itemBack_LL);
        TextView countView = (TextView) findViewById(R.id.makeBroadcast_itemCount_TV);
        countView.setText(String.format(context.getResources().getString(R.string.list_up_have_count), AppController.getInstance().getMAKE_ROOM().listUpItem.groupCount));

        if(AppController.getInstance().getMAKE_ROOM().listUpItem.groupCount <= 0)
            okButton.setText(context.getResources().getString(R.string.purchaseBTN));
        else
            okButton.setText(context.getResources().getString(R.string.listup_msg_use));

        mainlayout.setVisibility(View.VISIBLE);
    }

    private void setupHiddenView() {
    }

    /**
     * User-count panel: binds the landscape or portrait set of eight chips and the edit box. It
     * tags each chip with its index into userCountOptions and highlights the chip that matches
     * MAKE_ROOM's maxUserCount. A value that matches no chip goes into the edit box instead.
     */
    private void setupUserCountView() {
        titleView.setText(context.getResources().getString(R.string.make_broadcast_join_user) + " " + context.getResources().getString(R.string.sideMenu_setting));
        cancelButton.setText(context.getResources().getString(R.string.cancel));

        if(landscape) {
            userCountLayout = (LinearLayout) findViewById(R.id.makeBroadcast_userCountBack_land_LL);
            userCount100View = (TextView) findViewById(R.id.makeBroadcast_userCount_land_100_LL);
            userCount200View = (TextView) findViewById(R.id.makeBroadcast_userCount_land_200_LL);
            userCount300View = (TextView) findViewById(R.id.makeBroadcast_userCount_land_300_LL);
            userCount400View = (TextView) findViewById(R.id.makeBroadcast_userCount_land_400_LL);
            userCount500View = (TextView) findViewById(R.id.makeBroadcast_userCount_land_500_LL);
            userCount600View = (TextView) findViewById(R.id.makeBroadcast_userCount_land_600_LL);
            userCount700View = (TextView) findViewById(R.id.makeBroadcast_userCount_land_700_LL);
            userCount1000View = (TextView) findViewById(R.id.makeBroadcast_userCount_land_1000_LL);
            userCountEdit = (EditText) findViewById(R.id.makeBroadcast_userCount_land_ET);
        } else {
            userCountLayout = (LinearLayout) findViewById(R.id.makeBroadcast_userCountBack_LL);
            userCount100View = (TextView) findViewById(R.id.makeBroadcast_userCount_100_LL);
            userCount200View = (TextView) findViewById(R.id.makeBroadcast_userCount_200_LL);
            userCount300View = (TextView) findViewById(R.id.makeBroadcast_userCount_300_LL);
            userCount400View = (TextView) findViewById(R.id.makeBroadcast_userCount_400_LL);
            userCount500View = (TextView) findViewById(R.id.makeBroadcast_userCount_500_LL);
            userCount600View = (TextView) findViewById(R.id.makeBroadcast_userCount_600_LL);
            userCount700View = (TextView) findViewById(R.id.makeBroadcast_userCount_700_LL);
            userCount1000View = (TextView) findViewById(R.id.makeBroadcast_userCount_1000_LL);
            userCountEdit = (EditText) findViewById(R.id.makeBroadcast_userCount_ET);
        }

        userCount100View.setTag(0);
        userCount200View.setTag(1);
        userCount300View.setTag(2);
        userCount400View.setTag(3);
        userCount500View.setTag(4);
        userCount600View.setTag(5);
        userCount700View.setTag(6);
        userCount1000View.setTag(7);

        userCountViews.add(userCount100View);
        userCountViews.add(userCount200View);
        userCountViews.add(userCount300View);
        userCountViews.add(userCount400View);
        userCountViews.add(userCount500View);
        userCountViews.add(userCount600View);
        userCountViews.add(userCount700View);
        userCountViews.add(userCount1000View);

        for(int k=0; k<userCountViews.size(); k++) {
            // The listener reads the index from the tag rather than from k. Clearing the box and
            // its focus before selecting keeps the chip value from mixing with any typed number.
            userCountViews.get(k).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppController.Debug("Custom_Dialog_MakeBroadcast - onClick(userCountViews)_v.getTag() : " + (int)v.getTag());
                    userCountEdit.clearFocus();
                    userCountEdit.setText("");
                    selectUserCount2((int)v.getTag());
                }
            });
        }

        AppController.Debug("Custom_Dialog_MakeBroadcast - userCount(maxUserCount) : " + AppController.getInstance().getMAKE_ROOM().maxUserCount);

        // For example, a maxUserCount of 300 lights index 2 and sets selectedUserCountIndex to 2.
        // A maxUserCount of 250 lights nothing, leaves the index at -1 and puts 250 in the box, so
        // ok resubmits 250 unless the user changes it.
        boolean exist = false;
        for(int k=0; k<userCountOptions.length; k++) {
            if(AppController.getInstance().getMAKE_ROOM().maxUserCount == userCountOptions[k]) {
                userCountViews.get(k).setBackgroundResource(R.drawable.pop_viewer_inarea_on);
                userCountViews.get(k).setTextColor(Color.WHITE);
                selectedUserCountIndex = k;
                exist = true;
            } else {
                userCountViews.get(k).setBackgroundResource(R.drawable.pop_viewer_inarea_off);
                userCountViews.get(k).setTextColor(Color.parseColor("#bdbdbd"));
            }
        }

        // Focusing the box greys every chip and sets the index to -1, so ok reads the typed
        // number. Losing focus empties the box.
        userCountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                AppController.Debug("Custom_Dialog_MakeBroadcast - onFocusChange(userCount_ET)_hasFocus : " + b);
                if(b)
                    selectUserCount2(-1);
                else if(!b)
                    userCountEdit.setText("");
            }
        });

        // setText does not move focus, so the focus listener does not clear this prefilled value.
        if(!exist)
            userCountEdit.setText(AppController.getInstance().getMAKE_ROOM().maxUserCount + "");

        userCountLayout.setVisibility(View.VISIBLE);
    }

    private void setupEmptyView() {
    }

    /**
     * Join and finish message panel: a caption icon toggles an info overlay, and two tabs share
     * one edit box limited to joinMsgMaxLength. Stored messages are loaded from user data at the
     * end.
     */
    private void setupJoinMessageView() {
        titleView.setText(context.getResources().getString(R.string.finish_message_title));

        captionIcon.setVisibility(View.VISIBLE);
        captionText.setText(context.getResources().getString(R.string.finish_message_info));

        captionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                captionLayout.setVisibility(captionLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            }
        });

        captionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                captionLayout.setVisibility(View.GONE);
            }
        });

        joinTab = (TextView) findViewById(R.id.makeBroadcast_joinMSG_join_TV);
        finishTab = (TextView) findViewById(R.id.makeBroadcast_joinMSG_finish_TV);

        // The tab listeners use joinMsgEdit, which is bound further down this method; that works
        // because they run only on a later click.
        joinTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(joinMsgMode != 1) {
                    joinTab.setTextColor(context.getResources().getColor(R.color.colorAccent));
                    finishTab.setTextColor(Color.parseColor("#6b6b6a"));

                    // Only non-empty text is saved into the tab being left, so clearing the box
                    // does not erase that message. For example, with finishMsg "bye" and an empty
                    // box, switching to join keeps "bye".
                    if(joinMsgEdit.getText().toString().length() > 0)
                        finishMsg = joinMsgEdit.getText().toString();

                    joinMsgEdit.setText(joinMsg);
                    joinMsgEdit.setHint(context.getResources().getString(R.string.join_msg_hint));

                    joinMsgMode = 1;
                }
            }
        });

        finishTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(joinMsgMode != 2) {
                    finishTab.setTextColor(context.getResources().getColor(R.color.colorAccent));
                    joinTab.setTextColor(Color.parseColor("#6b6b6a"));

                    if(joinMsgEdit.getText().toString().length() > 0)
                        joinMsg = joinMsgEdit.getText().toString();

                    joinMsgEdit.setText("" + finishMsg);
                    joinMsgEdit.setHint(context.getResources().getString(R.string.finish_message_hint));

                    joinMsgMode = 2;
                }
            }
        });

        LinearLayout layout = (LinearLayout) findViewById(R.id.makeBroadcast_joinMSGBack_LL);
        joinMsgEdit = (EditText) findViewById(R.id.makeBroadcast_joinMSG_ET);
        joinMsgLengthView = (TextView)findViewById(R.id.makeBroadcast_joinMSG_length_TV);

        joinMsgEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousJoinText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // As with the title box, restoring the earlier text runs the watcher again within
                // the limit, which updates the count.
                if (s.length() > joinMsgMaxLength) {
                    joinMsgEdit.setText(previousJoinText);
                } else {
                    joinMsgLengthView.setText(String.valueOf(s.length()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        layout.setVisibility(View.VISIBLE);

        // Because the mode starts at 1, only the join message is put into the box. The finish
        // message waits in finishMsg until the finish tab is opened.
        if(AppController.getInstance().getUserData().joinMSG.length() > 0) {
            joinMsg = AppController.getInstance().getUserData().joinMSG;
            joinMsgEdit.setText(AppController.getInstance().getUserData().joinMSG);
        }
        if(AppController.getInstance().getUserData().finishMSG.length() > 0) {
            finishMsg = AppController.getInstance().getUserData().finishMSG;
        }
    }

    private void setupReservedView() {
    }

    /**
     * position must be -1 or a chip index from 0 to 7. -1 greys all chips and leaves the keyboard
     * up for typing. An index lights that chip, greys the rest and hides the keyboard.
     */
    private void selectUserCount2(int position) {

        selectedUserCountIndex = position;

        AppController.Debug("Custom_Dialog_MakeBroadcast - selectUserCount(selectUserCountPosition) : " + selectedUserCountIndex);

        if(position == -1) {
            for (int k = 0; k < userCountViews.size(); k++) {
                userCountViews.get(k).setBackgroundResource(R.drawable.pop_viewer_inarea_off);
                userCountViews.get(k).setTextColor(Color.parseColor("#bdbdbd"));
            }
        } else {
            for (int k = 0; k < userCountViews.size(); k++) {

                TextView itemView = userCountViews.get(k);

                if (position == k) {
                    itemView.setBackgroundResource(R.drawable.pop_viewer_inarea_on);
                    userCountViews.get(k).setTextColor(Color.WHITE);
                } else {
                    itemView.setBackgroundResource(R.drawable.pop_viewer_inarea_off);
                    userCountViews.get(k).setTextColor(Color.parseColor("#bdbdbd"));
                }
            }
            inputManager.hideSoftInputFromWindow(userCountEdit.getWindowToken(),0);
        }
    }

    /**
     * @param type 1_youtube, 3_twitch, 5_pandora
     * @param isEdit 0_key저장, 1_설정변경
     */
    private void applyOtherPlatform(int type, int isEdit) {
        AppController.Debug("Custom_Dialog_MakeBroadcast - setOtherPlatform(type) : " + type);
        AppController.Debug("Custom_Dialog_MakeBroadcast - setOtherPlatform(mode) : " + isEdit);

        if(isEdit == 0) {
            if (type == 1) {
                AppController.getInstance().getMAKE_ROOM().isYoutube = true;
                youtubeIcon.setImageResource(R.drawable.simulcast_btn_youtube_on);
                youtubeLabel.setTextColor(Color.WHITE);
                preferenceEditor.putString("YOUTUBE_KEY", AppController.getInstance().getUserData().youTubeKey);
                AppController.Debug("Custom_Dialog_MakeBroadcast - setOtherPlatform(youTubeKey) : " + (TextUtils.isEmpty(AppController.getInstance().getUserData().youTubeKey) ? "empty" : "set"));
            } else if (type == 3) {
                AppController.getInstance().getMAKE_ROOM().isTwitch = true;
                twitchIcon.setImageResource(R.drawable.simulcast_btn_twitch_on);
                twitchLabel.setTextColor(Color.WHITE);
                preferenceEditor.putString("TWITCH_KEY", AppController.getInstance().getUserData().twitchKey);
                AppController.Debug("Custom_Dialog_MakeBroadcast - setOtherPlatform(twitchKey) : " + (TextUtils.isEmpty(AppController.getInstance().getUserData().twitchKey) ? "empty" : "set"));
            } else if (type == 5) {
                AppController.getInstance().getMAKE_ROOM().isPandora = true;
                pandoraIcon.setImageResource(R.drawable.simulcast_btn_pandora_on);
                pandoraLabel.setTextColor(Color.WHITE);
                preferenceEditor.putString("PANDORA_KEY", AppController.getInstance().getUserData().pandoraKey);
                AppController.Debug("Custom_Dialog_MakeBroadcast - setOtherPlatform(pandoraKey) : " + (TextUtils.isEmpty(AppController.getInstance().getUserData().pandoraKey) ? "empty" : "set"));
            }
            // One commit writes whichever key was put above. commit writes synchronously on the
            // calling thread.
            preferenceEditor.commit();
        } else {
            if (type == 1) {
                AppController.getInstance().getMAKE_ROOM().isYoutube = false;
                youtubeIcon.setImageResource(R.drawable.simulcast_btn_youtube_off);
                youtubeLabel.setTextColor(Color.parseColor("#5e5e5e"));
            } else if (type == 3) {
                AppController.getInstance().getMAKE_ROOM().isTwitch = false;
                twitchIcon.setImageResource(R.drawable.simulcast_btn_twitch_off);
                twitchLabel.setTextColor(Color.parseColor("#5e5e5e"));
            } else if(type == 5) {
                AppController.getInstance().getMAKE_ROOM().isPandora = false;
                pandoraIcon.setImageResource(R.drawable.simulcast_btn_pandora_off);
                pandoraLabel.setTextColor(Color.parseColor("#5e5e5e"));
            }
        }
    }

    /**
     * Mirrors up to four characters into the digit views and blanks the views past the last
     * character. For example, "12" sets the first two views, and at j equal to 1 the inner loop
     * clears views three and four. Empty text clears all four, and a fourth character hides the
     * keyboard.
     */
    private void updatePasswordDigits(String s) {

        for(int j=0; j<s.length(); j++) {

            if (j == 0) {
                setDigit(password1View, s.substring(0, 1));
            } else if (j == 1) {
                setDigit(password2View, s.substring(1, 2));
            } else if (j == 2) {
                setDigit(password3View, s.substring(2, 3));
            } else if (j == 3) {
                setDigit(password4View, s.substring(3, 4));
            }

            if(j == s.length() - 1) {
                for(int k=j+1; k<4; k++){
                    if(k == 1) {
                        password2View.setText("");
                    } else if (k == 2) {
                        password3View.setText("");
                    } else if (k == 3) {
                        password4View.setText("");
                    }
                }
            }
        }

        if(s.length() == 0) {
            setDigit(password1View,"");
            setDigit(password2View,"");
            setDigit(password3View,"");
            setDigit(password4View,"");
        }

        if(s.length() == 4) {
            inputManager.hideSoftInputFromWindow(passwordEdit.getWindowToken(),0);
        }
    }

    private void setDigit(TextView digitView, String number) {
        digitView.setText(number);
    }

    /**
     * Opens the key guide for type 1, 3 or 5. It records guideType, shows that platform's guide
     * image and prefills the key box with the key already stored for it. Clearing the image first
     * means a type outside these three shows an empty picture rather than the previous one.
     */
    private void showGuide2(int type) {

        if(landscape && type == 7086) {
            ViewGroup.LayoutParams lp = mainLayout.getLayoutParams();
            lp.height = AppController.getInstance().getScreenSize(0);
            mainLayout.setLayoutParams(lp);
        }

        AppController.Debug("Custom_Dialog_MakeBroadcast - showGuide(youTubeKey) : " + (TextUtils.isEmpty(AppController.getInstance().getUserData().youTubeKey) ? "empty" : "set"));
        AppController.Debug("Custom_Dialog_MakeBroadcast - showGuide(twitchKey) : " + (TextUtils.isEmpty(AppController.getInstance().getUserData().twitchKey) ? "empty" : "set"));
        AppController.Debug("Custom_Dialog_MakeBroadcast - showGuide(pandoraKey) : " + (TextUtils.isEmpty(AppController.getInstance().getUserData().pandoraKey) ? "empty" : "set"));

        guideType = type;
        guideImage.setImageResource(0);
        if(type == 1) {
            guideImage.setImageResource(R.drawable.simulcast_guide_youtube);
            keyEdit.setText(AppController.getInstance().getUserData().youTubeKey);
        } else if(type == 3) {
            guideImage.setImageResource(R.drawable.simulcast_guide_twitch);
            keyEdit.setText(AppController.getInstance().getUserData().twitchKey);
        } else if(type == 5) {
            guideImage.setImageResource(R.drawable.simulcast_guide_pandora);
            keyEdit.setText(AppController.getInstance().getUserData().pandoraKey);
        }

        guideLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Ticket panel: type 7082 adds a TicketSettingView with cancel and ok, and 7093 adds a
     * read-only TicketDetailView with the single button. Both get the caption toggle used by the
     * join panel. The caption's left margin is half of getScreenSize(1) in landscape 7082, for
     * example 960 for a size of 1920, and size_50 otherwise.
     */
    private void setupTicketView() {
        FrameLayout layout = (FrameLayout) findViewById(R.id.makeBroadcast_contentBack_FL);

        if(dialogType == 7082) {
            titleView.setText(context.getResources().getString(R.string.makeBroadcast_ticket_title) + " " + context.getResources().getString(R.string.sideMenu_setting));
            ticketView = new TicketSettingView(context, handler, dialogType, landscape);
            layout.addView(ticketView);
        } else if (dialogType == 7093){
            titleView.setText(context.getResources().getString(R.string.makeBroadcast_ticket_title));
            secondTicketView = new TicketDetailView(context);
            layout.addView(secondTicketView);
            oneButton.setVisibility(View.VISIBLE);
            twoButtonLayout.setVisibility(View.GONE);
        }

        captionIcon.setVisibility(View.VISIBLE);
        captionText.setText(AppController.fromHtml(context.getResources().getString(R.string.makeBroadcast_ticket_caption_info)));

        captionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                captionLayout.setVisibility(captionLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            }
        });

        captionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                captionLayout.setVisibility(View.GONE);
            }
        });
        
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) captionLayout.getLayoutParams();

        if(landscape && dialogType == 7082) {
            int width = AppController.getInstance().getScreenSize(1)/2;
            lp.leftMargin = width;
        } else {
            int height = context.getResources().getDimensionPixelSize(R.dimen.size_50);
            lp.leftMargin = height;
        }

        captionLayout.setLayoutParams(lp);
    }

    /**
     * If the key guide is open, turns that guideType's platform off (flag, icon and label), hides
     * the guide and returns false. Otherwise it returns true. In neither case does it dismiss the
     * dialog itself.
     */
    public boolean onBackPress() {
        AppController.Debug("Custom_Dialog_MakeBroadcast - onBackPress()");

        if(guideLayout != null && guideLayout.getVisibility() == View.VISIBLE) {
            AppController.Debug("Custom_Dialog_MakeBroadcast - onBackPress(type) : " + dialogType);

            if (guideType == 1) {
                AppController.getInstance().getMAKE_ROOM().isYoutube = false;
                youtubeIcon.setImageResource(R.drawable.simulcast_btn_youtube_off);
                youtubeLabel.setTextColor(Color.parseColor("#5e5e5e"));
            } else if (guideType == 3) {
                AppController.getInstance().getMAKE_ROOM().isTwitch = false;
                twitchIcon.setImageResource(R.drawable.simulcast_btn_twitch_off);
                twitchLabel.setTextColor(Color.parseColor("#5e5e5e"));
            } else if(guideType == 5) {
                AppController.getInstance().getMAKE_ROOM().isPandora = false;
                pandoraIcon.setImageResource(R.drawable.simulcast_btn_pandora_off);
                pandoraLabel.setTextColor(Color.parseColor("#5e5e5e"));
            }

            guideLayout.setVisibility(View.GONE);
            return false;
        } else
            return true;

    }
}
