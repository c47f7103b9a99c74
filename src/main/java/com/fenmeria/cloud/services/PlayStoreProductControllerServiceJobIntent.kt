/*
 * Runs the same 45-second loop as a JobIntentService. onCreate resolves the services and creates
 * the Timer. Each onHandleWork call then schedules a TimeDisplay, which posts a
 * PlayStoreProductControllerJobIntentTask to the handler.
 */
package com.fenmeria.cloud.services

import android.content.Intent
import android.os.Handler

import androidx.core.app.JobIntentService

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.fenmeria.model.AppData
import com.fenmeria.services.OrderService
import com.fenmeria.services.PlayStoreHistoryService

import java.util.Timer
import java.util.TimerTask

import javax.inject.Inject

class PlayStoreProductControllerServiceJobIntent : JobIntentService() {
  lateinit var db: FirebaseFirestore
  @Inject
  lateinit var orderService: OrderService
  @Inject
  lateinit var playStoreHistoryService:PlayStoreHistoryService
  var mTimer: Timer? = null
  val notify = 45000L //notify every 45 seconds.
  /**
   * Field initialisers run on the main thread when the service is created. Posts therefore land on
   * the main looper, not on the worker thread that calls onHandleWork.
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
  }

  public override fun onHandleWork(intent: Intent) {
    // Each call adds another repeating task to the same Timer; the !! relies on onCreate having
    // created it.
    mTimer!!.scheduleAtFixedRate(TimeDisplay(),0,notify) //Schedule task
  }
  inner class TimeDisplay : TimerTask() {
    override fun run() {
      mHandler.post(PlayStoreProductControllerJobIntentTask(this@PlayStoreProductControllerServiceJobIntent))

    }
  }
}
