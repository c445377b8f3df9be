package app.live.view;

import app.core.ChatUserData;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.core.AppController;
import app.core.GoldPromotion;
import app.core.LiveItemAdapter;
import app.core.StickerAdapter;
import app.core.UserInfo;
import java.util.ArrayList;

/**
 * Portrait layout of the live screen. It holds the view references and the state flags, and
 * receives sticker key clicks from StickerAdapter.
 */
public class PortraitLiveView extends FrameLayout implements StickerAdapter.KeyClickListener {
    // Player handler message codes
    public static final int HANDLER_BUFFER_END = 2;
    /**
     * Each code here must differ from every other one, or a player message would be handled as the
     * wrong event.
     */
    public static final int HANDLER_BUFFER_START = 1;
    public static final int HANDLER_BUFFER_VIDEO_OUT = 5;
    public static final int HANDLER_PLAYER_RETURN_WINDOW = 9;
    public static final int HANDLER_PLAYER_STOP = 8;
    public static final int HANDLER_SURFACE_SIZE = 3;
    public static final int HANDLER_WINDOW_SIZE = 4;
    public static int SEND_TYPE_ADULT = 3;
    public static int SEND_TYPE_GOLDCON = 1;
    public static int SEND_TYPE_ITEM = 4;
    /**
     * Left uninitialised, so Java sets it to 0. That keeps it apart from the other send types,
     * which are 1 to 4.
     */
    public static int SEND_TYPE_NONE;
    public static int SEND_TYPE_STICON = 2;
    FrameLayout parentFrame;
    StickerAdapter chatAdapter;
    LinearLayout menuBar;
    GoldPromotion dusanData;
    FrameLayout contentFrame;
    PlayerMenuView playerMenu;
    LinearLayout profileLayout;
    LinearLayout menuBar2;
    GridLayoutManager gridManager;
    ImageButton closeButton;
    TextView noticeText;
    CustomDialog confirmDialog;
    private FrameLayout overlayFrame;
    LinearLayout noticeLayout;
    private RtcView rtcView;
    Animation showAnimation;
    Animation hideAnimation;
    AlertDialog alertDialog;
    FrameLayout bottomFrame;
    FrameLayout bigViewBackLayout;
    WebView webView;
    LinearLayout webViewPanel;
    TextView hintText;
    UserInfo userInfo;
    CookieManager cookieManager;
    ImageButton baekdusanButton;
    ImageButton ticketButton;
    LinearLayout inputRowLayout;
    ImageButton cameraButton;
    TextView inputGoldMinusText;
    ImageButton goldOpenButton;
    ImageButton emoticonButton;
    LinearLayout dusanBtnLayout;
    ImageView giftImage;
    TextView inputGoldPlusText;
    FrameLayout badgeLayout;
    ImageView avatarImage;
    TextView badgeView;
    LinearLayout chatEditLayout;
    ImageButton attachButton;
    public WebView chat_WV;
    TextView amountText;
    ImageView badgeImage;
    FrameLayout emoticonContainer;
    RecyclerView chatRecycler;
    LinearLayout giftButtonLayout;
    /**
     * If this holds a file chooser request, it needs exactly one onReceiveValue call, with null on
     * cancel. Otherwise the WebView will not open another chooser.
     */
    public ValueCallback<Uri[]> filePathCallbackLollipop;
    RecyclerView itemList;
    LinearLayout bottomMenuLayout;
    LinearLayoutManager chatLayoutManager;
    LinearLayout sendLayout;
    FrameLayout chatBackFrame;
    FrameLayout webViewLayout;
    FrameLayout menuBack;
    LiveLayout inputHandler;
    private LinearLayout emoticonLayout;
    FrameLayout emptyStateFrame;
    FrameLayout bigViewOpenLandBackLayout;
    FrameLayout anchorFrame;
    LinearLayout bigViewLayout;
    FrameLayout bigViewOpenPortBackLayout;
    public MissionWebView missionWV;
    FrameLayout sideFrame;
    LinearLayout baekdusanLayout;
    FrameLayout bigViewLayout2;
    LinearLayout headerLayout;
    NotiMissionRollingView orientationView;
    private View anchorView;
    TextView bigViewGoldText;
    private PopupWindow popupWindow;
    AdapterItem itemPanel;
    EditText chatEditText;
    TextView minusText;
    ImageButton backButton;
    TextView goldText;
    TextView plusText;
    LinearLayout sendGoldStoreLayout;
    TextView countText;
    TextView bigViewBottomLineText;
    LiveItemAdapter bigAdapter;
    LinearLayout reactionLayout;
    public UserListWebView userListWebView;
    FrameLayout gridFrame;
    LiveItemAdapter chatListData;
    FrameLayout missionLayout;
    SharedPreferences prefs;
    /**
     * Edits made through this editor are kept only after apply() or commit().
     */
    SharedPreferences.Editor prefsEditor;
    FrameLayout bannerContainer;
    int portKeyboardHeight;
    CallingDragonDialog dragonAlertDialog;
    FrameLayout rootFrame;
    InputMethodManager inputMethodManager;
    ChatUserData bjData;
    boolean isChatOpen = false;
    boolean autoScroll = true;
    boolean isLoading = false;
    boolean emoticonShown = false;
    boolean isKeyboardShown = false;
    boolean isKeyboardShown2 = false;
    boolean busy = false;
    boolean chatFrozen = false;
    boolean backBlocked = false;
    private int scrollDelayMs = 500;
    boolean byeRequested = false;
    boolean isDragging = false;
    boolean isClose = false;
    /**
     * This runs as a field initializer, before the constructor body. So AppController must already
     * have an instance whenever this view is created.
     */
    private int screenHeight = AppController.getInstance().getScreenSize(0);
    boolean isDirty = false;
    float dragStartX = 0.0F;
    float dragStartY = 0.0F;
    float touchDeltaX = 0.0F;
    float touchDeltaY = 0.0F;
    /**
     * The send type constants are not final. This field copies whatever value SEND_TYPE_GOLDCON
     * holds when the view is constructed.
     */
    int sendType = PortraitLiveView.SEND_TYPE_GOLDCON;
    boolean sendViewOpen = false;
    boolean canSendSticon = true;
    boolean isChatVisible = true;
    int aniStep = 0;
    int dragonEffectNum = 6;
    boolean dragonIsMine = false;
    String pendingMessage = null;
    String pendingUrl = null;
    int currentItemPosition = 0;
    FrameLayout loveBadge = null;
    TextView dragonBadgeText = null;
    ScrollView scrollView = null;
    FrameLayout badgeContainer = null;
    TextView badgeText = null;
    ScrollView badgeScrollView = null;
    boolean forceOut = false;
    boolean disconnected = false;
    int missionGold = 0;
    String missionId = "";
    boolean baekdusanOpen = false;
    /**
     * Created eagerly, so the list is never null, even before any item view is added.
     */
    ArrayList<LinearLayout> itemViews = new ArrayList<>();
    boolean isEnabled = false;
}
