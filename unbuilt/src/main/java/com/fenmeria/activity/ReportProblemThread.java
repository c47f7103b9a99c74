package com.fenmeria.activity;

import android.view.View;

import com.fenmeria.model.AppData;
import com.fenmeria.model.ReposException;
import com.fenmeria.services.ReportProblemService;

/**
 * Background thread that builds a problem report and passes the result back to adminActivity.
 */
public class ReportProblemThread extends Thread {

	public final View currentView;
	public final String finalMsg;
	public final AdminActivity adminActivity;

	public ReportProblemThread(final AdminActivity adminActivity, final View currentView,
			final String finalMsg) {
		super();
		this.adminActivity = adminActivity;
		this.currentView = currentView;
		this.finalMsg = finalMsg;
	}

	@Override
	public void run() {

		ReportProblemService reportProblemService = new ReportProblemService();
		// The database path comes from the flavor-based name before the report is built.
		AppData.databasePath = adminActivity.getDatabasePath(adminActivity.getDatabaseName());
		try {
			adminActivity.mailIntent = reportProblemService.reportProblem(this.currentView, finalMsg);
		} catch (ReposException e) {
			e.printStackTrace();
		}
		// Sent even when reportProblem throws, so the progress dialog is always dismissed;
		// mailIntent then keeps its earlier value.
		adminActivity.handler.sendEmptyMessage(1);

	}
}
