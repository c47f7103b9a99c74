/*
 * Binds a list of Meal objects to stock rows showing name, first image, barcode, stock and
 * critical counts, sale and purchase prices, an availability icon and a selection checkbox. Each
 * row and its checkbox get a StockRowClickListener, which writes selection into shared AppData
 * state and calls back into notifyObservers to reach every AdminStockObserver. Building an adapter
 * makes it the sole AppData.mAdminDisplayRefreshObserver, and inflating a fresh row makes it the
 * sole AppData.mAdminStockReverseObservers entry. Either callback ends in notifyDataSetChanged.
 * The single-row highlight follows selectedMealName; checkbox state follows
 * StockManagementFragment.checkAll and AppData.selectedStockOperations.
 */
package com.fenmeria.activity.stockmanagement;

import com.fenmeria.adminObservers.AdminDisplayRefreshObserver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import com.github.mikephil.charting.charts.LineChart;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.quickorder.OrderProductCardAdapter;
import com.fenmeria.adminObservers.AdminStockObserver;
import com.fenmeria.adminObservers.AdminStockReverseObserver;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.model.StockModel;
import com.fenmeria.util.ScreenOrientationManager;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.util.AbstractList;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class StockManagementAdapter extends BaseAdapter implements AdminStockReverseObserver, AdminDisplayRefreshObserver {

	public FragmentActivity context;
	/**
	 * Raw list assumed to hold only Meal objects; getItemId and getView cast each element to Meal.
	 */
	public ArrayList mealList;
	/**
	 * The shown code passes this list to observers on a single-row selection but never fills it.
	 */
	public final ArrayList selectedMealList = new ArrayList();
	/**
	 * Meal name of the highlighted row; matching is by name, so meals sharing a name are
	 * highlighted together.
	 */
	public String selectedMealName;

	public static final Logger log = LoggerFactory
			.getLogger(StockManagementAdapter.class);

	/**
	 * Leaves context and mealList null, and getCount and getView dereference both; it only
	 * registers for display-refresh callbacks.
	 */
	public StockManagementAdapter() {
		StockManagementContentFragment fr = new StockManagementContentFragment();

		AppData.mAdminDisplayRefreshObserver.clear();
		AppData.mAdminDisplayRefreshObserver.add(this);
	}

	public StockManagementAdapter(FragmentActivity context, ArrayList mealList) {
		this.mealList = mealList;
		this.context = context;

			// While a search result is held, the caller's list is emptied and refilled in place
			// with it. Every tab built during a search therefore shows the searched meals instead
			// of its category's meals.
			if (AppData.searchedStockMealList.size() > 0) {
				mealList.clear();
				mealList.addAll(AppData.searchedStockMealList);
			}

		StockManagementContentFragment fr = new StockManagementContentFragment();

		// Clearing first makes this the only display-refresh observer, so the most recently built
		// adapter is the one refreshed.
		AppData.mAdminDisplayRefreshObserver.clear();
		AppData.mAdminDisplayRefreshObserver.add(this);

	}

	/**
	 * Row views cached in the convertView tag so recycled rows skip the findViewById lookups.
	 */
	static class Holder {
		TextView tvMealName, tvPrice, tvMealSize, tvCriticalStock,
				tvPurchasePrice, tvBarcode;
		ImageView imgProduct, imgEnabled;
		CheckBox checkBox;
		LinearLayout row;
	}



	public final int getCount() {
		return mealList.size();
	}




	public final Object getItem(int position) {
		return mealList.get(position);
	}



	public final long getItemId(int position) {
		return ((Meal) mealList.get(position)).getId();
	}



	/**
	 * Reuses convertView when given, otherwise inflates the row and builds its Holder. All binding
	 * sits in a catch that logs and still returns the view, so a failing row is shown only partly
	 * bound.
	 */
	public final View getView(final int position, View convertView,
                              ViewGroup parent) {

		final Holder mHolder;
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.fragment_stock_management_item,
					null);
			mHolder = new Holder();
			mHolder.tvMealName = convertView.findViewById(R.id.tvMealName);
			mHolder.imgProduct = convertView.findViewById(R.id.imgProduct);
			mHolder.tvPrice = convertView.findViewById(R.id.tvMealPrice);
			mHolder.tvMealSize = convertView.findViewById(R.id.text_number_of_meal);
			mHolder.tvCriticalStock = convertView.findViewById(R.id.text_critical_number_of_meal);
			mHolder.tvPurchasePrice = convertView.findViewById(R.id.tvPurchasePrice);
			mHolder.tvBarcode = convertView.findViewById(R.id.tvBarcode);
			mHolder.imgEnabled = convertView.findViewById(R.id.imgEnabled);
			mHolder.checkBox = convertView
					.findViewById(R.id.checkBoxSelectedItem);

			TextView txtRemain = convertView.findViewById(R.id.txtRemain);

			LinearLayout llChart = convertView.findViewById(R.id.llChart);

			mHolder.row = convertView
					.findViewById(R.id.primary_target_stock);

			LinearLayout primary_target_stockCash = convertView
					.findViewById(R.id.primary_target_stockCash);

			ImageButton imgchart = convertView.findViewById(R.id.imgchart);

			LineChart chart = convertView.findViewById(R.id.chart);

			LinearLayout llimgchart = convertView.findViewById(R.id.llimgchart);

			StockManagementContentFragment fr = new StockManagementContentFragment();

			// Each fresh inflation replaces the reverse-observer list with this adapter, so later
			// refresh loops over that list redraw this adapter.
			AppData.mAdminStockReverseObservers.clear();
			AppData.mAdminStockReverseObservers.add(this);

			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}

		final Meal meal = (Meal) mealList.get(position);
		try {
			// The selected row gets the selection border and others the plain one; phone and
			// tablet branches use the same drawables.
			if (selectedMealName != null
					&& selectedMealName.equals(meal.getMealName())) {

				if (!ScreenOrientationManager.isScreenSetForTablet) {

					mHolder.row
				.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
				R.drawable.border_blue_checkbox_big_selection,context.getTheme()));


				} else {
					mHolder.row
				.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
				R.drawable.border_blue_checkbox_big_selection,context.getTheme()));

				}

			} else {

				if (!ScreenOrientationManager.isScreenSetForTablet) {

					mHolder.row
				.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
				R.drawable.border_blue_checkbox_big,context.getTheme()));

				} else {
					mHolder.row
				.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
				R.drawable.border_blue_checkbox_big,context.getTheme()));

				}
			}
			mHolder.tvMealName.setText(meal.getMealName());

			if (meal.getMealImagesList() != null
					&& meal.getMealImagesList().size() > 0) {
				BitmapFactory.Options options = new BitmapFactory.Options();

				// Reduce sample size for performance
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(meal
						.getMealImagesList().get(0).getImgData(), 0,
						meal.getMealImagesList().get(0).getImgData().length,
						options);
				int reqWidth = 300;
				int reqHeight = 200;
				options.inSampleSize = OrderProductCardAdapter.calculateInSampleSize(options, reqWidth, reqHeight);
				options.inJustDecodeBounds = false;

				// These are still the full image size from the bounds pass. For example, 1200x800
				// gives 1.5 and CENTER_CROP, while 800x800 gives 1.0 and CENTER_INSIDE.
				int width = options.outWidth;
				int height = options.outHeight;
				double aspectRatio = (double) width / (double) height;

				if (aspectRatio >= 1.3) {
					mHolder.imgProduct.setScaleType(ImageView.ScaleType.CENTER_CROP);
				} else {
					mHolder.imgProduct.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				}

				// The second decode applies the sample size; only the first image of the list is
				// shown.
				Bitmap bm = BitmapFactory.decodeByteArray(meal
						.getMealImagesList().get(0).getImgData(), 0,
						meal.getMealImagesList().get(0).getImgData().length,
						options);

				mHolder.imgProduct.setImageBitmap(bm);
			} else {
				// With no image, the placeholder depends on whether the BUPOS_PLAY_STORE flavor
				// description equals "kitchenPlay".
				if ("kitchenPlay"
						.equals(Constants.FlavorType.BUPOS_PLAY_STORE
								.getDescription())) {
					mHolder.imgProduct.setImageDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
							R.drawable.new_default_image,context.getTheme()));
				} else {
					mHolder.imgProduct.setImageDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
							R.drawable.noimageicon,context.getTheme()));
				}
			}

			double total = ((Meal) mealList.get(position)).getPrice();
			double purchaseTotal = ((Meal) mealList.get(position)).getPurchasePrice();
			// A null or empty barcode is shown as "-".
			if (meal.getMealQr() != null) {
				if (meal.getMealQr().equals(""))
					mHolder.tvBarcode.setText("-");
				else
					mHolder.tvBarcode.setText(meal.getMealQr());

			} else
				mHolder.tvBarcode.setText("-");
			// With minusStokState set, any non-null stock count, even 0 or negative, gets
			// rsz_buqqaraitruenew. Without it, only counts above 0 do. For example, a stock of 0
			// gets the true icon in the first case and rsz_buqqaraflase in the second.
			if (AppData.minusStokState) {
				if (meal.getStockNumber() == null)
					mHolder.imgEnabled
							.setImageResource(R.drawable.rsz_buqqaraflase);
				else
					mHolder.imgEnabled
							.setImageResource(R.drawable.rsz_buqqaraitruenew);
			} else {
				if (meal.getStockNumber() != null
						&& meal.getStockNumber() > 0) {
					mHolder.imgEnabled
							.setImageResource(R.drawable.rsz_buqqaraitruenew);
				} else
					mHolder.imgEnabled
							.setImageResource(R.drawable.rsz_buqqaraflase);

			}
			mHolder.tvPrice.setText(Util.formatPriceWithCurrencySymbol(total));
			mHolder.tvPurchasePrice.setText(Util
					.formatPriceWithCurrencySymbol(purchaseTotal));
			mHolder.row.setTag(position);
			// Reset first because a recycled view may still be checked from another meal. It is
			// then checked if checkAll is set or any selected StockModel has this meal's name.
			mHolder.checkBox.setChecked(false);
			if (StockManagementFragment.checkAll)
				mHolder.checkBox.setChecked(true);
			else {
				for (StockModel smodel : AppData.selectedStockOperations) {
					if (((Meal) mealList.get(position)).getMealName().equals(
							smodel.getMeal().getMealName()))
						mHolder.checkBox.setChecked(true);

				}

			}
			if (meal.getStockNumber() == null) {
				mHolder.tvMealSize.setText(String.valueOf(0));
			}else {
				mHolder.tvMealSize.setText(String.valueOf(meal.getStockNumber()));
	            // Red when critical exceeds stock and stockAlert is 1. For example, critical 5
	            // with stock 3 turns red, while critical 5 with stock 5 does not.
	            if (meal.getCriticalStockNumber() != null && meal.getCriticalStockNumber() > meal.getStockNumber() && meal.getStockAlert() == 1) {
	            	mHolder.tvMealSize.setTextColor(LoginActivity.getStringResources().getColor(R.color.reposred));
	            } else {
					mHolder.tvMealSize.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
	            }
	        }
		    if(meal.getCriticalStockNumber() == null){
				mHolder.tvCriticalStock.setText(String.valueOf(0));
			}
		    else{
				mHolder.tvCriticalStock.setText(String.valueOf(meal.getCriticalStockNumber()));
			}
			// Fresh listeners on every bind carry this position's meal and the view id they were
			// built for; StockRowClickListener checks that id against the clicked view.
			mHolder.row
					.setOnClickListener(new StockRowClickListener(this, convertView,
							(Meal) mealList.get(position), R.id.primary_target_stock));
			mHolder.checkBox
					.setOnClickListener(new StockRowClickListener(this, convertView,
							(Meal) mealList.get(position), R.id.checkBoxSelectedItem));
		} catch (Throwable t) {
			final String msg = "getView error. "
					+ Util.getErrorAndShowMsg(t, context);
			log.error(msg);
		}
		return convertView;
	}

	/**
	 * Calls observers in list order; an exception from one is printed and the rest still run.
	 */
	public final void notifyObservers(Meal meal, AbstractList selectedMealList,
			String actionInfo) {
		for (AdminStockObserver observer : AppData.mAdminStockObservers) {
			try {
				observer.onDataChanged(meal, selectedMealList, actionInfo);
			} catch (Throwable e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Reverse-stock and display-refresh callback: redraws all visible rows.
	 */
	@Override
	public void onDataChanged() {
		notifyDataSetChanged();
	}

}
