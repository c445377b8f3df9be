/*
 * Runs a live quiz screen for the SearchLiveItem passed in the VIDEO_DATA extra, with each network
 * step reporting back through one main-looper handler. onCreate registers the item with
 * AppController and calls HttpConnection.userDetailInfo with the handler. Message 7020 then runs
 * init, which builds a QuizLiveView and asks RoomInfoListener to connect. Message 8017 either
 * joins the chat through ChatClient or shows a network error, and 8008 updates the view, starts
 * playback or turns a join error into a toast and closes. finishActivity is the shared exit that
 * detaches from AppController and drains queued messages.
 */
package net.selrivo.live;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import app.api.ChatClient;
import app.api.ConnectDialog;
import app.api.HttpConnection;
import app.api.RoomInfoListener;
import base.BaseActivity;
import app.core.AppController;
import app.core.SearchLiveItem;
import app.live.view.QuizDialog;
import app.live.view.QuizLiveView;

public class QuizLiveActivity extends BaseActivity
{
    /**
     * Null until init runs and again after finishActivity, so every use below is null-checked.
     */
    QuizLiveView liveView;
    /**
     * Set in onCreate from the intent or the saved state and saved again in onSaveInstanceState;
     * joinChat reads its key.
     */
    SearchLiveItem videoData;
    FrameLayout liveViewBack;

    /**
     * Bound to the main looper, so each message below is handled on the UI thread; it is passed to
     * HttpConnection, RoomInfoListener, ChatClient and the views.
     */
    private Handler handler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 8017)
            {
                // arg1 of 1 moves on to joining the chat room; any other value drops the connect
                // dialog and ends with a toast, leaving the activity open.
                if (msg.arg1 == 1)
                {
                    new ChatClient().join(handler, videoData);
                }
                else
                {
                    AppController.getInstance().removeConnectDialog();

                    Context context = QuizLiveActivity.this;
                    Toast.makeText(context, context.getResources().getString(R.string.error_connect_network), Toast.LENGTH_SHORT).show();
                }
            }
            else if (msg.what == 8008)
            {
                AppController.Debug("LiveActivity - handler(ROOM_JOIN)_msg.arg1 : " + msg.arg1);

                if (liveView != null)
                {
                    liveView.setUserCount();
                }

                // The quiz dialog opens whenever the item says a quiz has started, whatever arg1
                // carries.
                if (videoData != null && videoData.isQUIZ_start)
                {
                    new QuizDialog(QuizLiveActivity.this, QuizLiveActivity.this.handler, 4).show();
                }

                if (msg.arg1 == 1)
                {
                    if (liveView != null)
                    {
                        liveView.reset();
                        liveView.play();
                    }
                }
                else
                {
                    // Error codes map to array positions by sign: arg1 0 shows entry 0, -1 entry
                    // 1, down to -4 entry 4; any other value, such as 2 or -5, shows nothing and
                    // leaves the screen open.
                    CharSequence[] liveVideoJoinErrors = getResources().getTextArray(R.array.error_liveVideoJoin);
                    if (msg.arg1 == 0)
                    {
                        showErrorMessage(liveVideoJoinErrors[0].toString());
                        return;
                    }
                    else if (msg.arg1 == -1)
                    {
                        showErrorMessage(liveVideoJoinErrors[1].toString());
                        return;
                    }
                    else if (msg.arg1 == -2)
                    {
                        showErrorMessage(liveVideoJoinErrors[2].toString());
                        return;
                    }
                    else if (msg.arg1 == -3)
                    {
                        showErrorMessage(liveVideoJoinErrors[3].toString());
                        return;
                    }
                    else if (msg.arg1 == -4)
                    {
                        showErrorMessage(liveVideoJoinErrors[4].toString());
                        return;
                    }
                }
            }
            else if (msg.what == 7060)
            {
                AppController.Debug("QuizLiveActivity - handler(HANDLER_MSG_LIVE_FINISH)");
                finishActivity();
            }
            else if (msg.what == 7020)
            {
                QuizLiveActivity.this.init();
            }
        }
    };

    /**
     * Public; true between onPause and onResume.
     */
    public boolean isPause = false;

    @Override
    public void onBackPressed()
    {
        // With a live view the back press is handed to it; without one the activity closes at
        // once.
        if (liveView != null)
        {
            liveView.onBackPressed();
        }
        else
        {
            finishActivity();
        }
    }

    private void finishActivity()
    {
        AppController.Debug("QuizLiveActivity - finishActivity()");

        // Detaches this screen's handler and live item from AppController before it closes.
        AppController.getInstance().setLiveHandler(null);
        AppController.getInstance().setCurrentLiveData(null);

        // Drops queued messages on this handler and on the view's handlers, so none of them is
        // handled after liveView is set to null below.
        handler.removeCallbacksAndMessages(null);
        if (liveView != null)
        {
            liveView.getViewHandler().removeCallbacksAndMessages(null);

            if (liveView.getLiveLayout() != null)
            {
                liveView.getLiveLayout().getViewHandler().removeCallbacksAndMessages(null);
            }

            if (liveView.getQuizeViewHandler() != null)
            {
                liveView.getQuizeViewHandler().removeCallbacksAndMessages(null);
            }
        }
        liveView = null;

        // RESULT_OK is reported on every exit through this method, error exits included.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        AppController.Debug("QuizLiveActivity - onConfigurationChanged()");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Keeps the screen on for the whole stay of the activity, as the flag is never cleared
        // here.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setStatusBarColor(getResources().getColor(R.color.black));

        // On first launch a missing VIDEO_DATA extra closes the activity before it is added to
        // AppController. On recreation videoData is restored from the saved state, the layout is
        // set again and userDetailInfo is requested again.
        if (savedInstanceState == null)
        {
            setContentView(R.layout.activity_quiz);

            videoData = (SearchLiveItem) getIntent().getSerializableExtra("VIDEO_DATA");
            if (videoData == null)
            {
                finish();
                return;
            }
            AppController.getInstance().setCurrentLiveData(videoData);
            // Only on first launch is loginVideoData cleared; on recreation it is left as is.
            AppController.getInstance().loginVideoData = null;
            HttpConnection.userDetailInfo(handler);
        }
        else
        {
            setContentView(R.layout.activity_quiz);

            videoData = (SearchLiveItem) savedInstanceState.getSerializable("VIDEO_DATA");
            AppController.getInstance().setCurrentLiveData(videoData);
            HttpConnection.userDetailInfo(handler);
        }

        // Both branches reach here, so the activity is registered in AppController once per
        // creation; onDestroy removes it.
        AppController.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy()
    {
        AppController.Debug("QuizLiveActivity - onDestroy()");

        AppController.getInstance().removeActivity(this);
        // Pending replies are dropped so none reaches a destroyed activity.
        handler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        isPause = true;
        AppController.Debug("QuizLiveActivity - onPause()");

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        if (liveView != null)
        {
            if (liveView.getLiveLayout() != null)
            {
                // Pauses the live layout along with the activity; onResume resumes it.
                liveView.getLiveLayout().pause();
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        AppController.Debug("QuizLiveActivity - onRestoreInstanceState()");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        AppController.Debug("QuizLiveActivity - onResume()");

        isPause = false;

        if (liveView != null)
        {
            if (liveView.getLiveLayout() != null)
            {
                liveView.getLiveLayout().resume();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        AppController.Debug("QuizLiveActivity - onSaveInstanceState()");
        // Lets onCreate's recreation branch read VIDEO_DATA back from the bundle.
        outState.putSerializable("VIDEO_DATA", videoData);
        super.onSaveInstanceState(outState);
    }

    /**
     * Reached only through message 7020. The handler is registered with AppController before the
     * view and connect dialog exist, and joinChat runs last, after liveView is built, so later
     * 8008 messages find a view to update.
     */
    private void init()
    {
        AppController.Debug("QuizLiveActivity - init()");

        AppController.getInstance().setLiveHandler(handler);

        liveViewBack = findViewById(R.id.liveViewBack_FL);

        setupLiveView();

        AppController.getInstance().setConnectDialog(new ConnectDialog(this));

        joinChat();
    }

    private void joinChat()
    {
        AppController.Debug("QuizLiveActivity - joinChat()");

        // Needs videoData to be set, which holds once onCreate passed its null check; the
        // connection gets this activity's handler.
        new RoomInfoListener().ConnectServer(handler, videoData.key);
    }

    private void setupLiveView()
    {
        AppController.Debug("QuizLiveActivity - liveViewSetting()");

        liveView = new QuizLiveView(this, handler);
        liveViewBack.addView(liveView);
    }

    private void showErrorMessage(String msg)
    {
        AppController.Debug("QuizLiveActivity - showErrorMessage(msg) : " + msg);
        // Shows the message and then closes through finishActivity, so every join error ends the
        // screen.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

        finishActivity();
    }
}
