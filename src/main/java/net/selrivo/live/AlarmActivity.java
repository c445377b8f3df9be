/*
 * Shows and edits push-notification settings: a master switch, separate toggles for favorites,
 * fans and events, a sound toggle, and a timed-alarm toggle with start and finish times. Every
 * toggle except sound flips a flag on the shared user data in AppController, redraws its icon, and
 * sends the settings through HttpConnection.updatePush. The reply arrives on messageHandler, which
 * redraws every control on success or shows the error text. Sound is stored only locally, in
 * SharedPreferences under PUSH_SOUND. onCreate loads the sound flag before wiring the views, and
 * every refresh needs the view fields that initViews fills.
 */
package net.selrivo.live;

import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import app.api.HttpConnection;
import app.core.AppController;
import base.BaseActivity;

public class AlarmActivity extends BaseActivity {

    /**
     * Holds the per-category rows; it is visible only while the master switch reads as on.
     */
    LinearLayout detailLayout;

    LinearLayout totalAlarmLayout;
    LinearLayout soundLayout;
    LinearLayout likeBjLayout;
    LinearLayout eventNotiLayout;
    LinearLayout timeAlarmLayout;
    LinearLayout timeAlarmDetailLayout;
    ImageView soundIcon;
    ImageView likeBjIcon;
    ImageView eventNotiIcon;
    ImageView timeAlarmIcon;
    ImageView totalAlarmIcon;
    TextView totalAlarmLineText;

    TextView startTimeText;
    TextView finishTimeText;

    LinearLayout fanLayout;
    ImageView fanIcon;


    /**
     * Opened in onCreate under AppController.TAG; the one editor is reused for every sound write.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * Local-only flag, loaded from PUSH_SOUND in onCreate and never included in syncPushSettings.
     */
    boolean pushSound = false;

    /**
     * Bound to the main looper, so the view updates in handleMessage run on the UI thread whatever
     * thread posts the reply.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Result of the push settings update request
            if (msg.what == 7045) {
                // An arg1 of 1 marks success; every control is then redrawn from the current user
                // data, including the parsed time window.
                if (msg.arg1 == 1) {
                    refreshAllSettings();
                } else {
                    // On failure obj is read as the error text; a null or empty message shows no
                    // toast. Flags changed before the request are not reverted here.
                    String errorStr = (String) msg.obj;
                    if(errorStr != null && errorStr.length()>0)
                        Toast.makeText(AlarmActivity.this, errorStr, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Sets every icon from its flag, then refreshTimeRange parses the stored times into the hour
     * and minute fields and the labels.
     */
    private void refreshAllSettings(){
        refreshTotalAlarm();
        refreshSound();
        refreshLikeBj();
        refreshFan();
        refreshEventNoti();
        refreshTimeAlarm();
        refreshTimeRange();
    }

    /**
     * Sends the current push state; messageHandler only acts on a reply whose what is 7045.
     */
    private void syncPushSettings(){
        HttpConnection.updatePush(messageHandler);
    }


    /**
     * Reads as on when any of the three category flags is set; the timed alarm is not part of it.
     * Example: with only fans on, the details stay visible.
     */
    private void refreshTotalAlarm(){
        if(AppController.getInstance().getUserData().isPush_event || AppController.getInstance().getUserData().isPush_favorite || AppController.getInstance().getUserData().isPush_fan ){
            totalAlarmIcon.setImageResource(R.drawable.setting_btn_on);
            detailLayout.setVisibility(View.VISIBLE);
        }else{
            totalAlarmIcon.setImageResource(R.drawable.setting_btn_off);
            detailLayout.setVisibility(View.GONE);
        }
    }

    private void refreshEventNoti(){
        if(AppController.getInstance().getUserData().isPush_event){
            eventNotiIcon.setImageResource(R.drawable.setting_btn_on);
        }else{
            eventNotiIcon.setImageResource(R.drawable.setting_btn_off);
        }
    }

    private void refreshFan(){
        if(AppController.getInstance().getUserData().isPush_fan){
            fanIcon.setImageResource(R.drawable.setting_btn_on);
        }else{
            fanIcon.setImageResource(R.drawable.setting_btn_off);
        }
    }


    private void refreshLikeBj(){
        if(AppController.getInstance().getUserData().isPush_favorite){
            likeBjIcon.setImageResource(R.drawable.setting_btn_on);
        }else{
            likeBjIcon.setImageResource(R.drawable.setting_btn_off);
        }
    }

    /**
     * Also persists the value; commit writes synchronously. It runs during initViews too, writing
     * back the value onCreate just read.
     */
    private void refreshSound(){
        if(pushSound){
            soundIcon.setImageResource(R.drawable.setting_btn_on);
        }else{
            soundIcon.setImageResource(R.drawable.setting_btn_off);
        }
        prefsEditor.putBoolean("PUSH_SOUND", pushSound);
        prefsEditor.commit();
    }

    /**
     * Tags passed to showTimePicker to choose which end of the time window is edited.
     */
    private int startTimeType = 0;
    private int finishTimeType = 1;

    /**
     * Working copy of the window, parsed from the user data by refreshTimeRange and changed by the
     * picker.
     */
    private int startHour = 0;
    private int startMinute = 0;

    private int finishHour = 0;
    private int finishMinute = 0;

    /**
     * Opens a 24-hour picker seeded with the current start or finish time. A type matching neither
     * tag opens at 00:00, and its result changes no value but still syncs.
     */
    private void showTimePicker(final int type){
        AppController.Debug("DialogSetDateView - onTimeSet(type) : " + type);

        int hour = 0;
        int minute = 0;

        if(type == startTimeType){
            hour = startHour;
            minute = startMinute;
        }else if(type == finishTimeType){
            hour = finishHour;
            minute = finishMinute;
        }

        TimePickerDialog.OnTimeSetListener startListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                AppController.Debug("DialogSetDateView - onTimeSet() : " + hourOfDay + ":" + minute);
                if(type == startTimeType){
                    // Start and finish may not be equal; an equal choice is dropped with a toast
                    // and nothing is sent.
                    if(finishHour == hourOfDay && finishMinute == minute){
                        Toast.makeText(AlarmActivity.this, getResources().getString(R.string.alarm_error), Toast.LENGTH_SHORT).show();
                        return;
                    }else{
                        startHour = hourOfDay;
                        startMinute = minute;
                        // Label and stored value both use two-digit fields: 9:05 shows as "09 :
                        // 05" and is stored as "090500".
                        startTimeText.setText(String.format("%02d", startHour) + " : " + String.format("%02d", startMinute));
                        AppController.getInstance().getUserData().push_time_start = String.format("%02d", startHour) + String.format("%02d", startMinute) + "00";
                    }
                }else if(type == finishTimeType){
                    if(startHour == hourOfDay && startMinute == minute){
                        Toast.makeText(AlarmActivity.this, getResources().getString(R.string.alarm_error), Toast.LENGTH_SHORT).show();
                        return;
                    }else{
                        finishHour = hourOfDay;
                        finishMinute = minute;

                        finishTimeText.setText(String.format("%02d", finishHour) + " : " + String.format("%02d", finishMinute));
                        AppController.getInstance().getUserData().push_time_finish = String.format("%02d", finishHour) + String.format("%02d", finishMinute) + "00";
                    }
                }

                // Reached only after a time was accepted, or for a type matching neither tag.
                syncPushSettings();
            }
        };

        // The final true selects 24-hour mode, which matches the 00 to 23 hours stored.
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, startListener, hour, minute, true);

        timePickerDialog.show();
    }


    /**
     * Independent of the master switch; it shows or hides the start and finish row.
     */
    private void refreshTimeAlarm(){
        if(AppController.getInstance().getUserData().isPush_time){
            timeAlarmIcon.setImageResource(R.drawable.setting_btn_on);
            timeAlarmDetailLayout.setVisibility(View.VISIBLE);
        }else{
            timeAlarmIcon.setImageResource(R.drawable.setting_btn_off);
            timeAlarmDetailLayout.setVisibility(View.GONE);
        }
    }

    // Push times are stored as "HHmmss" strings
    private void refreshTimeRange(){
        // A nonempty value must start with four digits, HHmm; only those four characters are read
        // and the seconds are ignored. Example: "223000" gives 22:30. An empty string falls back
        // to 00:00.
        if(AppController.getInstance().getUserData().push_time_start.length() > 0){
            startHour = Integer.parseInt(AppController.getInstance().getUserData().push_time_start.substring(0, 2));
            startMinute = Integer.parseInt(AppController.getInstance().getUserData().push_time_start.substring(2, 4));
        }else{
            startHour = 0;
            startMinute = 0;
        }
        if(AppController.getInstance().getUserData().push_time_finish.length() > 0){
            finishHour = Integer.parseInt(AppController.getInstance().getUserData().push_time_finish.substring(0, 2));
            finishMinute = Integer.parseInt(AppController.getInstance().getUserData().push_time_finish.substring(2, 4));
        }else{
            finishHour = 0;
            finishMinute = 0;
        }

        startTimeText.setText(String.format("%02d", startHour) + " : " + String.format("%02d", startMinute));
        finishTimeText.setText(String.format("%02d", finishHour) + " : " + String.format("%02d", finishMinute));
    }

    /**
     * Looks up every view, attaches the click listeners, then draws the toggles. It must run after
     * setContentView and after pushSound is loaded, since refreshSound writes pushSound back.
     */
    private void initViews() {

        ImageButton exitBtn = (ImageButton) findViewById(R.id.AlarmActivity_close_IB);
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



        detailLayout = (LinearLayout) findViewById(R.id.AlarmActivity_detail_LL);

        totalAlarmLayout = (LinearLayout) findViewById(R.id.AlarmActivity_totalAlarm_LL);
        totalAlarmIcon = (ImageView) findViewById(R.id.AlarmActivity_totalAlarm_IV);
        totalAlarmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If any category is on, all three go off; only when all three are off do they all
                // go on. Example: favorites alone on, so a tap turns everything off.
                if(AppController.getInstance().getUserData().isPush_event || AppController.getInstance().getUserData().isPush_favorite || AppController.getInstance().getUserData().isPush_fan){
                    AppController.getInstance().getUserData().isPush_event = false;
                    AppController.getInstance().getUserData().isPush_favorite = false;
                    AppController.getInstance().getUserData().isPush_fan = false;
                }else{
                    AppController.getInstance().getUserData().isPush_event = true;
                    AppController.getInstance().getUserData().isPush_favorite = true;
                    AppController.getInstance().getUserData().isPush_fan = true;
                }
                // Only the master icon and the details visibility are redrawn here; the category
                // icons catch up when a successful reply reaches messageHandler.
                refreshTotalAlarm();
                syncPushSettings();
            }
        });
        totalAlarmLineText = (TextView) findViewById(R.id.AlarmActivity_totalAlarmLine_TV);

        soundLayout = (LinearLayout) findViewById(R.id.AlarmActivity_sound_LL);
        likeBjLayout = (LinearLayout) findViewById(R.id.AlarmActivity_likeBJ_LL);
        eventNotiLayout = (LinearLayout) findViewById(R.id.AlarmActivity_eventNoti_LL);
        timeAlarmLayout = (LinearLayout) findViewById(R.id.AlarmActivity_timeAlarm_LL);
        fanLayout = (LinearLayout) findViewById(R.id.AlarmActivity_fan_LL);

        soundIcon = (ImageView) findViewById(R.id.AlarmActivity_sound_IV);
        likeBjIcon = (ImageView) findViewById(R.id.AlarmActivity_likeBJ_IV);
        eventNotiIcon = (ImageView) findViewById(R.id.AlarmActivity_eventNoti_IV);
        fanIcon = (ImageView) findViewById(R.id.AlarmActivity_fan_IV);
        timeAlarmIcon = (ImageView) findViewById(R.id.AlarmActivity_timeAlarm_IV);

        timeAlarmDetailLayout = (LinearLayout) findViewById(R.id.AlarmActivity_timeAlarm_detail_LL);
        startTimeText = (TextView) findViewById(R.id.AlarmActivity_timeAlarm_detail_startTime_TV);
        finishTimeText = (TextView) findViewById(R.id.AlarmActivity_timeAlarm_detail_finishTime_TV);

        startTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(startTimeType);
            }
        });

        finishTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(finishTimeType);
            }
        });


       soundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sound is a local preference only, so no server sync follows.
                pushSound = !pushSound;
                refreshSound();
            }
        });

        likeBjLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppController.getInstance().getUserData().isPush_favorite = !AppController.getInstance().getUserData().isPush_favorite;
                refreshLikeBj();
                syncPushSettings();
            }
        });

        fanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppController.getInstance().getUserData().isPush_fan = !AppController.getInstance().getUserData().isPush_fan;
                refreshFan();
                syncPushSettings();
            }
        });


        eventNotiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppController.getInstance().getUserData().isPush_event = !AppController.getInstance().getUserData().isPush_event;
                refreshEventNoti();
                syncPushSettings();
            }
        });

        timeAlarmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag flips at once, and refreshTimeAlarm shows or hides the time row to
                // match.
                AppController.getInstance().getUserData().isPush_time = !AppController.getInstance().getUserData().isPush_time;
                refreshTimeAlarm();
                syncPushSettings();
            }
        });

        // This first draw skips refreshFan and the time parse; the refreshAllSettings call in
        // onCreate covers both right after.
        refreshTotalAlarm();
        refreshSound();
        refreshLikeBj();
        refreshEventNoti();
        refreshTimeAlarm();

        // On the first run these still show 00 : 00, because the time fields have not been parsed
        // yet; refreshTimeRange replaces them.
        startTimeText.setText(String.format("%02d", startHour) + " : " + String.format("%02d", startMinute));
        finishTimeText.setText(String.format("%02d", finishHour) + " : " + String.format("%02d", finishMinute));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);

        // Preferences are private to the app and named by AppController.TAG.
        prefs = getSharedPreferences(AppController.TAG, MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // Must be read before initViews, whose refreshSound writes pushSound back; a stored true
        // would otherwise be overwritten with false.
        pushSound = prefs.getBoolean("PUSH_SOUND", false);

        initViews();

        refreshAllSettings();
        // Registers the activity with AppController; onDestroy removes it, so the two calls stay
        // paired.
        AppController.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        AppController.getInstance().removeActivity(this);
        super.onDestroy();
    }

}
