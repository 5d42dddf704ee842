// Stand-in for Cloud Firestore's FirebaseFirestore: one in-memory store per process, with snapshot listeners.
package com.google.firebase.firestore;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps all documents in memory for this process only, unlike Firestore, where nothing here is
 * persisted or synced with a server.
 */
public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    // Document path ("profiles/u1/devices/d1") -> normalised fields.
    private final Map<String, Map<String, Object>> documents = new HashMap<>();
    private final List<Watch> watches = new CopyOnWriteArrayList<>();

    private FirebaseFirestore() {
    }

    /**
     * Needs no initialized FirebaseApp here, unlike Firestore, whose getInstance throws
     * IllegalStateException when no default app exists.
     */
    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    public WriteBatch batch() {
        return new WriteBatch(this);
    }

    synchronized DocumentSnapshot read(String path) {
        Map<String, Object> data = documents.get(path);
        return new DocumentSnapshot(path.substring(path.lastIndexOf('/') + 1), data == null ? null : Values.copy(data));
    }

    /** Snapshots of the documents directly inside the collection at the given path. */
    synchronized List<DocumentSnapshot> children(String collectionPath) {
        List<DocumentSnapshot> result = new ArrayList<>();
        String prefix = collectionPath + "/";
        for (String path : documents.keySet()) {
            if (path.startsWith(prefix) && path.indexOf('/', prefix.length()) < 0) {
                result.add(read(path));
            }
        }
        return result;
    }

    /**
     * Applies the writes all together or, when one updates a missing document, not at all. Then
     * every listener whose result changed gets the new snapshot.
     */
    Task<Void> apply(List<WriteBatch.Op> ops) {
        synchronized (this) {
            Map<String, Map<String, Object>> staged = new HashMap<>();
            for (WriteBatch.Op op : ops) {
                Map<String, Object> old = staged.containsKey(op.path) ? staged.get(op.path) : documents.get(op.path);
                if (op.kind == WriteBatch.UPDATE && old == null) {
                    return Tasks.forException(new FirebaseFirestoreException("No document to update: " + op.path));
                }
                staged.put(op.path, op.kind == WriteBatch.DELETE ? null : Values.write(old, op.data, op.kind));
            }
            for (Map.Entry<String, Map<String, Object>> e : staged.entrySet()) {
                if (e.getValue() == null) {
                    documents.remove(e.getKey());
                } else {
                    documents.put(e.getKey(), e.getValue());
                }
            }
        }
        for (Watch watch : watches) {
            deliver(watch);
        }
        // The task is already complete on return, whereas Firestore's commit task completes only
        // once the server acknowledges the writes.
        return Tasks.forResult(null);
    }

    /**
     * Registers a listener on a DocumentReference or a Query. It gets the current snapshot now and
     * a new one after each write that changes it, always posted to the main thread. With an
     * activity, the listener is dropped when that activity stops; the registration drops it too.
     */
    @SuppressWarnings("unchecked")
    ListenerRegistration listen(Object target, final Activity activity, EventListener<?> listener) {
        final Watch watch = new Watch(target, (EventListener<Object>) listener);
        watches.add(watch);
        if (activity != null) {
            final Application app = activity.getApplication();
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override public void onActivityStopped(Activity a) {
                    if (a == activity) {
                        watch.active = false;
                        watches.remove(watch);
                        app.unregisterActivityLifecycleCallbacks(this);
                    }
                }
                @Override public void onActivityCreated(Activity a, Bundle b) { }
                @Override public void onActivityStarted(Activity a) { }
                @Override public void onActivityResumed(Activity a) { }
                @Override public void onActivityPaused(Activity a) { }
                @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
                @Override public void onActivityDestroyed(Activity a) { }
            });
        }
        deliver(watch);
        return new ListenerRegistration() {
            @Override public void remove() {
                watch.active = false;
                watches.remove(watch);
            }
        };
    }

    private void deliver(final Watch watch) {
        synchronized (watch) {
            final Object snapshot = watch.target instanceof Query
                    ? ((Query) watch.target).run()
                    : read(((DocumentReference) watch.target).path);
            Object state = snapshot instanceof QuerySnapshot
                    ? ((QuerySnapshot) snapshot).state()
                    : ((DocumentSnapshot) snapshot).state();
            if (state.equals(watch.last)) {
                return;
            }
            watch.last = state;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override public void run() {
                    if (watch.active) {
                        // The error argument is always null here, while Firestore can pass
                        // listeners an exception such as a permission denial.
                        watch.listener.onEvent(snapshot, null);
                    }
                }
            });
        }
    }

    private static final class Watch {
        final Object target;
        final EventListener<Object> listener;
        Object last;
        volatile boolean active = true;

        Watch(Object target, EventListener<Object> listener) {
            this.target = target;
            this.listener = listener;
        }
    }
}
