// Stand-in for Firebase In-App Messaging's display callbacks (firebase-inappmessaging, not served).
// The app only passes this type on.
package com.google.firebase.inappmessaging;

public interface FirebaseInAppMessagingDisplayCallbacks {
}
