// Stand-in for Firebase Authentication's user (firebase-auth, not served). Its profile comes from
// the claims of the Google ID token it signed in with (sub, email, name, picture); nothing is
// verified with a server.
package com.google.firebase.auth;

import android.net.Uri;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

public class FirebaseUser {

    private final FirebaseAuth auth;
    private final String uid;
    private final String email;
    private final String displayName;
    private final String photoUrl;
    private final String idToken;

    private FirebaseUser(FirebaseAuth auth, String uid, String email, String displayName, String photoUrl, String idToken) {
        this.auth = auth;
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
        this.idToken = idToken;
    }

    /** The user a Google ID token names, or null when the token can't be read. */
    static FirebaseUser fromCredential(FirebaseAuth auth, AuthCredential credential) {
        if (credential == null || credential.idToken == null) return null;
        String[] parts = credential.idToken.split("\\.");
        if (parts.length < 2) return null;
        try {
            byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            JSONObject claims = new JSONObject(new String(payload, "UTF-8"));
            String sub = claims.optString("sub", null);
            if (sub == null) return null;
            return new FirebaseUser(auth, sub, claims.optString("email", null), claims.optString("name", null),
                    claims.optString("picture", null), credential.idToken);
        } catch (Exception e) {
            return null;
        }
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        return Tasks.forResult(new GetTokenResult(idToken));
    }

    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        return Tasks.forResult(new AuthResult(this));
    }
}
