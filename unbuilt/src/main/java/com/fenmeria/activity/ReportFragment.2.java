package com.fenmeria.activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import androidx.fragment.app.ListFragment;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.fenmeria.model.Constants;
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
 * This fragment shows completed orders in a date range as ten equal time slabs. Each slab has a
 * paired bar chart of payment total and count of paid orders.
 */
public class ReportFragment extends ListFragment implements IOnBackPressed {
	public Date dateStart, dateEnd;
	public List<Order> orderList = new ArrayList<Order>();
    public BarChart barChartSales;
	public final List<String> SaleDates = new ArrayList<String>();
	public final List<Float> SaleAmounts = new ArrayList<Float>();
	public final List<Integer> SaleNumbers = new ArrayList<Integer>();

	/**
	 * This is bound to the looper of the thread that constructs the fragment. The chart becomes
	 * visible only when a REPORTCARD2 message arrives, which the worker sends after setData.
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
	
	@SuppressWarnings("deprecation")
	public final Thread card2Thread = new Thread(new Runnable() {
		public void run() {
			// These three lists are parallel and are refilled on every run, with index i
			// describing slab i. They are cleared first so that values from an earlier range do
			// not carry over.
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
			long dif = dateEnd.getTime() - dateStart.getTime();
			// toDays truncates, so a range under 24 hours gives 0 and daybased is false.
			long diffDays = TimeUnit.MILLISECONDS.toDays(dif);
			Calendar calstart = Calendar.getInstance();
			calstart.setTime(dateStart);
			Calendar calend = Calendar.getInstance();
			calend.setTime(dateEnd);

			/** Check number of Years/Months here **/
			int diffYear = calend.get(Calendar.YEAR) - calstart.get(Calendar.YEAR);
			// This compares the MONTH fields only, ignoring the year. November to February gives
			// -9, so monthbased is false there even when yearbased is true.
			int diffMonth = calend.get(Calendar.MONTH) - calstart.get(Calendar.MONTH);
            /** Creating Date Slabs **/
			Date dateA, dateB, dateC, dateD, dateE, dateF, dateG, dateH, dateI, dateJ;

			boolean daybased = false;
			if(diffDays >= 1){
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
			// This list holds 11 entries, dateStart plus the end of each slab, while SaleDates
			// holds only the 10 slab ends. The axis formatter maps x = i to labelsOnAxis[i], so
			// the bar pair for slab n sits at x = n under its end date. x = 0 shows dateStart with
			// no bars.
			ArrayList<String> labelsOnAxis = new ArrayList<String>();
			labelsOnAxis.clear();
			cal1 = Calendar.getInstance();
			cal1.setTime(dateStart);
			labelsOnAxis.add(setDateLabels(cal1,daybased,monthbased,yearbased));
			cal1.setTime(dateStart);
			// step in long milliseconds so ranges longer than Integer.MAX_VALUE ms are not clamped
			cal1.setTimeInMillis(cal1.getTimeInMillis() + (long) dayDiff10th);
			
			labelsOnAxis.add(setDateLabels(cal1,daybased,monthbased,yearbased));
			
            SaleDates.add(setDateLabels(cal1,daybased,monthbased,yearbased));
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
            dateJ = cal10.getTime();			
			Calendar orderCal;
			for (Order order : orderList) {
				orderCal = Calendar.getInstance();
				orderCal.setTime(order.completed);
				// Slabs are half-open, [start, A), [A, B) and so on, so an order completed exactly
				// on a boundary counts in the later slab. Orders before dateStart or at/after
				// dateJ land in no slab. If dateEnd precedes dateStart the step is negative, every
				// slab is empty and all ten bars are zero.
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
			
			ArrayList<BarEntry> labels = new ArrayList<BarEntry>();
			ArrayList<BarEntry> yValues = new ArrayList<BarEntry>();
			float sumAmount = 0; int sumNum = 0;
			for(Order order: orders1){
				// This counts orders that have at least one payment, not payments. sumAmount adds
				// every payment of those orders, cast to float after each addition.
				if(order.paymentList.size()>0){
					sumNum = sumNum+1;
				}
			 for(Order.Payment pay: order.paymentList){
				 sumAmount = (float) (sumAmount+ pay.amount);				 
			 }
			}
			// With bar width 0.25, the amount bar is centred at n - 0.125 and the count bar at n +
			// 0.125, so the pair touches at integer n. The offsets must stay tied to setBarWidth.
			labels.add(new BarEntry(0.875f, sumAmount));			
			yValues.add(new BarEntry(1.125f, sumNum));
			SaleAmounts.add(sumAmount);
			SaleNumbers.add(sumNum);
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
			
			
			// getString needs the fragment to be attached. If it has been detached by the time the
			// thread gets here, this throws IllegalStateException.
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
			// dataSet1 is drawn first (amounts, left of each pair) and dataSet2 second (counts,
			// right of each pair). This order matches the x offsets used above.
			BarData data = new BarData(dataSet1, dataSet2);
			 data.setBarWidth(0.25f);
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
			xaxis.setValueFormatter(new IndexAxisValueFormatter(labelsOnAxis)); 
			xaxis.setDrawLabels(true);
			xaxis.setGranularity(1.0f);
			xaxis.setCenterAxisLabels(false);
			// The 11 labels match the 11 entries of labelsOnAxis, with granularity 1 so that each
			// integer x gets one label.
			xaxis.setLabelCount(11);
			xaxis.setTextSize(7f);
			xaxis.setLabelRotationAngle(-45f);
			

			barChartSales.getDescription().setText("");

			barChartSales.setData(data);	
			barChartSales.setFitBars(true);
			
			// Only 5 x units are visible at once, so roughly half of the ten groups show and the
			// rest need scrolling. Scaling is disabled, so this window cannot be widened by
			// pinching.
			barChartSales.setVisibleXRangeMaximum(5);
			barChartSales.setPinchZoom(false);
			barChartSales.setScaleEnabled(false);			
			handlerCard2.sendEmptyMessage(Constants.ProgressType.REPORTCARD2
					.getCode());
			
		}
	});

}
