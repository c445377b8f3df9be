/*
 * Shows a header strip that first displays a notice and then rolls through missions in two stacked
 * rows. setDatas() stops any running cycle, shows the notice if there is one, and queues the
 * mission message either rollingDelay later or at once. The mission message fills both rows from
 * missions 0 and 1. When there is more than one mission it starts a loop: every rollingDelay the
 * front row slides out and the back row slides in. At the end of the slide-in, advanceMission()
 * rotates the row list and writes the next mission into the row that just left. stopAnimations()
 * and release() cancel all pending messages so the loop does not outlive a data change or the
 * host.
 */
package app.live.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.core.AppController;
import app.core.MissionProgress;
import net.selrivo.live.R;

public class NotiMissionRollingView extends FrameLayout {

    /**
     * currentType switches between these two values. viewType is a separate value passed by the
     * host and only chooses where screenType is read.
     */
    public static final int TYPE_NOTI = 0, TYPE_MISSION = 1;

    Context context;

    LinearLayout notiLayout, mission1Layout, mission2Layout;
    TextView notiText, titleText, mission1Text, mission2Text, gold1Text, gold2Text, unit1Text, unit2Text, notiMissionPadding;
    ImageView titleIcon;

    Animation barInAnimation, barOutAnimation;

    String noti = "";
    int viewType = TYPE_MISSION;
    /**
     * This is public so the host can tell whether the strip is on the notice or on the missions.
     */
    public int currentType = TYPE_NOTI;
    /**
     * This is the index of the mission most recently written into a row. The mission message sets
     * it to 1, and advanceMission() moves it forward and wraps it to 0.
     */
    int currentPosition = 0;

    MissionProgress missionData;

    /**
     * This holds the two row layouts in display order: index 0 is the row currently shown in
     * front, and index 1 is the row that slides in next. advanceMission() moves the front row to
     * the back after each slide.
     */
    ArrayList<LinearLayout> missionLayouts = new ArrayList<LinearLayout>();

    /**
     * This five-second gap is used between slides and before the mission screen replaces a notice.
     */
    private int rollingDelay = 1000 * 5;
    /**
     * These are private message codes used only by rollingHandler.
     */
    private int slideMessage = 100;
    private int missionMessage = 101;
    /**
     * This is set when a slide starts and cleared by stopAnimations() and release(). The slide-in
     * end listener checks it, so a slide that ends after a stop neither advances nor schedules
     * another.
     */
    private boolean sliding = false;

    /**
     * The handler runs on the main looper because every branch touches views.
     */
    private Handler rollingHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            AppController.Debug("NotiMissionRollingView - handleMessage(msg) : " + msg.what);
            if (msg.what == slideMessage) {
                runBarAnimations();
            } else if (msg.what == missionMessage) {

                // An empty or missing mission list leaves whatever is on screen, such as the
                // notice, and schedules nothing further.
                if (missionData != null && missionData.missions != null && missionData.missions.size() > 0) {
                    // changeMission() hides the notice, switches the title and calls
                    // stopAnimations(), which hides both rows and cancels pending slides before
                    // the rows are refilled.
                    changeMission();

                    updateMissionText();
                    // Missions 0 and 1 are now in the two rows, so the next advance starts after 1.
                    currentPosition = 1;

                    // Only the front row is made visible here. The second row becomes visible when
                    // runBarAnimations() starts sliding it in.
                    missionLayouts.get(0).setVisibility(View.VISIBLE);
                    // A single mission is shown without any rolling.
                    if(missionData.missions.size() > 1){
                        rollingHandler.sendEmptyMessageDelayed(slideMessage, rollingDelay);
                    }
                }
            }
        }
    };


    /**
     * viewType 1 reads screenType from the current live data and 2 from the room being made. Any
     * other value keeps the default of 1.
     */
    public NotiMissionRollingView(Context context, int viewType) {
        super(context);

        this.context = context;
        // An empty MissionProgress is set so the null checks in the handler have an object before
        // setDatas() replaces it.
        missionData = new MissionProgress();
        this.viewType = viewType;
        initViews();
    }

    private void initViews() {
        initAnimations();
        LayoutInflater li = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        View view = li.inflate(R.layout.view_mission_noti, this);

        notiMissionPadding = (TextView)view.findViewById(R.id.notiMission_padding_TV);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) notiMissionPadding.getLayoutParams();
        // The padding is half of getScreenSize(1) wide. setOrientation() hides it in portrait and
        // shows it otherwise.
        params.width = AppController.getInstance().getScreenSize(1) / 2;
        notiMissionPadding.setLayoutParams(params);

        titleIcon = (ImageView)view.findViewById(R.id.mission_noti_title_IV);
        titleText = (TextView)view.findViewById(R.id.mission_noti_title_TV);
        notiLayout = (LinearLayout)view.findViewById(R.id.noti_LL);
        notiText = (TextView)view.findViewById(R.id.noti_TV);
        mission1Layout = (LinearLayout)view.findViewById(R.id.mission_1_LL);
        mission2Layout = (LinearLayout)view.findViewById(R.id.mission_2_LL);

        // These tags stay fixed while the rows change places in missionLayouts. advanceMission()
        // reads them to pick the matching set of TextViews.
        mission1Layout.setTag(1);
        mission2Layout.setTag(2);

        missionLayouts.add(mission1Layout);
        missionLayouts.add(mission2Layout);

        mission1Text = (TextView)view.findViewById(R.id.mission_1_TV);
        mission2Text = (TextView)view.findViewById(R.id.mission_2_TV);

        gold1Text = (TextView)view.findViewById(R.id.missionGold_1_TV);
        gold2Text = (TextView)view.findViewById(R.id.missionGold_2_TV);

        unit1Text = (TextView)view.findViewById(R.id.mission_unit_1_TV);
        unit2Text = (TextView)view.findViewById(R.id.mission_unit_2_TV);
        int screenType = 1;

        if(this.viewType == 1){
            screenType = AppController.getInstance().getCurrentLiveData().screenType;
        }else if(this.viewType == 2){
            screenType = AppController.getInstance().getMAKE_ROOM().screenType;
        }

        // screenType 2 gives transparent rows with white mission and gold text. The unit texts
        // keep their layout colour.
        if(screenType == 2){
            mission1Layout.setBackgroundColor(Color.TRANSPARENT);
            mission2Layout.setBackgroundColor(Color.TRANSPARENT);
            mission1Text.setTextColor(Color.WHITE);
            mission2Text.setTextColor(Color.WHITE);
            gold1Text.setTextColor(Color.WHITE);
            gold2Text.setTextColor(Color.WHITE);
        }
    }

    /**
     * This writes mission 0 into row 1 and, if present, mission 1 into row 2. Type 1 uses the unit
     * "G" and every other type a string resource. With only one mission, row 2 keeps its old text
     * but stays hidden because no slide starts.
     */
    private void updateMissionText() {
        if (missionData != null && missionData.missions != null && missionData.missions.size() > 0) {
            mission1Text.setText(missionData.missions.get(0).content);
            gold1Text.setText(missionData.missions.get(0).point + "");
            if(missionData.missions.get(0).type == 1){
                unit1Text.setText("G");
            }else{
                unit1Text.setText(context.getResources().getString(R.string.broadcast_count_unit_no_value));
            }

            if (missionData.missions.size() > 1) {
                mission2Text.setText(missionData.missions.get(1).content);
                gold2Text.setText(missionData.missions.get(1).point + "");
                if(missionData.missions.get(1).type == 1){
                    unit2Text.setText("G");
                }else{
                    unit2Text.setText(context.getResources().getString(R.string.broadcast_count_unit_no_value));
                }
            }
        }
    }

    /**
     * This runs at the end of each slide. The row that just slid out is at the front of the list;
     * it moves to the back and receives the next mission, ready to slide in next time. With
     * missions A, B and C: rows show A and B, the first slide brings in B and loads C into row 1,
     * and the second slide brings in C.
     */
    private void advanceMission() {
        AppController.Debug("NotiMissionRollingView - layoutChange(currentViewPosition) : " + currentPosition);
        // The position wraps. With three missions, 1 goes to 2, then 0, then 1; with two missions
        // it alternates between 0 and 1.
        if (currentPosition + 1 < missionData.missions.size()) {
            currentPosition++;
        } else {
            currentPosition = 0;
        }
        AppController.Debug("NotiMissionRollingView - layoutChange(setCurrentViewPosition) : " + currentPosition);

        //layout change
        LinearLayout curLayout = (LinearLayout) missionLayouts.get(0);

        missionLayouts.remove(0);
        missionLayouts.add(curLayout);

        // The tag tells which physical row was rotated, since list order no longer matches row 1
        // and row 2 after the first swap.
        if ((int) curLayout.getTag() == 1) {
            mission1Text.setText(missionData.missions.get(currentPosition).content);
            gold1Text.setText(missionData.missions.get(currentPosition).point + "");

            if(missionData.missions.get(currentPosition).type == 1){
                unit1Text.setText("G");
            }else{
                unit1Text.setText(context.getResources().getString(R.string.countUnit));
            }

            AppController.Debug("NotiMissionRollingView - layoutChange(content)_1 : " + missionData.missions.get(currentPosition).content);
            AppController.Debug("NotiMissionRollingView - layoutChange(point)_1 : " + missionData.missions.get(currentPosition).point);
        } else {
            mission2Text.setText(missionData.missions.get(currentPosition).content);
            gold2Text.setText(missionData.missions.get(currentPosition).point + "");

            if(missionData.missions.get(currentPosition).type == 1){
                unit2Text.setText("G");
            }else{
                unit2Text.setText(context.getResources().getString(R.string.countUnit));
            }

            AppController.Debug("NotiMissionRollingView - layoutChange(content)_2 : " + missionData.missions.get(currentPosition).content);
            AppController.Debug("NotiMissionRollingView - layoutChange(point)_2 : " + missionData.missions.get(currentPosition).point);
        }
    }

    private void initAnimations() {
        barInAnimation = AnimationUtils.loadAnimation(context, R.anim.mission_bar_in);
        // setFillAfter keeps each row at its final animated position until the next animation
        // replaces it.
        barInAnimation.setFillAfter(true);
        barInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A stop during the animation ends the loop here, leaving the rows as
                // stopAnimations() set them.
                if (!sliding) {
                    return;
                }
                advanceMission();

                // Each completed slide schedules the next, so the loop runs until stopAnimations()
                // or release() removes the pending message.
                rollingHandler.sendEmptyMessageDelayed(slideMessage, rollingDelay);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        barOutAnimation = AnimationUtils.loadAnimation(context, R.anim.mission_bar_out);
        barOutAnimation.setFillAfter(true);
        barOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * The front row slides out while the back row is made visible and slides in. Only the slide-in
     * end listener drives the next step.
     */
    private void runBarAnimations() {
        sliding = true;
        missionLayouts.get(0).startAnimation(barOutAnimation);

        missionLayouts.get(1).setVisibility(VISIBLE);
        missionLayouts.get(1).startAnimation(barInAnimation);
    }

    private void stopAnimations() {

        AppController.Debug("NotiMissionRollingView - stopAni()");

        // Passing null removes both pending slide and mission messages.
        rollingHandler.removeCallbacksAndMessages(null);
        sliding = false;

        // Clearing the animations drops the fill-after positions, so rows return to their layout
        // positions before being hidden.
        missionLayouts.get(0).clearAnimation();
        missionLayouts.get(1).clearAnimation();

        // Both rows end hidden. The mission message makes row 0 visible again when it refills
        // them.
        missionLayouts.get(0).setVisibility(GONE);
        missionLayouts.get(1).setVisibility(GONE);
    }

    public void show(boolean show) {
    }

    /**
     * This switches the header to the mission icon and title and hides the notice. Nothing changes
     * when there are no missions, so a notice stays on screen.
     */
    public void changeMission() {
        if (missionData != null && missionData.missions != null && missionData.missions.size() > 0) {
            AppController.Debug("NotiMissionRollingView - changeMission()");

            notiLayout.setVisibility(GONE);
            currentType = TYPE_MISSION;

            stopAnimations();

            titleIcon.setImageResource(R.drawable.broadcaster_icon_mission);
            titleText.setText(context.getResources().getString(R.string.mission));
        }
    }

    /**
     * Pending messages are cancelled without touching views, so this can be used while the host is
     * finishing.
     */
    public void release() {
        rollingHandler.removeCallbacksAndMessages(null);
        sliding = false;
    }

    /**
     * This must be called on the main thread. A non-empty notice is shown first and the missions
     * follow after rollingDelay; otherwise the mission message is sent at once. Each call restarts
     * the cycle from the beginning because stopAnimations() clears pending messages and resets the
     * rows.
     */
    public void setDatas(MissionProgress mission, String noti) {

        AppController.Debug("NotiMissionRollingView - setDatas()");

        missionData = mission;
        this.noti = noti;

        stopAnimations();

        // A null or empty notice skips straight to the missions.
        if (noti != null && noti.length() > 0) {
            setNoti();

            rollingHandler.sendEmptyMessageDelayed(missionMessage, rollingDelay);
        } else {
            rollingHandler.sendEmptyMessage(missionMessage);
        }
    }

    public void setNoti() {

        AppController.Debug("NotiMissionRollingView - setNoti(noti) : " + noti);
        // This marks the strip as showing the notice. changeMission() sets it back to TYPE_MISSION
        // when the mission message arrives.
        currentType = TYPE_NOTI;

        titleIcon.setImageResource(R.drawable.broadcaster_icon_noti);
        titleText.setText(context.getResources().getString(R.string.noti));
        notiText.setText(noti);
        notiLayout.setVisibility(VISIBLE);

        notiText.setSelected(true);
    }

    /**
     * Any value other than ORIENTATION_PORTRAIT shows the padding.
     */
    public void setOrientation(int orientation) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            notiMissionPadding.setVisibility(GONE);
        } else {
            notiMissionPadding.setVisibility(VISIBLE);
        }
    }
}
