package com.fenmeria.activity.settings

import com.fenmeria.model.AppData
import com.fenmeria.util.Util
import java.io.IOException

/**
 * Connects the chosen Bluetooth printer of the cashier settings (0 cash, 1 kitchen) on its own
 * thread, since connect() blocks. The outcome goes to the fragment's handler: 0 connected, 1
 * failed; after a failure the printer choice is reset. The device name is saved only after a
 * successful connect.
 */
class PrinterConnectRunnable(private val fragment: CashUserSettingsFragment, private val classId: Int) : Runnable {
    override fun run() {
        if (classId == 0) {
            try {
                AppData.mBluetoothSocketCash = AppData.mBluetoothDeviceCash!!.createInsecureRfcommSocketToServiceRecord(Util.getUUID())
                AppData.mBluetoothAdapter!!.cancelDiscovery()
                AppData.mBluetoothSocketCash!!.connect()
                fragment.mHandler.sendEmptyMessage(0)
                AppData.bluetoothprinterdiviceNameCash = AppData.mBluetoothDeviceCash!!.name
                fragment.insertOrUpdate("CONFIG_PARAM_PRINTER_BLUETOOTH_NAME_CASH", AppData.bluetoothprinterdiviceNameCash)
            } catch (ex: IOException) {
                CashUserSettingsFragment.log.info("CouldNotConnectToSocket", ex)
                CashUserSettingsFragment.closeSocket(AppData.mBluetoothSocketCash)
                AppData.bluetoothprinterdiviceaddressCash = ""
                AppData.bluetoothprinterdiviceNameCash = ""
                AppData.printerTypeCash = "NO Printer_Cash"
                fragment.insertOrUpdate("PRINTER_TYPE_CASH", "NO Printer_Cash")
                fragment.mHandler.sendEmptyMessage(1)
            }
        } else {
            try {
                AppData.mBluetoothSocketKitchen = AppData.mBluetoothDeviceKitchen!!.createInsecureRfcommSocketToServiceRecord(Util.getUUID())
                AppData.mBluetoothAdapter!!.cancelDiscovery()
                AppData.mBluetoothSocketKitchen!!.connect()
                fragment.mHandler.sendEmptyMessage(0)
                AppData.bluetoothprinterdiviceNameKitchen = AppData.mBluetoothDeviceKitchen!!.name
                fragment.insertOrUpdate("CONFIG_PARAM_PRINTER_BLUETOOTH_NAME_KITCHEN", AppData.bluetoothprinterdiviceNameKitchen)
            } catch (ex: IOException) {
                CashUserSettingsFragment.log.info("CouldNotConnectToSocket", ex)
                CashUserSettingsFragment.closeSocket(AppData.mBluetoothSocketKitchen)
                AppData.bluetoothprinterdiviceaddressKitchen = ""
                AppData.bluetoothprinterdiviceNameKitchen = ""
                AppData.printerTypeKitchen = "NO Printer_Kitchen"
                fragment.insertOrUpdate("PRINTER_TYPE_KITCHEN", "NO Printer_Kitchen")
                fragment.mHandler.sendEmptyMessage(1)
            }
        }
    }
}
