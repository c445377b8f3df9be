/*
 * Fills a fan-room join prompt from a BroadcastInfo with ticket counts, the total price, the
 * broadcast count, the broadcaster's nickname and the required and current levels. It picks one of
 * two join paths by comparing the user's gold with the sale price, and labels the OK button to
 * match. Both buttons first post what -1 to cancelHandler so the host can close the prompt. OK
 * then either starts the ticket purchase request, which replies on joinHandler, or posts what 7035
 * with arg1 0 to joinHandler.
 */
package app.live.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.HttpConnection;
import app.core.BroadcastInfo;
import net.selrivo.live.R;

public class FanRoomJoinView extends LinearLayout {


    /**
     * These are the two join paths. joinType starts as ticket purchase and is always overwritten
     * in initViews().
     */
    public static final int JOIN_TYPE_GOLD = 2, JOIN_TYPE_TICKET_PURCHASE = 1;

    int joinType = JOIN_TYPE_TICKET_PURCHASE, mode;

    Context context;
    Handler cancelHandler, joinHandler;

    TextView joinCountText, saleText, ticketCountText, haveTicketText, bjNickText, joinLevelText, myLevelText, noGoldText, okText;

    BroadcastInfo joinInfo;

    /**
     * All text is filled from join_info during construction, so the BroadcastInfo must be complete
     * before the view is built.
     */
    public FanRoomJoinView(Context context, Handler cancelHandler, Handler joinHandler, int mode, BroadcastInfo join_info) {
        super(context);

        this.context = context;
        this.cancelHandler = cancelHandler;
        this.joinHandler = joinHandler;
        this.mode = mode;

        joinInfo = join_info;

        initViews();
    }

    @SuppressLint("StringFormatInvalid")
    private void initViews() {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        // The layout is inflated straight into this LinearLayout, so the view itself is the
        // prompt's root.
        View view = li.inflate(R.layout.view_dialog_join_fan_room, this);

        bjNickText = (TextView) view.findViewById(R.id.joinFanRoom_bjNick_TV);
        joinLevelText = (TextView) view.findViewById(R.id.joinFanRoom_joinLevel_TV);
        myLevelText = (TextView) view.findViewById(R.id.joinFanRoom_myLevel_TV);
        ticketCountText = (TextView) view.findViewById(R.id.pcastTicket_count_TV);
        haveTicketText = (TextView) view.findViewById(R.id.pcastTicket_haveTicket_TV);
        saleText = (TextView) view.findViewById(R.id.pcastTicket_sale_TV);
        joinCountText = (TextView) view.findViewById(R.id.pcastTicket_joinCount_TV);

        okText = (TextView) view.findViewById(R.id.ok_TV);
        TextView cancelText = (TextView) view.findViewById(R.id.cancel_TV);

        // The sale and owned ticket counts both go through the ticket_unit format string.
        ticketCountText.setText(String.format(
                context.getResources().getString(R.string.ticket_unit),
                joinInfo.saleTicketCount));

        haveTicketText.setText(String.format(
                context.getResources().getString(R.string.ticket_unit),
                joinInfo.myTicketCount));


        // The bundle total is tickets per broadcast times the number of broadcasts, followed by
        // the gold price. For example, saleTicketCount 2, broadcastCount 5 and saleGold 300 show
        // the ticket_unit text for 10, then "/ 300G".
        saleText.setText(String.format(
                context.getResources().getString(R.string.ticket_unit),
                joinInfo.saleTicketCount * joinInfo.broadcastCount
        ) + "/ "
                + joinInfo.saleGold + "G");


        joinCountText.setText(String.format(
                context.getResources().getString(R.string.broadcast_count_unit),
                joinInfo.broadcastCount));

        bjNickText.setText(joinInfo.bjNick);
        joinLevelText.setText(
                String.format(context.getResources().getString(R.string.up_free),
                joinInfo.joinLevelName));

        // An empty level name shows "-". myLevelName must not be null, because length() is called
        // on it directly.
        myLevelText.setText(joinInfo.myLevelName.length() > 0 ? joinInfo.myLevelName : "-");

        noGoldText = (TextView) view.findViewById(R.id.pcastTicket_noGold_TV);


        //joinType 결정
        if (joinInfo.haveGold >= joinInfo.saleGold) {
            // Having exactly the price is enough. With haveGold 500 and saleGold 500 the ticket
            // can be bought directly; with 499 the gold path is chosen and the no-gold notice is
            // shown.
            joinType = JOIN_TYPE_TICKET_PURCHASE;
            okText.setText(context.getResources().getString(R.string.dialog_pcast_ticket_info_ticketPurchase));
        } else {
            joinType = JOIN_TYPE_GOLD;
            okText.setText(context.getResources().getString(R.string.dialog_pcast_ticket_info_goldPurchase));
            // The notice is only ever made visible. joinType is decided once per view, so it never
            // needs hiding again.
            noGoldText.setVisibility(VISIBLE);
        }

        cancelText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only notifies cancelHandler. Removing the prompt is left to whoever owns
                // that handler.
                cancelHandler.sendEmptyMessage(-1);
            }
        });

        okText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The prompt is closed before either join action, so the purchase reply or store
                // jump arrives after it is gone.
                cancelHandler.sendEmptyMessage(-1);

                if (joinType == JOIN_TYPE_TICKET_PURCHASE) {
                    // The ticket purchase request is sent with the action "buyuse" and the room's
                    // vod key, and its result is reported through joinHandler.
                    HttpConnection.joinFanRoomTicketProcess(joinHandler, "buyuse", joinInfo.vodKey);
                } else if (joinType == JOIN_TYPE_GOLD) {
                    // No request is made on this path. In PortraitLiveView's handler, 7035 with
                    // arg1 0 opens the store through goStore("AA"), provided the user is logged in
                    // and the store is enabled.
                    joinHandler.sendMessage(joinHandler.obtainMessage(7035, 0, 0));
                }
            }
        });
    }
}
