// Stand-in for Firebase In-App Messaging's dismiss listener (firebase-inappmessaging, not served).
package com.google.firebase.inappmessaging;

import com.google.firebase.inappmessaging.model.InAppMessage;

public interface FirebaseInAppMessagingDismissListener {
    void messageDismissed(InAppMessage inAppMessage);
}
