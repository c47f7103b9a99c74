/*
 * Reacts to changes in the cash settings screen's list preferences, and `classId` selects which
 * setting the listener serves. Each branch compares the chosen entry against string resources and
 * updates the shared `AppData` fields. It then refreshes the preference display through
 * `applyResource` and persists the value through the fragment's helpers. Some settings also insert
 * a waiting cloud operation record and pass its returned id to the cloud repository. Choosing the
 * gateway SMS option before verification opens a dialog and hands further steps to the show and
 * cancel listeners.
 */
package com.fenmeria.activity.settings

import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.preference.ListPreference
import androidx.preference.Preference

import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.matchesResource
import com.fenmeria.activity.login.applyResource
import com.fenmeria.activity.login.applyResourceWithIndex
import com.fenmeria.cloud.repositories.CloudDataOperationRepository
import com.fenmeria.model.AppData
import com.fenmeria.model.CloudOperation
import com.fenmeria.model.Constants
import com.reposkitchen.R

import java.util.Date

/**
 * Holds the fragment so it can reach its persistence services and host activity. Holds the
 * `ListPreference` whose displayed value is rewritten. `classId` fixes for the listener's lifetime
 * which `when` branch runs on every change.
 */
class CashUserSettingsPreferenceChangeListener(
        private val fragment: CashUserSettingsFragment,
        private val listPreference: ListPreference,
        private val classId: Int
) : Preference.OnPreferenceChangeListener {

    /**
     * Every path that finishes normally reports `true`, so the preference framework accepts
     * `newValue`. This holds even when only the verification dialog has been opened, since
     * `show()` returns without waiting for the user. A throw from parsing, from a `!!` or from an
     * unguarded call leaves the method before it returns.
     */
    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        // Branches 0 to 6 each handle one setting. Any other `classId` falls through to the waiter
        // notification branch.
        when (classId) {
            0 -> {
                // SMS option
                when {
                    // The first matching condition wins. If `newValue` matches none of the three
                    // options, nothing changes and `true` is still returned.
                    matchesResource(R.string.smssettings1, newValue.toString()) -> {
                        AppData.selectedSmsOption = Constants.SMSOption.DEVICE.code
                        applyResource(R.string.smssettings1, listPreference)
                        try {
                            fragment.insertOrUpdate("CONFIG_PARAM_SMS_OPTION_SELECTED", AppData.selectedSmsOption.toString())
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }
                    // The gateway option is accepted under either of two resource texts, so both
                    // label variants lead to the same handling.
                    matchesResource(R.string.smssettings2, newValue.toString()) || matchesResource(R.string.smssettings2marketpos, newValue.toString()) -> {
                        // When the register is not yet verified, nothing is stored here.
                        // `selectedSmsOption` and the saved config stay as they were until the
                        // dialog's listeners act.
                        if (!AppData.isCashRegisterSMSVerified) {
                            val dialogSmsVerify = AlertDialog.Builder(fragment.activity!!, R.style.AlertDialogTheme)
                            val inflater = fragment.activity!!.layoutInflater
                            val dialogView = inflater.inflate(R.layout.dialog_sms_verify, null)
                            val llEditTextPhoneNumber = dialogView.findViewById<LinearLayout>(R.id.llphone)
                            val llEditTextVerifyCode = dialogView.findViewById<LinearLayout>(R.id.llverify)
                            val editTextPhoneNumber = dialogView.findViewById<EditText>(R.id.txtphone)
                            val editTextVerifyCode = dialogView.findViewById<EditText>(R.id.txtVerify)
                            val lbltextSMSInfo = dialogView.findViewById<TextView>(R.id.tvMsg)
                            val code = dialogView.findViewById<TextView>(R.id.code)
                            dialogSmsVerify.setView(dialogView)

                            // `getStringResources()` is asserted non-null on each call, so this
                            // line needs resources to have been set up by `LoginActivity`.
                            lbltextSMSInfo.text = LoginActivity.getStringResources()!!.getString(R.string.settingsalertsms3) + "\n\n" + LoginActivity.getStringResources()!!.getString(R.string.settingsalertsms3cont)
                            // Only the phone-number row is shown at first. The verify-code row
                            // stays hidden until the show listener changes its visibility.
                            llEditTextVerifyCode.visibility = View.GONE
                            // The positive button gets no click listener here. The show listener
                            // is handed the dialog together with both rows, both input fields and
                            // the info and code views.
                            dialogSmsVerify.setPositiveButton(LoginActivity.getStringResources()!!.getString(R.string.alertgo), null)
                            // The cancel listener receives the preference and the number 1, while
                            // the identical block in branch 1 passes 0.
                            dialogSmsVerify.setNegativeButton(fragment.getString(android.R.string.cancel), CashUserSettingsCancelClickListener(1, listPreference))
                            // The dialog is made non-cancelable on both the builder and the
                            // created dialog, so back presses and outside touches do not close it
                            // and only its buttons can.
                            dialogSmsVerify.setCancelable(false)
                            val dialog = dialogSmsVerify.create()
                            // The trailing 1 matches the number given to the cancel listener
                            // above, so both listeners receive the same value.
                            dialog.setOnShowListener(CashUserSettingsSmsVerifyShowListener(fragment, editTextPhoneNumber, lbltextSMSInfo, code, llEditTextPhoneNumber, llEditTextVerifyCode, editTextVerifyCode, dialog, listPreference, 1))
                            dialog.setCancelable(false)
                            dialog.show()
                        } else {
                            // The label is chosen by comparing the literal "kitchenPlay" with two
                            // flavor descriptions. When either matches, the market variant of the
                            // verified label is applied.
                            applyResource(if ("kitchenPlay" == Constants.FlavorType.BUPOS.description || "kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description) R.string.smssettings2Verifiedmarketpos else R.string.smssettings2Verified, listPreference)
                            AppData.selectedSmsOption = Constants.SMSOption.NETGSM.code
                            try {
                                fragment.insertOrUpdate("CONFIG_PARAM_SMS_OPTION_SELECTED", AppData.selectedSmsOption.toString())
                            } catch (e: Throwable) {
                                e.printStackTrace()
                            }
                            AppData.isCashRegisterSMSVerified = true
                            // `isCashRegisterSMSVerified` was already true to reach this branch,
                            // so this rewrites the same flag to the database alongside the option.
                            fragment.storeConfigParameterPaymenTypesToDB("CASH_REGISTER_SMS_VERIFIED", AppData.isCashRegisterSMSVerified)
                        }
                    }
                    // Picking this option stores `WHATSAPP` as the option code, and
                    // `isCashRegisterSMSVerified` is left as it is.
                    matchesResource(R.string.smssettings3, newValue.toString()) -> {
                        AppData.selectedSmsOption = Constants.SMSOption.WHATSAPP.code
                        applyResource(R.string.smssettings3, listPreference)
                        try {
                            fragment.insertOrUpdate("CONFIG_PARAM_SMS_OPTION_SELECTED", AppData.selectedSmsOption.toString())
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            // Same flow as branch 0, but the device option is not handled. It falls through the
            // `when` with no effect and still returns `true`.
            1 -> {
                when {
                    matchesResource(R.string.smssettings2, newValue.toString()) || matchesResource(R.string.smssettings2marketpos, newValue.toString()) -> {
                        if (!AppData.isCashRegisterSMSVerified) {
                            val dialogSmsVerify = AlertDialog.Builder(fragment.activity!!, R.style.AlertDialogTheme)
                            val inflater = fragment.activity!!.layoutInflater
                            val dialogView = inflater.inflate(R.layout.dialog_sms_verify, null)
                            val llEditTextPhoneNumber = dialogView.findViewById<LinearLayout>(R.id.llphone)
                            val llEditTextVerifyCode = dialogView.findViewById<LinearLayout>(R.id.llverify)
                            val editTextPhoneNumber = dialogView.findViewById<EditText>(R.id.txtphone)
                            val editTextVerifyCode = dialogView.findViewById<EditText>(R.id.txtVerify)
                            val lbltextSMSInfo = dialogView.findViewById<TextView>(R.id.tvMsg)
                            val code = dialogView.findViewById<TextView>(R.id.code)
                            dialogSmsVerify.setView(dialogView)

                            lbltextSMSInfo.text = LoginActivity.getStringResources()!!.getString(R.string.settingsalertsms3) + "\n\n" + LoginActivity.getStringResources()!!.getString(R.string.settingsalertsms3cont)
                            llEditTextVerifyCode.visibility = View.GONE
                            dialogSmsVerify.setPositiveButton(LoginActivity.getStringResources()!!.getString(R.string.alertgo), null)
                            // Passes 0 to the cancel listener, where branch 0 passes 1. Otherwise
                            // the dialog is built exactly as in that branch.
                            dialogSmsVerify.setNegativeButton(fragment.getString(android.R.string.cancel), CashUserSettingsCancelClickListener(0, listPreference))
                            dialogSmsVerify.setCancelable(false)
                            val dialog = dialogSmsVerify.create()
                            // The trailing 0 matches the number given to this branch's cancel
                            // listener.
                            dialog.setOnShowListener(CashUserSettingsSmsVerifyShowListener(fragment, editTextPhoneNumber, lbltextSMSInfo, code, llEditTextPhoneNumber, llEditTextVerifyCode, editTextVerifyCode, dialog, listPreference, 0))
                            dialog.setCancelable(false)
                            dialog.show()
                        } else {
                            // Here the option code is set before the label is applied, the reverse
                            // of branch 0's order. Both values are still written before the
                            // persist call below.
                            AppData.selectedSmsOption = Constants.SMSOption.NETGSM.code
                            applyResource(if ("kitchenPlay" == Constants.FlavorType.BUPOS.description || "kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description) R.string.smssettings2Verifiedmarketpos else R.string.smssettings2Verified, listPreference)
                            try {
                                fragment.insertOrUpdate("CONFIG_PARAM_SMS_OPTION_SELECTED", AppData.selectedSmsOption.toString())
                            } catch (e: Throwable) {
                                e.printStackTrace()
                            }
                            AppData.isCashRegisterSMSVerified = true
                            fragment.storeConfigParameterPaymenTypesToDB("CASH_REGISTER_SMS_VERIFIED", AppData.isCashRegisterSMSVerified)
                        }
                    }
                    matchesResource(R.string.smssettings3, newValue.toString()) -> {
                        AppData.selectedSmsOption = Constants.SMSOption.WHATSAPP.code
                        applyResource(R.string.smssettings3, listPreference)
                        try {
                            fragment.insertOrUpdate("CONFIG_PARAM_SMS_OPTION_SELECTED", AppData.selectedSmsOption.toString())
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            // `newValue` is cast to `String` and parsed as an integer. A non-string value throws
            // `ClassCastException`, and non-numeric text throws `NumberFormatException`. Neither
            // is caught, so the method exits before returning.
            2 -> {
                // Decimal Preference
                val decimalDigits = Integer.parseInt(newValue as String)
                // The new value goes into `AppData` first, so it is already set if a later step in
                // this branch throws.
                AppData.decimalDigits = decimalDigits

                var summary = fragment.context!!.getString(R.string.decimal_preference_summary)
                // Only 0, 2 and 3 add a suffix to the summary. For example, "2" gives "<summary>:
                // <two digits text>", while "1" or "4" leave just the base summary text.
                if (decimalDigits == 0)
                    summary += ": " + fragment.context!!.getString(R.string.decimal_off)
                else if (decimalDigits == 2)
                    summary += ": " + fragment.context!!.getString(R.string.decimal_two_digits)
                else if (decimalDigits == 3)
                    summary += ": " + fragment.context!!.getString(R.string.decimal_three_digits)

                listPreference.summary = summary

                // This setting is saved through `settingsService` under "decimal_preference", not
                // through the fragment's `insertOrUpdate` wrapper used by the other branches.
                fragment.settingsService.insertOrUpdate("decimal_preference", decimalDigits.toString())

                // The cloud operation is queued in `WAITING` state as an `UPDATE` on the settings
                // table. Its creation date and its millisecond timestamp are each read from the
                // clock separately.
                val cloudOperationId = fragment.cloudOperationService.insert(CloudOperation(-1L,
                        Constants.TableName.SETTINGS.description,
                        Constants.GlobalSettings.decimalPreference.code,
                        Constants.CloudOperationType.UPDATE.code,
                        Constants.CloudOperationState.WAITING.code,
                        Date(System.currentTimeMillis()),
                        System.currentTimeMillis()))
                // The id returned by the insert above is passed on, linking the repository's
                // global-settings update to that queued record.
                fragment.cloudDataOperationRepository.insertUpdateGlobalSettings(Constants.GlobalSettingsName.decimalPreference.getName(), decimalDigits.toString(), cloudOperationId)

                // Returns early with the same `true` the method ends with.
                return true
            }
            // The QR order type is stored as a fixed text code, not as the display string.
            3 -> {
                // QR order type
                if (matchesResource(R.string.qrorderoption1, newValue.toString())) {
                    AppData.qrOrderType = "ONLINE_TABLE_ORDER_OPEN"
                    applyResource(R.string.qrorderoption1, listPreference)
                    try {
                        fragment.insertOrUpdate("QR_ORDER_TYPE", AppData.qrOrderType)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                } else if (matchesResource(R.string.qrorderoption2, newValue.toString())) {
                    AppData.qrOrderType = "ONLINE_TABLE_ORDER_SHOW_MENU"
                    applyResource(R.string.qrorderoption2, listPreference)
                    try {
                        fragment.insertOrUpdate("QR_ORDER_TYPE", AppData.qrOrderType)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }

                // A new `CloudDataOperationRepository` is created here, whereas the other branches
                // use the fragment's instance.
                val cloudDataOperationRepository = CloudDataOperationRepository()
                val cloudOperationId = fragment.cloudOperationService.insert(CloudOperation(-1L,
                        Constants.TableName.SETTINGS.description,
                        Constants.GlobalSettings.qrOrderType.code,
                        Constants.CloudOperationType.UPDATE.code,
                        Constants.CloudOperationState.WAITING.code,
                        Date(System.currentTimeMillis()),
                        System.currentTimeMillis()))
                // This step runs even when neither option matched. In that case it queues an
                // update carrying the unchanged `AppData.qrOrderType`.
                cloudDataOperationRepository.insertUpdateGlobalSettings(Constants.GlobalSettingsName.qrOrderType.getName(), AppData.qrOrderType, cloudOperationId)
            }
            // The QR size is only saved locally. Unlike the order type, no cloud operation is
            // queued. A value matching none of the three sizes changes nothing.
            4 -> {
                // Qr Size
                if (matchesResource(R.string.qrsizetype5, newValue.toString())) {
                    AppData.qrSize = "A5"
                    applyResource(R.string.qrsizetype5, listPreference)
                    try {
                        fragment.insertOrUpdate("QR_SIZE", AppData.qrSize)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                } else if (matchesResource(R.string.qrsizetype6, newValue.toString())) {
                    AppData.qrSize = "A6"
                    applyResource(R.string.qrsizetype6, listPreference)
                    try {
                        fragment.insertOrUpdate("QR_SIZE", AppData.qrSize)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                } else if (matchesResource(R.string.qrsizetype7, newValue.toString())) {
                    AppData.qrSize = "A7"
                    applyResource(R.string.qrsizetype7, listPreference)
                    try {
                        fragment.insertOrUpdate("QR_SIZE", AppData.qrSize)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
            // The pocket order method is applied by index. The position 0, 1 or 2 passed to
            // `applyResourceWithIndex` equals the value stored in `pocketOrdersmsselection`.
            5 -> {
                // Select Pocket Order Method
                if (matchesResource(R.string.settingpocketordersms0, newValue.toString())) {
                    applyResourceWithIndex(R.string.settingpocketordersms0, listPreference, 0)
                    AppData.pocketOrdersmsselection = 0
                } else if (matchesResource(R.string.settingpocketordersms1, newValue.toString())) {
                    applyResourceWithIndex(R.string.settingpocketordersms1, listPreference, 1)
                    AppData.pocketOrdersmsselection = 1
                } else if (matchesResource(R.string.settingpocketordersms2, newValue.toString())) {
                    applyResourceWithIndex(R.string.settingpocketordersms2, listPreference, 2)
                    AppData.pocketOrdersmsselection = 2
                }

                // This runs after the if-chain whether or not an option matched, so an unmatched
                // value stores the previous selection again. The call has no try/catch around it,
                // so a throw leaves this method.
                fragment.insertOrUpdate("SMS_SELECTION", AppData.pocketOrdersmsselection.toString())
            }
            // The default menu is stored as 0 or 1, and "DEFAULT_MENU" receives that number as
            // text. An unmatched value changes nothing.
            6 -> {
                // Select Default Menu
                if (matchesResource(R.string.menusettings1, newValue.toString())) {
                    AppData.defaultMenu = 0
                    applyResource(R.string.menusettings1, listPreference)
                    try {
                        fragment.insertOrUpdate("DEFAULT_MENU", AppData.defaultMenu.toString())
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                } else if (matchesResource(R.string.tableOrderInfo, newValue.toString())) {
                    AppData.defaultMenu = 1
                    applyResource(R.string.tableOrderInfo, listPreference)
                    try {
                        fragment.insertOrUpdate("DEFAULT_MENU", AppData.defaultMenu.toString())
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
            else -> {
                // Waiter Notification
                val cloudDataOperationRepository = fragment.cloudDataOperationRepository
                // The two waiter flags are always set as opposites. Choosing "all" sets
                // `notificationWaiterAll` true and `notificationWaiterRelated` false, and choosing
                // "related" does the reverse.
                if (matchesResource(R.string.notification_waiter_all, newValue.toString())) {
                    AppData.notificationWaiterAll = true
                    AppData.notificationWaiterRelated = false

                    applyResource(R.string.notification_waiter_all, listPreference)

                    // Both flags are written locally, the related flag before the all flag, before
                    // any cloud work starts.
                    fragment.storeConfigParameterPaymenTypesToDB("notificationWaiterRelated", AppData.notificationWaiterRelated)
                    fragment.storeConfigParameterPaymenTypesToDB("notificationWaiterAll", AppData.notificationWaiterAll)

                    // Each flag gets its own waiting cloud operation record. The id from this
                    // insert goes only to the `notificationWaiterAll` update below.
                    var cloudOperationId = fragment.cloudOperationService.insert(CloudOperation(-1L,
                            Constants.TableName.SETTINGS.description,
                            Constants.GlobalSettings.notificationWaiterAll.code,
                            Constants.CloudOperationType.UPDATE.code,
                            Constants.CloudOperationState.WAITING.code,
                            Date(System.currentTimeMillis()),
                            System.currentTimeMillis()))
                    cloudDataOperationRepository.insertUpdateGlobalSettings(Constants.GlobalSettingsName.notificationWaiterAll.getName(), AppData.notificationWaiterAll.toString(), cloudOperationId)

                    // `cloudOperationId` is reassigned, so the related-flag update is tied to this
                    // second record and not the first.
                    cloudOperationId = fragment.cloudOperationService.insert(CloudOperation(-1L,
                            Constants.TableName.SETTINGS.description,
                            Constants.GlobalSettings.notificationWaiterRelated.code,
                            Constants.CloudOperationType.UPDATE.code,
                            Constants.CloudOperationState.WAITING.code,
                            Date(System.currentTimeMillis()),
                            System.currentTimeMillis()))
                    cloudDataOperationRepository.insertUpdateGlobalSettings(Constants.GlobalSettingsName.notificationWaiterRelated.getName(), AppData.notificationWaiterRelated.toString(), cloudOperationId)

                } else if (matchesResource(R.string.notification_waiter_related, newValue.toString())) {
                    // Mirror of the branch above with the flags swapped. Both flags and both cloud
                    // records are still written, in the same order. A value matching neither
                    // option changes nothing.
                    AppData.notificationWaiterAll = false
                    AppData.notificationWaiterRelated = true

                    applyResource(R.string.notification_waiter_related, listPreference)

                    fragment.storeConfigParameterPaymenTypesToDB("notificationWaiterRelated", AppData.notificationWaiterRelated)
                    fragment.storeConfigParameterPaymenTypesToDB("notificationWaiterAll", AppData.notificationWaiterAll)

                    var cloudOperationId = fragment.cloudOperationService.insert(CloudOperation(-1L,
                            Constants.TableName.SETTINGS.description,
                            Constants.GlobalSettings.notificationWaiterAll.code,
                            Constants.CloudOperationType.UPDATE.code,
                            Constants.CloudOperationState.WAITING.code,
                            Date(System.currentTimeMillis()),
                            System.currentTimeMillis()))
                    cloudDataOperationRepository.insertUpdateGlobalSettings(Constants.GlobalSettingsName.notificationWaiterAll.getName(), AppData.notificationWaiterAll.toString(), cloudOperationId)

                    cloudOperationId = fragment.cloudOperationService.insert(CloudOperation(-1L,
                            Constants.TableName.SETTINGS.description,
                            Constants.GlobalSettings.notificationWaiterRelated.code,
                            Constants.CloudOperationType.UPDATE.code,
                            Constants.CloudOperationState.WAITING.code,
                            Date(System.currentTimeMillis()),
                            System.currentTimeMillis()))
                    cloudDataOperationRepository.insertUpdateGlobalSettings(Constants.GlobalSettingsName.notificationWaiterRelated.getName(), AppData.notificationWaiterRelated.toString(), cloudOperationId)
                }
            }
        }

        // The branches other than the decimal setting end here, so the change is accepted even
        // when no option matched.
        return true
    }
}
