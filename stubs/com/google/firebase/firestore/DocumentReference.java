// Stand-in for Cloud Firestore's DocumentReference: one document of the process's documents.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.util.HashMap;
import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore firestore;

    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore, path + "/" + collectionPath);
    }

    /**
     * A snapshot that does not exist when there is no document.
     */
    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(getId(), firestore.documents.get(path)));
    }

    /**
     * Replaces the whole document with the data.
     */
    public Task<Void> set(Map<String, Object> data) {
        firestore.documents.put(path, merge(new HashMap<>(), data));
        return Tasks.forResult(null);
    }

    /**
     * With merge, the only option there is, the data goes into the document, made if missing.
     */
    public Task<Void> set(Map<String, Object> data, SetOptions options) {
        Map<String, Object> fields = firestore.documents.get(path);
        firestore.documents.put(path, merge(fields == null ? new HashMap<>() : fields, data));
        return Tasks.forResult(null);
    }

    /**
     * Merges the data into the document; fails when there is no document.
     */
    public Task<Void> update(Map<String, Object> data) {
        Map<String, Object> fields = firestore.documents.get(path);
        if (fields == null) {
            return Tasks.forException(new FirebaseException("NOT_FOUND: No document to update: " + path));
        }
        merge(fields, data);
        return Tasks.forResult(null);
    }

    /**
     * Deletes the document, not its subcollections; a missing document is no error.
     */
    public Task<Void> delete() {
        firestore.documents.remove(path);
        return Tasks.forResult(null);
    }

    private static Map<String, Object> merge(Map<String, Object> fields, Map<String, Object> data) {
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            fields.put(entry.getKey(), FirebaseFirestore.stored(entry.getValue()));
        }
        return fields;
    }
}
