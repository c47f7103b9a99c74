/*
 * Handles clicks on Firebase in-app messages. It logs the action URL, the data bundle and any
 * campaign metadata. When the campaign name, lowercased, contains "anket", it starts
 * QuestionnaireActivity from the application context with a "Message" extra of "Survey"; other
 * clicks do nothing beyond logging.
 */
package com.fenmeria.util;

import android.content.Intent;

import com.google.firebase.inappmessaging.FirebaseInAppMessagingClickListener;
import com.google.firebase.inappmessaging.model.Action;
import com.google.firebase.inappmessaging.model.CampaignMetadata;
import com.google.firebase.inappmessaging.model.InAppMessage;
import com.fenmeria.activity.QuestionnaireActivity;
import com.fenmeria.model.AppData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FirebaseInAppMessageClickHelper implements FirebaseInAppMessagingClickListener {

    public static final Logger log = LoggerFactory.getLogger(FirebaseInAppMessageClickHelper.class);

    public FirebaseInAppMessageClickHelper() {

    }

    @Override
    public void messageClicked(InAppMessage inAppMessage, Action action) {
        String actionUrl = action.getActionUrl();

        log.info("Action URL : " + actionUrl);
        log.info("DataBundle : " + inAppMessage.getData());
        CampaignMetadata metadata = inAppMessage.getCampaignMetadata();
        if (metadata != null) {
            log.info(" Metadata getCampaignId: " + metadata.getCampaignId());
            log.info(" Metadata getCampaignName: " + metadata.getCampaignName());
            log.info(" Metadata getIsTestMessage: " + metadata.getIsTestMessage());
        }
        // Without metadata the name is empty, so the check below fails and no activity starts;
        // matching ignores case, e.g. "Yeni ANKET" matches.
        String str = metadata != null ? metadata.getCampaignName().toLowerCase() : "";
        if(str.contains("anket")) {
            Intent intent = new Intent(AppData.dagger2Application.getApplicationContext(), QuestionnaireActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application
            // context rather than from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("Message", "Survey");
            AppData.dagger2Application.getApplicationContext().startActivity(intent);
        }
    }
}
