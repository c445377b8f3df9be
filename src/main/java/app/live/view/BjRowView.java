/*
 * Builds one row of a search-result list by inflating a layout into this FrameLayout and filling
 * it from the shared search data at the given index. The constructor stores the index and runs
 * initView at once, so the entry must already exist in AppController's searchBJDatas list when the
 * row is created. After construction, callers can read the index back or hide the bottom divider.
 */
package app.live.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import app.core.AppController;
import net.selrivo.live.R;

public class BjRowView extends FrameLayout {

	Context context;
	Handler handler;
	int position;
	int horizontalMargin;

	public TextView nick_TV,onair_TV, likeCount_TV;
	TextView  bottomLine;
	public ImageView photo_IV;
	public ImageView onair_IV;

	/**
	 * position indexes AppController's searchBJDatas list; every field read in initView goes
	 * through get(position), so an out-of-range index throws during construction.
	 */
	public BjRowView(Context context, Handler handler, int position) {
		super(context);

		this.context = context;
		this.handler = handler;
		this.position =position;
		this.horizontalMargin = (int) context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
		initView();
		
	}
	
	private void initView() {
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the inflated views as children of the row, which is
		// what lets the findViewById calls below find them.
		inflater.inflate(R.layout.row_main_list_bj, this);
		
		
		nick_TV = (TextView) findViewById(R.id.row_main_list_bj_nick_TV);
		onair_TV = (TextView) findViewById(R.id.row_main_list_bj_onair_TV);
		likeCount_TV = (TextView) findViewById(R.id.row_main_list_bj_likeCount_TV);
		photo_IV = (ImageView) findViewById(R.id.row_main_list_bj_IV);
		onair_IV = (ImageView) findViewById(R.id.row_main_list_bj_onair_IV);
		
		nick_TV.setText(AppController.getInstance().getSearch_datas().searchBJDatas.get(position).nickName);
		likeCount_TV.setText("" + AppController.getInstance().getSearch_datas().searchBJDatas.get(position).likeCount);
		
		bottomLine = (TextView) findViewById(R.id.row_main_list_bj_bottomLine_TV);
		
		// vodKey is a string parsed as an int, so a non-numeric value throws NumberFormatException
		// here. A positive key shows both on-air views; zero or negative hides them with GONE, so
		// they take no layout space.
		int vodkey = Integer.parseInt(AppController.getInstance().getSearch_datas().searchBJDatas.get(position).vodKey);
		if (vodkey > 0) {
			onair_IV.setVisibility(View.VISIBLE);
			onair_TV.setVisibility(View.VISIBLE);
		} else {
			onair_IV.setVisibility(View.GONE);
			onair_TV.setVisibility(View.GONE);
		}
		
		// profile image
		if ((AppController.getInstance().getSearch_datas().searchBJDatas.get(position).photo_url != null)
				&& (AppController.getInstance().getSearch_datas().searchBJDatas.get(position).photo_url.length() > 0)) {
			// Runs only for a non-null, non-empty URL; otherwise the image view keeps whatever the
			// layout gives it. Picasso loads asynchronously, scales to a square of
			// list_bj_profile_photo_size pixels, centre-crops and shows the placeholder until the
			// image arrives.
			Picasso.get().load(AppController.getInstance().getSearch_datas().searchBJDatas.get(position).photo_url)
					.resize((int) context.getResources().getDimensionPixelSize(R.dimen.list_bj_profile_photo_size),
							(int) context.getResources().getDimensionPixelSize(R.dimen.list_bj_profile_photo_size))
					.centerCrop().placeholder(R.drawable.pop_profile_img).into(photo_IV);

			AppController.Debug("Row_BJ_Search_View - picasso path : "
					+ AppController.getInstance().getSearch_datas().searchBJDatas.get(position).photo_url);
		}
		
		
	}
	
	public int getPosition()
	{
		return position;
	}
	
	/**
	 * GONE removes the divider from layout; nothing in this class shows it again.
	 */
	public void removeLine()
	{
		bottomLine.setVisibility(View.GONE);
	}
	
}
