// Stand-in for FirebaseUI Database's adapter options (com.firebaseui:firebase-ui-database is served,
// but it needs firebase-database, which is not): the location to list and the model class; the
// snapshots are the models read from it while an adapter listens.
package com.firebase.ui.database;

import com.google.firebase.database.DatabaseReference;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseRecyclerOptions<T> {

    final DatabaseReference query;
    final Class<T> modelClass;
    private final List<T> snapshots = new ArrayList<>();

    private FirebaseRecyclerOptions(DatabaseReference query, Class<T> modelClass) {
        this.query = query;
        this.modelClass = modelClass;
    }

    public List<T> getSnapshots() {
        return snapshots;
    }

    public static final class Builder<T> {
        private DatabaseReference query;
        private Class<T> modelClass;

        public Builder<T> setQuery(DatabaseReference query, Class<T> modelClass) {
            this.query = query;
            this.modelClass = modelClass;
            return this;
        }

        public FirebaseRecyclerOptions<T> build() {
            return new FirebaseRecyclerOptions<>(query, modelClass);
        }
    }
}
