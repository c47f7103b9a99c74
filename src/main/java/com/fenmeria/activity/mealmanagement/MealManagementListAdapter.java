/*
 * Shows the same OrderProduct list as a compact admin list, one row per Meal (type 1) or Menu,
 * with name and price in one text plus icons for the enabled and printable flags. The constructor
 * leaves mContext and mealList null while getCount and getView dereference them, so the caller
 * must assign both before the list is shown. Tapping a meal row passes the meal to
 * AppData.mAdminObservers and notifies the MealManagementFragment observers. It also stores
 * selectedMealpos so that the next bind highlights that row. Meal checkboxes queue and dequeue
 * meals by name in AppData.delOperations, and menus are dimmed and cannot be checked.
 */
package com.fenmeria.activity.mealmanagement;

import com.fenmeria.adminObservers.AdminDisplayRefreshObserver;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.quickorder.OrderProduct;
import com.fenmeria.adminObservers.AdminDelObserver;
import com.fenmeria.adminObservers.AdminObserver;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Meal;
import com.fenmeria.model.Menu;
import com.fenmeria.util.ScreenOrientationManager;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.util.ArrayList;

import com.fenmeria.cloud.dagger.MainApplication;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MealManagementListAdapter extends BaseAdapter implements AdminDisplayRefreshObserver {

	/**
	 * Assigned by the caller; used to get the inflater and to report errors.
	 */
	public FragmentActivity mContext;

	/**
	 * Assigned by the caller; getView casts its elements to OrderProduct.
	 */
	public ArrayList mealList;
	/**
	 * Position of the last tapped meal row, or -1 while none has been tapped.
	 */
	public int selectedMealpos;

	public static final Logger log = LoggerFactory.getLogger(MealManagementListAdapter.class);

	public MealManagementListAdapter() {
		new MealContainerFragment();
		// Clearing first makes this adapter the only refresh observer, replacing any adapter
		// registered before it.
		AppData.mAdminDisplayRefreshObserver.clear();
		AppData.mAdminDisplayRefreshObserver.add(this);
		selectedMealpos = -1;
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
		return 0L;
	}

	@Override
	public final View getView(final int position, View v, ViewGroup parent) {
		Holder holder;
		try {
			if (v != null) {
				holder = (Holder) v.getTag();
			} else {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(R.layout.fragment_meal_fragment_list_item,
						null);
				holder = new Holder();

				holder.tvName = (TextView) v.findViewById(R.id.txtMealName);

				holder.imgEnabled = (ImageView) v.findViewById(R.id.imgEnabled);
				holder.imgPrintable = (ImageView) v
						.findViewById(R.id.imgPrintable);
				holder.checkBox = (CheckBox) v.findViewById(R.id.chx);
				holder.llAdminMealListCell = (LinearLayout) v
						.findViewById(R.id.llAdminMealListCell);
				v.setTag(holder);
			}
			OrderProduct orderProduct = (OrderProduct) mealList.get(position);
			if (orderProduct.type == 1) {
				final Meal meal = (Meal) orderProduct.object;
				holder.llAdminMealListCell.setEnabled(true);
				holder.llAdminMealListCell.setAlpha(1f);
				holder.checkBox.setEnabled(true);
				holder.checkBox.setVisibility(View.VISIBLE);
				String priceOnly = Util.FormatDecimal(meal.getPrice());
				String total;
				// Name and price share one two-line text: "Soup", "4.50" and "$" give "Soup", then
				// " ($ 4.50 )" on the next line when the symbol is on the left.
				if (AppData.isSymbolOnLeft)
					total = meal.getMealName() + "" + "\n" + " ("
							+ AppData.symbollocale + " " + priceOnly + " )";

				else
					total = meal.getMealName() + "" + "\n" + " (" + priceOnly
							+ " " + AppData.symbollocale + " )";

				holder.tvName.setText(total);
				// A flag of 1 shows the pozitive drawable; any other value shows negative.
				if (meal.getEnabled() == 1) {
					holder.imgEnabled.setImageResource(R.drawable.pozitive);
				} else {
					holder.imgEnabled.setImageResource(R.drawable.negative);
				}
				if (meal.getPrintable() == 1) {
					holder.imgPrintable.setImageResource(R.drawable.pozitive);
				} else {
					holder.imgPrintable.setImageResource(R.drawable.negative);
				}

				// The selected row gets the blue-border drawable. On tablets, other rows get that
				// same drawable whatever their parity. On other screens their background is left
				// as the recycled view had it.
				if (selectedMealpos == position) {
					holder.llAdminMealListCell
							.setBackground(ResourcesCompat.getDrawable(
									LoginActivity.getStringResources(),
									R.drawable.border_blue_main_white_rect,
									MainApplication.appContext.getTheme()));
				} else {

					if (ScreenOrientationManager.isScreenSetForTablet) {
						if (position % 2 == 0) {
							holder.llAdminMealListCell.setBackground(
									ResourcesCompat.getDrawable(
											LoginActivity.getStringResources(),
											R.drawable.border_blue_main_white_rect,
											MainApplication.appContext.getTheme()));
						} else {
							holder.llAdminMealListCell.setBackground(
									ResourcesCompat.getDrawable(
											LoginActivity.getStringResources(),
											R.drawable.border_blue_main_white_rect,
											MainApplication.appContext.getTheme()));
						}
					}
				}

				holder.llAdminMealListCell
						.setOnClickListener(new View.OnClickListener() {

							// Order matters here: observers receive the meal first, then
							// selectedMealpos is stored and notifyDataSetChanged rebinds all rows
							// so getView applies the highlight.
							public void onClick(View v) {
								for (AdminObserver adminObserver : AppData.mAdminObservers) {
									adminObserver.onDataChanged(meal);
								}
								notifyObservers(true, null, true);
								selectedMealpos = position;
								notifyDataSetChanged();
								// Each pass sets the background of this tapped row's holder rather
								// than row i's, so the tapped row ends with the blue-border
								// drawable.
								for (int i = 0; i < mealList.size(); i++) {

									if (i == position) {
										holder.llAdminMealListCell
												.setBackground(ResourcesCompat
														.getDrawable(
																LoginActivity.getStringResources(),
																R.drawable.border_blue_main_white_rect,
																MainApplication.appContext
																		.getTheme()));
									} else {

										if (ScreenOrientationManager.isScreenSetForTablet) {
											if (position % 2 == 0) {

												holder.llAdminMealListCell
														.setBackground(ResourcesCompat
																.getDrawable(
																		LoginActivity.getStringResources(),
																		R.drawable.border_blue_main_white_rect,
																		MainApplication.appContext
																				.getTheme()));
											} else {

												holder.llAdminMealListCell
														.setBackground(ResourcesCompat
																.getDrawable(
																		LoginActivity.getStringResources(),
																		R.drawable.border_blue_main_white_rect,
																		MainApplication.appContext
																				.getTheme()));
											}
										}
									}
								}

							}

						});
				// Reset first because a recycled checkbox keeps its last state; checkAll checks
				// every meal, and otherwise a name match in delOperations does.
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

				holder.checkBox
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View checkedView) {
								Holder tempHolder = (Holder) holder;
								// isChecked already holds the state this tap left; a name that is
								// already queued is not added twice.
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
									// Skips entries with other names and removes only the first
									// match, breaking right after so iteration stops on the
									// changed list.
									for (Meal _meal : AppData.delOperations) {
										if (!meal.getMealName().equals(
												_meal.getMealName())) {
											continue;

										} else {
											AppData.delOperations.remove(_meal);
											break;
										}
									}
								}

								// Sent after either change, with true, no meal and true.
								notifyObservers(true, null, true);

							}
						});

			} else {
				// Menu rows are dimmed and their checkbox is hidden and disabled, so only meals
				// can be queued for deletion here.
				holder.llAdminMealListCell.setEnabled(false);
				holder.llAdminMealListCell.setAlpha((float) .5);
				holder.checkBox.setEnabled(false);
				holder.checkBox.setVisibility(View.INVISIBLE);
				Menu menu = (Menu) orderProduct.object;
				String priceOnly = Util.FormatDecimal(menu.getMenuPrice());
				String total;
				if (AppData.isSymbolOnLeft)
					total = menu.getMenuName() + "" + "\n" + " ("
							+ AppData.symbollocale + " " + priceOnly + " )";
				else
					total = menu.getMenuName() + "" + "\n" + " (" + priceOnly
							+ " " + AppData.symbollocale + " )";
				holder.tvName.setText(total);
				if (menu.getEnabled() == 1) {
					holder.imgEnabled.setImageResource(R.drawable.pozitive);
				} else {
					holder.imgEnabled.setImageResource(R.drawable.negative);
				}

				// Menus always show the pozitive printable icon; only their enabled flag is read.
				holder.imgPrintable.setImageResource(R.drawable.pozitive);

			}
		} catch (Throwable e) {
			log.error("getView error. " + Util.getErrorAndShowMsg(e, mContext));
		}
		return v;
	}

	/**
	 * Casts each registered AdminDelObserver to MealManagementFragment and passes the three
	 * arguments on unchanged.
	 */
	public final void notifyObservers(boolean checkClearAndDel, Meal meal, boolean hide) {
		for (AdminDelObserver oneObserver : AppData.mAdminDelObservers)
			((MealManagementFragment) oneObserver).onDataChanged(checkClearAndDel, meal, hide);

	}

	/**
	 * Does nothing else: it does not register as refresh observer, and selectedMealpos stays 0, so
	 * row 0 is drawn as selected.
	 */
	public MealManagementListAdapter(int i) {
	}

	/**
	 * Views of one product row.
	 */
	public static class Holder {
		public TextView tvName;
		/**
		 * Icon for the enabled flag.
		 */
		public ImageView imgEnabled;
		/**
		 * Icon for the printable flag.
		 */
		public ImageView imgPrintable;
		public CheckBox checkBox;
		/**
		 * Row container, used both as the tap target and as the view whose background marks the
		 * selection.
		 */
		public LinearLayout llAdminMealListCell;
	}

	/**
	 * Rebinds all rows from mealList whenever the refresh observers are notified.
	 */
	@Override
	public void onDataChanged() {
		notifyDataSetChanged();
	}
}
