/*
 * Shows video search results held in AppController's shared searchVodDatas, 20 per page. search
 * stores the word, registers a ConnectDialog and requests offset 0 with type "vod" through
 * HttpConnection.searchSelectData. The 3051 reply empties or keeps the list depending on arg1,
 * redraws, clears the loading flag and removes the connect dialog. The endless scroll listener
 * fetches further pages from the current list size once a word is set. Taps from the touch
 * listener and 2060 messages both open the tapped result through mvController.moveCheck.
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

import app.api.ConnectDialog;
import app.api.HttpConnection;
import app.core.AppController;
import app.core.VodListAdapter2;
import net.selrivo.live.R;
import app.scroll.EndlessRecyclerViewScrollListener;

public class SearchVodView extends LinearLayout {

    Context context;
    Handler parentHandler;

    RecyclerView recyclerView;
    VodListAdapter2 adapter;
    LinearLayoutManager layoutManager;

    EndlessRecyclerViewScrollListener scrollListener;

    /**
     * Empty until search is called; onLoadMore checks its length so no paging happens before any
     * search.
     */
    private String searchWord = "";

    public SearchVodView(Context context, Handler parentHandler) {
        super(context);
        AppController.Debug("SearchView_Vod - SearchView_Vod()");
        this.context = context;
        this.parentHandler = parentHandler;
        initView();
    }

    private void initView() {

        AppController.Debug("SearchView_Vod - init()");
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_search, this);

        recyclerView = (RecyclerView)findViewById(R.id.searchView_RV);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.scrollToPosition(0);
        recyclerView.setLayoutManager(layoutManager);

        adapter =  new VodListAdapter2(context, handler);
        recyclerView.setAdapter(adapter);

        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(context, 1);
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(context, recyclerView, new RecyclerItemTouchListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // The position indexes searchVodDatas directly, so it must match the adapter's
                // rows.
                AppController.mvController.moveCheck(context, AppController.getInstance().getSearch_datas().searchVodDatas.get(position));
            }
            @Override
            public void onItemLongClick(View view, int position) {}
        }));

        //스크롤 리스너를 붙여보자!!
        initScrollListener();
        // setOnScrollListener keeps a single listener and replaces any set before.
        recyclerView.setOnScrollListener(scrollListener);

        // The parent is sent 3051 once the views exist; the handler repeats it after appended
        // pages.
        parentHandler.sendEmptyMessage(3051);
    }
    /**
     * Set by onLoadMore and cleared on every 3051 reply, so only one paging request runs at a
     * time.
     */
    boolean loading = false;
    private void initScrollListener() {



        scrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {


            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                if (searchWord.length() <= 0) {
                    return;
                }

                // Fewer than 20 results means the first page held everything, so nothing more is
                // requested.
                if ((AppController.getInstance().getSearch_datas().searchVodDatas.size() < 20)) {
                    return;
                }

                AppController.Debug("SearchView_Vod - onLoadMore(live_RV)_page " + ": " + page);
                if (loading) {
                    return;
                }
                loading = true;

                // The offset is the loaded count, so 40 results give a request of (40, 20).
                HttpConnection.searchSelectData(handler, searchWord, "vod", AppController.getInstance().getSearch_datas().searchVodDatas.size(), 20);
            }



        };
    }

    public void reSetting() {

        AppController.Debug("SearchView_Vod - reSetting()");
        layoutManager.scrollToPosition(0);
        // Redraws from the shared data without a new request.
        adapter.notifyDataSetChanged();

    }

    public void search(String word) {

        // Registered in AppController before the request so the 3051 reply can remove it.
        AppController.getInstance().setConnectDialog(new ConnectDialog(context));

        AppController.Debug("SearchView_Vod - search(word) : " + word);
        // Stored first so later onLoadMore calls page through the same word.
        searchWord = word;
        HttpConnection.searchSelectData(handler, word, "vod", 0, 20);
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {

        public void handleMessage(Message msg) {

            // response of searchSelectData
            if (msg.what == 3051) {
                AppController.Debug("SearchView_Vod - handleMessage(msg.what) : " + msg.what);
                int responseCode = msg.arg2;
                if (responseCode == 0) {
                    AppController.Debug("SearchView_Vod - handleMessage(msg.arg2 == 0)");


                    // On success, arg1 1 (an appended page) resets the scroll listener and tells
                    // the parent, while arg1 0 empties the shared list before the redraw.
                    int refreshType = msg.arg1;
                    if (refreshType == 1) {
                        AppController.Debug("SearchView_Vod - handleMessage(msg.arg1 == 1)");
                        scrollListener.onReset();
                        parentHandler.sendEmptyMessage(3051);
                    } else if (refreshType == 0) {

                        AppController.Debug("SearchView_Vod - handleMessage(msg.arg1 == 0)");
                        AppController.getInstance().getSearch_datas().searchVodDatas.clear();
                    }

                    adapter.notifyDataSetChanged();
                } else {

                    AppController.Debug("SearchView_Vod - handleMessage(msg.arg1 == 1)");


                    // On failure only an appended page redraws; a failed fresh search leaves the
                    // list as it was.
                    int refreshType = msg.arg1;
                    if (refreshType == 1) {
                        adapter.notifyDataSetChanged();
                    }
                }
                // Reset after any reply, so scrolling can retry a failed page.
                loading = false;
                AppController.getInstance().removeConnectDialog();
            } else if (msg.what == 2060) {
                int position = msg.arg1;
                // Message 2060 carries the tapped position in arg1, the same index into
                // searchVodDatas that the touch listener uses.
                AppController.mvController.moveCheck(context, AppController.getInstance().getSearch_datas().searchVodDatas.get(position));
            }
        }
    };


}
