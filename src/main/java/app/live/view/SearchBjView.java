/*
 * Lists BJ search results from AppController's shared searchBJDatas list in a RecyclerView and
 * pages in more as the user scrolls. search stores the keyword and requests the first 20 results;
 * onLoadMore requests 20 more starting at the current list size. Both requests are given
 * uiHandler, whose 3051 handling refreshes the adapter, clears the loading flag and removes the
 * connect dialog. Tapping a row opens a CustomDialog for that entry, but only when a user key is
 * present.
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
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ConnectDialog;
import app.api.HttpConnection;
import app.core.AppController;
import app.core.BjListAdapter;
import app.scroll.EndlessRecyclerViewScrollListener;

import net.selrivo.live.R;

@SuppressWarnings("FieldCanBeLocal")
public class SearchBjView extends LinearLayout {
    Context context;
    Handler parentHandler;

    RecyclerView resultList;
    EndlessRecyclerViewScrollListener scrollListener;
    BjListAdapter adapter;
    LinearLayoutManager layoutManager;

    private String keyword = "";
    /**
     * Set while a page request is outstanding and cleared by the 3051 handler, so only one page
     * request runs at a time.
     */
    boolean loading = false;

    public SearchBjView(Context context, Handler parentHandler) {
        super(context);
        AppController.Debug("SearchView_BJ - SearchView_BJ()");

        this.context = context;
        this.parentHandler = parentHandler;

        initView();
    }

    private void initView() {
        AppController.Debug("SearchView_BJ - init()");

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_search, this);

        resultList = (RecyclerView) findViewById(R.id.searchView_RV);

        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        layoutManager.scrollToPosition(0);
        resultList.setLayoutManager(layoutManager);
        adapter = new BjListAdapter(context, uiHandler, 8003);
        resultList.setAdapter(adapter);
        // Orientation 1 is the vertical constant, so dividers are drawn between rows.
        resultList.addItemDecoration(new DividerItemDecoration(context, 1));
        resultList.setItemAnimator(new DefaultItemAnimator());
        resultList.addOnItemTouchListener(new RecyclerItemTouchListener(context, resultList, new RecyclerItemTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A user key of 0 or less counts as logged out: a toast is shown and no dialog
                // opens.
                if (AppController.getInstance().getUserData().key <= 0) {
                    Toast.makeText(context, context.getResources().getString(R.string.error_login_state), Toast.LENGTH_SHORT).show();
                    return;
                }

                CustomDialog dlg = new CustomDialog(context,
                        AppController.getInstance().getSearch_datas().searchBJDatas.get(position).bjKey,
                        AppController.getInstance().getSearch_datas().searchBJDatas.get(position).vodKey, parentHandler);
                dlg.show();
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        // setupPaging must come first because it creates scrollListener; otherwise a null listener
        // would be registered.
        setupPaging();
        resultList.setOnScrollListener(scrollListener);

        parentHandler.sendEmptyMessage(3051);
    }

    private void setupPaging() {
        scrollListener = new EndlessRecyclerViewScrollListener((LinearLayoutManager) layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Paging stops when there is no keyword, when fewer than 20 results are held (the
                // first page was not full), or while a request is pending. Example: with 40
                // results loaded, the next request asks for 20 from offset 40.
                if (keyword.length() <= 0)
                    return;

                if (AppController.getInstance().getSearch_datas().searchBJDatas.size() < 20)
                    return;

                AppController.Debug("SearchView_BJ - onLoadMore(live_RV)_page : " + page);

                if (loading)
                    return;

                loading = true;
                HttpConnection.searchSelectData(uiHandler, keyword, "bj",
                        AppController.getInstance().getSearch_datas().searchBJDatas.size(), 20);
            }
        };
    }

    public void reSetting() {
        AppController.Debug("SearchView_BJ - reSetting()");

        layoutManager.scrollToPosition(0);
        adapter.notifyDataSetChanged();
    }

    /**
     * Installs a connect dialog that the 3051 handler removes, then requests offset 0, count 20
     * for the new keyword; the old list is not cleared here.
     */
    public void search(String word) {
        AppController.getInstance().setConnectDialog(new ConnectDialog(context));

        AppController.Debug("SearchView_BJ - search(word) : " + word);

        this.keyword = word;
        HttpConnection.searchSelectData(uiHandler, word, "bj", 0, 20);
    }

    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 3051) {
                AppController.Debug("SearchView_BJ - handleMessage(msg.what) : " + msg.what);

                // arg2 of 0 takes the first-page path, where arg1 of 1 resets the scroll
                // listener's paging and forwards 3051 to the parent and arg1 of 0 empties the
                // result list; otherwise the adapter refreshes only when arg1 is 1.
                int isLoadMore = msg.arg2;
                int returnType = msg.arg1;

                if (isLoadMore == 0) {
                    if (returnType == 1) {
                        scrollListener.onReset();
                        parentHandler.sendEmptyMessage(3051);
                    } else if (returnType == 0)
                        AppController.getInstance().getSearch_datas().searchBJDatas.clear();

                    adapter.notifyDataSetChanged();
                } else {
                    if (returnType == 1)
                        adapter.notifyDataSetChanged();
                }

                // Cleared for every 3051 message, whatever arg1 and arg2 hold, so a later scroll
                // can request again.
                loading = false;

                AppController.getInstance().removeConnectDialog();
            }
        }
    };
}
