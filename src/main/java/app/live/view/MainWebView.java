/*
 * Hosts a WebView inside a pull-to-refresh layout and shows the windows a page opens as popup
 * views stacked in an overlay above it. Every load goes through loadCookieUrl, reached from
 * loadURL, invite or a URL-lookup reply on popupHandler: it writes a userInfo cookie, then either
 * inflates the view through init or loads the URL. Pages call back into the app by navigating to
 * ppappcall URLs, which MainWebViewClient turns into activities, HttpConnection requests or
 * messages on the parent handler. Load errors set hasError, and onPageFinished then schedules
 * retries on popupHandler until a limit ends the activity. The flags isConnecting, isFirstLoad,
 * hasError and errorCount are shared between the public reload methods and the client callbacks.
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
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;

import app.api.ConnectDialog;
import app.api.HttpConnection;
import app.core.AppController;
import net.selrivo.live.MessageSendActivity;
import net.selrivo.live.New_LoginSignupActivity;
import net.selrivo.live.R;
import net.selrivo.live.WebActivity;
import net.selrivo.live.data.CustomSwipeRefreshLayout;

/**
 * @brief 메인 웹뷰
 */
public class MainWebView extends LinearLayout
{
    /**
     * Values for mainType. loadURL loads HOME_MAIN_URL for HOME and liveUrl for WEBTOON, and does
     * nothing for any other value.
     */
    public static final int MAIN_WEB_TYPE_HOME = 0;
    public static final int MAIN_WEB_TYPE_WEBTOON = 1;

    /**
     * These views are assigned in init and stay null until it runs, so liveReFresh needs init to
     * have run first.
     */
    CustomSwipeRefreshLayout swipeRefresh;
    WebView webView;
    FrameLayout popupLayout;
    /**
     * Set by invite and reLoad and cleared by the loaded_main callback or onReceivedError; while
     * it is true, those two methods do not start another load.
     */
    boolean isConnecting = false;
    /**
     * Only the first loaded_main callback sends 7077 to the parent and calls startMobileApp in the
     * page.
     */
    boolean isFirstLoad = true;
    private int mainType = MAIN_WEB_TYPE_HOME;
    /**
     * Counts open popups, and its value before each increment is the id passed to a new
     * WebPopupView; the close handler compares msg.arg1 with each popup's tag.
     */
    private int popupCount = 0;
    CookieManager cookieManager;
    /**
     * Popup views currently added to popupLayout, in the order they were opened.
     */
    private ArrayList<WebPopupView> popUps = new ArrayList<WebPopupView>();
    /** 파일 선택 자식창 핸들러 */
    private ValueCallback<Uri[]> filePathCallback;

    /** init()가 이미 실행되었는지 여부 */
    boolean initialized = false;

    /**
     * Rebuilt by setCookie on every load; loadCookieUrl writes it again if the cookie manager then
     * returns nothing for the URL.
     */
    String cookieString = "";

    /** 로드된 URL*/
    String liveUrl = "";

    Context context;
    /**
     * Receives codes 7102, 7200, 7076, 7077, 7029 and 7230 from this view, and is also handed to
     * HttpConnection calls from the client.
     */
    Handler parentHandler;

    /**
     * Bound to the main looper so its work touches views on the UI thread; it handles popup open
     * and close, the retry code 7099, URL-lookup replies (3044) and forwards 7102.
     */
    private Handler popupHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            if(msg.what == WebPopupView.POPUP_VIEW_CLOSE) /** 팝업창들에 대한 제거 처리*/
            {
                // arg1 carries the id of the popup that asked to close.
                int popId = msg.arg1;

                // Walks with an explicit iterator so matches can be dropped through itr.remove();
                // removing from the list inside a for-each would throw
                // ConcurrentModificationException.
                Iterator<WebPopupView> itr = popUps.iterator();
                while (itr.hasNext())
                {
                    WebPopupView wpv = itr.next();
                    if(((int)wpv.getTag() == popId))
                    {
                        wpv.setDestroy();
                        popupLayout.removeView(wpv);
                        itr.remove();
                        popupCount--;
                    }
                }

                // When the last popup is gone the overlay is hidden, so its click listener no
                // longer takes taps meant for the page.
                if(popupCount == 0)
                    popupLayout.setVisibility(GONE);
            }
            else if(msg.what == WebPopupView.POPUP_VIEW_OPEN)
            {
                // obj must be the Message WebView gave to onCreateWindow; this branch repeats what
                // onCreateWindow does.
                WebPopupView popupView = new WebPopupView(context, (Message)msg.obj, popupHandler, popupCount++);
                popupLayout.addView(popupView);
                popUps.add(popupView);

                // The cast relies on addView having given the popup FrameLayout params; the
                // margins are in pixels.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) popupView.getLayoutParams();
                params.setMargins(50,120,50,120);
                popupView.setLayoutParams(params);

                popupLayout.setVisibility(VISIBLE);
            }
            else if(msg.what == 7099)
            {
                // Retry limit trace: errorCount starts at 1 and each retry raises it, so retries
                // run at 1, 2, 3 and 4, and the failure seen while it is 5 ends the activity.
                // loaded_main resets it to 1.
                AppController.Debug("MainWebView - mainWebHandler(HANDLER_MSG_MAIN_WEB_ERROR) errorCount : "+errorCount);

                if(errorCount == 5)
                {
                    Toast.makeText(context, context.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();

                    // Drops any pending 2100 messages on the app-wide banner handler before the
                    // activity finishes.
                    AppController.getInstance().bannerRollingHandler.removeMessages(2100);

                    ((Activity)context).finish();
                    AppController.requestKillProcess(context);
                }
                else
                {
                    // hasError is cleared before reloading, so the retry's onPageFinished
                    // schedules another attempt only if onReceivedError fires again.
                    hasError = false;

                    errorCount++;
                    loadURL();
                }
            }
            else if(msg.what == 3044)
            {
                AppController.Debug("MainWebView - mainWebHandler(CONNECT_NETWORK_GET_WEB_URL)");

                // Only a reply with arg1 equal to 1 is used; with any other value liveUrl stays as
                // it was and nothing loads.
                if(msg.arg1 == 1)
                {
                    liveUrl = (String)msg.obj;

                    AppController.Debug("MainWebView - mainWebHandler(CONNECT_NETWORK_GET_WEB_URL)_mainURL : "+liveUrl);

                    loadCookieUrl(liveUrl);
                }
            }
            else if(msg.what == 7102)
            {
                // Passes arg1 through to the parent unchanged under the same code.
                parentHandler.sendMessage(parentHandler.obtainMessage(7102 ,msg.arg1, 0));
            }
        }
    };

    /**
     * Does not inflate anything; the layout and WebView are built by init, run on the first
     * loadCookieUrl or when called directly.
     */
    public MainWebView(Context context, Handler handler, int type)
    {
        super(context);
        this.context =context;
        this.parentHandler = handler;
        this.mainType = type;
    }

    /**
     * hasError is written by onReceivedError and read by onPageFinished; errorCount counts load
     * attempts for the retry limit in popupHandler.
     */
    boolean hasError = false;
    int errorCount = 1;

    /**
     * 쿠키를 설정한 뒤 url을 로드한다. 웹뷰가 아직 없으면 init()를 호출한다.
     * */
    private void loadCookieUrl(String url)
    {
        AppController.Debug("MainWebView - makeCookie(url) : "+url);

        // setCookie assigns cookieManager, which the next line needs to be non-null.
        setCookie(url);

        String tempCookieString = cookieManager.getCookie(url);
        AppController.Debug("MainWebView - makeCookie_1 : "+tempCookieString);


        // If the manager returns no cookie for the URL after setCookie, the userInfo string is
        // written again and flushed to storage.
        if(tempCookieString == null || tempCookieString.length() <=0)
        {
            AppController.Debug("MainWebView - makeCookie_1_cookieString : "+cookieString);
            cookieManager.setCookie(url, cookieString);
            cookieManager.flush();
        }

        AppController.Debug("MainWebView - makeCookie_2 : "+tempCookieString);

        // On the first call the given url is not loaded directly: init ends in loadURL, which
        // loads the URL for mainType. For example, invite before init loads HOME_MAIN_URL, not the
        // /recom address.
        if(webView == null)
            init();
        else
            webView.loadUrl(url);
    }

    /**
     * Keeps a single userInfo cookie for the URL in the shared CookieManager, and clears all
     * cookies when the stored one does not match.
     */
    private void setCookie(String url)
    {
        AppController.Debug("MainWebView - setCookie : "+url);

        cookieManager = CookieManager.getInstance();
        String preSet_cookieString = cookieManager.getCookie(url);

        cookieManager.setAcceptCookie(true);
        AppController.Debug("MainWebView - preCookie : "+preSet_cookieString);

        // A negative user key is clamped to 0, so the cookie never carries a negative number.
        int user_pk = Math.max(AppController.getInstance().getUserData().key, 0);

        // Format is userInfo=<key>|A|<VERSION>|1|<language>; the trailing semicolon is used by the
        // match below.
        cookieString = "userInfo="+user_pk+"|A|"+AppController.VERSION+"|1|"+AppController.getInstance().getLanguage()+";";
        AppController.Debug("MainWebView - cookieString : "+cookieString);

        boolean hasCookie = false;
        // Wrapping the stored string in "; " and ";" makes the test match a whole cookie: stored
        // "a=1; userInfo=42|A|v|1|ko" becomes "; a=1; userInfo=42|A|v|1|ko;", which contains ";
        // userInfo=42|A|v|1|ko;". A longer value such as key 421 does not match.
        if(preSet_cookieString != null && ("; " + preSet_cookieString + ";").contains("; " + cookieString))
            hasCookie = true;

        if(!hasCookie)
        {
            String user_cookie = cookieString;
            // On a mismatch, cookies for every site are removed before the new one is written, so
            // no older userInfo value remains alongside it.
            cookieManager.removeAllCookies(null);
            cookieManager.setCookie(url, user_cookie);
            cookieManager.flush();
        }
    }

    /**
     * Returns the callback stored by onShowFileChooser; it stays set until
     * nullFilePathCallbackLollipop runs or the next chooser request replaces it.
     */
    public ValueCallback<Uri[]> getFilePathCallbackLollipop()
    {
        return this.filePathCallback;
    }
    public ArrayList<WebPopupView> getPopUps()
    {
        return popUps;
    }
    public WebView getWebView()
    {
        return this.webView;
    }

    /**
     * Runs once thanks to the initialized flag: it inflates view_web_main into this layout, wires
     * the refresh layout, the popup overlay and both WebView clients, then starts the first load.
     */
    public void init()
    {
        if(initialized)
            return;

        initialized = true;

        LayoutInflater inf = (LayoutInflater)context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        inf.inflate(R.layout.view_web_main, this);

        webView = (WebView)findViewById(R.id.mainWV);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        AppController.getInstance().setUserAgent(context, webView.getSettings());
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        /** WebView 환경 세팅*/
        AppController.getInstance().setWebViewWebSetting(webView);
        AppController.getInstance().setUserAgent(context, webView.getSettings());

        swipeRefresh = (CustomSwipeRefreshLayout) findViewById(R.id.swipe_refresh);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                liveReFresh();
            }
        });
        // Reports the page as scrollable while the WebView is scrolled down, so a pull starts a
        // refresh only at the top of the page.
        swipeRefresh.setCanChildScrollUpCallback(new CustomSwipeRefreshLayout.CanChildScrollUpCallback()
        {
            @Override
            public boolean canSwipeRefreshChildScrollUp()
            {
                if (webView.getScrollY() > 0)
                    return true;

                return false;
            }
        });

        swipeRefresh.setColorSchemeResources(R.color.colorAccent);

        popupLayout = (FrameLayout)findViewById(R.id.webActivity_popup_FL);
        // An empty listener makes the overlay clickable, so taps on its margins are taken by it
        // and not passed on to the views under it.
        popupLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v) {}
        });

        webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onCloseWindow(WebView view)
            {
                super.onCloseWindow(view);
                AppController.Debug("MainWebView - onCloseWindow()");
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) //0~100
            {
            }

            // Returning true tells WebView the app will finish the JsResult; the dialog cannot be
            // cancelled, so a tap on YES or NO is the only way to close it, and each of those
            // calls confirm or cancel.
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result)
            {
                AppController.Debug("MainWebView - onJsConfirm");

                new AlertDialog.Builder(context)
                        .setMessage(message)
                        .setPositiveButton("YES",  new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }})
                        .setNegativeButton("NO", new DialogInterface.OnClickListener()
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

            // resultMsg is handed to a new WebPopupView, and returning true tells WebView the new
            // window is being handled; the popup is added with the same margins as a
            // POPUP_VIEW_OPEN message.
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog,
                                          boolean isUserGesture, Message resultMsg) /** 새 창 요청을 팝업 뷰로 띄운다*/
            {
                WebPopupView popupView = new WebPopupView(context, resultMsg, popupHandler, popupCount++);
                popupLayout.addView(popupView);
                popUps.add(popupView);

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) popupView.getLayoutParams();
                params.setMargins(50,120,50,120);
                popupView.setLayoutParams(params);

                popupLayout.setVisibility(VISIBLE);

                return true;
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, final String url, final String message, final JsResult result)
            {
                return super.onJsBeforeUnload(view, url, message, result);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) /** 자바스크립트 얼럿창을 대신한다*/
            {
                AppController.Debug("MainWebView - onJsAlert(url) : "+url);
                AppController.Debug("MainWebView - onJsAlert(message) : "+message);

                    // Not cancellable, so the page stays blocked until OK calls confirm.
                    new AlertDialog.Builder(context)
                        .setMessage(message)
                            .setPositiveButton(android.R.string.ok,  new DialogInterface.OnClickListener()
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
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result)
            {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            // For Android 5.0+
            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) /** File upload*/
            {
                AppController.Debug("MainWebView - onShowFileChooser(5.0+)");

                if (MainWebView.this.filePathCallback != null) // Callback 초기화 (중요!)
                    MainWebView.this.filePathCallback = null;

                // Stored so the host can read it through getFilePathCallbackLollipop after the
                // parent handles 7200. Returning true tells WebView the app now owns the callback.
                MainWebView.this.filePathCallback = filePathCallback;

                parentHandler.sendEmptyMessage(7200);

                return true;
            }
        });

        webView.setWebViewClient(new MainWebViewClient());

        loadURL();
    }

    /**
     * Asks HttpConnection to look up a web URL for the given code, with popupHandler as the reply
     * handler; a 3044 reply with arg1 1 stores liveUrl and loads it.
     */
    public void setURL(String url)
    {
        HttpConnection.getWebURL(context,
                popupHandler,
                url, 0, "");
    }

    /**
     * Same lookup as setURL with the fixed code "WA"; webtoonSearchSetting below uses "WB".
     */
    public void webtoonSetting()
    {
        HttpConnection.getWebURL(context,
                                popupHandler,
                                "WA", 0, "");
    }

    public void webtoonSearchSetting()
    {
        HttpConnection.getWebURL(context,
                                popupHandler,
                                "WB", 0, "");
    }

    /**
     * For WEBTOON the URL is liveUrl, which stays empty until a lookup reply has set it.
     */
    public void loadURL()
    {
        AppController.Debug("MainWebView - loadURL(mainType) : "+mainType);

        String url = "";
        if(mainType == MAIN_WEB_TYPE_HOME)
        {
            url = AppController.HOME_MAIN_URL;
        }
        else if(mainType == MAIN_WEB_TYPE_WEBTOON)
        {
            url = liveUrl;
        }
        else
        {
            return;
        }

        loadCookieUrl(url);
    }


    /**
     * The home page is refreshed by calling its app_live_reload JavaScript function rather than
     * reloading; the webtoon page reloads liveUrl. The spinner is stopped in both cases.
     */
    public void liveReFresh()
    {
        AppController.Debug("MainWebView - liveReFresh()");

        if(mainType == MAIN_WEB_TYPE_HOME)
            webView.loadUrl("javascript:app_live_reload()");
        else if(mainType == MAIN_WEB_TYPE_WEBTOON)
            webView.loadUrl(liveUrl);

        if(swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(false);
    }

    /**
     * Shows a ConnectDialog through AppController, marks a load as in flight and loads
     * HOME_MAIN_URL + "/recom"; it does nothing while another load is in flight.
     */
    public void invite()
    {
        if(isConnecting)
            return;

        AppController.Debug("MainWebView - invite()");

        AppController.getInstance().setConnectDialog(new ConnectDialog(context));

        isConnecting = true;

        String url = AppController.HOME_MAIN_URL+"/recom";

        loadCookieUrl(url);
    }

    public void reLoad()
    {
        AppController.Debug("MainWebView - reLoad()_______");

        // While a load is in flight, a pull only stops the spinner and no second load starts.
        if(isConnecting)
        {
            if (swipeRefresh.isRefreshing())
                swipeRefresh.setRefreshing(false);

            return;
        }
        AppController.Debug("MainWebView - reLoad()_______1");

        // Only the home page shows the connect dialog; the flag set below is cleared by
        // loaded_main or by a load error.
        if(mainType == MAIN_WEB_TYPE_HOME)
        {
            AppController.getInstance().setConnectDialog(new ConnectDialog(context));
        }

        isConnecting = true;
        loadURL();
    }

    public void nullFilePathCallbackLollipop()
    {
        this.filePathCallback = null;
    }

    /**
     * @return true 이면 back처리  false 면 back처리 안함
     * */
    public boolean onBackPress()
    {
        // When the overlay is showing, back destroys and removes every popup, resets the id
        // counter, hides the overlay and returns false; the host handles back itself only when no
        // overlay is up.
        if(this.popupLayout != null && this.popupLayout.getVisibility() == View.VISIBLE)
        {
            if(this.popUps != null && this.popUps.size() > 0)
            {
                for (int i = 0; i< this.popUps.size(); i++)
                {
                    this.popUps.get(i).setDestroy();
                }

                this.popupCount = 0;
                this.popupLayout.removeAllViews();
                this.popUps.clear();
            }

            this.popupLayout.setVisibility(GONE);
            return false;
        }

        return true;
    }

    /**
     * Routes navigation: intent: URLs are launched as Android intents, ppappcall URLs are handled
     * as app commands and never loaded, and every other URL is left to WebView. It also drives
     * retries from page load errors.
     */
    class MainWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) /** intent:로 시작되는 URL은 인텐트로 실행하고, ppappcall은 앱 기능으로 처리한다*/
        {
            AppController.Debug("MainWebView - shouldOverrideUrlLoading(url) : "+url);

            if (url.startsWith("intent:"))
            {
                String packageName = null;
                try {
                    // Clearing the component and selector and adding BROWSABLE means the intent
                    // resolves only through activities' intent filters, not through a component
                    // named in the page's URL.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    packageName = intent.getPackage();
                    ((Activity)context).startActivity(intent);
                    return true;
                }
                catch (ActivityNotFoundException e)
                {
                    // When no activity handles the intent but it names a package, that package's
                    // market details page is opened instead. Otherwise false lets WebView try to
                    // load the URL itself.
                    if(packageName != null)
                    {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id="+packageName));
                        ((Activity)context).startActivity(intent);
                        return true;
                    }
                    e.printStackTrace();
                    return false;
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    return false;
                }
            }
            else if((url.startsWith("ppappcall")))
            {
                if(url.contains("type=webview"))
                {
                    // Example: "...type=webview&view_type=AB&no=7" gives webDatas[1] = "AB&no=7"
                    // and contents = ["AB", "7"], so getWebURL gets "AB" and "7". The -1 limit
                    // keeps a trailing empty part, so "AB&no=" still gives two entries.
                    String[] webDatas = url.split("view_type=");
                    if(webDatas != null && webDatas.length > 1)
                    {
                        if(webDatas[1].contains("&no="))
                        {
                            String[] contents = webDatas[1].split("&no=", -1);

                            try {
                                HttpConnection.getWebURL(context,
                                        parentHandler,
                                        URLDecoder.decode(contents[0], "UTF-8"), 0, URLDecoder.decode(contents[1], "UTF-8"));
                            }
                            catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        else
                        {
                            try {
                                HttpConnection.getWebURL(context,
                                        parentHandler,
                                        URLDecoder.decode(webDatas[1], "UTF-8"), 0, "");
                            }
                            catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    else
                    {
                        // Without view_type, the decoded text after target= opens in WebActivity.
                        String[] contents = url.split("target=");
                        if(contents != null && contents.length > 1)
                        {
                            try {
                                Intent intent = new Intent(context, WebActivity.class);
                                intent.putExtra("URL", URLDecoder.decode(contents[1], "UTF-8"));
                                context.startActivity(intent);
                            }
                            catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                else if(url.contains("type=wv_exit"))
                {
                    parentHandler.sendEmptyMessage(7076);
                }
                else if(url.contains("type=live"))
                {
                    // The decoded text after target= is passed to getVideoDetailData, with the
                    // reply going to parentHandler.
                    String[] contents = url.split("target=");
                    try {
                        HttpConnection.getVideoDetailData(parentHandler, URLDecoder.decode(contents[1], "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                else if(url.contains("type=sign_up"))
                {
                    // Started for a result with request code 1001; login below uses 1002. Both
                    // results go to the host activity.
                    Intent intent = new Intent(context, New_LoginSignupActivity.class);
                    intent.putExtra("SIGNUP", true);
                    ((Activity)context).startActivityForResult(intent, 1001);
                }
                else if(url.contains("type=login"))
                {
                    AppController.getInstance().goLogin(context, 1002);
                }
                else if(url.contains("type=url"))
                {
                    String[] contents = url.split("target=");
                    // If decoding fails the intent is started with no data set.
                    Intent it = new Intent(Intent.ACTION_VIEW);
                    try
                    {
                        it.setData(Uri.parse(URLDecoder.decode(contents[1], "UTF-8")));
                    }
                    catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    context.startActivity(it);

                    return true;
                }
                else if(url.contains("type=memo"))
                {
                    // Opens MessageSendActivity with TYPE 4 and the decoded text after nick= as
                    // USER_NICK.
                    String[] contents = url.split("nick=");
                    Intent intent = new Intent(context, MessageSendActivity.class);
                    intent.putExtra("TYPE", 4);
                    try
                    {
                        intent.putExtra("USER_NICK", URLDecoder.decode(contents[1], "UTF-8"));

                    } catch (UnsupportedEncodingException e)
                    {
                        e.printStackTrace();
                    }
                    context.startActivity(intent);
                }
                else if(url.contains("type=loaded_main"))
                {
                    // The page signals that it has loaded: ends any in-flight load (7029 to the
                    // parent, spinner off) and resets the error state so later failures get a full
                    // set of retries.
                    AppController.Debug("MainWebView - shouldOverrideUrlLoading(move_main_tab)");

                    if(isFirstLoad)
                    {
                        isFirstLoad = false;

                        parentHandler.sendEmptyMessage(7077);
                        webView.loadUrl("javascript:startMobileApp()");
                    }

                    if(isConnecting)
                    {
                        isConnecting = false;
                        parentHandler.sendEmptyMessage(7029);
                        swipeRefresh.setRefreshing(false);
                    }

                    hasError = false;
                    errorCount = 1;

                    return true;
                }
                else if(url.contains("type=move_main_tab"))
                {
                    // The text after &name= is sent undecoded as obj with 7230; nothing is sent
                    // when it is missing.
                    String[] contents = url.split("&name=");

                    if(contents.length > 1)
                    {
                        parentHandler.sendMessage(parentHandler.obtainMessage(7230, contents[1]));
                    }

                    return true;
                }
                else if(url.contains("type=userauth_start"))
                {
                    // Starts partner auth only when userCI is exactly the string "false"; the last
                    // argument is user_PID when it is non-empty, and AppController.TAG otherwise.
                    if(AppController.getInstance().getUserData().userCI != null)
                    {
                       if (AppController.getInstance().getUserData().userCI.equals("false") )
                       {
                           if(AppController.getInstance().user_PID != null && AppController.getInstance().user_PID.length()>0)
                           {
                               AppController.getInstance().userAuthPartner(context, "U", "MEMBER", AppController.getInstance().user_PID);
                           }
                           else
                           {
                               AppController.getInstance().userAuthPartner(context, "U", "MEMBER", AppController.TAG );
                           }
                       }
                    }
                    return true;
                }
                else if(url.contains("type=share"))
                {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain"); /** 필수*/
                    String shareURL = "";
                    try {
                        // The whole URL is decoded before it is split on &. A title part replaces
                        // the text so far and a url part appends, so "&title=Hi&url=x" gives
                        // "Hi\n\nx", while "&url=x&title=Hi" leaves only "Hi\n\n".
                        String shareData = URLDecoder.decode(url, "UTF-8");
                        AppController.Debug("WebActivity - shouldOverrideUrlLoading(share)_url : "+shareData);

                        String[] shareSpiltDatas = shareData.split("&");
                        for(int i=0; i<shareSpiltDatas.length; i++)
                        {
                            if(shareSpiltDatas[i].contains("url="))
                            {
                                String[] paramDatas = shareSpiltDatas[i].split("url=");
                                shareURL += paramDatas[1];
                            }
                            else if(shareSpiltDatas[i].contains("title="))
                            {
                                String[] paramDatas = shareSpiltDatas[i].split("title=");
                                shareURL = paramDatas[1]+"\n\n";
                            }
                        }

                        AppController.Debug("WebActivity - shouldOverrideUrlLoading(share)_shareURL : "+shareURL);

                        sendIntent.putExtra(Intent.EXTRA_TEXT, shareURL);
                        context.startActivity(Intent.createChooser(sendIntent, "공유하기"));
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        e.printStackTrace();
                    }

                    return true;
                }

                return true;
            }

            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            AppController.Debug("MainWebView - onPageFinished(url) : "+url);
            AppController.Debug("MainWebView - onPageFinished(isError) : "+hasError);

            // A page that failed is retried through code 7099 one second after it finishes.
            if(hasError)
                popupHandler.sendEmptyMessageDelayed(7099, 1000);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            AppController.Debug("MainWebView - onPageStarted(url) : "+url);

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error)
        {
            final android.app.AlertDialog.Builder builder =
                    new android.app.AlertDialog.Builder (context);

            builder.setMessage(R.string.ssl_error);
            builder.setPositiveButton("continue", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            final android.app.AlertDialog dialog = builder.create();
            dialog.show();
        }

        /**
         * Clears isConnecting so invite and reLoad can start again, and sets hasError so
         * onPageFinished schedules a retry.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            super.onReceivedError(view, errorCode, description, failingUrl);

            AppController.Debug("MainWebView - onReceivedError(errorCode) : "+errorCode);

            isConnecting = false;

            hasError = true;
        }
    }
}
