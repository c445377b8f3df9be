/*
 * Plays a recorded broadcast and replays its saved chat in step with playback. The player is a
 * VideoView, or an embedded YouTube player when the item is flagged as YouTube. onCreate reads the
 * item from the intent, requests chat, favorite, like and send-item data, and builds the views.
 * Network replies, dialog results and menu actions arrive as numbered messages on one main-thread
 * handler. A one-second tick moves the seek bars and passes the video position plus the item's
 * hotTime offset to setChatHistory, which shows due chat entries, starts gift effects and pages in
 * more chat. A send panel lets the user pick gold, sticon or adult items from two lists or type an
 * amount on an eight-digit keypad, and releaseResources runs before every finish.
 */
package net.selrivo.live;

import androidx.recyclerview.widget.DividerItemDecoration;
import app.live.view.CallingDragonDialog;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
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
import android.view.Window;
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
import android.widget.VideoView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import app.api.ConnectDialog;
import app.api.HttpConnection;

import base.BaseActivity;

import app.core.AppController;
import app.core.ChatUserData;
import app.core.JsonCacheEntry;
import app.core.LiveItemAdapter;
import app.core.LocaleHelper;
import app.core.SearchLiveItem;
import app.core.ShopItem;

import app.live.view.CustomDialog;
import app.live.view.EffectLayout;
import app.live.view.MissionWebView;
import app.live.view.RecyclerItemTouchListener;
import app.live.view.ReplayItemDialog;
import app.live.view.ReplayView;
import app.live.view.VodChatView;
import app.live.view.VodMenuView;

import org.json.JSONException;
import org.json.JSONObject;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.FullscreenListener;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Most shared state lives in the AppController singleton: the current VOD item, the chat cache,
 * the send-item lists and the user's gold. onCreate registers this activity and its handler there,
 * and releaseResources removes them. The view fields below are filled by initViews and its helpers
 * and stay null until those run. Handler cases and listeners read them without checks, except
 * topRecycler, which case 3029 tests before building the lists.
 */
public class NewReplayVideoActivity extends BaseActivity {
    TextView sendGoldText;
    TextView inputValueText;
    TelephonyManager telephonyManager;
    MediaPlayer mediaPlayer;
    FrameLayout mainLayout;
    FrameLayout surfaceLayout;
    /**
     * One buffer reused by every call to AppController.getTimeString for the time labels;
     * initViews creates it.
     */
    StringBuffer timeBuilder;
    FrameLayout playerFrontLayout;
    FrameLayout badgeLayout;
    EffectLayout effectLayout;
    FrameLayout foreverEffectLayout;
    CallingDragonDialog dragonAlertDialog;
    /**
     * The item from the VIDEO_DATA intent extra. onCreate finishes early when it is null or its
     * vod_url is empty, so the other methods read it without a check. Its isYoutube flag chooses
     * between the VideoView path and the YouTube path throughout the class.
     */
    SearchLiveItem replayData;
    VodMenuView menuView;
    FrameLayout bottomPaddingLayout;
    ImageButton goldOpenButton;
    LinearLayout openBackLayout;
    FrameLayout sendViewBackLayout;
    LinearLayout sendViewLayout;
    ImageView bigViewOpenView;
    FrameLayout bigViewLayout;
    FrameLayout bigViewCloseLayout;
    TextView bigViewBottomLine;
    ImageButton bigViewCloseButton;
    TextView minusText;
    TextView plusText;
    LinearLayout inputValueBackLayout;
    FrameLayout keyboardSpaceLayout;
    LinearLayout keyboardLayout;
    LinearLayout bottomMenuLayout;

    RecyclerView topRecycler;
    LiveItemAdapter topAdapter;
    LinearLayoutManager topLayoutManager;
    RecyclerView bigRecycler;
    LiveItemAdapter bigAdapter;
    GridLayoutManager bigGridManager;

    LinearLayout chatTabLayout;
    LinearLayout missionTabLayout;
    LinearLayout replayTabLayout;
    ImageView chatTabIcon;
    ImageView missionTabIcon;
    ImageView replayTabIcon;
    TextView chatTabText;
    TextView missionTabText;
    TextView replayTabText;
    FrameLayout changeContainer;

    VodChatView chatView;
    MissionWebView missionView;
    ReplayView replayView;


    VideoView videoView;
    YouTubePlayer youtubePlayer;
    YouTubePlayerView youtubePlayerView;
    ImageView youtubeLikeView;
    ImageView youtubeFavoriteView;

    Animation keyboardInAnim;
    Animation keyboardOutAnim;

    /**
     * Copy of replayData.vod_url. The VideoView path parses it as a URI, and the YouTube path
     * passes it to loadVideo as the video id.
     */
    String vodUrl = "";
    /**
     * Starts at -1, which matches no tab constant, so the first selectTab(RePlayerVideo_TYPE_CHAT)
     * in initViews gets past the same-tab check.
     */
    int tabType = -1;
    /**
     * 70% of getScreenSize(1), set in initViews. A badge list that has more than two names gets
     * two fifths of this value as a fixed height. Example: a size of 2000 gives 1400 here and 560
     * px for the list.
     */
    int scrollHeight = 0;

    /**
     * A tab button ignores the tap when isClosing, isTabLocked or isBusy is set, and openBjProfile
     * also returns early while isBusy is set.
     */
    boolean isBusy = false;
    boolean isTabLocked = false;
    /**
     * Drag-to-seek state on the menu overlay. isMoved records that the finger passed the 20 px
     * threshold. touchDownX and seekStartPosition keep where the drag began, and lastTouchX is the
     * last point that changed the seek target. ACTION_UP and ACTION_CANCEL reset all of them.
     */
    boolean isMoved = false;

    int touchDownX = 0;
    int touchX = 0;
    int lastTouchX = 0;
    boolean hasStarted = false;

    /**
     * Most handler cases and click listeners return at once while this is true.
     */
    boolean isClosing = false;

    /**
     * Height of the 16:9 video area, set only on the VideoView path of initViews. setLoveBadge
     * adds a third of it to the love badge's top margin.
     */
    int videoHeight = 0;
    int seekStartPosition = 0;
    /**
     * Width used to turn a horizontal drag into a time offset. It starts as getScreenSize(0), and
     * setPortrait and setLandscape reassign it so seeking scales to the width of the current
     * orientation.
     */
    int screenWidth = AppController.getInstance().getScreenSize(0);
    /**
     * Clip length in ms from VideoView.getDuration, set in onPrepared. Before that it is 0, and
     * the drag formula then adds no offset.
     */
    long duration;

    /**
     * Passed to HttpConnection.getVodChat. A fresh load, after opening or after a seek, passes
     * CHAT_LIMIT followed by PRECHAT_COUNT. The follow-up pages requested from setChatHistory pass
     * 0 in place of PRECHAT_COUNT.
     */
    public static final int CHAT_LIMIT = 30;
    public static final int PRECHAT_COUNT = 5;

    /**
     * Tab ids compared in selectTab and updateTabColors. Only equality is used, so the gaps
     * between 0, 2 and 4 do not matter.
     */
    public static final int RePlayerVideo_TYPE_CHAT = 0;
    public static final int RePlayerVideo_TYPE_MISSION = 2;
    public static final int RePlayerVideo_TYPE_REPLAY = 4;

    /**
     * Send-type codes. NONE is used only to switch the button icon to its off state when the panel
     * closes. The other three choose which group of the shared send-item list the lists scroll to
     * and which icon the gold button shows.
     */
    public static int SEND_TYPE_NONE = 0;
    public static int SEND_TYPE_GOLDCON = 1;
    public static int SEND_TYPE_STICON = 2;
    public static int SEND_TYPE_ADULT = 3;

    /**
     * Handler on the main looper that receives network replies, dialog results and menu actions as
     * message codes. onCreate publishes it as AppController.vodHandler, and it is handed to the
     * views and dialogs built here. releaseResources clears every message and callback pending on
     * it.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // msg.arg1 is an index into AppController's replay list, and that item goes to
                // mvController.moveCheck. This activity is released and finished even when the
                // list is empty.
                case 2060: { // a replay item was picked
                    if (isClosing) {
                        return;
                    }
                    int position = msg.arg1;
                    if (AppController.getInstance().getRePlayVodDatas().size() > 0) {
                        AppController.mvController.moveCheck(NewReplayVideoActivity.this, (SearchLiveItem) AppController.getInstance().getRePlayVodDatas().get(position));
                    }
                    releaseResources();
                    NewReplayVideoActivity.this.finish();
                    break;
                }
                // showStoreDialog builds its CustomDialog with 2078 as the reply code. An arg1 of
                // 2004 opens the store through goStore, and any other value only lets the dialog
                // close.
                case 2078: // store dialog result
                    if (msg.arg1 == 2004) {
                        goStore("AA");
                    }
                    break;
                // Auto-hide timer posted by showMenu(true) two seconds after the menu appears.
                // showMenu and hideMenu remove any pending one first, so only the latest timer
                // fires.
                case 2101: // hide the player menu
                    if (menuView.getVisibility() == View.VISIBLE) {
                        hideMenu();
                    }
                    break;
                // The tick chain lives only while the video plays. Each run posts the next one,
                // and the first run after a pause or the end does not, which stops the chain. Chat
                // time is the video position plus replayData.hotTime. Example: 5000 ms into a clip
                // with hotTime 120000 shows entries stamped before 125000.
                case 3200: // playback tick
                    if (videoView.isPlaying()) {
                        long time = videoView.getCurrentPosition();
                        AppController.Debug("ReplayVideoActivity - handler(PLAY_TIME) : " + time);

                        menuView.videoView_SB.setProgress((int) time);
                        menuView.videoView_land_SB.setProgress((int) time);

                        menuView.currentDuration_TV.setText(AppController.getTimeString(timeBuilder, time));
                        menuView.currentDuration_land_TV.setText(AppController.getTimeString(timeBuilder, time));

                        setChatHistory(time + replayData.hotTime);

                        handler.sendEmptyMessageDelayed(3200, 1000);
                    }
                    break;
                // arg1 of 1 means success, and arg2 then holds the new gold total, which replaces
                // the cached user gold and the send-panel label. The message text is shown first,
                // even on failure.
                case 3030: { // user info
                    String dataMessage = (String) msg.obj;
                    if (dataMessage != null && dataMessage.length() > 0) {
                        Toast.makeText(NewReplayVideoActivity.this, dataMessage, Toast.LENGTH_SHORT).show();
                    }
                    if (msg.arg1 != 1) {
                        return;
                    }
                    int userGold = msg.arg2;
                    AppController.getInstance().getUserData().gold = userGold;
                    sendGoldText.setText(AppController.makeStringComma(String.valueOf(AppController.getInstance().getUserData().gold)));
                    break;
                }
                // Redraws the send-panel gold label from the cached user gold without changing
                // that value.
                case 7016:
                    sendGoldText.setText(AppController.makeStringComma(String.valueOf(AppController.getInstance().getUserData().gold)));
                    break;
                // animStep counts how many times man6sfx has ended since dragonCheck reset it to
                // 0. The first end opens the dragon dialog, the second rebuilds and shows the
                // dragon badge, and later ends only raise the counter. Other file names are
                // ignored here.
                case 7058: { // effect animation ended
                    String fileName = (String) msg.obj;
                    AppController.Debug("ReplayVideoActivity - handler(HANDLER_LIVE_ANI_END)_fileName : " + fileName);

                    if ("man6sfx".equals(fileName)) {
                        if (animStep == 0) {
                            showDragonEffect();
                        } else if (animStep == 1) {
                            setDragonBadge();
                            setDragonBadgeVisibility(View.VISIBLE);
                        }
                        animStep++;
                    }
                    break;
                }
                // The favorite toggle from the menu view; the YouTube favorite icon calls the same
                // toggleFavorite.
                case 7212:
                    if (isClosing) {
                        return;
                    }
                    toggleFavorite();
                    break;
                // The send lists are built only on the first such message, and only then can the
                // gold button open the panel. Later messages just set the flag again.
                case 3029: // send item list loaded
                    if (topRecycler == null) initSendRecyclers();
                    isSendReady = true;
                    break;
                // Shares the current VOD through AppController.share, as the YouTube share icon
                // does.
                case 7201:
                    if (isClosing) {
                        return;
                    }
                    AppController.getInstance().share(NewReplayVideoActivity.this, AppController.getInstance().getCurrentVodData());
                    break;
                // Passes the current VOD key to AppController.moveWebPage, and does nothing for a
                // guest (user key 0 or below).
                case 7202:
                    if (isClosing) {
                        return;
                    }
                    if (AppController.getInstance().getUserData().key <= 0) {
                        return;
                    }
                    AppController.moveWebPage(NewReplayVideoActivity.this, "N", 7, AppController.getInstance().getCurrentVodData().key);
                    break;
                // screenMode 2 is landscape and 1 is portrait, so this switches to the other one;
                // any other value does nothing.
                case 7214: // toggle screen orientation
                    if (isClosing) {
                        return;
                    }
                    if (screenMode == 2) {
                        setPortrait();
                    } else if (screenMode == 1) {
                        setLandscape();
                    }
                    break;
                // After onCompletion seekPosition is 0, so pressing play reloads the path and
                // onPrepared starts again from the beginning. Otherwise playback continues from
                // the position pausePlayback saved. seekPosition is cleared once playback
                // restarts, and the next pause saves a fresh one.
                case 7215: // play / pause
                    if (isClosing) {
                        return;
                    }
                    if (videoView.isPlaying()) {
                        AppController.Debug("ReplayVideoActivity - OnClickListener(isPlaying)");
                        pausePlayback();
                    } else {
                        AppController.Debug("ReplayVideoActivity - OnClickListener(!isPlaying)");
                        AppController.Debug("ReplayVideoActivity - OnClickListener(!isPlaying)_vv.getDuration() : " + videoView.getDuration());

                        AppController.Debug("ReplayVideoActivity - OnClickListener(!currentVideoDuration) : " + seekPosition);

                        if (seekPosition == 0) {
                            videoView.setVideoPath(vodUrl);
                        } else {
                            videoView.seekTo(seekPosition);
                            videoView.start();
                        }
                        handler.sendEmptyMessage(3200);
                        menuView.player_IV.setImageResource(R.drawable.ic_screen_pause);
                        menuView.player_land_IV.setImageResource(R.drawable.ic_screen_pause);
                        seekPosition = 0;
                    }
                    break;
                // A non-empty uf_key in the reply means the VOD is already a favorite: the key is
                // copied to favoriteKey and the YouTube icon turns on. Otherwise the YouTube icon
                // turns off. In both cases the menu view then redraws its like and favorite state.
                case 3046: { // favorite data
                    ChatUserData userData = (ChatUserData) msg.obj;
                    if (userData != null && userData.uf_key != null && !userData.uf_key.equals("")) {
                        AppController.getInstance().getCurrentVodData().favoriteKey = userData.uf_key;
                        if (replayData.isYoutube) {
                            youtubeFavoriteView.setImageResource(R.drawable.btn_poke_on);
                        }
                    } else {
                        AppController.getInstance().getCurrentVodData().uf_key = "";
                        if (replayData.isYoutube) {
                            youtubeFavoriteView.setImageResource(R.drawable.btn_poke_off);
                        }
                    }
                    AppController.Debug("ReplayVideoActivity - handler(CONNECT_NETWORK_FAVORITE_PB_DATA)_favoriteKey : " + AppController.getInstance().getCurrentVodData().favoriteKey);
                    menuView.setLikeFavoriteSetting();
                    break;
                }
                // arg1 of 1 means the query succeeded, and obj is the state string, where "1"
                // means liked. For a liked VideoView item the menu shows replayData.likeCount plus
                // one; for example "41" shows 42. replayData.likeCount itself never changes. On
                // failure obj is shown as a toast.
                case 3047: { // like state
                    if (AppController.getInstance().getCurrentVodData() == null) return;
                    String state = (String) msg.obj;
                    if (msg.arg1 == 1) {
                        if (state != null && state.equals("1")) {
                            AppController.Debug("ReplayVideoActivity - handler(CONNECT_NETWORK_LIKE_STATE)_like_ON");
                            AppController.getInstance().getCurrentVodData().isLike = true;
                            if (replayData.isYoutube) {
                                youtubeLikeView.setImageResource(R.drawable.btn_livelike_on);
                                menuView.setLikeFavoriteSetting();
                            } else {
                                menuView.setLikeCount("" + (Integer.parseInt(replayData.likeCount) + 1));
                                menuView.like_TV.setText("" + (Integer.parseInt(replayData.likeCount) + 1));
                                menuView.setLikeFavoriteSetting();
                            }
                        } else {
                            AppController.Debug("ReplayVideoActivity - handler(CONNECT_NETWORK_LIKE_STATE)_like_OFF");
                            AppController.getInstance().getCurrentVodData().isLike = false;
                            menuView.setLikeFavoriteSetting();
                        }
                    } else {
                        if (state != null && state.length() > 0) {
                            Toast.makeText(NewReplayVideoActivity.this, state, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                // Only a successful reply with a non-empty key stores the key and returns early.
                // Every other outcome, including success with an empty key, falls through to the
                // off state.
                case 3048: { // favorite state
                    if (msg.arg1 == 1) {
                        String favoriteKey = (String) msg.obj;
                        if (favoriteKey != null && favoriteKey.length() > 0) {
                            AppController.getInstance().getCurrentVodData().favoriteKey = favoriteKey;
                            if (replayData.isYoutube) {
                                youtubeFavoriteView.setImageResource(R.drawable.btn_poke_on);
                            } else {
                                menuView.setLikeFavoriteSetting();
                            }
                            return;
                        }
                    }
                    if (replayData.isYoutube) {
                        youtubeFavoriteView.setImageResource(R.drawable.btn_poke_off);
                        menuView.setLikeFavoriteSetting();
                    } else {
                        menuView.setLikeFavoriteSetting();
                    }
                    break;
                }
                // On success favoriteKey is set to the literal "true". On failure it is left as it
                // was. The server message is shown as a toast in both cases.
                case 3105: { // favorite update result
                    if (msg.arg1 == 1) {
                        AppController.getInstance().getCurrentVodData().favoriteKey = "true";
                        if (replayData.isYoutube) {
                            youtubeFavoriteView.setImageResource(R.drawable.btn_poke_on);
                        } else {
                            menuView.setLikeFavoriteSetting();
                        }
                    }
                    String dataMessage = (String) msg.obj;
                    if (dataMessage != null && dataMessage.length() > 0) {
                        Toast.makeText(NewReplayVideoActivity.this, dataMessage, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                // A successful like update is not applied here. The like state is queried again,
                // and its reply decides isLike and the count shown.
                case 3106: { // like update result
                    if (msg.arg1 == 1 && AppController.getInstance().getCurrentVodData() != null) {
                        HttpConnection.getLikeState(handler, AppController.getInstance().getCurrentVodData().key);
                    }
                    String dataMessage = (String) msg.obj;
                    if (dataMessage != null && dataMessage.length() > 0) {
                        Toast.makeText(NewReplayVideoActivity.this, dataMessage, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                // When a chat page arrives with at least one entry (arg2 > 0), entries already due
                // at the current position are shown at once. Without this they would wait for the
                // next tick, which never comes while paused.
                case 3107: // VOD chat loaded
                    if (msg.arg1 == 1 && msg.arg2 > 0) {
                        if (videoView != null) {
                            setChatHistory(videoView.getCurrentPosition() + replayData.hotTime);
                        }
                    }
                    break;
                // Back action from the menu view. It takes the same step-by-step exit as the
                // system back key.
                case 7207:
                    if (isClosing) {
                        return;
                    }
                    exitPlayer();
                    break;
                case 7208:
                    if (isClosing) {
                        return;
                    }
                    toggleLike();
                    break;
                // Profile action from the menu view; openBjProfile itself checks login and isBusy.
                case 7209:
                    if (isClosing) {
                        return;
                    }
                    openBjProfile();
                    break;
            }
        }
    };

    /**
     * Sender nick and gold of the latest dragon gift. dragonCheck fills them, and showDragonEffect
     * reads them when man6sfx first ends.
     */
    String dragonNick = null;
    int dragonSendGold = 0;
    long chatTime = 0;

    /**
     * State of the dragon sequence. animStep counts man6sfx ends since the last dragon gift.
     * effectNum and effectMine are replayed as the follow-up effect five seconds after the dragon
     * dialog opens.
     */
    int animStep = 0;
    int effectNum = 6;
    boolean effectMine = false;

    /**
     * Built lazily by setDragonBadge and setLoveBadge, and null until the first badge of each kind
     * is needed; setDragonBadgeVisibility checks for that.
     */
    FrameLayout dragonBadgeLayout = null;
    TextView dragonBadgeText = null;
    ScrollView dragonBadgeScroll = null;

    FrameLayout loveBadgeLayout = null;
    TextView loveBadgeText = null;
    ScrollView loveBadgeScroll = null;

    /**
     * Set by message 3029. Until then the gold button ignores taps.
     */
    boolean isSendReady = false;
    boolean isSendViewOpen = false;
    /**
     * The last send group chosen. setSendType(SEND_TYPE_NONE) only turns the icon off and keeps
     * this value, so reopening the panel returns to the same group.
     */
    int sendType = SEND_TYPE_GOLDCON;
    /**
     * Raised just before setSendType scrolls a list in code. setItemCheck then swallows the scroll
     * callback that follows, so that scroll does not switch the send type back.
     */
    boolean skipSetItem = false;
    /**
     * The first fully visible position each list last acted on. A scroll callback that reports the
     * same position again does nothing.
     */
    int lastSmallPosition = 0;
    int lastBigPosition = 0;


    /**
     * Wraps the base context with LocaleHelper.setLocale before anything else runs, so every
     * resource and string loaded later uses that locale.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
        AppController.Debug("NewReplayVideoActivity - attachBaseContext()");
    }

    /**
     * Order matters here. The chat cache is cleared before the first chat request. chat_url and
     * the current VOD data are set before initViews, because selectTab builds the chat view from
     * chat_url and setSendType reads the current VOD. Favorite and like state are fetched only for
     * a logged-in user, while the send-item list is always requested.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = this.getWindow();
        window.setStatusBarColor(this.getResources().getColor(R.color.black));

        setContentView(R.layout.activity_video_replay_new);
        AppController.getInstance().setContext(this);
        AppController.getInstance().setConnectDialog(new ConnectDialog(this));
        // Keeps the screen on during playback. It also registers AppController's shared call-state
        // listener, with this activity set as the target it acts on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        AppController.getInstance().setPhoneStateActivity(this);
        telephonyManager.listen(AppController.getInstance().phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        replayData = (SearchLiveItem) getIntent().getSerializableExtra("VIDEO_DATA");
        // Without an item or with an empty vod_url the activity releases and finishes at once, and
        // nothing after this point runs. Android then skips onStart and onResume, so the rest of
        // the class can rely on replayData being set.
        if (replayData == null || replayData.vod_url.length() <= 0) {
            AppController.Debug("ReplayVideoActivity - onCreate(영상 데이터가 없습니다)");
            Toast.makeText(this, this.getResources().getString(R.string.vod_not_data), Toast.LENGTH_SHORT).show();
            AppController.getInstance().removeConnectDialog();
            releaseResources();
            finish();
            return;
        }
        vodUrl = replayData.vod_url;
        // Chat starts at the item's hotTime offset, the same offset each tick adds to the video
        // position.
        chatTime = replayData.hotTime;

        AppController.getInstance().getVodChatDatas().clear();
        HttpConnection.getVodChat(this.handler, replayData.key, chatTime, CHAT_LIMIT, PRECHAT_COUNT, replayData.chatHost);

        replayData.chat_url = AppController.getInstance().getChatURL(replayData.key, AppController.getInstance().getUserData().key, false);

        AppController.Debug("ReplayVideoActivity - onCreate()__________media_url : " + vodUrl);

        AppController.getInstance().setCurrentVodData(replayData);
        initViews();
        AppController.getInstance().addActivity(this);
        AppController.getInstance().vodHandler = handler;

        if (AppController.getInstance().getUserData().key > 0) {
            HttpConnection.favorite_VOD_Data(handler, AppController.getInstance().getCurrentVodData().key);
            HttpConnection.getLikeState(handler, AppController.getInstance().getCurrentVodData().key);
        }
        HttpConnection.liveItemList(handler, replayData.key, AppController.getInstance().getCurrentVodData().isAdultSticon, false);

    }

    /**
     * Builds the player area for one of the two paths, then the tabs and the send panel.
     * initSendView must run before selectTab: selectTab closes the panel through setSendType,
     * which writes to the amount field and the keypad that initSendView looks up. The 16:9 height
     * uses integer math, so a width of 1080 gives 1080 * 9 / 16 = 607.
     */
    private void initViews() {
        timeBuilder = new StringBuffer();

        scrollHeight = (int) (AppController.getInstance().getScreenSize(1) * 0.7f);
        mainLayout = findViewById(R.id.main_FL);
        playerFrontLayout = findViewById(R.id.player_front_FL);
        surfaceLayout = findViewById(R.id.player_surface_frame);
        LinearLayout.LayoutParams surfaceParams = (LinearLayout.LayoutParams) surfaceLayout.getLayoutParams();

        // The effect layer is sized to the 16:9 video area and stacked in the front layout above
        // the video. It receives the same handler that processes the 7058 animation-end case.
        effectLayout = new EffectLayout(this, AppController.getInstance().getScreenSize(0), AppController.getInstance().getScreenSize(0) * 9 / 16, handler);
        playerFrontLayout.addView(effectLayout);
        FrameLayout.LayoutParams effectParams = (FrameLayout.LayoutParams) effectLayout.getLayoutParams();
        foreverEffectLayout = findViewById(R.id.foreverEffect_FL);

        bottomPaddingLayout = findViewById(R.id.bottom_TopPadding_FL);
        LinearLayout.LayoutParams paddingParams = (LinearLayout.LayoutParams) bottomPaddingLayout.getLayoutParams();
        paddingParams.width = AppController.getInstance().getScreenSize(0);

        menuView = new VodMenuView(this, handler, replayData);


        // VideoView path: the VodMenuView lies over the VideoView. Playback, seeking and chat
        // timing all run from the VideoView callbacks and the 3200 tick.
        if (!replayData.isYoutube) {
            FrameLayout menu_back = findViewById(R.id.menuBack_FL);
            menu_back.addView(menuView);
            menu_back.setVisibility(View.VISIBLE);

            videoView = findViewById(R.id.Watching_VV);
            Uri uri = Uri.parse(vodUrl);
            videoView.setVideoURI(uri);
            // Runs each time the media is ready, at first load and after the play case reloads the
            // path. It starts playback, gives both seek bars the clip length in ms as their max,
            // attaches the seek listeners and starts the tick chain. On this path the connecting
            // dialog is removed only here.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    AppController.Debug("ReplayVideoActivity - onPrepared()");
                    mediaPlayer = mp;
                    videoView.start();

                    duration = videoView.getDuration();
                    AppController.Debug("ReplayVideoActivity - onPrepared(finalTime) : " + duration);

                    menuView.maxDuration_TV.setText(AppController.getTimeString(timeBuilder, duration));
                    menuView.maxDuration_land_TV.setText(AppController.getTimeString(timeBuilder, duration));
                    menuView.videoView_SB.setProgress(0);
                    menuView.videoView_SB.setMax((int) duration);
                    menuView.videoView_land_SB.setProgress(0);
                    menuView.videoView_land_SB.setMax((int) duration);

                    initSeekBars();

                    menuView.currentDuration_TV.setText(AppController.getTimeString(timeBuilder, videoView.getCurrentPosition()));
                    menuView.currentDuration_land_TV.setText(AppController.getTimeString(timeBuilder, videoView.getCurrentPosition()));
                    handler.sendEmptyMessage(3200);
                    AppController.getInstance().removeConnectDialog();
                }
            });

            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener; the activity is released and closed instead.
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    AppController.Debug("ReplayVideoActivity - onError(what) : " + i);
                    AppController.Debug("ReplayVideoActivity - onError(extra) : " + i1);

                    Toast.makeText(NewReplayVideoActivity.this, NewReplayVideoActivity.this.getResources().getString(R.string.vod_error_play), Toast.LENGTH_SHORT).show();
                    releaseResources();
                    finish();
                    return true;
                }
            });

            // Resets the controls to the start and stops the tick. With seekPosition at 0, the
            // next press of play reloads the path through setVideoPath.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    AppController.Debug("ReplayVideoActivity - onCompletion()");
                    menuView.player_IV.setImageResource(R.drawable.ic_screen_play);
                    menuView.player_land_IV.setImageResource(R.drawable.ic_screen_play);
                    seekPosition = 0;
                    menuView.videoView_SB.setProgress(0);
                    menuView.videoView_land_SB.setProgress(0);
                    menuView.currentDuration_TV.setText(AppController.getTimeString(timeBuilder, 0));
                    menuView.currentDuration_land_TV.setText(AppController.getTimeString(timeBuilder, 0));
                    handler.removeMessages(3200);
                }
            });


            // The video gets the full width and 9/16 of it as height, pinned top-centre. The
            // surface and the effect layer get the same box, so effects line up with the picture.
            FrameLayout.LayoutParams videoParams = (FrameLayout.LayoutParams) videoView.getLayoutParams();
            videoParams.gravity = Gravity.CENTER | Gravity.TOP;

            int videoWidth = AppController.getInstance().getScreenSize(0);
            videoHeight = AppController.getInstance().getScreenSize(0) * 9 / 16;
            surfaceParams.width = videoWidth;
            surfaceParams.height = videoHeight;
            effectParams.width = videoWidth;
            effectParams.height = videoHeight;
            surfaceLayout.setLayoutParams(surfaceParams);
            effectLayout.setLayoutParams(effectParams);


            videoView.setLayoutParams(videoParams);

            // A tap on the video area closes an open send panel and brings back a hidden menu,
            // hiding the open-button row. It never hides the menu; the touch handler below and the
            // auto-hide timer do that.
            playerFrontLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(isSendViewOpen){
                        setSendViewVisible(false);
                    }
                    if (menuView.getVisibility() == View.GONE) {
                        menuView.setVisibility(View.VISIBLE);
                        if (openBackLayout.getVisibility() == View.VISIBLE) {
                            openBackLayout.setVisibility(View.GONE);
                        }

                    }

                }
            });


            // On the menu overlay a short tap toggles the menu and resumes playback, and a
            // horizontal drag seeks. The listener returns true for DOWN, UP and CANCEL so it keeps
            // the gesture. On touch-down it pauses playback and the tick if the video is playing.
            menuView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        if(videoView.isPlaying()){
                            pausePlayback();
                            handler.removeMessages(3200);
                        }
                        touchDownX = (int) motionEvent.getX();
                        seekStartPosition = videoView.getCurrentPosition();
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {

                        touchX = (int) motionEvent.getX();

                        // small finger movements are not treated as a drag
                        if (Math.abs(touchX - lastTouchX) < 20) {
                            // A move smaller than 20 px from the last applied point, or from the
                            // touch-down point, does not count as dragging.
                            return false;
                        }
                        if (Math.abs(touchX - touchDownX) < 20) {
                            return false;
                        }
                        isMoved = true;

                        if (menuView.getVisibility() == View.GONE) {
                            showMenu(false);
                        }

                        // A drag that starts within size_50 of either edge maps the finger's
                        // absolute position onto the whole clip. A drag that starts elsewhere adds
                        // the drag distance, scaled by duration over screenWidth, to the position
                        // at touch-down. Example: with 600000 ms and width 1080, a drag from 540
                        // to 648 seeks 60000 ms past its start. A drag that began at x 30 and is
                        // now at 540 seeks to 300000.
                        if(touchDownX <= getResources().getDimension(R.dimen.size_50) || touchDownX >= screenWidth - getResources().getDimension(R.dimen.size_50)){
                            seekPosition = (int) (duration * touchX/screenWidth);
                        }else{
                            seekPosition = (int) (seekStartPosition + (touchX - touchDownX) * duration / screenWidth);
                        }



                        lastTouchX = touchX;

                        // Clamps the target to 0 through getDuration, so a drag past either end
                        // stops at the start or the end.
                        if(seekPosition <= 0){
                            seekPosition = 0;
                        }else if(seekPosition >= videoView.getDuration()){
                            seekPosition = videoView.getDuration();
                        }

                        menuView.videoView_SB.setProgress(seekPosition);
                        menuView.videoView_land_SB.setProgress(seekPosition);

                        menuView.currentDuration_TV.setText(AppController.getTimeString(timeBuilder, seekPosition));
                        menuView.currentDuration_land_TV.setText(AppController.getTimeString(timeBuilder, seekPosition));

                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP
                            || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            AppController.Debug("ReplayVideoActivity - onTouch(ACTION_UP)");
                        } else {
                            AppController.Debug("ReplayVideoActivity - onTouch(ACTION_CANCEL)");
                        }
                        AppController.Debug("ReplayVideoActivity - onTouch(ACTION_CANCEL)_isMove : " + isMoved);
                        // No drag happened: playback resumes and the menu toggles. The auto-hide
                        // timer is armed only when the menu is being shown.
                        if(!isMoved) {
                            if(!videoView.isPlaying()) {
                                videoView.start();
                            }
                            if (menuView.getVisibility() == View.GONE) {
                                AppController.Debug("ReplayVideoActivity - OnClickListener(vv)_menuVisible");
                                showMenu(true);
                            } else {
                                AppController.Debug("ReplayVideoActivity - OnClickListener(vv)_menuGone");
                                hideMenu();
                            }

                        }else{
                            // The drag ended: seek to the target, then drop the shown chat and the
                            // cache and request chat again from the new position plus hotTime.
                            // After a drag both seek bars hold the same progress, so screenMode
                            // only decides which bar is read.
                            videoView.seekTo(seekPosition);
                            if(!videoView.isPlaying()) {
                                videoView.start();
                            }
                            chatView.reset();
                            AppController.getInstance().getVodChatDatas().clear();
                            chatTime = (screenMode == 1 ? menuView.videoView_SB.getProgress() : menuView.videoView_land_SB.getProgress()) + replayData.hotTime;
                            HttpConnection.getVodChat(handler, replayData.key, chatTime, CHAT_LIMIT, PRECHAT_COUNT, replayData.chatHost);

                            if (menuView.getVisibility() == View.VISIBLE) {
                                AppController.Debug("ReplayVideoActivity - OnClickListener(vv)_menuVisible");
                                hideMenu();
                            }
                        }

                        // Both branches end with the video playing, so the tick restarts and the
                        // icon shows pause. The gesture fields are then cleared for the next
                        // touch.
                        handler.sendEmptyMessage(3200);
                        menuView.player_IV.setImageResource(R.drawable.ic_screen_pause);
                        menuView.player_land_IV.setImageResource(R.drawable.ic_screen_pause);

                        touchDownX = 0;
                        touchX = 0;
                        isMoved = false;
                        lastTouchX = 0;
                        seekStartPosition = 0;


                    }
                    return true;
                }
            });
            // The spacer below the player matches the video height, so the content below starts
            // right under the video.
            paddingParams.height = AppController.getInstance().getScreenSize(0) * 9 / 16;
        } else {
            // YouTube path: the VideoView surface and the badge layer are hidden, and the YouTube
            // view takes the 16:9 area. A separate icon row replaces the menu view, and its icons
            // call the same helpers that the menu's handler messages call.
            LinearLayout videoMenu = findViewById(R.id.videoBack_LL);
            videoMenu.bringToFront();

            foreverEffectLayout.setVisibility(View.GONE);
            surfaceLayout.setVisibility(View.GONE);
            initYoutube();
            LinearLayout.LayoutParams youtubeParams = (LinearLayout.LayoutParams) youtubePlayerView.getLayoutParams();
            youtubeParams.width = AppController.getInstance().getScreenSize(0);
            youtubeParams.height = AppController.getInstance().getScreenSize(0) * 9 / 16;
            youtubeParams.gravity = Gravity.CENTER | Gravity.TOP;
            youtubePlayerView.setLayoutParams(youtubeParams);


            LinearLayout youtubeMenu = findViewById(R.id.youtube_menu_LL);
            youtubeMenu.setVisibility(View.VISIBLE);

            ImageView youtubeFullView = findViewById(R.id.youtube_full_IV);
            youtubeLikeView = findViewById(R.id.youtube_like_IV);
            ImageView youtubeShareView = findViewById(R.id.youtube_share_IV);
            youtubeFavoriteView = findViewById(R.id.youtube_favorite_IV);
            ImageView youtubeFanbookView = findViewById(R.id.youtube_fanbook_IV);
            ImageButton youtubeBackView = findViewById(R.id.youtube_back_IB);

            youtubeFullView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppController.Debug("ReplayVideoActivity - toggleFullscreen");
                    youtubePlayer.toggleFullscreen();
                }
            });
            youtubeLikeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleLike();
                }
            });

            youtubeShareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppController.getInstance().share(NewReplayVideoActivity.this, AppController.getInstance().getCurrentVodData());
                }
            });
            youtubeFavoriteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleFavorite();
                }
            });
            youtubeFanbookView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openBjProfile();
                }
            });
            youtubeBackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    exitPlayer();
                }
            });

            paddingParams.height = AppController.getInstance().getScreenSize(0) * 9 / 16 + getResources().getDimensionPixelSize(R.dimen.size_40);
        }

        bottomPaddingLayout.setLayoutParams(paddingParams);

        chatTabLayout = findViewById(R.id.ReplayVideoActivity_chat_LL);
        missionTabLayout = findViewById(R.id.ReplayVideoActivity_mission_LL);
        replayTabLayout = findViewById(R.id.ReplayVideoActivity_replay_LL);

        // All three tab buttons use the same guards, and selectTab itself ignores a tap on the tab
        // already shown.
        chatTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isClosing) {
                    return;
                }
                if (isTabLocked) {
                    return;
                }
                if (isBusy) {
                    return;
                }
                selectTab(RePlayerVideo_TYPE_CHAT);
            }
        });
        missionTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isClosing) {
                    return;
                }
                if (isTabLocked) {
                    return;
                }
                if (isBusy) {
                    return;
                }
                selectTab(RePlayerVideo_TYPE_MISSION);
            }
        });
        replayTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isClosing) {
                    return;
                }
                if (isTabLocked) {
                    return;
                }
                if (isBusy) {
                    return;
                }
                selectTab(RePlayerVideo_TYPE_REPLAY);
            }
        });
        chatTabIcon = findViewById(R.id.ReplayVideoActivity_chat_IV);
        missionTabIcon = findViewById(R.id.ReplayVideoActivity_mission_IV);
        replayTabIcon = findViewById(R.id.ReplayVideoActivity_replay_IV);

        chatTabText = findViewById(R.id.ReplayVideoActivity_chat_TV);
        missionTabText = findViewById(R.id.ReplayVideoActivity_mission_TV);
        replayTabText = findViewById(R.id.ReplayVideoActivity_replay_TV);

        changeContainer = findViewById(R.id.ReplayVideoActivity_change_FL);
        // A tap on the tab content area closes an open send panel and does nothing else.
        changeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppController.Debug("ReplayVideoActivity - onClick(change_FL)_isSendViewOpen : " + isSendViewOpen);
                if(isSendViewOpen) setSendViewVisible(false);
            }
        });

        bottomMenuLayout = findViewById(R.id.bottomMenu_LL);
        initSendView();
        // Badges are built at start only when the item already lists dragon or love senders;
        // dragonCheck can add dragon senders later.
        if (replayData.dragonSendUsers.size() > 0) {
            setDragonBadge();
        }
        if (replayData.loveSendUsers.size() > 0) {
            setLoveBadge();
        }
        selectTab(RePlayerVideo_TYPE_CHAT);
    }

    /**
     * Sets up the YouTube player by hand. Automatic initialisation is off so initialize can
     * receive options with the native controls and the fullscreen button turned on. When the
     * player is ready the connecting dialog goes, and the video whose id is vodUrl loads from
     * second 0. playbackTracker is attached as a listener so onPause can read the current second.
     */
    private void initYoutube() {
        final IFramePlayerOptions playerOptions = new IFramePlayerOptions.Builder()
                .controls(1)
                .fullscreen(1)
                .build();

        youtubePlayerView = findViewById(R.id.youtubeView);
        youtubePlayerView.setEnableAutomaticInitialization(false);

        // Entering fullscreen moves the library's fullscreen view into the full_youtube_view
        // container, hides the inline player and switches to landscape, and exiting reverses each
        // step. isFullscreen lets exitPlayer leave fullscreen before it closes anything.
        youtubePlayerView.addFullscreenListener(new FullscreenListener() {
            @Override
            public void onEnterFullscreen(View fullscreenView, Function0<Unit> exitFullscreen) {
                isFullscreen = true;
                AppController.Debug("ReplayVideoActivity - onEnterFullscreen: true");
                FrameLayout fullPlayerView = findViewById(R.id.full_youtube_view);
                fullPlayerView.addView(fullscreenView);
                fullPlayerView.setVisibility(View.VISIBLE);
                youtubePlayerView.setVisibility(View.GONE);
                setLandscape();
            }

            @Override
            public void onExitFullscreen() {
                isFullscreen = false;
                AppController.Debug("ReplayVideoActivity - onEnterFullscreen: false");
                FrameLayout fullPlayerView = findViewById(R.id.full_youtube_view);
                fullPlayerView.removeAllViews();
                fullPlayerView.setVisibility(View.GONE);
                youtubePlayerView.setVisibility(View.VISIBLE);
                setPortrait();
            }
        });

        youtubePlayerView.initialize(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(YouTubePlayer youTubePlayer) {
                super.onReady(youTubePlayer);
                AppController.getInstance().removeConnectDialog();
                youtubePlayer = youTubePlayer;
                youTubePlayer.loadVideo(vodUrl, 0F);
                youtubePlayerView.setVisibility(View.VISIBLE);
            }
        }, playerOptions);

        getLifecycle().addObserver(youtubePlayerView);
        youtubePlayerView.addYouTubePlayerListener(playbackTracker);
    }

    /**
     * Both seek bars behave the same way. Each change made by the user pauses the video and stops
     * the tick, and releasing the thumb seeks, restarts playback and reloads the chat. Changes
     * made in code, such as the tick's setProgress, arrive with fromUser false and are ignored.
     * onPrepared calls this, so it runs again after each reload and replaces the listeners.
     */
    private void initSeekBars() {
        menuView.videoView_SB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b) { // only changes made by the user
                    seekBarChanged(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                AppController.Debug("ReplayVideoActivity - onStopTrackingTouch(seekBar)" + seekBar.getProgress());
                seekBarTouch(seekBar);
            }
        });

        menuView.videoView_land_SB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b) { // only changes made by the user
                    seekBarChanged(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                AppController.Debug("ReplayVideoActivity - onStopTrackingTouch(seekBar)" + seekBar.getProgress());
                seekBarTouch(seekBar);
            }
        });
    }

    /**
     * Wires the send panel: the open button, the amount field with its minus and plus steps, the
     * keypad, the full grid and the store shortcut. It only looks up views and sets listeners; the
     * item lists wait for message 3029.
     */
    private void initSendView(){
        sendViewLayout = findViewById(R.id.sendView_LL);

        sendViewBackLayout = findViewById(R.id.sendViewBack_FL);
        sendViewBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSendViewVisible(false);
            }
        });
        goldOpenButton = findViewById(R.id.goldOpen_IB);
        sendGoldText = findViewById(R.id.send_gold_TV);
        sendGoldText.setText(AppController.makeStringComma(String.valueOf(AppController.getInstance().getUserData().gold)));
        openBackLayout = findViewById(R.id.open_Back_LL);


        // Does nothing before the item list is ready and for guests. On an already open panel
        // setSendViewVisible(true) moves to the next send type, so repeated taps cycle through the
        // groups.
        goldOpenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isClosing) {
                    return;
                }
                if(!isSendReady) return;

                if (AppController.getInstance().getUserData().key <= 0) {
                    Toast.makeText(NewReplayVideoActivity.this, NewReplayVideoActivity.this.getResources().getString(R.string.error_login_state), Toast.LENGTH_SHORT).show();
                    return;
                }

                AppController.Debug("LiveVideoActivity - onClick(goldOpen_IB)_2");
                sendGoldText.setText(AppController.makeStringComma(String.valueOf(AppController.getInstance().getUserData().gold)));
                setSendViewVisible(true);
            }
        });



        minusText = findViewById(R.id.send_inputGold_minus_TV);
        plusText = findViewById(R.id.send_inputGold_plus_TV);

        inputValueText = findViewById(R.id.send_inputGold_value_TV);
        inputValueBackLayout = findViewById(R.id.send_inputGold_value_back_LL);


        // Lowers the amount by one but never below 1; a value of 1 stays 1.
        minusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isClosing) {
                    return;
                }
                int gold = Integer.parseInt(inputValueText.getText().toString()) - 1;
                if(gold < 1 ) return;

                inputValueText.setText(gold + "");
            }
        });

        // Raises the amount by one while it has fewer than eight digits and the result does not
        // exceed the cached gold. With 10 gold, a value of 10 stays 10 and a toast is shown.
        plusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isClosing) {
                    return;
                }
                if(inputValueText.getText().toString().length() >= 8){
                    return;
                }
                int gold = Integer.parseInt(inputValueText.getText().toString()) + 1;


                if (gold > AppController.getInstance().getUserData().gold) {
                    Toast.makeText(NewReplayVideoActivity.this, getResources().getString(R.string.haveGold_error), Toast.LENGTH_SHORT).show();
                    return;
                }

                inputValueText.setText(gold + "");
            }
        });

        // A tap highlights the amount and slides the keypad in if it is hidden.
        inputValueBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isClosing) {
                    return;
                }
                inputValueText.setTextColor(Color.parseColor("#c04a4a"));
                inputValueBackLayout.setBackgroundResource(R.drawable.edittext_gray_line_white_2);
                if (keyboardLayout.getVisibility() == View.GONE) {
                    keyboardLayout.startAnimation(keyboardInAnim);
                }
            }
        });

        bigViewOpenView = findViewById(R.id.send_gold_bigView_open_IV);
        bigViewCloseLayout = findViewById(R.id.send_gold_bigView_close_FL);
        bigViewBottomLine  = findViewById(R.id.send_gold_bigView_bottomLine_TV);
        bigViewCloseButton = findViewById(R.id.send_gold_bigView_close_IB);

        // Shows the full grid, scrolled so the first item of the current send type is at the top;
        // bigAdapter.getType gives that position. bigViewLayout is looked up further down, but
        // before any tap can reach this listener.
        bigViewOpenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isClosing) {
                    return;
                }
                bigViewCloseLayout.setVisibility(View.VISIBLE);
                bigViewBottomLine.setVisibility(View.GONE);
                bigViewLayout.setVisibility(View.VISIBLE);

                LinearLayoutManager bigLayoutManager = (LinearLayoutManager) bigRecycler.getLayoutManager();
                bigLayoutManager.scrollToPositionWithOffset(bigAdapter.getType(sendType, AppController.getInstance().getCurrentVodData().isAdultSticon), 0);
                bigRecycler.invalidate();
            }
        });
        bigViewCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isClosing) {
                    return;
                }
                bigViewCloseLayout.setVisibility(View.GONE);
                bigViewBottomLine.setVisibility(View.VISIBLE);
                bigViewLayout.setVisibility(View.GONE);
            }
        });


        bigViewLayout = findViewById(R.id.send_gold_bigView_FL);

        initKeyboard();

        // The store shortcut is hidden unless the app data exists and has its store flag set.
        LinearLayout store_LL = findViewById(R.id.send_gold_store_LL);
        if (AppController.getInstance().getAppData() != null && AppController.getInstance().getAppData().isStore) {
            store_LL.setVisibility(View.VISIBLE);
        }
        store_LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isClosing) {
                    return;
                }
                AppController.moveStore(NewReplayVideoActivity.this, "AA");
            }
        });
    }
    
    /**
     * The keypad slides in and out with two animations, and their listeners keep the spacer below
     * it in step. Sliding in, the keypad appears at the start and the spacer at the end. Sliding
     * out, the spacer goes first and the keypad last.
     */
    private void initKeyboard(){

        keyboardSpaceLayout = findViewById(R.id.bottomKeyBoardSpace_FL);
        keyboardLayout = findViewById(R.id.inputGold_keyboard_LL);
        // The empty click listener makes the keypad clickable, so taps on its gaps are consumed
        // instead of reaching the views behind it.
        keyboardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        keyboardInAnim = AnimationUtils.loadAnimation(this, R.anim.input_keyboard_in);
        keyboardInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                keyboardLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                keyboardSpaceLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        keyboardOutAnim = AnimationUtils.loadAnimation(this, R.anim.input_keyboard_out);
        keyboardOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                keyboardSpaceLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                keyboardLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        TextView keyboard0 = findViewById(R.id.inputGold_keyboard_TV_0);
        TextView keyboard1 = findViewById(R.id.inputGold_keyboard_TV_1);
        TextView keyboard2 = findViewById(R.id.inputGold_keyboard_TV_2);
        TextView keyboard3 = findViewById(R.id.inputGold_keyboard_TV_3);
        TextView keyboard4 = findViewById(R.id.inputGold_keyboard_TV_4);
        TextView keyboard5 = findViewById(R.id.inputGold_keyboard_TV_5);
        TextView keyboard6 = findViewById(R.id.inputGold_keyboard_TV_6);
        TextView keyboard7 = findViewById(R.id.inputGold_keyboard_TV_7);
        TextView keyboard8 = findViewById(R.id.inputGold_keyboard_TV_8);
        TextView keyboard9 = findViewById(R.id.inputGold_keyboard_TV_9);
        ImageView keyboardDelete = findViewById(R.id.inputGold_keyboard_IV_delete);
        ImageView keyboardDrop = findViewById(R.id.inputGold_keyboard_IV_drop);

        keyboard0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendDigit(0);
            }
        });
        keyboard1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendDigit(1);
            }
        });
        keyboard2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendDigit(2);
            }
        });
        keyboard3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendDigit(3);
            }
        });
        keyboard4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendDigit(4);
            }
        });
        keyboard5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendDigit(5);
            }
        });
        keyboard6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendDigit(6);
            }
        });
        keyboard7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendDigit(7);
            }
        });
        keyboard8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendDigit(8);
            }
        });
        keyboard9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendDigit(9);
            }
        });
        // Always leaves at least one digit: "0" stays, a single digit becomes "0", and a longer
        // value drops its last digit, so "123" becomes "12".
        keyboardDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (inputValueText.getText().toString().equals("0")) return;
                if (inputValueText.getText().toString().length() > 0) {
                    if (inputValueText.getText().toString().length() == 1) {
                        inputValueText.setText("0");
                        return;
                    }
                    inputValueText.setText(Integer.parseInt(deleteValue(inputValueText.getText().toString())) + "");
                }

            }
        });
        // Puts back the normal text colour and border, then slides the keypad out if it is
        // showing.
        keyboardDrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (keyboardLayout.getVisibility() == View.VISIBLE) {
                    inputValueText.setTextColor(Color.parseColor("#545557"));
                    inputValueBackLayout.setBackgroundResource(R.drawable.rectangle_backcolor_line);
                    keyboardLayout.startAnimation(keyboardOutAnim);
                }
            }
        });
    }

    /**
     * Appends the digit as text and parses the result again, which drops a leading zero: "0" plus
     * 5 gives 5, and "12" plus 0 gives 120. A value with eight digits takes no more, so it stays
     * at or below 99,999,999 and fits an int. The gold check happens on the send button, not here.
     */
    private void appendDigit(int digit) {
        if (isClosing) {
            return;
        }
        if(inputValueText.getText().toString().length() >= 8){
            return;
        }

        String property = inputValueText.getText().toString();
        property += digit;

        inputValueText.setText(Integer.parseInt(property) + "");
    }

    /**
     * Drops the last character; the delete key only calls this for values of two or more
     * characters.
     */
    public String deleteValue(String value) {
        return value.substring(0, value.length() - 1);
    }

    /**
     * Builds two views of one shared send-item list: a horizontal strip and a grid with 3 columns
     * on phones or 5 on tablets. Both adapters index AppController's send item list, so a tapped
     * position maps straight to a ShopItem there. Scrolling either view reports its first fully
     * visible position to setItemCheck, which keeps the send-type icon on the group shown.
     */
    private void initSendRecyclers() {
        LinearLayout sendMoneyLayout = findViewById(R.id.send_gift_LL);
        // Sends the typed gold amount. It must be above 0, and an amount above the cached gold
        // opens the store dialog. The amount goes to ReplayItemDialog as a ShopItem of type 0.
        sendMoneyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isClosing) {
                    return;
                }
                if (Integer.parseInt(inputValueText.getText().toString()) <= 0) {
                    Toast.makeText(NewReplayVideoActivity.this, getResources().getString(R.string.inputGold_error), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (Integer.parseInt(inputValueText.getText().toString()) > AppController.getInstance().getUserData().gold) {
                    showStoreDialog();
                    return;
                }

                ShopItem item = new ShopItem();
                item.type = 0;
                item.gold = Integer.parseInt(inputValueText.getText().toString());
                ReplayItemDialog dialog = new ReplayItemDialog(NewReplayVideoActivity.this, handler, item);
                dialog.show();
            }
        });

        topRecycler = findViewById(R.id.send_value_gold_top_RV);
        topLayoutManager = new LinearLayoutManager(this);
        topLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        topLayoutManager.scrollToPosition(0);
        topRecycler.setLayoutManager(topLayoutManager);
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(this, 0);
        topAdapter = new LiveItemAdapter(this, handler, false);
        topRecycler.setAdapter(topAdapter);
        topRecycler.addItemDecoration(itemDecoration);
        topRecycler.setItemAnimator(new DefaultItemAnimator());
        // With no gold, or too little for the item, the store dialog opens, and entries whose key
        // is 0 or below are ignored. Otherwise ReplayItemDialog confirms the send.
        topRecycler.addOnItemTouchListener(new RecyclerItemTouchListener(this, topRecycler, new RecyclerItemTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                if (AppController.getInstance().getUserData().gold <= 0) {
                    showStoreDialog();
                    return;
                }

                ShopItem item = (ShopItem) AppController.getInstance().getSendItemDatas().get(position);
                if(item.key <= 0) return;
                if (AppController.getInstance().getUserData().gold < item.gold) {
                    showStoreDialog();
                }else{
                    ReplayItemDialog dialog = new ReplayItemDialog(NewReplayVideoActivity.this, handler, item);
                    dialog.show();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        bigRecycler = findViewById(R.id.send_gold_bigView_RV);
        if (!AppController.getInstance().isTablet) {
            bigGridManager = new GridLayoutManager(this, 3);
        } else {
            bigGridManager = new GridLayoutManager(this, 5);
        }

        bigGridManager.setOrientation(LinearLayoutManager.VERTICAL);
        bigGridManager.scrollToPosition(0);
        bigRecycler.setLayoutManager(bigGridManager);
        RecyclerView.ItemDecoration itemDecoration2 = new DividerItemDecoration(this, 0);
        bigAdapter = new LiveItemAdapter(this, handler, true);
        bigRecycler.setAdapter(bigAdapter);
        bigRecycler.addItemDecoration(itemDecoration2);
        bigRecycler.setItemAnimator(new DefaultItemAnimator());
        // Same rules as the strip, applied to the grid's positions in the same shared list.
        bigRecycler.addOnItemTouchListener(new RecyclerItemTouchListener(this, bigRecycler, new RecyclerItemTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                if (AppController.getInstance().getUserData().gold <= 0) {
                    showStoreDialog();
                    return;
                }

                ShopItem item = (ShopItem) AppController.getInstance().getSendItemDatas().get(position);
                if(item.key <= 0) return;
                if (AppController.getInstance().getUserData().gold < item.gold) {
                    showStoreDialog();
                }else{
                    ReplayItemDialog dialog = new ReplayItemDialog(NewReplayVideoActivity.this, handler, item);
                    dialog.show();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));


        // Scrolls done in code by setSendType also fire these callbacks, and skipSetItem absorbs
        // them.
        topRecycler.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                setItemCheck(topLayoutManager.findFirstCompletelyVisibleItemPosition(), false);
            }
        });
        bigRecycler.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                setItemCheck(bigGridManager.findFirstCompletelyVisibleItemPosition(), true);
            }
        });
    }

    /**
     * Plays the visual effect for a gift entry. The entry is JSON whose json_str field holds a
     * second JSON string, and the inner sg_effect_name picks the effect. Names containing Lady
     * play effect 0, Man plays effect 1, and CoinEffect plays a gold effect sized by send_gold.
     * The contains checks skip parsing for plain chat, and a malformed entry only prints its stack
     * trace.
     */
    private void showEffect(String msg) {
        AppController.Debug("LiveVideoActivity - showEffect(msg) : " + msg);
        try {
            if (msg.contains("sg_effect_name") && msg.contains("sg_effect_num") && msg.contains("json_str")) {

                JSONObject object = new JSONObject(msg);
                String jsonStr = object.getString("json_str");
                AppController.Debug("LiveVideoActivity - showEffect(jsonStr) : " + jsonStr);
                JSONObject clearObject = new JSONObject(jsonStr);
                String itemType = clearObject.getString("sg_effect_name");
                AppController.Debug("LiveVideoActivity - showEffect(itemType) : " + itemType);
                int itemNum = clearObject.getInt("sg_effect_num");
                AppController.Debug("LiveVideoActivity - showEffect(itemNum) : " + itemNum);

                // isMine is true when the gift's user_key equals the current user's key.
                int userKey = clearObject.getInt("user_key");
                boolean isMine = false;
                if (AppController.getInstance().getUserData().key == userKey) {
                    isMine = true;
                }
                if (itemType.contains("Lady")) {
                    effectLayout.showEffect(0, itemNum, isMine);
                } else if (itemType.contains("Man")) {
                    effectLayout.showEffect(1, itemNum, isMine);
                } else if (itemType.contains("CoinEffect")) {
                    effectLayout.showGoldEffect(clearObject.getInt("send_gold"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Returns true when the chat message has to be skipped.
    private boolean dragonCheck(String msg) {

        // Parses the same nested JSON as showEffect, and entries with any other sg_key are let
        // through. A 48 entry from another VOD, or one that carries site_key, is skipped.
        // Otherwise the nick is added once to the dragon list, the badge and any open dialog are
        // hidden, and animStep is reset. The gift's effect number, owner flag, nick and gold are
        // kept for the dialog. A parse error lets the entry through.
        AppController.Debug("ReplayVideoActivity - dragonCheck(msg) : " + msg);
        try {
            JSONObject obj = new JSONObject(msg);
            String jsonStr = obj.getString("json_str");
            JSONObject clearObj = new JSONObject(jsonStr);
            int sgKey = clearObj.getInt("sg_key");

            boolean isExist = false;
            String vodKey = clearObj.getString("vod_key");
            String nick = clearObj.getString("nick");
            int money = clearObj.getInt("send_gold");
            int sendEffectNum = clearObj.getInt("sg_effect_num");
            boolean isMine = false;
            int userKey = clearObj.getInt("user_key");
            if (AppController.getInstance().getUserData().key == userKey) {
                isMine = true;
            }

            // 48: dragon badge
            if (sgKey != 48) {
                return false;
            }

            // For a VOD whose type is "2" the entry's vod_key is compared with fullVodKey; for any
            // other type it is compared with key.
            String vod_key = "";
            if (AppController.getInstance().getCurrentVodData().type.equals("2")) {
                vod_key = AppController.getInstance().getCurrentVodData().fullVodKey;
            } else {
                vod_key = AppController.getInstance().getCurrentVodData().key;
            }

            AppController.Debug("ReplayVideoActivity - dragonCheck(fullVodKey) : " + vod_key);
            AppController.Debug("ReplayVideoActivity - dragonCheck(vodKey) : " + vodKey);
            if (!vod_key.equals(vodKey)) {
                return true;
            }
            if (msg.contains("site_key")) return true;
            for (String findString : replayData.dragonSendUsers) {
                if (findString.equals(nick)) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                replayData.dragonSendUsers.add(nick);
            }
            setDragonBadgeVisibility(View.GONE);
            if(dragonAlertDialog != null) dragonAlertDialog.dismiss();
            animStep = 0;
            effectNum = sendEffectNum;
            effectMine = isMine;
            dragonNick = nick;
            dragonSendGold = money;
            return false;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Builds the dragon badge once and refreshes its text on every call. The shared badgeLayout
     * sits in foreverEffectLayout and holds both badges. With more than two senders at build time,
     * the name list gets a fixed height of two fifths of scrollHeight; otherwise it wraps its
     * text. Later calls keep that first choice. The list starts hidden and the badge image toggles
     * it.
     */
    @SuppressLint("StringFormatInvalid")
    private void setDragonBadge() {
        AppController.Debug("LiveVideoActivity - setDragonBadge()");
        if (badgeLayout == null) {
            badgeLayout = new FrameLayout(this);
            foreverEffectLayout.addView(badgeLayout);
        }
        if (dragonBadgeLayout == null) {
            dragonBadgeLayout = new FrameLayout(this);
            badgeLayout.addView(dragonBadgeLayout);
            FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            badgeParams.leftMargin = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, getResources().getDisplayMetrics()));
            badgeParams.topMargin = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, getResources().getDisplayMetrics()));
            dragonBadgeLayout.setLayoutParams(badgeParams);

            dragonBadgeScroll = new ScrollView(this);
            dragonBadgeScroll.setBackgroundResource(R.drawable.badge_open_area);
            dragonBadgeScroll.setVisibility(View.GONE);
            dragonBadgeText = new TextView(this);
            FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
            if (replayData.dragonSendUsers.size() > 2) {
                dragonBadgeScroll.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, scrollHeight * 2 / 5));
                textParams.gravity = Gravity.CENTER_HORIZONTAL;
            } else {
                dragonBadgeScroll.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                textParams.gravity = Gravity.CENTER;
            }
            textParams.leftMargin = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()));
            textParams.rightMargin = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()));
            dragonBadgeText.setLayoutParams(textParams);
            dragonBadgeScroll.addView(dragonBadgeText);
            dragonBadgeText.setTextColor(ContextCompat.getColor(this, android.R.color.white));

            dragonBadgeLayout.addView(dragonBadgeScroll);
            FrameLayout.LayoutParams scrollParams = (FrameLayout.LayoutParams) dragonBadgeScroll.getLayoutParams();
            // The list's left margin is the badge width, a sixth of getScreenSize(0), minus
            // size_10, so it starts just inside the badge's right edge. Example: 1080 / 6 = 180
            // px, minus that dimension.
            scrollParams.leftMargin = AppController.getInstance().getScreenSize(0) / 6 - this.getResources().getDimensionPixelSize(R.dimen.size_10);
            dragonBadgeScroll.setLayoutParams(scrollParams);

            ImageView badgeImg = new ImageView(this);
            badgeImg.setLayoutParams(new FrameLayout.LayoutParams(AppController.getInstance().getScreenSize(0) / 6, FrameLayout.LayoutParams.WRAP_CONTENT));
            badgeImg.setImageResource(R.drawable.badge_dragon);
            dragonBadgeLayout.addView(badgeImg);
            badgeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dragonBadgeScroll.getVisibility() == View.VISIBLE) {
                        dragonBadgeScroll.setVisibility(View.GONE);
                    } else {
                        dragonBadgeScroll.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        // One formatted line per sender, then the closing line, rendered as HTML through
        // AppController.fromHtml.
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < replayData.dragonSendUsers.size(); i++) {
            stringBuilder.append(getString(R.string.dragon_badge_user, replayData.dragonSendUsers.get(i)));
        }
        stringBuilder.append(getString(R.string.dragon_badge_thanks, "감사합니다!"));
        dragonBadgeText.setText(AppController.fromHtml(stringBuilder.toString()));
    }

    /**
     * Does nothing until the dragon badge exists. After that it switches both the dragon badge and
     * the whole forever-effect layer, which also holds the love badge.
     */
    private void setDragonBadgeVisibility(int value) {
        if (dragonBadgeLayout != null) {
            dragonBadgeLayout.setVisibility(value);
            foreverEffectLayout.setVisibility(value);
            AppController.Debug("ReplayVideoActivity - setDragonBadgeVisibility(visibility) : " + value);
        }
    }

    /**
     * Shows cached chat entries stamped before currentTime that have not been shown yet. Each is
     * marked as shown first, so later ticks skip it. A dragon entry that dragonCheck rejects is
     * dropped, and the others start showEffect and go to the chat view. Until the chat view
     * reports its page finished nothing is shown, and the entries wait in the cache.
     */
    private void setChatHistory(long currentTime) {
        if (!chatView.isPageFinished()) return;

        AppController.Debug("ReplayVideoActivity - setChatHistory(currentTime) : " + currentTime);
        AppController.Debug("ReplayVideoActivity - setChatHistory(getVodChatDatas.size()) : " + AppController.getInstance().getVodChatDatas().size());
        for (int i = 0; i < AppController.getInstance().getVodChatDatas().size(); i++) {
            if (currentTime > ((JsonCacheEntry) AppController.getInstance().getVodChatDatas().get(i)).timeStamp && !((JsonCacheEntry) AppController.getInstance().getVodChatDatas().get(i)).isSet) {
                ((JsonCacheEntry) AppController.getInstance().getVodChatDatas().get(i)).isSet = true;
                String msg = ((JsonCacheEntry) AppController.getInstance().getVodChatDatas().get(i)).jsonSTR;
                AppController.Debug("ReplayVideoActivity - setChatHistory(msg) : " + msg);
                if (msg.contains("sg_key")) {
                    if (dragonCheck(msg)) {
                        continue;
                    }
                }
                showEffect(msg);
                chatView.setMessage(msg);

                // The next page is requested right after the last cached entry is shown. It starts
                // from currentTime with a count of 0 in the PRECHAT_COUNT slot, and chatTime
                // records that point.
                if (i == AppController.getInstance().getVodChatDatas().size() - 1) {
                    AppController.Debug("ReplayVideoActivity - setChatHistory(lastTimeStamp) : " + ((JsonCacheEntry) AppController.getInstance().getVodChatDatas().get(i)).timeStamp);
                    chatTime = currentTime;
                    HttpConnection.getVodChat(handler, replayData.key, chatTime, CHAT_LIMIT, 0, replayData.chatHost);
                }
            }
        }
    }

    /**
     * Same pattern as setDragonBadge: build once, refresh the text on each call, this time from
     * the love sender list with the love image. The top margin is 15 dp plus a third of
     * videoHeight, so with 607 it adds 202 px. That places it below the dragon badge, whose top
     * margin is 9 dp.
     */
    @SuppressLint("StringFormatInvalid")
    private void setLoveBadge() {
        AppController.Debug("LiveVideoActivity - setLoveBadge()");
        if (badgeLayout == null) {
            badgeLayout = new FrameLayout(this);
            foreverEffectLayout.addView(badgeLayout);
        }
        if (loveBadgeLayout == null) {
            loveBadgeLayout = new FrameLayout(this);
            badgeLayout.addView(loveBadgeLayout);
            FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            badgeParams.leftMargin = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, getResources().getDisplayMetrics()));
            badgeParams.topMargin = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics())) + videoHeight/3;
            loveBadgeLayout.setLayoutParams(badgeParams);

            loveBadgeScroll = new ScrollView(this);
            loveBadgeScroll.setBackgroundResource(R.drawable.badge_open_area);
            loveBadgeScroll.setVisibility(View.GONE);
            loveBadgeText = new TextView(this);
            FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
            if (replayData.loveSendUsers.size() > 2) {
                loveBadgeScroll.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, scrollHeight * 2 / 5));
                textParams.gravity = Gravity.CENTER_HORIZONTAL;
            } else {
                loveBadgeScroll.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                textParams.gravity = Gravity.CENTER;
            }
            textParams.leftMargin = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()));
            textParams.rightMargin = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()));
            loveBadgeText.setLayoutParams(textParams);
            loveBadgeScroll.addView(loveBadgeText);
            loveBadgeText.setTextColor(ContextCompat.getColor(this, android.R.color.white));

            loveBadgeLayout.addView(loveBadgeScroll);
            FrameLayout.LayoutParams scrollParams = (FrameLayout.LayoutParams) loveBadgeScroll.getLayoutParams();
            scrollParams.leftMargin = AppController.getInstance().getScreenSize(0) / 6 - this.getResources().getDimensionPixelSize(R.dimen.size_10);
            loveBadgeScroll.setLayoutParams(scrollParams);

            ImageView badgeImg = new ImageView(this);
            badgeImg.setLayoutParams(new FrameLayout.LayoutParams(AppController.getInstance().getScreenSize(0) / 6, FrameLayout.LayoutParams.WRAP_CONTENT));
            badgeImg.setImageResource(R.drawable.badge_love);
            loveBadgeLayout.addView(badgeImg);
            badgeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (loveBadgeScroll.getVisibility() == View.VISIBLE) {
                        loveBadgeScroll.setVisibility(View.GONE);
                    } else {
                        loveBadgeScroll.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < replayData.loveSendUsers.size(); i++) {
            stringBuilder.append(getString(R.string.dragon_badge_user, replayData.loveSendUsers.get(i)));
        }
        stringBuilder.append(getString(R.string.dragon_badge_thanks, "감사합니다!"));
        loveBadgeText.setText(AppController.fromHtml(stringBuilder.toString()));
    }


    /**
     * Maps the first fully visible position to a send group and changes the icon only when the
     * group changes. Positions below the gold list size are gold. If the VOD allows adult items
     * and that list is not empty, positions below gold plus sticon count are sticon and the rest
     * adult; otherwise everything past gold is sticon. Example: with 10 gold, 5 sticon and 4
     * adult, position 12 is STICON and 16 is ADULT.
     */
    private void setItemCheck(int position, boolean isBig) {
        if (position < 0) return;
        // Uses up the flag set by setSendType, so the scroll that call caused is not taken as the
        // user's choice.
        if (skipSetItem) {
            skipSetItem = false;
            return;
        }
        if (isBig) {
            if (position == lastBigPosition) return;
            lastBigPosition = position;
            AppController.Debug("NewLiveView - setItemCheck(position)_big : " + position);
        } else {
            if (position == lastSmallPosition) return;
            lastSmallPosition = position;
            AppController.Debug("NewLiveView - setItemCheck(position)_noBig : " + position);
        }

        int setType = SEND_TYPE_NONE;
        if (position >= 0 && position < AppController.getInstance().getLiveGoldconDatas().size()) {
            if (sendType == SEND_TYPE_GOLDCON) return;
            setType = SEND_TYPE_GOLDCON;
        } else if (AppController.getInstance().getLiveSticonAdultDatas().size() > 0 && AppController.getInstance().getCurrentVodData().isAdultSticon) {
            if (position < AppController.getInstance().getLiveGoldconDatas().size() + AppController.getInstance().getLiveSticonDatas().size()) {
                if (sendType == SEND_TYPE_STICON) return;
                setType = SEND_TYPE_STICON;
            } else {
                if (sendType == SEND_TYPE_ADULT) return;
                setType = SEND_TYPE_ADULT;
            }
        } else {
            if (sendType == SEND_TYPE_STICON) return;
            setType = SEND_TYPE_STICON;
        }
        updateSendIcon(setType);
    }

    /**
     * Stores the type and shows its on icon without scrolling either list; setItemCheck uses it
     * for that reason. NONE only stores the value.
     */
    private void updateSendIcon(int type) {
        sendType = type;
        if (sendType == SEND_TYPE_GOLDCON) {
            goldOpenButton.setImageResource(R.drawable.bottom_btn_gold_on);
        } else if (sendType == SEND_TYPE_STICON) {
            goldOpenButton.setImageResource(R.drawable.bottom_btn_sticon_on);
        } else if (sendType == SEND_TYPE_ADULT) {
            goldOpenButton.setImageResource(R.drawable.bottom_btn_adult_on);
        }
    }

    /**
     * Opening a closed panel keeps the current type. Calling with true on an open panel cycles the
     * type: GOLDCON goes to STICON, STICON goes to ADULT when the VOD allows adult items and to
     * GOLDCON otherwise, and ADULT goes to GOLDCON. Closing hides the panel, the grid and its
     * close bar, then passes NONE so the icon turns off and sendType stays.
     */
    private void setSendViewVisible(boolean visible) {
        AppController.Debug("NewReplayVideoActivity - port_sendViewVisible(value) : " + visible);
        int nextType;
        if (visible) {
            AppController.Debug("NewReplayVideoActivity - port_sendViewVisible(isSendViewOpen) : " + isSendViewOpen);
            if (!isSendViewOpen) {
                setSendType(sendType);
                isSendViewOpen = true;
                sendViewLayout.setVisibility(View.VISIBLE);
                if (sendViewBackLayout.getVisibility() == View.GONE) {
                    sendViewBackLayout.setVisibility(View.VISIBLE);
                }
                return;
            }
            AppController.Debug("NewReplayVideoActivity - port_sendViewVisible(sendType) : " + sendType);
            // already open: switch to the next send type
            if (sendType == SEND_TYPE_GOLDCON) {
                nextType = SEND_TYPE_STICON;
            } else if (sendType == SEND_TYPE_STICON) {
                nextType = AppController.getInstance().getCurrentVodData().isAdultSticon ? SEND_TYPE_ADULT : SEND_TYPE_GOLDCON;
            } else {
                if (sendType == SEND_TYPE_ADULT) {
                    // The ADULT case calls setSendType here and returns, so setSendType still runs
                    // once, as in the other branches.
                    setSendType(SEND_TYPE_GOLDCON);
                }
                return;
            }
        } else {
            isSendViewOpen = false;
            sendViewLayout.setVisibility(View.GONE);
            bigViewLayout.setVisibility(View.GONE);
            bigViewCloseLayout.setVisibility(View.GONE);
            bigViewBottomLine.setVisibility(View.VISIBLE);
            if (sendViewBackLayout.getVisibility() == View.VISIBLE) {
                sendViewBackLayout.setVisibility(View.GONE);
            }
            nextType = SEND_TYPE_NONE;
        }
        setSendType(nextType);
    }

    /**
     * NONE turns off the icon of the current type and leaves sendType alone, and any other value
     * becomes sendType with its on icon. The visible list is then scrolled so that type's first
     * item comes first, with skipSetItem raised to swallow the callback. The amount goes back to 1
     * and an open keypad slides out, so each change or close starts with a fresh amount.
     */
    private void setSendType(int type) {
        AppController.Debug("NewLiveView - setSendType(setType) : " + type);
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
            if (bigViewLayout.getVisibility() == View.GONE && topAdapter != null) {
                skipSetItem = true;
                ((LinearLayoutManager) topRecycler.getLayoutManager())
                        .scrollToPositionWithOffset(topAdapter.getType(type, AppController.getInstance().getCurrentVodData().isAdultSticon), 0);
                topRecycler.invalidate();
            }
            if (bigViewLayout.getVisibility() == View.VISIBLE && bigAdapter != null) {
                skipSetItem = true;
                ((LinearLayoutManager) bigRecycler.getLayoutManager())
                        .scrollToPositionWithOffset(bigAdapter.getType(type, AppController.getInstance().getCurrentVodData().isAdultSticon), 0);
                bigRecycler.invalidate();
            }
        }
        inputValueText.setText("1");
        if (keyboardLayout.getVisibility() == View.VISIBLE) {
            keyboardLayout.startAnimation(keyboardOutAnim);
        }
    }

    /**
     * Restores the portrait layout. The grid returns to 3 or 5 columns, and the spacer, bottom
     * menu and tab area show again. On the VideoView path the surface, video and effect layer
     * return to a width of getScreenSize(0) by 9/16 of it. screenWidth is reset so drag seeking
     * scales to the portrait width.
     */
    private void setPortrait() {
        if (!AppController.getInstance().isTablet) {
            bigGridManager.setSpanCount(3);
        } else {
            bigGridManager.setSpanCount(5);
        }

        bigAdapter.setPortrait(true);

        screenWidth = AppController.getInstance().getScreenSize(0);
        bottomPaddingLayout.setVisibility(View.VISIBLE);
        bottomMenuLayout.setVisibility(View.VISIBLE);
        changeContainer.setVisibility(View.VISIBLE);


        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        menuView.setOrientation(1);
        if (!replayData.isYoutube) {
            LinearLayout.LayoutParams surfaceParams = (LinearLayout.LayoutParams) surfaceLayout.getLayoutParams();
            surfaceParams.width = AppController.getInstance().getScreenSize(0);
            surfaceParams.height = AppController.getInstance().getScreenSize(0) * 9 / 16;
            surfaceLayout.setLayoutParams(surfaceParams);


            FrameLayout.LayoutParams videoParams = (FrameLayout.LayoutParams) videoView.getLayoutParams();
            videoParams.width = AppController.getInstance().getScreenSize(0);
            videoParams.height = AppController.getInstance().getScreenSize(0) * 9 / 16;

            videoParams.gravity = Gravity.CENTER | Gravity.TOP;
            videoView.setLayoutParams(videoParams);


            FrameLayout.LayoutParams sceneParams = (FrameLayout.LayoutParams) effectLayout.getLayoutParams();
            sceneParams.width = AppController.getInstance().getScreenSize(0);
            sceneParams.height = AppController.getInstance().getScreenSize(0) * 9 / 16;
            effectLayout.setLayoutParams(sceneParams);

            effectLayout.changeDisPlay(AppController.getInstance().getScreenSize(0), AppController.getInstance().getScreenSize(0) * 9 / 16);
        }

        // 1: portrait
        screenMode = 1;
        SystemBar(screenMode);

    }

    /**
     * The grid widens to 6 or 8 columns and the bottom areas hide. On the VideoView path the
     * surface fills the screen, and the video and effect layer are centred at 16:9 with
     * getScreenSize(0) as the height, so 1080 gives 1920 by 1080. screenWidth takes
     * getScreenSize(1). SENSOR_LANDSCAPE allows either landscape side.
     */
    private void setLandscape() {

        if (!AppController.getInstance().isTablet) {
            bigGridManager.setSpanCount(6);
        } else {
            bigGridManager.setSpanCount(8);
        }
        bigAdapter.setPortrait(false);

        menuView.setOrientation(2);
        bottomPaddingLayout.setVisibility(View.GONE);

        changeContainer.setVisibility(View.GONE);
        bottomMenuLayout.setVisibility(View.GONE);

        screenWidth = AppController.getInstance().getScreenSize(1);


        if (!replayData.isYoutube) {
            LinearLayout.LayoutParams surfaceParams = (LinearLayout.LayoutParams) surfaceLayout.getLayoutParams();
            surfaceParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            surfaceParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            surfaceLayout.setLayoutParams(surfaceParams);

            FrameLayout.LayoutParams videoParams = (FrameLayout.LayoutParams) videoView.getLayoutParams();
            videoParams.width = AppController.getInstance().getScreenSize(0) * 16 / 9;
            videoParams.height = AppController.getInstance().getScreenSize(0);
            videoParams.gravity = Gravity.CENTER;
            videoView.setLayoutParams(videoParams);

            FrameLayout.LayoutParams sceneParams = (FrameLayout.LayoutParams) effectLayout.getLayoutParams();
            sceneParams.width = AppController.getInstance().getScreenSize(0) * 16 / 9;
            sceneParams.height = AppController.getInstance().getScreenSize(0);
            effectLayout.setLayoutParams(sceneParams);
            effectLayout.changeDisPlay(AppController.getInstance().getScreenSize(0) * 16 / 9, AppController.getInstance().getScreenSize(0));
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        // 2: landscape
        screenMode = 2;
        SystemBar(screenMode);
    }

    /**
     * Mode 1 clears FLAG_FULLSCREEN and sets the system UI visibility back to visible, which
     * clears all flags. Any other mode sets FLAG_FULLSCREEN and toggles hide-navigation,
     * fullscreen and immersive-sticky with XOR. Each of those three flags therefore ends up set
     * only if it was clear before.
     */
    public void SystemBar(int screenMode) {
        if (screenMode == 1) {
            // 상태바 보이기
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
            // 상태바 숨기기
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            int newUiOptions = this.getWindow().getDecorView().getSystemUiVisibility();

            newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
            newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

            this.getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
        }
    }

    /**
     * Closes the send panel, recolours the tabs and replaces the container's single child. Each
     * tab view is built on first use and kept. The chat view keeps its state, the mission view is
     * shown again and the replay view is reset on return. setChatHistory reads chatView directly,
     * and initViews opens the chat tab so it exists before the first tick.
     */
    private void selectTab(int type) {
        if (tabType == type) return;
        setSendViewVisible(false);
       tabType = type;
       updateTabColors();

       changeContainer.removeAllViews();

       if (tabType == RePlayerVideo_TYPE_CHAT) {
            if (chatView == null) {
                chatView = new VodChatView(this, handler, replayData.chat_url);
            }
            changeContainer.addView(chatView);
        } else if (tabType == RePlayerVideo_TYPE_MISSION) {
            if (missionView == null) {
                missionView = new MissionWebView(this, handler, replayData.key, true, false);
            }
            missionView.show();
            changeContainer.addView(missionView);
        } else if(tabType == RePlayerVideo_TYPE_REPLAY){
           if(replayView == null){
               replayView = new ReplayView(this, handler);
           }else{
               replayView.reset();
           }

           changeContainer.addView(replayView);
       }

    }

    /**
     * The selected tab gets the on background, icon and text colour, and the other two get the off
     * ones. The replay tab's text colour is set inside its own branch, which returns early, and at
     * the end for the chat and mission branches. A tabType that matches no tab changes nothing.
     */
    private void updateTabColors(){
        int select_back_color = getResources().getColor(R.color.rePlayView_tab_back_on);
        int unSelect_back_color = getResources().getColor(R.color.rePlayView_tab_back_off);
        int select_text_color = getResources().getColor(R.color.rePlayView_tab_text_on);
        int unSelect_text_color = getResources().getColor(R.color.rePlayView_tab_text_off);
        if(tabType == RePlayerVideo_TYPE_CHAT){
            chatTabLayout.setBackgroundColor(select_back_color);
            missionTabLayout.setBackgroundColor(unSelect_back_color);
            replayTabLayout.setBackgroundColor(unSelect_back_color);

            chatTabIcon.setImageResource(R.drawable.tapicon_chat_on);
            missionTabIcon.setImageResource(R.drawable.tapicon_mission_off);
            replayTabIcon.setImageResource(R.drawable.tapicon_replay_off);

            chatTabText.setTextColor(select_text_color);
            missionTabText.setTextColor(unSelect_text_color);
        }else if(tabType == RePlayerVideo_TYPE_MISSION){
            chatTabLayout.setBackgroundColor(unSelect_back_color);
            missionTabLayout.setBackgroundColor(select_back_color);
            replayTabLayout.setBackgroundColor(unSelect_back_color);

            chatTabIcon.setImageResource(R.drawable.tapicon_chat_off);
            missionTabIcon.setImageResource(R.drawable.tapicon_mission_on);
            replayTabIcon.setImageResource(R.drawable.tapicon_replay_off);

            chatTabText.setTextColor(unSelect_text_color);
            missionTabText.setTextColor(select_text_color);
        }else if(tabType == RePlayerVideo_TYPE_REPLAY){

            chatTabLayout.setBackgroundColor(unSelect_back_color);
            missionTabLayout.setBackgroundColor(unSelect_back_color);
            replayTabLayout.setBackgroundColor(select_back_color);

            chatTabIcon.setImageResource(R.drawable.tapicon_chat_off);
            missionTabIcon.setImageResource(R.drawable.tapicon_mission_off);
            replayTabIcon.setImageResource(R.drawable.tapicon_replay_on);

            chatTabText.setTextColor(unSelect_text_color);
            missionTabText.setTextColor(unSelect_text_color);
            replayTabText.setTextColor(select_text_color);
            return;
        }else{
            return;
        }
        replayTabText.setTextColor(unSelect_text_color);
    }

    /**
     * Returns at once when the app data's store flag is off. Otherwise it stores AppController's
     * current live data as loginVideoData and opens the store with the given type.
     */
    public void goStore(String type) {
        if (!AppController.getInstance().getAppData().isStore) {
            return;
        }
        AppController.getInstance().loginVideoData = AppController.getInstance().getCurrentLiveData();
        AppController.moveStore(this, type);

    }

    /**
     * Runs on every progress change made by the user. It stops the tick so the tick cannot move
     * the thumb back, and pauses playback until seekBarTouch restarts it.
     */
    public void seekBarChanged(int progress) {
        AppController.Debug("ReplayVideoActivity - onProgressChanged(progress) : " + progress);
        handler.removeMessages(3200);
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    /**
     * Applies the released seek bar: seek, play, then clear the chat view and the cache. Chat is
     * requested again from the new progress plus hotTime, using PRECHAT_COUNT. Restarting the tick
     * makes setChatHistory show entries again.
     */
    public void seekBarTouch(SeekBar seekBar){
        videoView.seekTo(seekBar.getProgress());
        videoView.start();
        chatView.reset();
        AppController.getInstance().getVodChatDatas().clear();
        chatTime = seekBar.getProgress() + replayData.hotTime;
        HttpConnection.getVodChat(handler, replayData.key, chatTime, CHAT_LIMIT, PRECHAT_COUNT, replayData.chatHost);

        handler.sendEmptyMessage(3200);
    }

    /**
     * Pauses and saves the position in seekPosition, which the play case and onResume use to
     * continue from the same point. The time labels show that position and the tick stops.
     */
    private void pausePlayback() {
        videoView.pause();
        menuView.player_IV.setImageResource(R.drawable.ic_screen_play);
        menuView.player_land_IV.setImageResource(R.drawable.ic_screen_play);
        seekPosition = videoView.getCurrentPosition();
        menuView.currentDuration_TV.setText(AppController.getTimeString(timeBuilder, seekPosition));
        menuView.currentDuration_land_TV.setText(AppController.getTimeString(timeBuilder, seekPosition));
        AppController.Debug("ReplayVideoActivity - OnClickListener(currentVideoDuration) : " + seekPosition + " / " + videoView.getDuration());
        handler.removeMessages(3200);
    }

    /**
     * Shows the menu after cancelling any pending auto-hide, and on the VideoView path hides the
     * badge layer under it. With sendMsg true a 2101 message hides the menu again after 2000 ms. A
     * drag passes false, so the menu stays while the finger moves.
     */
    private void showMenu(boolean sendMsg){
        handler.removeMessages(2101);
        menuView.setVisibility(View.VISIBLE);
        if (!replayData.isYoutube) {
            foreverEffectLayout.setVisibility(View.GONE);
        }
        if(sendMsg) {
            handler.sendEmptyMessageDelayed(2101, 2000);
        }
        if (openBackLayout.getVisibility() == View.VISIBLE) {
            openBackLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels any pending auto-hide and hides the menu, letting VodMenuView run playerMenuGone. On
     * the VideoView path the badge layer comes back, and the open-button row is shown.
     */
    private void hideMenu(){
        AppController.Debug("LiveView - playerMenuGone()");
        handler.removeMessages(2101);
        menuView.setVisibility(View.GONE);
        menuView.playerMenuGone();
        if (!replayData.isYoutube) {
            foreverEffectLayout.setVisibility(View.VISIBLE);
        }

        if (openBackLayout.getVisibility() == View.GONE) {
            openBackLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each call removes one layer: landscape returns to portrait, an open send panel closes, and
     * YouTube fullscreen exits. Only after that is playback stopped and the activity released and
     * finished. The system back key, message 7207 and the YouTube back icon all come here.
     */
    private void exitPlayer(){
        if (screenMode == 2) {
            setPortrait();
            return;
        }
        if(isSendViewOpen){
            setSendViewVisible(false);
            return;
        }
        if (youtubePlayer != null && isFullscreen) {
            youtubePlayer.toggleFullscreen();
            return;
        }
        if (videoView != null && videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        if(youtubePlayer != null){
            youtubePlayer = null;
        }
        releaseResources();
        finish();
    }

    /**
     * Removes the activity entry, vodHandler and current VOD data that onCreate set in
     * AppController. It drops every pending handler message and callback so no tick or auto-hide
     * runs after close. The chat and mission web views are destroyed if they were built.
     */
    private void releaseResources(){
        AppController.getInstance().removeActivity(this);
        AppController.getInstance().vodHandler = null;

        handler.removeMessages(3200);

        AppController.getInstance().setCurrentVodData(null);
        handler.removeCallbacksAndMessages(null);
        if(chatView != null){
            chatView.getChat_WV().destroy();
        }


        if(missionView != null){
            missionView.getWebView().destroy();
        }

        AppController.Debug("ReplayVideoActivity - onDestroy()");
    }

    /**
     * Needs a logged-in user and isBusy false. A landscape screen is turned back to portrait
     * before moveWebPage opens page type P with the VOD's bjKey and bjNick.
     */
    private void openBjProfile() {
        if (AppController.getInstance().getUserData().key <= 0) {
            Toast.makeText(this, this.getResources().getString(R.string.error_login_state), Toast.LENGTH_SHORT).show();
            return;
        }
        if(isBusy) return;

        if (screenMode == 2) {
            setPortrait();
        }
        ChatUserData senderData = new  ChatUserData();
        senderData.bjKey = AppController.getInstance().getCurrentVodData().bjKey ;
        senderData.nickName = AppController.getInstance().getCurrentVodData().bjNick;
        AppController.moveWebPage(this, "P", senderData);
    }

    /**
     * A guest gets a login toast. Otherwise the like request is sent with the VOD key and bjKey,
     * and its reply arrives on the handler.
     */
    private void toggleLike() {
        if (AppController.getInstance().getUserData().key <= 0) {
            Toast.makeText(NewReplayVideoActivity.this, getResources().getString(R.string.error_login_state), Toast.LENGTH_SHORT).show();
            return;
        }

        HttpConnection.vodLike(handler, AppController.getInstance().getCurrentVodData().key, AppController.getInstance().getCurrentVodData().bjKey);
    }

    /**
     * A guest gets a login toast. Otherwise the favorite update for the current VOD key is sent,
     * and its reply arrives on the handler.
     */
    private void toggleFavorite() {
        if (AppController.getInstance().getUserData().key <= 0) {
            Toast.makeText(NewReplayVideoActivity.this, getResources().getString(R.string.error_login_state), Toast.LENGTH_SHORT).show();
            return;
        }
        HttpConnection.vodFavoriteUpdate(handler, AppController.getInstance().getCurrentVodData().key);
    }

    /**
     * Does nothing for a guest or when the store flag is off. Otherwise a dialog with close and
     * store buttons reports back as message 2078, and the store opens when its arg1 is 2004.
     */
    private void showStoreDialog() {
        if (AppController.getInstance().getUserData().key <= 0) {
            return;
        }

        if (!AppController.getInstance().getAppData().isStore) {
            return;
        }

        String contents = "\n" + getResources().getString(R.string.haveGold_error) + "\n";
        CustomDialog dialog = new CustomDialog(this, handler, "", contents, getResources().getString(R.string.close), getResources().getString(R.string.move_store), 2078);
        dialog.show();
    }

    /**
     * VideoView path: seeks to seekPosition, starts and restarts the tick, so returning from
     * another screen or a call continues where pausePlayback stopped. YouTube path: the second
     * saved in onPause is written back into the tracker and playback resumes, without asking the
     * player to seek.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(!replayData.isYoutube) {
            if (videoView != null) {
                videoView.seekTo(seekPosition);
                videoView.start();
                handler.sendEmptyMessage(3200);
                AppController.Debug("onResume()");
                menuView.player_IV.setImageResource(R.drawable.ic_screen_pause);
                menuView.player_land_IV.setImageResource(R.drawable.ic_screen_pause);
            }
        }else{
            if(youtubePlayer != null){
                playbackTracker.onCurrentSecond(youtubePlayer, youtubeSecond);
                youtubePlayer.play();
            }
        }
    }

    /**
     * The position is saved before pausing. pausePlayback stores the VideoView position in
     * seekPosition, and the YouTube branch copies the tracker's current second into youtubeSecond.
     */
    @Override
    protected void onPause() {
        if(!replayData.isYoutube) {
            if (videoView != null) {
                AppController.Debug("onPause()");
                pausePlayback();
            }
        }else{
            if(youtubePlayer != null){
                youtubeSecond = playbackTracker.getCurrentSecond();
                youtubePlayer.pause();
            }
        }
        super.onPause();
    }

    /**
     * Only forwards to the superclass; the rotation layout is changed in setPortrait and
     * setLandscape.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
       exitPlayer();
    }

    /**
     * A result for request code 1037 reloads the user's info, and the reply arrives on the
     * handler.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1037) {
            HttpConnection.getUserInfo(handler);
        }
    }

    /**
     * seekPosition is the ms position to continue from after a pause, where 0 means reload from
     * the start. screenMode is 1 for portrait and 2 for landscape. youtubeSecond holds the YouTube
     * position from onPause to onResume, and isFullscreen tracks YouTube fullscreen for
     * exitPlayer.
     */
    int seekPosition = 0;
    int screenMode = 1;
    YouTubePlayerTracker playbackTracker = new YouTubePlayerTracker();
    float youtubeSecond = 0;
    boolean isFullscreen = false;

  /**
   * Runs this activity's onPause logic directly for a call-state change, printing any exception
   * instead of passing it to the caller.
   */
  public void phoneStateRing() {
        try {
            onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

   /**
    * Runs this activity's onResume logic directly for a call-state change, with the same exception
    * handling as phoneStateRing.
    */
   public void phoneStateClose() {
       try {
           onResume();
       } catch (Exception e) {
           e.printStackTrace();
       }
    }

    /**
     * Second stage of the dragon sequence. It shows the dragon dialog with the sender's nick and
     * gold, then after 5000 ms closes it and plays effect type 1 with the gift's effect number.
     * The delay uses a new Handler rather than the activity handler, so releaseResources does not
     * cancel it. The isFinishing check inside the Runnable stops it after close.
     */
    private void showDragonEffect() {
        if (isFinishing()) return;
        if (dragonAlertDialog == null) {
            dragonAlertDialog = new CallingDragonDialog(this);
        }
        dragonAlertDialog.setting(dragonNick, dragonSendGold);
        if (!dragonAlertDialog.isShowing()) {
            dragonAlertDialog.show();
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                dragonAlertDialog.dismiss();
                effectLayout.showEffect(1, effectNum, effectMine);
            }
        }, 5000);
    }
}
