/*
 * One object serves four callback interfaces: target holds the screen it acts on, and classId
 * picks the behaviour. An image picked in chat starts a one-off time fetch for a new message. A
 * keyboard visibility change shows or hides quick-add controls. A Firebase callable result is
 * passed to a TimeCallback as a Long time. A generated dynamic link is either shared through a
 * chooser or built into an order message for the courier, which is sent through NetGSM, WhatsApp
 * or the device's SMS app depending on AppData.selectedSmsOption.
 */
package com.fenmeria.activity.mealmanagement

import android.content.Intent
import android.net.Uri
import android.provider.Telephony
import android.widget.Toast

import androidx.activity.result.ActivityResultCallback
import androidx.fragment.app.FragmentActivity

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.functions.HttpsCallableResult
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.expensemanagement.ExpenseManagementFragment
import com.fenmeria.activity.onlineorders.OnlineOrderSamplePagerItem
import com.fenmeria.activity.onlineorders.OnlineOrdersFragment
import com.fenmeria.activity.onlineorders.OnlineSettingsActivity
import com.fenmeria.activity.tablemanagement.TableManagementFragment
import com.fenmeria.activity.usermanagement.UserManagementFragment
import com.fenmeria.chat.ChatActivity
import com.fenmeria.chat.FriendlyMessage
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.SmsUtil
import com.fenmeria.services.RestaurantDataServiceImpl
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.util.DynamicLinkUtil
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.timeutil.TimeCallback
import com.fenmeria.util.timeutil.TimeUtil
import com.reposkitchen.R

import com.fenmeria.chat.ImageMessageTimeCallback

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

import kotlin.jvm.internal.Ref

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener

/**
 * target is cast to a different type in each method and branch, so it must match both the classId
 * and the callback it is registered for, or a ClassCastException is thrown.
 */
class SharedScreenListeners(
    val target: Any?,
    val classId: Int
) : KeyboardVisibilityEventListener,
    DynamicLinkUtil.OnResultListener, ActivityResultCallback<Any?>, Continuation<Any?, Any?> {

    /**
     * result is cast to Uri; null means no image was picked, and nothing happens.
     */
    override fun onActivityResult(result: Any?) {
        val uri = result as Uri?
        if (uri != null) {
            val chatActivity = target as ChatActivity
            chatActivity.log.info("onImageSelected Uri: $uri")
            val currentUser = chatActivity.auth.currentUser
            // A mutable holder whose element starts as an empty FriendlyMessage. It is passed,
            // with the chat activity, the current user and the uri, inside the
            // ImageMessageTimeCallback given to TimeUtil.fetchTimeOnce.
            val message = Ref.ObjectRef<FriendlyMessage>()
            message.element = FriendlyMessage()
            TimeUtil.fetchTimeOnce(ImageMessageTimeCallback(chatActivity, message, currentUser, uri))
        }
    }

    /**
     * classId 7 shares from an order pager item, 8 messages the courier from OnlineOrdersFragment,
     * and any other value shares from the online settings screen.
     */
    override fun onResult(link: String) {
        when (classId) {
            7 -> {
                val pagerItem = target as OnlineOrderSamplePagerItem
                // The shared text has the shape "<dearUser>, <sms2>..\n<link>\n\n<restaurant
                // name>", and the chooser is started from the pager item.
                val text = LoginActivity.getStringResources().getString(R.string.dearUser) + ", " +
                        LoginActivity.getStringResources().getString(R.string.sms2) + "..\n" + link + "\n\n" +
                        (pagerItem.restaurantDataService as RestaurantDataServiceImpl).getName()
                val intent = Intent(Intent.ACTION_SEND)
                intent.setType("text/plain")
                intent.putExtra(Intent.EXTRA_SUBJECT,
                    LoginActivity.getStringResources().getString(R.string.shareorderDetail))
                intent.putExtra(Intent.EXTRA_TEXT, text)
                pagerItem.startActivity(Intent.createChooser(intent,
                    LoginActivity.getStringResources().getString(R.string.shareAppChooseOne)))
            }
            8 -> {
                val fragment = target as OnlineOrdersFragment
                // All three SMS options build the same fields in the same order and differ only in
                // line breaks: literal backslash-n for NetGSM, \r\n for WhatsApp and \n for the
                // device. With useOrderContentCourierSMS the order detail follows the address;
                // without it, the detail is left out.
                if (AppData.selectedSmsOption == Constants.SMSOption.NETGSM.code) {
                    // The NetGSM message uses escaped line breaks
                    val message: String
                    if (AppData.useOrderContentCourierSMS) {
                        val builder = StringBuilder()
                        builder.append(LoginActivity.getStringResources().getString(R.string.pocketOrdermsg1)).append(" ")
                        message = builder.append(fragment.user.getUsername()).append(",\\n")
                            .append(LoginActivity.getStringResources().getString(R.string.customername))
                            .append(fragment.customerName).append(" \\n\\n")
                            .append(LoginActivity.getStringResources().getString(R.string.Phone))
                            .append(fragment.phoneNumber).append(" \\n\\n")
                            .append(LoginActivity.getStringResources().getString(R.string.addressSelected))
                            .append(": ").append(fragment.customerAdress).append("\\n\\n\\n")
                            .append(fragment.orderDetail).append("\\n").append(fragment.total)
                            .append(fragment.payment).append("\\n\\n")
                            .append(LoginActivity.getStringResources().getString(R.string.onlinecourieraddress))
                            .append("\\n").append(link).append("\\n\\n").append(fragment.restdata).toString()
                    } else {
                        val builder = StringBuilder()
                        builder.append(LoginActivity.getStringResources().getString(R.string.pocketOrdermsg1)).append(" ")
                        message = builder.append(fragment.user.getUsername()).append(",\\n")
                            .append(LoginActivity.getStringResources().getString(R.string.customername))
                            .append(fragment.customerName).append(" \\n\\n")
                            .append(LoginActivity.getStringResources().getString(R.string.Phone))
                            .append(fragment.phoneNumber).append(" \\n\\n")
                            .append(LoginActivity.getStringResources().getString(R.string.addressSelected))
                            .append(": ").append(fragment.customerAdress).append("\\n").append(fragment.total)
                            .append(fragment.payment).append("\\n\\n")
                            .append(LoginActivity.getStringResources().getString(R.string.onlinecourieraddress))
                            .append("\\n").append(link).append("\\n\\n").append(fragment.restdata).toString()
                    }
                    // activity and messageId are set on every path that does not send, always from
                    // fragment.requireActivity(), so the fragment must be attached.
                    val activity: FragmentActivity
                    val messageId: Int
                    // Checks run in order: an unverified cash register, then a count above
                    // SMS_LIMIT, then the country code. With SMS_LIMIT 100, a count of 100 still
                    // sends and a count of 101 is refused.
                    if (!AppData.isCashRegisterSMSVerified) {
                        activity = fragment.requireActivity()
                        messageId = R.string.settingsalertsms3
                    } else if (AppData.smsCount > AppData.SMS_LIMIT) {
                        // Which alert text is used depends on whether the literal "kitchenPlay"
                        // equals either flavour description.
                        if ("kitchenPlay" != Constants.FlavorType.BUPOS.description
                            && "kitchenPlay" != Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                            activity = fragment.requireActivity()
                            messageId = R.string.smscounterror
                        } else {
                            activity = fragment.requireActivity()
                            messageId = R.string.smscounterrormarketpos
                        }
                    } else {
                        // Only a country code of exactly "90" sends through NetGSM; any other code
                        // falls through to the netgsmerror alert.
                        if (fragment.user.getCountry_code() == "90") {
                            // The count is raised and stored before the send task starts, so it
                            // counts each attempt.
                            val smsCount = ++AppData.smsCount
                            (fragment.settingsService as SettingsServiceImpl)
                                .insertOrUpdate("CASH_REGISTER_SMS_COUNT ", smsCount.toString())
                            SmsUtil.AsyncTaskNetGSM(message, fragment.user.getPhone(), fragment.requireActivity())
                                .execute()
                            // Returning here skips the alert at the end of the branch.
                            return
                        }
                        if ("kitchenPlay" != Constants.FlavorType.BUPOS.description
                            && "kitchenPlay" != Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                            activity = fragment.requireActivity()
                            messageId = R.string.netgsmerror
                        } else {
                            activity = fragment.requireActivity()
                            messageId = R.string.netgsmerrormarketpos
                        }
                    }
                    // Every NetGSM path that does not send ends here with the alert chosen above.
                    GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(messageId))
                } else if (AppData.selectedSmsOption == Constants.SMSOption.WHATSAPP.code) {
                    val message: String
                    if (AppData.useOrderContentCourierSMS) {
                        val builder = StringBuilder()
                        builder.append(LoginActivity.getStringResources().getString(R.string.pocketOrdermsg1)).append(" ")
                        message = builder.append(fragment.user.getUsername()).append(",\r\n")
                            .append(LoginActivity.getStringResources().getString(R.string.customername))
                            .append(fragment.customerName).append(" \r\n\r\n")
                            .append(LoginActivity.getStringResources().getString(R.string.Phone))
                            .append(fragment.phoneNumber).append(" \r\n\r\n")
                            .append(LoginActivity.getStringResources().getString(R.string.addressSelected))
                            .append(": ").append(fragment.customerAdress).append("\r\n\r\n\r\n")
                            .append(fragment.orderDetail).append("\r\n").append(fragment.total)
                            .append(fragment.payment).append("\r\n\r\n")
                            .append(LoginActivity.getStringResources().getString(R.string.onlinecourieraddress))
                            .append("\r\n").append(link).append("\r\n\r\n").append(fragment.restdata).toString()
                    } else {
                        val builder = StringBuilder()
                        builder.append(LoginActivity.getStringResources().getString(R.string.pocketOrdermsg1)).append(" ")
                        message = builder.append(fragment.user.getUsername()).append(",\r\n")
                            .append(LoginActivity.getStringResources().getString(R.string.customername))
                            .append(fragment.customerName).append(" \r\n\r\n")
                            .append(LoginActivity.getStringResources().getString(R.string.Phone))
                            .append(fragment.phoneNumber).append(" \r\n\r\n")
                            .append(LoginActivity.getStringResources().getString(R.string.addressSelected))
                            .append(": ").append(fragment.customerAdress).append("\r\n").append(fragment.total)
                            .append(fragment.payment).append("\r\n\r\n")
                            .append(LoginActivity.getStringResources().getString(R.string.onlinecourieraddress))
                            .append("\r\n").append(link).append("\r\n\r\n").append(fragment.restdata).toString()
                    }
                    // Opens WhatsApp's send link for the user's number, built as "+" plus country
                    // code plus phone. The message is URL-encoded as UTF-8, so its \r\n breaks are
                    // carried in the query.
                    val intent = Intent(Intent.ACTION_VIEW)
                    try {
                        intent.setData(Uri.parse("http://api.whatsapp.com/send?phone=+"
                                + fragment.user.getCountry_code() + fragment.user.getPhone() + "&text="
                                + URLEncoder.encode(message, "UTF-8")))
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    }
                    fragment.requireActivity().startActivity(intent)
                } else if (AppData.selectedSmsOption == Constants.SMSOption.DEVICE.code) {
                    val message: String
                    if (AppData.useOrderContentCourierSMS) {
                        val builder = StringBuilder()
                        builder.append(LoginActivity.getStringResources().getString(R.string.pocketOrdermsg1)).append(" ")
                        message = builder.append(fragment.user.getUsername()).append(",\n")
                            .append(LoginActivity.getStringResources().getString(R.string.customername))
                            .append(fragment.customerName).append(" \n\n")
                            .append(LoginActivity.getStringResources().getString(R.string.Phone))
                            .append(fragment.phoneNumber).append(" \n\n")
                            .append(LoginActivity.getStringResources().getString(R.string.addressSelected))
                            .append(": ").append(fragment.customerAdress).append("\n\n\n")
                            .append(fragment.orderDetail).append("\n").append(fragment.total)
                            .append(fragment.payment).append("\n\n")
                            .append(LoginActivity.getStringResources().getString(R.string.onlinecourieraddress))
                            .append("\n").append(link).append("\n\n").append(fragment.restdata).toString()
                    } else {
                        val builder = StringBuilder()
                        builder.append(LoginActivity.getStringResources().getString(R.string.pocketOrdermsg1)).append(" ")
                        message = builder.append(fragment.user.getUsername()).append(",\n")
                            .append(LoginActivity.getStringResources().getString(R.string.customername))
                            .append(fragment.customerName).append(" \n\n")
                            .append(LoginActivity.getStringResources().getString(R.string.Phone))
                            .append(fragment.phoneNumber).append(" \n\n")
                            .append(LoginActivity.getStringResources().getString(R.string.addressSelected))
                            .append(": ").append(fragment.customerAdress).append("\n").append(fragment.total)
                            .append(fragment.payment).append("\n\n")
                            .append(LoginActivity.getStringResources().getString(R.string.onlinecourieraddress))
                            .append("\n").append(link).append("\n\n").append(fragment.restdata).toString()
                    }
                    // When SMS is not supported, only a toast is shown.
                    if (AppData.issupportsms) {
                        try {
                            val intent = Intent(Intent.ACTION_SEND)
                            intent.setType("text/plain")
                            // The number and text go in the "address" and "sms_body" extras. When
                            // the device has a default SMS app the intent is aimed at it;
                            // otherwise the system resolves the handler.
                            intent.putExtra("address",
                                "+" + fragment.user.getCountry_code() + fragment.user.getPhone())
                            intent.putExtra("sms_body", message)
                            val defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(fragment.requireContext())
                            if (defaultSmsPackage != null) {
                                intent.setPackage(defaultSmsPackage)
                            }
                            fragment.requireActivity().startActivity(intent)
                        } catch (e: Exception) {
                            // Any failure to build or start the intent shows this toast instead.
                            Toast.makeText(fragment.context,
                                LoginActivity.getStringResources().getString(R.string.pocketOrdermsgError),
                                Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        Toast.makeText(fragment.context,
                            LoginActivity.getStringResources().getString(R.string.nosupportsms),
                            Toast.LENGTH_SHORT).show()
                    }
                }
            }
            else -> {
                // The same text and chooser as classId 7, using the settings fragment's restaurant
                // name.
                val settingsFragment = target as OnlineSettingsActivity.SettingsFragment
                val text = LoginActivity.getStringResources().getString(R.string.dearUser) + ", " +
                        LoginActivity.getStringResources().getString(R.string.sms2) + "..\n" + link + "\n\n" +
                        (settingsFragment.restaurantDataService as RestaurantDataServiceImpl).getName()
                val intent = Intent(Intent.ACTION_SEND)
                intent.setType("text/plain")
                intent.putExtra(Intent.EXTRA_SUBJECT,
                    LoginActivity.getStringResources().getString(R.string.shareorderDetail))
                intent.putExtra(Intent.EXTRA_TEXT, text)
                settingsFragment.startActivity(Intent.createChooser(intent,
                    LoginActivity.getStringResources().getString(R.string.shareAppChooseOne)))
            }
        }
    }

    /**
     * Shows a screen's quick-add controls while the keyboard is open and hides them when it
     * closes.
     */
    override fun onVisibilityChanged(isOpen: Boolean) {
        when (classId) {
            // The cashier, service and waiter screens ignore keyboard visibility changes
            3, 4, 5 -> {
            }
            6 -> {
                // The expense screen toggles its add button and its add layout together.
                val expenseManagementFragment = target as ExpenseManagementFragment
                if (isOpen) {
                    expenseManagementFragment.btnExpenseAdd.visibility = android.view.View.VISIBLE
                    expenseManagementFragment.llExpenseAdd.visibility = android.view.View.VISIBLE
                } else {
                    expenseManagementFragment.btnExpenseAdd.visibility = android.view.View.GONE
                    expenseManagementFragment.llExpenseAdd.visibility = android.view.View.GONE
                }
            }
            10 -> {
                // The table screen has only a quick-add button to toggle.
                val tableManagementFragment = target as TableManagementFragment
                if (isOpen) {
                    tableManagementFragment.btnQuickAdd.visibility = android.view.View.VISIBLE
                } else {
                    tableManagementFragment.btnQuickAdd.visibility = android.view.View.GONE
                }
            }
            else -> {
                // Any classId other than 3, 4, 5, 6 and 10 is treated as the user management
                // screen, whose btnQuickAdd must be non-null.
                val userManagementFragment = target as UserManagementFragment
                if (isOpen) {
                    userManagementFragment.btnQuickAdd!!.visibility = android.view.View.VISIBLE
                } else {
                    userManagementFragment.btnQuickAdd!!.visibility = android.view.View.GONE
                }
            }
        }
    }

    /**
     * Continuation for a Firebase callable. task.result rethrows a failed task's exception, so the
     * time is delivered only on success. The returned data must be a Long and the target a
     * TimeCallback.
     */
    override fun then(task: Task<Any?>): Any? {
        TimeUtil.log.info("TimeUtil -> FirebaseFunctions -> continueWith success")
        val time = (task.result as HttpsCallableResult).data as Long
        (target as TimeCallback).onTimeReceived(time)
        // The time reaches the caller only through onTimeReceived; the continuation itself yields
        // null.
        return null
    }
}
