/*
 * Lists favorite videos held in AppController's shared favorite-VOD list, fetched in pages of
 * LIMIT through HttpConnection.favoriteVOD with a sort type and a video type. The constructor
 * sends the first request and builds the views. Reply 3011 updates the list, toggles the
 * no-content layout, reports 2050 or 2051 and then 7029 to the parent, and removes the shared
 * connect dialog. Item taps come from the adapter as message 2060 with the position in arg1.
 * Depending on mode, a tap opens the item or toggles its selection. reSetting returns the type to
 * replay and reloads from offset 0.
 */
package app.live.view;

import androidx.recyclerview.widget.DividerItemDecoration;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.HttpConnection;
import app.core.AppController;
import app.core.VodListAdapter;
import net.selrivo.live.R;
import app.scroll.EndlessRecyclerViewScrollListener;

public class MainFavoriteVodView extends LinearLayout {

    Context context;
    Handler parentHandler;

    VodListAdapter adapter;
    LinearLayoutManager layoutManager;
    public static final int LIMIT = 20;
    EndlessRecyclerViewScrollListener scrollListener;

    public static final int MODE_NOMAL = 0;
    public static final int MODE_DELTE  = 1;
    private int mode = MODE_NOMAL;

    LinearLayout noContentLayout;

    /**
     * Sent unchanged with every request; nothing in this class reassigns it.
     */
    String sortType = "newest";

    //하이라이
    public static final String MAIN_LIST_VOD_HIGHLIGHT = "2";
    //다시보기
    public static final String MAIN_LIST_VOD_REPLAY = "3";

    /**
     * Starts as replay, and reSetting restores replay before reloading.
     */
    String vodType = MAIN_LIST_VOD_REPLAY;

    public MainFavoriteVodView(Context context, Handler parentHandler) {
        super(context);
        this.context = context;
        this.parentHandler = parentHandler;

        AppController.Debug("MainFavoriteView_VOD - favoriteVOD(new)");
        // The handler runs on the main looper. The 3011 branch therefore runs after initView has
        // set noContentLayout, adapter and scrollListener, all of which it uses.
        HttpConnection.favoriteVOD(handler, 0, LIMIT, sortType, vodType);

        initView();
    }

    /**
     * Set by onLoadMore and cleared on every 3011 reply, so only one paging request is outstanding
     * at a time.
     */
    boolean loading = false;

    private Handler handler = new Handler(Looper.getMainLooper()) {

        public void handleMessage(Message msg) {

            // response of favoriteVOD
            if (msg.what == 3011) {

                AppController.Debug("MainListView_Live - handleMessage(CONNECT_NETWORK_LIST_VOD)__msg.arg1 : " + msg.arg1);

                int responseCode = msg.arg2;
                if (responseCode == 0) {

                    int refreshType = msg.arg1;
                    // On success, arg1 0 empties the shared list and any other value resets the
                    // scroll listener.
                    if (refreshType == 0) {

                        AppController.getInstance().getFavorite_VOD_Datas().clear();
                    }  else {
                        scrollListener.onReset();
                    }
                    adapter.notifyDataSetChanged();
                } else {

                    // On failure only an append (arg1 1) redraws.
                    int refreshType = msg.arg1;
                    if (refreshType == 1) {
                        adapter.notifyDataSetChanged();
                    }
                }

                // noContentLayout is visible exactly when the list is null or empty, and the
                // parent gets the matching 2050 or 2051; 7029 follows whatever the outcome.
                if (AppController.getInstance().getFavorite_VOD_Datas() != null && AppController.getInstance().getFavorite_VOD_Datas().size() > 0) {
                    parentHandler.sendEmptyMessage(2051);
                    noContentLayout.setVisibility(View.GONE);
                } else {
                    parentHandler.sendEmptyMessage(2050);
                    noContentLayout.setVisibility(View.VISIBLE);
                }
                parentHandler.sendEmptyMessage(7029);
                loading = false;
                // Removes whatever connect dialog AppController currently holds.
                AppController.getInstance().removeConnectDialog();

            } else if (msg.what == 2060) {

                // arg1 indexes the shared favorite list, so the adapter must send positions from
                // that same list.
                int position = msg.arg1;

                if (mode == MODE_NOMAL) {
                    AppController.mvController.moveCheck(context, AppController.getInstance().getFavorite_VOD_Datas().get(position));
                } else if (mode == MODE_DELTE ) {

                    // Delete mode only flips isSelect locally and redraws; no request is made.
                    AppController.getInstance().getFavorite_VOD_Datas().get(position).isSelect = !AppController.getInstance().getFavorite_VOD_Datas().get(position).isSelect;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    private void initView() {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_main_favorite_vod, this);

        noContentLayout = (LinearLayout) findViewById(R.id.noContent_LL);

        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.mainFavorite_VOD_RV);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.scrollToPosition(0);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter holds this view's handler.
        adapter =  new VodListAdapter(context, handler, 1);
        recyclerView.setAdapter(adapter);

        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(context, 1);
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        initScrollListener();
        recyclerView.addOnScrollListener(scrollListener);
    }

    private void initScrollListener() {
        scrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Fewer than LIMIT items means the first page was short, so no more pages are
                // requested.
                if ((AppController.getInstance().getFavorite_VOD_Datas().size() < LIMIT)) {
                    return;
                }
                AppController.Debug("MainListView_Live - onLoadMore(live_RV)_page " + ": " + page);
                if (loading) {
                    return;
                }
                loading = true;
                AppController.Debug("MainFavoriteView_VOD - makeScrollListener(new)");
                // The offset is the current size, so 20 loaded items give a request of (20, 20).
                HttpConnection.favoriteVOD(handler, AppController.getInstance().getFavorite_VOD_Datas().size(), LIMIT, sortType, vodType);
            }
        };
    }

    public void reFresh() {

        // Unlike reSetting, this keeps the current vodType and scroll position.
        adapter.setEdit(false);

        AppController.Debug("MainFavoriteView_VOD - favoriteVOD(reFresh)");
        HttpConnection.favoriteVOD(handler, 0, LIMIT, sortType, vodType);
    }

    public void reLoad() {
        // Redraws from the shared list only.
        adapter.notifyDataSetChanged();
    }

    public void reSetting() {

        layoutManager.scrollToPosition(0);
        vodType = MAIN_LIST_VOD_REPLAY;
        AppController.Debug("MainFavoriteView_VOD - favoriteVOD(reSetting)");
        // changeType scrolls again and calls setMode, so reSetting also leaves delete mode.
        changeType(vodType);
    }

    private void changeType(String type) {
        vodType = type;
        // Clears both the mode field and the adapter edit flag before the reload.
        setMode(MODE_NOMAL);
        layoutManager.scrollToPosition(0);

        AppController.Debug("MainFavoriteView_VOD - favoriteVOD(changeType)");
        HttpConnection.favoriteVOD(handler, 0, LIMIT, sortType, vodType);
    }

    public void setMode(int type) {
        AppController.Debug("MainFavoriteView_VOD - setMode(type) : " + type);
        this.mode = type;

        if (mode == MODE_NOMAL) {
            adapter.setEdit(false);
        } else {
            adapter.setEdit(true);
        }
    }


}
