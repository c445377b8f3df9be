/*
 * Grid adapter for stickers from the sticker list held by AppController. Each cell is an ImageView
 * whose height is a fifth of getScreenSize(0), with the thumbnail loaded by Picasso at that square
 * size and center-cropped. A view holder kept in the row's tag avoids repeated lookups, and a tap
 * reports the cell's position through the KeyClickListener passed to the constructor.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import net.selrivo.live.R;

public class StickerAdapter extends BaseAdapter {
    Context context;


    /**
     * Callback that receives the index of the tapped sticker in the shared sticker list.
     */
    public interface KeyClickListener
    {
        void keyClickedIndex(int index);
    }

    KeyClickListener listener;

    public StickerAdapter(Context _context, KeyClickListener _listener)
    {
        context = _context;
        listener = _listener;
    }

    public int getCount() {
        return AppController.getInstance().getSticonDatas().size();
    }

    public Sticon getItem(int position) {
        return AppController.getInstance().getSticonDatas().get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        StickerViewHolder holder;
        View rowView = convertView;

        // Recycled rows carry their holder in the tag, set when the row was first inflated.
        if (convertView != null)
        {
            holder = (StickerViewHolder)convertView.getTag();
        }
        else
        {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.emoticons_item, null);
            holder = new StickerViewHolder();

            holder.imageView = (ImageView)rowView.findViewById(R.id.item);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)holder.imageView.getLayoutParams();
            // Height is set once per inflated row; for example, a getScreenSize(0) value of 1080
            // gives 216 pixels.
            lp.height = AppController.getInstance().getScreenSize(0) / 5;
            holder.imageView.setLayoutParams(lp);

            rowView.setTag(holder);
        }

        Picasso.get().load(AppController.getInstance().getSticonDatas().get(position).img_thum)
                .resize(AppController.getInstance().getScreenSize(0) / 5, AppController.getInstance().getScreenSize(0) / 5)
                .centerCrop()
                .into(holder.imageView);

        // The listener is replaced on each call, so a recycled cell reports its current position.
        holder.imageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                listener.keyClickedIndex(position);
            }
        });

        return rowView;
    }


    class StickerViewHolder {
        ImageView imageView;
    }
}
