/*
 * Shows a dialog at the end of a broadcast, with the broadcaster's profile image, a favorite
 * toggle and a closing message from the server; back presses and outside touches do not close it.
 * The constructor requests the message and then builds the views. Every server reply arrives on
 * finishHandler on the main looper and is routed by msg.what. A favorite update reply (3108)
 * triggers a reload of favorite state (3046), which repaints the button. Both the requests and the
 * icon choice read the current live data held by AppController, and case 3046 writes bjData back
 * into it.
 */
package app.live.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import app.api.HttpConnection;
import app.core.AppController;
import app.core.ChatUserData;
import app.core.MessageInfo;
import net.selrivo.live.R;

public class FinishMessageDialog extends Dialog {

    Context context;
    Handler callbackHandler;

    LinearLayout mainBack;
    ImageButton favoriteButton;
    TextView messageText;

    public FinishMessageDialog(Context context, Handler callbackHandler) {
        super(context);
        this.context = context;
        this.callbackHandler = callbackHandler;

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Neither back nor an outside touch closes the dialog, so the OK text is the exit path
        // this code offers, and it is also what notifies callbackHandler.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // finishHandler is a field initializer, so it is already built when the constructor body
        // reaches this request. Its 3301 reply writes to messageText, which initViews assigns.
        HttpConnection.getFinishMessage(finishHandler, AppController.getInstance().getCurrentLiveData().bjKey);

        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_custom_finish_message);

        mainBack = findViewById(R.id.customDialog_mainBack_LL);

        ViewGroup.LayoutParams params = mainBack.getLayoutParams();
        // Width is getScreenSize(0) minus the size_40 dimension in pixels; for example, 1080 and
        // 40 give 1040. Height follows the content.
        params.width = AppController.getInstance().getScreenSize(0) - context.getResources().getDimensionPixelSize(R.dimen.size_40);
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        mainBack.setLayoutParams(params);

        favoriteButton = findViewById(R.id.finishMessage_favorite_IB);
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only sends the request; the icon changes once the reply has gone through
                // 3108 and the reload reaches case 3046.
                HttpConnection.liveFavoriteUpdate(finishHandler, AppController.getInstance().getCurrentLiveData().bjKey);
            }
        });

        // A non-null, non-empty uf_key in bjData counts as favorited and shows the on icon, while
        // a missing bjData or an empty key shows the off icon. Case 3046 repeats this same test.
        if(AppController.getInstance().getCurrentLiveData().bjData != null && AppController.getInstance().getCurrentLiveData().bjData.uf_key != null && !AppController.getInstance().getCurrentLiveData().bjData.uf_key.equals("")) {
            favoriteButton.setImageResource(R.drawable.btn_bj_pop_like_on);
        }else {
            favoriteButton.setImageResource(R.drawable.btn_bj_pop_like_off);
        }

        messageText = findViewById(R.id.finishMessage_TV);

        ImageView profileImgView = findViewById(R.id.finishMessage_profile_IV);
        // The image URL is the base image path followed directly by bjKey, center-cropped to a
        // size_80 square. The placeholder shows until the image loads.
        Picasso.get().load(AppController.getInstance().getBaseImgPath() + AppController.getInstance().getCurrentLiveData().bjKey)
                .resize(context.getResources().getDimensionPixelSize(R.dimen.size_80), context.getResources().getDimensionPixelSize(R.dimen.size_80))
                .centerCrop()
                .placeholder(R.drawable.btn_broadcaster_pic_default)
                .into(profileImgView);

        TextView closeBtn = findViewById(R.id.finishMessage_OK_TV);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller learns of the close through code 2079 before the dialog is dismissed.
                callbackHandler.sendEmptyMessage( 2079 );
                dismiss();
            }
        });
    }

    private Handler finishHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                // favorite toggled: show result and reload favorite state
                case 3108:
                    // A null or empty text skips the toast, but the favorite state is reloaded
                    // either way.
                    String message = (String) msg.obj;
                    if (message != null && message.length() > 0) {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                    HttpConnection.favorite_PB_Data(finishHandler, AppController.getInstance().getCurrentLiveData().bjKey);
                    break;

                // favorite state loaded
                case 3046:
                    // The reply replaces bjData even when it is null, and a null bjData then
                    // renders the off icon.
                    AppController.getInstance().getCurrentLiveData().bjData = (ChatUserData) msg.obj;
                    if (AppController.getInstance().getCurrentLiveData().bjData != null && AppController.getInstance().getCurrentLiveData().bjData.uf_key != null && !AppController.getInstance().getCurrentLiveData().bjData.uf_key.equals("")) {
                        favoriteButton.setImageResource(R.drawable.btn_bj_pop_like_on);
                    } else {
                        favoriteButton.setImageResource(R.drawable.btn_bj_pop_like_off);
                    }
                    break;

                // finish message loaded
                case 3301:
                    MessageInfo messageInfo = (MessageInfo) msg.obj;
                    if(messageInfo != null) {
                        // The finish_message_nick string serves as a placeholder, and every
                        // occurrence is replaced with the user's nickName; a message holding it
                        // twice gets the nickname twice.
                        if (messageInfo.message.contains(context.getResources().getString(R.string.finish_message_nick))) {
                            messageInfo.message = messageInfo.message.replace(context.getResources().getString(R.string.finish_message_nick), AppController.getInstance().getUserData().nickName);
                        }
                        messageText.setText(messageInfo.message);
                    }else {
                        // With no MessageInfo, the text falls back to the nickname followed by the
                        // finish_message string.
                        messageText.setText(AppController.getInstance().getUserData().nickName + context.getResources().getString(R.string.finish_message));
                    }
                    break;
            }
        }
    };
}
