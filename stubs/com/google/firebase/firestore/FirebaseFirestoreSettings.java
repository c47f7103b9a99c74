// Stand-in for Cloud Firestore's settings (firebase-firestore, not served). The documents are kept
// in this process whatever the settings say.
package com.google.firebase.firestore;

public final class FirebaseFirestoreSettings {

    final boolean persistenceEnabled;

    private FirebaseFirestoreSettings(Builder builder) {
        this.persistenceEnabled = builder.persistenceEnabled;
    }

    public static final class Builder {
        private boolean persistenceEnabled = true;

        public Builder() {
        }

        public Builder setPersistenceEnabled(boolean value) {
            this.persistenceEnabled = value;
            return this;
        }

        public FirebaseFirestoreSettings build() {
            return new FirebaseFirestoreSettings(this);
        }
    }
}
