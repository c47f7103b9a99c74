/*
 * Binds each OrderCartItem in quickList to one summary row showing its name, unit price, quantity,
 * ikram and zayi counts, chosen options and a line total. getView reuses rows through the Holder
 * kept in the view tag. It builds the price text from either a Meal or a Menu, then adds option
 * and extra prices into the row total. Row taps, tablet add/remove buttons and phone swipes go to
 * QuickOrderSummaryRowClickListener and QuickOrderSummarySwipeListener, while the ikram and note
 * areas open dialogs through QuickOrderSummaryIkramNoteClickListener. All of those listeners read
 * quickList and cartItemListener back from this adapter. Highlighting follows the static
 * AppData.selectedItemFromCart, and every bind renumbers the positions in
 * AppData.ORDER_CART_ITEM_LIST.
 */
package com.fenmeria.activity.quickorder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import com.daimajia.swipe.SwipeLayout;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.cloud.dagger.MainApplication;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Meal;
import com.fenmeria.model.Menu;
import com.fenmeria.services.MenuService;
import com.fenmeria.services.PropertyService;
import com.fenmeria.util.ScreenOrientationManager;
import com.fenmeria.util.Util;
import com.fenmeria.util.weekview.QuickOrderListeners;
import com.reposkitchen.R;

import java.text.DecimalFormat;
import java.util.LinkedList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * As a BaseAdapter it is driven by the hosting list view, which asks getCount for the row count
 * and calls getView for each visible position; all row data comes from quickList.
 */
public final class QuickOrderSummaryAdapter extends BaseAdapter {

	public static final Logger log = LoggerFactory.getLogger(QuickOrderSummaryAdapter.class);

	/**
	 * Raw list whose elements are OrderCartItem instances, as every listener casts them. Listeners
	 * created at bind time index it by the position they captured then, so a change to the list
	 * only reaches them after the rows are bound again.
	 */
	public final LinkedList quickList;
	public final FragmentActivity mContext;
	public final MenuService menuService;
	public final PropertyService propertyService;
	/**
	 * Its owner is cast to QuickOrderFragment by the click listeners. Its onIncreaseSelected and
	 * onDecreaseSelected receive the items changed by the add/remove buttons and by swipes.
	 */
	public final QuickOrderListeners cartItemListener;
	/**
	 * The list reference is stored as given, so items the caller later adds or removes show up on
	 * the next redraw. The services come from the application's dependency component reached
	 * through AppData.
	 */
	public QuickOrderSummaryAdapter(FragmentActivity quickOrderActivity,	LinkedList quickList,QuickOrderListeners cartItemListener) {
		this.mContext = quickOrderActivity;
		this.quickList = quickList;
		this.cartItemListener=cartItemListener;
		propertyService= AppData.mainApplication.component.getPropertyService();
		AppData.mainApplication.component.getMealService();
		menuService=AppData.mainApplication.component.getMenuService();
	}

	@Override
	public int getCount() {
		// If reading the size throws, for example because quickList is null, the adapter reports 0
		// rows and the list stays empty instead of crashing.
		try {
			return quickList.size();
		} catch (Throwable t) {
			t.getStackTrace();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}



	@Override
	public View getView(int position, final View convertView, ViewGroup parent) {
		// convertView is a row the list view hands back for reuse. When it is present, its Holder
		// is taken from the tag, so the findViewById lookups run only once per inflated row.
		View rowView = convertView;
		try {
			final QuickOrderSummaryAdapter.Holder mHolder;
			if (rowView != null) {
				mHolder = (QuickOrderSummaryAdapter.Holder) rowView.getTag();
			} else {
				LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				// Phone and larger screens inflate different row layouts. The Holder is filled the
				// same way for both, so both layouts need every id looked up below.
				if (ScreenOrientationManager.isScreenSetForPhone()){

					rowView = vi.inflate(R.layout.fragment_quickorder_summary_item, null);
				}else {
					rowView = vi.inflate(R.layout.fragment_quickorder_summary_item_big, null);
				}

				mHolder = new QuickOrderSummaryAdapter.Holder();

				mHolder.mealName = rowView.findViewById(R.id.txtUserName);
				mHolder.mealQuantity = rowView.findViewById(R.id.txtRole);
				mHolder.mealPrice = rowView.findViewById(R.id.txtUserIP);
				mHolder.mealDiscountPrice = rowView.findViewById(R.id.txtDiscount);
				mHolder.llListItem = rowView.findViewById(R.id.llListItem);
				mHolder.imgButtonAdd = rowView.findViewById(R.id.img_meal_add);
				mHolder.imgButtonRemove = rowView.findViewById(R.id.img_meal_remove);
				mHolder.llInfoOrder = rowView.findViewById(R.id.llOrderInfo);
				mHolder.ll = rowView.findViewById(R.id.primary_target);
				mHolder.totalPrice= rowView.findViewById(R.id.txtTotalOrder);
				mHolder.mealInfoDiger= rowView.findViewById(R.id.txtMealInfoDiger);
				mHolder.txtmultiply= rowView.findViewById(R.id.txtMultiply);
				mHolder.txtikram=rowView.findViewById(R.id.txtikram);
				mHolder.txtzayi=rowView.findViewById(R.id.txtzayi);
				mHolder.imgikram=rowView.findViewById(R.id.imgikram);
				mHolder.llikram=rowView.findViewById(R.id.llikram);
				mHolder.llikraminfo=rowView.findViewById(R.id.llikraminfo);

				mHolder.llmealnote=rowView.findViewById(R.id.llmealnote);
				mHolder.imgnote=rowView.findViewById(R.id.imgnote);
				mHolder.tvProductNote=rowView.findViewById(R.id.tvProductNoteTitle);

				// The tag is what the reuse branch above reads, so without this call a recycled
				// row would have no Holder.
				rowView.setTag(mHolder);
			}

			mHolder.ll.setOnHoverListener(new View.OnHoverListener() {
				@Override
				public boolean onHover(View v, MotionEvent event) {
					return false;
				}
			});

			// Product type 1 marks a Meal. Any other type is treated as a Menu, and the product
			// object is cast to match.
			OrderCartItem item = (OrderCartItem) quickList.get(position);
			if (item.getOrderProduct().getType() == 1) {
				Meal meal = (Meal) item.getOrderProduct().getObject();
				mHolder.mealName.setText(meal.getMealName());


				// A positive discount price shows both prices: the normal price struck through
				// without a unit, and the discount price followed by the unit name.
				// AppData.isSymbolOnLeft only moves the currency symbol, so symbol S and amount A
				// give "S A" or "A S".
				if (meal.getDiscountPrice() > 0) {
					mHolder.mealDiscountPrice.setVisibility(View.VISIBLE);
					// Rows are recycled, so paint flags and the discount view's visibility from a
					// previous item stay unless each branch sets them again.
					mHolder.mealPrice.setPaintFlags(mHolder.mealPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					if (AppData.isSymbolOnLeft) {
						mHolder.mealPrice.setText(AppData.symbollocale + " " + Util.FormatDecimal(meal.getPrice()));
						mHolder.mealDiscountPrice
								.setText(AppData.symbollocale + " " + Util.FormatDecimal(meal.getDiscountPrice()) + " / " + meal.getUnitTypeName());
					} else {
						mHolder.mealPrice
								.setText(Util.FormatDecimal(meal.getPrice()) + " " + AppData.symbollocale);
						mHolder.mealDiscountPrice.setText(Util.FormatDecimal(meal.getDiscountPrice()) + " "
								+ AppData.symbollocale + " / " + meal.getUnitTypeName());
					}

				} else {
					// Only the strike-through flag is cleared; the other paint flags are kept.
					mHolder.mealPrice.setPaintFlags(mHolder.mealPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
					mHolder.mealDiscountPrice.setVisibility(View.GONE);
					if (AppData.isSymbolOnLeft) {
						mHolder.mealPrice.setText(AppData.symbollocale + " " + Util.FormatDecimal(meal.getPrice())
								+ " / " + meal.getUnitTypeName());
					} else {
						mHolder.mealPrice.setText(Util.FormatDecimal(meal.getPrice()) + " "
								+ AppData.symbollocale + " / " + meal.getUnitTypeName());
					}
				}
			} else {
				// Menus carry no unit type, so the per-piece string resource is used as the unit
				// in both the discount and normal layouts.
				Menu menu = (Menu) item.getOrderProduct().getObject();
				mHolder.mealName.setText(menu.getMenuName());
				if (menu.getDiscountPrice() > 0) {
					mHolder.mealDiscountPrice.setVisibility(View.VISIBLE);
					mHolder.mealPrice.setPaintFlags(mHolder.mealPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					if (AppData.isSymbolOnLeft) {
						mHolder.mealPrice.setText(AppData.symbollocale + " " + Util.FormatDecimal(menu.getMenuPrice()));
						mHolder.mealDiscountPrice
								.setText(AppData.symbollocale + " " + Util.FormatDecimal(menu.getDiscountPrice()) + " / " + LoginActivity.getStringResources().getString(R.string.Piece));
					} else {
						mHolder.mealPrice
								.setText(Util.FormatDecimal(menu.getMenuPrice()) + " " + AppData.symbollocale);
						mHolder.mealDiscountPrice.setText(Util.FormatDecimal(menu.getDiscountPrice()) + " "
								+ AppData.symbollocale + " / " + LoginActivity.getStringResources().getString(R.string.Piece));
					}

				} else {
					mHolder.mealPrice.setPaintFlags(mHolder.mealPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
					mHolder.mealDiscountPrice.setVisibility(View.GONE);
					if (AppData.isSymbolOnLeft) {
						mHolder.mealPrice.setText(AppData.symbollocale + " " + Util.FormatDecimal(menu.getMenuPrice())
								+ " / " + LoginActivity.getStringResources().getString(R.string.Piece));
					} else {
						mHolder.mealPrice.setText(Util.FormatDecimal(menu.getMenuPrice()) + " " + AppData.symbollocale
								+ " / " + LoginActivity.getStringResources().getString(R.string.Piece));
					}
				}
			}

			// The quantity is shown with three decimals only when it has a fractional part. For
			// example, 2.5 is shown as "2.500" with the default locale's separator, while 3.0 is
			// shown as "3".
			double mealquan=((OrderCartItem) quickList.get(position)).getMainquantity();
			DecimalFormat df = new DecimalFormat("#0.000");
			if(mealquan-(int)mealquan>0){
				mHolder.mealQuantity.setText(df.format(mealquan));
			}else {
				mHolder.mealQuantity.setText(String.valueOf((int)mealquan));
			}

			// The info container is hidden first and reopened by either check below, so it shows
			// when the ikram count, the zayi count or both are at least 1. Counts are cut down to
			// int before the test, so 0.9 counts as zero.
			mHolder.llikraminfo.setVisibility(View.GONE);

			if ((int) ((OrderCartItem) quickList.get(position)).getIkramquantity()>0) {
				mHolder.llikraminfo.setVisibility(View.VISIBLE);
				mHolder.txtikram.setVisibility(View.VISIBLE);
				mHolder.txtikram.setText(LoginActivity.getStringResources().getString(R.string.selectikram) + " " + String.valueOf((int) ((OrderCartItem) quickList.get(position)).getIkramquantity()));
			}else {

				// INVISIBLE rather than GONE keeps this text's space in the layout, so the other
				// count does not shift when only one of them is set.
				mHolder.txtikram.setVisibility(View.INVISIBLE);
			}


			if ((int) ((OrderCartItem) quickList.get(position)).getZayiquantity()>0) {
				mHolder.llikraminfo.setVisibility(View.VISIBLE);
				mHolder.txtzayi.setVisibility(View.VISIBLE);
				mHolder.txtzayi.setText(LoginActivity.getStringResources().getString(R.string.selectzayi) + " " + String.valueOf((int) ((OrderCartItem) quickList.get(position)).getZayiquantity()));
			}else {

				mHolder.txtzayi.setVisibility(View.INVISIBLE);
			}


			// The row total starts as a unit price times the main quantity. The unit discount
			// price is used only when the item's total discount price is positive, and option and
			// extra prices are added below. For example, unit price 10, quantity 3 and no discount
			// give 30 before extras.
			double mealprice = 0;
			if (((OrderCartItem) quickList.get(position)).getTotaldiscountPrice()>0) {
				mealprice =
						((OrderCartItem) quickList.get(position)).getUnitdiscountPrice() *
								((OrderCartItem) quickList.get(position)).getMainquantity();
			}else {
				mealprice =
						((OrderCartItem) quickList.get(position)).unitPrice*
								((OrderCartItem) quickList.get(position)).getMainquantity();
			}
			// Options are listed only when a content detail exists with at least one entry.
			// Otherwise the info area is hidden, so a recycled row does not keep the previous
			// item's text.
			OrderContentDetail orderContentDetail = ((OrderCartItem) quickList.get(position)).getOrderContentDetail();
			if (orderContentDetail != null && orderContentDetail.getContentItems().size() > 0) {
				mHolder.llInfoOrder.setVisibility(View.VISIBLE);

				StringBuilder builder = new StringBuilder();
				for (OrderContentDetail.ContentItem orderContentOption : orderContentDetail.getContentItems()) {
					// For a meal, each content item is a property group named through
					// PropertyService, and only its content options are listed under it.
					if (item.getOrderProduct().getType() == 1) {
						builder.append(propertyService.getPropItem(orderContentOption.getItemId()).getName());
						builder.append("\n");
						if (orderContentOption.getContentOptions() != null && orderContentOption.getContentOptions().size() > 0) {
							for (int x = 0; x < orderContentOption.getContentOptions().size(); x++) {
								// The last option of a group ends with a blank line that separates
								// it from the next group; earlier options end with a single
								// newline.
								if (x == orderContentOption.getContentOptions().size() - 1) {
									if (orderContentOption.getContentOptions().get(x).getPropPrice()>0) {
										// Option prices are stored in hundredths, so each is
										// divided by 100.0 and multiplied by the main quantity
										// before being added. For example, propPrice 150 with
										// quantity 2 adds 1.5 × 2 = 3.0 to the total.
										mealprice = mealprice + ((orderContentOption.getContentOptions().get(x).getPropPrice()/100.0) * mealquan);
										builder.append("   ->");
										builder.append(orderContentOption.getContentOptions().get(x).getPropName());
										builder.append("( ");
										builder.append(Util.formatPriceWithCurrencySymbol(orderContentOption.getContentOptions().get(x).getPropPrice()/100.0));
										builder.append(" )");
										builder.append("\n\n");
									}else {
										builder.append("   ->");
										builder.append(orderContentOption.getContentOptions().get(x).getPropName());
										builder.append("\n\n");
									}
								} else {
									if (orderContentOption.getContentOptions().get(x).getPropPrice()>0) {
										mealprice = mealprice + ((orderContentOption.getContentOptions().get(x).getPropPrice()/100.0) * mealquan);
										builder.append("   ->");
										builder.append(orderContentOption.getContentOptions().get(x).getPropName());
										builder.append("( ");
										builder.append(Util.formatPriceWithCurrencySymbol(orderContentOption.getContentOptions().get(x).getPropPrice()/100.0));
										builder.append(" )");
										builder.append("\n");
									}else {
										builder.append("   ->");
										builder.append(orderContentOption.getContentOptions().get(x).getPropName());
										builder.append("\n");
									}
								}
							}
						}
					} else {
						// For a menu, each content item is named through MenuService. Its chosen
						// products are listed first, then any content options, and both are priced
						// like meal options.
						builder.append(menuService.getMenuItem(orderContentOption.getItemId()).getName());
						builder.append("\n");
						if (orderContentOption.getContentProducts() != null && orderContentOption.getContentProducts().size() > 0) {
							for (int x = 0; x < orderContentOption.getContentProducts().size(); x++) {
								if (x == orderContentOption.getContentProducts().size() - 1) {
									if (orderContentOption.getContentProducts().get(x).getExtraPrice()>0) {
										// Extra prices are also in hundredths: extraPrice 200 with
										// quantity 1.5 adds 2.0 × 1.5 = 3.0.
										mealprice = mealprice + ((orderContentOption.getContentProducts().get(x).getExtraPrice()/100.0) * mealquan);
										builder.append("   ->");
										builder.append(orderContentOption.getContentProducts().get(x).getMeal().getMealName());
										builder.append("( ");
										builder.append(Util.formatPriceWithCurrencySymbol(orderContentOption.getContentProducts().get(x).getExtraPrice()/100.0));
										builder.append(" )");
										builder.append("\n\n");
									}else {
										builder.append("   ->");
										builder.append(orderContentOption.getContentProducts().get(x).getMeal().getMealName());
										builder.append("\n\n");
									}
								} else {
									if (orderContentOption.getContentProducts().get(x).getExtraPrice()>0) {
										mealprice = mealprice + ((orderContentOption.getContentProducts().get(x).getExtraPrice()/100.0) * mealquan);
										builder.append("   ->");
										builder.append(orderContentOption.getContentProducts().get(x).getMeal().getMealName());
										builder.append("( ");
										builder.append(Util.formatPriceWithCurrencySymbol(orderContentOption.getContentProducts().get(x).getExtraPrice()/100.0));
										builder.append(" )");
										builder.append("\n");
									}else {
										builder.append("   ->");
										builder.append(orderContentOption.getContentProducts().get(x).getMeal().getMealName());
										builder.append("\n");
									}
								}
							}
						}
						// Both loops end their last entry with a blank line. A menu item that has
						// both products and options therefore gets a blank line between the two
						// lists.
						if (orderContentOption.getContentOptions() != null && orderContentOption.getContentOptions().size() > 0) {
							for (int x = 0; x < orderContentOption.getContentOptions().size(); x++) {
								if (x == orderContentOption.getContentOptions().size() - 1) {
									if (orderContentOption.getContentOptions().get(x).getPropPrice()>0) {
										mealprice = mealprice + ((orderContentOption.getContentOptions().get(x).getPropPrice()/100.0) * mealquan);
										builder.append("   ->");
										builder.append(orderContentOption.getContentOptions().get(x).getPropName());
										builder.append("( ");
										builder.append(Util.formatPriceWithCurrencySymbol(orderContentOption.getContentOptions().get(x).getPropPrice()/100.0));
										builder.append(" )");
										builder.append("\n\n");
									}else {
										builder.append("   ->");
										builder.append(orderContentOption.getContentOptions().get(x).getPropName());
										builder.append("\n\n");
									}
								} else {
									if (orderContentOption.getContentOptions().get(x).getPropPrice()>0) {
										mealprice = mealprice + ((orderContentOption.getContentOptions().get(x).getPropPrice()/100.0) * mealquan);
										builder.append("   ->");
										builder.append(orderContentOption.getContentOptions().get(x).getPropName());
										builder.append("( ");
										builder.append(Util.formatPriceWithCurrencySymbol(orderContentOption.getContentOptions().get(x).getPropPrice()/100.0));
										builder.append(" )");
										builder.append("\n");
									}else {
										builder.append("   ->");
										builder.append(orderContentOption.getContentOptions().get(x).getPropName());
										builder.append("\n");
									}
								}
							}
						}

					}

				}
				mHolder.mealInfoDiger.setText(builder.toString());
			} else {
				mHolder.llInfoOrder.setVisibility(View.GONE);
			}

			// The shown total includes every priced option and extra added above, with the symbol
			// placed as it is for the unit prices.
			if (AppData.isSymbolOnLeft) {
				mHolder.totalPrice.setText(AppData.symbollocale + " " + Util.FormatDecimal(mealprice));
			} else {
				mHolder.totalPrice.setText(Util.FormatDecimal(mealprice) + " " + AppData.symbollocale);
			}

			// Every bind renumbers the whole global cart list so that each item's position equals
			// its index. The row click passes that position to OrderProductDialog.
			for (int i=0;i< AppData.ORDER_CART_ITEM_LIST.size();i++){
				AppData.ORDER_CART_ITEM_LIST.get(i).setPosition(i);

			}
			// This is a reference comparison, so the row is highlighted only when it holds the
			// exact object stored as the selected cart item.
			if (AppData.selectedItemFromCart != null && AppData.selectedItemFromCart == (quickList.get(position))) {
				if (ScreenOrientationManager.isScreenSetForPhone()){

					mHolder.llListItem.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.blue_rectangle_with_corners_summary,MainApplication.appContext.getTheme()));
				}else {

					mHolder.llListItem.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.blue_rectangle_with_corners_summary_big,MainApplication.appContext.getTheme()));
				}

				// A selected row uses white text on the blue background. The else branch restores
				// the normal text colour, which recycled rows need.
				mHolder.mealName.setTextColor(Color.WHITE);
				mHolder.mealInfoDiger.setTextColor(Color.WHITE);
				mHolder.mealPrice.setTextColor(Color.WHITE);
				mHolder.mealDiscountPrice.setTextColor(Color.WHITE);
				mHolder.mealQuantity.setTextColor(Color.WHITE);
				mHolder.totalPrice.setTextColor(Color.WHITE);
				mHolder.txtmultiply.setTextColor(Color.WHITE);


				mHolder.imgikram.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), 2131231420,MainApplication.appContext.getTheme()));
			} else {

				if (ScreenOrientationManager.isScreenSetForPhone()){

					mHolder.llListItem.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.white_rectangle_with_corners_summary,MainApplication.appContext.getTheme()));
				}else {

					mHolder.llListItem.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.white_rectangle_with_corners_summary_big,MainApplication.appContext.getTheme()));
				}


				mHolder.mealName.setTextColor( LoginActivity.getStringResources().getColor(R.color.login_text_color));
				mHolder.mealInfoDiger.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
				mHolder.mealPrice.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
				mHolder.mealDiscountPrice.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
				mHolder.mealQuantity.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
				mHolder.totalPrice.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
				mHolder.txtmultiply.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));

				mHolder.imgikram.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), 2131231420,MainApplication.appContext.getTheme()));
			}

			// Action 0 opens the ikram/zayi quantity dialog, and action 1 below opens the product
			// note dialog. Both capture the current position.
			mHolder.llikram.setOnClickListener(new QuickOrderSummaryIkramNoteClickListener(this, position, 0));

			// A tap on the icon is forwarded to its container, so both targets run the same
			// handler.
			mHolder.imgikram.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mHolder.llikram.performClick();
				}
			});

			// The swipe listener reads this field when a swipe opens, so it must be refreshed on
			// every bind of a recycled row.
			mHolder.position = position;

			mHolder.llmealnote.setOnClickListener(new QuickOrderSummaryIkramNoteClickListener(this, position, 1));
			mHolder.imgnote.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mHolder.llmealnote.performClick();
				}
			});



			final QuickOrderSummaryAdapter.Holder finalMHolder = mHolder;
			// setOnClickListener replaces the previous listener, so after each bind a recycled row
			// acts on the item it now shows and not on its former one.
			mHolder.llListItem.setOnClickListener(new QuickOrderSummaryRowClickListener(this, position, finalMHolder));
			// The info area and the primary target forward taps to the row, so all three select
			// the item in the same way.
			mHolder.llInfoOrder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finalMHolder.llListItem.performClick();
				}
			});
			mHolder.ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finalMHolder.llListItem.performClick();
				}
			});
			// Tablet rows get explicit add (action 1) and remove (action 2) buttons. Nothing is
			// attached while the global cart list is empty.
			if (ScreenOrientationManager.isScreenSetForTablet() && AppData.ORDER_CART_ITEM_LIST.size() > 0) {

				mHolder.imgButtonAdd.setOnClickListener(new QuickOrderSummaryRowClickListener(this, finalMHolder, position, 1));


				mHolder.imgButtonRemove.setOnClickListener(new QuickOrderSummaryRowClickListener(this, finalMHolder, position, 2));
			}
			// Phones use swipes instead: the left edge reveals one wrapper and the right edge
			// another, and the swipe listener turns them into an increase and a decrease.
			if (ScreenOrientationManager.isScreenSetForPhone() && AppData.ORDER_CART_ITEM_LIST.size() > 0) {
				SwipeLayout swipeLayout = rowView.findViewById(R.id.swipe);
				swipeLayout.setLeftSwipeEnabled(true);
				swipeLayout.setRightSwipeEnabled(true);
				swipeLayout.setBottomSwipeEnabled(true);
				swipeLayout.setTopSwipeEnabled(true);
				swipeLayout.setSwipeEnabled(true);
				//set show mode.
				swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);

				//add drag edges.
				swipeLayout.addDrag(SwipeLayout.DragEdge.Left, swipeLayout.findViewById(R.id.bottom_wrapper));
				swipeLayout.addDrag(SwipeLayout.DragEdge.Right, swipeLayout.findViewById(R.id.bottom_wrapper2));


				// The listener gets the Holder rather than a position and reads holder.position
				// only when a swipe opens.
				swipeLayout.addSwipeListener(new QuickOrderSummarySwipeListener(this, swipeLayout, finalMHolder));
			}

			return rowView;
		} catch (Throwable t) {
			// Any failure while binding is logged with its position, and the row view as it stands
			// at that point is returned so the list keeps drawing.
			log.error("QuickOrderSummaryAdapter -> getView -> position: " + position, t);
			return rowView;
		}
	}



	/**
	 * Caches the row's child views so that rebinding avoids repeated lookups. The position field
	 * holds the last position bound to this row.
	 */
	static class Holder {
		TextView mealName;
		TextView mealQuantity;
		TextView mealPrice;
		TextView mealDiscountPrice;
		LinearLayout llListItem;
		LinearLayout llInfoOrder;
		ImageButton imgButtonAdd;
		ImageButton imgButtonRemove;
		LinearLayout ll;
		TextView totalPrice;
		TextView mealInfoDiger;
		TextView txtmultiply;

		TextView txtikram;
		TextView txtzayi;
		ImageView imgikram;
		LinearLayout llikram;
		LinearLayout llikraminfo;

		LinearLayout llmealnote;
		ImageView imgnote;
		TextView tvProductNote;
		int position;
	}
}
