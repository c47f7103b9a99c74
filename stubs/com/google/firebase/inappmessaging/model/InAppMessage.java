// Stand-in for Firebase In-App Messaging's message model (firebase-inappmessaging, not served).
package com.google.firebase.inappmessaging.model;

import java.util.Map;

public class InAppMessage {

    private final CampaignMetadata campaignMetadata;
    private final Map<String, String> data;

    public InAppMessage(CampaignMetadata campaignMetadata, Map<String, String> data) {
        this.campaignMetadata = campaignMetadata;
        this.data = data;
    }

    public CampaignMetadata getCampaignMetadata() {
        return campaignMetadata;
    }

    public Map<String, String> getData() {
        return data;
    }
}
