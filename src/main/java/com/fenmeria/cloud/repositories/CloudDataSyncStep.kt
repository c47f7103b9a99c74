package com.fenmeria.cloud.repositories

/** A cloud-sync step queued on an executor. */
class CloudDataSyncStep(private val step: Runnable) : Runnable {
    override fun run() {
        step.run()
    }
}
