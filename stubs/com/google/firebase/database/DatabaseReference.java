// Stand-in for Firebase Realtime Database's reference (firebase-database, not served). Writes are
// applied to the in-process tree at once.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class DatabaseReference {

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        StringBuilder sb = new StringBuilder(path);
        for (String s : pathString.split("/")) {
            if (s.isEmpty()) continue;
            if (sb.length() > 0) sb.append('/');
            sb.append(s);
        }
        return new DatabaseReference(database, sb.toString());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** A child under a new key that sorts after the keys made before it. */
    public DatabaseReference push() {
        return child(database.pushKey());
    }

    public Task<Void> setValue(Object value) {
        database.write(Collections.singletonMap(path, value));
        return Tasks.forResult(null);
    }

    public void setValue(Object value, CompletionListener listener) {
        database.write(Collections.singletonMap(path, value));
        if (listener != null) {
            listener.onComplete(null, this);
        }
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<String, Object> byPath = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) {
            byPath.put(child(e.getKey()).path, e.getValue());
        }
        database.write(byPath);
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        database.write(Collections.singletonMap(path, null));
        return Tasks.forResult(null);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addWatch(new FirebaseDatabase.Watch(path, listener));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeWatch(listener);
    }

    @Override
    public String toString() {
        return "local:/" + path;
    }
}
