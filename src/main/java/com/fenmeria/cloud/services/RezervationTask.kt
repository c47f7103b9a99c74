package com.fenmeria.cloud.services

import com.fenmeria.model.AppData
import com.fenmeria.services.RezervationService

/**
 * Every minute: the table of a reservation starting within 30 minutes is marked reserved on the
 * table orders screen, and freed once its time has passed (as RezervationControllerService does).
 */
class RezervationTask(private val rezervationService: RezervationService) : Runnable {
    override fun run() {
        for (rezervation in rezervationService.getRezervationList()) {
            val now = System.currentTimeMillis()
            val time = rezervation.date.time
            if (now > time) {
                AppData.controlRezerveTable?.setRezerveTable(rezervation, false)
            } else if (time - now < 1800000) {
                AppData.controlRezerveTable?.setRezerveTable(rezervation, true)
            }
        }
    }
}
