/*
 * Binds a list of OrderProduct entries to admin product cards, where a type 1 entry holds a Meal
 * and any other type holds a Menu. The constructor puts AppData.searchedOrderProductList into the
 * list when that search result is non-empty. It also registers the adapter as the only
 * display-refresh observer, so a refresh from elsewhere rebinds every card. getView reuses views
 * through Holder, adds the shared currency symbol to prices, and decodes a downsampled image or
 * falls back to name initials. It greys out disabled meals and all menus. Meal checkboxes add or
 * remove meals by name in AppData.delOperations and then report through notifyObservers, while
 * tapping a meal card passes it to AppData.mAdminObservers.
 */
package com.fenmeria.activity.mealmanagement;

import com.fenmeria.adminObservers.AdminDisplayRefreshObserver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.quickorder.OrderProduct;
import com.fenmeria.activity.quickorder.OrderProductCardAdapter;
import com.fenmeria.adminObservers.AdminDelObserver;
import com.fenmeria.adminObservers.AdminObserver;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Meal;
import com.fenmeria.model.Menu;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.util.ArrayList;
import java.util.List;

import com.fenmeria.cloud.dagger.MainApplication;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MealManagementCardAdapter extends BaseAdapter implements AdminDisplayRefreshObserver {

	/**
	 * Logs under MealManagementListAdapter's name, so messages from both adapters appear in one
	 * logger category.
	 */
	public static final Logger log = LoggerFactory.getLogger(MealManagementListAdapter.class);

	public final FragmentActivity mContext;

	/**
	 * Raw list whose elements getView casts to OrderProduct; it is the very list object the caller
	 * passed in.
	 */
	public final ArrayList mealList;

	public MealManagementCardAdapter(FragmentActivity mContext, ArrayList itemList) {
		this.mContext = mContext;
		this.mealList = itemList;
		List<OrderProduct> losearchedItemList = AppData.searchedOrderProductList;
		// A non-empty search result replaces the caller's items in place, and mealList sees the
		// change because it refers to the same list; an empty result leaves the given items as
		// they are.
		if (losearchedItemList.size() > 0) {
			itemList.clear();
			itemList.addAll(losearchedItemList);
		}
		new MealContainerFragment();
		// Clearing first leaves this adapter as the single refresh observer, so an adapter
		// registered earlier stops receiving onDataChanged.
		AppData.mAdminDisplayRefreshObserver.clear();
		AppData.mAdminDisplayRefreshObserver.add(this);
	}

	/**
	 * Returns the word at a 1-based index after splitting on runs of whitespace, e.g. index 2 of
	 * "Green Salad" gives "Salad". A null or empty name, an index of 0 or an index past the word
	 * count yields "". A leading space makes the first split element empty, which shifts every
	 * word up by one.
	 */
	public static String getWordatIndex(int index, String longName) {
		String name = "";
		String[] arr = null;
		int count = 0;

		if (longName != null && !longName.isEmpty()) {

			arr = longName.split("\\s+");
			for (String word : arr)
				if (++count == index) {
					name = word;
				}
		}

		return name;
	}

	@Override
	public final int getCount() {
		return mealList.size();
	}

	@Override
	public final Object getItem(int position) {
		return mealList.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Every row reports id 0, so rows cannot be told apart by id.
		return 0L;
	}

	@Override
	public final View getView(final int position, View v, ViewGroup parent) {

		Holder holder;
		try {
			// A recycled view already carries its Holder in its tag, so the view lookups below run
			// once per inflated view.
			if (v != null) {
				holder = (Holder) v.getTag();
			} else {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflated without a parent, so the parent's layout params are not applied to the
				// root.
				v = inflater.inflate(
						R.layout.fragment_meal_fragment_card_item, null);
				holder = new Holder();

				holder.tvName = (TextView) v
						.findViewById(R.id.tvMealNameCard);
				holder.tvPrice = (TextView) v
						.findViewById(R.id.tvMealPriceCard);
				holder.tvDiscPrice = (TextView) v
						.findViewById(R.id.tvMealDiscPriceCard);
				holder.checkBox = (CheckBox) v
						.findViewById(R.id.chkCard);
				holder.llAdminMealListCell = (CardView) v
						.findViewById(R.id.cardview_id);
				holder.imgPic = (LinearLayout) v.findViewById(R.id.imgMeal);
				TextView txt = (TextView) v.findViewById(R.id.imgText);
				holder.imgText = txt;
				holder.llMain = (LinearLayout) v.findViewById(R.id.llMain);
				ImageView iv = (ImageView) v.findViewById(R.id.imgData);
				holder.imgData = iv;
				v.setTag(holder);
			}
			// Type 1 marks a Meal; any other type is treated as a Menu in the else branch.
			OrderProduct orderProduct = (OrderProduct) mealList.get(position);
			if (orderProduct.type == 1) {
				final Meal meal = (Meal) orderProduct.object;
				final String mealName = meal.getMealName();
				String priceOnly = Util.FormatDecimal(meal.getPrice());
				String total;
				// The symbol sits on the side AppData.isSymbolOnLeft picks, with one space
				// between: price "12.50" and symbol "$" give "$ 12.50" or "12.50 $".
				if (AppData.isSymbolOnLeft)
					total = AppData.symbollocale + " " + priceOnly;
				else
					total = priceOnly + " " + AppData.symbollocale;
				String priceOnlyDisc = Util.FormatDecimal(meal
						.getDiscountPrice());
				String totalDiscount;
				if (AppData.isSymbolOnLeft)
					totalDiscount = AppData.symbollocale + " "
							+ priceOnlyDisc;
				else
					totalDiscount = priceOnlyDisc + " "
							+ AppData.symbollocale;
				// Without a discount only the strike-through flag is cleared. INVISIBLE
				// keeps the discount view's space in the layout, so rows stay aligned.
				if (meal.getDiscountPrice() > 0) {
					holder.tvDiscPrice.setVisibility(View.VISIBLE);
					holder.tvDiscPrice.setText(totalDiscount);
					// OR-ing the flag strikes through the regular price so that the discount reads
					// as the current price.
					holder.tvPrice.setPaintFlags(holder.tvPrice
							.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					holder.tvPrice.setText(total);
				} else {
					holder.tvDiscPrice.setVisibility(View.INVISIBLE);
					holder.tvPrice.setPaintFlags(holder.tvPrice
							.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
					holder.tvPrice.setText(total);
				}
				holder.tvName.setText(mealName);
				holder.imgPic.setVisibility(View.VISIBLE);
				holder.imgText.setVisibility(View.GONE);
				// Only the first entry of the meal's image list is drawn; a null or empty list
				// falls through to the initials.
				if (!(meal.getMealImagesList() == null)
						&& meal.getMealImagesList().size() > 0) {
					holder.imgPic.setVisibility(View.VISIBLE);
					holder.imgText.setVisibility(View.GONE);
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;

					// first pass reads only the bounds to pick a sample size
					BitmapFactory.decodeByteArray(((Meal.MealImage) meal.getMealImagesList()
							.get(0)).getImgData(), 0, ((Meal.MealImage) meal.getMealImagesList()
							.get(0)).getImgData().length, options);
					options.inSampleSize = OrderProductCardAdapter.calculateInSampleSize(options, 300,
							200);
					// The second decode uses the sample size just chosen, so a downsampled bitmap
					// is loaded instead of the full image.
					options.inJustDecodeBounds = false;
					Bitmap blurbitmap = BitmapFactory.decodeByteArray(((Meal.MealImage) meal
							.getMealImagesList().get(0)).getImgData(), 0, ((Meal.MealImage) meal
							.getMealImagesList().get(0)).getImgData().length,
							options);

					// The ratio comes from the decoded image's width and height. A ratio of at
					// least 1.3 (400x300 gives 1.33) is cropped to fill the view, while narrower
					// images (300x300 gives 1.0) are fitted whole.
					double actual = ((double) options.outWidth / (double) options.outHeight);
					if (actual >= 1.3) {
						ImageView imgView = holder.imgData;
						imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					} else {
						ImageView imgView = holder.imgData;
						imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					}

					holder.imgData.setImageBitmap(blurbitmap);
				} else {
					String longName = meal.getMealName();
					String[] arr = null;
					int arrlength = 0;

					if (longName != null && !longName.isEmpty()) {

						arr = longName.split("\\s+");
						arrlength = arr.length;
					}

					// no image: show the initials of the name instead
					if (arrlength == 2) {
						String firstInitial = getWordatIndex(1, longName);
						String secondInitial = getWordatIndex(2, longName);
						if (firstInitial.length() > 1)
							firstInitial = firstInitial.substring(0, 1);
						if (secondInitial.length() > 1)
							secondInitial = secondInitial.substring(0, 1);
						holder.imgText.setText((firstInitial + secondInitial)
								.toUpperCase());
					} else if (longName.length() > 1) {
						holder.imgText.setText(longName.substring(0, 2)
								.toUpperCase());
					} else {
						holder.imgText.setText(longName.toUpperCase());
					}

					// Swaps the image area for the initials text, undoing the defaults set above.
					holder.imgText.setVisibility(View.VISIBLE);
					holder.imgPic.setVisibility(View.GONE);
				}
				LinearLayout lv = holder.llMain;

				// The border, full alpha, enabled state and visible checkbox are restored first. A
				// recycled view may still carry the grey, half-transparent look of a disabled meal
				// or of a menu row.
				lv.setBackground(ResourcesCompat.getDrawable(
						LoginActivity.getStringResources(), R.drawable.border_all_white,
						MainApplication.appContext.getTheme()));
				lv.setEnabled(true);
				lv.setAlpha(1f);
				holder.checkBox.setEnabled(true);
				holder.checkBox.setVisibility(View.VISIBLE);
				// A meal with enabled 0 is still tappable, but it is greyed and its checkbox
				// cannot be changed.
				if (meal.getEnabled() == 0) {
					lv.setAlpha((float) .5);
					lv.setBackgroundColor(Color.LTGRAY);
					holder.checkBox.setEnabled(false);
				}
				// Tapping the card hands this meal to the admin observers, which open its detail.
				holder.llAdminMealListCell.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						for (AdminObserver adminObserver : AppData.mAdminObservers) {
							adminObserver.onDataChanged(meal);
						}

					}

				});
				// The check state is reset first because a recycled checkbox keeps its last state.
				// checkAll checks every meal; otherwise a meal is checked when a queued meal has
				// the same name, so two meals sharing a name show the same state.
				holder.checkBox.setChecked(false);

				if (MealManagementFragment.checkAll == true) {
					holder.checkBox.setChecked(true);
				} else {
					for (Meal delMeal : AppData.delOperations) {
						if (meal.getMealName().equals(delMeal.getMealName())) {
							holder.checkBox.setChecked(true);
						}
					}
				}

				// Adds or removes this meal in AppData.delOperations based on the state the
				// click leaves, then tells the MealManagementFragment observers.
				holder.checkBox
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View checkedView) {
								Holder tempHolder = (Holder) holder;
								// isChecked already holds the state this tap left behind.
								if (tempHolder.checkBox.isChecked()) {
									boolean alreadyQueued = false;
									for (Meal delMeal : AppData.delOperations) {
										if (meal.getMealName().equals(
												delMeal.getMealName())) {
											alreadyQueued = true;
											break;
										}
									}
									// A meal whose name is not yet queued is added here.
									if (!alreadyQueued)
										AppData.delOperations.add(meal);
								} else {
									// Removes only the first queued meal with a matching name and
									// breaks right after, so iteration does not continue over the
									// list it just changed.
									for (Meal _meal : AppData.delOperations) {
										if (meal.getMealName().equals(
												_meal.getMealName())) {
											AppData.delOperations.remove(_meal);
											break;
										}
									}
								}

								// Runs after either change, with checkClearAndDel true, no meal
								// and hide true.
								notifyObservers(true, null, true);

							}
						});

				// Size is reset to 12 on every bind because a recycled view may still hold 9;
				// names over 12 characters, such as "Chicken Curry" with 13, drop to 9.
				holder.tvName.setTextSize(12);
				if (mealName.length() > 12) {
					holder.tvName.setTextSize(9);
				}
			} else {
				// Menus are shown half-transparent with a hidden, disabled checkbox, so they
				// cannot be queued in delOperations from this adapter.
				holder.llMain.setEnabled(false);
				holder.llMain.setAlpha((float) .5);
				holder.checkBox.setEnabled(false);
				holder.checkBox.setVisibility(View.INVISIBLE);
				Menu menu = (Menu) orderProduct.object;
				final String menuName = menu.getMenuName();
				String priceOnly = Util.FormatDecimal(menu.getMenuPrice());
				String total;
				if (AppData.isSymbolOnLeft)
					total = AppData.symbollocale + " " + priceOnly;
				else
					total = priceOnly + " " + AppData.symbollocale;
				String priceOnlyDisc = Util.FormatDecimal(menu
						.getDiscountPrice());
				String totalDiscount;
				if (AppData.isSymbolOnLeft)
					totalDiscount = AppData.symbollocale + " "
							+ priceOnlyDisc;
				else
					totalDiscount = priceOnlyDisc + " "
							+ AppData.symbollocale;
				if (menu.getDiscountPrice() > 0) {
					holder.tvDiscPrice.setVisibility(View.VISIBLE);
					holder.tvDiscPrice.setText(totalDiscount);
					holder.tvPrice.setPaintFlags(holder.tvPrice
							.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					holder.tvPrice.setText(total);
				} else {
					holder.tvDiscPrice.setVisibility(View.INVISIBLE);
					holder.tvPrice.setPaintFlags(holder.tvPrice
							.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
					holder.tvPrice.setText(total);
				}
				holder.tvName.setText(menuName);
				holder.imgPic.setVisibility(View.VISIBLE);
				holder.imgText.setVisibility(View.GONE);
				// A menu carries a single image byte array; null falls back to the same initials
				// rule used for meals.
				if (menu.getImgData() == null) {
					String longName = menu.getMenuName();
					String[] arr = null;
					int arrlength = 0;

					if (longName != null && !longName.isEmpty()) {

						arr = longName.split("\\s+");
						arrlength = arr.length;
					}

					// no image: show the initials of the name instead
					if (arrlength == 2) {
						String firstInitial = getWordatIndex(1, longName);
						String secondInitial = getWordatIndex(2, longName);
						if (firstInitial.length() > 1)
							firstInitial = firstInitial.substring(0, 1);
						if (secondInitial.length() > 1)
							secondInitial = secondInitial.substring(0, 1);
						holder.imgText.setText((firstInitial + secondInitial)
								.toUpperCase());
					} else if (longName.length() > 1) {
						holder.imgText.setText(longName.substring(0, 2)
								.toUpperCase());
					} else {
						holder.imgText.setText(longName.toUpperCase());
					}

					holder.imgText.setVisibility(View.VISIBLE);
					holder.imgPic.setVisibility(View.GONE);
				} else {
					holder.imgPic.setVisibility(View.VISIBLE);
					holder.imgText.setVisibility(View.GONE);
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;

					// first pass reads only the bounds to pick a sample size
					BitmapFactory.decodeByteArray(menu.getImgData(), 0,
							menu.getImgData().length, options);
					options.inSampleSize = OrderProductCardAdapter.calculateInSampleSize(options, 300,
							200);
					options.inJustDecodeBounds = false;
					Bitmap blurbitmap = BitmapFactory.decodeByteArray(
							menu.getImgData(), 0, menu.getImgData().length,
							options);

					double actual = ((double) options.outWidth / (double) options.outHeight);
					if (actual >= 1.3) {
						ImageView imgView = holder.imgData;
						imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					} else {
						ImageView imgView = holder.imgData;
						imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					}

					holder.imgData.setImageBitmap(blurbitmap);
				}
				// An empty listener replaces any meal listener left on a recycled card, so tapping
				// a menu card does nothing.
				holder.llAdminMealListCell.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
					}

				});

				holder.tvName.setTextSize(12);
				if (menuName.length() > 12) {
					holder.tvName.setTextSize(9);
				}
			}
		} catch (Throwable e) {
			// Any failure while binding is logged and reported through Util.getErrorAndShowMsg,
			// and the view as built so far is still returned.
			log.error("getView error. " + Util.getErrorAndShowMsg(e, mContext));
		}
		return v;
	}

	/**
	 * Every entry of AppData.mAdminDelObservers is cast to MealManagementFragment, so only such
	 * fragments may be registered there; the three arguments are passed on unchanged.
	 */
	public final void notifyObservers(boolean checkClearAndDel, Meal meal, boolean hide) {
		for (AdminDelObserver oneObserver : AppData.mAdminDelObservers)
			((MealManagementFragment) oneObserver).onDataChanged(checkClearAndDel, meal, hide);

	}

	/**
	 * Views of one product card.
	 */
	public static class Holder {
		public TextView tvName;
		public TextView tvPrice;
		public TextView tvDiscPrice;
		public CheckBox checkBox;
		/**
		 * The whole card; its click listener is the card's tap target.
		 */
		public CardView llAdminMealListCell;
		/**
		 * Container of imgData, shown when an image is drawn.
		 */
		public LinearLayout imgPic;
		/**
		 * Initials shown in place of a missing image.
		 */
		public TextView imgText;
		/**
		 * Inner layout whose background and alpha mark disabled meals and menus.
		 */
		public LinearLayout llMain;
		public ImageView imgData;
	}


	/**
	 * Rebinds every visible card from mealList whenever the refresh observers are notified.
	 */
	@Override
	public void onDataChanged() {
		notifyDataSetChanged();
	}
}
