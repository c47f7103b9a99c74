/*
 * Produces the Excel report on a background thread and offers it through the system share sheet.
 * It passes the fragment's orderList and date range to ReportService.createExcelReportFile. It
 * then sends message 1 to fragment.handler, whether or not a file was made. Only when a file
 * exists and the fragment is still attached to an activity does it build an ACTION_SEND intent.
 * That intent carries a FileProvider URI, a subject containing both formatted range ends, and a
 * body text. After the chooser starts, it logs a report_share analytics event.
 */
package com.fenmeria.activity.report;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.model.Constants;
import com.fenmeria.model.ReposException;
import com.fenmeria.services.ReportService;
import com.reposkitchen.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public final class ReportExcelShareThread extends Thread {

    /**
     * Fragment supplying the report service, order list, calendars and handler, and used to start
     * the chooser.
     */
    public final ReportFragment reportFragment;

    public ReportExcelShareThread(ReportFragment reportFragment) {
        this.reportFragment = reportFragment;
    }

    public final void run() {
        File file;
        ReportFragment fragment = this.reportFragment;
        // "HH" gives hours 0 to 23, so midnight prints as 00. The trailing space is part of the
        // pattern.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");
        try {
            ReportService reportService = fragment.reportService;
            ArrayList orderList = fragment.orderList;
            Calendar beginCalendar = fragment.beginCalendar;
            Calendar endCalendar = fragment.endCalendar;
            // requireContext throws IllegalStateException if the fragment is detached. That
            // exception is not a ReposException, so it is not caught here.
            fragment.requireContext();
            file = reportService.createExcelReportFile(orderList, beginCalendar, endCalendar);
        } catch (ReposException e) {
            e.printStackTrace();
            // A failed export leaves file null, which skips the whole share block below.
            file = null;
        }
        // Sent before the share step and on both the success and failure paths.
        fragment.handler.sendEmptyMessage(1);
        // getActivity returns null once the fragment is detached, so the share is skipped rather
        // than calling requireActivity, which would throw.
        if (file != null && fragment.getActivity() != null) {
            // FileProvider resolves this authority against a provider declared in the app
            // manifest. The two strings must match, or getUriForFile throws
            // IllegalArgumentException.
            Uri uriForFile = FileProvider.getUriForFile(fragment.requireActivity(), "com.reposkitchen.provider", file);
            Intent intent = new Intent();
            // The choice between the report10/report12 and report11/report13 strings depends on
            // whether the literal matches either flavor's description.
            if ("kitchenPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription()) || "kitchenPlay".equals(Constants.FlavorType.REPOS.getDescription())) {
                StringBuilder sb = new StringBuilder();
                sb.append(LoginActivity.getStringResources().getString(R.string.report10)).append(" ");
                // Because the pattern ends in a space, the subject reads as begin time, two
                // spaces, a dash, end time, a space and the closing parenthesis.
                sb.append(simpleDateFormat.format(fragment.beginCalendar.getTime()));
                sb.append(" - ");
                sb.append(simpleDateFormat.format(fragment.endCalendar.getTime()));
                sb.append(")");
                intent.putExtra(Intent.EXTRA_SUBJECT, sb.toString());
                intent.putExtra(Intent.EXTRA_TEXT, LoginActivity.getStringResources().getString(R.string.report12));
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(LoginActivity.getStringResources().getString(R.string.report11)).append(" ");
                sb.append(simpleDateFormat.format(fragment.beginCalendar.getTime()));
                sb.append(" - ");
                sb.append(simpleDateFormat.format(fragment.endCalendar.getTime()));
                sb.append(")");
                intent.putExtra(Intent.EXTRA_SUBJECT, sb.toString());
                intent.putExtra(Intent.EXTRA_TEXT, LoginActivity.getStringResources().getString(R.string.report13));
            }
            ReportFragment.log.info("ReportFragment-> ibtnShare.setOnClickListener Share Options Showing");
            intent.putExtra(Intent.EXTRA_STREAM, uriForFile);
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
            fragment.startActivity(Intent.createChooser(intent, LoginActivity.getStringResources().getString(R.string.report14)));
            Bundle bundle = new Bundle();
            bundle.putBoolean("state", true);
            FirebaseAnalytics.getInstance(fragment.requireContext()).logEvent("report_share", bundle);
        }
    }
}
