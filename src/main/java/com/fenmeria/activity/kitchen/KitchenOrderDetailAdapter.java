/*
 * Renders each item of one kitchen order as a list row and lets staff mark it ready. getView looks
 * up the meal or menu snapshot through the services. It builds the name with quantity text and a
 * grouped listing of options and menu products, and sets the strike-through and checkbox by
 * comparing readyQuantity with quantity. A checkbox tap writes the new ready quantity to the local
 * database through OrderService. A background thread then uses isAllOrderItemsReady to check the
 * whole order and posts a refresh of KitchenOrdersAdapter observers to the main thread, adding an
 * analytics event when everything is ready.
 */
package com.fenmeria.activity.kitchen;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.MealHistory;
import com.fenmeria.model.MenuHistory;
import com.fenmeria.model.Order.OrderItem;
import com.fenmeria.model.Order.OrderItem.OrderItemOption;
import com.fenmeria.model.Order.OrderItem.OrderItemProduct;
import com.fenmeria.services.MealService;
import com.fenmeria.services.MealServiceImpl;
import com.fenmeria.services.MenuService;
import com.fenmeria.services.OrderService;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.TableService;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class KitchenOrderDetailAdapter extends BaseAdapter {

    public static final Logger log = LoggerFactory.getLogger(KitchenOrderDetailAdapter.class);

    /**
     * The constructor stores the caller's list reference, so setReadyQuantity calls in the click
     * listener change the caller's OrderItem objects.
     */
    public ArrayList<OrderItem> orderItemList = new ArrayList<>();
    public FragmentActivity mContext;

    public MealService mealService;
    public OrderService orderService;
    public MenuService menuService;
    public TableService tableService;
    public SettingsService settingsService;

    /**
     * When true, every row is read-only: the checkbox is not clickable, the row target is disabled
     * and only the total quantity is shown.
     */
    public boolean isOrderCompleted;

    /**
     * Views of one inflated row, kept in the row's tag so recycled rows skip the findViewById
     * lookups.
     */
    public static class Holder {
        public TextView tvMealName;
        public CheckBox cbx;
        TextView txtMealInfoDiger;
        LinearLayout llprop;
        ConstraintLayout primary_target;
    }

    /**
     * Names of 18 or more characters get a line break so the quantity text goes to the next line;
     * shorter ones get a space, e.g. "Soup" becomes "Soup " and the row reads "Soup ( x 2 ) ".
     */
    public static String optimizeMealName(String mealName) {

        if (mealName.length() >= 18) {
            mealName = mealName + "\n";
        } else {
            mealName = mealName + " ";
        }
        return mealName;
    }

    /** A quantity kept in thousandths, shown without decimals when whole: 2000 gives "2", 2500 gives "2.5". */
    public static String quantityText(int quantity) {
        return quantity % 1000 == 0 ? String.valueOf(quantity / 1000) : String.valueOf(quantity / 1000.0);
    }

    /**
     * The services come from the application component.
     */
    public KitchenOrderDetailAdapter(
            FragmentActivity mContext,
            OrderService orderService,
            ArrayList<OrderItem> items,
            MealService mealService,
            boolean isOrderCompleted
    ) {
        this.mContext = mContext;
        this.orderService = orderService;
        this.orderItemList = items;
        this.mealService = mealService;
        this.isOrderCompleted = isOrderCompleted;

        // AppData.mainApplication.component must already exist when this constructor runs; the
        // menu, table and settings services are fetched from it here rather than passed in.
        AppComponent daggerAppComponent = AppData.mainApplication.component;
        daggerAppComponent.getCloudOperationService();
        this.menuService = daggerAppComponent.getMenuService();
        this.tableService = daggerAppComponent.getTableService();
        this.settingsService = daggerAppComponent.getSettingsService();

    }

    /**
     * Leaves the context, the services and the completed flag unset, so those fields must be
     * assigned before getView or the readiness checks use them.
     */
    public KitchenOrderDetailAdapter() {
    }

    public int getCount() {
        return this.orderItemList.size();
    }

    public Object getItem(int position) {
        return orderItemList.get(position);
    }

    /**
     * Every row reports id 0, so item ids cannot be used to tell rows apart.
     */
    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View view, ViewGroup parent) {
        Holder holder;

        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (view == null) {
            // Inflated with no parent, so the row's root layout parameters come from the list when
            // the view is attached.
            view = mInflater.inflate(R.layout.kitchen_order_product_item, null);
            holder = new Holder();
            holder.tvMealName = view.findViewById(R.id.tvMealName);

            holder.cbx = view.findViewById(R.id.cbx);

            holder.txtMealInfoDiger = view.findViewById(R.id.txtMealInfoDiger);

            holder.llprop = view.findViewById(R.id.llprop);

            holder.primary_target = view.findViewById(R.id.primary_target);

            ProgressBar pbar = view.findViewById(R.id.pbar);

            // The holder is attached only to newly inflated rows; recycled rows reuse it through
            // getTag below.
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        OrderItem orderItem = (OrderItem) orderItemList.get(position);

        // type 1 is a single meal, everything else is a menu
        if (orderItem.getType() == 1) {

            long itemId = orderItem.getItemId();
            long itemHistoryId = orderItem.getItemHistoryId();

            // May return null when no history entry matches; the name then falls back to "..."
            // below.
            MealHistory meal = mealService.getMealFromHistory(itemId, itemHistoryId);

            // Both states are set explicitly because a recycled row still carries the
            // strike-through and check state of the item it showed before.
            if (orderItem.getReadyQuantity() == orderItem.getQuantity()) {
                holder.tvMealName.setPaintFlags(holder.tvMealName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.cbx.setChecked(true);
            } else {
                holder.tvMealName.setPaintFlags(holder.tvMealName.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                holder.cbx.setChecked(false);
            }

            if (isOrderCompleted) {
                holder.cbx.setClickable(false);
                holder.primary_target.setEnabled(false);

                String mealName = "...";
                if (meal != null) {
                    mealName = meal.getMealName();
                }
                // Quantities are kept in thousandths, so 2500 shows as "( x 2.5 ) ".
                holder.tvMealName.setText(optimizeMealName(mealName) + "( x " + quantityText(orderItem.getQuantity()) + " ) ");
            } else {
                holder.cbx.setClickable(true);
                holder.primary_target.setEnabled(true);

                if (orderItem.getReadyQuantity() == orderItem.getQuantity()) {
                    String mealName = "...";
                    if (meal != null) {
                        mealName = meal.getMealName();
                    }

                    holder.tvMealName.setText(optimizeMealName(mealName) + "( x " + quantityText(orderItem.getQuantity()) + " ) ");
                } else {
                    String mealName = "...";
                    if (meal != null) {
                        mealName = meal.getMealName();
                    }

                    // Partial progress shows ready over total, e.g. ready 1000 and quantity 3000
                    // give "( x 1 / 3 ) ".
                    holder.tvMealName.setText(optimizeMealName(mealName) + "( x " + quantityText(orderItem.getReadyQuantity()) + " / " + quantityText(orderItem.getQuantity()) + " ) ");
                }
            }

            // Shown by default and hidden again below when the item has no options.
            holder.llprop.setVisibility(View.VISIBLE);
            StringBuilder sbMenuOpts = new StringBuilder();

            ArrayList<String> itemOptionList = new ArrayList<>();

            if (orderItem.getOrderItemOptionList() != null
                    && orderItem.getOrderItemOptionList().size() > 0) {

                // Counts options so the last one gets a blank line after it; the priced and
                // unpriced branches append the same text.
                int counterPropItem = 0;
                for (OrderItemOption orderItemOption : orderItem.getOrderItemOptionList()) {
                    String propItemName = orderItemOption.getPropItemName();

                    // A "*" header is written only the first time a prop name appears, so options
                    // appear under their own header only when same-named options are adjacent in
                    // the list.
                    if (!itemOptionList.contains(propItemName)) {
                        itemOptionList.add(propItemName);
                        sbMenuOpts.append("  *");
                        sbMenuOpts.append(propItemName);
                        sbMenuOpts.append("\n");
                    }

                    if (counterPropItem == orderItem.getOrderItemOptionList().size() - 1) {
                        if (orderItemOption.getPropPrice() > 0) {
                            sbMenuOpts.append("   ->");
                            // Appends the option's string form, whatever OrderItemOption.toString
                            // returns.
                            sbMenuOpts.append(orderItemOption);
                            sbMenuOpts.append("\n\n");
                        } else {
                            sbMenuOpts.append("   ->");
                            sbMenuOpts.append(orderItemOption);
                            sbMenuOpts.append("\n\n");
                        }
                    } else {
                        if (orderItemOption.getPropPrice() > 0) {
                            sbMenuOpts.append("   ->");
                            sbMenuOpts.append(orderItemOption);
                            sbMenuOpts.append("\n");
                        } else {
                            sbMenuOpts.append("   ->");
                            sbMenuOpts.append(orderItemOption);
                            sbMenuOpts.append("\n");
                        }
                    }
                    counterPropItem++;
                }

                holder.txtMealInfoDiger.setText(sbMenuOpts.toString());

            } else {
                holder.llprop.setVisibility(View.GONE);
            }

        } else {
            long itemId =  orderItem.getItemId();
            long itemHistoryId = orderItem.getItemHistoryId();
            // Menu rows use the menu snapshot's name; unlike the meal branch there is no fallback
            // text.
            MenuHistory menu = menuService.getMenuFromHistory(itemId, itemHistoryId);

            if (orderItem.getReadyQuantity() == orderItem.getQuantity()) {
                holder.tvMealName.setPaintFlags(holder.tvMealName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.cbx.setChecked(true);
            } else {
                holder.tvMealName.setPaintFlags(holder.tvMealName.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                holder.cbx.setChecked(false);
            }

            if (isOrderCompleted) {
                holder.cbx.setClickable(false);
                holder.primary_target.setEnabled(false);

                holder.tvMealName.setText(optimizeMealName(menu.getMenuName()) + "( x " + quantityText(orderItem.getQuantity()) + " ) ");
            } else {
                holder.cbx.setClickable(true);
                holder.primary_target.setEnabled(true);

                if (orderItem.getReadyQuantity() == orderItem.getQuantity()) {
                    holder.tvMealName.setText(optimizeMealName(menu.getMenuName()) + "( x " + quantityText(orderItem.getQuantity()) + " ) ");
                } else {
                    // Menus show the quantity still to prepare rather than ready over total, e.g.
                    // quantity 3000 with ready 1000 gives "( x 2 ) ".
                    holder.tvMealName.setText(optimizeMealName(menu.getMenuName()) + "( x " + quantityText(orderItem.getQuantity() - orderItem.getReadyQuantity()) + " ) ");
                }
            }


            holder.llprop.setVisibility(View.VISIBLE);

            StringBuilder sbMenuProdOpts = new StringBuilder();

            ArrayList<String> itemOptionList = new ArrayList<>();

            // The section is hidden when both lists are null, and otherwise shown when either list
            // has entries.
            if (orderItem.getOrderItemOptionList() == null
                    && orderItem.getOrderItemProductList() == null) {

                holder.llprop.setVisibility(View.GONE);

            } else if (orderItem.getOrderItemOptionList().size() > 0
                    || orderItem.getOrderItemProductList().size() > 0) {

                // Products are listed before options, and both loops share itemOptionList, so a
                // prop name used by a product and an option gets one header.
                int counterProdItem = 0;

                for (OrderItemProduct orderItemProd : orderItem.getOrderItemProductList()) {
                    String propItemName = orderItemProd.getPropItemName();
                    if (!itemOptionList.contains(propItemName)) {
                        itemOptionList.add(propItemName);
                        sbMenuProdOpts.append("  *");
                        sbMenuProdOpts.append(propItemName);
                        sbMenuProdOpts.append("\n");
                    }
                    // Each menu product is shown by the name of its meal snapshot, looked up per
                    // product with its meal and history ids.
                    MealHistory meal = mealService.getMealFromHistory(orderItemProd.getMealId(), orderItemProd.getMealHistoryId());
                    if (counterProdItem == orderItem.getOrderItemProductList().size() - 1) {
                        if (orderItemProd.getExtraPrice() > 0) {
                            sbMenuProdOpts.append("     ->");
                            sbMenuProdOpts.append(meal.getMealName());
                            sbMenuProdOpts.append("\n\n");
                        } else {
                            sbMenuProdOpts.append("     ->");
                            sbMenuProdOpts.append(meal.getMealName());
                            sbMenuProdOpts.append("\n\n");
                        }
                    } else {
                        if (orderItemProd.getExtraPrice() > 0) {
                            sbMenuProdOpts.append("     ->");
                            sbMenuProdOpts.append(meal.getMealName());
                            sbMenuProdOpts.append("\n");
                        } else {
                            sbMenuProdOpts.append("     ->");
                            sbMenuProdOpts.append(meal.getMealName());
                            sbMenuProdOpts.append("\n");
                        }
                    }
                    counterProdItem++;
                }

                int counterPropItem = 0;
                for (OrderItemOption orderItemOption : orderItem.getOrderItemOptionList()) {
                    String propItemName = orderItemOption.getPropItemName();
                    if (!itemOptionList.contains(propItemName)) {
                        itemOptionList.add(propItemName);
                        sbMenuProdOpts.append("  *");
                        sbMenuProdOpts.append(propItemName);
                        sbMenuProdOpts.append("\n");
                    }
                    if (counterPropItem == orderItem.getOrderItemOptionList().size() - 1) {
                        if (orderItemOption.getPropPrice() > 0) {
                            sbMenuProdOpts.append("     ->");
                            sbMenuProdOpts.append(orderItemOption);
                            sbMenuProdOpts.append("\n\n");
                        } else {
                            sbMenuProdOpts.append("     ->");
                            sbMenuProdOpts.append(orderItemOption);
                            sbMenuProdOpts.append("\n\n");
                        }
                    } else {
                        if (orderItemOption.getPropPrice() > 0) {
                            sbMenuProdOpts.append("     ->");
                            sbMenuProdOpts.append(orderItemOption);
                            sbMenuProdOpts.append("\n");
                        } else {
                            sbMenuProdOpts.append("     ->");
                            sbMenuProdOpts.append(orderItemOption);
                            sbMenuProdOpts.append("\n");
                        }
                    }
                    counterPropItem++;
                }

                holder.txtMealInfoDiger.setText(sbMenuProdOpts.toString());

            } else {
                holder.llprop.setVisibility(View.GONE);
            }

        }

        // A tap anywhere on the row is forwarded to the checkbox, so the row and the box go
        // through the same listener.
        holder.primary_target.setOnClickListener(v -> holder.cbx.performClick());

        holder.cbx.setOnClickListener(v -> {

            // By the time the listener runs, the checkbox has already toggled, so this is the
            // state the user just chose.
            boolean isChecked = holder.cbx.isChecked();

            if (isChecked) {
                holder.tvMealName.setPaintFlags(holder.tvMealName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                holder.tvMealName.setPaintFlags(holder.tvMealName.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }

            ArrayList<OrderItem> arrayList = new ArrayList<>();

            if (isChecked) {
                // Ready quantity is all or nothing: checking sets it to the full quantity, and
                // unchecking resets it to 0, dropping any partial progress.
                orderItem.setReadyQuantity(orderItem.getQuantity());
            } else {
                orderItem.setReadyQuantity(0);
            }

            arrayList.add(orderItem);

            // Only this one item is written, and with the LOCALDB action.
            orderService.updateOrderItemList(arrayList, Constants.DataOperationAction.LOCALDB.getAction());

            try {
                // The readiness check, which queries the meal service for every item, runs off the
                // main thread; UI refreshes are posted back through a Handler on the main looper.
                new Thread(() -> {

                    Handler uiHandler = new Handler(Looper.getMainLooper());
                    // Reads the shared orderItemList, which already holds the ready quantity set
                    // above.
                    boolean isCompleteReady = isAllOrderItemsReady(orderItemList);
                    if (isCompleteReady) {
                        log.info("isCompleteReady");
                        uiHandler.post(() -> {
                            log.info("refreshTables");
                            // Both outcomes refresh the kitchen order observers; only a fully
                            // ready order also triggers the analytics event.
                            KitchenOrdersAdapter.notifyObservers$2();
                            sendEventToFirebase();
                        });

                    } else {
                        log.info("orderService.refreshOpenOrders();");
                        uiHandler.post(() -> {
                            KitchenOrdersAdapter.notifyObservers$2();
                        });
                    }
                }).start();
            } catch (Exception exc) {
                // Covers only failures while creating or starting the thread; exceptions thrown
                // inside the thread do not reach this block.
                Util.getErrorAndShowMsg(exc, mContext);
            }

        });
        // Setting the listener makes the checkbox clickable again; a completed order's stays locked.
        holder.cbx.setClickable(!isOrderCompleted);

        return view;
    }

    /**
     * Returns false at the first item that still has to be prepared, and true otherwise, including
     * for an empty list. Meals without a history snapshot, and meals not routed to a kitchen
     * printer, never block readiness; menus always need readyQuantity equal to quantity.
     */
    public boolean isAllOrderItemsReady(ArrayList<OrderItem> orderItemList) {
        for (OrderItem orderItem : orderItemList) {

            if (orderItem.getType() == 1) {
                long itemId = orderItem.getItemId();
                long itemHistoryId = orderItem.getItemHistoryId();

                MealHistory meal = mealService.getMealFromHistory(itemId, itemHistoryId);

                // only meals printed in the kitchen have to be ready
                if (meal != null) {
                    // E.g. a meal on the kitchen printer with quantity 2000 and ready 0 makes the
                    // order not ready, while the same meal on another printer selection is
                    // ignored.
                    if ((meal.getPrinterSelection() == Constants.MealPrinterSelection
                            .CASH_AND_KITCHEN_PRINTER.getCode()
                            || meal.getPrinterSelection() == Constants.MealPrinterSelection
                            .KITCHEN_PRINTER.getCode())
                            && orderItem.getReadyQuantity() != orderItem.getQuantity()) {
                        return false;
                    }
                }

            } else {
                if (orderItem.getReadyQuantity() != orderItem.getQuantity()) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Returns true as soon as any item has its ready quantity equal to its quantity; an empty list
     * gives false.
     */
    public boolean isThereAnyCompletedOrderItemsReady(ArrayList<OrderItem> orderItemList) {
        for (OrderItem orderItem : orderItemList) {
            // This loop does not look at item type or printer selection.
            if (orderItem.getReadyQuantity() == orderItem.getQuantity()) {
                return true;
            }
        }

        for (OrderItem orderItem : orderItemList) {
            if (orderItem.getType() == 1) {
                long itemId = orderItem.getItemId();
                long itemHistoryId = orderItem.getItemHistoryId();
                MealHistory meal = mealService.getMealFromHistory(itemId, itemHistoryId);
                if (meal != null) {
                    if ((meal.getPrinterSelection() == Constants.MealPrinterSelection.CASH_AND_KITCHEN_PRINTER.getCode()
                                                || meal.getPrinterSelection() == Constants.MealPrinterSelection.KITCHEN_PRINTER.getCode())
                                                  && orderItem.getReadyQuantity() == orderItem.getQuantity()) {
                        return true;
                    }
                }

            } else {
                if (orderItem.getReadyQuantity() == orderItem.getQuantity()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Logs a milestone analytics event only when the stored kitchen order count is exactly 5, 70
     * or 100; any other count logs nothing.
     */
    public void sendEventToFirebase() {

        log.info("KitchenOrdersAdapter -> sendEventToFirebase()");
        // Reads the count from settings; this method does not change it.
        long kitchenOrderCount = settingsService.getKitchenOrderCount();
        FirebaseAnalytics firebaseAnalytics;

        if (kitchenOrderCount == 5) {
            Bundle bundle = new Bundle();
            bundle.putInt("orderCount", 5);
            // The analytics instance is fetched with the activity context only when a milestone
            // matches.
            firebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
            firebaseAnalytics.logEvent("order_count_5_k", bundle);
        }

        if (kitchenOrderCount == 70) {
            Bundle bundle = new Bundle();
            bundle.putInt("orderCount", 70);
            firebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
            firebaseAnalytics.logEvent("order_count_70_k", bundle);
        }

        if (kitchenOrderCount == 100) {
            Bundle bundle = new Bundle();
            bundle.putLong("orderCount", 100);
            firebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
            firebaseAnalytics.logEvent("order_count_100_k", bundle);
        }
    }

}
