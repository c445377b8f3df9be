package net.selrivo.live;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import app.core.AppController;

/** What the replay and VOD tests share: members, saved broadcasts, and a video opened from the home page. */
abstract class ReplayRun extends AppRun {

    /** A new member; with login, one who logged in before, so the next start logs in again. */
    static int member(String name, boolean login) {
        String id = name + System.nanoTime();
        int key = server.addUser(id, "pass1234", id);
        if (login) {
            RuntimeEnvironment.getApplication().getSharedPreferences(AppController.TAG, 0).edit()
                    .putInt("USER_KEY", key).putBoolean("AUTO_LOGIN", true).commit();
        }
        return key;
    }

    /** A broadcast the member made and saved, in screen type 1 (landscape) or 2 (portrait). */
    static String savedBroadcast(int bj, String title, int screenType) {
        String room = server.openRoom(bj, title, screenType);
        server.closeRoom(room);
        return room;
    }

    /** Taps the view under root that shows this text. */
    static void tap(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
            return;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            tap(((ViewGroup) root).getChildAt(i), text);
        }
    }

    /** Opens a video from a link on the home page, as the page does when the video is tapped. */
    static <T extends Activity> T open(MainActivity main, String vodKey, Class<T> screen) {
        pageLink(main.findViewById(R.id.mainWV), "ppappcall://app?type=live&target=" + vodKey);
        return next(main, screen);
    }
}
