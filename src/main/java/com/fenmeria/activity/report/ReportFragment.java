/*
 * Shows a sales report screen with six report cards, and a detail view made of a pie chart, a bar
 * chart and a list, over the range held in beginCalendar and endCalendar. The range comes from the
 * filter spinner, from the two date-time pickers or from the open business day. Each change runs
 * LongOperation or LongOperationDetail, which copy the range into dateStart and dateEnd in the
 * background and then redraw on the main thread. displayReport picks one branch per report type,
 * fills the charts and list from ReportCloudTableDaoImpl queries, and uses the shared sale lists
 * that dateBaseBarDetail must fill before getDateBasedSales reads them. ExportThread builds the
 * Excel report off the main thread and posts the resulting path back.
 */
package com.fenmeria.activity.report;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.dao.ReportCloudTableDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.ReportItem;
import com.fenmeria.model.SystemStatus;
import com.fenmeria.services.ReportService;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.SystemStatusServiceImpl;
import com.fenmeria.services.UserService;
import com.fenmeria.util.CustomDateTimePicker;
import com.fenmeria.util.GuiUtil;
import com.fenmeria.util.IOnBackPressed;
import com.fenmeria.util.ReportValueFormatter;
import com.fenmeria.util.ScreenOrientationManager;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the view references, the range and the report data that the nested tasks, and the
 * runnables they construct, share through one fragment instance.
 */
public class ReportFragment extends Fragment implements IOnBackPressed {

	public static final Logger log = LoggerFactory.getLogger(ReportFragment.class);
	/**
	 * Static, so every instance of the fragment shares it; fillFilters clears and refills it with
	 * the eight labels behind the spinner, and spinner positions 0 to 7 index into it.
	 */
	public static final ArrayList reportFilters = new ArrayList();
	/**
	 * The list ExportThread hands to createExcelReportFile together with the two calendars.
	 */
	public final ArrayList orderList = new ArrayList<>();
	public LinearLayout llSelectStartDateTime, llSelectEndDateTime;
	public ImageButton btnBack, ibtnSelectBeginDateTime;
	public TextView tvBeginDateTime, tvEndDateTime , reportTitle , txtName , txtvalue1 , txtvalue2 , txtvalue3 , txtvalue4;
	/**
	 * The selected range. Handlers assign new Calendar objects here rather than changing the old
	 * ones, and the report tasks copy their times into dateStart and dateEnd before drawing.
	 */
	public Calendar beginCalendar, endCalendar;
	public Spinner spnreportfilters;
	/**
	 * Snapshot of the range taken in doInBackground of both tasks. dateBaseBarDetail reads only
	 * these, so it sees the range as of the last task run.
	 */
	public Date dateStart, dateEnd;
	public FragmentActivity activity;
	public SettingsService settingsService;
	public ReportService reportService;
	public UserService userService;

	/**
	 * pieChart is the pie that every detail branch of displayReport fills; pieUserSales carries
	 * the selection listener set in onCreateView.
	 */
	public PieChart pieChart, piePaymentTypes, pieUserSales;
	/**
	 * barChart, barChart2 and barChart3 are all bound to the same R.id.barchart view in
	 * onCreateView, so data or visibility set through any of them changes that one chart.
	 */
	public BarChart barChart, barChart2, barMostSaled, barChartSales, barChart3, barMostProfit, barCriticalStock;
	public LinearLayout layoutpie, layoutlist, llCardScreen, llReportDetail, llPieChart, llBarChart, llHeaders;
	public ImageView imgDetail;
	/**
	 * Static, so the list of the most recently created fragment is the one every instance writes
	 * to.
	 */
	public static ListView lstReport;
	/**
	 * Shared by the report tasks, the export click and handler. Each show creates a new dialog and
	 * replaces this reference, so a later dismiss closes only the latest one.
	 */
	public ProgressDialog progressDialog;
	public LinearLayout llNodata1, llNodata2, llNodata3, llNodata4, llNodata5, llNodata6,llNodatapiechart,llNodatabarchart;
	/**
	 * Offset between the help button's corner and the finger, set on ACTION_DOWN and added on
	 * ACTION_MOVE to drag the button.
	 */
	public float dX, dY;
	/**
	 * count is raised by the spinner's id == -1 path and set to 1 by displayReport while it is
	 * still 0.
	 */
	public SystemStatusServiceImpl systemStatusService;public int count = 0;

	/**
	 * Users and UsersSales are refilled together by userBasedPieDetail, so index i of both refers
	 * to the same row; the pie selection listener matches taps against UsersSales.
	 */
	public final ArrayList Users = new ArrayList();
	public final ArrayList UsersSales = new ArrayList();
	/**
	 * Filled in step order by dateBaseBarDetail: SaleDates holds a label per step end, SaleAmounts
	 * Float amounts and SaleNumbers Integer counts. getDateBasedSales casts them back, so other
	 * element types would throw ClassCastException.
	 */
	public final ArrayList SaleDates = new ArrayList();
	public final ArrayList SaleAmounts = new ArrayList();
	public final ArrayList SaleNumbers = new ArrayList();
	/**
	 * Sums over the ten steps of the date report, reset at the start of each dateBaseBarDetail
	 * run.
	 */
	public double totalamount = 0;
	public int saleCount = 0;
	public String totalPayment,  totalUserPayment;
	/**
	 * Set by each card click and read by the spinner, the end picker, share and export. It starts
	 * at 0 before any card is tapped.
	 */
	public int selectedReportType;

	public Boolean datePickerState = false;
	/**
	 * Bound to the looper of the thread that constructs the fragment. Any message, whatever its
	 * what value, dismisses the current progress dialog; ExportThread sends 1 so the dismiss runs
	 * on this handler's thread and not on the export thread.
	 */
	public final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	};


	/**
	 * Each card thread only posts an empty message to its handlerCardN, declared below; run reads
	 * that field only when the thread starts, after construction has set it. A Thread object may
	 * be started once, so a second start of the same field throws IllegalThreadStateException.
	 */
	public final Thread card5Thread = new Thread(new Runnable() {
		@Override
		public void run() {
			handlerCard5.sendEmptyMessage(0);
		}
	});
	public final Thread card2Thread = new Thread(new Runnable() {
		@Override
		public void run() {
			handlerCard2.sendEmptyMessage(0);
		}
	});
	public final Thread card3Thread = new Thread(new Runnable() {
		@Override
		public void run() {
			handlerCard3.sendEmptyMessage(0);
		}
	});
	public final Thread card4Thread = new Thread(new Runnable() {
		@Override
		public void run() {
			handlerCard4.sendEmptyMessage(0);
		}
	});
	public final Thread card6Thread = new Thread(new Runnable() {
		@Override
		public void run() {
			handlerCard6.sendEmptyMessage(0);
		}
	});
	public final Thread card1Thread = new Thread(new Runnable() {
		@Override
		public void run() {
			handlerCard1.sendEmptyMessage(0);
		}
	});


	/**
	 * The card handlers pass messages on to Handler.handleMessage, whose default body does
	 * nothing, so the card threads change no state of the fragment.
	 */
	public final Handler handlerCard3 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	public final Handler handlerCard1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	public final Handler handlerCard2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	public final Handler handlerCard4 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	public final Handler handlerCard5 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	public final Handler handlerCard6 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	public ReportFragment() {
		// Required empty public constructor
	}

	/**
	 * Resets the range to today, starting at the open business day if there is one,
	 * and reloads the visible report.
	 */
	private void filterDayStart() {
		// Both ends start at the current moment, so without an open day the range is empty apart
		// from the time between the two calls.
		beginCalendar = Calendar.getInstance();
		endCalendar = Calendar.getInstance();

		SystemStatus systemStatus;
		try {
			// Any failure reading the status, Errors included, is printed and treated as no
			// status, so the range falls back to starting now.
			systemStatus = systemStatusService.getSystemStatus();
		} catch (Throwable e) {
			e.printStackTrace();
			systemStatus = null;
		}

		// the day is still open when it has no end or the end is not after the start
		if (systemStatus != null && systemStatus.getStartOfDay() != null
				&& (systemStatus.getEndOfDay() == null || !systemStatus.getEndOfDay().after(systemStatus.getStartOfDay()))) {
			beginCalendar.setTime(systemStatus.getStartOfDay());
		}

		// Formats as day.month.year hour:minute with two-digit padding: day 5, month index 2, hour
		// 7 and minute 3 give "05.03.", the year, then " 07:03". Calendar.MONTH counts from 0,
		// hence the +1.
		tvBeginDateTime.setText(String.format(Locale.getDefault(), "%02d", beginCalendar.get(Calendar.DAY_OF_MONTH)) + "." +
				String.format("%02d", beginCalendar.get(Calendar.MONTH) + 1) + "." +
				beginCalendar.get(Calendar.YEAR) + " " +
				String.format(Locale.getDefault(), "%02d", beginCalendar.get(Calendar.HOUR_OF_DAY)) + ":" +
				String.format("%02d", beginCalendar.get(Calendar.MINUTE)));

		tvEndDateTime.setText(String.format(Locale.getDefault(), "%02d", endCalendar.get(Calendar.DAY_OF_MONTH)) + "." +
				String.format("%02d", endCalendar.get(Calendar.MONTH) + 1) + "." +
				endCalendar.get(Calendar.YEAR) + " " +
				String.format(Locale.getDefault(), "%02d", endCalendar.get(Calendar.HOUR_OF_DAY)) + ":" +
				String.format("%02d", endCalendar.get(Calendar.MINUTE)));

		// While the card screen shows, all card charts are reloaded; otherwise only the report
		// chosen by selectedReportType is redrawn in the detail view.
		if (llCardScreen.getVisibility() == View.VISIBLE) {
			new LongOperation(this).execute("");
		} else {
			new LongOperationDetail(this, selectedReportType).execute("");
		}
	}

	/**
	 * Shows both chart panels on tablets.
	 */
	public final void createReportLayoutView() {

		// Phones leave both panels as they are, so a panel hidden on a phone stays hidden. On
		// tablets both become VISIBLE, and branches that need one hidden must change it after this
		// call, as the date and stock branches do.
		if (ScreenOrientationManager.isScreenSetForTablet) {

			llPieChart.setVisibility(View.VISIBLE);
			llBarChart.setVisibility(View.VISIBLE);

		}

	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		log.info("ReportFragment-> onCreateView Started");
		// activity is stored first because the export progress dialog and displayReport's
		// runOnUiThread use it later. injectDependencies must run before the flavor check below,
		// which writes through settingsService.
		activity = getActivity();
		injectDependencies();

		View rootView = null;
		try {
			// All wiring runs inside one try, so a failure at any lookup or listener skips
			// everything after it and the method returns the view built so far, or null if
			// inflation itself failed.
			rootView = inflater.inflate(R.layout.fragment_report_fragment, container, false);

			tvBeginDateTime = (TextView) rootView.findViewById(R.id.tvBeginDateTime);
			tvEndDateTime = (TextView) rootView.findViewById(R.id.tvEndDateTime);
			ibtnSelectBeginDateTime = (ImageButton) rootView.findViewById(R.id.ibtnSelectBeginDateTime);
			llSelectStartDateTime = (LinearLayout) rootView.findViewById(R.id.llSelectStartDateTime);
			llSelectEndDateTime = (LinearLayout) rootView.findViewById(R.id.llSelectEndDateTime);
			ImageButton ibtnSelectEndDateTime = (ImageButton) rootView.findViewById(R.id.ibtnSelectEndDateTime);
			ImageButton ibtnExportExcel = (ImageButton) rootView.findViewById(R.id.ibtnExportExcel);
			spnreportfilters = (Spinner) rootView.findViewById(R.id.spnFilterReport);
			ImageButton ibtnShare = (ImageButton) rootView.findViewById(R.id.ibtnShare);
			llNodata1 = (LinearLayout) rootView.findViewById(R.id.llNodata1);
			llNodata2 = (LinearLayout) rootView.findViewById(R.id.llNodata2);
			llNodata3 = (LinearLayout) rootView.findViewById(R.id.llNodata3);
			llNodata4 = (LinearLayout) rootView.findViewById(R.id.llNodata4);
			llNodata5 = (LinearLayout) rootView.findViewById(R.id.llNodata5);
			llNodata6 = (LinearLayout) rootView.findViewById(R.id.llNodata6);
			llNodatapiechart = (LinearLayout) rootView.findViewById(R.id.llNodatapiechart);
			llNodatabarchart = (LinearLayout) rootView.findViewById(R.id.llNodatabarchart);

			// Both ends start at the current moment; the spinner listener and the pickers replace
			// these objects later.
			beginCalendar = Calendar.getInstance();
			endCalendar = Calendar.getInstance();

			pieChart = (PieChart) rootView.findViewById(R.id.piechart);

			barChart = (BarChart) rootView.findViewById(R.id.barchart);
			barChart2 = (BarChart) rootView.findViewById(R.id.barchart);
			barChart3 = (BarChart) rootView.findViewById(R.id.barchart);

			lstReport = (ListView) rootView.findViewById(R.id.lstReport);
			layoutpie = (LinearLayout) rootView.findViewById(R.id.chartlayout);
			layoutlist = (LinearLayout) rootView.findViewById(R.id.listlayout);
			LinearLayout llAllLayout = (LinearLayout) rootView.findViewById(R.id.alllayout);

			llCardScreen = (LinearLayout) rootView.findViewById(R.id.llCardScreen);
			llReportDetail = (LinearLayout) rootView.findViewById(R.id.llReportDetail);
			barMostSaled = (BarChart) rootView.findViewById(R.id.barMostSaled);
			barMostProfit = (BarChart) rootView.findViewById(R.id.barMostProfit);
			piePaymentTypes = (PieChart) rootView.findViewById(R.id.piePaymentType);
			pieUserSales = (PieChart) rootView.findViewById(R.id.pieUserSales);
			barCriticalStock = (BarChart) rootView.findViewById(R.id.barCriticalStock);
			barChartSales = (BarChart) rootView.findViewById(R.id.barDateSales);
			FloatingActionButton fbtnHelpReport = (FloatingActionButton) rootView.findViewById(R.id.fbtnHelpReport);
			CardView card1 = (CardView) rootView.findViewById(R.id.card1);
			CardView card2 = (CardView) rootView.findViewById(R.id.card2);
			CardView card3 = (CardView) rootView.findViewById(R.id.card3);
			CardView card4 = (CardView) rootView.findViewById(R.id.card4);
			CardView card5 = (CardView) rootView.findViewById(R.id.card5);
			CardView card6 = (CardView) rootView.findViewById(R.id.card6);
			reportTitle = (TextView) rootView.findViewById(R.id.reportTitle);

			TextView txt1 = (TextView) rootView.findViewById(R.id.txt1);
			TextView txt2 = (TextView) rootView.findViewById(R.id.txt2);
			TextView txt3 = (TextView) rootView.findViewById(R.id.txt3);
			TextView txt4 = (TextView) rootView.findViewById(R.id.txt4);
			TextView txt5 = (TextView) rootView.findViewById(R.id.txt5);
			TextView txt6 = (TextView) rootView.findViewById(R.id.txt6);


			btnBack = (ImageButton) rootView.findViewById(R.id.imgbtnback);
			llPieChart = (LinearLayout) rootView.findViewById(R.id.llpiechart);
			llBarChart = (LinearLayout) rootView.findViewById(R.id.llbarchart);

			txtName = rootView.findViewById(R.id.txtName);
			txtvalue1 = rootView.findViewById(R.id.txtValue1);
			txtvalue2 = rootView.findViewById(R.id.txtValue2);
			txtvalue3 = rootView.findViewById(R.id.txtValue3);
			txtvalue4 = rootView.findViewById(R.id.txtValue4);
			llHeaders = rootView.findViewById(R.id.llHeaders);

			imgDetail = rootView.findViewById(R.id.imgDetail);


			// Must run after spnreportfilters is found, since it sets that spinner's adapter.
			fillFilters();

			// The tag records which icon is showing: "List" starts the toggle and a tap then
			// switches to the list or detail view and sets "Graph".
			imgDetail.setTag("List");
			imgDetail.setOnClickListener(v -> {

				// Only tablets act on a tap while the tag is "Graph", so on phones that tap
				// changes nothing.
				if ("Graph".equals(imgDetail.getTag())) {

					if (ScreenOrientationManager.isScreenSetForTablet) {

						llCardScreen.setVisibility(View.GONE);
						llReportDetail.setVisibility(View.GONE);

						layoutlist.setVisibility(View.VISIBLE);
						layoutpie.setVisibility(View.VISIBLE);

						imgDetail.setImageResource(R.drawable.icons8_bar_chart_filled_52);
						imgDetail.setTag("List");
					}

				} else {

					// Tablets show the list and hide the chart layout; phones leave the card
					// screen for the detail view. Either way the icon and the tag switch to
					// "Graph".
					if (ScreenOrientationManager.isScreenSetForTablet) {
						layoutlist.setVisibility(View.VISIBLE);
						layoutpie.setVisibility(View.GONE);

					} else {
						llCardScreen.setVisibility(View.GONE);
						llReportDetail.setVisibility(View.VISIBLE);

					}

					imgDetail.setImageResource(R.drawable.icons8_combo_chart_filled_52);
					imgDetail.setTag("Graph");

				}

			});

			spnreportfilters.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					try {
						log.info("selected  id:" + id + " pos: " + pos);
						// Position 0 reloads from the start of the open business day through
						// filterDayStart, which also chooses between the card and the detail
						// reload.
						if (pos == 0) {
							filterDayStart();
						} else if (id == -1) {
							count += 1;
							displayReport(selectedReportType);
						} else {

							// Positions 1 to 6 set the ranges of the online-order report's filter:
							// this month, this week, today, the last 7 days, the last 30 days and
							// the last 3 months. Position 7 keeps the range. The selected report is
							// then loaded for it.
							if (pos <= 6) {
								beginCalendar = Calendar.getInstance();
								endCalendar = Calendar.getInstance();
								beginCalendar.set(Calendar.HOUR_OF_DAY, 0);
								beginCalendar.set(Calendar.MINUTE, 0);
							}
							switch (pos) {
								case 1:
									beginCalendar.set(Calendar.DAY_OF_MONTH, 1);
									// The month runs from the 1st at 00:00 to the last day, which
									// getActualMaximum gives as 28 to 31 depending on the month.
									endCalendar.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
									break;
								case 2:
									// Both ends move to the locale's first day of the week and the
									// end then moves six days on; with Monday first, a Wednesday
									// gives Monday 00:00 to Sunday 23:59.
									beginCalendar.set(Calendar.DAY_OF_WEEK, beginCalendar.getFirstDayOfWeek());
									endCalendar.set(Calendar.DAY_OF_WEEK, endCalendar.getFirstDayOfWeek());
									endCalendar.add(Calendar.DAY_OF_MONTH, 6);
									break;
								case 4:
									// The last 7 days, 30 days and 3 months start at midnight that
									// many days or months back and end at the current time.
									// Position 3 has no case and keeps today from midnight.
									beginCalendar.add(Calendar.DAY_OF_MONTH, -7);
									break;
								case 5:
									beginCalendar.add(Calendar.DAY_OF_MONTH, -30);
									break;
								case 6:
									beginCalendar.add(Calendar.MONTH, -3);
									break;
							}
							// The month, the week and today end at 23:59 of their last day.
							if (pos <= 3) {
								endCalendar.set(Calendar.HOUR_OF_DAY, 23);
								endCalendar.set(Calendar.MINUTE, 59);
							}
							tvBeginDateTime.setText(String.format(Locale.getDefault(), "%02d", beginCalendar.get(Calendar.DAY_OF_MONTH)) + "." +
									String.format("%02d", beginCalendar.get(Calendar.MONTH) + 1) + "." +
									beginCalendar.get(Calendar.YEAR) + " " +
									String.format(Locale.getDefault(), "%02d", beginCalendar.get(Calendar.HOUR_OF_DAY)) + ":" +
									String.format("%02d", beginCalendar.get(Calendar.MINUTE)));
							tvEndDateTime.setText(String.format(Locale.getDefault(), "%02d", endCalendar.get(Calendar.DAY_OF_MONTH)) + "." +
									String.format("%02d", endCalendar.get(Calendar.MONTH) + 1) + "." +
									endCalendar.get(Calendar.YEAR) + " " +
									String.format(Locale.getDefault(), "%02d", endCalendar.get(Calendar.HOUR_OF_DAY)) + ":" +
									String.format("%02d", endCalendar.get(Calendar.MINUTE)));
							// Loads through the detail task even while the card screen is showing,
							// unlike position 0.
							new LongOperationDetail(ReportFragment.this, selectedReportType).execute("");
						}
					} catch (Throwable e) {
						// Any failure while setting or loading the range shows the rangeofDate
						// message, whatever its cause.
						GuiUtil.showAlert(getContext(), LoginActivity.getStringResources().getString(R.string.rangeofDate));
						log.error("spnreportfilters error. " + Util.getErrorAndShowMsg(e, getActivity()));
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}
			});


			// Compares a fixed literal with the flavor enum's description; only when they match is
			// SendReportEnable stored as "1", once per view creation.
			if ("kitchenPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
				settingsService.insertOrUpdate("SendReportEnable", "1");

			}
			createReportLayoutView();

			// Back finishes the whole host activity, not just this fragment.
			btnBack.setOnClickListener(v -> getActivity().finish());

			ibtnShare.setOnClickListener(v -> {
				// The shared text is the filter label, a space, and the entry of
				// R.array.reportTypes at index selectedReportType, so that array needs an entry
				// for every report type value.
				String selectedFilter = spnreportfilters.getSelectedItem().toString();
				String[] reportTypesArray = getResources().getStringArray(R.array.reportTypes);

				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_TEXT, selectedFilter + ' ' + reportTypesArray[selectedReportType]);
				startActivity(Intent.createChooser(shareIntent, reportTitle.getText()));
			});

			String[] reportTypesArray = getResources().getStringArray(R.array.reportTypes);

			// Every card click follows the same order: set the report type first, since any
			// spinner callback caused by setSelection reads it; then switch from the card screen
			// to the detail view, copy the card's label into the title and start the card's
			// thread.
			card1.setOnClickListener(v -> {
				selectedReportType = Constants.ReportTypes.PAYMENT_TYPES.getType();
				ibtnSelectBeginDateTime.setVisibility(View.GONE);

				llCardScreen.setVisibility(View.GONE);
				llReportDetail.setVisibility(View.VISIBLE);
				llPieChart.setVisibility(View.VISIBLE);
				pieChart.setVisibility(View.VISIBLE);
				spnreportfilters.setSelection(0);
				reportTitle.setText(((TextView) requireView().findViewById(R.id.txt1)).getText());


				card1Thread.start();

			});

			card2.setOnClickListener(view -> {
				selectedReportType = Constants.ReportTypes.DATE_BASED.getType();

				ibtnSelectBeginDateTime.setVisibility(View.GONE);

				llCardScreen.setVisibility(View.GONE);
				llReportDetail.setVisibility(View.VISIBLE);
				llPieChart.setVisibility(View.VISIBLE);
				spnreportfilters.setSelection(0);
				reportTitle.setText(((TextView) requireView().findViewById(R.id.txt2)).getText());

				card2Thread.start();

			});

			card3.setOnClickListener(view -> {
				selectedReportType = Constants.ReportTypes.CRITICAL_STOCK.getType();

				ibtnSelectBeginDateTime.setVisibility(View.GONE);

				llCardScreen.setVisibility(View.GONE);
				llReportDetail.setVisibility(View.VISIBLE);
				llPieChart.setVisibility(View.VISIBLE);
				spnreportfilters.setSelection(0);
				reportTitle.setText(((TextView) requireView().findViewById(R.id.txt3)).getText());

				card3Thread.start();
			});

			card4.setOnClickListener(view -> {
				selectedReportType = Constants.ReportTypes.MOST_SALED.getType();

				ibtnSelectBeginDateTime.setVisibility(View.GONE);

				llCardScreen.setVisibility(View.GONE);
				llReportDetail.setVisibility(View.VISIBLE);
				llPieChart.setVisibility(View.VISIBLE);
				spnreportfilters.setSelection(0);
				reportTitle.setText(((TextView) requireView().findViewById(R.id.txt4)).getText());

				card4Thread.start();
			});

			card5.setOnClickListener(view -> {
				selectedReportType = Constants.ReportTypes.MOST_PROFIT.getType();

				ibtnSelectBeginDateTime.setVisibility(View.GONE);

				llCardScreen.setVisibility(View.GONE);
				llReportDetail.setVisibility(View.VISIBLE);
				// Unlike the other cards, the profit card hides the pie panel and selects position
				// 7, which keeps the current range when the spinner reports the change.
				llPieChart.setVisibility(View.GONE);
				spnreportfilters.setSelection(7);
				reportTitle.setText(((TextView) requireView().findViewById(R.id.txt5)).getText());

				card5Thread.start();
			});

			card6.setOnClickListener(view -> {
				selectedReportType = Constants.ReportTypes.USER_BASED.getType();

				ibtnSelectBeginDateTime.setVisibility(View.GONE);

				llCardScreen.setVisibility(View.GONE);
				llReportDetail.setVisibility(View.VISIBLE);
				llPieChart.setVisibility(View.VISIBLE);
				spnreportfilters.setSelection(0);
				reportTitle.setText(((TextView) requireView().findViewById(R.id.txt6)).getText());

				card6Thread.start();
			});

			pieUserSales.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
				@Override
				public void onValueSelected(Entry e, Highlight h) {


					// Walks all rows and scrolls to each match, so when several users have equal
					// sales the list ends at the last of them. The cast requires UsersSales to
					// hold Float values, as userBasedPieDetail adds them.
					for (int i = 0; i < UsersSales.size(); i++) {

						if ((Float) UsersSales.get(i) == e.getY()) {
							lstReport.setSelection(i);
						}
					}
				}

				@Override
				public void onNothingSelected() {

				}
			});

			// The begin picker is built once with the calendar of the moment; its listener
			// replaces the beginCalendar field with the calendar the user picks.
			final CustomDateTimePicker custom = new CustomDateTimePicker(getActivity(), new CustomDateTimePicker.ICustomDateTimeListener() {
				@Override
				public void onSet(Calendar calendarSelected) {
					beginCalendar = calendarSelected;
					tvBeginDateTime.setText(String.format(Locale.getDefault(), "%02d", calendarSelected.get(Calendar.DAY_OF_MONTH)) + "." +
							String.format("%02d", calendarSelected.get(Calendar.MONTH) + 1) + "." +
							calendarSelected.get(Calendar.YEAR) + " " +
							String.format(Locale.getDefault(), "%02d", calendarSelected.get(Calendar.HOUR_OF_DAY)) + ":" +
							String.format("%02d", calendarSelected.get(Calendar.MINUTE)));

					// continue with the end of the range
					ibtnSelectEndDateTime.performClick();
				}

				@Override
				public void onCancel() {

				}
			}, beginCalendar, LoginActivity.getStringResources().getString(R.string.report43));
			if ((beginCalendar != null)) {
				// The picker holds this Calendar object; filterDayStart and the spinner assign new
				// objects to beginCalendar rather than changing this one.
				custom.calendar_date = beginCalendar;
			}

			// Tapping the row opens the same dialog as the icon.
			llSelectStartDateTime.setOnClickListener(view -> ibtnSelectBeginDateTime.performClick());

			ibtnSelectBeginDateTime.setOnClickListener(v -> {
				custom.showDialog();

			});


			final CustomDateTimePicker custom2 = new CustomDateTimePicker(getActivity(), new CustomDateTimePicker.ICustomDateTimeListener() {
				@Override
				public void onSet(Calendar calendarSelected) {
					endCalendar = calendarSelected;
					tvEndDateTime.setText(String.format(Locale.getDefault(), "%02d", calendarSelected.get(Calendar.DAY_OF_MONTH)) + "." +
							String.format("%02d", calendarSelected.get(Calendar.MONTH) + 1) + "." +
							calendarSelected.get(Calendar.YEAR) + " " +
							String.format(Locale.getDefault(), "%02d", calendarSelected.get(Calendar.HOUR_OF_DAY)) + ":" +
							String.format("%02d", calendarSelected.get(Calendar.MINUTE)));

					// Setting the end always reloads through the detail task, so the end picker is
					// where a picked range takes effect.
					new LongOperationDetail(ReportFragment.this, selectedReportType).execute("");
				}

				@Override
				public void onCancel() {

				}
			}, endCalendar, LoginActivity.getStringResources().getString(R.string.report44));
			if ((endCalendar != null)) {
				custom2.calendar_date = endCalendar;
			}

			llSelectEndDateTime.setOnClickListener(v -> {

				ibtnSelectEndDateTime.performClick();
			});

			ibtnSelectEndDateTime.setOnClickListener(v -> {
				custom2.showDialog();
			});

			// The lines naming the export are logged, then the click listener's export (case 7)
			// writes the Excel file. Report types outside 0 to 7 add no title line.
			ibtnExportExcel.setOnClickListener(v -> {
				// The dialog is shown and dismissed within this one click on the main thread,
				// before the export listener runs.
				progressDialog = new ProgressDialog(activity);
				progressDialog.setTitle("Loading");
				progressDialog.setMessage("Wait while loading...");
				progressDialog.setCancelable(false); // disable dismiss by tapping outside of the dialog
				progressDialog.show();
				String selectedFilter = spnreportfilters.getSelectedItem().toString();

				// alReps collects a header, the filter label and the report type's title, all only
				// for the log line.
				ArrayList<String> alReps = new ArrayList();

				alReps.add(LoginActivity.getStringResources().getString(R.string.repos_report_export));
				alReps.add("Date: " + selectedFilter);
				switch (selectedReportType) {

					case 0:
						alReps.add(LoginActivity.getStringResources().getString(R.string.report35));

						break;
					case 1:
						alReps.add(LoginActivity.getStringResources().getString(R.string.report36));
						break;
					case 2:
						alReps.add(LoginActivity.getStringResources().getString(R.string.report37));
						break;
					case 3:
						alReps.add(LoginActivity.getStringResources().getString(R.string.report38));
						break;
					case 4:
						alReps.add(LoginActivity.getStringResources().getString(R.string.report39));
						break;
					case 5:
						alReps.add(LoginActivity.getStringResources().getString(R.string.report40));
						break;
					case 6:
						alReps.add(LoginActivity.getStringResources().getString(R.string.report41));
						break;
					case 7:
						alReps.add(LoginActivity.getStringResources().getString(R.string.report42));
						break;

				}

				log.info("ReportFragment-> export " + alReps);
				progressDialog.dismiss();
				// this is the fragment here, because lambdas do not bind their own this.
				new ReportFragmentClickListener(this, 7).onClick(v);
			});

			fbtnHelpReport.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {

					// Worked example: the button at x 100 and the finger at raw x 130 give dX -30;
					// moving the finger to raw x 200 places the button at 170, so the grab point
					// stays under the finger.
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:

							dX = view.getX() - event.getRawX();
							dY = view.getY() - event.getRawY();

							break;
						case MotionEvent.ACTION_MOVE:

							// A duration of 0 makes the button jump at once, so it follows each
							// move event.
							view.animate().x(event.getRawX() + dX).y(event.getRawY() + dY).setDuration(0).start();


							break;
						default:
							// Other actions, such as ACTION_UP, are not consumed and pass on to
							// the view's own handling.
							return false;
					}
					return true;
				}
			});

			fbtnHelpReport.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// A new dialog is built on each click from the help layout, with a centred
					// title and left-aligned body text taken from string resources.
					final Dialog dialog = new Dialog(getActivity());
					dialog.setContentView(R.layout.report_help_form);

					// set the custom dialog components - text, image and button
					TextView text = (TextView) dialog.findViewById(R.id.txt_m1);
					// Html.fromHtml turns the markup into styled text; the title string is wrapped
					// in black font tags.
					text.setText(Html.fromHtml("<div style=\"text-align: center\">" + "<font color=\"#000000\"> " + LoginActivity.getStringResources().getString(R.string.informations) + "</font></font><br><font color=\"#ffffff\"></font><div style=\"text-align: center\"><font color=\"#ffffff\"><font color=\"#ffffff\">"));

					TextView text1 = (TextView) dialog.findViewById(R.id.txtm2);
					text1.setText(Html.fromHtml("<div style=\"text-align: left;\">" + "<font color=\"#000000\"> " + LoginActivity.getStringResources().getString(R.string.reportInformation1) + "</font></font><br><font color=\"#ffffff\"></font><div style=\"text-align: left\"><font color=\"#ffffff\">"));

					ImageView image = (ImageView) dialog.findViewById(R.id.image);
					image.setImageResource(R.drawable.restart_256px);

					dialog.show();
				}
			});

			return rootView;
		} catch (Throwable e) {
			// Errors anywhere in the wiring are logged and shown through Util, then rootView is
			// returned as far as it was built.
			log.error("onCreateView error. " + Util.getErrorAndShowMsg(e, getActivity()));
		}

		return rootView;
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Called again here, so the services are read from the application component a second time
		// once the view exists.
		injectDependencies();

		// The view must be focusable and focused to receive key events. The back key then goes to
		// onBackPressed, whose false result leaves it unconsumed, and other keys are not consumed
		// either.
		requireView().setFocusableInTouchMode(true);
		requireView().requestFocus();
		requireView().setOnKeyListener((v, keyCode, event) -> {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				return onBackPressed();
			}
			return false;
		});
	}

	public final void setHeader3Value() {
		// A height of 0 collapses the fourth value column, and 7.5 is 8.75 minus its 1.25 weight,
		// so the remaining columns share the row as if it were absent.
		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
				0,
				0,
				1.25f
		);
		txtvalue4.setLayoutParams(layoutParams1);
		llHeaders.setWeightSum(7.5f);
	}
	public final void setHeader4Value() {
		// Called by the profit report, which fills four value columns: MATCH_PARENT height shows
		// the fourth column and 8.75 adds its 1.25 weight back to the sum.
		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
				0,
				LinearLayout.LayoutParams.MATCH_PARENT,
				1.25f
		);
		txtvalue4.setLayoutParams(layoutParams1);
		llHeaders.setWeightSum(8.75f);

	}


	/**
	 * Loads the given report type into the charts and the detail list.
	 *
	 * @param reportType
	 *            report type
	 */
	public final void displayReport(final int reportType) {


		log.info("ReportFragment-> displayReport");
		// count records that a report has been loaded.
		if(count == 0) {
			count = 1;
		}

		try {

			// The three bar fields are one view, so clear here drops the previous branch's bar
			// data before the new branch sets its own; a branch that sets no bar data leaves the
			// chart empty.
			pieChart.invalidate();
			barChart2.invalidate();
			barChart3.invalidate();

			barChart.fitScreen();
			barChart.notifyDataSetChanged();
			barChart.clear();
			barChart.invalidate();

			String[] reportTypesArray =getResources().getStringArray(R.array.reportTypes);

			try {

				ReportDetailAdapter adp;

				if (reportType == Constants.ReportTypes.DATE_BASED.getType()) {
					log.info("ReportFragment-> displayReport -> DATE_BASED");

					// createReportLayoutView can make both panels visible on tablets, so the pie
					// panel is hidden after it: GONE on phones frees its space, INVISIBLE on
					// tablets keeps the layout.
					createReportLayoutView();

					if (!ScreenOrientationManager.isScreenSetForTablet) {
						llPieChart.setVisibility(View.GONE);
					} else {
						llPieChart.setVisibility(View.INVISIBLE);
					}

					setHeader3Value();
					// dateBaseBarDetail must run first: it refills SaleDates, SaleNumbers,
					// SaleAmounts, totalamount and saleCount, which getDateBasedSales turns into
					// rows.
					dateBaseBarDetail();
					ArrayList<ReportItem.SimpleReportItem> criticaReport = null;


					criticaReport = getDateBasedSales(totalamount, saleCount, SaleDates, SaleNumbers, SaleAmounts);

					adp = new ReportDetailAdapter(getActivity(), criticaReport);


				} else if (reportType == Constants.ReportTypes.USER_BASED.getType()) {

					setHeader3Value();

					log.info("ReportFragment-> displayReport -> USER_BASED");

					createReportLayoutView();
					// The user report has no bar chart, so the bar panel is hidden and only the
					// pie is drawn.
					NoBarChart();
					userBasedPieDetail();
					ArrayList<ReportItem.SimpleReportItem> criticaReport = null;


					// The list keeps every row of this query, including the final row that
					// userBasedPieDetail drops from its own copy.
					criticaReport = ReportCloudTableDaoImpl.getPaymentReportByUsers(beginCalendar.getTime(), endCalendar.getTime());

					adp = new ReportDetailAdapter(getActivity(), criticaReport);


				} else if (reportType == Constants.ReportTypes.PAYMENT_TYPES.getType()) {

					log.info("ReportFragment-> displayReport -> PAYMENT_TYPES");
					setHeader3Value();
					createReportLayoutView();

					ArrayList<ReportItem.SimpleReportItem> paymentReportByPaymentType = null;

					paymentReportByPaymentType = ReportCloudTableDaoImpl.getPaymentReportByPaymentType(
							beginCalendar.getTime(), endCalendar.getTime());

					adp = new ReportDetailAdapter(getActivity(), paymentReportByPaymentType);

					ArrayList<ReportItem.SimpleReportItem> paymentReportItems = ReportCloudTableDaoImpl.getPaymentReportByPaymentType(
							beginCalendar.getTime(), endCalendar.getTime());

					// The last five rows are dropped before charting, while the list above keeps
					// all rows of its own query. A result with fewer than five rows throws
					// IndexOutOfBoundsException, which the inner catch reports.
					paymentReportItems.remove(paymentReportItems.size() - 1);
					paymentReportItems.remove(paymentReportItems.size() - 1);
					paymentReportItems.remove(paymentReportItems.size() - 1);
					paymentReportItems.remove(paymentReportItems.size() - 1);
					paymentReportItems.remove(paymentReportItems.size() - 1);


					ArrayList<PieEntry> paymentEntry = new ArrayList<>();
					ArrayList<BarEntry> entries = new ArrayList<>();

					// Rows with the same name are summed: hashmapNumber adds value1 for the pie
					// and hashmap adds value2 for the bars. Rows (A, 1, 20), (B, 2, 30), (A, 3, 5)
					// give slices A 4 and B 2 and bars A 25 and B 30; names whose total is 0 or
					// less get no slice or bar.
					Map<String, Double> hashmap = new HashMap<String, Double>();
					Map<String, Double> hashmapNumber = new HashMap<String, Double>();
					for (ReportItem.SimpleReportItem itm : paymentReportItems) {

						if (hashmap.containsKey(itm.getName())) {

							hashmap.put(itm.getName(), hashmap.get(itm.getName()) + itm.getValue2());

						} else {

							hashmap.put(itm.getName(), itm.getValue2());
						}

						if (hashmapNumber.containsKey(itm.getName())) {

							hashmapNumber.put(itm.getName(), hashmapNumber.get(itm.getName()) + itm.getValue1());

						} else {

							hashmapNumber.put(itm.getName(), itm.getValue1());
						}

					}

					// HashMap iteration order is unspecified, so the order of slices and bars can
					// differ between loads.
					for (Map.Entry<String, Double> entry : hashmapNumber.entrySet()) {
						double deger = entry.getValue();

						if (deger > 0) {
							paymentEntry.add(new PieEntry(entry.getValue().floatValue(), entry.getKey().toString()));

						}

					}

					// addedCount counts only the bars added, so bar x positions run 0, 1, 2 without gaps.
					// This keeps them aligned with payNames for IndexAxisValueFormatter.
					int addedCount = 0;
					ArrayList<String> payNames = new ArrayList<>();

					for (Map.Entry<String, Double> entry : hashmap.entrySet()) {
						double deger = entry.getValue();

						if (deger > 0) {
							BarEntry barX = new BarEntry(addedCount, entry.getValue().floatValue());
							entries.add(barX);
							payNames.add(entry.getKey());
							addedCount++;
						}

					}

					Legend legend = pieChart.getLegend();
					legend.setTextSize(12f);
					legend.setTextColor(Color.WHITE);
					legend.setEnabled(false);

					PieDataSet dataSet = new PieDataSet(paymentEntry, "");
					// All three colours are the same resource, so every slice has that colour and
					// only the slice space separates them.
					dataSet.setColors(LoginActivity.getStringResources().getColor(R.color.login_text_color), LoginActivity.getStringResources().getColor(R.color.login_text_color), LoginActivity.getStringResources().getColor(R.color.login_text_color));

					PieData data = new PieData(dataSet);

					dataSet.setValueTextColor(Color.WHITE);
					dataSet.setValueTextSize(12f);
					dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
					dataSet.setSliceSpace(4f);
					legend.setTextColor(Color.WHITE);

					pieChart.setCenterText(LoginActivity.getStringResources().getString(R.string.PaymentPercent));
					pieChart.setCenterTextSize(12f);
					pieChart.setCenterTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
					pieChart.setEntryLabelColor(Color.WHITE);

					pieChart.setData(data);
					pieChart.setHoleColor(Color.WHITE);

					pieChart.getDescription().setText("");

					data.setValueFormatter(new PercentFormatter(pieChart));
					// With percent values on, PercentFormatter shows each slice as its share of
					// the pie total instead of the raw value.
					pieChart.setUsePercentValues(true);

					String s = LoginActivity.getStringResources().getString(R.string.Cash);
					BarDataSet set1 = new BarDataSet(entries, s);
					BarDataSet[] dataSets = {set1};

					BarData dataBar = new BarData(dataSets);
					// Bars of width 0.25 at integer x positions leave 0.75 between neighbours.
					dataBar.setBarWidth(0.25f);

					set1.setValueTextSize(12f);
					set1.setColor(dataSet.getColor(0));

					Legend legend2 = barChart.getLegend();
					legend2.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
					legend2.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
					legend2.setOrientation(Legend.LegendOrientation.HORIZONTAL);
					legend2.setTextSize(12f);
					legend2.setEnabled(false);

					YAxis y = barChart.getAxisLeft();
					YAxis y2 = barChart.getAxisRight();
					y.setAxisLineColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
					y2.setAxisLineColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
					y.setTextColor(Color.WHITE);
					y2.setTextColor(Color.WHITE);

					XAxis x = barChart.getXAxis();
					x.setAxisLineColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
					x.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
					x.setPosition(XAxis.XAxisPosition.BOTTOM);
					x.setDrawGridLines(false);
					x.setValueFormatter(new IndexAxisValueFormatter(payNames));
					x.setDrawLabels(true);
					x.setGranularity(1);
					x.setLabelRotationAngle(0);
					// The label count comes from the list query's size minus one, not from the
					// number of bars.
					x.setLabelCount(paymentReportByPaymentType.size() - 1);
					x.setTextSize(8f);
					// Up to 30 x units fit on screen before the chart scrolls; scaling and pinch
					// zoom are off.
					barChart.setVisibleXRangeMaximum(30f);
					barChart.getDescription().setText("");
					barChart.setData(dataBar);
					barChart.setFitBars(true);
					barChart.setPinchZoom(false);
					barChart.setScaleEnabled(false);

					// Phones get smaller text sizes, set after the defaults above so they override
					// them.
					if (ScreenOrientationManager.isScreenSetForPhone()) {

						legend.setTextSize(8f);
						dataSet.setValueTextSize(9f);
						pieChart.setEntryLabelTextSize(9f);
						pieChart.setCenterTextSize(9f);

						set1.setValueTextSize(10f);
					}

					// The no-data checks use the rows left after the five removals, so a result of
					// exactly five rows shows both no-data panels.
					if (paymentReportItems.size() == 0) {
						barChart.setVisibility(View.GONE);
						llNodatabarchart.setVisibility(View.VISIBLE);
					} else {
						barChart.setVisibility(View.VISIBLE);
						llNodatabarchart.setVisibility(View.GONE);
					}

					if (paymentReportItems.size() == 0) {
						pieChart.setVisibility(View.GONE);
						llNodatapiechart.setVisibility(View.VISIBLE);
					} else {
						pieChart.setVisibility(View.VISIBLE);
						llNodatapiechart.setVisibility(View.GONE);
					}

					// The chart data sets hold their own entry lists, so clearing these rows after
					// drawing leaves the charts as drawn.
					paymentReportItems.clear();

				} else if (reportType == Constants.ReportTypes.MOST_PROFIT.getType()) {

					setHeader4Value();
					log.info("ReportFragment-> displayReport -> MOST_PROFIT");

					// layoutpie is made visible even if the list toggle had hidden it.
					layoutpie.setVisibility(View.VISIBLE);
					barChart2.invalidate();

					createReportLayoutView();


					ArrayList<ReportItem.SimpleReportItem> criticaReport = null;

					criticaReport = ReportCloudTableDaoImpl.getReposMostProfit(beginCalendar.getTime(),
							endCalendar.getTime());

					adp = new ReportDetailAdapter(getActivity(), criticaReport);


					final ArrayList<BarEntry> entries2 = new ArrayList<>();
					final ArrayList<BarEntry> entries3 = new ArrayList();
					final ArrayList<PieEntry> piEntries = new ArrayList();
					final ArrayList<String> pnames = new ArrayList();
					int addedCount = 0;
					float firstX = -0.125f;
					ArrayList<ReportItem.SimpleReportItem> mostProfitReportItem = ReportCloudTableDaoImpl.getReposMostProfit(beginCalendar.getTime(),
							endCalendar.getTime());

					// The last row is dropped before charting. An empty result throws
					// IndexOutOfBoundsException, which the inner catch reports.
					mostProfitReportItem.remove(mostProfitReportItem.size() - 1);


					// Sorting by value2 ascending and then reversing gives descending order, so
					// the largest rows come first in the bars, the labels and the 20-slice cut
					// below.
					Collections.sort(mostProfitReportItem, (o1, o2) -> o1.getValue2().compareTo(o2.getValue2()));
					Collections.reverse(mostProfitReportItem);

					for (ReportItem.SimpleReportItem itm : mostProfitReportItem) {

						double wealthx = 0;
						if (true) {

							float wealth = (float) (wealthx + itm.getValue3());
							float amount = (float) (wealthx + itm.getValue4());

							// Worked positions: revenue (value3) at -0.125 and profit (value4) at
							// 0.125 for the first row, 0.875 and 1.125 for the second. With width
							// 0.25 each pair spans its index plus or minus 0.25, centred on the
							// integer index that IndexAxisValueFormatter labels from pnames.
							entries2.add(new BarEntry(firstX, wealth));

							firstX = firstX + 0.25f;
							pnames.add(itm.getName());
							entries3.add(new BarEntry(firstX, amount));


							firstX = firstX + 0.75f;
						}
					}

					float otherAmount = 0;
					addedCount = 0;

					// at most 20 slices of more than 3, the rest goes to "other"
					for (ReportItem.SimpleReportItem itm : mostProfitReportItem) {
						if (true) {

							// addedCount counts the slices added. A value of 3 or less goes to
							// otherAmount, and the addedCount-- cancels the addedCount++ below. Up to 20 slices
							// above 3 are kept, and every later row goes to otherAmount. The rows
							// are already in descending order, so the kept slices are the largest.
							if (addedCount < 20) {
								if (itm.getValue2() > 3) {
									piEntries.add(new PieEntry(itm.getValue2().floatValue(),
											itm.getName()));
								} else {
									otherAmount += itm.getValue2();
									addedCount--;
								}
							} else {
								otherAmount += itm.getValue2();
							}
							addedCount++;

						}
					}
					// An otherAmount of 0 adds no slice; values 10, 5 and 2 give slices 10 and 5
					// and an other slice of 2.
					if (otherAmount != 0) {

						piEntries.add(new PieEntry(otherAmount,
								LoginActivity.getStringResources().getString(R.string.reportOtherTypes)));
					}

					BarDataSet set1 = new BarDataSet(entries2, LoginActivity.getStringResources().getString(R.string.ProductRevenue));

					BarDataSet set2 = new BarDataSet(entries3, LoginActivity.getStringResources().getString(R.string.ProductProfit));

					set1.setColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
					set2.setColor(LoginActivity.getStringResources().getColor(R.color.White));

					set1.setValueTextSize(14f);
					set2.setValueTextSize(14f);

					BarDataSet[] dataSets;
					dataSets = new BarDataSet[]{set1, set2};

					BarData data = new BarData(dataSets);

					data.setValueFormatter(new ReportValueFormatter());
					data.setBarWidth(0.25f);
					Legend legend2 = barChart2.getLegend();
					legend2.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
					legend2.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
					legend2.setOrientation(Legend.LegendOrientation.HORIZONTAL);
					legend2.setTextSize(12f);

					YAxis y = barChart2.getAxisLeft();
					YAxis y2 = barChart2.getAxisRight();
					y.setAxisLineColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
					y2.setAxisLineColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));

					y.setTextColor(Color.WHITE);
					y2.setTextColor(Color.WHITE);

					XAxis x2 = barChart2.getXAxis();

					x2.setAxisLineColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
					x2.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
					x2.setPosition(XAxis.XAxisPosition.BOTTOM);
					x2.setDrawGridLines(false);
					x2.setValueFormatter(new IndexAxisValueFormatter(pnames));

					x2.setDrawLabels(true);
					x2.setGranularity(1);

					// One label per row; setVisibleXRangeMaximum(6) then shows six rows at a time
					// and the chart scrolls for the rest.
					x2.setLabelCount(mostProfitReportItem.size());
					x2.setTextSize(8f);
					x2.setLabelRotationAngle(-45);

					barChart2.getDescription().setText("");

					barChart2.setData(data);
					barChart2.setFitBars(true);
					barChart2.setVisibleXRangeMaximum(6);
					barChart2.setPinchZoom(false);
					barChart2.setScaleEnabled(false);

					///PIE
					PieDataSet pieDataSets = new PieDataSet(piEntries, "");
					PieData pieData = new PieData(pieDataSets);
					Legend legend3 = pieChart.getLegend();
					legend3.setTextSize(12f);
					legend3.setTextColor(Color.WHITE);
					legend3.setEnabled(false);

					// The colours of Constants.Report_Chart_Colors_Blues are repeated in turn over
					// the slices.
					pieDataSets.setColors(Constants.Report_Chart_Colors_Blues);
					pieDataSets.setValueTextColor(Color.WHITE);
					pieDataSets.setValueTextSize(12f);
					pieDataSets.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
					pieChart.setCenterText(LoginActivity.getStringResources().getString(R.string.ProductRevenuePercent));
					pieChart.setCenterTextSize(14f);
					pieChart.setEntryLabelColor(Color.WHITE);
					pieChart.setEntryLabelTextSize(10f);

					pieChart.setData(pieData);
					pieChart.getDescription().setText("");

					pieData.setValueFormatter(new PercentFormatter(pieChart));
					pieChart.setUsePercentValues(true);

					if (ScreenOrientationManager.isScreenSetForPhone()) {
						legend3.setTextSize(8f);
						pieDataSets.setValueTextSize(9f);
						pieChart.setEntryLabelTextSize(9f);
						pieChart.setCenterTextSize(9f);

						set1.setValueTextSize(10f);
						set2.setValueTextSize(10f);
					}
					// These checks use the rows left after the last row was dropped, so a one-row
					// result counts as no data.
					if (mostProfitReportItem.size() == 0) {
						barChart2.setVisibility(View.GONE);
						llNodatabarchart.setVisibility(View.VISIBLE);
					} else {
						barChart2.setVisibility(View.VISIBLE);
						llNodatabarchart.setVisibility(View.GONE);
					}

					if (mostProfitReportItem.size() == 0) {
						pieChart.setVisibility(View.GONE);
						llNodatapiechart.setVisibility(View.VISIBLE);
					} else {
						pieChart.setVisibility(View.VISIBLE);
						llNodatapiechart.setVisibility(View.GONE);
					}


					mostProfitReportItem.clear();

				} else if (reportType == Constants.ReportTypes.MOST_SALED.getType()) {

					log.info("ReportFragment-> displayReport -> MOST_SALED");
					setHeader3Value();
					barChart3.invalidate();
					createReportLayoutView();


					ArrayList<ReportItem.SimpleReportItem> criticaReport = null;

					criticaReport = ReportCloudTableDaoImpl.getReposMostSaled(beginCalendar.getTime(),
							endCalendar.getTime());


					adp = new ReportDetailAdapter(getActivity(), criticaReport);


					final ArrayList<BarEntry> entries2 = new ArrayList<>();
					final ArrayList<BarEntry> entries3 = new ArrayList();
					final ArrayList<PieEntry> piEntries = new ArrayList();
					final ArrayList<String> pnames = new ArrayList();
					int addedCount = 0;
					float firstX = -0.125f;


					ArrayList<ReportItem.SimpleReportItem> mostSaledReportItem = ReportCloudTableDaoImpl.getReposMostSaled(beginCalendar.getTime(),
							endCalendar.getTime());

					// As in the profit branch, the final row is dropped before charting, and an
					// empty result throws IndexOutOfBoundsException into the inner catch.
					mostSaledReportItem.remove(mostSaledReportItem.size() - 1);


					Collections.sort(mostSaledReportItem, (o1, o2) -> o1.getValue2().compareTo(o2.getValue2()));
					Collections.reverse(mostSaledReportItem);

					for (ReportItem.SimpleReportItem itm : mostSaledReportItem) {

						double wealthx = 0;

						// The bars show value1 at each index minus 0.125 and value3 at each index
						// plus 0.125, while the sort and the pie use value2.
						float wealth = (float) (wealthx + itm.getValue1());
						float amount = (float) (wealthx + itm.getValue3());

						entries2.add(new BarEntry(firstX, wealth));

						firstX = firstX + 0.25f;
						pnames.add(itm.getName());
						entries3.add(new BarEntry(firstX, amount));


						firstX = firstX + 0.75f;

					}
					float otherAmount = 0;
					addedCount = 0;

					// at most 20 slices of more than 3, the rest goes to "other"
					for (ReportItem.SimpleReportItem itm : mostSaledReportItem) {


						if (addedCount < 20) {
							if (itm.getValue2() > 3) {
								piEntries.add(new PieEntry(itm.getValue2().floatValue(),
										itm.getName()));
							} else {
								otherAmount += itm.getValue2();
								addedCount--;
							}
						} else {
							otherAmount += itm.getValue2();
						}
						addedCount++;


					}
					if (otherAmount != 0) {
						piEntries.add(new PieEntry(otherAmount,
								LoginActivity.getStringResources().getString(R.string.reportOtherTypes)));
					}

					BarDataSet set1 = new BarDataSet(entries2, LoginActivity.getStringResources().getString(R.string.SingleProductCost));

					BarDataSet set2 = new BarDataSet(entries3, LoginActivity.getStringResources().getString(R.string.SoldProductNumber));
					set1.setColor(LoginActivity.getStringResources().getColor(R.color.White));

					set2.setColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));

					set1.setValueTextSize(12f);
					set2.setValueTextSize(12f);

					BarDataSet[] dataSets;
					dataSets = new BarDataSet[]{set1, set2};

					BarData data = new BarData(dataSets);

					data.setBarWidth(0.25f);

					data.setValueFormatter(new ReportValueFormatter());

					Legend legend2 = barChart3.getLegend();
					legend2.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
					legend2.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
					legend2.setOrientation(Legend.LegendOrientation.HORIZONTAL);
					legend2.setTextSize(12f);

					YAxis y = barChart3.getAxisLeft();
					YAxis y2 = barChart3.getAxisRight();

					y.setAxisLineColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
					y2.setAxisLineColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));

					y.setTextColor(Color.WHITE);
					y2.setTextColor(Color.WHITE);

					XAxis x2 = barChart3.getXAxis();

					x2.setAxisLineColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
					x2.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));

					x2.setPosition(XAxis.XAxisPosition.BOTTOM);
					x2.setDrawGridLines(false);

					x2.setValueFormatter(new IndexAxisValueFormatter(pnames));

					x2.setDrawLabels(true);
					x2.setGranularity(1);

					x2.setLabelCount(mostSaledReportItem.size());
					x2.setTextSize(8f);
					x2.setLabelRotationAngle(-45);
					barChart3.getDescription().setText("");
					barChart3.setData(data);
					barChart3.setFitBars(true);
					barChart3.setVisibleXRangeMaximum(6);
					barChart3.setPinchZoom(false);
					barChart3.setScaleEnabled(false);

					///PIE
					PieDataSet pieDataSets = new PieDataSet(piEntries, "");
					PieData pieData = new PieData(pieDataSets);
					Legend legend3 = pieChart.getLegend();
					legend3.setTextSize(12f);
					legend3.setTextColor(Color.WHITE);
					legend3.setEnabled(false);

					pieDataSets.setValueTextColor(Color.WHITE);
					pieDataSets.setColors(Constants.Report_Chart_Colors_Blues);
					pieDataSets.setValueTextSize(12f);
					pieDataSets.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
					pieChart.setCenterText(LoginActivity.getStringResources().getString(R.string.ProductNumberPercent));
					pieChart.setCenterTextSize(12f);
					pieChart.setEntryLabelColor(Color.WHITE);

					pieChart.setData(pieData);
					pieChart.getDescription().setText("");
					pieChart.setEntryLabelTextSize(10f);
					pieData.setValueFormatter(new PercentFormatter(pieChart));
					pieChart.setUsePercentValues(true);
					if (ScreenOrientationManager.isScreenSetForPhone()) {
						legend3.setTextSize(8f);
						pieDataSets.setValueTextSize(9f);
						pieChart.setEntryLabelTextSize(9f);
						pieChart.setCenterTextSize(9f);

						set1.setValueTextSize(10f);
						set2.setValueTextSize(10f);
					}
					if (mostSaledReportItem.size() == 0) {
						barChart3.setVisibility(View.GONE);
						llNodatabarchart.setVisibility(View.VISIBLE);
					} else {
						// barChart2 is the same view as barChart3, so this shows the chart drawn
						// above.
						barChart2.setVisibility(View.VISIBLE);
						llNodatabarchart.setVisibility(View.GONE);
					}

					if (mostSaledReportItem.size() == 0) {
						pieChart.setVisibility(View.GONE);
						llNodatapiechart.setVisibility(View.VISIBLE);
					} else {
						pieChart.setVisibility(View.VISIBLE);
						llNodatapiechart.setVisibility(View.GONE);
					}


					mostSaledReportItem.clear();

				} else if (reportType == Constants.ReportTypes.CRITICAL_STOCK.getType()) {

					setHeader3Value();
					log.info("ReportFragment-> displayReport -> CRITICAL_STOCK");
					createReportLayoutView();

					if (!ScreenOrientationManager.isScreenSetForTablet) {
						llPieChart.setVisibility(View.GONE);

					} else {
						llPieChart.setVisibility(View.INVISIBLE);
					}

					stockBasedBarDetail();
					ArrayList<ReportItem.SimpleReportItem> criticaReport = null;

					// The stock list takes no range, so the date filter does not change it.
					criticaReport = ReportCloudTableDaoImpl.getCriticaReport();

					adp = new ReportDetailAdapter(getActivity(), criticaReport);

				} else {

					// A report type with no branch leaves adp null, and the list is emptied on the
					// UI thread.
					adp = null;
				}

				final ReportDetailAdapter Fadp = adp;
				// runOnUiThread runs the action at once when already on the UI thread, as when
				// called from the tasks' onPostExecute, and posts it otherwise.
				activity.runOnUiThread(() -> lstReport.setAdapter(Fadp));


			} catch (Exception e) {

				// Exceptions inside the report branches are logged, the list is emptied and the
				// message is shown. Errors, and failures before this try, reach the alert below.
				log.error(e.getMessage());
				e.setStackTrace(e.getStackTrace());
				lstReport.setAdapter(null);
				GuiUtil.showAlert(getContext(), e.getMessage());

			}

		} catch (Throwable e) {

			log.error("syncOrdes error. " + Util.getErrorAndShowMsg(e, getActivity()));
			GuiUtil.showAlert(getContext(), e.getMessage());
		}


	}



	/**
	 * Fill Datewisebar Charts
	 */
	public final void dateBaseBarDetail() {

		// Reads only dateStart and dateEnd, not the calendars, so one of the report tasks must
		// have taken the range over first.
		barChart2.invalidate();

		// The shared lists and totals are reset first so that repeated loads do not add to the
		// previous run.
		SaleDates.clear();
		SaleNumbers.clear();
		SaleAmounts.clear();
		totalamount = 0;
		saleCount = 0;
		final ArrayList<BarEntry> entries = new ArrayList<>();
		final ArrayList<BarEntry> entries2 = new ArrayList();
		final ArrayList<PieEntry> piePaymentEntries = new ArrayList();
		final ArrayList<String> names = new ArrayList();
		final ArrayList<String> numbers = new ArrayList();
		final ArrayList<String> totals = new ArrayList();
		final ArrayList<String> dates = new ArrayList();
		final ArrayList<Float> amounts = new ArrayList();

		Date cStartDate;
		Date dateBase1;
		Date dateBase2;
		Date dateBase3;
		Date dateBase4;
		Date dateBase5;
		Date dateBase6;
		Date dateBase7;
		Date dateBase8;
		Date dateBase9;
		Date dateBase10;

		// dateStart and dateEnd must be set before this runs. A null one throws
		// NullPointerException, which displayReport's inner catch reports, and the list is then
		// emptied.
		long diff = dateEnd.getTime() - dateStart.getTime();

		// toDays truncates, so 36 hours gives 1 and 23 hours gives 0. onedayDiff therefore needs
		// at least a full 24 hours, unless the month or year field changed.
		float dateDiff = TimeUnit.MILLISECONDS.toDays(diff);
		java.util.Calendar cal1 = java.util.Calendar.getInstance();
		java.util.Calendar cal2 = java.util.Calendar.getInstance();
		cal1.setTime(dateStart);
		cal2.setTime(dateEnd);
		// Year and month differences compare calendar fields only. From the 31st at 23:00 to the
		// 1st of the next month at 01:00 gives dateDiff 0 and monthDiff 1. December to January
		// gives monthDiff -11 and yearDiff 1. A changed month or year field also sets the day and
		// month flags, so setDateLabels gets a combination it formats.
		int yearDiff = cal2.get(java.util.Calendar.YEAR) - cal1.get(java.util.Calendar.YEAR);
		int monthDiff = cal2.get(java.util.Calendar.MONTH) - cal1.get(java.util.Calendar.MONTH);
		boolean onedayDiff;
		boolean onemonthDiff;
		boolean oneyearDiff;
		if (dateDiff >= 1 || monthDiff != 0 || yearDiff >= 1) {
			onedayDiff = true;

		} else {
			onedayDiff = false;
		}

		if (monthDiff >= 1 || yearDiff >= 1) {
			onemonthDiff = true;

		} else {
			onemonthDiff = false;
		}
		if (yearDiff >= 1) {
			oneyearDiff = true;

		} else {
			oneyearDiff = false;
		}

		// the range is split into ten equal steps
		double halfDays = diff / 10.0;

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(dateStart);

		ArrayList<String> x1axisLabels = new ArrayList<String>();

		x1axisLabels.clear();

		// x1axisLabels gets eleven labels, the start and each of the ten step ends, while
		// SaleDates gets only the ten ends, one per bar pair.
		calendar.setTime(dateStart);
		cStartDate = calendar.getTime();
		x1axisLabels.add(setDateLabels(calendar,
				onedayDiff, onemonthDiff, oneyearDiff));

		// The step is added as long milliseconds, so long ranges do not wrap. A 24 hour range
		// gives steps of 8,640,000 ms, which is 2 h 24 min.
		calendar.setTimeInMillis(calendar.getTimeInMillis() + (long) halfDays);

		x1axisLabels.add(setDateLabels(calendar,
				onedayDiff, onemonthDiff, oneyearDiff));

		// Each boundary is the previous one plus the truncated step, so dateBase10 equals dateEnd
		// minus diff mod 10 milliseconds, up to 9 ms before it.
		dateBase1 = calendar.getTime();
		SaleDates.add(setDateLabels(calendar,
				onedayDiff, onemonthDiff, oneyearDiff));

		calendar.setTime(dateBase1);
		calendar.setTimeInMillis(calendar.getTimeInMillis() + (long) halfDays);

		x1axisLabels.add(setDateLabels(calendar,
				onedayDiff, onemonthDiff, oneyearDiff));

		dateBase2 = calendar.getTime();
		SaleDates.add(setDateLabels(calendar,
				onedayDiff, onemonthDiff, oneyearDiff));

		calendar.setTime(dateBase2);
		calendar.setTimeInMillis(calendar.getTimeInMillis() + (long) halfDays);

		x1axisLabels.add(setDateLabels(calendar,
				onedayDiff, onemonthDiff, oneyearDiff));

		dateBase3 = calendar.getTime();
		SaleDates.add(setDateLabels(calendar,
				onedayDiff, onemonthDiff, oneyearDiff));

		calendar.setTime(dateBase3);
		calendar.setTimeInMillis(calendar.getTimeInMillis() + (long) halfDays);

		x1axisLabels.add(setDateLabels(calendar,
				onedayDiff, onemonthDiff, oneyearDiff));

		dateBase4 = calendar.getTime();
		SaleDates.add(setDateLabels(calendar,
				onedayDiff, onemonthDiff, oneyearDiff));

		calendar.setTime(dateBase4);
		calendar.setTimeInMillis(calendar.getTimeInMillis() + (long) halfDays);

		x1axisLabels.add(setDateLabels(calendar,
				onedayDiff, onemonthDiff, oneyearDiff));

		dateBase5 = calendar.getTime();
		SaleDates.add(setDateLabels(calendar,
				onedayDiff, onemonthDiff, oneyearDiff));

		calendar.setTime(dateBase5);
		calendar.setTimeInMillis(calendar.getTimeInMillis() + (long) halfDays);

		x1axisLabels.add(setDateLabels(calendar,
				onedayDiff, onemonthDiff, oneyearDiff));

		dateBase6 = calendar.getTime();
		SaleDates.add(setDateLabels(calendar,
				onedayDiff, onemonthDiff, oneyearDiff));

		calendar.setTime(dateBase6);
		calendar.setTimeInMillis(calendar.getTimeInMillis() + (long) halfDays);

		x1axisLabels.add(setDateLabels(calendar,
				onedayDiff, onemonthDiff, oneyearDiff));

		dateBase7 = calendar.getTime();
		SaleDates.add(setDateLabels(calendar,
				onedayDiff, onemonthDiff, oneyearDiff));

		calendar.setTime(dateBase7);
		calendar.setTimeInMillis(calendar.getTimeInMillis() + (long) halfDays);

		x1axisLabels.add(setDateLabels(calendar,
				onedayDiff, onemonthDiff, oneyearDiff));

		dateBase8 = calendar.getTime();
		SaleDates.add(setDateLabels(calendar,
				onedayDiff, onemonthDiff, oneyearDiff));

		calendar.setTime(dateBase8);
		calendar.setTimeInMillis(calendar.getTimeInMillis() + (long) halfDays);

		x1axisLabels.add(setDateLabels(calendar,
				onedayDiff, onemonthDiff, oneyearDiff));

		dateBase9 = calendar.getTime();
		SaleDates.add(setDateLabels(calendar,
				onedayDiff, onemonthDiff, oneyearDiff));

		calendar.setTime(dateBase9);
		calendar.setTimeInMillis(calendar.getTimeInMillis() + (long) halfDays);

		x1axisLabels.add(setDateLabels(calendar,
				onedayDiff, onemonthDiff, oneyearDiff));

		dateBase10 = calendar.getTime();
		SaleDates.add(setDateLabels(calendar,
				onedayDiff, onemonthDiff, oneyearDiff));

		final ArrayList<BarEntry> entries3 = new ArrayList();
		double total2 = 0;

		// Step one runs from cStartDate to dateBase1, and each later query starts where the
		// previous one ended, so the ten queries tile the range.
		ReportItem.SimpleReportItem SaleInfo = ReportCloudTableDaoImpl.getSalesByDate(cStartDate, dateBase1);
		float AmountSaleForDate = SaleInfo.getValue1().floatValue();
		int NumberSaleForDate = SaleInfo.getValue2().intValue();

		total2 = AmountSaleForDate;
		// Worked positions: amount bars at 0.875, 1.875 up to 9.875 and count bars 0.25 later at
		// 1.125 up to 10.125. With width 0.25 pair k spans k plus or minus 0.25, so it sits under
		// label k, the end of step k, and label 0, the start, has no bars.
		float barWidth2 = 0.875f;

		entries3.add(new BarEntry(barWidth2, (float) total2, 0));
		entries.add(new BarEntry(barWidth2 + 0.25f, NumberSaleForDate, 0));
		SaleAmounts.add(Float.valueOf(AmountSaleForDate));
		SaleNumbers.add(Integer.valueOf(NumberSaleForDate));
		// These running totals become the total rows in getDateBasedSales.
		totalamount = totalamount + AmountSaleForDate;
		saleCount = saleCount + NumberSaleForDate;

		SaleInfo = ReportCloudTableDaoImpl.getSalesByDate(dateBase1, dateBase2);
		AmountSaleForDate = SaleInfo.getValue1().floatValue();
		NumberSaleForDate = SaleInfo.getValue2().intValue();

		total2 = AmountSaleForDate;
		barWidth2 = barWidth2 + 1f;

		entries3.add(new BarEntry(barWidth2, (float) total2, 0));
		entries.add(new BarEntry(barWidth2 + 0.25f, NumberSaleForDate, 0));
		SaleAmounts.add(Float.valueOf(AmountSaleForDate));
		SaleNumbers.add(Integer.valueOf(NumberSaleForDate));
		totalamount = totalamount + AmountSaleForDate;
		saleCount = saleCount + NumberSaleForDate;

		SaleInfo = ReportCloudTableDaoImpl.getSalesByDate(dateBase2, dateBase3);
		AmountSaleForDate = SaleInfo.getValue1().floatValue();
		NumberSaleForDate = SaleInfo.getValue2().intValue();

		total2 = AmountSaleForDate;
		barWidth2 = barWidth2 + 1f;

		entries3.add(new BarEntry(barWidth2, (float) total2, 0));
		entries.add(new BarEntry(barWidth2 + 0.25f, NumberSaleForDate, 0));
		SaleAmounts.add(Float.valueOf(AmountSaleForDate));
		SaleNumbers.add(Integer.valueOf(NumberSaleForDate));
		totalamount = totalamount + AmountSaleForDate;
		saleCount = saleCount + NumberSaleForDate;

		SaleInfo = ReportCloudTableDaoImpl.getSalesByDate(dateBase3, dateBase4);
		AmountSaleForDate = SaleInfo.getValue1().floatValue();
		NumberSaleForDate = SaleInfo.getValue2().intValue();

		total2 = AmountSaleForDate;
		barWidth2 = barWidth2 + 1f;

		entries3.add(new BarEntry(barWidth2, (float) total2, 0));
		entries.add(new BarEntry(barWidth2 + 0.25f, NumberSaleForDate, 0));
		SaleAmounts.add(Float.valueOf(AmountSaleForDate));
		SaleNumbers.add(Integer.valueOf(NumberSaleForDate));
		totalamount = totalamount + AmountSaleForDate;
		saleCount = saleCount + NumberSaleForDate;

		SaleInfo = ReportCloudTableDaoImpl.getSalesByDate(dateBase4, dateBase5);
		AmountSaleForDate = SaleInfo.getValue1().floatValue();
		NumberSaleForDate = SaleInfo.getValue2().intValue();

		total2 = AmountSaleForDate;
		barWidth2 = barWidth2 + 1f;

		entries3.add(new BarEntry(barWidth2, (float) total2, 0));
		entries.add(new BarEntry(barWidth2 + 0.25f, NumberSaleForDate, 0));
		SaleAmounts.add(Float.valueOf(AmountSaleForDate));
		SaleNumbers.add(Integer.valueOf(NumberSaleForDate));
		totalamount = totalamount + AmountSaleForDate;
		saleCount = saleCount + NumberSaleForDate;

		SaleInfo = ReportCloudTableDaoImpl.getSalesByDate(dateBase5, dateBase6);
		AmountSaleForDate = SaleInfo.getValue1().floatValue();
		NumberSaleForDate = SaleInfo.getValue2().intValue();

		total2 = AmountSaleForDate;
		barWidth2 = barWidth2 + 1f;

		entries3.add(new BarEntry(barWidth2, (float) total2, 0));
		entries.add(new BarEntry(barWidth2 + 0.25f, NumberSaleForDate, 0));
		SaleAmounts.add(Float.valueOf(AmountSaleForDate));
		SaleNumbers.add(Integer.valueOf(NumberSaleForDate));
		totalamount = totalamount + AmountSaleForDate;
		saleCount = saleCount + NumberSaleForDate;

		SaleInfo = ReportCloudTableDaoImpl.getSalesByDate(dateBase6, dateBase7);
		AmountSaleForDate = SaleInfo.getValue1().floatValue();
		NumberSaleForDate = SaleInfo.getValue2().intValue();

		total2 = AmountSaleForDate;

		barWidth2 = barWidth2 + 1f;

		entries3.add(new BarEntry(barWidth2, (float) total2, 0));
		entries.add(new BarEntry(barWidth2 + 0.25f, NumberSaleForDate, 0));
		SaleAmounts.add(Float.valueOf(AmountSaleForDate));
		SaleNumbers.add(Integer.valueOf(NumberSaleForDate));
		totalamount = totalamount + AmountSaleForDate;
		saleCount = saleCount + NumberSaleForDate;

		SaleInfo = ReportCloudTableDaoImpl.getSalesByDate(dateBase7, dateBase8);
		AmountSaleForDate = SaleInfo.getValue1().floatValue();
		NumberSaleForDate = SaleInfo.getValue2().intValue();

		total2 = AmountSaleForDate;

		barWidth2 = barWidth2 + 1f;

		entries3.add(new BarEntry(barWidth2, (float) total2, 0));
		entries.add(new BarEntry(barWidth2 + 0.25f, NumberSaleForDate, 0));
		SaleAmounts.add(Float.valueOf(AmountSaleForDate));
		SaleNumbers.add(Integer.valueOf(NumberSaleForDate));
		totalamount = totalamount + AmountSaleForDate;
		saleCount = saleCount + NumberSaleForDate;

		SaleInfo = ReportCloudTableDaoImpl.getSalesByDate(dateBase8, dateBase9);
		AmountSaleForDate = SaleInfo.getValue1().floatValue();
		NumberSaleForDate = SaleInfo.getValue2().intValue();

		total2 = AmountSaleForDate;

		barWidth2 = barWidth2 + 1f;

		entries3.add(new BarEntry(barWidth2, (float) total2, 0));
		entries.add(new BarEntry(barWidth2 + 0.25f, NumberSaleForDate, 0));
		SaleAmounts.add(Float.valueOf(AmountSaleForDate));
		SaleNumbers.add(Integer.valueOf(NumberSaleForDate));
		totalamount = totalamount + AmountSaleForDate;
		saleCount = saleCount + NumberSaleForDate;

		SaleInfo = ReportCloudTableDaoImpl.getSalesByDate(dateBase9, dateBase10);
		AmountSaleForDate = SaleInfo.getValue1().floatValue();
		NumberSaleForDate = SaleInfo.getValue2().intValue();

		total2 = AmountSaleForDate;

		barWidth2 = barWidth2 + 1f;

		entries3.add(new BarEntry(barWidth2, (float) total2, 0));
		entries.add(new BarEntry(barWidth2 + 0.25f, NumberSaleForDate, 0));
		SaleAmounts.add(Float.valueOf(AmountSaleForDate));
		SaleNumbers.add(Integer.valueOf(NumberSaleForDate));
		totalamount = totalamount + AmountSaleForDate;
		saleCount = saleCount + NumberSaleForDate;


		BarDataSet set1 = new BarDataSet(entries3, LoginActivity.getStringResources().getString(R.string.Payment_Amount));

		set1.setColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
		set1.setValueTextSize(10.0f);

		BarDataSet set2 = new BarDataSet(entries, LoginActivity.getStringResources().getString(R.string.Payment_Number));

		set2.setColor(LoginActivity.getStringResources().getColor(R.color.White));
		set2.setValueTextSize(10.0f);

		BarData data = new BarData(set1, set2);
		data.setBarWidth(0.25f);

		data.setValueFormatter(new ReportValueFormatter());

		Legend legend2 = barChart2.getLegend();
		legend2.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
		legend2.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
		legend2.setOrientation(Legend.LegendOrientation.HORIZONTAL);
		legend2.setTextSize(12f);

		YAxis y = barChart2.getAxisLeft();
		YAxis y2 = barChart2.getAxisRight();
		// Both y axes use ReportValueFormatter, the same formatter as the bar values.
		y.setValueFormatter(new ReportValueFormatter());
		y2.setValueFormatter(new ReportValueFormatter());

		y.setAxisLineColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
		y2.setAxisLineColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
		y.setTextColor(Color.WHITE);
		y2.setTextColor(Color.WHITE);

		XAxis x = barChart2.getXAxis();

		x.setAxisLineColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
		x.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
		x.setPosition(XAxis.XAxisPosition.BOTTOM);
		x.setDrawGridLines(false);

		x.setValueFormatter(new IndexAxisValueFormatter(x1axisLabels));

		x.setDrawLabels(true);
		x.setGranularity(1);

		// Eleven labels match the eleven entries of x1axisLabels; at most five x units show at
		// once and the chart scrolls for the rest.
		x.setLabelCount(11);
		x.setTextSize(7f);
		x.setLabelRotationAngle(-45);

		barChart2.getDescription().setText("");
		barChart2.setData(data);
		barChart2.setFitBars(true);
		barChart2.setVisibleXRangeMaximum(5);
		barChart2.setPinchZoom(false);
		barChart2.setScaleEnabled(false);

		if (SaleNumbers.size() == 0) {
			barChart2.setVisibility(View.GONE);
			llNodatabarchart.setVisibility(View.VISIBLE);
		} else {
			barChart2.setVisibility(View.VISIBLE);
			llNodatabarchart.setVisibility(View.GONE);
		}


	}

	/**
	 * Builds the detail rows of the date based report: one row per step with sales,
	 * the totals and the canceled orders of the selected range.
	 */
	public final ArrayList<ReportItem.SimpleReportItem> getDateBasedSales(double totalamount, int saleCount, final ArrayList SaleDates, final ArrayList SaleNumbers, final ArrayList SaleAmounts) {

		ReportItem reportItem = new ReportItem();
		ArrayList<ReportItem.SimpleReportItem> reportItems = new ArrayList();

		// Steps with a count of 0 get no row. The parameters shadow the fields of the same names,
		// and displayReport passes those fields.
		for (int i = 0; i < SaleAmounts.size(); i++) {

			if ((Integer) SaleNumbers.get(i) != 0) {

				reportItems.add(new ReportItem.SimpleReportItem((String) SaleDates.get(i),
						Double.valueOf(((Float) SaleAmounts.get(i)).floatValue()),
						AppData.symbollocale,
						Double.valueOf(((Integer) SaleNumbers.get(i)).intValue()),
						LoginActivity.getStringResources().getString(R.string.Piece)));

			}

		}

		// Two total rows follow the step rows: the count first, then the amount.
		reportItems.add(new ReportItem.SimpleReportItem(LoginActivity.getStringResources().getString(R.string.Total_Payment_Number), Double.valueOf(saleCount), LoginActivity.getStringResources().getString(R.string.Piece)));

		reportItems.add(new ReportItem.SimpleReportItem(LoginActivity.getStringResources().getString(R.string.Total_Payment_Amount), Double.valueOf(totalamount), AppData.symbollocale));


		Date cStartDate2;
		Date cEndDate2;

		// The canceled orders use the calendars, not the dateStart and dateEnd snapshot, so they
		// follow the current picker values.
		cStartDate2 = beginCalendar.getTime();
		cEndDate2 = endCalendar.getTime();

		// canceled orders of the range, from current and archived orders
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		ReportItem.SimpleReportItem SaleInfo;
		// Each inner SELECT aggregates one table into a single row, and the outer query sums
		// TOTALX over both. The bounds are passed as text through Util.toString and compared with
		// COMPLETED, start inclusive and end exclusive.
		try (Cursor cursor = db.rawQuery("SELECT  SUM(TOTALX)  AS TOTAL , CANCELED_COUNT  FROM  ( SELECT SUM(TOTAL_AMOUNT)  AS TOTALX  , ORDER_STATE , COUNT(*) AS CANCELED_COUNT  FROM ORDERS WHERE ORDER_STATE ==1 AND COMPLETED >= ?  AND  COMPLETED <?  UNION SELECT SUM(TOTAL_AMOUNT)  AS TOTALX  , ORDER_STATE  , COUNT(*) AS CANCELED_COUNT FROM ARCHIVE_ORDERS  WHERE ORDER_STATE ==1 AND COMPLETED >= ?  AND  COMPLETED <? )",
				new String[]{Util.toString(cStartDate2), Util.toString(cEndDate2), Util.toString(cStartDate2), Util.toString(cEndDate2)})) {
			SaleInfo = null;
			// The outer aggregate yields one row, so the loop builds one item; TOTAL divided by
			// 100.0 turns a stored 1250 into 12.5.
			while (cursor.moveToNext()) {
				double total = cursor.getDouble(cursor.getColumnIndex("TOTAL"));
				double canceledCount = cursor.getDouble(cursor.getColumnIndex("CANCELED_COUNT"));
				SaleInfo = new ReportItem.SimpleReportItem(LoginActivity.getStringResources().getString(R.string.totalcanceledOrder),
						Double.valueOf(total / 100.0),
						AppData.symbollocale,
						Double.valueOf(canceledCount),
						LoginActivity.getStringResources().getString(R.string.Piece));
			}
		} catch (Throwable e) {
			// The failure is recorded and rethrown. displayReport's catch then handles it and
			// empties the list.
			ReportCloudTableDaoImpl.logger.recordException("db error. getCamcaledOrderInfo: ", Util.getErrorMsg(e), e);
			throw e;
		}

		// Without any row, a row of zeros still ends the list with the canceled-orders entry.
		if (SaleInfo != null) {

			reportItems.add(SaleInfo);
		} else {
			reportItems.add(new ReportItem.SimpleReportItem(LoginActivity.getStringResources().getString(R.string.totalcanceledOrder),
					Double.valueOf(0.0),
					AppData.symbollocale,
					Double.valueOf(0.0),
					LoginActivity.getStringResources().getString(R.string.Piece)));
		}

		return reportItems;

	}

	/**
	 * Reloads the card screen for beginCalendar..endCalendar: the range is taken over in the
	 * background, then the card runnables redraw their charts on the main thread, and the
	 * progress dialog closes.
	 */
	public static final class LongOperation extends android.os.AsyncTask<String, Void, String> {
		public final ReportFragment fragment;

		public LongOperation(ReportFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the main thread, so the dialog can be shown here.
			fragment.showReportProgress();
		}

		@Override
		protected String doInBackground(String... params) {
			// The background step only copies the two times; getTime returns new Date objects, so
			// later changes to the calendars do not move dateStart and dateEnd.
			fragment.dateStart = fragment.beginCalendar.getTime();
			fragment.dateEnd = fragment.endCalendar.getTime();
			return "Executed";
		}

		@Override
		protected void onPostExecute(String result) {
			// onPostExecute runs on the main thread, and the runnables are called with run, not
			// started, so they draw in this order on that thread before the dialog closes.
			new PaymentTypeChartRunnable(fragment).run();
			new SalesChartRunnable(fragment).run();
			new CriticalStockChartRunnable(fragment).run();
			new MostSoldChartRunnable(fragment).run();
			new UserSalesChartRunnable(fragment).run();
			// The dialog closed is whichever one progressDialog refers to now, which a newer task
			// or the export click may have replaced.
			if (fragment.progressDialog != null)
				fragment.progressDialog.dismiss();
		}
	}

	/** Like LongOperation, but shows the detail report reportType afterwards. */
	public static final class LongOperationDetail extends android.os.AsyncTask<String, Void, String> {
		public final ReportFragment fragment;
		public final int reportType;

		public LongOperationDetail(ReportFragment fragment, int reportType) {
			this.fragment = fragment;
			this.reportType = reportType;
		}

		@Override
		protected void onPreExecute() {
			fragment.showReportProgress();
		}

		@Override
		protected String doInBackground(String... params) {
			fragment.dateStart = fragment.beginCalendar.getTime();
			fragment.dateEnd = fragment.endCalendar.getTime();
			return "Executed";
		}

		@Override
		protected void onPostExecute(String result) {
			// displayReport runs on the main thread after dateStart and dateEnd are set, which the
			// date report needs.
			fragment.displayReport(reportType);
			if (fragment.progressDialog != null)
				fragment.progressDialog.dismiss();
		}
	}

	/**
	 * Builds the Excel report of orderList for the range on a background thread; when the file
	 * exists, the dialog offering to open it is shown on the main thread. kind 0 is the Excel report.
	 */
	public static final class ExportThread extends Thread {
		public final ReportFragment fragment;

		public ExportThread(ReportFragment fragment, int kind) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			java.io.File file = null;
			try {
				// The cast requires reportService to be a ReportServiceImpl; any other type throws
				// ClassCastException, which this method does not catch. Only the alert and the
				// file task are posted back to the main thread.
				file = ((com.fenmeria.services.ReportServiceImpl) fragment.reportService).createExcelReportFile(fragment.orderList, fragment.beginCalendar, fragment.endCalendar);
			} catch (com.fenmeria.model.ReposException e) {
				e.printStackTrace();
				// A ReposException leaves file null, shows its message on the main thread if the
				// fragment still has an activity, and skips the file task.
				final String msg = e.getMessage();
				final FragmentActivity act = fragment.getActivity();
				if (act != null)
					act.runOnUiThread(() -> GuiUtil.showAlert(act, msg));
			}
			// Reached after both a successful create and a ReposException, so the handler closes
			// the progress dialog in both cases.
			fragment.handler.sendEmptyMessage(1);
			// Both checks are needed: file is null after a failure, and a detached fragment has no
			// activity to post the task to.
			if (file != null && fragment.getActivity() != null)
				fragment.requireActivity().runOnUiThread(new com.fenmeria.cloud.FirebaseMsgServiceTask(11, fragment, file.getAbsolutePath()));
		}
	}

	/** The non-cancellable "preparing report" spinner both report tasks show while they run. */
	public final void showReportProgress() {
		// Replaces the progressDialog reference, so later dismiss calls close this newest dialog;
		// setting it not cancelable after show still blocks back presses and outside taps.
		progressDialog = new ProgressDialog(getContext());
		progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.readyreport));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
		progressDialog.setCancelable(false);
	}

	public final void fillFilters() {

		ArrayList<String> filters = reportFilters;
		// Clears the shared static list first so each call leaves exactly eight labels, in the
		// order the spinner positions are handled in onItemSelected.
		filters.clear();
		filters.add(LoginActivity.getStringResources().getString(R.string.report35));
		filters.add(LoginActivity.getStringResources().getString(R.string.report36));
		filters.add(LoginActivity.getStringResources().getString(R.string.report37));
		filters.add(LoginActivity.getStringResources().getString(R.string.report38));
		filters.add(LoginActivity.getStringResources().getString(R.string.report39));
		filters.add(LoginActivity.getStringResources().getString(R.string.report40));
		filters.add(LoginActivity.getStringResources().getString(R.string.report41));
		filters.add(LoginActivity.getStringResources().getString(R.string.report42));

		ArrayAdapter<String> filterAdapter = new ArrayAdapter<>(requireActivity(), R.layout.spinnner_text_phone, filters);
		filterAdapter.setDropDownViewResource(R.layout.spinner_dd_etxt_phone);
		spnreportfilters.setAdapter(filterAdapter);
	}

	public final void injectDependencies(){
		// AppData.mainApplication must hold its component before this runs; each call reads the
		// services again and overwrites the fields.
		final AppComponent appComponent = AppData.mainApplication.component;
		this.settingsService = appComponent.getSettingsService();
		appComponent.getOrderService();
		this.reportService = appComponent.getReportService();
		this.userService = appComponent.getUserService();
		appComponent.getMealService();
		this.systemStatusService = appComponent.getSystemStatusService();
		appComponent.getPropertyService();
	}

	public final void NoBarChart() {
		// GONE on phones frees the panel's space; INVISIBLE on tablets keeps it, so the pie panel
		// keeps its position.
		if (!ScreenOrientationManager.isScreenSetForTablet) {
			llBarChart.setVisibility(View.GONE);
		} else {
			llBarChart.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Axis label for a point in time; the longer the range, the more of the date is shown.
	 */
	public static String setDateLabels(Calendar calendar, boolean oneday, boolean onemonth, boolean oneyear) {

		String dateFormat;

		// Examples: with no flag set, hour 9 and minute 5 give "(09:05)"; with the day flag, day
		// 3, month index 4, hour 14 and minute 0 give "(03/05/ 14:00)"; the year flag adds the
		// year after the month.
		if ((!oneday) && (!onemonth) && (!oneyear)) {
			dateFormat = "(" +
					String.format("%02d", calendar.get(java.util.Calendar.HOUR_OF_DAY)) + ":" +
					String.format("%02d", calendar.get(java.util.Calendar.MINUTE)) + ")";

		} else if ((oneday) && (!onemonth) && (!oneyear)) {

			dateFormat = "(" +
					String.format("%02d", calendar.get(java.util.Calendar.DAY_OF_MONTH)) + "/" +
					String.format("%02d", (calendar.get(java.util.Calendar.MONTH) + 1)) + "/ " +
					String.format("%02d", calendar.get(java.util.Calendar.HOUR_OF_DAY)) + ":" +
					String.format("%02d", calendar.get(java.util.Calendar.MINUTE)) + ")";

		} else if ((oneday) && (onemonth) && (!oneyear)) {

			dateFormat = "(" +
					String.format("%02d", calendar.get(java.util.Calendar.DAY_OF_MONTH)) + "/" +
					String.format("%02d", (calendar.get(java.util.Calendar.MONTH) + 1)) + "/ " +
					String.format("%02d", calendar.get(java.util.Calendar.HOUR_OF_DAY)) + ":" +
					String.format("%02d", calendar.get(java.util.Calendar.MINUTE)) + ")";

		} else if ((oneday) && (onemonth) && (oneyear)) {

			dateFormat = "(" +
					String.format("%02d", calendar.get(java.util.Calendar.DAY_OF_MONTH)) + "/" +
					String.format("%02d", (calendar.get(java.util.Calendar.MONTH) + 1)) + "/" +
					calendar.get(java.util.Calendar.YEAR) + "/ " +
					String.format("%02d", calendar.get(java.util.Calendar.HOUR_OF_DAY)) + ":" +
					String.format("%02d", calendar.get(java.util.Calendar.MINUTE)) + ")";

		} else {

			// Any other combination gives an empty label. dateBaseBarDetail's flags never form
			// one, since a year change also sets the month and day flags and a month change sets
			// the day flag.
			dateFormat = "";
		}

		return dateFormat;
	}

	public final void stockBasedBarDetail() {

		barChart2.invalidate();
		final ArrayList<BarEntry> entries2 = new ArrayList<>();
		final ArrayList<BarEntry> entries3 = new ArrayList();
		final ArrayList<String> pnames = new ArrayList();
		float firstX = -0.125f;
		// Fetches the stock rows again, apart from displayReport's list query, and sorts them by
		// value1 ascending so the lowest quantities come first.
		ArrayList<ReportItem.SimpleReportItem> stockDetail = ReportCloudTableDaoImpl.getCriticaReport();

		Collections.sort(stockDetail, (o1, o2) -> o1.getValue1().compareTo(o2.getValue1()));

		for (ReportItem.SimpleReportItem itm : stockDetail) {

			double wealthx = 0;
			if (true) {

				float wealth = (float) (wealthx + itm.getValue1());
				float amount = (float) (wealthx + itm.getValue2());

				pnames.add(itm.getName());

				// Quantity (value1) sits at each index minus 0.125 and the critical level (value2)
				// at each index plus 0.125, so each pair is centred under its pnames label.
				entries3.add(new BarEntry(firstX, wealth, 0));


				firstX = firstX + 0.25f;

				entries2.add(new BarEntry(firstX, amount, 0));


				firstX = firstX + 0.75f;
			}
		}

		BarDataSet set1 = new BarDataSet(entries3, LoginActivity.getStringResources().getString(R.string.StockManagement_Quantity));
		set1.setColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
		set1.setValueTextSize(8f);
		BarDataSet set2 = new BarDataSet(entries2, LoginActivity.getStringResources().getString(R.string.StockManagement_Critical));
		set2.setColor(LoginActivity.getStringResources().getColor(R.color.White));
		set2.setValueTextSize(8f);

		BarData data = new BarData(set1, set2);
		data.setValueFormatter(new ReportValueFormatter());
		data.setBarWidth(0.25f);

		Legend legend2 = barChart2.getLegend();
		legend2.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
		legend2.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
		legend2.setOrientation(Legend.LegendOrientation.HORIZONTAL);
		legend2.setTextSize(12f);

		YAxis y = barChart2.getAxisLeft();
		YAxis y2 = barChart2.getAxisRight();

		y.setAxisLineColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
		y2.setAxisLineColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
		y.setTextColor(Color.WHITE);
		y2.setTextColor(Color.WHITE);

		XAxis x = barChart2.getXAxis();

		x.setAxisLineColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
		x.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
		x.setPosition(XAxis.XAxisPosition.BOTTOM);
		x.setDrawGridLines(false);

		x.setValueFormatter(new IndexAxisValueFormatter(pnames));

		x.setDrawLabels(true);
		x.setGranularity(1);

		// Eleven labels with five visible x units; with more than five items the chart scrolls.
		x.setLabelCount(11);

		x.setTextSize(7f);
		x.setLabelRotationAngle(-45);

		barChart2.getDescription().setText("");
		barChart2.setData(data);
		barChart2.setFitBars(true);
		barChart2.setVisibleXRangeMaximum(5);
		barChart2.setPinchZoom(false);
		barChart2.setScaleEnabled(false);

		if (stockDetail.size() == 0) {
			barChart2.setVisibility(View.GONE);
			llNodatabarchart.setVisibility(View.VISIBLE);
		} else {
			barChart2.setVisibility(View.VISIBLE);
			llNodatabarchart.setVisibility(View.GONE);
		}

	}

	public final void userBasedPieDetail() {

		pieChart.invalidate();

		try {
			userService.getUserList();
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}

		ArrayList<PieEntry> pieEntries = new ArrayList<>();
		ArrayList<ReportItem.SimpleReportItem> userReports = ReportCloudTableDaoImpl.getPaymentReportByUsers(
				beginCalendar.getTime(), endCalendar.getTime());

		// The final row is dropped; an empty result throws IndexOutOfBoundsException, which
		// displayReport's inner catch reports.
		userReports.remove(userReports.size() - 1);
		float total = 0, amount, wealth;
		Users.clear();
		UsersSales.clear();
		for (ReportItem.SimpleReportItem itm : userReports) {
			double wealthx = 0;
			// Slices use value1 while total and UsersSales use value2. Rows (A, 2, 30) and (B, 1,
			// 10) give slices of 66.7 % and 33.3 % and a centre total of 40.
			wealth = (float) (itm.getValue1() + wealthx);
			amount = (float) (itm.getValue2() + wealthx);
			total = total + amount;
			pieEntries.add(new PieEntry(wealth, itm.getName()));

			Users.add(itm.getName());
			UsersSales.add(Float.valueOf(amount));

		}

		Legend legend = pieChart.getLegend();
		legend.setTextSize(12f);
		legend.setTextColor(Color.WHITE);
		legend.setEnabled(false);

		PieDataSet dataSet = new PieDataSet(pieEntries, "");
		dataSet.setColors(LoginActivity.getStringResources().getColor(R.color.login_text_color));
		PieData data = new PieData(dataSet);


		// This formatter is replaced below by one bound to pieChart, which the percent mode uses.
		data.setValueFormatter(new PercentFormatter());
		dataSet.setValueTextColor(Color.WHITE);
		dataSet.setValueLineColor(Color.WHITE);
		dataSet.setValueTextSize(12f);
		dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
		dataSet.setSliceSpace(44);
		legend.setTextColor(Color.WHITE);

		pieChart.setCenterText("\n" + LoginActivity.getStringResources().getString(R.string.TotalUPCASE) + Util.formatPriceWithCurrencySymbol(total));
		pieChart.setCenterTextSize(11f);
		pieChart.setEntryLabelColor(Color.WHITE);
		pieChart.setData(data);

		pieChart.getDescription().setText("");

		data.setValueFormatter(new PercentFormatter(pieChart));
		pieChart.setUsePercentValues(true);

		// Counts the rows left after the drop, so a one-row result shows the no-data panel.
		if (userReports.size() == 0) {
			pieChart.setVisibility(View.GONE);
			llNodatapiechart.setVisibility(View.VISIBLE);

		} else {
			pieChart.setVisibility(View.VISIBLE);
			llNodatapiechart.setVisibility(View.GONE);
		}
	}

	@Override
	public final boolean onBackPressed() {

		// Returns false, so the key listener set in onViewCreated does not consume the back key.
		return false;
	}

	/**
	 * Opens the report file at path (the Excel report) in a viewer app through the app's FileProvider.
	 */
	public final void openFileByPath(String path) {
		// getUriForFile needs the authority to match a FileProvider declared for the app and the
		// path to lie under one of its configured roots, and throws IllegalArgumentException
		// otherwise.
		android.net.Uri uri = androidx.core.content.FileProvider.getUriForFile(requireActivity(), "com.reposkitchen.provider", new java.io.File(path));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.ms-excel");
		// The read grant lets the viewer open the content URI; startActivity throws
		// ActivityNotFoundException when no app handles the type.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(intent);
	}

}
