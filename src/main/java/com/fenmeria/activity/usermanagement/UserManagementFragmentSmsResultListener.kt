/*
 * Sends a user's info once a result string arrives, and classId picks the route. Branch 0 builds a
 * courier address message and sends it through the channel named by AppData.selectedSmsOption: the
 * NETGSM option, WhatsApp or the device SMS app. That branch checks verification, a running count
 * and the country code first. Branches 1 and 2 pass an order info message to the fragment's
 * configSmsOps, and any other classId opens a generic share chooser. The SMS counter lives in
 * AppData and is persisted through the settings service, so it is shared across users and calls.
 */
package com.fenmeria.activity.usermanagement

import android.content.Intent
import android.net.Uri
import android.provider.Telephony
import android.widget.Toast
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.SmsUtil
import com.fenmeria.model.User
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.util.DynamicLinkUtil.OnResultListener
import com.fenmeria.util.GuiUtil
import com.reposkitchen.R
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class UserManagementFragmentSmsResultListener(
    private val fragment: UserManagementFragment,
    private val user: User,
    private val classId: Int
) : OnResultListener {
    override
    fun onResult(result: String) {
        when (classId) {
            0 -> {
                val message = (user.username + ", " + LoginActivity.getStringResources().getString(R.string.onlinecourieraddress) + ".." + "\n"
                        + result)
                // If selectedSmsOption matches none of the three codes, branch 0 builds the
                // message and sends nothing.
                if (AppData.selectedSmsOption == Constants.SMSOption.NETGSM.code) {
                    // Checks run in order: an unverified cash register blocks first, then the
                    // count limit, then the country code. The limit test is strict, so at smsCount
                    // equal to SMS_LIMIT one more message goes out. The count then becomes
                    // SMS_LIMIT + 1 and the next send is blocked.
                    if (!AppData.isCashRegisterSMSVerified) GuiUtil.showAlert(
                        fragment.requireActivity(),
                        LoginActivity.getStringResources().getString(R.string.settingsalertsms3)
                    )
                    else if (AppData.smsCount > AppData.SMS_LIMIT) {
                        // Both the limit error and the country error pick a different string when
                        // a BUPOS flavor description equals "kitchenPlay".
                        if (Constants.FlavorType.BUPOS.description.equals(
                                "kitchenPlay"
                            )
                            || Constants.FlavorType.BUPOS_PLAY_STORE.description.equals(
                                "kitchenPlay"
                            )
                        ) {
                            GuiUtil.showAlert(
                                fragment.requireActivity(),
                                LoginActivity.getStringResources().getString(R.string.smscounterrormarketpos)
                            )
                        } else {
                            GuiUtil.showAlert(
                                fragment.requireActivity(),
                                LoginActivity.getStringResources().getString(R.string.smscounterror)
                            )
                        }
                    } else {
                        // Kurye telefonu +90 ile başlıyorsa gönder
                        if (user.country_code.equals("90")) {
                            // The counter is incremented once and persisted before the async send
                            // starts, so a send that later fails is still counted.
                            AppData.smsCount = ++AppData.smsCount
                            (fragment.settingsService as SettingsServiceImpl).insertOrUpdate(
                                "CASH_REGISTER_SMS_COUNT ",
                                AppData.smsCount.toString()
                            )

                            SmsUtil.AsyncTaskNetGSM(
                                message, user.phone, fragment.requireActivity()
                            ).execute()
                        } else {
                            // A user whose country_code is not "90" gets an alert and no message.
                            if (Constants.FlavorType.BUPOS.description.equals(
                                    "kitchenPlay"
                                )
                                || Constants.FlavorType.BUPOS_PLAY_STORE.description.equals(
                                    "kitchenPlay"
                                )
                            ) {
                                GuiUtil.showAlert(
                                    fragment.requireActivity(),
                                    LoginActivity.getStringResources().getString(R.string.netgsmerrormarketpos)
                                )
                            } else {
                                GuiUtil.showAlert(
                                    fragment.requireActivity(),
                                    LoginActivity.getStringResources().getString(R.string.netgsmerror)
                                )
                            }
                        }
                    }
                } else if (AppData.selectedSmsOption == Constants.SMSOption.WHATSAPP.code) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    try {
                        // The number is a plus sign, then country_code, then phone, and the
                        // message is URL-encoded as UTF-8. If encoding throws, the intent is still
                        // started, without data.
                        intent.setData(
                            Uri.parse(
                                "http://api.whatsapp.com/send?phone=+" + user.country_code + user.phone + "&text=" + URLEncoder.encode(message, "UTF-8")
                            )
                        )
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    }
                    try {
                        // A failure to start the view intent, such as no app to handle it, is only
                        // logged.
                        fragment.requireActivity().startActivity(intent)
                    } catch (e: Exception) {
                        UserManagementFragment.log.error("AdminUserFragment -> sendSMSKurye() -> ERROR -> " + e)
                    }
                } else if (AppData.selectedSmsOption == Constants.SMSOption.DEVICE.code) {
                    // issupportsms gates the device route; without it, only a toast is shown.
                    if (AppData.issupportsms) {
                        try {
                            val sms: Intent = Intent(Intent.ACTION_SEND)
                            sms.setType("text/plain")
                            sms.putExtra(
                                "address",
                                ("+" + user.country_code + user.phone)
                            )
                            sms.putExtra("sms_body", message)
                            // The default SMS app is targeted when one exists; otherwise the
                            // system resolves the send intent. Any failure shows a toast.
                            val packageName = Telephony.Sms.getDefaultSmsPackage((fragment.requireContext()))
                            if (packageName != null) sms.setPackage(packageName)
                            fragment.requireActivity().startActivity(
                                sms
                            )
                        } catch (e: Exception) {
                            Toast.makeText(
                                fragment.getContext(),
                                LoginActivity.getStringResources().getString(R.string.pocketOrdermsgError),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        Toast.makeText(
                            fragment.getContext(),
                            LoginActivity.getStringResources().getString(R.string.nosupportsms),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
                return
            }

            // Branches 1 and 2 build the same onlineorderuserinfo text and leave sending to
            // configSmsOps.
            1 -> {
                fragment.configSmsOps(
                    user,
                    (user.username + ", " + LoginActivity.getStringResources().getString(R.string.onlineorderuserinfo) + ".." + "\n"
                            + result)
                )
                return
            }

            2 -> {
                fragment.configSmsOps(
                    user,
                    (user.username + ", " + LoginActivity.getStringResources().getString(R.string.onlineorderuserinfo) + ".." + "\n"
                            + result)
                )
                return
            }

            else -> {
                // The fallback shares the courier message, with a subject, through a chooser and
                // logs any failure to start it.
                val message = (user.username + ", " + LoginActivity.getStringResources().getString(R.string.onlinecourieraddress) + ".." + "\n"
                        + result)
                val intent = Intent(Intent.ACTION_SEND)
                intent.setType("text/plain")
                intent.putExtra(Intent.EXTRA_SUBJECT, LoginActivity.getStringResources().getString(R.string.shareorderDetail))
                intent.putExtra(Intent.EXTRA_TEXT, message)
                try {
                    fragment.requireActivity().startActivity(
                        Intent.createChooser(
                            intent,
                            LoginActivity.getStringResources().getString(
                                R.string.shareAppChooseOne
                            )
                        )
                    )
                } catch (e: Exception) {
                    UserManagementFragment.log.error("AdminUserFragment -> sendShareKurye()-> ERROR -> " + e)
                }
                return
            }
        }
    }
}
