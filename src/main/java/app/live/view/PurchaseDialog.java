package app.live.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import app.core.AppController;
import app.core.GoldPromotion;
import net.selrivo.live.R;

/**
 * Asks to confirm a gold promotion (dusan) before it starts. OK sends 3400 with the promotion to
 * the handler, which starts it; cancel only closes the dialog.
 */
public class PurchaseDialog extends AlertDialog {

    public PurchaseDialog(Context context, final Handler handler, final GoldPromotion item) {
        super(context);
        setCancelable(false);
        setMessage(item.title + "\n" + AppController.makeStringComma(String.valueOf(getTotalGold(item))) + " G");
        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), (DialogInterface.OnClickListener) null);
        setButton(BUTTON_POSITIVE, context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.sendMessage(handler.obtainMessage(3400, item));
            }
        });
    }

    /**
     * Gold the whole promotion costs: endGold steps of goldTic gold each.
     */
    public static int getTotalGold(GoldPromotion item) {
        return item.endGold * item.goldTic;
    }
}
