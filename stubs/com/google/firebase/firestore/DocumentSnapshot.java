// Stand-in for Cloud Firestore's document snapshot (firebase-firestore, not served): a copy of a
// stored document as it was when read. toObject() fills the caller's model class through its
// setters and fields.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {

    private final DocumentReference reference;
    private final Map<String, Object> data;

    DocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        this.reference = reference;
        this.data = data;
    }

    Map<String, Object> rawData() {
        return data;
    }

    public String getId() {
        return reference.getId();
    }

    public DocumentReference getReference() {
        return reference;
    }

    public boolean exists() {
        return data != null;
    }

    public Map<String, Object> getData() {
        return Values.deepCopy(data);
    }

    public Object get(String field) {
        return Values.getPath(data, field);
    }

    public String getString(String field) {
        return (String) get(field);
    }

    public Long getLong(String field) {
        Number n = (Number) get(field);
        return n == null ? null : n.longValue();
    }

    public <T> T toObject(Class<T> valueType) {
        return data == null ? null : Values.toObject(Values.deepCopy(data), valueType);
    }
}
