/*
 * Receives the link made by DynamicLinkUtil and sends it to a customer inside a greeting built
 * from string resources. classId 0 and 1 send the text through SmsUtil.AsyncTaskNetGSM, adding the
 * restaurant name and phone number. classId 2 and any other value open WhatsApp with the text
 * filled in for the customer's number. Every string comes from LoginActivity.getStringResources(),
 * so that must be ready before onResult runs.
 */
package com.fenmeria.activity.customermanagement

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.Customer
import com.fenmeria.model.RestaurantData
import com.fenmeria.model.SmsUtil
import com.fenmeria.util.DynamicLinkUtil
import com.reposkitchen.R
import java.net.URLEncoder

/**
 * phone is passed in rather than read from customer, so the caller chooses which number gets the
 * message.
 */
class CustomerDetailMessageResultListener(
    private val customer: Customer,
    private val data: RestaurantData,
    private val activity: CustomerDetailActivity,
    private val phone: String,
    private val classId: Int
) : DynamicLinkUtil.OnResultListener {

    /**
     * result is the link text. It sits after the greeting and before the restaurant details.
     */
    override fun onResult(result: String) {
        when (classId) {
            0 -> {
                // Text order is sms1, the customer name, sms2, result, the restaurant name, then
                // smsinfo followed by data.phoneNumber.
                val message = (LoginActivity.getStringResources().getString(R.string.sms1) + " " + customer.name + ", "
                        + LoginActivity.getStringResources().getString(R.string.sms2)
                        + "..\\n"
                        + result
                        + "\\n " + data.name
                        + "\\n " + LoginActivity.getStringResources().getString(R.string.smsinfo) + " "
                        + data.phoneNumber)
                activity.log.info("CustomerDetailActivity -> sendOnlineOrderSms -> AsyncTaskNetGSM")
                SmsUtil.AsyncTaskNetGSM(message, phone, activity).execute()
            }
            // Same SMS steps as classId 0.
            1 -> {
                val message = (LoginActivity.getStringResources().getString(R.string.sms1) + " " + customer.name + ", "
                        + LoginActivity.getStringResources().getString(R.string.sms2)
                        + "..\\n"
                        + result
                        + "\\n " + data.name
                        + "\\n " + LoginActivity.getStringResources().getString(R.string.smsinfo) + " "
                        + data.phoneNumber)
                activity.log.info("CustomerDetailActivity -> sendOnlineOrderSms -> AsyncTaskNetGSM")
                SmsUtil.AsyncTaskNetGSM(message, phone, activity).execute()
            }
            2 -> {
                // Unlike the SMS text, the WhatsApp text uses CRLF breaks and leaves out the
                // restaurant phone number.
                val message = (LoginActivity.getStringResources().getString(R.string.sms1) + " " + customer.name + ", "
                        + LoginActivity.getStringResources().getString(R.string.sms2)
                        + "..\r\n"
                        + result
                        + "\r\n " + data.name)
                val whatsAppIntent = Intent(Intent.ACTION_VIEW)
                // The number is a plus sign, customer.countryCode and phone joined with no
                // separator, so phone must not already hold the country code. For example, 90 and
                // 5551234567 give +905551234567. The message is URL-encoded as UTF-8 so that
                // spaces and line breaks survive in the query.
                whatsAppIntent.data = Uri.parse("http://api.whatsapp.com/send?phone="
                        + "+" + customer.countryCode + phone + "&text="
                        + URLEncoder.encode(message, "UTF-8"))
                // Pinning the package sends the intent only to WhatsApp. If WhatsApp is not
                // installed, startActivity throws and the catch shows a long toast instead.
                whatsAppIntent.setPackage("com.whatsapp")
                try {
                    activity.startActivity(whatsAppIntent)
                } catch (ex: Throwable) {
                    Toast.makeText(activity, LoginActivity.getStringResources().getString(R.string.noActivityFoundError),
                        Toast.LENGTH_LONG).show()
                }
            }
            else -> {
                // Same WhatsApp steps as classId 2.
                val message = (LoginActivity.getStringResources().getString(R.string.sms1) + " " + customer.name + ", "
                        + LoginActivity.getStringResources().getString(R.string.sms2)
                        + "..\r\n"
                        + result
                        + "\r\n " + data.name)
                val whatsAppIntent = Intent(Intent.ACTION_VIEW)
                whatsAppIntent.data = Uri.parse("http://api.whatsapp.com/send?phone="
                        + "+" + customer.countryCode + phone + "&text="
                        + URLEncoder.encode(message, "UTF-8"))
                whatsAppIntent.setPackage("com.whatsapp")
                try {
                    activity.startActivity(whatsAppIntent)
                } catch (ex: Throwable) {
                    Toast.makeText(activity, LoginActivity.getStringResources().getString(R.string.noActivityFoundError),
                        Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * Takes the same values as the primary constructor with phone and activity swapped, so callers
     * may pass either order.
     */
    constructor(
        customer: Customer,
        data: RestaurantData,
        phone: String,
        activity: CustomerDetailActivity,
        classId: Int
    ) : this(customer, data, activity, phone, classId)
}
