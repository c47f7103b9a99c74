/*
 * Marks the unread chat messages held in AppData as read in the Firebase Realtime Database and
 * clears the app's notifications. The constructor takes the settings service from the component
 * that MainApplication builds in onCreate, so it can only be created after that runs. Each message
 * is rewritten at a path made from the flavor's chat segment, the given id and the message key.
 */
package com.fenmeria.cloud.services;

import android.app.NotificationManager;
import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.database.FirebaseDatabase;
import com.fenmeria.chat.FriendlyMessage;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.cloud.dagger.MainApplication;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.services.SettingsService;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ChatDataService {

    public static final Logger log = LoggerFactory.getLogger(ChatDataService.class);

    public final SettingsService settingsService;
    public final NotificationManager notificationManager;

    public ChatDataService() {
        AppComponent component = AppData.mainApplication.component;
        this.settingsService = component.getSettingsService();
        Context context = MainApplication.appContext;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static String getPathChild() {
        String pathChildName;
        // Register flavors map to the cash segment; otherwise the result is waiter or kitchen,
        // with cash when none matches.
        if ("kitchenPlay" == Constants.FlavorType.REPOS.getDescription()
                || "kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.getDescription()
                || "kitchenPlay" == Constants.FlavorType.BUPOS.getDescription()
                || "kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())
            pathChildName = Constants.ChatAppType.CASH.getDescription();
        else pathChildName = "kitchenPlay" == Constants.FlavorType.WAITER.getDescription() ? Constants.ChatAppType.WAITER.getDescription() : "kitchenPlay" == Constants.FlavorType.KITCHEN.getDescription() ? Constants.ChatAppType.KITCHEN.getDescription() : Constants.ChatAppType.CASH.getDescription();

        return pathChildName;
    }

    public void markAsRead(String id) {
        notificationManager.cancelAll();
        if (AppData.notReadMessageList.size() > 0) {
            for (FriendlyMessage text : AppData.notReadMessageList) {
                // Example: id abc and key k1 give the chat segment followed by /abc/k1.
                String url = getPathChild() + "/" + id + "/" + text.getKey();
                FriendlyMessage friendlyMessage = new FriendlyMessage(text.getKey(), text.getMasterMail(), text.getText(), text.getName(), text.getPhotoUrl(), text.getImageUrl(), text.getMail(), text.getTime(), text.getStoragePath(), Boolean.TRUE, Boolean.TRUE);
                // Jackson turns the copy into a map of property names to values; updateChildren
                // overwrites only those children and leaves any others in place.
                Map<String, Object> postValues = new ObjectMapper().convertValue(friendlyMessage, Map.class);
                FirebaseDatabase.getInstance().getReference().child(url).updateChildren(postValues);
            }
        }

        // The list is emptied right after the writes are sent, without waiting for them to finish.
        AppData.notReadMessageList.clear();
    }

}
