/*
 * Turns one Firestore query result into local menu or meal records during cloud sync, choosing the
 * path from a kind code fixed at construction. Kind 0 inserts menus only when the local menu table
 * has no data for the timestamp, kind 1 updates menus, and every other kind updates meals. For
 * each document, the nested maps are copied into Menu or Meal objects, any image bytes are
 * requested from Firebase Storage, the record is written through the repository's service, and the
 * repository's sync counter is refreshed before observers are notified. The shared Ref boxes let
 * several callbacks read and advance the same sync date, counter and count.
 */
package com.fenmeria.cloud.repositories

import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.storage.FirebaseStorage
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.Constants
import com.fenmeria.model.Meal
import com.fenmeria.model.Menu
import com.fenmeria.model.Property
import com.fenmeria.model.PropertyItem
import com.fenmeria.services.MealService
import com.fenmeria.services.MealServiceImpl
import com.fenmeria.services.MenuService
import com.fenmeria.services.MenuServiceImpl
import com.reposkitchen.R
import java.util.Date
import java.util.concurrent.atomic.AtomicLong
import kotlin.jvm.internal.Ref

/**
 * Handles a Firestore query result during cloud sync.
 * Kind 0 inserts the menus when they are not stored yet, kind 1 updates the menus,
 * any other kind updates the meals.
 */
class CloudDataSyncCallback private constructor(
    private val kind: Int,
    val repository: CloudDataSyncRepository,
    val timestamp: Long,
    val basePath: String,
    val dateRef: Ref.ObjectRef<Date>,
    val syncCounterRef: Ref.ObjectRef<AtomicLong>,
    val syncIndex: Int,
    val syncCount: Ref.IntRef
) : (QuerySnapshot) -> Unit {

    /**
     * Fixes kind to 0, so a callback built this way takes the insert-if-absent menu path. Every
     * other value goes to the private constructor unchanged.
     */
    constructor(
        repository: CloudDataSyncRepository,
        timestamp: Long,
        basePath: String,
        dateRef: Ref.ObjectRef<Date>,
        syncCounterRef: Ref.ObjectRef<AtomicLong>,
        syncIndex: Int,
        syncCount: Ref.IntRef
    ) : this(0, repository, timestamp, basePath, dateRef, syncCounterRef, syncIndex, syncCount)

    /**
     * Takes the kind as its last argument, with timestamp moved after syncCount, so callers must
     * watch the order: passing 1 gives the menu update path, and any value other than 0 or 1 gives
     * the meal path.
     */
    constructor(
        repository: CloudDataSyncRepository,
        basePath: String,
        dateRef: Ref.ObjectRef<Date>,
        syncCounterRef: Ref.ObjectRef<AtomicLong>,
        syncIndex: Int,
        syncCount: Ref.IntRef,
        timestamp: Long,
        kind: Int
    ) : this(kind, repository, timestamp, basePath, dateRef, syncCounterRef, syncIndex, syncCount)

    /**
     * The generic map casts below are unchecked: a list whose elements are not maps passes the
     * cast and only fails when an element is read. The Ref fields are read here, when invoke runs,
     * so each call sees the counter and count current at that moment and not the values at
     * construction.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(querySnapshot: QuerySnapshot) {
        // Each branch returns on its own, so exactly one of the three paths runs for a snapshot.
        when (kind) {
            0 -> {
                // The existence check is made once for the whole snapshot and not per document. If
                // the table already has data for this timestamp, no document is read and control
                // drops to the refresh below.
                if (!repository.isDataExists(Constants.TableName.MENU.description, timestamp)) {
                    // The insert, refresh and notify all happen once per document. An empty
                    // snapshot inserts nothing, but still refreshes and notifies once.
                    if (querySnapshot.isEmpty) {
                        repository.refreshSyncDatenew(syncCounterRef.element, syncIndex, syncCount.element)
                        CloudDataSyncRepository.notifySyncObservers(timestamp, Constants.TableName.MENU.description)
                    }
                    // Iterating the snapshot yields one document per result; document.data is the
                    // field map read below.
                    for (document in querySnapshot) {
                        val menu = Menu()
                        val ma: Map<String, Any> = document.data
                        repository.log.info("menuData ->" + document.data)
                        // For menu fields, toString() on a missing key gives the text "null", so
                        // the numeric parse throws NumberFormatException. That exception leaves
                        // invoke, and later documents in the snapshot are not processed.
                        menu.setMenuId(ma["menuId"].toString().toLong())
                        menu.setMenuName(ma["menuName"].toString())
                        menu.setMenuPrice(ma["menuPrice"].toString().toDouble())
                        menu.setDescription(ma["description"].toString())
                        menu.setImgData(null)
                        menu.setEnabled(ma["enabled"].toString().toInt())
                        menu.setOnline_enabled(ma["online_enabled"].toString().toInt())
                        menu.setDiscountPrice(ma["discountPrice"].toString().toDouble())
                        menu.setPrepare_time(ma["prepare_time"].toString().toInt())
                        menu.setCategoryId(ma["categoryId"].toString().toLong())
                        menu.setUnitTypeName(ma["unitTypeName"].toString())
                        // The cast needs menuItemList to be present: a missing key makes the
                        // as-cast of null throw, unlike the meal path below, which checks for null
                        // before casting.
                        val res = ma["menuItemList"] as ArrayList<Map<String, Any>>
                        val itemList = ArrayList<Menu.Menu_Item>()
                        for (m in res) {
                            val menuItem = Menu.Menu_Item()
                            menuItem.setMenuId(m["menuId"].toString().toLong())
                            menuItem.setMenuItemId(m["menuItemId"].toString().toLong())
                            menuItem.setName(m["name"].toString())
                            menuItem.setType(m["type"].toString().toInt())
                            menuItem.setPosition(m["position"].toString().toInt())
                            menuItem.setMaxSelection(m["maxSelection"].toString().toInt())
                            menuItem.setMinSelection(m["minSelection"].toString().toInt())
                            menuItem.setConnectedItemPos(m["connectedItemPos"].toString().toInt())
                            // The option and product lists are rebuilt for each menu item, so each
                            // item owns its own lists, with entries in the same order as in the
                            // cloud data.
                            val options = m["menuOptionsList"] as ArrayList<Map<String, Any>>
                            val optionList = ArrayList<Menu.Menu_Item.Menu_Options>()
                            for (option in options) {
                                val menuOption = Menu.Menu_Item.Menu_Options()
                                menuOption.setMenuId(option["menuId"].toString().toLong())
                                menuOption.setMenuItemId(option["menuItemId"].toString().toLong())
                                menuOption.setMenuOptionId(option["menuOptionId"].toString().toLong())
                                menuOption.setName(option["name"].toString())
                                menuOption.setExtraPrice(option["extraPrice"].toString().toDouble())
                                menuOption.setType(option["type"].toString().toInt())
                                optionList.add(menuOption)
                            }
                            val products = m["menuProductsList"] as ArrayList<Map<String, Any>>
                            val productList = ArrayList<Menu.Menu_Item.Menu_Products>()
                            for (productHashmap in products) {
                                val menuProduct = Menu.Menu_Item.Menu_Products()
                                menuProduct.setMenuId(productHashmap["menuId"].toString().toLong())
                                menuProduct.setMenuItemId(productHashmap["menuItemId"].toString().toLong())
                                menuProduct.setMenuProductId(productHashmap["menuProductId"].toString().toLong())
                                menuProduct.setMealId(productHashmap["mealId"].toString().toLong())
                                menuProduct.setExtraPrice(productHashmap["extraPrice"].toString().toDouble())
                                productList.add(menuProduct)
                            }
                            menuItem.setMenuOptionsList(optionList)
                            menuItem.setMenuProductsList(productList)
                            itemList.add(menuItem)
                        }
                        menu.setMenuItemList(itemList)
                        // Three cases follow: a missing imgURl, an empty string and a non-empty
                        // URL. All three insert the menu without image bytes; only a non-empty URL
                        // also starts a download.
                        if (ma["imgURl"] != null) {
                            // The as-cast needs imgURl to be a String; a value of any other type
                            // throws ClassCastException here.
                            if ((ma["imgURl"] as String) != "") {
                                val storageRef = FirebaseStorage.getInstance().reference
                                val tableName = Constants.TableName.MENU
                                // The object path uses the document's id field, not menuId: with
                                // basePath "b" and id 7 it is "b/" + the MENU description + "/7",
                                // and with no id the path ends in "null". Long.MAX_VALUE lifts the
                                // byte size limit of getBytes. The download is only started here;
                                // its listeners run later, receiving the same menu object.
                                storageRef.child(basePath + "/" + tableName.description + "/" + ma["id"]).getBytes(Long.MAX_VALUE).addOnSuccessListener(SuccessListenerAdapter(ImageBytesCallback(3, menu, repository), 12)).addOnFailureListener(SyncFailureListener(repository, 11))
                                // The insert below does not wait for the download, so the row is
                                // written without image data. Any bytes that arrive afterwards are
                                // handled by the success listener, not by this insert.
                                menu.setImgData(null)
                                val menuService: MenuService = repository.menuService
                                val action = Constants.DataOperationAction.CLOUD
                                (menuService as MenuServiceImpl).insert(menu, action.action)
                                val date = dateRef.element
                                // The refresh and notify run after each insert. A snapshot of
                                // three menus therefore refreshes the counter and notifies
                                // observers three times, each time with the MENU table name.
                                repository.refreshSyncDatenew(syncCounterRef.element, syncIndex, syncCount.element)
                                CloudDataSyncRepository.notifySyncObservers(timestamp, tableName.description)
                            } else {
                                // An empty imgURl inserts and notifies exactly like the URL case,
                                // except that no download is started.
                                menu.setImgData(null)
                                val menuService2: MenuService = repository.menuService
                                val action2 = Constants.DataOperationAction.CLOUD
                                (menuService2 as MenuServiceImpl).insert(menu, action2.action)
                                val date = dateRef.element
                                repository.refreshSyncDatenew(syncCounterRef.element, syncIndex, syncCount.element)
                                CloudDataSyncRepository.notifySyncObservers(timestamp, Constants.TableName.MENU.description)
                            }
                        } else {
                            // Same insert, refresh and notify steps when the document has no
                            // imgURl key at all.
                            menu.setImgData(null)
                            val menuService3: MenuService = repository.menuService
                            val action3 = Constants.DataOperationAction.CLOUD
                            (menuService3 as MenuServiceImpl).insert(menu, action3.action)
                            val date = dateRef.element
                            repository.refreshSyncDatenew(syncCounterRef.element, syncIndex, syncCount.element)
                            CloudDataSyncRepository.notifySyncObservers(timestamp, Constants.TableName.MENU.description)
                        }
                    }
                    return
                }
                val date = dateRef.element
                // Existing local data still refreshes the sync counter, so progress for this index
                // advances, but no observer is notified for the menu table.
                repository.refreshSyncDatenew(syncCounterRef.element, syncIndex, syncCount.element)
                return
            }
            // Unlike kind 0, this path makes no existence check and has no empty-snapshot case, so
            // an empty result neither refreshes the counter nor notifies observers.
            1 -> {
                // The document is parsed into a Menu exactly as in the insert path, and the same
                // NumberFormatException and ClassCastException cases apply to missing or mistyped
                // fields.
                for (document2 in querySnapshot) {
                    val menu2 = Menu()
                    val ma2: Map<String, Any> = document2.data
                    repository.log.info("menuData ->" + document2.data)
                    menu2.setMenuId(ma2["menuId"].toString().toLong())
                    menu2.setMenuName(ma2["menuName"].toString())
                    menu2.setMenuPrice(ma2["menuPrice"].toString().toDouble())
                    menu2.setDescription(ma2["description"].toString())
                    menu2.setImgData(null)
                    menu2.setEnabled(ma2["enabled"].toString().toInt())
                    menu2.setOnline_enabled(ma2["online_enabled"].toString().toInt())
                    menu2.setDiscountPrice(ma2["discountPrice"].toString().toDouble())
                    menu2.setPrepare_time(ma2["prepare_time"].toString().toInt())
                    menu2.setCategoryId(ma2["categoryId"].toString().toLong())
                    menu2.setUnitTypeName(ma2["unitTypeName"].toString())
                    val res2 = ma2["menuItemList"] as ArrayList<Map<String, Any>>
                    val itemList2 = ArrayList<Menu.Menu_Item>()
                    for (m2 in res2) {
                        val menuItem2 = Menu.Menu_Item()
                        menuItem2.setMenuId(m2["menuId"].toString().toLong())
                        menuItem2.setMenuItemId(m2["menuItemId"].toString().toLong())
                        menuItem2.setName(m2["name"].toString())
                        menuItem2.setType(m2["type"].toString().toInt())
                        menuItem2.setPosition(m2["position"].toString().toInt())
                        menuItem2.setMaxSelection(m2["maxSelection"].toString().toInt())
                        menuItem2.setMinSelection(m2["minSelection"].toString().toInt())
                        menuItem2.setConnectedItemPos(m2["connectedItemPos"].toString().toInt())
                        val options2 = m2["menuOptionsList"] as ArrayList<Map<String, Any>>
                        val optionList2 = ArrayList<Menu.Menu_Item.Menu_Options>()
                        for (option2 in options2) {
                            val menuOption2 = Menu.Menu_Item.Menu_Options()
                            menuOption2.setMenuId(option2["menuId"].toString().toLong())
                            menuOption2.setMenuItemId(option2["menuItemId"].toString().toLong())
                            menuOption2.setMenuOptionId(option2["menuOptionId"].toString().toLong())
                            menuOption2.setName(option2["name"].toString())
                            menuOption2.setExtraPrice(option2["extraPrice"].toString().toDouble())
                            menuOption2.setType(option2["type"].toString().toInt())
                            optionList2.add(menuOption2)
                        }
                        val products2 = m2["menuProductsList"] as ArrayList<Map<String, Any>>
                        val productList2 = ArrayList<Menu.Menu_Item.Menu_Products>()
                        for (productHashmap2 in products2) {
                            val menuProduct2 = Menu.Menu_Item.Menu_Products()
                            menuProduct2.setMenuId(productHashmap2["menuId"].toString().toLong())
                            menuProduct2.setMenuItemId(productHashmap2["menuItemId"].toString().toLong())
                            menuProduct2.setMenuProductId(productHashmap2["menuProductId"].toString().toLong())
                            menuProduct2.setMealId(productHashmap2["mealId"].toString().toLong())
                            menuProduct2.setExtraPrice(productHashmap2["extraPrice"].toString().toDouble())
                            productList2.add(menuProduct2)
                        }
                        menuItem2.setMenuOptionsList(optionList2)
                        menuItem2.setMenuProductsList(productList2)
                        itemList2.add(menuItem2)
                    }
                    menu2.setMenuItemList(itemList2)
                    // Only the null and empty-string cases update the menu here and at once. A
                    // non-empty URL defers all of that work to the download listeners.
                    if (ma2["imgURl"] == null) {
                        menu2.setImgData(null)
                        val menuService4: MenuService = repository.menuService
                        val action4 = Constants.DataOperationAction.CLOUD
                        (menuService4 as MenuServiceImpl).update(menu2, action4.action)
                        val date = dateRef.element
                        repository.refreshSyncDatenew(syncCounterRef.element, syncIndex, syncCount.element)
                        CloudDataSyncRepository.notifySyncObservers(timestamp, Constants.TableName.MENU.description)
                    } else if ((ma2["imgURl"] as String) != "") {
                        // No update, refresh or notify happens in this branch itself. menu2 and
                        // every sync reference are handed to both the success and the failure
                        // listener, so finishing this document depends on one of them running.
                        val storageRef2 = FirebaseStorage.getInstance().reference
                        val tableName2 = Constants.TableName.MENU
                        storageRef2.child(basePath + "/" + tableName2.description + "/" + ma2["id"]).getBytes(Long.MAX_VALUE).addOnSuccessListener(SuccessListenerAdapter(MenuImageSuccessCallback(menu2, repository, dateRef, syncCounterRef, syncIndex, syncCount, timestamp), 19)).addOnFailureListener(MenuImageFailureListener(menu2, repository, dateRef, syncCounterRef, syncIndex, syncCount, timestamp))
                    } else {
                        // An empty imgURl string updates the menu with no image and then refreshes
                        // and notifies at once, as in the null case.
                        menu2.setImgData(null)
                        val menuService5: MenuService = repository.menuService
                        val action5 = Constants.DataOperationAction.CLOUD
                        (menuService5 as MenuServiceImpl).update(menu2, action5.action)
                        val date = dateRef.element
                        repository.refreshSyncDatenew(syncCounterRef.element, syncIndex, syncCount.element)
                        CloudDataSyncRepository.notifySyncObservers(timestamp, Constants.TableName.MENU.description)
                    }
                }
                return
            }
            else -> {
                // Meal documents are read with per-field defaults, so a missing key gives a fixed
                // value instead of an exception. A present key with an unparsable value still
                // throws, and fields read with as String throw ClassCastException for non-string
                // values.
                for (document3 in querySnapshot) {
                    val meal = Meal()
                    val ma3: Map<String, Any> = document3.data
                    repository.log.info("mealData ->" + document3.data)
                    // A missing categoryId becomes -1; the missing id below is also stored as -1.
                    if (ma3["categoryId"] != null) {
                        meal.setCategoryId(ma3["categoryId"].toString().toLong())
                    } else {
                        meal.setCategoryId(-1L)
                    }
                    if (ma3["categoryName"] != null) {
                        meal.setCategoryName(ma3["categoryName"] as String)
                    } else {
                        meal.setCategoryName("")
                    }
                    if (ma3["criticalStockNumber"] != null) {
                        meal.setCriticalStockNumber(ma3["criticalStockNumber"].toString().toInt())
                    } else {
                        meal.setCriticalStockNumber(0)
                    }
                    if (ma3["description"] != null) {
                        meal.setDescription(ma3["description"] as String)
                    } else {
                        meal.setDescription("")
                    }
                    if (ma3["enabled"] != null) {
                        meal.setEnabled(ma3["enabled"].toString().toInt())
                    } else {
                        meal.setEnabled(0)
                    }
                    if (ma3["id"] != null) {
                        meal.setId(ma3["id"].toString().toLong())
                    } else {
                        meal.setId(-1L)
                    }
                    // The kitchen name is never read from the document; it is always set to an
                    // empty string.
                    meal.setKitchenName("")
                    if (ma3["mealName"] != null) {
                        meal.setMealName(ma3["mealName"] as String)
                    } else {
                        meal.setMealName("")
                    }
                    if (ma3["mealQr"] != null) {
                        meal.setMealQr(ma3["mealQr"] as String)
                    } else {
                        meal.setMealQr("")
                    }
                    if (ma3["online_enabled"] != null) {
                        meal.setOnline_enabled(ma3["online_enabled"].toString().toInt())
                    } else {
                        meal.setOnline_enabled(0)
                    }
                    if (ma3["price"] != null) {
                        meal.setPrice(ma3["price"].toString().toDouble())
                    } else {
                        meal.setPrice(0.0)
                    }
                    if (ma3["discountPrice"] != null) {
                        meal.setDiscountPrice(ma3["discountPrice"].toString().toDouble())
                    } else {
                        meal.setDiscountPrice(0.0)
                    }
                    if (ma3["prepareTime"] != null) {
                        meal.setPrepareTime(ma3["prepareTime"].toString().toInt())
                    } else {
                        meal.setPrepareTime(0)
                    }
                    if (ma3["printable"] != null) {
                        meal.setPrintable(ma3["printable"].toString().toInt())
                    } else {
                        // Unlike the other numeric flags, which default to 0, a missing printable
                        // or printerSelection defaults to 1.
                        meal.setPrintable(1)
                    }
                    if (ma3["printerSelection"] != null) {
                        meal.setPrinterSelection(ma3["printerSelection"].toString().toInt())
                    } else {
                        meal.setPrinterSelection(1)
                    }
                    if (ma3["purchasePrice"] != null) {
                        meal.setPurchasePrice(ma3["purchasePrice"].toString().toDouble())
                    } else {
                        meal.setPurchasePrice(0.0)
                    }
                    if (ma3["stockAlert"] != null) {
                        meal.setStockAlert(ma3["stockAlert"].toString().toInt())
                    } else {
                        meal.setStockAlert(0)
                    }
                    if (ma3["stockNumber"] != null) {
                        meal.setStockNumber(ma3["stockNumber"].toString().toInt())
                    } else {
                        // A missing stockNumber is stored as null, not 0, so a missing stock count
                        // stays distinct from a zero count.
                        meal.setStockNumber(null)
                    }
                    if (ma3["unitTypeName"] != null) {
                        meal.setUnitTypeName(ma3["unitTypeName"] as String)
                    } else {
                        // The default unit name comes from the app's string resources through
                        // LoginActivity, so it follows the resource text, such as the device's
                        // language, rather than a fixed literal.
                        meal.setUnitTypeName(LoginActivity.getStringResources().getString(R.string.Piece))
                    }
                    // When propertyItems is absent, setPropertyItems is never called and the meal
                    // keeps whatever value Meal starts with; the same holds for a missing
                    // propertyList on each item.
                    if (ma3["propertyItems"] != null) {
                        val res3 = ma3["propertyItems"] as ArrayList<Map<String, Any>>
                        val propertyItemList = ArrayList<PropertyItem>()
                        for (tmpHash in res3) {
                            val propertyItem = PropertyItem()
                            propertyItem.setId(tmpHash["id"].toString().toLong())
                            propertyItem.setMealId(tmpHash["mealId"].toString().toLong())
                            propertyItem.setName(tmpHash["name"].toString())
                            propertyItem.setPosition(tmpHash["position"].toString().toInt())
                            propertyItem.setType(tmpHash["type"].toString().toInt())
                            // Properties keep the order of the cloud list, and each is parsed
                            // strictly, so a missing key inside a property throws.
                            if (tmpHash["propertyList"] != null) {
                                val innerList = ArrayList<Property>()
                                val res4 = tmpHash["propertyList"] as ArrayList<Map<String, Any>>
                                for (tmpPropHash in res4) {
                                    val property = Property()
                                    property.setId(tmpPropHash["id"].toString().toLong())
                                    property.setMealId(tmpPropHash["mealId"].toString().toLong())
                                    property.setPrice(tmpPropHash["price"].toString().toDouble())
                                    property.setPriceable(tmpPropHash["priceable"].toString().toInt())
                                    property.setPropItemId(tmpPropHash["propItemId"].toString().toLong())
                                    property.setPropName(tmpPropHash["propName"].toString())
                                    property.setType(tmpPropHash["type"].toString().toInt())
                                    innerList.add(property)
                                }
                                propertyItem.setPropertyList(innerList)
                            }
                            propertyItemList.add(propertyItem)
                        }
                        meal.setPropertyItems(propertyItemList)
                    }
                    // A missing mealImagesList sets an empty list instead of leaving the field
                    // untouched, unlike propertyItems.
                    if (ma3["mealImagesList"] != null) {
                        val res5 = ma3["mealImagesList"] as ArrayList<Map<String, Any>>
                        val mealImageList = ArrayList<Meal.MealImage>()
                        for (tmpHash2 in res5) {
                            val mealImage = Meal.MealImage()
                            mealImage.setId(tmpHash2["id"].toString().toLong())
                            mealImage.setMealId(tmpHash2["mealId"].toString().toLong())
                            mealImage.setPosition(tmpHash2["position"].toString().toInt())
                            // mealImage is not added to mealImageList here; it goes to the success
                            // callback together with the list and the raw entries. An entry with
                            // no imgUrl key gives the text "null", which is not empty, so a
                            // download is still tried. Entries with an empty imgUrl are dropped.
                            if (tmpHash2["imgUrl"].toString() != "") {
                                val storageReference = FirebaseStorage.getInstance().reference
                                val tableName3 = Constants.TableName.MEAL
                                // Meal image paths have one more level than menu paths: basePath,
                                // the MEAL description, the meal's id and the image's id, for
                                // example "b/" + description + "/12/3" for meal 12, image 3.
                                val child = storageReference.child(basePath + "/" + tableName3.description + "/" + ma3["id"] + "/" + tmpHash2["id"])
                                child.getBytes(Long.MAX_VALUE).addOnSuccessListener(SuccessListenerAdapter(MealImageSuccessCallback(mealImage, mealImageList, res5, repository, meal, 1), 15)).addOnFailureListener(SyncFailureListener(repository, 12))
                            }
                        }
                        // The list is attached and the meal is updated right away, before any
                        // download listener has run, so the stored meal holds whatever the list
                        // contains at this moment. The callbacks hold the same list object and
                        // meal.
                        meal.setMealImagesList(mealImageList)
                        // The service is cast to MealServiceImpl to call update; another
                        // MealService implementation would throw ClassCastException here, as would
                        // the MenuService casts above.
                        val mealService: MealService = repository.mealService
                        val action6 = Constants.DataOperationAction.CLOUD
                        (mealService as MealServiceImpl).update(meal, action6.action)
                        val date = dateRef.element
                        repository.refreshSyncDatenew(syncCounterRef.element, syncIndex, syncCount.element)
                        CloudDataSyncRepository.notifySyncObservers(timestamp, Constants.TableName.MEAL.description)
                    } else {
                        // The meal path always uses update, even for records that may not exist
                        // locally, then refreshes and notifies with the MEAL table name once per
                        // document.
                        meal.setMealImagesList(ArrayList())
                        val mealService2: MealService = repository.mealService
                        val action7 = Constants.DataOperationAction.CLOUD
                        (mealService2 as MealServiceImpl).update(meal, action7.action)
                        val date = dateRef.element
                        repository.refreshSyncDatenew(syncCounterRef.element, syncIndex, syncCount.element)
                        CloudDataSyncRepository.notifySyncObservers(timestamp, Constants.TableName.MEAL.description)
                    }
                }
                // Meal documents, like menu documents, refresh and notify once each, so an empty
                // snapshot does neither on this path.
                return
            }
        }
    }
}
