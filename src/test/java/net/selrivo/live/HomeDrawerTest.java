/*
 * Checks the main screen's side drawer for a guest and for a saved member, and that logging out
 * makes the app a guest again. The drawer's texts come from texts. menu finds an entry by its
 * label among the clickable children of the menu list, and assertWebPage takes the next started
 * activity and checks that it is WebActivity with a given WEB_KEY. getNextStartedActivity consumes
 * the intent it returns, so each menu tap is followed by one check of what it started.
 */
package net.selrivo.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.core.AppConfig;
import app.core.AppController;
import app.live.view.MainWebView;

public class HomeDrawerTest extends AppRun {

    @Test
    public void guestIsOfferedLoginAndTheServersMenusOpenTheirPages() {
        MainActivity main = start();
        List<String> drawer = texts(openDrawer(main));
        assertTrue(drawer.contains("Log in"));
        assertTrue(drawer.contains("Sign up"));
        assertFalse(drawer.contains("Log out"));

        // A WA link opens in the sub page over the home page.
        menu(main, "Webtoon").performClick();
        ViewGroup pages = main.findViewById(R.id.mainActivity_changeView_FL);
        // The frame now holds the home page and the sub page, in that order.
        assertEquals(2, pages.getChildCount());
        MainWebView sub = (MainWebView) pages.getChildAt(1);
        waitFor("the sub page to load", () -> sub.getWebView() != null && shadowOf(sub.getWebView()).getLastLoadedUrl() != null);
        assertTrue(shadowOf(sub.getWebView()).getLastLoadedUrl().contains("/web/WA?"));

        // Other links open their web page.
        menu(main, "Notice").performClick();
        assertWebPage(main, "G");

        // A login-only entry asks the guest to log in.
        menu(main, "Gold store").performClick();
        assertEquals(main.getString(R.string.error_login_state), ShadowToast.getTextOfLatestToast());
        // Besides the toast, the guest is sent to the login screen.
        assertEquals(New_LoginSignupActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void memberSeesTheirProfileAndOpensLoginOnlyMenus() {
        server.creditGold(savedUser("Eun"), 1200);
        MainActivity main = start();
        List<String> drawer = texts(openDrawer(main));
        assertTrue(drawer.contains("Eun"));
        // The 1200 gold credited above is shown with a grouping comma.
        assertTrue(drawer.contains("1,200"));
        assertTrue(drawer.contains("Log out"));
        assertFalse(drawer.contains("Log in"));

        menu(main, "Gold store").performClick();
        assertWebPage(main, "AA");
    }

    @Test
    public void logOutClearsTheMemberAndReloadsHome() {
        savedUser("Fay");
        MainActivity main = start();
        homeLoaded(main);
        AppConfig before = AppController.getInstance().getAppData();
        openDrawer(main);
        main.findViewById(R.id.sideMenu_logOut_TV).performClick();

        // getAppData returning a different object than before shows the app data was fetched
        // again.
        waitFor("the app data to be fetched again", () -> AppController.getInstance().getAppData() != before);
        assertTrue(AppController.getInstance().getUserData().key <= 0);
        SharedPreferences prefs = main.getSharedPreferences(AppController.TAG, 0);
        // -1 differs from the default 0 here, so logout must have written it.
        assertEquals(-1, prefs.getInt("USER_KEY", 0));
        // The default here is true, so false can only be a stored value.
        assertFalse(prefs.getBoolean("AUTO_LOGIN", true));
        // The home page was loaded again as a guest's.
        assertTrue(CookieManager.getInstance().getCookie(AppController.HOME_MAIN_URL).contains("userInfo=0|"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.sideMenu_header_logOut_LL).getVisibility());
    }

    /** The side menu's entry for one of the server's top menus. */
    private static View menu(MainActivity main, String name) {
        ViewGroup menus = main.findViewById(R.id.sideMenu_downMenu_LL);
        for (int i = 0; i < menus.getChildCount(); i++) {
            View entry = menus.getChildAt(i);
            // Entries without a click listener are skipped, even when their text matches.
            if (entry.hasOnClickListeners() && texts(entry).contains(name)) {
                return entry;
            }
        }
        throw new AssertionError("no menu " + name);
    }

    private static void assertWebPage(MainActivity main, String webKey) {
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(webKey, page.getStringExtra("WEB_KEY"));
    }
}
