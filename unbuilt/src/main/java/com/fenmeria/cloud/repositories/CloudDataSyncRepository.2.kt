package com.fenmeria.cloud.repositories

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestoreException
import com.fenmeria.model.AppData
import com.fenmeria.model.CloudOperation
import com.fenmeria.model.Constants
import com.fenmeria.services.CustomerService
import com.fenmeria.services.CustomerServiceImpl
import com.fenmeria.services.ExpenseServiceImpl
import com.fenmeria.services.MealService
import com.fenmeria.services.MealServiceImpl
import com.fenmeria.services.MenuService
import com.fenmeria.services.MenuServiceImpl
import com.fenmeria.services.OrderService
import com.fenmeria.services.OrderServiceImpl
import com.fenmeria.services.RezervationServiceImpl
import com.fenmeria.services.SettingsService
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.services.StockHistoryServiceImpl
import com.fenmeria.services.TableService
import com.fenmeria.services.TableServiceImpl
import com.fenmeria.services.UserLicenseServiceImp
import com.fenmeria.services.UserService
import com.fenmeria.services.UserServiceImpl
import com.fenmeria.util.LoggerUtil
import java.util.Date
import java.util.concurrent.atomic.AtomicLong
import kotlin.jvm.internal.Ref
import org.slf4j.Logger

/**
 * Holds the local services that cloud operations are applied through. Every service field must be
 * set before handleCloudOperation runs, because each table branch reaches its service directly.
 */
class CloudDataSyncRepository() {

	//region Variable
	val mealService: MealService

	/**
	 * Used for method and flow traces, while log below carries errors and the DAYEND notice.
	 */
	val logger: LoggerUtil

	/**
	 * slf4j logger for errors caught while applying an operation.
	 */
	val log: Logger

	val customerService: CustomerService


	val tableService: TableService


	val userService: UserService

	val settingsService: SettingsService

	/**
	 * lateinit. It must be assigned before a REZERVATION delete arrives. Otherwise the access
	 * throws UninitializedPropertyAccessException, the catch swallows it, and that delete is
	 * neither applied nor counted.
	 */
	lateinit var rezervationService: RezervationServiceImpl

	val orderService: OrderService

	val menuService: MenuService

	/**
	 * lateinit. It is read directly by the EXPENSES delete, and an unassigned value ends in the
	 * catch with the sync state not advanced.
	 */
	lateinit var expenseService: ExpenseServiceImpl

	/**
	 * lateinit. It is read directly by the STOCK_HISTORY delete, and an unassigned value ends in
	 * the catch with the sync state not advanced.
	 */
	lateinit var stockHistoryService: StockHistoryServiceImpl

	/**
	 * lateinit. It is read directly by the USER_LICENSE delete, and an unassigned value ends in
	 * the catch with the sync state not advanced.
	 */
	lateinit var userLicenseService: UserLicenseServiceImp
	//endregion


    companion object{

        // Applies one cloud operation received by the real-time listener to the local database.
        @JvmStatic
        fun handleCloudOperation(repository: CloudDataSyncRepository,
                                 isInsert: String,
                                 myOperationJobId: String,
                                 currenJobId: String,
                                 docId: Long,
                                 cloudOperationTableName: String,
                                 cloudOperationType: Int,
                                 cloudOperationItemId: Long,
                                 myOldOperation: Ref.ObjectRef<*>,
                                 dbFirestore: DocumentReference,
                                 firstCloudOperationDate: Ref.ObjectRef<*>,
                                 operationCount: Int,
                                 processedCount: Ref.IntRef,
                                 auth: FirebaseAuth,
                                 mySystemStatusInformation: String,
                                 e: FirebaseFirestoreException?) {
            //SYSTEM BASLATILMAMISSA CALISMAYA BASLAMA
            if(AppData.cloudstatus == "" && (repository.settingsService as SettingsServiceImpl).getValue("cloudstatus")!=null) {
                // Loads the stored cloud status only when the in-memory value is empty and a
                // stored value exists. It must run before the gate below, or a device whose status
                // lives only in settings would skip every operation.
                AppData.cloudstatus = (repository.settingsService as SettingsServiceImpl).getValue("cloudstatus")
            }
            // The false default is always overwritten by one of the three branches below.
            var cloudOperationHasItem = false
            // Decides whether this operation came from this device, which means the local database
            // already holds the change. From sync version 27 on, isInsert is matched against
            // myOperationJobId. Before that, a non-empty isInsert is matched against currenJobId.
            // An empty isInsert falls back to looking up docId in the local cloud operations
            // table. For example, with syncVersion 26, isInsert "" and docId 42, the result is
            // whatever isDataExists reports for row 42.
            if (AppData.syncVersion >= 27) {
                cloudOperationHasItem = isInsert == myOperationJobId
            } else if(isInsert!="") {
                cloudOperationHasItem = isInsert == currenJobId
            } else {
                // Only reached for sync versions below 27 when no job id came with the operation.
                cloudOperationHasItem = repository.isDataExists(Constants.TableName.CLOUD_OPERATIONS.getDescription(), docId)
            }
            // Logged before the status gate, so this line also appears for operations that are
            // then skipped.
            repository.logger.method("getCloudOperationsListRealTime", "CloudStatus -> " + AppData.cloudstatus)
            // This gate runs after the ownership check but before any local write, and it returns
            // without calling refreshSyncDatenew. While the status is empty or TIMEOUT, an
            // operation is neither applied nor counted as processed. Moving the gate below the
            // branches would apply changes while sync is switched off.
            if (AppData.cloudstatus == ""
                || AppData.cloudstatus == Constants.ConnectedDeviceState.TIMEOUT.getState()) {
                return
            }
            // Only operations from other devices are applied here. This device's own operations go
            // to the else branch at the end, which only advances the sync state, so a local change
            // is never written twice.
            if (!cloudOperationHasItem) {
                repository.logger.flowMethodObject(
                    "getCloudOperationsListRealTime",
                    "cloudOperation TableName -> $cloudOperationTableName Operation Type -> $cloudOperationType Item Id -> $cloudOperationItemId",
                    CloudOperation::class.java,
                    (myOldOperation.element as AtomicLong).get()
                )
                // Everything below is inside one catch, and it includes the synchronous deletes.
                // If a delete or a lookup throws, the error is only logged, and refreshSyncDatenew
                // is not reached for that operation. The sync counters then stay where they were.
                try {
                    if (cloudOperationTableName == Constants.TableName.MEAL.getDescription()) {
                        if (cloudOperationType == Constants.CloudOperationType.INSERT.getCode()) {

                            // Inserts and updates do not write here. The row is fetched from
                            // Firestore, and the success listener, which receives the repository,
                            // item id and counters, applies it and advances the sync state later.
                            // This method returns before that happens, so callers must not assume
                            // the row exists when it returns.
                            val meal = dbFirestore.collection(Constants.TableName.MEAL.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda102`(`CloudDataSyncRepository$$ExternalSyntheticLambda65`(repository, cloudOperationItemId, mySystemStatusInformation, firstCloudOperationDate, myOldOperation, operationCount, processedCount, e), 25)
                                 )
                                .addOnFailureListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda100`(repository, e,15))

                        } else if (cloudOperationType == Constants.CloudOperationType.UPDATE.getCode()) {

                            // Meal updates use a different listener from inserts. Item id and
                            // counters are still handed over, so the listener advances the sync
                            // state itself.
                            val meal = dbFirestore.collection(Constants.TableName.MEAL.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda18`(`CloudDataSyncRepository$$ExternalSyntheticLambda127`(repository, mySystemStatusInformation, firstCloudOperationDate, myOldOperation, operationCount, processedCount, cloudOperationItemId, 2), 7)
                                )
                                .addOnFailureListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda100`(repository, e,26))
                        } else if (cloudOperationType == Constants.CloudOperationType.DELETE.getCode()) {

                            (repository.mealService as MealServiceImpl).delete(cloudOperationItemId,Constants.DataOperationAction.CLOUD.getAction())

                            // Deletes apply immediately. The local row is removed with the CLOUD
                            // action, the counters are refreshed, and then observers are told, all
                            // before this method returns.
                            val element = firstCloudOperationDate.element as Date?

                            repository.refreshSyncDatenew(myOldOperation.element as AtomicLong, operationCount, processedCount.element)

                            notifySyncObservers(cloudOperationItemId, Constants.TableName.MEAL.getDescription())
                        }
                    } else if (cloudOperationTableName == Constants.TableName.MEAL_CATEGORY.getDescription()) {

                        if (cloudOperationType == Constants.CloudOperationType.INSERT.getCode()) {

                            // Category inserts and updates share one listener type and are matched
                            // on the id field.
                            val mealCategory = dbFirestore.collection(Constants.TableName.MEAL_CATEGORY.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda18`(`CloudDataSyncRepository$$ExternalSyntheticLambda68`(repository, cloudOperationItemId, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 20), 18)
                                )
                                .addOnFailureListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda67`(repository, e,8))
                        } else if (cloudOperationType == Constants.CloudOperationType.UPDATE.getCode()) {

                            val mealCategory = dbFirestore.collection(Constants.TableName.MEAL_CATEGORY.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    `OnlineMarketRepository$$ExternalSyntheticLambda1`(`CloudDataSyncRepository$$ExternalSyntheticLambda68`(repository, cloudOperationItemId, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 26), 17)
                                )
                                .addOnFailureListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda67`(repository, e,19))
                        } else if (cloudOperationType == Constants.CloudOperationType.DELETE.getCode()) {

                            // The category is resolved by id first because delete is called with
                            // the returned value. An unknown id skips both the delete and the
                            // notification, but the sync state below is still advanced, so the
                            // operation is not retried.
                            val currentMealCategory = repository.getMealCategoryService().getName(cloudOperationItemId)
                            if (currentMealCategory != null) {
                                repository.getMealCategoryService().delete(currentMealCategory,Constants.DataOperationAction.CLOUD.getAction())
                                notifySyncObservers(cloudOperationItemId, Constants.TableName.MEAL_CATEGORY.getDescription())

                            }

                            val element = firstCloudOperationDate.element as Date?

                            repository.refreshSyncDatenew(myOldOperation.element as AtomicLong, operationCount, processedCount.element)

                        }
                    } else if (cloudOperationTableName == Constants.TableName.MEAL_HISTORY.getDescription()) {
                        if (cloudOperationType == Constants.CloudOperationType.INSERT.getCode()) {

                            // History tables only handle INSERT. Any other operation type for this
                            // table matches no branch and never reaches refreshSyncDatenew, so it
                            // is not counted as processed.
                            val mealHistories = dbFirestore.collection(Constants.TableName.MEAL_HISTORY.getDescription()).whereEqualTo("historyId", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda102`(`CloudDataSyncRepository$$ExternalSyntheticLambda98`(repository, cloudOperationItemId, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 0), 17)
                                )
                                .addOnFailureListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda100`(repository, e,7))
                        }

                    } else if (cloudOperationTableName == Constants.TableName.MENU.getDescription()) {

                        if (cloudOperationType == Constants.CloudOperationType.INSERT.getCode()) {

                            // Menus are matched on menuId, not id. The field name must match the
                            // Firestore documents, or the query returns nothing.
                            val menu = dbFirestore.collection(Constants.TableName.MENU.getDescription()).whereEqualTo("menuId", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda102`(`CloudDataSyncRepository$$ExternalSyntheticLambda127`(repository, cloudOperationItemId, mySystemStatusInformation, firstCloudOperationDate, myOldOperation, operationCount, processedCount), 23)
                                )
                                .addOnFailureListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda100`(repository, e,10))

                        } else if (cloudOperationType == Constants.CloudOperationType.UPDATE.getCode()) {

                            // Menu update, also matched on menuId, with the listener taking the
                            // item id last.
                            val menu = dbFirestore.collection(Constants.TableName.MENU.getDescription()).whereEqualTo("menuId", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda102`(`CloudDataSyncRepository$$ExternalSyntheticLambda127`(repository, mySystemStatusInformation, firstCloudOperationDate, myOldOperation, operationCount, processedCount, cloudOperationItemId, 1), 24)
                                )
                                .addOnFailureListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda100`(repository, e,11))
                        } else if (cloudOperationType == Constants.CloudOperationType.DELETE.getCode()) {

                            (repository.menuService as MenuServiceImpl).delete(cloudOperationItemId, Constants.DataOperationAction.CLOUD.getAction())

                            // The menu is removed locally before observers hear of it, so a
                            // refresh triggered by the notification no longer finds it.
                            val element = firstCloudOperationDate.element as Date?

                            repository.refreshSyncDatenew(myOldOperation.element as AtomicLong, operationCount, processedCount.element)

                            notifySyncObservers(cloudOperationItemId, Constants.TableName.MENU.getDescription())

                        }

                    } else if (cloudOperationTableName == Constants.TableName.MENU_HISTORY.getDescription()) {
                        if (cloudOperationType == Constants.CloudOperationType.INSERT.getCode()) {

                            // Menu history rows are matched on historyId, and only INSERT is
                            // handled, as with the other history tables.
                            val menuHistories = dbFirestore.collection(Constants.TableName.MENU_HISTORY.getDescription()).whereEqualTo("historyId", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda102`(`CloudDataSyncRepository$$ExternalSyntheticLambda68`(repository, cloudOperationItemId, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 7), 26)
                                )
                                .addOnFailureListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda100`(repository, e,12))
                        }

                    } else if (cloudOperationTableName == Constants.TableName.MEALTABLE.getDescription()) {

                        if (cloudOperationType == Constants.CloudOperationType.INSERT.getCode()) {

                            // Tables are matched on tableId, not id.
                            val mealTable = dbFirestore.collection(Constants.TableName.MEALTABLE.getDescription()).whereEqualTo("tableId", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda102`(`CloudDataSyncRepository$$ExternalSyntheticLambda68`(repository, cloudOperationItemId, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 8), 27)
                                )
                                .addOnFailureListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda100`(repository, e,13))

                        } else if (cloudOperationType == Constants.CloudOperationType.UPDATE.getCode()) {

                            // Table update, matched on tableId like the insert.
                            val mealTable = dbFirestore.collection(Constants.TableName.MEALTABLE.getDescription()).whereEqualTo("tableId", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda102`(`CloudDataSyncRepository$$ExternalSyntheticLambda68`(repository, firstCloudOperationDate, myOldOperation, operationCount, processedCount, cloudOperationItemId, 9), 28)
                                )
                                .addOnFailureListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda100`(repository, e,14))
                        } else if (cloudOperationType == Constants.CloudOperationType.DELETE.getCode()) {

                            (repository.tableService as TableServiceImpl).delete(cloudOperationItemId,Constants.DataOperationAction.CLOUD.getAction())

                            // The table delete refreshes the counters before notifying, like the
                            // meal and menu deletes.
                            val element = firstCloudOperationDate.element as Date?

                            repository.refreshSyncDatenew(myOldOperation.element as AtomicLong, operationCount, processedCount.element)

                            notifySyncObservers(cloudOperationItemId, Constants.TableName.MEALTABLE.getDescription())

                        }
                    } else if (cloudOperationTableName == Constants.TableName.TABLECATEGORY.getDescription()) {

                        if (cloudOperationType == Constants.CloudOperationType.INSERT.getCode()) {
                            // Table categories are matched on tableCategoryId.
                            val tableCategory = dbFirestore.collection(Constants.TableName.TABLECATEGORY.getDescription()).whereEqualTo("tableCategoryId", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda102`(`CloudDataSyncRepository$$ExternalSyntheticLambda68`(repository, cloudOperationItemId, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 10), 29)
                                )
                                .addOnFailureListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda100`(repository, e,16))

                        } else if (cloudOperationType == Constants.CloudOperationType.UPDATE.getCode()) {
                            val tableCategory = dbFirestore.collection(Constants.TableName.TABLECATEGORY.getDescription()).whereEqualTo("tableCategoryId", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda18`(`CloudDataSyncRepository$$ExternalSyntheticLambda68`(repository, cloudOperationItemId, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 11), 1)
                                )
                                .addOnFailureListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda100`(repository, e,17))
                        }
                        else if (cloudOperationType == Constants.CloudOperationType.DELETE.getCode()) {

                            // Same pattern as the meal category delete. A missing category is
                            // skipped silently, and the operation still counts as processed.
                            val currentTableCategory = repository.getTableCategoryService().getTableCategoryName(cloudOperationItemId)
                            if (currentTableCategory != null) {
                                repository.getTableCategoryService().delete(currentTableCategory,Constants.DataOperationAction.CLOUD.getAction())
                                // Observers receive the MEALTABLE table name here, not
                                // TABLECATEGORY. Anything that filters on table name sees a
                                // category delete as a table change.
                                notifySyncObservers(cloudOperationItemId, Constants.TableName.MEALTABLE.getDescription())



                            }

                            val element = firstCloudOperationDate.element as Date?

                            repository.refreshSyncDatenew(myOldOperation.element as AtomicLong, operationCount, processedCount.element)

                        }

                    } else if (cloudOperationTableName == Constants.TableName.MEAL_TABLE_HISTORY.getDescription()) {
                        if (cloudOperationType == Constants.CloudOperationType.INSERT.getCode()) {

                            // Table history follows the same rule: only INSERT is handled, and
                            // other types leave the counters untouched.
                            val mealTableHistories = dbFirestore.collection(Constants.TableName.MEAL_TABLE_HISTORY.getDescription()).whereEqualTo("historyId", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda18`(`CloudDataSyncRepository$$ExternalSyntheticLambda68`(repository, cloudOperationItemId, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 12), 2)
                                )
                                .addOnFailureListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda100`(repository, e,18))

                        }

                    } else if (cloudOperationTableName == Constants.TableName.USER.getDescription()) {

                        if (cloudOperationType == Constants.CloudOperationType.INSERT.getCode()) {

                            // User inserts use the common listener. Updates below get their own
                            // listener, which also receives auth.
                            val user = dbFirestore.collection(Constants.TableName.USER.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda18`(`CloudDataSyncRepository$$ExternalSyntheticLambda68`(repository, cloudOperationItemId, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 13), 3)
                                )
                                .addOnFailureListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda100`(repository, e,19))
                        } else if (cloudOperationType == Constants.CloudOperationType.UPDATE.getCode()) {

                            // The update listener receives auth, so it can compare the changed
                            // user with the signed-in account.
                            val user = dbFirestore.collection(Constants.TableName.USER.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda18`(`CloudDataSyncRepository$$ExternalSyntheticLambda157`(repository, cloudOperationItemId, auth, firstCloudOperationDate, myOldOperation, operationCount, processedCount), 4)
                                )
                                .addOnFailureListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda100`(repository, e,20))
                        } else if (cloudOperationType == Constants.CloudOperationType.DELETE.getCode()) {

                            // The user is read before the delete because the delete removes the
                            // row that the mail and id checks below need.
                            val lastMySelectedUser = (repository.userService as UserServiceImpl).getUser(cloudOperationItemId)
                            (repository.userService as UserServiceImpl).delete(cloudOperationItemId,Constants.DataOperationAction.CLOUD.getAction())
                            notifySyncObservers(cloudOperationItemId, Constants.TableName.USER.getDescription())
                            if (lastMySelectedUser != null) {
                                if (lastMySelectedUser.mail != null) {
                                    // Requires a signed-in Firebase user. With no current user the
                                    // !! throws, the catch below swallows it, and the refresh
                                    // further down is skipped even though the row is already
                                    // deleted. A mail match takes precedence, and the stored id is
                                    // only compared when the mail differs. A user without a mail
                                    // triggers neither notification.
                                    if (lastMySelectedUser.mail == auth.currentUser!!.email) {
                                        notifySyncActivityObservers("CurrentUserSyncDeleteMailLogged")
                                    } else if ((repository.settingsService as SettingsServiceImpl).getValue("lastUserIdLogged") != null) {
                                        // lastUserIdLogged is stored as a string and parsed here.
                                        // A value that is not a number throws
                                        // NumberFormatException into the catch, so the sync state
                                        // is not advanced for this delete.
                                        if (cloudOperationItemId == (repository.settingsService as SettingsServiceImpl).getValue("lastUserIdLogged").toLong()) {
                                            notifySyncActivityObservers("CurrentUserSyncDelete")
                                        }
                                    }
                                }
                            }



                            val element = firstCloudOperationDate.element as Date?

                            repository.refreshSyncDatenew(myOldOperation.element as AtomicLong, operationCount, processedCount.element)

                        }
                    } else if (cloudOperationTableName == Constants.TableName.USER_AUTHORIZATIONS.getDescription()) {

                        if (cloudOperationType == Constants.CloudOperationType.INSERT.getCode()) {

                            // Authorization rows are matched on id. Deletes below go through the
                            // user service by that id.
                            val userAuth = dbFirestore.collection(Constants.TableName.USER_AUTHORIZATIONS.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda18`(`CloudDataSyncRepository$$ExternalSyntheticLambda68`(repository, cloudOperationItemId, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 14), 5)
                                )
                                .addOnFailureListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda100`(repository, e,21))

                        } else if (cloudOperationType == Constants.CloudOperationType.UPDATE.getCode()) {

                            val userAuth = dbFirestore.collection(Constants.TableName.USER_AUTHORIZATIONS.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda18`(`CloudDataSyncRepository$$ExternalSyntheticLambda71`(repository, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 3), 6)
                                )
                                .addOnFailureListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda100`(repository, e,22))
                        } else if (cloudOperationType == Constants.CloudOperationType.DELETE.getCode()) {

                            (repository.userService as UserServiceImpl).deleteUserAuthWithId(cloudOperationItemId,Constants.DataOperationAction.CLOUD.getAction())
                            // No observer notification follows an authorization delete.
                            val element = firstCloudOperationDate.element as Date?

                            repository.refreshSyncDatenew(myOldOperation.element as AtomicLong, operationCount, processedCount.element)

                        }
                    } else if (cloudOperationTableName == Constants.TableName.USER_HISTORY.getDescription()) {
                        if (cloudOperationType == Constants.CloudOperationType.INSERT.getCode()) {

                            // User history follows the same rule: only INSERT is handled, and
                            // other types leave the counters untouched.
                            val userHistories = dbFirestore.collection(Constants.TableName.USER_HISTORY.getDescription()).whereEqualTo("historyId", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda18`(`CloudDataSyncRepository$$ExternalSyntheticLambda68`(repository, cloudOperationItemId, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 15), 8)
                                )
                                .addOnFailureListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda100`(repository, e,23))

                        }

                    } else if (cloudOperationTableName == Constants.TableName.CUSTOMERS.getDescription()) {

                        if (cloudOperationType == Constants.CloudOperationType.INSERT.getCode()) {

                            // Customer insert and update share one listener type and differ only
                            // in the values passed.
                            val customers = dbFirestore.collection(Constants.TableName.CUSTOMERS.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda18`(`CloudDataSyncRepository$$ExternalSyntheticLambda68`(repository, cloudOperationItemId, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 16), 9)
                                )
                                .addOnFailureListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda100`(repository, e,24))

                        } else if (cloudOperationType == Constants.CloudOperationType.UPDATE.getCode()) {

                            val customers = dbFirestore.collection(Constants.TableName.CUSTOMERS.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda18`(`CloudDataSyncRepository$$ExternalSyntheticLambda68`(repository, cloudOperationItemId, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 17), 10)
                                )
                                .addOnFailureListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda100`(repository, e,25))
                        } else if (cloudOperationType == Constants.CloudOperationType.DELETE.getCode()) {

                            (repository.customerService as CustomerServiceImpl).delete(cloudOperationItemId,Constants.DataOperationAction.CLOUD.getAction())
                            // Customers notify observers before refreshing the counters, the
                            // reverse of the meal and menu deletes.
                            notifySyncObservers(cloudOperationItemId, Constants.TableName.CUSTOMERS.getDescription())



                            val element = firstCloudOperationDate.element as Date?

                            repository.refreshSyncDatenew(myOldOperation.element as AtomicLong, operationCount, processedCount.element)

                        }
                    } else if (cloudOperationTableName == Constants.TableName.CUSTOMER_HISTORY.getDescription()) {
                        if (cloudOperationType == Constants.CloudOperationType.INSERT.getCode()) {

                            // Customer history follows the same rule: only INSERT is handled, and
                            // other types leave the counters untouched.
                            val customerHistories = dbFirestore.collection(Constants.TableName.CUSTOMER_HISTORY.getDescription()).whereEqualTo("historyId", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda18`(`CloudDataSyncRepository$$ExternalSyntheticLambda68`(repository, cloudOperationItemId, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 18), 11)
                                )
                                .addOnFailureListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda100`(repository, e,27))

                        }

                    } else if (cloudOperationTableName == Constants.TableName.ORDER.getDescription()) {
                        if (cloudOperationType == Constants.CloudOperationType.INSERT.getCode()) {

                            // Order inserts also pass the operation type to the listener, unlike
                            // most other inserts.
                            val order = dbFirestore.collection(Constants.TableName.ORDER.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda18`(`CloudDataSyncRepository$$ExternalSyntheticLambda180`(repository, cloudOperationItemId, firstCloudOperationDate, myOldOperation, operationCount, processedCount, cloudOperationType), 12)
                                )
                                .addOnFailureListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda100`(repository, e,28))

                        } else if (cloudOperationType == Constants.CloudOperationType.UPDATE.getCode()
                            || cloudOperationType == Constants.CloudOperationType.UPDATE_ORDER_ITEM.getCode()
                            || cloudOperationType == Constants.CloudOperationType.UPDATE_ORDER_ITEM_ALL.getCode()
                            || cloudOperationType == Constants.CloudOperationType.UPDATE_ORDER_ITEM_ZERO.getCode()
                            || cloudOperationType == Constants.CloudOperationType.UPDATE_ORDER_ITEM_ALL_ZERO.getCode()) {

                            // All five update variants share one listener, and cloudOperationType
                            // is passed on so that it can tell them apart. A new order update type
                            // must be added to this condition, or it falls through without any
                            // processing.
                            val order = dbFirestore.collection(Constants.TableName.ORDER.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda18`(`CloudDataSyncRepository$$ExternalSyntheticLambda180`(repository, myOldOperation, cloudOperationType, firstCloudOperationDate, operationCount, processedCount, cloudOperationItemId), 13)
                                )
                                .addOnFailureListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda100`(repository, e,29))

                        } else if (cloudOperationType == Constants.CloudOperationType.DELETE.getCode()) {

                            (repository.orderService as OrderServiceImpl).deleteOrder(cloudOperationItemId,Constants.DataOperationAction.CLOUD.getAction())
                            // The order is deleted before the counters refresh, so a thrown delete
                            // leaves the counters untouched.
                            val element = firstCloudOperationDate.element as Date?

                            repository.refreshSyncDatenew(myOldOperation.element as AtomicLong, operationCount, processedCount.element)

                            notifySyncObservers(cloudOperationItemId, Constants.TableName.ORDER.getDescription())

                        }
                        else if (cloudOperationType == Constants.CloudOperationType.CLEAR.getCode()) {

                            (repository.orderService as OrderServiceImpl).deleteOrderOnDb(cloudOperationItemId,Constants.DataOperationAction.CLOUD.getAction())
                            val element = firstCloudOperationDate.element as Date?

                            repository.refreshSyncDatenew(myOldOperation.element as AtomicLong, operationCount, processedCount.element)

                            notifySyncObservers(cloudOperationItemId, Constants.TableName.ORDER.getDescription())

                        }
                    } else if (cloudOperationTableName == Constants.TableName.POCKET_ORDERS.getDescription()) {
                        if (cloudOperationType == Constants.CloudOperationType.INSERT.getCode()) {

                            // Pocket order updates use the shorter listener, which does not
                            // receive the item id.
                            val pocketOrders = dbFirestore.collection(Constants.TableName.POCKET_ORDERS.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda18`(`CloudDataSyncRepository$$ExternalSyntheticLambda68`(repository, cloudOperationItemId, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 19), 14)
                                )
                                .addOnFailureListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda67`(repository, e,1))

                        } else if (cloudOperationType == Constants.CloudOperationType.UPDATE.getCode()) {

                            val pocketOrders = dbFirestore.collection(Constants.TableName.POCKET_ORDERS.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda18`(`CloudDataSyncRepository$$ExternalSyntheticLambda71`(repository, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 4), 15)
                                )
                                .addOnFailureListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda67`(repository, e,2))
                        } else if (cloudOperationType == Constants.CloudOperationType.DELETE.getCode()) {

                            // This is the only delete that passes no CLOUD action argument, and
                            // pocket orders send no observer notification.
                            repository.getPocketOrderService().deletePocketOrder(cloudOperationItemId)
                            val element = firstCloudOperationDate.element as Date?

                            repository.refreshSyncDatenew(myOldOperation.element as AtomicLong, operationCount, processedCount.element)

                        }
                    } else if (cloudOperationTableName == Constants.TableName.LENDING_ORDERS.getDescription()) {
                        if (cloudOperationType == Constants.CloudOperationType.INSERT.getCode()) {

                            // Lending orders follow the same insert, update and delete layout as
                            // pocket orders, but the delete goes through the order service.
                            val lendingOrders = dbFirestore.collection(Constants.TableName.LENDING_ORDERS.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda18`(`CloudDataSyncRepository$$ExternalSyntheticLambda68`(repository, cloudOperationItemId, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 21), 16)
                                )
                                .addOnFailureListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda67`(repository, e,3))

                        } else if (cloudOperationType == Constants.CloudOperationType.UPDATE.getCode()) {

                            val lendingOrders = dbFirestore.collection(Constants.TableName.LENDING_ORDERS.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda18`(`CloudDataSyncRepository$$ExternalSyntheticLambda71`(repository, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 5), 17)
                                )
                                .addOnFailureListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda67`(repository, e,4))
                        } else if (cloudOperationType == Constants.CloudOperationType.DELETE.getCode()) {

                            (repository.orderService as OrderServiceImpl).deleteLendingOrder(cloudOperationItemId,Constants.DataOperationAction.CLOUD.getAction())
                            val element = firstCloudOperationDate.element as Date?

                            repository.refreshSyncDatenew(myOldOperation.element as AtomicLong, operationCount, processedCount.element)

                        }
                    } else if (cloudOperationTableName == Constants.TableName.RECORD_ORDERS.getDescription()) {
                        if (cloudOperationType == Constants.CloudOperationType.INSERT.getCode()) {

                            // Record orders follow the same layout, and their deletes also go
                            // through the order service.
                            val recordOrders = dbFirestore.collection(Constants.TableName.RECORD_ORDERS.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda18`(`CloudDataSyncRepository$$ExternalSyntheticLambda68`(repository, cloudOperationItemId, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 22), 19)
                                )
                                .addOnFailureListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda67`(repository, e,5))

                        } else if (cloudOperationType == Constants.CloudOperationType.UPDATE.getCode()) {

                            val recordOrders = dbFirestore.collection(Constants.TableName.RECORD_ORDERS.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda18`(`CloudDataSyncRepository$$ExternalSyntheticLambda71`(repository, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 6), 20)
                                )
                                .addOnFailureListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda67`(repository, e,6))
                        } else if (cloudOperationType == Constants.CloudOperationType.DELETE.getCode()) {

                            (repository.orderService as OrderServiceImpl).deleteRecordOrder(cloudOperationItemId,Constants.DataOperationAction.CLOUD.getAction())
                            val element = firstCloudOperationDate.element as Date?

                            repository.refreshSyncDatenew(myOldOperation.element as AtomicLong, operationCount, processedCount.element)

                        }
                    } else if (cloudOperationTableName == Constants.TableName.COURIER_ORDERS.getDescription()) {
                        if (cloudOperationType == Constants.CloudOperationType.INSERT.getCode()) {

                            // Courier orders follow the same layout, and their deletes also go
                            // through the order service.
                            val orders = dbFirestore.collection(Constants.TableName.COURIER_ORDERS.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda18`(`CloudDataSyncRepository$$ExternalSyntheticLambda68`(repository, cloudOperationItemId, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 23), 21)
                                )
                                .addOnFailureListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda67`(repository, e,7))


                        } else if (cloudOperationType == Constants.CloudOperationType.UPDATE.getCode()) {

                            var courierOrders = dbFirestore.collection(Constants.TableName.COURIER_ORDERS.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                               .addOnSuccessListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda18`(`CloudDataSyncRepository$$ExternalSyntheticLambda71`(repository, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 7), 22)
                                )
                                .addOnFailureListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda67`(repository, e,9))
                        } else if (cloudOperationType == Constants.CloudOperationType.DELETE.getCode()) {

                            (repository.orderService as OrderServiceImpl).deleteCourierOrder(cloudOperationItemId,Constants.DataOperationAction.CLOUD.getAction())
                            val element = firstCloudOperationDate.element as Date?

                            repository.refreshSyncDatenew(myOldOperation.element as AtomicLong, operationCount, processedCount.element)

                        }
                    } else if (cloudOperationTableName == Constants.TableName.EXPENSES.getDescription()) {

                        if (cloudOperationType == Constants.CloudOperationType.INSERT.getCode()) {

                            // Expense inserts and updates are matched on id. The update passes the
                            // item id after the counters.
                            val expense = dbFirestore.collection(Constants.TableName.EXPENSES.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda18`(`CloudDataSyncRepository$$ExternalSyntheticLambda68`(repository, cloudOperationItemId, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 24), 23)
                                )
                                .addOnFailureListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda67`(repository, e,10))
                        } else if (cloudOperationType == Constants.CloudOperationType.UPDATE.getCode()) {
                            val expenses = dbFirestore.collection(Constants.TableName.EXPENSES.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda18`(`CloudDataSyncRepository$$ExternalSyntheticLambda68`(repository, firstCloudOperationDate, myOldOperation, operationCount, processedCount, cloudOperationItemId, 25), 24)
                                )
                                .addOnFailureListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda67`(repository, e,11))

                        } else if (cloudOperationType == Constants.CloudOperationType.DELETE.getCode()) {

                            // A direct call on the lateinit expense service. It is followed by the
                            // refresh and then the observer notification.
                            repository.expenseService.delete(cloudOperationItemId,Constants.DataOperationAction.CLOUD.getAction())

                            val element = firstCloudOperationDate.element as Date?

                            repository.refreshSyncDatenew(myOldOperation.element as AtomicLong, operationCount, processedCount.element)

                            notifySyncObservers(cloudOperationItemId, Constants.TableName.EXPENSES.getDescription())

                        }

                    } else if (cloudOperationTableName == Constants.TableName.RESTAURANT_DATA.getDescription()) {

                        // Restaurant data only handles UPDATE. Other types for this table are not
                        // counted as processed.
                        if (cloudOperationType == Constants.CloudOperationType.UPDATE.getCode()) {

                            val restaurantDatas = dbFirestore.collection(Constants.TableName.RESTAURANT_DATA.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    `OnlineMarketRepository$$ExternalSyntheticLambda1`(`CloudDataSyncRepository$$ExternalSyntheticLambda71`(repository, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 8), 13)
                                )
                                .addOnFailureListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda67`(repository, e,0))

                        }
                    } else if (cloudOperationTableName == Constants.TableName.REZERVATION.getDescription()) {

                        if (cloudOperationType == Constants.CloudOperationType.INSERT.getCode()) {

                            // Reservation insert and update both fetch by id and hand the counters
                            // to the listener.
                            val rezervations = dbFirestore.collection(Constants.TableName.REZERVATION.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    `OnlineMarketRepository$$ExternalSyntheticLambda1`(`CloudDataSyncRepository$$ExternalSyntheticLambda68`(repository, cloudOperationItemId, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 0), 14)
                                )
                                .addOnFailureListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda67`(repository, e,13))

                        } else if (cloudOperationType == Constants.CloudOperationType.UPDATE.getCode()) {

                            val rezervations = dbFirestore.collection(Constants.TableName.REZERVATION.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    `OnlineMarketRepository$$ExternalSyntheticLambda1`(`CloudDataSyncRepository$$ExternalSyntheticLambda71`(repository, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 0), 15)
                                )
                                .addOnFailureListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda67`(repository, e,14))
                        } else if (cloudOperationType == Constants.CloudOperationType.DELETE.getCode()) {

                            // A direct call on the lateinit reservation service. Reservation
                            // deletes send no observer notification.
                            repository.rezervationService.delete(cloudOperationItemId,Constants.DataOperationAction.CLOUD.getAction())

                            val element = firstCloudOperationDate.element as Date?

                            repository.refreshSyncDatenew(myOldOperation.element as AtomicLong, operationCount, processedCount.element)

                        }

                    } else if (cloudOperationTableName == Constants.TableName.PAYMENT_TYPE.getDescription()) {

                        if (cloudOperationType == Constants.CloudOperationType.INSERT.getCode()) {

                            // Payment types are stored through the settings service, and the
                            // delete below uses it as well.
                            val paymentTypes = dbFirestore.collection(Constants.TableName.PAYMENT_TYPE.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    `OnlineMarketRepository$$ExternalSyntheticLambda1`(`CloudDataSyncRepository$$ExternalSyntheticLambda68`(repository, cloudOperationItemId, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 27), 16)
                                )
                                .addOnFailureListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda67`(repository, e,15))

                        } else if (cloudOperationType == Constants.CloudOperationType.UPDATE.getCode()) {

                            val paymentTypes = dbFirestore.collection(Constants.TableName.PAYMENT_TYPE.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    `OnlineMarketRepository$$ExternalSyntheticLambda1`(`CloudDataSyncRepository$$ExternalSyntheticLambda71`(repository, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 9), 18)
                                )
                                .addOnFailureListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda67`(repository, e,16))
                        } else if (cloudOperationType == Constants.CloudOperationType.DELETE.getCode()) {

                            (repository.settingsService as SettingsServiceImpl).deletePaymentType(cloudOperationItemId,Constants.DataOperationAction.CLOUD.getAction())
                            val element = firstCloudOperationDate.element as Date?

                            repository.refreshSyncDatenew(myOldOperation.element as AtomicLong, operationCount, processedCount.element)

                        }

                    } else if (cloudOperationTableName == Constants.TableName.SALE_TAX.getDescription()) {

                        if (cloudOperationType == Constants.CloudOperationType.INSERT.getCode()) {

                            // Sale taxes are also deleted through the settings service.
                            val saleTaxes = dbFirestore.collection(Constants.TableName.SALE_TAX.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    `OnlineMarketRepository$$ExternalSyntheticLambda1`(`CloudDataSyncRepository$$ExternalSyntheticLambda68`(repository, cloudOperationItemId, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 28), 19)
                                )
                                .addOnFailureListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda67`(repository, e,17))

                        } else if (cloudOperationType == Constants.CloudOperationType.UPDATE.getCode()) {
                            val saleTaxes = dbFirestore.collection(Constants.TableName.SALE_TAX.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    `OnlineMarketRepository$$ExternalSyntheticLambda1`(`CloudDataSyncRepository$$ExternalSyntheticLambda71`(repository, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 10), 20)
                                )
                                .addOnFailureListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda67`(repository, e,18))
                        } else if (cloudOperationType == Constants.CloudOperationType.DELETE.getCode()) {

                            (repository.settingsService as SettingsServiceImpl).deleteSaleTax(cloudOperationItemId,Constants.DataOperationAction.CLOUD.getAction())

                            val element = firstCloudOperationDate.element as Date?

                            repository.refreshSyncDatenew(myOldOperation.element as AtomicLong, operationCount, processedCount.element)

                        }
                    } else if (cloudOperationTableName == Constants.TableName.UNIT_TYPE.getDescription()) {

                        if (cloudOperationType == Constants.CloudOperationType.INSERT.getCode()) {

                            // Unit type inserts use a different listener type from the other
                            // lookup tables.
                            val unitTypes = dbFirestore.collection(Constants.TableName.UNIT_TYPE.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    `OnlineMarketRepository$$ExternalSyntheticLambda1`(`CloudDataSyncRepository$$ExternalSyntheticLambda98`(repository, cloudOperationItemId, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 1), 21)
                                )
                                .addOnFailureListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda67`(repository, e,20))
                        } else if (cloudOperationType == Constants.CloudOperationType.UPDATE.getCode()) {
                            val unitTypes = dbFirestore.collection(Constants.TableName.UNIT_TYPE.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    `OnlineMarketRepository$$ExternalSyntheticLambda1`(`CloudDataSyncRepository$$ExternalSyntheticLambda71`(repository, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 11), 22)
                                )
                                .addOnFailureListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda67`(repository, e,21))

                        } else if (cloudOperationType == Constants.CloudOperationType.DELETE.getCode()) {

                            // delete is given the value that getName returns for the id, not the
                            // id itself. Nothing here checks that value, unlike the category
                            // deletes above.
                            repository.getUnitTypeService().delete(repository.getUnitTypeService().getName(cloudOperationItemId), Constants.DataOperationAction.CLOUD.getAction())
                            val element = firstCloudOperationDate.element as Date?

                            repository.refreshSyncDatenew(myOldOperation.element as AtomicLong, operationCount, processedCount.element)


                        }

                    } else if (cloudOperationTableName == Constants.TableName.SETTINGS.getDescription()) {

                        // Only UPDATE is handled for settings. Other types leave the counters
                        // unchanged.
                        if (cloudOperationType == Constants.CloudOperationType.UPDATE.getCode()) {
                            // Settings are read from the one global settings document, not queried
                            // by item id, so cloudOperationItemId plays no part in this fetch.
                            val settingss = dbFirestore.collection(Constants.TableName.SETTINGS.getDescription()).document(Constants.FireStoreCollections.GlOBAL_SETTINGS.getDescription()).get()
                                .addOnSuccessListener(
                                    `OnlineMarketRepository$$ExternalSyntheticLambda1`(`CloudDataSyncRepository$$ExternalSyntheticLambda71`(repository, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 12), 23)
                                )
                                .addOnFailureListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda67`(repository, e,22))

                        }
                    } else if (cloudOperationTableName == Constants.TableName.SYSTEM_STATUS.getDescription()) {
                        // Types other than UPDATE and DAYEND on system status are ignored without
                        // advancing the sync state.
                        if (cloudOperationType == Constants.CloudOperationType.UPDATE.getCode()) {

                            // System status always lives in document "1". UPDATE and DAYEND both
                            // read that same document, and only the listener they get differs.
                            val systemStatutes = dbFirestore.collection(Constants.TableName.SYSTEM_STATUS.getDescription()).document("1").get()
                                .addOnSuccessListener(
                                    `OnlineMarketRepository$$ExternalSyntheticLambda1`(`CloudDataSyncRepository$$ExternalSyntheticLambda71`(repository, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 13), 24)
                                )
                                .addOnFailureListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda100`(repository, e,0))
                        }else if (cloudOperationType == Constants.CloudOperationType.DAYEND.getCode()) {
                            // DAYEND is logged through the slf4j logger, so it shows up alongside
                            // the errors from this method.
                            repository.log.info("CloudOperationType -> DAYEND Procesing")
                            // Unlike UPDATE, the DAYEND listener also receives
                            // cloudOperationItemId.
                            val systemStatutes = dbFirestore.collection(Constants.TableName.SYSTEM_STATUS.getDescription()).document("1").get()
                                .addOnSuccessListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda102`(`CloudDataSyncRepository$$ExternalSyntheticLambda68`(repository, firstCloudOperationDate, myOldOperation, operationCount, processedCount, cloudOperationItemId, 1), 0)
                                )
                                .addOnFailureListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda100`(repository, e,1))
                        }
                    }else if (cloudOperationTableName == Constants.TableName.STOCK_HISTORY.getDescription()) {
                        // Stock history has no UPDATE branch, so an update for this table is not
                        // counted as processed.
                        if (cloudOperationType == Constants.CloudOperationType.INSERT.getCode()) {

                            // Stock history is matched on id, not historyId, unlike the other
                            // history tables.
                            val stockFiche = dbFirestore.collection(Constants.TableName.STOCK_HISTORY.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda102`(`CloudDataSyncRepository$$ExternalSyntheticLambda68`(repository, cloudOperationItemId, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 2), 15)
                                )
                                .addOnFailureListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda100`(repository, e,2))

                        } else if (cloudOperationType == Constants.CloudOperationType.DELETE.getCode()) {

                            // Removes the row by id through the lateinit stock history service.
                            repository.stockHistoryService.deleteWithID(cloudOperationItemId, Constants.DataOperationAction.CLOUD.getAction())

                            val element = firstCloudOperationDate.element as Date?

                            repository.refreshSyncDatenew(myOldOperation.element as AtomicLong, operationCount, processedCount.element)

                        }
                    }else if (cloudOperationTableName == Constants.TableName.PLAY_SUBSCRIPTION_MANAGER.getDescription()) {
                        if (cloudOperationType == Constants.CloudOperationType.INSERT.getCode()) {

                            // The whole subscription collection is fetched without an id filter
                            // for every operation type. Its size grows with the collection, not
                            // with the single item.
                            val products = dbFirestore.collection(Constants.TableName.PLAY_SUBSCRIPTION_MANAGER.getDescription()).get()
                                .addOnSuccessListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda102`(`CloudDataSyncRepository$$ExternalSyntheticLambda68`(repository, cloudOperationItemId, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 3), 16)
                                )
                                .addOnFailureListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda100`(repository, e,3))

                        } else if (cloudOperationType == Constants.CloudOperationType.UPDATE.getCode()) {

                            val products = dbFirestore.collection(Constants.TableName.PLAY_SUBSCRIPTION_MANAGER.getDescription()).get()
                                .addOnSuccessListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda102`(`CloudDataSyncRepository$$ExternalSyntheticLambda68`(cloudOperationItemId, repository, firstCloudOperationDate, myOldOperation, operationCount, processedCount),  18)
                                )
                                .addOnFailureListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda100`(repository, e,4))

                        } else if (cloudOperationType == Constants.CloudOperationType.DELETE.getCode()) {

                            // A subscription delete is driven by the fetched collection as well.
                            // There is no local delete call in this branch.
                            val products = dbFirestore.collection(Constants.TableName.PLAY_SUBSCRIPTION_MANAGER.getDescription()).get()
                                .addOnSuccessListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda102`(`CloudDataSyncRepository$$ExternalSyntheticLambda68`(repository, cloudOperationItemId, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 5), 19)
                                )
                                .addOnFailureListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda100`(repository, e,5))

                        }
                    }else if (cloudOperationTableName == Constants.TableName.USER_LICENSE.getDescription()) {
                        if (cloudOperationType == Constants.CloudOperationType.INSERT.getCode()) {

                            // License inserts and updates fetch by id. Deletes use the lateinit
                            // license service.
                            val licenses = dbFirestore.collection(Constants.TableName.USER_LICENSE.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda102`(`CloudDataSyncRepository$$ExternalSyntheticLambda68`(repository, cloudOperationItemId, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 6), 20)
                                )
                                .addOnFailureListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda100`(repository, e,6))

                        } else if (cloudOperationType == Constants.CloudOperationType.UPDATE.getCode()) {

                            val licenses = dbFirestore.collection(Constants.TableName.USER_LICENSE.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda102`(`CloudDataSyncRepository$$ExternalSyntheticLambda71`(repository, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 1), 21)
                                )
                                .addOnFailureListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda100`(repository, e,8))

                        } else if (cloudOperationType == Constants.CloudOperationType.DELETE.getCode()) {

                            // Removed locally with the CLOUD action, followed by the refresh and
                            // no notification.
                            repository.userLicenseService.delete(cloudOperationItemId, Constants.DataOperationAction.CLOUD.getAction())

                            val element = firstCloudOperationDate.element as Date?

                            repository.refreshSyncDatenew(myOldOperation.element as AtomicLong, operationCount, processedCount.element)

                        }
                    }
                    else if (cloudOperationTableName == Constants.TableName.PRINTER_SELECTION.getDescription()) {

                        // Printer selection only reacts to INSERT_OR_UPDATE. Plain INSERT, UPDATE
                        // or DELETE on this table do nothing and leave the counters unchanged.
                        if(cloudOperationType == Constants.CloudOperationType.INSERT_OR_UPDATE.getCode()) {

                            val printerSelection = dbFirestore.collection(Constants.TableName.PRINTER_SELECTION.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda102`(`CloudDataSyncRepository$$ExternalSyntheticLambda71`(repository, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 2), 22)
                                )
                                .addOnFailureListener(
                                    `CloudDataSyncRepository$$ExternalSyntheticLambda100`(repository, e, 9))

                        }
                    } else {

                        // Unknown table: only advance the sync state
                        val element = firstCloudOperationDate.element as Date?

                        repository.refreshSyncDatenew(myOldOperation.element as AtomicLong, operationCount, processedCount.element)

                    }


                } catch (e: Throwable) {

                    // Only the message is logged, with no stack trace. A failure here leaves
                    // processedCount unchanged, because every refresh call sits after the work
                    // that threw.
                    repository.log.error("getCloudOperationsListRealTime Error -> ${e.message}")

                }

            } else {

                // Own operation: nothing is written locally, and only the sync state moves
                // forward. This keeps processedCount in step with operationCount for changes this
                // device made.
                repository.logger.flowMethodObject(
                    "getCloudOperationsListRealTime",
                    "myOperation TableName -> " + cloudOperationTableName + " Operation Type -> " + cloudOperationType + " Item Id -> " + cloudOperationItemId,
                    CloudOperation::class.java,
                    (myOldOperation.element as AtomicLong).get()
                )

                // processedCount is passed as its current Int value, so refreshSyncDatenew works
                // on a snapshot of the count.
                val element = firstCloudOperationDate.element as Date?

                repository.refreshSyncDatenew(myOldOperation.element as AtomicLong, operationCount, processedCount.element)

            }
        }
    }
}
