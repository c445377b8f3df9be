/*
 * Builds a vertical, selectable list of strings in the dialog sub-list layout, with
 * StringSelectAdapter drawing the rows and a RecyclerItemTouchListener reporting taps. Each tap is
 * posted to the caller's handler as message 2023, with the list's category in arg1 and the tapped
 * position in arg2. One handler can therefore serve several of these lists and tell them apart by
 * category.
 */
package app.live.view;

import androidx.recyclerview.widget.DividerItemDecoration;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.core.SelectableString;
import app.core.StringSelectAdapter;
import net.selrivo.live.R;

public class ItemListView extends LinearLayout {
    Context context;
    Handler handler;

    /**
     * Kept as passed in; the adapter receives this same list reference.
     */
    ArrayList<SelectableString> items;
    int category;

    public ItemListView(Context context, Handler handler, ArrayList<SelectableString> items, int category) {
        super(context);

        this.context = context;
        this.items = items;
        this.handler = handler;
        this.category = category;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_dialog_sub_list, this);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.Dialog_subList_RV);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.scrollToPosition(0);

        recyclerView.setLayoutManager(layoutManager);

        StringSelectAdapter adapter = new StringSelectAdapter(context, handler, items);
        recyclerView.setAdapter(adapter);

        // Orientation 1 is vertical, so a divider line is drawn between rows.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, 1);
        recyclerView.addItemDecoration(dividerItemDecoration);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(context, recyclerView, new RecyclerItemTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // arg2 is the row index, so the receiver can look the row up in the same items
                // list it passed in.
                handler.sendMessage(handler.obtainMessage(2023, category, position));
            }

            // Long presses are ignored.
            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
    }
}
