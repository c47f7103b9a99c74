package com.fenmeria.cloud.services

import com.fenmeria.cloud.DatabaseOperations
import com.fenmeria.model.AppData

/** Every 300 s: writes this installation's data under the signed-in account (USER_INFO). */
class RecordUserInfoControllerTask(private val service: RecordUserInfoControllerService) : Runnable {
    override fun run() {
        DatabaseOperations.createuserFullInfoOnFirebase(service.auth, AppData.dbHelper)
    }
}
