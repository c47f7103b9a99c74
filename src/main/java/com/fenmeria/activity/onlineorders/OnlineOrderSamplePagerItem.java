/*
 * Builds one tab of the online orders pager and fills its list with sorted orders. newInstance
 * stores the tab index, colours and title in the fragment arguments. onCreateView reads the tab
 * index and fetches orders from the order service. It then sorts them by the sort key and
 * direction held in AppData and hands them to OnlineOrdersFragmentListAdapter. Tab 1 shows every
 * fetched order, while tab 0 keeps only received, edited, accepted, preparing and on-delivery
 * orders. The shortcut panels get OnlineOrderShortcutClickListener instances that read
 * settingsService, which is only assigned in onCreateView.
 */
package com.fenmeria.activity.onlineorders;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Order;
import com.fenmeria.services.OrderService;
import com.fenmeria.services.RestaurantDataService;
import com.fenmeria.services.SettingsService;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OnlineOrderSamplePagerItem extends Fragment {

	/**
	 * Public so that OnlineOrderShortcutClickListener can log through the same logger.
	 */
	public static final Logger log = LoggerFactory.getLogger(OnlineOrderSamplePagerItem.class);
	/**
	 * Set to -1 every time onCreateView builds the view.
	 */
	public static int selectedActiveOrderId;
	/**
	 * The four comparators below (the same as in the older OnlineOrderSamplePagerItem) are the ones
	 * passed to Collections.sort below.
	 */
	public static final Comparator<Order> ORDER_SMART =
			(o1, o2) -> {
				// A state missing from onlineOrderDisplayOrderList gets index -1 and so sorts
				// ahead of every listed state. Example: with the list [3, 1], an order in state 3
				// (index 0) comes before one in state 1 (index 1). The cast boxes the state as a
				// Long, so indexOf matches only Long elements.
				try {
					// An order's place in the display order is the place of its state in
					// onlineOrderDisplayOrderList; equal places put the newer order first.
					if (AppData.onlineOrderDisplayOrderList.indexOf((long) o1.orderState) == AppData.onlineOrderDisplayOrderList.indexOf((long) o2.orderState)) {
						// The arguments are swapped, so the later creation time sorts first.
						return Long.compare(o2.created.getTime(), o1.created.getTime());
					} else
						return Integer.compare(AppData.onlineOrderDisplayOrderList.indexOf((long) o1.orderState), AppData.onlineOrderDisplayOrderList.indexOf((long) o2.orderState));
				} catch (Throwable t) {
					log.error("ORDER_SMART error.  " + t.getMessage());
					// Returning 0 treats the pair as equal, so Collections.sort, being stable,
					// leaves them in their incoming order, for example when a creation date is
					// null.
					return 0;
				}
			};

	/**
	 * Compares o2 before o1, so sorting puts the largest net amount first. Example: an order of 50
	 * with a 10 discount (net 40) and one of 45 with no discount (net 45) sort as 45, then 40.
	 */
	public static final Comparator<Order> ORDER_BY_TOTAL_AMOUNT =
			(o1, o2) -> {
				try {
					// The total less the discount (an order without a discount has none to take off).
					return Double.compare((o2.totalAmount - (o2.discount == null ? 0 : o2.discount.getAmount())), (o1.totalAmount - (o1.discount == null ? 0 : o1.discount.getAmount())));
				} catch (Throwable t) {
					log.error("ORDER_BY_TOTAL_AMOUNTerror.  " + t.getMessage());
					return 0;
				}
			};

	/**
	 * Assigned in onCreateView and passed on to the list adapter.
	 */
	public OrderService orderService;
	public RestaurantDataService restaurantDataService;
	/**
	 * Compares o2 before o1, so the highest id sorts first.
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
	 * Backing list handed to the list adapter. It is replaced each time the view is built, and
	 * the sort branches append to it.
	 */
	public ArrayList<Order> orders = new ArrayList<Order>();

	public static final Comparator<Order> ORDER_DURATIOn =
			(o1, o2) -> {
				try {
					// The order waiting longest, the one created first, comes first.
					return Long.compare(o1.created.getTime(), o2.created.getTime());
				} catch (Throwable t) {
					log.error("ORDER_DURATIOn error.  " + t.getMessage());
					return 0;
				}
			};
	/**
	 * Read by OnlineOrderShortcutClickListener for the shop domain and account settings, so it is
	 * null until onCreateView has run.
	 */
	public SettingsService settingsService;

	/**
	 * Returns null if building the arguments throws, because the failure is only logged. The
	 * divider colour is always white, and tabIndex is the argument that onCreateView reads back.
	 */
	public static OnlineOrderSamplePagerItem newInstance(int tabIndex, int color, String title) {

		OnlineOrderSamplePagerItem fragment = null;
		try {
			Bundle args;

			args = new Bundle();
			args.putCharSequence("title", title);
			args.putInt("indicator_color", color);
			args.putInt("divider_color", Color.WHITE);
			args.putInt("tabIndex", tabIndex);

			fragment = new OnlineOrderSamplePagerItem();
			fragment.setArguments(args);
		}
		catch (Throwable e) {
			log.error("newInstance2 error. " + Util.getErrorMsg(e));
		}

		return fragment;
	}

	/**
	 * The service lookups sit outside the try block, so a null app component throws
	 * NullPointerException from requireNonNull before any view is inflated.
	 */
	@Nullable
	@Override

	public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		log.info("OnlineOrderSamplePagerItem-> onCreateView");

		AppComponent appComponent2 = AppData.mainApplication.component;
		Objects.requireNonNull(appComponent2);
		settingsService = appComponent2.getSettingsService();
		appComponent2.getMealService();
		orderService = appComponent2.getOrderService();
		appComponent2.getPocketOrderService();
		appComponent2.getMealCategoryService();

		AppComponent appComponent = AppData.mainApplication.component;
		Objects.requireNonNull(appComponent);
		restaurantDataService = appComponent.getRestaurantDataService();

		// attachToRoot is false because the fragment manager attaches the returned view itself.
		View kebabSiparis = inflater.inflate(R.layout.fragment_online_orders_container, container, false);

		ListView activeOrderList = kebabSiparis.findViewById(R.id.active_order_list);
		TextView txtnoorder = kebabSiparis.findViewById(R.id.txtnoorder);

		LinearLayout llShare = kebabSiparis.findViewById(R.id.llshare);
		LinearLayout llVisit = kebabSiparis.findViewById(R.id.llvisit);
		LinearLayout llTutorial = kebabSiparis.findViewById(R.id.lltutorial);
		LinearLayout llSettings = kebabSiparis.findViewById(R.id.llsettings);

		// Ids 0 to 3 select the tutorial, visit, settings and share branches of the listener's
		// switch.
		llTutorial.setOnClickListener(new OnlineOrderShortcutClickListener(this, 0));
		llVisit.setOnClickListener(new OnlineOrderShortcutClickListener(this, 1));
		llSettings.setOnClickListener(new OnlineOrderShortcutClickListener(this, 2));
		llShare.setOnClickListener(new OnlineOrderShortcutClickListener(this, 3));

		// The llnoorder panel is shown whenever the adapter has no rows, including when the tab
		// index is neither 0 nor 1 or the sort type matches none of the branches below.
		activeOrderList.setEmptyView(kebabSiparis.findViewById(R.id.llnoorder));

		try {
			Bundle data = getArguments();
			// If there are no arguments, this throws inside the try block, and the error handler
			// runs without an adapter ever being set.
			int index = data.getInt("tabIndex");

			selectedActiveOrderId = -1;
			// A fresh list on each view build, so orders from an earlier build are not carried
			// over.
			orders = new ArrayList<>();

			// implement sorting
			if (AppData.sortingType == Constants.SortingType.TIME_INC.getCode()
					|| AppData.sortingType == Constants.SortingType.TIME_DEC.getCode()) {

				orders = new ArrayList<>();

				ArrayList<Order> orderAll;
				// Tab 1 takes the whole fetched list unfiltered.
				if(index == 1)
				{
					// The list type passed to getOrderList is 6 when either REPOS flavor
					// description equals "kitchenPlay", and 5 otherwise.
					if ("kitchenPlay".equals(Constants.FlavorType.REPOS.getDescription()) || "kitchenPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
						orderAll = orderService.getOrderList(6);
					}
					else{
						orderAll = orderService.getOrderList(5);
					}

					orders.addAll(orderAll);
				}
				else if (index == 0)
				{
					if ("kitchenPlay".equals(Constants.FlavorType.REPOS.getDescription()) || "kitchenPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
						orderAll = orderService.getOrderList(6);
					}
					else{
						orderAll = orderService.getOrderList(5);
					}
					// Under every sort type, tab 0 keeps received, edited, accepted, preparing and
					// on-delivery orders.
					for (Order a : orderAll) {
						if (a.getOrderState() == Constants.OrderState.ORDER_RECIEVED.getCode()
								|| a.getOrderState() == Constants.OrderState.EDITED.getCode()
								|| a.getOrderState() == Constants.OrderState.ACCEPTED.getCode()
								|| a.getOrderState() == Constants.OrderState.PREPARING.getCode()
								|| a.getOrderState() == Constants.OrderState.ONDELIVERY.getCode()) {
							orders.add(a);
						}
					}
				}
				// sortingType picks the sort key and sortingUporDown2 picks the direction.
				// ORDER_DURATIOn puts the oldest order first, and the reversal under TIME_INC puts
				// the newest first.
				Collections.sort(orders, ORDER_DURATIOn);
				if (AppData.sortingUporDown2 == Constants.SortingType.TIME_INC.getCode())
					Collections.reverse(orders);
			}
			else if (AppData.sortingType == Constants.SortingType.AMOUNT_INC.getCode()
					|| AppData.sortingType == Constants.SortingType.AMOUNT_DEC.getCode()) {
				ArrayList<Order> orderAll = new ArrayList<>();

				if(index == 1)
				{
					if ("kitchenPlay".equals(Constants.FlavorType.REPOS.getDescription()) || "kitchenPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
						orderAll = orderService.getOrderList(6);
					}
					else{
						orderAll = orderService.getOrderList(5);
					}

					orders.addAll(orderAll);
				}
				else if (index == 0)
				{
					if ("kitchenPlay".equals(Constants.FlavorType.REPOS.getDescription()) || "kitchenPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
						orderAll = orderService.getOrderList(6);
					}
					else{
						orderAll = orderService.getOrderList(5);
					}
					for (Order a : orderAll) {
						if (a.getOrderState() == Constants.OrderState.ORDER_RECIEVED.getCode()
								|| a.getOrderState() == Constants.OrderState.EDITED.getCode()
								|| a.getOrderState() == Constants.OrderState.ACCEPTED.getCode()
								|| a.getOrderState() == Constants.OrderState.PREPARING.getCode()
								|| a.getOrderState() == Constants.OrderState.ONDELIVERY.getCode()) {
							orders.add(a);
						}
					}
				}

				// Sorting gives the largest net amount first, and the unconditional reverse makes
				// it smallest first. Under AMOUNT_INC the second reverse restores largest first.
				// Example: nets 40 and 45 go [45, 40], then [40, 45], then [45, 40] under
				// AMOUNT_INC.
				Collections.sort(orders, ORDER_BY_TOTAL_AMOUNT);
				Collections.reverse(orders);
				if (AppData.sortingUporDown2 == Constants.SortingType.AMOUNT_INC.getCode())
					Collections.reverse(orders);
			}
			else if (AppData.sortingType == Constants.SortingType.ORDERNO_INC.getCode()
					|| AppData.sortingType == Constants.SortingType.ORDERNO_DEC.getCode()) {
				ArrayList<Order> orderAll = new ArrayList<>();

				if(index == 1)
				{
					if ("kitchenPlay".equals(Constants.FlavorType.REPOS.getDescription()) || "kitchenPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
						orderAll = orderService.getOrderList(6);
					}
					else{
						orderAll = orderService.getOrderList(5);
					}

					orders.addAll(orderAll);
				}
				else if (index == 0)
				{
					if ("kitchenPlay".equals(Constants.FlavorType.REPOS.getDescription()) || "kitchenPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
						orderAll = orderService.getOrderList(6);
					}
					else{
						orderAll = orderService.getOrderList(5);
					}
					for (Order a : orderAll) {
						if (a.getOrderState() == Constants.OrderState.ORDER_RECIEVED.getCode()
								|| a.getOrderState() == Constants.OrderState.EDITED.getCode()
								|| a.getOrderState() == Constants.OrderState.ACCEPTED.getCode()
								|| a.getOrderState() == Constants.OrderState.PREPARING.getCode()
								|| a.getOrderState() == Constants.OrderState.ONDELIVERY.getCode()) {
							orders.add(a);
						}
					}
				}

				// Same double reversal as for amounts. Ids 7 and 9 sort to [9, 7] and reverse to
				// [7, 9]; under ORDERNO_INC they return to [9, 7].
				Collections.sort(orders, ORDER_ID);
				Collections.reverse(orders);
				if (AppData.sortingUporDown2 == Constants.SortingType.ORDERNO_INC.getCode())
					Collections.reverse(orders);
			}
			else if (AppData.sortingType == Constants.SortingType.ORDERSTATE_INC.getCode()
					|| AppData.sortingType == Constants.SortingType.ORDERSTATE_DEC.getCode()) {

				ArrayList<Order> orderAll = new ArrayList<>();

				if(index == 1)
				{
					if ("kitchenPlay".equals(Constants.FlavorType.REPOS.getDescription()) || "kitchenPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
						orderAll = orderService.getOrderList(6);
					}
					else{
						orderAll = orderService.getOrderList(5);
					}

					orders.addAll(orderAll);
				}
				else if (index == 0)
				{
					if ("kitchenPlay".equals(Constants.FlavorType.REPOS.getDescription()) || "kitchenPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
						orderAll = orderService.getOrderList(6);
					}
					else{
						orderAll = orderService.getOrderList(5);
					}
					for (Order a : orderAll) {
						if (a.getOrderState() == Constants.OrderState.ORDER_RECIEVED.getCode()
								|| a.getOrderState() == Constants.OrderState.EDITED.getCode()
								|| a.getOrderState() == Constants.OrderState.ACCEPTED.getCode()
								|| a.getOrderState() == Constants.OrderState.PREPARING.getCode()
								|| a.getOrderState() == Constants.OrderState.ONDELIVERY.getCode()) {
							orders.add(a);
						}
					}
				}

				// ORDER_SMART follows the configured state order with the newest first within a
				// state. ORDERSTATE_INC reverses the whole result, including the within-state
				// order.
				Collections.sort(orders, ORDER_SMART);
				if (AppData.sortingUporDown2 == Constants.SortingType.ORDERSTATE_INC.getCode())
					Collections.reverse(orders);
			}

			// The adapter receives the orders list itself rather than a copy made here.
			OnlineOrdersFragmentListAdapter onlineOrdersFragmentListAdapter =
				new OnlineOrdersFragmentListAdapter(getActivity(), orders, orderService);
			activeOrderList.setAdapter(onlineOrdersFragmentListAdapter);
		}
		catch (Throwable e) {
			// Errors are logged and shown to the user through Util, and the inflated view is still
			// returned, without an adapter if the failure came first.
			log.error(
				"onViewCreated error. " + Util.getErrorAndShowMsg(e, this.getActivity()));
		}

		return kebabSiparis;
	}

	/** A tab of the online orders pager: its title and indicator colour. */
	public static class SamplePagerItem {
		public final String tabTitle;
		public final int indicatorColor;

		public SamplePagerItem(String tabTitle, int indicatorColor) {
			this.tabTitle = tabTitle;
			this.indicatorColor = indicatorColor;
		}
	}
}
