// Stand-in for Cloud Firestore's Query: equality filters and orderings over one collection.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

public class Query {

    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore firestore;

    /**
     * The collection's path.
     */
    final String path;

    private final Predicate<DocumentSnapshot> filter;

    private final Comparator<DocumentSnapshot> order;

    Query(FirebaseFirestore firestore, String path, Predicate<DocumentSnapshot> filter,
          Comparator<DocumentSnapshot> order) {
        this.firestore = firestore;
        this.path = path;
        this.filter = filter;
        this.order = order;
    }

    public Query whereEqualTo(String field, Object value) {
        Object wanted = FirebaseFirestore.stored(value);
        // Numbers are matched by stored type here, so 1 and 1.0 never match, unlike Firestore,
        // where they count as equal; a null value also matches documents that lack the field.
        return new Query(firestore, path, filter.and(snapshot -> Objects.equals(snapshot.get(field), wanted)), order);
    }

    /**
     * Orders after the earlier orderings; ties keep id order.
     */
    public Query orderBy(String field, Direction direction) {
        // A document missing the field sorts as null here, while Firestore leaves it out of a
        // query ordered by that field.
        Comparator<DocumentSnapshot> byField = (a, b) -> compare(a.get(field), b.get(field));
        return new Query(firestore, path, filter,
                order.thenComparing(direction == Direction.DESCENDING ? byField.reversed() : byField));
    }

    /**
     * The matching documents directly in the collection, not those of its subcollections.
     */
    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> found = new ArrayList<>();
        String prefix = path + "/";
        for (Map.Entry<String, Map<String, Object>> entry : firestore.documents.entrySet()) {
            String key = entry.getKey();
            if (key.startsWith(prefix) && key.indexOf('/', prefix.length()) < 0) {
                QueryDocumentSnapshot snapshot = new QueryDocumentSnapshot(key.substring(prefix.length()), entry.getValue());
                if (filter.test(snapshot)) {
                    found.add(snapshot);
                }
            }
        }
        found.sort(order);
        return Tasks.forResult(new QuerySnapshot(found));
    }

    /**
     * Firestore's order of values: null, booleans, numbers, then strings.
     */
    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        int byType = Integer.compare(rank(a), rank(b));
        if (byType != 0 || a == null) {
            return byType;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable<Object>) a).compareTo(b);
    }

    private static int rank(Object value) {
        return value == null ? 0 : value instanceof Boolean ? 1 : value instanceof Number ? 2 : 3;
    }
}
