/*
 * Fragment page that shows kitchen orders in a grid. onCreateView fetches the services from the
 * component and stores the screen diagonal in AppData.screenSize, which picks layouts here and in
 * the adapter. It then sets the column count and loads every order. Deleted orders are removed,
 * and so are completed type-3 orders and orders with no kitchen meal. The rest are split into
 * active and completed lists, and the tabIndex argument selects which list
 * KitchenOrdersDisplayAdapter shows.
 */
package com.fenmeria.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.model.Order;
import com.fenmeria.services.MealCategoryService;
import com.fenmeria.services.MealService;
import com.fenmeria.services.OrderService;
import com.fenmeria.services.PocketOrderService;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.StateService;
import com.fenmeria.services.TableService;
import com.fenmeria.util.AutoGridView;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KitchenSamplePagerItem extends Fragment {

    @Inject
    public SettingsService settingsService;
    @Inject
    public MealService mealService;
    @Inject
    public OrderService orderService;
    @Inject
    public PocketOrderService pocketOrderService;
    @Inject
    public MealCategoryService mealCategoryService;
    @Inject
    public TableService tableService;
    @Inject
    public StateService stateService;

    public static final Logger log = LoggerFactory.getLogger(KitchenSamplePagerItem.class);

    /**
     * Stores no tabIndex, so the page reads 0 and shows active orders. Returns null if building
     * the arguments threw.
     */
    public static KitchenSamplePagerItem newInstance(CharSequence title, int indicatorColor,
                                                     int dividerColor) {
        KitchenSamplePagerItem fragment = null;
        try {
            Bundle args = new Bundle();
            args.putCharSequence("title", title);
            args.putInt("indicator_color", indicatorColor);
            args.putInt("divider_color", dividerColor);

            fragment = new KitchenSamplePagerItem();
            fragment.setArguments(args);
        } catch (Throwable e) {
            log.error("newInstance error. " + Util.getErrorMsg(e));
        }
        return fragment;
    }

    /**
     * Same as the other factory, but stores tabIndex. Index 0 shows active orders and any other
     * value shows completed ones.
     */
    public static KitchenSamplePagerItem newInstance(int tabIndex, CharSequence title, int indicatorColor,
                                                     int dividerColor) {
        KitchenSamplePagerItem fragment = null;
        try {
            Bundle args = new Bundle();
            args.putCharSequence("title", title);
            args.putInt("indicator_color", indicatorColor);
            args.putInt("divider_color", dividerColor);
            args.putInt("tabIndex", tabIndex);

            fragment = new KitchenSamplePagerItem();
            fragment.setArguments(args);
        } catch (Throwable e) {
            log.error("newInstance2 error. " + Util.getErrorMsg(e));
        }
        return fragment;
    }

    public KitchenSamplePagerItem() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        log.info("ActiveOrderSamplePagerItem-> onCreateView");
        // The @Inject fields are assigned from the component each time the view is created.
        settingsService = Objects.requireNonNull(AppData.dagger2Application.component).getSettingsService();
        mealService = Objects.requireNonNull(AppData.dagger2Application.component).getMealService();
        orderService = Objects.requireNonNull(AppData.dagger2Application.component).getOrderService();
        pocketOrderService = Objects.requireNonNull(AppData.dagger2Application.component).getPocketOrderService();
        mealCategoryService = Objects.requireNonNull(AppData.dagger2Application.component).getMealCategoryService();
        tableService = Objects.requireNonNull(AppData.dagger2Application.component).getTableService();
        stateService = Objects.requireNonNull(AppData.dagger2Application.component).getStateService();
        View rootView;
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics reports the full display size, which is what the diagonal below uses.
        requireActivity().getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        int width_pixels = dm.widthPixels;
        int height_pixels = dm.heightPixels;
        float xdpi = dm.xdpi;
        float ydpi = dm.ydpi;

        // Screen diagonal in inches
        double x = Math.pow((double) width_pixels/xdpi,2);
        // For example, 1920 by 1200 px at 240 dpi on both axes gives 8 and 5 inches, so the
        // diagonal is sqrt(64 + 25), about 9.43.
        double y = Math.pow((double) height_pixels/ydpi,2);
        AppData.screenSize = Math.sqrt(y+x);

        if (AppData.screenSize < AppData.screenSizeLimit) {
            rootView = inflater.inflate(R.layout.kitchen_container_tablet, container, false);
        } else {
            rootView = inflater.inflate(R.layout.kitchen_container, container, false);
        }



        AutoGridView gridView = rootView.findViewById(R.id.active_order_list);

        View noorderll = rootView.findViewById(R.id.llnoorder);
        TextView noorderet = rootView.findViewById(R.id.txtnoorder);
        // The larger text applies only above the limit. A diagonal exactly at the limit keeps the
        // layout's size.
        if (AppData.screenSize > AppData.screenSizeLimit) {
            noorderet.setTextSize(16f);
        }
        // The no-order view shows whenever the adapter is empty or absent.
        gridView.setEmptyView(noorderll);

        // Card sizes 1 to 3 pick a column-count resource. Any other value keeps the layout's own
        // count.
        if (AppData.kitchenOrderCardSize == 3) {
            gridView.setNumColumns(LoginActivity.getStringResources().getInteger(R.integer.columncount3));
        } else if (AppData.kitchenOrderCardSize == 2) {
            gridView.setNumColumns(LoginActivity.getStringResources().getInteger(R.integer.columncount2));
        } else if (AppData.kitchenOrderCardSize == 1) {
            gridView.setNumColumns(LoginActivity.getStringResources().getInteger(R.integer.columncount1));
        }
        try {
            // A missing tabIndex key reads as 0.
            int tabIndex = getArguments().getInt("tabIndex");
            List<Order> orderList = orderService.getOrderList();

            ArrayList<Order> completedOrderList = new ArrayList<>();
            ArrayList<Order> activeOrderList = new ArrayList<>();
            List<Order> orderRemovedList = new ArrayList<>();
            List<Order> orderRemovedList2 = new ArrayList<>();

            ListIterator<Order> iterator = orderList.listIterator();
            while (iterator.hasNext()) {
                Order order = iterator.next();
                // Table orders (type 3) are removed when deleted or completed. Other types are
                // removed only when deleted, so a completed non-table order stays.
                if (order.orderType == 3) {
                    if (order.stateId == Constants.OrderState.DELETED.getCode() ||
                            order.stateId == Constants.OrderState.ORDER_COMPLETED.getCode()
                    ) {
                        iterator.remove();
                    }
                } else {
                    if (order.stateId == Constants.OrderState.DELETED.getCode()) {
                        iterator.remove();
                    }
                }
            }

            iterator = orderList.listIterator();
            while (iterator.hasNext()) {
                Order order = iterator.next();
            // Drops orders that have no meal for the kitchen.
                try {
                    List<Order.OrderMeal> orderMeals = orderService.getOrderMealList(order.id);
                    // flag becomes true once any meal is not routed to CASH_PRINTER. An order with
                    // no meals is removed. If the lookup throws, including when a Meal record is
                    // missing, the order is kept.
                    boolean flag = false;
                    for (Order.OrderMeal orderMeal : orderMeals) {
                        Meal meal = mealService.getMeal(orderMeal.mealId);
                        if (meal.printerSelection != Constants.MealPrinterSelection.CASH_PRINTER.getCode()) {
                            flag = true;
                        }
                    }
                    if (!flag) {
                        iterator.remove();
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }

            // An order counts as completed when every non-cash-printer meal has quantity equal to
            // readyqunatiity. Example: meals at 2 of 2 and 3 of 1 make the order active. An order
            // that throws here is shown as active.
            for (Order _order : orderList) {
                try {
                    List<Order.OrderMeal> orderMeals = orderService.getOrderMealList(_order.id);
                    // flag starts true, so an order with no meals is counted as completed.
                    boolean flag = true;
                    for (Order.OrderMeal orderMeal : orderMeals) {
                        Meal meal = mealService.getMeal(orderMeal.mealId);
                        if (meal.printerSelection != Constants.MealPrinterSelection.CASH_PRINTER.getCode()) {
                            if (orderMeal.quantity != orderMeal.readyqunatiity) {
                                flag = false;
                                break;
                            }
                        }
                    }
                    if (flag) {
                        completedOrderList.add(_order);
                    } else {
                        activeOrderList.add(_order);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                    activeOrderList.add(_order);
                }
            }
            // The sorted orders now live in the active and completed lists, so emptying the source
            // list doesn't affect the adapter.
            orderList.clear();
            KitchenOrdersDisplayAdapter arrayAdapter;
            if (tabIndex == 0) {
                arrayAdapter = new KitchenOrdersDisplayAdapter(getActivity(), activeOrderList, orderService, mealService, tableService, false);
            } else {
                arrayAdapter = new KitchenOrdersDisplayAdapter(getActivity(), completedOrderList, orderService, mealService, tableService, true);
            }
            gridView.setAdapter(arrayAdapter);
        } catch (Throwable t) {
            log.error("onViewCreated error. " + Util.getErrorAndShowMsg(t, getActivity()));
        }
        return rootView;
    }
}
