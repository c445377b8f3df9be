/*
 * Builds the settings screen and keeps each control in step with SharedPreferences and
 * AppController state. onCreate registers the activity and its handler with AppController and
 * opens the preferences before initViews, which reads them to set the switches and wires the click
 * listeners. Dialogs opened here report back through the main-looper handler: message 804 carries
 * a timer choice and 3063 a password entry. Picking a language hands off to
 * LanguageDialogListener, which reads languageIndex and localText from this activity.
 */
package net.selrivo.live;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity;
import app.core.AppController;
import app.core.LocaleHelper;
import app.core.UserInfo;
import app.live.view.CustomDialog;
import app.live.view.CustomTimerDialog;

public class SettingActivity extends BaseActivity
{
    int unusedValue = 0;
    /**
     * Counts taps on superUserView; from the fifth tap on, each tap opens the password dialog
     * until an entered password (arg1 2004) resets it to 0. Any other result leaves the count as
     * is, so the next tap opens the dialog again.
     */
    int superUserTapCount = 0;
    /**
     * Position in languageNames of the current locale, set at the end of initViews and used by
     * LanguageDialogListener as the preselected item.
     */
    int languageIndex = 0;
    /**
     * Decided once in initViews from the version check; the update button does nothing while it is
     * false.
     */
    boolean updateAvailable = false;

    SharedPreferences prefs;
    /**
     * One editor shared by every listener; each change is committed at once, synchronously.
     */
    SharedPreferences.Editor prefsEditor;

    TextView serverSettingView, superUserView, timerText, updateText, localText;
    ImageView passwordImage, networkAlarmImage;

    private Handler handler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            AppController.Debug("SettingActivity - handleMessage()");

            // arg1 picks a timer entry: -1 changes nothing and only rebinds timerText, and 0 stops
            // the timer and shows TIMER_TITLES[0]. Any other n sets TIMER_TIMES[n], then resets a
            // running timer or starts a stopped one. For example, arg1 2 sets TIMER_TIMES[2].
            if (msg.what == 804)
            {
                AppController.Debug("SettingActivity - handleMessage(SET_TIMER_TIME)");
                AppController.Debug("SettingActivity - handleMessage(SET_TIMER_TIME)_msg.arg1 : " + msg.arg1);

                if (msg.arg1 != -1)
                {
                    if (msg.arg1 == 0)
                    {
                        AppController.getInstance().stopTimer();
                        timerText.setText(AppController.TIMER_TITLES[0]);
                        // Returning here skips setTimer_TV below, so only the other paths rebind
                        // the text view.
                        return;
                    }
                    else
                    {
                        AppController.getInstance().setTime(AppController.TIMER_TIMES[msg.arg1]);
                    }

                    if (AppController.getInstance().isTimer)
                    {
                        AppController.getInstance().timerReset();
                    }
                    else
                    {
                        AppController.getInstance().startTimer();
                    }
                }
                AppController.getInstance().setTimer_TV(timerText);
            }
            else if (msg.what == 3063)
            {
                // result of the super user password dialog
                if (msg.arg1 != 2003)
                {
                    // Only arg1 2004 is acted on, with the entered text in obj; 2003 and other
                    // values leave the state unchanged.
                    if (msg.arg1 == 2004)
                    {
                        String password = (String) msg.obj;
                        if (password.equals(AppController.SUPER_PASSWORD))
                        {
                            superUserTapCount = 0;
                            AppController.isSuperUser = true;
                            Toast.makeText(SettingActivity.this, "슈퍼유저가 되었습니다.", Toast.LENGTH_SHORT).show();

                            // The user data is replaced and setLogin(false, false) is called only
                            // when AppController still holds a main activity; the settings screen
                            // closes either way.
                            if (AppController.getInstance().getMainActivity() != null)
                            {
                                AppController.getInstance().setUserData(new UserInfo());
                                AppController.getInstance().getMainActivity().setLogin(false, false);
                            }
                            finish();
                        }
                        else
                        {
                            // A wrong password also resets the count, so five more taps are needed
                            // to try again.
                            superUserTapCount = 0;
                            Toast.makeText(SettingActivity.this, "비밀번호가 뭘까요?", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
    };

    private void initViews()
    {
        ((ImageButton)findViewById(R.id.close_IB)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        serverSettingView = findViewById(R.id.serverSetting_TV);
        serverSettingView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
            }
        });

        superUserView = findViewById(R.id.superUser_TV);
        superUserView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                superUserTapCount++;

                if (superUserTapCount >= 5)
                {
                    showPasswordDialog();
                }
            }
        });

        ((LinearLayout)findViewById(R.id.SettingActivity_password_LL)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A non-empty APP_LOCK value means the lock is on. Tapping clears it at once,
                // while turning it on goes through PasswordActivity and is shown only after
                // onActivityResult sees RESULT_OK for 1015.
                if (prefs.getString("APP_LOCK", "").length() > 0)
                {
                    prefsEditor.putString("APP_LOCK", "");
                    prefsEditor.commit();
                    passwordImage.setImageResource(R.drawable.setting_btn_off);
                }
                else
                {
                    startActivityForResult(new Intent(getApplicationContext(), PasswordActivity.class), 1015);
                }
            }
        });

        passwordImage = findViewById(R.id.SettingActivity_password_IV);

        // The initial switch image follows the same non-empty APP_LOCK rule.
        if (prefs.getString("APP_LOCK", "").length() > 0)
        {
            passwordImage.setImageResource(R.drawable.setting_btn_on);
        }
        else
        {
            passwordImage.setImageResource(R.drawable.setting_btn_off);
        }

        ((LinearLayout)findViewById(R.id.SettingActivity_alarm_LL)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Alarm settings open only for a user key above 0; otherwise the error_login_state
                // text is shown.
                if (AppController.getInstance().getUserData().key > 0)
                {
                    startActivity(new Intent(getApplicationContext(), AlarmActivity.class));
                }
                else
                {
                    Context context = SettingActivity.this;
                    Toast.makeText(context, context.getResources().getString(R.string.error_login_state), Toast.LENGTH_SHORT).show();
                }
            }
        });

        LinearLayout networkAlarmLayout = findViewById(R.id.SettingActivity_netWorkAlarm_LL);
        networkAlarmImage = findViewById(R.id.SettingActivity_netWorkAlarm_IV);
        networkAlarmLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ImageView imageView;
                int imageResId;

                // Flips AppController's flag and saves the new value under NETWORK_ALARM.
                if (!AppController.isNetWorkAlarm)
                {
                    AppController.isNetWorkAlarm = true;
                    imageView = networkAlarmImage;
                    imageResId = R.drawable.setting_btn_on;
                }
                else
                {
                    AppController.isNetWorkAlarm = false;
                    imageView = networkAlarmImage;
                    imageResId = R.drawable.setting_btn_off;
                }

                imageView.setImageResource(imageResId);
                prefsEditor.putBoolean("NETWORK_ALARM", AppController.isNetWorkAlarm);
                prefsEditor.commit();
            }
        });

        // The image starts from AppController's in-memory flag, not from the NETWORK_ALARM
        // preference.
        if (AppController.isNetWorkAlarm)
        {
            networkAlarmImage.setImageResource(R.drawable.setting_btn_on);
        }
        else
        {
            networkAlarmImage.setImageResource(R.drawable.setting_btn_off);
        }

        TextView versionInfoText = findViewById(R.id.Setting_versionInfo_TV);
        updateText = findViewById(R.id.Setting_update_TV);
        TextView serverVersionText = findViewById(R.id.Setting_serverVersionInfo_TV);
        serverVersionText.setText(AppController.getInstance().getAppData().version);

        // When the app differs from the server version, the update button is highlighted, the
        // server version is shown and the local version gets the current prefix. Otherwise only
        // the local version is shown and updateAvailable is false.
        if (!AppController.getInstance().isTheSameVersionAsServer())
        {
            updateText.setTextColor(getResources().getColor(R.color.colorAccent));
            updateText.setBackgroundResource(R.drawable.round_corner_button_yellow);
            updateText.setText(getResources().getString(R.string.versionUpdate));
            serverVersionText.setVisibility(View.VISIBLE);

            versionInfoText.setText(getResources().getString(R.string.current) + " " + AppController.VERSION);

            updateAvailable = true;
        }
        else
        {
            updateText.setTextColor(Color.parseColor("#8e8e8e"));
            updateText.setBackgroundResource(R.drawable.round_corner_button_white);
            updateText.setText(getResources().getString(R.string.lastVersion));
            serverVersionText.setVisibility(View.GONE);

            versionInfoText.setText(AppController.VERSION);

            updateAvailable = false;
        }

        updateText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (updateAvailable)
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                    // Restricting the intent to the com.android.vending package sends it to the
                    // Play Store app rather than offering a browser.
                    intent.setPackage("com.android.vending");
                    startActivity(intent);
                    finish();
                }
            }
        });

        LinearLayout timerLayout = findViewById(R.id.Setting_timer_LL);
        timerText = findViewById(R.id.Setting_timer_TV);
        // Hands the label to AppController; the 804 branch rebinds it after each timer change.
        AppController.getInstance().setTimer_TV(timerText);
        timerLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                new CustomTimerDialog(SettingActivity.this, handler).show();
            }
        });

        RadioButton radioButtonAuto = findViewById(R.id.Setting_scale_auto_RB);
        RadioButton radioButton43 = findViewById(R.id.Setting_scale_4_3_RB);

        radioButtonAuto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {
                    prefsEditor.putInt("SCALE_TYPE", 0);
                    prefsEditor.commit();
                    AppController.getInstance().setScaleType(0);
                }
            }
        });

        radioButton43.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {
                    prefsEditor.putInt("SCALE_TYPE", 1);
                    prefsEditor.commit();
                    AppController.getInstance().setScaleType(1);
                }
            }
        });

        AppController.Debug("SettingActivity - init(SCALE_TYPE) : " + prefs.getInt("SCALE_TYPE", 0));
        // Checking a button here fires the listener just registered above, so opening the screen
        // rewrites SCALE_TYPE with its own value and calls setScaleType again.
        if (prefs.getInt("SCALE_TYPE", 0) == 0)
        {
            radioButtonAuto.setChecked(true);
        }
        else
        {
            radioButton43.setChecked(true);
        }

        // Parallel arrays: entry i of languageNames pairs with code i, so both listeners index
        // them with the same position.
        CharSequence[] languageNames = {"KOREAN", "ENGLISH", "JAPANESE", "CHINESE"};
        String[] languageCodes = {"ko", "en", "ja", "zh"};

        LinearLayout localLayout = findViewById(R.id.Setting_local_LL);
        // apiTypePosition 0 hides the language row and 1 shows it; any other value leaves the
        // layout's own visibility, and the listener is attached in every case.
        if (AppController.getInstance().apiTypePosition == 0)
        {
            localLayout.setVisibility(View.GONE);
        }
        else if (AppController.getInstance().apiTypePosition == 1)
        {
            localLayout.setVisibility(View.VISIBLE);
        }

        localLayout.setOnClickListener(new LanguageDialogListener(this, languageNames, languageCodes));

        localText = findViewById(R.id.Setting_setLocal_TV);

        // Only ko, ja and zh get their own index; every other code, en or anything else such as
        // fr, falls to 1 and shows ENGLISH.
        if (LocaleHelper.getLanguage(this).equals("ko"))
        {
            languageIndex = 0;
        }
        else if (LocaleHelper.getLanguage(this).equals("ja"))
        {
            languageIndex = 2;
        }
        else if (LocaleHelper.getLanguage(this).equals("zh"))
        {
            languageIndex = 3;
        }
        else
        {
            languageIndex = 1;
        }

        localText.setText(languageNames[languageIndex]);
    }

    private void showPasswordDialog()
    {
        // The id 3063 matches the branch in handleMessage that checks the password.
        new CustomDialog(this,
                handler,
                getResources().getString(R.string.input_password),
                getResources().getString(R.string.loginActivity_input_password_hint),
                getResources().getString(R.string.cancel),
                getResources().getString(R.string.ok),
                3063,
                false,
                true
        ).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes are checked, so a cancelled PasswordActivity leaves the image off.
        if (resultCode == RESULT_OK && requestCode == 1015)
        {
            passwordImage.setImageResource(R.drawable.setting_btn_on);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // Registers this screen and its handler with AppController as soon as it is created.
        AppController.getInstance().setContext(this);
        AppController.getInstance().setHandler(handler);

        // Mode 0 is MODE_PRIVATE. Preferences must exist before initViews, which reads APP_LOCK
        // and SCALE_TYPE from them and whose listeners write through prefsEditor.
        prefs = getSharedPreferences(AppController.TAG, 0);
        prefsEditor = prefs.edit();

        AppController.getInstance().addActivity(this);

        initViews();
    }

    @Override
    protected void onDestroy()
    {
        // Balances addActivity in onCreate.
        AppController.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
