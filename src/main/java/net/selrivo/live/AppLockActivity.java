/*
 * Shows a four-digit keypad and reports whether the typed code matches the lock code passed in the
 * "APP_LOCK" intent extra. onClick turns the pressed button into a digit string or "delete".
 * handleKey then appends or removes one character of inputPassword and fills or empties the
 * matching dot. When the fourth digit lands, verifyPassword either ends the screen with RESULT_OK
 * or shows an error toast and resets the entry. The close icon, the cancel text and the back key
 * all end the screen with RESULT_CANCELED.
 */
package net.selrivo.live;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.core.AppController;
import base.BaseActivity;

/**
 * 앱 잠금비번 입력기능
 */
public class AppLockActivity extends BaseActivity implements View.OnClickListener
{
	/** 잠금비번 */
	String lockPassword = "";
	/**
	 * Digits typed so far, at most four. It is kept in step with the dots: dot N is filled while
	 * this holds N or more characters.
	 */
	String inputPassword = "";

	TextView titleView;
	ImageView closeView;

	ImageButton button1;
	ImageButton button2;
	ImageButton button3;
	ImageButton button4;
	ImageButton button5;
	ImageButton button6;
	ImageButton button7;
	ImageButton button8;
	ImageButton button9;
	ImageButton button0;
	ImageButton buttonDelete;

	/**
	 * The four indicator images are filled in order as digits are typed and emptied in reverse as
	 * they are deleted.
	 */
	ImageView passwordDot1;
	ImageView passwordDot2;
	ImageView passwordDot3;
	ImageView passwordDot4;

	private void initViews() {
		titleView = (TextView) findViewById(R.id.PasswordActivity_title_TV);
		closeView = (ImageView) findViewById(R.id.PasswordActivity_close_IV);
		closeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		TextView cancelView = (TextView) findViewById(R.id.PasswordActivity_cancel_TV);
		cancelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		button1 = (ImageButton) findViewById(R.id.PasswordActivity_1_IB);
		button2 = (ImageButton) findViewById(R.id.PasswordActivity_2_IB);
		button3 = (ImageButton) findViewById(R.id.PasswordActivity_3_IB);
		button4 = (ImageButton) findViewById(R.id.PasswordActivity_4_IB);
		button5 = (ImageButton) findViewById(R.id.PasswordActivity_5_IB);
		button6 = (ImageButton) findViewById(R.id.PasswordActivity_6_IB);
		button7 = (ImageButton) findViewById(R.id.PasswordActivity_7_IB);
		button8 = (ImageButton) findViewById(R.id.PasswordActivity_8_IB);
		button9 = (ImageButton) findViewById(R.id.PasswordActivity_9_IB);
		button0 = (ImageButton) findViewById(R.id.PasswordActivity_0_IB);
		buttonDelete = (ImageButton) findViewById(R.id.PasswordActivity_delete_IB);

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
		buttonDelete.setOnClickListener(this);

		passwordDot1 = (ImageView) findViewById(R.id.PasswordActivity_password_1_IV);
		passwordDot2 = (ImageView) findViewById(R.id.PasswordActivity_password_2_IV);
		passwordDot3 = (ImageView) findViewById(R.id.PasswordActivity_password_3_IV);
		passwordDot4 = (ImageView) findViewById(R.id.PasswordActivity_password_4_IV);
	}

	/**
	 * 잠금비번과 일치하는가를 확인한다.
	 */
	private void verifyPassword() {
		// Called only from appendDigit at length four. This guard resets any other length instead
		// of comparing it.
		if (inputPassword.length() != 4) {
			clearInput();
			return;
		}
		// A wrong code keeps the screen open: the caller gets no result yet, and all four dots are
		// cleared for a fresh try.
		if (!inputPassword.equals(lockPassword)) {
			Toast.makeText(this,
					getResources().getString(R.string.PasswordActivity_password_error_difference),
					Toast.LENGTH_SHORT).show();
			clearInput();
			return;
		}

		// RESULT_OK is set only on an exact string match with the lock code.
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * 자리수를 1개 감소시킨다.
	 */
	private void deleteLastDigit() {
		ImageView lastDot;
		// Each branch trims the string by one character and picks the dot for the position just
		// removed. For example, "123" becomes "12" and the third dot is emptied. An empty string
		// matches no branch and returns with nothing changed.
		if (inputPassword.length() == 1) {
			inputPassword = "";
			lastDot = passwordDot1;
		} else if (inputPassword.length() == 2) {
			inputPassword = inputPassword.substring(0, 1);
			lastDot = passwordDot2;
		} else if (inputPassword.length() == 3) {
			inputPassword = inputPassword.substring(0, 2);
			lastDot = passwordDot3;
		} else if (inputPassword.length() == 4) {
			inputPassword = inputPassword.substring(0, 3);
			lastDot = passwordDot4;
		} else
			return;

		lastDot.setImageResource(R.drawable.ring_empty_password);
	}

	/**
	 * 누른 key 를 처리한다.
	 */
	private void handleKey(String param) {
		// "delete" on empty input is ignored; every other key string is treated as one digit.
		if (param.equals("delete")) {
			if (inputPassword.length() > 0)
				deleteLastDigit();
		} else
			appendDigit(param);

	}

	/**
	 * 한자리수를 추가한다.
	 */
	private void appendDigit(String digit) {
		// The new length decides which dot to fill. For example, typing "7" after "12" gives "127"
		// and fills the third dot.
		inputPassword += digit;

		ImageView currentDot;
		if (inputPassword.length() == 1) {
			currentDot = passwordDot1;
		} else if (inputPassword.length() == 2) {
			currentDot = passwordDot2;
		} else if (inputPassword.length() == 3) {
			currentDot = passwordDot3;
		} else if (inputPassword.length() == 4) {
			// The fourth dot is filled before checking so the full entry shows. verifyPassword
			// then finishes the screen or resets all dots.
			currentDot = passwordDot4;
			currentDot.setImageResource(R.drawable.ring_password);
			verifyPassword();
			return;
		} else {
			return;
		}

		currentDot.setImageResource(R.drawable.ring_password);
	}

	/**
	 * 암호입력을 취소한다.
	 */
	private void clearInput() {
		// Restores the title prompt, then empties all four dots so the view matches the empty
		// string.
		inputPassword = "";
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
	public void onClick(View v) {
		String param = "";
		// Maps each keypad button id to the digit it enters; any other view id returns without
		// touching the input.
		switch (v.getId()) {
		case R.id.PasswordActivity_1_IB:
			param = "1";
			break;
		case R.id.PasswordActivity_2_IB:
			param = "2";
			break;
		case R.id.PasswordActivity_3_IB:
			param = "3";
			break;
		case R.id.PasswordActivity_4_IB:
			param = "4";
			break;
		case R.id.PasswordActivity_5_IB:
			param = "5";
			break;
		case R.id.PasswordActivity_6_IB:
			param = "6";
			break;
		case R.id.PasswordActivity_7_IB:
			param = "7";
			break;
		case R.id.PasswordActivity_8_IB:
			param = "8";
			break;
		case R.id.PasswordActivity_9_IB:
			param = "9";
			break;
		case R.id.PasswordActivity_0_IB:
			param = "0";
			break;
		case R.id.PasswordActivity_delete_IB:
			param = "delete";
			break;
		default:
			return;
		}
		handleKey(param);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_password);

		// A missing or empty lock code marks the screen as cancelled and finishes it, since there
		// is nothing to compare against. The layout is still set up below.
		lockPassword = getIntent().getStringExtra("APP_LOCK");
		if (lockPassword == null || lockPassword.length() <= 0) {
			setResult(RESULT_CANCELED);
			finish();
		}

		initViews();

		// Registers this screen with the shared controller. onDestroy removes it again, so the two
		// calls must stay paired.
		AppController.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		AppController.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
