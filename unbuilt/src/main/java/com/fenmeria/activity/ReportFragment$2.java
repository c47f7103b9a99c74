/*
 * Builds a report file for the fragment's order list and date range on a worker thread, then
 * offers the file for sharing. Once building ends, whether or not ReposException was thrown, the
 * fragment's handler gets message 1. The rest runs only when a file exists and the fragment still
 * has an activity. The file is wrapped in a content URI through FileProvider, a subject is
 * composed from the formatted date range, and a body is chosen by flavor. A share chooser is then
 * opened and a report_share analytics event is logged.
 */
package com.fenmeria.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.fenmeria.cloud.dagger.MainApplication;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenmeria.model.Constants;
import com.fenmeria.model.ReposException;
import com.reposkitchen.R;

import java.io.File;
import java.text.SimpleDateFormat;

public class ReportFragment$2 extends Thread {

        /**
         * Supplies the order list, the calendars, the report service and the handler. This thread
         * reads them without locking.
         */
        public final ReportFragment reportFragment;

        public ReportFragment$2(final ReportFragment reportFragment) {
            this.reportFragment = reportFragment;
        }
        @Override
        public void run() {
            // HH gives hours 0 to 23, so midnight prints as 00. The trailing space
            // in the pattern ends up before each " - " and ")".
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");
            File realPath = null;
            try {
                realPath = reportFragment.reportService.createExcelReportFile(reportFragment.orderList, reportFragment.beginCalendar,
                        reportFragment.endCalendar);
            } catch (ReposException e1) {
                e1.printStackTrace();
            }
            // Sent before any sharing, so the fragment hears the build has finished even when no
            // file is shared.
            reportFragment.handler.sendEmptyMessage(1);


            // A null path means createExcelReportFile threw ReposException, and nothing is shared;
            // nor is anything once the screen has been left while the file was built.
            if (realPath != null && reportFragment.getActivity() != null) {
                // The authority must match a provider declared for the app. Otherwise
                // getUriForFile throws IllegalArgumentException, which is not caught in this
                // thread.
                Uri uri = FileProvider.getUriForFile(reportFragment.requireActivity(), "com.reposkitchen.provider", realPath);
                final Intent mail = new Intent();
                // The subject is the report title, a space, the begin time, " - ", the end time
                // and ")". For the flavors tested next, it is rebuilt with a different title.
                String newReportName =  LoginActivity.getStringResources().getString(R.string.report11)+ " "
                        +simpleDateFormat.format(reportFragment.beginCalendar.getTime())+" - "
                        +simpleDateFormat.format(reportFragment.endCalendar.getTime())+")";
                String newReportText = LoginActivity.getStringResources().getString(R.string.report13);
                // For the two flavors matched here, the alternative title and body strings replace
                // the defaults.
                if ("kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription()) || "kitchen".equals(Constants.FlavorType.REPOS.getDescription())) {
                    newReportName =  LoginActivity.getStringResources().getString(R.string.report10)+ " "
                            +simpleDateFormat.format(reportFragment.beginCalendar.getTime())+" - "
                            +simpleDateFormat.format(reportFragment.endCalendar.getTime())+")";
                    newReportText =  LoginActivity.getStringResources().getString(R.string.report12);
                }
                mail.putExtra(Intent.EXTRA_SUBJECT, newReportName);
                mail.putExtra(Intent.EXTRA_TEXT, newReportText);
                mail.putExtra(Intent.EXTRA_STREAM, uri);
                mail.setAction(Intent.ACTION_SEND);
                // A wildcard MIME type lets any app that accepts an attached stream appear in the
                // chooser.
                mail.setType("*/*");
                reportFragment.startActivity(Intent.createChooser(mail, LoginActivity.getStringResources().getString(R.string.report14)));
                Bundle bShare = new Bundle();
                bShare.putBoolean("state", true);
                // The event is logged, with state true, only after a chooser has been opened.
                FirebaseAnalytics.getInstance(MainApplication.appContext).logEvent("report_share", bShare);
            }
        }
    }
