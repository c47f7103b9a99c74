package com.fenmeria.cloud.services

import com.fenmeria.model.AppData

/**
 * Every 45 s: the Play Store purchases are checked again (SubscriptionManagementService
 * .controlPlaySubscriptions), on the shared scheduler because the check waits for the store.
 */
class PlayStoreProductControllerTask(private val service: PlayStoreProductControllerService) : Runnable {
    override fun run() {
        val settingsService = AppData.dagger2Application.component!!.getSettingsService()!!
        AppData.reposExecuterScheduled.execute { SubscriptionManagementService().controlPlaySubscriptions(settingsService) }
    }
}
