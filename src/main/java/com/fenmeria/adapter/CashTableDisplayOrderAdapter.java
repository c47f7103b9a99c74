/*
 * Lists the meals of an order. Each row shows the meal's unit price, quantity, and total including
 * the extras from orderMealPropertyList that belong to that meal. Two optional lines, ikram and
 * zayi, repeat the calculation for those amounts and show their totals with a minus sign; each
 * line is hidden when its amount is zero. Quantities arrive multiplied by 1000 and are divided
 * back before use. Any failure while binding is logged, and the view is returned as it stands.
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

import com.fenmeria.model.AppData;
import com.fenmeria.model.MealPropertyShow;
import com.fenmeria.model.Order;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CashTableDisplayOrderAdapter extends BaseAdapter {
	
	public static final Logger log = LoggerFactory.getLogger(CashTableDisplayOrderAdapter.class);
	
	public final Context mContext;
	public final List<Order.OrderMeal> orderMealList;
	public final List<Order.OrderMealProperty> orderMealPropertyList;
	/**
	 * Scratch list reused by every getView call; it is cleared before and after each row, so it
	 * holds only the extras of the row being bound.
	 */
	public final List<MealPropertyShow> propertyShows = new ArrayList<>();

	public CashTableDisplayOrderAdapter(Context c, List<Order.OrderMeal> alistOrderMeal, List<Order.OrderMealProperty> alistOrderMealProperty) {
		mContext = c;
		orderMealList = alistOrderMeal;
		orderMealPropertyList = alistOrderMealProperty;
	}

	@Override
	public int getCount() {
		return orderMealList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Cached child views of one row, kept in the row view's tag.
	 */
	public static class Holder
	{
		public TextView txtOrderMealName, txtMealPrice, txtMealSize, txtTotalPrice;
		public TextView txtPropList;
		public LinearLayout llExtraPropLine;
		public TextView txtMealPriceikram, txtMealSizeikram, txtTotalPriceikram;
		public LinearLayout llikram, llzayi;
		public TextView txtMealPricezayi, txtMealSizezayi, txtTotalPricezayi;
	}
	
    @Override
	public View getView(final int pos, View inView, ViewGroup parent) {
		View view = inView;
			
		Holder holder;
		Order.OrderMeal orderMeal;
		try {
			orderMeal = orderMealList.get(pos);
			
				if (view == null) {
				    LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					if (AppData.screenSize < AppData.screenSizeLimit) {
						view = vi.inflate(R.layout.activity_cash_display_ordermeal_listcell_tablet, null);
					} else {
						view = vi.inflate(R.layout.activity_cash_display_ordermeal_listcell, null);
					}
					holder = new Holder();
					view.setTag(holder);
					holder.txtOrderMealName = view.findViewById(R.id.txtMealName);
					holder.txtMealPrice = view.findViewById(R.id.txtMealPrice);
					holder.txtMealSize = view.findViewById(R.id.txtMealSize);
					holder.txtTotalPrice = view.findViewById(R.id.txtTotalPrice);
					holder.txtPropList = view.findViewById(R.id.txtInfoPropList);
					holder.llExtraPropLine = view.findViewById(R.id.llExtraPropLine);
					holder.txtMealPriceikram = view.findViewById(R.id.txtMealPriceikram);
					holder.txtMealSizeikram = view.findViewById(R.id.txtMealSizeikram);
					holder.txtTotalPriceikram = view.findViewById(R.id.txtTotalPriceikram);
					holder.llikram = view.findViewById(R.id.llikram);
					holder.txtMealPricezayi = view.findViewById(R.id.txtMealPricezayi);
					holder.txtMealSizezayi = view.findViewById(R.id.txtMealSizezayi);
					holder.txtTotalPricezayi = view.findViewById(R.id.txtTotalPricezayi);
					holder.llzayi = view.findViewById(R.id.llzayi);
				} else {
					holder = (Holder) view.getTag();
				}
				// Set on every bind, replacing any earlier listener on a recycled view.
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

				// Reset to visible first, because a recycled row may have hidden this line.
				holder.llExtraPropLine.setVisibility(View.VISIBLE);
				propertyShows.clear();
				
				// Stored amounts are thousandths: 2500 becomes 2.5, and the same scale applies to
				// ikram and zayi.
				double quantity = (orderMeal.quantity /1000.0);
				double ikram = (orderMeal.ikram /1000.0);
				double zayi = (orderMeal.zayi /1000.0);
				double sumPropPrice = 0;
				double sumPropPriceIkram = 0;
				double sumPropPriceZayi = 0;
				String name = orderMealList.get(pos).mealName;
				double price = orderMealList.get(pos).price;
		
				for (Order.OrderMealProperty sh : orderMealPropertyList) {
					// An extra belongs to this row only when both its orderMealId and its mealId
					// match. Its price counts once per unit, so a 2.0 extra on quantity 1.5 adds
					// 3.0.
					if (sh.orderMealId == orderMeal.orderMealId && sh.mealId == orderMealList.get(pos).mealId) {
					MealPropertyShow showP = new MealPropertyShow(name, sh.propName,sh.propPrice,sh.propType);
	
					propertyShows.add(showP);
					sumPropPrice += sh.propPrice * quantity;
					sumPropPriceIkram += sh.propPrice * ikram;
					sumPropPriceZayi += sh.propPrice * zayi;
					}
				}
				
				if ( propertyShows.size() == 0 ) {
					holder.llExtraPropLine.setVisibility(View.GONE);
				}
	
				holder.txtOrderMealName.setText(name);
				holder.txtMealPrice.setText(" " + Util.FormatDecimal(price) + " " + AppData.symbollocale + " ");
				holder.txtMealSize.setText(" x " + quantity);
				// The total is quantity times unit price plus the scaled extras; for example, 2 x
				// 10.0 with 1.0 of extras gives 21.0.
				holder.txtTotalPrice.setText(Util.FormatDecimal((quantity * price) + sumPropPrice) + " " + AppData.symbollocale);
				// Turns the list's bracketed, comma-separated string into one line by replacing
				// the brackets and dropping every comma, including any inside the extras' own
				// text.
				holder.txtPropList.setText(propertyShows.toString().replace("[", " ").replace("]", "").replace( ",", "" ));
		
				propertyShows.clear();
	
	
				// The ikram and zayi lines use the same unit price and extras. A zero amount hides
				// the line, so a recycled row does not show stale values.
				if (ikram == 0) {
					holder.llikram.setVisibility(View.GONE);
				} else {
					holder.llikram.setVisibility(View.VISIBLE);
					holder.txtMealPriceikram.setText(" " + Util.FormatDecimal(price) + " " + AppData.symbollocale + " ");
					holder.txtMealSizeikram.setText(" x " + ikram);
					holder.txtTotalPriceikram.setText("-" + Util.FormatDecimal((ikram * price) + sumPropPriceIkram ) + " " + AppData.symbollocale);
				}
	
				if (zayi == 0) {
					holder.llzayi.setVisibility(View.GONE);
				} else {
					holder.llzayi.setVisibility(View.VISIBLE);
					holder.txtMealPricezayi.setText(" " + Util.FormatDecimal(price) + " " + AppData.symbollocale + " ");
					holder.txtMealSizezayi.setText(" x " + zayi);
					holder.txtTotalPricezayi.setText("-" + Util.FormatDecimal((zayi * price) + sumPropPriceZayi) + " " + AppData.symbollocale);
				}
	
		} catch(Throwable t) {
			// Errors are only logged. The row keeps whatever was set before the failure, and a
			// failure before inflation returns the null inView.
			String error = "getView error. "+ Util.rootCause(t).toString();
			log.error(error,(Activity)mContext);
		}
			return view;
		}
	}
