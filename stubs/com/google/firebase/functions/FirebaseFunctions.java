// Stand-in for Cloud Functions for Firebase (com.google.firebase:firebase-functions, not served).
// No project's functions can be reached, so the callable functions the app calls run here, on this
// machine: "getTime" answers this machine's clock in epoch milliseconds (a Long). Any other name
// fails with "NOT_FOUND", as a missing function does.
package com.google.firebase.functions;

public class FirebaseFunctions {

    private static final FirebaseFunctions INSTANCE = new FirebaseFunctions();

    private FirebaseFunctions() {
    }

    public static FirebaseFunctions getInstance() {
        return INSTANCE;
    }

    public HttpsCallableReference getHttpsCallable(String name) {
        return new HttpsCallableReference(name);
    }
}
