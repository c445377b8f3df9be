/*
 * Has a member watch a portrait room and drives the viewer-list page through its JavaScript
 * bridge. Each of four actions on another viewer must hide the list and load a matching script
 * into the chat WebView. A memo link from the list then opens MessageSendActivity with that
 * viewer's nickname.
 */
package net.selrivo.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;

import app.core.AppController;
import app.live.view.PortraitLiveView;
import app.live.view.UserListWebView;

public class ViewerManageTest extends AppRun {

    @Test
    public void managesAViewerFromTheList() {
        // nanoTime makes the login names unique, so repeated runs against the same server do not
        // collide.
        long n = System.nanoTime();
        int me = server.addUser("mg" + n, "pw", "Mg" + n), other = server.addUser("vw" + n, "pw", "Vw" + n);
        String room = liveRoom(2);
        Activity live = watch(memberAtHome(me), room, PortraitLiveActivity.class);
        PortraitLiveView view = find(live.getWindow().getDecorView(), PortraitLiveView.class);
        WebView list = find(live.getWindow().getDecorView(), UserListWebView.class).getWebView();
        int bj = AppController.getInstance().getCurrentLiveData().bjKey;
        // Each row pairs a bridge method with the script it must trigger. The manager calls end
        // with the member's own id, while mute and kick end with the room's bjKey.
        String[][] actions = {
                {"appointManager", "userManager('" + room + "','" + me + "','" + other + "','" + me + "')"},
                {"dismissManager", "userManagerOut('" + room + "','" + me + "','" + other + "','" + me + "')"},
                {"muteUser", "userMute('" + room + "','" + me + "','" + other + "','" + bj + "')"},
                {"kickOutUser", "userRoomOut('" + room + "','" + me + "','" + other + "','" + bj + "')"}};
        for (String[] action : actions) {
            // The list hides after every action, so the user button reopens it at the start of
            // each round.
            live.findViewById(R.id.player_user_IB).performClick();
            waitFor("the viewer list", () -> live.findViewById(R.id.users_LL).getVisibility() == View.VISIBLE);
            bridge(list, action[0], other);
            waitFor(action[0], () -> ("javascript:" + action[1]).equals(shadowOf(view.chat_WV).getLastLoadedUrl()));
            assertEquals(View.GONE, live.findViewById(R.id.users_LL).getVisibility());
        }
        live.findViewById(R.id.player_user_IB).performClick();
        // A memo link carrying the other viewer's nickname must start MessageSendActivity with
        // that nickname in USER_NICK.
        pageLink(list, "ppappcall://app?type=memo&nick=Vw" + n);
        Intent memo = shadowOf(live).getNextStartedActivity();
        assertEquals(MessageSendActivity.class.getName(), memo.getComponent().getClassName());
        assertEquals("Vw" + n, memo.getStringExtra("USER_NICK"));
    }
}
