// Stand-in for Firebase Realtime Database's error (firebase-database, not served). The local tree
// raises none, but listeners and completion callbacks name the type.
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error: " + message);
    }
}
