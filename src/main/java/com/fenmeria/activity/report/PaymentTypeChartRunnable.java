/*
 * Builds the payment-type pie chart for the fragment's date range. It fetches payment rows, drops
 * the last five, and sums value1 and value2 per name in two maps. value1 totals above zero become
 * slices, shown as percentages. The value2 totals form the amount printed in the hole, together
 * with AppData.profit and, when positive, AppData.discountreport. The finished centre text is
 * stored in fragment.totalPayment, and the value2 map is handed to PaymentTypeChartListener for
 * selection handling. The chart or llNodata1 is then shown, and handlerCard1 receives the
 * REPORTCARD1 code.
 */
package com.fenmeria.activity.report;

import android.graphics.Color;
import android.view.View;

import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.dao.ReportCloudTableDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.ReportItem;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class PaymentTypeChartRunnable implements Runnable {
    
    /**
     * Fragment supplying the date range and owning piePaymentTypes, llNodata1, totalPayment and
     * handlerCard1.
     */
    public final ReportFragment reportFragment;
    
    public PaymentTypeChartRunnable(ReportFragment reportFragment) {
        this.reportFragment = reportFragment;
    }
    
    public final void run() {
        PieData pieData;
        PieDataSet pieDataSet;
        ReportFragment fragment = this.reportFragment;
        fragment.piePaymentTypes.invalidate();
        ArrayList paymentReportByPaymentType = ReportCloudTableDaoImpl.getPaymentReportByPaymentType(fragment.beginCalendar.getTime(), fragment.endCalendar.getTime());
        // Five unguarded removals from the end require the list to hold at least five rows. With
        // fewer, remove(-1) throws IndexOutOfBoundsException.
        paymentReportByPaymentType.remove(paymentReportByPaymentType.size() - 1);
        paymentReportByPaymentType.remove(paymentReportByPaymentType.size() - 1);
        paymentReportByPaymentType.remove(paymentReportByPaymentType.size() - 1);
        paymentReportByPaymentType.remove(paymentReportByPaymentType.size() - 1);
        paymentReportByPaymentType.remove(paymentReportByPaymentType.size() - 1);
        ArrayList entries = new ArrayList();
        // Both maps are keyed by row name, so rows that share a name are merged into one total.
        HashMap value2ByName = new HashMap();
        HashMap value1ByName = new HashMap();
        Iterator it = paymentReportByPaymentType.iterator();
        while (it.hasNext()) {
            ReportItem.SimpleReportItem simpleReportItem = (ReportItem.SimpleReportItem) it.next();
            // Accumulates per name. For example, rows Cash (value2 20) and Cash (value2 15) leave
            // Cash mapped to 35.
            if (value2ByName.containsKey(simpleReportItem.getName())) {
                value2ByName.put(simpleReportItem.getName(), simpleReportItem.getValue2() + ((Double) value2ByName.get(simpleReportItem.getName())));
            } else {
                value2ByName.put(simpleReportItem.getName(), simpleReportItem.getValue2());
            }
            // value1 is merged the same way, and only this total decides slice size.
            if (value1ByName.containsKey(simpleReportItem.getName())) {
                value1ByName.put(simpleReportItem.getName(), simpleReportItem.getValue1() + ((Double) value1ByName.get(simpleReportItem.getName())));
            } else {
                value1ByName.put(simpleReportItem.getName(), simpleReportItem.getValue1());
            }
        }
        for (Map.Entry entry : (Set<Map.Entry>) value1ByName.entrySet()) {
            // Only names with a positive value1 total get a slice. Names at zero or below are left
            // out of the pie, but their value2 still counts toward paymentTotal.
            if (((Double) entry.getValue()).doubleValue() > 0.0d) {
                entries.add(new PieEntry(((String) entry.getKey()).toString(), ((Double) entry.getValue()).floatValue()));
            }
        }
        double paymentTotal = 0.0d;
        // paymentTotal is the value2 sum over every name, including names without a slice.
        for (Map.Entry entry : (Set<Map.Entry>) value2ByName.entrySet()) {
            paymentTotal += ((Double) entry.getValue()).doubleValue();
        }
        ComponentBase legend = fragment.piePaymentTypes.getLegend();
        legend.setTextSize(12.0f);
        legend.setTextColor(Color.WHITE);
        // Text size and colour are set, but the legend itself is disabled, so no legend is drawn.
        legend.setEnabled(false);
        pieDataSet = new PieDataSet(entries);
        pieDataSet.setValueLineColor(Color.WHITE);
        pieDataSet.setValueTextColor(Color.WHITE);
        // All three colours come from the same resource, so every slice gets one colour and the
        // slice spacing of 4 is what separates them.
        pieDataSet.setColors(LoginActivity.getStringResources().getColor(R.color.login_text_color), LoginActivity.getStringResources().getColor(R.color.login_text_color), LoginActivity.getStringResources().getColor(R.color.login_text_color));
        pieData = new PieData(pieDataSet);
        pieDataSet.setValueTextSize(12.0f);
        pieDataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        pieDataSet.setSliceSpace(4.0f);
        legend.setTextColor(Color.WHITE);
        // A positive discount adds a third line pair (discount label and amount) to the centre
        // text and shrinks it to size 10. Otherwise only total and profit appear, at size 11.
        if (AppData.discountreport > 0.0d) {
            if (AppData.isSymbolOnLeft) {
                fragment.piePaymentTypes.setCenterText(LoginActivity.getStringResources().getString(R.string.TotalUPCASE) + "\n" + Util.formatPriceWithCurrencySymbol(paymentTotal) + "\n" + LoginActivity.getStringResources().getString(R.string.profit) + "\n" + Util.formatPriceWithCurrencySymbol(AppData.profit) + "\n" + LoginActivity.getStringResources().getString(R.string.Discount).toUpperCase() + "\n" + Util.formatPriceWithCurrencySymbol(AppData.discountreport));
            } else {
                fragment.piePaymentTypes.setCenterText(LoginActivity.getStringResources().getString(R.string.TotalUPCASE) + "\n" + Util.formatPriceWithCurrencySymbol(paymentTotal) + "\n" + LoginActivity.getStringResources().getString(R.string.profit) + "\n" + Util.formatPriceWithCurrencySymbol(AppData.profit) + "\n" + LoginActivity.getStringResources().getString(R.string.Discount).toUpperCase() + "\n" + Util.formatPriceWithCurrencySymbol(AppData.discountreport));
            }
            fragment.piePaymentTypes.setCenterTextSize(10.0f);
        } else {
            if (AppData.isSymbolOnLeft) {
                fragment.piePaymentTypes.setCenterText(LoginActivity.getStringResources().getString(R.string.TotalUPCASE) + "\n" + Util.formatPriceWithCurrencySymbol(paymentTotal) + "\n" + LoginActivity.getStringResources().getString(R.string.profit) + "\n" + Util.formatPriceWithCurrencySymbol(AppData.profit));
            } else {
                fragment.piePaymentTypes.setCenterText(LoginActivity.getStringResources().getString(R.string.TotalUPCASE) + "\n" + Util.formatPriceWithCurrencySymbol(paymentTotal) + "\n" + LoginActivity.getStringResources().getString(R.string.profit) + "\n" + Util.formatPriceWithCurrencySymbol(AppData.profit));
            }
            fragment.piePaymentTypes.setCenterTextSize(11.0f);
        }
        fragment.piePaymentTypes.setCenterTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
        fragment.piePaymentTypes.setHoleColor(LoginActivity.getStringResources().getColor(R.color.White));
        fragment.piePaymentTypes.setEntryLabelColor(Color.WHITE);
        fragment.piePaymentTypes.setData(pieData);
        fragment.piePaymentTypes.getDescription().text = "";
        // Together with setUsePercentValues(true), each slice value is drawn as its share of the
        // value1 sum. For example, totals of 30 and 10 show as 75% and 25%.
        pieData.setValueFormatter(new PercentFormatter(fragment.piePaymentTypes));
        fragment.piePaymentTypes.setUsePercentValues(true);
        // Read back after setCenterText so the stored string is exactly the text shown in the
        // hole.
        fragment.totalPayment = fragment.piePaymentTypes.getCenterText().toString();
        // The listener receives the per-name value2 totals, not the value1 totals used for slice
        // sizes.
        fragment.piePaymentTypes.setOnChartValueSelectedListener(new PaymentTypeChartListener(fragment, value2ByName));
        // The test uses the list after the five removals. If rows remain but none has a positive
        // value1 total, the chart is still shown, with no slices.
        if (paymentReportByPaymentType.size() == 0) {
            fragment.piePaymentTypes.setVisibility(View.GONE);
            fragment.llNodata1.setVisibility(View.VISIBLE);
        } else {
            fragment.piePaymentTypes.setVisibility(View.VISIBLE);
            fragment.llNodata1.setVisibility(View.GONE);
        }
        // Sent whether or not data was found.
        fragment.handlerCard1.sendEmptyMessage(Constants.ProgressType.REPORTCARD1.getCode());
    }
}
