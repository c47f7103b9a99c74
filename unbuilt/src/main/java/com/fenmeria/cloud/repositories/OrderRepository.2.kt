package com.fenmeria.cloud.repositories

import android.content.Context
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cloud.models.OnlineOrder
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Customer
import com.fenmeria.model.Order
import com.fenmeria.model.PocketOrder
import com.reposkitchen.R
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.TimeZone
import org.slf4j.Logger

class OrderRepository(val log: Logger)  {

    lateinit var db: FirebaseFirestore

    lateinit var context: Context

    fun getOrderList(networkEmail: String, deviceId: String, f: () -> Unit) {
        try {
            log.info("OnlineOrder start " + SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date()))
            if (settingsService.getValue(Constants.SettingCodes.IS_GET_ONLINE_ORDERS) == "true") {
                log.info("OnlineOrder - > getOrderList  Start. ")
                db.collection(networkEmail + "/" + deviceId + "/" + "ONLINE_ORDERS_STACK")
                    .whereEqualTo("isGottenByPos", false)
                    .get()
                    .addOnSuccessListener { documentsSnapshots ->
                        for (document in documentsSnapshots) {
                            val order = Order()
                            var orderMealList = ArrayList<Order.OrderMeal>()
                            var orderMealPropertyList = ArrayList<Order.OrderMealProperty>()
                            val data = document.data
                            if (data["checked"] != null) {
                                if (data["checked"] == "1") {
                                    val orderControlId =
                                        if (data["orderControlId"] != null) data["orderControlId"] as String else "-1"
                                    val orderNote =
                                        if (data["orderNote"] != null) data["orderNote"] as String else ""
                                    var orderType =
                                        if (data["orderType"] != null) data["orderType"].toString().toInt() else 4
                                    val date =
                                        if (data["deliveryDate"] != null)
                                            (data["deliveryDate"] as Timestamp).toDate()
                                        else null
                                    val customerAddress = data["customerAddress"]
                                    val customerName = data["customerName"]
                                    val customerPhone = data["customerPhone"]
                                    val userAddres =
                                        if (data["selectedAddress"] != null) (data["selectedAddress"].toString().toInt()) else 1

                                    if (customerAddress != "" && customerName != "" && customerPhone != "") {
                                        var customer: Customer? = null
                                        for (customer1 in customerService.getCustomerListInfo() as ArrayList<Customer>) {
                                            val phone1 = customer1.phone1?.replace("+", "")?.replace(" ", "")
                                            val phone2 = customer1.phone2?.replace("+", "")?.replace(" ", "")
                                            val phone3 = customer1.phone3?.replace("+", "")?.replace(" ", "")
                                            if ((phone1 != null && phone1 == customerPhone as String) ||
                                                (phone2 != null && phone2 == customerPhone as String) ||
                                                (phone3 != null && phone3 == customerPhone as String)
                                            ) {
                                                customer = customer1
                                                break
                                            }
                                        }
                                        if (customer != null) {
                                            val pocketOrder = PocketOrder()
                                            if (userAddres == 1) {
                                                pocketOrder.setCustomer(
                                                    PocketOrder.Customer(
                                                        0L,
                                                        customerName.toString(),
                                                        customerPhone.toString(),
                                                        null,
                                                        null,
                                                        customerAddress.toString(),
                                                        null,
                                                        null,
                                                        null,
                                                        null
                                                    )
                                                )
                                            } else {
                                                pocketOrder.setCustomer(
                                                    PocketOrder.Customer(
                                                        0L,
                                                        customerName.toString(),
                                                        customerPhone.toString(),
                                                        null,
                                                        null,
                                                        null,
                                                        customerAddress.toString(),
                                                        null,
                                                        null,
                                                        null
                                                    )
                                                )
                                            }

                                            var totalAmount = 0.0
                                            try {
                                                if (data["orderMeals"] is ArrayList<*>) {
                                                    var position = 0
                                                    for (mealObject in data["orderMeals"] as ArrayList<*>) {
                                                        val mealMap = mealObject as Map<*, *>
                                                        val mealName = mealMap["name"].toString()
                                                        val mealPrice = mealMap["price"].toString()
                                                        val mealQuantity = mealMap["quantity"].toString()
                                                        val mealCode = mealMap["code"].toString().toInt()
                                                        val meal = mealService.getMeal(mealCode)
                                                        val orderMeal = order.OrderMeal(
                                                            -1,
                                                            mealCode,
                                                            mealName,
                                                            mealPrice.toDouble(),
                                                            mealQuantity.toInt() * 1000,
                                                            Date(System.currentTimeMillis())
                                                        )
                                                        orderMeal.setInsertedQuantity(mealQuantity.toInt() * 1000)
                                                        orderMeal.setPrintable(meal.printable)
                                                        orderMeal.setKitchenName(meal.kitchenName)
                                                        var profit = 0.0
                                                        if (meal.purchasePrice != 0.0) {
                                                            val kufur =
                                                                if (meal.discountPrice > 0) meal.discountPrice else meal.price
                                                            val kar = kufur - meal.purchasePrice
                                                            profit = kar * mealQuantity.toInt() * 1000
                                                        }

                                                        orderMeal.setProfit(profit)
                                                        orderMeal.setPosition(position)
                                                        orderMealList.add(orderMeal)

                                                        if (mealMap["properties"] != null) {
                                                            for (property in (mealMap["properties"] as ArrayList<*>)) {
                                                                val properties = property as Map<*, *>
                                                                val propertyMealCode = properties["mealId"].toString().toInt()
                                                                val propertyMealPrice = properties["price"].toString().toDouble()
                                                                val propertyPrintable = properties["priceable"].toString().toInt()
                                                                val propertyPropName = properties["propName"].toString()
                                                                var propertyPropQuantity = mealQuantity.toInt()
                                                                if (properties["quantity"] != null) {
                                                                    propertyPropQuantity = properties["quantity"].toString().toInt()
                                                                }
                                                                val propertyPropType = properties["type"].toString().toInt()
                                                                val orderMealProperty = order.OrderMealProperty(
                                                                    -1L,
                                                                    -1,
                                                                    propertyMealCode,
                                                                    propertyPropName,
                                                                    propertyPropQuantity * 1000,
                                                                    propertyPrintable,
                                                                    propertyMealPrice / 100,
                                                                    position,
                                                                    propertyPropType
                                                                )
                                                                orderMealPropertyList.add(orderMealProperty)
                                                            }
                                                        }
                                                        totalAmount += (mealPrice.toDouble() * mealQuantity.toDouble())
                                                        if (meal.stockNumber != null) {
                                                            if (AppData.minusStokState) {
                                                                meal.stockNumber = meal.stockNumber.minus(mealQuantity.toInt())
                                                                mealService.update(meal)
                                                            } else if (meal.stockNumber > 0) {
                                                                meal.stockNumber = meal.stockNumber.minus(mealQuantity.toInt())
                                                                mealService.update(meal)
                                                            }
                                                        }
                                                        position++
                                                    }
                                                    if (AppData.user == null) {
                                                        val lastUsername = settingsService.getValue("LAST_USERNAME")
                                                        AppData.user = userService.getUser(lastUsername)
                                                    }
                                                    order.user = AppData.user
                                                    order.completed = Date(System.currentTimeMillis())
                                                    order.localIPAddress = AppData.localIPAddress
                                                    order.action = Constants.Action.INSERT
                                                    order.orderType = orderType
                                                    if (orderType == 10) {
                                                        if (orderNote == "" && date == null) {
                                                            order.userNote = null
                                                        } else if (orderNote == "" && date != null) {
                                                            val dateformat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                                            dateformat.timeZone = TimeZone.getDefault()
                                                            order.userNote = context.getString(R.string.schDate) + " " + dateformat.format(date)
                                                        } else if (orderNote != "" && date == null) {
                                                            order.userNote = orderNote
                                                        } else {
                                                            val dateformat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                                            dateformat.timeZone = TimeZone.getDefault()
                                                            order.userNote = context.getString(R.string.schDate) + " " + dateformat.format(date) + "\n" + orderNote
                                                        }

                                                    } else {
                                                        if (orderNote == "") {
                                                            order.userNote = null
                                                        } else {
                                                            order.userNote = orderNote
                                                        }

                                                    }
                                                    order.id = -1
                                                    order.person_count = 0
                                                    order.stateId = Constants.OrderState.ORDER_RECIEVED.code
                                                    order.totalAmount = totalAmount
                                                } else if (data["orderMeals"] is HashMap<*, *>) {
                                                    // only the "0" entry is read
                                                    val mealMap = (data["orderMeals"] as HashMap<*, *>)["0"] as HashMap<*, *>
                                                    val mealName = mealMap["name"].toString()
                                                    val mealPrice = mealMap["price"].toString()
                                                    val mealQuantity = mealMap["quantity"].toString()

                                                    val mealCode = mealMap["code"].toString().toInt()
                                                    val meal = mealService.getMeal(mealCode)

                                                    val orderMeal = order.OrderMeal(
                                                        -1,
                                                        mealCode,
                                                        mealName,
                                                        mealPrice.toDouble(),
                                                        mealQuantity.toInt() * 1000,
                                                        Date(System.currentTimeMillis())
                                                    )
                                                    orderMeal.setInsertedQuantity(mealQuantity.toInt() * 1000)
                                                    orderMeal.setPrintable(meal.printable)
                                                    orderMeal.setKitchenName(meal.kitchenName)
                                                    var profit = 0.0
                                                    if (meal.purchasePrice != 0.0) {
                                                        val kufur =
                                                            if (meal.discountPrice > 0) meal.discountPrice else meal.price
                                                        val kar = kufur - meal.purchasePrice
                                                        profit = kar * mealQuantity.toInt() * 1000
                                                    }

                                                    orderMeal.setProfit(profit)
                                                    orderMeal.setPosition(0)
                                                    orderMealList.add(orderMeal)

                                                    if ((mealMap["properties"] as HashMap<*, *>?) != null) {
                                                        val properties = mealMap["properties"] as HashMap<*, *>
                                                        val propertyMealCode = properties["mealId"].toString().toInt()
                                                        val propertyMealPrice = properties["price"].toString().toDouble()
                                                        val propertyPrintable = properties["priceable"].toString().toInt()
                                                        val propertyPropName = properties["propName"].toString()
                                                        var propertyPropQuantity = mealQuantity.toInt()
                                                        if (properties["quantity"] != null) {
                                                            propertyPropQuantity = properties["quantity"].toString().toInt()
                                                        }
                                                        val propertyPropType = properties["type"].toString().toInt()
                                                        val orderMealProperty = order.OrderMealProperty(
                                                            -1L,
                                                            -1,
                                                            propertyMealCode,
                                                            propertyPropName,
                                                            propertyPropQuantity * 1000,
                                                            propertyPrintable,
                                                            propertyMealPrice / 100,
                                                            0,
                                                            propertyPropType
                                                        )
                                                        orderMealPropertyList.add(orderMealProperty)
                                                    }
                                                    if (AppData.user == null) {
                                                        val lastUsername = settingsService.getValue("LAST_USERNAME")
                                                        AppData.user = userService.getUser(lastUsername)
                                                    }
                                                    order.user = AppData.user
                                                    order.completed = Date(System.currentTimeMillis())
                                                    order.localIPAddress = AppData.localIPAddress
                                                    order.action = Constants.Action.INSERT
                                                    order.orderType = orderType
                                                    order.id = -1
                                                    if (orderType == 10) {
                                                        if (orderNote == "" && date == null) {
                                                            order.userNote = null
                                                        } else if (orderNote == "" && date != null) {
                                                            val dateformat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                                            dateformat.timeZone = TimeZone.getDefault()
                                                            order.userNote = context.getString(R.string.schDate) + " " + dateformat.format(date)
                                                        } else if (orderNote != "" && date == null) {
                                                            order.userNote = orderNote
                                                        } else {
                                                            val dateformat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                                            dateformat.timeZone = TimeZone.getDefault()
                                                            order.userNote = context.getString(R.string.schDate) + " " + dateformat.format(date) + "\n" + orderNote
                                                        }

                                                    } else {
                                                        if (orderNote == "") {
                                                            order.userNote = null
                                                        } else {
                                                            order.userNote = orderNote
                                                        }

                                                    }
                                                    order.person_count = 0
                                                    order.stateId = Constants.OrderState.ORDER_RECIEVED.code
                                                    totalAmount = mealPrice.toDouble() * mealQuantity.toDouble()
                                                    order.totalAmount = totalAmount
                                                    if (meal.stockNumber != null) {
                                                        if (AppData.minusStokState) {
                                                            meal.stockNumber = meal.stockNumber.minus(mealQuantity.toInt())
                                                            mealService.update(meal)
                                                        } else if (meal.stockNumber > 0) {
                                                            meal.stockNumber = meal.stockNumber.minus(mealQuantity.toInt())
                                                            mealService.update(meal)
                                                        }
                                                    }
                                                }
                                            } catch (e: Exception) {
                                                log.info("Error getOrderList", e.stackTrace)
                                            }

                                            // odeme tipi 3 ise yemek kartı olarak kaydeder
                                            val orderPaymentList = ArrayList<Order.Payment>()
                                            val mealTicket = settingsService.getPaymentTypeWithName(LoginActivity.getStringResources().getString(R.string.Meal_Ticket))
                                            if (data["paymentType"].toString().toInt() == 3) {
                                                if (mealTicket != null) {
                                                    orderPaymentList.add(order.Payment(-1L, mealTicket.id, totalAmount))
                                                } else {
                                                    orderPaymentList.add(order.Payment(-1L, data["paymentType"].toString().toInt(), totalAmount))
                                                }
                                            } else {
                                                orderPaymentList.add(order.Payment(-1L, data["paymentType"].toString().toInt(), totalAmount))
                                            }

                                            order.paymentList = orderPaymentList
                                            order.orderMealList = orderMealList
                                            if (orderMealPropertyList.size > 0) {
                                                order.orderMealPropertyList = orderMealPropertyList
                                            }
                                            val editHistoryList = ArrayList<Order.EditHistory>()
                                            editHistoryList.add(
                                                order.EditHistory(
                                                    -1L,
                                                    AppData.user.id,
                                                    Constants.Action.INSERT.code,
                                                    Constants.OrderDetailCode.ORDERING.code,
                                                    Date(System.currentTimeMillis())
                                                )
                                            )
                                            order.editHistory = editHistoryList
                                            pocketOrder.setOrder(order)
                                            pocketOrder.setCustomer(
                                                PocketOrder.Customer(
                                                    customer.id,
                                                    customer.name,
                                                    customer.phone1,
                                                    customer.phone2,
                                                    customer.phone3,
                                                    customer.address1,
                                                    customer.address2,
                                                    customer.email,
                                                    customer.note,
                                                    customer.uid,

                                                    )
                                            )
                                            pocketOrder.setMessenger("")
                                            pocketOrder.setCustomerId(customer.id)
                                            pocketOrder.setStatus("Alındı")
                                            pocketOrder.setSelectedPhone(1)
                                            pocketOrder.setSelectedAddress(userAddres)
                                            pocketOrder.setOrder(order)
                                            pocketOrder.setOrderId(order.id)
                                            pocketOrder.setCourierid(-1)
                                            pocketOrderService.insert("online", pocketOrder)
                                            AppData.OnlineOrderCount += 1
                                            settingsService.insertOrUpdate("ONLINE_ORDER_COUNT ", AppData.OnlineOrderCount.toString())
                                            // var olan verinin guncellenmesi yapildi

                                            db.collection(networkEmail).document(deviceId).collection("ONLINE_ORDERS_STACK")
                                                .document(document.id)
                                                .update("isGottenByPos", true)
                                                .addOnSuccessListener {
                                                    log.info("OnlineOrder - > ONLINE_ORDERS_STACK updated")
                                                }
                                                .addOnFailureListener { e ->
                                                    log.error("OnlineOrder - > ONLINE_ORDERS_STACK update failed", e)
                                                }
                                            val orderId = settingsService.getValue("ORDER_ID").toInt()
                                            val orders = HashMap<Any, Any>()
                                            val osrder = orderService.getOrder(orderId)
                                            val orderPayment: MutableList<Order.Payment> = orderService.getOrderPaymentList(osrder.id);
                                            val orderMeals: MutableList<Order.OrderMeal> = orderService.getOrderMealList(osrder.id)

                                            val order = OnlineOrder.Builder()
                                                .order(osrder)
                                                .paymentType(orderPayment)
                                                .orderMealList(orderMeals)
                                                .orderState(Constants.OrderState.ORDER_RECIEVED.code)
                                                .customer(customer)
                                                .orderNumber(orderId)
                                                .orderControlId(orderControlId)
                                                .orderMealPropertyList(orderService.getOrderMealPropertyListByOrder(osrder.id))
                                                .build()
                                            orders.put(osrder.id, order)
                                            for ((_, order) in orders) {
                                                db.collection(networkEmail)
                                                    .document(deviceId)
                                                    .collection("ONLINE_ORDERS")
                                                    .document(orderId.toString())
                                                    .set(order)
                                                    .addOnSuccessListener {
                                                    }

                                                    .addOnCanceledListener {
                                                    }
                                            }
                                            log.info("isActivityActive1" + AppData.isActivityActive.toString())
                                            if (AppData.isActivityActive == false) {
                                                createnNotification(action = "Online_Order", info = "")
                                            }
                                            notifyObservers("newonlineorder")
                                            log.info("${document.id} => ${document.data}")
                                        }
                                    }
                                }
                            }

                        }
                        log.info(" OnlineOrder - > getOrderList  End. Time = " + Date())
                    }
                    .addOnFailureListener { exception ->
                        f.invoke()
                        log.error("OnlineOrder - > getOrderList  Error getting Stock list: ", exception)
                    }
            } else {
                f.invoke()
                log.info("OnlineOrder Stop.getOrderList  Settings.IS_GET_ONLINE_ORDERS != true")
            }
        } catch (e: Exception) {
            log.error("OnlineOrder getOrderList ", e)
            f.invoke()
        }

    }

    companion object {
        /////////////// DINLEYICILER ///////////////
        var observers: MutableList<(String, Any?) -> Unit> = mutableListOf()

        fun addObserver(observer: (String, Any?) -> Unit) {
            observers.add(observer)
        }

        fun removeObserver(observer: (String, Any?) -> Unit) {
            observers.remove(observer)
        }
    }

}
