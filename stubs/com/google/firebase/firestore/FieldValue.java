// Stand-in for Cloud Firestore's FieldValue (firebase-firestore, not served): increment() adds to
// the stored number when the write is applied; a missing or non-numeric field starts from 0.
package com.google.firebase.firestore;

public abstract class FieldValue {

    FieldValue() {
    }

    abstract Object apply(Object old);

    public static FieldValue increment(long l) {
        return new FieldValue() {
            @Override
            Object apply(Object old) {
                if (old instanceof Double) return (Double) old + l;
                if (old instanceof Long) return (Long) old + l;
                return l;
            }
        };
    }

    public static FieldValue increment(double d) {
        return new FieldValue() {
            @Override
            Object apply(Object old) {
                if (old instanceof Number) return ((Number) old).doubleValue() + d;
                return d;
            }
        };
    }
}
