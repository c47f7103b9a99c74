package com.fenmeria.activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import androidx.fragment.app.ListFragment;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Order;
import com.fenmeria.model.ReportItem;
import com.fenmeria.model.User;
import com.fenmeria.services.UserService;
import com.fenmeria.util.IOnBackPressed;
import com.fenmeria.util.OrderUtil;
import com.reposkitchen.R;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReportFragment extends ListFragment implements IOnBackPressed {

    @Inject
    public UserService userService;

    public static final Logger log = LoggerFactory.getLogger(ReportFragment.class);
    public ProgressDialog progressDialog;
    public List<Order> orderList = new ArrayList<>();
    public Calendar beginCalendar;
    public Calendar endCalendar;
    public Date dateStart;
    public Date dateEnd;
    public PieChart pieChart;
    public final List<String> Users = new ArrayList<>();
    public final List<Float> UsersSales = new ArrayList<>();

    public final void userBasedPieDetail() {

        pieChart.invalidate();
        List<User> usersList = null;
        try {
            // If loading users throws, usersList stays null and is still passed to
            // getPaymentReportByWaiter.
            usersList = userService.getUserList();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        List<PieEntry> pieEntries = new ArrayList<>();
        List<ReportItem.SimpleReportItem> byWaiterList = OrderUtil.getPaymentReportByWaiter(orderList, usersList);
        // Drops the final item returned by getPaymentReportByWaiter before charting. The list must
        // not be empty, or remove(-1) throws.
        byWaiterList.remove(byWaiterList.size() - 1);
        float f2 = 0;
        for (ReportItem.SimpleReportItem byWaiter : byWaiterList) {
            // Slice size comes from value1, while the center total sums value2, so the two can
            // differ. For example, value2 of 3 and 5 shows 8.0 followed by AppData.symbollocale.
            pieEntries.add(new PieEntry((float) (0 + byWaiter.value1), byWaiter.name));
            // Users and UsersSales are appended together, so one index refers to the same entry in
            // both.
            Users.add(byWaiter.name);
            float orderCount = (float) (0 + byWaiter.value2);
            f2 = f2 + orderCount;
            UsersSales.add(orderCount);
        }

        Legend l = pieChart.getLegend();
        l.setTextSize(12f);
        l.setTextColor(Color.WHITE);
        l.setEnabled(false);

        PieDataSet dataSet = new PieDataSet(pieEntries, "");
        dataSet.setColors(LoginActivity.getStringResources().getColor(R.color.login_text_color));

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());

        dataSet.setValueTextColor(Color.WHITE);
        dataSet.setValueLineColor(Color.WHITE);

        dataSet.setValueTextSize(12f);
        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

        dataSet.setSliceSpace(44);
        l.setTextColor(Color.WHITE);
        pieChart.setCenterText(LoginActivity.getStringResources().getString(R.string.TotalUPCASE) + "\n" + f2 + " " + AppData.symbollocale);
        pieChart.setCenterTextSize(11f);

        pieChart.setEntryLabelColor(Color.WHITE);
        pieChart.setData(data);

        pieChart.getDescription().setText("");
        // Replaces the formatter set above. With setUsePercentValues(true), slices of 30 and 10
        // are labelled as about 75 % and 25 %.
        data.setValueFormatter(new PercentFormatter(pieChart));
        pieChart.setUsePercentValues(true);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    public class LongOperation extends AsyncTask<String, Void, String> {
        public final Calendar beginCalender1, endCalender1;

        public LongOperation(Calendar beginCalender1, Calendar endCalender1) {
            this.beginCalender1 = beginCalender1;
            this.endCalender1 = endCalender1;
        }

        @Override
        public String doInBackground(String... params) {
            // Runs off the main thread. dateStart and dateEnd are then read from the fragment's
            // beginCalendar and endCalendar, not from the calendars given to this task.
            ReportFragment._access$1600(ReportFragment.this, beginCalender1.getTime(), endCalender1.getTime());
            ReportFragment.this.dateStart = beginCalendar.getTime();
            ReportFragment.this.dateEnd = endCalendar.getTime();
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {

            // run() executes each one on the UI thread, one after another in this order, all
            // before the dialog is dismissed.
            card5Thread.run();
            card1Thread.run();
            card2Thread.run();
            card3Thread.run();
            card4Thread.run();
            card6Thread.run();
            if (ReportFragment.this.progressDialog != null)
                ReportFragment.this.progressDialog.dismiss();
        }

        @Override
        public void onPreExecute() {

            // Shown before doInBackground starts and not cancelable, so it stays up until
            // onPostExecute dismisses it. Both task classes write to this same field.
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.readyreport));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            progressDialog.setCancelable(false);
        }

        @Override
        public void onProgressUpdate(Void... values) {

        }
    }

    public class LongOperationDetail extends AsyncTask<String, Void, String> {
        public final Calendar beginCalender1, endCalender1;
        public final String selectedreport;

        public LongOperationDetail(String selectedreport, Calendar beginCalender1, Calendar endCalender1) {
            this.selectedreport = selectedreport;
            this.beginCalender1 = beginCalender1;
            this.endCalender1 = endCalender1;
        }

        @Override
        public String doInBackground(String... params) {
            // Same loading as LongOperation, followed by a single displayReport(selectedreport)
            // instead of the card runs.
            ReportFragment._access$1600(ReportFragment.this, beginCalender1.getTime(), endCalender1.getTime());
            ReportFragment.this.dateStart = beginCalendar.getTime();
            ReportFragment.this.dateEnd = endCalendar.getTime();
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
            displayReport(selectedreport);
            if (ReportFragment.this.progressDialog != null) {
                ReportFragment.this.progressDialog.dismiss();
            }
        }

        @Override
        public void onPreExecute() {

            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.readyreport));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            progressDialog.setCancelable(false);
        }

        @Override
        public void onProgressUpdate(Void... values) {

        }
    }

}
