package com.fenmeria.services;

import com.fenmeria.dao.CloudOperationDaoImpl;
import com.fenmeria.dao.MenuDaoImpl;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Menu;
import com.fenmeria.model.MenuHistory;

import java.util.ArrayList;

public class MenuServiceImpl implements MenuService {

    public final MenuDaoImpl menuDao;

    public final CloudOperationDaoImpl cloudOperationDao;

    public MenuServiceImpl(MenuDaoImpl menuDao, CloudOperationDaoImpl cloudOperationDao) {
        this.menuDao = menuDao;
        this.cloudOperationDao = cloudOperationDao;
    }

    @Override
    public Menu getMenu(long menuId) {
        ArrayList<Menu> list = menuDao.query("ID=?", new String[]{String.valueOf(menuId)});
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public Menu.Menu_Item getMenuItem(long menuItemId) {
        ArrayList<Menu.Menu_Item> list = menuDao.getItemList("ID=?", new String[]{String.valueOf(menuItemId)});
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public ArrayList<Menu> getMenuList() {
        return menuDao.query(null, null);
    }

    @Override
    public long getTableSize() {
        return menuDao.count();
    }

    /** Stores a new menu with its items and a first history row. */
    @Override
    public long insert(Menu menu, int action) {
        long id = menuDao.insertOrUpdate(menu);
        cloudOperationDao.record(action, Constants.TableName.MENU.getDescription(), id, Constants.CloudOperationType.INSERT.getCode());
        return id;
    }

    /** Stores the menu's new state with a new history row, so later orders keep the new prices. */
    @Override
    public void update(Menu menu, int action) {
        menuDao.insertOrUpdate(menu);
        cloudOperationDao.record(action, Constants.TableName.MENU.getDescription(), menu.menuId, Constants.CloudOperationType.UPDATE.getCode());
    }

    public void updateImage(Menu menu) {
        menuDao.updateImage(menu);
    }

    @Override
    public void delete(long menuId, int action) {
        menuDao.delete(menuId);
        cloudOperationDao.record(action, Constants.TableName.MENU.getDescription(), menuId, Constants.CloudOperationType.DELETE.getCode());
    }

    /** The menu as it was under that history row; null when the row is not the menu's. */
    @Override
    public MenuHistory getMenuFromHistory(long menuId, long historyId) {
        ArrayList<MenuHistory> list = menuDao.queryHistory("ID=? AND HID=?", new String[]{String.valueOf(menuId), String.valueOf(historyId)});
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public long getMaxMenuHistroyId(long menuId) {
        ArrayList<MenuHistory> list = menuDao.queryHistory("ID=?", new String[]{String.valueOf(menuId)});
        return list.isEmpty() ? 0 : list.get(0).historyId;
    }

    public ArrayList<MenuHistory> getAllHistoryList() {
        return menuDao.queryHistory(null, null);
    }

    /** Stores a menu history row as it came (from the cloud). */
    public long insertMenuHistory(MenuHistory history) {
        return menuDao.insertMenuHistory(history);
    }

    @Override
    public MenuDaoImpl getMenuDao() {
        return menuDao;
    }
}
