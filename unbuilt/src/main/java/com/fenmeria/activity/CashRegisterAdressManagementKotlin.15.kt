package com.fenmeria.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.provider.Telephony
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.google.firebase.auth.FirebaseAuth
import com.fenmeria.adapter.IndexAdapter
import com.fenmeria.cashObserver.CashActiveObserver
import com.fenmeria.cashObserver.CashAddressObserver
import com.fenmeria.cashObserver.HistoryObserver
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Customer
import com.fenmeria.model.SmsUtil
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.IOnBackPressed
import com.reposkitchen.R
import java.net.URLEncoder
import org.slf4j.Logger

class CashRegisterAdressManagementKotlin : Fragment(), CashAddressObserver, IOnBackPressed, IndexAdapter.SelectListner,
    IndexAdapter.DragListener, CashActiveObserver, HistoryObserver {
    var auth: FirebaseAuth? = null

    lateinit var txtCustomerPhone1: EditText


    /**
     * Turns non-ASCII Unicode digits into ASCII ones and leaves every other character as it is,
     * for example "٠٥٣٢" becomes "0532"; null and empty input come back unchanged.
     */
    fun replaceNonstandardDigits(str: String?): String? {
        if (str == null || str.length == 0) {
            return str
        }
        val builder = StringBuilder()
        val length = str.length
        if (length > 0) {
            var i = 0
            while (true) {
                val i2 = i + 1
                var charAt = str[i]
                // ASCII digits go to the else branch and are copied as they are.
                if (Character.isDigit(charAt) && !(charAt in '0'..'9')) {
                    val numericValue = Character.getNumericValue(charAt)
                    // Characters with no whole numeric value are dropped.
                    if (numericValue >= 0) {
                        builder.append(numericValue)
                    }
                } else {
                    // Arabic decimal and thousands separators become '.'
                    if (charAt == 1643.toChar() || charAt == 1644.toChar()) {
                        charAt = '.'
                    }
                    builder.append(charAt)
                }
                // Stops after the last character; the loop runs once for each character.
                if (i2 >= length) {
                    break
                }
                i = i2
            }
        }
        return builder.toString()
    }

    /**
     * The view's text must be a key in AppData.mapIndex, or the cast fails; the matching position
     * is scrolled to the top of the list.
     */
    override fun selectedIndex(view: View) {
        val viewS = view as TextView
        AppData.layoutManager!!.scrollToPositionWithOffset((AppData.mapIndex!![viewS.text] as Number).toInt(), 0)
    }

    /**
     * Any failure in this method, including a settings value that does not parse as an integer or
     * an unset auth or service, ends in the outer catch, which logs it and shows the
     * no-SMS-support toast.
     */
    fun sendOnlineOrderSms(customer: Customer) {
        try {
            // The stored option overrides AppData.selectedSmsOption only when present; otherwise
            // the value already in AppData decides the branch.
            if (settingsService!!.getValue("CONFIG_PARAM_SMS_OPTION_SELECTED") != null) {
                AppData.selectedSmsOption = settingsService!!.getValue("CONFIG_PARAM_SMS_OPTION_SELECTED").toInt()
            }
            log.info("CashRegisterAddresManagementKotlin -> sendOnlineOrderSms -> selectedSmsOption : " + AppData.selectedSmsOption)
            if (AppData.selectedSmsOption == Constants.SMSOption.NETGSM.getCode()) {
                if (!AppData.isCashRegisterSMSVerified) {
                    log.info("CashRegisterAddresManagementKotlin -> sendOnlineOrderSms -> !isCashRegisterSMSVerified")
                    GuiUtil.showAlert(activity, LoginActivity.stringResources.getString(R.string.settingsalertsms3), false)
                } else if (AppData.smsCount > AppData.SMS_LIMIT) {
                    log.info("CashRegisterAddresManagementKotlin -> sendOnlineOrderSms -> smsCount > SMS_LIMIT")
                    if (Constants.FlavorType.BUPOS.getDescription() == "kitchen" || Constants.FlavorType.BUPOS_PLAY_STORE.getDescription() == "kitchen") {
                        GuiUtil.showAlert(requireActivity(), LoginActivity.stringResources.getString(R.string.smscounterrormarketpos), false)
                    } else {
                        GuiUtil.showAlert(requireActivity(), LoginActivity.stringResources.getString(R.string.smscounterror), false)
                    }
                } else if ("90" == customer.countryCode) {
                    val data = restaurantDataService!!.data
                    // With no signed-in user this branch does nothing and shows no message; the
                    // same holds in the WhatsApp and device SMS branches.
                    if (auth!!.currentUser != null) {
                        log.info("CashRegisterAddresManagementKotlin -> sendOnlineOrderSms -> auth!!.currentUser != null")
                        // The number comes from the phone field on screen, not from
                        // customer.phone1, which the device SMS branch uses instead.
                        val customerPhone1To = digitsOnly(txtCustomerPhone1.text.toString())
                        var restaurantURL: String? = null
                        if (Constants.FlavorType.BUPOS.getDescription() == "kitchen" || Constants.FlavorType.BUPOS_PLAY_STORE.getDescription() == "kitchen") {
                            restaurantURL = if (AppData.isDevUser) {
                                "http://" + AppData.onlinerestaurantDomain.replace(".beta.example", "").replace("www.", "") + ".dev.beta.example"
                            } else {
                                "http://" + AppData.onlinerestaurantDomain
                            }
                            // The "\\n" in this string is a backslash followed by n, not a line
                            // break, so the text sent through NetGSM holds those two characters.
                            val message: String = LoginActivity.stringResources.getString(R.string.sms1) + " " + customer.name + ", " + LoginActivity.stringResources.getString(R.string.sms2) + "..\\n" + restaurantURL + "\\n " + data.name + "\\n " + LoginActivity.stringResources.getString(R.string.smsinfo) + " " + data.phoneNumber
                            log.info("CashRegisterAddresManagementKotlin -> sendOnlineOrderSms -> AsyncTaskNetGSM")
                            SmsUtil.AsyncTaskNetGSM(message, customerPhone1To, activity).execute()
                        } else {
                            restaurantURL = if (AppData.isDevUser) {
                                "http://" + AppData.onlinerestaurantDomain.replace(".alpha.example", "").replace("www.", "") + ".dev.alpha.example"
                            } else {
                                "http://" + AppData.onlinerestaurantDomain
                            }
                            val message: String = LoginActivity.stringResources.getString(R.string.sms1) + " " + customer.name + ", " + LoginActivity.stringResources.getString(R.string.sms2) + "..\\n" + restaurantURL + "\\n " + data.name + "\\n " + LoginActivity.stringResources.getString(R.string.smsinfo) + " " + data.phoneNumber
                            log.info("CashRegisterAddresManagementKotlin -> sendOnlineOrderSms -> AsyncTaskNetGSM")
                            SmsUtil.AsyncTaskNetGSM(message, customerPhone1To, activity).execute()
                        }
                        log.info("CashRegisterAddresManagementKotlin -> sendOnlineOrderSms -> smsCount++")
                        // The counter goes up once the task is started, before its result is
                        // known, and is written back to settings right away.
                        AppData.smsCount++
                        settingsService!!.insertOrUpdate("CASH_REGISTER_SMS_COUNT ", AppData.smsCount.toString())
                    }
                } else {
                    log.info("CashRegisterAddresManagementKotlin -> sendOnlineOrderSms -> customer.countryCode != 90")
                    if (Constants.FlavorType.BUPOS.getDescription() == "kitchen" || Constants.FlavorType.BUPOS_PLAY_STORE.getDescription() == "kitchen") {
                        GuiUtil.showAlert(requireActivity(), LoginActivity.stringResources.getString(R.string.netgsmerrormarketpos), false)
                    } else {
                        GuiUtil.showAlert(requireActivity(), LoginActivity.stringResources.getString(R.string.netgsmerror), false)
                    }
                }
            } else if (AppData.selectedSmsOption == Constants.SMSOption.WHATSAPP.getCode()) {
                // WhatsApp has no verification, limit or country check and does not touch
                // smsCount.
                val data = restaurantDataService!!.data
                if (auth!!.currentUser != null) {
                    log.info("CashRegisterAddresManagementKotlin -> sendOnlineOrderSms -> auth!!.currentUser != null")
                    val customerPhone1To = digitsOnly(txtCustomerPhone1.text.toString())
                    var restaurantURL: String? = null
                    if (Constants.FlavorType.BUPOS.getDescription() == "kitchen" || Constants.FlavorType.BUPOS_PLAY_STORE.getDescription() == "kitchen") {
                        restaurantURL = if (AppData.isDevUser) {
                            "http://" + AppData.onlinerestaurantDomain.replace(".beta.example", "").replace("www.", "") + ".dev.beta.example"
                        } else {
                            "http://" + AppData.onlinerestaurantDomain
                        }
                        val message: String = LoginActivity.stringResources.getString(R.string.sms1) + " " + customer.name + ", " + LoginActivity.stringResources.getString(R.string.sms2) + "..\r\n" + restaurantURL
                        // URLEncoder encodes the message as UTF-8 form data, so spaces become '+'.
                        val url = "http://api.whatsapp.com/send?phone=+" + customer.countryCode + customerPhone1To + "&text=" + URLEncoder.encode(message, "UTF-8")
                        val whatsAppIntent = Intent(Intent.ACTION_VIEW)
                        whatsAppIntent.data = Uri.parse(url)
                        try {
                            requireActivity().startActivity(whatsAppIntent)
                        } catch (ex: ActivityNotFoundException) {
                            Toast.makeText(requireContext(), LoginActivity.stringResources.getString(R.string.noActivityFoundError), Toast.LENGTH_LONG).show()
                            log.error("CashRegisterAddresManagementKotlin -> selectedSmsOption == Constants.SMSOption.WHATSAPP.code -> error -> " + ex.message)
                        }
                    } else {
                        restaurantURL = if (AppData.isDevUser) {
                            "http://" + AppData.onlinerestaurantDomain.replace(".alpha.example", "").replace("www.", "") + ".dev.alpha.example"
                        } else {
                            "http://" + AppData.onlinerestaurantDomain
                        }
                        val message: String = LoginActivity.stringResources.getString(R.string.sms1) + " " + customer.name + ", " + LoginActivity.stringResources.getString(R.string.sms2) + "..\r\n" + restaurantURL + "\r\n " + data.name
                        val url = "http://api.whatsapp.com/send?phone=+" + customer.countryCode + customerPhone1To + "&text=" + URLEncoder.encode(message, "UTF-8")
                        val whatsAppIntent = Intent(Intent.ACTION_VIEW)
                        whatsAppIntent.data = Uri.parse(url)
                        // Pinned to the WhatsApp package with no local catch, so if it is missing
                        // the outer catch shows the no-SMS-support toast instead of
                        // noActivityFoundError.
                        whatsAppIntent.setPackage("com.whatsapp")
                        requireActivity().startActivity(whatsAppIntent)
                    }
                }
            } else {
                val intent = Intent(Intent.ACTION_SENDTO)
                intent.data = Uri.parse("smsto:")
                val defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(requireContext())
                // Sending is only offered when some app handles smsto: and a default SMS app is
                // set; the intent below opens a prefilled message that the user still has to send.
                if (isAvailableSMSSupport(AppData.dagger2Application!!, intent) && null != defaultSmsPackage) {
                    log.info("CashRegisterAddresManagementKotlin -> sendOnlineOrderSms ->isAvailableSMSSupport : true")
                    val data = restaurantDataService!!.data
                    if (auth!!.currentUser != null) {
                        if (Constants.FlavorType.BUPOS.getDescription() == "kitchen" || Constants.FlavorType.BUPOS_PLAY_STORE.getDescription() == "kitchen") {
                            val url = if (AppData.isDevUser) {
                                "http://" + AppData.onlinerestaurantDomain.replace(".beta.example", "").replace("www.", "") + ".dev.beta.example"
                            } else {
                                "http://" + AppData.onlinerestaurantDomain
                            }
                            val message: String = LoginActivity.stringResources.getString(R.string.sms1) + " " + customer.name + ", " + LoginActivity.stringResources.getString(R.string.sms2) + "..\n" + url + "\n " + data.name
                            val onlineOrderIntent = Intent(Intent.ACTION_VIEW)
                            onlineOrderIntent.type = "vnd.android-dir/mms-sms"
                            onlineOrderIntent.putExtra("address", "+" + customer.countryCode + customer.phone1)
                            onlineOrderIntent.putExtra("sms_body", message)
                            startActivity(onlineOrderIntent)
                        } else {
                            val url = if (AppData.isDevUser) {
                                "http://" + AppData.onlinerestaurantDomain.replace(".alpha.example", "").replace("www.", "") + ".dev.alpha.example"
                            } else {
                                "http://" + AppData.onlinerestaurantDomain
                            }
                            val message: String = LoginActivity.stringResources.getString(R.string.sms1) + " " + customer.name + ", " + LoginActivity.stringResources.getString(R.string.sms2) + "..\n " + url + " \n " + data.name
                            val onlineOrderIntent = Intent(Intent.ACTION_VIEW)
                            onlineOrderIntent.type = "vnd.android-dir/mms-sms"
                            onlineOrderIntent.putExtra("address", "+" + customer.countryCode + customer.phone1)
                            onlineOrderIntent.putExtra("sms_body", message)
                            startActivity(onlineOrderIntent)
                        }
                    }
                } else {
                    log.info("CashRegisterAddresManagementKotlin -> sendOnlineOrderSms -> isAvailableSMSSupport : false")
                    Toast.makeText(context, LoginActivity.stringResources.getString(R.string.nosupportsms), Toast.LENGTH_SHORT).show()
                }
            }
        } catch (t: Throwable) {
            log.error("CashRegisterAddresManagementKotlin -> sendOnlineOrderSms -> error : $t")
            Toast.makeText(context, LoginActivity.stringResources.getString(R.string.nosupportsms), Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        /**
         * Must be assigned before any method here logs; the catch in sendOnlineOrderSms logs too,
         * so an unset logger is not caught there.
         */
        lateinit var log: Logger
    }
}
