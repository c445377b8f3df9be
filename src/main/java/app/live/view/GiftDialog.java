package app.live.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

/**
 * Shown while a manual gold promotion (dusan) is on hold, with its title and current step. RESUME
 * sends 3401 to the handler and STOP sends 3402; it closes only through one of them.
 */
public class GiftDialog extends AlertDialog {

    public GiftDialog(Context context, final Handler handler, String title, int step) {
        super(context);
        setCancelable(false);
        setMessage(title + " : " + step);
        setButton(BUTTON_NEGATIVE, "STOP", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.sendEmptyMessage(3402);
            }
        });
        setButton(BUTTON_POSITIVE, "RESUME", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.sendEmptyMessage(3401);
            }
        });
    }
}
