package com.fenmeria.cloud

import com.fenmeria.cloud.services.GetCloudDataServiceForeground
import kotlin.jvm.internal.Ref

/**
 * The orders stage of the first download: the seven order, expense and printer reads go to
 * CloudResultCallback (classId 3), which stores them and starts the next stage.
 */
class OrdersDownloadCallback(
    private val foreground: GetCloudDataServiceForeground,
    private val cloudDataIdGetType: Ref.IntRef,
    private val userMail: String,
) : Function1<Any?, Any?> {
    override fun invoke(result: Any?): Any? {
        return CloudResultCallback(foreground, cloudDataIdGetType, userMail).invoke(result)
    }
}
