package com.diaryapp.common.util;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;
import com.raldetia.diaryq.R;

/**
 * Google sign-in for one activity, which gets the result in onActivityResult under
 * RC_SIGN_IN.
 */
public class GoogleSignInHelper {

    public static final int RC_SIGN_IN = 9001;

    private final Activity activity;
    private final GoogleSignInClient client;

    public GoogleSignInHelper(Activity activity) {
        this.activity = activity;

        // The id token is requested for the Firebase credential.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(activity.getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        client = GoogleSignIn.getClient(activity, options);
    }

    public void signIn() {
        activity.startActivityForResult(client.getSignInIntent(), RC_SIGN_IN);
    }

    /**
     * The signed-in account from the sign-in result, or null when it holds none.
     */
    @Nullable
    public GoogleSignInAccount getSignInAccount(Intent data) {
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        return task.isSuccessful() ? task.getResult() : null;
    }
}
