/*
 * Checks the broadcast pop-up dialog: broadcastPopup brings a new member's session from the drawer
 * to the pop-up, then each test feeds the dialog's WebView an app link and checks that the dialog
 * closes and what opens next. Both tests read the dialog through ShadowDialog.getLatestDialog.
 */
package net.selrivo.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import app.live.view.CustomBroadcastDialog;
import app.live.view.WebDialog;

public class WebDialogTest extends AppRun {

    /** A member who may broadcast taps the drawer's broadcast entry; the pop-up page shows. */
    static MainActivity broadcastPopup() {
        int user = newMember();
        server.setBirth(user, "19900101");
        MainActivity main = startAs(user);
        homeLoaded(main);
        main.findViewById(R.id.mainActivity_top_menu_FL).performClick();
        main.findViewById(R.id.sideMenu_MakeBroadCast_LL).performClick();
        // Returns only once the latest dialog is a WebDialog, so callers can read it straight from
        // ShadowDialog.
        waitFor("the pop-up page", () -> ShadowDialog.getLatestDialog() instanceof WebDialog);
        return main;
    }

    static WebView web(Dialog dialog) {
        return dialog.findViewById(R.id.dialog_web_webView);
    }

    @Test
    public void theBroadcastPopupShowsItsPageAndOpensItsLink() {
        MainActivity main = broadcastPopup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(site("/web/broadcast_welcome"), shadowOf(web(dialog)).getLastLoadedUrl());

        // The target is URL-encoded so its slashes and path travel as one parameter value. The
        // dialog must then close and start a page for a result, carrying that URL in the URL
        // extra.
        pageLink(web(dialog), "ppappcall://app?type=webview&target=" + Uri.encode(site("/web/guide")));
        assertFalse(dialog.isShowing());
        IntentForResult page = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(site("/web/guide"), page.intent.getStringExtra("URL"));
        assertEquals(1027, page.requestCode);
    }

    @Test
    public void startingTheBroadcastFromThePopupOpensTheStationSetUp() {
        broadcastPopup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        pageLink(web(dialog), "ppappcall://app?type=wv_exit_start_broadcast");
        assertFalse(dialog.isShowing());
        // The set-up dialog replaces the pop-up as the latest dialog and must still be showing
        // once it appears.
        waitFor("the station set-up", () -> ShadowDialog.getLatestDialog() instanceof CustomBroadcastDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
