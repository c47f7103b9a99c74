/*
 * Holds two Play Services failure listeners used during cloud sync. The meal-image one clears a
 * meal's images, saves the meal, and counts it toward total; when the count reaches total, it
 * starts menu image syncing. The batch-upload one logs the failing table, raises a shared error
 * flag, shows a message and stops the foreground service.
 */
package com.fenmeria.cloud.repositories

import com.google.android.gms.tasks.OnFailureListener
import com.fenmeria.cloud.services.SaveCloudDataServiceForeground
import com.fenmeria.model.Constants
import com.fenmeria.model.Meal
import com.fenmeria.model.OnlineSyncTable
import com.reposkitchen.R
import kotlin.jvm.internal.Ref

// Drops the images of a meal whose picture could not be loaded from storage, then moves the image sync on to menus once all meals are done
class CloudDataSyncRepositoryMealImageStorageFailureListener(
    private val repository: CloudDataSyncRepository,
    private val meal: Meal,
    private val counter: Ref.IntRef,
    private val total: Int
) : OnFailureListener {
    override fun onFailure(exception: Exception) {
        repository.log.error("get Meal Image From Storage " + exception.message)
        meal.mealImagesList = null
        repository.log.info("SuccessFull -> getMealsFromCloudForImages -> No Image" + meal.mealName)
        repository.mealService.update(meal, Constants.DataOperationAction.CLOUD.getAction())
        // The prefix increment fires the step only on the failure that makes the count equal
        // total. For example, with total 3 and the counter at 2, this failure makes it 3 and
        // starts the menu step.
        if (++counter.element == total) {
            repository.settingsService.insertOrUpdate("getMealImageState", "Completed")
            repository.settingsService.insertOrUpdate("getMenuImageState", "InProgress")
            repository.getMenusFromCloudForImages()
            repository.log.info("SuccessFull -> getMealsFromCloudForImages")
        }
    }
}

// For addDataToCloudWithBatch
class CloudDataSyncRepositoryOnFailureListener(
    private val context: SaveCloudDataServiceForeground,
    private val onlineSyncTableList: List<OnlineSyncTable>,
    private val index: Int,
    private val isError: Ref.BooleanRef
) : OnFailureListener {
    override fun onFailure(exception: Exception) {
        context.log.info("Error -> addDataToCloudWithBatch " + onlineSyncTableList[index].tableName + "-> Exception : $exception")

        // Setting the shared flag lets code holding the same BooleanRef see that the batch failed.
        isError.element = true
        context.showMessage(context.applicationContext.getString(R.string.errorsavecloud))
        // stopForeground(false) keeps the notification shown, while stopSelf ends the service.
        context.stopForeground(false)
        context.stopSelf()
    }
}
