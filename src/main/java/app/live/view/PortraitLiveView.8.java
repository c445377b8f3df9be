package app.live.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.api.HttpConnection;
import com.squareup.picasso.Picasso;
import app.core.AppController;
import app.core.GoldPromotion;
import app.core.LiveItemAdapter;
import app.core.StickerAdapter;
import java.util.ArrayList;

import net.selrivo.live.R;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PortraitLiveView extends FrameLayout implements StickerAdapter.KeyClickListener{

    Context context;


    ImageButton closeButton;
    FrameLayout loveBadge = null;
    FrameLayout badgeLayout;

    TextView countText;
    public MissionWebView missionWV;
    SharedPreferences prefs;
    EditText chatEditText;

    InputMethodManager inputMethodManager;

    private PopupWindow popupWindow;

    TextView amountText;
    LinearLayout bottomBar;
    FrameLayout sideFrame;
    LinearLayout giftButtonLayout;
    FrameLayout bottomFrame;
    int portKeyboardHeight;
    FrameLayout contentFrame;
    LinearLayout bottomLayout;
    LinearLayout bottomLayout2;
    LinearLayout dusanBtnLayout;
    LiveLayout inputHandler;

    boolean sendViewOpen = false;
    boolean chatFrozen = false;
    boolean backBlocked = false;
    float dragStartX = 0f;
    float dragStartY = 0f;
    float touchDeltaY = 0f;

    android.view.animation.Animation slideInAnimation, slideAnimation;

    boolean isEnabled = false;
    boolean canSendSticon = true;
    PlayerMenuView playerMenu;
    boolean dragonIsMine = false;

    String pendingUrl = null;
    FrameLayout bigViewBackLayout = null;

    LinearLayout webViewLayout;
    ScrollView scrollView = null;

    RecyclerView chatRecyclerView;
    LinearLayoutManager chatLayoutManager;
    LiveItemAdapter chatListData;
    FrameLayout missionLayout;
    public UserListWebView userListWebView;
    LiveItemAdapter bigAdapter;

    LinearLayout baekdusanLayout;
    boolean forceOut = false;
    boolean disconnected = false;
    boolean baekdusanOpen = false;
    ArrayList<LinearLayout> itemViews = new ArrayList<>();
    boolean climbPending = false;

    /**
     * Builds one tile for dusanData entry pos and appends it to dusanBtnLayout and itemViews. pos
     * must be a valid index into the current live data's dusanData.
     */
    private void addItemView(int pos) {

        final LinearLayout itemLayout = new LinearLayout(context);
        // The index is stored on the view and read back in onClick, so the click looks up the
        // entry in whatever dusanData list is current at click time.
        itemLayout.setTag(pos);
        itemLayout.setGravity(Gravity.CENTER);
        itemLayout.setPadding(context.getResources().getDimensionPixelSize(R.dimen.size_5),
                context.getResources().getDimensionPixelSize(R.dimen.size_5),
                context.getResources().getDimensionPixelSize(R.dimen.size_5),
                context.getResources().getDimensionPixelSize(R.dimen.size_5));
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        // The tile is added before its params are read. Until it has a parent, getLayoutParams
        // returns null and the cast below would fail.
        dusanBtnLayout.addView(itemLayout);
        LinearLayout.LayoutParams itemLP = (LinearLayout.LayoutParams) itemLayout.getLayoutParams();
        // Each tile is a quarter of getScreenSize(0), so a value of 1080 gives 270 px tiles.
        itemLP.width = AppController.getInstance().getScreenSize(0)/4;
        itemLP.height = LinearLayout.LayoutParams.MATCH_PARENT;
        itemLayout.setLayoutParams(itemLP);
        itemViews.add(itemLayout);

        ImageView itemImageIV = new ImageView(context);
        itemLayout.addView(itemImageIV);
        LinearLayout.LayoutParams itemImageLP = (LinearLayout.LayoutParams) itemImageIV.getLayoutParams();
        itemImageLP.width = LinearLayout.LayoutParams.MATCH_PARENT;
        // Zero height with weight 1 lets the image take all space the name text leaves in the
        // tile.
        itemImageLP.height = 0;
        itemImageLP.weight = 1f;
        itemImageIV.setLayoutParams(itemImageLP);

        Picasso.get().load(AppController.getInstance().getCurrentLiveData().dusanData.get(pos).imgPath).into(itemImageIV);

        TextView itemNameText = new TextView(context);
        itemLayout.addView(itemNameText);
        LinearLayout.LayoutParams nameLP = (LinearLayout.LayoutParams) itemNameText.getLayoutParams();
        nameLP.width = LinearLayout.LayoutParams.MATCH_PARENT;
        nameLP.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        nameLP.topMargin = context.getResources().getDimensionPixelSize(R.dimen.size_2);
        nameLP.gravity = Gravity.CENTER;
        itemNameText.setLayoutParams(nameLP);
        itemNameText.setGravity(Gravity.CENTER);
        itemNameText.setText(AppController.getInstance().getCurrentLiveData().dusanData.get(pos).title);
        itemNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
        itemNameText.setTextColor(Color.WHITE);

        itemLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while chat is frozen or backBlocked is set.
                if(!chatFrozen && !backBlocked) {
                    int pos = (Integer) view.getTag();
                    buyItem(AppController.getInstance().getCurrentLiveData().dusanData.get(pos));
                }
            }
        });

    }

    GoldPromotion dusanData;

    /**
     * Incoming payloads are an outer JSON object whose "json_str" field holds a second JSON
     * document as a string; only the inner one carries the message fields. A JSONException
     * anywhere drops the rest of that message, with no partial handling.
     */
    private void handleChatMessage(String json) {

        int type;
        AppController.Debug("LiveVideoActivity - getMessageType(msg) : " + json);

        // Cheap pre-filter on the raw text: anything without "n_msg_type" somewhere, even escaped
        // inside json_str, is ignored before any parsing.
        if(!json.contains("n_msg_type")) {
            return;
        }

        try {
            String chatMsgString = new JSONObject(json).getString("json_str");

            JSONObject msgObject = new JSONObject(chatMsgString);
            type = msgObject.getInt("n_msg_type");
            AppController.Debug("NewLiveView - getMessageType(type) : " + type);

            if (type == 1) {
                // 좋아요
                if(!msgObject.isNull("sge_key") && msgObject.getInt("sge_key") == 65) {
                    // Keeps at most two senders. With two or more, the result is the new nick
                    // followed by the previous first entry, so [A, B] plus C becomes [C, A]. With
                    // fewer than two, the nick is appended, so [A] plus B becomes [A, B].
                    if(AppController.getInstance().getCurrentLiveData().loveSendUsers.size() >= 2) {
                        ArrayList<String> tempUsers = new ArrayList<>();
                        tempUsers.add(AppController.getInstance().getCurrentLiveData().loveSendUsers.get(0));
                        tempUsers.add(0, msgObject.getString("nick"));
                        AppController.getInstance().getCurrentLiveData().loveSendUsers = tempUsers;
                    }else {
                        AppController.getInstance().getCurrentLiveData().loveSendUsers.add(msgObject.getString("nick"));
                    }
                    // The old badge is detached first so badgeLayout never holds two love badges
                    // once setLoveBadge3 adds a fresh one.
                    if(loveBadge != null) {
                        badgeLayout.removeView(loveBadge);
                        loveBadge = null;
                    }
                    setLoveBadge3();
                    setDragonBadgeVisibility(View.VISIBLE);
                    hideMenu();
                }
                // 골드 드래곤
                else if(!msgObject.isNull("sge_key") && msgObject.getInt("sge_key") == 0) {
                    // Same two-entry rule as loveSendUsers, applied to dragonSendUsers.
                    if(AppController.getInstance().getCurrentLiveData().dragonSendUsers.size() >= 2) {
                        ArrayList<String> tempUsers = new ArrayList<>();
                        tempUsers.add(AppController.getInstance().getCurrentLiveData().dragonSendUsers.get(0));
                        tempUsers.add(0, msgObject.getString("nick"));
                        AppController.getInstance().getCurrentLiveData().dragonSendUsers = tempUsers;
                    }else {
                        AppController.getInstance().getCurrentLiveData().dragonSendUsers.add(msgObject.getString("nick"));
                    }
                    if(bigViewBackLayout != null) {
                        badgeLayout.removeView(bigViewBackLayout);
                        bigViewBackLayout = null;
                    }
                }
            } else if (type == 2) {
            } else if (type == 3) {
            } else if (type == 4) {
            } else if (type == 5) {
            } else if (type == 6) {
                // 추천
                AppController.Debug("NewLiveView - getMessageType(CHAT_MESSAGE_TYPE_LIKE_MESSAGE)");
                // The null check covers only the count assignment. setLikeCount below still runs
                // when there is no current live data.
                if (AppController.getInstance().getCurrentLiveData() != null)
                    AppController.getInstance().getCurrentLiveData().reCommendCount = msgObject.getInt("vod_recommend_cnt");

                playerMenu.setLikeCount();

                if(!msgObject.isNull("updated_mission_list")) {
                    JSONArray missionArray = msgObject.getJSONArray("updated_mission_list");
                    missionWV.reLoad(missionArray);
                }

            } else if (type == 7) {
                // Only sets the flag, and only when the message targets the signed-in user.
                // Nothing in this handler acts on it.
                int userkey = msgObject.getInt("user_key");
                if(userkey == AppController.getInstance().getUserData().key) {
                    forceOut = true;
                }
            } else if (type == 8) {
                // 채팅 금지 (전체)
                AppController.Debug("NewLiveView - getMessageType(CHAT_MESSAGE_TYPE_FREEZE_CHAT)");

                // Chat freeze shows the overlay and pauses. chatFrozen is not set here, but type
                // 14 clears it, so the two types are not symmetric in this method.
                inputHandler.getFreezeView().setVisibility(View.VISIBLE);
                pauseLive();

            } else if (type == 9) {
                // 채팅 금지 (유저)
                AppController.Debug("NewLiveView - getMessageType(CHAT_MESSAGE_TYPE_FREEZE_USER)");
            } else if (type == 10) {
            } else if (type == 11) {
                // 매니저 추가
                int userkey = msgObject.getInt("user_key");
                if(userkey == AppController.getInstance().getUserData().key) {
                    AppController.Debug("NewLiveView - getMessageType(CHAT_MESSAGE_TYPE_SET_MANAGER)");
                    AppController.getInstance().getCurrentLiveData().isManager = true;
                }
            } else if (type == 12) {
                // 매니저 삭제
                int userkey = msgObject.getInt("user_key");
                if(userkey == AppController.getInstance().getUserData().key) {
                    AppController.Debug("NewLiveView - getMessageType(CHAT_MESSAGE_TYPE_OUT_MANAGER)");
                    AppController.getInstance().getCurrentLiveData().isManager = false;
                }
            } else if (type == 13) {
                // 차단해제
                int userkey = msgObject.getInt("user_key");
                if(userkey == AppController.getInstance().getUserData().key) {
                    AppController.Debug("NewLiveView - getMessageType(CHAT_MESSAGE_TYPE_UNFREEZE_USER)");
                }
            } else if (type == 14) {
                // 금지해제
                AppController.Debug("NewLiveView - getMessageType(CHAT_MESSAGE_TYPE_UNFREEZE_CHAT)");

                inputHandler.getFreezeView().setVisibility(View.GONE);
                // Clearing chatFrozen re-enables the item buttons guarded in addItemView.
                chatFrozen = false;
            } else if (type == 99) {
                AppController.Debug("NewLiveView - getMessageType(CHAT_MESSAGE_TYPE_ROOM_OUT)");
            } else if (type == 15) {
                // 티켓 설정
                clearChatView();
                AppController.Debug("NewLiveView - getMessageType(CHAT_MESSAGE_TYPE_SETTING_TICKET)");
            } else if (type == 80) {
                AppController.Debug("NewLiveView - getMessageType(CHAT_MESSAGE_TYPE_DUSAN)");
                int userKey = msgObject.getInt("user_key");
                if(userKey == AppController.getInstance().getUserData().key) {
                    HttpConnection.getUserInfo(handler);

                    if(!msgObject.isNull("climbing_info")) {
                        JSONObject climbObj = msgObject.getJSONObject("climbing_info");
                        // climbPending is consumed once, on the first state "1" for this user. The
                        // gift button text and colour are restored only when isAuto is "N".
                        // dusanData must already be set before such a message arrives.
                        if(climbObj.getString("umc_state").equals("1")) {
                            if(climbPending) {
                                climbPending = false;
                                if (dusanData.isAuto.equals("N")) {
                                    countText.setText(context.getResources().getString(R.string.btn_send_gift_live));
                                    giftButtonLayout.setBackgroundColor(Color.parseColor("#a43939"));
                                }
                            }
                        }
                    }
                }
                // Reloads happen only for panels currently shown, so hidden web views are not
                // refreshed in the background.
                if(missionLayout.getVisibility() == VISIBLE)
                    missionWV.getWebView().reload();
                if(bottomLayout.getVisibility() == VISIBLE) {
                    userListWebView.reLoad();
                }

            } else if (type == 82) {
                int userKey = msgObject.getInt("user_key");
                if(userKey == AppController.getInstance().getUserData().key) {

                }
            } else if (type == 83) {
                int userKey = msgObject.getInt("user_key");
                if(userKey == AppController.getInstance().getUserData().key) {

                }
            } else if (type == 70) {
                AppController.Debug("NewLiveView - getMessageType(CHAT_MESSAGE_TYPE_MISSION_REFRESH)");
                if(!msgObject.isNull("updated_mission_list")) {
                    JSONArray missionArray = msgObject.getJSONArray("updated_mission_list");
                    missionWV.reLoad(missionArray);
                }
                if(bottomLayout.getVisibility() == VISIBLE) {
                    userListWebView.reLoad();
                }
            }else if (type == 92) {
    			AppController.Debug("NewLiveView - getMessageType(CHAT_MESSAGE_TYPE_NOTI)");
                HttpConnection.getLiveNoti(handler, AppController.getInstance().getCurrentLiveData().key);
            }else if (type == 71) {
                // 미션 리스트 업데이트
                HttpConnection.getLiveMissionList(handler, AppController.getInstance().getCurrentLiveData().key);
            } else if (type == 999) {
                // 자체 - 네트워크 상태
                AppController.Debug("NewLiveView - getMessageType(CHAT_MESSAGE_TYPE_NETWORK_STATE)");
                // The same "type" field name is reused inside this payload to pick the buffering
                // image, separate from n_msg_type.
                int imgType = msgObject.getInt("type");
                inputHandler.getVideoSurface().setBufferIMG(imgType);
            } else if (type == 700) {
                AppController.Debug("NewLiveView - getMessageType(CHAT_MESSAGE_TYPE_19_DISCONNECT)");
                String msg = msgObject.getString("msg");
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                disconnected = true;
            }

            // Post-pass that runs after the branch chain. It is why type 2, whose branch above is
            // empty, still refreshes the mission view and user list. Type 6 refreshes only the
            // mission view.
            if(type == 1 || type == 2 || type == 6) {
                if(missionLayout.getVisibility() == VISIBLE)
                    missionWV.getWebView().reload();
                if(type == 1 || type == 2) {
                    if (bottomLayout.getVisibility() == VISIBLE) {
                        userListWebView.reLoad();
                    }
                }
            }
            // Handled outside the else-if chain. A missing allow_video_chat leaves closeButton as
            // it is. 0 hides it, and any other value shows it.
            if(type == 802) {
                if (!msgObject.isNull("allow_video_chat")) {
                    int enable = msgObject.getInt("allow_video_chat");
                    if(enable == 0) {
                        closeButton.setVisibility(GONE);
                    }else {
                        closeButton.setVisibility(VISIBLE);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false only when the lookup throws NameNotFoundException. Any successful
     * getPackageInfo call counts as installed.
     */
    public static boolean isPackageInstalled(Context context, String package_name) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(package_name, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Before the dialog opens, every open overlay is torn down: the web view, the menu popup, and
     * the send view with its keyboard bar. This stops the dialog from stacking on top of them.
     */
    private void showLoginDialog(){

        if(webViewLayout.getVisibility() == VISIBLE)
            removeWebView();
        if(popupWindow != null && popupWindow.isShowing()) {
            applyNormalLayout();
            clearMenuState();
        }

        if (sendViewOpen) {
            sendViewOpen = false;
            // The slide-out starts only if the bar is showing. Otherwise its listener would
            // briefly hide sideFrame and the bar with nothing to animate.
            if (bottomBar.getVisibility() == VISIBLE)
                bottomBar.startAnimation(slideAnimation);
            setChatEditVisible(false);
            setChatLayerVisible(false);
            applyNormalLayout();
            contentFrame.setVisibility(VISIBLE);
            showPlayerMenu();
        }

        // The soft keyboard is hidden and focus cleared so it does not reappear over the dialog.
        inputMethodManager.hideSoftInputFromWindow(chatEditText.getWindowToken(), 0);
        chatEditText.clearFocus();

        CustomDialog customDialog = new CustomDialog(context, handler, context.getResources().getString(R.string.loginActivity_btn_login), context.getResources().getString(R.string.error_login_state) + "\n" + context.getResources().getString(R.string.error_login_state_1), context.getResources().getString(R.string.cancel), context.getResources().getString(R.string.loginActivity_btn_login), 2073);
        customDialog.show();
    }

    private void initGoldKeyboard() {
        sideFrame = (FrameLayout) findViewById(R.id.bottomKeyBoardSpace_FL);
        bottomBar = (LinearLayout) findViewById(R.id.inputGold_keyboard_LL);
        // The empty listener consumes taps on the bar so they do not fall through to views
        // underneath it.
        bottomBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.input_keyboard_in);
        // On the way in, the bar appears at the start and sideFrame only after the slide finishes.
        // On the way out, the order is reversed: sideFrame goes first and the bar last.
        slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                bottomBar.setVisibility(VISIBLE);
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                sideFrame.setVisibility(VISIBLE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        slideAnimation = AnimationUtils.loadAnimation(context, R.anim.input_keyboard_out);
        slideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                sideFrame.setVisibility(GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bottomBar.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        final TextView goldKeyboard_TV0 = (TextView) findViewById(R.id.inputGold_keyboard_TV_0);
        final TextView goldKeyboard_TV1 = (TextView) findViewById(R.id.inputGold_keyboard_TV_1);
        final TextView goldKeyboard_TV2 = (TextView) findViewById(R.id.inputGold_keyboard_TV_2);
        final TextView goldKeyboard_TV3 = (TextView) findViewById(R.id.inputGold_keyboard_TV_3);
        final TextView goldKeyboard_TV4 = (TextView) findViewById(R.id.inputGold_keyboard_TV_4);
        final TextView goldKeyboard_TV5 = (TextView) findViewById(R.id.inputGold_keyboard_TV_5);
        final TextView goldKeyboard_TV6 = (TextView) findViewById(R.id.inputGold_keyboard_TV_6);
        final TextView goldKeyboard_TV7 = (TextView) findViewById(R.id.inputGold_keyboard_TV_7);
        final TextView goldKeyboard_TV8 = (TextView) findViewById(R.id.inputGold_keyboard_TV_8);
        final TextView goldKeyboard_TV9 = (TextView) findViewById(R.id.inputGold_keyboard_TV_9);
        final ImageView goldKeyboard_IV_delete = (ImageView) findViewById(R.id.inputGold_keyboard_IV_delete);
        final ImageView goldKeyboard_IV_drop = (ImageView) findViewById(R.id.inputGold_keyboard_IV_drop);

        goldKeyboard_TV0.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                appendDusanDigit(0);
            }
        });
        goldKeyboard_TV1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                appendDusanDigit(1);
            }
        });
        goldKeyboard_TV2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                appendDusanDigit(2);
            }
        });
        goldKeyboard_TV3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                appendDusanDigit(3);
            }
        });
        goldKeyboard_TV4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                appendDusanDigit(4);
            }
        });
        goldKeyboard_TV5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                appendDusanDigit(5);
            }
        });
        goldKeyboard_TV6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                appendDusanDigit(6);
            }
        });
        goldKeyboard_TV7.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                appendDusanDigit(7);
            }
        });
        goldKeyboard_TV8.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                appendDusanDigit(8);
            }
        });
        goldKeyboard_TV9.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                appendDusanDigit(9);
            }
        });
        goldKeyboard_IV_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field or "0" is left unchanged. A single digit falls back to "0" rather
                // than becoming empty.
                if (!amountText.getText().toString().equals("0") && amountText.getText().toString().length() > 0) {
                    // The round trip through Integer.parseInt drops leading zeros, so a remainder
                    // such as "05" shows as "5". A non-numeric remainder would throw
                    // NumberFormatException.
                    amountText.setText(amountText.getText().toString().length() == 1 ? "0" :
                            "" + Integer.parseInt(deleteValue(amountText.getText().toString())));
                }
            }
        });

        goldKeyboard_IV_drop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // While baekdusanOpen, closing the keypad raises any amount below 10 to the
                // minimum, so "3" becomes "10". Empty text would make parseInt throw here.
                if(baekdusanOpen && Integer.parseInt(amountText.getText().toString()) < 10)
                    amountText.setText("10");
                // Restyling and the slide-out happen only if the bar is showing, so a second tap
                // does not replay the animation.
                if (bottomBar.getVisibility() == VISIBLE) {
                    amountText.setTextColor(Color.parseColor("#545557"));
                    bottomLayout2.setBackgroundResource(R.drawable.rectangle_backcolor_line);
                    bottomBar.startAnimation(slideAnimation);
                }
            }
        });
    }

}
