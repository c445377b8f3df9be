/*
 * Shows one entry of the shared message list held by AppController, chosen by the POSITION extra,
 * and lets the user step to neighbouring entries, reply, delete or block. The activity registers
 * its main-thread handler with AppController in onCreate. Dialogs and HttpConnection requests
 * report back through that handler, which then runs the network action or shows the result.
 * position is shared state: bindMessage, the prev/next buttons and every network action read the
 * entry at the current position, so moving between entries changes which message a later delete or
 * block targets. The shared list must hold an entry at POSITION before this activity starts.
 */
package net.selrivo.live;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.api.HttpConnection;
import app.core.AppController;
import app.live.view.CustomDialog;
import base.BaseActivity;

public class MessageDetailActivity extends BaseActivity {

	/**
	 * Comes from the TYPE extra and only decides the title and menu layout in initViews;
	 * bindMessage and deleteMessage use the type stored on each entry instead.
	 */
	int type = 0;
	/**
	 * Index into AppController's message list; it starts from the POSITION extra and is moved one
	 * step at a time by the prev/next buttons.
	 */
	int position = 0;
	
	TextView nickView;
	TextView dateView;
	TextView messageView;
	
	TextView replyView;
	TextView deleteView;
	TextView defenceView;
	TextView defenceLineView;
	
	/**
	 * Overlay holding the reply, delete and block items; the top menu shows it, and tapping it,
	 * choosing an item or pressing back hides it.
	 */
	FrameLayout menuLayout;
	
	/**
	 * Bound to the main looper so results from network or dialog callbacks update views on the UI
	 * thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// 3074: send message result, 2005-2008: dialog selections, arg1 2004: dialog confirmed
			if(msg.what == 3074){
				AppController.Debug("MessageDetailActivity - handler(CONNECT_NETWORK_SEND_MESSAGE)____" + msg.arg1);
				// arg1 of 1 means success, and obj then names the finished action. Only a finished
				// delete closes the screen; other successful actions, including read, leave it as
				// it is.
				if(msg.arg1 == 1){
					if(((String)msg.obj).equals("read") ){
						//읽기
					}
					else if(((String)msg.obj).equals("delete") ){
						//삭제
						finish();
					}					
				}
				else{
					// On failure obj may carry a server message; a null or empty one falls back to
					// the generic network error string.
					String string = (String)msg.obj;
					Toast toast;
					if(string != null && string.length() > 0)
						toast = Toast.makeText(MessageDetailActivity.this, string, Toast.LENGTH_SHORT);
					else
						toast = Toast.makeText(MessageDetailActivity.this, getResources().getString(R.string.error_connect_network_1), Toast.LENGTH_SHORT);
					toast.show();
				}
			}
			else if(msg.what == 2005){
				AppController.Debug("HttpConnection - handler(CUSTOM_DIALOG_TYPE_MESSAGE_SELECT_DELETE)");
				// Any arg1 other than the confirm code is ignored, so nothing is sent unless the
				// user confirms.
				if(msg.arg1 == 2004)
					deleteMessage();
			}
			else if(msg.what == 2006){
				AppController.Debug("HttpConnection - handler(CUSTOM_DIALOG_TYPE_MESSAGE_SELECT_BLOCK)");
				if(msg.arg1 == 2004)
					blockUser();
			}
			else if(msg.what == 2007){
				AppController.Debug("HttpConnection - handler(CUSTOM_DIALOG_TYPE_MESSAGE_SELECT_REPORT)");
				if(msg.arg1 == 2004)
					reportMessage();
			}
			else if(msg.what == 2008){
				AppController.Debug("HttpConnection - handler(CUSTOM_DIALOG_TYPE_MESSAGE_SELECT_BLOCK_OUT)");
				if(msg.arg1 == 2004)
					blockOutUser();
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
		
		// Makes this screen and its handler the current ones held by AppController; the handler is
		// also passed directly to each request below.
		AppController.getInstance().setContext(this);
		AppController.getInstance().setHandler(handler);

		Intent intent = getIntent();
		// Missing extras default to 0, which shows the first entry as a received message.
		position = intent.getIntExtra("POSITION", 0);
		type = intent.getIntExtra("TYPE",0);
		
		AppController.Debug("MessageDetailActivity - onCreate(currentPosition) : " + position);
		AppController.Debug("MessageDetailActivity - onCreate(messageType) : " + type);
		
		initViews();
		AppController.getInstance().addActivity(this);
	}
	
	private void initViews() {
		AppController.Debug("MessageDetailActivity - init()");
		TextView title = (TextView)findViewById(R.id.messageActivity_title_TV);
		replyView = (TextView)findViewById(R.id.menu_reply_TV);
		deleteView = (TextView)findViewById(R.id.menu_delete_TV);
		defenceView = (TextView)findViewById(R.id.menu_defence_TV);
		defenceLineView = (TextView)findViewById(R.id.menu_defence_line_TV);
		// 0: received message, 1: sent message
		if(type == 0){
			title.setText(getResources().getString(R.string.MessageActivity_receiveMessage));
		}
		else if(type == 1){
			title.setText(getResources().getString(R.string.MessageActivity_sentMessage));
			replyView.setText(getResources().getString(R.string.MessageSendActivity_title));
			defenceView.setVisibility(View.GONE);
			defenceLineView.setVisibility(View.GONE);
		}
		
		//버튼
		ImageButton close = (ImageButton) findViewById(R.id.close_IB);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		FrameLayout top_menu = (FrameLayout) findViewById(R.id.messageActivity_top_menu_FL);
		top_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuLayout.setVisibility(View.VISIBLE);
			}
		});
		
		// Assigned after the top menu listener is set, which works because that listener reads the
		// field only on a click, after initViews has finished.
		menuLayout = (FrameLayout) findViewById(R.id.menu_FL);
		menuLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuLayout.setVisibility(View.GONE);
			}
		});
		
		// Passes the same type and position on, so MessageSendActivity opens in its reply mode for
		// this entry and sends to that entry's nick and userKey.
		replyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuLayout.setVisibility(View.GONE);	
				Intent intent = new Intent(MessageDetailActivity.this, MessageSendActivity.class);
				intent.putExtra("TYPE", type);				
				intent.putExtra("POSITION", position);
				startActivity(intent);
			}
		});
		
		deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuLayout.setVisibility(View.GONE);
				// The dialog reports back through handler with what 2005, and deletion happens
				// only there, after confirmation.
				new CustomDialog(
						MessageDetailActivity.this, 
						handler, 
						getResources().getString(R.string.mainFavorite_delete_select),
						getResources().getString(R.string.customDialog_select_delete_content),
						getResources().getString(R.string.cancel), 
						getResources().getString(R.string.ok), 
						2005).show();
				
			}
		});
		
		defenceView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuLayout.setVisibility(View.GONE);	
				// Confirming this dialog reports what 2006, which leads to blockUser.
				new CustomDialog(
						MessageDetailActivity.this, 
						handler, 
						getResources().getString(R.string.defence),
						getResources().getString(R.string.customDialog_defence_content),
						getResources().getString(R.string.cancel), 
						getResources().getString(R.string.ok), 
						2006).show();
			}
		});
				
			
		//정보
		nickView = (TextView) findViewById(R.id.MessageDetailActivity_nick_TV);
		dateView = (TextView) findViewById(R.id.MessageDetailActivity_date_TV);
		messageView = (TextView) findViewById(R.id.MessageDetailActivity_msg_TV);
		
		// First binding; it must follow the three lookups above because bindMessage writes into
		// those views.
		bindMessage();
		
		
		LinearLayout pre = (LinearLayout) findViewById(R.id.MessageDetailActivity_pre_LL);
		LinearLayout next = (LinearLayout) findViewById(R.id.MessageDetailActivity_next_LL);
    	pre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Keeps position from going below the first entry; at index 0 a toast is shown and
				// the current entry stays.
				if (position == 0) {
					Toast.makeText(MessageDetailActivity.this,
							getResources().getString(R.string.MessageDetailActivity_preBTN_error), Toast.LENGTH_SHORT).show();
					return;
				}
				// Each step rebinds, which may also send a read request for the newly shown entry.
				position = position-1;
				bindMessage();
			}
		});
		
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The last index is size-1; for example, with 5 messages, pressing next at
				// position 4 only shows the toast.
				if (position == AppController.getInstance().getMessageDatas().size()-1) {
					Toast.makeText(MessageDetailActivity.this, 
							getResources().getString(R.string.MessageDetailActivity_nextBTN_error), Toast.LENGTH_SHORT).show();
					return;
				}

				position = position+1;
				bindMessage();
			}
		});
	}
	
	private void blockUser(){
		AppController.Debug("MessageDetailActivity - block()");
		// Sends the current entry's key as a string and leaves the other arguments at 0 and empty,
		// unlike deleteMessage, which passes the entry's own type.
		HttpConnection.sendMSG(handler, "block", "" + AppController.getInstance().getMessageDatas().get(position).key, 0, "", 0 , "");
	}
	
	private void blockOutUser(){
		AppController.Debug("MessageDetailActivity - blockOut()");
		HttpConnection.sendMSG(handler, "blockout", "" + AppController.getInstance().getMessageDatas().get(position).key, 0, "", 0 , "");
	}
	
	private void bindMessage(){
		// Reads every field from the current entry on each call rather than caching it, so the
		// views always match position.
		AppController.Debug("MessageDetailActivity - dataSetting(msg) : " + AppController.getInstance().getMessageDatas().get(position).msg);
		// unread received messages are marked as read
		if(!AppController.getInstance().getMessageDatas().get(position).isRead && AppController.getInstance().getMessageDatas().get(position).type == 0){
			HttpConnection.sendMSG(handler, "read", "" + AppController.getInstance().getMessageDatas().get(position).key, 0, "", 0 , "");
		}
		nickView.setText(AppController.getInstance().getMessageDatas().get(position).nick);
		dateView.setText(AppController.getInstance().getMessageDatas().get(position).date);
		messageView.setText(AppController.getInstance().getMessageDatas().get(position).msg);
	}
	
	private void deleteMessage(){
		AppController.Debug("MessageDetailActivity - delete()");
		// Passes the entry's type along with its key; a successful reply closes this screen
		// through the handler.
		HttpConnection.sendMSG(handler, "delete", "" + AppController.getInstance().getMessageDatas().get(position).key, AppController.getInstance().getMessageDatas().get(position).type, "", 0 , "");
		
	}
	
	private void reportMessage(){
		AppController.Debug("MessageDetailActivity - report()");
		HttpConnection.sendMSG(handler, "report", "" + AppController.getInstance().getMessageDatas().get(position).key, 0, "", 0 , "");
		
	}
	
	@Override
	public void onBackPressed() {
		// Back closes an open menu overlay first and finishes the activity only when the menu is
		// already hidden.
		if(menuLayout.getVisibility() == View.VISIBLE){
			menuLayout.setVisibility(View.GONE);
		}
		else
			finish();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
	}

	@Override
	protected void onDestroy() {
		// Removes this activity from AppController's list before the base teardown, pairing with
		// addActivity in onCreate.
		AppController.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
