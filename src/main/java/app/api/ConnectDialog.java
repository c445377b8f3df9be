/*
 * A borderless, untitled loading dialog. The constructor makes the window transparent and
 * undimmed, stops touches outside from closing it, inflates the layout and starts its frame
 * animation at once. remove() stops that animation and dismisses the dialog.
 */
package app.api;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import app.core.AppController;

import net.selrivo.live.R;

public class ConnectDialog extends Dialog {

	Context context;

	AnimationDrawable loadingAnimation;

	public ConnectDialog(Context context) {
		super(context);
		this.context = context;

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// This must come before setContentView, because Android rejects window features requested
		// after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		setContentView(R.layout.dialog_connect);

		ImageView loadingImageView = ((ImageView) findViewById(R.id.loading_ani_IV));
		Drawable aniDrawable = loadingImageView.getBackground();
		// The cast needs the layout to give this ImageView an AnimationDrawable background; any
		// other drawable throws ClassCastException here.
		loadingAnimation = (AnimationDrawable) aniDrawable;
		loadingAnimation.start();
	}

	public void remove() {
		AppController.Debug("ConnectDialog: remove(isShow) : " + isShowing());
		if (isShowing()) {
			loadingAnimation.stop();
			dismiss();
		}
	}
}
