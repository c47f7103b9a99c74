package com.fenmeria.activity;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.ListFragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Order;
import com.fenmeria.model.ReportItem$SimpleReportItem;
import com.fenmeria.model.SystemStatus;
import com.fenmeria.services.OrderService;
import com.fenmeria.services.SystemStatusService;
import com.fenmeria.util.IOnBackPressed;
import com.fenmeria.util.OrderUtil;
import com.reposkitchen.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fragment that shows the sales report cards and charts.
 */
public class ReportFragment extends ListFragment implements IOnBackPressed{
	
	public static final Logger log = LoggerFactory.getLogger(ReportFragment.class);		
	
    @Inject public OrderService orderService;   
    @Inject public SystemStatusService systemStatusService;

	
	public String selectedReportType;
	public LinearLayout layoutlist;
	public TextView tvBeginDateTime,tvEndDateTime;	
	public Calendar beginCalendar, endCalendar;
	public LinearLayout llCardScreen,llBarChart,llPieChart,alllayout;
	public PieChart pieChart, piePaymentTypes;
	public BarChart barChart2, barChartSales, barCriticalStock, barMostSaled, barMostProfit;	
	public List<Order> orderList = new ArrayList<Order>();
	public final List<Order.OrderMeal> orderMealList = new ArrayList<Order.OrderMeal>();
	public double totalCanceledOrderAmount = 0;
	public int totalCanceledOrderCount = 0;
	public String totalPayment;

	
	//Builds the payment type pie chart of card 1 and reports to handlerCard1 when done.
	public final Thread card1Thread =
			new Thread(new Runnable() {
				public void run() {
					piePaymentTypes.invalidate();
					List<ReportItem$SimpleReportItem> simpleReportItemList = OrderUtil.getPaymentReportByPaymentType(orderList);
					// The cast throws ClassCastException unless getPaymentReportByPaymentType
					// returns an ArrayList. The removals below change that returned list in place.
					ArrayList<ReportItem$SimpleReportItem> simpleReportItemArray = (ArrayList<ReportItem$SimpleReportItem>) simpleReportItemList;
					// Drops the last three entries, so the report must hold at least three items,
					// or remove throws IndexOutOfBoundsException.
					simpleReportItemArray.remove(simpleReportItemArray.size()-1);
					simpleReportItemArray.remove(simpleReportItemArray.size()-1);
					simpleReportItemArray.remove(simpleReportItemArray.size()-1);
					ArrayList<PieEntry> yValues1 = new ArrayList<PieEntry>();
					HashMap<String, Double> hmtotals = new HashMap<String, Double>();
					HashMap<String, Double> hmvalues = new HashMap<String, Double>();
					// Groups entries by name, summing value2 into hmtotals and value1 into
					// hmvalues. For example, two "Cash" items with value1 3 and 5 give one slice
					// of 8. Every name goes into both maps, so they always share the same keys.
					for(ReportItem$SimpleReportItem simple:simpleReportItemArray){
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
					// Only names whose value1 sum is above zero get a slice. HashMap order is
					// unspecified, so the slice order is not fixed.
					for(Map.Entry<String, Double> item:hmvalues.entrySet()){
						if(item.getValue()>0){
							yValues1.add(new PieEntry(Float.valueOf(item.getValue().floatValue()),item.getKey().toString()));
						}
					}
					// The total sums value2 over every name, including names left without a slice.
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
					 // The discount adds two more centre lines, so the text shrinks from 11 to 10.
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
			         // With percent values on, slice labels show each slice's share of the slice
			         // sum rather than its raw value1.
			         data.setValueFormatter(new PercentFormatter(piePaymentTypes));
			         piePaymentTypes.setUsePercentValues(true);
			         // Keeps the default centre text so onNothingSelected can restore it after a
			         // slice is deselected.
			         totalPayment = piePaymentTypes.getCenterText().toString();
			         piePaymentTypes.setOnChartValueSelectedListener(new OnChartValueSelectedListener(){
						@Override
						public void onValueSelected(Entry e, Highlight h) {
							String value = ((PieEntry)e).getLabel();
							// The label is always an hmvalues key, and hmtotals has the same keys,
							// so get never returns null here. The centre shows that name's value2
							// sum.
							piePaymentTypes.setCenterText(value.toUpperCase()+"\n"+new DecimalFormat("#0.00").format(hmtotals.get(value))+" " + AppData.symbollocale);
						}
						@Override
						public void onNothingSelected() {        
							piePaymentTypes.setCenterText(totalPayment);
						} 
         	      }); 
					
					handlerCard1.sendEmptyMessage(Constants.ProgressType.REPORTCARD1.getCode());      
				}
	});
	 
	 /**
	  * Handler() without a Looper binds to the Looper of the thread that constructs the fragment.
	  * Each handler acts only when msg.what matches its own card code.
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
    
    public final Handler handlerCard2 = new Handler(){
		  @Override
		  public void handleMessage(final Message msg) {
			  log.info("Card 2 Done!");
	            int total = msg.what;
	            if(total == Constants.ProgressType.REPORTCARD2.getCode()){
	            	barChartSales.setVisibility(View.VISIBLE);
	            }    
		  }
    };
    
    public final Handler handlerCard3 = new Handler(){
		  @Override
		  public void handleMessage(final Message msg) {
			  log.info("Card 3 Done!");
	            int total = msg.what;
	            if(total == Constants.ProgressType.REPORTCARD3.getCode()){
	            	barCriticalStock.setVisibility(View.VISIBLE);
	            }    
		  }
    };
    
    public final Handler handlerCard4 = new Handler(){
		  @Override
		  public void handleMessage(final Message msg) {
			  log.info("Card 4 Done!");
	            int total = msg.what;
	            if(total == Constants.ProgressType.REPORTCARD4.getCode()){
	            	barMostSaled.setVisibility(View.VISIBLE);
	            }    
		  }
    };
    
    public final Handler handlerCard5 = new Handler(){
		  @Override
		  public void handleMessage(final Message msg) {
			  log.info("Card 5 Done!");
	            int total = msg.what;
	            if(total == Constants.ProgressType.REPORTCARD5.getCode()){
	            	barMostProfit.setVisibility(View.VISIBLE);
	            }    
		  }
    };
    
    public final Handler handlerCard6 = new Handler(){
		  @Override
		  public void handleMessage(final Message msg) {
			  log.info("Card 6 Done!");
	            int total = msg.what;
	            if(total == Constants.ProgressType.REPORTCARD6.getCode())
	               ;  
		  }
    };
    
	//Resets the report period to now (or to the start of an open day) and reloads the report.
	public static void _access$000(ReportFragment fragment){
		// Begin and end both start at now. Only an open day moves begin back to startOfDay. When
		// the day is closed or the status is unavailable, the period has zero length.
		fragment.beginCalendar = GregorianCalendar.getInstance();
		fragment.endCalendar = GregorianCalendar.getInstance();
		SystemStatus systemStatus;
		try{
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
		// The visible card screen selects the summary load. Otherwise the detail load for
		// selectedReportType runs over the same period.
		if(fragment.llCardScreen.getVisibility() == View.VISIBLE){
			fragment.new LongOperation(fragment.beginCalendar, fragment.endCalendar).execute("");
		}else{
			fragment.new LongOperationDetail(fragment.selectedReportType, fragment.beginCalendar, fragment.endCalendar).execute("");
		}
	}
	
	//Formats a calendar as dd.MM.yyyy HH:mm.
	private static String formatDateTime(Calendar calendar){
		StringBuilder builder = new StringBuilder();
		builder.append(String.format(Locale.getDefault(), "%02d", calendar.get(Calendar.DAY_OF_MONTH)));
		builder.append(".");
		// Calendar.MONTH is zero-based, so month index 2 prints as "03". Both this call and the
		// one without a Locale use the default locale.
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
		try{
			List<Order> orderListReport = fragment.orderService.getOrderListReport(beginDate, endDate);
			List<Order> orderListArchiveReport = fragment.orderService.getOrderListArchiveReport(beginDate, endDate);
			// The lists are cleared only after both order queries succeed. If either query throws,
			// the previous orders, meals and cancel totals stay as they were.
			fragment.orderList.clear();
			fragment.orderList.addAll(orderListReport);
			fragment.orderList.addAll(orderListArchiveReport);
			fragment.orderMealList.clear();
			// Meals are collected only for orders with stateId 0. Each such order is looked up in
			// both the live and the archived meal lists, so meals from both end up in
			// orderMealList.
			for(Order order:fragment.orderList){
				if(order.stateId == 0){
					fragment.orderMealList.addAll(fragment.orderService.getOrderMealList(order.id));
				}
			}
			for(Order order:fragment.orderList){
				// An archived meal lookup that fails skips only that order, so the loop and the
				// cancel totals still run.
				try{
					if(order.stateId == 0){
						fragment.orderMealList.addAll(fragment.orderService.getArchieveOrderMealList(order.id));
					}
				}catch(Throwable e){
					e.printStackTrace();
				}
			}
			// Canceled totals are read only if every step above succeeded.
			fragment.totalCanceledOrderAmount = fragment.orderService.getCanceledOrderListTotalAmount(beginDate, endDate);
			fragment.totalCanceledOrderCount = fragment.orderService.getCanceledOrderListCount(beginDate, endDate);
		}catch(Throwable e){
			e.printStackTrace();
		}
	}
    
	@SuppressWarnings("deprecation")
	public final void NoBarChart(){   
		// On small screens the bar chart is removed from layout with GONE, and every container
		// gets weight 0 so the remaining views wrap their content. On larger screens INVISIBLE
		// keeps the bar chart's space.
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
	
	public final void NoPieChart(){   	
		// This mirrors NoBarChart with the pie chart: GONE and weight 0 on small screens,
		// INVISIBLE with its space kept otherwise.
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
	
	public final void cleanCharts(){
		log.info("ReportFragment-> cleanCharts");
		// Every child of alllayout is removed and only layoutlist is added back. It fills the
		// parent on small screens. Elsewhere it uses height 0 with weight 1 and takes the space
		// left by weight.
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
	
}
