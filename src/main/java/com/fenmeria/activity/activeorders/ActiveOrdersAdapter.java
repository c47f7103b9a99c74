/*
 * Builds the rows of an Android list of orders. getView draws each position of orderList into a
 * row layout whose child views are cached in a MealTableHolder stored as the row's tag. For each
 * Order the row shows a table or customer line, a kitchen-readiness badge computed by
 * isAllOrderItemsReady and isThereAnyCompletedOrderItemsReady, icons for order type, order state
 * and payments, an order number, a time and the total. Which icon sets, texts and colors are used
 * depends on flavor checks against "kitchenPlay", on the shared static
 * ActiveOrderSamplePagerItem.selectedActiveOrderId, and on whether the position is even or odd.
 * The constructor pulls its services from the application component, so that component must be set
 * up before the adapter is made.
 */
package com.fenmeria.activity.activeorders;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.ActiveOrderSamplePagerItem;
import com.fenmeria.activity.MealTableHolder;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.cloud.dagger.MainApplication;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.MealHistory;
import com.fenmeria.model.MealTableHistory;
import com.fenmeria.model.Order;
import com.fenmeria.model.Payment_Type;
import com.fenmeria.model.PocketOrder;
import com.fenmeria.model.RemoteUserOrder;
import com.fenmeria.services.CloudOperationService;
import com.fenmeria.services.MealService;
import com.fenmeria.services.OrderService;
import com.fenmeria.services.PocketOrderServiceImpl;
import com.fenmeria.services.TableService;
import com.fenmeria.util.ScreenOrientationManager;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Objects;
import java.util.TimeZone;


import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A BaseAdapter, so the hosting list calls getCount, getView, getItem and getItemId on it. Per-row
 * view state lives in the tagged holder of each row view, and every drawn row view is also
 * recorded in itemList, which getItem reads.
 */
public final class ActiveOrdersAdapter extends BaseAdapter {
    public static final Logger log = LoggerFactory.getLogger(ActiveOrdersAdapter.class);
    /**
     * The constructor fills this and the next three services once from the application component,
     * while orderService is handed in by the caller.
     */
    public final CloudOperationService cloudOperationService;
    public final MealService mealService;
    public final OrderService orderService;
    public final PocketOrderServiceImpl pocketOrderService;
    public final TableService tableService;
    /**
     * Holds row views in the order getView stored them. A position that the list already covers is
     * overwritten; otherwise the view is appended. So index i matches position i only when
     * positions are first drawn without gaps starting from 0. For example, drawing position 3 into
     * an empty list stores that view at index 0.
     */
    public final ArrayList itemList = new ArrayList();
    /**
     * The activity is used to inflate rows, to read strings and text colors, and is passed to the
     * error helper in getView's catch.
     */
    public final FragmentActivity mContext;
    /**
     * Holds the orders to show, stored as passed, and getView casts each element to Order. Null is
     * allowed here and makes getCount report no rows.
     */
    public final ArrayList orderList;

    /**
     * Takes orderService from the caller, while the other four services come from
     * AppData.mainApplication.component, which is read again before each lookup.
     */
    public ActiveOrdersAdapter(FragmentActivity mContext, ArrayList orderList, OrderService orderService) {
        // The services come from the application's component, which must already exist:
        // requireNonNull throws NullPointerException here while AppData.mainApplication.component
        // is null.
        AppComponent appComponent = AppData.mainApplication.component;
        Objects.requireNonNull(appComponent);
        this.cloudOperationService = appComponent.getCloudOperationService();

        // Each lookup re-reads the component and repeats the null check instead of reusing the
        // first reference.
        AppComponent appComponent2 = AppData.mainApplication.component;
        Objects.requireNonNull(appComponent2);
        this.tableService = appComponent2.getTableService();

        AppComponent appComponent3 = AppData.mainApplication.component;
        Objects.requireNonNull(appComponent3);
        this.mealService = appComponent3.getMealService();

        AppComponent appComponent4 = AppData.mainApplication.component;
        Objects.requireNonNull(appComponent4);
        this.pocketOrderService = appComponent4.getPocketOrderService();

        // The list is kept by reference, so changes the caller makes to it are seen by the next
        // getCount and getView calls.
        this.mContext = mContext;
        this.orderList = orderList;
        this.orderService = orderService;
    }

    /**
     * The row count follows orderList's current size; a null list gives 0, so the list shows no
     * rows.
     */
    @Override
    public final int getCount() {
        ArrayList arrayList = this.orderList;
        if (arrayList == null) {
            return 0;
        }
        return arrayList.size();
    }

    /**
     * Every position reports id 0, so ids do not tell rows apart; the click forwarding in getView
     * passes the same 0L.
     */
    @Override
    public final long getItemId(int i) {
        return 0L;
    }

    /**
     * Returns a stored row view, not the Order. ArrayList.get throws IndexOutOfBoundsException
     * when i is not below itemList's size, for example before any row was drawn.
     */
    @Override
    public final Object getItem(int i) {
        return this.itemList.get(i);
    }

    /**
     * Draws the row for position i in stages. It reuses or inflates the row and its holder, then
     * fills the fields shared by all flavors (table line, customer line, kitchen badge). It then
     * takes one of two long branches chosen by the flavor check; each sets icons, number text,
     * time and price, then applies selection or even/odd striping. The row is recorded in itemList
     * at the end. Any Throwable is logged, and the row as filled so far is returned.
     */
    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        // Local copies of the fields used throughout. Each orderList.get(i) below reads the list
        // again rather than a cached Order, so if the list shrinks while a row is drawn, get
        // throws and the catch ends that row.
        ArrayList itemList = this.itemList;
        CloudOperationService cloudOperationService = this.cloudOperationService;
        OrderService orderService = this.orderService;
        ArrayList orderList = this.orderList;
        FragmentActivity mContext = this.mContext;
        View itemView = view;
        MealTableHolder holder;
        try {
            // A recycled row already carries the holder that was set when it was inflated, so its
            // child views are found without new lookups. Because the same child views may still
            // hold the previous order's content, each field written below has to be set again on
            // every call.
            if (view != null) {
                holder = (MealTableHolder) view.getTag();
            } else {
                // For a new row, the layout is inflated without a parent, and each child view is
                // looked up once and kept in a fresh holder.
                itemView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fragment_active_orders_adapter_item, (ViewGroup) null);
                holder = new MealTableHolder();
                holder.imgStatus = (ImageView) itemView.findViewById(R.id.imgStatus);
                holder.imgCash = (ImageView) itemView.findViewById(R.id.imgPaymentCash);
                holder.imgCredit = (ImageView) itemView.findViewById(R.id.imgPaymentCredit);
                holder.imgTicket = (ImageView) itemView.findViewById(R.id.imgPaymentTicket);
                LinearLayout linearLayout = (LinearLayout) itemView.findViewById(R.id.paymentll);
                holder.tvOrderNo = (TextView) itemView.findViewById(R.id.tvOrderNo);
                holder.tvOrderTableNo = (TextView) itemView.findViewById(R.id.tvOrderTableNo);
                holder.tvCustomerName = (TextView) itemView.findViewById(R.id.tvCustomerName);
                holder.tvStatus = (TextView) itemView.findViewById(R.id.txtMealTableStatus);
                holder.tvTotalOrderPriceList = (TextView) itemView.findViewById(R.id.txtTotalOrderPrice);
                holder.tvCustomerDurationList = (TextView) itemView.findViewById(R.id.txtCustomerDuration);
                holder.imgOrderStatus = (ImageView) itemView.findViewById(R.id.imgOrderStatus);
                holder.imgKitchenStatus = (ImageView) itemView.findViewById(R.id.imgKitchenStatus);
                // The tag links the holder to the row so that the recycled branch above can fetch
                // it next time.
                itemView.setTag(holder);
            }
            // Table orders show the table name looked up through the order's tableHistoryId. If
            // that lookup returns null, getTableName throws and the catch at the end of this
            // method stops the row there.
            if (((Order) orderList.get(i)).getOrderType() == Constants.OrderType.TABLE_ORDER.getCode()) {
                TableService tableService = this.tableService;
                long tableHistoryId = ((Order) orderList.get(i)).getTableHistoryId();
                MealTableHistory tableHistoryWithHID = tableService.getTableHistoryWithHID(tableHistoryId);
                // Both branches set visibility because a recycled row may still show the previous
                // order's table.
                holder.tvOrderTableNo.setVisibility(View.VISIBLE);
                holder.tvOrderTableNo.setText(mContext.getString(R.string.TableNo) + " " + tableHistoryWithHID.getTableName());
            } else {
                holder.tvOrderTableNo.setVisibility(View.GONE);
            }
            // Pocket orders show the customer name from the pocket order found by order id. When
            // none is found, or for any other order type, the name line is hidden.
            if (((Order) orderList.get(i)).getOrderType() == Constants.OrderType.POCKET_ORDER.getCode()) {
                holder.tvCustomerName.setVisibility(View.VISIBLE);
                PocketOrder pocketOrderFromOrderId = this.pocketOrderService.getPocketOrderFromOrderId(((Order) orderList.get(i)).getId());
                if (pocketOrderFromOrderId != null) {
                    // If getCustomerHistory returns null, getName throws and the catch ends
                    // drawing of this row.
                    holder.tvCustomerName.setText(mContext.getString(R.string.customername) + " " + pocketOrderFromOrderId.getCustomerHistory().getName());
                } else {
                    holder.tvCustomerName.setVisibility(View.GONE);
                }
            } else {
                holder.tvCustomerName.setVisibility(View.GONE);
            }
            // For the kitchen badge, the order's items are fetched by order id and tested. When
            // all are ready, the badge shows tinted with reposred; else, when some item is ready,
            // it shows tinted with Orange; else it is made INVISIBLE, which keeps its space in the
            // layout. Example: an order holding only a type 2 item with quantity 1 and ready 1
            // fails the all-ready test, because no kitchen meal is present, but passes the second
            // test, so it gets the Orange tint.
            if ((isAllOrderItemsReady(orderService.getOrderItemListByOrderId(((Order) orderList.get(i)).getId()))) != false) {
                holder.imgKitchenStatus.setVisibility(View.VISIBLE);
                // The same drawable id is used for both tints, and SRC_ATOP paints the color only
                // over the drawable's own pixels, so the tint alone tells the two states apart.
                holder.imgKitchenStatus.setImageResource(2131231668);
                // The badge colors and row backgrounds come from the Resources returned by
                // LoginActivity.getStringResources, while text colors below are read from
                // mContext's resources.
                Resources stringResources = LoginActivity.getStringResources();
                holder.imgKitchenStatus.setColorFilter(stringResources.getColor(R.color.reposred), PorterDuff.Mode.SRC_ATOP);
            } else {
                // Reached only when the all-ready test failed; the order items are fetched a
                // second time for this test.
                if ((isThereAnyCompletedOrderItemsReady(orderService.getOrderItemListByOrderId(((Order) orderList.get(i)).getId()))) != false) {
                    holder.imgKitchenStatus.setVisibility(View.VISIBLE);
                    holder.imgKitchenStatus.setImageResource(2131231668);
                    Resources stringResources = LoginActivity.getStringResources();
                    holder.imgKitchenStatus.setColorFilter(stringResources.getColor(R.color.Orange), PorterDuff.Mode.SRC_ATOP);
                } else {
                    holder.imgKitchenStatus.setVisibility(View.INVISIBLE);
                }
            }
            // The first branch runs when none of the REPOS, REPOS_PLAY_STORE or WAITER
            // descriptions equals "kitchenPlay"; if any of them does, the else branch further down
            // draws the row. The two branches use partly different icon sets, and only the else
            // branch handles order type 10 and the waiter pending-request check.
            if (!"kitchenPlay".equals(Constants.FlavorType.REPOS.getDescription())
                    && !"kitchenPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())
                    && !"kitchenPlay".equals(Constants.FlavorType.WAITER.getDescription())) {
                // A click on the row is passed on as a click on list position i, which the list's
                // item click listener handles. It is set only on this path, so rows drawn by the
                // other path get no click handler here.
                itemView.setOnClickListener(v -> ((android.widget.ListView) viewGroup).performItemClick(v, i, 0L));
                // Order type icons are chosen by raw type codes 0 to 7, with 0 and 2 sharing one
                // image and 6 and 7 sharing another. A type outside this range sets no image, so a
                // recycled row keeps whatever icon it showed before.
                if (((Order) orderList.get(i)).getOrderType() == 1) {
                    holder.imgStatus.setImageResource(2131231674);
                } else if (((Order) orderList.get(i)).getOrderType() == 0) {
                    holder.imgStatus.setImageResource(2131231678);
                } else if (((Order) orderList.get(i)).getOrderType() == 2) {
                    holder.imgStatus.setImageResource(2131231678);
                } else if (((Order) orderList.get(i)).getOrderType() == 3) {
                    holder.imgStatus.setImageResource(2131231680);
                } else if (((Order) orderList.get(i)).getOrderType() == 4) {
                    holder.imgStatus.setImageResource(2131231670);
                } else if (((Order) orderList.get(i)).getOrderType() == 5) {
                    holder.imgStatus.setImageResource(2131231008);
                } else if (((Order) orderList.get(i)).getOrderType() == 6) {
                    holder.imgStatus.setImageResource(2131231672);
                } else if (((Order) orderList.get(i)).getOrderType() == 7) {
                    holder.imgStatus.setImageResource(2131231672);
                }
                // Payment icons are cleared and hidden first so that a recycled row does not keep
                // the previous order's payment icons; the loops below switch on only the ones this
                // order's payments need.
                holder.imgCash.setImageResource(0);
                holder.imgCredit.setImageResource(0);
                holder.imgTicket.setImageResource(0);
                holder.imgCash.setVisibility(View.GONE);
                holder.imgCredit.setVisibility(View.GONE);
                holder.imgTicket.setVisibility(View.GONE);
                // On phone layouts, the holder's status image is looked up again on this row by
                // the same id used when the holder was filled.
                if (ScreenOrientationManager.isScreenSetForPhone()) {
                    holder.imgOrderStatus = (ImageView) itemView.findViewById(R.id.imgOrderStatus);
                }
                // In the first payment pass, only payments whose order id equals this order's id
                // are considered. Cash and credit card codes each show their icon. Separately, a
                // payment whose type code equals the id of an entry in AppData.paymentTypeList
                // shows the ticket icon, with one of two drawables chosen by whether that entry's
                // enabled value is 3. Several payments of one kind just set the same icon again.
                for (Order.Payment payment : ((Order) orderList.get(i)).getPaymentList()) {
                    if (((Order) orderList.get(i)).getId() == payment.getOrderId()) {
                        if (payment.getPaymentTypeCode() == Constants.PaymentTypeCode.CASH.getCode()) {
                            holder.imgCash.setVisibility(View.VISIBLE);
                            holder.imgCash.setImageResource(2131231010);
                        }
                        if (payment.getPaymentTypeCode() == Constants.PaymentTypeCode.CREDIT_CARD.getCode()) {
                            holder.imgCredit.setVisibility(View.VISIBLE);
                            holder.imgCredit.setImageResource(2131230986);
                        }
                        // The inner scan goes through the whole payment type list without
                        // stopping, so if two entries share an id, the last one decides the ticket
                        // drawable.
                        for (Payment_Type paymentType : AppData.paymentTypeList) {
                            if (payment.getPaymentTypeCode() == paymentType.getId()) {
                                if (paymentType.getEnabled() == 3) {
                                    holder.imgTicket.setVisibility(View.VISIBLE);
                                    holder.imgTicket.setImageResource(2131231707);
                                } else {
                                    holder.imgTicket.setVisibility(View.VISIBLE);
                                    holder.imgTicket.setImageResource(2131231941);
                                }
                            }
                        }
                    }
                }
                // The state icon is chosen by comparing the order state with the codes of
                // Constants.OrderState in turn, and PENDING and SENDED share one image. A state
                // matching none of them sets no image, leaving the view's previous drawable.
                if (((Order) orderList.get(i)).getOrderState() == Constants.OrderState.ORDER_COMPLETED.getCode()) {
                    holder.imgOrderStatus.setImageResource(2131231662);
                } else if (((Order) orderList.get(i)).getOrderState() == Constants.OrderState.DELETED.getCode()) {
                    holder.imgOrderStatus.setImageResource(2131231069);
                } else if (((Order) orderList.get(i)).getOrderState() == Constants.OrderState.EDITED.getCode()) {
                    holder.imgOrderStatus.setImageResource(2131231102);
                } else if (((Order) orderList.get(i)).getOrderState() == Constants.OrderState.ORDER_RECIEVED.getCode()) {
                    holder.imgOrderStatus.setImageResource(2131231666);
                } else if (((Order) orderList.get(i)).getOrderState() == Constants.OrderState.ONDELIVERY.getCode()) {
                    holder.imgOrderStatus.setImageResource(2131231664);
                } else if (((Order) orderList.get(i)).getOrderState() == Constants.OrderState.DELIVIRED.getCode()) {
                    holder.imgOrderStatus.setImageResource(2131231672);
                } else if (((Order) orderList.get(i)).getOrderState() == Constants.OrderState.PREPARING.getCode()) {
                    holder.imgOrderStatus.setImageResource(2131231579);
                } else if (((Order) orderList.get(i)).getOrderState() == Constants.OrderState.PENDING.getCode()) {
                    holder.imgOrderStatus.setImageResource(2131231709);
                } else if (((Order) orderList.get(i)).getOrderState() == Constants.OrderState.SENDED.getCode()) {
                    holder.imgOrderStatus.setImageResource(2131231709);
                }
                // A second payment pass runs over the same list without the order id comparison,
                // so a payment carrying another order's id can also switch an icon on. Icons
                // switched on by the first pass stay visible because nothing here hides them.
                for (Order.Payment payment : ((Order) orderList.get(i)).getPaymentList()) {
                    if (payment.getPaymentTypeCode() == Constants.PaymentTypeCode.CASH.getCode()) {
                        holder.imgCash.setVisibility(View.VISIBLE);
                        holder.imgCash.setImageResource(2131231010);
                    }
                    if (payment.getPaymentTypeCode() == Constants.PaymentTypeCode.CREDIT_CARD.getCode()) {
                        holder.imgCredit.setVisibility(View.VISIBLE);
                        holder.imgCredit.setImageResource(2131230986);
                    }
                    for (Payment_Type paymentType : AppData.paymentTypeList) {
                        if (payment.getPaymentTypeCode() == paymentType.getId()) {
                            if (paymentType.getEnabled() == 3) {
                                holder.imgTicket.setVisibility(View.VISIBLE);
                                holder.imgTicket.setImageResource(2131231707);
                            } else {
                                holder.imgTicket.setVisibility(View.VISIBLE);
                                holder.imgTicket.setImageResource(2131231941);
                            }
                        }
                    }
                }
                // Status text is written only for completed, deleted and edited orders; other
                // states clear the text on the view. -16777216 is 0xFF000000, opaque black.
                if (((Order) orderList.get(i)).getOrderState() == Constants.OrderState.ORDER_COMPLETED.getCode()) {
                    holder.tvStatus.setText(R.string.OrderStatus_Completed);
                    holder.tvStatus.setTextColor(-16777216);
                } else if (((Order) orderList.get(i)).getOrderState() == Constants.OrderState.DELETED.getCode()) {
                    holder.tvStatus.setText(R.string.OrderStatus_Canceled);
                    holder.tvStatus.setTextColor(-16777216);
                } else if (((Order) orderList.get(i)).getOrderState() == Constants.OrderState.EDITED.getCode()) {
                    holder.tvStatus.setText(R.string.OrderStatus_Edited);
                    holder.tvStatus.setTextColor(-16777216);
                } else {
                    holder.tvStatus.setText("");
                }
                // With no completion time, the time line shows the current time through
                // Date.toString, whose form differs from the pattern below. Otherwise the
                // completion time is formatted; for example, 5 March at 14:07:09 becomes "05.03 /
                // 14:07:09".
                if (((Order) orderList.get(i)).getCompleted() == null) {
                    Date date = new Date(System.currentTimeMillis());
                    holder.tvCustomerDurationList.setText(String.valueOf(date));
                } else {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM / HH:mm:ss");
                    // SimpleDateFormat already starts with the default zone, so this call keeps
                    // the output in the device's local time.
                    simpleDateFormat.setTimeZone(TimeZone.getDefault());
                    holder.tvCustomerDurationList.setText(simpleDateFormat.format(((Order) orderList.get(i)).getCompleted()));
                }
                // When REMOTE's description equals "kitchenPlay", the number shown comes from the
                // RemoteUserOrder stored for this order. Without one, the text is the
                // orderStateSended string if the state equals SENDED and the orderStatePending
                // string otherwise.
                if ("kitchenPlay".equals(Constants.FlavorType.REMOTE.getDescription())) {
                    RemoteUserOrder remoteUserOrder = orderService.getRemoteUserOrder(((Order) orderList.get(i)).getId());
                    if (remoteUserOrder != null) {
                        holder.tvOrderNo.setText(mContext.getString(R.string.OrderNoMarketpos) + remoteUserOrder.getRealOrderId());
                    } else if (((Order) orderList.get(i)).getOrderState() == Constants.OrderState.SENDED.getCode()) {
                        holder.tvOrderNo.setText(mContext.getString(R.string.orderStateSended));
                    } else {
                        holder.tvOrderNo.setText(mContext.getString(R.string.orderStatePending));
                    }
                } else {
                    // The id is appended straight after the label string with no separator, so
                    // order 42 shows as that label followed by "42".
                    holder.tvOrderNo.setText(mContext.getString(R.string.OrderNoMarketpos) + ((Order) orderList.get(i)).getId());
                }
                // The stored total is divided by 100.0 before formatting, so 1250 becomes 12.5 and
                // 5 becomes 0.05.
                holder.tvTotalOrderPriceList.setText(Util.formatPriceWithCurrencySymbol(((Order) orderList.get(i)).getTotalAmount() / 100.0));
                // The selection value is a static shared with ActiveOrderSamplePagerItem and is
                // compared with the list position i, not with an order id. A value of -1 means
                // nothing is selected, and rows are then striped by parity.
                int selectedActiveOrderId = ActiveOrderSamplePagerItem.selectedActiveOrderId;
                if (selectedActiveOrderId == -1) {
                    // Even positions get a White background and login_text_color text, keeping the
                    // icons chosen above. Odd positions swap to a login_text_color background with
                    // white text and replace the state, payment and type icons with a second set.
                    // So positions 0, 2 and 4 use the first style, and 1, 3 and 5 use the second.
                    if (i % 2 == 0) {
                        Resources stringResources = LoginActivity.getStringResources();
                        itemView.setBackgroundColor(stringResources.getColor(R.color.White));
                        holder.tvOrderNo.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                        holder.tvOrderTableNo.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                        holder.tvCustomerName.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                        holder.tvTotalOrderPriceList.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                        holder.tvCustomerDurationList.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                    } else {
                        Resources stringResources = LoginActivity.getStringResources();
                        itemView.setBackgroundColor(stringResources.getColor(R.color.login_text_color));
                        // As a color int, -1 is 0xFFFFFFFF, opaque white.
                        holder.tvOrderNo.setTextColor(-1);
                        holder.tvOrderTableNo.setTextColor(-1);
                        holder.tvCustomerName.setTextColor(-1);
                        holder.tvTotalOrderPriceList.setTextColor(-1);
                        holder.tvCustomerDurationList.setTextColor(-1);
                        // Odd rows re-pick the state icon from a second set of drawables, walking
                        // the states in the same order as the chain above.
                        if (((Order) orderList.get(i)).getOrderState() == Constants.OrderState.ORDER_COMPLETED.getCode()) {
                            holder.imgOrderStatus.setImageResource(2131231661);
                        } else if (((Order) orderList.get(i)).getOrderState() == Constants.OrderState.DELETED.getCode()) {
                            holder.imgOrderStatus.setImageResource(2131231070);
                        } else if (((Order) orderList.get(i)).getOrderState() == Constants.OrderState.EDITED.getCode()) {
                            holder.imgOrderStatus.setImageResource(2131231103);
                        } else if (((Order) orderList.get(i)).getOrderState() == Constants.OrderState.ORDER_RECIEVED.getCode()) {
                            holder.imgOrderStatus.setImageResource(2131231665);
                        } else if (((Order) orderList.get(i)).getOrderState() == Constants.OrderState.ONDELIVERY.getCode()) {
                            holder.imgOrderStatus.setImageResource(2131231663);
                        } else if (((Order) orderList.get(i)).getOrderState() == Constants.OrderState.DELIVIRED.getCode()) {
                            holder.imgOrderStatus.setImageResource(2131231671);
                        } else if (((Order) orderList.get(i)).getOrderState() == Constants.OrderState.PREPARING.getCode()) {
                            holder.imgOrderStatus.setImageResource(2131231580);
                        } else if (((Order) orderList.get(i)).getOrderState() == Constants.OrderState.PENDING.getCode()) {
                            holder.imgOrderStatus.setImageResource(2131231710);
                        } else if (((Order) orderList.get(i)).getOrderState() == Constants.OrderState.SENDED.getCode()) {
                            holder.imgOrderStatus.setImageResource(2131231710);
                        }
                        // Odd rows redo the order-id-filtered payment pass with a second set of
                        // drawables. Icons already made visible above stay visible, and only the
                        // drawable changes for kinds this pass matches.
                        for (Order.Payment payment : ((Order) orderList.get(i)).getPaymentList()) {
                            if (((Order) orderList.get(i)).getId() == payment.getOrderId()) {
                                if (payment.getPaymentTypeCode() == Constants.PaymentTypeCode.CASH.getCode()) {
                                    holder.imgCash.setVisibility(View.VISIBLE);
                                    holder.imgCash.setImageResource(2131231012);
                                }
                                if (payment.getPaymentTypeCode() == Constants.PaymentTypeCode.CREDIT_CARD.getCode()) {
                                    holder.imgCredit.setVisibility(View.VISIBLE);
                                    holder.imgCredit.setImageResource(2131230989);
                                }
                                for (Payment_Type paymentType : AppData.paymentTypeList) {
                                    if (payment.getPaymentTypeCode() == paymentType.getId()) {
                                        if (paymentType.getEnabled() == 3) {
                                            holder.imgTicket.setVisibility(View.VISIBLE);
                                            holder.imgTicket.setImageResource(2131231708);
                                        } else {
                                            holder.imgTicket.setVisibility(View.VISIBLE);
                                            holder.imgTicket.setImageResource(2131231943);
                                        }
                                    }
                                }
                            }
                        }
                        // Odd rows also swap the order type icon to the second set, again only for
                        // codes 0 to 7.
                        if (((Order) orderList.get(i)).getOrderType() == 1) {
                            holder.imgStatus.setImageResource(2131231673);
                        } else if (((Order) orderList.get(i)).getOrderType() == 0) {
                            holder.imgStatus.setImageResource(2131231677);
                        } else if (((Order) orderList.get(i)).getOrderType() == 2) {
                            holder.imgStatus.setImageResource(2131231677);
                        } else if (((Order) orderList.get(i)).getOrderType() == 3) {
                            holder.imgStatus.setImageResource(2131231679);
                        } else if (((Order) orderList.get(i)).getOrderType() == 4) {
                            holder.imgStatus.setImageResource(2131231669);
                        } else if (((Order) orderList.get(i)).getOrderType() == 5) {
                            holder.imgStatus.setImageResource(2131231009);
                        } else if (((Order) orderList.get(i)).getOrderType() == 6) {
                            holder.imgStatus.setImageResource(2131231671);
                        } else if (((Order) orderList.get(i)).getOrderType() == 7) {
                            holder.imgStatus.setImageResource(2131231671);
                        }
                    }
                } else if (selectedActiveOrderId == i) {
                    itemView.setBackgroundResource(R.drawable.selection_effect);
                } else if (i % 2 == 0) {
                    Resources stringResources = LoginActivity.getStringResources();
                    itemView.setBackgroundColor(stringResources.getColor(R.color.White));
                    holder.tvOrderNo.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                    holder.tvOrderTableNo.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                    holder.tvCustomerName.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                    holder.tvTotalOrderPriceList.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                    holder.tvCustomerDurationList.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                } else {
                    // Odd rows here get the same style and second icon set as in the unselected
                    // case.
                    Resources stringResources = LoginActivity.getStringResources();
                    itemView.setBackgroundColor(stringResources.getColor(R.color.login_text_color));
                    holder.tvOrderNo.setTextColor(-1);
                    holder.tvOrderTableNo.setTextColor(-1);
                    holder.tvCustomerName.setTextColor(-1);
                    holder.tvTotalOrderPriceList.setTextColor(-1);
                    holder.tvCustomerDurationList.setTextColor(-1);
                    if (((Order) orderList.get(i)).getOrderState() == Constants.OrderState.ORDER_COMPLETED.getCode()) {
                        holder.imgOrderStatus.setImageResource(2131231661);
                    } else if (((Order) orderList.get(i)).getOrderState() == Constants.OrderState.DELETED.getCode()) {
                        holder.imgOrderStatus.setImageResource(2131231070);
                    } else if (((Order) orderList.get(i)).getOrderState() == Constants.OrderState.EDITED.getCode()) {
                        holder.imgOrderStatus.setImageResource(2131231103);
                    } else if (((Order) orderList.get(i)).getOrderState() == Constants.OrderState.ORDER_RECIEVED.getCode()) {
                        holder.imgOrderStatus.setImageResource(2131231665);
                    } else if (((Order) orderList.get(i)).getOrderState() == Constants.OrderState.ONDELIVERY.getCode()) {
                        holder.imgOrderStatus.setImageResource(2131231663);
                    } else if (((Order) orderList.get(i)).getOrderState() == Constants.OrderState.DELIVIRED.getCode()) {
                        holder.imgOrderStatus.setImageResource(2131231671);
                    } else if (((Order) orderList.get(i)).getOrderState() == Constants.OrderState.PREPARING.getCode()) {
                        holder.imgOrderStatus.setImageResource(2131231580);
                    } else if (((Order) orderList.get(i)).getOrderState() == Constants.OrderState.PENDING.getCode()) {
                        holder.imgOrderStatus.setImageResource(2131231710);
                    } else if (((Order) orderList.get(i)).getOrderState() == Constants.OrderState.SENDED.getCode()) {
                        holder.imgOrderStatus.setImageResource(2131231710);
                    }
                    for (Order.Payment payment : ((Order) orderList.get(i)).getPaymentList()) {
                        if (((Order) orderList.get(i)).getId() == payment.getOrderId()) {
                            if (payment.getPaymentTypeCode() == Constants.PaymentTypeCode.CASH.getCode()) {
                                holder.imgCash.setVisibility(View.VISIBLE);
                                holder.imgCash.setImageResource(2131231012);
                            }
                            if (payment.getPaymentTypeCode() == Constants.PaymentTypeCode.CREDIT_CARD.getCode()) {
                                holder.imgCredit.setVisibility(View.VISIBLE);
                                holder.imgCredit.setImageResource(2131230989);
                            }
                            for (Payment_Type paymentType : AppData.paymentTypeList) {
                                if (payment.getPaymentTypeCode() == paymentType.getId()) {
                                    if (paymentType.getEnabled() == 3) {
                                        holder.imgTicket.setVisibility(View.VISIBLE);
                                        holder.imgTicket.setImageResource(2131231708);
                                    } else {
                                        holder.imgTicket.setVisibility(View.VISIBLE);
                                        holder.imgTicket.setImageResource(2131231943);
                                    }
                                }
                            }
                        }
                    }
                    if (((Order) orderList.get(i)).getOrderType() == 1) {
                        holder.imgStatus.setImageResource(2131231673);
                    } else if (((Order) orderList.get(i)).getOrderType() == 0) {
                        holder.imgStatus.setImageResource(2131231677);
                    } else if (((Order) orderList.get(i)).getOrderType() == 2) {
                        holder.imgStatus.setImageResource(2131231677);
                    } else if (((Order) orderList.get(i)).getOrderType() == 3) {
                        holder.imgStatus.setImageResource(2131231679);
                    } else if (((Order) orderList.get(i)).getOrderType() == 4) {
                        holder.imgStatus.setImageResource(2131231669);
                    } else if (((Order) orderList.get(i)).getOrderType() == 5) {
                        holder.imgStatus.setImageResource(2131231009);
                    } else if (((Order) orderList.get(i)).getOrderType() == 6) {
                        holder.imgStatus.setImageResource(2131231671);
                    } else if (((Order) orderList.get(i)).getOrderType() == 7) {
                        holder.imgStatus.setImageResource(2131231671);
                    }
                }
            } else {
                // In this branch, the order type icons cover codes 0 to 7 plus 10, and code 2 has
                // its own image instead of sharing code 0's.
                if (((Order) orderList.get(i)).getOrderType() == 1) {
                    holder.imgStatus.setImageResource(2131231674);
                } else if (((Order) orderList.get(i)).getOrderType() == 0) {
                    holder.imgStatus.setImageResource(2131231678);
                } else if (((Order) orderList.get(i)).getOrderType() == 2) {
                    holder.imgStatus.setImageResource(2131231676);
                } else if (((Order) orderList.get(i)).getOrderType() == 3) {
                    holder.imgStatus.setImageResource(2131231680);
                } else if (((Order) orderList.get(i)).getOrderType() == 4) {
                    holder.imgStatus.setImageResource(2131231670);
                } else if (((Order) orderList.get(i)).getOrderType() == 5) {
                    holder.imgStatus.setImageResource(2131231008);
                } else if (((Order) orderList.get(i)).getOrderType() == 6) {
                    holder.imgStatus.setImageResource(2131231672);
                } else if (((Order) orderList.get(i)).getOrderType() == 7) {
                    holder.imgStatus.setImageResource(2131231672);
                } else if (((Order) orderList.get(i)).getOrderType() == 10) {
                    holder.imgStatus.setImageResource(2131231670);
                }
                // The same clearing as in the first branch, so only icons matched by the loop
                // below end up visible.
                holder.imgCash.setImageResource(0);
                holder.imgCredit.setImageResource(0);
                holder.imgTicket.setImageResource(0);
                holder.imgCash.setVisibility(View.GONE);
                holder.imgCredit.setVisibility(View.GONE);
                holder.imgTicket.setVisibility(View.GONE);
                // This branch makes a single payment pass and does not compare payment order ids;
                // cash, credit card and ticket icons are chosen as in the first branch.
                for (Order.Payment payment : ((Order) orderList.get(i)).getPaymentList()) {
                    if (payment.getPaymentTypeCode() == Constants.PaymentTypeCode.CASH.getCode()) {
                        holder.imgCash.setVisibility(View.VISIBLE);
                        holder.imgCash.setImageResource(2131231010);
                    }
                    if (payment.getPaymentTypeCode() == Constants.PaymentTypeCode.CREDIT_CARD.getCode()) {
                        holder.imgCredit.setVisibility(View.VISIBLE);
                        holder.imgCredit.setImageResource(2131230986);
                    }
                    for (Payment_Type paymentType : AppData.paymentTypeList) {
                        if (payment.getPaymentTypeCode() == paymentType.getId()) {
                            if (paymentType.getEnabled() == 3) {
                                holder.imgTicket.setVisibility(View.VISIBLE);
                                holder.imgTicket.setImageResource(2131231707);
                            } else {
                                holder.imgTicket.setVisibility(View.VISIBLE);
                                holder.imgTicket.setImageResource(2131231941);
                            }
                        }
                    }
                }
                // These are the state icons for this branch. PREPARING maps to a different
                // drawable than in the first branch, and a state outside the chain leaves the
                // previous image.
                if (((Order) orderList.get(i)).getOrderState() == Constants.OrderState.ORDER_COMPLETED.getCode()) {
                    holder.imgOrderStatus.setImageResource(2131231662);
                } else if (((Order) orderList.get(i)).getOrderState() == Constants.OrderState.DELETED.getCode()) {
                    holder.imgOrderStatus.setImageResource(2131231069);
                } else if (((Order) orderList.get(i)).getOrderState() == Constants.OrderState.EDITED.getCode()) {
                    holder.imgOrderStatus.setImageResource(2131231102);
                } else if (((Order) orderList.get(i)).getOrderState() == Constants.OrderState.ORDER_RECIEVED.getCode()) {
                    holder.imgOrderStatus.setImageResource(2131231666);
                } else if (((Order) orderList.get(i)).getOrderState() == Constants.OrderState.ONDELIVERY.getCode()) {
                    holder.imgOrderStatus.setImageResource(2131231664);
                } else if (((Order) orderList.get(i)).getOrderState() == Constants.OrderState.DELIVIRED.getCode()) {
                    holder.imgOrderStatus.setImageResource(2131231672);
                } else if (((Order) orderList.get(i)).getOrderState() == Constants.OrderState.PREPARING.getCode()) {
                    holder.imgOrderStatus.setImageResource(2131231668);
                } else if (((Order) orderList.get(i)).getOrderState() == Constants.OrderState.PENDING.getCode()) {
                    holder.imgOrderStatus.setImageResource(2131231709);
                } else if (((Order) orderList.get(i)).getOrderState() == Constants.OrderState.SENDED.getCode()) {
                    holder.imgOrderStatus.setImageResource(2131231709);
                }
                // This is the default order number text; under the waiter check below, it may be
                // replaced by the requestWaiting string.
                holder.tvOrderNo.setText(mContext.getString(R.string.OrderNo) + ((Order) orderList.get(i)).getId());
                // The waiter flavor shows orders whose cloud request is still pending as waiting
                if ("kitchenPlay".equals(Constants.FlavorType.WAITER.getDescription())) {
                    // Type 3 orders ask the cloud service about a pending request using the
                    // order's table history id, while other types pass -1L instead. A pending
                    // request swaps the state icon to the image used for PENDING and the number
                    // text to requestWaiting; otherwise the number is written again with the same
                    // text as above.
                    if (((Order) orderList.get(i)).getOrderType() == 3) {
                        if (cloudOperationService.isRequestPending(((Order) orderList.get(i)).getId(), ((Order) orderList.get(i)).getTableHistoryId())) {
                            holder.imgOrderStatus.setImageResource(2131231709);
                            holder.tvOrderNo.setText(mContext.getString(R.string.requestWaiting));
                        } else {
                            holder.tvOrderNo.setText(mContext.getString(R.string.OrderNo) + ((Order) orderList.get(i)).getId());
                        }
                    } else if (cloudOperationService.isRequestPending(((Order) orderList.get(i)).getId(), -1L)) {
                        holder.imgOrderStatus.setImageResource(2131231709);
                        holder.tvOrderNo.setText(mContext.getString(R.string.requestWaiting));
                    } else {
                        holder.tvOrderNo.setText(mContext.getString(R.string.OrderNo) + ((Order) orderList.get(i)).getId());
                    }
                }
                // Handles null the same way as the first branch: without a completion time, the
                // current time is shown in Date.toString form.
                if (((Order) orderList.get(i)).getCompleted() == null) {
                    Date date = new Date(System.currentTimeMillis());
                    holder.tvCustomerDurationList.setText(String.valueOf(date));
                } else {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM / HH:mm:ss");
                    dateFormat.setTimeZone(TimeZone.getDefault());
                    // On phone layouts, only "HH:mm:ss" is shown when the date, month and year of
                    // the completion time match those of now. Otherwise the full day, month and
                    // time pattern is used.
                    if (ScreenOrientationManager.isScreenSetForPhone()) {
                        // These Date getters read the current day of month, the month counted from
                        // 0, and years since 1900, all in the default time zone. The completion
                        // date is read with the same getters, so the fields compare like for like.
                        // Example: an order completed today at 09:15:00 shows "09:15:00", while
                        // one completed yesterday shows the full "dd.MM / HH:mm:ss" form.
                        int day = Calendar.getInstance().getTime().getDate();
                        int month = Calendar.getInstance().getTime().getMonth();
                        int year = Calendar.getInstance().getTime().getYear();
                        if (day == ((Order) orderList.get(i)).getCompleted().getDate() && month == ((Order) orderList.get(i)).getCompleted().getMonth() && year == ((Order) orderList.get(i)).getCompleted().getYear()) {
                            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
                            dateFormat.setTimeZone(TimeZone.getDefault());
                            holder.tvCustomerDurationList.setText(timeFormat.format(((Order) orderList.get(i)).getCompleted()));
                        } else {
                            holder.tvCustomerDurationList.setText(dateFormat.format(((Order) orderList.get(i)).getCompleted()));
                        }
                    } else {
                        // Non-phone layouts show day, month and time whatever the completion date.
                        holder.tvCustomerDurationList.setText(dateFormat.format(((Order) orderList.get(i)).getCompleted()));
                    }
                }
                // Converts the total the same way as the first branch, dividing by 100.0 before
                // formatting.
                holder.tvTotalOrderPriceList.setText(Util.formatPriceWithCurrencySymbol(((Order) orderList.get(i)).getTotalAmount() / 100.0));
                // Applies the same selection and parity rules as the first branch. Odd rows here
                // also redo the waiter pending-request check with the second icon set, and their
                // type chain includes code 10.
                int selectedActiveOrderId = ActiveOrderSamplePagerItem.selectedActiveOrderId;
                if (selectedActiveOrderId == -1) {
                    if (i % 2 == 0) {
                        Resources stringResources = LoginActivity.getStringResources();
                        itemView.setBackgroundColor(stringResources.getColor(R.color.White));
                        holder.tvOrderNo.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                        holder.tvOrderTableNo.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                        holder.tvCustomerName.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                        holder.tvTotalOrderPriceList.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                        holder.tvCustomerDurationList.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                    } else {
                        Resources stringResources = LoginActivity.getStringResources();
                        itemView.setBackgroundColor(stringResources.getColor(R.color.login_text_color));
                        holder.tvOrderNo.setTextColor(-1);
                        holder.tvOrderTableNo.setTextColor(-1);
                        holder.tvCustomerName.setTextColor(-1);
                        holder.tvTotalOrderPriceList.setTextColor(-1);
                        holder.tvCustomerDurationList.setTextColor(-1);
                        // For these three states, the odd-row icon is loaded through
                        // ResourcesCompat.getDrawable with the LoginActivity resources and the
                        // application theme; the other states use setImageResource.
                        if (((Order) orderList.get(i)).getOrderState() == Constants.OrderState.ORDER_COMPLETED.getCode()) {
                            ImageView imgOrderStatus = holder.imgOrderStatus;
                            Resources resources = LoginActivity.getStringResources();
                            Context appContext = MainApplication.appContext;
                            imgOrderStatus.setImageDrawable(ResourcesCompat.getDrawable(resources, 2131231661, MainApplication.appContext.getTheme()));
                        } else if (((Order) orderList.get(i)).getOrderState() == Constants.OrderState.DELETED.getCode()) {
                            ImageView imgOrderStatus = holder.imgOrderStatus;
                            Resources resources = LoginActivity.getStringResources();
                            Context appContext = MainApplication.appContext;
                            imgOrderStatus.setImageDrawable(ResourcesCompat.getDrawable(resources, 2131231070, MainApplication.appContext.getTheme()));
                        } else if (((Order) orderList.get(i)).getOrderState() == Constants.OrderState.EDITED.getCode()) {
                            ImageView imgOrderStatus = holder.imgOrderStatus;
                            Resources resources = LoginActivity.getStringResources();
                            Context appContext = MainApplication.appContext;
                            imgOrderStatus.setImageDrawable(ResourcesCompat.getDrawable(resources, 2131231103, MainApplication.appContext.getTheme()));
                        } else if (((Order) orderList.get(i)).getOrderState() == Constants.OrderState.ORDER_RECIEVED.getCode()) {
                            holder.imgOrderStatus.setImageResource(2131231665);
                        } else if (((Order) orderList.get(i)).getOrderState() == Constants.OrderState.ONDELIVERY.getCode()) {
                            holder.imgOrderStatus.setImageResource(2131231663);
                        } else if (((Order) orderList.get(i)).getOrderState() == Constants.OrderState.DELIVIRED.getCode()) {
                            holder.imgOrderStatus.setImageResource(2131231671);
                        } else if (((Order) orderList.get(i)).getOrderState() == Constants.OrderState.PREPARING.getCode()) {
                            holder.imgOrderStatus.setImageResource(2131231667);
                        } else if (((Order) orderList.get(i)).getOrderState() == Constants.OrderState.PENDING.getCode()) {
                            holder.imgOrderStatus.setImageResource(2131231710);
                        } else if (((Order) orderList.get(i)).getOrderState() == Constants.OrderState.SENDED.getCode()) {
                            holder.imgOrderStatus.setImageResource(2131231710);
                        }
                        // This runs after the state icon is set, so for the waiter flavor a
                        // pending request replaces it with the second-set image used for PENDING
                        // and replaces the number text with requestWaiting.
                        if ("kitchenPlay".equals(Constants.FlavorType.WAITER.getDescription())) {
                            if (((Order) orderList.get(i)).getOrderType() == 3) {
                                if (cloudOperationService.isRequestPending(((Order) orderList.get(i)).getId(), ((Order) orderList.get(i)).getTableHistoryId())) {
                                    holder.imgOrderStatus.setImageResource(2131231710);
                                    holder.tvOrderNo.setText(mContext.getString(R.string.requestWaiting));
                                } else {
                                    holder.tvOrderNo.setText(mContext.getString(R.string.OrderNo) + ((Order) orderList.get(i)).getId());
                                }
                            } else if (cloudOperationService.isRequestPending(((Order) orderList.get(i)).getId(), -1L)) {
                                holder.imgOrderStatus.setImageResource(2131231710);
                                holder.tvOrderNo.setText(mContext.getString(R.string.requestWaiting));
                            } else {
                                holder.tvOrderNo.setText(mContext.getString(R.string.OrderNo) + ((Order) orderList.get(i)).getId());
                            }
                        }
                        // Odd rows here repeat the single payment pass, without the order id
                        // comparison, using the second set of drawables.
                        for (Order.Payment payment : ((Order) orderList.get(i)).getPaymentList()) {
                            if (payment.getPaymentTypeCode() == Constants.PaymentTypeCode.CASH.getCode()) {
                                holder.imgCash.setVisibility(View.VISIBLE);
                                holder.imgCash.setImageResource(2131231012);
                            }
                            if (payment.getPaymentTypeCode() == Constants.PaymentTypeCode.CREDIT_CARD.getCode()) {
                                holder.imgCredit.setVisibility(View.VISIBLE);
                                holder.imgCredit.setImageResource(2131230989);
                            }
                            for (Payment_Type paymentType : AppData.paymentTypeList) {
                                if (payment.getPaymentTypeCode() == paymentType.getId()) {
                                    if (paymentType.getEnabled() == 3) {
                                        holder.imgTicket.setVisibility(View.VISIBLE);
                                        holder.imgTicket.setImageResource(2131231708);
                                    } else {
                                        holder.imgTicket.setVisibility(View.VISIBLE);
                                        holder.imgTicket.setImageResource(2131231943);
                                    }
                                }
                            }
                        }
                        // These are the second-set type icons, again with code 2 separate and code
                        // 10 included.
                        if (((Order) orderList.get(i)).getOrderType() == 1) {
                            holder.imgStatus.setImageResource(2131231673);
                        } else if (((Order) orderList.get(i)).getOrderType() == 0) {
                            holder.imgStatus.setImageResource(2131231677);
                        } else if (((Order) orderList.get(i)).getOrderType() == 2) {
                            holder.imgStatus.setImageResource(2131231675);
                        } else if (((Order) orderList.get(i)).getOrderType() == 3) {
                            holder.imgStatus.setImageResource(2131231679);
                        } else if (((Order) orderList.get(i)).getOrderType() == 4) {
                            holder.imgStatus.setImageResource(2131231669);
                        } else if (((Order) orderList.get(i)).getOrderType() == 5) {
                            holder.imgStatus.setImageResource(2131231009);
                        } else if (((Order) orderList.get(i)).getOrderType() == 6) {
                            holder.imgStatus.setImageResource(2131231671);
                        } else if (((Order) orderList.get(i)).getOrderType() == 7) {
                            holder.imgStatus.setImageResource(2131231671);
                        } else if (((Order) orderList.get(i)).getOrderType() == 10) {
                            holder.imgStatus.setImageResource(2131231669);
                        }
                    }
                } else if (selectedActiveOrderId == i) {
                    itemView.setBackgroundResource(R.drawable.selection_effect);
                } else if (i % 2 == 0) {
                    Resources stringResources = LoginActivity.getStringResources();
                    itemView.setBackgroundColor(stringResources.getColor(R.color.White));
                    holder.tvOrderNo.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                    holder.tvOrderTableNo.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                    holder.tvCustomerName.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                    holder.tvTotalOrderPriceList.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                    holder.tvCustomerDurationList.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                } else {
                    // The odd-row style matches the unselected case, except that the three states
                    // loaded through ResourcesCompat there use setImageResource here with the same
                    // drawable ids.
                    Resources stringResources = LoginActivity.getStringResources();
                    itemView.setBackgroundColor(stringResources.getColor(R.color.login_text_color));
                    holder.tvOrderNo.setTextColor(-1);
                    holder.tvOrderTableNo.setTextColor(-1);
                    holder.tvCustomerName.setTextColor(-1);
                    holder.tvTotalOrderPriceList.setTextColor(-1);
                    holder.tvCustomerDurationList.setTextColor(-1);
                    if (((Order) orderList.get(i)).getOrderState() == Constants.OrderState.ORDER_COMPLETED.getCode()) {
                        holder.imgOrderStatus.setImageResource(2131231661);
                    } else if (((Order) orderList.get(i)).getOrderState() == Constants.OrderState.DELETED.getCode()) {
                        holder.imgOrderStatus.setImageResource(2131231070);
                    } else if (((Order) orderList.get(i)).getOrderState() == Constants.OrderState.EDITED.getCode()) {
                        holder.imgOrderStatus.setImageResource(2131231103);
                    } else if (((Order) orderList.get(i)).getOrderState() == Constants.OrderState.ORDER_RECIEVED.getCode()) {
                        holder.imgOrderStatus.setImageResource(2131231665);
                    } else if (((Order) orderList.get(i)).getOrderState() == Constants.OrderState.ONDELIVERY.getCode()) {
                        holder.imgOrderStatus.setImageResource(2131231663);
                    } else if (((Order) orderList.get(i)).getOrderState() == Constants.OrderState.DELIVIRED.getCode()) {
                        holder.imgOrderStatus.setImageResource(2131231671);
                    } else if (((Order) orderList.get(i)).getOrderState() == Constants.OrderState.PREPARING.getCode()) {
                        holder.imgOrderStatus.setImageResource(2131231667);
                    } else if (((Order) orderList.get(i)).getOrderState() == Constants.OrderState.PENDING.getCode()) {
                        holder.imgOrderStatus.setImageResource(2131231710);
                    } else if (((Order) orderList.get(i)).getOrderState() == Constants.OrderState.SENDED.getCode()) {
                        holder.imgOrderStatus.setImageResource(2131231710);
                    }
                    // Applies the same waiter pending-request override as the unselected odd rows.
                    if ("kitchenPlay".equals(Constants.FlavorType.WAITER.getDescription())) {
                        if (((Order) orderList.get(i)).getOrderType() == 3) {
                            if (cloudOperationService.isRequestPending(((Order) orderList.get(i)).getId(), ((Order) orderList.get(i)).getTableHistoryId())) {
                                holder.imgOrderStatus.setImageResource(2131231710);
                                holder.tvOrderNo.setText(mContext.getString(R.string.requestWaiting));
                            } else {
                                holder.tvOrderNo.setText(mContext.getString(R.string.OrderNo) + ((Order) orderList.get(i)).getId());
                            }
                        } else if (cloudOperationService.isRequestPending(((Order) orderList.get(i)).getId(), -1L)) {
                            holder.imgOrderStatus.setImageResource(2131231710);
                            holder.tvOrderNo.setText(mContext.getString(R.string.requestWaiting));
                        } else {
                            holder.tvOrderNo.setText(mContext.getString(R.string.OrderNo) + ((Order) orderList.get(i)).getId());
                        }
                    }
                    for (Order.Payment payment : ((Order) orderList.get(i)).getPaymentList()) {
                        if (payment.getPaymentTypeCode() == Constants.PaymentTypeCode.CASH.getCode()) {
                            holder.imgCash.setVisibility(View.VISIBLE);
                            holder.imgCash.setImageResource(2131231012);
                        }
                        if (payment.getPaymentTypeCode() == Constants.PaymentTypeCode.CREDIT_CARD.getCode()) {
                            holder.imgCredit.setVisibility(View.VISIBLE);
                            holder.imgCredit.setImageResource(2131230989);
                        }
                        for (Payment_Type paymentType : AppData.paymentTypeList) {
                            if (payment.getPaymentTypeCode() == paymentType.getId()) {
                                if (paymentType.getEnabled() == 3) {
                                    holder.imgTicket.setVisibility(View.VISIBLE);
                                    holder.imgTicket.setImageResource(2131231708);
                                } else {
                                    holder.imgTicket.setVisibility(View.VISIBLE);
                                    holder.imgTicket.setImageResource(2131231943);
                                }
                            }
                        }
                    }
                    if (((Order) orderList.get(i)).getOrderType() == 1) {
                        holder.imgStatus.setImageResource(2131231673);
                    } else if (((Order) orderList.get(i)).getOrderType() == 0) {
                        holder.imgStatus.setImageResource(2131231677);
                    } else if (((Order) orderList.get(i)).getOrderType() == 2) {
                        holder.imgStatus.setImageResource(2131231675);
                    } else if (((Order) orderList.get(i)).getOrderType() == 3) {
                        holder.imgStatus.setImageResource(2131231679);
                    } else if (((Order) orderList.get(i)).getOrderType() == 4) {
                        holder.imgStatus.setImageResource(2131231669);
                    } else if (((Order) orderList.get(i)).getOrderType() == 5) {
                        holder.imgStatus.setImageResource(2131231009);
                    } else if (((Order) orderList.get(i)).getOrderType() == 6) {
                        holder.imgStatus.setImageResource(2131231671);
                    } else if (((Order) orderList.get(i)).getOrderType() == 7) {
                        holder.imgStatus.setImageResource(2131231671);
                    } else if (((Order) orderList.get(i)).getOrderType() == 10) {
                        holder.imgStatus.setImageResource(2131231669);
                    }
                }
            }
            // Replaces the stored view when index i already exists and appends it otherwise; see
            // itemList for how indexes line up with positions.
            if (itemList.size() > i) {
                itemList.set(i, itemView);
                return itemView;
            }
            itemList.add(itemView);
            return itemView;
        } catch (Throwable e) {
            String errorMessage = "getView error. " + Util.getErrorAndShowMsg(e, mContext);
            log.error(errorMessage);
            return itemView;
        }
    }

    /**
     * True when every item is ready (meals that only go to the cash printer are skipped)
     * and at least one item is a meal that goes to a kitchen printer.
     */
    public final boolean isAllOrderItemsReady(ArrayList orderItemList) {
        // In the first pass, any item not fully ready makes the result false. The exception is
        // type 1 items whose meal is not found or is set to CASH_PRINTER, which are skipped
        // whatever their quantities.
        Iterator it = orderItemList.iterator();
        while (it.hasNext()) {
            Order.OrderItem orderItem = (Order.OrderItem) it.next();
            // Type 1 items are looked up as meals by item id and item history id; every other type
            // is tested on quantities alone.
            if (orderItem.getType() == 1) {
                MealService mealService = this.mealService;
                long itemId = orderItem.getItemId();
                long itemHistoryId = orderItem.getItemHistoryId();
                MealHistory mealHistory = mealService.getMealFromHistory(itemId, itemHistoryId);
                if (mealHistory != null && mealHistory.getPrinterSelection() != Constants.MealPrinterSelection.CASH_PRINTER.getCode() && orderItem.getQuantity() != orderItem.getReadyQuantity()) {
                    return false;
                }
            } else if (orderItem.getQuantity() != orderItem.getReadyQuantity()) {
                return false;
            }
        }
        // The second pass is reached only when everything checked is ready, and the result is then
        // true only if some type 1 item maps to a found meal whose printer selection is not
        // CASH_PRINTER. An empty list passes the first loop and fails here, returning false.
        // Example: a kitchen meal with quantity 2 and ready 2 plus a type 2 item with quantity 1
        // and ready 1 gives true; without the meal, the result is false.
        Iterator kitchenIterator = orderItemList.iterator();
        while (kitchenIterator.hasNext()) {
            Order.OrderItem orderItem = (Order.OrderItem) kitchenIterator.next();
            if (orderItem.getType() == 1) {
                MealService mealService = this.mealService;
                long itemId = orderItem.getItemId();
                long itemHistoryId = orderItem.getItemHistoryId();
                MealHistory mealHistory = mealService.getMealFromHistory(itemId, itemHistoryId);
                if (mealHistory != null && mealHistory.getPrinterSelection() != Constants.MealPrinterSelection.CASH_PRINTER.getCode()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true as soon as any item's ready quantity equals its quantity, whatever its type or
     * printer, so an item with quantity 0 and ready 0 also counts. Example: items with quantity 3
     * and ready 1, then quantity 2 and ready 2, return true at the second item. An empty list
     * gives false. getView calls this only after isAllOrderItemsReady returned false.
     */
    public final boolean isThereAnyCompletedOrderItemsReady(ArrayList arrayList) {
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            Order.OrderItem orderItem = (Order.OrderItem) it.next();
            if (orderItem.getReadyQuantity() == orderItem.getQuantity()) {
                return true;
            }
        }
        Iterator kitchenIterator = arrayList.iterator();
        while (kitchenIterator.hasNext()) {
            Order.OrderItem orderItem = (Order.OrderItem) kitchenIterator.next();
            if (orderItem.getType() == 1) {
                MealService mealService = this.mealService;
                long itemId = orderItem.getItemId();
                long itemHistoryId = orderItem.getItemHistoryId();
                MealHistory mealHistory = mealService.getMealFromHistory(itemId, itemHistoryId);
                if (mealHistory != null && mealHistory.getPrinterSelection() != Constants.MealPrinterSelection.CASH_PRINTER.getCode() && orderItem.getReadyQuantity() == orderItem.getQuantity()) {
                    return true;
                }
            } else {
                if (orderItem.getReadyQuantity() == orderItem.getQuantity()) {
                    return true;
                }
            }
        }
        return false;
    }
}
