package com.fenmeria.cloud.services

import com.google.android.gms.tasks.OnSuccessListener

/**
 * Hands a cloud read's result to the next download step ([step] names the step, for the log).
 */
class DownloadStepSuccessListener(
    private val next: Function1<Any?, Any?>,
    private val step: Int,
) : OnSuccessListener<Any?> {
    override fun onSuccess(result: Any?) {
        next.invoke(result)
    }
}
