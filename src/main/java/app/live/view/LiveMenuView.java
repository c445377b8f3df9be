/*
 * Builds the overlay menu of a live player from one inflated layout that holds a portrait row and
 * a landscape row, and turns each tap into an empty message sent to the Handler given at
 * construction, so the actions themselves run elsewhere. The constructor hides the view and runs
 * initViews, which finds the views and fills the broadcaster name, start time, viewer count and
 * like count from AppController's current live data. It then wires the portrait listeners and
 * calls initLandscapeViews and setLikeFavoriteSetting, in that order. Small popups (more options,
 * text size, report) open and close by switching between VISIBLE and INVISIBLE, and opening one
 * closes the others in the same row. After that, callers drive the view through setOrientation,
 * the count and label setters, and setVisibilityRTCButtons.
 */
package app.live.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import app.core.AppController;
import net.selrivo.live.R;

/**
 * Extends FrameLayout so the inflated menu becomes its child and the frame itself can take taps
 * that land outside the menu rows, through its own click listener.
 */
public class LiveMenuView extends FrameLayout {

    Context context;
    /**
     * Receives every message this view sends. The listeners use it without a null check, so the
     * constructor must get a non-null Handler before any tap arrives.
     */
    private Handler handler = null;

    ImageButton backButton;
    public ImageButton window_IB;
    public ImageButton share_IB;
    public ImageButton close_IB;
    public ImageButton report_IB;
    public ImageButton full_IB;
    public ImageButton scale_IB;
    TextView bjNameText;
    TextView startTimeText;
    public TextView userCount_TV;
    public TextView like_TV;

    Button rtcCloseButton;
    ImageButton rtcChangeCameraButton;
    Button rtcCloseLandButton;
    ImageButton rtcChangeCameraLandButton;

    ImageButton userButton;
    ImageButton chatMoreButton;
    ImageButton likeButton;
    ImageButton favoriteButton;
    ImageButton textSizeButton;
    ImageButton fontMinusButton;
    ImageButton fontPlusButton;
    TextView menuPaddingText;

    ImageButton landUserButton;
    ImageButton landChatMoreButton;
    ImageButton landFontButton;
    ImageButton landLikeButton;
    ImageButton landFavoriteButton;
    ImageButton landFontMinusButton;
    ImageButton landFontPlusButton;

    LinearLayout portMenuLayout;
    LinearLayout landMenuLayout;

    ImageView profileImage;

    /**
     * more_LL and textSizeBack_LL are portrait popups. Their VISIBLE or INVISIBLE state is the
     * only record of whether each one is open, and several listeners read it.
     */
    public LinearLayout more_LL;
    public LinearLayout textSizeBack_LL;
    LinearLayout landTextSizeLayout;
    LinearLayout landMoreLayout;
    LinearLayout landChatViewLayout;
    LinearLayout landChatEffectLayout;
    LinearLayout chatViewLayout;
    LinearLayout chatEffectLayout;
    LinearLayout notInterestedLayout;

    TextView chatViewText;
    TextView chatEffectText;
    TextView landChatViewText;
    TextView landChatEffectText;

    LinearLayout reportMoreLayout;
    LinearLayout reportLayout;

    private int pendingCount = 0;
    private int lastOrientation = 0;

    /**
     * Toggles the report popup and uses the tint of report_IB as its on/off marker: white when
     * closed, colorPrimary when open. Opening it also closes the portrait text-size and more
     * popups, so at most one of the three stays open. A popup that is GONE matches neither branch
     * and is left as it is.
     */
    private void onReportClicked(View view) {
        if(reportMoreLayout.getVisibility() == View.VISIBLE) {
            reportMoreLayout.setVisibility(View.INVISIBLE);
            report_IB.setImageTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.white)));
        }
        else if(reportMoreLayout.getVisibility() == View.INVISIBLE) {
            reportMoreLayout.setVisibility(View.VISIBLE);
            report_IB.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));

            if(textSizeBack_LL.getVisibility() == View.VISIBLE) {
                textSizeBack_LL.setVisibility(View.INVISIBLE);
                textSizeButton.setImageResource(R.drawable.chat_icon_font);
            }
            if(more_LL.getVisibility() == View.VISIBLE) {
                more_LL.setVisibility(View.INVISIBLE);
                chatMoreButton.setImageResource(R.drawable.chat_icon_more_off);
            }
        }
    }

    public LiveMenuView(Context context, Handler handler) {
        super(context);
        this.context = context;
        this.handler = handler;
        // Starts hidden, so the owner must make this view visible itself. initViews still runs
        // here, so every field is assigned before that happens.
        setVisibility(GONE);
        initViews();
    }

    private void initViews() {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as the root attaches the layout directly under the frame. Every
        // findViewById below depends on that, and on both rows' ids being in this one layout.
        inflater.inflate(R.layout.view_land_live_menu, this);
        portMenuLayout = findViewById(R.id.menu_port_LL);
        landMenuLayout = findViewById(R.id.menu_land_LL);

        // Touching the menu background closes every open popup and notifies the handler
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each popup is checked on its own because any mix of them can be open. A
                // background tap closes portrait and landscape popups alike and restores each
                // toggle's icon or tint.
                if(reportMoreLayout.getVisibility() == View.VISIBLE) {
                    reportMoreLayout.setVisibility(View.INVISIBLE);
                    report_IB.setImageTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.white)));
                }
                if(more_LL.getVisibility() == View.VISIBLE){
                    more_LL.setVisibility(View.INVISIBLE);
                    chatMoreButton.setImageResource(R.drawable.chat_icon_more_off);
                }

                if(landMoreLayout.getVisibility() == View.VISIBLE){
                    landMoreLayout.setVisibility(View.INVISIBLE);
                    landChatMoreButton.setImageResource(R.drawable.chat_icon_more_off);
                }

                if(textSizeBack_LL.getVisibility() == View.VISIBLE){
                    textSizeBack_LL.setVisibility(View.INVISIBLE);
                    textSizeButton.setImageResource(R.drawable.chat_icon_font);
                }
                if(landTextSizeLayout.getVisibility() == View.VISIBLE){
                    landTextSizeLayout.setVisibility(View.INVISIBLE);
                    landFontButton.setImageResource(R.drawable.chat_icon_font);
                }
                handler.sendEmptyMessage(2101);
            }
        });

        profileImage = findViewById(R.id.player_profile_IV);
        // The image URL is the base image path with the broadcaster key appended, resized to
        // size_40 on both sides and center-cropped, with the placeholder shown until the load
        // finishes. getCurrentLiveData() is used here with no null check, so current live data
        // must exist before this view is constructed.
        Picasso.get()
                .load(AppController.getInstance().getBaseImgPath()+AppController.getInstance().getCurrentLiveData().bjKey)
                .resize((int)context.getResources().getDimensionPixelSize(R.dimen.size_40), (int)context.getResources().getDimensionPixelSize(R.dimen.size_40))
                .centerCrop()
                .placeholder(R.drawable.btn_broadcaster_pic_default)
                .into(profileImage);
        profileImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Many navigation taps send 2101 first and their own code second. A Handler
                // delivers messages queued for the same time in the order they were sent, so the
                // receiver sees 2101 before the action code.
                handler.sendEmptyMessage(2101);
                handler.sendEmptyMessage(7209);
            }
        });

        bjNameText = findViewById(R.id.player_menu_BJName_TV);
        // A null or empty nick keeps whatever text the layout gave the field. dataSetting checks
        // only for null.
        if(AppController.getInstance().getCurrentLiveData().bjNick != null && AppController.getInstance().getCurrentLiveData().bjNick.length() > 0){
            bjNameText.setText(AppController.getInstance().getCurrentLiveData().bjNick);
        }

        startTimeText = findViewById(R.id.player_menu_startTime_TV);
        if(AppController.getInstance().getCurrentLiveData().startTime != null && AppController.getInstance().getCurrentLiveData().startTime.length() > 0){
            // The start time string is appended straight after the broadcastStart label, with no
            // separator added here.
            startTimeText.setText(getResources().getString(R.string.broadcastStart)+AppController.getInstance().getCurrentLiveData().startTime);
        }

        userCount_TV = findViewById(R.id.player_viewerCount_TV);
        // Passing zero makes setUserCount fall back to the stored viewCount string, so the first
        // number shown comes from the live data.
        setUserCount(0);

        like_TV = findViewById(R.id.player_likeCount_TV);
        setLikeCount();

        more_LL = findViewById(R.id.more_LL);

        chatViewLayout = findViewById(R.id.chat_view_LL);
        chatViewText = findViewById(R.id.chat_view_TV);

        chatEffectLayout = findViewById(R.id.chat_effect_LL);
        chatEffectText = findViewById(R.id.chat_effect_TV);


        chatViewLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns only while the more popup is INVISIBLE. In any other state 7210 is sent
                // and the popup stays open.
                if(more_LL.getVisibility() == View.INVISIBLE) return;
                    handler.sendEmptyMessage(7210);
            }
        });

        chatEffectLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(more_LL.getVisibility() == View.INVISIBLE) return;
                    handler.sendEmptyMessage(7211);
            }
        });

        scale_IB = findViewById(R.id.player_scale_IB);
        scale_IB.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends 7213 alone, without 2101 in front of it, and changes no popup state here.
                handler.sendEmptyMessage(7213);
            }
        });

        full_IB = findViewById(R.id.player_full_IB);
        full_IB.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.sendEmptyMessage(2101);
                handler.sendEmptyMessage(7214);
            }
        });

        close_IB = findViewById(R.id.player_close_IB);
        close_IB.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.sendEmptyMessage(2101);
                // Sends the same pair as backButton, so both buttons reach the same handling.
                handler.sendEmptyMessage(7207);
            }
        });

        window_IB = findViewById(R.id.player_down_IB);
        window_IB.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.sendEmptyMessage(2101);
                handler.sendEmptyMessage(7200);
            }
        });

        share_IB = findViewById(R.id.player_share_IB);
        share_IB.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.sendEmptyMessage(2101);
                handler.sendEmptyMessage(7201);
            }
        });

        reportMoreLayout = findViewById(R.id.report_more_LL);
        reportLayout = findViewById(R.id.report_LL);
        notInterestedLayout = findViewById(R.id.not_interested_LL);

        // A tap handled by the report popup sends 2101 then 7202. notInterestedLayout has its own
        // listener and sends 7232 instead.
        reportMoreLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.sendEmptyMessage(2101);
                handler.sendEmptyMessage(7202);
            }
        });

        notInterestedLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.sendEmptyMessage(2101);
                handler.sendEmptyMessage(7232);
            }
        });

        report_IB = findViewById(R.id.player_report_IB);
        report_IB.setOnClickListener(view -> onReportClicked(view));

        userButton = findViewById(R.id.player_user_IB);
        userButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.sendEmptyMessage(2101);
                handler.sendEmptyMessage(7205);
            }
        });

        chatMoreButton = findViewById(R.id.chat_more_IB);
        // The portrait more toggle works like onReportClicked: the icon switches between more_on
        // and more_off to show its state, and opening it closes the text-size and report popups.
        // Closing it leaves the other popups alone.
        chatMoreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(more_LL.getVisibility() == View.VISIBLE){
                    more_LL.setVisibility(View.INVISIBLE);
                    chatMoreButton.setImageResource(R.drawable.chat_icon_more_off);
                }
                else if(more_LL.getVisibility() == View.INVISIBLE){
                    more_LL.setVisibility(View.VISIBLE);
                    chatMoreButton.setImageResource(R.drawable.chat_icon_more_on);

                    if(textSizeBack_LL.getVisibility() == View.VISIBLE){
                        textSizeBack_LL.setVisibility(View.INVISIBLE);
                        textSizeButton.setImageResource(R.drawable.chat_icon_font);
                    }
                    if(reportMoreLayout.getVisibility() == View.VISIBLE) {
                        reportMoreLayout.setVisibility(View.INVISIBLE);
                        report_IB.setImageTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.white)));
                    }
                }
            }
        });

        backButton = findViewById(R.id.player_back_IB);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.sendEmptyMessage(2101);
                handler.sendEmptyMessage(7207);
            }
        });

        likeButton = findViewById(R.id.like_IB);
        likeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.sendEmptyMessage(7208);
            }
        });

        favoriteButton = findViewById(R.id.favorite_IB);
        favoriteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.sendEmptyMessage(7212);
            }
        });

        textSizeBack_LL = findViewById(R.id.textSizeBack_LL);
        textSizeButton = findViewById(R.id.player_textSize_IB);
        // 7231 is sent only when the text-size popup opens, not when it closes, so the receiver
        // hears once for each opening. The icon switches between font_on and font to match the
        // state.
        textSizeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(textSizeBack_LL.getVisibility() == View.VISIBLE){
                    textSizeBack_LL.setVisibility(View.INVISIBLE);
                    textSizeButton.setImageResource(R.drawable.chat_icon_font);
                }
                else if(textSizeBack_LL.getVisibility() == View.INVISIBLE){
                    textSizeBack_LL.setVisibility(View.VISIBLE);
                    textSizeButton.setImageResource(R.drawable.chat_icon_font_on);
                    handler.sendEmptyMessage(7231);

                    if(more_LL.getVisibility() == View.VISIBLE){
                        more_LL.setVisibility(View.INVISIBLE);
                        chatMoreButton.setImageResource(R.drawable.chat_icon_more_off);
                    }
                    if(reportMoreLayout.getVisibility() == View.VISIBLE) {
                        reportMoreLayout.setVisibility(View.INVISIBLE);
                        report_IB.setImageTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.white)));
                    }
                }
            }
        });

        fontMinusButton = findViewById(R.id.font_minus_IB);
        fontPlusButton = findViewById(R.id.font_plus_IB);

        fontMinusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Font steps are ignored only while the text-size popup is INVISIBLE. Each tap
                // sends one message, 7217 for minus and 7218 for plus. Nothing in this class
                // tracks the size itself.
                if(textSizeBack_LL.getVisibility() == View.INVISIBLE) return;
                    handler.sendEmptyMessage(7217);
            }
        });

        fontPlusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(textSizeBack_LL.getVisibility() == View.INVISIBLE) return;
                    handler.sendEmptyMessage(7218);
            }
        });

        menuPaddingText = findViewById(R.id.menuPadding_TV);

        // The RTC buttons exist in both rows and keep the visibility the layout gives them until
        // setVisibilityRTCButtons changes all four together.
        rtcCloseButton = findViewById(R.id.rtc_close_port_B);
        rtcCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.sendEmptyMessage(8026);
            }
        });
        rtcChangeCameraButton = findViewById(R.id.rtc_changeCamera_port_IB);
        rtcChangeCameraButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.sendEmptyMessage(8031);
            }
        });

        // Must run before setLikeFavoriteSetting, which reads landFavoriteButton and
        // landLikeButton. It must also run before any tap on the frame, whose listener reads
        // landMoreLayout, landChatMoreButton, landTextSizeLayout and landFontButton.
        initLandscapeViews();

        setLikeFavoriteSetting();
    }

    /**
     * Wires the landscape row with the same message codes as the portrait row, so both
     * orientations trigger the same actions. Some listeners are attached before landMoreLayout and
     * landTextSizeLayout are looked up. This works because the listeners read those fields only
     * when tapped, after this method has finished.
     */
    private void initLandscapeViews() {
        landUserButton = findViewById(R.id.player_user_land_IB);
        landChatMoreButton = findViewById(R.id.chat_more_land_IB);
        landLikeButton = findViewById(R.id.like_land_IB);
        landFavoriteButton = findViewById(R.id.favorite_land_IB);

        landUserButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.sendEmptyMessage(2101);
                handler.sendEmptyMessage(7205);
            }
        });

        // The landscape more toggle closes only the landscape text-size popup when it opens. The
        // report popup and the portrait popups keep their state.
        landChatMoreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(landMoreLayout.getVisibility() == View.VISIBLE){
                    landMoreLayout.setVisibility(View.INVISIBLE);
                    landChatMoreButton.setImageResource(R.drawable.chat_icon_more_off);
                }
                else if(landMoreLayout.getVisibility() == View.INVISIBLE){
                    landMoreLayout.setVisibility(View.VISIBLE);
                    landChatMoreButton.setImageResource(R.drawable.chat_icon_more_on);

                    if(landTextSizeLayout.getVisibility() == View.VISIBLE){
                        landTextSizeLayout.setVisibility(View.INVISIBLE);
                        landFontButton.setImageResource(R.drawable.chat_icon_font);
                    }
                }
            }
        });

        landLikeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.sendEmptyMessage(7208);
            }
        });

        landFavoriteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.sendEmptyMessage(7212);
            }
        });

        landMoreLayout = findViewById(R.id.more_land_LL);
        landChatViewLayout = findViewById(R.id.chat_view_land_LL);
        landChatEffectLayout = findViewById(R.id.chat_effect_land_LL);
        landChatViewText = findViewById(R.id.chat_view_land_TV);
        landChatEffectText = findViewById(R.id.chat_effect_land_TV);

        landChatViewLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same guard as the portrait version, keyed on the landscape more popup, so taps
                // are ignored only while it is INVISIBLE.
                if(landMoreLayout.getVisibility() == View.INVISIBLE) return;
                    handler.sendEmptyMessage(7210);
            }
        });

        landChatEffectLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(landMoreLayout.getVisibility() == View.INVISIBLE) return;
                    handler.sendEmptyMessage(7211);
            }
        });

        landTextSizeLayout = findViewById(R.id.land_textSizeBack_LL);
        landFontMinusButton = findViewById(R.id.land_font_minus_IB);
        landFontPlusButton = findViewById(R.id.land_font_plus_IB);
        landFontButton = findViewById(R.id.player_font_land_IB);

        landFontButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(landTextSizeLayout.getVisibility() == View.VISIBLE){
                    landTextSizeLayout.setVisibility(View.INVISIBLE);
                    landFontButton.setImageResource(R.drawable.chat_icon_font);
                }
                else if(landTextSizeLayout.getVisibility() == View.INVISIBLE){
                    landTextSizeLayout.setVisibility(View.VISIBLE);
                    landFontButton.setImageResource(R.drawable.chat_icon_font_on);
                    // As with the portrait font button, 7231 is sent only when the popup opens.
                    handler.sendEmptyMessage(7231);

                    if(landMoreLayout.getVisibility() == View.VISIBLE){
                        landMoreLayout.setVisibility(View.INVISIBLE);
                        landChatMoreButton.setImageResource(R.drawable.chat_icon_more_off);
                    }
                }
            }
        });

        landFontMinusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Keyed on the landscape text-size popup, but sends the same 7217 and 7218 codes
                // as the portrait font buttons.
                if(landTextSizeLayout.getVisibility() == View.INVISIBLE) return;
                    handler.sendEmptyMessage(7217);
            }
        });

        landFontPlusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(landTextSizeLayout.getVisibility() == View.INVISIBLE) return;
                    handler.sendEmptyMessage(7218);
            }
        });

        rtcCloseLandButton = findViewById(R.id.rtc_close_land_B);
        rtcCloseLandButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.sendEmptyMessage(8026);
            }
        });
        rtcChangeCameraLandButton = findViewById(R.id.rtc_changeCamera_land_IB);
        rtcChangeCameraLandButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.sendEmptyMessage(8031);
            }
        });
    }

    /**
     * Refreshes the name, start time and viewer count from the current live data, which must be
     * non-null. Unlike initViews it checks only for null, so an empty string clears a field.
     * viewCount also replaces any number set earlier by setUserCount.
     */
    public void dataSetting() {
        if(AppController.getInstance().getCurrentLiveData().bjNick != null){
            bjNameText.setText(AppController.getInstance().getCurrentLiveData().bjNick);
        }

        if(AppController.getInstance().getCurrentLiveData().startTime != null){
            startTimeText.setText(getResources().getString(R.string.broadcastStart)+AppController.getInstance().getCurrentLiveData().startTime);
        }

        if(AppController.getInstance().getCurrentLiveData().viewCount != null){
            userCount_TV.setText(AppController.getInstance().getCurrentLiveData().viewCount);
        }
    }

    /**
     * Keeps the portrait and landscape chat labels in step. True shows ON in one color on both
     * chatViewText and landChatViewText, and false shows OFF in the other color on both.
     */
    public void setChat(boolean isChat){
        if(isChat){
            chatViewText.setTextColor(Color.parseColor("#ec6467"));
            landChatViewText.setTextColor(Color.parseColor("#ec6467"));
            chatViewText.setText("ON");
            landChatViewText.setText("ON");
        }else{
            chatViewText.setTextColor(Color.parseColor("#acabac"));
            landChatViewText.setTextColor(Color.parseColor("#acabac"));
            chatViewText.setText("OFF");
            landChatViewText.setText("OFF");
        }
    }

    /**
     * Shows the given text unchanged on both effect labels. Only an exact, case-sensitive "ON"
     * gets the on color; any other value, such as "on" or "OFF", gets the off color. text must not
     * be null, because equals is called on it.
     */
    public void setEffect(String text) {
        chatEffectText.setText(text);
        landChatEffectText.setText(text);
        if(text.equals("ON")){
            chatEffectText.setTextColor(Color.parseColor("#ec6467"));
            landChatEffectText.setTextColor(Color.parseColor("#ec6467"));
        }else{
            chatEffectText.setTextColor(Color.parseColor("#acabac"));
            landChatEffectText.setTextColor(Color.parseColor("#acabac"));
        }
    }

    /**
     * Returns without change when there is no current live data. Otherwise the empty-string
     * concatenation turns reCommendCount into text, so 42 is shown as "42".
     */
    public void setLikeCount() {
        if(AppController.getInstance().getCurrentLiveData() == null) return;
        like_TV.setText(""+AppController.getInstance().getCurrentLiveData().reCommendCount);
    }

    /**
     * Hides both favorite buttons when the broadcaster's bjData has a non-empty uf_key, and both
     * like buttons when isLike is true. Each pair that is hidden adds 0.1 to the padding text's
     * layout weight, so the padding takes up the freed space. The visibility checks mean a second
     * call adds nothing: from weight w with both conditions true, the first call gives w + 0.2 and
     * a repeat leaves it at w + 0.2. Nothing here shows the buttons again.
     */
    public void setLikeFavoriteSetting() {
        if(AppController.getInstance().getCurrentLiveData() == null) return;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) menuPaddingText.getLayoutParams();
        if(AppController.getInstance().getCurrentLiveData().bjData != null && AppController.getInstance().getCurrentLiveData().bjData.uf_key != null && !AppController.getInstance().getCurrentLiveData().bjData.uf_key.equals("")){
            if(favoriteButton.getVisibility() == View.VISIBLE || landFavoriteButton.getVisibility() == View.VISIBLE){
                favoriteButton.setVisibility(View.GONE);
                landFavoriteButton.setVisibility(View.GONE);
                params.weight += 0.1f;
            }
        }
        if(AppController.getInstance().getCurrentLiveData().isLike){
            if(likeButton.getVisibility() == View.VISIBLE || landLikeButton.getVisibility() == View.VISIBLE){
                likeButton.setVisibility(View.GONE);
                landLikeButton.setVisibility(View.GONE);
                params.weight += 0.1f;
            }
        }
        // The params were changed in place, and setting them again makes the view request a new
        // layout so the new weight takes effect.
        menuPaddingText.setLayoutParams(params);
    }

    /**
     * Shows only the row for the given orientation, and shows close_IB in landscape only. Only the
     * more popup of the row being hidden is closed; open text-size and report popups keep their
     * state. Values other than portrait or landscape change nothing.
     */
    public void setOrientation(int orientation) {
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                close_IB.setVisibility(View.GONE);
                portMenuLayout.setVisibility(View.VISIBLE);
                landMenuLayout.setVisibility(View.GONE);

                if(landMoreLayout.getVisibility() == View.VISIBLE) {
                    landMoreLayout.setVisibility(View.INVISIBLE);
                    landChatMoreButton.setImageResource(R.drawable.chat_icon_more_off);
                }
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                close_IB.setVisibility(View.VISIBLE);
                landMenuLayout.setVisibility(View.VISIBLE);
                portMenuLayout.setVisibility(View.GONE);

                if(more_LL.getVisibility() == View.VISIBLE){
                    more_LL.setVisibility(View.INVISIBLE);
                    chatMoreButton.setImageResource(R.drawable.chat_icon_more_off);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A positive count is shown as is. Zero or a negative value falls back to the stored viewCount
     * string when it is non-empty, and otherwise leaves the text unchanged. For example, 0 with
     * viewCount "15" shows 15, while 120 shows 120 whatever viewCount holds.
     */
    public void setUserCount(int userCount) {
        if(userCount > 0){
            userCount_TV.setText(""+userCount);
        }
        else{
            if(AppController.getInstance().getCurrentLiveData().viewCount != null && AppController.getInstance().getCurrentLiveData().viewCount.length() > 0){
                userCount_TV.setText(AppController.getInstance().getCurrentLiveData().viewCount);
            }
        }
    }

    /**
     * Applies one visibility to all four RTC buttons: VISIBLE when true, GONE when false. Which of
     * them the user actually sees also depends on which row setOrientation left visible.
     */
    public void setVisibilityRTCButtons(boolean isRTC){
        int visibility = View.GONE;
        if(isRTC){
            visibility = View.VISIBLE;
        }

        rtcCloseLandButton.setVisibility(visibility);
        rtcCloseButton.setVisibility(visibility);
        rtcChangeCameraLandButton.setVisibility(visibility);
        rtcChangeCameraButton.setVisibility(visibility);
    }

}
