/*
 * Builds the sales bar chart on the fragment's barChartSales view for the range from dateStart to
 * dateEnd. run cuts the range into ten equal periods and labels the start and each period end
 * through ReportFragment.setDateLabels. It queries ReportCloudTableDaoImpl.getSalesByDate once per
 * period and plots, for each period, an amount bar from value1 and a number bar from value2. Along
 * the way it refills the fragment's shared SaleDates, SaleAmounts and SaleNumbers lists in period
 * order. It then styles the chart, shows either the chart or llNodata2, and sends REPORTCARD2 to
 * handlerCard2.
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
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public final class SalesChartRunnable implements Runnable {
	/**
	 * Supplies the date range and owns the chart, the no-data layout, the handler and the three
	 * Sale lists that this runnable rewrites.
	 */
	public final ReportFragment reportFragment;
	public SalesChartRunnable(final ReportFragment reportFragment) {
		this.reportFragment = reportFragment;
	}

	@Override
	public final void run() {
		// The three lists are cleared first because the code below only appends to them; without
		// this, a second run would leave twenty entries in each.
		this.reportFragment.SaleDates.clear();
		this.reportFragment.SaleNumbers.clear();
		this.reportFragment.SaleAmounts.clear();
		this.reportFragment.barChartSales.invalidate();
		// Ends up with eleven labels: index 0 for dateStart and indices 1 to 10 for the end of
		// each period, which is where that period's bars are centred.
		ArrayList<String> XValues = new ArrayList<String>();
		final ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
		final ArrayList<BarEntry> valueAmounts = new ArrayList<BarEntry>();
		final ArrayList<BarEntry> valueNumbers = new ArrayList<BarEntry>();
		final ArrayList<String> xAxisLabel = new ArrayList<String>();
		final ArrayList<Date> dateList = new ArrayList<Date>();

		final float barWidth = 0.25f;

		// This difference is negative if dateEnd precedes dateStart, and in that case each period
		// boundary below steps backwards in time.
		final long diff = this.reportFragment.dateEnd.getTime()
				- this.reportFragment.dateStart.getTime();
		// toDays truncates, so a 23-hour range gives 0 and a 47-hour range gives 1.
		final long numOfDays = TimeUnit.MILLISECONDS.toDays(diff);
		final Calendar calendarStart = Calendar.getInstance();
		calendarStart.setTime(this.reportFragment.dateStart);
		final Calendar calendarEnd = Calendar.getInstance();
		calendarEnd.setTime(this.reportFragment.dateEnd);
		// Field 1 is Calendar.YEAR and field 2 is Calendar.MONTH. m compares the month-of-year
		// alone, so December to the following January gives m = -11; y = 1 then sets flagM.
		final int yearStart = calendarStart.get(1);
		final int yearEnd = calendarEnd.get(1);
		int y = yearEnd - yearStart;
		final int monthStart = calendarStart.get(2);
		final int monthEnd = calendarEnd.get(2);
		int m = monthEnd - monthStart;
		// the range is split into ten equal periods
		final double timeNextDate = diff / 10.0;
		final Calendar cal1 = Calendar.getInstance();
		cal1.setTime(this.reportFragment.dateStart);
		// These flags pick the label detail in setDateLabels. flagD needs the range to span at
		// least one whole day, unless the month or year field changed.
		final boolean flagD = (numOfDays >= 1L || m != 0 || y >= 1) ? true : false;
		final boolean flagM = (m >= 1 || y >= 1) ? true : false;
		final boolean flagY = (y >= 1) ? true : false;
		// The start label goes into XValues only; SaleDates receives just the ten period-end
		// labels.
		String x1 = ReportFragment.setDateLabels(cal1, flagD, flagM, flagY);
		XValues.add(x1);
		// Each of the ten blocks from here advances a fresh Calendar by timeNextDate from the
		// previous boundary and keeps the result as dateEnd1 to dateEnd10. The boundaries are
		// therefore cumulative rather than recomputed from dateStart.
		final Calendar cal2 = Calendar.getInstance();
		cal2.setTime(this.reportFragment.dateStart);
		cal2.setTimeInMillis(cal2.getTimeInMillis() + (long) timeNextDate);
		String x2 = ReportFragment.setDateLabels(cal2, flagD, flagM, flagY);
		XValues.add(x2);
		// The same boundary is labelled again for SaleDates, which keeps SaleDates one element
		// behind XValues: SaleDates[k-1] matches XValues[k].
		this.reportFragment.SaleDates.add(ReportFragment.setDateLabels(cal2, flagD, flagM, flagY));
		final Date dateEnd1 = cal2.getTime();
		final Calendar cal3 = Calendar.getInstance();
		cal3.setTime(dateEnd1);
		cal3.setTimeInMillis(cal3.getTimeInMillis() + (long) timeNextDate);
		String x3 = ReportFragment.setDateLabels(cal3, flagD, flagM, flagY);
		XValues.add(x3);
		this.reportFragment.SaleDates.add(ReportFragment.setDateLabels(cal3, flagD, flagM, flagY));
		final Date dateEnd2 = cal3.getTime();
		final Calendar cal4 = Calendar.getInstance();
		cal4.setTime(dateEnd2);
		cal4.setTimeInMillis(cal4.getTimeInMillis() + (long) timeNextDate);
		String x4 = ReportFragment.setDateLabels(cal4, flagD, flagM, flagY);
		XValues.add(x4);
		this.reportFragment.SaleDates.add(ReportFragment.setDateLabels(cal4, flagD, flagM, flagY));
		final Date dateEnd3 = cal4.getTime();
		final Calendar cal5 = Calendar.getInstance();
		cal5.setTime(dateEnd3);
		cal5.setTimeInMillis(cal5.getTimeInMillis() + (long) timeNextDate);
		String x5 = ReportFragment.setDateLabels(cal5, flagD, flagM, flagY);
		XValues.add(x5);
		this.reportFragment.SaleDates.add(ReportFragment.setDateLabels(cal5, flagD, flagM, flagY));
		final Date dateEnd4 = cal5.getTime();
		final Calendar cal6 = Calendar.getInstance();
		cal6.setTime(dateEnd4);
		cal6.setTimeInMillis(cal6.getTimeInMillis() + (long) timeNextDate);
		String x6 = ReportFragment.setDateLabels(cal6, flagD, flagM, flagY);
		XValues.add(x6);
		this.reportFragment.SaleDates.add(ReportFragment.setDateLabels(cal6, flagD, flagM, flagY));
		final Date dateEnd5 = cal6.getTime();
		final Calendar cal7 = Calendar.getInstance();
		cal7.setTime(dateEnd5);
		cal7.setTimeInMillis(cal7.getTimeInMillis() + (long) timeNextDate);
		String x7 = ReportFragment.setDateLabels(cal7, flagD, flagM, flagY);
		XValues.add(x7);
		this.reportFragment.SaleDates.add(ReportFragment.setDateLabels(cal7, flagD, flagM, flagY));
		final Date dateEnd6 = cal7.getTime();
		final Calendar cal8 = Calendar.getInstance();
		cal8.setTime(dateEnd6);
		cal8.setTimeInMillis(cal8.getTimeInMillis() + (long) timeNextDate);
		String x8 = ReportFragment.setDateLabels(cal8, flagD, flagM, flagY);
		XValues.add(x8);
		this.reportFragment.SaleDates.add(ReportFragment.setDateLabels(cal8, flagD, flagM, flagY));
		final Date dateEnd7 = cal8.getTime();
		final Calendar cal9 = Calendar.getInstance();
		cal9.setTime(dateEnd7);
		cal9.setTimeInMillis(cal9.getTimeInMillis() + (long) timeNextDate);
		String x9 = ReportFragment.setDateLabels(cal9, flagD, flagM, flagY);
		XValues.add(x9);
		this.reportFragment.SaleDates.add(ReportFragment.setDateLabels(cal9, flagD, flagM, flagY));
		final Date dateEnd8 = cal9.getTime();
		final Calendar cal10 = Calendar.getInstance();
		cal10.setTime(dateEnd8);
		cal10.setTimeInMillis(cal10.getTimeInMillis() + (long) timeNextDate);
		String x10 = ReportFragment.setDateLabels(cal10, flagD, flagM, flagY);
		XValues.add(x10);
		this.reportFragment.SaleDates.add(ReportFragment.setDateLabels(cal10, flagD, flagM, flagY));
		final Date dateEnd9 = cal10.getTime();
		final Calendar cal11 = Calendar.getInstance();
		cal11.setTime(dateEnd9);
		cal11.setTimeInMillis(cal11.getTimeInMillis() + (long) timeNextDate);
		String x11 = ReportFragment.setDateLabels(cal11, flagD, flagM, flagY);
		XValues.add(x11);
		this.reportFragment.SaleDates.add(ReportFragment.setDateLabels(cal11, flagD, flagM, flagY));
		// The tenth query ends at dateEnd10, which comes from stepping, not from reading the
		// fragment's dateEnd.
		final Date dateEnd10 = cal11.getTime();
		// the amount and number bars of each period sit either side of its index
		final ReportItem.SimpleReportItem result1 = ReportCloudTableDaoImpl.getSalesByDate(this.reportFragment.dateStart,
				dateEnd1);
		// Period 1 runs from dateStart to dateEnd1, and each later query starts at the previous
		// end, so consecutive periods share a boundary instant.
		final Float val1 = result1.getValue1().floatValue();
		// value1 becomes the float amount, and value2 is cut to an int count by intValue.
		final int val2 = result1.getValue2().intValue();
		// Period k puts its amount at k - 0.125 and its number at k + 0.125: 0.875 and 1.125 here,
		// 9.875 and 10.125 for period 10. Each pair then sits over XValues[k], the label for the
		// end of that period.
		final BarEntry v1e1 = new BarEntry(0.875f, (float) val1, (Object) 0);
		valueAmounts.add(v1e1);
		final BarEntry v2e1 = new BarEntry(1.125f, (float) val2, (Object) 0);
		valueNumbers.add(v2e1);
		// Appended in the same order as the bars, so SaleAmounts[k-1] and SaleNumbers[k-1] belong
		// to period k and line up with SaleDates[k-1].
		this.reportFragment.SaleAmounts.add(val1);
		this.reportFragment.SaleNumbers.add(val2);
		final ReportItem.SimpleReportItem result2 = ReportCloudTableDaoImpl.getSalesByDate(dateEnd1, dateEnd2);
		final Float val3 = result2.getValue1().floatValue();
		final int val4 = result2.getValue2().intValue();
		final BarEntry v1e2 = new BarEntry(1.875f, (float) val3, (Object) 0);
		valueAmounts.add(v1e2);
		final BarEntry v2e2 = new BarEntry(2.125f, (float) val4, (Object) 0);
		valueNumbers.add(v2e2);
		this.reportFragment.SaleAmounts.add(val3);
		this.reportFragment.SaleNumbers.add(val4);
		final ReportItem.SimpleReportItem result3 = ReportCloudTableDaoImpl.getSalesByDate(dateEnd2, dateEnd3);
		final Float val5 = result3.getValue1().floatValue();
		final int val6 = result3.getValue2().intValue();
		final BarEntry v1e3 = new BarEntry(2.875f, (float) val5, (Object) 0);
		valueAmounts.add(v1e3);
		final BarEntry v2e3 = new BarEntry(3.125f, (float) val6, (Object) 0);
		valueNumbers.add(v2e3);
		this.reportFragment.SaleAmounts.add(val5);
		this.reportFragment.SaleNumbers.add(val6);
		final ReportItem.SimpleReportItem result4 = ReportCloudTableDaoImpl.getSalesByDate(dateEnd3, dateEnd4);
		final Float val7 = result4.getValue1().floatValue();
		final int val8 = result4.getValue2().intValue();
		final BarEntry v1e4 = new BarEntry(3.875f, (float) val7, (Object) 0);
		valueAmounts.add(v1e4);
		final BarEntry v2e4 = new BarEntry(4.125f, (float) val8, (Object) 0);
		valueNumbers.add(v2e4);
		this.reportFragment.SaleAmounts.add(val7);
		this.reportFragment.SaleNumbers.add(val8);
		final ReportItem.SimpleReportItem result5 = ReportCloudTableDaoImpl.getSalesByDate(dateEnd4, dateEnd5);
		final Float val9 = result5.getValue1().floatValue();
		final int val10 = result5.getValue2().intValue();
		final BarEntry v1e5 = new BarEntry(4.875f, (float) val9, (Object) 0);
		valueAmounts.add(v1e5);
		final BarEntry v2e5 = new BarEntry(5.125f, (float) val10, (Object) 0);
		valueNumbers.add(v2e5);
		this.reportFragment.SaleAmounts.add(val9);
		this.reportFragment.SaleNumbers.add(val10);
		final ReportItem.SimpleReportItem result6 = ReportCloudTableDaoImpl.getSalesByDate(dateEnd5, dateEnd6);
		final Float val11 = result6.getValue1().floatValue();
		final int val12 = result6.getValue2().intValue();
		final BarEntry v1e6 = new BarEntry(5.875f, (float) val11, (Object) 0);
		valueAmounts.add(v1e6);
		final BarEntry v2e6 = new BarEntry(6.125f, (float) val12, (Object) 0);
		valueNumbers.add(v2e6);
		this.reportFragment.SaleAmounts.add(val11);
		this.reportFragment.SaleNumbers.add(val12);
		final ReportItem.SimpleReportItem result7 = ReportCloudTableDaoImpl.getSalesByDate(dateEnd6, dateEnd7);
		final Float val13 = result7.getValue1().floatValue();
		final int val14 = result7.getValue2().intValue();
		final BarEntry v1e7 = new BarEntry(6.875f, (float) val13, (Object) 0);
		valueAmounts.add(v1e7);
		final BarEntry v2e7 = new BarEntry(7.125f, (float) val14, (Object) 0);
		valueNumbers.add(v2e7);
		this.reportFragment.SaleAmounts.add(val13);
		this.reportFragment.SaleNumbers.add(val14);
		final ReportItem.SimpleReportItem result8 = ReportCloudTableDaoImpl.getSalesByDate(dateEnd7, dateEnd8);
		final Float val15 = result8.getValue1().floatValue();
		final int val16 = result8.getValue2().intValue();
		final BarEntry v1e8 = new BarEntry(7.875f, (float) val15, (Object) 0);
		valueAmounts.add(v1e8);
		final BarEntry v2e8 = new BarEntry(8.125f, (float) val16, (Object) 0);
		valueNumbers.add(v2e8);
		this.reportFragment.SaleAmounts.add(val15);
		this.reportFragment.SaleNumbers.add(val16);
		final ReportItem.SimpleReportItem result9 = ReportCloudTableDaoImpl.getSalesByDate(dateEnd8, dateEnd9);
		final Float val17 = result9.getValue1().floatValue();
		final int val18 = result9.getValue2().intValue();
		final BarEntry v1e9 = new BarEntry(8.875f, (float) val17, (Object) 0);
		valueAmounts.add(v1e9);
		final BarEntry v2e9 = new BarEntry(9.125f, (float) val18, (Object) 0);
		valueNumbers.add(v2e9);
		this.reportFragment.SaleAmounts.add(val17);
		this.reportFragment.SaleNumbers.add(val18);
		final ReportItem.SimpleReportItem result10 = ReportCloudTableDaoImpl.getSalesByDate(dateEnd9, dateEnd10);
		final Float val19 = result10.getValue1().floatValue();
		final int val20 = result10.getValue2().intValue();
		final BarEntry v1e10 = new BarEntry(9.875f, (float) val19, (Object) 0);
		valueAmounts.add(v1e10);
		final BarEntry v2e10 = new BarEntry(10.125f, (float) val20, (Object) 0);
		valueNumbers.add(v2e10);
		this.reportFragment.SaleAmounts.add(val19);
		this.reportFragment.SaleNumbers.add(val20);
		// Neither data set sets an axis dependency, so amounts and counts are plotted against the
		// same y axis.
		BarDataSet barDataSet1 = new BarDataSet(valueAmounts,
				LoginActivity.getStringResources().getString(R.string.Payment_Amount));
		barDataSet1.setColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
		// A colour int of 0 is fully transparent, which hides the value text over each bar.
		barDataSet1.setValueTextColor(0);
		barDataSet1.setValueTextSize(10.0f);
		BarDataSet barDataSet2 = new BarDataSet(valueNumbers,
				LoginActivity.getStringResources().getString(R.string.Payment_Number));
		barDataSet2.setColor(LoginActivity.getStringResources().getColor(R.color.White));
		barDataSet2.setValueTextColor(0);
		barDataSet2.setValueTextSize(10.0f);
		dataSets.add(barDataSet1);
		dataSets.add(barDataSet2);
		final BarData data = new BarData(dataSets.toArray(new IBarDataSet[dataSets.size()]));
		// Bars 0.25 wide centred at k ± 0.125 touch each other at k and leave a gap of 0.5 before
		// the next period.
		data.setBarWidth(barWidth);
		final ReportValueFormatter valueFormate = new ReportValueFormatter();
		data.setValueFormatter(valueFormate);
		final Legend legend = this.reportFragment.barChartSales.getLegend();
		legend.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
		legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
		legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
		legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
		legend.setTextSize(12.0f);
		final YAxis leftAxis = this.reportFragment.barChartSales.getAxisLeft();
		final YAxis rightAxis = this.reportFragment.barChartSales.getAxisRight();
		leftAxis.setAxisLineColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
		rightAxis.setAxisLineColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
		leftAxis.setTextColor(Color.WHITE);
		rightAxis.setTextColor(Color.WHITE);
		leftAxis.setValueFormatter(new ReportValueFormatter());
		rightAxis.setValueFormatter(new ReportValueFormatter());
		final XAxis xAxis = this.reportFragment.barChartSales.getXAxis();
		xAxis.setAxisLineColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
		xAxis.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		xAxis.setValueFormatter(new IndexAxisValueFormatter(XValues));
		xAxis.setDrawLabels(true);
		xAxis.setGranularity(1.0f);
		// Eleven labels, one for each entry of XValues, including the start label at index 0.
		xAxis.setLabelCount(11);
		xAxis.setTextSize(7.0f);
		xAxis.setLabelRotationAngle(-45.0f);
		this.reportFragment.barChartSales.getDescription().setText("");
		this.reportFragment.barChartSales.setData(data);
		this.reportFragment.barChartSales.setFitBars(true);
		// Scaling is disabled below, so at most five x units are in view at once.
		this.reportFragment.barChartSales.setVisibleXRangeMaximum(5.0f);
		this.reportFragment.barChartSales.setPinchZoom(false);
		this.reportFragment.barChartSales.setScaleEnabled(false);
		// Only the ten counts are summed here; the amounts play no part in choosing between the
		// chart and llNodata2.
		if (val2 + val4 + val6 + val8 + val10 + val12 + val14 + val16 + val18 + val20 == 0) {
			this.reportFragment.barChartSales.setVisibility(View.GONE);
			this.reportFragment.llNodata2.setVisibility(View.VISIBLE);
		} else {
			this.reportFragment.barChartSales.setVisibility(View.VISIBLE);
			this.reportFragment.llNodata2.setVisibility(View.GONE);
		}
		// Sent on both branches, after the visibility of the chart and llNodata2 has been set.
		this.reportFragment.handlerCard2.sendEmptyMessage(Constants.ProgressType.REPORTCARD2.getCode());
	}
}
