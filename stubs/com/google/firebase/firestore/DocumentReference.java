// Stand-in for Cloud Firestore's DocumentReference: reads, writes and watches one document of the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.Map;

public class DocumentReference {
    final FirebaseFirestore firestore;
    final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public CollectionReference collection(String name) {
        return new CollectionReference(firestore, path + "/" + name);
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(firestore.read(path));
    }

    /** Replaces the document with the data (a Map or a bean). */
    public Task<Void> set(Object data) {
        return new WriteBatch(firestore).set(this, data).commit();
    }

    /** With SetOptions.merge(): writes only the given fields, merging nested maps. */
    public Task<Void> set(Object data, SetOptions options) {
        return new WriteBatch(firestore).add(path, WriteBatch.MERGE, Values.toMap(data)).commit();
    }

    /** Changes the given fields; the task fails if the document does not exist. */
    public Task<Void> update(Map<String, Object> data) {
        return new WriteBatch(firestore).add(path, WriteBatch.UPDATE, Values.toMap(data)).commit();
    }

    public Task<Void> update(String field, Object value) {
        return update(Collections.singletonMap(field, value));
    }

    public Task<Void> delete() {
        return new WriteBatch(firestore).add(path, WriteBatch.DELETE, null).commit();
    }

    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        return firestore.listen(this, null, listener);
    }
}
