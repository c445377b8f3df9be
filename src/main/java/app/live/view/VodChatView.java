/*
 * Hosts a WebView that loads a chat page and lets the caller push chat lines into it through
 * JavaScript URL calls. A touch listener records where a press starts and, on release, passes both
 * points to chatWebTouch, which reports taps to the handler. A nested WebViewClient marks the page
 * as finished and, in portrait mode, calls two page functions. Callers can check isPageFinished
 * before setMessage or reset, since both run script on the loaded page.
 */
package app.live.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import app.core.AppController;
import net.selrivo.live.R;

public class VodChatView extends FrameLayout {
	Context context;
	Handler handler;

	String chatUrl;
	WebView chatView;
	/**
	 * Set only by onPageFinished and never cleared here, so it stays true after the first
	 * completed load.
	 */
	boolean pageFinished = false;
	boolean portrait = false;
	float touchDownX=0;
	float touchDownY=0;

	public VodChatView(Context context, Handler handler, String url) {
		super(context);
		this.context = context;
		this.handler = handler;
		this.chatUrl = url;
		AppController.Debug("VodChatView - (chat_URL) : "+chatUrl);
		setupView();
	}
	public VodChatView(Context context, Handler handler, String url, boolean isPortrait) {
		super(context);
		this.context = context;
		this.handler = handler;
		this.chatUrl = url;
		this.portrait = isPortrait;
		AppController.Debug("VodChatView - (chat_URL) : "+chatUrl);
		AppController.Debug("VodChatView - (isPortrait) : "+portrait);
		setupView();
	}

	private void setupView()
	{
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_vod_chat, this);

		chatView = (WebView)findViewById(R.id.vodChatView_WV);
		chatView.setLayerType( View.LAYER_TYPE_HARDWARE , null );
		chatView.setHorizontalScrollBarEnabled(false);
		chatView.setVerticalScrollBarEnabled(false);
		chatView.setBackgroundColor(0);				// 크롬 투명하게 만들기
		AppController.getInstance().setWebViewWebSetting(chatView);
		AppController.getInstance().setUserAgent(context, chatView.getSettings());
        chatView.setWebChromeClient(new WebChromeClient());
        // The custom client is what sets pageFinished and applies the portrait page settings; the
        // default client would do neither.
        chatView.setWebViewClient(new ChatWebViewClient());

		chatView.loadUrl(chatUrl);

		chatView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					AppController.Debug("VodChatView - onTouch(chat_WV)_ACTION_DOWN");
					touchDownX = event.getX();
					touchDownY = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					chatWebTouch(touchDownX, touchDownY, event.getX(), event.getY());
					AppController.Debug("VodChatView - onTouch(chat_WV)_ACTION_UP");
					break;
				}
				// Returning false leaves the event to the WebView, so scrolling and link taps
				// still work while positions are recorded.
				return false;
			}
		});
	}

	/**
	 * A release within 10 on both axes counts as a tap. For example, a press at (100,200) released
	 * at (105,208) sends 7231, while a release at (115,200) sends nothing.
	 */
	public void chatWebTouch(float x1, float y1, float x2, float y2) {
		// a tap (no drag) on the chat view
		if(Math.abs(x1 - x2) <= 10 && Math.abs(y1 - y2) <= 10) {
			handler.sendEmptyMessage(7231);
		}
	}

	public WebView getChat_WV() {
		return chatView;
	}
	public boolean isPageFinished() {
		return pageFinished;
	}
	
	public void reset() {
		chatView.loadUrl("javascript:chatListClear()()");
	}

	public void setMessage(String msg)
	{
		// Backslashes are doubled first so the backslashes added by the later replacements are not
		// doubled again. Percent signs become %25 because a javascript: URL is percent-decoded
		// before it runs. For example, it's 50% becomes it\'s 50%25, and the page receives it's
		// 50%.
		AppController.Debug("VodChatView - setMessage(msg) : "+msg);
		// escape for a single-quoted JavaScript string
		msg = msg.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r")
				.replace("\u2028", "\\u2028").replace("\u2029", "\\u2029")
				.replace("%", "%25");
		AppController.Debug("VodChatView - setMessage(msg) : "+msg);
		chatView.loadUrl("javascript:chatData('"+msg+"')");

    }

	class ChatWebViewClient extends WebViewClient
	{
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			AppController.Debug("VodChatView - onPageStarted(url) : "+url);
		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        AppController.Debug("VodChatView - shouldOverrideUrlLoading(url) : "+url);
			return false;
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			AppController.Debug("VodChatView - onPageFinished(url) : "+url);
			pageFinished = true;
			if(portrait)
			{
				// These two page calls run after each finished load in portrait mode, because
				// anything set before loading would be lost when the page loads.
				chatView.loadUrl("javascript:set_chat_line_mode(1)");
				chatView.loadUrl("javascript:set_background(0)");
			}
    	}
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// the default implementation cancels the load
			super.onReceivedSslError(view, handler, error);
		}
	}
	
}
