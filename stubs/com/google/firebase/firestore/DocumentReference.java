// Stand-in for Cloud Firestore's document reference (firebase-firestore, not served). Writes are
// applied to the in-process store at once and their Task completes with the result.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentReference {

    final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getPath() {
        return path;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore, path + "/" + String.join("/", LocalStore.segments(collectionPath)));
    }

    public Task<Void> set(Object data) {
        return write(new LocalStore.Write(path, Values.toDocument(data), false, false));
    }

    public Task<Void> set(Object data, SetOptions options) {
        return write(new LocalStore.Write(path, Values.toDocument(data), options.merge, false));
    }

    public Task<Void> update(Map<String, Object> data) {
        return write(new LocalStore.Write(path, Values.toDocument(data), false, true));
    }

    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(field, value);
        for (int i = 0; i + 1 < moreFieldsAndValues.length; i += 2) {
            data.put(String.valueOf(moreFieldsAndValues[i]), moreFieldsAndValues[i + 1]);
        }
        return update(data);
    }

    public Task<Void> delete() {
        return write(new LocalStore.Write(path, null, false, false));
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(snapshot());
    }

    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        final boolean[] first = {true};
        final Map<String, Object>[] last = new Map[]{null};
        final boolean[] active = {true};
        LocalStore.Watch watch = () -> {
            if (!active[0]) return;
            DocumentSnapshot now = snapshot();
            Map<String, Object> data = now.rawData();
            if (!first[0] && (data == null ? last[0] == null : data.equals(last[0]))) return;
            first[0] = false;
            last[0] = data;
            listener.onEvent(now, null);
        };
        firestore.store.addWatch(watch);
        return () -> {
            active[0] = false;
            firestore.store.removeWatch(watch);
        };
    }

    DocumentSnapshot snapshot() {
        return new DocumentSnapshot(this, firestore.store.read(path));
    }

    private Task<Void> write(LocalStore.Write w) {
        String error = firestore.store.commit(Collections.singletonList(w));
        if (error != null) {
            return Tasks.forException(new FirebaseFirestoreException(error, FirebaseFirestoreException.Code.NOT_FOUND));
        }
        return Tasks.forResult(null);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DocumentReference && ((DocumentReference) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
