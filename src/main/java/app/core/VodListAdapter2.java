/*
 * Binds the search-result VOD list, read live from
 * AppController.getInstance().getSearch_datas().searchVodDatas, to rows inflated from
 * row_main_list_vod. The constructor derives the row height, its margins and a thumbnail width
 * from dimension resources, and onCreateViewHolder and the ViewHolder apply them. onBindViewHolder
 * fills every view from the item at the position and tags two views with that position. Their
 * click listeners read the tag back: one opens a web page for the item's bjKey, the other posts
 * message 2060 to the supplied handler. The item count comes from the same shared list.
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

public class VodListAdapter2 extends RecyclerView.Adapter<VodListAdapter2.VodViewHolder>
{
    private Context context;
    private Handler handler;

    /**
     * Row side margins and top margin in pixels; leftMargin is also the extra bottom margin of the
     * last row.
     */
    int leftMargin, topMargin;
    int itemWidth = 0;
    /**
     * itemHeight is both the row height and the thumbnail height; itemWidth is derived from it.
     */
    int itemHeight = 0;

    public VodListAdapter2(Context context, Handler handler)
    {
        this.context = context;
        this.handler = handler;

        leftMargin = context.getResources().getDimensionPixelSize(R.dimen.listLeftMargin);
        topMargin = context.getResources().getDimensionPixelSize(R.dimen.listTopMargin);
        context.getResources().getDimensionPixelSize(R.dimen.dp_1);

        this.handler = handler;
        itemHeight = context.getResources().getDimensionPixelSize(R.dimen.listHeight);
        // itemHeight * 4 is integer arithmetic, then divided by 2.65f and truncated; for a 265px
        // height, 1060 / 2.65 = 400, giving a 400 × 265 thumbnail.
        itemWidth = (int)(itemHeight * 4 / 2.65f);
    }

    /**
     * Non-static so its constructor can read itemWidth and itemHeight from the adapter; the
     * adapter's constructor sets both before any holder can be built.
     */
    public final class VodViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView video_IV;
        public ImageView adult_IV;
        public TextView title_TV;
        public TextView bj_TV;
        public TextView joinCount_TV;
        public TextView likeCount_TV;
        public ImageView joinCount_IV;
        public ImageView likeCount_IV;
        public FrameLayout back_FL;
        public TextView type_TV;
        public TextView charged_TV;
        public TextView duration_TV;
        public TextView level_TV;
        public LinearLayout fanbook_LL;
        public ImageView new_bj_IV;
        public ImageView blur_IV;
        public FrameLayout dragon_FL;
        public ImageView dragon_IV;
        public TextView date_TV;


        public VodViewHolder(View itemView)
        {
            super(itemView);

            video_IV = (ImageView)itemView.findViewById(R.id.row_main_list_video_IV);
            adult_IV = (ImageView)itemView.findViewById(R.id.row_main_list_video_19_IV);
            title_TV = (TextView)itemView.findViewById(R.id.row_main_list_video_title_TV);
            bj_TV = (TextView)itemView.findViewById(R.id.row_main_list_video_bj_TV);
            joinCount_TV = (TextView)itemView.findViewById(R.id.row_main_list_video_joinCount_TV);
            likeCount_TV = (TextView)itemView.findViewById(R.id.row_main_list_video_likeCount_TV);
            joinCount_IV = (ImageView)itemView.findViewById(R.id.row_main_list_video_joinCount_IV);
            likeCount_IV = (ImageView)itemView.findViewById(R.id.row_main_list_video_likeCount_IV);
            back_FL = (FrameLayout)itemView.findViewById(R.id.row_main_list_video_FL);
            type_TV = (TextView)itemView.findViewById(R.id.row_main_list_video_broadcast_type_TV);
            charged_TV = (TextView)itemView.findViewById(R.id.row_main_list_video_charged_type_TV);
            fanbook_LL = (LinearLayout)itemView.findViewById(R.id.row_main_list_fanbook_LL);
            new_bj_IV = (ImageView)itemView.findViewById(R.id.row_main_list_new_bj_IV);
            duration_TV = (TextView)itemView.findViewById(R.id.row_main_list_video_duration_TV);
            dragon_FL = (FrameLayout)itemView.findViewById(R.id.row_dragon_FL);
            dragon_IV = (ImageView)itemView.findViewById(R.id.row_main_list_dragon_IV);

            // video_IV and blur_IV get the same fixed size, so the blur image covers the thumbnail
            // exactly; both casts need these views to sit directly inside a FrameLayout.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) video_IV.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;
            video_IV.setLayoutParams(layoutParams);

            blur_IV = (ImageView)itemView.findViewById(R.id.row_main_list_blur_IV);

            FrameLayout.LayoutParams blurParams = (FrameLayout.LayoutParams) blur_IV.getLayoutParams();
            blurParams.width = itemWidth;
            blurParams.height = itemHeight;
            blur_IV.setLayoutParams(blurParams);

            date_TV = (TextView)itemView.findViewById(R.id.row_main_list_video_date_vod_TV);
        }
    }

    @Override
    public VodListAdapter2.VodViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_main_list_vod, parent, false);

        // Inflating with the parent and attachToRoot false makes RecyclerView supply
        // RecyclerView.LayoutParams, which this cast relies on; height and margins are set once
        // per created view, not on each bind.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        layoutParams.height = itemHeight;
        layoutParams.topMargin = topMargin;
        layoutParams.leftMargin = leftMargin;
        layoutParams.rightMargin = leftMargin;

        view.setLayoutParams(layoutParams);

        return new VodViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VodViewHolder holder, final int position)
    {
        // Both clickable views carry the bound position; the listeners read the tag instead of
        // capturing the position.
        holder.fanbook_LL.setTag(position);
        holder.back_FL.setTag(position);

        // An adult item always shows the badge. The blur overlay is shown only when the app data
        // enables blur, and an image is requested only for a non-empty blur_url. Non-adult items
        // hide both, so a recycled row loses an earlier overlay.
        if( AppController.getInstance().getSearch_datas().searchVodDatas.get(position).adult.equals("Y") )
        {
            if( AppController.getInstance().getAppData().isBlur)
            {
                if( AppController.getInstance().getAppData().blur_url.length() > 0)
                {
                    Picasso.get().load(AppController.getInstance().getAppData().blur_url).fit().centerCrop().placeholder(R.drawable.sum_mozaic_and).into(holder.blur_IV);
                }
                holder.blur_IV.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.blur_IV.setVisibility(View.GONE);
            }

            holder.adult_IV.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.blur_IV.setVisibility(View.GONE);
            holder.adult_IV.setVisibility(View.GONE);
        }

        holder.bj_TV.setText(AppController.getInstance().getSearch_datas().searchVodDatas.get(position).bjNick);
        holder.joinCount_TV.setText(AppController.getInstance().getSearch_datas().searchVodDatas.get(position).viewCount + "");
        holder.likeCount_TV.setText(AppController.getInstance().getSearch_datas().searchVodDatas.get(position).likeCount + "");

        // The null and empty paths both cancel a pending Picasso load on this recycled ImageView
        // before showing the placeholder, so an older request cannot replace it later.
        if( AppController.getInstance().getSearch_datas().searchVodDatas.get(position).thumnail_path != null)
        {
            if( AppController.getInstance().getSearch_datas().searchVodDatas.get(position).thumnail_path.length() > 0)
            {
                Picasso.get().load(AppController.getInstance().getSearch_datas().searchVodDatas.get(position).thumnail_path).placeholder(R.drawable.images_non).fit().centerCrop().into(holder.video_IV);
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

        // Only the last item gets a bottom margin equal to leftMargin; every other position resets
        // it to 0, since a recycled holder may have been the last row before.
        if(position == AppController.getInstance().getSearch_datas().searchVodDatas.size() - 1 )
        {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)holder.back_FL.getLayoutParams();
            layoutParams.bottomMargin = leftMargin;
            holder.back_FL.setLayoutParams(layoutParams);
        }
        else
        {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)holder.back_FL.getLayoutParams();
            layoutParams.bottomMargin = 0;
            holder.back_FL.setLayoutParams(layoutParams);
        }

        holder.title_TV.setText(AppController.getInstance().getSearch_datas().searchVodDatas.get(position).title);

        holder.fanbook_LL.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ChatUserData chatUserData = new ChatUserData();

                // The tag is read at click time, so the bjKey comes from the item now at that
                // tagged position in the shared list.
                chatUserData.bjKey = AppController.getInstance().getSearch_datas().searchVodDatas.get( (int)view.getTag() ).bjKey;

                // Passes the fixed mode string "P" and a ChatUserData with only bjKey set to
                // AppController.moveWebPage.
                AppController.moveWebPage(context, "P", chatUserData);
            }
        });

        holder.back_FL.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // what = 2060, arg1 = tagged position, arg2 = 0; the handler's owner interprets
                // the message.
                handler.sendMessage(handler.obtainMessage(2060, (int)view.getTag(), 0));
            }
        });

        // A newTag below 8 shows the new marker; 8 and above hide it.
        if( AppController.getInstance().getSearch_datas().searchVodDatas.get(position).newTag < 8 )
        {
            holder.new_bj_IV.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.new_bj_IV.setVisibility(View.GONE);
        }

        // A null, empty or non-positive price hides the charged label; a string parseInt cannot
        // read throws NumberFormatException.
        if( AppController.getInstance().getSearch_datas().searchVodDatas.get(position).price != null && AppController.getInstance().getSearch_datas().searchVodDatas.get(position).price.length() > 0)
        {
            if( Integer.parseInt(AppController.getInstance().getSearch_datas().searchVodDatas.get(position).price) > 0 )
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

        // deviceType 1 or 2 selects the mobile label; any other value selects the PC label.
        if( AppController.getInstance().getSearch_datas().searchVodDatas.get(position).deviceType == 2 || AppController.getInstance().getSearch_datas().searchVodDatas.get(position).deviceType == 1 )
        {
            holder.type_TV.setText(R.string.vod_broadcast_type_mobile);
        }
        else
        {
            holder.type_TV.setText(R.string.vod_broadcast_type_pc);
        }

        holder.duration_TV.setText(AppController.getInstance().getSearch_datas().searchVodDatas.get(position).duration);
        holder.date_TV.setText(AppController.getVodDate(AppController.getInstance().getSearch_datas().searchVodDatas.get(position).date));

        // A positive dragonCount shows both the dragon frame and its icon; otherwise both are
        // hidden together.
        if( AppController.getInstance().getSearch_datas().searchVodDatas.get(position).dragonCount > 0 )
        {
            holder.dragon_FL.setVisibility(View.VISIBLE);
            holder.dragon_IV.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.dragon_FL.setVisibility(View.GONE);
            holder.dragon_IV.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return AppController.getInstance().getSearch_datas().searchVodDatas.size();
    }
}
