/*
 * Shows a panel of setting buttons for a broadcast room and keeps them in step with the shared
 * room object returned by AppController.getMAKE_ROOM(), drawing each setting as a lit or dimmed
 * button. A click goes through onClick to one helper per button. The helper either flips a room
 * field directly, opens a MakeBroadcastDialog or WebDialog, or starts an HttpConnection request.
 * Dialog results and HTTP replies come back to the private main-looper handler, which branches on
 * msg.what. When inRoom is false, most changes are also posted to the parent handler with arg1 set
 * to 2004. The public setNormalBroadcast, setPanRoomBroadcast, adultSetting and missionSetting
 * methods let the owner redraw the buttons after changing room settings elsewhere.
 */
package app.live.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.api.HttpConnection;
import app.core.AppController;
import app.core.PurchaseOption;
import app.core.RoomData;
import net.selrivo.live.R;

public class BroadcastSettingButtonView extends FrameLayout implements View.OnClickListener
{
    /**
     * inflateLayout compares mode only against PORT, so LAND or any other value gives the
     * landscape layout.
     */
    public final static int BROADCAST_SETTING_TYPE_LAND = 1;
    public final static int BROADCAST_SETTING_TYPE_PORT = 2;

    /**
     * Both constructors overwrite this default before inflateLayout reads it.
     */
    int mode = BROADCAST_SETTING_TYPE_PORT;
    /**
     * inRoom stays true unless the four-argument constructor sets it. landscape is set only by
     * inflateLayout and is passed to every MakeBroadcastDialog this view opens.
     */
    boolean inRoom = true, landscape = false;
    InputMethodManager inputMethodManager;
    Context context;
    Handler parentHandler;
    /**
     * One field is reused, so opening a new dialog replaces the reference to the previous one.
     * showMissionDialog uses a local WebDialog and never touches this field.
     */
    MakeBroadcastDialog dialog;
    LinearLayout adultLayout, passwordLayout, ticketLayout, missionLayout, itemLayout, platformLayout, userCountLayout, listHideLayout, joinMsgLayout;
    ImageView adultIcon, passwordIcon, ticketIcon, missionIcon, itemIcon, platformIcon, userCountIcon, listHideIcon, joinMsgIcon;
    TextView adultText, passwordText, ticketText, missionText, itemText, platformText, userCountText, listHideText, joinMsgText;
    /**
     * requestTicketData sets this flag. The 3313 branch clears it after opening the ticket dialog,
     * so only a ticket fetch started from requestTicketData opens that dialog.
     */
    boolean pendingTicketRefresh = false;

    /**
     * Runs on the main looper, so HTTP callbacks and dialog results can touch views directly. Each
     * MakeBroadcastDialog is created with a code that has a branch of the same number here, and
     * HttpConnection calls report back through this handler too.
     */
    private Handler handler = new Handler(Looper.getMainLooper())
    {
        @SuppressLint("StringFormatInvalid")
        @Override
        public void handleMessage(Message msg)
        {

            // Relays the mission-setting result to the parent as an empty message with the same
            // code and does nothing else here.
            if(msg.what == 1032)
            {
                AppController.Debug("BroadcastSettingButtonView - handler(INTENT_RESULT_MISSION_SETTING)");
                parentHandler.sendEmptyMessage(1032);
            }
            else if(msg.what == 7081)
            {
                // The button is lit without checking passWord again. The new password is read from
                // the room object only when it is forwarded below.
                passwordLayout.setBackgroundResource(R.drawable.setting_btn_area_on);
                passwordIcon.setImageResource(R.drawable.setting_btn2_password_on);
                passwordText.setTextColor(context.getResources().getColor(R.color.colorAccent));

                if(inRoom == true) return;
                // Only when inRoom is false, the parent gets code 2029 with the password string as
                // obj.
                parentHandler.sendMessage(parentHandler.obtainMessage(2029, 2004, 0, AppController.getInstance().getMAKE_ROOM().passWord));
            }
            else if(msg.what == 3026)
            {
                // Opens a dialog coded 7085, whose result comes back to the 7085 branch further
                // down.
                dialog = new MakeBroadcastDialog(context, handler, 7085, landscape);
                dialog.show();
            }
            else if(msg.what == 2033)
            {
                // A ticket counts as valid only if it is non-null and count, set and fanLevel are
                // all above zero. An invalid ticket leaves the button unchanged. For fan rooms it
                // also triggers a fresh fetch, which sets pendingTicketRefresh so the ticket
                // dialog opens when the data arrives.
                if((AppController.getInstance().getMAKE_ROOM().ticket == null || AppController.getInstance().getMAKE_ROOM().ticket.count <= 0 || AppController.getInstance().getMAKE_ROOM().ticket.set <= 0 || AppController.getInstance().getMAKE_ROOM().ticket.fanLevel <= 0))
                {
                    if(AppController.getInstance().getMAKE_ROOM().type == RoomData.TYPE_FAN)
                    {
                        requestTicketData();
                    }
                    return;
                }

                // This branch and the 3313, bindViews and setPanRoomBroadcast paths all build the
                // same label: enterCount formatted with broadcast_count_unit, then "/", then a
                // level text.
                ticketLayout.setBackgroundResource(R.drawable.setting_btn_area_on);
                ticketIcon.setImageResource(R.drawable.setting_btn3_ticket_on);
                ticketText.setTextColor(context.getResources().getColor(R.color.colorAccent));
                // A fanLevel of 127 ends the label with R.string.all. Any other level is looked up
                // at index fanLevel - 1; for example, level 3 reads FAN_LEVEL_ONLY_STRING.get(2).
                // That index must exist in the list.
                if(AppController.getInstance().getMAKE_ROOM().ticket.fanLevel == 127) ticketText.setText(String.format(context.getResources().getString(R.string.broadcast_count_unit), AppController.getInstance().getMAKE_ROOM().ticket.enterCount) + "/" + context.getResources().getString(R.string.all));
                else ticketText.setText(String.format(context.getResources().getString(R.string.broadcast_count_unit), AppController.getInstance().getMAKE_ROOM().ticket.enterCount) + "/" + AppController.getInstance().FAN_LEVEL_ONLY_STRING.get(AppController.getInstance().getMAKE_ROOM().ticket.fanLevel - 1));
            }
            else if(msg.what == 3313)
            {
                // 선물 상품정보 수신

                PurchaseOption ticket = (PurchaseOption)msg.obj;
                // A null obj keeps the ticket already stored on the room, so the check below tests
                // whichever ticket is current.
                if(ticket != null) AppController.getInstance().getMAKE_ROOM().ticket = ticket;

                // If the ticket is invalid, the button goes back to its plain off look and the
                // default ticket label. Otherwise it is lit with the enterCount/level label.
                if(AppController.getInstance().getMAKE_ROOM().ticket == null || AppController.getInstance().getMAKE_ROOM().ticket.count <= 0 || AppController.getInstance().getMAKE_ROOM().ticket.set <= 0 || AppController.getInstance().getMAKE_ROOM().ticket.fanLevel <= 0)
                {
                    ticketLayout.setBackgroundResource(R.drawable.setting_btn_area_off);
                    ticketIcon.setImageResource(R.drawable.setting_btn3_ticket_off);
                    ticketText.setTextColor(Color.WHITE);
                    ticketText.setText(context.getResources().getString(R.string.make_broadcast_ticket));
                }
                else
                {
                    ticketLayout.setBackgroundResource(R.drawable.setting_btn_area_on);
                    ticketIcon.setImageResource(R.drawable.setting_btn3_ticket_on);
                    ticketText.setTextColor(context.getResources().getColor(R.color.colorAccent));

                    if(AppController.getInstance().getMAKE_ROOM().ticket.fanLevel == 127)
                        ticketText.setText(String.format(context.getResources().getString(R.string.broadcast_count_unit), AppController.getInstance().getMAKE_ROOM().ticket.enterCount) + "/" + context.getResources().getString(R.string.all));
                    else ticketText.setText(String.format(context.getResources().getString(R.string.broadcast_count_unit), AppController.getInstance().getMAKE_ROOM().ticket.enterCount) + "/" + AppController.getInstance().FAN_LEVEL_ONLY_STRING.get(AppController.getInstance().getMAKE_ROOM().ticket.fanLevel - 1));
                }

                // The flag is checked after the button is redrawn, so the dialog opens on
                // up-to-date ticket data. Clearing the flag means later fetches, such as the one
                // from the 3303 branch, only redraw the button.
                if(pendingTicketRefresh)
                {
                    showTicketDialog();
                    pendingTicketRefresh = false;
                }
            }
            else if(msg.what == 3081)
            {
                // 응원상품 사용 응답

                if(msg.arg1 == 1)
                {
                    // Only arg1 == 1 lights the item button. Any other value leaves it as it was.
                    itemLayout.setBackgroundResource(R.drawable.setting_btn_area_on);
                    itemIcon.setImageResource(R.drawable.setting_btn6_item_on);
                    itemText.setTextColor(context.getResources().getColor(R.color.colorAccent));
                }
            }
            else if(msg.what == 3303)
            {
                // 응원권 구매 응답

                AppController.getInstance().removeConnectDialog();

                // A positive arg1 carries the new ticket count and arg2 the new set count. Both
                // are copied to the user data and, when the room has one, to the room's ticket.
                if(msg.arg1 > 0)
                {
                    AppController.getInstance().getUserData().ticketCount = msg.arg1;
                    AppController.getInstance().getUserData().ticketSet = msg.arg2;

                    if(AppController.getInstance().getMAKE_ROOM().ticket != null)
                    {
                        AppController.getInstance().getMAKE_ROOM().ticket.count = msg.arg1;
                        AppController.getInstance().getMAKE_ROOM().ticket.set = msg.arg2;
                    }
                }

                // When inRoom is false, the parent gets the purchase result with the same code and
                // both args, including a zero or negative count.
                if(inRoom == false) parentHandler.sendMessage(parentHandler.obtainMessage(msg.what, msg.arg1, msg.arg2));

                // Fetches ticket data again after every purchase reply, whatever arg1 was.
                // pendingTicketRefresh is not set, so the 3313 reply only redraws the ticket
                // button.
                HttpConnection.ticketData(handler, false);
            }
            else if(msg.what == 3098)
            {
                // 아이템 구매 오류

                String result = (String)msg.obj;
                // A null or empty error string shows no toast.
                if(result != null && result.length() > 0) Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
            }
            else if(msg.what == 3096)
            {
                // 응원상품 사용 오류

                if(msg.arg1 == 0) return;
                // Any arg1 other than 0 shows obj as the toast text.
                String result = (String)msg.obj;
                Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
            }
            else if(msg.what == 7085)
            {
                // 응원상품 사용

                if(AppController.getInstance().getMAKE_ROOM().listUpItem.groupCount > 0)
                {
                    // A positive groupCount uses the item at once with the "N" flag and shows no
                    // confirmation. Otherwise the user confirms in a dialog whose code depends on
                    // whether their gold covers goldValue.
                    HttpConnection.useListUpItem(handler, AppController.getInstance().getMAKE_ROOM().chatKey, AppController.getInstance().getMAKE_ROOM().listUpItem.key + "", "N");
                }
                else
                {
                    if(AppController.getInstance().getUserData().gold >= AppController.getInstance().getMAKE_ROOM().listUpItem.goldValue)
                    {
                        // Confirming this dialog reaches the 7094 branch, which sends the same use
                        // request with "Y".
                        dialog = new MakeBroadcastDialog(context, handler, 7094, AppController.getInstance().getMAKE_ROOM().listUpItem.name + " " + AppController.getInstance().getMAKE_ROOM().listUpItem.goldValue + "G", AppController.getInstance().getMAKE_ROOM().listUpItem.content, context.getResources().getString(R.string.listup_msg_use), "", true);
                    }
                    else
                    {
                        // The message shows the gold shortfall. For example, goldValue 500 with
                        // 320 gold puts 180 between the listup_current and listup_not_have_gold
                        // strings. Confirming reaches the 7095 branch.
                        dialog = new MakeBroadcastDialog(context, handler, 7095, AppController.getInstance().getMAKE_ROOM().listUpItem.name + " " + AppController.getInstance().getMAKE_ROOM().listUpItem.goldValue + "G", context.getResources().getString(R.string.listup_current) + (AppController.getInstance().getMAKE_ROOM().listUpItem.goldValue - AppController.getInstance().getUserData().gold) + context.getResources().getString(R.string.listup_not_have_gold), context.getResources().getString(R.string.listup_msg_use), "", true);
                    }
                    dialog.show();
                }
            }
            else if(msg.what == 7094)
            {
                HttpConnection.useListUpItem(handler, AppController.getInstance().getMAKE_ROOM().chatKey, AppController.getInstance().getMAKE_ROOM().listUpItem.key + "", "Y");
            }
            else if(msg.what == 7095)
            {
                // Opens the store with the key "AA" when the user lacks gold for the item.
                AppController.moveStore(context, "AA");
            }
            else if(msg.what == 7088)
            {
                if(inRoom == true) return;
                // Only when inRoom is false, the parent gets code 2022 with maxUserCount as a
                // String in obj.
                parentHandler.sendMessage(parentHandler.obtainMessage(2022, 2004, 0, AppController.getInstance().getMAKE_ROOM().maxUserCount + ""));
            }
        }
    };

    /**
     * Leaves inRoom at its default of true.
     */
    public BroadcastSettingButtonView(Context context, Handler handler, int mode)
    {
        super(context);
        this.context = context;
        this.parentHandler = handler;
        this.mode = mode;
        inflateLayout();
    }

    /**
     * isRoom is stored before inflateLayout because bindViews picks the starting look of every
     * button from inRoom.
     */
    public BroadcastSettingButtonView(Context context, Handler handler, int mode, boolean isRoom)
    {
        super(context);
        this.context = context;
        this.parentHandler = handler;
        this.mode = mode;
        this.inRoom = isRoom;
        inflateLayout();
    }

    @Override
    public void onClick(View view)
    {
        // The ticket button does not open its dialog directly. requestTicketData fetches data
        // first, and the 3313 reply opens the dialog.
        switch (view.getId())
        {
            case R.id.setting_adult_LL:
                toggleAdult();
                break;
            case R.id.setting_password_LL:
                togglePassword();
                break;
            case R.id.setting_ticket_LL:
                requestTicketData();
                break;
            case R.id.setting_mission_LL:
                showMissionDialog();
                break;
            case R.id.setting_item_LL:
                requestListUpItem();
                break;
            case R.id.setting_otherPratform_LL:
                showPlatformDialog();
                break;
            case R.id.setting_userCount_LL:
                showUserCountDialog();
                break;
            case R.id.setting_listHide_LL:
                toggleListHide();
                break;
            case R.id.setting_joinMSG_LL:
                showJoinMsgDialog();
                break;
        }
    }

    private void inflateLayout()
    {
        inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Any mode other than PORT inflates the landscape layout and marks the view as landscape.
        if(mode == BROADCAST_SETTING_TYPE_PORT)
        {
            inflater.inflate(R.layout.view_broadcast_setting_buttons, this);
        }
        else
        {
            inflater.inflate(R.layout.view_broadcast_setting_buttons_land, this);
            landscape = true;
        }

        // Must run after inflation, because findViewById only finds children the inflater has
        // already added to this view.
        bindViews();
    }

    private void bindViews()
    {
        adultLayout = (LinearLayout)findViewById(R.id.setting_adult_LL);
        passwordLayout = (LinearLayout)findViewById(R.id.setting_password_LL);
        ticketLayout = (LinearLayout)findViewById(R.id.setting_ticket_LL);
        missionLayout = (LinearLayout)findViewById(R.id.setting_mission_LL);
        itemLayout = (LinearLayout)findViewById(R.id.setting_item_LL);
        platformLayout = (LinearLayout)findViewById(R.id.setting_otherPratform_LL);
        userCountLayout = (LinearLayout)findViewById(R.id.setting_userCount_LL);
        listHideLayout = (LinearLayout)findViewById(R.id.setting_listHide_LL);
        joinMsgLayout = (LinearLayout)findViewById(R.id.setting_joinMSG_LL);

        adultLayout.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
        ticketLayout.setOnClickListener(this);
        missionLayout.setOnClickListener(this);
        itemLayout.setOnClickListener(this);
        platformLayout.setOnClickListener(this);
        userCountLayout.setOnClickListener(this);
        listHideLayout.setOnClickListener(this);
        joinMsgLayout.setOnClickListener(this);

        adultIcon = (ImageView)findViewById(R.id.setting_adult_IV);
        passwordIcon = (ImageView)findViewById(R.id.setting_password_IV);
        ticketIcon = (ImageView)findViewById(R.id.setting_ticket_IV);
        missionIcon = (ImageView)findViewById(R.id.setting_mission_IV);
        itemIcon = (ImageView)findViewById(R.id.setting_item_IV);
        platformIcon = (ImageView)findViewById(R.id.setting_otherPratform_IV);
        userCountIcon = (ImageView)findViewById(R.id.setting_userCount_IV);
        listHideIcon = (ImageView)findViewById(R.id.setting_listHide_IV);
        joinMsgIcon = (ImageView)findViewById(R.id.setting_joinMSG_IV);

        adultText = (TextView)findViewById(R.id.setting_adult_TV);
        passwordText = (TextView)findViewById(R.id.setting_password_TV);
        ticketText = (TextView)findViewById(R.id.setting_ticket_TV);
        missionText = (TextView)findViewById(R.id.setting_mission_TV);
        itemText = (TextView)findViewById(R.id.setting_item_TV);
        platformText = (TextView)findViewById(R.id.setting_otherPratform_TV);
        userCountText = (TextView)findViewById(R.id.setting_userCount_TV);
        listHideText = (TextView)findViewById(R.id.setting_listHide_TV);
        joinMsgText = (TextView)findViewById(R.id.setting_joinMSG_TV);

        // When inRoom is false, mission is dimmed, the item button starts off, and adult, password
        // and ticket are lit from the room object's current values.
        if(inRoom == false)
        {
            missionLayout.setBackgroundResource(R.drawable.setting_btn_area_off2);
            missionIcon.setImageResource(R.drawable.setting_btn4_mission_off2);
            missionText.setTextColor(Color.parseColor("#33ffffff"));

            itemLayout.setBackgroundResource(R.drawable.setting_btn_area_off);
            itemIcon.setImageResource(R.drawable.setting_btn6_item_off);
            itemText.setTextColor(Color.WHITE);

            if(AppController.getInstance().getMAKE_ROOM().isAdult == 1)
            {
                adultLayout.setBackgroundResource(R.drawable.setting_btn_area_on);
                adultIcon.setImageResource(R.drawable.setting_btn1_adult_on);
                adultText.setTextColor(context.getResources().getColor(R.color.colorAccent));
            }

            // passWord must be non-null here. An empty string leaves the password button in its
            // layout-defined look.
            if(AppController.getInstance().getMAKE_ROOM().passWord.length() > 0)
            {
                passwordLayout.setBackgroundResource(R.drawable.setting_btn_area_on);
                passwordIcon.setImageResource(R.drawable.setting_btn2_password_on);
                passwordText.setTextColor(context.getResources().getColor(R.color.colorAccent));
            }

            // The ticket button starts lit only for fan rooms that already hold a valid ticket. It
            // uses the same label format as the handler.
            if(AppController.getInstance().getMAKE_ROOM().type == RoomData.TYPE_FAN && AppController.getInstance().getMAKE_ROOM().ticket != null && AppController.getInstance().getMAKE_ROOM().ticket.count > 0 && AppController.getInstance().getMAKE_ROOM().ticket.set > 0 && AppController.getInstance().getMAKE_ROOM().ticket.fanLevel > 0)
            {
                ticketLayout.setBackgroundResource(R.drawable.setting_btn_area_on);
                ticketIcon.setImageResource(R.drawable.setting_btn3_ticket_on);
                ticketText.setTextColor(context.getResources().getColor(R.color.colorAccent));

                if(AppController.getInstance().getMAKE_ROOM().ticket.fanLevel == 127) ticketText.setText(String.format(context.getResources().getString(R.string.broadcast_count_unit), AppController.getInstance().getMAKE_ROOM().ticket.enterCount) + "/" + context.getResources().getString(R.string.all));
                else ticketText.setText(String.format(context.getResources().getString(R.string.broadcast_count_unit), AppController.getInstance().getMAKE_ROOM().ticket.enterCount) + "/" + AppController.getInstance().FAN_LEVEL_ONLY_STRING.get(AppController.getInstance().getMAKE_ROOM().ticket.fanLevel - 1));
            }
        }
        else
        {
            // When inRoom is true, the item button is dimmed and the mission button follows
            // missionCount, the same rule missionSetting uses.
            itemLayout.setBackgroundResource(R.drawable.setting_btn_area_off2);
            itemIcon.setImageResource(R.drawable.setting_btn6_item_off2);
            itemText.setTextColor(Color.parseColor("#33ffffff"));

            if(AppController.getInstance().getMAKE_ROOM().missionCount > 0)
            {
                missionLayout.setBackgroundResource(R.drawable.setting_btn_area_on);
                missionIcon.setImageResource(R.drawable.setting_btn4_mission_on);
                missionText.setTextColor(context.getResources().getColor(R.color.colorAccent));
            }
            else
            {
                missionLayout.setBackgroundResource(R.drawable.setting_btn_area_off);
                missionIcon.setImageResource(R.drawable.setting_btn4_mission_off);
                missionText.setTextColor(Color.WHITE);
            }
        }

        // This check runs after both branches, so for a user whose isAdult is not exactly "true"
        // it dims the adult button even if it was lit above.
        if(AppController.getInstance().getUserData().isAdult.equals("true") == false)
        {
            adultLayout.setBackgroundResource(R.drawable.setting_btn_area_off2);
            adultIcon.setImageResource(R.drawable.setting_btn1_adult_off2);
            adultText.setTextColor(Color.parseColor("#33ffffff"));
        }

        // Building the view clears all three simulcast flags on the shared room object, so every
        // new panel starts with simulcast off and its button dimmed.
        AppController.getInstance().getMAKE_ROOM().isYoutube = false;
        AppController.getInstance().getMAKE_ROOM().isTwitch = false;
        AppController.getInstance().getMAKE_ROOM().isPandora = false;
        platformLayout.setBackgroundResource(R.drawable.setting_btn_area_off2);
        platformIcon.setImageResource(R.drawable.setting_btn7_simulcast_off2);
        platformText.setTextColor(Color.parseColor("#33ffffff"));
    }

    private void toggleAdult()
    {
        // Users not marked adult cannot toggle. This matches the dimmed button from bindViews.
        if(AppController.getInstance().getUserData().isAdult.equals("true") == false) return;

        if(AppController.getInstance().getMAKE_ROOM().isAdult == 1)
        {
            // When inRoom is false, turning adult off is refused with a toast and the flag stays
            // 1.
            if(inRoom == false)
            {
                Toast.makeText(context, context.getResources().getString(R.string.changeBroadcastType_error_1), Toast.LENGTH_SHORT).show();
                return;
            }
            AppController.getInstance().getMAKE_ROOM().isAdult = 0;
        }
        else if(AppController.getInstance().getMAKE_ROOM().isAdult == 0)
        {
            // When inRoom is false, turning adult on only notifies the parent with code 2031 and
            // returns before adultSetting, so the button is not redrawn here.
            AppController.getInstance().getMAKE_ROOM().isAdult = 1;

            if(inRoom == false)
            {
                parentHandler.sendMessage(parentHandler.obtainMessage(2031, 2004, 0, null));
                return;
            }
        }
        else return;

        // Reached only when inRoom is true after a 0/1 flip; any other isAdult value returns
        // early. This redraws the button and shows the ON/OFF toast.
        adultSetting();
    }

    private void showTicketDialog()
    {
        // Opens dialog 7093 only for a valid ticket whose isChangeTicket is false. A null or
        // invalid ticket, or one marked for change, opens dialog 7082 instead.
        if(AppController.getInstance().getMAKE_ROOM().ticket != null && AppController.getInstance().getMAKE_ROOM().ticket.isChangeTicket == false && AppController.getInstance().getMAKE_ROOM().ticket.count > 0 && AppController.getInstance().getMAKE_ROOM().ticket.set > 0 && AppController.getInstance().getMAKE_ROOM().ticket.fanLevel > 0)
            dialog = new MakeBroadcastDialog(context, handler, 7093, landscape);
        else dialog = new MakeBroadcastDialog(context, handler, 7082, landscape);
        dialog.show();
    }

    private void showMissionDialog()
    {
        // Mission settings open only when inRoom is true, matching the mission button that
        // bindViews dims otherwise.
        if(inRoom == false) return;

        WebDialog dialog = new WebDialog(context, handler, AppController.getInstance().getMissionSettingURL());
        dialog.show();
    }

    private void requestListUpItem()
    {
        // The list-up item request runs only when inRoom is false. Its reply goes to this view's
        // handler.
        if(inRoom == true) return;

        HttpConnection.getListUpItem(handler, AppController.getInstance().getMAKE_ROOM().chatKey);
    }

    private void requestTicketData()
    {
        // Normal rooms have no ticket, so no fetch is made and the flag stays unchanged. The flag
        // is set before the request so the 3313 reply knows to open the dialog.
        if(AppController.getInstance().getMAKE_ROOM().type == RoomData.TYPE_NOMAL) return;

        pendingTicketRefresh = true;
        HttpConnection.ticketData(handler, false);
    }

    private void showPlatformDialog()
    {
        // Fan rooms cannot open the simulcast dialog. inRoom is passed on so the dialog can tell
        // the two modes apart.
        if(AppController.getInstance().getMAKE_ROOM().type == RoomData.TYPE_FAN) return;

        dialog = new MakeBroadcastDialog(context, handler, 7086, landscape, inRoom);
        dialog.show();
    }

    private void showUserCountDialog()
    {
        // When inRoom is false, currentMaxUserCount is seeded from maxUserCount so the dialog
        // starts at the room's present limit. The 7088 branch forwards the result.
        if(inRoom == false) AppController.getInstance().getMAKE_ROOM().currentMaxUserCount = AppController.getInstance().getMAKE_ROOM().maxUserCount;
        dialog = new MakeBroadcastDialog(context, handler, 7088, landscape);
        dialog.show();
    }

    private void toggleListHide()
    {
        // Normal rooms cannot toggle list hiding.
        if(AppController.getInstance().getMAKE_ROOM().type == RoomData.TYPE_NOMAL) return;

        AppController.getInstance().getMAKE_ROOM().isHide = !AppController.getInstance().getMAKE_ROOM().isHide;
        // The look is inverted against the flag: a hidden room gets the off look and sends 2034; a
        // listed room gets the on look and sends 2035. Both messages go to the parent only when
        // inRoom is false.
        if(AppController.getInstance().getMAKE_ROOM().isHide == true)
        {
            listHideLayout.setBackgroundResource(R.drawable.setting_btn_area_off);
            listHideIcon.setImageResource(R.drawable.setting_btn10_list_off);
            listHideText.setTextColor(Color.WHITE);

            if(inRoom == true) return;
            parentHandler.sendMessage(parentHandler.obtainMessage(2034, 2004, 0, null));
        }
        else
        {
            listHideLayout.setBackgroundResource(R.drawable.setting_btn_area_on);
            listHideIcon.setImageResource(R.drawable.setting_btn10_list_on);
            listHideText.setTextColor(context.getResources().getColor(R.color.colorAccent));

            if(inRoom == true) return;
            parentHandler.sendMessage(parentHandler.obtainMessage(2035, 2004, 0, null));
        }
    }

    private void showJoinMsgDialog()
    {
        dialog = new MakeBroadcastDialog(context, handler, 7091, landscape);
        dialog.show();
    }

    private void togglePassword()
    {
        // Fan rooms ignore the password button; setPanRoomBroadcast dims it.
        if(AppController.getInstance().getMAKE_ROOM().type == RoomData.TYPE_FAN) return;

        // A click with a password already set clears it without asking. A click with no password
        // opens dialog 7081, and the 7081 branch lights the button when it returns.
        if(AppController.getInstance().getMAKE_ROOM().passWord.length() > 0)
        {
            AppController.getInstance().getMAKE_ROOM().passWord = "";
            passwordLayout.setBackgroundResource(R.drawable.setting_btn_area_off);
            passwordIcon.setImageResource(R.drawable.setting_btn2_password_off);
            passwordText.setTextColor(Color.WHITE);

            if(inRoom == true) return;
            parentHandler.sendMessage(parentHandler.obtainMessage(2030, 2004, 0, null));
        }
        else
        {
            dialog = new MakeBroadcastDialog(context, handler, 7081, landscape);
            dialog.show();
        }
    }

    /**
     * Redraws the panel for a normal room. The password is cleared only when inRoom is true. The
     * ticket is dimmed and replaced by a new PurchaseOption, simulcast flags are cleared, and list
     * hiding is dimmed with isHide reset to false.
     */
    public void setNormalBroadcast()
    {
        if(inRoom == true)
        {
            passwordLayout.setBackgroundResource(R.drawable.setting_btn_area_off);
            passwordIcon.setImageResource(R.drawable.setting_btn2_password_off);
            passwordText.setTextColor(Color.WHITE);

            AppController.getInstance().getMAKE_ROOM().passWord = "";
        }

        // The ticket label is reset as well as the look, so a label built for an earlier fan-room
        // ticket does not stay visible.
        ticketLayout.setBackgroundResource(R.drawable.setting_btn_area_off2);
        ticketIcon.setImageResource(R.drawable.setting_btn3_ticket_off2);
        ticketText.setTextColor(Color.parseColor("#33ffffff"));
        ticketText.setText(context.getResources().getString(R.string.make_broadcast_ticket));
        AppController.getInstance().getMAKE_ROOM().ticket = new PurchaseOption();

        AppController.getInstance().getMAKE_ROOM().isYoutube = false;
        AppController.getInstance().getMAKE_ROOM().isTwitch = false;
        AppController.getInstance().getMAKE_ROOM().isPandora = false;
        platformLayout.setBackgroundResource(R.drawable.setting_btn_area_off2);
        platformIcon.setImageResource(R.drawable.setting_btn7_simulcast_off2);
        platformText.setTextColor(Color.parseColor("#33ffffff"));

        listHideLayout.setBackgroundResource(R.drawable.setting_btn_area_off2);
        listHideIcon.setImageResource(R.drawable.setting_btn10_list_off2);
        listHideText.setTextColor(Color.parseColor("#33ffffff"));
        AppController.getInstance().getMAKE_ROOM().isHide = false;
    }

    /**
     * Redraws the panel for a fan room. The password is dimmed and cleared, the ticket is shown or
     * fetched, simulcast is turned off, and list hiding is shown lit with isHide set to false.
     */
    public void setPanRoomBroadcast()
    {
        passwordLayout.setBackgroundResource(R.drawable.setting_btn_area_off2);
        passwordIcon.setImageResource(R.drawable.setting_btn2_password_off2);
        passwordText.setTextColor(Color.parseColor("#33ffffff"));
        AppController.getInstance().getMAKE_ROOM().passWord = "";

        if(AppController.getInstance().getMAKE_ROOM().ticket == null || AppController.getInstance().getMAKE_ROOM().ticket.count <= 0 || AppController.getInstance().getMAKE_ROOM().ticket.set <= 0 || AppController.getInstance().getMAKE_ROOM().ticket.fanLevel <= 0)
        {
            // requestTicketData sets pendingTicketRefresh, so switching to a fan room without a
            // valid ticket opens the ticket dialog once the 3313 reply arrives.
            requestTicketData();
        }
        else
        {
            ticketLayout.setBackgroundResource(R.drawable.setting_btn_area_on);
            ticketIcon.setImageResource(R.drawable.setting_btn3_ticket_on);
            ticketText.setTextColor(context.getResources().getColor(R.color.colorAccent));

            if(AppController.getInstance().getMAKE_ROOM().ticket.fanLevel == 127)
                ticketText.setText(String.format(context.getResources().getString(R.string.broadcast_count_unit), AppController.getInstance().getMAKE_ROOM().ticket.enterCount) + "/" + context.getResources().getString(R.string.all));
            else ticketText.setText(String.format(context.getResources().getString(R.string.broadcast_count_unit), AppController.getInstance().getMAKE_ROOM().ticket.enterCount) + "/" + AppController.getInstance().FAN_LEVEL_ONLY_STRING.get(AppController.getInstance().getMAKE_ROOM().ticket.fanLevel - 1));
        }

        AppController.getInstance().getMAKE_ROOM().isYoutube = false;
        AppController.getInstance().getMAKE_ROOM().isTwitch = false;
        AppController.getInstance().getMAKE_ROOM().isPandora = false;
        platformLayout.setBackgroundResource(R.drawable.setting_btn_area_off2);
        platformIcon.setImageResource(R.drawable.setting_btn7_simulcast_off2);
        platformText.setTextColor(Color.parseColor("#33ffffff"));

        listHideLayout.setBackgroundResource(R.drawable.setting_btn_area_on);
        listHideIcon.setImageResource(R.drawable.setting_btn10_list_on);
        listHideText.setTextColor(context.getResources().getColor(R.color.colorAccent));
        // isHide false pairs with the lit look drawn just above, the same pairing toggleListHide
        // uses.
        AppController.getInstance().getMAKE_ROOM().isHide = false;
    }

    /**
     * Redraws the adult button from the room's isAdult: exactly 1 is lit and any other value is
     * off. A toast appears only when inRoom is true.
     */
    public void adultSetting()
    {
        if(AppController.getInstance().getMAKE_ROOM().isAdult == 1)
        {
            if(inRoom == true) Toast.makeText(context, context.getResources().getString(R.string.adult_broadcast) + " ON", Toast.LENGTH_SHORT).show();
            adultLayout.setBackgroundResource(R.drawable.setting_btn_area_on);
            adultIcon.setImageResource(R.drawable.setting_btn1_adult_on);
            adultText.setTextColor(context.getResources().getColor(R.color.colorAccent));
        }
        else
        {
            if(inRoom == true) Toast.makeText(context, context.getResources().getString(R.string.adult_broadcast) + " OFF", Toast.LENGTH_SHORT).show();
            adultLayout.setBackgroundResource(R.drawable.setting_btn_area_off);
            adultIcon.setImageResource(R.drawable.setting_btn1_adult_off);
            adultText.setTextColor(Color.WHITE);
        }
    }

    /**
     * Does nothing when inRoom is false, so the mission button keeps the dimmed look set in
     * bindViews. Otherwise it follows missionCount.
     */
    public void missionSetting()
    {
        if(inRoom == false) return;

        if(AppController.getInstance().getMAKE_ROOM().missionCount > 0)
        {
            missionLayout.setBackgroundResource(R.drawable.setting_btn_area_on);
            missionIcon.setImageResource(R.drawable.setting_btn4_mission_on);
            missionText.setTextColor(context.getResources().getColor(R.color.colorAccent));
        }
        else
        {
            missionLayout.setBackgroundResource(R.drawable.setting_btn_area_off);
            missionIcon.setImageResource(R.drawable.setting_btn4_mission_off);
            missionText.setTextColor(Color.WHITE);
        }
    }
}
