// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore, not served): the document
// store behind the stand-in classes of this package. Documents are kept in this process, shared by
// every caller, keyed by their path ("col/doc/col/doc"). Snapshot listeners are told of changes on
// the main thread, as Firestore does.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.Timestamp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class LocalStore {

    /** One write of a batch: set (with or without merge), update or delete. */
    static final class Write {
        final String path;
        final Map<String, Object> data;
        final boolean merge;
        final boolean update;

        Write(String path, Map<String, Object> data, boolean merge, boolean update) {
            this.path = path;
            this.data = data;
            this.merge = merge;
            this.update = update;
        }
    }

    /** A registered snapshot listener; run() delivers the current state when it has changed. */
    interface Watch {
        void changed();
    }

    private final TreeMap<String, Map<String, Object>> docs = new TreeMap<>();
    private final List<Watch> watches = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    synchronized Map<String, Object> read(String path) {
        Map<String, Object> d = docs.get(path);
        return d == null ? null : Values.deepCopy(d);
    }

    /** Documents directly in the collection at collectionPath, in id order. */
    synchronized LinkedHashMap<String, Map<String, Object>> list(String collectionPath) {
        LinkedHashMap<String, Map<String, Object>> out = new LinkedHashMap<>();
        String prefix = collectionPath + "/";
        for (Map.Entry<String, Map<String, Object>> e : docs.tailMap(prefix, true).entrySet()) {
            String key = e.getKey();
            if (!key.startsWith(prefix)) break;
            if (key.indexOf('/', prefix.length()) >= 0) continue;
            out.put(key, Values.deepCopy(e.getValue()));
        }
        return out;
    }

    /** Applies the writes all together; returns an error text when an update finds no document. */
    String commit(List<Write> writes) {
        synchronized (this) {
            for (Write w : writes) {
                if (w.update && !docs.containsKey(w.path)) {
                    return "No document to update: " + w.path;
                }
            }
            for (Write w : writes) {
                if (w.data == null) {
                    docs.remove(w.path);
                    continue;
                }
                Map<String, Object> current = docs.get(w.path);
                Map<String, Object> next;
                if (w.update) {
                    next = Values.deepCopy(current);
                    for (Map.Entry<String, Object> e : w.data.entrySet()) {
                        Values.putPath(next, e.getKey(), e.getValue());
                    }
                } else if (w.merge && current != null) {
                    next = Values.deepCopy(current);
                    Values.merge(next, w.data);
                } else {
                    next = new LinkedHashMap<>();
                    Values.merge(next, w.data);
                }
                docs.put(w.path, next);
            }
        }
        notifyWatches();
        return null;
    }

    void addWatch(Watch watch) {
        watches.add(watch);
        main.post(watch::changed);
    }

    void removeWatch(Watch watch) {
        watches.remove(watch);
    }

    private void notifyWatches() {
        for (Iterator<Watch> it = watches.iterator(); it.hasNext(); ) {
            Watch w = it.next();
            main.post(w::changed);
        }
    }

    static List<String> segments(String path) {
        List<String> out = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) out.add(s);
        }
        return out;
    }
}
