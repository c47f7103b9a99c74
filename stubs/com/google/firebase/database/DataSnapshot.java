// Stand-in for Firebase Realtime Database's snapshot (firebase-database, not served): a copy of the
// value at one location; getValue(Class) fills a model class through its setters and fields.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public DatabaseReference getRef() {
        return ref;
    }

    @SuppressWarnings("unchecked")
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> out = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                out.add(new DataSnapshot(ref.child(e.getKey()), e.getValue()));
            }
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    public DataSnapshot child(String path) {
        Object cur = value;
        for (String s : path.split("/")) {
            if (s.isEmpty()) continue;
            cur = cur instanceof Map ? ((Map<String, Object>) cur).get(s) : null;
        }
        return new DataSnapshot(ref.child(path), cur);
    }

    public <T> T getValue(Class<T> valueType) {
        return DbValues.convert(value, valueType);
    }
}
