/*
 * Shows a modal gold-gift dialog. The constructor builds it with no title and a transparent
 * window, and setting() then fills in the message text.
 */
package app.live.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import java.text.DecimalFormat;

import app.core.AppController;
import net.selrivo.live.R;

public class CallingDragonDialog extends Dialog {
    Context context;
    TextView messageView;

    public CallingDragonDialog(Context context) {
        super(context);

        this.context = context;
        // The title feature must be requested before initView() sets the content view, because the
        // framework rejects feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView();
    }

    private void initView() {
        setContentView(R.layout.view_dialog_calling_dragon);
        setCanceledOnTouchOutside(false);
        messageView = (TextView) findViewById(R.id.msg_TV);
        AppController.Debug("DialogCallingDragonView init()");
    }

    /**
     * A null nickname becomes an empty string so the format call still fills both placeholders.
     */
    public void setting(String userNick, int sendGold){
        if(userNick == null)
            userNick = "";

        //숫자 자리수에 ','를 추가하기 위한 포맷
        String goldPoint;
        // Groups thousands with commas, e.g. 1234567 becomes "1,234,567".
        DecimalFormat formatter = new DecimalFormat("###,###");
        goldPoint = formatter.format(sendGold);

        // The string resource takes the nickname and the formatted gold as arguments, and the
        // result is parsed as HTML so markup in the resource renders as styled text.
        messageView.setText(AppController.fromHtml(context.getString(R.string.customDialog_calling_dragon_msg, userNick, goldPoint)));

        AppController.Debug("DialogCallingDragonView setting(userNick, sendGold) : " + userNick + " , " + sendGold);
    }
}
