/*
 * Applies the item picked in a settings list dialog, choosing the action by classId and reading
 * the picked value from map at the clicked position. Classes 0 and 2 select the kitchen or cash
 * USB printer. Each stores the device and its product and vendor ids in AppData and persists the
 * ids through settingsService and the matching receiver's shared preferences. It then unregisters
 * and clears the fragment's receiver and initialises the printer. Class 1 opens an edit dialog for
 * the chosen Payment_Type. Any other class selects the scale device and initialises
 * AppData.scaleHelper.
 */
package com.fenmeria.activity.settings

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.report.DialogDismissClickListener
import com.fenmeria.cloud.ServiceUtilFonts
import com.fenmeria.model.AppData
import com.fenmeria.model.Payment_Type
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.util.SharedDialogClickListener
import com.fenmeria.util.printer.USBPrinter
import com.fenmeria.util.printer.UsbReceiverCash
import com.fenmeria.util.printer.UsbRecieverKitchen
import com.reposkitchen.R

import java.util.HashMap

/**
 * Item click handler for the settings dialogs that choose an entry from an indexed map;
 * [classId] tells which dialog it serves.
 */
class CashUserSettingsDialogItemListener(
    @JvmField val fragment: CashUserSettingsFragment,
    @JvmField val map: HashMap<Int, *>,
    @JvmField val classId: Int
) : DialogInterface.OnClickListener {

    /**
     * The position [which] is the key into map. An entry must exist for every position the dialog lists,
     * since each branch dereferences the looked-up value with !!.
     */
    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        // Every classId other than 0, 1 and 2 falls to the scale branch.
        when (classId) {
            0 -> {
                // Kitchen printer chosen
                val device = map[which] as UsbDevice?
                fragment.mUsbManager = fragment.activity!!.getSystemService(Context.USB_SERVICE) as UsbManager?
                AppData.usbPrinterKitchen = device
                // If map has no entry at the clicked position, this throws after usbPrinterKitchen has already been
                // set to null, and before anything is persisted.
                AppData.usbKitchenProductId = device!!.productId
                // The vendor id is read from the same device object as the product id, so both
                // stored ids describe one printer.
                AppData.usbKitchenVendorId = device.vendorId
                (fragment.settingsService as SettingsServiceImpl)
                    .insertOrUpdate("usbKitchenProductId", AppData.usbKitchenProductId.toString())
                (fragment.settingsService as SettingsServiceImpl)
                    .insertOrUpdate("usbKitchenVendorId", AppData.usbKitchenVendorId.toString())
                // Besides the settings table, the device is also saved through a
                // UsbRecieverKitchen instance that is created with 0 only for this call.
                UsbRecieverKitchen(0).saveToSharedPreferences(device, fragment.activity)
                // Unregistering is guarded because unregisterReceiver throws
                // IllegalArgumentException for a receiver that is not registered. Any exception is
                // logged with its cause only, and the printer is still initialised afterwards.
                try {
                    val kitchenReceiver = fragment.mUsbKitchenReceiver
                    if (kitchenReceiver != null) {
                        AppData.mainApplication.unregisterReceiver(kitchenReceiver)
                        // The field is cleared only after a successful unregister, so a failure
                        // leaves the old reference on the fragment.
                        fragment.mUsbKitchenReceiver = null
                    }
                } catch (e: Exception) {
                    CashUserSettingsFragment.log.error("CashUserSettingsFragment -> showUSBDialogKitchen -> " + e.cause)
                }
                // Runs last, after AppData already holds the new device and ids, and uses the
                // label "Kitchen".
                USBPrinter.getInstance(fragment.mUsbManager, fragment.activity)
                    .initPrinter(fragment.activity, "Kitchen")
                return
            }
            1 -> {
                // Payment type chosen for editing
                val type = map[which] as Payment_Type?
                val builder = AlertDialog.Builder(fragment.activity, R.style.AlertDialogTheme)
                val view = LayoutInflater.from(fragment.activity)
                    .inflate(R.layout.dialog_1edittext_2button, null)
                builder.setView(view)
                val title = TextView(fragment.activity)
                title.text = LoginActivity.getStringResources().getString(R.string.paymenttypesedit)
                title.gravity = Gravity.CENTER
                title.textSize = 18.0f
                title.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                // The bold typeface is loaded only on API 26 (O) and later; older versions keep
                // the TextView's default face.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    title.setTypeface(
                        ServiceUtilFonts.loadBoldTypeface(LoginActivity.getStringResources()),
                        Typeface.BOLD
                    )
                }
                builder.setCustomTitle(title)
                // The single edit field of the shared layout is pre-filled with the payment type's
                // current name.
                val nameText: TextView = view.findViewById<EditText>(R.id.txtMealCategory)
                // A missing entry at the clicked position makes type null, and this throws before the dialog is
                // built.
                nameText.text = type!!.name
                val okButton = view.findViewById<Button>(R.id.confirm_button)
                val cancelButton = view.findViewById<Button>(R.id.cancel_button)
                okButton.text = LoginActivity.getStringResources().getString(R.string.ok)
                cancelButton.text = LoginActivity.getStringResources().getString(R.string.cancel)
                val dialog = builder.create()
                // This class saves nothing for payment types. The OK button hands the name field,
                // the chosen Payment_Type and this dialog to SharedDialogClickListener, with 9 as
                // its last argument.
                okButton.setOnClickListener(SharedDialogClickListener(fragment, nameText, type as Any?, dialog, 9))
                // Cancel only gets this edit dialog, not the list dialog that opened it.
                cancelButton.setOnClickListener(DialogDismissClickListener(dialog, 14))
                dialog.show()
                return
            }
            2 -> {
                // Cash printer chosen
                val device = map[which] as UsbDevice?
                fragment.mUsbManager = fragment.activity!!.getSystemService(Context.USB_SERVICE) as UsbManager?
                AppData.usbPrinterCash = device
                // This branch mirrors the kitchen branch with the cash fields, keys and receiver.
                // A missing map entry throws here, after usbPrinterCash has already been set to
                // null and before anything is persisted.
                AppData.usbCashProductId = device!!.productId
                AppData.usbCashVendorId = device.vendorId
                (fragment.settingsService as SettingsServiceImpl)
                    .insertOrUpdate("usbCashProductId", AppData.usbCashProductId.toString())
                (fragment.settingsService as SettingsServiceImpl)
                    .insertOrUpdate("usbCashVendorId", AppData.usbCashVendorId.toString())
                UsbReceiverCash(0).saveToSharedPreferences(device, fragment.activity)
                // This is the same guarded unregister as in the kitchen branch; on failure
                // mUsbCashReceiver keeps its old reference.
                try {
                    val cashReceiver = fragment.mUsbCashReceiver
                    if (cashReceiver != null) {
                        AppData.mainApplication.unregisterReceiver(cashReceiver)
                        fragment.mUsbCashReceiver = null
                    }
                } catch (e: Exception) {
                    CashUserSettingsFragment.log.error("CashUserSettingsFragment -> showUSBDialogCash -> " + e.cause)
                }
                // Initialises the printer with the label "Cash" where the kitchen branch uses
                // "Kitchen".
                USBPrinter.getInstance(fragment.mUsbManager, fragment.activity)
                    .initPrinter(fragment.activity, "Cash")
                return
            }
            else -> {
                // Scale chosen
                val device = map[which] as UsbDevice?
                fragment.mUsbManager = fragment.activity!!.getSystemService(Context.USB_SERVICE) as UsbManager?
                AppData.usbScale = device
                // Unlike the printers, the scale's ids are kept only in AppData; nothing is
                // written to settingsService or to shared preferences. A missing map entry throws
                // here, after usbScale is set to null.
                AppData.usbScaleProductId = device!!.productId
                // The vendor id is read back through AppData.usbScale, which holds the device that
                // was just assigned.
                AppData.usbScaleVendorId = AppData.usbScale.vendorId
                // The helper is initialised only after usbScale and both of its ids are set.
                AppData.scaleHelper.init()
                return
            }
        }
    }
}
