/*
 * Binds the shared replay VOD list held by AppController to grid rows inflated from
 * row_vod_replay. The constructor computes a half margin and a thumbnail height once, and each
 * ViewHolder applies that height when it is built. onBindViewHolder reads every field straight
 * from AppController.getInstance().getRePlayVodDatas() at the given position. Taps are not
 * resolved here: each row's tag carries its position, and a click posts message 2060 with that
 * position to the caller's handler. getItemCount reads the same shared list, so any change to it
 * needs the matching notify call.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import net.selrivo.live.R;

public class ReplayVodAdapter extends RecyclerView.Adapter<ReplayVodAdapter.ReplayViewHolder>
{
    private Context context;
    private Handler handler;

    /**
     * Thumbnail frame height in pixels, set once in the constructor and applied by every
     * ViewHolder; it is zero until then.
     */
    int gridItemHeight = 0;
    /**
     * Half of the size_6 dimension; integer division drops the remainder, so 13px gives 6.
     */
    int halfMargin;

    public ReplayVodAdapter(Context context, Handler handler)
    {
        this.context = context;
        this.handler = handler;

        halfMargin = context.getResources().getDimensionPixelSize(R.dimen.size_6) / 2;

        // Height is (getScreenSize(0) / 2 − 2 × halfMargin) × 0.6, truncated to int; for example
        // 1080 and halfMargin 9 give (540 − 18) × 0.6 = 313.2, stored as 313.
        gridItemHeight = (int)( ( ((AppController.getInstance().getScreenSize(0) / 2) - (halfMargin * 2)) * 0.6f) );
    }

    /**
     * Non-static so its constructor can read gridItemHeight from the owning adapter; every row
     * view is looked up once here, so binds avoid repeated findViewById.
     */
    public final class ReplayViewHolder extends RecyclerView.ViewHolder
    {
        public TextView joinCount_TV;
        public TextView likeCount_TV;
        public ImageView adult_IV;
        public TextView type_TV;
        public TextView charged_TV;
        public ImageView video_IV;
        public LinearLayout back_LL;
        public FrameLayout imgBack_FL;
        public TextView duration_TV;
        public TextView date_TV;
        public TextView title_TV;
        public ImageView dragon_IV;

        public ReplayViewHolder(View itemView)
        {
            super(itemView);

            joinCount_TV = (TextView)itemView.findViewById(R.id.row_replay_list_video_playCount_TV);
            likeCount_TV = (TextView)itemView.findViewById(R.id.row_replay_list_video_likeCount_TV);
            adult_IV = (ImageView)itemView.findViewById(R.id.row_replay_list_video_19_IV);
            type_TV = (TextView)itemView.findViewById(R.id.row_replay_list_video_broadcast_type_TV);
            charged_TV = (TextView)itemView.findViewById(R.id.row_replay_list_video_charged_type_TV);
            video_IV = (ImageView)itemView.findViewById(R.id.row_replay_list_video_IV);
            back_LL = (LinearLayout)itemView.findViewById(R.id.row_replay_list_back_LL);
            duration_TV = (TextView)itemView.findViewById(R.id.row_replay_list_video_duration_TV);
            date_TV = (TextView)itemView.findViewById(R.id.row_replay_list_video_date_vod_TV);
            title_TV = (TextView)itemView.findViewById(R.id.row_replay_list_video_title_TV);
            dragon_IV = (ImageView)itemView.findViewById(R.id.row_replay_list_dragon_IV);

            imgBack_FL = (FrameLayout)itemView.findViewById(R.id.row_replay_list_videoBack_FL);
            // The cast needs imgBack_FL's parent in row_vod_replay to be a LinearLayout; only the
            // height is overridden, and the width stays as the layout defines it.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)imgBack_FL.getLayoutParams();
            layoutParams.height = gridItemHeight;
            imgBack_FL.setLayoutParams(layoutParams);
        }
    }

    @Override
    public ReplayViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_vod_replay, parent, false);

        return new ReplayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReplayViewHolder holder, final int position)
    {
        // Stores the position bound now; the click listener below reads it back from the view at
        // click time.
        holder.back_LL.setTag(position);

        // adult must be non-null, since equals on a null field throws NullPointerException; only
        // the exact string "Y" shows the badge.
        if( AppController.getInstance().getRePlayVodDatas().get(position).adult.equals("Y") )
        {
            holder.adult_IV.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.adult_IV.setVisibility(View.GONE);
        }

        holder.joinCount_TV.setText(AppController.getInstance().getRePlayVodDatas().get(position).viewCount + "");
        holder.likeCount_TV.setText(AppController.getInstance().getRePlayVodDatas().get(position).likeCount + "");

        // Both the null and the empty path cancel any Picasso request still pending on this
        // recycled ImageView before setting the placeholder, so a late load for the row's previous
        // item cannot overwrite it.
        if( AppController.getInstance().getRePlayVodDatas().get(position).thumnail_path != null )
        {
            if( AppController.getInstance().getRePlayVodDatas().get(position).thumnail_path.length() > 0 )
            {
                Picasso.get().load(AppController.getInstance().getRePlayVodDatas().get(position).thumnail_path).placeholder(R.drawable.images_non).fit().centerCrop().into(holder.video_IV);
            }
            else
            {
                Picasso.get().cancelRequest(holder.video_IV);
                holder.video_IV.setImageResource(R.drawable.images_non);
            }
        }
        else
        {
            Picasso.get().cancelRequest(holder.video_IV);
            holder.video_IV.setImageResource(R.drawable.images_non);
        }

        // Even positions get halfMargin on the right and odd ones on the left, so an even item and
        // the next odd item are 2 × halfMargin apart, e.g. 18px when halfMargin is 9. Both margins
        // are set every time because a recycled holder may carry the other parity's values.
        if( position % 2 == 0 )
        {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.back_LL.getLayoutParams();
            layoutParams.rightMargin = halfMargin;
            layoutParams.leftMargin = 0;

            holder.back_LL.setLayoutParams(layoutParams);
        }
        else
        {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)holder.back_LL.getLayoutParams();
            layoutParams.rightMargin = 0;
            layoutParams.leftMargin = halfMargin;

            holder.back_LL.setLayoutParams(layoutParams);
        }


        holder.title_TV.setText(AppController.getInstance().getRePlayVodDatas().get(position).title);

        holder.back_LL.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // what = 2060, arg1 = position read from the tag, arg2 = 0; the receiving handler
                // decides what the tap does.
                handler.sendMessage(handler.obtainMessage(2060, (int)view.getTag(), 0));
            }
        });

        // A null, empty or zero price hides the charged label and a positive one shows it; a
        // string parseInt cannot read throws NumberFormatException.
        if( AppController.getInstance().getRePlayVodDatas().get(position).price != null && AppController.getInstance().getRePlayVodDatas().get(position).price.length() > 0)
        {
            if( Integer.parseInt(AppController.getInstance().getRePlayVodDatas().get(position).price) > 0 )
            {
                holder.charged_TV.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.charged_TV.setVisibility(View.GONE);
            }
        }
        else
        {
            holder.charged_TV.setVisibility(View.GONE);
        }

        // deviceType 1 or 2 picks the mobile label; every other value, including 0, picks the PC
        // label.
        if( AppController.getInstance().getRePlayVodDatas().get(position).deviceType == 2 || AppController.getInstance().getRePlayVodDatas().get(position).deviceType == 1 )
        {
            holder.type_TV.setText(R.string.vod_broadcast_type_mobile);
        }
        else
        {
            holder.type_TV.setText(R.string.vod_broadcast_type_pc);
        }

        // The background colour depends on the type string, not on the label chosen above; only
        // "1" selects the live colour.
        if( AppController.getInstance().getRePlayVodDatas().get(position).type.equals("1") )
        {
            holder.type_TV.setBackgroundColor(context.getResources().getColor(R.color.vod_add_background_live));
        }
        else
        {
            holder.type_TV.setBackgroundColor(context.getResources().getColor(R.color.vod_add_background));
        }

        holder.duration_TV.setText(AppController.getInstance().getRePlayVodDatas().get(position).duration);
        holder.date_TV.setText(AppController.getVodDate(AppController.getInstance().getRePlayVodDatas().get(position).date));

        int dragonCount = AppController.getInstance().getRePlayVodDatas().get(position).dragonCount;
        // Only a positive dragonCount shows the icon; zero or negative hide it.
        holder.dragon_IV.setVisibility(dragonCount > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount()
    {
        return AppController.getInstance().getRePlayVodDatas().size();
    }
}
