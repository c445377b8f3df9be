/*
 * Shows the last-viewed list kept in AppController.getInstance().getLast_BJ_Datas() as a vertical
 * RecyclerView inside a FrameLayout. The constructor asks HttpConnection.lastViewBJ to load the
 * list and report to messageHandler, then builds the views. The adapter, the tap listener and
 * messageHandler all use that same shared list, so a row position is an index into it. After each
 * message, messageHandler tells the outer eventHandler whether the list is empty (2050) or not
 * (2051). setMode switches taps between opening a CustomDialog and toggling isSelect, and puts the
 * adapter in or out of edit mode to match.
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

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.HttpConnection;
import app.core.AppController;
import app.core.BjListAdapter;
import net.selrivo.live.R;

public class FavoriteBjView extends FrameLayout {

    public static final int MODE_NOMAL = 0;
    public static final int MODE_DELTE = 1;

    /**
     * Decides what a row tap does; starts in normal mode and changes only through setMode.
     */
    private int mode = MODE_NOMAL;

    Context context;
    Handler eventHandler;
    BjListAdapter adapter;
    LinearLayoutManager layoutManager;

    public FavoriteBjView(Context context, Handler handler) {
        super(context);
        this.context = context;
        this.eventHandler = handler;
        HttpConnection.lastViewBJ(messageHandler);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_main_favorite_bj, this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.mainFavorite_BJ_RV);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.scrollToPosition(0);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BjListAdapter(context, messageHandler, 6003);
        recyclerView.setAdapter(adapter);
        // 1 is the vertical orientation value that DividerItemDecoration accepts, matching the
        // layout manager.
        recyclerView.addItemDecoration(new DividerItemDecoration(context,
                1));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(context, recyclerView, new RecyclerItemTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (mode == MODE_NOMAL) {
                    // position indexes the shared list directly, so the adapter must show that
                    // list in the same order.
                    CustomDialog dialog = new CustomDialog(context, AppController.getInstance().getLast_BJ_Datas().get(position).bjKey, AppController.getInstance().getLast_BJ_Datas().get(position).vodKey, eventHandler);
                    dialog.show();
                } else if (mode == MODE_DELTE) {
                    // Flips the selection flag on the shared entry, then redraws every row so the
                    // adapter shows the new state.
                    AppController.getInstance().getLast_BJ_Datas().get(position).isSelect = !AppController.getInstance().getLast_BJ_Datas().get(position).isSelect;
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
    }

    /**
     * Bound to the main looper, so adapter refreshes run on the UI thread whichever thread posts
     * the reply.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3031:
                    if (msg.arg1 == 1) {
                        adapter.notifyDataSetChanged();
                    } else if (msg.arg1 == 0) {
                        AppController.getInstance().getLast_BJ_Datas().clear();
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
            // Runs for every message, recognised or not, so eventHandler hears the list state
            // after each one.
            if (AppController.getInstance().getLast_BJ_Datas() == null || AppController.getInstance().getLast_BJ_Datas().size() <= 0) {
                eventHandler.sendEmptyMessage(2050);
            } else {
                eventHandler.sendEmptyMessage(2051);
            }
        }
    };

    /**
     * Also returns to normal mode, which turns off the adapter's edit state.
     */
    public void reLoad() {
        adapter.notifyDataSetChanged();
        setMode(MODE_NOMAL);
    }

    /**
     * Scrolls to the top and asks for the list again; the reply comes back through messageHandler.
     */
    public void reSetting() {
        layoutManager.scrollToPosition(0);
        HttpConnection.lastViewBJ(messageHandler);
    }

    /**
     * Any value other than MODE_NOMAL turns edit mode on.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if (mode == MODE_NOMAL) {
            adapter.setEdit(false);
        } else {
            adapter.setEdit(true);
        }
    }

}
