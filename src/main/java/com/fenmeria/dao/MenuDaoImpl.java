package com.fenmeria.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.model.AppData;
import com.fenmeria.model.Menu;
import com.fenmeria.model.MenuHistory;
import com.fenmeria.services.CloudOperationService;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Menus (set meals): each has items to choose in, with the meals (products) and options of each item. */
public class MenuDaoImpl {

	public static final Logger log = LoggerFactory.getLogger(MenuDaoImpl.class);

	public CloudOperationService cloudOperationService;

	public MenuDaoImpl(CloudOperationService cloudOperationService) {
		this.cloudOperationService = cloudOperationService;
	}

	private static String[] arg(long value) {
		return new String[]{String.valueOf(value)};
	}

	public ArrayList<Menu> query(String where, String[] args) {
		ArrayList<Menu> list = new ArrayList<>();
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try (Cursor c = db.rawQuery("SELECT ID, NAME, PRICE, DISCOUNT_PRICE, DESCRIPTION, IMAGE_DATA, ENABLED, ONLINE_ENABLED, PREPARE_TIME, CATEGORY_ID, UNIT_TYPE_NAME "
				+ "FROM MENU" + (where == null ? "" : " WHERE " + where) + " ORDER BY ID", args)) {
			while (c.moveToNext()) {
				Menu menu = new Menu();
				menu.setMenuId(c.getLong(0));
				menu.setMenuName(c.getString(1));
				menu.setMenuPrice(c.getDouble(2));
				menu.setDiscountPrice(c.getDouble(3));
				menu.setDescription(c.getString(4));
				menu.setImgData(c.getBlob(5));
				menu.setEnabled(c.getInt(6));
				menu.setOnline_enabled(c.getInt(7));
				menu.setPrepare_time(c.getInt(8));
				menu.setCategoryId(c.getLong(9));
				menu.setUnitTypeName(c.getString(10));
				menu.setMenuItemList(getItemList("MENU_ID=?", arg(menu.menuId)));
				list.add(menu);
			}
		} catch (Throwable e) {
			log.error("db error. getMenuList: " + e);
			throw e;
		}
		return list;
	}

	public ArrayList<Menu.Menu_Item> getItemList(String where, String[] args) {
		ArrayList<Menu.Menu_Item> list = new ArrayList<>();
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try (Cursor c = db.rawQuery("SELECT ID, MENU_ID, NAME, TYPE, POSITION, MAX_SELECTION, MIN_SELECTION, CONNECTED_ITEM_POS FROM MENU_ITEM WHERE " + where
				+ " ORDER BY POSITION, ID", args)) {
			while (c.moveToNext()) {
				Menu.Menu_Item item = new Menu.Menu_Item();
				item.setMenuItemId(c.getLong(0));
				item.setMenuId(c.getLong(1));
				item.setName(c.getString(2));
				item.setType(c.getInt(3));
				item.setPosition(c.getInt(4));
				item.setMaxSelection(c.getInt(5));
				item.setMinSelection(c.getInt(6));
				item.setConnectedItemPos(c.getInt(7));
				ArrayList<Menu.Menu_Item.Menu_Products> products = new ArrayList<>();
				try (Cursor p = db.rawQuery("SELECT ID, MENU_ID, MENU_ITEM_ID, MEAL_ID, EXTRA_PRICE FROM MENU_PRODUCTS WHERE MENU_ITEM_ID=? ORDER BY ID", arg(item.menuItemId))) {
					while (p.moveToNext())
						products.add(new Menu.Menu_Item.Menu_Products(p.getLong(1), p.getLong(2), p.getLong(0), p.getLong(3), p.getDouble(4)));
				}
				item.setMenuProductsList(products);
				ArrayList<Menu.Menu_Item.Menu_Options> options = new ArrayList<>();
				try (Cursor o = db.rawQuery("SELECT ID, MENU_ID, MENU_ITEM_ID, NAME, EXTRA_PRICE, TYPE FROM MENU_OPTIONS WHERE MENU_ITEM_ID=? ORDER BY ID", arg(item.menuItemId))) {
					while (o.moveToNext()) {
						Menu.Menu_Item.Menu_Options option = new Menu.Menu_Item.Menu_Options();
						option.setMenuOptionId(o.getLong(0));
						option.setMenuId(o.getLong(1));
						option.setMenuItemId(o.getLong(2));
						option.setName(o.getString(3));
						option.setExtraPrice(o.getDouble(4));
						option.setType(o.getInt(5));
						options.add(option);
					}
				}
				item.setMenuOptionsList(options);
				list.add(item);
			}
		}
		return list;
	}

	private ContentValues values(Menu menu) {
		ContentValues cv = new ContentValues();
		cv.put("NAME", menu.menuName);
		cv.put("PRICE", menu.menuPrice);
		cv.put("DISCOUNT_PRICE", menu.discountPrice);
		cv.put("DESCRIPTION", menu.description);
		cv.put("IMAGE_DATA", menu.imgData);
		cv.put("ENABLED", menu.enabled);
		cv.put("ONLINE_ENABLED", menu.online_enabled);
		cv.put("PREPARE_TIME", menu.prepare_time);
		cv.put("CATEGORY_ID", menu.categoryId);
		cv.put("UNIT_TYPE_NAME", menu.unitTypeName);
		return cv;
	}

	/** Stores the menu with its items, products and options in one transaction; returns the menu id. */
	public long insertOrUpdate(Menu menu) {
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			long menuId;
			if (menu.menuId > 0 && db.update("MENU", values(menu), "ID=?", arg(menu.menuId)) > 0) {
				menuId = menu.menuId;
				deleteItems(menuId);
			} else {
				ContentValues cv = values(menu);
				if (menu.menuId > 0)
					cv.put("ID", menu.menuId);
				menuId = db.insertOrThrow("MENU", null, cv);
				menu.setMenuId(menuId);
			}
			if (menu.menuItemList != null) {
				for (Menu.Menu_Item item : menu.menuItemList) {
					ContentValues iv = new ContentValues();
					iv.put("MENU_ID", menuId);
					iv.put("NAME", item.name);
					iv.put("TYPE", item.type);
					iv.put("POSITION", item.position);
					iv.put("MAX_SELECTION", item.maxSelection);
					iv.put("MIN_SELECTION", item.minSelection);
					iv.put("CONNECTED_ITEM_POS", item.connectedItemPos);
					long itemId = db.insertOrThrow("MENU_ITEM", null, iv);
					item.setMenuItemId(itemId);
					item.setMenuId(menuId);
					for (Menu.Menu_Item.Menu_Products product : item.menuProductsList) {
						ContentValues pv = new ContentValues();
						pv.put("MENU_ID", menuId);
						pv.put("MENU_ITEM_ID", itemId);
						pv.put("MEAL_ID", product.mealId);
						pv.put("EXTRA_PRICE", product.extraPrice);
						db.insertOrThrow("MENU_PRODUCTS", null, pv);
					}
					for (Menu.Menu_Item.Menu_Options option : item.menuOptionsList) {
						ContentValues ov = new ContentValues();
						ov.put("MENU_ID", menuId);
						ov.put("MENU_ITEM_ID", itemId);
						ov.put("NAME", option.name);
						ov.put("EXTRA_PRICE", option.extraPrice);
						ov.put("TYPE", option.type);
						db.insertOrThrow("MENU_OPTIONS", null, ov);
					}
				}
			}
			insertMenuHistory(menu);
			db.setTransactionSuccessful();
			return menuId;
		} catch (Throwable e) {
			log.error("db error. insertOrUpdate menu: " + e);
			throw e;
		} finally {
			db.endTransaction();
		}
	}

	public void updateImage(Menu menu) {
		ContentValues cv = new ContentValues();
		cv.put("IMAGE_DATA", menu.imgData);
		AppData.dbHelper.getWritableDatabase().update("MENU", cv, "ID=?", arg(menu.menuId));
	}

	private void deleteItems(long menuId) {
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		db.delete("MENU_PRODUCTS", "MENU_ID=?", arg(menuId));
		db.delete("MENU_OPTIONS", "MENU_ID=?", arg(menuId));
		db.delete("MENU_ITEM", "MENU_ID=?", arg(menuId));
	}

	public void delete(long menuId) {
		deleteItems(menuId);
		AppData.dbHelper.getWritableDatabase().delete("MENU", "ID=?", arg(menuId));
	}

	public long count() {
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM MENU", null)) {
			return c.moveToNext() ? c.getLong(0) : 0;
		}
	}

	// region history
	/** The menu's current name and prices as a new history row; orders refer to it. */
	public long insertMenuHistory(Menu menu) {
		ContentValues cv = new ContentValues();
		cv.put("ID", menu.menuId);
		cv.put("NAME", menu.menuName);
		cv.put("PRICE", menu.menuPrice);
		cv.put("DISCOUNT_PRICE", menu.discountPrice);
		cv.put("UNIT_TYPE_NAME", menu.unitTypeName);
		return AppData.dbHelper.getWritableDatabase().insertOrThrow("MENU_HISTORY", null, cv);
	}

	public long insertMenuHistory(MenuHistory history) {
		ContentValues cv = new ContentValues();
		if (history.historyId > 0)
			cv.put("HID", history.historyId);
		cv.put("ID", history.menuId);
		cv.put("NAME", history.menuName);
		cv.put("PRICE", history.price);
		cv.put("DISCOUNT_PRICE", history.discountPrice);
		cv.put("UNIT_TYPE_NAME", history.unitTypeName);
		return AppData.dbHelper.getWritableDatabase().insertWithOnConflict("MENU_HISTORY", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public ArrayList<MenuHistory> queryHistory(String where, String[] args) {
		ArrayList<MenuHistory> list = new ArrayList<>();
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try (Cursor c = db.rawQuery("SELECT HID, ID, NAME, PRICE, DISCOUNT_PRICE, UNIT_TYPE_NAME FROM MENU_HISTORY" + (where == null ? "" : " WHERE " + where)
				+ " ORDER BY HID DESC", args)) {
			while (c.moveToNext()) {
				MenuHistory history = new MenuHistory();
				history.historyId = c.getLong(0);
				history.menuId = c.getLong(1);
				history.menuName = c.getString(2);
				history.price = c.getDouble(3);
				history.discountPrice = c.getDouble(4);
				history.unitTypeName = c.getString(5);
				list.add(history);
			}
		}
		return list;
	}

	public MenuHistory getMenuHistoryWithHID(long hid) {
		ArrayList<MenuHistory> list = queryHistory("HID=?", arg(hid));
		return list.isEmpty() ? null : list.get(0);
	}
	// endregion history
}
