// Stand-in for Firebase App Check's token refresher (com.google.firebase:firebase-appcheck, not
// served). The app only casts to this type; with no App Check server there is no token to refresh.
package com.google.firebase.appcheck.internal;

public class DefaultTokenRefresher {
}
