package com.fenmeria.util;

import com.google.firebase.inappmessaging.FirebaseInAppMessagingDismissListener;
import com.google.firebase.inappmessaging.model.InAppMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dismiss listener for in-app messages, registered by MainApplication; logs which campaign's
 * message was dismissed, like FirebaseInAppMessageClickHelper does for clicks.
 */
public class FirebaseInAppMessageDismissHelper implements FirebaseInAppMessagingDismissListener {

    public static final Logger log = LoggerFactory.getLogger(FirebaseInAppMessageDismissHelper.class);

    public FirebaseInAppMessageDismissHelper() {

    }

    @Override
    public void messageDismissed(InAppMessage inAppMessage) {
        log.info("Message dismissed: " + (inAppMessage.getCampaignMetadata() != null ? inAppMessage.getCampaignMetadata().getCampaignName() : ""));
    }
}
