package com.fenmeria.cloud.repositories

import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot
import com.fenmeria.model.CloudRequest
import com.fenmeria.model.Constants
import com.fenmeria.model.Customer
import com.fenmeria.model.Meal
import com.fenmeria.model.MealCategory
import com.fenmeria.model.Order
import com.fenmeria.model.Order_Table
import com.fenmeria.model.Payment_Type
import com.fenmeria.model.PocketOrder
import com.fenmeria.model.Property
import com.fenmeria.model.RestaurantData
import com.fenmeria.model.Rezervation
import com.fenmeria.model.TableCategory
import com.fenmeria.model.TableModel
import com.fenmeria.model.User
import com.fenmeria.model.User_Auth
import com.fenmeria.services.OrderServiceImpl
import com.fenmeria.services.RezervationServiceImpl
import com.fenmeria.services.UserServiceImpl
import org.slf4j.LoggerFactory

// The listeners of CloudUserSyncRepository.applyCloudOperationAndNotify: the documents of the
// changed row are stored here with the CLOUD action (so they are not sent back), the operation is
// marked done in the caller's map, and "updateEnded" goes out once every operation is done.

private val CLOUD = Constants.DataOperationAction.CLOUD.action

private inline fun <reified T> DocumentSnapshot.row(): T = toObject(T::class.java) as T

open class CloudUserOperationSuccessListener(
    private val repository: CloudUserSyncRepository,
    private val hashCheck: HashMap<Int, Int>,
    private val id: Int,
    private val store: (DocumentSnapshot) -> Unit,
) : OnSuccessListener<QuerySnapshot> {
    override fun onSuccess(snapshot: QuerySnapshot) {
        for (document in snapshot.documents) {
            store(document)
        }
        hashCheck.put(id, 1)
        if (repository.isAllOpsEnded(hashCheck)) {
            repository.notifySyncObservers("updateEnded")
        }
    }
}

/** A failed read: logged; the operation stays pending in the caller's map. */
open class CloudUserOperationFailureListener(
    private val repository: CloudUserSyncRepository,
    private val operation: String,
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        repository.log.error("applyCloudOperationAndNotify $operation -> " + e.message)
    }
}

class CustomerInsertSuccessListener(repository: CloudUserSyncRepository, hashCheck: HashMap<Int, Int>, id: Int) :
    CloudUserOperationSuccessListener(repository, hashCheck, id, { repository.customerService.insert(it.row<Customer>()) })
class CustomerInsertFailureListener(repository: CloudUserSyncRepository) : CloudUserOperationFailureListener(repository, "CustomerInsert")
class CustomerUpdateSuccessListener(repository: CloudUserSyncRepository, hashCheck: HashMap<Int, Int>, id: Int) :
    CloudUserOperationSuccessListener(repository, hashCheck, id, { repository.customerService.updateCustomer(it.row<Customer>(), CLOUD) })
class CustomerUpdateFailureListener(repository: CloudUserSyncRepository) : CloudUserOperationFailureListener(repository, "CustomerUpdate")

class MealInsertSuccessListener(repository: CloudUserSyncRepository, masterMail: String, masterDeviceId: String, hashCheck: HashMap<Int, Int>, id: Int) :
    CloudUserOperationSuccessListener(repository, hashCheck, id, { repository.mealService.insert(it.row<Meal>()) })
class MealInsertFailureListener(repository: CloudUserSyncRepository) : CloudUserOperationFailureListener(repository, "MealInsert")
class MealUpdateSuccessListener(repository: CloudUserSyncRepository, masterMail: String, masterDeviceId: String, hashCheck: HashMap<Int, Int>, id: Int) :
    CloudUserOperationSuccessListener(repository, hashCheck, id, { repository.mealService.update(it.row<Meal>(), CLOUD) })
class MealUpdateFailureListener(repository: CloudUserSyncRepository) : CloudUserOperationFailureListener(repository, "MealUpdate")

class MealCategoryInsertSuccessListener(repository: CloudUserSyncRepository, hashCheck: HashMap<Int, Int>, id: Int) :
    CloudUserOperationSuccessListener(repository, hashCheck, id, { repository.mealCategoryService.insert(it.row<MealCategory>()) })
class MealCategoryInsertFailureListener(repository: CloudUserSyncRepository) : CloudUserOperationFailureListener(repository, "MealCategoryInsert")
class MealCategoryUpdateSuccessListener(repository: CloudUserSyncRepository, cloudId: Int, hashCheck: HashMap<Int, Int>, id: Int) :
    CloudUserOperationSuccessListener(repository, hashCheck, id, { repository.mealCategoryService.update(it.row<MealCategory>()) })
class MealCategoryUpdateFailureListener(repository: CloudUserSyncRepository) : CloudUserOperationFailureListener(repository, "MealCategoryUpdate")

class PropertyInsertSuccessListener(repository: CloudUserSyncRepository, hashCheck: HashMap<Int, Int>, id: Int) :
    CloudUserOperationSuccessListener(repository, hashCheck, id, { repository.propertyService.insert(it.row<Property>()) })
class PropertyInsertFailureListener(repository: CloudUserSyncRepository) : CloudUserOperationFailureListener(repository, "PropertyInsert")
class PropertyUpdateSuccessListener(repository: CloudUserSyncRepository, hashCheck: HashMap<Int, Int>, id: Int) :
    CloudUserOperationSuccessListener(repository, hashCheck, id, { repository.propertyService.update(it.row<Property>()) })
class PropertyUpdateFailureListener(repository: CloudUserSyncRepository) : CloudUserOperationFailureListener(repository, "PropertyUpdate")

class UserInsertSuccessListener(repository: CloudUserSyncRepository, hashCheck: HashMap<Int, Int>, id: Int) :
    CloudUserOperationSuccessListener(repository, hashCheck, id, { repository.userService.insert(it.row<User>()) })
class UserInsertFailureListener(repository: CloudUserSyncRepository) : CloudUserOperationFailureListener(repository, "UserInsert")
class UserUpdateSuccessListener(repository: CloudUserSyncRepository, hashCheck: HashMap<Int, Int>, id: Int) :
    CloudUserOperationSuccessListener(repository, hashCheck, id, { repository.userService.update(it.row<User>()) })
class UserUpdateFailureListener(repository: CloudUserSyncRepository) : CloudUserOperationFailureListener(repository, "UserUpdate")

class OrderInsertSuccessListener(repository: CloudUserSyncRepository, hashCheck: HashMap<Int, Int>, id: Int, masterMail: String, masterDeviceId: String) :
    CloudUserOperationSuccessListener(repository, hashCheck, id, { repository.orderService.insert(it.row<Order>(), CLOUD) })
class OrderInsertFailureListener(repository: CloudUserSyncRepository) : CloudUserOperationFailureListener(repository, "OrderInsert")
class OrderUpdateSuccessListener(repository: CloudUserSyncRepository, hashCheck: HashMap<Int, Int>, id: Int, masterMail: String, masterDeviceId: String) :
    CloudUserOperationSuccessListener(repository, hashCheck, id, { repository.orderService.update(it.row<Order>(), CLOUD) })
class OrderUpdateFailureListener(repository: CloudUserSyncRepository) : CloudUserOperationFailureListener(repository, "OrderUpdate")

class PaymentTypeInsertSuccessListener(repository: CloudUserSyncRepository, hashCheck: HashMap<Int, Int>, id: Int) :
    CloudUserOperationSuccessListener(repository, hashCheck, id, { repository.settingsService.insertPaymentType(it.row<Payment_Type>(), CLOUD) })
class PaymentTypeInsertFailureListener(repository: CloudUserSyncRepository) : CloudUserOperationFailureListener(repository, "PaymentTypeInsert")
class PaymentTypeUpdateSuccessListener(repository: CloudUserSyncRepository, hashCheck: HashMap<Int, Int>, id: Int) :
    CloudUserOperationSuccessListener(repository, hashCheck, id, { repository.settingsService.updatePaymentType(it.row<Payment_Type>(), CLOUD) })
class PaymentTypeUpdateFailureListener(repository: CloudUserSyncRepository) : CloudUserOperationFailureListener(repository, "PaymentTypeUpdate")

class MealTableInsertSuccessListener(repository: CloudUserSyncRepository, hashCheck: HashMap<Int, Int>, id: Int) :
    CloudUserOperationSuccessListener(repository, hashCheck, id, { repository.tableService.insert(it.row<TableModel>(), CLOUD) })
class MealTableInsertFailureListener(repository: CloudUserSyncRepository) : CloudUserOperationFailureListener(repository, "MealTableInsert")
class MealTableUpdateSuccessListener(repository: CloudUserSyncRepository, hashCheck: HashMap<Int, Int>, id: Int) :
    CloudUserOperationSuccessListener(repository, hashCheck, id, { repository.tableService.update(it.row<TableModel>(), CLOUD) })
class MealTableUpdateFailureListener(repository: CloudUserSyncRepository) : CloudUserOperationFailureListener(repository, "MealTableUpdate")

class TableCategoryInsertSuccessListener(repository: CloudUserSyncRepository, hashCheck: HashMap<Int, Int>, id: Int) :
    CloudUserOperationSuccessListener(repository, hashCheck, id, { repository.tableCategoryService.insert(it.row<TableCategory>(), CLOUD) })
class TableCategoryInsertFailureListener(repository: CloudUserSyncRepository) : CloudUserOperationFailureListener(repository, "TableCategoryInsert")

/** The local category is found by the name it has under cloudId, and renamed to the cloud's name. */
class TableCategoryUpdateSuccessListener(repository: CloudUserSyncRepository, cloudId: Int, hashCheck: HashMap<Int, Int>, id: Int) :
    CloudUserOperationSuccessListener(repository, hashCheck, id, {
        repository.tableCategoryService.update(repository.tableCategoryService.getTableCategoryName(cloudId.toLong()), it.row<TableCategory>().tableCategoryName, CLOUD)
    })
class TableCategoryUpdateFailureListener(repository: CloudUserSyncRepository) : CloudUserOperationFailureListener(repository, "TableCategoryUpdate")

class UserAuthorizationsInsertSuccessListener(repository: CloudUserSyncRepository, hashCheck: HashMap<Int, Int>, id: Int) :
    CloudUserOperationSuccessListener(repository, hashCheck, id, { repository.userService.insertAuth(it.row<User_Auth>()) })
class UserAuthorizationsInsertFailureListener(repository: CloudUserSyncRepository) : CloudUserOperationFailureListener(repository, "UserAuthorizationsInsert")
class UserAuthorizationsUpdateSuccessListener(repository: CloudUserSyncRepository, hashCheck: HashMap<Int, Int>, id: Int) :
    CloudUserOperationSuccessListener(repository, hashCheck, id, { repository.userService.updateAuth(it.row<User_Auth>(), CLOUD) })
class UserAuthorizationsUpdateFailureListener(repository: CloudUserSyncRepository) : CloudUserOperationFailureListener(repository, "UserAuthorizationsUpdate")

class RezervationInsertSuccessListener(repository: CloudUserSyncRepository, hashCheck: HashMap<Int, Int>, id: Int) :
    CloudUserOperationSuccessListener(repository, hashCheck, id, { repository.rezervationService.insert(it.row<Rezervation>()) })
class RezervationInsertFailureListener(repository: CloudUserSyncRepository) : CloudUserOperationFailureListener(repository, "RezervationInsert")
class RezervationUpdateSuccessListener(repository: CloudUserSyncRepository, hashCheck: HashMap<Int, Int>, id: Int) :
    CloudUserOperationSuccessListener(repository, hashCheck, id, { (repository.rezervationService as RezervationServiceImpl).update(it.row<Rezervation>(), CLOUD) })
class RezervationUpdateFailureListener(repository: CloudUserSyncRepository) : CloudUserOperationFailureListener(repository, "RezervationUpdate")

class PocketOrdersInsertSuccessListener(repository: CloudUserSyncRepository, hashCheck: HashMap<Int, Int>, id: Int) :
    CloudUserOperationSuccessListener(repository, hashCheck, id, { repository.pocketOrderService.insertOnlyPocketOrder(it.row<PocketOrder>()) })
class PocketOrdersInsertFailureListener(repository: CloudUserSyncRepository) : CloudUserOperationFailureListener(repository, "PocketOrdersInsert")
class PocketOrdersUpdateSuccessListener(repository: CloudUserSyncRepository, hashCheck: HashMap<Int, Int>, id: Int) :
    CloudUserOperationSuccessListener(repository, hashCheck, id, { repository.pocketOrderService.update(it.row<PocketOrder>(), CLOUD) })
class PocketOrdersUpdateFailureListener(repository: CloudUserSyncRepository) : CloudUserOperationFailureListener(repository, "PocketOrdersUpdate")

class OrderTableInsertSuccessListener(repository: CloudUserSyncRepository, hashCheck: HashMap<Int, Int>, id: Int) :
    CloudUserOperationSuccessListener(repository, hashCheck, id, { (repository.orderService as OrderServiceImpl).insertOrderTable(it.row<Order_Table>()) })
class OrderTableInsertFailureListener(repository: CloudUserSyncRepository) : CloudUserOperationFailureListener(repository, "OrderTableInsert")
class OrderTableUpdateSuccessListener(repository: CloudUserSyncRepository, hashCheck: HashMap<Int, Int>, id: Int) :
    CloudUserOperationSuccessListener(repository, hashCheck, id, { (repository.orderService as OrderServiceImpl).insertOrderTable(it.row<Order_Table>()) })
class OrderTableUpdateFailureListener(repository: CloudUserSyncRepository) : CloudUserOperationFailureListener(repository, "OrderTableUpdate")

class RestaurantDataUpdateSuccessListener(repository: CloudUserSyncRepository, hashCheck: HashMap<Int, Int>, id: Int) :
    CloudUserOperationSuccessListener(repository, hashCheck, id, { repository.restaurantDataService.update(it.row<RestaurantData>(), CLOUD) })
class RestaurantDataUpdateFailureListener(repository: CloudUserSyncRepository) : CloudUserOperationFailureListener(repository, "RestaurantDataUpdate")

/** The master's version (SETTINGS/VERSION) is kept as "MasterVersion"; the screens are told either way. */
class ControlMasterVersionSuccessListener(private val repository: CloudUserSyncRepository) : OnSuccessListener<DocumentSnapshot> {
    override fun onSuccess(document: DocumentSnapshot) {
        if (document.exists()) {
            repository.settingsService.insertOrUpdate("MasterVersion", document.get("version").toString())
        }
        repository.notifyObservers(Constants.notifiedCloudVersionDataFinsihedRefresh)
    }
}

class ControlMasterVersionFailureListener(private val repository: CloudUserSyncRepository) : OnFailureListener {
    override fun onFailure(e: Exception) {
        repository.log.error("controlMasterVersion -> " + e.message)
        repository.notifyObservers(Constants.notifiedCloudVersionDataFinsihedRefresh)
    }
}

/** A request written to CLOUD_USER_REQUESTS: it is marked done. */
class CloudRequestSuccessListener(private val cloudRequest: CloudRequest, private val repository: CloudUserSyncRepository) : OnSuccessListener<DocumentReference> {
    override fun onSuccess(document: DocumentReference) {
        cloudRequest.operationState = Constants.CloudOperationState.DONE.code
        repository.log.info("sendRequestToCloud -> " + document.id + " " + cloudRequest)
    }
}

object CloudRequestCanceledListener : OnCanceledListener {
    override fun onCanceled() {
        LoggerFactory.getLogger(CloudUserSyncRepository::class.java).info("sendRequestToCloud -> canceled")
    }
}
