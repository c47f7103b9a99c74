/*
 * Backs an expandable list in which each group is a meal category and each child is one of its
 * meals, for choosing which meals go into a menu. Group positions follow the order of the header
 * list, and each group's children are the list stored in the map under that header object. Each
 * child row shows the meal's name, fetched from the meal service by id, next to an extra-price
 * field and a checkbox. Meals found in AppData.menuProducts are shown checked, with their stored
 * price locked in the field. Checkbox clicks go to CashierUserActivityClickListener.
 */
package com.fenmeria.activity.menumanagement;

import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmeria.activity.CashierUserActivityClickListener;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.cloud.dagger.DaggerAppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Meal;
import com.fenmeria.model.MealCategory;
import com.fenmeria.model.Menu;
import com.fenmeria.services.MealService;
import com.fenmeria.services.MealServiceImpl;
import com.fenmeria.util.DecimalDigitsInputFilter;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public final class MenuNewProductContentAdapter extends BaseExpandableListAdapter {

    public final MealService mealService;

    public MenuNewProductContentAdapter(Context context, ArrayList<MealCategory> listDataHeader,
            HashMap<MealCategory, List<Meal>> listChildData) {
        // The application component must already be built, and it must be the Dagger-generated
        // class, or the cast below throws ClassCastException.
        AppComponent component = AppData.mainApplication.component;
        Objects.requireNonNull(component);
        DaggerAppComponent daggerAppComponent = (DaggerAppComponent) component;
        this.mealService = daggerAppComponent.getMealService();
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
    }

    /**
     * Raw types. Each header must be a key of the child map, matched by equals and hashCode, so
     * the same category object has to be used in both.
     */
    public final ArrayList _listDataHeader;
    public final HashMap _listDataChild;
    public final Context _context;

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        Object header = this._listDataHeader.get(groupPosition);
        HashMap map = this._listDataChild;
        Object child = map.get(header);
        // Throws NullPointerException for a category with no entry in the map. For such a group
        // getChildrenCount reports 0 children.
        Objects.requireNonNull(child);
        child = ((List) child).get(childPosition);
        return child;
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        // Ids are only positions within the group. This is consistent with hasStableIds returning
        // false.
        return (long) childPosition;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Meal child = (Meal) this.getChild(groupPosition, childPosition);
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.menu_product_sub_item, null);
        }
        View view = convertView.findViewById(R.id.lblListItem);
        TextView txtListChild = (TextView) view;
        View vw = convertView.findViewById(R.id.txtExtraPrice);
        EditText txtExtraPrice = (EditText) vw;
        // A new filter is built on every bind. setFilters replaces whatever filter a recycled row
        // already had, so the digit limit always follows the current AppData.decimalDigits.
        InputFilter inputFilter = new DecimalDigitsInputFilter(AppData.decimalDigits);
        txtExtraPrice.setFilters(new InputFilter[]{inputFilter});
        vw = convertView.findViewById(R.id.cbx);
        CheckBox cbx = (CheckBox) vw;
        vw = convertView.findViewById(R.id.llextraprice);
        LinearLayout LLextra = (LinearLayout) vw;
        vw = convertView.findViewById(R.id.lledit);
        LinearLayout LLedit = (LinearLayout) vw;
        // The edit section is hidden on every row, whether the view was just inflated or recycled.
        LLedit.setVisibility(View.GONE);
        MealService mealService = this.mealService;
        long mealId = child.getId();
        // The name shown comes from the service's copy of the meal, looked up by id, not from the
        // child object itself.
        String mealName = mealService.getMeal(mealId).getMealName();
        txtListChild.setText(mealName);
        // The placeholder depends on the digit count: 0 gives "0" and 2 gives "0.00". Any other
        // value, including 1, gives "0.000".
        if (AppData.decimalDigits == 0) {
            txtExtraPrice.setText("0");
        } else if (AppData.decimalDigits == 2) {
            txtExtraPrice.setText("0.00");
        } else {
            txtExtraPrice.setText("0.000");
        }
        // Recycled rows may still hold a previous meal's checked, disabled state, so every row is
        // reset before the menu lookup.
        txtExtraPrice.setEnabled(true);
        txtExtraPrice.setAlpha(1f);
        cbx.setChecked(false);
        // Meals already in the menu are shown checked with their extra price locked
        for (Menu.Menu_Item.Menu_Products menuProduct : AppData.menuProducts) {
            // The loop does not stop at the first match. If several entries share this meal id,
            // the last one's price is what is shown.
            if (menuProduct.getMealId() != child.getId()) continue;
            cbx.setChecked(true);
            txtExtraPrice.setEnabled(false);
            txtExtraPrice.setAlpha(0.5f);
            // The stored extra price is divided by 100 before formatting, whatever the digit
            // setting. For example, 250 becomes 2.5.
            String extraPrice = Util.FormatDecimal(menuProduct.getExtraPrice() / 100.0);
            txtExtraPrice.setText(extraPrice);
        }
        // A new listener is attached on each bind and replaces the one left on a recycled
        // checkbox. It receives 23, the price field and the meal.
        cbx.setOnClickListener(new CashierUserActivityClickListener(cbx, 23, txtExtraPrice, child));
        return convertView;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        ArrayList list = this._listDataHeader;
        Object header = list.get(groupPosition);
        HashMap map = this._listDataChild;
        // A category missing from the map counts as an empty group rather than an error.
        if (map.get(header) != null) {
            Object children = map.get(list.get(groupPosition));
            Objects.requireNonNull(children);
            return ((List) children).size();
        }
        return 0;
    }

    @Override
    public final Object getGroup(int groupPosition) {
        Object group = this._listDataHeader.get(groupPosition);
        return group;
    }

    @Override
    public final int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public final long getGroupId(int groupPosition) {
        // Group ids are positions, so they change if the header list is reordered.
        return (long) groupPosition;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        MealCategory headerTitle = (MealCategory) this._listDataHeader.get(groupPosition);
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.menu_content_header, null);
        }
        TextView txtListChild = (TextView) convertView.findViewById(R.id.itemTitle);
        String categoryName = headerTitle.getCategoryName();
        txtListChild.setText(categoryName);
        return convertView;
    }

    @Override
    public final boolean hasStableIds() {
        return false;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
