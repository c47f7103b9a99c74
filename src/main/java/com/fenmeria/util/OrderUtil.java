/*
 * Builds report rows from lists of orders: one row per payment, totals and shares per payment
 * type, totals per waiter, a short payment summary, and a plain order total. The static methods
 * read shared state in AppData (payment types, currency symbol, profit), and
 * getPaymentReportByPaymentType also writes AppData.discountreport. Row labels come from
 * LoginActivity's string resources, so those must be available when the reports are built.
 */
package com.fenmeria.util;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Order;
import com.fenmeria.model.Payment_Type;
import com.fenmeria.model.ReportItem;
import com.fenmeria.model.User;
import com.fenmeria.services.UserService;
import com.reposkitchen.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OrderUtil {

    public static final Logger log = LoggerFactory.getLogger(OrderUtil.class);

    @Inject
    public UserService userService;

    /**
     * Takes UserService from the application's Dagger component; requireNonNull throws if the
     * component has not been built yet.
     */
    public OrderUtil() {
        AppComponent component = AppData.dagger2Application.component;
        Objects.requireNonNull(component);
        userService = component.getUserService();
    }

    /**
     * Emits one row per payment, so an order without payments adds no row and an order with two
     * payments adds two rows sharing its id, user and completion date.
     */
    public static List<ReportItem.OrderPaymentItem> getPaymentReportByOrderPayment(List<Order> orderList) {

        List<ReportItem.OrderPaymentItem> orderPaymentItemList = new ArrayList<>();

        for (Order order : orderList) {
            Long orderId = order.id;
            String stUsername = order.user.username;
            Date dateDate = order.completed;

            double totalPrice = 0;
            try {
                for (Order.OrderMeal meal : order.getOrderMealList()) {
                    // Sums line items, e.g. meals at 12.5 × 2 and 5 × 1 give 30.0.
                    totalPrice += meal.price * meal.quantity;
                }
            }
            catch (Throwable e) {
                log.error("getTotalOrderPrice error. " + e.getMessage());
                throw e;
            }
            // The line-item total is what this row's fourth constructor argument receives.
            Double dDiscountAmount = totalPrice;

            for (Order.Payment payment : order.paymentList) {
                orderPaymentItemList.add(new ReportItem.OrderPaymentItem(orderId, payment.getPaymentType(), payment.amount, dDiscountAmount, stUsername, dateDate));
            }
        }

        return orderPaymentItemList;
    }

    public static List<ReportItem.SimpleReportItem> getPaymentReportByPaymentType(List<Order> orderList) {

        List<ReportItem.SimpleReportItem> simpleReport = new ArrayList<>();
        // The discount total is static shared state; resetting it first means repeated calls over
        // the same orders give the same value instead of accumulating.
        AppData.discountreport = 0.0;
        HashMap<Long, Double> paymentTypeListAmounts = new HashMap<>();
        HashMap<Long, Double> paymentTypeListPercent = new HashMap<>();

        // Seeds every configured type with 0.0 so each one gets a row, even with no payments.
        for (Payment_Type paymentType : AppData.paymentTypeList) {
            paymentTypeListAmounts.put(paymentType.id, 0.0);
            paymentTypeListPercent.put(paymentType.id, 0.0);
        }

        //GET CASH AND CREDIT CARD //////////////////////////////////////////////////
        double totalCash = 0;
        double totalCreditCard = 0;

        for (Order order : orderList) {
            for (Order.Payment payment : order.paymentList) {
                int paymentTypeCode = payment.paymentTypeCode;
                if (paymentTypeCode == Constants.PaymentTypeCode.CASH.getCode()) {
                    totalCash += payment.amount;
                } else if (paymentTypeCode == Constants.PaymentTypeCode.CREDIT_CARD.getCode()) {
                    totalCreditCard += payment.amount;
                }

                // A payment is also credited to the configured type whose id equals its type code;
                // codes matching no configured type add nothing here.
                for(Payment_Type paymentType : AppData.paymentTypeList) {
                    if(paymentTypeCode == paymentType.id) {
                        if(paymentTypeListAmounts.containsKey(paymentType.id)) {
                            paymentTypeListAmounts.put(paymentType.id, paymentTypeListAmounts.get(paymentType.id) + payment.amount);
                        }
                    }
                }
            }
            Order.Discount discount = order.discount;
            if (discount != null) {
                if (discount.amount > 0) {
                    AppData.discountreport += discount.amount;
                }
            }
        }

        //Total OTHER
        double totalOther = 0;
        // Sums all configured type amounts, which then join cash and card in the grand total.
        for(Map.Entry<Long, Double> entrySet : paymentTypeListAmounts.entrySet()) {
            totalOther += entrySet.getValue();
        }

        //TOTAL  //////////////////////////////////////////////////
        double total = (totalCash + totalCreditCard + totalOther);

        // PERCENTAGES ///////////////////////////////////////////
        double percentageCash = 0;
        double percentageCreditCard = 0;

        double percentageDiscount = 0;
        double percentageProfit = 0;
        // With no payments the total is 0 and every percentage stays 0, avoiding NaN or Infinity
        // from the divisions.
        if (total != 0) {
            percentageCash = totalCash / total;
            // These are fractions, multiplied by 100 when the rows are built; profit and discount
            // below are already multiplied by 100.
            percentageCreditCard = totalCreditCard / total;

            for(Map.Entry<Long, Double> entrySet : paymentTypeListPercent.entrySet()) {
                if(paymentTypeListAmounts.containsKey(entrySet.getKey())) {
                    entrySet.setValue(paymentTypeListAmounts.get(entrySet.getKey()) / total);
                }
            }

            // AppData.profit is read as it stands; this method never computes it. E.g. profit 50
            // over total 200 gives 25.
            percentageProfit = (AppData.profit / total) * 100;
            percentageDiscount = (AppData.discountreport / total) * 100;
        }

        //CASH ////////////////////////////////
        simpleReport.add(new ReportItem.SimpleReportItem(Constants.PaymentType.CASH.getDescription(), percentageCash * 100, "%", totalCash, AppData.symbollocale));

        //CREDIT CARD  ////////////////////////////////
        simpleReport.add(new ReportItem.SimpleReportItem(Constants.PaymentType.CREDIT_CARD.getDescription(), percentageCreditCard * 100, "%", totalCreditCard, AppData.symbollocale));

        //OTHER  ////////////////////////////////
        for(Map.Entry<Long, Double> entrySet : paymentTypeListPercent.entrySet()) {
            for(Payment_Type paymentType : AppData.paymentTypeList) {
                if(paymentType.id == entrySet.getKey()) {
                    if(paymentTypeListAmounts.get(entrySet.getKey()) != null) {
                        simpleReport.add(new ReportItem.SimpleReportItem(paymentType.name, entrySet.getValue() * 100, "%", paymentTypeListAmounts.get(entrySet.getKey()), AppData.symbollocale));
                    }
                }
            }
        }

        //TOTAL UPCASE  ////////////////////////////////
        simpleReport.add(new ReportItem.SimpleReportItem(LoginActivity.getStringResources().getString(R.string.TotalUPCASE), 100.0, "%", total, AppData.symbollocale));

        //TOTAL PROFIT  ////////////////////////////////
        simpleReport.add(new ReportItem.SimpleReportItem(LoginActivity.getStringResources().getString(R.string.reportTotalProfit), percentageProfit, "%", AppData.profit, AppData.symbollocale));

        //TOTAL DISCOUNT ////////////////////////////////
        simpleReport.add(new ReportItem.SimpleReportItem(LoginActivity.getStringResources().getString(R.string.totaldiscount), percentageDiscount, "%", AppData.discountreport, AppData.symbollocale));

        return simpleReport;
    }

    /**
     * Groups completed order totals by waiter name and returns one row per waiter with its share,
     * followed by a total row.
     */
    public static List<ReportItem.SimpleReportItem> getPaymentReportByWaiter(List<Order> orderList, List<User> users) {

        List<ReportItem.SimpleReportItem> simpleReport = new ArrayList<>();
        HashMap<String, Double> dataList = new HashMap<>();

        for (Order order : orderList) {

            // Only orders with stateId 0 are counted.
            if (order.stateId == 0) {
                String stWaiter = null;
                // Looks up the order's user by id; the last match wins, and with no match the name
                // stays null, which the HashMap accepts as one shared key.
                for(int i = 0; i < users.size(); i++) {
                    if(users.get(i).id == order.user.id) {
                        stWaiter = users.get(i).username;
                    }
                }
                // Orders with zero or negative totals are skipped, e.g. waiters with 30 and 70 get
                // 30% and 70% of 100.
                if(order.totalAmount > 0) {
                    if(dataList.get(stWaiter) == null) {
                        dataList.put(stWaiter, order.totalAmount);
                    }
                    else {
                        dataList.put(stWaiter, dataList.get(stWaiter) + order.totalAmount);
                    }
                }
            }
        }

        //TOTAL PAYMENTS  //////////////////////////////////////////////////
        Double totalPayments = 0.0;
        for(Map.Entry<String, Double> entrySet : dataList.entrySet()) {
            totalPayments += entrySet.getValue();
        }

        //PERCENTAGES ///////////////////////////////////////////
        for(Map.Entry<String, Double> entrySet : dataList.entrySet()) {
            String paymentReason = entrySet.getKey();
            Double percentage = entrySet.getValue();
            // Guards the division; since only positive amounts are added, the total is 0 only when
            // no order qualified.
            if(totalPayments != 0)
                percentage = (percentage / totalPayments) * 100;
            else percentage = 0.0;
            simpleReport.add(new ReportItem.SimpleReportItem(paymentReason, percentage, "%", entrySet.getValue(), AppData.symbollocale));
        }

        // Reverses the HashMap iteration order before the total row is appended, so the total
        // always stays last.
        Collections.reverse(simpleReport);

        //TOTAL PAYMENTS  ////////////////////////////////
        simpleReport.add(new ReportItem.SimpleReportItem(LoginActivity.getStringResources().getString(R.string.TotalUPCASE), 100.0, "%", totalPayments, AppData.symbollocale));

        return simpleReport;
    }

    /**
     * Returns two rows: the number of orders with at least one payment, with the unit string, and
     * the sum of all payment amounts.
     */
    public static List<ReportItem.SimpleReportItem> getShortReport(List<Order> orderList) {
        List<ReportItem.SimpleReportItem> simpleReport = new ArrayList<>();

        double totalPaymentAmount = 0;
        int count = 0;
        for(Order order : orderList) {
            if(order.paymentList.size() > 0) {
                count++;
            }
            for (Order.Payment payment : order.paymentList) {
                totalPaymentAmount += payment.amount;
            }
        }
        simpleReport.add(new ReportItem.SimpleReportItem(LoginActivity.getStringResources().getString(R.string.Payment_Number), (double) count, LoginActivity.getStringResources().getString(R.string.Piece)));
        simpleReport.add(new ReportItem.SimpleReportItem(LoginActivity.getStringResources().getString(R.string.Payment_Amount), totalPaymentAmount, AppData.symbollocale));
        return simpleReport;
    }

    /**
     * Sums totalAmount over all orders regardless of state or payments; an empty list gives 0.
     */
    public static double getTotalAmountFromOrderList(List<Order> orderList) {
        double total = 0;
        for (Order order : orderList) {
            total += order.totalAmount;
        }
        return total;
    }
}
