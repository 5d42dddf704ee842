// Stand-in for Cloud Firestore's DocumentSnapshot: a copy of one document's fields at the time it was read.
package com.google.firebase.firestore;

import java.util.Arrays;
import java.util.Map;

public class DocumentSnapshot {
    private final String id;
    private final Map<String, Object> data; // null when the document does not exist

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public String getId() {
        return id;
    }

    public Object get(String field) {
        return data == null ? null : Values.copy(data.get(field));
    }

    /** The fields mapped onto a new T (setters, then public fields); null for a missing document. */
    public <T> T toObject(Class<T> type) {
        return data == null ? null : Values.toBean(data, type);
    }

    boolean has(String field) {
        return data != null && data.containsKey(field);
    }

    Object raw(String field) {
        return data == null ? null : data.get(field);
    }

    Object state() {
        return Arrays.asList(id, data);
    }
}
