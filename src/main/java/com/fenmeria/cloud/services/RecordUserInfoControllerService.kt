/*
 * In onCreate, starts a recurring RecordUserInfoControllerTask on the shared scheduled executor in
 * AppData, and onDestroy cancels it. Before scheduling, it resolves the services from the Dagger
 * component, builds an OrderRepository over the application context and the record service, and
 * takes the FirebaseAuth instance. The task is given this service, so it can reach all of these.
 */
package com.fenmeria.cloud.services

import android.app.Service
import android.content.Intent
import android.os.IBinder

import com.google.firebase.auth.FirebaseAuth
import com.fenmeria.cloud.repositories.OrderRepository
import com.fenmeria.model.AppData
import com.fenmeria.services.OrderService
import com.fenmeria.services.RecordDbOperationService
import com.fenmeria.services.RestaurantDataService

import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import org.slf4j.LoggerFactory

class RecordUserInfoControllerService : Service() {
  @Inject
  lateinit var orderService: OrderService
  @Inject
  lateinit var recordDbOperationService: RecordDbOperationService
  @Inject
  lateinit var restaurantService:RestaurantDataService
  lateinit var orderRepository: OrderRepository
  lateinit var auth:FirebaseAuth
  val log = LoggerFactory.getLogger(RecordUserInfoControllerService::class.java)
  /**
   * Null until onCreate schedules the task; onDestroy uses it to stop the schedule.
   */
  var futureRecordUserInfoControllerService: ScheduledFuture<*>? = null
  override fun onCreate() {
    super.onCreate()
    val appComponent = AppData.dagger2Application.component!!
    recordDbOperationService = appComponent.getRecordDbOperationService()!!
    orderService = appComponent.getOrderService()!!
    restaurantService=appComponent.getRestaurantDataService()!!
    val context = applicationContext
    orderRepository= OrderRepository(context,recordDbOperationService)
    auth=FirebaseAuth.getInstance()
    val recordUserInfoTask = RecordUserInfoControllerTask(this)
    // The first run comes after 5 seconds, then one every 300 seconds (5 × 60), counted from start
    // to start.
    futureRecordUserInfoControllerService = AppData.reposExecuterScheduled.scheduleAtFixedRate(recordUserInfoTask, 5, 5*60, TimeUnit.SECONDS)
  }
  override fun onBind(intent: Intent?): IBinder? {
    return null
  }
  override fun onDestroy() {
    log.info("onDestroy")
    // Passing true also interrupts a run in progress; the safe call does nothing if no task was
    // scheduled.
    futureRecordUserInfoControllerService?.cancel(true)
    super.onDestroy()
  }

}
