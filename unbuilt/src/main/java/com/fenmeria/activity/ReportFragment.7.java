package com.fenmeria.activity;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import androidx.fragment.app.ListFragment;

import com.fenmeria.model.AppData;
import com.fenmeria.model.Meal;
import com.fenmeria.model.Order;
import com.fenmeria.model.ReportItem;
import com.fenmeria.services.MealService;
import com.fenmeria.services.OrderService;
import com.fenmeria.util.IOnBackPressed;
import com.reposkitchen.R;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Report screen that builds report rows from orders, order meals and their properties, with a
 * spinner that picks the report filter.
 */
public class ReportFragment extends ListFragment implements IOnBackPressed {
    public static final Logger log = LoggerFactory.getLogger(ReportFragment.class);

    public Spinner spnreportfilters;

    /**
     * Static, so every instance shares this list; fillFilters clears it first so that repeated
     * calls leave exactly seven entries.
     */
    public static final ArrayList<String> reportFilters = new ArrayList<>();

    public List<Order> orderList = new ArrayList<>();

    public double totalPropertyPrice = 0.0;
    public int totalPropertyCount = 0;

    public double totalCanceledOrderAmount = 0.0;
    public int totalCanceledOrderCount = 0;

    @Inject
    public OrderService orderService;

    @Inject
    public MealService mealService;

    public final List<Order.OrderMeal> orderMealList = new ArrayList<>();

    public final void fillFilters() {
        reportFilters.clear();
        reportFilters.add(LoginActivity.getStringResources().getString(R.string.report35));
        reportFilters.add(LoginActivity.getStringResources().getString(R.string.report36));
        reportFilters.add(LoginActivity.getStringResources().getString(R.string.report37));
        reportFilters.add(LoginActivity.getStringResources().getString(R.string.report38));
        reportFilters.add(LoginActivity.getStringResources().getString(R.string.report39));
        reportFilters.add(LoginActivity.getStringResources().getString(R.string.report40));
        reportFilters.add(LoginActivity.getStringResources().getString(R.string.report41));
        ArrayAdapter<String> adapter;
        // Phone-sized screens get the phone spinner layouts. Either way the adapter is backed by
        // the shared reportFilters list.
        if (AppData.screenSize < AppData.screenSizeLimit) {
            adapter = new ArrayAdapter<>(requireActivity(),
                    R.layout.spinnner_text_phone, reportFilters);
            adapter.setDropDownViewResource(R.layout.spinner_dd_etxt_phone);
            spnreportfilters.setAdapter(adapter);
        } else {
            adapter = new ArrayAdapter<>(requireActivity(),
                    R.layout.spinnner_text, reportFilters);
            adapter.setDropDownViewResource(R.layout.spinner_dd_etxt);
            spnreportfilters.setAdapter(adapter);
        }
    }

    /**
     * The three sale lists are parallel and read by index up to saleAmountList's size, so
     * saleDateList and saleNumberList must be at least that long. The payment number counts orders
     * with at least one payment, not payments: two orders with 2 and 0 payments give 1.
     */
    public final List<ReportItem.SimpleReportItem> getDateBasedSales(List<Order> orderList, List<String> saleDateList, List<Integer> saleNumberList, List<Float> saleAmountList) {
        List<ReportItem.SimpleReportItem> reportList = new ArrayList<>();
        double totalPaymentAmount = 0;
        int totalPaymentNumber = 0;
        for (Order order : orderList) {
            if (order.paymentList.size() > 0) totalPaymentNumber++;
            for (Order.Payment payment : order.paymentList)
                totalPaymentAmount += payment.amount;
        }
        for (int i = 0; i < saleAmountList.size(); i++) {
            // Dates with no sales produce no row.
            if (saleNumberList.get(i) != 0)
                reportList.add(new ReportItem.SimpleReportItem(saleDateList.get(i), (double) saleAmountList.get(i), AppData.symbollocale, (double) saleNumberList.get(i), LoginActivity.getStringResources().getString(R.string.Piece)));
        }
        reportList.add(new ReportItem.SimpleReportItem(LoginActivity.getStringResources().getString(R.string.Total_Payment_Number), (double) totalPaymentNumber, LoginActivity.getStringResources().getString(R.string.Piece)));
        reportList.add(new ReportItem.SimpleReportItem(LoginActivity.getStringResources().getString(R.string.Total_Payment_Amount), totalPaymentAmount, AppData.symbollocale));
        // The canceled totals come from the fields as they stand; this method neither sets nor
        // resets them.
        reportList.add(new ReportItem.SimpleReportItem(LoginActivity.getStringResources().getString(R.string.totalcanceledOrder), totalCanceledOrderAmount, AppData.symbollocale, (double) totalCanceledOrderCount, LoginActivity.getStringResources().getString(R.string.Piece)));
        return reportList;
    }

    /**
     * Groups order meals by meal name, sums their quantities and merges their properties by
     * propName, then adds one row per meal and a final total row.
     */
    public final List<ReportItem.SimpleReportItem> getPaymentReportByNumberCost(List<Order.OrderMeal> orderMealList) {
        log.info("ReportFragment-> getPaymentReportByNumberCost");

        List<ReportItem.SimpleReportItem> reportList = new ArrayList<>();

        class mealItemClass { // this is main class for each mealname
            final Double price;
            Double quantity;
            final String unitType;

            List<Order.OrderMealProperty> orderMealPropertyList;

            mealItemClass(Double price, Double quantity, String unitType, List<Order.OrderMealProperty> orderMealPropertyList) {
                this.price = price;
                this.quantity = quantity;
                this.unitType = unitType;
                this.orderMealPropertyList = orderMealPropertyList;
            }
        }

        Map<String, mealItemClass> mealFinalHashMap = new HashMap<>();
        for (Order.OrderMeal orderMeal : orderMealList) {
            try {
                // Quantities are stored in thousandths, so 1500 becomes 1.5 units.
                Double numberOfMeal = orderMeal.quantity / 1000.0;
                Meal dbMeal = mealService.getMeal(orderMeal.mealId);
                // This writes the current meal price into the caller's OrderMeal object.
                orderMeal.price = dbMeal.price; // adding price to object
                Meal dbMeallist = mealService.getMeal(orderMeal.mealId);
                String key = dbMeal.mealName;
                List<Order.OrderMealProperty> orderMealPropertyList1 = orderService.getOrderMealPropertyList(orderMeal.orderMealId);
                // Live and archived property rows for the same order meal are merged. The returned
                // list must accept addAll; otherwise the exception is caught below and this meal
                // is left out.
                orderMealPropertyList1.addAll(orderService.getArchieveOrderMealPropertyList(orderMeal.orderMealId));
                List<Order.OrderMealProperty> orderMealPropertyList2 = new ArrayList<>(orderMealPropertyList1);
                // The first meal seen with a name supplies the group's price, unit type and
                // property list. Later meals with that name only add quantity and properties.
                if (mealFinalHashMap.get(key) == null)
                    mealFinalHashMap.put(key, new mealItemClass(orderMeal.price, numberOfMeal, dbMeallist.unitTypeName, orderMealPropertyList2));
                else {
                    mealItemClass mealitem = mealFinalHashMap.get(key);
                    Objects.requireNonNull(mealitem);
                    List<Order.OrderMealProperty> value = mealitem.orderMealPropertyList;
                    //add if orderMealPropertyList have not same propName as orderMeal otherwise increase the quantity value only
                    boolean isAddProperty = true;
                    for (Order.OrderMealProperty mealproperty : orderMealPropertyList2) {
                        for (Order.OrderMealProperty orderMealProperty : value) {
                            // A matching property has its quantity summed into the group's entry,
                            // which is the object fetched for the earlier meal. Only properties
                            // with no match are appended.
                            if (orderMealProperty.propName.equals(mealproperty.propName)) {
                                orderMealProperty.propQuantity += mealproperty.propQuantity;
                                isAddProperty = false;
                                break;
                            }
                            isAddProperty = true;
                        }
                        if (isAddProperty)
                            value.add(mealproperty);
                    }
                    mealitem = mealFinalHashMap.get(key);
                    Objects.requireNonNull(mealitem);
                    mealitem.quantity += numberOfMeal;
                    mealitem = mealFinalHashMap.get(key);
                    Objects.requireNonNull(mealitem);
                    mealitem.orderMealPropertyList = value;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        //calculate total property price,count
        totalPropertyCount = 0;
        totalPropertyPrice = 0.0;
        try {
            for (Order.OrderMealProperty orderMealProperty : orderService.getOrderMealPropertyList()) {
                totalPropertyCount += orderMealProperty.propQuantity;
                totalPropertyPrice += orderMealProperty.propPrice * orderMealProperty.propQuantity;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        Double totalPrice = 0.0, totalQuantity = 0.0;

        // This first holds only meal price times quantity; property amounts are added in the next
        // loop.
        for (Map.Entry<String, mealItemClass> entry : mealFinalHashMap.entrySet())
            totalPrice += entry.getValue().price * entry.getValue().quantity;

        for (Map.Entry<String, mealItemClass> entry : mealFinalHashMap.entrySet()) {
            totalQuantity += entry.getValue().quantity;
            double price = entry.getValue().price;
            double totalmealprice = entry.getValue().quantity * price;
            String mealName = entry.getKey();
            List<Order.OrderMealProperty> mealPropertyList = entry.getValue().orderMealPropertyList;
            for (Order.OrderMealProperty orderMealProperty : mealPropertyList) {
                // Property quantities are also in thousandths. For example, 2000 at price 3 adds 2
                // to the quantity and 6 to the price.
                totalQuantity += (orderMealProperty.propQuantity / 1000.0);
                totalPrice += (orderMealProperty.propQuantity * orderMealProperty.propPrice / 1000.0);
            }
            reportList.add(new ReportItem.SimpleReportItem(mealName, entry.getValue().price, AppData.symbollocale + "/ " + entry.getValue().unitType, entry.getValue().quantity, getString(R.string.Piece), totalmealprice, AppData.symbollocale, mealPropertyList));
        }
        // Meal rows are ordered by getValue, largest first. The total row is appended after
        // sorting so that it stays last.
        Collections.sort(reportList, (s1, s2) -> (int) (s2.getValue() - s1.getValue()));
        reportList.add(new ReportItem.SimpleReportItem(LoginActivity.getStringResources().getString(R.string.TotalUPCASE), totalQuantity, getString(R.string.Piece), (totalPrice), AppData.symbollocale));
        return reportList;
    }

    /**
     * isCostBased picks the percent basis: each meal's share of the total price, or its share of
     * the total quantity. It also picks which row constructor and tag are used.
     */
    public final List<ReportItem.SimpleReportItem> getPaymentReportByMeal(boolean isCostBased, List<Order.OrderMeal> orderMealList) {
        log.info("ReportFragment-> getPaymentReportByMeal");

        List<ReportItem.SimpleReportItem> reportList = new ArrayList<>();

        class mealItemClass {
            final Double price;
            Double quantity;
            final String unitType;

            List<Order.OrderMealProperty> orderMealPropertyList;

            mealItemClass(Double price, Double quantity, String unitType, List<Order.OrderMealProperty> orderMealPropertyList) {
                this.price = price;
                this.quantity = quantity;
                this.unitType = unitType;
                this.orderMealPropertyList = orderMealPropertyList;
            }
        }

        Map<String, mealItemClass> mealFinalHashMap = new HashMap<>();
        for (Order.OrderMeal orderMeal : orderMealList) {
            try {
                double numberOfMeal = (double) orderMeal.quantity / 1000.0;
                Meal dbMeal = mealService.getMeal(orderMeal.mealId);
                orderMeal.price = dbMeal.price; // adding price to object
                String key = dbMeal.mealName;
                List<Order.OrderMealProperty> orderMealPropertyList1 = orderService.getOrderMealPropertyList(orderMeal.orderMealId);
                orderMealPropertyList1.addAll(orderService.getArchieveOrderMealPropertyList(orderMeal.orderMealId));
                List<Order.OrderMealProperty> orderMealPropertyList2 = new ArrayList<>(orderMealPropertyList1);
                if (mealFinalHashMap.get(key) == null)
                    mealFinalHashMap.put(key, new mealItemClass(orderMeal.price, numberOfMeal, dbMeal.unitTypeName, orderMealPropertyList2));
                else {
                    mealItemClass mealitem = mealFinalHashMap.get(key);
                    Objects.requireNonNull(mealitem);
                    List<Order.OrderMealProperty> value = mealitem.orderMealPropertyList;
                    //add if orderMealPropertyList have not same propName as orderMeal otherwise increase the quantity value only
                    boolean isAddProperty = true;
                    for (Order.OrderMealProperty mealproperty : orderMealPropertyList2) {
                        for (Order.OrderMealProperty orderMealProperty : value) {
                            if (orderMealProperty.propName.equals(mealproperty.propName)) {
                                orderMealProperty.propQuantity += mealproperty.propQuantity;
                                isAddProperty = false;
                                break;
                            }
                            isAddProperty = true;
                        }
                        if (isAddProperty)
                            value.add(mealproperty);
                    }
                    mealitem = mealFinalHashMap.get(key);
                    Objects.requireNonNull(mealitem);
                    mealitem.quantity += numberOfMeal;
                    mealitem = mealFinalHashMap.get(key);
                    Objects.requireNonNull(mealitem);
                    mealitem.orderMealPropertyList = value;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        //calculate total property price,count
        totalPropertyCount = 0;
        totalPropertyPrice = 0.0;
        try {
            for (Order.OrderMealProperty orderMealProperty : orderService.getOrderMealPropertyList()) {
                totalPropertyCount += orderMealProperty.propQuantity;
                totalPropertyPrice += orderMealProperty.propPrice * orderMealProperty.propQuantity;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        Double totalPrice = 0.0, totalQuantity = 0.0;

        // Only the total for the selected mode is summed here, and it serves as the denominator
        // for the row percents.
        for (Map.Entry<String, mealItemClass> entry : mealFinalHashMap.entrySet()) {
            if (isCostBased)
                totalPrice += entry.getValue().price * entry.getValue().quantity;
            else
                totalQuantity += entry.getValue().quantity;
        }

        double filterAnalizPercent = 0;
        for (Map.Entry<String, mealItemClass> entry : mealFinalHashMap.entrySet()) {
            double totalmealquantity;
            double totalmealprice;
            double price;
            String mealName;
            if (isCostBased) {
                // In cost mode, totalQuantity is still zero after the first pass, so the quantity
                // for the total row is built up here.
                totalQuantity += entry.getValue().quantity;
                price = entry.getValue().price;
                totalmealprice = entry.getValue().quantity * price;
                // Meal cost 30 out of a total of 120 gives 25%. When the total is zero the
                // division is skipped, and the row reuses the percent left from the previous row
                // (0 for the first row).
                if (totalPrice != 0)
                    filterAnalizPercent = (totalmealprice / totalPrice * 100);
                mealName = entry.getKey();
                List<Order.OrderMealProperty> mealPropertyList = entry.getValue().orderMealPropertyList;
                for (Order.OrderMealProperty orderMealProperty : mealPropertyList) {
                    totalQuantity += (orderMealProperty.propQuantity / 1000.0);
                    totalPrice += (orderMealProperty.propQuantity * orderMealProperty.propPrice / 1000.0);
                }
                reportList.add(new ReportItem.SimpleReportItem(mealName, entry.getValue().quantity, entry.getValue().unitType, filterAnalizPercent, "%", totalmealprice, AppData.symbollocale, mealPropertyList, "getPaymentReportByMealIsCostBased"));
                // Each new row triggers a re-sort, so the list stays ordered by total cost,
                // largest first.
                Collections.sort(reportList, (s1, s2) -> (int) (s2.getTotalCostValue() - s1.getTotalCostValue()));
            } else {
                totalmealquantity = entry.getValue().quantity;
                price = entry.getValue().price;
                // Meal quantity 3 out of a total of 12 gives 25%. A zero total keeps the previous
                // percent, as in the cost branch.
                if (totalQuantity != 0)
                    filterAnalizPercent = (totalmealquantity / totalQuantity * 100);
                mealName = entry.getKey();
                List<Order.OrderMealProperty> mealPropertyList = entry.getValue().orderMealPropertyList;
                for (Order.OrderMealProperty orderMealProperty : mealPropertyList) {
                    totalQuantity += (orderMealProperty.propQuantity / 1000.0);
                    totalPrice += (orderMealProperty.propQuantity * orderMealProperty.propPrice / 1000.0);
                }
                reportList.add(new ReportItem.SimpleReportItem(mealName, price, AppData.symbollocale + "/" + entry.getValue().unitType, filterAnalizPercent, "%", entry.getValue().quantity, getString(R.string.Piece), mealPropertyList, "getPaymentReportByMealIsNonCostBased"));
                Collections.sort(reportList, (s1, s2) -> (int) (s2.getValue() - s1.getValue()));
            }
        }
        // The total row always shows 100% and is added after all sorting, so it is the last row.
        if (isCostBased)
            reportList.add(new ReportItem.SimpleReportItem(LoginActivity.getStringResources().getString(R.string.TotalUPCASE), totalQuantity, getString(R.string.Piece), 100.0, "%", totalPrice, AppData.symbollocale));
        else
            reportList.add(new ReportItem.SimpleReportItem(LoginActivity.getStringResources().getString(R.string.TotalUPCASE), 100.0, "%", totalQuantity, getString(R.string.Piece)));
        return reportList;
    }

}
