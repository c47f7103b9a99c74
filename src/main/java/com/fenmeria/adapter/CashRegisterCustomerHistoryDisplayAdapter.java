/*
 * Binds a list of orders to the rows of a cash register history list. Each row shows an order-type
 * icon, payment icons, a state icon, the completion time, the order number and the total.
 * Selection is shared through static fields: CustomerHistorySamplePagerItem.selectedActiveOrderId,
 * the AppData.historyOperations map (order id to checked flag), and the AppData flags
 * selectedActiveOrdersTabCheckedCounter, isHoldCashRecording and ifCashOperationChanged. A row
 * click toggles selection, sets which buttons of the host Activity's changebuttons and editbuttons
 * layouts are shown and enabled, and notifies every HistoryObserver in AppData. getView records
 * each drawn row in itemList, which getItem reads back. The Context must be an Activity, because
 * the click handlers and the error log cast it.
 */
package com.fenmeria.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.CompoundButtonCompat;

import com.fenmeria.activity.CustomerHistorySamplePagerItem;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.cashObserver.CashActiveObserver;
import com.fenmeria.cashObserver.HistoryObserver;
import com.fenmeria.cloud.dagger.Dagger2Application;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.LendingOrder;
import com.fenmeria.model.Order;
import com.fenmeria.model.Payment_Type;
import com.fenmeria.model.PocketOrder;
import com.fenmeria.services.OrderService;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class extends from the BaseAdapter from Android itself.
 */
public class CashRegisterCustomerHistoryDisplayAdapter extends BaseAdapter {

    /**
     * Cast to Activity in both click modes to reach the window and the button layouts. A Context
     * that is not an Activity makes those casts throw.
     */
    public Context mContext;
    /**
     * The caller's list itself, not a copy, so rows reflect whatever it holds when drawn. It may
     * be null: getCount then reports no rows.
     */
    public List<Order> orderList;
    /**
     * Row views indexed by list position, filled in by getView as rows are drawn. Entries for
     * positions not yet drawn are null. A recycled View object can sit at several indices at once,
     * because its old index keeps pointing to it after it is rebound to a new position.
     */
    public final List<View> itemList = new ArrayList<>();
    /**
     * Queried once per bind and once per click to fetch the lending order tied to a row's order.
     */
    public final OrderService orderService;

    public static final Logger log = LoggerFactory.getLogger(CashRegisterCustomerHistoryDisplayAdapter.class);

    /**
     * Stores the three references as given. No rows are built here: views are created on demand in
     * getView.
     */
    public CashRegisterCustomerHistoryDisplayAdapter(Context context, List<Order> orderList, OrderService orderService) {
        this.mContext = context;
        this.orderList = orderList;
        this.orderService = orderService;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return orderList == null ? 0 : orderList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the row view stored by getView, not the Order. Positions not yet drawn give null
        // or fail with the list's index exception.
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0. BaseAdapter does not report stable ids by default, so the
        // list does not rely on this value to track rows.
        return 0;
    }

    /**
     * Caches the child views of one row so a recycled row can be rebound without repeated
     * findViewById calls. It is stored as the row view's tag.
     */
    public static class OrderHolder {
        public TextView tvId;
        public TextView tvTotalOrderPriceList;
        public TextView tvCustomerDurationList;
        public ImageView imgStatus;
        public ImageView imgOrderStatus;
        public ImageView imgCash;
        public ImageView imgCredit;
        public ImageView imgTicket;
        public CheckBox cbxSelect;
    }

    /**
     * Builds or reuses a row and rebinds all of its content for position pos. It also replaces the
     * row and checkbox click listeners so they capture this pos. Any throwable is caught and
     * logged, and whatever view exists at that point is returned. That view is null if inflation
     * itself failed.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View getView(int pos, View view, final ViewGroup parent) {
        try {
            OrderHolder orderHolder;
            // Only a null view is inflated. A recycled view already carries its OrderHolder in the
            // tag, which is read back in the else branch.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // A screenSize below screenSizeLimit picks the tablet cell layout. The same
                // comparison later decides whether today's completion times drop the date.
                if (AppData.screenSize < AppData.screenSizeLimit) {
                    view = inflater.inflate(R.layout.activity_cash_register_history_listcell_tablet, null);
                } else {
                    view = inflater.inflate(R.layout.activity_cash_register_history_listcell, null);
                }
                // Hover enter paints the hover drawable and hover exit paints transparent. The
                // transparent colour replaces the stripe or selection background set by getView
                // until the row is bound again. The listener returns true for every action, so
                // hover events are always consumed.
                view.setOnHoverListener(new View.OnHoverListener() {
                    @Override
                    public boolean onHover(View v, MotionEvent event) {
                        int action = event.getAction();
                        switch (action) {
                            case MotionEvent.ACTION_HOVER_ENTER:
                                v.setBackgroundResource(R.drawable.adapter_layout_background_hovering);
                                return true;

                            case MotionEvent.ACTION_HOVER_EXIT:
                                v.setBackgroundColor(Color.TRANSPARENT);
                                return true;
                            default:
                                break;
                        }
                        return true;
                    }
                });
                orderHolder = new OrderHolder();
                orderHolder.imgStatus = view.findViewById(R.id.imgStatus);
                orderHolder.imgCash = view.findViewById(R.id.imgPaymentCash);
                orderHolder.imgCredit = view.findViewById(R.id.imgPaymentCredit);
                orderHolder.imgTicket = view.findViewById(R.id.imgPaymentTicket);
                LinearLayout paymentll = view.findViewById(R.id.paymentll);
                orderHolder.tvId = view.findViewById(R.id.txtMealTableId);
                TextView txtTableStatus = view.findViewById(R.id.txtMealTableStatus);
                orderHolder.tvTotalOrderPriceList = view.findViewById(R.id.txtTotalOrderPrice);
                orderHolder.tvCustomerDurationList = view.findViewById(R.id.txtCustomerDuration);
                orderHolder.imgOrderStatus = view.findViewById(R.id.imgOrderStatus);

                orderHolder.cbxSelect = view.findViewById(R.id.cbxSelect);
                LinearLayout llorder = view.findViewById(R.id.llorder);
                // Tag the row with its holder so the recycled-view branch can retrieve it.
                view.setTag(orderHolder);
            } else {
                orderHolder = (OrderHolder) view.getTag();
            }

            // Counts entries of historyOperations whose value is true. For example {12:true,
            // 15:false, 20:true} gives 2.
            int marked = 0;
            Iterator<Map.Entry<Long, Boolean>> it = AppData.historyOperations.entrySet().iterator();
            while (it.hasNext()) {
                // A null value in the map would fail on unboxing here. The outer catch would then
                // log the error and skip the rest of the binding.
                Map.Entry pair = (Map.Entry) it.next();
                if ((boolean) pair.getValue()) {
                    marked++;
                }
            }

            //bind onclick to buttons
            final int finalMarked = marked;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read the holder from the clicked view's tag rather than the bind-time
                    // holder, so checkbox updates hit the clicked row's own views.
                    OrderHolder clickedHolder = (OrderHolder) v.getTag();

                    com.fenmeria.util.ToastUtil.showToast(mContext, finalMarked + "");
                    // A positive counter selects the first click mode. It acts only while
                    // ifCashOperationChanged is false and sets that flag to true at once. Within
                    // this adapter nothing sets it back to false, so later clicks in this mode
                    // change nothing.
                    if (AppData.selectedActiveOrdersTabCheckedCounter > 0) {
                        if (!AppData.ifCashOperationChanged) {

                            AppData.ifCashOperationChanged = true;
                            AppData.isHoldCashRecording = false;

                            ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            if (CustomerHistorySamplePagerItem.selectedActiveOrderId >= 0) {

                                // A stored selection index beyond the list ends the click here.
                                // The two flags set just above stay as they are:
                                // ifCashOperationChanged true and isHoldCashRecording false.
                                if (CustomerHistorySamplePagerItem.selectedActiveOrderId >= orderList.size()) {
                                    return;
                                }

                                // getView gives every bound row a background, either a stripe
                                // colour or the selection drawable. A bound row therefore passes
                                // this test. Only a row whose background was nulled by an earlier
                                // click fails it.
                                if (v.getBackground() != null) {

                                    v.setBackground(null);
                                    LinearLayout buttonsLayout = (LinearLayout) ((Activity) mContext).findViewById(R.id.changebuttons);
                                    buttonsLayout.setVisibility(View.INVISIBLE);
                                }

                            }

                            // Clicking the row already stored as selected deselects it. It resets
                            // the field to -1 and hides the changebuttons layout, with no observer
                            // notification in this mode.
                            if (CustomerHistorySamplePagerItem.selectedActiveOrderId == pos) {
                                CustomerHistorySamplePagerItem.selectedActiveOrderId = -1;
                                LinearLayout buttonsLayout = (LinearLayout) ((Activity) mContext).findViewById(R.id.changebuttons);
                                buttonsLayout.setVisibility(View.INVISIBLE);
                            } else {
                                // In this mode selectedActiveOrderId holds a row position. In the
                                // other click mode it is also set to the clicked position and
                                // compared with order ids.
                                CustomerHistorySamplePagerItem.selectedActiveOrderId = pos;

                                //Set layout
                                for (Map.Entry<Long, Boolean> entry : AppData.historyOperations.entrySet()) {
                                    // Syncs the clicked row's checkbox with this order's entry in
                                    // historyOperations. An order with no entry leaves the
                                    // checkbox unchanged.
                                    if (entry.getKey() == orderList.get(pos).getId()) {
                                        if (entry.getValue()) {
                                            clickedHolder.cbxSelect.setChecked(true);
                                        } else {
                                            clickedHolder.cbxSelect.setChecked(false);
                                        }
                                    }
                                }

                                LendingOrder lendingOrder;
                                lendingOrder = orderService.getLendingOrderWithOrder((int) orderList.get(pos).getId());
                                boolean isSelectable;

                                // The lending-payment button is offered only when a lending order
                                // exists for this order and its state is not PAID. A missing
                                // lending order counts as not selectable.
                                if (lendingOrder != null && lendingOrder.getState() != Constants.LendingState.PAID.getCode()) {
                                    isSelectable = true;
                                } else {
                                    isSelectable = false;
                                }

                                //Determine buttons menu
                                if (orderList.get(pos).getTable_ID() != 0 && orderList.get(pos).getOrderType() != 5) {
                                    LinearLayout buttonsLayout = (LinearLayout) ((Activity) mContext).findViewById(R.id.changebuttons);
                                    int childcount = buttonsLayout.getChildCount();

                                    // Walks the children of changebuttons and matches each by view
                                    // id. Children with other ids are left as they were.
                                    for (int i = 0; i < childcount; i++) {
                                        int id = buttonsLayout.getChildAt(i).getId();
                                        if (id == R.id.btnPrintAdisyon) {
                                            buttonsLayout.getChildAt(i).setVisibility(View.VISIBLE);
                                            buttonsLayout.getChildAt(i).setEnabled(true);
                                        } else if (id == R.id.btnMultiplePayment) {
                                            buttonsLayout.getChildAt(i).setVisibility(View.VISIBLE);
                                            buttonsLayout.getChildAt(i).setEnabled(true);
                                        } else if (id == R.id.btnMultiplePaymentLending) {
                                            // The lending-payment button shows only for unpaid
                                            // lending orders and is removed from layout otherwise.
                                            // When it is shown again it is also re-enabled.
                                            if (isSelectable) {
                                                buttonsLayout.getChildAt(i).setVisibility(View.VISIBLE);
                                                buttonsLayout.getChildAt(i).setEnabled(true);
                                            } else {
                                                buttonsLayout.getChildAt(i).setVisibility(View.GONE);
                                            }
                                        } else if (id == R.id.btnChangePaymentMethod) {
                                            buttonsLayout.getChildAt(i).setEnabled(false);
                                            buttonsLayout.getChildAt(i).setVisibility(View.VISIBLE);
                                            buttonsLayout.getChildAt(i).setEnabled(true);
                                        }
                                    }
                                } else if (orderList.get(pos).getOrderType() == 5) {
                                    LinearLayout buttonsLayout = (LinearLayout) ((Activity) mContext).findViewById(R.id.changebuttons);
                                    int childcount = buttonsLayout.getChildCount();

                                    for (int i = 0; i < childcount; i++) {
                                        int id = buttonsLayout.getChildAt(i).getId();
                                        if (id == R.id.btnPrintAdisyon) {
                                            buttonsLayout.getChildAt(i).setVisibility(View.VISIBLE);
                                            buttonsLayout.getChildAt(i).setEnabled(true);
                                        } else if (id == R.id.btnMultiplePayment) {
                                            buttonsLayout.getChildAt(i).setVisibility(View.GONE);
                                            buttonsLayout.getChildAt(i).setEnabled(false);
                                        } else if (id == R.id.btnMultiplePaymentLending) {
                                            buttonsLayout.getChildAt(i).setVisibility(View.GONE);
                                            buttonsLayout.getChildAt(i).setEnabled(false);
                                        }
                                    }
                                } else {
                                    LinearLayout buttonsLayout = (LinearLayout) ((Activity) mContext).findViewById(R.id.changebuttons);
                                    int childcount = buttonsLayout.getChildCount();

                                    for (int i = 0; i < childcount; i++) {
                                        int id = buttonsLayout.getChildAt(i).getId();
                                        if (id == R.id.btnPrintAdisyon) {
                                            buttonsLayout.getChildAt(i).setVisibility(View.VISIBLE);
                                            buttonsLayout.getChildAt(i).setEnabled(true);
                                        } else if (id == R.id.btnMultiplePayment) {
                                            buttonsLayout.getChildAt(i).setVisibility(View.VISIBLE);
                                            buttonsLayout.getChildAt(i).setEnabled(true);
                                        } else if (id == R.id.btnChangePaymentMethod) {
                                            buttonsLayout.getChildAt(i).setVisibility(View.VISIBLE);
                                            buttonsLayout.getChildAt(i).setEnabled(true);
                                        }
                                    }
                                }

                                // Configures the editbuttons layout for the selected order by
                                // matching each child's id against the refund option and the
                                // delete button.
                                LinearLayout buttonsLayout = (LinearLayout) ((Activity) mContext).findViewById(R.id.editbuttons);
                                int childcount = buttonsLayout.getChildCount();

                                for (int i = 0; i < childcount; i++) {
                                    int id = buttonsLayout.getChildAt(i).getId();
                                    if (id == R.id.selectrefundoption) {
                                        buttonsLayout.getChildAt(i).setVisibility(View.VISIBLE);
                                        // The refund option is always made visible. It is disabled
                                        // for orders with a table and any type but 5. Other orders
                                        // enable it only when their state is ORDER_COMPLETED.
                                        if (orderList.get(pos).getTable_ID() != 0 && orderList.get(pos).getOrderType() != 5) {
                                            buttonsLayout.getChildAt(i).setEnabled(false);
                                        } else {
                                            // check order state and set delete enabled true
                                            if (orderList.get(pos).getStateId() == Constants.OrderState.ORDER_COMPLETED.getCode()) {
                                                buttonsLayout.getChildAt(i).setEnabled(true);
                                            } else {
                                                buttonsLayout.getChildAt(i).setEnabled(false);
                                            }

                                        }
                                    } else if (id == R.id.btnDelete) {
                                        // A deleted order only disables the delete button and
                                        // leaves its visibility as it was. Type 5 orders hide it.
                                        // All other orders show and enable it.
                                        if (orderList.get(pos).getStateId() == Constants.OrderState.DELETED.getCode()) {
                                            buttonsLayout.getChildAt(i).setEnabled(false);
                                        } else {
                                            if (orderList.get(pos).getOrderType() == 5) {
                                                buttonsLayout.getChildAt(i).setVisibility(View.GONE);
                                            } else {
                                                buttonsLayout.getChildAt(i).setVisibility(View.VISIBLE);
                                                buttonsLayout.getChildAt(i).setEnabled(true);
                                            }
                                        }
                                    }


                                }

                                // Marks the row as selected, holds cash recording, and tells
                                // history observers about the order with the "cash" tag and true.
                                v.setBackgroundResource(R.drawable.selection_effect);
                                AppData.isHoldCashRecording = true;
                                notifyObservers("cash", orderList.get(pos), true);

                            }
                        }
                    } else {

                        ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                        // The second click mode, used when the counter is zero or below. A stored
                        // selection leads either to a full deselect or to adding this row. With no
                        // stored selection, this row becomes the selection.
                        if (CustomerHistorySamplePagerItem.selectedActiveOrderId >= 0) {
                            if (CustomerHistorySamplePagerItem.selectedActiveOrderId >= orderList.size()) {
                                return;
                            }

                            // Deselecting here clears the stored index and the whole
                            // historyOperations map, not just this order's entry. Observers
                            // receive a null tag and false, and ifCashOperationChanged is set to
                            // true.
                            if (v.getBackground() != null) {
                                CustomerHistorySamplePagerItem.selectedActiveOrderId = -1;
                                v.setBackground(null);

                                LinearLayout buttonsLayout = (LinearLayout) ((Activity) mContext).findViewById(R.id.changebuttons);
                                buttonsLayout.setVisibility(View.INVISIBLE);

                                notifyObservers(null, orderList.get(pos), false);
                                AppData.isHoldCashRecording = false;
                                clickedHolder.cbxSelect.setChecked(false);
                                AppData.historyOperations.clear();
                                AppData.ifCashOperationChanged = true;
                            } else {
                                // Marks this order as checked, syncs its checkbox and highlights
                                // the row while another row stays stored as selected.
                                AppData.historyOperations.put(orderList.get(pos).getId(), true);
                                //Set layout
                                for (Map.Entry<Long, Boolean> entry : AppData.historyOperations.entrySet()) {
                                    if (entry.getKey() == orderList.get(pos).getId()) {
                                        if (entry.getValue()) {
                                            clickedHolder.cbxSelect.setChecked(true);
                                        } else {
                                            clickedHolder.cbxSelect.setChecked(false);
                                        }
                                    }
                                }
                                v.setBackgroundResource(R.drawable.selection_effect);
                                // selectedActiveOrderId holds a row position here, but it is
                                // compared with order ids. For example, a stored position 3 and an
                                // order whose id is 3 undo the mark just made: observers get null
                                // and false, and the map is cleared.
                                for (Order item : orderList) {
                                    if (item.getId() == CustomerHistorySamplePagerItem.selectedActiveOrderId) {
                                        notifyObservers(null, orderList.get(pos), false);
                                        AppData.isHoldCashRecording = false;
                                        clickedHolder.cbxSelect.setChecked(false);
                                        AppData.historyOperations.clear();

                                        break;

                                    }
                                }
                            }

                        } else {
                            // With nothing selected, the field is set to pos, and the loop below
                            // then compares that position with each order id.
                            CustomerHistorySamplePagerItem.selectedActiveOrderId = pos;
                            // The order is marked in the map and announced to observers before the
                            // checkbox is synced, so the loop below always finds a true entry for
                            // it.
                            AppData.historyOperations.put(orderList.get(pos).getId(), true);
                            notifyObservers("cash", orderList.get(pos), true);

                            //Set layout
                            for (Map.Entry<Long, Boolean> entry : AppData.historyOperations.entrySet()) {
                                if (entry.getKey() == orderList.get(pos).getId()) {
                                    if (entry.getValue()) {
                                        clickedHolder.cbxSelect.setChecked(true);
                                    } else {
                                        clickedHolder.cbxSelect.setChecked(false);
                                    }
                                }
                            }
                            // If some order's id equals that position, observers get a second
                            // notification with a null tag and false, while isHoldCashRecording
                            // stays true.
                            for (Order item : orderList) {
                                if (item.getId() == CustomerHistorySamplePagerItem.selectedActiveOrderId) {
                                    notifyObservers(null, orderList.get(pos), false);
                                    AppData.isHoldCashRecording = true;
                                    break;

                                }
                            }
                            // Highlights the row after the notifications, so it ends up
                            // selected-looking even when the loop above sent the false
                            // notification.
                            v.setBackgroundResource(R.drawable.selection_effect);
                        }
                    }
                }
            });

            // Resets the checkbox before syncing, because a recycled row still shows the checked
            // state of the order it last displayed.
            orderHolder.cbxSelect.setChecked(false);
            LendingOrder lendingOrder;
            // The order id is narrowed to int for the lookup. The result decides the checkbox
            // visibility further down.
            lendingOrder = orderService.getLendingOrderWithOrder((int) orderList.get(pos).getId());

            for (Map.Entry<Long, Boolean> entry : AppData.historyOperations.entrySet()) {
                if (entry.getKey() == orderList.get(pos).getId()) {
                    if (entry.getValue()) {
                        orderHolder.cbxSelect.setChecked(true);
                    } else {
                        orderHolder.cbxSelect.setChecked(false);
                    }
                }
            }

            // Writes the checkbox state straight into historyOperations under this order's id. A
            // true or false entry is stored either way, never removed. The listener is replaced on
            // each bind, so it always uses the current pos.
            orderHolder.cbxSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (((CheckBox) v).isChecked()) {

                        AppData.historyOperations.put(orderList.get(pos).getId(), true);
                    } else {
                        AppData.historyOperations.put(orderList.get(pos).getId(), false);
                    }
                }
            });

            // The checkbox is visible only for an unpaid lending order, and then only when
            // customerHistorySelectedTab is not 1. INVISIBLE keeps its space in the row.
            if (lendingOrder != null && lendingOrder.getState() != Constants.LendingState.PAID.getCode()) {
                if (AppData.customerHistorySelectedTab != 1) {
                    orderHolder.cbxSelect.setVisibility(View.VISIBLE);
                } else {
                    orderHolder.cbxSelect.setVisibility(View.INVISIBLE);
                }
            } else {
                orderHolder.cbxSelect.setVisibility(View.INVISIBLE);
            }

            // Sets the blue order-type icon. Types 4 and 10 share one drawable. A type not listed
            // here has no else branch, so a recycled row keeps its previous icon.
            if (orderList.get(pos).getOrderType() == 1) {
                orderHolder.imgStatus.setImageResource(R.drawable.ordertypepocketblue);
            } else if (orderList.get(pos).getOrderType() == 0) {
                orderHolder.imgStatus.setImageResource(R.drawable.ordertyperestpocketblue);
            } else if (orderList.get(pos).getOrderType() == 2) {
                orderHolder.imgStatus.setImageResource(R.drawable.ordertyperestblue);
            } else if (orderList.get(pos).getOrderType() == 3) {
                orderHolder.imgStatus.setImageResource(R.drawable.ordertypetableblue);
            } else if (orderList.get(pos).getOrderType() == 4) {
                orderHolder.imgStatus.setImageResource(R.drawable.ordertypeonlinenlue);
            } else if (orderList.get(pos).getOrderType() == 5) {
                orderHolder.imgStatus.setImageResource(R.drawable.cashinblue);
            } else if (orderList.get(pos).getOrderType() == 6) {
                orderHolder.imgStatus.setImageResource(R.drawable.ordertypeonlineuserblue);
            } else if (orderList.get(pos).getOrderType() == 10) {
                orderHolder.imgStatus.setImageResource(R.drawable.ordertypeonlinenlue);

            }

            // Tints the checkbox with login_text_color for the default appearance. The odd-row
            // branches below repaint it white.
            CompoundButtonCompat.setButtonTintList(orderHolder.cbxSelect, ColorStateList.valueOf(LoginActivity.getStringResources().getColor(R.color.login_text_color)));
            // Clears and hides all three payment icons, so a recycled row cannot keep icons from
            // another order. The loop below shows only the ones that apply.
            orderHolder.imgCash.setImageResource(0);
            orderHolder.imgCredit.setImageResource(0);
            orderHolder.imgTicket.setImageResource(0);
            orderHolder.imgCash.setVisibility(View.GONE);
            orderHolder.imgCredit.setVisibility(View.GONE);
            orderHolder.imgTicket.setVisibility(View.GONE);
            // Only payments whose order id matches this order are drawn. Cash and credit card
            // codes each turn on their own icon.
            for (Order.Payment payment : orderList.get(pos).getPaymentList()) {
                if (orderList.get(pos).getId() == payment.getOrderId()) {
                    if (payment.getPaymentTypeCode() == Constants.PaymentTypeCode.CASH.getCode()) {
                        orderHolder.imgCash.setVisibility(View.VISIBLE);
                        orderHolder.imgCash.setImageResource(R.drawable.cashpay);
                    }
                    if (payment.getPaymentTypeCode() == Constants.PaymentTypeCode.CREDIT_CARD.getCode()) {
                        orderHolder.imgCredit.setVisibility(View.VISIBLE);
                        orderHolder.imgCredit.setImageResource(R.drawable.card);
                    }
                    // Independently of the cash and credit checks, any payment whose code matches
                    // an entry in AppData.paymentTypeList shows the ticket icon. It uses the
                    // lending drawable when that entry's getEnabled() is 3, and yemekfisi
                    // otherwise. A cash payment whose code is also in that list therefore shows
                    // both icons.
                    for (Payment_Type paymentTypeItem : AppData.paymentTypeList) {
                        if (payment.getPaymentTypeCode() == paymentTypeItem.getId()) {
                            if (paymentTypeItem.getEnabled() == 3) {
                                orderHolder.imgTicket.setVisibility(View.VISIBLE);
                                orderHolder.imgTicket.setImageResource(R.drawable.paymentlendingblue);
                            } else {
                                orderHolder.imgTicket.setVisibility(View.VISIBLE);
                                orderHolder.imgTicket.setImageResource(R.drawable.yemekfisi);
                            }
                        }
                    }

                }

            }

            // Sets the blue state icon. A state not listed keeps the recycled row's previous
            // image.
            if (orderList.get(pos).getStateId() == Constants.OrderState.ORDER_COMPLETED.getCode()) {
                orderHolder.imgOrderStatus.setImageResource(R.drawable.orderstatecompletedblue);
            } else if (orderList.get(pos).getStateId() == Constants.OrderState.DELETED.getCode()) {
                orderHolder.imgOrderStatus.setImageResource(R.drawable.deleted);
            } else if (orderList.get(pos).getStateId() == Constants.OrderState.EDITED.getCode()) {
                orderHolder.imgOrderStatus.setImageResource(R.drawable.edited);
            } else if (orderList.get(pos).getStateId() == Constants.OrderState.ORDER_RECIEVED.getCode()) {
                orderHolder.imgOrderStatus.setImageResource(R.drawable.orderstateorderedblue);
            } else if (orderList.get(pos).getStateId() == Constants.OrderState.ONDELIVERY.getCode()) {
                orderHolder.imgOrderStatus.setImageResource(R.drawable.orderstateondeliveryblue);
            } else if (orderList.get(pos).getStateId() == Constants.OrderState.PREPARING.getCode()) {
                orderHolder.imgOrderStatus.setImageResource(R.drawable.orderstatepreparingblue);
            }

            // An order with no completion time shows the current moment in Date.toString form
            // instead of a formatted time.
            if (orderList.get(pos).getCompleted() == null) {
                orderHolder.tvCustomerDurationList.setText(String.valueOf(new Date(System.currentTimeMillis())));
            } else {
                // The pattern gives day.month, a slash, then hours:minutes:seconds in the default
                // time zone, with no year.
                SimpleDateFormat formatter = new SimpleDateFormat("dd.MM / HH:mm:ss");
                formatter.setTimeZone(TimeZone.getDefault());
                // On the compact layout, an order completed on today's date shows only the time.
                // Day, month and year are compared with the deprecated Date getters, in the
                // default time zone.
                if (AppData.screenSize < AppData.screenSizeLimit) {
                    // Orders completed today show only the time
                    int curDay = Calendar.getInstance().getTime().getDate();
                    int curMonth = Calendar.getInstance().getTime().getMonth();
                    int curYear = Calendar.getInstance().getTime().getYear();
                    if (curDay == (orderList.get(pos).getCompleted().getDate())
                            && curMonth == (orderList.get(pos).getCompleted().getMonth())
                            && curYear == (orderList.get(pos).getCompleted().getYear())) {
                        SimpleDateFormat formatter1 = new SimpleDateFormat("HH:mm:ss");
                        formatter.setTimeZone(TimeZone.getDefault());
                        orderHolder.tvCustomerDurationList.setText(formatter1.format(orderList.get(pos).getCompleted()));
                    } else {
                        orderHolder.tvCustomerDurationList.setText(formatter.format(orderList.get(pos).getCompleted()));
                    }
                } else {
                    orderHolder.tvCustomerDurationList.setText(formatter.format(orderList.get(pos).getCompleted()));
                }
            }

            // Order number label followed directly by the numeric id.
            orderHolder.tvId.setText(mContext.getString(R.string.OrderNo) + (orderList.get(pos).getId()));
            // The total is stored in hundredths: 1250 becomes 12.5 before Util.FormatDecimal
            // formats it. A space and AppData.symbollocale follow.
            orderHolder.tvTotalOrderPriceList.setText(Util.FormatDecimal((orderList.get(pos).getTotalAmount()) / 100.0) + " " + AppData.symbollocale);

            //Set layout
            if (CustomerHistorySamplePagerItem.selectedActiveOrderId == -1) {
                // Even positions are white with login_text_color text. Odd positions invert this
                // and swap every icon to its white variant.
                if (pos % 2 == 0) {
                    view.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.White));
                    orderHolder.tvId.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                    orderHolder.tvTotalOrderPriceList.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                    orderHolder.tvCustomerDurationList.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                } else {
                    view.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));

                    // -1 is the ARGB int 0xFFFFFFFF, that is opaque white text on the dark odd
                    // row.
                    orderHolder.tvId.setTextColor(-1);
                    orderHolder.tvTotalOrderPriceList.setTextColor(-1);
                    orderHolder.tvCustomerDurationList.setTextColor(-1);


                    if (orderList.get(pos).getStateId() == Constants.OrderState.ORDER_COMPLETED.getCode()) {
                        // The completed, deleted and edited icons are loaded through
                        // ResourcesCompat with the application theme. The other states use
                        // setImageResource.
                        orderHolder.imgOrderStatus.setImageDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.orderstatecompleted, Dagger2Application.get().getTheme()));
                    } else if (orderList.get(pos).getStateId() == Constants.OrderState.DELETED.getCode()) {
                        orderHolder.imgOrderStatus.setImageDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.deleted_white, Dagger2Application.get().getTheme()));
                    } else if (orderList.get(pos).getStateId() == Constants.OrderState.EDITED.getCode()) {
                        orderHolder.imgOrderStatus.setImageDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.edited_white, Dagger2Application.get().getTheme()));
                    } else if (orderList.get(pos).getStateId() == Constants.OrderState.ORDER_RECIEVED.getCode()) {
                        orderHolder.imgOrderStatus.setImageResource(R.drawable.orderstateordered);
                    } else if (orderList.get(pos).getStateId() == Constants.OrderState.ONDELIVERY.getCode()) {
                        orderHolder.imgOrderStatus.setImageResource(R.drawable.orderstateondelivery);
                    } else if (orderList.get(pos).getStateId() == Constants.OrderState.PREPARING.getCode()) {
                        orderHolder.imgOrderStatus.setImageResource(R.drawable.orderstatepreparing);
                    }
                    CompoundButtonCompat.setButtonTintList(orderHolder.cbxSelect, ColorStateList.valueOf(LoginActivity.getStringResources().getColor(R.color.White)));
                    // The payment icons were already made visible in the first pass. This pass
                    // only swaps the drawables to their white variants for the dark row.
                    for (Order.Payment payment : orderList.get(pos).getPaymentList()) {
                        if (orderList.get(pos).getId() == payment.getOrderId()) {
                            if (payment.getPaymentTypeCode() == Constants.PaymentTypeCode.CASH.getCode()) {
                                orderHolder.imgCash.setVisibility(View.VISIBLE);
                                orderHolder.imgCash.setImageResource(R.drawable.cashpay_white);
                            }
                            if (payment.getPaymentTypeCode() == Constants.PaymentTypeCode.CREDIT_CARD.getCode()) {
                                orderHolder.imgCredit.setVisibility(View.VISIBLE);
                                orderHolder.imgCredit.setImageResource(R.drawable.card_white);
                            }

                            for (Payment_Type paymentTypeItem : AppData.paymentTypeList) {
                                if (payment.getPaymentTypeCode() == paymentTypeItem.getId()) {
                                    if (paymentTypeItem.getEnabled() == 3) {
                                        orderHolder.imgTicket.setVisibility(View.VISIBLE);
                                        orderHolder.imgTicket.setImageResource(R.drawable.paymentlendingwhite);
                                    } else {
                                        orderHolder.imgTicket.setVisibility(View.VISIBLE);
                                        orderHolder.imgTicket.setImageResource(R.drawable.yemekfisiwhite);
                                    }
                                }

                            }

                        }
                    }

                    // Repeats the type mapping with white drawables. Types 4 and 10 again share
                    // one image, and unlisted types keep the blue icon set above.
                    if (orderList.get(pos).getOrderType() == 1) {
                        orderHolder.imgStatus.setImageResource(R.drawable.ordertypepocket);
                    } else if (orderList.get(pos).getOrderType() == 0) {
                        orderHolder.imgStatus.setImageResource(R.drawable.ordertyperestpocket);
                    } else if (orderList.get(pos).getOrderType() == 2) {
                        orderHolder.imgStatus.setImageResource(R.drawable.ordertyperest);
                    } else if (orderList.get(pos).getOrderType() == 3) {
                        orderHolder.imgStatus.setImageResource(R.drawable.ordertypetable);
                    } else if (orderList.get(pos).getOrderType() == 4) {
                        orderHolder.imgStatus.setImageResource(R.drawable.ordertypeonline);
                    } else if (orderList.get(pos).getOrderType() == 5) {
                        orderHolder.imgStatus.setImageResource(R.drawable.cashinwhite);
                    } else if (orderList.get(pos).getOrderType() == 6) {
                        orderHolder.imgStatus.setImageResource(R.drawable.ordertypeonlineuser);
                    } else if (orderList.get(pos).getOrderType() == 10) {
                        orderHolder.imgStatus.setImageResource(R.drawable.ordertypeonline);

                    }
                    CompoundButtonCompat.setButtonTintList(orderHolder.cbxSelect, ColorStateList.valueOf(LoginActivity.getStringResources().getColor(R.color.White)));
                }
            } else if (CustomerHistorySamplePagerItem.selectedActiveOrderId == pos) {
                // The selected row only gets the selection drawable. Its text colours and icons
                // are not reset, so they stay as the bind above or a recycled row left them.
                view.setBackgroundResource(R.drawable.selection_effect);

            } else {
                // Rows other than the selected one get the same striping and white-icon swap as
                // when nothing is selected.
                if (pos % 2 == 0) {
                    view.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.White));

                    orderHolder.tvId.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                    orderHolder.tvTotalOrderPriceList.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                    orderHolder.tvCustomerDurationList.setTextColor(mContext.getResources().getColor(R.color.login_text_color));

                } else {
                    view.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));

                    orderHolder.tvId.setTextColor(-1);
                    orderHolder.tvTotalOrderPriceList.setTextColor(-1);
                    orderHolder.tvCustomerDurationList.setTextColor(-1);

                    // Same white state icons as the no-selection branch, here all loaded with
                    // setImageResource.
                    if (orderList.get(pos).getStateId() == Constants.OrderState.ORDER_COMPLETED.getCode()) {
                        orderHolder.imgOrderStatus.setImageResource(R.drawable.orderstatecompleted);
                    } else if (orderList.get(pos).getStateId() == Constants.OrderState.DELETED.getCode()) {
                        orderHolder.imgOrderStatus.setImageResource(R.drawable.deleted_white);
                    } else if (orderList.get(pos).getStateId() == Constants.OrderState.EDITED.getCode()) {
                        orderHolder.imgOrderStatus.setImageResource(R.drawable.edited_white);
                    } else if (orderList.get(pos).getStateId() == Constants.OrderState.ORDER_RECIEVED.getCode()) {
                        orderHolder.imgOrderStatus.setImageResource(R.drawable.orderstateordered);
                    } else if (orderList.get(pos).getStateId() == Constants.OrderState.ONDELIVERY.getCode()) {
                        orderHolder.imgOrderStatus.setImageResource(R.drawable.orderstateondelivery);
                    } else if (orderList.get(pos).getStateId() == Constants.OrderState.PREPARING.getCode()) {
                        orderHolder.imgOrderStatus.setImageResource(R.drawable.orderstatepreparing);
                    }
                    CompoundButtonCompat.setButtonTintList(orderHolder.cbxSelect, ColorStateList.valueOf(LoginActivity.getStringResources().getColor(R.color.White)));
                    // Swaps the already-visible payment icons to their white drawables, using the
                    // same rules as the first pass.
                    for (Order.Payment payment : orderList.get(pos).getPaymentList()) {
                        if (orderList.get(pos).getId() == payment.getOrderId()) {
                            if (payment.getPaymentTypeCode() == Constants.PaymentTypeCode.CASH.getCode()) {
                                orderHolder.imgCash.setVisibility(View.VISIBLE);
                                orderHolder.imgCash.setImageResource(R.drawable.cashpay_white);
                            }
                            if (payment.getPaymentTypeCode() == Constants.PaymentTypeCode.CREDIT_CARD.getCode()) {
                                orderHolder.imgCredit.setVisibility(View.VISIBLE);
                                orderHolder.imgCredit.setImageResource(R.drawable.card_white);
                            }
                            for (Payment_Type paymentTypeItem : AppData.paymentTypeList) {
                                if (payment.getPaymentTypeCode() == paymentTypeItem.getId()) {
                                    if (paymentTypeItem.getEnabled() == 3) {
                                        orderHolder.imgTicket.setVisibility(View.VISIBLE);
                                        orderHolder.imgTicket.setImageResource(R.drawable.paymentlendingwhite);
                                    } else {
                                        orderHolder.imgTicket.setVisibility(View.VISIBLE);
                                        orderHolder.imgTicket.setImageResource(R.drawable.yemekfisiwhite);
                                    }
                                }

                            }

                        }
                    }

                    // White order-type icons for odd rows, with the same type-to-drawable mapping
                    // as above.
                    if (orderList.get(pos).getOrderType() == 1) {
                        orderHolder.imgStatus.setImageResource(R.drawable.ordertypepocket);
                    } else if (orderList.get(pos).getOrderType() == 0) {
                        orderHolder.imgStatus.setImageResource(R.drawable.ordertyperestpocket);
                    } else if (orderList.get(pos).getOrderType() == 2) {
                        orderHolder.imgStatus.setImageResource(R.drawable.ordertyperest);
                    } else if (orderList.get(pos).getOrderType() == 3) {
                        orderHolder.imgStatus.setImageResource(R.drawable.ordertypetable);
                    } else if (orderList.get(pos).getOrderType() == 4) {
                        orderHolder.imgStatus.setImageResource(R.drawable.ordertypeonline);
                    } else if (orderList.get(pos).getOrderType() == 5) {
                        orderHolder.imgStatus.setImageResource(R.drawable.cashinwhite);
                    } else if (orderList.get(pos).getOrderType() == 6) {
                        orderHolder.imgStatus.setImageResource(R.drawable.ordertypeonlineuser);
                    } else if (orderList.get(pos).getOrderType() == 10) {
                        orderHolder.imgStatus.setImageResource(R.drawable.ordertypeonline);

                    }
                    CompoundButtonCompat.setButtonTintList(orderHolder.cbxSelect, ColorStateList.valueOf(LoginActivity.getStringResources().getColor(R.color.White)));
                }

            }
            // Rows drawn out of order pad the list with null up to pos, so the stored index
            // always equals pos. For example, size 3 and pos 5 store at index 5.
            if (itemList.size() <= pos) {
                // Pads with nulls so that index pos is free before the view is appended. getItem
                // relies on this index lining up with the row position.
                while (itemList.size() < pos)
                    itemList.add(null);
                itemList.add(view);

            } else {
                // A position drawn before is overwritten with the view now showing it.
                itemList.set(pos, view);
            }
        } catch (Throwable t) {
            // Catching Throwable means even Errors raised during binding are logged instead of
            // propagated. The row is then returned partly bound.
            log.error("getView error. ", ((Activity)mContext), t);
        }

        return view;
    }

    /**
     * Forwards the order and meal list to every CashActiveObserver registered in
     * AppData.mCashActiveObservers, passing null as the second argument.
     */
    public void notifyObservers(Order order, PocketOrder pocketOrder, List<Order.OrderMeal> obrderMealList) {
        for (final CashActiveObserver cashActiveObserver : AppData.mCashActiveObservers) {
            cashActiveObserver.onDataChanged(order, null, obrderMealList);
        }
    }

    /**
     * Calls every HistoryObserver in AppData.mHistoryObservers in list order. In this adapter a
     * selection sends the "cash" tag with true, and a deselection sends a null tag with false.
     */
    public void notifyObservers(String table, Order order, boolean flag) {
        for (final HistoryObserver historyObserver : AppData.mHistoryObservers) {
            historyObserver.onDataChanged(table, order, flag);
        }
    }

}
