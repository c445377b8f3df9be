/*
 * Hosts a transparent WebView that shows a live-room user list and passes the page's actions to
 * the caller's Handler. show builds the list URL from the current live data or room for the given
 * type and loads it, writing a login cookie only on the first load. The page talks back in two
 * ways. It calls JsBridge methods, each posted as a Handler message, and it follows ppappcall
 * links, which PageClient turns into activities or messages. Callers push data into the page
 * through javascript: URLs and must call release when finished.
 */
package app.live.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import app.api.HttpConnection;
import app.core.AppController;
import app.core.UserInfo;
import net.selrivo.live.MessageSendActivity;
import net.selrivo.live.New_LoginSignupActivity;
import net.selrivo.live.R;
import net.selrivo.live.WebActivity;

public class UserListWebView extends FrameLayout {

    /**
     * These are the list types show accepts, and each one picks which key feeds getUserListURL.
     */
    public static final String USER_LIST_TYPE_VIEWER = "viewer";
    public static final String USER_LIST_TYPE_BJ = "bj";
    public static final String USER_LIST_TYPE_RTC = "rtc";

    /**
     * The chosen value is passed unchanged to getUserListURL as screenType.
     */
    public static final int SCREEN_TYPE_LAND = 0;
    public static final int SCREEN_TYPE_PORT = 1;

    Context context;
    Handler handler;
    InputMethodManager inputMethodManager;
    WebView webView;
    int screenType;
    CookieManager cookieManager;

    /**
     * Holds the last URL that show built. A type that matches no case reloads it, and before any
     * URL is built it is empty.
     */
    String url = "";

    /**
     * It is public, so a caller can set it back to true and make the next show write the cookie
     * again.
     */
    public boolean isFirstLoad = true;

    public UserListWebView(Context context, Handler handler, int screenType) {
        super(context);

        this.context = context;
        this.handler = handler;
        this.screenType = screenType;

        setupViews();
    }

    private void setupViews() {
        // Kept so closeViewerList can hide the soft keyboard for the web view.
        inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);

        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_custom_web, this);

        LinearLayout backLayout = (LinearLayout) findViewById(R.id.customDialog_mainBack_LL);
        // The transparent backing layout and the web view background set to 0 below let the host
        // screen show through the page.
        backLayout.setBackgroundColor(0x00000000);

        webView = findViewById(R.id.dialog_web_webView);
        AppController.getInstance().setUserAgent(context, webView.getSettings());
        // Page scripts reach JsBridge under the name AppController.JAVASCRIPT_INTERFACE_NAME.
        webView.addJavascriptInterface(new JsBridge(), AppController.JAVASCRIPT_INTERFACE_NAME);
        webView.setBackgroundColor(0);
        webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);

        AppController.getInstance().setWebViewWebSetting(webView);
        AppController.getInstance().setUserAgent(context, webView.getSettings());

        webView.setWebChromeClient(new WebChromeClient() {
            // Returning true means the app shows the dialog itself. The page's alert() stays
            // blocked until result.confirm runs, and because the dialog cannot be cancelled, OK is
            // its only exit.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AppController.Debug("UserListWebView - onJsAlert(url) : " + url);
                AppController.Debug("UserListWebView - onJsAlert(message) : " + message);

                new AlertDialog.Builder(UserListWebView.this.context)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();

                return true;
            }

            // In the page, confirm() returns true for YES and false for NO. Turning off cancel
            // makes sure one of the two buttons always resolves the JsResult.
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                AppController.Debug("UserListWebView - onJsConfirm");
                new AlertDialog.Builder(UserListWebView.this.context)
                        .setMessage(message)
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();

                return true;
            }
        });

        // Page events and link handling go through PageClient, set here before show triggers any
        // load.
        webView.setWebViewClient(new PageClient());
    }

    /**
     * setCookie must run first. It stores the cookie before the request goes out, and it also
     * assigns cookieManager, which the debug line reads.
     */
    private void loadWithCookie(String url) {
        setCookie(url);

        AppController.Debug("UserListWebView - cookie : " + cookieManager.getCookie(url));

        webView.loadUrl(url);
    }

    private void setCookie(String url) {
        AppController.Debug("UserListWebView - setCookie : " + url);
        // createInstance must be called before the CookieSyncManager.getInstance call further
        // down, or that call fails.
        CookieSyncManager.createInstance(context);
        cookieManager = CookieManager.getInstance();

        String preCookie = cookieManager.getCookie(url);
        cookieManager.setAcceptCookie(true);
        AppController.Debug("UserListWebView - preCookie : " + preCookie);


        String cookieString = "";

        // The cookie value has the form key|A|version|1|language, and a key of zero or less is
        // written as 0. For example, key 57 gives userInfo=57|A| followed by the version, 1, the
        // language and a trailing semicolon.
        if (AppController.getInstance().getUserData().key <= 0) {
            cookieString = "userInfo=0|A|";
        } else {
            cookieString = "userInfo=" + AppController.getInstance().getUserData().key + "|" + "A" + "|";
        }

        cookieString = cookieString + AppController.VERSION + "|" + "1" + "|" + AppController.getInstance().getLanguage() + ";";

        AppController.Debug("UserListWebView - cookieString : " + cookieString);

        // Wrapping the stored header in "; " and ";" makes the contains test match only a whole
        // entry. A stored value with extra characters, or a cookie whose name merely ends in
        // userInfo, cannot pass. On a miss, every cookie in the manager is removed before this one
        // is set and synced.
        if (null == preCookie || !("; " + preCookie + ";").contains("; " + cookieString)) {
            cookieManager.removeAllCookies(null);

            cookieManager.setCookie(url, cookieString);

            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * Page scripts call these methods off the UI thread. Each one hands its work to handler as a
     * message whose obj is a UserInfo holding only the fields that action needs.
     */
    private class JsBridge {
        @JavascriptInterface
        public void appointManager(int targetUserKey){
            AppController.Debug("UserListWebView - appointManager(targetUserKey) : " + targetUserKey);

            UserInfo userInfo = new UserInfo();
            userInfo.key = targetUserKey;

            handler.sendMessage(handler.obtainMessage(7064, userInfo));
        }

        @JavascriptInterface
        public void closeViewerList() {
            AppController.Debug("UserListWebView - closeViewerList()");
            // The flag value 1 is InputMethodManager.HIDE_IMPLICIT_ONLY, so a keyboard the user
            // opened explicitly stays up.
            inputMethodManager.hideSoftInputFromWindow(webView.getWindowToken(), 1);
            handler.sendEmptyMessage(7063);
            // The bridge runs on its own thread; the WebView is touched on the UI thread.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.clearFocus();
                }
            });
        }

        @JavascriptInterface
        public void dismissManager(int targetUserKey){
            AppController.Debug("UserListWebView - dismissManager(targetUserKey) : " + targetUserKey);

            UserInfo userInfo = new UserInfo();
            userInfo.key = targetUserKey;

            handler.sendMessage(handler.obtainMessage(7065, userInfo));
        }

        /**
         * This is the only bridge action that sends a nickname along with the key.
         */
        @JavascriptInterface
        public void whisperUser(int targetUserKey, String targetUserNickName) {
            AppController.Debug("UserListWebView - whisperUser(targetUserKey) : " + targetUserKey);

            UserInfo userInfo = new UserInfo();
            userInfo.key = targetUserKey;
            userInfo.nickName = targetUserNickName;

            handler.sendMessage(handler.obtainMessage(7066, userInfo));
        }

        @JavascriptInterface
        public void muteUser(int targetUserKey) {
            AppController.Debug("UserListWebView - muteUser(targetUserKey) : " + targetUserKey);

            UserInfo userInfo = new UserInfo();
            userInfo.key = targetUserKey;

            handler.sendMessage(handler.obtainMessage(7067, userInfo));
        }

        @JavascriptInterface
        public void kickOutUser(int targetUserKey){
            AppController.Debug("UserListWebView - kickOutUser(targetUserKey) : " + targetUserKey);

            UserInfo userInfo = new UserInfo();
            userInfo.key = targetUserKey;

            handler.sendMessage(handler.obtainMessage(7068, userInfo));
        }


        @JavascriptInterface
        public void sendMessage(String targetUsers, String msg) {
            AppController.Debug("UserListWebView - sendMessage(targetUsers) : " + targetUsers);
            AppController.Debug("UserListWebView - sendMessage(msg) : " + msg);

            // Only the brackets are removed. "[12,34]" becomes "12,34", and any quotes or spaces
            // inside stay as given.
            String targetUsersArray = targetUsers.replace("[", "").replace("]", "");

            UserInfo userInfo = new UserInfo();
            userInfo.messageUsersKeys = targetUsersArray;
            userInfo.messageContent = msg;

            handler.sendMessage(handler.obtainMessage(7069, userInfo));
        }
    }

    class PageClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            AppController.Debug("UserListWebView - onPageFinished(url) : " + url);
            // The message carries no URL and is sent on every finished load, reloads included.
            handler.sendEmptyMessage(3099);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            AppController.Debug("UserListWebView - onPageStarted(url) : " + url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, android.net.http.SslError error) {
            AppController.Debug("UserListWebView - onReceivedSslError(error.url) : " + error.getUrl());
            // The default handling cancels the load, so a page with a certificate error is not
            // shown.
            super.onReceivedSslError(view, handler, error);
        }

        /**
         * Returning true stops the WebView from loading the URL itself. Only intent: and ppappcall
         * links are taken over, and any other URL returns false and loads normally.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            AppController.Debug("UserListWebView - shouldOverrideUrlLoading(url) : " + url);

            if (url.startsWith("intent:")) {
                String packageName = null;

                try {
                    // Clearing the component and selector and adding BROWSABLE means Android
                    // resolves the intent only against activities that accept browser links, not a
                    // class named inside the URL.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);

                    packageName = intent.getPackage();

                    ((Activity) context).startActivity(intent);

                    return true;
                } catch (ActivityNotFoundException e) {
                    if (packageName != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=" + packageName));

                        ((Activity) context).startActivity(intent);

                        return true;
                    } else {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if (url.startsWith("ppappcall")) {
                //상점
                if (url.contains("type=webview")) {
                    // Branches are tested in order with contains, so a link holding several type=
                    // values takes the first match. Only this branch sets isStoreResult to true,
                    // and the others set it to false, except 1to1_chat, which leaves it unchanged.
                    AppController.getInstance().isStoreResult = true;

                    // split keeps the text between the first and second "target=". For
                    // "...type=webview&target=a%2Fb", arg1[1] is "a%2Fb", which decodes to "a/b".
                    // Without a target, nothing opens but the link is still consumed.
                    String arg1[] = url.split("target=");

                    if (arg1 != null && arg1.length > 1) {
                        try {
                            Intent webIntent = new Intent(context, WebActivity.class);
                            webIntent.putExtra("URL", URLDecoder.decode(arg1[1], "UTF-8"));
                            ((Activity) context).startActivityForResult(webIntent, 1027);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (url.contains("type=wv_exit")) {
                    AppController.getInstance().isStoreResult = false;

                    return true;
                }
                //BJ 방송보기
                else if (url.contains("type=live")) {
                    AppController.getInstance().isStoreResult = false;

                    String arg1[] = url.split("target=");
                    try {
                        // The decoded target goes to getVideoDetailData together with handler.
                        HttpConnection.getVideoDetailData(handler, URLDecoder.decode(arg1[1], "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                //회원가입
                else if (url.contains("type=sign_up")) {
                    AppController.getInstance().isStoreResult = false;

                    Intent signupIntent = new Intent(context, New_LoginSignupActivity.class);
                    signupIntent.putExtra("SIGNUP", true);

                    ((Activity) context).startActivityForResult(signupIntent, 1001);

                }
                //로그인
                else if (url.contains("type=login")) {
                    AppController.getInstance().isStoreResult = false;
                    AppController.getInstance().goLogin(context, 1002);
                } else if (url.contains("type=url")) {
                    AppController.getInstance().isStoreResult = false;

                    String arg1[] = url.split("target=");

                    // The decoded target is opened with ACTION_VIEW by whichever app handles its
                    // scheme.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    try {
                        intent.setData(Uri.parse(URLDecoder.decode(arg1[1], "UTF-8")));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    context.startActivity(intent);
                }
                // 쪽지
                else if (url.contains("type=memo")) {
                    AppController.getInstance().isStoreResult = false;

                    // This uses the same split-and-decode pattern as target= above, but keyed on
                    // nick=.
                    String arg1[] = url.split("nick=");

                    Intent msgSendIntent = new Intent(context, MessageSendActivity.class);
                    msgSendIntent.putExtra("TYPE", 4);
                    try {
                        msgSendIntent.putExtra("USER_NICK", URLDecoder.decode(arg1[1], "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    context.startActivity(msgSendIntent);
                } else if (url.contains("1to1_chat")) {
                    String someString = url.split("\\?")[1];
                    someString = someString.split("&")[0];
                    String userKeyArray[] = someString.split("=");

                    UserInfo uiUser = new UserInfo();
                    uiUser.key = Integer.parseInt(userKeyArray[1]);

                    Message msg = new Message();
                    msg.what = 7079;
                    msg.obj = uiUser;
                    handler.sendMessage(msg);
                }

                // Every ppappcall link is consumed, even when no branch matched it.
                return true;
            }

            return false;
        }
    }

    public WebView getWebView() {
        return webView;
    }

    public void mutiSendMessageResult(boolean isResult, String msg) {
        // This calls the page's completeSendMessage with the result printed as true or false and
        // msg inside single quotes.
        webView.loadUrl("javascript:completeSendMessage(" + isResult + ",'" + msg + "')");
    }

    public void reLoad() {
        webView.reload();
    }

    public void release() {
        // After destroy the web view cannot be used, so no other method here should run
        // afterwards.
        webView.destroy();
    }

    /** Callers double the backslashes; quotes, line separators and % are escaped here. */
    public void rtcListUpdate(String videoDataString) {
        // A single quote would close the '...' argument, and U+2028 and U+2029 end a line inside a
        // JavaScript string literal, so all three are escaped. % becomes %25 because a javascript:
        // URL is percent-decoded before it runs.
        videoDataString = videoDataString.replace("'", "\\'").replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029").replace("%", "%25");
        AppController.Debug("UserListWebView - rtcListUpdate : javascript:onChatMessage('" + videoDataString + "')");
        webView.loadUrl("javascript:onChatMessage('" + videoDataString + "')");
    }

    public void show(String type) {
        AppController.Debug("UserListWebView - UserListWebView(type) : " + type);

        switch (type) {
            case USER_LIST_TYPE_VIEWER:
                // Without current live data, show returns before loading anything and leaves url
                // as it was.
                if (AppController.getInstance().getCurrentLiveData() == null) {
                    return;
                }

                AppController.Debug("UserListWebView - USER_LIST_TYPE_VIEWER(chatKey) : " + AppController.getInstance().getCurrentLiveData().key);
                url = AppController.getInstance().getUserListURL(type, AppController.getInstance().getCurrentLiveData().key, screenType);
                break;

            case USER_LIST_TYPE_BJ:
                // The bj list takes its key from the room data rather than the live data, and it
                // returns early when there is no room.
                if (AppController.getInstance().getMAKE_ROOM() == null) {
                    return;
                }

                AppController.Debug("UserListWebView - USER_LIST_TYPE_BJ(chatKey) : " + AppController.getInstance().getMAKE_ROOM().chatKey);
                url = AppController.getInstance().getUserListURL(type, AppController.getInstance().getMAKE_ROOM().chatKey, screenType);
                break;

            case USER_LIST_TYPE_RTC:
                if (AppController.getInstance().getCurrentLiveData() == null) {
                    return;
                }

                AppController.Debug("UserListWebView - USER_LIST_TYPE_RTC(chatKey) : " + AppController.getInstance().getCurrentLiveData().key);
                url = AppController.getInstance().getUserListURL(type, AppController.getInstance().getCurrentLiveData().key, screenType);
                break;
        }

        // Only the first load goes through setCookie. Later calls use whatever cookie is already
        // stored, so a login change in between is not picked up unless isFirstLoad is reset.
        if (isFirstLoad) {
            isFirstLoad = false;
            loadWithCookie(url);
        } else {
            webView.loadUrl(url);
        }
    }
}
