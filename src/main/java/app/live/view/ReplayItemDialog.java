/*
 * Shows a dialog for sending a shop item, with the typed message, to the current VOD. The back key
 * and outside taps do not cancel it; only the close button or sending dismisses it. The layout is
 * sized from getScreenSize(0) minus a margin, the hint and gold labels are filled from
 * AppController data, and a counter tracks the message length. Tapping the gift text posts the
 * item through HttpConnection.sendReplayItem with the caller's handler, which gets the reply, then
 * closes the dialog.
 */
package app.live.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.HttpConnection;
import app.core.AppController;
import app.core.ShopItem;

import net.selrivo.live.R;

public class ReplayItemDialog extends Dialog {

    Context context;
    Handler handler;
    ShopItem itemData;
    LinearLayout mainLayout;
    EditText messageInput;
    TextView countView;

    public ReplayItemDialog(Context context, Handler handler, ShopItem itemData) {
        super(context);
        this.context = context;
        this.handler = handler;
        this.itemData = itemData;

        // requestWindowFeature must run before setContentView, which is why the window is set up
        // before initViews. The transparent background leaves only the layout's own drawing
        // visible.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initViews();
    }

    @SuppressLint("StringFormatInvalid")
    private void initViews() {
        setContentView(R.layout.dialog_custom_replay_item);
        mainLayout = (LinearLayout) findViewById(R.id.customDialog_mainBack_LL);
        ViewGroup.LayoutParams layoutParams = mainLayout.getLayoutParams();
        // Width is getScreenSize(0) minus the size_40 dimension; height wraps the content.
        layoutParams.width = AppController.getInstance().getScreenSize(0) -
                context.getResources().getDimensionPixelSize(R.dimen.size_40);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mainLayout.setLayoutParams(layoutParams);
        messageInput = (EditText) findViewById(R.id.replayItem_msg_ET);
        // The hint is the replay_item_send_content string formatted with the VOD's bjNick.
        messageInput.setHint(String.format(context.getResources()
                .getString(R.string.replay_item_send_content),
                AppController.getInstance().getCurrentVodData().bjNick));
        countView = (TextView) findViewById(R.id.replayItem_msg_count_TV);
        ImageView typeImage = (ImageView) findViewById(R.id.replayItem_selectItem_gold_IV);
        // The gold marker shows for any non-zero item type. For type 0 it is INVISIBLE, so it
        // keeps its space.
        if (itemData.type != 0) {
            typeImage.setVisibility(View.VISIBLE);
        } else {
            typeImage.setVisibility(View.INVISIBLE);
        }
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the whole current length, not the change: typing "hi" shows 2. No maximum
                // is enforced here.
                countView.setText(String.valueOf(s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ImageButton closeButton = (ImageButton) findViewById(R.id.replayItem_close_IB);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView myGold = (TextView) findViewById(R.id.replayItem_myGold_TV);
        // Both gold labels format replayItemGold with a number and parse the result as HTML.
        myGold.setText(AppController.fromHtml( context.getString(R.string.replayItemGold,
                String.valueOf(AppController.getInstance().getUserData().gold))));

        TextView itemGold = (TextView) findViewById(R.id.replayItem_selectItem_TV);
        itemGold.setText(AppController.fromHtml(context.getString(R.string.replayItemGold,
                String.valueOf(itemData.gold))));

        TextView giftGold = (TextView) findViewById(R.id.replayItem_gift_TV);
        giftGold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int type;
                int key;
                // Type 0 sends SEND_TYPE_NONE with the gold amount as the key; other types send
                // their own type and key. For example, a type 0 item worth 100 gold is sent with
                // key 100.
                if (itemData.type == 0) {
                    type = PortraitLiveView.SEND_TYPE_NONE;
                    key = itemData.gold;
                } else {
                    type = itemData.type;
                    key = itemData.key;
                }
                HttpConnection.sendReplayItem(handler, type, key,
                        AppController.getInstance().getCurrentVodData().key,
                        messageInput.getText().toString());
                // The dialog closes right after the request starts, so the result reaches the app
                // only through handler.
                dismiss();
            }
        });
    }
}
