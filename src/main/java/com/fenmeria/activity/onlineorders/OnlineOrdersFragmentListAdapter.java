/*
 * Turns a list of orders into rows for an Android list view. Each row shows the order number, the
 * total amount, a time, and icons for the order type, the order state and the payment methods.
 * getView builds or reuses a row, then takes one of two rendering branches depending on whether
 * either flavor description equals "kitchenPlay". It then colours the row from its position and
 * from the static OnlineOrderSamplePagerItem.selectedActiveOrderId, and stores the view in
 * itemList. Clicking a row reloads the order through OrderService and hands it to every observer
 * in AppData.mCashOnlineObservers through notifyObservers. Static AppData fields supply the
 * payment types, the currency symbol and its placement, and the observers.
 */
package com.fenmeria.activity.onlineorders;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.cashObserver.CashOnlineObserver;
import com.fenmeria.cloud.dagger.MainApplication;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Order;
import com.fenmeria.model.Payment_Type;
import com.fenmeria.services.OrderService;
import com.fenmeria.util.ScreenOrientationManager;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class OnlineOrdersFragmentListAdapter extends BaseAdapter {
    /**
     * Used only by the catch block at the end of getView, which logs rendering failures instead of
     * letting them reach the list view.
     */
    public static final Logger log = LoggerFactory.getLogger(OnlineOrdersFragmentListAdapter.class);
    /**
     * Used only inside the row click listeners: the order in orderList supplies just its id, and
     * the order passed to observers is the one this service returns for that id.
     */
    public final OrderService orderService;

    /**
     * Raw list whose elements are all cast to Order on every read. The constructor stores the
     * caller's list reference, so changes the caller makes show up on the next getView; a null
     * list gives getCount 0.
     */
    public ArrayList orderList;
    /**
     * Used to inflate rows, read colours and strings, and report errors. It must be set before
     * getView runs, because inflation goes through it; the one-argument constructor leaves it
     * null.
     */
    public FragmentActivity mContext;
    /**
     * Row views indexed by list position. getView fills it and getItem reads it, and nothing in
     * this class removes entries, so it only grows or has slots overwritten.
     */
    public final ArrayList itemList = new ArrayList<>();

    /**
     * View holder stored as the row's tag, so that a recycled row can be rebound without another
     * findViewById call for each child view.
     */
    static final class MealTableHolder {
        TextView tvStatus;
        TextView tvOrderTableNo;
        TextView tvOrderNo;
        TextView tvTotalOrderPriceList;
        TextView tvCustomerDurationList;
        ImageView imgStatus;
        ImageView imgOrderStatus;
        ImageView imgCash, imgCredit, imgTicket;
        LinearLayout llPayment;
    }

    /**
     * Leaves mContext and orderList null, so getCount returns 0 until the public orderList field
     * is assigned, and mContext must also be assigned before any row is drawn.
     */
    public OnlineOrdersFragmentListAdapter(OrderService orderService) {
        this.orderService = orderService;
    }

    /**
     * Constructor used for a working list: it keeps the activity for inflation and resources, the
     * order list by reference, and the service used to reload orders on click.
     */
    public OnlineOrdersFragmentListAdapter(FragmentActivity mContext, ArrayList orderList, OrderService orderService) {
        this.mContext = mContext;
        this.orderList = orderList;
        this.orderService = orderService;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list view draws no rows and never calls getView.
        return orderList == null ? 0 : orderList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the row view cached in itemList, not the Order. A position that getView has not
        // yet reached returns null or throws IndexOutOfBoundsException.
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so rows cannot be told apart by id and any selection logic
        // relies on positions instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            MealTableHolder holder;

            // A null convertView means no recycled row is available, so a new one is inflated and
            // its child views are cached in a fresh holder.
            if (convertView == null) {
                holder = new MealTableHolder();
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflating with a null parent means the layout_* attributes on the layout's root
                // are not applied; the list view supplies its own layout parameters when it adds
                // the row.
                convertView = inflater.inflate(R.layout.fragment_active_orders_adapter_item, null);
                holder.imgStatus = (ImageView) convertView.findViewById(R.id.imgStatus);
                holder.imgCash = (ImageView) convertView.findViewById(R.id.imgPaymentCash);
                holder.imgCredit = (ImageView) convertView.findViewById(R.id.imgPaymentCredit);
                holder.imgTicket = (ImageView) convertView.findViewById(R.id.imgPaymentTicket);
                holder.llPayment = (LinearLayout) convertView.findViewById(R.id.paymentll);
                holder.tvOrderNo = (TextView) convertView.findViewById(R.id.tvOrderNo);
                holder.tvOrderTableNo = (TextView) convertView.findViewById(R.id.tvOrderTableNo);
                holder.tvStatus = (TextView) convertView.findViewById(R.id.txtMealTableStatus);
                holder.tvTotalOrderPriceList = (TextView) convertView.findViewById(R.id.txtTotalOrderPrice);
                holder.tvCustomerDurationList = (TextView) convertView.findViewById(R.id.txtCustomerDuration);

                holder.imgOrderStatus = (ImageView) convertView.findViewById(R.id.imgOrderStatus);

                // The tag is the only link back to the holder, and the else branch below depends
                // on it being a MealTableHolder.
                convertView.setTag(holder);
            } else {
                // A recycled row already carries its holder, so no views are looked up again here.
                holder = (MealTableHolder) convertView.getTag();
            }

            // The table-number text is hidden in every branch and never filled.
            holder.tvOrderTableNo.setVisibility(View.GONE);

            // True only when the REPOS flavor description equals "kitchenPlay". Together with the
            // test below, this picks one of two rendering branches for every row.
            boolean isReposPlay = "kitchenPlay".equals(Constants.FlavorType.REPOS.getDescription());

            // Neither REPOS nor REPOS_PLAY_STORE is the "kitchenPlay" flavor
            if (!isReposPlay && !"kitchenPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
                // The listener captures this bind's position and holder. Because it is replaced on
                // every bind, a recycled row always opens the order it currently shows. The order
                // is fetched again by id, so observers get the service's copy and its item list
                // rather than the list entry.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Order order = orderService.getOrder(((Order) orderList.get(position)).getId());
                        List orderMealList = order.getOrderItemList();
                        notifyObservers(order, orderMealList);
                    }
                });
                // Picks the light-row type icon. Types 0 and 2 share one image, and so do types 4
                // and 10. Any other type value sets nothing, so a recycled row keeps the type icon
                // of the order it showed before.
                if (((Order) orderList.get(position)).getOrderType() == 1) {
                    holder.imgStatus.setImageResource(2131231674);
                } else if (((Order) orderList.get(position)).getOrderType() == 0) {

                    holder.imgStatus.setImageResource(2131231678);

                } else if (((Order) orderList.get(position)).getOrderType() == 2) {
                    holder.imgStatus.setImageResource(2131231678);
                } else if (((Order) orderList.get(position)).getOrderType() == 3) {
                    holder.imgStatus.setImageResource(2131231680);
                } else if (((Order) orderList.get(position)).getOrderType() == 4) {
                    holder.imgStatus.setImageResource(2131231670);
                } else if (((Order) orderList.get(position)).getOrderType() == 5) {
                    holder.imgStatus.setImageResource(2131231008);
                } else if (((Order) orderList.get(position)).getOrderType() == 6) {
                    holder.imgStatus.setImageResource(2131231672);
                } else if (((Order) orderList.get(position)).getOrderType() == 10) {
                    holder.imgStatus.setImageResource(2131231670);
                }
                // Resets all three payment icons to no image and GONE before the payment loop, so
                // a reused row never shows payment icons from the order it showed before. Only
                // icons the loop finds a payment for become visible again.
                holder.imgCash.setImageResource(0);
                holder.imgCredit.setImageResource(0);
                holder.imgTicket.setImageResource(0);
                holder.imgCash.setVisibility(View.GONE);
                holder.imgCredit.setVisibility(View.GONE);
                holder.imgTicket.setVisibility(View.GONE);
                // On phone layouts the state icon is looked up again from the row under the same
                // id the holder was built with, replacing the cached reference.
                if (ScreenOrientationManager.isScreenSetForPhone()) {
                    holder.imgOrderStatus = (ImageView) convertView.findViewById(R.id.imgOrderStatus);
                }

                // Only payments whose orderId equals this order's id are counted. The cash and
                // credit-card codes each make their own icon visible. A payment code that matches
                // a Payment_Type id in AppData.paymentTypeList shows the ticket icon, with an
                // image picked by whether getEnabled() is 3. If the cash code also matches a
                // Payment_Type id, both the cash and ticket icons show, and when several payments
                // match, the last one sets the ticket image.
                for (Order.Payment p : ((Order) orderList.get(position)).getPaymentList()) {

                    if (((Order) orderList.get(position)).getId() == p.getOrderId()) {
                        if (p.getPaymentTypeCode() == Constants.PaymentTypeCode.CASH.getCode()) {
                            holder.imgCash.setVisibility(View.VISIBLE);
                            holder.imgCash.setImageResource(2131231010);
                        }
                        if (p.getPaymentTypeCode() == Constants.PaymentTypeCode.CREDIT_CARD.getCode()) {
                            holder.imgCredit.setVisibility(View.VISIBLE);
                            holder.imgCredit.setImageResource(2131230986);
                        }
                        for (Payment_Type pt : AppData.paymentTypeList) {
                            if (p.getPaymentTypeCode() == pt.getId()) {

                                if (pt.getEnabled() == 3) {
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
                // Light-row state icon. ONDELIVERY and DELIVIRED share one image, and a state not
                // listed keeps the image from the row's previous order.
                if (((Order) orderList.get(position)).getOrderState() == Constants.OrderState.ORDER_COMPLETED.getCode()) {
                    holder.imgOrderStatus.setImageResource(2131231662);
                } else if (((Order) orderList.get(position)).getOrderState() == Constants.OrderState.DELETED.getCode()) {

                    holder.imgOrderStatus.setImageResource(2131231069);
                } else if (((Order) orderList.get(position)).getOrderState() == Constants.OrderState.EDITED.getCode()) {

                    holder.imgOrderStatus.setImageResource(2131231102);
                } else if (((Order) orderList.get(position)).getOrderState() == Constants.OrderState.ORDER_RECIEVED.getCode()) {
                    holder.imgOrderStatus.setImageResource(2131231666);

                } else if (((Order) orderList.get(position)).getOrderState() == Constants.OrderState.ONDELIVERY.getCode()) {
                    holder.imgOrderStatus.setImageResource(2131231664);

                } else if (((Order) orderList.get(position)).getOrderState() == Constants.OrderState.DELIVIRED.getCode()) {
                    holder.imgOrderStatus.setImageResource(2131231664);

                } else if (((Order) orderList.get(position)).getOrderState() == Constants.OrderState.PREPARING.getCode()) {
                    holder.imgOrderStatus.setImageResource(2131231668);

                }
                // The hover handler reads orderList at the captured position when the event
                // arrives, not at bind time. On enter it shows the status text for completed,
                // cancelled or edited orders and scales the three payment icons to 1.2 over 100
                // ms. On exit it clears and hides the text and scales them back to 1. Returning
                // false leaves the hover event unconsumed.
                holder.llPayment.setOnHoverListener(new View.OnHoverListener() {

                    @Override
                    public boolean onHover(View v, MotionEvent event) {

                        if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                            holder.tvStatus.setVisibility(View.VISIBLE);
                            if (((Order) orderList.get(position)).getOrderState() == Constants.OrderState.ORDER_COMPLETED.getCode()) {
                                holder.tvStatus.setText(R.string.OrderStatus_Completed);

                            } else if (((Order) orderList.get(position)).getOrderState() == Constants.OrderState.DELETED.getCode()) {
                                holder.tvStatus.setText(R.string.OrderStatus_Canceled);

                            } else if (((Order) orderList.get(position)).getOrderState() == Constants.OrderState.EDITED.getCode()) {
                                holder.tvStatus.setText(R.string.OrderStatus_Edited);

                            }
                            // The animations start on their own, and withLayer renders each icon
                            // through a hardware layer while it runs. An icon that is GONE is
                            // still animated, but nothing is drawn for it.
                            holder.imgCash.animate().scaleX(1.2f).scaleY(1.2f).setDuration(100).withLayer();
                            holder.imgCredit.animate().scaleX(1.2f).scaleY(1.2f).setDuration(100).withLayer();
                            holder.imgTicket.animate().scaleX(1.2f).scaleY(1.2f).setDuration(100).withLayer();
                        } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {

                            holder.tvStatus.setText("");

                            holder.imgCash.animate().scaleX(1f).scaleY(1f).setDuration(100).withLayer();
                            holder.imgCredit.animate().scaleX(1f).scaleY(1f).setDuration(100).withLayer();
                            holder.imgTicket.animate().scaleX(1f).scaleY(1f).setDuration(100).withLayer();
                            holder.tvStatus.setVisibility(View.GONE);
                        }
                        return false;
                    }
                });
                // The payment-to-icon mapping runs again after the hover listener is attached. The
                // rules are the same as in the earlier pass, and the same light-row images are
                // used.
                for (Order.Payment p : ((Order) orderList.get(position)).getPaymentList()) {
                    if (((Order) orderList.get(position)).getId() == p.getOrderId()) {
                        if (p.getPaymentTypeCode() == Constants.PaymentTypeCode.CASH.getCode()) {
                            holder.imgCash.setVisibility(View.VISIBLE);
                            holder.imgCash.setImageResource(2131231010);
                        }
                        if (p.getPaymentTypeCode() == Constants.PaymentTypeCode.CREDIT_CARD.getCode()) {
                            holder.imgCredit.setVisibility(View.VISIBLE);
                            holder.imgCredit.setImageResource(2131230986);
                        }
                        for (Payment_Type pt : AppData.paymentTypeList) {
                            if (p.getPaymentTypeCode() == pt.getId()) {

                                if (pt.getEnabled() == 3) {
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
                // Status text is set for the same three states as in the hover handler. Any other
                // state clears the text.
                if (((Order) orderList.get(position)).getOrderState() == Constants.OrderState.ORDER_COMPLETED.getCode()) {
                    holder.tvStatus.setText(R.string.OrderStatus_Completed);
                    // Black text is set only for the three states with a label. The other states
                    // clear the text but keep whatever text colour the reused row had.
                    holder.tvStatus.setTextColor(Color.BLACK);
                } else if (((Order) orderList.get(position)).getOrderState() == Constants.OrderState.DELETED.getCode()) {
                    holder.tvStatus.setText(R.string.OrderStatus_Canceled);
                    holder.tvStatus.setTextColor(Color.BLACK);
                } else if (((Order) orderList.get(position)).getOrderState() == Constants.OrderState.EDITED.getCode()) {
                    holder.tvStatus.setText(R.string.OrderStatus_Edited);
                    holder.tvStatus.setTextColor(Color.BLACK);
                } else {
                    holder.tvStatus.setText("");
                }
                // With no completion time, the row shows the current moment through Date.toString,
                // so the text changes each time the row is rebound. A set completion time uses the
                // pattern two-digit day, dot, two-digit month, slash, then 24-hour time, for
                // example "05.03 / 09:07:02".
                if (((Order) orderList.get(position)).getCompleted() == null) {
                    holder.tvCustomerDurationList.setText(String.valueOf(new Date(System.currentTimeMillis())));
                } else {
                    SimpleDateFormat formatter = new SimpleDateFormat("dd.MM / HH:mm:ss");
                    formatter.setTimeZone(TimeZone.getDefault());
                    holder.tvCustomerDurationList.setText(formatter.format(((Order) orderList.get(position)).getCompleted()));
                }
                // The string from mContext's resources is joined to the numeric id with no
                // separator added, so any spacing must come from the string resource itself.
                holder.tvOrderNo.setText(mContext.getString(R.string.OrderNoMarketpos) + ((Order) orderList.get(position)).getId());

                if (AppData.isSymbolOnLeft) {
                    // totalAmount is in hundredths of the currency unit. The text comes from
                    // Util.FormatDecimal.
                    holder.tvTotalOrderPriceList.setText(AppData.symbollocale + " " + Util.FormatDecimal(((Order) orderList.get(position)).getTotalAmount() / 100.0d));
                } else {
                    // Symbol-after form: a totalAmount of 1250 becomes 12.5 before formatting, and
                    // the text ends with a space and then AppData.symbollocale.
                    holder.tvTotalOrderPriceList.setText(Util.FormatDecimal(((Order) orderList.get(position)).getTotalAmount() / 100.0d) + " " + AppData.symbollocale);
                }

                // A value of -1 means no row is selected. The value is compared with the row
                // position, not an order id, in the else branch. Even positions get a White
                // background and login_text_color text. Odd positions swap the two colours and
                // switch every icon to its dark-row variant; for example, position 3 takes the odd
                // path.
                if (OnlineOrderSamplePagerItem.selectedActiveOrderId == -1) {
                    if (position % 2 == 0) {
                        // The background colour comes from LoginActivity's static resources while
                        // the text colours come from mContext, so both sources must resolve the
                        // same colour ids.
                        convertView.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.White));

                        holder.tvOrderNo.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                        holder.tvTotalOrderPriceList.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                        holder.tvCustomerDurationList.setTextColor(mContext.getResources().getColor(R.color.login_text_color));

                    } else {
                        convertView.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
                        holder.tvOrderNo.setTextColor(Color.WHITE);
                        holder.tvTotalOrderPriceList.setTextColor(Color.WHITE);
                        holder.tvCustomerDurationList.setTextColor(Color.WHITE);
                        // Dark-row state icons, with the same grouping as the light set:
                        // ONDELIVERY and DELIVIRED share an image, and unlisted states keep the
                        // previous image.
                        if (((Order) orderList.get(position)).getOrderState() == Constants.OrderState.ORDER_COMPLETED.getCode()) {
                            holder.imgOrderStatus.setImageResource(2131231661);

                        } else if (((Order) orderList.get(position)).getOrderState() == Constants.OrderState.DELETED.getCode()) {

                            holder.imgOrderStatus.setImageResource(2131231070);
                        } else if (((Order) orderList.get(position)).getOrderState() == Constants.OrderState.EDITED.getCode()) {

                            holder.imgOrderStatus.setImageResource(2131231103);
                        } else if (((Order) orderList.get(position)).getOrderState() == Constants.OrderState.ORDER_RECIEVED.getCode()) {
                            holder.imgOrderStatus.setImageResource(2131231665);

                        } else if (((Order) orderList.get(position)).getOrderState() == Constants.OrderState.ONDELIVERY.getCode()) {
                            holder.imgOrderStatus.setImageResource(2131231663);

                        } else if (((Order) orderList.get(position)).getOrderState() == Constants.OrderState.DELIVIRED.getCode()) {
                            holder.imgOrderStatus.setImageResource(2131231663);

                        } else if (((Order) orderList.get(position)).getOrderState() == Constants.OrderState.PREPARING.getCode()) {
                            holder.imgOrderStatus.setImageResource(2131231667);

                        }
                        // Dark-row payment icons, with the same matching rules as the light pass.
                        // Icons with no matching payment stay hidden because the light pass only
                        // made matching ones visible.
                        for (Order.Payment p : ((Order) orderList.get(position)).getPaymentList()) {
                            if (((Order) orderList.get(position)).getId() == p.getOrderId()) {
                                if (p.getPaymentTypeCode() == Constants.PaymentTypeCode.CASH.getCode()) {
                                    holder.imgCash.setVisibility(View.VISIBLE);
                                    holder.imgCash.setImageResource(2131231012);
                                }
                                if (p.getPaymentTypeCode() == Constants.PaymentTypeCode.CREDIT_CARD.getCode()) {
                                    holder.imgCredit.setVisibility(View.VISIBLE);
                                    holder.imgCredit.setImageResource(2131230989);

                                }
                                for (Payment_Type pt : AppData.paymentTypeList) {
                                    if (p.getPaymentTypeCode() == pt.getId()) {
                                        if (pt.getEnabled() == 3) {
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
                        // Dark-row type icons. They group the types like the light set: 0 with 2,
                        // and 4 with 10.
                        if (((Order) orderList.get(position)).getOrderType() == 1) {
                            holder.imgStatus.setImageResource(2131231673);
                        } else if (((Order) orderList.get(position)).getOrderType() == 0) {

                            holder.imgStatus.setImageResource(2131231677);

                        } else if (((Order) orderList.get(position)).getOrderType() == 2) {
                            holder.imgStatus.setImageResource(2131231677);
                        } else if (((Order) orderList.get(position)).getOrderType() == 3) {
                            holder.imgStatus.setImageResource(2131231679);
                        } else if (((Order) orderList.get(position)).getOrderType() == 4) {
                            holder.imgStatus.setImageResource(2131231669);
                        } else if (((Order) orderList.get(position)).getOrderType() == 5) {
                            holder.imgStatus.setImageResource(2131231009);
                        } else if (((Order) orderList.get(position)).getOrderType() == 6) {
                            holder.imgStatus.setImageResource(2131231671);
                        } else if (((Order) orderList.get(position)).getOrderType() == 10) {
                            holder.imgStatus.setImageResource(2131231669);
                        }
                    }
                } else {
                    // The selected row gets the selection_effect background with the light-row
                    // text colours, and it keeps the light-row images set above.
                    if (OnlineOrderSamplePagerItem.selectedActiveOrderId == position) {
                        convertView.setBackgroundResource(R.drawable.selection_effect);
                        holder.tvOrderNo.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                        holder.tvTotalOrderPriceList.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                        holder.tvCustomerDurationList.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                    } else if (position % 2 == 0) {
                        convertView.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.White));

                        holder.tvOrderNo.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                        holder.tvTotalOrderPriceList.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                        holder.tvCustomerDurationList.setTextColor(mContext.getResources().getColor(R.color.login_text_color));

                    } else {
                        // Odd unselected rows get the same dark colours and dark icons as in the
                        // no-selection case above.
                        convertView.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
                        holder.tvOrderNo.setTextColor(Color.WHITE);
                        holder.tvTotalOrderPriceList.setTextColor(Color.WHITE);
                        holder.tvCustomerDurationList.setTextColor(Color.WHITE);
                        if (((Order) orderList.get(position)).getOrderState() == Constants.OrderState.ORDER_COMPLETED.getCode()) {
                            holder.imgOrderStatus.setImageResource(2131231661);

                        } else if (((Order) orderList.get(position)).getOrderState() == Constants.OrderState.DELETED.getCode()) {
                            holder.imgOrderStatus.setImageResource(2131231070);

                        } else if (((Order) orderList.get(position)).getOrderState() == Constants.OrderState.EDITED.getCode()) {
                            holder.imgOrderStatus.setImageResource(2131231103);

                        } else if (((Order) orderList.get(position)).getOrderState() == Constants.OrderState.ORDER_RECIEVED.getCode()) {
                            holder.imgOrderStatus.setImageResource(2131231665);

                        } else if (((Order) orderList.get(position)).getOrderState() == Constants.OrderState.ONDELIVERY.getCode()) {
                            holder.imgOrderStatus.setImageResource(2131231663);

                        } else if (((Order) orderList.get(position)).getOrderState() == Constants.OrderState.DELIVIRED.getCode()) {
                            holder.imgOrderStatus.setImageResource(2131231663);

                        } else if (((Order) orderList.get(position)).getOrderState() == Constants.OrderState.PREPARING.getCode()) {
                            holder.imgOrderStatus.setImageResource(2131231667);

                        }
                        for (Order.Payment p : ((Order) orderList.get(position)).getPaymentList()) {

                            if (((Order) orderList.get(position)).getId() == p.getOrderId()) {

                                if (p.getPaymentTypeCode() == Constants.PaymentTypeCode.CASH.getCode()) {

                                    holder.imgCash.setVisibility(View.VISIBLE);
                                    holder.imgCash.setImageResource(2131231012);
                                }
                                if (p.getPaymentTypeCode() == Constants.PaymentTypeCode.CREDIT_CARD.getCode()) {
                                    holder.imgCredit.setVisibility(View.VISIBLE);
                                    holder.imgCredit.setImageResource(2131230989);
                                }
                                for (Payment_Type pt : AppData.paymentTypeList) {
                                    if (p.getPaymentTypeCode() == pt.getId()) {
                                        if (pt.getEnabled() == 3) {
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
                        if (((Order) orderList.get(position)).getOrderType() == 1) {
                            holder.imgStatus.setImageResource(2131231673);
                        } else if (((Order) orderList.get(position)).getOrderType() == 0) {

                            holder.imgStatus.setImageResource(2131231677);

                        } else if (((Order) orderList.get(position)).getOrderType() == 2) {
                            holder.imgStatus.setImageResource(2131231677);
                        } else if (((Order) orderList.get(position)).getOrderType() == 3) {
                            holder.imgStatus.setImageResource(2131231679);
                        } else if (((Order) orderList.get(position)).getOrderType() == 4) {
                            holder.imgStatus.setImageResource(2131231669);
                        } else if (((Order) orderList.get(position)).getOrderType() == 5) {
                            holder.imgStatus.setImageResource(2131231009);
                        } else if (((Order) orderList.get(position)).getOrderType() == 6) {
                            holder.imgStatus.setImageResource(2131231671);
                        } else if (((Order) orderList.get(position)).getOrderType() == 10) {
                            holder.imgStatus.setImageResource(2131231669);
                        }
                    }
                }
            } else {
                // Icons for the other flavor: unlike the first branch, type 2 uses its own light
                // image instead of sharing type 0's. Types 4 and 10 still share one. Unlisted
                // types keep the reused row's icon.
                if (((Order) orderList.get(position)).getOrderType() == 1) {
                    holder.imgStatus.setImageResource(2131231674);
                } else if (((Order) orderList.get(position)).getOrderType() == 0) {

                    holder.imgStatus.setImageResource(2131231678);

                } else if (((Order) orderList.get(position)).getOrderType() == 2) {
                    holder.imgStatus.setImageResource(2131231676);
                } else if (((Order) orderList.get(position)).getOrderType() == 3) {
                    holder.imgStatus.setImageResource(2131231680);
                } else if (((Order) orderList.get(position)).getOrderType() == 4) {
                    holder.imgStatus.setImageResource(2131231670);
                } else if (((Order) orderList.get(position)).getOrderType() == 5) {
                    holder.imgStatus.setImageResource(2131231008);
                } else if (((Order) orderList.get(position)).getOrderType() == 6) {
                    holder.imgStatus.setImageResource(2131231672);
                } else if (((Order) orderList.get(position)).getOrderType() == 10) {
                    holder.imgStatus.setImageResource(2131231670);
                }
                // The payment icons are cleared before matching, as in the first branch, so a
                // reused row starts with none visible.
                holder.imgCash.setImageResource(0);
                holder.imgCredit.setImageResource(0);
                holder.imgTicket.setImageResource(0);
                holder.imgCash.setVisibility(View.GONE);
                holder.imgCredit.setVisibility(View.GONE);
                holder.imgTicket.setVisibility(View.GONE);
                // Same payment matching as in the first branch: cash, credit card, and ticket
                // icons from AppData.paymentTypeList. The ticket image depends on getEnabled()
                // being 3.
                for (Order.Payment p : ((Order) orderList.get(position)).getPaymentList()) {

                    if (((Order) orderList.get(position)).getId() == p.getOrderId()) {
                        if (p.getPaymentTypeCode() == Constants.PaymentTypeCode.CASH.getCode()) {
                            holder.imgCash.setVisibility(View.VISIBLE);
                            holder.imgCash.setImageResource(2131231010);
                        }
                        if (p.getPaymentTypeCode() == Constants.PaymentTypeCode.CREDIT_CARD.getCode()) {
                            holder.imgCredit.setVisibility(View.VISIBLE);
                            holder.imgCredit.setImageResource(2131230986);
                        }
                        for (Payment_Type pt : AppData.paymentTypeList) {
                            if (p.getPaymentTypeCode() == pt.getId()) {
                                if (pt.getEnabled() == 3) {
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
                // Light-row state icon, with the same mapping as in the first branch. Unlisted
                // states keep the previous image.
                if (((Order) orderList.get(position)).getOrderState() == Constants.OrderState.ORDER_COMPLETED.getCode()) {
                    holder.imgOrderStatus.setImageResource(2131231662);
                } else if (((Order) orderList.get(position)).getOrderState() == Constants.OrderState.DELETED.getCode()) {

                    holder.imgOrderStatus.setImageResource(2131231069);
                } else if (((Order) orderList.get(position)).getOrderState() == Constants.OrderState.EDITED.getCode()) {

                    holder.imgOrderStatus.setImageResource(2131231102);
                } else if (((Order) orderList.get(position)).getOrderState() == Constants.OrderState.ORDER_RECIEVED.getCode()) {
                    holder.imgOrderStatus.setImageResource(2131231666);

                } else if (((Order) orderList.get(position)).getOrderState() == Constants.OrderState.ONDELIVERY.getCode()) {
                    holder.imgOrderStatus.setImageResource(2131231664);

                } else if (((Order) orderList.get(position)).getOrderState() == Constants.OrderState.DELIVIRED.getCode()) {
                    holder.imgOrderStatus.setImageResource(2131231664);

                } else if (((Order) orderList.get(position)).getOrderState() == Constants.OrderState.PREPARING.getCode()) {
                    holder.imgOrderStatus.setImageResource(2131231668);

                }
                // Same hover behaviour as in the first branch. In this branch tvStatus text is not
                // set during the bind, so it shows only what the hover handler writes or what the
                // reused row already held.
                holder.llPayment.setOnHoverListener(new View.OnHoverListener() {

                    @Override
                    public boolean onHover(View v, MotionEvent event) {

                        if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                            holder.tvStatus.setVisibility(View.VISIBLE);
                            if (((Order) orderList.get(position)).getOrderState() == Constants.OrderState.ORDER_COMPLETED.getCode()) {
                                holder.tvStatus.setText(R.string.OrderStatus_Completed);

                            } else if (((Order) orderList.get(position)).getOrderState() == Constants.OrderState.DELETED.getCode()) {
                                holder.tvStatus.setText(R.string.OrderStatus_Canceled);

                            } else if (((Order) orderList.get(position)).getOrderState() == Constants.OrderState.EDITED.getCode()) {
                                holder.tvStatus.setText(R.string.OrderStatus_Edited);

                            }
                            holder.imgCash.animate().scaleX(1.2f).scaleY(1.2f).setDuration(100).withLayer();
                            holder.imgCredit.animate().scaleX(1.2f).scaleY(1.2f).setDuration(100).withLayer();
                            holder.imgTicket.animate().scaleX(1.2f).scaleY(1.2f).setDuration(100).withLayer();
                        } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {

                            holder.tvStatus.setText("");

                            holder.imgCash.animate().scaleX(1f).scaleY(1f).setDuration(100).withLayer();
                            holder.imgCredit.animate().scaleX(1f).scaleY(1f).setDuration(100).withLayer();
                            holder.imgTicket.animate().scaleX(1f).scaleY(1f).setDuration(100).withLayer();
                            holder.tvStatus.setVisibility(View.GONE);
                        }
                        return false;
                    }
                });

                // A null completion time again shows the current moment. Otherwise phone layouts
                // shorten the text for orders completed today, and other layouts always use the
                // day, month and time pattern.
                if (((Order) orderList.get(position)).getCompleted() == null) {
                    holder.tvCustomerDurationList.setText(String.valueOf(new Date(System.currentTimeMillis())));
                } else {
                    SimpleDateFormat formatter;
                    formatter = new SimpleDateFormat("dd.MM / HH:mm:ss");
                    formatter.setTimeZone(TimeZone.getDefault());
                    if (ScreenOrientationManager.isScreenSetForPhone()) {
                        // Orders completed today show only the time
                        Calendar cal = Calendar.getInstance();
                        Calendar completedCal = Calendar.getInstance();
                        completedCal.setTime(((Order) orderList.get(position)).getCompleted());
                        // Both calendars use the default time zone. Matching YEAR and DAY_OF_YEAR
                        // means "same calendar day", so the same day number in another year still
                        // gets the long form.
                        if (cal.get(Calendar.YEAR) == completedCal.get(Calendar.YEAR)
                                && cal.get(Calendar.DAY_OF_YEAR) == completedCal.get(Calendar.DAY_OF_YEAR)) {
                            SimpleDateFormat formatter2 = new SimpleDateFormat("HH:mm:ss");
                            formatter2.setTimeZone(TimeZone.getDefault());
                            holder.tvCustomerDurationList.setText(formatter2.format(((Order) orderList.get(position)).getCompleted()));
                        } else {
                            holder.tvCustomerDurationList.setText(formatter.format(((Order) orderList.get(position)).getCompleted()));

                        }
                    } else {
                        holder.tvCustomerDurationList.setText(formatter.format(((Order) orderList.get(position)).getCompleted()));

                    }

                }
                // This branch takes its prefix from R.string.OrderNo through LoginActivity's
                // resources, while the first branch uses R.string.OrderNoMarketpos through
                // mContext.
                holder.tvOrderNo.setText(LoginActivity.getStringResources().getString(R.string.OrderNo) + ((Order) orderList.get(position)).getId());

                // Same amount rule as the first branch: hundredths divided by 100.0, formatted by
                // Util.FormatDecimal, with the symbol on the side chosen by
                // AppData.isSymbolOnLeft.
                if (AppData.isSymbolOnLeft) {
                    holder.tvTotalOrderPriceList.setText(AppData.symbollocale + " " + Util.FormatDecimal(((Order) orderList.get(position)).getTotalAmount() / 100.0d));
                } else {
                    holder.tvTotalOrderPriceList.setText(Util.FormatDecimal(((Order) orderList.get(position)).getTotalAmount() / 100.0d) + " " + AppData.symbollocale);
                }
                // Same colouring rules as the first branch. The value -1 means no selection, and
                // otherwise even and odd positions alternate between light and dark colours.
                if (OnlineOrderSamplePagerItem.selectedActiveOrderId == -1) {
                    if (position % 2 == 0) {
                        convertView.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.White));

                        holder.tvOrderNo.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                        holder.tvTotalOrderPriceList.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                        holder.tvCustomerDurationList.setTextColor(mContext.getResources().getColor(R.color.login_text_color));

                    } else {
                        convertView.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
                        holder.tvOrderNo.setTextColor(Color.WHITE);
                        holder.tvTotalOrderPriceList.setTextColor(Color.WHITE);
                        holder.tvCustomerDurationList.setTextColor(Color.WHITE);
                        if (((Order) orderList.get(position)).getOrderState() == Constants.OrderState.ORDER_COMPLETED.getCode()) {
                            // For completed, cancelled and edited states the dark image is loaded
                            // through ResourcesCompat with the application theme. The other states
                            // use setImageResource, and both ways show a drawable resource.
                            holder.imgOrderStatus.setImageDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), 2131231661, MainApplication.appContext.getTheme()));
                        } else if (((Order) orderList.get(position)).getOrderState() == Constants.OrderState.DELETED.getCode()) {
                            holder.imgOrderStatus.setImageDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), 2131231070, MainApplication.appContext.getTheme()));

                        } else if (((Order) orderList.get(position)).getOrderState() == Constants.OrderState.EDITED.getCode()) {
                            holder.imgOrderStatus.setImageDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), 2131231103, MainApplication.appContext.getTheme()));

                        } else if (((Order) orderList.get(position)).getOrderState() == Constants.OrderState.ORDER_RECIEVED.getCode()) {
                            holder.imgOrderStatus.setImageResource(2131231665);

                        } else if (((Order) orderList.get(position)).getOrderState() == Constants.OrderState.ONDELIVERY.getCode()) {
                            holder.imgOrderStatus.setImageResource(2131231663);

                        } else if (((Order) orderList.get(position)).getOrderState() == Constants.OrderState.DELIVIRED.getCode()) {
                            holder.imgOrderStatus.setImageResource(2131231663);

                        } else if (((Order) orderList.get(position)).getOrderState() == Constants.OrderState.PREPARING.getCode()) {
                            holder.imgOrderStatus.setImageResource(2131231667);

                        }
                        // Dark-row payment icons, with the same matching rules as in every other
                        // payment pass.
                        for (Order.Payment p : ((Order) orderList.get(position)).getPaymentList()) {
                            if (((Order) orderList.get(position)).getId() == p.getOrderId()) {
                                if (p.getPaymentTypeCode() == Constants.PaymentTypeCode.CASH.getCode()) {
                                    holder.imgCash.setVisibility(View.VISIBLE);
                                    holder.imgCash.setImageResource(2131231012);
                                }
                                if (p.getPaymentTypeCode() == Constants.PaymentTypeCode.CREDIT_CARD.getCode()) {
                                    holder.imgCredit.setVisibility(View.VISIBLE);
                                    holder.imgCredit.setImageResource(2131230989);

                                }
                                for (Payment_Type pt : AppData.paymentTypeList) {
                                    if (p.getPaymentTypeCode() == pt.getId()) {
                                        if (pt.getEnabled() == 3) {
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
                        // Dark-row type icons for this flavor. Type 2 again has its own dark image
                        // instead of sharing type 0's.
                        if (((Order) orderList.get(position)).getOrderType() == 1) {
                            holder.imgStatus.setImageResource(2131231673);
                        } else if (((Order) orderList.get(position)).getOrderType() == 0) {

                            holder.imgStatus.setImageResource(2131231677);

                        } else if (((Order) orderList.get(position)).getOrderType() == 2) {
                            holder.imgStatus.setImageResource(2131231675);
                        } else if (((Order) orderList.get(position)).getOrderType() == 3) {
                            holder.imgStatus.setImageResource(2131231679);
                        } else if (((Order) orderList.get(position)).getOrderType() == 4) {
                            holder.imgStatus.setImageResource(2131231669);
                        } else if (((Order) orderList.get(position)).getOrderType() == 5) {
                            holder.imgStatus.setImageResource(2131231009);
                        } else if (((Order) orderList.get(position)).getOrderType() == 6) {
                            holder.imgStatus.setImageResource(2131231671);
                        } else if (((Order) orderList.get(position)).getOrderType() == 10) {
                            holder.imgStatus.setImageResource(2131231669);
                        }
                    }
                } else {

                    // In this branch the selected row gets only the selection_effect background.
                    // Its text colours are not set here, so they stay as the reused row last had
                    // them, either light or dark.
                    if (OnlineOrderSamplePagerItem.selectedActiveOrderId == position) {
                        convertView.setBackgroundResource(R.drawable.selection_effect);
                    } else if (position % 2 == 0) {
                        convertView.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.White));

                        holder.tvOrderNo.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                        holder.tvTotalOrderPriceList.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                        holder.tvCustomerDurationList.setTextColor(mContext.getResources().getColor(R.color.login_text_color));

                    } else {
                        convertView.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
                        holder.tvOrderNo.setTextColor(Color.WHITE);
                        holder.tvTotalOrderPriceList.setTextColor(Color.WHITE);
                        holder.tvCustomerDurationList.setTextColor(Color.WHITE);
                        // Dark-row state icons for an odd unselected row. They are loaded by plain
                        // setImageResource here, unlike the ResourcesCompat path in the
                        // no-selection case.
                        if (((Order) orderList.get(position)).getOrderState() == Constants.OrderState.ORDER_COMPLETED.getCode()) {
                            holder.imgOrderStatus.setImageResource(2131231661);

                        } else if (((Order) orderList.get(position)).getOrderState() == Constants.OrderState.DELETED.getCode()) {
                            holder.imgOrderStatus.setImageResource(2131231070);

                        } else if (((Order) orderList.get(position)).getOrderState() == Constants.OrderState.EDITED.getCode()) {
                            holder.imgOrderStatus.setImageResource(2131231103);

                        } else if (((Order) orderList.get(position)).getOrderState() == Constants.OrderState.ORDER_RECIEVED.getCode()) {
                            holder.imgOrderStatus.setImageResource(2131231665);

                        } else if (((Order) orderList.get(position)).getOrderState() == Constants.OrderState.ONDELIVERY.getCode()) {
                            holder.imgOrderStatus.setImageResource(2131231663);

                        } else if (((Order) orderList.get(position)).getOrderState() == Constants.OrderState.DELIVIRED.getCode()) {
                            holder.imgOrderStatus.setImageResource(2131231663);

                        } else if (((Order) orderList.get(position)).getOrderState() == Constants.OrderState.PREPARING.getCode()) {
                            holder.imgOrderStatus.setImageResource(2131231667);

                        }
                        // Dark-row payment icons for an odd unselected row, with the same matching
                        // rules.
                        for (Order.Payment p : ((Order) orderList.get(position)).getPaymentList()) {
                            if (((Order) orderList.get(position)).getId() == p.getOrderId()) {
                                if (p.getPaymentTypeCode() == Constants.PaymentTypeCode.CASH.getCode()) {
                                    holder.imgCash.setVisibility(View.VISIBLE);
                                    holder.imgCash.setImageResource(2131231012);
                                }
                                if (p.getPaymentTypeCode() == Constants.PaymentTypeCode.CREDIT_CARD.getCode()) {
                                    holder.imgCredit.setVisibility(View.VISIBLE);
                                    holder.imgCredit.setImageResource(2131230989);

                                }
                                for (Payment_Type pt : AppData.paymentTypeList) {
                                    if (p.getPaymentTypeCode() == pt.getId()) {
                                        if (pt.getEnabled() == 3) {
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
                        // Dark-row type icons for an odd unselected row. Type 2 keeps its own
                        // image in this flavor.
                        if (((Order) orderList.get(position)).getOrderType() == 1) {
                            holder.imgStatus.setImageResource(2131231673);
                        } else if (((Order) orderList.get(position)).getOrderType() == 0) {

                            holder.imgStatus.setImageResource(2131231677);

                        } else if (((Order) orderList.get(position)).getOrderType() == 2) {
                            holder.imgStatus.setImageResource(2131231675);
                        } else if (((Order) orderList.get(position)).getOrderType() == 3) {
                            holder.imgStatus.setImageResource(2131231679);
                        } else if (((Order) orderList.get(position)).getOrderType() == 4) {
                            holder.imgStatus.setImageResource(2131231669);
                        } else if (((Order) orderList.get(position)).getOrderType() == 5) {
                            holder.imgStatus.setImageResource(2131231009);
                        } else if (((Order) orderList.get(position)).getOrderType() == 6) {
                            holder.imgStatus.setImageResource(2131231671);
                        } else if (((Order) orderList.get(position)).getOrderType() == 10) {
                            holder.imgStatus.setImageResource(2131231669);
                        }
                    }
                }
                // In this branch the click listener is attached last, after all binding. It
                // behaves like the first branch's listener: reload by id, then notify observers.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Order order = orderService.getOrder(((Order) orderList.get(position)).getId());
                        List orderMealList = order.getOrderItemList();
                        notifyObservers(order, orderMealList);
                    }
                });
            }
            // Positions drawn out of order pad the list with null up to the position, so
            // entries line up with positions. With 2 entries stored, position 5 is stored at
            // index 5. Because rows are recycled, one view can also be stored under several
            // positions.
            if (itemList.size() <= position) {
                // Appends null placeholders until the list size equals position, so the append
                // that follows lands exactly at index position.
                while (itemList.size() < position) {
                    itemList.add(null);
                }
                itemList.add(convertView);
            } else {
                // A position seen before has its slot overwritten with the view just bound, which
                // may be a different view than the one stored last time.
                itemList.set(position, convertView);
            }

        } catch (Throwable e) {
            String errorMsg = "getView error. " + Util.getErrorAndShowMsg(e, mContext);
            log.error(errorMsg);
        }
        return convertView;
    }

    /**
     * Called from the row click listeners, outside getView's try block, so exceptions here reach
     * the caller. Each registered observer is cast to OnlineOrdersFragment and orderMealList is
     * cast to ArrayList, so both must hold at runtime. An empty observer list means a click does
     * nothing visible.
     */
    public void notifyObservers(Order order, List orderMealList) {
        for (CashOnlineObserver o : AppData.mCashOnlineObservers) {
            OnlineOrdersFragment fragment = (OnlineOrdersFragment) o;
            // Logs once per observer, so the number of log lines per click equals the number of
            // registered observers.
            OnlineOrdersFragment.log.info("CashRegisterOnlineOrders-> onDataChanged-> displayOrderDetail(order,pocketOrder,orderMealList)");
            fragment.displayOrderDetail(order, (ArrayList) orderMealList);
        }
    }
}
