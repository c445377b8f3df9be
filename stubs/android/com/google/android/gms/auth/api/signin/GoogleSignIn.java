// Stand-in for Google Sign-In, which can't be had here: the sign-in screen's answer is the account a
// test or the start hands in with setNextAccount(); without one the sign-in fails as if the user closed it.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class GoogleSignIn {
    private static GoogleSignInAccount nextAccount;

    private GoogleSignIn() {
    }

    /** The stand-in's own entry: the account the next sign-in answers with (null: the user cancels). */
    public static synchronized void setNextAccount(GoogleSignInAccount account) { nextAccount = account; }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /** Reads the sign-in screen's answer once: the handed-in account, else a cancelled sign-in. */
    public static synchronized Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        TaskCompletionSource<GoogleSignInAccount> source = new TaskCompletionSource<>();
        if (nextAccount != null) source.setResult(nextAccount);
        else source.setException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        nextAccount = null;
        return source.getTask();
    }
}
