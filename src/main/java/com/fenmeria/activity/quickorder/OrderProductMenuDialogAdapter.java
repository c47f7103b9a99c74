package com.fenmeria.activity.quickorder;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Menu;
import com.fenmeria.model.MenuContentShow;
import com.fenmeria.util.SharedClickListener;
import com.fenmeria.util.SharedDialogClickListener;
import com.fenmeria.util.ScreenOrientationManager;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.util.HashMap;
import java.util.List;

/**
 * The contents of a set menu on the quick order: groups are the menu's items, children their
 * products and options. A product choice item offers one radio button per product (one pick per
 * item), every other item a check box per content; the picks are kept in
 * AppData.menuContentShowList.
 */
public final class OrderProductMenuDialogAdapter extends BaseExpandableListAdapter {

	public Context _context;
	public List<Menu.Menu_Item> _listDataHeader;
	public HashMap<Menu.Menu_Item, List<MenuContentShow>> _listDataChild;

	public OrderProductMenuDialogAdapter(Context context, List<Menu.Menu_Item> listDataHeader,
			HashMap<Menu.Menu_Item, List<MenuContentShow>> listChildData) {
		this._context = context;
		this._listDataHeader = listDataHeader;
		this._listDataChild = listChildData;
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		return this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {

		Menu.Menu_Item menuItem = this._listDataHeader.get(groupPosition);
		MenuContentShow childItem = (MenuContentShow) getChild(groupPosition, childPosition);

		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (!ScreenOrientationManager.isScreenSetForTablet) {
				convertView = infalInflater.inflate(R.layout.order_menu_content_sub_item, null);
			} else {
				convertView = infalInflater.inflate(R.layout.order_menu_content_sub_item_big, null);
			}
		}

		CheckBox cbxSelect = (CheckBox) convertView.findViewById(R.id.cbxSelect);
		RadioButton rdbtnSelect = (RadioButton) convertView.findViewById(R.id.rdbtnSelect);

		// Extra prices are kept in hundredths.
		String text = childItem.getExtraPrice() > 0.0
				? childItem.getName() + " ( +" + Util.formatPriceWithCurrencySymbol(childItem.getExtraPrice() / 100.0) + " )"
				: childItem.getName();
		boolean picked = AppData.menuContentShowList.contains(childItem);

		if (menuItem.getType() == Constants.MenuItemType.MEAL_SELECTION.getCode()) {
			cbxSelect.setVisibility(View.GONE);
			rdbtnSelect.setVisibility(View.VISIBLE);
			rdbtnSelect.setText(text);
			rdbtnSelect.setChecked(picked);
			rdbtnSelect.setOnClickListener(new SharedDialogClickListener(this, rdbtnSelect, menuItem, childItem, 6));
		} else {
			rdbtnSelect.setVisibility(View.GONE);
			cbxSelect.setVisibility(View.VISIBLE);
			cbxSelect.setText(text);
			cbxSelect.setChecked(picked);
			// Delete-type options are struck through while picked.
			if (picked && (childItem.getContentType() == Constants.MenuItemType.MEAL_OPTION_SELECTION_DELETE.getCode()
					|| childItem.getContentType() == Constants.MenuItemType.MENU_OPTION_SELECTION_DELETE.getCode())) {
				cbxSelect.setPaintFlags(cbxSelect.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				cbxSelect.setPaintFlags(cbxSelect.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			}
			cbxSelect.setOnClickListener(new SharedClickListener(15, cbxSelect, childItem));
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this._listDataChild.get(this._listDataHeader.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this._listDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this._listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {

		Menu.Menu_Item headerTitle = this._listDataHeader.get(groupPosition);

		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (!ScreenOrientationManager.isScreenSetForTablet) {
				convertView = infalInflater.inflate(R.layout.order_menu_content_header, null);
			} else {
				convertView = infalInflater.inflate(R.layout.order_menu_content_header_big, null);
			}
		}
		TextView lblListHeader = (TextView) convertView.findViewById(R.id.itemTitle);
		lblListHeader.setText(headerTitle.getName());
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
