/*
 * Binds a list of Expense records to list rows, showing name, amount with the locale currency
 * symbol, a date that gets shorter the nearer it is to today, and type. Rows are recycled through
 * a Holder kept in each view's tag. Clicking a row stores that expense's id as a string in
 * selectedCustomerName and redraws the list so the matching row gets the selection background. It
 * then passes the expense, the whole list and the SELECTED operation to every CashExpenseObserver
 * in AppData.
 */
package com.fenmeria.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.cashObserver.CashExpenseObserver;
import com.fenmeria.cloud.dagger.Dagger2Application;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Expense;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CashRegisterExpenseManagementAdapter extends BaseAdapter {

	public Context mContext;
	/**
	 * Replaced by the list given to the two-argument constructor; the no-argument constructor
	 * keeps this empty list.
	 */
	public List<Expense> expenseList = new ArrayList<Expense>();
	public static final Logger log = LoggerFactory.getLogger(CashRegisterActiveOrdersDisplayAdapter.class);

	public CashRegisterExpenseManagementAdapter(Context c, List<Expense> expenseList) {
		mContext = c;
		this.expenseList = expenseList;
	}

	/**
	 * Leaves mContext null, so it must be set before getView inflates a row.
	 */
	public CashRegisterExpenseManagementAdapter() {
		
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are drawn.
		return (expenseList == null) ? 0 : expenseList.size();
	}

	@Override
	public Object getItem(int position) {
		return expenseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0; the selected row is tracked through selectedCustomerName rather
		// than item ids.
		return 0;
	}

	/**
	 * Holds the clicked expense's id as a decimal string, or null before any click; getView
	 * compares it with Long.toString of each row's id.
	 */
	public String selectedCustomerName;

	@Override
		public View getView(int pos, View inView, ViewGroup parent) {
		Holder holder;
		View view = inView;
		// Any failure while binding is logged and the view is still returned, which is null if
		// inflation itself failed.
		try{
		Expense expense = expenseList.get(pos);
		if (inView == null) {

			// Only a fresh row is inflated and searched for its views; the layout is picked by
			// comparing AppData.screenSize with screenSizeLimit.
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if(AppData.screenSize<AppData.screenSizeLimit) {
				inView = inflater.inflate(R.layout.activity_cash_register_expense_management_fragment_item, null);
			}else {
				inView = inflater.inflate(R.layout.activity_cash_register_expense_management_fragment_item_big, null);
			}
			view = inView;

			holder = new Holder();
			holder.tvName = view.findViewById(R.id.tvExpenseNameItem);
			holder.tvAmount = view.findViewById(R.id.tvExpenseAmountItem);
			holder.tvDate = view.findViewById(R.id.tvExpenseDateItem);
			holder.tvType = view.findViewById(R.id.tvExpenseTypeItem);
			holder.row = view.findViewById(R.id.primary_target_ExpenseItem);

			// The Holder in the tag lets a recycled view skip findViewById on later binds.
			view.setTag(holder);
		} else {
			view = inView;
			
			holder = (Holder) view.getTag();
		}
		
		// Hover enter and exit toggle the hovered state so state-based drawables can react;
		// returning false leaves the event to other handlers. A new listener replaces the old one
		// on every bind.
		view.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_HOVER_ENTER:
                        v.setHovered(true);
                        break;

                    case MotionEvent.ACTION_HOVER_EXIT:
                        v.setHovered(false);
                        break;
                }
                return false;
            }
        });
		
		// All three formats use the device's default time zone; dateFormat and dayFormat put the
		// time on a second line under the date.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy\nHH:mm");
		dateFormat.setTimeZone(TimeZone.getDefault());
		
		SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm");
		hourFormat.setTimeZone(TimeZone.getDefault());
		
		SimpleDateFormat dayFormat = new SimpleDateFormat("dd.MM\nHH:mm");
		dayFormat.setTimeZone(TimeZone.getDefault());

		holder.tvName.setText(expenseList.get(pos).name);
		holder.tvAmount.setText(Util.FormatDecimal(expenseList.get(pos).amount) + AppData.symbollocale);
		Date curDate = expenseList.get(pos).date;
		
		// Today's fields come from the Date getters so they compare directly with the same getters
		// on the expense date, which count the year from 1900 on both sides.
		int day_of_month = Calendar.getInstance().getTime().getDate();
		int year = Calendar.getInstance().getTime().getYear();
		int month = Calendar.getInstance().getTime().getMonth();
		
		// The closer the expense date is to today, the shorter the shown date
		if (year == expenseList.get(pos).date.getYear()) {
			if(month == expenseList.get(pos).date.getMonth()) {
				if(day_of_month == expenseList.get(pos).date.getDate()) {
					holder.tvDate.setText(hourFormat.format(expenseList.get(pos).date));
				}else {
					holder.tvDate.setText(dayFormat.format(expenseList.get(pos).date));
				}
			}else {
				holder.tvDate.setText(dayFormat.format(expenseList.get(pos).date));
			}
		}else{
			holder.tvDate.setText(dateFormat.format(expenseList.get(pos).date));
		}
		holder.tvType.setText(expenseList.get(pos).type);
		// A new listener bound to this position's expense is attached on each bind, so a recycled
		// row never reports the expense it showed before.
		holder.row.setOnClickListener(new DynamicOnClickListener(view, expenseList.get(pos)));
		holder.row.setTag(pos);
			
			// The background is set on every bind, either the selection drawable or the plain
			// border, so a recycled row never keeps the selection look of its earlier position.
			if(selectedCustomerName!=null) {
		
			if(selectedCustomerName.equals(Long.toString(expenseList.get(pos).id))) {
				if(AppData.screenSize<AppData.screenSizeLimit) {
					holder.row.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.selection_rectangle, Dagger2Application.get().getTheme()));
				}else {
					holder.row.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.selection_rectangle_big, Dagger2Application.get().getTheme()));
				}
			} else {
				
				if(AppData.screenSize<AppData.screenSizeLimit) {
					holder.row.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.border_blue_checkbox, Dagger2Application.get().getTheme()));
				}else {
					holder.row.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.border_blue_checkbox_big, Dagger2Application.get().getTheme()));
				}
				
			}
			} else {
				if(AppData.screenSize<AppData.screenSizeLimit) {
					holder.row.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.border_blue_checkbox, Dagger2Application.get().getTheme()));
				}else {
					holder.row.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.border_blue_checkbox_big, Dagger2Application.get().getTheme()));
				}
					
	}

		}catch (Throwable e) {
			StringBuilder builder = new StringBuilder("getView error. ");
			// The cast requires mContext to be an Activity; Util.getErrorAndShowMsg supplies the
			// logged message text.
			log.error(builder.append(Util.getErrorAndShowMsg(e, (Activity) mContext)).toString());
		}
		return view;
	}

	public static class Holder {
		public TextView tvName;
		public TextView tvAmount;
		public TextView tvDate;
		public TextView tvType;
		public LinearLayout row;
	}

	/**
	 * Being an inner class lets onClick write selectedCustomerName and call notifyDataSetChanged
	 * on the enclosing adapter.
	 */
	public class DynamicOnClickListener implements View.OnClickListener {

		public final Expense customer;
		public final View targetConvertView;

		public DynamicOnClickListener(View convertView, Expense customer) {
			super();
			this.customer = customer;
			this.targetConvertView = convertView;
		}

		@Override
		public void onClick(View v) {
			try{
			selectedCustomerName = Long.toString(this.customer.id);
			// The list is redrawn before observers are told, so the selection background moves to
			// the clicked row first.
			notifyDataSetChanged();
			String operation = Constants.StockOperaiton.SELECTED.getDescription();
			for (CashExpenseObserver observer : AppData.mCashExpenseObservers) {
				// Each observer is wrapped on its own, so one that throws does not stop the rest
				// from hearing about the selection.
				try {
					observer.onDataChanged(this.customer, expenseList, operation);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			
			}catch (Throwable e) {
				StringBuilder builder = new StringBuilder("onClick error. ");
				log.error(builder.append(Util.getErrorAndShowMsg(e, (Activity) mContext)).toString());
			}
		}

	}
	
}
