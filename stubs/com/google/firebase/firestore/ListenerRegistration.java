// Stand-in for Cloud Firestore's listener registration (firebase-firestore, not served).
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
