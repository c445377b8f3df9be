/*
 * Hosts a transparent WebView that shows a mission list or a mission result page and bridges that
 * page to native code. The constructor fixes the page URL; show() loads it once with a user cookie
 * and only reloads afterwards, while login() always forces a fresh cookie load. Page scripts call
 * MissionJsInterface, and page loads and custom ppappcall links go through MissionWebViewClient;
 * every resulting event reaches the owner as a message on the shared handler. isFirstLoad decides
 * between a full cookie load and a plain reload, and the link handlers set it back to true so the
 * next show() starts over.
 */
package app.live.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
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

import app.core.AppController;
import net.selrivo.live.R;
import net.selrivo.live.WebActivity;

import org.json.JSONArray;

public class MissionWebView extends FrameLayout {
    Context context;
    Handler handler;

    LinearLayout backLayout;
    WebView webView;
    InputMethodManager inputMethod;
    CookieManager cookieManager;

    /**
     * These are relative paths; the constructor or show(String) turns infoListPath into the full
     * URL that every later load uses.
     */
    String infoListPath = "/webview/mission_info_list/"; // 진행중 미션 리스트
    String resultPath = "/webview/mission_result/"; // 인증/미인증 완료 미션 리스트
    /**
     * Stays true until a show() call consumes it; while it is true, the next show() sets the
     * cookie and loads infoListPath instead of reloading.
     */
    public boolean isFirstLoad = true;

    String missionId;

    /**
     * missionID must be non-null. With a non-empty id and isShowAuth false, the URL is MAIN_URL
     * plus the info path plus the id. With isShowAuth true it uses the result path and appends
     * "/0" when isNaver is true, e.g. id "12" gives MAIN_URL + "/webview/mission_result/12/0". An
     * empty id leaves the relative info-list path for show(String) to complete.
     */
    public MissionWebView(Context context, Handler handler, String missionID, boolean isShowAuth, boolean isNaver){
        super(context);

        this.context = context;
        this.handler = handler;
        this.missionId = missionID;

        if( missionID.length() > 0){
            if(!isShowAuth)
                infoListPath = AppController.MAIN_URL + infoListPath + missionId; // 진행중 미션리스트
            else
                infoListPath = isNaver ?  AppController.MAIN_URL+ resultPath + missionId + "/0" : AppController.MAIN_URL+ resultPath + missionId; // 미션 결과
        }

        AppController.Debug("MissionWebView - url : " + infoListPath);

        initView();
    }

    private void initView() {
        inputMethod = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.dialog_custom_web, this);

        backLayout = (LinearLayout) findViewById(R.id.customDialog_mainBack_LL);
        backLayout.setBackgroundColor(Color.TRANSPARENT);

        webView = (WebView) findViewById(R.id.dialog_web_webView);
        // Registers the bridge under the app-wide interface name, so page scripts reach these
        // methods through that global object.
        webView.addJavascriptInterface(new MissionJsInterface(), AppController.JAVASCRIPT_INTERFACE_NAME);
        webView.setBackgroundColor(Color.TRANSPARENT);

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // The shared app settings and user agent are applied before any URL is loaded.
        AppController.getInstance().setWebViewWebSetting(webView);
        AppController.getInstance().setUserAgent(context, webView.getSettings());

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AppController.Debug("MissionWebView - onJsAlert(url) : "+url);
                AppController.Debug("MissionWebView - onJsAlert(message) : "+message);

                new AlertDialog.Builder(context)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .setCancelable(false)
                        .create()
                        .show();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                AppController.Debug("MissionWebView - onJsConfirm");

                new AlertDialog.Builder(context)
                        .setMessage(message)
                        .setPositiveButton("YES",
                                new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .setNegativeButton("NO",
                                new DialogInterface.OnClickListener()
                                {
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

        webView.setWebViewClient(new MissionWebViewClient());
    }

    /**
     * The WebView calls these methods from page JavaScript on its own background thread, not the
     * UI thread. Each one only logs and posts to the handler, so the UI work happens on the
     * handler's thread.
     */
    private class MissionJsInterface {
        @JavascriptInterface
        public void sendMissionGold (String goldMissionId, int mGold, String missionTitle) {
            AppController.Debug("MissionWebView - sendMissionGold(missionID) : " + goldMissionId);
            AppController.Debug("MissionWebView - sendMissionGold(gold) : " + mGold);
            AppController.Debug("MissionWebView - sendMissionGold(missionTitle) : " + missionTitle);

            // Joins the title and the id with "|", e.g. "Dance" and "m7" become "Dance|m7", so
            // both fit in the message's obj while the gold goes in arg1.
            missionTitle = missionTitle + "|" + goldMissionId;

            AppController.Debug("MissionWebView - sendMissionGold(title_id) : " + missionTitle);

            handler.sendMessage(handler.obtainMessage(3093, mGold, 0, missionTitle));
        }

        @JavascriptInterface
        public void closeMissionInfoList () {
            AppController.Debug("MissionWebView - closeMissionInfoList()");
            // The link handlers below send the same 7078 message before they leave the page.
            handler.sendEmptyMessage(7078);
        }

        @JavascriptInterface
        public void recommendBj (String vodKey, int missionBjKey) {
            AppController.Debug("MissionWebView - recommendBj(vodKey) : " + vodKey);
            AppController.Debug("MissionWebView - recommendBj(bjKey) : " + missionBjKey);

            handler.sendEmptyMessage(3094);
        }
    }

    public LinearLayout getBackLayout(){
        return backLayout;
    }

    public WebView getWebView() {
        return this.webView;
    }

    /**
     * The first call loads with the cookie. Later calls reload whatever page is current, which can
     * differ from infoListPath after in-page navigation.
     */
    public void show(){
        if(isFirstLoad){
            isFirstLoad = false;
            loadUrlWithCookie(infoListPath);
        } else {
            webView.reload();
        }
    }

    /**
     * Used when the id is known only at show time. On the first call it records the id and builds
     * infoListPath as MAIN_URL, then the existing infoListPath, then the id, so it relies on the
     * constructor having left the relative path.
     */
    public void show(String missionID){
        if(isFirstLoad){
            isFirstLoad = false;

            missionId = missionID;
            infoListPath = AppController.MAIN_URL+ infoListPath + missionID;

            AppController.Debug("MissionWebView - show(url) : " + infoListPath);
            loadUrlWithCookie(infoListPath);
        } else {
            webView.reload();
        }
    }

    /**
     * Always does a full cookie load regardless of isFirstLoad, so a changed user key reaches the
     * server.
     */
    public void login(){
        loadUrlWithCookie(infoListPath);
    }

    /**
     * setCookie() must run first, because it assigns cookieManager, which the log line then reads.
     */
    private void loadUrlWithCookie(String url) {
        setCookie(url);
        AppController.Debug("MissionWebView - cookie : " + cookieManager.getCookie(url));
        webView.loadUrl(url);
    }

    /**
     * Builds a single userInfo cookie from the user key, a fixed "A", the app version, 1 and the
     * language. A key of zero or less is sent as "0".
     */
    private void setCookie(String url) {
        AppController.Debug("MissionWebView - setCookie : " + url);

        CookieSyncManager.createInstance(context);
        cookieManager = CookieManager.getInstance();
        String preCookie = cookieManager.getCookie(url);
        cookieManager.setAcceptCookie(true);

        AppController.Debug("MissionWebView - preCookie : " + preCookie);

        String userNo;
        if(AppController.getInstance().getUserData().key <= 0)
            userNo = "0";
        else
            userNo = AppController.getInstance().getUserData().key + "";

        String cookieKey = userNo + "|" + "A" + "|" + AppController.VERSION + "|" + 1 + "|" + AppController.getInstance().getLanguage() + ";";

        AppController.Debug("MissionWebView - cookieString : " + ("userInfo=" + cookieKey));

        // Wrapping the stored cookie string in "; " and ";" lets one contains() call match the
        // pair whether it comes first, in the middle or last. For example, "a=b;
        // userInfo=5|A|v|1|ko" becomes "; a=b; userInfo=5|A|v|1|ko;". When it matches, nothing is
        // rewritten.
        if(preCookie != null && ("; " + preCookie + ";").contains("; userInfo=" + cookieKey)){
            return;
        }

        // On any mismatch, every cookie in the WebView cookie store is cleared, not just this one,
        // before the new value is written.
        cookieManager.removeAllCookies(null);
        cookieManager.setCookie(url, "userInfo=" + cookieKey);

        // Flushes through the legacy sync manager created at the top of this method.
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Passes the array's JSON text straight into the page's renderMissionInfoList call, updating
     * the list without loading a page.
     */
    public void reLoad(JSONArray missionList) {
        AppController.Debug("MissionWebView - reLoad(msg) : " + missionList);

        webView.loadUrl("javascript:renderMissionInfoList(" + missionList +")");
    }

    public void release() {
        // The WebView cannot be used after this call.
        webView.destroy();
    }

    class MissionWebViewClient extends WebViewClient{
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            AppController.Debug("MissionWebView - onPageStarted(url) : "+url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            AppController.Debug("MissionWebView - onReceivedSslError(error.url) : " + error.getUrl());

            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            AppController.Debug("MissionWebView - onPageFinished(url) : "+url);
            // Every finished load, reloads included, notifies the owner with 3099.
            handler.sendEmptyMessage(3099);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            AppController.Debug("MissionWebView - shouldOverrideUrlLoading(url) : " + url);

            if(url.startsWith("intent:")){
                String packageName = null;
                try {
                    // Parses the intent: URI, adds the browsable category and clears any explicit
                    // component and selector, so only activities that accept browsable links can
                    // receive it.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    // Read before the launch so the catch block can use it.
                    packageName = intent.getPackage();
                    ((Activity)context).startActivity(intent);

                    return true;
                }catch (ActivityNotFoundException e) {
                    if(packageName != null) {
                        Intent appIntent = new Intent(Intent.ACTION_VIEW);
                        appIntent.setData(Uri.parse("market://details?id=" + packageName));
                        ((Activity)context).startActivity(appIntent);
                        return true;
                    } else {
                        e.printStackTrace();
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            } else if(url.startsWith("ppappcall")){
                // The link type is chosen by substring tests in the order webview, login, url. The
                // target is the text after "target=", URL-decoded as UTF-8.
                if(url.contains("type=webview")){
                    AppController.getInstance().isStoreResult = true;

                    String[] url2 = url.split("target=");
                    if(url2 != null && url2.length > 1){
                        try {
                            final Intent intent = new Intent(context, WebActivity.class);
                            intent.putExtra("URL", URLDecoder.decode(url2[1], "UTF-8"));
                            // isFirstLoad goes back to true so the next show() reloads with a
                            // fresh cookie, and the owner gets 7078, the same message as the
                            // page's close call.
                            isFirstLoad = true;
                            handler.sendEmptyMessage(7078);
                            ((Activity)context).startActivityForResult(intent, 1027);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                } else if(url.contains("type=login")){
                    isFirstLoad = true;
                    handler.sendEmptyMessage(7078);
                    // Login starts with request code 1002. A later login() call, or show() since
                    // isFirstLoad is reset, loads with the new user key in the cookie.
                    AppController.getInstance().goLogin(context, 1002);
                } else if(url.contains("type=url")){
                    String[] url2 = url.split("target=");

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    try {
                        intent.setData(Uri.parse(URLDecoder.decode(url2[1], "UTF-8")));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    isFirstLoad = true;
                    handler.sendEmptyMessage(7078);
                    // Opens the decoded target in an external viewer through ACTION_VIEW.
                    context.startActivity(intent);
                }
                // Every ppappcall link is consumed, even one with no recognised type, so the
                // WebView never tries to load the custom scheme.
                return true;
            }

            return false;
        }
    }
}
