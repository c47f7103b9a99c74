package com.fenmeria.cloud.services

import com.fenmeria.util.timeutil.TimeCallback

/**
 * When the connection comes back (AppReceiver classId 6) and the time is known: this device
 * tells the account its user data again and follows its cloud state again.
 */
class OnlineSystemServiceForegroundTimeListener(private val service: OnlineSystemServiceForeground) : TimeCallback {
    override fun onSuccess(result: Any?) {
        service.log.info("OnlineSystemServiceForeground -> TimeListener -> restart cloud status")
        service.getCloudUserData()
        service.getDeviceCloudStatus()
    }
}
