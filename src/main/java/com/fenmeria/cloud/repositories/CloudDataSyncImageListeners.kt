package com.fenmeria.cloud.repositories

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.fenmeria.model.Constants
import com.fenmeria.model.Meal
import com.fenmeria.model.Menu
import com.fenmeria.services.MealServiceImpl
import com.fenmeria.services.MenuServiceImpl
import com.fenmeria.util.Util
import kotlin.jvm.internal.Ref
import java.util.Date
import java.util.concurrent.atomic.AtomicLong

// Image downloads of the menus and meals that another device changed: the picture is stored
// with its record once its bytes arrive from Storage.

/** A failed image read during sync: logged ([classId] names the read). */
class SyncFailureListener(private val repository: CloudDataSyncRepository, private val classId: Int) : OnFailureListener {
    override fun onFailure(e: Exception) {
        repository.log.error("CloudDataSyncRepository image read $classId -> " + Util.getErrorMsg(e))
    }
}

/** The picture of a menu inserted from the cloud (classId 3). */
class ImageBytesCallback(
    private val classId: Int,
    private val menu: Menu,
    private val repository: CloudDataSyncRepository,
) : (ByteArray) -> Unit {
    override fun invoke(bytes: ByteArray) {
        menu.setImgData(bytes)
        (repository.menuService as MenuServiceImpl).updateImage(menu)
    }
}

/** The picture of a menu updated from the cloud; the update is then stored and counted. */
class MenuImageSuccessCallback(
    private val menu: Menu,
    private val repository: CloudDataSyncRepository,
    private val dateRef: Ref.ObjectRef<Date>,
    private val syncCounterRef: Ref.ObjectRef<AtomicLong>,
    private val syncIndex: Int,
    private val syncCount: Ref.IntRef,
    private val timestamp: Long,
) : (ByteArray) -> Unit {
    override fun invoke(bytes: ByteArray) {
        menu.setImgData(bytes)
        storeMenu(menu, repository, syncCounterRef, syncIndex, syncCount, timestamp)
    }
}

/** A menu whose picture could not be read is stored without it. */
class MenuImageFailureListener(
    private val menu: Menu,
    private val repository: CloudDataSyncRepository,
    private val dateRef: Ref.ObjectRef<Date>,
    private val syncCounterRef: Ref.ObjectRef<AtomicLong>,
    private val syncIndex: Int,
    private val syncCount: Ref.IntRef,
    private val timestamp: Long,
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        repository.log.error("CloudDataSyncRepository menu image -> " + Util.getErrorMsg(e))
        menu.setImgData(null)
        storeMenu(menu, repository, syncCounterRef, syncIndex, syncCount, timestamp)
    }
}

private fun storeMenu(
    menu: Menu,
    repository: CloudDataSyncRepository,
    syncCounterRef: Ref.ObjectRef<AtomicLong>,
    syncIndex: Int,
    syncCount: Ref.IntRef,
    timestamp: Long,
) {
    (repository.menuService as MenuServiceImpl).update(menu, Constants.DataOperationAction.CLOUD.action)
    repository.refreshSyncDatenew(syncCounterRef.element, syncIndex, syncCount.element)
    CloudDataSyncRepository.notifySyncObservers(timestamp, Constants.TableName.MENU.description)
}

/** One picture of a meal updated from the cloud joins the meal's pictures. */
class MealImageSuccessCallback(
    private val mealImage: Meal.MealImage,
    private val mealImageList: ArrayList<Meal.MealImage>,
    private val images: ArrayList<Map<String, Any>>,
    private val repository: CloudDataSyncRepository,
    private val meal: Meal,
    private val classId: Int,
) : (ByteArray) -> Unit {
    override fun invoke(bytes: ByteArray) {
        mealImage.imgData = bytes
        mealImageList.add(mealImage)
        meal.setMealImagesList(mealImageList)
        (repository.mealService as MealServiceImpl).update(meal, Constants.DataOperationAction.CLOUD.action)
    }
}

/** One picture of a meal inserted from the cloud joins the meal's pictures. */
class CloudDataSyncRepositoryMealImageBytesListener(
    private val mealImage: Meal.MealImage,
    private val mealImagesList: ArrayList<Meal.MealImage>,
    private val images: ArrayList<Map<String?, Any?>?>,
    private val repository: CloudDataSyncRepository,
    private val meal: Meal,
) : OnSuccessListener<ByteArray> {
    override fun onSuccess(bytes: ByteArray) {
        mealImage.imgData = bytes
        mealImagesList.add(mealImage)
        meal.setMealImagesList(mealImagesList)
        (repository.mealService as MealServiceImpl).update(meal, Constants.DataOperationAction.CLOUD.action)
    }
}

/** A meal picture that could not be read is left out; logged. */
class CloudDataSyncRepositoryMealImageFailureListener(
    private val repository: CloudDataSyncRepository,
    private val error: FirebaseFirestoreException?,
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        repository.log.error("get Meal Image From Storage " + e.message)
    }
}
