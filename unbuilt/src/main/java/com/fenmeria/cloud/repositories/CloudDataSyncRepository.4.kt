package com.fenmeria.cloud.repositories

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreSettings
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.cloud.services.CloudDevicesSyncAndStatusServiceImp
import com.fenmeria.cloud.services.CloudOperationsFirebaseSyncServiceImp
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Meal
import com.fenmeria.model.Menu
import com.fenmeria.model.Order
import com.fenmeria.model.OrderBuilder
import com.fenmeria.services.MealService
import com.fenmeria.services.MenuService
import com.fenmeria.services.OrderService
import com.fenmeria.services.PropertyService
import com.fenmeria.services.TableService
import com.fenmeria.util.DeviceUtils
import java.util.Date
import java.util.HashMap
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * All five services are lateinit and must be set before checkForTableState is called. Otherwise
 * the first access throws UninitializedPropertyAccessException.
 */
class CloudDataSyncRepository(val log: Logger) {
    lateinit var mealService: MealService
    lateinit var tableService: TableService
    lateinit var propertyService: PropertyService
    lateinit var orderService: OrderService
    lateinit var menuService: MenuService

    /**
     * Merges the given order with the order already open on its table.
     * Returns the merged order, or null when there is nothing to merge.
     */
    fun checkForTableState(order: Order?): Order? {
        // order!! throws when order is null, even though the parameter is nullable. A
        // tableHistoryId of -1 or 0 means there is no table, so nothing is merged.
        if (order!!.tableHistoryId != -1L && order.tableHistoryId != 0L) {
            // A null tableHistoryId gets past the check above and throws here.
            val checkTableHistory = tableService.getTableHistoryWithHID(order.tableHistoryId!!)
            if (checkTableHistory != null) {
                val checkTable =
                    tableService.getTable(tableService.getTableHistoryWithHID(order.tableHistoryId!!).tableId)
                log.info(
                    "CloudDataSyncRepository -> checkForTableState ordernewontable(cloud) Order ID > "
                            + order.id
                )
                log.info("CloudDataSyncRepository -> checkForTableState ordernewontable(cloud) History_ID > " + order.tableHistoryId)
                log.info("CloudDataSyncRepository -> checkForTableState checkTable(local table) : > $checkTable")

                //eğer siparis masadan kalkilirken geldise siparisiparis bitti diye gelen siparis birlestirilemez.
                if (checkTable != null && checkTable.orderId != -1L && checkTable.orderId != order.id
                    && order.orderState != Constants.OrderState.ORDER_COMPLETED.code
                ) {
                    // A table whose order cannot be found ends the method with null, and no merge
                    // takes place.
                    val orderOldTable = orderService.getOrder(checkTable.orderId)
                    if (orderOldTable != null) {
                        //siparisin itemalarider...
                        orderOldTable.orderItemList = orderService.getOrderItemListByOrderId(orderOldTable.id)
                        var preorder: Order
                        var newOrder: Order
                        // The order with the lower id survives as preorder and keeps its id, user,
                        // note and table history. The higher id's order is folded into it and then
                        // deleted. The two ids always differ, because the table's orderId was
                        // checked against order.id above.
                        if (order.id < orderOldTable.id) {
                            preorder = order
                            newOrder = orderOldTable
                        } else {
                            preorder = orderOldTable
                            newOrder = order
                        }

                        //önceki itemler bu sipariş içine eklensin
                        val editHistoryList = orderService.getOrderEditHistoryList(preorder)
                        // One timestamp is used for every completed field and, when missing, for
                        // created, so all rebuilt rows share the same time.
                        val completedDate = Date(System.currentTimeMillis())
                        // A preorder with no created date takes the merge time as its created
                        // date.
                        val created = preorder.created ?: completedDate
                        val orderItems = ArrayList<Order.OrderItem>()
                        val oldOrderCartItems = createOrderCartItemListFromOldOrder(preorder)
                        val newOrderCartItems = createOrderCartItemListFromOldOrder(newOrder)
                        // The loop names are swapped relative to their sources. newOrderCartItem
                        // walks the items of preorder, the lower id, and oldOrderCartItem walks
                        // the items of newOrder. Each matching preorder line is folded into the
                        // newOrder line, and the rebuilt order is made from newOrderCartItems
                        // only.
                        for (newOrderCartItem in oldOrderCartItems) {
                            var isListedBefore = false
                            cartLoop@ for (oldOrderCartItem in newOrderCartItems) {
                                //mealse
                                if (newOrderCartItem.orderProduct.type == 1) {
                                    val meal1 = newOrderCartItem.orderProduct.`object` as Meal
                                    if (oldOrderCartItem.orderProduct.type == 1) {
                                        val meal2 = oldOrderCartItem.orderProduct.`object` as Meal
                                        //aynı mealse
                                        if (meal1.id == meal2.id) {
                                            val contentItemsOld =
                                                newOrderCartItem.orderContentDetail.contentItems
                                            val contentItemsNew =
                                                oldOrderCartItem.orderContentDetail.contentItems
                                            if (contentItemsNew != null && contentItemsOld != null) {
                                                // Meal lines are compared only when both content
                                                // lists are the same length. The first half of the
                                                // condition is already covered by the second.
                                                if (((contentItemsOld.size == 0) && (contentItemsNew.size == 0)) || (contentItemsOld.size == contentItemsNew.size)) {
                                                    // The flag starts true and is set again for every
                                                    // preorder content item that finds a counterpart
                                                    // with the same itemId. With two empty lists it
                                                    // stays true, so two plain servings of the same meal
                                                    // always merge.
                                                    var isListedBefore2 = true
                                                    for (ciOld in contentItemsOld) {
                                                        for (ciNew in contentItemsNew) {
                                                            if (ciOld.itemId == ciNew.itemId) {
                                                                if (isOptionsSame(ciOld.contentOptions, ciNew.contentOptions)) {
                                                                    isListedBefore2 = true
                                                                    break
                                                                } else {
                                                                    isListedBefore2 = false
                                                                }
                                                            }
                                                        }
                                                    }
                                                    if (isListedBefore2) {
                                                        // These four sums are what merging means for a cart
                                                        // line. The unit prices are left unchanged, and the
                                                        // order total below is worked out from them.
                                                        oldOrderCartItem.quantity =
                                                            oldOrderCartItem.quantity + newOrderCartItem.quantity
                                                        oldOrderCartItem.mainquantity =
                                                            oldOrderCartItem.mainquantity +
                                                                    newOrderCartItem.mainquantity
                                                        oldOrderCartItem.totalPrice =
                                                            oldOrderCartItem.totalPrice + newOrderCartItem.totalPrice
                                                        oldOrderCartItem.totaldiscountPrice =
                                                            oldOrderCartItem.totaldiscountPrice + newOrderCartItem.totaldiscountPrice
                                                        isListedBefore = true
                                                        break
                                                    }
                                                } else {
                                                    // This count check is only reached when the two
                                                    // content lists differ in length.
                                                    val contentItemMultiple = HashMap<Long?, Int?>()
                                                    for (old in contentItemsOld) {
                                                        val previousCount = contentItemMultiple[old.itemId]
                                                        if (previousCount == null) {
                                                            contentItemMultiple[old.itemId] = 1
                                                        } else {
                                                            contentItemMultiple[old.itemId] = previousCount + 1
                                                        }
                                                    }
                                                    //old dan bir tane silinir
                                                    for (new in contentItemsNew) {
                                                        val previousCount = contentItemMultiple[new.itemId]
                                                        //new de varsa bir tane :) olayi....
                                                        previousCount ?: continue@cartLoop
                                                        contentItemMultiple[new.itemId] = previousCount - 1
                                                    }
                                                    if (!contentItemMultiple.values.any { it != 0 }) {
                                                        var isEquals = true
                                                        for (ciOld in contentItemsOld) {
                                                            for (ciNew in contentItemsNew) {
                                                                if (ciOld.itemId == ciNew.itemId) {
                                                                    if (isOptionsSame(ciOld.contentOptions, ciNew.contentOptions)) {
                                                                        isEquals = true
                                                                        break
                                                                    } else {
                                                                        isEquals = false
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        if (isEquals) {
                                                            oldOrderCartItem.quantity =
                                                                oldOrderCartItem.quantity + newOrderCartItem.quantity
                                                            oldOrderCartItem.mainquantity =
                                                                oldOrderCartItem.mainquantity +
                                                                        newOrderCartItem.mainquantity
                                                            oldOrderCartItem.totalPrice =
                                                                oldOrderCartItem.totalPrice + newOrderCartItem.totalPrice
                                                            oldOrderCartItem.totaldiscountPrice =
                                                                oldOrderCartItem.totaldiscountPrice + newOrderCartItem.totaldiscountPrice
                                                            isListedBefore = true
                                                            break
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    //menu ise
                                    val menu1 = newOrderCartItem.orderProduct.`object` as Menu
                                    if (oldOrderCartItem.orderProduct.type == 0) {
                                        val menu2 = oldOrderCartItem.orderProduct.`object` as Menu
                                        //Menu compsi de kontrol edilir.
                                        if (menu1.id == menu2.id) {
                                            val contentItemsOld =
                                                newOrderCartItem.orderContentDetail.contentItems
                                            val contentItemsNew =
                                                oldOrderCartItem.orderContentDetail.contentItems
                                            // Menu lines merge only when both have at least one
                                            // content item. A menu with no content items is never
                                            // merged and is added as its own line.
                                            if (contentItemsNew != null
                                                && contentItemsOld != null
                                                && contentItemsOld.size != 0
                                                && contentItemsNew.size != 0
                                            ) {
                                                // Counts how many times each itemId appears on the
                                                // preorder side, then takes one off for each
                                                // appearance on the newer side. All-zero counts mean
                                                // both lists hold the same itemIds the same number
                                                // of times. For example, [5,5,7] against [5,7,5]
                                                // ends at {5:0, 7:0}, but [5,7] against [5,7,7] ends
                                                // at {5:0, 7:-1}.
                                                val contentItemMultiple = HashMap<Long?, Int?>()
                                                for (new in contentItemsOld) {
                                                    val previousCount = contentItemMultiple[new.itemId]
                                                    if (previousCount == null) {
                                                        contentItemMultiple[new.itemId] = 1
                                                    } else {
                                                        contentItemMultiple[new.itemId] = previousCount + 1
                                                    }
                                                }
                                                //old dan bir tane silinir
                                                for (old in contentItemsNew) {
                                                    val previousCount = contentItemMultiple[old.itemId]
                                                    //new de varsa bir tane :) olayi....
                                                    previousCount ?: continue@cartLoop
                                                    contentItemMultiple[old.itemId] = previousCount - 1
                                                }
                                                if (!contentItemMultiple.values.any { it != 0 }) {
                                                    var isEqualsProduct = false
                                                    var isEqualsOptions = false
                                                    // Each preorder content item is compared with the
                                                    // first newer content item that has the same itemId.
                                                    // The scan stops at the first content item whose
                                                    // products differ, so isEqualsProduct holds the
                                                    // result of the last comparison made.
                                                    for (ciOld in newOrderCartItem.orderContentDetail.contentItems) {
                                                        for (ciNew in oldOrderCartItem.orderContentDetail.contentItems) {
                                                            if (ciOld.itemId == ciNew.itemId && ciOld.contentProducts.size != 0) {
                                                                // same meals in the same counts on both sides
                                                                isEqualsProduct = false
                                                                val contentProductsOld = ciOld.contentProducts
                                                                val contentProductsNew = ciNew.contentProducts
                                                                if (contentProductsOld != null
                                                                    && contentProductsNew != null
                                                                    && contentProductsOld.size != 0
                                                                    && contentProductsNew.size != 0
                                                                ) {
                                                                    // The chosen meals are compared as a multiset of
                                                                    // meal ids, so order does not matter but counts do.
                                                                    // For example, [3,3,4] against [3,4,3] matches,
                                                                    // while [3,4,4] against [3,4,3] leaves {3:1, 4:-1}
                                                                    // and does not.
                                                                    val productMultiple = HashMap<Long?, Int?>()
                                                                    for (product in contentProductsOld) {
                                                                        val previousCount = productMultiple[product.meal.id]
                                                                        if (previousCount == null) {
                                                                            productMultiple[product.meal.id] = 1
                                                                        } else {
                                                                            productMultiple[product.meal.id] = previousCount + 1
                                                                        }
                                                                    }
                                                                    var isAllFound = true
                                                                    for (product in contentProductsNew) {
                                                                        val previousCount = productMultiple[product.meal.id]
                                                                        if (previousCount == null) {
                                                                            // A meal id on the newer side that never appears on
                                                                            // the preorder side fails the match at once, without
                                                                            // looking at the remaining counts.
                                                                            isAllFound = false
                                                                            break
                                                                        }
                                                                        productMultiple[product.meal.id] = previousCount - 1
                                                                    }
                                                                    isEqualsProduct =
                                                                        isAllFound && !productMultiple.values.any { it != 0 }
                                                                }
                                                                break
                                                            } else if (ciOld.itemId == ciNew.itemId && ciOld.contentProducts.size == 0) {
                                                                isEqualsProduct = true
                                                                break
                                                            }
                                                        }
                                                        if (!isEqualsProduct) {
                                                            break
                                                        }
                                                    }
                                                    // Options are checked the same way: the first newer
                                                    // content item with the same itemId is used, and the
                                                    // scan stops at the first mismatch. A preorder
                                                    // content item with no options counts as equal.
                                                    for (ciOld in newOrderCartItem.orderContentDetail.contentItems) {
                                                        for (ciNew in oldOrderCartItem.orderContentDetail.contentItems) {
                                                            if (ciOld.itemId == ciNew.itemId && ciOld.contentOptions.size != 0) {
                                                                isEqualsOptions =
                                                                    isOptionsSame(ciOld.contentOptions, ciNew.contentOptions)
                                                                break
                                                            } else if (ciOld.itemId == ciNew.itemId && ciOld.contentOptions.size == 0) {
                                                                isEqualsOptions = true
                                                                break
                                                            }
                                                        }
                                                        if (!isEqualsOptions) {
                                                            break
                                                        }
                                                    }
                                                    // Only when both products and options match are the
                                                    // line totals added. Quantity, mainquantity,
                                                    // totalPrice and totaldiscountPrice are all summed
                                                    // onto the newer line, and cartLoop is then left.
                                                    if (isEqualsProduct && isEqualsOptions) {
                                                        oldOrderCartItem.quantity =
                                                            oldOrderCartItem.quantity + newOrderCartItem.quantity
                                                        oldOrderCartItem.mainquantity =
                                                            oldOrderCartItem.mainquantity +
                                                                    newOrderCartItem.mainquantity
                                                        oldOrderCartItem.totalPrice =
                                                            oldOrderCartItem.totalPrice + newOrderCartItem.totalPrice
                                                        oldOrderCartItem.totaldiscountPrice =
                                                            oldOrderCartItem.totaldiscountPrice + newOrderCartItem.totaldiscountPrice
                                                        isListedBefore = true
                                                        break
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // A preorder line with no match is put at the front of the list, and
                            // every position is renumbered from 0. Preorder items are handled in
                            // order and each goes to index 0, so unmatched A then B over newer X,
                            // Y ends as B, A, X, Y with positions 0 to 3.
                            if (!isListedBefore) {
                                newOrderCartItems.add(0, newOrderCartItem)
                                for (i in newOrderCartItems.indices) {
                                    newOrderCartItems[i].position = i
                                }
                            }
                        }
                        var orderProfit = 0.0
                        for (orderCartItem in newOrderCartItems) {
                            if (orderCartItem.orderProduct.type == 1) {
                                val mealProduct = ArrayList<Order.OrderItem.OrderItemOption>()
                                val menuProduct = ArrayList<Order.OrderItem.OrderItemProduct>()

                                val meal = orderCartItem.orderProduct.`object` as Meal
                                if (orderCartItem.orderContentDetail.contentItems.size > 0) {
                                    for (contentItem in orderCartItem.orderContentDetail.contentItems) {
                                        if (contentItem.contentOptions.size > 0) {
                                            for (contentOption in contentItem.contentOptions) {
                                                // An option is marked priceable (1) only when its
                                                // price is above 0, so free options are stored as 0.
                                                val isPriceable =
                                                    if (contentOption.propPrice > 0.0) 1 else 0
                                                val propertyItem =
                                                    Order.OrderItem.OrderItemOptionBuilder()
                                                        .id(-1L)
                                                        .orderItemId(-1L)
                                                        .orderId(-1L)
                                                        .propItemId(contentItem.itemId)
                                                        .propItemName(
                                                            propertyService.getPropItem(
                                                                contentItem.itemId
                                                            ).name
                                                        )
                                                        .position(orderCartItem.position)
                                                        .priceable(isPriceable)
                                                        .propName(contentOption.propName)
                                                        .propPrice(contentOption.propPrice)
                                                        .propQuantity(
                                                            (1000 * orderCartItem.quantity).toInt()
                                                        )
                                                        .propType(contentOption.propType)
                                                        .build()
                                                mealProduct.add(propertyItem)
                                            }
                                        }
                                    }
                                }
                                val kitchenName = meal.kitchenName
                                val printable = meal.printable
                                var profit = 0.0
                                // Profit is counted only when a purchase price is set. The
                                // discounted price is used when it is above 0. For example, price
                                // 20, purchasePrice 12 and quantity 2 give 16. A meal with
                                // purchasePrice 0 adds nothing to orderProfit.
                                if (meal.purchasePrice != 0.0) {
                                    profit = if (meal.discountPrice > 0) {
                                        (meal.discountPrice - meal.purchasePrice) * orderCartItem.quantity
                                    } else {
                                        (meal.price - meal.purchasePrice) * orderCartItem.quantity
                                    }
                                }
                                orderProfit += profit
                                val orderItem = Order.OrderItemBuilder()
                                    .id(-1L)
                                    .orderId(-1L)
                                    .itemId(meal.id)
                                    .completed(completedDate)
                                    .quantity((1000 * orderCartItem.quantity).toInt())
                                    .readyQuantity(0)
                                    .paidQuantity(
                                        (1000 * orderCartItem.paidquantity).toInt()
                                    )
                                    .ikram(1000 * orderCartItem.ikramquantity.toInt())
                                    .zayi(1000 * orderCartItem.zayiquantity.toInt())
                                    .profit(profit)
                                    .position(orderCartItem.position)
                                    .printable(printable)
                                    .productOrigin(kitchenName)
                                    .type(1)
                                    .itemHistoryId(mealService.getMaxMealHistroyId(meal.id))
                                    .orderItemOptionList(mealProduct)
                                    .orderItemProductList(menuProduct)
                                    .build()
                                orderItems.add(orderItem)
                            } else {
                                val menu = orderCartItem.orderProduct.`object` as Menu
                                val mealProduct = ArrayList<Order.OrderItem.OrderItemOption>()
                                val menuProduct = ArrayList<Order.OrderItem.OrderItemProduct>()
                                var profit = 0.0
                                if (orderCartItem.orderContentDetail.contentItems.size > 0) {
                                    for (contentItem in orderCartItem.orderContentDetail.contentItems) {
                                        if (contentItem.contentProducts.size > 0) {
                                            for (contentProduct in contentItem.contentProducts) {
                                                val meal = contentProduct.meal
                                                if (meal.purchasePrice != 0.0) {
                                                    // Menu profit is the sum over every chosen meal in
                                                    // every content item, each taken at the menu line's
                                                    // quantity.
                                                    profit += if (meal.discountPrice > 0) {
                                                        (meal.discountPrice - meal.purchasePrice) * orderCartItem.quantity
                                                    } else {
                                                        (meal.price - meal.purchasePrice) * orderCartItem.quantity
                                                    }
                                                }
                                                val menuItemProduct =
                                                    Order.OrderItem.OrderItemProductBuilder()
                                                        .id(-1L)
                                                        .orderItemId(-1L)
                                                        .orderId(-1L)
                                                        .propItemName(
                                                            menuService.getMenuItem(contentItem.itemId).name
                                                        )
                                                        .propItemId(contentItem.itemId)
                                                        .mealId(contentProduct.meal.id)
                                                        .extraPrice(contentProduct.extraPrice)
                                                        .propType(0)
                                                        .position(orderCartItem.position)
                                                        .mealHistoryId(mealService.getMaxMealHistroyId(contentProduct.meal.id))
                                                        .build()
                                                menuProduct.add(menuItemProduct)
                                            }
                                        }
                                        if (contentItem.contentOptions.size > 0) {
                                            for (contentOption in contentItem.contentOptions) {
                                                val isPriceable =
                                                    if (contentOption.propPrice > 0.0) 1 else 0
                                                val propertyItem =
                                                    Order.OrderItem.OrderItemOptionBuilder()
                                                        .id(-1L)
                                                        .orderItemId(-1L)
                                                        .orderId(-1L)
                                                        .propItemId(contentItem.itemId)
                                                        .propItemName(
                                                            menuService.getMenuItem(contentItem.itemId).name
                                                        )
                                                        .position(orderCartItem.position)
                                                        .priceable(isPriceable)
                                                        .propName(contentOption.propName)
                                                        .propPrice(contentOption.propPrice)
                                                        .propQuantity(
                                                            (1000 * orderCartItem.quantity).toInt()
                                                        )
                                                        .propType(contentOption.propType)
                                                        .build()
                                                mealProduct.add(propertyItem)
                                            }
                                        }
                                    }
                                }
                                orderProfit += profit
                                val orderItem = Order.OrderItemBuilder()
                                    .id(-1L)
                                    .orderId(-1L)
                                    .itemId(menu.id)
                                    .completed(completedDate)
                                    .quantity((1000 * orderCartItem.quantity).toInt())
                                    .readyQuantity(0)
                                    .paidQuantity((1000 * orderCartItem.paidquantity).toInt())
                                    .ikram(1000 * orderCartItem.ikramquantity.toInt())
                                    .zayi(1000 * orderCartItem.zayiquantity.toInt())
                                    .profit(profit)
                                    .position(orderCartItem.position)
                                    .printable(1)
                                    .productOrigin("")
                                    .type(0)
                                    .itemHistoryId(menuService.getMaxMenuHistroyId(menu.id))
                                    .orderItemOptionList(mealProduct)
                                    .orderItemProductList(menuProduct)
                                    .build()
                                orderItems.add(orderItem)
                            }
                        }
                        var totalAmount = 0.0
                        for (i in newOrderCartItems.indices) {
                            // The total is rebuilt from unit prices rather than from the summed
                            // totalPrice values. The discounted unit price is used when the line
                            // has any total discount, otherwise the normal unit price, and the
                            // unit option price is added either way. For example, unitPrice 10,
                            // unitoptionPrice 2 and mainquantity 3 with no discount gives 36.
                            totalAmount += if (newOrderCartItems[i].totaldiscountPrice > 0) {
                                (newOrderCartItems[i].unitdiscountPrice + newOrderCartItems[i].unitoptionPrice) * newOrderCartItems[i].mainquantity
                            } else {
                                (newOrderCartItems[i].unitPrice + newOrderCartItems[i].unitoptionPrice) * newOrderCartItems[i].mainquantity
                            }
                        }
                        // One ORDER_ADDED entry is added to the surviving order's edit history. It
                        // carries the user history of the order that was folded in.
                        val editHistory = Order.EditHistoryBuilder()
                            .id(-1L)
                            .orderId(preorder.id)
                            .userHistoryId(newOrder.userHistoryId)
                            .detailCode(Constants.OrderDetailCode.ORDER_ADDED.code)
                            .completed(completedDate)
                            .actionId(Constants.Action.UPDATE.code)
                            .build()
                        editHistoryList.add(editHistory)
                        // The rebuilt order keeps preorder's id and is reset to ORDER_RECIEVED as
                        // a table order. The person count comes from AppData, not from either
                        // order. Delivery time, discount, tax and payments are cleared.
                        val order = OrderBuilder()
                            .id(preorder.id)
                            .userHistoryId(preorder.userHistoryId)
                            .created(created)
                            .completed(completedDate)
                            .localIPAddress(preorder.localIPAddress)
                            .orderNote(preorder.orderNote)
                            .orderState(Constants.OrderState.ORDER_RECIEVED.code)
                            .totalAmount(totalAmount)
                            .orderType(Constants.OrderType.TABLE_ORDER.code)
                            .personCount(AppData.personCount)
                            .tableHistoryId(preorder.tableHistoryId)
                            .profit(orderProfit)
                            .deliveryTime(null)
                            .discount(null)
                            .tax(null)
                            .paymentList(null)
                            .editHistoryList(editHistoryList)
                            .orderItemList(orderItems)
                            .action(Constants.Action.UPDATE)
                            .build()
                        // Only the local database is touched here. The folded-in order is deleted
                        // and the table is pointed at the surviving id. The merged order itself is
                        // only returned and is not stored by this method.
                        orderService.deleteOrderOnDb(
                            newOrder.id,
                            Constants.DataOperationAction.LOCALDB.action
                        )
                        // The table is repointed after the newer order is deleted, so the table
                        // ends up holding preorder's id whichever of the two it held before.
                        checkTable.orderId = preorder.id
                        tableService.update(checkTable, Constants.DataOperationAction.LOCALDB.action)

                        // sets up the cloud data operation services and Firestore offline persistence
                        LoggerFactory.getLogger(CloudDataOperationRepository::class.java)!!
                        LoggerFactory.getLogger(CloudDataOperationRepository::class.java)
                        FirebaseCrashlytics.getInstance()
                        val firestore = FirebaseFirestore.getInstance()
                        FirebaseDatabase.getInstance()
                        DeviceUtils.getInstance(MainApplication.appContext!!).generateUniqueID()
                        AppData.mainApplication.component!!.getMealService()!!
                        AppData.mainApplication.component!!.getMealCategoryService()!!
                        AppData.mainApplication.component!!.getCustomerService()!!
                        AppData.mainApplication.component!!.getTableService()!!
                        AppData.mainApplication.component!!.getOnlineSyncTableService()!!
                        AppData.mainApplication.component!!.getRestaurantDataService()!!
                        AppData.mainApplication.component!!.getPropertyService()!!
                        AppData.mainApplication.component!!.getUserService()!!
                        AppData.mainApplication.component!!.getSettingsService()!!
                        AppData.mainApplication.component!!.getTableCategoryService()!!
                        AppData.mainApplication.component!!.getRezervationService()!!
                        AppData.mainApplication.component!!.getOrderService()!!
                        AppData.mainApplication.component!!.getPocketOrderService()!!
                        AppData.mainApplication.component!!.getCloudOperationService()!!
                        AppData.mainApplication.component!!.getMenuService()!!
                        AppData.mainApplication.component!!.getExpenseService()!!
                        AppData.mainApplication.component!!.getUnitTypeService()!!
                        AppData.mainApplication.component!!.getStockHistoryService()!!
                        AppData.mainApplication.component!!.getSystemStatusService()!!
                        LoggerFactory.getLogger(CloudDevicesSyncAndStatusServiceImp::class.java)
                        FirebaseFirestore.getInstance()
                        FirebaseAuth.getInstance()
                        AppData.mainApplication.component!!.getOrderService()
                        AppData.mainApplication.component!!.getSettingsService()
                        HashMap<Any?, Any?>()
                        LoggerFactory.getLogger(CloudOperationsFirebaseSyncServiceImp::class.java)
                        FirebaseFirestore.getInstance()
                        AppData.mainApplication.component!!.getSettingsService()
                        AppData.mainApplication.component!!.getCloudOperationService()
                        val settings = FirebaseFirestoreSettings.Builder()
                            .setPersistenceEnabled(true)
                            .build()
                        firestore.firestoreSettings = settings
                        return order
                    }
                }
            }
        }
        return null
    }

}
