/*
 * Builds a level-up dialog from a JSON payload and fills it. The static wantShowDialog reads the
 * de_levelup flag. setting then parses the grade data into fields, inflates one of two layouts,
 * picks colors and drawables for the level, and hands them to a portrait or a landscape fill
 * method. The parsed fields are shared state, so order matters: parseLevelUpInfo must run before
 * initViews, which needs gradeLevel, and initViews must run before either apply method, which
 * writes into the views it looks up. The portrait layout is used in portrait and also for level 1
 * in landscape; every other case uses the landscape layout. Up to six benefit cards are filled
 * from the benefit list, and the next-grade button passes the handler to HttpConnection.getWebURL
 * and closes the dialog.
 */
package app.live.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

import net.selrivo.live.R;

import org.json.JSONObject;

import app.api.HttpConnection;
import app.core.AppController;

/**
 * The content view is set only inside setting, so setting must run before the dialog has anything
 * to show.
 */
public class LevelUpDialog extends Dialog {

    /**
     * Holds the orientation read in initViews. The starting value 1 equals
     * Configuration.ORIENTATION_PORTRAIT, so before initViews runs the code treats the dialog as
     * portrait.
     */
    private int orientation = 1;

    private Context context;

    /**
     * Passed to HttpConnection.getWebURL when the next-grade button is tapped; when it is null, a
     * tap only dismisses the dialog.
     */
    private Handler handler;

    private TextView msgText;

    private TextView benefitMsgText;

    private TextView nextGradeText;

    private TextView nextGradeBenefitText;

    private LinearLayout benefitLayout;

    private LinearLayout mainLayout;

    private ImageView levelTopBg;

    private ImageView titleIconLeft;

    private ImageView titleIconRight;

    private View barView;

    private LinearLayout landMainLayout;

    /**
     * benefitIcons, benefitTexts and benefitLayouts are parallel lists of six slots, so index i in
     * each refers to the same card, and i also matches the benefit key written as the string of i.
     */
    private ArrayList<ImageView> benefitIcons;

    private ArrayList<TextView> benefitTexts;

    private ArrayList<LinearLayout> benefitLayouts;

    /**
     * Benefit entries from c_grade, keyed by the strings "0", "1" and so on rather than held in an
     * array; null when the key is missing or parsing stopped early.
     */
    private JSONObject benefitList;

    /**
     * Value of de_grade_info.key, passed as the second argument to
     * HttpConnection.completeLevelUpNoti at the end of setting.
     */
    private String vodKey;

    private String userNick;

    private String gradeName;  //현재 등급Name

    /**
     * Kept as the raw string; initViews and setting both parse it with Integer.parseInt, so a null
     * or non-numeric value makes them throw.
     */
    private String gradeLevel;  // 현재 등급Level

    private String vodLimitBenefit;

    private String goldPgBenefit;

    private String itemDcBenefit;

    private String bonusGoldSu;

    private String giftCardSu;

    private String nextGradeName;

    /**
     * remain_gold from n_grade, reformatted with grouping separators; null when there is no next
     * grade.
     */
    private String remainGold;

    /**
     * Both window calls must come before any setContentView, which here is deferred to initViews,
     * because Android throws if a title feature is requested after content is set. The transparent
     * background lets the layout's own drawables define the visible shape.
     */
    public LevelUpDialog(Context context, Handler handler) {
        super(context);
        this.context = context;
        this.handler = handler;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Inflates the layout for the current orientation and level, caches the views the apply
     * methods fill, and wires the next-grade button. If gradeLevel is null, parseInt throws
     * NumberFormatException here; setting catches it, and the dialog is left with no content view.
     */
    private void initViews() {
        int level = Integer.parseInt(this.gradeLevel);

        getWindow().getDecorView();
        // Orientation is sampled once per setting call, from the context's resources at that
        // moment.
        this.orientation = this.context.getResources().getConfiguration().orientation;

        // Level 1 keeps the portrait layout even in landscape. setting repeats this exact test to
        // pick applyPortraitLayout, so the two conditions must change together, or an apply method
        // will be paired with the other layout.
        if(Configuration.ORIENTATION_PORTRAIT == this.orientation || (Configuration.ORIENTATION_LANDSCAPE == this.orientation && level == 1)) {
            setContentView(R.layout.view_dialog_levelup);
        }
        else {
            setContentView(R.layout.view_dialog_levelup_land);
        }

        // findViewById returns null for an id absent from the inflated layout, and any later call
        // on such a view throws inside setting's try block.
        this.titleIconLeft = findViewById(R.id.imgTitleIconLeft);
        this.titleIconRight = findViewById(R.id.imgTitleIconRight);
        this.barView = findViewById(R.id.viewBar);
        this.msgText = findViewById(R.id.msg_TV);
        this.benefitMsgText = findViewById(R.id.benefitMsg_TV);
        this.nextGradeText = findViewById(R.id.nextGrade_TV);
        this.mainLayout = findViewById(R.id.main_LL);
        this.benefitLayout = findViewById(R.id.benefit_LL);
        this.levelTopBg = findViewById(R.id.levelTopBG_IV);
        this.landMainLayout = findViewById(R.id.landMain_LL);
        this.benefitLayouts = new ArrayList<>();
        this.benefitLayouts.add(findViewById(R.id.benefit1_LL));
        this.benefitLayouts.add(findViewById(R.id.benefit2_LL));
        this.benefitLayouts.add(findViewById(R.id.benefit3_LL));
        this.benefitLayouts.add(findViewById(R.id.benefit4_LL));
        this.benefitLayouts.add(findViewById(R.id.benefit5_LL));
        this.benefitLayouts.add(findViewById(R.id.benefit6_LL));
        this.benefitIcons = new ArrayList<>();
        this.benefitIcons.add(findViewById(R.id.benefit1_IV));
        this.benefitIcons.add(findViewById(R.id.benefit2_IV));
        this.benefitIcons.add(findViewById(R.id.benefit3_IV));
        this.benefitIcons.add(findViewById(R.id.benefit4_IV));
        this.benefitIcons.add(findViewById(R.id.benefit5_IV));
        this.benefitIcons.add(findViewById(R.id.benefit6_IV));
        this.benefitTexts = new ArrayList<>();
        this.benefitTexts.add(findViewById(R.id.benefit1_TV));
        this.benefitTexts.add(findViewById(R.id.benefit2_TV));
        this.benefitTexts.add(findViewById(R.id.benefit3_TV));
        this.benefitTexts.add(findViewById(R.id.benefit4_TV));
        this.benefitTexts.add(findViewById(R.id.benefit5_TV));
        this.benefitTexts.add(findViewById(R.id.benefit6_TV));
        this.nextGradeBenefitText = findViewById(R.id.nextGradeBenefit_TV);

        // A tap passes the handler to HttpConnection.getWebURL with "ZC", 0 and an empty string.
        // dismiss sits outside the try, so the dialog closes even when that call throws or the
        // handler is null.
        this.nextGradeBenefitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            try {
            if(null != handler) {
                String temp = "";
                HttpConnection.getWebURL(context, handler, "ZC", 0, temp);
            }
            } catch (Exception e) {
                e.printStackTrace();
            }
                dismiss();
            }
        });

        AppController.Debug("Dialog_LevelupView init()");
    }

    /**
     * Fills the fields from the level-up JSON, clearing them first so values from an earlier
     * payload never mix with the new one. Parsing stops at the first exception, which is only
     * logged. A missing de_grade_info makes the next optString call throw NullPointerException and
     * leaves every field null; a missing c_grade does the same after vodKey and userNick are set.
     */
    private void parseLevelUpInfo(String jsonUserLevelupInfo) {
        try{
            this.vodKey = null;
            this.userNick = null;
            this.gradeName = null;
            this.gradeLevel = null;
            this.vodLimitBenefit = null;
            this.goldPgBenefit = null;
            this.itemDcBenefit = null;
            this.bonusGoldSu = null;
            this.giftCardSu = null;
            this.nextGradeName = null;
            this.remainGold = null;
            this.benefitList = null;

            JSONObject root = new JSONObject(jsonUserLevelupInfo);
            JSONObject json = root.optJSONObject("de_grade_info");

            // optString returns an empty string, not null, for an absent key, so these fields are
            // null only when an earlier step threw.
            this.vodKey = json.optString("key");
            this.userNick = json.optString("u_nick");

            JSONObject currentJson = json.optJSONObject("c_grade");
            this.gradeName = currentJson.optString("ug_name");
            this.gradeLevel = currentJson.optString("ug_grade");
            this.vodLimitBenefit = currentJson.optString("ug_vod_limit_benefit");
            this.goldPgBenefit = currentJson.optString("ug_gold_pg_benefit");
            this.itemDcBenefit = currentJson.optString("ug_item_dc_benefit");
            this.bonusGoldSu = currentJson.optString("ug_bonus_gold_su");
            this.giftCardSu = currentJson.optString("ug_giftcard_su");

            // When n_grade is absent, nextGradeName and remainGold stay null. The apply methods
            // test nextGradeName to skip showing the next-grade button and to change the spacing
            // instead.
            JSONObject nextGradeJson = json.optJSONObject("n_grade");
            if(null != nextGradeJson) {
                this.nextGradeName = nextGradeJson.optString("ug_name");

                this.remainGold = nextGradeJson.optString("remain_gold");
                // Example: remain_gold "12345.6" parses to 12345.6, and the #,##0 pattern rounds
                // it half-even and groups it to "12,346" in an English default locale. A
                // non-numeric or empty value throws NumberFormatException, which leaves remainGold
                // as the raw string and benefitList null, because the benefit lookup below is
                // skipped.
                double doubleGold = Double.parseDouble(this.remainGold);
                DecimalFormat df =  new DecimalFormat("#,##0");
                this.remainGold= df.format(doubleGold);
            }
            this.benefitList = currentJson.optJSONObject("benefit_list");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fills the portrait layout, which also serves level 1 in landscape, with the colors and
     * drawables chosen in setting. It reads userNick, gradeName, nextGradeName and remainGold from
     * the parsed fields and writes into the views cached by initViews.
     */
    private void applyPortraitLayout(int level, String gradeColor, int msgColor,
                                     int barColor, int titleIconAsset, int benefitMsgColor,
                                     int benefitBorderColor, int benefitBodyColor, int benefitTextColor,
                                     String benefitTextOtherColor, JSONObject benefits,
                                     int nextGradeBtnTextColor, int nextGradeBtnBgColor, int levelTopAsset, int levelBodyAsset){
        this.levelTopBg.setBackgroundResource(levelTopAsset);
        this.benefitLayout.setBackgroundResource(levelBodyAsset);
        this.barView.setBackgroundColor(barColor);

        // 1층 1단계 좌우폭 확장에 따라 상하여백이 작아졌으므로 다른 Level과 동일한 여백 유지를 위해...
        if(level == 1 && Configuration.ORIENTATION_LANDSCAPE == this.orientation) {
            // The cast requires the bar's parent to be a LinearLayout. Margins are converted from
            // dp so they scale with density; for example, 10dp is 30px at density 3.0.
            LinearLayout.LayoutParams barParams = (LinearLayout.LayoutParams)this.barView.getLayoutParams();
            barParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
            barParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
            this.barView.setLayoutParams(barParams);

            // post defers the height change to the view's message queue, so it runs on the UI
            // thread after the current work and once the view is attached.
            this.nextGradeBenefitText.post(new Runnable() {
                @Override
                public void run() {
                    // 버튼높이를 30으로 변경
                    LinearLayout.LayoutParams nextGradeBenefitLayoutParams = (LinearLayout.LayoutParams)nextGradeBenefitText.getLayoutParams();
                    nextGradeBenefitLayoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
                    nextGradeBenefitText.setLayoutParams(nextGradeBenefitLayoutParams);
                }
            });
        }

        this.titleIconLeft.setBackgroundResource(titleIconAsset);
        this.titleIconRight.setBackgroundResource(titleIconAsset);
        // gradeColor is the first format argument and the result goes through
        // AppController.fromHtml, so the grade color is supplied as a #rrggbb string rather than a
        // color int.
        Spanned htmlMsg = AppController.fromHtml(context.getString(R.string.customDialog_levelup_view_msg, gradeColor,
                this.userNick, this.gradeName));
        this.msgText.setText(htmlMsg);
        this.msgText.setTextColor(msgColor);
        this.benefitMsgText.setText(context.getString(R.string.customDialog_levelup_view_benefit_msg, this.userNick));
        this.benefitMsgText.setTextColor(benefitMsgColor);

        // Benefits fill slots from index 0 upward; slots the loop does not reach keep the
        // visibility they have in the layout.
        if(null != benefits && benefits.length() > 0) {
            try {
                JSONObject tempBenefit;
                String type, iconPath, benefitTextBigEng, benefitTextBigKor, benefitTextSmall, benefitText = "";
                TextView textView = null;
                LinearLayout benefitLayout = null;
                int i = 0;

                // Keys are looked up as "0", "1" and so on, up to length minus one. A gap in the
                // keys gives a null entry and a NullPointerException on getString; the catch below
                // logs it, and later slots and the odd-count adjustment are left undone. Only six
                // slots exist, so a seventh entry makes benefitIcons.get(6) throw the same way.
                for(int limit = benefits.length(); i < limit; i++) {
                    String index = Integer.toString(i);
                    tempBenefit = benefits.optJSONObject(index);
                    type = tempBenefit.getString("type");
                    iconPath = tempBenefit.getString("icon");
                    benefitTextBigEng = tempBenefit.getString("name");
                    benefitTextSmall = tempBenefit.getString("desc");
                    benefitTextBigKor = tempBenefit.getString("value");

                    // Picasso skips reading and writing both its memory cache and the HTTP cache,
                    // so each icon is fetched again every time the dialog is filled.
                    Picasso.get().load(iconPath)
                            .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                            .into(this.benefitIcons.get(i));

                    // Only the name and desc fields are shown; benefitTextOtherColor is passed
                    // between them as the second format argument.
                    benefitText = context.getString(R.string.customDialog_levelup_view_benefit_content, benefitTextBigEng, benefitTextOtherColor, benefitTextSmall);
                    textView = this.benefitTexts.get(i);
                    textView.setText(AppController.fromHtml(benefitText));
                    textView.setTextColor(benefitTextColor);

                    benefitLayout = this.benefitLayouts.get(i);
                    // The cast requires the resource to be a shape drawable. The stroke width of 2
                    // is in pixels, not dp.
                    GradientDrawable benefitBg = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.shape_levelup_benefit_bg);
                    benefitBg.setStroke(2, benefitBorderColor);
                    benefitBg.setColor(benefitBodyColor);
                    benefitLayout.setBackground(benefitBg);
                    benefitLayout.setVisibility(View.VISIBLE);
                }

                // After the loop, i equals the benefit count, and textView and benefitLayout point
                // at the last filled card. With an odd count, the last card loses its <br> tags
                // and gets extra margin. For example, 3 benefits leave i at 3, so the third card
                // gets a 20dp right margin; exactly 1 benefit instead gets 12sp text, centered
                // content and 43dp margins on both sides. An even count leaves every card as the
                // loop set it.
                if(null != textView) {
                    if(1 == i % 2) {
                        textView.setText(AppController.fromHtml(benefitText.replaceAll("<br>", "")));
                        if(1 == i) {  // 혜택이 1개인 경우에는 텍스트 사이즈를 좀더 줄이고 가운데 Align한다.
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                            benefitLayout.setGravity(Gravity.CENTER);
                        }
                        LinearLayout.LayoutParams benefitLayoutParams = (LinearLayout.LayoutParams)benefitLayout.getLayoutParams();
                        if(1 == i) {
                            benefitLayoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43, context.getResources().getDisplayMetrics());
                            benefitLayoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43, context.getResources().getDisplayMetrics());
                        } else {
                            benefitLayoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
                        }
                        benefitLayout.setLayoutParams(benefitLayoutParams);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // nextGradeName is null only when n_grade was missing. In that case the button's text,
        // color and visibility are left as the layout has them, and the bottom spacing is changed
        // instead.
        if(null != this.nextGradeName) {
            this.nextGradeBenefitText.setText(context.getString(R.string.customDialog_levelup_view_next_grade_benefit, this.nextGradeName));
            this.nextGradeBenefitText.setTextColor(nextGradeBtnTextColor);
            GradientDrawable btnBg = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.shape_levelup_btn_bg);
            btnBg.setColor(nextGradeBtnBgColor);
            this.nextGradeBenefitText.setBackground(btnBg);
            this.nextGradeBenefitText.setVisibility(View.VISIBLE);
            this.nextGradeText.setText(context.getString(R.string.customDialog_levelup_view_next_grade, this.nextGradeName, this.remainGold));
        } else {
            // The cast requires mainLayout's parent to be a FrameLayout. The bottom margin of 3 is
            // raw pixels, while the 22 of bottom padding below is converted from dp.
            FrameLayout.LayoutParams mainLayoutParams = (FrameLayout.LayoutParams)this.mainLayout.getLayoutParams();
            mainLayoutParams.bottomMargin = 3;
            this.mainLayout.setLayoutParams(mainLayoutParams);
            this.benefitLayout.setPadding(this.benefitLayout.getPaddingLeft(), this.benefitLayout.getPaddingTop(), this.benefitLayout.getPaddingRight()
                    , ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, context.getResources().getDisplayMetrics())));
        }
    }

    /**
     * Fills the landscape layout used for every level other than 1 when not in portrait. Unlike
     * the portrait method, it sets no top image or bar, puts the body drawable on landMainLayout,
     * and moves msgText down by a top margin that depends on whether a next grade exists.
     */
    private void applyLandLayout(int level, String gradeColor, int msgColor, int titleIconAsset,
                                 int benefitMsgColor, int benefitBorderColor, int benefitBodyColor,
                                 int benefitTextColor, String benefitTextOtherColor, JSONObject benefits,
                                 int nextGradeBtnTextColor, int nextGradeBtnBgColor, int levelBodyAsset){
        this.landMainLayout.setBackgroundResource(levelBodyAsset);
        this.titleIconLeft.setBackgroundResource(titleIconAsset);
        this.titleIconRight.setBackgroundResource(titleIconAsset);
        Spanned htmlMsg  = AppController.fromHtml(context.getString(R.string.customDialog_levelup_view_msg_land, gradeColor,
                this.userNick, this.gradeName));
        this.msgText.setText(htmlMsg);
        this.msgText.setTextColor(msgColor);
        this.benefitMsgText.setText(context.getString(R.string.customDialog_levelup_view_benefit_msg, this.userNick));
        this.benefitMsgText.setTextColor(benefitMsgColor);

        if(null != benefits && benefits.length() > 0) {
            try {
                JSONObject tempBenefit;
                String type, iconPath, benefitTextBigEng, benefitTextBigKor, benefitTextSmall, benefitText = "";
                TextView textView = null;
                LinearLayout benefitLayout = null;
                int i = 0;

                for(int limit = benefits.length(); i < limit; i++) {
                    String index = Integer.toString(i);
                    tempBenefit = benefits.optJSONObject(index);
                    type = tempBenefit.getString("type");
                    iconPath = tempBenefit.getString("icon");
                    benefitTextBigEng = tempBenefit.getString("name");
                    benefitTextSmall = tempBenefit.getString("desc");
                    benefitTextBigKor = tempBenefit.getString("value");

                    Picasso.get().load(iconPath)
                            .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                            .into(this.benefitIcons.get(i));

                    benefitText = context.getString(R.string.customDialog_levelup_view_benefit_content, benefitTextBigEng, benefitTextOtherColor, benefitTextSmall);
                    textView = this.benefitTexts.get(i);
                    textView.setText(AppController.fromHtml(benefitText));
                    textView.setTextColor(benefitTextColor);

                    benefitLayout = this.benefitLayouts.get(i);
                    GradientDrawable benefitBg = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.shape_levelup_benefit_bg);
                    benefitBg.setStroke(2, benefitBorderColor);
                    benefitBg.setColor(benefitBodyColor);
                    benefitLayout.setBackground(benefitBg);
                    benefitLayout.setVisibility(View.VISIBLE);
                }

                // Same odd-count rule as the portrait method, except the margin is always a single
                // 18dp right margin, even when there is only one benefit.
                if(null != textView) {
                    if(1 == i % 2) {
                        textView.setText(AppController.fromHtml(benefitText.replaceAll("<br>", "")));
                        if(1 == i) {  // 혜택이 1개인 경우에는 텍스트 사이즈를 좀더 줄이고 가운데 Align한다.
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                            benefitLayout.setGravity(Gravity.CENTER);
                        }
                        LinearLayout.LayoutParams benefitLayoutParams = (LinearLayout.LayoutParams)benefitLayout.getLayoutParams();
                        benefitLayoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, context.getResources().getDisplayMetrics());
                        benefitLayout.setLayoutParams(benefitLayoutParams);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(null != this.nextGradeName) {
            this.nextGradeBenefitText.setText(context.getString(R.string.customDialog_levelup_view_next_grade_benefit, this.nextGradeName));
            this.nextGradeBenefitText.setTextColor(nextGradeBtnTextColor);
            // Uses the landscape button shape; the cast again requires a shape drawable.
            GradientDrawable btnBg = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.shape_levelup_btn_bg_land);
            btnBg.setColor(nextGradeBtnBgColor);
            this.nextGradeBenefitText.setBackground(btnBg);
            this.nextGradeBenefitText.setVisibility(View.VISIBLE);

            // msgText gets a 106dp top margin when the button is shown and 119dp when it is not,
            // about 318px versus 357px at density 3.0.
            LinearLayout.LayoutParams msgTextLayoutParams = (LinearLayout.LayoutParams)this.msgText.getLayoutParams();
            msgTextLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 106, context.getResources().getDisplayMetrics());
            this.msgText.setLayoutParams(msgTextLayoutParams);
            this.nextGradeText.setText(context.getString(R.string.customDialog_levelup_view_next_grade, this.nextGradeName, this.remainGold));
        } else {
            // The cast requires landMainLayout's parent to be a FrameLayout, and the bottom margin
            // of 8 is raw pixels.
            FrameLayout.LayoutParams mainLayoutParams = (FrameLayout.LayoutParams)this.landMainLayout.getLayoutParams();
            mainLayoutParams.bottomMargin = 8;
            this.landMainLayout.setLayoutParams(mainLayoutParams);
            LinearLayout.LayoutParams msgTextLayoutParams = (LinearLayout.LayoutParams)this.msgText.getLayoutParams();
            msgTextLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 119, context.getResources().getDisplayMetrics());
            this.msgText.setLayoutParams(msgTextLayoutParams);
        }
    }

    /**
     * Reads only the top-level de_levelup flag. A null or malformed payload, a missing key, or a
     * value org.json cannot read as a boolean is logged and yields false.
     */
    public static boolean wantShowDialog(String userLevelUpInfo) {
        boolean result = false;
        try{
            JSONObject json = new JSONObject(userLevelUpInfo);
            result = json.getBoolean("de_levelup");
            AppController.Debug("Dialog_LevelupView wantShowDialog() result : " + result);
        }catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Parses, inflates, styles and finally calls completeLevelUpNoti with the argument vodKey and
     * the parsed key, in that order. Any exception is only logged and skips every later step, so
     * completeLevelUpNoti runs only after the chosen apply method returns without throwing.
     */
    public void setting(String vodKey, String jsonUserLevelupInfo) {
        try {
            AppController.Debug("Dialog_LevelupView setting(vodKey) : " + vodKey);
            AppController.Debug("Dialog_LevelupView setting(jsonUserLevelupInfo) : " + jsonUserLevelupInfo);

            // 등급별 멤버쉽 & 혜택정보 파싱
            this.parseLevelUpInfo(jsonUserLevelupInfo);

            // 레이아웃 초기화 세팅
            this.initViews();

            // Parsed again from the same string initViews used; if it failed here, initViews would
            // already have thrown.
            int level = Integer.parseInt(this.gradeLevel);

            // 레벨별 기본 컬러 및 이미지 지정
            String gradeColor = "#ffdf9e";   // msg 등급컬러 문자열 지정
            // These defaults hold for any value a level's case does not set; for example, level 2
            // keeps the default gradeColor and msgColor.
            int msgColor = 0xFFFFFFFF;
            int barColor = 0xFFFFFFFF;
            int titleIconAsset = 0;
            int benefitMsgColor = 0;
            int benefitBorderColor = 0;
            int benefitBodyColor = 0;
            int benefitTextColor = 0xFFFFFFFF;
            String benefitTextOtherColor = "#ffe4bd"; // 혜택내용중에 다른색 지정할 부분이 있을때!!!
            int nextGradeBtnTextColor = 0xFFFFFFFF;
            int nextGradeBtnBgColor = 0xFFFFFFFF;
            int levelTopAsset = 0;
            int levelBodyAsset = 0;

            // Level 1 and any unlisted value, such as 0 or 7, take the first branch. For an
            // unlisted value the level-1 landscape check is false, so it gets the regular top
            // drawable and, outside portrait, the landscape layout filled with the bronze body
            // drawable.
            switch (level) {
                case 1:
                default:    //   브론즈
                    if(1 == level && Configuration.ORIENTATION_LANDSCAPE == this.orientation)
                        levelTopAsset = R.drawable.level_wid_bronze;
                    else
                        levelTopAsset = R.drawable.level_top_bronze;
                    nextGradeBtnBgColor = 0xFF6B625F;
                    levelBodyAsset = R.drawable.level_bg_bronze;
                    benefitTextOtherColor = "#ffc145";
                    benefitMsgColor = 0xFFFFFFFF;
                    benefitBorderColor = 0xFF512C19;
                    benefitBodyColor = 0xFF70300F;
                    titleIconAsset = R.drawable.level_title_white;
                    barColor = 0xFFFFFFFF;
                    break;
                case 2:   //  실버
                    // For levels 2 to 6, landscape changes only the body drawable, because
                    // applyLandLayout takes no top drawable.
                    if(Configuration.ORIENTATION_LANDSCAPE == this.orientation)
                        levelBodyAsset = R.drawable.level_width_silver;
                    else
                        levelBodyAsset = R.drawable.level_bg_silver;
                    nextGradeBtnBgColor = 0xFFFBC739;
                    nextGradeBtnTextColor = 0xFF3D3C3C;
                    levelTopAsset = R.drawable.level_top_silver;
                    benefitTextOtherColor = "#a43c3c";
                    benefitTextColor = 0xFF3F3F3F;
                    benefitBodyColor = 0xFFCECECE;
                    benefitMsgColor = 0xFFFFFFFF;
                    benefitBorderColor = 0xFF626262;
                    titleIconAsset = R.drawable.level_title_white;
                    barColor = 0xFFFFFFFF;
                    break;
                case 3:   //   골드
                    if(Configuration.ORIENTATION_LANDSCAPE == this.orientation)
                        levelBodyAsset = R.drawable.level_width_gold;
                    else
                        levelBodyAsset = R.drawable.level_bg_gold;
                    levelTopAsset = R.drawable.level_top_gold;
                    gradeColor = "#b52324";  // 멤버쉽 등급컬러 문자열 지정
                    benefitTextOtherColor = "#a43c3c";
                    nextGradeBtnBgColor = 0xFF2C58A1;
                    nextGradeBtnTextColor = 0xFFFFFFFF;
                    msgColor = 0xFF51441B;
                    barColor = 0xFF5D4025;
                    titleIconAsset = R.drawable.level_title_gold;
                    benefitTextColor = 0xFF2C2004;
                    benefitBodyColor = 0xFFFFE399;
                    benefitMsgColor = 0xFF51441B;
                    benefitBorderColor = 0xFFAC7C16;
                    break;
                case 4:   //  사파이어
                    if(Configuration.ORIENTATION_LANDSCAPE == this.orientation)
                        levelBodyAsset = R.drawable.level_width_sappa;
                    else
                        levelBodyAsset = R.drawable.level_bg_sappa;
                    levelTopAsset = R.drawable.level_top_sappa;
                    nextGradeBtnBgColor = 0xFFB03636;
                    titleIconAsset = R.drawable.level_title_white;
                    msgColor = 0xFFFFFFFF;
                    benefitTextOtherColor = "#ffe4bd";
                    benefitMsgColor = 0xFFFFFFFF;
                    benefitBorderColor = 0xFFB3CAF1;
                    benefitBodyColor = 0xFF0048C1;
                    benefitTextColor = 0xFFFFFFFF;
                    barColor = 0xFFFFFFFF;
                    break;
                case 5:  //  루비
                    if(Configuration.ORIENTATION_LANDSCAPE == this.orientation)
                        levelBodyAsset = R.drawable.level_width_ruby;
                    else
                        levelBodyAsset = R.drawable.level_bg_ruby;
                    benefitMsgColor = 0xFFFFFFFF;
                    benefitBorderColor = 0xFFEEB7B7;
                    benefitBodyColor = 0xFFB70D0D;
                    levelTopAsset = R.drawable.level_top_ruby;
                    benefitTextOtherColor = "#ffe4bd";
                    nextGradeBtnBgColor = 0xFF0598AE;
                    titleIconAsset = R.drawable.level_title_white;
                    msgColor = 0xFFFFFFFF;
                    barColor = 0xFFFFFFFF;
                    break;
                case 6:  //  다이아
                    if(Configuration.ORIENTATION_LANDSCAPE == this.orientation)
                        levelBodyAsset = R.drawable.level_width_dia;
                    else
                        levelBodyAsset = R.drawable.level_bg_dia;
                    benefitMsgColor = 0xFFFFFFFF;
                    benefitBorderColor = 0xFF178B97;
                    levelTopAsset = R.drawable.level_top_dia;
                    benefitBodyColor = 0xFFBBEEF3;
                    benefitTextOtherColor = "#983939";
                    benefitTextColor = 0xFF083B40;
                    msgColor = 0xFFFFFFFF;
                    gradeColor = "#ffe56d";
                    nextGradeBtnBgColor = 0xFF6B625F;
                    barColor = 0xFFFFFFFF;
                    titleIconAsset = R.drawable.level_title_white;
                    break;
            }

            // The portrait call receives barColor and levelTopAsset; the landscape call drops them
            // because applyLandLayout fills neither.
            if(Configuration.ORIENTATION_PORTRAIT == this.orientation || (Configuration.ORIENTATION_LANDSCAPE == this.orientation && level == 1)) {
                this.applyPortraitLayout(level, gradeColor, msgColor, barColor, titleIconAsset, benefitMsgColor,
                        benefitBorderColor, benefitBodyColor, benefitTextColor, benefitTextOtherColor, this.benefitList,
                        nextGradeBtnTextColor, nextGradeBtnBgColor, levelTopAsset, levelBodyAsset);
            }
            else
                this.applyLandLayout(level, gradeColor, msgColor, titleIconAsset, benefitMsgColor, benefitBorderColor,
                        benefitBodyColor, benefitTextColor, benefitTextOtherColor, this.benefitList,
                        nextGradeBtnTextColor, nextGradeBtnBgColor, levelBodyAsset);

            // 회원레벨업 확인
            HttpConnection.completeLevelUpNoti(vodKey, this.vodKey);
        }catch (Exception e){
            // Catching here means a bad payload leaves the dialog partly filled or without content
            // instead of throwing to the caller.
            e.printStackTrace();
        }
    }
}
