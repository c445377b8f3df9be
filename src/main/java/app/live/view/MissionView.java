/*
 * Shows up to two mission rows from a MissionProgress and, when there are more than one, cycles
 * through every mission by fading one row out and the other in. A main-looper Handler message
 * starts each slide. The fade-in's end listener writes the next mission into the row that just
 * left and schedules the next message, which forms a loop. The loop runs while `rotating` is true.
 * setDatas and release clear the flag and drop pending messages. Row colours come from the
 * resolved screen type at construction and can later be overridden by setOrientation.
 */
package app.live.view;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.core.AppController;
import app.core.MissionProgress;
import net.selrivo.live.R;

public class MissionView extends FrameLayout {
    int screenType;

    Context         context;
    LinearLayout    firstMissionLayout;
    LinearLayout    secondMissionLayout;
    TextView        firstMissionText;
    TextView        secondMissionText;
    TextView        firstPointText;
    TextView        secondPointText;
    TextView        firstUnitText;
    TextView        secondUnitText;
    Animation       fadeInAnimation;
    Animation       fadeOutAnimation;

    /**
     * Replaced as a whole by setDatas. The rows read its missions list by index, so it must hold
     * at least one mission whenever showMissions or rotateMissions runs.
     */
    MissionProgress missionList;
    /**
     * Index of the mission most recently written into a row. rotateMissions advances it before
     * writing, wrapping to 0 after the last mission.
     */
    int             currentIndex = 0;
    /**
     * Set by startSlideAnimation and cleared by release and setDatas. The fade-in end listener
     * rotates and reschedules only while it is true, so clearing it breaks the loop even if an
     * animation is still running.
     */
    boolean         rotating = false;
    /**
     * The two rows in slide order. Index 0 is the row faded out on the next slide and index 1 the
     * row faded in. rotateMissions moves the head to the tail after each slide.
     */
    ArrayList<LinearLayout> missionLayouts = new ArrayList<LinearLayout>();

    /**
     * Milliseconds each pair stays on screen, counted from the end of a fade-in until the next
     * slide message.
     */
    private int     displayDelay = 5000;
    private int rotateMessageWhat = 100;

    public MissionView(Context context, int type) {
        super(context);

        this.context    = context;
        missionList     = new MissionProgress();
        screenType      = type;

        initViews();
    }

    /**
     * Fills row 1 with mission 0 and, if present, row 2 with mission 1. An empty missions list
     * makes get(0) throw.
     */
    private void showMissions() {
        // display the mission data
        firstMissionText.setText(missionList.missions.get(0).content);
        firstPointText.setText(missionList.missions.get(0).point + "");

        // Type 1 missions show the literal unit "G". Any other type uses a string resource.
        if (missionList.missions.get(0).type == 1) {
            firstUnitText.setText("G");
        } else {
            firstUnitText.setText(context.getResources().getString(R.string.broadcast_count_unit_no_value));
        }

        // With a single mission no slide message is sent, so that mission stays put.
        if (missionList.missions.size() > 1) {
            secondMissionText.setText(missionList.missions.get(1).content);
            secondPointText.setText(missionList.missions.get(1).point + "");

            if (missionList.missions.get(1).type == 1) {
                secondUnitText.setText("G");
            } else {
                secondUnitText.setText(context.getResources().getString(R.string.broadcast_count_unit_no_value));
            }

            // Missions 0 and 1 are now in the two rows, so the next rotation starts after 1.
            currentIndex = 1;
            handler.sendEmptyMessageDelayed(rotateMessageWhat, displayDelay);
        }
    }

    /**
     * Inflates the two-row layout into this view and tags the rows 1 and 2. rotateMissions uses
     * the tags to find which TextViews belong to a row after the list order changes.
     */
    private void initViews() {
        initAnimations();

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.row_mission, this);

        firstMissionLayout = (LinearLayout) findViewById(R.id.mission_1_LL);
        secondMissionLayout = (LinearLayout) findViewById(R.id.mission_2_LL);

        firstMissionLayout.setTag(1);
        secondMissionLayout.setTag(2);

        missionLayouts.add(firstMissionLayout);
        missionLayouts.add(secondMissionLayout);

        firstMissionText = (TextView) findViewById(R.id.mission_1_TV);
        secondMissionText = (TextView) findViewById(R.id.mission_2_TV);

        firstPointText = (TextView) findViewById(R.id.missionGold_1_TV);
        secondPointText = (TextView) findViewById(R.id.missionGold_2_TV);

        firstUnitText = (TextView) findViewById(R.id.mission_unit_1_TV);
        secondUnitText = (TextView) findViewById(R.id.mission_unit_2_TV);

        // This local shadows the field. A constructor type of 1 reads the live data's screen type,
        // 2 reads the make-room data's, and any other value keeps 1.
        int screenType  = 1;
        if (this.screenType == 1) {
            screenType = AppController.getInstance().getCurrentLiveData().screenType;
        } else if (this.screenType == 2) {
            screenType = AppController.getInstance().getMAKE_ROOM().screenType;
        }

        // Only a resolved screen type of 2 changes the look: transparent rows with white mission
        // and point text.
        if (screenType == 2) {
            firstMissionLayout.setBackgroundColor(Color.TRANSPARENT);
            secondMissionLayout.setBackgroundColor(Color.TRANSPARENT);

            firstMissionText.setTextColor(Color.WHITE);
            secondMissionText.setTextColor(Color.WHITE);
            firstPointText.setTextColor(Color.WHITE);
            secondPointText.setTextColor(Color.WHITE);
        }
    }

    /**
     * Trace with 3 missions after showMissions (currentIndex 1): the index becomes 2, row 1 moves
     * to the tail and gets mission 2. On the next call 2+1<3 fails, the index wraps to 0 and row 2
     * gets mission 0.
     */
    private void rotateMissions() {
        if (currentIndex + 1 < missionList.missions.size()) {
            currentIndex++;
        } else {
            currentIndex = 0;
        }

        // The head row has just faded out, so it is refilled while hidden and shown again on the
        // following slide.
        LinearLayout rotateletedLayout = missionLayouts.get(0);
        missionLayouts.remove(0);
        missionLayouts.add(rotateletedLayout);

        if ((Integer)rotateletedLayout.getTag() == 1) {
            firstMissionText.setText(missionList.missions.get(currentIndex).content);
            firstPointText.setText(missionList.missions.get(currentIndex).point + "");
            if (missionList.missions.get(currentIndex).type == 1) {
                firstUnitText.setText("G");
            } else {
                // Non-type-1 missions here use the countUnit string.
                firstUnitText.setText(context.getResources().getString(R.string.countUnit));
            }

        } else {
            secondMissionText.setText(missionList.missions.get(currentIndex).content);
            secondPointText.setText(missionList.missions.get(currentIndex).point + "");
            if (missionList.missions.get(currentIndex).type == 1) {
                secondUnitText.setText("G");
            } else {
                secondUnitText.setText(context.getResources().getString(R.string.countUnit));
            }
        }
    }

    private void initAnimations() {
        this.fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.mission_bar_in);
        // setFillAfter keeps the end state of the animation after it finishes, so a faded-out row
        // stays hidden until it is animated in again.
        fadeInAnimation.setFillAfter(true);

        this.fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Checked because release or setDatas may have stopped rotation while this fade-in
                // was running.
                if (!rotating) {
                    return;
                }
                // Rotating in the fade-in end, rather than in the slide message, refills the
                // outgoing row only after the incoming row has finished appearing.
                rotateMissions();
                handler.sendEmptyMessageDelayed(rotateMessageWhat, displayDelay);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        this.fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.mission_bar_out);
        fadeOutAnimation.setFillAfter(true);

        this.fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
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
     * Marks rotation active, then animates by list position, not by tag, so the two rows take
     * turns.
     */
    private void startSlideAnimation() {
        rotating = true;
        (missionLayouts.get(0)).startAnimation(fadeOutAnimation);
        (missionLayouts.get(1)).setVisibility(View.VISIBLE);
        (missionLayouts.get(1)).startAnimation(fadeInAnimation);
    }

    /**
     * Bound to the main looper, so slides and text updates run on the UI thread. As a field
     * initializer it already exists when the constructor calls initViews.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == rotateMessageWhat) {
                startSlideAnimation();
            }
        }
    };

    /**
     * Stops the loop. Pending slide messages are removed, and a running fade-in ends without
     * rescheduling.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        rotating = false;
    }

    public void show(boolean show) {
        
    }

    /**
     * Swaps in new data and restarts display from missions 0 and 1.
     */
    public void setDatas(MissionProgress missionProgress) {
        missionList = missionProgress;

        handler.removeCallbacksAndMessages(null);
        // Cleared before the cancels so that any fade-in end callback returns early instead of
        // rotating and queuing another message.
        rotating = false;
        if (this.fadeInAnimation != null) this.fadeInAnimation.cancel();
        if (this.fadeInAnimation != null) this.fadeOutAnimation.cancel();

        showMissions();
    }

    /**
     * Overrides the colours set in initViews. Portrait gives white rows with the textColor
     * resource, and any other orientation gives black rows with white text.
     */
    public void setOrientation(int orientation) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            firstMissionLayout.setBackgroundColor(Color.WHITE);
            secondMissionLayout.setBackgroundColor(Color.WHITE);
            firstMissionText.setTextColor(context.getResources().getColor(R.color.textColor));
            secondMissionText.setTextColor(context.getResources().getColor(R.color.textColor));
            firstPointText.setTextColor(context.getResources().getColor(R.color.textColor));
            secondPointText.setTextColor(context.getResources().getColor(R.color.textColor));

        } else {
            firstMissionLayout.setBackgroundColor(Color.BLACK);
            secondMissionLayout.setBackgroundColor(Color.BLACK);
            firstMissionText.setTextColor(Color.WHITE);
            secondMissionText.setTextColor(Color.WHITE);
            firstPointText.setTextColor(Color.WHITE);
            secondPointText.setTextColor(Color.WHITE);
        }
    }
}
