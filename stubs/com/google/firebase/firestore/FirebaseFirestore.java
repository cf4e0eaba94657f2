// Stand-in for Cloud Firestore's FirebaseFirestore: the documents of this process, by path.
package com.google.firebase.firestore;

import com.google.firebase.FirebaseApp;

import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {

    /**
     * Fields of each document by its full path ("users/u1/diaries/d1"); sorted, so a collection's
     * documents come in id order.
     */
    final TreeMap<String, Map<String, Object>> documents = new TreeMap<>();

    FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return FirebaseApp.getInstance().get(FirebaseFirestore.class);
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /**
     * A value as it is stored: whole numbers as Long, other numbers as Double.
     */
    static Object stored(Object value) {
        if (value instanceof Float || value instanceof Double) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value;
    }
}
