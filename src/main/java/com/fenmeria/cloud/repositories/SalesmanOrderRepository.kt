/*
 * Builds a holder that pulls each listed service out of the application's Dagger component while
 * it is constructed, and creates a SalesmanOrdersAddRepository from the same context. The @Inject
 * fields are filled by hand in init rather than by an injector, so every service field is set once
 * the constructor returns.
 */
package com.fenmeria.cloud.repositories

import android.content.Context

import com.google.firebase.firestore.FirebaseFirestore
import com.fenmeria.model.AppData
import com.fenmeria.services.CustomerService
import com.fenmeria.services.MealCategoryService
import com.fenmeria.services.MealService
import com.fenmeria.services.OnlineSyncTableService
import com.fenmeria.services.OrderService
import com.fenmeria.services.PocketOrderService
import com.fenmeria.services.PropertyService
import com.fenmeria.services.RestaurantDataService
import com.fenmeria.services.SettingsService
import com.fenmeria.services.TableService
import com.fenmeria.services.UserService

import javax.inject.Inject

import org.slf4j.LoggerFactory

class SalesmanOrderRepository(var context: Context)  {
  /**
   * Not assigned in this class, so code that uses it must set it first; reading it before then
   * throws UninitializedPropertyAccessException.
   */
  lateinit var db: FirebaseFirestore
  @Inject
  lateinit var mealService: MealService
  @Inject
  lateinit var orderService: OrderService
  @Inject
  lateinit var pocketOrderService: PocketOrderService
  @Inject
  lateinit var customerService: CustomerService
  @Inject
  lateinit var settingsService: SettingsService
  @Inject
  lateinit var userService:UserService
  @Inject
  lateinit var tableService: TableService
  @Inject
  lateinit var onlineSyncTableService: OnlineSyncTableService
  @Inject
  lateinit var mealCategoryService: MealCategoryService
  @Inject
  lateinit var restaurantDataService: RestaurantDataService
  @Inject
  lateinit var propertyService: PropertyService
  lateinit var salesmanOrdersAddRepository: SalesmanOrdersAddRepository
  val log = LoggerFactory.getLogger(SalesmanOrderRepository::class.java)
  init {
        salesmanOrdersAddRepository= SalesmanOrdersAddRepository(context)
        // Each !! makes construction throw NullPointerException if the component or any getter
        // yields null. The component must therefore be set on AppData.dagger2Application before
        // this class is created.
        val localComponent = AppData.dagger2Application.component!!
        mealService=localComponent.getMealService()!!
        orderService=localComponent.getOrderService()!!
        pocketOrderService=localComponent.getPocketOrderService()!!
        customerService=localComponent.getCustomerService()!!
        settingsService=localComponent.getSettingsService()!!
        userService=localComponent.getUserService()!!
        tableService=localComponent.getTableService()!!
        onlineSyncTableService=localComponent.getOnlineSyncTableService()!!
        mealCategoryService=localComponent.getMealCategoryService()!!
        restaurantDataService=localComponent.getRestaurantDataService()!!
        propertyService=localComponent.getPropertyService()!!

    }


}
