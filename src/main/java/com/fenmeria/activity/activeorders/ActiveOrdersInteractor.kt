package com.fenmeria.activity.activeorders

import com.fenmeria.model.AppData
import com.fenmeria.services.MealService
import com.fenmeria.services.MenuService
import com.fenmeria.services.OrderService
import com.fenmeria.services.PocketOrderService
import com.fenmeria.services.PropertyService
import com.fenmeria.services.RestaurantDataService
import com.fenmeria.services.SettingsService
import com.fenmeria.services.TableService
import com.fenmeria.services.UserService

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * The services the order list works with; inject() takes them from the application component.
 */
class ActiveOrdersInteractor {
    lateinit var orderService: OrderService
    lateinit var settingsService: SettingsService
    lateinit var userService: UserService
    lateinit var mealService: MealService
    lateinit var menuService: MenuService
    lateinit var propertyService: PropertyService
    lateinit var pocketOrderService: PocketOrderService
    lateinit var restaurantDataService: RestaurantDataService
    lateinit var tableService: TableService

    @JvmField
    val log: Logger = LoggerFactory.getLogger(ActiveOrdersInteractor::class.java)

    fun inject() {
        val component = AppData.mainApplication.component
        orderService = component.getOrderService()
        settingsService = component.getSettingsService()
        userService = component.getUserService()
        mealService = component.getMealService()
        menuService = component.getMenuService()
        propertyService = component.getPropertyService()
        pocketOrderService = component.getPocketOrderService()
        restaurantDataService = component.getRestaurantDataService()
        tableService = component.getTableService()
    }
}
