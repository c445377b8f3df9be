package net.selrivo.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.core.AppController;

public class InstallReferrerTest extends AppRun {

    static void referrer(String referrer) {
        // The broadcast is delivered to the app, and idling the main looper lets the receiver run
        // before the test reads the preferences.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(AppController.TAG, Context.MODE_PRIVATE);
    }

    @Test
    public void theReferrerStoresAndSendsThePartnerId() {
        int user = newMember();
        startAs(user);
        String pid = "partner" + System.nanoTime();
        // The referrer is URL-encoded, and only the pid value is stored, without the c parameter.
        referrer("pid%3D" + pid + "%26c%3Dsummer");
        assertEquals(pid, prefs().getString(AppController.PID_TAG, ""));
        waitFor("the backend to have the partner id", () -> pid.equals(server.pid(user)));
    }

    @Test
    public void onlyTheFirstPartnerIdCountsAndCampaignLinksAreNotPartners() {
        start();
        referrer("utm_source%3Dnews%26pid%3Dad");
        // A pid inside a utm_source referrer is not taken as a partner id.
        assertEquals("", prefs().getString(AppController.PID_TAG, ""));
        referrer("first&c=x");
        referrer("pid=second");
        // "first" is stored although it has no "pid=" key, and the later pid does not replace it.
        assertEquals("first", prefs().getString(AppController.PID_TAG, ""));
    }

    @Test
    public void aReferrerThatDoesNotDecodeIsKeptAsItCame() {
        start();
        referrer("pid=50%off");
        // "%of" is not a valid percent escape, so the value is stored undecoded.
        assertEquals("50%off", prefs().getString(AppController.PID_TAG, ""));
    }
}
