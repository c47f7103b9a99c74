/*
 * Builds a sales report screen inside a list fragment. It has a card screen of six summary charts
 * and a detail view that shows one chosen report as list rows with pie and bar charts. A period
 * chosen through the spinner, the date pickers or a card tap lands in beginCalendar and
 * endCalendar; an AsyncTask then loads that period's orders and meals through _access$1600, fills
 * orderList and orderMealList, and sets dateStart and dateEnd. LongOperation then runs the six
 * card Runnables in turn, each drawing one chart and messaging its handler, while
 * LongOperationDetail calls displayReport, which picks a branch by report-type name and fills the
 * list adapter and the shared charts. The meal helpers group order meals by meal name through
 * mealService and end their rows with a total row, which the chart code strips before plotting.
 * Layout sizes switch on whether AppData.screenSize is below AppData.screenSizeLimit.
 */
package com.fenmeria.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.ListFragment;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.model.Order;
import com.fenmeria.model.ReportItem.SimpleReportItem;
import com.fenmeria.services.MealService;
import com.fenmeria.services.OrderService;
import com.fenmeria.services.PropertyService;
import com.fenmeria.services.ReportService;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.SystemStatusService;
import com.fenmeria.services.UserService;
import com.fenmeria.util.IOnBackPressed;
import com.reposkitchen.R;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetSequence;
import com.fenmeria.util.ReportValueFormatter;
import java.util.concurrent.TimeUnit;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.fenmeria.model.AppData;
import com.fenmeria.model.ReportItem;
import com.fenmeria.model.User;
import com.fenmeria.util.OrderUtil;
import java.util.Comparator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.fenmeria.model.SystemStatus;
import java.text.DecimalFormat;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import android.view.ViewGroup;
import com.fenmeria.adapter.ReportDisplayAdapter;
import com.fenmeria.util.GuiUtil;
import com.fenmeria.util.Util;
import android.widget.ArrayAdapter;
import java.util.Objects;
import android.os.Bundle;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import androidx.cardview.widget.CardView;
import com.fenmeria.util.CustomDateTimePicker;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.Button;
import com.fenmeria.cloud.dagger.MainApplication;
import com.google.firebase.analytics.FirebaseAnalytics;
import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;
import uk.co.samuelwall.materialtaptargetprompt.extras.focals.CirclePromptFocal;
import android.os.AsyncTask;

/**
 * All fields are public and shared between threads: doInBackground writes orderList,
 * orderMealList, dateStart, dateEnd and the canceled totals on the AsyncTask worker thread, and
 * the chart and list code reads them on the UI thread in onPostExecute, after the worker has
 * returned.
 */
@SuppressWarnings("ALL")
public class ReportFragment extends ListFragment implements IOnBackPressed {

	/**
         * Logger for this class
 */
	public static final Logger log = LoggerFactory
                .getLogger(ReportFragment.class);

	/**
	 * Besides field injection, inject() assigns each of these from
	 * AppData.dagger2Application.component. It runs in both onCreateView and onViewCreated, so the
	 * services are set before any listener wired in onCreateView can start a load.
	 */
	@Inject
	public OrderService orderService;
	@Inject
	public MealService mealService;
	@Inject
	public PropertyService propertyService;
	@Inject
	public ReportService reportService;
	@Inject
	public SettingsService settingsService;
	@Inject
	public SystemStatusService systemStatusService;
	@Inject
	public UserService userService;

	/**
	 * Each LongOperation or LongOperationDetail creates a new dialog in onPreExecute and stores it
	 * here. Only the most recent dialog is referenced, and that is the one onPostExecute
	 * dismisses.
	 */
	public ProgressDialog progressDialog;
	/**
	 * Cleared and refilled by _access$1600. The meal report helpers read it and overwrite each
	 * entry's price with the current price from mealService, so later readers see that price.
	 */
	public final List<Order.OrderMeal> orderMealList = new ArrayList<>();

	/**
	 * Dismisses the progress dialog once the background work reports completion
	 */
	public final Handler handler = new Handler() {
		// The no-argument Handler constructor binds to the looper of the thread that constructs
		// the fragment, so messages are handled there; any code other than 1 is ignored.
		public void handleMessage(final Message msg) {
			if (msg.what == 1) {
				progressDialog.dismiss();
			}
		}
	};

    /**
     * Static, so every instance shares one list. fillFilters clears it before adding, leaving
     * seven entries whose positions 0 to 6 match the cases of the spinner listener in
     * onCreateView.
     */
    public static final ArrayList<String> reportFilters = new ArrayList<>();
	public LinearLayout llReportDetail;
	public ScrollView scrolldetail;
	public ImageButton btnBack;
	public TextView txtName, txtvalue1, txtvalue2, txtvalue3, txtvalue4;
  /**
   * Holds one entry of R.array.reportTypes. Card taps set it and pass it on to
   * LongOperationDetail, which hands it to displayReport; before any card tap it is null.
   */
  public String selectedReportType;
	/**
	 * Static, so it keeps the list view of the most recently created fragment view across
	 * instances of this class.
	 */
	public static ListView lstReport;
	/**
	 * onCreateView binds barChart, barChart2 and barChart3 to the same R.id.barchart view. Each
	 * report branch therefore reconfigures one chart, and a clear or reset on any of the three
	 * fields affects the other two.
	 */
	public BarChart barChart, barChart2, barChart3;
	/**
	 * The card charts below are drawn by the card Runnables after each LongOperation; their
	 * handlers make them visible once the data is set.
	 */
	public BarChart barChartSales;
	public BarChart barMostSaled;
	public BarChart barMostProfit;
	public BarChart barCriticalStock;

	/**
	 * Captured in onCreateView; displayReport posts the adapter update through its runOnUiThread.
	 */
	public Activity activity;
	public LinearLayout alllayout;
	/**
	 * The chosen period. The spinner, card taps and _access$000 replace these objects with new
	 * calendars, while the date pickers change them in place.
	 */
	public Calendar beginCalendar;
	public Calendar endCalendar;
	/**
	 * Copied from the calendars in doInBackground after loading. card2Thread and dateBaseBarDetail
	 * split the span between them into ten buckets, so both must be set before either of those
	 * runs.
	 */
	public Date dateEnd;
	public Date dateStart;
	public LinearLayout layoutlist;
	public LinearLayout layoutpie;
	public LinearLayout llBarChart;
	public LinearLayout llCardScreen;
	public LinearLayout llHeaders;
	public LinearLayout llPieChart;
	/**
	 * The three-step tutorial built by showReportTutorial; showTutorialCancelDialog looks up a
	 * prompt in it by promptCountReport.
	 */
	public MaterialTapTargetSequence msReport;
	public PieChart pieChart;
	public PieChart piePaymentTypes;
	public PieChart pieUserSales;
	public TextView reportTitle;
	public Spinner spnreportfilters;
	/**
	 * Center texts saved right after they are drawn, so the pie selection listeners can restore
	 * them in onNothingSelected.
	 */
	public String totalPayment;
	public String totalUserPayment;
	public TextView tvBeginDateTime;
	public TextView tvEndDateTime;
	/**
	 * Replaced by card3Thread and stockBasedBarDetail from mealService.getStockMealList(). When
	 * that read fails, the list keeps its previous contents and the stock report shows them.
	 */
	public List<Meal> stockMealList = new ArrayList<>();
	/**
	 * Orders of the loaded period, live ones first and archived ones after them; _access$1600
	 * clears and refills it.
	 */
	public List<Order> orderList = new ArrayList<>();
	public int count = 0;
	/**
	 * Recomputed by every meal helper from orderService.getOrderMealPropertyList() with no
	 * argument: the count is the sum of property quantities, and the price is the sum of price
	 * times quantity.
	 */
	public double totalPropertyPrice = 0.0;
	public int totalPropertyCount = 0;
	/**
	 * Set by _access$1600 from orderService for the loaded period. getDateBasedSales shows both
	 * values, and the Payments branch of displayReport shows the amount.
	 */
	public double totalCanceledOrderAmount = 0.0;
	public int totalCanceledOrderCount = 0;
  /**
   * Users and UsersSales are parallel lists: index i of UsersSales is the total for the name at
   * index i of Users. The pieUserSales listener relies on this through indexOf.
   */
  public final List<String> Users = new ArrayList<>();
	public final List<Float> UsersSales = new ArrayList<>();
	/**
	 * SaleDates, SaleAmounts and SaleNumbers are parallel. After a bucketing pass each holds ten
	 * entries, and index i describes bucket i + 1 of the period; getDateBasedSales reads them by
	 * the same index.
	 */
	public final List<String> SaleDates = new ArrayList<>();
	public final List<Float> SaleAmounts = new ArrayList<>();
	public final List<Integer> SaleNumbers = new ArrayList<>();
	/**
	 * Index of the tutorial prompt that a back press or the cancel dialog acts on; each prompt's
	 * listener sets it to its own index on back and to the next index on finish.
	 */
	public int promptCountReport = 0;

	
        /**
         * Makes barMostProfit visible once card5Thread has set its data. card5Thread sends no
         * message when it has no rows, so the chart then stays INVISIBLE as that thread left it.
         */
        public final Handler handlerCard5 = new Handler() {
		public void handleMessage(final Message msg) {
			log.info("Card 5 Done!");
			if (msg.what == Constants.ProgressType.REPORTCARD5.getCode())
				barMostProfit.setVisibility(View.VISIBLE);
		}
	};


	/**
	 * Draws the most-profitable-products chart from orderMealList. LongOperation.onPostExecute
	 * calls run() directly instead of start(), so this work, including its service queries, runs
	 * on the UI thread, and it can run again on every load.
	 */
	public final Thread card5Thread = new Thread(new Runnable() {
		public void run() {

			barMostProfit.invalidate();
			ArrayList<BarEntry> yVals1 = new ArrayList<>();
			ArrayList<BarEntry> yVals2 = new ArrayList<>();
			ArrayList<String> xVals = new ArrayList<>();
			// getPaymentReportByProfit also writes AppData.profit, which card1Thread prints in its
			// center text. That is why onPostExecute runs this card before card1.
			List<ReportItem.SimpleReportItem> orderMealList_ =
				getPaymentReportByProfit(orderMealList);
			// the last item is the total record
			orderMealList_.remove(orderMealList_.size() - 1);
			// The comparator gives ascending value3, and the reverse call right after turns that
			// into descending order before the first ten entries are taken.
			Collections.sort(orderMealList_, (o1, o2) ->
                        // ascending here; reversed below
                        Float.valueOf((float) o1.value3).compareTo((float) o2.value3));
			Collections.reverse(orderMealList_);
			// Each group spans one x unit: the revenue bar is centered at i - 0.125 and the profit
			// bar at i + 0.125. With a bar width of 0.25 the pair sits around x = i and lines up
			// with label i; for example, the first pair is at -0.125 and 0.125 and the second at
			// 0.875 and 1.125.
			float j = -0.125f;
			int i = 0;
			// Stops after ten meals, so at most the ten rows with the largest value3 are plotted.
			for (ReportItem.SimpleReportItem orderMeal : orderMealList_) {
				// value3 becomes the bar in the set labelled ProductRevenue and value4 the bar in
				// the set labelled ProductProfit; adding 0 leaves the values unchanged.
				float val1 = (float) (orderMeal.value3 + 0);
				float val2 = (float) (orderMeal.value4 + 0);
				yVals1.add(new BarEntry(j, val1));
				j = j + .25f;
				xVals.add(orderMeal.name);
				yVals2.add(new BarEntry(j, val2));
				j = j + .75f;
				i++;
				if (i == 10)
					break;
			}
			// With no meal rows the chart is hidden and no message is sent, so handlerCard5 does
			// not make it visible again.
			if (orderMealList_.size() == 0)
				barMostProfit.setVisibility(View.INVISIBLE);
			else {
				BarDataSet barDataSet1 = new BarDataSet(yVals1, getString(R.string.ProductRevenue));
				BarDataSet barDataSet2 = new BarDataSet(yVals2, getString(R.string.ProductProfit));
				barDataSet1.setColor(Color.parseColor("#005f9e"));
				barDataSet1.setValueTextColor(Color.WHITE);
				barDataSet2.setColor(Color.parseColor("#FFFFFF"));
				barDataSet2.setValueTextColor(Color.WHITE);
				barDataSet1.setValueTextSize(12);
				barDataSet2.setValueTextSize(12);
				// Both sets share the bar width set below. With a width of 0.25, the two bars of a
				// group take half of each x unit, leaving a gap of 0.5 between groups.
				BarData barData = new BarData(barDataSet1, barDataSet2);
				barData.setBarWidth(0.25F);
				// The same chart object is restyled on every run, so each load overwrites the
				// legend, axis and label settings of the load before.
				Legend legend = barMostProfit.getLegend();
				legend.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
				legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
				legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
				legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
				legend.setTextSize(12);
				YAxis leftAxis;
				YAxis rightAxis;
				leftAxis = barMostProfit.getAxisLeft();
				rightAxis = barMostProfit.getAxisRight();
				leftAxis.setAxisLineColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
				rightAxis.setAxisLineColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
				leftAxis.setTextColor(Color.WHITE);
				rightAxis.setTextColor(Color.WHITE);

				XAxis xAxis = barMostProfit.getXAxis();
				xAxis.setAxisLineColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
				xAxis.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
				xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
				xAxis.setDrawGridLines(false);
				// IndexAxisValueFormatter turns the x value i into xVals[i]. With granularity 1
				// and no label centering, each meal name lands under its pair of bars.
				xAxis.setValueFormatter(new IndexAxisValueFormatter(xVals));
				xAxis.setDrawLabels(true);
				xAxis.setGranularity(1f);
				xAxis.setCenterAxisLabels(false);
				// The label count uses the size of the whole sorted list, not the at most ten
				// groups that get bars.
				xAxis.setLabelCount(orderMealList_.size());
				xAxis.setTextSize(8);
				xAxis.setLabelRotationAngle(-45f);

				barMostProfit.getDescription().setText("");
				barMostProfit.setData(barData);
				barMostProfit.setFitBars(true);
				// Comes after setData because the library works out the visible range from the
				// data already on the chart; five groups show at a time and the rest scroll.
				barMostProfit.setVisibleXRangeMaximum(5);
				barMostProfit.setPinchZoom(false);
				barMostProfit.setScaleEnabled(false);

				barMostProfit.invalidate();
				// Sent last, so the handler shows the chart only after its data and styling are in
				// place. When this runs from onPostExecute on the UI thread, the message is
				// handled after onPostExecute returns.
				handlerCard5.sendEmptyMessage(Constants.ProgressType.REPORTCARD5.getCode());

			}

		}
	});

	/**
	 * Shows barChartSales once card2Thread has set its data.
	 */
	public final Handler handlerCard2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			log.info("Card 2 Done!");
			if (msg.what == Constants.ProgressType.REPORTCARD2.getCode()) {				
				barChartSales.setVisibility(View.VISIBLE);								
			}
		}
	};

	
	/**
	 * Splits the span from dateStart to dateEnd into ten equal time buckets and draws the payment
	 * amount and payment count per bucket on barChartSales. It also fills SaleDates, SaleAmounts
	 * and SaleNumbers. dateStart and dateEnd must be set first, which doInBackground does before
	 * onPostExecute runs this.
	 */
	@SuppressWarnings("deprecation")
	public final Thread card2Thread = new Thread(new Runnable() {
		public void run() {
			// Cleared first so each run leaves exactly ten entries in each list.
			SaleDates.clear();
			SaleNumbers.clear();
			SaleAmounts.clear();
			barChartSales.invalidate();
			
			ArrayList<Order> orders1 = new ArrayList<Order>();
			ArrayList<Order> orders2 = new ArrayList<Order>();
			ArrayList<Order> orders3 = new ArrayList<Order>();
			ArrayList<Order> orders4 = new ArrayList<Order>();
			ArrayList<Order> orders5 = new ArrayList<Order>();
			ArrayList<Order> orders6 = new ArrayList<Order>();
			ArrayList<Order> orders7 = new ArrayList<Order>();
			ArrayList<Order> orders8 = new ArrayList<Order>();
			ArrayList<Order> orders9 = new ArrayList<Order>();
			ArrayList<Order> orders10 = new ArrayList<Order>();
			// The span in milliseconds; it drives both the label format flags and the width of
			// each bucket.
			long dif = dateEnd.getTime() - dateStart.getTime();
			// toDays truncates, so a range under 24 hours gives 0; daybased is then false unless the
			// month changed.
			long diffDays = TimeUnit.MILLISECONDS.toDays(dif);
			Calendar calstart = Calendar.getInstance();
			calstart.setTime(dateStart);
			Calendar calend = Calendar.getInstance();
			calend.setTime(dateEnd);

			/** Check number of Years/Months here **/
			int diffYear = calend.get(Calendar.YEAR) - calstart.get(Calendar.YEAR);
			// This counts calendar months including the year difference, so November to February
			// gives 3 and monthbased is true there as well as yearbased.
			int diffMonth = diffYear * 12 + calend.get(Calendar.MONTH) - calstart.get(Calendar.MONTH);
            /** Creating Date Slabs **/
			Date dateA, dateB, dateC, dateD, dateE, dateF, dateG, dateH, dateI, dateJ;

			// The three flags choose the label format in setDateLabels. Example: a range from
			// 22:00 on the last day of one month to 02:00 on the first day of the next has a dif
			// of 4 hours and diffDays of 0, but diffMonth is 1, so daybased and monthbased are
			// true and yearbased is false.
			boolean daybased = false;
			if(diffDays >= 1 || diffMonth >= 1){
				daybased = true;
			}else{
				daybased = false;
			}
			
			boolean monthbased = false;
			if(diffMonth >= 1){
				monthbased = true;
			}else{
				monthbased = false;
			}
			// yearbased is true only when the years differ. diffMonth is then at least 1, so
			// yearbased never comes without monthbased and daybased.
			boolean yearbased = false;
			if(diffYear >= 1){
				yearbased = true;
							
			}else{
				yearbased = false;
			}		
			/**
			 * calculate differences and create a 10th part of them to be
			 * plotted in card2
			 **/
			double dayDiff10th = dif/10.0;
			Calendar cal1;
			Calendar cal2;
			Calendar cal3;
			Calendar cal4;
			Calendar cal5;
			Calendar cal6;
			Calendar cal7;
			Calendar cal8;
			Calendar cal9;
			Calendar cal10;			
			// labelsOnAxis gets eleven labels (the start and the ten bucket ends), while SaleDates
			// gets only the ten bucket ends. Example: an 8-hour range gives a dayDiff10th of
			// 2,880,000 ms, so the boundaries fall every 48 minutes.
			ArrayList<String> labelsOnAxis = new ArrayList<String>();
			labelsOnAxis.clear();
			cal1 = Calendar.getInstance();
			cal1.setTime(dateStart);
			// Index 0 of the axis labels is the start of the period; no bar is placed at x = 0.
			labelsOnAxis.add(setDateLabels(cal1,daybased,monthbased,yearbased));
			cal1.setTime(dateStart);
			// step in long milliseconds so ranges longer than Integer.MAX_VALUE ms are not clamped
			cal1.setTimeInMillis(cal1.getTimeInMillis() + (long) dayDiff10th);
			
			labelsOnAxis.add(setDateLabels(cal1,daybased,monthbased,yearbased));
			
            SaleDates.add(setDateLabels(cal1,daybased,monthbased,yearbased));
			// Each boundary is the previous one plus the same truncated step, so the ten buckets
			// have equal length; dateA to dateJ are the ends of buckets 1 to 10.
			dateA = cal1.getTime();
			cal2 = Calendar.getInstance();
			cal2.setTime(dateA);
			cal2.setTimeInMillis(cal2.getTimeInMillis() + (long) dayDiff10th);
			
			labelsOnAxis.add(setDateLabels(cal2,daybased,monthbased,yearbased));
			
            SaleDates.add(setDateLabels(cal2,daybased,monthbased,yearbased));
            dateB = cal2.getTime();
			cal3 = Calendar.getInstance();
			cal3.setTime(dateB);
			cal3.setTimeInMillis(cal3.getTimeInMillis() + (long) dayDiff10th);
			
			labelsOnAxis.add(setDateLabels(cal3,daybased,monthbased,yearbased));
			
            SaleDates.add(setDateLabels(cal3,daybased,monthbased,yearbased));           
            dateC = cal3.getTime();
			cal4 = Calendar.getInstance();
			cal4.setTime(dateC);
			cal4.setTimeInMillis(cal4.getTimeInMillis() + (long) dayDiff10th);
			
			labelsOnAxis.add(setDateLabels(cal4,daybased,monthbased,yearbased));
			
            SaleDates.add(setDateLabels(cal4,daybased,monthbased,yearbased));
            dateD = cal4.getTime();
			cal5 = Calendar.getInstance();
			cal5.setTime(dateD);
			cal5.setTimeInMillis(cal5.getTimeInMillis() + (long) dayDiff10th);
			
			labelsOnAxis.add(setDateLabels(cal5,daybased,monthbased,yearbased));
			
            SaleDates.add(setDateLabels(cal5,daybased,monthbased,yearbased));
            dateE = cal5.getTime();
			cal6 = Calendar.getInstance();
			cal6.setTime(dateE);
			cal6.setTimeInMillis(cal6.getTimeInMillis() + (long) dayDiff10th);
			
			labelsOnAxis.add(setDateLabels(cal6,daybased,monthbased,yearbased));
			
            SaleDates.add(setDateLabels(cal6,daybased,monthbased,yearbased));
            dateF = cal6.getTime();
			cal7 = Calendar.getInstance();
			cal7.setTime(dateF);
			cal7.setTimeInMillis(cal7.getTimeInMillis() + (long) dayDiff10th);
			
			labelsOnAxis.add(setDateLabels(cal7,daybased,monthbased,yearbased));
			
            SaleDates.add(setDateLabels(cal7,daybased,monthbased,yearbased));
            dateG = cal7.getTime();
			cal8 = Calendar.getInstance();
			cal8.setTime(dateG);
			cal8.setTimeInMillis(cal8.getTimeInMillis() + (long) dayDiff10th);
			
			labelsOnAxis.add(setDateLabels(cal8,daybased,monthbased,yearbased));
			
            SaleDates.add(setDateLabels(cal8,daybased,monthbased,yearbased));
            dateH = cal8.getTime();
			cal9 = Calendar.getInstance();
			cal9.setTime(dateH);
			cal9.setTimeInMillis(cal9.getTimeInMillis() + (long) dayDiff10th);
			
			labelsOnAxis.add(setDateLabels(cal9,daybased,monthbased,yearbased));
			
            SaleDates.add(setDateLabels(cal9,daybased,monthbased,yearbased));
            dateI = cal9.getTime();
			cal10 = Calendar.getInstance();
			cal10.setTime(dateI);
			cal10.setTimeInMillis(cal10.getTimeInMillis() + (long) dayDiff10th);
			
			labelsOnAxis.add(setDateLabels(cal10,daybased,monthbased,yearbased));
			
            SaleDates.add(setDateLabels(cal10,daybased,monthbased,yearbased));
            // dateJ is dateStart plus ten truncated steps, so it can fall a few milliseconds
            // before dateEnd.
            dateJ = cal10.getTime();			
			Calendar orderCal;
			// Buckets are half-open, so an order completed exactly on a boundary goes to the later
			// bucket. Orders before dateStart, or at or after dateJ (dateEnd included), land in no
			// bucket.
			for (Order order : orderList) {
				orderCal = Calendar.getInstance();
				// order.completed must be non-null for every order here, since setTime and getTime
				// are used on it.
				orderCal.setTime(order.completed);
				if (order.completed.getTime() >= dateStart.getTime() &&
					order.completed.getTime() < dateA.getTime()) {
					orders1.add(order);
				} else if (order.completed.getTime() >= dateA.getTime() &&
						order.completed.getTime() < dateB.getTime()) {
					orders2.add(order);
				} else if (order.completed.getTime() >= dateB.getTime() &&
						order.completed.getTime() < dateC.getTime()) {
					orders3.add(order);
				} else if (order.completed.getTime() >= dateC.getTime() &&
						order.completed.getTime() < dateD.getTime()) {
					orders4.add(order);
				} else if (order.completed.getTime() >= dateD.getTime() &&
						order.completed.getTime() < dateE.getTime()) {
					orders5.add(order);
				} else if (order.completed.getTime() >= dateE.getTime() &&
						order.completed.getTime() < dateF.getTime()) {
					orders6.add(order);
				} else if (order.completed.getTime() >= dateF.getTime() &&
						order.completed.getTime() < dateG.getTime()) {
					orders7.add(order);
				} else if (order.completed.getTime() >= dateG.getTime() &&
						order.completed.getTime() < dateH.getTime()) {
					orders8.add(order);
				} else if (order.completed.getTime() >= dateH.getTime() &&
						order.completed.getTime() < dateI.getTime()) {
					orders9.add(order);
				} else if (order.completed.getTime() >= dateI.getTime() &&
						order.completed.getTime() < dateJ.getTime()) {
					orders10.add(order);					
				}
			}		
			
			// labels holds the payment amount bars and yValues holds the payment count bars.
			ArrayList<BarEntry> labels = new ArrayList<BarEntry>();
			ArrayList<BarEntry> yValues = new ArrayList<BarEntry>();
			// sumNum counts the orders in the bucket that have at least one payment, not the
			// payments themselves; sumAmount adds every payment amount, in float.
			float sumAmount = 0; int sumNum = 0;
			for(Order order: orders1){
				if(order.paymentList.size()>0){
					sumNum = sumNum+1;
				}
			 for(Order.Payment pay: order.paymentList){
				 sumAmount = (float) (sumAmount+ pay.amount);				 
			 }
			}
			// The pair at 0.875 and 1.125 is centered on x = 1, whose axis label is
			// labelsOnAxis[1], the end of bucket 1. Every bucket k is centered on x = k the same
			// way.
			labels.add(new BarEntry(0.875f, sumAmount));			
			yValues.add(new BarEntry(1.125f, sumNum));
			// Appending in bucket order keeps SaleAmounts and SaleNumbers aligned with SaleDates.
			SaleAmounts.add(sumAmount);
			SaleNumbers.add(sumNum);
			// Reset before each bucket so the sums do not carry over from the bucket before.
			sumAmount = 0; sumNum = 0;
			for(Order order: orders2){
				if(order.paymentList.size()>0){
					sumNum = sumNum + 1;
				}
			 for(Order.Payment pay: order.paymentList){
				 sumAmount = (float) (sumAmount+ pay.amount);				 
			 }
			}
			labels.add(new BarEntry(1.875f, sumAmount));	
			
			yValues.add(new BarEntry(2.125f, sumNum));
			SaleAmounts.add(sumAmount);
			SaleNumbers.add(sumNum);
			
			sumAmount = 0; sumNum = 0;
			for(Order order: orders3){
				if(order.paymentList.size()>0){
					sumNum = sumNum + 1;
				}
			 for(Order.Payment pay: order.paymentList){
				 sumAmount = (float) (sumAmount+ pay.amount);				 
			 }
			}
			labels.add(new BarEntry(2.875f, sumAmount));		
			yValues.add(new BarEntry(3.125f, sumNum));
			SaleAmounts.add(sumAmount);
			SaleNumbers.add(sumNum);
			
			sumAmount = 0; sumNum = 0;
			for(Order order: orders4){
				if(order.paymentList.size()>0){
					sumNum = sumNum + 1;
				}
			 for(Order.Payment pay: order.paymentList){
				 sumAmount = (float) (sumAmount+ pay.amount);				 
			 }
			}
			labels.add(new BarEntry(3.875f, sumAmount));		
			yValues.add(new BarEntry(4.125f, sumNum));
			SaleAmounts.add(sumAmount);
			SaleNumbers.add(sumNum);
			
			sumAmount = 0; sumNum = 0;
			for(Order order: orders5){
				if(order.paymentList.size()>0){
					sumNum = sumNum + 1;
				}
			 for(Order.Payment pay: order.paymentList){
				 sumAmount = (float) (sumAmount+ pay.amount);				 
			 }
			}
			labels.add(new BarEntry(4.875f, sumAmount));	
			yValues.add(new BarEntry(5.125f, sumNum));
			SaleAmounts.add(sumAmount);
			SaleNumbers.add(sumNum);
			
			sumAmount = 0; sumNum = 0;
			for(Order order: orders6){
				if(order.paymentList.size()>0){
					sumNum = sumNum + 1;
				}
			 for(Order.Payment pay: order.paymentList){
				 sumAmount = (float) (sumAmount+ pay.amount);				 
			 }
			}
			labels.add(new BarEntry(5.875f, sumAmount));	
			yValues.add(new BarEntry(6.125f, sumNum));
			SaleAmounts.add(sumAmount);
			SaleNumbers.add(sumNum);
			
			sumAmount = 0; sumNum = 0;
			for(Order order: orders7){
				if(order.paymentList.size()>0){
					sumNum = sumNum + 1;
				}
			 for(Order.Payment pay: order.paymentList){
				 sumAmount = (float) (sumAmount+ pay.amount);				 
			 }
			}
			labels.add(new BarEntry(6.875f, sumAmount));	
			yValues.add(new BarEntry(7.125f, sumNum));
			SaleAmounts.add(sumAmount);
			SaleNumbers.add(sumNum);
			
			sumAmount = 0; sumNum = 0;
			for(Order order: orders8){
				if(order.paymentList.size()>0){
					sumNum = sumNum + 1;
				}
			 for(Order.Payment pay: order.paymentList){
				 sumAmount = (float) (sumAmount+ pay.amount);				 
			 }
			}
			labels.add(new BarEntry(7.875f, sumAmount));	
			yValues.add(new BarEntry(8.125f, sumNum));
			SaleAmounts.add(sumAmount);
			SaleNumbers.add(sumNum);
			
			sumAmount = 0; sumNum = 0;
			for(Order order: orders9){
				if(order.paymentList.size()>0){
					sumNum = sumNum + 1;
				}
			 for(Order.Payment pay: order.paymentList){
				 sumAmount = (float) (sumAmount+ pay.amount);				 
			 }
			}
			labels.add(new BarEntry(8.875f, sumAmount));	
			yValues.add(new BarEntry(9.125f, sumNum));
			SaleAmounts.add(sumAmount);
			SaleNumbers.add(sumNum);
			
			sumAmount = 0; sumNum = 0;
			for(Order order: orders10){
				if(order.paymentList.size()>0){
					sumNum = sumNum + 1;
				}
			 for(Order.Payment pay: order.paymentList){
				 sumAmount = (float) (sumAmount+ pay.amount);				 
			 }
			}
			labels.add(new BarEntry(9.875f, sumAmount));	
			
			yValues.add(new BarEntry(10.125f, sumNum));	
			SaleAmounts.add(sumAmount);
			SaleNumbers.add(sumNum);
			
			
			// dataSet1 plots the amounts and dataSet2 the counts; both use the formatter set on
			// the BarData below.
			BarDataSet dataSet1 = new BarDataSet(labels,
					getString(R.string.Payment_Amount));
			dataSet1.setColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
			dataSet1.setValueTextColor(Color.WHITE);
			dataSet1.setValueTextSize(10f);
			
			BarDataSet dataSet2 = new BarDataSet(yValues,
					getString(R.string.Payment_Number));
			dataSet2.setColor(LoginActivity.getStringResources().getColor(R.color.White));			
			dataSet2.setValueTextColor(Color.WHITE);
			dataSet2.setValueTextSize(10f);
			BarData data = new BarData(dataSet1, dataSet2);
			 data.setBarWidth(0.25f);
			// The same formatter class is set on the bar values and on both Y axes, so amounts and
			// counts share one number style.
			data.setValueFormatter(new ReportValueFormatter());
			
			Legend legend = barChartSales.getLegend();		
			legend.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
			legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
			legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
			legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
			legend.setTextSize(12f);

			YAxis leftAxis = barChartSales.getAxisLeft();
			YAxis rightAxis = barChartSales.getAxisRight();
			leftAxis.setAxisLineColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
			rightAxis.setAxisLineColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));				
			leftAxis.setTextColor(Color.WHITE);
			rightAxis.setTextColor(Color.WHITE);
			leftAxis.setValueFormatter(new ReportValueFormatter());
			rightAxis.setValueFormatter(new ReportValueFormatter());
			
			XAxis xaxis = barChartSales.getXAxis();
			xaxis.setAxisLineColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));			
			xaxis.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));			
			xaxis.setPosition(XAxis.XAxisPosition.BOTTOM);
			xaxis.setDrawGridLines(false);
			// Eleven labels for the x positions 0 to 10, matching setLabelCount(11) and a
			// granularity of 1.
			xaxis.setValueFormatter(new IndexAxisValueFormatter(labelsOnAxis)); 
			xaxis.setDrawLabels(true);
			xaxis.setGranularity(1.0f);
			xaxis.setCenterAxisLabels(false);
			xaxis.setLabelCount(11);
			xaxis.setTextSize(7f);
			xaxis.setLabelRotationAngle(-45f);
			

			barChartSales.getDescription().setText("");

			barChartSales.setData(data);	
			barChartSales.setFitBars(true);
			
			// Set after setData: five buckets are visible at a time and the rest scroll.
			barChartSales.setVisibleXRangeMaximum(5);
			barChartSales.setPinchZoom(false);
			barChartSales.setScaleEnabled(false);			
			handlerCard2.sendEmptyMessage(Constants.ProgressType.REPORTCARD2
					.getCode());
			
		}
	});

    /**
     * Shows barCriticalStock once card3Thread has set its data.
     */
    public final Handler handlerCard3 = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            log.info("Card 3 Done!");
            if (msg.what == Constants.ProgressType.REPORTCARD3.getCode()) {
                barCriticalStock.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Shows barMostSaled once card4Thread has set its data; card4Thread sends no message when its
     * meal list is empty.
     */
    public final Handler handlerCard4 = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            log.info("Card 4 Done!");
            if (msg.what == Constants.ProgressType.REPORTCARD4.getCode()) {
                barMostSaled.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Only logs; the visibility of pieUserSales is left to the card taps.
     */
    public final Handler handlerCard6 = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            log.info("Card 6 Done!");
            if (msg.what == Constants.ProgressType.REPORTCARD6.getCode()) {
            }
        }
    };

    /**
     * Draws the critical stock chart from a freshly read stock list. Like the other card
     * Runnables, it runs on the UI thread when LongOperation.onPostExecute calls run() directly.
     */
    public final Thread card3Thread = new Thread(new Runnable() {
        @Override
        public void run()
        {
            barCriticalStock.invalidate();
            try {
                // If the read fails, the previous stockMealList stays in place and the chart is
                // drawn from it.
                stockMealList = mealService.getStockMealList();

            } catch (Throwable e) {
                e.printStackTrace();
            }
            final List<BarEntry> barEntries = new ArrayList<>();
            final List<BarEntry> barEntries2 = new ArrayList<>();
            List<String> labels = new ArrayList<>();
            List<ReportItem.SimpleReportItem> list = getStockNumberListByStockState(stockMealList);
            Collections.sort(list, new Comparator<ReportItem.SimpleReportItem>() {
                @Override
                public int compare(ReportItem.SimpleReportItem o1, ReportItem.SimpleReportItem o2) {
                    // Compares o2 with o1, so the rows are sorted by value1 with the largest
                    // first, and the loop below plots the ten largest.
                    return new Double(o2.value1).compareTo(o1.value1);
                }
            });
            // groupSpace plus barWidth makes each group exactly one x unit wide. Starting at
            // -0.125 centers group i on x = i, so label i sits under it.
            float groupSpace = 0.75f;
            float barWidth = 0.25f;
            float xAxisIndex = -0.125f;
            int counter = 0;
            // Each group holds the quantity bar and the critical-level bar side by side
            for (final ReportItem.SimpleReportItem item : list) {
                // value1 goes to the set labelled StockManagement_Quantity in the left slot, and
                // value2 to the set labelled StockManagement_Critical in the right slot, 0.25
                // further along.
                float press = (float)(item.value1 + 0);
                float tip = (float)(item.value2 + 0);
                labels.add(item.name);
                barEntries2.add(new BarEntry(xAxisIndex, press));
                barEntries.add(new BarEntry(xAxisIndex + barWidth, tip));
                xAxisIndex += barWidth + groupSpace;
                counter++;
                // At most ten groups get bars.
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
            // The label count is the full list size, while at most ten groups carry bars.
            xAxisStock.setLabelCount(list.size());
            xAxisStock.setTextSize(8.0f);
            xAxisStock.setLabelRotationAngle(-45f);
            barCriticalStock.getDescription().setText("");
            barCriticalStock.setData(barData);
            barCriticalStock.setFitBars(true);
            // Four groups are visible at a time.
            barCriticalStock.setVisibleXRangeMaximum(4);
            barCriticalStock.setPinchZoom(false);
            barCriticalStock.setScaleEnabled(false);
            // Unlike cards 4 and 5 there is no empty check here, so the handler shows the chart
            // even when there are no rows.
            handlerCard3.sendEmptyMessage(Constants.ProgressType.REPORTCARD3.getCode());

        }
    });

    /**
     * Draws the most-sold-products chart from orderMealList, with one bar per meal.
     */
    public final Thread card4Thread = new Thread(new Runnable() {
        @Override
        public void run() {
            barMostSaled.invalidate();
            barMostSaled.notifyDataSetChanged();
            final List<BarEntry> barEntries = new ArrayList<>();
            List<String> labels = new ArrayList<>();
            // In quantity mode the helper returns one row per meal with a total row at the end;
            // the total is removed before sorting so it cannot top the chart.
            List<ReportItem.SimpleReportItem> reportProductSales = getPaymentReportByMeal(false, orderMealList);
            reportProductSales.remove(reportProductSales.size() - 1);
            // Sorted ascending by value3 and then reversed below, so the largest value3 comes
            // first.
            Collections.sort(reportProductSales, new Comparator<ReportItem.SimpleReportItem>() {
                @Override
                public int compare(ReportItem.SimpleReportItem o1, ReportItem.SimpleReportItem o2) {
                    return new Double(o1.value3).compareTo(o2.value3);
                }
            });
            Collections.reverse(reportProductSales);
            float barWidth = 0.25f;
            // Integer x positions put each single bar on its own label index.
            int xAxisIndex = 0;
            int counter = 0;
            for (final ReportItem.SimpleReportItem item : reportProductSales) {
                float press = (float)(item.value3 + 0);
                labels.add(item.name);
                barEntries.add(new BarEntry(xAxisIndex, press));
                xAxisIndex ++;
                counter ++;
                if (counter == 10) break;
            }
            // An empty list hides the chart and skips the handler message; otherwise the chart is
            // made visible at once.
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
                barMostSaled.setVisibleXRangeMaximum(5);
                barMostSaled.setPinchZoom(false);
                barMostSaled.setScaleEnabled(false);
                barMostSaled.invalidate();

                // Sent after the data and styling are set; handlerCard4 then sets the same
                // visibility again.
                handlerCard4.sendEmptyMessage(Constants.ProgressType.REPORTCARD4.getCode());
            }
        }
    });

    /**
     * Draws the user sales pie and fills Users and UsersSales for the selection listener wired in
     * onCreateView.
     */
    public final Thread card6Thread = new Thread(new Runnable() {
        @Override
        public void run() {
            pieUserSales.invalidate();
            List<User> userList = null;
            try {
                // If the lookup fails, userList stays null and is passed to OrderUtil as it is.
                userList = userService.getUserList();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            final List<PieEntry> pieEntries = new ArrayList<>();
            List<ReportItem.SimpleReportItem> userSales = OrderUtil.getPaymentReportByWaiter(orderList, userList);
            // The last row of the waiter report is removed before plotting; the loop below treats
            // every remaining row as one user.
            userSales.remove(userSales.size() - 1);
            Users.clear();
            UsersSales.clear();
            float totalSale = 0;
            for (final ReportItem.SimpleReportItem abstractReportItem : userSales) {
                // The slice size comes from value1, while the center total and UsersSales use
                // value2. Example: rows with a value2 of 12.5 and 7.5 give a totalSale of 20.0.
                float sales = (float)(abstractReportItem.value1 + 0);
                float total = (float)(abstractReportItem.value2 + 0);
                totalSale = totalSale + total;
                pieEntries.add(new PieEntry(sales, abstractReportItem.name));
                // These lists are cleared before the loop, so they hold only this run's entries.
                Users.add(abstractReportItem.name);
                UsersSales.add(total);
            }
            Legend legend = pieUserSales.getLegend();
            legend.setTextSize(12);
            legend.setTextColor(Color.WHITE);
            legend.setEnabled(false);
            PieDataSet pieDataSet = new PieDataSet(pieEntries, "");
            pieDataSet.setColors(LoginActivity.getStringResources().getColor(R.color.login_text_color));
            PieData pieData = new PieData(pieDataSet);
            // Replaced below by a PercentFormatter built with the chart, after the data has been
            // set.
            pieData.setValueFormatter(new PercentFormatter());
            pieDataSet.setValueLineColor(Color.WHITE);
            pieDataSet.setValueTextColor(Color.WHITE);
            pieDataSet.setValueTextSize(12f);
            pieDataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
            pieDataSet.setSliceSpace(4f);
            legend.setTextColor(Color.WHITE);
            // totalSale is printed through float-to-string conversion, not the "#0.00" pattern
            // card1Thread uses, so a total of 20 prints as 20.0.
            pieUserSales.setCenterText(LoginActivity.getStringResources().getString(R.string.TotalUPCASE) + "\n" + totalSale + " "+ AppData.symbollocale);
            // Saved so onNothingSelected in the listener set in onCreateView can restore the
            // total.
            totalUserPayment = pieUserSales.getCenterText().toString();
            pieUserSales.setCenterTextSize(11);
            pieUserSales.setHoleColor(LoginActivity.getStringResources().getColor(R.color.White));
            pieUserSales.setCenterTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
            pieUserSales.setEntryLabelColor(Color.WHITE);

            pieUserSales.setData(pieData);
            pieUserSales.getDescription().setText("");
            pieData.setValueFormatter(new PercentFormatter(pieUserSales));
            pieUserSales.setUsePercentValues(true);
            // handlerCard6 only logs this message.
            handlerCard6.sendEmptyMessage(Constants.ProgressType.REPORTCARD6.getCode());
        }
    });

	
	//Builds the payment type pie chart of card 1 and reports to handlerCard1 when done.
	public final Thread card1Thread =
			new Thread(new Runnable() {
				// Reads AppData.profit for its center text. When run from onPostExecute,
				// card5Thread has just set that value through getPaymentReportByProfit.
				public void run() {
					piePaymentTypes.invalidate();
					List<ReportItem.SimpleReportItem> simpleReportItemList = OrderUtil.getPaymentReportByPaymentType(orderList);
					// The cast holds only when OrderUtil returns an ArrayList; any other List type
					// would throw ClassCastException here.
					ArrayList<ReportItem.SimpleReportItem> simpleReportItemArray = (ArrayList<ReportItem.SimpleReportItem>) simpleReportItemList;
					// Drops the last three rows, the same three the Payments branch of
					// displayReport drops before charting. The report must have at least three
					// rows, or remove throws.
					simpleReportItemArray.remove(simpleReportItemArray.size()-1);
					simpleReportItemArray.remove(simpleReportItemArray.size()-1);
					simpleReportItemArray.remove(simpleReportItemArray.size()-1);
					ArrayList<PieEntry> yValues1 = new ArrayList<PieEntry>();
					// Rows with the same name are merged: hmtotals sums value2 and hmvalues sums
					// value1 per name. Example: two rows with the same name and a value2 of 10 and
					// 5 leave 15 in hmtotals.
					HashMap<String, Double> hmtotals = new HashMap<String, Double>();
					HashMap<String, Double> hmvalues = new HashMap<String, Double>();
					for(ReportItem.SimpleReportItem simple:simpleReportItemArray){
						double incomevalueO = 0;
			        	if(hmtotals.containsKey(simple.name)){
				        	incomevalueO = hmtotals.get(simple.name);
				        	hmtotals.put(simple.name, incomevalueO+simple.value2);
			        	}else{
			        		hmtotals.put(simple.name, simple.value2);
			        	}
			        	
			        	double incomevalue = 0;
			        	if(hmvalues.containsKey(simple.name)){
				        	incomevalue = hmvalues.get(simple.name);
				        	hmvalues.put(simple.name, incomevalue+simple.value1);
			        	}else{
			        		hmvalues.put(simple.name, simple.value1);
			        	}
					}
					double totalIncome = 0;
					// Only positive sums become slices, and HashMap iteration order decides the
					// order of the slices.
					for(Map.Entry<String, Double> item:hmvalues.entrySet()){
						if(item.getValue()>0){
							yValues1.add(new PieEntry(Float.valueOf(item.getValue().floatValue()),item.getKey().toString()));
						}
					}
					// totalIncome adds every entry of hmtotals, including names whose value1 sum
					// got no slice.
					for(Map.Entry<String, Double> item:hmtotals.entrySet()){
						totalIncome = totalIncome+item.getValue();
					}
					Legend l = piePaymentTypes.getLegend();
					l.setTextSize(12f);
					l.setTextColor(Color.WHITE);
					l.setEnabled(false);
					
					 PieDataSet dataSet = new PieDataSet(yValues1, "");
					 dataSet.setValueLineColor(Color.WHITE);			
					 dataSet.setValueTextColor(Color.WHITE);
					 dataSet.setColors(LoginActivity.getStringResources().getColor(R.color.login_text_color),LoginActivity.getStringResources().getColor(R.color.login_text_color),
							 LoginActivity.getStringResources().getColor(R.color.login_text_color));
					 PieData data = new PieData(dataSet);
					 dataSet.setValueTextSize(12f);
					 dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
					 dataSet.setSliceSpace(4);
					 l.setTextColor(Color.WHITE);
					 // With a positive discount a third pair of lines is added, and the text size
					 // drops from 11 to 10.
					 if(AppData.discountreport>0){
						 piePaymentTypes.setCenterText(LoginActivity.getStringResources().getString(R.string.TotalUPCASE)+"\n"
								 +new DecimalFormat("#0.00").format(totalIncome)+" "+AppData.symbollocale+"\n"+LoginActivity.getStringResources().getString(R.string.profit)+"\n"+
								 new DecimalFormat("#0.00").format(AppData.profit)+" "+AppData.symbollocale
								 +"\n"+LoginActivity.getStringResources().getString(R.string.Discount).toUpperCase()+"\n"+new DecimalFormat("#0.00").format(AppData.discountreport)+" " + AppData.symbollocale);
						 piePaymentTypes.setCenterTextSize(10f);
					 }else{
						 piePaymentTypes.setCenterText(LoginActivity.getStringResources().getString(R.string.TotalUPCASE)+"\n"+new DecimalFormat("#0.00").format(totalIncome)+" "+AppData.symbollocale+"\n"+LoginActivity.getStringResources().getString(R.string.profit)+"\n"+
								 new DecimalFormat("#0.00").format(AppData.profit)+" "+AppData.symbollocale);
						 piePaymentTypes.setCenterTextSize(11f);
					 }
					 piePaymentTypes.setCenterTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
					 piePaymentTypes.setHoleColor(LoginActivity.getStringResources().getColor(R.color.White));		 
					 piePaymentTypes.setEntryLabelColor(Color.WHITE);
					 piePaymentTypes.setData(data);
					 piePaymentTypes.getDescription().setText("");
			         data.setValueFormatter(new PercentFormatter(piePaymentTypes));
			         piePaymentTypes.setUsePercentValues(true);
			         // Read back after setCenterText so the listener below can restore it when the
			         // selection clears.
			         totalPayment = piePaymentTypes.getCenterText().toString();
			         piePaymentTypes.setOnChartValueSelectedListener(new OnChartValueSelectedListener(){
						@Override
						public void onValueSelected(Entry e, Highlight h) {
							String value = ((PieEntry)e).getLabel();
							// Tapping a slice shows its name in upper case and its hmtotals sum.
							// Slice labels come from the keys of hmvalues, which has the same keys
							// as hmtotals, so the lookup finds a value.
							piePaymentTypes.setCenterText(value.toUpperCase()+"\n"+new DecimalFormat("#0.00").format(hmtotals.get(value))+" " + AppData.symbollocale);
						}
						@Override
						public void onNothingSelected() {        
							// Restores the saved total text when the selection is cleared.
							piePaymentTypes.setCenterText(totalPayment);
						} 
         	      }); 
					
					// handlerCard1 only logs this message.
					handlerCard1.sendEmptyMessage(Constants.ProgressType.REPORTCARD1.getCode());      
				}
	});

	 
	 /**
	  * Logs only; the if with an empty statement has no effect.
	  */
	 public final Handler handlerCard1 = new Handler(){
		  @Override
		  public void handleMessage(final Message msg) {
			  log.info("Card 1 Done!");
	            int total = msg.what;
	            if(total == Constants.ProgressType.REPORTCARD1.getCode())
	               ;
		  }
    };

    
	//Resets the report period to now (or to the start of an open day) and reloads the report.
	public static void _access$000(ReportFragment fragment){
		// Both calendars are taken at nearly the same instant. Without an open day, begin and end
		// therefore coincide and the reload covers an empty span.
		fragment.beginCalendar = GregorianCalendar.getInstance();
		fragment.endCalendar = GregorianCalendar.getInstance();
		SystemStatus systemStatus;
		try{
			// A failed status read is treated like having no status, so the period stays at now.
			systemStatus = fragment.systemStatusService.getSystemStatus();
		}catch(Throwable e){
			e.printStackTrace();
			systemStatus = null;
		}
		if(systemStatus != null && systemStatus.startOfDay != null){
			Date endOfDay = systemStatus.endOfDay;
			//The day is still open when it has no end after its start.
			if(endOfDay == null || !endOfDay.after(systemStatus.startOfDay)){
				fragment.beginCalendar.setTime(systemStatus.startOfDay);
			}
		}
		fragment.tvBeginDateTime.setText(formatDateTime(fragment.beginCalendar));
		fragment.tvEndDateTime.setText(formatDateTime(fragment.endCalendar));
		// The reload follows the screen: the card screen redraws all six cards, and the detail
		// view redisplays selectedReportType.
		if(fragment.llCardScreen.getVisibility() == View.VISIBLE){
			fragment.new LongOperation(fragment.beginCalendar, fragment.endCalendar).execute("");
		}else{
			fragment.new LongOperationDetail(fragment.selectedReportType, fragment.beginCalendar, fragment.endCalendar).execute("");
		}
	}

	
	//Formats a calendar as dd.MM.yyyy HH:mm.
	private static String formatDateTime(Calendar calendar){
		// Example: DAY_OF_MONTH 5, a zero-based MONTH of 2, hour 9 and minute 7 give "05.03.<year>
		// 09:07".
		StringBuilder builder = new StringBuilder();
		builder.append(String.format(Locale.getDefault(), "%02d", calendar.get(Calendar.DAY_OF_MONTH)));
		builder.append(".");
		builder.append(String.format("%02d", calendar.get(Calendar.MONTH) + 1));
		builder.append(".");
		builder.append(calendar.get(Calendar.YEAR));
		builder.append(" ");
		builder.append(String.format(Locale.getDefault(), "%02d", calendar.get(Calendar.HOUR_OF_DAY)));
		builder.append(":");
		builder.append(String.format("%02d", calendar.get(Calendar.MINUTE)));
		return builder.toString();
	}

	
	//Loads the live and archived orders of the period with the meals of their orders in state 0, and the canceled order totals.
	public static void _access$1600(ReportFragment fragment, Date beginDate, Date endDate){
		// Called from doInBackground, it runs on the AsyncTask worker thread; called from the date
		// pickers, it runs on the UI thread.
		try{
			List<Order> orderListReport = fragment.orderService.getOrderListReport(beginDate, endDate);
			List<Order> orderListArchiveReport = fragment.orderService.getOrderListArchiveReport(beginDate, endDate);
			// The lists are cleared only after both order queries have returned, so a failing
			// query leaves the previous period's orders in place.
			fragment.orderList.clear();
			fragment.orderList.addAll(orderListReport);
			fragment.orderList.addAll(orderListArchiveReport);
			fragment.orderMealList.clear();
			// Orders in other states stay in orderList and still count in the payment charts, but
			// they add no meals.
			for(Order order:fragment.orderList){
				if(order.stateId == 0){
					fragment.orderMealList.addAll(fragment.orderService.getOrderMealList(order.id));
				}
			}
			// Archived meals are read in a second pass with a try for each order, so a failed
			// archive read skips only that order's archived meals. A failure in the first pass
			// ends the whole load.
			for(Order order:fragment.orderList){
				try{
					if(order.stateId == 0){
						fragment.orderMealList.addAll(fragment.orderService.getArchieveOrderMealList(order.id));
					}
				}catch(Throwable e){
					e.printStackTrace();
				}
			}
			// Reached only when everything above succeeded; otherwise the canceled totals keep
			// their earlier values.
			fragment.totalCanceledOrderAmount = fragment.orderService.getCanceledOrderListTotalAmount(beginDate, endDate);
			fragment.totalCanceledOrderCount = fragment.orderService.getCanceledOrderListCount(beginDate, endDate);
		}catch(Throwable e){
			e.printStackTrace();
		}
	}

    
	/**
	 * Hides the bar chart area. Below the limit the area is GONE, and the pie area, the pie chart
	 * and the list switch to wrap-content height with no weight. At or above the limit the area
	 * becomes INVISIBLE and keeps its space.
	 */
	@SuppressWarnings("deprecation")
	public final void NoBarChart(){   
		if(AppData.screenSize < AppData.screenSizeLimit){
			LinearLayout.LayoutParams lLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,0F);		
			llBarChart.setVisibility(View.GONE);
			llBarChart.setLayoutParams(lLParams);
			LinearLayout.LayoutParams chartParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,0F);
			llPieChart.setLayoutParams(chartParams);
			pieChart.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,0F));		
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,0F);
			layoutlist.setLayoutParams(params1);		
		}else{
			llBarChart.setVisibility(View.INVISIBLE);
		}
	}

	
	/**
	 * Mirror of NoBarChart for the pie area. Below the limit it also sets barChart2, which is the
	 * same view as barChart, to wrap-content height.
	 */
	public final void NoPieChart(){   	
		if(AppData.screenSize < AppData.screenSizeLimit){
			LinearLayout.LayoutParams lLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,0F);		
			llPieChart.setVisibility(View.GONE);
			llPieChart.setLayoutParams(lLParams);
			LinearLayout.LayoutParams chartParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,0F);			
			llBarChart.setLayoutParams(chartParams);
			barChart2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,0F));
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,0F);
			layoutlist.setLayoutParams(params2);	
		}else{
			llPieChart.setVisibility(View.INVISIBLE);
		}
	}

	
	/**
	 * Leaves only the list in alllayout. Below the limit the list fills the parent with no weight;
	 * at or above it gets a height of 0 and a weight of 1, so it takes all the remaining space.
	 */
	public final void cleanCharts(){
		log.info("ReportFragment-> cleanCharts");
		if(AppData.screenSize < AppData.screenSizeLimit){
			alllayout.removeAllViews();
			LinearLayout.LayoutParams lLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT,0F);		
			layoutlist.setLayoutParams(lLParams);
			alllayout.addView(layoutlist);
		}else{
			alllayout.removeAllViews();
			LinearLayout.LayoutParams lLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0,1.0f);		
			layoutlist.setLayoutParams(lLParams);
			alllayout.addView(layoutlist);
		}
	}

    /**
     * Rebuilds alllayout with the list first. Below the limit, the list and scrolldetail stack at
     * wrap-content height and both chart areas are shown. At or above the limit, the list gets
     * weight 0.35 and layoutpie 0.65, so 1000 px of height splits into 350 and 650.
     */
    public final void createReportLayoutView() {

        if (AppData.screenSize < AppData.screenSizeLimit) {
            // Removing first matters because a view that still has a parent throws
            // IllegalStateException when it is added again.
            alllayout.removeAllViews();

            LinearLayout.LayoutParams totallayoutparams= new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0f);
            // scrolldetail is looked up in onCreateView only when the layout below the limit is
            // inflated, which is the same condition as this branch.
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

            LinearLayout.LayoutParams totallayoutparams= new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0, 0.65f);
            layoutpie.setLayoutParams(totallayoutparams);

            LinearLayout.LayoutParams listtotalparams= new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0, 0.35f);
            layoutlist.setLayoutParams(listtotalparams);

            alllayout.addView(layoutlist);
            alllayout.addView(layoutpie);

            llPieChart.setVisibility(View.VISIBLE);
            llBarChart.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Detail-view counterpart of card2Thread. It splits dateStart to dateEnd into ten equal
     * buckets, draws the amount and count per bucket on barChart2, and fills SaleDates,
     * SaleAmounts and SaleNumbers, which getDateBasedSales reads right after in displayReport.
     */
    public final void dateBaseBarDetail() {

        barChart2.invalidate();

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

        long diff = dateEnd.getTime() - dateStart.getTime();

        // toDays truncates, so a range under 24 hours gives 0, and only a change of month can then
        // make showDay true.
        long diffDays = TimeUnit.MILLISECONDS.toDays(diff);

        Calendar today = Calendar.getInstance();
        today.setTime(dateStart);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.setTime(dateEnd);
        int diffY = tomorrow.get(Calendar.YEAR) - today.get(Calendar.YEAR);
        int diffM = diffY * 12 + tomorrow.get(Calendar.MONTH) - today.get(Calendar.MONTH);

        // The flags go to setDateLabels as day, month and year, in that order.
        boolean showYear=false,showMonth=false,showDay=false;
        if (diffDays>=1 || diffM>=1) showDay=true;
        if (diffM>=1) showMonth=true;
        if (diffY>=1) showYear=true;

        // the range is split into ten equal intervals
        double dd = diff / 10.0;

        Calendar calstart = Calendar.getInstance();
        calstart.setTime(dateStart);

        List<String> barLabels = new ArrayList<>();

        barLabels.clear();

        // The start label takes x = 0; each later label is the end of one bucket.
        barLabels.add(setDateLabels(calstart,showDay,showMonth,showYear));

        Calendar calend1 = Calendar.getInstance();
        calend1.setTime(dateStart);
        // The step is added in long milliseconds, so spans longer than Integer.MAX_VALUE ms are
        // added in full.
        calend1.setTimeInMillis(calend1.getTimeInMillis() + (long) dd);
        barLabels.add(setDateLabels(calend1,showDay,showMonth,showYear));
        SaleDates.add(setDateLabels(calend1,showDay,showMonth,showYear));

        Date datenew1 = calend1.getTime();
        Calendar calend2 = Calendar.getInstance();
        calend2.setTime(datenew1);
        calend2.setTimeInMillis(calend2.getTimeInMillis() + (long) dd);
        barLabels.add(setDateLabels(calend2,showDay,showMonth,showYear));
        SaleDates.add(setDateLabels(calend2,showDay,showMonth,showYear));

        Date datenew2 = calend2.getTime();
        Calendar calend3 = Calendar.getInstance();
        calend3.setTime(datenew2);
        calend3.setTimeInMillis(calend3.getTimeInMillis() + (long) dd);
        barLabels.add(setDateLabels(calend3,showDay,showMonth,showYear));
        SaleDates.add(setDateLabels(calend3,showDay,showMonth,showYear));

        Date datenew3 = calend3.getTime();
        Calendar calend4 = Calendar.getInstance();
        calend4.setTime(datenew3);
        calend4.setTimeInMillis(calend4.getTimeInMillis() + (long) dd);
        barLabels.add(setDateLabels(calend4,showDay,showMonth,showYear));
        SaleDates.add(setDateLabels(calend4,showDay,showMonth,showYear));

        Date datenew4 = calend4.getTime();
        Calendar calend5 = Calendar.getInstance();
        calend5.setTime(datenew4);
        calend5.setTimeInMillis(calend5.getTimeInMillis() + (long) dd);
        barLabels.add(setDateLabels(calend5,showDay,showMonth,showYear));
        SaleDates.add(setDateLabels(calend5,showDay,showMonth,showYear));

        Date datenew5 = calend5.getTime();
        Calendar calend6 = Calendar.getInstance();
        calend6.setTime(datenew5);
        calend6.setTimeInMillis(calend6.getTimeInMillis() + (long) dd);
        barLabels.add(setDateLabels(calend6,showDay,showMonth,showYear));
        SaleDates.add(setDateLabels(calend6,showDay,showMonth,showYear));

        Date datenew6 = calend6.getTime();
        Calendar calend7 = Calendar.getInstance();
        calend7.setTime(datenew6);
        calend7.setTimeInMillis(calend7.getTimeInMillis() + (long) dd);
        barLabels.add(setDateLabels(calend7,showDay,showMonth,showYear));
        SaleDates.add(setDateLabels(calend7,showDay,showMonth,showYear));

        Date datenew7 = calend7.getTime();
        Calendar calend8 = Calendar.getInstance();
        calend8.setTime(datenew7);
        calend8.setTimeInMillis(calend8.getTimeInMillis() + (long) dd);
        barLabels.add(setDateLabels(calend8,showDay,showMonth,showYear));
        SaleDates.add(setDateLabels(calend8,showDay,showMonth,showYear));

        Date datenew8 = calend8.getTime();
        Calendar calend9 = Calendar.getInstance();
        calend9.setTime(datenew8);
        calend9.setTimeInMillis(calend9.getTimeInMillis() + (long) dd);
        barLabels.add(setDateLabels(calend9,showDay,showMonth,showYear));
        SaleDates.add(setDateLabels(calend9,showDay,showMonth,showYear));

        Date datenew9 = calend9.getTime();
        Calendar calend10 = Calendar.getInstance();
        calend10.setTime(datenew9);
        calend10.setTimeInMillis(calend10.getTimeInMillis() + (long) dd);
        barLabels.add(setDateLabels(calend10,showDay,showMonth,showYear));
        SaleDates.add(setDateLabels(calend10,showDay,showMonth,showYear));

        // datenew10 is dateStart plus ten truncated steps and can fall just before dateEnd.
        Date datenew10 = calend10.getTime();


        for (Order order:orderList) {
            Calendar calorder = Calendar.getInstance();

            Date orderdate = order.completed;
            calorder.setTime(orderdate);


            // The buckets are half-open: an order on a boundary belongs to the later bucket, and
            // one at or after datenew10 is not counted.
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

        // paymentListNumber counts the orders with at least one payment; collectedAmount sums all
        // payment amounts, in float.
        int paymentListNumber=0;
        float collectedAmount=0;
        for (Order order:orders1) {
            if (order.paymentList.size()>0) paymentListNumber++;
            for (Order.Payment payment:order.paymentList) {
                collectedAmount+=payment.amount;
            }
        }
        // The pair is centered on x = 1 and labelled barLabels[1]; every bucket k is centered on x
        // = k the same way.
        payAmount.add(new BarEntry(0.875f,collectedAmount));
        payNumber.add(new BarEntry(1.125f,paymentListNumber));
        // Appended in bucket order, so SaleAmounts, SaleNumbers and SaleDates share indexes.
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

        // The count set; neither set gets a value text color here, unlike in card2Thread.
        BarDataSet barDataSet2 = new BarDataSet(payNumber, getString(R.string.Payment_Number));
        barDataSet2.setColor(LoginActivity.getStringResources().getColor(R.color.White));
        barDataSet2.setValueTextSize(10f);


        BarData data = new BarData(barDataSet1, barDataSet2);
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
        xAxis.setCenterAxisLabels(false);
        // Eleven labels: the start plus the ten bucket ends.
        xAxis.setLabelCount(11);
        xAxis.setTextSize(7f);
        xAxis.setLabelRotationAngle(-45f);

        barChart2.getDescription().setText("");

        barChart2.setData(data);
        barChart2.setFitBars(true);
        // Set after setData: five buckets are visible at a time and the rest scroll.
        barChart2.setVisibleXRangeMaximum(5f);
        barChart2.setPinchZoom(false);
        barChart2.setScaleEnabled(false);


    }

  /**
   * Fills the list adapter and the shared charts for one report type. The branch is chosen by
   * comparing selectedReportType, ignoring case, with entries of R.array.reportTypes. Several
   * branches recompute meal reports, which query mealService and orderService for each order meal
   * on the calling thread.
   */
  public final void displayReport(final String selectedReportType) {
    log.info("ReportFragment-> displayReport");
    // Only moves count from 0 to 1.
    if (count == 0) {
      count = 1;
    }
    try {
      pieChart.invalidate();
      barChart2.invalidate();
      barChart3.invalidate();
      // Resets the zoom and removes the data from barChart, which is also barChart2 and barChart3,
      // before a branch draws into it.
      barChart.fitScreen();
      barChart.notifyDataSetChanged();
      barChart.clear();
      barChart.invalidate();

      // Index meanings follow the branch comments below: 7 all, 2 summary, 5 by users, 1 payments,
      // 3 by cost, 4 by number, 0 by cost and number, 6 stock.
      final String[] reports = getResources().getStringArray(R.array.reportTypes);

      try {

        // A failing user read ends the inner try before any adapter is set, and the list keeps its
        // old adapter.
        final List<User> userList = userService.getUserList();

        ReportDisplayAdapter reportArrayAdapter = null;

        // All Report: every section in one adapter. It starts with the reports[0] rows, followed
        // by sections headed by reports 3, 4, 1, 2, 5 and 6 in that order, with no charts.
        if (selectedReportType.equalsIgnoreCase(reports[7])) {// All Report

          final List<ReportItem.SimpleReportItem> shortReportList =
              OrderUtil.getShortReport(orderList);
          final List<ReportItem.SimpleReportItem> paymentList =
              OrderUtil.getPaymentReportByPaymentType(orderList);
          // mealList and mealNumList call the same helper, in cost mode and in quantity mode, and
          // each call recomputes its totals from scratch.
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
          // cleanCharts leaves only the list visible.
          cleanCharts();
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
          // createReportLayoutView and then NoPieChart, so only the bar chart shows beside the
          // list.
          createReportLayoutView();
          NoPieChart();
          if (AppData.screenSize < AppData.screenSizeLimit) {
            setHeader3Value();
          }
          // Must run before getDateBasedSales, which reads the SaleDates, SaleNumbers and
          // SaleAmounts this fills.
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
          // NoBarChart leaves only the pie area, which userBasedPieDetail then draws into.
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

          // reportList feeds the list, and a canceled-amount row is appended after the rows from
          // OrderUtil.
          final List<ReportItem.SimpleReportItem> reportList =
              OrderUtil.getPaymentReportByPaymentType(orderList);
          final String canceledAmount =
              LoginActivity.getStringResources().getString(R.string.totalCanceledAmount);
          final ReportItem.SimpleReportItem totalCanceledAmountItem =
              new ReportItem.SimpleReportItem(
                  canceledAmount, this.totalCanceledOrderAmount, AppData.symbollocale);
          reportList.add(totalCanceledAmountItem);
          reportArrayAdapter = new ReportDisplayAdapter(this.getActivity(), reportList);

          // A second, separate report for the charts, so trimming it does not change the list
          // rows.
          final List<ReportItem.SimpleReportItem> reportList2 =
              OrderUtil.getPaymentReportByPaymentType(orderList);

          // Drops the last three rows, as card1Thread does, before the rows are merged by name
          // below.
          reportList2.remove(reportList2.size() - 1);
          reportList2.remove(reportList2.size() - 1);
          reportList2.remove(reportList2.size() - 1);

          final ArrayList<PieEntry> pieEntries = new ArrayList<PieEntry>();
          final Map<String, Double> singleCorteAmountMap =
              new HashMap<String, Double>(); // name -> summed value2
          final Map<String, Double> totalCorteAmountMap =
              new HashMap<String, Double>(); // name -> summed value1
          // Example: two rows with the same name and a value2 of 10 and 5 leave 15 under that name
          // in singleCorteAmountMap.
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
          // Pie slices come from the value1 sums, positive ones only, in HashMap order.
          for (final Map.Entry element : totalCorteAmountMap.entrySet()) {
            if ((Double) element.getValue() > 0)
              pieEntries.add(
                  new PieEntry(((Double) element.getValue()).floatValue(), element.getKey().toString()));
          }

          // Bar chart entries from Cash
          final List<BarEntry> dataSets = new ArrayList<>();
          final List<String> xEntry = new ArrayList<>();
          int i = 0;

          // Bars come from the value2 sums, positive ones only, at consecutive x positions 0, 1,
          // 2, so index i of xEntry labels bar i.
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

          data.setValueFormatter(new PercentFormatter(pieChart));
          pieChart.setUsePercentValues(true);

          final BarDataSet singleCorteAmountDataSet = new BarDataSet(dataSets, getString(R.string.Cash)); // add entries to dataset

          final BarData barData = new BarData(singleCorteAmountDataSet);
          barData.setBarWidth(0.25f); // set custom bar width

          singleCorteAmountDataSet.setValueTextSize(12f);
          // The bar color copies the first pie color.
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
          // The label count comes from the list rows, not from the number of bars drawn.
          xAxis.setLabelCount(reportList.size() - 1);
          xAxis.setTextSize(8f);
          barChart.setVisibleXRangeMaximum(30);
          barChart.getDescription().setText("");
          barChart.setData(barData);
          barChart.setFitBars(true); // make the x-axis fit exactly all bars
          barChart.setPinchZoom(false);
          barChart.setScaleEnabled(false);

          // Below the limit, the pie and bar texts are made smaller after the other settings are
          // applied.
          if (AppData.screenSize < AppData.screenSizeLimit) {
            ChartLegend.setTextSize(8f);
            set.setValueTextSize(9f);
            pieChart.setEntryLabelTextSize(9f);
            pieChart.setCenterTextSize(9f);
            singleCorteAmountDataSet.setValueTextSize(10f);
          }

          // reportList2 served only the charts and is cleared here.
          reportList2.clear();

        } else if (selectedReportType.equalsIgnoreCase(reports[3])) {// PaymentsByCost
          // Below the limit this branch uses setHeader4Value, while the other list branches use
          // setHeader3Value.
          if (AppData.screenSize < AppData.screenSizeLimit) {
            setHeader4Value();
          }
          log.info("ReportFragment-> displayReport -> PaymentsByCost");

          // PaymentsByCost: the list and both charts come from getPaymentReportByProfit.
          layoutpie.setVisibility(View.VISIBLE);
          barChart2.invalidate();
          createReportLayoutView();
          // This call feeds the list, total row included; the call below feeds the charts. Each
          // call writes AppData.profit again with the same total.
          final List<ReportItem.SimpleReportItem> reportList = getPaymentReportByProfit(orderMealList);
          reportArrayAdapter = new ReportDisplayAdapter(this.getActivity(), reportList);

          final List<BarEntry> dataSet1 = new ArrayList<>();
          final List<BarEntry> dataSet2 = new ArrayList<>();
          final ArrayList<PieEntry> numArray = new ArrayList<PieEntry>();
          final List<String> menuEntry = new ArrayList<>();
          float saleCount = -0.125f;

          final List<ReportItem.SimpleReportItem> menuosesList = getPaymentReportByProfit(orderMealList);
          // The total row is removed before charting.
          menuosesList.remove(menuosesList.size() - 1);

          // Sorted by name ascending and then reversed, so the bars run in descending name order.
          Collections.sort(menuosesList, (lhs, rhs) -> ((String) lhs.getName()).compareTo(rhs.getName()));
          Collections.reverse(menuosesList);

          float other = 0;
          int start = 0;

          // Bars as in card5Thread: value3 in the ProductRevenue set at i - 0.125 and value4 in
          // the ProductProfit set at i + 0.125, for every meal with no cap of ten.
          for (ReportItem.SimpleReportItem element : menuosesList) {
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
            // start counts the slices taken. For a small row, start-- cancels the start++ below,
            // so small rows do not use up the 20 slots. Example: value2 values of 10, 2 and 5 give
            // slices 10 and 5, an other of 2, and start ends at 2.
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
          // The "other" slice is added only when something was folded into it.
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
          barChart2.setVisibleXRangeMaximum(6);
          barChart2.setPinchZoom(false);
          barChart2.setScaleEnabled(false);

          final PieDataSet set = new PieDataSet(numArray, "");

          final PieData data = new PieData(set);
          Legend legend2 = pieChart.getLegend();
          legend2.setTextSize(12f);
          legend2.setTextColor(Color.WHITE);
          legend2.setEnabled(false);
          // Slices use the Constants.Report_Chart_Colors_Blues palette.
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
          // PaymentsByNumber: the list and charts come from getPaymentReportByMeal in quantity
          // mode.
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

          // A second call for the charts, with its total row removed.
          final List<ReportItem.SimpleReportItem> mealList = getPaymentReportByMeal(false, orderMealList);
          mealList.remove(mealList.size() - 1);

          // Descending by name once reversed below.
          Collections.sort(mealList, (lhs, rhs) -> ((String) lhs.getName()).compareTo(rhs.getName()));

          Collections.reverse(mealList);

          float other = 0;
          int start = 0;

          // value1 feeds the SingleProductCost set and value3 the SoldProductNumber set, in the
          // same paired layout as the cost branch.
          for (ReportItem.SimpleReportItem element : mealList) {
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
            // As in the cost branch, start-- keeps rows with a value2 of 3 or less from using up
            // the 20 slots.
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

        // Below the limit, the list height follows the adapter row count: 1 row uses _40sdp, 2
        // rows _85sdp and 3 rows _125sdp, 0 rows wrap their content, and more than 3 are capped at
        // _165sdp.
        if (AppData.screenSize < AppData.screenSizeLimit) {
          // reportArrayAdapter is non-null only when one of the branches above matched
          // selectedReportType.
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
        // Copied into a final local so the lambda can capture it.
        final ReportDisplayAdapter finalReportArrayAdapter = reportArrayAdapter;
        // runOnUiThread runs the action at once when called on the UI thread, as from
        // onPostExecute or a picker callback, and posts it otherwise.
        activity.runOnUiThread(
            () -> {
              try {
                setListAdapter(finalReportArrayAdapter);
              } catch (final Exception e) {
                log.error("Report Adapter Error:{}", e);
              }
            });

      } catch (Exception e) {
        // Errors from the report branches are logged here, and the list keeps its previous
        // adapter.
        log.error(e.getMessage().toString());
        e.setStackTrace(e.getStackTrace());
      }
    } catch (final Throwable e) {
      // Anything that escapes the inner block, such as the chart resets above, is logged and shown
      // as an alert.
      log.error("syncOrdes error. " + Util.getErrorAndShowMsg(e, getActivity()));
      GuiUtil.showAlert(this.getContext(), e.getMessage(), false);
    }
  }

    /**
     * Seven period filters in the order the spinner's switch expects. The spinner and dropdown
     * layouts differ below the limit and at or above it.
     */
    public final void fillFilters() {
        reportFilters.clear();
        reportFilters.add(LoginActivity.getStringResources().getString(R.string.report35));
        reportFilters.add(LoginActivity.getStringResources().getString(R.string.report36));
        reportFilters.add(LoginActivity.getStringResources().getString(R.string.report37));
        reportFilters.add(LoginActivity.getStringResources().getString(R.string.report38));
        reportFilters.add(LoginActivity.getStringResources().getString(R.string.report39));
        reportFilters.add(LoginActivity.getStringResources().getString(R.string.report40));
        reportFilters.add(LoginActivity.getStringResources().getString(R.string.report41));
        ArrayAdapter<String> adapter;
        if (AppData.screenSize < AppData.screenSizeLimit) {
            adapter = new ArrayAdapter<>(requireActivity(),
                    R.layout.spinnner_text_phone, reportFilters);
            adapter.setDropDownViewResource(R.layout.spinner_dd_etxt_phone);
            spnreportfilters.setAdapter(adapter);
        } else {
            adapter = new ArrayAdapter<>(requireActivity(),
                    R.layout.spinnner_text, reportFilters);
            adapter.setDropDownViewResource(R.layout.spinner_dd_etxt);
            spnreportfilters.setAdapter(adapter);
        }
    }

    /**
     * Builds the summary rows: one per bucket that has a nonzero count, then three total rows. The
     * payment totals are taken over every order in the given list, including any that fell outside
     * the ten buckets.
     */
    public final List<ReportItem.SimpleReportItem> getDateBasedSales(List<Order> orderList, List<String> saleDateList, List<Integer> saleNumberList, List<Float> saleAmountList) {
        List<ReportItem.SimpleReportItem> reportList = new ArrayList<>();
        double totalPaymentAmount = 0;
        int totalPaymentNumber = 0;
        for (Order order : orderList) {
            // Counts orders with at least one payment, the same way the buckets do.
            if (order.paymentList.size() > 0) totalPaymentNumber++;
            for (Order.Payment payment : order.paymentList)
                totalPaymentAmount += payment.amount;
        }
        // Reads the three parallel lists by the same index, so they must have the same length;
        // buckets with no paid orders get no row.
        for (int i = 0; i < saleAmountList.size(); i++) {
            if (saleNumberList.get(i) != 0)
                reportList.add(new ReportItem.SimpleReportItem(saleDateList.get(i), (double) saleAmountList.get(i), AppData.symbollocale, (double) saleNumberList.get(i), LoginActivity.getStringResources().getString(R.string.Piece)));
        }
        // The three totals are always the last three rows.
        reportList.add(new ReportItem.SimpleReportItem(LoginActivity.getStringResources().getString(R.string.Total_Payment_Number), (double) totalPaymentNumber, LoginActivity.getStringResources().getString(R.string.Piece)));
        reportList.add(new ReportItem.SimpleReportItem(LoginActivity.getStringResources().getString(R.string.Total_Payment_Amount), totalPaymentAmount, AppData.symbollocale));
        reportList.add(new ReportItem.SimpleReportItem(LoginActivity.getStringResources().getString(R.string.totalcanceledOrder), totalCanceledOrderAmount, AppData.symbollocale, (double) totalCanceledOrderCount, LoginActivity.getStringResources().getString(R.string.Piece)));
        return reportList;
    }

    /**
     * Groups order meals by meal name and returns one row per meal with unit price, quantity and
     * line total, followed by a total row. Each order meal causes two getMeal calls and two
     * property queries.
     */
    public final List<ReportItem.SimpleReportItem> getPaymentReportByNumberCost(List<Order.OrderMeal> orderMealList) {
        log.info("ReportFragment-> getPaymentReportByNumberCost");

        List<ReportItem.SimpleReportItem> reportList = new ArrayList<>();

        // Running totals for one meal name, shared by every order meal with that name.
        class mealItemClass { // this is main class for each mealname
            final Double price;
            Double quantity;
            final String unitType;

            List<Order.OrderMealProperty> orderMealPropertyList;

            mealItemClass(Double price, Double quantity, String unitType, List<Order.OrderMealProperty> orderMealPropertyList) {
                this.price = price;
                this.quantity = quantity;
                this.unitType = unitType;
                this.orderMealPropertyList = orderMealPropertyList;
            }
        }

        Map<String, mealItemClass> mealFinalHashMap = new HashMap<>();
        for (Order.OrderMeal orderMeal : orderMealList) {
            try {
                // Quantities are stored in thousandths: 2500 becomes 2.5 pieces.
                Double numberOfMeal = orderMeal.quantity / 1000.0;
                Meal dbMeal = mealService.getMeal(orderMeal.mealId);
                // Writes the current meal price into the order meal, so later readers of
                // orderMealList see it.
                orderMeal.price = dbMeal.price; // adding price to object
                Meal dbMeallist = mealService.getMeal(orderMeal.mealId);
                String key = dbMeal.mealName;
                // Live and archived properties of this order meal. addAll writes into the list
                // returned by the service, and a copy of it is what gets stored.
                List<Order.OrderMealProperty> orderMealPropertyList1 = orderService.getOrderMealPropertyList(orderMeal.orderMealId);
                orderMealPropertyList1.addAll(orderService.getArchieveOrderMealPropertyList(orderMeal.orderMealId));
                List<Order.OrderMealProperty> orderMealPropertyList2 = new ArrayList<>(orderMealPropertyList1);
                // The first order meal with a name creates the entry with its own property list;
                // later ones merge into it.
                if (mealFinalHashMap.get(key) == null)
                    mealFinalHashMap.put(key, new mealItemClass(orderMeal.price, numberOfMeal, dbMeallist.unitTypeName, orderMealPropertyList2));
                else {
                    mealItemClass mealitem = mealFinalHashMap.get(key);
                    Objects.requireNonNull(mealitem);
                    List<Order.OrderMealProperty> value = mealitem.orderMealPropertyList;
                    //add if orderMealPropertyList have not same propName as orderMeal otherwise increase the quantity value only
                    boolean isAddProperty = true;
                    // Merges by propName: a property whose name is already in the entry adds its
                    // propQuantity to the existing object, and any other property is appended.
                    // Example: an existing "A" at 2000 and an incoming "A" at 1000 leave one "A"
                    // at 3000.
                    for (Order.OrderMealProperty mealproperty : orderMealPropertyList2) {
                        for (Order.OrderMealProperty orderMealProperty : value) {
                            if (orderMealProperty.propName.equals(mealproperty.propName)) {
                                orderMealProperty.propQuantity += mealproperty.propQuantity;
                                isAddProperty = false;
                                break;
                            }
                            isAddProperty = true;
                        }
                        if (isAddProperty)
                            value.add(mealproperty);
                    }
                    mealitem = mealFinalHashMap.get(key);
                    Objects.requireNonNull(mealitem);
                    mealitem.quantity += numberOfMeal;
                    mealitem = mealFinalHashMap.get(key);
                    Objects.requireNonNull(mealitem);
                    mealitem.orderMealPropertyList = value;
                }
            } catch (Throwable e) {
                // A failure for one order meal skips only that meal.
                e.printStackTrace();
            }
        }

        //calculate total property price,count
        totalPropertyCount = 0;
        // These totals cover every property returned by getOrderMealPropertyList() with no
        // argument, whatever orderMealList holds.
        totalPropertyPrice = 0.0;
        try {
            for (Order.OrderMealProperty orderMealProperty : orderService.getOrderMealPropertyList()) {
                totalPropertyCount += orderMealProperty.propQuantity;
                totalPropertyPrice += orderMealProperty.propPrice * orderMealProperty.propQuantity;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // totalPrice starts as the sum of unit price times quantity over all meals; the next loop
        // adds the property amounts.
        Double totalPrice = 0.0, totalQuantity = 0.0;

        for (Map.Entry<String, mealItemClass> entry : mealFinalHashMap.entrySet())
            totalPrice += entry.getValue().price * entry.getValue().quantity;

        for (Map.Entry<String, mealItemClass> entry : mealFinalHashMap.entrySet()) {
            totalQuantity += entry.getValue().quantity;
            double price = entry.getValue().price;
            double totalmealprice = entry.getValue().quantity * price;
            String mealName = entry.getKey();
            List<Order.OrderMealProperty> mealPropertyList = entry.getValue().orderMealPropertyList;
            for (Order.OrderMealProperty orderMealProperty : mealPropertyList) {
                // Property quantities are stored in thousandths too, so 1500 at a price of 2 adds
                // 1.5 to the quantity total and 3 to the price total.
                totalQuantity += (orderMealProperty.propQuantity / 1000.0);
                totalPrice += (orderMealProperty.propQuantity * orderMealProperty.propPrice / 1000.0);
            }
            // Row: name, unit price per unitType, quantity in pieces, line total, and the merged
            // property list.
            reportList.add(new ReportItem.SimpleReportItem(mealName, entry.getValue().price, AppData.symbollocale + "/ " + entry.getValue().unitType, entry.getValue().quantity, getString(R.string.Piece), totalmealprice, AppData.symbollocale, mealPropertyList));
        }
        // Sorted descending by getValue() before the total row is appended, so the total always
        // stays last.
        Collections.sort(reportList, (s1, s2) -> Double.compare(s2.getValue(), s1.getValue()));
        reportList.add(new ReportItem.SimpleReportItem(LoginActivity.getStringResources().getString(R.string.TotalUPCASE), totalQuantity, getString(R.string.Piece), (totalPrice), AppData.symbollocale));
        return reportList;
    }

    /**
     * Uses the same grouping as getPaymentReportByNumberCost with two row layouts. Cost mode gives
     * quantity, share of the total price and line total for each meal; quantity mode gives unit
     * price, share of the total quantity and quantity. A total row is always appended last.
     */
    public final List<ReportItem.SimpleReportItem> getPaymentReportByMeal(boolean isCostBased, List<Order.OrderMeal> orderMealList) {
        log.info("ReportFragment-> getPaymentReportByMeal");

        List<ReportItem.SimpleReportItem> reportList = new ArrayList<>();

        class mealItemClass {
            final Double price;
            Double quantity;
            final String unitType;

            List<Order.OrderMealProperty> orderMealPropertyList;

            mealItemClass(Double price, Double quantity, String unitType, List<Order.OrderMealProperty> orderMealPropertyList) {
                this.price = price;
                this.quantity = quantity;
                this.unitType = unitType;
                this.orderMealPropertyList = orderMealPropertyList;
            }
        }

        Map<String, mealItemClass> mealFinalHashMap = new HashMap<>();
        for (Order.OrderMeal orderMeal : orderMealList) {
            try {
                // Thousandths again: 2500 becomes 2.5.
                double numberOfMeal = (double) orderMeal.quantity / 1000.0;
                Meal dbMeal = mealService.getMeal(orderMeal.mealId);
                orderMeal.price = dbMeal.price; // adding price to object
                String key = dbMeal.mealName;
                List<Order.OrderMealProperty> orderMealPropertyList1 = orderService.getOrderMealPropertyList(orderMeal.orderMealId);
                orderMealPropertyList1.addAll(orderService.getArchieveOrderMealPropertyList(orderMeal.orderMealId));
                List<Order.OrderMealProperty> orderMealPropertyList2 = new ArrayList<>(orderMealPropertyList1);
                if (mealFinalHashMap.get(key) == null)
                    mealFinalHashMap.put(key, new mealItemClass(orderMeal.price, numberOfMeal, dbMeal.unitTypeName, orderMealPropertyList2));
                else {
                    mealItemClass mealitem = mealFinalHashMap.get(key);
                    Objects.requireNonNull(mealitem);
                    List<Order.OrderMealProperty> value = mealitem.orderMealPropertyList;
                    //add if orderMealPropertyList have not same propName as orderMeal otherwise increase the quantity value only
                    boolean isAddProperty = true;
                    for (Order.OrderMealProperty mealproperty : orderMealPropertyList2) {
                        for (Order.OrderMealProperty orderMealProperty : value) {
                            if (orderMealProperty.propName.equals(mealproperty.propName)) {
                                orderMealProperty.propQuantity += mealproperty.propQuantity;
                                isAddProperty = false;
                                break;
                            }
                            isAddProperty = true;
                        }
                        if (isAddProperty)
                            value.add(mealproperty);
                    }
                    mealitem = mealFinalHashMap.get(key);
                    Objects.requireNonNull(mealitem);
                    mealitem.quantity += numberOfMeal;
                    mealitem = mealFinalHashMap.get(key);
                    Objects.requireNonNull(mealitem);
                    mealitem.orderMealPropertyList = value;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        //calculate total property price,count
        totalPropertyCount = 0;
        totalPropertyPrice = 0.0;
        try {
            for (Order.OrderMealProperty orderMealProperty : orderService.getOrderMealPropertyList()) {
                totalPropertyCount += orderMealProperty.propQuantity;
                totalPropertyPrice += orderMealProperty.propPrice * orderMealProperty.propQuantity;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        Double totalPrice = 0.0, totalQuantity = 0.0;

        // First pass: cost mode sums price times quantity and quantity mode sums quantity. The
        // other total is built in the second pass.
        for (Map.Entry<String, mealItemClass> entry : mealFinalHashMap.entrySet()) {
            if (isCostBased)
                totalPrice += entry.getValue().price * entry.getValue().quantity;
            else
                totalQuantity += entry.getValue().quantity;
        }

        double filterAnalizPercent = 0;
        // The shares divide by these snapshots, which leave out the property amounts the second
        // loop adds to the totals.
        double mealTotalPrice = totalPrice, mealTotalQuantity = totalQuantity;
        for (Map.Entry<String, mealItemClass> entry : mealFinalHashMap.entrySet()) {
            double totalmealquantity;
            double totalmealprice;
            double price;
            String mealName;
            if (isCostBased) {
                totalQuantity += entry.getValue().quantity;
                price = entry.getValue().price;
                totalmealprice = entry.getValue().quantity * price;
                // Example: meals worth 10 and 30 give a mealTotalPrice of 40 and shares of 25% and
                // 75%. With a total of 0, the share stays at its initial 0 for every row.
                if (mealTotalPrice != 0)
                    filterAnalizPercent = (totalmealprice / mealTotalPrice * 100);
                mealName = entry.getKey();
                List<Order.OrderMealProperty> mealPropertyList = entry.getValue().orderMealPropertyList;
                for (Order.OrderMealProperty orderMealProperty : mealPropertyList) {
                    totalQuantity += (orderMealProperty.propQuantity / 1000.0);
                    totalPrice += (orderMealProperty.propQuantity * orderMealProperty.propPrice / 1000.0);
                }
                reportList.add(new ReportItem.SimpleReportItem(mealName, entry.getValue().quantity, entry.getValue().unitType, filterAnalizPercent, "%", totalmealprice, AppData.symbollocale, mealPropertyList, "getPaymentReportByMealIsCostBased"));
                // Re-sorted after every add, largest getTotalCostValue() first; only the order
                // after the last add matters.
                Collections.sort(reportList, (s1, s2) -> Double.compare(s2.getTotalCostValue(), s1.getTotalCostValue()));
            } else {
                totalmealquantity = entry.getValue().quantity;
                price = entry.getValue().price;
                // Share of the meal-only quantity: 2 of 8 pieces gives 25%.
                if (mealTotalQuantity != 0)
                    filterAnalizPercent = (totalmealquantity / mealTotalQuantity * 100);
                mealName = entry.getKey();
                List<Order.OrderMealProperty> mealPropertyList = entry.getValue().orderMealPropertyList;
                for (Order.OrderMealProperty orderMealProperty : mealPropertyList) {
                    totalQuantity += (orderMealProperty.propQuantity / 1000.0);
                    totalPrice += (orderMealProperty.propQuantity * orderMealProperty.propPrice / 1000.0);
                }
                reportList.add(new ReportItem.SimpleReportItem(mealName, price, AppData.symbollocale + "/" + entry.getValue().unitType, filterAnalizPercent, "%", entry.getValue().quantity, getString(R.string.Piece), mealPropertyList, "getPaymentReportByMealIsNonCostBased"));
                // Largest getValue() first, re-sorted after each add.
                Collections.sort(reportList, (s1, s2) -> Double.compare(s2.getValue(), s1.getValue()));
            }
        }
        // The total row is appended after sorting; callers that chart the rows remove it first.
        if (isCostBased)
            reportList.add(new ReportItem.SimpleReportItem(LoginActivity.getStringResources().getString(R.string.TotalUPCASE), totalQuantity, getString(R.string.Piece), 100.0, "%", totalPrice, AppData.symbollocale));
        else
            reportList.add(new ReportItem.SimpleReportItem(LoginActivity.getStringResources().getString(R.string.TotalUPCASE), 100.0, "%", totalQuantity, getString(R.string.Piece)));
        return reportList;
    }

    /**
     * One row per meal with stock number, critical number and percentage above critical, ordered
     * by the ratio of values[0] to values[1], highest first.
     */
    public final List<ReportItem.SimpleReportItem> getStockNumberListByStockState(List<Meal> mealList) {
        log.info("ReportFragment-> getStockNumberListByStockState");

        // Stock figures of one meal for the stock state report.
        final class mealItemClass {
            public String mealName;
            public int stock_quantity;
            public int critical_stock_quantity;
            public double state;

            mealItemClass(String mealName, int stock_quantity, int critical_stock_quantity, double state) {
                this.mealName = mealName;
                this.stock_quantity = stock_quantity;
                this.critical_stock_quantity = critical_stock_quantity;
                this.state = state;
            }
        }

        List<ReportItem.SimpleReportItem> itemList = new ArrayList<>();

        Map<String, mealItemClass> mealItemClassSet = new HashMap<String, mealItemClass>();

        for (Meal item : mealList) {
            try {
                String name = item.mealName;
                int stocknum = item.stockNumber;
                int criticalstocknum = item.criticalStockNumber;
                double stcknum = stocknum;
                double crtstcknum = criticalstocknum;
                // Example: a stock of 15 and a critical number of 10 give (15 - 10) / 10 * 100 =
                // 50, and a stock of 5 gives -50. A critical number of 0 makes this a division of
                // doubles by 0, giving an infinite or NaN percentage rather than an exception.
                double statepercent = (stcknum - crtstcknum) / crtstcknum;
                statepercent = statepercent * 100;
                // Keyed by name, so a later meal with the same name replaces an earlier one.
                mealItemClassSet.put(name, new mealItemClass(name, stocknum, criticalstocknum, statepercent));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        for (Map.Entry<String, mealItemClass> entry : mealItemClassSet.entrySet()) {

            itemList.add(new ReportItem.SimpleReportItem(
                    entry.getValue().mealName,
                    (double) entry.getValue().stock_quantity,
                    LoginActivity.getStringResources().getString(R.string.reportAdet),
                    (double) entry.getValue().critical_stock_quantity,
                    LoginActivity.getStringResources().getString(R.string.reportAdet),
                    entry.getValue().state,
                    "%"));

            // Re-sorted after every add; only the final order counts.
            Collections.sort(itemList, (newItem1, newItem2) -> {

                double stck1 = (double) newItem1.values[0];
                double stck2 = (double) newItem2.values[0];

                double cstck1 = (double) newItem1.values[1];
                double cstck2 = (double) newItem2.values[1];

                // The ratio of the first two values. A zero second value gives infinity, which
                // sorts first, or NaN for 0/0, which this comparison treats as equal to
                // everything.
                double state1 = stck1 / cstck1;
                double state2 = stck2 / cstck2;


                if (state1 > state2) {
                    return -1;
                } else if (state1 < state2) {
                    return 1;
                } else {
                    return 0;
                }
            });
        }
        return itemList;
    }

    /**
     * Groups order meals by meal name with quantity, line total and summed profit for each meal,
     * appends a total row, and stores the profit total in AppData.profit for card1Thread.
     */
    public final List<ReportItem.SimpleReportItem> getPaymentReportByProfit(List<Order.OrderMeal> orderMealList) {
        log.info("ReportFragment-> getPaymentReportByProfit");

        // Totals of one meal for the profit report.
        final class mealItemClass {
            public final Double price;
            public Double quantity;
            public Double profit;
            public final String unitType;
            public List<Order.OrderMealProperty> orderMealPropertyList;

            mealItemClass(Double price, Double profit, Double quantity, String unitType, List<Order.OrderMealProperty> orderMealPropertyList) {
                this.price = price;
                this.quantity = quantity;
                this.profit = profit;
                this.unitType = unitType;
                this.orderMealPropertyList = orderMealPropertyList;
            }
        }

        List<ReportItem.SimpleReportItem> itemList = new ArrayList<>();

        Map<String, mealItemClass> mealItemClassSet = new HashMap<String, mealItemClass>();

        for (Order.OrderMeal item : orderMealList) {
            try {
                // Thousandths: 2500 becomes 2.5.
                double quantity = item.quantity / 1000.0;
                Meal meal = mealService.getMeal(item.mealId);
                item.price = meal.price;
                String name = meal.mealName;
                List<Order.OrderMealProperty> tempList = orderService.getOrderMealPropertyList(item.orderMealId);

                tempList.addAll(orderService.getArchieveOrderMealPropertyList(item.orderMealId));
                List<Order.OrderMealProperty> properties = new ArrayList<>(tempList);

                if (mealItemClassSet.get(name) == null) {
                    // Profit is also stored in thousandths and divided by 1000 as it is read.
                    mealItemClassSet.put(name, new mealItemClass(item.price, item.profit / 1000.0, quantity, meal.unitTypeName, properties));
                } else {

                    List<Order.OrderMealProperty> list = mealItemClassSet.get(name).orderMealPropertyList;

                    // Same merge by propName as the other helpers; exist ends false only when a
                    // name matched.
                    for (Order.OrderMealProperty tmpItem : properties) {
                        boolean exist = true;
                        for (Order.OrderMealProperty entry : list) {
                            if (entry.propName.equals(tmpItem.propName)) {
                                exist = false;
                                entry.propQuantity = (entry.propQuantity + tmpItem.propQuantity);
                                break;
                            } else {
                                exist = true;
                            }
                        }

                        if (exist) {
                            list.add(tmpItem);
                        }
                    }
                    // The quantity and profit of this order meal add to the existing entry.
                    mealItemClassSet.get(name).quantity = mealItemClassSet.get(name).quantity + quantity;

                    mealItemClassSet.get(name).profit = mealItemClassSet.get(name).profit + item.profit / 1000.0;

                    mealItemClassSet.get(name).orderMealPropertyList = list;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        try {
            totalPropertyCount = 0;
            totalPropertyPrice = 0d;
            for (Order.OrderMealProperty tempItem : orderService.getOrderMealPropertyList()) {
                totalPropertyCount = totalPropertyCount + tempItem.propQuantity;
                totalPropertyPrice = totalPropertyPrice + (tempItem.propQuantity * tempItem.propPrice);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        Double totalPrice = 0d;
        Double totalProfit = 0d;
        Double totalQuantity = 0d;

        // First pass: the meal-only price total, which becomes the share denominator, and the
        // profit total.
        for (Map.Entry<String, mealItemClass> entry : mealItemClassSet.entrySet()) {

            double price = entry.getValue().price;
            Double totalItemPrice = entry.getValue().quantity * price;
            totalProfit = entry.getValue().profit + totalProfit;

            totalPrice = totalItemPrice + totalPrice;

        }

        // Keeps the previous value while the total price is zero.
        double percent = 0;
        double mealTotalPrice = totalPrice;
        for (Map.Entry<String, mealItemClass> entry : mealItemClassSet.entrySet()) {
            // totalQuantity is built here from meal quantities, and the inner loop adds property
            // quantities.
            totalQuantity = entry.getValue().quantity + totalQuantity;

            double price = entry.getValue().price;
            Double totalPrice_ = entry.getValue().quantity * price;
            Double profit_ = entry.getValue().profit;

            if (mealTotalPrice != (double) 0) {
                percent = (totalPrice_ / mealTotalPrice) * 100;
            }


            String itemName = entry.getKey();
            List<Order.OrderMealProperty> tmpList = entry.getValue().orderMealPropertyList;
            for (Order.OrderMealProperty tmpItem : tmpList) {
                // totalPrice grows here by property amounts in thousandths; the shares above
                // divide by the meal-only total taken before this loop.
                totalQuantity = totalQuantity +
                        (tmpItem.propQuantity / 1000.0);
                totalPrice = totalPrice +
                        (tmpItem.propPrice * tmpItem.propQuantity) / 1000.0;
            }

            // Row: name, quantity, unitType, share, line total, profit and merged properties.
            itemList.add(new ReportItem.SimpleReportItem(
                    itemName, entry.getValue().quantity,
                    entry.getValue().unitType, percent,
                    "%", totalPrice_, AppData.symbollocale,
                    profit_, AppData.symbollocale, tmpList,
                    "getPaymentReportByMealIsCostBased"));

            // Largest values[0] first, re-sorted after each add.
            Collections.sort(itemList, (newItem1, newItem2) -> {

                double qut1 = (double) newItem1.values[0];
                double qut2 = (double) newItem2.values[0];

                if (qut1 > qut2) {
                    return -1;
                } else if (qut1 < qut2) {
                    return 1;
                } else {
                    return 0;
                }
            });
        }

        // Written on every call, so the most recent profit report decides what card1Thread prints.
        AppData.profit = totalProfit;

        // The total row comes last, with 100 as its share.
        itemList.add(new ReportItem.SimpleReportItem(
                LoginActivity.getStringResources().getString(R.string.TotalUPCASE),
                totalQuantity, LoginActivity.getStringResources().getString(R.string.Piece),
                100d, "%", totalPrice, AppData.symbollocale, totalProfit, AppData.symbollocale));
        return itemList;
    }

    /**
     * Pulls each service from AppData.dagger2Application.component, which must be set before the
     * fragment view is created.
     */
    public final void inject() {
        settingsService = AppData.dagger2Application.component.getSettingsService();
        orderService = AppData.dagger2Application.component.getOrderService();
        reportService = AppData.dagger2Application.component.getReportService();
        userService = AppData.dagger2Application.component.getUserService();
        mealService = AppData.dagger2Application.component.getMealService();
        systemStatusService = AppData.dagger2Application.component.getSystemStatusService();
        propertyService = AppData.dagger2Application.component.getPropertyService();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

  /**
   * Inflates one of two layouts and binds the views. It wires the spinner, the cards, the date
   * pickers and the back, share and export buttons, and may start the tutorial. An exception
   * during setup is logged, and the partly wired view is still returned, or null if inflation
   * failed.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    log.info("ReportFragment-> onCreateView Started");
    activity = getActivity();
    inject();
    View v = null;
    try {
      // Below the limit the layout named for tablets is inflated, and only then are scrolldetail,
      // the header texts and llHeaders looked up. They stay null otherwise, which is why the card
      // taps check scrolldetail for null.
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

      // Both calendars start at the current time until a period is chosen.
      beginCalendar = GregorianCalendar.getInstance();
      endCalendar = GregorianCalendar.getInstance();

      pieChart = (PieChart) v.findViewById(R.id.piechart);
      barChart = (BarChart) v.findViewById(R.id.barchart);
      // All three fields point at the one R.id.barchart view.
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

      // Each spinner position sets a period, shows it in the two text views and reloads: the card
      // screen through LongOperation, the detail view through LongOperationDetail. Android also
      // calls onItemSelected for the initial selection, so position 0 runs once after the spinner
      // is laid out.
      spnreportfilters.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

          switch (position) {
            case 0:
              // Position 0 resets the period to the open day, or to now when no day is open.
              ReportFragment._access$000(ReportFragment.this);
              break;
            case 1:
              //Current month
              beginCalendar = GregorianCalendar.getInstance();
              // Current month: from the 1st at 00:00 to the last day given by getActualMaximum, at
              // 23:59. Seconds and milliseconds keep their current values.
              beginCalendar.set(Calendar.DAY_OF_MONTH, 1);
              beginCalendar.set(Calendar.HOUR_OF_DAY, 0);
              beginCalendar.set(Calendar.MINUTE, 0);

              endCalendar = GregorianCalendar.getInstance();
              endCalendar.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
              endCalendar.set(Calendar.HOUR_OF_DAY, 23);
              endCalendar.set(Calendar.MINUTE, 59);

              // Same dd.MM.yyyy HH:mm text that formatDateTime builds.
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
            case 2:
              //Current week
              beginCalendar = Calendar.getInstance();
              // Current week: from the first day of the week, which depends on the locale, at
              // 00:00 to six days later at 23:59.
              beginCalendar.set(Calendar.DAY_OF_WEEK, beginCalendar.getFirstDayOfWeek());
              beginCalendar.set(Calendar.HOUR_OF_DAY, 0);
              beginCalendar.set(Calendar.MINUTE, 0);

              endCalendar = Calendar.getInstance();
              endCalendar.set(Calendar.DAY_OF_WEEK, endCalendar.getFirstDayOfWeek());
              endCalendar.add(Calendar.DAY_OF_MONTH, 6);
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
              // Today: from 00:00 to 23:59 of the current date.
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
              // Last 7 days: from midnight seven days back to now, covering today plus seven
              // earlier days.
              beginCalendar.add(Calendar.DAY_OF_MONTH, -7);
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
            case 5:
              //Last 30 days
              beginCalendar = Calendar.getInstance();
              // Last 30 days: from midnight 30 days back to now.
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
              // Last 3 months: from midnight of the same day three months back to now.
              // Calendar.add moves to the month's last day when that day number does not exist, so
              // the 31st maps to the 30th or earlier.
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
          // An empty selection also resets the period to the open day.
          ReportFragment._access$000(ReportFragment.this);
        }
      });

      // Turns the SendReportEnable setting on when the REPOS_PLAY_STORE flavor's description is
      // "kitchen".
      if ("kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
        settingsService.insertOrUpdate("SendReportEnable", "1");
      }

      // Sets the initial layout of the detail area.
      createReportLayoutView();

      // Acts only in the detail view: it hides every chart, shows the cards again, resets the
      // title and hides itself.
      btnBack.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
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

      // Opens a plain-text ACTION_SEND with only a subject, which depends on the same flavor
      // check. startActivity throws ActivityNotFoundException when no app handles ACTION_SEND.
      ibtnShare.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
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

      // Card k selects reportTypes[k - 1], so cards 1 to 6 map to the displayReport branches for
      // reports[0] to reports[5].
      String[] reportTypes = getResources().getStringArray(R.array.reportTypes);

      // Card 1 opens the detail view for reportTypes[0] over the current month. llCardScreen has
      // just been set GONE, so the visibility check below always picks LongOperationDetail.
      card1.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          llCardScreen.setVisibility(View.GONE);
          if (scrolldetail != null) scrolldetail.setVisibility(View.GONE);
          pieChart.setVisibility(View.GONE);
          barChart.setVisibility(View.GONE);
          barChart2.setVisibility(View.GONE);
          barChart3.setVisibility(View.GONE);
          llReportDetail.setVisibility(View.VISIBLE);
          if (scrolldetail != null) scrolldetail.setVisibility(View.VISIBLE);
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
          if (llCardScreen.getVisibility() == View.VISIBLE) {
            new LongOperation(beginCalendar, endCalendar).execute("");
          } else {
            new LongOperationDetail(selectedReportType, beginCalendar, endCalendar).execute("");
          }
        }
      });
      // Card 2: detail view for reportTypes[1] over the current month, with barMostProfit shown;
      // it always loads through LongOperationDetail, like card 1.
      card2.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          llCardScreen.setVisibility(View.GONE);
          if (scrolldetail != null) scrolldetail.setVisibility(View.GONE);
          pieChart.setVisibility(View.GONE);
          barChart.setVisibility(View.GONE);
          barChart2.setVisibility(View.GONE);
          barChart3.setVisibility(View.GONE);
          llReportDetail.setVisibility(View.VISIBLE);
          if (scrolldetail != null) scrolldetail.setVisibility(View.VISIBLE);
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
      // Card 3: detail view for reportTypes[2] over the current month, with pieUserSales shown.
      card3.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          llCardScreen.setVisibility(View.GONE);
          if (scrolldetail != null) scrolldetail.setVisibility(View.GONE);
          pieChart.setVisibility(View.GONE);
          barChart.setVisibility(View.GONE);
          barChart2.setVisibility(View.GONE);
          barChart3.setVisibility(View.GONE);
          llReportDetail.setVisibility(View.VISIBLE);
          if (scrolldetail != null) scrolldetail.setVisibility(View.VISIBLE);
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
      // Card 4: detail view for reportTypes[3] over the current month, with piePaymentTypes shown.
      card4.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          llCardScreen.setVisibility(View.GONE);
          if (scrolldetail != null) scrolldetail.setVisibility(View.GONE);
          pieChart.setVisibility(View.GONE);
          barChart.setVisibility(View.GONE);
          barChart2.setVisibility(View.GONE);
          barChart3.setVisibility(View.GONE);
          llReportDetail.setVisibility(View.VISIBLE);
          if (scrolldetail != null) scrolldetail.setVisibility(View.VISIBLE);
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
      // Card 5: detail view for reportTypes[4] over the current month, with barCriticalStock
      // shown.
      card5.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          llCardScreen.setVisibility(View.GONE);
          if (scrolldetail != null) scrolldetail.setVisibility(View.GONE);
          pieChart.setVisibility(View.GONE);
          barChart.setVisibility(View.GONE);
          barChart2.setVisibility(View.GONE);
          barChart3.setVisibility(View.GONE);
          llReportDetail.setVisibility(View.VISIBLE);
          if (scrolldetail != null) scrolldetail.setVisibility(View.VISIBLE);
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
      // Card 6: detail view for reportTypes[5] over the current month, with barChartSales shown.
      card6.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          llCardScreen.setVisibility(View.GONE);
          if (scrolldetail != null) scrolldetail.setVisibility(View.GONE);
          pieChart.setVisibility(View.GONE);
          barChart.setVisibility(View.GONE);
          barChart2.setVisibility(View.GONE);
          barChart3.setVisibility(View.GONE);
          llReportDetail.setVisibility(View.VISIBLE);
          if (scrolldetail != null) scrolldetail.setVisibility(View.VISIBLE);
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

      // The tutorial is shown only below the limit, when AppData.isReportTutorial is "true", for a
      // kitchen flavor, and when there are more than 13 orders.
      if (AppData.screenSize < AppData.screenSizeLimit && AppData.isReportTutorial.equals("true")) {
        if ("kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())
          || "kitchen".equals(Constants.FlavorType.REPOS.getDescription())) {
          List<Order> orders = new ArrayList<>();
          try {
            // A failed order read leaves the list empty, so the tutorial is skipped.
            orders = orderService.getOrderList();
          } catch (Throwable e) {
            e.printStackTrace();
          }
          if (orders.size() > 13) {
            showReportTutorial(v);
          }
        }
      }

      // Shows the tapped user's total from UsersSales, found through the parallel Users list. With
      // duplicate names, indexOf returns the first match, so each duplicate shows the first one's
      // total.
      pieUserSales.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

        @Override
        public void onValueSelected(Entry e, Highlight h) {

          if (e == null) {
            return;
          }
          PieEntry pie = (PieEntry) e;
          for (String usr : Users) {
            if (pie != null) {
              if (pie.getLabel() != null) {
                if (pie.getLabel().equals(usr)) {
                  pieUserSales.setCenterText(pie.getLabel() + "\n" + UsersSales.get(Users.indexOf(usr)) + " " + AppData.symbollocale);
                }
              }
            }
          }
        }

        @Override
        public void onNothingSelected() {
          // Restores the total saved by card6Thread.
          pieUserSales.setCenterText(totalUserPayment);
        }
      });

      // The begin picker changes beginCalendar in place and reloads; the end picker below does the
      // same with endCalendar.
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
              // The begin time gets 0 seconds; milliseconds keep their earlier value.
              beginCalendar.set(year, monthNumber, calendarSelected.get(Calendar.DAY_OF_MONTH),
                hour24, min, 0);

              // On the card screen the reload runs as an AsyncTask. In the detail view it loads on
              // the UI thread, sets dateStart and dateEnd, and redisplays directly.
              if (llCardScreen.getVisibility() == View.VISIBLE) {
                new LongOperation(beginCalendar, endCalendar).execute("");
              } else {
                // Must run before displayReport so the report reads the new period's orders.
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

          @Override
          public void onCancel() {

          }
        }, beginCalendar);
      // The picker keeps this calendar object; when the spinner or a card tap later assigns a new
      // calendar to beginCalendar, this reference still points at the old one.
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

              // The end time gets second 59 so the whole chosen minute falls inside the period.
              endCalendar.set(year, monthNumber, calendarSelected.get(Calendar.DAY_OF_MONTH),
                hour24, min, 59);

              if (llCardScreen.getVisibility() == View.VISIBLE) {
                new LongOperation(beginCalendar, endCalendar).execute("");
              } else {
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
      // The export button only logs the click.
      ibtnExportExcel.setOnClickListener((View view) -> log.info("ReportFragment-> ibtnExportExcel clicked"));

    } catch (Throwable e) {
      log.error("onCreateView error. " + Util.getErrorAndShowMsg(e, getActivity()));
    }
    return v;
  }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Formats one axis label. Callers pass the day, month and year flags in that order, whatever
     * the parameter names say. No flag gives "(HH:mm)"; the day flag alone, or with the month
     * flag, gives "(dd/MM/ HH:mm)"; all three add the year. Example: hour 9 and minute 5 with no
     * flags give "(09:05)".
     */
    public final String setDateLabels(Calendar currentDate, boolean isDayActive, boolean isWeekActive, boolean isMonthActive) {
        String currDateTxt = "";
        if (!isDayActive && !isWeekActive && !isMonthActive) {
            currDateTxt = "" + "(" + String.format("%02d", currentDate.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", currentDate.get(Calendar.MINUTE)) + ")";
        } else if (isDayActive && !isWeekActive && !isMonthActive) {
            currDateTxt = "" + "(" + String.format("%02d", currentDate.get(Calendar.DAY_OF_MONTH)) + "/"
                    + String.format("%02d", + (currentDate.get(Calendar.MONTH) + 1)) + "/ "
                    + String.format("%02d", currentDate.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", currentDate.get(Calendar.MINUTE)) + ")";
        } else if (isDayActive && isWeekActive && !isMonthActive) {
            currDateTxt = "" + "(" + String.format("%02d", currentDate.get(Calendar.DAY_OF_MONTH)) + "/"
                    + String.format("%02d", + (currentDate.get(Calendar.MONTH) + 1)) + "/ "
                    + String.format("%02d", currentDate.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", currentDate.get(Calendar.MINUTE)) + ")";
        } else if (isDayActive && isWeekActive) {
            currDateTxt = "" + "(" + String.format("%02d", currentDate.get(Calendar.DAY_OF_MONTH)) + "/"
                    + String.format("%02d", + (currentDate.get(Calendar.MONTH) + 1)) + "/"
                    + currentDate.get(Calendar.YEAR) + "/ "
                    + String.format("%02d", currentDate.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", currentDate.get(Calendar.MINUTE)) + ")";
        } else {
            // Reached only when the first flag is false and another is true, which card2Thread and
            // dateBaseBarDetail never pass, since their month flag implies the day flag.
            currDateTxt = "";
        }
        return currDateTxt;
    }

    /**
     * Header for three-value rows: weight sum 7.5, and txtvalue4 gets 0 width and 0 height with a
     * weight of 1.25.
     */
    public final void setHeader3Value() {
        llHeaders.setWeightSum(7.5f);
        LinearLayout.LayoutParams param =
                new LinearLayout.LayoutParams(0, 0, 1.25f);
        txtvalue4.setLayoutParams(param);
    }

    /**
     * Header for four-value rows: txtvalue4 gets weight 1.25 at full height, llHeaders gets weight
     * 1.5 in its parent, and the weight sum rises to 8.75, which is 7.5 plus 1.25.
     */
    public final void setHeader4Value() {
        LinearLayout.LayoutParams param =
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.25f);
        txtvalue4.setLayoutParams(param);
        LinearLayout.LayoutParams param1 =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.5f);
        llHeaders.setLayoutParams(param1);
        llHeaders.setWeightSum(8.75f);
    }

    /**
     * Starts a three-prompt tutorial: a circle at half the width and a third of the height, then
     * card1, then the list layout. promptCountReport records which prompt a back press or the
     * cancel dialog refers to.
     */
    public final void showReportTutorial(View rootView) {
        int width = requireActivity().getResources().getDisplayMetrics().widthPixels;
        int height = requireActivity().getResources().getDisplayMetrics().heightPixels;
        Bundle params = new Bundle();
        params.putBoolean("state", true);
        // Logs a tutorial start event to Firebase Analytics with state set to true.
        FirebaseAnalytics.getInstance(MainApplication.appContext).logEvent("tutorial_report_start", params);
        msReport = new MaterialTapTargetSequence();
        MaterialTapTargetPrompt.Builder promptBuilder1 = new MaterialTapTargetPrompt.Builder(getActivity())
                .setTarget(width / 2.0f, height / 3.0f)
                .setPrimaryText(LoginActivity.getStringResources().getString(R.string.cashReport1)
                        + LoginActivity.getStringResources().getString(R.string.tutorialCashStock2))
                .setSecondaryText(LoginActivity.getStringResources().getString(R.string.cashReport3)
                        + LoginActivity.getStringResources().getString(R.string.tutorialActiveOrders4))
                .setSecondaryTextTypeface(AppData.typeface)
                .setPrimaryTextTypeface(AppData.typeface)
                .setBackButtonDismissEnabled(false)
                .setPrimaryTextColour(getResources().getColor(R.color.White))
                .setSecondaryTextColour(getResources().getColor(R.color.White))
                .setPrimaryTextSize(getResources().getDimension(R.dimen._18sdp))
                .setSecondaryTextSize(getResources().getDimension(R.dimen._16sdp))
                .setAutoDismiss(false)
                .setAutoFinish(false)
                .setTextPadding(100.0f)
                .setBackgroundColour(getResources().getColor(R.color.transblack))
                .setSecondaryTextGravity(Gravity.CENTER_HORIZONTAL)
                .setPrimaryTextGravity(Gravity.CENTER_HORIZONTAL)
                .setPromptFocal(new CirclePromptFocal())
                .setCaptureTouchEventOutsidePrompt(true)
                .setCaptureTouchEventOnFocal(true)
                .setPromptStateChangeListener((prompt, state) -> {
                    // Back on prompt 0 keeps the index at 0, so the cancel dialog dismisses or
                    // re-shows that prompt; finishing it moves the index to 1.
                    if (state == MaterialTapTargetPrompt.STATE_BACK_BUTTON_PRESSED) {
                        promptCountReport = 0;
                        showTutorialCancelDialog();
                    }
                    if (state == MaterialTapTargetPrompt.STATE_FINISHED) {
                        promptCountReport = 1;
                    }
                });
        MaterialTapTargetPrompt.Builder promptBuilder2 = new MaterialTapTargetPrompt.Builder(getActivity())
                .setTarget(rootView.findViewById(R.id.card1))
                .setPrimaryText(LoginActivity.getStringResources().getString(R.string.cashReport5)
                        + LoginActivity.getStringResources().getString(R.string.cashReport6)).setPrimaryTextGravity(Gravity.CENTER_HORIZONTAL)
                .setSecondaryText(LoginActivity.getStringResources().getString(R.string.cashReport7))
                .setSecondaryTextTypeface(AppData.typeface)
                .setPrimaryTextTypeface(AppData.typeface)
                .setBackButtonDismissEnabled(false)
                .setPrimaryTextColour(getResources().getColor(R.color.White))
                .setSecondaryTextColour(getResources().getColor(R.color.White))
                .setFocalColour(Color.TRANSPARENT)
                .setPrimaryTextSize(getResources().getDimension(R.dimen._18sdp))
                .setSecondaryTextSize(getResources().getDimension(R.dimen._16sdp))
                .setAutoDismiss(false)
                .setFocalPadding(0f)
                .setBackgroundColour(getResources().getColor(R.color.transblack))
                .setSecondaryTextGravity(Gravity.CENTER_HORIZONTAL)
                .setCaptureTouchEventOutsidePrompt(true)
                .setAutoFinish(false)
                .setPromptStateChangeListener((prompt, state) -> {
                    // Same for prompt 1: back keeps index 1, and finishing moves it to 2.
                    if (state == MaterialTapTargetPrompt.STATE_BACK_BUTTON_PRESSED) {
                        promptCountReport = 1;
                        showTutorialCancelDialog();
                    }
                    if (state == MaterialTapTargetPrompt.STATE_FINISHED) {
                        promptCountReport = 2;
                    }
                });
        MaterialTapTargetPrompt.Builder promptBuilder3 = new MaterialTapTargetPrompt.Builder(getActivity())
                .setTarget(rootView.findViewById(R.id.listlayout))
                .setPrimaryText(LoginActivity.getStringResources().getString(R.string.cashReport8)
                        + LoginActivity.getStringResources().getString(R.string.cashReport9))
                .setSecondaryText(LoginActivity.getStringResources().getString(R.string.tutorialCashStock6)
                        + LoginActivity.getStringResources().getString(R.string.tutorialActiveOrders9)
                        + LoginActivity.getStringResources().getString(R.string.tutorialCashStock8))
                .setSecondaryTextTypeface(AppData.typeface)
                .setPrimaryTextTypeface(AppData.typeface)
                .setBackButtonDismissEnabled(false)
                .setPrimaryTextColour(getResources().getColor(R.color.White))
                .setSecondaryTextColour(getResources().getColor(R.color.White))
                .setPrimaryTextSize(getResources().getDimension(R.dimen._18sdp))
                .setSecondaryTextSize(getResources().getDimension(R.dimen._16sdp))
                .setAutoDismiss(false)
                .setAutoFinish(false)
                .setTextPadding(100.0f)
                .setBackgroundColour(getResources().getColor(R.color.transblack))
                .setSecondaryTextGravity(Gravity.CENTER_HORIZONTAL)
                .setPrimaryTextGravity(Gravity.CENTER_HORIZONTAL)
                .setPromptFocal(new CirclePromptFocal())
                .setCaptureTouchEventOutsidePrompt(true)
                .setCaptureTouchEventOnFocal(true)

                .setPromptStateChangeListener((prompt, state) -> {
                    // Same for prompt 2: back keeps index 2, and finishing sets 3, one past the
                    // last prompt.
                    if (state == MaterialTapTargetPrompt.STATE_BACK_BUTTON_PRESSED) {
                        promptCountReport = 2;
                        showTutorialCancelDialog();
                    }
                    if (state == MaterialTapTargetPrompt.STATE_FINISHED) {
                        promptCountReport = 3;
                    }
                });
        // The order of adding gives the prompts the indexes 0, 1 and 2 that promptCountReport
        // uses.
        msReport.addPrompt(promptBuilder1);
        msReport.addPrompt(promptBuilder2);
        msReport.addPrompt(promptBuilder3);
        // Shows the first prompt directly.
        msReport.get(0).show();
    }

    /**
     * Dismisses the current prompt and asks whether to leave the tutorial. OK only closes the
     * dialog, leaving the tutorial dismissed; Cancel shows the same prompt again. Nothing happens
     * until showReportTutorial has set msReport.
     */
    public final void showTutorialCancelDialog() {
        if (msReport != null) {
            msReport.get(promptCountReport).dismiss();
            AlertDialog.Builder reportBuilder = new AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme);
            View reportLayout;
            if(AppData.screenSize < AppData.screenSizeLimit){
                reportLayout = getLayoutInflater().inflate(R.layout.dialog_2button, null);
            }else {
                reportLayout = getLayoutInflater().inflate(R.layout.dialog_2button_big, null);
            }
            reportBuilder.setView(reportLayout);
            TextView txtMessage = reportLayout.findViewById(R.id.txtMessage);
            Button btnConfirm = reportLayout.findViewById(R.id.confirm_button);
            Button btnCancel = reportLayout.findViewById(R.id.cancel_button);
            txtMessage.setText(R.string.tutorialExitMode);
            btnConfirm.setText(R.string.ok);
            btnCancel.setText(R.string.cancel);
            final AlertDialog cancelTutorialReadings = reportBuilder.create();
            // Not cancelable, so back and outside touches do not close it, and one of the two
            // buttons decides.
            cancelTutorialReadings.setCancelable(false);
            btnConfirm.setOnClickListener(v1 -> cancelTutorialReadings.dismiss());
            btnCancel.setOnClickListener(v -> {
                cancelTutorialReadings.dismiss();
                // resume the tutorial at the prompt that was dismissed
                msReport.get(promptCountReport).show();
            });
            cancelTutorialReadings.show();
        }
    }

    /**
     * Stock bar detail
     */
    public final void stockBasedBarDetail() {
        // Reloads the stock meals and draws a pair of bars per meal on barChart2, sorted by name,
        // with no cap on the number of meals.
        barChart2.invalidate();
        //getters items
        try {
            stockMealList = mealService.getStockMealList();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        ArrayList<BarEntry> yvalue1 = new ArrayList<>();
        ArrayList<BarEntry> yvalue2 = new ArrayList<>();
        final ArrayList<String> labelList = new ArrayList<>();

        List<ReportItem.SimpleReportItem> reportItems = getStockNumberListByStockState(stockMealList);
        // Sorted by name ascending.
        Collections.sort(reportItems, (p1, p2) -> p1.name.compareTo(p2.name));

        // Paired layout: value1 at i - 0.125 in the set labelled StockManagement_Quantity, and
        // value2 at i + 0.125 in the set labelled StockManagement_Critical.
        float counter = -0.125f;
        for (ReportItem.SimpleReportItem item : (ArrayList<ReportItem.SimpleReportItem>) reportItems) {

            float crit_f = (float) (0 + item.value1);
            float quant_f = (float) (0 + item.value2);
            labelList.add(item.name);
            yvalue2.add(new BarEntry(counter, crit_f));
            counter= counter + 0.25f;
            yvalue1.add(new BarEntry(counter, quant_f));
            counter= counter + 0.75f;
        }

        // The variable names cross over: barDataSetYvalue1 holds yvalue2 (the value1 bars), and
        // barDataSetYvalue2 holds yvalue1 (the value2 bars).
        BarDataSet barDataSetYvalue1 = new BarDataSet(yvalue2, getString(R.string.StockManagement_Quantity));
        barDataSetYvalue1.setColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
        barDataSetYvalue1.setValueTextSize(8f);

        BarDataSet barDataSetYvalue2 = new BarDataSet(yvalue1, getString(R.string.StockManagement_Critical));
        barDataSetYvalue2.setColor(LoginActivity.getStringResources().getColor(R.color.White));
        barDataSetYvalue2.setValueTextSize(8f);

        String[] xAxisLabels = new String[labelList.size()];

        for (int i = 0; i < labelList.size(); i++)
            xAxisLabels[i] = labelList.get(i);


        final BarData bardata = new BarData(barDataSetYvalue1, barDataSetYvalue2);
        bardata.setValueFormatter(new ReportValueFormatter());

        float barWidth = 0.25f;
        // groupCount fixes the label count at 11, whatever the number of meals.
        int groupCount = 11;

        bardata.setBarWidth(barWidth);
        Legend l = barChart2.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setTextSize(12f);

        YAxis leftAxis = barChart2.getAxisLeft();
        YAxis rightAxis = barChart2.getAxisRight();
        leftAxis.setAxisLineColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
        rightAxis.setAxisLineColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
        leftAxis.setTextColor(Color.WHITE);
        rightAxis.setTextColor(Color.WHITE);

        XAxis xAxis = barChart2.getXAxis();
        xAxis.setAxisLineColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
        xAxis.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // set custom label
        xAxis.setValueFormatter(new IndexAxisValueFormatter(xAxisLabels));
        xAxis.setDrawLabels(true);
        xAxis.setGranularity(1);
        xAxis.setCenterAxisLabels(false);
        xAxis.setLabelCount(groupCount);
        xAxis.setTextSize(7f);
        xAxis.setLabelRotationAngle(-45);

        barChart2.getDescription().setText("");

        barChart2.setData(bardata);
        barChart2.setFitBars(true);
        // Set after setData: five groups are visible at a time and the rest scroll.
        barChart2.setVisibleXRangeMaximum(5);
        barChart2.setPinchZoom(false);
        barChart2.setScaleEnabled(false);
    }

    /**
     * Makes the root view focusable so it receives keys, and turns the back key into a call to
     * navigateToActiveOrders.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs inject again, so the services are set even if onCreateView failed before its own
        // inject call.
        inject();

        requireView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener((v, keyCode, event) -> {

            // Every event other than key-down is consumed here, so key-up events never reach other
            // handlers.
            if (event.getAction() != KeyEvent.ACTION_DOWN)
                return true;

            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // back key
                navigateToActiveOrders();
                return true;
            }
            // All other keys pass on for normal handling.
            return false; // pass on to be processed as normal
        });
    }

    /**
     * Detail-view counterpart of card6Thread that draws into pieChart: slices from value1, and the
     * center total and UsersSales from value2.
     */
    public final void userBasedPieDetail() {

        pieChart.invalidate();
        List<User> usersList = null;
        try {
            usersList = userService.getUserList();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        List<PieEntry> pieEntries = new ArrayList<>();
        List<ReportItem.SimpleReportItem> byWaiterList = OrderUtil.getPaymentReportByWaiter(orderList, usersList);
        // The last row of the waiter report is removed, so only per-user rows remain for the pie.
        byWaiterList.remove(byWaiterList.size() - 1);
        Users.clear();
        UsersSales.clear();
        float f2 = 0;
        for (ReportItem.SimpleReportItem byWaiter : byWaiterList) {
            // Users and UsersSales are refilled in parallel here, since the listener on
            // pieUserSales reads them by index.
            pieEntries.add(new PieEntry((float) (0 + byWaiter.value1), byWaiter.name));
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

        // A slice gap of 44, much wider than the 4 used by the card pies.
        dataSet.setSliceSpace(44);
        l.setTextColor(Color.WHITE);
        pieChart.setCenterText(LoginActivity.getStringResources().getString(R.string.TotalUPCASE) + "\n" + f2 + " " + AppData.symbollocale);
        pieChart.setCenterTextSize(11f);

        pieChart.setEntryLabelColor(Color.WHITE);
        pieChart.setData(data);

        pieChart.getDescription().setText("");
        data.setValueFormatter(new PercentFormatter(pieChart));
        pieChart.setUsePercentValues(true);
    }

    /**
     * Returns false for every call.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Card screen loader: loads the period on the worker thread, then draws all six cards on the
     * UI thread.
     */
    public class LongOperation extends AsyncTask<String, Void, String> {
        public final Calendar beginCalender1, endCalender1;

        public LongOperation(Calendar beginCalender1, Calendar endCalender1) {
            this.beginCalender1 = beginCalender1;
            this.endCalender1 = endCalender1;
        }

        @Override
        public String doInBackground(String... params) {
            // Runs on the worker thread. All callers in this class pass the fragment's own
            // calendars, so reading beginCalendar and endCalendar below gives the same instants.
            ReportFragment._access$1600(ReportFragment.this, beginCalender1.getTime(), endCalender1.getTime());
            ReportFragment.this.dateStart = beginCalendar.getTime();
            ReportFragment.this.dateEnd = endCalendar.getTime();
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {

            // Runs each card's Runnable directly, on the UI thread, in this order. card5 must come
            // before card1 because it sets AppData.profit; each card's handler message is handled
            // after this method returns.
            card5Thread.run();
            card1Thread.run();
            card2Thread.run();
            card3Thread.run();
            card4Thread.run();
            card6Thread.run();
            // The dialog closes only after all six cards have drawn.
            if (ReportFragment.this.progressDialog != null)
                ReportFragment.this.progressDialog.dismiss();
        }

        @Override
        public void onPreExecute() {

            // Each task creates a new dialog and replaces the field.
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

    /**
     * Detail view loader: loads the period on the worker thread, then calls displayReport for the
     * chosen report on the UI thread.
     */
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
            ReportFragment._access$1600(ReportFragment.this, beginCalender1.getTime(), endCalender1.getTime());
            ReportFragment.this.dateStart = beginCalendar.getTime();
            ReportFragment.this.dateEnd = endCalendar.getTime();
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
            // displayReport runs on the UI thread here, including the per-meal service queries its
            // branches make.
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
