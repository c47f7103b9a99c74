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
import com.fenmeria.model.ReportItem$SimpleReportItem;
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

/**
 * Report screen that draws summary charts from order and meal data and handles the back key
 * through IOnBackPressed.
 */
public class ReportFragment extends ListFragment implements IOnBackPressed {

	/**
         * Logger for this class
 */
	public static final Logger log = LoggerFactory
                .getLogger(ReportFragment.class);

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

	public ProgressDialog progressDialog;
	/**
	 * Order meals that card5Thread turns into the revenue and profit chart; fill it before that
	 * thread starts.
	 */
	public final List<Order.OrderMeal> orderMealList = new ArrayList<>();

	/**
	 * Dismisses the progress dialog once the background work reports completion
	 */
	public final Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			if (msg.what == 1) {
				progressDialog.dismiss();
			}
		}
	};

	public static final ArrayList<String> reportFilters = new ArrayList<>();
	public LinearLayout llReportDetail;
	public ScrollView scrolldetail;
	public ImageButton btnBack;
	public TextView txtName, txtvalue1, txtvalue2, txtvalue3, txtvalue4;
	public String selectedReportType;
	public static ListView lstReport;
	public BarChart barChart, barChart2, barChart3;
	public BarChart barChartSales;
	public BarChart barMostSaled;
	public BarChart barMostProfit;
	public BarChart barCriticalStock;

	public Activity activity;
	public LinearLayout alllayout;
	public Calendar beginCalendar;
	public Calendar endCalendar;
	public Date dateEnd;
	public Date dateStart;
	public LinearLayout layoutlist;
	public LinearLayout layoutpie;
	public LinearLayout llBarChart;
	public LinearLayout llCardScreen;
	public LinearLayout llHeaders;
	public LinearLayout llPieChart;
	public MaterialTapTargetSequence msReport;
	public PieChart pieChart;
	public PieChart piePaymentTypes;
	public PieChart pieUserSales;
	public TextView reportTitle;
	public Spinner spnreportfilters;
	public String totalPayment;
	public String totalUserPayment;
	public TextView tvBeginDateTime;
	public TextView tvEndDateTime;
	public List<Meal> stockMealList = new ArrayList<>();
	public List<Order> orderList = new ArrayList<>();
	public int count = 0;
	public double totalPropertyPrice = 0.0;
	public int totalPropertyCount = 0;
	public double totalCanceledOrderAmount = 0.0;
	public int totalCanceledOrderCount = 0;
	public final List<String> Users = new ArrayList<>();
	public final List<Float> UsersSales = new ArrayList<>();
	public final List<String> SaleDates = new ArrayList<>();
	public final List<Float> SaleAmounts = new ArrayList<>();
	public final List<Integer> SaleNumbers = new ArrayList<>();
	public int promptCountReport = 0;

	
        /**
         * Handler() with no looper binds to the thread that builds the fragment, so the visibility
         * change runs there rather than on card5Thread.
         */
        public final Handler handlerCard5 = new Handler() {
		public void handleMessage(final Message msg) {
			log.info("Card 5 Done!");
			if (msg.what == Constants.ProgressType.REPORTCARD5.getCode())
				barMostProfit.setVisibility(View.VISIBLE);
		}
	};


	/**
	 * A Thread object can be started only once, so a second start() on this field throws
	 * IllegalThreadStateException.
	 */
	public final Thread card5Thread = new Thread(new Runnable() {
		public void run() {

			barMostProfit.invalidate();
			ArrayList<BarEntry> yVals1 = new ArrayList<>();
			ArrayList<BarEntry> yVals2 = new ArrayList<>();
			ArrayList<String> xVals = new ArrayList<>();
			List<ReportItem$SimpleReportItem> orderMealList_ =
				getPaymentReportByProfit(orderMealList);
			// the last item is the total record
			orderMealList_.remove(orderMealList_.size() - 1);
			// The comparator is negated to give descending value3, and the reverse call right
			// after turns that into ascending order before the first ten entries are taken.
			Collections.sort(orderMealList_, (o1, o2) ->
                        // note: multiple by -1 to reverse
                        Float.valueOf((float) o1.value3).compareTo((float) o2.value3)* -1);
			Collections.reverse(orderMealList_);
			// Each item gets a pair of bars centred on its index. Revenue goes at index - 0.125
			// and profit at index + 0.125, so item 0 sits at -0.125 and 0.125 and item 1 at 0.875
			// and 1.125.
			float j = -0.125f;
			int i = 0;
			for (ReportItem$SimpleReportItem orderMeal : orderMealList_) {
				// value3 feeds the revenue set and value4 the profit set, matching the dataset
				// labels below.
				float val1 = (float) (orderMeal.value3 + 0);
				float val2 = (float) (orderMeal.value4 + 0);
				yVals1.add(new BarEntry(j, val1));
				j = j + .25f;
				xVals.add(orderMeal.name);
				yVals2.add(new BarEntry(j, val2));
				j = j + .75f;
				// At most ten items are plotted; xVals stays aligned with the bars because both
				// stop together.
				i++;
				if (i == 10)
					break;
			}
			// An empty list hides the chart, so no dataset is built and handlerCard5 gets no
			// message.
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
				BarData barData = new BarData(barDataSet1, barDataSet2);
				// A width of 0.25 makes the two bars in a pair touch each other and fill half of
				// each index slot.
				barData.setBarWidth(0.25F);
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
				// Label k comes from xVals[k], which lands under the pair centred on k.
				xAxis.setValueFormatter(new IndexAxisValueFormatter(xVals));
				xAxis.setDrawLabels(true);
				xAxis.setGranularity(1f);
				xAxis.setCenterAxisLabels(false);
				xAxis.setLabelCount(orderMealList_.size());
				xAxis.setTextSize(8);
				xAxis.setLabelRotationAngle(-45f);

				barMostProfit.getDescription().setText("");
				barMostProfit.setData(barData);
				barMostProfit.setFitBars(true);
				// Only five pairs are visible at once and the rest scroll. Scaling is disabled so
				// this window stays fixed.
				barMostProfit.setVisibleXRangeMaximum(5);
				barMostProfit.setPinchZoom(false);
				barMostProfit.setScaleEnabled(false);

				barMostProfit.invalidate();
				handlerCard5.sendEmptyMessage(Constants.ProgressType.REPORTCARD5.getCode());

			}

		}
	});
}
