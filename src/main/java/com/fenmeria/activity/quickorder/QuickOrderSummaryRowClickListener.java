/*
 * Reacts to taps on a summary row and on its tablet add/remove buttons. With classId 0, set by the
 * three-argument constructor, it selects the tapped cart item: it records the item in AppData,
 * moves the category pager to the item's category, rebuilds the fragment's left summary and may
 * open OrderProductDialog. It then highlights the quantity preset button that matches the item's
 * quantity, or else shows the quantity on the special button. classId 1, and any value other than
 * 0 or 1, recolour the row and pass the item to onIncreaseSelected or onDecreaseSelected
 * respectively. Each case checks the captured position against quickList before reading an item.
 */
package com.fenmeria.activity.quickorder;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.cloud.dagger.MainApplication;
import com.fenmeria.dao.MealCategoryDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Meal;
import com.fenmeria.model.MealCategory;
import com.fenmeria.model.Menu;
import com.fenmeria.services.PropertyServiceImpl;
import com.fenmeria.util.ScreenOrientationManager;
import com.fenmeria.util.Util;
import com.fenmeria.util.weekview.QuickOrderListeners;
import com.reposkitchen.R;

import java.util.ArrayList;
import java.util.LinkedList;

public final class QuickOrderSummaryRowClickListener implements View.OnClickListener {
    public final int classId;
    public final QuickOrderSummaryAdapter adapter;
    public final int position;
    public final QuickOrderSummaryAdapter.Holder holder;

    /**
     * Row-selection form; classId is fixed at 0.
     */
    public QuickOrderSummaryRowClickListener(QuickOrderSummaryAdapter quickOrderSummaryAdapter, int position, QuickOrderSummaryAdapter.Holder holder) {
        this.classId = 0;
        this.adapter = quickOrderSummaryAdapter;
        this.position = position;
        this.holder = holder;
    }

    /**
     * Button form. The adapter passes 1 for the add button and 2 for the remove button; 2, like
     * any value other than 0 and 1, takes the decrease branch.
     */
    public QuickOrderSummaryRowClickListener(QuickOrderSummaryAdapter quickOrderSummaryAdapter, QuickOrderSummaryAdapter.Holder holder, int position, int classId) {
        this.classId = classId;
        this.adapter = quickOrderSummaryAdapter;
        this.holder = holder;
        this.position = position;
    }

    public final void onClick(View view) {
        // Starts with the large highlight drawable and switches to the phone drawable below when
        // the screen is not set for tablet.
        int backgroundId = R.drawable.blue_rectangle_with_corners_summary_big;
        QuickOrderSummaryAdapter.Holder holder = this.holder;
        QuickOrderSummaryAdapter quickOrderSummaryAdapter = this.adapter;
        int position = this.position;
        switch (this.classId) {
            case 0: {
                // select the cart item and sync the quantity buttons with it
                LinkedList quickList = quickOrderSummaryAdapter.quickList;
                // The list may have shrunk since the row was bound. An out-of-range position makes
                // the tap do nothing at all.
                if (quickList.size() > position) {
                    if (((OrderCartItem) quickList.get(position)).getOrderProduct().getType() == 1) {
                        // A Meal is identified by getId and a Menu by getMenuId, with
                        // lastClickedMealType set to 1 or 0. selectedItemFromCart is the object
                        // the adapter compares by reference to highlight the row on its next bind.
                        AppData.lastClickedMealId = ((Meal) ((OrderCartItem) quickList.get(position)).getOrderProduct().getObject()).getId();
                        AppData.lastClickedMealType = 1;
                        AppData.selectedItemFromCart = (OrderCartItem) quickList.get(position);
                    } else {
                        AppData.lastClickedMealId = ((Menu) ((OrderCartItem) quickList.get(position)).getOrderProduct().getObject()).getMenuId();
                        AppData.lastClickedMealType = 0;
                        AppData.selectedItemFromCart = (OrderCartItem) quickList.get(position);
                    }
                    OrderCartItem orderCartItem = (OrderCartItem) quickList.get(position);
                    QuickOrderListeners cartItemListener = quickOrderSummaryAdapter.cartItemListener;
                    QuickOrderFragment quickOrderFragment = (QuickOrderFragment) cartItemListener.owner;
                    if (orderCartItem.getOrderProduct().getType() == 1) {
                        Meal meal = (Meal) orderCartItem.getOrderProduct().getObject();
                        AppData.lastClickedMealId = meal.getId();
                        AppData.lastClickedMealType = 1;
                        // The pager index is the category's stored position minus one, so a
                        // category at position 3 shows page 2.
                        MealCategory mealCategory = ((MealCategoryDaoImpl) quickOrderFragment.mealCategoryService.mealCategoryDao).getMealCategory(meal.getCategoryName());
                        QuickOrderFragment.mViewPager.setCurrentItem(mealCategory.getCategoryPosition() - 1);
                        // A meal opens the product dialog only when it has at least one property
                        // item; a meal without properties just rebuilds the summary. A menu always
                        // opens the dialog.
                        if (((PropertyServiceImpl) quickOrderFragment.propertyService).getPropertyItemList(meal.getId()).size() > 0) {
                            quickOrderFragment.createLeftSideOrderSummaryWithNumerator();
                            // orderCartItem.position is the index written when the adapter
                            // renumbers AppData.ORDER_CART_ITEM_LIST.
                            DialogFragment newInstance = OrderProductDialog.newInstance(meal.getId(), orderCartItem.getOrderProduct().getType(), orderCartItem.position);
                            FragmentManager supportFragmentManager = quickOrderFragment.requireActivity().getSupportFragmentManager();
                            newInstance.show(supportFragmentManager.beginTransaction(), "Menu");
                        } else {
                            quickOrderFragment.createLeftSideOrderSummaryWithNumerator();
                        }
                    } else {
                        Menu menu = (Menu) orderCartItem.getOrderProduct().getObject();
                        AppData.lastClickedMealId = menu.getMenuId();
                        AppData.lastClickedMealType = 0;
                        MealCategory mealCategoryWithId = ((MealCategoryDaoImpl) quickOrderFragment.mealCategoryService.mealCategoryDao).getMealCategoryWithId(menu.getCategoryId());
                        QuickOrderFragment.mViewPager.setCurrentItem(mealCategoryWithId.getCategoryPosition() - 1);
                        quickOrderFragment.createLeftSideOrderSummaryWithNumerator();
                        DialogFragment newInstance = OrderProductDialog.newInstance(menu.getId(), orderCartItem.getOrderProduct().getType(), orderCartItem.position);
                        FragmentManager supportFragmentManager = quickOrderFragment.requireActivity().getSupportFragmentManager();
                        newInstance.show(supportFragmentManager.beginTransaction(), "Menu");
                    }
                    // The item's quantity field, not the main quantity shown in the row, is
                    // compared exactly with each preset button's numeric label using
                    // Double.compare. For example, quantity 2.0 matches a button labelled "2" or
                    // "2.0".
                    double quantity = orderCartItem.quantity;
                    for (Button button : (ArrayList<Button>) quickOrderFragment.buttons) {
                        if (button.getText().toString().equals("") && button.getText().toString().endsWith(".")) {
                            continue;
                        }
                        if (Double.compare(quantity, Double.parseDouble(button.getText().toString())) == 0) {
                            button.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.blue_rectangle_with_corners_summary_big, MainApplication.appContext.getTheme()));
                            button.setTextColor(Color.WHITE);
                        } else {
                            button.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.white_rectangle_with_corners_summary_big, MainApplication.appContext.getTheme()));
                            button.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
                        }
                    }
                    // The second preset row (buttonsOS) and the second special button are only
                    // updated when the fragment does not report landscape orientation.
                    boolean orientationLandscape = QuickOrderFragment.isOrientationLandscape();
                    ArrayList buttonsOS = quickOrderFragment.buttonsOS;
                    if (!orientationLandscape) {
                        for (Button button : (ArrayList<Button>) buttonsOS) {
                            if (button.getText().toString().equals("") && button.getText().toString().endsWith(".")) {
                                continue;
                            }
                            if (Double.compare(quantity, Double.parseDouble(button.getText().toString())) == 0) {
                                button.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.blue_rectangle_with_corners_summary_big, MainApplication.appContext.getTheme()));
                                button.setTextColor(Color.WHITE);
                            } else {
                                button.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.white_rectangle_with_corners_summary_big, MainApplication.appContext.getTheme()));
                                button.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
                            }
                        }
                    }
                    // Both special buttons are reset to unselected first. They are highlighted
                    // again below only if no preset matched.
                    quickOrderFragment.btnSpecial.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.white_rectangle_with_corners_summary_big, MainApplication.appContext.getTheme()));
                    quickOrderFragment.btnSpecial.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
                    if (!QuickOrderFragment.isOrientationLandscape()) {
                        quickOrderFragment.btnSpecialOS.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.white_rectangle_with_corners_summary_big, MainApplication.appContext.getTheme()));
                        quickOrderFragment.btnSpecialOS.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
                    }
                    // set when no preset button matches the quantity
                    int noPresetMatch = 1;
                    // Scans both preset rows again, and any exact match clears the flag. For
                    // example, presets 1, 2 and 3 with quantity 1.5 leave it at 1, so the special
                    // button gets the quantity text.
                    for (Button button : (ArrayList<Button>) quickOrderFragment.buttons) {
                        if (Double.compare(quantity, Double.parseDouble(button.getText().toString())) == 0) {
                            noPresetMatch = 0;
                        }
                    }
                    if (!QuickOrderFragment.isOrientationLandscape()) {
                        for (Button button : (ArrayList<Button>) buttonsOS) {
                            if (Double.compare(quantity, Double.parseDouble(button.getText().toString())) == 0) {
                                noPresetMatch = 0;
                            }
                        }
                    }
                    if (noPresetMatch != 0) {
                        // Any comma in the formatted quantity is replaced by a dot, so "1,5" is
                        // shown as "1.5".
                        quickOrderFragment.btnSpecial.setText(Util.FormatDecimalForQuantity(orderCartItem.quantity).replace(",", "."));
                        quickOrderFragment.btnSpecial.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.blue_rectangle_with_corners_summary_big, MainApplication.appContext.getTheme()));
                        quickOrderFragment.btnSpecial.setTextColor(Color.WHITE);
                        if (!QuickOrderFragment.isOrientationLandscape()) {
                            quickOrderFragment.btnSpecialOS.setText(Util.FormatDecimalForQuantity(orderCartItem.quantity).replace(",", "."));
                            quickOrderFragment.btnSpecialOS.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.blue_rectangle_with_corners_summary_big, MainApplication.appContext.getTheme()));
                            quickOrderFragment.btnSpecialOS.setTextColor(Color.WHITE);
                        }
                    } else {
                        quickOrderFragment.btnSpecial.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.white_rectangle_with_corners_summary_big, MainApplication.appContext.getTheme()));
                        quickOrderFragment.btnSpecial.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
                        if (!QuickOrderFragment.isOrientationLandscape()) {
                            quickOrderFragment.btnSpecialOS.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.white_rectangle_with_corners_summary_big, MainApplication.appContext.getTheme()));
                            quickOrderFragment.btnSpecialOS.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
                        }
                    }
                    // Refreshes the pager's pages after the selection state in AppData has
                    // changed.
                    if (QuickOrderFragment.mViewPager.getAdapter() != null) {
                        QuickOrderFragment.mViewPager.getAdapter().notifyDataSetChanged();
                    }
                    if (!ScreenOrientationManager.isScreenSetForTablet) {
                        backgroundId = R.drawable.blue_rectangle_with_corners_summary;
                    }
                    // Only the tapped row is recoloured here. Every other row keeps its colours
                    // until the adapter binds it again and compares it with selectedItemFromCart.
                    holder.llListItem.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), backgroundId, MainApplication.appContext.getTheme()));
                    holder.mealName.setTextColor(Color.WHITE);
                    holder.mealInfoDiger.setTextColor(Color.WHITE);
                    holder.mealPrice.setTextColor(Color.WHITE);
                    holder.mealDiscountPrice.setTextColor(Color.WHITE);
                    holder.mealQuantity.setTextColor(Color.WHITE);
                    holder.totalPrice.setTextColor(Color.WHITE);
                    holder.txtmultiply.setTextColor(Color.WHITE);
                    holder.imgikram.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), 2131231420, MainApplication.appContext.getTheme()));
                }
                return;
            }
            // Add button: the row is recoloured even when the position is out of range, and only
            // the call to onIncreaseSelected is guarded by the size check.
            case 1: {
                if (!ScreenOrientationManager.isScreenSetForTablet) {
                    holder.llListItem.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.blue_rectangle_with_corners_summary, MainApplication.appContext.getTheme()));
                } else {
                    holder.llListItem.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.blue_rectangle_with_corners_summary_big, MainApplication.appContext.getTheme()));
                }
                holder.mealName.setTextColor(Color.WHITE);
                holder.mealInfoDiger.setTextColor(Color.WHITE);
                holder.mealPrice.setTextColor(Color.WHITE);
                holder.mealDiscountPrice.setTextColor(Color.WHITE);
                holder.mealQuantity.setTextColor(Color.WHITE);
                holder.totalPrice.setTextColor(Color.WHITE);
                holder.txtmultiply.setTextColor(Color.WHITE);
                holder.imgikram.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), 2131231420, MainApplication.appContext.getTheme()));
                if (quickOrderSummaryAdapter.quickList.size() > position) {
                    OrderCartItem orderCartItem = (OrderCartItem) quickOrderSummaryAdapter.quickList.get(position);
                    quickOrderSummaryAdapter.cartItemListener.onIncreaseSelected(orderCartItem);
                }
                return;
            }
            // Remove button and any other classId: the same recolouring, followed by
            // onDecreaseSelected under the same size check.
            default: {
                if (!ScreenOrientationManager.isScreenSetForTablet) {
                    holder.llListItem.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.blue_rectangle_with_corners_summary, MainApplication.appContext.getTheme()));
                } else {
                    holder.llListItem.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.blue_rectangle_with_corners_summary_big, MainApplication.appContext.getTheme()));
                }
                holder.mealName.setTextColor(Color.WHITE);
                holder.mealInfoDiger.setTextColor(Color.WHITE);
                holder.mealPrice.setTextColor(Color.WHITE);
                holder.mealDiscountPrice.setTextColor(Color.WHITE);
                holder.mealQuantity.setTextColor(Color.WHITE);
                holder.totalPrice.setTextColor(Color.WHITE);
                holder.txtmultiply.setTextColor(Color.WHITE);
                holder.imgikram.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), 2131231420, MainApplication.appContext.getTheme()));
                if (quickOrderSummaryAdapter.quickList.size() > position) {
                    OrderCartItem orderCartItem = (OrderCartItem) quickOrderSummaryAdapter.quickList.get(position);
                    quickOrderSummaryAdapter.cartItemListener.onDecreaseSelected(orderCartItem);
                }
                return;
            }
        }
    }
}
