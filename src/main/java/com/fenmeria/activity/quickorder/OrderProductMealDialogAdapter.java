/*
 * Feeds an expandable list of option groups for an order item. Each group header is a
 * PropertyItem, and its children are the MealContentShow entries stored under that header in the
 * child map. Rows are inflated in a phone or tablet size, depending on ScreenOrientationManager. A
 * child's checkbox starts checked when AppData.mealContentShowList already holds an entry with the
 * same property id. Its label is the property name from the property service plus any extra price,
 * and checked entries of content type 0 are drawn struck through.
 */
package com.fenmeria.activity.quickorder;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.cloud.dagger.MainApplication;
import com.fenmeria.model.AppData;
import com.fenmeria.model.MealContentShow;
import com.fenmeria.model.PropertyItem;
import com.fenmeria.services.PropertyService;
import com.fenmeria.services.PropertyServiceImpl;
import com.fenmeria.util.ScreenOrientationManager;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class OrderProductMealDialogAdapter extends BaseExpandableListAdapter {

	//region Fields
	public Context _context;
	/**
	 * Group order for the list; each element is a PropertyItem and also the key into
	 * _listDataChild.
	 */
	public ArrayList _listDataHeader; // header titles
	// child data in format of header title, child title
	public HashMap _listDataChild;
	/**
	 * Cast to PropertyServiceImpl when labels are built, so it must be that implementation and
	 * must be set before children are bound.
	 */
	public PropertyService propertyService;

	//endregion

	//region Override Methods
	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		// Throws if a header has no entry in the map, since the null result is cast and indexed;
		// getChildrenCount relies on the same lookup.
		return ((List) this._listDataChild.get(this._listDataHeader.get(groupPosition)))
				.get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions and hasStableIds is false, so they identify a row only within
		// the current data.
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {

		final MealContentShow childText = (MealContentShow) getChild(groupPosition, childPosition);

		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with a null parent, so the row root's layout parameters from the XML are
			// not applied against the list.
			if (!ScreenOrientationManager.isScreenSetForTablet) {
				convertView = infalInflater
						.inflate(R.layout.order_menu_content_sub_item, null);
			} else {
				convertView = infalInflater
						.inflate(R.layout.order_menu_content_sub_item_big, null);
			}
		}

		CheckBox txtListChild = (CheckBox) convertView
				.findViewById(R.id.cbxSelect);
		RadioButton rdBtnTxtListChild = (RadioButton) convertView
				.findViewById(R.id.rdbtnSelect);

		// Only the checkbox is used; the radio button is hidden on every bind.
		txtListChild.setVisibility(View.VISIBLE);
		rdBtnTxtListChild.setVisibility(View.GONE);

		// Reset first because the view may be recycled from another child.
		txtListChild.setChecked(false);

		// Checked when any saved content entry has the same property id; the loop stops at the
		// first match.
		for (MealContentShow mealContentShow : AppData.mealContentShowList) {
			if (mealContentShow.getPropId() == childText.getPropId()) {
				txtListChild.setChecked(true);
				break;
			}
		}

		// The extra price is stored in hundredths: 250 is shown as FormatDecimal of 2.5 after a
		// plus sign, with the symbol on the configured side, and zero or negative prices show the
		// name alone.
		if (childText.getExtraPrice() > 0.0) {
			if (AppData.isSymbolOnLeft) {
				txtListChild.setText(
						((PropertyServiceImpl) propertyService)
								.getProperty(childText.getPropId()).getPropName()
								+ " ( +" + AppData.symbollocale + " " + Util.FormatDecimal(
								childText.getExtraPrice() / 100.0) + " )");
			} else {
				txtListChild.setText(
						((PropertyServiceImpl) propertyService)
								.getProperty(childText.getPropId()).getPropName()
								+ " ( +" + Util.FormatDecimal(childText.getExtraPrice() / 100.0)
								+ " " + AppData.symbollocale + " )");
			}
		} else {
			txtListChild
					.setText((((PropertyServiceImpl) propertyService)
							.getProperty(childText.getPropId()).getPropName()));
		}
		//set strike throug the text
		if (txtListChild.isChecked()) { //text is already chosen or selected
			// Type 0 is struck through when checked; any other type is never struck, whatever its
			// state.
			if (childText.getContentType() == 0) //propContent
				txtListChild.setPaintFlags(
						txtListChild.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			else //propMutex
				txtListChild.setPaintFlags(txtListChild.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
		} else { //text is not selected yet
			txtListChild.setPaintFlags(txtListChild.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
		}

		// A CheckBox flips its checked state before this listener runs, so isChecked is the new
		// state; only the text style changes here, and AppData.mealContentShowList is left as it
		// was.
		txtListChild.setOnClickListener(v -> {
			CheckBox checkBox = (CheckBox) v;
			MealContentShow currentMealContentShow = childText;
			if (currentMealContentShow.getContentType() == 0) { //propContent

				if (checkBox.isChecked()) {
					checkBox.setPaintFlags(checkBox.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				} else {
					checkBox.setPaintFlags(checkBox.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
				}

			} else {//propMutex
				checkBox.setPaintFlags(checkBox.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			}
		});

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return ((List) this._listDataChild
				.get(this._listDataHeader.get(groupPosition))).size();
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

		PropertyItem headerTitle = (PropertyItem) this._listDataHeader.get(groupPosition);

		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (!ScreenOrientationManager.isScreenSetForTablet) {
				convertView = infalInflater
						.inflate(R.layout.order_menu_content_header, null);
			} else {
				convertView = infalInflater
						.inflate(R.layout.order_menu_content_header_big, null);
			}
		}
		LinearLayout lnrlayLLrow = (LinearLayout) convertView
				.findViewById(R.id.llrow);

		TextView lblListHeader = (TextView) convertView
				.findViewById(R.id.itemTitle);
		// Types 0 and 1 get the same bordered background; any other type keeps whatever background
		// the recycled or freshly inflated view already had.
		if (headerTitle.getType() == 0) {
			lnrlayLLrow.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
					R.drawable.border_blue_checkbox_big, MainApplication.appContext.getTheme()));
		} else if (headerTitle.getType() == 1) {
			lnrlayLLrow.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
					R.drawable.border_blue_checkbox_big, MainApplication.appContext.getTheme()));
		}
		lblListHeader.setText(headerTitle.getName());

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

	//endregion

}
