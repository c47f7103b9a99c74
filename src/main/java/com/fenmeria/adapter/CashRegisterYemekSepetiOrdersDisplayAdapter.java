/*
 * Binds delivery orders (YS_Message.Orders) to list rows showing id, delivery time, total with the
 * currency symbol and a localized state label. Row colors come from the static
 * YemekSepetiSamplePagerItem.selectedActiveOrderId. When it is -1, rows alternate between two
 * color schemes; otherwise the row at that position gets a selection drawable. Each drawn row view
 * is also stored in itemList by position, and getItem returns it from there. registerObserver
 * keeps a single CashYSObserver in the shared AppData list.
 */
package com.fenmeria.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenmeria.util.Util;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.YemekSepetiSamplePagerItem;
import com.fenmeria.cashObserver.CashYSObserver;
import com.fenmeria.model.AppData;
import com.fenmeria.services.YemekSepetiService;
import com.fenmeria.yemeksepeti.models.YS_Constants;
import com.fenmeria.yemeksepeti.models.YS_Message;
import com.reposkitchen.R;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CashRegisterYemekSepetiOrdersDisplayAdapter extends BaseAdapter {

	public Context mContext;
	public List<YS_Message.Orders> orderList;
	public final YemekSepetiService yemekSepetiService;
	/**
	 * Indexed by list position; slots for positions not yet drawn hold null. getItem reads from
	 * here rather than from orderList.
	 */
	public final List<View> itemList = new ArrayList<View>();
	public static final Logger log = LoggerFactory.getLogger(CashRegisterYemekSepetiOrdersDisplayAdapter.class);
	
	public CashRegisterYemekSepetiOrdersDisplayAdapter(Context c, List<YS_Message.Orders> orderList, final YemekSepetiService yemekSepetiService) {
		mContext = c;
		this.orderList = orderList;
		this.yemekSepetiService = yemekSepetiService;
	}
	
	/**
	 * Leaves orderList and mContext null; getCount then reports 0 until an order list is assigned.
	 */
	public CashRegisterYemekSepetiOrdersDisplayAdapter(final YemekSepetiService yemekSepetiService) {
		this.yemekSepetiService = yemekSepetiService;
	}

	@Override
	public int getCount() {
		return (orderList == null) ? 0 : orderList.size();
	}

	@Override
	public Object getItem(final int position) {
		// Returns the last row view drawn for this position, not the order; a padded slot gives
		// null and a position past the list's size throws IndexOutOfBoundsException.
		return this.itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0; the selected row is tracked by position instead.
		return 0;
	}

	@Override
	public View getView(final int pos, View inView, ViewGroup parent) {
		Holder holder;
		View view = inView;
		try{
		// A fresh row is inflated with the layout picked by screenSize, gets a hover listener
		// once, and caches its TextViews in a Holder in its tag; recycled rows reuse all three.
		if (inView == null) {

			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if (AppData.screenSize < AppData.screenSizeLimit) {
				inView = inflater.inflate(R.layout.activity_cash_register_yemeksepeti_listcell_tablet, null);
			} else {
				inView = inflater.inflate(R.layout.activity_cash_register_yemeksepeti_listcell_big, null);
			}
			view = inView;
			
			view.setOnHoverListener(new View.OnHoverListener() {
	            @Override
	            public boolean onHover(View v, MotionEvent event) {
	                // Hover toggles the hovered state for state-based drawables; returning false
	                // leaves the event unconsumed.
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

			holder = new Holder();
			holder.tvOrderNo = view.findViewById(R.id.tvOrderNo);
			holder.tvOrderDate = view.findViewById(R.id.tvOrderDate);
			holder.tvOrderState = view.findViewById(R.id.tvOrderState);
			holder.tvOrderPrice = view.findViewById(R.id.tvOrderPrice);
			view.setTag(holder);

		} else {

			view = inView;
			holder = (Holder) view.getTag();

		}

		final YS_Message.Orders order = orderList.get(pos);

		holder.tvOrderNo.setText(order.Id);
		holder.tvOrderDate.setText(order.DeliveryTime);
		// OrderTotal is shown as it is, followed by a space and the locale currency symbol.
		holder.tvOrderPrice.setText(order.OrderTotal+" "+AppData.symbollocale);
		
		// The state string is compared with each OrderState description in turn, and the first
		// match sets the localized label.
		if(order.state.equals(YS_Constants.OrderState.New.getDescription())) {
			holder.tvOrderState.setText(LoginActivity.getStringResources().getString(R.string.orderStateNew));
		}else if(order.state.equals(YS_Constants.OrderState.Accepted.getDescription())) {
			holder.tvOrderState.setText(LoginActivity.getStringResources().getString(R.string.orderStateAccepted));
		}else if(order.state.equals(YS_Constants.OrderState.Rejected.getDescription())) {
			holder.tvOrderState.setText(LoginActivity.getStringResources().getString(R.string.orderStateRejected));
		}else if(order.state.equals(YS_Constants.OrderState.Cancelled.getDescription())) {
			holder.tvOrderState.setText(LoginActivity.getStringResources().getString(R.string.orderStateCancelled));
		}else if(order.state.equals(YS_Constants.OrderState.OnDelivery.getDescription())) {
			holder.tvOrderState.setText(LoginActivity.getStringResources().getString(R.string.orderStateOnDelivery));
		}else if(order.state.equals(YS_Constants.OrderState.Delivered.getDescription())) {
			holder.tvOrderState.setText(LoginActivity.getStringResources().getString(R.string.orderStateDelivered));
		}
		
		// The stored value is compared with the row position, so it is a position in this list; -1
		// means no row is selected.
		int selecteditem = YemekSepetiSamplePagerItem.selectedActiveOrderId;
		if (selecteditem == -1) {
			// Even positions get a white background with dark text and odd positions the dark
			// color as background with white text; for example, position 3 is dark with white
			// text.
			if(pos % 2 == 0) {
				view.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.White));
				holder.tvOrderNo.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
				
				holder.tvOrderState.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
				holder.tvOrderPrice.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
				holder.tvOrderDate.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
			}else {
				view.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
				holder.tvOrderNo.setTextColor(Color.WHITE);
				
				holder.tvOrderState.setTextColor(Color.WHITE);
				holder.tvOrderPrice.setTextColor(Color.WHITE);
				holder.tvOrderDate.setTextColor(Color.WHITE);
				
			}
			
		} else {
			
			if (selecteditem == pos) {
				// The selected row gets a background and dark text.
				view.setBackgroundResource(R.drawable.selection_effect);
				holder.tvOrderNo.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
				holder.tvOrderState.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
				holder.tvOrderPrice.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
				holder.tvOrderDate.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
			}else {
				// Rows other than the selected one keep the same alternating scheme used when
				// nothing is selected.
				if(pos % 2 == 0) {
				view.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.White));
				holder.tvOrderNo.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
				
				holder.tvOrderState.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
				holder.tvOrderPrice.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
				holder.tvOrderDate.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
			}else {
				view.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
				holder.tvOrderNo.setTextColor(Color.WHITE);
				
				holder.tvOrderState.setTextColor(Color.WHITE);
				holder.tvOrderPrice.setTextColor(Color.WHITE);
				holder.tvOrderDate.setTextColor(Color.WHITE);
				
			}
				
			}
		}
		 
		// Keep the row view for this position so getItem can return it
		while (itemList.size() <= pos) {
			itemList.add(null);
		}
		itemList.set(pos, view);
		}catch (Throwable e) {
			StringBuilder builder = new StringBuilder("getView error. ");
			// The cast requires mContext to be an Activity; after logging, the view is still
			// returned even if binding stopped partway.
			log.error(builder.append(Util.getErrorAndShowMsg(e, (Activity) mContext)).toString());
		}
		return view;

	}

	public static class Holder {
		public TextView tvOrderNo;
		public TextView tvOrderDate;
		public TextView tvOrderState;
		public TextView tvOrderPrice;
	}
	
	/**
	 * Clearing the shared AppData list before adding leaves only the most recently registered
	 * observer in it.
	 */
	public void registerObserver(CashYSObserver repositoryObserver) {
		AppData.mCashYSObservers.clear();
		AppData.mCashYSObservers.add(repositoryObserver);

	}
	
}
