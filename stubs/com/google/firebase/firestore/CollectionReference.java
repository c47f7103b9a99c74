// Stand-in for Cloud Firestore's collection reference (firebase-firestore, not served).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path);
    }

    public String getId() {
        return collectionPath.substring(collectionPath.lastIndexOf('/') + 1);
    }

    public String getPath() {
        return collectionPath;
    }

    public DocumentReference document() {
        return document(UUID.randomUUID().toString().replace("-", "").substring(0, 20));
    }

    /** Writes the data as a new document with a generated id; the task answers that document. */
    public Task<DocumentReference> add(Object data) {
        DocumentReference ref = document();
        return ref.set(data).onSuccessTask(ignored -> Tasks.forResult(ref));
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(firestore, collectionPath + "/" + String.join("/", LocalStore.segments(documentPath)));
    }
}
