package com.fenmeria.activity;

import android.os.Bundle;
import androidx.fragment.app.ListFragment;

import com.fenmeria.model.AppData;
import com.fenmeria.model.Meal;
import com.fenmeria.model.Order;
import com.fenmeria.model.ReportItem;
import com.fenmeria.services.MealService;
import com.fenmeria.services.OrderService;
import com.fenmeria.services.PropertyService;
import com.fenmeria.services.ReportService;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.SystemStatusService;
import com.fenmeria.services.UserService;
import com.fenmeria.util.IOnBackPressed;
import com.reposkitchen.R;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReportFragment extends ListFragment implements IOnBackPressed {

    public static final Logger log = LoggerFactory.getLogger(ReportFragment.class);


    @Inject
    public SettingsService settingsService;

    @Inject
    public OrderService orderService;

    @Inject
    public ReportService reportService;

    @Inject
    public UserService userService;

    @Inject
    public MealService mealService;

    @Inject
    public SystemStatusService systemStatusService;

    @Inject
    public PropertyService propertyService;

    public List<Meal> stockMealList = new ArrayList<>();

    public final List<Order.OrderMeal> orderMealList = new ArrayList<>();

    public double totalPropertyPrice = 0d;
    public int totalPropertyCount = 0;

    /**
     * Returns one row per distinct meal name. A meal whose fields throw is only printed and left
     * out.
     */
    public final List<ReportItem.SimpleReportItem> getStockNumberListByStockState(List<Meal> mealList) {
        log.info("ReportFragment-> getStockNumberListByStockState");

        // Stock figures of one meal for the stock state report.
        final class mealItemClass {
            public String mealName;
            public int stock_quantity;
            public int critical_stock_quantity;
            public double state;

            mealItemClass(String mealName, int stock_quantity, int critical_stock_quantity, double state) {
                this.mealName = mealName;
                this.stock_quantity = stock_quantity;
                this.critical_stock_quantity = critical_stock_quantity;
                this.state = state;
            }
        }

        List<ReportItem.SimpleReportItem> itemList = new ArrayList<>();

        Map<String, mealItemClass> mealItemClassSet = new HashMap<String, mealItemClass>();

        for (Meal item : mealList) {
            try {
                String name = item.mealName;
                int stocknum = item.stockNumber;
                int criticalstocknum = item.criticalStockNumber;
                double stcknum = stocknum;
                double crtstcknum = criticalstocknum;
                // State is the stock's distance above the critical level as a percentage of that
                // level: stock 30 with critical 20 gives 50, stock 10 with critical 20 gives -50.
                // A critical value of 0 makes the double division yield Infinity or NaN instead of
                // throwing.
                double statepercent = (stcknum - crtstcknum) / crtstcknum;
                statepercent = statepercent * 100;
                // Keyed by meal name, so a later meal with the same name replaces an earlier one.
                mealItemClassSet.put(name, new mealItemClass(name, stocknum, criticalstocknum, statepercent));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        for (Map.Entry<String, mealItemClass> entry : mealItemClassSet.entrySet()) {

            itemList.add(new ReportItem.SimpleReportItem(
                    entry.getValue().mealName,
                    (double) entry.getValue().stock_quantity,
                    LoginActivity.getStringResources().getString(R.string.reportAdet),
                    (double) entry.getValue().critical_stock_quantity,
                    LoginActivity.getStringResources().getString(R.string.reportAdet),
                    entry.getValue().state,
                    "%"));

            // Ranks by values[0] over values[1], highest first. It re-sorts after every add, so
            // the list stays ordered as it grows.
            Collections.sort(itemList, (newItem1, newItem2) -> {

                double stck1 = (double) newItem1.values[0];
                double stck2 = (double) newItem2.values[0];

                double cstck1 = (double) newItem1.values[1];
                double cstck2 = (double) newItem2.values[1];

                double state1 = stck1 / cstck1;
                double state2 = stck2 / cstck2;


                if (state1 > state2) {
                    return -1;
                } else if (state1 < state2) {
                    return 1;
                } else {
                    return 0;
                }
            });
        }
        return itemList;
    }

    /**
     * Needs mealService and orderService set, for example through inject(). Changes the price of
     * each passed OrderMeal and the quantities of merged property objects.
     */
    public final List<ReportItem.SimpleReportItem> getPaymentReportByProfit(List<Order.OrderMeal> orderMealList) {
        log.info("ReportFragment-> getPaymentReportByProfit");

        // Totals of one meal for the profit report.
        final class mealItemClass {
            public final Double price;
            public Double quantity;
            public Double profit;
            public final String unitType;
            public List<Order.OrderMealProperty> orderMealPropertyList;

            mealItemClass(Double price, Double profit, Double quantity, String unitType, List<Order.OrderMealProperty> orderMealPropertyList) {
                this.price = price;
                this.quantity = quantity;
                this.profit = profit;
                this.unitType = unitType;
                this.orderMealPropertyList = orderMealPropertyList;
            }
        }

        List<ReportItem.SimpleReportItem> itemList = new ArrayList<>();

        Map<String, mealItemClass> mealItemClassSet = new HashMap<String, mealItemClass>();

        for (Order.OrderMeal item : orderMealList) {
            try {
                // Quantity and profit are stored in thousandths: 2500 becomes 2.5.
                double quantity = item.quantity / 1000.0;
                Meal meal = mealService.getMeal(item.mealId);
                // Overwrites the order meal's price with the meal's price, so totals use that
                // price and the caller's item is changed.
                item.price = meal.price;
                String name = meal.mealName;
                List<Order.OrderMealProperty> tempList = orderService.getOrderMealPropertyList(item.orderMealId);

                // Live and archived properties are combined, then copied, so the stored list is
                // not the list returned by the service.
                tempList.addAll(orderService.getArchieveOrderMealPropertyList(item.orderMealId));
                List<Order.OrderMealProperty> properties = new ArrayList<>(tempList);

                // The first order meal of a name seeds the totals. Later ones add their quantity,
                // profit and properties to it.
                if (mealItemClassSet.get(name) == null) {
                    mealItemClassSet.put(name, new mealItemClass(item.price, item.profit / 1000.0, quantity, meal.unitTypeName, properties));
                } else {

                    List<Order.OrderMealProperty> list = mealItemClassSet.get(name).orderMealPropertyList;

                    // Properties are matched by name. A match adds its quantity to the stored
                    // entry, and an unmatched one is appended.
                    for (Order.OrderMealProperty tmpItem : properties) {
                        boolean exist = true;
                        for (Order.OrderMealProperty entry : list) {
                            if (entry.propName.equals(tmpItem.propName)) {
                                exist = false;
                                entry.propQuantity = (entry.propQuantity + tmpItem.propQuantity);
                                break;
                            } else {
                                exist = true;
                            }
                        }

                        if (exist) {
                            list.add(tmpItem);
                        }
                    }
                    mealItemClassSet.get(name).quantity = mealItemClassSet.get(name).quantity + quantity;

                    mealItemClassSet.get(name).profit = mealItemClassSet.get(name).profit + item.profit / 1000.0;

                    mealItemClassSet.get(name).orderMealPropertyList = list;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        try {
            // Reset first, so calling this again does not add to the previous totals.
            totalPropertyCount = 0;
            totalPropertyPrice = 0d;
            for (Order.OrderMealProperty tempItem : orderService.getOrderMealPropertyList()) {
                totalPropertyCount = totalPropertyCount + tempItem.propQuantity;
                totalPropertyPrice = totalPropertyPrice + (tempItem.propQuantity * tempItem.propPrice);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        Double totalPrice = 0d;
        Double totalProfit = 0d;
        Double totalQuantity = 0d;

        // The meal-only grand price is summed before the next loop, because each meal's share is
        // divided by it.
        for (Map.Entry<String, mealItemClass> entry : mealItemClassSet.entrySet()) {

            double price = entry.getValue().price;
            Double totalItemPrice = entry.getValue().quantity * price;
            totalProfit = entry.getValue().profit + totalProfit;

            totalPrice = totalItemPrice + totalPrice;

        }

        // Keeps the previous value while the total price is zero.
        double percent = 0;
        for (Map.Entry<String, mealItemClass> entry : mealItemClassSet.entrySet()) {
            totalQuantity = entry.getValue().quantity + totalQuantity;

            double price = entry.getValue().price;
            Double totalPrice_ = entry.getValue().quantity * price;
            Double profit_ = entry.getValue().profit;

            // Example: quantity 2.0 at price 15 gives 30. With a total of 120 the share is 25.
            if (totalPrice != (double) 0) {
                percent = (totalPrice_ / totalPrice) * 100;
            }


            String itemName = entry.getKey();
            List<Order.OrderMealProperty> tmpList = entry.getValue().orderMealPropertyList;
            for (Order.OrderMealProperty tmpItem : tmpList) {
                // totalPrice grows here by property amounts in thousandths, so entries visited
                // later in the map's iteration divide by a larger total.
                totalQuantity = totalQuantity +
                        (tmpItem.propQuantity / 1000.0);
                totalPrice = totalPrice +
                        (tmpItem.propPrice * tmpItem.propQuantity) / 1000.0;
            }

            itemList.add(new ReportItem.SimpleReportItem(
                    itemName, entry.getValue().quantity,
                    entry.getValue().unitType, percent,
                    "%", totalPrice_, AppData.symbollocale,
                    profit_, AppData.symbollocale, tmpList,
                    "getPaymentReportByMealIsCostBased"));

            // Sorted by values[0] in descending order.
            Collections.sort(itemList, (newItem1, newItem2) -> {

                double qut1 = (double) newItem1.values[0];
                double qut2 = (double) newItem2.values[0];

                if (qut1 > qut2) {
                    return -1;
                } else if (qut1 < qut2) {
                    return 1;
                } else {
                    return 0;
                }
            });
        }

        // Stored globally, so other screens read the profit of the last report built.
        AppData.profit = totalProfit;

        // Added after all sorting, so the total row always stays last, with its share fixed at
        // 100.
        itemList.add(new ReportItem.SimpleReportItem(
                LoginActivity.getStringResources().getString(R.string.TotalUPCASE),
                totalQuantity, LoginActivity.getStringResources().getString(R.string.Piece),
                100d, "%", totalPrice, AppData.symbollocale, totalProfit, AppData.symbollocale));
        return itemList;
    }


    /**
     * Fills the services straight from the component instead of through field injection. Must run
     * before a report method uses them.
     */
    public final void inject() {
        settingsService = AppData.dagger2Application.component.getSettingsService();
        orderService = AppData.dagger2Application.component.getOrderService();
        reportService = AppData.dagger2Application.component.getReportService();
        userService = AppData.dagger2Application.component.getUserService();
        mealService = AppData.dagger2Application.component.getMealService();
        systemStatusService = AppData.dagger2Application.component.getSystemStatusService();
        propertyService = AppData.dagger2Application.component.getPropertyService();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
