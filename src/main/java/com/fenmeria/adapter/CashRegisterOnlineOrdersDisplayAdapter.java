/*
 * Binds a list of Order objects to list rows, drawing for each order its type icon, payment icons,
 * state icon and text, order number, total and completion time. getView inflates a row once and
 * caches its child views in a MealTableHolder kept in the view's tag. It then takes one of two
 * binding paths, chosen by whether either FlavorType description equals "kitchen". Row
 * highlighting reads the static OnlineOrderSamplePagerItem.selectedActiveOrderId, which the click
 * listener of one path writes before calling notifyDataSetChanged so every row is redrawn. Payment
 * icons depend on the shared AppData.paymentTypeList, and each drawn row is recorded in itemList
 * for getItem.
 */
package com.fenmeria.adapter;

import android.app.Activity;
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

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.MealTableHolder;
import com.fenmeria.activity.OnlineOrderSamplePagerItem;
import com.fenmeria.cashObserver.CashOnlineObserver;
import com.fenmeria.cloud.dagger.Dagger2Application;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Order;
import com.fenmeria.model.Payment_Type;
import com.fenmeria.services.OrderService;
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

public class CashRegisterOnlineOrdersDisplayAdapter extends BaseAdapter {

    /**
     * Written to only from the catch block in getView, where it records a binding failure together
     * with the text that Util.getErrorAndShowMsg returns.
     */
    public static final Logger log = LoggerFactory.getLogger(CashRegisterOnlineOrdersDisplayAdapter.class);

    /**
     * Set by whichever constructor is used. It is final, so it stays fixed for the adapter's
     * lifetime.
     */
    public final OrderService orderService;
    /**
     * Backing data, read by position throughout getView and its listeners. The constructor stores
     * the caller's reference rather than a copy, so changes the caller makes to that list show up
     * at the next rebind. A null value makes getCount report zero.
     */
    public List<Order> orderList;
    /**
     * Used to inflate rows, build the hover ImageViews, read strings and colors, and, in the error
     * handler, passed as an Activity to Util.getErrorAndShowMsg. Only the three-argument
     * constructor sets it, and inflating a fresh row dereferences it.
     */
    public Context mContext;
    /**
     * Row views indexed by adapter position. getView fills it and getItem reads it. Entries are
     * only added or overwritten, never removed, so the list keeps its length after orderList
     * shrinks.
     */
    public final List<View> itemList = new ArrayList<>();
    /**
     * The only constructor that sets mContext and orderList, and getView needs both to bind a row.
     */
    public CashRegisterOnlineOrdersDisplayAdapter(Context c, final List<Order> list, final OrderService orderService) {
        mContext = c;
        orderList = list;
        this.orderService = orderService;

    }

    /**
     * Sets only the service. orderList and mContext stay null, so getCount returns 0 until
     * orderList is assigned, and mContext must be assigned before any row is inflated.
     */
    public CashRegisterOnlineOrdersDisplayAdapter(OrderService orderService) {
        this.orderService = orderService;
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of throwing, so an adapter built without a list
        // shows no rows.
        return (orderList == null ? 0 : orderList.size());
    }

    @Override
    public Object getItem(int position) {
        // Returns the row View recorded by getView, not the Order at that position. A position
        // that has not been drawn yet returns null or throws IndexOutOfBoundsException.
        return itemList.get(position);
    }
    @Override
    public long getItemId(int position) {
        // Every position reports id 0. The id is not derived from Order.getId, so ids cannot tell
        // rows apart.
        return 0;
    }




    @Override
    public View getView (final int pos, View inView, ViewGroup parent) {

        // v starts as the recycled row if the list passes one in. It is what getView returns, even
        // when binding throws partway through.
        View v = inView;
        MealTableHolder holder;

        try {
           // Only a fresh row is inflated and has its children looked up. A recycled row reuses
           // the MealTableHolder stored in its tag, so the setTag call below must stay paired with
           // the getTag call in the else branch.
           if (v == null) {
                // The inflater comes from the context's system service. Inflating with a null
                // parent means the row gets no layout params from the list at this point.
                LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The layout named _tablet is used when AppData.screenSize is below
                // AppData.screenSizeLimit. Both layouts must provide every id looked up below,
                // because the holder fields are used without null checks.
                if (AppData.screenSize < AppData.screenSizeLimit) {
                    v = vi.inflate(R.layout.activity_cash_register_meal_table_listcell_tablet, null);
                } else {
                    v = vi.inflate(R.layout.activity_cash_register_meal_table_listcell, null);
                }
                // Hover-enter paints a light grey background, and hover-exit rebinds the rows, which
                // restores it. Returning false lets the event continue.
                v.setOnHoverListener(new View.OnHoverListener() {
                    @Override
                    public boolean onHover(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                            v.setBackgroundColor(Color.parseColor("#e0dfdf"));
                        } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                            notifyDataSetChanged();
                        }
                        return false;
                    }
                });
                // The holder caches each child lookup once per inflated row, so later binds of a
                // recycled row skip findViewById entirely.
                holder = new MealTableHolder();
                holder.imgStatus = v.findViewById(R.id.imgStatus);
                holder.imgCash = v.findViewById(R.id.imgPaymentCash);
                holder.imgCredit = v.findViewById(R.id.imgPaymentCredit);
                holder.imgTicket = v.findViewById(R.id.imgPaymentTicket);
                holder.llPayment = v.findViewById(R.id.paymentll);
                holder.tvOrderNo = v.findViewById(R.id.tvOrderNo);
                holder.tvOrderTableNo = v.findViewById(R.id.tvOrderTableNo);
                holder.tvStatus = v.findViewById(R.id.txtMealTableStatus);
                holder.tvTotalOrderPriceList = v.findViewById(R.id.txtTotalOrderPrice);
                holder.tvCustomerDurationList = v.findViewById(R.id.txtCustomerDuration);
                holder.imgOrderStatus = v.findViewById(R.id.imgOrderStatus);
                v.setTag(holder);
            }else {
                holder = (MealTableHolder) v.getTag();
            }
            // The table number is hidden on every bind, fresh or recycled, before either path
            // runs.
            holder.tvOrderTableNo.setVisibility(View.GONE);

            // Chooses the binding path. This branch runs unless either FlavorType description
            // equals "kitchen". The two paths differ in the click listener, the order-number
            // string, the icon for type code 2, and the completion-time format on smaller screens.
            if(!"kitchen".equals(Constants.FlavorType.REPOS.getDescription())&&!"kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())){

                // Installed on every bind, replacing the listener left from the row's previous
                // position. A click therefore always stores the position this row was most
                // recently bound to.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The selection is a static field shared by every adapter instance, and it
                        // holds a list position, not an order id. If orderList is reordered, the
                        // highlight stays on the same position. notifyDataSetChanged triggers a
                        // redraw, so each visible row re-reads the field.
                        OnlineOrderSamplePagerItem.selectedActiveOrderId = pos;
                        notifyDataSetChanged();
                    }
                });

                // Maps order type codes to blue icons. Codes 0 and 2 share one icon here, and
                // codes 4 and 10 share another. A code outside these leaves whatever icon the
                // recycled view showed last.
                if (orderList.get(pos).getOrderType() == 1) {
                    holder.imgStatus.setImageResource(R.drawable.ordertypepocketblue);
                } else if (orderList.get(pos).getOrderType() == 0) {
                    holder.imgStatus.setImageResource(R.drawable.ordertyperestpocketblue);
                } else if (orderList.get(pos).getOrderType() == 2) {
                    holder.imgStatus.setImageResource(R.drawable.ordertyperestpocketblue);
                } else if (orderList.get(pos).getOrderType() == 3) {
                    holder.imgStatus.setImageResource(R.drawable.ordertypetableblue);
                } else if (orderList.get(pos).getOrderType() == 4) {
                    holder.imgStatus.setImageResource(R.drawable.ordertypeonlinenlue);
                } else if (orderList.get(pos).getOrderType() == 5) {
                    holder.imgStatus.setImageResource(R.drawable.cashinblue);
                } else if (orderList.get(pos).getOrderType() == 6) {
                    holder.imgStatus.setImageResource(R.drawable.ordertypeonlineuserblue);
                }else if (orderList.get(pos).getOrderType() == 10) {
                    holder.imgStatus.setImageResource(R.drawable.ordertypeonlinenlue);
                }

                // The three payment icons are cleared and hidden before the loop because a
                // recycled row still shows the previous order's icons. Without this reset, an
                // order paid only by card could still show a cash icon.
                holder.imgCash.setImageResource(0);
                holder.imgCredit.setImageResource(0);
                holder.imgTicket.setImageResource(0);
                holder.imgCash.setVisibility(View.GONE);
                holder.imgCredit.setVisibility(View.GONE);
                holder.imgTicket.setVisibility(View.GONE);

                // Only payments whose orderId equals this order's id count. Cash and card codes
                // each show their own icon. A code equal to an id in AppData.paymentTypeList shows
                // the single ticket icon, using the lending drawable when that type's getEnabled()
                // returns 3. Several matching ticket payments share imgTicket, so the last one
                // wins. A code equal to both the cash code and a listed id shows both icons.
                for (Order.Payment payment : orderList.get(pos).getPaymentList()) {
                    if (orderList.get(pos).getId() == payment.getOrderId()) {
                        if (payment.getPaymentTypeCode() == Constants.PaymentTypeCode.CASH.getCode()) {
                            holder.imgCash.setVisibility(View.VISIBLE);
                            holder.imgCash.setImageResource(R.drawable.cashpay);
                        }
                        if (payment.getPaymentTypeCode() == Constants.PaymentTypeCode.CREDIT_CARD.getCode()) {
                            holder.imgCredit.setVisibility(View.VISIBLE);
                            holder.imgCredit.setImageResource(R.drawable.card);
                        }
                        for (Payment_Type paymentType : AppData.paymentTypeList) {
                            if (payment.getPaymentTypeCode() == paymentType.getId()) {
                                if (paymentType.getEnabled() == 3) {
                                    holder.imgTicket.setVisibility(View.VISIBLE);
                                    holder.imgTicket.setImageResource(R.drawable.paymentlendingblue);
                                } else {
                                    holder.imgTicket.setVisibility(View.VISIBLE);
                                    holder.imgTicket.setImageResource(R.drawable.yemekfisi);
                                }
                            }
                        }
                    }
                }
                // On the smaller-screen layout the status image is looked up again from the row
                // rather than taken from the holder as set at inflation. Both lookups use the same
                // id.
                if (AppData.screenSize < AppData.screenSizeLimit) {
                    holder.imgOrderStatus = v.findViewById(R.id.imgOrderStatus);
                }

                // Blue state icons form the default look. Odd, unselected rows overwrite them with
                // white variants further down. A state outside these six leaves the previous icon
                // in place.
                if (orderList.get(pos).getStateId() == Constants.OrderState.ORDER_COMPLETED.getCode()) {
                    holder.imgOrderStatus.setImageResource(R.drawable.orderstatecompletedblue);
                } else if (orderList.get(pos).getStateId() == Constants.OrderState.DELETED.getCode()) {
                    holder.imgOrderStatus.setImageResource(R.drawable.deleted);
                } else if (orderList.get(pos).getStateId() == Constants.OrderState.EDITED.getCode()) {
                    holder.imgOrderStatus.setImageResource(R.drawable.edited);
                } else if (orderList.get(pos).getStateId() == Constants.OrderState.ORDER_RECIEVED.getCode()) {
                    holder.imgOrderStatus.setImageResource(R.drawable.orderstateorderedblue);
                } else if (orderList.get(pos).getStateId() == Constants.OrderState.ONDELIVERY.getCode()) {
                    holder.imgOrderStatus.setImageResource(R.drawable.orderstateondeliveryblue);
                } else if (orderList.get(pos).getStateId() == Constants.OrderState.PREPARING.getCode()) {
                    holder.imgOrderStatus.setImageResource(R.drawable.orderstatepreparingblue);
                }

                // The listener reads orderList at hover time, not at bind time, through the
                // captured pos and holder. On hover-enter the container is emptied and then
                // refilled with one 35 by 35 pixel ImageView per matching payment icon, in payment
                // order, so repeated hovers do not stack icons. Here the lending icon uses the
                // white drawable.
                holder.llPayment.setOnHoverListener(new View.OnHoverListener() {
                    @Override
                    public boolean onHover(final View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                            holder.llPayment.removeAllViews();
                            for (Order.Payment payment : orderList.get(pos).getPaymentList()) {
                                if (orderList.get(pos).getId() == payment.getOrderId()) {
                                    if (payment.getPaymentTypeCode() == Constants.PaymentTypeCode.CASH.getCode()) {
                                        // Each icon is a new ImageView built from mContext with
                                        // fixed pixel dimensions, so its size does not scale with
                                        // screen density.
                                        ImageView im = new ImageView(mContext);
                                        im.setLayoutParams(new LinearLayout.LayoutParams(35, 35));
                                        im.setImageResource(R.drawable.cashpay);
                                        holder.llPayment.addView(im);
                                    }
                                    if (payment.getPaymentTypeCode() == Constants.PaymentTypeCode.CREDIT_CARD.getCode()) {
                                        ImageView im = new ImageView(mContext);
                                        im.setLayoutParams(new LinearLayout.LayoutParams(35, 35));
                                        im.setImageResource(R.drawable.card);
                                        holder.llPayment.addView(im);
                                    }
                                    for (Payment_Type paymentType : AppData.paymentTypeList) {
                                        if (payment.getPaymentTypeCode() == paymentType.getId()) {
                                            if (paymentType.getEnabled() == 3) {
                                                ImageView im = new ImageView(mContext);
                                                im.setLayoutParams(new LinearLayout.LayoutParams(35, 35));
                                                im.setImageResource(R.drawable.paymentlendingwhite);
                                                holder.llPayment.addView(im);
                                            } else {
                                                ImageView im = new ImageView(mContext);
                                                im.setLayoutParams(new LinearLayout.LayoutParams(35, 35));
                                                im.setImageResource(R.drawable.yemekfisi);
                                                // Only the non-lending ticket icon carries the
                                                // payment type's id as its tag. The lending icon
                                                // is untagged.
                                                im.setTag(paymentType.getId());
                                                holder.llPayment.addView(im);
                                            }

                                        }
                                    }

                                }

                            }

                        }
                        // Returning false leaves the hover event unconsumed, so other handlers
                        // still receive it.
                        return false;
                    }
                });
                // Applies the same matching rules as the loop above to the same payments, after
                // the hover listener is attached, and sets the same blue drawables.
                for (Order.Payment payment : orderList.get(pos).getPaymentList()) {
                    if (orderList.get(pos).getId() == payment.getOrderId()) {
                        if (payment.getPaymentTypeCode() == Constants.PaymentTypeCode.CASH.getCode()) {
                            holder.imgCash.setVisibility(View.VISIBLE);
                            holder.imgCash.setImageResource(R.drawable.cashpay);
                        }
                        if (payment.getPaymentTypeCode() == Constants.PaymentTypeCode.CREDIT_CARD.getCode()) {
                            holder.imgCredit.setVisibility(View.VISIBLE);
                            holder.imgCredit.setImageResource(R.drawable.card);
                        }
                        for (Payment_Type paymentType : AppData.paymentTypeList) {

                            if (payment.getPaymentTypeCode() == paymentType.getId()) {
                                if (paymentType.getEnabled() == 3) {
                                    holder.imgTicket.setVisibility(View.VISIBLE);
                                    holder.imgTicket.setImageResource(R.drawable.paymentlendingblue);
                                } else {
                                    holder.imgTicket.setVisibility(View.VISIBLE);
                                    holder.imgTicket.setImageResource(R.drawable.yemekfisi);
                                }

                            }
                        }
                    }
                }

                // Status text is set only for completed, deleted and edited orders. For other
                // states the TextView is cleared.
                if (orderList.get(pos).getStateId() == Constants.OrderState.ORDER_COMPLETED.getCode()) {
                    holder.tvStatus.setText(R.string.OrderStatus_Completed);
                    holder.tvStatus.setTextColor(Color.BLACK);
                } else if (orderList.get(pos).getStateId() == Constants.OrderState.DELETED.getCode()) {
                    holder.tvStatus.setText(R.string.OrderStatus_Canceled);
                    holder.tvStatus.setTextColor(Color.BLACK);
                } else if (orderList.get(pos).getStateId() == Constants.OrderState.EDITED.getCode()) {
                    holder.tvStatus.setText(R.string.OrderStatus_Edited);
                    holder.tvStatus.setTextColor(Color.BLACK);
                } else {
                    holder.tvStatus.setText("");
                }

                // With no completion time, the cell shows the current moment through
                // Date.toString, which uses its fixed English pattern and the default time zone.
                // The value changes on each rebind.
                if (orderList.get(pos).getCompleted() == null) {
                    Date date = new Date(System.currentTimeMillis());
                    holder.tvCustomerDurationList.setText(String.valueOf(date));
                } else {

                    // A completed order shows the two-digit day and month, a slash, then the time
                    // in 24-hour hours, minutes and seconds, all in the device's default time
                    // zone.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM / HH:mm:ss");
                    dateFormat.setTimeZone(TimeZone.getDefault());
                    holder.tvCustomerDurationList.setText(dateFormat.format(orderList.get(pos).getCompleted()));

                }

                // The OrderNoMarketpos string resource is followed directly by the numeric id,
                // with no separator added here. The other path uses the OrderNo string instead.
                holder.tvOrderNo.setText(mContext.getString(R.string.OrderNoMarketpos) + orderList.get(pos).getId());
                // Totals are held in hundredths. For example, 1250 divides to 12.5, which is
                // formatted through Util.FormatDecimal and followed by the currency symbol.
                holder.tvTotalOrderPriceList.setText(Util.FormatDecimal(orderList.get(pos).getTotalAmount() / 100.00) + " " + AppData.symbollocale);


                // -1 means nothing is selected, so rows alternate by position parity. For example,
                // positions 0, 2 and 4 get a white background, and 1, 3 and 5 get
                // login_text_color.
                if (OnlineOrderSamplePagerItem.selectedActiveOrderId == -1) {

                    if (pos % 2 == 0) {
                        // for even number rows keep white background
                        v.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.White));

                        // Even rows keep the blue icons set earlier in this bind. Only the three
                        // text colors change.
                        holder.tvOrderNo.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                        holder.tvTotalOrderPriceList.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                        holder.tvCustomerDurationList.setTextColor(mContext.getResources().getColor(R.color.login_text_color));


                    } else {

                        // for odd number rows use the login text color as background with white content
                        v.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));

                        // On the login_text_color background, the state, payment and type icons
                        // are all chosen again below as white variants, from the same order fields
                        // the blue pass used.
                        holder.tvOrderNo.setTextColor(Color.WHITE);
                        holder.tvTotalOrderPriceList.setTextColor(Color.WHITE);
                        holder.tvCustomerDurationList.setTextColor(Color.WHITE);

                        // A state outside these six keeps the blue icon set earlier, so on a dark
                        // row it stays blue.
                        if (orderList.get(pos).getStateId() == Constants.OrderState.ORDER_COMPLETED.getCode()) {
                            holder.imgOrderStatus.setImageResource(R.drawable.orderstatecompleted);
                        } else if (orderList.get(pos).getStateId() == Constants.OrderState.DELETED.getCode()) {
                            holder.imgOrderStatus.setImageResource(R.drawable.deleted_white);
                        } else if (orderList.get(pos).getStateId() == Constants.OrderState.EDITED.getCode()) {
                            holder.imgOrderStatus.setImageResource(R.drawable.edited_white);
                        } else if (orderList.get(pos).getStateId() == Constants.OrderState.ORDER_RECIEVED.getCode()) {
                            holder.imgOrderStatus.setImageResource(R.drawable.orderstateordered);
                        } else if (orderList.get(pos).getStateId() == Constants.OrderState.ONDELIVERY.getCode()) {
                            holder.imgOrderStatus.setImageResource(R.drawable.orderstateondelivery);
                        } else if (orderList.get(pos).getStateId() == Constants.OrderState.PREPARING.getCode()) {
                            holder.imgOrderStatus.setImageResource(R.drawable.orderstatepreparing);
                        }

                        // The icons were already reset and shown earlier in this bind, so this
                        // loop only swaps drawables. A cash payment switches imgCash to
                        // cashpay_white, and a type whose getEnabled() returns 3 keeps the white
                        // lending drawable.
                        for (Order.Payment payment : orderList.get(pos).getPaymentList()) {
                            if (orderList.get(pos).getId() == payment.getOrderId()) {
                                if (payment.getPaymentTypeCode() == Constants.PaymentTypeCode.CASH.getCode()) {
                                    holder.imgCash.setVisibility(View.VISIBLE);
                                    holder.imgCash.setImageResource(R.drawable.cashpay_white);
                                }

                                if (payment.getPaymentTypeCode() == Constants.PaymentTypeCode.CREDIT_CARD.getCode()) {
                                    holder.imgCredit.setVisibility(View.VISIBLE);
                                    holder.imgCredit.setImageResource(R.drawable.card_white);
                                }

                                for (Payment_Type paymentType : AppData.paymentTypeList) {

                                    if (payment.getPaymentTypeCode() == paymentType.getId()) {
                                        if (paymentType.getEnabled() == 3) {
                                            holder.imgTicket.setVisibility(View.VISIBLE);
                                            holder.imgTicket.setImageResource(R.drawable.paymentlendingwhite);
                                        } else {
                                            holder.imgTicket.setVisibility(View.VISIBLE);
                                            holder.imgTicket.setImageResource(R.drawable.yemekfisiwhite);
                                        }

                                    }
                                }

                            }
                        }

                        // Mirrors the blue type mapping above in white. Codes 0 and 2 still share
                        // an icon, and codes 4 and 10 share another.
                        if (orderList.get(pos).getOrderType() == 1) {
                            holder.imgStatus.setImageResource(R.drawable.ordertypepocket);
                        } else if (orderList.get(pos).getOrderType() == 0) {
                            holder.imgStatus.setImageResource(R.drawable.ordertyperestpocket);
                        } else if (orderList.get(pos).getOrderType() == 2) {
                            holder.imgStatus.setImageResource(R.drawable.ordertyperestpocket);
                        } else if (orderList.get(pos).getOrderType() == 3) {
                            holder.imgStatus.setImageResource(R.drawable.ordertypetable);
                        } else if (orderList.get(pos).getOrderType() == 4) {
                            holder.imgStatus.setImageResource(R.drawable.ordertypeonline);
                        } else if (orderList.get(pos).getOrderType() == 5) {
                            holder.imgStatus.setImageResource(R.drawable.cashinwhite);
                        } else if (orderList.get(pos).getOrderType() == 6) {
                            holder.imgStatus.setImageResource(R.drawable.ordertypeonlineuser);
                        }else if (orderList.get(pos).getOrderType() == 10) {
                            holder.imgStatus.setImageResource(R.drawable.ordertypeonline);
                        }

                    }

                } else if (OnlineOrderSamplePagerItem.selectedActiveOrderId == pos) {

                    // The selected row gets the selection_effect drawable as background and dark
                    // text. Its icons stay the blue ones set above, whatever its parity.
                    v.setBackgroundResource(R.drawable.selection_effect);



                    holder.tvOrderNo.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                    holder.tvTotalOrderPriceList.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                    holder.tvCustomerDurationList.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                } else {

                    // Another row is selected. Unselected rows fall back to the same parity
                    // striping as the no-selection case, including the white icon pass on odd
                    // positions.
                    if (pos % 2 == 0) {
                        // for even number rows keep white background
                        v.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.White));

                        holder.tvOrderNo.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                        holder.tvTotalOrderPriceList.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                        holder.tvCustomerDurationList.setTextColor(mContext.getResources().getColor(R.color.login_text_color));


                    } else {

                        // for odd number rows use the login text color as background with white content
                        v.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));

                        holder.tvOrderNo.setTextColor(Color.WHITE);
                        holder.tvTotalOrderPriceList.setTextColor(Color.WHITE);
                        holder.tvCustomerDurationList.setTextColor(Color.WHITE);

                        if (orderList.get(pos).getStateId() == Constants.OrderState.ORDER_COMPLETED.getCode()) {
                            holder.imgOrderStatus.setImageResource(R.drawable.orderstatecompleted);
                        } else if (orderList.get(pos).getStateId() == Constants.OrderState.DELETED.getCode()) {
                            holder.imgOrderStatus.setImageResource(R.drawable.deleted_white);
                        } else if (orderList.get(pos).getStateId() == Constants.OrderState.EDITED.getCode()) {
                            holder.imgOrderStatus.setImageResource(R.drawable.edited_white);
                        } else if (orderList.get(pos).getStateId() == Constants.OrderState.ORDER_RECIEVED.getCode()) {
                            holder.imgOrderStatus.setImageResource(R.drawable.orderstateordered);
                        } else if (orderList.get(pos).getStateId() == Constants.OrderState.ONDELIVERY.getCode()) {
                            holder.imgOrderStatus.setImageResource(R.drawable.orderstateondelivery);
                        } else if (orderList.get(pos).getStateId() == Constants.OrderState.PREPARING.getCode()) {
                            holder.imgOrderStatus.setImageResource(R.drawable.orderstatepreparing);
                        }

                        // Same white payment pass as for odd rows when nothing is selected, run
                        // against icons already shown earlier in this bind.
                        for (Order.Payment payment : orderList.get(pos).getPaymentList()) {
                            if (orderList.get(pos).getId() == payment.getOrderId()) {
                                if (payment.getPaymentTypeCode() == Constants.PaymentTypeCode.CASH.getCode()) {
                                    holder.imgCash.setVisibility(View.VISIBLE);
                                    holder.imgCash.setImageResource(R.drawable.cashpay_white);
                                }

                                if (payment.getPaymentTypeCode() == Constants.PaymentTypeCode.CREDIT_CARD.getCode()) {
                                    holder.imgCredit.setVisibility(View.VISIBLE);
                                    holder.imgCredit.setImageResource(R.drawable.card_white);
                                }

                                for (Payment_Type paymentType : AppData.paymentTypeList) {

                                    if (payment.getPaymentTypeCode() == paymentType.getId()) {
                                        if (paymentType.getEnabled() == 3) {
                                            holder.imgTicket.setVisibility(View.VISIBLE);
                                            holder.imgTicket.setImageResource(R.drawable.paymentlendingwhite);
                                        } else {
                                            holder.imgTicket.setVisibility(View.VISIBLE);
                                            holder.imgTicket.setImageResource(R.drawable.yemekfisiwhite);
                                        }
                                    }
                                }

                            }
                        }

                        if (orderList.get(pos).getOrderType() == 1) {
                            holder.imgStatus.setImageResource(R.drawable.ordertypepocket);
                        } else if (orderList.get(pos).getOrderType() == 0) {
                            holder.imgStatus.setImageResource(R.drawable.ordertyperestpocket);
                        } else if (orderList.get(pos).getOrderType() == 2) {
                            holder.imgStatus.setImageResource(R.drawable.ordertyperestpocket);
                        } else if (orderList.get(pos).getOrderType() == 3) {
                            holder.imgStatus.setImageResource(R.drawable.ordertypetable);
                        } else if (orderList.get(pos).getOrderType() == 4) {
                            holder.imgStatus.setImageResource(R.drawable.ordertypeonline);
                        } else if (orderList.get(pos).getOrderType() == 5) {
                            holder.imgStatus.setImageResource(R.drawable.cashinwhite);
                        } else if (orderList.get(pos).getOrderType() == 6) {
                            holder.imgStatus.setImageResource(R.drawable.ordertypeonlineuser);
                        }else if (orderList.get(pos).getOrderType() == 10) {
                            holder.imgStatus.setImageResource(R.drawable.ordertypeonline);
                        }

                    }
                }
            }else{

                // Path taken when either FlavorType description equals "kitchen". This adapter
                // sets no click listener on rows bound here. Type code 2 gets ordertyperestblue
                // here instead of the icon shared with code 0.
                if (orderList.get(pos).getOrderType() == 1) {
                    holder.imgStatus.setImageResource(R.drawable.ordertypepocketblue);
                } else if (orderList.get(pos).getOrderType() == 0) {
                    holder.imgStatus.setImageResource(R.drawable.ordertyperestpocketblue);
                } else if (orderList.get(pos).getOrderType() == 2) {
                    holder.imgStatus.setImageResource(R.drawable.ordertyperestblue);
                } else if (orderList.get(pos).getOrderType() == 3) {
                    holder.imgStatus.setImageResource(R.drawable.ordertypetableblue);
                } else if (orderList.get(pos).getOrderType() == 4) {
                    holder.imgStatus.setImageResource(R.drawable.ordertypeonlinenlue);
                } else if (orderList.get(pos).getOrderType() == 5) {
                    holder.imgStatus.setImageResource(R.drawable.cashinblue);
                } else if (orderList.get(pos).getOrderType() == 6) {
                    holder.imgStatus.setImageResource(R.drawable.ordertypeonlineuserblue);
                }else if (orderList.get(pos).getOrderType() == 10) {
                    holder.imgStatus.setImageResource(R.drawable.ordertypeonlinenlue);
                }

                // Same reset as in the other path, for the same recycled-row reason: nothing shown
                // here may come from the order previously bound to this view.
                holder.imgCash.setImageResource(0);
                holder.imgCredit.setImageResource(0);
                holder.imgTicket.setImageResource(0);
                holder.imgCash.setVisibility(View.GONE);
                holder.imgCredit.setVisibility(View.GONE);
                holder.imgTicket.setVisibility(View.GONE);

                // Same payment matching as the other path. Only payments carrying this order's id
                // count, and the last matching ticket type decides imgTicket's drawable.
                for (Order.Payment payment : orderList.get(pos).getPaymentList()) {
                    if (orderList.get(pos).getId() == payment.getOrderId()) {
                        if (payment.getPaymentTypeCode() == Constants.PaymentTypeCode.CASH.getCode()) {
                            holder.imgCash.setVisibility(View.VISIBLE);
                            holder.imgCash.setImageResource(R.drawable.cashpay);
                        }
                        if (payment.getPaymentTypeCode() == Constants.PaymentTypeCode.CREDIT_CARD.getCode()) {
                            holder.imgCredit.setVisibility(View.VISIBLE);
                            holder.imgCredit.setImageResource(R.drawable.card);
                        }
                        for (Payment_Type paymentType : AppData.paymentTypeList) {
                            if (payment.getPaymentTypeCode() == paymentType.getId()) {
                                if (paymentType.getEnabled() == 3) {
                                    holder.imgTicket.setVisibility(View.VISIBLE);
                                    holder.imgTicket.setImageResource(R.drawable.paymentlendingblue);
                                } else {
                                    holder.imgTicket.setVisibility(View.VISIBLE);
                                    holder.imgTicket.setImageResource(R.drawable.yemekfisi);
                                }
                            }
                        }
                    }
                }


                // Blue state icons again. Odd, unselected rows replace them further down with
                // white ones.
                if (orderList.get(pos).getStateId() == Constants.OrderState.ORDER_COMPLETED.getCode()) {
                    holder.imgOrderStatus.setImageResource(R.drawable.orderstatecompletedblue);
                } else if (orderList.get(pos).getStateId() == Constants.OrderState.DELETED.getCode()) {
                    holder.imgOrderStatus.setImageResource(R.drawable.deleted);
                } else if (orderList.get(pos).getStateId() == Constants.OrderState.EDITED.getCode()) {
                    holder.imgOrderStatus.setImageResource(R.drawable.edited);
                } else if (orderList.get(pos).getStateId() == Constants.OrderState.ORDER_RECIEVED.getCode()) {
                    holder.imgOrderStatus.setImageResource(R.drawable.orderstateorderedblue);
                } else if (orderList.get(pos).getStateId() == Constants.OrderState.ONDELIVERY.getCode()) {
                    holder.imgOrderStatus.setImageResource(R.drawable.orderstateondeliveryblue);
                } else if (orderList.get(pos).getStateId() == Constants.OrderState.PREPARING.getCode()) {
                    holder.imgOrderStatus.setImageResource(R.drawable.orderstatepreparingblue);
                }

                // Same hover behavior as in the other path. The container is cleared on
                // hover-enter and rebuilt from orderList at that moment, so it reflects the
                // current payments even if they changed after the bind.
                holder.llPayment.setOnHoverListener(new View.OnHoverListener() {
                    @Override
                    public boolean onHover(final View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                            holder.llPayment.removeAllViews();
                            for (Order.Payment payment : orderList.get(pos).getPaymentList()) {
                                if (orderList.get(pos).getId() == payment.getOrderId()) {
                                    if (payment.getPaymentTypeCode() == Constants.PaymentTypeCode.CASH.getCode()) {
                                        ImageView im = new ImageView(mContext);
                                        im.setLayoutParams(new LinearLayout.LayoutParams(35, 35));
                                        im.setImageResource(R.drawable.cashpay);
                                        holder.llPayment.addView(im);
                                    }
                                    if (payment.getPaymentTypeCode() == Constants.PaymentTypeCode.CREDIT_CARD.getCode()) {
                                        ImageView im = new ImageView(mContext);
                                        im.setLayoutParams(new LinearLayout.LayoutParams(35, 35));
                                        im.setImageResource(R.drawable.card);
                                        holder.llPayment.addView(im);
                                    }
                                    // The fully qualified name refers to the same static
                                    // AppData.paymentTypeList used elsewhere in this method.
                                    for (Payment_Type paymentType : com.fenmeria.model.AppData.paymentTypeList) {
                                        if (payment.getPaymentTypeCode() == paymentType.getId()) {
                                            if (paymentType.getEnabled() == 3) {
                                                ImageView im = new ImageView(mContext);
                                                im.setLayoutParams(new LinearLayout.LayoutParams(35, 35));
                                                im.setImageResource(R.drawable.paymentlendingwhite);
                                                holder.llPayment.addView(im);
                                            } else {
                                                ImageView im = new ImageView(mContext);
                                                im.setLayoutParams(new LinearLayout.LayoutParams(35, 35));
                                                im.setImageResource(R.drawable.yemekfisi);
                                                im.setTag(paymentType.getId());
                                                holder.llPayment.addView(im);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        return false;
                    }

                });
                if (orderList.get(pos).getCompleted() == null) {
                    Date date = new Date(System.currentTimeMillis());
                    holder.tvCustomerDurationList.setText(String.valueOf(date));
                } else {

                    // Full format, used on larger screens and for orders completed on a different
                    // day. It shows the two-digit day and month, then the time in 24-hour form.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM / HH:mm:ss");
                    dateFormat.setTimeZone(TimeZone.getDefault());

                    // On smaller screens, an order completed today shows only the time.
                    if (AppData.screenSize < AppData.screenSizeLimit) {
                        // Compares the day of month, month and year of now against the completion
                        // time, using Date's deprecated getters. getMonth is zero-based and
                        // getYear counts from 1900, but both sides use the same getters, so the
                        // offsets cancel. If any of the three differs, for example the same day of
                        // the previous month, the full format is used.
                        Calendar cal = Calendar.getInstance();
                        Date date = cal.getTime();
                        int day = date.getDate();

                        if (day == orderList.get(pos).getCompleted().getDate() && date.getMonth() == orderList.get(pos).getCompleted().getMonth()
                                && date.getYear() == orderList.get(pos).getCompleted().getYear()) {
                            // Time-only format: hours, minutes and seconds in 24-hour form, with
                            // no date part.
                            SimpleDateFormat dateFormat2 = new SimpleDateFormat("HH:mm:ss");
                            dateFormat.setTimeZone(TimeZone.getDefault());
                            holder.tvCustomerDurationList.setText(dateFormat2.format(orderList.get(pos).getCompleted()));

                        } else {
                            holder.tvCustomerDurationList.setText(dateFormat.format(orderList.get(pos).getCompleted()));
                        }
                    } else {

                        // Larger screens always get the full format, even for an order completed
                        // today.
                        holder.tvCustomerDurationList.setText(dateFormat.format(orderList.get(pos).getCompleted()));

                    }
                }
                // The order number here uses the OrderNo string read through LoginActivity's
                // resources rather than mContext, followed directly by the id.
                holder.tvOrderNo.setText(LoginActivity.getStringResources().getString(R.string.OrderNo) + orderList.get(pos).getId());
                // Same hundredths-to-units conversion as in the other path. 100.0 and 100.00 are
                // the same double literal.
                holder.tvTotalOrderPriceList.setText(Util.FormatDecimal(orderList.get(pos).getTotalAmount() / 100.0) + " " + AppData.symbollocale);


                // Selection handling matches the other path: -1 stripes every row by parity, the
                // selected position gets the selection effect, and any other position is striped.
                if (OnlineOrderSamplePagerItem.selectedActiveOrderId == -1) {

                    if (pos % 2 == 0) {
                        // for even number rows keep white background
                        v.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.White));

                        holder.tvOrderNo.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                        holder.tvTotalOrderPriceList.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                        holder.tvCustomerDurationList.setTextColor(mContext.getResources().getColor(R.color.login_text_color));


                    } else {

                        // for odd number rows use the login text color as background with white content
                        v.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));

                        holder.tvOrderNo.setTextColor(Color.WHITE);
                        holder.tvTotalOrderPriceList.setTextColor(Color.WHITE);
                        holder.tvCustomerDurationList.setTextColor(Color.WHITE);

                        // For the completed, deleted and edited states, the white icon is loaded
                        // through ResourcesCompat using LoginActivity's resources and the theme
                        // from Dagger2Application. The other three states use setImageResource, as
                        // elsewhere.
                        if (orderList.get(pos).getStateId() == Constants.OrderState.ORDER_COMPLETED.getCode()) {

                            holder.imgOrderStatus.setImageDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.orderstatecompleted, Dagger2Application.get().getTheme()));

                        } else if (orderList.get(pos).getStateId() == Constants.OrderState.DELETED.getCode()) {

                            holder.imgOrderStatus.setImageDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.deleted_white, Dagger2Application.get().getTheme()));

                        } else if (orderList.get(pos).getStateId() == Constants.OrderState.EDITED.getCode()) {

                            holder.imgOrderStatus.setImageDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.edited_white, Dagger2Application.get().getTheme()));

                        } else if (orderList.get(pos).getStateId() == Constants.OrderState.ORDER_RECIEVED.getCode()) {

                            holder.imgOrderStatus.setImageResource(R.drawable.orderstateordered);

                        } else if (orderList.get(pos).getStateId() == Constants.OrderState.ONDELIVERY.getCode()) {

                            holder.imgOrderStatus.setImageResource(R.drawable.orderstateondelivery);

                        } else if (orderList.get(pos).getStateId() == Constants.OrderState.PREPARING.getCode()) {

                            holder.imgOrderStatus.setImageResource(R.drawable.orderstatepreparing);

                        }

                        // White payment pass for odd rows, following the same matching rules as
                        // the blue pass above.
                        for (Order.Payment payment : orderList.get(pos).getPaymentList()) {
                            if (orderList.get(pos).getId() == payment.getOrderId()) {
                                if (payment.getPaymentTypeCode() == Constants.PaymentTypeCode.CASH.getCode()) {
                                    holder.imgCash.setVisibility(View.VISIBLE);
                                    holder.imgCash.setImageResource(R.drawable.cashpay_white);
                                }

                                if (payment.getPaymentTypeCode() == Constants.PaymentTypeCode.CREDIT_CARD.getCode()) {
                                    holder.imgCredit.setVisibility(View.VISIBLE);
                                    holder.imgCredit.setImageResource(R.drawable.card_white);
                                }

                                for (Payment_Type paymentType : AppData.paymentTypeList) {

                                    if (payment.getPaymentTypeCode() == paymentType.getId()) {
                                        if (paymentType.getEnabled() == 3) {
                                            holder.imgTicket.setVisibility(View.VISIBLE);
                                            holder.imgTicket.setImageResource(R.drawable.paymentlendingwhite);
                                        } else {
                                            holder.imgTicket.setVisibility(View.VISIBLE);
                                            holder.imgTicket.setImageResource(R.drawable.yemekfisiwhite);
                                        }

                                    }
                                }

                            }
                        }

                        // Type code 2 gets ordertyperest here, the white counterpart of the
                        // ordertyperestblue chosen earlier in this path.
                        if (orderList.get(pos).getOrderType() == 1) {
                            holder.imgStatus.setImageResource(R.drawable.ordertypepocket);
                        } else if (orderList.get(pos).getOrderType() == 0) {
                            holder.imgStatus.setImageResource(R.drawable.ordertyperestpocket);
                        } else if (orderList.get(pos).getOrderType() == 2) {
                            holder.imgStatus.setImageResource(R.drawable.ordertyperest);
                        } else if (orderList.get(pos).getOrderType() == 3) {
                            holder.imgStatus.setImageResource(R.drawable.ordertypetable);
                        } else if (orderList.get(pos).getOrderType() == 4) {
                            holder.imgStatus.setImageResource(R.drawable.ordertypeonline);
                        } else if (orderList.get(pos).getOrderType() == 5) {
                            holder.imgStatus.setImageResource(R.drawable.cashinwhite);
                        } else if (orderList.get(pos).getOrderType() == 6) {
                            holder.imgStatus.setImageResource(R.drawable.ordertypeonlineuser);
                        }else if (orderList.get(pos).getOrderType() == 10) {
                            holder.imgStatus.setImageResource(R.drawable.ordertypeonline);
                        }

                    }

                } else if (OnlineOrderSamplePagerItem.selectedActiveOrderId == pos) {

                    // As in the other path, only the background and text colors change for the
                    // selected row, and its icons stay blue.
                    v.setBackgroundResource(R.drawable.selection_effect);
                    holder.tvOrderNo.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                    holder.tvTotalOrderPriceList.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                    holder.tvCustomerDurationList.setTextColor(mContext.getResources().getColor(R.color.login_text_color));

                } else {

                    // A different row is selected, so this row is striped by parity exactly as in
                    // the no-selection case.
                    if (pos % 2 == 0) {
                        // for even number rows keep white background
                        v.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.White));

                        holder.tvOrderNo.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                        holder.tvTotalOrderPriceList.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                        holder.tvCustomerDurationList.setTextColor(mContext.getResources().getColor(R.color.login_text_color));


                    } else {

                        // for odd number rows use the login text color as background with white content
                        v.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));

                        holder.tvOrderNo.setTextColor(Color.WHITE);
                        holder.tvTotalOrderPriceList.setTextColor(Color.WHITE);
                        holder.tvCustomerDurationList.setTextColor(Color.WHITE);

                        // White state icons for an odd row that is not selected.
                        if (orderList.get(pos).getStateId() == Constants.OrderState.ORDER_COMPLETED.getCode()) {
                            holder.imgOrderStatus.setImageResource(R.drawable.orderstatecompleted);
                        } else if (orderList.get(pos).getStateId() == Constants.OrderState.DELETED.getCode()) {
                            holder.imgOrderStatus.setImageResource(R.drawable.deleted_white);
                        } else if (orderList.get(pos).getStateId() == Constants.OrderState.EDITED.getCode()) {
                            holder.imgOrderStatus.setImageResource(R.drawable.edited_white);
                        } else if (orderList.get(pos).getStateId() == Constants.OrderState.ORDER_RECIEVED.getCode()) {
                            holder.imgOrderStatus.setImageResource(R.drawable.orderstateordered);
                        } else if (orderList.get(pos).getStateId() == Constants.OrderState.ONDELIVERY.getCode()) {
                            holder.imgOrderStatus.setImageResource(R.drawable.orderstateondelivery);
                        } else if (orderList.get(pos).getStateId() == Constants.OrderState.PREPARING.getCode()) {
                            holder.imgOrderStatus.setImageResource(R.drawable.orderstatepreparing);
                        }

                        // White payment icons for the same odd row. The visibility was already set
                        // by the blue pass earlier in this bind.
                        for (Order.Payment payment : orderList.get(pos).getPaymentList()) {
                            if (orderList.get(pos).getId() == payment.getOrderId()) {
                                if (payment.getPaymentTypeCode() == Constants.PaymentTypeCode.CASH.getCode()) {
                                    holder.imgCash.setVisibility(View.VISIBLE);
                                    holder.imgCash.setImageResource(R.drawable.cashpay_white);
                                }

                                if (payment.getPaymentTypeCode() == Constants.PaymentTypeCode.CREDIT_CARD.getCode()) {
                                    holder.imgCredit.setVisibility(View.VISIBLE);
                                    holder.imgCredit.setImageResource(R.drawable.card_white);
                                }

                                for (Payment_Type paymentType : AppData.paymentTypeList) {

                                    if (payment.getPaymentTypeCode() == paymentType.getId()) {
                                        if (paymentType.getEnabled() == 3) {
                                            holder.imgTicket.setVisibility(View.VISIBLE);
                                            holder.imgTicket.setImageResource(R.drawable.paymentlendingwhite);
                                        } else {
                                            holder.imgTicket.setVisibility(View.VISIBLE);
                                            holder.imgTicket.setImageResource(R.drawable.yemekfisiwhite);
                                        }
                                    }
                                }

                            }
                        }

                        // White type icons, with code 2 again mapped to ordertyperest.
                        if (orderList.get(pos).getOrderType() == 1) {
                            holder.imgStatus.setImageResource(R.drawable.ordertypepocket);
                        } else if (orderList.get(pos).getOrderType() == 0) {
                            holder.imgStatus.setImageResource(R.drawable.ordertyperestpocket);
                        } else if (orderList.get(pos).getOrderType() == 2) {
                            holder.imgStatus.setImageResource(R.drawable.ordertyperest);
                        } else if (orderList.get(pos).getOrderType() == 3) {
                            holder.imgStatus.setImageResource(R.drawable.ordertypetable);
                        } else if (orderList.get(pos).getOrderType() == 4) {
                            holder.imgStatus.setImageResource(R.drawable.ordertypeonline);
                        } else if (orderList.get(pos).getOrderType() == 5) {
                            holder.imgStatus.setImageResource(R.drawable.cashinwhite);
                        } else if (orderList.get(pos).getOrderType() == 6) {
                            holder.imgStatus.setImageResource(R.drawable.ordertypeonlineuser);
                        }else if (orderList.get(pos).getOrderType() == 10) {
                            holder.imgStatus.setImageResource(R.drawable.ordertypeonline);
                        }

                    }
                }
            }

            // Rows are recorded by position so that getItem can hand back the view last drawn
            // there. Rows drawn out of order pad the list with null up to pos, so the index
            // always matches the position.
            if (itemList.size() <= pos) {
                while (itemList.size() < pos) {
                    itemList.add(null);
                }
                itemList.add(v);
            } else {
                // When a recycled row is drawn at a new position, it is stored again at that index
                // while its old index may still hold the same View object. getItem can therefore
                // return a view that now shows a different order.
                itemList.set(pos, v);
            }

        } catch (Throwable throwable){
            // Any Throwable during binding is caught, for example a missing holder field or a
            // position past the end of orderList. It is logged with the text
            // Util.getErrorAndShowMsg returns, with mContext passed as an Activity, and v is
            // returned as it stands: partly bound, or null if inflation failed.
            StringBuilder builder = new StringBuilder("getView error. ");
            log.error(builder.append(Util.getErrorAndShowMsg(throwable, (Activity) mContext)).toString());
        }
        return v;
    }

    /**
     * Replaces the whole shared AppData.mCashOnlineObservers list with this single observer.
     * Because the list is cleared first, exactly one entry remains afterwards, and every earlier
     * registration, from this adapter or anywhere else that uses the static list, is dropped.
     */
    public void registerObserver(CashOnlineObserver repositoryObserver) {
        final ArrayList<CashOnlineObserver> mCashOnlineObservers = com.fenmeria.model.AppData.mCashOnlineObservers;
        mCashOnlineObservers.clear();
        mCashOnlineObservers.add(repositoryObserver);
    }


}
