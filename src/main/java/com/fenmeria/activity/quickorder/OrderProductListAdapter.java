/*
 * Binds a list of order products, each a meal or a menu, to the rows of a quick-order list.
 * getView inflates or reuses a row and fills its id, name, price and optional discount price. For
 * meals it also fills the printable flag, kitchen and low-stock warning. It then wires the row's
 * primary_target layout to the QuickOrderListeners passed in. A click opens the divider dialog
 * only while the static isDialogOpened flag is false and then sets that flag, which blocks further
 * row clicks across all instances. A long click sets isDeleteOnLastView and calls the same
 * listener method with no anchor view.
 */
package com.fenmeria.activity.quickorder;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Meal;
import com.fenmeria.model.Menu;
import com.fenmeria.util.Util;
import com.fenmeria.util.weekview.QuickOrderListeners;
import com.reposkitchen.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class OrderProductListAdapter extends BaseAdapter {

	public static final Logger log = LoggerFactory.getLogger(OrderProductListAdapter.class);
	/**
	 * Shared by every adapter instance; once a row click sets it, further row clicks are ignored
	 * until it is false again.
	 */
	public static boolean isDialogOpened = false;
	/**
	 * Row layout inflated for new rows; the view ids below are looked up inside it.
	 */
	public final int resource = R.layout.fragment_quick_order_ordercartitem_list;
	public final LayoutInflater mInflater;
	/**
	 * Raw list whose elements are cast to OrderProduct in getItem and getView; another element
	 * type throws ClassCastException, which getView catches and logs.
	 */
	public final ArrayList mealList;
	public final FragmentActivity activity;
	public final int resourceMealId = R.id.tvMealId;
	public final int resourceMealName = R.id.tvMealName;
	public final int resourceMealPrice = R.id.tvMealPrice;
	public final int resourceMealDiscountPrice =  R.id.tvMealDiscountPrice;
	public final int resourceMealPrintable = R.id.tvMealPrintable;
	public final int resourceKitchenName = R.id.tvKitchenName;
	public final int resourceMealStockNumber = R.id.tvMealStockNumber;

	public final QuickOrderListeners onProductSelectedListener;

	public OrderProductListAdapter(FragmentActivity activity, ArrayList mealList,
								   QuickOrderListeners onProductSelectedListener) {
		mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.activity = activity;
		this.mealList = mealList;
		this.onProductSelectedListener = onProductSelectedListener;
		// the services are requested from the application component, the results are not kept
		AppComponent component = AppData.mainApplication.component;
		// Throws NullPointerException here if the application component has not been created, so
		// the adapter cannot be built without it.
		Objects.requireNonNull(component);
		component.getSystemStatusService();
		AppComponent propertyComponent = AppData.mainApplication.component;
		Objects.requireNonNull(propertyComponent);
		propertyComponent.getPropertyService();
	}

	/**
	 * Disables the view and posts its re-enable 1000 ms later, so a quick second tap on the same
	 * view is dropped.
	 */
	public static void preventTwoClick(final View view) {
		view.setEnabled(false);
		view.postDelayed(() -> view.setEnabled(true), 1000);
	}

	@Override
	public int getCount() {
		return mealList.size();
	}

	@Override
	public Object getItem(int position) {
		// Only the upper bound is checked: with size 3, position 3 or more gives null.
		if (mealList.size() > position)
			return (OrderProduct) mealList.get(position);
		else
			return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		// Declared outside the try so the catch path can still return whatever row was obtained;
		// if inflation itself fails it stays null.
		View v = null;
		try {
			if (view == null) {
				v = mInflater.inflate(resource, parent, false);
			} else {
				v = view;
			}

			final TextView mealId_tv = (TextView) v.findViewById(resourceMealId);
			final TextView mealName_tv = (TextView) v.findViewById(resourceMealName);
			final TextView mealPrice_tv = (TextView) v.findViewById(resourceMealPrice);
			final TextView mealPrintable_tv = (TextView) v.findViewById(resourceMealPrintable);
			final TextView kitchenName_tv = (TextView) v.findViewById(resourceKitchenName);
			final TextView mealStockNumber_tv = (TextView) v.findViewById(resourceMealStockNumber);
			final TextView mealDiscountPrice_tv = (TextView) v.findViewById(resourceMealDiscountPrice);

			// Type 1 means the object is a Meal; every other type is treated as a Menu.
			final OrderProduct orderProduct = (OrderProduct) mealList.get(position);
			if (orderProduct.type == 1) {
				final Meal meal = ((Meal) orderProduct.object);

				mealId_tv.setText(String.valueOf(meal.getId()));
				v.setBackgroundColor(activity.getResources().getColor(R.color.list_item_title));

				mealName_tv.setText(meal.getMealName());
				double mealPrice = meal.getPrice();
				// Two decimals in the default locale, with the currency symbol and a space on the
				// configured side; for example, 12.5 with the symbol on the left gives the symbol,
				// a space and 12.50, with the locale's decimal separator.
				if (AppData.isSymbolOnLeft) {
					mealPrice_tv.setText(AppData.symbollocale + " " + String.format(Locale.getDefault(), "%.2f", mealPrice));
				} else {
					mealPrice_tv.setText(String.format(Locale.getDefault(), "%.2f", mealPrice) + " " + AppData.symbollocale);
				}

				if (meal.getDiscountPrice() > 0) {
					// Views are recycled, so the else branch must undo the strike-through. It
					// clears only the strike-through and keeps the other paint flags.
					mealPrice_tv.setPaintFlags(mealPrice_tv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					mealDiscountPrice_tv.setVisibility(View.VISIBLE);
					if (AppData.isSymbolOnLeft) {
						mealDiscountPrice_tv.setText(AppData.symbollocale + " " + String.format(Locale.getDefault(), "%.2f", meal.getDiscountPrice()));
					} else {
						mealDiscountPrice_tv.setText(String.format(Locale.getDefault(), "%.2f", meal.getDiscountPrice()) + " " + AppData.symbollocale);
					}
				} else {
					mealPrice_tv.setPaintFlags(mealPrice_tv.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
					mealDiscountPrice_tv.setVisibility(View.GONE);
				}

				mealPrintable_tv.setText(String.valueOf(meal.getPrintable()));
				kitchenName_tv.setText(String.valueOf(meal.getKitchenName()));

				// Hidden first because a recycled row may still show a warning from the previous
				// meal; it stays hidden when either stock value is null.
				mealStockNumber_tv.setVisibility(View.INVISIBLE);
				if (meal.getStockNumber() != null && meal.getCriticalStockNumber() != null)
					if (meal.getStockNumber() < meal.getCriticalStockNumber() && meal.getStockNumber() != 0) {
						mealStockNumber_tv.setVisibility(View.VISIBLE);
						mealStockNumber_tv.setText(" (" + activity.getString(R.string.Last) + " " + meal.getStockNumber() +
								" " + meal.getUnitTypeName() + "!)");
					} else {
						mealStockNumber_tv.setVisibility(View.INVISIBLE);
					}

				LinearLayout listImageLinear = (LinearLayout) v.findViewById(R.id.primary_target);

				LinearLayout finalListImageLinear = listImageLinear;
				listImageLinear.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Click callbacks run on the UI thread, so the check and the set cannot
						// interleave and two rows tapped in turn cannot both open the dialog.
						if (!OrderProductListAdapter.isDialogOpened) {
							OrderProductListAdapter.isDialogOpened = true;

							onProductSelectedListener.prepareOrderProductDividerDialog(
									orderProduct, finalListImageLinear, position, parent);

							// The tapped view is also disabled for a second.
							OrderProductListAdapter.preventTwoClick(v);
						}
					}
				});

				listImageLinear.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {

						// A long press does not consult isDialogOpened; it marks the request as a
						// delete and passes no anchor view.
						QuickOrderListeners.isDeleteOnLastView = true;
						onProductSelectedListener.prepareOrderProductDividerDialog(orderProduct, null, position, parent);

						// Returning true consumes the long press, so the click listener does not
						// also fire for the same touch.
						return true;
					}
				});

			} else {
				// Menu rows fill no printable or kitchen text and always hide the stock warning.
				final Menu menu = ((Menu) orderProduct.object);

				mealId_tv.setText(String.valueOf(menu.getMenuId()));
				v.setBackgroundColor(activity.getResources().getColor(R.color.list_item_title));

				mealName_tv.setText(menu.getMenuName());
				double menuPrice = menu.getMenuPrice();
				if (AppData.isSymbolOnLeft) {
					mealPrice_tv.setText(AppData.symbollocale + " " + String.format(Locale.getDefault(), "%.2f", menuPrice));
				} else {
					mealPrice_tv.setText(String.format(Locale.getDefault(), "%.2f", menuPrice) + " " + AppData.symbollocale);
				}

				if (menu.getDiscountPrice() > 0) {
					mealPrice_tv.setPaintFlags(mealPrice_tv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					mealDiscountPrice_tv.setVisibility(View.VISIBLE);
					if (AppData.isSymbolOnLeft) {
						mealDiscountPrice_tv.setText(AppData.symbollocale + " " + String.format(Locale.getDefault(), "%.2f", menu.getDiscountPrice()));
					} else {
						mealDiscountPrice_tv.setText(String.format(Locale.getDefault(), "%.2f", menu.getDiscountPrice()) + " " + AppData.symbollocale);
					}
				} else {
					mealPrice_tv.setPaintFlags(mealPrice_tv.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
					mealDiscountPrice_tv.setVisibility(View.GONE);
				}

				mealStockNumber_tv.setVisibility(View.INVISIBLE);

				LinearLayout listImageLinear = (LinearLayout) v.findViewById(R.id.primary_target);

				LinearLayout finalListImageLinear = listImageLinear;
				listImageLinear.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!OrderProductListAdapter.isDialogOpened) {
							OrderProductListAdapter.isDialogOpened = true;

							onProductSelectedListener.prepareOrderProductDividerDialog
									(orderProduct, finalListImageLinear, position, parent);
							OrderProductListAdapter.preventTwoClick(v);
						}
					}
				});

				listImageLinear.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {

						QuickOrderListeners.isDeleteOnLastView = true;
						onProductSelectedListener.prepareOrderProductDividerDialog(
								orderProduct, null, position, parent);

						return true;
					}
				});
			}

			return v;
		} catch (Throwable t) {
			// Any failure while binding is reported through Util.getErrorAndShowMsg with the
			// activity and logged, and the row is still returned.
			String errorDescription = "getView error. " + Util.getErrorAndShowMsg(t, activity);
			log.error(errorDescription);
		}
		return v;
	}
}
