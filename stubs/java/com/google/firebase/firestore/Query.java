// Part of the Cloud Firestore replacement (see FirebaseFirestore): orderBy, limit and startAfter
// done on the file's documents at each get. Documents without the orderBy field are left out, ties
// go by document id, and results arrive on the main looper; an unreadable file fails the task.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads and parses the whole file on the calling thread at each get, and orders values of mixed
 * types, such as a number against a string, by their string forms, where Cloud Firestore orders
 * values of different types by type first; a limit of zero gives an empty result here, whereas
 * Firestore refuses any limit that is not positive.
 */
public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    private final String collectionPath;
    private final String orderField;
    private final Direction direction;
    private final long limit;
    private final DocumentSnapshot startAfter;

    Query(String collectionPath, String orderField, Direction direction, long limit, DocumentSnapshot startAfter) {
        this.collectionPath = collectionPath;
        this.orderField = orderField;
        this.direction = direction;
        this.limit = limit;
        this.startAfter = startAfter;
    }

    public Query orderBy(String field, Direction direction) {
        return new Query(collectionPath, field, direction, limit, startAfter);
    }

    public Query limit(long limit) {
        return new Query(collectionPath, orderField, direction, limit, startAfter);
    }

    public Query startAfter(DocumentSnapshot snapshot) {
        return new Query(collectionPath, orderField, direction, limit, snapshot);
    }

    public Task<QuerySnapshot> get() {
        Task<QuerySnapshot> task = new Task<>();
        try {
            String file = System.getProperty("firestore.file", "stubs/firestore.json");
            JSONObject collection = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8))
                    .optJSONObject(collectionPath);
            if (collection == null) {
                collection = new JSONObject();
            }
            List<DocumentSnapshot> documents = new ArrayList<>();
            for (Iterator<String> ids = collection.keys(); ids.hasNext(); ) {
                String id = ids.next();
                JSONObject fields = collection.getJSONObject(id);
                Map<String, Object> data = new HashMap<>();
                for (Iterator<String> names = fields.keys(); names.hasNext(); ) {
                    String name = names.next();
                    data.put(name, fields.isNull(name) ? null : fields.get(name));
                }
                if (orderField == null || data.get(orderField) != null) {
                    documents.add(new DocumentSnapshot(id, data));
                }
            }
            Comparator<DocumentSnapshot> order = Comparator.comparing(this::orderValue, Query::compareValues)
                    .thenComparing(DocumentSnapshot::getId);
            if (direction == Direction.DESCENDING) {
                order = order.reversed();
            }
            documents.sort(order);
            if (startAfter != null) {
                final Comparator<DocumentSnapshot> cursorOrder = order;
                documents.removeIf(document -> cursorOrder.compare(document, startAfter) <= 0);
            }
            task.setResult(new QuerySnapshot(new ArrayList<>(documents.subList(0, (int) Math.min(limit, documents.size())))));
        } catch (Exception e) {
            task.setException(e);
        }
        return task;
    }

    private Object orderValue(DocumentSnapshot document) {
        return orderField == null ? "" : document.getData().get(orderField);
    }

    private static int compareValues(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }
}
