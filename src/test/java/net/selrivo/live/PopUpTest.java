/*
 * Checks that a start-up popup, once hidden for its number of days, is not shown on the next
 * start. The server is given a popup with a 30-day limit. Ticking the box must store a hide-until
 * time about 30 days ahead in shared preferences, keyed by the popup key. The finally block clears
 * the popup on the server even if an assertion fails, so later tests start without it.
 */
package net.selrivo.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import org.junit.Test;
import app.core.AppController;

public class PopUpTest extends AppRun {

    @Test
    public void popupHiddenForItsDaysStaysHiddenOnTheNextStart() {
        // The +1 keeps a zero remainder from giving key 0, the value the finally block uses to
        // clear the popup.
        int key = (int) (System.nanoTime() % 1000000) + 1;
        server.popup(key, "/img/popup.png", "ppappcall://webview?view_type=H", 30);
        try {
            MainActivity main = start();
            PopUpActivity popup = next(main, PopUpActivity.class);
            CheckBox hide = popup.findViewById(R.id.popup_close_CB);
            assertEquals(String.format(popup.getString(R.string.notPopupStr), 30), hide.getText().toString());
            hide.performClick();
            assertTrue(popup.isFinishing());
            long hiddenUntil = popup.getSharedPreferences(AppController.TAG, 0).getLong("POPUP_" + key, 0);
            // 30 days is 30 × 86,400,000 ms, and the stored time must be within one minute of now
            // plus that.
            assertTrue(Math.abs(hiddenUntil - (System.currentTimeMillis() + 30 * 86400000L)) < 60000);

            AppController.destroy();
            assertFalse(showsPopup(start()));
        } finally {
            server.popup(0, null, null, 0);
        }
    }

    private static boolean showsPopup(MainActivity main) {
        // Drains every intent the new MainActivity started and reports whether any targets
        // PopUpActivity, skipping intents without a component.
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(PopUpActivity.class.getName())) {
                return true;
            }
        }
        return false;
    }
}
