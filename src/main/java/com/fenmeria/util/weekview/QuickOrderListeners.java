package com.fenmeria.util.weekview;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.quickorder.OrderCartItem;
import com.fenmeria.activity.quickorder.OrderContentDetail;
import com.fenmeria.activity.quickorder.OrderProduct;
import com.fenmeria.activity.quickorder.OrderProductListAdapter;
import com.fenmeria.activity.quickorder.OrderProductMenuDialogAdapter;
import com.fenmeria.activity.quickorder.OrderProductsContentFragment;
import com.fenmeria.activity.quickorder.QuickOrderFragment;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Meal;
import com.fenmeria.model.Menu;
import com.fenmeria.model.MenuContentShow;
import com.fenmeria.model.Property;
import com.fenmeria.util.SlidingTabLayout;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One listener class for several owners; classId picks the role.
 * 2: the cart lines of the quick order summary (owner is the QuickOrderFragment): + and -.
 * 6: the products of a quick order page (owner is the OrderProductsContentFragment): a tap adds
 *    the product to the cart, a meal with options after they are picked; a long press
 *    (isDeleteOnLastView) takes one unit of that product off the cart again.
 * 9: the tab colours of the stock pages.
 */
public final class QuickOrderListeners implements SlidingTabLayout.TabColorizer {

	public static boolean isDeleteOnLastView = false;

	public final Object owner;
	private final int classId;

	public QuickOrderListeners(Object owner, int classId) {
		this.owner = owner;
		this.classId = classId;
	}

	public void onIncreaseSelected(OrderCartItem item) {
		((QuickOrderFragment) owner).quickOrderCartPresenter.onIncreaseSelected(item);
	}

	public void onDecreaseSelected(OrderCartItem item) {
		((QuickOrderFragment) owner).quickOrderCartPresenter.onDecreaseSelected(item);
	}

	public void onProductSelected(int position) {
		OrderProductsContentFragment page = (OrderProductsContentFragment) owner;
		prepareOrderProductDividerDialog((OrderProduct) page.tempMealList.get(position), null, position, null);
	}

	public void prepareOrderProductDividerDialog(OrderProduct orderProduct, View rowView, int position, ViewGroup parent) {
		OrderProductsContentFragment page = (OrderProductsContentFragment) owner;
		if (isDeleteOnLastView) {
			isDeleteOnLastView = false;
			OrderProductListAdapter.isDialogOpened = false;
			takeOffLast(orderProduct);
			return;
		}
		// Nothing is sold while no day is open; the page tells the user to start one.
		if (page.isDayEnd()) {
			OrderProductListAdapter.isDialogOpened = false;
			return;
		}
		if (orderProduct.type != 1) {
			OrderProductListAdapter.isDialogOpened = false;
			addMenu((Menu) orderProduct.object);
			return;
		}
		Meal meal = (Meal) orderProduct.object;
		List<Property> options = page.propertyService.getPropList(meal.id);
		if (options.isEmpty()) {
			OrderProductListAdapter.isDialogOpened = false;
			OrderProductsContentFragment.notifyObservers(meal);
			return;
		}
		showOptions(page, meal, options);
	}

	// The meal's options are offered; the picked ones go on the new cart line, grouped by their
	// property item, and their prices (kept in hundredths) make its option price.
	private void showOptions(OrderProductsContentFragment page, Meal meal, List<Property> options) {
		String[] names = new String[options.size()];
		boolean[] checked = new boolean[options.size()];
		for (int i = 0; i < options.size(); i++) {
			Property property = options.get(i);
			names[i] = property.price > 0 ? property.propName + " ( +" + Util.formatPriceWithCurrencySymbol(property.price / 100.0) + " )"
					: property.propName;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(page.requireActivity(), R.style.AlertDialogTheme);
		builder.setTitle(meal.mealName);
		builder.setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> checked[which] = isChecked);
		builder.setPositiveButton(LoginActivity.getStringResources().getString(R.string.ok), (dialog, which) -> {
			for (Object observer : AppData.mCashOrderProductNoPropObservers) {
				QuickOrderFragment fragment = (QuickOrderFragment) observer;
				OrderCartItem item = fragment.quickOrderCartPresenter.processor.createItem(meal);
				List<OrderContentDetail.ContentItem> contentItems = new ArrayList<>();
				double optionPrice = 0.0;
				for (int i = 0; i < options.size(); i++) {
					if (!checked[i]) {
						continue;
					}
					Property property = options.get(i);
					OrderContentDetail.ContentItem contentItem = null;
					for (OrderContentDetail.ContentItem existing : contentItems) {
						if (existing.itemId == property.propItemId) {
							contentItem = existing;
						}
					}
					if (contentItem == null) {
						contentItem = new OrderContentDetail.ContentItem();
						contentItem.itemId = property.propItemId;
						contentItems.add(contentItem);
					}
					OrderContentDetail.ContentItem.ContentOptions option = new OrderContentDetail.ContentItem.ContentOptions();
					option.propName = property.propName;
					option.propPrice = property.price;
					option.propType = property.type;
					contentItem.contentOptions.add(option);
					optionPrice += property.price / 100.0;
				}
				item.orderContentDetail.contentItems = contentItems;
				item.unitoptionPrice = optionPrice;
				fragment.quickOrderCartPresenter.addItem(item);
			}
		});
		builder.setNegativeButton(LoginActivity.getStringResources().getString(R.string.cancel), null);
		AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(d -> OrderProductListAdapter.isDialogOpened = false);
		dialog.show();
	}

	// A set menu goes on the cart as one unit at its price; a menu with contents first offers its
	// items' products and options, and the picked ones go on the line with their extra prices
	// (kept in hundredths).
	private void addMenu(Menu menu) {
		OrderProductsContentFragment page = (OrderProductsContentFragment) owner;
		if (!menu.getMenuItemList().isEmpty()) {
			AppData.menuContentShowList.clear();
			HashMap<Menu.Menu_Item, List<MenuContentShow>> children = new HashMap<>();
			HashMap<MenuContentShow, Object> sources = new HashMap<>();
			for (Menu.Menu_Item menuItem : menu.getMenuItemList()) {
				List<MenuContentShow> shows = new ArrayList<>();
				for (Menu.Menu_Item.Menu_Products product : menuItem.getMenuProductsList()) {
					Meal meal = AppData.mainApplication.component.getMealService().getMeal(product.getMealId());
					MenuContentShow show = new MenuContentShow(menuItem.getType(), meal.id, meal.mealName, product.getExtraPrice());
					show.menuProductId = product.getMenuProductId();
					show.menuItemId = menuItem.getMenuItemId();
					shows.add(show);
					sources.put(show, meal);
				}
				for (Menu.Menu_Item.Menu_Options option : menuItem.getMenuOptionsList()) {
					MenuContentShow show = new MenuContentShow(menuItem.getType(), -1, option.getName(), option.getExtraPrice());
					show.menuOptionId = option.getMenuOptionId();
					show.menuItemId = menuItem.getMenuItemId();
					shows.add(show);
					sources.put(show, option);
				}
				children.put(menuItem, shows);
			}
			ExpandableListView contentList = new ExpandableListView(page.requireActivity());
			contentList.setAdapter(new OrderProductMenuDialogAdapter(page.requireActivity(), menu.getMenuItemList(), children));
			for (int i = 0; i < menu.getMenuItemList().size(); i++) {
				contentList.expandGroup(i);
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(page.requireActivity(), R.style.AlertDialogTheme);
			builder.setTitle(menu.getMenuName());
			builder.setView(contentList);
			builder.setPositiveButton(LoginActivity.getStringResources().getString(R.string.ok), (dialog, which) -> {
				List<OrderContentDetail.ContentItem> contentItems = new ArrayList<>();
				double extraPrice = 0.0;
				for (MenuContentShow show : AppData.menuContentShowList) {
					OrderContentDetail.ContentItem contentItem = null;
					for (OrderContentDetail.ContentItem existing : contentItems) {
						if (existing.itemId == show.menuItemId) {
							contentItem = existing;
						}
					}
					if (contentItem == null) {
						contentItem = new OrderContentDetail.ContentItem();
						contentItem.itemId = show.menuItemId;
						contentItems.add(contentItem);
					}
					Object source = sources.get(show);
					if (source instanceof Meal) {
						OrderContentDetail.ContentItem.ContentProducts product = new OrderContentDetail.ContentItem.ContentProducts();
						product.meal = (Meal) source;
						product.extraPrice = show.extraPrice;
						contentItem.contentProducts.add(product);
					} else {
						OrderContentDetail.ContentItem.ContentOptions option = new OrderContentDetail.ContentItem.ContentOptions();
						option.propName = show.name;
						option.propPrice = show.extraPrice;
						option.propType = ((Menu.Menu_Item.Menu_Options) source).getType();
						contentItem.contentOptions.add(option);
					}
					extraPrice += show.extraPrice / 100.0;
				}
				addMenuLine(menu, contentItems, extraPrice);
			});
			builder.setNegativeButton(LoginActivity.getStringResources().getString(R.string.cancel), null);
			builder.create().show();
			return;
		}
		addMenuLine(menu, new ArrayList<>(), 0.0);
	}

	private void addMenuLine(Menu menu, List<OrderContentDetail.ContentItem> contentItems, double extraPrice) {
		for (Object observer : AppData.mCashOrderProductNoPropObservers) {
			QuickOrderFragment fragment = (QuickOrderFragment) observer;
			OrderProduct product = new OrderProduct();
			product.type = 0;
			product.object = menu;
			OrderCartItem item = new OrderCartItem();
			item.orderProduct = product;
			item.orderContentDetail = new OrderContentDetail();
			item.orderContentDetail.contentItems = contentItems;
			item.unitoptionPrice = extraPrice;
			item.quantity = 1.0;
			item.unitPrice = menu.getMenuPrice();
			item.unitdiscountPrice = menu.getDiscountPrice();
			fragment.quickOrderCartPresenter.addItem(item);
		}
	}

	// The last cart line of this product loses one unit.
	private void takeOffLast(OrderProduct orderProduct) {
		for (Object observer : AppData.mCashOrderProductNoPropObservers) {
			QuickOrderFragment fragment = (QuickOrderFragment) observer;
			OrderCartItem last = null;
			for (OrderCartItem cartItem : AppData.ORDER_CART_ITEM_LIST) {
				if (cartItem.orderProduct.type == orderProduct.type && cartItem.orderProduct.object != null
						&& sameProduct(cartItem.orderProduct, orderProduct)) {
					last = cartItem;
				}
			}
			if (last != null) {
				fragment.quickOrderCartPresenter.onDecreaseSelected(last);
			}
		}
	}

	private static boolean sameProduct(OrderProduct a, OrderProduct b) {
		if (a.type == 1) {
			return ((Meal) a.object).id == ((Meal) b.object).id;
		}
		return ((Menu) a.object).getMenuId() == ((Menu) b.object).getMenuId();
	}

	@Override
	public int getIndicatorColor(int position) {
		return Color.rgb(0, 95, 158);
	}

	@Override
	public int getDividerColor(int position) {
		return -1;
	}
}
