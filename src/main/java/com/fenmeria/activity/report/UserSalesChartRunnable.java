/*
 * Draws the per-user sales pie chart for the fragment's date range. It fetches one row per user,
 * drops the last row, and makes a slice from each remaining row's value1. It sums value2 into the
 * total printed in the hole, and that centre text is copied into fragment.totalUserPayment. While
 * looping, it rebuilds fragment.Users and fragment.UsersSales as parallel lists of names and
 * value2 amounts. It then shows either the chart or llNodata6, and signals handlerCard6 with the
 * REPORTCARD6 code.
 */
package com.fenmeria.activity.report;

import android.graphics.Color;
import android.view.View;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.dao.ReportCloudTableDaoImpl;
import com.fenmeria.model.Constants;
import com.fenmeria.model.ReportItem;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.util.ArrayList;
import java.util.Iterator;

public final class UserSalesChartRunnable implements Runnable {
    
    /**
     * Fragment supplying the date range and owning pieUserSales, Users, UsersSales,
     * totalUserPayment, llNodata6 and handlerCard6.
     */
    public final ReportFragment reportFragment;
    
    public UserSalesChartRunnable(ReportFragment reportFragment) {
        this.reportFragment = reportFragment;
    }
    
    public final void run() {
        PieData pieData;
        ReportFragment fragment = this.reportFragment;
        fragment.pieUserSales.invalidate();
        try {
            // The returned list is not used. Any Throwable is printed and swallowed, so the chart
            // is built even if this call fails.
            fragment.userService.getUserList();
        } catch (Throwable th) {
            th.printStackTrace();
        }
        ArrayList entries = new ArrayList();
        ArrayList paymentReportByUsers = ReportCloudTableDaoImpl.getPaymentReportByUsers(fragment.beginCalendar.getTime(), fragment.endCalendar.getTime());
        // Unguarded, so the list must hold at least one row, otherwise remove(-1) throws. The last
        // row is never charted.
        paymentReportByUsers.remove(paymentReportByUsers.size() - 1);
        Iterator it = paymentReportByUsers.iterator();
        float usersTotal = 0.0f;
        // Both lists are cleared together and refilled in the same loop, so the name at index k
        // pairs with the amount at index k.
        fragment.Users.clear();
        fragment.UsersSales.clear();
        while (it.hasNext()) {
            ReportItem.SimpleReportItem simpleReportItem = (ReportItem.SimpleReportItem) it.next();
            double d = 0.0d;
            float value1 = (float) (simpleReportItem.getValue1() + d);
            float value2 = (float) (simpleReportItem.getValue2() + d);
            // Summed as float. Rows A (value1 3, value2 30) and B (value1 1, value2 10) give
            // slices of 75% and 25% and a centre total of 40.
            usersTotal += value2;
            entries.add(new PieEntry(simpleReportItem.getName(), value1));
            fragment.Users.add(simpleReportItem.getName());
            fragment.UsersSales.add(Float.valueOf(value2));
        }
        ComponentBase legend = fragment.pieUserSales.getLegend();
        legend.setTextSize(12.0f);
        legend.setTextColor(Color.WHITE);
        legend.setEnabled(false);
        PieDataSet pieDataSet = new PieDataSet(entries);
        // A single colour is used for every slice, and the spacing of 4 set below separates them.
        pieDataSet.setColors(LoginActivity.getStringResources().getColor(R.color.login_text_color));
        pieData = new PieData(pieDataSet);
        pieData.setValueFormatter(new PercentFormatter());
        pieDataSet.setValueLineColor(Color.WHITE);
        pieDataSet.setValueTextColor(Color.WHITE);
        pieDataSet.setValueTextSize(12.0f);
        pieDataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        pieDataSet.setSliceSpace(4.0f);
        legend.setTextColor(Color.WHITE);
        PieChart pieChart = fragment.pieUserSales;
        StringBuilder sb = new StringBuilder();
        sb.append(LoginActivity.getStringResources().getString(R.string.TotalUPCASE)).append("\n");
        sb.append(Util.formatPriceWithCurrencySymbol(usersTotal));
        pieChart.setCenterText(sb.toString());
        fragment.totalUserPayment = fragment.pieUserSales.getCenterText().toString();
        fragment.pieUserSales.setCenterTextSize(11.0f);
        fragment.pieUserSales.setHoleColor(LoginActivity.getStringResources().getColor(R.color.White));
        fragment.pieUserSales.setCenterTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
        fragment.pieUserSales.setEntryLabelColor(Color.WHITE);
        fragment.pieUserSales.setData(pieData);
        fragment.pieUserSales.getDescription().text = "";
        PieChart userSalesChart = fragment.pieUserSales;
        // Setting the formatter on PieData again replaces the one set earlier, so this chart-bound
        // PercentFormatter is the one applied. With setUsePercentValues(true), it prints each
        // slice's share of the value1 sum.
        pieData.setValueFormatter(new PercentFormatter(userSalesChart));
        fragment.pieUserSales.setUsePercentValues(true);
        // Checked after the removal, so a result holding only the dropped row counts as empty.
        if (paymentReportByUsers.size() == 0) {
            fragment.pieUserSales.setVisibility(View.GONE);
            fragment.llNodata6.setVisibility(View.VISIBLE);
        } else {
            fragment.pieUserSales.setVisibility(View.VISIBLE);
            fragment.llNodata6.setVisibility(View.GONE);
        }
        // Sent on both the data and no-data paths.
        fragment.handlerCard6.sendEmptyMessage(Constants.ProgressType.REPORTCARD6.getCode());
    }
}
