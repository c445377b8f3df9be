/*
 * Drives app start from the PermissionActivity launcher against the test server. It covers a
 * normal start that reaches MainActivity with the saved member and the home page, side menus taken
 * from settings, and answers to the permission request. It also covers two server checks, a
 * maintenance notice and an essential update, which must end the start without opening the home
 * screen. Tests that change a server setting restore it in a finally block, so later tests start
 * from the default. Helpers answer the pending permission request, find dialogs and buttons by
 * their text, and drain the queue of started activities.
 */
package net.selrivo.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.core.AppController;

public class StartUpTest extends AppRun {

    @Test
    public void startsAtTheLauncherAndShowsTheHomePage() {
        savedUser("Dana");
        MainActivity main = start();
        assertNotNull(AppController.getInstance().getAppData());
        // The home page may load after start returns, so the test waits for any URL before
        // comparing it with the home URL.
        waitFor("the home page to load", () -> shadowOf((WebView) main.findViewById(R.id.mainWV)).getLastLoadedUrl() != null);
        assertEquals(AppController.HOME_MAIN_URL, shadowOf((WebView) main.findViewById(R.id.mainWV)).getLastLoadedUrl());
        // The saved member was fetched before the home screen opened, and the drawer shows them.
        assertEquals("Dana", AppController.getInstance().getUserData().nickName);
        View sideMenu = openDrawer(main);
        assertTrue(texts(sideMenu).contains("Dana"));
    }

    @Test
    public void startsWithHomeMenusInTheSettings() throws Exception {
        // A single side-menu entry with order 1 is enough; the test then expects it at index 0 of
        // sideMenus.
        server.setting("home_menus", new JSONArray().put(new JSONObject().put("type", 1).put("order", 1).put("view_type", 1)
                .put("name", "Ranking").put("icon", new JSONObject().put("default", "r.png").put("selected", "r_on.png")).put("is_login", false)));
        try {
            start();
            assertEquals("Ranking", AppController.getInstance().getAppData().sideMenus.get(0).name);
        } finally {
            // Putting null back in finally keeps later tests on the default menus even when the
            // assertion fails.
            server.setting("home_menus", null);
        }
    }

    @Test
    public void refusingAPermissionClosesTheAppButNotificationsMayBeRefused() {
        // Notifications alone refused: the start goes on.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        PermissionActivity launcher = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        answerPermissions(launcher, Manifest.permission.POST_NOTIFICATIONS);
        next(launcher, MainActivity.class);

        // Runs between the two launches so the second launcher does not start with the first
        // launch's controller.
        AppController.destroy();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        PermissionActivity refused = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        answerPermissions(refused, Manifest.permission.CAMERA);
        // Refusing CAMERA shows the not_permission_info toast and finishes the launcher, and no
        // MainActivity intent may be queued.
        assertEquals(refused.getString(R.string.not_permission_info), ShadowToast.getTextOfLatestToast());
        assertTrue(refused.isFinishing());
        assertNoHomeScreen(refused);
    }

    @Test
    public void maintenanceNoticeStopsTheStart() {
        server.maintenance("Maintenance", "Back at six.", "Details", "https%3A%2F%2Fstatus.example%2Fnow", true);
        try {
            PermissionActivity launcher = Robolectric.buildActivity(PermissionActivity.class).setup().get();
            Dialog dialog = dialogSaying("Back at six.");
            button(dialog.getWindow().getDecorView(), "Details").performClick();
            // Tapping Details must both finish the launcher and queue a VIEW intent for the link.
            waitFor("the launcher to close", launcher::isFinishing);
            Intent page = shadowOf(launcher).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals("https://status.example/now", page.getDataString());
            assertNoHomeScreen(launcher);
        } finally {
            // Nulls and false clear the notice, so the next launcher does not see it.
            server.maintenance(null, null, null, null, false);
        }
    }

    @Test
    public void essentialUpdateSendsToTheStore() {
        // With release 9.9.9 and the flag set, the launcher shows the update_content dialog
        // instead of going on.
        server.release("9.9.9", true);
        try {
            PermissionActivity launcher = Robolectric.buildActivity(PermissionActivity.class).setup().get();
            Dialog dialog = dialogSaying(launcher.getString(R.string.update_content));
            button(dialog.getWindow().getDecorView(), launcher.getString(R.string.update_title)).performClick();
            waitFor("the launcher to close", launcher::isFinishing);
            Intent store = shadowOf(launcher).getNextStartedActivity();
            assertEquals("com.android.vending", store.getPackage());
            // The store intent targets the com.android.vending package and the details page for
            // this app's own package name.
            assertEquals("https://play.google.com/store/apps/details?id=" + launcher.getPackageName(), store.getDataString());
            assertNoHomeScreen(launcher);
        } finally {
            // Restoring 1.0.0 without the flag lets the other tests start normally.
            server.release("1.0.0", false);
        }
    }

    /** Waits for the app's permission request and answers it, refusing the one permission named. */
    private static void answerPermissions(PermissionActivity launcher, String refused) {
        // Polls until Robolectric has recorded a requestPermissions call from the launcher.
        waitFor("the permission request", () -> shadowOf(launcher).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
        // Builds one result per requested permission, in the same order. Only the entry equal to
        // refused gets PERMISSION_DENIED, so naming a permission that was not requested grants
        // them all.
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = request.requestedPermissions[i].equals(refused) ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
        // Confirms the launcher is still open before the answer, so any later finish comes from
        // the answer itself.
        assertFalse(launcher.isFinishing());
        // Robolectric does not answer the request on its own, so the callback is called directly
        // with the built results.
        launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /**
     * Fails if any queued started intent targets MainActivity. getNextStartedActivity removes each
     * intent it returns, so this leaves the queue empty.
     */
    private static void assertNoHomeScreen(PermissionActivity launcher) {
        for (Intent started; (started = shadowOf(launcher).getNextStartedActivity()) != null; ) {
            assertFalse(started.getComponent() != null && started.getComponent().getClassName().equals(MainActivity.class.getName()));
        }
    }

    private static Dialog dialogSaying(String text) {
        // Waits until the latest dialog is showing and holds the text somewhere in its window,
        // because an earlier dialog can still be the latest while the server replies.
        waitFor("a dialog saying " + text, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        return ShadowDialog.getLatestDialog();
    }

    /** The tappable view under a dialog's window that shows this text, or null. */
    private static View button(View view, String text) {
        // A TextView counts only if it has a click listener, so a plain label with the same text
        // is skipped. The search is depth-first and returns the first match in child order.
        if (view instanceof TextView && view.hasOnClickListeners() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
