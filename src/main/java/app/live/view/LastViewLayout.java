/*
 * Hosts a two-tab screen that puts one of two list views into a container, building each list on
 * first use and reusing it afterward. It runs an edit-and-delete flow over the isSelect flags of
 * the matching list held by AppController. Tab taps go through changeView2, which ignores a repeat
 * of the current tab, restyles the tabs and sends the tab label to the outer handler as message
 * 7048. In edit mode, deleteSelected joins the keys of selected entries with commas and passes
 * them to HttpConnection.lastDataDel with messageHandler as the reply target. A success reply
 * carrying "del_bj" or "del_vod" makes onDeleteResult remove the entries that are still flagged,
 * then reload the list.
 */
package app.live.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.api.HttpConnection;
import app.core.AppController;
import app.core.SearchLiveItem;
import net.selrivo.live.R;

public class LastViewLayout extends FrameLayout {	
	
	Context context;
	Handler eventHandler;
	
	/**
	 * These codes are only compared for equality, so all that matters is that they differ from
	 * each other and from the starting value -1.
	 */
	private final int TYPE_BJ = 0;
	private final int TYPE_VOD = 2;
			
	/**
	 * Starts at -1 so the first changeView2(TYPE_BJ) from initView is not skipped by the same-tab
	 * check.
	 */
	private int currentType = -1;
	
	FrameLayout changeContainer;
	
	TextView titleView;
	TextView bjTab;
	TextView vodTab;
	TextView bjTabUnderline;
	TextView vodTabUnderline;
	
	LinearLayout noContentLayout; 
	Button editButton;
	LinearLayout editLayout;
	
	TextView deleteSelectButton;
	TextView cancelButton;
	
	/**
	 * Each list is created the first time its tab is shown and kept afterward, so later switches
	 * call reSetting on the same instance.
	 */
	FavoriteBjView bjList;
	FavoriteVodView vodList;
		
	/**
	 * Only used inside deleteSelected as a running count; it is copied and reset to 0 on each
	 * call.
	 */
	int selectedCount = 0;
	
	@SuppressWarnings("deprecation")
	public LastViewLayout(Context context, Handler handler) {
		super(context);
		
		this.context = context;		
		this.eventHandler = handler;
				
		initView();
	}
	
	private void initView(){
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_main_favorite, this);

		changeContainer = (FrameLayout) findViewById(R.id.mainFavoriteView_change_FL);
		
		FrameLayout title_FL = (FrameLayout) findViewById(R.id.title_FL);//제목 영역
		title_FL.setVisibility(GONE);
		
		titleView = (TextView) findViewById(R.id.title_TV);

		bjTab = (TextView) findViewById(R.id.mainFavoriteView_BJ_TV);
		vodTab = (TextView) findViewById(R.id.mainFavoriteView_VOD_TV);
		
		bjTab.setText(getResources().getString(R.string.lastViewActivity_menu_mc));
		vodTab.setText(getResources().getString(R.string.lastViewActivity_menu_vod));

		bjTabUnderline = (TextView) findViewById(R.id.mainFavoriteView_BJ_bottomLine_TV);
		vodTabUnderline = (TextView) findViewById(R.id.mainFavoriteView_VOD_bottomLine_TV);

		
		// editLayout and editButton are looked up further down, but the listeners only read them
		// on click, after initView has finished. Switching tabs closes any open edit bar, brings
		// the edit button back only if the bar was showing, and puts the shown list in mode 0.
		bjTab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				changeView2(TYPE_BJ);
				if(editLayout.getVisibility() == VISIBLE) editButton.setVisibility(VISIBLE);
				
				editLayout.setVisibility(GONE); 
				
				bjList.setMode(0);
			}			
		});
		
		vodTab.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				changeView2(TYPE_VOD);			
				if(editLayout.getVisibility() == VISIBLE) editButton.setVisibility(VISIBLE);
				
				editLayout.setVisibility(GONE);
				
				vodList.setMode(0);
			}			
		});
		
		
		noContentLayout = (LinearLayout) findViewById(R.id.noContent_LL);
		
		editButton = (Button) findViewById(R.id.mainFavoriteView_edit_BTN);
		editButton.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				AppController.Debug("LastView - onClick(edit_BTN)");
				
				// The list enters mode 1; the cancel and delete paths undo this with setMode(0).
				editLayout.setVisibility(VISIBLE);
				editButton.setVisibility(GONE);
				
				if(currentType == TYPE_BJ){
					
					bjList.setMode(1);
					
				}else if(currentType == TYPE_VOD){
					vodList.setMode(1);
				}
			}			
		});
		
		
		editLayout = (LinearLayout) findViewById(R.id.mainFavoriteView_edit_LL);
		
		deleteSelectButton = (TextView) findViewById(R.id.mainFavoriteView_deleteSelect_TV);
		cancelButton = (TextView) findViewById(R.id.mainFavoriteView_cancel_TV);
		
		deleteSelectButton.setOnClickListener(new OnClickListener() {		

			@Override
			public void onClick(View arg0) {
				deleteSelected();
			}			
		});
		
		cancelButton.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				// Clears every selection flag in the shared list before reLoad, so the redrawn
				// list and a later deleteSelected see no leftover selections.
				if(currentType == TYPE_BJ){
					
					bjList.setMode(0);
				
					for(int i = 0; i < AppController.getInstance().getLast_BJ_Datas().size(); i ++){					
						
						AppController.getInstance().getLast_BJ_Datas().get(i).isSelect = false;
						
					}
					
					bjList.reLoad();
					
				}else if(currentType == TYPE_VOD){
					vodList.setMode(0);
					
					for(int i = 0; i < AppController.getInstance().getLast_VOD_Datas().size(); i ++){										
						
						AppController.getInstance().getLast_VOD_Datas().get(i).isSelect = false;						
					}
					
					vodList.reLoad();
				}
								
				editLayout.setVisibility(GONE);
				editButton.setVisibility(VISIBLE);
				
			}			
		});
		
		
		// Runs last so the tabs, listeners and container are all bound before the first list is
		// added and the first title message is sent.
		changeView2(TYPE_BJ);
	}
	
	/**
	 * Colors the active tab and its underline with the accent color and greys the other tab. It
	 * then sends the active tab's label to eventHandler as message 7048 with the text as obj. Any
	 * other type changes nothing.
	 */
	private void updateTabs(int type){
		
		switch (type) {
		case TYPE_BJ:
			
			bjTab.setTextColor(context.getResources().getColor(R.color.colorAccent));
			vodTab.setTextColor(context.getResources().getColor(R.color.topMenu_nonSelect));

			bjTabUnderline.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
			vodTabUnderline.setBackgroundColor(Color.TRANSPARENT);
			
			// 네비 제목 변경 (what 7048)
			eventHandler.sendMessage(eventHandler.obtainMessage(7048, getResources().getText(R.string.lastViewActivity_menu_mc)));
			break;

		case TYPE_VOD:
			
			bjTab.setTextColor(context.getResources().getColor(R.color.topMenu_nonSelect));
			vodTab.setTextColor(context.getResources().getColor(R.color.colorAccent));
			
			bjTabUnderline.setBackgroundColor(Color.TRANSPARENT);
			vodTabUnderline.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));

			eventHandler.sendMessage(eventHandler.obtainMessage(7048, getResources().getText(R.string.lastViewActivity_menu_vod)));
			
			break;

		default:
			break;
		}
		
		
	}
	
	/**
	 * Returns at once when key equals currentType, so tapping the tab already shown does not
	 * rebuild or reset its list. Otherwise it empties the container and adds the list for key,
	 * either newly built or refreshed with reSetting.
	 */
	private void changeView2(int key){
		
		if(currentType == key) return;
		
		currentType = key;

		changeContainer.removeAllViews();

				
		if(key == TYPE_BJ){		
			AppController.Debug("LastView - changeView(LAST_TYPE_BJ)");
			
			if(bjList == null){
				bjList = new FavoriteBjView(context, messageHandler);				
			}else{
				bjList.reSetting();
			}
			changeContainer.addView(bjList);
			
		}else if(key == TYPE_VOD){		
			AppController.Debug("LastView - changeView(LAST_TYPE_VOD)");
			
			if(vodList == null){
				vodList = new FavoriteVodView(context, messageHandler);				
			}else{
				vodList.reSetting();
			}
			changeContainer.addView(vodList);
		}
		
		updateTabs(key);
	}
	
	/**
	 * Bound to the main looper, so replies from the list views and HttpConnection touch views on
	 * the UI thread. Dispatches on msg.what; codes not matched here are ignored.
	 */
	private Handler messageHandler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			
			// 상세 이동 결과
			if(msg.what == 3007){

				// Only arg1 equal to 1 with a non-null SearchLiveItem moves on; every other 3007
				// reply ends in the error toast.
				if(msg.arg1 == 1){

					SearchLiveItem item = (SearchLiveItem) msg.obj;

					if(item != null){

						AppController.mvController.moveCheck(context,item);
						return;
					}

				}
				Toast.makeText(context, getResources().getString(R.string.error_videoDataInfo), Toast.LENGTH_SHORT).show();
				
			}else if(msg.what == 2050){
				// 컨텐츠 없음
				showNoContent();			
			}else if(msg.what == 2051){
				// 편집 모드 초기화
				resetEditMode();
			}else if(msg.what == 3034){
				// 삭제 결과
				if(msg.arg1 == 1){

					// obj is the type string given to lastDataDel and picks the list to prune.
					// Replies with arg1 other than 1 leave the flags and the list unchanged.
					onDeleteResult((String) msg.obj);				
				}				
				
			}
			

		}
	};
	
	/**
	 * The empty-state panel shows only on the BJ tab. On both tabs the edit button and edit bar
	 * are hidden.
	 */
	private void showNoContent(){
		
		if(currentType == TYPE_BJ){
			noContentLayout.setVisibility(VISIBLE);
		}else{
			noContentLayout.setVisibility(GONE);
		}
		
		editButton.setVisibility(GONE);
		editLayout.setVisibility(GONE);
		
	}
	
	private void resetEditMode(){
		
		noContentLayout.setVisibility(GONE);
		
		editButton.setVisibility(VISIBLE);
		editLayout.setVisibility(GONE);
	}
	
	/**
	 * Builds a comma-joined key string from the selected entries; for example, selected keys 5 and
	 * 9 give "5,9". With no selection it returns before the edit bar is touched, so edit mode
	 * stays open. The isSelect flags are left set because onDeleteResult uses them to decide what
	 * to remove once the reply arrives.
	 */
	private void deleteSelected(){	
		
		String keys = "";		
		
		if(currentType == TYPE_BJ){
			

			for(int i = 0; i < AppController.getInstance().getLast_BJ_Datas().size(); i ++){					
				if(AppController.getInstance().getLast_BJ_Datas().get(i).isSelect){
					selectedCount ++;
				}
			}
			
			int del_count = selectedCount;
			selectedCount = 0;
			
			if(del_count > 0){
				for(int i = 0; i < AppController.getInstance().getLast_BJ_Datas().size(); i ++){					
					if(AppController.getInstance().getLast_BJ_Datas().get(i).isSelect){
						// The first key goes in bare and each later key gets a comma in front, so
						// the string has no leading or trailing comma.
						if(keys.length() <= 0){						
							keys = keys + AppController.getInstance().getLast_BJ_Datas().get(i).lastViewKey;
						}else{
							keys = keys + "," + AppController.getInstance().getLast_BJ_Datas().get(i).lastViewKey;
						}
					}
				}
				
				bjList.setMode(0);
				
				// onDeleteResult expects this same string back as the obj of the 3034 reply.
				HttpConnection.lastDataDel(messageHandler, "del_bj", keys);
			}else{
				return;
			}
			
		}else if(currentType == TYPE_VOD){
			
			for(int i = 0; i < AppController.getInstance().getLast_VOD_Datas().size(); i ++){					
				if(AppController.getInstance().getLast_VOD_Datas().get(i).isSelect){
					selectedCount ++;
				}
			}
			
			int del_count = selectedCount;
			selectedCount = 0;
			
			if(del_count > 0){
				for(int i = 0; i < AppController.getInstance().getLast_VOD_Datas().size(); i ++){					
					if(AppController.getInstance().getLast_VOD_Datas().get(i).isSelect){
						if(keys.length() <= 0){	
							keys = keys + AppController.getInstance().getLast_VOD_Datas().get(i).lastViewKey;
						}else{
							keys = keys + "," + AppController.getInstance().getLast_VOD_Datas().get(i).lastViewKey;
						}
					}
				}
				vodList.setMode(0);
				
				HttpConnection.lastDataDel(messageHandler, "del_vod", keys);
			}else{
				return;
			}
			
		}
		
		editLayout.setVisibility(GONE);
		editButton.setVisibility(VISIBLE);
		
	}
	
	/**
	 * Walks the list from the end so that removing index i does not shift entries still to be
	 * visited. For example, with flags at 1 and 2 in a 3-entry list, index 2 is removed first,
	 * then index 1. Any other type string does nothing.
	 */
	private void onDeleteResult(String type){	

		
		if(type.equals("del_bj")){					
			
			for(int i = AppController.getInstance().getLast_BJ_Datas().size() -1; i > -1 ; i --){
				
				if(AppController.getInstance().getLast_BJ_Datas().get(i).isSelect){
					AppController.getInstance().getLast_BJ_Datas().remove(i);
				}
			}			
			
			bjList.reLoad();
			
		}else if(type.equals("del_vod")){

			for(int i = AppController.getInstance().getLast_VOD_Datas().size() -1; i > -1 ; i --){
				
			
				if(AppController.getInstance().getLast_VOD_Datas().get(i).isSelect){
					AppController.getInstance().getLast_VOD_Datas().remove(i);
				}					
			}
			
			vodList.reLoad();
			
		}
	}
	
	/**
	 * Returns to the BJ tab, which does nothing if that tab is already shown. It then clears every
	 * BJ selection flag, reloads, hides the edit bar and finally calls the list's own reSetting.
	 * VOD flags are not changed here.
	 */
	public void reSetting()
	{
		changeView2(TYPE_BJ);
		
		for(int i = 0; i < AppController.getInstance().getLast_BJ_Datas().size(); i ++){					
			
			AppController.getInstance().getLast_BJ_Datas().get(i).isSelect = false;						
		}
		
		bjList.reLoad();
		
		editLayout.setVisibility(GONE);
		
		bjList.reSetting();
	}

}
