/*
 * Builds the critical-stock bar chart on the fragment's barCriticalStock view. run fetches
 * critical report items from ReportCloudTableDaoImpl, sorts them by value1 with the largest first,
 * and keeps at most ten. Each kept item becomes two bars, a quantity bar from value1 and a
 * critical bar from value2, with the item name as its axis label. It then styles the legend and
 * axes and installs the data. Finally it shows either the chart or the llNodata3 panel and sends
 * the REPORTCARD3 code to the fragment's handlerCard3.
 */
package com.fenmeria.activity.report;

import android.graphics.Color;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.dao.ReportCloudTableDaoImpl;
import com.fenmeria.model.Constants;
import com.fenmeria.model.ReportItem;
import com.fenmeria.util.ReportValueFormatter;
import com.reposkitchen.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public final class CriticalStockChartRunnable implements Runnable {
	/**
	 * Fragment whose chart, no-data layout and handler run() reads and changes; the runnable keeps
	 * no other state of its own.
	 */
	public final ReportFragment reportFragment;
	public CriticalStockChartRunnable(final ReportFragment reportFragment) {
		this.reportFragment = reportFragment;
	}

	@Override
	public final void run() {
		this.reportFragment.barCriticalStock.invalidate();
		final ArrayList<BarEntry> CriticalValues = new ArrayList<BarEntry>();
		final ArrayList<BarEntry> QuantityValues = new ArrayList<BarEntry>();
		final ArrayList<String> labels = new ArrayList<String>();

		// Width of each bar in x units: item i spans i - 0.25 to i + 0.25, which leaves a gap of
		// 0.5 before the next item.
		final float barWidth = 0.25f;
		// the quantity and critical bars of each item sit either side of its index
		float QuantityX = -0.125f;
		float CriticalX;

		final BarDataSet BarDataSet1;
		final BarDataSet BarDataSet2;

		int count = 0;
		final ArrayList<ReportItem.SimpleReportItem> simpleItem = ReportCloudTableDaoImpl.getCriticaReport();
		// Largest value1 sorts first, so the ten items the loop keeps are the ten largest
		// quantities; equal values compare as 0, and Collections.sort is stable, so ties keep
		// their DAO order.
		Collections.sort(simpleItem, new Comparator<ReportItem.SimpleReportItem>() {
			@Override
			public int compare(final ReportItem.SimpleReportItem temp1, final ReportItem.SimpleReportItem temp2) {
				final Float v1 = temp1.getValue1().floatValue();
				final Float v2 = temp2.getValue1().floatValue();
				return (v1 > v2) ? -1 : ((v1 < v2) ? 1 : 0);
			}
		});
		for (final ReportItem.SimpleReportItem item : simpleItem) {
			// Adding 0.0 widens the value to double before the float cast; value1 feeds the
			// quantity bar and value2 the critical bar.
			final Float val1 = (float) (item.getValue1() + 0.0);
			final Float val2 = (float) (0.0 + item.getValue2());
			labels.add(item.getName());
			// For the first item QuantityX is -0.125 and CriticalX is 0.125; adding 0.75 moves the
			// next pair to 0.875 and 1.125. Item i therefore straddles x = i, which
			// IndexAxisValueFormatter rounds to labels[i].
			final BarEntry v1e1 = new BarEntry(QuantityX, (float) val1, (Object) 0);
			QuantityValues.add(v1e1);
			CriticalX = QuantityX + barWidth;
			final BarEntry v2e1 = new BarEntry(CriticalX, (float) val2, (Object) 0);
			CriticalValues.add(v2e1);
			QuantityX = CriticalX + 0.75f;
			// The pre-increment stops the loop after the tenth item, so labels and both entry
			// lists hold at most ten elements even when the DAO returns more.
			if (++count == 10) {
				break;
			}
		}
		BarDataSet1 = new BarDataSet(QuantityValues,
				LoginActivity.getStringResources().getString(R.string.StockManagement_Quantity));
		BarDataSet1.setColor(Color.parseColor("#005f9e"));
		// A colour int of 0 is fully transparent, so the value text over each bar is not visible.
		BarDataSet1.setValueTextColor(0);
		BarDataSet1.setValueTextSize(8.0f);
		BarDataSet2 = new BarDataSet(CriticalValues,
				LoginActivity.getStringResources().getString(R.string.StockManagement_Critical));
		BarDataSet2.setColor(Color.parseColor("#FFFFFF"));
		BarDataSet2.setValueTextColor(0);
		BarDataSet2.setValueTextSize(8.0f);
		final BarData data = new BarData(new IBarDataSet[] { BarDataSet1, BarDataSet2 });
		data.setValueFormatter(new ReportValueFormatter());
		data.setBarWidth(barWidth);
		final Legend legend = this.reportFragment.barCriticalStock.getLegend();
		legend.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
		legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
		legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
		legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
		legend.setTextSize(12.0f);
		final YAxis leftAxis = this.reportFragment.barCriticalStock.getAxisLeft();
		final YAxis rightAxis = this.reportFragment.barCriticalStock.getAxisRight();
		leftAxis.setAxisLineColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
		rightAxis.setAxisLineColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
		leftAxis.setTextColor(Color.WHITE);
		rightAxis.setTextColor(Color.WHITE);
		leftAxis.setValueFormatter(new ReportValueFormatter());
		rightAxis.setValueFormatter(new ReportValueFormatter());
		final XAxis xAxis = this.reportFragment.barCriticalStock.getXAxis();
		xAxis.setAxisLineColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
		xAxis.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		xAxis.setValueFormatter(new IndexAxisValueFormatter(labels));
		xAxis.setDrawLabels(true);
		// Granularity 1 keeps labels on whole x values, which are the item indices that each bar
		// pair straddles.
		xAxis.setGranularity(1.0f);
		xAxis.setLabelCount(simpleItem.size());
		xAxis.setTextSize(8.0f);
		xAxis.setLabelRotationAngle(-45.0f);
		this.reportFragment.barCriticalStock.getDescription().setText("");
		this.reportFragment.barCriticalStock.setData(data);
		this.reportFragment.barCriticalStock.setFitBars(true);
		// Scaling is disabled below, so at most four x units are in view at once.
		this.reportFragment.barCriticalStock.setVisibleXRangeMaximum(4.0f);
		this.reportFragment.barCriticalStock.setPinchZoom(false);
		this.reportFragment.barCriticalStock.setScaleEnabled(false);
		// When the DAO returns no items, the chart is hidden and llNodata3 is shown instead; the
		// data and styling above are still applied first.
		if (simpleItem.size() == 0) {
			this.reportFragment.barCriticalStock.setVisibility(View.GONE);
			this.reportFragment.llNodata3.setVisibility(View.VISIBLE);
		} else {
			this.reportFragment.barCriticalStock.setVisibility(View.VISIBLE);
			this.reportFragment.llNodata3.setVisibility(View.GONE);
		}
		// Sent on both branches, after the visibility of the views has been settled.
		this.reportFragment.handlerCard3.sendEmptyMessage(Constants.ProgressType.REPORTCARD3.getCode());
	}
}
