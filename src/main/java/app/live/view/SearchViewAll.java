/*
 * Shows an all-results search page inside a ScrollView, with live, VOD and BJ sections filled from
 * the search data held by AppController. Each section shows at most five entries, shows an empty
 * panel when its list is empty, and shows a more link when the section's total count is above
 * five. Tapping live or VOD items leads to mvController.moveCheck, tapping BJ rows opens a
 * CustomDialog, and tapping more sends message 7019 to the caller's eventHandler. Every setup
 * method first clears its view list and container, so reSetting and reset can rebuild all sections
 * from whatever the search data holds at that moment.
 */
package app.live.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import app.core.AppController;

import net.selrivo.live.R;

public class SearchViewAll extends ScrollView {
	Context context;
	Handler eventHandler;
	public static final int LIVE = 0;
	public static final int VOD = 1;
	/**
	 * Message 2060 carries the item index in arg1 and LIVE or VOD in arg2. Any other arg2 is
	 * ignored, and the index must still be valid in the current lists when the message is handled.
	 */
	private Handler itemHandler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2060) {
				int index = msg.arg1;

				switch (msg.arg2) {
					case LIVE:
						AppController.mvController.moveCheck(context,AppController.getInstance().getSearch_datas().searchLiveDatas.get(index));
						break;
					case VOD:
						AppController.mvController.moveCheck(context,AppController.getInstance().getSearch_datas().searchVodDatas.get(index));
						break;
				}
			}
		}
	};

	LinearLayout liveContainer;
	LinearLayout vodContainer;
	LinearLayout bjContainer;

	FrameLayout liveEmptyView;
	FrameLayout vodEmptyView;
	FrameLayout bjEmptyView;

	TextView liveMoreView;
	TextView vodMoreView;
	TextView bjMoreView;

	/**
	 * These lists hold only the rows currently shown, up to five per section. They are refilled on
	 * each rebuild.
	 */
	ArrayList<LiveListItemView> liveItems = new ArrayList<LiveListItemView>();
	ArrayList<VodListItemView> vodItems = new ArrayList<VodListItemView>();
	ArrayList<BjRowView> bjItems = new ArrayList<BjRowView>();

	public SearchViewAll(Context context, Handler eventHandler) {
		super(context);

		this.context = context;
		this.eventHandler = eventHandler;

		initView();
	}

	/**
	 * BJ rows receive eventHandler, not itemHandler, and take their list index as their position.
	 */
	private void setupBjList() {
		AppController.Debug("SearchView_ALL - bjSetting()");
		bjItems.clear();
		bjContainer.removeAllViews();
		if (AppController.getInstance().getSearch_datas().searchBJDatas.size() > 0) {
			bjContainer.setVisibility(VISIBLE);
			bjEmptyView.setVisibility(GONE);
			// at most five rows are shown here
			for (int i = 0; i < AppController.getInstance().getSearch_datas().searchBJDatas.size(); i++) {
				BjRowView bj = new BjRowView(context, eventHandler, i);
				this.bjContainer.addView(bj);
				bjItems.add(bj);

				// The divider is removed from the last row shown. With 3 results that is row 2;
				// with 8 results it is row 4.
				if (AppController.getInstance().getSearch_datas().searchBJDatas.size() - 1 == i || i == 4) {
					bj.removeLine();
				}
				if (i == 4) {
					break;
				}
			}
		} else {
			bjContainer.setVisibility(GONE);
			bjEmptyView.setVisibility(VISIBLE);
		}
		AppController.Debug("SearchView_ALL - bjSetting(size) : " + AppController.getInstance().getSearch_datas().searchBJDatas.size());
		// The more link depends on bjListCount, not on the list size. It can therefore appear even
		// though only five rows are built.
		if (AppController.getInstance().getSearch_datas().bjListCount > 5) {
			bjMoreView.setVisibility(VISIBLE);
		} else {
			bjMoreView.setVisibility(GONE);
		}
		// Clicks read the row's position back into searchBJDatas at tap time. A user key above 0
		// opens the dialog; otherwise a login-state toast is shown.
		for (int i = 0; i < bjItems.size(); i++) {
			bjItems.get(i).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (AppController.getInstance().getUserData().key > 0) {
						BjRowView row = (BjRowView)v;
						new CustomDialog(context, AppController.getInstance().getSearch_datas().searchBJDatas.get(row.getPosition()).bjKey, AppController.getInstance().getSearch_datas().searchBJDatas.get(row.getPosition()).vodKey, eventHandler).show();
					} else {
						Toast.makeText(context, context.getResources().getString(R.string.error_login_state), Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	private void initView() {
		AppController.Debug("SearchView_ALL - init()");
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating into this view is what makes the findViewById lookups below succeed, so it
		// must come first.
		inflater.inflate(R.layout.view_search_all,this);

		liveContainer = (LinearLayout)findViewById(R.id.searchView_onAir_result_LL);
		vodContainer = (LinearLayout)findViewById(R.id.searchView_vod_result_LL);
		bjContainer = (LinearLayout)findViewById(R.id.searchView_BJ_result_LL);
		
		liveEmptyView = (FrameLayout)findViewById(R.id.searchView_onAir_resultEmpty_FL);
		vodEmptyView = (FrameLayout)findViewById(R.id.searchView_vod_resultEmpty_FL);
		bjEmptyView = (FrameLayout)findViewById(R.id.searchView_BJ_resultEmpty_FL);
		
		liveMoreView = (TextView)findViewById(R.id.searchView_onAir_more_TV);
		vodMoreView = (TextView)findViewById(R.id.searchView_vod_more_TV);
		bjMoreView = (TextView)findViewById(R.id.searchView_BJ_more_TV);
		liveMoreView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The Integer object tells the caller which section asked for more: 1 for live, 2
				// for VOD, 3 for BJ.
				eventHandler.sendMessage(eventHandler.obtainMessage(7019, Integer.valueOf(1)));
			}
		});
		vodMoreView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				eventHandler.sendMessage(eventHandler.obtainMessage(7019, Integer.valueOf(2)));
			}
		});
		bjMoreView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				eventHandler.sendMessage(eventHandler.obtainMessage(7019, Integer.valueOf(3)));
			}
		});

		setupLiveList();
		setupVodList();

		setupBjList();
	}

	/**
	 * Builds up to five live items. The break at i == 4 caps the count, and each item gets its
	 * index and the LIVE type for itemHandler messages.
	 */
	private void setupLiveList() {
		AppController.Debug("SearchView_ALL - liveSetting()");
		liveItems.clear();
		liveContainer.removeAllViews();
		if (AppController.getInstance().getSearch_datas().searchLiveDatas.size() > 0) {
			liveContainer.setVisibility(VISIBLE);
			liveEmptyView.setVisibility(GONE);
			for (int i = 0; i < AppController.getInstance().getSearch_datas().searchLiveDatas.size(); i++) {
				LiveListItemView item = new LiveListItemView(context, itemHandler, i, LIVE);
				liveContainer.addView(item);

				int margin_left = context.getResources().getDimensionPixelSize(R.dimen.listLeftMargin);
				int margin_top = context.getResources().getDimensionPixelSize(R.dimen.listTopMargin);
				context.getResources().getDimensionPixelSize(R.dimen.dp_1);
				int height = context.getResources().getDimensionPixelSize(R.dimen.listHeight);

				// These are LinearLayout.LayoutParams because the container is a LinearLayout. The
				// item must be added first so that the params exist. Both side margins use
				// listLeftMargin.
				LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams)item.getLayoutParams();
				lParams.height = height;
				lParams.topMargin = margin_top;
				lParams.leftMargin = margin_left;
				lParams.rightMargin = margin_left;
				item.setLayoutParams(lParams);

				liveItems.add(item);

				if (i == 4) {
					break;
				}
			}
		} else {
			liveContainer.setVisibility(GONE);
			liveEmptyView.setVisibility(VISIBLE);
		}
		AppController.Debug("SearchView_ALL - liveSetting(size) : " + AppController.getInstance().getSearch_datas().searchLiveDatas.size());
		// liveListCount, not the list size, decides whether the more link shows.
		if (AppController.getInstance().getSearch_datas().liveListCount > 5) {
			liveMoreView.setVisibility(VISIBLE);
		} else {
			liveMoreView.setVisibility(GONE);
		}

		// Each listener looks up its entry by the item's stored position when clicked, not when
		// the listener is attached.
		for (int i = 0; i < liveItems.size(); i++) {
			liveItems.get(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					LiveListItemView item = (LiveListItemView)v;
					AppController.getInstance();
					AppController.mvController.moveCheck(context, AppController.getInstance().getSearch_datas().searchLiveDatas.get(item.getPosition()));
				}
			});
		}
	}

	/**
	 * Works like setupLiveList but uses the VOD list, vodListCount and the VOD type.
	 */
	private void setupVodList() {
		AppController.Debug("SearchView_ALL - vodSetting()");
		vodItems.clear();
		vodContainer.removeAllViews();
		if (AppController.getInstance().getSearch_datas().searchVodDatas.size() > 0) {
			vodContainer.setVisibility(VISIBLE);
			vodEmptyView.setVisibility(GONE);
			for (int i = 0; i < AppController.getInstance().getSearch_datas().searchVodDatas.size(); i++) {
				VodListItemView item = new VodListItemView(context, itemHandler, i , VOD);
				vodContainer.addView(item);

				int margin_left = context.getResources().getDimensionPixelSize(R.dimen.listLeftMargin);
				int margin_top = context.getResources().getDimensionPixelSize(R.dimen.listTopMargin);
				context.getResources().getDimensionPixelSize(R.dimen.dp_1);
				int height = context.getResources().getDimensionPixelSize(R.dimen.listHeight);

				LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams)item.getLayoutParams();
				lParams.height = height;
				lParams.topMargin = margin_top;
				lParams.leftMargin = margin_left;
				lParams.rightMargin = margin_left;
				item.setLayoutParams(lParams);

				vodItems.add(item);

				if (i == 4) {
					break;
				}
			}
		} else {
			vodContainer.setVisibility(GONE);
			vodEmptyView.setVisibility(VISIBLE);
		}
		AppController.Debug("SearchView_ALL - vodSetting(size) : " + AppController.getInstance().getSearch_datas().searchVodDatas.size());
		if (AppController.getInstance().getSearch_datas().vodListCount > 5) {
			vodMoreView.setVisibility(VISIBLE);
		} else {
			vodMoreView.setVisibility(GONE);
		}

		for (int i = 0; i < vodItems.size(); i++) {
			vodItems.get(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					VodListItemView item = (VodListItemView)v;
					AppController.getInstance();
					AppController.mvController.moveCheck(context, AppController.getInstance().getSearch_datas().searchVodDatas.get(item.getPosition()));
				}
			});
		}
	}

	/**
	 * Scrolls back to the top and rebuilds all three sections from the current data without
	 * clearing it.
	 */
	public void reSetting() {
		setScrollY(0);

		setupLiveList();

		setupVodList();
		
		setupBjList();
	}

	/**
	 * Clears the shared search data first, so the rebuilt sections show whatever reSet leaves. All
	 * more links are then hidden whatever the counts say.
	 */
	public void reset() {
		AppController.getInstance().getSearch_datas().reSet();
		setupLiveList();

		setupVodList();
		
		setupBjList();
		
		liveMoreView.setVisibility(GONE);
		vodMoreView.setVisibility(GONE);
		bjMoreView.setVisibility(GONE);
	}
}
