/*
 * Lists the products of a YS_Message order. Each row shows the product's name, unit price,
 * quantity, total and option names. Below these come the sub-products from subList whose
 * ParentIndex equals the product's OrderIndex. Numeric fields arrive as strings and are parsed
 * during binding. Any failure is logged, and the partly bound view is returned.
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
import com.fenmeria.util.Util;
import com.fenmeria.yemeksepeti.models.YS_Message;
import com.reposkitchen.R;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CashYemekSepetiDisplayOrderDetailAdapter extends BaseAdapter {
	
	public static final Logger log = LoggerFactory.getLogger(CashYemekSepetiDisplayOrderDetailAdapter.class);
	
	public final Context mContext;
	public final List<YS_Message.Orders.Products> orderMealList;
	/**
	 * Candidate sub-products; each row scans the whole list for its own children.
	 */
	public final List<YS_Message.Orders.Products> subList;
			
	public CashYemekSepetiDisplayOrderDetailAdapter(Context c, List<YS_Message.Orders.Products> alistOrderMeal, List<YS_Message.Orders.Products>  alistProp) 
	{
		mContext = c;
		orderMealList = alistOrderMeal;
		subList = alistProp;
	}

	@Override
	public int getCount() {
		return orderMealList.size();
	}

	@Override
	public Object getItem(int position) {
		return orderMealList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public static class Holder
	{
		public TextView txtOrderMealName, txtMealPrice, txtMealSize, txtTotalPrice;
		public TextView txtPropList;
		public LinearLayout llExtraPropLine;
		public LinearLayout llsubs;
		public TextView txtMealNameSub;
	}
	
    @Override
	public View getView(final int pos, View inView, ViewGroup parent) {
		View view = inView;
		
		Holder holder;

		try {
			YS_Message.Orders.Products prod = orderMealList.get(pos);

			if (view == null) {
				
			    LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				if (AppData.screenSize < AppData.screenSizeLimit) {
					view = vi.inflate(R.layout.activity_cash_display_yemeksepeti_listcell_tablet, null);
				} else {
					view = vi.inflate(R.layout.activity_cash_display_yemeksepeti_listcell_big, null);
				}
				holder = new Holder();
				view.setTag(holder);
				holder.txtOrderMealName = view.findViewById(R.id.txtMealName);
				holder.txtMealPrice = view.findViewById(R.id.txtMealPrice);
				holder.txtMealSize = view.findViewById(R.id.txtMealSize);
				holder.txtTotalPrice = view.findViewById(R.id.txtTotalPrice);
				holder.txtPropList = view.findViewById(R.id.txtInfoPropList);
				holder.llExtraPropLine = view.findViewById(R.id.llExtraPropLine);
				holder.llsubs = view.findViewById(R.id.llsubs);
				holder.txtMealNameSub = view.findViewById(R.id.txtMealNameSub);
			} else
				holder = (Holder) view.getTag();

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

			// Every field is reset before parsing, so a recycled row does not keep another
			// product's text when a later step fails.
			holder.llExtraPropLine.setVisibility(View.VISIBLE);
			holder.txtOrderMealName.setText(prod.Name);
			holder.txtMealPrice.setText("");
			holder.txtMealSize.setText("");
			holder.txtTotalPrice.setText("");
			holder.txtPropList.setText("");
			holder.llsubs.setVisibility(View.GONE);

			// Quantity and Price arrive as strings. A null or non-numeric value throws here, and
			// the row then shows only the product name.
			double quantity = Double.parseDouble(prod.Quantity);
			double sumPropPrice = 0;
			String name = orderMealList.get(pos).Name;
			double price = Double.parseDouble(orderMealList.get(pos).Price);

			// Option names are joined one per line; when there is no options list, the extras line
			// is hidden.
			if (prod.optionsArrayList != null) {
				StringBuilder strBuilder = new StringBuilder();
				for (YS_Message.Orders.Products.Options op : prod.optionsArrayList) {
					strBuilder.append(op.Name + "\n");
				}
				holder.txtPropList.setText(strBuilder.toString());
			} else
				holder.llExtraPropLine.setVisibility(View.GONE);

			holder.txtOrderMealName.setText(name);
			// The unit price is shown as the raw parsed double, so "12.5" appears as ( 12.5 ... ),
			// while the total goes through Util.FormatDecimal. sumPropPrice stays 0, so the total
			// is quantity times price.
			holder.txtMealPrice.setText("( " + price + " " + AppData.symbollocale + " )");
			holder.txtMealSize.setText(" x " + quantity);
			holder.txtTotalPrice.setText(Util.FormatDecimal(quantity * price + sumPropPrice) + " " + AppData.symbollocale);

			holder.llsubs.setVisibility(View.GONE);
			ArrayList<YS_Message.Orders.Products> subitems = new ArrayList<>();
			for (YS_Message.Orders.Products p : subList) {
				// Uses equals on ParentIndex, so a sub-product with a null ParentIndex throws and
				// ends binding through the catch.
				if (p.ParentIndex.equals(prod.OrderIndex))
					subitems.add(p);
			}
			if (subitems.size() > 0) {
				holder.llsubs.setVisibility(View.VISIBLE);
				StringBuilder strBuilder = new StringBuilder();
				for (YS_Message.Orders.Products p : subitems) {
					// Each sub-product prints as a bullet line with its parsed quantity, then its
					// options indented with "->". The last option adds a blank line: Cola with
					// quantity "2" and options A and B gives " * Cola    x 2.0", "    ->A", "
					// ->B" and an empty line.
					strBuilder.append(" * " + p.Name + "   " + " x " + Double.parseDouble(p.Quantity) + "\n");
					if (p.optionsArrayList != null) {
						int count = 0;
						for (YS_Message.Orders.Products.Options op : p.optionsArrayList) {
							count++;
							if (count == p.optionsArrayList.size()) {
								strBuilder.append("    ->" + op.Name + "\n\n");
							} else
								strBuilder.append("    ->" + op.Name + "\n");
						}
					}
				}
				holder.txtMealNameSub.setText(strBuilder.toString());
			}
		} catch(Throwable t) {
			// Errors are only logged; fields not yet reached keep the reset values set above.
			String error = "getView error. "+ Util.rootCause(t).toString();
			log.error(error,(Activity)mContext);
		}
			
			return view;
		}
}
