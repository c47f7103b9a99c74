/*
 * Builds a problem report off the main thread. It points AppData.databasePath at the database file
 * for the current flavor, asks ReportProblemService for a mail intent from the view and message,
 * stores the intent on the activity, and then sends message 1 to the activity's handler.
 */
package com.fenmeria.activity;

import android.view.View;

import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.ReposException;
import com.fenmeria.services.ReportProblemService;

import java.util.Objects;

public class CashRegisterReportProblemThread extends Thread {

    public final CashRegisterActivity cashRegisterActivity;
    public final View currentView;
    public final String finalMsg;

    public CashRegisterReportProblemThread(final CashRegisterActivity cashRegisterActivity, final View currentView, final String finalMsg) {
        this.cashRegisterActivity = cashRegisterActivity;
        this.currentView = currentView;
        this.finalMsg = finalMsg;
    }

    public void run() {

        ReportProblemService service = new ReportProblemService();

        Objects.requireNonNull(cashRegisterActivity);
        // REPOS is used when any of the four flavor descriptions equals "kitchen", MARKETPOS when
        // either BUPOS description does, and otherwise an empty name is passed to getDatabasePath.
        AppData.databasePath = cashRegisterActivity.getDatabasePath(
                (("kitchen".equals(Constants.FlavorType.REPOS.getDescription()) ||
                        "kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription()) ||
                        "kitchen".equals(Constants.FlavorType.WAITER.getDescription()) ||
                        "kitchen".equals(Constants.FlavorType.KITCHEN.getDescription())
                )) ? Constants.Database_Name.REPOS.getDescription() :
                        ((("kitchen".equals(Constants.FlavorType.BUPOS.getDescription()) ||
                                "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())))) ? Constants.Database_Name.MARKETPOS.getDescription() : "");
        // On ReposException the trace is printed and mailIntent is cleared.
        try{
            // Only ReposException is caught; any other exception ends the thread before the
            // handler message below is sent.
            cashRegisterActivity.mailIntent = service.reportProblem(currentView, finalMsg);
        }catch (ReposException exception)
        {
            cashRegisterActivity.mailIntent = null;
            exception.printStackTrace();
        }
        // Sent even after a failure, so the receiver must cope with a null mailIntent.
        cashRegisterActivity.handler.sendEmptyMessage(1);

    }
}
