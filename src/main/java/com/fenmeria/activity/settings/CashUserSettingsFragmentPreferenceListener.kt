/*
 * Handles value changes and clicks on the cash user's settings screen. It dispatches on the
 * classId given at construction, so one class serves many preferences and each instance acts for
 * just one of them. Change branches update the shared AppData flags, the fragment's static entry
 * sets, SharedPreferences through fragment.settings and the local database through
 * settingsService. Several branches also record a WAITING cloud operation and pass it to
 * cloudDataOperationRepository. Checkbox branches flip the box themselves and return false, so the
 * framework does not store newValue a second time. Some choices open dialogs whose button or item
 * listeners finish the work.
 */
package com.fenmeria.activity.settings

import android.app.AlertDialog
import android.hardware.usb.UsbDevice
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.preference.CheckBoxPreference
import androidx.preference.MultiSelectListPreference
import androidx.preference.Preference

import com.fenmeria.activity.LoginActivity
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.model.AppData
import com.fenmeria.model.CloudOperation
import com.fenmeria.model.Constants
import com.fenmeria.model.Payment_Type
import com.reposkitchen.R

import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import com.fenmeria.activity.WaiterUserActivityClickListener
import java.util.HashSet

/**
 * classId picks the branch in both callbacks. Ids 6 and 8, and every id with no click branch, act
 * as click handlers. Any id that matches no change branch, for example 6, 8 or 11, falls to the
 * customer SMS checkbox branch at the end of onPreferenceChange.
 */
class CashUserSettingsFragmentPreferenceListener(private val fragment: CashUserSettingsFragment, private val classId: Int) : Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    /**
     * The returned Boolean follows the androidx contract: true lets the preference store newValue,
     * and false rejects it. Branches that set the checkbox state or the selected values themselves
     * return false.
     */
    override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
        when (classId) {
            0 -> {
                if (preference is MultiSelectListPreference) {
                    // currentEntriespayment is a static set shared with the fragment. It is
                    // cleared and refilled first, so the loop below checks each payment type
                    // against the new selection rather than the old one.
                    val currentEntries = CashUserSettingsFragment.currentEntriespayment
                    currentEntries.clear()
                    // Assumes newValue is a HashSet of entry values. Any other type would make
                    // this cast throw.
                    val selectedEntries: Set<*> = newValue as HashSet<*>
                    val selectedEntriesList = ArrayList(selectedEntries)
                    currentEntries.addAll(selectedEntriesList as Collection<String>)
                    val payment_typeList = fragment.settingsService.paymentTypeList
                    for (payment_type in payment_typeList) {
                        // Payment types whose enabled value is 3 are skipped: they are neither
                        // switched nor written back. Each other type gets 1 if its name was
                        // selected and 0 if not.
                        if (payment_type.enabled != 3) {
                            if (currentEntries.contains(payment_type.name)) {
                                payment_type.isEnabled = 1
                            } else {
                                payment_type.isEnabled = 0
                            }
                            // Each payment type is written to the local database separately. No
                            // cloud operation is queued for this change.
                            fragment.settingsService.updatePaymentType(payment_type, Constants.DataOperationAction.LOCALDB.action)
                        }
                    }
                    // The summary is built from the new selection list, so it matches what the
                    // preference stores after the branch returns true.
                    fragment.multiSelectListPreferencePaymentType.summary = TextUtils.join(", ", fragment.getSummaryListFromValueListPayment(selectedEntriesList))
                    return true
                }
                // A preference that is not a MultiSelectListPreference is accepted unchanged, and
                // nothing is saved.
                return true
            }
            1 -> {
                // The choice is found by comparing newValue with localized strings, so the stored
                // entry values must equal these resource texts.
                if (LoginActivity.getStringResources().getString(R.string.Order_Number_Type_Default) == newValue.toString()) {
                    // Order of steps: local setting, then the visible title and index, then a
                    // cloud operation so the change can be synced.
                    fragment.settingsService.insertOrUpdate(Constants.PrinterNumberState.PRINTER_NUMBER_STATE.description, Constants.PrinterNumberState.DEFAULT.description)
                    fragment.orderNumberTypeSelection.setTitle(LoginActivity.getStringResources().getString(R.string.Order_Number_Type_Default))
                    fragment.orderNumberTypeSelection.setValueIndex(0)
                    // The operation is built with -1 as its first argument and the WAITING state.
                    // The object returned by insert, not this one, goes to the repository, so the
                    // global-setting update is tied to the stored record.
                    val currentCloudOpe = CloudOperation(
                            -1,
                            Constants.TableName.SETTINGS.description,
                            Constants.GlobalSettings.orderNumberType.code,
                            Constants.CloudOperationType.UPDATE.code,
                            Constants.CloudOperationState.WAITING.code,
                            Date(System.currentTimeMillis()),
                            System.currentTimeMillis())
                    val insertedCloudOpe = fragment.cloudOperationService.insert(currentCloudOpe)
                    fragment.cloudDataOperationRepository.insertUpdateGlobalSettings(
                            Constants.GlobalSettingsName.orderNumberType.getName(),
                            Constants.PrinterNumberState.DEFAULT.description, insertedCloudOpe)
                } else if (LoginActivity.getStringResources().getString(R.string.Order_Number_Type_Initial) == newValue.toString()) {
                    // The initial-number option saves nothing here. Persistence and the cloud
                    // operation are left to the dialog's confirm and cancel buttons.
                    val builder = AlertDialog.Builder(fragment.activity, R.style.AlertDialogTheme)
                    val inflater = LayoutInflater.from(MainApplication.appContext)
                    val view = inflater.inflate(R.layout.dialog_order_initial_number, null)
                    builder.setView(view)
                    val TV_HEADER = view.findViewById<TextView>(R.id.tvOrderNumberInitValue)
                    val ET_VALUE = view.findViewById<EditText>(R.id.etOrderNumberInitValue)
                    val BTN_CONFIRM = view.findViewById<Button>(R.id.btnConfirm)
                    val BTN_CANCEL = view.findViewById<Button>(R.id.btnCancel)
                    TV_HEADER.text = LoginActivity.getStringResources().getString(R.string.order_number_init_value_header)
                    // The field starts with the current initial number from AppData, so confirming
                    // without typing keeps the same value.
                    ET_VALUE.setText(AppData.printerOrderNumberInitialValue.toString())
                    BTN_CONFIRM.text = LoginActivity.getStringResources().getString(R.string.ok)
                    BTN_CANCEL.text = LoginActivity.getStringResources().getString(R.string.cancel)
                    // The dialog is created before the listeners are attached so both buttons can
                    // close it.
                    val dialog = builder.create()
                    BTN_CONFIRM.setOnClickListener { fragment.saveOrderInitialNumber(ET_VALUE, dialog) }
                    // The cancel button is handled by CashUserSettingsDialogButtonListener with id
                    // 0.
                    BTN_CANCEL.setOnClickListener(CashUserSettingsDialogButtonListener(fragment, dialog, 0))
                    dialog.show()
                } else {
                    // Any value that matches neither option string is treated exactly like the
                    // default. For example, a value left over from an older entry list resets the
                    // title and index to the default option.
                    fragment.settingsService.insertOrUpdate(Constants.PrinterNumberState.PRINTER_NUMBER_STATE.description, Constants.PrinterNumberState.DEFAULT.description)
                    fragment.orderNumberTypeSelection.setTitle(LoginActivity.getStringResources().getString(R.string.Order_Number_Type_Default))
                    fragment.orderNumberTypeSelection.setValueIndex(0)
                    val currentCloudOpe = CloudOperation(
                            -1,
                            Constants.TableName.SETTINGS.description,
                            Constants.GlobalSettings.orderNumberType.code,
                            Constants.CloudOperationType.UPDATE.code,
                            Constants.CloudOperationState.WAITING.code,
                            Date(System.currentTimeMillis()),
                            System.currentTimeMillis())
                    val insertedCloudOpe = fragment.cloudOperationService.insert(currentCloudOpe)
                    fragment.cloudDataOperationRepository.insertUpdateGlobalSettings(
                            Constants.GlobalSettingsName.orderNumberType.getName(),
                            Constants.PrinterNumberState.DEFAULT.description, insertedCloudOpe)
                }
                // Returns true in all three branches, so the ListPreference stores newValue. In
                // the dialog branch this happens before the user confirms or cancels.
                return true
            }
            2 -> {
                val editor = fragment.settings.edit()
                val saletax_isEnableIs = preference as CheckBoxPreference
                // The new state comes from the box's current isChecked, not from newValue. The box
                // is set by hand because the branch returns false.
                if (saletax_isEnableIs.isChecked) {
                    saletax_isEnableIs.isChecked = false
                    AppData.isSaleTaxEnable = false
                    // The flag is saved as the text "true" or "false" under this key, separately
                    // from the SharedPreferences boolean below.
                    fragment.settingsService.insertOrUpdate("isSaleTaxEnable", AppData.isSaleTaxEnable.toString())
                    editor.putBoolean("switch_saletax", false)
                } else {
                    saletax_isEnableIs.isChecked = true
                    AppData.isSaleTaxEnable = true
                    fragment.settingsService.insertOrUpdate("isSaleTaxEnable", AppData.isSaleTaxEnable.toString())
                    editor.putBoolean("switch_saletax", true)
                }
                // apply() writes the SharedPreferences change in the background. The AppData flag
                // already holds the new value.
                editor.apply()
                // The operation is queued after AppData is updated, so the value passed to the
                // repository is the new state.
                val currentCloudOpe = CloudOperation(
                        -1,
                        Constants.TableName.SETTINGS.description,
                        Constants.GlobalSettings.isSaleTaxEnable.code,
                        Constants.CloudOperationType.UPDATE.code,
                        Constants.CloudOperationState.WAITING.code,
                        Date(System.currentTimeMillis()),
                        System.currentTimeMillis())
                val insertedCloudOpe = fragment.cloudOperationService.insert(currentCloudOpe)
                fragment.cloudDataOperationRepository.insertUpdateGlobalSettings(
                        Constants.GlobalSettingsName.isSaleTaxEnable.getName(), AppData.isSaleTaxEnable.toString(), insertedCloudOpe)
                // False stops the framework from toggling the box again after it was set above.
                return false
            }
            3 -> {
                if (preference is MultiSelectListPreference) {
                    val selectedEntries = newValue as HashSet<String>
                    val selectedEntriesList = ArrayList(selectedEntries)
                    // Valid selections hold 1 to 3 online payment types. For example, 4 picks fail
                    // the upper bound and 0 picks fail the lower bound; each failure shows its own
                    // toast.
                    val validSetting = selectedEntriesList.size <= 3
                    val isValueBreakOK = selectedEntriesList.size >= 1
                    val currentEntries = CashUserSettingsFragment.currentEntriespaymentonline
                    if (!validSetting) {
                        Toast.makeText(fragment.activity, LoginActivity.getStringResources().getString(R.string.paymenttypessettingonlineerror1), Toast.LENGTH_SHORT).show()
                        // A rejected selection is undone by giving the preference a fresh copy of
                        // the last accepted entries. The static set itself is left unchanged.
                        val rollBackDate = HashSet(currentEntries)
                        fragment.multiSelectListPreferencePaymentTypeOnline.values = rollBackDate
                    } else if (!isValueBreakOK) {
                        val rollBackDate = HashSet(currentEntries)
                        fragment.multiSelectListPreferencePaymentTypeOnline.values = rollBackDate
                        Toast.makeText(fragment.activity, LoginActivity.getStringResources().getString(R.string.paymenttypessettingonlineerror2), Toast.LENGTH_SHORT).show()
                    } else {
                        // Only an accepted selection replaces the shared set.
                        currentEntries.clear()
                        currentEntries.addAll(selectedEntriesList)
                        // Unlike branch 0, this loops over the full payment type list with no
                        // skip. Each type's online flag is set to 1 or 0 and saved locally.
                        val payment_typeList = fragment.settingsService.paymentTypeListAll
                        for (payment_type in payment_typeList) {
                            if (currentEntries.contains(payment_type.name)) {
                                payment_type.setOnlineEnabled(1)
                            } else {
                                payment_type.setOnlineEnabled(0)
                            }
                            fragment.settingsService.updatePaymentType(payment_type, Constants.DataOperationAction.LOCALDB.action)
                        }
                        fragment.multiSelectListPreferencePaymentTypeOnline.summary = TextUtils.join(", ", fragment.getSummaryListFromValueListPaymentAll(selectedEntriesList))
                        // Lets the fragment rebuild its payment handling from the new online
                        // flags.
                        fragment.refreshPaymentProcess()
                    }
                }
                // Returns false in every path, so the framework never stores newValue itself. A
                // rejected selection is written back above.
                return false
            }
            4 -> {
                val editor = fragment.settings.edit()
                val saleTaxIsAutomatic = preference as CheckBoxPreference
                // Follows the same toggle, local save, preference and cloud-operation sequence as
                // branch 2, using the automatic sale tax flag and keys.
                if (saleTaxIsAutomatic.isChecked) {
                    saleTaxIsAutomatic.isChecked = false
                    AppData.isSaleTaxAutomatic = false
                    fragment.settingsService.insertOrUpdate("isSaleTaxAutomatic", AppData.isSaleTaxAutomatic.toString())
                    editor.putBoolean("switch_saletax_autoadded", false)
                } else {
                    saleTaxIsAutomatic.isChecked = true
                    AppData.isSaleTaxAutomatic = true
                    fragment.settingsService.insertOrUpdate("isSaleTaxAutomatic", AppData.isSaleTaxAutomatic.toString())
                    editor.putBoolean("switch_saletax_autoadded", true)
                }
                editor.apply()
                // The cloud operation uses the isSaleTaxAutomatic code, and the repository
                // receives the already-updated AppData value.
                val currentCloudOpe = CloudOperation(
                        -1,
                        Constants.TableName.SETTINGS.description,
                        Constants.GlobalSettings.isSaleTaxAutomatic.code,
                        Constants.CloudOperationType.UPDATE.code,
                        Constants.CloudOperationState.WAITING.code,
                        Date(System.currentTimeMillis()),
                        System.currentTimeMillis())
                val insertedCloudOpe = fragment.cloudOperationService.insert(currentCloudOpe)
                fragment.cloudDataOperationRepository.insertUpdateGlobalSettings(
                        Constants.GlobalSettingsName.isSaleTaxAutomatic.getName(), AppData.isSaleTaxAutomatic.toString(), insertedCloudOpe)
                return false
            }
            5 -> {
                val editor = fragment.settings.edit()
                val saleTaxIsDeletable = preference as CheckBoxPreference
                // Follows the same pattern for the deletable sale tax flag. The toggle comes from
                // isChecked, and the result is false.
                if (saleTaxIsDeletable.isChecked) {
                    saleTaxIsDeletable.isChecked = false
                    AppData.isSaleTaxDeletable = false
                    fragment.settingsService.insertOrUpdate("isSaleTaxDeletable", AppData.isSaleTaxDeletable.toString())
                    editor.putBoolean("switch_saletax_deletable", false)
                } else {
                    saleTaxIsDeletable.isChecked = true
                    AppData.isSaleTaxDeletable = true
                    fragment.settingsService.insertOrUpdate("isSaleTaxDeletable", AppData.isSaleTaxDeletable.toString())
                    editor.putBoolean("switch_saletax_deletable", true)
                }
                editor.apply()
                val currentCloudOpe = CloudOperation(
                        -1,
                        Constants.TableName.SETTINGS.description,
                        Constants.GlobalSettings.isSaleTaxDeletable.code,
                        Constants.CloudOperationType.UPDATE.code,
                        Constants.CloudOperationState.WAITING.code,
                        Date(System.currentTimeMillis()),
                        System.currentTimeMillis())
                // The stored operation record is passed on, as in the other sale tax branches.
                val insertedCloudOpe = fragment.cloudOperationService.insert(currentCloudOpe)
                fragment.cloudDataOperationRepository.insertUpdateGlobalSettings(
                        Constants.GlobalSettingsName.isSaleTaxDeletable.getName(), AppData.isSaleTaxDeletable.toString(), insertedCloudOpe)
                return false
            }
            7 -> {
                // Exactly one sale tax ends up enabled: the one whose name equals newValue. For
                // example, with taxes A and B and newValue "A", A gets 1 and B gets 0. If no name
                // matches, every tax gets 0.
                val salTaxList = fragment.settingsService.saleTaxList
                for (item in salTaxList) {
                    if (newValue.toString() == item.name) {
                        item.enable = 1
                    } else {
                        item.enable = 0
                    }
                    // Each tax is saved to the local database only. No cloud operation is queued
                    // here.
                    fragment.settingsService.updateSaleTax(item, Constants.DataOperationAction.LOCALDB.action)
                }
                // Called after all rows are saved so the fragment reads the final enabled states.
                fragment.configDefaultSaleTaxes()
                return true
            }
            9 -> {
                val editor = fragment.settings.edit()
                val screensaver = preference as CheckBoxPreference
                // The screensaver switch is kept only in SharedPreferences. No AppData flag or
                // database row is touched.
                if (screensaver.isChecked) {
                    editor.putBoolean("screen_saver", false)
                    screensaver.isChecked = false
                } else {
                    editor.putBoolean("screen_saver", true)
                    screensaver.isChecked = true
                }
                editor.apply()
                return false
            }
            10 -> {
                val editor = fragment.settings.edit()
                val password = preference as CheckBoxPreference
                // The password switch is also stored only in SharedPreferences, and the box is
                // toggled by hand.
                if (password.isChecked) {
                    editor.putBoolean("switch_password", false)
                    password.isChecked = false
                } else {
                    editor.putBoolean("switch_password", true)
                    password.isChecked = true
                }
                editor.apply()
                return false
            }
            12 -> {
                if (preference is MultiSelectListPreference) {
                    // The notification sets follow the same refill-then-derive pattern as branch
                    // 0. Each AppData flag is true only if its localized option text is in the new
                    // selection.
                    val currentEntries = CashUserSettingsFragment.currentEntriesNotificationWaiterToRepos
                    currentEntries.clear()
                    val selectedEntries: Set<*> = newValue as HashSet<*>
                    val selectedEntriesList = ArrayList(selectedEntries)
                    currentEntries.addAll(selectedEntriesList as Collection<String>)
                    // For example, selecting just the insert option gives insert true, update
                    // false and request false.
                    AppData.notificationOnInsertWaiter = currentEntries.contains(LoginActivity.getStringResources().getString(R.string.notification_on_insert))
                    AppData.notificationOnUpdateWaiter = currentEntries.contains(LoginActivity.getStringResources().getString(R.string.notification_on_update))
                    AppData.notificationOnRequestWaiter = currentEntries.contains(LoginActivity.getStringResources().getString(R.string.notification_on_request))
                    fragment.multiSelectListPreferenceNotificationWaiterToRepos.summary = TextUtils.join(", ", fragment.getSummaryListFromValueNotification(selectedEntriesList, R.array.notification_waiter_to_repos_entries))
                    // Each flag is saved under its own name, so a flag that was turned off is also
                    // written as false.
                    fragment.storeConfigParameterPaymenTypesToDB("notificationOnInsertWaiter", AppData.notificationOnInsertWaiter)
                    fragment.storeConfigParameterPaymenTypesToDB("notificationOnUpdateWaiter", AppData.notificationOnUpdateWaiter)
                    fragment.storeConfigParameterPaymenTypesToDB("notificationOnRequestWaiter", AppData.notificationOnRequestWaiter)
                    CashUserSettingsFragment.log.info("notificationOnInsertWaiter -> " + AppData.notificationOnInsertWaiter)
                    CashUserSettingsFragment.log.info("notificationOnUpdateWaiter -> " + AppData.notificationOnUpdateWaiter)
                    CashUserSettingsFragment.log.info("notificationOnRequestWaiter -> " + AppData.notificationOnRequestWaiter)
                    return true
                }
                return true
            }
            13 -> {
                if (preference is MultiSelectListPreference) {
                    val currentEntries = CashUserSettingsFragment.currentEntriesNotificationKitchenToRepos
                    currentEntries.clear()
                    val selectedEntries: Set<*> = newValue as HashSet<*>
                    val selectedEntriesList = ArrayList(selectedEntries)
                    currentEntries.addAll(selectedEntriesList as Collection<String>)
                    // Kitchen notifications have two flags, partial ready and all ready, derived
                    // the same way and saved below.
                    AppData.notificationOnReadyPartial = currentEntries.contains(LoginActivity.getStringResources().getString(R.string.notification_on_ready_partial))
                    AppData.notificationOnReadyAll = currentEntries.contains(LoginActivity.getStringResources().getString(R.string.notification_on_ready_all))
                    fragment.multiSelectListPreferenceNotificationKitchenToRepos.summary = TextUtils.join(", ", fragment.getSummaryListFromValueNotification(selectedEntriesList, R.array.notification_kitchen_to_repos_entries))
                    fragment.storeConfigParameterPaymenTypesToDB("notificationOnReadyPartial", AppData.notificationOnReadyPartial)
                    fragment.storeConfigParameterPaymenTypesToDB("notificationOnReadyAll", AppData.notificationOnReadyAll)
                    CashUserSettingsFragment.log.info("notificationOnReadyPartial -> " + AppData.notificationOnReadyPartial)
                    CashUserSettingsFragment.log.info("notificationOnReadyAll -> " + AppData.notificationOnReadyAll)
                    return true
                }
                return true
            }
            14 -> {
                if (preference is MultiSelectListPreference) {
                    val currentEntries = CashUserSettingsFragment.currentEntriesNotificationTypeSettings
                    currentEntries.clear()
                    val selectedEntries: Set<*> = newValue as HashSet<*>
                    val selectedEntriesList = ArrayList(selectedEntries)
                    currentEntries.addAll(selectedEntriesList as Collection<String>)
                    // Sound, vibration and detail are independent flags. Any combination,
                    // including none, is accepted, and the branch returns true.
                    AppData.notificationWithSound = currentEntries.contains(LoginActivity.getStringResources().getString(R.string.notification_type_sound))
                    AppData.notificationWithVibration = currentEntries.contains(LoginActivity.getStringResources().getString(R.string.notification_type_vibrate))
                    AppData.notificationWithDetail = currentEntries.contains(LoginActivity.getStringResources().getString(R.string.notification_type_detail))
                    fragment.multiSelectListPreferenceNotificationTypeSettings.summary = TextUtils.join(", ", fragment.getSummaryListFromValueNotification(selectedEntriesList, R.array.notification_type_settings_entries))
                    fragment.storeConfigParameterPaymenTypesToDB("notificationWithSound", AppData.notificationWithSound)
                    fragment.storeConfigParameterPaymenTypesToDB("notificationWithVibration", AppData.notificationWithVibration)
                    fragment.storeConfigParameterPaymenTypesToDB("notificationWithDetail", AppData.notificationWithDetail)
                    CashUserSettingsFragment.log.info("notificationWithSound -> " + AppData.notificationWithSound)
                    CashUserSettingsFragment.log.info("notificationWithVibration -> " + AppData.notificationWithVibration)
                    CashUserSettingsFragment.log.info("notificationWithDetail -> " + AppData.notificationWithDetail)
                    return true
                }
                return true
            }
            15 -> {
                val editor = fragment.settings.edit()
                val keyboard = preference as CheckBoxPreference
                // Updates both SharedPreferences and AppData.useDefaultAndroidKeyboard, so the
                // choice takes effect without a restart and also survives one.
                if (keyboard.isChecked) {
                    editor.putBoolean("switch_keyboard", false)
                    keyboard.isChecked = false
                    AppData.useDefaultAndroidKeyboard = false
                } else {
                    editor.putBoolean("switch_keyboard", true)
                    keyboard.isChecked = true
                    AppData.useDefaultAndroidKeyboard = true
                }
                editor.apply()
                return false
            }
            16 -> {
                val scale = preference as CheckBoxPreference
                // Unchecking disables the scale in one step: it clears AppData's scale device,
                // sets the first-init flag and saves false locally.
                if (scale.isChecked) {
                    CashUserSettingsFragment.log.info("switch_scale.setOnPreferenceChangeListene")
                    scale.isChecked = false
                    AppData.isScaleFirstInit = true
                    AppData.isScaleEnabled = false
                    AppData.usbScale = null
                    fragment.settingsService.insertOrUpdate("SCALE_ENABLED", false.toString())
                } else {
                    // Checking needs at least one USB device. With none, a toast is shown and the
                    // box stays unchecked.
                    if (fragment.getUsbDevicesListForScale().size == 0) {
                        Toast.makeText(fragment.activity, LoginActivity.getStringResources().getString(R.string.nousbdevice), Toast.LENGTH_SHORT).show()
                    } else {
                        // The box is not checked here. Enabling follows the scale branch of
                        // CashUserSettingsDialogItemListener once a device is picked from the dialog.
                        val builder = AlertDialog.Builder(fragment.activity)
                        builder.setTitle(LoginActivity.getStringResources().getString(R.string.selectscale))
                        val multiChoiceIdsMap: MutableMap<Int, UsbDevice> = HashMap()
                        val listItems: MutableList<String> = ArrayList()
                        var index = 0
                        // Assumes every entry from getUsbDevicesListForScale is a UsbDevice; the
                        // cast throws otherwise.
                        val usbDevicesListForScale = fragment.getUsbDevicesListForScale().map { it as UsbDevice }
                        for (u_scale in usbDevicesListForScale) {
                            // The label is the product name when the device reports one, otherwise
                            // the device name.
                            if (u_scale.productName != null) {
                                listItems.add(u_scale.productName)
                            } else {
                                listItems.add(u_scale.deviceName)
                            }
                            // The map key is the device's position in the dialog list. For
                            // example, with two devices, the second item clicked gives key 1.
                            multiChoiceIdsMap[index++] = u_scale
                        }
                        val items: Array<CharSequence> = listItems.toTypedArray()
                        // The item listener gets its own copy of the map, and id 3 selects its
                        // scale handling.
                        builder.setItems(items, CashUserSettingsDialogItemListener(fragment, HashMap(multiChoiceIdsMap), 3))
                        val alertDialog = builder.create()
                        alertDialog.show()
                    }
                }
                // False in both directions, since the box is set only by this code or by the
                // dialog's item listener.
                return false
            }
            17 -> {
                if (preference is MultiSelectListPreference) {
                    val currentEntries = CashUserSettingsFragment.currentEntriesSMSOptions
                    currentEntries.clear()
                    val selectedEntries: Set<*> = newValue as HashSet<*>
                    val selectedEntriesList = ArrayList(selectedEntries)
                    currentEntries.addAll(selectedEntriesList as Collection<String>)
                    // The SMS options set four AppData flags by checking the new selection for
                    // each localized option text. Each flag is then saved under its name.
                    AppData.isSendSMSWhenCustomerAdded = currentEntries.contains(LoginActivity.getStringResources().getString(R.string.sms_optionsetting1))
                    AppData.isSendSMSWhenOrderAccepted = currentEntries.contains(LoginActivity.getStringResources().getString(R.string.sms_optionsetting2))
                    AppData.isSendSMSWhenOrderOnDelivery = currentEntries.contains(LoginActivity.getStringResources().getString(R.string.sms_optionsetting3))
                    AppData.isSendSMSWhenOrderCanceled = currentEntries.contains(LoginActivity.getStringResources().getString(R.string.sms_optionsetting4))
                    // The summary uses the SMS-specific helper instead of the notification helper.
                    fragment.multiSelectListPreferenceSMSOption.summary = TextUtils.join(", ", fragment.getSummaryListFromValueSMSOptions(selectedEntriesList))
                    fragment.storeConfigParameterPaymenTypesToDB("isSendSMSWhenCustomerAdded", AppData.isSendSMSWhenCustomerAdded)
                    fragment.storeConfigParameterPaymenTypesToDB("isSendSMSWhenOrderAccepted", AppData.isSendSMSWhenOrderAccepted)
                    fragment.storeConfigParameterPaymenTypesToDB("isSendSMSWhenOrderOnDelivery", AppData.isSendSMSWhenOrderOnDelivery)
                    fragment.storeConfigParameterPaymenTypesToDB("isSendSMSWhenOrderCanceled", AppData.isSendSMSWhenOrderCanceled)
                    CashUserSettingsFragment.log.info("isSendSMSWhenCustomerAdded -> " + AppData.isSendSMSWhenCustomerAdded)
                    CashUserSettingsFragment.log.info("isSendSMSWhenOrderAccepted -> " + AppData.isSendSMSWhenOrderAccepted)
                    CashUserSettingsFragment.log.info("isSendSMSWhenOrderOnDelivery -> " + AppData.isSendSMSWhenOrderOnDelivery)
                    CashUserSettingsFragment.log.info("isSendSMSWhenOrderCanceled -> " + AppData.isSendSMSWhenOrderCanceled)
                    return true
                }
                return true
            }
            18 -> {
                val editor = fragment.settings.edit()
                val smsUseConfigCourierTxt = preference as CheckBoxPreference
                // Updates the courier SMS content flag in SharedPreferences and AppData. Nothing
                // is written to the local database.
                if (smsUseConfigCourierTxt.isChecked) {
                    smsUseConfigCourierTxt.isChecked = false
                    editor.putBoolean("switch_info_courier_sms", false)
                    AppData.useOrderContentCourierSMS = false
                } else {
                    smsUseConfigCourierTxt.isChecked = true
                    editor.putBoolean("switch_info_courier_sms", true)
                    AppData.useOrderContentCourierSMS = true
                }
                editor.apply()
                return false
            }
            else -> {
                // Requires a CheckBoxPreference, or the cast throws. The branch toggles the
                // customer SMS content flag the same way as the courier branch.
                val editor = fragment.settings.edit()
                val smsUseConfigCustomerTxt = preference as CheckBoxPreference
                if (smsUseConfigCustomerTxt.isChecked) {
                    smsUseConfigCustomerTxt.isChecked = false
                    AppData.useOrderContentCustomerSMS = false
                    editor.putBoolean("switch_info_customer_sms", false)
                } else {
                    smsUseConfigCustomerTxt.isChecked = true
                    AppData.useOrderContentCustomerSMS = true
                    editor.putBoolean("switch_info_customer_sms", true)
                }
                editor.apply()
                return false
            }
        }
    }

    /**
     * Returns true only for the tutorial dialog. The other click branches return false.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        when (classId) {
            6 -> {
                // Opening the sale tax choice is left entirely to the fragment.
                fragment.selectSaleTax()
                return false
            }
            8 -> {
                val builder = AlertDialog.Builder(fragment.context, R.style.AlertDialogTheme)
                val inflater = LayoutInflater.from(fragment.context)
                val view = inflater.inflate(R.layout.dialog_2button, null)
                builder.setView(view)
                val txt = view.findViewById<TextView>(R.id.txtMessage)
                val btnYes = view.findViewById<Button>(R.id.confirm_button)
                val btnNo = view.findViewById<Button>(R.id.cancel_button)
                btnYes.text = LoginActivity.getStringResources().getString(R.string.ok)
                btnNo.text = LoginActivity.getStringResources().getString(R.string.cancel)
                txt.text = LoginActivity.getStringResources().getString(R.string.tutorial_settings_summmary)
                val dialog = builder.create()
                // The dialog cannot be closed by back or an outside tap, so only its two buttons
                // close it.
                dialog.setCancelable(false)
                // Confirming is handled by WaiterUserActivityClickListener with id 14. That
                // listener gets no reference to this dialog.
                btnYes.setOnClickListener(WaiterUserActivityClickListener(fragment, 14))
                btnNo.setOnClickListener { dialog.dismiss() }
                dialog.show()
                return true
            }
            else -> {
                val builder = AlertDialog.Builder(fragment.activity, R.style.AlertDialogTheme)
                builder.setTitle(LoginActivity.getStringResources()
                        .getString(R.string.paymenttypesedit))
                val multiChoiceIdsMap: MutableMap<Int, Payment_Type> = HashMap()
                val listItems: MutableList<String> = ArrayList()
                var index = 0
                // Only editable payment types are offered, minus the one whose name equals
                // AppData.payment_type.
                val payment_type_list = fragment.settingsService.paymentTypeListEditable
                for (payment_name in payment_type_list) {
                    // The index only advances for listed items, so each dialog position matches
                    // its map key. For example, with Cash, Card and Voucher and Cash excluded, the
                    // items are Card and Voucher with keys 0 and 1.
                    if (AppData.payment_type != payment_name.name) {
                        listItems.add(payment_name.name)
                        multiChoiceIdsMap[index++] = payment_name
                    }
                }
                val items: Array<CharSequence> = listItems.toTypedArray()
                // The item listener gets a copy of the map, and id 1 selects its payment type
                // editing path.
                builder.setItems(items, CashUserSettingsDialogItemListener(fragment, HashMap(multiChoiceIdsMap), 1))
                val alertDialog = builder.create()
                alertDialog.show()
                return false
            }
        }
    }
}
