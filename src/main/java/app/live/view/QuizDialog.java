/*
 * Shows a modal quiz popup whose visible sections and right-hand button depend on one of four type
 * constants fixed at construction. Both constructors set up an untitled, non-cancelable window
 * with a transparent background and then build the views, so the type and, where needed, the quiz
 * item must be stored before setupViews runs. The right button sends a heart request for the quiz
 * to the chat, shows a toast when the item's isHeartUse flag is false, or posts an empty message
 * to the caller's handler. The continue button and the right button each dismiss the dialog.
 */
package app.live.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.core.AppController;
import app.core.QuizInfo;
import net.selrivo.live.R;

public class QuizDialog extends Dialog  {
	public static final int QUIZ_DIALOG_TYPE_TIMEOUT = 1;
	public static final int QUIZ_DIALOG_TYPE_HEART_USE = 2;
	public static final int QUIZ_DIALOG_TYPE_HEART_NOT = 3;
	public static final int QUIZ_DIALOG_TYPE_TIMEOUT_ONLY_VIEW = 4;

	Context context;
	Handler handler;
	
	LinearLayout contentLayout;
	
	int quizType = 0;
	QuizInfo quizItem;

	/**
	 * Leaves quizItem null, so use this form only for HEART_NOT or TIMEOUT_ONLY_VIEW, because
	 * setupViews and the right button read quizItem for the TIMEOUT and HEART_USE types.
	 */
	public QuizDialog(Context context, Handler handler,int quizType) {
		super(context);
		this.context = context;
		this.handler = handler;
		this.quizType = quizType;
		// Android requires window features to be requested before content is set, which is why
		// this comes before setupViews calls setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		setupViews();
	}
	
	public QuizDialog(Context context, Handler handler,int quizType,QuizInfo quizItem) {
		super(context);
		this.context = context;
		this.handler = handler;
		this.quizType = quizType;
		this.quizItem = quizItem;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		setupViews();
	}
	

	private void setupViews() {
		setContentView(R.layout.dialog_custom_quiz);
		
		contentLayout = (LinearLayout)findViewById(R.id.customDialog_mainBack_LL);
		ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
		// Width is 80 percent of the value AppController returns for index 0, truncated to an int;
		// for example, 1080 gives 864.
		layoutParams.width = (int) (0.80f * AppController.getInstance().getScreenSize(0));
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		contentLayout.setLayoutParams(layoutParams);
		
		ImageView quiz_dialog_icon = (ImageView)findViewById(R.id.quiz_dialog_icon_IV);
		TextView timeOut = (TextView)findViewById(R.id.timeOut_TV);
		LinearLayout heartUse = (LinearLayout)findViewById(R.id.heartUse_LL);
		LinearLayout heartNot = (LinearLayout)findViewById(R.id.heartNot_LL);
		TextView finish = (TextView)findViewById(R.id.finish_TV);
		
		LinearLayout timeOutView = (LinearLayout) findViewById(R.id.timeOut_Only_View_LL);
		LinearLayout heartCount_LL = (LinearLayout)findViewById(R.id.heartCount_LL);
		TextView heartCount_TV = (TextView)findViewById(R.id.heartCount_TV);
		TextView continueLive_TV = (TextView) findViewById(R.id.continueLive_TV);
		FrameLayout right = (FrameLayout) findViewById(R.id.right_FL);
		
		ImageView heartCount_IV = (ImageView)findViewById(R.id.heartCount_IV);
		
			
		// Each type reveals its own sections of the shared layout. Any other value, such as the
		// default 0, reveals none of them and leaves the icon as the layout defines it.
		if(quizType==QUIZ_DIALOG_TYPE_TIMEOUT) { //시간 초과 0개일때
			quiz_dialog_icon.setImageResource(R.drawable.quiz_timeover);
			timeOut.setVisibility(View.VISIBLE);
			heartCount_LL.setVisibility(View.VISIBLE);
			heartCount_TV.setText(""+AppController.getInstance().getUserData().quizHeart);
					 
		} else if(quizType==QUIZ_DIALOG_TYPE_HEART_USE)	{ //하트 쓸래 0초과 일때
			quiz_dialog_icon.setImageResource(R.drawable.quiz_reply_popup);
			heartUse.setVisibility(View.VISIBLE);
			heartCount_LL.setVisibility(View.VISIBLE);
			heartCount_TV.setText(""+AppController.getInstance().getUserData().quizHeart);
			
		} else if(quizType==QUIZ_DIALOG_TYPE_HEART_NOT){ //쓸래? 0개
			quiz_dialog_icon.setImageResource(R.drawable.quiz_want_heart);
			heartNot.setVisibility(View.VISIBLE);
			finish.setVisibility(View.VISIBLE);
				
		} else if(quizType==QUIZ_DIALOG_TYPE_TIMEOUT_ONLY_VIEW) {
			quiz_dialog_icon.setImageResource(R.drawable.quiz_timeover);
			timeOutView.setVisibility(View.VISIBLE);
			
			
			// In view-only mode the right button is removed and the continue button gets weight
			// 1.0, so it can take the space the right button leaves in the row.
			continueLive_TV.setText(context.getResources().getString(R.string.customDialog_bj_profile_btn));
			right.setVisibility(View.GONE);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) continueLive_TV.getLayoutParams();
			params.weight = 1.0f;
			continueLive_TV.setLayoutParams(params);
		}
		
		//하트개수가 부족하거나 이미 하트를 쓴 상태일때
		if((quizType==QUIZ_DIALOG_TYPE_HEART_USE || quizType==QUIZ_DIALOG_TYPE_TIMEOUT)
				&& !quizItem.isHeartUse) {
			// When isHeartUse is false, the heart counter is greyed out and switched to the
			// alternate heart icon. This matches the case where the right button only shows an
			// error toast.
			heartCount_LL.setBackgroundColor(Color.parseColor("#cccccc"));
			heartCount_IV.setImageResource(R.drawable.a_love_not);
			heartCount_TV.setTextColor(Color.parseColor("#bbbaba"));
		}
		
		continueLive_TV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//계속 시청
				dismiss();
			}
		});
		
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// For TIMEOUT and HEART_USE, the quiz's num is passed to the chat's userHeart only
				// when isHeartUse is true. Every other type posts message 7075 for the owner of
				// the handler to act on.
				if(quizType==QUIZ_DIALOG_TYPE_HEART_USE || quizType==QUIZ_DIALOG_TYPE_TIMEOUT)	{
					
					if(!quizItem.isHeartUse) {
						Toast.makeText(context, context.getResources().getString(R.string.quiz_error_not_use_heart), Toast.LENGTH_SHORT).show();
					}
					else {
						AppController.getInstance().getChat().userHeart(quizItem.num);
					}
					
				} else {
					handler.sendEmptyMessage(7075);
				}
				// Runs on every branch, so the dialog closes even after the error toast.
				dismiss();
			}
		});
	}
}
