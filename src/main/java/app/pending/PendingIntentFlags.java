/*
 * Gives callers a mutable-flag constant, worked out once when the class loads, and a broadcast
 * PendingIntent factory that passes straight through to PendingIntent.getBroadcast.
 */
package app.pending;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public final class PendingIntentFlags {

    /** FLAG_MUTABLE on Android S and later, including S-and-later preview builds; otherwise 0. */
    public static final int mutableFlag =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ||
                    (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Build.VERSION.CODENAME
                            .length()
                            == 1 && Build.VERSION.CODENAME
                            .charAt(0)
                            >= 'S' && Build.VERSION.CODENAME
                            .charAt(0)
                            <= 'Z')
                    ? PendingIntent.FLAG_MUTABLE
                    : 0;

    /**
     * flags are passed on unchanged, so callers must OR in mutableFlag themselves when they need
     * it.
     */
    public static PendingIntent getBroadcast(
            Context context, int requestCode, Intent intent, int flags) {
        return PendingIntent.getBroadcast(context, requestCode, intent, flags);
    }
}
