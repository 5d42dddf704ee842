// Stand-in for Cloud Firestore's WriteBatch: collects writes and applies them together on commit.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WriteBatch {
    static final int SET = 0;
    static final int MERGE = 1;
    static final int UPDATE = 2;
    static final int DELETE = 3;

    private final FirebaseFirestore firestore;
    private final List<Op> ops = new ArrayList<>();
    private boolean committed;

    WriteBatch(FirebaseFirestore firestore) {
        this.firestore = firestore;
    }

    /**
     * Only set is public here, while Firestore's WriteBatch also offers update, delete and set
     * with SetOptions.
     */
    public WriteBatch set(DocumentReference ref, Object data) {
        return add(ref.path, SET, Values.toMap(data));
    }

    WriteBatch add(String path, int kind, Map<String, Object> data) {
        checkOpen();
        ops.add(new Op(path, kind, data));
        return this;
    }

    public Task<Void> commit() {
        checkOpen();
        committed = true;
        return firestore.apply(ops);
    }

    private void checkOpen() {
        if (committed) {
            throw new IllegalStateException("A write batch can no longer be used after commit() has been called.");
        }
    }

    static final class Op {
        final String path;
        final int kind;
        final Map<String, Object> data;

        Op(String path, int kind, Map<String, Object> data) {
            this.path = path;
            this.kind = kind;
            this.data = data;
        }
    }
}
