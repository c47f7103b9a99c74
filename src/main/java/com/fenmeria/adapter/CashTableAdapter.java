/*
 * Binds each table in tableModelList to a row that shows its name and detail. For tables with an
 * order status, the row also shows the summed order total, the waiter's username and the latest
 * order's creation time, looked up from orderList and userList. getView recomputes these on every
 * bind and stores the matched orders in the shared fields tableorderlist and order, so those
 * fields describe only the row bound last. Clicking a row passes its TableModel to every observer
 * in AppData.mCashTableObserver through notifyQuickOrder. selectedTableName, when set, overrides
 * the striped background of the row whose displayed name equals it.
 */
package com.fenmeria.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmeria.cashObserver.CashTableObserver;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Order;
import com.fenmeria.model.TableModel;
import com.fenmeria.model.User;
import com.fenmeria.services.CustomerService;
import com.fenmeria.services.RezervationService;
import com.fenmeria.services.TableService;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CashTableAdapter extends BaseAdapter {
	
	public static final Logger log = LoggerFactory.getLogger(CashTableAdapter.class);
	
	public Context context;
	public List<User> userList;
	public List<Order> orderList;
	/**
	 * Rebuilt on each getView call for ORDER_RECIEVE, REQUESTEDPAYMENT or LINKED rows, so it holds
	 * the orders of the row bound last.
	 */
	public List<Order> tableorderlist;
	/**
	 * The last order in orderList that matched the row bound last, or null; its userId and created
	 * time fill the user and date columns.
	 */
	public Order order;
	public List<TableModel> tableModelList;
	/**
	 * Compared with the text of tvTableName in getView; null turns selection highlighting off.
	 */
	public String selectedTableName;

	@Inject
	public TableService tableService;
	@Inject
	public RezervationService rezervationService;
	@Inject
	public CustomerService customerService;

	/**
	 * Leaves every list and service null, so getCount throws NullPointerException until
	 * tableModelList is assigned.
	 */
	public CashTableAdapter() {
	}

	@Override
	public int getCount() {
		return tableModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return tableModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the table id rather than the position. The id is narrowed to int
		// before being widened to long.
		return (int) tableModelList.get(position).getTableId();
	}

	/**
	 * Keeps the given lists by reference, so changes to them show on the next bind after
	 * notifyDataSetChanged. Throws NullPointerException if the application's dagger component has
	 * not been created yet.
	 */
	public CashTableAdapter(Context actx, List<TableModel> alistTable ,List<Order> alistOrder,List<User> auserList) {
		tableModelList = alistTable;
		context = actx;
		orderList=alistOrder;
		userList = auserList;
		AppComponent component = AppData.dagger2Application.component;
		Objects.requireNonNull(component);
		tableService = component.getTableService();
		rezervationService = AppData.dagger2Application.component.getRezervationService();
		customerService = AppData.dagger2Application.component.getCustomerService();
	}
	
	/**
	 * Cached child views of one row, stored as the row view's tag so recycled rows skip the
	 * findViewById lookups.
	 */
	public static class Holder {
		public LinearLayout row;
		public TextView tvTableName;
		public TextView tvTableDetail;
		public TextView tvTableDate;
		public TextView tvTablePrice;
		public TextView tvTableUser;
	}
	
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		Holder holder;
		TextView tableMergeInfo ;

		// Picks the tablet layout when AppData.screenSize is below screenSizeLimit; both layouts
		// must supply every id looked up below.
		if (convertView == null) {
		    LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (AppData.screenSize < AppData.screenSizeLimit) {
				view = vi.inflate(R.layout.cash_admin_table_fragment_item_tablet, null);
			} else {
				view = vi.inflate(R.layout.cash_admin_table_fragment_item, null);
			}
			holder = new Holder();

			// Attached only when the view is first inflated; recycled rows keep the listener they
			// already have.
			view.setOnHoverListener((new View.OnHoverListener() {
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
					return true;
				}
			}));
			tableMergeInfo = view.findViewById(R.id.tableMergeInfo);
			holder.tvTableName = view.findViewById(R.id.tvTableName);
			holder.tvTableDetail = view.findViewById(R.id.tvTableDetail);
			holder.tvTableDate = view.findViewById(R.id.tvTableDate);
			holder.tvTablePrice = view.findViewById(R.id.tvTablePrice);
			holder.tvTableUser = view.findViewById(R.id.tvTableUser);
			holder.row= view.findViewById(R.id.primary_target_table);
			view.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}

		TableModel contents = (TableModel) tableModelList.get(position);

		// Reattached on every bind, so a recycled row's listener reads the current position. A
		// click notifies observers with a null action and then tags each child of the row with
		// that position.
		holder.row.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.requestFocus();
				TableModel model = tableModelList.get(position);
				notifyQuickOrder(model, null);
				for (int i = 0; i < holder.row.getChildCount(); i++) {
					View childView = holder.row.getChildAt(i);
					childView.setTag(position);
				}
			}
		});
		
		holder.tvTableName.setText(contents.tableName);
		holder.tvTableDetail.setText(contents.tableDetail);
		//Change font color of rows alternately
		if(position%2==0) {
			holder.row.setBackgroundResource(R.color.login_text_color);
			holder.tvTableName.setTextColor(Color.WHITE);
			holder.tvTableDetail.setTextColor(Color.WHITE);
			holder.tvTableDate.setTextColor(Color.WHITE);
			holder.tvTableUser.setTextColor(Color.WHITE);
			holder.tvTablePrice.setTextColor(Color.WHITE);

		}
		else {
			holder.row.setBackgroundResource(R.color.White);
			holder.tvTableName.setTextColor(context.getResources().getColor(R.color.login_text_color));
			holder.tvTableDetail.setTextColor(context.getResources().getColor(R.color.login_text_color));
			holder.tvTableDate.setTextColor(context.getResources().getColor(R.color.login_text_color));
			holder.tvTableUser.setTextColor(context.getResources().getColor(R.color.login_text_color));
			holder.tvTablePrice.setTextColor(context.getResources().getColor(R.color.login_text_color));
		}
		// Tables that have received an order or requested payment show the orders whose table_ID
		// equals their own id.
		if (contents.statusCode == Constants.MealTableStatusCode.ORDER_RECIEVE.getCode() ||
				contents.statusCode == Constants.MealTableStatusCode.REQUESTEDPAYMENT.getCode()) {
			double total=0;
			tableorderlist = new ArrayList<>();
			this.order = null;
			for (Order order : orderList){
				if (order.table_ID == contents.getTableId()) {
					tableorderlist.add(order);
					this.order = order;
				}
			}
			// totalAmount is in hundredths, so orders of 1250 and 750 sum to 20.0 before
			// formatting.
			for(Order order : tableorderlist)
				total += order.totalAmount/100.0;
			holder.tvTableUser.setText("-");
			 // The loop does not stop at the first match. With no order, or no user whose id
			 // matches, the column keeps "-".
			 for(User user : userList){
				if(this.order != null && user.id == this.order.userId)
					holder.tvTableUser.setText(user.username);
			}
			if(this.order != null){
				Date date = this.order.created;
				Calendar cal= Calendar.getInstance();
				cal.setTime(date);
				// Formats as day.month / hours:minutes:seconds in the device's default time zone.
				SimpleDateFormat computerTime = new SimpleDateFormat("dd.MM / HH:mm:ss");
				computerTime.setTimeZone(TimeZone.getDefault());
				holder.tvTablePrice.setText(Util.FormatDecimal(total)+" "+AppData.symbollocale);
				holder.tvTableDate.setText(computerTime.format(this.order.created));
			} else {
				holder.tvTableUser.setText("-");
				holder.tvTableDate.setText("-");
				holder.tvTablePrice.setText("-");
			}
		} else if (contents.statusCode == Constants.MealTableStatusCode.LINKED.getCode()) {
			double total=0;
			tableorderlist = new ArrayList<>();
			this.order = null;
			for (Order order : orderList){
				if (order.table_ID == contents.getMasterTableId()) {
					tableorderlist.add(order);
					this.order = order;
				}
			}
			for(Order order : tableorderlist)
				total += order.totalAmount/100.0;
			holder.tvTableUser.setText("-");
			for(User user : userList){
				if(this.order != null && user.id == this.order.userId)
					holder.tvTableUser.setText(user.username);
			}
			if(this.order != null){
				Date date = this.order.created;
				Calendar cal= Calendar.getInstance();
				cal.setTime(date);
				SimpleDateFormat computerTime = new SimpleDateFormat("dd.MM / HH:mm:ss");
				computerTime.setTimeZone(TimeZone.getDefault());
				holder.tvTablePrice.setText(Util.FormatDecimal(total)+" "+AppData.symbollocale);
				holder.tvTableDate.setText(computerTime.format(this.order.created));
			} else {
				holder.tvTableUser.setText("-");
				holder.tvTableDate.setText("-");
				holder.tvTablePrice.setText("-");
			}
		} else {
				// Any other status clears the three order columns, which a recycled row would
				// otherwise keep from another table.
				holder.tvTableUser.setText("-");
				holder.tvTableDate.setText("-");
				holder.tvTablePrice.setText("-");
		}
		// Selection is matched by displayed name, so tables sharing a name are all highlighted.
		// The matching row gets RowSelection as its background but keeps the text colours from the
		// striping above; the other rows repeat the striping.
		if(selectedTableName!=null) {
			if (selectedTableName.equals(holder.tvTableName.getText().toString())) {
				holder.row.setBackgroundResource(R.color.RowSelection);
			} else if (position % 2 == 0) {
				holder.row.setBackgroundResource(R.color.login_text_color);
				holder.tvTableName.setTextColor(Color.WHITE);
				holder.tvTableDetail.setTextColor(Color.WHITE);
				holder.tvTableDate.setTextColor(Color.WHITE);
				holder.tvTableUser.setTextColor(Color.WHITE);
				holder.tvTablePrice.setTextColor(Color.WHITE);

			} else {
				holder.row.setBackgroundResource(R.color.White);
				holder.tvTableName.setTextColor(context.getResources().getColor(R.color.login_text_color));
				holder.tvTableDetail.setTextColor(context.getResources().getColor(R.color.login_text_color));
				holder.tvTableDate.setTextColor(context.getResources().getColor(R.color.login_text_color));
				holder.tvTableUser.setTextColor(context.getResources().getColor(R.color.login_text_color));
				holder.tvTablePrice.setTextColor(context.getResources().getColor(R.color.login_text_color));
			}
		}
		holder.row.setTag(position);
        return view;
    }

	/**
	 * Calls onDataChanged on each registered observer in iteration order and passes action through
	 * unchanged; the row click passes null.
	 */
	public void notifyQuickOrder(TableModel model, String action) {
		Iterator<CashTableObserver> iter = AppData.mCashTableObserver.iterator();
		while (iter.hasNext()) {
			iter.next().onDataChanged(model, action);
		}
	}

}
