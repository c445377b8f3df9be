/*
 * Shows a web page in a WebView and connects it to native screens, logins, payments and other
 * apps. onCreate takes the start URL from a deep link or an extra, or asks HttpConnection for it;
 * that reply reaches the main-thread handler, which then calls initWebView. initWebView wires the
 * chrome client, two JavaScript interfaces and AppWebViewClient, then loadPageWithAuth writes the
 * user cookie and loads or posts to mainUrl. AppWebViewClient sends non-web schemes to other apps
 * or the market, and turns ppappcall links into native actions that mostly set a result and
 * finish. Child windows become WebPopupView overlays tracked by popupViews and popupCount. One
 * media picker launcher serves both the main page and the popups, routed by pendingPopupIndex.
 */
package net.selrivo.live;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.core.content.FileProvider;

import contract.FileChooserContract;

import app.api.HttpConnection;
import app.core.AppController;
import app.core.ChatUserData;
import app.core.SearchLiveItem;
import app.core.UserInfo;
import app.live.view.CustomDialog;
import app.live.view.WebPopupView;

import base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class WebActivity extends BaseActivity {
    /**
     * Registered in the constructor because AndroidX accepts result registrations only before the
     * activity reaches STARTED. Every picker result, whether started by the page's chooser or by
     * message 7200, ends in onFileChooserResult.
     */
    private final ActivityResultLauncher<PickVisualMediaRequest> fileChooserLauncher;
    /**
     * Bound to the main looper, so replies from HttpConnection and calls from JavaScript interface
     * threads can post here and touch views safely on the UI thread. onDestroy clears its queue.
     */
    private Handler handler;

    /**
     * Set to this in onCreate and used where the code needs a Context or an Activity cast; it is
     * null before onCreate runs.
     */
    Context hostContext;
    Intent intent;
    /**
     * The main page's pending chooser callback, stored by onShowFileChooser and cleared by
     * onFileChooserResult after one answer. A second chooser request overwrites an unanswered one.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Doubles as the index handed to each new WebPopupView (the value before the increment) and as
     * the count of open popups; each removal decrements it, and the popup layer is hidden when it
     * reaches zero.
     */
    private int popupCount = 0;
    /**
     * Kept in opening order, so the last element is the topmost popup; onBackPressed closes from
     * the end.
     */
    private ArrayList<WebPopupView> popupViews = new ArrayList();
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    String restUserKey;
    /**
     * These three start as empty strings and are filled only by onCreate's WEB_KEY handling. A
     * non-empty authType makes loadPageWithAuth POST to mainUrl instead of doing a GET.
     */
    String authType;
    String authUserPid;

    String mainUrl;
    /**
     * Lets onResume resume the WebView and cookie sync only after a real onPause, so the first
     * onResume after creation skips them.
     */
    boolean wasPaused;
    ChatUserData bjData;

    private final String appCallUrlPrefix = "ppappcall://";
    private final String ispCancelUrlPrefix = appCallUrlPrefix + "ISPCancel/";
    private final String ispSuccessUrlPrefix = appCallUrlPrefix + "ISPSuccess/";

    FrameLayout popupLayout;
    WebView webView;
    String currentPageUrl;
    CookieManager cookieManager;

    /**
     * -1 means the next picker result belongs to the main page; message 7102 sets it to a position
     * in popupViews so the result goes to that popup. onFileChooserResult puts it back to -1 after
     * answering.
     */
    private int pendingPopupIndex = -1;

    public WebActivity() {
        fileChooserLauncher = registerForActivityResult(
                new FileChooserContract(),
                cameraUri -> onFileChooserResult(cameraUri)
        );

        // Empty defaults keep the equals checks in loadPageWithAuth from seeing null when onCreate
        // gets no auth extras; an empty authType selects the plain GET path.
        restUserKey = "";
        authType = "";
        authUserPid = "";
        wasPaused = false;
        this.handler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                // Close request: arg1 is the popup's tag. The iterator's remove avoids a
                // ConcurrentModificationException while the list is walked, and every popup with
                // that tag is destroyed, removed from the layout and uncounted.
                if (msg.what == WebPopupView.POPUP_VIEW_CLOSE) {
                    int findIndex = msg.arg1;

                    Iterator<WebPopupView> iter = popupViews.iterator();
                    while (iter.hasNext()) {
                        WebPopupView webPopupView = iter.next();
                        // Assumes each WebPopupView carries an Integer tag; a missing tag would
                        // fail when it is unboxed here.
                        int findTag = (Integer) webPopupView.getTag();
                        if (findTag == findIndex) {
                            webPopupView.setDestroy();
                            popupLayout.removeView(webPopupView);
                            iter.remove();
                            popupCount--;
                        }
                    }
                    if (popupCount == 0) {
                        popupLayout.setVisibility(View.GONE);
                    }
                } else if (msg.what == WebPopupView.POPUP_VIEW_OPEN) {
                    // Same steps as onCreateWindow, for windows opened from inside a popup:
                    // msg.obj is the window-creation Message that the new WebPopupView completes.
                    WebPopupView view = new WebPopupView(WebActivity.this, (Message) msg.obj, handler, popupCount++);
                    popupLayout.addView(view);
                    popupViews.add(view);
                    popupLayout.setVisibility(View.VISIBLE);
                } else if (msg.what == 3044) {
                    if (msg.arg1 == 1) {
                        mainUrl = (String) msg.obj;
                        AppController.Debug("WebActivity - handleMessage(CONNECT_NETWORK_GET_WEB_URL) : " + mainUrl);
                        initWebView();
                    } else {
                        Toast.makeText(WebActivity.this, getResources().getString(R.string.error_connect_network), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } else if (msg.what == 3007) {
                    // Only a successful reply with a non-null SearchLiveItem moves on to playback;
                    // the return keeps the error toast below from showing in that case.
                    if (msg.arg1 == 1) {
                        SearchLiveItem items = (SearchLiveItem) msg.obj;
                        if (items != null) {
                            AppController.mvController.moveCheck(WebActivity.this, items);
                            return;
                        }
                    }
                    Toast.makeText(WebActivity.this, getResources().getString(R.string.error_videoDataInfo), Toast.LENGTH_SHORT).show();
                } else if (msg.what == 7016) {
                    AppController.Debug("WebActivity - handler(HANDLER_MSG_USER_INFO)");
                    finish();
                } else if (msg.what == 7020) {
                    // Login refresh result. With arg1 1 and a positive user key, the main
                    // activity's login state and profile are updated and the page reloads so its
                    // cookie carries the new key. Every other outcome resets the stored user,
                    // turns off auto login and marks the main activity logged out.
                    if (msg.arg1 == 1) {
                        if (AppController.getInstance().getUserData().key > 0) {
                            if (AppController.getInstance().getMainActivity() != null) {
                                AppController.getInstance().getMainActivity().setLogin(true, true);
                                AppController.getInstance().getMainActivity().setProfileData(false);
                            }

                            // The empty target makes loadPageWithAuth reload mainUrl after
                            // setCookies has rewritten the userInfo cookie.
                            loadPageWithAuth("");
                        } else {
                            AppController.getInstance().setUserData(new UserInfo());
                            // commit writes synchronously, so the prefs.getBoolean read on the
                            // next line already sees false.
                            prefsEditor.putInt("USER_KEY", -1);
                            prefsEditor.putBoolean("AUTO_LOGIN", false);
                            prefsEditor.commit();
                            AppController.Debug("MainMyPageView - logOut_pref(AUTO_LOGIN)) : " + prefs.getBoolean("AUTO_LOGIN", false));
                            if (AppController.getInstance().getMainActivity() == null) {
                                return;
                            }
                            AppController.getInstance().getMainActivity().setLogin(false, false);
                        }
                    } else {
                        AppController.getInstance().setUserData(new UserInfo());
                        prefsEditor.putInt("USER_KEY", -1);
                        prefsEditor.putBoolean("AUTO_LOGIN", false);
                        prefsEditor.commit();
                        AppController.Debug("MainMyPageView - logOut_pref(AUTO_LOGIN)) : " + prefs.getBoolean("AUTO_LOGIN", false));
                        if (AppController.getInstance().getMainActivity() == null) {
                            return;
                        }
                        AppController.getInstance().getMainActivity().setLogin(false, false);
                    }
                } else if (msg.what == 200) {
                    // Messages 200 and 201 come from the install check in TossPaymentJsInterface,
                    // which runs off the UI thread; webView.loadUrl must be called here on the
                    // main thread.
                    webView.loadUrl("javascript:callbackOnTossAppInstalled();");
                } else if (msg.what == 201) {
                    webView.loadUrl("javascript:callbackOnTossAppNotyet();");
                } else if (msg.what == 7102) {
                    // Records which popup asked for a file, before message 7200 opens the picker;
                    // onFileChooserResult reads it.
                    pendingPopupIndex = msg.arg1;
                } else if (msg.what == 7200) {
                    // Images only; the chosen Uri, or null on cancel, arrives in
                    // onFileChooserResult.
                    fileChooserLauncher.launch(new PickVisualMediaRequest.Builder()
                            .setMediaType(FileChooserContract.ImageOnlyType.INSTANCE).build());
                }
            }
        };
    }

    /**
     * An empty target means mainUrl. With no authType the page is fetched with GET at target or
     * mainUrl. Any authType ignores target and POSTs a form body to mainUrl; for example MEMBER
     * with pid p1 sends auth_type=MEMBER&user_pid=p1, and AR sends enc_user_key with restUserKey.
     * The cookies variable is read only for the debug log.
     */
    private void loadPageWithAuth(String target) {
        // The cookie must be in place before the request starts, or the first load goes out
        // without userInfo.
        setCookies(target);

        AppController.Debug("WebActivity - makeCookie(authType) : " + authType);
        if (authType.equals("")) {
            String cookies = "";
            if (target.length() <= 0) {
                cookies = cookieManager.getCookie(mainUrl);
                webView.loadUrl(mainUrl);
            } else {
                cookies = cookieManager.getCookie(target);
                webView.loadUrl(target);
            }

            AppController.Debug("WebActivity - cookie : " + cookies);
        } else {
            String postData = "";
            if (authType.equals("MEMBER") || authType.equals("FINDID")) {
                AppController.Debug("WebActivity - makeCookie(authUserPID) : " + authUserPid);
                if (authUserPid != null && authUserPid.length() > 0) {
                    postData = "auth_type=" + authType + "&user_pid=" + authUserPid;
                } else {
                    postData = "auth_type=" + authType;
                }
            } else if (authType.equals("AR")) {
                AppController.Debug("WebActivity - makeCookie(WEB_AUTH_REST_USER)_restUserKey : " + restUserKey);
                postData = "enc_user_key=" + restUserKey;
            } else {
                postData = "auth_type=" + authType;
            }
            // getBytes uses the platform default charset, which is UTF-8 on Android; the values
            // are joined as they are, with no URL encoding.
            webView.postUrl(mainUrl, postData.getBytes());
        }
    }

    /**
     * Builds userInfo=<key>|A|<VERSION>|1|<language>; and writes it for target, or for mainUrl
     * when target is empty. A key of zero or less is written as 0. For key 42 and language ko the
     * value is userInfo=42|A|<VERSION>|1|ko;. Cookies are rewritten only when the stored ones lack
     * that signature.
     */
    private void setCookies(String target) {
        AppController.Debug("WebActivity - setCookie : " + target);
        // createInstance must come before any CookieSyncManager.getInstance call, here at the sync
        // below and in onPause and onResume; getInstance throws IllegalStateException without it.
        CookieSyncManager.createInstance(this);
        cookieManager = CookieManager.getInstance();
        String preCookies = "";
        if (target.length() <= 0) {
            preCookies = cookieManager.getCookie(mainUrl);
        } else {
            preCookies = cookieManager.getCookie(target);
        }
        cookieManager.setAcceptCookie(true);
        AppController.Debug("WebActivity - preCookie : " + preCookies);
        String cookieString;
        if (AppController.getInstance().getUserData().key <= 0)
            cookieString = "userInfo=" + 0 + "|" + "A" + "|";
        else
            cookieString = "userInfo=" + AppController.getInstance().getUserData().key + "|" + "A" + "|";
        cookieString += AppController.VERSION + "|" + 1 + "|" + AppController.getInstance().getLanguage() + ";";

        AppController.Debug("WebActivity - cookieString : " + cookieString);

        // The contains check avoids wiping cookies on every load; only a change of key, VERSION or
        // language, or having no cookie at all, triggers the rewrite.
        if (preCookies == null || !preCookies.contains(AppController.getInstance().getUserData().key + "|" + "A" + "|" + AppController.VERSION + "|" + 1 + "|" + AppController.getInstance().getLanguage())) {
            // Clears the cookies of every site in this WebView, not just this host, so any web
            // session is dropped before userInfo is written; the null callback means the code does
            // not wait for the removal.
            cookieManager.removeAllCookies(null);
            if (target.length() <= 0) {
                cookieManager.setCookie(mainUrl, cookieString);
            } else {
                cookieManager.setCookie(target, cookieString);
            }
            CookieSyncManager.getInstance().sync();
        }
    }


    /**
     * Handles ppappcall deep links from onNewIntent. Only links containing webview count; the text
     * after the first target= is URL-decoded and loaded with the auth cookie, so target=a%2Fb
     * loads a/b. A link without target= does nothing.
     */
    private void storeResult2(String url) {
        AppController.Debug("WebActivity - storeResult(url) : " + url);

        if (url.contains("webview")) {
            String[] uris = url.split("target=");
            if (uris != null && uris.length > 1) {
                try {
                    loadPageWithAuth(URLDecoder.decode(uris[1], "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reached from onCreate when the URL is already known, or from handler message 3044 after the
     * URL lookup; it needs setContentView to have run because it looks up the layout views.
     */
    @SuppressLint({"JavascriptInterface"})
    private void initWebView() {
        popupLayout = findViewById(R.id.webActivity_popup_FL);
        // The empty listener makes the overlay clickable, so taps on the popup layer are consumed
        // and do not reach the main WebView beneath it.
        popupLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });

        webView = findViewById(R.id.webActivity_WV);
        AppController.getInstance().setWebViewWebSetting(webView);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Both objects are reachable from page script under these names; their methods run on a
        // WebView background thread, which is why the install check replies through handler.
        webView.addJavascriptInterface(new AdParamsJsInterface(), AppController.JAVASCRIPT_INTERFACE_NAME);
        webView.addJavascriptInterface(new TossPaymentJsInterface(), "TossPaymentInterface");

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                AppController.Debug("WebActivity - onCloseWindow()");
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                WebPopupView webPopupView = new WebPopupView(WebActivity.this, resultMsg, handler, popupCount++);
                popupLayout.addView(webPopupView);
                popupViews.add(webPopupView);
                popupLayout.setVisibility(View.VISIBLE);
                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AppController.Debug("WebActivity - onJsAlert(url) : " + url);
                AppController.Debug("WebActivity - onJsAlert(message) : " + message);
                new AlertDialog.Builder(WebActivity.this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();

                return true;
            }

            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
                return super.onJsBeforeUnload(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                AppController.Debug("WebActivity - onJsConfirm");
                new AlertDialog.Builder(WebActivity.this)
                        .setMessage(message)
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setNegativeButton("NO", new DialogInterface.OnClickListener() {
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
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                AppController.Debug("WebActivity - onShowFileChooser(5.0+)");

                WebActivity.this.filePathCallback = filePathCallback;

                fileChooserLauncher.launch(
                        new PickVisualMediaRequest.Builder()
                                .setMediaType(FileChooserContract.ImageOnlyType.INSTANCE)
                                .build()
                );

                return true;
            }

        });

        webView.setWebViewClient(new AppWebViewClient());
        // First load of mainUrl, after the clients are set so every navigation passes through
        // AppWebViewClient.
        loadPageWithAuth("");
    }

    /**
     * Page script passes four purchase values here; the method only writes them to the debug log.
     */
    private class AdParamsJsInterface {
        @JavascriptInterface
        public void setAndADParams(String orderId, String productId, String productName, String price) {
            AppController.Debug("WebActivity - setAndADParams(orderID) : " + orderId);
            AppController.Debug("WebActivity - setAndADParams(productID) : " + productId);
            AppController.Debug("WebActivity - setAndADParams(productName) : " + productName);
            AppController.Debug("WebActivity - setAndADParams(price) : " + price);
        }
    }

    private class TossPaymentJsInterface {
        @JavascriptInterface
        public void checkTossAppInstall(String tossScheme) {
            AppController.Debug("Web_PopUp_View - TossPaymentJavascriptInterface(checkTossAppInstall)_tossScheme : " + tossScheme);

            final String tossPkg = "viva.republica.toss";

            if (hostContext.getPackageManager().getLaunchIntentForPackage(tossPkg) == null) {
                AppController.Debug("Web_PopUp_View - TossPaymentJavascriptInterface(callbackOnTossAppNotyet)");
                handler.sendEmptyMessage(201);
            } else {
                AppController.Debug("Web_PopUp_View - TossPaymentJavascriptInterface(callbackOnTossAppInstalled)");
                handler.sendEmptyMessage(200);
            }
        }
    }

    class AppWebViewClient extends WebViewClient {
        /**
         * Downloads one file to a fixed name and hands it to the package installer. doInBackground
         * returns the file name, or an empty string when an IOException occurs; onPostExecute uses
         * the empty string to skip the installer.
         */
        private class ApkDownloadTask extends AsyncTask<String, Void, String> {
            ApkDownloadTask() {
            }

            protected String doInBackground(String... url) {
                URL myFileUrl = null;
                try {
                    myFileUrl = new URL(url[0]);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                String strFileName = "";

                try {
                    HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();

                    File newFile = new File("sdcard" + "/" + "v3mobile.apk");
                    // createNewFile returns false when the file already exists; then nothing is
                    // downloaded and the existing file's name is returned for installation.
                    boolean result = newFile.createNewFile();

                    if (result) {
                        FileOutputStream fos = new FileOutputStream("sdcard" + "/" + "v3mobile.apk");
                        strFileName += "v3mobile.apk";
                        int read;
                        while ((read = is.read()) != -1) {
                            fos.write(read);
                        }
                        fos.close();
                    } else {
                        strFileName += "v3mobile.apk";
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return "";
                }

                return strFileName;
            }

            protected void onPostExecute(String result) {

                if (!"".equals(result)) {
                    Toast.makeText(getApplicationContext(), "download complete", Toast.LENGTH_SHORT).show();
                    // The file is looked up under the external storage root using the name
                    // doInBackground returned.
                    File file = new File(Environment.getExternalStorageDirectory() + "/" + result);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // From Android 7 a file: URI may not leave the app; the installer gets the file
                    // through the FileProvider and may read it.
                    Uri apk = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                            ? FileProvider.getUriForFile(WebActivity.this, getPackageName() + ".fileprovider", file)
                            : Uri.fromFile(file);
                    intent.setDataAndType(apk, "application/vnd.android.package-archive");
                    // Lets the installer read the FileProvider content Uri; a plain file Uri does
                    // not need it.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                }
            }
        }

        private void downloadFile(String url) {
            AppController.Debug("WebActivity - downloadFile : " + url);
            ApkDownloadTask task = new ApkDownloadTask();
            // AsyncTask runs doInBackground off the UI thread and onPostExecute back on it, where
            // Toast and startActivity are allowed.
            task.execute(new String[]{url});
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            AppController.Debug("WebActivity - onPageFinished(url) : " + url);
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            AppController.Debug("WebActivity - onPageStarted(url) : " + url);

            // Records the URL of every load that starts, including redirects and reloads.
            currentPageUrl = url;
        }

        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            AppController.Debug("WebActivity - onReceivedSslError(error.url) : " + error.getUrl());

            AlertDialog.Builder builder = new AlertDialog.Builder(WebActivity.this);
            builder.setMessage(R.string.ssl_error);
            builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            builder.create().show();
        }

        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        /**
         * Fallback for schemes that shouldOverrideUrlLoading does not list. Links not starting
         * with intent open as a plain VIEW. An intent link that no app resolves opens a market
         * search for its package and is reported as handled even without a package. A resolvable
         * one is launched as a browsable intent. A URISyntaxException returns false so the WebView
         * tries the URL itself.
         */
        public boolean callApp(String url) {
            Intent intent;
            boolean result = false;
            try {
                // Flag 1 is Intent.URI_INTENT_SCHEME, which reads the intent: link syntax
                // including its package and extras.
                intent = Intent.parseUri(url, 1);

                Log.e("intent getScheme +==>", intent.getScheme());
                Log.e("intent getDataString =>", intent.getDataString());
            } catch (URISyntaxException ex) {
                Log.e("Browser", "Bad URI " + url + ":" + ex.getMessage());
                return false;
            }
            try {
                if (!url.startsWith("intent")) {
                    Uri uri = Uri.parse(url);
                    intent = new Intent("android.intent.action.VIEW", uri);
                    startActivity(intent);
                    return true;
                } else if (getPackageManager().resolveActivity(intent, 0) == null) {
                    String packagename = intent.getPackage();
                    if (packagename != null) {
                        Uri uri = Uri.parse("market://search?q=pname:" + packagename);
                        intent = new Intent("android.intent.action.VIEW", uri);
                        startActivity(intent);
                        return true;
                    }
                    return true;
                } else {
                    // The browsable category, with component and selector cleared, means only
                    // activities that accept browsable links can receive the intent, and the link
                    // cannot name one exact component.
                    intent.addCategory("android.intent.category.BROWSABLE");
                    intent.setComponent(null);
                    intent.setSelector(null);
                    try {
                        startActivityIfNeeded(intent, -1);
                        return true;
                    } catch (ActivityNotFoundException ex2) {
                        return false;
                    }
                }
            } catch (ActivityNotFoundException e) {
                Log.e("error ===>", e.getMessage());
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Returning true means the app took the URL and the WebView does not load it; false lets
         * the WebView load it. The checks run in order: intent links, .apk downloads, the two
         * external download hosts, the listed app schemes, ppappcall links, plain web URLs, then
         * callApp for the rest.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            AppController.Debug("WebActivity - shouldOverrideUrlLoading(url) : " + url);

            // Parses the intent link, limits it to browsable activities and launches it; when no
            // app takes it but the link names a package, that package's market page opens instead.
            if (url.startsWith("intent:")) {
                String packageName = null;
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    // Read before startActivity so the ActivityNotFoundException handler below can
                    // still use it.
                    packageName = intent.getPackage();
                    ((Activity) hostContext).startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException ex) {
                    if (packageName != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=" + packageName));
                        ((Activity) hostContext).startActivity(intent);
                        return true;
                    } else {
                        ex.printStackTrace();
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }

            // Starts the background download but still returns the default result of false, so the
            // WebView goes on with the navigation as well.
            if ((url.startsWith("http://") || url.startsWith("https://")) && url.endsWith(".apk")) {
                downloadFile(url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            // Links to these two hosts open in an outside app; when nothing can handle them, false
            // lets the WebView load them in place.
            if ((url.startsWith("http://") || url.startsWith("https://"))
                    && (url.contains("market.android.com") || url.contains("m.ahnlab.com/kr/site/download"))) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    return false;
                }
                return true;
            } else if (url.startsWith("ispmobile:")
                    || url.startsWith("vguardstart:")
                    || url.startsWith("vguardcheck:")
                    || url.startsWith("vguardend:")
                    || url.startsWith("smsshinhanansimclick:")
                    || url.startsWith("ahnlabv3mobile:")
                    || url.startsWith("droidxantivirus")
                    || url.startsWith("market:")
                    || url.startsWith("supertoss:")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    // A negative request code makes this behave like startActivity with no result
                    // coming back.
                    startActivityForResult(intent, -1);
                    if (url.startsWith("ispmobile:")) {
                        // After an ispmobile: launch this screen closes; onNewIntent's ISP_SCHEME
                        // handling receives that app's return deep link.
                        finish();
                    }

                } catch (ActivityNotFoundException e) {
                    // Shown when no app handles the scheme; returning false then lets the WebView
                    // try the URL.
                    new AlertDialog.Builder(WebActivity.this).setTitle("신용카드 백신체크").setMessage("신용카드로 처음 결제하시는 경우, 카드사에서 요청하는 플러그인을 설치하셔야 합니다. 결제를 계속 하시려면 [확인] 버튼을 클릭해 주십시오.").setPositiveButton(hostContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                    return false;
                }
                return true;
            } else if (url.startsWith("https://ansimclick.hyundaicard.com/")) {
                // URLs on this host are loaded by the WebView itself.
                return false;
            } else if (url.startsWith("smartxpay-transfer://")) {
                if (isPackageInstalled(getApplicationContext(), "kr.co.uplus.ecredit")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory("android.intent.category.BROWSABLE");
                    intent.putExtra("com.android.browser.application_id", getPackageName());
                    boolean result = false;
                    try {
                        startActivity(intent);
                        result = true;
                    } catch (ActivityNotFoundException e) {
                    }

                    return result;
                } else {
                    // Without the app, the user is asked first and OK opens its market page;
                    // returning true keeps the WebView from loading the scheme.
                    showAlert(getResources().getString(R.string.okBTN_go_market), getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=kr.co.uplus.ecredit"));

                            intent.addCategory("android.intent.category.BROWSABLE");
                            intent.putExtra("com.android.browser.application_id", getPackageName());
                            startActivity(intent);
                            overridePendingTransition(0, 0);
                        }
                    }, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    return true;
                }
            } else if (url.startsWith("ispmobile://")) {
                if (isPackageInstalled(getApplicationContext(), "kvp.jjy.MispAndroid320")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                    intent.addCategory("android.intent.category.BROWSABLE");
                    intent.putExtra("com.android.browser.application_id", getPackageName());
                    boolean result = false;
                    try {
                        startActivity(intent);
                        result = true;
                    } catch (ActivityNotFoundException e) {
                    }
                    return result;
                } else {
                    showAlert(getResources().getString(R.string.okBTN_go_market), getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            view.loadUrl("http://mobile.vpay.co.kr/jsp/MISP/andown.jsp");
                        }
                    }, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    return true;
                }
            } else if (url.startsWith("paypin://")) {
                if (isPackageInstalled(getApplicationContext(), "com.skp.android.paypin")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory("android.intent.category.BROWSABLE");
                    intent.putExtra("com.android.browser.application_id", getPackageName());
                    boolean result = false;
                    try {
                        startActivity(intent);
                        result = true;
                    } catch (ActivityNotFoundException e) {
                    }
                    return result;
                } else {
                    // Here the market page opens at once, with no prompt.
                    Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.skp.android.paypin&feature=search_result#?t=W251bGwsMSwxLDEsImNvbS5za3AuYW5kcm9pZC5wYXlwaW4iXQ.."));

                    intent2.addCategory("android.intent.category.BROWSABLE");
                    intent2.putExtra("com.android.browser.application_id", getPackageName());
                    startActivity(intent2);
                    overridePendingTransition(0, 0);
                    return true;
                }
            } else if (url.startsWith("lguthepay://")) {
                if (isPackageInstalled(getApplicationContext(), "com.lguplus.paynow")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory("android.intent.category.BROWSABLE");
                    intent.putExtra("com.android.browser.application_id", getPackageName());
                    boolean result = false;
                    try {
                        startActivity(intent);
                        result = true;
                    } catch (ActivityNotFoundException e) {
                    }
                    return result;
                } else {
                    Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.lguplus.paynow"));
                    intent2.addCategory("android.intent.category.BROWSABLE");
                    intent2.putExtra("com.android.browser.application_id", getPackageName());
                    startActivity(intent2);
                    overridePendingTransition(0, 0);
                    return true;
                }
            } else if (url.startsWith("ppappcall")) {
                // App-call links from the page; the "type=" parameter selects the action
                AppController.Debug("WebActivity - shouldOverrideUrlLoading(ppappcall)");
                // Branches that don't return fall through to the shared finish() at the end of
                // this block. The order of the contains checks matters where values overlap:
                // broadcast_start comes before broadcast, and userauth_partner_ing, userauth_ing
                // and userauth_start are separated from the general userauth test.
                if (url.contains("type=wv_exit")) {
                    setResult(Activity.RESULT_CANCELED);
                } else if (url.contains("type=broadcast_start")) {
                    setResult(Activity.RESULT_OK);
                } else if (!url.contains("type=userauth_partner_ing")) {
                    if (url.contains("type=sign_up")) {
                        // Sign-up opens only for a user who is not logged in; request code 1001 is
                        // picked up in onActivityResult, which refreshes the user on success.
                        if (AppController.getInstance().getUserData().key <= 0) {
                            Intent i = new Intent(hostContext, New_LoginSignupActivity.class);
                            i.putExtra("SIGNUP", true);
                            startActivityForResult(i, 1001);
                            return true;
                        } else {
                            Toast.makeText(WebActivity.this, getResources().getString(R.string.error_logined), Toast.LENGTH_SHORT).show();
                            return true;
                        }


                    } else if (url.contains("type=login")) {
                        if (AppController.getInstance().getUserData().key <= 0) {
                            // Login result comes back with request code 1002; onActivityResult
                            // then asks for user details through handler.
                            AppController.getInstance().goLogin(hostContext, 1002);
                            return true;
                        } else {
                            Toast.makeText(WebActivity.this, getResources().getString(R.string.error_logined), Toast.LENGTH_SHORT).show();
                            return true;
                        }


                    } else if (url.contains("type=webview")) {
                        // With view_type= the page URL is looked up again by view type and
                        // optional no value, and the reply comes to handler; for view_type=A&no=7
                        // the call gets A, 0 and 7. Without it, a target= value is decoded and
                        // loaded directly, without refreshing cookies.
                        String[] arr = url.split("view_type=");
                        if (arr != null && arr.length > 1) {
                            if (arr[1].contains("&no=")) {
                                // The -1 limit keeps a trailing empty piece, so arr2[1] exists
                                // even when the link ends in &no=; A&no= gives A and an empty
                                // string.
                                String[] arr2 = arr[1].split("&no=", -1);
                                try {
                                    HttpConnection.getWebURL(WebActivity.this, handler,
                                            URLDecoder.decode(arr2[0], "UTF-8"), 0, URLDecoder.decode(arr2[1], "UTF-8"));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                return true;
                            } else {
                                try {
                                    HttpConnection.getWebURL(WebActivity.this, handler, URLDecoder.decode(arr[1], "UTF-8"), 0, "");
                                } catch (UnsupportedEncodingException e2) {
                                    e2.printStackTrace();
                                }
                                return true;
                            }
                        } else {
                            String[] target = url.split("target=");
                            if (target != null && target.length > 1) {
                                try {
                                    webView.loadUrl(URLDecoder.decode(target[1], "UTF-8"));
                                } catch (UnsupportedEncodingException e3) {
                                    e3.printStackTrace();
                                }
                                return true;
                            }
                            return true;
                        }
                    } else if (url.contains("type=url")) {
                        // The decoded target opens in an outside app; RESULT_OK is set but the
                        // screen stays open.
                        String[] urls = url.split("target=");

                        AppController.Debug("WebActivity - shouldOverrideUrlLoading(urls[0]) : " + urls[0]);
                        AppController.Debug("WebActivity - shouldOverrideUrlLoading(urls[1]) : " + urls[1]);

                        Intent intent2 = new Intent("android.intent.action.VIEW");
                        try {
                            intent2.setData(Uri.parse(URLDecoder.decode(urls[1], "UTF-8")));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        setResult(Activity.RESULT_OK);
                        startActivity(intent2);
                        return true;
                    } else if (url.contains("type=multi_memo")) {
                        AppController.Debug("WebActivity - shouldOverrideUrlLoading(multi_memo)");
                        // Parameters are read by position: the second &-piece must hold
                        // to_user_keys and the third to_user_nick. For
                        // type=multi_memo&to_user_keys=1%2C2&to_user_nick=a, the keys are 1,2 and
                        // the nick is a. The message screen opens only when both are non-empty,
                        // under request 1031.
                        String[] arr3 = url.split("&");
                        String s_userNick = "";
                        String s_userKey = "";

                        try {
                            if (arr3[1].contains("to_user_keys")) {
                                String[] temp = arr3[1].split("=");
                                s_userKey = URLDecoder.decode(temp[1], "UTF-8");
                            }

                            if (arr3[2].contains("to_user_nick")) {
                                String[] temp2 = arr3[2].split("=");
                                s_userNick = URLDecoder.decode(temp2[1], "UTF-8");
                            }

                            if (s_userNick != null && s_userNick.length() > 0) {
                                if (s_userKey != null && s_userKey.length() > 0) {
                                    Intent intent = new Intent(WebActivity.this, MessageSendActivity.class);
                                    intent.putExtra("TYPE", 5);
                                    intent.putExtra("USER_NICK", s_userNick);
                                    intent.putExtra("USER_KEYS", s_userKey);
                                    startActivityForResult(intent, 1031);
                                    return true;
                                } else {
                                    return true;
                                }
                            } else {
                                return true;
                            }
                        } catch (UnsupportedEncodingException e4) {
                            e4.printStackTrace();
                            return true;
                        }
                    } else if (url.contains("type=memo")) {
                        // Everything after nick= is decoded as the nickname for a single-recipient
                        // message screen, TYPE 4.
                        String[] memo = url.split("nick=");
                        Intent intent3 = new Intent(WebActivity.this, MessageSendActivity.class);
                        intent3.putExtra("TYPE", 4);
                        try {
                            intent3.putExtra("USER_NICK", URLDecoder.decode(memo[1], "UTF-8"));
                        } catch (UnsupportedEncodingException e2) {
                            e2.printStackTrace();
                        }
                        startActivity(intent3);
                        return true;
                    } else if (url.contains("type=broadcast")) {
                        AppController.Debug("WebActivity - shouldOverrideUrlLoading(broadcast)");

                        // Marks an invite on AppController and tells the caller whether live or
                        // vod content was asked for; live is tested first, so a link containing
                        // both words gives LIVE. The screen then finishes.
                        AppController.getInstance().isInvite = true;

                        Intent extra_intent = new Intent();
                        if (url.contains("live")) {
                            extra_intent.putExtra("MORE_TYPE", "LIVE");
                        } else if (url.contains("vod")) {
                            extra_intent.putExtra("MORE_TYPE", "VOD");
                        }
                        setResult(Activity.RESULT_OK, extra_intent);
                    } else if (url.contains("type=live")) {
                        String data[] = url.split("target=");
                        try {
                            // The decoded target key goes to the video detail lookup, whose reply
                            // reaches handler.
                            HttpConnection.getVideoDetailData(handler, URLDecoder.decode(data[1], "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        return true;
                    } else if (url.contains("type=userauth_ing")) {
                        // The parameters after userauth_ing& must come in the order fn, platform,
                        // userData and an optional c_type. For
                        // fn=launchPlayReturn&platform=P&userData=D the page runs
                        // launchPlayReturn('P','D'). Values are inserted as received, without URL
                        // decoding.
                        String[] arr4 = url.split("userauth_ing&")[1].split("&");
                        String fn = arr4[0].replace("fn=", "");
                        AppController.Debug("WebActivity - userauth_ing(fn) : " + fn);

                        String platform = arr4[1].replace("platform=", "");
                        AppController.Debug("WebActivity - userauth_ing(platform) : " + platform);

                        String userData = arr4[2].replace("userData=", "");
                        AppController.Debug("WebActivity - userauth_ing(userData) : " + userData);
                        String cType = "";
                        // c_type is read only when exactly four parameters follow; otherwise it
                        // stays empty for the two functions that take it.
                        if (arr4.length == 4) {
                            cType = arr4[3];
                            cType = cType.replace("c_type=", "");
                            AppController.Debug("WebActivity - userauth_ing(c_type) : " + cType);
                        }

                        // Only these four function names are called; any other fn does nothing,
                        // but the link still counts as handled.
                        if (fn.equals("launchChildReturn")) {
                            webView.loadUrl("javascript:launchChildReturn('" + platform + "','" + userData + "');");
                        } else if (fn.equals("launchPlayReturn")) {
                            webView.loadUrl("javascript:launchPlayReturn('" + platform + "','" + userData + "');");
                        } else if (fn.equals("launchBroadcastReturn")) {
                            webView.loadUrl("javascript:launchBroadcastReturn('" + cType + "','" + platform + "','" + userData + "');");
                        } else if (fn.equals("launchDeputyReturn")) {
                            webView.loadUrl("javascript:launchDeputyReturn('" + cType + "','" + platform + "','" + userData + "');");
                        }

                        return true;
                    } else if (url.contains("type=userauth") && !url.contains("type=userauth_start")) {
                        setResult(Activity.RESULT_OK);
                    } else if (url.contains("type=wv_refresh")) {
                        AppController.Debug("WebActivity - shouldOverrideUrlLoading(wv_refresh)");

                        // Rewrites the userInfo cookie for the current page first, so a login
                        // change made elsewhere is sent on the reload.
                        setCookies(webView.getUrl());
                        webView.reload();

                        return true;
                    } else if (url.contains("type=recom_main")) {
                        Intent extra_intent2 = new Intent();
                        extra_intent2.putExtra("INVITE_MAIN", true);
                        setResult(Activity.RESULT_OK, extra_intent2);
                    } else if (url.contains("type=show_bj_layer")) {
                        // Reads bj_user_key from the second &-piece and vod_key from the third.
                        // The dialog opens only when both are present; otherwise false lets the
                        // WebView load the link itself.
                        String[] arr5 = url.split("&");
                        int bjKey = 0;
                        String vodKey = "";
                        try {
                            if (arr5[1].contains("bj_user_key")) {
                                String[] temp3 = arr5[1].split("=");
                                bjKey = Integer.parseInt(URLDecoder.decode(temp3[1], "UTF-8"));
                            }

                            if (arr5[2].contains("vod_key")) {
                                String[] temp4 = arr5[2].split("=");
                                vodKey = URLDecoder.decode(temp4[1], "UTF-8");
                            }
                        } catch (UnsupportedEncodingException e5) {
                            e5.printStackTrace();
                        }

                        if (bjKey != 0 && vodKey.length() > 0) {
                            new CustomDialog(WebActivity.this, bjKey, vodKey, handler).show();
                            return true;
                        }
                        return false;
                    } else if (url.contains("type=share")) {
                        Intent shareIntent = new Intent("android.intent.action.SEND");
                        shareIntent.setType("text/plain");

                        try {
                            // The whole link is decoded before splitting, and the title and url
                            // pieces are joined into the share text. title= replaces the text
                            // built so far with the title and two line breaks, and url= appends,
                            // so title=T&url=U shares T, two line breaks, U. The title must
                            // precede url or the URL is dropped.
                            String shareURL = URLDecoder.decode(url, "UTF-8");
                            AppController.Debug("WebActivity - shouldOverrideUrlLoading(share)_url : " + shareURL);

                            String[] shareBundle = shareURL.split("&");

                            shareURL = "";
                            for (int i = 0; i < shareBundle.length; i++) {
                                if (shareBundle[i].contains("url=")) {
                                    String[] temp = shareBundle[i].split("url=");
                                    shareURL += temp[1];
                                } else if (shareBundle[i].contains("title=")) {
                                    String[] temp = shareBundle[i].split("title=");
                                    shareURL = temp[1] + "\n\n";
                                }
                            }

                            AppController.Debug("WebActivity - shouldOverrideUrlLoading(share)_shareURL : " + shareURL);

                            shareIntent.putExtra(Intent.EXTRA_TEXT, shareURL);
                            startActivity(Intent.createChooser(shareIntent, "공유하기"));
                            return true;
                        } catch (UnsupportedEncodingException e6) {
                            e6.printStackTrace();
                        }

                        return true;
                    } else if (!url.contains("type=logout")) {
                        if (url.contains("type=my_dropbox")) {
                            startActivity(new Intent(WebActivity.this, MessageActivity.class));
                            return true;
                        } else if (url.contains("type=store")) {
                            AppController.moveStore(WebActivity.this, "AA");
                            return true;
                        } else {
                            if (url.contains("type=userauth_start")) {
                                // Partner authentication starts only when the stored userCI is the
                                // string false. The saved PID is used when present, with
                                // AppController.TAG passed in its place otherwise.
                                if (AppController.getInstance().getUserData().userCI != null && AppController.getInstance().getUserData().userCI.equals("false")) {
                                    if (AppController.getInstance().user_PID != null && AppController.getInstance().user_PID.length() > 0) {
                                        AppController.getInstance().userAuthPartner(WebActivity.this, "U", "MEMBER", AppController.getInstance().user_PID);
                                    } else {
                                        AppController.getInstance().userAuthPartner(WebActivity.this, "U", "MEMBER", AppController.TAG);
                                    }
                                }
                            }

                            return true;
                        }
                    } else {
                        // Logout clears the user here and sends message 3003 to the main handler,
                        // then this screen finishes below.
                        AppController.getInstance().setUserData(new UserInfo());
                        AppController.getInstance().getMainHandler().sendEmptyMessage(3003);
                    }
                } else {
                    // Keeps the text after data= on AppController as the partner result, without
                    // decoding; the caller reads it after RESULT_OK.
                    String[] params = url.split("data=");

                    if (params.length > 1)
                        AppController.getInstance().partnerAuthResult = params[1];

                    setResult(Activity.RESULT_OK);
                }

                // Shared exit for every ppappcall branch above that did not return.
                finish();
                return true;
            } else if ((url.startsWith("http://") || url.startsWith("https://"))) {
                // Other web URLs load inside this WebView.
                return false;
            }

            return callApp(url);
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package it cannot find, which becomes
     * false; the flag only asks for activity info.
     */
    public static boolean isPackageInstalled(Context c, String packages) {
        try {
            c.getPackageManager().getPackageInfo(packages, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A picked Uri is passed as a one-element array, and null means the user cancelled. The answer
     * goes to the main page's callback when pendingPopupIndex is below zero, otherwise to that
     * popup's callback. Each callback is cleared after it is used so the page can open the chooser
     * again.
     */
    private void onFileChooserResult(Uri uri) {
        if (uri != null) {
            if (pendingPopupIndex < 0) {
                if (filePathCallback == null) return;
                Uri[] results = {uri};
                filePathCallback.onReceiveValue(results);
                filePathCallback = null;
                AppController.Debug("FILECHOOSER_LOLLIPOP_REQ_CODE / MAIN: " + Arrays.toString(results));
            } else {
                // pendingPopupIndex is read as a list position, so it must still be inside
                // popupViews when the result arrives.
                WebPopupView popup = popupViews.get(pendingPopupIndex);
                if (popup.getFilePathCallbackLollipop() == null) return;
                Uri[] results = {uri};
                popup.getFilePathCallbackLollipop().onReceiveValue(results);
                popup.nullFilePathCallbackLollipop();
                AppController.Debug("FILECHOOSER_LOLLIPOP_REQ_CODE / POPUP: " + Arrays.toString(results));
            }
        } else {
            if (pendingPopupIndex < 0) {
                if (filePathCallback != null) {
                    // A cancelled pick must still answer with null; a WebView callback that is
                    // never answered blocks later file choosers on that page.
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
            } else {
                WebPopupView popup = popupViews.get(pendingPopupIndex);
                if (popup.getFilePathCallbackLollipop() != null) {
                    popup.getFilePathCallbackLollipop().onReceiveValue(null);
                    popup.nullFilePathCallbackLollipop();
                }
            }
        }

        pendingPopupIndex = -1;
    }

    /**
     * On success, login (1002), sign-up (1001) and 1025 ask for user details when a key now
     * exists, and the reply reaches handler. Message sending (1031) reports back to the page:
     * isResult true and message ok run completeSendMessage(true,'ok'). A cancelled login or
     * sign-up resets the stored user.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppController.Debug("WebActivity - onActivityResult(resultCode) : " + resultCode);
        AppController.Debug("WebActivity - onActivityResult(requestCode) : " + requestCode);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1002 || requestCode == 1001 || requestCode == 1025) {
                AppController.Debug("WebActivity - onActivityResult(INTENT_RESULT_TYPE_LOGIN)");

                if (AppController.getInstance().getUserData().key > 0) {
                    HttpConnection.userDetailInfo(handler);
                }
            } else if (requestCode == 1031) {
                AppController.Debug("WebActivity - onActivityResult(INTENT_RESULT_MULTI_MESSAGE)");
                // Assumes the message screen always returns data with RESULT_OK.
                boolean isReuslt = data.getBooleanExtra("isResult", false);
                String resultMsg = data.getStringExtra("resultMSG");

                webView.loadUrl("javascript:completeSendMessage(" + isReuslt + ",'" + resultMsg + "')");
            }
        } else if (requestCode == 1002 || requestCode == 1001) {
            AppController.getInstance().setUserData(new UserInfo());
        }
    }

    /**
     * super is never called, so back never closes this screen directly. Without visible popups the
     * page's webview_back_function decides what to do, for example by sending a ppappcall link
     * that reaches finish(). With popups, only the topmost one closes on each press.
     */
    public void onBackPressed() {
        AppController.Debug("WebActivity - onBackPressed()");
        if (popupLayout == null || popupLayout.getVisibility() != View.VISIBLE) {
            if (webView != null) {
                webView.loadUrl("javascript:webview_back_function()");
                AppController.Debug("WebActivity - javascript:webview_back_function()");
            }
        } else {
            AppController.Debug("WebActivity - popup webView");
            if (popupViews != null && popupViews.size() > 0) {
                popupViews.get(popupViews.size() - 1).setDestroy();
                popupLayout.removeView(popupViews.get(popupViews.size() - 1));
                popupViews.remove(popupViews.size() - 1);
                popupCount--;
            }
            AppController.Debug("WebActivity - popup webView count : " + popupCount);
            if (popupCount == 0) {
                AppController.Debug("WebActivity - popup webView gone");
                popupLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Preferences are set up before anything can reach handler, because its 7020 branch writes
     * through prefsEditor. A data URI supplies mainUrl from the first https, or else http, in it.
     * Otherwise the URL extra loads directly, or the URL is looked up from bjData or WEB_KEY and
     * handler message 3044 starts the WebView later.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        hostContext = this;

        prefs = getSharedPreferences(AppController.TAG, 0);
        prefsEditor = prefs.edit();

        AppController.getInstance().setContext(WebActivity.this);
        // Registers this screen and its handler with AppController so other parts of the app can
        // reach them.
        AppController.getInstance().setHandler(handler);
        AppController.getInstance().addActivity(this);

        intent = getIntent();
        String uri = intent.getDataString();

        if (uri != null && !uri.equals("")) {
            if (popupLayout != null && popupLayout.getVisibility() == View.VISIBLE) {
                if (popupViews != null && popupViews.size() > 0) {
                    for (int i = popupViews.size() - 1; i >= 0; i--) {
                        popupViews.get(i).setDestroy();
                        popupLayout.removeView(popupViews.get(i));
                        popupViews.remove(i);
                        popupCount--;
                    }
                    popupCount = 0;
                }
                popupLayout.setVisibility(View.GONE);
                return;
            }

            if (uri.contains("https")) {
                int position = uri.indexOf("https");
                mainUrl = uri.substring(position);
            } else {
                int position = uri.indexOf("http");
                mainUrl = uri.substring(position);
            }
            initWebView();

            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                AppController.Debug("WebActivity - onCreate(savedInstanceState == null)_ACTION_VIEW");
            } else {
                AppController.Debug("WebActivity - onCreate(savedInstanceState == null)_NOT_ACTION_VIEW");
            }
        } else {
            mainUrl = intent.getStringExtra("URL");
            bjData = (ChatUserData) intent.getSerializableExtra("USER_DATA");
            AppController.Debug("WebActivity - onCreate(mainURL) : " + mainUrl);
            if (mainUrl == null || mainUrl.length() <= 0) {
                if (bjData != null) {
                    HttpConnection.getWebURL(this, this.handler, intent.getStringExtra("WEB_KEY"), intent.getIntExtra("TYPE", 0), String.valueOf(bjData.bjKey));
                } else {
                    String webKey = intent.getStringExtra("WEB_KEY");
                    AppController.Debug("WebActivity - onCreate(webKey) : " + webKey);
                    // WEB_KEY must be present here. U takes the auth type from WEB_SUB_KEY and,
                    // for MEMBER or FINDID, the PID; AR uses the key itself as auth type with
                    // USER_KEY. These values make the later loadPageWithAuth send a POST.
                    if (webKey.equals("U")) {
                        this.authType = intent.getStringExtra("WEB_SUB_KEY");
                        if (this.authType.equals("MEMBER") || this.authType.equals("FINDID")) {
                            this.authUserPid = intent.getStringExtra("WEB_PID");
                        }
                    } else if (webKey.equals("AR")) {
                        this.authType = webKey;
                        this.restUserKey = intent.getStringExtra("USER_KEY");
                    }
                    HttpConnection.getWebURL(this, this.handler, webKey, intent.getIntExtra("TYPE", 0), intent.getStringExtra("KEY"));
                }
            } else {
                initWebView();
            }
        }
    }

    /**
     * Popups are destroyed from the end so removal doesn't shift the positions still to visit.
     * Clearing handler's queue keeps late network replies from reaching this screen's views after
     * it is gone.
     */
    protected void onDestroy() {
        if (popupViews != null && popupViews.size() > 0) {
            for (int i = popupViews.size() - 1; i >= 0; i--) {
                popupViews.get(i).setDestroy();
                popupLayout.removeView(popupViews.get(i));
                popupViews.remove(i);
                popupCount--;
            }
            // The count is forced back to zero after the loop, whatever it held before.
            popupCount = 0;
        }

        AppController.Debug("WebActivity - onDestroy()");

        AppController.getInstance().removeActivity(this);
        this.handler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    /**
     * Only VIEW deep links and bjData extras are handled. ISP_SCHEME uses the result query
     * parameter: success runs doPostProcess, cancel runs doCancelProcess, anything else runs
     * doNoteProcess. PAYPIN_SCHEME always runs doPostProcess, while the bank transfer and PAYNOW
     * prefixes are ignored. The ISP success and cancel prefixes load the URL after the prefix, and
     * other ppappcall links go to storeResult2.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppController.Debug("WebActivity = onNewIntent()");
        if (intent == null) {
            return;
        }
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            AppController.Debug("WebActivity = onNewIntent(Intent.ACTION_VIEW)");

            Uri uri = intent.getData();
            // VIEW intents reaching this screen are expected to carry data; uri is used without a
            // null check.
            AppController.Debug("uri : " + uri.toString());

            if (String.valueOf(uri).startsWith("ISP_SCHEME")) {
                String resultCode = uri.getQueryParameter("result");

                if (!"success".equals(resultCode)) {
                    if ("cancel".equals(resultCode)) {
                        webView.loadUrl("javascript:doCancelProcess();");
                    } else {
                        webView.loadUrl("javascript:doNoteProcess();");
                    }
                    return;
                }
                webView.loadUrl("javascript:doPostProcess();");
            } else if (String.valueOf(uri).startsWith("BANK_TRANSFER_SCHEME")) {
                return;
            } else if (String.valueOf(uri).startsWith("PAYPIN_SCHEME")) {
                webView.loadUrl("javascript:doPostProcess();");
                return;
            } else if (String.valueOf(uri).startsWith("PAYNOW_SCHEME")) {
                return;
            } else if (String.valueOf(uri).startsWith(this.ispSuccessUrlPrefix)) {
                String url = String.valueOf(uri).substring(this.ispSuccessUrlPrefix.length());
                AppController.Debug("WebActivity = onNewIntent(APP_SCHEMA_SUCCESS_URI)_url : " + url);
                webView.loadUrl(url);
                return;
            } else if (String.valueOf(uri).startsWith(this.ispCancelUrlPrefix)) {
                String url = String.valueOf(uri).substring(this.ispCancelUrlPrefix.length());
                AppController.Debug("WebActivity = onNewIntent(APP_SCHEMA_CANCEL_URI)_url : " + url);
                webView.loadUrl(url);
                return;
            } else if (String.valueOf(uri).startsWith("ppappcall")) {
                AppController.Debug("WebActivity = onNewIntent(ppappcall)_url : " + uri);
                storeResult2(String.valueOf(uri));
                return;
            }
        } else {
            AppController.Debug("WebActivity - onNewIntent(!Intent.ACTION_VIEW)");
            this.bjData = (ChatUserData) intent.getSerializableExtra("USER_DATA");
            if (this.bjData != null) {
                AppController.Debug("WebActivity - onNewIntent(bjData.bjKey) : " + this.bjData.bjKey);
                // A new bjData starts another URL lookup, and handler's 3044 branch then rebuilds
                // the WebView with the new page.
                HttpConnection.getWebURL(this, this.handler, intent.getStringExtra("WEB_KEY"), intent.getIntExtra("TYPE", 0), String.valueOf(this.bjData.bjKey));
            }
        }
    }

    /**
     * Pauses the WebView and cookie syncing while the screen is in the background; wasPaused tells
     * onResume to undo both.
     */
    protected void onPause() {
        super.onPause();

        if (webView != null) {
            webView.onPause();
        }

        AppController.Debug("WebActivity - onPause()");
        if (CookieSyncManager.getInstance() != null) {
            CookieSyncManager.getInstance().stopSync();
        }
        this.wasPaused = true;
    }

    protected void onResume() {
        super.onResume();
        AppController.Debug("WebActivity - onResume()");
        // Skipped on the first resume after creation, when nothing was paused.
        if (this.wasPaused) {

            if (webView != null) {
                webView.onResume();
            }

            CookieSyncManager.getInstance().startSync();
        }
        this.wasPaused = false;
    }

    /**
     * Two-button dialog used by the payment scheme branches; the dialog closes after either
     * button's listener runs.
     */
    public void showAlert(String message, String okMessage, DialogInterface.OnClickListener okListener, String noMessage, DialogInterface.OnClickListener noListner) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(message);
        alert.setPositiveButton(okMessage, okListener);
        alert.setNegativeButton(noMessage, noListner);
        alert.show();
    }
}
