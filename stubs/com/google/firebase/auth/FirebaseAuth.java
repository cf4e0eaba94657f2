// Stand-in for Firebase Auth's FirebaseAuth: anonymous and Google users kept in this process.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseAuth {

    /**
     * Told of the auth state when added and on each change, on the main thread.
     */
    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final List<AuthStateListener> listeners = new ArrayList<>();

    /**
     * Users of Google accounts by e-mail, so the same account always gives the same user.
     */
    private final Map<String, FirebaseUser> googleUsers = new HashMap<>();

    private FirebaseUser currentUser;

    FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return FirebaseApp.getInstance().get(FirebaseAuth.class);
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInAnonymously() {
        FirebaseUser user = new FirebaseUser();
        currentUser = user;
        notifyListeners();
        return Tasks.forResult(() -> user);
    }

    /**
     * Signs in the user of the credential's Google account, made on first use.
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        FirebaseUser user = googleUsers.get(credential.email);
        return link(user != null ? user : new FirebaseUser(), credential, true);
    }

    public void signOut() {
        currentUser = null;
        notifyListeners();
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        mainHandler.post(() -> listener.onAuthStateChanged(this));
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Gives the user the credential's Google account unless another user holds it; with signIn
     * the user also becomes the current one.
     */
    Task<AuthResult> link(FirebaseUser user, AuthCredential credential, boolean signIn) {
        if (credential.email == null) {
            return Tasks.forException(new FirebaseAuthException("ERROR_INVALID_CREDENTIAL",
                    "The id token holds no e-mail."));
        }

        FirebaseUser holder = googleUsers.get(credential.email);
        if (holder != null && holder != user) {
            return Tasks.forException(new FirebaseAuthUserCollisionException("ERROR_CREDENTIAL_ALREADY_IN_USE",
                    "This credential is already associated with a different user account."));
        }

        user.email = credential.email;
        user.displayName = credential.name;
        googleUsers.put(credential.email, user);
        if (signIn) {
            currentUser = user;
        }
        notifyListeners();
        return Tasks.forResult(() -> user);
    }

    private void notifyListeners() {
        for (AuthStateListener listener : new ArrayList<>(listeners)) {
            mainHandler.post(() -> listener.onAuthStateChanged(this));
        }
    }
}
