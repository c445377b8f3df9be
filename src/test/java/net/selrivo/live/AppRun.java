package net.selrivo.live;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.squareup.picasso.PicassoProvider;

import app.core.AppController;
import net.selrivo.live.server.StandInServer;

/**
 * What the job tests share: the stand-in servers, started once and set as the app's host before
 * any app class loads; a fresh app state per test; and the main looper driven while a test waits
 * for the app, with the clock moving on as it would on a device.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {
    public static final StandInServer server = startServer();

    static StandInServer startServer() {
        try {
            StandInServer started = StandInServer.start("127.0.0.1");
            System.setProperty("selrivo.host", "127.0.0.1:" + started.port());
            return started;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void freshApp() {
        AppController.destroy();
        // The system creates the providers merged from the AARs' manifests before the app runs.
        Robolectric.setupContentProvider(PicassoProvider.class);
        grantPermissions();
    }

    /** As a user who taps Allow when the app asks. */
    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS);
    }

    /** A member saved as logged in on this device, as the login screen leaves it; returns the user key. */
    public static int savedUser(String nick) {
        int key = server.addUser(nick.toLowerCase() + System.nanoTime(), "pw1234", nick);
        RuntimeEnvironment.getApplication().getSharedPreferences(AppController.TAG, 0).edit()
                .putInt("USER_KEY", key).putBoolean("AUTO_LOGIN", true).commit();
        return key;
    }

    /** Runs the main looper, 50 ms of clock at a time, until the condition holds (20 s at most). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits until the activity starts another one and launches it, as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        waitFor(type.getSimpleName() + " to start", () -> {
            Intent intent = shadowOf(from).peekNextStartedActivity();
            return intent != null && intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName());
        });
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the program at its launcher and returns the home screen once it shows. */
    public static MainActivity start() {
        PermissionActivity launcher = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        return next(launcher, MainActivity.class);
    }

    /** Sends a link from a web page to its WebViewClient, as the page does when it is tapped or loaded. */
    public static boolean pageLink(WebView page, String url) {
        return shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
    }

    /** The home page tells the app it has loaded, and the intro gives way to it. */
    public static void homeLoaded(MainActivity main) {
        pageLink(main.findViewById(R.id.mainWV), "ppappcall://app?type=loaded_main");
        waitFor("the intro to close", () -> main.findViewById(R.id.intro_LL).getVisibility() == View.GONE);
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
