/*
 * Shows a dialog that cannot be cancelled, where the user picks one of six timer presets and sends
 * the choice to a Handler supplied by the caller. The six radio buttons sit in timeRadios in index
 * order, and that index is the shared value. It selects the title from AppController.TIMER_TITLES
 * for the label, it is stored in AppController's timerType on start, and it travels as arg1 of
 * message 804. Closing or cancelling sends the same message with arg1 -1.
 */
package app.live.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

import app.core.AppController;
import net.selrivo.live.R;

public class CustomTimerDialog extends Dialog {

	TextView startTextView, timeTextView;
	RadioButton timeRadio0, timeRadio1, timeRadio2, timeRadio3, timeRadio4, timeRadio5;
	FrameLayout titleBackLayout;
	LinearLayout bodyLayout, titleBottomLine;
	ImageButton closeButton;
	
	int dialogWidth = 0;
	
	Context context;
	Handler handler;

	/**
	 * Index i here is timer preset i, so the order must match AppController.timerType and the
	 * positions the listeners pass to setTime2.
	 */
	ArrayList<RadioButton> timeRadios = new ArrayList<RadioButton>();
	
	public CustomTimerDialog(Context context, Handler handler) {
		super(context);
		this.context = context;
		this.handler = handler;
		// Window features must be requested before setContentView runs in initViews, so the
		// constructor sets them first. The transparent window background leaves only the layout's
		// own drawn content visible.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.dialog_custom_timer);
		// With both flags off, back presses and outside touches leave the dialog open. The close,
		// cancel and start handlers below are the ways shown here to dismiss it.
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(false);

		titleBackLayout = (FrameLayout) findViewById(R.id.customDialog_titleBack_FL);
		LinearLayout.LayoutParams titleBackParams = (LinearLayout.LayoutParams) titleBackLayout.getLayoutParams();
		// The title row is 80% of AppController.getScreenSize(0) wide, and the same value is kept
		// in dialogWidth. For example, 1080 gives 864.
		titleBackParams.width = dialogWidth = (int)(AppController.getInstance().getScreenSize(0)*0.8f);
		titleBackParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		titleBackLayout.setLayoutParams(titleBackParams);
		
		timeTextView = (TextView) findViewById(R.id.customDialog_time_TV);
		closeButton = (ImageButton) findViewById(R.id.customDialog_close_IB);
		bodyLayout = (LinearLayout) findViewById(R.id.customDialog_back_LL);
		titleBottomLine =(LinearLayout) findViewById(R.id.customDialog_titleBottom_Line_LL);
		
		
		
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// arg1 -1 tells the handler that no preset was chosen, since real choices use 0 to
				// 5. The message goes out before dismiss.
				handler.sendMessage(handler.obtainMessage(804, -1, 0));
				CustomTimerDialog.this.dismiss();
			}
		});
		
		findViewById(R.id.timer_cancel_TV).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handler.sendMessage(handler.obtainMessage(804, -1, 0));
				CustomTimerDialog.this.dismiss();
			}
		});
		
		// Registers the label with AppController before any preset is picked. setTime2 later
		// clears this registration.
		AppController.getInstance().setTimer_TV(timeTextView);
		
		timeRadio0 = (RadioButton) findViewById(R.id.timer_time_0_RB);
		timeRadio1 = (RadioButton) findViewById(R.id.timer_time_1_RB);
		timeRadio2 = (RadioButton) findViewById(R.id.timer_time_2_RB);
		timeRadio3 = (RadioButton) findViewById(R.id.timer_time_3_RB);
		timeRadio4 = (RadioButton) findViewById(R.id.timer_time_4_RB);
		timeRadio5 = (RadioButton) findViewById(R.id.timer_time_5_RB);
		timeRadios.add(timeRadio0);
		timeRadios.add(timeRadio1);
		timeRadios.add(timeRadio2);
		timeRadios.add(timeRadio3);
		timeRadios.add(timeRadio4);
		timeRadios.add(timeRadio5);
		
		// When AppController.isTimer is set, the saved preset is restored. Only the radio whose
		// index equals timerType is checked, so a timerType outside 0..5 leaves every radio
		// unchecked.
		if(AppController.isTimer){
			for(int i=0;i < timeRadios.size();i++){
				if(i == AppController.getInstance().timerType){
					timeRadios.get(AppController.getInstance().timerType).setChecked(true);
				}
			}
			AppController.getInstance().setTimer_TV(timeTextView);	
		}
		
		// Listeners are attached only after the restore above, so re-checking the saved preset
		// neither calls setTime2 nor clears the label registration. The isChecked guard ignores
		// the callback fired for a button being unchecked.
		timeRadio0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
					setTime2(0);
			}
		});
		timeRadio1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
					setTime2(1);
			}
		});
		timeRadio2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
					setTime2(2);
			}
		});
		
		timeRadio3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
					setTime2(3);
			}
		});
		
		timeRadio4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
					setTime2(4);
			}
		});
		
		timeRadio5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
					setTime2(5);
			}
		});
		
		startTextView = (TextView) findViewById(R.id.timer_start_TV);
		
		startTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Takes the first checked radio. With timeRadio3 checked, timerType becomes 3 and
				// message 804 carries arg1 3. With none checked, no message is sent and the dialog
				// stays open.
				for(int i=0;i < timeRadios.size();i++){
					if(timeRadios.get(i).isChecked()){

						AppController.getInstance().timerType = i;

						handler.sendMessage(handler.obtainMessage(804, AppController.getInstance().timerType, 0));
						CustomTimerDialog.this.dismiss();
						break;
					}
				}
			}
		});

		
		
	}
	
	private void setTime2(int position){
		AppController.Debug("Custom_Dialog_Timer - setTime(position) : "+position);
		
		// position comes only from the six listeners, so it is 0 to 5, and TIMER_TITLES needs at
		// least six entries.
		final String timeStr = AppController.TIMER_TITLES[position];
		AppController.Debug("Custom_Dialog_Timer - setTime(timeStr) : "+timeStr);

		// Drops AppController's reference to the label, then writes the preset title into it
		// directly.
		if (AppController.getInstance().getTimer_TV() != null) {
			AppController.getInstance().setTimer_TV(null);
		}
		
		timeTextView.setText(timeStr);
	}
}
