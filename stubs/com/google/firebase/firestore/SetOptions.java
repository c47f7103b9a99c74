// Stand-in for Cloud Firestore's SetOptions (firebase-firestore, not served): merge() makes set()
// keep the fields of the stored document that the written data does not name.
package com.google.firebase.firestore;

public final class SetOptions {

    private static final SetOptions MERGE = new SetOptions(true);

    final boolean merge;

    private SetOptions(boolean merge) {
        this.merge = merge;
    }

    public static SetOptions merge() {
        return MERGE;
    }
}
