// Stand-in for Google Sign-In's GoogleSignInClient: the sign-in intent and sign-out.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Sign-in for one activity.
 */
public class GoogleSignInClient {

    GoogleSignInClient() {
    }

    /**
     * An intent that no activity of the app answers: the host answers it with String extras
     * "email" and "displayName".
     */
    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    /**
     * No account is remembered here, so signing out always succeeds.
     */
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
