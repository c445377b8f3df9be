/*
 * Tests giving gold to a broadcaster's mission from the mission web page inside a live room.
 * missionPage credits the viewer, opens the room and then the mission page. giveToMission calls
 * the page's bridge method as the page itself would, and the LiveGiftTest helpers check the
 * confirm dialog, the balance shown and the store fallback.
 */
package net.selrivo.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import org.junit.Test;

import app.live.view.MissionWebView;

public class MissionGoldTest extends AppRun {

    /** A member the test gave gold, watching a room whose broadcaster set a mission, the mission page open. */
    static Activity missionPage(int me, int gold, int bj) {
        server.creditGold(me, gold);
        String room = server.openRoom(bj, "Mission room", 2);
        Activity live = watch(memberAtHome(me), room, PortraitLiveActivity.class);
        View bar = live.findViewById(R.id.missionBack_LL);
        // Waits until the bar shows the Dance mission the test created before tapping it.
        waitFor("the mission list", () -> bar.isShown() && texts(bar).contains("Dance"));
        bar.performClick();
        MissionWebView page = find(live.getWindow().getDecorView(), MissionWebView.class);
        // String.valueOf turns a missing last URL into text, so endsWith cannot throw while the
        // page loads.
        waitFor("the mission page", () -> page.isShown()
                && String.valueOf(shadowOf(page.getWebView()).getLastLoadedUrl()).endsWith("/webview/mission_info_list/" + room));
        return live;
    }

    static void giveToMission(Activity live, int mission, int gold) {
        bridge(find(live.getWindow().getDecorView(), MissionWebView.class).getWebView(), "sendMissionGold", String.valueOf(mission), gold, "Dance");
    }

    @Test
    public void givesGoldToAMission() {
        int me = newMember(), bj = newMember(), mission = server.addMission(bj, "Dance", 100);
        Activity live = missionPage(me, 50, bj);
        giveToMission(live, mission, 30);
        Dialog ask = LiveGiftTest.shown();
        assertTrue(texts(ask.getWindow().getDecorView()).toString().contains("Dance"));
        clickText(ask.getWindow().getDecorView(), live.getString(R.string.ok));
        // 50 credited minus 30 given leaves 20, and the broadcaster receives exactly the 30.
        waitFor("the gold to reach the mission", () -> server.gold(me) == 20);
        assertEquals(30, server.gold(bj));
        LiveGiftTest.goldShown(live, "20");
    }

    @Test
    public void moreMissionGoldThanTheUserHasLeadsToTheStore() {
        int me = newMember(), bj = newMember(), mission = server.addMission(bj, "Dance", 100);
        Activity live = missionPage(me, 20, bj);
        giveToMission(live, mission, 30);
        LiveGiftTest.shortageToStore(live);
        // Holding 20 and asking 30 leads to the store, and the balance stays at 20.
        assertEquals(20, server.gold(me));
    }
}
