/*
 * Checks what a home-page link naming a live room does. A link to an open room starts the portrait
 * live player, carrying that room's details. A link to a room that does not exist shows an error
 * toast and starts nothing.
 */
package net.selrivo.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.core.SearchLiveItem;

public class OpenVideoTest extends AppRun {

    @Test
    public void aLinkOnTheHomePageOpensTheLivePlayer() {
        String id = "open" + System.nanoTime() % 100000000;
        int bj = server.addUser(id, "pw123456", id);
        String room = server.openRoom(bj, "Open me " + id);

        MainActivity main = start();
        homeLoaded(main);
        pageLink(main.findViewById(R.id.mainWV), "ppappcall://app?type=live&target=" + room);

        waitFor("the player to start", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PortraitLiveActivity.class.getName(), intent.getComponent().getClassName());
        SearchLiveItem video = (SearchLiveItem) intent.getSerializableExtra("VIDEO_DATA");
        assertEquals(room, video.key);
        // The link carries only the room key, so the title, BJ key, chat host and type here come
        // from what the server reports for that room.
        assertEquals("Open me " + id, video.title);
        assertEquals(bj, video.bjKey);
        assertEquals("127.0.0.1", video.chatHost);
        assertTrue(video.type.equals("1"));
    }

    @Test
    public void aLinkToAVideoThatIsGoneSaysSo() {
        MainActivity main = start();
        homeLoaded(main);
        // Key 4999 is expected to name no open room, so the lookup fails.
        pageLink(main.findViewById(R.id.mainWV), "ppappcall://app?type=live&target=4999");
        waitFor("the message", () -> main.getString(R.string.error_videoDataInfo).equals(ShadowToast.getTextOfLatestToast()));
        // The failed lookup must stop at the toast and not start the player with empty data.
        assertNull(shadowOf(main).peekNextStartedActivity());
    }
}
