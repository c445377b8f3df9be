/*
 * Builds the overlay menu for the live player by inflating view_port_live_menu into itself,
 * filling the header and profile image from AppController's current live data, and turning taps
 * into numeric messages on the handler the owner passes in. Three popups are shown one at a time:
 * the report menu (reportMoreLayout), the chat more menu (moreLayout) and the font-size panel
 * (textSizeBack_LL). Opening one hides the other two and resets their button icons, and a tap on
 * the menu background hides all three. The owner pushes fresh state back in through the public
 * setters such as setChat, setEffect, setLikeCount, setUserCount and setVisibilityRTCButtons.
 */
package app.live.view;

import android.content.Context;
import android.content.res.ColorStateList;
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

public class PlayerMenuView extends FrameLayout {

    Context context;
    /**
     * Receives every message this menu sends; only sendEmptyMessage is used, so each message
     * carries just its what code.
     */
    private Handler handler;
    /**
     * The three toggles below compare this panel only against VISIBLE and INVISIBLE, so if it is
     * set to GONE from outside, the text-size button does nothing.
     */
    public LinearLayout textSizeBack_LL;
    ImageView profileImage;
    TextView bjNameView;
    TextView startTimeView;
    TextView viewerCountView;
    TextView likeCountView;
    /**
     * Popup containers are toggled between VISIBLE and INVISIBLE, never GONE, and every check
     * below relies on that pair.
     */
    LinearLayout moreLayout, reportMoreLayout, reportLayout, notInterestedLayout;
    LinearLayout chatViewLayout, chatEffectLayout;
    /**
     * Spacer whose LinearLayout weight grows each time the like or favorite button is hidden.
     */
    TextView menuPaddingView;
    TextView chatViewText, chatEffectText;
    ImageButton downButton, chatMoreButton, shareButton, reportButton, userButton, backButton, likeButton, favoriteButton, textSizeButton;
    ImageButton fontMinusButton, fontPlusButton;
    private int viewerCountCache = 0;
    private int likeCountCache = 0;
    Button rtcCloseButton;        //비디오 RTC 화면 닫기
    ImageButton rtcChangeCameraButton;    //카메라 전환 버튼

    /**
     * The view is built hidden (GONE), and the owner decides when to show it. initViews reads
     * getCurrentLiveData() fields without a null check, so current live data must be set before
     * construction.
     */
    public PlayerMenuView(Context context, Handler handler) {
        super(context);
        this.context = context;
        this.handler = handler;
        this.setVisibility(GONE);
        initViews();
    }

    /**
     * Looks up each child after inflating and attaches its click listener. Listeners may refer to
     * fields assigned further down, which works because they only run on a later click, after this
     * method has finished.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root makes the layout's views children of this FrameLayout,
        // so the findViewById calls below can reach them.
        inflater.inflate(R.layout.view_port_live_menu, this);

        // A tap on the menu background closes every open popup and notifies the controller
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reportMoreLayout.getVisibility() == VISIBLE) {
                    reportMoreLayout.setVisibility(INVISIBLE);
                    reportButton.setImageTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.white)));
                }
                if (moreLayout.getVisibility() == VISIBLE) {    //채팅 more버튼 visible상태
                    moreLayout.setVisibility(INVISIBLE);
                    chatMoreButton.setImageResource(R.drawable.chat_icon_more_off);
                }
                if (textSizeBack_LL.getVisibility() == VISIBLE) {
                    textSizeBack_LL.setVisibility(INVISIBLE);
                    textSizeButton.setImageResource(R.drawable.chat_icon_font);
                }
                // 2101 is sent on every background tap, whether or not a popup was open.
                handler.sendEmptyMessage(2101);
            }
        });

        profileImage = (ImageView) findViewById(R.id.player_profile_IV);
        // The image URL is the base image path followed by bjKey. The image is resized to a square
        // of the size_40 dimension on each side and center-cropped, and the default picture shows
        // until it loads.
        Picasso.get().load(AppController.getInstance().getBaseImgPath() +
                AppController.getInstance().getCurrentLiveData().bjKey)
                .resize(context.getResources().getDimensionPixelSize(R.dimen.size_40),
                        context.getResources().getDimensionPixelSize(R.dimen.size_40))
                .centerCrop()
                .placeholder(R.drawable.btn_broadcaster_pic_default)
                .into(profileImage);
        profileImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 2101 goes first, then the action's own code. The down, share, report-menu,
                // not-interested, user and back handlers send the same pair in this order. Like,
                // favorite, the chat rows, the font buttons and the RTC buttons send only their
                // own code.
                handler.sendEmptyMessage(2101);
                handler.sendEmptyMessage(7209);
            }
        });

        bjNameView = (TextView) findViewById(R.id.player_menu_BJName_TV);
        // The name is set only when bjNick is non-empty; otherwise the layout's own text stays.
        if (AppController.getInstance().getCurrentLiveData().bjNick != null &&
                AppController.getInstance().getCurrentLiveData().bjNick.length() > 0) {
            bjNameView.setText(AppController.getInstance().getCurrentLiveData().bjNick);
        }
        startTimeView = (TextView) findViewById(R.id.player_menu_startTime_TV);
        if (AppController.getInstance().getCurrentLiveData().startTime != null &&
                AppController.getInstance().getCurrentLiveData().startTime.length() > 0) {
            // The broadcastStart string is followed directly by startTime, with no separator added
            // here.
            startTimeView.setText(getResources().getString(R.string.broadcastStart) +
                    AppController.getInstance().getCurrentLiveData().startTime);
        }
        viewerCountView = (TextView) findViewById(R.id.player_viewerCount_TV);
        // Passing zero makes setUserCount fall back to the viewCount string from the live data.
        setUserCount(0);
        likeCountView = (TextView) findViewById(R.id.player_likeCount_TV);
        setLikeCount();
        moreLayout = (LinearLayout) findViewById(R.id.more_LL);
        chatViewLayout = (LinearLayout) findViewById(R.id.chat_view_LL);
        chatViewText = (TextView) findViewById(R.id.chat_view_TV);
        chatEffectLayout = (LinearLayout) findViewById(R.id.chat_effect_LL);
        chatEffectText = (TextView) findViewById(R.id.chat_effect_TV);
        chatViewLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while the more menu is INVISIBLE, so these rows only act when the
                // menu is open.
                if (moreLayout.getVisibility() == INVISIBLE) {
                    return;
                }
                handler.sendEmptyMessage(7210);
            }
        });
        chatEffectLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreLayout.getVisibility() == INVISIBLE) {
                    return;
                }
                handler.sendEmptyMessage(7211);
            }
        });
        downButton = (ImageButton) findViewById(R.id.player_down_IB);
        downButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(2101);
                handler.sendEmptyMessage(7200);
            }
        });
        shareButton = (ImageButton) findViewById(R.id.player_share_IB);
        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(2101);
                handler.sendEmptyMessage(7201);
            }
        });
        reportMoreLayout = (LinearLayout) findViewById(R.id.report_more_LL);
        reportLayout = (LinearLayout) findViewById(R.id.report_LL);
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
        reportButton = (ImageButton) findViewById(R.id.player_report_IB);
        reportButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The return is needed: without it, the second check would see INVISIBLE and
                // reopen the menu in the same click.
                if (reportMoreLayout.getVisibility() == VISIBLE) {
                    reportMoreLayout.setVisibility(INVISIBLE);
                    reportButton.setImageTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.white)));
                    return;
                }
                // Opening the report menu tints its button with colorPrimary and closes the font
                // panel and chat more menu, so only one popup stays open.
                if (reportMoreLayout.getVisibility() == INVISIBLE) {
                    reportMoreLayout.setVisibility(VISIBLE);
                    reportButton.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
                    if (textSizeBack_LL.getVisibility() == VISIBLE) {   //글자 크기 버튼 visible상태
                        textSizeBack_LL.setVisibility(INVISIBLE);
                        textSizeButton.setImageResource(R.drawable.chat_icon_font);
                    }
                    if (moreLayout.getVisibility() == VISIBLE) {    //채팅 more버튼 visible상태
                        moreLayout.setVisibility(INVISIBLE);
                        chatMoreButton.setImageResource(R.drawable.chat_icon_more_off);
                    }
                }
            }
        });
        userButton = (ImageButton) findViewById(R.id.player_user_IB);
        userButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(2101);
                handler.sendEmptyMessage(7205);
            }
        });
        chatMoreButton = (ImageButton) findViewById(R.id.chat_more_IB);
        chatMoreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // else-if keeps a menu that was just closed from being reopened in the same click.
                // A GONE menu matches neither branch.
                if (moreLayout.getVisibility() == VISIBLE) {    //채팅 more버튼 visible상태
                    moreLayout.setVisibility(INVISIBLE);
                    chatMoreButton.setImageResource(R.drawable.chat_icon_more_off);
                } else if (moreLayout.getVisibility() == INVISIBLE) { //채팅 more버튼 invisible상태
                    moreLayout.setVisibility(VISIBLE);
                    chatMoreButton.setImageResource(R.drawable.chat_icon_more_on);
                    if (textSizeBack_LL.getVisibility() == VISIBLE) {   //글자 크기 버튼 visible상태
                        textSizeBack_LL.setVisibility(INVISIBLE);
                        textSizeButton.setImageResource(R.drawable.chat_icon_font);
                    }
                    if (reportMoreLayout.getVisibility() == VISIBLE) {  //report more버튼 visible상태
                        reportMoreLayout.setVisibility(INVISIBLE);
                        reportButton.setImageTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.white)));
                    }
                }
            }
        });
        backButton = (ImageButton) findViewById(R.id.player_back_IB);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(2101);
                handler.sendEmptyMessage(7207);
            }
        });
        likeButton = (ImageButton) findViewById(R.id.like_IB);
        likeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like and favorite send only their code. Whether the button then hides is decided
                // by setLikeFavoriteSetting, when the owner calls it.
                handler.sendEmptyMessage(7208);
            }
        });
        favoriteButton = (ImageButton) findViewById(R.id.favorite_IB);
        favoriteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(7212);
            }
        });
        textSizeBack_LL = (LinearLayout) findViewById(R.id.textSizeBack_LL);
        textSizeButton = (ImageButton) findViewById(R.id.player_textSize_IB);
        textSizeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textSizeBack_LL.getVisibility() == VISIBLE) {
                    textSizeBack_LL.setVisibility(INVISIBLE);
                    textSizeButton.setImageResource(R.drawable.chat_icon_font);
                } else if (textSizeBack_LL.getVisibility() == INVISIBLE) {
                    textSizeBack_LL.setVisibility(VISIBLE);
                    textSizeButton.setImageResource(R.drawable.chat_icon_font_on);
                    // 7231 is sent only when the font panel opens, not when it closes.
                    handler.sendEmptyMessage(7231);
                    if (moreLayout.getVisibility() == VISIBLE) {
                        moreLayout.setVisibility(INVISIBLE);
                        chatMoreButton.setImageResource(R.drawable.chat_icon_more_off);
                    }
                    if (reportMoreLayout.getVisibility() == VISIBLE) {
                        reportMoreLayout.setVisibility(INVISIBLE);
                        reportButton.setImageTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.white)));
                    }
                }
            }
        });
        fontMinusButton = (ImageButton) findViewById(R.id.font_minus_IB);
        fontPlusButton = (ImageButton) findViewById(R.id.font_plus_IB);
        fontMinusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Font steps are ignored while the panel is INVISIBLE.
                if (textSizeBack_LL.getVisibility() == INVISIBLE) {
                    return;
                }
                handler.sendEmptyMessage(7217);
            }
        });
        fontPlusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textSizeBack_LL.getVisibility() == INVISIBLE) {
                    return;
                }
                handler.sendEmptyMessage(7218);
            }
        });
        menuPaddingView = (TextView) findViewById(R.id.menuPadding_TV);
        rtcCloseButton = (Button) findViewById(R.id.rtc_close_B);
        rtcCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // setVisibilityRTCButtons shows or hides this button and the camera button
                // together.
                handler.sendEmptyMessage(8026);
            }
        });
        rtcChangeCameraButton = (ImageButton) findViewById(R.id.rtc_changeCamera_IB);
        rtcChangeCameraButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(8031);
            }
        });
        // Runs last because it needs menuPaddingView, likeButton and favoriteButton, all looked up
        // above.
        setLikeFavoriteSetting();
    }

    /**
     * Refreshes the header from the current live data. Unlike initViews, it checks only for null,
     * so an empty string clears the field, and it also writes viewCount directly.
     */
    public void dataSetting() {
        if (AppController.getInstance().getCurrentLiveData().bjNick != null) {
            bjNameView.setText(AppController.getInstance().getCurrentLiveData().bjNick);
        }
        if (AppController.getInstance().getCurrentLiveData().startTime != null) {
            startTimeView.setText(getResources().getString(R.string.broadcastStart) +
                    AppController.getInstance().getCurrentLiveData().startTime);
        }
        if (AppController.getInstance().getCurrentLiveData().viewCount != null) {
            viewerCountView.setText(AppController.getInstance().getCurrentLiveData().viewCount);
        }
    }

    /**
     * true shows ON in the first color and false shows OFF in the second; the text and the color
     * always change together.
     */
    public void setChat(boolean flag) {
        if (flag) {
            chatViewText.setTextColor(Color.parseColor("#ec6467"));
            chatViewText.setText("ON");
        } else {
            chatViewText.setTextColor(Color.parseColor("#acabac"));
            chatViewText.setText("OFF");
        }
    }

    /**
     * Shows s as given. Only the exact, case-sensitive "ON" gets the first color, so "on" or "OFF"
     * get the second. s must not be null, since equals is called on it.
     */
    public void setEffect(String s) {
        chatEffectText.setText(s);
        if (s.equals("ON")) {
            chatEffectText.setTextColor(Color.parseColor("#ec6467"));
        } else {
            chatEffectText.setTextColor(Color.parseColor("#acabac"));
        }
    }

    /**
     * Concatenating with "" turns reCommendCount into text. When there is no current live data,
     * the previous text is left as it was.
     */
    public void setLikeCount() {
        if (AppController.getInstance().getCurrentLiveData() != null) {
            likeCountView.setText("" + AppController.getInstance().getCurrentLiveData().reCommendCount);
        }
    }

    /**
     * Hides favorite when bjData.uf_key is non-empty and like when isLike is true, adding 0.1 to
     * the spacer's weight for each button hidden. The visibility checks make repeat calls
     * harmless: starting from a weight of 1.0 with both conditions true, the first call gives 1.2
     * and a second call leaves it at 1.2. A hidden button is never shown again here.
     */
    public void setLikeFavoriteSetting() {
        if (AppController.getInstance().getCurrentLiveData() == null) {
            return;
        }
        // The cast assumes the spacer's parent is a LinearLayout. params is changed in place and
        // set again at the end so the new weight takes effect.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) menuPaddingView.getLayoutParams();
        if (AppController.getInstance().getCurrentLiveData().bjData != null) {
            if (AppController.getInstance().getCurrentLiveData().bjData.uf_key != null) {
                if (!AppController.getInstance().getCurrentLiveData().bjData.uf_key.equals("")) {
                    if (favoriteButton.getVisibility() == VISIBLE) {
                        favoriteButton.setVisibility(GONE);
                        params.weight += 0.1f;
                    }
                }
            }
        }
        if (AppController.getInstance().getCurrentLiveData().isLike) {
            if (likeButton.getVisibility() == VISIBLE) {
                likeButton.setVisibility(GONE);
                params.weight += 0.1f;
            }
        }
        menuPaddingView.setLayoutParams(params);
    }

    /**
     * A positive count is shown as is. Zero or a negative count falls back to the live data's
     * viewCount string, and if that is null or empty the current text stays. For example, 35 shows
     * "35", and 0 with viewCount "120" shows "120".
     */
    public void setUserCount(int userCount) {
        if (userCount > 0) {
            viewerCountView.setText("" + userCount);
        } else {
            if (AppController.getInstance().getCurrentLiveData().viewCount != null &&
                    AppController.getInstance().getCurrentLiveData().viewCount.length() > 0) {
                viewerCountView.setText(AppController.getInstance().getCurrentLiveData().viewCount);
            }
        }

    }

    /**
     * Hidden means GONE, so both RTC buttons also give up their space.
     */
    public void setVisibilityRTCButtons(boolean state) {
        if (state) {
            rtcCloseButton.setVisibility(VISIBLE);
            rtcChangeCameraButton.setVisibility(VISIBLE);
        } else {
            rtcCloseButton.setVisibility(GONE);
            rtcChangeCameraButton.setVisibility(GONE);
        }
    }

}
