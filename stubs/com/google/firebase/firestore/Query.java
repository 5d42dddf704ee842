// Stand-in for Cloud Firestore's Query: filters, sorts, pages and watches the documents of one collection.
package com.google.firebase.firestore;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    private static final int EQUAL = 0;
    private static final int AT_LEAST = 1;
    private static final int BELOW = 2;

    final FirebaseFirestore firestore;
    final String path;
    private final List<Filter> filters = new ArrayList<>();
    private final List<String> orderFields = new ArrayList<>();
    private final List<Direction> orderDirections = new ArrayList<>();
    private DocumentSnapshot cursor;
    private boolean cursorIncluded;
    private long limit = -1;

    Query(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    private Query copy() {
        Query q = new Query(firestore, path);
        q.filters.addAll(filters);
        q.orderFields.addAll(orderFields);
        q.orderDirections.addAll(orderDirections);
        q.cursor = cursor;
        q.cursorIncluded = cursorIncluded;
        q.limit = limit;
        return q;
    }

    public Query whereEqualTo(String field, Object value) {
        return where(field, EQUAL, value);
    }

    public Query whereGreaterThanOrEqualTo(String field, Object value) {
        return where(field, AT_LEAST, value);
    }

    public Query whereLessThan(String field, Object value) {
        return where(field, BELOW, value);
    }

    private Query where(String field, int op, Object value) {
        Query q = copy();
        q.filters.add(new Filter(field, op, Values.copy(value)));
        return q;
    }

    public Query orderBy(String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    /** Each call adds a sort key after the earlier ones. */
    public Query orderBy(String field, Direction direction) {
        Query q = copy();
        q.orderFields.add(field);
        q.orderDirections.add(direction);
        return q;
    }

    /** Starts at the given document's place in this query's order, that document included. */
    public Query startAt(DocumentSnapshot snapshot) {
        return from(snapshot, true);
    }

    /** Starts just after the given document's place in this query's order. */
    public Query startAfter(DocumentSnapshot snapshot) {
        return from(snapshot, false);
    }

    private Query from(DocumentSnapshot snapshot, boolean included) {
        if (!snapshot.exists()) {
            throw new IllegalArgumentException("Can't use a DocumentSnapshot that doesn't exist for a cursor.");
        }
        Query q = copy();
        q.cursor = snapshot;
        q.cursorIncluded = included;
        return q;
    }

    public Query limit(long limit) {
        Query q = copy();
        // A negative limit means no limit and zero gives an empty result here, while Firestore
        // rejects any limit below 1 with IllegalArgumentException.
        q.limit = limit;
        return q;
    }

    public Task<QuerySnapshot> get() {
        // Completes at once from memory, whereas Firestore's get may wait on the server.
        return Tasks.forResult(run());
    }

    /** Fires now and after every write that changes the result, on the main thread, until the activity stops. */
    public void addSnapshotListener(Activity activity, EventListener<QuerySnapshot> listener) {
        // The registration is discarded, so only the activity stopping ends this listener, while
        // Firestore's method returns the ListenerRegistration to the caller.
        firestore.listen(this, activity, listener);
    }

    QuerySnapshot run() {
        // Sort keys: the orderBy fields; with none, the field of a range filter. Ties go by id,
        // in the direction of the last key.
        final List<String> fields = new ArrayList<>(orderFields);
        final List<Direction> directions = new ArrayList<>(orderDirections);
        if (fields.isEmpty()) {
            for (Filter f : filters) {
                if (f.op != EQUAL) {
                    fields.add(f.field);
                    directions.add(Direction.ASCENDING);
                    break;
                }
            }
        }
        final boolean idDescending = !directions.isEmpty() && directions.get(directions.size() - 1) == Direction.DESCENDING;
        Comparator<DocumentSnapshot> order = new Comparator<DocumentSnapshot>() {
            @Override public int compare(DocumentSnapshot a, DocumentSnapshot b) {
                for (int i = 0; i < fields.size(); i++) {
                    int c = Values.compare(a.raw(fields.get(i)), b.raw(fields.get(i)));
                    if (c != 0) {
                        return directions.get(i) == Direction.DESCENDING ? -c : c;
                    }
                }
                int c = a.getId().compareTo(b.getId());
                return idDescending ? -c : c;
            }
        };

        List<DocumentSnapshot> docs = firestore.children(path);
        for (Iterator<DocumentSnapshot> it = docs.iterator(); it.hasNext(); ) {
            DocumentSnapshot doc = it.next();
            boolean keep = true;
            for (Filter f : filters) {
                keep &= f.matches(doc);
            }
            for (String field : fields) {
                keep &= doc.has(field);
            }
            if (keep && cursor != null) {
                int c = order.compare(doc, cursor);
                keep = cursorIncluded ? c >= 0 : c > 0;
            }
            if (!keep) {
                it.remove();
            }
        }
        Collections.sort(docs, order);
        if (limit >= 0 && docs.size() > limit) {
            docs = new ArrayList<>(docs.subList(0, (int) limit));
        }
        return new QuerySnapshot(docs);
    }

    private static final class Filter {
        final String field;
        final int op;
        final Object value;

        Filter(String field, int op, Object value) {
            this.field = field;
            this.op = op;
            this.value = value;
        }

        // Only values of the same kind match (a number never matches a string filter).
        boolean matches(DocumentSnapshot doc) {
            Object stored = doc.raw(field);
            if (!doc.has(field) || Values.rank(stored) != Values.rank(value)) {
                return false;
            }
            int c = Values.compare(stored, value);
            return op == EQUAL ? c == 0 : op == AT_LEAST ? c >= 0 : c < 0;
        }
    }
}
