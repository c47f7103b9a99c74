package com.fenmeria.util

import com.google.firebase.storage.FirebaseStorage
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Meal
import org.slf4j.LoggerFactory

/** Pictures of meals and menus read back from Storage once their records came from the cloud. */
object ImageDownloadUtil {

    private val log = LoggerFactory.getLogger(ImageDownloadUtil::class.java)

    /**
     * Reads the picture of the meal or menu (isMenu) with this id from the account's folder
     * (userName/MEAL or MENU/id, then /imageId when one is given) and keeps it with the local
     * record; name only names the record in the log.
     */
    @JvmStatic
    fun downloadImageWithMealNameFromCloud(id: Long, name: String?, userName: String, imageId: String, isMenu: Boolean) {
        val table = if (isMenu) Constants.TableName.MENU else Constants.TableName.MEAL
        val path = "$userName/${table.description}/$id" + if (imageId == "") "" else "/$imageId"
        FirebaseStorage.getInstance().reference.child(path).getBytes(Long.MAX_VALUE)
            .addOnSuccessListener { bytes ->
                val component = AppData.mainApplication.component!!
                if (isMenu) {
                    val menu = component.menuService.getMenu(id) ?: return@addOnSuccessListener
                    menu.setImgData(bytes)
                    component.menuService.updateImage(menu)
                } else {
                    val meal = component.mealService.getMeal(id) ?: return@addOnSuccessListener
                    val image = Meal.MealImage()
                    image.setMealId(id)
                    image.imgData = bytes
                    meal.setMealImagesList(arrayListOf(image))
                    component.mealService.update(meal, Constants.DataOperationAction.CLOUD.action)
                }
                log.info("SuccessFull -> downloadImageWithMealNameFromCloud -> $name")
            }
            .addOnFailureListener { e -> log.error("downloadImageWithMealNameFromCloud -> $name -> " + e.message) }
    }
}
