/*
 * Composes and sends a message in a mode chosen by the TYPE extra. The modes are: a reply to an
 * entry of AppController's shared message list, a message to a nickname typed with server-side
 * suggestions, a message to a nickname passed in, or one text sent to several users by key.
 * initViews decides which recipient view shows, and sendMessage picks the matching HttpConnection
 * call. Results come back to the main-thread handler. After a single send succeeds, the screen
 * shows a toast and closes, while a multi-send result is returned to the caller through setResult.
 */
package net.selrivo.live;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import app.api.HttpConnection;
import app.core.AppController;
import app.core.StringListAdapter;
import base.BaseActivity;

import java.util.ArrayList;

public class MessageSendActivity extends BaseActivity {

	/**
	 * Also decides which sendMessage branch runs; a type outside 0, 1, 3, 4 and 5 keeps the layout
	 * defaults and makes the send button do nothing.
	 */
	int type = 0;
	int position = 0;
	String targetNick = "";
	/**
	 * Only type 5 uses it, passing it unchanged to sendMultiMSG.
	 */
	String targetKeys = "";
	/**
	 * Set when the user picks a suggestion, so the text change from that pick does not start
	 * another user search; the next text change clears it.
	 */
	boolean nickSelected = false;
	
	InputMethodManager inputMethodManager;
	
	EditText messageInput;
	TextView nickView;
	AutoCompleteTextView nickInput;
	StringListAdapter userAdapter;
	
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// 3073: user search result, 3074: send message result, 3075: multi message result
			if(msg.what == 3073){
				// Each non-empty search result replaces the adapter, so suggestions come from the
				// latest reply; a null or empty list keeps the previous adapter.
				ArrayList<String> list = (ArrayList<String>)msg.obj;
				if(list != null && list.size() > 0){
					AppController.Debug("MessageSendActivity - handler(CONNECT_NETWORK_GET_USER)_data");
					userAdapter = new StringListAdapter(MessageSendActivity.this, list);
					nickInput.setAdapter(userAdapter); 
				}
				else{
					AppController.Debug("MessageSendActivity - handler(CONNECT_NETWORK_GET_USER)_no_data");
				}
			}
			else if(msg.what == 3074){
				if(msg.arg1 == 1){
					Toast.makeText(MessageSendActivity.this, getResources().getString(R.string.success_msg), Toast.LENGTH_SHORT).show();
					// Hides the keyboard before the finish below; a failure returns early and
					// keeps the screen open so the text can be sent again.
					inputMethodManager.hideSoftInputFromWindow(messageInput.getWindowToken(),0); 
					
				}
				else{
					String string = (String)msg.obj;
					Toast toast;
					if(string != null && string.length() > 0)
						toast = Toast.makeText(MessageSendActivity.this, string, Toast.LENGTH_SHORT);
					else
						toast = Toast.makeText(MessageSendActivity.this, getResources().getString(R.string.error_connect_network_1), Toast.LENGTH_SHORT);
					toast.show();
					return;
				}
				finish();
			}
			else if(msg.what == 3075){
				boolean result = false;
				
				// arg1 of 1 means success; the flag and the obj text go back to the caller in the
				// result Intent under isResult and resultMSG.
				if(msg.arg1 == 1)
					result = true;
				
				String messageResult = (String) msg.obj;
				
				AppController.getInstance().removeConnectDialog();
				Intent intent = new Intent();
				intent.putExtra("isResult", result);	
				intent.putExtra("resultMSG", messageResult);
				// RESULT_OK is set even when the send failed, so callers must read isResult.
				setResult(RESULT_OK, intent);
				
				finish();
				
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_send);
		
		inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		
		Intent intent = getIntent();
		position = intent.getIntExtra("POSITION", 0);			
		type = intent.getIntExtra("TYPE",0);
		// Either may be null when the caller leaves it out; only type 4 reads targetNick and only
		// type 5 reads targetKeys.
		targetNick = intent.getStringExtra("USER_NICK");
		targetKeys = intent.getStringExtra("USER_KEYS");
		AppController.Debug("MessageSendActivity - onCreate(currentPosition) : " + position);
		AppController.Debug("MessageSendActivity - onCreate(messageType) : " + type);
		AppController.Debug("MessageSendActivity - onCreate(targetUserNick) : " + targetNick);
		AppController.Debug("MessageSendActivity - onCreate(targetUserKeys) : " + targetKeys);
		
		initViews();
		AppController.getInstance().addActivity(this);
	}
	
	private void initViews() {
		
		TextView title = (TextView)findViewById(R.id.MessageSendActivity_title_TV);
		nickView = (TextView) findViewById(R.id.MessageDetailActivity_nick_TV);
		nickInput = (AutoCompleteTextView) findViewById(R.id.MessageDetailActivity_nick_ET);
		messageInput = (EditText) findViewById(R.id.MessageDetailActivity_msg_ET);
		
		nickInput.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				nickSelected = true;    
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		nickInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// skip the user search for a picked suggestion: a tap sets the text while the view
				// performs the completion, before its item click
				if(!nickSelected && !nickInput.isPerformingCompletion()){
					HttpConnection.getUsers(handler, s.toString());
				}
				else
					nickSelected = false;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
						
	    });
		
	
		// 0/1: reply, 3: new message, 4/5: message to a given user
		if(type == 0 || type == 1 ){
			title.setText(getResources().getString(R.string.reply));
			nickView.setVisibility(View.VISIBLE);
			nickInput.setVisibility(View.GONE);
			// Reads the same shared list entry that MessageDetailActivity shows, so the list must
			// still hold an entry at position.
			nickView.setText(AppController.getInstance().getMessageDatas().get(position).nick);
		}
		else if(type == 3){
			title.setText(getResources().getString(R.string.MessageSendActivity_title));
			nickView.setVisibility(View.GONE);
			nickInput.setVisibility(View.VISIBLE);
			nickView.setText("");
		}
		else if(type == 4 || type == 5){
			title.setText(getResources().getString(R.string.MessageSendActivity_title));
			nickView.setVisibility(View.VISIBLE);
			nickInput.setVisibility(View.GONE);
			nickView.setText(targetNick);
		}

		
		FrameLayout send = (FrameLayout) findViewById(R.id.messageSendActivity_send_FL);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty message is ignored without feedback, while whitespace-only text is
				// still sent.
				if(messageInput.getText().toString().length() <= 0) return;
				sendMessage();
			}
		});
		
		ImageButton close = (ImageButton) findViewById(R.id.close_IB);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inputMethodManager.hideSoftInputFromWindow(messageInput.getWindowToken(),0); 
				finish();
			}
		});
	}
	
	private void sendMessage(){
		if(type == 0 || type == 1){
			// A reply sends both the shown nick and the entry's userKey; types 3 and 4 send only a
			// nickname, with a key of 0.
			HttpConnection.sendMSG(
					handler,
					"insert", 
					"", 
					0, 
					nickView.getText().toString(), 
					AppController.getInstance().getMessageDatas().get(position).userKey, 
					messageInput.getText().toString());

		}
		else if(type == 3){
			HttpConnection.sendMSG(
					handler,
					"insert", 
					"", 
					0, 
					nickInput.getText().toString(), 
					0,
					messageInput.getText().toString());
		}
		else if(type == 4){
			HttpConnection.sendMSG(
					handler,
					"insert", 
					"", 
					0, 
					nickView.getText().toString(), 
					0,
					messageInput.getText().toString());
		}
		else if(type == 5){
			// Only type 5 uses the multi-send call, whose reply arrives as 3075 instead of 3074.
			HttpConnection.sendMultiMSG(handler, targetKeys, messageInput.getText().toString());
		}
	}

	@Override
	public void onBackPressed() {
		// Hides the keyboard before the default back handling finishes the activity.
		inputMethodManager.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		AppController.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
