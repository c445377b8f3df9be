/*
 * Shows a two-column grid of replay VODs fetched for the current VOD's bjKey and key, and passes
 * taps on them to the owner. The constructor and reset both install a ConnectDialog, clear the
 * shared replay list and request it again with messageHandler as the callback. The 3006 reply
 * toggles the empty-state layout, refreshes the adapter and removes the dialog. The adapter
 * reports item taps as 2060, which is passed on to parentHandler with the same arg1 position.
 */
package app.live.view;

import androidx.recyclerview.widget.DividerItemDecoration;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ConnectDialog;
import app.api.HttpConnection;
import app.core.AppController;
import app.core.ReplayVodAdapter;

import net.selrivo.live.R;

public class ReplayView extends FrameLayout {

    Context context;
    Handler parentHandler;
    ReplayVodAdapter adapter;
    LinearLayout noDataLayout;

    /**
     * Bound to the main looper, so adapter refreshes and visibility changes run on the UI thread.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3006:
                    // replay list loaded
                    if (AppController.getInstance().getRePlayVodDatas() != null &&
                            AppController.getInstance().getRePlayVodDatas().size() > 0) {
                        // The empty-state layout shows when the shared list is null or has no
                        // items.
                        noDataLayout.setVisibility(GONE);
                    } else {
                        noDataLayout.setVisibility(VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                    AppController.getInstance().removeConnectDialog();
                    break;
                case 2060:
                    // item click from the adapter, forwarded with its position
                    parentHandler.sendMessage(parentHandler.obtainMessage(
                            2060, msg.arg1, 0));
                    break;
            }
        }
    };

    public ReplayView(Context context, Handler handler) {
        super(context);
        this.context = context;
        parentHandler = handler;

        AppController.getInstance().setConnectDialog(new ConnectDialog(context));
        // The request starts before initViews creates adapter and noDataLayout, so the 3006 reply
        // must not be handled until the constructor has finished.
        AppController.getInstance().getRePlayVodDatas().clear();
        HttpConnection.replayVodList(messageHandler,
                AppController.getInstance().getCurrentVodData().bjKey,
                AppController.getInstance().getCurrentVodData().key);

        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_vod_replay, this);

        noDataLayout = (LinearLayout) findViewById(R.id.noData_LL);
        RecyclerView replayRV = (RecyclerView) findViewById(R.id.vodReplayView_RV);

        // A GridLayoutManager with 2 spans, held through its LinearLayoutManager supertype;
        // scrollToPosition(0) starts the list at the top.
        LinearLayoutManager layoutManager = new GridLayoutManager(context, 2);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        layoutManager.scrollToPosition(0);
        replayRV.setLayoutManager(layoutManager);
        adapter = new ReplayVodAdapter(context, messageHandler);
        replayRV.setAdapter(adapter);
        // Orientation 0 is DividerItemDecoration.HORIZONTAL.
        replayRV.addItemDecoration(new DividerItemDecoration(context, 0));
        replayRV.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Empties the grid at once, before the new list arrives, then fetches again. Each call
     * installs a new ConnectDialog, which the 3006 case removes.
     */
    public void reset() {
        AppController.getInstance().setConnectDialog(new ConnectDialog(context));
        AppController.getInstance().getRePlayVodDatas().clear();
        adapter.notifyDataSetChanged();
        HttpConnection.replayVodList(messageHandler,
                AppController.getInstance().getCurrentVodData().bjKey,
                AppController.getInstance().getCurrentVodData().key);
    }
}
