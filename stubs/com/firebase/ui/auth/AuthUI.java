// Stand-in for FirebaseUI Auth's AuthUI (com.firebaseui:firebase-ui-auth is served, but it needs
// firebase-auth, which is not, and the app reads its application context field directly). The
// context is the application's, taken from the FirebaseApp; signOut() signs the Firebase user out.
package com.firebase.ui.auth;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;

public final class AuthUI {

    public static Context sApplicationContext;

    private AuthUI(FirebaseApp app) {
        sApplicationContext = app.getApplicationContext();
    }

    public static AuthUI getInstance(FirebaseApp app) {
        return new AuthUI(app);
    }

    public static Context getApplicationContext() {
        if (sApplicationContext == null) {
            sApplicationContext = FirebaseApp.getInstance().getApplicationContext();
        }
        return sApplicationContext;
    }

    public Task<Void> signOut(Context context) {
        FirebaseAuth.getInstance().signOut();
        return Tasks.forResult(null);
    }
}
