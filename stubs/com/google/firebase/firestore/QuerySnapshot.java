// Stand-in for Cloud Firestore's query result (firebase-firestore, not served). Its changes are
// relative to the previous result delivered to the same listener; for a one-shot get() every
// document is an ADDED change.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class QuerySnapshot implements Iterable<QueryDocumentSnapshot> {

    private final List<QueryDocumentSnapshot> documents;
    private final List<DocumentChange> changes = new ArrayList<>();

    QuerySnapshot(Query query, List<QueryDocumentSnapshot> documents, Map<String, Map<String, Object>> before) {
        this.documents = Collections.unmodifiableList(documents);
        java.util.Set<String> now = new java.util.HashSet<>();
        for (QueryDocumentSnapshot d : documents) {
            now.add(d.getId());
            if (!before.containsKey(d.getId())) {
                changes.add(new DocumentChange(DocumentChange.Type.ADDED, d));
            } else if (!before.get(d.getId()).equals(d.rawData())) {
                changes.add(new DocumentChange(DocumentChange.Type.MODIFIED, d));
            }
        }
        for (Map.Entry<String, Map<String, Object>> e : before.entrySet()) {
            if (!now.contains(e.getKey())) {
                DocumentReference ref = new DocumentReference(query.firestore, query.collectionPath + "/" + e.getKey());
                changes.add(new DocumentChange(DocumentChange.Type.REMOVED, new QueryDocumentSnapshot(ref, e.getValue())));
            }
        }
    }

    public List<DocumentSnapshot> getDocuments() {
        return new ArrayList<>(documents);
    }

    public List<DocumentChange> getDocumentChanges() {
        return Collections.unmodifiableList(changes);
    }

    public boolean isEmpty() {
        return documents.isEmpty();
    }

    public int size() {
        return documents.size();
    }

    @Override
    public Iterator<QueryDocumentSnapshot> iterator() {
        return documents.iterator();
    }
}
