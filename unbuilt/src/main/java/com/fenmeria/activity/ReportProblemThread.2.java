package com.fenmeria.activity;

import android.view.View;

import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.ReposException;
import com.fenmeria.services.ReportProblemService;

/**
 * Builds the problem report mail off the main thread and hands it to the owning SalesmanActivity.
 */
public class ReportProblemThread extends Thread {

    private final SalesmanActivity owner;
    private final String message;

    public ReportProblemThread(final SalesmanActivity owner, final String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        ReportProblemService reportProblemService = new ReportProblemService();
        View view = owner.getWindow().getDecorView().getRootView();
        // database name depends on the build flavor
        AppData.databasePath = owner.getDatabasePath(
                "kitchen".equals(Constants.FlavorType.REPOS.getDescription())
                || "kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())
                || "kitchen".equals(Constants.FlavorType.WAITER.getDescription())
                || "kitchen".equals(Constants.FlavorType.KITCHEN.getDescription())
                ? Constants.Database_Name.REPOS.getDescription()
                : "kitchen".equals(Constants.FlavorType.BUPOS.getDescription())
                || "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())
                || "kitchen".equals(Constants.FlavorType.REMOTE.getDescription())
                ? Constants.Database_Name.MARKETPOS.getDescription() : "");
        try {
            owner.mailIntent = reportProblemService.reportProblem(view, message);
        } catch (ReposException e) {
            e.printStackTrace();
        }
        // Sent even when reportProblem throws, so the progress dialog always closes. The mail
        // opens only if owner.mailIntent is non-null.
        owner.handler.sendEmptyMessage(1);
    }
}
