/*
 * Builds and drives a live video screen by stacking, bottom to top, a player surface, an effect
 * overlay, a preview image and a hidden black freeze panel inside one FrameLayout. Events from the
 * player and the floating window view arrive on viewHandler on the main thread, which updates
 * local flags and passes numbered messages on to the caller's messageHandler. The flags inWindow,
 * paused, playFinished and surfaceDetached are shared by the handler and the public controls, so
 * pause, resume and stop behave differently while the surface sits in the floating window. The
 * constructor builds everything at once, so the current live data must already be set.
 */
package app.live.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import app.core.AppController;

import net.selrivo.live.R;

public class LiveLayout extends FrameLayout {
	Context context;
	Handler messageHandler;

	/**
	 * Both LivePlayerView (through init) and WindowView post here, so playback, retry, finish and
	 * size events all pass through one main-thread switch.
	 */
	private Handler viewHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 3:
					messageHandler.sendEmptyMessage(5);
					// a retried surface is re-attached at the bottom once playback resumes
					if (surfaceDetached) {
						removeView(videoSurface);
						addView(videoSurface, 0);
						surfaceDetached = false;
					}
					break;
				case RETURN_FINISH:
					playFinished = true;
					messageHandler.sendEmptyMessage(8);
					break;
				// Each COUNT replays the stored path and adds 1000 to sleepMillis. From 0, replays
				// happen at 0, 1000 … 14000, which is fifteen tries. The sixteenth COUNT sees
				// 15000, so it shows the delay toast, sends 8 and resets the counter. Within this
				// class the counter is reset only here, not when playback succeeds.
				case COUNT:
					AppController.Debug("LiveLayout - layoutHandler(COUNT)_sleepSecond : " + sleepMillis);
					if (sleepMillis >= 15000) {
						sleepMillis = 0;
						Toast.makeText(context, getResources().getString(R.string.videoDelay_error), Toast.LENGTH_SHORT).show();
						messageHandler.sendEmptyMessage(8);
					} else {
						// Set before play so that, once message 3 arrives, the surface is moved
						// back to index 0.
						surfaceDetached = true;
						play(videoPath);
						sleepMillis = sleepMillis + 1000;
					}
					break;
				// msg.obj must be an int[] holding {width, height}. If either value is 0,
				// screenType 2 falls back to 720x1280 and screenType 1 to 1280x720. Any other type
				// keeps the zeros.
				case 800:
					int[] sizes = (int[])msg.obj;
					mVideoWidth = sizes[0];
					mVideoHeight = sizes[1];

					Log.d("KSYLive", "LiveLayout - handleMessage(SET_VIDEO_SIZE)_mVideoWidth : " + mVideoWidth);
					Log.d("KSYLive", "LiveLayout - handleMessage(SET_VIDEO_SIZE)_mVideoHeight : " + mVideoHeight);

					if (mVideoWidth == 0 || mVideoHeight == 0) {
						if (AppController.getInstance().getCurrentLiveData().screenType == 2) {
							mVideoWidth = 720;
							mVideoHeight = 1280;
						} else if (AppController.getInstance().getCurrentLiveData().screenType == 1) {
							mVideoWidth = 1280;
							mVideoHeight = 720;
						}
					}
					windowView.initWindowView(videoSurface, mVideoWidth, mVideoHeight);
					break;
			}
		}
	};

	LivePlayerView videoSurface;
	ImageView preImageView;
	WindowView windowView;
	EffectLayout effectView;
	FrameLayout freezeView;
	ImageView freezeImageView;
	int sleepMillis = 0;
	/**
	 * State shared between the handler and the public controls: inWindow while the surface is in
	 * the floating window, playFinished once RETURN_FINISH arrives (never cleared here), paused
	 * only when pause() really paused the player.
	 */
	boolean inWindow = false, playFinished = false, paused = false, surfaceDetached = false;
	public static final int RETURN_FINISH = 999;
	public static final int COUNT = 998;
	String videoPath = "";
	private int mVideoWidth = 0;
	private int mVideoHeight = 0;
	
	public LiveLayout(Context context, Handler messageHandler) {
		super(context);

		this.context = context;
		this.messageHandler = messageHandler;
		initLayout();
	}

	private void initLayout() {
		// quality must look like "1280x720", which gives width 1280 and height 720. A value with
		// no "x" throws ArrayIndexOutOfBoundsException, and non-numeric parts throw
		// NumberFormatException.
		String[] info = AppController.getInstance().getCurrentLiveData().quality.split("x");

		mVideoWidth = Integer.parseInt(info[0]);
		mVideoHeight = Integer.parseInt(info[1]);

		videoSurface = new LivePlayerView(context);
		videoSurface.init(viewHandler, AppController.getInstance().getScreenSize(0), AppController.getInstance().getScreenSize(1));
		this.addView(videoSurface);
		videoSurface.setKeepScreenOn(true);
		((Activity)context).setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// The overlay is a 16:9 box across the full width. For a width of 1080 the height is
		// 1080*9/16 = 607, because integer division drops the .5.
		effectView = new EffectLayout(context, AppController.getInstance().getScreenSize(0), AppController.getInstance().getScreenSize(0) * 9 / 16, messageHandler);

		this.addView(effectView);
		// Layout params are only non-null after addView, and they are FrameLayout.LayoutParams
		// because the parent is a FrameLayout. This is why every child is added before its params
		// are edited.
		FrameLayout.LayoutParams eFrame = (FrameLayout.LayoutParams)effectView.getLayoutParams();
		eFrame.width = AppController.getInstance().getScreenSize(0);
		eFrame.height = AppController.getInstance().getScreenSize(0) * 9 / 16;
		eFrame.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
		effectView.setLayoutParams(eFrame);

		preImageView = new ImageView(context);
		preImageView.setBackgroundColor(Color.TRANSPARENT);
		this.addView(preImageView);

		FrameLayout.LayoutParams imageFrame = (FrameLayout.LayoutParams)preImageView.getLayoutParams();

		AppController.Debug("LiveLayout - init(mVideoWidth) : "+ mVideoWidth);
		AppController.Debug("LiveLayout - init(mVideoHeight) : "+ mVideoHeight);

		// For portrait type 2, a 16:9 source such as 720x1280 (720*16/9 = 1280) fills the screen
		// width with height scaled: width 1080 gives 1920. Any other ratio fits the screen height
		// minus the status bar, and the width is scaled from that height.
		if (AppController.getInstance().getCurrentLiveData().screenType == 2) {
			if (mVideoWidth * 16 / 9 != mVideoHeight) {
				imageFrame.height = AppController.getInstance().getScreenSize(1) - AppController.getInstance().getStatusHeight();

				imageFrame.width = imageFrame.height * mVideoWidth / mVideoHeight;
			} else {
				imageFrame.width = AppController.getInstance().getScreenSize(0);
				imageFrame.height = imageFrame.width * mVideoHeight / mVideoWidth;
			}
		} else {
			// All other screen types let the preview fill the whole layout.
			imageFrame.height = imageFrame.width = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		imageFrame.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
		preImageView.setLayoutParams(imageFrame);

		// The freeze panel uses the same 16:9 box as the effect overlay and starts hidden. Its
		// icon below is a centred square one third of the width.
		freezeView = new FrameLayout(context);
		addView(freezeView);
		freezeView.setBackgroundColor(Color.BLACK);
		FrameLayout.LayoutParams freezeFrame = (FrameLayout.LayoutParams)freezeView.getLayoutParams();
		freezeFrame.width = AppController.getInstance().getScreenSize(0);
		freezeFrame.height = AppController.getInstance().getScreenSize(0) * 9 / 16;
		freezeFrame.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
		freezeView.setLayoutParams(freezeFrame);
		freezeView.setVisibility(GONE);

		freezeImageView = new ImageView(context);
		freezeView.addView(freezeImageView);
		FrameLayout.LayoutParams iFrame = (FrameLayout.LayoutParams)freezeImageView.getLayoutParams();
		iFrame.width = AppController.getInstance().getScreenSize(0)/3;
		iFrame.height = AppController.getInstance().getScreenSize(0)/3;
		iFrame.gravity = Gravity.CENTER;
		freezeImageView.setLayoutParams(iFrame);
		freezeImageView.setImageResource(R.drawable.screen_freeze);

		// Gets viewHandler, so window events such as 800 size reports reach the same switch.
		windowView = new WindowView(context, viewHandler);
	}

	/**
	 * Releases the player and drops the reference. After this, the null-checked methods do
	 * nothing, while play, setMute, isMute and returnWindow need the surface to still exist.
	 */
	public void finish() {
		if (videoSurface != null) {
			videoSurface.release();
			videoSurface = null;
		}
	}

	public EffectLayout getEffectView() {
		return effectView;
	}

	public FrameLayout getFreezeView() {
		return freezeView;
	}

	public ImageView getFreezeImageView() {
		return freezeImageView;
	}

	public Handler getViewHandler() {
		return viewHandler;
	}

	public LivePlayerView getVideoSurface() {
		return videoSurface;
	}

	public WindowView getWindowView() {
		return windowView;
	}

	/**
	 * inWindow is set before the call and cleared if WindowView reports that it did not take the
	 * surface.
	 */
	public void goWindow() {
		AppController.Debug("LiveLayout - goWindow()");
		inWindow = true;
		if (!windowView.goWindow()) {
			inWindow = false;
		}
	}

	/**
	 * After hiding, the preview is reset to the same blank state that showPreImageView uses when
	 * there is no thumbnail.
	 */
	public void hidePreImageView() {
		AppController.Debug("LiveLayout - hidePreImageView()");
		preImageView.setVisibility(View.GONE);
		if (AppController.getInstance().getCurrentLiveData() == null) {
			return;
		}
		if (AppController.getInstance().getCurrentLiveData().screenType == 2) {
			preImageView.setColorFilter(Color.BLACK);
		} else {
			preImageView.setImageResource(R.drawable.images_non);
		}
	}

	public boolean isMute() {
		return videoSurface.isMute();
	}

	public boolean isPause() {
		return paused;
	}

	public boolean isPlaying() {
		if (videoSurface == null)
			return false;
		else
			return videoSurface.isPlaying();
	}

	public boolean isWindow() {
		return inWindow;
	}
	
	/**
	 * Ignored while in the window, so the floating player keeps running. Only an actual pause sets
	 * paused.
	 */
	public void pause() {
		AppController.Debug("LiveLayout - pause(isWindow) : " + inWindow);
		if (videoSurface != null) {
			if (!inWindow) {
				paused = true;
				videoSurface.pause();
			}
		}
	}

	/**
	 * The path is stored so that COUNT retries can replay the same stream.
	 */
	public void play(String path) {
		AppController.Debug("LiveLayout - play(path) : "+ path);
		videoPath = path;
		Uri uri = Uri.parse(videoPath);
		videoSurface.play(videoPath);
	}
	
	/**
	 * Stops first, and only if playing, then releases. Unlike finish it keeps the reference.
	 */
	public void release(){
		if (videoSurface != null) {
			if (videoSurface.isPlaying()) {
				videoSurface.stop();
			}
		}
		if (videoSurface != null) {
			videoSurface.release();
		}
	}

	/**
	 * A paused player is simply resumed. Otherwise the surface is pulled back from the floating
	 * window only if it is there and playback has not finished.
	 */
	public void resume() {
		if (videoSurface != null) {
			AppController.Debug("LiveLayout - resume(isPlaying) : " + videoSurface.isPlaying());
			AppController.Debug("LiveLayout - resume(isPause) : " + paused);
			if (paused) {
				paused = false;
				videoSurface.resume();
			} else {
				AppController.Debug("LiveLayout - resume(isWindow) : " + inWindow);
				if (inWindow && !playFinished) {
					returnWindow();
				}
			}
		}
	}

	public void returnWindow() {
		AppController.Debug("LiveLayout - returnWindow()");
		// The surface must be detached before it is re-added, because adding a view that already
		// has a parent throws IllegalStateException.
		if (videoSurface.getParent() != null) {
			windowView.remove();
		}
		// Index 0 puts the surface back below the overlays. Message 9 is sent to the caller before
		// playback resumes.
		LiveLayout.this.addView(videoSurface, 0);
		inWindow = false;
		messageHandler.sendEmptyMessage(9);
		videoSurface.resume();
	}

	public void setMute(boolean isMute) {
		videoSurface.setMute(isMute);
	}

	public void showPreImageView() {
		AppController.Debug("LiveLayout - showPreImageView()");
		if (AppController.getInstance().getCurrentLiveData() == null) {
			return;
		}
		// A null or empty thumbPath gives the same blank preview as hidePreImageView.
		if (AppController.getInstance().getCurrentLiveData().thumPath == null || AppController.getInstance().getCurrentLiveData().thumPath.length() < 1) {
			if (AppController.getInstance().getCurrentLiveData().screenType == 2) {
				preImageView.setColorFilter(Color.BLACK);
			} else {
				preImageView.setImageResource(R.drawable.images_non);
			}
		} else {
			if (AppController.getInstance().getCurrentLiveData().screenType == 2) {
				// A black filter left by the blank state would tint the loaded image, so it is
				// cleared first.
				preImageView.clearColorFilter();
				// Both caches are bypassed in both branches, so every call fetches the thumbnail
				// again.
				Picasso.get()
						.load(AppController.getInstance().getCurrentLiveData().thumPath).fit()
						.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
						.memoryPolicy(MemoryPolicy.NO_CACHE,MemoryPolicy.NO_STORE)
						.into(preImageView);
			} else {
				Picasso.get()
						.load(AppController.getInstance().getCurrentLiveData().thumPath).fit()
						.networkPolicy(NetworkPolicy.NO_CACHE,NetworkPolicy.NO_STORE)
						.memoryPolicy(MemoryPolicy.NO_CACHE,MemoryPolicy.NO_STORE)
						.placeholder(R.drawable.images_non)
						.into(preImageView);
			}
		}
		preImageView.setVisibility(View.VISIBLE);
	}

	/**
	 * Like pause, this is skipped while the surface plays in the floating window.
	 */
	public void stop() {
		if (videoSurface != null) {
			if (!inWindow) {
				videoSurface.stop();
			}
		}
	}
}
