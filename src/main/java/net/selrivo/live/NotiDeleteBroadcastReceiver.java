/*
 * Whatever broadcast it receives, it resets the push state kept in the "TV_NORI" preferences: push
 * type and key become empty, NOTI_KEY becomes 1 and NOTI_MSG becomes an empty set.
 */
package net.selrivo.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashSet;

public class NotiDeleteBroadcastReceiver extends BroadcastReceiver {

    public static String TAG = "TV_NORI";

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("TV_NORI_NOTI", "NotiDeleteBroadcastReceiver");

        // Mode 0 is MODE_PRIVATE.
        SharedPreferences settings = context.getSharedPreferences(TAG, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("PUSH_TYPE", "");
        editor.putString("PUSH_KEY", "");
        editor.putInt("NOTI_KEY", 1);
        editor.putStringSet("NOTI_MSG", new HashSet<>());
        // commit writes synchronously, so the values are stored before onReceive returns.
        editor.commit();

    }
}
