package com.fenmeria.cloud.repositories

import com.google.android.gms.tasks.OnSuccessListener

/** The domain check's last step (stage 3 of OnlineMarketRepositoryResultCallback). */
typealias OnlineMarketRepositoryExternalSyntheticLambda3 = OnlineMarketRepositoryResultCallback

/** The domain check's failure handler. */
typealias OnlineMarketRepositoryExternalSyntheticLambda2 = OnlineMarketRepositoryFailureListener

/** Passes a domain read's result on to the handler of that step. */
class OnlineMarketRepositoryExternalSyntheticLambda1<T>(
    private val next: (T) -> Any?,
    private val classId: Int,
) : OnSuccessListener<T> {
    override fun onSuccess(result: T) {
        next(result)
    }
}
