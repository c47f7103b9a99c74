/*
 * Turns each Firestore document in a meal query snapshot into a Meal, with its property items,
 * property lists and image entries, and stores it locally through the meal service using the CLOUD
 * action. For each document, the handler first asks the repository whether the meal table already
 * holds m_document_id. Only when it does not does it build and insert the meal, start image
 * downloads from Firebase Storage and notify sync observers. In both cases it calls
 * refreshSyncDatenew with the shared AtomicLong, the index and the counter's current value, so
 * that call happens once per document.
 */
package com.fenmeria.cloud.repositories

import com.fenmeria.services.MealServiceImpl
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.storage.FirebaseStorage
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.Constants.DataOperationAction
import com.fenmeria.model.Constants.TableName
import com.fenmeria.model.Meal
import com.fenmeria.model.Property
import com.fenmeria.model.PropertyItem
import com.reposkitchen.R
import java.util.Date
import java.util.concurrent.atomic.AtomicLong
import kotlin.jvm.internal.Ref

/**
 * Holds the sync context given by the repository: the document id used for the existence check and
 * for notification, and the storage folder root used in image paths. It also holds Ref holders for
 * the new sync date and the counter, whose contents are read at each call, plus the table index
 * and a Firestore exception passed on to the image failure listeners.
 */
class CloudDataSyncRepositoryMealSnapshotHandler(
    private val repository: CloudDataSyncRepository, 
    private val m_document_id: Long, 
    private val FIREBASE_FOLDER_NAME: String, 
    private val syncDate: Ref.ObjectRef<Date>, 
    private val newSyncDate: Ref.ObjectRef<AtomicLong>, 
    private val index: Int, 
    private val counter: Ref.IntRef, 
    private val e: FirebaseFirestoreException?
) : Function1<QuerySnapshot, Unit> {
    
    /**
     * Runs once for each document in the snapshot, so an empty snapshot does nothing at all, not
     * even a sync-date refresh.
     */
    override fun invoke(documentSnapshots: QuerySnapshot) {
        for (document in documentSnapshots) {
            // The check uses the constructor's m_document_id rather than anything read from the
            // document, so every document in one snapshot is checked against the same id.
            if (!repository.isDataExists(
                    TableName.MEAL.getDescription(),
                    m_document_id
                )
            ) {
                val meal = Meal()
                val mealData = document.data
                repository.log.info("mealData ->" + document.data)

                // Each scalar is read through toString and then parsed, so a Long 5 becomes "5"
                // and then 5L. A missing or null key gets a default instead: -1 for ids, 0 for
                // most counters and flags, 0.0 for prices, and an empty string for text.
                meal.categoryId =
                    if (mealData["categoryId"] != null) mealData["categoryId"].toString()
                        .toLong() else -1L
                meal.categoryName =
                    if (mealData["categoryName"] != null) mealData["categoryName"] as String? else ""
                meal.criticalStockNumber =
                    if (mealData["criticalStockNumber"] != null) mealData["criticalStockNumber"].toString()
                        .toInt() else 0
                meal.description =
                    if (mealData["description"] != null) mealData["description"] as String? else ""
                meal.enabled = if (mealData["enabled"] != null) mealData["enabled"].toString()
                    .toInt() else 0
                meal.id = if (mealData["id"] != null) mealData["id"].toString()
                    .toLong() else -1L
                // kitchenName is never read from the document and is always empty here.
                meal.kitchenName = ""
                meal.mealName =
                    if (mealData["mealName"] != null) mealData["mealName"] as String? else ""
                meal.mealQr = if (mealData["mealQr"] != null) mealData["mealQr"] as String? else ""
                meal.online_enabled =
                    if (mealData["online_enabled"] != null) mealData["online_enabled"].toString()
                        .toInt() else 0
                // Example: a price stored as 12 becomes "12" and then 12.0, while an absent price
                // gives 0.0.
                meal.price =
                    if (mealData["price"] != null) mealData["price"].toString().toDouble() else 0.0
                meal.discountPrice = if (mealData["discountPrice"] != null) mealData["discountPrice"].toString().toDouble() else 0.0
                meal.prepareTime =
                    if (mealData["prepareTime"] != null) mealData["prepareTime"].toString()
                        .toInt() else 0
                // printable and printerSelection default to 1 rather than 0 when their keys are
                // absent.
                meal.printable =
                    if (mealData["printable"] != null) mealData["printable"].toString()
                        .toInt() else 1
                meal.printerSelection =
                    if (mealData["printerSelection"] != null) mealData["printerSelection"].toString()
                        .toInt() else 1
                meal.purchasePrice =
                    if (mealData["purchasePrice"] != null) mealData["purchasePrice"].toString()
                        .toDouble() else 0.0
                meal.stockAlert =
                    if (mealData["stockAlert"] != null) mealData["stockAlert"].toString()
                        .toInt() else 0
                // stockNumber defaults to null rather than 0, so an absent stock stays distinct
                // from a zero stock.
                meal.stockNumber =
                    if (mealData["stockNumber"] != null) mealData["stockNumber"].toString()
                        .toInt() else null
                // Without unitTypeName, the R.string.Piece text from
                // LoginActivity.getStringResources() is used.
                meal.unitTypeName =
                    if (mealData["unitTypeName"] != null) mealData["unitTypeName"] as String? else LoginActivity.getStringResources()
                        .getString(
                            R.string.Piece
                        )

                // meal.propertyItems is only assigned when the key is present; otherwise it keeps
                // whatever Meal() starts with.
                if (mealData["propertyItems"] != null) {
                    val propertyItemMaps = mealData["propertyItems"] as java.util.ArrayList<Map<String?, Any?>?>
                    val propertyItems = java.util.ArrayList<PropertyItem>()
                    for (propertyItem in propertyItemMaps) {
                        val propertyItem1 = PropertyItem()
                        // Nested fields have no defaults, so each must be present and parsable. A
                        // null value becomes the text "null", and parsing it throws.
                        propertyItem1.id = propertyItem!!["id"].toString().toLong()
                        propertyItem1.mealId = propertyItem["mealId"].toString().toLong()
                        propertyItem1.name = propertyItem["name"].toString()
                        propertyItem1.position = propertyItem["position"].toString().toInt()
                        propertyItem1.type = propertyItem["type"].toString().toInt()

                        // A property item without a propertyList keeps its initial list.
                        if (propertyItem["propertyList"] != null) {
                            val propertyList = java.util.ArrayList<Property>()
                            for (property in (propertyItem["propertyList"] as java.util.ArrayList<Map<String?, Any?>?>?)!!) {
                                val property1 = Property()
                                property1.id = property!!["id"].toString().toLong()
                                property1.mealId = property["mealId"].toString().toLong()
                                property1.price = property["price"].toString().toDouble()
                                property1.priceable = property["priceable"].toString().toInt()
                                property1.propItemId = property["propItemId"].toString().toLong()
                                property1.propName = property["propName"].toString()
                                property1.type = property["type"].toString().toInt()
                                propertyList.add(property1)
                            }
                            propertyItem1.propertyList = propertyList
                        }
                        propertyItems.add(propertyItem1)
                    }
                    meal.propertyItems = propertyItems
                }

                // Images are only handled when the list key exists; the else branch inserts the
                // meal without assigning mealImagesList.
                if (mealData["mealImagesList"] != null) {
                    val mealImagesMaps = mealData["mealImagesList"] as java.util.ArrayList<Map<String?, Any?>?>
                    val mealImagesList = java.util.ArrayList<Meal.MealImage>()
                    for (mealImagesMap in mealImagesMaps) {
                        val mealImages = Meal.MealImage()
                        mealImages.id = mealImagesMap!!["id"].toString().toLong()
                        mealImages.mealId = mealImagesMap["mealId"].toString().toLong()
                        mealImages.position = mealImagesMap["position"].toString().toInt()
                        // A missing or empty imgUrl means no download is tried.
                        if (mealImagesMap["imgUrl"] != null && mealImagesMap["imgUrl"].toString() != "") {
                            val storageRef = FirebaseStorage.getInstance()
                                .reference

                            // The storage path is folder/meal-table-name/meal id/image id, built
                            // from the document's id field and the image's id. For example, meal 7
                            // with image 3 ends in /7/3.
                            val fileDescName = FIREBASE_FOLDER_NAME + "/" + TableName.MEAL.getDescription() + "/" + mealData["id"]
                            val fileName = fileDescName + "/" + mealImagesMap["id"]

                            val riversRef = storageRef.child(fileName)
                            // Long.MAX_VALUE as the byte limit means getBytes is not capped at a
                            // smaller size while loading the whole image into memory.
                            val maxDownloadBytes = Long.MAX_VALUE
                            // getBytes is asynchronous, so its listeners run later, after the
                            // insert below has already happened. The success listener receives the
                            // same MealImage, mealImagesList and meal objects. Nothing in this
                            // loop adds an image to mealImagesList itself.
                            riversRef.getBytes(maxDownloadBytes)
                                .addOnSuccessListener(
                                    CloudDataSyncRepositoryMealImageBytesListener(
                                        mealImages, 
                                        mealImagesList, 
                                        mealImagesMaps, 
                                        repository, 
                                        meal
                                    )
                                )
                                .addOnFailureListener(CloudDataSyncRepositoryMealImageFailureListener(repository, e))
                        }
                    }
                    // The list assigned here holds only the entries the download listeners have
                    // added so far.
                    meal.mealImagesList = mealImagesList
                    (repository.mealService as MealServiceImpl).insert(
                        meal,
                        DataOperationAction.CLOUD.getAction()
                    )
                    // The AtomicLong in newSyncDate is passed as the shared object itself, while
                    // counter is passed as its current integer value.
                    repository.refreshSyncDatenew(
                        newSyncDate.element as AtomicLong,  
                        index,
                        counter.element
                    )

                    // Observers receive m_document_id and the meal table name, not the id read
                    // from the document.
                    CloudDataSyncRepository.notifySyncObservers(
                        m_document_id,
                        TableName.MEAL.getDescription()
                    )
                } else {
                    java.util.ArrayList<Meal.MealImage>()
                    (repository.mealService as MealServiceImpl).insert(
                        meal,
                        DataOperationAction.CLOUD.getAction()
                    )
                    // Same refresh and notification as the image branch, so a meal counts the same
                    // way with or without images.
                    repository.refreshSyncDatenew(
                        newSyncDate.element as AtomicLong,  
                        index,
                        counter.element
                    )

                    CloudDataSyncRepository.notifySyncObservers(
                        m_document_id,
                        TableName.MEAL.getDescription()
                    )
                }
            } else {
                // An existing meal is neither rebuilt nor inserted, and observers are not
                // notified; only the sync-date refresh runs, which keeps one refresh per document.
                repository.refreshSyncDatenew(
                    newSyncDate.element as AtomicLong,  
                    index,
                    counter.element
                )
            }
        }
    }
}
