/*
 * Shows the user's purchased videos in a vertical list that loads one page at a time, and opens a
 * chosen video through mvController.moveCheck. The rows live in the shared list returned by
 * getPurchase_VOD_Datas(). This class clears that list, uses its size as the next offset and reads
 * entries by position, while the 3042 reply only refreshes the adapter, the empty view and the
 * loading flag. Requests fetch LIMIT rows from offset 0 on start or reload, and from the current
 * size when the scroll listener asks for more. Login results arriving in onActivityResult refresh
 * user details, and a 7020 reply updates the main screen.
 */
package net.selrivo.live;

import androidx.recyclerview.widget.DividerItemDecoration;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ConnectDialog;
import app.api.HttpConnection;
import base.BaseActivity;
import app.core.AppController;
import app.core.PurchasedVodAdapter;
import app.core.UserInfo;
import app.scroll.EndlessRecyclerViewScrollListener;
import app.live.view.RecyclerItemTouchListener;

public class Purchased_VOD_Activity extends BaseActivity {

    /**
     * Page size for every request, and also the threshold below which no further pages are
     * requested.
     */
    public static final int LIMIT = 20;
    /**
     * List type codes passed to purchaseVodData; only the replay type is used in this class.
     */
    public static final String MAIN_LIST_VOD_HIGHLIGHT = "2";
    public static final String MAIN_LIST_VOD_REPLAY = "3";

    PurchasedVodAdapter adapter;
    EndlessRecyclerViewScrollListener scrollListener;
    LinearLayoutManager layoutManager;

    String listType = MAIN_LIST_VOD_REPLAY;

    /**
     * Stops overlapping load-more requests; it is cleared on every 3042 reply.
     */
    boolean isLoading = false;

    LinearLayout noContentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchased_vod);

        AppController.getInstance().setContext(this);
        AppController.getInstance().setHandler(handler);

        // First page, starting at offset 0, requested with the current list type.
        HttpConnection.purchaseVodData(handler, 0, LIMIT, listType);

        initViews();
        AppController.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        AppController.getInstance().removeActivity(this);
        super.onDestroy();
    }

    private void initViews() {
        ImageButton close_button = findViewById(R.id.close_IB);
        close_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        noContentLayout = findViewById(R.id.noContent_LL);

        RecyclerView videoListView = findViewById(R.id.mainListView_Vod_RV);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.scrollToPosition(0);
        videoListView.setLayoutManager(layoutManager);

        adapter = new PurchasedVodAdapter(this, handler);
        videoListView.setAdapter(adapter);
        // The value 1 is the vertical orientation, which matches the layout manager.
        videoListView.addItemDecoration(new DividerItemDecoration(this, 1));
        videoListView.setItemAnimator(new DefaultItemAnimator());
        videoListView.addOnItemTouchListener(new RecyclerItemTouchListener(this, videoListView, new RecyclerItemTouchListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // position indexes straight into the shared list, so it must stay in step with
                // what the adapter shows.
                AppController.mvController.moveCheck(Purchased_VOD_Activity.this, AppController.getInstance().getPurchase_VOD_Datas().get(position));
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        setupScrollListener();
        videoListView.addOnScrollListener(scrollListener);
    }

    private void setupScrollListener() {
        scrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, final RecyclerView view) {

                // With fewer rows than one page there is nothing more to load. For example, 15
                // rows sends no request, while 40 rows requests offset 40.
                if(AppController.getInstance().getPurchase_VOD_Datas().size() < LIMIT) {
                    return;
                }

                AppController.Debug("Purchased_VOD_Activity - onLoadMore(live_RV)_page : " + page);

                if(isLoading) {
                    return;
                }

                isLoading = true;

                // The current size is the offset, so each page continues where the last one ended.
                HttpConnection.purchaseVodData(handler, AppController.getInstance().getPurchase_VOD_Datas().size(), LIMIT, listType);
            } };
    }

    /**
     * Switches the list type, scrolls to the top, empties the shared list and requests the first
     * page; the dialog is removed by the 3042 branch.
     */
    private void reloadList(String type) {
        listType = type;

        AppController.getInstance().setConnectDialog(new ConnectDialog(this));
        layoutManager.scrollToPosition(0);
        AppController.getInstance().getPurchase_VOD_Datas().clear();
        HttpConnection.purchaseVodData(handler, 0, LIMIT, listType);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

                if(msg.what == 3042) {
                AppController.Debug("Purchased_VOD_Activity - handleMessage(CONNECT_NETWORK_LIST_PURCHASED_VOD)__msg.arg1 : " + msg.arg1);

                // With arg2 == 0, arg1 == 0 empties the list and any other arg1 resets the scroll
                // listener's paging state. A nonzero arg2 refreshes the adapter only when arg1 ==
                // 1.
                if(msg.arg2 == 0) {
                    if(msg.arg1 == 0) {
                        AppController.getInstance().getPurchase_VOD_Datas().clear();
                    }
                    else {
                        scrollListener.onReset();
                    }

                    adapter.notifyDataSetChanged();
                }
                else {
                        if(msg.arg1 == 1) {
                        adapter.notifyDataSetChanged();
                    }
                }

                // The empty view shows whenever the shared list is null or has no rows after the
                // reply.
                if(AppController.getInstance().getPurchase_VOD_Datas() != null && AppController.getInstance().getPurchase_VOD_Datas().size() > 0) {
                    noContentLayout.setVisibility(View.GONE);
                }
                else {
                    noContentLayout.setVisibility(View.VISIBLE);
                }

                isLoading = false;

                AppController.getInstance().removeConnectDialog();
            }

                else if(msg.what == 7020) {

                // On success the main screen, if it exists, is switched to logged-in and its
                // profile data is updated.
                if(msg.arg1 == 1) {
                    if(AppController.getInstance().getMainActivity() != null) {
                        AppController.getInstance().getMainActivity().setLogin(true, true);
                        AppController.getInstance().getMainActivity().setProfileData(false);
                    }
                }
            }

            else if(msg.what == 2060) {
                // arg1 carries the row index and opens that row just as a tap does.
                int select = msg.arg1;

                AppController.mvController.moveCheck(Purchased_VOD_Activity.this, AppController.getInstance().getPurchase_VOD_Datas().get(select));
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            // After a successful login result (1025 or 1002) with a valid user key, user details
            // are fetched and any video waiting for login is opened.
            if ((requestCode == 1025 || requestCode == 1002) && AppController.getInstance().getUserData().key > 0) {
                HttpConnection.userDetailInfo(handler);

                if (AppController.getInstance().loginVideoData != null) {
                    AppController.mvController.moveCheck(this, AppController.getInstance().loginVideoData);
                }
            }

        }
        else if (resultCode == RESULT_CANCELED) {
            // A cancelled 1002 or 1001 result resets the stored user to an empty UserInfo.
            if (requestCode == 1002 || requestCode == 1001) {
                AppController.getInstance().setUserData(new UserInfo());
            }
        }
    }

    public void reSetting() {
        // Sends a replay first-page request, and then reloadList empties the list and sends its
        // own first-page request.
        layoutManager.scrollToPosition(0);

        listType = MAIN_LIST_VOD_REPLAY;
        HttpConnection.purchaseVodData(handler, 0, LIMIT, MAIN_LIST_VOD_REPLAY);

        reloadList(MAIN_LIST_VOD_REPLAY);
    }
}
