/*
 * Sets up the repositories of an OnlineSystemServiceForeground and hands it the background work it
 * runs. initialize builds the general, cloud-sync and upgrade helpers, then stores two endless
 * Runnables on the service. One is a slow cloud-sync loop that reads the settings every two
 * minutes and fills the read and write queues; the other is a fast real-time loop that drains
 * those queues every ten seconds and attaches cloud listeners. Both loops share the service's
 * connection flag, its queues, its settings and the AppData singletons. It then registers a
 * connectivity receiver and, for matching flavors, schedules periodic survey and reservation
 * polling.
 */
package com.fenmeria.cloud.services

import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import android.os.SystemClock

import com.google.firebase.auth.FirebaseAuth
import com.fenmeria.cloud.dagger.DaggerAppComponent
import com.fenmeria.cloud.repositories.CloudDataSyncRepository
import com.fenmeria.cloud.repositories.GeneralRepository
import com.fenmeria.cloud.repositories.OnlineMarketRepository
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.util.Util

import java.util.concurrent.TimeUnit

import org.slf4j.LoggerFactory

class OnlineSystemServiceForegroundInitializer(private val service: OnlineSystemServiceForeground) {

    /**
     * The Runnables and scheduled tasks built here call generalRepository and
     * cloudDataSyncRepository through the service, so they depend on this method having assigned
     * those fields first.
     */
    fun initialize() {
        service.log.info("OnlineSystemServiceForeground -> initializeRepositories")

        service.generalRepository = GeneralRepository(service, service.recordDbOperationService)

        // Resolves the services the online market repository depends on
        LoggerFactory.getLogger(OnlineMarketRepository::class.java)!!
        (AppData.mainApplication.component!! as DaggerAppComponent).getMealService()!!
        (AppData.mainApplication.component!! as DaggerAppComponent).getOrderService()!!
        (AppData.mainApplication.component!! as DaggerAppComponent).getPocketOrderService()!!
        (AppData.mainApplication.component!! as DaggerAppComponent).getCustomerService()!!
        (AppData.mainApplication.component!! as DaggerAppComponent).getSettingsService()!!
        (AppData.mainApplication.component!! as DaggerAppComponent).getUserService()!!
        (AppData.mainApplication.component!! as DaggerAppComponent).getTableService()!!
        (AppData.mainApplication.component!! as DaggerAppComponent).getOnlineSyncTableService()!!
        (AppData.mainApplication.component!! as DaggerAppComponent).getMealCategoryService()!!
        (AppData.mainApplication.component!! as DaggerAppComponent).getRestaurantDataService()!!
        (AppData.mainApplication.component!! as DaggerAppComponent).getPropertyService()!!

        service.cloudDataSyncRepository = CloudDataSyncRepository(service)
        service.upgradeDatabaseService = UpgradeDatabaseService()

        FirebaseAuth.getInstance()
        // This method only stores the Runnable on the service. It loops forever and never returns,
        // so whatever runs it needs a thread of its own.
        service.taskCloudSync = Runnable {
            try {
                SystemClock.sleep(180000) // sleep %3 minute on initialize service
            } catch (e: Exception) {
                //Do nothing (Will pass exception)
            }
            // A pass does work only when the device is online and the token is not empty;
            // otherwise it just sleeps two minutes. Any exception goes to the cleanup branch,
            // which deletes the cloud sync tables and waits five minutes. An empty settings list
            // at allFetchedSettings[0] is one case that ends up there.
            while (true) {
                try {
                    if (CloudUtil.getInstance().isOnline(service)
                        && !CloudUtil.getInstance().getStringToken(service).equals("")
                    ) {
                        if (service.onlineSystemFuture != null) {
                            // cancel(true) interrupts the online future if it is still running.
                            // The field is not cleared, so later passes call cancel again, which
                            // has no effect on a future that is already done.
                            service.onlineSystemFuture!!.cancel(true)
                            service.log.info("Managed to cancel when Cloud Online future ( Now actice device layer cancel that process if not cancelled created problem )")
                        }

                        // The real-time loop sets mInternetConnectionActive to false when it finds
                        // the device offline, so this block runs once per reconnect. The compile
                        // and install times are refreshed only while the service loop is on, no
                        // cloud download is running and at least one of the four values is null.
                        // If the refresh fails, the values stay as they were.
                        if (!service.mInternetConnectionActive) {
                            service.mInternetConnectionActive = true
                            if (service.loop
                                && !AppData.cloudDownloadIsInProcess &&
                                (AppData.compileTime == null || AppData.installTime == null
                                        || AppData.compileTime_v2 == null || AppData.installTime_v2 == null)
                            ) {
                                try {
                                    AppData.compileTime = Util.getCompileTime()
                                    AppData.installTime =
                                        Util.getInstallTime(AppData.mainApplication)
                                    AppData.compileTime_v2 = Util.getCompileTime_V2()
                                    AppData.installTime_v2 =
                                        Util.getInstallTime_V2(AppData.mainApplication)
                                } catch (e: Exception) {
                                    // Do nothing
                                }
                            }
                        }

                        if (service.loop) {

                            service.isCloudSyncProcessActive.set(true)

                            val isOnlinePurchase =
                                AppData.inAppPurchaseItem.isInAppPurchaseItem()
                            service.isOnlinePurchasehasActiveSubscription.set(isOnlinePurchase)

                            service.addOrUpdateCloudUserandDeviceData()

                            // With cloud writing on, a 0 marker is added to the service write
                            // queue only while the AppData write queue is empty. With it off, the
                            // write queue is cleared and all cloud listeners are dropped.
                            if (service.settingsService.allFetchedSettings[0]
                                    .isWriteToCloud
                            ) {
                                if (AppData.reposapp_write_to_cloud_queque.isEmpty()) service.reposapp_write_to_cloud_queque.add(
                                    0
                                )
                            } else {
                                service.reposapp_write_to_cloud_queque.clear()
                                service.unsubscribeAllCloudListeners()
                            }

                            if (service.settingsService.allFetchedSettings[0]
                                    .isReadfromCloud
                            ) {
                                // A read is queued only for online-market setups whose read queue
                                // is empty. In that case the market POI list, the markets, the
                                // filter criteria and the known-market map are cleared at the same
                                // moment.
                                if (service.settingsService.allFetchedSettings[0]
                                        .isOnlineMarket &&
                                    service.reposapp_read_from_cloud_queque.isEmpty()
                                ) {
                                    service.reposapp_read_from_cloud_queque.add(0)

                                    service.mPoiMarketReposApp.clear()

                                    AppData.markets.clear()
                                    AppData.filterCriteriaList.clear()
                                    AppData.mapKnownMarketsActive.clear()
                                }

                            } else {
                                // With reading off, both queues are emptied and the listeners
                                // removed, so the real-time loop has nothing left to start.
                                service.reposapp_write_to_cloud_queque.clear()
                                service.reposapp_read_from_cloud_queque.clear()
                                service.unsubscribeAllCloudListeners()
                            }
                        } else {
                            service.isCloudSyncProcessActive.set(false)
                            service.unsubscribeAllCloudListeners()
                        }

                        // When both directions are off, the cloud sync table rows are deleted on
                        // every online pass.
                        if (!service.settingsService.allFetchedSettings[0]
                                .isWriteToCloud &&
                            !service.settingsService.allFetchedSettings[0]
                                .isReadfromCloud
                        ) {
                            service.recordDbOperationService.deleteCloudSyncTablesBukById(null)
                        }
                    }
                    SystemClock.sleep(120000) // sleep %2 minute

                } catch (e: Exception) {
                    // The cleanup can throw too. The inner catch keeps the loop alive, but the
                    // five-minute wait is then skipped and the next pass starts at once.
                    try {
                        service.recordDbOperationService.deleteCloudSyncTablesBukById(null)
                        SystemClock.sleep(300000) // sleep %5 minute
                    } catch (inner: Exception) { //Do nothing

                    }
                }
            }
        }

        service.taskCloudRealTime = Runnable {
            // Counts online passes between order-code syncs. It starts at 1 and rises by one per
            // pass up to 8. On a pass where it is 8 and cloud write or read is enabled, the sync
            // runs and the count resets to 1, which with the ten-second sleep is about every 80
            // seconds. While both settings are off it stays at 8, and the sync fires on the first
            // pass after one of them is enabled.
            var syncTableOrderCodesInDeviceAndCloudTimes = 1
            while (true) {
                try {
                    if (CloudUtil.getInstance().isOnline(service) && !CloudUtil.getInstance()
                            .getStringToken(service).equals("")
                    ) {

                        // Write listeners are attached as a chain. When the open-order fetch
                        // succeeds, it registers the closed-order fetch, and that fetch's success
                        // calls listenCloudReposAppWriteToCloud. Failures at either step are
                        // ignored, so the chain just stops there.
                        if (AppData.reposapp_write_to_cloud_queque.size > 0) {
                            val mOrderServiceResultListenerClassId = object : OnlineOrderResultListener {
                                override fun onFailureListener(error: Exception?) {
                                }

                                override fun onSuccessListener(result: Any?) {
                                    service.listenCloudReposAppWriteToCloud()
                                }
                            }

                            val mSyncOnlineOpenOrderResultListenerClassId =
                                object : OnlineOrderResultListener {
                                    override fun onFailureListener(error: Exception?) {

                                    }

                                    override fun onSuccessListener(result: Any?) {
                                        service.orderService.setListenerForOnlineSyncOnlineClosedOrderFetch(
                                            service.deviceId,
                                            mOrderServiceResultListenerClassId
                                        )
                                    }
                                }
                            service.orderService.setListenerForOnlineSyncOpenOrderFetch(service.deviceId, mSyncOnlineOpenOrderResultListenerClassId)
                            // The queue is cleared as soon as the open-order fetch is registered,
                            // not once the chain succeeds, so a failed chain is not started again
                            // from this queue.
                            service.reposapp_write_to_cloud_queque.clear()
                        }

                        if (AppData.reposapp_read_from_cloud_queque.size > 0) {
                            service.listenCloudReposAppReadFromCloud()
                            service.reposapp_read_from_cloud_queque.clear()
                        }

                        try {
                            if (syncTableOrderCodesInDeviceAndCloudTimes > 7
                                && (service.settingsService.allFetchedSettings[0]
                                    .isWriteToCloud || service.settingsService.allFetchedSettings[0].isReadfromCloud)
                            ) {
                                service.cloudDataSyncRepository.syncTableOrderCodesInDeviceAndCloudAsync()
                                syncTableOrderCodesInDeviceAndCloudTimes = 1
                            } else {
                                if (syncTableOrderCodesInDeviceAndCloudTimes <= 7) {
                                    syncTableOrderCodesInDeviceAndCloudTimes++
                                }
                            }
                        } catch (e: Exception) {
                            //simply do nothing // just sync proccess for table order codes
                        }

                        SystemClock.sleep(10000) // sleep %10 sn
                    } else {
                        // Clearing the flag makes the cloud-sync loop run its reconnect block
                        // again the next time it sees the device online.
                        service.mInternetConnectionActive = false
                        SystemClock.sleep(30000) // sleep %30 sn  if internet disconnected
                    }

                } catch (e: Exception) {
                    // After an error the loop logs it and then waits 10 and 15 seconds, 25 in
                    // total, before the next pass.
                    service.log.error("REALTIME LOOP ERROR " + e.message)
                    service.log.error(
                        "REALTIME LOOP msg created FireStoreCloudPropertyServiceImp(Retrofit)(asynctask) or direktmi"
                                + service.mInternetConnectionActive
                    )
                    //If I have a problem, wait before retrying
                    SystemClock.sleep(10000) // sleep %10 sn
                    try {
                        SystemClock.sleep(15000) // sleep %15 sn
                    } catch (inner: Exception) {
                        //Nothing to do
                    }
                }
            }
        }

        service.mInternetReceiver = CloudServicesReceiver(service)
        val intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        // From API 34 on, the receiver is registered with the three-argument form and an explicit
        // export flag; earlier releases use the plain form.
        if (Build.VERSION.SDK_INT > 33) {
            service.registerReceiver(service.mInternetReceiver, intentFilter, Context.RECEIVER_EXPORTED)
        } else {
            service.registerReceiver(service.mInternetReceiver, intentFilter)
        }
        val flaverName = "kitchenPlay"
        // Survey polling is scheduled only when flaverName matches one of these four flavor
        // descriptions. Reservation polling additionally requires one of the two REPOS
        // descriptions.
        if ((Constants.FlavorType.REPOS.description == flaverName ||
                Constants.FlavorType.REPOS_PLAY_STORE.description == flaverName
                || Constants.FlavorType.BUPOS.description == flaverName
                        ) || Constants.FlavorType.BUPOS_PLAY_STORE.description == flaverName
        ) {

            val mSurveyTask: Runnable = Runnable {
                // Each run checks isSurveyControllerServiceActive and the service loop, so the
                // schedule keeps firing while the work itself is paused. Catching every exception
                // matters because scheduleAtFixedRate suppresses all later runs once a task
                // throws.
                try {
                    val loopScheduledFuture =
                        service.isSurveyControllerServiceActive
                    if (loopScheduledFuture && service.loop) {
                        service.generalRepository.localizeOnlineSurveyPendingServer()
                    }
                } catch (ex: Exception) {
                    val logger = service.log
                    logger.error("OnlineSystemServiceForeground mSurveyTask Error 1 : " + ex.message)
                }
            }

            service.futureSurveyControllerService =
                AppData.reposExecuterScheduled
                    .scheduleAtFixedRate(
                        mSurveyTask,
                        5,
                        300,
                        TimeUnit.SECONDS
                    ) // 5 sn sonra baslayacak sonra her 5 dakikada bir calisacak

            if (Constants.FlavorType.REPOS.description == flaverName
                || Constants.FlavorType.REPOS_PLAY_STORE.description == flaverName
            ) {
                // Same pattern as the survey task: gated by isRezervationControllerServiceActive
                // and the loop, with errors logged so the one-minute schedule keeps running.
                val mReservationTask: Runnable = Runnable {
                    try {
                        val loopScheduledFuture =
                            service.isRezervationControllerServiceActive
                        if (loopScheduledFuture && service.loop) {
                            service.generalRepository.localizeOnlineReservationPendingServer()
                        }
                    } catch (ex: Exception) {
                        val logger = service.log
                        logger.error("OnlineSystemServiceForeground mReservationTask Error 1 : " + ex.message)
                    }
                }
                service.futureRezervationControllerService =
                    AppData.reposExecuterScheduled
                        .scheduleAtFixedRate(
                            mReservationTask,
                            5,
                            60,
                            TimeUnit.SECONDS
                        ) // 5 sn sonra baslayacak sonra her 1 dakikada bir calisacak
            }
        }
    }
}
