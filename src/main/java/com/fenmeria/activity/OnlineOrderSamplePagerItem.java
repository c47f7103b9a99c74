/*
 * Builds one tab of the online orders pager. Each view creation takes its services from the
 * application component, loads orders from OrderService, keeps only certain states on tab 0, sorts
 * by the mode in AppData.sortingType and binds the result to a list adapter. A row tap passes a
 * debounce kept in CashRegisterActivity.lastClickTime, then publishes the order in AppData and
 * pushes it with its meal list to every observer in AppData.mCashOnlineObservers. Four static
 * comparators supply the sort orders. The tab index comes from the arguments that newInstance
 * sets. Side buttons open the tutorial link, the website, the online settings screen and a share
 * intent.
 */
package com.fenmeria.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fenmeria.adapter.CashRegisterOnlineOrdersDisplayAdapter;
import com.fenmeria.cashObserver.CashOnlineObserver;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Order;
import com.fenmeria.services.MealCategoryService;
import com.fenmeria.services.MealService;
import com.fenmeria.services.OrderService;
import com.fenmeria.services.PocketOrderService;
import com.fenmeria.services.RestaurantDataService;
import com.fenmeria.services.SettingsService;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OnlineOrderSamplePagerItem extends Fragment {

    @Inject
    public OrderService orderService;
    @Inject
    public MealService mealService;
    @Inject
    public SettingsService settingsService;
    @Inject
    public PocketOrderService pocketOrderService;
    @Inject
    public MealCategoryService mealCategoryService;
    @Inject
    public RestaurantDataService restaurantDataService;
    public static final Logger log = LoggerFactory.getLogger(OnlineOrderSamplePagerItem.class);
    /**
     * Each recognized sort mode replaces this with a new list; any other AppData.sortingType value
     * leaves the earlier contents, which are empty on first creation. The adapter is given this
     * list object.
     */
    public List<Order> orders = new ArrayList<>();
    /**
     * Static, so all instances share it: each view creation resets it to -1, and
     * inflatePocketOrderBoard sets it to the tapped order's id.
     */
    public static int selectedActiveOrderId;




    /**
     * This variant puts no tabIndex key in the bundle, so onCreateView reads 0 from Bundle.getInt
     * and shows the filtered tab 0. It returns null only if building the fragment throws.
     */
    public static OnlineOrderSamplePagerItem newInstance(CharSequence title, int indicatorColor,
            int dividerColor) {
        OnlineOrderSamplePagerItem fragment = null;
        try {
            Bundle bundle = new Bundle();
            bundle.putCharSequence("title", title);
            bundle.putInt("indicator_color", indicatorColor);
            bundle.putInt("divider_color", dividerColor);
            fragment = new OnlineOrderSamplePagerItem();
            fragment.setArguments(bundle);
        } catch (Throwable t) {
            log.error("newInstance error. " + t.getMessage());
        }
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        log.info("OnlineOrderSamplePagerItem-> onCreateView");
        // Each getter replaces the injected field. These requireNonNull checks run before the try
        // below, so a null component throws out of onCreateView instead of being logged.
        AppComponent component = AppData.dagger2Application.component;
        Objects.requireNonNull(component);
        this.settingsService=component.getSettingsService();
        AppComponent appComponent2= AppData.dagger2Application.component;
        Objects.requireNonNull(appComponent2);
        this.mealService=appComponent2.getMealService();

        AppComponent appComponent3= AppData.dagger2Application.component;
        Objects.requireNonNull(appComponent3);
        this.orderService=appComponent3.getOrderService();
        AppComponent appComponent4= AppData.dagger2Application.component;
        Objects.requireNonNull(appComponent4);
        this.pocketOrderService=appComponent4.getPocketOrderService();
        AppComponent appComponent5= AppData.dagger2Application.component;
        Objects.requireNonNull(appComponent5);
        this.mealCategoryService=appComponent5.getMealCategoryService();
        AppComponent appComponent6= AppData.dagger2Application.component;
        Objects.requireNonNull(appComponent6);
        this.restaurantDataService=appComponent6.getRestaurantDataService();
        View v;
        // Screens smaller than AppData.screenSizeLimit get the compact layout and the rest get the
        // big one. Both layouts need every id looked up below, because the listener setup also
        // runs outside the try.
        if (AppData.screenSize < AppData.screenSizeLimit) {//phone
            v = inflater.inflate(R.layout.activity_cash_register_online_orders_container, container, false);
        } else {
            v = inflater.inflate(R.layout.activity_cash_register_online_orders_container_big, container, false);
        }
        ListView listview = v.findViewById(R.id.active_order_list);
        final TextView txtnoOrder = v.findViewById(R.id.txtnoorder);
        final LinearLayout llshare=v.findViewById(R.id.llshare);
        final  LinearLayout llvisit=v.findViewById(R.id.llvisit);
        final  LinearLayout lltutorial=v.findViewById(R.id.lltutorial);
        final  LinearLayout llsettings=v.findViewById(R.id.llsettings); lltutorial.setOnClickListener(v16 -> {
            try {
                String url1 = AppData.tutorialLink;
                assert url1 != null;
                if (!url1.startsWith("http://") && !url1.startsWith("https://"))
                    url1 = "http://" + url1;
                Intent openUrlIntent = new Intent(Intent.ACTION_VIEW);
                openUrlIntent.setData(Uri.parse(url1));
                startActivity(openUrlIntent);
            }catch (Throwable t){
                log.error("CashRegisterActivity-ActionBar error. " + Util.getErrorAndShowMsg(t, getActivity()));
            }
        });
        llvisit.setOnClickListener(v17 -> {
            try {
                // Applies the same scheme rule as the tutorial button to the website constant plus
                // /web/.
                String url1 = Constants.REPOS_KITCHEN_WEBSITE+"/web/";
                if (!url1.startsWith("http://") && !url1.startsWith("https://"))
                    url1 = "http://" + url1;
                Intent openUrlIntent = new Intent(Intent.ACTION_VIEW);
                openUrlIntent.setData(Uri.parse(url1));
                startActivity(openUrlIntent);
            } catch (Throwable t) {
                log.error("CashRegisterActivity-ActionBar error. " + Util.getErrorAndShowMsg(t, getActivity()));
            }
        });
        llsettings.setOnClickListener(v18 -> startActivity(new Intent(requireContext(), com.fenmeria.activity.onlineorders.OnlineSettingsActivity.class)));
        // Shares the website path as plain text. getActivity is null once the fragment is
        // detached, and nothing here catches the resulting requireNonNull failure.
        llshare.setOnClickListener(v18 -> {
            Intent sendIntent = new Intent();
            String msg = Constants.REPOS_KITCHEN_WEBSITE+"/web/";
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
            sendIntent.setType("text/plain");
            Objects.requireNonNull(getActivity()).startActivity(sendIntent);
        });

        // While the adapter has no rows, the list view shows the llnoorder panel in its place.
        listview.setEmptyView(v.findViewById(R.id.llnoorder));
        // Stamping the time here starts the debounce window, so a row tap within
        // Constants.DELAYCASHREGISTERADAPTER milliseconds of view creation is ignored.
        CashRegisterActivity.lastClickTime = System.currentTimeMillis();

        // Hovering also restarts the debounce window. Returning false leaves the event unconsumed.
        v.setOnHoverListener((v1, event) -> {
            CashRegisterActivity.lastClickTime=System.currentTimeMillis();
            return false;
        });
        try {
            // getArguments is null for a fragment created without newInstance. The exception that
            // follows lands in the catch below, and the list is left without an adapter.
            int tabIndex = getArguments().getInt("tabIndex");
            selectedActiveOrderId = -1;
            // All four modes build the list the same way. Tab 1 takes every order returned, tab 0
            // keeps only the five listed states, and any other index leaves the new list empty.
            // The modes differ only in comparator and direction flag.
            if (AppData.sortingType == 1) {//duration

                orders = new ArrayList<>();
                if (tabIndex == 1) {
                    List<Order> rtOrders;
                    // getOrderList receives 4 unless either flavor description equals kitchen, in
                    // which case it receives 6. The same test repeats in every branch.
                    if( !"kitchen".equals(Constants.FlavorType.REPOS.getDescription()) && !"kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())){

                        rtOrders=orderService.getOrderList(4);

                    }else{
                        rtOrders=orderService.getOrderList(6);
                    }
                    orders.addAll(rtOrders);
                } else if (tabIndex == 0) {
                    List<Order> orderList;
                    if( !"kitchen".equals(Constants.FlavorType.REPOS.getDescription()) && !"kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())){

                        orderList=orderService.getOrderList(4);

                    }else{
                        orderList=orderService.getOrderList(6);
                    }
                    for (Order order : orderList) {
                        // Under every sort mode, tab 0 keeps received, edited, accepted,
                        // preparing and on-delivery orders.
                        if(order.stateId==Constants.OrderState.ORDER_RECIEVED.getCode()||order.stateId==Constants.OrderState.EDITED.getCode()||order.stateId==Constants.OrderState.ACCEPTED.getCode()||order.stateId==Constants.OrderState.PREPARING.getCode()||order.stateId==Constants.OrderState.ONDELIVERY.getCode()) {
                            orders.add(order);
                        }
                    }
                }
                // The comparator puts the oldest first, and the reverse makes it newest first; a
                // sortingUporDown2 of 0 reverses again. Example: orders A, B and C created in that
                // order sort to A, B, C, reverse to C, B, A, and with the flag at 0 return to A,
                // B, C.
                Collections.sort(orders, ORDER_DURATIOn);
                Collections.reverse(orders);

                if (AppData.sortingUporDown2 == 0) {
                    Collections.reverse(orders);
                }

            } else if (AppData.sortingType == 2) {//price
                orders = new ArrayList<>();
                if (tabIndex == 1) {
                    List<Order> rtOrders;
                    if( !"kitchen".equals(Constants.FlavorType.REPOS.getDescription()) && !"kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())){

                        rtOrders=orderService.getOrderList(4);

                    }else{
                        rtOrders=orderService.getOrderList(6);
                    }
                    orders.addAll(rtOrders);
                } else if (tabIndex == 0) {
                    List<Order> orderList;
                    if( !"kitchen".equals(Constants.FlavorType.REPOS.getDescription()) && !"kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())){

                        orderList=orderService.getOrderList(4);

                    }else{
                        orderList=orderService.getOrderList(6);
                    }
                    for (Order order : orderList) {
                        if(order.stateId==Constants.OrderState.ORDER_RECIEVED.getCode()||order.stateId==Constants.OrderState.EDITED.getCode()||order.stateId==Constants.OrderState.ACCEPTED.getCode()||order.stateId==Constants.OrderState.PREPARING.getCode()||order.stateId==Constants.OrderState.ONDELIVERY.getCode()) {
                            orders.add(order);
                        }
                    }
                }
                // Example with totals 40, 45 and 30: the comparator gives 45, 40, 30, the reverse
                // gives 30, 40, 45, and a sortingUporDown2 of 0 restores 45, 40, 30.
                Collections.sort(orders, ORDER_BY_TOTAL_AMOUNT);
                Collections.reverse(orders);
                if (AppData.sortingUporDown2 == 0) {
                    Collections.reverse(orders);
                }
            } else if (AppData.sortingType == 3) {//Order No
                orders = new ArrayList<>();
                if (tabIndex == 1) {
                    List<Order> rtOrders ;
                    if ( !"kitchen".equals(Constants.FlavorType.REPOS.getDescription()) && !"kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())){

                        rtOrders =orderService.getOrderList(4);

                    }else{
                        rtOrders =orderService.getOrderList(6);
                    }
                    orders.addAll(rtOrders);
                } else if (tabIndex == 0) {
                    List<Order> orderList;
                    if( !"kitchen".equals(Constants.FlavorType.REPOS.getDescription()) && !"kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())){

                        orderList=orderService.getOrderList(4);

                    }else{
                        orderList=orderService.getOrderList(6);
                    }
                    for (Order order : orderList) {
                        if(order.stateId==Constants.OrderState.ORDER_RECIEVED.getCode()||order.stateId==Constants.OrderState.EDITED.getCode()||order.stateId==Constants.OrderState.ACCEPTED.getCode()||order.stateId==Constants.OrderState.PREPARING.getCode()||order.stateId==Constants.OrderState.ONDELIVERY.getCode()) {
                            orders.add(order);
                        }
                    }
                }
                // Ids 12, 5 and 9 sort to 12, 9, 5 and reverse to 5, 9, 12. With sortingUporDown2
                // at 0 they end descending again.
                Collections.sort(orders, ORDER_ID);
                Collections.reverse(orders);
                if (AppData.sortingUporDown2 == 0) {
                    Collections.reverse(orders);
                }
            } else if (AppData.sortingType == 0) {//smart sorting
                orders = new ArrayList<>();
                if (tabIndex == 1) {
                    List<Order> rtOrders ;
                    if ( !"kitchen".equals(Constants.FlavorType.REPOS.getDescription()) && !"kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())){

                        rtOrders =orderService.getOrderList(4);

                    }else{
                        rtOrders =orderService.getOrderList(6);
                    }
                    orders.addAll(rtOrders);
                } else if (tabIndex == 0) {
                    List<Order> orderList;
                    if( !"kitchen".equals(Constants.FlavorType.REPOS.getDescription()) && !"kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())){

                        orderList=orderService.getOrderList(4);

                    }else{
                        orderList=orderService.getOrderList(6);
                    }
                    for (Order order : orderList) {
                        if(order.stateId==Constants.OrderState.ORDER_RECIEVED.getCode()||order.stateId==Constants.OrderState.EDITED.getCode()||order.stateId==Constants.OrderState.ACCEPTED.getCode()||order.stateId==Constants.OrderState.PREPARING.getCode()||order.stateId==Constants.OrderState.ONDELIVERY.getCode()) {
                            orders.add(order);
                        }
                    }
                }
                // Unlike the other modes, there is no reverse before the direction check, and the
                // flag read is sortingUporDown0. A value of 0 flips the comparator's order.
                Collections.sort(orders, ORDER_SMART);
                if (AppData.sortingUporDown0 == 0) {
                    Collections.reverse(orders);
                }
            }

            // Row positions follow the sorted list, and the click handler relies on that when it
            // calls getItem.
            final CashRegisterOnlineOrdersDisplayAdapter adapter = new CashRegisterOnlineOrdersDisplayAdapter(getActivity(), orders,orderService);
            listview.setAdapter(adapter);

            listview.setOnItemClickListener((parent, view, position, id) -> {
                try {
                    // Taps closer than the delay to the last recorded time are dropped, whether
                    // that time came from a tap, a hover or a view creation. An accepted tap
                    // records a new time.
                    if ((System.currentTimeMillis() - CashRegisterActivity.lastClickTime) < Constants.DELAYCASHREGISTERADAPTER) {
                        return;
                    }
                    CashRegisterActivity.lastClickTime = System.currentTimeMillis();

                    // The clicked order is shown by the online orders screen (the registered
                    // observer), which reads it through AppData.
                    AppData.caller = "timer";
                    inflatePocketOrderBoard((Order) adapter.getItem(position));

                } catch (Throwable t) {
                    log.error("setOnItemClickListener error. pjt-cloud. "+AppData.MyVersionName+" "+Util.getErrorAndShowMsg(t,getActivity()));
                }


            });

        } catch (Throwable t) {
            // Any failure while reading arguments, loading, sorting or binding is logged and
            // shown. The view is still returned, possibly without an adapter.
            log.error("onViewCreated error. " + Util.getErrorAndShowMsg(t, getActivity()));
        }
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Publishes the order through AppData and shows it on the registered online orders screen. The
     * order id is narrowed to int for mOrderId and selectedActiveOrderId.
     */
    private void inflatePocketOrderBoard(Order order) {
        try {
            AppData.mOrder = new Order();
            AppData.spinnerlist = null;
            AppData.customIP = null;
            AppData.mOrder = order;
            AppData.screenEntry = false;
            AppData.mOrderId = (int) order.id;
            selectedActiveOrderId = (int) order.id;
            // Each registered observer receives the order, a null second argument and the order's
            // meal list, which is fetched again for each observer. An exception from one observer
            // ends the loop and is logged.
            for (CashOnlineObserver observer : AppData.mCashOnlineObservers) {
                observer.onDataChanged(order, null, orderService.getOrderMealList(order.id));
            }
        } catch (Throwable t) {
            log.error("openExpandedPocketOrderDialog error. " + Util.getErrorAndShowMsg(t, getActivity()));
        }
    }
    /**
     * Orders sort ascending by their position (id) in AppData.onlineOrderDisplayOrderList.
     * Equal positions put the newer created date first. If computing a sequence throws, that pair
     * compares equal.
     */
    public static final Comparator<Order> ORDER_SMART =
            (o1, o2) -> {
                try {
                    // indexOf gives -1 for an id missing from the display list, so such orders
                    // sort ahead of listed ones and, among themselves, newest first. Example: with
                    // list 7 then 3, orders 3, 7 and 9 have positions 1, 0 and -1 and sort to 9,
                    // 7, 3.
                    if (AppData.onlineOrderDisplayOrderList.indexOf(o1.id) == AppData.onlineOrderDisplayOrderList.indexOf(o2.id)) {
                        return o2.created.compareTo(o1.created);
                    } else
                        return Integer.compare(AppData.onlineOrderDisplayOrderList.indexOf(o1.id), AppData.onlineOrderDisplayOrderList.indexOf(o2.id));
                } catch (Throwable t) {
                    log.error("ORDER_SMART error.  " + t.getMessage());
                    return 0;
                }
            };
    /**
     * Descending by the order's total amount. Example: 45 sorts before 40.
     */
    public static final Comparator<Order> ORDER_BY_TOTAL_AMOUNT =
            (o1, o2) -> {
                try {
                    // Double.compare treats NaN as larger than every other value, so with this
                    // argument order a NaN total comes first.
                    return Double.compare(o2.totalAmount, o1.totalAmount);
                } catch (Throwable t) {
                    log.error("ORDER_BY_TOTAL_AMOUNTerror.  " + t.getMessage());
                    return 0;
                }
            };
    /**
     * Descending by id, compared as doubles. A null order throws on field access; the exception is
     * logged and the pair compares equal.
     */
    public static final Comparator<Order> ORDER_ID =
            (o1, o2) -> {
                try {
                    return Double.compare(o2.id, o1.id);
                } catch (Throwable t) {
                    log.error("ORDER_ID error.  " + t.getMessage());
                    return 0;
                }
            };
    /**
     * Descending by duration (the time since the order was created, so the oldest first); a
     * throwing comparison counts as equal.
     */
    public static final Comparator<Order> ORDER_DURATIOn =
            (o1, o2) -> {
                try {
                    return o1.created.compareTo(o2.created);
                } catch (Throwable t) {
                    log.error("ORDER_DURATIOn error.  " + t.getMessage());
                    return 0;
                }
            };

    /**
     * Because the list is static and is cleared first, this call leaves the given observer as the
     * only entry for taps from every pager item.
     */
    public void registerObserver(final CashOnlineObserver repositoryObserver) {
        AppData.mCashOnlineObservers.clear();
        AppData.mCashOnlineObservers.add(repositoryObserver);
    }

    /**
     * This factory stores tabIndex, which selects the unfiltered tab 1 or the state-filtered tab
     * 0; any other value gives an empty list. It returns null only if building the fragment
     * throws.
     */
    public static OnlineOrderSamplePagerItem newInstance(int tabIndex, CharSequence title, int indicatorColor,
            int dividerColor) {
        OnlineOrderSamplePagerItem fragment = null;
        try {

            Bundle bundle = new Bundle();
            bundle.putCharSequence("title", title);
            bundle.putInt("indicator_color", indicatorColor);
            bundle.putInt("divider_color", dividerColor);
            bundle.putInt("tabIndex", tabIndex);
            fragment = new OnlineOrderSamplePagerItem();
            fragment.setArguments(bundle);


        } catch (Throwable t) {
            log.error("newInstance2 error. " + t.getMessage());
        }
        return fragment;
    }
}
