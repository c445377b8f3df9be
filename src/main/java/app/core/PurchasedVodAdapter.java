/*
 * Adapter that shows the purchased-VOD list kept in AppController, one fixed-height row per entry.
 * The constructor works out the thumbnail width and row height once, and onCreateViewHolder and
 * the ViewHolder apply them to every inflated row. onBindViewHolder re-reads the shared list by
 * position for each field, so the list must not change between getItemCount and binding without a
 * notify call. Row taps post the row's position to the supplied Handler, and the other tappable
 * area opens a web page for that entry's bjKey. setEdit switches every row's checkbox on or off by
 * rebinding the whole list.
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

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.selrivo.live.R;

public class PurchasedVodAdapter extends RecyclerView.Adapter<PurchasedVodAdapter.PurchasedVodViewHolder> {
    private Context context;
    /**
     * Pixel value used as the left and right margin of each row, and as the bottom margin of the
     * last row only.
     */
    int leftMargin;
    int topMargin;
    int imageWidth;
    int itemHeight = 0;

    /**
     * When true, rows show the checkbox; only setEdit changes it, and that call rebinds all rows.
     */
    boolean isEdit = false;

    private Handler handler;

    public PurchasedVodAdapter(Context context, Handler handler) {
        AppController.Debug("Adapter_Purchased_Vod - Adapter_Purchased_Vod()");

        this.context = context;
        leftMargin = (int) this.context.getResources().getDimensionPixelSize(R.dimen.listLeftMargin);
        topMargin = (int) this.context.getResources().getDimensionPixelSize(R.dimen.listTopMargin);
        int lineWidth = (int) this.context.getResources().getDimensionPixelSize(R.dimen.dp_1);
        this.handler = handler;

        // The thumbnail takes 45% of the screen size value minus both side margins and one line
        // width. For example, with a value of 1080, a leftMargin of 30 and a lineWidth of 3, (1080
        // - 63) * 0.45 = 457.65, which truncates to 457.
        imageWidth = (int)((AppController.getInstance().getScreenSize(0)-(leftMargin*2+lineWidth))*0.45);
        // The row height is the same span without the line width, divided by 3.7. With 1080 and a
        // margin of 30, that is 1020 / 3.7 ≈ 275.7, giving 275 px.
        itemHeight = (int)(((AppController.getInstance().getScreenSize(0)-(leftMargin*2))/3.7f));
    }

    /**
     * Formats the current time with the same pattern and parses it back, so both sides have
     * whole-second precision in the default locale and time zone. Only a limit strictly later than
     * now returns true. A limit equal to now, to the second, counts as ended, and an unparseable
     * limit also returns false.
     */
    private boolean isLimitAfterNow(String limitDate) {
        try {
            long strDate = System.currentTimeMillis();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String checkDate = simpleDateFormat.format(new Date(strDate));
            AppController.Debug("Adapter_Purchased_Vod - checkDate(strDate) : " + checkDate);
            AppController.Debug("Adapter_Purchased_Vod - checkDate(limit) : " + limitDate);
            Date dateS = simpleDateFormat.parse(checkDate);
            Date limit = simpleDateFormat.parse(limitDate);

            return (limit.after(dateS));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Recycled rows can move in or out of the last position, so the bottom margin is set on every
     * bind: here for the last row, and cleared by removeBottomMargin for all others.
     */
    private void addBottomMargin(PurchasedVodViewHolder holder) {
        RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) holder.back_FL.getLayoutParams();
        param.bottomMargin = leftMargin;
        holder.back_FL.setLayoutParams(param);
    }

    private void removeBottomMargin(PurchasedVodViewHolder holder) {
        RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) holder.back_FL.getLayoutParams();
        param.bottomMargin = 0;
        holder.back_FL.setLayoutParams(param);
    }

    @Override
    public int getItemCount() {
        return AppController.getInstance().getPurchase_VOD_Datas().size();
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void onBindViewHolder(final PurchasedVodViewHolder holder, int position) {
        AppController.Debug("Adapter_MainList_Video - onBindViewHolder(position) : " + position);

        // Only the row at size - 1 gets the extra bottom margin, which spaces the end of the list.
        int size = AppController.getInstance().getPurchase_VOD_Datas().size();

        if(position == size-1) {
            addBottomMargin(holder);
        } else {
            removeBottomMargin(holder);
        }

        // Each visibility is set in both branches because a recycled row still carries the state
        // of whatever it showed before.
        if(isEdit) {
            holder.check_IV.setVisibility(View.VISIBLE);
        } else {
            holder.check_IV.setVisibility(View.GONE);
        }

        if(AppController.getInstance().getPurchase_VOD_Datas().get(position).isSelect) {
            holder.check_IV.setImageResource(R.drawable.btn_edit_list_checkbox_checked);
        } else {
            holder.check_IV.setImageResource(R.drawable.btn_edit_list_checkbox_unchecked);
        }

        //핸들러를 위한 position 설정
        holder.fanbook_LL.setTag(position);

        // The click listeners read the position back from these tags rather than capturing it, so
        // a tap uses the position from the row's latest bind.
        holder.back_FL.setTag(position);

        //19태그 설정
        if(AppController.getInstance().getPurchase_VOD_Datas().get(position).adult.equals("Y")) {
            holder.adult_IV.setVisibility(View.VISIBLE);
        } else {
            holder.adult_IV.setVisibility(View.GONE);
        }

        //방송자, 참여자, 좋아요 수
        holder.bj_TV.setText(AppController.getInstance().getPurchase_VOD_Datas().get(position).bjNick);
        holder.joinCount_TV.setText(AppController.getInstance().getPurchase_VOD_Datas().get(position).viewCount+"");
        holder.likeCount_TV.setText(AppController.getInstance().getPurchase_VOD_Datas().get(position).likeCount+"");

        //메인 썸네일 설정
        if((AppController.getInstance().getPurchase_VOD_Datas().get(position).thumnail_path != null) && AppController.getInstance().getPurchase_VOD_Datas().get(position).thumnail_path.length() > 0) {
            Picasso.get().load(AppController.getInstance().getPurchase_VOD_Datas().get(position).thumnail_path).placeholder(R.drawable.images_non).fit().centerCrop().into(holder.video_IV);
        } else {
            // Cancelling first keeps a still-pending Picasso load from an earlier binding of this
            // recycled view from replacing the placeholder.
            Picasso.get().cancelRequest(holder.video_IV);
            holder.video_IV.setImageResource(R.drawable.images_non);
        }

        //타이틀
        holder.title_TV.setText(AppController.getInstance().getPurchase_VOD_Datas().get(position).title);

        //앙팬 오픈
        holder.fanbook_LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The lookup happens at click time, so it reads the shared list as it is then.
                int position = (int) view.getTag();
                ChatUserData chatUserData = new ChatUserData();
                chatUserData.bjKey = AppController.getInstance().getPurchase_VOD_Datas().get(position).bjKey;
                AppController.moveWebPage(context, "P", chatUserData);
            }
        });

        //선택한 VOD 위치를 핸들러로 전달
        holder.back_FL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (int) view.getTag();
                // Sends message what 2060 with the row position in arg1 and 0 in arg2; the
                // receiving Handler decides what to do with it.
                handler.sendMessage(handler.obtainMessage(2060,position,0));
            }
        });

        // The marker shows for any newTag below 8, and it is hidden at 8 and above.
        if(AppController.getInstance().getPurchase_VOD_Datas().get(position).newTag < 8) {
            holder.new_bj_IV.setVisibility(View.VISIBLE);
        } else {
            holder.new_bj_IV.setVisibility(View.GONE);
        }

        // The charged label shows only when price is non-null, non-empty and parses to an integer
        // greater than 0. The checks short-circuit, so null and empty prices never reach parseInt.
        if(AppController.getInstance().getPurchase_VOD_Datas().get(position).price != null && AppController.getInstance().getPurchase_VOD_Datas().get(position).price.length() > 0 && Integer.parseInt(AppController.getInstance().getPurchase_VOD_Datas().get(position).price) > 0) {
            holder.charged_TV.setVisibility(View.VISIBLE);
        } else {
            holder.charged_TV.setVisibility(View.GONE);
        }

        // deviceType 1 or 2 selects the mobile label; every other value, including 0, selects the
        // PC label.
        if(AppController.getInstance().getPurchase_VOD_Datas().get(position).deviceType == 2 || AppController.getInstance().getPurchase_VOD_Datas().get(position).deviceType == 1)
            holder.type_TV.setText(R.string.vod_broadcast_type_mobile);
        else {
            holder.type_TV.setText(R.string.vod_broadcast_type_pc);
        }

        // Two lines of text: the date formatted by AppController.getVodDate, then the duration
        // string as stored.
        String strDuration = AppController.getVodDate(AppController.getInstance().getPurchase_VOD_Datas().get(position).date) + "\n" + AppController.getInstance().getPurchase_VOD_Datas().get(position).duration;
        holder.duration_TV.setText(strDuration);

        //Period Text
        if(isLimitAfterNow(AppController.getInstance().getPurchase_VOD_Datas().get(position).limitDate)) {
            //ON
            holder.period_IV.setImageResource(R.drawable.ic_period_on);
            holder.period_TV.setTextColor(Color.parseColor("#c25859"));
            // While the limit is still in the future, limitDate is inserted into the limitDate_end
            // format string. Once it has passed, the finish text is appended to the raw date
            // instead.
            holder.period_TV.setText(String.format(context.getResources().getString(R.string.limitDate_end),AppController.getInstance().getPurchase_VOD_Datas().get(position).limitDate));
        } else {
            //OFF
            holder.period_IV.setImageResource(R.drawable.ic_period_non);
            holder.period_TV.setTextColor(Color.parseColor("#b1b1b1"));
            holder.period_TV.setText(AppController.getInstance().getPurchase_VOD_Datas().get(position).limitDate + context.getResources().getString(R.string.limitDate_finish));
        }

        //구좌 표시
        if(AppController.getInstance().getPurchase_VOD_Datas().get(position).dragonCount > 0) {
            holder.dragon_FL.setVisibility(View.VISIBLE);
            holder.dragon_IV.setVisibility(View.VISIBLE);
        } else {
            holder.dragon_FL.setVisibility(View.GONE);
            holder.dragon_IV.setVisibility(View.GONE);
        }
    }

    @Override
    public PurchasedVodViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AppController.Debug("Adapter_Purchased_Vod - onCreateViewHolder()");

        // Inflating with the parent but without attaching gives the view RecyclerView layout
        // params, which is what the cast on the next line depends on.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_purchased_vod,parent,false);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        // Every row gets the same precomputed height and margins; the bottom margin is left for
        // onBindViewHolder to set per position.
        layoutParams.height = itemHeight;
        layoutParams.topMargin = topMargin;
        layoutParams.leftMargin = layoutParams.rightMargin = leftMargin;
        view.setLayoutParams(layoutParams);
        return new PurchasedVodViewHolder(view);
    }

    public void setEdit(boolean isEdit) {
        AppController.Debug("Adapter_Purchased_Vod - setEdit(isEdit) : " + isEdit);
        this.isEdit = isEdit;
        // A full rebind is needed because every row's checkbox visibility depends on isEdit.
        notifyDataSetChanged();
    }

    /**
     * The holder is a non-static inner class so it can read the adapter's imageWidth and
     * itemHeight when it sizes the thumbnail.
     */
    public final class PurchasedVodViewHolder extends RecyclerView.ViewHolder {
        public ImageView
                video_IV,
                adult_IV,
                joinCount_IV,
                likeCount_IV,
                new_bj_IV,
                period_IV,
                dragon_IV,
                check_IV;
        public TextView
                title_TV,
                bj_TV,
                joinCount_TV,
                likeCount_TV,
                type_TV,
                charged_TV,
                duration_TV,
                level_TV,
                period_TV;
        public FrameLayout
                back_FL,
                dragon_FL;
        public LinearLayout
                fanbook_LL;

        public PurchasedVodViewHolder(View itemView) {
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
            type_TV = itemView.findViewById(R.id.row_main_list_video_broadcast_type_TV);
            charged_TV = itemView.findViewById(R.id.row_main_list_video_charged_type_TV);
            fanbook_LL = itemView.findViewById(R.id.row_main_list_fanbook_LL);
            check_IV = itemView.findViewById(R.id.row_main_list_video_check_IV);
            new_bj_IV = itemView.findViewById(R.id.row_main_list_new_bj_IV);
            duration_TV = itemView.findViewById(R.id.row_main_list_video_duration_TV);
            period_IV = itemView.findViewById(R.id.row_main_list_video_period_IV);
            period_TV = itemView.findViewById(R.id.row_main_list_video_period_TV);
            dragon_FL = itemView.findViewById(R.id.row_dragon_FL);
            dragon_IV = itemView.findViewById(R.id.row_main_list_dragon_IV);

            // The cast requires the thumbnail's parent in row_purchased_vod to be a FrameLayout.
            // The thumbnail is sized imageWidth by itemHeight, so it fills the row's full height.
            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) video_IV.getLayoutParams();
            param.width = imageWidth;
            param.height = itemHeight;
            video_IV.setLayoutParams(param);

        }
    }
}
