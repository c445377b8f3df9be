/*
 * Shows a web page in a full-screen, transparent dialog. The WebView uses the app's settings and
 * user agent, and JavaScript alerts and confirms are answered through native AlertDialogs. Before
 * loading, it writes a userInfo cookie for the URL, built from the signed-in user's key, app
 * version and language. Navigation is intercepted. "intent:" URLs start outside activities, with a
 * store-page fallback. "ppappcall" URLs are routed by their type= value to activities, the
 * caller's Handler or AppController state, after which the WebView is destroyed and the dialog
 * dismissed. All other URLs load in place.
 */
package app.live.view;

import androidx.appcompat.app.AppCompatDialog;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import app.api.HttpConnection;
import app.core.AppController;
import net.selrivo.live.MessageSendActivity;
import net.selrivo.live.New_LoginSignupActivity;
import net.selrivo.live.R;
import net.selrivo.live.WebActivity;

public class WebDialog extends AppCompatDialog {
    Context         context;
    Handler         handler;
    /**
     * Assigned in syncCookies; loadPage reads it afterwards, so syncCookies must run first.
     */
    CookieManager cookieManager;
    String url;
    WebView webView;

    /**
     * Construction builds the view and starts loading url at once; the caller only has to show the
     * dialog.
     */
    public WebDialog(Context context, Handler handler, String url) {
        super(context);

        this.context = context;
        this.handler = handler;

        this.url = url;
        setupWebView();
    }

    private void setupWebView() {
        setContentView(R.layout.dialog_custom_web);

        // Transparent window background plus MATCH_PARENT in both directions makes the page cover
        // the whole screen with no dialog frame.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Only the back key or the page's own app-call URLs close the dialog; taps outside are
        // ignored.
        setCanceledOnTouchOutside(false);

        webView = (WebView) findViewById(R.id.dialog_web_webView);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // set setting
        AppController.getInstance().setWebViewWebSetting(webView);
        AppController.getInstance().setUserAgent(context, webView.getSettings());

        webView.setWebViewClient(new CustomWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            // alert
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
            {
                AppController.Debug("WebActivity - onJsAlert(url) : " + url);
                AppController.Debug("WebActivity - onJsAlert(message) : " + message);

                new AlertDialog.Builder(context)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        result.confirm();
                                    }
                                })
                        .setCancelable(false)
                        .create()
                        .show();
                return true;
            }

            // confirm
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result)
            {
                AppController.Debug("WebActivity - onJsConfirm");

                new AlertDialog.Builder(context)
                        .setMessage(message)
                        .setPositiveButton("YES",
                                new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        result.confirm();
                                    }
                                })
                        .setNegativeButton("NO",
                                new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        result.cancel();
                                    }
                                })
                        .setCancelable(false)
                        .create()
                        .show();
                return true;
            }
        });

        // The first load starts as soon as the WebView and its clients are configured.
        loadPage(url);
    }

    /**
     * Cookies are written before loadUrl so the first request already carries userInfo.
     */
    private void loadPage(String url) {
        syncCookies(url);
        AppController.Debug("Custom_Dialog_Web - cookie : " + cookieManager.getCookie(url));

        webView.loadUrl(url);
    }

    /**
     * Calls CookieSyncManager.createInstance before anything else, because its
     * getInstance().sync() call further down requires that instance.
     */
    private void syncCookies(String url) {
        AppController.Debug("Custom_Dialog_Web - setCookie : " + url);

        CookieSyncManager.createInstance(context);
        cookieManager = CookieManager.getInstance();

        String preCookie = cookieManager.getCookie(url);
        cookieManager.setAcceptCookie(true);
        AppController.Debug("Custom_Dialog_Web - preCookie : " + preCookie);

        // Format is userInfo=key|A|VERSION|1|language; with key 0 for users whose key is not
        // positive. For example, user key 42 gives "userInfo=42|A|" followed by the app version,
        // "|1|", the language and ";".
        String cookieString = "userInfo=";
        if (AppController.getInstance().getUserData().key <= 0) {
            cookieString += "0|A|";
        } else {
            cookieString += (AppController.getInstance().getUserData().key + "|" + "A" + "|");
        }

        cookieString += (AppController.VERSION + "|"      // 앱 버전 값
                + 1 + "|"
                + AppController.getInstance().getLanguage() + ";");

        AppController.Debug("Custom_Dialog_Web - cookieString : " + cookieString);

        // The existing cookie string is wrapped in "; " and ";" so an exact match can be found
        // anywhere in it. For example, "a=1; userInfo=42|A|v|1|en" becomes "; a=1;
        // userInfo=42|A|v|1|en;", which contains "; userInfo=42|A|v|1|en;", so nothing is
        // rewritten. Any difference in key, version or language triggers the rewrite.
        if (preCookie == null || !("; " + preCookie + ";").contains("; " + cookieString)) {
            // removeAllCookies clears every cookie in the WebView store, not only this URL's,
            // before setting userInfo.
            cookieManager.removeAllCookies(null);
            cookieManager.setCookie(url, cookieString);

            CookieSyncManager.getInstance().sync();
        }
    }

    class CustomWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            AppController.Debug("Custom_Dialog_Web - onReceivedSslError(error.url) : " + error.getUrl());

            // the default handling cancels the load
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            AppController.Debug("Custom_Dialog_Web - shouldOverrideUrlLoading(url) : " + url);

            // Parses the intent URI, adds the browsable category and clears any component and
            // selector it named, so the target is resolved from the intent's action, data and
            // category.
            if (url.startsWith("intent:")) {
                String packName = null;
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    // The package is read before startActivity so the catch block can still use it
                    // when no activity matches.
                    packName = intent.getPackage();
                    ((Activity)context).startActivity(intent);
                    return true;

                } catch(ActivityNotFoundException e) {
                    // With a package known, its store page opens instead. Without one, or on any
                    // other exception, control reaches return false and the WebView gets the URL.
                    if (packName != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=" + packName));
                        ((Activity)context).startActivity(intent);
                        return true;
                    }
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url.startsWith("ppappcall")) {
                // Checked before "type=wv_exit" because that text is a prefix of
                // "type=wv_exit_start_broadcast"; in the reverse order this case would never be
                // reached.
                if (url.contains("type=wv_exit_start_broadcast")) {
                    AppController.Debug("Custom_Dialog_Web - shouldOverrideUrlLoading(wv_exit_start_broadcast)");
                    Message msg = handler.obtainMessage(3054);
                    handler.sendMessage(msg);
                } else if (url.contains("type=webview")) {
                    // This is the only branch that sets isStoreResult to true; the other routed
                    // types reset it to false.
                    AppController.getInstance().isStoreResult = true;

                    // The part after the first "target=" is URL-decoded and opened in WebActivity
                    // with request code 1027. For example, "…&target=abc%2Fdef" gives "abc/def".
                    // Without "target=" nothing is started, but the dialog still closes below.
                    String[] tmpSplit = url.split("target=");

                    if (tmpSplit != null && tmpSplit.length > 1) {
                        String storeUrl;
                        try {
                            storeUrl = URLDecoder.decode(tmpSplit[1], "UTF-8");
                            Intent intent = new Intent(context, WebActivity.class);
                            intent.putExtra("URL", storeUrl);
                            ((Activity) context).startActivityForResult(intent, 1027);

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();

                        }
                    }
                } else if (url.contains("type=wv_exit")) {
                    AppController.getInstance().isStoreResult = false;
                } else if (url.contains("type=live")) {
                    AppController.getInstance().isStoreResult = false;

                    // The decoded text after "target=" is passed as the live key to
                    // HttpConnection.getVideoDetailData with the caller's handler.
                    String[] tmpSplit = url.split("target=");
                    String live_key;
                    try {
                        live_key = URLDecoder.decode(tmpSplit[1], "UTF-8");
                        HttpConnection.getVideoDetailData(handler, live_key);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                } else if (url.contains("type=sign_up")) {
                    // 가입하기 선택시.
                    AppController.getInstance().isStoreResult = false;
                    // Opens the login/sign-up screen in sign-up mode with request code 1001; the
                    // "type=login" branch instead goes through AppController.goLogin with code
                    // 1002.
                    Intent signIntent = new Intent(context, New_LoginSignupActivity.class);
                    signIntent.putExtra("SIGNUP", true);
                    ((Activity) context).startActivityForResult(signIntent, 1001);
                } else if (url.contains("type=login")) {
                    // 로그인 하기 선택시.
                    AppController.getInstance().isStoreResult = false;
                    AppController.getInstance().goLogin(context, 1002);
                } else if (url.contains("type=url")) {
                    // url(외부브라우저) 열기
                    AppController.getInstance().isStoreResult = false;
                    // The target is decoded and opened with an ACTION_VIEW intent, so the system
                    // picks the app that handles it.
                    String[] tmpSplit = url.split("target=");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    String storeUrl;
                    try {
                        storeUrl = URLDecoder.decode(tmpSplit[1], "UTF-8");
                        intent.setData(Uri.parse(storeUrl));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    context.startActivity(intent);
                } else if (url.contains("type=memo")) {
                    // 메시지 보내기.
                    AppController.getInstance().isStoreResult = false;
                    // The nickname is read from the part after "nick=" and passed to
                    // MessageSendActivity with TYPE 4.
                    String[] tmpSplit = url.split("nick=");
                    Intent intent = new Intent(context, MessageSendActivity.class);
                    intent.putExtra("TYPE", 4);
                    String user_nick;
                    try {
                        user_nick = URLDecoder.decode(tmpSplit[1], "UTF-8");
                        intent.putExtra("USER_NICK", user_nick);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    context.startActivity(intent);
                } else if (url.contains("type=apply_mission")) {
                    AppController.Debug("apply_mission : " + url);

                    // Everything after "mission_info_list_count=" is parsed as an int, so the
                    // count must be the URL's last parameter. For example,
                    // "…mission_info_list_count=3" stores 3 in the make-room data, then sends
                    // message 1032 with obj false.
                    String[] tmpSplit = url.split("mission_info_list_count=");
                    int mission_count = Integer.parseInt(tmpSplit[1]);

                    AppController.getInstance().getMAKE_ROOM().missionCount = mission_count; //미션 갯수 전역 뱐수에 저장
                    handler.sendMessage(handler.obtainMessage(1032, false));
                }

                // Every "ppappcall" URL, recognized type or not, ends here. The WebView is
                // destroyed before dismissing, so this dialog cannot load anything afterwards.
                webView.destroy();
                dismiss();
                return true;
            }
            return false;
        }
    }
}
