// Stand-in for Cloud Storage for Firebase's FirebaseStorage: objects kept as files of the app.
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

import java.io.File;

public class FirebaseStorage {

    /**
     * Objects live under filesDir/firebase-storage, each at its own path.
     */
    final File root = new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(), "firebase-storage");

    FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return FirebaseApp.getInstance().get(FirebaseStorage.class);
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    public StorageReference getReference(String location) {
        return getReference().child(location);
    }
}
