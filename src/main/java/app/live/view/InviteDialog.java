/*
 * Shows an invite dialog for one SearchLiveItem: HTML text naming the broadcaster nickname and
 * title, plus two actions. One action shares through AppController and the other copies the share
 * URL to the clipboard. The URL is computed once in initViews and reused by copyUrl, and each
 * action dismisses the dialog afterwards.
 */
package app.live.view;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.core.AppController;
import app.core.SearchLiveItem;
import net.selrivo.live.R;

public class InviteDialog extends Dialog {

    SearchLiveItem item;

    Context context;
    Handler callbackHandler;

    LinearLayout mainBack;

    private String shareUrl;

    public InviteDialog(Context context, Handler callbackHandler, SearchLiveItem item) {
        super(context);
        this.context = context;
        this.callbackHandler = callbackHandler;
        this.item = item;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        initViews();
    }

    /**
     * Puts shareUrl on the primary clip under the label "URL" and confirms with a toast. It relies
     * on initViews having set shareUrl first.
     */
    private void copyUrl(){
        ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("URL", shareUrl);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(context, context.getResources().getString(R.string.clipboard_copy), Toast.LENGTH_SHORT).show();
    }

    private void initViews() {
        setContentView(R.layout.dialog_custom_invite);
        // The URL is fixed here for the dialog's lifetime; later changes to item do not update it.
        shareUrl = AppController.getInstance().getShareURL(item);

        mainBack = findViewById(R.id.customDialog_mainBack_LL);

        ViewGroup.LayoutParams params = mainBack.getLayoutParams();
        // Dialog width is 90% of getScreenSize(0), truncated to int; for example, 1080 gives 972.
        params.width = (int) (AppController.getInstance().getScreenSize(0)*0.9f);
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        mainBack.setLayoutParams(params);

        TextView infoTV = (TextView)findViewById(R.id.inviteInfo_TV);
        // invite_info is a format string filled with bjNick and then title, and it is rendered as
        // HTML so that markup in it is styled.
        infoTV.setText(AppController.fromHtml(context.getString(R.string.invite_info, item.bjNick, item.title)));

        TextView contentTV = (TextView)findViewById(R.id.invite_content_TV);
        // The content string takes the app name as its only argument.
        contentTV.setText(AppController.fromHtml(context.getString(R.string.invite_dialog_content, context.getString(R.string.app_name))));

        TextView inviteTV = (TextView) findViewById(R.id.invite_TV);
        TextView copyTV = (TextView) findViewById(R.id.copy_url_TV);

        inviteTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing hands AppController the whole item rather than the cached shareUrl.
                AppController.getInstance().share(context, item);
                dismiss();
            }
        });

        copyTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyUrl();
                dismiss();
            }
        });

    }
}
