// Stand-in for Cloud Firestore's entry point (com.google.firebase:firebase-firestore, not served).
// One instance per process; its documents live in memory (see LocalStore) and are seen by every
// caller. Needs no FirebaseApp and no network.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

public class FirebaseFirestore {

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    final LocalStore store = new LocalStore();
    private FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder().build();

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, String.join("/", LocalStore.segments(collectionPath)));
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(this, String.join("/", LocalStore.segments(documentPath)));
    }

    public WriteBatch batch() {
        return new WriteBatch(this);
    }

    public Task<Void> runBatch(WriteBatch.Function batchFunction) {
        WriteBatch batch = batch();
        batchFunction.apply(batch);
        return batch.commit();
    }

    public FirebaseFirestoreSettings getFirestoreSettings() {
        return settings;
    }

    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
        this.settings = settings;
    }
}
