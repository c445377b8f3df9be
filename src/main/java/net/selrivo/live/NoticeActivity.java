/*
 * Shows the user's notifications in a RecyclerView whose adapter reads the list AppController
 * returns from getNotiDatas. Entries are fetched 20 at a time through HttpConnection.alarmList,
 * and every reply arrives on one main-looper handler that refreshes the adapter and toggles the
 * empty view. Tapping an entry routes on its linkType, and clickLocked blocks further taps until
 * that routing ends. The delete button opens a confirmation dialog whose answer comes back as
 * message 2009 and leads to alarmDelete.
 */
package net.selrivo.live;

import base.BaseActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.AppController;
import app.core.ChatUserData;
import app.core.SearchLiveItem;
import app.core.NotiAdapter;
import app.core.NotiData;

import app.api.ConnectDialog;
import app.api.HttpConnection;

import app.live.view.CustomDialog;
import app.live.view.RecyclerItemTouchListener;

public class NoticeActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noti);
        // Registers this screen's dialog, context and handler with AppController.
        AppController.getInstance().setConnectDialog(new ConnectDialog(this));
        AppController.getInstance().setContext(NoticeActivity.this);
        AppController.getInstance().setHandler(handler);

        ((ImageButton)findViewById(R.id.close_IB)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((TextView)findViewById(R.id.NotiActivity_delete_TV)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog only opens when there is something to delete, and it posts its answer
                // to the handler as message 2009.
                if(AppController.getInstance().getNotiDatas().size() > 0) {
                    deleteDialog = new CustomDialog(NoticeActivity.this, handler, getResources().getString(R.string.delete), getResources().getString(R.string.NotiActivity_delete_msg), getResources().getString(R.string.cancel), getResources().getString(R.string.delete), 2009);
                    deleteDialog.show();
                }
            }
        });
        emptyLayout = (LinearLayout)findViewById(R.id.noContent_LL);


        RecyclerView noti_RV = (RecyclerView)findViewById(R.id.noti_RV);


        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.scrollToPosition(0);
        noti_RV.setLayoutManager(layoutManager);
        adapter = new NotiAdapter(this, handler);
        noti_RV.setAdapter(adapter);
        noti_RV.addItemDecoration(new DividerItemDecoration(this, 1));
        noti_RV.setItemAnimator(new DefaultItemAnimator());
        noti_RV.addOnItemTouchListener(new RecyclerItemTouchListener(this, noti_RV, new RecyclerItemTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Ignores taps until the previous one finishes routing; clickList or message 999
                // releases the lock.
                if(clickLocked)
                    return;
                clickLocked = true;

                clickList(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        // The first page starts at offset 0 and holds 20 entries, the same as LIMIT.
        HttpConnection.alarmList(handler, 0, 20);
        initScrollListener();
        noti_RV.addOnScrollListener(scrollListener);

        AppController.getInstance().addActivity(this);
    }

    /**
     * Reads the entry at the tapped position from the shared list; every path clears clickLocked
     * at the end except linkType 11 and 12, which wait for the video detail reply.
     */
    public void clickList(int index) {
        AppController.Debug("NoticeActivity - clickList(position) : " + index);
        AppController.Debug("NoticeActivity - clickList(linkType) : " + ((NotiData) AppController.getInstance().getNotiDatas().get(index)).linkType);

        switch (((NotiData) AppController.getInstance().getNotiDatas().get(index)).linkType) {
            case 2 :
                AppController.moveWebPage(this, "G");
                break;

            case 3 :
                startActivity(new Intent(this, MessageActivity.class));
                break;

            case 4 :
                AppController.moveWebPage(this, "L");
                break;

            case 5 :
                AppController.moveWebPage(this, "M");
                break;
            case 6 : {
                AppController.moveWebPage(this, "N", 1, "");
                break;
            }

            case 7:
            case 8:
            case 9:
            case 10:
            {
                // An empty or null targetKey skips navigation and falls through to the unlock.
                if(isNullCheck(((NotiData) AppController.getInstance().getNotiDatas().get(index)).targetKey))
                    break;
                // P로바로 이동
                ChatUserData userInfo = new ChatUserData();
                // targetKey must be numeric text, otherwise parseInt throws NumberFormatException.
                userInfo.bjKey = Integer.parseInt(((NotiData) AppController.getInstance().getNotiDatas().get(index)).targetKey);
                AppController.moveWebPage(this, "P", userInfo);
                break;
            }
            case 11:
            case 12:
            {
                if(isNullCheck(((NotiData) AppController.getInstance().getNotiDatas().get(index)).targetKey))
                    break;
                // 클릭 잠금은 응답 처리 후 해제된다
                HttpConnection.getVideoDetailData(handler, ((NotiData) AppController.getInstance().getNotiDatas().get(index)).targetKey);
                // Returning here keeps the click lock held; the 3007 reply releases it two seconds
                // later through message 999.
                return;
            }
            default:
                break;

        }
        clickLocked = false;
    }

    /**
     * Returns true for null or the empty string.
     */
    public boolean isNullCheck(String data) {
        if(data == null ||data.equals(""))
            return true;
        return false;
    }

    LinearLayoutManager layoutManager;

    private void showEmptyView() {
        emptyLayout.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        emptyLayout.setVisibility(View.GONE);
    }

    app.scroll.EndlessRecyclerViewScrollListener scrollListener;

	private void initScrollListener()
	{
	    // Pages use the current list size as offset: with 40 entries loaded, the next request asks
	    // for entries 40 to 59.
	    scrollListener = new app.scroll.EndlessRecyclerViewScrollListener(layoutManager) {
			@Override
			public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Fewer than LIMIT entries means the first page was not full, so there is nothing
                // more to load.
                if(AppController.getInstance().getNotiDatas().size() < LIMIT)
                    return;
				AppController.Debug("NotiActivity - onLoadMore(live_RV)_page : " + page);
                // Stops a second page request while one is pending; the 3052 handler clears the
                // flag.
                if(NoticeActivity.this.loading)
                    return;
                NoticeActivity.this.loading = true;
                HttpConnection.alarmList(handler, AppController.getInstance().getNotiDatas().size(), LIMIT);
			}
		};
	}

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
             switch (msg.what){
                 // The dialog answer comes in arg1: 2003 for cancel and 2004 for confirm, which
                 // sends the delete request.
                 case 2009:
                 {
                     deleteDialog.dismiss();
                     switch (msg.arg1)
                     {
                         case 2003       		: // 취소

                             break;
                         case 2004      		: // 확인
                             HttpConnection.alarmDelete(handler);
                             AppController.Debug("NotiActivity - handler(CUSTOM_DIALOG_TYPE_ALARM_DELETE)");

                             break;
                     }
                     break;
                 }
                 // After the delete reply, shows the returned message and closes the screen.
                 case 3053:
				{
                    AppController.Debug("NotiActivity - handler(CONNECT_NETWORK_NOTI_DEL)");
					String msgString = (String)msg.obj;
					Toast.makeText(NoticeActivity.this, msgString, Toast.LENGTH_SHORT).show();
					adapter.notifyDataSetChanged();
                    finish();
					break;
				}
				case 3052:
				{
                    AppController.Debug("NotiActivity - handler(CONNECT_NETWORK_NOTI)");
					// With arg2 0, arg1 0 clears the list before refreshing and any other arg1
					// resets the scroll listener's paging state; with another arg2, the list is
					// refreshed only when arg1 is 1.
					if(msg.arg2 == 0)
					{
						if(msg.arg1 == 0)
						{
                            AppController.getInstance().getNotiDatas().clear();
						}

                        if(msg.arg1 == 0)
                        {
                            adapter.notifyDataSetChanged();
                        } else {
                            scrollListener.onReset();
                            adapter.notifyDataSetChanged();
                        }
					} else {
                        if(msg.arg1 == 1)
                        {
                            adapter.notifyDataSetChanged();
                        }
                    }

                    // Shows the empty layout when the shared list is null or empty, and hides it
                    // otherwise.
                    if(AppController.getInstance().getNotiDatas() != null && AppController.getInstance().getNotiDatas().size() > 0){
                        hideEmptyView();
                    }else{
                        showEmptyView();
                    }
					// Allows onLoadMore to request the next page again.
					loading = false;
					AppController.getInstance().removeConnectDialog();
					break;
				}
                 case 3007: {
                     AppController.getInstance().removeConnectDialog();
                     SearchLiveItem liveItem = null;
                     // Only arg1 1 carries a SearchLiveItem; any other value is treated as a live
                     // that has ended.
                     if(msg.arg1 == 1)
                     {
                         liveItem = (SearchLiveItem) msg.obj;
                     }

                     if(liveItem != null) {
                         AppController.mvController.moveCheck(NoticeActivity.this, liveItem);
                     } else {
                         Toast.makeText(NoticeActivity.this, getResources().getString(R.string.error_EndLive), Toast.LENGTH_SHORT).show();
                     }
                     // Message 999 clears clickLocked after 2000 ms, so taps during navigation are
                     // ignored.
                     handler.sendEmptyMessageDelayed(999, 2000);
                     break;
                 }
                 case 999:
                     clickLocked = false;
                     break;
             }
        }
    };

    CustomDialog deleteDialog;
    LinearLayout emptyLayout;
    NotiAdapter adapter;
    boolean clickLocked = false;
    /**
     * Page size for alarmList, also used as the threshold for loading more.
     */
    public static final int LIMIT = 20;
    /**
     * True while a page request is in flight.
     */
    boolean loading = false;

    @Override
    protected void onDestroy() {
        // Pairs with addActivity in onCreate, taking this screen out of AppController's list.
        AppController.getInstance().removeActivity(this);
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        AppController.Debug("NoticeActivity - onPause() : ");
        super.onPause();
    }
}
