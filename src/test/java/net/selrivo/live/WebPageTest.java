package net.selrivo.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import app.core.AppController;
import app.live.view.WebPopupView;

public class WebPageTest extends AppRun {

    /** Opens the notices from the drawer and returns the page once it has loaded. */
    static WebActivity notices(MainActivity main) {
        main.findViewById(R.id.mainActivity_top_menu_FL).performClick();
        main.findViewById(R.id.sideMenu_Noti_TV).performClick();
        WebActivity page = next(main, WebActivity.class);
        // Returning only after the WebView has loaded some URL means callers that read
        // getLastLoadedUrl at once see the page's first load, not null.
        waitFor("the page to load", () -> shadowOf(web(page)).getLastLoadedUrl() != null);
        return page;
    }

    static WebView web(WebActivity page) {
        return page.findViewById(R.id.webActivity_WV);
    }

    @Test
    public void aPageOpensByItsKeyWithTheMembersCookie() {
        int user = newMember();
        MainActivity main = startAs(user);
        homeLoaded(main);
        WebActivity page = notices(main);
        // The notices entry loads the G page with an empty no parameter. The member's cookie for
        // that URL must hold userInfo= followed by the member key and |A|.
        String url = site("/web/G?no=");
        assertEquals(url, shadowOf(web(page)).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(url).contains("userInfo=" + user + "|A|"));
    }

    @Test
    public void linksThatEndThePageAnswerTheApp() {
        MainActivity main = startAs(newMember());
        homeLoaded(main);
        WebActivity page = notices(main);
        pageLink(web(page), "ppappcall://app?type=login");
        // For a member who is already signed in, a login link only shows the error_logined toast.
        assertEquals(main.getString(R.string.error_logined), ShadowToast.getTextOfLatestToast());
        pageLink(web(page), "ppappcall://app?type=wv_exit");
        assertTrue(page.isFinishing());
        // wv_exit finishes the page with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());

        // Each link below finishes the page it is sent to, so every case opens a fresh page from
        // the drawer.
        page = notices(main);
        pageLink(web(page), "ppappcall://app?type=broadcast&more=live");
        assertTrue(page.isFinishing());
        // The more value live comes back upper-cased as LIVE in the MORE_TYPE extra.
        assertEquals("LIVE", shadowOf(page).getResultIntent().getStringExtra("MORE_TYPE"));

        page = notices(main);
        pageLink(web(page), "ppappcall://app?type=userauth");
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        page = notices(main);
        pageLink(web(page), "ppappcall://app?type=userauth_partner_ing&data=verified42");
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The data value is kept on AppController as partnerAuthResult, and the page reports
        // RESULT_OK.
        assertEquals("verified42", AppController.getInstance().partnerAuthResult);

        page = notices(main);
        pageLink(web(page), "ppappcall://app?type=logout");
        assertTrue(page.isFinishing());
        // The drawer's log-out header becomes visible only after a wait. USER_KEY is then -1; the
        // default of 0 passed to getInt keeps a missing key from passing as -1.
        waitFor("the home screen to log out", () -> main.findViewById(R.id.sideMenu_header_logOut_LL).getVisibility() == View.VISIBLE);
        assertEquals(-1, main.getSharedPreferences(AppController.TAG, 0).getInt("USER_KEY", 0));
    }

    @Test
    public void linksThatOpenAppScreens() {
        // Unlike the test above, this session is started with start() and no newMember. Here the
        // login link opens New_LoginSignupActivity for a result instead of showing a toast.
        MainActivity main = start();
        homeLoaded(main);
        WebActivity page = notices(main);

        pageLink(web(page), "ppappcall://app?type=login");
        IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(New_LoginSignupActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(1002, login.requestCode);

        pageLink(web(page), "ppappcall://app?type=sign_up");
        IntentForResult signUp = shadowOf(page).getNextStartedActivityForResult();
        assertTrue(signUp.intent.getBooleanExtra("SIGNUP", false));
        assertEquals(1001, signUp.requestCode);

        pageLink(web(page), "ppappcall://app?type=memo&nick=Mina");
        Intent memo = shadowOf(page).getNextStartedActivity();
        assertEquals(MessageSendActivity.class.getName(), memo.getComponent().getClassName());
        assertEquals("Mina", memo.getStringExtra("USER_NICK"));

        // The key and nickname lists arrive URL-encoded (%2C is a comma) and are passed on
        // decoded, as comma-separated strings in step with each other, with TYPE 5.
        pageLink(web(page), "ppappcall://app?type=multi_memo&to_user_keys=1001%2C1002&to_user_nick=Mina%2CJun");
        IntentForResult many = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(5, many.intent.getIntExtra("TYPE", 0));
        assertEquals("1001,1002", many.intent.getStringExtra("USER_KEYS"));
        assertEquals("Mina,Jun", many.intent.getStringExtra("USER_NICK"));
        shadowOf(page).receiveResult(many.intent, Activity.RESULT_OK, new Intent().putExtra("isResult", true).putExtra("resultMSG", "Sent"));
        // Feeding the message screen's result back makes the page call completeSendMessage with
        // isResult and resultMSG, the text in single quotes.
        assertEquals("javascript:completeSendMessage(true,'Sent')", shadowOf(web(page)).getLastLoadedUrl());

        pageLink(web(page), "ppappcall://app?type=store");
        IntentForResult store = shadowOf(page).getNextStartedActivityForResult();
        assertEquals("AA", store.intent.getStringExtra("WEB_KEY"));
        assertEquals(1037, store.requestCode);

        pageLink(web(page), "ppappcall://app?type=my_dropbox");
        assertEquals(MessageActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void linksThatChangeThePage() {
        int user = newMember();
        MainActivity main = startAs(user);
        homeLoaded(main);
        WebActivity page = notices(main);
        WebView web = web(page);

        pageLink(web, "ppappcall://app?type=wv_refresh");
        // wv_refresh reloads the current page instead of loading a URL, counted as exactly one
        // reload invocation.
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // A view_type becomes a page path with an empty no parameter. For example, H loads
        // /web/H?no=. Both loads are awaited before checking.
        pageLink(web, "ppappcall://app?type=webview&view_type=H");
        waitFor("the events page", () -> site("/web/H?no=").equals(shadowOf(web).getLastLoadedUrl()));
        pageLink(web, "ppappcall://app?type=webview&view_type=notice");
        // notice, whose own name contains no, still gets exactly one ?no= appended.
        waitFor("a page whose name holds \"no\"", () -> site("/web/notice?no=").equals(shadowOf(web).getLastLoadedUrl()));

        pageLink(web, "ppappcall://app?type=webview&target=" + Uri.encode(site("/web/faq")));
        // A target URL is loaded as given, and by the time the link returns, since no wait comes
        // before the check.
        assertEquals(site("/web/faq"), shadowOf(web).getLastLoadedUrl());

        pageLink(web, "ppappcall://app?type=userauth_ing&fn=launchPlayReturn&platform=A&userData=ok");
        // userauth_ing calls the page function named in fn with platform and userData as quoted
        // arguments: fn=launchPlayReturn, platform=A, userData=ok gives
        // javascript:launchPlayReturn('A','ok');.
        assertEquals("javascript:launchPlayReturn('A','ok');", shadowOf(web).getLastLoadedUrl());

        // The live link needs a room open on the test server, so one is opened for this member
        // first and closed at the end. PortraitLiveActivity starts only after a wait.
        String room = server.openRoom(user, "Live from a page");
        pageLink(web, "ppappcall://app?type=live&target=" + room);
        waitFor("the live room", () -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(PortraitLiveActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        server.closeRoom(room);
    }

    /** The page calls window.open: the WebView asks its chrome client for a new window. */
    static WebPopupView windowOpen(WebView web, ViewGroup popups) {
        // onCreateWindow receives the new window through the message's WebViewTransport, which
        // holds the WebView to hand back. The handler sits on the main looper, so sending the
        // message runs there.
        Message opened = Message.obtain(new Handler(Looper.getMainLooper()), 0, web.new WebViewTransport());
        // Called with isDialog false and isUserGesture true, as for a window.open from a tap.
        shadowOf(web).getWebChromeClient().onCreateWindow(web, false, true, opened);
        // The new popup is taken as the container's last child, so this relies on onCreateWindow
        // having added it there by the time it returns.
        return (WebPopupView) popups.getChildAt(popups.getChildCount() - 1);
    }

    static WebView popupWeb(WebPopupView popup) {
        // The popup's WebView sits at child index 1 of the WebPopupView.
        return (WebView) popup.getChildAt(1);
    }

    @Test
    public void popupsOpenCloseAndGoWithThePage() {
        MainActivity main = start();
        homeLoaded(main);
        main.findViewById(R.id.sideMenu_Noti_TV).performClick();
        waitFor("the page to start", () -> shadowOf(main).peekNextStartedActivity() != null);
        // Building the page through an ActivityController lets the test drive pause, stop and
        // destroy at the end.
        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        WebActivity page = controller.get();
        waitFor("the page to load", () -> shadowOf(web(page)).getLastLoadedUrl() != null);
        ViewGroup popups = page.findViewById(R.id.webActivity_popup_FL);

        page.onBackPressed();
        // With no popup open, back calls the page's webview_back_function.
        assertEquals("javascript:webview_back_function()", shadowOf(web(page)).getLastLoadedUrl());

        WebPopupView first = windowOpen(web(page), popups);
        WebPopupView second = windowOpen(web(page), popups);
        WebPopupView third = windowOpen(web(page), popups);
        windowOpen(web(page), popups);
        assertEquals(View.VISIBLE, popups.getVisibility());
        // Four window.open calls stack four popups and make the container visible.
        assertEquals(4, popups.getChildCount());

        pageLink(popupWeb(first), "ppappcall://app?type=wv_exit");
        // The popup removal from wv_exit only takes effect once the main looper runs, hence the
        // idle before the back press.
        shadowOf(Looper.getMainLooper()).idle();
        page.onBackPressed();
        // wv_exit removed the first popup and back removed the newest one, so 4 - 1 - 1 = 2
        // remain: second at index 0, then third.
        assertEquals(2, popups.getChildCount());
        assertSame(second, popups.getChildAt(0));
        assertSame(third, popups.getChildAt(1));

        WebView secondWeb = popupWeb(second), thirdWeb = popupWeb(third);
        // Destroying the page destroys both remaining popup WebViews and empties the container.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(secondWeb).wasDestroyCalled());
        assertTrue(shadowOf(thirdWeb).wasDestroyCalled());
        assertEquals(0, popups.getChildCount());
    }

    /** Picks a picture in the picker the app opened, as the user would. */
    static Uri pick(WebActivity page) {
        // Waits until the next activity started for a result is the image picker
        // (ACTION_PICK_IMAGES) before taking it.
        waitFor("the picker to open", () -> shadowOf(page).peekNextStartedActivityForResult() != null
                && MediaStore.ACTION_PICK_IMAGES.equals(shadowOf(page).peekNextStartedActivityForResult().intent.getAction()));
        IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        // nanoTime makes each picture URI distinct, so the popup's pick can't match the page's
        // earlier one.
        Uri picture = Uri.parse("content://media/picker/0/" + System.nanoTime());
        // The picker answers RESULT_OK with the picture as the intent's data.
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picture));
        return picture;
    }

    @Test
    public void theImageChooserAnswersThePageAndItsPopup() {
        MainActivity main = start();
        homeLoaded(main);
        WebActivity page = notices(main);
        List<Uri> chosen = new ArrayList<>();

        // The callback is a lambda that collects the URIs it is handed; no file-chooser params are
        // passed.
        shadowOf(web(page)).getWebChromeClient().onShowFileChooser(web(page), uris -> chosen.addAll(Arrays.asList(uris)), null);
        Uri picture = pick(page);
        assertEquals(Arrays.asList(picture), chosen);

        WebView popup = popupWeb(windowOpen(web(page), page.findViewById(R.id.webActivity_popup_FL)));
        chosen.clear();
        // The popup's own chrome client also opens the picker from the page activity, and the pick
        // must reach the popup's callback, not the page's.
        shadowOf(popup).getWebChromeClient().onShowFileChooser(popup, uris -> chosen.addAll(Arrays.asList(uris)), null);
        picture = pick(page);
        assertEquals(Arrays.asList(picture), chosen);
    }

    @Test
    public void theTossBridgeTellsThePageWhetherTheAppIsThere() throws Exception {
        MainActivity main = start();
        homeLoaded(main);
        WebActivity page = notices(main);
        // The bridge is fetched from the WebView's registered JavaScript interfaces and called by
        // reflection, as page script would call it. setAccessible lets the call go through even if
        // the bridge's class isn't public.
        Object bridge = shadowOf(web(page)).getJavascriptInterface("TossPaymentInterface");
        Method check = bridge.getClass().getMethod("checkTossAppInstall", String.class);
        check.setAccessible(true);

        check.invoke(bridge, "supertoss://");
        // With no matching app present, the page is answered with the not-yet callback, after a
        // wait.
        waitFor("the page to be answered", () -> "javascript:callbackOnTossAppNotyet();".equals(shadowOf(web(page)).getLastLoadedUrl()));

        ComponentName toss = new ComponentName("viva.republica.toss", "viva.republica.toss.MainActivity");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering a launcher activity for that package in the shadow package manager turns the
        // same check into the installed callback.
        shadowOf(page.getPackageManager()).addActivityIfNotPresent(toss);
        shadowOf(page.getPackageManager()).addIntentFilterForActivity(toss, launcher);
        check.invoke(bridge, "supertoss://");
        waitFor("the page to be answered", () -> "javascript:callbackOnTossAppInstalled();".equals(shadowOf(web(page)).getLastLoadedUrl()));
    }

    @Test
    public void aLinkFromOutsideOpensItsPageFromTheStart() {
        // nanoTime makes the target unique, so only this link's load can match.
        String target = site("/web/event?id=" + System.nanoTime());
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ppappcall://app?type=webview&target=" + Uri.encode(target)));
        MainActivity cold = Robolectric.buildActivity(MainActivity.class, link).create().get();
        // A cold start with the link goes through PermissionActivity to a new MainActivity, which
        // opens the linked page.
        MainActivity main = next(next(cold, PermissionActivity.class), MainActivity.class);
        WebActivity page = next(main, WebActivity.class);
        waitFor("the linked page", () -> target.equals(shadowOf(web(page)).getLastLoadedUrl()));

        // A link handed to the running MainActivity through newIntent is handled there as well,
        // opening MessageSendActivity with the nickname.
        newIntent(main, new Intent(Intent.ACTION_VIEW, Uri.parse("ppappcall://app?type=memo&nick=Mina")));
        Intent memo = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageSendActivity.class.getName(), memo.getComponent().getClassName());
        assertEquals("Mina", memo.getStringExtra("USER_NICK"));
    }

    @Test
    public void theIdentityCheckLinkStartsTheCheckForAnUncheckedMember() {
        int user = newMember();
        server.setUnverified(user);
        MainActivity main = startAs(user);
        // An unverified member is sent straight to a WebActivity with WEB_SUB_KEY MEMBER on start.
        WebActivity check = next(main, WebActivity.class);
        assertEquals("MEMBER", check.getIntent().getStringExtra("WEB_SUB_KEY"));

        // userauth_start keeps the check page open and starts another page for a result, with
        // WEB_KEY U and request code 1025.
        pageLink(web(check), "ppappcall://app?type=userauth_start");
        assertFalse(check.isFinishing());
        IntentForResult again = shadowOf(check).getNextStartedActivityForResult();
        assertEquals("U", again.intent.getStringExtra("WEB_KEY"));
        assertEquals(1025, again.requestCode);
    }
}
