/*
 * Feeds an ExpandableListView that shows a menu's items as groups and each item's contents as
 * children, using a header list whose elements are also the keys into a map of child lists. Group
 * rows show the item name, a selection-limit line, and edit, delete and option buttons. Pressing a
 * button changes no data here; it broadcasts the item and an action type to every observer in
 * AppData.mAdminMenuItemObservers. Child rows show a content's name, fetched from the MealService
 * for meal-selection types, with any extra price appended. The MealService is taken from the app's
 * Dagger component when the adapter is built.
 */
package com.fenmeria.activity.menumanagement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.adminObservers.AdminMenuItemObserver;
import com.fenmeria.cloud.dagger.DaggerAppComponent;
import com.fenmeria.cloud.dagger.MainApplication;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Menu;
import com.fenmeria.model.MenuContentShow;
import com.fenmeria.services.MealService;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.util.HashMap;
import java.util.List;

public final class MenuContentDetailAdapter extends BaseExpandableListAdapter {

    public Context _context;
    /**
     * Group elements are cast to Menu.Menu_Item in getGroupView and are also used as keys into
     * _listDataChild.
     */
    public List _listDataHeader;
    /**
     * Each header must map to a List of MenuContentShow here. getChild and getChildrenCount cast
     * the value to List and index it, so a header with no entry throws instead of showing zero
     * children.
     */
    public HashMap _listDataChild;

    /**
     * Resolves meal names for meal-selection children; only the three-argument constructor sets
     * it.
     */
    public MealService mealService;

    public MenuContentDetailAdapter(Context context, List listDataHeader, HashMap listChildData) {

        // AppData.mainApplication must already be set and its component must be a
        // DaggerAppComponent; otherwise the cast or lookup throws before any field is assigned.
        MainApplication mainApplication = AppData.mainApplication;
        DaggerAppComponent daggerAppComponent = (DaggerAppComponent) mainApplication.component;
        mealService = daggerAppComponent.getMealService();

        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
    }

    /**
     * Static, so any row's listeners can call it without an adapter reference. Observers are
     * called in list order, and any Throwable one throws is printed and swallowed, so a failing
     * observer does not stop the rest from hearing about the action.
     */
    public static void notifyObservers(Menu.Menu_Item menu_Item, String actionType) {
        for (AdminMenuItemObserver observer : AppData.mAdminMenuItemObservers) {
            try {
                observer.onDataChanged(menu_Item, actionType);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Looks up the group by position, then uses that object as the map key to reach its child
        // list.
        final Object group = this._listDataHeader.get(groupPosition);
        return ((List) this._listDataChild.get(group)).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final MenuContentShow childItem = (MenuContentShow) getChild(groupPosition, childPosition);
        // Inflates only when there is no recycled view. Every branch below overwrites the text, so
        // a recycled row keeps nothing from its previous content.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.menu_content_sub_item_ondetail, null);
        }
        TextView txtListChild = (TextView) convertView.findViewById(R.id.lblListItem);
        // Meal and promo-meal contents carry a meal id, so their label is looked up through
        // mealService; other content types use their own name.
        if (childItem.getContentType() == Constants.MenuItemType.MEAL_SELECTION.getCode()) {
            if (childItem.getExtraPrice() > 0.0) {
                // Extra prices are stored in hundredths, so 150 becomes 1.5 before formatting.
                // AppData.isSymbolOnLeft decides whether the currency symbol goes before or after
                // the amount inside the " ( +... )" suffix.
                String price = Util.FormatDecimal(childItem.getExtraPrice() / 100.0);
                String mealName = mealService.getMeal(childItem.getMealId()).getMealName();
                if (AppData.isSymbolOnLeft) {
                    txtListChild.setText(mealName + " ( +" + AppData.symbollocale + " " + price + " )");
                } else {
                    txtListChild.setText(mealName + " ( +" + price + " " + AppData.symbollocale + " )");
                }
            } else {
                String mealName = mealService.getMeal(childItem.getMealId()).getMealName();
                txtListChild.setText(mealName);
            }
        } else if (childItem.getContentType() == Constants.MenuItemType.PROMO_MEAL_SELECTION.getCode()) {
            if (childItem.getExtraPrice() > 0.0) {
                String price = Util.FormatDecimal(childItem.getExtraPrice() / 100.0);
                String mealName = mealService.getMeal(childItem.getMealId()).getMealName();
                if (AppData.isSymbolOnLeft) {
                    txtListChild.setText(mealName + " ( +" + AppData.symbollocale + " " + price + " )");
                } else {
                    txtListChild.setText(mealName + " ( +" + price + " " + AppData.symbollocale + " )");
                }
            } else {
                String mealName = mealService.getMeal(childItem.getMealId()).getMealName();
                txtListChild.setText(mealName);
            }
        } else {
            // Non-meal contents follow the same price rule with childItem.getName() as the label;
            // a zero or negative extra price shows the name alone.
            if (childItem.getExtraPrice() > 0.0) {
                String price = Util.FormatDecimal(childItem.getExtraPrice() / 100.0);
                if (AppData.isSymbolOnLeft) {
                    txtListChild.setText(childItem.getName() + " ( +" + AppData.symbollocale + " " + price + " )");
                } else {
                    txtListChild.setText(childItem.getName() + " ( +" + price + " " + AppData.symbollocale + " )");
                }
            } else {
                txtListChild.setText(childItem.getName());
            }
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        final Object group = this._listDataHeader.get(groupPosition);
        return ((List) this._listDataChild.get(group)).size();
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
    public boolean hasStableIds() {
        // Ids are plain positions and change whenever the lists are reordered, so they are
        // reported as unstable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // headerTitle is captured by the click listeners below, and every bind sets them again, so
        // a recycled row always acts on the item it now shows.
        Menu.Menu_Item headerTitle = (Menu.Menu_Item) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.menu_content_header_ondetail, null);
        }

        LinearLayout llrow = (LinearLayout) convertView.findViewById(R.id.llrow);

        TextView lblListHeader = (TextView) convertView.findViewById(R.id.itemTitle);
        TextView txtInfo = (TextView) convertView.findViewById(R.id.txtInfo);

        LinearLayout lledit = (LinearLayout) convertView.findViewById(R.id.lledit);

        ImageView imgedit = (ImageView) convertView.findViewById(R.id.imgedit);

        LinearLayout lldelete = (LinearLayout) convertView.findViewById(R.id.lldelete);
        ImageView imgdelete = (ImageView) convertView.findViewById(R.id.imgdelete);

        LinearLayout lloption = (LinearLayout) convertView.findViewById(R.id.lloption);
        ImageView imgoption = (ImageView) convertView.findViewById(R.id.imgoption);

        // Both meal-selection types get the blue border and other types a different one. Only
        // plain meal selection shows the option button; INVISIBLE rather than GONE keeps the
        // space, so rows of every type keep the same layout.
        if (headerTitle.getType() == Constants.MenuItemType.MEAL_SELECTION.getCode()) {
            llrow.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.border_blue_checkbox_big, MainApplication.appContext.getTheme()));
            lloption.setVisibility(View.VISIBLE);
        } else if (headerTitle.getType() == Constants.MenuItemType.PROMO_MEAL_SELECTION.getCode()) {
            llrow.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.border_blue_checkbox_big, MainApplication.appContext.getTheme()));
            lloption.setVisibility(View.INVISIBLE);
        } else {
            llrow.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.border_flu, MainApplication.appContext.getTheme()));
            lloption.setVisibility(View.INVISIBLE);
        }

        if (headerTitle.getType() == Constants.MenuItemType.MEAL_SELECTION.getCode()) {
            lblListHeader.setText(headerTitle.getName());
        } else if (headerTitle.getType() == Constants.MenuItemType.PROMO_MEAL_SELECTION.getCode()) {
            // Promotion items are prefixed with the localized promotion word in parentheses.
            lblListHeader.setText("(" + LoginActivity.getStringResources().getString(R.string.promotion) + ") " + headerTitle.getName());
        } else {
            lblListHeader.setText(headerTitle.getName());
        }

        // A minimum of 0 shows only the maximum, equal bounds show only the minimum, and otherwise
        // both appear. For example, min 1 and max 3 give "Minimum: 1 / Maximum: 3" in the
        // localized words.
        if (headerTitle.getMinSelection() == 0) {
            txtInfo.setText(LoginActivity.getStringResources().getString(R.string.Maximum) + ": " + headerTitle.getMaxSelection());
        } else if (headerTitle.getMinSelection() == headerTitle.getMaxSelection()) {
            txtInfo.setText(LoginActivity.getStringResources().getString(R.string.Minimum) + ": " + headerTitle.getMinSelection());
        } else {
            txtInfo.setText(LoginActivity.getStringResources().getString(R.string.Minimum) + ": " + headerTitle.getMinSelection()
                    + " / " + LoginActivity.getStringResources().getString(R.string.Maximum) + ": " + headerTitle.getMaxSelection());
        }

        // The buttons only broadcast the item with EDIT, DELETE or OPTION; the work itself is left
        // to whatever is registered in AppData.mAdminMenuItemObservers.
        lledit.setOnClickListener(v -> {
            try {
                notifyObservers(headerTitle, Constants.MenuItemActionType.EDIT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Taps on the icon are forwarded to the enclosing layout, so both targets share one
        // handler.
        imgedit.setOnClickListener(v -> {
            lledit.performClick();
        });

        lldelete.setOnClickListener(v -> {
            try {
                notifyObservers(headerTitle, Constants.MenuItemActionType.DELETE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        imgdelete.setOnClickListener(v -> {
            lldelete.performClick();
        });

        lloption.setOnClickListener(v -> {
            try {
                notifyObservers(headerTitle, Constants.MenuItemActionType.OPTION);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        imgoption.setOnClickListener(v -> {
            lloption.performClick();
        });

        return convertView;
    }

    /**
     * Leaves every field null, including mealService, so the list methods throw until the fields
     * are assigned.
     */
    public MenuContentDetailAdapter() {
    }

}
