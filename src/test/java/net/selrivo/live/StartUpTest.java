package net.selrivo.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;

import app.core.AppController;

public class StartUpTest extends AppRun {

    @Test
    public void startsAtTheLauncherAndShowsTheHomePage() {
        MainActivity main = start();
        assertNotNull(AppController.getInstance().getAppData());
        assertTrue(AppController.TIME_STAMP_GAP != Long.MIN_VALUE);
        waitFor("the home page to load", () -> shadowOf((WebView) main.findViewById(R.id.mainWV)).getLastLoadedUrl() != null);
        assertEquals(AppController.HOME_MAIN_URL, shadowOf((WebView) main.findViewById(R.id.mainWV)).getLastLoadedUrl());
    }
}
