// Stand-in for Cloud Functions' callable reference (firebase-functions, not served); see
// FirebaseFunctions for the functions that run locally.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public class HttpsCallableReference {

    private final String name;

    HttpsCallableReference(String name) {
        this.name = name;
    }

    public Task<HttpsCallableResult> call() {
        if ("getTime".equals(name)) {
            return Tasks.forResult(new HttpsCallableResult(System.currentTimeMillis()));
        }
        return Tasks.forException(new FirebaseException("NOT_FOUND: no function named " + name));
    }
}
