package com.fenmeria.activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import androidx.fragment.app.ListFragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Order;
import com.fenmeria.util.IOnBackPressed;
import com.fenmeria.util.ReportValueFormatter;
import com.reposkitchen.R;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Report screen that lays out the list, detail and chart areas for the screen size and draws
 * collected payments over a date range as a bar chart.
 */
@SuppressWarnings("ALL")
public class ReportFragment extends ListFragment implements IOnBackPressed {


    public LinearLayout llPieChart, layoutlist, llBarChart, layoutpie, alllayout;
    public ScrollView scrolldetail;


    public List<Order> orderList = new ArrayList<>();


    public Date dateStart, dateEnd;
    public BarChart barChart2;

    /**
     * Parallel lists filled by dateBaseBarDetail: index i holds the end label, the collected
     * amount and the paid-order count of slice i, ten entries each.
     */
    public final List<String> SaleDates = new ArrayList<>();
    public final List<Float> SaleAmounts = new ArrayList<>();
    public final List<Integer> SaleNumbers = new ArrayList<>();



    /**
     * Rebuilds the children of alllayout for the current screen size. Below
     * AppData.screenSizeLimit the list and detail are stacked at their natural height. Otherwise
     * the list and the chart area split the space by weight.
     */
    public final void createReportLayoutView() {

        if (AppData.screenSize < AppData.screenSizeLimit) {
            // A view that already has a parent cannot be added again, so alllayout is emptied
            // before layoutlist and the other child are re-added. This also keeps repeated calls
            // from stacking duplicates.
            alllayout.removeAllViews();

            LinearLayout.LayoutParams totallayoutparams= new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0f);
            // Weight 0 with WRAP_CONTENT lets each child take only the height of its content. The
            // small-screen branch relies on this instead of a weighted split.
            scrolldetail.setLayoutParams(totallayoutparams);

            LinearLayout.LayoutParams listtotallayoutparams= new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0f);
            layoutlist.setLayoutParams(listtotallayoutparams);

            alllayout.addView(layoutlist);
            alllayout.addView(scrolldetail);

            llPieChart.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams piechartlparams= new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0f);
            llPieChart.setLayoutParams(piechartlparams);

            llBarChart.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams baarchartlparams= new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0f);
            llBarChart.setLayoutParams(baarchartlparams);

        }else {
            alllayout.removeAllViews();

            // A height of 0 with weights 0.65 and 0.35 makes layoutpie and layoutlist share the
            // space in alllayout 65 to 35, instead of sizing to their content.
            LinearLayout.LayoutParams totallayoutparams= new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0, 0.65f);
            layoutpie.setLayoutParams(totallayoutparams);

            LinearLayout.LayoutParams listtotalparams= new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0, 0.35f);
            layoutlist.setLayoutParams(listtotalparams);

            // Add order sets the on-screen order: the list comes first in both layouts.
            alllayout.addView(layoutlist);
            alllayout.addView(layoutpie);

            llPieChart.setVisibility(View.VISIBLE);
            llBarChart.setVisibility(View.VISIBLE);
        }

    }




    /**
     * Recomputes the ten-slice payment chart for dateStart to dateEnd from orderList. dateStart,
     * dateEnd, barChart2 and every order's completed date must be non-null.
     */
    public final void dateBaseBarDetail() {

        barChart2.invalidate();

        // Cleared first so repeated calls replace the previous report instead of appending to it.
        SaleDates.clear();
        SaleNumbers.clear();
        SaleAmounts.clear();

        ArrayList<Order> orders1 = new ArrayList<>();
        ArrayList<Order> orders2 = new ArrayList<>();
        ArrayList<Order> orders3 = new ArrayList<>();
        ArrayList<Order> orders4 = new ArrayList<>();
        ArrayList<Order> orders5 = new ArrayList<>();
        ArrayList<Order> orders6 = new ArrayList<>();
        ArrayList<Order> orders7 = new ArrayList<>();
        ArrayList<Order> orders8 = new ArrayList<>();
        ArrayList<Order> orders9 = new ArrayList<>();
        ArrayList<Order> orders10 = new ArrayList<>();

        // For a ten day range diff = 864,000,000 ms, so each slice is 86,400,000 ms, one day. If
        // diff is zero, every boundary equals dateStart and no order matches any slice. If dateEnd
        // precedes dateStart, the boundaries run backwards and every slice stays empty.
        long diff = dateEnd.getTime() - dateStart.getTime();

        long diffDays = TimeUnit.MILLISECONDS.toDays(diff);

        Calendar today = Calendar.getInstance();
        today.setTime(dateStart);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.setTime(dateEnd);
        int diffY = tomorrow.get(Calendar.YEAR) - today.get(Calendar.YEAR);
        int diffM = tomorrow.get(Calendar.MONTH) - today.get(Calendar.MONTH);

        // Each flag is passed to setDateLabels for every label, so all labels in one chart share
        // the same set of shown date fields.
        boolean showYear=false,showMonth=false,showDay=false;
        if (diffDays>=1) showDay=true;
        if (diffM>=1) showMonth=true;
        if (diffY>=1) showYear=true;

        // the range is split into ten equal intervals
        double dd = diff / 10.0;

        Calendar calstart = Calendar.getInstance();
        calstart.setTime(dateStart);

        List<String> barLabels = new ArrayList<>();

        barLabels.clear();

        // barLabels gets 11 entries, dateStart plus the ten slice ends, so x = 0 is the start and
        // x = i is the end of slice i. SaleDates gets only the ten slice ends, keeping it parallel
        // to SaleAmounts and SaleNumbers.
        barLabels.add(setDateLabels(calstart,showDay,showMonth,showYear));

        Calendar calend1 = Calendar.getInstance();
        calend1.setTime(dateStart);
        // Each boundary is built from the previous one, so the ten slices are contiguous with no
        // gap or overlap between them.
        calend1.add(Calendar.MILLISECOND, (int) dd);
        barLabels.add(setDateLabels(calend1,showDay,showMonth,showYear));
        SaleDates.add(setDateLabels(calend1,showDay,showMonth,showYear));

        Date datenew1 = calend1.getTime();
        Calendar calend2 = Calendar.getInstance();
        calend2.setTime(datenew1);
        calend2.add(Calendar.MILLISECOND, (int) dd);
        barLabels.add(setDateLabels(calend2,showDay,showMonth,showYear));
        SaleDates.add(setDateLabels(calend2,showDay,showMonth,showYear));

        Date datenew2 = calend2.getTime();
        Calendar calend3 = Calendar.getInstance();
        calend3.setTime(datenew2);
        calend3.add(Calendar.MILLISECOND, (int) dd);
        barLabels.add(setDateLabels(calend3,showDay,showMonth,showYear));
        SaleDates.add(setDateLabels(calend3,showDay,showMonth,showYear));

        Date datenew3 = calend3.getTime();
        Calendar calend4 = Calendar.getInstance();
        calend4.setTime(datenew3);
        calend4.add(Calendar.MILLISECOND, (int) dd);
        barLabels.add(setDateLabels(calend4,showDay,showMonth,showYear));
        SaleDates.add(setDateLabels(calend4,showDay,showMonth,showYear));

        Date datenew4 = calend4.getTime();
        Calendar calend5 = Calendar.getInstance();
        calend5.setTime(datenew4);
        calend5.add(Calendar.MILLISECOND, (int) dd);
        barLabels.add(setDateLabels(calend5,showDay,showMonth,showYear));
        SaleDates.add(setDateLabels(calend5,showDay,showMonth,showYear));

        Date datenew5 = calend5.getTime();
        Calendar calend6 = Calendar.getInstance();
        calend6.setTime(datenew5);
        calend6.add(Calendar.MILLISECOND, (int) dd);
        barLabels.add(setDateLabels(calend6,showDay,showMonth,showYear));
        SaleDates.add(setDateLabels(calend6,showDay,showMonth,showYear));

        Date datenew6 = calend6.getTime();
        Calendar calend7 = Calendar.getInstance();
        calend7.setTime(datenew6);
        calend7.add(Calendar.MILLISECOND, (int) dd);
        barLabels.add(setDateLabels(calend7,showDay,showMonth,showYear));
        SaleDates.add(setDateLabels(calend7,showDay,showMonth,showYear));

        Date datenew7 = calend7.getTime();
        Calendar calend8 = Calendar.getInstance();
        calend8.setTime(datenew7);
        calend8.add(Calendar.MILLISECOND, (int) dd);
        barLabels.add(setDateLabels(calend8,showDay,showMonth,showYear));
        SaleDates.add(setDateLabels(calend8,showDay,showMonth,showYear));

        Date datenew8 = calend8.getTime();
        Calendar calend9 = Calendar.getInstance();
        calend9.setTime(datenew8);
        calend9.add(Calendar.MILLISECOND, (int) dd);
        barLabels.add(setDateLabels(calend9,showDay,showMonth,showYear));
        SaleDates.add(setDateLabels(calend9,showDay,showMonth,showYear));

        Date datenew9 = calend9.getTime();
        Calendar calend10 = Calendar.getInstance();
        calend10.setTime(datenew9);
        calend10.add(Calendar.MILLISECOND, (int) dd);
        barLabels.add(setDateLabels(calend10,showDay,showMonth,showYear));
        SaleDates.add(setDateLabels(calend10,showDay,showMonth,showYear));

        Date datenew10 = calend10.getTime();


        for (Order order:orderList) {
            Calendar calorder = Calendar.getInstance();

            Date orderdate = order.completed;
            calorder.setTime(orderdate);


            // Slices are half-open [from, to), so an order exactly on a boundary lands only in the
            // later slice. Orders before dateStart or at or after datenew10 fall into no slice and
            // are not counted.
            if (orderdate.getTime()>=dateStart.getTime() && orderdate.getTime()<datenew1.getTime()){
                orders1.add(order);
            }else if (orderdate.getTime()>=datenew1.getTime() && orderdate.getTime()<datenew2.getTime()){
                orders2.add(order);
            }else if (orderdate.getTime()>=datenew2.getTime() && orderdate.getTime()<datenew3.getTime()){
                orders3.add(order);
            }else if (orderdate.getTime()>=datenew3.getTime() && orderdate.getTime()<datenew4.getTime()){
                orders4.add(order);
            }else if (orderdate.getTime()>=datenew4.getTime() && orderdate.getTime()<datenew5.getTime()){
                orders5.add(order);
            }else if (orderdate.getTime()>=datenew5.getTime() && orderdate.getTime()<datenew6.getTime()){
                orders6.add(order);
            }else if (orderdate.getTime()>=datenew6.getTime() && orderdate.getTime()<datenew7.getTime()){
                orders7.add(order);
            }else if (orderdate.getTime()>=datenew7.getTime() && orderdate.getTime()<datenew8.getTime()){
                orders8.add(order);
            }else if (orderdate.getTime()>=datenew8.getTime() && orderdate.getTime()<datenew9.getTime()){
                orders9.add(order);
            }else if (orderdate.getTime()>=datenew9.getTime() && orderdate.getTime()<datenew10.getTime()){
                orders10.add(order);
            }


        }



        ArrayList<BarEntry> payNumber = new ArrayList<>();
        ArrayList<BarEntry> payAmount = new ArrayList<>();

        int paymentListNumber=0;
        float collectedAmount=0;
        for (Order order:orders1) {
            // Counts orders with at least one payment, not the payments themselves. An order with
            // three payments adds 1 here but adds all three amounts below.
            if (order.paymentList.size()>0) paymentListNumber++;
            for (Order.Payment payment:order.paymentList) {
                collectedAmount+=payment.amount;
            }
        }
        // Each slice becomes a pair of bars centred on x = slice index: amount at index - 0.125
        // and count at index + 0.125. With a bar width of 0.25 the pair for slice 1 spans 0.75 to
        // 1.25 and the two bars touch without overlapping.
        payAmount.add(new BarEntry(0.875f,collectedAmount));
        payNumber.add(new BarEntry(1.125f,paymentListNumber));
        SaleAmounts.add(collectedAmount);
        SaleNumbers.add(paymentListNumber);

        paymentListNumber=0;
        collectedAmount=0;
        for (Order order:orders2) {
            if (order.paymentList.size()>0) paymentListNumber++;
            for (Order.Payment payment:order.paymentList) {
                collectedAmount+=payment.amount;
            }
        }
        payAmount.add(new BarEntry(1.875f,collectedAmount));
        payNumber.add(new BarEntry(2.125f,paymentListNumber));
        SaleAmounts.add(collectedAmount);
        SaleNumbers.add(paymentListNumber);

        paymentListNumber=0;
        collectedAmount=0;
        for (Order order:orders3) {
            if (order.paymentList.size()>0) paymentListNumber++;
            for (Order.Payment payment:order.paymentList) {
                collectedAmount+=payment.amount;
            }
        }
        payAmount.add(new BarEntry(2.875f,collectedAmount));
        payNumber.add(new BarEntry(3.125f,paymentListNumber));
        SaleAmounts.add(collectedAmount);
        SaleNumbers.add(paymentListNumber);

        paymentListNumber=0;
        collectedAmount=0;
        for (Order order:orders4) {
            if (order.paymentList.size()>0) paymentListNumber++;
            for (Order.Payment payment:order.paymentList) {
                collectedAmount+=payment.amount;
            }
        }
        payAmount.add(new BarEntry(3.875f,collectedAmount));
        payNumber.add(new BarEntry(4.125f,paymentListNumber));
        SaleAmounts.add(collectedAmount);
        SaleNumbers.add(paymentListNumber);

        paymentListNumber=0;
        collectedAmount=0;
        for (Order order:orders5) {
            if (order.paymentList.size()>0) paymentListNumber++;
            for (Order.Payment payment:order.paymentList) {
                collectedAmount+=payment.amount;
            }
        }
        payAmount.add(new BarEntry(4.875f,collectedAmount));
        payNumber.add(new BarEntry(5.125f,paymentListNumber));
        SaleAmounts.add(collectedAmount);
        SaleNumbers.add(paymentListNumber);

        paymentListNumber=0;
        collectedAmount=0;
        for (Order order:orders6) {
            if (order.paymentList.size()>0) paymentListNumber++;
            for (Order.Payment payment:order.paymentList) {
                collectedAmount+=payment.amount;
            }
        }
        payAmount.add(new BarEntry(5.875f,collectedAmount));
        payNumber.add(new BarEntry(6.125f,paymentListNumber));
        SaleAmounts.add(collectedAmount);
        SaleNumbers.add(paymentListNumber);

        paymentListNumber=0;
        collectedAmount=0;
        for (Order order:orders7) {
            if (order.paymentList.size()>0) paymentListNumber++;
            for (Order.Payment payment:order.paymentList) {
                collectedAmount+=payment.amount;
            }
        }
        payAmount.add(new BarEntry(6.875f,collectedAmount));
        payNumber.add(new BarEntry(7.125f,paymentListNumber));
        SaleAmounts.add(collectedAmount);
        SaleNumbers.add(paymentListNumber);

        paymentListNumber=0;
        collectedAmount=0;
        for (Order order:orders8) {
            if (order.paymentList.size()>0) paymentListNumber++;
            for (Order.Payment payment:order.paymentList) {
                collectedAmount+=payment.amount;
            }
        }
        payAmount.add(new BarEntry(7.875f,collectedAmount));
        payNumber.add(new BarEntry(8.125f,paymentListNumber));
        SaleAmounts.add(collectedAmount);
        SaleNumbers.add(paymentListNumber);

        paymentListNumber=0;
        collectedAmount=0;
        for (Order order:orders9) {
            if (order.paymentList.size()>0) paymentListNumber++;
            for (Order.Payment payment:order.paymentList) {
                collectedAmount+=payment.amount;
            }
        }
        payAmount.add(new BarEntry(8.875f,collectedAmount));
        payNumber.add(new BarEntry(9.125f,paymentListNumber));
        SaleAmounts.add(collectedAmount);
        SaleNumbers.add(paymentListNumber);

        paymentListNumber=0;
        collectedAmount=0;
        for (Order order:orders10) {
            if (order.paymentList.size()>0) paymentListNumber++;
            for (Order.Payment payment:order.paymentList) {
                collectedAmount+=payment.amount;
            }
        }
        payAmount.add(new BarEntry(9.875f,collectedAmount));
        payNumber.add(new BarEntry(10.125f,paymentListNumber));
        SaleAmounts.add(collectedAmount);
        SaleNumbers.add(paymentListNumber);


        BarDataSet barDataSet1 = new BarDataSet(payAmount, getString(R.string.Payment_Amount)); //Bar Labeli legend labeli olmuş
        barDataSet1.setColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
        barDataSet1.setValueTextSize(10f);

        BarDataSet barDataSet2 = new BarDataSet(payNumber, getString(R.string.Payment_Number));
        barDataSet2.setColor(LoginActivity.getStringResources().getColor(R.color.White));
        barDataSet2.setValueTextSize(10f);


        BarData data = new BarData(barDataSet1, barDataSet2);
        // Must stay equal to twice the 0.125 offset used for the BarEntry x values, or the paired
        // bars overlap or drift apart.
        data.setBarWidth(0.25f);
        data.setValueFormatter(new ReportValueFormatter());

        Legend legend = barChart2.getLegend(); //Grafik Üzerindeki iconların label işaretleri
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setTextSize(12f);

        YAxis leftAxis = barChart2.getAxisLeft();
        YAxis rightAxis = barChart2.getAxisRight();
        leftAxis.setValueFormatter(new ReportValueFormatter());
        rightAxis.setValueFormatter(new ReportValueFormatter());

        leftAxis.setAxisLineColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
        rightAxis.setAxisLineColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
        leftAxis.setTextColor(Color.WHITE);
        rightAxis.setTextColor(Color.WHITE);

        final XAxis xAxis = barChart2.getXAxis();
        xAxis.setAxisLineColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
        xAxis.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setValueFormatter(new IndexAxisValueFormatter(barLabels));
        xAxis.setDrawLabels(true);
        xAxis.setGranularity(1f);
        // Labels stay on the integer x positions, where each bar pair is centred.
        xAxis.setCenterAxisLabels(false);
        // Eleven labels, one per barLabels entry. With granularity 1 each integer x gets exactly
        // one label.
        xAxis.setLabelCount(11);
        xAxis.setTextSize(7f);
        xAxis.setLabelRotationAngle(-45f);

        barChart2.getDescription().setText("");

        barChart2.setData(data);
        barChart2.setFitBars(true);
        // At most five x units, about five bar pairs, are shown at once, and scaling is disabled
        // below, so the ten slices do not fit in one view.
        barChart2.setVisibleXRangeMaximum(5f);
        barChart2.setPinchZoom(false);
        barChart2.setScaleEnabled(false);


    }


}
