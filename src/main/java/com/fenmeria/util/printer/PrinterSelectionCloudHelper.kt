package com.fenmeria.util.printer

import android.content.Context

import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.PrinterSelectionModel
import com.fenmeria.util.DeviceUtils

import org.slf4j.LoggerFactory

import java.util.Date

/**
 * Records which printer the logged-in user prints on, per printer kind (cash or kitchen), so the
 * other devices (through the cloud copy of the printer selections) know where an order is
 * printed. A "direct" selection names another device that prints this user's orders.
 */
class PrinterSelectionCloudHelper {

    private fun save(context: Context, printerType: Int, selectedPrinterType: String?, deviceId: String, deviceName: String?) {
        try {
            val service = AppData.mainApplication.component.printerSelectionService!!
            val userId = AppData.user.id
            // A new row each time: the service reads the newest selection of the user and kind.
            val selection = PrinterSelectionModel()
            selection.userId = userId
            selection.printerType = printerType
            selection.selectedPrinterType = selectedPrinterType
            selection.connectedDeviceId = deviceId
            selection.deviceId = DeviceUtils(context).generateUniqueID()
            selection.deviceName = deviceName
            selection.selectedTime = Date(System.currentTimeMillis())
            service.insert(selection)
        } catch (e: Throwable) {
            log.error("PrinterSelectionCloudHelper -> save -> " + e.message)
        }
    }

    fun setCash(context: Context) {
        save(context, Constants.PrinterType.CASH.code, AppData.printerTypeCash, DeviceUtils(context).generateUniqueID(), android.os.Build.MODEL)
    }

    fun setKitchen(context: Context) {
        save(context, Constants.PrinterType.KITCHEN.code, AppData.printerTypeKitchen, DeviceUtils(context).generateUniqueID(), android.os.Build.MODEL)
    }

    // deviceId is the device that prints; userId is the user whose selection it was picked from.
    fun setCashDirect(context: Context, deviceId: String, userId: Long) {
        log.info("setCashDirect -> device $deviceId of user $userId")
        save(context, Constants.PrinterType.CASH.code, "Direct Printer_Cash", deviceId, android.os.Build.MODEL)
    }

    fun setKitchenDirect(context: Context, deviceId: String, userId: Long) {
        log.info("setKitchenDirect -> device $deviceId of user $userId")
        save(context, Constants.PrinterType.KITCHEN.code, "Direct Printer_Kitchen", deviceId, android.os.Build.MODEL)
    }

    companion object {
        private val log = LoggerFactory.getLogger(PrinterSelectionCloudHelper::class.java)
    }
}
