/*
 * Runs an Android service whose onCreate starts a timer that ticks every 45 seconds. Each tick
 * posts a PlayStoreProductControllerTask to a handler, so the task runs on the handler's thread
 * rather than the timer's.
 */
package com.fenmeria.cloud.services

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.fenmeria.model.AppData
import com.fenmeria.services.OrderService
import com.fenmeria.services.PlayStoreHistoryService

import java.util.Timer
import java.util.TimerTask

import javax.inject.Inject

class PlayStoreProductControllerService : Service() {
  lateinit var db: FirebaseFirestore
  @Inject
  lateinit var orderService: OrderService
  @Inject
  lateinit var playStoreHistoryService:PlayStoreHistoryService
  var mTimer: Timer? = null
  val notify = 45000L //notify every 45 seconds.
  /**
   * Created with the service instance, on the main thread, so it is bound to the main looper.
   */
  val mHandler = Handler()
  override fun onCreate() {
    super.onCreate()
    val appComponent = AppData.dagger2Application.component!!
    playStoreHistoryService= appComponent.getPlayStoreHistoryService()!!;
    orderService = appComponent.getOrderService()!!

    FirebaseAuth.getInstance()

    //Schedule task
    mTimer?.cancel() ?: run {
      mTimer = Timer()   //recreate new
    }
    // Initial delay 0 posts the first task at once, then one every notify milliseconds.
    mTimer!!.scheduleAtFixedRate(TimeDisplay(), 0, notify)   //Schedule task
  }

  override fun onTaskRemoved(rootIntent: Intent?) {
    super.onTaskRemoved(rootIntent)
    // Starts the service again when the app's task is removed, so the timer keeps going.
    this.startService(Intent(applicationContext, PlayStoreProductControllerService::class.java))
  }
  override fun onBind(intent: Intent?): IBinder? {
    return null
  }

  inner class TimeDisplay : TimerTask() {
    override fun run() {
      mHandler.post(PlayStoreProductControllerTask(
        this@PlayStoreProductControllerService
      ))
    }
  }
}
