/*
 * Builds a problem-report mail intent off the UI thread and hands it back to the activity. The
 * result travels only through the activity's shared mailIntent field. Message 1 on the activity's
 * handler is the cue that the field is ready to read, holding either an intent or null.
 */
package com.fenmeria.activity;

import android.view.View;

import com.fenmeria.model.AppData;
import com.fenmeria.model.ReposException;
import com.fenmeria.services.ReportProblemService;

public class ServiceManagerActivityReportProblemThread extends Thread {
    public final ServiceManagerActivity serviceManagerActivity;


    public ServiceManagerActivityReportProblemThread(final ServiceManagerActivity serviceManagerActivity, final View currentView, final String finalMsg) {
		this.serviceManagerActivity = serviceManagerActivity;
        this.currentView = currentView;
        this.finalMsg = finalMsg;
    }
	@Override
	public void run() {
        
        ReportProblemService reportProblemService = new ReportProblemService();
        
        // The activity's database path is stored in shared AppData before the report service is
        // called.
        AppData.databasePath = serviceManagerActivity.getDatabasePath(serviceManagerActivity.getDatabaseName());
        try {
              serviceManagerActivity.mailIntent = reportProblemService.reportProblem(currentView, finalMsg);
        } catch (ReposException e) {
            // On failure the field is cleared, so the handler never reads an intent left over from
            // an earlier report.
            serviceManagerActivity.mailIntent = null;
            e.printStackTrace();
        }
        // Sent even when reportProblem threw; mailIntent is then null.
        serviceManagerActivity.handler.sendEmptyMessage(1);
	}
    public final View currentView;
    public final String finalMsg;
}
