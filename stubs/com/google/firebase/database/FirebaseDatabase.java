// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database, not served). One
// JSON-like tree per process, kept in memory and shared by every caller; value listeners are told
// of changes on the main thread. Needs no FirebaseApp and no network.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** A registered value listener and the value it was last given. */
    static final class Watch {
        final String path;
        final ValueEventListener listener;
        Object last;
        boolean delivered;

        Watch(String path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    private final Map<String, Object> root = new LinkedHashMap<>();
    private final List<Watch> watches = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    private long lastPushMillis;
    private int pushSeq;

    /** A key of the push time and a sequence number, so that keys made later sort after earlier ones. */
    synchronized String pushKey() {
        long now = System.currentTimeMillis();
        if (now <= lastPushMillis) {
            pushSeq++;
        } else {
            lastPushMillis = now;
            pushSeq = 0;
        }
        return String.format(java.util.Locale.ROOT, "-%013d%06d", lastPushMillis, pushSeq);
    }

    // ---- the tree ----

    @SuppressWarnings("unchecked")
    synchronized Object read(String path) {
        Object cur = root;
        if (!path.isEmpty()) {
            for (String s : path.split("/")) {
                if (!(cur instanceof Map)) return null;
                cur = ((Map<String, Object>) cur).get(s);
            }
        }
        if (cur instanceof Map && ((Map<?, ?>) cur).isEmpty()) return null;
        return DbValues.copy(cur);
    }

    /** Writes value at path (null removes it), creating parents and dropping emptied ones. */
    @SuppressWarnings("unchecked")
    void write(Map<String, Object> valuesByPath) {
        synchronized (this) {
            for (Map.Entry<String, Object> e : valuesByPath.entrySet()) {
                String[] parts = e.getKey().isEmpty() ? new String[0] : e.getKey().split("/");
                Object value = DbValues.toStored(e.getValue());
                if (parts.length == 0) {
                    root.clear();
                    if (value instanceof Map) root.putAll((Map<String, Object>) value);
                    continue;
                }
                Map<String, Object> m = root;
                for (int i = 0; i < parts.length - 1; i++) {
                    Object next = m.get(parts[i]);
                    if (!(next instanceof Map)) {
                        next = new LinkedHashMap<String, Object>();
                        m.put(parts[i], next);
                    }
                    m = (Map<String, Object>) next;
                }
                String last = parts[parts.length - 1];
                if (value == null) m.remove(last);
                else m.put(last, value);
            }
            prune(root);
        }
        for (Watch w : watches) main.post(() -> deliver(w));
    }

    @SuppressWarnings("unchecked")
    private static void prune(Map<String, Object> m) {
        m.values().removeIf(v -> {
            if (v instanceof Map) {
                prune((Map<String, Object>) v);
                return ((Map<String, Object>) v).isEmpty();
            }
            return v == null;
        });
    }

    void addWatch(Watch w) {
        watches.add(w);
        main.post(() -> deliver(w));
    }

    void removeWatch(ValueEventListener listener) {
        watches.removeIf(w -> w.listener == listener);
    }

    private void deliver(Watch w) {
        if (!watches.contains(w)) return;
        Object now = read(w.path);
        if (w.delivered && (now == null ? w.last == null : now.equals(w.last))) return;
        w.delivered = true;
        w.last = now;
        w.listener.onDataChange(new DataSnapshot(new DatabaseReference(this, w.path), now));
    }
}
