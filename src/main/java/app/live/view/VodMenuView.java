/*
 * Builds the overlay menu for VOD playback by inflating one layout into this FrameLayout, which
 * starts hidden. It fills the profile image, name, start time and counts from a SearchLiveItem.
 * Each button sends an empty message code to the caller's Handler and does no work itself, except
 * the report toggle, which it handles locally. Most menu actions send 2101 first and then their
 * own code, while like, favorite and play send only their own code. Portrait and landscape copies
 * of the like, favorite, play and seek controls coexist, and setOrientation picks which set shows.
 * setLikeFavoriteSetting hides like and favorite buttons the user has already used, based on the
 * current VOD data.
 */
package app.live.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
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

// 방송 시청 - 회원 - 하트, 즐겨찾기 버튼
public class VodMenuView extends FrameLayout {
    /**
     * Names ending in _land_ are landscape copies of the portrait controls, and both copies send
     * the same codes.
     */
    public ImageButton favorite_IB, like_IB, report_IB, like_land_IB, favorite_land_IB, share_IB, close_IB, full_IB;

    LinearLayout reportMoreLayout, notInterestedLayout, reportLayout, menuPortLayout, menuLandLayout, seekBackLayout, profileBackLayout;

    TextView bjNameTV, startTimeTV, viewerCountTV, menuPaddingTV, menuPaddingLandTV;
    public TextView like_TV;

    /**
     * Public so the owner can drive progress and time. This class only finds them and wires the
     * play icons.
     */
    public SeekBar videoView_SB, videoView_land_SB;
    public TextView currentDuration_TV, currentDuration_land_TV, maxDuration_TV, maxDuration_land_TV;
    public ImageView player_IV, player_land_IV;

    ImageView profileImage;

    /**
     * Receives only what codes with no arguments. The receiver decides what each code does.
     */
    private Handler eventHandler;

    Context context;

    private int orientation = 0, lastOrientation = 0;

    private SearchLiveItem streamInfo;

    /**
     * streamInfo is read at once during initViews, so it must not be null. The view starts GONE
     * until the owner shows it.
     */
    public VodMenuView(Context context, Handler eventHandler, SearchLiveItem streamInfo) {
        super(context);

        this.context = context;
        this.eventHandler = eventHandler;

        this.streamInfo = streamInfo;

        setVisibility(GONE);

        initViews();
    }

    /**
     * Both play icons send 7215, so the receiver toggles play and pause whichever orientation is
     * shown.
     */
    private void initPlayerViews() {
        player_IV = findViewById(R.id.play_IV);
        videoView_SB = findViewById(R.id.Watching_videoView_SB);
        currentDuration_TV = findViewById(R.id.currentDuration_TV);
        maxDuration_TV = findViewById(R.id.maxDuration_TV);

        player_IV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                eventHandler.sendEmptyMessage(7215); // 재생/일시정지
            }
        });

        player_land_IV = findViewById(R.id.play_land_IV);
        videoView_land_SB = findViewById(R.id.Watching_videoView_land_SB);
        currentDuration_land_TV = findViewById(R.id.currentDuration_land_TV);
        maxDuration_land_TV = findViewById(R.id.maxDuration_land_TV);

        player_land_IV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                eventHandler.sendEmptyMessage(7215); // 재생/일시정지
            }
        });
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout, so every findViewById below searches
        // inside it.
        inflater.inflate(R.layout.view_land_vod_menu, this);

        FrameLayout.LayoutParams layoutParams;
        seekBackLayout = (LinearLayout) findViewById(R.id.seekBack_LL);
        layoutParams = (LayoutParams) seekBackLayout.getLayoutParams();
        // Gives the seek background a 16:9 height from getScreenSize(0). For example, 1080 × 9 /
        // 16 is 607 after integer division.
        layoutParams.height = AppController.getInstance().getScreenSize(0) * 9 / 16;
        seekBackLayout.setLayoutParams(layoutParams);

        menuPortLayout = (LinearLayout) findViewById(R.id.menu_port_LL);
        menuLandLayout = (LinearLayout) findViewById(R.id.menu_land_LL);

        profileBackLayout = findViewById(R.id.player_profileBack_LL);

        profileImage = (ImageView) findViewById(R.id.player_profile_IV);

        // Loads the broadcaster image from the base path plus bjKey, cropped to a size_40 square.
        // The default picture shows until it loads.
        Picasso.get()
                .load(AppController.getInstance().getBaseImgPath() + streamInfo.bjKey)
                .resize(
                        context.getResources().getDimensionPixelSize(R.dimen.size_40),
                        context.getResources().getDimensionPixelSize(R.dimen.size_40)
                )
                .centerCrop()
                .placeholder(R.drawable.btn_broadcaster_pic_default)
                .into(profileImage);

        // 2101: 화면 탭 알림, 그 뒤 각 메뉴 클릭 메시지 전송
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both messages go to the same handler, so 2101 is queued ahead of the action
                // code.
                eventHandler.sendEmptyMessage(2101);
                eventHandler.sendEmptyMessage(7209);
            }
        });

        bjNameTV = (TextView) findViewById(R.id.player_menu_BJName_TV);
        // Only a non-empty nickname replaces the layout's text here.
        if (streamInfo.bjNick != null && streamInfo.bjNick.length() > 0) {
            bjNameTV.setText(streamInfo.bjNick);
        }

        startTimeTV = (TextView) findViewById(R.id.player_menu_startTime_TV);
        if (streamInfo.startTime != null && streamInfo.startTime.length() > 0) {
            startTimeTV.setText(getResources().getString(R.string.broadcastStart) + streamInfo.startTime);
        }

        viewerCountTV = (TextView) findViewById(R.id.player_viewerCount_TV);
        setUserCount(streamInfo.viewCount);

        like_TV = (TextView) findViewById(R.id.player_likeCount_TV);
        setLikeCount(streamInfo.likeCount);

        full_IB = (ImageButton) findViewById(R.id.player_full_IB);
        full_IB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eventHandler.sendEmptyMessage(2101);
                eventHandler.sendEmptyMessage(7214);
            }
        });

        close_IB = (ImageButton) findViewById(R.id.player_close_IB);
        close_IB.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                eventHandler.sendEmptyMessage(2101);
                eventHandler.sendEmptyMessage(7207);
            }
        });

        share_IB = (ImageButton) findViewById(R.id.player_share_IB);
        share_IB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eventHandler.sendEmptyMessage(2101);
                eventHandler.sendEmptyMessage(7201);
            }
        });

        reportMoreLayout = findViewById(R.id.report_more_LL);
        reportLayout = findViewById(R.id.report_LL);
        notInterestedLayout = findViewById(R.id.not_interested_LL);

        reportMoreLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                eventHandler.sendEmptyMessage(2101);
                eventHandler.sendEmptyMessage(7202);
            }
        });

        notInterestedLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                eventHandler.sendEmptyMessage(2101);
                eventHandler.sendEmptyMessage(7232);
            }
        });

        report_IB = (ImageButton) findViewById(R.id.player_report_IB);
        // Toggles between VISIBLE and INVISIBLE and tints the button to match. If the layout is
        // GONE, neither branch runs and the click does nothing.
        report_IB.setOnClickListener(view -> {
            if (reportMoreLayout.getVisibility() == VISIBLE) {
                reportMoreLayout.setVisibility(INVISIBLE);
                report_IB.setImageTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.white)));
            } else if (reportMoreLayout.getVisibility() == INVISIBLE) {
                reportMoreLayout.setVisibility(VISIBLE);
                report_IB.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
            }
        });

        // Like and favorite send their code without the 2101 tap message the other menu items send
        // first.
        like_IB = (ImageButton) findViewById(R.id.like_IB);
        like_IB.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                eventHandler.sendEmptyMessage(7208); // 좋아요
            }
        });

        favorite_IB = (ImageButton) findViewById(R.id.favorite_IB);
        favorite_IB.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                eventHandler.sendEmptyMessage(7212); // 즐겨찾기
            }
        });

        // The landscape buttons and padding views must be found before setLikeFavoriteSetting
        // reads them.
        initLandViews();

        initPlayerViews();

        menuPaddingTV = (TextView) findViewById(R.id.menuPadding_TV);
        menuPaddingLandTV = (TextView) findViewById(R.id.menuPadding_land_TV);

        setLikeFavoriteSetting();

        // Applies the stream data again with the looser null-only checks of dataSetting.
        dataSetting(streamInfo);
    }

    private void initLandViews() {
        like_land_IB = (ImageButton) findViewById(R.id.like_land_IB);
        favorite_land_IB = (ImageButton) findViewById(R.id.favorite_land_IB);

        like_land_IB.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                eventHandler.sendEmptyMessage(7208); // 좋아요
            }
        });

        favorite_land_IB.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                eventHandler.sendEmptyMessage(7212); // 즐겨찾기
            }
        });
    }

    /* 스태틱 데이터 적용 */
    public void dataSetting(SearchLiveItem streamInfo) {
        // Checks only for null, so an empty string does replace the text here.
        if (streamInfo.bjNick != null) {
            bjNameTV.setText(streamInfo.bjNick);
        }

        if (streamInfo.startTime != null) {
            startTimeTV.setText(getResources().getString(R.string.broadcastStart) + streamInfo.startTime);
        }

        if (streamInfo.viewCount != null) {
            viewerCountTV.setText(streamInfo.viewCount);
        }
    }

    /**
     * Collapses the report popup and restores the white tint, like the toggle-off branch of the
     * report button.
     */
    public void playerMenuGone() {
        if (reportMoreLayout.getVisibility() == View.VISIBLE) {
            reportMoreLayout.setVisibility(View.INVISIBLE);
            report_IB.setImageTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.white)));
        }
    }

    public void setLikeCount(String count) {
        like_TV.setText(count);
    }

    /**
     * Returns early when there is no current VOD data. If favoriteKey is non-empty, it hides both
     * favorite buttons. If isLike is true, it hides both like buttons. Each hidden pair adds 0.1
     * to both padding weights to fill the space. Example: with both set, the first call adds 0.2,
     * and later calls add nothing because the visibility checks fail.
     */
    public void setLikeFavoriteSetting() {
        if (AppController.getInstance().getCurrentVodData() == null) {
            return;
        }

        LinearLayout.LayoutParams paramsPort = (LinearLayout.LayoutParams) menuPaddingTV.getLayoutParams();
        LinearLayout.LayoutParams paramsLand = (LinearLayout.LayoutParams) menuPaddingLandTV.getLayoutParams();

        AppController.Debug("Menu_Land_Vod_View - setLikeFavoriteSetting(favoriteKey) : " + AppController.getInstance().getCurrentVodData().favoriteKey);

        AppController.Debug("Menu_Land_Vod_View - setLikeFavoriteSetting(isLike) : " + AppController.getInstance().getCurrentVodData().isLike);

        // 즐겨찾기가 내 아이디에 의해 눌러졌다면 즐겨찾기 버튼 삭제
        if (AppController.getInstance().getCurrentVodData().favoriteKey != null)
            if (!AppController.getInstance().getCurrentVodData().favoriteKey.equals("")) {
                // The visibility check keeps repeated calls from adding weight more than once.
                if (favorite_IB.getVisibility() == VISIBLE || favorite_land_IB.getVisibility() == VISIBLE) {
                    favorite_IB.setVisibility(GONE);
                    favorite_land_IB.setVisibility(GONE);

                    paramsPort.weight += 0.1f;
                    paramsLand.weight += 0.1f;
                }
            }

        // 좋아요가 내 아이디에 의해 눌러졌다면 좋아요 버튼 삭제
        if (AppController.getInstance().getCurrentVodData().isLike) {
            if (like_IB.getVisibility() == VISIBLE || like_land_IB.getVisibility() == VISIBLE) {
                like_IB.setVisibility(GONE);
                like_land_IB.setVisibility(GONE);

                paramsPort.weight += 0.1f;
                paramsLand.weight += 0.1f;
            }
        }

        menuPaddingTV.setLayoutParams(paramsPort);
        menuPaddingLandTV.setLayoutParams(paramsLand);
    }

    /**
     * Portrait shows the port menu and seek background, while landscape hides the seek background.
     * Any other value changes nothing.
     */
    public void setOrientation(int orientation) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            menuPortLayout.setVisibility(VISIBLE);
            menuLandLayout.setVisibility(GONE);

            seekBackLayout.setVisibility(VISIBLE);

            full_IB.setImageResource(R.drawable.ic_screen_fullscreen);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            menuLandLayout.setVisibility(VISIBLE);
            menuPortLayout.setVisibility(GONE);

            seekBackLayout.setVisibility(GONE);

            full_IB.setImageResource(R.drawable.ic_screen_fullscreen_exit);
        }
    }

    /**
     * Also set from streamInfo.viewCount in the constructor, so a later call replaces that value.
     */
    public void setUserCount(String count) {
        viewerCountTV.setText(count);
    }
}
