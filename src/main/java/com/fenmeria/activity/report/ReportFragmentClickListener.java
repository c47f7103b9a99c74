/*
 * Routes each tap on the report screen to one of twelve branches, cases 0 to 10 plus a default,
 * picked by the classId given at construction. Every branch reads and changes fields of the shared
 * ReportFragment. Detail-report buttons hide the card screen, store the report type in
 * selectedReportType and start a LongOperationDetail task for it. The back button reverses this
 * and starts LongOperation for the card screen. Export and share show a non-cancellable progress
 * dialog and then start a worker thread. Other branches switch between list and chart, forward to
 * the begin-date button, or open a help page in a Custom Tab.
 */
package com.fenmeria.activity.report;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.res.ResourcesCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenmeria.activity.CashierUserActivityTextHelper;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.util.Locale;

import com.fenmeria.cloud.dagger.MainApplication;

/**
 * One click listener class handles the report screen's buttons, and classId picks the action.
 * Cases 1 to 5 and the default each open a detail report. Each logs an analytics event, swaps the
 * card screen for the detail view and sets selectedReportType before starting LongOperationDetail
 * with that type. Then it sets the column titles.
 */
public final class ReportFragmentClickListener implements View.OnClickListener {
    // Selects which button's click handling this listener performs in onClick
    public final int classId;
    /**
     * The fragment whose views and fields every branch works on; apart from this and classId the
     * listener holds no state.
     */
    public final ReportFragment fragment;

    /**
     * Any classId outside 0 to 10 falls to the default branch, so an unexpected value still opens
     * the payment-types report instead of doing nothing.
     */
    public ReportFragmentClickListener(ReportFragment reportFragment, int i) {
        this.classId = i;
        this.fragment = reportFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ReportFragment reportFragment = this.fragment;
        switch (this.classId) {
            case 0:
                // The tag on imgDetail holds the current view mode, so it must be set before the
                // first click, since equals is called on it. When it reads "List", the list is
                // hidden, the pie chart is shown and the tag becomes "Chart". Any other tag,
                // including "Chart", switches back to the list.
                if (reportFragment.imgDetail.getTag().equals("List")) {
                    reportFragment.imgDetail.setTag("Chart");
                    // The icon changes together with the tag, so the button's look and its stored
                    // mode stay in step.
                    reportFragment.imgDetail.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.view_mode_chart, MainApplication.appContext.getTheme()));
                    reportFragment.layoutlist.setVisibility(View.GONE);
                    reportFragment.layoutpie.setVisibility(View.VISIBLE);
                    return;
                }
                reportFragment.imgDetail.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.view_mode_list, MainApplication.appContext.getTheme()));
                reportFragment.imgDetail.setTag("List");
                reportFragment.layoutlist.setVisibility(View.VISIBLE);
                reportFragment.layoutpie.setVisibility(View.GONE);
                return;
            case 1:
                Bundle bundle = new Bundle();
                bundle.putBoolean("state", true);
                // The detail branches differ here only in the event name; each sends the same
                // one-entry bundle with state set to true.
                FirebaseAnalytics.getInstance(reportFragment.requireContext()).logEvent("report_timeBased", bundle);
                reportFragment.llCardScreen.setVisibility(View.GONE);
                reportFragment.llReportDetail.setVisibility(View.VISIBLE);
                // The field is assigned before the task is built, so the type passed to
                // LongOperationDetail is the one just chosen.
                reportFragment.selectedReportType = Constants.ReportTypes.DATE_BASED.getType();
                // The task gets a dummy empty-string argument; the report it handles comes from
                // the type given to its constructor.
                new ReportFragment.LongOperationDetail(reportFragment, reportFragment.selectedReportType).execute("");
                CashierUserActivityTextHelper.setText(reportFragment.reportTitle, R.string.report2);
                CashierUserActivityTextHelper.setText(reportFragment.txtName, R.string.Date);
                // This report leaves the first value column header blank instead of giving it a
                // title.
                reportFragment.txtvalue1.setText("");
                CashierUserActivityTextHelper.setText(reportFragment.txtvalue2, R.string.reportPurchasePrice);
                CashierUserActivityTextHelper.setText(reportFragment.txtvalue3, R.string.reportOrderCount);
                // btnBack is shown only together with a detail view; case 9 hides it again.
                reportFragment.btnBack.setVisibility(View.VISIBLE);
                return;
            case 2:
                Bundle bundle2 = new Bundle();
                bundle2.putBoolean("state", true);
                FirebaseAnalytics.getInstance(reportFragment.requireContext()).logEvent("report_stock", bundle2);
                reportFragment.llCardScreen.setVisibility(View.GONE);
                reportFragment.llReportDetail.setVisibility(View.VISIBLE);
                reportFragment.selectedReportType = Constants.ReportTypes.CRITICAL_STOCK.getType();
                new ReportFragment.LongOperationDetail(reportFragment, reportFragment.selectedReportType).execute("");
                CashierUserActivityTextHelper.setText(reportFragment.reportTitle, R.string.report3);
                CashierUserActivityTextHelper.setText(reportFragment.txtName, R.string.reportProductName);
                CashierUserActivityTextHelper.setText(reportFragment.txtvalue1, R.string.reportSockNumber);
                CashierUserActivityTextHelper.setText(reportFragment.txtvalue2, R.string.reportCriticalStockNumber);
                CashierUserActivityTextHelper.setText(reportFragment.txtvalue3, R.string.reportRemainingYuzde);
                reportFragment.btnBack.setVisibility(View.VISIBLE);
                return;
            case 3:
                Bundle bundle3 = new Bundle();
                bundle3.putBoolean("state", true);
                FirebaseAnalytics.getInstance(reportFragment.requireContext()).logEvent("report_mostSales", bundle3);
                reportFragment.llCardScreen.setVisibility(View.GONE);
                reportFragment.llReportDetail.setVisibility(View.VISIBLE);
                reportFragment.selectedReportType = Constants.ReportTypes.MOST_SALED.getType();
                new ReportFragment.LongOperationDetail(reportFragment, reportFragment.selectedReportType).execute("");
                CashierUserActivityTextHelper.setText(reportFragment.reportTitle, R.string.report4);
                CashierUserActivityTextHelper.setText(reportFragment.txtName, R.string.reportProductName);
                CashierUserActivityTextHelper.setText(reportFragment.txtvalue1, R.string.reportUnitPrice);
                CashierUserActivityTextHelper.setText(reportFragment.txtvalue2, R.string.yuzde);
                CashierUserActivityTextHelper.setText(reportFragment.txtvalue3, R.string.reportPurchaseCount);
                reportFragment.btnBack.setVisibility(View.VISIBLE);
                return;
            case 4:
                Bundle bundle4 = new Bundle();
                bundle4.putBoolean("state", true);
                FirebaseAnalytics.getInstance(reportFragment.requireContext()).logEvent("report_mostProfit", bundle4);
                reportFragment.llCardScreen.setVisibility(View.GONE);
                reportFragment.llReportDetail.setVisibility(View.VISIBLE);
                reportFragment.selectedReportType = Constants.ReportTypes.MOST_PROFIT.getType();
                new ReportFragment.LongOperationDetail(reportFragment, reportFragment.selectedReportType).execute("");
                CashierUserActivityTextHelper.setText(reportFragment.reportTitle, R.string.report5);
                CashierUserActivityTextHelper.setText(reportFragment.txtName, R.string.reportProductName);
                CashierUserActivityTextHelper.setText(reportFragment.txtvalue1, R.string.reportPurchaseCount);
                CashierUserActivityTextHelper.setText(reportFragment.txtvalue2, R.string.yuzde);
                CashierUserActivityTextHelper.setText(reportFragment.txtvalue3, R.string.reportPurchasePrice);
                // Only the most-profit report sets txtvalue4; the other branches leave whatever
                // text it already holds.
                CashierUserActivityTextHelper.setText(reportFragment.txtvalue4, R.string.ProductProfit);
                reportFragment.btnBack.setVisibility(View.VISIBLE);
                return;
            case 5:
                Bundle bundle5 = new Bundle();
                bundle5.putBoolean("state", true);
                FirebaseAnalytics.getInstance(reportFragment.requireContext()).logEvent("report_userBased", bundle5);
                reportFragment.llCardScreen.setVisibility(View.GONE);
                reportFragment.llReportDetail.setVisibility(View.VISIBLE);
                reportFragment.selectedReportType = Constants.ReportTypes.USER_BASED.getType();
                new ReportFragment.LongOperationDetail(reportFragment, reportFragment.selectedReportType).execute("");
                CashierUserActivityTextHelper.setText(reportFragment.reportTitle, R.string.report6);
                CashierUserActivityTextHelper.setText(reportFragment.txtName, R.string.reportUserName);
                // As in the time-based report, the first value column header is cleared here.
                reportFragment.txtvalue1.setText("");
                CashierUserActivityTextHelper.setText(reportFragment.txtvalue2, R.string.yuzde);
                CashierUserActivityTextHelper.setText(reportFragment.txtvalue3, R.string.reportPurchasePrice);
                reportFragment.btnBack.setVisibility(View.VISIBLE);
                return;
            case 6:
                // Forwards the tap to the begin-date button, so this button runs whatever listener
                // that button has.
                reportFragment.ibtnSelectBeginDateTime.performClick();
                return;
            case 7:
                ReportFragment.log.info("ReportFragment-> ibtnExportExcel.setOnClickListener");
                try {
                    // The dialog goes into the fragment's progressDialog field, replacing any
                    // earlier one. setCancelable(false) is applied right after show(), so the user
                    // cannot dismiss it.
                    reportFragment.progressDialog = new ProgressDialog(reportFragment.getContext());
                    reportFragment.progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.readyreport));
                    reportFragment.progressDialog.setProgressStyle(0);
                    reportFragment.progressDialog.show();
                    reportFragment.progressDialog.setCancelable(false);
                    new ReportFragment.ExportThread(reportFragment, 0).start();
                    return;
                } catch (Throwable th) {
                    // Any Throwable from building the dialog or starting ExportThread ends up
                    // here, where the error is logged and passed to Util.getErrorAndShowMsg with
                    // the activity.
                    ReportFragment.log.error("ibtnExportExcel error. " + Util.getErrorAndShowMsg(th, reportFragment.getActivity()));
                    return;
                }
            case 8:
                // Only the language code of the default locale is used, for example "tr" or "en";
                // the country part is dropped.
                String language = Locale.getDefault().getLanguage();
                CustomTabsIntent build = new CustomTabsIntent.Builder().addDefaultShareMenuItem().setToolbarColor(LoginActivity.getStringResources().getColor(R.color.login_text_color)).setSecondaryToolbarColor(LoginActivity.getStringResources().getColor(R.color.White)).setShowTitle(true).build();
                String str;
                // If either flavor description equals "kitchenPlay", the market help page is used
                // with the language as a lang query value. Otherwise Turkish gets its own
                // localized page with no query, and every other language gets the English page
                // with lang appended; for example "de" ends the address with lang=de.
                if (!"kitchenPlay".equals(Constants.FlavorType.BUPOS.getDescription()) && !"kitchenPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                    str = language.equals("tr") ? "https://pos.vendor.example/tr/yardim-merkezi/rapor-nasil-goruntulenir/" : "https://pos.vendor.example/en-help-center/how-to-view-the-report/?lang=" + language;
                } else {
                    str = "https://market.vendor.example/help-center/how-to-view-the-report/?lang=" + language;
                }
                try {
                    // If no app can handle the intent, the ActivityNotFoundException message is
                    // logged and the tap does nothing more.
                    build.launchUrl(reportFragment.requireContext(), Uri.parse(str));
                    return;
                } catch (ActivityNotFoundException e) {
                    ReportFragment.log.error(e.getMessage());
                    return;
                }
            case 9:
                // fragmentPos is set before the reload: 1000 when leaving a detail report, and 5
                // when the card screen was already showing.
                if (reportFragment.llReportDetail.getVisibility() == View.VISIBLE) {
                    AppData.fragmentPos = 1000;
                } else {
                    AppData.fragmentPos = 5;
                }
                // LongOperation is started first; then the card layout is shown and the detail
                // layout and btnBack are hidden.
                new ReportFragment.LongOperation(reportFragment).execute("");
                reportFragment.llCardScreen.setVisibility(View.VISIBLE);
                reportFragment.llReportDetail.setVisibility(View.GONE);
                reportFragment.btnBack.setVisibility(View.GONE);
                return;
            case 10:
                ReportFragment.log.info("ReportFragment-> ibtnShare.setOnClickListener");
                try {
                    // The dialog setup matches the export branch, but the work goes to
                    // ReportExcelShareThread. A failure is only logged with its cause and stack
                    // trace, with no message to the user.
                    reportFragment.progressDialog = new ProgressDialog(reportFragment.getContext());
                    reportFragment.progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.readyreport));
                    reportFragment.progressDialog.setProgressStyle(0);
                    reportFragment.progressDialog.show();
                    reportFragment.progressDialog.setCancelable(false);
                    new ReportExcelShareThread(reportFragment).start();
                    return;
                } catch (Throwable th2) {
                    ReportFragment.log.info("ReportFragment-> ibtnShare.setOnClickListener Error -> " + th2.getCause());
                    th2.printStackTrace();
                    return;
                }
            default:
                Bundle bundle6 = new Bundle();
                bundle6.putBoolean("state", true);
                FirebaseAnalytics.getInstance(reportFragment.requireContext()).logEvent("report_payment", bundle6);
                reportFragment.llCardScreen.setVisibility(View.GONE);
                reportFragment.llReportDetail.setVisibility(View.VISIBLE);
                reportFragment.selectedReportType = Constants.ReportTypes.PAYMENT_TYPES.getType();
                new ReportFragment.LongOperationDetail(reportFragment, reportFragment.selectedReportType).execute("");
                // The payment-types report uses txtName for the payment type and leaves txtvalue1
                // blank, like the time-based and user-based reports.
                CashierUserActivityTextHelper.setText(reportFragment.reportTitle, R.string.report1);
                CashierUserActivityTextHelper.setText(reportFragment.txtName, R.string.paymenType);
                reportFragment.txtvalue1.setText("");
                CashierUserActivityTextHelper.setText(reportFragment.txtvalue2, R.string.yuzde);
                CashierUserActivityTextHelper.setText(reportFragment.txtvalue3, R.string.paymentPrice);
                reportFragment.btnBack.setVisibility(View.VISIBLE);
                return;
        }
    }
}
