/*
 * Moves a live video player into a small floating overlay above other apps. initWindowView() must
 * run first: it inflates the overlay, builds its layout params and wires up dragging, double-tap
 * closing and the close button. goWindow() then adds the overlay, moves the player into it and
 * sends the activity to the background. close() removes the overlay and brings the app's task back
 * to the front. getWindowSize() supplies both the overlay's size and its starting position by
 * scaling the video to two fifths of the screen width.
 */
package app.live.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import java.util.List;

import app.core.AppController;
import net.selrivo.live.R;

public class WindowView {
    Context context;
    Handler handler;

    View windowView;
    FrameLayout backLayout;
    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;
    LivePlayerView videoView;

    /**
     * The last raw pointer position, updated on every move so a drag applies only the change since
     * the previous event.
     */
    float touchX = 0f, touchY = 0f;
    /**
     * Screen size in pixels, read once in the constructor.
     */
    int deviceWidth = 0, deviceHeight = 0;
    int videoWidth = 0, videoHeight = 0;

    Thread thread;
    boolean closed = false;
    /**
     * True for 300 ms after a tap; a second tap within that span closes the window. It is written
     * from the timer thread and read on the UI thread.
     */
    boolean clickBlocked = false;

    public WindowView(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        getWindowDeviceSize();
    }

    private void getWindowDeviceSize() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        deviceWidth = size.x;
        deviceHeight = size.y;
    }

    private void moveWindowView(float dx, float dy) {
        // Does nothing until createLayoutParams() has run. Offsets are truncated to whole pixels
        // before being added to the overlay position.
        if(layoutParams != null) {
            layoutParams.x += (int) dx;
            layoutParams.y += (int) dy;
            windowManager.updateViewLayout(windowView, layoutParams);
        }
    }

    private void createLayoutParams() {
        int type;
        // Android O and later require the application overlay type for windows drawn over other
        // apps; older versions use the system alert type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        // Width and height come from getWindowSize(), and x and y are the screen size minus the
        // window size. With top-start gravity the window therefore starts at the bottom-right
        // corner, e.g. a 432 by 768 window on a 1080 by 2340 screen starts at 648, 1572. Because
        // it is not focusable, key input keeps going to whatever is behind it.
        layoutParams = new WindowManager.LayoutParams(
                getWindowSize()[0], getWindowSize()[1],
                deviceWidth - getWindowSize()[0], deviceHeight - getWindowSize()[1],
                type,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        // this 가 window view 이니 window 에서의 시작점은 여기서부터이다.
        layoutParams.gravity = Gravity.TOP | Gravity.START;
    }

    // 300ms 안에 두 번 탭하면 창을 닫는다.
    private void handleTap(){
        // Every ACTION_UP counts as a tap, including the end of a drag.
        if(clickBlocked){
            close(false);
        } else {
            clickBlocked = true;
            // A background thread clears the flag after 300 ms.
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(300);
                        clickBlocked = false;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
        }
    }

    public void initWindowView(LivePlayerView videoView, int videoWidth, int videoHeight) {
        AppController.Debug("WindowView - initWindowView(videoWidth) : "+videoWidth);
        AppController.Debug("WindowView - initWindowView(videoHeight) : "+videoHeight);

        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.videoView = videoView;

        // Inflated without a parent because the window manager, not a view group, will host it.
        windowView = ((Activity)context).getLayoutInflater().inflate(R.layout.view_window, null);

        // Must follow the assignments above, since the size calculation reads the stored video
        // size.
        createLayoutParams();

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        backLayout = (FrameLayout) windowView.findViewById(R.id.back_FL);

        windowView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        touchX = event.getRawX();
                        touchY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float currentX = event.getRawX();
                        float currentY = event.getRawY();

                        moveWindowView(currentX - touchX, currentY - touchY);

                        touchX = currentX;
                        touchY = currentY;
                        break;
                    case MotionEvent.ACTION_UP:
                        handleTap();
                        break;
                }
                return false;
            }
        });

        ImageButton close_IB = (ImageButton) windowView.findViewById(R.id.close_IB);
        close_IB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button passes true, so the owner receives message 999; the double-tap
                // path passes false and sends nothing.
                close(true);
            }
        });
    }

    /**
     * Pauses the player and detaches it from the overlay before the overlay window itself is
     * removed; the player is not reattached anywhere here.
     */
    public void remove() {
        videoView.pause();
        backLayout.removeView(videoView);
        windowManager.removeView(windowView);
    }

    public boolean goWindow() {
        AppController.Debug("WindowView - goWindow()");

        // These three fields are only set by initWindowView(), so nothing happens before it has
        // run.
        if( videoView != null && layoutParams != null && backLayout != null ) {
            // Rebuilt so the window reopens at the bottom-right corner with a size computed from
            // the current values.
            createLayoutParams();
            windowManager.addView(windowView, layoutParams);

            // Pauses the player and detaches it from its current FrameLayout parent, since a view
            // can have only one parent. It then sends the task to the background before adding the
            // player to the overlay layout.
            videoView.pause();
            ((FrameLayout)videoView.getParent()).removeView(videoView);
            ((Activity)context).moveTaskToBack(true);
            backLayout.addView(videoView);

            // Resizes the player to the window size so the video fills the overlay, and passes the
            // new size to the player before resuming.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoView.getLayoutParams();
            layoutParams.width = getWindowSize()[0];
            layoutParams.height = getWindowSize()[1];
            videoView.setLayoutParams(layoutParams);
            videoView.setLayoutSize(layoutParams.width, layoutParams.height);
            videoView.resume();

            return true;
        }
        return false;
    }

    public int[] getWindowSize() {
        AppController.Debug("WindowView - getWindowSize(deviceWidth) : "+deviceWidth);
        AppController.Debug("WindowView - getWindowSize(videoHeight) : "+videoHeight);
        AppController.Debug("WindowView - getWindowSize(videoWidth) : "+videoWidth);

        int window_ratio_width, window_ratio_height;
        try{
            // Width is two fifths of the screen width, and height keeps the video's aspect ratio.
            // For example, a 1080-pixel-wide screen with 720 by 1280 video gives 432 and
            // 432*1280/720 = 768. Integer division by a zero videoWidth throws, which the catch
            // below handles.
            window_ratio_width = deviceWidth * 2 / 5;
            window_ratio_height = (window_ratio_width * videoHeight) / videoWidth;
        }catch (ArithmeticException e){
            AppController.Debug("WindowView - getWindowSize(e) : "+e.getMessage());

            // Fills any dimension that is zero or less with 1280 by 720 when the current live is
            // screen type 1, and with 720 by 1280 otherwise, then repeats the calculation. The
            // filled values stay in the fields for later calls.
            if(AppController.getInstance().getCurrentLiveData() != null) {
                // 720:1280 (POTRAIT) | 1280:720 (LANDSCAPE)
                if(AppController.getInstance().getCurrentLiveData().screenType == 1) {
                    if(videoWidth <= 0)
                        videoWidth = 1280;

                    if(videoHeight <= 0)
                        videoHeight = 720;
                } else {
                    if(videoWidth <= 0)
                        videoWidth = 720;

                    if(videoHeight <= 0)
                        videoHeight = 1280;
                }
            } else {
                if(videoWidth <= 0)
                    videoWidth = 720;

                if(videoHeight <= 0)
                    videoHeight = 1280;
            }

            window_ratio_width = deviceWidth * 2 / 5;
            window_ratio_height = (window_ratio_width * videoHeight) / videoWidth;
        }

        return new int[] {window_ratio_width, window_ratio_height};
    }

    /**
     * self is true when the window is closed from its own button. It decides whether the owner
     * gets message 999 and is stored in closed.
     */
    public void close(boolean self) {
        if(self) {
            handler.sendEmptyMessage(999);
        }

        remove();

        closed = self;

        // 이 앱의 태스크를 다시 앞으로 가져온다.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at up to three running tasks and moves each one that belongs to this app back to
        // the front, undoing the moveTaskToBack call in goWindow().
        List<ActivityManager.RunningTaskInfo> runningTaskInfoList = am.getRunningTasks(3);

        if (runningTaskInfoList.isEmpty() == false) {
            int size = runningTaskInfoList.size();
            for (int i = 0; i < size ; i++) {
                ActivityManager.RunningTaskInfo taskInfo = runningTaskInfoList.get(i);
                if (taskInfo.topActivity.getPackageName().equals( context.getPackageName() )) {
                    am.moveTaskToFront(taskInfo.id, 0);
                }
            }
        }
    }
}
