/*
 * Shows the ticket purchase panel for the current broadcast's fan room. The constructor inflates
 * the layout, wires the buttons and requests ticket data, with ticketHandler as the callback. A
 * successful reply is stored on the current live data. updateTicketInfo then fills the counts and
 * sets needGold by comparing the sale price with the gold the user holds. OK and cancel both send
 * -1 to dismissHandler first. OK then either sends 7035 to purchaseHandler to buy gold, or starts
 * a "buy" ticket request. infoView toggles the info section.
 */
package app.live.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.selrivo.live.R;

import app.api.HttpConnection;
import app.core.AppController;
import app.core.BroadcastInfo;

/**
 * @설명 : 팬구입 티켓 정보변경 다이얼로그
 */
public class FanTicketDialog extends LinearLayout {
	LinearLayout infoLayout;
	TextView haveTicketText, ticketCountText, joinCountText, saleText, noGoldText, okText;

	Context context;
	/**
	 * Stays false until the first reply reaches updateTicketInfo, so pressing OK before that goes
	 * straight to the buy request.
	 */
	boolean needGold = false;

	Handler dismissHandler, purchaseHandler;

	/**
	 * Bound to the main looper, so updateTicketInfo touches views on the UI thread. Only what 3321
	 * is handled.
	 */
	private Handler ticketHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message message) {
			if (message.what == 3321) {
				if (message.arg1 == 1) {
					AppController.getInstance().removeConnectDialog();
					BroadcastInfo fanVo = (BroadcastInfo) message.obj;
					// A null payload keeps the earlier fanRoomData and the shown texts unchanged.
					if (fanVo == null) return;
					AppController.getInstance().getCurrentLiveData().fanRoomData = fanVo;
					updateTicketInfo();
				} else {
					// On failure obj is read as a message string, and it is shown only when it is
					// non-empty.
					String errorCode = (String) message.obj;
					if (errorCode != null && errorCode.length() > 0) {
						Toast.makeText(context, errorCode, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	};

	/**
	 * Instantiates a new Fan ticket dialog.
	 *
	 * @param context         the context
	 * @param dismissHandler  the dismiss handler
	 * @param purchaseHandler the purchase handler
	 */
	public FanTicketDialog(Context context, Handler dismissHandler, Handler purchaseHandler) {
		super(context);
		this.context = context;
		this.dismissHandler = dismissHandler;
		this.purchaseHandler = purchaseHandler;
		initViews();
		// Runs after initViews, because the reply handler writes into views that must already be
		// found.
		HttpConnection.joinFanRoomPurchaseTicket(context, ticketHandler, AppController.getInstance().getCurrentLiveData().key);
	}

	private void initViews() {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.view_dialog_ticket_pcast, this);

		infoLayout = (LinearLayout) findViewById(R.id.ticket_info_LL);
		// The empty listener makes the section clickable, so taps on it are consumed instead of
		// reaching views behind it.
		infoLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		ticketCountText = (TextView) findViewById(R.id.pcastTicket_count_TV);
		haveTicketText = (TextView) findViewById(R.id.pcastTicket_haveTicket_TV);
		saleText = (TextView) findViewById(R.id.pcastTicket_sale_TV);
		joinCountText = (TextView) findViewById(R.id.pcastTicket_joinCount_TV);

		TextView noText = (TextView) findViewById(R.id.cancel_TV);
		noText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissHandler.sendEmptyMessage(-1);
			}
		});

		okText = (TextView) findViewById(R.id.ok_TV);
		okText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before either purchase path starts.
				dismissHandler.sendEmptyMessage(-1);

				if (needGold) {
					purchaseHandler.sendMessage(purchaseHandler.obtainMessage(7035, 0, 0));
				} else {
					HttpConnection.joinFanRoomTicketProcess(purchaseHandler, "buy", AppController.getInstance().getCurrentLiveData().key);
				}
			}
		});

		noGoldText = (TextView) findViewById(R.id.pcastTicket_noGold_TV);
	}

	/**
	 * Update ticket info.
	 */
	@SuppressLint("StringFormatInvalid")
	private void updateTicketInfo() {
		ticketCountText.setText(String.format(context.getResources().
				getString(R.string.ticket_unit), AppController.getInstance().getCurrentLiveData().fanRoomData.saleTicketCount));
		haveTicketText.setText(String.format(context.getResources().
				getString(R.string.ticket_unit), AppController.getInstance().getCurrentLiveData().fanRoomData.myTicketCount));
		// Total tickets on sale are saleTicketCount times broadcastCount, followed by the gold
		// price. For example, 3 tickets and 4 broadcasts at 500 give 12 formatted through
		// ticket_unit, then " / 500G".
		saleText.setText(String.format(context.getResources().
				getString(R.string.ticket_unit), AppController.getInstance().getCurrentLiveData().fanRoomData.saleTicketCount * AppController.getInstance().getCurrentLiveData().fanRoomData.broadcastCount) + " / " + AppController.getInstance().getCurrentLiveData().fanRoomData.saleGold + "G");
		joinCountText.setText(String.format(context.getResources().
				getString(R.string.broadcast_count_unit), AppController.getInstance().getCurrentLiveData().fanRoomData.broadcastCount));

		// Uses a strict comparison, so equal gold counts as enough. With saleGold 500 and haveGold
		// 500, needGold is false and the ticket-purchase label is shown.
		if (AppController.getInstance().getCurrentLiveData().fanRoomData.saleGold > AppController.getInstance().getCurrentLiveData().fanRoomData.haveGold)
		{
			needGold = true;
			okText.setText(context.getResources().getString(R.string.dialog_pcast_ticket_info_goldPurchase));
			noGoldText.setVisibility(VISIBLE);
		} else {
			needGold = false;
			okText.setText(context.getResources().getString(R.string.dialog_pcast_ticket_info_ticketPurchase));
			noGoldText.setVisibility(GONE);
		}
	}

	/**
	 * Info view boolean.
	 *
	 * @return the boolean
	 */
	public boolean infoView() {
		// Returns the new state: true when the section has just been made visible.
		if (infoLayout.getVisibility() == VISIBLE) {
			infoLayout.setVisibility(GONE);
			return false;
		} else {
			infoLayout.setVisibility(VISIBLE);
			return true;
		}
	}
}
