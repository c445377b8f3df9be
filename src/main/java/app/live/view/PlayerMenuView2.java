/*
 * Builds the overlay menu for a recorded-video player from a SearchLiveItem. It loads the
 * broadcaster's profile picture, name, start time, viewer and like counts, seek bar and action
 * buttons. Each click reports back by sending empty messages with fixed codes to the caller's
 * Handler. Most menu actions send 2101 before their own code. The view starts GONE, so the caller
 * must make it visible. The report button toggles a small popup, and setLikeFavoriteSetting hides
 * like and favorite buttons according to the current VOD data.
 */
package app.live.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import app.core.AppController;
import app.core.SearchLiveItem;
import net.selrivo.live.R;

public class PlayerMenuView2 extends FrameLayout {

    Context context;
    /**
     * Supplied by the caller and receives every button press as an empty message code. This view
     * never handles the codes itself.
     */
    private Handler handler;

    // seek view
    public SeekBar      videoView_SB;
    public TextView     currentDuration_TV;
    public TextView     maxDuration_TV;
    public ImageView player_IV;

    private SearchLiveItem data;
    LinearLayout    seekBackLayout;
    LinearLayout    portMenuLayout;
    LinearLayout    landMenuLayout;
    TextView        nickNameText;
    TextView        startTimeText;
    TextView        viewerCountText;
    TextView        likeCountText;
    ImageView       profileImage;

    public ImageButton  close_IB;
    public ImageButton  share_IB;

    LinearLayout    reportMoreLayout;
    LinearLayout    reportLayout;
    LinearLayout    notInterestedLayout;
    public ImageButton  report_IB;
    public ImageButton  like_IB;
    public ImageButton  favorite_IB;

    private int           lastCount      = 0;
    private int           lastState      = 0;
    TextView            menuPaddingText;


    /**
     * Hidden at creation; the owner decides when the menu appears.
     */
    public PlayerMenuView2(Context context, Handler handler, SearchLiveItem data) {
        super(context);
        this.context = context;
        this.handler = handler;
        this.data = data;

        setVisibility(View.GONE);
        setupViews();
    }

    /**
     * Finds the seek bar, duration labels and play icon. Must run after the layout is inflated in
     * setupViews.
     */
    private void bindViews() {
        player_IV = (ImageView) findViewById(R.id.play_IV);

        videoView_SB       = (SeekBar) findViewById(R.id.Watching_videoView_SB);

        currentDuration_TV = (TextView) findViewById(R.id.currentDuration_TV);
        maxDuration_TV     = (TextView) findViewById(R.id.maxDuration_TV);

        player_IV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The play icon only sends code 7215. Playback control is left to the handler's
                // owner.
                handler.sendEmptyMessage(7215);
            }
        });
    }

    /**
     * Inflates the layout, fills it from data and wires every click listener. The order matters:
     * counts are set only after their TextViews are found, and setLikeFavoriteSetting runs last
     * because it reads menuPaddingText's layout params.
     */
    private void setupViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_port_vod_menu, this);

        seekBackLayout = (LinearLayout) findViewById(R.id.seekBack_LL);
        portMenuLayout = (LinearLayout) findViewById(R.id.menu_port_LL);
        landMenuLayout = (LinearLayout) findViewById(R.id.menu_land_LL);

        profileImage = (ImageView) findViewById(R.id.player_profile_IV);
        // The image URL is the app's base image path plus data.bjKey. It is resized to a square of
        // the size_40 dimension, center-cropped, and shows the default broadcaster picture until
        // loaded.
        Picasso.get()
                .load(AppController.getInstance().getBaseImgPath() + data.bjKey)
                .resize(context.getResources().getDimensionPixelSize(R.dimen.size_40),context.getResources().getDimensionPixelSize(R.dimen.size_40))
                .centerCrop()
                .placeholder(R.drawable.btn_broadcaster_pic_default)
                .into(profileImage);
        profileImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like close, share and the report popup entries, this sends 2101 first and then
                // the action's own code, in that order, to the same handler.
                handler.sendEmptyMessage(2101);
                handler.sendEmptyMessage(7209);
            }
        });

        nickNameText = (TextView) findViewById(R.id.player_menu_BJName_TV);
        // A null or empty nickname leaves the layout's default text in place.
        if (data.bjNick != null && data.bjNick.length() > 0) nickNameText.setText(data.bjNick);

        startTimeText  = (TextView) findViewById(R.id.player_menu_startTime_TV);
        if (data.startTime != null && data.startTime.length() > 0) {
            startTimeText.setText(getResources().getString(R.string.broadcastStart) + data.startTime);
        }

        viewerCountText = (TextView) findViewById(R.id.player_viewerCount_TV);
        setUserCount(data.viewCount);

        likeCountText = (TextView) findViewById(R.id.player_likeCount_TV);
        setLikeCount(data.likeCount);

        close_IB = (ImageButton) findViewById(R.id.player_close_IB);
        close_IB.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(2101);
                handler.sendEmptyMessage(7207);
            }
        });

        share_IB = (ImageButton) findViewById(R.id.player_share_IB);
        share_IB.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(2101);
                handler.sendEmptyMessage(7201);
            }
        });

        reportMoreLayout    = (LinearLayout) findViewById(R.id.report_more_LL);
        reportLayout        = (LinearLayout) findViewById(R.id.report_LL);
        notInterestedLayout = (LinearLayout) findViewById(R.id.not_interested_LL);

        reportMoreLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(2101);
                handler.sendEmptyMessage(7202);
            }
        });

        notInterestedLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(2101);
                handler.sendEmptyMessage(7232);
            }
        });

        report_IB = (ImageButton) findViewById(R.id.player_report_IB);
        // The report button does not message the handler. It only shows or hides the popup that
        // holds the report and not-interested entries.
        report_IB.setOnClickListener(this::toggleReportMenu);

        like_IB = (ImageButton) findViewById(R.id.like_IB);
        like_IB.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like and favorite send only their own codes, without the 2101 that the other
                // actions send first.
                handler.sendEmptyMessage(7208);
            }
        });

        favorite_IB = (ImageButton) findViewById(R.id.favorite_IB);
        favorite_IB.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(7212);
            }
        });

        bindViews();

        menuPaddingText = (TextView) findViewById(R.id.menuPadding_TV);

        setLikeFavoriteSetting();
    }

    /**
     * Toggles only between VISIBLE and INVISIBLE. A popup that is GONE stays GONE, because the
     * second check returns early. The button tint marks the state: white when closed, colorPrimary
     * when open.
     */
    private void toggleReportMenu(View v) {
        if(reportMoreLayout.getVisibility() == View.VISIBLE) {
            reportMoreLayout.setVisibility(View.INVISIBLE);
            report_IB.setImageTintList(
                    ColorStateList.valueOf(getResources().getColor(android.R.color.white)));
            return;
        }
        if(reportMoreLayout.getVisibility() != View.INVISIBLE) return;

        reportMoreLayout.setVisibility(View.VISIBLE);
        report_IB.setImageTintList(
                ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
    }

    /**
     * Refreshes text for a new item. Unlike setupViews it checks only for null, so an empty
     * nickname or start time does replace the current text. The like count is not touched here.
     */
    public void dataSetting(SearchLiveItem data) {

        if (data.bjNick != null)  {
            nickNameText.setText(data.bjNick);
        }

        if (data.startTime != null) {
            startTimeText.setText(getResources().getString(R.string.broadcastStart) + data.startTime);
        }

        if (data.viewCount != null) viewerCountText.setText(data.viewCount);
    }

    /**
     * Closes the report popup if it is open and resets the button tint. It does not change this
     * view's own visibility.
     */
    public void playerMenuGone() {
        if(reportMoreLayout.getVisibility() == View.VISIBLE) {
            reportMoreLayout.setVisibility(View.INVISIBLE);
            report_IB.setImageTintList(
                    ColorStateList.valueOf(getResources().getColor(android.R.color.white)));
        }
    }

    public void setUserCount(String viewer_count) {
        viewerCountText.setText(viewer_count);
    }

    public void setLikeCount(String like_count) {
        likeCountText.setText(like_count);
    }

    /**
     * Returns at once when there is no current VOD data. Otherwise it hides favorite if a
     * non-empty favoriteKey exists and hides like if isLike is set. Each hidden button adds 0.1 to
     * the padding TextView's weight, so hiding both adds 0.2 to take up the freed space.
     */
    public void setLikeFavoriteSetting() {
        if (AppController.getInstance().getCurrentVodData() == null) return;

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) menuPaddingText.getLayoutParams();

        if (AppController.getInstance().getCurrentVodData().favoriteKey != null && !AppController.getInstance().getCurrentVodData().favoriteKey.equals("")) {
            // Adding weight only while the button is still VISIBLE keeps repeated calls from
            // growing the weight again: a second call finds it GONE and adds nothing.
            if (favorite_IB.getVisibility() == View.VISIBLE) {
                favorite_IB.setVisibility(View.GONE);
                params.weight += (float)0.1;
            }
        }

        if (AppController.getInstance().getCurrentVodData().isLike) {
            if (like_IB.getVisibility() == View.VISIBLE) {
                like_IB.setVisibility(View.GONE);
                params.weight += (float)0.1;
            }
        }

        // Reassigning the modified params makes the layout apply the new weight.
        menuPaddingText.setLayoutParams(params);
    }
}
