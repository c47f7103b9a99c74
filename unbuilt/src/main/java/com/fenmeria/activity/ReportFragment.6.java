package com.fenmeria.activity;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.fragment.app.ListFragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.fenmeria.adapter.ReportDisplayAdapter;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.model.Order;
import com.fenmeria.model.ReportItem;
import com.fenmeria.model.User;
import com.fenmeria.services.UserService;
import com.fenmeria.util.GuiUtil;
import com.fenmeria.util.IOnBackPressed;
import com.fenmeria.util.OrderUtil;
import com.fenmeria.util.ReportValueFormatter;
import com.fenmeria.util.Util;
import com.reposkitchen.R;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReportFragment extends ListFragment implements IOnBackPressed {

  public static final Logger log = LoggerFactory.getLogger(ReportFragment.class);

  @Inject
  public UserService userService;
  public Activity activity;

  public List<Meal> stockMealList = new ArrayList<Meal>();
  public List<Order> orderList = new ArrayList<Order>();
  public final List<Order.OrderMeal> orderMealList = new ArrayList<>();

  public LinearLayout layoutpie;
  public LinearLayout layoutlist;
  public BarChart barChart;
  public BarChart barChart2;
  public BarChart barChart3;
  public PieChart pieChart;
  public int count = 0;

  public double totalCanceledOrderAmount = 0;

  public final List<String> SaleDates = new ArrayList<>();
  public final List<Float> SaleAmounts = new ArrayList<>();
  public final List<Integer> SaleNumbers = new ArrayList<>();

  /**
   * Builds the list, and for some types the charts, for the report whose name matches an entry of
   * R.array.reportTypes, ignoring case. That array needs at least eight entries, because index 7
   * is read first. A name matching none of the eight leaves reportArrayAdapter null. All errors
   * end in the catches at the bottom, which log them, and the outer one also shows an alert.
   */
  public final void displayReport(final String selectedReportType) {
    log.info("ReportFragment-> displayReport");
    // Set to 1 on the first call and never reset here.
    if (count == 0) {
      count = 1;
    }
    try {
      // Only barChart is cleared and has its zoom reset. The other charts are just redrawn and
      // keep their data until a branch sets new data.
      pieChart.invalidate();
      barChart2.invalidate();
      barChart3.invalidate();
      barChart.fitScreen();
      barChart.notifyDataSetChanged();
      barChart.clear();
      barChart.invalidate();

      final String[] reports = getResources().getStringArray(R.array.reportTypes);

      try {

        final List<User> userList = userService.getUserList();

        ReportDisplayAdapter reportArrayAdapter = null;

        // Branches test different array entries and the first match wins. The "All" report shows
        // only the combined list and clears the charts.
        if (selectedReportType.equalsIgnoreCase(reports[7])) {// All Report

          final List<ReportItem.SimpleReportItem> shortReportList =
              OrderUtil.getShortReport(orderList);
          final List<ReportItem.SimpleReportItem> paymentList =
              OrderUtil.getPaymentReportByPaymentType(orderList);
          final List<ReportItem.SimpleReportItem> mealList =
              getPaymentReportByMeal(true, orderMealList);
          final List<ReportItem.SimpleReportItem> mealNumList =
              getPaymentReportByMeal(false, orderMealList);
          final List<ReportItem.SimpleReportItem> waiterList =
              OrderUtil.getPaymentReportByWaiter(orderList, userList);
          final List<ReportItem.SimpleReportItem> priceNumber =
              getPaymentReportByNumberCost(orderMealList);
          final List<ReportItem.SimpleReportItem> stockList =
              getStockNumberListByStockState(stockMealList);

          log.info("ReportFragment-> displayReport -> All Report");
          cleanCharts();
          // reports[0] titles the first section. After that, each header names the list added
          // right after it, so the sections appear in this order: by number and cost, by cost, by
          // number, payments, summary, by user, stock.
          reportArrayAdapter = new ReportDisplayAdapter(this.getActivity(), reports[0]);
          reportArrayAdapter.addList(priceNumber);
          reportArrayAdapter.addHeader(reports[3]);
          reportArrayAdapter.addList(mealList);
          reportArrayAdapter.addHeader(reports[4]);
          reportArrayAdapter.addList(mealNumList);
          reportArrayAdapter.addHeader(reports[1]);
          reportArrayAdapter.addList(paymentList);
          reportArrayAdapter.addHeader(reports[2]);
          reportArrayAdapter.addList(shortReportList);
          reportArrayAdapter.addHeader(reports[5]);
          reportArrayAdapter.addList(waiterList);
          reportArrayAdapter.addHeader(reports[6]);
          reportArrayAdapter.addList(stockList);

        } else if (selectedReportType.equalsIgnoreCase(reports[2])) {// Summary
          log.info("ReportFragment-> displayReport -> Summary");
          createReportLayoutView();
          NoPieChart();
          if (AppData.screenSize < AppData.screenSizeLimit) {
            setHeader3Value();
          }
          dateBaseBarDetail();

          final List<ReportItem.SimpleReportItem> dateBasedList =
              getDateBasedSales(this.orderList, SaleDates, SaleNumbers, SaleAmounts);
          reportArrayAdapter = new ReportDisplayAdapter(this.getActivity(), dateBasedList);

        } else if (selectedReportType.equalsIgnoreCase(reports[5])) {// PriceByUsers
          if (AppData.screenSize < AppData.screenSizeLimit) {
            setHeader3Value();
          }
          log.info("ReportFragment-> displayReport -> PriceByUsers");
          createReportLayoutView();
          NoBarChart();
          userBasedPieDetail();
          final List<ReportItem.SimpleReportItem> waiterList =
              OrderUtil.getPaymentReportByWaiter(orderList, userList);
          reportArrayAdapter = new ReportDisplayAdapter(this.getActivity(), waiterList);

        } else if (selectedReportType.equalsIgnoreCase(reports[1])) {// Payments
          log.info("ReportFragment-> displayReport -> Payments");
          if (AppData.screenSize < AppData.screenSizeLimit) {
            setHeader3Value();
          }
          createReportLayoutView();

          final List<ReportItem.SimpleReportItem> reportList =
              OrderUtil.getPaymentReportByPaymentType(orderList);
          final String canceledAmount =
              LoginActivity.getStringResources().getString(R.string.totalCanceledAmount);
          final ReportItem.SimpleReportItem totalCanceledAmountItem =
              new ReportItem.SimpleReportItem(
                  canceledAmount, this.totalCanceledOrderAmount, AppData.symbollocale);
          // The canceled total is appended only to the listed rows and not to the charts.
          reportList.add(totalCanceledAmountItem);
          reportArrayAdapter = new ReportDisplayAdapter(this.getActivity(), reportList);

          final List<ReportItem.SimpleReportItem> reportList2 =
              OrderUtil.getPaymentReportByPaymentType(orderList);

          // The last three rows of the payment report are kept out of both charts. The list must
          // hold at least three rows, or remove throws IndexOutOfBoundsException. A fresh list is
          // fetched because the list above has the canceled-amount row appended.
          reportList2.remove(reportList2.size() - 1);
          reportList2.remove(reportList2.size() - 1);
          reportList2.remove(reportList2.size() - 1);

          final ArrayList<PieEntry> pieEntries = new ArrayList<PieEntry>();
          // Rows are summed by name, so rows with the same name merge into one bar and one slice.
          final Map<String, Double> singleCorteAmountMap =
              new HashMap<String, Double>(); // name -> summed value2
          final Map<String, Double> totalCorteAmountMap =
              new HashMap<String, Double>(); // name -> summed value1
          for (final ReportItem.SimpleReportItem item : reportList2) {
            if (singleCorteAmountMap.containsKey(item.getName())) {
              singleCorteAmountMap.put(
                  item.getName(), singleCorteAmountMap.get(item.getName()) + item.getValue2());
            } else {
              singleCorteAmountMap.put(item.getName(), item.getValue2());
            }

            if (totalCorteAmountMap.containsKey(item.getName())) {
              totalCorteAmountMap.put(
                  item.getName(), totalCorteAmountMap.get(item.getName()) + item.getValue1());
            } else {
              totalCorteAmountMap.put(item.getName(), item.getValue1());
            }
          }
          // Only positive totals become slices. Zero or negative totals are left off the pie.
          for (final Map.Entry element : totalCorteAmountMap.entrySet()) {
            if ((Double) element.getValue() > 0)
              pieEntries.add(
                  new PieEntry(((Double) element.getValue()).floatValue(), element.getKey().toString()));
          }

          // Bar chart entries from Cash
          final List<BarEntry> dataSets = new ArrayList<>();
          final List<String> xEntry = new ArrayList<>();
          int i = 0;

          // Bar x values are consecutive indices given only to positive entries. This keeps xEntry
          // position i naming the bar at x = i. HashMap iteration order is unspecified, so bar
          // order is not fixed and need not match the pie.
          for (final Map.Entry element : singleCorteAmountMap.entrySet()) {
            double val = (Double) element.getValue();
            if ((Double) element.getValue() > 0) {
              dataSets.add(new BarEntry(i, ((Double) element.getValue()).floatValue()));
              xEntry.add((String) element.getKey());
              i++;
            }
          }

          Legend ChartLegend = pieChart.getLegend();
          ChartLegend.setTextSize(12f);
          ChartLegend.setTextColor(Color.WHITE);
          ChartLegend.setEnabled(false);

          final PieDataSet set = new PieDataSet(pieEntries, "");
          // All three colors are the same, so every slice is drawn in one color.
          set.setColors(
              LoginActivity.getStringResources().getColor(R.color.login_text_color),
              LoginActivity.getStringResources().getColor(R.color.login_text_color),
              LoginActivity.getStringResources().getColor(R.color.login_text_color));
          final PieData data = new PieData(set);
          set.setValueTextColor(Color.WHITE);
          set.setValueTextSize(12f);
          set.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
          set.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
          set.setSliceSpace(4f);
          ChartLegend.setTextColor(Color.WHITE);
          pieChart.setCenterText(LoginActivity.getStringResources().getString(R.string.PaymentPercent));
          pieChart.setCenterTextSize(12f);
          pieChart.setCenterTextColor(
              LoginActivity.getStringResources().getColor(R.color.login_text_color));
          pieChart.setEntryLabelColor(Color.WHITE);
          pieChart.setData(data);
          pieChart.setHoleColor(Color.WHITE);

          pieChart.getDescription().setText("");

          // PercentFormatter together with setUsePercentValues(true) labels each slice with its
          // share of the total, not its raw amount.
          data.setValueFormatter(new PercentFormatter(pieChart));
          pieChart.setUsePercentValues(true);

          final BarDataSet singleCorteAmountDataSet = new BarDataSet(dataSets, getString(R.string.Cash)); // add entries to dataset

          final BarData barData = new BarData(singleCorteAmountDataSet);
          barData.setBarWidth(0.25f); // set custom bar width

          singleCorteAmountDataSet.setValueTextSize(12f);
          // The bars reuse the first pie color so both charts match.
          singleCorteAmountDataSet.setColor(set.getColor(0));

          Legend Barlegend = barChart.getLegend();
          Barlegend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
          Barlegend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
          Barlegend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
          Barlegend.setTextSize(12f);
          Barlegend.setEnabled(false);

          final YAxis leftAxis = barChart.getAxisLeft();
          final YAxis rightAxis = barChart.getAxisRight();
          leftAxis.setAxisLineColor(
              LoginActivity.getStringResources().getColor(R.color.login_text_color));
          rightAxis.setAxisLineColor(
              LoginActivity.getStringResources().getColor(R.color.login_text_color));
          leftAxis.setTextColor(Color.WHITE);
          rightAxis.setTextColor(Color.WHITE);

          final XAxis xAxis = barChart.getXAxis();
          xAxis.setAxisLineColor(
              LoginActivity.getStringResources().getColor(R.color.login_text_color));
          xAxis.setTextColor(
              LoginActivity.getStringResources().getColor(R.color.login_text_color));
          xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
          xAxis.setDrawGridLines(false);
          xAxis.setValueFormatter(new IndexAxisValueFormatter(xEntry));
          xAxis.setDrawLabels(true);
          xAxis.setGranularity(1f);
          xAxis.setCenterAxisLabels(false);
          xAxis.setLabelRotationAngle(0);
          xAxis.setLabelCount(reportList.size() - 1);
          xAxis.setTextSize(8f);
          barChart.setVisibleXRangeMaximum(30);
          barChart.getDescription().setText("");
          barChart.setData(barData);
          barChart.setFitBars(true); // make the x-axis fit exactly all bars
          barChart.setPinchZoom(false);
          barChart.setScaleEnabled(false);

          // On small screens these sizes override the ones set above, so they must come after
          // them.
          if (AppData.screenSize < AppData.screenSizeLimit) {
            ChartLegend.setTextSize(8f);
            set.setValueTextSize(9f);
            pieChart.setEntryLabelTextSize(9f);
            pieChart.setCenterTextSize(9f);
            singleCorteAmountDataSet.setValueTextSize(10f);
          }

          reportList2.clear();

        } else if (selectedReportType.equalsIgnoreCase(reports[3])) {// PaymentsByCost
          if (AppData.screenSize < AppData.screenSizeLimit) {
            setHeader4Value();
          }
          log.info("ReportFragment-> displayReport -> PaymentsByCost");

          layoutpie.setVisibility(View.VISIBLE);
          barChart2.invalidate();
          createReportLayoutView();
          final List<ReportItem.SimpleReportItem> reportList = getPaymentReportByProfit(orderMealList);
          reportArrayAdapter = new ReportDisplayAdapter(this.getActivity(), reportList);

          final List<BarEntry> dataSet1 = new ArrayList<>();
          final List<BarEntry> dataSet2 = new ArrayList<>();
          final ArrayList<PieEntry> numArray = new ArrayList<PieEntry>();
          final List<String> menuEntry = new ArrayList<>();
          // Each item gets a pair of bars centred on its own index. The first bar is at i - 0.125
          // and the second at i + 0.125, and each is 0.25 wide, so the two touch at i. For
          // example, item 0 gives bars at -0.125 and 0.125, and item 1 gives bars at 0.875 and
          // 1.125. Because of this, menuEntry index i labels pair i under granularity 1.
          float saleCount = -0.125f;

          final List<ReportItem.SimpleReportItem> menuosesList = getPaymentReportByProfit(orderMealList);
          // The last row of the profit report is left out of the charts. The list must not be
          // empty, or remove throws.
          menuosesList.remove(menuosesList.size() - 1);

          // Sorting by name and then reversing gives descending name order. Bars, axis labels and
          // pie slices all follow this one order.
          Collections.sort(menuosesList, (lhs, rhs) -> ((String) lhs.getName()).compareTo(rhs.getName()));
          Collections.reverse(menuosesList);

          float other = 0;
          int start = 0;

          for (ReportItem.SimpleReportItem element : menuosesList) {
            // Here the bars show value3 and value4, while the pie below uses value2.
            double value1 = 0 + element.getValue3();
            double value2 = 0 + element.getValue4();
            dataSet1.add(new BarEntry(saleCount, (float) value1));
            saleCount = (float) (saleCount + 0.25f);
            menuEntry.add(element.getName());
            dataSet2.add(new BarEntry(saleCount, (float) value2));
            saleCount = (float) (saleCount + 0.75f);
          }

          // up to 20 slices above 3; the rest is summed into "other"
          for (ReportItem.SimpleReportItem element1 : menuosesList) {
            if (start < 20) {
              if (element1.getValue2() > 3) {
                double value = 0 + element1.getValue2();
                numArray.add(new PieEntry((float) value, element1.getName()));
              } else {
                other = (float) (other + element1.getValue2());
                start--;
              }
            } else {
              other = (float) (other + element1.getValue2());
            }
            start++;
          }
          // The "other" slice is added only when the summed remainder is non-zero.
          if (other != 0) {

            numArray.add(
                new PieEntry(
                    other, LoginActivity.getStringResources().getString(R.string.reportOtherTypes)));
          }

          final BarDataSet costset = new BarDataSet(dataSet1, getString(R.string.ProductRevenue)); // add entries to dataset
          final BarDataSet profitset = new BarDataSet(dataSet2, getString(R.string.ProductProfit)); // add entries to dataset
          costset.setColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
          profitset.setColor(LoginActivity.getStringResources().getColor(R.color.White));
          costset.setValueTextSize(14f);
          profitset.setValueTextSize(14f);
          final BarData barData = new BarData(costset, profitset);
          barData.setBarWidth(0.25f); // set custom bar width

          barData.setValueFormatter(new ReportValueFormatter());

          Legend legend = barChart2.getLegend();
          legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
          legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
          legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
          legend.setTextSize(12);
          final YAxis leftAxis = barChart2.getAxisLeft();
          final YAxis rightAxis = barChart2.getAxisRight();

          leftAxis.setAxisLineColor(
              LoginActivity.getStringResources().getColor(R.color.login_text_color));
          rightAxis.setAxisLineColor(
              LoginActivity.getStringResources().getColor(R.color.login_text_color));
          leftAxis.setTextColor(Color.WHITE);
          rightAxis.setTextColor(Color.WHITE);

          final XAxis xAxis = barChart2.getXAxis();
          xAxis.setAxisLineColor(
              LoginActivity.getStringResources().getColor(R.color.login_text_color));
          xAxis.setTextColor(
              LoginActivity.getStringResources().getColor(R.color.login_text_color));
          xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
          xAxis.setDrawGridLines(false);
          xAxis.setValueFormatter(new IndexAxisValueFormatter(menuEntry));
          xAxis.setDrawLabels(true);
          xAxis.setGranularity(1f);
          xAxis.setCenterAxisLabels(false);
          xAxis.setLabelCount(menuosesList.size());
          xAxis.setTextSize(8f);
          xAxis.setLabelRotationAngle(-45f);
          barChart2.getDescription().setText("");
          barChart2.setData(barData);
          barChart2.setFitBars(true); // make the x-axis fit exactly all bars
          // Scaling is disabled, so about six item pairs are visible at once and the rest are
          // reached by scrolling.
          barChart2.setVisibleXRangeMaximum(6);
          barChart2.setPinchZoom(false);
          barChart2.setScaleEnabled(false);

          final PieDataSet set = new PieDataSet(numArray, "");

          final PieData data = new PieData(set);
          Legend legend2 = pieChart.getLegend();
          legend2.setTextSize(12f);
          legend2.setTextColor(Color.WHITE);
          legend2.setEnabled(false);
          // Colors are reused in turn when there are more slices than colors.
          set.setColors(Constants.Report_Chart_Colors_Blues);

          set.setValueTextColor(Color.WHITE);
          set.setValueTextSize(12f);
          set.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

          pieChart.setCenterText(
              LoginActivity.getStringResources().getString(R.string.ProductRevenuePercent));
          pieChart.setCenterTextSize(14f);
          pieChart.setEntryLabelColor(Color.WHITE);
          pieChart.setEntryLabelTextSize(10);
          pieChart.setData(data);
          pieChart.getDescription().setText("");
          data.setValueFormatter(new PercentFormatter(pieChart));
          pieChart.setUsePercentValues(true);

          // On small screens these sizes override the ones set above, so they must come after
          // them.
          if (AppData.screenSize < AppData.screenSizeLimit) {
            legend2.setTextSize(8f);
            set.setValueTextSize(9f);
            pieChart.setEntryLabelTextSize(9f);
            pieChart.setCenterTextSize(9f);
            costset.setValueTextSize(10f);
            profitset.setValueTextSize(10f);
          }

          menuosesList.clear();

        } else if (selectedReportType.equalsIgnoreCase(reports[4])) {// PaymentsByNumber
          log.info("ReportFragment-> displayReport -> PaymentsByNumber");
          if (AppData.screenSize < AppData.screenSizeLimit) {
            setHeader3Value();
          }
          barChart3.invalidate();
          createReportLayoutView();

          final List<ReportItem.SimpleReportItem> reportList =
              getPaymentReportByMeal(false, orderMealList);
          reportArrayAdapter = new ReportDisplayAdapter(this.getActivity(), reportList);

          final List<BarEntry> dataSet1 = new ArrayList<>();
          final List<BarEntry> dataSet2 = new ArrayList<>();
          final ArrayList<PieEntry> numArray = new ArrayList<PieEntry>();
          final List<String> menuEntry = new ArrayList<>();
          float saleCount = -0.125f;

          final List<ReportItem.SimpleReportItem> mealList = getPaymentReportByMeal(false, orderMealList);
          // The last row of the meal report is left out of the charts. The list must not be empty,
          // or remove throws.
          mealList.remove(mealList.size() - 1);

          Collections.sort(mealList, (lhs, rhs) -> ((String) lhs.getName()).compareTo(rhs.getName()));

          Collections.reverse(mealList);

          float other = 0;
          int start = 0;

          for (ReportItem.SimpleReportItem element : mealList) {
            // Here the bars show value1 and value3, while the pie below uses value2.
            double value1 = 0 + element.getValue1();
            double value2 = 0 + element.getValue3();
            dataSet1.add(new BarEntry(saleCount, (float) value1));
            saleCount = (float) (saleCount + 0.25f);
            menuEntry.add(element.getName());
            dataSet2.add(new BarEntry(saleCount, (float) value2));
            saleCount = (float) (saleCount + 0.75f);
          }

          // up to 20 slices above 3; the rest is summed into "other"
          for (ReportItem.SimpleReportItem element1 : mealList) {
            if (start < 20) {
              if (element1.getValue2() > 3) {
                double value = 0 + element1.getValue2();
                numArray.add(new PieEntry((float) value, element1.getName()));
              } else {
                other = (float) (other + element1.getValue2());
                start--;
              }
            } else {
              other = (float) (other + element1.getValue2());
            }
            start++;
          }
          if (other != 0) {

            numArray.add(
                new PieEntry(
                    other, LoginActivity.getStringResources().getString(R.string.reportOtherTypes)));
          }

          final BarDataSet costset =
              new BarDataSet(dataSet1, getString(R.string.SingleProductCost)); // add entries to dataset
          final BarDataSet numset =
              new BarDataSet(dataSet2, getString(R.string.SoldProductNumber)); // add entries to dataset
          costset.setColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
          numset.setColor(LoginActivity.getStringResources().getColor(R.color.White));
          costset.setValueTextSize(12f);
          numset.setValueTextSize(12f);
          final BarData barData = new BarData(costset, numset);
          barData.setBarWidth(0.25f); // set custom bar width

          barData.setValueFormatter(new ReportValueFormatter());

          Legend mlegend = barChart3.getLegend();
          mlegend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
          mlegend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
          mlegend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
          mlegend.setTextSize(12);

          final YAxis leftAxis = barChart3.getAxisLeft();
          final YAxis rightAxis = barChart3.getAxisRight();
          leftAxis.setAxisLineColor(
              LoginActivity.getStringResources().getColor(R.color.login_text_color));
          rightAxis.setAxisLineColor(
              LoginActivity.getStringResources().getColor(R.color.login_text_color));
          leftAxis.setTextColor(Color.WHITE);
          rightAxis.setTextColor(Color.WHITE);

          final XAxis xAxis = barChart3.getXAxis();
          xAxis.setAxisLineColor(
              LoginActivity.getStringResources().getColor(R.color.login_text_color));
          xAxis.setTextColor(
              LoginActivity.getStringResources().getColor(R.color.login_text_color));
          xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
          xAxis.setDrawGridLines(false);
          xAxis.setValueFormatter(new IndexAxisValueFormatter(menuEntry));
          xAxis.setDrawLabels(true);
          xAxis.setGranularity(1f);
          xAxis.setLabelCount(mealList.size());
          xAxis.setTextSize(8f);
          xAxis.setLabelRotationAngle(-45f);
          barChart3.getDescription().setText("");
          barChart3.setData(barData);
          barChart3.setFitBars(true); // make the x-axis fit exactly all bars
          // Scaling is disabled, so about six item pairs are visible at once and the rest are
          // reached by scrolling.
          barChart3.setVisibleXRangeMaximum(6);
          barChart3.setPinchZoom(false);
          barChart3.setScaleEnabled(false);

          final PieDataSet set = new PieDataSet(numArray, "");

          final PieData mdata = new PieData(set);

          Legend mLegendPie = pieChart.getLegend();
          mLegendPie.setTextSize(12f);
          mLegendPie.setTextColor(Color.WHITE);
          mLegendPie.setEnabled(false);
          set.setValueTextColor(Color.WHITE);
          set.setColors(Constants.Report_Chart_Colors_Blues);
          set.setValueTextSize(12f);
          set.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
          pieChart.setCenterText(
              LoginActivity.getStringResources().getString(R.string.ProductNumberPercent));
          pieChart.setCenterTextSize(12f);
          pieChart.setEntryLabelColor(Color.WHITE);
          pieChart.setData(mdata);
          pieChart.getDescription().setText("");
          pieChart.setEntryLabelTextSize(10);
          mdata.setValueFormatter(new PercentFormatter(pieChart));
          pieChart.setUsePercentValues(true);

          // On small screens these sizes override the ones set above, so they must come after
          // them.
          if (AppData.screenSize < AppData.screenSizeLimit) {
            mLegendPie.setTextSize(8f);
            set.setValueTextSize(9f);
            pieChart.setEntryLabelTextSize(9f);
            pieChart.setCenterTextSize(9f);
            costset.setValueTextSize(10f);
            numset.setValueTextSize(10f);
          }

          mealList.clear();
        } else if (selectedReportType.equalsIgnoreCase(reports[0])) {// PaymentsbyCostAndNumber
          log.info("ReportFragment-> displayReport -> PaymentsbyCostAndNumber");
          if (AppData.screenSize < AppData.screenSizeLimit) {
            setHeader3Value();
          }
          // This type shows only the list, so the charts are cleared.
          cleanCharts();
          final List<ReportItem.SimpleReportItem> reportList = getPaymentReportByNumberCost(orderMealList);
          reportArrayAdapter = new ReportDisplayAdapter(this.getActivity(), reportList);

        } else if (selectedReportType.equalsIgnoreCase(reports[6])) {// Stock Report
          if (AppData.screenSize < AppData.screenSizeLimit) {
            setHeader3Value();
          }
          createReportLayoutView();
          NoPieChart();
          stockBasedBarDetail();

          final List<ReportItem.SimpleReportItem> stockList = getStockNumberListByStockState(stockMealList);
          reportArrayAdapter = new ReportDisplayAdapter(this.getActivity(), stockList);
        }

        // On small screens, the list height follows the row count. Zero rows wrap content, one to
        // three rows get fixed heights, and four or more rows are capped at the largest height. A
        // weight of 0 keeps the layout from stretching it.
        if (AppData.screenSize < AppData.screenSizeLimit) {
          if (reportArrayAdapter.getCount() == 1) {

            final LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (LoginActivity.getStringResources().getDimension(R.dimen._40sdp)),
                    0.0F);

            layoutlist.setLayoutParams(params);

          } else if (reportArrayAdapter.getCount() == 2) {

            final LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (LoginActivity.getStringResources().getDimension(R.dimen._85sdp)),
                    0.0F);

            layoutlist.setLayoutParams(params);

          } else if (reportArrayAdapter.getCount() == 3) {

            final LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (LoginActivity.getStringResources().getDimension(R.dimen._125sdp)),
                    0.0F);

            layoutlist.setLayoutParams(params);

          } else if (reportArrayAdapter.getCount() == 0) {

            final LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    0.0F);

            layoutlist.setLayoutParams(params);

          } else { // maxHeightLimit

            final LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (LoginActivity.getStringResources().getDimension(R.dimen._165sdp)),
                    0.0F);

            layoutlist.setLayoutParams(params);
          }
        }
        // The lambda below needs an effectively final copy of the adapter.
        final ReportDisplayAdapter finalReportArrayAdapter = reportArrayAdapter;
        // The adapter is set on the UI thread through the activity field, so that field must be
        // set before this runs.
        activity.runOnUiThread(
            () -> {
              try {
                setListAdapter(finalReportArrayAdapter);
              } catch (final Exception e) {
                log.error("Report Adapter Error:{}", e);
              }
            });

      } catch (Exception e) {
        log.error(e.getMessage().toString());
        e.setStackTrace(e.getStackTrace());
      }
    } catch (final Throwable e) {
      log.error("syncOrdes error. " + Util.getErrorAndShowMsg(e, getActivity()));
      GuiUtil.showAlert(this.getContext(), e.getMessage(), false);
    }
  }

}
