/*
 * Builds a problem report off the main thread and hands the result to the activity's
 * ReportHandler. run() asks ReportProblemService for a mail intent and stores it, or null on
 * ReposException, in owner.mailIntent. It then sets owner.reportWithChat and posts a message whose
 * form tells the handler whether to open chat or mail.
 */
package com.fenmeria.activity.usermanagement;

import android.os.Message;
import android.view.View;
import android.widget.CheckBox;

import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.ReposException;
import com.fenmeria.services.ReportProblemService;

/**
 * Started once per press of the report dialog's OK button; it returns nothing directly and reports
 * only through the owner's fields and handler.
 */
public final class ReportProblemThread extends Thread {
    private final UserManagementSettings owner;
    private final View currentView;
    private final String finalMsg;
    private final int[] selection;
    private final CheckBox cbxOpenChat;

    /**
     * Keeps references, not copies: selection is the dialog's live array and cbxOpenChat the
     * dialog's checkbox, so run() sees their state at the moment it reads them.
     */
    public ReportProblemThread(UserManagementSettings owner, View view, String msg, CheckBox cbxOpenChat, final int[] selection) {
        this.owner = owner;
        currentView = view;
        finalMsg = msg;
        this.cbxOpenChat = cbxOpenChat;
        this.selection = selection;
    }

    @Override
    public void run() {
        // A new service is made on each run, and AppData.databasePath is refreshed from this
        // activity's database path before the report is built.
        ReportProblemService reportProblemService = new ReportProblemService();
        AppData.databasePath = owner.getDatabasePath(AppData.dbName);
        try {
            owner.mailIntent = reportProblemService.reportProblem(currentView, finalMsg);
        } catch (ReposException e) {
            // Resetting to null on failure makes ReportHandler open nothing for this report.
            owner.mailIntent = null;
            e.printStackTrace();
        }

        // Same four-flavor test as ReportHandler, so both sides agree on which message form is
        // sent and read.
        if ("kitchenPlay".equals(Constants.FlavorType.BUPOS.getDescription()) || "kitchenPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()) ||
                "kitchenPlay".equals(Constants.FlavorType.REPOS.getDescription()) || "kitchenPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
            if (cbxOpenChat.isChecked()) {
                owner.reportWithChat = true;
                // This message keeps what at 0; the handler's flavor branch ignores what and reads
                // obj and arg1 instead.
                Message message = new Message();
                message.obj = owner.sorunOneriMsg;
                message.arg1 = selection[0];
                owner.handler.sendMessage(message);
            } else {
                owner.reportWithChat = false;
                // Without chat, what 1 tells the handler to offer the mail intent through a
                // chooser.
                owner.handler.sendEmptyMessage(1);
            }
        } else {
            owner.reportWithChat = false;
            owner.handler.sendEmptyMessage(1);
        }

    }
}
