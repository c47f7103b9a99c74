package com.fenmeria.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.ListFragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Order;
import com.fenmeria.services.OrderService;
import com.fenmeria.services.SettingsService;
import com.fenmeria.util.CustomDateTimePicker;
import com.fenmeria.util.IOnBackPressed;
import com.fenmeria.util.Util;
import com.reposkitchen.R;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * List fragment with two screens. A card screen gives an overview of six reports, and a detail
 * screen shows one chart for the chosen card. The date range comes from spinner presets or from
 * the two date-time pickers. Every range change starts either the summary task or the detail task,
 * depending on which screen is visible.
 */
public class ReportFragment extends ListFragment implements IOnBackPressed {

  public static final Logger log = LoggerFactory.getLogger(ReportFragment.class);
  @Inject
  public OrderService orderService;
  @Inject
  public SettingsService settingsService;
  public Activity activity;
  public com.github.mikephil.charting.charts.PieChart pieChart, piePaymentTypes, pieUserSales;
  public BarChart barChart, barChart2, barChart3, barMostSaled, barMostProfit, barCriticalStock,
    barChartSales;
  public static ListView lstReport;
  public LinearLayout layoutpie, layoutlist, alllayout, llCardScreen, llReportDetail,
    llHeaders, llBarChart, llPieChart;
  public ImageButton btnBack;
  public TextView reportTitle, txtName,
    txtvalue1, txtvalue2, txtvalue3, txtvalue4;
  public String totalUserPayment;
  /**
   * Users and UsersSales are parallel lists: the sale total at index i belongs to the user at
   * index i.
   */
  public final List<String> Users = new ArrayList<>();
  public final List<Float> UsersSales = new ArrayList<>();
  public ScrollView scrolldetail;
  public TextView tvBeginDateTime, tvEndDateTime;
  public Spinner spnreportfilters;
  public Calendar beginCalendar, endCalendar;
  /**
   * Assigned only in the pickers' onSet, and only while a detail report is open.
   */
  public Date dateStart = null, dateEnd = null;
  /**
   * Set by the card handlers. The detail branches pass it to LongOperationDetail and
   * displayReport.
   */
  public String selectedReportType;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    log.info("ReportFragment-> onCreateView Started");
    activity = getActivity();
    // Injection must happen before settingsService and orderService are used further down in this
    // method.
    inject();
    View v = null;
    try {
      // Screens below AppData.screenSizeLimit get the layout named _tablet. The same test decides
      // below which extra views are bound and whether the tutorial may appear.
      if (AppData.screenSize < AppData.screenSizeLimit) {
        v = inflater.inflate(R.layout.activity_cash_register_report_fragment_tablet, container,
                false);
      } else {
        v = inflater.inflate(R.layout.activity_cash_register_report_fragment, container, false);
      }

      tvBeginDateTime = (TextView) v.findViewById(R.id.tvBeginDateTime);
      tvEndDateTime = (TextView) v.findViewById(R.id.tvEndDateTime);

      ImageButton ibtnSelectBeginDateTime = (ImageButton) v.findViewById(R.id.ibtnSelectBeginDateTime);
      ImageButton ibtnSelectEndDateTime = (ImageButton) v.findViewById(R.id.ibtnSelectEndDateTime);
      ImageButton ibtnExportExcel = (ImageButton) v.findViewById(R.id.ibtnExportExcel);
      spnreportfilters = (Spinner) v.findViewById(R.id.spnFilterReport);
      ImageButton ibtnShare = (ImageButton) v.findViewById(R.id.ibtnShare);

      // Both calendars start at the current moment, so the pickers created below receive a
      // non-null calendar before any filter has run.
      beginCalendar = GregorianCalendar.getInstance();
      endCalendar = GregorianCalendar.getInstance();

      pieChart = (PieChart) v.findViewById(R.id.piechart);
      barChart = (BarChart) v.findViewById(R.id.barchart);
      barChart2 = (BarChart) v.findViewById(R.id.barchart);
      barChart3 = (BarChart) v.findViewById(R.id.barchart);
      lstReport = (ListView) v.findViewById(android.R.id.list);
      layoutpie = (LinearLayout) v.findViewById(R.id.chartlayout);
      layoutlist = (LinearLayout) v.findViewById(R.id.listlayout);
      alllayout = (LinearLayout) v.findViewById(R.id.alllayout);
      llCardScreen = (LinearLayout) v.findViewById(R.id.llCardScreen);
      llReportDetail = (LinearLayout) v.findViewById(R.id.llReportDetail);
      barMostSaled = (BarChart) v.findViewById(R.id.barMostSaled);
      barMostProfit = (BarChart) v.findViewById(R.id.barMostProfit);
      piePaymentTypes = (PieChart) v.findViewById(R.id.piePaymentType);
      pieUserSales = (PieChart) v.findViewById(R.id.pieUserSales);
      barCriticalStock = (BarChart) v.findViewById(R.id.barCriticalStock);
      barChartSales = (BarChart) v.findViewById(R.id.barDateSales);

      CardView card1 = (CardView) v.findViewById(R.id.card1);
      CardView card2 = (CardView) v.findViewById(R.id.card2);
      CardView card3 = (CardView) v.findViewById(R.id.card3);
      CardView card4 = (CardView) v.findViewById(R.id.card4);
      CardView card5 = (CardView) v.findViewById(R.id.card5);
      CardView card6 = (CardView) v.findViewById(R.id.card6);
      reportTitle = (TextView) v.findViewById(R.id.reportTitle);
      TextView txt1 = (TextView) v.findViewById(R.id.txt1);
      TextView txt2 = (TextView) v.findViewById(R.id.txt2);
      TextView txt3 = (TextView) v.findViewById(R.id.txt3);
      TextView txt4 = (TextView) v.findViewById(R.id.txt4);
      TextView txt5 = (TextView) v.findViewById(R.id.txt5);
      TextView txt6 = (TextView) v.findViewById(R.id.txt6);

      btnBack = (ImageButton) v.findViewById(R.id.imgbtnback);
      llPieChart = (LinearLayout) v.findViewById(R.id.llpiechart);
      llBarChart = (LinearLayout) v.findViewById(R.id.llbarchart);

      // These views are looked up only for the tablet layout. With the other layout these fields
      // stay null.
      if (AppData.screenSize < AppData.screenSizeLimit) {
        scrolldetail = (ScrollView) v.findViewById(R.id.scrolldetail);
        txtName = (TextView) v.findViewById(R.id.txtName);
        txtvalue1 = (TextView) v.findViewById(R.id.txtValue1);
        txtvalue2 = (TextView) v.findViewById(R.id.txtValue2);
        txtvalue3 = (TextView) v.findViewById(R.id.txtValue3);
        txtvalue4 = (TextView) v.findViewById(R.id.txtValue4);
        llHeaders = (LinearLayout) v.findViewById(R.id.llHeaders);
      }

      //fill filter dropdown
      fillFilters();

      spnreportfilters.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

          // Positions are matched by index to the spinner entries. Android also calls this for the
          // initial selection, so position 0 runs when the screen first lays out.
          switch (position) {
            case 0:
              ReportFragment._access$000(ReportFragment.this);
              break;
            case 1:
              //Current month
              beginCalendar = GregorianCalendar.getInstance();
              // Only hour and minute are reset. Seconds and milliseconds keep the values from the
              // moment of the call, here and in every preset below.
              beginCalendar.set(Calendar.DAY_OF_MONTH, 1);
              beginCalendar.set(Calendar.HOUR_OF_DAY, 0);
              beginCalendar.set(Calendar.MINUTE, 0);

              endCalendar = GregorianCalendar.getInstance();
              // getActualMaximum is read before the day is changed, so it gives the length of the
              // current month, for example 30 for a 30-day month.
              endCalendar.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
              endCalendar.set(Calendar.HOUR_OF_DAY, 23);
              endCalendar.set(Calendar.MINUTE, 59);

              // Shown as dd.MM.yyyy HH:mm. MONTH is zero-based, so index 2 prints as 03.
              tvBeginDateTime.setText(String.format(Locale.getDefault(), "%02d", beginCalendar.get(Calendar.DAY_OF_MONTH)) + "."
                + String.format("%02d", beginCalendar.get(Calendar.MONTH) + 1) + "." + beginCalendar.get(Calendar.YEAR)
                + " " + String.format(Locale.getDefault(), "%02d", beginCalendar.get(Calendar.HOUR_OF_DAY)) + ":"
                + String.format("%02d", beginCalendar.get(Calendar.MINUTE)));
              tvEndDateTime.setText(String.format(Locale.getDefault(), "%02d", endCalendar.get(Calendar.DAY_OF_MONTH)) + "."
                + String.format("%02d", endCalendar.get(Calendar.MONTH) + 1) + "." + endCalendar.get(Calendar.YEAR)
                + " " + String.format(Locale.getDefault(), "%02d", endCalendar.get(Calendar.HOUR_OF_DAY)) + ":"
                + String.format("%02d", endCalendar.get(Calendar.MINUTE)));
              // While the card screen is showing, the summary task reloads all cards for the new
              // range. Otherwise the detail task reloads only the report named in
              // selectedReportType.
              if (llCardScreen.getVisibility() == View.VISIBLE) {
                new LongOperation(beginCalendar, endCalendar).execute("");
              } else {
                new LongOperationDetail(selectedReportType, beginCalendar, endCalendar).execute("");
              }
              break;
            case 2:
              //Current week
              beginCalendar = Calendar.getInstance();
              // The week starts on the locale's first day of the week, so the begin day can differ
              // between locales.
              beginCalendar.set(Calendar.DAY_OF_WEEK, beginCalendar.getFirstDayOfWeek());
              beginCalendar.set(Calendar.HOUR_OF_DAY, 0);
              beginCalendar.set(Calendar.MINUTE, 0);

              endCalendar = Calendar.getInstance();
              endCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
              endCalendar.set(Calendar.HOUR_OF_DAY, 23);
              endCalendar.set(Calendar.MINUTE, 59);

              tvBeginDateTime.setText(String.format(Locale.getDefault(), "%02d", beginCalendar.get(Calendar.DAY_OF_MONTH)) + "."
                + String.format("%02d", beginCalendar.get(Calendar.MONTH) + 1) + "." + beginCalendar.get(Calendar.YEAR)
                + " " + String.format(Locale.getDefault(), "%02d", beginCalendar.get(Calendar.HOUR_OF_DAY)) + ":"
                + String.format("%02d", beginCalendar.get(Calendar.MINUTE)));
              tvEndDateTime.setText(String.format(Locale.getDefault(), "%02d", endCalendar.get(Calendar.DAY_OF_MONTH)) + "."
                + String.format("%02d", endCalendar.get(Calendar.MONTH) + 1) + "." + endCalendar.get(Calendar.YEAR)
                + " " + String.format(Locale.getDefault(), "%02d", endCalendar.get(Calendar.HOUR_OF_DAY)) + ":"
                + String.format("%02d", endCalendar.get(Calendar.MINUTE)));
              if (llCardScreen.getVisibility() == View.VISIBLE) {
                new LongOperation(beginCalendar, endCalendar).execute("");
              } else {
                new LongOperationDetail(selectedReportType, beginCalendar, endCalendar).execute("");
              }
              break;
            case 3:
              //Today
              beginCalendar = GregorianCalendar.getInstance();
              beginCalendar.set(Calendar.HOUR_OF_DAY, 0);
              beginCalendar.set(Calendar.MINUTE, 0);

              endCalendar = GregorianCalendar.getInstance();
              endCalendar.set(Calendar.HOUR_OF_DAY, 23);
              endCalendar.set(Calendar.MINUTE, 59);

              tvBeginDateTime.setText(String.format(Locale.getDefault(), "%02d", beginCalendar.get(Calendar.DAY_OF_MONTH)) + "."
                + String.format("%02d", beginCalendar.get(Calendar.MONTH) + 1) + "." + beginCalendar.get(Calendar.YEAR)
                + " " + String.format(Locale.getDefault(), "%02d", beginCalendar.get(Calendar.HOUR_OF_DAY)) + ":"
                + String.format("%02d", beginCalendar.get(Calendar.MINUTE)));
              tvEndDateTime.setText(String.format(Locale.getDefault(), "%02d", endCalendar.get(Calendar.DAY_OF_MONTH)) + "."
                + String.format("%02d", endCalendar.get(Calendar.MONTH) + 1) + "." + endCalendar.get(Calendar.YEAR)
                + " " + String.format(Locale.getDefault(), "%02d", endCalendar.get(Calendar.HOUR_OF_DAY)) + ":"
                + String.format("%02d", endCalendar.get(Calendar.MINUTE)));
              if (llCardScreen.getVisibility() == View.VISIBLE) {
                new LongOperation(beginCalendar, endCalendar).execute("");
              } else {
                new LongOperationDetail(selectedReportType, beginCalendar, endCalendar).execute("");
              }
              break;
            case 4:
              //Last 7 days
              beginCalendar = Calendar.getInstance();
              // Run on the 10th, begin is the 3rd at 00:00 and end is the current moment, not the
              // end of today. add moves into the previous month when needed.
              beginCalendar.add(Calendar.DAY_OF_MONTH, -7);
              beginCalendar.set(Calendar.HOUR_OF_DAY, 0);
              beginCalendar.set(Calendar.MINUTE, 0);

              // The end of the range is the current moment, not 23:59.
              endCalendar = Calendar.getInstance();

              tvBeginDateTime.setText(String.format(Locale.getDefault(), "%02d", beginCalendar.get(Calendar.DAY_OF_MONTH)) + "."
                + String.format("%02d", beginCalendar.get(Calendar.MONTH) + 1) + "." + beginCalendar.get(Calendar.YEAR)
                + " " + String.format(Locale.getDefault(), "%02d", beginCalendar.get(Calendar.HOUR_OF_DAY)) + ":"
                + String.format("%02d", beginCalendar.get(Calendar.MINUTE)));
              tvEndDateTime.setText(String.format(Locale.getDefault(), "%02d", endCalendar.get(Calendar.DAY_OF_MONTH)) + "."
                + String.format("%02d", endCalendar.get(Calendar.MONTH) + 1) + "." + endCalendar.get(Calendar.YEAR)
                + " " + String.format(Locale.getDefault(), "%02d", endCalendar.get(Calendar.HOUR_OF_DAY)) + ":"
                + String.format("%02d", endCalendar.get(Calendar.MINUTE)));
              if (llCardScreen.getVisibility() == View.VISIBLE) {
                new LongOperation(beginCalendar, endCalendar).execute("");
              } else {
                new LongOperationDetail(selectedReportType, beginCalendar, endCalendar).execute("");
              }
              break;
            case 5:
              //Last 30 days
              beginCalendar = Calendar.getInstance();
              // Same as the 7-day case with a 30-day step. Run on the 10th, begin falls in the
              // previous month.
              beginCalendar.add(Calendar.DAY_OF_MONTH, -30);
              beginCalendar.set(Calendar.HOUR_OF_DAY, 0);
              beginCalendar.set(Calendar.MINUTE, 0);

              endCalendar = Calendar.getInstance();

              tvBeginDateTime.setText(String.format(Locale.getDefault(), "%02d", beginCalendar.get(Calendar.DAY_OF_MONTH)) + "."
                + String.format("%02d", beginCalendar.get(Calendar.MONTH) + 1) + "." + beginCalendar.get(Calendar.YEAR)
                + " " + String.format(Locale.getDefault(), "%02d", beginCalendar.get(Calendar.HOUR_OF_DAY)) + ":"
                + String.format("%02d", beginCalendar.get(Calendar.MINUTE)));
              tvEndDateTime.setText(String.format(Locale.getDefault(), "%02d", endCalendar.get(Calendar.DAY_OF_MONTH)) + "."
                + String.format("%02d", endCalendar.get(Calendar.MONTH) + 1) + "." + endCalendar.get(Calendar.YEAR)
                + " " + String.format(Locale.getDefault(), "%02d", endCalendar.get(Calendar.HOUR_OF_DAY)) + ":"
                + String.format("%02d", endCalendar.get(Calendar.MINUTE)));
              if (llCardScreen.getVisibility() == View.VISIBLE) {
                new LongOperation(beginCalendar, endCalendar).execute("");
              } else {
                new LongOperationDetail(selectedReportType, beginCalendar, endCalendar).execute("");
              }
              break;
            case 6:
              //Last 3 months
              beginCalendar = Calendar.getInstance();
              // If the day does not exist three months back, Calendar clamps it to that month's
              // last day. For example, the 31st becomes the 30th in a 30-day month.
              beginCalendar.add(Calendar.MONTH, -3);
              beginCalendar.set(Calendar.HOUR_OF_DAY, 0);
              beginCalendar.set(Calendar.MINUTE, 0);

              endCalendar = Calendar.getInstance();

              tvBeginDateTime.setText(String.format(Locale.getDefault(), "%02d", beginCalendar.get(Calendar.DAY_OF_MONTH)) + "."
                + String.format("%02d", beginCalendar.get(Calendar.MONTH) + 1) + "." + beginCalendar.get(Calendar.YEAR)
                + " " + String.format(Locale.getDefault(), "%02d", beginCalendar.get(Calendar.HOUR_OF_DAY)) + ":"
                + String.format("%02d", beginCalendar.get(Calendar.MINUTE)));
              tvEndDateTime.setText(String.format(Locale.getDefault(), "%02d", endCalendar.get(Calendar.DAY_OF_MONTH)) + "."
                + String.format("%02d", endCalendar.get(Calendar.MONTH) + 1) + "." + endCalendar.get(Calendar.YEAR)
                + " " + String.format(Locale.getDefault(), "%02d", endCalendar.get(Calendar.HOUR_OF_DAY)) + ":"
                + String.format("%02d", endCalendar.get(Calendar.MINUTE)));
              if (llCardScreen.getVisibility() == View.VISIBLE) {
                new LongOperation(beginCalendar, endCalendar).execute("");
              } else {
                new LongOperationDetail(selectedReportType, beginCalendar, endCalendar).execute("");
              }
              break;
          }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
          ReportFragment._access$000(ReportFragment.this);
        }
      });

      if ("kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
        // The setting is written on every view creation, and only when the REPOS_PLAY_STORE
        // flavor's description is "kitchen".
        settingsService.insertOrUpdate("SendReportEnable", "1");
      }

      createReportLayoutView();

      btnBack.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          // Acts only when the detail screen is open. It hides every chart, brings the card screen
          // back, resets the title and hides the back button itself.
          if (llCardScreen.getVisibility() == View.GONE) {
            pieChart.setVisibility(View.GONE);
            barChart.setVisibility(View.GONE);
            barChart2.setVisibility(View.GONE);
            barChart3.setVisibility(View.GONE);
            barMostSaled.setVisibility(View.GONE);
            barMostProfit.setVisibility(View.GONE);
            piePaymentTypes.setVisibility(View.GONE);
            pieUserSales.setVisibility(View.GONE);
            barCriticalStock.setVisibility(View.GONE);
            barChartSales.setVisibility(View.GONE);

            llCardScreen.setVisibility(View.VISIBLE);
            llReportDetail.setVisibility(View.GONE);
            reportTitle.setText(R.string.reports);
            btnBack.setVisibility(View.GONE);
          }
        }
      });

      ibtnShare.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          // The share intent carries only a subject and the text/plain type, with no body text.
          // The subject depends on the same flavor check as above.
          Intent emailIntent1 = new Intent(android.content.Intent.ACTION_SEND);
          Constants.FlavorType flavorType = Constants.FlavorType.REPOS_PLAY_STORE;
          if ("kitchen".equals(flavorType.getDescription())) {
            emailIntent1.putExtra(android.content.Intent.EXTRA_SUBJECT, "Report for Date");
          } else {
            emailIntent1.putExtra(android.content.Intent.EXTRA_SUBJECT, "Your Reports is Ready to See");
          }
          emailIntent1.setType("text/plain");
          startActivity(emailIntent1);
        }
      });

      // Cards one to six read entries 0 to 5 of this array, so it must hold at least six items in
      // card order.
      String[] reportTypes = getResources().getStringArray(R.array.reportTypes);

      card1.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          llCardScreen.setVisibility(View.GONE);
          scrolldetail.setVisibility(View.GONE);
          pieChart.setVisibility(View.GONE);
          barChart.setVisibility(View.GONE);
          barChart2.setVisibility(View.GONE);
          barChart3.setVisibility(View.GONE);
          llReportDetail.setVisibility(View.VISIBLE);
          scrolldetail.setVisibility(View.VISIBLE);
          reportTitle.setText(R.string.products_sold);
          barMostSaled.setVisibility(View.VISIBLE);
          barMostProfit.setVisibility(View.GONE);
          piePaymentTypes.setVisibility(View.GONE);
          pieUserSales.setVisibility(View.GONE);
          barCriticalStock.setVisibility(View.GONE);
          barChartSales.setVisibility(View.GONE);
          selectedReportType = reportTypes[0];

          beginCalendar = GregorianCalendar.getInstance();
          beginCalendar.set(Calendar.DAY_OF_MONTH, 1);
          beginCalendar.set(Calendar.HOUR_OF_DAY, 0);
          beginCalendar.set(Calendar.MINUTE, 0);

          endCalendar = GregorianCalendar.getInstance();
          endCalendar.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
          endCalendar.set(Calendar.HOUR_OF_DAY, 23);
          endCalendar.set(Calendar.MINUTE, 59);

          tvBeginDateTime.setText(String.format(Locale.getDefault(), "%02d", beginCalendar.get(Calendar.DAY_OF_MONTH)) + "."
            + String.format("%02d", beginCalendar.get(Calendar.MONTH) + 1) + "." + beginCalendar.get(Calendar.YEAR)
            + " " + String.format("%02d", beginCalendar.get(Calendar.HOUR_OF_DAY)) + ":"
            + String.format("%02d", beginCalendar.get(Calendar.MINUTE)));
          tvEndDateTime.setText(String.format(Locale.getDefault(), "%02d", endCalendar.get(Calendar.DAY_OF_MONTH)) + "."
            + String.format("%02d", endCalendar.get(Calendar.MONTH) + 1) + "." + endCalendar.get(Calendar.YEAR)
            + " " + String.format("%02d", endCalendar.get(Calendar.HOUR_OF_DAY)) + ":"
            + String.format("%02d", endCalendar.get(Calendar.MINUTE)));
          // llCardScreen was set to GONE at the top of this handler, as in every card handler, so
          // the detail task is the one that runs here.
          if (llCardScreen.getVisibility() == View.VISIBLE) {
            new LongOperation(beginCalendar, endCalendar).execute("");
          } else {
            new LongOperationDetail(selectedReportType, beginCalendar, endCalendar).execute("");
          }
        }
      });
      card2.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          llCardScreen.setVisibility(View.GONE);
          scrolldetail.setVisibility(View.GONE);
          pieChart.setVisibility(View.GONE);
          barChart.setVisibility(View.GONE);
          barChart2.setVisibility(View.GONE);
          barChart3.setVisibility(View.GONE);
          llReportDetail.setVisibility(View.VISIBLE);
          scrolldetail.setVisibility(View.VISIBLE);
          reportTitle.setText(R.string.most_profitable_products);
          barMostSaled.setVisibility(View.GONE);
          barMostProfit.setVisibility(View.VISIBLE);
          piePaymentTypes.setVisibility(View.GONE);
          pieUserSales.setVisibility(View.GONE);
          barCriticalStock.setVisibility(View.GONE);
          barChartSales.setVisibility(View.GONE);
          selectedReportType = reportTypes[1];

          beginCalendar = GregorianCalendar.getInstance();
          beginCalendar.set(Calendar.DAY_OF_MONTH, 1);
          beginCalendar.set(Calendar.HOUR_OF_DAY, 0);
          beginCalendar.set(Calendar.MINUTE, 0);

          endCalendar = GregorianCalendar.getInstance();
          endCalendar.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
          endCalendar.set(Calendar.HOUR_OF_DAY, 23);
          endCalendar.set(Calendar.MINUTE, 59);

          tvBeginDateTime.setText(String.format(Locale.getDefault(), "%02d", beginCalendar.get(Calendar.DAY_OF_MONTH)) + "."
            + String.format("%02d", beginCalendar.get(Calendar.MONTH) + 1) + "." + beginCalendar.get(Calendar.YEAR)
            + " " + String.format("%02d", beginCalendar.get(Calendar.HOUR_OF_DAY)) + ":"
            + String.format("%02d", beginCalendar.get(Calendar.MINUTE)));
          tvEndDateTime.setText(String.format(Locale.getDefault(), "%02d", endCalendar.get(Calendar.DAY_OF_MONTH)) + "."
            + String.format("%02d", endCalendar.get(Calendar.MONTH) + 1) + "." + endCalendar.get(Calendar.YEAR)
            + " " + String.format("%02d", endCalendar.get(Calendar.HOUR_OF_DAY)) + ":"
            + String.format("%02d", endCalendar.get(Calendar.MINUTE)));
          if (llCardScreen.getVisibility() == View.VISIBLE) {
            new LongOperation(beginCalendar, endCalendar).execute("");
          } else {
            new LongOperationDetail(selectedReportType, beginCalendar, endCalendar).execute("");
          }
        }
      });
      card3.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          llCardScreen.setVisibility(View.GONE);
          scrolldetail.setVisibility(View.GONE);
          pieChart.setVisibility(View.GONE);
          barChart.setVisibility(View.GONE);
          barChart2.setVisibility(View.GONE);
          barChart3.setVisibility(View.GONE);
          llReportDetail.setVisibility(View.VISIBLE);
          scrolldetail.setVisibility(View.VISIBLE);
          reportTitle.setText(R.string.user_swales);
          barMostSaled.setVisibility(View.GONE);
          barMostProfit.setVisibility(View.GONE);
          piePaymentTypes.setVisibility(View.GONE);
          pieUserSales.setVisibility(View.VISIBLE);
          barCriticalStock.setVisibility(View.GONE);
          barChartSales.setVisibility(View.GONE);
          selectedReportType = reportTypes[2];

          beginCalendar = GregorianCalendar.getInstance();
          beginCalendar.set(Calendar.DAY_OF_MONTH, 1);
          beginCalendar.set(Calendar.HOUR_OF_DAY, 0);
          beginCalendar.set(Calendar.MINUTE, 0);

          endCalendar = GregorianCalendar.getInstance();
          endCalendar.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
          endCalendar.set(Calendar.HOUR_OF_DAY, 23);
          endCalendar.set(Calendar.MINUTE, 59);

          tvBeginDateTime.setText(String.format(Locale.getDefault(), "%02d", beginCalendar.get(Calendar.DAY_OF_MONTH)) + "."
            + String.format("%02d", beginCalendar.get(Calendar.MONTH) + 1) + "." + beginCalendar.get(Calendar.YEAR)
            + " " + String.format("%02d", beginCalendar.get(Calendar.HOUR_OF_DAY)) + ":"
            + String.format("%02d", beginCalendar.get(Calendar.MINUTE)));
          tvEndDateTime.setText(String.format(Locale.getDefault(), "%02d", endCalendar.get(Calendar.DAY_OF_MONTH)) + "."
            + String.format("%02d", endCalendar.get(Calendar.MONTH) + 1) + "." + endCalendar.get(Calendar.YEAR)
            + " " + String.format("%02d", endCalendar.get(Calendar.HOUR_OF_DAY)) + ":"
            + String.format("%02d", endCalendar.get(Calendar.MINUTE)));
          if (llCardScreen.getVisibility() == View.VISIBLE) {
            new LongOperation(beginCalendar, endCalendar).execute("");
          } else {
            new LongOperationDetail(selectedReportType, beginCalendar, endCalendar).execute("");
          }
        }
      });
      card4.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          llCardScreen.setVisibility(View.GONE);
          scrolldetail.setVisibility(View.GONE);
          pieChart.setVisibility(View.GONE);
          barChart.setVisibility(View.GONE);
          barChart2.setVisibility(View.GONE);
          barChart3.setVisibility(View.GONE);
          llReportDetail.setVisibility(View.VISIBLE);
          scrolldetail.setVisibility(View.VISIBLE);
          reportTitle.setText(R.string.payment_types);
          barMostSaled.setVisibility(View.GONE);
          barMostProfit.setVisibility(View.GONE);
          piePaymentTypes.setVisibility(View.VISIBLE);
          pieUserSales.setVisibility(View.GONE);
          barCriticalStock.setVisibility(View.GONE);
          barChartSales.setVisibility(View.GONE);
          selectedReportType = reportTypes[3];

          beginCalendar = GregorianCalendar.getInstance();
          beginCalendar.set(Calendar.DAY_OF_MONTH, 1);
          beginCalendar.set(Calendar.HOUR_OF_DAY, 0);
          beginCalendar.set(Calendar.MINUTE, 0);

          endCalendar = GregorianCalendar.getInstance();
          endCalendar.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
          endCalendar.set(Calendar.HOUR_OF_DAY, 23);
          endCalendar.set(Calendar.MINUTE, 59);

          tvBeginDateTime.setText(String.format(Locale.getDefault(), "%02d", beginCalendar.get(Calendar.DAY_OF_MONTH)) + "."
            + String.format("%02d", beginCalendar.get(Calendar.MONTH) + 1) + "." + beginCalendar.get(Calendar.YEAR)
            + " " + String.format("%02d", beginCalendar.get(Calendar.HOUR_OF_DAY)) + ":"
            + String.format("%02d", beginCalendar.get(Calendar.MINUTE)));
          tvEndDateTime.setText(String.format(Locale.getDefault(), "%02d", endCalendar.get(Calendar.DAY_OF_MONTH)) + "."
            + String.format("%02d", endCalendar.get(Calendar.MONTH) + 1) + "." + endCalendar.get(Calendar.YEAR)
            + " " + String.format("%02d", endCalendar.get(Calendar.HOUR_OF_DAY)) + ":"
            + String.format("%02d", endCalendar.get(Calendar.MINUTE)));
          if (llCardScreen.getVisibility() == View.VISIBLE) {
            new LongOperation(beginCalendar, endCalendar).execute("");
          } else {
            new LongOperationDetail(selectedReportType, beginCalendar, endCalendar).execute("");
          }
        }
      });
      card5.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          llCardScreen.setVisibility(View.GONE);
          scrolldetail.setVisibility(View.GONE);
          pieChart.setVisibility(View.GONE);
          barChart.setVisibility(View.GONE);
          barChart2.setVisibility(View.GONE);
          barChart3.setVisibility(View.GONE);
          llReportDetail.setVisibility(View.VISIBLE);
          scrolldetail.setVisibility(View.VISIBLE);
          reportTitle.setText(R.string.critical_stocks);
          barMostSaled.setVisibility(View.GONE);
          barMostProfit.setVisibility(View.GONE);
          piePaymentTypes.setVisibility(View.GONE);
          pieUserSales.setVisibility(View.GONE);
          barCriticalStock.setVisibility(View.VISIBLE);
          barChartSales.setVisibility(View.GONE);
          selectedReportType = reportTypes[4];

          beginCalendar = GregorianCalendar.getInstance();
          beginCalendar.set(Calendar.DAY_OF_MONTH, 1);
          beginCalendar.set(Calendar.HOUR_OF_DAY, 0);
          beginCalendar.set(Calendar.MINUTE, 0);

          endCalendar = GregorianCalendar.getInstance();
          endCalendar.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
          endCalendar.set(Calendar.HOUR_OF_DAY, 23);
          endCalendar.set(Calendar.MINUTE, 59);

          tvBeginDateTime.setText(String.format(Locale.getDefault(), "%02d", beginCalendar.get(Calendar.DAY_OF_MONTH)) + "."
            + String.format("%02d", beginCalendar.get(Calendar.MONTH) + 1) + "." + beginCalendar.get(Calendar.YEAR)
            + " " + String.format("%02d", beginCalendar.get(Calendar.HOUR_OF_DAY)) + ":"
            + String.format("%02d", beginCalendar.get(Calendar.MINUTE)));
          tvEndDateTime.setText(String.format(Locale.getDefault(), "%02d", endCalendar.get(Calendar.DAY_OF_MONTH)) + "."
            + String.format("%02d", endCalendar.get(Calendar.MONTH) + 1) + "." + endCalendar.get(Calendar.YEAR)
            + " " + String.format("%02d", endCalendar.get(Calendar.HOUR_OF_DAY)) + ":"
            + String.format("%02d", endCalendar.get(Calendar.MINUTE)));
          if (llCardScreen.getVisibility() == View.VISIBLE) {
            new LongOperation(beginCalendar, endCalendar).execute("");
          } else {
            new LongOperationDetail(selectedReportType, beginCalendar, endCalendar).execute("");
          }
        }
      });
      card6.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          llCardScreen.setVisibility(View.GONE);
          scrolldetail.setVisibility(View.GONE);
          pieChart.setVisibility(View.GONE);
          barChart.setVisibility(View.GONE);
          barChart2.setVisibility(View.GONE);
          barChart3.setVisibility(View.GONE);
          llReportDetail.setVisibility(View.VISIBLE);
          scrolldetail.setVisibility(View.VISIBLE);
          reportTitle.setText(R.string.daily_sales);
          barMostSaled.setVisibility(View.GONE);
          barMostProfit.setVisibility(View.GONE);
          piePaymentTypes.setVisibility(View.GONE);
          pieUserSales.setVisibility(View.GONE);
          barCriticalStock.setVisibility(View.GONE);
          barChartSales.setVisibility(View.VISIBLE);
          selectedReportType = reportTypes[5];

          beginCalendar = GregorianCalendar.getInstance();
          beginCalendar.set(Calendar.DAY_OF_MONTH, 1);
          beginCalendar.set(Calendar.HOUR_OF_DAY, 0);
          beginCalendar.set(Calendar.MINUTE, 0);

          endCalendar = GregorianCalendar.getInstance();
          endCalendar.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
          endCalendar.set(Calendar.HOUR_OF_DAY, 23);
          endCalendar.set(Calendar.MINUTE, 59);

          tvBeginDateTime.setText(String.format(Locale.getDefault(), "%02d", beginCalendar.get(Calendar.DAY_OF_MONTH)) + "."
            + String.format("%02d", beginCalendar.get(Calendar.MONTH) + 1) + "." + beginCalendar.get(Calendar.YEAR)
            + " " + String.format("%02d", beginCalendar.get(Calendar.HOUR_OF_DAY)) + ":"
            + String.format("%02d", beginCalendar.get(Calendar.MINUTE)));
          tvEndDateTime.setText(String.format(Locale.getDefault(), "%02d", endCalendar.get(Calendar.DAY_OF_MONTH)) + "."
            + String.format("%02d", endCalendar.get(Calendar.MONTH) + 1) + "." + endCalendar.get(Calendar.YEAR)
            + " " + String.format("%02d", endCalendar.get(Calendar.HOUR_OF_DAY)) + ":"
            + String.format("%02d", endCalendar.get(Calendar.MINUTE)));
          if (llCardScreen.getVisibility() == View.VISIBLE) {
            new LongOperation(beginCalendar, endCalendar).execute("");
          } else {
            new LongOperationDetail(selectedReportType, beginCalendar, endCalendar).execute("");
          }
        }
      });

      // The tutorial is shown only with the tablet layout, only when AppData.isReportTutorial
      // holds the string "true", and only when either flavor's description is "kitchen".
      if (AppData.screenSize < AppData.screenSizeLimit && AppData.isReportTutorial.equals("true")) {
        if ("kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())
          || "kitchen".equals(Constants.FlavorType.REPOS.getDescription())) {
          List<Order> orders = new ArrayList<>();
          try {
            orders = orderService.getOrderList();
          } catch (Throwable e) {
            e.printStackTrace();
          }
          // The tutorial needs more than 13 orders. If loading the orders threw, the list stays
          // empty and no tutorial is shown.
          if (orders.size() > 13) {
            showReportTutorial(v);
          }
        }
      }

      pieUserSales.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

        @Override
        public void onValueSelected(Entry e, Highlight h) {

          // With no entry there is nothing to match, so the centre text stays as it is.
          if (e == null) {
            return;
          }
          // This listener is attached only to pieUserSales, whose entries are PieEntry objects, so
          // the cast matches.
          PieEntry pie = (PieEntry) e;
          for (String usr : Users) {
            if (pie != null) {
              if (pie.getLabel() != null) {
                if (pie.getLabel().equals(usr)) {
                  // indexOf returns the first match, so with duplicate user names the first one's
                  // total is shown.
                  pieUserSales.setCenterText(pie.getLabel() + "\n" + UsersSales.get(Users.indexOf(usr)) + " " + AppData.symbollocale);
                }
              }
            }
          }
        }

        @Override
        public void onNothingSelected() {
          // Clearing the selection puts the overall total back in the centre of the pie.
          pieUserSales.setCenterText(totalUserPayment);
        }
      });

      final CustomDateTimePicker customDateTimePickerBegin = new CustomDateTimePicker(getActivity(),
        new CustomDateTimePicker.ICustomDateTimeListener() {

          @Override
          public void onSet(Dialog dialog, Calendar calendarSelected,
                            Date dateSelected, int year, String monthFullName,
                            String monthShortName, int monthNumber, int date,
                            String weekDayFullName, String weekDayShortName,
                            int hour24, int hour12, int min, int sec, String AM_PM) {
            try {
              tvBeginDateTime.setText(String.format(Locale.getDefault(), "%02d", calendarSelected.get(Calendar.DAY_OF_MONTH)) + "."
                + String.format("%02d", monthNumber + 1) + "." + year
                + " " + String.format("%02d", hour24) + ":" + String.format("%02d", min));
              // Month here is zero-based, the same number the text above shows with +1. Seconds
              // are forced to 0 so the range starts at the top of the chosen minute.
              beginCalendar.set(year, monthNumber, calendarSelected.get(Calendar.DAY_OF_MONTH),
                hour24, min, 0);

              if (llCardScreen.getVisibility() == View.VISIBLE) {
                new LongOperation(beginCalendar, endCalendar).execute("");
              } else {
                // dateStart and dateEnd are refreshed from the calendars before displayReport is
                // called for the open report.
                ReportFragment._access$1600(ReportFragment.this, beginCalendar.getTime(), endCalendar.getTime());
                dateStart = beginCalendar.getTime();
                dateEnd = endCalendar.getTime();
                displayReport(selectedReportType);
              }
              log.info("ReportFragment-> customDateTimePickerBegin -> onSet -> Begin Date -> " + tvBeginDateTime.getText().toString());
            } catch (Throwable e) {
              log.error("onSet error. " + Util.getErrorAndShowMsg(e, getActivity()));
            }
          }

          // Cancelling leaves the range and the shown text unchanged.
          @Override
          public void onCancel() {

          }
        }, beginCalendar);
      if (beginCalendar != null) {
        customDateTimePickerBegin.calendar_date = beginCalendar;
      }
      ibtnSelectBeginDateTime.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {

          customDateTimePickerBegin.showDialog();
        }

      });
      final CustomDateTimePicker customDateTimePickerEnd = new CustomDateTimePicker(getActivity(),
        new CustomDateTimePicker.ICustomDateTimeListener() {

          @Override
          public void onSet(Dialog dialog, Calendar calendarSelected,
                            Date dateSelected, int year, String monthFullName,
                            String monthShortName, int monthNumber, int date,
                            String weekDayFullName, String weekDayShortName,
                            int hour24, int hour12, int min, int sec, String AM_PM) {
            try {
              tvEndDateTime.setText(String.format("%02d", calendarSelected.get(Calendar.DAY_OF_MONTH)) + "."
                + String.format("%02d", (monthNumber + 1)) + "." + year
                + " " + String.format("%02d", hour24) + ":" + String.format("%02d", min));

              // Seconds are set to 59 so the chosen end minute is counted in full; the begin
              // picker uses 0. Milliseconds keep whatever the calendar already held.
              endCalendar.set(year, monthNumber, calendarSelected.get(Calendar.DAY_OF_MONTH),
                hour24, min, 59);

              if (llCardScreen.getVisibility() == View.VISIBLE) {
                new LongOperation(beginCalendar, endCalendar).execute("");
              } else {
                // Same order as in the begin picker: the dates are stored first, then the open
                // report is shown again.
                ReportFragment._access$1600(ReportFragment.this, beginCalendar.getTime(), endCalendar.getTime());
                dateStart = beginCalendar.getTime();
                dateEnd = endCalendar.getTime();
                displayReport(selectedReportType);
              }
              log.info("ReportFragment-> customDateTimePickerEnd -> onSet -> End Date -> " + tvEndDateTime.getText().toString());
            } catch (Throwable e) {
              log.error("onSet2 error. " + Util.getErrorAndShowMsg(e, getActivity()));
            }
          }

          // Cancelling leaves the end of the range unchanged.
          @Override
          public void onCancel() {

          }
        }, endCalendar);
      if (endCalendar != null) {
        customDateTimePickerEnd.calendar_date = endCalendar;
      }
      ibtnSelectEndDateTime.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {

          customDateTimePickerEnd.showDialog();
        }
      });
      // Export currently only logs the click.
      ibtnExportExcel.setOnClickListener((View view) -> log.info("ReportFragment-> ibtnExportExcel clicked"));

    } catch (Throwable e) {
      log.error("onCreateView error. " + Util.getErrorAndShowMsg(e, getActivity()));
    }
    return v;
  }

}
