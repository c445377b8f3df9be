package app.live.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import app.core.AppController;
import app.core.GoldPromotion;
import app.core.LiveItemAdapter;
import app.core.StickerAdapter;
import net.selrivo.live.R;

public class PortraitLiveView extends FrameLayout implements StickerAdapter.KeyClickListener {
    Context context;
    boolean fullScreen;
    Handler parentHandler;
    /**
     * Runs on the main looper, so it may change views directly. For every code, arg1 == 1 means
     * success; otherwise a non-null obj is shown as a toast.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The connect dialog is removed before the switch, so it closes even for codes not
            // handled below.
            AppController.getInstance().removeConnectDialog();
            switch (msg.what) {
                case 3403:
                    if (msg.arg1 == 1) {
                        climbPending = false;
                        // obj carries a String and arg2 an int, both passed to the dialog; the
                        // pending flag is cleared before it opens.
                        new GiftDialog(context, handler, (String) msg.obj, msg.arg2).show();
                        return;
                    }
                    if (msg.obj != null) {
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    }
                    return;
                case 3400:
                    if (msg.arg1 == 1) {
                        // The flag is set before the auto check, so it stays true even when the
                        // button keeps its look.
                        climbPending = true;
                        // only show the hold state when auto sending is off
                        if (!goldPromotion.isAuto.equals("N")) {
                            return;
                        }
                        countText.setText("HOLD");
                        giftButtonLayout.setBackgroundColor(Color.parseColor("#3b2a5f"));
                        return;
                    }
                    if (msg.obj != null) {
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    }
                    return;
                // Undoes the hold state: clears the flag and restores the send label and red
                // background.
                case 3402:
                    if (msg.arg1 == 1) {
                        climbPending = false;
                        countText.setText(context.getResources().getString(R.string.btn_send_gift_live));
                        giftButtonLayout.setBackgroundColor(Color.parseColor("#a43939"));
                        return;
                    }
                    if (msg.obj != null) {
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    }
                    return;
                // Same as 3400, but the hold state is shown whatever the auto setting.
                case 3401:
                    if (msg.arg1 == 1) {
                        climbPending = true;
                        countText.setText("HOLD");
                        giftButtonLayout.setBackgroundColor(Color.parseColor("#3b2a5f"));
                        return;
                    }
                    if (msg.obj != null) {
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    }
                    return;
            }
        }
    };
    boolean sendViewOpen = false;
    float dragStartX = 0f, dragStartY = 0f, touchDeltaY = 0f;
    boolean isChatVisible = true, chatEnabled = true;
    public static int SEND_TYPE_NONE;
    StickerAdapter chatAdapter;
    GoldPromotion goldPromotion;
    LiveItemAdapter liveItemAdapter;
    SharedPreferences preferences;
    LinearLayout bottomBar;
    Animation slideAnimation;
    LinearLayout giftButtonLayout;
    TextView countText;
    public WebView chat_WV;
    boolean climbPending = false;
    int sendInterval = 1000;
    boolean fanRoomLoaded = false;
    boolean giftMode = false;
    int lastItemPosition = 0;
    int lastBigItemPosition = 0;
    private boolean pendingLayout = false;
    String pendingText = "";
    boolean sendLocked = false;
    LivePopup livePopup = null;
    FrameLayout contentFrame;

    public PortraitLiveView(Context context, Handler parentHandler, boolean fullScreen) {
        super(context);
        this.parentHandler = parentHandler;
        this.context = context;
        this.fullScreen = fullScreen;
        preInit();
    }

    private void applyBottomMargin(int padding) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) chat_WV.getLayoutParams();
        int ws = 0;
        // SEND_TYPE_NONE is tested before -1, so it wins if the two are equal. Example: an add
        // height of 40px and a row height of 120px give a margin of 160px.
        if(padding == SEND_TYPE_NONE) ws = 0;
        else {
            int addHeight = 0;
            if (padding == -1) addHeight = context.getResources().getDimensionPixelSize(R.dimen.row_write_sendBigView_addHeight);
            else addHeight = context.getResources().getDimensionPixelSize(R.dimen.row_write_sendView_addHeight);
            ws = addHeight + context.getResources().getDimensionPixelSize(R.dimen.row_sendGoldRvHeight);
        }
        layoutParams.bottomMargin = ws;
        chat_WV.setLayoutParams(layoutParams);
        // Scrolls to the end so the newest chat stays visible after the margin changes.
        chat_WV.pageDown(true);
    }

    private void resetView() {
        sendViewOpen = false;
        // The slide animation runs only while the bar is still shown.
        if(bottomBar.getVisibility() == VISIBLE) bottomBar.startAnimation(slideAnimation);
        setChatEditVisible(false);
        setChatLayerVisible(false);
        applyNormalLayout();

        contentFrame.setVisibility(VISIBLE);
        showPlayerMenu();
    }
}
