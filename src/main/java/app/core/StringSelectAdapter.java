/*
 * Shows a list of SelectableString entries as rows, each with a radio image and a line of text.
 * The adapter keeps the caller's list by reference, so a change to an entry's isSelect or string
 * appears only at the next bind, which the caller must trigger with a notify call. No click
 * handling is set up here.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.selrivo.live.R;

public class StringSelectAdapter extends RecyclerView.Adapter<StringSelectAdapter.StringSelectViewHolder>
{
    private Context context;
    private Handler handler;
    private ArrayList<SelectableString> items;

    public StringSelectAdapter(Context context, Handler handler, ArrayList<SelectableString> items)
    {
        this.context = context;
        this.handler = handler;

        this.items = items;
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final StringSelectViewHolder holder, final int position)
    {
        // isSelect picks the checked or the unchecked radio drawable; both branches set it because
        // a recycled holder keeps the previous row's image.
        if( items.get(position).isSelect)
        {
            holder.select_IV.setImageResource(R.drawable.btn_broadcast_radio_checked);
        }
        else
        {
            holder.select_IV.setImageResource(R.drawable.btn_broadcast_radio_unchecked);
        }

        AppController.Debug("Adapter_StringData - onBindViewHolder(position) : " + position);

        holder.content_TV.setText(items.get(position).string);
    }

    @Override
    public StringSelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_string_select, parent, false);

        return new StringSelectViewHolder(view);
    }

    /**
     * Static, so it holds no adapter reference; it resolves both views once per inflated row.
     */
    public static final class StringSelectViewHolder extends RecyclerView.ViewHolder
    {
        public TextView content_TV;
        public ImageView select_IV;

        public StringSelectViewHolder(View view)
        {
            super(view);

            content_TV = (TextView)view.findViewById(R.id.content_TV);
            select_IV = (ImageView)view.findViewById(R.id.select_IV);
        }
    }
}
