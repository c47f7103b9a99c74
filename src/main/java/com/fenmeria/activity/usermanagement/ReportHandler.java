/*
 * Receives the outcome of a problem report and opens the next screen from the activity's handler.
 * ReportProblemThread stores a mail intent and the reportWithChat flag on the owning
 * UserManagementSettings, then posts a message here. handleMessage closes the progress dialog,
 * then either starts ChatActivity with the report text or offers the mail intent through a
 * chooser. Nothing opens while owner.mailIntent is null, and a missing target app is shown as a
 * toast and logged.
 */
package com.fenmeria.activity.usermanagement;

import static com.fenmeria.activity.LoginActivity.getStringResources;
import static com.fenmeria.activity.LoginActivity.log;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fenmeria.chat.ChatActivity;
import com.fenmeria.model.Constants;
import com.reposkitchen.R;

/**
 * Built as a field of the activity with the no-argument Handler constructor, so it binds to the
 * looper of the thread creating the activity and handleMessage runs there, not on the worker
 * thread.
 */
public final class ReportHandler extends Handler {
    private final UserManagementSettings owner;

    public ReportHandler(UserManagementSettings owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // Dismissed before any branch, so the progress dialog closes even when mailIntent is null
        // and no screen opens.
        owner.progressDialog.dismiss();

        // In these four flavors msg.what is not checked; owner.reportWithChat, set by the thread
        // just before posting, alone picks chat or mail.
        if ("kitchenPlay".equals(Constants.FlavorType.BUPOS.getDescription()) || "kitchenPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()) ||
                "kitchenPlay".equals(Constants.FlavorType.REPOS.getDescription()) || "kitchenPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
            if (owner.mailIntent != null) {
                try {
                    if (owner.reportWithChat) {
                        // obj carries the typed report text and arg1 the radio selection, both
                        // filled by ReportProblemThread.
                        String msgString = (String) msg.obj;
                        int selectionNumber = msg.arg1;
                        Intent chatIntent = new Intent(owner.getApplicationContext(), ChatActivity.class);
                        chatIntent.putExtra("sorunOneriMsg", msgString);
                        // Only an arg1 of exactly 1 marks the chat as isOneri; every other value,
                        // including 0 or negatives, gives false.
                        chatIntent.putExtra("isOneri", selectionNumber == 1);
                        // Stores "NO" for isChatScreen when chat opens from a report, unlike
                        // openChatActivity, which stores "YES".
                        owner.settingsService.insertOrUpdate("isChatScreen", "NO");
                        owner.startActivity(chatIntent);
                    } else {
                        owner.startActivity(Intent.createChooser(owner.mailIntent, ""));
                    }
                } catch (ActivityNotFoundException ex) {
                    // The toast is posted through runOnUiThread and the exception message is
                    // logged; the report itself is not retried.
                    owner.runOnUiThread(() -> Toast.makeText(owner, getStringResources().getString(R.string.noActivityFoundError), Toast.LENGTH_LONG).show());
                    log.error(ex.getMessage());
                }
            }
        } else {
            // Outside the four flavors only a message with what 1 acts, and ReportProblemThread
            // always sends that value in this case.
            if (msg.what == 1) {
                if (owner.mailIntent != null) {
                    try {
                        owner.startActivity(Intent.createChooser(owner.mailIntent, ""));
                    } catch (ActivityNotFoundException ex) {
                        owner.runOnUiThread(() -> Toast.makeText(owner, getStringResources().getString(R.string.noActivityFoundError), Toast.LENGTH_LONG).show());
                        log.error(ex.getMessage());
                    }
                }
            }
        }
    }
}
