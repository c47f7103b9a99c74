package com.squareup.picasso

import androidx.appcompat.view.menu.BaseMenuWrapper
import androidx.work.impl.WorkLauncherImpl
import androidx.work.impl.constraints.trackers.BroadcastReceiverConstraintTracker
import com.bumptech.glide.RequestManager
import com.bumptech.glide.manager.DefaultConnectivityMonitor
import com.bumptech.glide.manager.RequestTracker
import com.squareup.picasso.Dispatcher
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.util.Log

/**
 * The library roles that R8 merged into the app's AppReceiver: classId 1 is AppCompat's menu
 * wrapper receiver, 2 WorkManager's constraint tracker receiver, 3 Glide's connectivity receiver and
 * 11 (any other id) Picasso's network receiver. Each library carries its own; this copy stays out
 * of the build.
 */
class AppReceiverLibraryRoles constructor(val owner: Any, val classId:Int) : BroadcastReceiver() {

    /**
     * Id 11 matches no numbered branch, so a Dispatcher owner always lands in the else branch.
     */
    constructor(dispatcher: Dispatcher) : this(dispatcher, 11)

    override fun onReceive(context: Context?, intent: Intent?) {
        when(classId){
            1->{
                (owner as BaseMenuWrapper).onChange()
            }
            2->{
                (owner as BroadcastReceiverConstraintTracker<*>).onBroadcastReceive(intent!!)
            }

            3->{
                // The old state is kept so that work happens only on a real change, not on every
                // connectivity broadcast.
                val wasConnected: Boolean = (owner as DefaultConnectivityMonitor).isConnected
                (owner as DefaultConnectivityMonitor).isConnected = DefaultConnectivityMonitor.isConnected(context!!)
                if (wasConnected != (owner as DefaultConnectivityMonitor).isConnected) {
                    // The isLoggable check avoids building the message string when debug logging
                    // is off for this tag.
                    if (Log.isLoggable("ConnectivityMonitor", Log.DEBUG)) {
                        Log.d(
                            "ConnectivityMonitor",
                            "connectivity changed, isConnected: " + (owner as DefaultConnectivityMonitor).isConnected
                        )
                    }
                    val listener: WorkLauncherImpl = (owner as DefaultConnectivityMonitor).listener

                    // Requests are restarted only on a change to connected. Losing the connection
                    // triggers nothing here. The restart runs while holding the monitor of the
                    // cast RequestManager.
                    if ((owner as DefaultConnectivityMonitor).isConnected) {
                        synchronized(listener.workTaskExecutor as RequestManager) { (listener.processor as RequestTracker).restartRequests() }
                    }
                }
            }

            else ->{
                // The else branch serves id 11 and any other unmatched id, and always casts the
                // owner to Dispatcher.
                if (intent != null){

                    val action = intent!!.action

                    // Message codes: 10 = airplane mode change, 9 = network state change
                    if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(action)) {
                        // Without a "state" extra no message is sent. Otherwise arg1 is 1 when
                        // airplane mode is on and 0 when it is off.
                        if (intent.hasExtra("state")) {
                            (owner as Dispatcher).handler.sendMessage(
                                (owner as Dispatcher).handler.obtainMessage(
                                    10,
                                    if (intent.getBooleanExtra("state", false)) 1 else 0,
                                    0
                                )
                            )
                        }
                    } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                        // The active network may be null with no connection, and it is passed in
                        // the message as is.
                        val connectivityManager =
                            context!!.getSystemService(
                                Context.CONNECTIVITY_SERVICE
                            ) as ConnectivityManager?
                        val networkInfo = connectivityManager!!.activeNetworkInfo
                        (owner as Dispatcher).handler.sendMessage(
                            (owner as Dispatcher).handler.obtainMessage(
                                9,
                                networkInfo
                            )
                        )
                    }
                }
            }
        }
    }
}
