// Stand-in for Firebase Auth's AuthResult: the user of a successful sign-in or link.
package com.google.firebase.auth;

public interface AuthResult {

    FirebaseUser getUser();
}
