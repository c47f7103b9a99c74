/*
 * Drives an expandable list on the meal detail screen, where each group is a PropertyItem header
 * and its children are MealContentShow rows. Children are found by using the header object itself
 * as the key into _listDataChild, so the header list and the map must stay in step. Child rows
 * show a property name, plus any extra price after dividing it by 100 and placing it beside the
 * currency symbol. Group rows carry edit and remove controls. Their clicks go through
 * notifyObservers to every registered meal item observer, each treated as a MealDetailActivity,
 * together with an edit or remove flag.
 */
package com.fenmeria.activity.mealmanagement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.adminObservers.AdminMealItemObserver;
import com.fenmeria.cloud.dagger.DaggerAppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.MealContentShow;
import com.fenmeria.model.Property;
import com.fenmeria.model.PropertyItem;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.util.HashMap;
import java.util.List;

import com.fenmeria.cloud.dagger.MainApplication;

public final class MealContentAdapter extends BaseExpandableListAdapter {
    public MealDetailActivity _context;
    public List _listDataHeader; // header titles
    // child data in format of header title, child title
    public HashMap _listDataChild;

    /**
     * Leaves all three fields null, so the adapter can only be used once they are set.
     */
    public MealContentAdapter() {
    }

    /**
     * Calls inject first, then keeps the given header list and child map as they are. The activity
     * supplies the layout inflater for both row types.
     */
    public MealContentAdapter(MealDetailActivity context, List listDataHeader,
                              HashMap listChildData) {
        inject();
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
    }

    /**
     * Fetches the meal and property services from the application component without storing them.
     */
    public static void inject() {


        ((DaggerAppComponent) AppData.mainApplication.component).getMealService();
        ((DaggerAppComponent) AppData.mainApplication.component).getPropertyService();
    }


    /**
     * Each observer is cast to MealDetailActivity. An observer of another type, or one whose
     * onDataChanged throws, is caught and printed, so the loop still reaches the rest.
     */
    public static void notifyObservers(PropertyItem propertyItem, String flag) {
        for (AdminMealItemObserver observer : AppData.mAdminMealItemObservers) {
            try {
                ((MealDetailActivity) observer).onDataChanged(propertyItem, flag);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Every header must have a list in the map. The header at groupPosition is the key, and
        // childPosititon indexes into that key's list.
        return ((List) this._listDataChild
                .get(this._listDataHeader.get(groupPosition))).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // Children are expected to be MealContentShow. A recycled row is reused, and a new row is
        // inflated only when convertView is null.
        final MealContentShow childTextWithPrice = (MealContentShow) getChild(groupPosition, childPosition);
        Property prp = childTextWithPrice.getProperty();
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.menu_content_sub_item_ondetail, null);
        }
        TextView txtListChild = (TextView) convertView
                .findViewById(R.id.lblListItem);
        // extraPrice is divided by 100.0 before formatting, so 250 becomes 2.5.
        // AppData.isSymbolOnLeft puts the symbol before or after the price. A zero or negative
        // price shows the name alone.
        if (childTextWithPrice.getExtraPrice() > 0) {
            String price = Util.FormatDecimal(childTextWithPrice.getExtraPrice() / 100.0);
            if (AppData.isSymbolOnLeft)
                txtListChild.setText(prp.getPropName() + " ( " + "+" + AppData.symbollocale + " " + price + " )");
            else
                txtListChild.setText(prp.getPropName() + " ( " + "+" + price + " "+ AppData.symbollocale + " )");
        } else {
            txtListChild.setText(prp.getPropName());
        }

        return convertView;

    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return ((List) this._listDataChild.get(this._listDataHeader.get(groupPosition))).size();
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
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        // Headers are expected to be PropertyItem, and the same object is captured by the click
        // listeners below.
        final PropertyItem extraHeader = (PropertyItem) _listDataHeader.get(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.meal_content_header_ondetail,
                    null);
        }
        LinearLayout lLayout = (LinearLayout) convertView
                .findViewById(R.id.llrow);
        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.itemTitle);
        LinearLayout lledit = (LinearLayout) convertView
                .findViewById(R.id.lledit);
        ImageView imgedit = (ImageView) convertView
                .findViewById(R.id.imgedit);

        LinearLayout llremove = (LinearLayout) convertView
                .findViewById(R.id.lldelete);
        ImageView imgremove = (ImageView) convertView
                .findViewById(R.id.imgdelete);


        // Only types 0 and 1 set a background. Any other type leaves whatever background the
        // recycled row already had.
        if (extraHeader.getType() == 0) {

            lLayout.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_flu, MainApplication.appContext.getTheme()));
        } else if (extraHeader.getType() == 1) {

            lLayout.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_checkbox_big, MainApplication.appContext.getTheme()));

        }

        lblListHeader.setText(extraHeader.getName());
        // Listeners are set again on each bind, so a recycled row acts on the header it currently
        // shows.
        lledit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                notifyObservers(extraHeader, Constants.EDIT_EXTRA);
            }
        });
        // The icon forwards to its container through performClick, so both reach notifyObservers
        // by one path.
        imgedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lledit.performClick();
            }
        });
        llremove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyObservers(extraHeader, Constants.REMOVE_EXTRA);

            }
        });
        // This forwards to the remove container the same way the edit icon does, ending in the
        // REMOVE_EXTRA flag.
        imgremove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llremove.performClick();
            }
        });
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
