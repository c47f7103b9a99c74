package com.fenmeria.activity;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.model.Order;
import com.fenmeria.model.ReportItem;
import com.fenmeria.model.User;
import com.fenmeria.services.MealService;
import com.fenmeria.services.UserService;
import com.fenmeria.util.IOnBackPressed;
import com.fenmeria.util.OrderUtil;
import com.fenmeria.util.ReportValueFormatter;
import com.reposkitchen.R;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

public class ReportFragment extends ListFragment implements IOnBackPressed {
    @Inject
    public UserService userService;
    @Inject
    public MealService mealService;
    public List<Meal> stockMealList = new ArrayList<>();
    public BarChart barCriticalStock;
    public BarChart barMostSaled;
    public PieChart pieChart;
    public List<Order> orderList = new ArrayList<>();
    public final List<Order.OrderMeal> orderMealList = new ArrayList<>();
    public PieChart pieUserSales;
    public final List<String> Users = new ArrayList<>();
    public final List<Float> UsersSales = new ArrayList<>();
    public String totalUserPayment;

    /**
     * Created with no looper argument, so it is bound to the looper of the thread that constructs
     * the fragment, and handleMessage runs there rather than on the worker thread that sends the
     * message.
     */
    public final Handler handlerCard3 = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            log.info("Card 3 Done!");
            // Only this card's progress code shows the stock chart; any other message is just
            // logged.
            if (msg.what == Constants.ProgressType.REPORTCARD3.getCode()) {
                barCriticalStock.setVisibility(View.VISIBLE);
            }
        }
    };
    public final Handler handlerCard4 = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            log.info("Card 4 Done!");
            if (msg.what == Constants.ProgressType.REPORTCARD4.getCode()) {
                barMostSaled.setVisibility(View.VISIBLE);
            }
        }
    };
    public final Handler handlerCard6 = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            log.info("Card 6 Done!");
            // Nothing is shown for card 6; the message only ends with the log line.
            if (msg.what == Constants.ProgressType.REPORTCARD6.getCode()) {
            }
        }
    };
    /**
     * A Thread instance can be started only once, so starting this field a second time throws
     * IllegalThreadStateException.
     */
    public final Thread card3Thread = new Thread(new Runnable() {
        @Override
        public void run()
        {
            barCriticalStock.invalidate();
            try {
                // If loading fails, the list keeps its previous contents, which is empty on the
                // first run.
                stockMealList = mealService.getStockMealList();

            } catch (Throwable e) {
                e.printStackTrace();
            }
            final List<BarEntry> barEntries = new ArrayList<>();
            final List<BarEntry> barEntries2 = new ArrayList<>();
            List<String> labels = new ArrayList<>();
            List<ReportItem.SimpleReportItem> list = getStockNumberListByStockState(stockMealList);
            // Sorted by value1 in descending order, so the largest stock quantities come first.
            Collections.sort(list, new Comparator<ReportItem.SimpleReportItem>() {
                @Override
                public int compare(ReportItem.SimpleReportItem o1, ReportItem.SimpleReportItem o2) {
                    return new Double(o2.value1).compareTo(o1.value1);
                }
            });
            // Each group is 0.25 + 0.25 + 0.75 = 1.0 wide, so group n sits around integer n and
            // lines up with label n of the index formatter.
            float groupSpace = 0.75f;
            float barWidth = 0.25f;
            // Starting at -0.125 puts the first pair at -0.125 and 0.125, centred on 0; the next
            // pair goes to 0.875 and 1.125.
            float xAxisIndex = -0.125f;
            int counter = 0;
            // Each group holds the quantity bar and the critical-level bar side by side
            for (final ReportItem.SimpleReportItem item : list) {
                float press = (float)(item.value1 + 0);
                float tip = (float)(item.value2 + 0);
                labels.add(item.name);
                barEntries2.add(new BarEntry(xAxisIndex, press));
                barEntries.add(new BarEntry(xAxisIndex + barWidth, tip));
                xAxisIndex += barWidth + groupSpace;
                counter++;
                // At most 10 groups are charted.
                if (counter == 10) break;
            }
            BarDataSet barDataSet = new BarDataSet(barEntries2, getString(R.string.StockManagement_Quantity));
            barDataSet.setColor(Color.parseColor("#005f9e"));
            barDataSet.setValueTextColor(Color.WHITE);
            barDataSet.setValueTextSize(8.0f);
            BarDataSet barDataSet2 = new BarDataSet(barEntries, getString(R.string.StockManagement_Critical));
            barDataSet2.setColor(Color.parseColor("#FFFFFF"));
            barDataSet2.setValueTextColor(Color.WHITE);
            barDataSet2.setValueTextSize(8.0f);
            BarData barData = new BarData(barDataSet, barDataSet2);
            barData.setValueFormatter(new ReportValueFormatter());
            barData.setBarWidth(barWidth);
            Legend l = barCriticalStock.getLegend();
            l.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
            l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
            l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
            l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
            l.setTextSize(12);
            YAxis left = barCriticalStock.getAxisLeft();
            YAxis right = barCriticalStock.getAxisRight();
            left.setAxisLineColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
            right.setAxisLineColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
            left.setTextColor(Color.WHITE);
            right.setTextColor(Color.WHITE);
            left.setValueFormatter(new ReportValueFormatter());
            right.setValueFormatter(new ReportValueFormatter());
            XAxis xAxisStock = barCriticalStock.getXAxis();
            xAxisStock.setAxisLineColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
            xAxisStock.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
            xAxisStock.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxisStock.setDrawGridLines(false);
            xAxisStock.setValueFormatter(new IndexAxisValueFormatter(labels));
            xAxisStock.setDrawLabels(true);
            xAxisStock.setGranularity(1);
            xAxisStock.setCenterAxisLabels(false);
            xAxisStock.setLabelCount(list.size());
            xAxisStock.setTextSize(8.0f);
            xAxisStock.setLabelRotationAngle(-45f);
            barCriticalStock.getDescription().setText("");
            barCriticalStock.setData(barData);
            barCriticalStock.setFitBars(true);
            // Only 4 x units are visible at once; with scaling disabled, further groups are
            // reached by scrolling.
            barCriticalStock.setVisibleXRangeMaximum(4);
            barCriticalStock.setPinchZoom(false);
            barCriticalStock.setScaleEnabled(false);
            handlerCard3.sendEmptyMessage(Constants.ProgressType.REPORTCARD3.getCode());

        }
    });

    public final Thread card4Thread = new Thread(new Runnable() {
        @Override
        public void run() {
            // The chart object is reused on every run, so it is refreshed before new data is
            // built.
            barMostSaled.invalidate();
            barMostSaled.notifyDataSetChanged();
            final List<BarEntry> barEntries = new ArrayList<>();
            List<String> labels = new ArrayList<>();
            List<ReportItem.SimpleReportItem> reportProductSales = getPaymentReportByMeal(false, orderMealList);
            // The last row of the report is never charted; the list must hold at least one row, as
            // removing index -1 throws.
            reportProductSales.remove(reportProductSales.size() - 1);
            Collections.sort(reportProductSales, new Comparator<ReportItem.SimpleReportItem>() {
                @Override
                public int compare(ReportItem.SimpleReportItem o1, ReportItem.SimpleReportItem o2) {
                    return new Double(o1.value3).compareTo(o2.value3);
                }
            });
            // An ascending sort followed by a reverse gives descending value3; rows with equal
            // values end up in reverse input order.
            Collections.reverse(reportProductSales);
            float barWidth = 0.25f;
            int xAxisIndex = 0;
            int counter = 0;
            for (final ReportItem.SimpleReportItem item : reportProductSales) {
                float press = (float)(item.value3 + 0);
                labels.add(item.name);
                // Bars sit at integer x 0 to 9, matching the label indices.
                barEntries.add(new BarEntry(xAxisIndex, press));
                xAxisIndex ++;
                counter ++;
                if (counter == 10) break;
            }
            // With no rows the chart is hidden and no message is sent to the handler.
            if(reportProductSales.size() == 0)
                barMostSaled.setVisibility(View.INVISIBLE);
            else {
                barMostSaled.setVisibility(View.VISIBLE);
                BarDataSet barDataSet = new BarDataSet(barEntries, getString(R.string.ProductNumber));
                barDataSet.setColor(Color.parseColor("#005f9e"));
                barDataSet.setValueTextColor(Color.WHITE);
                barDataSet.setValueTextSize(12f);
                BarData barData = new BarData(barDataSet);
                barData.setBarWidth(barWidth);
                barData.setValueFormatter(new ReportValueFormatter());
                Legend l = barMostSaled.getLegend();
                l.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
                l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
                l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
                l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
                l.setTextSize(12);

                YAxis left = barMostSaled.getAxisLeft();
                YAxis right = barMostSaled.getAxisRight();
                left.setAxisLineColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
                right.setAxisLineColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
                left.setTextColor(Color.WHITE);
                right.setTextColor(Color.WHITE);
                left.setValueFormatter(new ReportValueFormatter());
                right.setValueFormatter(new ReportValueFormatter());

                XAxis xAxisStock = barMostSaled.getXAxis();
                xAxisStock.setAxisLineColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
                xAxisStock.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
                xAxisStock.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxisStock.setDrawGridLines(false);
                xAxisStock.setValueFormatter(new IndexAxisValueFormatter(labels));
                xAxisStock.setDrawLabels(true);
                xAxisStock.setGranularity(1);
                xAxisStock.setCenterAxisLabels(false);
                xAxisStock.setLabelCount(reportProductSales.size());
                xAxisStock.setTextSize(8.0f);
                xAxisStock.setLabelRotationAngle(-45f);
                barMostSaled.getDescription().setText("");
                barMostSaled.setData(barData);
                barMostSaled.setFitBars(true);
                // Only 5 bars are visible at once; the rest are reached by scrolling.
                barMostSaled.setVisibleXRangeMaximum(5);
                barMostSaled.setPinchZoom(false);
                barMostSaled.setScaleEnabled(false);
                barMostSaled.invalidate();

                handlerCard4.sendEmptyMessage(Constants.ProgressType.REPORTCARD4.getCode());
            }
        }
    });

    public final Thread card6Thread = new Thread(new Runnable() {
        @Override
        public void run() {
            pieUserSales.invalidate();
            // Stays null if loading the users fails, and null is then passed to the waiter report.
            List<User> userList = null;
            try {
                userList = userService.getUserList();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            final List<PieEntry> pieEntries = new ArrayList<>();
            List<ReportItem.SimpleReportItem> userSales = OrderUtil.getPaymentReportByWaiter(orderList, userList);
            // The last row of the waiter report is left out; it must not be empty, as removing
            // index -1 throws.
            userSales.remove(userSales.size() - 1);
            float totalSale = 0;
            for (final ReportItem.SimpleReportItem abstractReportItem : userSales) {
                // Slice size uses value1, while the centre total sums value2.
                float sales = (float)(abstractReportItem.value1 + 0);
                float total = (float)(abstractReportItem.value2 + 0);
                totalSale = totalSale + total;
                pieEntries.add(new PieEntry(sales, abstractReportItem.name));
                // These lists are appended on every run and never cleared here, so repeated runs
                // accumulate entries.
                Users.add(abstractReportItem.name);
                UsersSales.add(total);
            }
            Legend legend = pieUserSales.getLegend();
            legend.setTextSize(12);
            legend.setTextColor(Color.WHITE);
            // The legend is disabled, so the legend settings around it have no visible effect.
            legend.setEnabled(false);
            PieDataSet pieDataSet = new PieDataSet(pieEntries, "");
            // One colour for all slices; the 4-unit slice space is what separates them visually.
            pieDataSet.setColors(LoginActivity.getStringResources().getColor(R.color.login_text_color));
            PieData pieData = new PieData(pieDataSet);
            pieData.setValueFormatter(new PercentFormatter());
            pieDataSet.setValueLineColor(Color.WHITE);
            pieDataSet.setValueTextColor(Color.WHITE);
            pieDataSet.setValueTextSize(12f);
            pieDataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
            pieDataSet.setSliceSpace(4f);
            legend.setTextColor(Color.WHITE);
            // Float concatenation prints a decimal, e.g. totals 120.5 and 79.5 give 200.0 followed
            // by the currency symbol.
            pieUserSales.setCenterText(LoginActivity.getStringResources().getString(R.string.TotalUPCASE) + "\n" + totalSale + " "+ AppData.symbollocale);
            // Keeps the centre text as a plain string, including the line break.
            totalUserPayment = pieUserSales.getCenterText().toString();
            pieUserSales.setCenterTextSize(11);
            pieUserSales.setHoleColor(LoginActivity.getStringResources().getColor(R.color.White));
            pieUserSales.setCenterTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
            pieUserSales.setEntryLabelColor(Color.WHITE);

            pieUserSales.setData(pieData);
            pieUserSales.getDescription().setText("");
            // Replaces the formatter set earlier, now bound to the chart; with percent values on,
            // value1 figures of 3 and 1 show as 75 % and 25 %.
            pieData.setValueFormatter(new PercentFormatter(pieUserSales));
            pieUserSales.setUsePercentValues(true);
            handlerCard6.sendEmptyMessage(Constants.ProgressType.REPORTCARD6.getCode());
        }
    });

}
