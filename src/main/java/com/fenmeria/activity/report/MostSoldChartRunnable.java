/*
 * Draws the most-sold bar chart for the date range held by ReportFragment. It loads the rows for
 * beginCalendar to endCalendar, drops the final row, reorders the rest and plots at most ten bars,
 * each with the item name underneath and value3 as its height. It reads and writes the fragment's
 * fields directly: barMostSaled, llNodata4 and handlerCard4. When no rows remain, the chart is
 * hidden and the no-data layout is shown instead. Every path ends by sending the REPORTCARD4 code
 * to handlerCard4.
 */
package com.fenmeria.activity.report;

import android.database.SQLException;
import android.graphics.Color;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.dao.ReportCloudTableDaoImpl;
import com.fenmeria.model.Constants;
import com.fenmeria.model.ReportItem;
import com.fenmeria.model.ReposException;
import com.fenmeria.util.ReportValueFormatter;
import com.fenmeria.util.weekview.ReportItemAmountComparator;
import com.reposkitchen.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MostSoldChartRunnable implements Runnable {

    /**
     * Fragment whose calendars supply the date range and whose chart, no-data layout and handler
     * this runnable updates.
     */
    public final ReportFragment reportFragment;

    public MostSoldChartRunnable(ReportFragment reportFragment) {
        this.reportFragment = reportFragment;
    }

    public final void run() {
        ReportFragment fragment = this.reportFragment;
        fragment.barMostSaled.invalidate();
        fragment.barMostSaled.notifyDataSetChanged();
        int i = 0;
        ArrayList entries = new ArrayList();
        ArrayList labels = new ArrayList();
        List<ReportItem.SimpleReportItem> simpleReportItemArrayListMostSaled = null;
        try {
            // android.database.SQLException is unchecked. If it is thrown, the list falls back to
            // empty, which leads to the no-data layout below.
            simpleReportItemArrayListMostSaled = ReportCloudTableDaoImpl.getReposMostSaled(fragment.beginCalendar.getTime(), fragment.endCalendar.getTime());
        } catch (SQLException e) {
            e.printStackTrace();
            simpleReportItemArrayListMostSaled = new ArrayList<>();
        }
        // The guard keeps an empty list from reaching remove(-1). Otherwise the last returned row
        // is discarded and never becomes a bar.
        if (!simpleReportItemArrayListMostSaled.isEmpty()) {
            simpleReportItemArrayListMostSaled.remove(simpleReportItemArrayListMostSaled.size() - 1);
        }
        // The list is sorted with the comparator built with argument 2 and then reversed, so the
        // plotted order is the opposite of that comparator's order.
        Collections.sort(simpleReportItemArrayListMostSaled, new ReportItemAmountComparator(2));
        Collections.reverse(simpleReportItemArrayListMostSaled);
        // i serves as both the bar's x position and the index of its label, so the entries and
        // labels lists stay parallel. With 14 rows the loop stops after ten bars at x 0 to 9; with
        // 3 rows the bars sit at x 0 to 2.
        for (ReportItem.SimpleReportItem next : simpleReportItemArrayListMostSaled) {
            float value = (float) (next.getValue3() + 0.0d);
            labels.add(next.getName());
            entries.add(new BarEntry((float) i, value, 0));
            i++;
            if (i == 10) {
                break;
            }
        }
        // The chart is configured only when at least one row survived the removal above.
        if (simpleReportItemArrayListMostSaled.size() != 0) {
            fragment.barMostSaled.setVisibility(View.VISIBLE);
            BarDataSet barDataSet = new BarDataSet(entries, LoginActivity.getStringResources().getString(R.string.ProductNumber));
            barDataSet.setColor(Color.parseColor("#005f9e"));
            barDataSet.setValueTextColor(Color.WHITE);
            barDataSet.setValueTextSize(12.0f);
            BarData barData = new BarData(barDataSet);
            // With granularity 1 on the x axis, a width of 0.25 leaves a wide gap between
            // neighbouring bars.
            barData.setBarWidth(0.25f);
            barData.setValueFormatter(new ReportValueFormatter());
            Legend legend = fragment.barMostSaled.getLegend();
            legend.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
            legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
            legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
            legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
            legend.setTextSize(12.0f);
            YAxis axisLeft = fragment.barMostSaled.getAxisLeft();
            YAxis axisRight = fragment.barMostSaled.getAxisRight();
            axisLeft.setAxisLineColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
            axisRight.setAxisLineColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
            axisLeft.setTextColor(Color.WHITE);
            axisRight.setTextColor(Color.WHITE);
            axisLeft.setValueFormatter(new ReportValueFormatter());
            axisRight.setValueFormatter(new ReportValueFormatter());
            XAxis xAxis = fragment.barMostSaled.getXAxis();
            xAxis.setAxisLineColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
            xAxis.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            // IndexAxisValueFormatter turns an x value into an index into labels, so the label at
            // position k is drawn under the bar at x = k.
            xAxis.setValueFormatter(new IndexAxisValueFormatter(labels));
            xAxis.setDrawLabels(true);
            xAxis.setGranularity(1.0f);
            // The label count comes from the whole list size, not from the number of bars drawn.
            xAxis.setLabelCount(simpleReportItemArrayListMostSaled.size());
            xAxis.setTextSize(8.0f);
            xAxis.setLabelRotationAngle(-45.0f);
            fragment.barMostSaled.getDescription().text = "";
            fragment.barMostSaled.setData(barData);
            fragment.barMostSaled.setFitBars(true);
            // This is called after setData, so the viewport shows at most five x units at once.
            // Any further bars lie outside it, and zooming is turned off by the next two calls.
            fragment.barMostSaled.setVisibleXRangeMaximum(5.0f);
            fragment.barMostSaled.setPinchZoom(false);
            fragment.barMostSaled.setScaleEnabled(false);
            fragment.barMostSaled.invalidate();
        }
        // Visibility is set again here for both outcomes: no rows hides the chart and shows
        // llNodata4, while any rows do the reverse.
        if (simpleReportItemArrayListMostSaled.size() == 0) {
            fragment.barMostSaled.setVisibility(View.GONE);
            fragment.llNodata4.setVisibility(View.VISIBLE);
        } else {
            fragment.barMostSaled.setVisibility(View.VISIBLE);
            fragment.llNodata4.setVisibility(View.GONE);
        }
        // Reached on every path, including the empty and failed-query cases.
        fragment.handlerCard4.sendEmptyMessage(Constants.ProgressType.REPORTCARD4.getCode());
    }
}
