// Stand-in for Firebase In-App Messaging's display interface (firebase-inappmessaging, not served):
// what shows a message. The stand-in FirebaseInAppMessaging has no messages to hand to one.
package com.google.firebase.inappmessaging;

import com.google.firebase.inappmessaging.model.InAppMessage;

public interface FirebaseInAppMessagingDisplay {
    void displayMessage(InAppMessage inAppMessage, FirebaseInAppMessagingDisplayCallbacks callbacks);
}
