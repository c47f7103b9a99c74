/*
 * Builds an in-memory snapshot of the app's data when constructed and hands outgoing messages to a
 * client handler. The init block first assigns every service itself from the application's Dagger
 * component. Only then does it read tables, categories, meals and orders into the public lists,
 * followed by properties, order-table links, users and reservations. Each order is also filled
 * with its user, meal lines, meal properties and edit history. The lists are read once, so later
 * changes in the services are not seen until a new instance is built.
 */
package com.fenmeria.zeromq

import com.fenmeria.model.AppData
import com.fenmeria.model.Meal
import com.fenmeria.model.MealCategory
import com.fenmeria.model.Order
import com.fenmeria.model.Order_Table
import com.fenmeria.model.Property
import com.fenmeria.model.Rezervation
import com.fenmeria.model.TableCategory
import com.fenmeria.model.TableModel
import com.fenmeria.model.User
import com.fenmeria.services.MealCategoryService
import com.fenmeria.services.MealService
import com.fenmeria.services.OrderService
import com.fenmeria.services.PropertyService
import com.fenmeria.services.RezervationService
import com.fenmeria.services.SettingsService
import com.fenmeria.services.StockHistoryService
import com.fenmeria.services.SyncTableService
import com.fenmeria.services.TableCategoryService
import com.fenmeria.services.TableService
import com.fenmeria.services.UserService
import com.fenmeria.zeromq.handler.ClientMessageHandler
import javax.inject.Inject
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class MessageManager {
    val log: Logger = LoggerFactory.getLogger(MessageManager::class.java)
    @Inject
    lateinit var tableService: TableService
    @Inject
    lateinit var syncTableService: SyncTableService

    @Inject
    lateinit var tableCategoryService: TableCategoryService

    @Inject
    lateinit var mealCategoryService: MealCategoryService

    @Inject
    lateinit var mealService: MealService

    @Inject
    lateinit var orderService: OrderService

    @Inject
    lateinit var userService: UserService

    @Inject
    lateinit var settingsService: SettingsService

    @Inject
    lateinit var propertService: PropertyService
    /**
     * Each list starts empty and is replaced in init only when the matching service returns
     * non-null, so a null result leaves an empty list rather than null.
     */
    var tableList: List<TableModel> = ArrayList<TableModel>()
    var tableCategoryList: List<TableCategory> = ArrayList<TableCategory>()
    var mealCategoryList: List<MealCategory> = ArrayList<MealCategory>()
    var mealList: List<Meal> = ArrayList<Meal>()
    var orders: ArrayList<Order> = ArrayList<Order>()
    var orderTables: List<Order_Table> = ArrayList<Order_Table>()
    var properties: ArrayList<Property> = ArrayList<Property>()
    var rezervations: List<Rezervation> = ArrayList<Rezervation>()
    var users: List<User> = ArrayList<User>()

    @Inject
    lateinit var stokHistoryService: StockHistoryService

    @Inject
    lateinit var rezervationService: RezervationService

    init {
        // Each !! throws NullPointerException if the component is not built yet or a getter
        // returns null, so this class can only be constructed after AppData's component is set.
        tableService = AppData.dagger2Application.component!!.getTableService()!!
        syncTableService = AppData.dagger2Application.component!!.getSyncTableService()!!
        tableCategoryService =
            AppData.dagger2Application.component!!.getTableCategoryService()!!
        mealCategoryService =
            AppData.dagger2Application.component!!.getMealCategoryService()!!
        mealService = AppData.dagger2Application.component!!.getMealService()!!
        orderService = AppData.dagger2Application.component!!.getOrderService()!!
        userService = AppData.dagger2Application.component!!.getUserService()!!
        settingsService =
            AppData.dagger2Application.component!!.getSettingsService()!!
        propertService =
            AppData.dagger2Application.component!!.getPropertyService()!!
        stokHistoryService =
            AppData.dagger2Application.component!!.getStockHistoryService()!!
        rezervationService =
            AppData.dagger2Application.component!!.getRezervationService()!!
        if (tableService.getTableList() != null) tableList = tableService.getTableList()
        if (tableCategoryService.getTableCategoryList() != null) tableCategoryList =
            tableCategoryService.getTableCategoryList()
        if (mealCategoryService.getMealCategoryList() != null) mealCategoryList =
            mealCategoryService.getMealCategoryList()
        if (mealService.getMealList() != null) mealList = mealService.getMealList()
        // The cast requires the service to return an ArrayList; any other List implementation
        // makes construction fail with ClassCastException.
        if (orderService.getOrderList() != null) orders =
            orderService.getOrderList() as ArrayList<Order>

        // fill each order with its user, meals, meal properties and edit history
        for (order in orders) {
            val mealID: Int = settingsService.getValue("ORDER_MEAL_ID").toInt()
            // Divides the stored amount by 100, so a stored 1250 becomes 12.5.
            order.totalAmount = order.totalAmount / 100.0
            order.user = userService.getUser(order.userId.toInt())
            // The order's own id drives these lookups, while getOrderEditHistoryList receives the
            // whole order object.
            order.orderMealList = orderService.getOrderMealList(order.id)
            order.orderMealPropertyList = orderService.getOrderMealPropertyListByOrder(order.id)
            order.editHistoryList = orderService.getOrderEditHistoryList(order)
        }
        // These lists load after the order loop, so they are not yet filled while orders are being
        // populated.
        if (propertService.getPropList() != null) properties = propertService.getPropList()
        if (orderService.getOrderTableList() != null) orderTables = orderService.getOrderTableList()
        if (userService.getUserList() != null) users = userService.getUserList()
        if (rezervationService.getRezervationList() != null) rezervations =
            rezervationService.getRezervationList()
    }

    /**
     * Creates a fresh ClientMessageHandler on each call and queues a SendToServerThread on that
     * handler's executor, so sending runs through the executor rather than inline, and no result
     * or failure comes back to the caller.
     */
    fun sendMessageToServer(message: Any) {
        var clientMessageHandler = ClientMessageHandler()
        clientMessageHandler.executor.execute(clientMessageHandler.SendToServerThread(message))
    }
}
