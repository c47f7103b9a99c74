/*
 * Drives a two-stage SMS phone verification dialog for the cash register settings, with
 * AppData.isSmsWaiting choosing the stage on each click of the verify button. In the send stage a
 * valid number gets a fresh six-digit code texted through SmsUtil, and the dialog swaps the phone
 * layout for the code layout. In the check stage a matching code closes the dialog, marks the
 * register as verified, selects the NETGSM SMS option and saves the full number as the restaurant
 * phone. The code, the number and the flags live in AppData, so they persist between clicks; both
 * classId branches follow the same steps.
 */
package com.fenmeria.activity.settings

import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.preference.ListPreference

import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.SmsUtil
import com.reposkitchen.R

import java.security.SecureRandom

/**
 * Holds the views of one verification dialog; classId picks the onClick branch, and preference is
 * the entry whose summary shows the verified state.
 */
class SmsVerifyClickListener(val fragment: CashUserSettingsFragment, val phoneInput: EditText,
                                                val statusView: TextView, val countryCodeView: TextView,
                                                val phoneLayout: LinearLayout, val codeLayout: LinearLayout,
                                                val codeInput: EditText, val dialog: AlertDialog,
                                                val preference: ListPreference, val classId: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (classId) {
            0 -> {
                CashUserSettingsFragment.log.info("Button.setOnClickListener:SmsVerify->btnVerify")
                // isSmsWaiting true means no code is pending, so the click sends one; false means
                // a code is out and the click checks codeInput.
                if ((AppData.isSmsWaiting)) {
                    // The typed number needs at least 10 characters, so an empty field also fails;
                    // the country code is not counted. A failing number shows PhoneError and stays
                    // in the send stage.
                    if ((phoneInput.text.toString() == "").not() && (phoneInput.text.toString().length >= 10)) {
                        statusView.text = LoginActivity.getStringResources().getString(R.string.settingsalertsms4)
                        // max is 100000; nextInt(900000) yields 0 to 899999, and adding max gives
                        // 100000 to 999999.
                        val max = Math.pow(10.0, 5.0).toInt()
                        // six-digit verification code
                        AppData.smsVerificationCode = (SecureRandom().nextInt(max * 9) + max)
                        // phoneUpdate prefixes the typed number with countryCodeView's text and is
                        // what the check stage saves as the restaurant phone; the SMS itself is
                        // addressed with the typed number alone.
                        AppData.phoneUpdate = countryCodeView.text.toString() + phoneInput.text.toString()
                        // isKitchenPlay holds when the literal kitchenPlay equals either flavor
                        // description; it only picks which string resource heads the SMS, which
                        // then ends with the code.
                        val isKitchenPlay: Boolean = ("kitchenPlay" == Constants.FlavorType.BUPOS.description || "kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description)
                        if (isKitchenPlay) {
                            val message: String = StringBuilder().append(LoginActivity.getStringResources().getString(R.string.verifyMessagemarketpos)).append(" ").append("\\nhttp://app.example").append(AppData.smsVerificationCode).toString()
                            // The send is started and the dialog moves to the code stage right
                            // away; no send result is checked here.
                            SmsUtil.AsyncTaskNetGSM(message, phoneInput.text.toString(), fragment.activity).execute()
                        } else {
                            val message: String = StringBuilder().append(LoginActivity.getStringResources().getString(R.string.verifyMessage)).append(" ").append("\\nhttp://app.example").append(AppData.smsVerificationCode).toString()
                            SmsUtil.AsyncTaskNetGSM(message, phoneInput.text.toString(), fragment.activity).execute()
                        }
                        phoneLayout.visibility = View.GONE
                        codeLayout.visibility = View.VISIBLE
                        // Clearing isSmsWaiting makes the next click compare codeInput against the
                        // stored code.
                        AppData.isSmsWaiting = false
                    } else {
                        phoneInput.error = LoginActivity.getStringResources().getString(R.string.PhoneError)
                        AppData.isSmsWaiting = true
                    }
                } else {
                    // The match is by string: the typed text must equal the code's decimal form
                    // exactly, so surrounding spaces fail.
                    if (codeInput.text.toString() == AppData.smsVerificationCode.toString()) {
                        dialog.dismiss()
                        AppData.isSmsWaiting = false
                        // The previous verified flag and summary are kept so the record-update
                        // failure path below can restore them.
                        val wasVerified = AppData.isCashRegisterSMSVerified
                        val previousSummary = preference.summary
                        AppData.isCashRegisterSMSVerified = true
                        AppData.selectedSmsOption = Constants.SMSOption.NETGSM.code
                        // The verified flag is stored before the two guarded saves, so it is
                        // written even if they fail; the rollback below rewrites it.
                        fragment.storeConfigParameterPaymenTypesToDB("CASH_REGISTER_SMS_VERIFIED", (AppData.isCashRegisterSMSVerified))
                        // restaurantData is reloaded from the service and then given phoneUpdate,
                        // so the saved record holds the number with its country code.
                        AppData.restaurantData = fragment.restaurantDataService.data
                        AppData.restaurantData.phoneNumber = AppData.phoneUpdate
                        val isKitchenPlay: Boolean = ("kitchenPlay" == Constants.FlavorType.BUPOS.description || "kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description)
                        if (isKitchenPlay) {
                            preference.summary = LoginActivity.getStringResources().getString(R.string.smssettings2Verifiedmarketpos)
                        } else {
                            preference.summary = LoginActivity.getStringResources().getString(R.string.smssettings2Verified)
                        }

                        // Each save has its own try, so a failure in one still lets the other run.
                        // Errors are printed after the dialog has closed; a failed record update
                        // restores the earlier verified state and summary.
                        try {
                            fragment.insertOrUpdate("CONFIG_PARAM_SMS_OPTION_SELECTED", AppData.selectedSmsOption.toString())
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }

                        try {
                            // The banner is read again from the service just before update, so the
                            // written record carries the stored banner.
                            AppData.restaurantData.banner = fragment.restaurantDataService.data.banner
                            fragment.restaurantDataService.update(AppData.restaurantData, Constants.DataOperationAction.LOCALDB.action)
                        } catch (e: Throwable) {
                            e.printStackTrace()
                            AppData.isCashRegisterSMSVerified = wasVerified
                            fragment.storeConfigParameterPaymenTypesToDB("CASH_REGISTER_SMS_VERIFIED", wasVerified)
                            preference.summary = previousSummary
                        }
                    } else {
                        // A wrong code sets isSmsWaiting back to true, so the next click goes
                        // through the send stage, reading phoneInput again although its layout
                        // stays hidden, and issues a new code.
                        AppData.isSmsWaiting = true
                        // The status text turns dark red alongside the mismatch message.
                        statusView.setTextColor(LoginActivity.getStringResources().getColor(R.color.DarkRed))
                        statusView.text = LoginActivity.getStringResources().getString(R.string.settingsalertsms5)
                    }
                }
            }

            else -> {
                // Same steps as the classId 0 branch.
                CashUserSettingsFragment.log.info("Button.setOnClickListener:SmsVerify->btnVerify")
                if ((AppData.isSmsWaiting)) {
                    if ((phoneInput.text.toString() == "").not() && (phoneInput.text.toString().length >= 10)) {
                        statusView.text = LoginActivity.getStringResources().getString(R.string.settingsalertsms4)
                        val max = Math.pow(10.0, 5.0).toInt()
                        // six-digit verification code
                        AppData.smsVerificationCode = (SecureRandom().nextInt(max * 9) + max)
                        AppData.phoneUpdate = countryCodeView.text.toString() + phoneInput.text.toString()
                        val isKitchenPlay: Boolean = ("kitchenPlay" == Constants.FlavorType.BUPOS.description || "kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description)
                        if (isKitchenPlay) {
                            val message: String = StringBuilder().append(LoginActivity.getStringResources().getString(R.string.verifyMessagemarketpos)).append(" ").append("\\nhttp://app.example").append(AppData.smsVerificationCode).toString()
                            SmsUtil.AsyncTaskNetGSM(message, phoneInput.text.toString(), fragment.activity).execute()
                        } else {
                            val message: String = StringBuilder().append(LoginActivity.getStringResources().getString(R.string.verifyMessage)).append(" ").append("\\nhttp://app.example").append(AppData.smsVerificationCode).toString()
                            SmsUtil.AsyncTaskNetGSM(message, phoneInput.text.toString(), fragment.activity).execute()
                        }
                        phoneLayout.visibility = View.GONE
                        codeLayout.visibility = View.VISIBLE
                        AppData.isSmsWaiting = false
                    } else {
                        phoneInput.error = LoginActivity.getStringResources().getString(R.string.PhoneError)
                        AppData.isSmsWaiting = true
                    }
                } else {
                    if (codeInput.text.toString() == AppData.smsVerificationCode.toString()) {
                        // Differs from the first branch only in clearing isSmsWaiting before
                        // dismissing the dialog.
                        AppData.isSmsWaiting = false
                        dialog.dismiss()
                        val wasVerified = AppData.isCashRegisterSMSVerified
                        val previousSummary = preference.summary
                        AppData.isCashRegisterSMSVerified = true
                        AppData.selectedSmsOption = Constants.SMSOption.NETGSM.code
                        fragment.storeConfigParameterPaymenTypesToDB("CASH_REGISTER_SMS_VERIFIED", (AppData.isCashRegisterSMSVerified))
                        AppData.restaurantData = fragment.restaurantDataService.data
                        AppData.restaurantData.phoneNumber = AppData.phoneUpdate
                        val isKitchenPlay: Boolean = ("kitchenPlay" == Constants.FlavorType.BUPOS.description || "kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description)
                        if (isKitchenPlay) {
                            preference.summary = LoginActivity.getStringResources().getString(R.string.smssettings2Verifiedmarketpos)
                        } else {
                            preference.summary = LoginActivity.getStringResources().getString(R.string.smssettings2Verified)
                        }

                        // As in the first branch, the option save and the record update are
                        // guarded separately, and only a failed record update rolls back.
                        try {
                            fragment.insertOrUpdate("CONFIG_PARAM_SMS_OPTION_SELECTED", AppData.selectedSmsOption.toString())
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }

                        try {
                            AppData.restaurantData.banner = fragment.restaurantDataService.data.banner
                            fragment.restaurantDataService.update(AppData.restaurantData, Constants.DataOperationAction.LOCALDB.action)
                        } catch (e: Throwable) {
                            e.printStackTrace()
                            AppData.isCashRegisterSMSVerified = wasVerified
                            fragment.storeConfigParameterPaymenTypesToDB("CASH_REGISTER_SMS_VERIFIED", wasVerified)
                            preference.summary = previousSummary
                        }
                    } else {
                        // A mismatch here also returns to the send stage and shows
                        // settingsalertsms5 in dark red.
                        AppData.isSmsWaiting = true
                        statusView.setTextColor(LoginActivity.getStringResources().getColor(R.color.DarkRed))
                        statusView.text = LoginActivity.getStringResources().getString(R.string.settingsalertsms5)
                    }
                }
            }
        }
    }
}
