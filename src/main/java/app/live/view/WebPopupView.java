/*
 * Hosts a WebView for a window that another page opened, with a title row and close button above
 * it in a vertical LinearLayout. The constructor receives the WebView's window-creation Message.
 * initWebView configures the new WebView, places it in that message's WebViewTransport and sends
 * it, which hands the popup to the page that requested it. Everything the parent must act on goes
 * to parentHandler with popupId as arg1: POPUP_VIEW_CLOSE to remove this view, POPUP_VIEW_OPEN
 * carrying a further window request, and codes for file chooser requests. Custom URL schemes are
 * routed to activities, the store or server calls instead of being loaded.
 */
package app.live.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import app.api.HttpConnection;
import app.core.AppController;
import net.selrivo.live.MessageSendActivity;
import net.selrivo.live.New_LoginSignupActivity;
import net.selrivo.live.R;

public class WebPopupView extends LinearLayout {

	private Context context;
	private Handler parentHandler;
	private WebView webView;
	/**
	 * Window-creation message from onCreateWindow. Its obj must be a WebView.WebViewTransport, and
	 * it is sent exactly once, at the end of initWebView.
	 */
	private Message resultMessage;
	public static int POPUP_VIEW_CLOSE = 100;
	public static int POPUP_VIEW_OPEN = 101;
	TextView titleView;
	/**
	 * Holds the same value as the view's tag. It is sent as arg1 in every message to
	 * parentHandler, so the parent knows which popup the message concerns.
	 */
	private int popupId;

	public static final int TOSS_INSTALLED = 200;
	public static final int TOSS_NOT_INSTALLED = 201;

	/**
	 * Pending result callback from onShowFileChooser. The parent reads it with
	 * getFilePathCallbackLollipop and clears it with nullFilePathCallbackLollipop.
	 */
	private ValueCallback<Uri[]> filePathCallback;
	public Uri mCapturedImageURI = null;


	public WebPopupView(Context context,
						Message msg, Handler msgHandler, int id) {
		super(context);
		AppController.Debug("Web_PopUp_View - Web_PopUp_View()");
		
		this.context = context;
		this.parentHandler = msgHandler;
		this.resultMessage = msg;
		
		this.setBackgroundResource(R.drawable.custom_dialog_back);
		this.setOrientation(VERTICAL);
		
		this.setTag(id);
		this.popupId = id;
		
		initViews();
	}
	
	private void initViews() {
		LinearLayout topLayout = new LinearLayout(context);
		webView = new WebView(context);
		titleView = new TextView(context);
		ImageButton closeButton = new ImageButton(context);

		topLayout.addView(titleView);
		topLayout.addView(closeButton);
		
		
		this.addView(topLayout);
		// addView gave topLayout default LinearLayout.LayoutParams, so this cast works only after
		// addView. Before that call, getLayoutParams returns null.
		LinearLayout.LayoutParams topParams = (LayoutParams) topLayout.getLayoutParams();

		// Header height comes from AppController.reSize, using a 480 design width, the screen size
		// value and 50. The close button below uses 30 the same way.
		topParams.height = (int) AppController.reSize(480.f, AppController.getInstance().getScreenSize(0), 50);
		topLayout.setLayoutParams(topParams);

		
		this.addView(webView);
		
		
		// titleView was added to topLayout, a LinearLayout, so its params are LinearLayout params.
		// Width 0 with weight 1 lets the title take whatever row space the close button leaves.
		LayoutParams titleParams = (LayoutParams) titleView.getLayoutParams();
		titleParams.width = 0;
		titleParams.height = LayoutParams.MATCH_PARENT;
		titleParams.gravity = Gravity.CENTER_VERTICAL;
		titleParams.weight = 1;
		titleParams.setMargins(5, 5, 5, 5);
		
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		titleView.setPadding(10, 0, 10, 0);
		titleView.setLayoutParams(titleParams);
		titleView.setTextColor(Color.parseColor("#575757"));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX , getResources().getDimensionPixelSize(R.dimen.webPopupTitle_TextSize));
		titleView.setTypeface(Typeface.SERIF);
		titleView.setTypeface(null, Typeface.BOLD);
		titleView.setSingleLine(true);
	
		
		closeButton.setBackgroundColor(Color.TRANSPARENT);
		closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		LinearLayout.LayoutParams buttonParams = (LayoutParams) closeButton.getLayoutParams();

		buttonParams.gravity = Gravity.RIGHT;
		buttonParams.setMargins(10, 10, 20, 10);
		buttonParams.width = (int) AppController.reSize(480.f, AppController.getInstance().getScreenSize(0), 30);
		buttonParams.gravity = Gravity.CENTER_VERTICAL;
		buttonParams.height = (int) AppController.reSize(480.f, AppController.getInstance().getScreenSize(0), 30);
		closeButton.setBackgroundResource(R.drawable.btn_popup_close);
		closeButton.setLayoutParams(buttonParams);

		closeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Closing only asks the parent. This view neither removes nor destroys itself.
				Message toParents = parentHandler
						.obtainMessage(
								POPUP_VIEW_CLOSE,
								popupId, 0, null);
						parentHandler.sendMessage(toParents);

			}
		});
		
		
		LayoutParams webParams = (LayoutParams) webView.getLayoutParams();
		webParams.width = LayoutParams.MATCH_PARENT;
		// Height 0 with weight 1 makes the WebView fill the height left below the header.
		webParams.height = 0;
		webParams.weight = 1;
		webParams.setMargins(0, 5, 0, 0);
		webView.setLayoutParams(webParams);
		
		initWebView();
	}
	
	private void initWebView(){
		AppController.getInstance().setWebViewWebSetting(webView);
		webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		// Exposes TossJsInterface to page scripts. Its answers come back through popupHandler.
		webView.addJavascriptInterface(new TossJsInterface(), "TossPaymentInterface");
		AppController.getInstance().setUserAgent(context, webView.getSettings());
		webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onCloseWindow(WebView window) {
					super.onCloseWindow(window);

					AppController.Debug("Web_PopUp_View - onCloseWindow()");
					
					// Runs when the page calls window.close(). As with the close button, removal
					// is left to the parent.
					Message toParents = parentHandler
							.obtainMessage(
									POPUP_VIEW_CLOSE,
									popupId, 0, null);
							parentHandler.sendMessage(toParents);
					
				} // onCloseWindow
					
					@Override
					public boolean onCreateWindow(WebView view,
							boolean isDialog, boolean isUserGesture,
							Message resultMsg) {
						
						AppController.Debug("Web_PopUp_View - onCreateWindow(resultMsg) : "+resultMsg);
						
						// Returning true commits the app to completing resultMsg with a new
						// WebView. The parent receives it as obj and must finish it, for example
						// by building another popup the way initWebView does.
						Message toParents = parentHandler
								.obtainMessage(
										POPUP_VIEW_OPEN,
										popupId, 0, resultMsg);
								parentHandler.sendMessage(toParents);
						
						return true;
					}
					
					

					@Override
					public boolean onJsAlert(WebView view, String url, String message,
							final JsResult result) {
						AppController.Debug("Web_PopUp_View - onJsAlert");
						AppController.Debug("Web_PopUp_View - onJsAlert(message) : "+message);

						// The page's script stays blocked until result is confirmed. The dialog
						// cannot be cancelled, so OK is the only way out, and OK always confirms.
						new AlertDialog.Builder(context)
								.setMessage(message)
								.setPositiveButton(android.R.string.ok,
										new AlertDialog.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												result.confirm();
											}
										})
								.setCancelable(false).create().show();

						return true;
					}

					@Override
					public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
						AppController.Debug("Web_PopUp_View - onJsBeforeUnload");
						return super.onJsBeforeUnload(view, url, message, result);
					}

					@Override
					public boolean onJsConfirm(WebView view, String url,
							String message, final JsResult result) {
						AppController.Debug("Web_PopUp_View - onJsConfirm");
						// YES confirms, so the page's confirm() returns true. NO cancels, so it
						// returns false. The dialog cannot be cancelled, so one of the two always
						// answers.
						new AlertDialog.Builder(context)
						.setMessage(message)
						.setPositiveButton("YES", new AlertDialog.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								result.confirm();
							}
						})
						.setNegativeButton("NO", new  AlertDialog.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								result.cancel();	
							}	
						})
						.setCancelable(false)
						.create()
						.show();
				
						return true;
					}

					@Override
					public boolean onJsPrompt(WebView view, String url, String message,
							String defaultValue, JsPromptResult result) {
						AppController.Debug("Web_PopUp_View - onJsPrompt");
						return super.onJsPrompt(view, url, message, defaultValue, result);
					}

				@Override
				public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePath,
												 FileChooserParams fileChooserParams) {
					AppController.Debug("Web_PopUp_View - onShowFileChooser(5.0+)");

						if (filePathCallback != null) {
							filePathCallback = null;
						}
						// Returning true means the app must later pass a result, or null, to this
						// stored callback. The two messages ask the parent to start picking.
						filePathCallback = filePath;
						parentHandler.sendMessage(parentHandler.obtainMessage(7102, popupId, 0));
						parentHandler.sendEmptyMessage(7200);
						return true;
				}
			});// webpopup webview chrome
		
		webView.setWebViewClient(new PopupWebViewClient());

		// The transport receives this WebView only after the clients and interface are set.
		// Sending resultMessage then releases it to the requesting page, which loads the popup's
		// content into it. An obj of any other type throws ClassCastException here.
		WebView.WebViewTransport objTransport = (WebView.WebViewTransport)(resultMessage.obj);
		objTransport.setWebView(webView);
		resultMessage.sendToTarget();
	}
	/**
	 * Routes navigation inside the popup and closes the popup on load errors.
	 */
	class PopupWebViewClient extends WebViewClient{
		
		@Override
		public void onPageFinished(WebView view, String url) {
			AppController.Debug("Web_PopUp_View - onPageFinished(url) : "+url);
			super.onPageFinished(view, url);
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			AppController.Debug("Web_PopUp_View - onPageStarted(url) : "+url);
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			AppController.Debug("Web_PopUp_View - onReceivedError(errorCode) : "+errorCode);
			AppController.Debug("Web_PopUp_View - onReceivedError(description) : "+description);
			AppController.Debug("Web_PopUp_View - onReceivedError(failingUrl) : "+failingUrl);
			
			super.onReceivedError(view, errorCode, description, failingUrl);
			
			// Any error reported through this overload closes the popup through the parent.
			Message toParents = parentHandler
					.obtainMessage(
							POPUP_VIEW_CLOSE,
							popupId, 0, null);
					parentHandler.sendMessage(toParents);
			
		}
		
		@Override
		public void onReceivedSslError(WebView view,
				final SslErrorHandler handler, SslError error) {
			AppController.Debug("Web_PopUp_View - onReceivedSslError(error.url) : "+error.getUrl());
			
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.ssl_error);
            builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
			
		}
		
		@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				AppController.Debug("Web_PopUp_View - shouldOverrideUrlLoading(url) : "+url);
				if(url.startsWith("intent:")){
					Intent intent = null;
					String packageName = null;
					try {
						// Parses an intent: URL. Adding BROWSABLE and clearing component and
						// selector stops the page from targeting a specific component, so only
						// activities that accept browsable intents can handle it. context must be
						// an Activity here, as in the market branch, because it is cast.
						intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						intent.setComponent(null);
						intent.setSelector(null);
						// packageName is read before startActivity so the catch below can still
						// use it.
						packageName = intent.getPackage();
						((Activity)context).startActivity(intent);

						return true;
					} catch (ActivityNotFoundException e) {
						if(packageName != null){
							intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse("market://details?id="+packageName));
							((Activity)context).startActivity(intent);
							
							return true;
						}
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					return false;
				}else if(url.startsWith("market:") || url.startsWith("supertoss:")){
					Intent it = new Intent();
					it.setAction(Intent.ACTION_VIEW);
					// A request code of -1 makes startActivityForResult behave like startActivity,
					// so no result comes back. Only market: URLs also close the popup.
					it.setData(Uri.parse(url));
					((Activity)context).startActivityForResult(it, -1);

					if(url.startsWith("market:")) {
						Message toParents = parentHandler
								.obtainMessage(
										POPUP_VIEW_CLOSE,
										popupId, 0, null);
						parentHandler.sendMessage(toParents);
					}
					return true;
				}if(url.startsWith("ppappcall")){
					AppController.Debug("Web_PopUp_View - shouldOverrideUrlLoading(ppappcall)");
					if(url.contains("type=wv_exit")){
						// popup close
						Message toParents = parentHandler
								.obtainMessage(
										POPUP_VIEW_CLOSE,
										popupId, 0, null);
						parentHandler.sendMessage(toParents);

					}else if(url.contains("type=sign_up")){
						// Signup activity load
						if(AppController.getInstance().getUserData().key <= 0) {	// 로그인이 되지 않았다면
							// Request code 1001 comes back to the hosting activity's
							// onActivityResult when the sign-up screen finishes.
							Intent signupIntent = new Intent(context, New_LoginSignupActivity.class);
							signupIntent.putExtra("SIGNUP", true);
							((Activity) context).startActivityForResult(signupIntent, 1001);
						}else {
							Toast.makeText(context, getResources().getString(R.string.error_logined), Toast.LENGTH_SHORT).show();
						}
					}else if(url.contains("type=login")){

						if(AppController.getInstance().getUserData().key <= 0) {	// 로그인이 되지 않았다면
							AppController.getInstance().goLogin(context, 1002);
						}else {
							Toast.makeText(context, getResources().getString(R.string.error_logined), Toast.LENGTH_SHORT).show();
						}

					}else if(url.contains("type=webview")){
						// web view data load
						String[] urls = url.split("view_type=");
						// urls[1] is everything after view_type=, optionally followed by &no= and
						// a value.
						if(urls!=null && urls.length >1){
							if(urls[1].contains("&no=")){
								// For example, ...type=webview&view_type=3&no=12 gives urls[1]
								// "3&no=12", then strs ["3","12"], so getWebURL receives "3" and
								// "12". Limit -1 keeps an empty trailing part, so a trailing
								// "&no=" yields "" instead of a missing index.
								String[] strs = urls[1].split("&no=", -1);
								try {
									HttpConnection.getWebURL(context,parentHandler,
											URLDecoder.decode(strs[0], "UTF-8"), 0, URLDecoder.decode(strs[1], "UTF-8"));
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}else {
								try {
									// Without &no=, only the first character is used.
									// view_type=7&x=1 gives "7" and an empty last argument.
									HttpConnection.getWebURL(context,parentHandler,
											URLDecoder.decode(urls[1].substring(0, 1), "UTF-8"),0,"");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
						}else{
							// With no view_type=, the decoded text after target= loads inside this
							// popup. Without target=, nothing happens.
							String[] strs = url.split("target=");
							if (strs != null && strs.length > 1 ) {
								try {
									webView.loadUrl(URLDecoder.decode(strs[1], "UTF-8"));
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}else
								return true;
						}
					}else if(url.contains("type=url")){
						// normal url
						String [] strs = url.split("target=");
						AppController.Debug("Web_PopUp_View - shouldOverrideUrlLoading(urls[0]) : "+strs[0]);
						AppController.Debug("Web_PopUp_View - shouldOverrideUrlLoading(urls[1]) : "+strs[1]);
						// Opens the decoded target= value with ACTION_VIEW, outside the WebView.
						// URLDecoder also turns + into spaces.
						Intent it = new Intent(android.content.Intent.ACTION_VIEW);
						try {
							it.setData(Uri.parse(URLDecoder.decode(strs[1], "UTF-8")));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						context.startActivity(it);
						
					}else if(url.contains("type=memo")){
						// memo activity load
						String [] strs = url.split("nick=");
						
						// Opens the message screen with TYPE 4 and the decoded text after nick= as
						// USER_NICK, then closes the popup.
						Intent memoIntent = new Intent(context, MessageSendActivity.class);
						memoIntent.putExtra("TYPE", 4);
						
						try {
							memoIntent.putExtra("USER_NICK", URLDecoder.decode(strs[1], "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						
						context.startActivity(memoIntent);

						Message toParents = parentHandler
								.obtainMessage(
										POPUP_VIEW_CLOSE,
										popupId, 0, null);
						parentHandler.sendMessage(toParents);
					}else if(url.contains("type=live")){
						String [] strs = url.split("target=");
						try {
							// The close message is inside the try, so a decoding failure skips
							// both the request and the close.
							HttpConnection.getVideoDetailData(parentHandler,
									URLDecoder.decode(strs[1], "UTF-8"));

							Message toParents = parentHandler
									.obtainMessage(
											POPUP_VIEW_CLOSE,
											popupId, 0, null);
							parentHandler.sendMessage(toParents);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

					}
					// ppappcall URLs are always consumed, even when no type matches, so the
					// WebView never loads them.
					return true;
				}else if(url.contains("play.google.com/store/apps/details")){

					Intent playStoreIntent = new Intent(Intent.ACTION_VIEW);
					playStoreIntent.setData(Uri.parse(url));
					// setPackage limits this view intent to the store app package instead of
					// offering a browser.
					playStoreIntent.setPackage("com.android.vending");
					context.startActivity(playStoreIntent);

					Message toParents = parentHandler
							.obtainMessage(
									POPUP_VIEW_CLOSE,
									popupId, 0, null);
					parentHandler.sendMessage(toParents);

					return true;
				}
				else {
					// Every other URL loads normally in this popup.
					return false;
				}
			}
		
	}

	/**
	 * Methods here are called from page JavaScript on a WebView background thread. The result is
	 * therefore posted to popupHandler, which works with webView on the main thread.
	 */
	private class TossJsInterface{

		@JavascriptInterface
		public void checkTossAppInstall(String tossKey){
			AppController.Debug("Web_PopUp_View - TossPaymentJavascriptInterface(checkTossAppInstall)_tossScheme : "+tossKey);
			PackageManager pm = context.getPackageManager();
			// A null launch intent means the package has no launchable activity visible to this
			// app, and that is treated as not installed.
			Intent i = pm.getLaunchIntentForPackage("viva.republica.toss");

			if(i == null){
				AppController.Debug("Web_PopUp_View - TossPaymentJavascriptInterface(callbackOnTossAppNotyet)");
				popupHandler.sendEmptyMessage(TOSS_NOT_INSTALLED);
			}else{
				AppController.Debug("Web_PopUp_View - TossPaymentJavascriptInterface(callbackOnTossAppInstalled)");
				popupHandler.sendEmptyMessage(TOSS_INSTALLED);
			}

		}
	}

	/**
	 * Created by a field initializer, which runs before the constructor body, so it already exists
	 * when initWebView exposes the JS interface. It answers by calling a callback function in the
	 * page through webView.
	 */
	private Handler popupHandler = new Handler(Looper.getMainLooper()){

		@Override
		public void handleMessage(Message msg) {
			AppController.Debug("Web_PopUp_View - popupHandler(msg) : " + msg.what);

			switch (msg.what) {
				case TOSS_INSTALLED:
					webView.loadUrl("javascript:callbackOnTossAppInstalled();");

					break;

				case TOSS_NOT_INSTALLED:
					webView.loadUrl("javascript:callbackOnTossAppNotyet();");

					break;
			}
		}
	};

	/**
	 * The caller must deliver the chosen files, or null, to this callback and then call
	 * nullFilePathCallbackLollipop.
	 */
	public ValueCallback<Uri[]> getFilePathCallbackLollipop(){
		return filePathCallback;
	}

	public void nullFilePathCallbackLollipop(){
		filePathCallback = null;
	}

	/**
	 * Releases the WebView. A second call does nothing because of the null check.
	 */
	public void setDestroy(){
		if(webView != null){
			webView.destroy();
			webView = null;
		}
	}
}
