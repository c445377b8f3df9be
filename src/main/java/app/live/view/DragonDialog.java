/*
 * Shows a borderless dialog with a transparent window background and two panels: a main panel with
 * a message built from two nicknames, and an introduction panel reached through a button. After
 * construction, setting() must be called to store the room number and the target handler and to
 * fill in the message. Either move-room button then posts what 7059, with the room number as obj,
 * to that handler and dismisses the dialog. The intro panel's back button swaps the two panels
 * back by visibility alone.
 */
package app.live.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.core.AppController;
import net.selrivo.live.R;

public class DragonDialog extends Dialog {

    Context context;

    TextView messageText;
    FrameLayout dragonLayout, introLayout;

    String roomNum = "";

    Handler handler;

    /**
     * The window setup and initViews() both run here, so the dialog is ready to show once
     * setting() has supplied the text and handler.
     */
    public DragonDialog(Context context) {
        super(context);
        this.context = context;

        // requestWindowFeature must run before setContentView, which is why initViews(), where the
        // layout is set, is called last.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.view_dialog_dragon);

        dragonLayout = findViewById(R.id.dragon_FL);
        introLayout = findViewById(R.id.introduction_FL);

        messageText = findViewById(R.id.msg_TV);
        findViewById(R.id.moveRoom_BTN).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppController.Debug("Dialog_DragonView " + "move room");
                // The handler is only assigned in setting(). If setting() was never called, the
                // button just dismisses the dialog and posts nothing.
                if (handler != null) {
                    // The obj is roomNum, which starts as "" and is normalised from null in
                    // setting(), so the receiver always gets a String. PortraitLiveView stores it
                    // as the room to move to.
                    handler.sendMessage(
                            handler.obtainMessage(
                                    7059, roomNum
                            )
                    );
                }

                dismiss();
            }
        });

        findViewById(R.id.introdution_BTN).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only visibility changes. Both panels stay inflated, so the back button returns
                // to the main message without rebuilding it.
                dragonLayout.setVisibility(View.GONE);
                introLayout.setVisibility(View.VISIBLE);
            }
        });

        findViewById(R.id.moveRoomInIntro_BTN).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppController.Debug("Dialog_DragonView " + "move room");
                if (handler != null) {
                    handler.sendMessage(
                            handler.obtainMessage(
                                    7059, roomNum
                            )
                    );
                }

                dismiss();
            }
        });

        findViewById(R.id.backInIntro_BTN).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This mirrors the introduction button, restoring the main panel and hiding the
                // intro panel.
                dragonLayout.setVisibility(View.VISIBLE);
                introLayout.setVisibility(View.GONE);
            }
        });

        AppController.Debug("Dialog_DragonView init()");
    }

    /**
     * A null argument becomes an empty string before formatting, so the message never prints the
     * word null. The normalised room number is kept for both move-room buttons, and the handler
     * replaces any earlier one.
     */
    public void setting(String vjNick, String userNick, String roomNum, Handler roomRefreshHandler) {
        this.handler = roomRefreshHandler;

        vjNick = vjNick == null? "" : vjNick;
        userNick = userNick == null? "" : userNick;
        roomNum = roomNum == null? "" : roomNum;
        this.roomNum = roomNum;

        // The string resource receives the broadcaster nickname first and the sender nickname
        // second. fromHtml lets the resource carry markup around them.
        messageText.setText(
                AppController.fromHtml(
                        context.getString(
                                R.string.customDialog_dragon_view_msg,
                                vjNick,
                                userNick
                        )
                )
        );

        AppController.Debug("Dialog_DragonView setting(vjNick, userNick, roomNum) : "
                + vjNick + ", "
                + userNick + ", "
                + roomNum);
    }
}
