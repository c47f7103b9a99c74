/*
 * Turns the link made by DynamicLinkUtil into a plain-text share. The text is a greeting with the
 * customer's name followed by the link, sent with a subject line through the system chooser. Every
 * classId takes the same steps, and all strings come from LoginActivity.getStringResources().
 */
package com.fenmeria.activity.customermanagement

import android.content.Intent
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.Customer
import com.fenmeria.util.DynamicLinkUtil
import com.reposkitchen.R

class CustomerDetailShareAddressListener(
    private val customer: Customer,
    private val activity: CustomerDetailActivity,
    private val classId: Int
) : DynamicLinkUtil.OnResultListener {
    /**
     * createChooser makes the user pick the target app each time instead of going to a saved
     * default.
     */
    override fun onResult(url: String) {
        when (classId) {
            0 -> {
                val messageContent = (LoginActivity.getStringResources().getString(R.string.sms1) + " " + customer.name
                        + ", " + LoginActivity.getStringResources().getString(R.string.sms2) + "..\n"
                        + url)
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain"
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, LoginActivity.getStringResources().getString(R.string.shareorderDetail))
                shareIntent.putExtra(Intent.EXTRA_TEXT, messageContent)
                activity.startActivity(Intent.createChooser(shareIntent,
                    LoginActivity.getStringResources().getString(R.string.shareAppChooseOne)))
                // This is logged after startActivity returns, so it records that the chooser
                // opened, not that anything was shared.
                activity.log.info("CustomerDetailActivity -> shareOnlineOrderAddress -> URL Created")
            }
            else -> {
                val messageContent = (LoginActivity.getStringResources().getString(R.string.sms1) + " " + customer.name
                        + ", " + LoginActivity.getStringResources().getString(R.string.sms2) + "..\n"
                        + url)
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain"
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, LoginActivity.getStringResources().getString(R.string.shareorderDetail))
                shareIntent.putExtra(Intent.EXTRA_TEXT, messageContent)
                activity.startActivity(Intent.createChooser(shareIntent,
                    LoginActivity.getStringResources().getString(R.string.shareAppChooseOne)))
                activity.log.info("CustomerDetailActivity -> shareOnlineOrderAddress -> URL Created")
            }
        }
    }
}
