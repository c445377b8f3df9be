/*
 * Shows live search results held in AppController's shared searchLiveDatas, 20 per page. search
 * stores the word, registers a ConnectDialog and requests offset 0 with type "live" through
 * HttpConnection.searchSelectData. The reply arrives as 3051, updates the list and removes the
 * connect dialog. The endless scroll listener asks for more pages from the current list size, but
 * only once a search word is set. A result is opened with mvController.moveCheck whether the tap
 * comes from the touch listener or as message 2060.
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
import app.core.LiveListAdapter;
import net.selrivo.live.R;
import app.scroll.EndlessRecyclerViewScrollListener;

public class SearchLiveView extends LinearLayout {

    Context context;
    Handler parentHandler;

    RecyclerView recyclerView;
    LiveListAdapter adapter;
    LinearLayoutManager layoutManager;

    EndlessRecyclerViewScrollListener scrollListener;

    /**
     * Empty until search is called; onLoadMore checks its length to skip paging before any search.
     */
    private String searchWord = "";

    public SearchLiveView(Context context, Handler parentHandler) {
        super(context);
        AppController.Debug("SearchView_Live - SearchView_Live()");
        this.context = context;
        this.parentHandler = parentHandler;
        initView();
    }

    private void initView() {

        AppController.Debug("SearchView_Live - init()");
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_search, this);

        recyclerView = (RecyclerView)findViewById(R.id.searchView_RV);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.scrollToPosition(0);
        recyclerView.setLayoutManager(layoutManager);

        adapter =  new LiveListAdapter(context, handler);
        recyclerView.setAdapter(adapter);

        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(context, 1);
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(context, recyclerView, new RecyclerItemTouchListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // The position indexes searchLiveDatas directly.
                AppController.mvController.moveCheck(context, AppController.getInstance().getSearch_datas().searchLiveDatas.get(position));
            }
            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        //스크롤 리스너를 붙여보자!!
        initScrollListener();
        // setOnScrollListener keeps a single listener and replaces any set before.
        recyclerView.setOnScrollListener(scrollListener);

        // The parent is sent 3051 once the views exist; the handler sends it again after appended
        // pages.
        parentHandler.sendEmptyMessage(3051);
    }
    /**
     * Set by onLoadMore and cleared by every 3051 reply, limiting paging to one request at a time.
     */
    boolean loading = false;
    private void initScrollListener() {



        scrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {


            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                if (searchWord.length() <= 0) {
                    return;
                }

                // Fewer than 20 results means the first page was the last.
                if ((AppController.getInstance().getSearch_datas().searchLiveDatas.size() < 20)) {
                    return;
                }
                AppController.Debug("MainListView_Live - onLoadMore(live_RV)_page " + ": " + page);
                if (loading) {
                    return;
                }
                loading = true;
                // The offset is the loaded count, so 20 results give a request of (20, 20).
                HttpConnection.searchSelectData(handler, searchWord, "live", AppController.getInstance().getSearch_datas().searchLiveDatas.size(), 20);
            }


        };
    }

    public void reSetting() {
        AppController.Debug("SearchView_Live - reSetting()");
        layoutManager.scrollToPosition(0);
        // Only redraws from the shared data; no request is sent.
        adapter.notifyDataSetChanged();

    }

    public void search(String word) {

        // Registered before the request so the 3051 reply can remove it.
        AppController.getInstance().setConnectDialog(new ConnectDialog(context));

        AppController.Debug("SearchView_Live - search(word) : " + word);
        // Stored before the request, so later onLoadMore calls page through the same word.
        searchWord = word;
        HttpConnection.searchSelectData(handler, word, "live", 0, 20);
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {

        public void handleMessage(Message msg) {

            // response of searchSelectData
            if (msg.what == 3051) {
                AppController.Debug("SearchView_Live - handleMessage(msg.what) : " + msg.what);
                int responseCode = msg.arg2;
                if (responseCode == 0) {

                    // On success, arg1 1 (an appended page) resets the scroll listener and
                    // notifies the parent, while arg1 0 empties the shared list.
                    int refreshType = msg.arg1;
                    if (refreshType == 1) {
                        scrollListener.onReset();
                        parentHandler.sendEmptyMessage(3051);
                    } else if (refreshType == 0) {

                        AppController.getInstance().getSearch_datas().searchLiveDatas.clear();
                    }

                    adapter.notifyDataSetChanged();
                } else {

                    // On failure only an append redraws.
                    int refreshType = msg.arg1;
                    if (refreshType == 1) {
                        adapter.notifyDataSetChanged();
                    }
                }
                // Reset after any reply, so a failed page can be retried by scrolling.
                loading = false;
                AppController.getInstance().removeConnectDialog();
            } else if (msg.what == 2060) {

                int position = msg.arg1;
                // Message 2060 carries the position in arg1, the same index the touch listener
                // uses.
                AppController.mvController.moveCheck(context, AppController.getInstance().getSearch_datas().searchLiveDatas.get(position));
            }
        }
    };


}
