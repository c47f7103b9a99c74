package com.fenmeria.cloud.repositories

import com.google.android.gms.tasks.OnSuccessListener

/** Passes a read's result on to the handler of that step. */
class SuccessListenerAdapter<T>(
    private val next: (T) -> Any?,
    private val classId: Int,
) : OnSuccessListener<T> {
    override fun onSuccess(result: T) {
        next(result)
    }
}
