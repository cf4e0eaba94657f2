// Stand-in for Firebase Auth's FirebaseUser: an anonymous user, or one linked to a Google account.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseUser {

    private final String uid = UUID.randomUUID().toString().replace("-", "").substring(0, 28);

    // Set when a Google account is linked; a user without an e-mail is anonymous.
    String email;
    String displayName;

    FirebaseUser() {
    }

    public String getUid() {
        return uid;
    }

    public boolean isAnonymous() {
        return email == null;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Users here have no photo.
     */
    public Uri getPhotoUrl() {
        return null;
    }

    /**
     * Makes this user the credential's Google user, keeping the uid.
     */
    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        return FirebaseAuth.getInstance().link(this, credential, false);
    }
}
