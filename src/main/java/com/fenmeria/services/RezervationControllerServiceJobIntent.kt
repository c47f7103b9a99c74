package com.fenmeria.services

import android.content.Intent
import androidx.core.app.JobIntentService
import com.fenmeria.model.AppData
import com.fenmeria.util.scale.SharedTaskRunnable

/**
 * The reservation check as enqueued work (Android O and later, job id 1001): one pass over the
 * reservations (SharedTaskRunnable 10).
 */
class RezervationControllerServiceJobIntent : JobIntentService() {
    lateinit var rezervationService: RezervationService

    override fun onHandleWork(intent: Intent) {
        rezervationService = AppData.mainApplication.component.rezervationService
        SharedTaskRunnable(this, 10).run()
    }
}
