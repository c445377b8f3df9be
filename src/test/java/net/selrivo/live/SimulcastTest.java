/*
 * Checks relaying a live portrait broadcast to a second platform. The settings row opens a
 * platform dialog where the member picks a platform and enters a stream key. The test then watches
 * the room record on the test server and the app's saved preferences.
 */
package net.selrivo.live;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.core.AppController;

public class SimulcastTest extends BroadcastRun {

    @Test
    public void relaysToAnotherPlatformThroughTheConfiguredHost() throws Exception {
        PortraitBroadcastActivity screen = liveScreen("Everywhere at once");
        screen.findViewById(R.id.setting_otherPratform_LL).performClick();
        Dialog platforms = ShadowDialog.getLatestDialog();
        platforms.findViewById(R.id.makeBroadcast_otherPlatform_youtube_LL).performClick();
        // Tapping add while the key field is still empty must only raise the key error toast.
        platforms.findViewById(R.id.makeBroadcast_otherPlatform_addKey_TV).performClick();
        assertEquals(screen.getString(R.string.input_error_key), ShadowToast.getTextOfLatestToast());
        ((EditText) platforms.findViewById(R.id.makeBroadcast_otherPlatform_addKey_ET)).setText("yt-stream-key");
        platforms.findViewById(R.id.makeBroadcast_otherPlatform_addKey_TV).performClick();
        // Once the relay runs, the room's simulcast field holds "on:" followed by the key and a
        // suffix. The key is also stored under YOUTUBE_KEY in the preferences file named by
        // AppController.TAG.
        waitFor("the relay to start", () -> room().optString("simulcast").equals("on:yt-stream-key@1"));
        waitFor("the key to be kept", () -> "yt-stream-key".equals(RuntimeEnvironment.getApplication()
                .getSharedPreferences(AppController.TAG, 0).getString("YOUTUBE_KEY", "")));

        // Tapping the same platform row a second time toggles the relay off, and the server
        // records this as "off".
        platforms.findViewById(R.id.makeBroadcast_otherPlatform_youtube_LL).performClick();
        waitFor("the relay to stop", () -> room().optString("simulcast").equals("off"));
    }
}
