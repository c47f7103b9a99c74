// Stand-in for Cloud Firestore's write batch (firebase-firestore, not served): the writes are
// applied together on commit().
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class WriteBatch {

    public interface Function {
        void apply(WriteBatch batch);
    }

    private final FirebaseFirestore firestore;
    private final List<LocalStore.Write> writes = new ArrayList<>();

    WriteBatch(FirebaseFirestore firestore) {
        this.firestore = firestore;
    }

    public WriteBatch set(DocumentReference documentRef, Object data) {
        writes.add(new LocalStore.Write(documentRef.getPath(), Values.toDocument(data), false, false));
        return this;
    }

    public WriteBatch set(DocumentReference documentRef, Object data, SetOptions options) {
        writes.add(new LocalStore.Write(documentRef.getPath(), Values.toDocument(data), options.merge, false));
        return this;
    }

    public Task<Void> commit() {
        String error = firestore.store.commit(writes);
        if (error != null) {
            return Tasks.forException(new FirebaseFirestoreException(error, FirebaseFirestoreException.Code.NOT_FOUND));
        }
        return Tasks.forResult(null);
    }
}
