/*
 * Plays one replay video in portrait and replays its chat from timestamped entries kept in the
 * shared AppController chat list. onCreate checks the intent data, requests the first chat page
 * and builds every view through initPlayer. Once the video is prepared, message 3200 loops once a
 * second while playing: it moves the seek bar and calls showChatHistory with the play position
 * plus hotTime. showChatHistory emits each due entry once, fires gift effects and dragon badges
 * from it, and requests the next page when it emits the last entry; any seek, by dragging the
 * player menu or the seek bar, clears that list and refetches from the new position. The send
 * panel, numeric keypad and mission panel share sendType, isSendViewOpen and view visibility, and
 * every finishing path calls releaseResources first so the singleton drops this handler and the
 * current VOD data.
 */
package net.selrivo.live;

import androidx.recyclerview.widget.DividerItemDecoration;
import app.core.JsonCacheEntry;
import app.core.SearchLiveItem;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ConnectDialog;
import app.api.HttpConnection;
import base.BaseActivity;
import app.core.AppController;
import app.core.ChatUserData;
import app.core.LiveItemAdapter;
import app.core.ShopItem;
import app.live.view.CallingDragonDialog;
import app.live.view.CustomDialog;
import app.live.view.EffectLayout;
import app.live.view.MissionWebView;
import app.live.view.PlayerMenuView2;
import app.live.view.RecyclerItemTouchListener;
import app.live.view.ReplayItemDialog;
import app.live.view.VodChatView;

import net.selrivo.live.view.MyVideoView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Portrait player for one replay (VOD). It plays the SearchLiveItem passed as the "VIDEO_DATA" extra
 * and replays the stored chat in step with the play position shifted by hotTime. It also overlays
 * gift effects and sender badges, and hosts the gift-sending and mission panels. All network
 * replies and view callbacks are handled on uiHandler, on the main thread.
 */
public class PortraitReplayVideoActivity extends BaseActivity {
    /**
     * Page size passed as the fourth argument of every getVodChat request made here, both after a
     * seek and for the follow-up page in showChatHistory.
     */
    public static final int CHAT_LIMIT = 30;
    /**
     * Passed in the fifth slot of getVodChat only for the first load and after a seek; the
     * follow-up request in showChatHistory passes RePlayerVideo_TYPE_CHAT (0) in that slot
     * instead.
     */
    public static final int PRECHAT_COUNT = 5;
    public static final int RePlayerVideo_TYPE_CHAT = 0;
    public static final int RePlayerVideo_TYPE_MISSION = 2;
    public static final int RePlayerVideo_TYPE_REPLAY = 4;
    /**
     * Set from replayData.vod_url in onCreate; playerControl_Setting loads it once and
     * togglePlayback reloads it with setVideoPath when playback restarts from position zero.
     */
    String mediaUrl = "";
    LinearLayout replayBottomLayout;
    VodChatView chatView;
    int pendingIndex = -1;
    FrameLayout missionBackLayout;
    /**
     * Seventy percent of the screen height, computed in initPlayer; a badge list with more than
     * two senders gets two fifths of it, so on a 2000 px tall screen this is 1400 and the list is
     * 560 px tall.
     */
    int scrollMaxHeight = 0;
    boolean isWebOpen = false;
    /**
     * Bound to the main looper, so network replies, dialogs and custom views that receive this
     * handler all run their results on the UI thread; releaseResources removes every pending
     * message, which also stops the one-second play tick.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            String str;
            switch (msg.what) {
                // msg.arg1 is an index into the shared replay list and must be in range of it; the
                // activity releases its state and finishes even when the list is empty and nothing
                // is opened.
                case 2060:
                    if (isClosing) {
                        break;
                    }
                    int idx1 = msg.arg1;
                    if (AppController.getInstance().getRePlayVodDatas().size() > 0) {
                        AppController.mvController.moveCheck(PortraitReplayVideoActivity.this, (SearchLiveItem) AppController.getInstance().getRePlayVodDatas().get(idx1));
                    }
                    releaseResources();
                    finish();
                    break;
                // CustomDialog in showNotEnoughGoldDialog is created with 2078 as its last
                // argument, so its button result arrives here; only arg1 equal to 2004 opens the
                // store.
                case 2078:
                    if (msg.arg1 == 2004) {
                        goStore("AA");
                    }
                    break;
                // Posted with a 2000 ms delay by showPlayerMenu(true); showPlayerMenu and
                // hidePlayerMenu both remove it first, so each new show restarts the two-second
                // countdown.
                case 2101:
                    if (playerMenuView.getVisibility() == View.VISIBLE) {
                        hidePlayerMenu();
                    }
                    break;
                // Tick of the play loop: it re-posts itself one second later only while the video
                // is playing, so a pause or the end of the video ends the chain. Example: position
                // 12,000 ms and hotTime 60,000 send 72,000 to showChatHistory.
                case 3200:
                    if (videoView.isPlaying()) {
                        long currentPosition = videoView.getCurrentPosition();
                        AppController.Debug("ReplayVideoActivity - handler(PLAY_TIME) : " + currentPosition);
                        playerMenuView.videoView_SB.setProgress((int) currentPosition);
                        playerMenuView.currentDuration_TV.setText(AppController.getTimeString(timeBuffer, currentPosition));
                        showChatHistory(currentPosition + replayData.hotTime);
                        uiHandler.sendEmptyMessageDelayed(3200, 1000L);
                    }
                    break;
                // Builds the two send lists the first time this arrives, guarded by the null check
                // on goldRecyclerView so a repeat does not add duplicate listeners, and then sets
                // isSendReady, which the gold open button requires before opening the panel.
                case 3029:
                    if (goldRecyclerView == null) {
                        initSendGiftViews();
                    }
                    isSendReady = true;
                    break;
                // obj is an optional toast text; only when arg1 is 1 does arg2 become the user's
                // new gold balance and the label get redrawn with thousands separators.
                case 3030:
                    str = (String) msg.obj;
                    if (str != null && str.length() > 0) {
                        Toast.makeText(PortraitReplayVideoActivity.this, str, Toast.LENGTH_SHORT).show();
                    }
                    if (msg.arg1 != 1) {
                        break;
                    }
                    AppController.getInstance().getUserData().gold = msg.arg2;
                    sendGoldText.setText(AppController.makeStringComma(String.valueOf(AppController.getInstance().getUserData().gold)));
                    break;
                case 7016:
                    sendGoldText.setText(AppController.makeStringComma(String.valueOf(AppController.getInstance().getUserData().gold)));
                    break;
                // A non-empty uf_key in the reply is stored as the VOD's favoriteKey; in either
                // branch the menu redraws its like and favorite icons from the current VOD data.
                case 3046:
                    ChatUserData favoriteData = (ChatUserData) msg.obj;
                    if (favoriteData != null && favoriteData.uf_key != null && !favoriteData.uf_key.equals("")) {
                        AppController.getInstance().getCurrentVodData().favoriteKey = favoriteData.uf_key;
                        playerMenuView.setLikeFavoriteSetting();
                        break;
                    }
                    AppController.getInstance().getCurrentVodData().uf_key = "";
                    playerMenuView.setLikeFavoriteSetting();
                    break;
                // Guarded because releaseResources clears the current VOD data while a reply can
                // still be queued; on success the obj text "1" turns the like on and any other
                // text turns it off, and on failure the text is only shown as a toast.
                case 3047:
                    if (AppController.getInstance().getCurrentVodData() == null)
                        break;
                    str = (String) msg.obj;
                    if (msg.arg1 == 1) {
                        if (str != null && str.equals("1")) {
                            AppController.Debug("ReplayVideoActivity - handler(CONNECT_NETWORK_LIKE_STATE)_like_ON");
                            AppController.getInstance().getCurrentVodData().isLike = true;
                            playerMenuView.setLikeFavoriteSetting();
                        } else {
                            AppController.Debug("ReplayVideoActivity - handler(CONNECT_NETWORK_LIKE_STATE)_like_OFF");
                            AppController.getInstance().getCurrentVodData().isLike = false;
                            playerMenuView.setLikeFavoriteSetting();
                        }
                    } else {
                        if (str != null && str.length() > 0) {
                            Toast.makeText(PortraitReplayVideoActivity.this, str, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                // A successful reply with non-empty text stores that text as favoriteKey; every
                // other case still redraws the menu so it matches the stored state.
                case 3048:
                    if (msg.arg1 == 1) {
                        str = (String) msg.obj;
                        if (str != null && str.length() > 0) {
                            AppController.getInstance().getCurrentVodData().favoriteKey = str;
                            playerMenuView.setLikeFavoriteSetting();
                            break;
                        }
                    }
                    playerMenuView.setLikeFavoriteSetting();
                    break;
                case 3105:
                    if (msg.arg1 == 1) {
                        AppController.getInstance().getCurrentVodData().favoriteKey = "true";
                        playerMenuView.setLikeFavoriteSetting();
                    }
                    str = (String) msg.obj;
                    if (str != null && str.length() > 0) {
                        Toast.makeText(PortraitReplayVideoActivity.this, str, Toast.LENGTH_SHORT).show();
                    }
                    break;
                // On success the like state is requested again instead of being toggled locally,
                // so the icon follows the server's answer delivered to case 3047.
                case 3106:
                    if (msg.arg1 == 1 && AppController.getInstance().getCurrentVodData() != null) {
                        HttpConnection.getLikeState(uiHandler, AppController.getInstance().getCurrentVodData().key);
                    }
                    str = (String) msg.obj;
                    if (str != null && str.length() > 0) {
                        Toast.makeText(PortraitReplayVideoActivity.this, str, Toast.LENGTH_SHORT).show();
                    }
                    break;
                // When arg1 is 1 and arg2 is positive, the chat sweep runs immediately at the
                // current time instead of waiting up to one second for the next tick.
                case 3107:
                    if (msg.arg1 == 1 && msg.arg2 > 0) {
                        if (videoView != null) {
                            showChatHistory(videoView.getCurrentPosition() + replayData.hotTime);
                        }
                    }
                    break;
                // Counts the ends of the "man6sfx" animation since the last matching dragon
                // message, because checkDragonMessage resets effectStep to 0: the first end opens
                // the calling dialog, the second shows the dragon badge, and later ends only raise
                // the counter.
                case 7058:
                    str = (String) msg.obj;
                    AppController.Debug("ReplayVideoActivity - handler(HANDLER_LIVE_ANI_END)_fileName : " + str);
                    if ("man6sfx".equals(str)) {
                        if (effectStep == 0) {
                            showSendEffectDialog();
                        } else if (effectStep == 1) {
                            setDragonBadge();
                            setDragonBadgeVisibility(View.VISIBLE);
                        }
                        effectStep++;
                    }
                    break;
                case 7201:
                    if (isClosing) {
                        break;
                    }
                    AppController.getInstance().share(PortraitReplayVideoActivity.this, AppController.getInstance().getCurrentVodData());
                    break;
                // Ignored for guests, whose user key is zero or less.
                case 7202:
                    if (AppController.getInstance().getUserData().key <= 0) {
                        break;
                    }
                    if (isClosing) {
                        break;
                    }
                    AppController.moveWebPage(PortraitReplayVideoActivity.this, "N", 7, AppController.getInstance().getCurrentVodData().key);
                    break;
                case 7207:
                    if (isClosing) {
                        break;
                    }
                    handleBackAction();
                    break;
                case 7208:
                    if (isClosing) {
                        break;
                    }
                    requestLike();
                    break;
                case 7209:
                    if (isClosing) {
                        break;
                    }
                    moveToBjPage();
                    break;
                case 7212:
                    if (isClosing) {
                        break;
                    }
                    requestFavoriteUpdate();
                    break;
                case 7215:
                    if (isClosing) {
                        break;
                    }
                    togglePlayback();
                    break;
                // Shows the player menu with its two-second auto-hide.
                case 7231:
                    showPlayerMenu(true);
                    break;
            }
        }
    };
    long chatTime = 0L;
    FrameLayout dragonBadgeLayout, loveBadgeLayout;
    ImageView bigViewOpenImage;
    FrameLayout bigViewCloseLayout;
    ImageButton bigViewCloseButton;
    TextView bigViewBottomLine;
    FrameLayout foreverEffectLayout;
    boolean isPlayerReady = false;
    /**
     * Checked by most menu messages and input listeners so they do nothing once it is true.
     */
    boolean isClosing = false;
    /**
     * Play position taken on ACTION_DOWN; a drag that starts away from the screen edges seeks
     * relative to it.
     */
    int touchStartPosition = 0;
    /**
     * Read once when the activity object is created and used as the full drag range in the seek
     * formulas.
     */
    int screenWidth = AppController.getInstance().getScreenSize(0);
    /**
     * Shared resume point: pausePlayback stores the current position here, a drag stores its
     * target, onResume seeks to it, and togglePlayback treats zero as a request to reload the
     * video from its URL.
     */
    int seekPosition = 0;
    boolean isDragonShown = false;
    boolean isInitialized = false;
    MediaPlayer mediaPlayer;
    TelephonyManager telephonyManager;
    int pendingSendType = 0;
    MyVideoView videoView;
    /**
     * Reused buffer for AppController.getTimeString; initPlayer creates it before any time label
     * is formatted.
     */
    StringBuffer timeBuffer;
    /**
     * Length in milliseconds, set in onPrepared; until then it is zero, so the drag formulas
     * produce position zero.
     */
    long videoDuration;
    PlayerMenuView2 playerMenuView;
    FrameLayout playerFrontLayout;
    FrameLayout playerSurfaceFrame;
    MissionWebView missionView;
    EffectLayout effectView;
    LinearLayout openBackLayout;
    SearchLiveItem replayData;
    TextView inputValueText;
    /**
     * Shared parent for the dragon and love badges, added under foreverEffectLayout by whichever
     * badge method runs first.
     */
    FrameLayout badgeLayout = null;
    TextView dragonBadgeText = null;
    ScrollView dragonBadgeScroll = null;

    TextView loveBadgeText = null;
    ScrollView loveBadgeScroll = null;

    /**
     * Number of "man6sfx" animation ends seen since checkDragonMessage last reset it; case 7058
     * acts only on the values 0 and 1.
     */
    int effectStep = 0;
    /**
     * The effect fields are filled by checkDragonMessage from a matching dragon chat entry and
     * read later by showSendEffectDialog and its delayed runnable.
     */
    int effectNum = 6;
    boolean effectIsMine = false;
    String effectNick = null;
    int effectGold = 0;

    boolean isSendReady = false;
    ImageButton goldOpenButton;
    ImageButton missionOpenButton;
    TextView sendGoldText;
    /**
     * True while the send panel is open; setSendViewVisible and the mission button keep it in step
     * with sendViewLayout's visibility.
     */
    boolean isSendViewOpen = false;
    TextView inputMinusText, inputPlusText;
    LinearLayout inputValueBackLayout;
    /**
     * Category whose items the send lists are scrolled to and whose icon the gold open button
     * shows; setSendType with SEND_TYPE_NONE leaves it unchanged, so reopening the panel returns
     * to the last category.
     */
    int sendType = PortraitReplayVideoActivity.SEND_TYPE_GOLDCON;
    /**
     * Declared without an initializer, so as a static int it is 0 and cannot equal the other three
     * types.
     */
    public static int SEND_TYPE_NONE;
    public static int SEND_TYPE_GOLDCON = 1;
    public static int SEND_TYPE_STICON = 2;
    public static int SEND_TYPE_ADULT = 3;
    LinearLayout sendViewLayout;
    FrameLayout bigViewLayout;
    LinearLayout missionLayout;
    LinearLayout sendViewBackLayout;
    RecyclerView goldRecyclerView, bigGoldRecyclerView;
    LinearLayoutManager goldLayoutManager;
    GridLayoutManager bigGridLayoutManager;
    LiveItemAdapter goldAdapter, bigGoldAdapter;
    /**
     * Set just before setSendType scrolls a list programmatically so that the scroll callback it
     * triggers is consumed once by setItemCheck instead of re-deriving sendType from the new
     * position.
     */
    boolean isSkipScroll = false;
    /**
     * Last first-visible positions of the small and big lists; setItemCheck skips a position equal
     * to the stored one, so small scroll steps inside one item cause no icon updates.
     */
    int lastSmallItemPosition = 0;
    int lastBigItemPosition = 0;
    FrameLayout keyboardSpaceLayout;
    LinearLayout inputGoldKeyboardLayout;
    Animation keyboardInAnimation, keyboardOutAnimation;

    /**
     * Does nothing unless the app data allows the store; before moving it copies the current live
     * data into loginVideoData on the singleton.
     */
    public void goStore(String link) {
        if (!AppController.getInstance().getAppData().isStore) {
            return;
        }
        AppController.getInstance().loginVideoData = AppController.getInstance().getCurrentLiveData();

        AppController.moveStore(this, link);
    }

    /**
     * Back goes through the same layered close as the menu's back message: each press closes only
     * the top open panel.
     */
    @Override
    public void onBackPressed() {
        handleBackAction();
    }

    /**
     * Returns true when the caller must drop the chat entry. The entry's json_str field holds a
     * second JSON text, which is parsed again. Only sg_key 48 is examined: an entry for another
     * VOD, or one containing "site_key", is dropped; a match for this VOD stores the effect data,
     * resets effectStep, hides the dragon badge and closes the calling dialog. Any other key, or a
     * missing field that makes getString or getInt throw JSONException, returns false so the entry
     * is shown.
     */
    private boolean checkDragonMessage(String msg) {
        AppController.Debug("ReplayVideoActivity - dragonCheck(msg) : " + msg);
        try {
            JSONObject jsonObject = new JSONObject(msg);
            String jsonSTR = jsonObject.getString("json_str");

            jsonObject = new JSONObject(jsonSTR);

            int key = jsonObject.getInt("sg_key");
            String url = jsonObject.getString("vod_key");
            String nick = jsonObject.getString("nick");
            int gold = jsonObject.getInt("send_gold");
            int num = jsonObject.getInt("sg_effect_num");
            int user_key = jsonObject.getInt("user_key");
            boolean isMine = AppController.getInstance().getUserData().key == user_key ? true : false;

            // 48: 드래곤 아이템 이펙트
            if (key == 48) {
                // Replays whose type is "2" are matched by fullVodKey and all others by key; the
                // value is compared with the entry's vod_key.
                String myFullKey = "";
                if (AppController.getInstance().getCurrentVodData().type.equals("2"))
                    myFullKey = AppController.getInstance().getCurrentVodData().fullVodKey;
                else
                    myFullKey = AppController.getInstance().getCurrentVodData().key;

                AppController.Debug("ReplayVideoActivity - dragonCheck(fullVodKey) : " + myFullKey);
                AppController.Debug("ReplayVideoActivity - dragonCheck(vodKey) : " + url);
                if (myFullKey.equals(url)) {
                    if (msg.contains("site_key"))
                        return true;
                    else {
                        effectStep = 0;
                        effectNum = num;
                        effectIsMine = isMine;
                        effectNick = nick;
                        effectGold = gold;
                        setDragonBadgeVisibility(View.GONE);
                        if (sendEffectDialog != null)
                            sendEffectDialog.dismiss();
                    }
                } else {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Closes in a fixed order: the mission panel first, then the send panel, and only when neither
     * is open does it stop the video, release the shared state and finish.
     */
    private void handleBackAction() {
        if (missionLayout.getVisibility() == View.VISIBLE) {
            missionLayout.setVisibility(View.GONE);
            // The open-buttons bar has a bottom padding of size_40 while no panel is open and 0
            // while one is open; every close path restores the size_40 value.
            openBackLayout.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.size_5), getResources().getDimensionPixelSize(R.dimen.size_40));
            missionOpenButton.setImageResource(R.drawable.bottom_btn_mission_off);
        } else if (isSendViewOpen)
            setSendViewVisible(false);
        else {
            if (videoView != null) {
                if (videoView.isPlaying()) {
                    videoView.stopPlayback();
                }
            }
            releaseResources();
            finish();
        }
    }

    /**
     * Opens the streamer's page from the current VOD's bjKey and bjNick; guests get a login toast,
     * and nothing happens while isWebOpen is true.
     */
    private void moveToBjPage() {
        if (AppController.getInstance().getUserData().key <= 0) {
            Toast.makeText(PortraitReplayVideoActivity.this, getResources().getString(R.string.error_login_state), Toast.LENGTH_SHORT).show();
            return;
        }

        if (isWebOpen)
            return;

        ChatUserData d = new ChatUserData();

        d.bjKey = AppController.getInstance().getCurrentVodData().bjKey;
        d.nickName = AppController.getInstance().getCurrentVodData().bjNick;
        AppController.moveWebPage(this, "P", d);
    }

    /**
     * Guests get a login toast; for a logged-in user the server reply arrives on uiHandler and is
     * handled by case 3105.
     */
    private void requestFavoriteUpdate() {
        if (AppController.getInstance().getUserData().key <= 0) {
            Toast.makeText(PortraitReplayVideoActivity.this, getResources().getString(R.string.error_login_state), Toast.LENGTH_SHORT).show();
            return;
        }

        HttpConnection.vodFavoriteUpdate(uiHandler, AppController.getInstance().getCurrentVodData().key);
    }

    /**
     * Order matters: the activity is unregistered and vodHandler cleared so the singleton stops
     * routing to this handler, then every queued message is removed and the current VOD data is
     * cleared, which is why handlers such as case 3047 check it for null. Both web views are
     * destroyed last; the null checks cover the early exit in onCreate, which runs before any view
     * exists.
     */
    private void releaseResources() {
        AppController.getInstance().removeActivity(this);
        AppController.getInstance().vodHandler = null;

        uiHandler.removeMessages(3200);
        AppController.getInstance().setCurrentVodData(null);
        uiHandler.removeCallbacksAndMessages(null);

        if (chatView != null)
            chatView.getChat_WV().destroy();
        if (missionView != null)
            missionView.getWebView().destroy();

        AppController.Debug("ReplayVideoActivity - onDestroy()");
    }

    /**
     * Builds the in-app number pad that edits inputValueText. The slide-in animation shows the pad
     * when it starts and the spacer below it when it ends; the slide-out hides the spacer when it
     * starts and the pad when it ends. The spacer therefore takes space only while the pad is
     * fully shown.
     */
    private void initInputKeyboard() {
        keyboardSpaceLayout = (FrameLayout) findViewById(R.id.bottomKeyBoardSpace_FL);
        inputGoldKeyboardLayout = (LinearLayout) findViewById(R.id.inputGold_keyboard_LL);
        // 키보드 영역의 클릭은 아래로 전달하지 않는다.
        inputGoldKeyboardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        keyboardInAnimation = AnimationUtils.loadAnimation(PortraitReplayVideoActivity.this, R.anim.input_keyboard_in);
        keyboardInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
                AppController.Debug("PortraitReplayVideoActivity - onAnimationStart(inputGoldKeyboard_in_Ani)");
                inputGoldKeyboardLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                AppController.Debug("PortraitReplayVideoActivity - onAnimationEnd(inputGoldKeyboard_in_Ani)");
                keyboardSpaceLayout.setVisibility(View.VISIBLE);
                AppController.Debug("PortraitReplayVideoActivity - onAnimationEnd(inputGoldKeyboard_in_Ani)_bottomKeyBoardSpace_FL.getVisibility : " + keyboardSpaceLayout.getVisibility());
            }
        });
        keyboardOutAnimation = AnimationUtils.loadAnimation(PortraitReplayVideoActivity.this, R.anim.input_keyboard_out);
        keyboardOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
                AppController.Debug("PortraitReplayVideoActivity - onAnimationStart(inputGoldKeyboard_out_Ani)");
                keyboardSpaceLayout.setVisibility(View.GONE);
                AppController.Debug("PortraitReplayVideoActivity - onAnimationStart(inputGoldKeyboard_out_Ani)_bottomKeyBoardSpace_FL.getVisibility : " + keyboardSpaceLayout.getVisibility());
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                AppController.Debug("PortraitReplayVideoActivity - onAnimationEnd(inputGoldKeyboard_out_Ani)");
                inputGoldKeyboardLayout.setVisibility(View.GONE);
            }
        });
        TextView inputGold_keyboard_0 = (TextView) findViewById(R.id.inputGold_keyboard_TV_0);
        TextView inputGold_keyboard_1 = (TextView) findViewById(R.id.inputGold_keyboard_TV_1);
        TextView inputGold_keyboard_2 = (TextView) findViewById(R.id.inputGold_keyboard_TV_2);
        TextView inputGold_keyboard_3 = (TextView) findViewById(R.id.inputGold_keyboard_TV_3);
        TextView inputGold_keyboard_4 = (TextView) findViewById(R.id.inputGold_keyboard_TV_4);
        TextView inputGold_keyboard_5 = (TextView) findViewById(R.id.inputGold_keyboard_TV_5);
        TextView inputGold_keyboard_6 = (TextView) findViewById(R.id.inputGold_keyboard_TV_6);
        TextView inputGold_keyboard_7 = (TextView) findViewById(R.id.inputGold_keyboard_TV_7);
        TextView inputGold_keyboard_8 = (TextView) findViewById(R.id.inputGold_keyboard_TV_8);
        TextView inputGold_keyboard_9 = (TextView) findViewById(R.id.inputGold_keyboard_TV_9);
        ImageView inputGold_keyboard_delete = (ImageView) findViewById(R.id.inputGold_keyboard_IV_delete);
        ImageView inputGold_keyboard_drop = (ImageView) findViewById(R.id.inputGold_keyboard_IV_drop);

        inputGold_keyboard_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendInputDigit(0);
            }
        });
        inputGold_keyboard_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendInputDigit(1);
            }
        });
        inputGold_keyboard_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendInputDigit(2);
            }
        });
        inputGold_keyboard_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendInputDigit(3);
            }
        });
        inputGold_keyboard_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendInputDigit(4);
            }
        });
        inputGold_keyboard_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendInputDigit(5);
            }
        });
        inputGold_keyboard_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendInputDigit(6);
            }
        });
        inputGold_keyboard_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendInputDigit(7);
            }
        });
        inputGold_keyboard_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendInputDigit(8);
            }
        });
        inputGold_keyboard_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendInputDigit(9);
            }
        });
        inputGold_keyboard_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "0" or empty text is left alone, a single digit becomes "0", and longer text
                // loses its last digit; parseInt rewrites the rest in plain form, so "105" becomes
                // "10".
                String tmp = inputValueText.getText().toString();
                if ((tmp.equals("0")) || (inputValueText.getText().toString().length() <= 0)) {
                    return;
                }
                if (inputValueText.getText().toString().length() == 1) {
                    inputValueText.setText("0");
                } else {
                    tmp = deleteValue(inputValueText.getText().toString());
                    String str = "" + Integer.parseInt(tmp);

                    inputValueText.setText(str);
                }
            }
        });
        inputGold_keyboard_drop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restores the field's idle colour and border, which inputValueBackLayout's click
                // changed, before sliding the pad out.
                if (inputGoldKeyboardLayout.getVisibility() == View.VISIBLE) {
                    inputValueText.setTextColor(Color.parseColor("#545557"));
                    inputValueBackLayout.setBackgroundResource(R.drawable.rectangle_backcolor_line);
                    inputGoldKeyboardLayout.startAnimation(keyboardOutAnimation);
                }
            }
        });
    }

    /**
     * At most eight digits are accepted, so the value stays below 100,000,000 and parses as an
     * int. parseInt also drops a leading zero: "0" plus 7 gives "07", shown as "7", and "1234"
     * plus 5 gives "12345".
     */
    private void appendInputDigit(int digit) {
        if (isClosing) {
            return;
        }
        if (inputValueText.getText().toString().length() >= 8) {
            return;
        }

        String tmp = inputValueText.getText().toString() + digit;
        inputValueText.setText("" + Integer.parseInt(tmp));
    }

    /**
     * Removes the last character; the value must not be empty, since substring(0, -1) throws. The
     * delete key checks the length before calling it.
     */
    public String deleteValue(String value) {
        int len = value.length() - 1;
        return value.substring(0, len);
    }

    /**
     * Sends the like request with the VOD key and streamer key; the reply comes back to uiHandler,
     * and guests only see a login toast.
     */
    private void requestLike() {
        if (AppController.getInstance().getUserData().key <= 0) {
            Toast.makeText(PortraitReplayVideoActivity.this, getResources().getString(R.string.error_login_state), Toast.LENGTH_SHORT).show();
            return;
        }
        HttpConnection.vodLike(uiHandler, AppController.getInstance().getCurrentVodData().key, AppController.getInstance().getCurrentVodData().bjKey);
    }

    /**
     * Sets up the send button, a horizontal item strip and a grid of 3 columns, or 5 on tablets. A
     * tap on either list checks, in order, that the user has gold, that the item's key is positive
     * and that the gold covers its price, then opens ReplayItemDialog with uiHandler. Both lists
     * index getSendItemDatas by adapter position, so both adapters must show that list in the same
     * order.
     */
    private void initSendGiftViews() {
        final LinearLayout inputGold_LL = (LinearLayout) findViewById(R.id.send_gift_LL);
        inputGold_LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClosing) {
                    return;
                }

                // Sends a free amount: zero gets an error toast and an amount above the balance
                // opens the not-enough-gold dialog. Example: typing 500 with 300 gold opens the
                // dialog; typing 200 opens ReplayItemDialog for a type 0 item worth 200.
                String inputGoldStr = inputValueText.getText().toString();
                int inputGoldVal = Integer.parseInt(inputGoldStr);
                if (inputGoldVal <= 0) {
                    Toast.makeText(PortraitReplayVideoActivity.this, getResources().getString(R.string.inputGold_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (Integer.parseInt(inputValueText.getText().toString()) > AppController.getInstance().getUserData().gold) {
                    showNotEnoughGoldDialog();
                    return;
                }

                ShopItem d = new ShopItem();
                d.type = 0;
                d.gold = Integer.parseInt(inputValueText.getText().toString());
                new ReplayItemDialog(PortraitReplayVideoActivity.this, uiHandler, d).show();
            }
        });

        goldRecyclerView = (RecyclerView) findViewById(R.id.send_value_gold_top_RV);
        goldLayoutManager = new LinearLayoutManager(this);
        goldLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        goldLayoutManager.scrollToPosition(0);
        goldRecyclerView.setLayoutManager(goldLayoutManager);
        // Orientation 0 is DividerItemDecoration.HORIZONTAL, matching the horizontal strip.
        DividerItemDecoration decoration = new DividerItemDecoration(this, 0);
        goldAdapter = new LiveItemAdapter(this, uiHandler, false);
        goldRecyclerView.setAdapter(goldAdapter);
        goldRecyclerView.addItemDecoration(decoration);
        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        goldRecyclerView.setItemAnimator(animator);
        goldRecyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(this, goldRecyclerView, new RecyclerItemTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (AppController.getInstance().getUserData().gold <= 0) {
                    showNotEnoughGoldDialog();
                    return;
                }
                // The item's key must be positive to be sent; the price check runs before the
                // dialog.
                ShopItem d = (ShopItem) AppController.getInstance().getSendItemDatas().get(position);
                if (d.key <= 0) {
                    return;
                }
                if (AppController.getInstance().getUserData().gold < d.gold) {
                    showNotEnoughGoldDialog();
                    return;
                }
                ReplayItemDialog dialog = new ReplayItemDialog(PortraitReplayVideoActivity.this, uiHandler, d);
                dialog.show();
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
        bigGoldRecyclerView = (RecyclerView) findViewById(R.id.send_gold_bigView_RV);
        if (!AppController.getInstance().isTablet) {
            bigGridLayoutManager = new GridLayoutManager(this, 3);
        } else {
            bigGridLayoutManager = new GridLayoutManager(this, 5);
        }
        bigGridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        bigGridLayoutManager.scrollToPosition(0);
        bigGoldRecyclerView.setLayoutManager(bigGridLayoutManager);
        decoration = new DividerItemDecoration(this, 0);

        bigGoldAdapter = new LiveItemAdapter(this, uiHandler, true);
        bigGoldRecyclerView.setAdapter(bigGoldAdapter);
        bigGoldRecyclerView.addItemDecoration(decoration);
        animator = new DefaultItemAnimator();
        bigGoldRecyclerView.setItemAnimator(animator);
        bigGoldRecyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(this, bigGoldRecyclerView, new RecyclerItemTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (AppController.getInstance().getUserData().gold <= 0) {
                    showNotEnoughGoldDialog();
                    return;
                }
                ShopItem d = (ShopItem) AppController.getInstance().getSendItemDatas().get(position);
                if (d.key <= 0) {
                    return;
                }
                if (AppController.getInstance().getUserData().gold < d.gold) {
                    showNotEnoughGoldDialog();
                    return;
                }
                ReplayItemDialog dialog = new ReplayItemDialog(PortraitReplayVideoActivity.this, uiHandler, d);
                dialog.show();
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        // Each scroll reports the first fully visible item to setItemCheck, which moves sendType
        // and the button icon to the category under that position.
        goldRecyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                setItemCheck(goldLayoutManager.findFirstCompletelyVisibleItemPosition(), false);
            }
        });
        bigGoldRecyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                setItemCheck(bigGridLayoutManager.findFirstCompletelyVisibleItemPosition(), true);
            }
        });
    }

    /**
     * The mission panel is half the screen height plus size_40; on a 1920 px tall screen it is 960
     * px plus that dimension.
     */
    private void initMissionViews() {
        missionLayout = (LinearLayout) findViewById(R.id.missionBack_LL);
        LinearLayout.LayoutParams sendParams = (LinearLayout.LayoutParams) missionLayout.getLayoutParams();
        sendParams.height = AppController.getInstance().getScreenSize(1) / 2 + getResources().getDimensionPixelSize(R.dimen.size_40);
        missionLayout.setLayoutParams(sendParams);

        ImageButton mission_close = (ImageButton) findViewById(R.id.mission_close_IB);
        mission_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                missionLayout.setVisibility(View.GONE);
                openBackLayout.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.size_5), getResources().getDimensionPixelSize(R.dimen.size_40));
                missionOpenButton.setImageResource(R.drawable.bottom_btn_mission_off);
            }
        });
        missionOpenButton = (ImageButton) findViewById(R.id.missionOpen_IB);
        // Toggles the mission panel. Opening it shows the mission web view, closes the send panel
        // with the same steps as setSendViewVisible(false) and sets the bottom padding to 0;
        // closing it restores the size_40 padding.
        missionOpenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isClosing) {
                    return;
                }
                if (missionLayout.getVisibility() == View.VISIBLE) {
                    missionLayout.setVisibility(View.GONE);
                    openBackLayout.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.size_5), getResources().getDimensionPixelSize(R.dimen.size_40));
                    missionOpenButton.setImageResource(R.drawable.bottom_btn_mission_off);
                } else {
                    missionLayout.setVisibility(View.VISIBLE);
                    missionOpenButton.setImageResource(R.drawable.bottom_btn_mission_on);
                    missionView.show();
                    if (isSendViewOpen) {
                        isSendViewOpen = false;
                        sendViewLayout.setVisibility(View.GONE);
                        bigViewLayout.setVisibility(View.GONE);
                        bigViewCloseLayout.setVisibility(View.GONE);
                        bigViewBottomLine.setVisibility(View.VISIBLE);
                        if (sendViewBackLayout.getVisibility() == View.VISIBLE)
                            sendViewBackLayout.setVisibility(View.GONE);
                        setSendType(SEND_TYPE_NONE);
                    }
                    openBackLayout.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.size_5), 0);
                }
            }
        });
    }

    /**
     * Keeps one CallingDragonDialog, refreshes it with the stored nick and gold, and after five
     * seconds closes it and plays effect type 1 with the stored effect number. The runnable checks
     * isFinishing because it is posted on a separate Handler that releaseResources does not clear.
     */
    private void showSendEffectDialog() {
        if (isFinishing()) {
            return;
        }
        if (sendEffectDialog == null)
            sendEffectDialog = new CallingDragonDialog(PortraitReplayVideoActivity.this);
        sendEffectDialog.setting(effectNick, effectGold);
        if (!sendEffectDialog.isShowing())
            sendEffectDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                sendEffectDialog.dismiss();
                effectView.showEffect(1, effectNum, effectIsMine);
            }
        }, 5000L);
    }

    CallingDragonDialog sendEffectDialog;

    /**
     * Builds the player area: the effect layer sized to the screen height minus size_209, the
     * player menu, the video view, the touch-drag seek, the chat and mission web views, both
     * panels and any badges. Its listeners start playback when the video is prepared and release
     * the activity on a playback error.
     */
    private void playerControl_Setting() {
        playerFrontLayout = (FrameLayout) findViewById(R.id.player_front_FL);

        playerSurfaceFrame = (FrameLayout) findViewById(R.id.player_surface_frame);
        playerSurfaceFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPlayerMenu(true);
            }
        });
        effectView = new EffectLayout(PortraitReplayVideoActivity.this, AppController.getInstance().getScreenSize(0), AppController.getInstance().getScreenSize(1) - getResources().getDimensionPixelSize(R.dimen.size_209), uiHandler);
        playerFrontLayout.addView(effectView);
        FrameLayout.LayoutParams exParams = (FrameLayout.LayoutParams) effectView.getLayoutParams();
        exParams.height = AppController.getInstance().getScreenSize(1) - getResources().getDimensionPixelSize(R.dimen.size_209);
        exParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        exParams.width = AppController.getInstance().getScreenSize(0);
        effectView.setLayoutParams(exParams);
        ViewGroup menuBack = (FrameLayout) findViewById(R.id.menuBack_FL);
        FrameLayout player_menu = (FrameLayout) findViewById(R.id.player_menu_FL);
        menuBack.addView(playerMenuView = new PlayerMenuView2(this, uiHandler, replayData));

        FrameLayout bottomMenuTop = (FrameLayout) findViewById(R.id.bottomMenu_top_FL);
        ViewGroup.LayoutParams bmp = (LinearLayout.LayoutParams) bottomMenuTop.getLayoutParams();
        bmp.width = AppController.getInstance().getScreenSize(0);
        bmp.height = AppController.getInstance().getScreenSize(1) / 2;
        bottomMenuTop.setLayoutParams(bmp);
        FrameLayout.LayoutParams vv_p = null;
        videoView = (MyVideoView) findViewById(R.id.Watching_VV);

        vv_p = (FrameLayout.LayoutParams) videoView.getLayoutParams();

        // The video starts at the full screen height minus the status bar. The width follows the
        // source aspect ratio, and when that is narrower than the screen the width is set to the
        // screen width and the height recomputed. Example on 1080x1920 with a 60 px bar:
        // "1280x720" gives width 1860*1280/720 = 3306 and keeps height 1860; "720x1280" gives
        // 1046, below 1080, so the size becomes 1080 by 1280*1080/720 = 1920.
        vv_p.height = AppController.getInstance().getScreenSize(1);
        vv_p.height = vv_p.height - AppController.getInstance().getStatusHeight();
        vv_p.width = AppController.getInstance().getScreenSize(0);
        // 본영상 사이즈 계산
        if (replayData.quality != null) {
            String[] qualitys = replayData.quality.split("x");

            // A quality string without an "x" split into two parts leaves the full-screen size.
            if (qualitys.length > 1) {
                int qWidth = Integer.valueOf(qualitys[0]);
                int qHeight = Integer.valueOf(qualitys[1]);

                vv_p.width = vv_p.height * qWidth / qHeight;

                AppController.Debug("ReplayVideoActivity - init(qWidth)_1 : " + qWidth);
                AppController.Debug("ReplayVideoActivity - init(qHeight)_1 : " + qHeight);

                if (vv_p.width < AppController.getInstance().getScreenSize(0)) {
                    vv_p.width = AppController.getInstance().getScreenSize(0);
                    vv_p.height = qHeight * vv_p.width / qWidth;
                }
            }
        }
        AppController.Debug("ReplayVideoActivity - init(vv_p.width)_3 : " + vv_p.width);
        AppController.Debug("ReplayVideoActivity - init(vv_p.height)_3 : " + vv_p.height);
        videoView.setDimensions(vv_p.width, vv_p.height);
        videoView.setLayoutParams(vv_p);

        Uri uri = Uri.parse(mediaUrl);
        videoView.setVideoURI(uri);
        // Playback begins as soon as the video is prepared. The seek bar range is set to the
        // duration in milliseconds, its listener is attached only now, the one-second tick starts
        // and the shared connect dialog is removed.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                AppController.Debug("ReplayVideoActivity - onPrepared()");
                mediaPlayer = mp;
                videoView.start();
                videoDuration = videoView.getDuration();
                AppController.Debug("ReplayVideoActivity - onPrepared(finalTime) : " + videoDuration);
                playerMenuView.maxDuration_TV.setText(AppController.getTimeString(timeBuffer, videoDuration));

                playerMenuView.videoView_SB.setProgress(0);
                playerMenuView.videoView_SB.setMax((int) videoDuration);
                initSeekBar();

                playerMenuView.currentDuration_TV.setText(AppController.getTimeString(timeBuffer, videoView.getCurrentPosition()));

                uiHandler.sendEmptyMessage(3200);

                AppController.getInstance().removeConnectDialog();
            }
        });

        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener; the activity is released and closed instead.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                AppController.Debug("ReplayVideoActivity - onError(what) : " + what);
                AppController.Debug("ReplayVideoActivity - onError(extra) : " + extra);
                Toast.makeText(PortraitReplayVideoActivity.this, getResources().getString(R.string.vod_error_play), Toast.LENGTH_SHORT).show();
                releaseResources();
                finish();
                return true;
            }
        });

        // At the end of the video seekPosition becomes 0, so the next togglePlayback reloads the
        // video from mediaUrl rather than seeking; the tick is stopped and the time label reset.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                AppController.Debug("ReplayVideoActivity - onCompletion()");
                playerMenuView.player_IV.setImageResource(R.drawable.ic_screen_play);
                seekPosition = 0;

                playerMenuView.videoView_SB.setProgress(0);
                playerMenuView.currentDuration_TV.setText(AppController.getTimeString(timeBuffer, 0L));

                uiHandler.removeMessages(3200);
            }
        });

        // A tap on the upper half closes the mission panel if it is open; otherwise it shows the
        // player menu without the auto-hide timer and hides the open-buttons bar.
        bottomMenuTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (missionLayout.getVisibility() == View.VISIBLE) {
                    missionLayout.setVisibility(View.GONE);
                    openBackLayout.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.size_5), getResources().getDimensionPixelSize(R.dimen.size_40));
                    missionOpenButton.setImageResource(R.drawable.bottom_btn_mission_off);
                } else {
                    if (playerMenuView.getVisibility() == View.GONE) {
                        playerMenuView.setVisibility(View.VISIBLE);
                        if (openBackLayout.getVisibility() == View.VISIBLE)
                            openBackLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Drag-to-seek on the menu overlay: a press pauses and records the start, a move updates
        // only the seek bar and time label, and the release either toggles the menu (a tap) or
        // seeks, resumes and reloads the chat (a drag). Returning true consumes every event so the
        // later moves and the release reach this listener.
        playerMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (videoView.isPlaying()) {
                        pausePlayback();
                        uiHandler.removeMessages(3200);
                    }

                    touchDownX = (int) event.getX();
                    touchStartPosition = videoView.getCurrentPosition(); // 화면 누르면 현재 시간 가져옴
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    touchCurrentX = (int) event.getX();

                    // lastTouchX starts at 0, so the first move is compared with x = 0; a move
                    // counts only when it is at least 20 px from both the last accepted x and the
                    // press point.
                    if (Math.abs(touchCurrentX - lastTouchX) < 20) { // 이전 보다 20이상 움직였을 때만
                        return false;
                    }

                    if (Math.abs(touchCurrentX - touchDownX) < 20) { // 처음 터치 부터 20이상 움직였을 때만
                        return false;
                    }
                    isSeekMoved = true;
                    if (playerMenuView.getVisibility() == View.GONE) {
                        showPlayerMenu(false);
                    }

                    // 화면 양 끝 가장자리에서 시작하면 터치 위치를 전체 길이에 비례해 이동
                    if (touchDownX <= getResources().getDimension(R.dimen.size_50) || touchDownX >= screenWidth - getResources().getDimension(R.dimen.size_50)) {
                        seekPosition = (int) (videoDuration * touchCurrentX / screenWidth);
                    } else {
                        seekPosition = (int) (touchStartPosition + (touchCurrentX - touchDownX) * videoDuration / screenWidth);
                    }

                    lastTouchX = touchCurrentX;

                    // Keeps the target between 0 and the video's duration.
                    if (seekPosition <= 0) {
                        seekPosition = 0;
                    } else if (seekPosition >= videoView.getDuration()) {
                        seekPosition = videoView.getDuration();
                    }

                    playerMenuView.videoView_SB.setProgress(seekPosition);
                    playerMenuView.currentDuration_TV.setText(AppController.getTimeString(timeBuffer, seekPosition));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    AppController.Debug("ReplayVideoActivity - onTouch(ACTION_UP)");
                    AppController.Debug("ReplayVideoActivity - onTouch(ACTION_CANCEL)_isMove : " + isSeekMoved);
                    if (isSeekMoved == false) {
                        if (!videoView.isPlaying()) {
                            videoView.start();
                        }
                        if (playerMenuView.getVisibility() == View.GONE) {
                            AppController.Debug("ReplayVideoActivity - OnClickListener(vv)_menuVisible");
                            showPlayerMenu(true);
                        } else {
                            AppController.Debug("ReplayVideoActivity - OnClickListener(vv)_menuGone");
                            hidePlayerMenu();
                        }
                    } else {
                        // Both the old chat view and the shared list are cleared, and chatTime is
                        // built from the seek bar's progress, which the move steps set to
                        // seekPosition, so the chat restarts at the new place.
                        videoView.seekTo(seekPosition);
                        if (!videoView.isPlaying()) {
                            videoView.start();
                        }

                        chatView.reset();
                        AppController.getInstance().getVodChatDatas().clear();
                        chatTime = playerMenuView.videoView_SB.getProgress() + replayData.hotTime; // 현재 재생시간에 hot 타임을 더해준다.
                        HttpConnection.getVodChat(uiHandler, replayData.key, chatTime, CHAT_LIMIT, PRECHAT_COUNT, replayData.chatHost);

                        if (playerMenuView.getVisibility() == View.VISIBLE) {
                            AppController.Debug("ReplayVideoActivity - OnClickListener(vv)_menuVisible");
                            hidePlayerMenu();
                        }
                    }
                    // Both the tap and the drag path end here: the tick is restarted, the pause
                    // icon shown and all drag state reset for the next gesture.
                    uiHandler.sendEmptyMessage(3200);
                    playerMenuView.player_IV.setImageResource(R.drawable.ic_screen_pause);

                    touchDownX = 0;
                    touchCurrentX = 0;
                    isSeekMoved = false;
                    lastTouchX = 0;
                    touchStartPosition = 0;
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    AppController.Debug("ReplayVideoActivity - onTouch(ACTION_CANCEL)");
                    AppController.Debug("ReplayVideoActivity - onTouch(ACTION_CANCEL)_isMove : " + isSeekMoved);
                    if (isSeekMoved == false) {
                        if (!videoView.isPlaying()) {
                            videoView.start();
                        }
                        if (playerMenuView.getVisibility() == View.GONE) {
                            AppController.Debug("ReplayVideoActivity - OnClickListener(vv)_menuVisible");
                            showPlayerMenu(true);
                        } else {
                            AppController.Debug("ReplayVideoActivity - OnClickListener(vv)_menuGone");
                            hidePlayerMenu();
                        }
                    } else {
                        videoView.seekTo(seekPosition);
                        if (!videoView.isPlaying()) {
                            videoView.start();
                        }

                        chatView.reset();
                        AppController.getInstance().getVodChatDatas().clear();
                        chatTime = playerMenuView.videoView_SB.getProgress() + replayData.hotTime; // 현재 재생시간에 hot 타임을 더해준다.
                        HttpConnection.getVodChat(uiHandler, replayData.key, chatTime, CHAT_LIMIT, PRECHAT_COUNT, replayData.chatHost);

                        if (playerMenuView.getVisibility() == View.VISIBLE) {
                            AppController.Debug("ReplayVideoActivity - OnClickListener(vv)_menuVisible");
                            hidePlayerMenu();
                        }
                    }
                    uiHandler.sendEmptyMessage(3200);
                    playerMenuView.player_IV.setImageResource(R.drawable.ic_screen_pause);

                    touchDownX = 0;
                    touchCurrentX = 0;
                    isSeekMoved = false;
                    lastTouchX = 0;
                    touchStartPosition = 0;
                }
                return true;
            }
        });

        // Each web view is created only once; VodChatView reads replayData.chat_url, which
        // onCreate sets before initPlayer runs.
        if (chatView == null) {
            chatView = new VodChatView(PortraitReplayVideoActivity.this, uiHandler, replayData.chat_url, true);
        }
        if (missionView == null) {
            missionView = new MissionWebView(PortraitReplayVideoActivity.this, uiHandler, replayData.key, true, true);
        }

        FrameLayout chatBackView = (FrameLayout) findViewById(R.id.chatWV_Back_FL);
        chatBackView.addView(chatView);
        missionBackLayout = (FrameLayout) findViewById(R.id.missionBack_FL);
        missionBackLayout.addView(missionView);
        replayBottomLayout = (LinearLayout) findViewById(R.id.ReplayVideoActivity_bottom_LL);
        foreverEffectLayout = (FrameLayout) findViewById(R.id.foreverEffect_FL);
        initMissionViews();
        initSendViews();
        // Badges are built at start only for replays that already have dragon or love senders; a
        // dragon badge may also be built later by case 7058.
        if (replayData.dragonSendUsers.size() > 0)
            setDragonBadge();
        if (replayData.loveSendUsers.size() > 0)
            setLoveBadge();
    }

    boolean isSeekMoved = false;
    int touchDownX = 0;
    int touchCurrentX = 0;
    int lastTouchX = 0;

    /**
     * timeBuffer and scrollMaxHeight must be set before playerControl_Setting, which formats times
     * and sizes the badge lists from them.
     */
    private void initPlayer() {
        timeBuffer = new StringBuffer();
        scrollMaxHeight = (int) ((float) AppController.getInstance().getScreenSize(1) * 0.7f);
        mainFrame = (FrameLayout) findViewById(R.id.main_FL);
        // 본영상 세팅
        playerControl_Setting();
    }

    /**
     * Wires the send panel: the tap-outside layer, the gold open button, the amount field with its
     * minus, plus and number pad, the big-grid toggle and the store link. The lists themselves
     * come from initSendGiftViews, which runs later, on message 3029.
     */
    private void initSendViews() {
        sendViewLayout = (LinearLayout) findViewById(R.id.sendView_LL);
        sendViewBackLayout = (LinearLayout) findViewById(R.id.sendViewBack_LL);

        // The dimmed layer behind the panel closes the mission panel first if it is open,
        // otherwise the send panel.
        sendViewBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppController.Debug("PortraitReplayVideoActivity - onClick(sendViewBack_LL)");
                if (missionLayout.getVisibility() == View.VISIBLE) {
                    missionLayout.setVisibility(View.GONE);
                    openBackLayout.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.size_5), getResources().getDimensionPixelSize(R.dimen.size_40));
                    missionOpenButton.setImageResource(R.drawable.bottom_btn_mission_off);
                } else {
                    setSendViewVisible(false);
                }
            }
        });

        openBackLayout = (LinearLayout) findViewById(R.id.open_Back_LL);
        goldOpenButton = (ImageButton) findViewById(R.id.goldOpen_IB);
        sendGoldText = (TextView) findViewById(R.id.send_gold_TV);
        sendGoldText.setText(AppController.makeStringComma(String.valueOf(AppController.getInstance().getUserData().gold)));
        // Opens the panel only after message 3029 set isSendReady and only for a logged-in user;
        // if the panel is already open, setSendViewVisible moves to the next category instead.
        goldOpenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClosing) {
                    return;
                }

                if (!isSendReady)
                    return;

                if (AppController.getInstance().getUserData().key <= 0) {
                    Toast.makeText(PortraitReplayVideoActivity.this, getResources().getString(R.string.error_login_state), Toast.LENGTH_SHORT).show();
                    return;
                }
                AppController.Debug("PortraitReplayVideoActivity - onClick(goldOpen_IB)_2");
                sendGoldText.setText(AppController.makeStringComma(String.valueOf(AppController.getInstance().getUserData().gold)));
                setSendViewVisible(true);
            }
        });
        inputMinusText = (TextView) findViewById(R.id.send_inputGold_minus_TV);
        inputPlusText = (TextView) findViewById(R.id.send_inputGold_plus_TV);
        inputValueText = (TextView) findViewById(R.id.send_inputGold_value_TV);
        inputValueBackLayout = (LinearLayout) findViewById(R.id.send_inputGold_value_back_LL);
        // The amount never goes below 1: from "1" the computed 0 is rejected and the text stays.
        inputMinusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClosing) {
                    return;
                }
                int inputValue = Integer.parseInt(inputValueText.getText().toString()) - 1;
                if (inputValue < 1) {
                    return;
                }
                inputValueText.setText("" + inputValue);
            }
        });
        // The amount is limited to eight digits and to the current balance: with 10 gold, pressing
        // plus at 10 shows the not-enough-gold toast and keeps 10.
        inputPlusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClosing) {
                    return;
                }
                if (inputValueText.getText().toString().length() >= 8) {
                    return;
                }
                int inputValue = Integer.parseInt(inputValueText.getText().toString()) + 1;
                if (inputValue > AppController.getInstance().getUserData().gold) {
                    Toast.makeText(PortraitReplayVideoActivity.this, getResources().getString(R.string.haveGold_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                inputValueText.setText("" + inputValue);
            }
        });
        // Marks the field as being edited with a red text colour and a highlighted border, and
        // slides the pad in only if it is hidden, so repeated taps do not restart the animation.
        inputValueBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClosing) {
                    return;
                }
                inputValueText.setTextColor(Color.parseColor("#c04a4a"));
                inputValueBackLayout.setBackgroundResource(R.drawable.edittext_gray_line_white_2);
                if (inputGoldKeyboardLayout.getVisibility() == View.GONE) {
                    inputGoldKeyboardLayout.startAnimation(keyboardInAnimation);
                }
            }
        });

        bigViewOpenImage = (ImageView) findViewById(R.id.send_gold_bigView_open_IV);
        bigViewCloseLayout = (FrameLayout) findViewById(R.id.send_gold_bigView_close_FL);
        bigViewBottomLine = (TextView) findViewById(R.id.send_gold_bigView_bottomLine_TV);
        bigViewCloseButton = (ImageButton) findViewById(R.id.send_gold_bigView_close_IB);
        // Shows the grid and scrolls it so the current category's first item is at the top; the
        // cast works because GridLayoutManager extends LinearLayoutManager.
        bigViewOpenImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClosing) {
                    return;
                }
                bigViewCloseLayout.setVisibility(View.VISIBLE);
                bigViewBottomLine.setVisibility(View.GONE);
                bigViewLayout.setVisibility(View.VISIBLE);
                LinearLayoutManager llm = (LinearLayoutManager) bigGoldRecyclerView.getLayoutManager();
                llm.scrollToPositionWithOffset(bigGoldAdapter.getType(sendType, AppController.getInstance().getCurrentVodData().isAdultSticon), 0);
                bigGoldRecyclerView.invalidate();
            }
        });

        bigViewCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bigViewCloseLayout.setVisibility(View.GONE);
                bigViewBottomLine.setVisibility(View.VISIBLE);
                bigViewLayout.setVisibility(View.GONE);
            }
        });

        bigViewLayout = (FrameLayout) findViewById(R.id.send_gold_bigView_FL);
        initInputKeyboard();

        LinearLayout store_LL = (LinearLayout) findViewById(R.id.send_gold_store_LL);
        // The store entry stays hidden unless the app data exists and allows the store.
        if (AppController.getInstance().getAppData() != null && AppController.getInstance().getAppData().isStore)
            store_LL.setVisibility(View.VISIBLE);
        store_LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClosing) {
                    return;
                }
                AppController.moveStore(PortraitReplayVideoActivity.this, "AA");
            }
        });
    }

    /**
     * Does nothing until the chat page has finished loading; the tick keeps calling it, so due
     * entries are shown on a later pass. Each entry whose timeStamp is strictly below currentTime
     * and not yet marked is marked before it is processed, so it is handled once even when
     * checkDragonMessage drops it. Example: entries at 70,000, 71,500 and 73,000 with a call at
     * 72,000 emit the first two; a later call at 74,000 emits the third, and because it is the
     * last one the next page is requested from 74,000.
     */
    private void showChatHistory(long currentTime) {
        if (!chatView.isPageFinished()) {
            return;
        }

        AppController.Debug("ReplayVideoActivity - setChatHistory(currentTime) : " + currentTime);
        String msg;
        for (int i = 0; i < AppController.getInstance().getVodChatDatas().size(); i++) {
            if (currentTime > ((JsonCacheEntry) AppController.getInstance().getVodChatDatas().get(i)).timeStamp) {
                if (!((JsonCacheEntry) AppController.getInstance().getVodChatDatas().get(i)).isSet) {
                    ((JsonCacheEntry) AppController.getInstance().getVodChatDatas().get(i)).isSet = true;
                    msg = ((JsonCacheEntry) AppController.getInstance().getVodChatDatas().get(i)).jsonSTR;
                    AppController.Debug("ReplayVideoActivity - setChatHistory(msg) : " + msg);
                    // Dragon 체크
                    if (msg.contains("sg_key")) {
                        // Only entries that mention sg_key go through the dragon check; a true
                        // result skips both the effect and the chat line.
                        if (checkDragonMessage(msg))
                            continue;
                    }

                    // 골드 콘화면에 나오는 이펙트 체크
                    showEffectFromMessage(msg);

                    chatView.setMessage(msg);
                    if (i == AppController.getInstance().getVodChatDatas().size() - 1) {
                        AppController.Debug("ReplayVideoActivity - setChatHistory(lastTimeStamp) : " + ((JsonCacheEntry) AppController.getInstance().getVodChatDatas().get(i)).timeStamp);
                        chatTime = currentTime;
                        HttpConnection.getVodChat(uiHandler, replayData.key, chatTime, CHAT_LIMIT, RePlayerVideo_TYPE_CHAT, replayData.chatHost);
                    }
                }
            }
        }
    }

    /**
     * Maps a list position to a category. The order matters: -1 (no item fully visible) is
     * ignored, one callback after a programmatic scroll is consumed, and an unchanged position is
     * ignored. Example with 10 goldcon and 8 sticon items and adult items allowed: position 4
     * gives GOLDCON, 12 STICON and 18 ADULT. Without adult items every position from 10 up gives
     * STICON.
     */
    private void setItemCheck(int position, boolean isBigViewMode) {
        if (position < 0) {
            return;
        }

        if (isSkipScroll) {
            isSkipScroll = false;
            return;
        }

        if (isBigViewMode) {
            if (position == lastBigItemPosition)
                return;
            lastBigItemPosition = position;
            AppController.Debug("NewLiveView - setItemCheck(position)_big : " + position);
        } else {
            if (position == lastSmallItemPosition)
                return;
            lastSmallItemPosition = position;
            AppController.Debug("NewLiveView - setItemCheck(position)_noBig : " + position);
        }
        // The icon is changed only when the category changes, so scrolling within one category
        // does no work.
        if ((position >= 0) && (position < AppController.getInstance().getLiveGoldconDatas().size())) {
            if (sendType == SEND_TYPE_GOLDCON)
                return;
            sendType = SEND_TYPE_GOLDCON;
            goldOpenButton.setImageResource(R.drawable.bottom_btn_gold_on);
        } else if ((AppController.getInstance().getLiveSticonAdultDatas().size() > 0)
                && (AppController.getInstance().getCurrentVodData().isAdultSticon)) {
            if (position < (AppController.getInstance().getLiveGoldconDatas().size() + AppController.getInstance().getLiveSticonDatas().size())) {
                if (sendType == SEND_TYPE_STICON)
                    return;
                sendType = SEND_TYPE_STICON;
                goldOpenButton.setImageResource(R.drawable.bottom_btn_sticon_on);
            } else {
                if (sendType == SEND_TYPE_ADULT)
                    return;
                sendType = SEND_TYPE_ADULT;
                goldOpenButton.setImageResource(R.drawable.bottom_btn_adult_on);
            }
        } else {
            if (sendType == SEND_TYPE_STICON)
                return;
            sendType = SEND_TYPE_STICON;
            goldOpenButton.setImageResource(R.drawable.bottom_btn_sticon_on);
        }
    }

    /**
     * Builds the dragon badge once, 9 dp from the top-left corner: a tap on the image, one sixth
     * of the screen width wide, shows or hides the sender list next to it. Every call rebuilds the
     * text, one line per sender plus a closing thanks line, so a repeat call from case 7058 only
     * refreshes the text.
     */
    @SuppressLint("StringFormatInvalid")
    private void setDragonBadge() {
        AppController.Debug("LiveVideoActivity - setDragonBadge()");

        if (badgeLayout == null) {
            badgeLayout = new FrameLayout(PortraitReplayVideoActivity.this);
            foreverEffectLayout.addView(badgeLayout);

        }
        if (dragonBadgeLayout == null) {
            dragonBadgeLayout = new FrameLayout(PortraitReplayVideoActivity.this);
            badgeLayout.addView(dragonBadgeLayout);

            final FrameLayout.LayoutParams lp;

            lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, getResources().getDisplayMetrics());
            lp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, getResources().getDisplayMetrics());

            dragonBadgeLayout.setLayoutParams(lp);


            dragonBadgeScroll = new ScrollView(PortraitReplayVideoActivity.this);
            dragonBadgeScroll.setBackgroundResource(R.drawable.badge_open_area);
            dragonBadgeScroll.setVisibility(View.GONE);

            dragonBadgeText = new TextView(PortraitReplayVideoActivity.this);
            final FrameLayout.LayoutParams elp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);

            // With more than two senders the list gets a fixed height and scrolls; with fewer it
            // wraps its text.
            if (replayData.dragonSendUsers.size() > 2) {
                dragonBadgeScroll.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, scrollMaxHeight * 2 / 5));
                elp.gravity = Gravity.CENTER_HORIZONTAL;
            } else {
                dragonBadgeScroll.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                elp.gravity = Gravity.CENTER;
            }

            elp.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
            elp.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());

            dragonBadgeText.setLayoutParams(elp);

            dragonBadgeScroll.addView(dragonBadgeText);
            dragonBadgeText.setTextColor(ContextCompat.getColor(PortraitReplayVideoActivity.this, android.R.color.white));
            dragonBadgeLayout.addView(dragonBadgeScroll);

            FrameLayout.LayoutParams lpScroll = (FrameLayout.LayoutParams) dragonBadgeScroll.getLayoutParams();
            // The list starts size_10 before the right edge of the badge image, which is one sixth
            // of the screen wide, so the two overlap slightly.
            lpScroll.leftMargin = AppController.getInstance().getScreenSize(0) / 6 - getResources().getDimensionPixelSize(R.dimen.size_10);
            dragonBadgeScroll.setLayoutParams(lpScroll);

            ImageView badge_dragon = new ImageView(PortraitReplayVideoActivity.this);
            badge_dragon.setLayoutParams(new FrameLayout.LayoutParams(AppController.getInstance().getScreenSize(0) / 6, FrameLayout.LayoutParams.WRAP_CONTENT));
            badge_dragon.setImageResource(R.drawable.badge_dragon);
            dragonBadgeLayout.addView(badge_dragon);
            badge_dragon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dragonBadgeScroll.setVisibility((dragonBadgeScroll.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE);
                }
            });

        }

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < replayData.dragonSendUsers.size(); ++i) {
            sb.append(getString(R.string.dragon_badge_user, replayData.dragonSendUsers.get(i)));
        }
        sb.append(getString(R.string.dragon_badge_thanks, "감사합니다!"));
        dragonBadgeText.setText(AppController.fromHtml(sb.toString()));
    }

    /**
     * Only entries that contain sg_effect_name, sg_effect_num and json_str are parsed, again from
     * the nested json_str. A name containing "Lady" plays effect type 0, one containing "Man"
     * plays type 1, and "CoinEffect" plays the gold effect with send_gold; any other name, or a
     * missing field, shows nothing.
     */
    private void showEffectFromMessage(String msg) {
        AppController.Debug("LiveVideoActivity - showEffect(msg) : " + msg);
        if (msg.contains("sg_effect_name") && msg.contains("sg_effect_num") && msg.contains("json_str")) {
            try {
                JSONObject jsonObject = new JSONObject(msg);

                String jsonSTR = jsonObject.getString("json_str");
                AppController.Debug("LiveVideoActivity - showEffect(jsonStr) : " + jsonSTR);
                jsonObject = new JSONObject(jsonSTR);

                String itemType = jsonObject.getString("sg_effect_name");
                AppController.Debug("LiveVideoActivity - showEffect(itemType) : " + itemType);
                int itemNum = jsonObject.getInt("sg_effect_num");
                AppController.Debug("LiveVideoActivity - showEffect(itemNum) : " + itemNum);
                int user_key = jsonObject.getInt("user_key");
                boolean isMine = AppController.getInstance().getUserData().key == user_key ? true : false;

                if (itemType.contains("Lady"))
                    effectView.showEffect(0, itemNum, isMine);
                else if (itemType.contains("Man"))
                    effectView.showEffect(1, itemNum, isMine);
                else if (itemType.contains("CoinEffect")) {
                    int gold = jsonObject.getInt("send_gold");
                    effectView.showGoldEffect(gold);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    FrameLayout mainFrame;

    /**
     * Same construction as setDragonBadge, using the same text resources, but placed lower: 15 dp
     * plus one eighth of the screen height from the top, which is 240 px plus 15 dp on a 1920 px
     * tall screen.
     */
    @SuppressLint("StringFormatInvalid")
    private void setLoveBadge() {
        AppController.Debug("LiveVideoActivity - setLoveBadge()");

        if (badgeLayout == null) {
            badgeLayout = new FrameLayout(PortraitReplayVideoActivity.this);
            foreverEffectLayout.addView(badgeLayout);
        }
        if (loveBadgeLayout == null) {
            loveBadgeLayout = new FrameLayout(PortraitReplayVideoActivity.this);
            badgeLayout.addView(loveBadgeLayout);

            final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, getResources().getDisplayMetrics());
            lp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()) + AppController.getInstance().getScreenSize(1) / 2 / 4;
            loveBadgeLayout.setLayoutParams(lp);

            loveBadgeScroll = new ScrollView(PortraitReplayVideoActivity.this);
            loveBadgeScroll.setBackgroundResource(R.drawable.badge_open_area);
            loveBadgeScroll.setVisibility(View.GONE);

            loveBadgeText = new TextView(PortraitReplayVideoActivity.this);
            final FrameLayout.LayoutParams elp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);

            if (replayData.loveSendUsers.size() > 2) {
                loveBadgeScroll.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, scrollMaxHeight * 2 / 5));
                elp.gravity = Gravity.CENTER_HORIZONTAL;
            } else {
                loveBadgeScroll.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                elp.gravity = Gravity.CENTER;
            }

            elp.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
            elp.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());

            loveBadgeText.setLayoutParams(elp);

            loveBadgeScroll.addView(loveBadgeText);
            loveBadgeText.setTextColor(ContextCompat.getColor(PortraitReplayVideoActivity.this, android.R.color.white));
            loveBadgeLayout.addView(loveBadgeScroll);

            FrameLayout.LayoutParams lpScroll = (FrameLayout.LayoutParams) loveBadgeScroll.getLayoutParams();
            lpScroll.leftMargin = AppController.getInstance().getScreenSize(0) / 6 - getResources().getDimensionPixelSize(R.dimen.size_10);

            loveBadgeScroll.setLayoutParams(lpScroll);

            ImageView badge_dragon = new ImageView(PortraitReplayVideoActivity.this);
            badge_dragon.setLayoutParams(new FrameLayout.LayoutParams(AppController.getInstance().getScreenSize(0) / 6, FrameLayout.LayoutParams.WRAP_CONTENT));
            badge_dragon.setImageResource(R.drawable.badge_love);
            loveBadgeLayout.addView(badge_dragon);
            badge_dragon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loveBadgeScroll.setVisibility((loveBadgeScroll.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE);
                }
            });

        }

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < replayData.loveSendUsers.size(); ++i) {
            sb.append(getString(R.string.dragon_badge_user, replayData.loveSendUsers.get(i)));
        }
        sb.append(getString(R.string.dragon_badge_thanks, "감사합니다!"));
        loveBadgeText.setText(AppController.fromHtml(sb.toString()));
    }

    /**
     * Does nothing until the dragon badge exists. It also sets the visibility of
     * foreverEffectLayout, which holds badgeLayout, so hiding the dragon badge hides the love
     * badge with it.
     */
    private void setDragonBadgeVisibility(int visibility) {
        if (dragonBadgeLayout != null) {
            dragonBadgeLayout.setVisibility(visibility);
            foreverEffectLayout.setVisibility(visibility);
            AppController.Debug("ReplayVideoActivity - setDragonBadgeVisibility(visibility) : " + visibility);
        }
    }

    /**
     * Opening closes the mission panel. If the send panel is already open it cycles the category:
     * GOLDCON to STICON, STICON to ADULT when the VOD allows adult items and otherwise to GOLDCON,
     * and ADULT to GOLDCON. If the panel is closed it reapplies the stored category and shows the
     * panel. Closing hides the panel, the grid and the back layer and switches the icon to its off
     * state.
     */
    private void setSendViewVisible(boolean isOpen) {
        AppController.Debug("PortraitReplayVideoActivity - port_sendViewVisible(value) : " + isOpen);
        if (isOpen) {
            if (missionLayout.getVisibility() == View.VISIBLE) {
                missionLayout.setVisibility(View.GONE);
                missionOpenButton.setImageResource(R.drawable.bottom_btn_mission_off);
            }
            AppController.Debug("PortraitReplayVideoActivity - port_sendViewVisible(isSendViewOpen) : " + isSendViewOpen);
            if (isSendViewOpen) {
                // 새버튼 클릭 처리
                AppController.Debug("PortraitReplayVideoActivity - port_sendViewVisible(sendType) : " + sendType);
                if (sendType == SEND_TYPE_GOLDCON)
                    setSendType(SEND_TYPE_STICON);
                else if (sendType == SEND_TYPE_STICON) {
                    if (AppController.getInstance().getCurrentVodData().isAdultSticon)
                        setSendType(SEND_TYPE_ADULT);
                    else
                        setSendType(SEND_TYPE_GOLDCON);
                } else if (sendType == SEND_TYPE_ADULT)
                    setSendType(SEND_TYPE_GOLDCON);
            } else {
                setSendType(sendType);
                isSendViewOpen = true;
                sendViewLayout.setVisibility(View.VISIBLE);
                if (sendViewBackLayout.getVisibility() == View.GONE)
                    sendViewBackLayout.setVisibility(View.VISIBLE);
                openBackLayout.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.size_5), 0);
            }
        } else {
            isSendViewOpen = false;
            sendViewLayout.setVisibility(View.GONE);
            bigViewLayout.setVisibility(View.GONE);
            bigViewCloseLayout.setVisibility(View.GONE);
            bigViewBottomLine.setVisibility(View.VISIBLE);
            if (sendViewBackLayout.getVisibility() == View.VISIBLE)
                sendViewBackLayout.setVisibility(View.GONE);
            setSendType(SEND_TYPE_NONE);

            openBackLayout.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.size_5), getResources().getDimensionPixelSize(R.dimen.size_40));
        }
    }

    /**
     * SEND_TYPE_NONE keeps sendType and only swaps the button to the off icon of the stored
     * category; any other value is stored and shown with its on icon. Whichever list is visible is
     * then scrolled to that category's first item, with isSkipScroll set so setItemCheck ignores
     * the resulting scroll. Each call resets the amount to "1" and slides the number pad out if it
     * is shown.
     */
    private void setSendType(int type) {
        AppController.Debug("PortraitReplayVideoActivity - setSendType(setType) : " + type);
        if (type == SEND_TYPE_NONE) {
            if (sendType == SEND_TYPE_GOLDCON) {
                goldOpenButton.setImageResource(R.drawable.bottom_btn_gold_off);
            } else if (sendType == SEND_TYPE_STICON) {
                goldOpenButton.setImageResource(R.drawable.bottom_btn_sticon_off);
            } else if (sendType == SEND_TYPE_ADULT) {
                goldOpenButton.setImageResource(R.drawable.bottom_btn_adult_off);
            }
        } else {
            sendType = type;
        }

        if (type == SEND_TYPE_GOLDCON) {
            goldOpenButton.setImageResource(R.drawable.bottom_btn_gold_on);
        } else if (type == SEND_TYPE_STICON) {
            goldOpenButton.setImageResource(R.drawable.bottom_btn_sticon_on);
        } else if (type == SEND_TYPE_ADULT) {
            goldOpenButton.setImageResource(R.drawable.bottom_btn_adult_on);
        }

        if (AppController.getInstance().getCurrentVodData() != null) {
            if (bigViewLayout.getVisibility() == View.GONE && goldAdapter != null) {
                isSkipScroll = true;
                LinearLayoutManager llm = (LinearLayoutManager) goldRecyclerView.getLayoutManager();
                llm.scrollToPositionWithOffset(goldAdapter.getType(type, AppController.getInstance().getCurrentVodData().isAdultSticon), 0);
                goldRecyclerView.invalidate();
            }
            if (bigViewLayout.getVisibility() == View.VISIBLE && bigGoldAdapter != null) {
                isSkipScroll = true;
                LinearLayoutManager llm = (LinearLayoutManager) bigGoldRecyclerView.getLayoutManager();
                llm.scrollToPositionWithOffset(bigGoldAdapter.getType(type, AppController.getInstance().getCurrentVodData().isAdultSticon), 0);
                bigGoldRecyclerView.invalidate();
            }
        }
        inputValueText.setText("1");
        if (inputGoldKeyboardLayout.getVisibility() == View.VISIBLE) {
            inputGoldKeyboardLayout.startAnimation(keyboardOutAnimation);
        }
    }

    /**
     * While the user drags the bar, the tick stops and the video pauses; on release the video
     * seeks to the bar's value, resumes, and the chat is cleared and refetched from that value
     * plus hotTime before the tick restarts. It is attached from onPrepared, after the bar's
     * maximum has been set.
     */
    private void initSeekBar() {
        playerMenuView.videoView_SB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 손을 뗀 위치부터 재생하고 채팅을 다시 불러온다.
                AppController.Debug("ReplayVideoActivity - onStopTrackingTouch(seekBar)" + seekBar.getProgress());
                videoView.seekTo(seekBar.getProgress());
                videoView.start();
                chatView.reset();
                AppController.getInstance().getVodChatDatas().clear();
                chatTime = seekBar.getProgress() + replayData.hotTime; // 현재 재생시간에 hot 타임을 더해준다.
                HttpConnection.getVodChat(uiHandler, replayData.key, chatTime, CHAT_LIMIT, PRECHAT_COUNT, replayData.chatHost);

                uiHandler.sendEmptyMessage(3200);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 사용자가 움직이는 동안에는 재생을 멈춘다.
                if (fromUser) {
                    AppController.Debug("ReplayVideoActivity - onProgressChanged(progress) : " + progress);
                    uiHandler.removeMessages(3200);
                    if (videoView.isPlaying()) {
                        videoView.pause();
                    }
                }
            }
        });
    }

    /**
     * The window, the shared context, the connect dialog and the phone-call listener are set up
     * before the data check, so the early exit removes the dialog and calls releaseResources.
     * Without a replay or with an empty vod_url the activity closes with a toast.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        setContentView(R.layout.activity_video_replay_portrait);
        AppController.getInstance().setContext(this);
        AppController.getInstance().setConnectDialog(new ConnectDialog(this));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        AppController.getInstance().setPhoneStateActivity(this);
        telephonyManager.listen(AppController.getInstance().phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        // The replay comes in as a Serializable SearchLiveItem under "VIDEO_DATA".
        replayData = (SearchLiveItem) getIntent().getSerializableExtra("VIDEO_DATA");

        if (replayData == null || replayData.vod_url.length() <= 0) {
            AppController.Debug("ReplayVideoActivity - onCreate(영상 데이터가 없습니다)");
            Toast.makeText(this, getResources().getString(R.string.vod_not_data), Toast.LENGTH_SHORT).show();
            AppController.getInstance().removeConnectDialog();
            releaseResources();
            finish();
            return;
        }

        // chatTime starts at hotTime and the shared chat list is cleared so entries from an
        // earlier replay are not shown; the first page is requested before the views exist, and
        // showChatHistory waits until the chat page is loaded.
        mediaUrl = replayData.vod_url;
        chatTime = replayData.hotTime;
        AppController.getInstance().getVodChatDatas().clear(); // 최초 VOD 채팅 초기화
        HttpConnection.getVodChat(uiHandler, replayData.key, chatTime, CHAT_LIMIT, PRECHAT_COUNT, replayData.chatHost);
        // chat_url must be set before initPlayer because the VodChatView constructor reads it; the
        // current VOD data is stored first so that panels and handlers can read it.
        replayData.chat_url = AppController.getInstance().getChatURL(replayData.key, AppController.getInstance().getUserData().key, false);
        AppController.Debug("ReplayVideoActivity - onCreate()__________media_url : " + mediaUrl);
        AppController.getInstance().setCurrentVodData(replayData);
        initPlayer();

        AppController.getInstance().addActivity(this);
        AppController.getInstance().vodHandler = uiHandler;
        // Favorite and like states are fetched only for logged-in users; the item list is fetched
        // for everyone.
        if (AppController.getInstance().getUserData().key > 0) {
            HttpConnection.favorite_VOD_Data(uiHandler, AppController.getInstance().getCurrentVodData().key);
            HttpConnection.getLikeState(uiHandler, AppController.getInstance().getCurrentVodData().key);
        }
        HttpConnection.liveItemList(uiHandler, replayData.key, AppController.getInstance().getCurrentVodData().isAdultSticon, false);
    }

    /**
     * Seeks to the position saved by pausePlayback and restarts the tick; phoneStateClose reaches
     * this too when a call ends.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.seekTo(seekPosition);
            videoView.start();
            uiHandler.sendEmptyMessage(3200);
            AppController.Debug("onResume()");
            playerMenuView.player_IV.setImageResource(R.drawable.ic_screen_pause);
        }
    }

    /**
     * Pausing here saves the position into seekPosition, which the next onResume seeks back to.
     */
    @Override
    protected void onPause() {
        if (videoView != null) {
            AppController.Debug("onPause()");
            pausePlayback();
        }
        super.onPause();
    }

    /**
     * Saves the exact pause position and stops the tick, so togglePlayback and onResume resume
     * from the same point.
     */
    private void pausePlayback() {
        videoView.pause();
        playerMenuView.player_IV.setImageResource(R.drawable.ic_screen_play);
        seekPosition = videoView.getCurrentPosition();
        this.playerMenuView.currentDuration_TV.setText(AppController.getTimeString(timeBuffer, seekPosition));
        AppController.Debug("ReplayVideoActivity - OnClickListener(currentVideoDuration) : " + seekPosition + " / " + videoView.getDuration());
        uiHandler.removeMessages(3200);
    }

    /**
     * Showing the menu always closes the send panel and hides the effect layer and the
     * open-buttons bar. With isDelay the menu hides itself after two seconds; the drag seek passes
     * false so the menu stays during the drag.
     */
    private void showPlayerMenu(boolean isDelay) {
        AppController.Debug("LiveView - playerMenuVisible(isDelay) : " + isDelay);
        setSendViewVisible(false);
        uiHandler.removeMessages(2101);
        playerMenuView.setVisibility(View.VISIBLE);
        foreverEffectLayout.setVisibility(View.GONE);
        if (isDelay) {
            uiHandler.sendEmptyMessageDelayed(2101, 2000L);
        }
        if (openBackLayout.getVisibility() == View.VISIBLE)
            openBackLayout.setVisibility(View.GONE);
    }

    /**
     * Undoes showPlayerMenu: it cancels the pending auto-hide, lets the menu view run its own hide
     * steps, and shows the effect layer and the open-buttons bar again.
     */
    private void hidePlayerMenu() {
        AppController.Debug("LiveView - playerMenuGone()");
        uiHandler.removeMessages(2101);
        playerMenuView.setVisibility(View.GONE);
        playerMenuView.playerMenuGone();
        foreverEffectLayout.setVisibility(View.VISIBLE);
        if (openBackLayout.getVisibility() == View.GONE)
            openBackLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A zero seekPosition, after completion or before any pause, reloads the video from mediaUrl,
     * and onPrepared then starts it; otherwise playback resumes at the saved point. seekPosition
     * is cleared afterwards.
     */
    private void togglePlayback() {
        if (isClosing)
            return;
        if (videoView.isPlaying()) {
            AppController.Debug("ReplayVideoActivity - OnClickListener(isPlaying)");
            pausePlayback();
        } else {
            AppController.Debug("ReplayVideoActivity - OnClickListener(!isPlaying)");
            AppController.Debug("ReplayVideoActivity - OnClickListener(!isPlaying)_vv.getDuration() : " + videoView.getDuration());
            AppController.Debug("ReplayVideoActivity - OnClickListener(!currentVideoDuration) : " + seekPosition);
            if (seekPosition == 0) {
                videoView.setVideoPath(mediaUrl);
            } else {
                videoView.seekTo(seekPosition);
                videoView.start();
            }
            uiHandler.sendEmptyMessage(3200);
            playerMenuView.player_IV.setImageResource(R.drawable.ic_screen_pause);
            seekPosition = 0;
        }
    }

    /**
     * Mode 1 clears the fullscreen flag and all UI flags. Any other mode sets fullscreen and XORs
     * the hide-navigation, fullscreen and immersive-sticky flags into the current value, so
     * calling it again while they are set clears them.
     */
    public void SystemBar(int mode) {
        if (mode == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(0);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            int uiOptions = getWindow().getDecorView().getSystemUiVisibility()
                    ^ View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    ^ View.SYSTEM_UI_FLAG_FULLSCREEN
                    ^ View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
    }

    // 통화가 끝나면 재생을 이어간다.
    public void phoneStateClose() {
        // Calls the lifecycle method directly to rerun its seek-and-start with the position
        // onPause saved; any exception is printed and ignored.
        try {
            onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 전화가 오면 재생을 멈춘다.
    public void phoneStateRing() {
        try {
            onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only request code 1037 refreshes the user info, and the reply is delivered to uiHandler.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1037) {
            HttpConnection.getUserInfo(uiHandler);
        }
    }

    /**
     * Shown only to logged-in users when the store is enabled; the dialog reports its choice back
     * to uiHandler as message 2078.
     */
    private void showNotEnoughGoldDialog() {
        if (AppController.getInstance().getUserData().key <= 0)
            return;

        if (!AppController.getInstance().getAppData().isStore)
            return;

        String msg = "\n" + getResources().getString(R.string.haveGold_error) + "\n";
        new CustomDialog(this, uiHandler, "", msg, getResources().getString(R.string.close), getResources().getString(R.string.move_store), 2078).show();
    }
}
