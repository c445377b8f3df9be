/*
 * Keeps the app's shared state in two layers. Static fields hold settings that outlive destroy():
 * flags, server URLs, ticket and grade tables, timer choices and VERSION. The single instance
 * holds the user, room and video data, the lists the server fills, and the registered handlers and
 * screens. Static URL fields feed the web helpers, which build chat, list and cookie values from
 * them. The sleep timer ticks once a second on the main looper and closes every tracked screen
 * when it runs out. The phone listener forwards call-state changes to whichever activity is
 * registered as phoneStateActivity.
 */
package app.core;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import app.api.ChatClient;
import app.api.ConnectDialog;
import net.selrivo.live.BroadcastActivity;
import net.selrivo.live.MainActivity;
import net.selrivo.live.NewReplayVideoActivity;
import net.selrivo.live.New_GlobalLoginSignupActivity;
import net.selrivo.live.New_LoginSignupActivity;
import net.selrivo.live.PermissionActivity;
import net.selrivo.live.PortraitBroadcastActivity;
import net.selrivo.live.PortraitReplayVideoActivity;
import net.selrivo.live.R;
import net.selrivo.live.WebActivity;

/**
 * App-wide state as a plain singleton: the user and server settings, the current room and video,
 * the lists the server fills, plus navigation, formatting, web, timer and phone-state helpers.
 * getInstance() creates it, destroy() drops it, and the next getInstance() starts a fresh one.
 */
public class AppController {
    /**
     * Created on the first getInstance() and cleared by destroy(). Both are static synchronized,
     * so they lock the class and two threads cannot build two instances.
     */
    private static AppController instance;

    /**
     * Log tag used by Debug().
     */
    public static final String TAG = "TV_NORI";
    public static final String PID_TAG = "USER_PID";
    public static final String JAVASCRIPT_INTERFACE_NAME = "AndroidInterface";
    // No key: a typed password is never null, so equals() never matches and the gate stays shut.
    public static final String SUPER_PASSWORD = null;
    public static final int LIVE_USER_LIST_WATCH = 0, LIVE_USER_LIST_BROADCAST = 1;
    /**
     * Built once when the class loads and shared by every instance, so destroy() does not replace
     * it.
     */
    public static final MoveViewController mvController = new MoveViewController();

    /**
     * Static, so these flags keep their values across destroy(). isTimer is set by
     * startTimer()/stopTimer(), isNetWorkAlarm gates networkCheck(), and isDebug gates Debug().
     */
    public static boolean isDebug = false, isSuperUser = false, isStoreResult = false, isNetWorkAlarm = false, isGoldItem_club = false, isTimer = false;
    /**
     * Index into ApiConfig.API_URLS and LookupConfig.LOOKUP_BASE_SERVER_HOST. Both arrays have two
     * entries, so only 0 or 1 is valid.
     */
    public static int apiTypePosition = 0;
    /**
     * VERSION is set by getInfo() from the package's versionName. It is then used in the web
     * cookie, the user agent and isTheSameVersionAsServer().
     */
    public static String VERSION = "", IMEI = "", PUSH_TOKEN = "", SDCARD = "", LchatVisible = "/1";
    // Filled by HttpConnection.appData / timeSync from the server's settings.
    public static String MAIN_URL = "", IMAGE_MAIN_URL = "", HOME_MAIN_URL = "", CUSTOMER_CENTER = "";
    public static int BASE_TICKET_COUNT, BASE_TICKET_SET, MAX_TICKET_COUNT, MAX_TICKET_SET, TICKET_GOLD, STICON_RESET_TIME;
    /**
     * Offset in seconds that getLiveGapTime() adds to the device's epoch seconds. For example, a
     * gap of 3 treats the server clock as three seconds ahead.
     */
    public static long TIME_STAMP_GAP;
    // FAN_GRADES.get(grade) is read with the 1-based grade, so index 0 holds a blank.
    public static ArrayList<String> FAN_GRADES = new ArrayList<>(Arrays.asList("")), FAN_LEVEL_STRING_VALUES = new ArrayList<>();

    // Grade icons and colours, index grade - 1 for grades 1..89; level icons indexed by user level (0 = none).
    public static final int[] LIST_GRADES = new int[89], LIST_GRADES_COLOR = new int[89];
    /**
     * Index is the user level. Slot 0 holds 0, meaning no drawable, and levels 1 to 6 map to
     * bronze through dia.
     */
    public static final int[] LOGIN_ID_LEVEL = {0, R.drawable.level_top_bronze, R.drawable.level_top_silver, R.drawable.level_top_gold,
            R.drawable.level_top_sappa, R.drawable.level_top_ruby, R.drawable.level_top_dia};
    static {
        // Every grade slot starts with the generic icon and colour, so any index 0 to 88 yields a
        // valid resource id.
        Arrays.fill(LIST_GRADES, R.drawable.ic_list_grade);
        Arrays.fill(LIST_GRADES_COLOR, R.color.gradeColor_5);
    }
    // Sleep timer choices 0..5; 0 switches it off.
    public static final String[] TIMER_TITLES = {"Off", "10 min", "20 min", "30 min", "60 min", "90 min"};
    /**
     * Durations in milliseconds, with the same index as TIMER_TITLES. Index 3, for example, is 30
     * × 60000 = 1,800,000 ms.
     */
    public static final long[] TIMER_TIMES = {0, 10 * 60000L, 20 * 60000L, 30 * 60000L, 60 * 60000L, 90 * 60000L};

    // Values callers read and write directly.
    public String user_PID = "", partnerAuthResult = "", recommenderID = "", isPartnerPage = "", share_URL = "", outURL = "";
    public String PUSH_TYPE = "", PUSH_KEY = "", ROOM_MAKE_HOST = "", deviceInfo = "", BchatVisible = "/1";
    /**
     * timerType indexes TIMER_TITLES/TIMER_TIMES. timerTick sets it back to 0 when the countdown
     * ends.
     */
    public int ROOM_MAKE_PORT = 0, timerType = 0;
    public boolean isRecommend = false, isInvite = false, isTablet = false;
    public SearchLiveItem loginVideoData = null;
    public ArrayList<String> FAN_LEVEL_ONLY_STRING = new ArrayList<>();
    public Handler vodHandler = null;
    /**
     * Bound to the main looper, so anything it runs touches views on the UI thread. There is one
     * per instance.
     */
    public final Handler bannerRollingHandler = new Handler(Looper.getMainLooper());

    private UserInfo userData = null;
    private AppConfig appData = null;
    private RoomData MAKE_ROOM = null;
    private SearchLiveItem currentLiveData = null, currentVodData = null;
    private ChatClient chat = null;
    private EventData popupData = null;
    /**
     * Starts as an empty bundle rather than null, so getItemDatas() returns an object before the
     * server fills it.
     */
    private GiftBundle itemDatas = new GiftBundle();
    private SearchResults search_datas = new SearchResults();
    private final HomeData homeDatas = new HomeData();
    private String language = "", closeUrl = "";
    /**
     * currentMainType is -1 until a main type is set.
     */
    private int rtcUserKeyFromChatMsg = 0, scaleType = 0, currentMainType = -1, statusHeight = 0, navigationHeight = 0;
    private boolean isSend = false;
    /**
     * Two slots only, read and written through getScreenSize/setScreenSize.
     */
    private final int[] screenSize = new int[2];

    private ArrayList<MessageData> messageDatas = new ArrayList<>();
    private ArrayList<NotiData> notiDatas = new ArrayList<>();
    private ArrayList<CountryInfo> countryData = new ArrayList<>();
    private ArrayList<BannerData> loginBannerData = new ArrayList<>();
    private ArrayList<ProfileLink> topMenus = new ArrayList<>();
    private ArrayList<String> emailDatas = new ArrayList<>();
    private ArrayList<ThemeInfo> listRankData = new ArrayList<>();
    private ArrayList<ScheduleData> last_PROGRAM_Datas = new ArrayList<>(), channel_PROGRAM_Datas = new ArrayList<>(), favorite_PROGRAM_Datas = new ArrayList<>();
    private ArrayList<ChatUserData> last_BJ_Datas = new ArrayList<>(), list_NewBJ_Datas = new ArrayList<>(), list_VeteranBJ_Datas = new ArrayList<>(), favorite_BJ_Datas = new ArrayList<>();
    private ArrayList<SearchLiveItem> last_VOD_Datas = new ArrayList<>(), favorite_VOD_Datas = new ArrayList<>(), rePlayVodDatas = new ArrayList<>(), purchase_VOD_Datas = new ArrayList<>();
    /**
     * Keyed by category or type. get() returns null for a key that was never put.
     */
    private final HashMap<Integer, ArrayList<SearchLiveItem>> vodData = new HashMap<>(), liveData = new HashMap<>();
    private ArrayList<JsonCacheEntry> vodChatDatas = new ArrayList<>();
    private ArrayList<CommentInfo> vodCommentDatas = new ArrayList<>();
    private ArrayList<ShopItem> sendItemDatas = new ArrayList<>(), liveGoldconDatas = new ArrayList<>(), liveSticonDatas = new ArrayList<>(), liveSticonAdultDatas = new ArrayList<>(), liveItemDatas = new ArrayList<>();
    private ArrayList<Sticon> sticonDatas = new ArrayList<>();

    private Handler handler, mainHandler, liveHandler, loginHandler;
    private Context context;
    private MainActivity mainActivity;
    private Activity phoneStateActivity;
    private LinearLayout mainBack_LL;
    private ConnectDialog connectDialog;
    private FirebaseAnalytics analytics;
    private final ArrayList<Activity> activities = new ArrayList<>();

    private TextView timer_TV;
    private long timerTime, timerEnd;
    /**
     * Reused on every tick so the label update builds no new buffer each second.
     */
    private final StringBuffer timerBuffer = new StringBuffer();
    /**
     * Main-looper handler, so timerTick can set timer_TV's text directly.
     */
    private final Handler timerHandler = new Handler(Looper.getMainLooper());
    private final Runnable timerTick = new Runnable() {
        @Override
        public void run() {
            // elapsedRealtime is monotonic and keeps counting in deep sleep, so changing the wall
            // clock does not shorten or stretch the countdown.
            long left = timerEnd - SystemClock.elapsedRealtime();
            if (left <= 0) {
                // Time is up: the timer switches off and every open screen closes.
                stopTimer();
                timerType = 0;
                if (timer_TV != null) timer_TV.setText(TIMER_TITLES[0]);
                finishActivities();
                return;
            }
            // Shows the remaining time. For example, 599,400 ms left → 599 s → "9:59".
            if (timer_TV != null) timer_TV.setText(getTimeString(timerBuffer, left));
            // Posting again each second keeps the tick alive. left is recomputed from timerEnd, so
            // late ticks do not add drift to the shown time.
            timerHandler.postDelayed(this, 1000);
        }
    };

    // Call-state changes go to the registered screen; only changes count, not the state a new registration reports.
    private boolean inCall = false;
    /**
     * Registered with TelephonyManager by callers. The inCall flag turns the raw states into one
     * ring and one close event per call.
     */
    public PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            // RINGING and OFFHOOK both count as in a call. Ringing followed by answering therefore
            // sends phoneState(true) only once.
            if (state != TelephonyManager.CALL_STATE_IDLE && !inCall) {
                inCall = true;
                phoneState(true);
            } else if (state == TelephonyManager.CALL_STATE_IDLE && inCall) {
                inCall = false;
                phoneState(false);
            }
        }
    };

    /**
     * Lazily creates the instance. After destroy() the next call builds a new one with all
     * instance fields at their defaults.
     */
    public static synchronized AppController getInstance() {
        if (instance == null) instance = new AppController();
        return instance;
    }

    /**
     * Stops the countdown, dismisses the connect dialog and finishes the tracked screens before
     * the instance is dropped.
     */
    public static synchronized void destroy() {
        if (instance != null) {
            instance.stopTimer();
            instance.removeConnectDialog();
            instance.finishActivities();
        }
        // Only the instance is cleared. Static fields such as MAIN_URL or isDebug keep their
        // values.
        instance = null;
    }

    /**
     * Writes to logcat only while isDebug is true.
     */
    public static void Debug(String msg) {
        if (isDebug) Log.d(TAG, msg);
    }

    /**
     * Kills the current process by its own pid.
     */
    public static void requestKillProcess(Context context) {
        Process.killProcess(Process.myPid());
    }

    // ---- state ----
    public UserInfo getUserData() { return userData; }
    public void setUserData(UserInfo userData) { this.userData = userData; }
    public AppConfig getAppData() { return appData; }
    public void setAppData(AppConfig appData) { this.appData = appData; }
    public RoomData getMAKE_ROOM() { return MAKE_ROOM; }
    public void setMAKE_ROOM(RoomData room) { MAKE_ROOM = room; }
    public SearchLiveItem getCurrentLiveData() { return currentLiveData; }
    public void setCurrentLiveData(SearchLiveItem data) { currentLiveData = data; }
    public SearchLiveItem getCurrentVodData() { return currentVodData; }
    public void setCurrentVodData(SearchLiveItem data) { currentVodData = data; }
    public ChatClient getChat() { return chat; }
    public void setChat(ChatClient chat) { this.chat = chat; }
    public EventData getPopupData() { return popupData; }
    public void setPopupData(EventData data) { popupData = data; }
    public GiftBundle getItemDatas() { return itemDatas; }
    public void setItemDatas(GiftBundle data) { itemDatas = data; }
    public SearchResults getSearch_datas() { return search_datas; }
    public void setSearchDatas(SearchResults data) { search_datas = data; }
    public HomeData getHomeDatas() { return homeDatas; }
    public String getLanguage() { return language; }
    public void setLanguage(String language) { this.language = language; }
    public String getCloseUrl() { return closeUrl; }
    public void setCloseUrl(String url) { closeUrl = url; }
    public int getRtcUserKeyFromChatMsg() { return rtcUserKeyFromChatMsg; }
    public void setRtcUserKeyFromChatMsg(int key) { rtcUserKeyFromChatMsg = key; }
    public boolean getIsSend() { return isSend; }
    public void setIsSend(boolean isSend) { this.isSend = isSend; }
    public int getScaleType() { return scaleType; }
    public void setScaleType(int type) { scaleType = type; }
    public int getCurrentMainType() { return currentMainType; }
    public void setCurrentMainType(int type) { currentMainType = type; }
    /**
     * Index must be 0 or 1; any other index throws ArrayIndexOutOfBoundsException.
     */
    public int getScreenSize(int index) { return screenSize[index]; }
    public void setScreenSize(int index, int px) { screenSize[index] = px; }
    public int getStatusHeight() { return statusHeight; }
    public void setStatusHeight(int px) { statusHeight = px; }
    public void setNavigationHeight(int px) { navigationHeight = px; }

    /**
     * Requires appData to be set. The match is exact string equality, so "2.1" and "2.1.0" count
     * as different.
     */
    public boolean isTheSameVersionAsServer() {
        return appData.version.equals(VERSION);
    }

    /**
     * Uses the system display density and rounds half up. 10 dp at density 2.75 → 27.5 + 0.5 → 28
     * px.
     */
    public int dp2px(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    // ---- lists the server fills ----
    public ArrayList<MessageData> getMessageDatas() { return messageDatas; }
    public void setMessageDatas(ArrayList<MessageData> list) { messageDatas = list; }
    public ArrayList<NotiData> getNotiDatas() { return notiDatas; }
    public void setNotiDatas(ArrayList<NotiData> list) { notiDatas = list; }
    public ArrayList<CountryInfo> getCountryData() { return countryData; }
    public void setCountryData(ArrayList<CountryInfo> list) { countryData = list; }
    public ArrayList<BannerData> getLoginBannerData() { return loginBannerData; }
    public void setLoginBannerData(ArrayList<BannerData> list) { loginBannerData = list; }
    public ArrayList<ProfileLink> getTopMenus() { return topMenus; }
    public void setTopMenus(ArrayList<ProfileLink> list) { topMenus = list; }
    public void setEmailDatas(ArrayList<String> list) { emailDatas = list; }
    public void setListRankData(ArrayList<ThemeInfo> list) { listRankData = list; }
    public void setLast_PROGRAM_Datas(ArrayList<ScheduleData> list) { last_PROGRAM_Datas = list; }
    public ArrayList<ScheduleData> getChannel_PROGRAM_Datas() { return channel_PROGRAM_Datas; }
    public void setChannel_PROGRAM_Datas(ArrayList<ScheduleData> list) { channel_PROGRAM_Datas = list; }
    public ArrayList<ScheduleData> getFavorite_PROGRAM_Datas() { return favorite_PROGRAM_Datas; }
    public void setFavorite_PROGRAM_Datas(ArrayList<ScheduleData> list) { favorite_PROGRAM_Datas = list; }
    public ArrayList<ChatUserData> getLast_BJ_Datas() { return last_BJ_Datas; }
    public void setLast_BJ_Datas(ArrayList<ChatUserData> list) { last_BJ_Datas = list; }
    public ArrayList<ChatUserData> getList_NewBJ_Datas() { return list_NewBJ_Datas; }
    public void setList_NewBJ_Datas(ArrayList<ChatUserData> list) { list_NewBJ_Datas = list; }
    public ArrayList<ChatUserData> getList_VeteranBJ_Datas() { return list_VeteranBJ_Datas; }
    public void setList_VeteranBJ_Datas(ArrayList<ChatUserData> list) { list_VeteranBJ_Datas = list; }
    public ArrayList<ChatUserData> getFavorite_BJ_Datas() { return favorite_BJ_Datas; }
    public void setFavorite_BJ_Datas(ArrayList<ChatUserData> list) { favorite_BJ_Datas = list; }
    public ArrayList<SearchLiveItem> getLast_VOD_Datas() { return last_VOD_Datas; }
    public void setLast_VOD_Datas(ArrayList<SearchLiveItem> list) { last_VOD_Datas = list; }
    public ArrayList<SearchLiveItem> getFavorite_VOD_Datas() { return favorite_VOD_Datas; }
    public void setFavorite_VOD_Datas(ArrayList<SearchLiveItem> list) { favorite_VOD_Datas = list; }
    public ArrayList<SearchLiveItem> getRePlayVodDatas() { return rePlayVodDatas; }
    public void setRePlayVodDatas(ArrayList<SearchLiveItem> list) { rePlayVodDatas = list; }
    public ArrayList<SearchLiveItem> getPurchase_VOD_Datas() { return purchase_VOD_Datas; }
    public void setPurchase_VOD_Datas(ArrayList<SearchLiveItem> list) { purchase_VOD_Datas = list; }
    /**
     * Returns null for a category with no list put yet.
     */
    public ArrayList<SearchLiveItem> getVodData(int cate) { return vodData.get(cate); }
    public void setVodData(int cate, ArrayList<SearchLiveItem> list) { vodData.put(cate, list); }
    public ArrayList<SearchLiveItem> getLiveData(int type) { return liveData.get(type); }
    public void setLiveData(int type, ArrayList<SearchLiveItem> list) { liveData.put(type, list); }
    public ArrayList<JsonCacheEntry> getVodChatDatas() { return vodChatDatas; }
    public void setVodChatDatas(ArrayList<JsonCacheEntry> list) { vodChatDatas = list; }
    public ArrayList<CommentInfo> getVodCommentDatas() { return vodCommentDatas; }
    public void setVodCommentDatas(ArrayList<CommentInfo> list) { vodCommentDatas = list; }
    public ArrayList<ShopItem> getSendItemDatas() { return sendItemDatas; }
    public void setSendItemDatas(ArrayList<ShopItem> list) { sendItemDatas = list; }
    public ArrayList<ShopItem> getLiveGoldconDatas() { return liveGoldconDatas; }
    public void setLiveGoldconDatas(ArrayList<ShopItem> list) { liveGoldconDatas = list; }
    public ArrayList<ShopItem> getLiveSticonDatas() { return liveSticonDatas; }
    public void setLiveSticonDatas(ArrayList<ShopItem> list) { liveSticonDatas = list; }
    public ArrayList<ShopItem> getLiveSticonAdultDatas() { return liveSticonAdultDatas; }
    public void setLiveSticonAdultDatas(ArrayList<ShopItem> list) { liveSticonAdultDatas = list; }
    public ArrayList<ShopItem> getLiveItemDatas() { return liveItemDatas; }
    public void setLiveItemDatas(ArrayList<ShopItem> list) { liveItemDatas = list; }
    public ArrayList<Sticon> getSticonDatas() { return sticonDatas; }
    public void setSticonDatas(ArrayList<Sticon> list) { sticonDatas = list; }

    // ---- handlers, screens, activity tracking ----
    public void setHandler(Handler handler) { this.handler = handler; }
    public void setContext(Context context) { this.context = context; }
    public Handler getMainHandler() { return mainHandler; }
    public void setMainHandler(Handler handler) { mainHandler = handler; }
    public Handler getLiveHandler() { return liveHandler; }
    public void setLiveHandler(Handler handler) { liveHandler = handler; }
    public Handler getLoginHandler() { return loginHandler; }
    public void setLoginHandler(Handler handler) { loginHandler = handler; }
    public MainActivity getMainActivity() { return mainActivity; }
    public void setMainActivity(MainActivity activity) { mainActivity = activity; }
    public Activity getPhoneStateActivity() { return phoneStateActivity; }
    public void setPhoneStateActivity(Activity activity) { phoneStateActivity = activity; }
    public void setMainBack_LL(LinearLayout layout) { mainBack_LL = layout; }
    /**
     * Activities added here are finished by finishActivities(), which the timer, destroy() and
     * backPress() call. ArrayList.remove() matches with equals, which Activity does not override,
     * so removal is by identity.
     */
    public void addActivity(Activity activity) { activities.add(activity); }
    public void removeActivity(Activity activity) { activities.remove(activity); }

    /**
     * Finishes each tracked screen and then MainActivity.
     */
    private void finishActivities() {
        // Iterates over a copy so the list can change during the loop, for example through
        // removeActivity, without a ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activities)) activity.finish();
        // mainActivity is finished as well, whether or not it was also added to the tracked list.
        if (mainActivity != null) mainActivity.finish();
    }

    /**
     * Sends the ring or close call to the registered screen according to its type. A null screen
     * or any other type is ignored.
     */
    private void phoneState(boolean ring) {
        Activity a = phoneStateActivity;
        if (a instanceof MainActivity) { if (ring) ((MainActivity) a).phoneStateRing(); else ((MainActivity) a).phoneStateClose(); }
        else if (a instanceof BroadcastActivity) { if (ring) ((BroadcastActivity) a).phoneStateRing(); else ((BroadcastActivity) a).phoneStateClose(); }
        else if (a instanceof PortraitBroadcastActivity) { if (ring) ((PortraitBroadcastActivity) a).phoneStateRing(); else ((PortraitBroadcastActivity) a).phoneStateClose(); }
        else if (a instanceof NewReplayVideoActivity) { if (ring) ((NewReplayVideoActivity) a).phoneStateRing(); else ((NewReplayVideoActivity) a).phoneStateClose(); }
        else if (a instanceof PortraitReplayVideoActivity) { if (ring) ((PortraitReplayVideoActivity) a).phoneStateRing(); else ((PortraitReplayVideoActivity) a).phoneStateClose(); }
    }

    /**
     * Restarts the app from its launcher screen (web "wv_exit" on the home page, language change):
     * the restart is scheduled under requestCode, every open screen closes and the process ends,
     * so the new process reads the stored language.
     */
    public void backPress(Activity activity, int requestCode) {
        // NEW_TASK with CLEAR_TASK starts PermissionActivity in a fresh task with no old screens
        // beneath it.
        Intent intent = new Intent(activity, PermissionActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_CANCEL_CURRENT replaces any earlier pending restart with the same requestCode.
        // FLAG_IMMUTABLE is required for apps targeting Android 12 and later.
        PendingIntent restart = PendingIntent.getActivity(activity, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC, System.currentTimeMillis() + 100, restart);
        // The alarm is set before the process ends, because after killProcess nothing in this
        // process runs. The alarm fires about 100 ms later from the system.
        finishActivities();
        activity.finish();
        requestKillProcess(activity);
    }

    // ---- connect dialog ----
    public void setConnectDialog(ConnectDialog dialog) {
        // Any dialog already shown is removed first, so at most one connect dialog is kept and
        // shown. The dialog passed in must not be null.
        removeConnectDialog();
        connectDialog = dialog;
        dialog.show();
    }

    /**
     * Safe to call with no dialog set. The field is always cleared.
     */
    public void removeConnectDialog() {
        if (connectDialog != null) connectDialog.remove();
        connectDialog = null;
    }

    // ---- sleep timer (SettingActivity, message 804) ----
    public TextView getTimer_TV() { return timer_TV; }
    public void setTimer_TV(TextView view) { timer_TV = view; }
    /**
     * Takes the duration in milliseconds, usually a TIMER_TIMES entry. Call it before
     * startTimer(): with timerTime 0 the first tick finds no time left and closes every screen.
     */
    public void setTime(long time) { timerTime = time; }

    /**
     * Fixes the end time now. The countdown then runs from elapsedRealtime regardless of later
     * setTime() calls.
     */
    public void startTimer() {
        isTimer = true;
        timerEnd = SystemClock.elapsedRealtime() + timerTime;
        // Removing pending ticks first keeps a single tick chain running even when startTimer() is
        // called twice.
        timerHandler.removeCallbacks(timerTick);
        // post, not postDelayed, so the label shows the full time at once.
        timerHandler.post(timerTick);
    }

    /**
     * Cancels pending ticks. The label keeps the last shown text and timerType is left unchanged.
     */
    public void stopTimer() {
        isTimer = false;
        timerHandler.removeCallbacks(timerTick);
    }

    /**
     * Restarts the countdown from the full timerTime, measured from now.
     */
    public void timerReset() {
        stopTimer();
        startTimer();
    }

    // ---- navigation ----
    private static Intent webIntent(Context context, String webKey) {
        // Every web screen is told what to load through the WEB_KEY extra. The overloads below add
        // their own extras and result codes on top.
        return new Intent(context, WebActivity.class).putExtra("WEB_KEY", webKey);
    }

    public static void moveWebPage(Context context, String webKey) {
        context.startActivity(webIntent(context, webKey));
    }

    /**
     * context must be an Activity, because it is cast to call startActivityForResult.
     */
    public static void moveWebPage(Context context, String webKey, int requestCode) {
        ((Activity) context).startActivityForResult(webIntent(context, webKey), requestCode);
    }

    /**
     * Passes the user as an extra; ChatUserData must be Parcelable or Serializable for putExtra to
     * accept it.
     */
    public static void moveWebPage(Context context, String webKey, ChatUserData userData) {
        context.startActivity(webIntent(context, webKey).putExtra("USER_DATA", userData));
    }

    public static void moveWebPage(Context context, String webKey, int type, String key) {
        context.startActivity(webIntent(context, webKey).putExtra("TYPE", type).putExtra("KEY", key));
    }

    /**
     * Same as the requestCode overload of moveWebPage, but typed to take an Activity, so no cast
     * is needed.
     */
    public void moveWebPageResult(Activity activity, String webKey, int requestCode) {
        activity.startActivityForResult(webIntent(activity, webKey), requestCode);
    }

    // Gold/item store page; the players refresh the user's gold when 1037 returns.
    public static void moveStore(Context context, String code) {
        ((Activity) context).startActivityForResult(webIntent(context, code), 1037);
    }

    // Identity check page; the result comes back as 1025.
    public static void userAuth(Context context, String webKey, String subKey) {
        ((Activity) context).startActivityForResult(webIntent(context, webKey).putExtra("WEB_SUB_KEY", subKey), 1025);
    }

    /**
     * Same as userAuth, with the same result code 1025, plus the partner pid in WEB_PID.
     */
    public void userAuthPartner(Context context, String webKey, String subKey, String pid) {
        ((Activity) context).startActivityForResult(webIntent(context, webKey).putExtra("WEB_SUB_KEY", subKey).putExtra("WEB_PID", pid), 1025);
    }

    // Dormant-account check for the given user key.
    public void restUserAuth(Context context, String userKey) {
        ((Activity) context).startActivityForResult(webIntent(context, "AR").putExtra("USER_KEY", userKey), 1025);
    }

    // The server's is_membership_global setting picks the global login screen.
    public void goLogin(Context context, int requestCode) {
        // When appData is not loaded yet, the non-global login screen is used.
        Class<?> screen = appData != null && appData.isGlobal ? New_GlobalLoginSignupActivity.class : New_LoginSignupActivity.class;
        ((Activity) context).startActivityForResult(new Intent(context, screen), requestCode);
    }

    // Leaves the live room as moveCheck does; the player then returns RESULT_OK for 1028 and MainActivity reloads.
    public void goMainActivityWithReload(Context context) {
        // Chooses the first available way out: chat bye, then message 7060 to the live screen's
        // handler, then finishing the given activity.
        if (chat != null) chat.bye();
        else if (liveHandler != null) liveHandler.sendEmptyMessage(7060);
        else ((Activity) context).finish();
    }

    /**
     * Plain concatenation, so share_URL must already end with whatever separator the key needs.
     */
    public String getShareURL(SearchLiveItem item) {
        return share_URL + item.key;
    }

    public void share(Context context, SearchLiveItem item) {
        // The shared text is the title, a newline, then the share link.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, item.title + "\n" + getShareURL(item));
        // A null chooser title lets the system use its default heading.
        context.startActivity(Intent.createChooser(send, null));
    }

    // ---- web ----
    public String getMainURL() {
        // Empty until the server settings arrive. URLs built before then start with the bare path.
        return MAIN_URL;
    }

    public String getBaseImgPath() {
        return IMAGE_MAIN_URL + "/profile/";
    }

    /**
     * Example: room "R1", user 5, broadcaster → MAIN_URL + "/webview/chat/R1/5/1"; a viewer ends
     * in "/0".
     */
    public String getChatURL(String roomKey, int userKey, boolean isBroadcaster) {
        return getMainURL() + "/webview/chat/" + roomKey + "/" + userKey + "/" + (isBroadcaster ? 1 : 0);
    }

    /**
     * Joins type, room key and screen type as path segments under MAIN_URL.
     */
    public String getUserListURL(String type, String roomKey, int screenType) {
        return getMainURL() + "/webview/user_list/" + type + "/" + roomKey + "/" + screenType;
    }

    /**
     * Requires MAKE_ROOM to be set, since its chatKey is read directly.
     */
    public String getMissionSettingURL() {
        return getMainURL() + "/webview/mission_setting/" + MAKE_ROOM.chatKey;
    }

    // The server's close page gets the room's chat key; an empty close URL (no page) stays empty.
    public void makeCloseUrl(String chatKey) {
        // Each call appends the key again, so it should run once per close URL received.
        if (closeUrl.length() > 0) closeUrl = closeUrl + chatKey;
    }

    public void setCookie(Context context, String url) {
        // The shared WebView cookie store is used, so the cookie reaches every WebView in the app.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Keys of 0 or below are sent as 0, so a guest's negative key from getRandomInt() appears
        // as 0. The format is "userInfo=<key>|A|<VERSION>|1|<language>;". userData must be set.
        cookieManager.setCookie(url, "userInfo=" + (userData.key <= 0 ? 0 : userData.key) + "|A|" + VERSION + "|1|" + language + ";");
        // flush() writes the cookie to persistent storage now rather than at some later point.
        cookieManager.flush();
    }

    public void setUserAgent(Context context, WebSettings settings) {
        // Appends the package name and app version to the WebView's default agent, for example
        // "<default> <package>/<VERSION>".
        settings.setUserAgentString(settings.getUserAgentString() + " " + context.getPackageName() + "/" + VERSION);
    }

    public void setWebViewWebSetting(WebView webView) {
        WebSettings settings = webView.getSettings();
        // Pages get JavaScript, DOM storage and the ability to open windows. Multiple-window
        // support means the WebChromeClient handles new windows.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        // Compatibility mode lets an https page load some http content, such as images.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Third-party cookies are accepted for this view, so embedded pages from other domains
        // keep their cookies.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
    }

    // ---- device, push, analytics ----
    public void getInfo(Activity activity) {
        // If the package lookup fails, the stack trace is printed and VERSION keeps its previous
        // value.
        try {
            VERSION = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Device text such as "<maker> <model> / Android <release>".
        deviceInfo = Build.MANUFACTURER + " " + Build.MODEL + " / Android " + Build.VERSION.RELEASE;
        // Root path of shared external storage, stored in the static SDCARD.
        SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public void setFireBaseAnalytics(FirebaseAnalytics analytics) { this.analytics = analytics; }

    public void setFireBaseLog(Context context, String event, String method) {
        Bundle params = new Bundle();
        params.putString("method", method);
        (analytics != null ? analytics : FirebaseAnalytics.getInstance(context)).logEvent(event, params);
    }

    // With the network alarm on, warns that the video plays over mobile data.
    public static void networkCheck(Context context) {
        // With no active network, info is null and no toast is shown.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // The warning shows only when the alarm is on and the active network is mobile data.
        if (isNetWorkAlarm && info != null && info.getType() == ConnectivityManager.TYPE_MOBILE)
            Toast.makeText(context, R.string.background_data_use_message, Toast.LENGTH_LONG).show();
    }

    // A stand-in chat key for a guest: negative, so it never matches a member's key.
    public static int getRandomInt() {
        // nextInt returns 0 to MAX_VALUE - 2, so the result lies between -1 and -2,147,483,646 and
        // is never zero or positive.
        return -1 - new Random().nextInt(Integer.MAX_VALUE - 1);
    }

    // ---- formatting ----
    public static Spanned fromHtml(String html) {
        // The flags overload exists only from API 24. Older devices use the single-argument form.
        return Build.VERSION.SDK_INT >= 24 ? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(html);
    }

    public static String makeStringComma(String number) {
        // Groups digits with US commas: "1234567" → "1,234,567". Text that is not a whole number
        // throws NumberFormatException.
        return String.format(Locale.US, "%,d", Long.parseLong(number));
    }

    // "m:ss" style player time, "h:mm:ss" from one hour on.
    public static String getTimeString(StringBuffer buffer, long millis) {
        // Fractions of a second are dropped: 65,900 ms → 65 s.
        long seconds = millis / 1000;
        // The buffer is cleared and overwritten, so callers sharing one buffer get a fresh string
        // each time.
        buffer.setLength(0);
        // Example: 3725 s → "1" + ":" + "02" and then ":05" → "1:02:05". Below an hour only whole
        // minutes are written, without padding.
        if (seconds >= 3600) buffer.append(seconds / 3600).append(':').append(String.format(Locale.US, "%02d", seconds / 60 % 60));
        else buffer.append(seconds / 60);
        // Example: 65 s → "1" + ":" + "05" → "1:05".
        return buffer.append(':').append(String.format(Locale.US, "%02d", seconds % 60)).toString();
    }

    // "yyyy-MM-dd HH:mm:ss" from the server becomes "yyyy.MM.dd".
    public static String getVodDate(String serverDate) {
        // Keeps the first ten characters and turns dashes into dots. A string shorter than ten
        // characters is returned as it is.
        return serverDate.length() >= 10 ? serverDate.substring(0, 10).replace('-', '.') : serverDate;
    }

    // vi_runtime in seconds becomes player time; any other text is shown as sent.
    public static String getDuration(String runtime) {
        try {
            // Surrounding spaces are trimmed first: " 125 " → 125,000 ms → "2:05".
            return getTimeString(new StringBuffer(), Long.parseLong(runtime.trim()) * 1000);
        } catch (NumberFormatException e) {
            return runtime;
        }
    }

    // Time on air since startDate, measured on the server's clock; "" when the date can't be read.
    public static String getLiveGapTime(String startDate) {
        try {
            // The date is parsed in the device's default time zone. A null or malformed date is
            // caught below and yields "".
            long start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(startDate).getTime();
            // Drops the milliseconds, then adds the gap in seconds. With gap 3, now is three
            // seconds ahead of the device clock.
            long now = (System.currentTimeMillis() / 1000 + TIME_STAMP_GAP) * 1000;
            // A start later than now, for example from clock skew, shows as "0:00" rather than a
            // negative time.
            return getTimeString(new StringBuffer(), Math.max(0, now - start));
        } catch (Exception e) {
            return "";
        }
    }

    // Fallback thumbnail of a live stream, served by its stream host.
    public static String getLiveThumImg(String streamHost, String key) {
        return "http://" + streamHost + "/thumb/" + key + ".jpg";
    }

    public static float reSize(float base, int screen, int value) {
        // value × screen is an int product, then divided as a float. Example: base 720, screen
        // 1080, value 100 → 108000 / 720 = 150.0.
        return value * screen / base;
    }
}
