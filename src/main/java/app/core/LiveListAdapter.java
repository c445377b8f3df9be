/*
 * Binds the search result list held by the AppController singleton to fixed-size live broadcast
 * rows in a RecyclerView. The constructor reads pixel sizes once. onCreateViewHolder and the inner
 * LiveViewHolder apply those sizes to each new row. onBindViewHolder then fills a recycled row
 * from the item at its position, setting most optional views in both branches so an earlier item's
 * state does not carry over. Row taps go back to the owner as Handler messages carrying the
 * position, and taps on the fan area open a web page through AppController. The adapter keeps no
 * copy of the list, so its size and items are read again on every call.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import net.selrivo.live.R;

public class LiveListAdapter extends RecyclerView.Adapter<LiveListAdapter.LiveViewHolder> {

    private Context context;
    private Handler handler;
    /**
     * Pixel sizes are filled once in the constructor from dimension resources and reused for every
     * row; they stay 0 only until the constructor runs.
     */
    int rowHeight = 0;
    int leftMargin = 0;
    int topMargin = 0;
    int itemWidth = 0;

    /**
     * The handler is the only channel back to the owner: row clicks are posted to it, so it must
     * stay valid for as long as the adapter is attached.
     */
    public LiveListAdapter( Context context, Handler handler) {
        this.context = context;
        this.handler = handler;

        leftMargin = this.context.getResources().getDimensionPixelSize(R.dimen.listLeftMargin);
        topMargin = this.context.getResources().getDimensionPixelSize(R.dimen.listTopMargin);
        this.context.getResources().getDimensionPixelSize(R.dimen.dp_1);
        rowHeight = this.context.getResources().getDimensionPixelSize(R.dimen.listHeight);
        // Thumbnail width is derived from the row height: rowHeight * 4 is multiplied as ints
        // before the float division, so a 265 px row gives 1060 / 2.65 = 400 px.
        itemWidth = (int)(rowHeight * 4 / 2.65f);
    }

    /**
     * Undoes the fan-room layout set in onBindViewHolder (weights 0.25/0.5, one title line) by
     * restoring equal 0.5 weights, two title lines and a hidden fan info block. It is needed
     * because holders are reused, and a row bound after a fan-room item would otherwise keep the
     * narrower title area.
     */
    private void resetLayout(LiveViewHolder holder){
        holder.fanInfo_LL.setVisibility(View.GONE);

        LinearLayout.LayoutParams llLayoutParams = (LinearLayout.LayoutParams) holder.title_LL.getLayoutParams();
        llLayoutParams.weight = 0.5f;
        holder.title_LL.setLayoutParams(llLayoutParams);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.info_LL.getLayoutParams();
        layoutParams.weight = 0.5f;
        holder.info_LL.setLayoutParams(layoutParams);

        holder.title_TV.setLines(2);
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the shared list, so code that changes that list must
        // notify the adapter before the next layout pass.
        return AppController.getInstance().getSearch_datas().searchLiveDatas.size();
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void onBindViewHolder(@NonNull LiveViewHolder holder, int position) {

        // The position is stored as a tag so the click listeners below can read it when the tap
        // happens rather than capture it; the listeners are replaced on every bind.
        holder.fanbook_LL.setTag(position);
        holder.back_FL.setTag(position);

        // Only the exact string "Y" marks an adult item; the blur overlay also depends on the
        // app-wide isBlur flag, and when blur_url is empty the overlay is shown without a new
        // image being loaded.
        if(AppController.getInstance().getSearch_datas().searchLiveDatas.get(position).adult.equals("Y")) {
            if(AppController.getInstance().getAppData().isBlur){
                if(AppController.getInstance().getAppData().blur_url.length() > 0)
                    Picasso.get().load(AppController.getInstance().getAppData().blur_url).fit().centerCrop().placeholder(R.drawable.sum_mozaic_and).into(holder.blur_IV);
                holder.blur_IV.setVisibility(View.VISIBLE);
            }else{
                holder.blur_IV.setVisibility(View.GONE);
            }

            holder.adult_IV.setVisibility(View.VISIBLE);

        }else{

            holder.blur_IV.setVisibility(View.GONE);
            holder.adult_IV.setVisibility(View.GONE);
        }

        // Only the two mobile device types get the mobile label; DEVICE_TYPE_PC and any other
        // value fall to the PC label.
        if(AppController.getInstance().getSearch_datas().searchLiveDatas.get(position).deviceType == SearchLiveItem.DEVICE_TYPE_ANDROID || AppController.getInstance().getSearch_datas().searchLiveDatas.get(position).deviceType == SearchLiveItem.DEVICE_TYPE_IOS)
            holder.type_TV.setText(R.string.vod_broadcast_type_mobile);
        else
            holder.type_TV.setText(R.string.vod_broadcast_type_pc);

        // The charged label is hidden for every live row.
        holder.charged_TV.setVisibility(View.GONE);

        // The fan info block is shown only when the item is both a fan room and ticket-based;
        // otherwise resetLayout restores the default weights.
        if(AppController.getInstance().getSearch_datas().searchLiveDatas.get(position).isFanRoom && AppController.getInstance().getSearch_datas().searchLiveDatas.get(position).isTicketUse){
            //팬북
            holder.fanInfo_LL.setVisibility(View.VISIBLE);

            // In this branch the title takes weight 0.25 and one line, leaving room for the fan
            // info; resetLayout must undo exactly these values.
            LinearLayout.LayoutParams llLayoutParams = (LinearLayout.LayoutParams) holder.title_LL.getLayoutParams();
            llLayoutParams.weight = 0.25f;
            holder.title_LL.setLayoutParams(llLayoutParams);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.info_LL.getLayoutParams();
            layoutParams.weight = 0.5f;
            holder.info_LL.setLayoutParams(layoutParams);

            holder.title_TV.setLines(1);
            holder.ticketCount_TV.setText(String.format(context.getResources().getString(R.string.ticket_unit), AppController.getInstance().getSearch_datas().searchLiveDatas.get(position).ticketCount));

            // Grades from 1 to 89 index the LIST_GRADES and LIST_GRADES_COLOR arrays at grade - 1
            // (grade 3 reads index 2), while FAN_GRADES is looked up with the grade itself. Grade
            // 127 hides the icon and shows grey text, and any other grade, including 0, falls back
            // to the default layout.
            if (AppController.getInstance().getSearch_datas().searchLiveDatas.get(position).grade >= 1 && AppController.getInstance().getSearch_datas().searchLiveDatas.get(position).grade < 90) {
                holder.grade_IV.setImageResource(AppController.LIST_GRADES[AppController.getInstance().getSearch_datas().searchLiveDatas.get(position).grade-1]);
                holder.grade_TV.setText(String.format(context.getResources().getString(R.string.up_free), AppController.FAN_GRADES.get(AppController.getInstance().getSearch_datas().searchLiveDatas.get(position).grade)));
                holder.grade_TV.setTextColor(context.getResources().getColor(AppController.LIST_GRADES_COLOR[AppController.getInstance().getSearch_datas().searchLiveDatas.get(position).grade-1]));
                holder.grade_IV.setVisibility(View.VISIBLE);
            } else if (AppController.getInstance().getSearch_datas().searchLiveDatas.get(position).grade == 127){

                holder.grade_IV.setVisibility(View.GONE);
                holder.grade_TV.setText(context.getResources().getString(R.string.totalGradePay));
                holder.grade_TV.setTextColor(Color.GRAY);

            }else {
                resetLayout(holder);
            }

        }else{
            resetLayout(holder);
        }

        holder.bj_TV.setText(AppController.getInstance().getSearch_datas().searchLiveDatas.get(position).bjNick);
        // The counts are already strings, so appending "" only makes the text expression explicit.
        holder.joinCount_TV.setText(AppController.getInstance().getSearch_datas().searchLiveDatas.get(position).viewCount + "");
        holder.likeCount_TV.setText(AppController.getInstance().getSearch_datas().searchLiveDatas.get(position).likeCount + "");

        // A non-empty thumbnail path is loaded with both disk and memory caching turned off, so
        // each bind fetches the image again from the network and stores nothing.
        if(AppController.getInstance().getSearch_datas().searchLiveDatas.get(position).thumnail_path != null && AppController.getInstance().getSearch_datas().searchLiveDatas.get(position).thumnail_path.length() > 0)
            Picasso.get().load(AppController.getInstance().getSearch_datas().searchLiveDatas.get(position).thumnail_path).placeholder(R.drawable.images_non).fit().centerCrop().networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(holder.video_IV);
        else {
            // With no path, any pending Picasso request for this ImageView is cancelled so an
            // image still loading for the item previously bound here cannot overwrite the
            // placeholder.
            Picasso.get().cancelRequest(holder.video_IV);
            holder.video_IV.setImageResource(R.drawable.images_non);
        }

        ViewGroup.MarginLayoutParams params;

        // Only the last row gets a bottom margin, sized like the side margin; every other row is
        // set back to 0 because a recycled holder may have been the last row before.
        if (position == AppController.getInstance().getSearch_datas().searchLiveDatas.size() - 1) {
            params = (RecyclerView.LayoutParams) holder.back_FL.getLayoutParams();
            params.bottomMargin = leftMargin;
        } else {
            params = (RecyclerView.LayoutParams) holder.back_FL.getLayoutParams();
            params.bottomMargin = 0;
        }

        holder.back_FL.setLayoutParams(params);

        holder.title_TV.setText(AppController.getInstance().getSearch_datas().searchLiveDatas.get(position).title );

        holder.fanbook_LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tag was stored as a boxed Integer in onBindViewHolder, so this cast unboxes
                // it to the position of the row at bind time.
                int pos = (int)v.getTag();
                // Only bjKey is copied into the ChatUserData passed to moveWebPage with type "P".
                ChatUserData bjData = new ChatUserData();
                bjData.bjKey = AppController.getInstance().getSearch_datas().searchLiveDatas.get(pos).bjKey;
                AppController.moveWebPage(context, "P", bjData);
            }
        });

        holder.back_FL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int pos = (int)v.getTag();
                // The owner receives message what 2060 with the tapped position in arg1 and 0 in
                // arg2.
                handler.sendMessage(handler.obtainMessage(2060, pos, 0));
            }
        });

        // The badge shows for any newTag below 8, including the default 0.
        if(AppController.getInstance().getSearch_datas().searchLiveDatas.get(position).newTag < 8  ){
            holder.new_bj_IV.setVisibility(View.VISIBLE);
        }else{
            holder.new_bj_IV.setVisibility(View.GONE);
        }

        //드래곤
        if(AppController.getInstance().getSearch_datas().searchLiveDatas.get(position).dragonCount > 0){
            holder.dragon_FL.setVisibility(View.VISIBLE);
            holder.dragon_IV.setVisibility(View.VISIBLE);
        }else{
            holder.dragon_FL.setVisibility(View.GONE);
            holder.dragon_IV.setVisibility(View.GONE);
        }

        // This adapter always shows the live duration block and hides the VOD block, since both
        // exist in the shared row layout.
        holder.duration_Live_LL.setVisibility(View.VISIBLE);
        holder.duration_Vod_LL.setVisibility(View.GONE);
        // The dragon icon's bottom margin is set again on every bind, whether or not the icon is
        // visible.
        FrameLayout.LayoutParams dragonIVParams = (FrameLayout.LayoutParams) holder.dragon_IV.getLayoutParams();
        dragonIVParams.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.size_5);
        holder.dragon_IV.setLayoutParams(dragonIVParams);

        //onair
        String time = AppController.getLiveGapTime(AppController.getInstance().getSearch_datas().searchLiveDatas.get(position).date);
        if(time.length() > 0){
            holder.duration_live_TV.setText(time + "");
        }

    }

    @NonNull
    @Override
    public LiveViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflating against the parent without attaching gives the view RecyclerView layout
        // params, which the cast below needs before the height and margins are overridden.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_main_list_live, parent, false);
        ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) v.getLayoutParams();
        layoutParams.height = rowHeight;
        layoutParams.topMargin = topMargin;
        layoutParams.leftMargin = leftMargin;
        layoutParams.rightMargin = leftMargin;

        v.setLayoutParams(layoutParams);

        return new LiveListAdapter.LiveViewHolder(v);

    }

    /**
     * Declared as an inner class, not a static one, so its constructor can read the adapter's
     * itemWidth and rowHeight. It looks up every row view once, then forces the video and blur
     * images to the same itemWidth by rowHeight size so the blur overlay exactly covers the
     * thumbnail.
     */
    public final class LiveViewHolder extends RecyclerView.ViewHolder{

        public TextView date_vod_TV, title_TV, bj_TV, joinCount_TV, likeCount_TV, charged_TV, type_TV, ticketCount_TV, grade_TV, duration_vod_TV, duration_live_TV;
        public ImageView video_IV, adult_IV, joinCount_IV, likeCount_IV, new_bj_IV, dragon_IV, blur_IV, grade_IV;
        public FrameLayout back_FL, dragon_FL;
        public LinearLayout fanbook_LL, fanInfo_LL, info_LL, title_LL, duration_Live_LL, duration_Vod_LL;

        public LiveViewHolder(@NonNull View itemView) {
            super(itemView);

            video_IV = itemView.findViewById(R.id.row_main_list_video_IV);
            adult_IV = itemView.findViewById(R.id.row_main_list_video_19_IV);
            title_TV = itemView.findViewById(R.id.row_main_list_video_title_TV);
            bj_TV = itemView.findViewById(R.id.row_main_list_video_bj_TV);
            joinCount_TV = itemView.findViewById(R.id.row_main_list_video_joinCount_TV);
            likeCount_TV = itemView.findViewById(R.id.row_main_list_video_likeCount_TV);
            joinCount_IV = itemView.findViewById(R.id.row_main_list_video_joinCount_IV);
            likeCount_IV = itemView.findViewById(R.id.row_main_list_video_likeCount_IV);
            back_FL = itemView.findViewById(R.id.row_main_list_video_FL);
            charged_TV = itemView.findViewById(R.id.row_main_list_video_charged_type_TV);
            type_TV = itemView.findViewById(R.id.row_main_list_video_broadcast_type_TV);

            fanInfo_LL = itemView.findViewById(R.id.row_main_list_fanInfo_LL);
            ticketCount_TV = itemView.findViewById(R.id.row_main_list_ticketCount_TV);
            grade_TV = itemView.findViewById(R.id.row_main_list_grade_TV);

            fanbook_LL = itemView.findViewById(R.id.row_main_list_fanbook_LL);
            new_bj_IV = itemView.findViewById(R.id.row_main_list_new_bj_IV);

            info_LL = itemView.findViewById(R.id.row_main_list_info_LL);
            title_LL = itemView.findViewById(R.id.row_main_list_title_LL);
            grade_IV = itemView.findViewById(R.id.row_main_list_grade_IV);

            dragon_FL = itemView.findViewById(R.id.row_dragon_FL);
            dragon_IV = itemView.findViewById(R.id.row_main_list_dragon_IV);

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) video_IV.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = rowHeight;
            video_IV.setLayoutParams(layoutParams);

            blur_IV = itemView.findViewById(R.id.row_main_list_blur_IV);
            FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) blur_IV.getLayoutParams();
            layoutParams2.width = itemWidth;
            layoutParams2.height = rowHeight;
            blur_IV.setLayoutParams(layoutParams2);

            //VOD duration
            duration_Live_LL = itemView.findViewById(R.id.row_main_list_video_duration_live_LL);
            duration_Vod_LL = itemView.findViewById(R.id.row_main_list_video_duration_vod_LL);
            duration_live_TV = itemView.findViewById(R.id.row_main_list_video_duration_live_TV);
            duration_vod_TV = itemView.findViewById(R.id.row_main_list_video_duration_vod_TV);
            date_vod_TV = itemView.findViewById(R.id.row_main_list_video_date_vod_TV);

        }
    }
}
