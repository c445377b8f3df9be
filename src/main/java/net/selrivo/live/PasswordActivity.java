/*
 * Collects a four-digit code twice on a keypad and, when both entries match, saves it under
 * "APP_LOCK" in shared preferences and returns RESULT_OK, while close, cancel and back return
 * RESULT_CANCELED. Each button press goes from onClick to onKeyPressed and on to appendDigit or
 * deleteDigit. confirmMode chooses which buffer, firstPassword or secondPassword, takes the input,
 * and the four dot images show the length of that buffer. The fourth digit of the first entry
 * calls switchToRepassword, and the fourth digit of the second calls confirmPassword, which saves
 * the code or sends both buffers back to empty.
 */
package net.selrivo.live;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity;
import app.core.AppController;

public class PasswordActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Opened in onCreate on the AppController.TAG preferences file; confirmPassword writes the
	 * accepted code through the editor.
	 */
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	
	/**
	 * Only digit strings are appended, so each buffer holds between 0 and 4 characters.
	 */
	String firstPassword = "";
	String secondPassword = "";
	
	/**
	 * False while the first code is typed and true while it is re-entered; appendDigit and
	 * deleteDigit read it, and resetPasswordInput sets it back to false.
	 */
	boolean confirmMode = false;
	
	TextView		titleView;
	ImageView		closeButton;
	ImageButton		button1;
	ImageButton 	button2;
	ImageButton 	button3;
	ImageButton 	button4;
	ImageButton 	button5;
	ImageButton 	button6;
	ImageButton 	button7;
	ImageButton 	button8;
	ImageButton 	button9;
	ImageButton 	button0;
	ImageButton 	deleteButton;
	ImageView passwordDot1;
	ImageView passwordDot2;
	ImageView passwordDot3;
	ImageView passwordDot4;
	
	/**
	 * Must run after setContentView, because every lookup below needs the inflated layout.
	 */
	private void initViews() {
		titleView = (TextView)			findViewById(R.id.PasswordActivity_title_TV);
		
		closeButton = (ImageView)		findViewById(R.id.PasswordActivity_close_IV);
		closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();				
            }
		});
		
		((TextView)	findViewById(R.id.PasswordActivity_cancel_TV)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();				
            }
		});
		
		button1 = (ImageButton) 	findViewById(R.id.PasswordActivity_1_IB);
		button2 = (ImageButton) 	findViewById(R.id.PasswordActivity_2_IB);
		button3 = (ImageButton) 	findViewById(R.id.PasswordActivity_3_IB);
		button4 = (ImageButton) 	findViewById(R.id.PasswordActivity_4_IB);
		button5 = (ImageButton) 	findViewById(R.id.PasswordActivity_5_IB);
		button6 = (ImageButton) 	findViewById(R.id.PasswordActivity_6_IB);
		button7 = (ImageButton) 	findViewById(R.id.PasswordActivity_7_IB);
		button8 = (ImageButton) 	findViewById(R.id.PasswordActivity_8_IB);
		button9 = (ImageButton) 	findViewById(R.id.PasswordActivity_9_IB);
		button0 = (ImageButton) 	findViewById(R.id.PasswordActivity_0_IB);
		deleteButton = (ImageButton) findViewById(R.id.PasswordActivity_delete_IB);
		
		// Every keypad button shares this activity's onClick, which maps the view id to a key
		// string.
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		button4.setOnClickListener(this);
		button5.setOnClickListener(this);
		button6.setOnClickListener(this);
		button7.setOnClickListener(this);
		button8.setOnClickListener(this);
		button9.setOnClickListener(this);
		button0.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		
		// Dot N stands for the Nth digit, so the number of filled dots equals the length of the
		// active buffer.
		passwordDot1 = (ImageView) 	findViewById(R.id.PasswordActivity_password_1_IV);
		passwordDot2 = (ImageView) 	findViewById(R.id.PasswordActivity_password_2_IV);
		passwordDot3 = (ImageView) 	findViewById(R.id.PasswordActivity_password_3_IV);
		passwordDot4 = (ImageView) 	findViewById(R.id.PasswordActivity_password_4_IV);
		
	}
	
	/**
	 * Only appendDigit calls this, once the second buffer reaches four digits. For example, "1234"
	 * then "1243" differ, so a toast is shown and both buffers are cleared, and the user starts
	 * again from the first entry.
	 */
	private void confirmPassword() {
		if (firstPassword.length() == 4 && secondPassword.length() == 4) {
			if (firstPassword.equals(secondPassword)) {
				Toast.makeText(PasswordActivity.this, getResources().getString(R.string.PasswordActivity_password_setting), Toast.LENGTH_SHORT).show();				
				setResult(RESULT_OK);
				editor.putString("APP_LOCK", firstPassword);
				// commit writes synchronously, so the stored code is on disk before finish returns
				// control to the caller.
				editor.commit();
				
				finish();	
				
			} else {
				Toast.makeText(PasswordActivity.this, getResources().getString(R.string.PasswordActivity_password_error_difference), Toast.LENGTH_SHORT).show();
				resetPasswordInput();
			} 
		} else {
			resetPasswordInput();			
		}
		
	}
	
	/**
	 * Drops the last character of the active buffer and empties the dot for the old length; "123"
	 * becomes "12" and dot 3 is emptied. An empty buffer matches no branch and is left unchanged.
	 */
	private void deleteDigit() {
		if (confirmMode == false) {
			if (firstPassword.length() == 1) {
				firstPassword = "";
				passwordDot1.setImageResource(R.drawable.ring_empty_password);
			} else if (firstPassword.length() == 2) {
				firstPassword = firstPassword.substring(0, 1);
				passwordDot2.setImageResource(R.drawable.ring_empty_password);
			} else if (firstPassword.length() == 3) {
				firstPassword = firstPassword.substring(0, 2);
				passwordDot3.setImageResource(R.drawable.ring_empty_password);
			} else if (firstPassword.length() == 4) {
				firstPassword = firstPassword.substring(0, 3);
				passwordDot4.setImageResource(R.drawable.ring_empty_password);
			}
		} else {
			if (secondPassword.length() == 1) {
				secondPassword = "";
				passwordDot1.setImageResource(R.drawable.ring_empty_password);
			} else if (secondPassword.length() == 2) {
				secondPassword = secondPassword.substring(0, 1);
				passwordDot2.setImageResource(R.drawable.ring_empty_password);
			} else if (secondPassword.length() == 3) {
				secondPassword = secondPassword.substring(0, 2);
				passwordDot3.setImageResource(R.drawable.ring_empty_password);
			} else if (secondPassword.length() == 4) {
				secondPassword = secondPassword.substring(0, 3);
				passwordDot4.setImageResource(R.drawable.ring_empty_password);
			}
		}
	}
	
	private void onKeyPressed(String key) {
		// Delete on an empty buffer is ignored here, before deleteDigit is reached.
		if (key.equals("delete")) {
			if (confirmMode == false) {
				if (firstPassword.length() > 0) {
					deleteDigit();
				}
			} else {
				if (secondPassword.length() > 0) {
					deleteDigit();
				}
			}
			
		} else {
			appendDigit(key);
		}
	}
	
	/**
	 * Appends to the active buffer and fills the dot for the new length; "12" plus "3" gives "123"
	 * and fills dot 3. At length 4 control passes to the next stage.
	 */
	private void appendDigit(String digit) {
		 
		if (confirmMode == false) {
			firstPassword += digit;
			if (firstPassword.length() == 1) {
				passwordDot1.setImageResource(R.drawable.ring_password);				
			} else if (firstPassword.length() == 2) {
				passwordDot2.setImageResource(R.drawable.ring_password);
			} else if (firstPassword.length() == 3) {
				passwordDot3.setImageResource(R.drawable.ring_password);				
			} else if (firstPassword.length() == 4) {
				passwordDot4.setImageResource(R.drawable.ring_password);				
				// The fourth dot is filled and then cleared within the same call, because the
				// switch empties all four dots for the second entry.
				switchToRepassword();
			}
			
		} else {
			secondPassword += digit;
			if (secondPassword.length() == 1) {
				passwordDot1.setImageResource(R.drawable.ring_password);				
			} else if (secondPassword.length() == 2) {
				passwordDot2.setImageResource(R.drawable.ring_password);
			} else if (secondPassword.length() == 3) {
				passwordDot3.setImageResource(R.drawable.ring_password);				
			} else if (secondPassword.length() == 4) {
				passwordDot4.setImageResource(R.drawable.ring_password);				
				confirmPassword();
			}
		}
	}
	
	/**
	 * Leaves firstPassword as it is, so confirmPassword can compare against it later.
	 */
	private void switchToRepassword() {
		titleView.setText(getResources().getString(R.string.PasswordActivity_repassword_input));
		passwordDot1.setImageResource(R.drawable.ring_empty_password);
		passwordDot2.setImageResource(R.drawable.ring_empty_password);
		passwordDot3.setImageResource(R.drawable.ring_empty_password);
		passwordDot4.setImageResource(R.drawable.ring_empty_password);
		
		confirmMode = true;
	}
	
	/**
	 * Returns to the first-entry state with both buffers empty and the original title.
	 */
	private void resetPasswordInput() {
		confirmMode = false;		
		firstPassword = "";
		secondPassword = "";
		titleView.setText(getResources().getString(R.string.PasswordActivity_password_input));
		passwordDot1.setImageResource(R.drawable.ring_empty_password);
		passwordDot2.setImageResource(R.drawable.ring_empty_password);
		passwordDot3.setImageResource(R.drawable.ring_empty_password);
		passwordDot4.setImageResource(R.drawable.ring_empty_password);
	}
	
	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onClick(View view) {
		// Ids not listed below return without producing a key.
		String key = "";
		switch (view.getId()) {
		case R.id.PasswordActivity_1_IB:
			key = "1";
			break;
		case R.id.PasswordActivity_2_IB:
			key = "2";
			break;
		case R.id.PasswordActivity_3_IB:
			key = "3";
			break;
		case R.id.PasswordActivity_4_IB:
			key = "4";
			break;
		case R.id.PasswordActivity_5_IB:
			key = "5";
			break;
		case R.id.PasswordActivity_6_IB:
			key = "6";
			break;
		case R.id.PasswordActivity_7_IB:
			key = "7";
			break;
		case R.id.PasswordActivity_8_IB:
			key = "8";
			break;
		case R.id.PasswordActivity_9_IB:
			key = "9";
			break;
		case R.id.PasswordActivity_0_IB:
			key = "0";
			break;
		case R.id.PasswordActivity_delete_IB:
			key = "delete";
			break;
		
		default: return;
		}
		onKeyPressed(key);
		
	} /* public void onClick */
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password);
		
		// Mode 0 is MODE_PRIVATE; PermissionActivity opens the same file and reads "APP_LOCK" from
		// it at startup.
		prefs = getSharedPreferences(AppController.TAG, 0);
		editor = prefs.edit();
		
		initViews();
		// Paired with removeActivity in onDestroy, so AppController's list holds this screen only
		// while it is alive.
		AppController.getInstance().addActivity(PasswordActivity.this);
		
	}
	
	@Override
	protected void onDestroy() {
		AppController.getInstance().removeActivity(PasswordActivity.this);
		super.onDestroy();
	}
	
} /* class */
