package net.selrivo.live;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.ksyun.media.player.KSYTextureView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.squareup.picasso.PicassoProvider;

import org.junit.After;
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
        // A live room the last test left open still holds its chat socket and one of the two socket threads.
        if (AppController.getInstance().getChat() != null) {
            AppController.getInstance().getChat().unConnet();
        }
        AppController.destroy();
        grantPermissions();
        // The manifest's providers, which Robolectric does not create: Picasso's gives it the context.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /**
     * Lets the requests a test left in flight answer while its screens are there, so no reply lands
     * in the next test. The clock stands still: only what is already due runs.
     */
    @After
    public void settle() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Thread.getAllStackTraces().keySet().stream().noneMatch(AppRun::requesting)) {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
    }

    static boolean requesting(Thread thread) {
        for (StackTraceElement frame : thread.getStackTrace()) {
            if (frame.getClassName().startsWith("com.loopj.")) {
                return true;
            }
        }
        return false;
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

    /** Hands an intent to a running activity as the system does for singleTask/singleTop: pause, onNewIntent, resume. */
    public static void newIntent(Activity activity, Intent intent) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnNewIntent(activity, intent);
        instrumentation.callActivityOnResume(activity);
    }

    /** Starts the program at its launcher and returns the home screen once it shows. */
    public static MainActivity start() {
        PermissionActivity launcher = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        return next(launcher, MainActivity.class);
    }

    /** Taps the menu button and returns the side menu once the drawer has slid open. */
    public static View openDrawer(MainActivity main) {
        main.findViewById(R.id.mainActivity_top_menu_FL).performClick();
        View screen = main.getWindow().getDecorView(), sideMenu = main.findViewById(R.id.sideMenu_LL);
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // Each step draws a frame, as the display would, so the drawer's slide moves on.
        waitFor("the drawer to open", () -> {
            screen.draw(frame);
            return ((DrawerLayout) main.findViewById(R.id.drawerlayout)).isDrawerOpen(sideMenu);
        });
        return sideMenu;
    }

    /** Starts the program as the member whose key an earlier login saved. */
    public static MainActivity startAs(int userKey) {
        RuntimeEnvironment.getApplication().getSharedPreferences(AppController.TAG, 0).edit()
                .putInt("USER_KEY", userKey).putBoolean("AUTO_LOGIN", true).commit();
        return start();
    }

    /** Hands a finished activity's result to the one that started it for a result, as the system does. */
    public static void returnResult(Activity caller, Activity finished) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Taps a list's row as a finger does: down and up over it, apart from an earlier tap. */
    public static void tapRow(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout()));
        list.scrollToPosition(position);
        waitFor("row " + position + " to show", () -> list.getLayoutManager().findViewByPosition(position) != null);
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A replay on the stand-in: a live room its broadcaster opened and ended. */
    public static String replay(int bjKey, String title) {
        String key = server.openRoom(bjKey, title);
        server.closeRoom(key);
        return key;
    }

    /** Starts the program as a member an earlier login left logged in, and waits for the home page and the login. */
    public static MainActivity memberAtHome(int userKey) {
        MainActivity main = startAs(userKey);
        homeLoaded(main);
        waitFor("the member's login", () -> AppController.getInstance().getUserData().key == userKey);
        return main;
    }

    /** A live room another member opened in the stand-in, filmed in a screen type (1 landscape, 2 portrait). */
    public static String liveRoom(int screenType) {
        long n = System.nanoTime();
        return server.openRoom(server.addUser("bj" + n, "pw", "Bj" + n), "Room " + n, screenType);
    }

    /** Opens a live room from a link on the home page, as a user taps it, and waits until the room's stream plays. */
    public static <T extends Activity> T watch(MainActivity main, String roomKey, Class<T> screen) {
        pageLink(main.findViewById(R.id.mainWV), "ppappcall://app?type=live&target=" + roomKey);
        T live = next(main, screen);
        waitFor("the room's stream to play", () -> {
            KSYTextureView player = find(live.getWindow().getDecorView(), KSYTextureView.class);
            return player != null && player.isPlaying() && player.getDataSource().endsWith("/" + roomKey);
        });
        return live;
    }

    /** The first view of a type under a view, in layout order, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A new identity-checked member of the stand-in; returns its key. */
    public static int newMember() {
        long n = System.nanoTime();
        return server.addUser("m" + n, "pw1234", "M" + n % 100000000);
    }

    /** The stand-in's URL for a path. */
    public static String site(String path) {
        return "http://" + System.getProperty("selrivo.host") + path;
    }

    /** Sends a link from a web page to its WebViewClient, once the app has set one, as the page does when it is tapped or loaded. */
    public static boolean pageLink(WebView page, String url) {
        if (shadowOf(page).getWebViewClient() == null) {
            waitFor("the page to open", () -> shadowOf(page).getWebViewClient() != null);
        }
        return shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
    }

    private static int made;

    /** A name no other test has used in this run (the server's state lives as long): prefix and 7 digits. */
    public static synchronized String unique(String prefix) {
        return prefix + (1000000 + ++made);
    }

    /** The outside identity-check page the caller opened answers with its result link (data = its token). */
    public static void identityCheck(Activity caller, String data) {
        WebActivity page = next(caller, WebActivity.class);
        WebView view = page.findViewById(R.id.webActivity_WV);
        waitFor("the identity page to open", () -> shadowOf(view).getWebViewClient() != null);
        pageLink(view, "ppappcall://app?type=userauth_partner_ing&data=" + data);
        returnResult(caller, page);
    }

    /** Calls a method of the JavaScript interface the app added to a page, as the page's script does. */
    public static void bridge(WebView page, String method, Object... args) {
        Object bridge = shadowOf(page).getJavascriptInterface(AppController.JAVASCRIPT_INTERFACE_NAME);
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                try {
                    m.invoke(bridge, args);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                return;
            }
        }
        throw new AssertionError("the page's bridge has no " + method);
    }

    /** The home page tells the app it has loaded, and the intro gives way to it. */
    public static void homeLoaded(MainActivity main) {
        pageLink(main.findViewById(R.id.mainWV), "ppappcall://app?type=loaded_main");
        waitFor("the intro to close", () -> main.findViewById(R.id.intro_LL).getVisibility() == View.GONE);
    }

    /** Opens Settings from the side menu. */
    public static SettingActivity settings(MainActivity main) {
        main.findViewById(R.id.sideMenu_Setting_TV).performClick();
        return next(main, SettingActivity.class);
    }

    /** Taps the visible view under root that shows this text and answers taps (a dialog's button). */
    public static void clickText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(view -> !view.isShown() || !view.hasOnClickListeners() || !((TextView) view).getText().toString().equals(text));
        assertTrue("no view shows " + text, found.size() > 0);
        found.get(0).performClick();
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
