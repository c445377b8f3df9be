/*
 * Shows a popup that cannot be cancelled for one shop item and turns the user's choice into
 * messages on the caller's Handler. The constructor sets up the window, then fills the layout once
 * by comparing the item's gold price with the user's current gold. When the user cannot afford the
 * item, the dialog shows the shortfall and a store button. Otherwise it shows the item text with
 * gift and use buttons. Each button posts its message, if it has one, and then dismisses.
 */
package app.live.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.AppController;
import app.core.ShopItem;
import net.selrivo.live.R;

public class LiveItemDialog extends Dialog {
    Context context;
    Handler handler;
    LinearLayout mainLayout;
    ShopItem item;

    public LiveItemDialog(Context context, Handler handler, ShopItem item){
        super(context);

        this.context = context;
        this.handler = handler;
        this.item = item;

        // Window setup comes before setupContent because requestWindowFeature must run before
        // setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        // With both cancel paths off, the buttons wired in setupContent are the only way to close
        // the dialog.
        setCancelable(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setupContent();
    }

    private void setupContent () {
        setContentView(R.layout.dialog_custom_live_item);

        mainLayout = (LinearLayout)findViewById(R.id.customDialog_mainBack_LL);
        ViewGroup.LayoutParams p = mainLayout.getLayoutParams();
        // Integer math multiplies first, so a size of 1080 gives 1080 * 5 / 6 = 900 pixels.
        p.width = AppController.getInstance().getScreenSize(0) * 5 / 6;
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mainLayout.setLayoutParams(p);

        TextView titleTV = findViewById(R.id.liveItem_title_TV);
        titleTV.setText(item.name);

        ImageButton closeBtn = findViewById(R.id.liveItem_close_IB);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        TextView contentTV = findViewById(R.id.liveItem_content_TV);

        // Gold is compared only once, when the dialog is built, so a later balance change does not
        // update it. For example, price 500 and balance 320 put a shortfall of 180 into the
        // message.
        if(item.gold > AppController.getInstance().getUserData().gold){
            contentTV.setText(AppController.fromHtml(context.getString(R.string.live_item_no_gold, String.valueOf(item.gold - AppController.getInstance().getUserData().gold))));

            ((LinearLayout)findViewById(R.id.liveItem_gift_use_LL)).setVisibility(View.GONE);

            TextView storeTV = findViewById(R.id.liveItem_store_TV);
            storeTV.setVisibility(View.VISIBLE);
            storeTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // arg1 and arg2 are both 0, so the receiver gets only the what code.
                    handler.sendMessage(handler.obtainMessage(7035, 0, 0));

                    dismiss();
                }
            });
        }else{
            contentTV.setText(item.content);

            TextView giftTV = findViewById(R.id.liveItem_gift_TV);
            TextView useTV = findViewById(R.id.liveItem_use_TV);

            //보유 아이템 상세보기 일때는 선물하기를 사용하기 버튼 누르지 못함.
            if(item.isGift == false){
                giftTV.setText(context.getResources().getString(R.string.cancel));
            }

            giftTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isGift is read at click time. For an item that is not a gift, this button
                    // only closes the dialog, which matches its cancel label.
                    if(item.isGift) {
                        handler.sendMessage(handler.obtainMessage(3410, item.key, item.type));
                    }

                    dismiss();
                }
            });

            useTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the gift button, use always posts, whatever isGift holds, with
                    // item.key and item.type carried in arg1 and arg2.
                    handler.sendMessage(handler.obtainMessage(3411, item.key, item.type));

                    dismiss();
                }
            });
        }
    }
}
