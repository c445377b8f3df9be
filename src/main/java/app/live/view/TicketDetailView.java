/*
 * A read-only panel showing the ticket settings of the room being made: remaining and total
 * broadcasts, the required fan grade, the ticket count and purchaser counts. The constructor
 * registers a ConnectDialog with AppController and requests ticket data. The 3313 reply removes
 * that dialog, stores any returned PurchaseOption into MAKE_ROOM().ticket and calls bindTicket,
 * which renders only from that shared object. A caption icon opens an overlay, and tapping the
 * overlay closes it.
 */
package app.live.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.ConnectDialog;
import app.api.HttpConnection;
import app.core.AppController;
import app.core.PurchaseOption;
import net.selrivo.live.R;

public class TicketDetailView extends LinearLayout{

    Context context;

    TextView contentText, gradeText, countText, setCountText, vodPurchaseText, totalPurchaseText;

    FrameLayout captionBack;

    public TicketDetailView(Context context) {
        super(context);
        this.context = context;

        // The dialog is registered before the request so that case 3313 has one to remove through
        // AppController.
        AppController.getInstance().setConnectDialog(new ConnectDialog(context));
        initViews();

        HttpConnection.ticketData(messageHandler, true);
    }

    private void initViews() {
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflate.inflate(R.layout.view_dialog_ticket_detail, this);

        contentText = findViewById(R.id.ticketDetail_content_TV);
        gradeText = findViewById(R.id.ticketDetail_grade_TV);
        countText = findViewById(R.id.ticketDetail_count_TV);
        setCountText = findViewById(R.id.ticketDetail_set_TV);
        vodPurchaseText = findViewById(R.id.ticketDetail_vodPurchase_TV);
        totalPurchaseText = findViewById(R.id.ticketDetail_totalPurchase_TV);

        ImageView caption_btn = findViewById(R.id.makeBroadcast_caption_IV);
        captionBack = findViewById(R.id.makeBroadcast_captionBack_FL);
        caption_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caption overlay opens from the icon; the listener below closes it when the
                // overlay itself is tapped.
                captionBack.setVisibility(VISIBLE);
            }
        });
        captionBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                captionBack.setVisibility(GONE);
            }
        });
    }

    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {

                // ticket info loaded
                case 3313:
                    AppController.getInstance().removeConnectDialog();
                    PurchaseOption purchaseOption = (PurchaseOption) msg.obj;
                    if(purchaseOption != null) {
                        // A null reply keeps the existing MAKE_ROOM ticket, and bindTicket still
                        // renders from it.
                        AppController.getInstance().getMAKE_ROOM().ticket = purchaseOption;
                    }
                    bindTicket();
                    break;
            }
        }
    };

    private void bindTicket() {
        // bindTicket reads every value from MAKE_ROOM().ticket, so it depends on that ticket
        // having been set.
        AppController.Debug("TicketDetailView - setData(fanLevel) : " + AppController.getInstance().getMAKE_ROOM().ticket.fanLevel);

        // One buffer is reused for every field and cleared with setLength(0) after each setText.
        StringBuffer sb = new StringBuffer();
        sb.append(context.getResources().getString(R.string.required_pcast_broadcast));
        // Shows remaining broadcasts over the total: startCount 10 and enterCount 3 give " 7 / 10"
        // after the required_pcast_broadcast text.
        sb.append(" " + (AppController.getInstance().getMAKE_ROOM().ticket.startCount - AppController.getInstance().getMAKE_ROOM().ticket.enterCount));
        sb.append(" / " + AppController.getInstance().getMAKE_ROOM().ticket.startCount);
        contentText.setText(sb.toString());
        sb.setLength(0);

        // This local shadows the gradeText field, which is why the view is set through
        // this.gradeText.
        String gradeText = "";
        // fan level 127 maps to the last entry of the grade list
        if( AppController.getInstance().getMAKE_ROOM().ticket.fanLevel == 127 ) {
            gradeText = AppController.FAN_LEVEL_STRING_VALUES.get( AppController.FAN_LEVEL_STRING_VALUES.size() - 1 );
        }else {
            // Other levels are indexed from 1, so fanLevel 3 reads entry 2 and appends " FREE".
            // The fanLevel must lie between 1 and the list size for the lookup to succeed.
            gradeText = AppController.FAN_LEVEL_STRING_VALUES.get( AppController.getInstance().getMAKE_ROOM().ticket.fanLevel - 1 );
            gradeText += " FREE";
        }
        sb.append(gradeText);
        this.gradeText.setText(sb.toString());
        sb.setLength(0);

        sb.append(""+AppController.getInstance().getMAKE_ROOM().ticket.count);
        countText.setText(sb.toString());
        sb.setLength(0);

        sb.append(""+AppController.getInstance().getMAKE_ROOM().ticket.startCount);
        setCountText.setText(sb.toString());
        sb.setLength(0);

        // live_purchaseUserCount goes to the vodPurchase view, and purchaseUserCount goes to the
        // totalPurchase view below.
        sb.append(""+AppController.getInstance().getMAKE_ROOM().ticket.live_purchaseUserCount);
        this.vodPurchaseText.setText(sb.toString());
        sb.setLength(0);

        sb.append(""+AppController.getInstance().getMAKE_ROOM().ticket.purchaseUserCount);
        this.totalPurchaseText.setText(sb.toString());
    }
}
