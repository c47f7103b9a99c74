package com.fenmeria.services;

import static org.junit.Assert.assertEquals;


import com.fenmeria.model.Constants;
import com.fenmeria.model.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuServiceTest extends DataTestBase {

    @Test
    public void aMenuKeepsItsChoicesAndItsOldPrice() {
        int local = Constants.DataOperationAction.LOCALDB.getAction();
        MenuServiceImpl menus = component.getMenuService();
        Menu menu = new Menu();
        menu.setMenuName("Lunch");
        menu.setMenuPrice(120.0);
        Menu.Menu_Item drink = new Menu.Menu_Item();
        drink.setName("Drink");
        drink.menuProductsList.add(new Menu.Menu_Item.Menu_Products(0, 0, 0, 7, 0.0));
        drink.menuProductsList.add(new Menu.Menu_Item.Menu_Products(0, 0, 0, 8, 5.0));
        menu.menuItemList.add(drink);
        long id = menus.insert(menu, local);
        long firstHistory = menus.getMaxMenuHistroyId(id);

        Menu read = menus.getMenu(id);
        read.setMenuPrice(130.0);
        menus.update(read, local);

        Menu updated = menus.getMenu(id);
        assertEquals(130.0, updated.menuPrice, 0.001);
        assertEquals(2, updated.menuItemList.get(0).menuProductsList.size());
        assertEquals("Drink", menus.getMenuItem(updated.menuItemList.get(0).menuItemId).name);
        assertEquals(120.0, menus.getMenuFromHistory(id, firstHistory).price, 0.001);
        assertEquals(1, menus.getTableSize());
    }
}
