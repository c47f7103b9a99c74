package com.fenmeria.cloud.services.interfaces

/** Outcome of an asynchronous cloud or cloud-queue operation. */
interface CloudServicesResultListener {
    fun onSuccessListener(result: Any?)
    fun onFailureListener(error: Exception)
}
