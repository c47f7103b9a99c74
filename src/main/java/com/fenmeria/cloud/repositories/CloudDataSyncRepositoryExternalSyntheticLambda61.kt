package com.fenmeria.cloud.repositories

/** A cloud-sync step queued on an executor (SharedTaskRunnable classId 6). */
class CloudDataSyncRepositoryExternalSyntheticLambda61(private val step: Runnable) : Runnable {
    override fun run() {
        step.run()
    }
}
