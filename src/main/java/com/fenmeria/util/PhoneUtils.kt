/*
 * Normalizes a phone number into international form using the SIM's country and parses it with
 * libphonenumber. The result is written into shared object state: `phoneNumber` holds the
 * normalized string and `phone` holds the split fields. Callers must call `parse` and then read
 * `PhoneUtils.phone`. Each call overwrites the results of the previous one.
 */
package com.fenmeria.util

import android.content.Context
import android.util.Log
import com.fenmeria.model.Phone
import com.reposkitchen.R
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import java.util.Locale

object PhoneUtils {

    var phoneNumber: String = ""
    /**
     * Replaced with a fresh `Phone` at the start of every `parse`, so earlier results are not
     * carried over.
     */
    var phone: Phone = Phone()

    fun parse(context: Context, phoneNumber: String) {

        phone = Phone()

        // libphonenumber returns 0 for an unknown region, so an empty SIM country leads to the
        // prefix "+0". An exception gives -1, and so the prefix "+-1".
        val defaultCountryCode: Int = try {
            DeviceUtils.getInstance(context)!!.getSimCountry().let {
                PhoneNumberUtil.createInstance(context).getCountryCodeForRegion(it.uppercase(Locale.ENGLISH))
            }
        } catch (ex: Exception) {
            -1
        }

        val defaultCountryCodeWithPlusPrefix = "+$defaultCountryCode"

        // The "US" fallback applies only when an exception is thrown. An empty SIM country is
        // passed through as "".
        val simCountry = try {
            DeviceUtils.getInstance(context)!!.getSimCountry().uppercase(Locale.ENGLISH)
        } catch (ex: Exception) {
            ex.stackTrace
            "US"
        }


        PhoneUtils.phoneNumber = phoneNumber
        try {
            val phoneUtil = PhoneNumberUtil.createInstance(context)
            // A leading zero is swapped for the country prefix: with code 44, "0123" becomes
            // "+44123". A number without "+" gets the prefix added in front. A number already
            // starting with "+" is left as it is.
            if (PhoneUtils.phoneNumber.startsWith("0")) {

                PhoneUtils.phoneNumber = defaultCountryCodeWithPlusPrefix + phoneNumber.removePrefix("0")

            } else if (!PhoneUtils.phoneNumber.startsWith("+")) {

                PhoneUtils.phoneNumber = defaultCountryCodeWithPlusPrefix + PhoneUtils.phoneNumber

            }
            val phone = phoneUtil.parse(PhoneUtils.phoneNumber, simCountry)

            var phoneNumberRegion = ""
            // If the region lookup throws, the text falls back to `contact_unknown`. If even that
            // string can't be read, it stays "".
            try {
                phoneNumberRegion= phoneUtil.getRegionCodeForNumber(phone)
            } catch (ex: Exception) {
                try{
                    phoneNumberRegion = context.getString(R.string.contact_unknown)
                }catch (ex:Exception){}

            }

            PhoneUtils.phone.phone = "${phone.nationalNumber}"
            PhoneUtils.phone.country = phoneNumberRegion
            PhoneUtils.phone.countryCode = "${phone.countryCode}"
        } catch (e: Exception) {
            // Any parse failure blanks all three fields, so callers see empty strings rather than
            // stale values.
            Log.d("*parse(e)", "${e.message}")
            PhoneUtils.phone.phone = ""
            PhoneUtils.phone.country = ""
            PhoneUtils.phone.countryCode = ""
        }
    }
}
