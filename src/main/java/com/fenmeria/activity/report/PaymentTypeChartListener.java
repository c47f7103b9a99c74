package com.fenmeria.activity.report;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.fenmeria.util.Util;

import java.util.Map;

/**
 * Selection listener of the payment-type pie: a selected slice shows its name and summed total in
 * the centre, and clearing the selection puts the overall total back.
 */
public final class PaymentTypeChartListener implements OnChartValueSelectedListener {

    public final ReportFragment fragment;

    public final Map totalByName;

    public PaymentTypeChartListener(ReportFragment fragment, Map totalByName) {
        this.fragment = fragment;
        this.totalByName = totalByName;
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        String name = ((PieEntry) e).getLabel();
        fragment.piePaymentTypes.setCenterText(name.toUpperCase() + "\n" + Util.formatPriceWithCurrencySymbol((Double) totalByName.get(name)));
    }

    @Override
    public void onNothingSelected() {
        fragment.piePaymentTypes.setCenterText(fragment.totalPayment);
    }
}
