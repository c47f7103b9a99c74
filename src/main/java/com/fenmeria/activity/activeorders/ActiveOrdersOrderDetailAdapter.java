package com.fenmeria.activity.activeorders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.fragment.app.FragmentActivity;

import com.fenmeria.activity.tableorders.TableOrdersDetailAdapter;
import com.fenmeria.model.Order;

import java.util.ArrayList;
import java.util.List;

/**
 * The lines of an order in its detail panel: name, unit price, quantity, total with priced
 * extras, chosen options and set-menu products, ikram and zayi lines. The rows are the same as
 * on the table order detail, so they are drawn by TableOrdersDetailAdapter.
 */
public final class ActiveOrdersOrderDetailAdapter extends BaseAdapter {

	private final TableOrdersDetailAdapter rows;

	public ActiveOrdersOrderDetailAdapter(FragmentActivity context, List<Order.OrderItem> orderItemList,
			ArrayList<?> orderItemOptionList, ArrayList<?> orderItemExtraWithOptionList) {
		rows = new TableOrdersDetailAdapter(context, orderItemList, orderItemOptionList, orderItemExtraWithOptionList);
	}

	@Override
	public int getCount() {
		return rows.getCount();
	}

	@Override
	public Object getItem(int position) {
		return rows.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return rows.getItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return rows.getView(position, convertView, parent);
	}
}
