/*
 * Builds a customer-facing message from a fixed greeting, the customer's name, the status text
 * handed to onResult and the restaurant name, then sends it by one of three routes. classId picks
 * both the wording and the route: 0 to 2 use the sms3 phrase, and 3 upward use sms4. Ids 0 and 3
 * send through SmsUtil's NetGSM task, ids 1 and 4 open a WhatsApp send link, and 2 and every other
 * value hand an ACTION_SEND intent to the SMS app. The customer history, restaurant data, phone
 * number and classId are fixed at creation; only the status text arrives with each call.
 */
package com.fenmeria.activity.onlineorders

import android.content.Intent
import android.net.Uri
import android.provider.Telephony

import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.CustomerHistory
import com.fenmeria.model.RestaurantData
import com.fenmeria.model.SmsUtil
import com.fenmeria.util.DynamicLinkUtil
import com.reposkitchen.R

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class OnlineOrdersFragmentResultListener(private val fragment: OnlineOrdersFragment, private val history: CustomerHistory, private val data: RestaurantData, private val phoneNumber: String, private val classId: Int) : DynamicLinkUtil.OnResultListener {

    override fun onResult(orderState: String) {
        when (classId) {
            0 -> {
                // The separators here are the two characters backslash and n, not line breaks.
                // This route also appends the smsinfo label followed by the restaurant's phone
                // number.
                val SMS = LoginActivity.getStringResources().getString(R.string.sms1) + " " + history.name + ", " + LoginActivity.getStringResources().getString(R.string.sms3) + "..\\n" + orderState + "\\n " + data.name + "\\n " + LoginActivity.getStringResources().getString(R.string.smsinfo) + " " + data.phoneNumber
                // Only the bare phoneNumber is passed, with no plus sign or country code, unlike
                // the WhatsApp and intent routes.
                SmsUtil.AsyncTaskNetGSM(SMS, phoneNumber, fragment.requireActivity()).execute()
            }
            1 -> {
                // The separators are CRLF pairs; URL encoding later turns them into %0D%0A and
                // turns spaces into plus signs.
                val SMS = LoginActivity.getStringResources().getString(R.string.sms1) + " " + history.name + ", " + LoginActivity.getStringResources().getString(R.string.sms3) + "..\r\n" + orderState + "\r\n " + data.name
                val whatsappIntent = Intent(Intent.ACTION_VIEW)
                try {
                    // The phone part joins a plus sign, countryCode and phoneNumber; for example,
                    // country code 44 and number 7000000000 give +447000000000. If encoding
                    // throws, the intent keeps no data but is still started below.
                    whatsappIntent.data = Uri.parse("http://api.whatsapp.com/send?phone=+" + history.countryCode + phoneNumber + "&text=" + URLEncoder.encode(SMS, "UTF-8"))
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
                fragment.startActivity(whatsappIntent)
            }
            2 -> {
                val SMS = LoginActivity.getStringResources().getString(R.string.sms1) + " " + history.name + ", " + LoginActivity.getStringResources().getString(R.string.sms3) + "..\n" + orderState + "\n " + data.name
                val sendIntent = Intent(Intent.ACTION_SEND)
                sendIntent.type = "text/plain"
                // The address and sms_body extras carry the number with its plus and country code
                // prefix and the message with plain newlines.
                sendIntent.putExtra("address", "+" + history.countryCode + phoneNumber)
                sendIntent.putExtra("sms_body", SMS)
                val defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(fragment.requireContext())
                if (defaultSmsPackageName != null) { // Can be null in case that there is no default, then the user would be able to choose
                    // any app that support this intent.
                    sendIntent.setPackage(defaultSmsPackageName)
                }
                // Any exception from starting the activity, such as no app handling the intent, is
                // logged instead of ending the screen.
                try {
                    fragment.requireActivity().startActivity(sendIntent)
                } catch (e: Exception) {
                    OnlineOrdersFragment.log.error("CashRegisterOnlineOrders -> sendSMSOrderState -> ERROR -> $e")
                }
            }
            3 -> {
                // Same NetGSM route as id 0, but with the sms4 phrase.
                val SMS = LoginActivity.getStringResources().getString(R.string.sms1) + " " + history.name + ", " + LoginActivity.getStringResources().getString(R.string.sms4) + "..\\n" + orderState + "\\n " + data.name + "\\n " + LoginActivity.getStringResources().getString(R.string.smsinfo) + " " + data.phoneNumber
                SmsUtil.AsyncTaskNetGSM(SMS, phoneNumber, fragment.requireActivity()).execute()
            }
            // Same WhatsApp route as id 1, but with the sms4 phrase.
            4 -> {
                val SMS = LoginActivity.getStringResources().getString(R.string.sms1) + " " + history.name + ", " + LoginActivity.getStringResources().getString(R.string.sms4) + "..\r\n" + orderState + "\r\n " + data.name
                val whatsappIntent = Intent(Intent.ACTION_VIEW)
                try {
                    whatsappIntent.data = Uri.parse("http://api.whatsapp.com/send?phone=+" + history.countryCode + phoneNumber + "&text=" + URLEncoder.encode(SMS, "UTF-8"))
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
                fragment.startActivity(whatsappIntent)
            }
            else -> {
                // Reached for classId 5 and any value outside 0 to 4. It follows the same intent
                // route as id 2, with the sms4 phrase and a different log tag.
                val SMS = LoginActivity.getStringResources().getString(R.string.sms1) + " " + history.name + ", " + LoginActivity.getStringResources().getString(R.string.sms4) + "..\n" + orderState + "\n " + data.name
                val sendIntent = Intent(Intent.ACTION_SEND)
                sendIntent.type = "text/plain"
                sendIntent.putExtra("address", "+" + history.countryCode + phoneNumber)
                sendIntent.putExtra("sms_body", SMS)
                val defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(fragment.requireContext())
                if (defaultSmsPackageName != null) { // Can be null in case that there is no default, then the user would be able to choose
                    // any app that support this intent.
                    sendIntent.setPackage(defaultSmsPackageName)
                }
                try {
                    fragment.requireActivity().startActivity(sendIntent)
                } catch (e: Exception) {
                    OnlineOrdersFragment.log.error("CashRegisterOnlineOrders -> sendSMSOnDelivery()-> ERROR -> $e")
                }
            }
        }
    }

}
