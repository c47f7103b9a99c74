/*
 * Opens a messaging app with a greeting, the link from DynamicLinkUtil and the restaurant name,
 * addressed to the customer's phone. The text goes into both EXTRA_TEXT and sms_body and the
 * number into address, so apps reading any of these extras get the content. When the system
 * reports a default SMS app, the intent goes only to that app. Otherwise any app that handles a
 * plain-text send may take it. Every classId takes the same steps.
 */
package com.fenmeria.activity.customermanagement

import android.content.Intent
import android.provider.Telephony
import android.widget.Toast
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.Customer
import com.fenmeria.model.RestaurantData
import com.fenmeria.util.DynamicLinkUtil
import com.reposkitchen.R

class CustomerDetailSmsResultListener(
    private val customer: Customer,
    private val data: RestaurantData,
    private val activity: CustomerDetailActivity,
    private val classId: Int
) : DynamicLinkUtil.OnResultListener {

    override fun onResult(result: String) {
        when (classId) {
            0 -> {
                val messageText = (LoginActivity.getStringResources().getString(R.string.sms1) + " " + customer.name
                        + ", " + LoginActivity.getStringResources().getString(R.string.sms2) + "..\n"
                        + result + "\n "
                        + data.name)
                val sendIntent = Intent(Intent.ACTION_SEND)
                sendIntent.type = "text/plain"
                sendIntent.putExtra(Intent.EXTRA_TEXT, messageText)
                // The number is a plus sign, countryCode and customer.phone joined with nothing
                // between them. For example, 44 and 7700900123 give +447700900123.
                sendIntent.putExtra("address", "+" + customer.countryCode + customer.phone)
                sendIntent.putExtra("sms_body", messageText)
                // getDefaultSmsPackage can return null, for example when the device has no default
                // SMS app. In that case no package is set.
                val defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(activity)
                if (defaultSmsPackageName != null) {
                    sendIntent.setPackage(defaultSmsPackageName)
                }
                // If no app accepts the intent, startActivity throws and a short toast is shown
                // instead.
                try {
                    activity.startActivity(sendIntent)
                } catch (e: Throwable) {
                    Toast.makeText(activity, LoginActivity.getStringResources().getString(R.string.nosupportsms),
                        Toast.LENGTH_SHORT).show()
                }
            }
            else -> {
                // Same steps as classId 0.
                val messageText = (LoginActivity.getStringResources().getString(R.string.sms1) + " " + customer.name
                        + ", " + LoginActivity.getStringResources().getString(R.string.sms2) + "..\n"
                        + result + "\n "
                        + data.name)
                val sendIntent = Intent(Intent.ACTION_SEND)
                sendIntent.type = "text/plain"
                sendIntent.putExtra(Intent.EXTRA_TEXT, messageText)
                sendIntent.putExtra("address", "+" + customer.countryCode + customer.phone)
                sendIntent.putExtra("sms_body", messageText)
                val defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(activity)
                if (defaultSmsPackageName != null) {
                    sendIntent.setPackage(defaultSmsPackageName)
                }
                try {
                    activity.startActivity(sendIntent)
                } catch (e: Throwable) {
                    Toast.makeText(activity, LoginActivity.getStringResources().getString(R.string.nosupportsms),
                        Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
