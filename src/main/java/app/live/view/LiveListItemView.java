/*
 * Builds one row for a live broadcast from the entry at position in AppController's search
 * results, reading that shared list directly for every field. The constructor sizes the thumbnail
 * and blur images from a dimension resource. init then inflates the row layout, binds its views
 * and fills them with the adult blur, the fan-room ticket and grade block, the counts, the
 * thumbnail, the badges, the elapsed time and the device label. A tap on the row posts message
 * 2060 to the given handler, and a tap on the fan area opens a web page for the broadcaster key.
 */
package app.live.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.AppController;
import app.core.ChatUserData;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import net.selrivo.live.R;

public class LiveListItemView extends FrameLayout{
	Context context;

	int leftMargin;
	int topMargin;
	int imageHeight = 0;
	int imageWidth;
	Handler handler;
	/**
	 * Index into searchLiveDatas. It must be valid when init runs, since every field is read
	 * through get(position).
	 */
	int position;

	/**
	 * Handed back unchanged as arg2 of the 2060 click message.
	 */
	int tag;


	public LinearLayout duration_Live_LL;
	public LinearLayout duration_Vod_LL;
	public TextView duration_live_TV;
	public TextView duration_vod_TV;
	public TextView date_vod_TV;

	public ImageView video_IV;
	public ImageView blur_IV;
	public ImageView adult_IV;

	// 정보창의 레이아웃 , 제목 , 시청자수 . 좋아요수
	public LinearLayout info_LL;
	public LinearLayout title_LL;
	public LinearLayout fanbook_LL;
	public LinearLayout fanInfo_LL;

	public TextView title_TV;
	public TextView bj_TV; 			// BJ 이름.	
	public TextView joinCount_TV;
	public TextView likeCount_TV;
	public ImageView joinCount_IV;
	public ImageView likeCount_IV;

	public FrameLayout back_FL;

	public TextView type_TV;
	public TextView charged_TV;

	public TextView ticketCount_TV;
	public TextView grade_TV;
	public ImageView grade_IV;
	public ImageView new_bj_IV;
	public ImageView dragon_IV;
	public FrameLayout dragon_FL;

	public LiveListItemView(Context context,Handler h,int position, int tag) {
		super(context);
		this.context = context;
		this.handler = h;
		this.position = position;
		this.tag = tag;
		leftMargin = (int) (context.getResources().getDimensionPixelSize(R.dimen.listLeftMargin));
		topMargin = (int) (context.getResources().getDimensionPixelSize(R.dimen.listTopMargin));

		context.getResources().getDimensionPixelSize(R.dimen.dp_1);

		imageHeight = (int) (context.getResources().getDimensionPixelSize(R.dimen.listHeight));
		// Width is height times 4 divided by 2.65, truncated by the int cast. For example, a 100
		// px height gives 150 px (150.94 truncated).
		imageWidth = (int)(((float)imageHeight * (float)4) / 2.65f);		


		this.init();
	}

	public int getPosition()
	{
		return position;
	}



	/**
	 * Called once from the constructor. It inflates into this view, so a second call would add a
	 * second copy of the layout.
	 */
	@SuppressLint("StringFormatInvalid")
	public void init(){

		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.row_main_list_live, this);
		video_IV = (ImageView) findViewById(R.id.row_main_list_video_IV);
		adult_IV = (ImageView) findViewById(R.id.row_main_list_video_19_IV);

		title_TV = (TextView) findViewById(R.id.row_main_list_video_title_TV);
		bj_TV = (TextView) findViewById(R.id.row_main_list_video_bj_TV);	


		joinCount_TV = (TextView) findViewById(R.id.row_main_list_video_joinCount_TV);
		likeCount_TV = (TextView) findViewById(R.id.row_main_list_video_likeCount_TV);
		joinCount_IV = (ImageView) findViewById(R.id.row_main_list_video_joinCount_IV);
		likeCount_IV = (ImageView) findViewById(R.id.row_main_list_video_likeCount_IV);

		back_FL = (FrameLayout) findViewById(R.id.row_main_list_video_FL);	

		type_TV = (TextView) findViewById(R.id.row_main_list_video_broadcast_type_TV);
		charged_TV = (TextView) findViewById(R.id.row_main_list_video_charged_type_TV);

		fanInfo_LL = (LinearLayout) findViewById(R.id.row_main_list_fanInfo_LL);
		ticketCount_TV = (TextView) findViewById(R.id.row_main_list_ticketCount_TV);
		grade_TV = (TextView) findViewById(R.id.row_main_list_grade_TV);
		fanbook_LL = (LinearLayout) findViewById(R.id.row_main_list_fanbook_LL);
		new_bj_IV = (ImageView) findViewById(R.id.row_main_list_new_bj_IV);
		info_LL = (LinearLayout) findViewById(R.id.row_main_list_info_LL);
		title_LL = (LinearLayout) findViewById(R.id.row_main_list_title_LL);
		grade_IV = (ImageView) findViewById(R.id.row_main_list_grade_IV);

		dragon_FL = (FrameLayout) findViewById(R.id.row_dragon_FL);
		dragon_IV = (ImageView) findViewById(R.id.row_main_list_dragon_IV);


		// The blur view gets the same computed size as the thumbnail.
		FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) video_IV.getLayoutParams();
		p.width = imageWidth;
		p.height = imageHeight;
		video_IV.setLayoutParams(p);		

		blur_IV = (ImageView) findViewById(R.id.row_main_list_blur_IV);
		FrameLayout.LayoutParams p2 = (FrameLayout.LayoutParams) blur_IV.getLayoutParams();
		p2.width = imageWidth;
		p2.height = imageHeight;
		blur_IV.setLayoutParams(p2);

		duration_Live_LL = (LinearLayout) findViewById(R.id.row_main_list_video_duration_live_LL);
		duration_Vod_LL = (LinearLayout) findViewById(R.id.row_main_list_video_duration_vod_LL);
		duration_live_TV = (TextView) findViewById(R.id.row_main_list_video_duration_live_TV);	
		duration_vod_TV = (TextView) findViewById(R.id.row_main_list_video_duration_vod_TV);

		date_vod_TV  = (TextView) findViewById(R.id.row_main_list_video_date_vod_TV);

		//성인... 
		if (AppController.getInstance().getSearch_datas().searchLiveDatas.get(this.position).adult.equals("Y")){

			// The blur layer shows only when the entry's adult flag is "Y" and the app's isBlur
			// setting is on. Its image is loaded only when blur_url is non-empty; otherwise
			// nothing is loaded into it. The adult icon shows for every "Y" entry, whatever the
			// blur setting.
			if(AppController.getInstance().getAppData().isBlur){					
				if(AppController.getInstance().getAppData().blur_url.length() > 0){		
					Picasso.get().load(AppController.getInstance().getAppData().blur_url).fit().centerCrop().placeholder(R.drawable.sum_mozaic_and).into(blur_IV);					
				}
				blur_IV.setVisibility(VISIBLE);
			}else{
				blur_IV.setVisibility(GONE);
			}			
			adult_IV.setVisibility(VISIBLE);			
		}else{
			blur_IV.setVisibility(GONE);
			adult_IV.setVisibility(GONE);
		}	
		
		
		// 티켓 정보 / 팬방 and 티켓 ON
		if(AppController.getInstance().getSearch_datas().searchLiveDatas.get(this.position).isFanRoom
				&&AppController.getInstance().getSearch_datas().searchLiveDatas.get(this.position).isTicketUse){
			
			fanInfo_LL.setVisibility(VISIBLE);		//유동적 레이아웃 조정.
			
			// With the fan info row shown, the title area gets weight 0.25 and the info area 0.5,
			// and the title is cut to one line to make room.
			LinearLayout.LayoutParams l_P = (LinearLayout.LayoutParams) title_LL.getLayoutParams();
			l_P.weight = 0.25f;
			title_LL.setLayoutParams(l_P);
			
			LinearLayout.LayoutParams l_P2 = (LinearLayout.LayoutParams) info_LL.getLayoutParams();
			l_P2.weight = 0.5f;
			info_LL.setLayoutParams(l_P2);
			
			title_TV.setLines(1);		
						
			// 티켓수 현황 .
			ticketCount_TV.setText(String.format(context.getResources().getString(R.string.ticket_unit),AppController.getInstance().getSearch_datas().searchLiveDatas.get(this.position).ticketCount));
			
			// 그레이드 현황 .
			if (AppController.getInstance().getSearch_datas().searchLiveDatas.get(this.position).grade >= 1 && AppController.getInstance().getSearch_datas().searchLiveDatas.get(this.position).grade < 90){
				// Grades 1 to 89 index LIST_GRADES and LIST_GRADES_COLOR at grade minus 1, while
				// FAN_GRADES is looked up with the grade itself. For example, grade 3 uses array
				// element 2 and map key 3.
				grade_IV.setImageResource(AppController.LIST_GRADES[AppController.getInstance().getSearch_datas().searchLiveDatas.get(this.position).grade - 1 ]);
				grade_TV.setText(String.format(context.getResources().getString(R.string.up_free), AppController.FAN_GRADES.get(AppController.getInstance().getSearch_datas().searchLiveDatas.get(this.position).grade)));
				grade_TV.setTextColor(context.getResources().getColor(AppController.LIST_GRADES_COLOR[AppController.getInstance().getSearch_datas().searchLiveDatas.get(this.position).grade - 1 ]));
				grade_IV.setVisibility(VISIBLE);
				
			}else if(AppController.getInstance().getSearch_datas().searchLiveDatas.get(this.position).grade == 127) {
				// Grade 127 hides the icon and shows a fixed label in grey.
				grade_IV.setVisibility(GONE);
				grade_TV.setText(context.getResources().getString(R.string.totalGradePay));
				grade_TV.setTextColor(Color.GRAY);										
			}else{							
						
				// Any other grade value, such as 0 or 90, hides the fan row and restores the equal
				// weights and two-line title that the non-fan branch uses.
				fanInfo_LL.setVisibility(GONE);
				LinearLayout.LayoutParams l_P3 = (LinearLayout.LayoutParams) title_LL.getLayoutParams();
				l_P3.weight = 0.5f;
				title_LL.setLayoutParams(l_P3);
				
				LinearLayout.LayoutParams l_P4 = (LinearLayout.LayoutParams) info_LL.getLayoutParams();
				l_P4.weight = 0.5f;
				info_LL.setLayoutParams(l_P4);
				
				title_TV.setLines(2);

			}
			
		}else{
			
			// Rows that are not both a fan room and ticket-enabled use equal 0.5 weights and a
			// two-line title.
			fanInfo_LL.setVisibility(GONE);
			LinearLayout.LayoutParams l_P5 = (LinearLayout.LayoutParams) title_LL.getLayoutParams();
			l_P5.weight = 0.5f;
			title_LL.setLayoutParams(l_P5);
			
			LinearLayout.LayoutParams l_P6 = (LinearLayout.LayoutParams) info_LL.getLayoutParams();
			l_P6.weight = 0.5f;
			info_LL.setLayoutParams(l_P6);
			
			title_TV.setLines(2);

		}
		
		bj_TV.setText(AppController.getInstance().getSearch_datas().searchLiveDatas.get(this.position).bjNick);			
		// The counts are turned into strings by joining them to an empty string, since an int
		// passed to setText would be read as a resource id.
		joinCount_TV.setText(""+AppController.getInstance().getSearch_datas().searchLiveDatas.get(this.position).viewCount);			
		likeCount_TV.setText(""+AppController.getInstance().getSearch_datas().searchLiveDatas.get(this.position).likeCount);		

		// The thumbnail is loaded with disk and memory caching both turned off for reading and
		// writing, so each bind fetches the current image. A null or empty path shows the fallback
		// drawable directly.
		if(AppController.getInstance().getSearch_datas().searchLiveDatas.get(this.position).thumnail_path != null && AppController.getInstance().getSearch_datas().searchLiveDatas.get(this.position).thumnail_path.length() > 0){						
			Picasso.get().load( AppController.getInstance().getSearch_datas().searchLiveDatas.get(this.position).thumnail_path)
					.placeholder(R.drawable.images_non).fit().centerCrop()
					.networkPolicy(NetworkPolicy.NO_CACHE,NetworkPolicy.NO_STORE).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
					.into(video_IV);							
		}else{
			video_IV.setImageResource(R.drawable.images_non);
		}

		title_TV.setText(AppController.getInstance().getSearch_datas().searchLiveDatas.get(this.position).title);

		// BJ 정보창 . 
		fanbook_LL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Only bjKey is filled in before moveWebPage with "P". The key is read from the
				// shared list at click time, not at bind time.
				ChatUserData item = new ChatUserData();
				item.bjKey = AppController.getInstance().getSearch_datas().searchLiveDatas.get(position).bjKey;

				AppController.moveWebPage(context, "P", item);
			}
		});


		// 리스트 아이템 클릭 (what 2060)
		back_FL.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				// arg1 carries position and arg2 carries tag, so the receiver gets both values
				// back.
				handler.sendMessage(handler.obtainMessage(2060, position, tag));
			}
		});


		// The new badge shows for any newTag below 8, including negative values.
		if(  AppController.getInstance().getSearch_datas().searchLiveDatas.get(this.position).newTag < 8){
			new_bj_IV.setVisibility(VISIBLE);
		}
		else{
			new_bj_IV.setVisibility(GONE);
		}	

		// The badge and its frame show together only when dragonCount is positive.
		if(AppController.getInstance().getSearch_datas().searchLiveDatas.get(this.position).dragonCount > 0){
			dragon_FL.setVisibility(VISIBLE);
			dragon_IV.setVisibility(VISIBLE);
		} else {
			dragon_FL.setVisibility(GONE);
			dragon_IV.setVisibility(GONE);
		}




		// This row always uses the live duration box; the VOD duration box stays hidden.
		duration_Live_LL.setVisibility(VISIBLE);
		duration_Vod_LL.setVisibility(GONE);

		// The icon's bottom margin is set from size_5 on every bind.
		FrameLayout.LayoutParams p_drag = (FrameLayout.LayoutParams) dragon_IV.getLayoutParams();
		p_drag.bottomMargin =  context.getResources().getDimensionPixelSize(R.dimen.size_5);
		dragon_IV.setLayoutParams(p_drag);		


		// Text is set only when getLiveGapTime returns a non-empty string; otherwise the layout's
		// existing text stays.
		String duration = AppController.getLiveGapTime(AppController.getInstance().getSearch_datas().searchLiveDatas.get(this.position).date);
		if(duration.length() > 0){
			duration_live_TV.setText(""+duration);
		}
		
		
		// 방송 기기 타입.
		if(AppController.getInstance().getSearch_datas().searchLiveDatas.get(this.position).deviceType == 2 || AppController.getInstance().getSearch_datas().searchLiveDatas.get(this.position).deviceType == 1){
			// deviceType 1 or 2 shows the mobile label; every other value, including 0, shows the
			// pc label.
			type_TV.setText(R.string.vod_broadcast_type_mobile);			
		}
		else{
			type_TV.setText(R.string.vod_broadcast_type_pc);
		}		
		// The charge label is always hidden in this row.
		charged_TV.setVisibility(View.GONE);





	}
}
