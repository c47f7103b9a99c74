/*
 * Builds one customer-history page of the cash-register pager. onCreateView reads the tab index
 * and customer id from the fragment arguments and merges that customer's current and archived
 * orders from OrderService. It sorts them with the comparator chosen by AppData.sortingType and
 * its matching direction flag, then shows them through CashRegisterCustomerHistoryDisplayAdapter
 * with an empty-state view. The four static comparators are the shared sort keys. AppData and
 * CashRegisterActivity hold the shared state this page reads and updates, such as the last click
 * times, the selected tab and the history flag map.
 */
package com.fenmeria.activity;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenmeria.adapter.CashRegisterCustomerHistoryDisplayAdapter;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.cloud.dagger.Dagger2Application;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Order;
import com.fenmeria.services.OrderService;
import com.fenmeria.services.PocketOrderService;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The {@link androidx.fragment.app.Fragment Fragment} which is displayed when the user selects a tab. This
 * consists of a {@link ListView} listing the orders of the selected customer.
 */
public class CustomerHistorySamplePagerItem extends Fragment {
    public static final Logger log = LoggerFactory.getLogger(CustomerHistorySamplePagerItem.class);
    /**
     * Sorts by order id, ascending; a pair in which either order is null counts as equal.
     */
    public static final Comparator<Order> ORDER_BY_NO = new Comparator<Order>() {
        public int compare(Order o1, Order o2) {
            int returnVal = 0;
            if (o1 != null && o2 != null) {
                Long orderId1 = o1.id;
                Long orderId2 = o2.id;
                returnVal = orderId1.compareTo(orderId2);
            }
            return returnVal;
        }
    };

    /**
     * Puts the larger formatted creation string first, because o2 is compared with o1. Two orders
     * whose created values format to the same string fall back to ascending id, and if either id
     * is null the pair counts as equal.
     */
    public static final Comparator<Order> ORDER_BY_DATE = new Comparator<Order>() {
        public int compare(Order o1, Order o2) {
            int returnVal = 0;
            if (o1 != null && o2 != null) {
                Long orderId1 = o1.id;
                Long orderId2 = o2.id;
                if (Constants.dateFormatForServiceOperationsSecond.format(o2.created).compareTo(Constants.dateFormatForServiceOperationsSecond.format(o1.created)) == 0) {
                    if (orderId1 != null && orderId2 != null)
                        returnVal = orderId1.compareTo(orderId2);
                } else
                    returnVal = Constants.dateFormatForServiceOperationsSecond.format(o2.created).compareTo(Constants.dateFormatForServiceOperationsSecond.format(o1.created));
            }
            return returnVal;
        }
    };

    /**
     * Gives the same result as ORDER_BY_DATE: the equality test swaps o1 and o2, which does not
     * change whether two strings are equal, and the else branch uses the same o2-versus-o1 order.
     */
    public static final Comparator<Order> ORDER_SMART = new Comparator<Order>() {
        public int compare(Order o1, Order o2) {
            int returnVal = 0;
            if (o1 != null && o2 != null) {
                Long orderId1 = o1.id;
                Long orderId2 = o2.id;
                if (Constants.dateFormatForServiceOperationsSecond.format(o1.created).compareTo(Constants.dateFormatForServiceOperationsSecond.format(o2.created)) == 0) {
                    if (orderId1 != null && orderId2 != null)
                        returnVal = orderId1.compareTo(orderId2);
                } else
                    returnVal = Constants.dateFormatForServiceOperationsSecond.format(o2.created).compareTo(Constants.dateFormatForServiceOperationsSecond.format(o1.created));
            }
            return returnVal;
        }
    };

    /**
     * Ascending by totalAmount through Double.compare, with ties broken by ascending id; amounts
     * 5, 20 and 12 sort to 5, 12, 20.
     */
    public static final Comparator<Order> ORDER_BY_TOTAL_AMOUNT = new Comparator<Order>() {
        public int compare(Order o1, Order o2) {
            int returnVal = 0;
            if (o1 != null && o2 != null) {
                Long orderId1 = o1.id;
                Long orderId2 = o2.id;
                returnVal = Double.compare(o1.totalAmount, o2.totalAmount);
                if (returnVal == 0) {
                    if (orderId1 != null && orderId2 != null)
                        returnVal = orderId1.compareTo(orderId2);
                }
            }
            return returnVal;
        }
    };
    /**
     * Backing list handed to the adapter; onCreateView clears and refills it rather than replacing
     * it, so the adapter keeps working on the same list object.
     */
    public final List<Order> orders = new ArrayList<Order>();
    /**
     * Static, so it is shared by every instance; it is reset to -1 each time a page view is built.
     */
    public static int selectedActiveOrderId;
    @Inject
    public OrderService orderService;
    @Inject
    public PocketOrderService pocketOrderService;
    public CashRegisterCustomerHistoryDisplayAdapter cashRegisterCustomerHistoryDisplayAdapter;

    /**
     * Inflates the {@link View} which will be displayed by this {@link androidx.fragment.app.Fragment Fragment}, from
     * the app's resources.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        log.info("CustomerHistorySamplePagerItem-> onCreateView");
        final Integer customerid;
        final int tabIndex;
        // The services are read straight from the application component and overwrite the @Inject
        // fields, so they are set before the order queries below.
        AppComponent component = AppData.dagger2Application.component;
        orderService = component.getOrderService();
        pocketOrderService = component.getPocketOrderService();
        final View view = inflater.inflate(R.layout.activity_cash_register_active_orders_container, container, false);
        final ListView orderOptionsListView = (ListView) view.findViewById(R.id.active_order_list);
        final TextView txtnoorder = (TextView) view.findViewById(R.id.txtnoorder);
        final ImageView imgnoorder = (ImageView) view.findViewById(R.id.imgNoOrder);
        if (AppData.screenSize > AppData.screenSizeLimit)
            txtnoorder.setTextSize(12);
        // When the description of either listed flavor is the literal "kitchen", the empty-state
        // image is replaced by the marketposblur drawable; the background resource is cleared
        // first.
        if ("kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()) || "kitchen".equals(Constants.FlavorType.BUPOS.getDescription())) {
            imgnoorder.setBackgroundResource(0);
            imgnoorder.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.marketposblur, Dagger2Application.get().getTheme()));
        }
        txtnoorder.setText(LoginActivity.getStringResources().getString(R.string.nocustomerhistory));
        // The llnoorder layout shows whenever the list has no rows, including when sortingType
        // matches none of the branches below and orders stays empty.
        orderOptionsListView.setEmptyView(view.findViewById(R.id.llnoorder));
        // Building the page counts as user activity in CashRegisterActivity.lastClickTime.
        CashRegisterActivity.lastClickTime = System.currentTimeMillis();

        view.setOnHoverListener(new View.OnHoverListener() {

            @Override
            public boolean onHover(View v, MotionEvent event) {
                // Any hover counts as user activity, as on the other pager pages.
                CashRegisterActivity.lastClickTime = System.currentTimeMillis();
                return true;
            }
        });

        try {
            Bundle args = getArguments();
            // Bundle.getInt returns 0 for a missing key, so missing keys load tab 0 and customer
            // 0; a null Bundle throws and ends in the catch below.
            tabIndex = args.getInt("tabIndex");
            AppData.customerHistorySelectedTab = tabIndex;
            customerid = args.getInt("customerid");
            List<Order> tempOrderList = new ArrayList<Order>();
            selectedActiveOrderId = -1;
            orders.clear();
            // Each branch merges current and archived orders, sorts them, then applies the
            // direction. For type 1 the date comparator puts the larger date string first, the
            // reverse turns that into smaller first, and a sortingUporDown1 of 0 reverses again,
            // back to larger first.
            if (AppData.sortingType == 1) {
                tempOrderList.addAll(orderService.getCustomerOrderList(tabIndex
                        , customerid));
                tempOrderList.addAll(orderService.getArchiveCustomerOrderList(tabIndex
                        , customerid));
                orders.addAll(tempOrderList);
                Collections.sort(orders, CustomerHistorySamplePagerItem.ORDER_BY_DATE);
                Collections.reverse(orders);
                if (AppData.sortingUporDown1 == 0)
                    Collections.reverse(orders);
            } else if (AppData.sortingType == 2) {
                tempOrderList.addAll(orderService.getCustomerOrderList(tabIndex
                        , customerid));
                tempOrderList.addAll(orderService.getArchiveCustomerOrderList(tabIndex
                        , customerid));
                orders.addAll(tempOrderList);
                // Trace with amounts 5, 20 and 12: the sort gives 5, 12, 20, the reverse gives 20,
                // 12, 5, and a sortingUporDown2 of 0 restores 5, 12, 20.
                Collections.sort(orders, CustomerHistorySamplePagerItem.ORDER_BY_TOTAL_AMOUNT);
                Collections.reverse(orders);
                if (AppData.sortingUporDown2 == 0)
                    Collections.reverse(orders);
            } else if (AppData.sortingType == 3) {
                tempOrderList.addAll(orderService.getCustomerOrderList(tabIndex
                        , customerid));
                tempOrderList.addAll(orderService.getArchiveCustomerOrderList(tabIndex
                        , customerid));
                orders.addAll(tempOrderList);
                // Ids 3, 9 and 7 sort to 3, 7, 9 and reverse to 9, 7, 3; a sortingUporDown3 of 0
                // turns them back into 3, 7, 9.
                Collections.sort(orders, CustomerHistorySamplePagerItem.ORDER_BY_NO);
                Collections.reverse(orders);
                if (AppData.sortingUporDown3 == 0)
                    Collections.reverse(orders);
            } else if (AppData.sortingType == 0) {
                tempOrderList.addAll(orderService.getCustomerOrderList(tabIndex
                        , customerid));
                tempOrderList.addAll(orderService.getArchiveCustomerOrderList(tabIndex
                        , customerid));
                orders.addAll(tempOrderList);
                // Unlike the other branches there is no unconditional reverse, so the smart order
                // (larger date string first) is kept unless sortingUporDown0 is 0.
                Collections.sort(orders, CustomerHistorySamplePagerItem.ORDER_SMART);
                if (AppData.sortingUporDown0 == 0)
                    Collections.reverse(orders);
            }
            // The flag map is seeded with false for each order id only while it is empty, so flags
            // already set are kept when the page is rebuilt.
            if (AppData.historyOperations.size() == 0) {
                for (Order order : orders) {
                    AppData.historyOperations.put(order.id, false);
                }
            }
            // The adapter gets the live orders list, so its rows come from whatever that list
            // holds when notifyDataSetChanged runs.
            cashRegisterCustomerHistoryDisplayAdapter = new CashRegisterCustomerHistoryDisplayAdapter(getActivity(), orders, orderService);
            orderOptionsListView.setAdapter(cashRegisterCustomerHistoryDisplayAdapter);

            orderOptionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view,
                                        int position, long id) {
                    // Clicks within 1700 ms of the last one are ignored. The timestamp is kept
                    // in AppData, so the limit applies across screens.
                    if (SystemClock.elapsedRealtime() - AppData.mLastClickTime < 1700) {
                        return;
                    }
                    view.requestFocus();
                    // The time is recorded only for accepted clicks, so a click rejected inside
                    // the window does not extend it.
                    AppData.mLastClickTime = SystemClock.elapsedRealtime();

                    // Apart from focusing the row, a click only redraws the list from the
                    // adapter's current data.
                    cashRegisterCustomerHistoryDisplayAdapter.notifyDataSetChanged();
                }
            });
        } catch (Throwable t) {
            // Any failure while reading arguments or loading orders is logged and shown to the
            // user. The view is still returned, and with no adapter set the list shows its empty
            // view.
            log.error("onViewCreated error. " + Util.getErrorAndShowMsg(t, getActivity()));
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
