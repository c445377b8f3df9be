/*
 * Lists favorite entries held in AppController's shared favorite-BJ list, fetched from the server
 * in pages of LIMIT. The constructor requests the first page with the private handler and builds
 * the views. The reply comes back as message 3010, which clears or keeps the shared list, redraws
 * the adapter and reports to the parent handler with 2050, 2051 and 7029. The endless scroll
 * listener asks for further pages starting at the current list size, guarded by the loading flag.
 * A tap opens a CustomDialog in normal mode or toggles the item's isSelect in delete mode; setMode
 * switches between the two.
 */
package app.live.view;

import androidx.recyclerview.widget.DividerItemDecoration;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.HttpConnection;
import app.core.AppController;
import app.core.BjListAdapter;
import app.core.SearchLiveItem;
import net.selrivo.live.R;
import app.scroll.EndlessRecyclerViewScrollListener;

public class MainFavoriteBjView extends FrameLayout {

    Context context;
    Handler parentHandler;

    RecyclerView recyclerView;
    BjListAdapter adapter;
    LinearLayoutManager layoutManager;
    /**
     * Page size for every favoriteBJ request; onLoadMore also uses it to detect a short first
     * page.
     */
    public static int LIMIT = 20;
    EndlessRecyclerViewScrollListener scrollListener;

    public static final int MODE_NOMAL = 0;
    public static final int MODE_DELTE  = 1;
    private int mode = MODE_NOMAL;

    public MainFavoriteBjView(Context context, Handler parentHandler) {
        super(context);
        this.context = context;
        this.parentHandler = parentHandler;
        // The reply is handled on the main looper. When the constructor runs on the main thread,
        // the handler therefore sees the reply only after initView has created the adapter and
        // scrollListener.
        HttpConnection.favoriteBJ(handler, 0, LIMIT);
        initView();
    }

    /**
     * Set by onLoadMore and cleared at the end of every 3010 reply, so only one paging request is
     * outstanding at a time.
     */
    boolean loading = false;

    private Handler handler = new Handler(Looper.getMainLooper()) {

        public void handleMessage(Message msg) {

            // response of favoriteBJ
            if (msg.what == 3010) {

                int refreshType = msg.arg1;         //0 - 새로 고침, 1 리스트 추가

                int responseCode = msg.arg2;
                // An arg2 of 0 is handled as success; any other value leaves the shared list as it
                // is.
                if (responseCode == 0) {

                    if (refreshType == 0) {
                        AppController.getInstance().getFavorite_BJ_Datas().clear();

                    } else {

                        parentHandler.sendEmptyMessage(2051);
                        // After an appended page, the parent gets 2051 and the scroll listener is
                        // reset with onReset.
                        scrollListener.onReset();
                    }

                    parentHandler.sendEmptyMessage(7029);
                    adapter.notifyDataSetChanged();
                    
                } else {

                    // On failure only an append redraws; a failed fresh load changes nothing on
                    // screen.
                    if (refreshType == 1) {
                        adapter.notifyDataSetChanged();
                    }
                }

                // Runs for both outcomes. The parent gets 2051 when the shared list has items and
                // 2050 when it is null or empty, so a successful append sends 2051 twice.
                if (AppController.getInstance().getFavorite_BJ_Datas() != null && AppController.getInstance().getFavorite_BJ_Datas().size() > 0) {
                    parentHandler.sendEmptyMessage(2051);
                } else {
                    parentHandler.sendEmptyMessage(2050);
                }

                // Cleared whether or not the request succeeded, so further scrolling can retry.
                loading = false;

            // result sent back by the video info dialog
            } else if (msg.what == 3007) {
                int useResult = msg.arg1;
                // Only arg1 1 together with a non-null SearchLiveItem in obj opens the item
                // through mvController.moveCheck; every other combination shows the error toast.
                if (useResult == 1) {
                    SearchLiveItem data = (SearchLiveItem) msg.obj;
                    if (data != null) {
                        AppController.mvController.moveCheck(context, data);
                    } else {
                        Toast.makeText(context, getResources().getString(R.string.error_videoDataInfo), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, getResources().getString(R.string.error_videoDataInfo), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    private void initView() {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_main_favorite_bj, this);

        recyclerView = (RecyclerView)findViewById(R.id.mainFavorite_BJ_RV);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.scrollToPosition(0);
        recyclerView.setLayoutManager(layoutManager);

        adapter =  new BjListAdapter(context, handler, 6002);
        recyclerView.setAdapter(adapter);

        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(context, 1);
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Click positions index the shared favorite list directly, so they must match the
        // adapter's rows.
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(context, recyclerView, new RecyclerItemTouchListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {

                if (mode == MODE_NOMAL) {
                    // The dialog is given this view's handler, which is where its 3007 result is
                    // handled.
                    new CustomDialog(context,
                            AppController.getInstance().getFavorite_BJ_Datas().get(position).bjKey,
                            AppController.getInstance().getFavorite_BJ_Datas().get(position).vodKey,
                            handler).show();

                } else if (mode == MODE_DELTE ) {

                    // Delete mode only flips the local isSelect flag and redraws; nothing is sent
                    // to the server here.
                    AppController.getInstance().getFavorite_BJ_Datas().get(position).isSelect = !AppController.getInstance().getFavorite_BJ_Datas().get(position).isSelect;
                    adapter.notifyDataSetChanged();
                }
            }
            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        initScrollListener();
        recyclerView.addOnScrollListener(scrollListener);

    }

    private void initScrollListener() {
        scrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // A list shorter than LIMIT means the first page was the last. For example, 12
                // items stop here, while 20 items go on to request offset 20.
                if ((AppController.getInstance().getFavorite_BJ_Datas().size() < LIMIT)) {
                    return;
                }
                AppController.Debug("MainListView_Live - onLoadMore(live_RV)_page " + ": " + page);
                if (loading) {
                    return;
                }
                loading = true;
                // The offset is the current list size, so with 40 items loaded the request is (40,
                // 20).
                HttpConnection.favoriteBJ(handler, AppController.getInstance().getFavorite_BJ_Datas().size(), LIMIT);
            }
        };
    }

    public void reFresh() {

        // Turns off adapter edit display and scrolls to the top before requesting offset 0.
        adapter.setEdit(false);
        layoutManager.scrollToPosition(0);

        HttpConnection.favoriteBJ(handler, 0, LIMIT);

    }

    public void reLoad() {

        // Redraws from the shared list without contacting the server.
        adapter.notifyDataSetChanged();
    }

    /**
     * Does the same steps as reFresh.
     */
    public void reSetting() {
        adapter.setEdit(false);
        layoutManager.scrollToPosition(0);
        HttpConnection.favoriteBJ(handler, 0, LIMIT);
    }

    public void setMode(int mode) {

        // mode decides what onItemClick does; any value other than MODE_NOMAL turns on adapter
        // edit display.
        this.mode = mode;

        if (mode == MODE_NOMAL) {
            adapter.setEdit(false);
        } else {
            adapter.setEdit(true);
        }
    }
}
