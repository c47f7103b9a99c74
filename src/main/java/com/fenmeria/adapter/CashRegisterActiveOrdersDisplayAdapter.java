/*
 * Renders a list of orders as rows of an active-orders list, each showing order-type, payment and
 * state icons, an order number, a timestamp and a total amount. getView inflates one of two row
 * layouts, picked by comparing AppData.screenSize with AppData.screenSizeLimit, and caches the
 * child views in a MealTableHolder stored as the row's tag. It then binds the row along one of two
 * paths, chosen by whether the literal "kitchen" equals the REPOS, REPOS_PLAY_STORE or WAITER
 * flavor description. Row colours depend on the static
 * ActiveOrderSamplePagerItem.selectedActiveOrderId, which the row click listener writes and every
 * rebind reads: -1 gives alternating light and dark rows, and any other value highlights that
 * position. Each bound row view is also recorded in itemList, which getItem reads.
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

import com.fenmeria.activity.ActiveOrderSamplePagerItem;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.MealTableHolder;
import com.fenmeria.cashObserver.CashActiveObserver;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.cloud.dagger.Dagger2Application;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Constants.OrderState;
import com.fenmeria.model.Constants.PaymentTypeCode;
import com.fenmeria.model.Order;
import com.fenmeria.model.RemoteUserOrder;
import com.fenmeria.services.CloudOperationService;
import com.fenmeria.services.OrderService;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every bind reads orderList, AppData and the shared selection index again, so a
 * notifyDataSetChanged call after any of these change redraws the rows with the new values.
 */
public class CashRegisterActiveOrdersDisplayAdapter extends BaseAdapter {

	@Inject
	public CloudOperationService cloudOperationService ;

    /**
     * Written to only from the catch block in getView.
     */
    public static final Logger log = LoggerFactory.getLogger(CashRegisterActiveOrdersDisplayAdapter.class);
    /**
     * Used to inflate rows, read strings and colours, and build the error message. The catch block
     * casts it to Activity, so it must be an Activity for error reporting to work.
     */
    public Context mContext;
	/**
	 * Kept by reference as passed in, so changes made by the owner to this list show after the
	 * next notifyDataSetChanged. getView indexes it directly by position.
	 */
	public List<Order> orderList;
	/**
	 * Row views by position, filled by getView. Positions that have not been bound yet hold null.
	 */
	public final List<View> itemList = new ArrayList<>();
    /**
     * Used only for the RemoteUserOrder lookup in the REMOTE flavor branch of getView.
     */
    public final OrderService orderService;


    /**
     * Sets only the services. mContext and orderList stay null, so getCount reports 0 until
     * orderList is assigned, and getView needs mContext before it can inflate rows.
     */
    public CashRegisterActiveOrdersDisplayAdapter(OrderService orderService) {
		AppComponent component = AppData.dagger2Application.component;
		cloudOperationService = component.getCloudOperationService();
        this.orderService = orderService;
    }

    public CashRegisterActiveOrdersDisplayAdapter(Context c, List<Order> orderList, OrderService orderService) {
		AppComponent component = AppData.dagger2Application.component;
		cloudOperationService = component.getCloudOperationService();
		mContext = c;
		this.orderList = orderList;
		this.orderService = orderService;
	}

	/**
	 * A null list counts as empty, so an adapter built with the one-argument constructor shows no
	 * rows.
	 */
	@Override
	public int getCount() {
		return (orderList == null) ? 0 : orderList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the cached row View, not the Order. A position holds a View only after getView
		// has bound it at least once.
		return itemList.get(position);
	}

	/**
	 * Every position reports id 0, so callers that need the order's id must read it from
	 * orderList.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Reuses inView when the list passes one, refreshes every field from orderList.get(pos), and
	 * records the result in itemList. Any Throwable is caught and logged, and the possibly partly
	 * bound view is still returned.
	 */
	@Override
	public View getView(final int pos, View inView, ViewGroup parent) {
		// cv may be a recycled row that last showed another order, so each field below is set
		// explicitly or reset before it is conditionally switched on.
		View cv = inView;
		try {
			MealTableHolder holder;
			// A fresh row is inflated only when the list has no view to recycle.
			if (cv == null) {

				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// A screenSize below screenSizeLimit selects the tablet cell layout. The same test
				// later decides the tablet date format and an extra status-icon lookup.
				if (AppData.screenSize < AppData.screenSizeLimit)
					cv = inflater.inflate(R.layout.activity_cash_register_meal_table_listcell_tablet, null);
				else
					cv = inflater.inflate(R.layout.activity_cash_register_meal_table_listcell, null);

				// Entering with a hovering pointer paints the selection background. Leaving calls
				// notifyDataSetChanged, so every row rebinds and this row gets back its striped or
				// selected colours. Returning false leaves the event unconsumed.
				cv.setOnHoverListener((v, event) -> {
					if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER)
						v.setBackgroundResource(R.drawable.selection_effect);
					else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT)
						notifyDataSetChanged();
					return false;
				});

				// Each findViewById result is cached once per inflated row. The tag lets recycled
				// rows reach the same views without searching the hierarchy again.
				holder = new MealTableHolder();
				holder.imgStatus = cv.findViewById(R.id.imgStatus);
				holder.imgCash = cv.findViewById(R.id.imgPaymentCash);
				holder.imgCredit = cv.findViewById(R.id.imgPaymentCredit);
				holder.imgTicket = cv.findViewById(R.id.imgPaymentTicket);
				holder.llPayment = cv.findViewById(R.id.paymentll);
				holder.tvOrderNo = cv.findViewById(R.id.tvOrderNo);
				holder.tvOrderTableNo = cv.findViewById(R.id.tvOrderTableNo);
				holder.tvStatus = cv.findViewById(R.id.txtMealTableStatus);
				holder.tvTotalOrderPriceList = cv.findViewById(R.id.txtTotalOrderPrice);
				holder.tvCustomerDurationList = cv.findViewById(R.id.txtCustomerDuration);
				holder.imgOrderStatus = cv.findViewById(R.id.imgOrderStatus);
				cv.setTag(holder);
			} else {
				// Relies on every view passed back by the list having come from this adapter and
				// carrying a MealTableHolder tag.
				holder = (MealTableHolder) cv.getTag();
			}

			// Only order type 3 shows the table label, which is the TableNo string followed by the
			// table id. Other types must set GONE explicitly, since a recycled row may still be
			// showing a label.
			if (orderList.get(pos).getOrderType() == 3) {
				holder.tvOrderTableNo.setVisibility(View.VISIBLE);
				holder.tvOrderTableNo.setText(mContext.getString(R.string.TableNo) + orderList.get(pos).getTable_ID());
			} else
				holder.tvOrderTableNo.setVisibility(View.GONE);

			// Flavors other than REPOS, REPOS_PLAY_STORE and WAITER
			if(!("kitchen").equals(Constants.FlavorType.REPOS.getDescription())
					&& !("kitchen").equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())
					&& !("kitchen").equals(Constants.FlavorType.WAITER.getDescription())){
				// The listener is replaced on every bind, so it captures this bind's pos. A click
				// stores the position in the shared static and rebinds all rows, which moves the
				// highlight.
				cv.setOnClickListener(v -> {
					ActiveOrderSamplePagerItem.selectedActiveOrderId = pos;
					notifyDataSetChanged();
				});

				// Blue variants of the order-type icon. Types 0 and 2 share one icon, as do 6 and
				// 7. A type outside 0 to 7 matches no case and keeps the icon already on the view.
				if (orderList.get(pos).getOrderType() == 1)
					holder.imgStatus.setImageResource(R.drawable.ordertypepocketblue);
				else if (orderList.get(pos).getOrderType() == 0)
					holder.imgStatus.setImageResource(R.drawable.ordertyperestpocketblue);
				else if (orderList.get(pos).getOrderType() == 2)
					holder.imgStatus.setImageResource(R.drawable.ordertyperestpocketblue);
				else if (orderList.get(pos).getOrderType() == 3)
					holder.imgStatus.setImageResource(R.drawable.ordertypetableblue);
				else if (orderList.get(pos).getOrderType() == 4)
					holder.imgStatus.setImageResource(R.drawable.ordertypeonlinenlue);
				else if (orderList.get(pos).getOrderType() == 5)
					holder.imgStatus.setImageResource(R.drawable.cashinblue);
				else if (orderList.get(pos).getOrderType() == 6)
					holder.imgStatus.setImageResource(R.drawable.ordertypeonlineuserblue);
				else if (orderList.get(pos).getOrderType() == 7)
					holder.imgStatus.setImageResource(R.drawable.ordertypeonlineuserblue);

				// All three payment icons are cleared and hidden before the loops below, which
				// only ever switch icons on. Without this, a recycled row would keep the payment
				// icons of the order it showed before.
				holder.imgCash.setImageResource(0);
				holder.imgCredit.setImageResource(0);
				holder.imgTicket.setImageResource(0);
				holder.imgCash.setVisibility(View.GONE);
				holder.imgCredit.setVisibility(View.GONE);
				holder.imgTicket.setVisibility(View.GONE);

				// On tablets the status image is looked up again from the row by the same id that
				// the holder was filled with.
				if (AppData.screenSize < AppData.screenSizeLimit) // Tablet
					holder.imgOrderStatus = cv.findViewById(R.id.imgOrderStatus);

				// Only payments whose order id equals the order's own id count. A cash code shows
				// the cash icon and a credit-card code shows the card icon. Each code is then also
				// compared with AppData.paymentTypeList, so a payment can switch on more than one
				// icon.
				for (int k = 0; k < orderList.get(pos).getPaymentList().size(); k++) {
					if (orderList.get(pos).getId() == orderList.get(pos).getPaymentList().get(k).getOrderId()) {
						if (orderList.get(pos).getPaymentList().get(k).getPaymentTypeCode() == PaymentTypeCode.CASH
								.getCode()) {
							holder.imgCash.setVisibility(View.VISIBLE);
							holder.imgCash.setImageResource(R.drawable.cashpay);
						}
						if (orderList.get(pos).getPaymentList().get(k).getPaymentTypeCode() == PaymentTypeCode.CREDIT_CARD
								.getCode()) {
							holder.imgCredit.setVisibility(View.VISIBLE);
							holder.imgCredit.setImageResource(R.drawable.card);
						}
						// Every entry of AppData.paymentTypeList is scanned with no break. When
						// several entries share the code, the last match decides the icon: enabled
						// == 3 shows the lending icon, any other value shows the yemekfisi icon.
						for (int paymentTypeIndex = 0; paymentTypeIndex < AppData.paymentTypeList.size(); paymentTypeIndex++)
							if (orderList.get(pos).getPaymentList().get(k).getPaymentTypeCode() == AppData.paymentTypeList
									.get(paymentTypeIndex).getId()) {
								if (AppData.paymentTypeList.get(paymentTypeIndex).getEnabled() == 3) {
									holder.imgTicket.setVisibility(View.VISIBLE);
									holder.imgTicket.setImageResource(R.drawable.paymentlendingblue);
								} else {
									holder.imgTicket.setVisibility(View.VISIBLE);
									holder.imgTicket.setImageResource(R.drawable.yemekfisi);
								}
							}
					}
				}

				// Blue state icons. PENDING and SENDED share the same pending image. A state
				// missing from this chain leaves whatever image the row had.
				if (orderList.get(pos).getStateId() == OrderState.ORDER_COMPLETED.getCode())
					holder.imgOrderStatus.setImageResource(R.drawable.orderstatecompletedblue);
				else if (orderList.get(pos).getStateId() == OrderState.DELETED.getCode())
					holder.imgOrderStatus.setImageResource(R.drawable.deleted);
				else if (orderList.get(pos).getStateId() == OrderState.EDITED.getCode())
					holder.imgOrderStatus.setImageResource(R.drawable.edited);
				else if (orderList.get(pos).getStateId() == OrderState.ORDER_RECIEVED.getCode())
					holder.imgOrderStatus.setImageResource(R.drawable.orderstateorderedblue);
				else if (orderList.get(pos).getStateId() == OrderState.ONDELIVERY.getCode())
					holder.imgOrderStatus.setImageResource(R.drawable.orderstateondeliveryblue);
				else if (orderList.get(pos).getStateId() == OrderState.PREPARING.getCode())
					holder.imgOrderStatus.setImageResource(R.drawable.orderstatepreparingblue);
				else if (orderList.get(pos).getStateId() == OrderState.PENDING.getCode())
					holder.imgOrderStatus.setImageResource(R.drawable.pending);
				else if (orderList.get(pos).getStateId() == OrderState.SENDED.getCode())
					holder.imgOrderStatus.setImageResource(R.drawable.pending);

                // Set on each bind so the hover text uses this bind's pos: entering the payment
                // area sets the OrderNo string plus the order id as the content description.
                // Returning false leaves the event unconsumed.
                holder.llPayment.setOnHoverListener((v, event) -> {
                	if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER)
                		holder.llPayment.setContentDescription(mContext.getString(R.string.OrderNo) + orderList.get(pos).getId());
                	return false;
				});

                // This pass marks icons for every payment in the list whose order id matches
                // the order's id.
                for (int k = 0; k < orderList.get(pos).getPaymentList().size(); k++) {
					// Payments that belong to another order id are skipped, and the rest of the
					// body tests only matching payments.
					if (orderList.get(pos).getId() != orderList.get(pos).getPaymentList().get(k).getOrderId())
						continue;
					// The cash and card tests are separate ifs, and the paymentTypeList scan
					// follows both, so each matching payment is checked against all three icon
					// kinds.
					if (orderList.get(pos).getPaymentList().get(k).getPaymentTypeCode() == PaymentTypeCode.CASH
							.getCode()) {
						holder.imgCash.setVisibility(View.VISIBLE);
						holder.imgCash.setImageResource(R.drawable.cashpay);
					}
					if (orderList.get(pos).getPaymentList().get(k).getPaymentTypeCode() == PaymentTypeCode.CREDIT_CARD
							.getCode()) {
						holder.imgCredit.setVisibility(View.VISIBLE);
						holder.imgCredit.setImageResource(R.drawable.card);
					}
					// As in the earlier pass, the last matching paymentTypeList entry picks
					// between the lending and yemekfisi ticket images. A code that matches no
					// entry leaves the ticket icon as it was.
					for (int paymentTypeIndex = 0; paymentTypeIndex < AppData.paymentTypeList.size(); paymentTypeIndex++)
						if (orderList.get(pos).getPaymentList().get(k).getPaymentTypeCode() == AppData.paymentTypeList
								.get(paymentTypeIndex).getId()) {
							if (AppData.paymentTypeList.get(paymentTypeIndex).getEnabled() == 3) {
								holder.imgTicket.setVisibility(View.VISIBLE);
								holder.imgTicket.setImageResource(R.drawable.paymentlendingblue);
							} else {
								holder.imgTicket.setVisibility(View.VISIBLE);
								holder.imgTicket.setImageResource(R.drawable.yemekfisi);
							}
						}
				}

				// Only completed, deleted and edited orders set the status text and colour. Other
				// states clear the text.
				if (orderList.get(pos).getStateId() == OrderState.ORDER_COMPLETED.getCode()) {
					// Black text is set for these three states, which keeps the status readable on
					// both the white and the dark stripe.
					holder.tvStatus.setText(R.string.OrderStatus_Completed);
					holder.tvStatus.setTextColor(Color.BLACK);
				} else if (orderList.get(pos).getStateId() == OrderState.DELETED.getCode()) {
					holder.tvStatus.setText(R.string.OrderStatus_Canceled);
					holder.tvStatus.setTextColor(Color.BLACK);
				} else if (orderList.get(pos).getStateId() == OrderState.EDITED.getCode()) {
					holder.tvStatus.setText(R.string.OrderStatus_Edited);
					holder.tvStatus.setTextColor(Color.BLACK);
				} else {
					// Other states get empty text, so a recycled row does not keep an old order's
					// status label.
					holder.tvStatus.setText("");
				}

				// A missing completion time shows the current moment in Date.toString's default
				// format, so the text changes on every rebind. A set time uses "dd.MM / HH:mm:ss":
				// a completion at 14:05:09 on 3 March shows "03.03 / 14:05:09".
				if (orderList.get(pos).getCompleted() == null) {
					holder.tvCustomerDurationList
							.setText(String.valueOf(new Date(System.currentTimeMillis())));
				} else {
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM / HH:mm:ss");
					// Formats in the device's default time zone.
					simpleDateFormat.setTimeZone(TimeZone.getDefault());
					holder.tvCustomerDurationList.setText(simpleDateFormat.format(orderList.get(pos).getCompleted()));
				}

                // In the REMOTE flavor the label comes from the RemoteUserOrder looked up by the
                // order id (cast to int): if one exists, its real order id follows
                // OrderNoMarketpos. With no remote record, the label shows the sent or pending
                // text, chosen by whether the state is SENDED. Other flavors show OrderNoMarketpos
                // plus the local id.
                if(("kitchen").equals(Constants.FlavorType.REMOTE.getDescription())) {
		            RemoteUserOrder remoteUserOrder = orderService
		                    .getRemoteUserOrder((int) orderList.get(pos).getId());
		            if (remoteUserOrder != null)
		                holder.tvOrderNo.setText(mContext.getString(R.string.OrderNoMarketpos) + remoteUserOrder.getRealOrderId());
		            else {
		                if (orderList.get(pos).getStateId() == OrderState.SENDED.getCode())
		                    holder.tvOrderNo.setText(mContext.getString(R.string.orderStateSended));
		                else
		                    holder.tvOrderNo.setText(mContext.getString(R.string.orderStatePending));
		            }
		        }
                else
                    holder.tvOrderNo.setText(mContext.getString(R.string.OrderNoMarketpos) + orderList.get(pos).getId());
				
				// Amounts are kept in hundredths, so 1250 is shown as 12.50 followed by the
				// currency symbol.
				holder.tvTotalOrderPriceList.setText(Util.FormatDecimal(orderList.get(pos).getTotalAmount() / 100.0) + " " + AppData.symbollocale);

				// -1 means no row is selected. Rows then alternate by parity: pos 0, 2 and 4 get a
				// White background with login_text_color text, and pos 1 and 3 get a
				// login_text_color background with white text. Backgrounds are read through
				// LoginActivity's resources and text colours through mContext's.
				if (ActiveOrderSamplePagerItem.selectedActiveOrderId == -1) {
					if (pos % 2 == 0) {
						cv.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.White));
						holder.tvOrderNo.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
						holder.tvOrderTableNo.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
						holder.tvTotalOrderPriceList
								.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
						holder.tvCustomerDurationList
								.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
					} else {
						// Odd rows sit on a dark background, so the state, payment and type icons
						// are drawn again as white variants over the blue ones set above. This
						// must run after those blue passes, or the blue ones would win.
						cv.setBackgroundColor(
								LoginActivity.getStringResources().getColor(R.color.login_text_color));
						holder.tvOrderNo.setTextColor(Color.WHITE);
						holder.tvOrderTableNo.setTextColor(Color.WHITE);
						holder.tvTotalOrderPriceList.setTextColor(Color.WHITE);
						holder.tvCustomerDurationList.setTextColor(Color.WHITE);

						// Same state-to-icon mapping as the blue chain, with white images. PENDING
						// and SENDED again share the pending image.
						if (orderList.get(pos).getStateId() == OrderState.ORDER_COMPLETED.getCode())
							holder.imgOrderStatus.setImageResource(R.drawable.orderstatecompleted);
						else if (orderList.get(pos).getStateId() == OrderState.DELETED.getCode())
							holder.imgOrderStatus.setImageResource(R.drawable.deleted_white);
						else if (orderList.get(pos).getStateId() == OrderState.EDITED.getCode())
							holder.imgOrderStatus.setImageResource(R.drawable.edited_white);
						else if (orderList.get(pos).getStateId() == OrderState.ORDER_RECIEVED.getCode())
							holder.imgOrderStatus.setImageResource(R.drawable.orderstateordered);
						else if (orderList.get(pos).getStateId() == OrderState.ONDELIVERY.getCode())
							holder.imgOrderStatus.setImageResource(R.drawable.orderstateondelivery);
						else if (orderList.get(pos).getStateId() == OrderState.PREPARING.getCode())
							holder.imgOrderStatus.setImageResource(R.drawable.orderstatepreparing);
						else if (orderList.get(pos).getStateId() == OrderState.PENDING.getCode())
							holder.imgOrderStatus.setImageResource(R.drawable.pendingwhite);
						else if (orderList.get(pos).getStateId() == OrderState.SENDED.getCode())
							holder.imgOrderStatus.setImageResource(R.drawable.pendingwhite);

						// The white pass only switches icons on and swaps their images, so payment
						// icons hidden by the earlier reset stay hidden.
						for (int k = 0; k < orderList.get(pos).getPaymentList().size(); k++) {
							if (orderList.get(pos).getId() == orderList.get(pos).getPaymentList().get(k).getOrderId()) {
								if (orderList.get(pos).getPaymentList().get(k).getPaymentTypeCode() == PaymentTypeCode.CASH
										.getCode()) {
									holder.imgCash.setVisibility(View.VISIBLE);
									holder.imgCash.setImageResource(R.drawable.cashpay_white);
								}
								if (orderList.get(pos).getPaymentList().get(k).getPaymentTypeCode() == PaymentTypeCode.CREDIT_CARD
										.getCode()) {
									holder.imgCredit.setVisibility(View.VISIBLE);
									holder.imgCredit.setImageResource(R.drawable.card_white);
								}
								// The same last-match rule decides between the white lending and
								// white yemekfisi images.
								for (int paymentTypeIndex = 0; paymentTypeIndex < AppData.paymentTypeList.size(); paymentTypeIndex++)
									if (orderList.get(pos).getPaymentList().get(k)
											.getPaymentTypeCode() == AppData.paymentTypeList.get(paymentTypeIndex).getId()) {
										if (AppData.paymentTypeList.get(paymentTypeIndex).getEnabled() == 3) {
											holder.imgTicket.setVisibility(View.VISIBLE);
											holder.imgTicket.setImageResource(R.drawable.paymentlendingwhite);
										} else {
											holder.imgTicket.setVisibility(View.VISIBLE);
											holder.imgTicket.setImageResource(R.drawable.yemekfisiwhite);
										}
									}
							}
						}

						// White order-type icons, with the same grouping of types as the blue
						// chain: 0 and 2 share one image, and 6 and 7 share one.
						if (orderList.get(pos).getOrderType() == 1)
							holder.imgStatus.setImageResource(R.drawable.ordertypepocket);
						else if (orderList.get(pos).getOrderType() == 0)
							holder.imgStatus.setImageResource(R.drawable.ordertyperestpocket);
						else if (orderList.get(pos).getOrderType() == 2)
							holder.imgStatus.setImageResource(R.drawable.ordertyperestpocket);
						else if (orderList.get(pos).getOrderType() == 3)
							holder.imgStatus.setImageResource(R.drawable.ordertypetable);
						else if (orderList.get(pos).getOrderType() == 4)
							holder.imgStatus.setImageResource(R.drawable.ordertypeonline);
						else if (orderList.get(pos).getOrderType() == 5)
							holder.imgStatus.setImageResource(R.drawable.cashinwhite);
						else if (orderList.get(pos).getOrderType() == 6)
							holder.imgStatus.setImageResource(R.drawable.ordertypeonlineuser);
						else if (orderList.get(pos).getOrderType() == 7)
							holder.imgStatus.setImageResource(R.drawable.ordertypeonlineuser);
					}
				} else {
					// The selected row changes its background and text colours. Its icons stay the
					// ones set earlier in this bind.
					if (ActiveOrderSamplePagerItem.selectedActiveOrderId == pos) {
						// The selected row uses the selection_effect drawable as its background,
						// with login_text_color text. Because this path draws no white icons, the
						// blue ones from earlier in the bind stay on.
						cv.setBackgroundResource(R.drawable.selection_effect);
						holder.tvOrderNo.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
						holder.tvOrderTableNo.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
						holder.tvTotalOrderPriceList.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
						holder.tvCustomerDurationList.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
					} else {
						// Rows other than the selected one keep the same parity striping as when
						// nothing is selected, including the white icon redraw on odd rows.
						if (pos % 2 == 0) {
							cv.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.White));
							holder.tvOrderNo.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
							holder.tvOrderTableNo.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
							holder.tvTotalOrderPriceList
									.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
							holder.tvCustomerDurationList
									.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
						} else {
							cv.setBackgroundColor(
									LoginActivity.getStringResources().getColor(R.color.login_text_color));
							// Text turns white here, matching the dark stripe.
							holder.tvOrderNo.setTextColor(Color.WHITE);
							holder.tvOrderTableNo.setTextColor(Color.WHITE);
							holder.tvTotalOrderPriceList.setTextColor(Color.WHITE);
							holder.tvCustomerDurationList.setTextColor(Color.WHITE);

							// The white state icon replaces the blue one set earlier in this bind.
							if (orderList.get(pos).getStateId() == OrderState.ORDER_COMPLETED.getCode())
								holder.imgOrderStatus.setImageResource(R.drawable.orderstatecompleted);
							else if (orderList.get(pos).getStateId() == OrderState.DELETED.getCode())
								holder.imgOrderStatus.setImageResource(R.drawable.deleted_white);
							else if (orderList.get(pos).getStateId() == OrderState.EDITED.getCode())
								holder.imgOrderStatus.setImageResource(R.drawable.edited_white);
							else if (orderList.get(pos).getStateId() == OrderState.ORDER_RECIEVED.getCode())
								holder.imgOrderStatus.setImageResource(R.drawable.orderstateordered);
							else if (orderList.get(pos).getStateId() == OrderState.ONDELIVERY.getCode())
								holder.imgOrderStatus.setImageResource(R.drawable.orderstateondelivery);
							else if (orderList.get(pos).getStateId() == OrderState.PREPARING.getCode())
								holder.imgOrderStatus.setImageResource(R.drawable.orderstatepreparing);
							else if (orderList.get(pos).getStateId() == OrderState.PENDING.getCode())
								holder.imgOrderStatus.setImageResource(R.drawable.pendingwhite);
							else if (orderList.get(pos).getStateId() == OrderState.SENDED.getCode())
								holder.imgOrderStatus.setImageResource(R.drawable.pendingwhite);

							// White payment icons for payments whose order id matches, drawn the
							// same way as in the no-selection path.
							for (int k = 0; k < orderList.get(pos).getPaymentList().size(); k++) {
								if (orderList.get(pos).getId() == orderList.get(pos).getPaymentList().get(k).getOrderId()) {
									if (orderList.get(pos).getPaymentList().get(k).getPaymentTypeCode() == PaymentTypeCode.CASH
											.getCode()) {
										holder.imgCash.setVisibility(View.VISIBLE);
										holder.imgCash.setImageResource(R.drawable.cashpay_white);
									}
									if (orderList.get(pos).getPaymentList().get(k).getPaymentTypeCode() == PaymentTypeCode.CREDIT_CARD
											.getCode()) {
										holder.imgCredit.setVisibility(View.VISIBLE);
										holder.imgCredit.setImageResource(R.drawable.card_white);
									}
									for (int paymentTypeIndex = 0; paymentTypeIndex < AppData.paymentTypeList.size(); paymentTypeIndex++)
										if (orderList.get(pos).getPaymentList().get(k)
												.getPaymentTypeCode() == AppData.paymentTypeList.get(paymentTypeIndex).getId()) {
											if (AppData.paymentTypeList.get(paymentTypeIndex).getEnabled() == 3) {
												holder.imgTicket.setVisibility(View.VISIBLE);
												holder.imgTicket.setImageResource(R.drawable.paymentlendingwhite);
											} else {
												holder.imgTicket.setVisibility(View.VISIBLE);
												holder.imgTicket.setImageResource(R.drawable.yemekfisiwhite);
											}
										}
								}
							}

							// White order-type icons for the dark stripe.
							if (orderList.get(pos).getOrderType() == 1)
								holder.imgStatus.setImageResource(R.drawable.ordertypepocket);
							else if (orderList.get(pos).getOrderType() == 0)
								holder.imgStatus.setImageResource(R.drawable.ordertyperestpocket);
							else if (orderList.get(pos).getOrderType() == 2)
								holder.imgStatus.setImageResource(R.drawable.ordertyperestpocket);
							else if (orderList.get(pos).getOrderType() == 3)
								holder.imgStatus.setImageResource(R.drawable.ordertypetable);
							else if (orderList.get(pos).getOrderType() == 4)
								holder.imgStatus.setImageResource(R.drawable.ordertypeonline);
							else if (orderList.get(pos).getOrderType() == 5)
								holder.imgStatus.setImageResource(R.drawable.cashinwhite);
							else if (orderList.get(pos).getOrderType() == 6)
								holder.imgStatus.setImageResource(R.drawable.ordertypeonlineuser);
							else if (orderList.get(pos).getOrderType() == 7)
								holder.imgStatus.setImageResource(R.drawable.ordertypeonlineuser);
						}
					}
				}
			}
			else {

				// This path sets no click listener, so selection cannot change from a tap on rows
				// bound here. Type 2 uses ordertyperestblue and type 10 uses the online image,
				// unlike the other path.
				if (orderList.get(pos).getOrderType() == 1)
					holder.imgStatus.setImageResource(R.drawable.ordertypepocketblue);
				else if (orderList.get(pos).getOrderType() == 0)
					holder.imgStatus.setImageResource(R.drawable.ordertyperestpocketblue);
				else if (orderList.get(pos).getOrderType() == 2)
					holder.imgStatus.setImageResource(R.drawable.ordertyperestblue);
				else if (orderList.get(pos).getOrderType() == 3)
					holder.imgStatus.setImageResource(R.drawable.ordertypetableblue);
				else if (orderList.get(pos).getOrderType() == 4)
					holder.imgStatus.setImageResource(R.drawable.ordertypeonlinenlue);
				else if (orderList.get(pos).getOrderType() == 5)
					holder.imgStatus.setImageResource(R.drawable.cashinblue);
				else if (orderList.get(pos).getOrderType() == 6)
					holder.imgStatus.setImageResource(R.drawable.ordertypeonlineuserblue);
				else if (orderList.get(pos).getOrderType() == 7)
					holder.imgStatus.setImageResource(R.drawable.ordertypeonlineuserblue);
				else if (orderList.get(pos).getOrderType() == 10)
					holder.imgStatus.setImageResource(R.drawable.ordertypeonlinenlue);

				// All payment icons are cleared before the loop below, for the same recycling
				// reason as in the other path.
				holder.imgCash.setImageResource(0);
				holder.imgCredit.setImageResource(0);
				holder.imgTicket.setImageResource(0);
				holder.imgCash.setVisibility(View.GONE);
				holder.imgCredit.setVisibility(View.GONE);
				holder.imgTicket.setVisibility(View.GONE);
				
				// Payment icons follow the same rules as before: matching order id, cash and card
				// codes, then a last-match scan of AppData.paymentTypeList.
				for (int k = 0; k < orderList.get(pos).getPaymentList().size(); k++) {
					if (orderList.get(pos).getId() == orderList.get(pos).getPaymentList().get(k).getOrderId()) {
						if (orderList.get(pos).getPaymentList().get(k).getPaymentTypeCode() == PaymentTypeCode.CASH
								.getCode()) {
							holder.imgCash.setVisibility(View.VISIBLE);
							holder.imgCash.setImageResource(R.drawable.cashpay);
						}
						if (orderList.get(pos).getPaymentList().get(k).getPaymentTypeCode() == PaymentTypeCode.CREDIT_CARD
								.getCode()) {
							holder.imgCredit.setVisibility(View.VISIBLE);
							holder.imgCredit.setImageResource(R.drawable.card);
						}
						for (int paymentTypeIndex = 0; paymentTypeIndex < AppData.paymentTypeList.size(); paymentTypeIndex++)
							if (orderList.get(pos).getPaymentList().get(k).getPaymentTypeCode() == AppData.paymentTypeList
									.get(paymentTypeIndex).getId()) {
								if (AppData.paymentTypeList.get(paymentTypeIndex).getEnabled() == 3) {
									holder.imgTicket.setVisibility(View.VISIBLE);
									holder.imgTicket.setImageResource(R.drawable.paymentlendingblue);
								} else {
									holder.imgTicket.setVisibility(View.VISIBLE);
									holder.imgTicket.setImageResource(R.drawable.yemekfisi);
								}
							}
					}
				}

				// Blue state icons, the same mapping as in the other path.
				if (orderList.get(pos).getStateId() == OrderState.ORDER_COMPLETED.getCode())
					holder.imgOrderStatus.setImageResource(R.drawable.orderstatecompletedblue);
				else if (orderList.get(pos).getStateId() == OrderState.DELETED.getCode())
					holder.imgOrderStatus.setImageResource(R.drawable.deleted);
				else if (orderList.get(pos).getStateId() == OrderState.EDITED.getCode())
					holder.imgOrderStatus.setImageResource(R.drawable.edited);
				else if (orderList.get(pos).getStateId() == OrderState.ORDER_RECIEVED.getCode())
					holder.imgOrderStatus.setImageResource(R.drawable.orderstateorderedblue);
				else if (orderList.get(pos).getStateId() == OrderState.ONDELIVERY.getCode())
					holder.imgOrderStatus.setImageResource(R.drawable.orderstateondeliveryblue);
				else if (orderList.get(pos).getStateId() == OrderState.PREPARING.getCode())
					holder.imgOrderStatus.setImageResource(R.drawable.orderstatepreparingblue);
				else if (orderList.get(pos).getStateId() == OrderState.PENDING.getCode())
					holder.imgOrderStatus.setImageResource(R.drawable.pending);
				else if (orderList.get(pos).getStateId() == OrderState.SENDED.getCode())
					holder.imgOrderStatus.setImageResource(R.drawable.pending);

				// Default label. The WAITER block below may replace it with the request-waiting
				// text.
				holder.tvOrderNo.setText(mContext.getString(R.string.OrderNo) + orderList.get(pos).getId());
				
                // In the WAITER flavor, cloudOperationService.isRequestPending is asked with the
                // order id and the table id for table orders (type 3), and with -1 as the table
                // for every other type. A pending request overrides the state icon with the
                // pending image and the label with requestWaiting, and otherwise the plain order
                // number stays.
                if(("kitchen").equals(Constants.FlavorType.WAITER.getDescription())) {
                	if(orderList.get(pos).getOrderType() == 3) {
						if(cloudOperationService.isRequestPending((int) orderList.get(pos).getId(), orderList.get(pos).getTable_ID())) {
	                		holder.imgOrderStatus.setImageResource(R.drawable.pending);
	                		holder.tvOrderNo.setText(mContext.getString(R.string.requestWaiting));
	                	}
	                	else
	                		holder.tvOrderNo.setText(mContext.getString(R.string.OrderNo) + orderList.get(pos).getId());
	                }
                	
                	else {
                		if(cloudOperationService.isRequestPending((int) orderList.get(pos).getId(), -1)) {
	                		holder.imgOrderStatus.setImageResource(R.drawable.pending);
	                		holder.tvOrderNo.setText(mContext.getString(R.string.requestWaiting));
	                	}
                		else
	                		holder.tvOrderNo.setText(mContext.getString(R.string.OrderNo) + orderList.get(pos).getId());
                	}
                		
                }
				
				// A null completion time shows the current time through Date.toString, as in the
				// other path.
				if (orderList.get(pos).getCompleted() == null) {
					holder.tvCustomerDurationList
							.setText(String.valueOf(new Date(System.currentTimeMillis())));
				} else {
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM / HH:mm:ss");
					simpleDateFormat.setTimeZone(TimeZone.getDefault());
					// Only tablets shorten the timestamp. The day of month, month and year of now
					// are compared with the completion time through the deprecated Date getters,
					// all in the default time zone. A completion at 09:15:00 on 10 May shows
					// "09:15:00" that same day and "10.05 / 09:15:00" on any other day.
					if (AppData.screenSize < AppData.screenSizeLimit) {
						// The time-only format is used when the date, month and year equal today's.
						int currentDay = Calendar.getInstance().getTime().getDate();
						int currentMonth = Calendar.getInstance().getTime().getMonth();
						if (currentDay != orderList.get(pos).getCompleted().getDate()
								|| currentMonth != orderList.get(pos).getCompleted().getMonth()
								|| Calendar.getInstance().getTime().getYear() != orderList.get(pos).getCompleted().getYear())
							holder.tvCustomerDurationList
									.setText(simpleDateFormat.format(orderList.get(pos).getCompleted()));
						else {
							// timeFormat keeps the default time zone it was built with.
							SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
							simpleDateFormat.setTimeZone(TimeZone.getDefault());
							holder.tvCustomerDurationList
									.setText(timeFormat.format(orderList.get(pos).getCompleted()));
						}
					} else
						holder.tvCustomerDurationList.setText(simpleDateFormat.format(orderList.get(pos).getCompleted()));

				}
				// Same hundredths-to-units conversion and currency suffix as in the other path.
				holder.tvTotalOrderPriceList.setText(
						Util.FormatDecimal(orderList.get(pos).getTotalAmount() / 100.0) + " " + AppData.symbollocale);

				// No selection: same parity striping as the other path, with login_text_color and
				// White swapped between background and text.
				if (ActiveOrderSamplePagerItem.selectedActiveOrderId == -1) {
					if (pos % 2 == 0) {
						cv.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.White));
						holder.tvOrderNo.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
						holder.tvOrderTableNo.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
						holder.tvTotalOrderPriceList
								.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
						holder.tvCustomerDurationList
								.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
					} else {
						cv.setBackgroundColor(
								LoginActivity.getStringResources().getColor(R.color.login_text_color));
						holder.tvOrderNo.setTextColor(Color.WHITE);
						holder.tvOrderTableNo.setTextColor(Color.WHITE);
						holder.tvTotalOrderPriceList.setTextColor(Color.WHITE);
						holder.tvCustomerDurationList.setTextColor(Color.WHITE);

						// Completed, deleted and edited rows load their white drawables through
						// ResourcesCompat with LoginActivity's resources and the application
						// theme. The other states use setImageResource, and both routes end on the
						// white variants.
						if (orderList.get(pos).getStateId() == OrderState.ORDER_COMPLETED.getCode())
							holder.imgOrderStatus.setImageDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
									R.drawable.orderstatecompleted, Dagger2Application.get().getTheme()));
						else if (orderList.get(pos).getStateId() == OrderState.DELETED.getCode())
							holder.imgOrderStatus.setImageDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
									R.drawable.deleted_white, Dagger2Application.get().getTheme()));
						else if (orderList.get(pos).getStateId() == OrderState.EDITED.getCode())
							holder.imgOrderStatus.setImageDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
									R.drawable.edited_white, Dagger2Application.get().getTheme()));
						else if (orderList.get(pos).getStateId() == OrderState.ORDER_RECIEVED.getCode())
							holder.imgOrderStatus.setImageResource(R.drawable.orderstateordered);
						else if (orderList.get(pos).getStateId() == OrderState.ONDELIVERY.getCode())
							holder.imgOrderStatus.setImageResource(R.drawable.orderstateondelivery);
						else if (orderList.get(pos).getStateId() == OrderState.PREPARING.getCode())
							holder.imgOrderStatus.setImageResource(R.drawable.orderstatepreparing);
						else if (orderList.get(pos).getStateId() == OrderState.PENDING.getCode())
							holder.imgOrderStatus.setImageResource(R.drawable.pendingwhite);
						else if (orderList.get(pos).getStateId() == OrderState.SENDED.getCode())
							holder.imgOrderStatus.setImageResource(R.drawable.pendingwhite);

						// The WAITER check is repeated on dark rows because the white state chain
						// just above replaced any pending icon set earlier. Running it again puts
						// back pendingwhite and the requestWaiting label while a request is
						// outstanding.
						if (("kitchen").equals(Constants.FlavorType.WAITER.getDescription())) {
							if (orderList.get(pos).getOrderType() == 3) {
								if (cloudOperationService.isRequestPending((int) orderList.get(pos).getId(),
										orderList.get(pos).getTable_ID())) {
									holder.imgOrderStatus.setImageResource(R.drawable.pendingwhite);
									holder.tvOrderNo.setText(mContext.getString(R.string.requestWaiting));
								} else
									holder.tvOrderNo.setText(mContext.getString(R.string.OrderNo) + orderList.get(pos).getId());
							} else {
								if (cloudOperationService.isRequestPending((int) orderList.get(pos).getId(), -1)) {
									holder.imgOrderStatus.setImageResource(R.drawable.pendingwhite);
									holder.tvOrderNo.setText(mContext.getString(R.string.requestWaiting));
								} else
									holder.tvOrderNo.setText(mContext.getString(R.string.OrderNo) + orderList.get(pos).getId());
							}

						}
						
						// White payment icons for the dark stripe, by the same matching rules.
						for (int k = 0; k < orderList.get(pos).getPaymentList().size(); k++) {
							if (orderList.get(pos).getId() == orderList.get(pos).getPaymentList().get(k).getOrderId()) {
								if (orderList.get(pos).getPaymentList().get(k).getPaymentTypeCode() == PaymentTypeCode.CASH
										.getCode()) {
									holder.imgCash.setVisibility(View.VISIBLE);
									holder.imgCash.setImageResource(R.drawable.cashpay_white);
								}
								if (orderList.get(pos).getPaymentList().get(k).getPaymentTypeCode() == PaymentTypeCode.CREDIT_CARD
										.getCode()) {
									holder.imgCredit.setVisibility(View.VISIBLE);
									holder.imgCredit.setImageResource(R.drawable.card_white);
								}
								for (int paymentTypeIndex = 0; paymentTypeIndex < AppData.paymentTypeList.size(); paymentTypeIndex++)
									if (orderList.get(pos).getPaymentList().get(k)
											.getPaymentTypeCode() == AppData.paymentTypeList.get(paymentTypeIndex).getId()) {
										if (AppData.paymentTypeList.get(paymentTypeIndex).getEnabled() == 3) {
											holder.imgTicket.setVisibility(View.VISIBLE);
											holder.imgTicket.setImageResource(R.drawable.paymentlendingwhite);
										} else {
											holder.imgTicket.setVisibility(View.VISIBLE);
											holder.imgTicket.setImageResource(R.drawable.yemekfisiwhite);
										}
									}
							}
						}

						// White order-type icons. Here type 2 uses ordertyperest and type 10 uses
						// ordertypeonline.
						if (orderList.get(pos).getOrderType() == 1)
							holder.imgStatus.setImageResource(R.drawable.ordertypepocket);
						else if (orderList.get(pos).getOrderType() == 0)
							holder.imgStatus.setImageResource(R.drawable.ordertyperestpocket);
						else if (orderList.get(pos).getOrderType() == 2)
							holder.imgStatus.setImageResource(R.drawable.ordertyperest);
						else if (orderList.get(pos).getOrderType() == 3)
							holder.imgStatus.setImageResource(R.drawable.ordertypetable);
						else if (orderList.get(pos).getOrderType() == 4)
							holder.imgStatus.setImageResource(R.drawable.ordertypeonline);
						else if (orderList.get(pos).getOrderType() == 5)
							holder.imgStatus.setImageResource(R.drawable.cashinwhite);
						else if (orderList.get(pos).getOrderType() == 6)
							holder.imgStatus.setImageResource(R.drawable.ordertypeonlineuser);
						else if (orderList.get(pos).getOrderType() == 7)
							holder.imgStatus.setImageResource(R.drawable.ordertypeonlineuser);
						else if (orderList.get(pos).getOrderType() == 10)
							holder.imgStatus.setImageResource(R.drawable.ordertypeonline);
					}
				} else {
					// The selected row changes its background and text colours. Unselected rows
					// fall through to the same striping as when nothing is selected.
					if (ActiveOrderSamplePagerItem.selectedActiveOrderId == pos) {
						// The selected row gets the selection background and dark text, and its
						// icons stay the blue ones from earlier in this bind.
						cv.setBackgroundResource(R.drawable.selection_effect);
						holder.tvOrderNo.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
						holder.tvOrderTableNo.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
						holder.tvTotalOrderPriceList.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
						holder.tvCustomerDurationList.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
					} else {
						// Rows other than the selected one are striped by parity, as in the branch
						// where nothing is selected.
						if (pos % 2 == 0) {
							cv.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.White));
							holder.tvOrderNo.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
							holder.tvOrderTableNo.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
							holder.tvTotalOrderPriceList
									.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
							holder.tvCustomerDurationList
									.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
						} else {
							cv.setBackgroundColor(
									LoginActivity.getStringResources().getColor(R.color.login_text_color));
							holder.tvOrderNo.setTextColor(Color.WHITE);
							holder.tvOrderTableNo.setTextColor(Color.WHITE);
							holder.tvTotalOrderPriceList.setTextColor(Color.WHITE);
							holder.tvCustomerDurationList.setTextColor(Color.WHITE);

							// White state icons replace the blue ones for dark unselected rows.
							if (orderList.get(pos).getStateId() == OrderState.ORDER_COMPLETED.getCode())
								holder.imgOrderStatus.setImageResource(R.drawable.orderstatecompleted);
							else if (orderList.get(pos).getStateId() == OrderState.DELETED.getCode())
								holder.imgOrderStatus.setImageResource(R.drawable.deleted_white);
							else if (orderList.get(pos).getStateId() == OrderState.EDITED.getCode())
								holder.imgOrderStatus.setImageResource(R.drawable.edited_white);
							else if (orderList.get(pos).getStateId() == OrderState.ORDER_RECIEVED.getCode())
								holder.imgOrderStatus.setImageResource(R.drawable.orderstateordered);
							else if (orderList.get(pos).getStateId() == OrderState.ONDELIVERY.getCode())
								holder.imgOrderStatus.setImageResource(R.drawable.orderstateondelivery);
							else if (orderList.get(pos).getStateId() == OrderState.PREPARING.getCode())
								holder.imgOrderStatus.setImageResource(R.drawable.orderstatepreparing);
							else if (orderList.get(pos).getStateId() == OrderState.PENDING.getCode())
								holder.imgOrderStatus.setImageResource(R.drawable.pendingwhite);
							else if (orderList.get(pos).getStateId() == OrderState.SENDED.getCode())
								holder.imgOrderStatus.setImageResource(R.drawable.pendingwhite);

							// Repeated after the white state chain so that a pending request still
							// shows pendingwhite and the requestWaiting label on dark rows.
							if (("kitchen").equals(Constants.FlavorType.WAITER.getDescription())) {
								if (orderList.get(pos).getOrderType() == 3) {
									if (cloudOperationService.isRequestPending((int) orderList.get(pos).getId(),
											orderList.get(pos).getTable_ID())) {
										holder.imgOrderStatus.setImageResource(R.drawable.pendingwhite);
										holder.tvOrderNo.setText(mContext.getString(R.string.requestWaiting));
									} else
										holder.tvOrderNo.setText(mContext.getString(R.string.OrderNo) + orderList.get(pos).getId());
								} else {
									if (cloudOperationService.isRequestPending((int) orderList.get(pos).getId(), -1)) {
										holder.imgOrderStatus.setImageResource(R.drawable.pendingwhite);
										holder.tvOrderNo.setText(mContext.getString(R.string.requestWaiting));
									} else
										holder.tvOrderNo.setText(mContext.getString(R.string.OrderNo) + orderList.get(pos).getId());
								}
							}
							// White payment icons, with the same order-id match and last-match
							// ticket rule.
							for (int k = 0; k < orderList.get(pos).getPaymentList().size(); k++) {
								if (orderList.get(pos).getId() == orderList.get(pos).getPaymentList().get(k).getOrderId()) {
									if (orderList.get(pos).getPaymentList().get(k).getPaymentTypeCode() == PaymentTypeCode.CASH
											.getCode()) {
										holder.imgCash.setVisibility(View.VISIBLE);
										holder.imgCash.setImageResource(R.drawable.cashpay_white);
									}
									if (orderList.get(pos).getPaymentList().get(k).getPaymentTypeCode() == PaymentTypeCode.CREDIT_CARD
											.getCode()) {
										holder.imgCredit.setVisibility(View.VISIBLE);
										holder.imgCredit.setImageResource(R.drawable.card_white);
									}
									for (int paymentTypeIndex = 0; paymentTypeIndex < AppData.paymentTypeList.size(); paymentTypeIndex++)
										if (orderList.get(pos).getPaymentList().get(k)
												.getPaymentTypeCode() == AppData.paymentTypeList.get(paymentTypeIndex).getId()) {
											if (AppData.paymentTypeList.get(paymentTypeIndex).getEnabled() == 3) {
												holder.imgTicket.setVisibility(View.VISIBLE);
												holder.imgTicket.setImageResource(R.drawable.paymentlendingwhite);
											} else {
												holder.imgTicket.setVisibility(View.VISIBLE);
												holder.imgTicket.setImageResource(R.drawable.yemekfisiwhite);
											}
										}
								}
							}

							// White order-type icons, including type 10.
							if (orderList.get(pos).getOrderType() == 1)
								holder.imgStatus.setImageResource(R.drawable.ordertypepocket);
							else if (orderList.get(pos).getOrderType() == 0)
								holder.imgStatus.setImageResource(R.drawable.ordertyperestpocket);
							else if (orderList.get(pos).getOrderType() == 2)
								holder.imgStatus.setImageResource(R.drawable.ordertyperest);
							else if (orderList.get(pos).getOrderType() == 3)
								holder.imgStatus.setImageResource(R.drawable.ordertypetable);
							else if (orderList.get(pos).getOrderType() == 4)
								holder.imgStatus.setImageResource(R.drawable.ordertypeonline);
							else if (orderList.get(pos).getOrderType() == 5)
								holder.imgStatus.setImageResource(R.drawable.cashinwhite);
							else if (orderList.get(pos).getOrderType() == 6)
								holder.imgStatus.setImageResource(R.drawable.ordertypeonlineuser);
							else if (orderList.get(pos).getOrderType() == 7)
								holder.imgStatus.setImageResource(R.drawable.ordertypeonlineuser);
							else if (orderList.get(pos).getOrderType() == 10)
								holder.imgStatus.setImageResource(R.drawable.ordertypeonline);
						}
					}
				}
			}

			// Records the bound view for getItem. When pos is past the list's end, the list is
			// padded with null up to pos and the view is added there, and otherwise the entry at
			// pos is replaced.
			if(itemList.size() <= pos) {
			    // Example: with itemList holding 2 views and pos 5, nulls fill indexes 2, 3 and 4
			    // and the view goes to index 5. With pos 1, index 1 is overwritten.
			    while (itemList.size() < pos)
			        itemList.add(null);
			    itemList.add(cv);
			}
			else {
			    itemList.set(pos, cv);
			}

		} catch (Throwable t) {
			// Util.getErrorAndShowMsg receives mContext cast to Activity. If mContext is not an
			// Activity the cast throws inside this catch, and that exception leaves getView.
			log.error("getView error. " + Util.getErrorAndShowMsg(t, (Activity) mContext));
		} 

		// If inflation threw on a fresh row, cv is still null here and null is returned. After a
		// later failure, the row comes back partly bound.
		return cv;
	}

    /**
     * The shared AppData.mCashActiveObservers list is cleared before adding, so right after this
     * call it holds only the given observer, and each call replaces the observer registered
     * before.
     */
    public void registerObserver(CashActiveObserver CashActiveObserver) {
		AppData.mCashActiveObservers.clear();
		AppData.mCashActiveObservers.add(CashActiveObserver);
	}

}
