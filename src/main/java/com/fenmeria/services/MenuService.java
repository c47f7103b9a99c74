package com.fenmeria.services;

import com.fenmeria.dao.MenuDaoImpl;
import com.fenmeria.model.Menu;
import com.fenmeria.model.MenuHistory;

import java.util.ArrayList;

public interface MenuService {

    Menu getMenu(long menuId);

    Menu.Menu_Item getMenuItem(long menuItemId);

    ArrayList<Menu> getMenuList();

    long getTableSize();

    long insert(Menu menu, int action);

    void update(Menu menu, int action);

    void delete(long menuId, int action);

    MenuHistory getMenuFromHistory(long menuId, long historyId);

    long getMaxMenuHistroyId(long menuId);

    MenuDaoImpl getMenuDao();

    ArrayList<MenuHistory> getAllHistoryList();
}
