// Stand-in for Firebase Storage (com.google.firebase:firebase-storage, not served). Objects are kept
// as files on this machine, under the app's files dir ("firebase-storage/<path>") once FirebaseApp
// is initialised, else under the system temp dir.
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

import java.io.File;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private File root;

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    synchronized File root() {
        if (root == null) {
            File base;
            try {
                base = FirebaseApp.getInstance().getApplicationContext().getFilesDir();
            } catch (IllegalStateException e) {
                base = new File(System.getProperty("java.io.tmpdir"));
            }
            root = new File(base, "firebase-storage");
        }
        return root;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    public StorageReference getReference(String location) {
        return getReference().child(location);
    }

    /** A "gs://bucket/path" URL: the bucket is dropped, the path names the object. */
    public StorageReference getReferenceFromUrl(String fullUrl) {
        String path = fullUrl;
        if (path.startsWith("gs://")) {
            path = path.substring(5);
            int slash = path.indexOf('/');
            path = slash < 0 ? "" : path.substring(slash + 1);
        } else {
            throw new IllegalArgumentException("The storage Uri could not be parsed.");
        }
        return getReference().child(path);
    }
}
