// Stand-in for Cloud Firestore's SetOptions: how set() treats the fields already stored.
package com.google.firebase.firestore;

public final class SetOptions {

    private static final SetOptions MERGE = new SetOptions();

    private SetOptions() {
    }

    /**
     * Writes the given fields into the document and keeps the others.
     */
    public static SetOptions merge() {
        return MERGE;
    }
}
