/*
 * Shows the current broadcast ticket settings in a dialog layout. The constructor installs a
 * connect dialog, inflates the views and requests ticket data. The main-thread handler receives
 * the reply as message 3313, removes the connect dialog, stores the returned PurchaseOption as the
 * MAKE_ROOM ticket and fills the six text views. Every text is read from the shared MAKE_ROOM
 * ticket rather than from the message itself.
 */
package app.live.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.ConnectDialog;
import app.api.HttpConnection;
import app.core.AppController;
import app.core.PurchaseOption;

import net.selrivo.live.R;

public class TicketDetailView2 extends LinearLayout {
    TextView contentText;
    TextView gradeText;
    TextView countText;
    TextView setText;
    TextView vodPurchaseText;
    TextView totalPurchaseText;

    Context context;

    public TicketDetailView2(Context context) {
        super(context);
        this.context = context;
        AppController.getInstance().setConnectDialog(new ConnectDialog(context));
        initViews();

        // The handler field is initialized before the constructor body runs, so it is ready by the
        // time the request is sent.
        HttpConnection.ticketData(handler, true);
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_dialog_ticket_detail, this);

        contentText = findViewById(R.id.ticketDetail_content_TV);
        gradeText = findViewById(R.id.ticketDetail_grade_TV);
        countText = findViewById(R.id.ticketDetail_count_TV);
        setText = findViewById(R.id.ticketDetail_set_TV);
        vodPurchaseText = findViewById(R.id.ticketDetail_vodPurchase_TV);
        totalPurchaseText = findViewById(R.id.ticketDetail_totalPurchase_TV);
    }

    @SuppressLint("StringFormatInvalid")
    private void updateTicketInfo() {
        // One buffer is reused for all six texts and is cleared with setLength(0) before each one.
        StringBuffer sb = new StringBuffer();
        sb.append(context.getResources().getString(R.string.listup_current) + "PCAST ");
        sb.append(AppController.getInstance().getMAKE_ROOM().ticket.startCount + "회 중 ");
        // The second figure is startCount minus enterCount. For example, startCount 10 and
        // enterCount 3 produce "10회 중 7회 방송 " after the prefix.
        sb.append((AppController.getInstance().getMAKE_ROOM().ticket.startCount - AppController.getInstance().getMAKE_ROOM().ticket.enterCount) + "회 방송 ");
        contentText.setText(sb.toString());

        sb.setLength(0);
        // fanLevel is 1-based here: level 1 reads index 0 of FAN_LEVEL_STRING_VALUES, level 127
        // reads the last grade without FREE, and a fanLevel of 0 or below is out of range.
        int fanLevel = AppController.getInstance().getMAKE_ROOM().ticket.fanLevel;
        if (fanLevel == 127)
            sb.append(AppController.FAN_LEVEL_STRING_VALUES.get(AppController.FAN_LEVEL_STRING_VALUES.size() - 1));
        else
            sb.append(AppController.FAN_LEVEL_STRING_VALUES.get(fanLevel - 1) + " FREE");
        gradeText.setText(sb.toString());

        sb.setLength(0);
        // ticket_unit and userCount_unit are format resources that each receive a single count
        // argument.
        sb.append(String.format(context.getResources().getString(R.string.ticket_unit), AppController.getInstance().getMAKE_ROOM().ticket.count));
        countText.setText(sb.toString());

        sb.setLength(0);
        sb.append(AppController.getInstance().getMAKE_ROOM().ticket.startCount + "회");
        setText.setText(sb.toString());

        sb.setLength(0);
        // live_purchaseUserCount fills vodPurchaseText, while purchaseUserCount fills the total
        // view below.
        sb.append(String.format(context.getResources().getString(R.string.userCount_unit), AppController.getInstance().getMAKE_ROOM().ticket.live_purchaseUserCount));
        vodPurchaseText.setText(sb.toString());

        sb.setLength(0);
        sb.append(String.format(context.getResources().getString(R.string.userCount_unit), AppController.getInstance().getMAKE_ROOM().ticket.purchaseUserCount));
        totalPurchaseText.setText(sb.toString());
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3313 : {
                    AppController.getInstance().removeConnectDialog();

                    PurchaseOption ticketData = (PurchaseOption) msg.obj;
                    // A null payload keeps the previously stored ticket, and updateTicketInfo
                    // still redraws from it.
                    if (ticketData != null) {
                        AppController.getInstance().getMAKE_ROOM().ticket = ticketData;
                    }

                    updateTicketInfo();
                    break;
                }
            }
        }
    };
}
