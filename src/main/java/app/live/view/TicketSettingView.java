/*
 * An editable panel for a room's ticket settings: the required fan grade from a spinner, the
 * ticket count and broadcast count from two text fields, and a live preview of broadcasts, total
 * tickets and gold. The constructor inflates a portrait or landscape layout and requests ticket
 * data, and the first 3313 reply fills the fields through initTicket2. Every edit runs
 * setTicketData2, which refreshes the preview and the validInput flag that the two getters check.
 * A 3303 reply sets ticketLoaded and requests the data again, so the next 3313 reply notifies
 * parentHandler and callbackHandler instead of refilling the form. All ticket state is shared
 * through AppController's MAKE_ROOM().ticket.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.api.HttpConnection;
import app.core.AppController;
import app.core.PurchaseOption;
import app.core.SpinnerListAdapter;
import net.selrivo.live.R;

public class TicketSettingView extends LinearLayout {

    Context context;
    Handler callbackHandler, parentHandler;

    EditText countEdit, setEdit;
    TextView broadcastCountText, ticketCountText, ticketGoldText;
    Spinner gradeSpinner;
    LinearLayout infoLayout;
    SpinnerListAdapter gradeAdapter;

    FrameLayout captionBack;

    /**
     * ticketCount and broadcastCount hold the last positive parsed inputs, and they keep their old
     * values when input becomes invalid.
     */
    int ticketCount, broadcastCount, dialogMode;

    boolean isLandscape = false;
    /**
     * This flag switches the next 3313 reply from filling the form to reporting the save to the
     * callers.
     */
    boolean ticketLoaded = false;
    /**
     * True only while both fields parse to positive ints; it gates getTicketCount and
     * getBroadcastCount.
     */
    boolean validInput = false;

    public TicketSettingView(Context context, Handler callbackHandler, int dialogMode, boolean isLandscape) {
        super(context);
        this.context = context;
        this.callbackHandler = callbackHandler;
        this.dialogMode = dialogMode;
        this.isLandscape = isLandscape;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflate.inflate(isLandscape ? R.layout.view_ticket_setting_land : R.layout.view_ticket_setting, this);

        // The spinner is built before the ticket reply arrives, so its first selection comes from
        // the ticket already in MAKE_ROOM; initTicket2 reselects it later.
        makeGradeSpinner2();

        ImageView caption_btn = findViewById(R.id.makeBroadcast_caption_IV);
        captionBack = findViewById(R.id.makeBroadcast_captionBack_FL);
        caption_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                captionBack.setVisibility(VISIBLE);
            }
        });
        captionBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                captionBack.setVisibility(GONE);
            }
        });

        infoLayout = findViewById(R.id.ticket_info_LL);
        // swallow clicks on the info panel
        infoLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        countEdit = findViewById(R.id.ticket_setting_count_ET);
        setEdit = findViewById(R.id.ticket_setting_set_ET);
        countEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change, including the setText calls in initTicket2, recomputes the preview
                // and validInput.
                setTicketData2();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        setEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setTicketData2();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        broadcastCountText = findViewById(R.id.ticketChange_broadcastCount_TV);
        ticketCountText = findViewById(R.id.ticketChange_ticketCount_TV);
        ticketGoldText = findViewById(R.id.ticketChange_ticketGold_TV);

        // The request is made last so that every view the reply handlers touch is already
        // assigned.
        HttpConnection.ticketData(ticketHandler, false);
    }

    private Handler ticketHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                // ticket saved: store counts and reload ticket info
                case 3303:
                    AppController.getInstance().removeConnectDialog();
                    // When arg1 is positive, it is stored as the ticket count and arg2 as the set,
                    // in both user data and the MAKE_ROOM ticket; otherwise the stored values stay
                    // unchanged.
                    if( msg.arg1 > 0 ) {
                        AppController.getInstance().getUserData().ticketCount = msg.arg1;
                        AppController.getInstance().getUserData().ticketSet = msg.arg2;
                        AppController.getInstance().getMAKE_ROOM().ticket.count = msg.arg1;
                        AppController.getInstance().getMAKE_ROOM().ticket.set = msg.arg2;
                    }
                    // The flag is set before the request is repeated so that the following 3313
                    // reply takes the notify branch.
                    ticketLoaded = true;
                    HttpConnection.ticketData( ticketHandler, false );
                    break;

                // ticket info loaded
                case 3313:
                    PurchaseOption purchaseOption = (PurchaseOption) msg.obj;
                    if(purchaseOption != null) {
                        AppController.getInstance().getMAKE_ROOM().ticket = purchaseOption;
                    }

                    // Before any save, the reply fills the form; after a save, it sends -1 to
                    // parentHandler and 2033 to callbackHandler.
                    if(ticketLoaded) {
                        parentHandler.sendEmptyMessage(-1);
                        callbackHandler.sendEmptyMessage( 2033 );
                    }else {
                        initTicket2();
                    }
                    break;
            }
        }
    };

    private void initTicket2() {
        AppController.Debug("Dialog_TicketSettingView - initTicket()");

        // The loop scans every fan level without stopping, so when several ids match, the last
        // matching position is selected.
        for(int a = 0; a < AppController.getInstance().getMAKE_ROOM().fanLevels.size(); a++) {
            if( AppController.getInstance().getMAKE_ROOM().ticket.fanLevel == AppController.getInstance().getMAKE_ROOM().fanLevels.get(a).id ) {
                gradeSpinner.setSelection(a);
            }
        }
        // These setText calls fire the watchers; during the first one setEdit may still be empty,
        // so validInput settles only after the second call.
        countEdit.setText( ""+AppController.getInstance().getMAKE_ROOM().ticket.count );
        setEdit.setText( ""+AppController.getInstance().getMAKE_ROOM().ticket.startCount );
        // The preview is then overwritten from the server's enterCount: count 5 and enterCount 4
        // show 4 broadcasts and 20 tickets, and the gold shows countGold times 4.
        broadcastCountText.setText( ""+AppController.getInstance().getMAKE_ROOM().ticket.enterCount );
        ticketCountText.setText( "" + (AppController.getInstance().getMAKE_ROOM().ticket.count * AppController.getInstance().getMAKE_ROOM().ticket.enterCount) );
        ticketGoldText.setText( ""+ (AppController.getInstance().getMAKE_ROOM().ticket.countGold * AppController.getInstance().getMAKE_ROOM().ticket.enterCount) );

        // Without isChangeTicket, the grade and both counts are locked, but the preview still
        // shows.
        if( !AppController.getInstance().getMAKE_ROOM().ticket.isChangeTicket ) {
            gradeSpinner.setEnabled(false);
            countEdit.setEnabled(false);
            setEdit.setEnabled(false);
        }
    }

    private void makeGradeSpinner2() {
        // The drop-down offset is 10dp in landscape and 31dp in portrait, converted to pixels for
        // the current density.
        int gradeSpinnerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, isLandscape ? 10 : 31, getResources().getDisplayMetrics());

        gradeSpinner = findViewById(R.id.limit_grade_SP);
        gradeSpinner.setDropDownVerticalOffset(gradeSpinnerHeight);
        gradeAdapter = new SpinnerListAdapter(context, 8, AppController.FAN_LEVEL_STRING_VALUES);
        gradeSpinner.setAdapter(gradeAdapter);
        gradeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                // Spinner position i maps to fanLevels.get(i), so that list must line up with
                // FAN_LEVEL_STRING_VALUES; the chosen id is written straight into the shared
                // ticket.
                AppController.getInstance().getMAKE_ROOM().ticket.fanLevel = AppController.getInstance().getMAKE_ROOM().fanLevels.get(i).id;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Levels other than 127 select position fanLevel - 1, so level 1 selects the first entry.
        AppController.Debug("Dialog_TicketSettingView - makeGradeSpinner(fanLevel) : " + AppController.getInstance().getMAKE_ROOM().ticket.fanLevel);
        // fan level 127 selects the last grade entry
        gradeSpinner.setSelection( AppController.getInstance().getMAKE_ROOM().ticket.fanLevel == 127 ? AppController.FAN_LEVEL_STRING_VALUES.size() - 1 : AppController.getInstance().getMAKE_ROOM().ticket.fanLevel - 1);
    }

    private void setTicketData2() {
        AppController.Debug("Dialog_TicketSettingView - setTicketData()");
        try {
            // Both fields must be non-empty; an empty field marks the input invalid and leaves the
            // preview as it was.
            if( countEdit.getText().toString().length() > 0 &&  setEdit.getText().toString().length() > 0 ) {
                ticketCount = Integer.parseInt(countEdit.getText().toString());
                broadcastCount = Integer.parseInt(setEdit.getText().toString());
                // Zero or negative values fail. For example, 5 tickets and 4 broadcasts preview 4
                // broadcasts, 20 tickets and 200 gold, which is ten times the ticket total.
                if( ticketCount > 0 && broadcastCount > 0 ) {
                    broadcastCountText.setText("" + broadcastCount);
                    ticketCountText.setText("" + (ticketCount * broadcastCount));
                    ticketGoldText.setText("" + (ticketCount * broadcastCount * 10));
                    validInput = true;
                }else {
                    validInput = false;
                }
            }else {
                validInput = false;
            }
        } catch(NumberFormatException e) {
            validInput = false;
        }
    }

    public int getBroadcastCount() {
        // Returns -1 after a toast when the field is empty or the input is not valid; callers must
        // treat -1 as "no input".
        if( validInput && setEdit.getText().toString().length() > 0 )  return Integer.parseInt( setEdit.getText().toString() );
        Toast.makeText(context, context.getResources().getString(R.string.error_ticket_broadcastCount_input), Toast.LENGTH_SHORT).show();
        return -1;
    }

    /**
     * Follows the same contract as getBroadcastCount, applied to the ticket count field and with
     * its own error toast.
     */
    public int getTicketCount() {
        if( validInput && countEdit.getText().toString().length() > 0 )  return Integer.parseInt( countEdit.getText().toString() );
        Toast.makeText(context, context.getResources().getString(R.string.error_sale_ticket_input), Toast.LENGTH_SHORT).show();
        return -1;
    }

    /**
     * Toggles the info panel and returns true when the panel is now visible, or false when it was
     * just hidden.
     */
    public boolean infoView() {
        if( infoLayout.getVisibility() == View.VISIBLE ) {
            infoLayout.setVisibility( View.GONE );
            return false;
        }else {
            infoLayout.setVisibility( View.VISIBLE );
            return true;
        }
    }
}
