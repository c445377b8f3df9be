/*
 * Edits the broadcast ticket through a fan-grade spinner, a ticket count and a set count, showing
 * live totals and sending the update from an OK button. Construction requests ticket data, and the
 * first 3313 reply fills the fields through initTicket3. OK sends updateTicket, whose 3303 reply
 * stores the new count and set, marks ticketLoaded and requests ticket data again. The next 3313
 * then closes the dialog through dismissHandler and signals actionHandler with 2033. The valid
 * flag, kept by updateTicketData and the spinner listener, gates the OK request.
 */
package app.live.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.api.ConnectDialog;
import app.api.HttpConnection;
import app.core.AppController;
import app.core.PurchaseOption;
import app.core.SpinnerListAdapter;

import net.selrivo.live.R;

public class TicketSettingView2 extends LinearLayout {
    /**
     * Set to true only by an update reply, which changes how the next 3313 reply is handled.
     */
    boolean ticketLoaded = false;

    Spinner gradeSpinner;
    SpinnerListAdapter adapter;
    LinearLayout infoLayout;
    EditText countEdit;
    EditText setEdit;
    TextView broadcastCountText;
    TextView ticketCountText;
    TextView ticketGoldText;
    LinearLayout twoButtonLayout;
    TextView closeButton;

    int dialogType;

    int dialogWidth;

    int ticketCount;
    int startCount;

    /**
     * True only after updateTicketData has parsed two positive values from non-empty edits. The
     * spinner can clear it but never set it.
     */
    boolean valid = false;

    Handler dismissHandler;
    Handler actionHandler;

    Context context;

    public TicketSettingView2(Context context, Handler h, Handler ah, int dialogType) {
        super(context);
        this.context = context;
        this.dismissHandler = h;
        this.actionHandler = ah;
        this.dialogType = dialogType;

        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_dialog_ticket_setting, this);

        // dialogWidth must be set before initGradeSpinner, which sizes the drop-down from it.
        dialogWidth = (int) (AppController.getInstance().getScreenSize(1) * 0.7f);
        initGradeSpinner();

        infoLayout = (LinearLayout)findViewById(R.id.ticket_info_LL);
        // An empty listener still makes the layout clickable, so taps on it are consumed instead
        // of reaching the views behind it.
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        dialogWidth = (int) (AppController.getInstance().getScreenSize(1) * 0.7f);

        TextView textView = (TextView) findViewById(R.id.cancel_TV);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissHandler.sendEmptyMessage(-1);
            }
        });

        textView = (TextView) findViewById(R.id.ok_TV);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejections come in order: a ticket that cannot change shows one toast, then an
                // invalid form shows another. Neither case sends a request.
                if (!AppController.getInstance().getMAKE_ROOM().ticket.isChangeTicket) {
                    Toast.makeText(context, getResources().getString(R.string.error_changeTicket_PcastCount), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!valid) {
                    Toast.makeText(context, getResources().getString(R.string.makeBroadcast_saleTicket_setting) + "," + getResources().getString(R.string.makeBroadcast_saleTicket_fBroadcastCount) + "룰 입력해 주세요.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // valid means both edits held parseable positive numbers at their last change, and
                // every change re-runs updateTicketData, so these parses do not throw.
                int count = Integer.parseInt(countEdit.getText().toString());
                int startCount = Integer.parseInt(setEdit.getText().toString());
                // The connect dialog shown here is removed by the 3303 reply.
                AppController.getInstance().setConnectDialog(new ConnectDialog(TicketSettingView2.this.context));
                HttpConnection.updateTicket(handler, count, startCount, AppController.getInstance().getMAKE_ROOM().ticket.fanLevel);
            }
        });

        countEdit = (EditText) findViewById(R.id.ticket_setting_count_ET);
        setEdit = (EditText) findViewById(R.id.ticket_setting_set_ET);
        // Any edit in either field re-runs updateTicketData, so valid and the totals track every
        // keystroke.
        countEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                updateTicketData();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        setEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                updateTicketData();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        broadcastCountText = (TextView)findViewById(R.id.ticketChange_broadcastCount_TV);
        ticketCountText  = (TextView)findViewById(R.id.ticketChange_ticketCount_TV);
        ticketGoldText = (TextView)findViewById(R.id.ticketChange_ticketGold_TV);

        twoButtonLayout = (LinearLayout) findViewById(R.id.twoButton_LL);

        closeButton = (TextView)findViewById(R.id.close_TV);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissHandler.sendEmptyMessage(-1);
            }
        });

        // While ticketLoaded is false, a 3313 reply to this request goes to initTicket3.
        HttpConnection.ticketData(handler, false);
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3303: {
                    AppController.getInstance().removeConnectDialog();

                    // A non-positive arg1 leaves count and set unchanged, but ticketLoaded is
                    // still set and the data is still re-fetched.
                    if (msg.arg1 > 0) {
                        AppController.getInstance().getUserData().ticketCount = msg.arg1;
                        AppController.getInstance().getUserData().ticketSet = msg.arg2;
                        AppController.getInstance().getMAKE_ROOM().ticket.count = msg.arg1;
                        AppController.getInstance().getMAKE_ROOM().ticket.set = msg.arg2;
                    }

                    ticketLoaded = true;
                    HttpConnection.ticketData(handler, false);
                    break;
                }

                case 3313: {
                    PurchaseOption ticketData = (PurchaseOption) msg.obj;
                    if (ticketData != null) {
                        AppController.getInstance().getMAKE_ROOM().ticket = ticketData;
                    }

                    // After an update, the refreshed ticket is stored and the dialog closes;
                    // otherwise the form is filled for editing.
                    if (ticketLoaded) {
                        dismissHandler.sendEmptyMessage(-1);
                        actionHandler.sendEmptyMessage(2033);
                    } else {
                        initTicket3();
                    }

                    break;
                }
            }
        }
    };

    private void initTicket3() {
        AppController.Debug("Dialog_TicketSettingView - initTicket()");

        // Maps the ticket's fanLevel id to a spinner position. There is no break, so the last
        // matching index wins, and no match keeps the current selection.
        for(int i=0; i<AppController.getInstance().getMAKE_ROOM().fanLevels.size(); i++){
            if(AppController.getInstance().getMAKE_ROOM().ticket.fanLevel == AppController.getInstance().getMAKE_ROOM().fanLevels.get(i).id){
                gradeSpinner.setSelection(i);
            }
        }
        // Setting these texts fires the watchers, so updateTicketData recomputes valid from the
        // loaded count and startCount. The three lines after then overwrite its totals with
        // figures based on enterCount, using countGold rather than the fixed factor 10.
        countEdit.setText("" + AppController.getInstance().getMAKE_ROOM().ticket.count);
        setEdit.setText("" + AppController.getInstance().getMAKE_ROOM().ticket.startCount);
        broadcastCountText.setText("" + AppController.getInstance().getMAKE_ROOM().ticket.enterCount);
        ticketCountText.setText("" + AppController.getInstance().getMAKE_ROOM().ticket.count * AppController.getInstance().getMAKE_ROOM().ticket.enterCount);
        ticketGoldText.setText("" + AppController.getInstance().getMAKE_ROOM().ticket.countGold * AppController.getInstance().getMAKE_ROOM().ticket.enterCount);

        // Locks all three inputs when the ticket cannot change; the OK handler also refuses in
        // that case.
        if (!AppController.getInstance().getMAKE_ROOM().ticket.isChangeTicket) {
            gradeSpinner.setEnabled(false);
            countEdit.setEnabled(false);
            setEdit.setEnabled(false);
        }
    }

    private void initGradeSpinner() {
        int vOffset = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 31.0f, getResources().getDisplayMetrics()));
        int hOffset = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0f, getResources().getDisplayMetrics()));

        gradeSpinner = (Spinner)findViewById(R.id.limit_grade_SP);
        gradeSpinner.setDropDownVerticalOffset(vOffset);
        // Example: a getScreenSize(1) of 1080 gives a dialogWidth of 756, and at density 3 hOffset
        // is 150 px. The drop-down is then (756 - 150) × 0.65 = 393 px wide after truncation.
        gradeSpinner.setDropDownWidth((int)((dialogWidth - hOffset) * 0.65f));
        // The adapter shows FAN_LEVEL_STRING_VALUES, while onItemSelected reads ids from MAKE_ROOM
        // fanLevels at the same position, so both lists must share the same order.
        adapter = new SpinnerListAdapter(context, 8, AppController.getInstance().FAN_LEVEL_STRING_VALUES);
        gradeSpinner.setAdapter(adapter);
        gradeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (AppController.getInstance().getMAKE_ROOM().ticket.isChangeTicket) {
                    // Selections only write back when the ticket can change. valid stays true only
                    // if it already was and both edits are non-empty.
                    AppController.getInstance().getMAKE_ROOM().ticket.fanLevel = AppController.getInstance().getMAKE_ROOM().fanLevels.get(position).id;
                    valid = (valid && countEdit.getText().toString().length() > 0 && setEdit.getText().toString().length() > 0) ? true : false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        AppController.Debug("Dialog_TicketSettingView - makeGradeSpinner(fanLevel) : " + AppController.getInstance().getMAKE_ROOM().ticket.fanLevel);
        // Assumes a 1-based fanLevel, so level 1 selects position 0; initTicket3 later re-selects
        // by id.
        gradeSpinner.setSelection(AppController.getInstance().getMAKE_ROOM().ticket.fanLevel - 1);
    }

    /**
     * Requires both edits to be non-empty and both values to be positive. Zero, negatives, blank
     * text or unparsable text (including values beyond int range) set valid to false and leave the
     * totals as they were. Example: count 3 and set 4 show 4 broadcasts, 12 tickets and 120 gold.
     */
    private void updateTicketData() {
        AppController.Debug("Dialog_TicketSettingView - setTicketData()");
        try {
            if (countEdit.getText().toString().length() > 0 && setEdit.getText().toString().length() > 0) {
                ticketCount = Integer.parseInt(countEdit.getText().toString());
                startCount = Integer.parseInt(setEdit.getText().toString());

                if (ticketCount <= 0 || startCount <= 0) {
                    valid = false;
                    return;
                }

                broadcastCountText.setText("" + startCount);
                ticketCountText.setText("" + ticketCount * startCount);
                ticketGoldText.setText("" + ticketCount * startCount * 10);

                valid = true;
            } else {
                valid = false;
            }
        } catch (NumberFormatException e) {
            valid = false;
        }
    }


    /**
     * Toggles the info panel and returns true when it is now visible.
     */
    public boolean infoView() {
        if (infoLayout.getVisibility() == View.VISIBLE) {
            infoLayout.setVisibility(View.GONE);
            return false;
        } else {
            infoLayout.setVisibility(View.VISIBLE);
            return true;
        }
    }
}
