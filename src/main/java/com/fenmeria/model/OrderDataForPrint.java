package com.fenmeria.model;

import com.fenmeria.services.MenuService;
import com.fenmeria.services.PropertyService;

import java.util.LinkedList;

/**
 * One print job of an order: the arguments of PrinterServiceCash/PrinterServiceKitchen.printOrder,
 * kept so that the same receipt or kitchen ticket can be printed again (second print, or a USB
 * print once the device permission is granted).
 */
public class OrderDataForPrint {

    private final LinkedList printedQuickOrder;
    private final long orderId;
    private final Order order1;
    private final RestaurantData restaurantData;
    private final PocketOrder pocketOrder;
    private final MealTableHistory tableModel;
    private final MenuService menuService;
    private final PropertyService propertyService;

    public OrderDataForPrint(LinkedList printedQuickOrder, long orderId, Order order1, RestaurantData restaurantData,
                             PocketOrder pocketOrder, MealTableHistory tableModel, MenuService menuService,
                             PropertyService propertyService) {
        this.printedQuickOrder = printedQuickOrder;
        this.orderId = orderId;
        this.order1 = order1;
        this.restaurantData = restaurantData;
        this.pocketOrder = pocketOrder;
        this.tableModel = tableModel;
        this.menuService = menuService;
        this.propertyService = propertyService;
    }

    /** A kitchen ticket: no pocket (delivery) order, as PrinterServiceKitchen.printOrder takes none. */
    public OrderDataForPrint(LinkedList printedQuickOrder, long orderId, Order order1, RestaurantData restaurantData,
                             MealTableHistory tableModel, MenuService menuService, PropertyService propertyService) {
        this(printedQuickOrder, orderId, order1, restaurantData, null, tableModel, menuService, propertyService);
    }

    public LinkedList getPrintedQuickOrder() {
        return printedQuickOrder;
    }

    public long getOrderId() {
        return orderId;
    }

    public Order getOrder1() {
        return order1;
    }

    public RestaurantData getRestaurantData() {
        return restaurantData;
    }

    public PocketOrder getPocketOrder() {
        return pocketOrder;
    }

    public MealTableHistory getTableModel() {
        return tableModel;
    }

    public MenuService getMenuService() {
        return menuService;
    }

    public PropertyService getPropertyService() {
        return propertyService;
    }
}
