/*
 * Builds one row of a VOD search result, bound once in the constructor to entry position of
 * AppController.getInstance().getSearch_datas().searchVodDatas. The constructor reads size
 * dimensions, then initViews inflates the row layout and sizes the thumbnail and blur overlay. It
 * then fills the text fields, loads images with Picasso and shows or hides the badges from the
 * entry's fields. Tapping the fanbook area opens a web page through AppController.moveWebPage for
 * the entry's bjKey. Tapping the background posts message 2060 to handler with position and extra.
 * Nothing rebinds later, so the row shows the data as it was when it was built.
 */
package app.live.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import net.selrivo.live.R;

import app.core.AppController;
import app.core.ChatUserData;

public class VodListItemView  extends FrameLayout {
    public ImageView adult_IV;
    public ImageView video_IV;

    public ImageView blur_IV;

    public TextView title_TV;
    public TextView bj_TV;
    public TextView joinCount_TV;
    public TextView likeCount_TV;
    public TextView type_TV;
    public TextView charged_TV;
    public TextView duration_TV;
    public TextView date_TV;
    public TextView level_TV;

    public ImageView likeCount_IV;
    public ImageView joinCount_IV;

    public FrameLayout dragon_FL;
    public ImageView dragon_IV;

    public FrameLayout back_FL;
    public ImageView new_bj_IV;
    public LinearLayout fanbook_LL;

    Context context;
    Handler handler;
    int topMargin;
    int leftMargin;
    /**
     * Index into searchVodDatas; every field read and both click listeners use it.
     */
    int position;
    int itemHeight = 0;
    int itemWidth;
    /**
     * Passed through unchanged as arg2 of the 2060 message.
     */
    int extra;
    public VodListItemView(Context context, Handler handler, int position, int extra) {
        super(context);
        this.context = context;
        this.handler = handler;
        this.position = position;
        this.extra = extra;

        leftMargin = (int)context.getResources().getDimensionPixelSize(R.dimen.listLeftMargin);
        topMargin = (int)context.getResources().getDimensionPixelSize(R.dimen.listTopMargin);
        itemHeight = (int)context.getResources().getDimensionPixelSize(R.dimen.listHeight);
        // The height is multiplied as an int, divided as a float, then truncated: a height of 100
        // px gives 400 / 2.65 = 150.94, so 150 px.
        itemWidth = (int)((itemHeight *4) / 2.65f);
        int strokeWidth = (int)context.getResources().getDimensionPixelSize(R.dimen.dp_1);
        // Must come after the size fields are set, because initViews copies itemWidth and
        // itemHeight into the image layout params.
        initViews();

    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.row_main_list_vod, this);
        video_IV = (ImageView) findViewById(R.id.row_main_list_video_IV);
        adult_IV = (ImageView) findViewById(R.id.row_main_list_video_19_IV);
        title_TV = (TextView) findViewById(R.id.row_main_list_video_title_TV);
        bj_TV = (TextView) findViewById(R.id.row_main_list_video_bj_TV);
        joinCount_TV = (TextView) findViewById(R.id.row_main_list_video_joinCount_TV);
        likeCount_TV = (TextView) findViewById(R.id.row_main_list_video_likeCount_TV);
        joinCount_IV = (ImageView) findViewById(R.id.row_main_list_video_joinCount_IV);
        likeCount_IV = (ImageView) findViewById(R.id.row_main_list_video_likeCount_IV);
        back_FL = (FrameLayout) findViewById(R.id.row_main_list_video_FL);
        type_TV = (TextView) findViewById(R.id.row_main_list_video_broadcast_type_TV);
        charged_TV = (TextView) findViewById(R.id.row_main_list_video_charged_type_TV);
        fanbook_LL = (LinearLayout) findViewById(R.id.row_main_list_fanbook_LL);
        new_bj_IV = (ImageView) findViewById(R.id.row_main_list_new_bj_IV);
        duration_TV = (TextView) findViewById(R.id.row_main_list_video_duration_TV);
        dragon_FL = (FrameLayout) findViewById(R.id.row_dragon_FL);
        dragon_IV = (ImageView) findViewById(R.id.row_main_list_dragon_IV);
        date_TV = (TextView) findViewById(R.id.row_main_list_video_date_vod_TV);
        // The cast needs video_IV's parent in the layout to be a FrameLayout; any other parent
        // type makes it throw ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) video_IV.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemHeight;
        video_IV.setLayoutParams(layoutParams);

        blur_IV = (ImageView) findViewById(R.id.row_main_list_blur_IV);
        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) blur_IV.getLayoutParams();
        layoutParams2.width = itemWidth;
        layoutParams2.height = itemHeight;
        blur_IV.setLayoutParams(layoutParams2);

        // adult is dereferenced here, so every entry must have a non-null value; only "Y" counts
        // as adult.
        if (AppController.getInstance().getSearch_datas().searchVodDatas.get(position).adult.equals("Y")) {
            if (AppController.getInstance().getAppData().isBlur) {
                // With an empty blur_url the overlay is still made visible, but this code loads no
                // image into it.
                if (AppController.getInstance().getAppData().blur_url.length() > 0) {
                    Picasso.get().load(AppController.getInstance().getAppData().blur_url).fit().centerCrop()
                            .placeholder(R.drawable.sum_mozaic_and)
                            .into(blur_IV);
                }
                blur_IV.setVisibility(View.VISIBLE);
            } else {
                blur_IV.setVisibility(View.GONE);
            }
            // The adult badge shows for every adult entry, whether or not blurring is on.
            adult_IV.setVisibility(View.VISIBLE);
        } else {
            blur_IV.setVisibility(View.GONE);
            adult_IV.setVisibility(View.GONE);
        }

        bj_TV.setText(AppController.getInstance().getSearch_datas().searchVodDatas.get(position).bjNick);
        // Appending "" makes a String, so setText takes text; passing an int alone would be read
        // as a string resource id.
        joinCount_TV.setText(AppController.getInstance().getSearch_datas().searchVodDatas.get(position).viewCount + "");
        likeCount_TV.setText(AppController.getInstance().getSearch_datas().searchVodDatas.get(position).likeCount + "");
        // A null or empty path shows the placeholder drawable at once; otherwise Picasso shows the
        // same drawable until the thumbnail loads.
        if (AppController.getInstance().getSearch_datas().searchVodDatas.get(position).thumnail_path != null && AppController.getInstance().getSearch_datas().searchVodDatas.get(position).thumnail_path.length() > 0) {
            Picasso.get().load(AppController.getInstance().getSearch_datas().searchVodDatas.get(position).thumnail_path)
                    .placeholder(R.drawable.images_non)
                    .fit().centerCrop()
                    .into(video_IV);
        } else {
            video_IV.setImageResource(R.drawable.images_non);
        }
        title_TV.setText(AppController.getInstance().getSearch_datas().searchVodDatas.get(position).title);

        fanbook_LL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only bjKey is set on the ChatUserData passed to the web page.
                ChatUserData userData = new ChatUserData();
                userData.bjKey = AppController.getInstance().getSearch_datas().searchVodDatas.get(position).bjKey;
                AppController.moveWebPage(context, "P", userData);
            }
        });
        back_FL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // obtainMessage puts position in arg1 and extra in arg2.
                handler.sendMessage(handler.obtainMessage(2060, position, extra));
            }
        });

        //Regist Bj
        if (AppController.getInstance().getSearch_datas().searchVodDatas.get(position).newTag < 8) {
            // newTag below 8 shows the badge: 7 shows it, 8 hides it.
            new_bj_IV.setVisibility(View.VISIBLE);
        } else {
            new_bj_IV.setVisibility(View.GONE);
        }
        //Charged Vod
        if (AppController.getInstance().getSearch_datas().searchVodDatas.get(position).price != null && AppController.getInstance().getSearch_datas().searchVodDatas.get(position).price.length() > 0 && Integer.parseInt(AppController.getInstance().getSearch_datas().searchVodDatas.get(position).price) > 0) {
            // Shown only when price is non-null, non-empty and parses above 0; "0" hides it, and a
            // non-numeric price makes parseInt throw NumberFormatException.
            charged_TV.setVisibility(View.VISIBLE);
        } else {
            charged_TV.setVisibility(View.GONE);
        }
        //Broadcast Type

        if (AppController.getInstance().getSearch_datas().searchVodDatas.get(position).deviceType == 2 || AppController.getInstance().getSearch_datas().searchVodDatas.get(position).deviceType == 1) {
            // deviceType 1 or 2 gives the mobile label; any other value, 0 included, gives the PC
            // label.
            type_TV.setText(R.string.vod_broadcast_type_mobile);
        } else {
            type_TV.setText(R.string.vod_broadcast_type_pc);
        }

        duration_TV.setText(AppController.getInstance().getSearch_datas().searchVodDatas.get(position).duration);
        // The date goes through AppController.getVodDate before display, while duration is shown
        // as stored.
        date_TV.setText(AppController.getVodDate(AppController.getInstance().getSearch_datas().searchVodDatas.get(position).date));

        // The frame and its icon are always shown or hidden together.
        if (AppController.getInstance().getSearch_datas().searchVodDatas.get(position).dragonCount > 0) {
            dragon_FL.setVisibility(VISIBLE);
            dragon_IV.setVisibility(VISIBLE);
        } else {
            dragon_FL.setVisibility(GONE);
            dragon_IV.setVisibility(GONE);
        }

    }

    /**
     * Returns the index fixed at construction.
     */
    public int getPosition() {
        return position;
    }
}
