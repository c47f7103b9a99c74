/*
 * Completes a domain registration locally once its document has been written to Firestore. It
 * dismisses the spinner, shows the success alert and stores the full domain in AppData and in
 * settings. It then notifies the settings screens with "domain" so they display the domain and
 * queue its cloud update; the incoming data is ignored.
 */
package com.fenmeria.cloud.repositories

import android.app.ProgressDialog
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.AppData
import com.fenmeria.util.GuiUtil
import com.reposkitchen.R

class OnlineMarketRepositoryDomainSuccessCallback(
        private val dialog: ProgressDialog,
        private val repository:OnlineMarketRepository,
        private val first: String,
        private val second: String,
        private val classId: Int): (Any?) -> Unit {
    override fun invoke(data: Any?) {
        // classId 0 and 1 behave the same, while 2 and any other value also clear
        // AppData.checkDomain first. The result callback uses 0.
        when(classId){
            0->{
                dialog.dismiss()
                GuiUtil.showAlert(repository.context, LoginActivity.getStringResources().getString(R.string.onlineMarketdomainsuccess))
                AppData.onlinerestaurantDomain ="www."+ first+ second
                // Saved before notifyObservers, which reads ONLINE_RESTAURANT_DOMAIN through the
                // fragment's settingsService when it queues the cloud update.
                repository.settingsService.insertOrUpdate("ONLINE_RESTAURANT_DOMAIN", AppData.onlinerestaurantDomain)
                OnlineMarketRepository.notifyObservers("domain")

            }
            1 ->{
                dialog.dismiss()
                GuiUtil.showAlert(repository.context, LoginActivity.getStringResources().getString(R.string.onlineMarketdomainsuccess))
                AppData.onlinerestaurantDomain ="www."+ first+ second
                repository.settingsService.insertOrUpdate("ONLINE_RESTAURANT_DOMAIN", AppData.onlinerestaurantDomain)
                OnlineMarketRepository.notifyObservers("domain")
            }
            2 ->{
                dialog.dismiss()
                AppData.checkDomain = ""
                GuiUtil.showAlert(repository.context, LoginActivity.getStringResources().getString(R.string.onlineMarketdomainsuccess))
                AppData.onlinerestaurantDomain ="www."+ first+ second
                repository.settingsService.insertOrUpdate("ONLINE_RESTAURANT_DOMAIN", AppData.onlinerestaurantDomain)
                OnlineMarketRepository.notifyObservers("domain")
            }
            else ->{
                dialog.dismiss()
                AppData.checkDomain = ""
                GuiUtil.showAlert(repository.context, LoginActivity.getStringResources().getString(R.string.onlineMarketdomainsuccess))
                AppData.onlinerestaurantDomain ="www."+ first+ second
                repository.settingsService.insertOrUpdate("ONLINE_RESTAURANT_DOMAIN", AppData.onlinerestaurantDomain)
                OnlineMarketRepository.notifyObservers("domain")
            }
        }
    }
}
