package com.fenmeria.cloud.services

import com.fenmeria.cloud.DatabaseOperations
import com.fenmeria.model.AppData

/** Every 300 s: writes this installation's data under the signed-in account (USER_INFO). */
class RecordUserInfoTask(private val service: UserDataServiceForeground) : Runnable {
    override fun run() {
        DatabaseOperations.createuserFullInfoOnFirebase(service.auth, AppData.dbHelper)
    }
}
