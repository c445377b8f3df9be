/*
 * A Handler subclass that adds nothing; each constructor passes its arguments to the matching
 * Handler constructor.
 */
package app.pending;

import android.os.Handler;
import android.os.Looper;

public class SafeHandler extends Handler {

    public SafeHandler() {
        super();
    }

    public SafeHandler(Looper looper) {
        super(looper);
    }

    public SafeHandler(Looper looper, Callback callback) {
        super(looper, callback);
    }

}
