/*
 * Handles clicks on quick-order buttons using one of two action sets. Without an interactor,
 * classId routes the click to the stock screen, a no-permission dialog or a help tab. With an
 * interactor, every click goes to onInteractorClick instead. That path reads shop settings through
 * interactor.settingsService, caches them in AppData, and opens the online menu, the QR size
 * dialog, help pages or a share sheet. In the interactor paths that launch a URL,
 * ActivityNotFoundException is logged through interactor.log rather than thrown.
 */
package com.fenmeria.activity.quickorder

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.view.View

import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.FragmentActivity

import com.fenmeria.activity.CashierUserActivityClickListener
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.LoginActivityClickListener
import com.fenmeria.activity.ServiceUserActivity
import com.reposkitchen.R

import java.util.Locale
import android.content.ActivityNotFoundException
import android.provider.Settings
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.util.DynamicLinkUtil
import java.util.concurrent.atomic.AtomicReference

/**
 * classId picks the action. 0 starts ServiceUserActivity, 1 and 2 show a no-permission dialog, and
 * any other value opens the help page in a custom tab.
 *
 * When built with a QuickOrderInteractor (second constructor) the cases are these instead:
 * classId picks the action: 0 opens the online menu, 1 shows the QR size dialog, 2 and 3 open help
 * pages, and any other value shares a short link to the menu.
 */
class QuickOrderClickListener(val classId: Int, val activity: FragmentActivity) : View.OnClickListener {
    /**
     * Null when the primary constructor is used and set only by the secondary one. Whether it is
     * present decides which action set onClick uses.
     */
    private var interactor: QuickOrderInteractor? = null

    /**
     * Takes the same classId and activity as the primary constructor but in a different order,
     * then stores the interactor so every later click goes through onInteractorClick.
     */
    constructor(interactor: QuickOrderInteractor, activity : FragmentActivity, classId : Int) : this(classId, activity) {
        this.interactor = interactor
    }

    override fun onClick(view: View) {

        // The return stops the classId switch below from also running. This matters because the
        // two sets reuse the same values: 1 means the no-permission dialog here but the QR size
        // dialog with an interactor.
        this.interactor?.let {
            onInteractorClick(it)
            return
        }
        when (classId) {
            0 -> {
                val intent = Intent(activity, ServiceUserActivity::class.java)
                intent.putExtra("goStock",1)
                activity.startActivity(intent)
            }
            // Cases 1 and 2 build the same dialog and differ only in the ids passed to the OK
            // listener (7 vs 12) and to the help-page listener (0 vs 1).
            1 -> {
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(activity.getString(R.string.unauthorized_access))
                builder.setMessage(activity.getString(R.string.no_permission_contact_admin))
                builder.setPositiveButton(activity.getString(R.string.ok), LoginActivityClickListener(7))
                builder.setNegativeButton(activity.getString(R.string.help_page), QuickOrderHelpPageListener(0,activity))
                val dialog = builder.create()
                dialog.show()
            }
            2 -> {
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(activity.getString(R.string.unauthorized_access))
                builder.setMessage(activity.getString(R.string.no_permission_contact_admin))
                builder.setPositiveButton(activity.getString(R.string.ok), LoginActivityClickListener(12))
                builder.setNegativeButton(activity.getString(R.string.help_page), QuickOrderHelpPageListener(1,
                        activity))
                val dialog = builder.create()
                dialog.show()
            }
            else -> {
                val builder = CustomTabsIntent.Builder()
                builder.addDefaultShareMenuItem()
                builder.setToolbarColor(
                        LoginActivity.getStringResources().getColor(R.color.login_text_color)
                )
                builder.setSecondaryToolbarColor(
                        LoginActivity.getStringResources().getColor(R.color.White)
                )
                builder.setShowTitle(true)
                val customTabsIntent = builder.build()
                // The lang query carries the device language code, so a German locale gives
                // "?lang=de".
                val menuHelpLink = "https://help.example/qr-menu-guide/?lang=" + Locale.getDefault().language
                val uri = Uri.parse(menuHelpLink)
                customTabsIntent.launchUrl(activity, uri)
            }
        }
    }

    private fun onInteractorClick(interactor: QuickOrderInteractor) {
        when (classId){
            0 -> {
                // The domain is re-read from settings on each click and cached in AppData. An
                // empty value shows the onlineMarketdomainalert toast and opens nothing.
                AppData.onlinerestaurantDomain = interactor.settingsService.getValue("ONLINE_RESTAURANT_DOMAIN")
                if (AppData.onlinerestaurantDomain.equals("")) {
                    Toast.makeText(activity, LoginActivity.getStringResources().getString(R.string.onlineMarketdomainalert), Toast.LENGTH_SHORT).show()
                } else {
                    val builder = CustomTabsIntent.Builder()
                            .addDefaultShareMenuItem() // Add share button to menu
                            .setToolbarColor(LoginActivity.getStringResources().getColor(R.color.login_text_color)) // Set toolbar color
                            .setSecondaryToolbarColor(LoginActivity.getStringResources().getColor(R.color.White)) // Set secondary toolbar color
                            .setShowTitle(true) // Show page title in toolbar
                    val customTabsIntent = builder.build()

                    try {
                        customTabsIntent.launchUrl(activity, Uri.parse("https://" + AppData.onlinerestaurantDomain.replace("www.", "") + "/menu/"))
                    } catch (nfe: ActivityNotFoundException) {
                        interactor.log.error(nfe.message)
                    }
                }
            }

            1 -> {
                // Inflates dialog_online_qrsettings with AlertDialogTheme, checks the A5 button
                // before the dialog is shown, and wires the share and cancel buttons.
                val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                val dialogView = activity.layoutInflater.inflate(R.layout.dialog_online_qrsettings, null)
                val radioGroup = dialogView.findViewById(R.id.radiogroupqrsize) as RadioGroup
                val rb1 = dialogView.findViewById(R.id.rbqr_5) as RadioButton
                val rb2 = dialogView.findViewById(R.id.rbqr_6) as RadioButton
                val rb3 = dialogView.findViewById(R.id.rbqr_7) as RadioButton
                val btnCancel = dialogView.findViewById(R.id.btnCancelQr) as Button
                val btnShare = dialogView.findViewById(R.id.btnShareQr) as Button
                // QR order type, size and table info are copied from settings into AppData before
                // the dialog is built, so they reflect the settings at the moment of this click.
                AppData.qrOrderType = interactor.settingsService.getValue("QR_ORDER_TYPE")
                AppData.qrSize = interactor.settingsService.getValue("QR_SIZE")
                AppData.qrTableName = interactor.settingsService.getValue("QR_TABLE_INFO")

                val qrSize = AtomicReference<String>("")
                rb1.isChecked = true
                qrSize.set("A5")
                builder.setView(dialogView)
                // The dialog is created before the button listeners are set so that both the share
                // listener and the cancel handler can hold it. Cancel only dismisses it.
                val alertDialog = builder.create()
                radioGroup.setOnCheckedChangeListener { group, checkedId ->
                    qrSize.set(if (checkedId == R.id.rbqr_5) "A5" else if (checkedId == R.id.rbqr_6) "A6" else "A7")
                }

                // Share builds the online menu QR and shares it as an image, then closes the dialog.
                btnShare.setOnClickListener(CashierUserActivityClickListener(interactor, 25, activity, alertDialog))

                btnCancel.setOnClickListener { v -> alertDialog.dismiss() }
                alertDialog.show()
            }
            2 -> {
                // Non-Turkish locales get the English help-center path with the language code as
                // the lang query. A Turkish locale replaces it with the Turkish path, which has no
                // query.
                var url = "https://help-a.example/en-help-center/online-store/?lang=" + Locale.getDefault().language
                if (Locale.getDefault().language == "tr") {
                    url = "https://help-a.example/tr/help-center/online-store/"
                }
                // Opened with a plain ACTION_VIEW intent rather than a custom tab. If no app can
                // handle it, the exception is logged.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                try {
                    activity.startActivity(intent)
                } catch (ex: ActivityNotFoundException) {
                    interactor.log.error(ex.message)
                }
            }
            3 -> {
                var url2 = ""
                url2 = if (Locale.getDefault().language == "tr") {
                    // The help-b host is used only when the literal "kitchenPlay" equals the
                    // description of the BUPOS or BUPOS_PLAY_STORE flavor; otherwise help-a is
                    // used. This applies in both the Turkish and the non-Turkish branch.
                    if ("kitchenPlay" == Constants.FlavorType.BUPOS.getDescription() || "kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()) {
                        "https://help-b.example/tr/help-center/discount-authorization/"
                    } else {
                        "https://help-a.example/tr/help-center/discount-authorization/"
                    }
                } else {
                    // The non-Turkish variants append the device language as the lang query, for
                    // example "?lang=en".
                    if ("kitchenPlay" == Constants.FlavorType.BUPOS.getDescription() || "kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()) {
                        "https://help-b.example/help-center/discount-authorization/?lang=" + Locale.getDefault().getLanguage()
                    } else {
                        "https://help-a.example/en-help-center/discount-authorization/?lang=" + Locale.getDefault().getLanguage()
                    }
                }
                val intent2 = Intent(Intent.ACTION_VIEW, Uri.parse(url2))
                try {
                    activity.startActivity(intent2)
                } catch (ex: ActivityNotFoundException) {
                    interactor.log.error(ex.message)
                }
            }
            else -> {
                // Any exception in this block, including ones from settings reads or the
                // short-link helper, is caught and shown as the pocketOrdermsgError toast.
                try {
                    AppData.onlinerestaurantDomain = interactor.settingsService.getValue("ONLINE_RESTAURANT_DOMAIN")
                    if (AppData.onlinerestaurantDomain.equals("")) {
                        Toast.makeText(activity, LoginActivity.getStringResources().getString(R.string.onlineMarketdomainalert), Toast.LENGTH_SHORT).show()
                    } else if (interactor.settingsService.getValue("GOOGLE_ACCOUNT") != null && interactor.settingsService.getValue("GOOGLE_ACCOUNT") != "null") {
                        val android_id = Settings.Secure.getString(activity.getContentResolver(),
                                Settings.Secure.ANDROID_ID)

                        val deviceName = interactor.settingsService.getValue("GOOGLE_ACCOUNT")
                        // Builds the same menu URL as case 0. DynamicLinkUtil shortens it, and the
                        // result listener shares the shortened form.
                        val url3 = "https://" + AppData.onlinerestaurantDomain.replace("www.", "") + "/menu/"
                        val dynamicLinkUtil = DynamicLinkUtil(activity)
                        // The text shared holds the short link passed to the result listener,
                        // not url3.
                        dynamicLinkUtil.createShortLink(url3)
                        dynamicLinkUtil.setOnResultListener { shortLink ->
                            val shareIntent = Intent(Intent.ACTION_SEND)
                            shareIntent.type = "text/plain"
                            // The shared text is the onlinemenu string, a line break, then the
                            // short link. It is sent through a chooser titled with
                            // shareAppChooseOne.
                            shareIntent.putExtra(Intent.EXTRA_TEXT, LoginActivity.getStringResources().getString(R.string.onlinemenu) + "\n" + shortLink)
                            activity.startActivity(Intent.createChooser(shareIntent, LoginActivity.getStringResources().getString(R.string.shareAppChooseOne)))
                        }
                    }

                } catch (e: Exception) {
                    Toast.makeText(activity, LoginActivity.getStringResources().getString(R.string.pocketOrdermsgError), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
