/*
 * Lists the categories of the room-creation data held by AppController as text rows in a
 * RecyclerView. Both the item count and each row's title are read from that shared categoryDatas
 * list on every call, so the adapter keeps no data of its own. Tapping a title sends message 2048
 * to the handler passed to the constructor, with the row position as arg1.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.selrivo.live.R;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    private final Context context;
    Handler handler;

    public CategoryAdapter(Context context, Handler _handler) {
        this.context = context;
        handler = _handler;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.row_cate, parent, false);
        return new CategoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, final int position) {

        holder.title.setText(AppController.getInstance().getMAKE_ROOM().categoryDatas.get(position).childName);

        // The listener is replaced on every bind, so a recycled holder always reports the position
        // of its latest bind.
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // report the selected category position to the handler
                handler.sendMessage(handler.obtainMessage(2048, position, 0));
            }
        });
    }

    @Override
    public int getItemCount() {
        return AppController.getInstance().getMAKE_ROOM().categoryDatas.size();
    }

    /**
     * Keeps the title TextView so each bind skips a findViewById lookup.
     */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder
    {
        public final TextView title;

        public CategoryViewHolder(View itemView)
        {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.cate_TV);

        }
    }
}
